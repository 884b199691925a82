/*
 * Lets the user pick a gift from a horizontal list, shows its point cost (and a price for one gift
 * type), and posts an exchange request for the selected gift. When the activity is created, the
 * gift list is fetched (DISCOUNT_EXCHANGE); its result fills the adapter and selects the first
 * gift. Tapping a gift or loading the list updates mCurrentDiscountExchange, which the exchange
 * button then posts as DISCOUNT_GIFT_CHANGE. Both requests share mLoadingDialog, and results come
 * back through onDataUpdated filtered by TAG. Confirming the success dialog clears the stack and
 * opens a new DiscountFragment.
 */
package com.seldafen.idotravel.gui.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.data.HttpDataHelper;
import com.seldafen.idotravel.data.HttpRequestType;
import com.seldafen.idotravel.data.HttpURL;
import com.seldafen.idotravel.data.models.HttpAPIStatus;
import com.seldafen.idotravel.data.models.HttpDataResult;
import com.seldafen.idotravel.data.models.HttpMethod;
import com.seldafen.idotravel.data.models.HttpMethodParams;
import com.seldafen.idotravel.gui.adapter.DiscountGiftExchangeAdapter;
import com.seldafen.idotravel.gui.components.ActionBarLayout;
import com.seldafen.idotravel.gui.dialogs.ErrorShowingDialog;
import com.seldafen.idotravel.gui.dialogs.FullscreenLoadingDialog;
import com.seldafen.idotravel.gui.fragments.base.BaseFragment;
import com.seldafen.idotravel.gui.models.DiscountExchange;
import com.seldafen.idotravel.gui.models.ResponseDiscountExchange;
import com.seldafen.idotravel.listener.OnItemClickListener;
import com.seldafen.idotravel.tools.CurrencyFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Discount Gift Exchange
 */
public class DiscountGiftExchangeFragment extends BaseFragment implements View.OnClickListener, ErrorShowingDialog.OnCloseListener {

