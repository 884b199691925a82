// Stand-in for nirhart ParallaxScroll's OnScrollChangedListener (not served): the scroll callbacks a scroll view reports.
package com.nirhart.parallaxscroll.views;

public interface OnScrollChangedListener {
    void onScrollChanged(int l, int t, int oldl, int oldt);

    void onScrollStart();

    void onScrollEnd();

    void onTouchMoved(float x, float y, float dx, float dy);
}
