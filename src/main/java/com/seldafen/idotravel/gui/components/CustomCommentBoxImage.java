/*
 * Inflates a thumbnail tile made of an image inside a container plus a close icon; the comment box
 * creates one for each picked photo. init caches the layout params of the three child views. The
 * getters return those same objects, so edits made by callers or by setNoMarginTop change the
 * children's params directly. Click handlers for the close icon and the image are supplied by the
 * owner. The context must be an Activity, because its inflater is used.
 */
package com.seldafen.idotravel.gui.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seldafen.idotravel.R;

public class CustomCommentBoxImage extends RelativeLayout {

	private RelativeLayout relCommentImage;
	private ImageView img;
	private ImageView img_close;
	private LayoutParams layoutParams_relCommentImage;
	private LayoutParams layoutParams_img_close;
	private LayoutParams layoutParams_img;

	public CustomCommentBoxImage(Context context) {
		super(context);
		init();
	}

	public CustomCommentBoxImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttribute(context, attrs);
	}

	private void initAttribute(Context context, AttributeSet attrs) {
		init();
	}

	private void init() {
		View view;
		LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
		view = inflater.inflate(R.layout.custom_bg_comment_image, this, true);
		relCommentImage = (RelativeLayout) view.findViewById(R.id.relCommentImage);
		img = (ImageView) view.findViewById(R.id.img);
		img_close = (ImageView) view.findViewById(R.id.img_close);
		layoutParams_img_close = (LayoutParams) img_close.getLayoutParams();
		layoutParams_img = (LayoutParams) img.getLayoutParams();
		layoutParams_relCommentImage = (LayoutParams) relCommentImage.getLayoutParams();
	}

	/**
	 * Zeroes the close icon's margins and moves the image from the centre to the bottom-left
	 * corner. addRule with 0 removes CENTER_IN_PARENT, and TRUE adds the two alignment rules.
	 */
	public void setNoMarginTop() {
		layoutParams_img_close.setMargins(0, 0, 0, 0);
		layoutParams_img.addRule(CENTER_IN_PARENT, 0);
		layoutParams_img.addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layoutParams_img.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
	}

	public LayoutParams getLayoutParams_img_close() {
		return layoutParams_img_close;
	}

	public LayoutParams getLayoutParams_relCommentImage() {
		return layoutParams_relCommentImage;
	}

	public LayoutParams getLayoutParams_img() {
		return layoutParams_img;
	}

	public ImageView getImg_close() {
		return img_close;
	}

	public void setImageBitmap(Bitmap bitmap){
		img.setImageBitmap(bitmap);
	}

	public void setOnClickClose(OnClickListener onCLickListener) {
		img_close.setOnClickListener(onCLickListener);
	}

	public void setOnClickImg(OnClickListener onCLickListener) {
		img.setOnClickListener(onCLickListener);
	}

	/**
	 * This has the same effect as setImageBitmap: it sets the image content, not the view
	 * background, unlike setBackGroundImgResource.
	 */
	public void setBackGroundImg(Bitmap bitmap) {
		img.setImageBitmap(bitmap);
	}

	public void setBackGroundImgResource(int resid) {
		img.setBackgroundResource(resid);
	}

	public void setImgResource(int resid) {
		img.setImageResource(resid);
	}

	public ImageView getImg() {
		return img;
	}

	public RelativeLayout getRelCommentImage() {
		return relCommentImage;
	}
}
