package com.seldafen.idotravel;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.seldafen.idotravel.gui.activities.LandingActivity;
import com.seldafen.idotravel.gui.activities.MainActivity;
import com.seldafen.idotravel.gui.activities.SplashActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against the stub server: the app starts from its launcher, and the
 * main looper runs while the server's replies come in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public abstract class JobTestBase {

    @Before
    public void startServer() {
        // The server dates departures in Vietnam time, as the app's users see them.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+07:00"));
        StubServer.start();
    }

    /** Launcher, landing screen, "continue without an account": the main screen a guest sees. */
    protected MainActivity startApp() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(2000);
        Intent toLanding = shadowOf(splash).getNextStartedActivity();
        Activity landing = Robolectric.buildActivity(LandingActivity.class, toLanding).setup().get();
        landing.findViewById(R.id.tv_skip).performClick();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(landing).getNextStartedActivity()).setup().get();
    }

    /** Runs the main looper (and its clock) for the given time. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, while the server answers. */
    protected static void await(String what, Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 200; i++) {
                idle(100);
                if (condition.call()) {
                    idle(100);
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for: " + what);
    }

    protected static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    protected static <T extends Fragment> T awaitShown(final MainActivity activity, final Class<T> type) {
        await(type.getSimpleName() + " shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment f = shown(activity);
                return type.isInstance(f) && f.getView() != null;
            }
        });
        return type.cast(shown(activity));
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
