/*
 * Drives the hot-deal screens of a guest session against the stub server. Each test starts the
 * app, waits for a fragment in the content frame, acts on its views, then polls the adapter until
 * the asynchronous reply has landed. The first launch puts SearchHotDealFragment in front, so the
 * day-strip tests first step back from it to HotDealFragment.
 */
package com.seldafen.idotravel;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.seldafen.idotravel.gui.activities.MainActivity;
import com.seldafen.idotravel.gui.components.base.BaseAutoSuggestion;
import com.seldafen.idotravel.gui.fragments.HotDealFragment;
import com.seldafen.idotravel.gui.fragments.SearchHotDealFragment;
import com.seldafen.idotravel.gui.models.TourInfo;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 8 and 9: the hot deals filtered by a day of the strip, the empty day with its recommended
 * fallback, and the hot-deal search that opens on the first launch.
 */
public class HotDealJobsTest extends JobTestBase {

    /**
     * Returns only once the adapter holds more than one tour, so a later wait for exactly one tour
     * or for the empty view measures the tap rather than the first load.
     */
    private HotDealFragment openHotDeals(MainActivity activity) {
        // The first launch shows the search over the hot deals; back goes down to them.
        awaitShown(activity, SearchHotDealFragment.class);
        activity.onBackPressed();
        final HotDealFragment hotDeals = awaitShown(activity, HotDealFragment.class);
        AppRunner.idleUntil(() -> hotDeals.getAdapter().getCount() > 1);
        return hotDeals;
    }

    @Test
    public void pickedDayListsOnlyTheHotDealsDepartingThatDay() {
        final HotDealFragment hotDeals = openHotDeals(startApp());

        // The strip starts today; three days on, only the Da Nang tour departs.
        tapItem((RecyclerView) hotDeals.getView().findViewById(R.id.recyclerview), 3);
        // The filtered reply arrives after the tap, so the count is polled instead of read at
        // once.
        AppRunner.idleUntil(() -> hotDeals.getAdapter().getCount() == 1);
        TourInfo tour = (TourInfo) hotDeals.getAdapter().getItem(0);
        assertTrue(tour.getName(), tour.getName().startsWith("Đà Nẵng"));
        // The list container stays visible, so the single deal is shown in the list and not behind
        // the empty view.
        assertEquals(View.VISIBLE, hotDeals.getView().findViewById(R.id.swipeContainer).getVisibility());
    }

    @Test
    public void dayWithoutHotDealsOffersTheRecommendedTours() {
        final HotDealFragment hotDeals = openHotDeals(startApp());
        final View empty = hotDeals.getView().findViewById(R.id.ll_empty_listing);

        // Position 1 is a day with no departures on the stub server, so the empty view appears.
        tapItem((RecyclerView) hotDeals.getView().findViewById(R.id.recyclerview), 1);
        AppRunner.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_recommend).getVisibility());

        empty.findViewById(R.id.iv_view_recommend).performClick();
        // Both are needed: the empty view hides when the recommended tours load, and the adapter
        // must already hold them before the list is checked.
        AppRunner.idleUntil(() -> empty.getVisibility() == View.GONE && hotDeals.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, hotDeals.getView().findViewById(R.id.swipeContainer).getVisibility());
    }

    @Test
    public void firstLaunchSearchesHotDealsByName() {
        MainActivity activity = startApp();
        SearchHotDealFragment search = awaitShown(activity, SearchHotDealFragment.class);

        ((BaseAutoSuggestion) search.getView().findViewById(R.id.search_tour_program)).getEditText().setText("Sa Pa");
        search.getView().findViewById(R.id.bt_search).performClick();

        final HotDealFragment results = awaitShown(activity, HotDealFragment.class);
        AppRunner.idleUntil(() -> results.getAdapter().getCount() > 0);
        // Waiting for more than zero and then asserting exactly one catches a reply that matches
        // too many tours.
        assertEquals(1, results.getAdapter().getCount());
        assertTrue(((TourInfo) results.getAdapter().getItem(0)).getName().startsWith("Sa Pa"));
        TextView count = (TextView) results.getView().findViewById(R.id.tv_search_result_number);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("1 tour found", count.getText().toString());
    }
}
