/*
 * Each test switches on ekstra mode and Rijndael encryption in AppSettings, then drives the login
 * screen. It then reads the backend's ekstraUsers list to check what the ekstra service was told.
 * One test covers a user who signs in, and the other a guest who chooses to register later.
 */
package com.solteno.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.netinformatika.netcab.R;
import com.solteno.activity.ActivityLogin;
import com.solteno.util.AppSettings;

import org.junit.Before;
import org.junit.Test;

import backend.Store;

/** Ekstra mode: the ekstra service learns of the user who logs in and of the guest. */
public class EkstraTest extends AccountScreens {

    @Before
    public void ekstraMode() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AppSettings.setEnableEkstraMode(true);
        AppSettings.setEnableRijndaelEncryption(true);
    }

    @Test
    public void aLoggedInUserIsAddedWithEncryptedCredentials() {
        Store.User user = backend.store.addUser();
        user.email = "ana@example.com";
        user.password = "secret1";
        user.verified = true;
        ActivityLogin screen = launch(ActivityLogin.class);
        View root = screen.getWindow().getDecorView();
        type(root, R.id.etEmail, "ana@example.com");
        type(root, R.id.etPassword, "secret1");
        press(root, text(R.string.sign_in));
        // The ekstra registration comes after the sign-in completes, so the test waits until the
        // store holds an entry.
        waitUntil("the ekstra user", () -> !backend.store.ekstraUsers.isEmpty());

        Store.EkstraUser ekstra = backend.store.ekstraUsers.get(0);
        // The store records that the request came encrypted, yet it holds the email and password
        // in readable form, so they are compared as plain text.
        assertTrue(ekstra.encrypted);
        assertEquals("ana@example.com", ekstra.email);
        assertEquals("secret1", ekstra.password);
        // The ekstra entry is linked to the same appUserId as the backend account that signed in.
        assertEquals(user.appUserId, ekstra.ekstraIdAppUser);
    }

    @Test
    public void aGuestIsAddedAnonymously() {
        ActivityLogin screen = launch(ActivityLogin.class);
        press(screen.getWindow().getDecorView(), text(R.string.register_later));
        // The wait is on the app's own settings, not on the store, so the test also proves the app
        // received and saved the linked id.
        waitUntil("the linked id", () -> settings().getEkstraIdAppUser() != 0);

        Store.EkstraUser ekstra = backend.store.ekstraUsers.get(0);
        assertTrue(ekstra.anonymous);
        // The id the app saved equals the one the backend assigned to the anonymous entry.
        assertEquals(ekstra.ekstraIdAppUser, settings().getEkstraIdAppUser());
    }
}
