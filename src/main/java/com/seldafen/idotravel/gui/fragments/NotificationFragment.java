/*
 * Shows a paged, pull-to-refresh list of notifications and opens the screen that matches a tapped
 * notification's type. The first page is requested half a second after the activity is created,
 * and later pages come through getData. Each request goes out through HttpDataHelper tagged with
 * TAG. Replies arrive in onDataUpdated, which ignores results carrying another tag, stores the max
 * id and page count, and either replaces the list on page 1 or appends to it. Tapping an item
 * marks it read locally, sends a read update to the server, then pushes a detail fragment chosen
 * by notification type and, for replies, by parent type.
 */
package com.seldafen.idotravel.gui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.data.HttpDataHelper;
import com.seldafen.idotravel.data.HttpRequestType;
import com.seldafen.idotravel.data.HttpURL;
import com.seldafen.idotravel.data.models.HttpAPIStatus;
import com.seldafen.idotravel.data.models.HttpDataResult;
import com.seldafen.idotravel.data.models.HttpMethod;
import com.seldafen.idotravel.data.models.HttpMethodParams;
import com.seldafen.idotravel.gui.activities.BaseStackViewActivity;
import com.seldafen.idotravel.gui.activities.Constant;
import com.seldafen.idotravel.gui.adapter.NotificationListingAdapter;
import com.seldafen.idotravel.gui.components.ActionBarLayout;
import com.seldafen.idotravel.gui.dialogs.ErrorShowingDialog;
import com.seldafen.idotravel.gui.dialogs.FullscreenLoadingDialog;
import com.seldafen.idotravel.gui.fragments.base.BasePullRefreshFragment;
import com.seldafen.idotravel.gui.fragments.place.PlaceDetailsFragment;
import com.seldafen.idotravel.gui.models.Event4Reviews;
import com.seldafen.idotravel.gui.models.NotificationInfo;
import com.seldafen.idotravel.gui.models.PlaceForReview;
import com.seldafen.idotravel.gui.models.ResponseGetNotificationList;
import com.seldafen.idotravel.gui.models.TipInfo;
import com.seldafen.idotravel.tools.Logger;

import java.util.ArrayList;
import java.util.List;

public class NotificationFragment extends BasePullRefreshFragment<NotificationListingAdapter> {

