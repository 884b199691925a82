package com.seldafen.idotravel;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.seldafen.idotravel.data.HttpDataHelper;
import com.seldafen.idotravel.gui.activities.LandingActivity;
import com.seldafen.idotravel.gui.activities.MainActivity;
import com.seldafen.idotravel.gui.components.CustomInputBox;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.TimeZone;

import static org.robolectric.Shadows.shadowOf;

import stubserver.StubServer;

/**
 * Jobs run from the launcher (AppRunner) against the stub server, with the helpers the screens'
 * tests share.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public abstract class JobTestBase {

    /** Before MainApplication loads HttpURL and starts the payment SDK: both follow the stub server. */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void vietnamTime() {
        // The server dates departures in Vietnam time, as the app's users see them.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+07:00"));
    }

    /**
     * The data helper is one per process: the replies still on their way land here, and this
     * test's screens stop listening, so the next test's screens get only their own replies.
     */
    @After
    public void stopListening() {
        AppRunner.idle(1500);
        HttpDataHelper.getInstance().clearDataUpdateListeners();
    }

    /** Launcher, landing screen, "continue without an account": the main screen a guest sees. */
    protected static MainActivity startApp() {
        Activity landing = AppRunner.launch();
        landing.findViewById(R.id.tv_skip).performClick();
        return (MainActivity) AppRunner.follow(landing);
    }

    /** Landing, sign in as the member: the main screen a member sees. */
    protected static MainActivity signIn(String user, String password) {
        Activity launched = AppRunner.launch();
        AppRunner.idleUntil(() -> launched instanceof LandingActivity
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity landing = AppRunner.follow(launched);
        landing.findViewById(R.id.bt_sign_in).performClick();
        Activity signIn = AppRunner.follow(landing);
        ((CustomInputBox) signIn.findViewById(R.id.customInputBox_username)).setText(user);
        ((CustomInputBox) signIn.findViewById(R.id.customInputBox_password)).setText(password);
        signIn.findViewById(R.id.bt_sign_in).performClick();
        AppRunner.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return (MainActivity) AppRunner.follow(signIn);
    }

    protected static <T extends Fragment> T awaitShown(final MainActivity activity, final Class<T> type) {
        AppRunner.idleUntil(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            return type.isInstance(f) && f.getView() != null;
        });
        return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    /** A finger tap on the item at the adapter position of a recycler view, once it is laid out. */
    protected static void tapItem(RecyclerView list, int position) {
        AppRunner.idle(500);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppRunner.idle(300);
    }
}
