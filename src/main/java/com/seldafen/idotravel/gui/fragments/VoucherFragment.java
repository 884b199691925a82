/*
 * Shows the member's vouchers in a two-column grid, keeping only vouchers with a positive price or
 * percent discount. The list is requested in onCreate and again on pull-to-refresh. The response
 * is filtered into lstVouchers, and a new adapter is built from it when anything remains. Tapping
 * a cell opens a dialog for that voucher, and the exchange button pushes ExchangeFragment.
 */
package com.seldafen.idotravel.gui.fragments;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.components.RecycleListView.Common.GridSpacingItemDecoration;
import com.seldafen.idotravel.components.RecycleListView.Common.RecyclerItemClickListener;
import com.seldafen.idotravel.data.HttpDataHelper;
import com.seldafen.idotravel.data.HttpRequestType;
import com.seldafen.idotravel.data.HttpURL;
import com.seldafen.idotravel.data.models.HttpAPIStatus;
import com.seldafen.idotravel.data.models.HttpDataResult;
import com.seldafen.idotravel.data.models.HttpMethod;
import com.seldafen.idotravel.data.models.HttpMethodParams;
import com.seldafen.idotravel.gui.adapter.VoucherAdapter;
import com.seldafen.idotravel.gui.components.ActionBarLayout;
import com.seldafen.idotravel.gui.dialogs.ErrorShowingDialog;
import com.seldafen.idotravel.gui.dialogs.FullscreenLoadingDialog;
import com.seldafen.idotravel.gui.dialogs.VoucherDialog;
import com.seldafen.idotravel.gui.fragments.base.BaseFragment;
import com.seldafen.idotravel.gui.models.ResponseGetVoucherList;
import com.seldafen.idotravel.gui.models.Voucher;

import java.util.ArrayList;
import java.util.List;

public class VoucherFragment extends BaseFragment {

    public static final String TAG = "VoucherFragment";

    /**
     * Filtered vouchers. The grid adapter is built from this list, and taps index into it by
     * position.
     */
    private List<Voucher> lstVouchers = new ArrayList<>();

    private ActionBarLayout actionBarLayout;
    private RecyclerView recyclerVoucher;
    private SwipeRefreshLayout swipeRefreshLayout;
    private VoucherAdapter voucherAdapter;
    private Button btnExchange;

    public static VoucherFragment newInstance(String param1, String param2) {
        VoucherFragment fragment = new VoucherFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts before any view exists. The view, once built, attaches whatever
        // adapter already exists.
        callGetListVoucherAPI(0, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_voucher, container, false);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.sw_voucher_container);
        recyclerVoucher = (RecyclerView) rootView.findViewById(R.id.rcv_voucher);
        actionBarLayout = (ActionBarLayout) rootView.findViewById(R.id.voucher_action_bar);
        btnExchange = (Button) rootView.findViewById(R.id.bt_voucher_exchange);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerVoucher.setLayoutManager(gridLayoutManager);

        // 10 dp spacing between the two columns, converted to pixels for the device's density.
        RecyclerView.ItemDecoration itemDecoration = new GridSpacingItemDecoration(2, GridSpacingItemDecoration.dpToPx(getContext(), 10), true);
        recyclerVoucher.addItemDecoration(itemDecoration);
        recyclerVoucher.setItemAnimator(new DefaultItemAnimator());
        // Reattaches an adapter built by an earlier response when the view is recreated, for
        // example after returning from another fragment.
        if (voucherAdapter != null) {
            recyclerVoucher.setAdapter(voucherAdapter);
        }

        initAction();
        return rootView;
    }

    private void initAction() {
        actionBarLayout.setOnActionBarClickListener(new ActionBarLayout.OnActionBarClickListener() {
            @Override
            public void onNotificationIconClicked() {
                mMainActivity.pushFragments(new NotificationFragment(), true);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callGetListVoucherAPI(0, 0);
            }
        });

        recyclerVoucher.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                FragmentManager fm = getActivity().getFragmentManager();
                // The adapter position is used directly as an index into lstVouchers, so it only
                // matches while the adapter is built from this list.
                VoucherDialog dialog = VoucherDialog.newInstance(lstVouchers.get(position));
                dialog.show(fm, "VoucherDialog");
            }
        }));

        btnExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExchangeFragment exchangeFragment = new ExchangeFragment();
                getStackViewActivity().pushFragments(exchangeFragment, true);
            }
        });
    }

    /**
     * Creates a fresh adapter on each successful non-empty load instead of updating the old one.
     */
    private void initVoucherAdapter() {
        voucherAdapter = new VoucherAdapter(getContext(), lstVouchers);
        recyclerVoucher.setAdapter(voucherAdapter);
        voucherAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Always requests the same fixed URL. Every call shows a fullscreen loading dialog, which
     * onDataUpdated dismisses.
     */
    private void callGetListVoucherAPI(int page, long maxId) {
        mLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());
        HttpDataHelper.getInstance().executeAppFormData(false, HttpURL.URL_GET_LIST_VOUCHER, HttpRequestType.GET, null,
                new HttpMethodParams(HttpMethod.VOUCHER_LIST, TAG));
    }

    @Override
    public void onDataUpdated(HttpDataResult response) {
        // The loading dialog and the refresh spinner are cleared for every response, including
        // ones for other tags, before the tag filter runs.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissAllowingStateLoss();
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

        if (!TAG.equals(response.getMethodParams().getTag())) {
            return;
        }

        HttpMethod method = response.getMethodParams().getMethodName();

        if (response.getStatus() == HttpAPIStatus.SUCCESS) {
            if (method == HttpMethod.VOUCHER_LIST) {
                ResponseGetVoucherList responseGetVoucherList = (ResponseGetVoucherList) response.getData();
                // Cleared in place before refilling, so the list object stays the same and only
                // the filtered items from this response remain.
                this.lstVouchers.clear();
                List<Voucher> lstTmpVouchers = new ArrayList<>();
                lstTmpVouchers = responseGetVoucherList.getItems();
                // Only keep vouchers that actually give a discount
                for (Voucher voucher : lstTmpVouchers) {
                    // Example: a voucher with price 0 and percent 10 is kept, while one with both
                    // at 0 is dropped.
                    if (voucher.getDiscountPrice() > 0 || voucher.getDiscountPercent() > 0) {
                        this.lstVouchers.add(voucher);
                    }
                }
                // If no voucher passes the filter, the adapter is not rebuilt; an existing one is notified.
                if (lstVouchers != null && lstVouchers.size() > 0) {
                    initVoucherAdapter();
                } else if (voucherAdapter != null) {
                    voucherAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // List load errors show the error's description. Failures of any other method show the
            // response message instead.
            if (method == HttpMethod.VOUCHER_LIST) {
                ErrorShowingDialog.showDialog(getFragmentManager(), response.getError().getDescription());
            } else {
                ErrorShowingDialog.showDialog(getFragmentManager(), response.getMessage());
            }
        }
    }

}
