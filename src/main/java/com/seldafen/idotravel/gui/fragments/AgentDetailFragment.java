/*
 * Shows one travel agent's profile: after the activity is created it requests the agent detail by
 * id, fills the header, photos, description and map markers from the reply, then requests the
 * first page of opening tours and of closed tours. Every reply comes back through onDataUpdated,
 * filtered by TAG and dispatched by method name, with the boolean input data telling the two tour
 * lists apart. Scrolling drives a sticky title and, on scroll end, the next page of the visible
 * list, guarded by mIsCallingGetToursAPI and the page counters. A click on a tour row records that
 * row so onActivityCreated can rewrite its counter when the user comes back.
 */
package com.seldafen.idotravel.gui.fragments;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bluejamesbond.text.DocumentView;
import com.google.android.gms.maps.MapView;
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
import com.seldafen.idotravel.gui.adapter.AgentTourListingAdapter;
import com.seldafen.idotravel.gui.components.ActionBarLayout;
import com.seldafen.idotravel.gui.components.ExpandableListItemLayout;
import com.seldafen.idotravel.gui.components.ObservableScrollView;
import com.seldafen.idotravel.gui.dialogs.ErrorShowingDialog;
import com.seldafen.idotravel.gui.dialogs.FullscreenLoadingDialog;
import com.seldafen.idotravel.gui.fragments.base.BaseMapFragment;
import com.seldafen.idotravel.gui.models.AgentDetailInfo;
import com.seldafen.idotravel.gui.models.ResponseFilterTour;
import com.seldafen.idotravel.gui.models.TourInfo;
import com.seldafen.idotravel.listener.OnItemClickListener;
import com.seldafen.idotravel.tools.CommonUtils;
import com.seldafen.idotravel.tools.ImageUtils;
import com.seldafen.idotravel.tools.Logger;
import com.nineoldandroids.animation.ValueAnimator;
import com.nirhart.parallaxscroll.views.OnScrollChangedListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

/**
 * mRootView, mHandler, mIsFragmentCreated, setMarkerInfoList and the onDataUpdated callback are
 * inherited, since none of them is declared in this class.
 */
public class AgentDetailFragment extends BaseMapFragment implements View.OnClickListener {
    public static final String TAG = "AgentDetailFragment";
    /**
     * Key under which newInstance stores the agent id; onCreateView reads it back when the field
     * is still 0.
     */
    private static final String ARG_AGENT_TRAVEL_ID = "agent_travel_id";

    /**
     * 0 means not yet set, which makes onCreateView fall back to the fragment arguments.
     */
    private int mAgentTravelId;
    private ActionBarLayout mActionBarLayout;
    private TextView mTvStickyListing;
    private ImageView mIvBackground;
    private LinearLayout mLayoutHorizontalImages;
    private HorizontalScrollView mHorizontalScrollView;
    private FullscreenLoadingDialog mLoadingDialog;

    private ObservableScrollView mSvRoot;
    private ExpandableListItemLayout mLvTourListingOpening;
    private ExpandableListItemLayout mLvTourListingClosed;
    private TextView mTvAgentDefaultAvatar;
    private View mTourListingOpeningView;
    private View mTourListingClosedView;

    private AgentDetailInfo mAgentDetailInfo;
    private AgentTourListingAdapter mListingOpeningAdapter;
    private AgentTourListingAdapter mListingClosedAdapter;


    /**
     * True while a tour page request is in flight, and onScrollEnd starts no new request then. Any
     * tours reply, whether it succeeds or fails, sets it back to false.
     */
    private boolean mIsCallingGetToursAPI;

    /**
     * -1 until the first scroll event measures the action bar plus the status bar; the sum is
     * cached after that.
     */
    private int mActionStatusBarHeight = -1;

