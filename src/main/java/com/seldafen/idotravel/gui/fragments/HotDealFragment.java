/*
 * Shows a paged list of tour departures for a picked calendar day, for a search filter, or as
 * recommended tours, loaded over HTTP with pull-to-refresh and paging from the base class.
 * onCreateView wires the views, then initData sends the first list request and the report-reason
 * request together after a 500 ms delay. getData picks the recommended or the filter endpoint from
 * mListingMode. Replies come back through onDataUpdated, which ignores replies tagged for other
 * screens, replaces the list on page 1 and appends it on later pages, and switches between the
 * list and the empty view. mListingMode, mCurrentDay, dateResults and the static sSelectedTourInfo
 * and sIsHotDealEmpty carry state between these calls.
 */
package com.seldafen.idotravel.gui.fragments;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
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

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.data.HttpDataHelper;
import com.seldafen.idotravel.data.HttpRequestType;
import com.seldafen.idotravel.data.HttpURL;
import com.seldafen.idotravel.data.models.HttpAPIStatus;
import com.seldafen.idotravel.data.models.HttpDataResult;
import com.seldafen.idotravel.data.models.HttpMethod;
import com.seldafen.idotravel.data.models.HttpMethodParams;
import com.seldafen.idotravel.gui.activities.Constant;
import com.seldafen.idotravel.gui.activities.MainApplication;
import com.seldafen.idotravel.gui.adapter.TourProgramAdapter;
import com.seldafen.idotravel.gui.components.ActionBarLayout;
import com.seldafen.idotravel.gui.components.CalendarLayout;
import com.seldafen.idotravel.gui.dialogs.ErrorShowingDialog;
import com.seldafen.idotravel.gui.dialogs.FullscreenLoadingDialog;
import com.seldafen.idotravel.gui.fragments.base.BasePullRefreshFragment;
import com.seldafen.idotravel.gui.models.ResponseFilterTour;
import com.seldafen.idotravel.gui.models.ResponseReportReason;
import com.seldafen.idotravel.gui.models.TourDetailInfo;
import com.seldafen.idotravel.gui.models.TourInfo;
import com.seldafen.idotravel.gui.models.params.FilterTourParams;
import com.seldafen.idotravel.tools.DateUtis;
import com.seldafen.idotravel.tools.Logger;
import com.seldafen.idotravel.tools.SavedStore;
import com.seldafen.idotravel.tools.Toaster;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the pull-refresh base to a TourProgramAdapter; the View.OnClickListener it implements
 * handles no view ids.
 */
