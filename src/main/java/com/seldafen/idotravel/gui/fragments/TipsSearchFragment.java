/*
 * Collects tip search criteria and opens the search result list. The text comes from the tip
 * auto-suggestion field, the categories from eight toggle buttons, and the state and country from
 * the selected location suggestion. Pressing search resets the current stack and pushes a
 * TipsFragment in SEARCH mode, with every value encoded. A soft-keyboard watcher also resizes a
 * spacer view and scrolls the page so the location suggestions stay visible above the keyboard;
 * the watcher is unregistered in onDestroyView.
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
import com.seldafen.idotravel.gui.components.AutoSuggestionLocation;
import com.seldafen.idotravel.gui.components.AutoSuggestionTip;
import com.seldafen.idotravel.gui.components.CustomImageWithBottomText;
import com.seldafen.idotravel.gui.components.base.BaseAutoSuggestion;
import com.seldafen.idotravel.gui.fragments.base.BaseFragment;
import com.seldafen.idotravel.gui.models.AddressInfo;
import com.seldafen.idotravel.listener.SoftKeyboardStateWatcher;
import com.seldafen.idotravel.tools.CommonUtils;
import com.seldafen.idotravel.tools.Logger;
import com.seldafen.idotravel.tools.ViewUtils;

import java.util.ArrayList;

public class TipsSearchFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = TipsSearchFragment.class.getSimpleName();

    private SoftKeyboardStateWatcher mSoftKeyboardStateWatcher;
    private ScrollView mScrollView;
    private View mKeyboardInjectorView;
    /**
     * Last keyboard height reported by the watcher; onSuggestEnd uses it to work out how much room
     * is left below the location field.
     */
    private int mKeyboardHeight;

    private AutoSuggestionLocation mAutoSuggestionLocation;
    private AutoSuggestionTip auto_suggestion_tip;

    private CustomImageWithBottomText bt_muasam,
            bt_visa, bt_phuongtien, bt_tapquan, bt_amthuc, bt_hanhly, bt_thongtin,
            bt_khac;

    private String mName = "";
    /**
     * Comma-separated numeric category ids built by makeTipIds, for example "1,5"; an empty string
     * when no category is selected.
     */
    private String mTipTypeIds = "";
    private String mStateCode = "";
    private String mCountryCode = "";

    /**
     * Scratch list of the selected category ids; makeTipIds clears it before each rebuild.
     */
    private ArrayList<Integer> mTipIds = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike TipsFragment, a new root view is inflated on each call, so all view fields below
        // are looked up again.
        mRootView = inflater.inflate(R.layout.fragment_tips_search, container, false);

        mRootView.findViewById(R.id.bt_search).setOnClickListener(this);

        ((ActionBarLayout) mRootView.findViewById(R.id.action_bar))
                .setOnActionBarClickListener(new ActionBarLayout.OnActionBarClickListener() {
                    @Override
                    public void onBackIconClicked() {
                        getStackViewActivity().popFragments();
                    }
                });

        mScrollView = (ScrollView) mRootView.findViewById(R.id.scrollView_root);
        mKeyboardInjectorView = mRootView.findViewById(R.id.v_keyboard_injector);
        mAutoSuggestionLocation = (AutoSuggestionLocation) mRootView.findViewById(R.id.search_position);

        bt_muasam = (CustomImageWithBottomText) mRootView.findViewById(R.id.bt_muasam);
        bt_visa = (CustomImageWithBottomText) mRootView.findViewById(R.id.bt_visa);
        bt_phuongtien = (CustomImageWithBottomText) mRootView.findViewById(R.id.bt_phuongtien);
        bt_tapquan = (CustomImageWithBottomText) mRootView.findViewById(R.id.bt_tapquan);
        bt_amthuc = (CustomImageWithBottomText) mRootView.findViewById(R.id.bt_amthuc);
        bt_hanhly = (CustomImageWithBottomText) mRootView.findViewById(R.id.bt_hanhly);
        bt_thongtin = (CustomImageWithBottomText) mRootView.findViewById(R.id.bt_thongtin);
        bt_khac = (CustomImageWithBottomText) mRootView.findViewById(R.id.bt_khac);

        auto_suggestion_tip = (AutoSuggestionTip) mRootView.findViewById(R.id.auto_suggestion_tip);
        // Gives the tip suggestion component a reference back to this fragment.
        auto_suggestion_tip.setmTipsSearchFragment(this);

        setupKeyboardWatcher();

        return mRootView;
    }

    @Override
    public void onDestroyView() {
        // The callback is removed here because it refers to views that go away with this view.
        if (mSoftKeyboardStateWatcher != null) {
            mSoftKeyboardStateWatcher.unRegisterSoftKeyboardCallback();
        }

        super.onDestroyView();
    }

    private void setupSearchParams() {
        mName = auto_suggestion_tip.getTextOfEditText();

        makeTipIds();

        // If no location suggestion is selected, the state and country codes keep their earlier
        // values, which start as empty strings.
        AddressInfo addressInfo = mAutoSuggestionLocation.getSelectedItem();

        if (addressInfo != null) {
            mStateCode = addressInfo.getStateCode();
            mCountryCode = addressInfo.getCountryCode();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_search: {
                // The search fields must be read before the stack is cleared, while this
                // fragment's views are still in use.
                setupSearchParams();

                //Go back the root screen and push the search RESULT fragment
                getStackViewActivity().clearAllFragmentsInCurrentStack();
                getStackViewActivity().pushFragments(
                        new TipsFragment(
                                CommonUtils.encodeParam(mName),
                                CommonUtils.encodeParam(mTipTypeIds),
                                CommonUtils.encodeParam(mStateCode),
                                CommonUtils.encodeParam(mCountryCode)), true);
            }

            break;
            default:
                break;
        }
    }


    /**
     * Must run after mAutoSuggestionLocation and mKeyboardInjectorView are found, since both
     * callbacks use them.
     */
    private void setupKeyboardWatcher() {
        mSoftKeyboardStateWatcher = new SoftKeyboardStateWatcher((ViewGroup) mRootView);
        mSoftKeyboardStateWatcher.setSoftKeyboardCallback(new SoftKeyboardStateWatcher.SoftKeyboardChanged() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                Logger.showLogI(TAG, "onSoftKeyboardOpened " + keyboardHeightInPx);
                mKeyboardHeight = keyboardHeightInPx;

                // The spacer's parent must be a LinearLayout for this cast to succeed; setting its
                // height to the keyboard height lets the scroll view move content above the
                // keyboard.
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
            public void onSuggestEnd(int actualHeightInPx) {
                // Only adjusts while the spacer is visible, that is, while the keyboard is open.
                if (mKeyboardInjectorView.isShown()) {
                    mAutoSuggestionLocation.getLocationOnScreen(mCoordinates);

                    // Space left below the edit text and above the keyboard; for example, a screen
                    // of 1920, a keyboard of 800 and an edit text at y 700 with height 100 leave
                    // 320.
                    int remainingHeight = ViewUtils.getScreenHeight(getContext()) - mKeyboardHeight
                            - (mCoordinates[1] + mAutoSuggestionLocation.getEditText().getHeight());
                    int scrollHeight = actualHeightInPx - remainingHeight;

                    if (scrollHeight > 0) {
                        // Scrolling forward by scrollHeight reveals only the excess, for example
                        // 500 - 320 = 180.
                        mScrollView.scrollBy(0, scrollHeight);
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the ids from scratch on each call in fixed button order, so selecting food and
     * shopping always gives "1,5", and selecting nothing gives "".
     */
    public void makeTipIds() {
        mTipTypeIds = "";
        mTipIds.clear();

        if (bt_muasam.getIsSelected()) {
            mTipIds.add(TipsFragment.TIP_TYPE.TIP_MUASAM.getNumericType());
        }
        if (bt_visa.getIsSelected()) {
            mTipIds.add(TipsFragment.TIP_TYPE.TIP_VISA_THUTUC.getNumericType());
        }

        if (bt_phuongtien.getIsSelected()) {
            mTipIds.add(TipsFragment.TIP_TYPE.TIP_PHUONGTIENVANCHUYEN.getNumericType());
        }

        if (bt_tapquan.getIsSelected()) {
            mTipIds.add(TipsFragment.TIP_TYPE.TIP_TAPQUANDIAPHUONG.getNumericType());
        }

        if (bt_amthuc.getIsSelected()) {
            mTipIds.add(TipsFragment.TIP_TYPE.TIP_AMTHUCDIAPHUONG.getNumericType());
        }

        if (bt_hanhly.getIsSelected()) {
            mTipIds.add(TipsFragment.TIP_TYPE.TIP_HANHLYVATRANGPHUC.getNumericType());
        }

        if (bt_thongtin.getIsSelected()) {
            mTipIds.add(TipsFragment.TIP_TYPE.TIP_THONGTINLIENLAC.getNumericType());
        }

        if (bt_khac.getIsSelected()) {
            mTipIds.add(TipsFragment.TIP_TYPE.TIP_KHAC.getNumericType());
        }

        // The first id is written without a leading comma and each later id is prefixed with one.
        for (int i = 0; i < mTipIds.size(); i++) {
            if (i == 0) {
                mTipTypeIds += String.valueOf(mTipIds.get(i));
            } else {
                mTipTypeIds += "," + String.valueOf(mTipIds.get(i));
            }
        }
    }

    public String getTipTypeIds() {
        return mTipTypeIds;
    }
}
