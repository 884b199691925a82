/*
 * Renders Discount items for a BaseAnimationAdapter list and caches child views in a ViewHolder
 * stored in the row's tag. Rows whose DiscountExchange has gift type id 13 show the price with its
 * currency symbol, a minimum tour price line and an expiry date. Other rows hide those two price
 * views and show the exchange date instead. The shared fields are reset before the branch, so a
 * recycled row never keeps text from the other kind of row.
 */
package com.seldafen.idotravel.gui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldafen.android_libs.wigets.FontableTextView;
import com.seldafen.idotravel.R;
import com.seldafen.idotravel.gui.models.Discount;
import com.seldafen.idotravel.tools.CurrencyFormatter;
import com.seldafen.idotravel.tools.DateUtis;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DiscountAdapter extends BaseAnimationAdapter<Discount> {

    public DiscountAdapter(List<Discount> discounts) {
        super(discounts);
    }


    @Override
    public View renderView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discount, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.mVFirstItem = convertView.findViewById(R.id.v_first_item);
            viewHolder.mIvThumbnail = (ImageView) convertView.findViewById(R.id.iv_thumbnail);
            viewHolder.mTvDiscountName = (FontableTextView) convertView.findViewById(R.id.tv_discount_name);
            viewHolder.mTvDiscountValue = (FontableTextView) convertView.findViewById(R.id.tv_discount_value);
            viewHolder.mTvExchangedDate = (FontableTextView) convertView.findViewById(R.id.tv_exchanged_date);
            viewHolder.mTvExchangedStatus = (FontableTextView) convertView.findViewById(R.id.tv_exchcanged_gift_status);
            viewHolder.mTvMinTourPrice = (FontableTextView) convertView.findViewById(R.id.tv_min_tour_price);
            viewHolder.mTvExchangeDateLabel = (FontableTextView) convertView.findViewById(R.id.tv_exchanged_date_label);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Discount discount = getItem(position);
        // The leading spacer view is shown only on the first row.
        if (position != 0) {
            viewHolder.mVFirstItem.setVisibility(View.GONE);
        } else {
            viewHolder.mVFirstItem.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(discount.getDiscountExchange().getName())) {
            viewHolder.mTvDiscountName.setText(discount.getDiscountExchange().getName());
        } else {
            // A literal "Voucher" is shown when the exchange has no name.
            viewHolder.mTvDiscountName.setText("Voucher");
        }

        // The status text is cleared first, then filled only when both the status and its name are
        // present.
        viewHolder.mTvExchangedStatus.setText("");
        if (discount.getStatus() != null) {
            if (!TextUtils.isEmpty(discount.getStatus().getName())) {
                viewHolder.mTvExchangedStatus.setText(discount.getStatus().getName());
            }
        }

        // Visibility and text are reset here because the two branches below change different
        // views.
        viewHolder.mTvMinTourPrice.setVisibility(View.VISIBLE);
        viewHolder.mTvDiscountValue.setVisibility(View.VISIBLE);
        viewHolder.mTvDiscountValue.setText("");
        viewHolder.mTvMinTourPrice.setText("");

        // The branch depends only on gift type id 13. That value decides which date is shown and
        // whether the price views are used.
        if (discount.getDiscountExchange().getGiftTypeId() == 13) {
            viewHolder.mTvMinTourPrice.setVisibility(View.VISIBLE);
            if (discount.getDiscountExchange() != null) {
                if (discount.getDiscountExchange().getCurrency() != null) {
                    // The value text is the comma-formatted price, a space and the currency
                    // symbol. It stays empty when there is no currency.
                    viewHolder.mTvDiscountValue.setText(CurrencyFormatter.convertIntToStringWithComma(discount
                            .getDiscountExchange().getPrice()) + " " + discount.getDiscountExchange().getCurrency().getSymbol());
                }
            }

            // The same date view serves both branches, so its label switches between the
            // expiry-date and exchanged-date strings.
            viewHolder.mTvExchangeDateLabel.setText(convertView.getContext().getString(R.string.utility_promotion_exprired_date));
            viewHolder.mTvExchangedDate.setText(DateUtis.convertFullTimeOffsetToShowString(discount.getDiscountExchange().getExpiredDate()));

            if (discount.getDiscountExchange() != null && discount.getDiscountExchange().getCurrency() != null) {
                // The text is the minimum-price label, a space, the comma-formatted minimum tour
                // price, a space and the currency symbol.
                viewHolder.mTvMinTourPrice.setText(convertView.getContext().getString(R.string.utility_promotion_minimun_price_text) + " " + CurrencyFormatter.convertIntToStringWithComma(discount
                        .getDiscountExchange().getMinTourPrice()) + " " + discount.getDiscountExchange().getCurrency().getSymbol());
            }

        } else {
            // INVISIBLE rather than GONE keeps the space these views take, so the row layout does
            // not shift between the two kinds of row.
            viewHolder.mTvMinTourPrice.setVisibility(View.INVISIBLE);
            viewHolder.mTvDiscountValue.setVisibility(View.INVISIBLE);
            viewHolder.mTvExchangeDateLabel.setText(convertView.getContext().getString(R.string.utility_promotion_exchanged_date));
            viewHolder.mTvExchangedDate.setText(DateUtis.convertFullTimeOffsetToShowString(discount.getExchangedDate()));
        }

        if (!TextUtils.isEmpty(discount.getDiscountExchange().getPhotoUrl())) {

            ImageLoader.getInstance().displayImage(discount.getDiscountExchange().getPhotoUrl(), viewHolder.mIvThumbnail);
        } else {
            // The pending load is cancelled so it cannot overwrite the launcher-icon placeholder
            // set next.
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.mIvThumbnail);
            viewHolder.mIvThumbnail.setImageResource(R.mipmap.ic_launcher);
        }

        return convertView;
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Caches the child views so they are looked up only once per inflated row.
     */
    public static class ViewHolder {
        View mVFirstItem;
        ImageView mIvThumbnail;
        TextView mTvDiscountName;
        TextView mTvDiscountValue;
        TextView mTvExchangedDate;
        TextView mTvExchangedStatus;
        TextView mTvMinTourPrice;
        TextView mTvExchangeDateLabel;
    }
}
