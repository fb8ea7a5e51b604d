/*
 * A brief click feedback on a view.
 */
package com.gallelio.ui.translator.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class ViewAnimators {

    public static void clickScale(final View clickView){
        final float toScale = 1.1f;
        final float fromScale = 1.0f;
        // Grows the view to 1.1 scale over 500 ms, then the end listener snaps it straight back to
        // 1.0 with no shrink animation.
        clickView.animate().scaleX(toScale).scaleY(toScale).setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        clickView.setScaleX(fromScale);
                        clickView.setScaleY(fromScale);
                    }
                }).start();
    }
}
