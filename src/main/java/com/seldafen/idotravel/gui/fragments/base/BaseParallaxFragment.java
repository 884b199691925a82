/*
 * Base for a detail screen with a scrolling page, a header holding an image slider and a top
 * navigation bar, with the views supplied by subclasses through the abstract getters.
 * onActivityCreated wires those views on the first pass; when mIsFragmentCreated is set it instead
 * restores the sticky header's scroll and restarts auto-sliding. Scroll events, and root layout
 * changes after a 500 ms debounce, call handleBehaviorWhenScrollToTop, which hides the bar and
 * pauses the slider once the header reaches the bar. Auto-advance is a single runnable on
 * mAutoSlideHandler that reposts itself every 3000 ms, and the page-state and image-load listeners
 * cancel or reschedule it.
 */
package com.seldafen.idotravel.gui.fragments.base;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Transformers.BaseTransformer;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.seldafen.idotravel.R;
import com.seldafen.idotravel.data.HttpDataHelper;
import com.seldafen.idotravel.data.HttpRequestType;
import com.seldafen.idotravel.data.HttpURL;
import com.seldafen.idotravel.data.models.HttpMethod;
import com.seldafen.idotravel.data.models.HttpMethodParams;
import com.seldafen.idotravel.gui.activities.BaseStackViewActivity;
import com.seldafen.idotravel.gui.activities.MainApplication;
import com.seldafen.idotravel.gui.adapter.ImageSliderAdapter;
import com.seldafen.idotravel.gui.components.ObservableScrollView;
import com.seldafen.idotravel.gui.fragments.FullscreenPhotoFragment;
import com.seldafen.idotravel.tools.Logger;
import com.nirhart.parallaxscroll.views.OnScrollChangedListener;

import it.carlom.stikkyheader.core.StikkyHeaderBuilder;
import it.carlom.stikkyheader.core.StikkyHeaderScrollView;
import it.carlom.stikkyheader.core.animator.AnimatorBuilder;
import it.carlom.stikkyheader.core.animator.HeaderStikkyAnimator;

import java.util.List;

public abstract class BaseParallaxFragment extends BaseMapFragment {

	public static final String TAG = BaseParallaxFragment.class.getSimpleName();

	protected ObservableScrollView mScrollView;
	protected View mHeaderView;
	protected View mTopNavigationView;
	/**
	 * Screen Y of the top bar's bottom edge, measured once by the global layout listener; it stays
	 * 0 until that first layout, so earlier checks compare the header against 0.
	 */
	protected int mTopBarBottomCoordY;
	protected SliderLayout mSlImages;
	protected View mShareView;
	protected View mLikeView;
	protected int mStatusBarHeight;
	// 0 is the idle scroll state of the pager
	protected int mViewPagerState = 0;
	protected StikkyHeaderScrollView mStikkyHeader;

	/**
	 * Reused buffer for getLocationOnScreen, so each scroll event does not allocate a new array.
	 */
	private int[] mHeaderLocation = new int[2];
	private Handler mAutoSlideHandler = new Handler();
    private Handler mScrollToTopHandler = new Handler();

	public static final int IMAGE_SLIDER_DELAY_MILLIS = 3000;

