/*
 * Shows the detail screen for one tip. After a short delay it requests the tip by id and the first
 * page of its comments, then fills in the name, description, category logo, photo slider and
 * counters. It also lets the user like, share, rate and post comments with pictures. Every request
 * goes through the shared HttpDataHelper tagged with TAG, and replies are handled in
 * onDataUpdated, which branches on the HttpMethod and drops replies carrying another tag. Comment
 * paging state is shared between callGetCommentListAPI and the GET_COMMENT_LIST branch, and the
 * tip id for the first requests comes from the TipInfo given to the constructor.
 */
package com.seldafen.idotravel.gui.fragments;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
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
import com.seldafen.idotravel.gui.models.ResponseGetCommentList;
import com.seldafen.idotravel.gui.models.ResponseStatisticObject;
import com.seldafen.idotravel.gui.models.ShareObject;
import com.seldafen.idotravel.gui.models.TipDetail;
import com.seldafen.idotravel.gui.models.TipInfo;
import com.seldafen.idotravel.tools.CommonUtils;
import com.seldafen.idotravel.tools.Logger;
import com.seldafen.idotravel.tools.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The parent class supplies mRootView, mHandler, mLikeView, mShareView and the parallax setup.
 * This class feeds it views through the get...View overrides and answers its like and share
 * actions.
 */
public class TipDetailsFragment extends BaseParallaxFragment implements View.OnClickListener {
    /**
     * Used both as the log tag and as the request tag that onDataUpdated compares, so only replies
     * to this fragment's own requests are handled.
     */
    public static final String TAG = "TipDetailsFragment";

    /**
     * The object given to the constructor, so other holders of the same reference see the counters
     * that updateCountObjects and the like handler write into it.
     */
    private TipInfo mTipListInfo;
    /**
     * Null until GET_TIP_DETAIL succeeds. updateUI hides like and share while it is null, and
     * callLikeOBjectAPI returns early.
     */
    private TipDetail mTipDetail;

    private ImageView ivLogo;

    private CommentExpandableLayout mLayoutComment;
    private RatingBar mRatingBar;
    private TextView mTvRating;
    private TextView mTvCommentViewMore; // Click to view comments

    private DialogFragment mLoadingDialog;

    // layout create comment
    private CustomCommentBox mCommentBox; // layout comment
    /**
     * Holds the next page to request. It starts at 1, goes up by one after a loaded page when more
     * comments remain, and is set back to 1 after a comment is created.
     */
    private int mCurrentCommentPageNumber = 1;
    /**
     * Both mCommentPageSize and mTotalCommentCount are copied from each comment-list reply and
     * stay 0 until the first one arrives.
     */
    private int mCommentPageSize;
    private int mTotalCommentCount;

    /**
     * Set from outside through setIsRefreshCurrentComment. onStart consumes it once and refetches
     * the comment behind the replied comment view.
     */
    private boolean mIsRefreshCurrentComment;

    /**
     * Flag to indicate that the next <code>callGetCommentListAPI</code> request is used to
     * reset all comments view?
     */
    private boolean mIsResetCommentView;

    /**
     * Android recreates fragments through the no-argument constructor, which leaves mTipListInfo
     * unset. The lint suppression covers this argument constructor.
     */
    @SuppressLint("ValidFragment")
    public TipDetailsFragment(TipInfo item) {
        super();
        this.mTipListInfo = item;
    }