public class HotDealFragment extends BasePullRefreshFragment<TourProgramAdapter> implements
        View.OnClickListener {

    /**
     * Sent with every request inside HttpMethodParams and compared in onDataUpdated, so only
     * replies to this fragment's own requests are handled.
     */
    public static final String TAG = "HotDealFragment";

    /**
     * Backing list for the adapter: replaced by the reply's list on page 1, appended to on later
     * pages; checkScreen reads its size.
     */
    private List<TourInfo> mTourListInfos = new ArrayList<>();
    /**
     * Static, so the tour tapped last stays readable by other screens after this fragment is gone;
     * set just before the detail fragment is pushed.
     */
    public static TourInfo sSelectedTourInfo;
    private CalendarLayout mCalendarLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mLvTourProgram;
    /**
     * True until the first getData call; it gates the page-1 loading dialog and the one-off
     * 10-second checkScreen retry, and a calendar pick sets it back to true.
     */
    private boolean mIsGetDataFirstTime = true;
    private TourProgramAdapter mAdapter;
    /**
     * NORMAL by default, SEARCH from the filter constructor, RECOMMENDED from the recommend image
     * or setIsRecommendTour; a calendar pick always returns it to NORMAL.
     */
    private Constant.ListingMode mListingMode = Constant.ListingMode.NORMAL;
    private View mEmptyView;
    private ActionBarLayout mActionBarLayout;
    /**
     * Static flag set only in NORMAL mode when no day is picked, true when the reply's total is 0
     * or less; when true, setupEmptyView shows the plain message without the search link or
     * recommend row.
     */
    public static boolean sIsHotDealEmpty;
    /**
     * Day picked in the calendar in "MM/dd/yyyy" form, sent as the depart date on non-search
     * filter requests; null until a calendar pick.
     */
    private String mCurrentDay;
    private FilterTourParams mSearchTourParams;
    private TextView tvSearchNumber;
    /**
     * Distinct departure dates in "d/M/yyyy" form collected from GET_TOUR_BY_ID replies; created
     * anew for each successful search reply with a positive total.
     */
    private ArrayList<String> dateResults;

    public HotDealFragment() {
    }

    /**
     * The lint check on fragments with non-default constructors is suppressed; this constructor
     * stores the filter and switches to SEARCH mode.
     */
    @SuppressLint("ValidFragment")
    public HotDealFragment(FilterTourParams searchTourParams) {
        mSearchTourParams = searchTourParams;
        mListingMode = Constant.ListingMode.SEARCH;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreation, so it is inflated once, while child views
        // and listeners are looked up and attached again on every call.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_tour_program_home, container, false);
        }

        mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipeContainer);
        mEmptyView = mRootView.findViewById(R.id.ll_empty_listing);
        tvSearchNumber = (TextView) mRootView.findViewById(R.id.tv_search_result_number);
        mCalendarLayout = (CalendarLayout) mRootView.findViewById(R.id.calendar);
        mActionBarLayout = (ActionBarLayout) mRootView.findViewById(R.id.action_bar);
        mLvTourProgram = (ListView) mRootView.findViewById(R.id.lv_tour_program);
        mLvTourProgram.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter rather than mTourListInfos, so the tour opened
                // is the row that is displayed.
                TourInfo tourInfo = (TourInfo) parent.getAdapter().getItem(position);
                if (tourInfo != null) {
                    sSelectedTourInfo = tourInfo;
                    // Opens the detail screen in REGISTRATION mode, keyed by the tour's departure
                    // schedule id.
                    getStackViewActivity().pushFragments(TourProgramDetailFragment
                                    .newInstance(tourInfo.getTourDepartureScheduleId(),
                                            TourProgramDetailFragment.TourDetailMode.REGISTRATION)
                            , true);
                }
            }
        });
        setupEmptyView();
        // In SEARCH mode the result count stays and the calendar indicator is hidden; otherwise
        // the count is hidden and the indicator shows unless in RECOMMENDED mode.
        if (mListingMode == Constant.ListingMode.SEARCH) {
            mCalendarLayout.setChoiceIndicatorVisibility(false);
        } else {
            tvSearchNumber.setVisibility(View.GONE);
            mCalendarLayout.setChoiceIndicatorVisibility(mListingMode != Constant.ListingMode.RECOMMENDED);
        }
        // After a calendar pick the day is re-read from the calendar when the view is rebuilt;
        // before any pick the calendar is given an empty date.
        if (mCurrentDay != null) {
            mCurrentDay = mCalendarLayout.getSelectedDate("MM/dd/yyyy");
        } else {
            mCalendarLayout.setSelectedDate("");
        }
        // Clears the base running flag before initData starts a new load.
        setIsRunning(false);
        initData();
        initAction();
        return mRootView;
    }

    private void initAction() {
        mCalendarLayout.setOnCalendarPickListener(new CalendarLayout.OnCalendarPickListener() {
            @Override
            public void onItemClicked() {
                // A calendar pick leaves search or recommended mode, turns item animation back on
                // and reloads from page 1 with the loading dialog, since mIsGetDataFirstTime is
                // set true again.
                if (mAdapter != null) {
                    mAdapter.setIsAnimationEnabled(true);
                }
                mIsGetDataFirstTime = true;
                mListingMode = Constant.ListingMode.NORMAL;
                tvSearchNumber.setVisibility(View.GONE);
                mCurrentDay = mCalendarLayout.getSelectedDate("MM/dd/yyyy");
                // set the search flag
                SavedStore.saveBoolean("PREFS_IS_SEARCH_DATA", true);
                getData(1);
            }
        });
        mActionBarLayout.setOnActionBarClickListener(new ActionBarLayout.OnActionBarClickListener() {
            @Override
            public void onNotificationIconClicked() {
                mMainActivity.pushFragments(new NotificationFragment(), true);
            }

            @Override
            public void onRightIcon2Clicked() {
                mMainActivity.pushFragments(new SearchHotDealFragment(), true);
            }
        });
    }

    private void initData() {
        initAdapter();
        // Uses the base handler to delay both requests by 500 ms; their replies can arrive in
        // either order, and onDataUpdated routes each one by its method.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getData(1);
                callAPIGetListReportReason();
            }
        }, 500);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first activity creation only marks the fragment as created; on later ones the list
        // is redrawn without animation and the indicator is hidden again in RECOMMENDED mode.
        if (mIsFragmentCreated) {
            if (mAdapter != null) {
                mAdapter.setIsAnimationEnabled(false);
                mAdapter.notifyDataSetChanged();
            }
            if (mListingMode == Constant.ListingMode.RECOMMENDED) {
                mCalendarLayout.setChoiceIndicatorVisibility(false);
            }
        } else {
            mIsFragmentCreated = true;
        }
    }

    private void callAPIGetListReportReason() {
        // The reply is stored application-wide in onDataUpdated under GET_REPORT_REASON.
        HttpDataHelper.getInstance().executeAppFormData(true, HttpURL.URL_GET_LIST_REASON, HttpRequestType.GET,
                null, new HttpMethodParams(HttpMethod.GET_REPORT_REASON, TAG));
    }

    private void callGetTourByIdAPI(TourInfo info) {
        // Each call shows a new dialog and overwrites mLoadingDialog, and onDataUpdated dismisses
        // only the dialog this field holds.
        mLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());
        String getTourInfoURL = String.format(HttpURL.URL_GET_TOUR_BY_ID, String.valueOf(info
                .getTourDepartureScheduleId()));
        HttpDataHelper.getInstance().executeAppFormData(true, getTourInfoURL, HttpRequestType.GET,
                null, new HttpMethodParams(HttpMethod.GET_TOUR_BY_ID, TAG));
    }

    private void callApiGetRecommended(boolean isShowLoadingView, int pageNumber) {
        if (isShowLoadingView) {
            mLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());
        }
        // The template is filled with the page number, the base class's max id and the text
        // "true"; the max id is taken from the page-1 reply, so later pages reuse the first page's
        // value.
        String getRecommendedTourURL = String.format(HttpURL.URL_GET_RECOMMENDED_TOUR,
                pageNumber, getMaxId(), String.valueOf(true));
        HttpDataHelper.getInstance().executeAppFormData(true, getRecommendedTourURL,
                HttpRequestType.GET, null, new HttpMethodParams(HttpMethod.Recommended_Tour, TAG));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Creates the adapter once over mTourListInfos and afterwards only rebinds the list, so
     * initData and getAdapter share one adapter.
     */
    private TourProgramAdapter initAdapter() {
        if (mAdapter == null) {
            mAdapter = new TourProgramAdapter(mTourListInfos);
        } else {
            mAdapter.setListItems(mTourListInfos);
        }
        return mAdapter;
    }

    private void setupEmptyView() {
        String noResultString = mResources
                .getString(R.string.tour_registered_search_result_khongtimthay);
        // Without a hot deal result the message is shown as plain text and the recommend row is
        // hidden.
        if (sIsHotDealEmpty) {
            ((TextView) mEmptyView.findViewById(R.id.tv_no_result)).setText(noResultString);
            mEmptyView.findViewById(R.id.ll_recommend).setVisibility(View.GONE);
            return;
        }

        String clickableString = mResources
                .getString(R.string.tour_registered_search_result_timkiemtour);
        SpannableString spannable = new SpannableString(noResultString);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                getStackViewActivity().pushFragments(new SearchHotDealFragment(), true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        // The link text must occur inside the message: indexOf would return -1 otherwise, which
        // setSpan does not accept as a start.
        int spaceIndex = noResultString.indexOf(clickableString);
        // The clickable span and the colour span both run from the link text to the end of the
        // message.
        spannable
                .setSpan(clickableSpan, spaceIndex, noResultString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getResources()
                        .getColor(R.color.selector_text_info)), spaceIndex, noResultString
                        .length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textView = (TextView) mEmptyView.findViewById(R.id.tv_no_result);
        textView.setText(spannable);
        // LinkMovementMethod lets the TextView pass taps to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        ImageView ivRecommend = (ImageView) mEmptyView.findViewById(R.id.iv_view_recommend);
        // The recommend image switches to RECOMMENDED mode and loads page 1 with a dialog; later
        // refresh and paging calls to getData stay in that mode.
        ivRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListingMode = Constant.ListingMode.RECOMMENDED;
                if (mAdapter != null) {
                    mAdapter.setIsAnimationEnabled(true);
                }
                // set the search flag
                SavedStore.saveBoolean("PREFS_IS_SEARCH_DATA", false);
                mCalendarLayout.setChoiceIndicatorVisibility(false);
                callApiGetRecommended(true, 1);
            }
        });
    }

    @Override
    public void getData(int pageNumber) {
        Logger.showLogI(TAG, "Page number " + pageNumber);
        setCurrentPageNumber(pageNumber);
        setIsRunning(true);
        // The dialog is shown only for page 1 of the first load, so refresh and paging do not
        // block the screen.
        if (mIsGetDataFirstTime && pageNumber == 1) {
            mLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());
        }
        if(mListingMode == Constant.ListingMode.RECOMMENDED) {
            mCalendarLayout.setChoiceIndicatorVisibility(false);
            callApiGetRecommended(false, pageNumber);
            mIsGetDataFirstTime = false;
        }else {
            callAPIGetListTour(pageNumber);
            if(mIsGetDataFirstTime) {
                // Once per first load in NORMAL or SEARCH mode, checkScreen runs 10 seconds later
                // on a new Handler.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkScreen();
                    }
                }, 10000);
            }
            mIsGetDataFirstTime = false;
        }
    }

    private void callAPIGetListTour(int pageNumber) {
        FilterTourParams filterTourParams = null;
        String filterTourUrl = null;
        // In SEARCH mode without stored params the URL stays null and no request is sent, so no
        // reply will arrive for this page.
        if (mListingMode == Constant.ListingMode.SEARCH) {
            if (mSearchTourParams != null) {
                // The stored params object is changed in place with the page and max id before
                // building the URL.
                filterTourParams = mSearchTourParams;
                filterTourParams.setPageNumber(pageNumber);
                filterTourParams.setMaxId(getMaxId());
                filterTourUrl = filterTourParams.generateUrl(true);
                Logger.showLogI("URL filter", filterTourUrl);
            }
        } else {
            // Outside SEARCH mode a fresh params object carries the page, the picked day and the
            // max id.
            filterTourParams = new FilterTourParams();
            filterTourParams.setPageNumber(pageNumber);
            filterTourParams.setDepartDate(mCurrentDay);
            filterTourParams.setMaxId(getMaxId());
            filterTourUrl = filterTourParams.generateUrl(true);
            Logger.showLogI("URL filter", filterTourUrl);
        }
        if (!TextUtils.isEmpty(filterTourUrl)) {
            HttpDataHelper.getInstance().executeAppFormData(true, filterTourUrl, HttpRequestType.GET,
                    null, new HttpMethodParams(HttpMethod.FILTER_TOUR, TAG));
        }
    }

    @Override
    public TourProgramAdapter getAdapter() {
        return initAdapter();
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    @Override
    public ListView getListView() {
        return mLvTourProgram;
    }

    @Override
    public void onClick(View v) {
        // No view ids are handled; every click falls through to default.
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * If the backing list has items but the adapter or the ListView reports none, page 1 is
     * requested again and a toast is shown.
     */
    private void checkScreen() {
        if (mTourListInfos != null && mTourListInfos.size() > 0) {
            if (mAdapter.getCount() == 0 || mLvTourProgram.getCount() < 1) {
                callAPIGetListTour(1);
                Toaster.showToast("Get Data one more time!!!");
            }
        }
    }

    @Override
    public View getEmptyView() {
        // Returns null because this fragment shows and hides mEmptyView itself in onDataUpdated.
        return null;
    }

    /**
     * Sends one GET_TOUR_BY_ID request per tour; each reply adds its date to the dateResults
     * field, not to the local list declared here.
     */
    private void getDatefromSearchResult(List<TourInfo> mTourListInfos) {
        List<String> dateResults = new ArrayList<>();
        for (int index = 0; index < mTourListInfos.size(); index++) {
            callGetTourByIdAPI(mTourListInfos.get(index));
        }
    }

    @Override
    public void onDataUpdated(HttpDataResult data) {
        // The dialog is dismissed and the running flag cleared before the tag check, so replies
        // meant for other screens clear them too.
        setIsRunning(false);
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissAllowingStateLoss();
        }
        //return if the tag is different
        if (!TAG.equals(data.getMethodParams().getTag())) {
            return;
        }
        HttpMethod method = data.getMethodParams().getMethodName();
        // refreshComplete is called only for list replies, whatever their status.
        if (method == HttpMethod.Recommended_Tour || method == HttpMethod.FILTER_TOUR) {
            refreshComplete();
        }
        if (data.getStatus() == HttpAPIStatus.SUCCESS) {
            List<TourInfo> itemFilter;
            switch (method) {
                case GET_REPORT_REASON:
                    ResponseReportReason getReportReasonResponse = (ResponseReportReason) data
                            .getData();
                    MainApplication.getMainApplication().setmReportReasons(
                            getReportReasonResponse.getItems());
                    break;
                case Recommended_Tour:
                case FILTER_TOUR:
                    ResponseFilterTour responseFilterTour = (ResponseFilterTour) data.getData();
                    // The max id is taken only from the page-1 reply and reused for every later
                    // page.
                    if (getCurrentPageNumber() == 1) {
                        setMaxId(responseFilterTour.getMaxId());
                    }
                    setPageCount(responseFilterTour.getPageCount());
                    int total = responseFilterTour.getTotalCount();
                    // setupEmptyView runs before and, in NORMAL mode, again after sIsHotDealEmpty
                    // is updated, so the empty view uses the newest flag.
                    setupEmptyView();
                    if (total > 0) {
                        mEmptyView.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                    }
                    if (mListingMode == Constant.ListingMode.NORMAL) {
                        // Example: NORMAL mode, no day picked, total 0 gives sIsHotDealEmpty true,
                        // so the empty view shows the plain message only.
                        if (TextUtils.isEmpty(mCurrentDay)) {
                            sIsHotDealEmpty = total <= 0;
                        }
                        setupEmptyView();
                    }
                    // The footer is hidden once the base class reports the last page was loaded.
                    if (isListPagingOver()) {
                        hideFooterView();
                    } else {
                        showFooterView();
                    }

                    itemFilter = responseFilterTour.getItems();
                    // If the reply has no items the empty view is shown even when total is
                    // positive; page 1 replaces the list reference and scrolls to the top, later
                    // pages append.
                    if (itemFilter != null && itemFilter.size() > 0) {
                        if (getCurrentPageNumber() != 1) {
                            mAdapter.addListItems(itemFilter);
                            mTourListInfos.addAll(itemFilter);
                        } else {
                            mAdapter.setListItems(itemFilter);
                            mTourListInfos = itemFilter;
                            mLvTourProgram.setSelectionAfterHeaderView();
                        }
                    } else {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                    }
                    if (mListingMode == Constant.ListingMode.SEARCH) {
                        if (total > 0) {
                            tvSearchNumber.setVisibility(View.VISIBLE);
                            // The singular or plural template is chosen by total, e.g. a total of
                            // 3 fills the plural string with 3.
                            String strTotal = total == 1 ? getResources().getString(R.string.tour_program_search_result_number_single)
                                    : getResources().getString(R.string.tour_program_search_result_number_multiple);
                            tvSearchNumber.setText(String.format(strTotal, total));
                            // set selected data in UI
                            dateResults = new ArrayList<>();
                            // Only a single-result search looks up its tour detail; the calendar
                            // gets that date when the GET_TOUR_BY_ID reply arrives.
                            if (mTourListInfos.size() == 1) {
                                getDatefromSearchResult(mTourListInfos);
                                if (dateResults.size() == 1) {
                                    mCalendarLayout.setSelectedDate(dateResults.get(0));
                                }
                            }
                        }
                    }
                    break;
                case GET_TOUR_BY_ID:
                    TourDetailInfo getTourDetail = (TourDetailInfo) data.getData();
                    // Takes the leading "yyyy-MM-dd" part of the departure date and reformats it
                    // as "d/M/yyyy", which drops leading zeros to match dateResults.
                    String departDate = getTourDetail.getDepartureDate().substring(0, 10);
                    departDate = DateUtis.convertDateToString(DateUtis.convertStringToDate(departDate, "yyyy-MM-dd"), "d/M/yyyy");
                    // Duplicate dates are skipped, and the calendar is set only while exactly one
                    // distinct date has been collected.
                    if(!dateResults.contains(departDate)) {
                        dateResults.add(departDate);
                    }
                    if(dateResults.size() == 1) {
                        mCalendarLayout.setSelectedDate(dateResults.get(0));
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Any failed reply, including report reasons, hides the footer and shows the error
            // description in a dialog.
            hideFooterView();
            ErrorShowingDialog.showDialog(getFragmentManager(), data.getError().getDescription());
        }
    }

    public void setIsRecommendTour(boolean isRecommendTour) {
        // Only switches into RECOMMENDED mode; passing false leaves the current mode unchanged.
        if (isRecommendTour) {
            mListingMode = Constant.ListingMode.RECOMMENDED;
        }
    }

    @Override
    protected boolean isAnimationItemEnabled() {
        return true;
    }
}
