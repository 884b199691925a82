/*
 * Gives every screen fragment shared lifecycle behaviour: it caches the host activity in onCreate,
 * registers for network updates and shows or hides the bottom tab bar in onActivityCreated, and
 * unregisters and cancels pending handler work in onDestroyView. Subclasses are expected to assign
 * mRootView, which the keyboard helpers and onStart rely on. Navigation goes through
 * getStackViewActivity, which picks whichever host activity was cached. Every data update is
 * checked for a 401 error, which clears the login state and restarts the app at the landing
 * screen.
 */
package com.seldafen.idotravel.gui.fragments.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import com.seldafen.idotravel.data.HttpDataHelper;
import com.seldafen.idotravel.data.OnDataUpdateListener;
import com.seldafen.idotravel.data.models.HttpAPIStatus;
import com.seldafen.idotravel.data.models.HttpDataResult;
import com.seldafen.idotravel.gui.activities.ActivityManager;
import com.seldafen.idotravel.gui.activities.BaseActivity;
import com.seldafen.idotravel.gui.activities.BaseStackViewActivity;
import com.seldafen.idotravel.gui.activities.LandingActivity;
import com.seldafen.idotravel.gui.activities.MainActivity;
import com.seldafen.idotravel.gui.activities.MainApplication;
import com.seldafen.idotravel.gui.activities.ReplyCommentActivity;
import com.seldafen.idotravel.gui.dialogs.FullscreenLoadingDialog;
import com.seldafen.idotravel.gui.fragments.CurrencyConverterFragment;
import com.seldafen.idotravel.gui.fragments.DiscountFragment;
import com.seldafen.idotravel.gui.fragments.EventHomeFragment;
import com.seldafen.idotravel.gui.fragments.HotDealFragment;
import com.seldafen.idotravel.gui.fragments.SettingFragment;
import com.seldafen.idotravel.gui.fragments.SupportFragment;
import com.seldafen.idotravel.gui.fragments.TipsFragment;
import com.seldafen.idotravel.gui.fragments.TourProgramHomeFragment;
import com.seldafen.idotravel.gui.fragments.TryRegisteredTourHomeFragment;
import com.seldafen.idotravel.gui.fragments.UpdateProfileFragment;
import com.seldafen.idotravel.gui.fragments.VoucherFragment;
import com.seldafen.idotravel.gui.fragments.place.PlaceListFragment;
import com.seldafen.idotravel.tools.CommonUtils;
import com.seldafen.idotravel.tools.Logger;
import com.seldafen.idotravel.tools.SavedStore;
import com.seldafen.idotravel.tools.Toaster;
import com.seldafen.idotravel.tools.ViewUtils;

public class BaseFragment extends Fragment implements OnDataUpdateListener {
    /**
     * Only one of this and mReplyCommentActivity is set in onCreate, depending on the host's type;
     * both stay null under any other activity.
     */
    protected MainActivity mMainActivity;
    protected ReplyCommentActivity mReplyCommentActivity;
    protected Resources mResources;
    /**
     * Not assigned anywhere in this class.
     */
    protected boolean mIsFragmentCreated;

    /**
     * Created with the fragment, so posted work runs on the thread that built it; onDestroyView
     * clears all its callbacks and messages.
     */
    protected Handler mHandler = new Handler();

    /**
     * Assigned by subclasses; it may still be null when keyboard hiding or onStart run.
     */
    protected View mRootView;
    protected FullscreenLoadingDialog mLoadingDialog;

