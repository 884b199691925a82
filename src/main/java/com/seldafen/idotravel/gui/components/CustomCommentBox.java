/*
 * Provides a comment entry row with a send icon, a camera icon that toggles a camera/gallery
 * chooser, and a horizontal strip of picked-image thumbnails. The host activity delivers picked
 * photos through onGetPhoto, which decodes a scaled bitmap, adds it to mBitmaps and appends a
 * removable thumbnail. Sending hands the trimmed text and that list to the IOnGetData listener.
 * The chooser and the strip are never both shown. mPreviousViewShowed lets a caller hide whichever
 * one is showing and restore it later.
 */
package com.seldafen.idotravel.gui.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.gui.activities.BaseActivity;
import com.seldafen.idotravel.gui.activities.BasePickupImageActivity;
import com.seldafen.idotravel.gui.activities.MainApplication;
import com.seldafen.idotravel.tools.ImageUtils;
import com.seldafen.idotravel.tools.Logger;
import com.seldafen.idotravel.tools.ViewUtils;

import java.util.ArrayList;

public class CustomCommentBox extends RelativeLayout implements View.OnClickListener,
		BasePickupImageActivity.IOnGetPhoto {


	private Context mContext;
	private HorizontalScrollView horizontalScrollView;
	private EditText edtComment;
	private ImageView img_send_message;
	private ImageView img_take_image;

	private LinearLayout llCapture, llGallary, llComment;

	private TextView tvGallary;
	private TextView tvTakeCamera;

	private LinearLayout llChooseImage;
	private LinearLayout llHorizontalScrollView;
	private ArrayList<Bitmap> mBitmaps;
	private IOnGetData mIOnGetData;

	public EditText getEdtComment() {
		return edtComment;
	}

	public CustomCommentBox(Context context) {
		super(context);
		init(context);
	}

	public CustomCommentBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttribute(context, attrs);
	}

	public CustomCommentBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttribute(context, attrs);
	}

	private void initAttribute(Context context, AttributeSet attrs) {
		init(context);
	}


	/**
	 * Creates the bitmap list and registers this box with the host activity as its photo callback,
	 * so the context must be a BasePickupImageActivity. It then routes clicks on the camera icon,
	 * send icon, camera option and gallery option to onClick.
	 */
	private void init(Context context) {
		mContext = context;
		mBitmaps = new ArrayList<Bitmap>();
		((BasePickupImageActivity)mContext).setIOnGetPhoto(this);
		View view;
		LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
		view = inflater.inflate(R.layout.custom_bg_comment, this, true);
		img_send_message = (ImageView) view.findViewById(R.id.img_send_message);
		img_take_image = (ImageView) view.findViewById(R.id.img_take_image);
		tvGallary = (TextView) view.findViewById(R.id.tvGallary);
		tvTakeCamera = (TextView) view.findViewById(R.id.tvTakeCamera);

		llComment = (LinearLayout) view.findViewById(R.id.llComment);
		llChooseImage = (LinearLayout) view.findViewById(R.id.llChooseImage);
		llGallary = (LinearLayout) view.findViewById(R.id.llGallary);
		llCapture = (LinearLayout) view.findViewById(R.id.llCapture);
		llHorizontalScrollView = (LinearLayout) view.findViewById(R.id.llHorizontalScrollView);
		horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.horizontalScrollView);

			edtComment = (EditText) view.findViewById(R.id.edtComment);

		img_take_image.requestFocus();

		img_take_image.setOnClickListener(this);
		img_send_message.setOnClickListener(this);
		llCapture.setOnClickListener(this);
		llGallary.setOnClickListener(this);
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtComment.getWindowToken(), 0);
	}

	public void setTextHint(String hint) {
		edtComment.setHint(hint);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_take_image:
				hideKeyboard();
				// At most five images are held. Once five are held, the camera icon does nothing
				// beyond hiding the keyboard.
				if (mBitmaps.size() >= 5) {
					return;
				}
				// Scrolling happens only when a ScrollView was given and neither panel is showing,
				// which means this click is about to open the chooser.
				if (mScrollView != null && !llChooseImage.isShown() && !horizontalScrollView.isShown()) {
					final int screenHeight = ViewUtils.getScreenHeight(getContext());
					final int[] locationOnScreen = new int[2];
					getLocationOnScreen(locationOnScreen);
					Log.i(TAG, "onClick: " + locationOnScreen[1] + " = " + screenHeight);
					// Scroll so the image chooser below the box becomes visible
					mScrollView.postDelayed(new Runnable() {
						@Override
						public void run() {
							// The offset is how far the box's bottom, plus 10 px, sits below the
							// screen edge. For example, top 1500, height 300 and screen 1700 give
							// 1500+300+10-1700 = 110 px of scroll, and a zero or negative result
							// means no scroll. getHeight is read only when the runnable runs 500
							// ms later, so it can include the chooser made visible below.
							int offset = locationOnScreen[1] + getHeight() + 10 - screenHeight;
							if (offset > 0) {
								mScrollView.smoothScrollBy(0, offset);
							}
						}
					}, 500);
				}
				// Opening the chooser hides the strip. Closing the chooser shows the strip again
				// only if at least one image is held.
				if (llChooseImage.getVisibility() == GONE) {
					llChooseImage.setVisibility(VISIBLE);
					horizontalScrollView.setVisibility(GONE);
				} else {
					llChooseImage.setVisibility(GONE);
					if (mBitmaps.size() > 0) {
						horizontalScrollView.setVisibility(VISIBLE);
					}
				}
				break;
			case R.id.img_send_message:
				// Signed-out users are sent to the landing screen and nothing is sent; this path
				// needs a BaseActivity context.
				if (!MainApplication.getMainApplication().isLoggedIn()) {
					((BaseActivity) getContext()).redirectToLandingScreen();
					return;
				}
				String comment = edtComment.getText().toString().trim();
				// Whitespace-only text, or images with no text, send nothing.
				if (TextUtils.isEmpty(comment)) {
					return;
				}
				if (mIOnGetData != null) {
					// The listener receives this box's own list rather than a copy, so later
					// changes made by recycleBitmaps reach the same list.
					mIOnGetData.onGetData(comment, mBitmaps);
				}
				break;
			case R.id.llCapture:
				((BasePickupImageActivity)mContext).getPictureFromCamera();
				break;
			case R.id.llGallary:
				((BasePickupImageActivity)mContext).getPictureFromGallery();
				break;
			default:
				break;
		}
	}

	/**
	 * The panels switch to the strip before decoding, so a failed decode returns with the strip
	 * shown but no new thumbnail added. The image is scaled toward a square whose side is the
	 * comment_bg_img_width dimension.
	 */
	@Override
	public void onGetPhoto(String filePath) {
		Logger.showLogD("TAG", "OnGetPhoto in custom Box");
		llChooseImage.setVisibility(GONE);
		horizontalScrollView.setVisibility(VISIBLE);
		int size = (int) getResources().getDimension(R.dimen.comment_bg_img_width);
		final Bitmap bmResized =
				ImageUtils.decodeScaledBitmapFromSdCard(filePath, size, size);

		if (bmResized == null) {
			return;
		}
		Logger.showLogD("TAG", "bmResized Count:" + bmResized.getByteCount());

		Logger.showLogD("TAG", "Bitmap  Count:" + ImageUtils.getBitmap(filePath).getByteCount());
		mBitmaps.add(bmResized);
		final CustomCommentBoxImage customCommentBoxImage = new CustomCommentBoxImage(mContext);
		if (bmResized != null) {
			customCommentBoxImage.setBackGroundImg(bmResized);
		}
		customCommentBoxImage.setOnClickClose(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removing a thumbnail drops its bitmap from the list, which frees a slot under
				// the five-image limit. The strip is hidden once no bitmaps remain.
				mBitmaps.remove(bmResized);
				llHorizontalScrollView.removeView(customCommentBoxImage);
				if (mBitmaps.size() == 0) {
					horizontalScrollView.setVisibility(GONE);
				}
			}
		});
		customCommentBoxImage.setOnClickImg(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		llHorizontalScrollView.addView(customCommentBoxImage);
	}

	@Override
	public void clearFocus() {
		edtComment.clearFocus();
	}

	public void setOnGetData(IOnGetData iOnGetData) {
		mIOnGetData = iOnGetData;
	}

	public void recycleBitmaps() {
		edtComment.setText("");
		llHorizontalScrollView.removeAllViews();
		horizontalScrollView.setVisibility(GONE);
		llChooseImage.setVisibility(GONE);
		// The loop walks backwards so that removing by index does not shift entries it has not yet
		// visited. Only bitmaps that are not recycled are removed, and recycled ones stay in the
		// list.
		for (int i = mBitmaps.size() - 1; i >= 0; i--) {
			if (!mBitmaps.get(i).isRecycled()) {
				mBitmaps.remove(i);
			}
		}
	}

	public void setScrollView(ScrollView mScrollView) {
		this.mScrollView = mScrollView;
	}

	private ScrollView mScrollView;

	private static final String TAG = "CustomCommentBox";

	public void hideBottomLayoutIfVisible() {
		// The chooser is checked first. Whichever panel was showing is remembered for
		// showBottomLayoutWithPreviousState, and if neither is showing the remembered view is left
		// as it was.
		if (llChooseImage.isShown()) {
			mPreviousViewShowed = llChooseImage;
			llChooseImage.setVisibility(GONE);
		} else if (horizontalScrollView.isShown()) {
			mPreviousViewShowed = horizontalScrollView;
			horizontalScrollView.setVisibility(GONE);
		}
	}

	public void showBottomLayoutWithPreviousState() {
		if (mPreviousViewShowed != null) {
			mPreviousViewShowed.setVisibility(VISIBLE);
			// Clearing the remembered view makes each restore happen once, so a second call does
			// nothing until a hide stores a panel again.
			mPreviousViewShowed = null;
		}
	}

	private View mPreviousViewShowed;

	public void setBackgroundColorForCommentBox(int color) {
		llComment.setBackgroundColor(color);
	}


	public interface IOnGetData {
		public void onGetData(String comment, ArrayList<Bitmap> bitmaps);
	}

}
