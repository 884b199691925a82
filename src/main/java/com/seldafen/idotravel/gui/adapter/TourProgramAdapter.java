/*
 * Binds tour programs to list rows, reusing inflated views through a ViewHolder stored in each
 * view's tag. Each bind loads the tour photo with Picasso over a cleared background and shows a
 * day/month badge unless a saved search flag is set. It also fills in the departure place, the
 * star rating, a free-seat label with a bold count, and the price. A discount price above 0
 * becomes the shown price, with the regular price struck through beside it.
 */
package com.seldafen.idotravel.gui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.gui.models.TourInfo;
import com.seldafen.idotravel.tools.CurrencyFormatter;
import com.seldafen.idotravel.tools.DateUtis;
import com.seldafen.idotravel.tools.SavedStore;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.List;

/**
 * @see BaseAnimationAdapter
 */
public class TourProgramAdapter extends BaseAnimationAdapter<TourInfo> {

	/**
	 * Constructor
	 * 
	 * @param tourPrograms
	 *            The passed in tour programs to create adapter
	 */
	public TourProgramAdapter(List<TourInfo> tourPrograms) {
		super(tourPrograms);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View renderView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Views are inflated and looked up only for a new row; recycled rows take their holder
		// back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_tour_program, parent, false);
			holder = new ViewHolder();
			holder.mIvTourBackground = (ImageView) convertView
					.findViewById(R.id.iv_tour_background);
			holder.mTvTourName = (TextView) convertView
					.findViewById(R.id.tv_tour_name);
			holder.mTvEmptyPositionNumber = (TextView) convertView
					.findViewById(R.id.tv_empty_position_number);
			holder.mTvNewPrice = (TextView) convertView
					.findViewById(R.id.tv_new_price);
			holder.mTvOldPrice = (TextView) convertView
					.findViewById(R.id.tv_old_price);
			holder.mTvTourMonth = (TextView) convertView
					.findViewById(R.id.tv_tour_month);
			holder.mTvTourDay = (TextView) convertView
					.findViewById(R.id.tv_tour_day);
			holder.mFLTourDayMonth = (FrameLayout) convertView
					.findViewById(R.id.fl_tour_date_month);
			holder.mTvTourLocation = (TextView) convertView
					.findViewById(R.id.tv_tour_location);
			holder.mRatingTour = (RatingBar) convertView
					.findViewById(R.id.rating_tour);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TourInfo item = (TourInfo) getItem(position);
		if ((item != null)) {
			holder.mTvTourName.setText(item.getName());

			// Set icon background
			Bitmap b = Bitmap
					.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			// A fully transparent 1×1 bitmap replaces the last photo of a recycled row, so the row
			// shows nothing until Picasso finishes.
			b.eraseColor(Color.argb(0, 0, 0, 0));
			holder.mIvTourBackground.setImageBitmap(b);

			if (!TextUtils.isEmpty(item.getPhotoUrl())) {
				Picasso mPicasso = Picasso.with(parent.getContext());
				mPicasso.load(item.getPhotoUrl())
						.into(holder.mIvTourBackground);
			} else {
				// With no URL, any pending Picasso load for this ImageView is cancelled so a
				// request from the row's previous tour cannot fill it; the blank bitmap stays.
				Picasso.with(parent.getContext()).cancelRequest(holder.mIvTourBackground);
			}

			// The flag is read from SavedStore on every bind, so a change takes effect on the next
			// redraw; when it is true the date badge is hidden entirely.
			boolean isSearchMode = SavedStore.getBoolean(
					"PREFS_IS_SEARCH_DATA", false);
			if (!isSearchMode) {
				holder.mFLTourDayMonth.setVisibility(View.VISIBLE);
				if (item.getDepartureDate() != null) {
					// Only the first 10 characters are parsed, so the string must start with a
					// yyyy-MM-dd date, and any time part after it is dropped. Date.getMonth is
					// zero-based, hence the + 1: day 5 of month index 2 shows "5" and "T3".
					Date date = DateUtis.convertStringToDate(item
							.getDepartureDate().substring(0, 10),
							"yyyy-MM-dd");
					holder.mTvTourDay.setText(Integer.toString(date.getDate()));
					holder.mTvTourMonth.setText("T"
							+ Integer.toString(date.getMonth() + 1));
				} else {
					holder.mTvTourDay.setText("--");
					holder.mTvTourMonth.setText("--");
				}

			} else {
				holder.mFLTourDayMonth.setVisibility(View.GONE);
			}
			holder.mTvTourLocation.setText(item.getDepartureName());

			// The rating count goes straight to the RatingBar as its star value.
			holder.mRatingTour.setRating(item.getRatingCount());
			Context context = parent.getContext();
			String emptySeatNumberText = String.format(context
					.getString(R.string.tour_program_empty_seat_number), Integer
					.toString(item.getNumberOfFreeSeat()));
			SpannableString ss1 = new SpannableString(emptySeatNumberText);
			// Bold starts one character before the last occurrence of the seat number and runs to
			// the end. In "Seats: 12" the number is at index 7, so bold starts at 6 and covers the
			// space. The number must not open the string, or the start becomes -1.
			ss1.setSpan(
					new StyleSpan(Typeface.BOLD),
					emptySeatNumberText.lastIndexOf(String.valueOf(item
							.getNumberOfFreeSeat())) - 1,
					emptySeatNumberText.length(), 0);
			holder.mTvEmptyPositionNumber.setText(ss1);

			// Both branches set a text appearance so a recycled row drops the other branch's
			// style, and INVISIBLE keeps the old-price slot's space, unlike GONE.
			if (item.getDiscountPrice() <= 0) {
				holder.mTvNewPrice.setTextAppearance(context,
						R.style.TextViewListItemPriceNormal);
				holder.mTvNewPrice.setText(CurrencyFormatter
						.convertIntToStringWithComma(item.getPrice())
						+ " "
						+ item.getCurrency().getSymbol());
				holder.mTvOldPrice.setVisibility(View.INVISIBLE);
			} else {
				holder.mTvNewPrice.setTextAppearance(context,
						R.style.TextViewListItemPriceNew);
				holder.mTvOldPrice.setTextAppearance(context,
						R.style.TextViewListItemPriceOld);
				holder.mTvOldPrice.setVisibility(View.VISIBLE);
				holder.mTvNewPrice.setText(CurrencyFormatter
						.convertIntToStringWithComma(item.getDiscountPrice())
						+ " "
						+ item.getCurrency().getSymbol());
				SpannableString oldPriceSpanText = new SpannableString(
						CurrencyFormatter.convertIntToStringWithComma(item
								.getPrice())
								+ " " + item.getCurrency().getSymbol());
				// The strike covers the whole old-price text, number and currency symbol together.
				oldPriceSpanText.setSpan(new StrikethroughSpan(), 0,
						oldPriceSpanText.length(), 0);
				holder.mTvOldPrice.setText(oldPriceSpanText);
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
		public ImageView mIvTourBackground;
		public TextView mTvTourName;
		public TextView mTvEmptyPositionNumber;
		public TextView mTvNewPrice;
		public TextView mTvOldPrice;
		public TextView mTvTourMonth;
		public TextView mTvTourDay;
		public TextView mTvTourLocation;
		public FrameLayout mFLTourDayMonth;
		public RatingBar mRatingTour;
	}

}