    private static final String TAG = "NotificationFragment";
    /**
     * Created by initAdapter on the first getAdapter call and reused afterwards.
     */
    private NotificationListingAdapter mListingAdapter;
    private ListView mLvNotificationListing;
    /**
     * Backing list handed to the adapter; a page-1 result replaces this reference with the
     * server's list, while later pages are appended.
     */
    private List<NotificationInfo> mNotificationInfos = new ArrayList<NotificationInfo>();
    /**
     * True until the first getData call, so the fullscreen loading dialog appears only for the
     * very first page-1 load and not for later pull-to-refresh reloads.
     */
    private boolean mIsGetDataFirstTime = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The root view is kept in the fragment and inflated only once, but the listeners below
        // are attached again on every onCreateView call.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_notification, container, false);
        }

        ActionBarLayout actionBar = (ActionBarLayout) mRootView.findViewById(R.id.action_bar);
        actionBar.setOnActionBarClickListener(new ActionBarLayout.OnActionBarClickListener() {
            @Override
            public void onBackIconClicked() {
                getStackViewActivity().popFragments();
            }
        });

        mLvNotificationListing = (ListView) mRootView.findViewById(R.id.lv_notification_listing);
        // A divider height of zero removes the gaps between rows.
        mLvNotificationListing.setDividerHeight(0);
        mLvNotificationListing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the list's own adapter, so the position matches any header
                // or footer rows the ListView adds; the null check skips rows that carry no
                // NotificationInfo.
                NotificationInfo item = (NotificationInfo) parent.getAdapter().getItem(position);
                if (item != null) {
                    // The row is marked read and redrawn before the server call, so the change
                    // shows at once; the read update's reply reaches onDataUpdated, which on
                    // success does nothing for it and on failure shows the error dialog.
                    item.setIsRead(true);
                    mListingAdapter.notifyDataSetChanged();
                    callUpdateNotificationIsRead(item.getNotificationId());

                    // Type id 25 is tested before the Constant groups: it opens the registered
                    // tour detail when isRegisteredTour is true, otherwise the tour program detail
                    // in registration mode.
                    if (item.getNotificationTypeId() == 25) {
                        if (item.isRegisteredTour()) {
                            getStackViewActivity().pushFragments(RegisteredTourDetailFragment.newInstance(item.getParentId()), true);
                        } else {
                            getStackViewActivity().pushFragments(TourProgramDetailFragment.newInstance(item.getParentId(), TourProgramDetailFragment.TourDetailMode.REGISTRATION), true);
                        }

                    } else {

                        // Groups are tested in order (registered tour, user profile, voucher,
                        // no-direct, tour detail, reply comment), so a type id in several groups
                        // goes to the first match, and a type id in none opens nothing.
                        if (Constant.NotificationType.REGISTERED_TOUR
                                .isExistedNotificationTypeId(item.getNotificationTypeId())) {
                            getStackViewActivity().pushFragments(RegisteredTourDetailFragment.newInstance(item.getParentId()), true);

                        } else if (Constant.NotificationType.USER_PROFILE
                                .isExistedNotificationTypeId(item.getNotificationTypeId())) {
                            getStackViewActivity().pushFragments(MemberProfileFragment.newInstance(item.getParentId()), true);

                        } else if (Constant.NotificationType.VOUCHER
                                .isExistedNotificationTypeId(item.getNotificationTypeId())) {
                            // The voucher menu or tab is selected and the tab bar refreshed before
                            // pushing, so the tab bar shows the voucher section as active.
                            mMainActivity.setCurrentMenuOrTab(BaseStackViewActivity.MenuTabType.VOUCHER);
                            mMainActivity.mLayoutTabBar.refreshActivatedState();
                            getStackViewActivity().pushFragments(new VoucherFragment(), true);

                        } else if (Constant.NotificationType.NO_DIRECT
                                .isExistedNotificationTypeId(item.getNotificationTypeId())) {
                            // These notifications open no screen
                        } else {

                            if (Constant.NotificationType.TOUR_DETAIL
                                    .isExistedNotificationTypeId(item.getNotificationTypeId())) {
                                getStackViewActivity().pushFragments(TourProgramDetailFragment.newInstance(item.getParentId(), TourProgramDetailFragment.TourDetailMode.REGISTRATION), true);

                            } else if (Constant.NotificationType.REPLY_COMMENT
                                    .isExistedNotificationTypeId(item.getNotificationTypeId())) {

                                // Replies route by parent type; the place, event and tip screens
                                // get a new model that carries only the parent id, and an
                                // unmatched parent type opens nothing.
                                if (item.getParentTypeId() == Constant.ParentTypeId.REGISTERED_TOUR.getParentTypeId()) {
                                    getStackViewActivity().pushFragments(RegisteredTourDetailFragment.newInstance(item.getParentId()), true);

                                } else if (item.getParentTypeId() == Constant.ParentTypeId.PLACE.getParentTypeId()) {

                                    PlaceForReview place = new PlaceForReview();
                                    place.setAttractionId(item.getParentId());
                                    getStackViewActivity().pushFragments(PlaceDetailsFragment.newInstance(place), true);

                                } else if (item.getParentTypeId() == Constant.ParentTypeId.EVENT.getParentTypeId()) {

                                    Event4Reviews event = new Event4Reviews();
                                    event.setEventId(item.getParentId());
                                    getStackViewActivity().pushFragments(EventDetailFragment.newInstance(event), true);

                                } else if (item.getParentTypeId() == Constant.ParentTypeId.TIP.getParentTypeId()) {

                                    TipInfo tipInfo = new TipInfo();
                                    tipInfo.setTipId(item.getParentId());
                                    getStackViewActivity().pushFragments(new TipDetailsFragment(tipInfo), true);
                                }

                            }

                        }
                    }
                }
            }
        });

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume redraws the rows, for example so read state set elsewhere shows when
        // returning to this screen.
        resetData();
    }

    private void resetData() {

        // The redraw is posted 100 ms later on mHandler rather than run at once, and it is skipped
        // while no adapter exists yet.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mListingAdapter != null) {
                    mListingAdapter.notifyDataSetChanged();
                }
            }
        }, 100);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // mIsFragmentCreated makes the first load run once per fragment instance, even if
        // onActivityCreated runs again when the view is recreated.
        if (mIsFragmentCreated) {
            return;
        }

        mIsFragmentCreated = true;

        // The first page is fetched 500 ms after the activity is created, through the same getData
        // path used for paging.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getData(1);
            }
        }, 500);
    }

    private NotificationListingAdapter initAdapter() {
        // On reuse, the existing adapter is pointed at the current mNotificationInfos instead of a
        // new adapter being built.
        if (mListingAdapter == null) {
            mListingAdapter = new NotificationListingAdapter(mNotificationInfos);

        } else {
            mListingAdapter.setListItems(mNotificationInfos);
        }

        return mListingAdapter;
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        // Looked up from the root view on each call rather than cached.
        return (SwipeRefreshLayout) mRootView.findViewById(R.id.swipeContainer);
    }

    @Override
    public ListView getListView() {
        return mLvNotificationListing;
    }

    @Override
    public void getData(int pageNumber) {
        Logger.showLogI(TAG, "Page number " + pageNumber);

        // Marks a request as in flight; onDataUpdated clears the flag when any result arrives.
        setIsRunning(true);

        if (mIsGetDataFirstTime && pageNumber == 1) {
            mLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());
        }

        mIsGetDataFirstTime = false;
        callGetNotificationList(pageNumber);
    }

    private void callGetNotificationList(int pageNumber) {

        // The URL carries the page number and the max id stored from the previous list response,
        // so each page request sends back the value the server last returned.
        String postUrl = String.format(HttpURL.URL_GET_NOTIFICATION_LIST, pageNumber, getMaxId());
        HttpMethodParams methodParams = new HttpMethodParams(HttpMethod.GET_NOTIFICATION_LIST, TAG);

        HttpDataHelper.getInstance().executeAppFormData(true, postUrl, HttpRequestType.GET, null, methodParams);
    }

    private void callUpdateNotificationIsRead(long notificationId) {

        String postUrl = String.format(HttpURL.URL_UPDATE_NOTIFICATION_IS_READ, notificationId);
        // The notification id goes into the URL and also into the method params that come back
        // with the result.
        HttpMethodParams methodParams = new HttpMethodParams(HttpMethod.UPDATE_NOTIFICATION_IS_READ, notificationId, TAG);

        HttpDataHelper.getInstance().executeAppFormData(true, postUrl, HttpRequestType.GET, null, methodParams);
    }

    @Override
    public NotificationListingAdapter getAdapter() {
        return initAdapter();
    }

    @Override
    public void onDataUpdated(HttpDataResult result) {
        // The running flag is cleared and the dialog dismissed before the tag check, so results
        // tagged for other screens also end this fragment's loading state;
        // dismissAllowingStateLoss avoids the exception a plain dismiss throws after the state is
        // saved.
        setIsRunning(false);

        if (mLoadingDialog != null) {
            mLoadingDialog.dismissAllowingStateLoss();
        }

        // Results from HttpDataHelper are matched by tag, and any result not tagged with TAG stops
        // here.
        if (!TAG.equals(result.getMethodParams().getTag())) {
            return;
        }

        HttpMethod method = result.getMethodParams().getMethodName();

        // Only list results end the pull-refresh animation, so a read update arriving mid-refresh
        // does not stop it.
        if (method == HttpMethod.GET_NOTIFICATION_LIST) {
            refreshComplete();
        }

        if (result.getStatus() == HttpAPIStatus.SUCCESS) {

            switch (method) {
                case GET_NOTIFICATION_LIST:

                    ResponseGetNotificationList response = (ResponseGetNotificationList)result.getData();
                    setMaxId(response.getMaxId());
                    setPageCount(response.getPageCount());

                    // The load-more footer stays visible while the stored page count says pages
                    // remain, and is hidden on the last page.
                    if (isListPagingOver()) {
                        hideFooterView();
                    } else {
                        showFooterView();
                    }

                    List<NotificationInfo> list = response.getItems();

                    // Page 1 (initial load or pull-to-refresh) replaces the rows and scrolls to
                    // the first row after any header; any other page appends to both the adapter
                    // and mNotificationInfos.
                    if (getCurrentPageNumber() == 1) {
                        mListingAdapter.setListItems(list);
                        mNotificationInfos = list;
                        mLvNotificationListing.setSelectionAfterHeaderView();

                        resetData();
                    } else {
                        mListingAdapter.addListItems(list);
                        mNotificationInfos.addAll(list);
                    }

                    break;
            }

        } else {
            // On failure of either request the footer is hidden and the server's error description
            // is shown in a dialog.
            hideFooterView();

            ErrorShowingDialog.showDialog(getFragmentManager(), result.getError().getDescription());
        }
    }

    @Override
    public View getEmptyView() {
        // Returning null means no empty-state view is supplied for this list.
        return null;
    }

    @Override
    protected boolean isAnimationItemEnabled() {
        // Row animations are turned off for this list.
        return false;
    }
}
