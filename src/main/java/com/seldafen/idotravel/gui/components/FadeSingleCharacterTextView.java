/*
 * Runs a reveal animation over the text given to setText(String): each character gets its own
 * MutableFadeSpan, starting hidden and stroked. A background thread walks the characters every 15
 * ms, posting updates to the UI thread that first make characters visible from left to right and
 * then remove their stroke in the same order. Each new setText interrupts the previous thread, and
 * posted updates from any thread that is no longer mAnimationThread are dropped. The listener is
 * told when both passes finish without interruption.
 */
package com.seldafen.idotravel.gui.components;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;

import com.seldafen.android_libs.wigets.FontableTextView;

public class FadeSingleCharacterTextView extends FontableTextView {

    /**
     * Listeners
     */
    private OnAnimationListener mAnimationListener;

    /**
     * Status
     */
    private float mMinSize;
    private float mMaxSize;

    /**
     * Capacitors
     */
    private String mTextString;
    /**
     * One span per character, index-aligned with mTextString; the animation mutates these in place
     * and only needs a redraw to show the change.
     */
    private MutableFadeSpan[] mSpans;
    private SpannableString mSpannableString;
    /**
     * The current animation thread; posted updates compare against it so a superseded run cannot
     * repaint the new text.
     */
    private Thread mAnimationThread;

    public FadeSingleCharacterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FadeSingleCharacterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

    }

    /**
     * Shows characters 0..spanIndex fully opaque and hides the rest, e.g. spanIndex 1 on "abc"
     * shows "ab".
     */
    private void resetSpannableStringWithAlpha(int spanIndex) {
        MutableFadeSpan span;
        for (int i = 0; i < mTextString.length(); i++) {
            span = mSpans[i];

            // After the current character will be vanished
            if (i > spanIndex) {
                span.setAlpha(0);
            } else {
                span.setAlpha(255);
            }
        }

        // SpannableString is not a String, so this resolves to the inherited setText(CharSequence)
        // and does not restart the animation.
        setText(mSpannableString);
    }

    /**
     * Removes the stroke from characters 0..spanIndex and keeps it on later ones.
     */
    private void resetSpannableStringWithoutStroke(int spanIndex) {
        MutableFadeSpan span;
        for (int i = 0; i < mTextString.length(); i++) {
            span = mSpans[i];

            // After the current character will keep its stroke
            if (i > spanIndex) {
                span.setHasStroke(true);
            } else {
                span.setHasStroke(false);
            }
        }

        setText(mSpannableString);
    }

    /**
     * Rebuilds all spans from mTextString and starts a fresh animation thread, whatever state the
     * previous one was in.
     */
    private void resetIfNeeded() {
        mMinSize = getTextSize();
        mMaxSize = mMinSize * 1.2F;

        mSpannableString = new SpannableString(mTextString);
        mSpans = new MutableFadeSpan[mTextString.length()];

        for (int i = 0; i < mTextString.length(); i++) {
            MutableFadeSpan span = new MutableFadeSpan();
            mSpannableString.setSpan(span, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            span.setAlpha(0);
            span.setHasStroke(true);

            mSpans[i] = span;
        }

        // Interrupting makes the old thread's sleep throw, so it stops posting and never reaches
        // the listener.
        if (mAnimationThread != null) {
            mAnimationThread.interrupt();
        }
        // Captured so the running loops keep their own length even if mTextString is replaced by a
        // later setText.
        final String text = mTextString;

        mAnimationThread = new Thread(new Runnable() {
            @Override
            public void run() {
                animateWithAlpha();
                // Both passes restore the interrupt flag before returning, so this check skips the
                // second pass and the listener after an interruption.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }

                animateWithStroke();
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }

                // Called on the animation thread, not the UI thread; with an empty string it fires
                // almost at once, since both loops do nothing.
                if (mAnimationListener != null) {
                    mAnimationListener.onAnimationEnd();
                }
            }

            private void animateWithStroke() {
                final Thread self = Thread.currentThread();
                for (int i = 0; i < text.length(); i++) {

                    final int index = i;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Drops updates still queued from a thread that a newer setText has
                            // replaced.
                            if (mAnimationThread == self) {
                                resetSpannableStringWithoutStroke(index);
                            }
                        }
                    });

                    try {
                        // Sets the pace: "abc" takes about 45 ms per pass, about 90 ms in all,
                        // plus scheduling delay.
                        Thread.sleep(15);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }

            private void animateWithAlpha() {
                final Thread self = Thread.currentThread();
                for (int i = 0; i < text.length(); i++) {

                    final int index = i;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (mAnimationThread == self) {
                                resetSpannableStringWithAlpha(index);
                            }
                        }
                    });

                    try {
                        Thread.sleep(15);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
        });
        mAnimationThread.start();
    }

    /**
     * Public methods
     */
    public void setText(String textString) {
        // Must be set before resetIfNeeded, which reads it for the span count and the thread's
        // captured text.
        mTextString = textString;
        resetIfNeeded();
    }

    /**
     * Getters and Setters
     */
    public OnAnimationListener getAnimationListener() {
        return mAnimationListener;
    }

    public void setAnimationListener(OnAnimationListener animationListener) {
        this.mAnimationListener = animationListener;
    }

    /**
     * Internal class
     */
    public interface OnAnimationListener {
        void onAnimationEnd();
    }
}
