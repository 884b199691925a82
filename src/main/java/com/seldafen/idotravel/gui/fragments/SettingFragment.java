/*
 * Shows the user's notification settings, lets them be changed, and posts the chosen set back to
 * the server. onActivityCreated fills two CustomImageWithBottomText icons and two toggles from
 * options cached in MainApplication, then sets the receive-notification toggle from the icons.
 * That toggle and the icons keep each other in step, with the toggle's tag acting as a flag that
 * mutes its listener when code changes it. Pressing save builds the JSON body in
 * callUpdateSettingAPI, and onDataUpdated handles the response tagged with TAG by reloading the
 * options and showing a success or error dialog.
 */
package com.seldafen.idotravel.gui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.seldafen.idotravel.R;
import com.seldafen.idotravel.data.HttpDataHelper;
import com.seldafen.idotravel.data.HttpRequestType;
import com.seldafen.idotravel.data.HttpURL;
import com.seldafen.idotravel.data.models.HttpAPIStatus;
import com.seldafen.idotravel.data.models.HttpDataResult;
import com.seldafen.idotravel.data.models.HttpMethod;
import com.seldafen.idotravel.data.models.HttpMethodParams;
import com.seldafen.idotravel.gui.activities.MainApplication;
import com.seldafen.idotravel.gui.components.ActionBarLayout;
import com.seldafen.idotravel.gui.components.CustomImageWithBottomText;
import com.seldafen.idotravel.gui.dialogs.ErrorShowingDialog;
import com.seldafen.idotravel.gui.dialogs.FullscreenLoadingDialog;
import com.seldafen.idotravel.gui.fragments.base.BaseFragment;
import com.seldafen.idotravel.gui.models.ResponseGetListSettingOption;
import com.seldafen.idotravel.gui.models.ResponseGetListSettingOption.SettingOption;
import com.seldafen.idotravel.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class SettingFragment extends BaseFragment {

    public static final String TAG = SettingFragment.class.getSimpleName();

    private ToggleButton mBtEmailAddress;
    private ToggleButton mBtPhoneNumber;
    private ToggleButton mBtReceiveNotification;
    private CustomImageWithBottomText mIwbtNewComment;
    private CustomImageWithBottomText mIwbtTourInfo;
    /**
     * Options read from MainApplication in onActivityCreated and used only there; saving rebuilds
     * its list from the widgets instead.
     */
    private List<ResponseGetListSettingOption.SettingOption> mSettingOptions;
    /**
     * Gson body of the update request; the list is serialized under the key NotificationOptions.
     */
    class SettingOptionParam {

        @SerializedName("NotificationOptions")
        List<ResponseGetListSettingOption.SettingOption> mSettingOptions;

    }

    /**
     * Numeric option ids compared with getNotifyOptionId when loading and written with
     * setNotifyOptionId when saving.
     */
    private enum SettingOptionId {
        NEW_COMMENT(1),
        TOUR_INFO(2),
        EMAIL_ADDRESS(3),
        PHONE_NUMBER(4);

        private int mOptionId;

        SettingOptionId(int optionId) {
            mOptionId = optionId;
        }

        public int getOptionId() {
            return mOptionId;
        }

        public void setOptionId(int optionId) {
            mOptionId = optionId;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls, but the listeners below are attached again on
        // each call.
        if (mRootView == null)
            mRootView = inflater.inflate(R.layout.fragment_setting, container, false);

        mRootView.findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callUpdateSettingAPI();
            }
        });

        ActionBarLayout actionBar = (ActionBarLayout) mRootView.findViewById(R.id.action_bar);
        actionBar.setOnActionBarClickListener(new ActionBarLayout.OnActionBarClickListener() {
            @Override
            public void onNotificationIconClicked() {
                getStackViewActivity().pushFragments(new NotificationFragment(), true);
            }
        });
        mBtReceiveNotification = (ToggleButton) mRootView.findViewById(R.id.tbt_receive_notification);
        mBtPhoneNumber = (ToggleButton) mRootView.findViewById(R.id.tbt_phone_number);
        mBtEmailAddress = (ToggleButton) mRootView.findViewById(R.id.tbt_email_address);
        mIwbtNewComment = (CustomImageWithBottomText) mRootView.findViewById(R.id.ciwb_new_comment);
        mIwbtTourInfo = (CustomImageWithBottomText) mRootView.findViewById(R.id.ciwb_tour_info);
        // Tag true means a checked change should be copied to both icons; code that changes the
        // toggle itself sets the tag to false first so the icons keep their own states.
        mBtReceiveNotification.setTag(true);
        mBtReceiveNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isSelected) {
                // The tag is read before being reset to true, so a muted change affects only this
                // one callback.
                if ((boolean) mBtReceiveNotification.getTag()) {
                    if (isSelected) {
                        mIwbtTourInfo.selectedState();
                        mIwbtNewComment.selectedState();
                    } else {
                        mIwbtTourInfo.unSelectedState();
                        mIwbtNewComment.unSelectedState();
                    }
                }
                mBtReceiveNotification.setTag(true);
            }
        });
        mIwbtNewComment.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                // Selecting this icon turns the master toggle on if it was off, and clearing it
                // turns the toggle off only when mIwbtTourInfo is also clear; the false tag keeps
                // the listener from overwriting the other icon.
                if (mIwbtNewComment.getIsSelected()) {
                    if (!mBtReceiveNotification.isChecked()) {
                        mBtReceiveNotification.setTag(false);
                        mBtReceiveNotification.setChecked(true);
                    }
                } else {
                    if (!mIwbtTourInfo.getIsSelected()) {
                        mBtReceiveNotification.setTag(false);
                        mBtReceiveNotification.setChecked(false);
                    }
                }
            }
        });
        // Mirror of the new-comment handler with the two icons swapped.
        mIwbtTourInfo.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                if (mIwbtTourInfo.getIsSelected()) {
                    if (!mBtReceiveNotification.isChecked()) {
                        mBtReceiveNotification.setTag(false);
                        mBtReceiveNotification.setChecked(true);
                    }

                } else {
                    if (!mIwbtNewComment.getIsSelected()) {
                        mBtReceiveNotification.setTag(false);
                        mBtReceiveNotification.setChecked(false);
                    }
                }
            }
        });

        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each cached option is matched to one widget by its id; ids other than 1 to 4 are
        // ignored, and a null or empty list leaves the widgets as inflated.
        mSettingOptions = MainApplication.getMainApplication().getSettingOptions();
        if (mSettingOptions != null && mSettingOptions.size() > 0) {
            for (ResponseGetListSettingOption.SettingOption settingOption : mSettingOptions) {
                if (settingOption.getNotifyOptionId() == SettingOptionId.NEW_COMMENT.getOptionId()) {
                    if (settingOption.isSelected()) {
                        mIwbtNewComment.selectedState();
                    } else {
                        mIwbtNewComment.unSelectedState();
                    }

                } else if (settingOption.getNotifyOptionId() == SettingOptionId.TOUR_INFO.getOptionId()) {
                    if (settingOption.isSelected()) {
                        mIwbtTourInfo.selectedState();
                    } else {
                        mIwbtTourInfo.unSelectedState();
                    }
                } else if (settingOption.getNotifyOptionId() == SettingOptionId.EMAIL_ADDRESS.getOptionId()) {
                    mBtEmailAddress.setChecked(settingOption.isSelected());
                } else if (settingOption.getNotifyOptionId() == SettingOptionId.PHONE_NUMBER.getOptionId()) {
                    mBtPhoneNumber.setChecked(settingOption.isSelected());
                }
            }
        }
        // The master toggle comes from the icons rather than from a server option: off when
        // neither icon is selected, otherwise on. setChecked calls the listener only when the
        // state changes, so the tag can stay false; the runnable posted on mHandler sets it back
        // to true after 500 ms.
        if (!mIwbtNewComment.getIsSelected() && !mIwbtTourInfo.getIsSelected()) {
            mBtReceiveNotification.setTag(false);
            mBtReceiveNotification.setChecked(false);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBtReceiveNotification.setTag(true);
                }
            }, 500);
        } else {
            mBtReceiveNotification.setTag(false);
            mBtReceiveNotification.setChecked(true);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBtReceiveNotification.setTag(true);
                }
            }, 500);
        }

    }

    /**
     * Call API update setting option
     */
    private void callUpdateSettingAPI() {
        Gson gson = new Gson();
        List<SettingOption> settingOptions = new ArrayList<>();
        if (mIwbtNewComment.getIsSelected()) {
            SettingOption newComment = new SettingOption();
            newComment.setNotifyOptionId(SettingOptionId.NEW_COMMENT.getOptionId());
            settingOptions.add(newComment);
        }
        if (mIwbtTourInfo.getIsSelected()) {
            SettingOption tourInfo = new SettingOption();
            tourInfo.setNotifyOptionId(SettingOptionId.TOUR_INFO.getOptionId());
            settingOptions.add(tourInfo);
        }
        if (mBtEmailAddress.isChecked()) {
            SettingOption emailAddress = new SettingOption();
            emailAddress.setNotifyOptionId(SettingOptionId.EMAIL_ADDRESS.getOptionId());
            settingOptions.add(emailAddress);
        }
        if (mBtPhoneNumber.isChecked()) {
            SettingOption phoneNumber = new SettingOption();
            phoneNumber.setNotifyOptionId(SettingOptionId.PHONE_NUMBER.getOptionId());
            settingOptions.add(phoneNumber);
        }
        SettingOptionParam params = new SettingOptionParam();
        params.mSettingOptions = settingOptions;

        String json = gson.toJson(params);

        // Kept in mLoadingDialog so that onDataUpdated can dismiss it when the tagged response
        // arrives.
        mLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());

        // Passing TAG in HttpMethodParams is what lets onDataUpdated accept this response.
        HttpDataHelper.getInstance().executeJsonData(HttpURL.URL_UPDATE_SETTING_OPTION,
                HttpRequestType.POST, json,
                new HttpMethodParams(HttpMethod.UPDATE_SETTING_OPTIONS, TAG));
    }

    /**
     * Reload setting options
     */
    private void callGetSettingAPI() {
        // Unlike the update call, no TAG is passed here, so onDataUpdated handles this result only
        // if the tag it carries equals TAG.
        HttpDataHelper.getInstance().executeAppFormData(true,
                HttpURL.URL_GET_SETTING_OPTION,
                HttpRequestType.GET,
                null,
                new HttpMethodParams(HttpMethod.GET_SETTING_OPTIONS));
    }

    @Override
    public void onDataUpdated(HttpDataResult httpDataResult) {
        // Results of other requests return before the dialog is touched, so they cannot dismiss
        // this fragment's loading dialog.
        if (!TAG.equals(httpDataResult.getMethodParams().getTag())) return;

        if (mLoadingDialog != null) {
            mLoadingDialog.dismissAllowingStateLoss();
        }

        HttpMethod method = httpDataResult.getMethodParams().getMethodName();
        // On success only UPDATE_SETTING_OPTIONS acts, by reloading the options and showing the
        // server's message; any other status shows the error description.
        if (httpDataResult.getStatus() == HttpAPIStatus.SUCCESS) {
            if (method == HttpMethod.UPDATE_SETTING_OPTIONS) {
                callGetSettingAPI();
                ErrorShowingDialog.showSuccessDialog(getFragmentManager(), httpDataResult.getMessage());
            }
        } else {
            ErrorShowingDialog.showDialog(getFragmentManager(), httpDataResult.getError().getDescription());
        }
    }

}
