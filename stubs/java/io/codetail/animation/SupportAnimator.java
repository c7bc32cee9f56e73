/*
 * Stand-in for io.codetail.animation.SupportAnimator (the CircularReveal library, not served).
 * It wraps a platform Animator made by android.view.ViewAnimationUtils and hands every call on
 * to it; reverse() makes the same reveal with the radii swapped.
 */
package io.codetail.animation;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Wraps one platform circular-reveal Animator and forwards calls and listener events to it;
 * reverse() builds another with swapped radii.
 */
public class SupportAnimator {

    public interface AnimatorListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationCancel();

        void onAnimationRepeat();
    }

    private final Animator mAnimator;
    private final View mView;
    private final int mCenterX;
    private final int mCenterY;
    private final float mStartRadius;
    private final float mEndRadius;

    SupportAnimator(View view, int centerX, int centerY, float startRadius, float endRadius) {
        mView = view;
        mCenterX = centerX;
        mCenterY = centerY;
        mStartRadius = startRadius;
        mEndRadius = endRadius;
        // The platform reveal exists only from API 21, whereas the library also reveals on older
        // Android with its own animator.
        mAnimator = android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
    }

    public void setInterpolator(Interpolator interpolator) {
        mAnimator.setInterpolator(interpolator);
    }

    public void setDuration(int duration) {
        mAnimator.setDuration(duration);
    }

    public void start() {
        mAnimator.start();
    }

    public SupportAnimator reverse() {
        SupportAnimator reverse = new SupportAnimator(mView, mCenterX, mCenterY, mEndRadius, mStartRadius);
        reverse.mAnimator.setDuration(mAnimator.getDuration());
        reverse.mAnimator.setInterpolator(mAnimator.getInterpolator());
        return reverse;
    }

    public void addListener(final AnimatorListener listener) {
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onAnimationCancel();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.onAnimationRepeat();
            }
        });
    }
}
