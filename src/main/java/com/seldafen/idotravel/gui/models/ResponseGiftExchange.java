/*
 * Two-value reply: a result flag and a current point balance.
 */
package com.seldafen.idotravel.gui.models;

import com.google.gson.annotations.SerializedName;

public class ResponseGiftExchange {
    /**
     * SerializedName tells Gson to read the capitalized JSON keys Result and CurrentPoint into
     * these lowercase fields.
     */
    @SerializedName("Result")
    private boolean result;
    @SerializedName("CurrentPoint")
    private int currentPoint;

    public int getCurrentPoint() {
        return currentPoint;
    }

    public void setCurrentPoint(int currentPoint) {
        this.currentPoint = currentPoint;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
