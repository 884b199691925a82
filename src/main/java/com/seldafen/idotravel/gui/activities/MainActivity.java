package com.seldafen.idotravel.gui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.data.HttpDataHelper;
import com.seldafen.idotravel.data.HttpRequestType;
import com.seldafen.idotravel.data.HttpURL;
import com.seldafen.idotravel.data.OnDataUpdateListener;
import com.seldafen.idotravel.data.models.HttpAPIStatus;
import com.seldafen.idotravel.data.models.HttpDataResult;
import com.seldafen.idotravel.data.models.HttpMethod;
import com.seldafen.idotravel.data.models.HttpMethodParams;
import com.seldafen.idotravel.gui.components.BottomTabBarLayout;
import com.seldafen.idotravel.gui.dialogs.ConfirmationDialog;
import com.seldafen.idotravel.gui.dialogs.OnButtonDialogClickListener;
import com.seldafen.idotravel.gui.dialogs.RatingAppDialog;
import com.seldafen.idotravel.gui.fragments.DrawerFragment;
import com.seldafen.idotravel.gui.fragments.EventDetailFragment;
import com.seldafen.idotravel.gui.fragments.EventHomeFragment;
import com.seldafen.idotravel.gui.fragments.HotDealFragment;
import com.seldafen.idotravel.gui.fragments.NotificationFragment;
import com.seldafen.idotravel.gui.fragments.RegisteredTourDetailFragment;
import com.seldafen.idotravel.gui.fragments.SearchHotDealFragment;
import com.seldafen.idotravel.gui.fragments.TipDetailsFragment;
import com.seldafen.idotravel.gui.fragments.TourProgramDetailFragment;
import com.seldafen.idotravel.gui.fragments.TourProgramHomeFragment;
import com.seldafen.idotravel.gui.fragments.base.BaseFragment;
import com.seldafen.idotravel.gui.fragments.place.PlaceDetailsFragment;
import com.seldafen.idotravel.gui.fragments.place.PlaceListFragment;
import com.seldafen.idotravel.gui.models.ResponseFilterTour;
import com.seldafen.idotravel.gui.models.params.FilterTourParams;
import com.seldafen.idotravel.tools.SavedStore;
import com.seldafen.idotravel.tools.Toaster;

import java.util.Calendar;

/**
 * Main screen of the app. Hosts the bottom tab bar and the fragment stacks of each tab.
 */
public class MainActivity extends BaseSlideMenuActivity implements OnDataUpdateListener {

    // The tag for the class
    public static final String TAG = MainActivity.class.getSimpleName();

    // The request code for view subcomment
    public final static int REQ_CODE_VIEW_SUBCOMMENT = 999;

    /**
     * Assigned in onCreate. showBottomTabBar, hideBottomTabBar and refreshActivatedState all
     * dereference it, so they must not run before that assignment.
     */
    public BottomTabBarLayout mLayoutTabBar;
    /**
     * When non-null, back presses go to this fragment instead of the activity's own handling. Pass
     * null to setBaseFragment to restore the default.
     */
    private BaseFragment mBaseFragment;

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Listener registration, API calls and view lookups below all run after the base class
        // setup.
        super.onCreate(savedInstanceState);

        // Add listener to make callback to receive the data from the service
        HttpDataHelper.getInstance().addDataUpdateListener(this);

        // Call API
        callGetSettingAPI();
	    // This request carries TAG, so its result is handled in onDataUpdated and sets
	    // HotDealFragment.sIsHotDealEmpty.
	    callGetHotDealApi();

        // Set view
        mLayoutTabBar = (BottomTabBarLayout) findViewById(R.id.fl_tabbar);

        // Disable swipe to open slide menu
        disableSwipeToOpen();

