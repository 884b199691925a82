/*
 * Runs the account flows under Robolectric as a user would: launching the app, following each
 * activity it starts, and checking both the views and what the stub server stored. Activities are
 * created only through start, which records each ActivityController in mControllers; next drains
 * the app's queue of started activities and starts each in turn, and tearDown destroys whatever is
 * still alive so screens from one test do not answer requests of the next. The server is started
 * once for the class and keeps its members, so tests that create members take names from unique.
 * The helpers at the end call the server directly over HTTP, for set-up (newMember) and for checks
 * (profile, post).
 */
package com.seldafen.idotravel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldafen.idotravel.AppRunner;
import com.seldafen.idotravel.R;
import com.seldafen.idotravel.components.facebook.FacebookHelper;
import com.seldafen.idotravel.components.facebook.FacebookUser;
import com.seldafen.idotravel.gui.activities.BaseActivity;
import com.seldafen.idotravel.gui.activities.BaseSlideMenuActivity;
import com.seldafen.idotravel.gui.activities.LandingActivity;
import com.seldafen.idotravel.gui.activities.MainActivity;
import com.seldafen.idotravel.gui.activities.MainApplication;
import com.seldafen.idotravel.gui.activities.SignInActivity;
import com.seldafen.idotravel.gui.activities.SignUpActivity;
import com.seldafen.idotravel.gui.components.CustomInputBox;
import com.seldafen.idotravel.gui.dialogs.ErrorShowingDialog;
import com.seldafen.idotravel.gui.fragments.CropImageDialogFragment;
import com.seldafen.idotravel.gui.fragments.DrawerFragment;
import com.seldafen.idotravel.gui.fragments.HotDealFragment;
import com.seldafen.idotravel.gui.fragments.MemberProfileFragment;
import com.seldafen.idotravel.gui.fragments.TourProgramDetailFragment;
import com.seldafen.idotravel.gui.fragments.UpdateProfileFragment;
import com.seldafen.idotravel.gui.models.MemberInfo;
import com.seldafen.idotravel.tools.CommonUtils;
import com.seldafen.idotravel.tools.SavedStore;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Jobs 1-7 of the account area, each from the screen the user starts from, through the real
 * activities and fragments and the stub server. The server keeps its members between tests, so
 * each test that creates one gives it its own name.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Counter that unique appends, so two names made in the same millisecond still differ; it is
     * shared by all instances and guarded by the synchronized method.
     */
    private static int sCount;
    /**
     * Maps each started activity to its controller, so tests can pause, resume or recreate it and
     * tearDown can destroy it. JUnit makes a new instance per test, so the map starts empty each
     * time.
     */
    private final Map<Activity, ActivityController<? extends Activity>> mControllers = new HashMap<>();

    /** Before MainApplication loads HttpURL and starts the payment SDK: both follow the stub server. */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        // Guards that AppRunner.SERVER is an http URL before any test talks to it.
        assertTrue(AppRunner.SERVER.startsWith("http"));
        // The user allows location (asked on Landing), the camera and storage (the avatar picker).
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Closes this test's screens, so that none of them still listens to the app's requests in the next test. */
    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> controller : mControllers.values()) {
            // Activities the app already finished and destroyed are skipped; destroying them twice
            // would not follow the lifecycle.
            if (!controller.get().isDestroyed()) {
                // The steps follow the lifecycle order: pause, then stop, then destroy.
                controller.pause().stop().destroy();
            }
        }
    }

    @Test
    public void signInWithUsernameAndPassword() {
        Activity signIn = openFromLanding(R.id.bt_sign_in);
        assertTrue(signIn instanceof SignInActivity);

        // With an empty form the username error is the one shown.
        signIn.findViewById(R.id.bt_sign_in).performClick();
        // error returns "" when the error view is hidden, so this compares the text actually on
        // screen.
        assertEquals(signIn.getString(R.string.sign_up_enter_username), error(signIn, R.id.customInputBox_username));

        type(signIn, R.id.customInputBox_username, "demo");
        type(signIn, R.id.customInputBox_password, "wrong-password");
        signIn.findViewById(R.id.bt_sign_in).performClick();
        // A wrong password needs a server round trip, hence the wait and not a plain assertion.
        AppRunner.idleUntil(() -> signIn.getString(R.string.sign_in_wrong_password).equals(error(signIn, R.id.customInputBox_password)));

        type(signIn, R.id.customInputBox_password, "demo1234");
        signIn.findViewById(R.id.bt_sign_in).performClick();
        // next follows every started activity, so the result is the last screen opened.
        assertTrue(next(signIn) instanceof MainActivity);
        assertTrue(MainApplication.getMainApplication().isLoggedIn());
        assertEquals("demo", MainApplication.getMainApplication().getMemberInfo().getUserName());
        // The saved token carries the Bearer scheme.
        assertTrue(SavedStore.getToken().startsWith("Bearer "));
    }

    @Test
    public void signInWithFacebook() {
        Activity signIn = openFromLanding(R.id.bt_sign_in);
        // No helper is replaced here: the activity's own FacebookHelper is used, and the test
        // expects it to sign in as the existing member.
        signIn.findViewById(R.id.lln_facebook).performClick();

        assertTrue(next(signIn) instanceof MainActivity);
        assertEquals("demo", MainApplication.getMainApplication().getMemberInfo().getUserName());
    }

    @Test
    public void newFacebookUserSignsUpFromFacebook() throws Exception {
        String name = "fb" + unique();
        // The profile the helper returns; its id is what links the new member to the Facebook
        // account.
        final FacebookUser facebookUser = new FacebookUser(new JSONObject().put("id", "fb-" + name)
                .put("first_name", "Mai").put("last_name", "Vo").put("email", name + "@mail.example"));
        BaseActivity signIn = (BaseActivity) openFromLanding(R.id.bt_sign_in);
        // Facebook answers with a user the server has no member for.
        signIn.setFacebookHelper(new FacebookHelper(signIn) {
            @Override
            public void doLogin(OnLoginSuccess listener) {
                listener.onLoginSuccess(facebookUser);
            }
        });
        signIn.findViewById(R.id.lln_facebook).performClick();

        // An unknown Facebook user is sent to sign-up with fields filled from the profile.
        Activity signUp = next(signIn);
        assertTrue(signUp instanceof SignUpActivity);
        assertEquals("Mai", text(signUp, R.id.customInputBox_first_name));
        assertEquals(name + "@mail.example", text(signUp, R.id.customInputBox_email));
        type(signUp, R.id.customInputBox_username, name);
        type(signUp, R.id.customInputBox_password, "secret123");
        type(signUp, R.id.customInputBox_confirm_password, "secret123");
        // Username and both passwords are typed by the user; the names and email come from the
        // profile.
        signUp.findViewById(R.id.bt_sign_up).performClick();

        assertTrue(next(signUp) instanceof MainActivity);
        assertEquals(name, MainApplication.getMainApplication().getMemberInfo().getUserName());
        // The new member is linked to the Facebook account.
        assertTrue(post("/api/v1/members/fblogin", "FbUserId=fb-" + name, null).getBoolean("Success"));
    }

    @Test
    public void resetForgottenPassword() {
        Activity signIn = openFromLanding(R.id.bt_sign_in);
        signIn.findViewById(R.id.tv_forgot_password).performClick();
        // Asking for a reset with no username shows the same error as signing in.
        assertEquals(signIn.getString(R.string.sign_up_enter_username), error(signIn, R.id.customInputBox_username));

        // A fresh name that no member has, so the server cannot match it.
        type(signIn, R.id.customInputBox_username, "nobody" + unique());
        signIn.findViewById(R.id.tv_forgot_password).performClick();
        AppRunner.idleUntil(() -> signIn.getString(R.string.sign_up_incorrect_username).equals(error(signIn, R.id.customInputBox_username)));

        type(signIn, R.id.customInputBox_username, "linh");
        signIn.findViewById(R.id.tv_forgot_password).performClick();
        // The message names the address the reset was sent to.
        assertTrue(dialogMessage((FragmentActivity) signIn).contains("linh@tours.example"));
    }

    @Test
    public void signUpWithAvatar() throws Exception {
        String name = "new" + unique();
        Activity signUp = openFromLanding(R.id.bt_sign_up);
        assertTrue(signUp instanceof SignUpActivity);

        // With an empty form the last-name error is the one shown.
        signUp.findViewById(R.id.bt_sign_up).performClick();
        assertEquals(signUp.getString(R.string.sign_up_enter_last_name), error(signUp, R.id.customInputBox_last_name));

        type(signUp, R.id.customInputBox_last_name, "Tran");
        type(signUp, R.id.customInputBox_first_name, "Hoa");
        type(signUp, R.id.customInputBox_username, name);
        type(signUp, R.id.customInputBox_email, name + "@mail.example");
        type(signUp, R.id.customInputBox_password, "secret123");
        type(signUp, R.id.customInputBox_confirm_password, "secret124");
        signUp.findViewById(R.id.bt_sign_up).performClick();
        // A confirmation that differs by one character is refused on the screen before anything is
        // sent.
        assertEquals(signUp.getString(R.string.sign_up_passwords_not_match), error(signUp, R.id.customInputBox_confirm_password));
        type(signUp, R.id.customInputBox_confirm_password, "secret123");

        // The avatar: the pencil, the camera, then the crop.
        signUp.findViewById(R.id.flayout_editing_pencil).performClick();
        // The picker dialog's camera row starts the capture intent that takePhoto answers.
        ShadowDialog.getLatestDialog().findViewById(R.id.llayout_pickup_camera).performClick();
        takePhoto(signUp);
        // Here the crop dialog sits in the activity's support fragment manager; on the
        // edit-profile screen it sits in the fragment's child manager.
        crop(((FragmentActivity) signUp).getSupportFragmentManager().findFragmentByTag(CropImageDialogFragment.TAG));
        // The avatar view only shows once the cropped picture is set.
        AppRunner.idleUntil(() -> signUp.findViewById(R.id.iv_avatar).isShown());

        signUp.findViewById(R.id.bt_sign_up).performClick();
        assertTrue(next(signUp) instanceof MainActivity);
        MemberInfo member = MainApplication.getMainApplication().getMemberInfo();
        assertEquals(name, member.getUserName());
        // The photo was uploaded: its URL points into the server's images path and matches the
        // stored profile.
        assertTrue(member.getPhotoUrl().startsWith(AppRunner.SERVER + "/images/"));
        assertEquals(member.getPhotoUrl(), profile(member.getMemberId()).getString("PhotoUrl"));
    }

    /** The device turns while the photo is being cropped: the recreated crop still has the photo. */
    @Test
    public void cropKeepsThePhotoWhenTheDeviceTurns() throws Exception {
        Activity signUp = openFromLanding(R.id.bt_sign_up);
        signUp.findViewById(R.id.flayout_editing_pencil).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llayout_pickup_camera).performClick();
        takePhoto(signUp);
        // recreate runs a full configuration change; the map is still keyed by the old activity,
        // and the new instance comes from get().
        final Activity turned = mControllers.get(signUp).recreate().get();
        // A fixed wait for the restored dialog to be attached and laid out.
        AppRunner.idle(300);
        Fragment cropDialog = ((FragmentActivity) turned).getSupportFragmentManager().findFragmentByTag(CropImageDialogFragment.TAG);
        ImageView photo = (ImageView) ((DialogFragment) cropDialog).getDialog().findViewById(R.id.iv_crop);
        // The restored dialog must still hold a bitmap, not only an empty image view.
        assertTrue(((BitmapDrawable) photo.getDrawable()).getBitmap() != null);
        crop(cropDialog);
        AppRunner.idleUntil(() -> turned.findViewById(R.id.iv_avatar).isShown());
    }

    @Test
    public void logOutFromTheDrawer() throws Exception {
        // A member made for this test, so logging out ends a session no other test uses.
        Activity main = signIn(newMember("out"));
        // The token is kept before logout so the server side can be checked afterwards.
        String token = SavedStore.getToken();

        // The util tab opens the drawer that holds the logout button.
        main.findViewById(R.id.tv_util_tab).performClick();
        main.findViewById(R.id.iv_logout).performClick();

        // Logout sends the user back to Landing and finishes the main screen.
        assertTrue(next(main) instanceof LandingActivity);
        assertTrue(main.isFinishing());
        assertFalse(MainApplication.getMainApplication().isLoggedIn());
        assertTrue(TextUtils.isEmpty(SavedStore.getToken()));
        // The server dropped the session.
        assertEquals(401, post("/api/v1/members/logout", "", token).getInt("ErrorCode"));
    }

    @Test
    public void editMyProfile() throws Exception {
        String name = newMember("edit");
        Activity main = signIn(name);
        main.findViewById(R.id.tv_util_tab).performClick();
        main.findViewById(R.id.iv_edit_profile).performClick();
        // The profile has loaded once the account name equals the member's name.
        AppRunner.idleUntil(() -> name.equals(text(main, R.id.edit_profile_tv_acount_name)));

        ((EditText) main.findViewById(R.id.edit_profile_edt_first_name)).setText("Thu");
        ((EditText) main.findViewById(R.id.edit_profile_edt_last_name)).setText("Pham");
        ((EditText) main.findViewById(R.id.edit_profile_edt_phone_number)).setText("0909123456");
        // The avatar is replaced too, so the save sends a new photo with the text fields.
        main.findViewById(R.id.edit_profile_iv_icon_edit_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llayout_pickup_camera).performClick();
        takePhoto(main);
        // The fragment in content_frame must be the edit screen; its crop dialog lives in its
        // child fragment manager.
        Fragment editProfile = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(editProfile instanceof UpdateProfileFragment);
        crop(editProfile.getChildFragmentManager().findFragmentByTag(CropImageDialogFragment.TAG));
        main.findViewById(R.id.bt_save).performClick();
        assertEquals("Your profile was updated", dialogMessage((FragmentActivity) main));
        // Closing the message leaves the edit screen for the hot deals; the app stays open.
        ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(ErrorShowingDialog.TAG).getView()
                .findViewById(R.id.iv_close).performClick();
        // A fixed wait for the navigation that follows closing the message.
        AppRunner.idle(300);
        assertFalse(main.isFinishing());
        assertTrue(((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HotDealFragment);

        MemberInfo member = MainApplication.getMainApplication().getMemberInfo();
        JSONObject saved = profile(member.getMemberId());
        assertEquals("Thu", saved.getString("FirstName"));
        assertEquals("0909123456", saved.getString("PhoneNumber"));
        assertTrue(saved.getString("PhotoUrl").startsWith(AppRunner.SERVER + "/images/"));
        // The local MemberInfo is updated as well, not only the server's copy.
        assertEquals("Thu", member.getFirstName());
        // The drawer shows the new name when it opens again.
        main.findViewById(R.id.tv_util_tab).performClick();
        DrawerLayout drawerLayout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // Robolectric draws no frames, so the drawer's slide is stepped here until it is open.
        AppRunner.idleUntil(() -> {
            drawerLayout.computeScroll();
            return drawerLayout.isDrawerOpen(main.findViewById(R.id.fl_drawer));
        });
        View drawer = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(DrawerFragment.TAG).getView();
        // The expected text comes from the same getRepresentWordOfUser call rather than a literal,
        // so only the names fed to it are under test.
        assertEquals(CommonUtils.getRepresentWordOfUser("Thu", "Pham"),
                ((TextView) drawer.findViewById(R.id.tv_default_avatar)).getText().toString());
    }

    @Test
    public void viewAMembersProfileAndTheirTours() {
        Activity main = signIn("linh");
        // A tap on a comment's avatar pushes the commenter's profile (DetailCommentAdapter).
        ((BaseSlideMenuActivity) main).pushFragments(MemberProfileFragment.newInstance(1), true);
        AppRunner.idleUntil(() -> main.findViewById(R.id.ll_info_container) != null
                && main.findViewById(R.id.ll_info_container).isShown());

        assertEquals("demo@tours.example", text(main, R.id.tv_agent_email));
        // That member has joined one tour, and one opening tour is listed.
        assertEquals("1", text(main, R.id.member_list_tv_num_tour_join));
        AppRunner.idleUntil(() -> ((android.view.ViewGroup) main.findViewById(R.id.rv_tour_listing_opening)).getChildCount() == 1);
        ((android.view.ViewGroup) main.findViewById(R.id.rv_tour_listing_opening)).getChildAt(0).performClick();
        // Tapping the row pushes the tour detail onto the current stack.
        assertTrue(((BaseSlideMenuActivity) main).getLastFragmentInCurrentStack() instanceof TourProgramDetailFragment);
    }

    @Test
    public void sessionEndedOnTheServerLogsOut() throws Exception {
        Activity main = signIn(newMember("gone"));
        main.findViewById(R.id.tv_util_tab).performClick();
        main.findViewById(R.id.iv_edit_profile).performClick();
        // Waits until the profile has loaded before the session is ended.
        AppRunner.idleUntil(() -> !text(main, R.id.edit_profile_tv_acount_name).isEmpty());
        // The member signs out on another device: this token is no longer valid.
        post("/api/v1/members/logout", "", SavedStore.getToken());

        // The save goes out with the revoked token; the app answers the rejected session by
        // signing out and returning to Landing.
        main.findViewById(R.id.bt_save).performClick();
        assertTrue(next(main) instanceof LandingActivity);
        assertTrue(main.isFinishing());
        assertFalse(MainApplication.getMainApplication().isLoggedIn());
        assertTrue(TextUtils.isEmpty(SavedStore.getToken()));
    }

    // --- the user's steps ---

    private Activity openFromLanding(int buttonId) {
        // Starts from the launch intent as the launcher would; the first screen the app then opens
        // must be Landing.
        Activity launcher = start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        Activity landing = next(launcher);
        assertTrue(landing instanceof LandingActivity);
        landing.findViewById(buttonId).performClick();
        return next(landing);
    }

    /** Signs in from Landing with the member's password ("&lt;name&gt;1234"); returns the main screen. */
    private Activity signIn(String name) {
        Activity signIn = openFromLanding(R.id.bt_sign_in);
        type(signIn, R.id.customInputBox_username, name);
        // Members made by newMember use their name followed by "1234" as password.
        type(signIn, R.id.customInputBox_password, name + "1234");
        signIn.findViewById(R.id.bt_sign_in).performClick();
        Activity main = next(signIn);
        assertTrue(main instanceof MainActivity);
        return main;
    }

    /** The camera app takes a photo: it writes a picture where the capture intent asks and returns OK. */
    private void takePhoto(Activity host) throws IOException {
        // The camera is started for a result; the wait ends once it is queued.
        AppRunner.idleUntil(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        Intent capture = shadowOf(host).getNextStartedActivityForResult().intent;
        // The app may also have queued a start without a component; it is popped so next does not
        // pick it up, since start needs a component class name.
        Intent top = shadowOf(app()).peekNextStartedActivity();
        if (top != null && top.getComponent() == null) {
            shadowOf(app()).getNextStartedActivity();
        }
        // EXTRA_OUTPUT names the file the app expects; getPath only works for a file-path URI.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 400 × 300 solid-colour picture, saved as JPEG at quality 90.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(30, 136, 229));
        try (OutputStream file = new FileOutputStream(output.getPath())) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        ActivityController<? extends Activity> controller = mControllers.get(host);
        // Pausing and resuming around the result mimics the activity going behind the camera and
        // coming back.
        controller.pause();
        shadowOf(host).receiveResult(capture, Activity.RESULT_OK, null);
        controller.resume();
        // A fixed wait lets the app handle the result and open its crop dialog.
        AppRunner.idle(300);
    }

    private static void crop(Fragment cropDialog) {
        assertTrue(cropDialog instanceof CropImageDialogFragment);
        ((DialogFragment) cropDialog).getDialog().findViewById(R.id.bt_done).performClick();
        AppRunner.idle(500);
    }

    // --- following the app ---

    /** Waits until the app starts another activity, then starts and follows each one it opens. */
    private Activity next(Activity current) {
        // Waits until at least one activity start is queued.
        AppRunner.idleUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent;
        // Each queued intent is started in order; an activity that starts another during its
        // set-up adds to the queue, so the loop follows until it is empty and returns the last
        // one.
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            current = start(intent);
            AppRunner.idle(300);
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) {
        try {
            // setup takes the activity through create, start and resume and makes it visible; the
            // class comes from the intent's component.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            // Registered so tests can reach its controller and tearDown can destroy it.
            mControllers.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void type(Activity activity, int boxId, String text) {
        ((CustomInputBox) activity.findViewById(boxId)).setText(text);
    }

    private static String text(Activity activity, int viewId) {
        // A CustomInputBox exposes its text through its own getter; every other view is read as a
        // TextView.
        return activity.findViewById(viewId) instanceof CustomInputBox
                ? ((CustomInputBox) activity.findViewById(viewId)).getText()
                : ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /** The error a box shows in place of its field, or "" when it shows none. */
    private static String error(Activity activity, int boxId) {
        TextView tvError = (TextView) activity.findViewById(boxId).findViewById(R.id.tv_error);
        // isShown is false when the error view or any ancestor is hidden, giving "".
        return tvError.isShown() ? tvError.getText().toString() : "";
    }

    /** Waits for the message dialog and returns its text. */
    private static String dialogMessage(FragmentActivity activity) {
        AppRunner.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(ErrorShowingDialog.TAG) != null
                && activity.getSupportFragmentManager().findFragmentByTag(ErrorShowingDialog.TAG).getView() != null);
        return ((TextView) activity.getSupportFragmentManager().findFragmentByTag(ErrorShowingDialog.TAG).getView()
                .findViewById(R.id.tv_error_message)).getText().toString();
    }

    // --- the stub server, for set-up and for checking what it stored ---

    private static synchronized String unique() {
        // Last five digits of the clock plus the counter: at 1,234,567 ms and the third call this
        // gives "34567x3".
        return System.currentTimeMillis() % 100000 + "x" + (++sCount);
    }

    /** A member made on the server, whose password is its name + "1234". */
    private static String newMember(String prefix) throws Exception {
        String name = prefix + unique();
        // The form encodes @ as %40; the name only holds letters, digits and 'x', so it needs no
        // encoding.
        JSONObject reply = post("/api/v1/members/manualmember", "UserName=" + name + "&Password=" + name + "1234&Email="
                + name + "%40mail.example&FirstName=Lan&LastName=Do", null);
        assertTrue(reply.toString(), reply.getBoolean("Success"));
        return name;
    }

    private static JSONObject profile(long memberId) throws Exception {
        // The profile fields sit under the reply's Data object.
        return request("GET", "/api/v1/members/memberprofile/" + memberId, null, null).getJSONObject("Data");
    }

    private static JSONObject post(String path, String form, String authorization) throws Exception {
        return request("POST", path, form, authorization);
    }

    private static JSONObject request(String method, String path, String form, String authorization) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppRunner.SERVER + path).openConnection();
        connection.setRequestMethod(method);
        // Requests without a token send no Authorization header at all.
        if (authorization != null) {
            connection.setRequestProperty("Authorization", authorization);
        }
        if (form != null) {
            // setDoOutput must come before getOutputStream; the request goes out when the reply is
            // read.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // HttpURLConnection throws here on a 4xx or 5xx status, so checks such as the 401 after
        // logout rely on the code arriving inside a JSON body.
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which stops the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        // The reply must be a JSON object; an array or empty body throws here.
        return new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
    }
}
