package com.gallelio.util;

import android.view.View;

public class ScreenUtils {

    /**
     * Places the popup below the point (x, y) when it fits in rootH, else above it, centred on x
     * and kept inside the screen width. Returns {left, top}.
     */
    public static int[] calculatePopWindowPos(int rootH, int x, int y, int offsetPx, View contentView) {
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupW = contentView.getMeasuredWidth();
        int popupH = contentView.getMeasuredHeight();
        int screenW = contentView.getResources().getDisplayMetrics().widthPixels;
        int left = Math.max(0, Math.min(x - popupW / 2, screenW - popupW));
        int top = y + offsetPx + popupH <= rootH ? y + offsetPx : Math.max(0, y - offsetPx - popupH);
        return new int[]{left, top};
    }
}