    /**
     * Each layout change clears the pending check and posts a new one, so a burst of layout passes
     * yields one check 500 ms after the last of them.
     */
    private View.OnLayoutChangeListener mLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            Log.i(TAG, "onLayoutChange: ");
            mScrollToTopHandler.removeCallbacksAndMessages(null);
            mScrollToTopHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleBehaviorWhenScrollToTop();
                }
            }, 500);
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStatusBarHeight = MainApplication.getMainApplication().getStatusBarHeight();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        mRootView.addOnLayoutChangeListener(mLayoutChangeListener);
		// On a later pass the views and listeners set below on the first pass are kept in the
		// fields, so only scroll and slider state are restored.
		if (mIsFragmentCreated) {
            // Restore the previous scroll position of the header.
            mScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                	Log.i(TAG, "run: getScrollY= " + mStikkyHeader.getLatestYScroll());
                    mStikkyHeader.onScroll(mStikkyHeader.getLatestYScroll());
                    // The stored header scroll is negated for the scroll view, so a stored -120
                    // scrolls it to y = 120; this needs mStikkyHeader, which setupParallaxAnim
                    // builds.
                    mScrollView.scrollTo(0, -mStikkyHeader.getLatestYScroll());
                }
            }, 100);
			if (mAutoSlideHandler != null) {
				mAutoSlideHandler.postDelayed(mAutoSlideRunnable, IMAGE_SLIDER_DELAY_MILLIS);
			}
			return;
		}
		mScrollView = getScrollView();
		mHeaderView = getHeaderView();
		mTopNavigationView = getTopNavigationView();
		mSlImages = getSliderLayout();
		mShareView = getShareView();
		mLikeView = getLikeView();

		if (mShareView != null) {
			mShareView.setOnClickListener(mOnClickListener);
		}

		if (mLikeView != null) {
			mLikeView.setOnClickListener(mOnClickListener);
		}

		mScrollView.setOnScrollChangedListener(new OnScrollChangedListener() {

			@Override
			public void onScrollStart() {

			}

			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
                handleBehaviorWhenScrollToTop();
			}

			@Override
			public void onScrollEnd() {

			}

			@Override
			public void onTouchMoved(float x, float y, float dx, float dy) {

			}
		});
		// The listener removes itself after the first global layout, so the bar's bottom is
		// measured once and later moves of the bar are not picked up.
		mTopNavigationView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				int[] coordLocation = new int[2];
				mTopNavigationView.getLocationOnScreen(coordLocation);
				mTopBarBottomCoordY = coordLocation[1] + mTopNavigationView.getHeight();
				mTopNavigationView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}

	// Handle the UI when the view has been scrolled to the top.
    public void handleBehaviorWhenScrollToTop() {
		mHeaderView.getLocationOnScreen(mHeaderLocation);

		Logger.showLogI(TAG, "Global position of header " + mHeaderLocation[1]);
		// A header top at or above the bar's bottom means the header has scrolled under the bar:
		// with the bar ending at y = 200, a header at 150 hides the bar and stops the slider,
		// while one at 300 shows the bar and restarts it.
		if (mHeaderLocation[1] <= mTopBarBottomCoordY) {
			mTopNavigationView.setVisibility(View.GONE);
			stopImageSlider();
		} else {
			mTopNavigationView.setVisibility(View.VISIBLE);
			startImageSlider();
		}
	}

	@Override
	public void onDestroyView() {
        // Removing the listener and clearing both handlers keeps delayed callbacks from touching
        // views after they are destroyed.
        mRootView.removeOnLayoutChangeListener(mLayoutChangeListener);
		if (mAutoSlideHandler != null) {
			mAutoSlideHandler.removeCallbacksAndMessages(null);
		}
        if (mScrollToTopHandler != null) {
            mScrollToTopHandler.removeCallbacksAndMessages(null);
        }
		super.onDestroyView();
	}

	/**
	 * The clicked view is disabled for 300 ms before the action runs, so a quick second tap on
	 * like or share is not delivered.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			if (v.equals(mLikeView)) {
				v.setEnabled(false);
				v.postDelayed(new Runnable() {

					@Override
					public void run() {
						v.setEnabled(true);
					}
				}, 300);
				handleLikeAction();
			} else if (v.equals(mShareView)) {
				v.setEnabled(false);
				v.postDelayed(new Runnable() {

					@Override
					public void run() {
						v.setEnabled(true);
					}
				}, 300);
				handleShareAction();
			}
		}
	};

	protected abstract void handleLikeAction();
	protected abstract void handleShareAction();
	protected abstract void updateCountObjects();

	protected abstract ObservableScrollView getScrollView();
	protected abstract View getHeaderView();
	protected abstract View getTopNavigationView();
	protected abstract SliderLayout getSliderLayout();
	protected abstract View getShareView();
	protected abstract View getLikeView();

	/**
	 * The build runs 200 ms later and only while mStikkyHeader is null; the header's parent
	 * becomes the moving header and mHeaderView's height its minimum height.
	 */
	public void setupParallaxAnim() {
		Log.i(TAG, "setupParallaxAnim: " + mHeaderView.getHeight());
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// setup Parallax effect for image slider
				if (mStikkyHeader == null) {
					mStikkyHeader = (StikkyHeaderScrollView) StikkyHeaderBuilder.stickTo(mScrollView).setHeader((View) mHeaderView.getParent()).minHeightHeader(mHeaderView.getHeight()).animator(new ParallaxStikkyAnimator()).build();
				}

			}
		}, 200);
	}

	/**
	 * Moves the slider with a vertical parallax as the sticky header scrolls.
	 */
	private class ParallaxStikkyAnimator extends HeaderStikkyAnimator {
		@Override
		public AnimatorBuilder getAnimatorBuilder() {
			return AnimatorBuilder.create().applyVerticalParallax(mSlImages);
		}
	}

	/**
	 * Hide the cover view which is displayed the first time when using the app.
	 */
	protected void hideCoverView() {
		// Hides the fl_cover view 500 ms later, if the root layout contains one.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				View coverView = mRootView.findViewById(R.id.fl_cover);
				if (coverView != null) {
					coverView.setVisibility(View.GONE);
				}
			}
		}, 500);
	}

	public void callStatisticAnObject(String action, long placeId, String notificationId) {
		// The action and place id fill the URL template; the notification id travels only in the
		// request parameters of the GET call.
		String statisticURL = String.format(HttpURL.URL_STATISTIC_AN_OBJECT, action, placeId);
		HttpDataHelper.getInstance().executeAppFormData(false, statisticURL, HttpRequestType.GET, null, new HttpMethodParams(HttpMethod.STATISTIC_AN_OBJECT, notificationId));
	}

	/**
	 * The last list applied to the slider; it decides whether setupSliderAdapter rebuilds and
	 * whether the auto-advance runnable has more than one image to move between.
	 */
	private List<String> mImageUrls;

	/**
	 * 
	 * @param imageUrls
	 * @param type not used at the moment.
     */
	protected void setupSliderAdapter(final List<String> imageUrls, ImageSliderAdapter.TYPE type) {
		if (imageUrls != null) {
			// Only sizes are compared, so a new list with the same count as the previous one, even
			// with other URLs, returns without rebuilding the slides.
			if (mImageUrls != null && mImageUrls.size() == imageUrls.size()) {
				Log.i(TAG, "setupSliderAdapter: the new list is the same to the old one.");
				return;
			}
			mImageUrls = imageUrls;
			mSlImages.removeAllSliders();
			for (int i = 0; i < imageUrls.size(); i++) {
				DefaultSliderView imageSliderView = new DefaultSliderView(getActivity());
				imageSliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
				imageSliderView.image(imageUrls.get(i));
				// Each slide captures its own index, so a click opens the fullscreen photos at
				// that image.
				final int pos = i;
				imageSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {

					@Override
					public void onSliderClick(BaseSliderView slider) {
						// Swipe is disabled by stopImageSlider while the header is under the bar,
						// so clicks then do not open fullscreen.
						if (mSlImages.isSwipeEnabled()) {
							((BaseStackViewActivity) getActivity()).pushFragments(FullscreenPhotoFragment.newInstance(imageUrls, pos), true);
						}
					}
				});
				mSlImages.addSlider(imageSliderView);
			}
			// The slider's own cycling is stopped because advancing is driven by
			// mAutoSlideHandler.
			mSlImages.stopAutoCycle();

			mSlImages.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
			// check on the number of pics.
			if (imageUrls.size() <= 1) {
				// With zero or one image, a no-op transformer is set and no page listener or load
				// listener is attached.
				mSlImages.setPagerTransformer(false, new BaseTransformer() {
					@Override
					protected void onTransform(View paramView, float paramFloat) {

					}
				});
			} else {
				mSlImages.setPresetTransformer(SliderLayout.Transformer.Accordion);
				mSlImages.setDuration(IMAGE_SLIDER_DELAY_MILLIS);
				// Removing before adding keeps repeated calls from registering the listener twice.
				mSlImages.removeOnPageChangeListener(mSliderPageChangeListener);
				mSlImages.addOnPageChangeListener(mSliderPageChangeListener);
				// Only the slider current at this moment gets the image-load listener.
				setupSlider(mSlImages.getCurrentSlider());
			}

		}
	}

	/**
	 * Idle schedules the next advance after 3000 ms; dragging or settling clears the handler, so a
	 * manual swipe restarts the wait.
	 */
	private ViewPagerEx.OnPageChangeListener mSliderPageChangeListener = new ViewPagerEx.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
			Logger.showLogI(TAG, "onPageScrollStateChanged " + state);
			mViewPagerState = state;
			// 0 is the idle scroll state of the pager
			if (state == 0) {
				mAutoSlideHandler.postDelayed(mAutoSlideRunnable, IMAGE_SLIDER_DELAY_MILLIS);
			} else {
				mAutoSlideHandler.removeCallbacksAndMessages(null);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
		}
	};

	/**
	 * Loading start replaces any pending advance with one 3000 ms away; loading end, successful or
	 * not, removes it.
	 */
	void setupSlider(BaseSliderView slider) {
		slider.setOnImageLoadListener(new BaseSliderView.ImageLoadListener() {

			@Override
			public void onStart(BaseSliderView target) {
				mAutoSlideHandler.removeCallbacks(mAutoSlideRunnable);
				mAutoSlideHandler.postDelayed(mAutoSlideRunnable, IMAGE_SLIDER_DELAY_MILLIS);
			}

			@Override
			public void onEnd(boolean result, BaseSliderView target) {
				mAutoSlideHandler.removeCallbacks(mAutoSlideRunnable);
			}
		});
	}

	/**
	 * After moving forward, the handler is cleared and one advance is reposted, so extra posts
	 * from startImageSlider or the listeners collapse to a single pending one; with one image or
	 * none it does not repost and the chain stops.
	 */
	private Runnable mAutoSlideRunnable = new Runnable() {
		@Override
		public void run() {
			if (mImageUrls != null && mImageUrls.size() > 1) {
				Logger.showLogI(TAG, "mAutoSlideRunnable");
				mSlImages.moveNextPosition(true);
				mAutoSlideHandler.removeCallbacksAndMessages(null);
				mAutoSlideHandler.postDelayed(mAutoSlideRunnable, IMAGE_SLIDER_DELAY_MILLIS);
			}
		}
	};

	/**
	 * Clears every pending advance and disables swipe while the header is under the bar.
	 */
	private void stopImageSlider() {
		mAutoSlideHandler.removeCallbacksAndMessages(null);
		mSlImages.setIsSwipeEnabled(false);
	}

	/**
	 * Posts without clearing first; any duplicates are collapsed by the runnable's first run.
	 */
	private void startImageSlider() {
		mAutoSlideHandler.postDelayed(mAutoSlideRunnable, IMAGE_SLIDER_DELAY_MILLIS);
		mSlImages.setIsSwipeEnabled(true);
	}

	public void releaseResources() {
		if (mAutoSlideHandler != null) {
			mAutoSlideHandler.removeCallbacksAndMessages(null);
		}

		// mSlImages stays null until onActivityCreated has run its first pass.
		if (mSlImages != null) {
			mSlImages.removeAllSliders();
			mSlImages.stopAutoCycle();
			mSlImages.releaseResources();
			mSlImages.removeAllViews();
		}

		System.gc();
	}
}
