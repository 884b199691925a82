/*
 * Callback that receives the HttpDataResult of a finished request.
 */
package com.seldafen.idotravel.data;

import com.seldafen.idotravel.data.models.HttpDataResult;

public interface OnDataUpdateListener {
    void onDataUpdated(HttpDataResult httpDataResult);
}
