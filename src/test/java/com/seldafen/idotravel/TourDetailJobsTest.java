/*
 * Drives the app from launch to the first hot deal's detail and checks what it shows: the tour
 * name, three filled departure dates with the first one selected, an itinerary whose first row
 * opens a place screen, and a map with one marker per itinerary row. openFirstHotDeal leaves the
 * search screen that shows first, waits for the deal list to fill, taps its first row and waits
 * until the detail has a name. The test keeps the itinerary's RecyclerView after navigating away
 * and uses its adapter count at the end, so the map check depends on that list staying readable.
 * markers reads the map's private marker list by reflection.
 */
package com.seldafen.idotravel;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.seldafen.idotravel.gui.activities.MainActivity;
import com.seldafen.idotravel.gui.fragments.HotDealFragment;
import com.seldafen.idotravel.gui.fragments.SearchHotDealFragment;
import com.seldafen.idotravel.gui.fragments.TourDetailsAttractionScreen;
import com.seldafen.idotravel.gui.fragments.TourItineraryFragment;
import com.seldafen.idotravel.gui.fragments.TourProgramDetailFragment;
import com.seldafen.idotravel.gui.fragments.place.PlaceDetailsFragment;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 12: a tour's detail with its departures, its itinerary (a row opens the place) and the map
 * of the places it visits.
 */
public class TourDetailJobsTest extends JobTestBase {

    /** The first hot deal (the Da Nang tour, three days on) opened from the list. */
    static TourProgramDetailFragment openFirstHotDeal(MainActivity activity) {
        // The search screen is on top at launch; one back press reveals the deal list beneath it.
        awaitShown(activity, SearchHotDealFragment.class);
        activity.onBackPressed();
        final HotDealFragment hotDeals = awaitShown(activity, HotDealFragment.class);
        // More than one deal is awaited before the tap, so the click lands on a loaded list and
        // not an empty one.
        AppRunner.idleUntil(() -> hotDeals.getAdapter().getCount() > 1);
        ListView list = (ListView) hotDeals.getView().findViewById(R.id.lv_tour_program);
        list.performItemClick(list.getChildAt(0), 0, 0);
        final TourProgramDetailFragment detail = awaitShown(activity, TourProgramDetailFragment.class);
        // The detail fills its fields after loading; a non-empty name marks the load as done, and
        // the caller's name check depends on it.
        AppRunner.idleUntil(() -> ((TextView) detail.getView().findViewById(R.id.tv_tour_name)).length() > 0);
        return detail;
    }

    @Test
    public void detailShowsTheTourItsDeparturesItineraryAndMap() {
        MainActivity activity = startApp();
        TourProgramDetailFragment detail = openFirstHotDeal(activity);
        String name = ((TextView) detail.getView().findViewById(R.id.tv_tour_name)).getText().toString();
        assertTrue(name, name.startsWith("Đà Nẵng"));
        // Its three open departures, the shown one first.
        for (int id : new int[]{R.id.tv_departure_date_1, R.id.tv_departure_date_2, R.id.tv_departure_date_3}) {
            assertTrue(((TextView) detail.getView().findViewById(id)).length() > 0);
        }
        // Only the first departure is expected to carry the selected state.
        assertTrue(detail.getView().findViewById(R.id.tv_departure_date_1).isSelected());

        // The itinerary; a row opens its place.
        detail.getView().findViewById(R.id.rl_tour_route).performClick();
        final TourItineraryFragment itinerary = awaitShown(activity, TourItineraryFragment.class);
        final RecyclerView rows = (RecyclerView) itinerary.getView().findViewById(R.id.recyclerview_tour_itinerary);
        // Waits for at least one laid-out row before row 0 is tapped.
        AppRunner.idleUntil(() -> rows.getChildCount() > 0);
        assertTrue(rows.getAdapter().getItemCount() > 1);
        tapItem(rows, 0);
        awaitShown(activity, PlaceDetailsFragment.class);

        // Back on the detail, the places visited on a map.
        activity.onBackPressed();
        // Two back presses: the first leaves the place screen, the second leaves the itinerary.
        activity.onBackPressed();
        // The detail is looked up again after the back navigation rather than reusing the earlier
        // reference.
        detail = awaitShown(activity, TourProgramDetailFragment.class);
        detail.getView().findViewById(R.id.llProgramVisitPlace).performClick();
        TourDetailsAttractionScreen map = awaitShown(activity, TourDetailsAttractionScreen.class);
        final MapView mapView = (MapView) map.getView().findViewById(R.id.mapview);
        // A one-element array lets the lambda store the map, since a captured local must be
        // effectively final.
        final GoogleMap[] googleMap = new GoogleMap[1];
        mapView.getMapAsync(m -> googleMap[0] = m);
        // Waits for both the async map callback and the markers added to it.
        AppRunner.idleUntil(() -> googleMap[0] != null && markers(googleMap[0]).size() > 0);
        // The expected count comes from the adapter of the itinerary list, which is no longer on
        // screen.
        assertEquals(rows.getAdapter().getItemCount(), markers(googleMap[0]).size());
    }

    /** The markers the map stand-in holds. */
    private static List<?> markers(GoogleMap map) {
        try {
            // A missing or renamed field throws ReflectiveOperationException, which is turned into
            // an AssertionError so the test fails with the cause.
            Field field = GoogleMap.class.getDeclaredField("mMarkers");
            field.setAccessible(true);
            return (List<?>) field.get(map);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
