// Stand-in for irecyclerview's DefaultRefreshHeaderView (library not served): a centred spinner shown while refreshing.
package com.aspsine.irecyclerview.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class DefaultRefreshHeaderView extends FrameLayout {

    public DefaultRefreshHeaderView(Context context) {
        super(context);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
