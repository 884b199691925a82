/*
 * RecyclerView adapter for a single-choice list of DiscountExchange gifts. The selection lives
 * both in mSelectedItem and in each item's selected flag. A row tap clears the previous item's
 * flag, marks the new one, rebinds every row and then notifies the listener with the position.
 * setDefaultSelectedPosition arranges a one-time simulated tap on that row 500 ms after it is
 * first bound.
 */
package com.seldafen.idotravel.gui.adapter;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.gui.components.CustomImageWithBottomText;
import com.seldafen.idotravel.gui.models.DiscountExchange;
import com.seldafen.idotravel.listener.OnItemClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DiscountGiftExchangeAdapter extends RecyclerView.Adapter<DiscountGiftExchangeAdapter.ViewHolder> {
    private List<DiscountExchange> mGifts;
    private OnItemClickListener mOnItemClickListener;

    /**
     * -1 means no default selection is pending. onBindViewHolder resets it to -1 after scheduling
     * the click, so the click fires once.
     */
    private int mDefaultSelectedPosition = -1;
    /**
     * Created with the adapter, so the delayed click runs on the thread that built the adapter.
     */
    private Handler mHandler = new Handler();

    /**
     * The current choice. It is compared with equals and kept in step with the items' selected
     * flags.
     */
    private DiscountExchange mSelectedItem;

    public DiscountGiftExchangeAdapter(List<DiscountExchange> gifts) {
        mGifts = gifts;
    }

    @Override
    public DiscountGiftExchangeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View containerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discount_gift_exchange,
                parent, false);

        return new ViewHolder(containerView);
    }

    @Override
    public void onBindViewHolder(final DiscountGiftExchangeAdapter.ViewHolder holder, final int position) {
        final DiscountExchange giftExchangeInfo = mGifts.get(position);

        if (giftExchangeInfo != null) {
            if (!TextUtils.isEmpty(giftExchangeInfo.getPhotoUrl())) {
                ImageLoader.getInstance().displayImage(giftExchangeInfo.getPhotoUrl(), holder.mCircularView);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(holder.mCircularView);
            }

            // The selection is shown only through the name view's selected state.
            if (giftExchangeInfo.isSelected()) {
                holder.mTvName.setSelected(true);
            } else {
                holder.mTvName.setSelected(false);
            }

            holder.mTvName.setText(giftExchangeInfo.getName());
            holder.mLlnDiscount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the item that is already selected skips the flag swap and refresh,
                    // but the listener below still fires.
                    if (!giftExchangeInfo.equals(mSelectedItem)) {
                        if (mSelectedItem != null) {
                            mSelectedItem.setIsSelected(false);
                        }
                        mSelectedItem = giftExchangeInfo;
                        mSelectedItem.setIsSelected(true);
                        // Rebinds all rows, so the previously selected row loses its selected
                        // state on screen.
                        notifyDataSetChanged();
                    }
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemClicked(view, position);
                }
            });

            // The default position is consumed the first time that row is bound. If it is never
            // bound, no click happens.
            if (mDefaultSelectedPosition == position) {
                mDefaultSelectedPosition = -1;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // performClick runs the same listener as a real tap, so both the selection
                        // and the callback happen.
                        holder.mLlnDiscount.performClick();
                    }
                }, 500);
            }
        }

    }

    @Override
    public int getItemCount() {
        return mGifts == null ? 0 : mGifts.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setDefaultSelectedPosition(int defaultSelectedPosition) {
        this.mDefaultSelectedPosition = defaultSelectedPosition;
    }

    public List<DiscountExchange> getGifts() {
        return mGifts;
    }

    /**
     * Replaces the list reference without notifying observers or clearing mSelectedItem.
     */
    public void setGifts(List<DiscountExchange> gifts) {
        mGifts = gifts;
    }

    public DiscountExchange getSelectedItem() {
        return mSelectedItem;
    }

    /**
     * The constructor looks up only the circle image, the name text and the clickable container.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View mContainerView;
        public View mPaddingFirstItem;
        public View mPaddingLastItem;
        public TextView mTvName;
        public CustomImageWithBottomText mGiftView;
        public LinearLayout mLlnDiscount;
        public ImageView mCircularView;

        public ViewHolder(View containerView) {
            super(containerView);
            mContainerView = containerView;
            mCircularView = (ImageView) containerView.findViewById(R.id.iv_cirle_view);
            mTvName = (TextView) containerView.findViewById(R.id.tv_name);
            mLlnDiscount = (LinearLayout) containerView.findViewById(R.id.lln_discount);
        }
    }
}
