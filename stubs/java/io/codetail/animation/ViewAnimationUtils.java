/*
 * Stand-in for io.codetail.animation.ViewAnimationUtils (the CircularReveal library, not served):
 * the circular reveal is made by the platform's android.view.ViewAnimationUtils.
 */
package io.codetail.animation;

import android.view.View;

public class ViewAnimationUtils {

    public static SupportAnimator createCircularReveal(View view, int centerX, int centerY,
                                                       float startRadius, float endRadius) {
        return new SupportAnimator(view, centerX, centerY, startRadius, endRadius);
    }
}
