/*
 * Loads the exchange campaign list and shows it as a two-column grid, where a tap opens
 * ExchangeDialog for the chosen campaign. The request is sent in onCreate, before the view exists,
 * so the reply can arrive before or after onCreateView. Either way the adapter kept in a field is
 * attached by whichever of the two runs later. Pull-to-refresh sends the same request again.
 * onDataUpdated handles only replies tagged with this fragment's TAG: it keeps the campaigns of
 * type 1 and shows a toast for a successful voucher purchase.
 */
package com.seldafen.idotravel.gui.fragments;

import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.seldafen.idotravel.gui.adapter.ExchangeVoucherAdapter;
import com.seldafen.idotravel.gui.components.ActionBarLayout;
import com.seldafen.idotravel.gui.dialogs.ErrorShowingDialog;
import com.seldafen.idotravel.gui.dialogs.ExchangeDialog;
import com.seldafen.idotravel.gui.dialogs.FullscreenLoadingDialog;
import com.seldafen.idotravel.gui.fragments.base.BaseFragment;
import com.seldafen.idotravel.gui.models.Campaign;
import com.seldafen.idotravel.gui.models.ResponseGetCampaignList;
import com.seldafen.idotravel.tools.DataUtils;
import com.seldafen.idotravel.tools.Toaster;

import java.util.ArrayList;
import java.util.List;

public class ExchangeFragment extends BaseFragment {
    /**
     * Sent with the list request and passed to ExchangeDialog, so EXCHANGE_BUY_VOUCHER replies
     * carrying this tag are handled in onDataUpdated here.
     */
    private String TAG = ExchangeFragment.class.getSimpleName();
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerExchange;
    private ActionBarLayout actionBarLayout;
    /**
     * Starts empty and is replaced only by a non-empty filtered list, so an empty reply keeps the
     * previous campaigns.
     */
    private List<Campaign> lsCampaigns = new ArrayList<>();
    private ExchangeVoucherAdapter exchangeVoucherAdapter;

    public ExchangeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetching here, rather than in onCreateView, means the reply may come back while
        // recyclerExchange is still null.
        callGetListVoucherExchangeAPI(0, 0L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_exchange, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.sw_exchange_container);
        recyclerExchange = (RecyclerView) rootView.findViewById(R.id.rcv_exchange);
        actionBarLayout = (ActionBarLayout) rootView.findViewById(R.id.exchange_action_bar);

        //Layout Manager and add Item Decoration
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerExchange.setLayoutManager(layoutManager);
        // The decoration's span count matches the layout manager's two columns, with 10 dp
        // converted to pixels as spacing.
        recyclerExchange.addItemDecoration(new GridSpacingItemDecoration(2, GridSpacingItemDecoration.dpToPx(getContext(), 10), true));
        //Setting Default Animation
        recyclerExchange.setItemAnimator(new DefaultItemAnimator());
        // Attaches the adapter when the list reply arrived before the view was created.
        if (exchangeVoucherAdapter != null) {
            recyclerExchange.setAdapter(exchangeVoucherAdapter);
        }

        initAction();
        return rootView;
    }

    private void initAction() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh spinner is stopped in onDataUpdated when the reply arrives.
                callGetListVoucherExchangeAPI(0, 0L);
            }
        });

        recyclerExchange.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The dialog is shown through the activity's android.app FragmentManager.
                FragmentManager fm = getActivity().getFragmentManager();
                // position indexes lsCampaigns, which is replaced on every successful non-empty list
                // response.
                ExchangeDialog dialog = ExchangeDialog.newInstance(lsCampaigns.get(position),TAG);
                dialog.show(fm, "ExchangeDialog");
            }
        }));
        actionBarLayout.setOnActionBarClickListener(new ActionBarLayout.OnActionBarClickListener() {
            @Override
            public void onBackIconClicked() {
                // The back icon leaves this screen by popping the fragment stack.
                getStackViewActivity().popFragments();
            }
        });
    }


    /**
     * Shows the fullscreen loading dialog on every call, including pull-to-refresh. The reply
     * comes back in onDataUpdated tagged EXCHANGE_LIST.
     */
    private void callGetListVoucherExchangeAPI(int index, long MaxId) {
        mLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());
        String mUrl = HttpURL.URL_GET_LIST_EXCHANGE;
        HttpDataHelper.getInstance().executeAppFormData(false,
                mUrl,
                HttpRequestType.GET,
                null,
                new HttpMethodParams(HttpMethod.EXCHANGE_LIST, TAG));

    }

    @Override
    public void onDataUpdated(HttpDataResult httpDataResult) {
        // The dialog and spinner are cleared for every reply, before the tag check.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissAllowingStateLoss();
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (!TAG.equals(httpDataResult.getMethodParams().getTag())) {
            return;
        }
        final HttpMethod methodName = httpDataResult.getMethodParams().getMethodName();
        if (httpDataResult.getStatus() == HttpAPIStatus.SUCCESS) {
            if (methodName == HttpMethod.EXCHANGE_LIST) {
               ResponseGetCampaignList response = (ResponseGetCampaignList) httpDataResult.getData();
                // Only campaigns of type 1 are shown, and the list is replaced only when at least
                // one remains.
                List<Campaign> campaigns = DataUtils.filterListCampaignWithType(1,response.getItems());
                if (campaigns != null && campaigns.size() > 0) {
                    this.lsCampaigns = campaigns;
                    initCampaignAdapter();
                }

            } else if (methodName==HttpMethod.EXCHANGE_BUY_VOUCHER){
                // A successful purchase shows a toast and leaves the list unchanged.
                Toaster.showToast("Buy Voucher Success");

            }

        } else {
            // For the two known methods the message comes from the error's description, and for
            // any other method from the result's own message.
            if (methodName==HttpMethod.EXCHANGE_LIST || methodName == HttpMethod.EXCHANGE_BUY_VOUCHER) {
                ErrorShowingDialog.showDialog(getFragmentManager(), httpDataResult.getError().getDescription());
            } else {
                ErrorShowingDialog.showDialog(getFragmentManager(), httpDataResult.getMessage());
            }
        }
    }
    
    private void initCampaignAdapter() {
        // The adapter is rebuilt with the current list on every call and attached when the view
        // exists.
        exchangeVoucherAdapter = new ExchangeVoucherAdapter(getContext(), lsCampaigns);
        // When the view does not exist yet, onCreateView attaches this adapter later.
        if (recyclerExchange != null) {
            recyclerExchange.setAdapter(exchangeVoucherAdapter);
        }
    }
}
