/*
 * Drives the app's place, event, tip and agent screens by clicking real views and checks what each
 * screen then shows. Each test starts from startApp or signIn and moves between fragments with the
 * private step helpers. Before it reads a view, it waits on the screen through awaitShown,
 * awaitRows or AppRunner.idleUntil. Lists are counted through rows, which leaves out a load-more
 * footer. Row views are built from the adapter, not taken from the ListView's laid-out children.
 */
package com.seldafen.idotravel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seldafen.idotravel.gui.activities.MainActivity;
import com.seldafen.idotravel.gui.components.AutoSuggestionLocation;
import com.seldafen.idotravel.gui.components.CustomAddImageNewPlace;
import com.seldafen.idotravel.gui.components.base.BaseAutoSuggestion;
import com.seldafen.idotravel.gui.fragments.AgentDetailFragment;
import com.seldafen.idotravel.gui.fragments.EventDetailFragment;
import com.seldafen.idotravel.gui.fragments.EventHomeFragment;
import com.seldafen.idotravel.gui.fragments.NotificationFragment;
import com.seldafen.idotravel.gui.fragments.SearchEventFragment;
import com.seldafen.idotravel.gui.fragments.TipDetailsFragment;
import com.seldafen.idotravel.gui.fragments.TipsFragment;
import com.seldafen.idotravel.gui.fragments.TipsSearchFragment;
import com.seldafen.idotravel.gui.fragments.place.PlaceAddFragment;
import com.seldafen.idotravel.gui.fragments.place.PlaceDetailsFragment;
import com.seldafen.idotravel.gui.fragments.place.PlaceListFragment;
import com.seldafen.idotravel.gui.fragments.place.PlaceSearchFragment;
import com.seldafen.idotravel.gui.models.GeoInfo;
import com.seldafen.idotravel.gui.models.PlaceForReview;
import com.seldafen.idotravel.tools.SavedStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 24-31: places (list, search, detail with weather and directions, a new place), events and
 * tips (list, search, detail) and a travel agent opened from a notification.
 */
public class PlaceEventTipAgentJobsTest extends JobTestBase {

    @Test
    public void placesFilteredByTypeAndName() {
        MainActivity main = startApp();
        PlaceSearchFragment search = openPlaceSearch(main);
        // typeIn only fills the box's text and picks no suggestion, so the search is sent with the
        // typed name as it stands.
        typeIn(search, R.id.auto_suggestion_search_place, "Biển Xanh");
        // Attractions start selected: hotels instead.
        search.getView().findViewById(R.id.customDiemThamQuan).performClick();
        search.getView().findViewById(R.id.customKhachSan).performClick();
        // Filters set, the search button replaces the search screen with a PlaceListFragment
        // holding the results.
        search.getView().findViewById(R.id.bt_search).performClick();

        PlaceListFragment results = awaitShown(main, PlaceListFragment.class);
        ListView list = awaitRows(results, R.id.lv_place);
        assertEquals(1, rows(list));
        PlaceForReview place = (PlaceForReview) list.getItemAtPosition(0);
        assertEquals("Khách sạn Biển Xanh Đà Nẵng", place.getName());
        // The customKhachSan filter used above matches type id 2 here; the restaurant test below
        // expects 3 for customNhaHang.
        assertEquals(2, (int) place.getAttractionTypeId());
        // The count line the tour lists share, e.g. "1 tour found".
        assertEquals(View.VISIBLE, results.getView().findViewById(R.id.tv_search_result_number).getVisibility());
        // Only the leading count is checked, so "1 " passes whatever noun and plural follow it.
        assertTrue(text(results, R.id.tv_search_result_number).startsWith("1 "));
    }

