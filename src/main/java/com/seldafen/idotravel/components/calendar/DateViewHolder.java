package com.seldafen.idotravel.components.calendar;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldafen.idotravel.R;

/**
 * One day of item_calendar: weekday (tvThu), day of month (tvNgay) and the chosen mark
 * (ivChoise). flCalendarItem is the whole item, the tap target.
 */
public class DateViewHolder extends RecyclerView.ViewHolder {
    public final View flCalendarItem;
    public final TextView tvThu;
    public final TextView tvNgay;
    public final ImageView ivChoise;

    public DateViewHolder(View itemView) {
        super(itemView);
        flCalendarItem = itemView;
        tvThu = (TextView) itemView.findViewById(R.id.tvThu);
        tvNgay = (TextView) itemView.findViewById(R.id.tvNgay);
        ivChoise = (ImageView) itemView.findViewById(R.id.ivChoiceDate);
    }
}
