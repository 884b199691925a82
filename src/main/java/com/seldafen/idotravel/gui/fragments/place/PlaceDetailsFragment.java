/*
 * Shows the details screen for one attraction in a parallax scrolling layout, with a header, photo
 * slider, rating and counts, description, weather, a paged comment list and a comment box that can
 * attach photos. The attraction id comes from setPlaceListingInfo or from saved state. After the
 * enter animation ends, the attraction info and the first comment page are requested. Every
 * request goes through the shared HttpDataHelper tagged with this class's TAG, and the replies
 * arrive in onDataUpdated, which switches on the method name to update mAttractionDetail, the
 * counters, the like state or the comment list. Liking, sharing and the directions button work on
 * the loaded mAttractionDetail, and the counts loaded here are copied back into the listing item
 * the screen was opened from.
 */
package com.seldafen.idotravel.gui.fragments.place;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bluejamesbond.text.DocumentView;
import com.daimajia.slider.library.SliderLayout;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.seldafen.android_libs.wigets.FontableTextView;
import com.seldafen.idotravel.R;
import com.seldafen.idotravel.data.BaseHttpDataHelper;
import com.seldafen.idotravel.data.HttpDataHelper;
import com.seldafen.idotravel.data.HttpRequestType;
import com.seldafen.idotravel.data.HttpURL;
import com.seldafen.idotravel.data.models.HttpAPIStatus;
import com.seldafen.idotravel.data.models.HttpDataResult;
import com.seldafen.idotravel.data.models.HttpMethod;
import com.seldafen.idotravel.data.models.HttpMethodParams;
import com.seldafen.idotravel.gui.activities.Constant;
import com.seldafen.idotravel.gui.activities.MainApplication;
import com.seldafen.idotravel.gui.adapter.DetailCommentAdapter;
import com.seldafen.idotravel.gui.adapter.ImageSliderAdapter;
import com.seldafen.idotravel.gui.components.CommentExpandableLayout;
import com.seldafen.idotravel.gui.components.CustomCommentBox;
import com.seldafen.idotravel.gui.components.ObservableScrollView;
import com.seldafen.idotravel.gui.components.WeatherLayout;
import com.seldafen.idotravel.gui.dialogs.ConfirmationDialog;
import com.seldafen.idotravel.gui.dialogs.ErrorShowingDialog;
import com.seldafen.idotravel.gui.dialogs.OnButtonDialogClickListener;
import com.seldafen.idotravel.gui.dialogs.ShareDialog;
import com.seldafen.idotravel.gui.fragments.base.BaseParallaxFragment;
import com.seldafen.idotravel.gui.models.AttractionDetail;
import com.seldafen.idotravel.gui.models.CommentInfo;
import com.seldafen.idotravel.gui.models.GeoInfo;
import com.seldafen.idotravel.gui.models.PlaceForReview;
import com.seldafen.idotravel.gui.models.ResponseGetCommentList;
import com.seldafen.idotravel.gui.models.ResponseStatisticObject;
import com.seldafen.idotravel.tools.CommonUtils;
import com.seldafen.idotravel.tools.Logger;
import com.seldafen.idotravel.tools.SavedStore;
import com.seldafen.idotravel.tools.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the back button, the directions row and the view-more link,
 * which are wired up in initObjects.
 */
public class PlaceDetailsFragment extends BaseParallaxFragment implements View.OnClickListener {
    public static final String TAG = PlaceDetailsFragment.class.getSimpleName();

    private ImageView ivLogo;
    private RatingBar ratingLarge;
    private FontableTextView tvPlaceName, tvBinhLuan, tvRated, tvLuotXem;
    private DocumentView textContent;
    private CustomCommentBox customCommentBox;
    private WeatherLayout mWeatherLayout;
    private CommentExpandableLayout mLayoutComment;
    private TextView mTvCommentViewMore;
    private AttractionDetail mAttractionDetail;

