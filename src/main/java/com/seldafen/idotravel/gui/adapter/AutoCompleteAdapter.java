package com.seldafen.idotravel.gui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.List;

/**
 * Suggestion adapter for an AutoCompleteTextView whose items come from a remote search. Subclasses
 * run the search (getRespondData, on a worker thread) and say what each row shows and its id.
 * The resource must be a TextView layout.
 */
public abstract class AutoCompleteAdapter<T> extends ArrayAdapter<T> implements Filterable {

    protected Context _context;

    public AutoCompleteAdapter(Context context, int resource) {
        super(context, resource);
        _context = context;
    }

    /**
     * Text shown for the item at the position.
     */
    public abstract String getValueData(int position);

    public abstract int getIdData(int position);

    /**
     * Searches for the typed value. Returns {Boolean success, List of T}.
     */
    public abstract Object[] getRespondData(String value);

    /**
     * Called on the main thread after new suggestions are shown.
     */
    public abstract void onDataComplete();

    @Override
    public long getItemId(int position) {
        return getIdData(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getValueData(position));
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if (constraint != null) {
                    Object[] data = getRespondData(constraint.toString());
                    if (data != null && Boolean.TRUE.equals(data[0])) {
                        results.values = data[1];
                        results.count = ((List<?>) data[1]).size();
                    }
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Without a successful search the previous suggestions stay.
                if (results.values != null) {
                    clear();
                    addAll((List<T>) results.values);
                    notifyDataSetChanged();
                    onDataComplete();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                int position = getPosition((T) resultValue);
                return position >= 0 ? getValueData(position) : super.convertResultToString(resultValue);
            }
        };
    }
}
