// Stand-in for StikkyHeader's HeaderStikkyAnimator (not served): applies its builder's effects as the header moves.
package it.carlom.stikkyheader.core.animator;

public abstract class HeaderStikkyAnimator {
    private AnimatorBuilder mBuilder;

    public abstract AnimatorBuilder getAnimatorBuilder();

    /** Called with the header's current translation (0 or negative). */
    public void onScroll(float headerTranslation) {
        if (mBuilder == null) {
            mBuilder = getAnimatorBuilder();
        }
        mBuilder.animate(headerTranslation);
    }
}
