/*
 * Shows a paged, pull-to-refresh list of places fetched over HTTP, in one of three listing modes:
 * unfiltered, filtered by the values handed to the four-argument constructor, or recommended
 * places picked from the empty-state view. getData picks the endpoint from the mode and sends an
 * asynchronous GET through HttpDataHelper. The reply comes back in onDataUpdated, which only acts
 * on results whose method params carry this class's TAG. That callback updates paging state from
 * the response, switches the result count, empty view and footer on or off, and either replaces
 * the adapter's items on page 1 or appends them on later pages. mPlaceList and the adapter are
 * updated together so that initAdapter can re-point an existing adapter at the same list.
 */
package com.seldafen.idotravel.gui.fragments.place;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldafen.android_libs.wigets.FontableTextView;
import com.seldafen.idotravel.R;
import com.seldafen.idotravel.data.HttpDataHelper;
import com.seldafen.idotravel.data.HttpRequestType;
import com.seldafen.idotravel.data.HttpURL;
import com.seldafen.idotravel.data.OnDataUpdateListener;
import com.seldafen.idotravel.data.models.HttpAPIStatus;
import com.seldafen.idotravel.data.models.HttpDataResult;
import com.seldafen.idotravel.data.models.HttpMethod;
import com.seldafen.idotravel.data.models.HttpMethodParams;
import com.seldafen.idotravel.gui.activities.Constant;
import com.seldafen.idotravel.gui.activities.MainApplication;
import com.seldafen.idotravel.gui.adapter.PlaceListAdapter;
import com.seldafen.idotravel.gui.components.ActionBarLayout;
import com.seldafen.idotravel.gui.dialogs.ErrorShowingDialog;
import com.seldafen.idotravel.gui.dialogs.FullscreenLoadingDialog;
import com.seldafen.idotravel.gui.fragments.NotificationFragment;
import com.seldafen.idotravel.gui.fragments.base.BasePullRefreshFragment;
import com.seldafen.idotravel.gui.models.PlaceForReview;
import com.seldafen.idotravel.gui.models.ResponseFilterPlace;
import com.seldafen.idotravel.tools.Logger;

import java.util.ArrayList;
import java.util.List;