        // Check first search?
        if (SavedStore.getBoolean("pref_first_search", true)) {
            // The flag is cleared before any fragment is pushed, so this branch runs on the first
            // launch only, even if the setup below fails.
            SavedStore.saveBoolean("pref_first_search", false);
            setCurrentMenuOrTab(BaseStackViewActivity.MenuTabType.HOT_DEAL);
            // Hot deals is added first so the search screen sits above it in the same tab, and
            // back returns to hot deals.
            pushFragmentsNoneReplace(new HotDealFragment());
            pushFragmentWithoutAnimation(new SearchHotDealFragment(), true);
        } else {
            // A launch from a push notification takes precedence over key_tab_type and opens
            // notifications above hot deals.
            if (getIntent().getBooleanExtra("key_push", false)) {
                //Add Hot Deal Fragment
                setCurrentMenuOrTab(BaseStackViewActivity.MenuTabType.HOT_DEAL);
                pushFragmentsNoneReplace(new HotDealFragment());

                //Add Notification Fragment
                pushFragmentWithoutAnimation(new NotificationFragment(), true);
            } else {
                // Get tab type
                int tabType = getIntent().getIntExtra("key_tab_type", BaseStackViewActivity.MenuTabType.HOT_DEAL.ordinal());

                // Check hot deal
                if (tabType == BaseStackViewActivity.MenuTabType.HOT_DEAL.ordinal()) {
                    // Set current menu
                    setCurrentMenuOrTab(BaseStackViewActivity.MenuTabType.HOT_DEAL);

                    // Add hot deal fragment
                    HotDealFragment hotDealFragment = new HotDealFragment();
                    hotDealFragment.setIsRecommendTour(getIntent().getBooleanExtra("key_get_recommend_tour", false));
                    pushFragmentWithoutAnimation(hotDealFragment, true);
                }
                // Check tour program
                else if (tabType == BaseStackViewActivity.MenuTabType.TOUR_PROGRAM_TAB.ordinal()) {
                    // Set current menu
                    setCurrentMenuOrTab(BaseStackViewActivity.MenuTabType.TOUR_PROGRAM_TAB);

                    // Add tour program fragment
                    TourProgramHomeFragment fragment = new TourProgramHomeFragment();
                    fragment.setIsRecommendTour(getIntent().getBooleanExtra("key_get_recommend_tour", false));
                    pushFragmentWithoutAnimation(fragment, true);
                }
                // Check location tab
                else if (tabType == BaseStackViewActivity.MenuTabType.LOCATION_TAB.ordinal()) {
                    // Set current menu
                    setCurrentMenuOrTab(BaseStackViewActivity.MenuTabType.LOCATION_TAB);

                    // Add place list fragment
                    pushFragmentWithoutAnimation(new PlaceListFragment(), true);
                }
                // Check event tab
                else if (tabType == BaseStackViewActivity.MenuTabType.EVENT_TAB.ordinal()) {
                    // Set current menu
                    setCurrentMenuOrTab(BaseStackViewActivity.MenuTabType.EVENT_TAB);

                    // Add event home fragment
                    pushFragmentWithoutAnimation(new EventHomeFragment(), true);
                }
            }

            // Refresh activated state
            mLayoutTabBar.refreshActivatedState();
        }

        // Get root view
        final View splashView = findViewById(R.id.flayout_root);
        // Both views are only used by the reveal animation below.
        final View splashRevealScreen = findViewById(R.id.llayout_container);

        // Animate circular reveal from splash screen
        if (SplashActivity.TAG.equals(getIntent().getStringExtra("key_previous_activity"))) {
            // The reveal runs only when the previous screen identified itself as SplashActivity.
            // Other entry points show the content at once.
            animateCircularReveal(splashView, splashRevealScreen);
        }

