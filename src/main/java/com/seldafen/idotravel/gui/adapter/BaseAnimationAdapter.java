/*
 * Wraps rows rendered by subclasses in a staggered slide-up animation for positions 0 through
 * mMaxAnimPosition, with each row taking 400 ms longer than the one above it. The animation turns
 * off once a row past that limit is requested, or shortly after the last animated row starts. It
 * stays off until setIsAnimationEnabled(true) is called.
 */
package com.seldafen.idotravel.gui.adapter;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.seldafen.idotravel.R;

import java.util.List;

public abstract class BaseAnimationAdapter<T> extends BaseListingAdapter<T> {
	private boolean mIsAnimationEnabled = true;
	private int mMaxAnimPosition;
	/**
	 * Created in the constructor, so the delayed switch-off below runs on the Looper of the thread
	 * that built the adapter.
	 */
	private Handler mHandler;

	public BaseAnimationAdapter(List list) {
		super(list);
		mHandler = new Handler();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View itemView = renderView(position, convertView, parent);
		if (position > mMaxAnimPosition) {
			mIsAnimationEnabled = false;
		}
		// Animate list view item
		if (mIsAnimationEnabled && position <= mMaxAnimPosition) {
			Animation animation = AnimationUtils.loadAnimation(
					parent.getContext(), R.anim.slide_up_item_listing);
			// Duration grows with position: with mMaxAnimPosition 3, rows 0 to 3 run 400, 800,
			// 1200 and 1600 ms.
			animation.setDuration((position + 1) * 400);
			itemView.startAnimation(animation);

			if (position == mMaxAnimPosition) {
				// Animations switch off after (max + 2) * 400 ms, 400 ms after the last row's
				// animation would end; for max 3 that is 2000 ms.
				int delayTime = mMaxAnimPosition + 2;
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mIsAnimationEnabled = false;
					}
				}, delayTime * 400);
			}
		}

		return itemView;
	}

	public abstract View renderView(int position, View convertView, ViewGroup parent);

	public boolean isAnimationEnabled() {
		return mIsAnimationEnabled;
	}

	public void setIsAnimationEnabled(boolean isAnimationEnabled) {
		this.mIsAnimationEnabled = isAnimationEnabled;
	}

	public int getMaxAnimPosition() {
		return mMaxAnimPosition;
	}

	public void setMaxAnimPosition(int maxAnimPosition) {
		this.mMaxAnimPosition = maxAnimPosition;
	}
}
