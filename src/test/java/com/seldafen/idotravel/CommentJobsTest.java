/*
 * Exercises comments, replies, likes, reports and sharing on the tour and place detail screens,
 * and what a guest gets instead. A lifecycle callback registered before each test records each
 * activity created and drops it when destroyed. After each test the remaining activities are
 * destroyed, and the newest entry is how the activity rebuilt after recreate is found. listen
 * attaches a filter to HttpDataHelper's shared listeners and returns a list that fills as replies
 * of one HttpMethod arrive, so tests wait on its size. openTour and awaitComments reach a tour
 * detail and wait until a comment row is present.
 */
package com.seldafen.idotravel;

import android.Manifest;
import android.app.Activity;
import android.app.Application.ActivityLifecycleCallbacks;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.seldafen.idotravel.data.HttpDataHelper;
import com.seldafen.idotravel.data.HttpRequestType;
import com.seldafen.idotravel.data.HttpURL;
import com.seldafen.idotravel.data.OnDataUpdateListener;
import com.seldafen.idotravel.data.models.HttpAPIStatus;
import com.seldafen.idotravel.data.models.HttpDataResult;
import com.seldafen.idotravel.data.models.HttpMethod;
import com.seldafen.idotravel.data.models.HttpMethodParams;
import com.seldafen.idotravel.gui.activities.LandingActivity;
import com.seldafen.idotravel.gui.activities.MainActivity;
import com.seldafen.idotravel.gui.activities.MainApplication;
import com.seldafen.idotravel.gui.components.CustomCommentBox;
import com.seldafen.idotravel.gui.dialogs.ErrorShowingDialog;
import com.seldafen.idotravel.gui.dialogs.ShareDialog;
import com.seldafen.idotravel.gui.fragments.DrawerFragment;
import com.seldafen.idotravel.gui.fragments.HotDealFragment;
import com.seldafen.idotravel.gui.fragments.SearchHotDealFragment;
import com.seldafen.idotravel.gui.fragments.TourProgramDetailFragment;
import com.seldafen.idotravel.gui.fragments.place.PlaceDetailsFragment;
import com.seldafen.idotravel.gui.fragments.place.PlaceListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 32 to 36 on the detail screens: comments with a rating or a photo, replies, likes, reports
 * and sharing by the signed-in demo member, and what a guest or an empty comment gets instead.
 */
public class CommentJobsTest extends JobTestBase {

    /**
     * Activities still alive, in creation order; filled and emptied only by the callbacks
     * registered in trackActivities.
     */
    private final List<Activity> mActivities = new ArrayList<>();

