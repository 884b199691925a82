package com.seldafen.idotravel.gui.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.seldafen.idotravel.gui.models.TourInfo;

import java.util.List;

/**
 * Tour rows of a travel agent, for either its opening or its closed tours. Closed tours can only
 * be viewed, so their rows are dimmed.
 */
public class AgentTourListingAdapter extends MemberTourListingAdapter {

    private final boolean mIsOpening;

    public AgentTourListingAdapter(List<TourInfo> tourListInfos, boolean isOpening) {
        super(tourListInfos);
        mIsOpening = isOpening;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View row = super.getView(position, view, parent);
        row.setAlpha(mIsOpening ? 1f : 0.6f);
        return row;
    }
}