        // Setup application rating dialog
        setupAppRating();
    }

    /**
     * Pass null to hand back presses to the default handling again.
     */
    public void setBaseFragment(BaseFragment fragment) {
        mBaseFragment = fragment;
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        // Remove listener so that to not make the callback or the memory leak will occur
        HttpDataHelper.getInstance().removeDataUpdateListener(this);
        // Removed before super.onDestroy so no result is delivered to a destroyed activity.
        super.onDestroy();
    }

    /**
     * Setup application rating.
     * <p>Application rating dialog will be showed if application have started for 7 days AND it was not showed on that day yet.
     */
    private void setupAppRating() {
        // Check if previous rating has been done
        if (SavedStore.getBoolean("pref_rating_app_done", false)) {
            // Once rating is done, the dialog is never shown again.
            return;
        }

        // Get current date
        Calendar cal = Calendar.getInstance();

        // Get first login date store
        long firstLoginDate = SavedStore.getLong("pref_first_time_in_milliseconds", 0);

        // Calculate different day between login and now
        long difDays = (cal.getTimeInMillis() - firstLoginDate) / (1000 * 60 * 60 * 24);

        // Check if application have started for 7 days
        if (difDays < 7) {
            // One day is 1000*60*60*24 = 86,400,000 ms, and the division truncates, so 6 days 23
            // hours gives 6 and returns here. With no stored first date, the default 0 measures
            // from the epoch, so this check passes.
            return;
        }

        // Get date of year
        int dayOfYear = cal.get(Calendar.DAY_OF_YEAR);

        // Check if day remind was not this day
        int previousDayRemind = SavedStore.getInt("pref_rating_app_remind", 0);
        // DAY_OF_YEAR runs 1 to 366, so the default 0 never matches and the first eligible day
        // always shows the dialog. Only the day number is stored, so the same day number in a
        // later year is skipped too.
        if (dayOfYear == previousDayRemind) {
            return;
        }

        // Store date of year
        SavedStore.saveInt("pref_rating_app_remind", dayOfYear);

        // The day is saved before posting, so it counts as reminded even if the activity is gone
        // before the 1000 ms delay ends.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Show application rating dialog
                RatingAppDialog.show(MainActivity.this);
            }
        }, 1000);
    }

    /**
     * Show bottom tab bar.
     */
    public void showBottomTabBar() {
        mLayoutTabBar.setVisibility(View.VISIBLE);
    }

    /**
     * Hide bottom tab bar.
     */
    public void hideBottomTabBar() {
        // GONE also frees the bar's space in the layout, unlike INVISIBLE.
        mLayoutTabBar.setVisibility(View.GONE);
    }

    /**
     * Call get setting option API.
     */
    private void callGetSettingAPI() {
        // Call API if user is logged in
        if (MainApplication.getMainApplication().isLoggedIn()) {
            // Only sent for a logged-in user. No tag is given here, unlike the hot deal request.
            HttpDataHelper.getInstance().executeAppFormData(false, HttpURL.URL_GET_SETTING_OPTION, HttpRequestType.GET, null, new HttpMethodParams(HttpMethod.GET_SETTING_OPTIONS));
        }
    }

    /**
     * Build alert message for no GPS.
     */
    private void buildAlertMessageNoGps() {
        // Create confirmation dialog
        ConfirmationDialog dialog = new ConfirmationDialog(this, new OnButtonDialogClickListener() {
            @Override
            public void onPositiveButtonClicked(View v, Dialog dialog) {
                // Close the dialog
                dialog.dismiss();

                // Show GPS setting
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }

            @Override
            public void onNegativeButtonClicked(View v, Dialog dialog) {
                // Close the dialog
                dialog.dismiss();
            }
        });

        // Show dialog
        dialog.setMessage("Please turn on GPS setting");
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // The base fragment takes over back entirely; super is not called in that case.
        if (mBaseFragment != null) {
            mBaseFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A drawer screen (the types after EVENT_TAB) leads back to the hot deal tab, the screen this
     * activity starts on, as a tap on that tab does; back on a tab's root leaves.
     */
    @Override
    protected void onCurrentStackEmptied() {
        if (getCurrentMenuOrTab().compareTo(MenuTabType.EVENT_TAB) <= 0) {
            super.onCurrentStackEmptied();
            return;
        }
        mLayoutTabBar.findViewById(R.id.tv_hot_deal_tab).performClick();
    }

    /**
     * Display the exit dialog.
     */
    private void displayExitDialog() {
        // Init a dialog
        ConfirmationDialog dialog = new ConfirmationDialog(this, new OnButtonDialogClickListener() {
            @Override
            public void onPositiveButtonClicked(View v, Dialog dialog) {
                // Close the dialog
                dialog.dismiss();

                // Finish all activities, then exit the app
                ActivityManager.getInstance().finishAllActivities();
            }

            @Override
            public void onNegativeButtonClicked(View v, Dialog dialog) {
                // Close the dialog
                dialog.dismiss();
            }
        });

        // Display the dialog
        dialog.setMessage("Do you want to exit app?");
        dialog.show();
    }

    @Override
    protected SlideMenuMode getSlideMenuMode() {
        // The slide menu opens from the right edge.
        return SlideMenuMode.RIGHT;
    }

    @Override
    protected boolean isDrawerOnTopActionBar() {
        return false;
    }

    @Override
    protected boolean isContentFrameMovingEnabled() {
        return false;
    }

    @Override
    public int getFragmentContainerResId() {
        // All tab fragment stacks are shown in this container.
        return R.id.content_frame;
    }

    @Override
    protected void onNavigationDrawerOpened(View drawerView) {
        // Enable swipe to open
        enableSwipeToOpen();
        // A saved profile edit shows in the drawer the next time it opens.
        if (DrawerFragment.needRefeshAvatar) {
            DrawerFragment.needRefeshAvatar = false;
            ((DrawerFragment) getSupportFragmentManager().findFragmentByTag(DrawerFragment.TAG)).setupAvatar();
        }
    }

    @Override
    protected void onNavigationDrawerClosed(View drawerView) {
        // Disable swipe to open
        disableSwipeToOpen();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so a refresh is requested even when the sub-comment
        // screen was cancelled. Only the top fragment of the current stack is updated; other
        // fragment types are left as they are.
        if (requestCode == REQ_CODE_VIEW_SUBCOMMENT) {
            Fragment fragment = getLastFragmentInCurrentStack();
            if (fragment instanceof EventDetailFragment) {
                ((EventDetailFragment) fragment).setIsRefreshCurrentComment(true);
            } else if (fragment instanceof PlaceDetailsFragment) {
                ((PlaceDetailsFragment) fragment).setIsRefreshCurrentComment(true);
            } else if (fragment instanceof TipDetailsFragment) {
                ((TipDetailsFragment) fragment).setIsRefreshCurrentComment(true);
            } else if (fragment instanceof RegisteredTourDetailFragment) {
                ((RegisteredTourDetailFragment) fragment).setIsRefreshCurrentComment(true);
            } else if (fragment instanceof TourProgramDetailFragment) {
                ((TourProgramDetailFragment) fragment).setIsRefreshCurrentComment(true);
            }
        }
    }

	/**
	 * Call get hot deal API.
	 */
	private void callGetHotDealApi() {
		FilterTourParams params = new FilterTourParams();
		// Only the first page is requested; just the total count of the response is used below.
		params.setPageNumber(1);

		// Get data
		String url = params.generateUrl(true);
		Log.i(TAG, "callGetHotDealApi: url= " + url);
		// TAG is passed so onDataUpdated accepts the response.
		HttpDataHelper.getInstance().executeAppFormData(true, url, HttpRequestType.GET, null, new HttpMethodParams(HttpMethod.FILTER_TOUR, TAG));
	}

    /*
         * (non-Javadoc)
         * @see com.seldafen.idotravel.data.OnDataUpdateListener#onDataUpdated(com.seldafen.idotravel.data.models.HttpDataResult)
         */
    @Override
    public void onDataUpdated(HttpDataResult result) {
        // Check if the data is belongs to this class
        if (!TAG.equals(result.getMethodParams().getTag()))
            return;

        // Results of other screens' requests were dropped above because their tag differs.
        HttpMethod method = result.getMethodParams().getMethodName();
        if (result.getStatus() == HttpAPIStatus.SUCCESS) {
            switch (method) {
                case FILTER_TOUR:
	                // A total count of 0 or less marks hot deals as empty. The flag is static, so
	                // every HotDealFragment sees the same value.
	                HotDealFragment.sIsHotDealEmpty = ((ResponseFilterTour) result.getData()).getTotalCount() > 0 ? false : true;
                    break;

                default:
                    break;
            }
        } else if (result.getStatus() == HttpAPIStatus.ERROR) {
            // Unauthorized: log out and go back to the landing screen
            if (result.getError().getError() == 401) {
                Toaster.showToast(result.getError().getDescription());
                // Login state, member info and access token are all cleared before the landing
                // screen starts, so it opens logged out.
                MainApplication.getMainApplication().setIsLoggedIn(false);
                MainApplication.getMainApplication().setMemberInfo(null);
                SavedStore.clearAccessToken();
                if (!MainApplication.getMainApplication().isLoggedIn()) {
                    startActivity(new Intent(this, LandingActivity.class));
                    ActivityManager.getInstance().finishAllActivities();
                }
            }
        }
    }
}
