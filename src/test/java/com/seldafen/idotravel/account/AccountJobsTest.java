package com.seldafen.idotravel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.TextView;

import com.seldafen.idotravel.AppRunner;
import com.seldafen.idotravel.R;
import com.seldafen.idotravel.gui.activities.LandingActivity;
import com.seldafen.idotravel.gui.activities.MainActivity;
import com.seldafen.idotravel.gui.activities.MainApplication;
import com.seldafen.idotravel.gui.activities.SignInActivity;
import com.seldafen.idotravel.gui.components.CustomInputBox;
import com.seldafen.idotravel.tools.SavedStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1-7 of the account area, each from the screen the user starts from, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void grantPermissions() {
        // The user allows location (asked on Landing), the camera and storage (the avatar picker).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void signInWithUsernameAndPassword() {
        Activity signIn = openFromLanding(R.id.bt_sign_in);
        assertTrue(signIn instanceof SignInActivity);

        signIn.findViewById(R.id.bt_sign_in).performClick();
        assertEquals(signIn.getString(R.string.sign_up_enter_username), error(signIn, R.id.customInputBox_username));

        type(signIn, R.id.customInputBox_username, "demo");
        type(signIn, R.id.customInputBox_password, "wrong-password");
        signIn.findViewById(R.id.bt_sign_in).performClick();
        AppRunner.idleUntil(() -> !error(signIn, R.id.customInputBox_password).isEmpty());
        assertEquals(signIn.getString(R.string.sign_in_wrong_password), error(signIn, R.id.customInputBox_password));

        type(signIn, R.id.customInputBox_password, "demo1234");
        signIn.findViewById(R.id.bt_sign_in).performClick();
        assertTrue(next(signIn) instanceof MainActivity);
        assertTrue(MainApplication.getMainApplication().isLoggedIn());
        assertEquals("demo", MainApplication.getMainApplication().getMemberInfo().getUserName());
        assertTrue(SavedStore.getToken().startsWith("Bearer "));
    }

    private static Activity openFromLanding(int buttonId) {
        Activity landing = next(AppRunner.launch());
        assertTrue(landing instanceof LandingActivity);
        landing.findViewById(buttonId).performClick();
        return next(landing);
    }

    /** Waits until the app starts another activity, then follows it. */
    private static Activity next(Activity current) {
        AppRunner.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return AppRunner.follow(current);
    }

    private static void type(Activity activity, int boxId, String text) {
        ((CustomInputBox) activity.findViewById(boxId)).setText(text);
    }

    /** The error a box shows in place of its field, or "" when it shows none. */
    private static String error(Activity activity, int boxId) {
        TextView tvError = (TextView) activity.findViewById(boxId).findViewById(R.id.tv_error);
        return tvError.isShown() ? tvError.getText().toString() : "";
    }
}
