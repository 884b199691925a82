/*
 * Lays out surcharges in a RecyclerView as fixed-size cards sized from the screen, each showing
 * the name, the unit price and a selection overlay. setSelectedItem flips an item's selected flag
 * and redraws the rows. getListTourSurcharges returns the same list, so callers can read which
 * items are selected. The context passed in must be an Activity, because the screen size is read
 * through its window manager.
 */
package com.seldafen.idotravel.gui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.gui.models.TourSurcharge;
import com.seldafen.idotravel.tools.CurrencyFormatter;

import java.util.ArrayList;
import java.util.List;

public class SurchargeSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private int itemWidthSize;
    private int itemHeightSize;
    private List<TourSurcharge> lstSurcharge = new ArrayList<>();

    public SurchargeSelectAdapter(Context context, List<TourSurcharge> list) {
        this.mContext = context;
        this.lstSurcharge = list;

        // Two columns across the screen width, four rows down the screen height
        itemWidthSize = (int) ((GetScreenWidth((Activity) context)
                - mContext.getResources().getDimension(R.dimen.card_item_spacing) * 3) / 2f);

        // The width above and this height both subtract three spacings first: with 16 px spacing a
        // 1080 × 1920 screen gives width (1080 − 48) / 2 = 516 and height (1920 − 48) / 4 + 35 =
        // 503.
        itemHeightSize = (int) ((GetScreenHeight((Activity) context)
                - mContext.getResources().getDimension(R.dimen.card_item_spacing) * 3) / 4f) + 35;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_surcharge_selected, parent, false);
        return new SurchargeRecyclerViewHolder(v);
    }

    public static class SurchargeRecyclerViewHolder extends RecyclerView.ViewHolder {

        public TextView tvSurchargeName;
        public TextView tvSurchargePrice;
        public RelativeLayout rlSurchargeSelected;

        public SurchargeRecyclerViewHolder(View itemView) {
            super(itemView);
            tvSurchargePrice =(TextView) itemView.findViewById(R.id.tv_surcharge_price);
            tvSurchargeName = (TextView) itemView.findViewById(R.id.tv_surcharge_name);
            rlSurchargeSelected = (RelativeLayout) itemView.findViewById(R.id.rl_surcharge_selected);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SurchargeRecyclerViewHolder recyclerHolder = (SurchargeRecyclerViewHolder) holder;
        final TourSurcharge item = lstSurcharge.get(position);

        // The selection overlay is 20 px shorter than the card, e.g. 483 against 503, and both
        // layout params are rebuilt on every bind.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(itemWidthSize, itemHeightSize - 20);

        recyclerHolder.rlSurchargeSelected.setLayoutParams(param);

        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(itemWidthSize, itemHeightSize);
        recyclerHolder.itemView.setLayoutParams(param1);

        if(item != null) {
            // A missing surcharge or missing name shows as empty text rather than failing.
            String name = (item.getSurcharge() != null && item.getSurcharge().getName() != null) ? item.getSurcharge().getName() : "";
            recyclerHolder.tvSurchargeName.setText(name);
            recyclerHolder.tvSurchargePrice.setText(CurrencyFormatter.convertDoubleToStringWithComma(item.getPrice()));

            // Visibility is set in both branches so a recycled holder never keeps the previous
            // item's overlay.
            if (item.isSelected()) {
                recyclerHolder.rlSurchargeSelected.setVisibility(View.VISIBLE);
            } else {
                recyclerHolder.rlSurchargeSelected.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return lstSurcharge.size();
    }

    public void setSelectedItem(int position) {
        TourSurcharge surcharge = lstSurcharge.get(position);
        boolean isSelected = surcharge.isSelected();
        surcharge.setSelected(!isSelected);
        // A second call on the same position toggles the flag back; notifyDataSetChanged then
        // rebinds all rows so the overlay follows the new state.
        notifyDataSetChanged();
    }

    public List<TourSurcharge> getListTourSurcharges() {
        // The null branch returns a new empty list each time, which is not stored in the adapter.
        if (this.lstSurcharge != null) {
            return this.lstSurcharge;
        } else {
            return new ArrayList<>();
        }
    }

    private static int GetScreenWidth(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    private static int GetScreenHeight(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

}
