/*
 * A support screen that lets the user pick one of four request types, type a description and send
 * it as a POST form, and that also shows a tappable hotline line which dials a number fetched from
 * a company-info GET request. Both requests go through the shared HttpDataHelper singleton and are
 * tagged with TAG. Results come back through onDataUpdated, which ignores results carrying any
 * other tag. The fragment registers as a listener in onCreateView and unregisters in
 * onDestroyView. When the fragment is built with shouldClose, closing the success dialog clears
 * the current stack and opens the home screen of the active tab.
 */
package com.seldafen.idotravel.gui.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.seldafen.android_libs.wigets.FontableTextView;
import com.seldafen.idotravel.R;
import com.seldafen.idotravel.data.HttpDataHelper;
import com.seldafen.idotravel.data.HttpRequestType;
import com.seldafen.idotravel.data.HttpURL;
import com.seldafen.idotravel.data.OnDataUpdateListener;
import com.seldafen.idotravel.data.models.HttpAPIStatus;
import com.seldafen.idotravel.data.models.HttpDataResult;
import com.seldafen.idotravel.data.models.HttpMethod;
import com.seldafen.idotravel.data.models.HttpMethodParams;
import com.seldafen.idotravel.gui.activities.BaseStackViewActivity;
import com.seldafen.idotravel.gui.components.ActionBarLayout;
import com.seldafen.idotravel.gui.components.CustomImageWithBottomText;
import com.seldafen.idotravel.gui.dialogs.ErrorShowingDialog;
import com.seldafen.idotravel.gui.dialogs.FullscreenLoadingDialog;
import com.seldafen.idotravel.gui.fragments.base.BaseFragment;
import com.seldafen.idotravel.gui.models.CompanyInfo;
import com.seldafen.idotravel.listener.OnItemClickListener;
import com.seldafen.idotravel.tools.CommonUtils;
import com.seldafen.idotravel.tools.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the data listener for its own HTTP results, the click listener for the four type icons,
 * and the close listener for the success dialog.
 */
public class SupportFragment extends BaseFragment implements OnDataUpdateListener, OnItemClickListener, ErrorShowingDialog.OnCloseListener {

    /**
     * Attached to every request sent from here and compared in onDataUpdated, so results for other
     * screens are skipped.
     */
    public static final String TAG = "SupportFragment";
    /**
     * When true, the action bar's notification counter is disabled.
     */
    private boolean mShouldHaveBack;
    /**
     * Read in onClose; only when true does closing the success dialog reset the stack.
     */
    private boolean mShouldClose;

    /**
     * Stays empty until a successful GET_COMPANY_INFO result sets it, so a tap on the hotline uses
     * whatever value is current at that moment.
     */
    private String HOT_LINE_PHONE = "";
    private FontableTextView textCall;
    private EditText edtNoiDung;
    private CustomImageWithBottomText ciwbIconLoiUngDung;
    private CustomImageWithBottomText ciwbIconYeuCauTinhNangMoi;
    private CustomImageWithBottomText ciwbIconLienHeHopTac;
    private CustomImageWithBottomText ciwbIconYeuCauKhac;

    /**
     * Holds 1 to 4, matching the icons in layout order; 0 means no type has been chosen yet. It is
     * sent as SupportTypeId.
     */
    private int mSupportTypeId;

    //Loading Dialog
    private FullscreenLoadingDialog mLoadingDialog;

    /**
     * The flags are kept only in fields through the setters. For example, newInstance(false, true)
     * keeps the notification counter enabled and returns to the main view after a successful send.
     */
    public static SupportFragment newInstance(boolean shouldHaveBack, boolean shouldClose) {
        SupportFragment fragment = new SupportFragment();
        fragment.setShouldHaveBack(shouldHaveBack);
        fragment.setShouldHClose(shouldClose);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_support, container, false);

