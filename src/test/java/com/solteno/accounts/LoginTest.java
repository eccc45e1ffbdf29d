/*
 * Covers the login screen and the screens it opens against a live backend. Before each test, a
 * verified user with a name and phone is seeded and READ_PHONE_STATE is granted. The logIn helper
 * launches ActivityLogin, types the credentials and presses sign in. Each test then waits for the
 * outcome: a finished screen with a result intent, a message dialog, a field error, or an activity
 * started for a result.
 */
package com.solteno.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.netinformatika.netcab.R;
import com.solteno.MainActivity;
import com.solteno.UnregisterSettings;
import com.solteno.activity.ActivityLogin;
import com.solteno.activity.ForgotActivity;
import com.solteno.activity.ResendValidationActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import backend.Store;

public class LoginTest extends AccountScreens {
    /**
     * The backend answers from this same object, so tests can change it, for example by clearing
     * verified, before they drive the screen.
     */
    private Store.User user;

    @Before
    public void account() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        user = backend.store.addUser();
        user.email = "ana@example.com";
        user.password = "secret1";
        user.name = "Ana";
        user.phone = "+38591234567";
        user.verified = true;
    }

    private ActivityLogin logIn(String email, String password) {
        ActivityLogin screen = launch(ActivityLogin.class);
        View root = screen.getWindow().getDecorView();
        type(root, R.id.etEmail, email);
        type(root, R.id.etPassword, password);
        press(root, text(R.string.sign_in));
        return screen;
    }

    @Test
    public void logsInAndReturnsToTheMainScreen() {
        ActivityLogin screen = logIn("ana@example.com", "secret1");
        // The screen finishes only after the backend answers, so the test polls isFinishing
        // instead of checking it at once.
        waitUntil("login", screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(MainActivity.class.getName(), result.getComponent().getClassName());
        // A successful login hands the main screen connection state 5, while the guest path below
        // hands it 2.
        assertEquals(5, result.getIntExtra("com.solteno.CONNECTION_STATE", 0));
        assertTrue(settings().getLoginActive());
        assertEquals("Ana", settings().getName());
        // The name and phone saved in the settings come from the backend's user record, not from
        // anything typed.
        assertEquals("+38591234567", settings().getMobile());
    }

    @Test
    public void aWrongPasswordIsRefused() {
        ActivityLogin screen = logIn("ana@example.com", "guess12");
        waitForDialog(text(R.string.dialog_invalid_login));
        assertFalse(screen.isFinishing());
        assertFalse(settings().getLoginActive());
    }

    @Test
    public void anUnvalidatedAccountGoesOnAsGuest() {
        user.verified = false;
        logIn("ana@example.com", "secret1");
        waitForDialog(text(R.string.dialog_login_not_verified));
        // The positive button continues as a guest. Here the main screen is started directly
        // rather than returned as a result, so the test reads it with nextStartedActivity.
        answer(DialogInterface.BUTTON_POSITIVE);

        Intent main = nextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The default here is true, so this check passes only if the app explicitly put false.
        assertFalse(main.getBooleanExtra("loginactive", true));
        assertEquals(2, main.getIntExtra("com.solteno.CONNECTION_STATE", 0));
    }

    /** A booking left unsent before the login: the user confirms the notice and returns to the main screen. */
    @Test
    public void anUnsentBookingIsNoticedThenTheMainScreenReturns() {
        // These three UnregisterSettings values are what the test uses to mark a booking left
        // unsent before the login.
        UnregisterSettings unsent = UnregisterSettings.getInstance(app);
        unsent.setStatus("true");
        unsent.setV(true);
        unsent.setDevicebook("2");
        ActivityLogin screen = logIn("ana@example.com", "secret1");
        waitForDialog(text(R.string.notrrun));
        answer(DialogInterface.BUTTON_POSITIVE);

        // After the notice is confirmed, the screen finishes with the same main-screen result as a
        // plain login.
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(MainActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(5, result.getIntExtra("com.solteno.CONNECTION_STATE", 0));
    }

    @Test
    public void anEmptyPasswordIsNotSent() {
        ActivityLogin screen = logIn("ana@example.com", "");
        // An empty password sets an error on the password field instead of opening a dialog, which
        // the null dialog message confirms.
        assertEquals(text(R.string.dialog_register_wrong_password),
                ((EditText) screen.findViewById(R.id.etPassword)).getError().toString());
        assertNull(dialogMessage());
    }

    @Test
    public void resendsTheValidationMail() {
        user.verified = false;
        ActivityLogin login = launch(ActivityLogin.class);
        press(login.getWindow().getDecorView(), text(R.string.resend_validation));
        // Robolectric only records the start, so the test relaunches ResendValidationActivity
        // itself with the recorded intent. Request code 10 is used here, and 9 for the forgot
        // screen below.
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(10, started.requestCode);

        ResendValidationActivity screen = launch(ResendValidationActivity.class, started.intent);
        type(screen.getWindow().getDecorView(), R.id.changeetEmail, "ana@example.com");
        press(screen.getWindow().getDecorView(), text(R.string.submit));
        waitForDialog(text(R.string.resendValidationMsg1));
        answer(DialogInterface.BUTTON_NEGATIVE);

        assertTrue(screen.isFinishing());
        // The first mail the backend holds is of kind "validation".
        assertEquals("validation", backend.store.mails.get(0).kind);
    }

    @Test
    public void forgotPasswordOpensTheResetScreen() {
        ActivityLogin login = launch(ActivityLogin.class);
        press(login.getWindow().getDecorView(), text(R.string.forgot_password));
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(9, started.requestCode);
        assertEquals(ForgotActivity.class.getName(), started.intent.getComponent().getClassName());
    }
}
