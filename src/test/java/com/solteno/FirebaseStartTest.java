/*
 * Checks that the real Firebase libraries start under Robolectric from a bare activity. The test
 * builds a themed AppCompatActivity and initializes FirebaseApp from it. It then expects the
 * Remote Config defaults to match the app's string resources, and expects FirebaseMessaging to
 * return a token handed over by FcmDevice. waitFor drives the main looper until each Task
 * completes.
 */
package com.solteno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.netinformatika.netcab.R;
import com.solteno.testsupport.FcmDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The real Firebase libraries start from the app's manifest and firebase.xml, with no network. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseStartTest {

    @After
    public void tearDown() {
        // Clears Firebase's static app registry so the next test's initializeApp starts with no
        // app.
        FirebaseApp.clearInstancesForTest();
    }

    /** Firebase finishes tasks on its own threads; the main looper runs the callbacks. */
    private static void waitFor(Task<?> task) throws InterruptedException {
        // Polls for up to 10 seconds. Each pass idles the main looper so callbacks posted there
        // run, then sleeps 10 ms.
        long end = System.currentTimeMillis() + 10_000;
        while (!task.isComplete() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A task still open at the deadline fails the test instead of hanging it.
        assertTrue("task did not complete", task.isComplete());
    }

    @Test
    public void remoteConfigDefaultsAndHandedOverToken() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup() so it is in place when onCreate runs, because
        // AppCompatActivity needs an AppCompat theme.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        FirebaseApp.initializeApp(activity);

        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        Task<Void> defaults = remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        waitFor(defaults);
        assertEquals(activity.getString(R.string.host), remoteConfig.getString("host"));
        assertEquals(activity.getString(R.string.app_name), remoteConfig.getString("app_name"));

        // The token is handed over before getToken, so getToken completes with it and needs no
        // network.
        FcmDevice.giveToken(activity, "token-from-fcm");
        Task<String> token = FirebaseMessaging.getInstance().getToken();
        waitFor(token);
        assertEquals("token-from-fcm", token.getResult());
    }
}