    @Test
    public void placeSearchWithoutMatchShowsTheEmptyView() {
        MainActivity main = startApp();
        PlaceSearchFragment search = openPlaceSearch(main);
        typeIn(search, R.id.auto_suggestion_search_place, "Atlantis");
        search.getView().findViewById(R.id.bt_search).performClick();

        final PlaceListFragment results = awaitShown(main, PlaceListFragment.class);
        // A search with no match never fills the list, so awaitRows would not return; the test
        // waits on the empty view instead.
        AppRunner.idleUntil(() -> results.getView().findViewById(R.id.ll_empty_listing).getVisibility() == View.VISIBLE);
        // The empty view and the swipe container take turns: when one shows, the other is GONE.
        assertEquals(View.GONE, results.getView().findViewById(R.id.swipeContainer).getVisibility());
        assertTrue(text(results, R.id.tv_no_result).startsWith("No matching places."));
    }

    @Test
    public void placeDetailShowsTheWeatherAndOpensDirections() {
        MainActivity main = startApp();
        ListView list = awaitRows(openPlaces(main), R.id.lv_place);
        PlaceForReview place = (PlaceForReview) list.getItemAtPosition(0);
        // The item is read before the tap so the detail screen can be compared with the row that
        // opened it.
        tapRow(list, 0);

        final PlaceDetailsFragment detail = awaitShown(main, PlaceDetailsFragment.class);
        // The detail screen's name starts empty and is filled later, so the test waits for any
        // text before comparing.
        AppRunner.idleUntil(() -> text(detail, R.id.tvPlaceName).length() > 0);
        assertEquals(place.getName(), text(detail, R.id.tvPlaceName));
        // The weather of the place's coordinates, in degrees Celsius.
        final ViewGroup weather = (ViewGroup) detail.getView().findViewById(R.id.weatherLayout);
        // The second child of weatherLayout holds the temperature; a text ending in "°C" marks the
        // weather as loaded.
        AppRunner.idleUntil(() -> ((TextView) weather.getChildAt(1)).getText().toString().endsWith("°C"));

        // With the device's position known, directions open the map from there to the place.
        GeoInfo here = new GeoInfo();
        here.setLat(10.77);
        here.setLng(106.70);
        // The location must be saved before the click, because the directions link is built from
        // it as the start address.
        SavedStore.saveCurrentLocation(here);
        detail.getView().findViewById(R.id.llHuongDanDuongDi).performClick();
        Intent directions = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The double 106.70 prints as "106.7", so the expected start is "saddr=10.77,106.7"; the
        // destination part after "daddr=" is not checked.
        assertTrue(directions.getDataString(), directions.getDataString().contains("saddr=10.77,106.7&daddr="));
    }

