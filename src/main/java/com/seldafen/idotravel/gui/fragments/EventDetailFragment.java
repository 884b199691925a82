/*
 * Shows one event's detail screen: event data, a paged comment list, and actions to post a rated
 * comment with images, like or unlike, and share. After the activity is created, a delayed task
 * requests the event and the first comment page. Every server reply comes back through
 * onDataUpdated, which keeps only replies tagged with TAG and dispatches on the method name. That
 * handler updates the shared state: mEventDetailInfo, the comment paging counters, the reset flag
 * and the loading dialog. Counts received for the event are copied back into the listing object
 * passed to newInstance. That object must be set before the view is created, because every request
 * reads its event id.
 */
package com.seldafen.idotravel.gui.fragments;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bluejamesbond.text.DocumentView;
import com.daimajia.slider.library.SliderLayout;
import com.google.android.gms.maps.MapView;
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
import com.seldafen.idotravel.gui.dialogs.ErrorShowingDialog;
import com.seldafen.idotravel.gui.dialogs.FullscreenLoadingDialog;
import com.seldafen.idotravel.gui.dialogs.ShareDialog;
import com.seldafen.idotravel.gui.fragments.base.BaseParallaxFragment;
import com.seldafen.idotravel.gui.models.CommentInfo;
import com.seldafen.idotravel.gui.models.Event4Reviews;
import com.seldafen.idotravel.gui.models.EventDetailInfo;
import com.seldafen.idotravel.gui.models.ResponseGetCommentList;
import com.seldafen.idotravel.gui.models.ResponseStatisticObject;
import com.seldafen.idotravel.tools.CommonUtils;
import com.seldafen.idotravel.tools.Logger;
import com.seldafen.idotravel.tools.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parallax detail screen that handles its own back and view-more clicks, while the base class
 * routes like and share taps to handleLikeAction and handleShareAction.
 */
public class EventDetailFragment extends BaseParallaxFragment implements View.OnClickListener {

    public static final String TAG = "EventDetailFragment";

    /**
     * Listing-level event passed in at creation; supplies the event id for every request and
     * receives refreshed like, comment and rating counts.
     */
    private Event4Reviews mEventListingInfo;

    private TextView mTvCommentViewMore;
    private CustomCommentBox mCommentBox;
    private CommentExpandableLayout mLayoutComment;

    /**
     * Stays null until a GET_EVENT_BY_ID reply succeeds; liking returns early while it is null,
     * and updateUI hides like and share in that case.
     */
    private EventDetailInfo mEventDetailInfo;

    /**
     * Next comment page to request, starting at 1; it advances only after a page arrives and more
     * remain, and it returns to 1 after a comment is posted.
     */
    private int mCurrentCommentPageNumber = 1;
    /**
     * Both values are taken from each comment list reply and feed isCommentPageOver.
     */
    private int mTotalCommentCount;
    private int mCommentPageSize;
    /**
     * Set from outside through setIsRefreshCurrentComment; onStart clears it and refetches the
     * replied-to comment.
     */
    private boolean mIsRefreshCurrentComment;
    /**
     * Set after a comment is posted, so the next comment list reply clears the old comment views
     * and recycles the comment box bitmaps before showing page 1.
     */
    private boolean mIsResetCommentView;

    private RatingBar mRatingBar;
    /**
     * Holds the most recently shown loading dialog; onDataUpdated dismisses it only for comment
     * list and create comment replies, whether they succeed or fail.
     */
    private DialogFragment mLoadingDialog;

    private TextView mTvRating;

