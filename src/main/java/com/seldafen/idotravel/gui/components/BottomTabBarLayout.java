/*
 * The bottom navigation bar, with five tab labels inflated from one layout. When its Context is
 * MainActivity, it highlights the tab matching the activity's current MenuTabType. A click on a
 * different tab clears the search flag, empties the current fragment stack, records the new tab
 * type and pushes that tab's root fragment. The utilities tab only toggles the drawer. After every
 * click, refreshActivatedState rebuilds the highlight from the activity's current tab, so the
 * activity, not this view, holds the selection.
 */
package com.seldafen.idotravel.gui.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.gui.activities.BaseStackViewActivity.MenuTabType;
import com.seldafen.idotravel.gui.activities.MainActivity;
import com.seldafen.idotravel.gui.fragments.EventHomeFragment;
import com.seldafen.idotravel.gui.fragments.HotDealFragment;
import com.seldafen.idotravel.gui.fragments.TourProgramHomeFragment;
import com.seldafen.idotravel.gui.fragments.place.PlaceListFragment;
import com.seldafen.idotravel.tools.SavedStore;

public class BottomTabBarLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Stays null when the view is not hosted by MainActivity. Then every click does nothing and no
     * tab starts highlighted.
     */
    private MainActivity mMainActivity;

    private TextView mTvTabHotDeal;
    private TextView mTvTabTourProgram;
    private TextView mTvTabLocation;
    private TextView mTvTabEvent;
    private TextView mTvTabUtils;
    public BottomTabBarLayout(Context context) {
        super(context);
        init();
    }

    public BottomTabBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomTabBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.bottom_tab_bar, this, true);
        mTvTabHotDeal = (TextView) findViewById(R.id.tv_hot_deal_tab);
        mTvTabTourProgram = (TextView) findViewById(R.id.tv_tour_program_tab);
        mTvTabLocation = (TextView) findViewById(R.id.tv_tour_location_tab);
        mTvTabEvent = (TextView) findViewById(R.id.tv_event_tab);
        mTvTabUtils = (TextView) findViewById(R.id.tv_util_tab);

        mTvTabHotDeal.setOnClickListener(this);
        mTvTabTourProgram.setOnClickListener(this);
        mTvTabLocation.setOnClickListener(this);
        mTvTabEvent.setOnClickListener(this);
        mTvTabUtils.setOnClickListener(this);

        // Only four tab types have a starting highlight. Any other type, and the utilities tab,
        // leave every label in its default look.
        if (getContext() instanceof MainActivity) {
            mMainActivity = ((MainActivity) getContext());
            MenuTabType tabType = mMainActivity.getCurrentMenuOrTab();
            switch (tabType) {
                case TOUR_PROGRAM_TAB:
                    mTvTabTourProgram.setActivated(true);
                    mTvTabTourProgram.setTextColor(Color.WHITE);
                    break;
                case LOCATION_TAB:
                    mTvTabLocation.setActivated(true);
                    mTvTabLocation.setTextColor(Color.WHITE);
                    break;
                case HOT_DEAL:
                    mTvTabHotDeal.setActivated(true);
                    mTvTabHotDeal.setTextColor(Color.WHITE);
                    break;
                case EVENT_TAB:
                    mTvTabEvent.setActivated(true);
                    mTvTabEvent.setTextColor(Color.WHITE);
                    break;
            }
        }
    }

    public TextView getTvTabTourProgram() {
        return mTvTabTourProgram;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_hot_deal_tab:
                // Tapping the tab that is already current does nothing, so its fragment stack is
                // kept.
                if (mMainActivity != null && mMainActivity.getCurrentMenuOrTab() != MenuTabType.HOT_DEAL) {
                    SavedStore.saveBoolean("PREFS_IS_SEARCH_DATA", false);
                    // The order matters: the old stack is cleared and the new tab type is recorded
                    // before the new root fragment is pushed.
                    mMainActivity.clearAllFragmentsInCurrentStack();
                    mMainActivity.setCurrentMenuOrTab(MenuTabType.HOT_DEAL);
                    mMainActivity.pushFragmentWithoutAnimation(new HotDealFragment(), true);
                }
                break;
            case R.id.tv_tour_program_tab:
                if (mMainActivity != null && mMainActivity.getCurrentMenuOrTab() != MenuTabType.TOUR_PROGRAM_TAB) {
                    SavedStore.saveBoolean("PREFS_IS_SEARCH_DATA", false);
                    mMainActivity.clearAllFragmentsInCurrentStack();
                    mMainActivity.setCurrentMenuOrTab(MenuTabType.TOUR_PROGRAM_TAB);
                    mMainActivity.pushFragmentWithoutAnimation(new TourProgramHomeFragment(), true);
                }
                break;
            case R.id.tv_tour_location_tab:
                if (mMainActivity != null && mMainActivity.getCurrentMenuOrTab() != MenuTabType.LOCATION_TAB) {
                    SavedStore.saveBoolean("PREFS_IS_SEARCH_DATA", false);
                    mMainActivity.clearAllFragmentsInCurrentStack();
                    mMainActivity.setCurrentMenuOrTab(MenuTabType.LOCATION_TAB);
                    mMainActivity.pushFragmentWithoutAnimation(new PlaceListFragment(), true);
                }
                break;
            case R.id.tv_event_tab:
                // The event tab resets the search flag even on a repeat tap. The other three tabs
                // reset it only when switching.
                if (mMainActivity != null) {
                    SavedStore.saveBoolean("PREFS_IS_SEARCH_DATA", false);
                    if (mMainActivity.getCurrentMenuOrTab() != MenuTabType.EVENT_TAB) {
                        mMainActivity.clearAllFragmentsInCurrentStack();
                        mMainActivity.setCurrentMenuOrTab(MenuTabType.EVENT_TAB);
                        mMainActivity.pushFragmentWithoutAnimation(new EventHomeFragment(), true);
                    }
                }
                break;
            case R.id.tv_util_tab:
                if (mMainActivity != null) {
                    // Opens or closes the drawer without changing the current tab type, so the
                    // highlight stays where it was.
                    mMainActivity.openAndCloseDrawer();
                }
                break;
        }
        // Runs after every click, including repeat taps and the drawer tab, when hosted by
        // MainActivity.
        if (mMainActivity != null) {
            refreshActivatedState();
        }
    }


    /**
     * Dereferences mMainActivity, so callers outside onClick must make sure the view is hosted by
     * MainActivity. First it deactivates every label and turns it gray, then it activates the
     * current tab's label in white. Tab types other than the four handled here leave every label
     * gray.
     */
    public void refreshActivatedState() {
        // Treats the event tab's parent as the container of all tabs. Each child must be a
        // TextView, or the cast in the loop throws, and tabs in another container are never reset.
        ViewGroup parentView = (ViewGroup) mTvTabEvent.getParent();
        int tvChildCount = parentView.getChildCount();
        for (int i = 0; i < tvChildCount; i++) {
            parentView.getChildAt(i).setActivated(false);
            TextView textView = (TextView) parentView.getChildAt(i);
            textView.setTextColor(Color.parseColor("#4a4a4a"));
        }

        MenuTabType currentTabType = mMainActivity.getCurrentMenuOrTab();
        switch (currentTabType) {
            case TOUR_PROGRAM_TAB:
                mTvTabTourProgram.setActivated(true);
                mTvTabTourProgram.setTextColor(Color.WHITE);
                // These gray calls repeat what the reset loop already did for the other labels.
                mTvTabLocation.setTextColor(Color.parseColor("#4a4a4a"));
                mTvTabHotDeal.setTextColor(Color.parseColor("#4a4a4a"));
                mTvTabEvent.setTextColor(Color.parseColor("#4a4a4a"));
                break;
            case LOCATION_TAB:
                mTvTabLocation.setActivated(true);
                mTvTabLocation.setTextColor(Color.WHITE);
                mTvTabTourProgram.setTextColor(Color.parseColor("#4a4a4a"));
                mTvTabHotDeal.setTextColor(Color.parseColor("#4a4a4a"));
                mTvTabEvent.setTextColor(Color.parseColor("#4a4a4a"));
                break;
            case HOT_DEAL:
                mTvTabHotDeal.setActivated(true);
                mTvTabHotDeal.setTextColor(Color.WHITE);
                mTvTabTourProgram.setTextColor(Color.parseColor("#4a4a4a"));
                mTvTabLocation.setTextColor(Color.parseColor("#4a4a4a"));
                mTvTabEvent.setTextColor(Color.parseColor("#4a4a4a"));
                break;
            case EVENT_TAB:
                mTvTabEvent.setActivated(true);
                mTvTabEvent.setTextColor(Color.WHITE);
                mTvTabTourProgram.setTextColor(Color.parseColor("#4a4a4a"));
                mTvTabLocation.setTextColor(Color.parseColor("#4a4a4a"));
                mTvTabHotDeal.setTextColor(Color.parseColor("#4a4a4a"));
                break;
        }

    }
}
