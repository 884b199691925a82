/*
 * Pages through a list of image URLs in a ViewPager, inflating one item_image_slider page per
 * position and loading its picture asynchronously with Universal Image Loader. When a load
 * finishes, it plays the loading animation and passes the position to the optional
 * OnImageLoadedListener. It also caches the shown bitmap by position so that getBitmapInPosition
 * can return it later. Each page is keyed by its own root view, which instantiateItem returns and
 * destroyItem removes.
 */
package com.seldafen.idotravel.gui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.listener.OnImageLoadedListener;
import com.seldafen.idotravel.tools.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageSliderAdapter extends PagerAdapter {
    public static final String TAG = "ImageSliderAdapter";
    private OnImageLoadedListener mOnImageLoadedListener;

    /**
     * Filled only from load callbacks, so a position has no entry until its image has finished
     * loading, and getBitmapInPosition returns null until then. Entries stay after their page is
     * destroyed.
     */
    private Map<Integer, Bitmap> mBitmapMap;
    private Context mContext;
    private List<String> mImageUrls;
    private LayoutInflater mLayoutInflater;
    /**
     * Defaults to OTHERS. Only the three-argument constructor sets another value.
     */
    private TYPE mType;

    public enum TYPE {
        ATTRACTION_DETAILS, OTHERS
    }

    public ImageSliderAdapter(Context context, List<String> imageUrls) {
        this.mBitmapMap = new HashMap<Integer, Bitmap>();
        this.mType = TYPE.OTHERS;
        this.mContext = context;
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        this.mLayoutInflater = (LayoutInflater) this.mContext.getSystemService("layout_inflater");
        this.mImageUrls = imageUrls;
    }

    public ImageSliderAdapter(Context context, List<String> imageUrls, TYPE type) {
        this.mBitmapMap = new HashMap<Integer, Bitmap>();
        this.mType = TYPE.OTHERS;
        this.mContext = context;
        this.mLayoutInflater = (LayoutInflater) this.mContext.getSystemService("layout_inflater");
        this.mImageUrls = imageUrls;
        this.mType = type;
    }

    public int getCount() {
        // A null list counts as no pages.
        if (this.mImageUrls == null) {
            return 0;
        }
        return this.mImageUrls.size();
    }

    public boolean isViewFromObject(View view, Object object) {
        // An identity check is enough because instantiateItem returns the page's root view itself
        // as the key object.
        return view == ((View) object);
    }

    public Object instantiateItem(ViewGroup container, final int position) {
        final View itemView = this.mLayoutInflater.inflate(R.layout.item_image_slider, container, false);
        final ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_image_slider);
        String imageURL = this.mImageUrls.get(position);
        // An empty or null URL still adds the page, just without starting a load.
        if (!TextUtils.isEmpty(imageURL)) {
            ImageLoader.getInstance().loadImage(imageURL, new ImageLoadingListener() {
                public void onLoadingStarted(String imageUri, View view) {
                }

                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // position is the final parameter captured when this page was created, so the
                    // listener and the cache get the page the image belongs to.
                    ImageUtils.startImageLoadingAnimation(imageView, loadedImage);
                    if (ImageSliderAdapter.this.mOnImageLoadedListener != null) {
                        ImageSliderAdapter.this.mOnImageLoadedListener.onImageLoaded(position);
                    }

                    // The drawable is read back after the animation call. It may be a
                    // BitmapDrawable or a TransitionDrawable, and any other kind is not cached.
                    Drawable drawable = imageView.getDrawable();

                    if (drawable instanceof BitmapDrawable) {
                        ImageSliderAdapter.this.mBitmapMap.put(Integer.valueOf(position), ((BitmapDrawable) imageView.getDrawable()).getBitmap());
                    }
                    else if (drawable instanceof TransitionDrawable) {
                        TransitionDrawable transitionDrawable = (TransitionDrawable) drawable;
                        // Layer 1 of the transition is taken as the loaded image, and layer 0 is
                        // ignored.
                        Drawable layerDrawable = transitionDrawable.getDrawable(1);
                        if (layerDrawable instanceof BitmapDrawable) {
                            ImageSliderAdapter.this.mBitmapMap.put(Integer.valueOf(position), ((BitmapDrawable) layerDrawable).getBitmap());
                        }
                    }
                }

                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
        container.addView(itemView);
        return itemView;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes only the page view. The cached bitmap for this position is kept.
        container.removeView((View) object);
    }

    public OnImageLoadedListener getOnImageLoadedListener() {
        return mOnImageLoadedListener;
    }

    public void setOnImageLoadedListener(OnImageLoadedListener onImageLoadedListener) {
        this.mOnImageLoadedListener = onImageLoadedListener;
    }

    public Bitmap getBitmapInPosition(int position) {
        return this.mBitmapMap.get(Integer.valueOf(position));
    }
}
