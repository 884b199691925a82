/*
 * Items are kept in an internal list that getItem and getItemCount read. addAll appends to that
 * list and refreshes every row with notifyDataSetChanged. Subclasses supply view creation and
 * binding.
 */
package com.seldafen.idotravel.components.RecycleListView.Common;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items; subclasses create and bind the views.
 */
public abstract class RecyclerArrayAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final List<T> mItems = new ArrayList<>();

    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void addAll(Collection<? extends T> items) {
        // A null collection is ignored, and no change is notified.
        if (items != null) {
            mItems.addAll(items);
            notifyDataSetChanged();
        }
    }
}
