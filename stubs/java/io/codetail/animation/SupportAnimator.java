// Stand-in for CircularReveal's SupportAnimator (not served): animates a circular clip (the view's outline) from
// the start to the end radius around the centre, then drops the clip.
package io.codetail.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.Interpolator;

public class SupportAnimator {
    private final ValueAnimator mAnimator;
    private final View mView;
    private float mRadius;

    SupportAnimator(View view, final int cx, final int cy, float startRadius, float endRadius) {
        mView = view;
        mRadius = startRadius;
        mAnimator = ValueAnimator.ofFloat(startRadius, endRadius);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRadius = (Float) animation.getAnimatedValue();
                mView.invalidateOutline();
            }
        });
        final ViewOutlineProvider previous = view.getOutlineProvider();
        final boolean previousClip = view.getClipToOutline();
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The circle clip comes from the view's own outline, so no reveal container is
                // needed; CircularReveal's pre-Lollipop path requires the view's parent to be one
                // of its reveal layouts.
                mView.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View v, Outline outline) {
                        int r = (int) mRadius;
                        outline.setRoundRect(cx - r, cy - r, cx + r, cy + r, r);
                    }
                });
                mView.setClipToOutline(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mView.setClipToOutline(previousClip);
                mView.setOutlineProvider(previous);
            }
        });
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
}
