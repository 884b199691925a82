/*
 * Shows a pageable, pull-to-refresh list of travel tips in one of three modes: the normal list, a
 * filtered search result built by TipsSearchFragment, or recommended tips chosen from the
 * empty-result view. getData picks the endpoint from mListingMode and sends an asynchronous GET
 * tagged with TAG. onDataUpdated receives the reply, ignores replies with other tags, updates
 * paging state, empty-view visibility and the result count, then replaces or appends the adapter's
 * items. mListingMode, the shared mTipList and the adapter are the state these steps pass between
 * them.
 */
package com.seldafen.idotravel.gui.fragments;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.seldafen.idotravel.gui.activities.Constant;
import com.seldafen.idotravel.gui.adapter.TipListAdapter;
import com.seldafen.idotravel.gui.components.ActionBarLayout;
import com.seldafen.idotravel.gui.dialogs.ErrorShowingDialog;
import com.seldafen.idotravel.gui.dialogs.FullscreenLoadingDialog;
import com.seldafen.idotravel.gui.fragments.base.BasePullRefreshFragment;
import com.seldafen.idotravel.gui.models.ResponseTipList;
import com.seldafen.idotravel.gui.models.TipInfo;
import com.seldafen.idotravel.tools.Logger;

import java.util.ArrayList;
import java.util.List;

