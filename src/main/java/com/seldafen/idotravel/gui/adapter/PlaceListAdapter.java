/*
 * Binds place items to list rows, inflating item_place_list only for new rows and caching its
 * child views in a ViewHolder stored as the view's tag. Each bind fills in the name, comment and
 * view counts and the rating. It picks an avatar icon from the attraction type and loads the photo
 * into the background with Picasso. Rows are recycled, so every bind first resets the background
 * and avatar so nothing from the row's previous item shows through.
 */
package com.seldafen.idotravel.gui.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.gui.activities.MainApplication;
import com.seldafen.idotravel.gui.models.PlaceForReview;
import com.seldafen.idotravel.tools.CommonUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PlaceListAdapter extends BaseAnimationAdapter<PlaceForReview> {

	public PlaceListAdapter(List<PlaceForReview> placeListItem) {
		super(placeListItem);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View renderView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views looked up once; later binds reuse them through the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_place_list, parent, false);
			holder = new ViewHolder();
			holder.mIvAvatar = (ImageView) convertView
					.findViewById(R.id.iv_place_avatar);
			holder.mIvBackground = (ImageView) convertView
					.findViewById(R.id.iv_place_background);
			holder.mTvName = (TextView) convertView
					.findViewById(R.id.tv_place_name);
			holder.mTvCommentNumber = (TextView) convertView
					.findViewById(R.id.tv_comment_number);
			holder.mTvViewNumber = (TextView) convertView
					.findViewById(R.id.tv_view_number);
			holder.mTvRating = (TextView) convertView
					.findViewById(R.id.tvRated);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PlaceForReview item = (PlaceForReview) getItem(position);
		// A null item leaves the recycled row exactly as its previous item left it.
		if ((item != null)) {

			String viewCount = CommonUtils.formatNumberWithK(item
					.getViewCount());
			String commentCount = CommonUtils.formatNumberWithK(item
					.getCommentCount());

			holder.mTvName.setText(item.getName());
			// Each count label is the localized prefix, a space, then the count as returned by
			// CommonUtils.formatNumberWithK.
			holder.mTvCommentNumber.setText(MainApplication.getMainApplication()
					.getString(R.string.place_details_binh_luan)
					+ " "
					+ commentCount);
			holder.mTvViewNumber.setText(MainApplication.getMainApplication()
					.getString(R.string.place_details_luot_xem)
					+ " " + viewCount);
			holder.mTvRating.setText(String.valueOf(item.getRatingCount()));
			// The rating text is written even when zero, but it is shown only for counts above 0;
			// GONE also frees its space in the layout.
			holder.mTvRating.setVisibility(
					(item.getRatingCount() > 0) ? View.VISIBLE : View.GONE);

			// Clear the background with a transparent bitmap before loading
			Bitmap b = Bitmap
					.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			b.eraseColor(Color.argb(0, 0, 0, 0));
			holder.mIvBackground.setImageBitmap(b);

			// iv_place_avatar
			holder.mIvAvatar.setBackgroundResource(0);
			holder.mIvAvatar.setImageDrawable(null);
			switch (item.getAttractionTypeId()) {
			// Only type 1 sets a background. Types 2 to 4 change only the image. Any other type
			// leaves the avatar cleared.
			case 1:
				holder.mIvAvatar
						.setBackgroundResource(R.drawable.shape_circle_plane);
				holder.mIvAvatar
						.setImageResource(R.drawable.icon_tour_itinerary_plane);
				break;
			case 2:
				holder.mIvAvatar.setImageResource(R.drawable.ic_place_list_hotel);
				break;
			case 3:
				holder.mIvAvatar.setImageResource(R.drawable.ic_place_list_restaurant);
				break;
			case 4:
				holder.mIvAvatar.setImageResource(R.drawable.ic_place_list_attraction);
				break;
			}

			// TextUtils.isEmpty treats a null URL and an empty one alike, so both take the cancel
			// branch.
			if (!TextUtils.isEmpty(item.getPhotoUrl())) {

				Picasso mPicasso = Picasso.with(parent.getContext());
				mPicasso.load(item.getPhotoUrl()).into(holder.mIvBackground);
			} else {
				// Cancelling any pending load for this ImageView keeps a request started for the
				// row's previous item from filling it with the wrong photo; the transparent bitmap
				// set above stays in place.
				Picasso.with(parent.getContext()).cancelRequest(holder.mIvBackground);
			}
		}

		return convertView;
	}

	/**
	 * Holder for each list view item Using Holder pattern to improve performace
	 * (no need to call findViewById()...)
	 * 
	 */
	public static class ViewHolder {
		public ImageView mIvAvatar;
		public ImageView mIvBackground;
		public TextView mTvName;
		public TextView mTvCommentNumber;
		public TextView mTvViewNumber;
		public TextView mTvRating;
	}

}
