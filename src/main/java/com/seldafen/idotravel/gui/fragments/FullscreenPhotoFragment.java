/*
 * Shows a list of photo URLs full screen in a ViewPager, starting at a given index, with an
 * "n/total" indicator and a back button. newInstance stores the URLs and position both in fields
 * and in the arguments bundle. If the fields are empty, onActivityCreated restores them from the
 * arguments, and a saved position then overrides the starting one. Each page inflates its own view
 * and loads its bitmap asynchronously through Universal Image Loader. DepthPageTransformer fades
 * and scales pages by their offset from the centered page.
 */
package com.seldafen.idotravel.gui.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.gui.fragments.base.BaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class FullscreenPhotoFragment extends BaseFragment {

    private static final String TAG = "FullscreenPhotoFragment";
    /**
     * Both keys are used in the arguments bundle, and ARG_POSITION also stores the position in
     * saved state.
     */
    private static final String ARG_PHOTO_URLS = "photo_urls";
    private static final String ARG_POSITION = "position";
    private ViewPager mVpPhoto;
    private FullscreenPhotoAdapter mPhotoAdapter;
    private TextView mTvPageIndicator;

    private List<String> mPhotoUrls;
    private int mCurrentPhotoPosition;

    public static FullscreenPhotoFragment newInstance(List<String> photoUrls, int position) {
        FullscreenPhotoFragment fragment = new FullscreenPhotoFragment();
        fragment.setPhotoUrls(photoUrls);
        fragment.setCurrentPhotoPosition(position);
        Bundle args = new Bundle();
        // The list is copied into an ArrayList because putStringArrayList requires one. A null
        // list stays null.
        args.putStringArrayList(ARG_PHOTO_URLS, photoUrls == null ? null : new ArrayList<String>(photoUrls));
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the page on screen so a recreated fragment reopens at that page rather than the
        // starting one.
        outState.putInt(ARG_POSITION, mCurrentPhotoPosition);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_fullscreen_photo, container, false);
        mVpPhoto = (ViewPager) mRootView.findViewById(R.id.vp_photo);
        mTvPageIndicator = (TextView) mRootView.findViewById(R.id.tv_page_indicator);
        // on event click header left button
        mRootView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fields are empty only when the fragment was built without newInstance. In that case
        // the arguments supply both values.
        if (mPhotoUrls == null && getArguments() != null) {
            mPhotoUrls = getArguments().getStringArrayList(ARG_PHOTO_URLS);
            mCurrentPhotoPosition = getArguments().getInt(ARG_POSITION, mCurrentPhotoPosition);
        }
        if (savedInstanceState != null) {
            // Runs after the arguments, so the saved position wins. For example, a fragment opened
            // at index 2 and swiped to 5 reopens at 5.
            mCurrentPhotoPosition = savedInstanceState.getInt(ARG_POSITION, mCurrentPhotoPosition);
        }

        mPhotoAdapter = new FullscreenPhotoAdapter();
        mVpPhoto.setAdapter(mPhotoAdapter);
        // ViewPager raises limits below 1 to its default of 1, so one page on each side of the
        // current page is still created.
        mVpPhoto.setOffscreenPageLimit(0);
        // Set before the page change listener is attached, so no onPageSelected fires for the
        // starting page.
        mVpPhoto.setCurrentItem(mCurrentPhotoPosition);
        mVpPhoto.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPhotoPosition = position;
                setPageIndicatorText();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Writes the first indicator text, since the listener only updates it on later page
        // changes.
        setPageIndicatorText();
    }

    private void setPageIndicatorText() {
        // The indicator is 1-based, so index 0 of 4 photos reads "1/4".
        mTvPageIndicator.setText(String.format("%d/%d", mCurrentPhotoPosition + 1, mPhotoAdapter.getCount()));
    }

    public int getCurrentPhotoPosition() {
        return mCurrentPhotoPosition;
    }

    /**
     * Only read in onActivityCreated, so calling it later does not move the pager.
     */
    public void setCurrentPhotoPosition(int currentPhotoPosition) {
        this.mCurrentPhotoPosition = currentPhotoPosition;
    }

    public List<String> getPhotoUrls() {
        return mPhotoUrls;
    }

    public void setPhotoUrls(List<String> photoUrls) {
        this.mPhotoUrls = photoUrls;
    }

    /**
     * Builds a new page view per position and removes it when the ViewPager drops it, without
     * reusing views.
     */
    class FullscreenPhotoAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.i(TAG, "instantiateItem: " + position);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_fullscreen_photo, container, false);
            final ImageView ivPhoto = (ImageView)view.findViewById(R.id.iv_photo);
            final ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.pb_loading);
            // getCount returns 0 when the list is null, so this lookup only runs with a non-null
            // list.
            String photoUrl = mPhotoUrls.get(position);
            // An empty or null URL skips loading and leaves the page with only its layout's
            // default views.
            if (!TextUtils.isEmpty(photoUrl)) {
                // loadImage does not bind to a view, so the listener sets the bitmap on ivPhoto
                // itself. The progress bar is hidden on completion or failure.
                ImageLoader.getInstance().loadImage(photoUrl, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    // A failed load hides the progress bar and leaves the page blank.
                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        progressBar.setVisibility(View.GONE);
                        ivPhoto.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }
            view.setTag(position);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            // A null list gives an empty pager.
            return mPhotoUrls == null ? 0 : mPhotoUrls.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself, so identity comparison matches a view
            // to its page.
            return view == o;
        }
    }

    /**
     * position is the page's offset from the centered page: 0 is centered, -1 is one page to the
     * left and 1 is one page to the right.
     */
    public class DepthPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.75f;

        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);
            } else if (position <= 0) { // [-1,0]
                // Use the default slide transition when moving to the left page
                view.setAlpha(1);
                // Resets translation and scale that the (0,1] branch may have applied while this
                // page was on the right.
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);
            } else if (position <= 1) { // (0,1]
                // Fade the page out.
                view.setAlpha(1 - position);
                // Counteract the default slide transition
                view.setTranslationX(pageWidth * -position);
                // Scale the page down (between MIN_SCALE and 1)
                float scaleFactor = MIN_SCALE
                        + (1 - MIN_SCALE) * (1 - Math.abs(position));
                // At position 0.5 the page has alpha 0.5, is shifted left by half its width and is
                // scaled to 0.75 + 0.25 × 0.5 = 0.875.
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }
}
