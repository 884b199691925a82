/*
 * Shows one tour departure in detail: header, prices, description, included, excluded and
 * other-information sections, a three-slot departure date picker, and a paged comment list with a
 * comment box and rating. Each request goes through the HttpDataHelper singleton tagged with TAG.
 * Results come back to onDataUpdated, which drops results with another tag and dispatches on the
 * HttpMethod. The fragment registers as a listener in onCreate and unregisters in onDestroy.
 * onCreateView reloads the tour each time it runs. The first successful tour result builds the
 * departure window and requests comments; later results only refresh the UI. mTourDetailInfo,
 * mTourListingId, the index/position pair and the comment paging counters are shared by the click
 * handlers and the result handler.
 */
package com.seldafen.idotravel.gui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bluejamesbond.text.DocumentView;
import com.daimajia.slider.library.SliderLayout;
import com.google.android.gms.maps.MapView;
import com.seldafen.android_libs.wigets.FontableButton;
import com.seldafen.idotravel.R;
import com.seldafen.idotravel.data.BaseHttpDataHelper;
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
import com.seldafen.idotravel.gui.activities.RequireLoginActivity;
import com.seldafen.idotravel.gui.adapter.DetailCommentAdapter;
import com.seldafen.idotravel.gui.adapter.ImageSliderAdapter;
import com.seldafen.idotravel.gui.components.CommentExpandableLayout;
import com.seldafen.idotravel.gui.components.CustomCommentBox;
import com.seldafen.idotravel.gui.components.ObservableScrollView;
import com.seldafen.idotravel.gui.dialogs.ErrorShowingDialog;
import com.seldafen.idotravel.gui.dialogs.FullscreenLoadingDialog;
import com.seldafen.idotravel.gui.dialogs.ShareDialog;
import com.seldafen.idotravel.gui.fragments.base.BaseParallaxFragment;
import com.seldafen.idotravel.gui.fragments.requirelogin.RegisterNoUserLoginInfoFragment;
import com.seldafen.idotravel.gui.models.CommentInfo;
import com.seldafen.idotravel.gui.models.ResponseGetCommentList;
import com.seldafen.idotravel.gui.models.TourDetailInfo;
import com.seldafen.idotravel.gui.models.TourInfo;
import com.seldafen.idotravel.gui.models.TourItineraryInfo;
import com.seldafen.idotravel.gui.models.TourRegistrationInfo;
import com.seldafen.idotravel.gui.models.params.DepartureSchedule;
import com.seldafen.idotravel.tools.CurrencyFormatter;
import com.seldafen.idotravel.tools.DataUtils;
import com.seldafen.idotravel.tools.DateUtis;
import com.seldafen.idotravel.tools.Logger;
import com.seldafen.idotravel.tools.Toaster;
import com.seldafen.idotravel.tools.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * Acts as the click listener for every tappable view it binds and as the data listener for its own
 * HTTP results, so each request's outcome is handled in onDataUpdated rather than at the call
 * site.
 */
public class TourProgramDetailFragment extends BaseParallaxFragment implements View.OnClickListener, OnDataUpdateListener {
    public static final String TAG = "TourProgramDetailFragment";

    /**
     * The three departure slots show the schedules at index, index + 1 and index + 2, in that
     * order.
     */
    private LinearLayout mLlnDeparture1;
    private LinearLayout mLLnDeparture2;
    private LinearLayout mLLnDeparture3;
    private TourInfo mTourInfo;
    private TourDetailInfo mTourDetailInfo;
    private ImageView mImgMask;

    private TextView mTvViewMore;
    /**
     * Once set by the view-more tap, the description layout callback stops clipping the text, so
     * reloading the tour keeps it expanded.
     */
    private boolean isViewMoreClicked;
    private DocumentView tvDescription;
    /**
     * Set in the description's layout onFinish callback; the view-more tap uses it to size the
     * container to the full text.
     */
    private int measureHeight;

    /**
     * Created by each callGetTourByIdAPI call and closed in onDataUpdated, depending on the mode.
     */
    private FullscreenLoadingDialog mLoadingDialog;
    //Views
    private Button mBtRegister;
    private TextView mTVOpenCalendar;
    private TextView mTvDeparturePlace;
    private DocumentView mTvExcluded;
    private DocumentView mTvIncluded;
    private DocumentView mTvOtherInformation;
    private TextView mTvDepartureDate1, mTvDepartureMonth1;
    private TextView mTvDepartureDate2, mTvDepartureMonth2;
    private TextView mTvDepartureDate3, mTvDepartureMonth3;
    private LinearLayout mLlnInclude;
    private LinearLayout mLlnExcluded;
    private LinearLayout mLlnOtherInformation;
    private ImageView mIvIncluded;
    private ImageView mIvExcluded;
    private ImageView mIvOtherInformation;
    /**
     * Open state of the three collapsible sections; all start closed and each is flipped by a tap
     * on its header.
     */
    private boolean mIsIncludedOpened;
    private boolean mIsExcludedOpened;
    private boolean mIsOtherInformationOpened;
    private RectF mAvatarRect;

    /**
     * Schedule index shown in slot 1; fillSchedule may move it back so that three dates fit, and
     * the slot taps add 0, 1 or 2 to it.
     */
    private int index;
    /**
     * Only the first non-null tour result fills the schedule window and requests comments; results
     * that follow a departure tap just refresh the UI.
     */
    private boolean isFirstTime = true;

    /**
     * Decides whether the register button shows and when the full-screen loading dialog closes.
     */
    private TourDetailMode mTourDetailMode;

    /**
     * Id sent with GET_TOUR_BY_ID. It is replaced when a departure slot is tapped, and
     * findCurrentDay matches it against the schedules' tour ids.
     */
    private long mTourListingId;

    private CommentExpandableLayout mLayoutComment;

