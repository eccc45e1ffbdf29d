/*
 * Covers the forgotten-password screen. The ask helper launches ForgotActivity, types an email and
 * presses the reset button. One test expects a known email to get a new password by mail, the
 * saved password to be cleared and a result for the login screen. The other expects an unknown
 * email to get a message dialog while the screen stays open.
 */
package com.solteno.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.netinformatika.netcab.R;
import com.solteno.activity.ForgotActivity;

import org.junit.Test;

import backend.Store;

public class ForgotPasswordTest extends AccountScreens {

    private ForgotActivity ask(String email) {
        ForgotActivity screen = launch(ForgotActivity.class);
        View root = screen.getWindow().getDecorView();
        type(root, R.id.forgotEtEmail, email);
        press(root, text(R.string.reset_password));
        return screen;
    }

    @Test
    public void mailsANewPasswordAndGoesBackToLogin() {
        Store.User user = backend.store.addUser();
        user.email = "ana@example.com";
        user.password = "forgotten";
        // The app's saved password is seeded so the test can see the reset clear it.
        settings().setPassword("forgotten");

        ForgotActivity screen = ask("ana@example.com");
        waitForDialog(text(R.string.resetpasswordmsg1));
        // Pressing the negative button on this message dialog is what closes the screen with its
        // result.
        answer(DialogInterface.BUTTON_NEGATIVE);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("true", shadowOf(screen).getResultIntent().getStringExtra("resetpwd"));
        // The backend replaced the password, and the mail it sent carries exactly the new one.
        assertNotEquals("forgotten", user.password);
        assertEquals(user.password, backend.store.mails.get(0).text);
        assertEquals("", settings().getPassword());
    }

    @Test
    public void anUnknownEmailIsReported() {
        ForgotActivity screen = ask("nobody@example.com");
        waitForDialog(text(R.string.resetpasswordmsg3));
        assertFalse(screen.isFinishing());
    }
}
