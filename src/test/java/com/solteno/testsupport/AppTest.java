package com.solteno.testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.solteno.Settings;
import com.solteno.UnregisterSettings;
import com.solteno.util.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Base of the app's tests: a fresh app with its settings, and the backend stand-in at the address
 * the app's settings name, with an empty store.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    protected Backend backend;

    @Before
    public void startAppAndBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Settings and UnregisterSettings keep their instance, with the preferences of an earlier
        // test's app, in a static.
        Field instance = Settings.class.getDeclaredField("settings");
        instance.setAccessible(true);
        instance.set(null, null);
        instance = UnregisterSettings.class.getDeclaredField("usettings");
        instance.setAccessible(true);
        instance.set(null, null);
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(app);
        AppSettings.initialize(app);
        backend = Backend.start(Backend.DEFAULT_PORT);
    }

    @After
    public void stopBackend() {
        // Replies still on their way would reach the next test's screens.
        ThreadPoolExecutor executor = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitUntil("the messages to finish", () -> executor.getActiveCount() == 0 && executor.getQueue().isEmpty());
        idle();
        backend.stop();
        FirebaseApp.clearInstancesForTest();
    }

    protected Settings settings() {
        return Settings.getInstance(app);
    }

    protected <T extends Activity> T launch(Class<T> activity) {
        return launch(activity, new Intent(app, activity));
    }

    protected <T extends Activity> T launch(Class<T> activity, Intent intent) {
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        idle();
        return started;
    }

    /** Runs what the main looper has queued. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, while messages to the backend finish. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // Robolectric's clock stands still; real time passes in the sleeps.
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 1000 && !met; i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // A stray interrupt must not end the wait.
            }
            met = condition.getAsBoolean();
        }
        assertTrue("timed out waiting for " + what, met);
    }

    /** The next Activity the app started, or null. */
    protected Intent nextStartedActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Waits for the app to start an Activity and returns its Intent. */
    protected Intent waitForStartedActivity() {
        Intent[] started = new Intent[1];
        waitUntil("an activity to start", () -> (started[0] = nextStartedActivity()) != null);
        return started[0];
    }
}