    /**
     * Set after a comment is added, so that the next GET_COMMENT_LIST reply clears the shown
     * comments and the comment box bitmaps before it shows page 1. It is cleared again once that
     * has happened.
     */
    private boolean isResetCommentView;
    /**
     * The page to request next, starting at 1. It advances only after a reply that leaves more
     * comments, and it goes back to 1 after a comment is added.
     */
    private int mCurrentCommentPageNumber = 1;
    /**
     * Total and page size from the latest comment list reply. isCommentPageOver compares them with
     * the page number.
     */
    private int mTotalCommentCount;
    private int mCommentPageSize;
    /**
     * Set from outside through setIsRefreshCurrentComment, and used up once in onStart to reload
     * the comment that was being replied to.
     */
    private boolean mIsRefreshCurrentComment;
    /**
     * The listing item this screen was opened from; counts loaded here are written back into it.
     * It is not saved, so it is null after the system recreates the fragment.
     */
    private PlaceForReview mPlaceListingInfo;

    @Override
    protected MapView getMapView() {
        // No map view is handed to the parallax base for this screen.
        return null;
    }

    /**
     * Stays 1 until setPlaceListingInfo or the saved state sets it. The attraction info request,
     * the comment list request and new comments all use it.
     */
    private long mAttractionId = 1;

