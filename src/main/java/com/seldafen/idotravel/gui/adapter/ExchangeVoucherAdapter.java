/*
 * RecyclerView adapter that shows each Campaign's discount price and point cost in an
 * item_exchange row. The price is formatted by CurrencyFormatter, and the point count replaces the
 * "%s" marker in a string resource by plain text substitution rather than String.format. The
 * context given in the constructor both inflates rows and supplies resources.
 */
package com.seldafen.idotravel.gui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.gui.models.Campaign;
import com.seldafen.idotravel.tools.CurrencyFormatter;

import java.util.List;

public class ExchangeVoucherAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    /**
     * Must not be null, because getItemCount reads its size without a check.
     */
    private List<Campaign> lstCampaigns;

    public ExchangeVoucherAdapter(Context context,  List<Campaign> lstCampaigns) {
        mContext = context;
        this.lstCampaigns = lstCampaigns;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_exchange, parent, false);
        return new ExchangeVoucherRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder creates only
        // ExchangeVoucherRecyclerViewHolder.
        ExchangeVoucherRecyclerViewHolder neVoucherRecyclerViewHolder = (ExchangeVoucherRecyclerViewHolder) holder;

        final Campaign campaign = lstCampaigns.get(position);

        neVoucherRecyclerViewHolder.tvExchangePrice.setText(CurrencyFormatter.convertDoubleToStringWithComma(campaign.getDiscountPrice()));

        // String.replace swaps every "%s" for the point count. For example, a campaign with 500
        // points turns each "%s" in the resource text into "500".
        neVoucherRecyclerViewHolder.tvExchangePoint.setText(
                mContext.getResources().getString(R.string.voucher_exchange_point_text)
                        .replace("%s", Integer.toString(campaign.getPoint()))
        );

        neVoucherRecyclerViewHolder.llBuyExchange.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return lstCampaigns.size();
    }

    /**
     * Looks up the row's logo, price, point and button views once per inflated row.
     */
    public static class ExchangeVoucherRecyclerViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivLogo;
        public TextView tvExchangePrice;
        public TextView tvExchangePoint;
        public LinearLayout llBuyExchange;

        public ExchangeVoucherRecyclerViewHolder(View view) {
            super(view);
            ivLogo = (ImageView) view.findViewById(R.id.iv_exchange_logo);
            tvExchangePrice = (TextView) view.findViewById(R.id.tv_exchange_price);
            tvExchangePoint = (TextView) view.findViewById(R.id.tv_exchange_point);
            llBuyExchange = (LinearLayout) view.findViewById(R.id.ll_exchange_button);
        }
    }
}
