/*
 * Shows one member's profile and the tours they joined on a screen pushed onto the activity's
 * fragment stack. After first creation, it sends a profile request and a paged tour request. Both
 * answers come back through onDataUpdated, matched by this fragment's tag and the method name. The
 * profile answer fills the header, including an avatar blurred on a worker thread, and each tour
 * answer updates the page counters and rebinds the list. Scrolling to rest asks for more pages
 * until the server's page count is reached, and tapping a tour opens a detail screen picked from
 * ownership, registration and status.
 */
package com.seldafen.idotravel.gui.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.seldafen.idotravel.gui.adapter.MemberTourListingAdapter;
import com.seldafen.idotravel.gui.components.ActionBarLayout;
import com.seldafen.idotravel.gui.components.ExpandableListItemLayout;
import com.seldafen.idotravel.gui.components.ObservableScrollView;
import com.seldafen.idotravel.gui.dialogs.ErrorShowingDialog;
import com.seldafen.idotravel.gui.dialogs.FullscreenLoadingDialog;
import com.seldafen.idotravel.gui.fragments.base.BaseFragment;
import com.seldafen.idotravel.gui.models.MemberInfo;
import com.seldafen.idotravel.gui.models.ResponseFilterTour;
import com.seldafen.idotravel.gui.models.TourInfo;
import com.seldafen.idotravel.listener.OnItemClickListener;
import com.seldafen.idotravel.tools.CommonUtils;
import com.seldafen.idotravel.tools.ImageUtils;
import com.seldafen.idotravel.tools.Logger;
import com.nirhart.parallaxscroll.views.OnScrollChangedListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class MemberProfileFragment extends BaseFragment {
	
	/**
	 * Sent as the tag of every request this fragment makes, and compared in onDataUpdated to drop
	 * results meant for other screens.
	 */
	public static final String TAG = "MemberProfileFragment";

	private ActionBarLayout mActionBarLayout;

	private ObservableScrollView mSvRoot;

	private View mTourListingTourView;

	private ExpandableListItemLayout mLvTourListing;

	/**
	 * Last page requested, starting at 0 so the first call asks for page 1; it is rolled back by
	 * one when a tour request fails.
	 */
	private int mListingTourPageNumber;

	private MemberTourListingAdapter mListingTourAdapter;

	/**
	 * Pages the server reports; it is 1 before any answer so the first request passes the check in
	 * callFindTourByMemberAPI.
	 */
	private int mListingTourPageCount = 1;

	/**
	 * Taken from the first page's answer only and sent with every later page request; it is 0 for
	 * the first request.
	 */
	private long mMaxId;

	private ImageView mIvAvatarBlurredBackground;

	/**
	 * Holds the blurred avatar bitmap, not a view; set from the blur worker thread and reused by
	 * setupBackgroundForAvatar so later calls skip the blur.
	 */
	private Bitmap ivAgentAvatar;

	/**
	 * isSelf becomes true only when a member is signed in and the id matches theirs; with nobody
	 * signed in it keeps its default of false. The member info stays null until the profile
	 * request answers.
	 */
	public static MemberProfileFragment newInstance(long memberId) {
		MemberProfileFragment fragment = new MemberProfileFragment();
		fragment.setMemId(memberId);
		if (MainApplication.getMainApplication().getMemberInfo() != null) {
			if (memberId == MainApplication.getMainApplication().getMemberInfo().getMemberId()) {
				fragment.setIsSelf(true);
			} else {
				fragment.setIsSelf(false);
			}
		}
		return fragment;
	}

	/**
	 * Sets the member info up front so onCreateView can title the action bar before the profile
	 * request answers; isSelf is not set by this overload.
	 */
	public static MemberProfileFragment newInstance(MemberInfo memberInfo) {
		MemberProfileFragment fragment = new MemberProfileFragment();
		fragment.setMemberInfo(memberInfo);
		fragment.setMemId(memberInfo.getMemberId());

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.showLogI("Debug Member profile", "onCreateView");
		// The root view is kept across view recreation, so a fragment coming back from the back
		// stack reuses the same tree; the lookups below still run each time to rebind the fields.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_member_profile, container, false);
		}
		mSvRoot = (ObservableScrollView) mRootView.findViewById(R.id.scrollView_root);
		mIvAvatarBlurredBackground = (ImageView) mRootView.findViewById(R.id.iv_agent_background);

		mTourListingTourView = mRootView.findViewById(R.id.ll_tour_listing_opening);
		mLvTourListing = (ExpandableListItemLayout) mRootView.findViewById(R.id.rv_tour_listing_opening);
		mActionBarLayout = (ActionBarLayout) mRootView.findViewById(R.id.action_bar);
		mActionBarLayout.setTitle("");
		mActionBarLayout.setOnActionBarClickListener(new ActionBarLayout.OnActionBarClickListener() {
			@Override
			public void onBackIconClicked() {
				goBack();
			}
		});

		// Only true with the MemberInfo overload or after a profile answer; otherwise the title
		// stays empty until updateUI sets it.
		if (getMemberInfo() != null && getMemberInfo().getFirstName() != null) {
			mActionBarLayout.setTitle(getMemberInfo().getFirstName() + " " + getMemberInfo().getLastName());
		}

		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Logger.showLogI("Debug Member profile", "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		// mIsFragmentCreated is true on later passes, such as returning from a tour detail; then
		// only the tapped row is refreshed from tourListInfo, and the scroll listener and requests
		// are not set up again.
		if (mIsFragmentCreated) {
			if (mItemPosition != -1){
				LinearLayout itemView = (LinearLayout) mLvTourListing.getView(mItemPosition);

				TextView tvLike = (FontableTextView) itemView.findViewById(R.id.tv_like_count);
				TextView tvComment = (FontableTextView) itemView.findViewById(R.id.tv_comment_count);
				TextView tvRating = (FontableTextView) itemView.findViewById(R.id.tv_rating);

				String likeStr = String.format(getResources().getString(R.string.event_listing_like_count), Integer.toString(tourListInfo.getLikeCount()));
				SpannableString ssLike = new SpannableString(likeStr);
				// The bold span starts one character before the last place the count appears and
				// runs to the end; for a text such as "Like 12", lastIndexOf gives 5, so " 12"
				// from index 4 is bold.
				ssLike.setSpan(new StyleSpan(Typeface.BOLD), likeStr.lastIndexOf(String.valueOf(tourListInfo.getLikeCount())) - 1, likeStr.length(), 0);
				tvLike.setText(ssLike);

				String commentStr = String.format(getResources().getString(R.string.event_listing_comment_count), Integer.toString(tourListInfo.getCommentCount()));
				SpannableString ssComment = new SpannableString(commentStr);
				ssComment.setSpan(new StyleSpan(Typeface.BOLD), commentStr.lastIndexOf(String.valueOf(tourListInfo.getCommentCount())) - 1, commentStr.length(), 0);
				tvComment.setText(ssComment);

				// A rating of zero or less hides the view with INVISIBLE, so the row keeps its
				// layout space.
				if (tourListInfo.getRatingCount() > 0){
					tvRating.setText(String.valueOf(CommonUtils.formatFloatWith1Decimal(tourListInfo.getRatingCount())));
				} else {
					tvRating.setVisibility(View.INVISIBLE);
				}
			}
			return;
		}
		mIsFragmentCreated = true;

		mSvRoot.setOnScrollChangedListener(new OnScrollChangedListener() {

			@Override
			public void onTouchMoved(float xStart, float yStart, float xEnd, float yEnd) {

			}

			@Override
			public void onScrollStart() {

			}

			// Load the next page of tours when scrolling stops
			@Override
			public void onScrollEnd() {
				Logger.showLogD(TAG, "onScrollEnd");
				// The flag blocks a second page request while one is in flight; the footer spinner
				// is added only when the tour section is on screen, and callFindTourByMemberAPI
				// removes it again once the last page is reached.
				if (!mIsCallingGetToursAPI) {
					if (mTourListingTourView.isShown()) {
						mLvTourListing.addFooterLoadmore();
					}
					callFindTourByMemberAPI();
				}
			}

			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				Logger.showLogD(TAG, "onScrollChange " + t + " = " + oldt);
			}
		});
		// Both requests go out together 500 ms after first creation; their answers can arrive in
		// either order through onDataUpdated.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				callGetProfileDetail();
				callFindTourByMemberAPI();
			}

		}, 500);

	}

	/**
	 * Runs the blur off the main thread, caches the result in ivAgentAvatar, then posts the bitmap
	 * to the view because views may only be changed on the main thread.
	 */
	private void makeBlurredBitmap(final ImageView imageView, final Bitmap bitmap) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				final Bitmap outputBitmap = ImageUtils.blurRenderScript(bitmap, 25);
				ivAgentAvatar = outputBitmap;
				imageView.post(new Runnable() {
					@Override
					public void run() {
						imageView.setImageBitmap(outputBitmap);
					}
				});
			}
		}).start();
	}

	/**
	 * Reuses the cached blurred bitmap when there is one; otherwise the source is the default
	 * avatar icon when there is no member info or no photo URL, and the downloaded photo when
	 * there is one.
	 */
	private void setupBackgroundForAvatar() {
		if (ivAgentAvatar == null) {

			if (mMemberInfo == null) {
				Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_utility_avatar);

				makeBlurredBitmap(mIvAvatarBlurredBackground, icon);
			} else {
				if(!TextUtils.isEmpty(mMemberInfo.getPhotoUrl())) {
					// Only a finished download is blurred; on failure or cancel the background
					// keeps whatever it already shows.
					ImageLoader.getInstance().loadImage(mMemberInfo.getPhotoUrl(), new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
							makeBlurredBitmap(mIvAvatarBlurredBackground, loadedBitmap);

						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});
				} else {
					Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_utility_avatar);

					makeBlurredBitmap(mIvAvatarBlurredBackground, icon);
				}
			}
		} else {
			mIvAvatarBlurredBackground.setImageBitmap(ivAgentAvatar);
		}
	}

	/**
	 * Needs a non-null member info; onDataUpdated calls it only after storing a non-null profile
	 * answer.
	 */
	private void updateUI(){
		ImageView memberType;
		TextView tvAgentPhoneNumber = (TextView) mRootView.findViewById(R.id.tv_agent_phonenumber);
		memberType = (ImageView) mRootView.findViewById(R.id.member_list_iv_icon_member_type);
		TextView tvAgentEmail = (TextView) mRootView.findViewById(R.id.tv_agent_email);

		// This local ImageView shadows the ivAgentAvatar field; setupBackgroundForAvatar below
		// still reads and writes the field's bitmap.
		ImageView ivAgentAvatar = (ImageView) mRootView.findViewById(R.id.iv_agent_avatar);
		TextView tvAgentDefaultAvatar = (TextView) mRootView.findViewById(R.id.tv_default_avatar);
		FontableTextView tvTourJoin = (FontableTextView) mRootView.findViewById(R.id.member_list_tv_num_tour_join);
		FontableTextView tvPoint = (FontableTextView) mRootView.findViewById(R.id.member_list_tv_point);
		FontableTextView tvCommentCount = (FontableTextView) mRootView.findViewById(R.id.member_list_tv_num_comment);

		tvAgentDefaultAvatar.setText(CommonUtils.getRepresentWordOfUser(getMemberInfo().getFirstName(), getMemberInfo().getLastName()));

		// The blurred background is set up only when there is a photo URL; without one, the
		// background is left as the layout sets it.
		if (!TextUtils.isEmpty(getMemberInfo().getPhotoUrl())) {
			ImageLoader.getInstance().displayImage(getMemberInfo().getPhotoUrl(), ivAgentAvatar);
			setupBackgroundForAvatar();
		}
		// An empty phone number or email leaves the view's existing text as it is.
		if (!TextUtils.isEmpty(getMemberInfo().getPhoneNumber())){
			tvAgentPhoneNumber.setText(getMemberInfo().getPhoneNumber());
		}
		if (!TextUtils.isEmpty(getMemberInfo().getEmail())) {
			tvAgentEmail.setText(getMemberInfo().getEmail());
		}


		mActionBarLayout.setTitle(getMemberInfo().getFirstName() + " " + getMemberInfo().getLastName());

		tvTourJoin.setText(String.valueOf(getMemberInfo().getTourCount()));
		tvPoint.setText(""+getMemberInfo().getTotalPoint());
		tvCommentCount.setText(String.valueOf(getMemberInfo().getCommentCount()));
		// Membership ids other than 1 to 3 keep the layout's image; with no membership info the
		// icon is hidden but keeps its space.
		if (getMemberInfo().getMemberShipInfo() != null) {

			int memberShipTypeId = mMemberInfo.getMemberShipInfo().getMemberShipId();

			// 1 = basic, 2 = gold, 3 = platinum
			if (memberShipTypeId == 1) {

				memberType.setImageResource(R.drawable.ic_utility_basic);
			} else if (memberShipTypeId == 2) {
				memberType.setImageResource(R.drawable.ic_utility_gold);
			} else if (memberShipTypeId == 3) {
				memberType.setImageResource(R.drawable.ic_utility_platinum);
			}
		} else {
			memberType.setVisibility(View.INVISIBLE);
		}

		// The info container is shown only after all fields above are filled.
		mRootView.findViewById(R.id.ll_info_container).setVisibility(View.VISIBLE);
	}

	@Override
	public void onDataUpdated(HttpDataResult result) {
		Logger.showLogD(TAG, "Member Profile");
		// Results for other tags are ignored before the loading dialog is touched, so another
		// screen's answer cannot close this one's dialog.
		if (!TAG.equals(result.getMethodParams().getTag())) {
			return;
		}
		// The dialog is dismissed on the first result for this tag of either kind;
		// dismissAllowingStateLoss lets this run even after the state is saved.
		if (mLoadingDialog != null) {
			mLoadingDialog.dismissAllowingStateLoss();
		}
		if (result.getStatus() == HttpAPIStatus.SUCCESS) {
			HttpMethod method = result.getMethodParams().getMethodName();

			if (method == HttpMethod.GET_TOUR_JOINED_BY_MEMBER_ID) {
				ResponseFilterTour responseData = (ResponseFilterTour) result.getData();
				// Example: the first answer sets mMaxId and a page count of 3; later scroll ends
				// ask for pages 2 and 3, and the next one finds 3 >= 3 and stops.
				if (mListingTourPageNumber == 1) {
					mMaxId = responseData.getMaxId();
				}
				// Each answer builds a new adapter from that answer's items alone and sets it on
				// the list.
				mListingTourAdapter = new MemberTourListingAdapter(responseData.getItems());

				mListingTourAdapter.setOnItemClickListener(mTourListingClickListener);

				mLvTourListing.removeFooterLoadmore();

				mLvTourListing.setAdapter(mListingTourAdapter);
				mLvTourListing.invalidateBackgroundForAgentDetail();

				mListingTourPageCount = responseData.getPageCount();
				// Clearing the flag after the page count is stored lets the next scroll end send
				// the following page.
				mIsCallingGetToursAPI = false;
			} else if (method == HttpMethod.GET_MEMBER_PROFILE_BY_ID) {
				MemberInfo responseData = (MemberInfo) result.getData();
				if (responseData != null) {
					setMemberInfo(responseData);
					updateUI();
				}
			}
		} else {
			if (result.getMethodParams().getMethodName() == HttpMethod.GET_TOUR_JOINED_BY_MEMBER_ID) {
				// Rolling the page number back means the next scroll end asks for the same page
				// again.
				mListingTourPageNumber--;
				mLvTourListing.removeFooterLoadmore();
				mIsCallingGetToursAPI = false;
			}
			// A failure from either request shows a dialog with the error's description.
			ErrorShowingDialog.showDialog(getFragmentManager(), result.getError().getDescription());
		}
	}

	private OnItemClickListener mTourListingClickListener = new OnItemClickListener() {

		@Override
		public void onItemClicked(View view, int position) {
			// The row's place among the shown rows and its tour are kept so onActivityCreated can
			// refresh that row when the user comes back. Each page's adapter counts from 0.
			mItemPosition = mLvTourListing.indexOfChild(view);
			tourListInfo = (TourInfo) view.getTag(R.integer.key_info);
			if (tourListInfo != null) {
				handleWorkFlowTourItemClick(tourListInfo);
			}
		}
	};

	/**
	 * The viewer's own profile always opens the registered-tour detail; for other members a
	 * registered tour opens it too, while an unregistered one opens the program detail in
	 * registration mode only for status 2 and in comment-only mode otherwise.
	 */
	private void handleWorkFlowTourItemClick(TourInfo tourInfo) {
		if (isSelf) {

			getStackViewActivity().pushFragments(RegisteredTourDetailFragment.newInstance(tourInfo), true);
		} else {
			int tourStatus = tourInfo.getStatus().getStatusId();
			if (!tourInfo.isRegistered()) {
				// Status 2: tour is open for registration
				if (tourStatus == 2) {

					getStackViewActivity().pushFragments(
							TourProgramDetailFragment.newInstance(tourInfo.getTourDepartureScheduleId(),
									TourProgramDetailFragment.TourDetailMode.REGISTRATION), true);
				} else {

					getStackViewActivity().pushFragments(
							TourProgramDetailFragment.newInstance(tourInfo.getTourDepartureScheduleId(),
									TourProgramDetailFragment.TourDetailMode.VIEW_COMMENT_ONLY), true);
				}
			} else {

				getStackViewActivity().pushFragments(RegisteredTourDetailFragment.newInstance(tourInfo),
						true);
			}
		}
	}

	/**
	 * Member id put into both request URLs.
	 */
	private long mMemId;
	private boolean isSelf;
	/**
	 * True from sending a tour page request until its answer or failure arrives.
	 */
	private boolean mIsCallingGetToursAPI;

	private TourInfo tourListInfo;

	/**
	 * -1 means no row has been tapped, which makes onActivityCreated skip the row refresh.
	 */
	private int mItemPosition = -1;

	private MemberInfo mMemberInfo;

	// CALL API

	private void callGetProfileDetail() {
		// The full-screen loading dialog shown here is closed in onDataUpdated.
		mLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());
		String url = String.format(HttpURL.URL_MEMBER_PROFILE_BY_ID, mMemId);
		Logger.showLogD(TAG, "callGetProfileDetail " + url);
		// The tag in HttpMethodParams is what routes the answer back to this fragment's
		// onDataUpdated.
		HttpDataHelper.getInstance().executeAppFormData(true, url, HttpRequestType.GET, null,
				new HttpMethodParams(HttpMethod.GET_MEMBER_PROFILE_BY_ID, TAG));

	}

	public void callFindTourByMemberAPI() {
		// Once the last known page is loaded, this only removes the load-more footer and sends
		// nothing, leaving mIsCallingGetToursAPI unchanged.
		if (mListingTourPageNumber >= mListingTourPageCount) {
			mLvTourListing.removeFooterLoadmore();
			return;
		}
		mIsCallingGetToursAPI = true;
		mListingTourPageNumber++;

		// The URL carries the member id, the page number and the max id from page 1.
		String url = String.format(HttpURL.URL_GET_TOUR_JOINED_BY_MEMBER, mMemId, mListingTourPageNumber, mMaxId);
		HttpDataHelper.getInstance().executeAppFormData(true, url, HttpRequestType.GET, null,
				new HttpMethodParams(HttpMethod.GET_TOUR_JOINED_BY_MEMBER_ID, TAG));

	}

	// GETTER - SETTER

	public MemberInfo getMemberInfo() {
		return mMemberInfo;
	}

	public void setMemberInfo(MemberInfo memberInfo) {
		this.mMemberInfo = memberInfo;
	}

	public long getMemId() {
		return mMemId;
	}

	public void setMemId(long memId) {
		this.mMemId = memId;
	}

	public Boolean getIsSelt() {
		return isSelf;
	}

	/**
	 * Takes a boxed Boolean, so passing null throws NullPointerException when it is unboxed into
	 * the field.
	 */
	public void setIsSelf(Boolean isSelf) {
		this.isSelf = isSelf;
	}

	@Override
	public void onDestroyView() {
		// Only logs after the base class runs; nothing here clears the fields bound in
		// onCreateView.
		super.onDestroyView();
		Logger.showLogI("Member profile", "onDestroyView");
	}

}
