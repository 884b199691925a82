/*
 * Drives the app's navigation drawer: it shows the signed-in member's avatar, initials, blurred
 * backdrop and membership badge, and turns taps on drawer items into tab switches, dialogs,
 * external links or logout. onCreate caches the member info, onCreateView inflates the layout once
 * and wires every item to onClick, and onActivityCreated schedules setupAvatar on mHandler, which
 * onResume reruns whenever the static needRefeshAvatar flag is set. Logout is asynchronous:
 * callApiLogout shows a loading dialog and sends a request tagged with TAG, and onDataUpdated
 * dismisses that dialog, ignores results carrying other tags, and clears the local session only on
 * a successful LOGOUT result.
 */
package com.seldafen.idotravel.gui.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.seldafen.idotravel.gui.components.CustomImageWithBottomText;
import com.seldafen.idotravel.gui.dialogs.ErrorShowingDialog;
import com.seldafen.idotravel.gui.dialogs.FullscreenLoadingDialog;
import com.seldafen.idotravel.gui.dialogs.ShareDialog;
import com.seldafen.idotravel.gui.dialogs.TermsAndConditionsDialog;
import com.seldafen.idotravel.gui.fragments.base.BaseShareFragment;
import com.seldafen.idotravel.gui.models.MemberInfo;
import com.seldafen.idotravel.tools.CommonUtils;
import com.seldafen.idotravel.tools.ImageUtils;
import com.seldafen.idotravel.tools.Logger;
import com.seldafen.idotravel.tools.PackageUtils;
import com.seldafen.idotravel.tools.SavedStore;
import com.seldafen.idotravel.tools.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.HashMap;
import java.util.Map;

