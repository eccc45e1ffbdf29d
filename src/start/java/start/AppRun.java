/*
 * Drives the app through a scripted session and reports what a user would see. run reads the step
 * list, applies preferences and any leading network or grant steps before launch, opens the
 * launcher activity, then calls settle and printScreen after every step. A list of Screen records
 * mirrors the back stack: follow drains the intents the app started from Robolectric's shadows
 * into open, and finished activities into close, which drive each ActivityController through the
 * lifecycle and deliver results. Views for clicks and typing are looked up in the showing dialog
 * first, then in the top activity.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import com.google.firebase.messaging.RemoteMessage;
import com.solteno.service.MyFirebaseMessagingService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app under Robolectric as a user would see it: starts the manifest's launcher Activity,
 * follows the activities it starts, runs the steps from {@link Start} and prints each screen's
 * visible texts; at the end writes target/screen.png. Run by {@link Start}, not by surefire.
 * Conscrypt is off: with it on, HTTPS from the app to the backend started outside Robolectric
 * (by Start) ends in "Connection reset"; a backend started inside a Robolectric test works either way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppRun {

    /**
     * Newline-separated steps, for example "pref:dark=bool:true\nclick:text=OK\nwait:500"; blank
     * lines are skipped.
     */
    public static final String STEPS_PROPERTY = "start.steps";

    /** One activity on the back stack; activity is null for a screen of another app (its intent). */
    private static class Screen {
        /**
         * Null for another app's screen, which has no activity to drive.
         */
        ActivityController<? extends Activity> controller;
        Activity activity;
        Intent intent;
        /**
         * The request code it was started with, or -1 when no result is wanted.
         */
        int requestCode;
        /**
         * The screen that receives this one's result; it may have left the stack by the time this
         * one closes.
         */
        Screen caller;
        /**
         * True once onStop has been delivered, so pause and stop are not sent twice.
         */
        boolean stopped;
    }

    /**
     * The back stack, bottom first; the last element is the screen on top.
     */
    private final List<Screen> stack = new ArrayList<>();
    private Application app;
    /**
     * The most recently opened activity; follow reads started intents through its shadow, and the
     * field stays set after that activity closes.
     */
    private Activity anyActivity;
    /**
     * Counts already printed, so each screen print lists only the toasts and notifications that
     * are new since the last one.
     */
    private int toastsSeen;
    private int notificationsSeen;
    /** The device's network, kept while network:off has taken it away. */
    private NetworkInfo network;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        List<String> steps = new ArrayList<>();
        // Pref steps are applied wherever they appear, before the launch; network and grant steps
        // are applied early only while no other step has been collected. For example,
        // "network:off\nclick:go\nnetwork:on" cuts the network before launch and queues the click
        // and the reconnect.
        for (String step : System.getProperty(STEPS_PROPERTY, "").split("\n")) {
            if (step.startsWith("pref:")) {
                putPreference(step.substring("pref:".length()));
            } else if ((step.startsWith("network:") || step.startsWith("grant:")) && steps.isEmpty()) {
                // Before the first other step: the device's state when the app starts.
                doStep(step);
            } else if (!step.trim().isEmpty()) {
                steps.add(step.trim());
            }
        }
        // The failure is held so the screenshot is still written before the test fails.
        Throwable failure = null;
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (launch == null) {
                throw new IllegalStateException("no activity with MAIN/LAUNCHER in the manifest");
            }
            say("launching " + launch.getComponent().getClassName());
            // A request code of -1 and a null caller mean the launcher screen returns no result.
            open(launch, -1, null);
            if (stack.isEmpty()) {
                throw new IllegalStateException("the launcher activity could not be started");
            }
            // Settling before the first print lets the launcher's startup work, and any activities
            // it starts, finish first.
            settle();
            printScreen();
            for (String step : steps) {
                say("step " + step);
                doStep(step);
                settle();
                printScreen();
            }
        } catch (Throwable t) {
            failure = t;
            say("the app or a step failed:");
            t.printStackTrace(System.out);
            try {
                printScreen();
            } catch (Throwable ignored) {
                // the screen may be gone with the failure
            }
        }
        // Written on success and failure alike; the start.screenshot property can change the path.
        screenshot(new File(System.getProperty("start.screenshot", "target/screen.png")));
        if (failure != null) {
            throw new AssertionError("the run failed", failure);
        }
    }

    // ---- steps ----

    private void doStep(String step) throws InterruptedException {
        // The verb runs to the first colon and the rest is the argument, so "push:ride,id=5" gives
        // push and "ride,id=5"; "back" has no colon and gets an empty argument.
        int colon = step.indexOf(':');
        String verb = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        switch (verb) {
            case "click":
                click(arg);
                break;
            case "type": {
                // "type:id=value" splits at the first '='; without one, no view is looked up and
                // only a message is printed.
                int eq = arg.indexOf('=');
                View view = eq < 0 ? null : findById(arg.substring(0, eq));
                // A container such as a search view is replaced by its first EditText, or by null
                // when it has none.
                if (view instanceof ViewGroup) {
                    view = field(view);
                }
                if (view instanceof RatingBar) {
                    // For a rating bar the value is a star count, tapped with touch events so the
                    // bar reacts as it would to a finger rather than through setRating.
                    tapStars((RatingBar) view, Float.parseFloat(arg.substring(eq + 1)));
                } else if (view instanceof TextView) {
                    // Focus comes first, as a user's tap on the field would give it.
                    view.requestFocus();
                    ((TextView) view).setText(arg.substring(eq + 1));
                } else {
                    say("no text field " + arg);
                }
                break;
            }
            case "back": {
                // Back goes first to a showing dialog, then leaves another app's screen by closing
                // it, and only otherwise reaches the top activity.
                Dialog dialog = showingDialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else if (top() != null && top().activity == null) {
                    close(top());
                } else if (top() != null) {
                    top().activity.onBackPressed();
                }
                break;
            }
            case "menu":
                selectMenuItem(arg);
                break;
            case "wait":
                // Advances the fake clock in 100 ms rounds and also sleeps as long in real time,
                // so background threads keep pace; "wait:250" runs three rounds, at 0, 100 and
                // 200.
                for (long waited = 0; waited < Long.parseLong(arg); waited += 100) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    // Following each round opens activities started during the wait, not only at
                    // the next settle.
                    follow();
                    Thread.sleep(100);
                }
                break;
            case "push":
                push(arg);
                break;
            case "token":
                Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken(arg);
                break;
            case "network":
                network(arg);
                break;
            case "grant":
                // What the user allows in the system's app settings or its permission dialog.
                shadowOf(app).grantPermissions(arg);
                say("permission " + arg + " granted");
                break;
            default:
                // An unknown step is only reported; the run goes on.
                say("unknown step " + step + " (click:, type:, back, menu:, wait:, push:, token:, network:, grant:, pref:)");
        }
    }

    /** FCM's part: hands "type,key=value,..." to the messaging service as a data message. */
    private void push(String arg) {
        // "ride,id=7,state=done" gives type=ride, id=7 and state=done; a part without '=' makes
        // substring throw, which fails the run.
        String[] parts = arg.split(",");
        Map<String, String> data = new HashMap<>();
        data.put("type", parts[0]);
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            data.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
        }
        // The message carries the parsed map as its data, under a fixed sender address.
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage.Builder("start@fcm.googleapis.com").setData(data).build());
    }

    /** "off" takes the device's active network away, "on" gives it back; the app hears of it as from the system. */
    private void network(String state) {
        if (!state.equals("on") && !state.equals("off")) {
            say("unknown network state " + state + " (network:on, network:off)");
            return;
        }
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved only once, so a second off does not overwrite it with null, and on restores the
        // network seen first.
        if (network == null) {
            network = connectivity.getActiveNetworkInfo();
        }
        shadowOf(connectivity).setActiveNetworkInfo(state.equals("on") ? network : null);
        // The broadcast lets receivers the app registered for connectivity changes react as they
        // would to the system's own.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        say("network " + state);
    }

    /** The first text field in a view (a search view's field), or null. */
    private static View field(View view) {
        // Depth first, with children checked before the view itself, so the first EditText in
        // layout order wins; an EditText passed in directly is returned as it is.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = field(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof EditText ? view : null;
    }

    /** A finger's tap on the middle of that star (counted from 1) of a rating bar. */
    private static void tapStars(RatingBar bar, float star) {
        // Aims at the middle of the chosen star inside the padding: a 500 px bar with no padding,
        // five stars and star 3 gives x = 500 * 2.5 / 5 = 250.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight())
                * (star - 0.5f) / bar.getNumStars();
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event reuses the down position 100 ms later, so the bar sees a tap and not a
        // drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
        say("rating " + bar.getRating());
    }

    /** "file:key=value" writes into the preferences file, "key=value" into the default preferences. */
    private void putPreference(String keyValue) {
        // "prefs:count=int:3" puts int 3 under count in the file prefs; "dark=bool:true" puts true
        // under dark in the default preferences. Only the key part is searched for ':', so values
        // may hold colons.
        int eq = keyValue.indexOf('=');
        String key = keyValue.substring(0, eq);
        String value = keyValue.substring(eq + 1);
        int colon = key.indexOf(':');
        SharedPreferences.Editor editor = colon < 0 ? PreferenceManager.getDefaultSharedPreferences(app).edit()
                : app.getSharedPreferences(key.substring(0, colon), Context.MODE_PRIVATE).edit();
        key = key.substring(colon + 1);
        if (value.startsWith("bool:")) {
            editor.putBoolean(key, Boolean.parseBoolean(value.substring(5)));
        } else if (value.startsWith("int:")) {
            editor.putInt(key, Integer.parseInt(value.substring(4)));
        } else if (value.startsWith("long:")) {
            editor.putLong(key, Long.parseLong(value.substring(5)));
        } else {
            editor.putString(key, value);
        }
        // commit writes synchronously, so the values are stored before the app is launched and
        // reads them.
        editor.commit();
        say("preference " + keyValue.substring(0, eq) + " = " + value);
    }

    private void click(String arg) {
        View view;
        // text= matches a shown TextView whose whole text equals the argument, ignoring case; any
        // other argument is an id or tag name.
        if (arg.startsWith("text=")) {
            view = findByText(arg.substring("text=".length()));
        } else {
            view = findById(arg);
        }
        if (view == null) {
            say("nothing to click for " + arg);
            return;
        }
        if (!view.isEnabled()) {
            say(arg + " is disabled, not clicked");
            return;
        }
        // Walks up to the first clickable view, such as a row holding the found text; a row inside
        // a list or spinner gets performItemClick instead, so the list's item listener fires.
        View target = view;
        while (target != null) {
            ViewParent parent = target.getParent();
            if (target.isClickable()) {
                target.performClick();
                return;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                return;
            }
            target = parent instanceof View ? (View) parent : null;
        }
        // With no clickable ancestor and no list, the found view's own click is performed.
        view.performClick();
    }

    private void selectMenuItem(String title) {
        Screen top = top();
        if (top == null || top.activity == null) {
            say("no menu on this screen");
            return;
        }
        // "home" and "up", in any case, press the toolbar's navigation button rather than a menu
        // item.
        if (title.equalsIgnoreCase("home") || title.equalsIgnoreCase("up")) {
            View up = upArrow(top.activity.getWindow().getDecorView());
            if (up == null) {
                say("no up arrow on this screen");
            } else {
                up.performClick();
            }
            return;
        }
        // The menu is rebuilt for each selection; the first visible item whose title matches,
        // ignoring case, goes straight to onOptionsItemSelected.
        Menu menu = optionsMenu(top.activity);
        for (int i = 0; menu != null && i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible() && item.getTitle() != null && item.getTitle().toString().equalsIgnoreCase(title)) {
                top.activity.onOptionsItemSelected(item);
                return;
            }
        }
        say("no menu item " + title + " on this screen (missing or hidden), not selected");
    }

    /** The navigation button (up arrow) of a shown toolbar, or null. */
    private static View upArrow(View view) {
        // Hidden subtrees are skipped, so a toolbar that is not shown gives no arrow.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof Toolbar && ((Toolbar) view).getNavigationIcon() != null) {
            Toolbar toolbar = (Toolbar) view;
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                View child = toolbar.getChildAt(i);
                // The navigation button is the toolbar's ImageButton holding the very same
                // drawable as its navigation icon.
                if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                    return child;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = upArrow(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A fresh menu goes through create and prepare, so item visibility reflects the activity's
     * current state; an activity whose menu code throws counts as having no menu.
     */
    private static Menu optionsMenu(Activity activity) {
        try {
            RoboMenu menu = new RoboMenu(activity);
            activity.onCreateOptionsMenu(menu);
            activity.onPrepareOptionsMenu(menu);
            return menu;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- running the main looper and following activities ----

    /** Runs the main looper (fake clock) until activities, background tasks and due messages are quiet. */
    private void settle() throws InterruptedException {
        // Ends after five quiet rounds in a row, or after 30 s of real time or 10 s of fake time,
        // whichever comes first; 10 s of fake time is at most 100 rounds.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long realEnd = System.currentTimeMillis() + 30000;
        long fakeEnd = SystemClock.uptimeMillis() + 10000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < realEnd && SystemClock.uptimeMillis() < fakeEnd) {
            looper.idleFor(Duration.ofMillis(100));
            boolean changed = follow();
            boolean busy = backgroundBusy();
            Duration next = looper.getNextScheduledTaskTime();
            // A message due on the fake clock within 2.5 s keeps the round busy, so a postDelayed
            // of 2000 ms runs during settle, while one of 5000 ms still lies 4500 ms away after
            // five quiet rounds and waits for a wait step.
            boolean soon = !next.isZero() && next.toMillis() - SystemClock.uptimeMillis() < 2500;
            quiet = changed || busy || soon ? 0 : quiet + 1;
            // A longer real sleep while the pool is busy gives worker threads time to finish.
            Thread.sleep(busy ? 50 : 10);
        }
    }

    /**
     * Only AsyncTask's shared pool is watched; EstimatedPriceCalculator hands its requests to that
     * executor, while work on other threads does not count as busy.
     */
    private static boolean backgroundBusy() {
        Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
        if (executor instanceof ThreadPoolExecutor) {
            ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
            return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
        }
        return false;
    }

    /** Opens activities the app started and closes finished ones; true when anything changed. */
    private boolean follow() {
        boolean changed = false;
        if (anyActivity != null) {
            ShadowActivity shadow = shadowOf(anyActivity);
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            // Drains every intent started since the last call, so each is opened once.
            for (ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult(); next != null;
                    next = shadow.getNextStartedActivityForResult()) {
                started.add(next);
            }
            while (shadowOf(app).getNextStartedActivity() != null) {
                // the same intents, listed twice by Robolectric
            }
            // Reversed before opening, so the intent the shadow handed out first is opened last
            // and ends on top.
            Collections.reverse(started);
            for (ShadowActivity.IntentForResult next : started) {
                // top() is read for each intent, so with several intents each later one gets the
                // screen the previous open left on top as its caller.
                open(next.intent, next.requestCode, top());
                changed = true;
            }
        }
        // Walks from the top down, so removing a screen does not shift the ones still to check.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            if (screen.activity != null && (screen.activity.isFinishing() || screen.activity.isDestroyed())) {
                close(screen);
                changed = true;
            }
        }
        return changed;
    }

    private void open(Intent intent, int requestCode, Screen caller) {
        Class<? extends Activity> activityClass = activityClass(intent);
        // Permission dialogs are not shown; the grant step gives the user's answer instead.
        if (activityClass == null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            say("a permission request, not followed: " + intent);
            return;
        }
        Screen previous = top();
        // The caller is paused and stopped at once, and the pushed placeholder counts as stopped,
        // so close later sends it no lifecycle calls.
        if (activityClass == null) {
            // Another app's screen (the system settings, a browser): nothing of it shows here; back leaves it.
            say("opening a screen of another app" + (requestCode >= 0 ? " for result " + requestCode : "") + ": " + intent);
            if (previous != null && !previous.stopped) {
                previous.controller.pause().stop();
                previous.stopped = true;
            }
            Screen screen = new Screen();
            screen.intent = intent;
            screen.requestCode = requestCode;
            screen.caller = caller;
            screen.stopped = true;
            stack.add(screen);
            return;
        }
        int flags = intent.getFlags();
        // CLEAR_TASK finishes every app activity on the stack; follow closes them later, and the
        // new screen still goes on top.
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Screen screen : stack) {
                if (screen.activity != null) {
                    screen.activity.finish();
                }
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // CLEAR_TOP looks for the topmost unfinished instance of the class: everything above
            // it is finished, and with SINGLE_TOP that instance gets onNewIntent and no screen is
            // added; otherwise it is finished too and a fresh one is opened.
            Screen existing = null;
            for (Screen screen : stack) {
                if (screen.activity != null && screen.activity.getClass() == activityClass && !screen.activity.isFinishing()) {
                    existing = screen;
                }
            }
            if (existing != null) {
                for (Screen screen : stack.subList(stack.indexOf(existing) + 1, stack.size())) {
                    if (screen.activity != null) {
                        screen.activity.finish();
                    }
                }
                if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                    say("new intent for " + activityClass.getName());
                    existing.controller.newIntent(intent);
                    return;
                }
                existing.activity.finish();
            }
        }
        previous = top();
        if (previous != null && !previous.stopped) {
            // The old top is paused before the new one is set up and stopped after it, the order
            // in which the system hands over between activities.
            previous.controller.pause();
        }
        say("opening " + activityClass.getName() + (requestCode >= 0 ? " for result " + requestCode : ""));
        Screen screen = new Screen();
        screen.intent = intent;
        screen.requestCode = requestCode;
        screen.caller = caller;
        screen.controller = Robolectric.buildActivity(activityClass, intent);
        screen.activity = screen.controller.get();
        anyActivity = screen.activity;
        stack.add(screen);
        // setup runs create, start, postCreate, resume and visible on the new activity.
        screen.controller.setup();
        if (previous != null && !previous.stopped) {
            previous.controller.stop();
            previous.stopped = true;
        }
    }

    private void close(Screen screen) {
        // Read before removal, since top() changes once the screen leaves the stack.
        boolean wasTop = screen == top();
        say("closing " + (screen.activity == null ? "the screen of another app" : screen.activity.getClass().getName()));
        stack.remove(screen);
        // An activity already destroyed just leaves the stack: no result is sent and the screen
        // below is not restarted.
        if (screen.activity != null && screen.activity.isDestroyed()) {
            return;
        }
        if (!screen.stopped) {
            screen.controller.pause();
        }
        // A result goes back only for a request code of 0 or more and while the caller is still on
        // the stack; an activity finishing with RESULT_OK and data hands both to its caller's
        // onActivityResult.
        if (screen.requestCode >= 0 && screen.caller != null && stack.contains(screen.caller)) {
            // Another app's screen left by back answers RESULT_CANCELED with no data, as the system settings do.
            int resultCode = screen.activity == null ? Activity.RESULT_CANCELED : shadowOf(screen.activity).getResultCode();
            Intent resultData = screen.activity == null ? null : shadowOf(screen.activity).getResultIntent();
            say("result " + resultCode + " to " + screen.caller.activity.getClass().getName());
            shadowOf(screen.caller.activity).receiveResult(screen.intent, resultCode, resultData);
        }
        Screen next = top();
        // The screen below is restarted and resumed only when the closed screen was on top, and
        // not when it is finishing itself, since it is about to be closed too.
        if (wasTop && next != null && next.stopped && next.activity != null && !next.activity.isFinishing()) {
            next.controller.restart().resume().topActivityResumed(true);
            next.stopped = false;
        }
        if (screen.activity == null) {
            return;
        }
        // The closed activity is stopped and destroyed after the uncovered one resumes, in the
        // order the system uses.
        if (!screen.stopped) {
            screen.controller.stop();
        }
        screen.controller.destroy();
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        // An implicit intent is resolved through the package manager; a match in another package
        // gives null, which open treats as another app's screen.
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null
                    || !app.getPackageName().equals(info.activityInfo.packageName)) {
                return null;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            // The resolved component is written into the intent, so later lookups and results use
            // the explicit target.
            intent.setComponent(component);
        }
        try {
            // Loaded without initialising the class; a class that is not an Activity also gives
            // null.
            Class<?> found = Class.forName(component.getClassName(), false, getClass().getClassLoader());
            return Activity.class.isAssignableFrom(found) ? (Class<? extends Activity>) found : null;
        } catch (ClassNotFoundException e) {
            say("class not found: " + component.getClassName());
            return null;
        }
    }

    private Screen top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    // ---- what the screen shows ----

    private static Dialog showingDialog() {
        // Returns the most recently shown dialog that is still showing, searching newest first.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private void printScreen() {
        Screen top = top();
        StringBuilder out = new StringBuilder();
        // The header names the top activity, the action of another app's screen, or that there is
        // no screen.
        out.append("==== screen: ").append(top == null ? "(no activity)" : top.activity == null
                ? "(another app: " + top.intent.getAction() + ")" : top.activity.getClass().getName()).append(" ====\n");
        if (top != null && top.activity != null) {
            texts(top.activity.getWindow().getDecorView(), out);
            Menu menu = optionsMenu(top.activity);
            for (int i = 0; menu != null && i < menu.size(); i++) {
                if (menu.getItem(i).isVisible()) {
                    out.append("(menu) ").append(menu.getItem(i).getTitle()).append('\n');
                }
            }
        }
        Dialog dialog = showingDialog();
        if (dialog != null) {
            out.append("---- dialog ----\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        // Only the latest toast is printed, even when several appeared since the last print.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            out.append("(toast) ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(
                Application.NOTIFICATION_SERVICE)).getAllNotifications();
        // Each new notification prints as its title and text, then an arrow and the target
        // activity's short class name.
        for (; notificationsSeen < notifications.size(); notificationsSeen++) {
            Notification n = notifications.get(notificationsSeen);
            out.append("(notification) ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append(": ")
                    .append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append(" -> ")
                    .append(shadowOf(n.contentIntent).getSavedIntent().getComponent().getShortClassName())
                    .append('\n');
        }
        out.append("====");
        System.out.println(out);
    }

    private void texts(View view, StringBuilder out) {
        // GONE and INVISIBLE views are skipped with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = null;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = oneLine(textView.getText());
            String hint = oneLine(textView.getHint());
            // Text wins over hint; a check box or switch gets [x] or [ ] before it, so a checked
            // one with id remember prints "[remember] [x] Remember me".
            if (!text.isEmpty()) {
                line = text;
            } else if (!hint.isEmpty()) {
                line = "(hint) " + hint;
            }
            if (line != null && view instanceof CompoundButton) {
                line = (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + line;
            }
        } else if (view.isClickable() && view.getContentDescription() != null) {
            line = "(button) " + oneLine(view.getContentDescription());
        }
        if (line != null) {
            String id = idName(view);
            out.append(id == null ? "" : "[" + id + "] ").append(line).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    private static String oneLine(CharSequence text) {
        return text == null ? "" : text.toString().trim().replace("\n", " / ");
    }

    private String idName(View view) {
        // Views without a positive id have no resource name; an id missing from the resources also
        // gives null, and the line prints without one.
        if (view.getId() == View.NO_ID || view.getId() <= 0) {
            return null;
        }
        try {
            return app.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    // ---- finding views in the showing dialog, else the top activity ----

    private List<View> roots() {
        // The dialog comes first, so a view in a showing dialog wins over one with the same id
        // behind it.
        List<View> roots = new ArrayList<>();
        Dialog dialog = showingDialog();
        if (dialog != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (top() != null && top().activity != null) {
            roots.add(top().activity.getWindow().getDecorView());
        }
        return roots;
    }

    private View findById(String idName) {
        // The app's ids are tried first, then the platform's, so android:id/button1 of an alert
        // dialog can be named as button1.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(idName, "id", "android");
        }
        for (View root : roots()) {
            // Screens built in code (stand-ins) tag their views instead.
            View found = id != 0 ? find(root, id, null) : null;
            if (found == null) {
                found = root.findViewWithTag(idName);
            }
            if (found != null) {
                return found;
            }
        }
        say("no view with id or tag " + idName);
        return null;
    }

    private View findByText(String text) {
        for (View root : roots()) {
            View found = find(root, 0, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first shown view, in layout order, with the id (text == null) or the text. */
    private static View find(View view, int id, String text) {
        // Hidden views and their subtrees never match; each view is checked before its children,
        // and text is compared trimmed, on one line, ignoring case.
        if (!view.isShown()) {
            return null;
        }
        if (text == null ? view.getId() == id
                : view instanceof TextView && oneLine(((TextView) view).getText()).equalsIgnoreCase(text.trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- screenshot ----

    private void screenshot(File file) {
        try {
            Screen top = top();
            if (top == null || top.activity == null) {
                say("no activity of the app to draw, no screenshot");
                return;
            }
            DisplayMetrics metrics = app.getResources().getDisplayMetrics();
            View decor = top.activity.getWindow().getDecorView();
            // When the decor has no size yet, the display is used: w411dp-h891dp at xxhdpi (3x)
            // gives 1233 x 2673 px.
            int width = decor.getWidth() > 0 ? decor.getWidth() : metrics.widthPixels;
            int height = decor.getHeight() > 0 ? decor.getHeight() : metrics.heightPixels;
            layOut(decor, width, height, true);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // White goes down first, so transparent parts of the window are not left transparent
            // in the PNG.
            canvas.drawColor(Color.WHITE);
            decor.draw(canvas);
            Dialog dialog = showingDialog();
            if (dialog != null) {
                View dialogDecor = dialog.getWindow().getDecorView();
                layOut(dialogDecor, width, height, false);
                // A black wash at alpha 0x99 (about 60%) dims the activity behind the dialog.
                canvas.drawColor(0x99000000);
                // The dialog is centred across; a bottom gravity puts it at the bottom and
                // anything else centres it vertically, so a 1000 px dialog on 2673 px lands at y =
                // 836.5.
                int gravity = dialog.getWindow().getAttributes().gravity & Gravity.VERTICAL_GRAVITY_MASK;
                float x = (width - dialogDecor.getWidth()) / 2f;
                float y = gravity == Gravity.BOTTOM ? height - dialogDecor.getHeight()
                        : (height - dialogDecor.getHeight()) / 2f;
                canvas.save();
                canvas.translate(x, y);
                dialogDecor.draw(canvas);
                canvas.restore();
            }
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            say("screenshot " + file.getPath() + " (" + width + "x" + height + ")");
        } catch (Throwable t) {
            say("screenshot failed: " + t);
        }
    }

    /** Measures and lays out a window's view when the window has not done it (exact or at most the size). */
    private static void layOut(View view, int width, int height, boolean exact) {
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            return;
        }
        // EXACTLY makes the activity fill the screen; AT_MOST lets a dialog wrap its content.
        int mode = exact ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, mode), View.MeasureSpec.makeMeasureSpec(height, mode));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Runner messages carry a "start: " prefix, which sets them apart from the screen prints.
     */
    private static void say(String line) {
        System.out.println("start: " + line);
    }
}
