/*
 * Builds a dialog that lists the report reasons cached on the application object, one tappable row
 * per reason, and reports the chosen reason for the item given at construction. initContentView
 * builds the rows and registers the dialog as a listener on the shared HttpDataHelper. A row tap
 * goes to callApiReport, which may show a full-screen loader and sends a GET whose params carry
 * TAG. onDataUpdated picks out that result by its tag, closes the dialog and loader, and shows a
 * success or error dialog. The context passed in must be a BaseActivity, because it is cast to get
 * the fragment manager.
 */
package com.seldafen.idotravel.gui.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.data.HttpDataHelper;
import com.seldafen.idotravel.data.HttpRequestType;
import com.seldafen.idotravel.data.HttpURL;
import com.seldafen.idotravel.data.OnDataUpdateListener;
import com.seldafen.idotravel.data.models.HttpAPIStatus;
import com.seldafen.idotravel.data.models.HttpDataResult;
import com.seldafen.idotravel.data.models.HttpMethod;
import com.seldafen.idotravel.data.models.HttpMethodParams;
import com.seldafen.idotravel.gui.activities.BaseActivity;
import com.seldafen.idotravel.gui.activities.Constant;
import com.seldafen.idotravel.gui.activities.MainApplication;
import com.seldafen.idotravel.gui.models.ReportReason;
import com.seldafen.idotravel.tools.Logger;
import com.seldafen.idotravel.tools.NetworkUtils;

import java.util.ArrayList;

/**
 * Dialog to show all reasons to report to the server.
 */
public class ShowListReportReasonDialog extends BaseDialog implements View.OnClickListener, OnDataUpdateListener {

    /**
     * Attached to the request params and compared in onDataUpdated to pick out this dialog's
     * result, so it must hold the same value when the request is sent and when its result arrives.
     */
    public static String TAG = "ShowListReportReasonDialog";
    private LinearLayout llListReasonReport;
    /**
     * The parent type name and this id fill the first two placeholders of the report URL.
     */
    private Constant.ParentType mType;
    private int mCommentId;
    /**
     * Set only when the network was available at tap time, so it can stay null until a result
     * arrives.
     */
    private FullscreenLoadingDialog mLoadingDialog;
    /**
     * Kept so it can be cast to BaseActivity for a fragment manager when showing the loader and
     * the result dialogs.
     */
    private Context mContext;

    public ShowListReportReasonDialog(Context context, Constant.ParentType type, int comment_id) {
        super(context, null);
        mType = type;
        mCommentId = comment_id;
        mContext = context;
    }

