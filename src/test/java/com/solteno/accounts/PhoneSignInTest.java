/*
 * Covers phone-number sign-in in four cases. The first reaches its screen from the start screen's
 * login button. The second signs in successfully, stores the user and opens the main screen. The
 * third has the service refuse, which rolls the stored sign-in back, and the fourth reads the
 * service configuration from a stream that delivers it in two pieces. Results are read from
 * backend.store and the settings, and waitUntil polls for work the screens finish asynchronously.
 */
package com.solteno.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cyteto.mobile.sdk.android.AuthorizationServiceConfiguration;
import com.netinformatika.netcab.R;
import com.solteno.MainActivity;
import com.solteno.activity.ActivityAutologin;
import com.solteno.activity.ActivityCytetoAuthentication;
import com.solteno.util.AppSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;

import backend.Store;

public class PhoneSignInTest extends AccountScreens {

    @Test
    public void loginButtonOpensPhoneSignInWhenTheNetworkCoversIt() {
        ActivityAutologin start = launch(ActivityAutologin.class);
        waitUntil("the login button", () -> start.findViewById(R.id.loginButtonStartup).getVisibility() == View.VISIBLE);
        // The start screen reads the app's settings anew; cyteto_authentication_enabled is on.
        AppSettings.setCytetoAuthenticationEnabled(true);
        start.findViewById(R.id.loginButtonStartup).performClick();

        // A one-element array holds the match, since the lambda can only capture effectively final
        // locals; each poll consumes one started intent and keeps it only when it targets the
        // phone sign-in screen.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitUntil("the phone sign-in screen", () -> {
            ShadowActivity.IntentForResult next = shadowOf(start).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null
                    && ActivityCytetoAuthentication.class.getName().equals(next.intent.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        assertEquals(21, started[0].requestCode);
    }

    @Test
    public void signsInWithThePhoneNumber() {
        ActivityCytetoAuthentication screen = launch(ActivityCytetoAuthentication.class);
        ((android.widget.EditText) screen.findViewById(R.id.editTextPhoneNumber)).setText("201 555 0123");
        screen.findViewById(R.id.verifyPhoneNumberCyteto).performClick();
        waitUntil("sign-in", screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The authenticated user id kept in the settings is the key that links the local sign-in
        // to the store's user record.
        Store.User user = backend.store.userByAuthenticationId(settings().getAuthenticatedUserId());
        // The spaced input typed above ends up in E.164 form, with the +1 country code in front.
        assertEquals("+12015550123", user.phone);
        assertEquals(1, user.authenticationType);
        assertTrue(settings().getLoginActive());
        Intent main = nextStartedActivity();
        // Other screens may be started first, so intents are taken off the queue until one names
        // MainActivity.
        while (main != null && (main.getComponent() == null || !MainActivity.class.getName().equals(main.getComponent().getClassName()))) {
            main = nextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    /** The number is authorized, then the service refuses the app user: nothing of that sign-in stays stored. */
    @Test
    public void aRefusalByTheServiceClearsThePhoneSignIn() {
        // An empty JSON object as the AuthenticateAppUser reply counts as a refusal.
        backend.on("AuthenticateAppUser", body -> new JSONObject());
        ActivityCytetoAuthentication screen = launch(ActivityCytetoAuthentication.class);
        ((android.widget.EditText) screen.findViewById(R.id.editTextPhoneNumber)).setText("201 555 0123");
        screen.findViewById(R.id.verifyPhoneNumberCyteto).performClick();
        // The verify button being enabled again is the sign that the failed attempt has finished.
        waitUntil("the button for a retry", () -> screen.findViewById(R.id.verifyPhoneNumberCyteto).isEnabled());

        assertFalse(settings().getLoginActive());
        assertEquals("", settings().getMobile());
        assertEquals("", settings().getAuthenticatedUserId());
    }

    /** A stream whose available() and first read give only a part: the configuration is still read whole. */
    @Test
    public void readsTheServiceConfigurationFromAStreamInParts() throws Exception {
        byte[] json = app.getAssets().open("cyteto-services.json").readAllBytes();
        // Splitting at half turns a 1,001-byte file into streams of 500 and 501 bytes;
        // SequenceInputStream reports available() only for the stream it is on, so a reader that
        // trusts one available() or one read gets only the first half.
        int half = json.length / 2;
        // Throws when the JSON is cut short.
        new AuthorizationServiceConfiguration(new SequenceInputStream(
                new ByteArrayInputStream(json, 0, half), new ByteArrayInputStream(json, half, json.length - half)));
    }
}
