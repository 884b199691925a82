/*
 * Shows a list of itinerary details in a RecyclerView with sticky section headers, and opens a
 * place-details screen when a row is tapped. The caller passes the list in through newInstance
 * before the view exists. onCreateView inflates the layout only once and runs Init, which hands
 * that list to the adapter and wires the decoration, touch listeners and data observer. Tapping a
 * row converts that row's attraction into a PlaceForReview and pushes a PlaceDetailsFragment onto
 * the activity's fragment stack. The inherited mIsFragmentCreated flag is set at the end of the
 * first enter animation, and later lifecycle callbacks check it to decide whether to refresh the
 * adapter.
 */
package com.seldafen.idotravel.gui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.components.RecycleListView.Common.ItineraryArrayHeaderAdapter;
import com.seldafen.idotravel.components.RecycleListView.Common.RecyclerItemClickListener;
import com.seldafen.idotravel.components.RecycleListView.Common.StickyRecyclerHeadersDecoration;
import com.seldafen.idotravel.components.RecycleListView.Common.StickyRecyclerHeadersTouchListener;
import com.seldafen.idotravel.data.HttpDataHelper;
import com.seldafen.idotravel.gui.components.ActionBarLayout;
import com.seldafen.idotravel.gui.fragments.base.BaseFragment;
import com.seldafen.idotravel.gui.fragments.place.PlaceDetailsFragment;
import com.seldafen.idotravel.gui.models.PlaceForReview;
import com.seldafen.idotravel.gui.models.TourItineraryDetail;
import com.seldafen.idotravel.tools.DataUtils;
import com.seldafen.idotravel.tools.Logger;

import java.util.List;

public class TourItineraryFragment extends BaseFragment {
    private List<TourItineraryDetail> mTourItineraryDetails;
    public static final String TAG = "TourItineraryFragment";
    private ItineraryArrayHeaderAdapter mAdapter;

    /**
     * Stores the list in a field by reference. It must be set before onCreateView, because Init
     * reads it through getTourItineraryDetails to fill the adapter.
     */
    public static TourItineraryFragment newInstance(
            List<TourItineraryDetail> tourItineraryDetails) {
        TourItineraryFragment fragment = new TourItineraryFragment();
        fragment.setTourItineraryInfos(tourItineraryDetails);
        return fragment;
    }

    private RecyclerView mRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }// end on Create()

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation and wiring run only while the cached root view is null. Later calls, such as
        // when the fragment comes back from the back stack, return the same view, so Init runs
        // once per root view.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_tour_itinerary,
                    container, false);
            Init();
            ((ActionBarLayout) mRootView.findViewById(R.id.action_bar))
                    .setOnActionBarClickListener(new ActionBarLayout.OnActionBarClickListener() {
                        public void onBackIconClicked() {
                            goBack();
                        }
                    });
        }
        return mRootView;
    }// end on CreateView()

    @Override
    protected void doOnAnimationEnd() {
        super.doOnAnimationEnd();

        // The first animation end only sets the flag. Later ones read the adapter's zoom position
        // and log it, and nothing else uses that value.
        if (mIsFragmentCreated) {
            int mPos = mAdapter.getPosWillZoom();
            Logger.showLogD(TAG, "TourItinerary:" + mPos);
        } else {
            mIsFragmentCreated = true;
        }
    }

    public void Init() {
        Log.d(TAG, "Init-------------Init");
        mRecyclerView = (RecyclerView) mRootView
                .findViewById(R.id.recyclerview_tour_itinerary);
        mAdapter = new ItineraryArrayHeaderAdapter(getActivity());
        mAdapter.addAll(getTourItineraryDetails());
        mRecyclerView.setAdapter(mAdapter);

        // The same decoration instance is given to the touch listener below, so header taps are
        // matched against the headers this decoration draws.
        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(
                mAdapter);
        LinearLayoutManager llm = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(llm);

        mRecyclerView.addItemDecoration(headersDecor);

        final StickyRecyclerHeadersTouchListener touchListener = new StickyRecyclerHeadersTouchListener(
                mRecyclerView, headersDecor);
        // The header click callback has an empty body, so tapping a header triggers no action
        // here.
        touchListener
                .setOnHeaderClickListener(new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
                    @Override
                    public void onHeaderClick(View header, int position,
                                              long headerId) {
                    }
                });
        mRecyclerView.addOnItemTouchListener(touchListener);

        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(
                getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click position is used directly as the adapter index. The cast assumes that
                // every adapter item is a TourItineraryDetail.
                TourItineraryDetail tourItineraryDetail = (TourItineraryDetail) mAdapter.getItem(position);
                PlaceForReview placeForReview = DataUtils.convertPlaceForReviewFromAttraction4Review(tourItineraryDetail.getAttraction4Review());
                getStackViewActivity().pushFragments(PlaceDetailsFragment.newInstance(placeForReview), true);
            }
        }));//end addOnItemTouchListener

        // Sticky headers must be recomputed whenever the adapter data changes
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecor.invalidateHeaders();
            }
        });

    }

    @Override
    public void onDestroy() {
        // Unregisters this fragment from the shared HttpDataHelper listeners before the base class
        // teardown runs.
        HttpDataHelper.getInstance().removeDataUpdateListener(this);
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Refreshes the adapter only after the first animation end has set mIsFragmentCreated, so
        // the very first creation does not trigger an extra refresh.
        if (mIsFragmentCreated) {
            if (null != mAdapter) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }// end onActivityCreated();

    public List<TourItineraryDetail> getTourItineraryDetails() {
        return mTourItineraryDetails;
    }

    public void setTourItineraryInfos(
            List<TourItineraryDetail> tourItineraryInfos) {
        this.mTourItineraryDetails = tourItineraryInfos;
    }
}
