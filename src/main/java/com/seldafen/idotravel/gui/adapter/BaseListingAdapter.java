/*
 * Holds the items behind a list view and calls notifyDataSetChanged after every mutation so the
 * attached view redraws; subclasses supply getView and getItemId.
 */
package com.seldafen.idotravel.gui.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base implementation of adapter for list view
 * 
 */
public abstract class BaseListingAdapter<T> extends BaseAdapter {
	protected List<T> mList;

	public BaseListingAdapter(List<T> list) {
		// A null argument becomes an empty list, so mList is never null after construction.
		this.mList = (list == null) ? new ArrayList<T>() : list;
	}

	public List<T> getList() {
		return mList;
	}

	@Override
	public int getCount() {
		if (mList == null)
			return 0;
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@SuppressWarnings("rawtypes")
	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	@SuppressWarnings("rawtypes")
	public void addListItems(List<T> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@SuppressWarnings("rawtypes")
	public void setListItems(List<T> list) {
		// Copying first lets a caller pass the adapter's own list; clearing mList before addAll
		// would otherwise empty that argument too.
		List<T> items = new ArrayList<T>(list);
		mList.clear();
		mList.addAll(items);
		notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	public void replaceItemByPosition(int pos, T object) {
		this.mList.set(pos, object);
		notifyDataSetChanged();
	}
}