    public TipDetailsFragment() {
        super();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and kept, so returning to this fragment reuses it. The
        // lookups and most listeners below run again on every call; the text watcher is added once.
        boolean isNewRootView = mRootView == null;
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_tip_details, container, false);
        }

        // getScrollView reads from mRootView, so this line must run after the inflation above.
        mCommentBox = (CustomCommentBox) this.mRootView.findViewById(R.id.rl_comment_box);
        mCommentBox.setScrollView(getScrollView());

        mLayoutComment = (CommentExpandableLayout) this.mRootView.findViewById(R.id.ll_comment);
        mLayoutComment.setItemVerticalSpacing(ViewUtils.toPixel(getActivity(), 5));

        mTvCommentViewMore = (TextView) this.mRootView.findViewById(R.id.tv_comment_view_more);
        mTvRating = (TextView) this.mRootView.findViewById(R.id.tv_rating);

        // Make "view more" to have underline style
        SpannableString content = new SpannableString(getString(R.string.comment_view_more));
        // The span runs from index 0 to the full length of the string, so the whole label is
        // underlined.
        content.setSpan(new UnderlineSpan(), 0, getString(R.string.comment_view_more).length(), 0);

        mTvCommentViewMore.setText(content);
        mRatingBar = (RatingBar) this.mRootView.findViewById(R.id.ratingLarge);
        ivLogo = (ImageView) this.mRootView.findViewById(R.id.ivLogo);

        // back on click
        this.mRootView.findViewById(R.id.iv_back).setOnClickListener(this);
        mTvCommentViewMore.setOnClickListener(this);

        // The comment box hands back the typed text and the chosen bitmaps, and both go straight
        // into the create-comment request.
        mCommentBox.setOnGetData(new CustomCommentBox.IOnGetData() {
            @Override
            public void onGetData(String text, ArrayList<Bitmap> mListAttachment) {
                callAddCommentAPI(text, mListAttachment);

            }
        });
        // Prevent rating from going below 0.5
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // If the user drags the bar to 0, it is put back to 0.5. The listener then fires
                // again with 0.5, which is not below the limit, so it stops there.
                if (rating < 0.5) {
                    mRatingBar.setRating(0.5f);
                }
            }
        });

        // The EditText lives inside the kept root view. Adding the watcher only on a fresh
        // inflation keeps repeated onCreateView calls from stacking extra watchers on it.
        if (isNewRootView) mCommentBox.getEdtComment().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Input made only of spaces or other whitespace, such as "   ", trims to empty, so
                // the field is emptied.
                if (TextUtils.isEmpty(editable.toString().trim())) {
                    mCommentBox.getEdtComment().getText().clear();
                }
            }
        });


        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // mIsFragmentCreated is inherited and is never reset here. When this callback runs again,
        // for example after coming back from the back stack, the loading steps below are skipped.
        if (mIsFragmentCreated) {
            return;
        }

        mIsFragmentCreated = true;
        // Both requests start under one loading dialog. Every reply with this tag dismisses
        // mLoadingDialog, so the first of the two replies to arrive closes it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());
                callGetTipByIdAPI();
                // The comment area is made visible before the list reply arrives.
                mLayoutComment.setVisibility(View.VISIBLE);
                callGetCommentListAPI();
            }
        }, 500);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is cleared before the call so a later onStart does not fetch the same comment
        // again.
        if (mIsRefreshCurrentComment) {
            mIsRefreshCurrentComment = false;
            callGetCommentById();
        }
    }

    private void callGetCommentListAPI() {
        // The format takes the parent type name, the tip id and the page number, in that order.
        // The page is whichever number the last list reply left in mCurrentCommentPageNumber.
        String url = String.format(HttpURL.URL_GET_COMMENT_LIST, Constant.ParentType.TIP.getName(), mTipListInfo.getTipId(), mCurrentCommentPageNumber);
        Logger.showLogD(TAG, "callGetCommentListAPI " + url);
        HttpDataHelper.getInstance().executeAppFormData(true, url, HttpRequestType.GET, null,
                new HttpMethodParams(HttpMethod.GET_COMMENT_LIST, TAG));
    }

    private void callGetTipByIdAPI() {
        String url = String.format(HttpURL.URL_GET_TIP_DETAIL, mTipListInfo.getTipId());
        Logger.showLogD(TAG, "callGetTipByIdAPI " + url);
        HttpDataHelper.getInstance().executeAppFormData(true, url, HttpRequestType.GET, null,
                new HttpMethodParams(HttpMethod.GET_TIP_DETAIL, TAG));
    }

    private void callLikeOBjectAPI() {
        if (mTipDetail == null) {
            return;
        }

        // Sends the opposite of the current state: a liked tip sends 0 and an unliked one sends 1.
        // The local flag and count change only when the reply succeeds.
        int isLiked = mTipDetail.isLiked() ? 0 : 1;
        String url = String.format(HttpURL.URL_LIKE_UNLIKE_OBJECT, Constant.ParentType.TIP.getName(), mTipDetail.getTipId(), isLiked);
        Logger.showLogD(TAG, "callLikeOBjectAPI " + url);
        HttpDataHelper.getInstance().executeAppFormData(true, url, HttpRequestType.POST, null, new HttpMethodParams(HttpMethod.LIKE_UNLIKE_OBJECT, TAG));
    }

    private void callGetCommentById() {
        // The CommentInfo is read from the view's tag. Nothing is requested if there is no replied
        // comment view or its tag is null.
        if (this.mLayoutComment.getRepliedCommentView() != null) {
            CommentInfo commentInfo = (CommentInfo) this.mLayoutComment.getRepliedCommentView().getTag();
            if (commentInfo != null) {
                String url = String.format(HttpURL.URL_GET_COMMENT_BY_ID, commentInfo.getCommentId());
                Logger.showLogI(TAG, "callGetCommentById " + url);
                HttpDataHelper.getInstance().executeAppFormData(true, url, HttpRequestType.GET, null,
                        new HttpMethodParams(HttpMethod.GET_COMMENT_BY_ID, TAG));
            }
        }
    }

    /**
     * Runs after the tip detail loads. The counters and labels are refreshed first, then the
     * texts, rating, logo and slider. The cover is hidden last, after the parallax animation is
     * set up.
     */
    private void updateUI() {
        if (mTipDetail == null) {
            mLikeView.setVisibility(View.GONE);
            mShareView.setVisibility(View.GONE);
            return;
        }
        setParentId(mTipDetail.getTipId());

        updateCountObjects();

        ((TextView) this.mRootView.findViewById(R.id.tv_event_name)).setText(mTipDetail.getName());
        DocumentView tvBody = (DocumentView) this.mRootView.findViewById(R.id.tv_description);
        if (!TextUtils.isEmpty(mTipDetail.getDescription())) {
            tvBody.setVisibility(View.VISIBLE);
            tvBody.setText(mTipDetail.getDescription());
        } else {
            tvBody.setVisibility(View.GONE);
        }
        // Set default rating
        mRatingBar.setRating(5);
        // The rating bar is reset to 5 whenever the detail loads. That is the value sent with a
        // new comment unless the user changes it.
        mLikeView.setActivated(mTipDetail.isLiked());

        updateLogo();
        // The slider is built only when there is at least one photo URL. The parallax setup and
        // cover hiding run either way.
        if (mTipDetail.getPhotoUrls() != null
                && mTipDetail.getPhotoUrls().size() > 0) {
            setupSliderAdapter(mTipDetail.getPhotoUrls(), ImageSliderAdapter.TYPE.OTHERS);
        }
        setupParallaxAnim();
        hideCoverView();
    }

    /**
     * Compares the numeric tip type with each TipsFragment.TIP_TYPE value in turn. A type matching
     * none of them leaves the logo as the layout defines it.
     */
    private void updateLogo() {
        if (mTipDetail.getTipTypeId() == TipsFragment.TIP_TYPE.TIP_MUASAM.getNumericType()) {
            ivLogo.setBackgroundResource(R.drawable.shape_circle_tip_muasam);
            ivLogo.setImageResource(R.drawable.icon_muasam);
        } else if (mTipDetail.getTipTypeId() == TipsFragment.TIP_TYPE.TIP_VISA_THUTUC.getNumericType()) {
            ivLogo.setBackgroundResource(R.drawable.shape_circle_tip_visa_va_thutuc);
            ivLogo.setImageResource(R.drawable.icon_visa);
        } else if (mTipDetail.getTipTypeId() == TipsFragment.TIP_TYPE.TIP_PHUONGTIENVANCHUYEN.getNumericType()) {
            ivLogo.setBackgroundResource(R.drawable.shape_circle_tip_phuongtienvanchuyen);
            ivLogo.setImageResource(R.drawable.icon_phuongtien);
        } else if (mTipDetail.getTipTypeId() == TipsFragment.TIP_TYPE.TIP_TAPQUANDIAPHUONG.getNumericType()) {
            ivLogo.setBackgroundResource(R.drawable.shape_circle_tip_tapquandiaphuong);
            ivLogo.setImageResource(R.drawable.icon_tapquan);
        } else if (mTipDetail.getTipTypeId() == TipsFragment.TIP_TYPE.TIP_AMTHUCDIAPHUONG.getNumericType()) {
            ivLogo.setBackgroundResource(R.drawable.shape_circle_tip_amthucdiaphuong);
            ivLogo.setImageResource(R.drawable.icon_amthuc);
        } else if (mTipDetail.getTipTypeId() == TipsFragment.TIP_TYPE.TIP_HANHLYVATRANGPHUC.getNumericType()) {
            ivLogo.setBackgroundResource(R.drawable.shape_circle_tip_hanhlyvatrangphuc);
            ivLogo.setImageResource(R.drawable.icon_hanhly);
        } else if (mTipDetail.getTipTypeId() == TipsFragment.TIP_TYPE.TIP_THONGTINLIENLAC.getNumericType()) {
            ivLogo.setBackgroundResource(R.drawable.shape_circle_tip_thongtinlienlac);
            ivLogo.setImageResource(R.drawable.icon_thongtin);
        } else if (mTipDetail.getTipTypeId() == TipsFragment.TIP_TYPE.TIP_KHAC.getNumericType()) {
            ivLogo.setBackgroundResource(R.drawable.shape_circle_tip_muasam);
            ivLogo.setImageResource(R.drawable.icon_khac);
        }

    }


    /**
     * Formats the count with CommonUtils.formatNumberWithK and puts it into the string resource.
     * Bold runs from one character before the last occurrence of the count to the end. For a
     * result like "Likes: 12", the count starts at index 7, so bold covers index 6 to the end.
     */
    private void updateLikeCount() {
        String count = CommonUtils.formatNumberWithK(mTipDetail.getLikeCount());
        String valueVisible = String.format(getString(R.string.event_listing_like_count), count);
        SpannableString content = new SpannableString(valueVisible);
        content.setSpan(new StyleSpan(Typeface.BOLD), valueVisible.lastIndexOf(count) - 1,
                valueVisible.length(), 0);
        ((TextView) this.mRootView.findViewById(R.id.tv_like_count)).setText(content);
    }

    /**
     * Uses the same bolding rule as updateLikeCount with the comment-count resource, so the span
     * start depends on the formatted count appearing in the text.
     */
    private void updateCommentCount() {
        String count = CommonUtils.formatNumberWithK(mTipDetail.getCommentCount());
        String valueVisible = String.format(getString(R.string.event_listing_comment_count), count);
        SpannableString content = new SpannableString(valueVisible);
        content.setSpan(new StyleSpan(Typeface.BOLD), valueVisible.lastIndexOf(count) - 1,
                valueVisible.length(), 0);
        ((TextView) this.mRootView.findViewById(R.id.tv_comment_count)).setText(content);
    }


    /**
     * The label is hidden when the rating value is 0 or below; otherwise it shows one decimal
     * place.
     */
    private void updateRatingCount() {
        mTvRating.setVisibility(mTipDetail.getRatingCount() > 0 ? View.VISIBLE : View.GONE);
        mTvRating.setText(CommonUtils.formatFloatWith1Decimal(mTipDetail.getRatingCount()));
    }

    /**
     * Reads mTipDetail for the parent id, so the tip detail must already be loaded. The rating is
     * sent as the float text of the bar, such as "4.5". Attachments are named "Avatar0", "Avatar1"
     * and so on, in list order.
     */
    private void callAddCommentAPI(String content, ArrayList<Bitmap> listAttachment) {
        mLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());

        Map<String, String> dataParams = new HashMap<>();
        dataParams.put("ParentId", mTipDetail.getTipId() + "");
        dataParams.put("Message", content);
        dataParams.put("Rating", mRatingBar.getRating() + "");
        List<BaseHttpDataHelper.BitmapObj> bitmapObjList = new ArrayList<>();
        for (int i = 0; i < listAttachment.size(); i++) {
            bitmapObjList.add(new BaseHttpDataHelper.BitmapObj(listAttachment.get(i), "Avatar" + i));
        }

        String url = String.format(HttpURL.URL_CREATE_COMMENT, Constant.ParentType.TIP.getName());
        HttpDataHelper.getInstance().executeMultipartBitmapData(url, HttpRequestType.POST, new HttpMethodParams(
                HttpMethod.CREATE_COMMENT, TAG), dataParams, bitmapObjList);
    }


    /**
     * "View more" requests the page already advanced by the previous list reply and shows no
     * loading dialog of its own.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getStackViewActivity().popFragments();
                break;
            case R.id.tv_comment_view_more:
                callGetCommentListAPI();
                break;
        }
    }

    @Override
    protected MapView getMapView() {
        // No map view in this screen
        return null;
    }

    /**
     * Each view provider looks up its view in mRootView, so these only work after onCreateView has
     * inflated it.
     */
    @Override
    protected ObservableScrollView getScrollView() {
        return (ObservableScrollView) this.mRootView.findViewById(R.id.scrollview_parallax);
    }

    @Override
    protected View getHeaderView() {
        return this.mRootView.findViewById(R.id.rl_header_info);
    }


    @Override
    protected View getTopNavigationView() {
        return this.mRootView.findViewById(R.id.rl_top_navigation_bar);
    }

    @Override
    protected SliderLayout getSliderLayout() {
        return (SliderLayout) this.mRootView.findViewById(R.id.sl_images);
    }

    @Override
    protected View getLikeView() {
        return this.mRootView.findViewById(R.id.bt_like);
    }

    @Override
    protected View getShareView() {
        return this.mRootView.findViewById(R.id.iv_share);
    }

    /**
     * Liking requires a logged-in user; otherwise the activity redirects to the landing screen.
     */
    @Override
    protected void handleLikeAction() {
        if (MainApplication.getMainApplication().isLoggedIn()) {
            callLikeOBjectAPI();
        } else {
            getStackViewActivity().redirectToLandingScreen();
        }
    }

    /**
     * Shares the tip's name and description together with its first photo URL, or an empty string
     * when there are no photos. Logged-out users are redirected instead.
     */
    @Override
    protected void handleShareAction() {
        if (MainApplication.getMainApplication().isLoggedIn()) {
            String photoUrl = "";
            if (mTipDetail.getPhotoUrls() != null
                    && mTipDetail.getPhotoUrls().size() > 0) {
                photoUrl = mTipDetail.getPhotoUrls().get(0);
            }
            ShareDialog.show(getChildFragmentManager(),
                    new ShareObject("", mTipDetail.getName(),
                            mTipDetail.getDescription(), photoUrl));
        } else {
            getStackViewActivity().redirectToLandingScreen();
        }
    }

    /**
     * Called from updateUI and after a statistics reply. It copies the three counters from
     * mTipDetail into mTipListInfo, then redraws the rating, like and comment labels.
     */
    @Override
    protected void updateCountObjects() {
        mTipListInfo.setCommentCount(mTipDetail.getCommentCount());
        mTipListInfo.setLikeCount(mTipDetail.getLikeCount());
        mTipListInfo.setRatingCount(mTipDetail.getRatingCount());

        updateRatingCount();
        updateLikeCount();
        updateCommentCount();
    }

    /**
     * Called before the page number advances. With page 2, size 10 and total 25, 20 < 25, so more
     * remain; at page 3, 30 ≥ 25, so paging is over. Before any reply, 1 × 0 ≥ 0 is also true.
     */
    private boolean isCommentPageOver() {
        return mCurrentCommentPageNumber * mCommentPageSize >= mTotalCommentCount;
    }

    @Override
    public void onDataUpdated(HttpDataResult result) {
        if (!TAG.equals(result.getMethodParams().getTag())) {
            return;
        }
        // Whichever request this reply answers, the dialog most recently stored in mLoadingDialog
        // is dismissed.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissAllowingStateLoss();
        }
        HttpMethod method = result.getMethodParams().getMethodName();

        if (result.getStatus() == HttpAPIStatus.SUCCESS) {
            if (method == HttpMethod.GET_TIP_DETAIL) {
                mTipDetail = (TipDetail) result.getData();
                updateUI();
            } else if (method == HttpMethod.GET_COMMENT_LIST) {
                // Set only after a comment is created. The old comment views are removed, and the
                // comment box's bitmaps recycled, before the first page is shown again.
                if (mIsResetCommentView) {
                    mLayoutComment.removeAllViews();
                    mIsResetCommentView = false;

                    // Recycle bitmaps set into comment box
                    mCommentBox.recycleBitmaps();
                }

                ResponseGetCommentList responseObj = (ResponseGetCommentList) result.getData();
                mTotalCommentCount = responseObj.getTotalCount();
                mCommentPageSize = responseObj.getPageSize();
                DetailCommentAdapter adapter = new DetailCommentAdapter(getActivity(), responseObj.getItems(),
                        Constant.ParentType.TIP, true);
                mLayoutComment.setAdapter(adapter);

                // Either hides "view more" or shows it and advances the page for the next request.
                if (isCommentPageOver()) {
                    mTvCommentViewMore.setVisibility(View.GONE);
                } else {
                    mTvCommentViewMore.setVisibility(View.VISIBLE);
                    mCurrentCommentPageNumber++;
                }

            } else if (method == HttpMethod.CREATE_COMMENT) {
                // After a new comment, paging restarts at page 1 with a reset. A statistics
                // request also fetches fresh counters, and the first of these two replies to
                // arrive dismisses the dialog.
                mLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());
                mCurrentCommentPageNumber = 1;
                mIsResetCommentView = true;
                callGetCommentListAPI();
                callStatisticAnObject(Constant.ParentType.TIP.getName(), mTipDetail.getTipId(), TAG);
            } else if (method == HttpMethod.STATISTIC_AN_OBJECT) {
                // The server's counters overwrite all three local values before the labels are
                // redrawn.
                ResponseStatisticObject object = (ResponseStatisticObject) result.getData();
                mTipDetail.setRatingCount(object.getRatingCount());
                mTipDetail.setLikeCount(object.getLikeCount());
                mTipDetail.setCommentCount(object.getCommentCount());
                updateCountObjects();
            } else if (method == HttpMethod.LIKE_UNLIKE_OBJECT) {
                // The flag is flipped and the count adjusted locally rather than refetched. For
                // example, an unliked tip with 10 likes becomes liked with 11.
                mTipDetail.setIsLiked(!mTipDetail.isLiked());
                mLikeView.setActivated(mTipDetail.isLiked());

                if (mTipDetail.isLiked()) {
                    mTipDetail.setLikeCount(mTipDetail.getLikeCount() + 1);
                } else {
                    mTipDetail.setLikeCount(mTipDetail.getLikeCount() - 1);
                }

                mTipListInfo.setLikeCount(mTipDetail.getLikeCount());
                updateLikeCount();
            } else if (method == HttpMethod.GET_COMMENT_BY_ID) {
                // Redraws the replied comment view in place with the fetched comment, provided
                // that view still exists.
                CommentInfo commentInfo = (CommentInfo) result.getData();
                if (this.mLayoutComment.getRepliedCommentView() != null) {
                    DetailCommentAdapter.renderCommentUI(this.mLayoutComment.getRepliedCommentView(),
                            commentInfo, Constant.ParentType.TIP, true);
                }
            }
        } else {
            // On failure, the error description is shown in a dialog and the error value is
            // logged.
            ErrorShowingDialog.showDialog(getFragmentManager(), result.getError().getDescription());
            Logger.showLogD(TAG, "Error====" + result.getError().getError());
        }
    }

    public boolean isRefreshCurrentComment() {
        return mIsRefreshCurrentComment;
    }

    /**
     * Lets other screens ask for the replied comment to be refetched the next time this fragment
     * starts.
     */
    public void setIsRefreshCurrentComment(boolean isRefreshCurrentComment) {
        this.mIsRefreshCurrentComment = isRefreshCurrentComment;
    }
}
