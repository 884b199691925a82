/*
 * Shows tour surcharges as list rows, each with a name, a running total, the currency symbol and
 * an add/subtract control capped at 200. When the control changes, the row writes the new count
 * into its TourSurcharge. It then passes the count, the unit price, the total currently displayed
 * and the price TextView to the listener given at construction, which is left to update the
 * display.
 */
package com.seldafen.idotravel.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.gui.activities.MainApplication;
import com.seldafen.idotravel.gui.components.CustomAddSubButton;
import com.seldafen.idotravel.gui.models.CurrencyInfo;
import com.seldafen.idotravel.gui.models.TourSurcharge;
import com.seldafen.idotravel.tools.CurrencyFormatter;

import java.util.List;

public class SurchargeAdapter extends BaseAdapter {

	private List<TourSurcharge> mTourSurcharges;
	private CurrencyInfo mCurrency;
	private OnClickSurchargeListener mOnClickSurchargeListener;

	public interface OnClickSurchargeListener {
		void onClick(int quantity, double unitPrice, double total,
                     TextView tvTourSurchargePrice);
	}

	public SurchargeAdapter(List<TourSurcharge> lstTourSurcharges,
                            CurrencyInfo currency,
                            OnClickSurchargeListener onClickSurchargeListener){
		this.mCurrency = currency;
		this.mTourSurcharges = lstTourSurcharges;
		this.mOnClickSurchargeListener = onClickSurchargeListener;

	}

	@Override
	public int getCount() {
		return mTourSurcharges.size();
	}

	@Override
	public TourSurcharge getItem(int position) {
		return mTourSurcharges.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the surcharge's own id rather than its position.
		return mTourSurcharges.get(position).getTourSurchargeId();
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		Context mContext = MainApplication.getMainApplication()
				.getApplicationContext();
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_surcharge, parent, false);
			holder = new ViewHolder();
			holder.tvSurchargeName = (TextView) convertView
					.findViewById(R.id.tv_surcharge_name);
			holder.tvSurchargePrice = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.tvSurchargeCurrency = (TextView) convertView
					.findViewById(R.id.tv_currency_type);
			holder.cusAddSubButton = (CustomAddSubButton) convertView
					.findViewById(R.id.customAddSub_surcharge);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final TourSurcharge item = getItem(position);
		if ((item != null)) {
			holder.tvSurchargeName.setText(item.getSurcharge().getName());
			// A zero quantity shows "0". Otherwise the total is quantity times unit price, e.g. 3
			// at 150.0 gives 450.0, formatted by CurrencyFormatter.convertDoubleToStringWithComma.
			if (item.getQuantity() == 0) {
				holder.tvSurchargePrice.setText("0");
			} else {
				double total = item.getQuantity() * item.getPrice();
				holder.tvSurchargePrice
						.setText(CurrencyFormatter
								.convertDoubleToStringWithComma(total));
			}

			holder.cusAddSubButton.setCount(item.getQuantity());
			holder.tvSurchargeCurrency.setText(mCurrency.getSymbol());
			holder.cusAddSubButton.setMaxValue(200);
			// A fresh listener is attached on every bind so that it captures this row's item and
			// holder, not those of the item the recycled view showed before.
			holder.cusAddSubButton
					.setOnAddSubListener(new CustomAddSubButton.OnAddSubListener() {
						@Override
						public void onClicked(int count) {
							// Strip separators from the displayed price before parsing it
							String priceString = holder.tvSurchargePrice.getText().toString();
							if(priceString != null){
								// Removing both separators turns, say, "1,500" into "1500" so
								// Double.valueOf can parse it; any other non-numeric text left
								// here makes it throw NumberFormatException.
								priceString = priceString.replace(",", "");
								priceString = priceString.replace(".", "");
							}

							// The quantity is stored before the callback so the listener sees the
							// updated model, while the total passed along is still the value
							// displayed before this click.
							item.setQuantity(count);

							mOnClickSurchargeListener.onClick(count,
									item.getPrice(),Double.valueOf(priceString),  holder.tvSurchargePrice);
						}
					});
		}

		return convertView;
	}

	public static class ViewHolder {
		public TextView tvSurchargeName;
		public TextView tvSurchargePrice;
		public TextView tvSurchargeCurrency;
		public CustomAddSubButton cusAddSubButton;

	}
}