    /**
     * Used as the request tag so onDataUpdated can match responses meant for this screen.
     */
    private static final String TAG = "com.seldafen.idotravel.gui.fragments.DiscountGiftExchangeFragment";
    private TextView mTvPointLabel, mTvPriceLabel, mTvPointValue, mTvEmpty, mTvPriceValue;
    private LinearLayout mLLnContent;
    private RecyclerView mRecyclerView;
    /**
     * Replaced by the list from the response and handed to the adapter, so click positions index
     * the same list the adapter shows.
     */
    private List<DiscountExchange> mGifts = new ArrayList<>();
    private DiscountGiftExchangeAdapter mDiscountGiftExchangeAdapter;
    /**
     * Null until the list loads or a gift is tapped; while it is null, the exchange button sends
     * nothing.
     */
    private DiscountExchange mCurrentDiscountExchange;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_discount_gift_exchang, container, false);

        // The click is routed to this fragment's onClick.
        mRootView.findViewById(R.id.bt_gift_exchange).setOnClickListener(this);
        ((ActionBarLayout) mRootView.findViewById(R.id.action_bar)).setOnActionBarClickListener(new ActionBarLayout.OnActionBarClickListener() {
            @Override
            public void onBackIconClicked() {
                getStackViewActivity().popFragments();
            }
        });

        // Initial declaration
        mTvEmpty = (TextView) mRootView.findViewById(R.id.tv_empty);
        mLLnContent = (LinearLayout) mRootView.findViewById(R.id.lln_content);
        mTvPointLabel = (TextView) mRootView.findViewById(R.id.tv_point_label);
        mTvPointValue = (TextView) mRootView.findViewById(R.id.tv_point);
        mTvPriceLabel = (TextView) mRootView.findViewById(R.id.tv_price_label);
        mTvPriceValue = (TextView) mRootView.findViewById(R.id.tv_price);

        // Init view list gift type, and data
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view_category);
        // Lays the gifts out horizontally, not reversed.
        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(verticalLayoutManager);
        // The dimension is added as a right gap after each item except the last.
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.promotion_gift_exchange_item_spacing)));
        mDiscountGiftExchangeAdapter = new DiscountGiftExchangeAdapter(mGifts);
        // Highlights position 0, matching the first gift that onDataUpdated selects after the list
        // loads.
        mDiscountGiftExchangeAdapter.setDefaultSelectedPosition(0);
        mDiscountGiftExchangeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                mCurrentDiscountExchange = mGifts.get(position);
                updateValue();
            }
        });
        mRecyclerView.setAdapter(mDiscountGiftExchangeAdapter);
        return mRootView;
    }

    /**
     * Does nothing until a gift is selected.
     */
    private void updateValue() {
        if (mCurrentDiscountExchange != null) {
            // Gift giving with cash
            if (mCurrentDiscountExchange.getGiftTypeId() == 13) {
                mTvPriceLabel.setVisibility(View.VISIBLE);
                mTvPriceValue.setVisibility(View.VISIBLE);
                mTvPriceValue.setText(CurrencyFormatter.convertIntToStringWithComma(mCurrentDiscountExchange.getPrice()) + " " + mCurrentDiscountExchange.getCurrency().getSymbol());
            } else {
                mTvPriceLabel.setVisibility(View.GONE);
                mTvPriceValue.setVisibility(View.GONE);
            }

            // Get amount point
            mTvPointValue.setText(CurrencyFormatter.convertIntToStringWithComma(mCurrentDiscountExchange.getPoint()));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The gift list is requested each time the activity is created, and each request opens the
        // loading dialog.
        callGiftListAPI();
    }

    private void callGiftListAPI() {
        mLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());

        HttpDataHelper.getInstance().executeAppFormData(true, HttpURL.URL_DISCOUNT_EXCHANGE, HttpRequestType.GET, null, new HttpMethodParams(HttpMethod.DISCOUNT_EXCHANGE, TAG));
    }

    private void callExchangeGiftAPI() {
        if (mCurrentDiscountExchange == null) {
            return;
        }

        mLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());

        // The URL template takes the gift id first, then the gift type id.
        String url = String.format(HttpURL.URL_DISCOUNT_GIFT_CHANGE,  mCurrentDiscountExchange.getGiftId(), mCurrentDiscountExchange.getGiftTypeId());

        // Sent as a POST with no body; the selection is carried only in the URL.
        HttpDataHelper.getInstance().executeJsonData(url, HttpRequestType.POST, null, new HttpMethodParams(HttpMethod.DISCOUNT_GIFT_CHANGE, TAG));
    }

    @Override
    public void onDataUpdated(HttpDataResult response) {
        super.onDataUpdated(response);

        // The dialog is dismissed for every response, including ones with another tag, before the
        // tag check.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissAllowingStateLoss();
        }

        if (!TAG.equals(response.getMethodParams().getTag())) {
            return;
        }

        // Any failure shows the server's error description and skips the handling below.
        if (response.getStatus() != HttpAPIStatus.SUCCESS) {
            ErrorShowingDialog.showDialog(getFragmentManager(), response.getError().getDescription());
            return;
        }

        HttpMethod methodName = response.getMethodParams().getMethodName();
        switch (methodName) {
            case DISCOUNT_EXCHANGE:
                ResponseDiscountExchange discountExchange = (ResponseDiscountExchange) response.getData();
                mGifts = discountExchange.getItems();

                // An empty list hides the content block and shows the no-present message in its
                // place.
                if (mGifts.size() == 0) {
                    mTvEmpty.setVisibility(View.VISIBLE);
                    mTvEmpty.setText(getResources().getString(R.string.no_present_available));
                    mLLnContent.setVisibility(View.GONE);
                } else {
                    // Show data
                    mDiscountGiftExchangeAdapter.setGifts(mGifts);
                    // The adapter gets the new list before it is notified, so the positions passed
                    // to onItemClicked match mGifts.
                    mDiscountGiftExchangeAdapter.notifyDataSetChanged();

                    // Display first item
                    mCurrentDiscountExchange = mGifts.get(0);
                    updateValue();
                }

                break;

            case DISCOUNT_GIFT_CHANGE:
                // Passes this fragment as the close listener, so dismissing the dialog calls
                // onClose.
                ErrorShowingDialog.showSuccessDialog(getFragmentManager(), response.getMessage(), this);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_gift_exchange:
                callExchangeGiftAPI();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClose(boolean btComfirm) {
        // Only the confirm path navigates. It clears the current stack and pushes a new
        // DiscountFragment, which loads the list and points from scratch.
        if (btComfirm) {
            // pop to root fragment
            getStackViewActivity().clearAllFragmentsInCurrentStack();
            getStackViewActivity().pushFragments(new DiscountFragment(), true);
        }
    }

    /**
     * Adds a right gap of space pixels after each item except the last, so no gap trails the list.
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.right = space;

            // No right spacing after the last item
            if (parent.getChildPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.right = 0;
            }
        }
    }
}
