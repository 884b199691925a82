/*
 * Generates a run of calendar days starting today and binds each to a date cell, grouping the
 * cells under sticky month headers keyed by month number. createData returns the day list, and
 * getItem from the base array adapter serves both day cells and headers. The selected date is kept
 * in the static SelectedDate string in d/M/yyyy form. Binding compares each cell against that
 * string, and a tap rewrites it, hides the previous indicator and requests a full rebind.
 * curentHodlder, FirstHolder and currentPosition record which holder and position currently show
 * the indicator.
 */
package com.seldafen.idotravel.components.calendar;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.components.RecycleListView.Common.RecyclerArrayAdapter;
import com.seldafen.idotravel.components.RecycleListView.Common.StickyRecyclerHeadersAdapter;
import com.seldafen.idotravel.gui.activities.MainApplication;
import com.seldafen.idotravel.gui.components.CalendarLayout;
import com.seldafen.idotravel.tools.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CalendarArrayHeaderAdapter extends RecyclerArrayAdapter<CalendarEntity, DateViewHolder> implements StickyRecyclerHeadersAdapter<MonthViewHolder> {

    /**
     * Holder last bound or tapped for the selected date; the tap handler hides its indicator
     * before showing the new one.
     */
    private DateViewHolder curentHodlder;
    /**
     * Stays -1 until a cell matching SelectedDate is bound or a cell is tapped; FirstHolder is
     * only captured while this is 0.
     */
    public int currentPosition = -1;
    private int selectedItem =-1;
    public boolean HasSelected = false;
    /**
     * First holder bound while currentPosition is 0, kept so that a tap on another cell can hide
     * that cell's indicator.
     */
    public DateViewHolder FirstHolder = null;
    /**
     * Day counts per month, indexed 0-11; createData raises February to 29 for years divisible by
     * 4.
     */
    private final int[] listNumDayOfMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    private List<String> listThang;
    private List<String> listThu = new ArrayList<>();
    private ArrayList<CalendarEntity> listCalendar = new ArrayList<>();
    private CalendarLayout.OnCalendarPickListener mClickListener;
    /**
     * Static, so every adapter instance shares one selection; the format is day/month/year without
     * zero padding, e.g. day 5 of month 3 gives 5/3/ then the year, matching ItemDate in
     * onBindViewHolder.
     */
    private static String SelectedDate="";
    /**
     * Set through setChoiceIndicatorVisibility; a matching cell shows its indicator only when this
     * is true.
     */
    private boolean mShouldShowChoiceIndicator;

    /**
     * Loads weekday and month names from app resources; listThu indexes must line up with the
     * zero-based weekday createData derives, and listThang needs entries for months 0-11.
     */
    public CalendarArrayHeaderAdapter() {
        listThu = Arrays.asList(MainApplication.getMainApplication().getResources().getStringArray(R.array.day_of_week));
        listThang = new ArrayList<>();
        listThang = Arrays.asList(MainApplication.getMainApplication().getResources().getStringArray(R.array.month_of_year));
    }

    @Override
    public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_calendar, parent, false);
        return new DateViewHolder(view){

        };
    }
    public void setOnCalendarPickListener(CalendarLayout.OnCalendarPickListener listener){
        mClickListener= listener;
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        System.out.println("---------onAttachedToRecyclerView-----");
    }

    @Override
    public void onViewRecycled(DateViewHolder holder) {
        super.onViewRecycled(holder);
        System.out.println("---------onViewRecycled-----");
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        System.out.println("---------onDetachedFromRecyclerView-----");
    }

    // Builds one entry per day starting today; the counter advances only when a month ends.
    public ArrayList<CalendarEntity> createData(){
        CalendarEntity calendar;
        // The DateUtils values come back as strings; subtracting 1 turns the month and weekday
        // into zero-based indexes into listNumDayOfMonth, listThang and listThu.
        int currentDayOfMonth=Integer.parseInt(DateUtils.getCurrentDayOfMonth());
        int currentMonth=Integer.parseInt(DateUtils.getCurrentMonth())-1;
        int currentYear=Integer.parseInt(DateUtils.getCurrentYear());
        int currentDayOfWeek=DateUtils.getCurrentDayOfWeek()-1;
        int CurrentDayOfMonth=currentDayOfMonth;
        System.out.println("currentDayOfWeek======"+currentDayOfWeek);
        // i counts month rollovers, not days, and the test sits at the top, so the day that makes
        // i reach 13 is still added: the rest of this month, 12 full months, then day 1 of the
        // next.
        for(int i=0; i<=12;){
            int NumDayOfMonth;
            if(currentDayOfWeek==listThu.size()){
                currentDayOfWeek=0;
            }
            if(currentMonth>=0&&currentMonth<12){
                NumDayOfMonth=listNumDayOfMonth[currentMonth];
                // Month index 1 in a year divisible by 4 gives 28 + 1 = 29 days.
                if(currentMonth==1&&currentYear%4==0){
                    NumDayOfMonth++;
                }
            }else{
                currentMonth=0;
                currentYear++;
                NumDayOfMonth=31;
            }
            // A day past the month's length rolls to day 1 of the next month, e.g. day 31 of a
            // 30-day month becomes day 1.
            if(CurrentDayOfMonth>NumDayOfMonth){
                i++;
                currentMonth++;
                CurrentDayOfMonth=1;
            }
            // Runs after the rollover, so month index 12 becomes 0 of the next year before
            // listThang.get is called.
            if(currentMonth==12){
                currentYear++;
                currentMonth=0;
            }
            calendar = new CalendarEntity();
            calendar.setDayOfMonth(CurrentDayOfMonth);
            calendar.setDayOfWeek(listThu.get(currentDayOfWeek));
            calendar.setMonth(currentMonth+1);
            calendar.setYear(currentYear);
            calendar.setMonthHeader(listThang.get(currentMonth));
            currentDayOfWeek++;
            // Appends to the listCalendar field, which is not cleared here, so each call adds
            // another full run.
            listCalendar.add(calendar);
            CurrentDayOfMonth++;
        }
        return listCalendar;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setSelectedDate(String selectedDate) {
        SelectedDate = selectedDate;
    }
    public DateViewHolder getCurentHodlder() {
        return curentHodlder;
    }

    public void setChoiceIndicatorVisibility(boolean shouldShowChoiceIndicator) {
        mShouldShowChoiceIndicator = shouldShowChoiceIndicator;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(final DateViewHolder holder, final int position) {
        if (selectedItem==position) {
            holder.itemView.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
        }
        final TextView tvThu=holder.tvThu;
        final TextView tvNgay=holder.tvNgay;
        if(FirstHolder==null&&currentPosition==0){
            FirstHolder=holder;
        }

        tvThu.setText(getItem(position).getDayOfWeek());
        tvNgay.setText(String.valueOf(getItem(position).getDayOfMonth()));
        String ItemDate=getItem(position).getDayOfMonth()+"/"+getItem(position).getMonth()+"/"+getItem(position).getYear();
        System.out.println("ItemDate=== "+ItemDate+"---CurrentDate===="+ DateUtils.getCurentDate("d/M/yyyy"));
        // A match shows the indicator only when it is enabled, and records this holder and
        // position as current.
        if(SelectedDate.equals(ItemDate)){
            holder.ivChoise.setVisibility(mShouldShowChoiceIndicator ? View.VISIBLE:View.GONE);
                if(mShouldShowChoiceIndicator){
                    holder.tvNgay.setTextColor(ContextCompat.getColor(MainApplication.getMainApplication().getApplicationContext(),R.color.calendar_header_text));
                    holder.tvThu.setTextColor(ContextCompat.getColor(MainApplication.getMainApplication().getApplicationContext(),R.color.calendar_header_text));
                }else{
                    holder.tvNgay.setTextColor(ContextCompat.getColor(MainApplication.getMainApplication().getApplicationContext(),R.color.calendar_header_text));
                    holder.tvThu.setTextColor(ContextCompat.getColor(MainApplication.getMainApplication().getApplicationContext(),R.color.calendar_header_text));
                }
            curentHodlder = holder;
            setCurrentPosition(position);
        }else{
            holder.ivChoise.setVisibility(View.GONE);
            holder.tvNgay.setTextColor(ContextCompat.getColor(MainApplication.getMainApplication().getApplicationContext(),R.color.calendar_header_text));
            holder.tvThu.setTextColor(ContextCompat.getColor(MainApplication.getMainApplication().getApplicationContext(),R.color.calendar_header_text));
        }

        holder.flCalendarItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests a full rebind, which recomputes every visible indicator from the new
                // SelectedDate; the direct visibility changes below show the result right away.
                setChoiceIndicatorVisibility(true);
                if(FirstHolder!=null&&position!=0){
                    FirstHolder.ivChoise.setVisibility(View.GONE);
                }

                if(curentHodlder!=null){
                    curentHodlder.ivChoise.setVisibility(View.GONE);
                }
                holder.ivChoise.setVisibility(View.VISIBLE);
                SelectedDate = getItem(position).getDayOfMonth() + "/" + getItem(position).getMonth() + "/" + getItem(position).getYear();
                setCurrentPosition(position);
                curentHodlder = holder;
                HasSelected = true;
                Logger.showLogD("Calendar Picker", "Ngay dang chon====" + SelectedDate);
            }
        });
    }

    @Override
    public long getHeaderId(int position) {
        // Month number 1-12, so consecutive days in the same month share a header and the id
        // changes at each month boundary.
        return getItem(position).getMonth();
    }

    @Override
    public MonthViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_header, parent, false);
        return new MonthViewHolder(view){

        };
    }

    @Override
    public void onBindHeaderViewHolder(MonthViewHolder holder, int position) {
        holder.tvMonth.setText(String.valueOf(getItem(position).getMonthHeader()));
    }
}