    /**
     * Each page number counts the pages already requested. It starts at 0, is raised before a
     * request and lowered again if that request fails.
     */
    private int mListingOpeningPageNumber;
    private int mListingOpeningCount;
    /**
     * Starts at 1 so the first request passes the check in callGetToursByAgentIdAPI, and is then
     * replaced by the page count from the server. With a page count of 3, pages 1, 2 and 3 are
     * requested, and a fourth attempt only removes the footer.
     */
    private int mListingOpeningPageCount = 1;
    private int mListingClosedPageNumber;
    private int mListingClosedCount;
    private int mListingClosedPageCount = 1;
    /**
     * Buffer reused by getLocationOnScreen on every scroll event; index 1 holds the on-screen y of
     * the list section.
     */
    private int[] mLocations = new int[2];

    /**
     * The loading dialog closes only after both first tour lists have arrived, and mIsFirstTime
     * keeps it from being handled again on later pages.
     */
    private boolean mIsFirstTime = true;
    private boolean mIsGetOpeningDone = false;
    private boolean mIsGetClosedDone = false;


    /**
     * The agent id is stored in a field and in the arguments of the new instance.
     */
    public static AgentDetailFragment newInstance(int agentTravelId) {
        AgentDetailFragment agentDetailFragment = new AgentDetailFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_AGENT_TRAVEL_ID, agentTravelId);
        agentDetailFragment.setArguments(args);
        agentDetailFragment.setAgentTravelId(agentTravelId);
        return agentDetailFragment;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.showLogI("Debug Agent Detail", "onCreateView");
        // Covers an instance whose id field was never set through newInstance, as long as the
        // arguments are present.
        if (mAgentTravelId == 0 && getArguments() != null) {
            mAgentTravelId = getArguments().getInt(ARG_AGENT_TRAVEL_ID);
        }
        // The root view is inflated once and kept, but the lookups below run on every call so the
        // fields point at the kept views.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_agent_detail, container, false);
        }


        mSvRoot = (ObservableScrollView) mRootView.findViewById(R.id.scrollView_root);


        mTourListingOpeningView = mRootView.findViewById(R.id.ll_tour_listing_opening);
        mTourListingClosedView = mRootView.findViewById(R.id.ll_tour_listing_closed);
        mTvStickyListing = (TextView) mRootView.findViewById(R.id.tv_sticky_listing);
        mTvAgentDefaultAvatar = (TextView) mRootView.findViewById(R.id.tv_agent_avatar);
        mIvBackground = (ImageView) mRootView.findViewById(R.id.iv_agent_background);

        mLvTourListingOpening = (ExpandableListItemLayout) mRootView.findViewById(R.id.rv_tour_listing_opening);
        mLvTourListingClosed = (ExpandableListItemLayout) mRootView.findViewById(R.id.rv_tour_listing_closed);

        mActionBarLayout = (ActionBarLayout) mRootView.findViewById(R.id.action_bar);
        mActionBarLayout.setOnActionBarClickListener(new ActionBarLayout.OnActionBarClickListener() {
            @Override
            public void onBackIconClicked() {
                goBack();
            }
        });
        mRootView.findViewById(R.id.ll_opening_tour).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_closed_tour).setOnClickListener(this);

        mLayoutHorizontalImages = (LinearLayout) mRootView.findViewById(R.id.ll_horizontal_images);
        mHorizontalScrollView = (HorizontalScrollView) mRootView.findViewById(R.id.horizontalScrollView);

        final int screenHeight = MainApplication.getMainApplication().getScreenSize().y;
        mActionBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The minimum height is the screen height minus the status bar and the action bar,
                // so a list section can fill all the space under the bar. For a 1920 screen, a 75
                // status bar and a 168 action bar this gives 1677.
                int actionBarHeight = screenHeight - MainApplication.getMainApplication().getStatusBarHeight() - mActionBarLayout.getHeight();
                mTourListingClosedView.setMinimumHeight(actionBarHeight);
                mTourListingOpeningView.setMinimumHeight(actionBarHeight);
                // The listener removes itself so the heights are set only once, after the first
                // layout pass has measured the action bar.
                mActionBarLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

            }
        });
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.showLogI("Debug Agent Detail", "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // Cleared here so a request still marked as running from an earlier view cannot block
        // loading after the view is recreated.
        mIsCallingGetToursAPI = false;

        mSvRoot.setOnScrollChangedListener(new OnScrollChangedListener() {


            @Override
            public void onTouchMoved(float x, float y, float dx, float dy) {
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                Logger.showLogD(TAG, "onScrollChange " + t + " = " + oldt);

                // Only the visible list section is measured. If neither section is shown, the
                // previous reading is compared, which is 0 before any measurement.
                if (mTourListingOpeningView.isShown()) {
                    mTourListingOpeningView.getLocationOnScreen(mLocations);
                } else if (mTourListingClosedView.isShown()) {
                    mTourListingClosedView.getLocationOnScreen(mLocations);
                }


                Logger.showLogD(TAG, "Listing view " + mLocations[1]);
                if (mActionStatusBarHeight == -1) {
                    mActionStatusBarHeight = mActionBarLayout.getHeight() + MainApplication.getMainApplication().getStatusBarHeight();
                }
                // The sticky title appears once the top of the list reaches the bottom of the
                // action bar. With bar plus status bar at 243, a list top at 240 shows the title
                // and a list top at 300 hides it.
                if (mLocations[1] <= mActionStatusBarHeight) {
                    if (!mTvStickyListing.isShown()) {
                        mTvStickyListing.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mTvStickyListing.isShown()) {
                        mTvStickyListing.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onScrollStart() {

            }

            @Override
            public void onScrollEnd() {
                Logger.showLogD(TAG, "onScrollEnd");
                // With no request running, a load-more footer is added to the shown list and its
                // next page is requested. If no page remains, callGetToursByAgentIdAPI removes the
                // footer straight away.
                if (!mIsCallingGetToursAPI) {
                    if (mTourListingOpeningView.isShown()) {
                        mLvTourListingOpening.addFooterLoadmore();
                    } else {
                        mLvTourListingClosed.addFooterLoadmore();
                    }
                    callGetToursByAgentIdAPI(mTourListingOpeningView.isShown());
                }
            }
        });

        // Only the first creation schedules the detail request, 500 ms later through mHandler, so
        // recreating the view on return does not fetch the data again.
        if (!mIsFragmentCreated) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callGetAgentDetailByIdAPI();
                }
            }, 500);
        }
        mIsFragmentCreated = true;

        // After a row of the opening list was clicked, that row's view counter is rewritten from
        // tourListInfo. The bold span starts one character before the last occurrence of the
        // formatted number and runs to the end: for a text such as "Views: 15" it covers indexes 6
        // to 9, the space and the number.
        if (mItemPosition != -1 && isOpen) {
            LinearLayout view = (LinearLayout) mLvTourListingOpening.getView(mItemPosition);
            FontableTextView tvViewNumber = (FontableTextView) view.findViewById(R.id.tv_view_number);
            String viewNumberFormat = CommonUtils.formatNumberWithK(tourListInfo.getViewCount());
            String templateText = String.format(getResources().getString(R.string.tour_program_view_number), viewNumberFormat);
            SpannableString spannableViewNumber = new SpannableString(templateText);
            spannableViewNumber.setSpan(new StyleSpan(Typeface.BOLD), templateText.lastIndexOf(viewNumberFormat) - 1, templateText.length(), 0);
            tvViewNumber.setText(spannableViewNumber);
        }

        // The closed list uses the same view id but shows the comment count, formatted and bolded
        // in the same way.
        if (mItemPosition != -1 && isClose) {
            LinearLayout view = (LinearLayout) mLvTourListingClosed.getView(mItemPosition);
            FontableTextView tvViewNumber = (FontableTextView) view.findViewById(R.id.tv_view_number);
            String viewNumberFormat = CommonUtils.formatNumberWithK(tourListInfo.getCommentCount());
            String templateText = String.format(getResources().getString(R.string.event_listing_comment_count), viewNumberFormat);
            SpannableString spannableViewNumber = new SpannableString(templateText);
            spannableViewNumber.setSpan(new StyleSpan(Typeface.BOLD), templateText.lastIndexOf(viewNumberFormat) - 1, templateText.length(), 0);
            tvViewNumber.setText(spannableViewNumber);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Requires mAgentDetailInfo to be set. Each empty text field leaves what the layout already
     * shows, and the two tour counts come from the detail reply, not from the loaded pages.
     */
    private void updateUI() {
        setupHorizontalImages();
        TextView tvAgentName = (TextView) mRootView.findViewById(R.id.tv_agent_name);
        ImageView ivAgentAvatar = (ImageView) mRootView.findViewById(R.id.iv_agent_avatar);
        TextView tvAgentAddress = (TextView) mRootView.findViewById(R.id.tv_agent_address);
        TextView tvAgentPhone = (TextView) mRootView.findViewById(R.id.tv_agent_phonenumber);
        TextView tvAgentEmail = (TextView) mRootView.findViewById(R.id.tv_agent_email);
        TextView tvOpeningTours = (TextView) mRootView.findViewById(R.id.tv_listing_opening_count);
        TextView tvClosedTours = (TextView) mRootView.findViewById(R.id.tv_listing_closed_count);
        DocumentView tvAgentDesc = (DocumentView) mRootView.findViewById(R.id.tv_agent_desc);
        if (!TextUtils.isEmpty(mAgentDetailInfo.getShortName())) {
            mActionBarLayout.setTitle(mAgentDetailInfo.getShortName());

        }
        if (!TextUtils.isEmpty(mAgentDetailInfo.getLogo())) {
            ImageLoader.getInstance().displayImage(mAgentDetailInfo.getLogo(), ivAgentAvatar);
        }

        if (!TextUtils.isEmpty(mAgentDetailInfo.getName())) {
            tvAgentName.setText(mAgentDetailInfo.getName());
        }

        if (!TextUtils.isEmpty(mAgentDetailInfo.getHOAddress())) {
            tvAgentAddress.setText(mAgentDetailInfo.getHOAddress());
        }

        if (!TextUtils.isEmpty(mAgentDetailInfo.getPhoneNumber())) {
            tvAgentPhone.setText(mAgentDetailInfo.getPhoneNumber());
        }

        if (!TextUtils.isEmpty(mAgentDetailInfo.getEmail())) {
            tvAgentEmail.setText(mAgentDetailInfo.getEmail());
        }

        if (!TextUtils.isEmpty(mAgentDetailInfo.getShortName())) {
            mTvAgentDefaultAvatar.setText(CommonUtils.getRepresentWordOfAgent(mAgentDetailInfo.getShortName()));
        }

        tvOpeningTours.setText(String.valueOf(mListingOpeningCount));
        tvClosedTours.setText(String.valueOf(mListingClosedCount));

        if (!TextUtils.isEmpty(mAgentDetailInfo.getDesctiption())) {
            tvAgentDesc.setText(mAgentDetailInfo.getDesctiption());
        }
        List<AgentDetailInfo.BranchAgentInfo> listBranchAgent = mAgentDetailInfo.getBranches();

        // The headquarter is shown on the map as an extra branch marker
        if (mAgentDetailInfo.getGeog() != null) {
            AgentDetailInfo.BranchAgentInfo branch = new AgentDetailInfo.BranchAgentInfo();
            branch.setAddress(mAgentDetailInfo.getHOAddress());
            branch.setEmail(mAgentDetailInfo.getEmail());
            branch.setGeog(mAgentDetailInfo.getGeog());
            branch.setName(getString(R.string.agent_detail_headquarter));
            branch.setPhoneNumber(mAgentDetailInfo.getPhoneNumber());
            branch.setTravelAgentId(mAgentDetailInfo.getTravelAgentId());
            branch.setIsHeadquarter(true);
            listBranchAgent.add(branch);

        }
        // Both the branches and the added headquarter become markers of type OTHER through the
        // base class.
        setMarkerInfoList((List)listBranchAgent, TYPE.OTHER);
        // The info container is shown only after every field has been filled, and then the cover
        // is removed.
        mRootView.findViewById(R.id.ll_agent_info_container).setVisibility(View.VISIBLE);
        hideCoverView();

    }

    /**
     * Hides the fl_cover view 500 ms later; if the root view has no such view, nothing happens.
     */
    protected void hideCoverView() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                View cover = mRootView.findViewById(R.id.fl_cover);
                if (cover != null) {
                    cover.setVisibility(View.GONE);
                }
            }
        }, 500);
    }

    /**
     * Shows the fullscreen loading dialog and keeps it in mLoadingDialog. onDataUpdated closes it
     * when both first tour lists have arrived, when the detail reply is null, or on any error.
     */
    private void callGetAgentDetailByIdAPI() {
        mLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());
        String url = HttpURL.URL_GET_AGENT_DETAIL_BY_ID;
        url = String.format(url,
                mAgentTravelId);

        // The params carry TAG, and the reply comes back asynchronously through onDataUpdated,
        // which checks that tag.
        HttpMethodParams params = new HttpMethodParams(HttpMethod.GET_AGENT_DETAIL_BY_ID, TAG);
        HttpDataHelper.getInstance().executeAppFormData(true, url, HttpRequestType.GET, null, params);
    }


    /**
     * Requests the next page of the opening or closed list, or removes its footer when every page
     * has been requested. For example, with a page number of 2 and a page count of 2 nothing is
     * sent, while with 1 of 2 the number becomes 2 and page 2 is requested.
     */
    private void callGetToursByAgentIdAPI(boolean isOpening) {
        if (isOpening && mListingOpeningPageNumber >= mListingOpeningPageCount) {
            mLvTourListingOpening.removeFooterLoadmore();
            return;
        } else if (!isOpening && mListingClosedPageNumber >= mListingClosedPageCount) {
            mLvTourListingClosed.removeFooterLoadmore();
            return;
        }
        // Set before the request so scroll-end events arriving before the reply do not ask for the
        // same page again.
        mIsCallingGetToursAPI = true;
        if (isOpening) {
            mListingOpeningPageNumber++;
        } else {
            mListingClosedPageNumber++;
        }
        String url = HttpURL.URL_GET_TOURS_BY_AGENT_ID;
        int pageNumber = isOpening ? mListingOpeningPageNumber : mListingClosedPageNumber;
        // The URL template receives the agent id, the text "true" or "false", and the page number,
        // which starts at 1.
        url = String.format(url,
                mAgentTravelId,
                String.valueOf(isOpening),
                pageNumber);

        // isOpening travels as input data and comes back in the result, which is how onDataUpdated
        // knows which list the page belongs to.
        HttpMethodParams params = new HttpMethodParams(HttpMethod.GET_TOURS_BY_TRAVEL_AGENT_ID, isOpening, TAG);
        HttpDataHelper.getInstance().executeAppFormData(true, url, HttpRequestType.GET, null, params);
    }


    @Override
    protected MapView getMapView() {
        return (MapView) mRootView.findViewById(R.id.mapview);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_opening_tour: {
                mTourListingOpeningView.setVisibility(View.VISIBLE);
                mTourListingClosedView.setVisibility(View.GONE);

                mTvStickyListing.setText(getString(R.string.agent_detail_opening_tour_title));

                // getY is read inside the delayed runnable, after the visibility swap, so the
                // scroll target is the position of the section that is now shown.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        smoothScrollWithDuration(mTourListingOpeningView.getY());
                    }
                }, 200);


                break;
            }

            case R.id.ll_closed_tour: {
                mTourListingClosedView.setVisibility(View.VISIBLE);
                mTourListingOpeningView.setVisibility(View.GONE);

                mTvStickyListing.setText(getString(R.string.agent_detail_closed_tour_title));

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        smoothScrollWithDuration(mTourListingClosedView.getY());
                    }
                }, 200);
                break;
            }
        }
    }

    /**
     * Animates the scroll position from the current scrollY to y over 1000 ms, scrolling to the
     * truncated int value on every frame.
     */
    private void smoothScrollWithDuration(float y) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(mSvRoot.getScrollY(), y);
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                mSvRoot.scrollTo(0, (int) value);
            }
        });
        valueAnimator.start();
    }


    @Override
    public void onDataUpdated(HttpDataResult httpDataResult) {
        // Replies carrying any other tag are ignored.
        if (!TAG.equals(httpDataResult.getMethodParams().getTag())) {
            return;
        }

        if (httpDataResult.getStatus() == HttpAPIStatus.SUCCESS) {
            if (httpDataResult.getMethodParams().getMethodName() == HttpMethod.GET_TOURS_BY_TRAVEL_AGENT_ID) {
                ResponseFilterTour responseTours = (ResponseFilterTour) httpDataResult.getData();
                // This is the boolean that callGetToursByAgentIdAPI put into the params.
                boolean isOpening = (boolean) httpDataResult.getMethodParams().getInputData();

                if (isOpening) {
                    mIsGetOpeningDone = true;
                    // Each reply builds a new adapter from that reply's items and sets it on the
                    // list.
                    mListingOpeningAdapter = new AgentTourListingAdapter(responseTours.getItems(), true);
                    mListingOpeningAdapter.setOnItemClickListener(mTourListingClickListener);

                    mLvTourListingOpening.removeFooterLoadmore();
                    mLvTourListingOpening.setAdapter(mListingOpeningAdapter);
                    mLvTourListingOpening.invalidateBackgroundForAgentDetail();
                    // The server's page count becomes the limit that callGetToursByAgentIdAPI
                    // checks before asking for more.
                    mListingOpeningPageCount = responseTours.getPageCount();
                } else {
                    mIsGetClosedDone = true;
                    mListingClosedAdapter = new AgentTourListingAdapter(responseTours.getItems(), false);
                    mListingClosedAdapter.setOnItemClickListener(mTourListingClickListener);

                    mLvTourListingClosed.removeFooterLoadmore();
                    mLvTourListingClosed.setAdapter(mListingClosedAdapter);
                    mLvTourListingClosed.invalidateBackgroundForAgentDetail();
                    mListingClosedPageCount = responseTours.getPageCount();

                }


                mIsCallingGetToursAPI = false;

                // Runs only for the first time both lists have arrived, in whichever order the two
                // replies come back.
                if (mIsFirstTime && mIsGetClosedDone && mIsGetOpeningDone) {
                    mIsFirstTime = false;
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismissAllowingStateLoss();
                    }
                }

            } else if (httpDataResult.getMethodParams().getMethodName() == HttpMethod.GET_AGENT_DETAIL_BY_ID) {
                AgentDetailInfo agentDetailInfo = (AgentDetailInfo) httpDataResult.getData();
                if (agentDetailInfo != null) {
                    // Both first pages are requested as soon as the detail arrives. The counts are
                    // stored before updateUI because it shows them.
                    callGetToursByAgentIdAPI(true);
                    callGetToursByAgentIdAPI(false);
                    mListingOpeningCount = agentDetailInfo.getOpeningTourCount();
                    mListingClosedCount = agentDetailInfo.getClosingTourCount();
                    mAgentDetailInfo = agentDetailInfo;
                    updateUI();
                } else if (mLoadingDialog != null) {
                    mLoadingDialog.dismissAllowingStateLoss();
                }

            }
        } else {
            if (httpDataResult.getMethodParams().getMethodName() == HttpMethod.GET_TOURS_BY_TRAVEL_AGENT_ID) {
                // The failed page number is rolled back, so the next scroll end asks for the same
                // page again. For example, if page 2 fails the number returns to 1 and the next
                // call requests 2.
                mIsCallingGetToursAPI = false;
                if ((boolean) httpDataResult.getMethodParams().getInputData()) {
                    mListingOpeningPageNumber--;
                } else {
                    mListingClosedPageNumber--;
                }
            }
            if (mLoadingDialog != null) {
                mLoadingDialog.dismissAllowingStateLoss();
            }
            // Every failure, whether from the detail request or a tour request, closes the loading
            // dialog and shows the error description.
            ErrorShowingDialog.showDialog(getFragmentManager(), httpDataResult.getError().getDescription());
        }
    }


    /**
     * With no photo URLs the whole strip is hidden. Otherwise each URL gets a square,
     * center-cropped ImageView, and all but the first get a left margin.
     */
    private void setupHorizontalImages() {
        if (mAgentDetailInfo.getPhotoUrls() == null || mAgentDetailInfo.getPhotoUrls().size() == 0) {
            mHorizontalScrollView.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < mAgentDetailInfo.getPhotoUrls().size(); i++) {
            final String link = mAgentDetailInfo.getPhotoUrls().get(i);
            final ImageView ivImage = new ImageView(getActivity());
            int size = getResources().getDimensionPixelSize(R.dimen.agent_detail_horizontal_image_width_height);
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            if (i != 0) {
                params.leftMargin = getResources().getDimensionPixelSize(R.dimen.place_detail_comment_img_margin_left);

            }
            ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ivImage.setLayoutParams(params);
            // An empty link still adds an ImageView, but it stays blank and has no click listener.
            if (!TextUtils.isEmpty(link)) {
                // The loop index is copied into a final local so the load callback and the click
                // listener keep the position of this image.
                final int index = i;
                ImageLoader.getInstance().loadImage(link, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                        // The first photo, blurred, becomes the header background
                        if (index == 0) {
                            // The blur runs on a new thread, and its result is posted to
                            // mIvBackground so the view is updated on the UI thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    final Bitmap blurImageBitmap = ImageUtils.blurRenderScript(loadedImage, 25);
                                    mIvBackground.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ImageUtils.startImageLoadingAnimation(mIvBackground, blurImageBitmap);
                                        }
                                    });
                                }
                            }).start();
                        }
                        ivImage.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });

                ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the fullscreen viewer with the whole photo list, starting at this
                        // image.
                        getStackViewActivity().pushFragments(FullscreenPhotoFragment.newInstance(mAgentDetailInfo.getPhotoUrls(), index), true);

                    }
                });
            }

            mLayoutHorizontalImages.addView(ivImage);
        }
    }


    private OnItemClickListener mTourListingClickListener = new OnItemClickListener() {
        @Override
        public void onItemClicked(View v, int position) {
            // The row's place among the shown rows and its TourInfo are kept so that
            // onActivityCreated can refresh this row when the user comes back. Each page's adapter
            // counts from 0, so its position would point into the first page.
            mItemPosition = ((ViewGroup) v.getParent()).indexOfChild(v);
            tourListInfo = (TourInfo) v.getTag(R.integer.key_info);
            if (tourListInfo == null) {
                return;
            }

            // The shown list decides which flags are set and the detail mode: opening tours open
            // in REGISTRATION mode and closed tours in VIEW_COMMENT_ONLY mode. A registered tour
            // opens RegisteredTourDetailFragment from either list. If neither list is shown,
            // nothing opens, but the position and tourListInfo stay recorded.
            if (mLvTourListingOpening.isShown()) {
                isOpen = true;
                isClose = false;
                if (tourListInfo.isRegistered()) {
                    getStackViewActivity().pushFragments(RegisteredTourDetailFragment.newInstance(tourListInfo), true);
                } else {
                    getStackViewActivity().pushFragments(TourProgramDetailFragment.newInstance(tourListInfo, TourProgramDetailFragment.TourDetailMode.REGISTRATION), true);
                }
            } else if (mLvTourListingClosed.isShown()) {
                isOpen = false;
                isClose = true;
                if (tourListInfo.isRegistered()) {
                    getStackViewActivity().pushFragments(RegisteredTourDetailFragment.newInstance(tourListInfo), true);
                } else {
                    getStackViewActivity().pushFragments(TourProgramDetailFragment.newInstance(tourListInfo, TourProgramDetailFragment.TourDetailMode.VIEW_COMMENT_ONLY), true);
                }
            }
        }
    };

    /**
     * State of the last clicked tour row, read by onActivityCreated. -1 means no row has been
     * clicked.
     */
    private int mItemPosition = -1;
    private boolean isOpen = false;
    private boolean isClose = false;
    private TourInfo tourListInfo;

    public int getAgentTravelId() {
        return mAgentTravelId;
    }

    /**
     * Called by newInstance, so the id is in the field even before onCreateView reads the
     * arguments.
     */
    public void setAgentTravelId(int mAgentTravelId) {
        this.mAgentTravelId = mAgentTravelId;
    }
}
