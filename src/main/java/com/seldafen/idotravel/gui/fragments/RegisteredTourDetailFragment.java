/*
 * Shows the detail screen of a tour the user has registered for. It loads the tour by its listing
 * id and fills a parallax layout with the description, price, status, departure, the included,
 * excluded and other-information sections, the group members and paged comments. newInstance
 * stores the id, onCreateView binds the views, and once the base class's entry animation ends,
 * doOnAnimationEnd sends the detail request a single time. Every server reply comes back through
 * onDataUpdated, which drops replies tagged for other screens and switches on the HttpMethod. The
 * detail reply sets mRegisterdTour, which later requests and click handlers read, and then
 * requests the first comment page. On back navigation, like, view, comment and rating totals are
 * written into the TourInfo given at creation, if there was one.
 */
package com.seldafen.idotravel.gui.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bluejamesbond.text.DocumentView;
import com.daimajia.slider.library.SliderLayout;
import com.google.android.gms.maps.MapView;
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
import com.seldafen.idotravel.gui.components.MemberListLayout;
import com.seldafen.idotravel.gui.components.ObservableScrollView;
import com.seldafen.idotravel.gui.dialogs.ErrorShowingDialog;
import com.seldafen.idotravel.gui.dialogs.ShareDialog;
import com.seldafen.idotravel.gui.fragments.base.BaseParallaxFragment;
import com.seldafen.idotravel.gui.models.CommentInfo;
import com.seldafen.idotravel.gui.models.MemberInfo;
import com.seldafen.idotravel.gui.models.RegisterdTour;
import com.seldafen.idotravel.gui.models.ResponseGetCommentList;
import com.seldafen.idotravel.gui.models.ResponseStatisticObject;
import com.seldafen.idotravel.gui.models.TourGuides;
import com.seldafen.idotravel.gui.models.TourInfo;
import com.seldafen.idotravel.gui.models.TourItineraryInfo;
import com.seldafen.idotravel.tools.CommonUtils;
import com.seldafen.idotravel.tools.CurrencyFormatter;
import com.seldafen.idotravel.tools.DataUtils;
import com.seldafen.idotravel.tools.Logger;
import com.seldafen.idotravel.tools.TSDateTimeFormatter;
import com.seldafen.idotravel.tools.Toaster;
import com.seldafen.idotravel.tools.ViewUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisteredTourDetailFragment extends BaseParallaxFragment implements View.OnClickListener {
    public static final String TAG = "RegisteredTourDetailFragment";
    /**
     * Old price label, hidden every time initObjects runs and never shown again in this class.
     */
    private FontableTextView tvOldPrice;
    private RatingBar ratingLarge;
    private MemberListLayout mMemberListLayout;
    private LinearLayout mVisibleCommentLayout;
    private TextView mTvDeparturePlace;
    private TextView mTvDepartureDate1;
    private TextView mTvDepartureMonth1;
    private TextView mTvViewMore;
    private ImageView mImgMask;
    private DocumentView mTvIncluded;
    private DocumentView mTvExcluded;
    private DocumentView mTvOtherInformation;
    private LinearLayout mLlnExcluded;
    private LinearLayout mLlnInclude;
    private LinearLayout mLlnOtherInformation;
    private ImageView mIvExcluded;
    private ImageView mIvIncluded;
    private ImageView mIvOtherInformation;
    /**
     * Index of the member whose profile was opened last, so onActivityCreated can scroll the
     * avatar list back to it when the view is rebuilt.
     */
    private int mCurrentMemberPosition;
    private CommentExpandableLayout mLayoutComment;
    /**
     * Tour returned by the REGISTERED_TOUR_DETAILS reply; it stays null until then, and updateUI
     * hides the like and share views while it is null.
     */
    private RegisterdTour mRegisterdTour;
    /**
     * Id substituted into the detail URL; it comes either from the TourInfo's departure schedule
     * id or from the id passed to newInstance(long).
     */
    private long mTourListingId;
    // current page number, start from 1
    private int mCurrentCommentPageNumber = 1;
    /**
     * Total comment count from the latest comment page reply; isCommentPageOver uses it, and the
     * back button copies it into mTourInfo.
     */
    private int mTotalCommentCount;
    /**
     * Page size reported by the latest comment page reply, multiplied by the page number in
     * isCommentPageOver.
     */
    private int mCommentPageSize;
    // flag indicate if need to reset the comment view or not
    private boolean isResetCommentView;
    /**
     * Expanded state of the three collapsible sections; all three start false and onClick toggles
     * them.
     */
    private boolean mIsIncludedOpened;
    private boolean mIsExcludedOpened;
    private boolean mIsOtherInformationOpened;
    /**
     * Tour guides followed by members, held as Object because the two types share no type here;
     * the avatar click handler checks each item's type.
     */
    private List<Object> mAllMemberList;
    private boolean isGetPhotoDone;
    /**
     * Set once the user expands the description, after which later layout passes no longer
     * collapse it back to the default height.
     */
    private boolean isViewMoreClicked;
    /**
     * Full measured height of the description layout, recorded when DocumentView finishes laying
     * out and used to size the expanded container.
     */
    private int measureHeight;
    private TextView mTvCommentViewMore;
    private CustomCommentBox customCommentBox;
    /**
     * Like state at the moment the detail arrived, compared with the current state on back to
     * adjust mTourInfo's like count by one.
     */
    private boolean mIsLikeBefore;
    /**
     * Set through setIsRefreshCurrentComment by another screen; the next onStart clears it and
     * re-fetches the comment that was replied to.
     */
    private boolean mIsRefreshCurrentComment;

    private TourInfo mTourInfo;
    /**
     * Itinerary entries of the tour; after the detail reply it is never null, since an empty list
     * replaces a missing or empty one.
     */
    private List<TourItineraryInfo> mTourItineraryInfos;
    private LinearLayout llBookingMenber;
    private FontableTextView tvRated;

    public TourInfo getTourInfo() {
        return mTourInfo;
    }

    public void setTourInfo(TourInfo tourInfo) {
        this.mTourInfo = tourInfo;
    }

    /**
     * Keeps the list item so back navigation can write updated counts into it, and uses its
     * departure schedule id as the listing id.
     */
    public static RegisteredTourDetailFragment newInstance(TourInfo tourInfo) {
        RegisteredTourDetailFragment fragment = new RegisteredTourDetailFragment();
        fragment.setTourInfo(tourInfo);
        fragment.setTourListingId(tourInfo.getTourDepartureScheduleId());
        return fragment;
    }

    /**
     * Builds the screen from an id alone; mTourInfo stays null, so the back button skips the count
     * update.
     */
    public static RegisteredTourDetailFragment newInstance(long id) {
        RegisteredTourDetailFragment fragment = new RegisteredTourDetailFragment();
        Logger.showLogD(TAG, "RegisteredTourDetailFragment tourId:" + id);
        fragment.setTourListingId(id);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreation, for example when the fragment returns from
        // the back stack. initObjects() and most listeners are still re-bound on every call; the
        // text watcher is added once.
        boolean isNewRootView = mRootView == null;
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_tour_registered_detail, container, false);
        }
        // The flag tells initObjects whether to attach the comment text watcher, so a reused root
        // view does not gain a second watcher.
        initObjects(isNewRootView);
        // The comment box hands back the typed text and the attached bitmaps, which are posted
        // together as one multipart comment.
        customCommentBox.setOnGetData(new CustomCommentBox.IOnGetData() {
            @Override
            public void onGetData(String comment, ArrayList<Bitmap> uriList) {
                callApiAddComment(comment, uriList);
            }
        });
        llBookingMenber = (LinearLayout) mRootView.findViewById(R.id.ll_booking_member);
        mMemberListLayout = (MemberListLayout) mRootView.findViewById(R.id.member_list_avatar);
        mMemberListLayout.setOnItemClickListener(new MemberListLayout.OnItemClickListener() {
            @Override
            public void onItemClicked(View v, int position) {
                // Starts at -1 so items that are neither MemberInfo nor TourGuides, or have no
                // positive id, do not open a profile.
                long memberId = -1;
                Object object = mMemberListLayout.getItem(position);
                if (object instanceof MemberInfo) {
                    memberId = ((MemberInfo) object).getMemberId();
                } else if (object instanceof TourGuides) {
                    memberId = ((TourGuides) object).getMemberId();
                }
                if (memberId > 0) {
                    // Remembered before pushing the profile screen so the list position can be
                    // restored when this fragment's view is recreated.
                    mCurrentMemberPosition = position;
                    getStackViewActivity().pushFragments(
                            MemberProfileFragment.newInstance(memberId), true);
                }
            }
        });
        // These clicks, and those registered in initObjects, are routed by view id in onClick.
        mRootView.findViewById(R.id.iv_back).setOnClickListener(this);
        mTvCommentViewMore.setOnClickListener(this);
        mRootView.findViewById(R.id.rl_tour_route).setOnClickListener(this);
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is cleared before the request so a later onStart does not fetch the same
        // comment again.
        if (mIsRefreshCurrentComment) {
            mIsRefreshCurrentComment = false;
            callGetCommentById();
        }

    }

    /**
     * Re-fetches the single comment whose view was last replied to; that view's tag holds its
     * CommentInfo, and the GET_COMMENT_BY_ID reply redraws the view in place.
     */
    private void callGetCommentById() {
        if (mLayoutComment.getRepliedCommentView() != null) {
            CommentInfo info = (CommentInfo) mLayoutComment.getRepliedCommentView().getTag();
            if (info != null) {
                String url = String.format(HttpURL.URL_GET_COMMENT_BY_ID, info.getCommentId());
                Logger.showLogI(TAG, "callGetCommentById " + url);
                HttpDataHelper.getInstance().executeAppFormData(true, url,
                        HttpRequestType.GET, null, new HttpMethodParams(HttpMethod.GET_COMMENT_BY_ID, TAG));
            }
        }
    }

    /**
     * Looks up and configures the views reused throughout the fragment; it runs on every
     * onCreateView, so every lookup here is redone whenever the view is recreated.
     */
    private void initObjects(boolean isNewRootView) {
        mVisibleCommentLayout = (LinearLayout) mRootView.findViewById(R.id.lln_layout_comment);
        customCommentBox = (CustomCommentBox) mRootView.findViewById(R.id.customCommentBox);
        customCommentBox.setScrollView(getScrollView());
        mTvCommentViewMore = (TextView) mRootView.findViewById(R.id.tv_comment_view_more);
        SpannableString content = new SpannableString(getString(R.string.comment_view_more));
        // The underline spans the whole "view more" string, from index 0 to its length.
        content.setSpan(new UnderlineSpan(), 0, getString(R.string.comment_view_more).length(), 0);
        mTvCommentViewMore.setText(content);
        ratingLarge = (RatingBar) mRootView.findViewById(R.id.ratingLarge);
        tvRated = (FontableTextView) mRootView.findViewById(R.id.tvRated);
        tvOldPrice = (FontableTextView) mRootView.findViewById(R.id.tv_old_price);
        tvOldPrice.setVisibility(View.GONE);
        mLayoutComment = (CommentExpandableLayout) mRootView.findViewById(R.id.ll_comment);
        // Sets a 5 dp gap between comment items, converted to pixels for the current screen
        // density.
        mLayoutComment.setItemVerticalSpacing(ViewUtils.toPixel(getActivity(), 5));
        mTvDeparturePlace = (TextView) mRootView.findViewById(R.id.tv_departure_place);
        mTvDepartureDate1 = (TextView) mRootView.findViewById(R.id.tv_departure_date_1);
        mTvDepartureMonth1 = (TextView) mRootView.findViewById(R.id.tv_departure_month_1);
        mTvViewMore = (TextView) mRootView.findViewById(R.id.textViewMore);
        mTvViewMore.setOnClickListener(this);
        mImgMask = (ImageView) mRootView.findViewById(R.id.imgMask);
        mTvDeparturePlace = (TextView) mRootView.findViewById(R.id.tv_departure_place);
        mTvIncluded = (DocumentView) mRootView.findViewById(R.id.tv_included);
        mTvExcluded = (DocumentView) mRootView.findViewById(R.id.tv_excluded);
        mTvOtherInformation = (DocumentView) mRootView.findViewById(R.id.tv_other_information);
        mLlnExcluded = (LinearLayout) mRootView.findViewById(R.id.lln_included);
        mLlnInclude = (LinearLayout) mRootView.findViewById(R.id.lln_excluded);
        mLlnOtherInformation = (LinearLayout) mRootView.findViewById(R.id.lln_other_information);
        mIvExcluded = (ImageView) mRootView.findViewById(R.id.iv_excluded);
        mIvIncluded = (ImageView) mRootView.findViewById(R.id.iv_included);
        mIvOtherInformation = (ImageView) mRootView.findViewById(R.id.iv_other_information);
        mRootView.findViewById(R.id.llProgramVisitPlace).setOnClickListener(this);
        mLlnExcluded.setOnClickListener(this);
        mLlnInclude.setOnClickListener(this);
        mLlnOtherInformation.setOnClickListener(this);
        mTvDepartureDate1.setSelected(true);
        mTvDepartureMonth1.setSelected(true);
        // Keeps the rating sent with a new comment from dropping under half a star: a change to 0
        // is pushed back to 0.5.
        ratingLarge.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                if (v < 0.5) {
                    ratingLarge.setRating(0.5f);
                }
            }
        });
        // Attached only when the root view is first inflated, because the same EditText survives
        // later onCreateView calls.
        if (isNewRootView) customCommentBox.getEdtComment().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text made only of whitespace, such as three spaces, is cleared, so the box never
                // keeps blank-only content.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    customCommentBox.getEdtComment().getText().clear();
                }
            }
        });
    }


    /**
     * Splits a server date string into a day label and a "month/year" label; callers check that
     * the input is not null before calling.
     */
    private void fillDate(String inputDate, TextView tvDate, TextView tvMonth) {
        Date date = TSDateTimeFormatter.convertDateWithGTM(inputDate);
        // Date.getDate gives the day of the month; getMonth counts from 0, so 1 is added, and
        // getYear counts from 1900, so 1900 is added.
        tvDate.setText(String.valueOf(date.getDate()));
        tvMonth.setText(getResources().getString(R.string.registered_tour_month)
                + String.valueOf(date.getMonth() + 1) + "/" + String.valueOf(date.getYear() + 1900));
    }

    /**
     * Fills the static tour views from mRegisterdTour; it is called from the detail reply, and
     * with no tour it only hides the like and share buttons.
     */
    private void updateUI() {
        if (mRegisterdTour == null) {
            mLikeView.setVisibility(View.GONE);
            mShareView.setVisibility(View.GONE);
            return;
        }

        // Passes the tour id to the base class as the parent id before the rest of the screen is
        // filled.
        setParentId(mRegisterdTour.getTourId());

        mLikeView.setActivated(mRegisterdTour.isLiked());
        ((TextView) mRootView.findViewById(R.id.tv_tour_name)).setText(mRegisterdTour.getName());
        final DocumentView tvDescription = (DocumentView) mRootView.findViewById(R.id.tv_description);
        tvDescription.setCacheConfig(DocumentView.CacheConfig.NO_CACHE);
        // The description is HTML and is rendered through Html.fromHtml; an empty description
        // hides the view.
        if (!TextUtils.isEmpty(mRegisterdTour.getDescription())) {
            tvDescription.setVisibility(View.VISIBLE);
            String strDesc = mRegisterdTour.getDescription();
            tvDescription.setText(Html.fromHtml(strDesc));
        } else {
            tvDescription.setVisibility(View.GONE);
        }
        tvDescription.setOnLayoutProgressListener(new DocumentView.ILayoutProgressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgressUpdate(float progress) {

            }

            // Once layout ends, a description taller than the fixed dimension is cut to that
            // height, and the mask and "view more" label appear, unless the user already expanded
            // it.
            @Override
            public void onFinish() {
                measureHeight = tvDescription.getLayout().getMeasuredHeight();
                int defaultHeight = (int) getResources().getDimension(R.dimen.tour_detail_tv_description_height);
                if (measureHeight > defaultHeight && !isViewMoreClicked) {
                    mImgMask.setVisibility(View.VISIBLE);
                    mTvViewMore.setVisibility(View.VISIBLE);
                    mRootView.findViewById(R.id.relTextDescription)
                            .setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, defaultHeight));
                }
            }

            @Override
            public void onCancelled() {

            }
        });

        // Refreshes the rating badge and the comment count label from the freshly loaded tour.
        updateCountObjects();

        String stringCount = String.format(getString(R.string.registered_tour_thanhviendoan),
                mRegisterdTour.getMemberCount());
        SpannableString spannedString = new SpannableString(stringCount);
        // Bold starts one character before the last occurrence of the member count and runs to the
        // end; for a string ending in " 12", the span covers " 12". lastIndexOf skips earlier
        // digits that match.
        spannedString.setSpan(new StyleSpan(Typeface.BOLD), stringCount.lastIndexOf(String.valueOf(mRegisterdTour.getMemberCount())) - 1, stringCount.length(), 0);
        ((TextView) mRootView.findViewById(R.id.tv_empty_position_number)).setText(spannedString);

        if (mRegisterdTour.getDeparture() != null) {
            ((TextView) mRootView.findViewById(R.id.tv_tour_location)).setText(mRegisterdTour.getDeparture().getStateName());
        }
        TextView tvNewPrice = (TextView) mRootView.findViewById(R.id.tv_new_price);
        tvNewPrice.setTextAppearance(getActivity(), R.style.TextViewListItemPriceNormal);
        // A nonzero discount price replaces the regular price; with a discount of 0, the regular
        // price is shown, followed by a space and the currency symbol.
        if (mRegisterdTour.getDiscountPrice() != 0) {
            tvNewPrice.setText(CurrencyFormatter.convertIntToStringWithComma(
                    mRegisterdTour.getDiscountPrice()) + " " + mRegisterdTour.getCurrency().getSymbol());
        } else {
            tvNewPrice.setText(CurrencyFormatter.convertIntToStringWithComma(
                    mRegisterdTour.getPrice()) + " " + mRegisterdTour.getCurrency().getSymbol());
        }
        RelativeLayout relTinhTrangTour = (RelativeLayout) mRootView.findViewById(R.id.rel_tinh_trang_tour);
        TextView tvTinhTrangTour = (TextView) mRootView.findViewById(R.id.tv_tinh_trang_tour);
        TextView tvYeuCauThemCho = (TextView) mRootView.findViewById(R.id.tvYeuCauThemCho);
        RatingBar ratingBar = (RatingBar) mRootView.findViewById(R.id.rating_tour);
        ratingBar.setRating(mRegisterdTour.getRatingCount());
        // Falls back to a fixed teal colour when the status has no colour code, and to "N/A" below
        // when it has no name.
        String colorStr = mRegisterdTour.getStatus().getColorCode() == null ? "#2ba599" : mRegisterdTour.getStatus()
                .getColorCode();
        relTinhTrangTour.setBackgroundColor(Color.parseColor(colorStr));
        String tourTatus = mRegisterdTour.getStatus().getName() == null ? "N/A" : mRegisterdTour.getStatus().getName();
        tvTinhTrangTour.setText(mResources.getString(R.string.registered_tour_tinhtrangtour) + " " + tourTatus);
        tvTinhTrangTour.setTextColor(Color.WHITE);

        // Only status id 9 reveals tvYeuCauThemCho and makes it open SupportFragment; for other
        // ids its visibility is left as the layout sets it.
        if (mRegisterdTour.getStatus().getStatusId() == 9) {
            tvYeuCauThemCho.setVisibility(View.VISIBLE);
            tvYeuCauThemCho.setClickable(true);
            tvYeuCauThemCho.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getStackViewActivity().pushFragments(SupportFragment.newInstance(true, true), true);
                }
            });
        }
        // Feeds the tour's photo URLs to the base class's image slider.
        setupSliderAdapter(mRegisterdTour.getPhotoUrls(), ImageSliderAdapter.TYPE.OTHERS);
        tvDescription.setOnLayoutProgressListener(new DocumentView.ILayoutProgressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgressUpdate(float progress) {
            }

            @Override
            public void onFinish() {
                measureHeight = tvDescription.getLayout().getMeasuredHeight();
                int defaultizedHeight = (int) getResources().getDimension(R.dimen.tour_detail_tv_description_height);
                if (measureHeight > defaultizedHeight && !isViewMoreClicked) {
                    mImgMask.setVisibility(View.VISIBLE);
                    mTvViewMore.setVisibility(View.VISIBLE);
                    mRootView.findViewById(R.id.relTextDescription)
                            .setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, defaultizedHeight));
                }
            }

            @Override
            public void onCancelled() {
            }
        });


        if (mRegisterdTour.getDeparture() != null) {
            mTvDeparturePlace.setText(mRegisterdTour.getDeparture().getStateName());
        }

        // Each section keeps its layout text when the matching field is null.
        if (mRegisterdTour.getIncluded() != null) {
            mTvIncluded.setText(mRegisterdTour.getIncluded());
        }

        if (mRegisterdTour.getExcluded() != null) {
            mTvExcluded.setText(mRegisterdTour.getExcluded());
        }

        if (mRegisterdTour.getOtherInformation() != null) {
            mTvOtherInformation.setText(mRegisterdTour.getOtherInformation());
        }

        if (mRegisterdTour.getDeparture() != null) {
            mTvDeparturePlace.setText(mRegisterdTour.getDeparture().getStateName());
        }

        if (mRegisterdTour.getDepartureDate() != null) {
            fillDate(mRegisterdTour.getDepartureDate(), mTvDepartureDate1, mTvDepartureMonth1);
        }

        // With the data in place, the base class's parallax animation is set up and the cover view
        // is hidden.
        setupParallaxAnim();
        hideCoverView();

    }

    /**
     * Formats the comment count with CommonUtils.formatNumberWithK and bolds it, starting one
     * character before its last occurrence, the same way as the member count.
     */
    private void updateCommentCount() {
        String commentCount = CommonUtils.formatNumberWithK(mRegisterdTour.getCommentCount());
        String strComment = String.format(getString(R.string.registered_tour_binhluan), commentCount);
        SpannableString spannedString = new SpannableString(strComment);
        spannedString.setSpan(new StyleSpan(Typeface.BOLD), strComment.lastIndexOf(commentCount) - 1, strComment.length(), 0);
        TextView viewCount = ((TextView) mRootView.findViewById(R.id.tv_view_number));
        viewCount.setVisibility(View.VISIBLE);
        viewCount.setText(spannedString);
    }

    @Override
    protected void doOnAnimationEnd() {
        super.doOnAnimationEnd();
        // mIsFragmentCreated makes the detail load happen once per fragment instance, even if the
        // animation ends again after returning from the back stack.
        if (mIsFragmentCreated) {
            return;
        }
        mIsFragmentCreated = true;
        // After a 300 ms delay, the detail request is sent and the parallax scroll view is
        // revealed.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                callApiGetDetails();
                mRootView.findViewById(R.id.scrollview_parallax).setVisibility(View.VISIBLE);
            }
        }, 300);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This applies only to a view rebuilt after the first load: the saved member list is put
        // back and scrolled to the last opened member. On first creation, the detail reply fills
        // the list instead.
        if (mIsFragmentCreated) {
            if (mMemberListLayout != null && llBookingMenber != null) {
                if (mAllMemberList != null && mAllMemberList.size() > 0) {
                    llBookingMenber.setVisibility(View.VISIBLE);
                    mMemberListLayout.setMembersArrayList(mAllMemberList);
                    mMemberListLayout.scrollToPosition(mCurrentMemberPosition);
                } else {
                    llBookingMenber.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The last format argument asks for the opposite of the current state, 0 when liked and 1 when
     * not; the local flag flips only in the LIKE_UNLIKE_OBJECT success case.
     */
    private void callLikeOBjectAPI() {
        String strURL = String.format(HttpURL.URL_LIKE_UNLIKE_OBJECT, Constant.ParentType.TOUR.getName()
                , mRegisterdTour.getTourId(), mRegisterdTour.isLiked() ? 0 : 1);
        Logger.showLogD(TAG, "callLikeOBjectAPI " + strURL);
        HttpDataHelper.getInstance().executeAppFormData(true, strURL,
                HttpRequestType.POST, null, new HttpMethodParams(HttpMethod.LIKE_UNLIKE_OBJECT, TAG));
    }

    /**
     * Requests the comment page numbered mCurrentCommentPageNumber for this departure schedule;
     * the number advances only after a reply shows that more pages remain.
     */
    private void callGetCommentListAPI() {
        String strURL = String.format(HttpURL.URL_GET_COMMENT_LIST, Constant.ParentType.TOUR.getName(),
                mRegisterdTour.getTourDepartureScheduleId(), mCurrentCommentPageNumber);
        HttpDataHelper.getInstance().executeAppFormData(true, strURL,
                HttpRequestType.GET, null, new HttpMethodParams(HttpMethod.GET_COMMENT_LIST, TAG));
    }

    private void callApiGetDetails() {
        // The loading dialog shown here is dismissed at the top of onDataUpdated.
        getStackViewActivity().showLoadingDialog();
        String url = String.format(HttpURL.URL_REGISTERED_TOUR_DETAILS, mTourListingId);
        HttpDataHelper.getInstance().executeAppFormData(true, url, HttpRequestType.GET,
                null, new HttpMethodParams(HttpMethod.REGISTERED_TOUR_DETAILS, TAG));
    }

    /**
     * Posts a new comment as multipart data: ParentId is the departure schedule id, Rating is the
     * float from the rating bar as text, such as "3.5", and the images are named Avatar0, Avatar1
     * and so on in list order.
     */
    private void callApiAddComment(final String message, final ArrayList<Bitmap> mediaList) {
        getStackViewActivity().showLoadingDialog();
        Map<String, String> params = new HashMap<String, String>();
        params.put("ParentId", mRegisterdTour.getTourDepartureScheduleId() + "");
        params.put("Message", message);
        params.put("Rating", ratingLarge.getRating() + "");
        List<BaseHttpDataHelper.BitmapObj> bitmapObjList = new ArrayList<>();
        for (int i = 0; i < mediaList.size(); i++) {
            BaseHttpDataHelper.BitmapObj bitmapObj = new BaseHttpDataHelper.BitmapObj(mediaList.get(i),
                    "Avatar" + i);
            bitmapObjList.add(bitmapObj);
        }
        String strURL = String.format(HttpURL.URL_CREATE_COMMENT, Constant.ParentType.TOUR.getName());
        HttpDataHelper.getInstance().executeMultipartBitmapData(strURL, HttpRequestType.POST,
                new HttpMethodParams(HttpMethod.CREATE_COMMENT, TAG), params, bitmapObjList);

    }


    @Override
    public void onDataUpdated(HttpDataResult result) {
        // The dialog is dismissed before the tag check, so any reply, including one tagged for
        // another screen, closes it.
        getStackViewActivity().dismissLoadingDialog();
        if (!TAG.equals(result.getMethodParams().getTag())) {
            return;
        }
        HttpMethod apiType = result.getMethodParams().getMethodName();
        if (result.getStatus() == HttpAPIStatus.SUCCESS) {
            switch (apiType) {
                // Unlike updateCountObjects, this branch shows the rating badge even when the
                // rating is 0.
                case REGISTERED_TOUR_GET_RATING_COMMENT:
                    RegisterdTour registedTour = (RegisterdTour) result.getData();
                    mRegisterdTour.setRatingCount(registedTour.getRatingCount());
                    mRegisterdTour.setCommentCount(registedTour.getCommentCount());
                    tvRated.setVisibility(View.VISIBLE);
                    tvRated.setText(CommonUtils.formatFloatWith1Decimal(registedTour.getRatingCount()));
                    updateCommentCount();
                    break;
                case REGISTERED_TOUR_DETAILS:
                    // The whole tour is replaced, and its like state becomes the baseline compared
                    // on back. The comment list is requested only from here, so it always follows
                    // a loaded tour.
                    mRegisterdTour = (RegisterdTour) result.getData();
                    mIsLikeBefore = mRegisterdTour.isLiked();
                    updateUI();
                    mAllMemberList = new ArrayList<>();
                    // Guides are added before members, so they appear first in the avatar strip.
                    mAllMemberList.addAll(mRegisterdTour.getTourGuides());
                    mAllMemberList.addAll(mRegisterdTour.getMembers());
                    if (mAllMemberList.size() > 0) {
                        llBookingMenber.setVisibility(View.VISIBLE);
                        mMemberListLayout.setMembersArrayList(mAllMemberList);
                    } else {
                        llBookingMenber.setVisibility(View.GONE);
                    }
                    if (mRegisterdTour.getLstTourItineraryInfo() != null
                            && mRegisterdTour.getLstTourItineraryInfo().size() > 0) {
                        mTourItineraryInfos = mRegisterdTour.getLstTourItineraryInfo();
                    } else {
                        mTourItineraryInfos = new ArrayList<>();
                    }
                    callGetCommentListAPI();
                    break;

                case CREATE_COMMENT:
                    Logger.showLogD("TAG", "Success create comment");
                    // Returning to page 1 with the reset flag makes the next comment list reply
                    // clear the old comment views. The statistics call refreshes the rating and
                    // comment counts through STATISTIC_AN_OBJECT.
                    mCurrentCommentPageNumber = 1;
                    isResetCommentView = true;
                    callGetCommentListAPI();
                    callStatisticAnObject(Constant.ParentType.TOUR.getName(),
                            mRegisterdTour.getTourId(), TAG);
                    break;
                case LIKE_UNLIKE_OBJECT:
                    mRegisterdTour.setLiked(!mRegisterdTour.isLiked());
                    mLikeView.setActivated(mRegisterdTour.isLiked());
                    break;
                case STATISTIC_AN_OBJECT:
                    ResponseStatisticObject responseStatisticObject = (ResponseStatisticObject) result.getData();
                    mRegisterdTour.setRatingCount(responseStatisticObject.getRatingCount());
                    mRegisterdTour.setCommentCount(responseStatisticObject.getCommentCount());
                    updateCountObjects();
                    break;
                case GET_COMMENT_LIST:
                    // After a new comment, the old views are removed and the comment box's bitmaps
                    // are recycled before the first page is shown again.
                    if (isResetCommentView) {
                        mLayoutComment.removeAllViews();
                        isResetCommentView = false;
                        customCommentBox.recycleBitmaps();
                    }
                    ResponseGetCommentList responseGetCommentList = (ResponseGetCommentList) result.getData();
                    mTotalCommentCount = responseGetCommentList.getTotalCount();
                    mCommentPageSize = responseGetCommentList.getPageSize();
                    // Each reply builds a new adapter over that page's items; whether a reply may
                    // be commented on comes from the loaded tour.
                    DetailCommentAdapter commentAdapter = new DetailCommentAdapter(getActivity(),
                            responseGetCommentList.getItems(), Constant.ParentType.TOUR, mRegisterdTour.getCanComment());
                    mLayoutComment.setAdapter(commentAdapter);
                    // Hides "view more" on the last page; otherwise it advances the page number,
                    // so the next click fetches the following page.
                    if (isCommentPageOver()) {
                        mTvCommentViewMore.setVisibility(View.GONE);
                    } else {
                        mTvCommentViewMore.setVisibility(View.VISIBLE);
                        mCurrentCommentPageNumber++;
                    }
                    break;
                case GET_COMMENT_BY_ID:
                    CommentInfo commentInfo = (CommentInfo) result.getData();
                    // Redraws the replied comment's view in place with the fresh data, if that
                    // view still exists.
                    if (mLayoutComment.getRepliedCommentView() != null) {
                        DetailCommentAdapter.renderCommentUI(mLayoutComment.getRepliedCommentView(),
                                commentInfo, Constant.ParentType.TOUR, true);
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Any failed request shows the error description in a dialog, whichever API it was.
            ErrorShowingDialog.showDialog(getFragmentManager(), result.getError().getDescription());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Counts are copied back only when the screen was opened with a TourInfo and the
                // detail has loaded.
                if (mTourInfo != null && mRegisterdTour != null) {
                    if (mIsLikeBefore != mRegisterdTour.isLiked()) {
                        // The like count moves by one only if the like state changed. For example,
                        // liked on arrival and unliked now gives likeCount - 1.
                        if (mIsLikeBefore) {
                            mTourInfo.setLikeCount(mTourInfo.getLikeCount() - 1);
                        } else {
                            mTourInfo.setLikeCount(mTourInfo.getLikeCount() + 1);
                        }
                    }
                    // This screen's own visit is added as one view; the comment count comes from
                    // the last comment page reply, or 0 if none arrived.
                    mTourInfo.setViewCount(mRegisterdTour.getViewCount() + 1);
                    mTourInfo.setCommentCount(mTotalCommentCount);
                    mTourInfo.setRatingCount(mRegisterdTour.getRatingCount());
                }

                getStackViewActivity().popFragments();
                break;
            case R.id.tv_comment_view_more:
                // Fetches the page whose number the last comment reply advanced to.
                callGetCommentListAPI();
                break;
            case R.id.rl_tour_route:
                getStackViewActivity().pushFragments(TourItineraryFragment.newInstance(
                        DataUtils.getListTourItineraryDetail(mTourItineraryInfos)), true);
                break;
            case R.id.textViewMore:
                // Expands the description to its measured height plus 10 dp. The flag stops the
                // layout listener from collapsing it again.
                isViewMoreClicked = true;
                mImgMask.setVisibility(View.INVISIBLE);
                mTvViewMore.setVisibility(View.INVISIBLE);
                mRootView.findViewById(R.id.relTextDescription)
                        .setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                                , (measureHeight + ViewUtils.toPixel(getContext(), 10))));
                break;
            case R.id.lln_included:
                // The arrow turns to 180 degrees when opening and back to 0 when closing; the
                // target is read from the flag before it is toggled.
                mIvIncluded.animate().rotation(mIsIncludedOpened ? 0 : 180);
                mIsIncludedOpened = !mIsIncludedOpened;
                if (mIsIncludedOpened) {
                    mTvIncluded.setVisibility(View.VISIBLE);
                } else {
                    mTvIncluded.setVisibility(View.GONE);
                }
                break;
            case R.id.lln_excluded:
                mIvExcluded.animate().rotation(mIsExcludedOpened ? 0 : 180);
                mIsExcludedOpened = !mIsExcludedOpened;
                if (mIsExcludedOpened) {
                    mTvExcluded.setVisibility(View.VISIBLE);
                } else {
                    mTvExcluded.setVisibility(View.GONE);
                }
                break;

            case R.id.lln_other_information:
                mIvOtherInformation.animate().rotation(mIsOtherInformationOpened ? 0 : 180);
                mIsOtherInformationOpened = !mIsOtherInformationOpened;
                if (mIsOtherInformationOpened) {
                    mTvOtherInformation.setVisibility(View.VISIBLE);
                } else {
                    mTvOtherInformation.setVisibility(View.GONE);
                }
                break;
            case R.id.llProgramVisitPlace:
                // Builds the attraction list from the itinerary entries; an empty result shows a
                // toast instead of opening the attraction screen.
                List mListAttraction$Review = DataUtils.getListAttraction$Review(mTourItineraryInfos);
                if (mListAttraction$Review.size() > 0) {
                    getStackViewActivity().pushFragments(TourDetailsAttractionScreen.newInstance(mListAttraction$Review), true);
                } else {
                    Toaster.showToast("Don't have Attractions");
                }
                break;
        }
    }

    /**
     * Example: with a page size of 10 and 25 comments, pages 1 and 2 give 10 and 20, both below
     * 25, so "view more" stays. Page 3 gives 30, which is at least 25, so it hides.
     */
    private boolean isCommentPageOver() {
        return mCurrentCommentPageNumber * mCommentPageSize >= mTotalCommentCount;
    }

    /**
     * Each of these hooks returns a view from the root layout for the parallax base class to
     * drive.
     */
    @Override
    protected ObservableScrollView getScrollView() {
        return (ObservableScrollView) mRootView.findViewById(R.id.scrollview_parallax);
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
        return mRootView.findViewById(R.id.iv_share);
    }

    /**
     * Liking requires a logged-in user; otherwise the activity sends the user to the landing
     * screen.
     */
    @Override
    protected void handleLikeAction() {
        if (MainApplication.getMainApplication().isLoggedIn()) {
            callLikeOBjectAPI();
        } else {
            getStackViewActivity().redirectToLandingScreen();
        }
    }

    @Override
    protected void handleShareAction() {
        // Sharing follows the same login rule and passes the loaded tour to ShareDialog.
        if (MainApplication.getMainApplication().isLoggedIn()) {
            ShareDialog.show(getChildFragmentManager(), mRegisterdTour);
        } else {
            getStackViewActivity().redirectToLandingScreen();
        }
    }

    /**
     * The rating badge is shown only for a rating above 0, while the comment count is always
     * redrawn; updateUI and the statistics reply both call this.
     */
    @Override
    protected void updateCountObjects() {
        if (mRegisterdTour.getRatingCount() > 0) {
            tvRated.setVisibility(View.VISIBLE);
            tvRated.setText(CommonUtils.formatFloatWith1Decimal(mRegisterdTour.getRatingCount()));
        }
        updateCommentCount();
    }

    @Override
    protected MapView getMapView() {
        return (MapView) mRootView.findViewById(R.id.mapview);
    }

    @Override
    protected View getHeaderView() {
        return mRootView.findViewById(R.id.rl_header_info);
    }

    public boolean isRefreshCurrentComment() {
        return mIsRefreshCurrentComment;
    }

    /**
     * Lets another screen ask for the replied comment to be re-fetched on the next onStart.
     */
    public void setIsRefreshCurrentComment(boolean mIsRefreshCurrentComment) {
        this.mIsRefreshCurrentComment = mIsRefreshCurrentComment;
    }

    public long getTourListingId() {
        return mTourListingId;
    }

    /**
     * Must be set before the detail request goes out, because callApiGetDetails reads it to build
     * the URL.
     */
    public void setTourListingId(long tourListingId) {
        this.mTourListingId = tourListingId;
    }
}