        // The send button validates the description before any request is made.
        mRootView.findViewById(R.id.bt_gui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAndCallApi();
            }
        });

        //Action bar
        ActionBarLayout actionBar = (ActionBarLayout) mRootView.findViewById(R.id.action_bar);
        actionBar.setEnableNotificationNumber(!mShouldHaveBack);
        actionBar.setOnActionBarClickListener(new ActionBarLayout.OnActionBarClickListener() {
            @Override
            public void onNotificationIconClicked() {
                mMainActivity.pushFragments(new NotificationFragment(), true);
            }

            @Override
            public void onBackIconClicked() {
                getStackViewActivity().popFragments();
            }
        });

        // Needs mRootView to be inflated already, because every view lookup goes through it.
        initObject();

        //CallApi
        callApiGetCompany();

        HttpDataHelper.getInstance().addDataUpdateListener(this);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pan mode moves the window instead of resizing it, so the focused text area stays in view
        // above the keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private void initObject() {
        textCall = (FontableTextView) mRootView.findViewById(R.id.textCall);
        // The trailing space makes the clickable part start exactly after it. If call is 5
        // characters and hotLine is 10, the three spans cover indices 5 to 15, which is the
        // hotline text only.
        String call = getResources().getString(R.string.support_goikhachhang) + " ";
        String hotLine = getResources().getString(R.string.support_hotline);
        SpannableString spannableString = new SpannableString(call + hotLine);
        spannableString.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.makeCall(getActivity(), HOT_LINE_PHONE);
                    }
                },
                call.length(),
                (call + hotLine).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.selector_text_info)), call.length(), (call + hotLine).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), call.length(), (call + hotLine).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textCall.setText(spannableString);
        // Without a link movement method, the ClickableSpan never receives taps.
        textCall.setMovementMethod(LinkMovementMethod.getInstance());

        edtNoiDung = (EditText) mRootView.findViewById(R.id.edtNoiDung);
        ciwbIconLoiUngDung = (CustomImageWithBottomText) mRootView.findViewById(R.id.ciwbIconLoiUngDung);
        ciwbIconYeuCauTinhNangMoi = (CustomImageWithBottomText) mRootView.findViewById(R.id.ciwbIconYeuCauTinhNangMoi);
        ciwbIconLienHeHopTac = (CustomImageWithBottomText) mRootView.findViewById(R.id.ciwbIconLienHeHopTac);
        ciwbIconYeuCauKhac = (CustomImageWithBottomText) mRootView.findViewById(R.id.ciwbIconYeuCauKhac);

        ciwbIconLoiUngDung.setOnItemClickListener(this);
        ciwbIconYeuCauTinhNangMoi.setOnItemClickListener(this);
        ciwbIconLienHeHopTac.setOnItemClickListener(this);
        ciwbIconYeuCauKhac.setOnItemClickListener(this);


        // 0 means no type chosen yet, so the first type (1) is the default and its icon is marked.
        // A recreated view keeps the earlier value and marks that type's icon.
        if(mSupportTypeId == 0){
            mSupportTypeId = 1;
        }
        CustomImageWithBottomText[] typeIcons = {ciwbIconLoiUngDung, ciwbIconYeuCauTinhNangMoi, ciwbIconLienHeHopTac, ciwbIconYeuCauKhac};
        typeIcons[mSupportTypeId - 1].setIsSelected(true);

        // On focus, an empty field gets the normal background, colour and hint through showError,
        // which replaces any earlier error style. A non-empty field gets its cursor moved to the
        // end.
        edtNoiDung.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (TextUtils.isEmpty(edtNoiDung.getText().toString().toString())) {
                        CommonUtils.showError(edtNoiDung,
                                R.drawable.shape_box_textarea_search,
                                getResources().getColor(R.color.edittext_normal),
                                getResources().getString(R.string.support_noidung));
                    } else {
                        edtNoiDung.setSelection(edtNoiDung.getText().length());
                    }
                }
            }
        });

        edtNoiDung.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString().toString())) edtNoiDung.getText().clear();
            }
        });

        // While a finger is on the text area, the parent is told not to intercept touches, so the
        // area can scroll its own content. ACTION_UP hands interception back to the parent.
        // Returning false lets the EditText still handle the event itself.
        edtNoiDung.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (v.getId()) {
                    case R.id.edtNoiDung:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_UP:
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                        break;
                }
                return false;
            }
        });

        edtNoiDung.clearFocus();
    }

    @Override
    public void onItemClicked(View sender, int position) {
        ciwbIconLoiUngDung.setIsSelected(false);
        ciwbIconYeuCauTinhNangMoi.setIsSelected(false);
        ciwbIconLienHeHopTac.setIsSelected(false);
        ciwbIconYeuCauKhac.setIsSelected(false);
        ((CustomImageWithBottomText) sender).setIsSelected(true);
        switch (sender.getId()) {
            case R.id.ciwbIconLoiUngDung:
                mSupportTypeId = 1;
                break;
            case R.id.ciwbIconYeuCauTinhNangMoi:
                mSupportTypeId = 2;
                break;
            case R.id.ciwbIconLienHeHopTac:
                mSupportTypeId = 3;
                break;
            case R.id.ciwbIconYeuCauKhac:
                mSupportTypeId = 4;
                break;
        }
    }

    public void setShouldHaveBack(boolean shouldHaveBack) {
        mShouldHaveBack = shouldHaveBack;
    }

    public void setShouldHClose(boolean mShouldClose) {
        this.mShouldClose = mShouldClose;
    }

    private void checkAndCallApi() {
        // The trim makes a whitespace-only description count as empty. In that case the field
        // shows the error background, colour and message instead of sending.
        if (TextUtils.isEmpty(edtNoiDung.getText().toString().trim())) {
            edtNoiDung.clearFocus();
            CommonUtils.showError(edtNoiDung, R.drawable.shape_box_textarea_search_error, getResources().getColor(R.color.error), getResources().getString(R.string.support_enter_noidung));
        } else callApiAddSupport();
    }

    /**
     * Call Api
     */
    private void callApiAddSupport() {
        // The dialog is kept in a field so that onDataUpdated can dismiss it when any result with
        // this fragment's tag arrives.
        mLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());
        Map<String, String> params = new HashMap<>();
        params.put("SupportTypeId", "" + mSupportTypeId);
        // The description is sent as typed, untrimmed.
        params.put("Description", edtNoiDung.getText().toString());
        params.put("SupportId", "0");
        HttpDataHelper.getInstance()
                .executeAppFormData(true,
                        HttpURL.URL_ADD_SUPPORT,
                        HttpRequestType.POST,
                        params,
                        new HttpMethodParams(HttpMethod.ADD_SUPPORT, TAG));
    }

    /**
     * No loading dialog is shown for this request; its success only updates HOT_LINE_PHONE.
     */
    private void callApiGetCompany() {
        HttpDataHelper.getInstance()
                .executeAppFormData(true,
                        HttpURL.URL_GET_COMPANY_INFO,
                        HttpRequestType.GET,
                        null,
                        new HttpMethodParams(HttpMethod.GET_COMPANY_INFO, TAG));
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the view is torn down stops later results from reaching views that
        // no longer exist.
        HttpDataHelper.getInstance().removeDataUpdateListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDataUpdated(HttpDataResult httpDataResult) {
        // Results from other screens share the same helper, so anything not tagged with TAG is
        // ignored before the dialog is touched.
        if (!TAG.equals(httpDataResult.getMethodParams().getTag())) {
            return;
        }

        Logger.showLogD("TAG", "OndataUpdated");

        // Dismissing while allowing state loss keeps this call from throwing if the result arrives
        // after the activity has saved its state.
        if (mLoadingDialog != null)
            mLoadingDialog.dismissAllowingStateLoss();

        if (!TAG.equals(httpDataResult.getMethodParams().getTag())) {
            return;
        }

        // A failure of either request, including the company-info fetch, shows an error dialog
        // with the error's description. Only the success dialog is given this fragment as its
        // close listener.
        if (httpDataResult.getStatus() == HttpAPIStatus.SUCCESS) {
            switch (httpDataResult.getMethodParams().getMethodName()) {
                case ADD_SUPPORT:
                    ErrorShowingDialog.showSuccessDialog(getActivity().getSupportFragmentManager(), httpDataResult.getMessage(), this);
                    break;

                case GET_COMPANY_INFO:
                    // The cast relies on the helper returning a CompanyInfo for GET_COMPANY_INFO.
                    CompanyInfo companyInfo = (CompanyInfo) httpDataResult.getData();
                    HOT_LINE_PHONE = companyInfo.getPhone();
                    break;

                default:
                    break;
            }
        } else {
            ErrorShowingDialog.showDialog(getActivity().getSupportFragmentManager(), httpDataResult.getError().getDescription());
        }
    }

    @Override
    public void onClose(boolean isClosed) {
        // Fires when the success dialog closes; without mShouldClose the user simply stays on this
        // screen.
        if (mShouldClose) {
            gotoMainView();
        }
    }

    /**
     * The stack is cleared first. A new root is then pushed only for the tour-program and hot-deal
     * tabs; on any other tab the stack is left empty.
     */
    private void gotoMainView() {
        mMainActivity.clearAllFragmentsInCurrentStack();
        if (mMainActivity.getCurrentMenuOrTab() == BaseStackViewActivity.MenuTabType.TOUR_PROGRAM_TAB) {
            mMainActivity.pushFragments(new TourProgramHomeFragment(), true);
        } else if (mMainActivity.getCurrentMenuOrTab() == BaseStackViewActivity.MenuTabType.HOT_DEAL) {
            mMainActivity.pushFragments(new HotDealFragment(), true);
        }
    }
}