    public void showLoadingDialog() {
        mLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShown()) {
            // dismissAllowingStateLoss lets the dialog close even after the activity has saved its
            // state, where a plain dismiss would throw.
            mLoadingDialog.dismissAllowingStateLoss();
        }
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    /**
     * If the animation is null, and the nextAnim is set, then it loads this animation and sets the
     * onAnimationEndListener to report when the animation has finished.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Only when the superclass supplies no animation and a resource id was given is nextAnim
        // loaded here, so that a listener can still be attached.
        Animation animation = super.onCreateAnimation(transit, enter, nextAnim);
        if (animation == null && nextAnim != 0) {
            animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        }
        if (animation != null) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    Logger.showLogD("TAG", "onAnimationStart");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Forwards the end of the enter or exit transition to the subclass hook.
                    doOnAnimationEnd();
                    Logger.showLogD("TAG", "onAnimationEnd");
                }
            });
        }
        return animation;
    }

    /**
     * Called when the fragment's animation has finished.
     */
    protected void doOnAnimationEnd() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports the screen under the concrete subclass name, for example "Android:
        // SettingFragment".
        MainApplication.getMainApplication().googleAnalyticsScreenTracker("Android: " + this.getClass().getSimpleName());
        if (getActivity() instanceof MainActivity) {
            mMainActivity = (MainActivity) getActivity();
        } else if (getActivity() instanceof ReplyCommentActivity) {
            mReplyCommentActivity = (ReplyCommentActivity) getActivity();
        }
        mResources = getResources();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Uses the window-level root so the hide-keyboard-on-touch setup covers the whole screen,
        // not just this fragment's layout.
        if (mRootView != null && mRootView.getRootView() != null) {
            ViewUtils.setupUIHideKB(mRootView.getRootView());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.showLogD("TAG", "BaseFragment - onActivityCreated");
        // Registration here is paired with removal in onDestroyView, so the fragment receives
        // updates only while its view exists.
        HttpDataHelper.getInstance().addDataUpdateListener(this);

        // Hide keyboard here
        ViewUtils.hideKeyBoard(mRootView);

        if (mMainActivity != null) {
            // The bottom tab bar is shown only for these top-level screens; any other fragment
            // hosted in MainActivity hides it.
            if (this instanceof HotDealFragment || this instanceof TourProgramHomeFragment
                    || this instanceof PlaceListFragment || this instanceof TipsFragment
                    || this instanceof EventHomeFragment || this instanceof DiscountFragment
                    || this instanceof SupportFragment || this instanceof UpdateProfileFragment
                    || this instanceof CurrencyConverterFragment || this instanceof TryRegisteredTourHomeFragment
                    || this instanceof SettingFragment || this instanceof VoucherFragment) {
                mMainActivity.showBottomTabBar();
            } else {
                mMainActivity.hideBottomTabBar();
            }
        }
    }

    protected void goBack() {
        getStackViewActivity().popFragments();
    }

    public void onBackPressed() {

    }

    public void hideSoftInputFromWindow(View aView) {
        InputMethodManager imm = (InputMethodManager) mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(aView.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
    }

    /**
     * Returns the MainActivity host when present, otherwise the ReplyCommentActivity host.
     */
    public BaseStackViewActivity getStackViewActivity() {
        if (mMainActivity != null) {
            return mMainActivity;
        } else if (mReplyCommentActivity != null) {
            return mReplyCommentActivity;
        }
        return mMainActivity;
    }

    protected void makeCall(String aPhoneNumber) {
        CommonUtils.makeCall(getActivity(), aPhoneNumber);
    }

    @Override
    public void onDestroyView() {
        Logger.showLogD("TAG", "BaseFragment - onDestroyView");
        // Removing all callbacks with a null token stops delayed runnables from touching a view
        // that is being destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        ViewUtils.hideKeyBoard(mRootView);
        HttpDataHelper.getInstance().removeDataUpdateListener(this);
        super.onDestroyView();
    }

    public View getRootViewOfFragment() {
        return mRootView;
    }

    @Override
    public void onDataUpdated(HttpDataResult aResult) {
        Logger.showLogD("TAG", "BaseFragment - onDataUpdated");
        // A 401 error ends the session: it shows the server's message, clears member info and the
        // stored access token, then opens LandingActivity and finishes every tracked activity.
        if (aResult.getStatus() == HttpAPIStatus.ERROR) {
            if (aResult.getError().getError() == 401) {
                Toaster.showToast(aResult.getError().getDescription());
                MainApplication.getMainApplication().setIsLoggedIn(false);
                MainApplication.getMainApplication().setMemberInfo(null);
                SavedStore.clearAccessToken();
                // go to landing activity
                if (!MainApplication.getMainApplication().isLoggedIn()) {
                    startActivity(new Intent(getBaseActivity(), LandingActivity.class));
                    ActivityManager.getInstance().finishAllActivities();
                }
            }
        }
    }
}
