package com.seldafen.idotravel.components.RecycleListView.Common;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Adapter for lists whose items are grouped under headers. Adjacent items with equal header ids
 * form one section, and each header is bound using the position of an item in that section.
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {
    /**
     * Get the number of items in the dataset
     *
     * @return Number of items, zero if empty
     */
    int getItemCount();

    /**
     * Return the long which represents the section this item is in
     *
     * @param position to get the header ID for
     * @return Any long which represents the section for the item at a given position
     */
    long getHeaderId(int position);

    /**
     * Create the ViewHolder for a header
     *
     * @param parent the parent view to attach to later
     * @return a ViewHolder of the header type
     */
    VH onCreateHeaderViewHolder(ViewGroup parent);

    /**
     * Bind data to the viewholder that was created in onCreateHeaderViewHolder
     *
     * @param holder the viewholder to bind data to
     * @param position the position of the list item that is requesting a header
     */
    void onBindHeaderViewHolder(VH holder, int position);
}