public class DrawerFragment extends BaseShareFragment implements View.OnClickListener {
    public static final String TAG = "DrawerFragment";
    /**
     * Static, so it is shared by every instance. In this file it is only read and cleared in
     * onResume: setting it true makes the next resume rebuild the avatar once from the current
     * member info.
     */
    public static boolean needRefeshAvatar;
    private TextView mTvDefaultAvatar;
    private ImageView mIvAvatar;
    private ImageView mIvRole;
    private ImageView mIvAvatarBlurredBackground;
    private CustomImageWithBottomText mCustomCurrencyExchange;
    private CustomImageWithBottomText mCustomSettings;
    private CustomImageWithBottomText mCustomSupport;
    private CustomImageWithBottomText mCustomRating;
    private CustomImageWithBottomText mCustomRegisteredTour;
    private CustomImageWithBottomText mCustomShare;
    private CustomImageWithBottomText mCustomTips;
    private CustomImageWithBottomText mCustomAbout;
    private CustomImageWithBottomText mCustomPromotion;
    /**
     * Snapshot of the application's member info, refreshed in onCreate and in each setupAvatar
     * call; the edit-profile tap checks it for null to decide whether to send the user to the
     * landing screen.
     */
    private MemberInfo mMemberInfo;
    private RelativeLayout rlLogo;
    private Bitmap mAvatarBlurBitmap;
    private TermsAndConditionsDialog mTermsAndConditionsDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here as well as in setupAvatar, so taps that arrive before the delayed avatar setup
        // has run still see the current member.
        mMemberInfo = MainApplication.getMainApplication().getMemberInfo();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated only when the base class holds none yet, so a recreated view
        // reuses the same hierarchy; the lookups below still run on each call because the fields
        // and listeners are rebound every time.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_drawer, container, false);
        }
        mIvAvatarBlurredBackground = (ImageView) mRootView.findViewById(R.id.iv_avatar_blurred_bachground);
        mIvAvatar = (ImageView) mRootView.findViewById(R.id.iv_avatar);
        mTvDefaultAvatar = (TextView) mRootView.findViewById(R.id.tv_default_avatar);
        mIvRole = (ImageView) mRootView.findViewById(R.id.iv_role);
        mRootView.findViewById(R.id.iv_logout).setOnClickListener(this);
        mRootView.findViewById(R.id.iv_edit_profile).setOnClickListener(this);
        mCustomCurrencyExchange = (CustomImageWithBottomText) mRootView.findViewById(R.id.bt_currency_converter);
        mCustomRegisteredTour = (CustomImageWithBottomText) mRootView.findViewById(R.id.bt_registered_tour);
        mCustomSettings = (CustomImageWithBottomText) mRootView.findViewById(R.id.bt_setting);
        mCustomSupport = (CustomImageWithBottomText) mRootView.findViewById(R.id.bt_support);
        mCustomRating = (CustomImageWithBottomText) mRootView.findViewById(R.id.bt_app_rating);
        mCustomShare = (CustomImageWithBottomText) mRootView.findViewById(R.id.bt_share);
        mCustomPromotion = (CustomImageWithBottomText) mRootView.findViewById(R.id.bt_discount);

        mCustomTips = (CustomImageWithBottomText) mRootView.findViewById(R.id.bt_tips);
        mCustomAbout = (CustomImageWithBottomText) mRootView.findViewById(R.id.bt_about);
        rlLogo = (RelativeLayout) mRootView.findViewById(R.id.rlLogo);
        // Every click goes through onClick, which closes the drawer before switching on the id, so
        // a tap on the root closes the drawer unless the root's id matches one of the cases.
        mRootView.setOnClickListener(this);
        mCustomCurrencyExchange.setOnClickListener(this);
        mCustomPromotion.setOnClickListener(this);
        mCustomShare.setOnClickListener(this);
        mCustomRating.setOnClickListener(this);
        mCustomSupport.setOnClickListener(this);
        mCustomRegisteredTour.setOnClickListener(this);
        mCustomSettings.setOnClickListener(this);
        mCustomTips.setOnClickListener(this);
        mCustomAbout.setOnClickListener(this);
        rlLogo.setOnClickListener(this);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Avatar setup runs 500 ms later on the fragment's handler rather than inline, so the
        // drawer content appears before the badge, initials and image work starts.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setupAvatar();
            }
        }, 500);
    }

    /**
     * Rebuilds the header from the application's current member info. With no member, the initials
     * view shows "A", the avatar image is cleared, and the backdrop is blurred from a bitmap of
     * that text view. With a member, the initials come from first and last name; if the photo URL
     * is empty, the avatar image and backdrop are left as they were. The badge is updated only
     * when a member exists.
     */
    public void setupAvatar() {
        mMemberInfo = MainApplication.getMainApplication().getMemberInfo();
        if (mMemberInfo != null) {
            if (mMemberInfo.getMemberShipInfo() != null) {
                mIvRole.setVisibility(View.VISIBLE);
                // 1 = basic, 2 = gold, 3 = platinum
                switch (mMemberInfo.getMemberShipInfo().getMemberShipId()) {
                    case 1:
                        mIvRole.setImageResource(R.drawable.ic_utility_basic);
                        break;
                    case 2:
                        mIvRole.setImageResource(R.drawable.ic_utility_gold);
                        break;
                    case 3:
                        mIvRole.setImageResource(R.drawable.ic_utility_platinum);
                        break;
                }
            } else {
                mIvRole.setVisibility(View.GONE);
            }
        }

        if (mMemberInfo == null) {
            mTvDefaultAvatar.setText("A");
            mIvAvatar.setImageDrawable(null);
            // The backdrop is blurred from a rendered snapshot of the initials view, so a guest
            // still gets a backdrop.
            makeBlurredBitmap(mIvAvatarBlurredBackground, ViewUtils.getViewBitmap(mTvDefaultAvatar));
        } else {
            mTvDefaultAvatar.setText(CommonUtils.getRepresentWordOfUser(mMemberInfo.getFirstName(), mMemberInfo.getLastName()));
            if (!TextUtils.isEmpty(mMemberInfo.getPhotoUrl())) {
                // loadImage is asynchronous and calls this listener back later. Only a completed
                // load replaces the avatar image; on failure or cancel, only the backdrop changes,
                // falling back to a blur of the initials view.
                ImageLoader.getInstance().loadImage(mMemberInfo.getPhotoUrl(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        makeBlurredBitmap(mIvAvatarBlurredBackground, ViewUtils.getViewBitmap(mTvDefaultAvatar));
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        mIvAvatar.setImageBitmap(bitmap);
                        makeBlurredBitmap(mIvAvatarBlurredBackground, bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        makeBlurredBitmap(mIvAvatarBlurredBackground, ViewUtils.getViewBitmap(mTvDefaultAvatar));
                    }
                });
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag after the refresh means each request triggers exactly one rebuild, not
        // one per resume.
        if (needRefeshAvatar) {
            setupAvatar();
            needRefeshAvatar = false;
        }
    }

    /**
     * Blurs with radius 25 on a newly started thread, keeping the blur off the caller's thread,
     * then posts setImageBitmap to the target view so the view is changed on its UI thread. A null
     * bitmap does nothing, and the view keeps its old image. Each call starts its own thread, so
     * when calls overlap, the result that finishes last is the one shown.
     */
    private void makeBlurredBitmap(final ImageView imageView, final Bitmap bitmap) {

        new Thread(new Runnable() {
            public void run() {
                if (bitmap != null) {
                    final Bitmap blurBmp = ImageUtils.blurRenderScript(bitmap, 25);
                    mAvatarBlurBitmap = blurBmp;
                    imageView.post(new Runnable() {
                        public void run() {
                            imageView.setImageBitmap(blurBmp);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        // The drawer closes first for every tap, including taps that then redirect or return
        // early.
        mMainActivity.closeDrawer();
        switch (view.getId()) {
            // Menu entries share one pattern: gated entries send guests to the landing screen; if
            // the target tab is already current, nothing else happens; otherwise the current stack
            // is cleared, the tab is recorded, the new fragment is pushed, and the tab bar is
            // refreshed last so it reflects the tab just set.
            case R.id.bt_discount:
                if (!MainApplication.getMainApplication().isLoggedIn()) {
                    mMainActivity.redirectToLandingScreen();
                    return;
                }
                if (mMainActivity.getCurrentMenuOrTab() != BaseStackViewActivity.MenuTabType.VOUCHER) {
                    mMainActivity.clearAllFragmentsInCurrentStack();
                    mMainActivity.setCurrentMenuOrTab(BaseStackViewActivity.MenuTabType.VOUCHER);
                    mMainActivity.pushFragmentWithoutAnimation(new VoucherFragment(), true);
                    mMainActivity.mLayoutTabBar.refreshActivatedState();
                }
                break;
            // The currency converter has no login check and is open to guests.
            case R.id.bt_currency_converter:
                if (mMainActivity.getCurrentMenuOrTab() != BaseStackViewActivity.MenuTabType.CURRENCY_CONVERTER) {
                    mMainActivity.clearAllFragmentsInCurrentStack();
                    mMainActivity.setCurrentMenuOrTab(BaseStackViewActivity.MenuTabType.CURRENCY_CONVERTER);
                    mMainActivity.pushFragmentWithoutAnimation(new CurrencyConverterFragment(), true);
                    mMainActivity.mLayoutTabBar.refreshActivatedState();
                }
                break;

            case R.id.iv_edit_profile:
                // Editing the profile also needs cached member info, not only the logged-in flag,
                // because the update screen is about that member.
                if (!MainApplication.getMainApplication().isLoggedIn() || mMemberInfo == null) {
                    mMainActivity.redirectToLandingScreen();
                    return;
                }
                if (mMainActivity.getCurrentMenuOrTab() != BaseStackViewActivity.MenuTabType.EDIT_PROFILE) {
                    mMainActivity.clearAllFragmentsInCurrentStack();
                    mMainActivity.setCurrentMenuOrTab(BaseStackViewActivity.MenuTabType.EDIT_PROFILE);
                    mMainActivity.pushFragmentWithoutAnimation(new UpdateProfileFragment(), true);
                    mMainActivity.mLayoutTabBar.refreshActivatedState();
                }
                break;

            case R.id.iv_logout:
                // Only a logged-in user calls the logout API; a guest is simply sent to the
                // landing screen.
                if (MainApplication.getMainApplication().isLoggedIn()) {
                    callApiLogout();
                } else {
                    getStackViewActivity().redirectToLandingScreen();
                }
                break;
            case R.id.bt_app_rating:
                PackageUtils.startAppRating();
                break;
            case R.id.bt_share:
                if (MainApplication.getMainApplication().isLoggedIn()) {
                    // The shared store link is built from this app's own package name, so it
                    // follows whatever package the build uses.
                    String applicationPlayStoreLink = "https://play.google.com/store/apps/details?id=" + mMainActivity.getPackageName();
                    ShareDialog.shareAppStoreLink(getChildFragmentManager(), applicationPlayStoreLink, this);
                } else {
                    getStackViewActivity().redirectToLandingScreen();
                }
                break;
            case R.id.bt_registered_tour:
                if (!MainApplication.getMainApplication().isLoggedIn()) {
                    mMainActivity.redirectToLandingScreen();
                    return;
                }
                if (mMainActivity.getCurrentMenuOrTab() != BaseStackViewActivity.MenuTabType.REGISTERED_TOUR_TAB) {
                    mMainActivity.clearAllFragmentsInCurrentStack();
                    mMainActivity.setCurrentMenuOrTab(BaseStackViewActivity.MenuTabType.REGISTERED_TOUR_TAB);
                    mMainActivity.pushFragmentWithoutAnimation(new TryRegisteredTourHomeFragment(), true);
                    mMainActivity.mLayoutTabBar.refreshActivatedState();
                }
                break;
            case R.id.bt_support:
                if (!MainApplication.getMainApplication().isLoggedIn()) {
                    mMainActivity.redirectToLandingScreen();
                    return;
                }
                if (mMainActivity.getCurrentMenuOrTab() != BaseStackViewActivity.MenuTabType.SUPPORT) {
                    mMainActivity.clearAllFragmentsInCurrentStack();
                    mMainActivity.setCurrentMenuOrTab(BaseStackViewActivity.MenuTabType.SUPPORT);
                    mMainActivity.pushFragmentWithoutAnimation(new SupportFragment(), true);
                    mMainActivity.mLayoutTabBar.refreshActivatedState();
                }
                break;
            case R.id.bt_setting:
                if (!MainApplication.getMainApplication().isLoggedIn()) {
                    mMainActivity.redirectToLandingScreen();
                    return;
                }
                if (mMainActivity.getCurrentMenuOrTab() != BaseStackViewActivity.MenuTabType.SETTING) {
                    mMainActivity.clearAllFragmentsInCurrentStack();
                    mMainActivity.setCurrentMenuOrTab(BaseStackViewActivity.MenuTabType.SETTING);
                    mMainActivity.pushFragmentWithoutAnimation(new SettingFragment(), true);
                    mMainActivity.mLayoutTabBar.refreshActivatedState();
                }
                break;
            case R.id.bt_about:
                // The about page opens in a dialog on the activity's fragment manager and needs no
                // login.
                String url2info = "https://tours.example/page/about";
                mTermsAndConditionsDialog = TermsAndConditionsDialog.showDialog(getActivity().getSupportFragmentManager(),
                        url2info, getString(com.seldafen.idotravel.R.string.utility_about));
                break;
            // Tips, like the currency converter, are reachable without logging in.
            case R.id.bt_tips:
                if (mMainActivity.getCurrentMenuOrTab() != BaseStackViewActivity.MenuTabType.TIP_TAB) {
                    mMainActivity.clearAllFragmentsInCurrentStack();
                    mMainActivity.setCurrentMenuOrTab(BaseStackViewActivity.MenuTabType.TIP_TAB);
                    mMainActivity.pushFragmentWithoutAnimation(new TipsFragment(), true);
                    mMainActivity.mLayoutTabBar.refreshActivatedState();
                }
                break;
            case R.id.rlLogo:
                // Opens the link in whatever app handles ACTION_VIEW for it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.studio.example"));
                startActivity(intent);
                break;
        }
    }

    private void callApiLogout() {
        // The loading dialog stays up until onDataUpdated dismisses it when a result arrives.
        mLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());
        Map<String, String> params = new HashMap<>();
        // An empty string is sent when no registration token has been saved.
        params.put("DeviceTokenId", SavedStore.getString("pref_registration_token", ""));
        params.put("DeviceCode", CommonUtils.getDeviceUID());
        // The HttpMethodParams carry the LOGOUT method and this fragment's TAG, which
        // onDataUpdated uses to recognise the reply as its own.
        HttpDataHelper.getInstance().executeAppFormData(true, HttpURL.URL_LOGOUT,
                HttpRequestType.POST, params, new HttpMethodParams(HttpMethod.LOGOUT, TAG));
    }

    @Override
    public void onDataUpdated(HttpDataResult result) {
        super.onDataUpdated(result);
        Logger.showLogD(TAG, "Drawer Fragment data:" + result);
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissAllowingStateLoss();
        }
        if (!TAG.equals(result.getMethodParams().getTag())) {
            return;
        }
        if (result.getStatus() == HttpAPIStatus.SUCCESS && result.getMethodParams().getMethodName() == HttpMethod.LOGOUT) {
            // The local session is cleared before the redirect, so the landing screen opens with
            // the user already logged out: flag off, member info gone, access token removed.
            MainApplication.getMainApplication().setIsLoggedIn(false);
            MainApplication.getMainApplication().setMemberInfo(null);
            SavedStore.clearAccessToken();
            // The helper from getFacebookHelper is signed out only when the activity has one.
            if (mMainActivity.getFacebookHelper() != null) {
                mMainActivity.getFacebookHelper().doLogout();
            }
            getStackViewActivity().redirectToLandingScreen();
        } else {
            ErrorShowingDialog.showDialog(getFragmentManager(), result.getMessage());
        }
    }
}
