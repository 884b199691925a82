/*
 * Binds a list of Voucher objects to a RecyclerView, one item_voucher row each, showing the
 * discount value and a formatted expiry date. onCreateViewHolder inflates the row and looks up its
 * two text views once per holder. onBindViewHolder then fills them from the voucher at the given
 * position. The list passed to the constructor is used directly for both the count and the
 * lookups, so changes to it show after the adapter is notified.
 */
package com.seldafen.idotravel.gui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.gui.models.Voucher;
import com.seldafen.idotravel.tools.CurrencyFormatter;
import com.seldafen.idotravel.tools.DateUtis;

import java.util.List;

public class VoucherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

	private Context mContext;
    private List<Voucher> lstVouchers;	
    private String itemCode;
	
	public VoucherAdapter(Context context , List<Voucher> lstVouchers){
		this.mContext = context;
		this.lstVouchers = lstVouchers;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated against the parent with attachToRoot false, so the row gets the RecyclerView's
		// layout params while RecyclerView attaches it itself.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_voucher, parent, false);
		RecyclerView.ViewHolder holder = new VoucherRecyclerViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		VoucherRecyclerViewHolder mViewHolder = (VoucherRecyclerViewHolder) holder;
        Voucher voucher = lstVouchers.get(position);
        // A positive discount price is shown first. Only when there is none is the percent used.
        // If neither is positive, the price text is cleared for this item.
        if(voucher.getDiscountPrice() > 0){
        	mViewHolder.tvVoucherPrice.setText(CurrencyFormatter.convertDoubleToStringWithComma(voucher.getDiscountPrice()));
        }else if(voucher.getDiscountPercent()>0){        	
        	// The cast truncates toward zero; e.g. a percent of 12.7 shows "12%".
        	mViewHolder.tvVoucherPrice.setText((int)voucher.getDiscountPercent()+"%");
        }else{
        	mViewHolder.tvVoucherPrice.setText("");
        }
        // The expiry string is reformatted for display by DateUtis on every bind.
        mViewHolder.tvExpiredDate.setText(DateUtis.convertFullTimeOffsetToShowStringFormat(voucher.getExpiredDate()));
	}

	@Override
	public int getItemCount() {
		return lstVouchers.size();
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/*
	 * View holder
	 */
	public static class VoucherRecyclerViewHolder extends RecyclerView.ViewHolder{
		public TextView tvVoucherPrice;
		public TextView tvExpiredDate;
		
		public VoucherRecyclerViewHolder(View itemView) {
			// Views are looked up once here and reused on each later bind of this holder.
			super(itemView);
			tvVoucherPrice =  ((TextView) itemView.findViewById(R.id.tv_voucher_price));
			tvExpiredDate = ((TextView) itemView.findViewById(R.id.tv_expired_date));
		}
	}
	
}
