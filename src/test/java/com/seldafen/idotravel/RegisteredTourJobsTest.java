/*
 * Runs the seed member's registered-tour screens in a fixed order: list and search, edit, detail
 * and, last, a cancel. @Before signs in through the landing and sign-in screens, opens the
 * registered tours and waits for a first row, storing the main activity in mMain. NAME_ASCENDING
 * sorts "job20", "job22", "job23" before "lastJob21", because 'j' sorts before 'l', so the cancel
 * runs after the other tests. The view and row helpers read the screen in content_frame and the
 * visible list rows, returning null while either is missing.
 */
package com.seldafen.idotravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.seldafen.idotravel.gui.activities.MainActivity;
import com.seldafen.idotravel.gui.components.CustomInputBox;
import com.seldafen.idotravel.gui.components.MemberListLayout;
import com.seldafen.idotravel.gui.fragments.RegisterInfoFragment;
import com.seldafen.idotravel.gui.fragments.RegisteredTourDetailFragment;
import com.seldafen.idotravel.gui.fragments.SearchTourRegisteredFragment;
import com.seldafen.idotravel.gui.fragments.TryRegisteredTourHomeFragment;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 20-23: the seed member's registered tours, searched, edited, the tour's detail, and the
 * cancel last (the stub server is one per process, and a cancelled booking can no longer change).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RegisteredTourJobsTest extends JobTestBase {

    private MainActivity mMain;

    @Before
    public void signInAndOpenRegisteredTours() {
        Activity landing = AppRunner.launch();
        landing.findViewById(R.id.bt_sign_in).performClick();
        Activity signIn = AppRunner.follow(landing);
        ((CustomInputBox) signIn.findViewById(R.id.customInputBox_username)).setText("demo");
        ((CustomInputBox) signIn.findViewById(R.id.customInputBox_password)).setText("demo1234");
        signIn.findViewById(R.id.bt_sign_in).performClick();
        // The sign-in is given 1.5 seconds before the next activity is followed, which is then
        // cast to MainActivity.
        AppRunner.idle(1500);
        mMain = (MainActivity) AppRunner.follow(signIn);
        // the drawer's button, as the "Utils" tab shows it
        mMain.findViewById(R.id.bt_registered_tour).performClick();
        awaitShown(mMain, TryRegisteredTourHomeFragment.class);
        // The registered list is only usable once a row holding a swipe view has been laid out.
        AppRunner.idleUntil(() -> row(R.id.swipe) != null);
    }

    @Test
    public void job20ListsAndSearchesRegisteredTours() {
        String list = AppRunner.screenText(view(R.id.lv_registered_tour));
        // The list text must hold the seeded price as "11,580,000", with thousands commas.
        assertTrue(list, list.contains("11,580,000"));
        view(R.id.action_bar).findViewById(R.id.ab_iv_right_2).performClick();
        awaitShown(mMain, SearchTourRegisteredFragment.class);
        // The search is run with no fields filled in.
        view(R.id.bt_search).performClick();
        awaitShown(mMain, TryRegisteredTourHomeFragment.class);
        // Both the result count and a row must appear, since either can arrive first.
        AppRunner.idleUntil(() -> view(R.id.tv_search_result_number).getVisibility() == View.VISIBLE && row(R.id.swipe) != null);
        assertTrue(AppRunner.screenText(view(R.id.tv_search_result_number)).contains("1"));
    }

    @Test
    public void lastJob21CancelsARegistrationThenRefusesItsEdit() {
        row(R.id.swipe).findViewById(R.id.bv_cancel).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.bt_yes).performClick();
        // The first row's cancel button going GONE marks the cancel as done; findViewById still
        // finds a GONE view, so row keeps returning it.
        AppRunner.idleUntil(() -> row(R.id.bv_cancel).getVisibility() == View.GONE);
        String row = AppRunner.screenText(row(R.id.swipe));
        // Lower-casing matches "Cancel", "cancelled" and other casings of the status text.
        assertTrue(row, row.toLowerCase().contains("cancel"));
        // a cancelled booking opens read-only: no save icon
        ((SwipeLayout) row(R.id.swipe)).getSurfaceView().performClick();
        awaitShown(mMain, RegisterInfoFragment.class);
        AppRunner.idleUntil(() -> view(R.id.ed_passport) != null);
        assertEquals(View.GONE, view(R.id.action_bar).findViewById(R.id.ab_iv_right_2).getVisibility());
    }

    @Test
    public void job22EditsATravellerAndShowsItAgain() {
        ((SwipeLayout) row(R.id.swipe)).getSurfaceView().performClick();
        awaitShown(mMain, RegisterInfoFragment.class);
        AppRunner.idleUntil(() -> view(R.id.ed_passport) != null);
        // An editable booking shows the save icon, unlike the cancelled one in lastJob21.
        assertEquals(View.VISIBLE, view(R.id.action_bar).findViewById(R.id.ab_iv_right_2).getVisibility());
        ((EditText) view(R.id.ed_passport)).setText("B9999999");
        // Saving returns to the list; the booking is then opened again to read the stored passport
        // number.
        view(R.id.action_bar).findViewById(R.id.ab_iv_right_2).performClick();
        awaitShown(mMain, TryRegisteredTourHomeFragment.class);
        AppRunner.idleUntil(() -> row(R.id.swipe) != null);
        ((SwipeLayout) row(R.id.swipe)).getSurfaceView().performClick();
        awaitShown(mMain, RegisterInfoFragment.class);
        AppRunner.idleUntil(() -> view(R.id.ed_passport) != null);
        assertEquals("B9999999", ((EditText) view(R.id.ed_passport)).getText().toString());
    }

    @Test
    public void job23ShowsTheRegisteredTourDetailWithItsMembers() {
        View header = row(R.id.view_front);
        // The first line of the header's screen text is taken as the tour name; a text with no
        // line break is used whole.
        String name = AppRunner.screenText(header).split("\n")[0];
        header.performClick();
        awaitShown(mMain, RegisteredTourDetailFragment.class);
        AppRunner.idleUntil(() -> ((TextView) view(R.id.tv_tour_name)).length() > 0);
        // the member strip holds the group's members
        assertNotNull(((MemberListLayout) view(R.id.member_list_avatar)).getItem(0));
        assertEquals(name, ((TextView) view(R.id.tv_tour_name)).getText().toString());
        String status = ((TextView) view(R.id.tv_tinh_trang_tour)).getText().toString();
        // Only the "Tour status" prefix is checked, not the status value.
        assertTrue(status, status.startsWith("Tour status"));
    }

    /** The view with this id in the screen on top. */
    private View view(int id) {
        Fragment top = mMain.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Returns null while no fragment is on top or its view is not yet created, so the waits
        // above can poll for a view.
        return top == null || top.getView() == null ? null : top.getView().findViewById(id);
    }

    /** The first row of the registered tour list holding a view with this id. */
    private View row(int id) {
        // Only rows the ListView has laid out are searched, not every adapter item; with no list
        // on screen, the result is null.
        View list = view(R.id.lv_registered_tour);
        if (!(list instanceof ListView)) {
            return null;
        }
        for (int i = 0; i < ((ListView) list).getChildCount(); i++) {
            View found = ((ListView) list).getChildAt(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
