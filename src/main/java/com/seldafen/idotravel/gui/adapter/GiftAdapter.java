/*
 * Feeds a RecyclerView with gift cards: each row inflates cardview_gift_item and shows the gift's
 * name. The list given to the constructor or to setGifts is read directly for both the item count
 * and binding, so it must not be null.
 */
package com.seldafen.idotravel.gui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seldafen.android_libs.wigets.FontableTextView;
import com.seldafen.idotravel.R;
import com.seldafen.idotravel.gui.models.Gift;

import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.ViewHolder> {

    private List<Gift> mGifts;


    public GiftAdapter(List<Gift> gifts) {
        mGifts = gifts;
    }

    public List<Gift> getGifts() {
        return mGifts;
    }

    public void setGifts(List<Gift> gifts) {
        this.mGifts = gifts;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent so its layout params apply, but not attached, because
        // RecyclerView attaches the view itself.
        View promotionView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_gift_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(promotionView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Gift gift = mGifts.get(position);
        // Each bind sets only the name text. The background layout and image view found by the
        // holder keep what the layout defines.
        viewHolder.tv.setText(gift.getName());
    }

    @Override
    public int getItemCount() {
        return mGifts.size();
    }

    /**
     * Looks up the card's views once per holder, so binding does no view searches.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llnLayout;
        ImageView iv;
        FontableTextView tv;

        public ViewHolder(View v) {
            super(v);
            llnLayout = (LinearLayout) v.findViewById(R.id.lln_background);
            iv = (ImageView) v.findViewById(R.id.iv);
            tv = (FontableTextView) v.findViewById(R.id.tv);
        }
    }
}
