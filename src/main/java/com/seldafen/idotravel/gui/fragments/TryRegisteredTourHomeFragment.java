/*
 * Shows the member's registered tours in a pull-to-refresh list. The list is either the full list
 * or the results for a search filter passed to the constructor. The first page is requested half a
 * second after the activity is created. Each response reaches onDataUpdated, which matches it by
 * tag and method, then flattens tours and their registrations into one adapter list. Adapter row
 * callbacks drive cancellation (confirm, POST, then replace the row at the stored position) and
 * the detail view (fetch by id, then push the registration screen with the edit flag set at click
 * time). An empty result swaps the list for an empty view that offers recommended tours.
 */
package com.seldafen.idotravel.gui.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.seldafen.idotravel.R;
import com.seldafen.idotravel.data.HttpDataHelper;
import com.seldafen.idotravel.data.HttpRequestType;
import com.seldafen.idotravel.data.HttpURL;
import com.seldafen.idotravel.data.models.HttpAPIStatus;
import com.seldafen.idotravel.data.models.HttpDataResult;
import com.seldafen.idotravel.data.models.HttpMethod;
import com.seldafen.idotravel.data.models.HttpMethodParams;
import com.seldafen.idotravel.gui.activities.BaseStackViewActivity;
import com.seldafen.idotravel.gui.activities.MainApplication;
import com.seldafen.idotravel.gui.adapter.TryRegisteredTourAdapter;
import com.seldafen.idotravel.gui.components.ActionBarLayout;
import com.seldafen.idotravel.gui.dialogs.ConfirmationDialog;
import com.seldafen.idotravel.gui.dialogs.ErrorShowingDialog;
import com.seldafen.idotravel.gui.dialogs.FullscreenLoadingDialog;
import com.seldafen.idotravel.gui.dialogs.OnButtonDialogClickListener;
import com.seldafen.idotravel.gui.fragments.base.BasePullRefreshFragment;
import com.seldafen.idotravel.gui.models.ResponseRegisteredTour;
import com.seldafen.idotravel.gui.models.TourInfo;
import com.seldafen.idotravel.gui.models.TourRegistrationInfo;
import com.seldafen.idotravel.gui.models.params.FilterTourRegisteredParams;
import com.seldafen.idotravel.tools.Logger;

import java.util.ArrayList;
import java.util.List;

public class TryRegisteredTourHomeFragment extends BasePullRefreshFragment<TryRegisteredTourAdapter> implements View.OnClickListener {
    public static String TAG = "TryRegisteredTourHomeFragment";
    private ListView mLvRegisteredTour;
    private View mEmptyView;
    private TryRegisteredTourAdapter mRegisteredTourAdapter;
    private FullscreenLoadingDialog mLoadingDialog;
    private TextView tvSearchNumber;

    /**
     * Flat adapter data: each TourInfo is followed by its TourRegistrationInfo rows. It is
     * replaced on page 1 and extended on later pages.
     */
    private List<Object> objects = new ArrayList<>();
    /**
     * Makes getData show the fullscreen loading dialog only for the first page-1 load. Later
     * refreshes rely on the swipe indicator.
     */
    private boolean mIsGetDataFirstTime = true;
    private String mUrl = "";
    /**
     * Tag of the row whose cancel was confirmed. The CANCEL_TOUR response uses it to choose which
     * adapter item to replace.
     */
    private int mCancelledPosition;
    /**
     * True only when built with search params. It selects the search URL in getData and the
     * search-specific result count and empty message.
     */
    private boolean isFromSearchFilter = false;
    private FilterTourRegisteredParams mSearchTourParams;
    /**
     * The last row reported by onSingleMode, kept so that opening another row can close it.
     */
    private SwipeLayout mPreviousSwipeLayout;
    private boolean mCanEdit;
    private int mTourStatusId;
    private int mBookingStatusId;

    public TryRegisteredTourHomeFragment() {
    }

