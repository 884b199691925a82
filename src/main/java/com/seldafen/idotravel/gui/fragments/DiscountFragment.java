/*
 * Shows the user's discount list, with pull-to-refresh paging, next to their current point
 * balance, and links to the gift exchange and notification screens. Two requests run on their own:
 * the paged list (DISCOUNT) and the point balance (DISCOUNT_CURRENT_POINTS). Both carry TAG and
 * their results come back through onDataUpdated. The base class drives paging through getData,
 * getAdapter, getListView and getSwipeRefreshLayout. A full-screen loading dialog shown on first
 * load is dismissed only after both requests have finished, and the balance is fetched again
 * whenever the server reports a new max id.
 */
package com.seldafen.idotravel.gui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.seldafen.android_libs.wigets.FontableTextView;
import com.seldafen.idotravel.R;
import com.seldafen.idotravel.data.HttpDataHelper;
import com.seldafen.idotravel.data.HttpRequestType;
import com.seldafen.idotravel.data.HttpURL;
import com.seldafen.idotravel.data.models.HttpAPIStatus;
import com.seldafen.idotravel.data.models.HttpDataResult;
import com.seldafen.idotravel.data.models.HttpMethod;
import com.seldafen.idotravel.data.models.HttpMethodParams;
import com.seldafen.idotravel.gui.activities.MainApplication;
import com.seldafen.idotravel.gui.adapter.DiscountAdapter;
import com.seldafen.idotravel.gui.components.ActionBarLayout;
import com.seldafen.idotravel.gui.dialogs.ErrorShowingDialog;
import com.seldafen.idotravel.gui.dialogs.FullscreenLoadingDialog;
import com.seldafen.idotravel.gui.fragments.base.BasePullRefreshFragment;
import com.seldafen.idotravel.gui.models.Discount;
import com.seldafen.idotravel.gui.models.ResponseDiscount;
import com.seldafen.idotravel.tools.CurrencyFormatter;
import com.seldafen.idotravel.tools.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscountFragment extends BasePullRefreshFragment<DiscountAdapter> {

    public static final String TAG = "DiscountFragment";

    /**
     * Holds only the items from the latest list response; it is replaced on each DISCOUNT result
     * and then set into or appended to the adapter.
     */
    private List<Discount> mDiscounts = new ArrayList<>();
    private DiscountAdapter mAdapter;
    /**
     * Stays null until a points response arrives; onCreate requests points only while it is null,
     * so an instance that already has a balance skips that request.
     */
    private Integer mCurrentPoint;
    private TextView mTvCurrentPoint;
    private ListView mLvExchangedGift;
    private int mTotalCount;
    /**
     * Starts at 0 and is sent with every page request. For example, if the first response reports
     * max id 57, then 57 != 0 and the points request runs again before 57 is stored.
     */
    private long mMaxId;
    /**
     * Each flag is set once its request finishes, on success or failure. Neither is ever reset, so
     * once both are true any later response dismisses a non-null mLoadingDialog.
     */
    private boolean mIsListDone, mIsPointsDone;
    /**
     * Cleared on the first getData call, so only that first page-1 load can open the full-screen
     * dialog.
     */
    private boolean mIsGetDataFirstTime = true;
    private SwipeRefreshLayout mSwipeLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mCurrentPoint == null) {
            callCurrentPointsAPI();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is reused when the fragment comes back from the back stack, but the view
        // lookups and listeners below run again on every call.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_discount, container, false);
        }

        mSwipeLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipeContainer);

        mLvExchangedGift = (ListView) mRootView.findViewById(R.id.lv_discount);
        mTvCurrentPoint = (FontableTextView) mRootView.findViewById(R.id.tv_current_point);

        mRootView.findViewById(R.id.bt_gift_exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getStackViewActivity().pushFragments(new DiscountGiftExchangeFragment(), true);
            }
        });

        ((ActionBarLayout) mRootView.findViewById(R.id.action_bar)).setOnActionBarClickListener(new ActionBarLayout.OnActionBarClickListener() {
            @Override
            public void onNotificationIconClicked() {
                getStackViewActivity().pushFragments(new NotificationFragment(), true);
            }
        });

        return mRootView;
    }

    /**
     * Builds the adapter once over mDiscounts; later calls rebind it to whatever list mDiscounts
     * currently holds.
     */
    private DiscountAdapter initAdapter() {
        if (mAdapter == null) {
            mAdapter = new DiscountAdapter(mDiscounts);
        } else {
            mAdapter.setListItems(mDiscounts);
        }

        return mAdapter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // On a return visit only the adapter is refreshed. On first creation, page 1 is requested
        // after a 50 ms delay through mHandler.
        if (mIsFragmentCreated) {
            if ( mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            mIsFragmentCreated = true;

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getData(1);
                }
            }, 50);
        }

    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeLayout;
    }

    @Override
    public ListView getListView() {
        return mLvExchangedGift;
    }

    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public void getData(int page) {
        setIsRunning(true);
        // Opens the dialog only for the first page-1 call, only when no dialog is already showing
        // (for example one opened by callCurrentPointsAPI in onCreate), and only when the network
        // is available.
        if (mIsGetDataFirstTime && page == 1 && mLoadingDialog == null && NetworkUtils.isNetworkAvailable(MainApplication.getMainApplication())) {
            mLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());
        }
        mIsGetDataFirstTime = false;

        // Passes mMaxId, which is still 0 until the first list response has been handled.
        callDiscountAPI(page, mMaxId);
    }

    @Override
    public DiscountAdapter getAdapter() {
        return initAdapter();
    }

    /**
     * API loading discounts from server.
     *
     * @param pageNumber Current page number
     * @param maxId      Max id of the last loaded list
     */
    private void callDiscountAPI(int pageNumber, long maxId) {
        // URL_DISCOUNT is a format template that takes the page number first, then the max id.
        String url = String.format(HttpURL.URL_DISCOUNT, pageNumber, maxId);
        HttpDataHelper.getInstance().executeAppFormData(false, url, HttpRequestType.GET, null, new HttpMethodParams(HttpMethod.DISCOUNT, TAG));
    }

    private void callCurrentPointsAPI() {
        // Shares mLoadingDialog with getData, so at most one dialog is opened by these two calls.
        if (mLoadingDialog == null && NetworkUtils.isNetworkAvailable(MainApplication.getMainApplication())) {
            mLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());
        }
        HttpDataHelper.getInstance().executeAppFormData(false, HttpURL.URL_DISCOUNT_CURRENT_POINTS, HttpRequestType.GET, null, new HttpMethodParams(HttpMethod.DISCOUNT_CURRENT_POINTS, TAG));
    }

    @Override
    public void onDataUpdated(HttpDataResult response) {
        setIsRunning(false);
        // setIsRunning(false) has already run, even for responses that carry another screen's tag.
        if (!TAG.equals(response.getMethodParams().getTag())) {
            return;
        }

        HttpMethod methodName = response.getMethodParams().getMethodName();

        // Ends the refresh state for every list response, whether it succeeded or failed.
        if (methodName == HttpMethod.DISCOUNT) {
            refreshComplete();
        }

        // A failed request still counts as finished, so the loading dialog can close once the
        // other request is done too.
        if (response.getStatus() != HttpAPIStatus.SUCCESS) {
            if (methodName == HttpMethod.DISCOUNT_CURRENT_POINTS) {
                mIsPointsDone = true;
            }

            if (methodName == HttpMethod.DISCOUNT) {
                mIsListDone = true;
            }
            hideFooterView();
            ErrorShowingDialog.showDialog(getFragmentManager(), response.getError().getDescription());
        } else {
            if (methodName == HttpMethod.DISCOUNT) {
                mIsListDone = true;

                ResponseDiscount discountData = (ResponseDiscount) response.getData();
                // The page count feeds isListPagingOver, which decides below whether the footer
                // stays visible.
                setPageCount(discountData.getPageCount());
                mDiscounts = discountData.getItems();

                // Check the max id on server change or not. If changed, reload the point value api
                if (mMaxId != discountData.getMaxId()) {
                    callCurrentPointsAPI();
                }

                mMaxId = discountData.getMaxId();

                if (isListPagingOver()) {
                    hideFooterView();
                } else {
                    showFooterView();
                }

                // Page 1 replaces the adapter contents; any later page appends to them.
                if (getCurrentPageNumber() != 1) {
                    mAdapter.addListItems(mDiscounts);
                } else {
                    mAdapter.setListItems(mDiscounts);
                }
            } else if (methodName == HttpMethod.DISCOUNT_CURRENT_POINTS) {
                mIsPointsDone = true;
                // For this method the data is an Integer point count, shown with comma grouping.
                mCurrentPoint = (Integer) response.getData();
                mTvCurrentPoint.setText(CurrencyFormatter.convertIntToStringWithComma(mCurrentPoint));
            }
        }

        // The dialog stays up until both the list and the points responses have been handled.
        if (mLoadingDialog != null && mIsListDone && mIsPointsDone) {
            mLoadingDialog.dismissAllowingStateLoss();
        }
    }
}
