// Stand-in for daimajia AndroidImageSlider's ViewPagerEx (the served release lacks the members the code calls):
// a ViewPager whose swiping can be switched off.
package com.daimajia.slider.library.Tricks;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

public class ViewPagerEx extends ViewPager {
    private boolean mSwipeEnabled = true;

    public ViewPagerEx(Context context) {
        super(context);
    }

    public boolean isSwipeEnabled() {
        return mSwipeEnabled;
    }

    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mSwipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mSwipeEnabled && super.onTouchEvent(ev);
    }
}