    @Test
    public void newPlaceWithAPhotoIsFoundInTheList() throws IOException {
        // Adding a place needs a signed-in member, unlike the browsing tests, which use startApp.
        MainActivity main = signIn("demo", "demo1234");
        final PlaceAddFragment add = openPlaceAdd(main);
        // The nanoTime suffix makes the name unique, so the search by name at the end finds this
        // place and no earlier one.
        String name = "Quán cà phê Trung Nguyên " + System.nanoTime();
        ((EditText) add.getView().findViewById(R.id.ed_attraction_place)).setText(name);
        ((EditText) add.getView().findViewById(R.id.edtMieuTaDiaDiem)).setText("Cà phê phin bên bờ sông Hàn");
        // The place is saved with the customNhaHang type, which the search later expects back as
        // type id 3.
        add.getView().findViewById(R.id.customNhaHang).performClick();
        // pickPosition returns only once the chosen position has a country code, so the save below
        // has a complete position.
        pickPosition((AutoSuggestionLocation) add.getView().findViewById(R.id.search_position), "Da Nang");
        // The picture the camera or gallery hands back.
        File photo = File.createTempFile("place", ".jpg");
        // A 400 by 300 single-colour bitmap written as a JPEG gives a real image file for the
        // photo component to load.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 136, 229));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Files.write(photo.toPath(), jpeg.toByteArray());
        CustomAddImageNewPlace photos = (CustomAddImageNewPlace) add.getView().findViewById(R.id.customAddImageNewPlace);
        // onGetPhoto is called directly with the file path, in place of a camera or gallery
        // result.
        photos.onGetPhoto(photo.getPath());
        // Exactly one bitmap proves the file was read and added before saving.
        assertEquals(1, photos.getBitmaps().size());
        add.getView().findViewById(R.id.bt_save).performClick();

        // Saved, the form closes over the list; a search by its name finds the place.
        awaitShown(main, PlaceListFragment.class);
        PlaceSearchFragment search = openPlaceSearch(main);
        typeIn(search, R.id.auto_suggestion_search_place, name);
        search.getView().findViewById(R.id.customKhachSan).performClick();
        search.getView().findViewById(R.id.customNhaHang).performClick();
        search.getView().findViewById(R.id.bt_search).performClick();
        ListView list = awaitRows(awaitShown(main, PlaceListFragment.class), R.id.lv_place);
        PlaceForReview place = (PlaceForReview) list.getItemAtPosition(0);
        assertEquals(name, place.getName());
        assertEquals(3, (int) place.getAttractionTypeId());
        // The saved photo is expected as a URL under the server's /images/ path, meaning the
        // upload reached the server.
        assertTrue(place.getPhotoUrl(), place.getPhotoUrl().startsWith(AppRunner.SERVER + "/images/"));
    }

    @Test
    public void newPlaceWithoutANameIsRefused() {
        MainActivity main = signIn("demo", "demo1234");
        PlaceAddFragment add = openPlaceAdd(main);
        ((EditText) add.getView().findViewById(R.id.edtMieuTaDiaDiem)).setText("Không có tên");
        add.getView().findViewById(R.id.bt_save).performClick();
        // With no wait condition to poll for, a fixed one-second idle lets the save attempt run
        // before the form is checked.
        AppRunner.idle(1000);

        // The form stays on top because the save was refused.
        assertTrue(currentFragment(main) instanceof PlaceAddFragment);
        EditText name = (EditText) add.getView().findViewById(R.id.ed_attraction_place);
        // The refusal shows as the name box's hint text, not as an error or a toast.
        assertEquals("Please enter the name of the place", name.getHint().toString());
    }

    @Test
    public void eventsListedAndSearchedByName() {
        MainActivity main = startApp();
        main.findViewById(R.id.tv_event_tab).performClick();
        EventHomeFragment events = awaitShown(main, EventHomeFragment.class);
        // Only a lower bound is checked on the unfiltered event list.
        assertTrue(rows(awaitRows(events, R.id.lv_event_listing)) >= 4);

        events.getView().findViewById(R.id.ab_iv_right_2).performClick();
        SearchEventFragment search = awaitShown(main, SearchEventFragment.class);
        typeIn(search, R.id.auto_suggestion_event_name, "Hội An");
        // The accented name is sent encoded, and the event is suggested.
        ListView suggestions = (ListView) search.getView().findViewById(R.id.auto_suggestion_event_name).findViewById(R.id.lv_auto_suggestion);
        // The suggestions list sits inside the auto-suggestion box; it must show at least one
        // entry before the search is run.
        AppRunner.idleUntil(() -> suggestions.getVisibility() == View.VISIBLE && suggestions.getCount() > 0);
        search.getView().findViewById(R.id.bt_search).performClick();

        EventHomeFragment results = awaitShown(main, EventHomeFragment.class);
        ListView list = awaitRows(results, R.id.lv_event_listing);
        assertEquals(1, rows(list));
        // The row view is built straight from the adapter for position 0, so the check does not
        // depend on which rows the ListView has laid out.
        assertEquals("Đêm rằm phố cổ Hội An", text(list.getAdapter().getView(0, null, list), R.id.tv_place_name));
        // The count line the tour lists share, e.g. "1 tour found".
        assertEquals(View.VISIBLE, results.getView().findViewById(R.id.tv_search_result_number).getVisibility());
        assertTrue(text(results, R.id.tv_search_result_number).startsWith("1 "));
    }

