/*
 * Collects place search criteria and opens a PlaceListFragment in search mode with them: a name
 * typed into one suggestion box, a location picked from another, and a set of category tiles. On
 * the search button, setupSearchParams reads the inputs and makeAttractions turns the selected
 * tiles into a comma-separated id list. Each value is then encoded and passed to a new list
 * fragment after the current stack is cleared. A soft keyboard watcher sizes a spacer view to the
 * keyboard height. When location suggestions open while the keyboard is up, the page scrolls so
 * the list fits above the keyboard.
 */
package com.seldafen.idotravel.gui.fragments.place;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.gui.components.ActionBarLayout;
import com.seldafen.idotravel.gui.components.AutoSuggestionLocation;
import com.seldafen.idotravel.gui.components.AutoSuggestionSearchPlace;
import com.seldafen.idotravel.gui.components.CustomImageWithBottomText;
import com.seldafen.idotravel.gui.components.base.BaseAutoSuggestion;
import com.seldafen.idotravel.gui.fragments.base.BaseFragment;
import com.seldafen.idotravel.gui.models.AddressInfo;
import com.seldafen.idotravel.listener.SoftKeyboardStateWatcher;
import com.seldafen.idotravel.tools.CommonUtils;
import com.seldafen.idotravel.tools.Logger;
import com.seldafen.idotravel.tools.ViewUtils;

import java.util.ArrayList;

/**
 * PLACE MODULE
 */
