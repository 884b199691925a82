/*
 * Turns a list of tour records into list rows, each with a photo, a name, like and comment counts
 * shown in bold, and a rating count that appears only when it is above zero. getView reuses a
 * recycled row through a ViewHolder kept in the view's plain tag, fills it from getItem, and also
 * attaches the record under a separate tag key. Row clicks go to a listener together with the
 * position the row was bound at.
 */
package com.seldafen.idotravel.gui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.gui.activities.MainApplication;
import com.seldafen.idotravel.gui.models.TourInfo;
import com.seldafen.idotravel.listener.OnItemClickListener;
import com.seldafen.idotravel.tools.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MemberTourListingAdapter extends BaseAdapter {

	private List<TourInfo> mTourListInfos;
	private OnItemClickListener mOnItemClickListener;

	public MemberTourListingAdapter(List<TourInfo> tourListInfos) {
		mTourListInfos = tourListInfos;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows; getItem itself does not check
		// for null.
		return mTourListInfos == null ? 0 : mTourListInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mTourListInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the record's hashCode, so two different records that share a hash code get the
		// same id.
		return getItem(position).hashCode();
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		Context context = MainApplication.getMainApplication().getApplicationContext();
                 
		ViewHolder viewHolder;
		// Only a newly inflated row looks up its child views. A recycled row reads them back from
		// the tag set in this branch.
		if(view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_member_tour_listing, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.mIvPhoto = (ImageView) view.findViewById(R.id.iv_tour_avatar);
			viewHolder.mTvTourName = (TextView) view.findViewById(R.id.tv_tour_name);
			viewHolder.mTvLikeCount = (TextView) view.findViewById(R.id.tv_like_count);
			viewHolder.mTvCommentCount = (TextView) view.findViewById(R.id.tv_comment_count);
			viewHolder.mTvRating = (TextView) view.findViewById(R.id.tv_rating);
			view.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		final TourInfo tourInfo = (TourInfo) getItem(position);
		if(tourInfo != null) {
			// The keyed tag attaches the record without replacing the ViewHolder held in the plain
			// tag.
			view.setTag(R.integer.key_info, tourInfo);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time rather than bind time, so one set after
					// binding still receives clicks.
					if(mOnItemClickListener != null) {
						mOnItemClickListener.onItemClicked(v, position);
					}
				}
			});

			// clear any previous image with a transparent placeholder
			Bitmap blankBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			// Resetting the image first keeps a recycled row from showing the previous tour's
			// picture while the new one loads.
			blankBitmap.eraseColor(Color.argb(0, 0, 0, 0));
			viewHolder.mIvPhoto.setImageBitmap(blankBitmap);
			if(!TextUtils.isEmpty(tourInfo.getPhotoUrl())) {
				ImageLoader.getInstance().displayImage(tourInfo.getPhotoUrl(), viewHolder.mIvPhoto);
			} else {
				// With no URL, any load still pending for this reused ImageView is cancelled, so
				// an earlier tour's image cannot arrive late.
				ImageLoader.getInstance().cancelDisplayTask(viewHolder.mIvPhoto);
			}

			viewHolder.mTvTourName.setText(tourInfo.getName());
			
			String likeCountText = CommonUtils.formatNumberWithK(tourInfo.getLikeCount());
			String likeCountContent = String.format(context.getString(R.string.event_listing_like_count), likeCountText);
			SpannableString likeCountSpannable = new SpannableString(likeCountContent);
			// The bold span starts one character before the last occurrence of the count text and
			// runs to the end. For example, with content "Like 5" and count text "5", lastIndexOf
			// gives 5, so the span covers indexes 4 to 6: the space and "5".
			likeCountSpannable.setSpan(new StyleSpan(Typeface.BOLD), likeCountContent.lastIndexOf(likeCountText) - 1, likeCountContent.length(), 0);
			viewHolder.mTvLikeCount.setText(likeCountSpannable);
			
			String commentCountText = CommonUtils.formatNumberWithK(tourInfo.getCommentCount());
			String commentContent = String.format(context.getString(R.string.event_listing_comment_count), commentCountText);
			SpannableString commentCountSpannable = new SpannableString(commentContent);
			commentCountSpannable.setSpan(new StyleSpan(Typeface.BOLD), commentContent.lastIndexOf(commentCountText) - 1, commentContent.length(), 0);
			viewHolder.mTvCommentCount.setText(commentCountSpannable);

			// A count of zero or less uses INVISIBLE rather than GONE, so the view keeps its space
			// in the row layout.
			if(tourInfo.getRatingCount() > 0) {
				viewHolder.mTvRating.setVisibility(View.VISIBLE);
				viewHolder.mTvRating.setText(String.valueOf(tourInfo.getRatingCount()));
			}
			else {
				viewHolder.mTvRating.setVisibility(View.INVISIBLE);
			}

		}
		return view;
	}

	/**
	 * Holds the child views looked up once per inflated row, so rebinding skips findViewById.
	 */
	class ViewHolder {
		public ImageView mIvPhoto;
		public TextView mTvTourName;
		public TextView mTvLikeCount;
		public TextView mTvCommentCount;
		public TextView mTvRating;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

}
