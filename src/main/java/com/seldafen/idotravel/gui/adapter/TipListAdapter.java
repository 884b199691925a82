/*
 * Binds tips to list rows with alternating colours, reusing inflated rows through a ViewHolder
 * kept in each view's tag. Each bind sets the title and rating and builds like and comment labels
 * whose counts are shown in bold. It picks an avatar background and icon by comparing the tip type
 * with the numeric values of TipsFragment.TIP_TYPE, and shades the row by position parity.
 */
package com.seldafen.idotravel.gui.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.gui.activities.MainApplication;
import com.seldafen.idotravel.gui.fragments.TipsFragment;
import com.seldafen.idotravel.gui.models.TipInfo;
import com.seldafen.idotravel.tools.CommonUtils;

import java.util.List;

/**
 * @see BaseAnimationAdapter
 */
public class TipListAdapter extends BaseAnimationAdapter<TipInfo> {

	/**
	 * Constructor
	 * 
	 * @param tips
	 *            The passed in tips to create adapter
	 */
	public TipListAdapter(List<TipInfo> tips) {
		super(tips);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View renderView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Inflation and view lookups run only when no recycled view is passed; otherwise the
		// holder is read back from the tag set below.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_tip_list, parent, false);
			holder = new ViewHolder();
			holder.item_avatar = (ImageView) convertView
					.findViewById(R.id.item_avatar);
			holder.textTile = (TextView) convertView
					.findViewById(R.id.textTile);
			holder.textComment = (TextView) convertView
					.findViewById(R.id.textComment);
			holder.textLike = (TextView) convertView.findViewById(R.id.textLike);
			holder.relRootItem = (RelativeLayout) convertView
					.findViewById(R.id.relRootItem);
			holder.mTvRating = (TextView) convertView.findViewById(R.id.tv_rating);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TipInfo item = (TipInfo) getItem(position);
		// A null item leaves the recycled row showing its previous tip.
		if ((item != null)) {
			holder.textTile.setText(item.getName());
			// The rating text is set even when hidden; it only shows for counts above 0.
			holder.mTvRating.setVisibility((item.getRatingCount()>0)? View.VISIBLE: View.GONE);
			holder.mTvRating.setText(item.getRatingCount()+"");
			//like count
			String countMessages = CommonUtils.formatNumberWithK(item.getLikeCount());
			String likeInfo = String
					.format(MainApplication.getMainApplication().getString(R.string.event_listing_like_count), countMessages);
			SpannableString ss1 =  new SpannableString(likeInfo);
			// The bold span runs from one character before the last occurrence of the count to the
			// end. For "Likes 25" the count sits at index 6, so bold starts at 5 and covers the
			// space and "25". The count must not open the string, or the start becomes -1 and
			// setSpan throws.
			ss1.setSpan(new StyleSpan(Typeface.BOLD), likeInfo.lastIndexOf(countMessages)-1, likeInfo.length(), 0);
			holder.textLike.setText(ss1);

			//Comment count
			countMessages = CommonUtils.formatNumberWithK(item.getCommentCount());
			String countInfo = String
					.format(MainApplication.getMainApplication().getString(R.string.event_listing_comment_count), countMessages);
			ss1 =  new SpannableString(countInfo);
			ss1.setSpan(new StyleSpan(Typeface.BOLD), countInfo.lastIndexOf(countMessages)-1, countInfo.length(), 0);
			holder.textComment.setText(ss1);
			// The TIP_KHAC branch reuses shape_circle_tip_muasam with its own icon, and a type
			// matching none of the branches keeps whatever avatar the recycled row last had.
			if (item.getTipTypeId() == TipsFragment.TIP_TYPE.TIP_MUASAM.getNumericType()) {
				holder.item_avatar
						.setBackgroundResource(R.drawable.shape_circle_tip_muasam);
				holder.item_avatar.setImageResource(R.drawable.icon_muasam);
			} else if (item.getTipTypeId() == TipsFragment.TIP_TYPE.TIP_VISA_THUTUC.getNumericType()) {
				holder.item_avatar
						.setBackgroundResource(R.drawable.shape_circle_tip_visa_va_thutuc);
				holder.item_avatar.setImageResource(R.drawable.icon_visa);
			} else if (item.getTipTypeId() == TipsFragment.TIP_TYPE.TIP_PHUONGTIENVANCHUYEN.getNumericType()) {
				holder.item_avatar
						.setBackgroundResource(R.drawable.shape_circle_tip_phuongtienvanchuyen);
				holder.item_avatar.setImageResource(R.drawable.icon_phuongtien);
			} else if (item.getTipTypeId() == TipsFragment.TIP_TYPE.TIP_TAPQUANDIAPHUONG.getNumericType()) {
				holder.item_avatar
						.setBackgroundResource(R.drawable.shape_circle_tip_tapquandiaphuong);
				holder.item_avatar.setImageResource(R.drawable.icon_tapquan);
			} else if (item.getTipTypeId() == TipsFragment.TIP_TYPE.TIP_AMTHUCDIAPHUONG.getNumericType()) {
				holder.item_avatar
						.setBackgroundResource(R.drawable.shape_circle_tip_amthucdiaphuong);
				holder.item_avatar.setImageResource(R.drawable.icon_amthuc);
			} else if (item.getTipTypeId() == TipsFragment.TIP_TYPE.TIP_HANHLYVATRANGPHUC.getNumericType()) {
				holder.item_avatar
						.setBackgroundResource(R.drawable.shape_circle_tip_hanhlyvatrangphuc);
				holder.item_avatar.setImageResource(R.drawable.icon_hanhly);
			} else if (item.getTipTypeId() == TipsFragment.TIP_TYPE.TIP_THONGTINLIENLAC.getNumericType()) {
				holder.item_avatar
						.setBackgroundResource(R.drawable.shape_circle_tip_thongtinlienlac);
				holder.item_avatar.setImageResource(R.drawable.icon_thongtin);
			} else if (item.getTipTypeId() == TipsFragment.TIP_TYPE.TIP_KHAC.getNumericType()) {
				holder.item_avatar
						.setBackgroundResource(R.drawable.shape_circle_tip_muasam);
				holder.item_avatar.setImageResource(R.drawable.icon_khac);
			}

			// Even positions get #f3f3f3 and odd ones white, giving alternating stripes; both
			// branches set a colour so recycled rows never keep the wrong one.
			if (position % 2 == 0) {
				holder.relRootItem.setBackgroundColor(Color.parseColor("#f3f3f3"));
			} else {
				holder.relRootItem.setBackgroundColor(Color.parseColor("#ffffff"));
				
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
		public ImageView item_avatar;
		public TextView textTile;
		public TextView textComment;
		public TextView textLike;
		public RelativeLayout relRootItem;
		public TextView mTvRating;
	}

}