    @Before
    public void trackActivities() {
        // Registered on the application, so activities started by hand through AppRunner are
        // recorded as well.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /** Closes what the test left open, so that its screens stop listening for server replies. */
    @After
    public void closeApp() {
        // Iterates a copy, because each destroy runs onActivityDestroyed, which removes from the
        // list being walked.
        for (Activity activity : new ArrayList<>(mActivities)) {
            new Instrumentation().callActivityOnDestroy(activity);
        }
    }

    /** Launcher to the landing screen, once the splash has run. */
    private static Activity landing() {
        // Follows at most 20 activities; if the landing screen has not appeared by then, the last
        // one reached is returned as it is.
        Activity activity = AppRunner.launch();
        for (int i = 0; i < 20 && !(activity instanceof LandingActivity); i++) {
            activity = AppRunner.follow(activity);
        }
        return activity;
    }

    /** The first hot deal's detail, with its comments loaded. */
    private static TourProgramDetailFragment openTour(MainActivity activity) {
        awaitShown(activity, SearchHotDealFragment.class);
        activity.onBackPressed();
        final HotDealFragment hotDeals = awaitShown(activity, HotDealFragment.class);
        // The report reasons come with the list; a user reads the deals before opening one.
        AppRunner.idleUntil(() -> hotDeals.getAdapter().getCount() > 0 && MainApplication.getMainApplication().getmReportReasons() != null);
        ListView list = (ListView) hotDeals.getView().findViewById(R.id.lv_tour_program);
        // Opens the first visible row, whichever deal that is.
        list.performItemClick(list.getChildAt(0), 0, 0);
        return awaitComments(activity, TourProgramDetailFragment.class);
    }

    private static <T extends Fragment> T awaitComments(MainActivity activity, Class<T> type) {
        final T detail = awaitShown(activity, type);
        // Waits for a first comment row, so a detail with no comments would never return.
        AppRunner.idleUntil(() -> comments(detail).getChildCount() > 0);
        return detail;
    }

    private static ViewGroup comments(Fragment detail) {
        return (ViewGroup) detail.getView().findViewById(R.id.ll_comment);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Collects the results of one kind of request the app receives from the server. */
    private static List<HttpDataResult> listen(final HttpMethod method) {
        final List<HttpDataResult> results = new ArrayList<>();
        // The listener stays registered after the test, and the returned list keeps growing with
        // each matching reply.
        HttpDataHelper.getInstance().addDataUpdateListener(new OnDataUpdateListener() {
            @Override
            public void onDataUpdated(HttpDataResult result) {
                // Enum constants compare by identity; replies of other kinds are ignored.
                if (result.getMethodParams().getMethodName() == method) {
                    results.add(result);
                }
            }
        });
        return results;
    }

    @Test
    public void memberCommentsWithARatingOnATourButNotWithBlanks() {
        MainActivity activity = signIn("demo", "demo1234");
        TourProgramDetailFragment tour = openTour(activity);
        final ViewGroup comments = comments(tour);
        final int before = comments.getChildCount();
        CustomCommentBox box = (CustomCommentBox) tour.getView().findViewById(R.id.tour_custom_comment_box);
        List<HttpDataResult> posted = listen(HttpMethod.CREATE_COMMENT);

        // Blanks are refused: nothing is sent.
        box.getEdtComment().setText("   ");
        box.findViewById(R.id.img_send_message).performClick();
        // The 500 ms pause gives a request time to reach posted, had one been sent.
        AppRunner.idle(500);
        assertTrue(posted.isEmpty());

        ((RatingBar) tour.getView().findViewById(R.id.tour_detail_rating)).setRating(4);
        box.getEdtComment().setText("Lovely trip, well organised.");
        box.findViewById(R.id.img_send_message).performClick();

        // The list comes back from the server with the new comment on top.
        AppRunner.idleUntil(() -> comments.getChildCount() == before + 1);
        // The newest comment is the first child.
        View first = comments.getChildAt(0);
        assertEquals("Lovely trip, well organised.", text(first, R.id.tv_comment_desc));
        // The author shown is the demo member's display name.
        assertEquals("An Nguyễn", text(first, R.id.tv_user_name));
        assertEquals(4f, ((RatingBar) first.findViewById(R.id.rating)).getRating(), 0.01f);
        // No report flag on one's own comment.
        assertEquals(View.GONE, first.findViewById(R.id.iconFlag).getVisibility());
        // The box is emptied once the comment is posted.
        assertEquals("", box.getEdtComment().getText().toString());
    }

    @Test
    public void memberCommentsWithAPhotoOnAPlace() throws IOException {
        MainActivity activity = signIn("demo", "demo1234");
        // Camera and storage access are granted up front, so no permission prompt comes before the
        // capture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        awaitShown(activity, SearchHotDealFragment.class);
        // The location tab leads to the place list.
        activity.findViewById(R.id.tv_tour_location_tab).performClick();
        final PlaceListFragment places = awaitShown(activity, PlaceListFragment.class);
        AppRunner.idleUntil(() -> places.getAdapter().getCount() > 0);
        ListView list = (ListView) places.getView().findViewById(R.id.lv_place);
        list.performItemClick(list.getChildAt(0), 0, 0);
        PlaceDetailsFragment place = awaitShown(activity, PlaceDetailsFragment.class);
        // A fixed pause instead of awaitComments, so a place with no comments yet still lets the
        // test go on.
        AppRunner.idle(1500);
        final ViewGroup comments = comments(place);
        final int before = comments.getChildCount();
        CustomCommentBox box = (CustomCommentBox) place.getView().findViewById(R.id.customCommentBox);

        // Camera: the photo is taken into the file the app asks for.
        box.findViewById(R.id.img_take_image).performClick();
        box.findViewById(R.id.llCapture).performClick();
        AppRunner.idle(300);
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The app chooses the output file, and the captured photo is expected there.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 320 × 240 bitmap filled with one colour is written into that file as a JPEG at quality
        // 90.
        Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(30, 120, 200));
        try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with no data intent: the image is read from the output file, not from the
        // result.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        // One thumbnail in the box for the one attached photo.
        assertEquals(1, ((ViewGroup) box.findViewById(R.id.llHorizontalScrollView)).getChildCount());

        box.getEdtComment().setText("The view from the top is worth the climb.");
        box.findViewById(R.id.img_send_message).performClick();

        AppRunner.idleUntil(() -> comments.getChildCount() == before + 1);
        View first = comments.getChildAt(0);
        assertEquals("The view from the top is worth the climb.", text(first, R.id.tv_comment_desc));
        // The posted comment shows the one photo.
        assertEquals(1, ((ViewGroup) first.findViewById(R.id.llHorizontalScrollView)).getChildCount());
    }

    @Test
    public void memberRepliesToAComment() {
        MainActivity activity = signIn("demo", "demo1234");
        TourProgramDetailFragment tour = openTour(activity);
        final View row = comments(tour).getChildAt(0);
        String commentText = text(row, R.id.tv_comment_desc);

        row.findViewById(R.id.tv_reply).performClick();
        // Reply opens a screen for a result; the test takes its intent, then pauses and stops the
        // tour's activity itself, as the system would when another screen covers it.
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        Instrumentation lifecycle = new Instrumentation();
        lifecycle.callActivityOnPause(activity);
        lifecycle.callActivityOnStop(activity);
        final Activity replies = AppRunner.start(open);
        final ViewGroup thread = (ViewGroup) replies.findViewById(R.id.ll_comment);
        // The thread opens with the replied-to comment at the top.
        assertEquals(commentText, text(thread.getChildAt(0), R.id.tv_comment_desc));

        CustomCommentBox box = (CustomCommentBox) replies.findViewById(R.id.customCommentBox);
        assertEquals(View.VISIBLE, box.getVisibility());
        box.getEdtComment().setText("Which month did you go?");
        box.findViewById(R.id.img_send_message).performClick();
        // The reply is expected as the second row, read from its sub-comment text.
        AppRunner.idleUntil(() -> thread.getChildCount() >= 2
                && "Which month did you go?".equals(text(thread.getChildAt(1), R.id.tv_sub_comment_desc)));

        // Back on the tour, the comment shows the reply under it.
        replies.findViewById(R.id.ab_iv_back).performClick();
        assertTrue(replies.isFinishing());
        // Back finishes with no result, so RESULT_CANCELED is delivered before the tour's activity
        // is restarted, started and resumed in lifecycle order.
        shadowOf(activity).receiveResult(open, Activity.RESULT_CANCELED, null);
        lifecycle.callActivityOnRestart(activity);
        lifecycle.callActivityOnStart(activity);
        lifecycle.callActivityOnResume(activity);
        // The same row object read before is checked, so the tour screen must update that row in
        // place rather than replace it.
        AppRunner.idleUntil(() -> row.findViewById(R.id.ll_sub_comment).getVisibility() == View.VISIBLE
                && "Which month did you go?".equals(text(row, R.id.tv_sub_comment_desc)));
    }

    @Test
    public void memberLikesAndUnlikesATour() {
        MainActivity activity = signIn("demo", "demo1234");
        TourProgramDetailFragment tour = openTour(activity);
        final View heart = tour.getView().findViewById(R.id.bt_like);
        // The demo member has not liked the first deal at the start.
        assertFalse(heart.isActivated());

        heart.performClick();
        // Activation follows the server's answer, hence the wait; the 400 ms pause lets the first
        // request settle before the second tap.
        AppRunner.idleUntil(heart::isActivated);
        AppRunner.idle(400);
        heart.performClick();
        AppRunner.idleUntil(() -> !heart.isActivated());
    }

    @Test
    public void memberReportsSomeoneElsesComment() {
        MainActivity activity = signIn("demo", "demo1234");
        TourProgramDetailFragment tour = openTour(activity);
        // The newest comment by another member (the server keeps what earlier tests posted).
        ViewGroup comments = comments(tour);
        View row = comments.getChildAt(0);
        // Walks down from the top while the author is the demo member, since one's own rows show
        // no flag.
        for (int i = 1; "An Nguyễn".equals(text(row, R.id.tv_user_name)); i++) {
            row = comments.getChildAt(i);
        }
        View flag = row.findViewById(R.id.iconFlag);
        assertEquals(View.VISIBLE, flag.getVisibility());

        flag.performClick();
        // The report reasons open in a plain Dialog, so the latest shown dialog is taken.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup reasons = (ViewGroup) dialog.findViewById(R.id.llListReasonReport);
        assertTrue(reasons.getChildCount() > 0);
        // Another screen's reply, such as the main screen's settings, leaves the reasons open.
        final List<HttpDataResult> settings = listen(HttpMethod.GET_SETTING_OPTIONS);
        // Sends the settings request directly through HttpDataHelper and waits for its single
        // reply, then checks that this unrelated reply left the reasons dialog open.
        HttpDataHelper.getInstance().executeAppFormData(false, HttpURL.URL_GET_SETTING_OPTION, HttpRequestType.GET, null,
                new HttpMethodParams(HttpMethod.GET_SETTING_OPTIONS));
        AppRunner.idleUntil(() -> settings.size() == 1);
        assertTrue(dialog.isShowing());
        // Picking the first reason sends the report.
        reasons.getChildAt(0).performClick();

        final MainActivity main = activity;
        AppRunner.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag(ErrorShowingDialog.TAG) != null);
        DialogFragment result = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(ErrorShowingDialog.TAG);
        // The confirmation is read from the message fragment's view; by then the reasons dialog is
        // closed.
        assertEquals("Thank you, your report was sent", text(result.getView(), R.id.tv_error_message));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void memberSharesATourOnFacebookAndByEmail() {
        MainActivity activity = signIn("demo", "demo1234");
        TourProgramDetailFragment tour = openTour(activity);
        final List<HttpDataResult> shares = listen(HttpMethod.SHARE_AN_OBJECT);

        tour.getView().findViewById(R.id.iv_share).performClick();
        AppRunner.idle(300);
        // The share dialog is a child fragment of the detail screen, found by its tag.
        ShareDialog dialog = (ShareDialog) tour.getChildFragmentManager().findFragmentByTag(ShareDialog.TAG);
        dialog.getView().findViewById(R.id.bt_share_fb).performClick();
        // The Facebook button reports the share to the server, and that reply must be a success.
        AppRunner.idleUntil(() -> shares.size() == 1);
        assertEquals(HttpAPIStatus.SUCCESS, shares.get(0).getStatus());

        tour.getView().findViewById(R.id.iv_share).performClick();
        AppRunner.idle(300);
        dialog = (ShareDialog) tour.getChildFragmentManager().findFragmentByTag(ShareDialog.TAG);
        dialog.getView().findViewById(R.id.bt_share_mail).performClick();
        // Mail goes through a chooser, with the mail intent carried inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String name = dialog.getTourDetailInfo().getName();
        assertEquals(name, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The subject is the tour name and the body starts with the name on its own line; the
        // message argument prints the body if this fails.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(name + "\n"));
        // The mail share is reported too, making two replies.
        AppRunner.idleUntil(() -> shares.size() == 2);

        // The app itself, from the drawer.
        activity.findViewById(R.id.tv_util_tab).performClick();
        // The util tab shows the drawer, found by its tag.
        DrawerFragment drawer = (DrawerFragment) activity.getSupportFragmentManager().findFragmentByTag(DrawerFragment.TAG);
        drawer.getView().findViewById(R.id.bt_share).performClick();
        AppRunner.idle(300);
        dialog = (ShareDialog) drawer.getChildFragmentManager().findFragmentByTag(ShareDialog.TAG);
        dialog.getView().findViewById(R.id.bt_share_fb).performClick();
        // The third reply, this time for sharing the app.
        AppRunner.idleUntil(() -> shares.size() == 3);
        assertEquals(HttpAPIStatus.SUCCESS, shares.get(2).getStatus());

        // The device turns while the app's share sheet is open: the link shared is still the app's.
        drawer.getView().findViewById(R.id.bt_share).performClick();
        AppRunner.idle(300);
        // recreate destroys and rebuilds the activity, so the tracked list's last entry is the new
        // one.
        activity.recreate();
        AppRunner.idle(500);
        MainActivity turned = (MainActivity) mActivities.get(mActivities.size() - 1);
        drawer = (DrawerFragment) turned.getSupportFragmentManager().findFragmentByTag(DrawerFragment.TAG);
        // The share dialog comes back under the rebuilt drawer, and its mail body must still carry
        // the app's store listing address rather than a tour's.
        dialog = (ShareDialog) drawer.getChildFragmentManager().findFragmentByTag(ShareDialog.TAG);
        dialog.getView().findViewById(R.id.bt_share_mail).performClick();
        mail = shadowOf(turned).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com/store/apps/details?id="));
    }

    @Test
    public void guestIsSentToTheLandingScreen() {
        Activity landing = landing();
        // Skipping at the landing screen reaches the main screen without an account.
        landing.findViewById(R.id.tv_skip).performClick();
        MainActivity activity = (MainActivity) AppRunner.follow(landing);
        TourProgramDetailFragment tour = openTour(activity);
        tour.getView().findViewById(R.id.bt_like).performClick();
        // For a guest, a like opens the landing screen instead.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LandingActivity.class.getName(), next.getComponent().getClassName());

        CustomCommentBox box = (CustomCommentBox) tour.getView().findViewById(R.id.tour_custom_comment_box);
        box.getEdtComment().setText("Hello");
        box.findViewById(R.id.img_send_message).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LandingActivity.class.getName(), next.getComponent().getClassName());
        // The typed text stays in the box after the guest is sent away.
        assertEquals("Hello", box.getEdtComment().getText().toString());
    }
}