    @Override
    protected View initContentView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_list_report_reason, null);
        llListReasonReport = (LinearLayout) rootView.findViewById(R.id.llListReasonReport);
        // When no reasons are cached the list is null, and the dialog shows only the Cancel text.
        final ArrayList<ReportReason> listReportReason = (ArrayList<ReportReason>) MainApplication.getMainApplication().getmReportReasons();
        if (listReportReason != null) {
            TextView reasonTV;
            View divider;
            for (int i = 0; i < listReportReason.size(); i++) {
                // A final copy for each row lets its click listener report that row's own reason
                // id.
                final ReportReason reportReason = listReportReason.get(i);
                reasonTV = new TextView(rootView.getContext());
                // The row height comes from a dimension resource and is truncated to whole pixels
                // by the int cast.
                LinearLayout.LayoutParams lLPTextView = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (MainApplication.getMainApplication().getResources().getDimension(R.dimen.comment_dialog_item_list_height)));
                reasonTV.setBackgroundResource(R.drawable.selector_dialog_item_list);
                reasonTV.setGravity(Gravity.CENTER);
                reasonTV.setTextColor(Color.parseColor("#fb5a18"));
                reasonTV.setText(listReportReason.get(i).getName());
                reasonTV.setLayoutParams(lLPTextView);
                reasonTV.setTextSize(13.5f);

                reasonTV.setClickable(true);
                reasonTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callApiReport(reportReason.getReportReasonId());
                    }
                });
                // A divider is built on every pass, but only the ones between rows are added. With
                // 3 reasons, rows 0, 1 and 2 are added, with dividers after rows 0 and 1 only.
                divider = new View(rootView.getContext());
                LinearLayout.LayoutParams lLPDivider = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) MainApplication.getMainApplication().getResources().getDimension(R.dimen.comment_dialog_item_divider_height));
                divider.setLayoutParams(lLPDivider);
                divider.setBackgroundColor(Color.parseColor("#4d9b9b9b"));
                llListReasonReport.addView(reasonTV);
                if (i < listReportReason.size() - 1) {
                    llListReasonReport.addView(divider);
                }
            }
        }
        // Cancel goes through onClick below, while each reason row has its own listener.
        rootView.findViewById(R.id.textCancel).setOnClickListener(this);
        // This registers for HTTP results here; the report's result or closing the dialog
        // unregisters it.
        HttpDataHelper.getInstance().addDataUpdateListener(this);
        return rootView;
    }

    private void callApiReport(int reason_id) {
        if (NetworkUtils.isNetworkAvailable(MainApplication.getMainApplication())) {
            // When offline no loader is shown, but the request below is still sent.
            mLoadingDialog = FullscreenLoadingDialog.showDialog(((BaseActivity) mContext).getSupportFragmentManager());
        }
        // The arguments fill the format's specifiers in order (parent type name, comment id,
        // reason id), so they must match the order in HttpURL.URL_ADD_REASON.
        String url = String.format(HttpURL.URL_ADD_REASON, mType.getName(), mCommentId, reason_id);
        // A GET with no body. The params carry ADD_REASON and TAG so that onDataUpdated can
        // recognise the response.
        HttpDataHelper.getInstance().executeAppFormData(false, url, HttpRequestType.GET, null,
                new HttpMethodParams(HttpMethod.ADD_REASON, TAG));

        Logger.showLogD("TAG", "List Reason URL:" + url);
    }

    @Override
    public void onDataUpdated(HttpDataResult result) {
        // Results of other screens' requests are passed over. The report's result unregisters this
        // listener and closes both this dialog and the loader.
        if (!TAG.equals(result.getMethodParams().getTag())) {
            return;
        }
        // Unregistering before anything else stops a later broadcast from reaching a dialog that
        // is already closing.
        HttpDataHelper.getInstance().removeDataUpdateListener(this);
        dismiss();
        // The loader may be null (the tap happened offline) or not attached.
        // dismissAllowingStateLoss lets it close even after the activity has saved its state.
        if (mLoadingDialog != null && mLoadingDialog.isAdded()) {
            mLoadingDialog.dismissAllowingStateLoss();
        }
        // If the network is down when the result arrives, no result dialog is shown at all.
        if (NetworkUtils.isNetworkAvailable(MainApplication.getMainApplication())) {
            if (result.getStatus() == HttpAPIStatus.SUCCESS) {
                ErrorShowingDialog.showSuccessDialog(((BaseActivity) mContext).getSupportFragmentManager(), result.getMessage());
            } else {
                // The failure path reads the description from result.getError().
                ErrorShowingDialog.showDialog(((BaseActivity) mContext).getSupportFragmentManager(), result.getError().getDescription());
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A dialog closed without a report stops listening too, so a later report's result does
        // not reach it.
        HttpDataHelper.getInstance().removeDataUpdateListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the Cancel view is routed here, and it just closes the dialog.
        switch (v.getId()) {
            case R.id.textCancel:
                dismiss();
                break;
        }
    }

    /**
     * Neither a positive nor a negative button is supplied. The reason rows and Cancel are the
     * only actions.
     */
    @Override
    protected Button initPositiveButton() {
        return null;
    }

    @Override
    protected Button initNegativeButton() {
        return null;
    }
}