public class TipsFragment extends BasePullRefreshFragment<TipListAdapter>
        implements View.OnClickListener {

    /**
     * Sent with every request and compared in onDataUpdated, so only replies to this fragment's
     * own requests are applied.
     */
    public static final String TAG = TipsFragment.class.getSimpleName();
    private List<TipInfo> mTipList = new ArrayList<>();
    private TipListAdapter mAdapter;
    /**
     * Lets only the very first page-1 load show the fullscreen loading dialog; later refreshes and
     * pages rely on the pull-refresh indicator and footer instead.
     */
    private boolean mIsGetDataFirstTime = true;
    private View mEmptyView;
    private FontableTextView mTvSearchResultNumber;
    /**
     * NORMAL by default, SEARCH when built with filters, and switched to RECOMMENDED from the
     * empty view; getData and callApiGetListTip route on it for every later page and refresh.
     */
    private Constant.ListingMode mListingMode = Constant.ListingMode.NORMAL;
    private ListView mLvTips;
    /**
     * The four search filters are set only by the filter constructor and are read only when the
     * mode is not NORMAL.
     */
    private String mName;
    private String mTipType;
    private String mStateCode;
    private String mCountryCode;

    /**
     * Numeric category ids 1 to 8 that TipsSearchFragment.makeTipIds joins with commas into the
     * tip type filter of a search.
     */
    public enum TIP_TYPE {
        TIP_MUASAM(1),
        TIP_VISA_THUTUC(2),
        TIP_PHUONGTIENVANCHUYEN(3),
        TIP_TAPQUANDIAPHUONG(4),
        TIP_AMTHUCDIAPHUONG(5),
        TIP_HANHLYVATRANGPHUC(6),
        TIP_THONGTINLIENLAC(7),
        TIP_KHAC(8);

        private int type;

        TIP_TYPE(int type) {
            this.type = type;
        }

        public int getNumericType() {
            return type;
        }
    }

    public TipsFragment() {
        //For default constructor
    }

    /**
     * Puts the fragment into SEARCH mode; TipsSearchFragment passes each argument already run
     * through CommonUtils.encodeParam, and they go into the request URL as given.
     */
    @SuppressLint("ValidFragment")
    public TipsFragment(String name, String tipType, String stateCode,
                        String countryCode) {
        this.mListingMode = Constant.ListingMode.SEARCH;
        this.mName = name;
        this.mTipType = tipType;
        this.mStateCode = stateCode;
        this.mCountryCode = countryCode;
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The root view is inflated once and reused when the fragment comes back from the back
        // stack, but the listeners below are attached again on every call.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_tips, viewGroup, false);
        }

        ((ActionBarLayout) mRootView.findViewById(R.id.action_bar))
                .setOnActionBarClickListener(new ActionBarLayout.OnActionBarClickListener() {
                    @Override
                    public void onNotificationIconClicked() {
                        getStackViewActivity().pushFragments(new NotificationFragment(), true);
                    }

                    @Override
                    public void onRightIcon2Clicked() {
                        getStackViewActivity().pushFragments(new TipsSearchFragment(), true);
                    }
                });

        mTvSearchResultNumber = (FontableTextView) mRootView
                .findViewById(R.id.tv_search_result_number);

        mEmptyView = mRootView.findViewById(R.id.ll_empty_listing);
        setupEmptyView();

        mLvTips = (ListView) mRootView.findViewById(R.id.lv_place);
        mLvTips.setDividerHeight(0);
        mLvTips.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the adapter rather than from mTipList, so it matches what
                // the list actually shows at that position.
                TipInfo viewData = (TipInfo) parent.getAdapter().getItem(position);

                if (viewData != null) {
                    getStackViewActivity().pushFragments(new TipDetailsFragment(viewData),
                            true);
                }
            }
        });

        // Starts the fragment as not loading; getData sets the flag again and onDataUpdated clears
        // it when a reply arrives.
        setIsRunning(false);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // On return to an already created fragment, no request is made: the existing items are
        // redrawn with item animation turned off.
        if (mIsFragmentCreated) {
            if (mAdapter != null) {
                mAdapter.setIsAnimationEnabled(false);
                mAdapter.notifyDataSetChanged();
            }

            return;
        }

        mIsFragmentCreated = true;

        // The first load of page 1 runs 500 ms later on the main thread, not directly inside this
        // lifecycle callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getData(1);
            }
        }, 500);
    }

    /**
     * Builds the adapter only once; later calls reuse it and point it back at the current
     * mTipList, so the base class always receives the same instance.
     */
    private TipListAdapter initAdapter() {
        if (mAdapter == null) {
            mAdapter = new TipListAdapter(mTipList);
        } else {
            mAdapter.setListItems(mTipList);
        }

        return mAdapter;
    }

    private void setupEmptyView() {
        // The clickable span covers everything from the first occurrence of sSearchText to the end
        // of sNoResult, so the search text must appear inside the no-result string.
        String sNoResult = mResources.getString(R.string.tour_registered_search_result_khongtimthay);
        String sSearchText = mResources.getString(R.string.tour_registered_search_result_timkiemtour);

        SpannableString outString = new SpannableString(sNoResult);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //Launch Tips Search Fragment
                getStackViewActivity().pushFragments(new TipsSearchFragment(), true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        int startIndex = sNoResult.indexOf(sSearchText);

        outString.setSpan(clickableSpan, startIndex, sNoResult.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        outString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.selector_text_info)), startIndex, sNoResult.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView tvNoResult = (TextView) mEmptyView.findViewById(R.id.tv_no_result);

        tvNoResult.setTextColor(Color.parseColor("#4a4a4a"));
        tvNoResult.setText(outString);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps on the text.
        tvNoResult.setMovementMethod(LinkMovementMethod.getInstance());

        ((TextView) mEmptyView.findViewById(R.id.tv_view_recommended)).setText(getString(R.string.tour_program_search_result_view_tips));
        ((TextView) mEmptyView.findViewById(R.id.tv_view_recommended)).setTextColor(Color.parseColor("#4a4a4a"));

        ImageView ivViewRecommend = (ImageView) mEmptyView.findViewById(R.id.iv_view_recommend);

        ivViewRecommend.setImageResource(R.drawable.selector_resgistered_tip_view_recommend);
        ivViewRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From here on the fragment stays in RECOMMENDED mode, so pull-to-refresh and
                // later pages also go to the recommended endpoint.
                mListingMode = Constant.ListingMode.RECOMMENDED;
                mLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());

                callGetRecommendTips(1);
            }
        });
    }

    @Override
    public void getData(int page) {
        Logger.showLogI(TAG, "Page number " + page);

        // Marks a load as in progress until onDataUpdated clears it.
        setIsRunning(true);

        // For example, the delayed first call with page 1 shows the dialog; a pull-to-refresh that
        // asks for page 1 again does not, because the flag is already false.
        if (mIsGetDataFirstTime && page == 1) {
            mLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());
        }

        mIsGetDataFirstTime = false;

        if (mListingMode == Constant.ListingMode.RECOMMENDED) {
            callGetRecommendTips(page);
        } else {
            callApiGetListTip(page);
        }
    }

    @Override
    public TipListAdapter getAdapter() {
        return initAdapter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                // Do nothing...
                break;
        }
    }

    /**
     * The format fills six slots in order: name, tip type, state code, country code, page and the
     * max id kept by the base class; NORMAL mode sends empty strings for all four filters.
     */
    private void callApiGetListTip(int page) {
        String urlApi;

        if (mListingMode == Constant.ListingMode.NORMAL) {
            urlApi = String.format(HttpURL.URL_GET_LIST_TIP, "", "", "", "",
                    page, getMaxId());
        } else {
            urlApi = String.format(HttpURL.URL_GET_LIST_TIP, mName, mTipType,
                    mStateCode, mCountryCode, page, getMaxId());
        }

        Logger.showLogD(TAG, urlApi);

        HttpDataHelper.getInstance().executeAppFormData(true, urlApi,
                HttpRequestType.GET, null, new HttpMethodParams(HttpMethod.GET_LIST_TIP, TAG));
    }

    /**
     * The recommended endpoint takes only the page and the max id; the search filters are not
     * sent.
     */
    private void callGetRecommendTips(int page) {
        String urlApi = String.format(HttpURL.URL_GET_RECOMMENDED_TIPS, page, getMaxId());

        HttpDataHelper.getInstance().executeAppFormData(true, urlApi,
                HttpRequestType.GET, null,
                new HttpMethodParams(HttpMethod.GET_TIP_RECOMMENDED_LIST, TAG));
    }

    @Override
    public void onDataUpdated(HttpDataResult result) {
        Logger.showLogD(TAG, "TIP_LIST:" + result.toString());

        setIsRunning(false);

        // The loading dialog is dismissed before the tag check, so a reply carrying any tag closes
        // it.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissAllowingStateLoss();
        }

        String tag = result.getMethodParams().getTag();

        if (!TAG.equals(tag)) {
            return;
        }

        HttpMethod targetAction = result.getMethodParams().getMethodName();

        if (targetAction == HttpMethod.GET_LIST_TIP ||
                targetAction == HttpMethod.GET_TIP_RECOMMENDED_LIST) {
            // The refresh indicator is stopped for both tip list requests whether or not they
            // succeeded.
            refreshComplete();
        }

        if (result.getStatus() == HttpAPIStatus.SUCCESS) {
            if (targetAction == HttpMethod.GET_LIST_TIP ||
                    targetAction == HttpMethod.GET_TIP_RECOMMENDED_LIST) {
                ResponseTipList responseTipList = (ResponseTipList) result.getData();

                // The max id is taken only from a page-1 reply and is then sent with each later
                // page request, so later pages are requested against the value from the first
                // page.
                if (getCurrentPageNumber() == 1) {
                    setMaxId(responseTipList.getMaxId());
                }

                setPageCount(responseTipList.getPageCount());

                int totalCount = responseTipList.getTotalCount();

                // A total of zero shows the empty view and hides the list container; any other
                // total does the reverse.
                mEmptyView.setVisibility(totalCount == 0 ? View.VISIBLE : View.GONE);
                getSwipeRefreshLayout().setVisibility(totalCount == 0 ? View.GONE : View.VISIBLE);

                if (isListPagingOver()) {
                    hideFooterView();
                } else {
                    showFooterView();
                }

                mTvSearchResultNumber.setVisibility(View.GONE);

                if (mListingMode == Constant.ListingMode.SEARCH) {
                    if (totalCount  > 0) {
                        int numberOfItems = totalCount;

                        mTvSearchResultNumber.setVisibility(View.VISIBLE);

                        // The count picks the singular or plural template, for example 1 gives the
                        // single string and 7 gives the multiple string formatted with 7; outside
                        // SEARCH mode the count stays hidden.
                        String template = (numberOfItems == 1 ?
                                getResources().getString(R.string.tour_program_search_result_number_single) :
                                getResources().getString(R.string.tour_program_search_result_number_multiple));
                        mTvSearchResultNumber.setText(String.format(template, numberOfItems));
                    } else {
                        hideFooterView();
                    }
                }

                List<TipInfo> newPlaceList = responseTipList.getItems();

                // Page 1 replaces both the adapter items and mTipList, so a refresh drops old
                // rows; any other page appends the new items to both.
                if (getCurrentPageNumber() != 1) {
                    mAdapter.addListItems(newPlaceList);
                    mTipList.addAll(newPlaceList);
                } else {
                    mAdapter.setListItems(newPlaceList);
                    mTipList = newPlaceList;
                }
            }
        } else {
            // On failure the footer is hidden and the error text from the result is shown in a
            // dialog; the list keeps its current items.
            hideFooterView();
            ErrorShowingDialog.showDialog(getFragmentManager(), result.getError().getDescription());
        }
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return (SwipeRefreshLayout) mRootView.findViewById(R.id.swipeContainer);
    }

    @Override
    public ListView getListView() {
        return mLvTips;
    }

    @Override
    public View getEmptyView() {
        // Returns null to the base class because this fragment shows and hides mEmptyView itself
        // in onDataUpdated.
        return null;
    }

    @Override
    protected boolean isAnimationItemEnabled() {
        return false;
    }
}
