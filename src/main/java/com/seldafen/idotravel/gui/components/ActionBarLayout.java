package com.seldafen.idotravel.gui.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.data.HttpDataHelper;
import com.seldafen.idotravel.data.HttpRequestType;
import com.seldafen.idotravel.data.HttpURL;
import com.seldafen.idotravel.data.OnDataUpdateListener;
import com.seldafen.idotravel.data.models.HttpDataResult;
import com.seldafen.idotravel.data.models.HttpMethod;
import com.seldafen.idotravel.data.models.HttpMethodParams;
import com.seldafen.idotravel.gui.activities.BaseStackViewActivity;
import com.seldafen.idotravel.gui.activities.MainApplication;

/**
 * Header bar that shows either the notification badge area or the back icon, never both, plus two
 * optional right icons. It listens for badge updates only while attached to a window.
 */
public class ActionBarLayout extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "ActionBarLayout";

    public static final String ACTION_UPDATE_BADGE_NUMBER = "action_update_badge_number";
    private TextView mTvTitle;
    private TextView mTvNotificationNumber;
    private ImageView mIvBack;
    private ImageView mIvRight1;
    private ImageView mIvRight2;

    private View mVNotification;

    private OnActionBarClickListener mClickListener;

    private Handler mHandler = new Handler();

    public ActionBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ActionBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @SuppressWarnings("deprecation")
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.actionbar, this, true);

        // assign widget
        mTvNotificationNumber = (TextView) findViewById(R.id.ab_tv_number_notification);
        mVNotification = findViewById(R.id.ab_rlayout_notification);
        mTvTitle = (TextView) findViewById(R.id.ab_tv_title);
        mIvBack = (ImageView) findViewById(R.id.ab_iv_back);
        mIvRight1 = (ImageView) findViewById(R.id.ab_iv_right_1);
        mIvRight2 = (ImageView) findViewById(R.id.ab_iv_right_2);

        // set listeners
        mVNotification.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mIvRight1.setOnClickListener(this);
        mIvRight2.setOnClickListener(this);

        TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ActionBarLayout, 0, 0);
        try {
            // Named indices: appcompat's styleable of the same name merges android:layout_gravity in first.
            String title = arr.getString(R.styleable.ActionBarLayout_ab_title);
            boolean enableNumberNoti = arr.getBoolean(R.styleable.ActionBarLayout_ab_enableNotificationNumber, false);
            Drawable right1 = arr.getDrawable(R.styleable.ActionBarLayout_ab_iconRight1);
            Drawable right2 = arr.getDrawable(R.styleable.ActionBarLayout_ab_iconRight2);

            if (!TextUtils.isEmpty(title)) {
                mTvTitle.setText(title);
            }
            // The notification area and the back icon take the same slot. Keep this toggle in step
            // with setEnableNotificationNumber.
            if (enableNumberNoti) {
                mVNotification.setVisibility(View.VISIBLE);
                mIvBack.setVisibility(View.GONE);
            } else {
                mVNotification.setVisibility(View.GONE);
                mIvBack.setVisibility(View.VISIBLE);
            }
            if (right1 != null) {
                mIvRight1.setVisibility(View.VISIBLE);
                mIvRight1.setImageDrawable(right1);
            } else {
                mIvRight1.setVisibility(View.GONE);
            }
            if (right2 != null) {
                mIvRight2.setVisibility(View.VISIBLE);
                mIvRight2.setImageDrawable(right2);
            } else {
                mIvRight2.setVisibility(View.GONE);
            }
        } finally {
            arr.recycle();
        }

        // For the first 1000 ms, taps on the back icon and the notification area are ignored. The
        // right icons stay active the whole time.
        mVNotification.setEnabled(false);
        mIvBack.setEnabled(false);

        // Re-enable the buttons after a short delay
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mVNotification.setEnabled(true);
                mIvBack.setEnabled(true);
            }
        }, 1000);
    }

    /**
     * Each registration here is undone in onDetachedFromWindow. Keep the two methods symmetric, or
     * repeated attaches leave listeners that count the badge more than once.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LocalBroadcastManager
                .getInstance(getContext())
                .registerReceiver(mNotificationReceiver, new IntentFilter(ACTION_UPDATE_BADGE_NUMBER));
        HttpDataHelper.getInstance().addDataUpdateListener(mOnDataUpdateListener);
        callGetUnreadCountAPI();
    }

    /**
     * Does nothing unless the notification area is on screen, which isShown also requires the view
     * to be attached and every ancestor visible. Login is checked when the 500 ms delay runs, not
     * when it is posted. The request is not cancelled on detach. The count comes back through
     * mOnDataUpdateListener, matched by TAG.
     */
    private void callGetUnreadCountAPI() {
        if (mVNotification.isShown()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (MainApplication.getMainApplication().isLoggedIn()) {
                        HttpDataHelper.getInstance().executeAppFormData(false, HttpURL.URL_COUNT_NOTIFICATION_UNREAD,
                                HttpRequestType.GET, null,
                                new HttpMethodParams(HttpMethod.COUNT_NOTIFICATION_UNREAD, TAG));
                    }
                }
            }, 500l);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mNotificationReceiver);
        HttpDataHelper.getInstance().removeDataUpdateListener(mOnDataUpdateListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_iv_back:
                if (mClickListener != null) {
                    mClickListener.onBackIconClicked();
                }
                break;
            case R.id.ab_iv_right_1:
                if (mClickListener != null) {
                    mClickListener.onRightIcon1Clicked();
                }
                break;
            case R.id.ab_iv_right_2:
                if (mClickListener != null) {
                    mClickListener.onRightIcon2Clicked();
                }
                break;
            case R.id.ab_rlayout_notification:
                if (mClickListener != null) {
                    // A logged-out tap goes to the landing screen only when a click listener is
                    // set and the host is a BaseStackViewActivity. Otherwise the tap does nothing.
                    if (MainApplication.getMainApplication().isLoggedIn()) {
                        mClickListener.onNotificationIconClicked();
                    } else {
                        if (getContext() instanceof BaseStackViewActivity) {
                            ((BaseStackViewActivity) getContext()).redirectToLandingScreen();
                        }
                    }
                }
                break;
        }
    }

    public void setOnActionBarClickListener(OnActionBarClickListener listener) {
        this.mClickListener = listener;
    }

    /**
     * Zero or a negative count hides the badge, but the text is still updated. For example, 0 sets
     * "0" on a hidden view.
     */
    public void setNumberNotification(int number) {
        mTvNotificationNumber.setVisibility(number > 0 ? VISIBLE : GONE);
        mTvNotificationNumber.setText(number + "");
    }

    /**
     * INVISIBLE keeps the icon's space in the layout, unlike the GONE used when no drawable is
     * configured.
     */
    public void hideImageForRight1() {
        mIvRight1.setVisibility(View.INVISIBLE);
    }

    public void showImageForRight1() {
        mIvRight1.setVisibility(View.VISIBLE);
    }

    public void hideImageForRight2() {
        mIvRight2.setVisibility(View.INVISIBLE);
    }

    public void showImageForRight2() {
        mIvRight2.setVisibility(View.VISIBLE);
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * Also makes the icon visible, even if it was hidden before.
     */
    public void setImageForRight2(int idResource) {
        mIvRight2.setVisibility(VISIBLE);
        mIvRight2.setImageResource(idResource);
    }

    /**
     * The count refresh only fires when enable is true and the bar is already on screen.
     */
    public void setEnableNotificationNumber(boolean enable) {
        if (enable) {
            mVNotification.setVisibility(View.VISIBLE);
            mIvBack.setVisibility(View.GONE);
        } else {
            mVNotification.setVisibility(View.GONE);
            mIvBack.setVisibility(View.VISIBLE);
        }
        //Update number notification
        callGetUnreadCountAPI();
    }

    /**
     * Every callback has an empty default, so callers override only the ones they need.
     */
    public static abstract class OnActionBarClickListener {
        public void onBackIconClicked() {
        }

        public void onNotificationIconClicked() {
        }

        public void onRightIcon1Clicked() {
        }

        public void onRightIcon2Clicked() {
        }
    }

    /**
     * Results with another tag belong to other screens and are dropped. All instances share TAG,
     * so every attached bar reacts to any instance's count request.
     */
    private OnDataUpdateListener mOnDataUpdateListener = new OnDataUpdateListener() {
        @Override
        public void onDataUpdated(HttpDataResult result) {
            // check tag for current screen
            if (!TAG.equalsIgnoreCase(result.getMethodParams().getTag())) {
                return;
            }
            HttpMethod method = result.getMethodParams().getMethodName();
            switch (method) {
                case COUNT_NOTIFICATION_UNREAD:
                    try {
                        if (result.getData() != null) {
                            // The count is read from the data's string form. A non-numeric value
                            // is logged and leaves the badge as it was.
                            int count = Integer.parseInt(result.getData().toString());
                            setNumberNotification(count);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * The broadcast only triggers a fresh count request. It carries no number itself.
     */
    private BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_UPDATE_BADGE_NUMBER.equals(intent.getAction())) {
                callGetUnreadCountAPI();
            }
        }
    };
}