    //Pagination
    private int mCurrentCommentPageNumber = 1;
    /**
     * Page size and total reported by the last comment-list response; isCommentPageOver compares
     * them with the next page number, which starts at 1.
     */
    private int mCommentPageSize;
    private int mTotalCommentCount;
    /**
     * Set after a comment is created so that the next list response clears the existing comment
     * views before showing page 1.
     */
    private boolean isResetCommentView;

    /**
     * Itinerary from the first tour result, or an empty list when the response has none.
     */
    private List<TourItineraryInfo> mTourItineraryInfos;
    /**
     * Selected slot, 1 to 3; it outlives view re-creation and onCreateView reapplies it.
     */
    private int position = 1;
    private boolean isGetPhotoDone;
    /**
     * Set from outside; onStart consumes it once to refetch the comment being replied to.
     */
    private boolean mIsRefreshCurrentComment;
    private CustomCommentBox customTourCommentBox;
    private TextView mTvCommentViewMore;
    private RatingBar tourDetailRating;
    // for Avatar Default
    private TextView mTvDefaultAvatar;

    /**
     * Builds the fragment from a bare listing id; mTourInfo stays null, so the back tap writes no
     * counts back.
     */
    public static TourProgramDetailFragment newInstance(long tourId, TourDetailMode mode) {
        TourProgramDetailFragment fragment = new TourProgramDetailFragment();
        fragment.setTourListingId(tourId);
        fragment.setTourDetailMode(mode);
        return fragment;
    }