    /**
     * Stores the listing info directly on the new instance rather than in an arguments bundle.
     */
    public static EventDetailFragment newInstance(Event4Reviews eventListingInfo) {
        EventDetailFragment eventDetailFragment = new EventDetailFragment();
        eventDetailFragment.setEventListingInfo(eventListingInfo);
        return eventDetailFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view re-creation, so the layout is inflated only once.
        // Views are still looked up and most listeners re-attached on every call; the text watcher
        // is added once.
        boolean isNewRootView = mRootView == null;
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_event_detail, container, false);
        }

        mCommentBox = (CustomCommentBox) mRootView.findViewById(R.id.rl_comment_box);
        // The comment box is given the parallax scroll view it lives in.
        mCommentBox.setScrollView(getScrollView());

        mLayoutComment = (CommentExpandableLayout) mRootView.findViewById(R.id.ll_comment);
        mLayoutComment.setItemVerticalSpacing(ViewUtils.toPixel(getActivity(), 5));

        mTvCommentViewMore = (TextView) mRootView.findViewById(R.id.tv_comment_view_more);
        mTvRating = (TextView) mRootView.findViewById(R.id.tv_rating);
        SpannableString viewMoreString = new SpannableString(getString(R.string.comment_view_more));
        // The underline covers the whole "view more" text, from index 0 to its length.
        viewMoreString.setSpan(new UnderlineSpan(), 0, getString(R.string.comment_view_more).length(), 0);
        mTvCommentViewMore.setText(viewMoreString);

        mRatingBar = (RatingBar) mRootView.findViewById(R.id.ratingLarge);

        mRootView.findViewById(R.id.iv_back).setOnClickListener(this);
        mTvCommentViewMore.setOnClickListener(this);

        mCommentBox.setOnGetData(new CustomCommentBox.IOnGetData() {
            @Override
            public void onGetData(String comment, ArrayList<Bitmap> avatarList) {
                callAddCommentAPI(comment, avatarList);
            }
        });

        // Keeps the rating at 0.5 or above: a drag to 0 is pushed back to 0.5. The listener fires
        // again with 0.5 and then does nothing, so a posted Rating is never below 0.5.
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (rating < 0.5) {
                    mRatingBar.setRating(0.5F);
                }
            }
        });

        // The EditText lives as long as the retained root view, so the watcher is attached only
        // when the root is first inflated; attaching it on every call would stack duplicate
        // watchers.
        if (isNewRootView) mCommentBox.getEdtComment().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Input made only of whitespace, such as "   ", is cleared at once; any text
                // containing a visible character is left untouched.
                if(s.length() > 0 && TextUtils.isEmpty(s.toString().trim())){
                    s.clear();
                }
            }
        });

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stops the delayed initial loading from running again when the activity is re-created for
        // this same fragment instance.
        if (mIsFragmentCreated) return;
        mIsFragmentCreated = true;

        // After 500 ms the task requests the event with a loading dialog, reveals the comment
        // layout and requests the first comment page.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // get current Event data from server
                callGetEventByIdAPI(true);
                mLayoutComment.setVisibility(View.VISIBLE);
                callGetCommentListAPI();
            }
        }, 500);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refetches the replied-to comment once, then clears the flag so later starts skip it.
        if (mIsRefreshCurrentComment) {
            mIsRefreshCurrentComment = false;
            callGetCommentById();
        }
    }

    private void callGetCommentListAPI() {
        // The URL is filled with the parent type name, the event id and the current page number,
        // so a view-more click requests whichever page the last reply advanced to.
        String url = String.format(HttpURL.URL_GET_COMMENT_LIST, Constant.ParentType.EVENT.getName(),
                mEventListingInfo.getEventId(), mCurrentCommentPageNumber);
        Logger.showLogD(TAG, "callGetCommentListAPI " + url);
        HttpDataHelper.getInstance().executeAppFormData(false, url, HttpRequestType.GET,
                null, new HttpMethodParams(HttpMethod.GET_COMMENT_LIST, TAG));
    }

    /**
     * Only calls that pass true show the fullscreen loading dialog; its reference replaces any
     * earlier one in mLoadingDialog.
     */
    private void callGetEventByIdAPI(boolean showLoading) {
        if(showLoading) {
            mLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());
        }
        String url = String.format(HttpURL.URL_EVENT_GET_BY_ID, mEventListingInfo.getEventId());
        Logger.showLogD(TAG, "callGetEventByIdAPI " + url);
        HttpDataHelper.getInstance().executeAppFormData(true, url, HttpRequestType.GET,
                null, new HttpMethodParams(HttpMethod.GET_EVENT_BY_ID, TAG));
    }

    private void callLikeOBjectAPI() {
        if (mEventDetailInfo == null) {
            return;
        }
        // The value sent is the opposite of the current state: 0 asks to unlike an event that is
        // liked, 1 asks to like it. Local state changes only after the server replies.
        int val = (mEventDetailInfo.isLiked()) ? 0 : 1;
        String url = String.format(HttpURL.URL_LIKE_UNLIKE_OBJECT,
                Constant.ParentType.EVENT.getName(), mEventListingInfo.getEventId(), val);
        Logger.showLogD(TAG, "callLikeOBjectAPI " + url);
        HttpDataHelper.getInstance().executeAppFormData(true, url, HttpRequestType.POST,
                null, new HttpMethodParams(HttpMethod.LIKE_UNLIKE_OBJECT, TAG));
    }

    private void callGetCommentById() {
        // The replied-to comment view carries its CommentInfo as a tag; no request is sent if
        // there is no such view or no tag.
        if (mLayoutComment.getRepliedCommentView() != null) {
            CommentInfo commentInfo = (CommentInfo) mLayoutComment.getRepliedCommentView().getTag();
            if (commentInfo == null) return;
            String url = String.format(HttpURL.URL_GET_COMMENT_BY_ID, commentInfo.getCommentId());
            Logger.showLogI(TAG, "callGetCommentById " + url);
            HttpDataHelper.getInstance().executeAppFormData(true, url,
                    HttpRequestType.GET, null, new HttpMethodParams(HttpMethod.GET_COMMENT_BY_ID, TAG));
        }
    }

    /**
     * Fills the header and body from mEventDetailInfo. It also sets the parent id used by the base
     * class, then refreshes the counts and sets up the image slider and parallax before hiding the
     * cover.
     */
    private void updateUI() {
        if (mEventDetailInfo == null) {
            mLikeView.setVisibility(View.GONE);
            mShareView.setVisibility(View.GONE);
            return;
        }

        setParentId(mEventDetailInfo.getEventId());
        updateCountObjects();

        TextView tvEventName = (TextView) mRootView.findViewById(R.id.tv_event_name);
        tvEventName.setText(mEventDetailInfo.getName());

        DocumentView tvDescription = (DocumentView) mRootView.findViewById(R.id.tv_description);
        if (!TextUtils.isEmpty(mEventDetailInfo.getDescription())) {
            tvDescription.setVisibility(View.VISIBLE);
            tvDescription.setText(mEventDetailInfo.getDescription());
        } else {
            tvDescription.setVisibility(View.GONE);
        }

        // Each time the event loads, the comment rating resets to 5.
        mRatingBar.setRating(5);

        mLikeView.setActivated(mEventDetailInfo.isLiked());
        setupSliderAdapter(mEventDetailInfo.getPhotoUrls(), ImageSliderAdapter.TYPE.OTHERS);
        setupParallaxAnim();

        hideCoverView();
    }

    private void updateRatingCount() {
        // The rating label is shown only when the count is above 0, and the text is formatted by
        // CommonUtils to one decimal place.
        mTvRating.setVisibility(mEventDetailInfo.getRatingCount() > 0 ? View.VISIBLE : View.GONE);
        mTvRating.setText(CommonUtils.formatFloatWith1Decimal(mEventDetailInfo.getRatingCount()));
    }

    private void updateLikeCount() {
        String likeCount = CommonUtils.formatNumberWithK(mEventDetailInfo.getLikeCount());
        String strLikeCount = String.format(getString(R.string.event_listing_like_count), likeCount);
        SpannableString spannableString = new SpannableString(strLikeCount);
        // The bold span starts one character before the last occurrence of the count and runs to
        // the end. For example, if the text were "Likes 12", lastIndexOf("12") is 6, so indices 5
        // to 8 (" 12") become bold.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), strLikeCount.lastIndexOf(likeCount) - 1,
                strLikeCount.length(), 0);
        TextView tvLikeCount = (TextView) mRootView.findViewById(R.id.tv_like_count);
        tvLikeCount.setText(spannableString);
    }

    private void updateCommentCount() {
        String commentCount = CommonUtils.formatNumberWithK(mEventDetailInfo.getCommentCount());
        String strCommentCount = String.format(getString(R.string.event_listing_comment_count), commentCount);
        SpannableString spannableString = new SpannableString(strCommentCount);
        // Same bolding rule as the like count, applied to the formatted comment count.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), strCommentCount.lastIndexOf(commentCount) - 1,
                strCommentCount.length(), 0);

        TextView tvCommentCount = (TextView) mRootView.findViewById(R.id.tv_comment_count);
        tvCommentCount.setText(spannableString);
    }

    /**
     * Sends the comment as a multipart POST. The form fields are ParentId, Message and Rating,
     * with Rating as the float text, e.g. 4.5 becomes "4.5". The images are named Avatar0, Avatar1
     * and so on, in list order.
     */
    private void callAddCommentAPI(String comment, ArrayList<Bitmap> avatars) {
        mLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());
        Map<String, String> params = new HashMap<>();
        params.put("ParentId", mEventListingInfo.getEventId() + "");
        params.put("Message", comment);
        params.put("Rating", mRatingBar.getRating() + "");

        List<BaseHttpDataHelper.BitmapObj> bitmaps = new ArrayList<>();
        for (int i = 0; i < avatars.size(); i++) {
            bitmaps.add(new BaseHttpDataHelper.BitmapObj(avatars.get(i), "Avatar" + i));
        }

        String url = String.format(HttpURL.URL_CREATE_COMMENT, Constant.ParentType.EVENT.getName());
        HttpDataHelper.getInstance().executeMultipartBitmapData(url, HttpRequestType.POST,
                new HttpMethodParams(HttpMethod.CREATE_COMMENT, TAG), params, bitmaps);
    }

    @Override
    public void onClick(View v) {
        // Back pops this fragment off the stack. View more requests the page number that the
        // previous comment list reply already advanced to.
        switch (v.getId()) {
            case R.id.iv_back:
                getStackViewActivity().popFragments();
                break;
            case R.id.tv_comment_view_more:
                callGetCommentListAPI();
                break;
        }
    }

    public Event4Reviews getEventListingInfo() {
        return mEventListingInfo;
    }

    public void setEventListingInfo(Event4Reviews eventListingInfo) {
        this.mEventListingInfo = eventListingInfo;
    }

    @Override
    protected ObservableScrollView getScrollView() {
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
    protected MapView getMapView() {
        // This screen has no map, so the base class receives null.
        return null;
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
        // Liking requires a signed-in user; anyone else is sent to the landing screen.
        if (MainApplication.getMainApplication().isLoggedIn()) {
            callLikeOBjectAPI();
        } else {
            getStackViewActivity().redirectToLandingScreen();
        }
    }

    @Override
    protected void handleShareAction() {
        // Sharing also requires sign-in and passes the loaded event detail to the share dialog.
        if (MainApplication.getMainApplication().isLoggedIn()) {
            ShareDialog.show(getChildFragmentManager(), mEventDetailInfo);
        } else {
            getStackViewActivity().redirectToLandingScreen();
        }
    }

    /**
     * Needs mEventDetailInfo to be non-null. It copies the three counts into the listing object so
     * holders of that object see the new values, then redraws the rating, like and comment labels.
     */
    @Override
    protected void updateCountObjects() {
        mEventListingInfo.setCommentCount(mEventDetailInfo.getCommentCount());
        mEventListingInfo.setLikeCount(mEventDetailInfo.getLikeCount());
        mEventListingInfo.setRatingCount(mEventDetailInfo.getRatingCount());
        updateRatingCount();
        updateLikeCount();
        updateCommentCount();
    }

    /**
     * True once the pages loaded so far cover the total. With page size 10 and total 25: page 2
     * gives 20 < 25, so more remain; page 3 gives 30 >= 25, so paging is over.
     */
    private boolean isCommentPageOver() {
        return (mCurrentCommentPageNumber * mCommentPageSize >= mTotalCommentCount);
    }

    @Override
    public void onDataUpdated(HttpDataResult httpDataResult) {
        // Replies whose tag is not this class's TAG are ignored.
        if (!TAG.equals(httpDataResult.getMethodParams().getTag())) return;
        HttpMethod httpMethod = httpDataResult.getMethodParams().getMethodName();
        if (httpMethod == HttpMethod.GET_COMMENT_LIST || httpMethod == HttpMethod.CREATE_COMMENT) {
            if (mLoadingDialog != null) mLoadingDialog.dismissAllowingStateLoss();
        }

        if (httpDataResult.getStatus() == HttpAPIStatus.SUCCESS) {
            if (httpMethod == HttpMethod.GET_EVENT_BY_ID) {
                mEventDetailInfo = (EventDetailInfo) httpDataResult.getData();
                updateUI();
            } else if (httpMethod == HttpMethod.GET_COMMENT_LIST) {
                // When a reset is pending, the old comment views are removed and the comment box
                // bitmaps recycled before the new page is shown, and the flag is cleared so later
                // pages are not wiped.
                if (mIsResetCommentView) {
                    mLayoutComment.removeAllViews();
                    mIsResetCommentView = false;
                    mCommentBox.recycleBitmaps();
                }
                ResponseGetCommentList responseGetCommentList = (ResponseGetCommentList) httpDataResult.getData();
                mTotalCommentCount = responseGetCommentList.getTotalCount();
                mCommentPageSize = responseGetCommentList.getPageSize();
                DetailCommentAdapter blogListingAdapter = new DetailCommentAdapter(getActivity(),
                        responseGetCommentList.getItems(), Constant.ParentType.EVENT, true);
                mLayoutComment.setAdapter(blogListingAdapter);
                // If more pages remain, view more is shown and the page number is advanced for the
                // next request; otherwise view more is hidden and the number stays.
                if (isCommentPageOver()) {
                    mTvCommentViewMore.setVisibility(View.GONE);
                } else {
                    mTvCommentViewMore.setVisibility(View.VISIBLE);
                    mCurrentCommentPageNumber++;
                }
            } else if (httpMethod == HttpMethod.CREATE_COMMENT) {

                // After a successful post, a new loading dialog is shown for the comment list
                // reply to dismiss. The list restarts at page 1 with a pending reset, and a
                // statistics request fetches fresh counts.
                mLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());
                mCurrentCommentPageNumber = 1;
                mIsResetCommentView = true;
                callGetCommentListAPI();
                callStatisticAnObject(Constant.ParentType.EVENT.getName(), mEventDetailInfo.getEventId(), TAG);

            } else if (httpMethod == HttpMethod.LIKE_UNLIKE_OBJECT) {
                // reverse value for mIsLiked
                mEventDetailInfo.setIsLiked(!mEventDetailInfo.isLiked());
                // After the flip, the like count moves by one in the new direction. The button
                // state, the listing copy of the count and the label are then updated to match.
                if (mEventDetailInfo.isLiked())
                    mEventDetailInfo.setLikeCount(mEventDetailInfo.getLikeCount() + 1);
                else mEventDetailInfo.setLikeCount(mEventDetailInfo.getLikeCount() - 1);
                mLikeView.setActivated(mEventDetailInfo.isLiked());
                mEventListingInfo.setLikeCount(mEventDetailInfo.getLikeCount());
                updateLikeCount();
            } else if (httpMethod == HttpMethod.GET_COMMENT_BY_ID) {
                // The replied-to comment is redrawn in place with the fresh data, provided its
                // view still exists.
                CommentInfo commentInfo = (CommentInfo) httpDataResult.getData();
                if (mLayoutComment.getRepliedCommentView() != null) {
                    DetailCommentAdapter.renderCommentUI(mLayoutComment.getRepliedCommentView(), commentInfo,
                            Constant.ParentType.EVENT, true);
                }
            } else if (httpMethod == HttpMethod.STATISTIC_AN_OBJECT) {
                // Fresh rating, like and comment counts from the statistics reply overwrite the
                // detail copy and are then pushed to the labels and the listing object.
                ResponseStatisticObject statisticObjectInfo = (ResponseStatisticObject) httpDataResult.getData();
                mEventDetailInfo.setRatingCount(statisticObjectInfo.getRatingCount());
                mEventDetailInfo.setLikeCount(statisticObjectInfo.getLikeCount());
                mEventDetailInfo.setCommentCount(statisticObjectInfo.getCommentCount());
                updateCountObjects();
            }
        } else {
            // Any failed reply, for any method, shows the server's error description in a dialog
            // and logs the raw error.
            ErrorShowingDialog.showDialog(getFragmentManager(), httpDataResult.getError().getDescription());
            Logger.showLogD(TAG, "Error====" + httpDataResult.getError().getError());
        }
    }

    public boolean isRefreshCurrentComment() {
        return mIsRefreshCurrentComment;
    }

    /**
     * Setting true makes the next onStart refetch the replied-to comment.
     */
    public void setIsRefreshCurrentComment(boolean isRefreshCurrentFeedback) {
        this.mIsRefreshCurrentComment = isRefreshCurrentFeedback;
    }
}
