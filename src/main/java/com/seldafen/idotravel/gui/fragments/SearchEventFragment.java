/*
 * Collects an event name and a location from two auto-suggestion fields. On search, it clears the
 * current stack and pushes an event list in search mode. A keyboard watcher sizes a spacer view to
 * the keyboard's height while the keyboard is open, and the location field's suggestion callback
 * scrolls the page so the keyboard does not cover the suggestion list. getSearchParams encodes the
 * typed name and the selected location's state and country codes into a SearchEventParam.
 */
package com.seldafen.idotravel.gui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.gui.components.ActionBarLayout;
import com.seldafen.idotravel.gui.components.AutoSuggestionEventName;
import com.seldafen.idotravel.gui.components.AutoSuggestionLocation;
import com.seldafen.idotravel.gui.components.base.BaseAutoSuggestion;
import com.seldafen.idotravel.gui.fragments.base.BaseFragment;
import com.seldafen.idotravel.gui.models.AddressInfo;
import com.seldafen.idotravel.listener.SoftKeyboardStateWatcher;
import com.seldafen.idotravel.tools.CommonUtils;
import com.seldafen.idotravel.tools.Logger;
import com.seldafen.idotravel.tools.ViewUtils;

/***
 * Fragment screen to choice event and location for searching
 */
public class SearchEventFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = SearchEventFragment.class.getSimpleName();
    private AutoSuggestionEventName mAutoSuggestionEventName;
    private AutoSuggestionLocation mAutoSuggestionLocation;
    /**
     * A spacer as tall as the keyboard, visible only while the keyboard is open, so the scroll
     * view can move content above it.
     */
    private View mKeyboardInjectorView;
    private ScrollView mScrollView;
    private SoftKeyboardStateWatcher mSoftKeyboardStateWatcher;
    // This height got from callback when keyboard open and get correct height
    private int mKeyboardHeight;

    /**
     * All fields hold already-encoded strings. The constructor's locationKey becomes the state
     * code and alias becomes the country code.
     */
    public static class SearchEventParam {
        public String mEventName;
        public String mStateCode;
        public String mCountryCode;

        public SearchEventParam(String eventName, String locationKey, String alias) {
            this.mEventName = eventName;
            this.mStateCode = locationKey;
            this.mCountryCode = alias;
        }

        @Override
        public String toString() {
            return String.format("%s = %s = %s", mEventName, mStateCode, mCountryCode);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root view is reused across view recreations; listeners and the keyboard watcher are
        // set up again each time.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_search_event, container, false);
        }
        // Action bar
        ActionBarLayout actionBarLayout = (ActionBarLayout) mRootView.findViewById(R.id.action_bar);
        actionBarLayout.setOnActionBarClickListener(new ActionBarLayout.OnActionBarClickListener() {
            @Override
            public void onBackIconClicked() {
                mMainActivity.popFragments();
            }
        });
        mScrollView = (ScrollView) mRootView.findViewById(R.id.scrollView_root);
        mKeyboardInjectorView = mRootView.findViewById(R.id.v_keyboard_injector);
        mAutoSuggestionEventName = (AutoSuggestionEventName) mRootView.findViewById(R.id.auto_suggestion_event_name);
        mAutoSuggestionLocation = (AutoSuggestionLocation) mRootView.findViewById(R.id.auto_suggestion_google_location);
        mAutoSuggestionLocation.setHintText(getString(R.string.hint_city_country));
        mRootView.findViewById(R.id.bt_search).setOnClickListener(this);
        setupKeyboardWatcher();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        // Unregisters the callback from the current watcher; setupKeyboardWatcher creates a new
        // one on the next view creation.
        if (mSoftKeyboardStateWatcher != null)
            mSoftKeyboardStateWatcher.unRegisterSoftKeyboardCallback();
        super.onDestroyView();
    }

    private void setupKeyboardWatcher() {
        mSoftKeyboardStateWatcher = new SoftKeyboardStateWatcher((ViewGroup) mRootView);
        mSoftKeyboardStateWatcher.setSoftKeyboardCallback(new SoftKeyboardStateWatcher.SoftKeyboardChanged() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                Logger.showLogI(TAG, "onSoftKeyboardOpened " + keyboardHeightInPx);
                mKeyboardHeight = keyboardHeightInPx;
                // The params are cast to LinearLayout.LayoutParams, so the spacer's parent in the
                // layout must be a LinearLayout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mKeyboardInjectorView.getLayoutParams();
                layoutParams.height = keyboardHeightInPx;
                mKeyboardInjectorView.setLayoutParams(layoutParams);
                mKeyboardInjectorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSoftKeyboardClosed() {
                Logger.showLogI(TAG, "onSoftKeyboardClosed ");
                mKeyboardInjectorView.setVisibility(View.GONE);
            }
        });

        mAutoSuggestionLocation.setOnAutoSuggestionListener(new BaseAutoSuggestion.OnAutoSuggestionListener() {
            @Override
            public void onSuggestEnd(int heightSuggestion) {

                // The spacer's visibility serves as the keyboard-open test, because only the open
                // and close callbacks toggle it.
                if (mKeyboardInjectorView.isShown()) {
                    int[] coordinates = new int[2];
                    mAutoSuggestionLocation.getLocationOnScreen(coordinates);

                    // bottom edge of the location edit text on screen
                    int editLocationHeight = coordinates[1]
                            + mAutoSuggestionLocation.getEditText().getHeight();

                    // Space left under the field is screen height minus keyboard height minus the
                    // field's bottom edge. For example, 1920 - 800 - 900 = 220, so a 500 px
                    // suggestion list scrolls by 280, while a 200 px list gives -20 and no scroll.
                    int amountOfScroll = heightSuggestion
                            - (ViewUtils.getScreenHeight(getContext()) - mKeyboardHeight - editLocationHeight);
                    // Scroll scrollView need to show full height of suggestion only when keyboard is shown
                    if (amountOfScroll > 0)
                        mScrollView.scrollBy(0, amountOfScroll);
                }
            }
        });
    }

    private SearchEventParam getSearchParams() {
        String eventName = CommonUtils.encodeParam(mAutoSuggestionEventName.getTextOfEditText());
        AddressInfo addressInfo = mAutoSuggestionLocation.getSelectedItem();
        // With no selected suggestion, both codes stay empty strings and still pass through
        // encodeParam.
        String locationKey = "";
        String alias = "";
        if (addressInfo != null) {
            locationKey = addressInfo.getStateCode();
            alias = addressInfo.getCountryCode();
        }

        locationKey = CommonUtils.encodeParam(locationKey);
        alias = CommonUtils.encodeParam(alias);
        SearchEventParam searchEventParams = new SearchEventParam(eventName, locationKey, alias);
        Logger.showLogI(TAG, "getSearchParams " + searchEventParams.toString());
        return searchEventParams;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_search:
                // Clears the current stack first and then pushes the event list in SEARCH mode,
                // with parameters read from the fields at click time.
                getStackViewActivity().clearAllFragmentsInCurrentStack();
                getStackViewActivity().pushFragments(EventHomeFragment.newInstance(EventHomeFragment.EventMode.SEARCH, getSearchParams()), true);
                break;
        }
    }
}