    /**
     * Stores the filter and switches the fragment into search mode.
     */
    @SuppressLint("ValidFragment")
    public TryRegisteredTourHomeFragment(FilterTourRegisteredParams searchTourParams) {
        mSearchTourParams = searchTourParams;
        isFromSearchFilter = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so coming back to this fragment
        // reuses the same list and adapter state.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_tour_registered_home, container, false);
        }

        tvSearchNumber = (TextView) mRootView.findViewById(R.id.tv_search_result_number);
        mLvRegisteredTour = (ListView) mRootView.findViewById(R.id.lv_registered_tour);
        mRootView.findViewById(R.id.bt_tour_detail).setOnClickListener(this);

        mEmptyView = mRootView.findViewById(R.id.ll_empty_listing);

        ActionBarLayout actionBarLayout = (ActionBarLayout) mRootView.findViewById(R.id.action_bar);
        actionBarLayout.setOnActionBarClickListener(new ActionBarLayout.OnActionBarClickListener() {
            @Override
            public void onNotificationIconClicked() {
                getStackViewActivity().pushFragments(new NotificationFragment(), true);
            }

            @Override
            public void onRightIcon2Clicked() {
                getStackViewActivity().pushFragments(new SearchTourRegisteredFragment(), true);
            }
        });

        setIsRunning(false);
        // Starts with the plain "no tours" message. onDataUpdated switches to variant 2 only for
        // an empty search result.
        setupEmptyView(1);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // mIsFragmentCreated stays true for this instance, so the delayed first load runs once
        // even if the activity is recreated around it.
        if (mIsFragmentCreated) {
            return;
        }

        mIsFragmentCreated = true;

