/*
 * Binds calendar days to item_calendar cells for an AdapterView and shows the choice indicator
 * only on the cell at mPosition; setPosition moves it and redraws.
 */
package com.seldafen.idotravel.components.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldafen.idotravel.R;

import java.util.List;

public class CalendarTourAdapter extends ArrayAdapter<CalendarEntity> {

    private LayoutInflater from;
    /**
     * Defaults to 0, so the first cell shows the indicator until setPosition is called.
     */
    private int mPosition;

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
        notifyDataSetChanged();
    }

    public CalendarTourAdapter(Context context, List<CalendarEntity> objects) {
        // Resource id 0 is passed because getView inflates its own layout instead of using the
        // base class's.
        super(context, 0, objects);
        from = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        // A new view is inflated on every call, so cells that are not selected keep the layout's
        // default indicator visibility without needing a reset.
        convertView = from.inflate(R.layout.item_calendar, parent, false);
        convertView.setTag(viewHolder);
        viewHolder.tvNgay = (TextView) convertView.findViewById(R.id.tvNgay);
        viewHolder.tvThu = (TextView) convertView.findViewById(R.id.tvThu);
        viewHolder.ivChoise = (ImageView) convertView.findViewById(R.id.ivChoiceDate);
        if (position == mPosition) {
            viewHolder.ivChoise.setVisibility(View.VISIBLE);
        }
        CalendarEntity calendar = getItem(position);
        viewHolder.tvThu.setText(calendar.getDayOfWeek());
        viewHolder.tvNgay.setText(calendar.getDayOfMonth() + "");
        return convertView;
    }

    private class ViewHolder {

        TextView tvThu;
        TextView tvNgay;
        ImageView ivChoise;
    }
}
