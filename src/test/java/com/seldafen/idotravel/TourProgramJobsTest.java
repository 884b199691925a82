/*
 * Exercises the tour-programme tab: picking a day narrows the list to the programmes departing
 * that day, and the search screen returns a filtered result list with a visible count.
 * openTourPrograms serves both tests: it leaves the search screen shown at launch, switches to the
 * programme tab and waits until the list holds more than one programme. The search test picks its
 * departure place from the place suggestions, switches the domestic toggle off and the
 * international one on, then searches. Each step waits on a visible effect before the next one
 * runs.
 */
package com.seldafen.idotravel;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seldafen.idotravel.gui.activities.MainActivity;
import com.seldafen.idotravel.gui.components.AutoSuggestionLocation;
import com.seldafen.idotravel.gui.fragments.HotDealFragment;
import com.seldafen.idotravel.gui.fragments.SearchHotDealFragment;
import com.seldafen.idotravel.gui.fragments.SearchTourFragment;
import com.seldafen.idotravel.gui.fragments.TourProgramHomeFragment;
import com.seldafen.idotravel.gui.models.TourInfo;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 10 and 11: the tour programmes of the second tab by day, and their search.
 */
public class TourProgramJobsTest extends JobTestBase {

    private TourProgramHomeFragment openTourPrograms(MainActivity activity) {
        awaitShown(activity, SearchHotDealFragment.class);
        activity.onBackPressed();
        awaitShown(activity, HotDealFragment.class);
        activity.findViewById(R.id.tv_tour_program_tab).performClick();
        final TourProgramHomeFragment programs = awaitShown(activity, TourProgramHomeFragment.class);
        // More than one entry is required, so the day test can tell the narrowing apart from the
        // unfiltered list.
        AppRunner.idleUntil(() -> programs.getAdapter().getCount() > 1);
        return programs;
    }

    @Test
    public void pickedDayListsEveryProgrammeDepartingThatDay() {
        final TourProgramHomeFragment programs = openTourPrograms(startApp());

        // Four days on only the Da Lat programme departs, which is no hot deal.
        tapItem((RecyclerView) programs.getView().findViewById(R.id.recyclerview), 4);
        // Waits for exactly one entry, not just any change, so the assertion reads the filtered
        // list.
        AppRunner.idleUntil(() -> programs.getAdapter().getCount() == 1);
        TourInfo tour = (TourInfo) programs.getAdapter().getItem(0);
        assertTrue(tour.getName(), tour.getName().startsWith("Đà Lạt"));
    }

    @Test
    public void searchForInternationalProgrammesFromHanoi() {
        MainActivity activity = startApp();
        // The second right-hand action-bar icon of the programme screen opens the search.
        openTourPrograms(activity).getView().findViewById(R.id.ab_iv_right_2).performClick();
        SearchTourFragment search = awaitShown(activity, SearchTourFragment.class);

        // The departure place, picked from the place suggestions.
        final AutoSuggestionLocation depart = (AutoSuggestionLocation) search.getView().findViewById(R.id.search_depart);
        depart.getEditText().setText("Ha Noi");
        final ListView suggestions = (ListView) depart.findViewById(R.id.lv_auto_suggestion);
        // The suggestion list only shows after typing and the place lookup; both its visibility
        // and a non-empty count are awaited before its first row is clicked.
        AppRunner.idleUntil(() -> suggestions.getVisibility() == View.VISIBLE && suggestions.getCount() > 0);
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        // The selection is checked through its state code, so a tap that picked some other place
        // fails here and not later at the result count.
        AppRunner.idleUntil(() -> depart.getSelectedItem() != null && "HN".equals(depart.getSelectedItem().getStateCode()));
        // Domestic starts selected: switch it off and international on.
        search.getView().findViewById(R.id.ciwbIconTrongNuoc).performClick();
        search.getView().findViewById(R.id.ciwbIconNuocNgoai).performClick();
        // The search runs only after the place and both toggles are set, since it sends what the
        // screen holds at that moment.
        search.getView().findViewById(R.id.bt_search).performClick();

        final TourProgramHomeFragment results = awaitShown(activity, TourProgramHomeFragment.class);
        // Any result is awaited first; the exact count is asserted on the next line.
        AppRunner.idleUntil(() -> results.getAdapter().getCount() > 0);
        // From Ha Noi abroad there is only Seoul; Bangkok leaves from Ho Chi Minh City.
        assertEquals(1, results.getAdapter().getCount());
        String name = ((TourInfo) results.getAdapter().getItem(0)).getName();
        assertTrue(name, name.startsWith("Seoul"));
        TextView count = (TextView) results.getView().findViewById(R.id.tv_search_result_number);
        assertEquals(View.VISIBLE, count.getVisibility());
        // With one result the label reads in the singular.
        assertEquals("1 tour found", count.getText().toString());
    }
}