        // Loads page 1 after 500 ms rather than immediately.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getData(1);
            }
        }, 500);
    }

    /**
     * type 1 shows a plain message. type 2 shows a message whose tail, from where the search
     * phrase starts to the end, is a coloured, non-underlined link to the search screen. Any other
     * type leaves the text unchanged. In every case the recommend button is shown and wired.
     */
    private void setupEmptyView(int type) {
        TextView tvNoResult = (TextView) mEmptyView.findViewById(R.id.tv_no_result);

        if (type == 1) {
            String emptyMsg = mResources.getString(R.string.tour_registered_search_result_chuacotour);
            tvNoResult.setText(emptyMsg);
        } else if (type == 2) {
            String emptyMsg = mResources.getString(R.string.tour_registered_search_result_khongtimthay);
            String tourMsg = mResources.getString(R.string.tour_registered_search_result_timkiemtour);

            final SpannableString s = new SpannableString(emptyMsg);
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    getStackViewActivity().pushFragments(new SearchTourRegisteredFragment(), true);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };

            // Span range example: a 40-character message whose search phrase starts at index 25
            // gets the link and colour on characters 25 to 40.
            int index = emptyMsg.indexOf(tourMsg);
            s.setSpan(clickSpan, index, emptyMsg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.selector_text_info)), index, emptyMsg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvNoResult.setText(s);
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
            tvNoResult.setMovementMethod(LinkMovementMethod.getInstance());
        }

        LinearLayout llRecommend = (LinearLayout) mEmptyView.findViewById(R.id.ll_recommend);
        llRecommend.setVisibility(View.VISIBLE);

        ImageView btnView = (ImageView) mEmptyView.findViewById(R.id.iv_view_recommend);
        btnView.setSelected(true);
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the current stack and switches to the tour program tab before pushing, so
                // the recommended list opens as that tab's root. It then refreshes the tab bar
                // highlight.
                mMainActivity.clearAllFragmentsInCurrentStack();
                mMainActivity.setCurrentMenuOrTab(BaseStackViewActivity.MenuTabType.TOUR_PROGRAM_TAB);
                TourProgramHomeFragment homeFragment = new TourProgramHomeFragment();
                homeFragment.setIsRecommendTour(true);
                mMainActivity.pushFragmentWithoutAnimation(homeFragment, true);
                mMainActivity.mLayoutTabBar.refreshActivatedState();
            }
        });
    }

    /**
     * Shows a blocking loading dialog. onDataUpdated dismisses it and, on success, opens
     * RegisterInfoFragment.
     */
    private void callRegisteredTourById(long tourRegistrationId) {
        mLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());
        String url = String.format(HttpURL.URL_REGISTERED_TOUR_BY_ID, tourRegistrationId);
        HttpDataHelper.getInstance().executeAppFormData(true, url, HttpRequestType.GET, null,
                new HttpMethodParams(HttpMethod.GET_REGISTERED_TOUR_BY_ID, TAG));
    }

    private void callRegisteredTour(String url) {
        mLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());
        HttpDataHelper.getInstance().executeAppFormData(true, url, HttpRequestType.GET, null,
                new HttpMethodParams(HttpMethod.GET_REGISTERED_TOUR, TAG));
    }

    /**
     * Creates the adapter once with all row callbacks. Later calls only rebind the current objects
     * list, so the callbacks and their captured state persist.
     */
    private TryRegisteredTourAdapter initAdapter() {
        if (mRegisteredTourAdapter == null) {
            mRegisteredTourAdapter = new TryRegisteredTourAdapter(objects, getActivity(), new TryRegisteredTourAdapter.BackViewCallBack() {
                @Override
                public void onCancel(SwipeLayout swipeLayout, TourRegistrationInfo tourRegistrationInfo) {
                    showConfirmDialog(swipeLayout, tourRegistrationInfo);
                }

                @Override
                public void onClickFrontView(long tourRegistrationId, int statusId, int bookingStatusId, boolean canEdit) {
                    mCanEdit = canEdit;
                    mTourStatusId = statusId;
                    mBookingStatusId = bookingStatusId;
                    // Editing is only allowed for certain tour and booking status combinations
                    mCanEdit = (statusId == 2 || statusId == 9)
                            && (bookingStatusId == 1 || bookingStatusId == 3 || bookingStatusId == 11 || bookingStatusId == 12);
                    callRegisteredTourById(tourRegistrationId);
                }

                @Override
                public void onClickHeader(TourInfo tourInfo) {
                    getStackViewActivity().pushFragments(RegisteredTourDetailFragment.newInstance(tourInfo), true);
                    Logger.showLogD("TAG", "TourId:" + tourInfo.getTourId());
                }

                @Override
                public void onClickAvatarAgent(TourInfo tourInfo) {

                }

                // Keeps at most one swiped row open. Tags are compared as Integer row positions:
                // if the new row's tag differs from the previous one, the previous row is closed.
                // Opening the same row again leaves it alone.
                @Override
                public void onSingleMode(SwipeLayout swipeLayout) {
                    if (mPreviousSwipeLayout != null) {
                        int previousTag = (Integer) mPreviousSwipeLayout.getTag();
                        int currentTag = (Integer) swipeLayout.getTag();

                        if (previousTag != currentTag) {
                            mPreviousSwipeLayout.close();
                        }
                    }

                    mPreviousSwipeLayout = swipeLayout;
                }
            });
        } else {
            mRegisteredTourAdapter.setListItems(objects);
        }

        return mRegisteredTourAdapter;
    }

    private void showConfirmDialog(final SwipeLayout swipeLayout, final TourRegistrationInfo tourRegistrationInfo) {
        // The swipe row's tag is read as its list position and saved before the dialog appears,
        // because the cancel response arrives later without a position.
        mCancelledPosition = (Integer) swipeLayout.getTag();

        ConfirmationDialog confirmationDialog = new ConfirmationDialog(getActivity(), new OnButtonDialogClickListener() {
            @Override
            public void onNegativeButtonClicked(View view, Dialog dialog) {
                dialog.dismiss();
                swipeLayout.close();
            }

            @Override
            public void onPositiveButtonClicked(View view, Dialog dialog) {
                // The row is closed after the POST is started. The adapter item itself changes
                // only when the CANCEL_TOUR response replaces it.
                dialog.dismiss();
                callCancelAPI(tourRegistrationInfo.getTourRegistrationId());
                swipeLayout.close();
            }
        });

        confirmationDialog.setMessage(getString(R.string.registered_tour_cancel_confirm_message));
        confirmationDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_tour_detail) {
            // The member's own profile, with the tours they joined.
            MemberProfileFragment memberProfileFragment = MemberProfileFragment.newInstance(
                    MainApplication.getMainApplication().getMemberInfo().getMemberId());
            getStackViewActivity().pushFragments(memberProfileFragment, true);
        }
    }

    /**
     * Builds a new flat list from the response. Example: tour A with registrations r1 and r2, and
     * tour B with none, gives [A, r1, r2, B]. Each registration is stamped with its tour's status
     * id, so rows can be judged without their header. Page 1 replaces both the adapter items and
     * this.objects; later pages append to both.
     */
    private void updateList(ResponseRegisteredTour responseObject) {
        // This local list shadows the field until the end, where it either replaces the field or
        // is appended to it.
        List<Object> objects = new ArrayList<>();

        List<TourInfo> tourInfos = responseObject.getItems();
        for (int i = 0; i < tourInfos.size(); i++) {
            TourInfo tourInfo = tourInfos.get(i);

            objects.add(tourInfo);
            if (tourInfo != null && tourInfo.getTourRegistrationInfos() != null && tourInfo.getTourRegistrationInfos().size() > 0) {
                for (TourRegistrationInfo tourRegistrationInfo : tourInfo.getTourRegistrationInfos()) {
                    tourRegistrationInfo.setTourStatusId(tourInfo.getStatus().getStatusId());
                    objects.add(tourRegistrationInfo);
                }
            }
        }

        // Page numbers above 1 come from paging, so their rows are appended after what is already
        // shown.
        if (getCurrentPageNumber() != 1) {
            mRegisteredTourAdapter.addListItems(objects);
            this.objects.addAll(objects);
        } else {
            mRegisteredTourAdapter.setListItems(objects);
            this.objects = objects;
        }
    }

    /**
     * Unlike callRegisteredTour, this shows no loading dialog. getData decides separately whether
     * one is needed.
     */
    private void callGetRegisteredTour(String url) {
        HttpDataHelper.getInstance().executeAppFormData(true, url, HttpRequestType.GET, null,
                new HttpMethodParams(HttpMethod.GET_REGISTERED_TOUR, TAG));
    }

    private void callCancelAPI(long tourId) {
        mLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());
        String url = String.format(HttpURL.URL_CANCEL_TOUR, tourId);
        HttpDataHelper.getInstance().executeAppFormData(true, url, HttpRequestType.POST, null,
                new HttpMethodParams(HttpMethod.CANCEL_TOUR, TAG));
    }

    /**
     * Paged request for the unfiltered list. maxId is the value stored from the page-1 response
     * and is sent with every page.
     */
    private void callRegisteredTourAPI(int page, long maxId) {
        String url = String.format(HttpURL.URL_GET_REGISTERED_TOUR, page, maxId);
        HttpDataHelper.getInstance().executeAppFormData(true, url, HttpRequestType.GET, null,
                new HttpMethodParams(HttpMethod.GET_REGISTERED_TOUR, TAG));
    }

    /**
     * Every response turns off the running flag and dismisses any loading dialog before the tag
     * check. Only responses tagged with this fragment's TAG go on to be handled.
     */
    @Override
    public void onDataUpdated(HttpDataResult response) {
        setIsRunning(false);

        if (mLoadingDialog != null) {
            mLoadingDialog.dismissAllowingStateLoss();
        }

        if (!TAG.equals(response.getMethodParams().getTag())) {
            return;
        }

        HttpMethod method = response.getMethodParams().getMethodName();

        // Stops the pull-refresh indicator for list loads whether they succeed or fail.
        if (method == HttpMethod.GET_REGISTERED_TOUR) {
            refreshComplete();
        }

        if (response.getStatus() == HttpAPIStatus.SUCCESS) {
            if (method == HttpMethod.GET_REGISTERED_TOUR) {
                ResponseRegisteredTour responseObject = (ResponseRegisteredTour) response.getData();

                // maxId is taken only from page 1, so later pages of the same listing are
                // requested against that same value.
                if (getCurrentPageNumber() == 1) {
                    setMaxId(responseObject.getMaxId());
                }

                // A total of zero hides the list and shows the empty view. Any positive total does
                // the opposite.
                mLvRegisteredTour.setVisibility(responseObject.getTotalCount() == 0 ? View.GONE : View.VISIBLE);
                mEmptyView.setVisibility(responseObject.getTotalCount() > 0 ? View.GONE : View.VISIBLE);

                // The footer shows only while more pages remain, according to the base class's
                // paging state.
                if (isListPagingOver()) {
                    hideFooterView();
                } else {
                    showFooterView();
                }

                updateList(responseObject);

                if (isFromSearchFilter && responseObject.getTotalCount() > 0) {
                    tvSearchNumber.setVisibility(View.VISIBLE);

                    // Example: a total of 1 uses the singular string, and a total of 7 formats the
                    // plural string with 7.
                    String content = responseObject.getTotalCount() == 1
                            ? getResources().getString(R.string.tour_program_search_result_number_single)
                            : getResources().getString(R.string.tour_program_search_result_number_multiple);

                    tvSearchNumber.setText(String.format(content, responseObject.getTotalCount()));
                }

                if (isFromSearchFilter && responseObject.getTotalCount() == 0) {
                    setupEmptyView(2);
                }
            } else if (method == HttpMethod.CANCEL_TOUR) {
                TourRegistrationInfo tourRegistrationInfo = (TourRegistrationInfo) response.getData();
                // Replace the cancelled registration with the updated one
                mRegisteredTourAdapter.replaceItemByPosition(mCancelledPosition, tourRegistrationInfo);
            } else if (method == HttpMethod.GET_REGISTERED_TOUR_BY_ID) {
                // The fetched registration is handed over through a static setter rather than as a
                // fragment argument. RegisterInfoFragment is then pushed with the edit flag
                // computed when the row was clicked.
                TourRegistrationInfo.setmTourRegistrationInfo((TourRegistrationInfo) response.getData());

                RegisterInfoFragment registerInfoFragment = RegisterInfoFragment.newInstance(null, false, mCanEdit, true);
                getStackViewActivity().pushFragments(registerInfoFragment, true);
            }
        } else {
            // On any failure, paging stops showing its footer and the server's error description
            // is displayed.
            hideFooterView();
            ErrorShowingDialog.showDialog(getFragmentManager(), response.getError().getDescription());
        }
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return (SwipeRefreshLayout) mRootView.findViewById(R.id.swipeContainer);
    }

    @Override
    public ListView getListView() {
        return mLvRegisteredTour;
    }

    /**
     * The base class gets its adapter here, which builds it on first use.
     */
    @Override
    public TryRegisteredTourAdapter getAdapter() {
        return initAdapter();
    }

    /**
     * Returns null because this fragment toggles mEmptyView itself in onDataUpdated.
     */
    @Override
    public View getEmptyView() {
        return null;
    }

    /**
     * Marks the fragment as busy, then requests the given page. In search mode, the page number is
     * written into the filter params, which generate the URL. With no params in search mode,
     * nothing is requested and the running flag stays set.
     */
    @Override
    public void getData(int page) {
        setIsRunning(true);

        if (mIsGetDataFirstTime && page == 1) {
            mLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());
        }

        // Cleared after any call, so a first call for a page other than 1 also suppresses the
        // dialog for later loads.
        mIsGetDataFirstTime = false;

        if (isFromSearchFilter) {
            if (mSearchTourParams != null) {
                mSearchTourParams.setPageNumber(page);
                mUrl = mSearchTourParams.generateTourRegisteredUrl();
                callGetRegisteredTour(mUrl);
            }
        } else {
            callRegisteredTourAPI(page, getMaxId());
        }
    }
}
