/*
 * Throttles clicks by keeping each view's last click time in a view tag. A click is passed to
 * onSingleClick only when the previous click is at least the interval old, and a null view always
 * passes.
 */
package app.util;

import android.view.View;

import app.common.CommonIdRes;

public abstract class BaseClickListener implements View.OnClickListener {
    protected final int interval;
    protected static int DEFAULT_INTERVAL = 300;

    protected BaseClickListener() {
        this(DEFAULT_INTERVAL);
    }

    protected BaseClickListener(int interval) {
        this.interval = interval;
    }

    protected boolean isClickAllowed(View v) {
        if (v == null) {
            return true;
        }

        Object tag = v.getTag(CommonIdRes.view_single_click_tag);
        long currentTimeMillis = System.currentTimeMillis();
        // The time is stored even for rejected clicks. With 300 ms, clicks at 0, 200 and 450 ms
        // pass only the first, since 450 - 200 = 250.
        v.setTag(CommonIdRes.view_single_click_tag, currentTimeMillis);

        boolean result = true;
        if (tag != null && currentTimeMillis - (Long) tag < interval) {
            result = false;
        }
        return result;
    }

    public abstract void onSingleClick(View v);

    @Override
    public void onClick(View v) {
        if (isClickAllowed(v)) {
            onSingleClick(v);
        }
    }


}
