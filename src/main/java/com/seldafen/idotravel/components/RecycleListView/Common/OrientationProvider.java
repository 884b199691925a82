/*
 * Lets callers ask a RecyclerView for its layout orientation and whether its layout is reversed.
 */
package com.seldafen.idotravel.components.RecycleListView.Common;

import android.support.v7.widget.RecyclerView;

public interface OrientationProvider {
    int getOrientation(RecyclerView recyclerView);
    boolean isReverseLayout(RecyclerView recyclerView);
}
