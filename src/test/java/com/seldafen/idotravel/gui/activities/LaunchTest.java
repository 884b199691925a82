/*
 * Drives the app from its launcher as a guest: the first activity must be the landing screen, and
 * skipping it must open the main activity with its tab bar. The hot-deal search shows first, and
 * back reveals the hot deals beneath it.
 */
package com.seldafen.idotravel.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.seldafen.idotravel.AppRunner;
import com.seldafen.idotravel.JobTestBase;
import com.seldafen.idotravel.R;
import com.seldafen.idotravel.gui.fragments.HotDealFragment;
import com.seldafen.idotravel.gui.fragments.SearchHotDealFragment;

import org.junit.Test;

public class LaunchTest extends JobTestBase {

    @Test
    public void launcherLeadsAGuestThroughLandingToHotDealsWithTheTabBar() {
        Activity landing = AppRunner.launch();
        assertEquals(LandingActivity.class, landing.getClass());

        // Tapping skip is the guest path; the next activity is taken from the landing activity
        // only after this click.
        landing.findViewById(R.id.tv_skip).performClick();
        Activity main = AppRunner.follow(landing);

        assertEquals(MainActivity.class, main.getClass());
        assertNotNull(main.findViewById(R.id.fl_tabbar));
        // the first launch opens the hot-deal search over the hot deals; back closes it
        awaitShown((MainActivity) main, SearchHotDealFragment.class);
        main.onBackPressed();
        awaitShown((MainActivity) main, HotDealFragment.class);
    }
}