public class PlaceListFragment extends BasePullRefreshFragment<PlaceListAdapter> implements View.OnClickListener,
        OnDataUpdateListener {

    public static final String TAG = PlaceListFragment.class.getSimpleName();
    private ActionBarLayout mActionBarLayout;

    private ListView mLvPlace;

    /**
     * Search parameters
     */
    private String mName;
    /**
     * Only read when the mode is not NORMAL; with the no-argument constructor all four stay null
     * and are never put into a URL.
     */
    private String mAttractionType;
    private String mStateCode;
    private String mCountryCode;

    /**
     * Action View
     */
    private FontableTextView mTvSearchResultNumber;
    private View mEmptyView;


    /**
     * Adapter
     */

    private List<PlaceForReview> mPlaceList = new ArrayList<>();
    private PlaceListAdapter mAdapter;

    /**
     * Cleared by the first getData call, so the fullscreen loading dialog appears only for the
     * very first page-1 load; later page-1 loads show no dialog from getData.
     */
    private boolean mIsGetDataFirstTime = true;
    /**
     * Chooses the endpoint in getData and which views are updated in onDataUpdated; set to SEARCH
     * by the parameter constructor and to RECOMMENDED from the empty view.
     */
    private Constant.ListingMode mListingMode = Constant.ListingMode.NORMAL;

    public PlaceListFragment() {

    }

    /**
     * The lint suppression allows a non-default constructor; a fragment re-created by the
     * framework goes through the no-argument one, so these values exist only on instances built
     * here.
     */
    @SuppressLint("ValidFragment")
    public PlaceListFragment(String name, String attractionType, String stateCode, String countryCode) {
        mListingMode = Constant.ListingMode.SEARCH;
        mName = name;
        mAttractionType = attractionType;
        mStateCode = stateCode;
        mCountryCode = countryCode;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated only once and kept, so on a later onCreateView the lookups
        // below bind to the same views again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_place_list, container, false);
        }

        mActionBarLayout = (ActionBarLayout) mRootView.findViewById(R.id.action_bar);
        mTvSearchResultNumber = (FontableTextView) mRootView.findViewById(R.id.tv_search_result_number);

        mEmptyView = mRootView.findViewById(R.id.ll_empty_listing);
        setupEmptyView();

        mLvPlace = (ListView) mRootView.findViewById(R.id.lv_place);

        mLvPlace.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Resolving the item through the ListView's own adapter keeps positions consistent
                // with any header or footer rows the ListView adds; a null item opens nothing.
                PlaceForReview placeForReview = (PlaceForReview) adapterView.getAdapter().getItem(i);
                if (placeForReview != null) {
                    getStackViewActivity().pushFragments(PlaceDetailsFragment.newInstance(placeForReview), true);
                }
            }
        });

        mActionBarLayout.setOnActionBarClickListener(new ActionBarLayout.OnActionBarClickListener() {
            @Override
            public void onNotificationIconClicked() {
                mMainActivity.pushFragments(new NotificationFragment(), true);
            }

            @Override
            public void onRightIcon1Clicked() {
                // Add a place when logged in, otherwise go to the landing screen
                if (MainApplication.getMainApplication().isLoggedIn()) {
                    mMainActivity.pushFragments(new PlaceAddFragment(), true);
                } else {
                    mMainActivity.redirectToLandingScreen();
                }
            }

            @Override
            public void onRightIcon2Clicked() {
                mMainActivity.pushFragments(new PlaceSearchFragment(), true);
            }
        });
        setIsRunning(false);
        return mRootView;
    }

    @Override
    protected void doOnAnimationEnd() {
        super.doOnAnimationEnd();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // On a return to a fragment that was already created, no request is sent: the list is only
        // redrawn, with item animation off so existing rows are not animated again.
        if (mIsFragmentCreated) {
            if (mAdapter != null) {
                mAdapter.setIsAnimationEnabled(false);
                mAdapter.notifyDataSetChanged();
            }
            return;
        }

        mIsFragmentCreated = true;

        // The first load runs 500 ms after creation and asks for page 1.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Get Place List when init
                getData(1);
            }
        }, 500);
    }

    @Override
    public void onDestroyView() {
        Log.i(TAG, "onDestroyView: ");
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Creates the adapter on the first call and afterwards re-points it at mPlaceList; both paths
     * return the same instance.
     */
    private PlaceListAdapter initAdapter() {
        if (mAdapter == null) {
            mAdapter = new PlaceListAdapter(mPlaceList);
        } else {
            mAdapter.setListItems(mPlaceList);
        }

        return mAdapter;
    }

    private void setupEmptyView() {
        final TextView tvNoResult = (TextView) mEmptyView.findViewById(R.id.tv_no_result);
        TextView tvViewRecommended = (TextView) mEmptyView.findViewById(R.id.textViewRecommendTour);
        tvViewRecommended.setText(mResources.getString(R.string.tour_program_search_result_view_place));
        // The message is start plus a space plus middle, and only the middle part gets the click
        // and colour spans; the span bounds come from the string lengths, so changing either
        // string needs no index changes.
        String start = mResources.getString(R.string.tour_program_search_result_khongcodulieuphuhop) + " ";
        String middle = mResources.getString(R.string.tour_program_search_result_timkiem);
        SpannableString ss = new SpannableString(start + middle);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mMainActivity.pushFragments(new PlaceSearchFragment(), true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Drops the default link underline and keeps only the colour span set below.
                ds.setUnderlineText(false);
            }
        };

        ss.setSpan(clickableSpan, start.length(), (start + middle).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                getResources().getColor(R.color.selector_text_info));
        ss.setSpan(foregroundColorSpan, start.length(), (start + middle).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvNoResult.setText(ss);
        // LinkMovementMethod lets the ClickableSpan receive taps on this TextView.
        tvNoResult.setMovementMethod(LinkMovementMethod.getInstance());

        mEmptyView.findViewById(R.id.iv_view_recommend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching to RECOMMENDED makes later getData calls, for paging or refresh, use
                // the recommended endpoint too; nothing in this class switches the mode back.
                mListingMode = Constant.ListingMode.RECOMMENDED;
                if (mAdapter != null) {
                    mAdapter.setIsAnimationEnabled(true);
                }
                mLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());
                // Requests page 1 directly, so the response replaces the current items and sets a
                // new max id.
                callPlaceListRecommendedAPI(1);
            }
        });
    }

    @Override
    public void getData(int pageNumber) {
        Logger.showLogI(TAG, "Page number " + pageNumber);
        setIsRunning(true);
        // Only the very first page-1 load shows the blocking dialog; the flag is cleared on the
        // first call whatever the page number.
        if (mIsGetDataFirstTime && (pageNumber == 1)) {
            mLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());
        }

        mIsGetDataFirstTime = false;
        if (mListingMode == Constant.ListingMode.RECOMMENDED) {
            callPlaceListRecommendedAPI(pageNumber);
        } else {
            callPlaceListDefaultAPI(pageNumber);
        }
    }

    @Override
    public PlaceListAdapter getAdapter() {
        return initAdapter();
    }

    /**
     * Call Place List API
     */
    private void callPlaceListDefaultAPI(int pageNumber) {
        String placeListURL;
        if (mListingMode == Constant.ListingMode.NORMAL) {
            // NORMAL mode fills the four filter slots of the URL template with empty strings;
            // SEARCH goes to the else branch and sends the values given to the constructor.
            // getMaxId is sent with every page and is set from the page-1 response in
            // onDataUpdated.
            placeListURL = String.format(HttpURL.URL_FILTER_PLACE, "", "", "", "",
                    pageNumber, getMaxId());
        } else {
            placeListURL = String.format(HttpURL.URL_FILTER_PLACE, mName, mAttractionType, mStateCode, mCountryCode,
                    pageNumber, getMaxId());
        }

        Logger.showLogD(TAG, placeListURL);
        // The request is asynchronous; its result reaches onDataUpdated with TAG in its method
        // params, which is how this fragment recognises its own replies.
        HttpDataHelper.getInstance().executeAppFormData(true, placeListURL, HttpRequestType.GET,
                null, new HttpMethodParams(HttpMethod.FILTER_PLACE, TAG));
    }

    /**
     * Call Place List Recommended API.
     */
    private void callPlaceListRecommendedAPI(int pageNumber) {
        // Takes only the page and max id; the search parameters are not sent to this endpoint.
        String GET_PLACE_RECOMMENDED_LIST_URL = String.format(HttpURL.URL_ATTRACTION_GET_RECOMMENDED_LIST,
                pageNumber, getMaxId());
        HttpDataHelper.getInstance().executeAppFormData(true, GET_PLACE_RECOMMENDED_LIST_URL, HttpRequestType.GET,
                null, new HttpMethodParams(HttpMethod.GET_PLACE_RECOMMENDED_LIST, TAG));
    }

    @Override
    public void onDataUpdated(HttpDataResult result) {
        // Runs for every result delivered to this listener, before the tag check, so the running
        // flag and loading dialog are reset even for replies with another tag.
        setIsRunning(false);

        if (mLoadingDialog != null) {
            mLoadingDialog.dismissAllowingStateLoss();
        }

        if (!TAG.equals(result.getMethodParams().getTag())) {
            return;
        }

        HttpMethod method = result.getMethodParams().getMethodName();
        if (method == HttpMethod.FILTER_PLACE || method == HttpMethod.GET_PLACE_RECOMMENDED_LIST) {
            // Ends the pull-to-refresh state for both list calls, whether they succeeded or
            // failed.
            refreshComplete();
        }

        if (result.getStatus() == HttpAPIStatus.SUCCESS) {
            if (method == HttpMethod.FILTER_PLACE || method == HttpMethod.GET_PLACE_RECOMMENDED_LIST) {
                ResponseFilterPlace response = (ResponseFilterPlace) result.getData();
                // The max id is taken only from the first page, so every later page is requested
                // with that same value.
                if (getCurrentPageNumber() == 1) {
                    setMaxId(response.getMaxId());
                }

                setPageCount(response.getPageCount());
                int totalResult = response.getTotalCount();
                // With zero total results the whole list container is hidden.
                getSwipeRefreshLayout().setVisibility(totalResult == 0 ? View.GONE : View.VISIBLE);
                if (isListPagingOver()) {
                    hideFooterView();
                } else {
                    showFooterView();
                }
                // Both start hidden and are shown again only by the SEARCH branch below or by an
                // empty page.
                mTvSearchResultNumber.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.GONE);
                if (mListingMode == Constant.ListingMode.SEARCH) {
                    if (totalResult > 0) {
                        mTvSearchResultNumber.setVisibility(View.VISIBLE);
                        // Example: a total of 1 picks the singular format and 5 picks the plural
                        // one; either format is then filled with the count.
                        String searchResultNumber = (totalResult == 1) ? getResources().getString(R.string.tour_program_search_result_number_single) : getResources().getString(R.string.tour_program_search_result_number_multiple);
                        mTvSearchResultNumber.setText(String.format(searchResultNumber, totalResult));
                    } else {
                        mEmptyView.setVisibility(View.VISIBLE);
                        hideFooterView();
                    }
                }

                List<PlaceForReview> items = response.getItems();
                if (items != null && items.size() > 0) {
                    // Page 1 replaces the items and later pages append them; on page 1 mPlaceList
                    // becomes the response list itself rather than a copy.
                    if (getCurrentPageNumber() != 1) {
                        mAdapter.addListItems(items);
                        mPlaceList.addAll(items);
                    } else {
                        mAdapter.setListItems(items);
                        mPlaceList = items;
                    }

                } else {
                    // An empty page, even one after page 1, shows the empty view and removes the
                    // load-more footer.
                    mEmptyView.setVisibility(View.VISIBLE);
                    hideFooterView();
                }
            }
        } else {
            // On failure the items already shown stay, the footer is hidden and the server's error
            // description is shown in a dialog.
            hideFooterView();
            ErrorShowingDialog.showDialog(getFragmentManager(), result.getError().getDescription());
        }
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        // Looked up on every call rather than cached, so mRootView must already be inflated.
        return (SwipeRefreshLayout) mRootView.findViewById(R.id.swipeContainer);
    }

    @Override
    public ListView getListView() {
        return mLvPlace;
    }

    @Override
    public View getEmptyView() {
        // The empty state is handled through mEmptyView in onDataUpdated rather than through this
        // hook.
        return null;
    }

    @Override
    protected boolean isAnimationItemEnabled() {
        return true;
    }
}
