/*
 * Keeps the date text view of a sticky header row, found once when the holder is built, so binding
 * code can set the date directly.
 */
package com.seldafen.idotravel.components.RecycleListView.Holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.seldafen.android_libs.wigets.FontableTextView;
import com.seldafen.idotravel.R;

public class HeaderViewHolder extends RecyclerView.ViewHolder {
    public FontableTextView ftvDate;
    public HeaderViewHolder(View itemView) {
        super(itemView);
        ftvDate = (FontableTextView) itemView.findViewById(R.id.tv_header_tour_itinerary_date);
    }
}
