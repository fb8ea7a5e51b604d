/*
 * Converts dp and sp to pixels and reads screen and status bar sizes. The window manager comes
 * from the application context in AppContextHolder.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.WindowManager;

import com.brivotec.utils.app.AppContextHolder;

import java.lang.reflect.Field;

public class ScreenUtils {
    private static int screenHeightCache;

    public static int getScreenHeight() {
        // Zero marks an empty cache, so the height is fetched once and then reused, even if the
        // display later changes size.
        if (screenHeightCache == 0) {
            WindowManager windowManager = (WindowManager) AppContextHolder.getContext().getSystemService(Context.WINDOW_SERVICE);
            screenHeightCache = windowManager.getDefaultDisplay().getHeight();
        }
        return screenHeightCache;
    }

    public static int dp2px(float dpVal) {
        // Uses the system display density and rounds half up: 10 dp at density 2.75 gives 27.5 +
        // 0.5 = 28 px.
        return (int) (dpVal * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            // Looks up the internal status_bar_height dimension by reflection; any failure leaves
            // the result at 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resId = (Integer) field.get(o);
            statusBarHeight = context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    public static int sp2px(Context context, float spValue) {
        // Uses scaledDensity, so the user's font scale changes the result, which dp2px does not
        // follow.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int getScreenWidth() {
        WindowManager windowManager = (WindowManager) AppContextHolder.getContext().getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getWidth();
    }
}
