/*
 * Inflates a layout that holds a circular avatar image and a role icon, and exposes both views so
 * callers can set their images. The bitmap and drawable id setters only store their values, and no
 * method here applies them to the views.
 */
package com.seldafen.idotravel.gui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seldafen.idotravel.R;

public class CustomAvatarWithRoleIcon extends RelativeLayout {

	private CircularImageView mIvAvatar;
	private ImageView mIvRole;

	private Bitmap mAvatar;
	private int mDrawableId;

	public CustomAvatarWithRoleIcon(Context context) {
		super(context);
		init(context);
	}

	public CustomAvatarWithRoleIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomAvatarWithRoleIcon(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		// The two-argument inflate attaches the layout to this view and returns this view, so the
		// lookups search the inflated children.
		View view = LayoutInflater.from(context).inflate(R.layout.custom_avatar_with_role_icon, this);
		mIvAvatar = (CircularImageView) view.findViewById(R.id.iv_avatar);
		mIvRole = (ImageView) view.findViewById(R.id.iv_role);
	}

	public CircularImageView getIvAvatar() {
		return mIvAvatar;
	}

	public ImageView getIvRole() {
		return mIvRole;
	}

	public int getmDrawableId() {
		return mDrawableId;
	}

	public void setmDrawableId(int mDrawableId) {
		this.mDrawableId = mDrawableId;
	}

	public Bitmap getmAvatar() {
		return mAvatar;
	}

	public void setmAvatar(Bitmap mAvatar) {
		this.mAvatar = mAvatar;
	}
}
