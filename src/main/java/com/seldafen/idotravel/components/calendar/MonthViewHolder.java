/*
 * Looks up the month TextView once when the holder is created, so binding code can set its text
 * without repeated findViewById calls.
 */
package com.seldafen.idotravel.components.calendar;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.seldafen.idotravel.R;

/**
 * The month header of the calendar strip (calendar_header).
 */
public class MonthViewHolder extends RecyclerView.ViewHolder {
    public final TextView tvMonth;

    public MonthViewHolder(View itemView) {
        super(itemView);
        tvMonth = (TextView) itemView.findViewById(R.id.tvMonth);
    }
}