    /**
     * The listing id comes from the info's departure schedule id, and the info is kept so the back
     * tap can write the view and comment counts back into it.
     */
    public static TourProgramDetailFragment newInstance(TourInfo info, TourDetailMode mode) {
        TourProgramDetailFragment fragment = new TourProgramDetailFragment();
        fragment.setTourInfo(info);
        fragment.setTourListingId(info.getTourDepartureScheduleId());
        fragment.setTourDetailMode(mode);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration spans the whole fragment lifetime, not the view's; it is removed only in
        // onDestroy.
        HttpDataHelper.getInstance().addDataUpdateListener(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        HttpDataHelper.getInstance().removeDataUpdateListener(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing the flag before the call means each request for a refresh fetches the replied
        // comment at most once.
        if (mIsRefreshCurrentComment) {
            mIsRefreshCurrentComment = false;
            callGetCommentById();
        }
    }

    @Override
    protected ObservableScrollView getScrollView() {
        return (ObservableScrollView) mRootView.findViewById(R.id.scrollview_parallax);
    }

    @Override
    protected SliderLayout getSliderLayout() {
        return (SliderLayout) mRootView.findViewById(R.id.sl_images);
    }

    @Override
    protected View getLikeView() {
        return mRootView.findViewById(R.id.bt_like);
    }

    @Override
    protected View getShareView() {
        return mRootView.findViewById(R.id.iv_share);
    }

    @Override
    protected void handleLikeAction() {
        //Call like
        if (MainApplication.getMainApplication().isLoggedIn()) {
            callLikeOBjectAPI();
        } else {
            getStackViewActivity().redirectToLandingScreen();
        }
    }

    @Override
    protected void handleShareAction() {
        // Sharing needs a login too; the dialog gets the detail currently held.
        if (MainApplication.getMainApplication().isLoggedIn()) {
            ShareDialog.show(getChildFragmentManager(), mTourDetailInfo);
        } else {
            getStackViewActivity().redirectToLandingScreen();
        }
    }

    @Override
    protected View getHeaderView() {
        return mRootView.findViewById(R.id.rl_header_info);
    }

    @Override
    protected View getTopNavigationView() {
        return mRootView.findViewById(R.id.rl_top_navigation_bar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view re-creation, so layout inflation happens only once.
        // Most listeners are bound again and the tour is reloaded every time; the text watcher is
        // added once.
        boolean isNewRootView = mRootView == null;
        // isNewRootView, captured above, is what tells InitActionCommentBox whether the text
        // watcher still has to be added.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_tour_program_detail, container, false);
        }

        customTourCommentBox = (CustomCommentBox) mRootView.findViewById(R.id.tour_custom_comment_box);
        tourDetailRating = (RatingBar) mRootView.findViewById(R.id.tour_detail_rating);

        // Must run after customTourCommentBox and tourDetailRating are looked up, since both
        // methods bind listeners to them.
        InitActionCommentBox(isNewRootView);
        InitActionRating();

        mLayoutComment = (CommentExpandableLayout) mRootView.findViewById(R.id.ll_comment);
        mLayoutComment.setItemVerticalSpacing(ViewUtils.toPixel(getActivity(), 5));

        mBtRegister = (FontableButton) mRootView.findViewById(R.id.bt_register);

        mImgMask = (ImageView) mRootView.findViewById(R.id.imgMask);


        mTvViewMore = (TextView) mRootView.findViewById(R.id.textViewMore);
        mTvCommentViewMore = (TextView) mRootView.findViewById(R.id.tv_comment_view_more);

        // The underline covers the whole view-more string, from 0 to its length.
        SpannableString content = new SpannableString(getString(R.string.comment_view_more));
        content.setSpan(new UnderlineSpan(), 0, getString(R.string.comment_view_more).length(), 0);
        mTvCommentViewMore.setText(content);

        mBtRegister.setOnClickListener(this);
        mTvViewMore.setOnClickListener(this);

        mRootView.findViewById(R.id.rl_tour_route).setOnClickListener(this);
        mRootView.findViewById(R.id.iv_back).setOnClickListener(this);
        mTvCommentViewMore.setOnClickListener(this);
        mRootView.findViewById(R.id.llProgramVisitPlace).setOnClickListener(this);

        mTvDeparturePlace = (TextView) mRootView.findViewById(R.id.tv_departure_place);

        mTVOpenCalendar = (TextView) mRootView.findViewById(R.id.tv_open_calendar);
        mTVOpenCalendar.setOnClickListener(this);

        mTvIncluded = (DocumentView) mRootView.findViewById(R.id.tv_included);

        mTvExcluded = (DocumentView) mRootView.findViewById(R.id.tv_excluded);

        mTvOtherInformation = (DocumentView) mRootView.findViewById(R.id.tv_other_information);

        // Clicks are dispatched on view id in onClick, so which field holds which header does not
        // change which section toggles.
        mLlnExcluded = (LinearLayout) mRootView.findViewById(R.id.lln_included);
        mLlnInclude = (LinearLayout) mRootView.findViewById(R.id.lln_excluded);
        mLlnOtherInformation = (LinearLayout) mRootView.findViewById(R.id.lln_other_information);

        mIvExcluded = (ImageView) mRootView.findViewById(R.id.iv_excluded);
        mIvIncluded = (ImageView) mRootView.findViewById(R.id.iv_included);
        mIvOtherInformation = (ImageView) mRootView.findViewById(R.id.iv_other_information);
        // Avatar width/height dimension in pixels; it becomes both sides of mAvatarRect.
        int radius = getResources().getDimensionPixelSize(R.dimen.tour_detail_header_agent_avatar_width_height);
        mLlnExcluded.setOnClickListener(this);
        mLlnInclude.setOnClickListener(this);
        mLlnOtherInformation.setOnClickListener(this);

        mLlnDeparture1 = (LinearLayout) mRootView.findViewById(R.id.lln_departure_1);
        mLLnDeparture2 = (LinearLayout) mRootView.findViewById(R.id.lln_departure_2);
        mLLnDeparture3 = (LinearLayout) mRootView.findViewById(R.id.lln_departure_3);

        mTvDepartureDate1 = (TextView) mRootView.findViewById(R.id.tv_departure_date_1);
        mTvDepartureDate2 = (TextView) mRootView.findViewById(R.id.tv_departure_date_2);
        mTvDepartureDate3 = (TextView) mRootView.findViewById(R.id.tv_departure_date_3);

        mTvDepartureMonth1 = (TextView) mRootView.findViewById(R.id.tv_departure_month_1);
        mTvDepartureMonth2 = (TextView) mRootView.findViewById(R.id.tv_departure_month_2);
        mTvDepartureMonth3 = (TextView) mRootView.findViewById(R.id.tv_departure_month_3);
        // Reapplies the saved slot selection to the freshly bound date views; on first creation
        // that is slot 1.
        chooseDateEffect(position);

        mLlnDeparture1.setOnClickListener(this);
        mLLnDeparture2.setOnClickListener(this);
        mLLnDeparture3.setOnClickListener(this);

        int statusBarHeight = MainApplication.getMainApplication().getStatusBarHeight();
        // A square of side radius pushed down by the status bar; for example, a status bar of 24
        // px and a radius of 40 px give (0, 24, 40, 64).
        mAvatarRect = new RectF(0, statusBarHeight, radius, radius + statusBarHeight);

        // Runs on every view creation, so returning to this fragment reloads the tour and shows
        // the loading dialog again.
        initData();
        return mRootView;
    }

    /**
     * The register button is made visible here; updateUI hides it again for VIEW_COMMENT_ONLY or
     * when the result is null.
     */
    private void initData() {
        callGetTourByIdAPI();
        mBtRegister.setVisibility(View.VISIBLE);
        mLayoutComment.setVisibility(View.VISIBLE);
    }

    private void InitActionRating() {
        tourDetailRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Clamps the rating to at least 0.5, so a comment is never sent with a zero
                // rating. The setRating call fires the listener again with 0.5, which passes the
                // check, so it does not loop.
                if (rating < 0.5) {
                    tourDetailRating.setRating((float) 0.5);
                }
            }
        });
    }

    private void InitActionCommentBox(boolean isNewRootView) {
        customTourCommentBox.setScrollView(getScrollView());
        // The watcher is added only with a new root view, because the EditText is kept across view
        // re-creation and watchers would otherwise pile up.
        if (isNewRootView) customTourCommentBox.getEdtComment().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Input that is only whitespace is cleared, so the box cannot hold blank text.
                if (TextUtils.isEmpty(editable.toString().trim())) {
                    customTourCommentBox.getEdtComment().getText().clear();
                }
            }
        });

        // The comment box hands back its text and picked bitmaps; both go straight to the
        // create-comment request.
        customTourCommentBox.setOnGetData(new CustomCommentBox.IOnGetData() {
            @Override
            public void onGetData(String comment, ArrayList<Bitmap> bitmaps) {
                // call API CreateComment
                callApiAddComment(comment, bitmaps);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Sends a GET_TOUR_BY_ID_SIMPLE request; onDataUpdated has no case for that method, so only
     * its dialog handling runs on the result.
     */
    private void callTourByIdSimple(int id) {
        String libURL = String.format(HttpURL.URL_GET_TOUR_BY_ID_SIMPLE, String.valueOf(id));
        HttpDataHelper.getInstance().executeAppFormData(true, libURL, HttpRequestType.GET, null, new HttpMethodParams(HttpMethod.GET_TOUR_BY_ID_SIMPLE, TAG));
    }

    private void callLikeOBjectAPI() {
        // Nothing happens before the tour has loaded, since the like state and tour id come from
        // it.
        if (mTourDetailInfo == null) {
            return;
        }
        // Sends 1 to like when not yet liked and 0 to unlike; the local flag flips only when the
        // request succeeds.
        int mode = !mTourDetailInfo.isLiked() ? 1 : 0;
        String strURL = String.format(HttpURL.URL_LIKE_UNLIKE_OBJECT, Constant.ParentType.TOUR.getName(), mTourDetailInfo.getTourId(), mode);
        Logger.showLogD(TAG, "callLikeOBjectAPI " + strURL);

        HttpDataHelper.getInstance().executeAppFormData(true, strURL, HttpRequestType.POST, null, new HttpMethodParams(HttpMethod.LIKE_UNLIKE_OBJECT, TAG));
    }

    private void callGetTourByIdAPI() {

        // Each call opens a new dialog and replaces the reference, so a departure tap also shows
        // one.
        mLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());
        String tourId;
        tourId = String.valueOf(mTourListingId);
        String url = String.format(HttpURL.URL_GET_TOUR_BY_ID, tourId);
        HttpDataHelper.getInstance().executeAppFormData(true, url, HttpRequestType.GET, null, new HttpMethodParams(HttpMethod.GET_TOUR_BY_ID, TAG));
    }

    private void callGetCommentListAPI() {
        // Requests mCurrentCommentPageNumber, which onDataUpdated has already moved to the next
        // unseen page. It needs mTourDetailInfo, and it is only called once a tour result has
        // arrived.
        String url = String.format(HttpURL.URL_GET_COMMENT_LIST, Constant.ParentType.TOUR.getName(), mTourDetailInfo.getTourDepartureScheduleId(),
                mCurrentCommentPageNumber);
        HttpDataHelper.getInstance().executeAppFormData(true, url, HttpRequestType.GET, null, new HttpMethodParams(HttpMethod.GET_COMMENT_LIST, TAG));
    }

    private void callApiAddComment(String comment, ArrayList<Bitmap> bitmaps) {
        // The activity's loading dialog is closed at the start of onDataUpdated, whatever the
        // result.
        getStackViewActivity().showLoadingDialog();
        Map<String, String> paramsMap = new HashMap<>();
        // parent ID
        paramsMap.put("ParentId", "" + mTourDetailInfo.getTourDepartureScheduleId());
        // comment
        paramsMap.put("Message", comment);
        // pointStar
        paramsMap.put("Rating", "" + tourDetailRating.getRating());
        // Images are sent as parts named Avatar0, Avatar1 and so on, in picked order; an empty
        // list sends only the text fields.
        List<BaseHttpDataHelper.BitmapObj> list = new ArrayList<>();
        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap b = bitmaps.get(i);
            list.add(new BaseHttpDataHelper.BitmapObj(b, "Avatar" + i));
        }
        String url = String.format(HttpURL.URL_CREATE_COMMENT, Constant.ParentType.TOUR.getName());
        HttpDataHelper.getInstance().executeMultipartBitmapData(url, HttpRequestType.POST,
                new HttpMethodParams(HttpMethod.CREATE_COMMENT, TAG), paramsMap, list);
    }

    /**
     * Refetches the comment held in the tag of the replied view; nothing is sent when there is no
     * replied view or it has no tag.
     */
    private void callGetCommentById() {
        if (mLayoutComment.getRepliedCommentView() != null) {
            CommentInfo repliedInfo = (CommentInfo) mLayoutComment.getRepliedCommentView().getTag();
            if (repliedInfo != null) {
                String strUrl = String.format(HttpURL.URL_GET_COMMENT_BY_ID, repliedInfo.getCommentId());
                Logger.showLogI(TAG, "callGetCommentById " + strUrl);

                HttpDataHelper.getInstance().executeAppFormData(true, strUrl, HttpRequestType.GET, null, new HttpMethodParams(HttpMethod.GET_COMMENT_BY_ID, TAG));
            }
        }
    }

    @Override
    protected MapView getMapView() {
        return (MapView) mRootView.findViewById(R.id.mapview);
    }

    /**
     * Marks the chosen slot's date and month views selected and clears the other two; a value
     * outside 1 to 3 changes nothing.
     */
    private void chooseDateEffect(int position) {
        switch (position) {
            case 1:
                selectDate(mTvDepartureDate1, mTvDepartureMonth1);
                unselectedDate(mTvDepartureDate2, mTvDepartureMonth2);
                unselectedDate(mTvDepartureDate3, mTvDepartureMonth3);
                break;
            case 2:
                selectDate(mTvDepartureDate2, mTvDepartureMonth2);
                unselectedDate(mTvDepartureDate1, mTvDepartureMonth1);
                unselectedDate(mTvDepartureDate3, mTvDepartureMonth3);
                break;
            case 3:
                selectDate(mTvDepartureDate3, mTvDepartureMonth3);
                unselectedDate(mTvDepartureDate1, mTvDepartureMonth1);
                unselectedDate(mTvDepartureDate2, mTvDepartureMonth2);
                break;
        }
    }

    private void unselectedDate(TextView textViewDate, TextView textViewMonth) {
        textViewDate.setSelected(false);
        textViewMonth.setSelected(false);
    }

    private void selectDate(TextView textViewDate, TextView textViewMonth) {
        textViewDate.setSelected(true);
        textViewMonth.setSelected(true);
    }

    private void fillSchedule(List<DepartureSchedule> schedules, int index) {
        // With no schedules, all three slots and the calendar link are hidden and index keeps its
        // old value.
        if (schedules == null || schedules.isEmpty()) {
            mLlnDeparture1.setVisibility(View.INVISIBLE);
            mLLnDeparture2.setVisibility(View.INVISIBLE);
            mLLnDeparture3.setVisibility(View.INVISIBLE);
            mTVOpenCalendar.setVisibility(View.INVISIBLE);
            return;
        }
        this.index = index;
        // With four or more schedules the calendar link stays visible; with one, two or three it
        // is hidden.
        int count = schedules.size();
        switch (count) {
            case 1:
                // One schedule: findCurrentDay can only return 0 here, so slot 1 shows it and
                // slots 2 and 3 are hidden.
                fillDate(schedules.get(this.index).getDepartureDate(), mTvDepartureDate1, mTvDepartureMonth1);
                mLLnDeparture2.setVisibility(View.INVISIBLE);
                mLLnDeparture3.setVisibility(View.INVISIBLE);
                mTVOpenCalendar.setVisibility(View.INVISIBLE);
                break;
            case 2:
                // Two schedules: if the current one is the second, slot 2 is selected. index is
                // then reset to 0 so that both dates fill slots 1 and 2.
                if (this.index == 1) {
                    chooseDateEffect(2);
                }
                this.index = 0;
                fillDate(schedules.get(this.index).getDepartureDate(), mTvDepartureDate1, mTvDepartureMonth1);
                fillDate(schedules.get(this.index + 1).getDepartureDate(), mTvDepartureDate2, mTvDepartureMonth2);
                mLLnDeparture3.setVisibility(View.INVISIBLE);
                mTVOpenCalendar.setVisibility(View.INVISIBLE);
                break;
            case 3:
                // Three schedules hide the calendar link and then fall through to the general
                // window logic.
                mTVOpenCalendar.setVisibility(View.INVISIBLE);
            default:
                // Show a window of three dates, keeping the selected one visible at the end of the list
                if (this.index == count - 1) {
                    chooseDateEffect(3);
                    this.index = count - 3;
                } else if (this.index == count - 2) {
                    chooseDateEffect(2);
                    this.index = count - 3;
                }
                fillDate(schedules.get(this.index).getDepartureDate(), mTvDepartureDate1, mTvDepartureMonth1);
                fillDate(schedules.get(this.index + 1).getDepartureDate(), mTvDepartureDate2, mTvDepartureMonth2);
                fillDate(schedules.get(this.index + 2).getDepartureDate(), mTvDepartureDate3, mTvDepartureMonth3);
        }
    }

    /**
     * Shows the day of month in one view, and the month label resource followed by the unpadded
     * month number, a slash and the year in the other.
     */
    private void fillDate(String departureDate, TextView departureDate1,
                          TextView departureMonth1) {
        Log.i(TAG, "fillDate: " + departureDate);
        DateTime date = DateUtis.convertFullTimeOffsetToDateTime(departureDate);
        departureDate1.setText(String.valueOf(date.getDayOfMonth()));
        departureMonth1.setText(getResources().getString(R.string.registered_tour_month) +
                String.valueOf(date.getMonthOfYear()) + "/" + String.valueOf(date.getYear()));
    }


    private void updateUI() {
        // Without detail data the register, like and share controls are hidden and nothing else is
        // filled.
        if (mTourDetailInfo == null) {
            mBtRegister.setVisibility(View.GONE);
            mLikeView.setVisibility(View.GONE);
            mShareView.setVisibility(View.GONE);

            return;
        }
        // Hands the tour id to the base class before the header and slider are set up.
        setParentId(mTourDetailInfo.getTourId());

        //Update viewCount
        if (TourProgramHomeFragment.sSelectedTourInfo != null) {
            // The list item held in the static field gets the server view count plus one, counting
            // this visit; for example, 10 becomes 11.
            TourProgramHomeFragment.sSelectedTourInfo.setViewCount(mTourDetailInfo.getViewCount() + 1);
        }
        if (HotDealFragment.sSelectedTourInfo != null) {
            HotDealFragment.sSelectedTourInfo.setViewCount(mTourDetailInfo.getViewCount() + 1);
        }
        if (mTourDetailMode == TourDetailMode.VIEW_COMMENT_ONLY) {
            mBtRegister.setVisibility(View.GONE);
        } else {
            mBtRegister.setVisibility(View.VISIBLE);
        }

        // Each text section is set only when the server sends a value, so a null leaves whatever a
        // previous load put there.
        if (mTourDetailInfo.getDeparture() != null) {
            mTvDeparturePlace.setText(mTourDetailInfo.getDeparture().getStateName());
        }

        if (mTourDetailInfo.getIncluded() != null) {
            mTvIncluded.setText(mTourDetailInfo.getIncluded());
        }

        if (mTourDetailInfo.getExcluded() != null) {
            mTvExcluded.setText(mTourDetailInfo.getExcluded());
        }

        if (mTourDetailInfo.getOtherInformation() != null) {
            mTvOtherInformation.setText(mTourDetailInfo.getOtherInformation());
        }


        mLikeView.setActivated(mTourDetailInfo.isLiked());

        ((TextView) mRootView.findViewById(R.id.tv_tour_name)).setText(mTourDetailInfo.getName());
        tvDescription = (DocumentView) mRootView.findViewById(R.id.tv_description);
        tvDescription.setCacheConfig(DocumentView.CacheConfig.NO_CACHE);
        if (!TextUtils.isEmpty(mTourDetailInfo.getDescription())) {
            tvDescription.setVisibility(View.VISIBLE);
            tvDescription.setText(Html.fromHtml(mTourDetailInfo.getDescription()));
        } else {
            tvDescription.setVisibility(View.GONE);
        }

        // A new listener is attached on every updateUI; it decides after layout whether the
        // description must be clipped.
        tvDescription.setOnLayoutProgressListener(new DocumentView.ILayoutProgressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgressUpdate(float progress) {

            }

            @Override
            public void onFinish() {
                // For example, a measured height of 600 px against a 300 px limit clips the
                // container to 300 px and shows the mask and view-more link, unless the user
                // already expanded it.
                measureHeight = tvDescription.getLayout().getMeasuredHeight();
                int height = (int) getResources().getDimension(R.dimen.tour_detail_tv_description_height);
                if (measureHeight > height && !isViewMoreClicked) {
                    mImgMask.setVisibility(View.VISIBLE);
                    mTvViewMore.setVisibility(View.VISIBLE);
                    View relTextDescription = mRootView.findViewById(R.id.relTextDescription);
                    relTextDescription.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
                } else {
                    mImgMask.setVisibility(View.INVISIBLE);
                    mTvViewMore.setVisibility(View.INVISIBLE);
                    View relTextDescription = mRootView.findViewById(R.id.relTextDescription);
                    relTextDescription.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }

            @Override
            public void onCancelled() {

            }
        });


        updateHeader(mTourDetailInfo);
        setupSliderAdapter(mTourDetailInfo.getPhotoUrls(), ImageSliderAdapter.TYPE.OTHERS);
        // With no free seats the button shows the ask-for-more-seats label; the click handler then
        // opens the support screen instead of registration.
        if (mTourDetailInfo.getFreeVacancies() == 0) {
            mBtRegister.setText(getString(R.string.tour_program_require_more_seat));
        } else {
            mBtRegister.setText(getString(R.string.tour_program_register_tour));
        }

        setupParallaxAnim();
        hideCoverView();
    }

    private void updateHeader(final TourDetailInfo info) {
        // Builds the free-seats line from the vacancy count passed as a string.
        String text = String.format(getString(R.string.tour_program_empty_seat_number), Integer.toString(info.getFreeVacancies()));
        SpannableString emptySeatNumber = new SpannableString(text);
        // Bolds from one character before the last occurrence of the seat number to the end of the
        // text, so the number and anything after it stand out.
        emptySeatNumber.setSpan(new StyleSpan(Typeface.BOLD), text.lastIndexOf(String.valueOf(info.getFreeVacancies())) - 1, text.length(), 0);
        ((TextView) mRootView.findViewById(R.id.tv_empty_position_number)).setText(emptySeatNumber);
        if (info.getDeparture() != null) {
            ((TextView) mRootView.findViewById(R.id.tv_tour_location)).setText(info.getDeparture().getStateName());
        }
        ((RatingBar) mRootView.findViewById(R.id.rating_tour)).setRating(info.getRatingCount());
        TextView mOldPrice = (TextView) mRootView.findViewById(R.id.tv_old_price);
        TextView mNewPrice = (TextView) mRootView.findViewById(R.id.tv_new_price);

        // A discount price of 0 means no discount: only the full price shows, in the normal style.
        // Otherwise the discount is the main price and the full price is shown struck through
        // beside it.
        if (info.getDiscountPrice() == 0) {
            mNewPrice.setTextAppearance(getActivity(), R.style.TextViewListItemPriceNormal);
            mNewPrice.setText(CurrencyFormatter.convertIntToStringWithComma(info.getPrice()) + " " +
                    info.getCurrency().getSymbol());
            mOldPrice.setVisibility(View.INVISIBLE);
        } else {
            mNewPrice.setTextAppearance(getActivity(), R.style.TextViewListItemPriceNew);
            mOldPrice.setTextAppearance(getActivity(), R.style.TextViewListItemPriceOld);
            mOldPrice.setVisibility(View.VISIBLE);
            mNewPrice.setText(CurrencyFormatter.convertIntToStringWithComma(info.getDiscountPrice()) + " " +
                    info.getCurrency().getSymbol());
            SpannableString oldPrice = new SpannableString(CurrencyFormatter.convertIntToStringWithComma(info.getPrice()) + " " +
                    info.getCurrency().getSymbol());
            oldPrice.setSpan(new StrikethroughSpan(), 0, oldPrice.length(), 0);
            mOldPrice.setText(oldPrice);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Before leaving, the view count plus one and the loaded comment total are written
                // into the TourInfo given to newInstance, so the calling list can show them.
                if (mTourInfo != null) {
                    if (mTourDetailInfo != null) {
                        mTourInfo.setViewCount(mTourDetailInfo.getViewCount() + 1);
                    }
                    mTourInfo.setCommentCount(mTotalCommentCount);
                }
                goBack();
                break;
            case R.id.bt_register:
                // Four outcomes. Logged in with seats: clear the shared registration data and open
                // registration. Logged in and full: open support. Logged out with seats: start the
                // login activity with request 1000, which onActivityResult picks up. Logged out
                // and full: go to the landing screen.
                if (MainApplication.getMainApplication().isLoggedIn()) {
                    if (mTourDetailInfo != null) {
                        if (mTourDetailInfo.getFreeVacancies() > 0) {
                            //When 報名
                            TourRegistrationInfo.getInstance().setTourRegistrationInfo(null);
                            getStackViewActivity().
                                    pushFragments(RegisterTourFragment.newInstance(mTourDetailInfo), true);
                        } else {
                            //お問い合わせ
                            getStackViewActivity().pushFragments(SupportFragment.newInstance(true, true), true);
                        }
                    }
                } else {
                    if (mTourDetailInfo != null) {
                        if (mTourDetailInfo.getFreeVacancies() > 0) {
                            //Chưa login
                            Intent intent = new Intent(getContext(), RequireLoginActivity.class);
                            intent.putExtra("TourId", mTourDetailInfo.getTourDepartureScheduleId());
                            startActivityForResult(intent, 1000);
                        } else {
                            getStackViewActivity().redirectToLandingScreen();
                        }
                    }
                }
                break;
            case R.id.rl_tour_route:
                getStackViewActivity().pushFragments(TourItineraryFragment.newInstance
                        (DataUtils.getListTourItineraryDetail(mTourItineraryInfos)), true);
                break;
            case R.id.lln_included:
                // The arrow turns to 180 while opening and back to 0 while closing; it reads the
                // flag before the flag is flipped.
                mIvIncluded.animate().rotation(mIsIncludedOpened ? 0 : 180);
                mIsIncludedOpened = !mIsIncludedOpened;
                if (mIsIncludedOpened) mTvIncluded.setVisibility(View.VISIBLE);
                else mTvIncluded.setVisibility(View.GONE);
                break;
            case R.id.lln_excluded:
                mIvExcluded.animate().rotation(mIsExcludedOpened ? 0 : 180);
                mIsExcludedOpened = !mIsExcludedOpened;
                if (mIsExcludedOpened) mTvExcluded.setVisibility(View.VISIBLE);
                else mTvExcluded.setVisibility(View.GONE);

                break;
            case R.id.lln_other_information:
                mIvOtherInformation.animate().rotation(mIsOtherInformationOpened ? 0 : 180);
                mIsOtherInformationOpened = !mIsOtherInformationOpened;
                if (mIsOtherInformationOpened) mTvOtherInformation.setVisibility(View.VISIBLE);
                else mTvOtherInformation.setVisibility(View.GONE);
                break;
            case R.id.tv_open_calendar:

                if (mTourDetailInfo != null)
                    getStackViewActivity().pushFragments(BookingCalendarFragment.newInstance(mTourDetailInfo), true);
                break;
            case R.id.lln_departure_1:
                // Each slot tap selects the slot, loads the schedule at index plus the slot
                // offset, and locks the slots briefly. Because isFirstTime is already false, the
                // date window itself stays as it is.
                position = 1;
                chooseDateEffect(position);
                mTourListingId = mTourDetailInfo.getDepartureSchedules().get(index).getTourId();
                callGetTourByIdAPI();
                disableDepartureViewWithDelay();
                break;
            case R.id.lln_departure_2:
                position = 2;
                chooseDateEffect(position);
                mTourListingId = mTourDetailInfo.getDepartureSchedules().get(index + 1).getTourId();
                callGetTourByIdAPI();
                disableDepartureViewWithDelay();
                break;
            case R.id.lln_departure_3:
                position = 3;
                chooseDateEffect(position);
                mTourListingId = mTourDetailInfo.getDepartureSchedules().get(index + 2).getTourId();
                callGetTourByIdAPI();
                disableDepartureViewWithDelay();
                break;
            case R.id.textViewMore:
                // The flag makes the layout callback keep the text expanded on later loads; the
                // container grows to the measured height plus 10 dp.
                isViewMoreClicked = true;
                mImgMask.setVisibility(View.INVISIBLE);
                mTvViewMore.setVisibility(View.INVISIBLE);
                View relTextDescription = mRootView.findViewById(R.id.relTextDescription);
                relTextDescription.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        measureHeight + ViewUtils.toPixel(getContext(), 10)));

                break;
            case R.id.llProgramVisitPlace:
                // Opens the attraction screen only when the itinerary yields at least one
                // attraction; otherwise a toast is shown.
                List attractionList = DataUtils.getListAttraction$Review(mTourItineraryInfos);
                if (attractionList.size() > 0) {
                    getStackViewActivity().pushFragments(TourDetailsAttractionScreen.newInstance(attractionList), true);
                } else {
                    Toaster.showToast("Don't have Attractions");
                }

                break;
            case R.id.tv_comment_view_more:
                // Requests the next page; the page counter was advanced when the previous page
                // arrived.
                callGetCommentListAPI();
                break;

            default:
                break;
        }
    }

    /**
     * Disables all three slots for 1000 ms so repeated taps cannot start overlapping loads; the
     * re-enable runs on slot 1's message queue.
     */
    private void disableDepartureViewWithDelay() {
        mLlnDeparture1.setEnabled(false);
        mLLnDeparture2.setEnabled(false);
        mLLnDeparture3.setEnabled(false);
        mLlnDeparture1.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLlnDeparture1.setEnabled(true);
                mLLnDeparture2.setEnabled(true);
                mLLnDeparture3.setEnabled(true);
            }
        }, 1000L);
    }


    /**
     * Returns the position of the schedule whose tour id equals mTourListingId, or 0 when there
     * are no schedules or none match; for example, ids [11, 12, 13] with listing 13 give 2.
     */
    private int findCurrentDay() {
        if (mTourDetailInfo.getDepartureSchedules() == null) {
            return 0;
        }
        for (int i = 0; i < mTourDetailInfo.getDepartureSchedules().size(); i++) {
            if (mTourDetailInfo.getDepartureSchedules().get(i).getTourId() == mTourListingId) {
                return i;
            }
        }
        return 0;
    }

    /**
     * For example, page 2 with size 10 and 25 comments gives 20 < 25, so more remain; at page 3 it
     * gives 30 >= 25, so the list is complete.
     */
    private boolean isCommentPageOver() {
        return mCurrentCommentPageNumber * mCommentPageSize >= mTotalCommentCount;
    }

    @Override
    public void onDataUpdated(HttpDataResult data) {

        // This runs before the tag check, so any result reaching this listener closes the
        // activity's loading dialog.
        getStackViewActivity().dismissLoadingDialog();
        if (!TAG.equals(data.getMethodParams().getTag())) {
            return;
        }
        HttpMethod method = data.getMethodParams().getMethodName();
        boolean commentListRequested = false;
        if (data.getStatus() == HttpAPIStatus.SUCCESS) {
            switch (method) {
                case GET_TOUR_BY_ID:
                    // Replaced by every tour result, even a null one; updateUI then hides the
                    // actions.
                    mTourDetailInfo = (TourDetailInfo) data.getData();
                    if (isFirstTime) {
                        if (mTourDetailInfo != null) {
                            isFirstTime = false;
                            // The window is built around the schedule that matches the requested
                            // listing id.
                            fillSchedule(mTourDetailInfo.getDepartureSchedules(), findCurrentDay());

                            if (mTourDetailInfo.getLstTourItineraryInfo() != null && mTourDetailInfo.getLstTourItineraryInfo().size() > 0) {
                                mTourItineraryInfos = mTourDetailInfo.getLstTourItineraryInfo();
                            } else {
                                mTourItineraryInfos = new ArrayList<>();
                            }

                            //CALL Get comment API
                            callGetCommentListAPI();
                            commentListRequested = true;
                        }
                    }
                    updateUI();
                    break;
                case GET_COMMENT_LIST:
                    // Set only after a comment is created: the old comment views are removed and
                    // the comment box's bitmaps are recycled before page 1 is shown.
                    if (isResetCommentView) {
                        mLayoutComment.removeAllViews();
                        isResetCommentView = false;

                        customTourCommentBox.recycleBitmaps();
                    }
                    ResponseGetCommentList responseGetCommentList = (ResponseGetCommentList) data.getData();
                    mTotalCommentCount = responseGetCommentList.getTotalCount();
                    mCommentPageSize = responseGetCommentList.getPageSize();
                    DetailCommentAdapter adapter = new DetailCommentAdapter(getActivity(),
                            responseGetCommentList.getItems(), Constant.ParentType.TOUR, true);
                    mLayoutComment.setAdapter(adapter);
                    // The page number advances only while more comments remain, and the view-more
                    // link is shown in the same case.
                    if (!isCommentPageOver()) {
                        mTvCommentViewMore.setVisibility(View.VISIBLE);
                        mCurrentCommentPageNumber++;
                    } else {
                        mTvCommentViewMore.setVisibility(View.GONE);
                    }
                    break;
                case LIKE_UNLIKE_OBJECT:
                    // The like state is flipped locally rather than re-read from the server.
                    mTourDetailInfo.setLiked(!mTourDetailInfo.isLiked());
                    mLikeView.setActivated(mTourDetailInfo.isLiked());
                    break;
                case CREATE_COMMENT:
                    Logger.showLogD("TAG", "Success create comment");
                    //GET comment list again.
                    mCurrentCommentPageNumber = 1;
                    isResetCommentView = true;
                    callGetCommentListAPI();
                    callStatisticAnObject(Constant.ParentType.TOUR.getName(), mTourDetailInfo.getTourId(), TAG);
                    break;
                case GET_COMMENT_BY_ID:
                    // The returned comment is re-rendered into the existing replied view instead
                    // of reloading the whole list.
                    CommentInfo commentInfo = (CommentInfo) data.getData();
                    if (mLayoutComment.getRepliedCommentView() != null) {
                        DetailCommentAdapter.renderCommentUI(mLayoutComment.getRepliedCommentView(), commentInfo, Constant.ParentType.TOUR, true);
                    }
                    break;
                default:
                    break;
            }

        } else {
            // On failure the error description is shown in a dialog; the dialog handling below
            // still runs with the failed method.
            ErrorShowingDialog.showDialog(getFragmentManager(), data.getError().getDescription());
            Logger.showLogD(TAG, "Error====" + data.getError().getError());
        }

        // The full-screen dialog from callGetTourByIdAPI is closed depending on mode. REGISTRATION
        // and VIEW_AND_CREATE_COMMENT close it on any result. VIEW_COMMENT_ONLY keeps it until the
        // comment list arrives when one was requested. The
        // last check closes it in any mode once isGetPhotoDone is set.
        if (mTourDetailMode == TourDetailMode.REGISTRATION || mTourDetailMode == TourDetailMode.VIEW_AND_CREATE_COMMENT) {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismissAllowingStateLoss();
            }
        } else if (mTourDetailMode == TourDetailMode.VIEW_COMMENT_ONLY) {
            // For example, on a first load the comment request is sent, so the dialog stays until
            // the comment list arrives. A later tour load, a null result or a failure requests no
            // comments, so the dialog closes at once.
            if ((method == HttpMethod.GET_COMMENT_LIST || (method == HttpMethod.GET_TOUR_BY_ID && !commentListRequested))
                    && mLoadingDialog != null) {
                mLoadingDialog.dismissAllowingStateLoss();
            }
        }


        if (isGetPhotoDone && mLoadingDialog != null) {
            mLoadingDialog.dismissAllowingStateLoss();
        }
    }

    public void setTourDetailMode(TourDetailMode mTourDetailMode) {
        this.mTourDetailMode = mTourDetailMode;
    }

    public long getTourListingId() {
        return mTourListingId;
    }

    public void setTourListingId(long tourId) {
        this.mTourListingId = tourId;
    }

    public TourInfo getTourInfo() {
        return mTourInfo;
    }

    public void setTourInfo(TourInfo mTourInfo) {
        this.mTourInfo = mTourInfo;
    }

    /**
     * Makes the next onStart refetch the comment being replied to.
     */
    public void setIsRefreshCurrentComment(boolean isRefreshCurrentComment) {
        this.mIsRefreshCurrentComment = isRefreshCurrentComment;
    }

    /**
     * REGISTRATION and VIEW_AND_CREATE_COMMENT show the register button; VIEW_COMMENT_ONLY hides
     * it and holds the loading dialog until comments load.
     */
    public enum TourDetailMode {
        REGISTRATION,
        VIEW_COMMENT_ONLY,
        VIEW_AND_CREATE_COMMENT;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the login started by the register tap with request code 1000. Seats are checked
        // again on the detail held now, and after clearing the shared registration data a
        // no-account login goes to the guest registration screen. Any other login goes to the
        // normal registration screen.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            if (mTourDetailInfo != null) {
                if (mTourDetailInfo.getFreeVacancies() > 0) {
                    TourRegistrationInfo.getInstance().setTourRegistrationInfo(null);
                    if (MainApplication.getMainApplication().isNoAccountUserLogin()) {
                        getStackViewActivity().pushFragments(RegisterNoUserLoginInfoFragment.newInstance(mTourDetailInfo), false);
                    } else {
                        getStackViewActivity().pushFragments(RegisterTourFragment.newInstance(mTourDetailInfo, true), true);
                    }
                } else {
                    getStackViewActivity().pushFragments(SupportFragment.newInstance(true, true), true);
                }
            }
        }
    }

    @Override
    protected void updateCountObjects() {
    }
}
