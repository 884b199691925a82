// Stand-in for StikkyHeader's StikkyHeaderBuilder (not served): builds the sticky header of a scroll view.
package it.carlom.stikkyheader.core;

import android.view.View;
import android.widget.ScrollView;

import it.carlom.stikkyheader.core.animator.HeaderStikkyAnimator;

public class StikkyHeaderBuilder {
    private final ScrollView mScrollView;
    private View mHeader;
    private int mMinHeight;
    private HeaderStikkyAnimator mAnimator;

    private StikkyHeaderBuilder(ScrollView scrollView) {
        mScrollView = scrollView;
    }

    public static StikkyHeaderBuilder stickTo(ScrollView scrollView) {
        return new StikkyHeaderBuilder(scrollView);
    }

    public StikkyHeaderBuilder setHeader(View header) {
        mHeader = header;
        return this;
    }

    public StikkyHeaderBuilder minHeightHeader(int minHeight) {
        mMinHeight = minHeight;
        return this;
    }

    public StikkyHeaderBuilder animator(HeaderStikkyAnimator animator) {
        mAnimator = animator;
        return this;
    }

    public StikkyHeaderScrollView build() {
        return new StikkyHeaderScrollView(mScrollView, mHeader, mMinHeight, mAnimator);
    }
}
