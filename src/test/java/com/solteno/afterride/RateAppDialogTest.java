/*
 * Tests the rate-app prompt that RateAppDialog.appLaunched adds to a plain host activity's content
 * view. The prompt is governed by a launch count and a first-launch time kept in the AppRate
 * preferences. launchedBefore() writes those two values directly to simulate past launches, and
 * launchApp() records one launch and returns the prompt it added, if any.
 */
package com.solteno.afterride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netinformatika.netcab.R;
import com.solteno.dialogs.RateAppDialog;
import com.solteno.testsupport.AppTest;
import com.solteno.util.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class RateAppDialogTest extends AppTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private Activity activity;
    private SharedPreferences prefs;

    @Before
    public void host() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        prefs = app.getSharedPreferences("AppRate", 0);
    }

    /** The prompt of the last launch, or null when the launch added none. */
    private View launchApp() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        RateAppDialog.appLaunched(activity, null);
        // A prompt is detected as a new last child of the content view.
        return content.getChildCount() > before ? content.getChildAt(content.getChildCount() - 1) : null;
    }

    private void launchedBefore(long launches, long daysAgo) {
        // The extra 60,000 ms puts the first launch a minute beyond the whole days, so "three days
        // ago" is just over three days rather than exactly on the edge.
        prefs.edit().putLong("launch_count", launches)
                .putLong("date_first_launch", System.currentTimeMillis() - daysAgo * DAY - 60_000).commit();
    }

    @Test
    public void thirdLaunchAfterThreeDaysPromptsAndRateOpensTheStore() {
        // Two stored launches plus this one make three, and more than three days have passed, so
        // the prompt shows.
        launchedBefore(2, 3);
        View prompt = launchApp();
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertTrue(((TextView) prompt.findViewById(R.id.tvRateAppMessage)).getText().toString().contains("NetCab"));

        prompt.findViewById(R.id.btnRate).performClick();
        assertEquals(View.GONE, prompt.getVisibility());
        Intent store = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }

    @Test
    public void ekstraModePromptLiesOnABlurredCopyOfTheScreen() {
        AppSettings.setEnableEkstraMode(true);
        launchedBefore(2, 3);
        ViewGroup content = activity.findViewById(android.R.id.content);
        RateAppDialog.appLaunched(activity, content);
        View box = activity.findViewById(R.id.rlRateAppDialog);
        assertTrue(box.getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void noPromptBeforeThreeLaunchesOrBeforeThreeDays() {
        assertEquals(null, launchApp());
        assertEquals(null, launchApp());
        assertEquals(null, launchApp()); // third launch on the first day
        assertEquals(3, prefs.getLong("launch_count", 0));

        // One stored launch plus the next makes two, so ten days are not enough without a third
        // launch.
        launchedBefore(1, 10);
        assertEquals(null, launchApp()); // second launch, ten days on
    }

    @Test
    public void remindLaterPromptsAgainNeverStopsPromptingAndCounting() {
        // The count runs 5, then 6 at the first prompt and 7 at the second; after Never the third
        // launch neither prompts nor counts, so 7 remains.
        launchedBefore(5, 4);
        View prompt = launchApp();
        prompt.findViewById(R.id.btnRemindMeLater).performClick();
        assertEquals(View.GONE, prompt.getVisibility());
        // Remind me later starts no activity, unlike Rate.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        prompt = launchApp();
        prompt.findViewById(R.id.btnNeverShowAgain).performClick();
        assertEquals(View.GONE, prompt.getVisibility());
        assertTrue(prefs.getBoolean("neverShowAgain", false));
        assertEquals(null, launchApp());
        assertEquals(7, prefs.getLong("launch_count", 0));
    }
}
