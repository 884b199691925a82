/*
 * Shows a list of items in an ArrayAdapter by writing each item's toString() into the TextView
 * with id tv_country_name inside a layout the caller chooses. getItem and getView both read the
 * list handed to the constructor.
 */
package com.seldafen.idotravel.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seldafen.idotravel.R;

import java.util.List;

public class GeneralAdapter<T> extends ArrayAdapter<T> {

    private List<T> items;
    private int viewResourceId;

    public GeneralAdapter(Context context, int textViewResourceId, List<T> objects) {
        super(context, textViewResourceId, objects);
        items = objects;
        viewResourceId = textViewResourceId;
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused as is. Only when none is given is the layout inflated, with no
        // parent, from the resource id passed to the constructor.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(viewResourceId, null);
        }

        T country = items.get(position);

        // A null item, or a layout without tv_country_name, leaves the row's text untouched.
        if (country != null) {
            TextView t1 = (TextView) view.findViewById(R.id.tv_country_name);
            if (t1 != null) {
                t1.setText(country.toString());
            }
        }

        return view;
    }
}
