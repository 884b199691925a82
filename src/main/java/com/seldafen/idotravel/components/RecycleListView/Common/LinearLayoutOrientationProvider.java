/*
 * Reads the orientation and the reverse-layout flag from a RecyclerView's LinearLayoutManager.
 * Both methods first check the layout manager and throw IllegalStateException for any other kind,
 * including no layout manager at all, because instanceof is false for null.
 */
package com.seldafen.idotravel.components.RecycleListView.Common;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * An {@link OrientationProvider} for a {@link LinearLayoutManager}.
 */
public class LinearLayoutOrientationProvider implements OrientationProvider {
    @Override
    public int getOrientation(RecyclerView recyclerView) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        throwIfNotLinearLayoutManager(lm);
        return ((LinearLayoutManager)lm).getOrientation();
    }

    @Override
    public boolean isReverseLayout(RecyclerView recyclerView) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        throwIfNotLinearLayoutManager(lm);
        return ((LinearLayoutManager)lm).getReverseLayout();
    }

    private void throwIfNotLinearLayoutManager(RecyclerView.LayoutManager lm) {
        if(!(lm instanceof LinearLayoutManager)) {
            throw new IllegalStateException("StickyListHeadersDecoration can only be used with a LinearLayoutManager.");
        }
    }
}
