// Stand-in for daimajia AndroidImageSlider's SliderLayout (the served release lacks isSwipeEnabled,
// setIsSwipeEnabled and releaseResources): pages through its slides, shows a dot per slide, and moves on by itself
// every few seconds until stopAutoCycle.
package com.daimajia.slider.library;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Transformers.BaseTransformer;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends FrameLayout {

    public enum Transformer {
        Accordion
    }

    private final List<BaseSliderView> mSliders = new ArrayList<>();
    private final ViewPagerEx mPager;
    private final PagerIndicator mIndicator;
    private long mDuration = 4000;
    private boolean mCycling = true;

    private final PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mSliders.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mSliders.get(position).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };

    private final Runnable mCycle = new Runnable() {
        @Override
        public void run() {
            if (mCycling && mSliders.size() > 1) {
                moveNextPosition(true);
                postDelayed(this, mDuration);
            }
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPagerEx(context);
        mPager.setAdapter(mAdapter);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new PagerIndicator(context);
        addView(mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        mPager.addOnPageChangeListener(new ViewPagerEx.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mIndicator.show(mSliders.size(), position);
            }
        });
    }

    private void changed() {
        mAdapter.notifyDataSetChanged();
        mIndicator.show(mSliders.size(), mPager.getCurrentItem());
        rearm();
    }

    private void rearm() {
        if (mCycling) {
            removeCallbacks(mCycle);
            postDelayed(mCycle, mDuration);
        }
    }

    public void addSlider(BaseSliderView slider) {
        mSliders.add(slider);
        changed();
    }

    public void removeAllSliders() {
        mSliders.clear();
        changed();
    }

    public BaseSliderView getCurrentSlider() {
        return mSliders.isEmpty() ? null : mSliders.get(mPager.getCurrentItem());
    }

    /** Shows the next slide, wrapping round after the last. */
    public void moveNextPosition(boolean smooth) {
        if (!mSliders.isEmpty()) {
            mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mSliders.size(), smooth);
        }
    }

    public void stopAutoCycle() {
        mCycling = false;
        removeCallbacks(mCycle);
    }

    /** The time each slide stays while cycling. */
    public void setDuration(long duration) {
        mDuration = duration;
        rearm();
    }

    public void setIndicatorVisibility(PagerIndicator.IndicatorVisibility visibility) {
        mIndicator.setIndicatorVisibility(visibility);
    }

    public void setPagerTransformer(boolean reverseDrawingOrder, BaseTransformer transformer) {
        mPager.setPageTransformer(reverseDrawingOrder, transformer);
    }

    /**
     * This stub ignores the argument and always applies the accordion fold, and its enum holds
     * only Accordion; the library's setPresetTransformer picks the transformer that matches the
     * given preset from many.
     */
    public void setPresetTransformer(Transformer transformer) {
        // Accordion: each page folds towards its outer edge as it leaves
        setPagerTransformer(true, new BaseTransformer() {
            @Override
            protected void onTransform(View view, float position) {
                view.setPivotX(position < 0 ? 0 : view.getWidth());
                view.setScaleX(position < 0 ? 1f + position : 1f - position);
            }
        });
    }

    public void addOnPageChangeListener(ViewPagerEx.OnPageChangeListener listener) {
        mPager.addOnPageChangeListener(listener);
    }

    public void removeOnPageChangeListener(ViewPagerEx.OnPageChangeListener listener) {
        mPager.removeOnPageChangeListener(listener);
    }

    public boolean isSwipeEnabled() {
        return mPager.isSwipeEnabled();
    }

    public void setIsSwipeEnabled(boolean enabled) {
        mPager.setSwipeEnabled(enabled);
    }

    /** Stops cycling and lets go of the slides and their views. */
    public void releaseResources() {
        stopAutoCycle();
        mSliders.clear();
        mPager.setAdapter(null);
    }
}
