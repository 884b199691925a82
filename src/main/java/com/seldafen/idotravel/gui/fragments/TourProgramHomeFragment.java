/*
 * Lists tour departures page by page in three modes. NORMAL filters by the date picked in the
 * calendar, SEARCH uses the FilterTourParams given to the constructor, and RECOMMENDED calls the
 * recommended-tour API. Every request goes through the HttpDataHelper singleton tagged with TAG,
 * and answers come back through onDataUpdated. That method drops responses with other tags, then
 * branches on the method name to fill the adapter, switch between the empty view and the list,
 * show or hide the paging footer and fill in the search count. Paging state (current page, max id,
 * page count) lives in BasePullRefreshFragment: a page-1 response records the max id and replaces
 * the list, while later pages append to it. When a search returns exactly one tour, a tour-by-id
 * lookup derives its departure date so the calendar can preselect it. Tapping a row stores the
 * tour in the static sSelectedTourInfo and opens its detail screen.
 */
package com.seldafen.idotravel.gui.fragments;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TourProgramHomeFragment extends BasePullRefreshFragment<TourProgramAdapter> implements
        View.OnClickListener {

    public static final String TAG = "TourProgramHomeFragment";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TourProgramAdapter mAdapter;
    private ListView mLvTourProgram;
    private ActionBarLayout mActionBarLayout;
    private CalendarLayout mCalendarLayout;
    /**
     * Date in MM/dd/yyyy format that NORMAL mode sends as the departure date. It stays null until
     * the user picks a day in the calendar.
     */
    private String mCurrentDay;
    private View mEmptyView;
    /**
     * Distinct departure dates in d/M/yyyy format collected from GET_TOUR_BY_ID responses. It is
     * recreated for each search response that has results.
     */
    private ArrayList<String> dateResults;
    private TextView tvSearchNumber;

    private List<TourInfo> mTourListInfos = new ArrayList<TourInfo>();

    /**
     * Decides whether a page-1 load shows the fullscreen loading dialog. getData clears it on
     * every call, and a calendar pick sets it again.
     */
    private boolean mIsGetDataFirstTime = true;
    private Constant.ListingMode mListingMode = Constant.ListingMode.NORMAL;
    /**
     * Static, so every instance shares it. It holds the most recently tapped tour.
     */
    public static TourInfo sSelectedTourInfo;
    private FilterTourParams mSearchTourParams;

    public TourProgramHomeFragment() {
    }

    /**
     * Selecting SEARCH mode here is the only way that mode is entered. The annotation silences the
     * lint check on non-default fragment constructors.
     */
    @SuppressLint("ValidFragment")
    public TourProgramHomeFragment(FilterTourParams searchTourParams) {
        this.mSearchTourParams = searchTourParams;
        mListingMode = Constant.ListingMode.SEARCH;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached, but all the view lookups and listener wiring below still run on
        // every call.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_tour_program_home, container, false);
        }
        ((ActionBarLayout) mRootView.findViewById(R.id.action_bar))
                .setTitle(mResources.getString(R.string.tour_program));

        mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipeContainer);
        mEmptyView = mRootView.findViewById(R.id.ll_empty_listing);
        tvSearchNumber = (TextView) mRootView.findViewById(R.id.tv_search_result_number);
        mCalendarLayout = (CalendarLayout) mRootView.findViewById(R.id.calendar);
        mActionBarLayout = (ActionBarLayout) mRootView.findViewById(R.id.action_bar);

        mLvTourProgram = (ListView) mRootView.findViewById(R.id.lv_tour_program);

        mLvTourProgram.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                TourInfo tourInfo = (TourInfo) adapterView.getAdapter().getItem(position);
                if (tourInfo != null) {
                    sSelectedTourInfo = tourInfo;
                    getStackViewActivity().pushFragments(
                            TourProgramDetailFragment.newInstance(tourInfo.getTourDepartureScheduleId(), TourProgramDetailFragment.TourDetailMode.REGISTRATION),
                            true
                    );
                }
            }
        });


        setupEmptyView();
        // SEARCH mode hides the calendar's choice indicator and keeps the result count text. Other
        // modes hide the count text and show the indicator, except RECOMMENDED.
        if (mListingMode == Constant.ListingMode.SEARCH) {
            mCalendarLayout.setChoiceIndicatorVisibility(false);
        } else {
            tvSearchNumber.setVisibility(View.GONE);
            mCalendarLayout.setChoiceIndicatorVisibility(mListingMode != Constant.ListingMode.RECOMMENDED);
        }

        // If a day was picked before, reread it from the calendar so mCurrentDay matches what the
        // calendar shows.
        if (mCurrentDay != null) {
            mCurrentDay = mCalendarLayout.getSelectedDate("MM/dd/yyyy");
        } else {
            mCalendarLayout.setSelectedDate("");
        }

        // Clears the base class busy flag before the first load is scheduled.
        setIsRunning(false);
        initAction();
        initData();
        return mRootView;
    }

    private void initAction() {
        mCalendarLayout.setOnCalendarPickListener(new CalendarLayout.OnCalendarPickListener() {
            @Override
            public void onItemClicked() {
                // A calendar pick moves back to NORMAL from any mode and sets the dialog flag
                // again. It stores true under PREFS_IS_SEARCH_DATA (the recommended button stores
                // false), then reloads page 1 for the chosen date.
                if (mAdapter != null) {
                    mAdapter.setIsAnimationEnabled(true);
                }
                mIsGetDataFirstTime = true;
                mListingMode = Constant.ListingMode.NORMAL;
                tvSearchNumber.setVisibility(View.GONE);
                mCurrentDay = mCalendarLayout.getSelectedDate("MM/dd/yyyy");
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
                mMainActivity.pushFragments(new SearchTourFragment(), true);
            }
        });
    }

    private void initData() {
        initAdapter();

        // The first page and the report reasons are requested together after 500 ms. Both answers
        // arrive through onDataUpdated.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getData(1);
                callAPIGetListReportReason();
            }
        }, 500L);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first call only sets the flag. Later calls redraw the list with item animation
        // turned off and, in RECOMMENDED mode, hide the calendar indicator again.
        if (mIsFragmentCreated) {
            if (null != mAdapter) {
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

    /**
     * The reasons returned are stored app-wide in the GET_REPORT_REASON branch of onDataUpdated.
     */
    private void callAPIGetListReportReason() {
        HttpDataHelper.getInstance().executeAppFormData(
                true,
                HttpURL.URL_GET_LIST_REASON,
                HttpRequestType.GET,
                null,
                new HttpMethodParams(HttpMethod.GET_REPORT_REASON, TAG)
        );
    }

    /**
     * --------------------------------------------------------------------------
     * ---------------------- REQUEST SERVER
     * -------------------------------------
     * --------------------------------------------
     * ------------------------------------------------------------------
     */


    private void callGetTourByIdAPI(TourInfo tour) {
        // The dialog is kept in mLoadingDialog so that onDataUpdated can dismiss it. The tour's
        // departure schedule id is substituted into the by-id URL.
        mLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());
        String mUrlGetTourById = String.format(HttpURL.URL_GET_TOUR_BY_ID, String.valueOf(tour.getTourDepartureScheduleId()));

        HttpDataHelper.getInstance().executeAppFormData(
                true,
                mUrlGetTourById,
                HttpRequestType.GET,
                null,
                new HttpMethodParams(HttpMethod.GET_TOUR_BY_ID, TAG));
    }

    private void callApiGetRecommended(boolean showLoadingDialog, int pageNumber) {
        // getData passes false here because it may already have shown its own page-1 dialog. The
        // recommended button passes true.
        if (showLoadingDialog) {
            mLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());
        }
        // Fills the URL template with the page number, the max id held by the base class, and the
        // string form of false.
        String apiUrl = String.format(
                HttpURL.URL_GET_RECOMMENDED_TOUR,
                pageNumber,
                getMaxId(),
                String.valueOf(false)
        );
        HttpDataHelper.getInstance().executeAppFormData(
                true,
                apiUrl,
                HttpRequestType.GET,
                null,
                new HttpMethodParams(HttpMethod.Recommended_Tour, TAG)
        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Creates the adapter once over mTourListInfos and afterwards only rebinds it to the current
     * list. getAdapter delegates here, so the base class and this fragment share one instance.
     */
    private TourProgramAdapter initAdapter() {
        if (null == mAdapter) {
            mAdapter = new TourProgramAdapter(mTourListInfos);
        } else {
            mAdapter.setListItems(mTourListInfos);
        }
        return mAdapter;
    }

    /**
     * Builds the empty-state message. Everything from the first occurrence of the search phrase to
     * the end of the full message becomes a clickable, colored span that opens SearchTourFragment.
     * This requires the phrase resource to appear inside the message resource.
     */
    private void setupEmptyView() {
        String strName = mResources.getString(R.string.tour_registered_search_result_khongtimthay);
        String result = mResources.getString(R.string.tour_registered_search_result_timkiemtour);
        SpannableString spannableString = new SpannableString(strName);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                getStackViewActivity().pushFragments(new SearchTourFragment(), true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Leaves the span's link-style underline off while keeping the other default draw
                // state.
                ds.setUnderlineText(false);
            }
        };
        int startIndex = strName.indexOf(result);

        spannableString.setSpan(clickableSpan, startIndex, strName.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.selector_text_info)), startIndex,
                strName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textView = (TextView) mEmptyView.findViewById(R.id.tv_no_result);
        textView.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        ImageView viewRecommended = (ImageView) mEmptyView.findViewById(R.id.iv_view_recommend);
        viewRecommended.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The recommended button switches to RECOMMENDED, hides the calendar indicator,
                // stores false under PREFS_IS_SEARCH_DATA and loads page 1 with a dialog.
                mListingMode = Constant.ListingMode.RECOMMENDED;
                if (mAdapter != null) {
                    mAdapter.setIsAnimationEnabled(true);
                }
                mCalendarLayout.setChoiceIndicatorVisibility(false);
                SavedStore.saveBoolean("PREFS_IS_SEARCH_DATA", false);
                callApiGetRecommended(true, 1);
            }
        });
    }

    @Override
    public void getData(int pageNumber) {
        Logger.showLogI(TAG, "Page number " + pageNumber);
        setCurrentPageNumber(pageNumber);
        setIsRunning(true);

        // The dialog appears only on page 1 while the flag is set. Because the flag is cleared
        // right after, later pages and repeat refreshes load without it until a calendar pick sets
        // it again.
        if (mIsGetDataFirstTime && pageNumber == 1) {
            mLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());
        }
        mIsGetDataFirstTime = false;

        String filterUrl = null;
        // RECOMMENDED returns early and does not show a second dialog, since the check above
        // already covered page 1.
        if (mListingMode == Constant.ListingMode.RECOMMENDED) {
            mCalendarLayout.setChoiceIndicatorVisibility(false);
            callApiGetRecommended(false, pageNumber);
            return;
        } else if (mListingMode == Constant.ListingMode.SEARCH) {
            // With null search params, filterUrl stays null and no request is sent.
            if (mSearchTourParams != null) {
                mSearchTourParams.setPageNumber(pageNumber);
                mSearchTourParams.setMaxId(getMaxId());
                filterUrl = mSearchTourParams.generateUrl(false);
                Logger.showLogI("URL filter", filterUrl);
            }

        } else {
            // NORMAL builds fresh params on each call. mCurrentDay is still null if no day has
            // been picked yet.
            FilterTourParams params = new FilterTourParams();
            params.setPageNumber(pageNumber);
            params.setDepartDate(mCurrentDay);
            params.setMaxId(getMaxId());
            filterUrl = params.generateUrl(false);
            Logger.showLogI("URL filter", filterUrl);
        }
        // isEmpty is true for both null and "", so a request is sent only when a URL was built.
        if (!TextUtils.isEmpty(filterUrl)) {

            HttpDataHelper.getInstance().executeAppFormData(
                    true,
                    filterUrl,
                    HttpRequestType.GET,
                    null,
                    new HttpMethodParams(HttpMethod.FILTER_TOUR, TAG)
            );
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
    public View getEmptyView() {
        // The fragment switches its own mEmptyView in onDataUpdated instead of handing an empty
        // view to the base class.
        return null;
    }

    @Override
    public ListView getListView() {
        return mLvTourProgram;
    }

    @Override
    protected boolean isAnimationItemEnabled() {
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * Sends one GET_TOUR_BY_ID request per tour. Each answer adds its date to dateResults in the
     * GET_TOUR_BY_ID branch of onDataUpdated.
     */
    private void getDatefromSearchResult(List<TourInfo> results) {
        List<String> dateResult = new ArrayList<>();

        for(int i=0;i<results.size();i++){
            TourInfo searchTourInfo = results.get(i);

            callGetTourByIdAPI(searchTourInfo);
        }

    }

    /**
     * --------------------------------------------------------------------------
     * ---------------------- EVENT DATA RETURN FROM SERVER
     * -------------------------------------
     * -------------------------------------------
     * ------------------------------------------------------------------
     */

    @Override
    public void onDataUpdated(HttpDataResult result) {
        // These two steps run before the tag check, so a response for any tag clears the busy flag
        // and dismisses this fragment's dialog.
        setIsRunning(false);
        if (null != mLoadingDialog) {
            mLoadingDialog.dismissAllowingStateLoss();
        }

        // Requests from this class carry TAG in their HttpMethodParams, which is how its own
        // responses are recognized.
        if (!TAG.equals(result.getMethodParams().getTag())) {
            return;
        }
        HttpMethod methodName = result.getMethodParams().getMethodName();
        // Only the list-loading methods end the pull-to-refresh state. The by-id and report-reason
        // responses leave it alone.
        if (methodName == HttpMethod.Recommended_Tour || methodName == HttpMethod.FILTER_TOUR) {
            refreshComplete();
        }

        if (result.getStatus() == HttpAPIStatus.SUCCESS) {
            switch (methodName) {
                case Recommended_Tour:
                case FILTER_TOUR:
                    ResponseFilterTour filterTour = (ResponseFilterTour) result.getData();
                    // The max id is taken only from a page-1 response, so every later page sends
                    // the value recorded at page 1.
                    if (getCurrentPageNumber() == 1) {
                        setMaxId(filterTour.getMaxId());
                    }
                    setPageCount(filterTour.getPageCount());
                    int totalCount = filterTour.getTotalCount();
                    setupEmptyView();
                    // For example, a totalCount of 0 shows the empty view and hides the list,
                    // while a totalCount of 12 shows the list.
                    if (totalCount > 0) {
                        mEmptyView.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                    }
                    // The footer stays visible while the base class reports that more pages
                    // remain.
                    if (isListPagingOver()) {
                        hideFooterView();
                    } else {
                        showFooterView();
                    }

                    List<TourInfo> tourListInfos = filterTour.getItems();
                    if (null != tourListInfos && tourListInfos.size() > 0) {
                        // Later pages append to both the adapter and mTourListInfos. Page 1
                        // replaces the field with the response list and scrolls back to the top.
                        if (getCurrentPageNumber() != 1) {
                            mAdapter.addListItems(tourListInfos);
                            mTourListInfos.addAll(tourListInfos);
                        } else {
                            mAdapter.setListItems(tourListInfos);
                            mTourListInfos = tourListInfos;
                            mLvTourProgram.setSelectionAfterHeaderView();
                        }
                    } else {
                        // An empty page also shows the empty view, even when totalCount was
                        // positive.
                        mEmptyView.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                    }
                    if (mListingMode == Constant.ListingMode.SEARCH && totalCount > 0) {
                        tvSearchNumber.setVisibility(View.VISIBLE);
                        String resultSearch;
                        // A totalCount of 1 picks the singular string. A count of 7 picks the
                        // plural one, which is then formatted with 7.
                        if(totalCount == 1){
                            resultSearch = getResources().getString(R.string.tour_program_search_result_number_single);
                        }
                        else{
                            resultSearch = getResources().getString(R.string.tour_program_search_result_number_multiple);
                        }
                        tvSearchNumber.setText(String.format(resultSearch, totalCount));
                        dateResults = new ArrayList<>();
                        // Only a one-tour result triggers the date lookup, and the calendar is set
                        // only if exactly one date is in dateResults by then.
                        if (mTourListInfos.size() == 1) {
                            getDatefromSearchResult(mTourListInfos);
                            if(dateResults.size() == 1){
                                mCalendarLayout.setSelectedDate(dateResults.get(0));
                            }

                        }
                    }

                    break;
                case GET_TOUR_BY_ID:
                    TourDetailInfo detailInfo = (TourDetailInfo) result.getData();
                    // Keeps the first ten characters, parses them as yyyy-MM-dd and writes them
                    // back as d/M/yyyy, which drops leading zeros. The departure date string must
                    // therefore be at least ten characters long.
                    String departureDate = detailInfo.getDepartureDate().substring(0, 10);
                    Date tourDate = DateUtis.convertStringToDate(
                            departureDate,
                            "yyyy-MM-dd"
                    );
                    String dateResult = DateUtis.convertDateToString(tourDate, "d/M/yyyy");

                    // Duplicate dates are skipped, and the calendar is set only while exactly one
                    // distinct date has been collected.
                    if(!dateResults.contains(dateResult)){
                        dateResults.add(dateResult);
                    }

                    if(dateResults.size() == 1){
                        mCalendarLayout.setSelectedDate(dateResults.get(0));
                    }
                    break;
                case GET_REPORT_REASON:
                    ResponseReportReason reportReason = (ResponseReportReason) result.getData();
                    // Stores the reasons on the application object, where they outlive this
                    // fragment.
                    MainApplication.getMainApplication().setmReportReasons(reportReason.getItems());

                    break;

                default:
                    break;
            }
        } else {
            // On failure the footer is hidden so no further page is offered, and the error's
            // description is shown in a dialog.
            hideFooterView();
            ErrorShowingDialog.showDialog(getFragmentManager(), result.getError().getDescription());
        }
    }

    /**
     * Passing true selects RECOMMENDED and passing false leaves the current mode unchanged. This
     * only affects loads made after the call.
     */
    public void setIsRecommendTour(boolean isRecommendTour) {
        if (isRecommendTour) {
            mListingMode = Constant.ListingMode.RECOMMENDED;
        }
    }
}
