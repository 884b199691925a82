// Stand-in for daimajia AndroidImageSlider's BaseSliderView (the served release lacks members the code calls):
// one slide that loads its image from a URL with Picasso and reports the load and clicks.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public abstract class BaseSliderView {

    /**
     * Only CenterCrop is defined, unlike the library's ScaleType, which also offers CenterInside,
     * Fit and FitCenterCrop.
     */
    public enum ScaleType {
        CenterCrop
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    public interface ImageLoadListener {
        void onStart(BaseSliderView target);

        void onEnd(boolean result, BaseSliderView target);
    }

    protected final Context mContext;
    private String mUrl;
    private ScaleType mScaleType;
    private OnSliderClickListener mClickListener;
    private ImageLoadListener mLoadListener;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public BaseSliderView image(String url) {
        mUrl = url;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        mClickListener = listener;
        return this;
    }

    public void setOnImageLoadListener(ImageLoadListener listener) {
        mLoadListener = listener;
    }

    /** The slide's view, made each time the pager shows it. */
    public abstract View getView();

    protected void bindEventAndShow(View slide, ImageView target) {
        slide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onSliderClick(BaseSliderView.this);
                }
            }
        });
        if (mScaleType == ScaleType.CenterCrop) {
            target.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (mLoadListener != null) {
            mLoadListener.onStart(this);
        }
        if (mUrl == null || mUrl.isEmpty()) {
            if (mLoadListener != null) {
                mLoadListener.onEnd(false, this);
            }
            return;
        }
        Picasso.with(mContext).load(mUrl).into(target, new Callback() {
            @Override
            public void onSuccess() {
                if (mLoadListener != null) {
                    mLoadListener.onEnd(true, BaseSliderView.this);
                }
            }

            @Override
            public void onError() {
                if (mLoadListener != null) {
                    mLoadListener.onEnd(false, BaseSliderView.this);
                }
            }
        });
    }
}