    @Test
    public void eventOpensWithItsDetail() {
        MainActivity main = startApp();
        main.findViewById(R.id.tv_event_tab).performClick();
        ListView list = awaitRows(awaitShown(main, EventHomeFragment.class), R.id.lv_event_listing);
        // The name is read from a freshly built row before the tap, to compare with the detail
        // screen.
        String name = text(list.getAdapter().getView(0, null, list), R.id.tv_place_name);
        tapRow(list, 0);

        final EventDetailFragment detail = awaitShown(main, EventDetailFragment.class);
        AppRunner.idleUntil(() -> text(detail, R.id.tv_event_name).length() > 0);
        assertEquals(name, text(detail, R.id.tv_event_name));
        assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.tv_description).getVisibility());
        // Only the "Likes: " prefix is checked, so any count passes.
        assertTrue(text(detail, R.id.tv_like_count).startsWith("Likes: "));
    }

    @Test
    public void tipsListedAndSearchedByType() {
        MainActivity main = startApp();
        TipsFragment tips = openTips(main);
        // At least seven tips are expected in the unfiltered list before filtering.
        assertTrue(rows(awaitRows(tips, R.id.lv_place)) >= 7);

        tips.getView().findViewById(R.id.ab_iv_right_2).performClick();
        TipsSearchFragment search = awaitShown(main, TipsSearchFragment.class);
        // Only the bt_visa type is chosen; with no name typed, the search filters by that type
        // alone.
        search.getView().findViewById(R.id.bt_visa).performClick();
        search.getView().findViewById(R.id.bt_search).performClick();

        TipsFragment results = awaitShown(main, TipsFragment.class);
        ListView list = awaitRows(results, R.id.lv_place);
        assertEquals(1, rows(list));
        // Tips show their title in textTile, not tv_place_name as events do.
        assertEquals("Visa điện tử Hàn Quốc", text(list.getAdapter().getView(0, null, list), R.id.textTile));
    }

    @Test
    public void tipOpensWithItsText() {
        MainActivity main = startApp();
        ListView list = awaitRows(openTips(main), R.id.lv_place);
        String name = text(list.getAdapter().getView(0, null, list), R.id.textTile);
        tapRow(list, 0);

        final TipDetailsFragment detail = awaitShown(main, TipDetailsFragment.class);
        // The tip detail reuses the event detail's ids, tv_event_name and tv_description.
        AppRunner.idleUntil(() -> text(detail, R.id.tv_event_name).length() > 0);
        assertEquals(name, text(detail, R.id.tv_event_name));
        assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.tv_description).getVisibility());
    }

    @Test
    public void notificationAvatarOpensTheAgentWithItsTours() {
        MainActivity main = signIn("demo", "demo1234");
        main.findViewById(R.id.tv_tour_location_tab).performClick();
        // The notification icon is reached from the place list's action bar, so the places tab is
        // opened first.
        awaitShown(main, PlaceListFragment.class).getView().findViewById(R.id.ab_rlayout_notification).performClick();
        NotificationFragment notifications = awaitShown(main, NotificationFragment.class);
        final ListView list = (ListView) notifications.getView().findViewById(R.id.lv_notification_listing);
        AppRunner.idleUntil(() -> rows(list) > 0);
        // The avatar of the agent that sent the notification.
        View row = list.getAdapter().getView(0, null, list);
        ((View) row.findViewById(R.id.iv_avatar).getParent()).performClick();

        final AgentDetailFragment agent = awaitShown(main, AgentDetailFragment.class);
        AppRunner.idleUntil(() -> text(agent, R.id.tv_agent_name).length() > 0);
        assertTrue(text(agent, R.id.tv_agent_name).length() > 0);
        final ViewGroup opening = (ViewGroup) agent.getView().findViewById(R.id.rv_tour_listing_opening);
        AppRunner.idleUntil(() -> opening.getChildCount() > 0);
        // The count label must equal the number of tour views in the opening list; for example,
        // three children must show "3".
        assertEquals(text(agent, R.id.tv_listing_opening_count), String.valueOf(opening.getChildCount()));
    }

    // --- the user's steps ---

    private static PlaceListFragment openPlaces(MainActivity main) {
        main.findViewById(R.id.tv_tour_location_tab).performClick();
        // Every place screen below starts from this tab, so each helper clicks it again rather
        // than assuming the current screen.
        return awaitShown(main, PlaceListFragment.class);
    }

    private static PlaceSearchFragment openPlaceSearch(MainActivity main) {
        // ab_iv_right_2 on the place list opens search, while ab_iv_right_1 opens the add form.
        openPlaces(main).getView().findViewById(R.id.ab_iv_right_2).performClick();
        return awaitShown(main, PlaceSearchFragment.class);
    }

    private static PlaceAddFragment openPlaceAdd(MainActivity main) {
        openPlaces(main).getView().findViewById(R.id.ab_iv_right_1).performClick();
        return awaitShown(main, PlaceAddFragment.class);
    }

    private static TipsFragment openTips(MainActivity main) {
        main.findViewById(R.id.tv_util_tab).performClick();
        // A half-second idle after the tab click, so bt_tips is looked up only after the tab's
        // screen has been shown.
        AppRunner.idle(500);
        main.findViewById(R.id.bt_tips).performClick();
        return awaitShown(main, TipsFragment.class);
    }

    private static void pickPosition(final AutoSuggestionLocation box, String typed) {
        box.getEditText().setText(typed);
        final ListView suggestions = (ListView) box.findViewById(R.id.lv_auto_suggestion);
        AppRunner.idleUntil(() -> suggestions.getVisibility() == View.VISIBLE && suggestions.getCount() > 0);
        // The first suggestion is chosen by position 0 with id 0, through the ListView's item
        // click handler.
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        // Choosing a suggestion is not enough: the box's selected item must exist and carry a
        // country code before the form can use it.
        AppRunner.idleUntil(() -> box.getSelectedItem() != null && box.getSelectedItem().getCountryCode() != null);
    }

    /**
     * The cast to BaseAutoSuggestion fits any of the app's suggestion boxes, whatever their item
     * type.
     */
    private static void typeIn(Fragment screen, int boxId, String text) {
        ((BaseAutoSuggestion<?>) screen.getView().findViewById(boxId)).getEditText().setText(text);
    }

    private static ListView awaitRows(Fragment screen, int listId) {
        // The list is looked up once and the same instance is returned, so callers read the rows
        // that the wait saw.
        final ListView list = (ListView) screen.getView().findViewById(listId);
        AppRunner.idleUntil(() -> rows(list) > 0);
        return list;
    }

    /** The list's rows without its load-more footer. */
    private static int rows(ListView list) {
        // A list with no adapter yet counts as 0; with 5 items and a load-more footer, getCount
        // gives 6 and this returns 5.
        return list.getAdapter() == null ? 0 : list.getCount() - list.getFooterViewsCount();
    }

    private static void tapRow(ListView list, int position) {
        // The row view is built from the adapter with no recycled view and passed with the
        // adapter's own item id, as a real tap would supply.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    private static Fragment currentFragment(MainActivity main) {
        // The screen on top is whatever fragment currently fills content_frame.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static String text(Fragment screen, int viewId) {
        return text(screen.getView(), viewId);
    }

    private static String text(View root, int viewId) {
        // The view is assumed to be a TextView; another view type fails with a ClassCastException.
        return ((TextView) root.findViewById(viewId)).getText().toString();
    }
}
