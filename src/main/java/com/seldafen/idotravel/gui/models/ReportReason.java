package com.seldafen.idotravel.gui.models;

import com.google.gson.annotations.SerializedName;

/**
 * A reason a comment can be reported for.
 */
public class ReportReason {
    @SerializedName("ReportReasonId")
    private int mReportReasonId;
    @SerializedName("Name")
    private String mName;

    public int getReportReasonId() {
        return mReportReasonId;
    }

    public String getName() {
        return mName;
    }
}
