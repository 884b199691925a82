// Stand-in for daimajia AndroidImageSlider's BaseTransformer (the served release lacks members the code calls):
// a page transformer whose subclasses move each page by its position.
package com.daimajia.slider.library.Transformers;

import android.support.v4.view.ViewPager;
import android.view.View;

public abstract class BaseTransformer implements ViewPager.PageTransformer {
    protected abstract void onTransform(View view, float position);

    @Override
    public void transformPage(View view, float position) {
        onTransform(view, position);
    }
}
