// Stand-in for StikkyHeader's StikkyHeaderScrollView (not served): as the content scrolls, the header moves up with
// it until only its minimum height is left, which then stays on top. A header laid over the scroll view (not in it)
// gets the content pushed below it.
package it.carlom.stikkyheader.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import it.carlom.stikkyheader.core.animator.HeaderStikkyAnimator;

public class StikkyHeaderScrollView {
    private final View mHeader;
    private final int mMinHeight;
    private final HeaderStikkyAnimator mAnimator;
    private final boolean mHeaderInside;
    private int mLatestYScroll;

    StikkyHeaderScrollView(ScrollView scrollView, View header, int minHeight, HeaderStikkyAnimator animator) {
        mHeader = header;
        mMinHeight = minHeight;
        mAnimator = animator;
        View content = scrollView.getChildAt(0);
        boolean headerInside = false;
        for (View v = header; v != null && v.getParent() instanceof View; v = (View) v.getParent()) {
            headerInside |= v.getParent() == scrollView;
        }
        mHeaderInside = headerInside;
        if (content != null && !headerInside) {
            content.setPadding(content.getPaddingLeft(), content.getPaddingTop() + header.getHeight(),
                    content.getPaddingRight(), content.getPaddingBottom());
        }
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                onScroll(-scrollY);
            }
        });
        onScroll(-scrollView.getScrollY());
    }

    /** The last scroll handled, as the header's offset: 0 or negative. */
    public int getLatestYScroll() {
        return mLatestYScroll;
    }

    public void onScroll(int scrolledY) {
        mLatestYScroll = scrolledY;
        int shift = Math.min(-scrolledY, Math.max(0, mHeader.getHeight() - mMinHeight));
        // a header inside the content already scrolls with it, and is only held back once it reaches the top
        mHeader.setTranslationY(mHeaderInside ? -scrolledY - shift : -shift);
        if (mAnimator != null) {
            mAnimator.onScroll(-shift);
        }
        if (mHeader.getParent() instanceof ViewGroup) {
            ((ViewGroup) mHeader.getParent()).invalidate();
        }
    }
}
