/*
 * A tab view base holding a title view and an animator that subclasses fill in. When the view
 * leaves the window, both are stopped so nothing keeps animating a detached view.
 */
package com.brivotec.ui.widgets.tab;

import android.animation.ValueAnimator;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DefaultTabCustomView extends LinearLayout implements CustomTabLayout.TabCustomView {
    protected TextView titleView;
    protected ValueAnimator animator;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (titleView != null) {
            titleView.clearAnimation();
        }

        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * Protected, so only subclasses or package code create it, and neither field is set here.
     */
    protected DefaultTabCustomView(Context context) {
        super(context);
    }
}
