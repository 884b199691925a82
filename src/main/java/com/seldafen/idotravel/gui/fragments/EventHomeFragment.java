/*
 * Shows a paged list of events from the server and opens the notification, search or event detail
 * screens from it. The mode and search parameter are set before the first load. That load starts
 * from doOnAnimationEnd, 50 ms after onActivityCreated first calls it. getData then sends each
 * page request to the recommended or the filter endpoint, depending on mEventMode. Replies come
 * back asynchronously in onDataUpdated, which ignores other tags, keeps the max id from page 1,
 * and either replaces or appends to the list held by both mAdapter and mTourListInfos. When there
 * are no results, an empty view offers a link to search and a button that switches the fragment to
 * RECOMMENDED mode.
 */
package com.seldafen.idotravel.gui.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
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

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.data.HttpDataHelper;
import com.seldafen.idotravel.data.HttpRequestType;
import com.seldafen.idotravel.data.HttpURL;
import com.seldafen.idotravel.data.models.HttpAPIStatus;
import com.seldafen.idotravel.data.models.HttpDataResult;
import com.seldafen.idotravel.data.models.HttpMethod;
import com.seldafen.idotravel.data.models.HttpMethodParams;
import com.seldafen.idotravel.gui.adapter.EventListingAdapter;
import com.seldafen.idotravel.gui.components.ActionBarLayout;
import com.seldafen.idotravel.gui.dialogs.ErrorShowingDialog;
import com.seldafen.idotravel.gui.dialogs.FullscreenLoadingDialog;
import com.seldafen.idotravel.gui.fragments.base.BasePullRefreshFragment;
import com.seldafen.idotravel.gui.models.Event4Reviews;
import com.seldafen.idotravel.gui.models.ResponseFilterEvent;
import com.seldafen.idotravel.tools.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Event home fragment.
 */
public class EventHomeFragment extends BasePullRefreshFragment<EventListingAdapter> {

    /**
     * NORMAL and SEARCH both use the filter endpoint, but only SEARCH fills in the filter values
     * and shows the result count. RECOMMENDED uses the recommended endpoint.
     */
    public enum EventMode {
        NORMAL,
        SEARCH,
        RECOMMENDED
    }

    /**
     * Created on the first getAdapter call through initAdapter and reused after that.
     * onDataUpdated writes received pages into it.
     */
    private EventListingAdapter mAdapter;

    public static final String TAG = "EventHomeFragment";

    /**
     * On page 1 this is replaced by the response's list, and on later pages the response items are
     * appended to it.
     */
    private List<Event4Reviews> mTourListInfos;
    private ListView mLvEventListing;
    private View mEmptyView;
    private TextView mTvSearchNumber;

    /**
     * Lets only the first page-1 load show the fullscreen loading dialog. Later calls to getData,
     * such as refreshes or paging, show none.
     */
    private boolean mIsGetDataFirstTime;
    /**
     * Read on every getData call, so after the recommend button sets RECOMMENDED, paging and
     * refresh stay on the recommended endpoint.
     */
    private EventMode mEventMode;
    /**
     * callFilterEvent reads its fields in SEARCH mode, so it must be non-null whenever that mode
     * is set.
     */
    private SearchEventFragment.SearchEventParam mSearchParam;

    /**
     * Mode and search parameter go into fields only, not into the arguments bundle. A fragment
     * rebuilt through the no-argument constructor therefore starts in NORMAL mode with no search
     * parameter.
     */
    public static EventHomeFragment newInstance(EventMode eventMode, SearchEventFragment.SearchEventParam searchParam) {
        EventHomeFragment eventHomeFragment = new EventHomeFragment();
        eventHomeFragment.setEventMode(eventMode);
        eventHomeFragment.setSearchParam(searchParam);
        return eventHomeFragment;
    }