public class PlaceSearchFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = PlaceSearchFragment.class.getSimpleName();
    /**
     * Category tiles; each selected one adds its fixed id in makeAttractions, and the first starts
     * selected in onCreateView.
     */
    private CustomImageWithBottomText customDiemThamQuan, customKhachSan, customNhaHang;
    private AutoSuggestionLocation mAutoSuggestionLocation;
    private AutoSuggestionSearchPlace auto_suggestion_search_place;

    /**
     * Listener of Keyboard
     */
    private SoftKeyboardStateWatcher mSoftKeyboardStateWatcher;
    /**
     * Spacer sized to the keyboard height while the keyboard is open, which gives the scroll view
     * room to move content above the keyboard.
     */
    private View mKeyboardInjectorView;
    /**
     * Last keyboard height reported, read when working out how far to scroll for suggestions.
     */
    private int mKeyboardHeight;

    /**
     * Scroll View
     */
    private ScrollView mScrollView;

    /**
     * These start as empty strings, so a search with no location chosen sends empty state and
     * country codes.
     */
    private String mName = "";
    private String mAttractionType = "";
    private String mStateCode = "";
    private String mCountryCode = "";
    /**
     * Reused for every search and cleared at the start of each makeAttractions call.
     */
    private ArrayList<Integer> mAttacionIds = new ArrayList<>();


    public PlaceSearchFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_place_search, container, false);
        mRootView.findViewById(R.id.bt_search).setOnClickListener(this);

        ActionBarLayout actionBarLayout = (ActionBarLayout) mRootView.findViewById(R.id.action_bar);
        actionBarLayout.setOnActionBarClickListener(new ActionBarLayout.OnActionBarClickListener() {
            @Override
            public void onBackIconClicked() {
                mMainActivity.popFragments();
            }
        });

        mScrollView = (ScrollView) mRootView.findViewById(R.id.scrollView_root);
        mKeyboardInjectorView = mRootView.findViewById(R.id.v_keyboard_injector);

        mAutoSuggestionLocation = (AutoSuggestionLocation) mRootView.findViewById(R.id.search_position);

        customDiemThamQuan = (CustomImageWithBottomText) mRootView.findViewById(R.id.customDiemThamQuan);
        customKhachSan = (CustomImageWithBottomText) mRootView.findViewById(R.id.customKhachSan);
        customNhaHang = (CustomImageWithBottomText) mRootView.findViewById(R.id.customNhaHang);
        auto_suggestion_search_place = (AutoSuggestionSearchPlace) mRootView.findViewById(R.id.auto_suggestion_search_place);

        // The first tile is preselected, so its id is part of the search unless its state is
        // changed.
        customDiemThamQuan.selectedState();

        setupKeyboardWatcher();

        return mRootView;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the new watcher created on every onCreateView, so keyboard callbacks stop
        // once the view is gone.
        if (mSoftKeyboardStateWatcher != null) {
            mSoftKeyboardStateWatcher.unRegisterSoftKeyboardCallback();
        }

        super.onDestroyView();
    }

    private void setupSearchParams() {
        mName = auto_suggestion_search_place.getTextOfEditText();
        makeAttractions();

        // With no location picked the previous codes are kept, which on a fresh fragment are the
        // empty defaults.
        AddressInfo addressInfo = mAutoSuggestionLocation.getSelectedItem();
        if (addressInfo != null) {
            mStateCode = addressInfo.getStateCode();
            mCountryCode = addressInfo.getCountryCode();
        }
    }

    /**
     * Setup Keyboard Watcher
     */
    private void setupKeyboardWatcher() {
        /**
         * Set up Soft keyboard Listener
         */
        mSoftKeyboardStateWatcher = new SoftKeyboardStateWatcher((ViewGroup) mRootView);
        mSoftKeyboardStateWatcher.setSoftKeyboardCallback(new SoftKeyboardStateWatcher.SoftKeyboardChanged() {
            @Override
            public void onSoftKeyboardOpened(int height) {
                Logger.showLogI(TAG, "onSoftKeyboardOpened " + height);
                // Stored for the scroll calculation in onSuggestEnd.
                mKeyboardHeight = height;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mKeyboardInjectorView
                        .getLayoutParams();
                layoutParams.height = height;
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
            public void onSuggestEnd(int suggestionHeight) {
                // Only adjusts while the spacer is shown, that is while the keyboard is open.
                if (mKeyboardInjectorView.isShown()) {
                    // mCoordinates is an array from the base fragment, filled in place with this
                    // view's screen x and y.
                    final int[] eventPos = mCoordinates;
                    mAutoSuggestionLocation.getLocationOnScreen(eventPos);
                    int screenHeight = ViewUtils.getScreenHeight(getContext());
                    int editTextHeight = mAutoSuggestionLocation.getEditText().getHeight();
                    int yEventPos = eventPos[1] + editTextHeight;
                    // Space left between the bottom of the edit text and the keyboard
                    int space = screenHeight - yEventPos - mKeyboardHeight;

                    // Example: screen 1920, edit text bottom at 1000, keyboard 700 gives a space
                    // of 220. A 400-high suggestion list overflows, so the view scrolls by 180,
                    // exactly the overflow.
                    if (suggestionHeight - space > 0) {
                        mScrollView.scrollBy(0, suggestionHeight - space);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_search:
                setupSearchParams();
                // Clearing the stack first makes the new results list replace this screen and any
                // earlier list instead of stacking on top of them.
                mMainActivity.clearAllFragmentsInCurrentStack();
                // Values are encoded here because the list fragment puts them into its URL
                // template as given.
                PlaceListFragment placeListFragment = new PlaceListFragment(CommonUtils.encodeParam(mName),
                        CommonUtils.encodeParam(mAttractionType), CommonUtils.encodeParam(mStateCode),
                        CommonUtils.encodeParam(mCountryCode));
                mMainActivity.pushFragments(placeListFragment, true);

                break;

        }


    }

    private void makeAttractions() {
        // Both outputs are reset so repeated searches do not accumulate ids.
        mAttractionType = "";
        mAttacionIds.clear();
        if (customDiemThamQuan.getIsSelected()) {
            mAttacionIds.add(4);
        }
        if (customNhaHang.getIsSelected()) {
            mAttacionIds.add(3);
        }
        if (customKhachSan.getIsSelected()) {
            mAttacionIds.add(2);
        }

        // Ids are joined in a fixed order whatever order the tiles were selected in: all three
        // selected gives "4,3,2", only the last two checked gives "3,2", and none gives an empty
        // string.
        for (int i = 0; i < mAttacionIds.size(); i++) {
            if (i == 0) {
                mAttractionType += String.valueOf(mAttacionIds.get(i));
            } else {
                mAttractionType += "," + String.valueOf(mAttacionIds.get(i));
            }
        }
    }
}