    private static final String STATE_ATTRACTION_ID = "state_attraction_id";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring the id lets a recreated fragment, which gets no listing item, still load the
        // same attraction.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ATTRACTION_ID)) {
            mAttractionId = savedInstanceState.getLong(STATE_ATTRACTION_ID);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(STATE_ATTRACTION_ID, mAttractionId);
    }

    public static PlaceDetailsFragment newInstance(PlaceForReview placeListingInfo) {
        // The listing item is set on the instance, not in arguments, so only the id taken from it
        // survives recreation, through onSaveInstanceState.
        PlaceDetailsFragment f = new PlaceDetailsFragment();
        f.setPlaceListingInfo(placeListingInfo);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is inflated once and kept, so its views and their contents survive when
        // the fragment view is recreated. initObjects still runs on every call; the text watcher
        // is added once.
        boolean isNewRootView = mRootView == null;
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_place_details, container, false);
        }
        initObjects(isNewRootView);
        return mRootView;
    }

    @Override
    protected void doOnAnimationEnd() {
        super.doOnAnimationEnd();
        // Makes the first loads run once per fragment instance, even if the enter animation ends
        // again after the view is rebuilt.
        if (mIsFragmentCreated) {
            return;
        }
        mIsFragmentCreated = true;

        // The info request shows the loading dialog and the comment list request does not. The
        // first reply tagged with TAG closes the dialog in onDataUpdated.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callApiGetInfo(true);
                callGetCommentListAPI();
            }
        }, 50L);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Need to call get comment by id when it is replying
        if (mIsRefreshCurrentComment) {
            // Cleared before the call, so the refresh runs once per request and not on every later
            // start.
            mIsRefreshCurrentComment = false;
            callGetCommentById();
        }
    }

    private void initObjects(boolean isNewRootView) {
        ivLogo = (ImageView) mRootView.findViewById(R.id.ivLogo);
        tvBinhLuan = (FontableTextView) mRootView.findViewById(R.id.tvBinhLuan);
        tvLuotXem = (FontableTextView) mRootView.findViewById(R.id.tvLuotXem);
        tvRated = (FontableTextView) mRootView.findViewById(R.id.tvRated);
        tvPlaceName = (FontableTextView) mRootView.findViewById(R.id.tvPlaceName);
        textContent = (DocumentView) mRootView.findViewById(R.id.textContent);
        ratingLarge = (RatingBar) mRootView.findViewById(R.id.ratingLarge);
        customCommentBox = (CustomCommentBox) mRootView.findViewById(R.id.customCommentBox);
        // getScrollView looks the view up in mRootView, so this needs the root inflated first,
        // which onCreateView ensures.
        customCommentBox.setScrollView(getScrollView());
        mWeatherLayout = (WeatherLayout) mRootView.findViewById(R.id.weatherLayout);
        mTvCommentViewMore = (TextView) mRootView.findViewById(R.id.tv_comment_view_more);
        // Underlines the whole view-more label; the span ends at the length of the same string
        // resource.
        SpannableString content = new SpannableString(getString(R.string.comment_view_more));
        content.setSpan(new UnderlineSpan(), 0, getString(R.string.comment_view_more).length(), 0);
        mTvCommentViewMore.setText(content);
        mLayoutComment = (CommentExpandableLayout) mRootView.findViewById(R.id.ll_comment);
        mLayoutComment.setItemVerticalSpacing(ViewUtils.toPixel(getActivity(), 5));

        // On submit the box hands back its text and the picked photos. The rating bar's current
        // value is read later, in callApiAddComment.
        customCommentBox.setOnGetData(new CustomCommentBox.IOnGetData() {
            @Override
            public void onGetData(String content, ArrayList<Bitmap> photos) {
                String strComment = content;
                callApiAddComment(strComment, photos);
            }
        });

        // Added only for a fresh root view, so a rebuilt fragment view does not add a second
        // watcher to the same EditText.
        if (isNewRootView) customCommentBox.getEdtComment().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text made only of whitespace is cleared, so the box never keeps blanks alone.
                // callApiAddComment still trims what it sends.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    customCommentBox.getEdtComment().getText().clear();
                }

            }
        });


        mRootView.findViewById(R.id.ivBack).setOnClickListener(this);
        mRootView.findViewById(R.id.llHuongDanDuongDi).setOnClickListener(this);
        mTvCommentViewMore.setOnClickListener(this);
        ratingLarge.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Keeps the rating at 0.5 or more. Dragging to 0 calls setRating(0.5f), which
                // fires this listener again with 0.5; that fails the check, so it stops there.
                if (rating < 0.5) {
                    ratingLarge.setRating(0.5f);
                }
            }
        });

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                getStackViewActivity().popFragments();
                break;
            case R.id.llHuongDanDuongDi:
                // The settings prompt appears only when there is no saved location and location
                // services are off.
                if (SavedStore.getCurrentLocation() == null && !CommonUtils.isLocationEnabled(getActivity())) {
                    ConfirmationDialog confirmationDialog = new ConfirmationDialog(getActivity(), new OnButtonDialogClickListener() {
                        @Override
                        public void onNegativeButtonClicked(View view, Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onPositiveButtonClicked(View view, Dialog dialog) {
                            dialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    });
                    confirmationDialog.setMessage(getString(R.string.place_detail_enabled_location));
                    confirmationDialog.show();
                }
                // This check does not depend on the prompt above. Directions open whenever a saved
                // location and the attraction's coordinates both exist, and without a saved
                // location nothing opens, even if location services are on.
                if (mAttractionDetail != null &&
                        mAttractionDetail.getGeog() != null &&
                        SavedStore.getCurrentLocation() != null) {
                    // The saved location is read as a GeoInfo and is the start of the route; the
                    // attraction's coordinates are its end.
                    LatLng startPoint = new LatLng(((GeoInfo) SavedStore.getCurrentLocation()).getLat(),
                            ((GeoInfo) SavedStore.getCurrentLocation()).getLng());
                    LatLng endPoint = new LatLng(mAttractionDetail.getGeog().getLat(),
                            mAttractionDetail.getGeog().getLng());
                    CommonUtils.openGoogleMapWithDirection(getActivity(), startPoint, endPoint);
                }
                break;
            case R.id.tv_comment_view_more:
                // Requests the page held in mCurrentCommentPageNumber, which the previous list
                // reply already advanced.
                callGetCommentListAPI();
                break;
            default:
                break;
        }
    }

    private void updateUI() {
        // Runs after an info reply replaces mAttractionDetail. A null detail takes the else branch
        // below.
        if (mAttractionDetail != null) {
            setParentId(mAttractionDetail.getAttractionId());
            mLikeView.setActivated(mAttractionDetail.isLiked());
            // updateCountObjects dereferences mAttractionDetail without a check, so it is called
            // only in this non-null branch or after a statistics reply.
            updateCountObjects();
            mWeatherLayout.setGeoInfo(mAttractionDetail.getGeog());
            textContent.setText(mAttractionDetail.getDescription());
            tvPlaceName.setText(mAttractionDetail.getName());
            // The line count is known only after layout, so the check is posted to the view's
            // queue. If the name wraps onto more lines, the weather layout moves to the top,
            // centered, with a top margin.
            tvPlaceName.post(new Runnable() {
                @Override
                public void run() {
                    int lineCount = tvPlaceName.getLineCount();
                    Log.i(TAG, "lineCount: " + lineCount);
                    if (lineCount > 1) {
                        RelativeLayout.LayoutParams params =
                                new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        params.topMargin = getResources().getDimensionPixelSize(R.dimen.place_detail_weather_margin_top);
                        mWeatherLayout.setLayoutParams(params);
                    }
                }
            });
            // Type ids 1, 2 and 4 each pick their own icon and circle background. Any other id,
            // including 3, gets the last pair.
            if (mAttractionDetail.getAttractionTypeId().shortValue() == 1) {
                ivLogo.setImageResource(R.drawable.icon_ticket);
                ivLogo.setBackgroundResource(R.drawable.shape_circle_tour_itinerary_plane);
            } else if (mAttractionDetail.getAttractionTypeId().shortValue() == 2) {
                ivLogo.setImageResource(R.drawable.shape_copy);
                ivLogo.setBackgroundResource(R.drawable.shape_circle_tour_itinerary_hotel);
            } else if (mAttractionDetail.getAttractionTypeId().shortValue() == 4) {
                // entry
                ivLogo.setImageResource(R.drawable.shape_copy);
                ivLogo.setBackgroundResource(R.drawable.shape_circle_tour_itinerary_place);
            } else {
                ivLogo.setImageResource(R.drawable.shape_copy_2);
                ivLogo.setBackgroundResource(R.drawable.shape_circle_tour_itinerary_restaurant);
            }
            // Runs after the chain above, so for ids 1 to 4 its image replaces the one just set.
            // For id 1 it also replaces the background. For ids 2 to 4 the chain's background
            // stays and the padding is removed.
            switch (mAttractionDetail.getAttractionTypeId()) {
                case 1:
                    ivLogo.setBackgroundResource(R.drawable.shape_circle_plane);
                    ivLogo.setImageResource(R.drawable.icon_tour_itinerary_plane);
                    break;
                case 2:
                    ivLogo.setPadding(0, 0, 0, 0);
                    ivLogo.setImageResource(R.drawable.ic_place_list_hotel);
                    break;
                case 3:
                    ivLogo.setPadding(0, 0, 0, 0);
                    ivLogo.setImageResource(R.drawable.ic_place_list_restaurant);
                    break;
                case 4:
                    ivLogo.setPadding(0, 0, 0, 0);
                    ivLogo.setImageResource(R.drawable.ic_place_list_attraction);
                    break;
                default:
                    break;
            }
            setupSliderAdapter(mAttractionDetail.getPhotoUrls(), ImageSliderAdapter.TYPE.ATTRACTION_DETAILS);
        } else {
            // With no detail loaded there is nothing to like or share, so both actions are hidden.
            mLikeView.setVisibility(View.GONE);
            mShareView.setVisibility(View.GONE);
        }
        // Runs whether or not a detail was loaded, so the cover is removed in both cases.
        setupParallaxAnim();
        hideCoverView();
    }

    @Override
    protected ObservableScrollView getScrollView() {
        // Each of these getters looks its view up again on every call, and all of them need
        // mRootView to be inflated.
        return (ObservableScrollView) mRootView.findViewById(R.id.scrollview_parallax);
    }

    @Override
    protected View getHeaderView() {
        return mRootView.findViewById(R.id.rl_header_info);
    }

    @Override
    protected View getTopNavigationView() {
        return mRootView.findViewById(R.id.rl_top_navigation_bar);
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
        return mRootView.findViewById(R.id.ivShare);
    }


    @Override
    protected void handleLikeAction() {
        // Users who are not logged in go to the landing screen instead of liking. The share action
        // below follows the same rule.
        if (MainApplication.getMainApplication().isLoggedIn()) {
            callLikeOBjectAPI();
        } else {
            getStackViewActivity().redirectToLandingScreen();
        }
    }

    @Override
    protected void handleShareAction() {
        if (MainApplication.getMainApplication().isLoggedIn()) {
            ShareDialog.show(getChildFragmentManager(), mAttractionDetail);
        } else {
            getStackViewActivity().redirectToLandingScreen();
        }
    }

    @Override
    protected void updateCountObjects() {
        // mPlaceListingInfo is assigned only through setPlaceListingInfo, which already
        // dereferences it. It is null when the system has recreated the fragment.
        if (mPlaceListingInfo != null) {
            // The listing item gets the fetched view count plus one: for example, 41 from the
            // server is stored as 42, while the text below shows 41.
            mPlaceListingInfo.setRatingCount(mAttractionDetail.getRatingCount());
            mPlaceListingInfo.setCommentCount(mAttractionDetail.getCommentCount());
            mPlaceListingInfo.setViewCount(mAttractionDetail.getViewCount()+1);
        }
        String luotXem = CommonUtils.formatNumberWithK(mAttractionDetail.getViewCount());
        String luotBinhLuan = CommonUtils.formatNumberWithK(mAttractionDetail.getCommentCount());
        tvBinhLuan.setText(mResources.getString(R.string.place_details_binh_luan) + " " + luotBinhLuan);
        tvLuotXem.setText(mResources.getString(R.string.place_details_luot_xem) + " " + luotXem);
        // The rating text is hidden when there are no comments, but it is still set, so it is up
        // to date once a comment arrives.
        if (mAttractionDetail.getCommentCount() == 0) {
            tvRated.setVisibility(View.GONE);
        } else {
            tvRated.setVisibility(View.VISIBLE);
        }
        tvRated.setText(CommonUtils.formatFloatWith1Decimal(mAttractionDetail.getRatingCount()));
    }

    /**
     * Call Api
     */
    private void callLikeOBjectAPI() {
        // Liking needs a loaded detail for its id and current state. Before the info reply
        // arrives, the tap does nothing.
        if (mAttractionDetail == null) {
            return;
        }
        // The flag sent is the wanted new state: a liked attraction sends 0 and an unliked one
        // sends 1. The reply body is not read; on success onDataUpdated just flips the local flag.
        int isLiked = mAttractionDetail.isLiked() ? 0 : 1;
        String url = String.format(
                HttpURL.URL_LIKE_UNLIKE_OBJECT,
                Constant.ParentType.ATTRACTION.getName(),
                mAttractionDetail.getAttractionId(),
                isLiked);
        Logger.showLogD(TAG, "callLikeOBjectAPI " + url);
        HttpDataHelper.getInstance().executeAppFormData(true, url,
                HttpRequestType.POST,
                null,
                new HttpMethodParams(HttpMethod.LIKE_UNLIKE_OBJECT, TAG));
    }

    /**
     * Call Api get comment by id
     */
    private void callGetCommentById() {
        // Get comment by id
        if (mLayoutComment.getRepliedCommentView() != null) {
            // The replied comment view carries its CommentInfo as its tag. Its id picks the
            // comment to reload, and the reply is drawn back into this same view.
            CommentInfo commentInfo = (CommentInfo) mLayoutComment.getRepliedCommentView().getTag();
            if (commentInfo != null) {
                String url = String.format(
                        HttpURL.URL_GET_COMMENT_BY_ID,
                        commentInfo.getCommentId());
                Logger.showLogI(TAG, "callGetCommentById " + url);
                HttpDataHelper.getInstance().executeAppFormData(true, url,
                        HttpRequestType.GET,
                        null,
                        new HttpMethodParams(HttpMethod.GET_COMMENT_BY_ID, TAG));
            }
        }
    }

    private void callGetCommentListAPI() {
        // Uses mAttractionId rather than the loaded detail, so it can run before the info reply
        // arrives.
        String url = String.format(
                HttpURL.URL_GET_COMMENT_LIST,
                Constant.ParentType.ATTRACTION.getName(),
                mAttractionId,
                mCurrentCommentPageNumber);
        HttpDataHelper.getInstance().executeAppFormData(true, url,
                HttpRequestType.GET,
                null,
                new HttpMethodParams(HttpMethod.GET_COMMENT_LIST, TAG));
    }

    private void callApiGetInfo(boolean isShowLoading) {
        // Only the first load passes true. The dialog closes when any reply tagged with TAG comes
        // back.
        if (isShowLoading) {
            getStackViewActivity().showLoadingDialog();
        }
        String url = String.format(HttpURL.URL_Attraction_BY_ID, mAttractionId);
        HttpDataHelper.getInstance().executeAppFormData(true, url,
                HttpRequestType.GET,
                null,
                new HttpMethodParams(HttpMethod.Get_Attraction_By_Id, TAG));
    }

    private void callApiAddComment(String comment, ArrayList<Bitmap> images) {
        getStackViewActivity().showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        // Values are sent as form strings. The rating float prints with a decimal, so 4.5f becomes
        // "4.5" and 3f becomes "3.0".
        params.put("ParentId", "" + mAttractionId);
        params.put("Message", comment.trim());
        params.put("Rating", "" + ratingLarge.getRating());

        List<BaseHttpDataHelper.BitmapObj> listBitmap = new ArrayList<>();
        // Each photo's field name is Avatar plus its index (Avatar0, Avatar1 and so on), in the
        // order the box returned the photos. An empty list sends only the text fields.
        for (int i = 0; i < images.size(); i++) {
            listBitmap.add(new BaseHttpDataHelper.BitmapObj(images.get(i), "Avatar" + i));
        }
        HttpDataHelper.getInstance().executeMultipartBitmapData(HttpURL.URL_Attraction_Add_Comment,
                HttpRequestType.POST,
                new HttpMethodParams(HttpMethod.Attraction_Add_Comment, TAG),
                params,
                listBitmap);
    }

    @Override
    public void onDataUpdated(HttpDataResult result) {
        super.onDataUpdated(result);
        // Replies with another tag are dropped here, after the base class has handled them,
        // because the helper is shared.
        if (!TAG.equals(result.getMethodParams().getTag())) {
            return;
        }
        Logger.showLogD("TAG", "PlaceDetailsFragment OnDataUpdate");
        // Closed for every reply tagged with TAG, success or error, before the reply is handled.
        getStackViewActivity().dismissLoadingDialog();
        if (result.getStatus() == HttpAPIStatus.SUCCESS) {
            switch (result.getMethodParams().getMethodName()) {

                case Get_Attraction_By_Id:
                    mAttractionDetail = (AttractionDetail) result.getData();
                    updateUI();
                    break;
                case Get_Attraction_Rating:
                    // Replaces the whole detail with the rating reply. Unlike updateCountObjects,
                    // this writes the raw rating and comment count and leaves the view counts
                    // alone.
                    mAttractionDetail = (AttractionDetail) result.getData();
                    if (mAttractionDetail.getCommentCount() == 0) {
                        tvRated.setVisibility(View.GONE);
                    } else {
                        tvRated.setVisibility(View.VISIBLE);
                    }
                    tvRated.setText("" + mAttractionDetail.getRatingCount());
                    tvBinhLuan.setText(mResources.getString(R.string.place_details_binh_luan) + " " + mAttractionDetail.getCommentCount());
                    if (mPlaceListingInfo != null) {
                        mPlaceListingInfo.setRatingCount(mAttractionDetail.getRatingCount());
                        mPlaceListingInfo.setCommentCount(mAttractionDetail.getCommentCount());
                    }
                    break;
                case Attraction_Add_Comment:
                    Logger.showLogD("TAG", result.getData().toString());
                    // Reopens the dialog because two follow-up requests start here; whichever
                    // answers first closes it.
                    getStackViewActivity().showLoadingDialog();
                    // Going back to page 1 with the reset flag set makes the next list reply
                    // replace the shown comments.
                    mCurrentCommentPageNumber = 1;
                    isResetCommentView = true;
                    callGetCommentListAPI();
                    // Refreshes the counts after the new comment; the reply is handled in
                    // STATISTIC_AN_OBJECT.
                    callStatisticAnObject(Constant.ParentType.ATTRACTION.getName(), mAttractionDetail.getAttractionId(), TAG);
                    break;
                case STATISTIC_AN_OBJECT:
                    ResponseStatisticObject obj = (ResponseStatisticObject) result.getData();
                    // Copies the three counts into the loaded detail, then updateCountObjects
                    // redraws them and writes them into the listing item.
                    mAttractionDetail.setRatingCount(obj.getRatingCount());
                    mAttractionDetail.setCommentCount(obj.getCommentCount());
                    mAttractionDetail.setViewCount(obj.getViewCount());
                    updateCountObjects();
                    break;
                case GET_COMMENT_LIST:
                    // Only the first list reply after a comment is added clears the list and
                    // recycles the comment box photos. Clearing the flag makes later page replies
                    // skip this.
                    if (isResetCommentView) {
                        mLayoutComment.removeAllViews();
                        isResetCommentView = false;
                        customCommentBox.recycleBitmaps();
                    }
                    ResponseGetCommentList mCommentList = (ResponseGetCommentList) result.getData();
                    mTotalCommentCount = mCommentList.getTotalCount();
                    mCommentPageSize = mCommentList.getPageSize();
                    DetailCommentAdapter adapter = new DetailCommentAdapter(getActivity(), mCommentList.getItems(), Constant.ParentType.ATTRACTION, true);
                    mLayoutComment.setAdapter(adapter);
                    if (isCommentPageOver()) {
                        mTvCommentViewMore.setVisibility(View.GONE);
                    } else {
                        mTvCommentViewMore.setVisibility(View.VISIBLE);
                        mCurrentCommentPageNumber++;
                    }
                    break;
                case GET_COMMENT_BY_ID:
                    CommentInfo commentInfo = (CommentInfo) result.getData();
                    // The replied view is checked again because it may be gone by the time the
                    // reply arrives.
                    if (mLayoutComment.getRepliedCommentView() != null) {
                        DetailCommentAdapter.renderCommentUI(mLayoutComment.getRepliedCommentView(), commentInfo, Constant.ParentType.ATTRACTION, true);
                    }
                    break;

                case LIKE_UNLIKE_OBJECT:
                    // Flips the local state instead of reading the reply, matching the 0 or 1 flag
                    // sent in callLikeOBjectAPI.
                    mAttractionDetail.setIsLiked(!mAttractionDetail.isLiked());
                    mLikeView.setActivated(mAttractionDetail.isLiked());
                    break;
            }
        } else {
            // Any failed request tagged with TAG, including the first info load, shows the error
            // description in a dialog.
            ErrorShowingDialog.showDialog(getFragmentManager(), result.getError().getDescription());
        }
    }

    private boolean isCommentPageOver() {
        // At this point the page number still holds the page just loaded. With a page size of 10
        // and 25 comments: after page 1, 10 < 25, so the link shows and the number becomes 2;
        // after page 2, 20 < 25 and it becomes 3; after page 3, 30 >= 25 and the link hides. A
        // total of 0 always counts as over.
        if (mCurrentCommentPageNumber * mCommentPageSize >= mTotalCommentCount) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only sets the flag. The replied comment is reloaded at the next onStart.
     */
    public void setIsRefreshCurrentComment(boolean isRefreshCurrentComment) {
        this.mIsRefreshCurrentComment = isRefreshCurrentComment;
    }

    /**
     * Dereferences its argument, so it must not be null. It also sets the id that every request
     * uses, so call it before the fragment starts loading.
     */
    public void setPlaceListingInfo(PlaceForReview placeListingInfo) {
        mPlaceListingInfo = placeListingInfo;
        mAttractionId = placeListingInfo.getAttractionId();
    }
}
