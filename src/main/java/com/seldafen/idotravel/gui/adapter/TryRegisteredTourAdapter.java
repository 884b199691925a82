/*
 * Renders a mixed list in which TourInfo items become header rows and TourRegistrationInfo items
 * become swipeable child rows beneath them. Each row's layout is chosen by item type, and recycled
 * views are reused through holders kept in the view tag. Header rows show price, name and a status
 * colour swatch. Child rows describe passenger counts, total, status and creation day and month. A
 * child row can be swiped open to reveal a cancel button only for certain status ids; otherwise
 * swiping is off. Every tap, cancel and open is forwarded to the BackViewCallBack given at
 * construction.
 */
package com.seldafen.idotravel.gui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.seldafen.android_libs.wigets.FontableTextView;
import com.seldafen.idotravel.R;
import com.seldafen.idotravel.gui.models.TourInfo;
import com.seldafen.idotravel.gui.models.TourRegistrationInfo;
import com.seldafen.idotravel.tools.CurrencyFormatter;
import com.seldafen.idotravel.tools.DateUtis;
import com.seldafen.idotravel.tools.Logger;

import java.util.Calendar;
import java.util.List;

public class TryRegisteredTourAdapter extends BaseAnimationAdapter<Object> {

	public static final String TAG = TryRegisteredTourAdapter.class.getSimpleName();
	private Context mContext;
	private BackViewCallBack mBackViewCallBack;
	private String mCurrencySymbol = null;

	public TryRegisteredTourAdapter(List<Object> items, Context context,
			BackViewCallBack backViewCallBack) {
		super(items);
		this.mContext = context;
		this.mBackViewCallBack = backViewCallBack;
	}

	@Override
	public int getItemViewType(int position) {
		// Any item that is not a TourInfo gets type 1 and is cast to TourRegistrationInfo in
		// renderView, so the list must hold only these two classes.
		return getItem(position) instanceof TourInfo ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the two values getItemViewType returns, so a recycled view is only handed back
		// for rows of the same layout.
		return 2;
	}
	
	@Override
	public long getItemId(int position) {
		// Ids are only as distinct and stable as the items' hashCode values.
		return getItem(position).hashCode();
	}

	@Override
	public View renderView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		ViewHolderHeader holderHeader = null;
		ViewHolderChild holderChild = null;
		final Object object = getItem(position);
		final int type = getItemViewType(position);

