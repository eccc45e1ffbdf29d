/*
 * Exercises account registration in two forms, the one-screen form and a two-screen variant that
 * collects name, surname and phone first. Tests cover refusals for a taken email and a short
 * password, and the terms dialog that must be accepted before anything is sent. fill() types a
 * fixed phone number, an email and the password twice, then presses Register, leaving the terms
 * dialog for the caller to answer. Results are read back from the backend's store, its outgoing
 * mails and the app's settings.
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

import com.netinformatika.netcab.R;
import com.solteno.activity.ActivityRegisterFirst;
import com.solteno.activity.ActivityRegisterSecond;
import com.solteno.activity.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

public class RegisterTest extends AccountScreens {

    /**
     * Granted before each test so the register screens run with phone-state access.
     */
    @Before
    public void grantPhoneState() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    private RegisterActivity fill(String email, String password) {
        RegisterActivity screen = launch(RegisterActivity.class);
        View root = screen.getWindow().getDecorView();
        // Typed with brackets, a space and a dash; registration stores the number as
        // "+12015550123".
        type(root, R.id.etMobile, "(201) 555-0123");
        type(root, R.id.etEmail, email);
        type(root, R.id.etPasswordMin, password);
        type(root, R.id.etPasswordRepeat, password);
        press(root, text(R.string.register));
        return screen;
    }

    @Test
    public void registersAnAccountThatMustBeValidated() {
        RegisterActivity screen = fill("new@example.com", "secret1");
        answer(DialogInterface.BUTTON_POSITIVE); // the terms
        waitUntil("registration", screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Store.User user = backend.store.userByEmail("new@example.com");
        assertEquals("+12015550123", user.phone);
        // A new account starts unverified, and the first mail it gets is of the validation kind.
        assertFalse(user.verified);
        assertEquals("validation", backend.store.mails.get(0).kind);
        assertEquals("secret1", settings().getPassword());
    }

    @Test
    public void refusesAnEmailThatHasAnAccount() {
        // An existing user with the same email makes the service refuse the registration once the
        // terms are accepted.
        backend.store.addUser().email = "taken@example.com";
        RegisterActivity screen = fill("taken@example.com", "secret1");
        answer(DialogInterface.BUTTON_POSITIVE);
        waitForDialog(text(R.string.dialog_account_user_exist_message));
        assertFalse(screen.isFinishing());
    }

    /** Terms dismissed with the back key: Register shows them again. */
    @Test
    public void dismissedTermsShowAgain() {
        RegisterActivity screen = fill("new@example.com", "secret1");
        // cancel() is what the back key does to a dialog; idle() lets the cancel run before
        // Register is pressed again.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        press(screen.getWindow().getDecorView(), text(R.string.register));
        assertEquals(text(R.string.general_terms), dialogMessage());
        answer(DialogInterface.BUTTON_NEGATIVE); // the terms are static: leave none open
    }

    @Test
    public void refusesAPasswordUnderSixCharacters() {
        // "abc12" has five characters, one below the minimum; the refusal comes before the terms
        // dialog, so no answer() is needed and no user reaches the store.
        fill("short@example.com", "abc12");
        assertEquals(text(R.string.dialog_register_password_too_short), dialogMessage());
        assertNull(backend.store.userByEmail("short@example.com"));
    }

    @Test
    public void twoStepRegistrationSendsNameSurnameAndPhone() {
        ActivityRegisterFirst first = launch(ActivityRegisterFirst.class);
        View root = first.getWindow().getDecorView();
        type(root, R.id.etFirstName, "Ana");
        type(root, R.id.etSurname, "Horvat");
        type(root, R.id.etMobile, "201 555 0123");
        // The notice may or may not show, so the step is skipped when no dialog is open; accepting
        // it stores neverShowAgain in the GDPR preferences, which is checked at the end.
        if (dialogMessage() != null) {
            answer(DialogInterface.BUTTON_POSITIVE); // the GDPR notice
        }
        press(root, text(R.string.next));
        Intent next = nextStartedActivity();
        assertEquals(ActivityRegisterSecond.class.getName(), next.getComponent().getClassName());

        // Launching the second screen with the intent the first one started carries name, surname
        // and phone over, as the store assertions below confirm.
        ActivityRegisterSecond second = launch(ActivityRegisterSecond.class, next);
        root = second.getWindow().getDecorView();
        type(root, R.id.etEmail, "ana@example.com");
        type(root, R.id.etPasswordMin, "secret1");
        type(root, R.id.etPasswordRepeat, "secret1");
        press(root, text(R.string.register));
        answer(DialogInterface.BUTTON_POSITIVE); // Accept in the terms now sends
        waitUntil("registration", second::isFinishing);

        Store.User user = backend.store.userByEmail("ana@example.com");
        assertEquals("Ana", user.name);
        assertEquals("Horvat", user.surname);
        assertEquals("+12015550123", user.phone);
        assertTrue(app.getSharedPreferences("GDPR", 0).getBoolean("neverShowAgain", false));
    }
}
