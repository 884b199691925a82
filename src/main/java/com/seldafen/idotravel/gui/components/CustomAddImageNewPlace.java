package com.seldafen.idotravel.gui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.gui.activities.BaseActivity;
import com.seldafen.idotravel.gui.activities.BasePickupImageActivity;
import com.seldafen.idotravel.tools.ImageUtils;

import java.util.ArrayList;

/**
 * Photo strip of the new-place form: an add tile opens the camera / gallery choice, and each
 * picked photo is shown as a thumbnail that can be removed. The context must be the activity.
 */
public class CustomAddImageNewPlace extends HorizontalScrollView implements View.OnClickListener,
        BasePickupImageActivity.IOnGetPhoto {

    private final LinearLayout mLlImages;
    private final ArrayList<Bitmap> mBitmaps = new ArrayList<>();

    public CustomAddImageNewPlace(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLlImages = new LinearLayout(context);
        addView(mLlImages);
        ImageView addTile = new ImageView(context);
        addTile.setImageResource(android.R.drawable.ic_input_add);
        addTile.setScaleType(ImageView.ScaleType.CENTER);
        int size = (int) getResources().getDimension(R.dimen.comment_bg_img_width);
        mLlImages.addView(addTile, new LinearLayout.LayoutParams(size, size));
        addTile.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Taken over at each tap: another photo box of the same activity may have registered since.
        ((BasePickupImageActivity) getContext()).setIOnGetPhoto(this);
        ((BaseActivity) getContext()).makePickUpDialog(getContext());
    }

    @Override
    public void onGetPhoto(String path) {
        int size = (int) getResources().getDimension(R.dimen.comment_bg_img_width);
        final Bitmap bitmap = ImageUtils.decodeScaledBitmapFromSdCard(path, size, size);
        if (bitmap == null) {
            return;
        }
        mBitmaps.add(bitmap);
        final CustomCommentBoxImage tile = new CustomCommentBoxImage(getContext());
        tile.setImageBitmap(bitmap);
        tile.setOnClickClose(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mBitmaps.remove(bitmap);
                mLlImages.removeView(tile);
            }
        });
        // Thumbnails go before the add tile, which stays last.
        mLlImages.addView(tile, mLlImages.getChildCount() - 1);
    }

    public ArrayList<Bitmap> getBitmaps() {
        return mBitmaps;
    }

    /**
     * Removes every thumbnail and frees the photos after they were uploaded.
     */
    public void recycleBitmaps() {
        mLlImages.removeViews(0, mLlImages.getChildCount() - 1);
        for (Bitmap bitmap : mBitmaps) {
            bitmap.recycle();
        }
        mBitmaps.clear();
    }
}