		switch (type) {
		case 0:
			final TourInfo tourInfo = (TourInfo) object;
			if (convertView == null) {
				holderHeader = new ViewHolderHeader();
				// Inflated without a parent, so the layout's root layout parameters are not
				// applied.
				convertView = mInflater.inflate(R.layout.item_registered_tour_header, null);
				holderHeader.tvTourName = (FontableTextView) convertView.findViewById(R.id.tv_tour_name);
				holderHeader.ivStatusIcon = (ImageView) convertView.findViewById(R.id.iv_status_icon);
				holderHeader.tvStatus = (FontableTextView) convertView.findViewById(R.id.tv_status);
				holderHeader.tvTourPrice = (FontableTextView) convertView.findViewById(R.id.tv_tour_price);
				holderHeader.llnLayout = (LinearLayout) convertView.findViewById(R.id.view_front);
				convertView.setTag(holderHeader);
			}
			// Read back for both fresh and recycled views; a recycled type 0 view always carries a
			// ViewHolderHeader because view types keep layouts apart.
			holderHeader = (ViewHolderHeader) convertView.getTag();
			if (tourInfo != null) {
				// mCurrencySymbol is a field. A tour without a currency shows no symbol.
				if(tourInfo.getCurrency() != null){
					mCurrencySymbol = tourInfo.getCurrency().getSymbol();	
				} else {
					mCurrencySymbol = "";
				}
				// A nonzero discount price replaces the regular price; with discount 0 and price
				// 1500000, the formatted 1500000 is shown, then a space and the symbol.
				if(tourInfo.getDiscountPrice() != 0){
					holderHeader.tvTourPrice.setText(CurrencyFormatter.convertIntToStringWithComma(tourInfo.getDiscountPrice())+" "+ mCurrencySymbol);															
				}else {
					holderHeader.tvTourPrice.setText(CurrencyFormatter.convertIntToStringWithComma(tourInfo.getPrice()) +" "+ mCurrencySymbol);	
				}												
				holderHeader.tvTourName.setText(tourInfo.getName());
				// The swatch is only redrawn when a colour code exists, so a recycled view without
				// one keeps its earlier bitmap; Color.parseColor throws IllegalArgumentException
				// on a code it cannot parse.
				if (!TextUtils.isEmpty(tourInfo.getStatus().getColorCode())) {
					Bitmap bm = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
					bm.eraseColor(Color.parseColor(tourInfo.getStatus().getColorCode()));
					holderHeader.ivStatusIcon.setImageBitmap(bm);
				}
				holderHeader.tvStatus.setText(tourInfo.getStatus().getName());

				// The listener is replaced on every bind so the click reports this row's tourInfo
				// and not the item a recycled view showed before.
				holderHeader.llnLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mBackViewCallBack.onClickHeader(tourInfo);
					}
				});
			}
			return convertView;

		case 1:
			View rowView;
			final TourRegistrationInfo tourRegistrationInfo = (TourRegistrationInfo) getItem(position);
			if (convertView == null) {
				holderChild = new ViewHolderChild();
				rowView = mInflater.inflate(R.layout.item_registered_tour_child, null);
				holderChild.swipeLayout = (SwipeLayout) rowView.findViewById(R.id.swipe);
				holderChild.tvDay = (FontableTextView) rowView.findViewById(R.id.tv_child_day);
				holderChild.tvMonth = (FontableTextView) rowView.findViewById(R.id.tv_child_month);
				holderChild.tvAmountDesc = (FontableTextView) rowView.findViewById(R.id.tv_child_amount_description);
				holderChild.ivStatus = (ImageView) rowView.findViewById(R.id.iv_child_status_icon);
				holderChild.tvStatusDesc = (FontableTextView) rowView.findViewById(R.id.tv_child_status_description);
				holderChild.tvTotal = (FontableTextView) rowView.findViewById(R.id.tv_child_tour_price);
				holderChild.view = (View) rowView.findViewById(R.id.vDivider);
				rowView.setTag(holderChild);
			} else {
				rowView = convertView;
				holderChild = (ViewHolderChild) convertView.getTag();
			}
			if (tourRegistrationInfo != null) {
				String adultDesc;
				// The adult count is always shown, even when zero, while the children and baby
				// parts are appended only when nonzero and joined with ", "; e.g. 2 adults, 1
				// child, 0 babies gives "2 " plus the plural adult word, then ", 1 " plus the
				// single child word.
				if (tourRegistrationInfo.getAdultAmount() == 1) {
					adultDesc = mContext.getResources().getString(
							R.string.tour_registration_adult_without_capitalization_single);
				} else {
					adultDesc = mContext.getResources().getString(
							R.string.tour_registration_adult_without_capitalization_multiple);
				}
				adultDesc = tourRegistrationInfo.getAdultAmount() + " " + adultDesc;

				if (tourRegistrationInfo.getChildrenAmount() != 0) {

					String childrenDesc;
					if (tourRegistrationInfo.getChildrenAmount() == 1) {
						childrenDesc = mContext.getResources().getString(
								R.string.tour_registration_children_single);
					} else {
						childrenDesc = mContext.getResources().getString(
								R.string.tour_registration_children_multiple);
					}
					childrenDesc = tourRegistrationInfo.getChildrenAmount() + " " + childrenDesc;

					adultDesc = adultDesc + ", " + childrenDesc;
				}

				if (tourRegistrationInfo.getBabyAmount() != 0) {
					String babyDesc;
					if (tourRegistrationInfo.getBabyAmount() == 1) {
						babyDesc = mContext.getResources().getString(R.string.tour_registration_baby_single);
					} else {
						babyDesc = mContext.getResources().getString(R.string.tour_registration_baby_multiple);
					}
					babyDesc = tourRegistrationInfo.getBabyAmount() + " " + babyDesc;

					adultDesc = adultDesc + ", " + babyDesc;
				}
				holderChild.tvAmountDesc.setText(adultDesc);

				// The double total is formatted with commas and followed by the registration's own
				// currency symbol.
				holderChild.tvTotal.setText(CurrencyFormatter.convertDoubleToStringWithComma(tourRegistrationInfo.getTotal()) + " " 
						+ tourRegistrationInfo.getCurrency().getSymbol());
				holderChild.tvStatusDesc.setText(tourRegistrationInfo.getStatus().getName());
				if (!TextUtils.isEmpty(tourRegistrationInfo.getStatus().getColorCode())) {
					Bitmap bm = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
					bm.eraseColor(Color.parseColor(tourRegistrationInfo.getStatus().getColorCode()));
					holderChild.ivStatus.setImageBitmap(bm);
				}
				// Only the first 10 characters of createdAt are parsed as yyyy-MM-dd, so any time
				// part is dropped, and a shorter string makes substring throw. Calendar.MONTH is
				// zero-based, so a March date gives 2 and the month text shows 3.
				Calendar calendar = DateUtis.convertStringToCalendar(tourRegistrationInfo.getCreatedAt().substring(0, 10), "yyyy-MM-dd");
				holderChild.tvDay.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
				holderChild.tvMonth.setText(mContext.getResources().getString(R.string.registered_tour_month) + String.valueOf((calendar.get(Calendar.MONTH) + 1)));

				// The divider is hidden on the last row and before a header, so it only separates
				// children of one tour; the position test runs first, so getItem is never asked
				// for position + 1 past the end.
				if (position == getCount() - 1 || getItem(position + 1) instanceof TourInfo) {
					holderChild.view.setVisibility(View.GONE);
				} else {
					holderChild.view.setVisibility(View.VISIBLE);
				}

				holderChild.swipeLayout.clearViewBoundCache();
				// Swiping to cancel is enabled only when the tour status id is 2 or 9 and the
				// registration status id is 1, 3, 11 or 12; e.g. tour 2 with status 3 can be
				// swiped, tour 2 with status 4 cannot.
				if (((tourRegistrationInfo.getTourStatusId() == 2) || (tourRegistrationInfo.getTourStatusId() == 9)) 
						&& ((tourRegistrationInfo.getStatus().getStatusId() == 1) || (tourRegistrationInfo.getStatus().getStatusId() == 3)
								|| (tourRegistrationInfo.getStatus().getStatusId() == 11) || (tourRegistrationInfo.getStatus().getStatusId() == 12))) {
					//can cancel or edit
					holderChild.swipeLayout.setTag(position);
					holderChild.swipeLayout.findViewById(R.id.bv_cancel).setVisibility(View.VISIBLE);
					holderChild.swipeLayout.setClickToClose(true);
					holderChild.swipeLayout.setSwipeEnabled(true);
					holderChild.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holderChild.swipeLayout.findViewById(R.id.back_view_right));

					// A final copy so the anonymous listener can capture this bind's holder.
					final ViewHolderChild cancelHolder = holderChild;
					holderChild.swipeLayout.findViewById(R.id.bv_cancel).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mBackViewCallBack.onCancel(cancelHolder.swipeLayout, tourRegistrationInfo);
						}
					});

					holderChild.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The last argument is false here and true in the non-swipeable
							// branch, telling the callback which state the tapped row was in.
							mBackViewCallBack.onClickFrontView(tourRegistrationInfo.getTourRegistrationId(), tourRegistrationInfo.getTourStatusId(),
									tourRegistrationInfo.getStatus().getStatusId(), false);
						}
					});

					// The listener from an earlier bind is removed first, so a recycled row never
					// piles up listeners and onOpen fires the callback once per open.
					if (holderChild.swipeListener != null) {
						holderChild.swipeLayout.removeSwipeListener(holderChild.swipeListener);
					}
					holderChild.swipeListener = new SwipeLayout.SwipeListener() {

						@Override
						public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
						}

						@Override
						public void onStartOpen(SwipeLayout layout) {
							Logger.showLogI(TAG, "onStartOpen");
						}

						@Override
						public void onOpen(SwipeLayout layout) {
							Logger.showLogI(TAG, "onOpen");
							// Hands the fully opened layout to the callback.
							mBackViewCallBack.onSingleMode(layout);
						}

						@Override
						public void onStartClose(SwipeLayout layout) {
							Logger.showLogI(TAG, "onStartClose");
						}

						@Override
						public void onClose(SwipeLayout layout) {
							Logger.showLogI(TAG, "onClose");
						}

						@Override
						public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
						}
					};
					holderChild.swipeLayout.addSwipeListener(holderChild.swipeListener);
				}else {
					//cant cancel or edit
					holderChild.swipeLayout.findViewById(R.id.bv_cancel).setVisibility(View.GONE);
					// Swiping is turned off, and the old listener is removed and nulled so a later
					// swipeable bind does not try to remove it again.
					holderChild.swipeLayout.setSwipeEnabled(false);
					if (holderChild.swipeListener != null) {
						holderChild.swipeLayout.removeSwipeListener(holderChild.swipeListener);
						holderChild.swipeListener = null;
					}
					holderChild.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mBackViewCallBack.onClickFrontView(tourRegistrationInfo.getTourRegistrationId(), tourRegistrationInfo.getTourStatusId(),
									tourRegistrationInfo.getStatus().getStatusId(), true);
						}
					});
				}
			}
			return rowView;
		default:
			// Not reached while getItemViewType returns only 0 or 1.
			return null;
		}
	}

	public static class ViewHolderHeader {
		TextView tvTourName;
		TextView tvStatus;
		TextView tvTourPrice;
		ImageView ivStatusIcon;
		LinearLayout llnLayout;
	}

	public static class ViewHolderChild {
		SwipeLayout swipeLayout;
		TextView tvDay;
		TextView tvMonth;
		TextView tvAmountDesc;
		ImageView ivStatus;
		TextView tvStatusDesc;
		TextView tvTotal;
		View view;
		TextView btBackView;
		SwipeLayout.SwipeListener swipeListener;
	}

	/**
	 * Receives every user action from the rows; the adapter keeps one instance for its whole life.
	 */
	public interface BackViewCallBack {

		public void onCancel(SwipeLayout layout, TourRegistrationInfo tourRegistrationInfo);

		public void onClickAvatarAgent(TourInfo tourInfo);

		public void onClickFrontView(long tourId, int tourStatusId, int statusId, boolean isFinish);

		public void onClickHeader(TourInfo tourInfo);

		public void onSingleMode(SwipeLayout layout);
	}
}
