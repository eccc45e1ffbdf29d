/*
 * Each test prepares FirebaseAuth, the backend store, the settings, Remote Config or connectivity
 * before launching ActivityAutologin, then checks which view shows or which activity it starts.
 * Most outcomes arrive asynchronously, so tests poll with waitUntil rather than asserting straight
 * after launch. Sign-in through the login button is driven by hand: the start screen is paused,
 * the sign-in screen runs on the captured intent, and its result is delivered back before
 * resuming.
 */
package com.solteno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.firebase.ui.auth.StandInSignInActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.netinformatika.netcab.R;
import com.solteno.MainActivity;
import com.solteno.service.RemoteConfigController;
import com.solteno.testsupport.AppTest;
import com.solteno.testsupport.FcmDevice;
import com.solteno.util.AppSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import backend.Store;

/** The app's start, from the launcher, in each state the user can be in. */
public class ActivityAutologinTest extends AppTest {

    /**
     * Read by mainActivityStarted, so a test that waits for the main screen must assign its
     * launched activity here rather than to a local.
     */
    private ActivityAutologin activity;

    /**
     * Drains the activity's queue of started intents and returns true at the first MainActivity;
     * intents it reads are consumed, so a later call only sees activities started since.
     */
    private boolean mainActivityStarted() {
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(MainActivity.class.getName())) {
                return true;
            }
        }
        return false;
    }

    private static boolean shown(ActivityAutologin activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void signedOutShowsTheLoginButton() {
        ActivityAutologin activity = launch(ActivityAutologin.class);
        waitUntil("the login button", () -> shown(activity, R.id.loginButtonStartup));
        assertFalse(shown(activity, R.id.autoLoginProgress));
    }

    /** Login button, the sign-in screen, then AuthenticateAppUser; the app user is stored and the main screen opens. */
    @Test
    public void signInAuthenticatesTheAppUserAndOpensTheMainScreen() {
        // Built through a controller rather than launch() so the test can pause and stop the start
        // screen while the sign-in screen runs, then resume it.
        ActivityController<ActivityAutologin> controller = Robolectric.buildActivity(ActivityAutologin.class).setup();
        activity = controller.get();
        waitUntil("the login button", () -> shown(activity, R.id.loginButtonStartup));
        activity.findViewById(R.id.loginButtonStartup).performClick();
        // The login button starts sign-in for a result; this intent is both the sign-in screen's
        // launch intent and the key for handing its result back.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        controller.pause().stop();

        StandInSignInActivity signInScreen = Robolectric.buildActivity(StandInSignInActivity.class, signIn).setup().get();
        ((EditText) signInScreen.getWindow().getDecorView().findViewWithTag("email")).setText("ana@example.com");
        signInScreen.getWindow().getDecorView().findViewWithTag("sign_in").performClick();
        // Hands the sign-in screen's result code and data back to the start screen, as the system
        // does when a started-for-result activity returns.
        shadowOf(activity).receiveResult(signIn, shadowOf(signInScreen).getResultCode(), shadowOf(signInScreen).getResultIntent());
        controller.start().resume();

        waitUntil("the main screen", this::mainActivityStarted);
        // The stored user is found by the Firebase uid, and its app user id must be what the
        // settings now hold.
        Store.User user = backend.store.userByAuthenticationId(FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals(user.appUserId, settings().getIdAppUser());
        assertTrue(settings().getLoginActive());
    }

    /** When the service refuses the app user, the start says so and offers the login button again. */
    @Test
    public void refusedAuthenticationShowsLoginFailed() {
        // An empty JSON reply to AuthenticateAppUser is how the service's refusal is given.
        backend.on("AuthenticateAppUser", body -> new JSONObject());
        // Signed in to Firebase before launch, so the start authenticates the app user without a
        // tap.
        FirebaseAuth.getInstance().signInWithEmail("ana@example.com");
        ActivityAutologin activity = launch(ActivityAutologin.class);

        waitUntil("the login button", () -> shown(activity, R.id.loginButtonStartup));
        TextView snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Login failed, try again", snackbar.getText().toString());
        assertEquals(0, settings().getIdAppUser());
    }

    @Test
    public void knownAppUserGoesStraightToTheMainScreenAndSendsThePushToken() {
        FirebaseAuth.getInstance().signInWithEmail("ana@example.com");
        Store.User user = backend.store.addUser();
        // The store user is linked to the Firebase uid and its id is kept as the ekstra app user,
        // so the start finds a known app user.
        user.authenticationId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        settings().setEkstraIdAppUser(user.appUserId);
        // The device token handed out here is expected to reach the store user's pushToken after
        // the main screen opens.
        FcmDevice.giveToken(app, "token-1");

        activity = launch(ActivityAutologin.class);

        waitUntil("the main screen", this::mainActivityStarted);
        waitUntil("the push token at the service", () -> "token-1".equals(user.pushToken));
    }

    @Test
    public void storedAccountLogsInWithEmailAndPassword() {
        Store.User user = backend.store.addUser();
        user.email = "bob@example.com";
        user.password = "secret1";
        user.verified = true;
        settings().setEmail("bob@example.com");
        settings().setPassword("secret1");
        settings().setLoginActive(true);

        activity = launch(ActivityAutologin.class);

        waitUntil("the main screen", this::mainActivityStarted);
    }

    /** The start sets the Remote Config defaults and applies Remote Config to AppSettings. */
    @Test
    public void remoteConfigReachesAppSettings() {
        launch(ActivityAutologin.class);

        // A non-empty call-centre number shows the defaults have been set.
        waitUntil("the Remote Config defaults", () -> !FirebaseRemoteConfig.getInstance().getString("call_center_phone_number").isEmpty());
        assertEquals(FirebaseRemoteConfig.getInstance().getString("call_center_phone_number"), AppSettings.getCallCenterPhoneNumber());
    }

    /** A remote colour in the short "#RGB" form, which Color.parseColor does not read, gives the resource colour. */
    @Test
    public void aShortRemoteColourFallsBackToTheResourceColour() {
        ActivityAutologin activity = launch(ActivityAutologin.class);
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // Waits for the start's own defaults first, so the short colour set next comes after them.
        waitUntil("the Remote Config defaults", () -> !config.getString("call_center_phone_number").isEmpty());
        config.setDefaultsAsync(Collections.singletonMap("main_color_color", "#fff"));
        waitUntil("the short colour", () -> "#fff".equals(config.getString("main_color_color")));

        // Constructing the controller applies the config to AppSettings at once, so the assertion
        // can follow directly.
        new RemoteConfigController(activity, config);
        assertEquals(app.getColor(R.color.main_color_color), AppSettings.getMain_color_color());
    }

    /** A fresh install asks for the location and notification permissions at the start. */
    @Test
    public void freshStartAsksForThePermissions() {
        ActivityAutologin activity = launch(ActivityAutologin.class);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1340, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Test
    public void offlineStartShowsTheConnectivityDialog() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports no connection.
        shadowOf(cm).setActiveNetworkInfo(null);

        launch(ActivityAutologin.class);

        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.dialog_connectivity_error), message.getText().toString());
    }
}
