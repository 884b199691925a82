/*
 * Shows one parent comment above a paged list of its replies and, when reply mode is set, a
 * comment box that posts a new reply. The host passes in the parent comment, the reply flag and
 * the parent type through the setters before onActivityCreated runs. That method renders the
 * parent with initParentComment and requests the first page. Each later page is requested when the
 * scroll view reports the end of a scroll, and every response arrives in onDataUpdated, matched by
 * this class's TAG. mCurrentPageNumber, mIsLoadingSubComments and the footer spinner are kept in
 * step across request, success, failure and view destruction.
 */
package com.seldafen.idotravel.gui.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.data.BaseHttpDataHelper;
import com.seldafen.idotravel.data.HttpDataHelper;
import com.seldafen.idotravel.data.HttpRequestType;
import com.seldafen.idotravel.data.HttpURL;
import com.seldafen.idotravel.data.models.HttpAPIStatus;
import com.seldafen.idotravel.data.models.HttpDataResult;
import com.seldafen.idotravel.data.models.HttpMethod;
import com.seldafen.idotravel.data.models.HttpMethodParams;
import com.seldafen.idotravel.gui.activities.BaseActivity;
import com.seldafen.idotravel.gui.activities.BaseStackViewActivity;
import com.seldafen.idotravel.gui.activities.Constant;
import com.seldafen.idotravel.gui.activities.MainApplication;
import com.seldafen.idotravel.gui.adapter.DetailSubCommentAdapter;
import com.seldafen.idotravel.gui.components.ActionBarLayout;
import com.seldafen.idotravel.gui.components.CustomCommentBox;
import com.seldafen.idotravel.gui.components.ExpandableListItemLayout;
import com.seldafen.idotravel.gui.components.ObservableScrollView;
import com.seldafen.idotravel.gui.dialogs.ErrorShowingDialog;
import com.seldafen.idotravel.gui.dialogs.FullscreenLoadingDialog;
import com.seldafen.idotravel.gui.dialogs.ShowListReportReasonDialog;
import com.seldafen.idotravel.gui.fragments.base.BaseFragment;
import com.seldafen.idotravel.gui.models.CommentInfo;
import com.seldafen.idotravel.gui.models.ResponseGetCommentList;
import com.seldafen.idotravel.listener.SoftKeyboardStateWatcher;
import com.seldafen.idotravel.tools.CommonUtils;
import com.seldafen.idotravel.tools.ImageUtils;
import com.seldafen.idotravel.tools.Logger;
import com.nirhart.parallaxscroll.views.OnScrollChangedListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReplyCommentFragment extends BaseFragment {

    public static final String TAG = ReplyCommentFragment.class.getSimpleName();
    private Context mContext;
    private ExpandableListItemLayout mLayoutComment;
    private ObservableScrollView mSvRoot;
    private CommentInfo mParentCommentInfo;
    private CustomCommentBox mCustomCommentBox;
    /**
     * When true, onActivityCreated shows the comment box and sends its submitted text and bitmaps
     * to callApiAddComment.
     */
    private boolean mIsRepyComment;
    private Constant.ParentType mParentType;
    /**
     * Last page requested. It goes up before each request and back down when a request fails or is
     * dropped, so 0 means nothing is loaded yet.
     */
    private int mCurrentPageNumber;
    /**
     * Seeded from the parent comment's child count, then replaced by each response's total;
     * isCommentPageOver compares it with page number times page size.
     */
    private int mTotalSubCommentCount;
    /**
     * Stays 0 until the first response arrives, so before then isCommentPageOver is true only when
     * the total is 0 or less.
     */
    private int mSubCommentPageSize;
    private FullscreenLoadingDialog mLoadingDialog;
    /**
     * Set after a reply is posted, so that the next successful page response strips the list back
     * to its first and last child before the new page is set.
     */
    private boolean isResetCommentView;
    /**
     * Blocks overlapping page requests. It is true from callGetSubCommentList until the response
     * is handled or the view is destroyed.
     */
    private boolean mIsLoadingSubComments;
    private SoftKeyboardStateWatcher mKeyboardStateWatcher;

    private OnScrollChangedListener mOnScrollChangedListener = new OnScrollChangedListener() {


        @Override
        public void onScrollStart() {
        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
        }

        // Every scroll end tries to load the next page; callGetSubCommentList itself drops the
        // call while a load is running or when all pages are counted as loaded.
        @Override
        public void onScrollEnd() {
            Logger.showLogI(TAG, "onScrollEnd");
            callGetSubCommentList();

        }

        @Override
        public void onTouchMoved(float x, float y, float xOffsetBetweenPrevious, float yOffsetBetweenPrevious) {

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root view is kept across view recreations, so the text watcher below is added only
        // the first time and watchers do not stack up.
        boolean isNewRootView = mRootView == null;
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_reply_comment, container, false);
        }
        ActionBarLayout actionBarLayout = (ActionBarLayout) mRootView.findViewById(R.id.action_bar);
        actionBarLayout.setOnActionBarClickListener(new ActionBarLayout.OnActionBarClickListener() {
            @Override
            public void onBackIconClicked() {
                // The activity is finished first, and then the slide transition replaces the
                // default exit animation.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        mSvRoot = (ObservableScrollView) mRootView.findViewById(R.id.scrollView_root);
        mLayoutComment = (ExpandableListItemLayout) mRootView.findViewById(R.id.ll_comment);
        mCustomCommentBox = (CustomCommentBox) mRootView.findViewById(R.id.customCommentBox);

        if (isNewRootView) mCustomCommentBox.getEdtComment().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Input made only of whitespace is cleared, so the box never holds just spaces.
                if (TextUtils.isEmpty(editable.toString().trim()))
                    mCustomCommentBox.getEdtComment().getText().clear();
            }
        });
        mCustomCommentBox.setBackgroundColorForCommentBox(Color.WHITE);

        // A new watcher is created on each view creation, and onDestroyView unregisters it.
        setupKeyboardWatcher();
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        // Data setup runs once per fragment instance. On a later view recreation, the kept root
        // view already holds the parent row and the loaded replies.
        if (mIsFragmentCreated) {
            return;
        }
        mIsFragmentCreated = true;
        if (mParentCommentInfo != null) {
            // This count gates the first request: with zero children, 0 * 0 >= 0 makes
            // isCommentPageOver true and nothing is fetched.
            mTotalSubCommentCount = mParentCommentInfo.getChildCommentCount();
            mSvRoot.setOnScrollChangedListener(mOnScrollChangedListener);
            initParentComment();
            callGetSubCommentList();
        }

        if (mIsRepyComment) {
            mCustomCommentBox.setTextHint(getResources().getString(R.string.comment_viet_tra_loi));
            mCustomCommentBox.setVisibility(View.VISIBLE);
            mCustomCommentBox.setOnGetData(new CustomCommentBox.IOnGetData() {
                @Override
                public void onGetData(String comment, ArrayList<Bitmap> listBitmap) {
                    callApiAddComment(comment, listBitmap);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        if (mKeyboardStateWatcher != null)
            mKeyboardStateWatcher.unRegisterSoftKeyboardCallback();
        // A page still loading is lost with the listener, so it is asked for again.
        if (mIsLoadingSubComments) {
            mIsLoadingSubComments = false;
            mCurrentPageNumber -= 1;
            mLayoutComment.removeFooterLoadmore();
        }
        super.onDestroyView();
    }

    private void setupKeyboardWatcher() {
        mKeyboardStateWatcher = new SoftKeyboardStateWatcher((ViewGroup) mRootView);
        mKeyboardStateWatcher.setSoftKeyboardCallback(new SoftKeyboardStateWatcher.SoftKeyboardChanged() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                Log.i(TAG, "onSoftKeyboardOpened: " + keyboardHeightInPx);
                // The keyboard and the box's bottom panel are never shown together: opening the
                // keyboard hides the panel, and closing it restores the panel's earlier state.
                mCustomCommentBox.hideBottomLayoutIfVisible();
            }

            @Override
            public void onSoftKeyboardClosed() {
                Log.i(TAG, "onSoftKeyboardClosed: ");
                mCustomCommentBox.showBottomLayoutWithPreviousState();
            }
        });
    }

    private void initParentComment() {
        // Builds the parent row from the item_detail_comment layout and hides its rating and the
        // view-more row.
        final View viewComment = LayoutInflater.from(getActivity()).inflate(R.layout.item_detail_comment, null);
        viewComment.setBackgroundColor(Color.WHITE);
        final ImageView seeMore = (ImageView) viewComment.findViewById(R.id.iconFlag);
        ImageView avatar = (ImageView) viewComment.findViewById(R.id.iv_avatar);

        TextView userName = (TextView) viewComment.findViewById(R.id.tv_user_name);
        RatingBar rating = (RatingBar) viewComment.findViewById(R.id.rating);
        TextView commentDesc = (TextView) viewComment.findViewById(R.id.tv_comment_desc);
        TextView tvTime = (TextView) viewComment.findViewById(R.id.tv_time);
        TextView tvViewMoreSubComment = (TextView) viewComment.findViewById(R.id.tv_view_more_sub_comment); // view more button
        TextView tvDefaultAvatar = (TextView) viewComment.findViewById(R.id.tv_default_avatar);
        LinearLayout llHorizontalScrollView = (LinearLayout) viewComment.findViewById(R.id.llHorizontalScrollView);

        rating.setRating(mParentCommentInfo.getRating());
        rating.setVisibility(View.GONE);
        commentDesc.setText(mParentCommentInfo.getMessage());

        // The report icon is hidden on the user's own comment; when there is no member info, it
        // stays visible.
        if (MainApplication.getMainApplication().getMemberInfo() != null) {
            if (MainApplication.getMainApplication().getMemberInfo().getMemberId() == mParentCommentInfo.getMemberId())
                seeMore.setVisibility(View.GONE);
        }
        seeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who are not logged in go to the landing screen instead of the report
                // dialog.
                if (MainApplication.getMainApplication().isLoggedIn()) {
                    ShowListReportReasonDialog listReportReasonDialog = new ShowListReportReasonDialog(mContext, mParentType, mParentCommentInfo.getCommentId());
                    listReportReasonDialog.show();
                } else {
                    BaseActivity activity = (BaseActivity) mContext;
                    activity.redirectToLandingScreen();
                }
            }
        });

        String strDefaultAvatar = CommonUtils.getRepresentWordOfUser(mParentCommentInfo.getMemberFirstName(), mParentCommentInfo.getMemberLastName());
        tvDefaultAvatar.setText(strDefaultAvatar);
        // The initials label is always filled in; an avatar URL, when present, is loaded on top of
        // it into the image view.
        if (!TextUtils.isEmpty(mParentCommentInfo.getMemberAvatar())) {
            ImageLoader.getInstance().displayImage(mParentCommentInfo.getMemberAvatar(), avatar);
        }

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() instanceof BaseStackViewActivity)
                    ((BaseStackViewActivity) getActivity()).pushFragments(MemberProfileFragment.newInstance(mParentCommentInfo.getMemberId()), true);
            }
        });

        userName.setText(mParentCommentInfo.getMemberName());
        tvTime.setText(CommonUtils.getTimeAgo(mParentCommentInfo.getCreatedAt()));
        ((View) tvViewMoreSubComment.getParent()).setVisibility(View.GONE);

       List<String> thumbnailPhotos = mParentCommentInfo.getThumbnailPhotos();
        final List<String> photoUrls = mParentCommentInfo.getFullPhotos();
        if (thumbnailPhotos != null && thumbnailPhotos.size() > 0) {
            // Each thumbnail gets a square view of comment_bg_img_width pixels, with a left margin
            // on every view except the first. A tap opens the full photo list at that thumbnail's
            // index.
            for (int i = 0; i < thumbnailPhotos.size(); i++) {
                Logger.showLogD("TAG", "initParentComment: -Size:" + thumbnailPhotos.size() + " -Url:" + thumbnailPhotos.get(0));
                final ImageView imageView = new ImageView(getActivity());
                int widthImg = getResources().getDimensionPixelSize(R.dimen.comment_bg_img_width);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthImg, widthImg);
                if (i != 0) {
                    params.leftMargin = getResources().getDimensionPixelSize(R.dimen.place_detail_comment_img_margin_left);
                }
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(params);
                // Copied into a final local so the click listener captures this iteration's index.
                final int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getStackViewActivity().pushFragments(FullscreenPhotoFragment.newInstance(photoUrls,finalI), true);
                    }
                });
                // The bitmap is fetched with loadImage and handed to the loading animation on
                // completion; a failed load leaves the view empty.
                ImageLoader.getInstance().loadImage(thumbnailPhotos.get(i), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        ImageUtils.startImageLoadingAnimation(imageView, bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
                llHorizontalScrollView.addView(imageView);
            }
        } else {
            llHorizontalScrollView.setVisibility(View.GONE);
        }
        // The parent row becomes the first child of mLayoutComment, and the reset in onDataUpdated
        // keeps it by taking child 0.
        mLayoutComment.addView(viewComment);
    }

    private void callApiAddComment(String content, ArrayList<Bitmap> imageList) {
        // The dialog is dismissed in onDataUpdated, on success or on failure.
        mLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("ParentId", "" + mParentCommentInfo.getCommentId());
        Logger.showLogD("TAG", "ParentID: " + mParentCommentInfo.getCommentId());
        mapParams.put("Message", content);
        // Replies always send a fixed rating of 5.
        mapParams.put("Rating", "5");
        ArrayList<BaseHttpDataHelper.BitmapObj> listBitmapObj = new ArrayList<BaseHttpDataHelper.BitmapObj>();
        // Bitmaps are sent as parts named Avatar0, Avatar1 and so on, in list order.
        for (int i = 0; i < imageList.size(); i++) {
            listBitmapObj.add(new BaseHttpDataHelper.BitmapObj(imageList.get(i), "Avatar" + i));
        }
        HttpDataHelper.getInstance().executeMultipartBitmapData(HttpURL.URL_Attraction_Add_Sub_Comment, HttpRequestType.POST, new HttpMethodParams(HttpMethod.Attraction_Add_Sub_Comment, TAG), mapParams, listBitmapObj);
    }

    private void callGetSubCommentList() {
        // Returns early while a page is in flight or when the loaded pages already cover the
        // total.
        if (mIsLoadingSubComments || isCommentPageOver() == true) return;
        mIsLoadingSubComments = true;
        mLayoutComment.addFooterLoadmore();
        // Pages are numbered from 1: the first call moves 0 to 1.
        mCurrentPageNumber += 1;
        String url = String.format(HttpURL.URL_GET_COMMENT_LIST, Constant.ParentType.COMMENT.getName(), mParentCommentInfo.getCommentId(), mCurrentPageNumber);
        HttpDataHelper.getInstance().executeAppFormData(true, url, HttpRequestType.GET, null,
                new HttpMethodParams(HttpMethod.GET_SUB_COMMENT_LIST, TAG));
    }

    private boolean isCommentPageOver() {
        // Example: with 25 replies and a page size of 10, page 2 gives 20 < 25 and allows a third
        // request, while page 3 gives 30 >= 25 and stops all further requests.
        return (mCurrentPageNumber * mSubCommentPageSize >= mTotalSubCommentCount);
    }

    @Override
    public void onDataUpdated(HttpDataResult httpDataResult) {
        Logger.showLogD("TAG", "ReplyCommentActivity OnDataUpdate");
        // Results for other screens come through this same callback, so any result not tagged with
        // this TAG is ignored.
        if (!TAG.equals(httpDataResult.getMethodParams().getTag()))
            return;
        HttpMethod method = (HttpMethod) httpDataResult.getMethodParams().getMethodName();
        if (httpDataResult.getStatus() == HttpAPIStatus.SUCCESS) {
            if (method == HttpMethod.GET_SUB_COMMENT_LIST) {
                // After a new reply is posted, only the first child (the parent row) and the last
                // child are kept. The composed bitmaps are then recycled, and the loading dialog
                // is dismissed if it is set.
                if (isResetCommentView) {
                    View firstChild = mLayoutComment.getChildAt(0);
                    View lastChild = mLayoutComment.getChildAt(mLayoutComment.getChildCount() - 1);
                    mLayoutComment.removeAllViews();
                    mLayoutComment.addView(firstChild);
                    mLayoutComment.addView(lastChild);
                    isResetCommentView = false;

                    // Recycle bitmaps from CustomCommentBox
                    mCustomCommentBox.recycleBitmaps();
                    if(mLoadingDialog!=null)
                        mLoadingDialog.dismissAllowingStateLoss();
                }
                mLayoutComment.removeFooterLoadmore();
                mIsLoadingSubComments = false;
                ResponseGetCommentList responseSubCommentList = (ResponseGetCommentList) httpDataResult.getData();
                // Server values replace the seeded count, so later isCommentPageOver checks use
                // the response's total and page size.
                mTotalSubCommentCount = responseSubCommentList.getTotalCount();
                mSubCommentPageSize = responseSubCommentList.getPageSize();

                DetailSubCommentAdapter adapter = new DetailSubCommentAdapter(responseSubCommentList.getItems(), getActivity(), mParentType);
                mLayoutComment.setAdapter(adapter);

            }
            // A new reply restarts paging: page 0 with a total of 1 makes isCommentPageOver false
            // (0 >= 1 fails). Clearing the loading flag then lets callGetSubCommentList fetch page
            // 1 again.
            if (method == HttpMethod.Attraction_Add_Sub_Comment) {
                if(mLoadingDialog!=null)
                    mLoadingDialog.dismissAllowingStateLoss();
                mCurrentPageNumber = 0;
                mTotalSubCommentCount = 1;
                isResetCommentView = true;
                mIsLoadingSubComments = false;
                callGetSubCommentList();
            }

        } else {
            if(mLoadingDialog!=null)
                mLoadingDialog.dismissAllowingStateLoss();
            if (method == HttpMethod.GET_SUB_COMMENT_LIST) {
                // Undoes the page increment so the same page is requested on the next scroll end.
                mCurrentPageNumber -= 1;
                mLayoutComment.removeFooterLoadmore();
                mIsLoadingSubComments = false;
            }
            // Any failed request, whether a page load or a posted reply, ends with the server's
            // error description in a dialog.
            ErrorShowingDialog.showDialog(getFragmentManager(), httpDataResult.getError().getDescription());
        }
    }

    /**
     * Must be called before onActivityCreated; if it is null there, no parent row is drawn, no
     * scroll listener is set and no page is requested.
     */
    public void setParentCommentInfo(CommentInfo parentCommentInfo) {
        this.mParentCommentInfo = parentCommentInfo;
    }

    public void setIsRepyComment(boolean repyComment) {
        mIsRepyComment = repyComment;
    }

    public void setCommentType(Constant.ParentType type) {
        this.mParentType = type;
    }
}
