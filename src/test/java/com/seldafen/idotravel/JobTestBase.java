package com.seldafen.idotravel;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.seldafen.idotravel.data.HttpDataHelper;
import com.seldafen.idotravel.gui.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.TimeZone;

/**
 * Jobs run from the launcher (AppRunner) against the stub server, with the helpers the screens'
 * tests share.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public abstract class JobTestBase {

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

    protected static <T extends Fragment> T awaitShown(final MainActivity activity, final Class<T> type) {
        AppRunner.idleUntil(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            return type.isInstance(f) && f.getView() != null;
        });
        return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    /** A finger tap on the item at the adapter position of a recycler view. */
    protected static void tapItem(RecyclerView list, int position) {
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
