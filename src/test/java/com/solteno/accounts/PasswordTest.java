/*
 * Drives the password-change screen for a signed-in account and checks the result in both the
 * backend store and the local settings. Before each test the same email and password go into a
 * verified store user and into the settings, so the screen's current-password check has something
 * to match. change() fills and submits the form, and each test then checks the outcome.
 */
package com.solteno.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.netinformatika.netcab.R;
import com.solteno.activity.ActivityPassword;

import org.junit.Before;
import org.junit.Test;

import backend.Store;

public class PasswordTest extends AccountScreens {
    private Store.User user;

    @Before
    public void signedIn() {
        user = backend.store.addUser();
        user.email = "ana@example.com";
        user.password = "secret1";
        user.verified = true;
        settings().setEmail("ana@example.com");
        settings().setPassword("secret1");
    }

    /**
     * Fills all three fields, typing the new password twice so the repeat matches, presses Save
     * and returns the still-running screen so the caller can check whether it finished.
     */
    private ActivityPassword change(String old, String password) {
        // As ActivitySetting starts it for a signed-in user.
        ActivityPassword screen = launch(ActivityPassword.class,
                new Intent(app, ActivityPassword.class).putExtra("settingtopassword", true));
        View root = screen.getWindow().getDecorView();
        type(root, R.id.currentpassedittext, old);
        type(root, R.id.newpassedittext, password);
        type(root, R.id.reppassedittext, password);
        press(root, text(R.string.save));
        return screen;
    }

    @Test
    public void changesThePassword() {
        ActivityPassword screen = change("secret1", "better22");
        waitForDialog(text(R.string.tresponce));
        answer(DialogInterface.BUTTON_POSITIVE);

        assertTrue(screen.isFinishing());
        assertEquals("better22", user.password);
        assertEquals("better22", settings().getPassword());
    }

    @Test
    public void aWrongOldPasswordIsRefused() {
        // "guess" is not the stored "secret1", so the store keeps the old password and the screen
        // stays open.
        ActivityPassword screen = change("guess", "better22");
        assertEquals(text(R.string.onotify), dialogMessage());
        assertEquals("secret1", user.password);
        assertFalse(screen.isFinishing());
    }
}
