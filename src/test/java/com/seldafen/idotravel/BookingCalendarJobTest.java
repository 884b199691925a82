/*
 * Checks that choosing another departure day on the booking calendar reloads the free-seat count.
 * The test reaches a hot deal's detail through TourDetailJobsTest's helper and opens the calendar
 * from it. It reads the seat text, taps the clickable cell ten days ahead found by dayCell, and
 * waits until that text changes. dayCell walks the calendar's views by position: month views, each
 * with a title first and rows of day cells after it.
 */
package com.seldafen.idotravel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldafen.idotravel.gui.activities.MainActivity;
import com.seldafen.idotravel.gui.fragments.BookingCalendarFragment;
import com.seldafen.idotravel.gui.fragments.TourProgramDetailFragment;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 13: another departure of the tour picked on the booking calendar.
 */
public class BookingCalendarJobTest extends JobTestBase {

    /**
     * Passes only once the seat line keeps its label but differs from the first reading; if the
     * new departure never loads, it is the idleUntil wait that fails.
     */
    @Test
    public void pickingAnotherDepartureLoadsIt() {
        MainActivity activity = startApp();
        TourProgramDetailFragment detail = TourDetailJobsTest.openFirstHotDeal(activity);
        View openCalendar = detail.getView().findViewById(R.id.tv_open_calendar);
        assertEquals(View.VISIBLE, openCalendar.getVisibility());
        openCalendar.performClick();

        BookingCalendarFragment booking = awaitShown(activity, BookingCalendarFragment.class);
        final TextView seats = (TextView) booking.getView().findViewById(R.id.tv_empty_position_number);
        // other tests in this run book seats, so the counts are compared, not fixed
        final String firstSeats = seats.getText().toString();
        assertTrue(firstSeats.startsWith("Free seats: "));

        // The Da Nang tour's next departure, ten days on, has other free seats.
        Calendar next = Calendar.getInstance();
        // Calendar.add rolls into the next month or year when needed, which is why dayCell looks
        // the month up by its title rather than assuming the current one.
        next.add(Calendar.DATE, 10);
        View day = dayCell(booking.getView().findViewById(R.id.calendar_view), next);
        assertNotNull("no day cell for " + next.getTime(), day);
        day.performClick();
        AppRunner.idleUntil(() -> seats.getText().toString().startsWith("Free seats: ")
                && !seats.getText().toString().equals(firstSeats));
    }

    /** The clickable cell of the day in the month view of the calendar that shows its month. */
    private static View dayCell(View calendar, Calendar day) {
        // The title is matched in the default locale's "MMMM yyyy" form, a full month name and a
        // four-digit year, so the calendar's titles must be formatted the same way.
        String month = new SimpleDateFormat("MMMM yyyy").format(day.getTime());
        ViewGroup list = (ViewGroup) calendar;
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup monthView = (ViewGroup) list.getChildAt(i);
            // The first child of each month view is read as its title; month views with another
            // title are skipped whole.
            if (!month.equals(((TextView) monthView.getChildAt(0)).getText().toString())) {
                continue;
            }
            // Rows start at index 1 because index 0 is that title.
            for (int r = 1; r < monthView.getChildCount(); r++) {
                ViewGroup row = (ViewGroup) monthView.getChildAt(r);
                for (int c = 0; c < row.getChildCount(); c++) {
                    TextView cell = (TextView) row.getChildAt(c);
                    // Only cells with a click listener count, and the text must equal the bare day
                    // number, so day 7 matches "7" but not "07".
                    if (cell.hasOnClickListeners()
                            && cell.getText().toString().equals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)))) {
                        return cell;
                    }
                }
            }
        }
        // Null when no month view or clickable cell matches; the caller's assertNotNull then
        // reports the date searched.
        return null;
    }
}
