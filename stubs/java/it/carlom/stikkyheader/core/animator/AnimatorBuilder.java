// Stand-in for StikkyHeader's AnimatorBuilder (not served): vertical parallax moves a view down by half of the
// header's upward shift, so it scrolls at half speed.
package it.carlom.stikkyheader.core.animator;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AnimatorBuilder {
    private final List<View> mParallaxViews = new ArrayList<>();

    public static AnimatorBuilder create() {
        return new AnimatorBuilder();
    }

    public AnimatorBuilder applyVerticalParallax(View view) {
        mParallaxViews.add(view);
        return this;
    }

    void animate(float headerTranslation) {
        for (View v : mParallaxViews) {
            v.setTranslationY(-headerTranslation / 2f);
        }
    }
}
