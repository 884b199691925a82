/*
 * Dialog fragment that wraps the platform date picker dialog and reports the chosen date through
 * OnDateChangedListener with a 1-based month. setDate, setMinDate and setMaxDate only store values
 * that onCreateDialog applies; with no date set it opens on today. On API 16 to 20 the dialog gets
 * no date-set listener, and an OK button that reads the picker directly plus a Cancel button that
 * does nothing; on other versions onDateSet delivers the date.
 */
package com.seldafen.idotravel.gui.components;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerDialog extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {


    private int mYear, mMonth, mDay;
    private OnDateChangedListener mOnDateChangedListener;
    private long mMinDate;
    private long mMaxDate;

    public static DatePickerDialog newInstance(OnDateChangedListener listener) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.setOnDateChangedListener(listener);
        return dialog;
    }

    /**
     * Stores the month 0-based, as Calendar gives it, which is the form the platform dialog takes.
     */
    public void setDate(Calendar c) {
        mMonth = c.get(Calendar.MONTH);
        mYear = c.get(Calendar.YEAR);
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }

    public void setMaxDate(long maxDate) {
        this.mMaxDate = maxDate;
    }

    public void setMinDate(long minDate) {
        this.mMinDate = minDate;
    }

    public long getMinDate() {
        return mMinDate;
    }

    public long getMaxDate() {
        return mMaxDate;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A year of 0 means setDate was never called, so the picker opens on the current date.
        if (mYear == 0) {
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
        }
        final android.app.DatePickerDialog dialog =
                new android.app.DatePickerDialog(getActivity(), getConstructorListener(), mYear, mMonth, mDay);
        if(isAffectedVersion()) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getActivity().getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Reads the picker itself because on these versions the dialog was
                            // built without a listener; the month is shifted to 1-based, e.g.
                            // picker month 11 is reported as 12.
                            DatePicker datePicker = dialog.getDatePicker();
                            if (mOnDateChangedListener != null)
                                mOnDateChangedListener.onDateChange(datePicker, datePicker.getYear(),
                                        datePicker.getMonth() + 1, datePicker.getDayOfMonth());
                        }
                    });
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getActivity().getString(android.R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
        }
        // Millisecond bounds are passed only when set before the dialog is created; 0 means
        // unset.
        if (mMinDate != 0) dialog.getDatePicker().setMinDate(mMinDate);
        if (mMaxDate != 0) dialog.getDatePicker().setMaxDate(mMaxDate);
        // Keeps the picker's child views from taking focus.
        dialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // month + 1 turns the picker's 0-based month into the 1-based month callers receive, so
        // January arrives as 1.
        if (mOnDateChangedListener != null)
            mOnDateChangedListener.onDateChange(datePicker, year, (month + 1), day);
    }

    public void setOnDateChangedListener(OnDateChangedListener onDateChangedListener) {
        mOnDateChangedListener = onDateChangedListener;
    }

    public interface OnDateChangedListener {
        void onDateChange(DatePicker view, int year, int month, int day);
    }

    /**
     * True for API levels 16 through 20: at least JELLY_BEAN and below LOLLIPOP.
     */
    private static boolean isAffectedVersion() {
        return Build.VERSION.SDK_INT  >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT  < Build.VERSION_CODES.LOLLIPOP;
    }

    private android.app.DatePickerDialog.OnDateSetListener getConstructorListener() {
        // null on those versions so the date reaches the listener only through the custom OK
        // button, not through onDateSet.
        return isAffectedVersion() ? null : this;
    }
}