    public EventHomeFragment () {
        mTourListInfos = new ArrayList<>();
        mIsGetDataFirstTime = true;
        mEventMode = EventMode.NORMAL;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused when the view is recreated, but the listeners
        // and view lookups below run again each time.
        if (mRootView == null)
            mRootView = inflater.inflate(R.layout.fragment_event_home, container, false);

        // Set up action bar
        ActionBarLayout actionBar = (ActionBarLayout)mRootView.findViewById(R.id.action_bar);
        // The notification icon opens NotificationFragment, and the second right icon opens the
        // search screen.
        actionBar.setOnActionBarClickListener(new ActionBarLayout.OnActionBarClickListener() {
            @Override
            public void onNotificationIconClicked() {
                mMainActivity.pushFragments(new NotificationFragment(), true);
            }

            @Override
            public void onRightIcon2Clicked() {
                mMainActivity.pushFragments(new SearchEventFragment(), true);
            }
        });

        mEmptyView = mRootView.findViewById(R.id.ll_empty_listing);
        mTvSearchNumber = (TextView)mRootView.findViewById(R.id.tv_search_result_number);
        // get list view from layout
        mLvEventListing = (ListView)mRootView.findViewById(R.id.lv_event_listing);
        mLvEventListing.setDividerHeight(0);

        // Tapping a row opens EventDetailFragment for that event.
        mLvEventListing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Reading through adapterView's adapter keeps positions right if the ListView
                // wraps its adapter for header or footer views. A footer row's item comes back
                // null, and the check below skips it.
                Event4Reviews event4Reviews = (Event4Reviews) adapterView.getAdapter().getItem(position);
                if (event4Reviews != null) {
                    getStackViewActivity().pushFragments(EventDetailFragment.newInstance(event4Reviews), true);
                }
            }
        });
        setupEmptyView();

        // Clears the running flag. getData sets it again and onDataUpdated clears it on each
        // reply.
        setIsRunning(false);
        return mRootView;
    }

    @Override
    protected void doOnAnimationEnd() {
        super.doOnAnimationEnd();
        // Only the first call fetches data. Later calls, such as on returning to this fragment,
        // turn off item animation and redraw the rows already held.
        if (mIsFragmentCreated) {
            if (mAdapter != null) {
                mAdapter.setIsAnimationEnabled(false);
                mAdapter.notifyDataSetChanged();
            }
        } else {
            mIsFragmentCreated = true;
            // wait 50ms before loading the first page
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Page numbering starts at 1, and page 1 is the one that resets max id and
                    // list contents in onDataUpdated.
                    getData(1);
                }
            }, 50);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load starts here even without a transition animation. Because
        // mIsFragmentCreated is now set, a later doOnAnimationEnd call takes the no-fetch branch.
        doOnAnimationEnd();
    }

    /**
     * Builds the no-result message so that the part from the retry phrase to the end is a colored,
     * non-underlined link to the search screen. It also wires the recommend image.
     */
    private void setupEmptyView() {

        String noSearchResultText = mResources.getString(R.string.tour_registered_search_result_khongtimthay);
        String searchReTryText = mResources.getString(R.string.tour_registered_search_result_timkiemtour);

        SpannableString spannableText = new SpannableString(noSearchResultText);
        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                getStackViewActivity().pushFragments(new SearchEventFragment(), true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        // The retry string must appear inside the no-result string. For example, if it starts at
        // index 18 of a 30-character message, characters 18 to 29 get both spans.
        int searchReTryPosition = noSearchResultText.indexOf(searchReTryText);
        spannableText.setSpan(span1, searchReTryPosition, noSearchResultText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.selector_text_info)),
                searchReTryPosition, noSearchResultText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tvNoResult = (TextView)mEmptyView.findViewById(R.id.tv_no_result);
        tvNoResult.setText(spannableText);
        // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpan.
        tvNoResult.setMovementMethod(LinkMovementMethod.getInstance());

        ImageView ivRecommend = (ImageView)mEmptyView.findViewById(R.id.iv_view_recommend);
        // Switches to RECOMMENDED and loads its page 1 directly, with a loading dialog and item
        // animation turned back on.
        ivRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set mode to recommend
                mEventMode = EventMode.RECOMMENDED;
                mLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());
                if (mAdapter != null)
                    mAdapter.setIsAnimationEnabled(true);
                callGetRecommendEvent(1);
            }
        });
    }

    /**
     * Keeps one adapter instance and on later calls only gives it the current list.
     */
    private EventListingAdapter initAdapter() {
        if (mAdapter == null)
            mAdapter = new EventListingAdapter(mTourListInfos);
        else
            mAdapter.setListItems(mTourListInfos);
        return mAdapter;
    }

    @Override
    public void getData(int index) {
        Logger.showLogI(TAG, "getData " + index);
        setIsRunning(true);
        // Only the first page-1 request shows the loading dialog. The flag is cleared right after,
        // whatever the page index.
        if (mIsGetDataFirstTime && index == 1)
            mLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());
        mIsGetDataFirstTime = false;

        if (mEventMode == EventMode.RECOMMENDED) {
            callGetRecommendEvent(index);
        } else {
            callFilterEvent(index);
        }
    }

    private void callGetRecommendEvent(int index) {
        // The template takes the page index, then the max id remembered from the page-1 reply, so
        // every later page asks relative to the same max id.
        String url = String.format(HttpURL.URL_EVENT_GET_RECOMMENDED, index, getMaxId());
        // The reply arrives in onDataUpdated, tagged with GET_EVENT_RECOMMENDED and TAG.
        HttpDataHelper.getInstance().executeAppFormData(true,
                url,
                HttpRequestType.GET,
                null,
                new HttpMethodParams(HttpMethod.GET_EVENT_RECOMMENDED, TAG));
    }

    private void callFilterEvent(int pageIndex) {
        String url = "";
        // The placeholders are filled in this order: event name, state code, country code, page,
        // max id. Outside SEARCH mode the three filter values are empty strings.
        if (mEventMode == EventMode.SEARCH)
            url = String.format(HttpURL.URL_EVENT_FILTER,
                    mSearchParam.mEventName,
                    mSearchParam.mStateCode,
                    mSearchParam.mCountryCode,
                    pageIndex,
                    getMaxId());
        else {
            url = String.format(HttpURL.URL_EVENT_FILTER,
                    "",
                    "",
                    "",
                    pageIndex,
                    getMaxId());
        }

        Logger.showLogI(TAG, "URL "  + url);
        // The reply arrives in onDataUpdated, tagged with FILTER_EVENT and TAG.
        HttpDataHelper.getInstance().executeAppFormData(true,
                url,
                HttpRequestType.GET,
                null,
                new HttpMethodParams(HttpMethod.FILTER_EVENT, TAG));
    }

    @Override
    protected boolean isAnimationItemEnabled() {
        return true;
    }

    @Override
    public EventListingAdapter getAdapter() {
        return initAdapter();
    }

    /**
     * Returns null because onDataUpdated shows and hides mEmptyView itself.
     */
    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        // Looked up from the root view on each call.
        return (SwipeRefreshLayout)mRootView.findViewById(R.id.swipeContainer);
    }

    @Override
    public ListView getListView() {
        return mLvEventListing;
    }

    @Override
    public void onDataUpdated(HttpDataResult httpDataResult) {
        // The running flag and the loading dialog are cleared for every reply, before the tag
        // check, so replies for other screens also dismiss this screen's dialog.
        setIsRunning(false);

        if (mLoadingDialog != null)
            mLoadingDialog.dismissAllowingStateLoss();

        if (!TAG.equals(httpDataResult.getMethodParams().getTag()))
            return;

        HttpMethod methodName = httpDataResult.getMethodParams().getMethodName();
        if (methodName == HttpMethod.FILTER_EVENT || methodName == HttpMethod.GET_EVENT_RECOMMENDED)
            refreshComplete();

        if (httpDataResult.getStatus() == HttpAPIStatus.SUCCESS) {
            if (methodName == HttpMethod.FILTER_EVENT || methodName == HttpMethod.GET_EVENT_RECOMMENDED) {
                ResponseFilterEvent responseFilterEvent = (ResponseFilterEvent)httpDataResult.getData();
                // The max id is taken only from page 1, and every reply updates the page count.
                if (getCurrentPageNumber() == 1) {
                    setMaxId(responseFilterEvent.getMaxId());
                }
                setPageCount(responseFilterEvent.getPageCount());

                // display total result item list
                int totalResultCount = responseFilterEvent.getTotalCount();
                // A total of 0 shows the empty view and hides the swipe layout. Any other total
                // does the reverse.
                mEmptyView.setVisibility(totalResultCount == 0 ? View.VISIBLE : View.GONE);
                getSwipeRefreshLayout().setVisibility(totalResultCount == 0 ? View.GONE : View.VISIBLE);

                if (mEventMode == EventMode.SEARCH && totalResultCount > 0) {
                    mTvSearchNumber.setVisibility(View.VISIBLE);
                    // Chooses the singular string for exactly one result. A total of 5 fills the
                    // plural string with 5.
                    String stringTDisplayTotalResult = totalResultCount == 1 ? getResources().getString(R.string.tour_program_search_result_number_single) :
                            getResources().getString(R.string.tour_program_search_result_number_multiple);
                    mTvSearchNumber.setText(String.format(stringTDisplayTotalResult, totalResultCount));
                } else {
                    mTvSearchNumber.setVisibility(View.GONE);
                }

                // List View Config
                List<Event4Reviews> tourListInfos = responseFilterEvent.getItems();
                // If a page returns no items, the empty view is shown even when the total is above
                // 0. The swipe layout stays visible in that case.
                if (tourListInfos != null && tourListInfos.size() > 0) {
                    if (getCurrentPageNumber() != 1) {
                        mAdapter.addListItems(tourListInfos);
                        mTourListInfos.addAll(tourListInfos);
                    }
                    else {
                        // On page 1 the response list becomes both the adapter's items and
                        // mTourListInfos, so one list object backs both.
                        mAdapter.setListItems(tourListInfos);
                        mTourListInfos = tourListInfos;
                    }
                } else {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
                // The loading footer stays only while isListPagingOver reports more pages.
                if (isListPagingOver()) {
                    hideFooterView();
                } else {
                    showFooterView();
                }
            }
        } else {
            // Any failed reply with this tag hides the footer and shows the error's description.
            hideFooterView();
            ErrorShowingDialog.showDialog(getFragmentManager(), httpDataResult.getError().getDescription());
        }
    }

    /**
     * Takes effect on the next getData. It must be set before the first load for that load to use
     * it.
     */
    public void setEventMode(EventMode eventMode) {
        this.mEventMode = eventMode;
    }

    public void setSearchParam(SearchEventFragment.SearchEventParam searchParam) {
        this.mSearchParam = searchParam;
    }
}
