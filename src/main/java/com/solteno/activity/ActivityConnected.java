/*
 * Base screen for the app's activities: it tracks network and location availability through system
 * broadcasts and passes only real changes to subclass hooks, keeps the window's system UI flags
 * applied, and turns app push events into notifications. onCreate reads the starting network and
 * location state, then registers three receivers that onDestroy unregisters after saving the
 * model. onConnectivityUpdated and onLocationStateUpdated compare each broadcast with mConnected
 * and mLocationEnabled and call onConnectivityChanged or onLocationStateChanged only when the
 * state flips. mNotificationReceiver claims the push broadcasts and sends them through
 * createNotification to the static showNotification, which can also be called without a live
 * screen.
 */
package com.solteno.activity;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solteno.dialogs.LoadingDialog;
import com.solteno.model.Model;
import com.solteno.util.AppSettings;
import com.solteno.util.NotificationHelper;
import com.netinformatika.netcab.R;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public abstract class ActivityConnected extends AppCompatActivity implements ActionMode.Callback {
    private static final String TAG = "ActivityConnected";
    /**
     * Last reported network state; it starts true and is replaced in onCreate, so the first real
     * change is judged against the state read there.
     */
    protected boolean mConnected = true;
    /**
     * Last reported location state, true when GPS or network location is on; it is kept the same
     * way as mConnected.
     */
    protected boolean mLocationEnabled = true;

    /**
     * Static, so each new activity's onCreate overwrites it with the instance for its own context,
     * and every screen shares the last one.
     */
    public static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * UI visibility flags that hideSystemUI applies to the decor view; because the field is
     * static, one value holds for all screens.
     */
    static int hideUiOptions;
    private View mDecorView;
    /**
     * Guards hideSystemUIWithDelay so at most one delayed hide is pending at a time.
     */
    private boolean isHidingSystemUI;
    LoadingDialog loadingDialog = new LoadingDialog(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Sets the global ViewPump with a default font interceptor; it only affects screens whose
        // context attachBaseContext wrapped.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Quicksand-Medium.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build())).build());

        // The decor view must be stored before hideSystemUI runs, because hideSystemUI
        // dereferences it.
        mDecorView = getWindow().getDecorView();
        hideSystemUI();
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // Initial states are read before the receivers are registered, so a first broadcast that
        // reports the same state calls no hook.
        mLocationEnabled = checkLocationState();
        mConnected = checkNetworkConnection();

        Log.d(TAG, "registeredReceivers");
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkStateReceiver, intentFilter);

        intentFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        registerReceiver(mLocationStateReceiver, intentFilter);

        // mFilter is built at construction even though it is declared lower down; these five
        // actions are the ones showNotification handles.
        mFilter.addAction("NEW_WAITING_TARGET");
        mFilter.addAction("MESSAGE_TO_CUSTOMER");
        mFilter.addAction("VEHICLE_ARRIVED");
        mFilter.addAction("PAYMENT_COMPLETED_SUCCESSFULLY");
        mFilter.addAction("PRICE_DISCOUNT_APPLIED");

        // Registered as not exported, so only broadcasts sent from this app reach the notification
        // receiver.
        ContextCompat.registerReceiver(this, mNotificationReceiver, mFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Reapplies the flags each time the screen returns to the front.
        hideSystemUI();

    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Applied once more after fragments resume, which comes after the activity's own resume.
        hideSystemUI();

    }

    private void hideSystemUI() {
        mDecorView.setSystemUiVisibility(hideUiOptions);
    }

    /**
     * Hides the system UI five seconds after the first call, and further calls made before it
     * fires are ignored rather than restarting the wait. Example: calls at 0 s and 2 s give one
     * hide at 5 s, and a call at 6 s schedules the next one. The Handler binds to the calling
     * thread's looper, so this must run on a thread that has one.
     */
    public void hideSystemUIWithDelay() {
        if (!isHidingSystemUI) {
            isHidingSystemUI = true;
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                hideSystemUI();
                this.isHidingSystemUI = false;
            },5000);
        }
    }

    @Override
    protected void onDestroy() {
        // The model is saved first, while the activity is still intact; the three unregister calls
        // pair with the three registrations in onCreate.
        Model.saveModelState(getApplicationContext());
        Log.d(TAG, "unregisteredReceivers");
        unregisterReceiver(mNetworkStateReceiver);
        unregisterReceiver(mLocationStateReceiver);
        unregisterReceiver(mNotificationReceiver);
        super.onDestroy();
    }

    private final BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Re-reads the state instead of using the intent, then onConnectivityUpdated decides
            // whether anything changed.
            onConnectivityUpdated(checkNetworkConnection());
        }
    };

    private final BroadcastReceiver mLocationStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            onLocationStateUpdated(checkLocationState());
        }
    };

    /**
     * Returns false when the service is missing or no network is active; otherwise the active
     * network must be both connected and available.
     */
    private boolean checkNetworkConnection() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected() && activeNetwork.isAvailable();
    }

    /**
     * True when either the GPS or the network provider is enabled, so a parameter named
     * isGpsEnabled is also true when only network location is on.
     */
    private boolean checkLocationState() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        return false;
    }

    /**
     * Called only when the state changes, with the new value.
     */
    protected void onConnectivityChanged(boolean isConnectionAvailable) {
        // empty to override in child activity
    }

    protected void onLocationStateChanged(boolean isGpsEnabled) {
        // empty to override in child activity
    }

    /**
     * Called from createNotification after the payment notification has been shown.
     */
    protected void onPaymentSuccessfulNotificationReceived(Intent intent) {
        // empty to override in child activity
    }

    protected void onLocationStateUpdated(boolean isGpsEnabled) {
        Log.d(TAG, "onLocationStateUpdated(" + isGpsEnabled + ")");
        // Example: mLocationEnabled is true and a broadcast reports true, so nothing happens; a
        // report of false stores false and calls onLocationStateChanged(false) once.
        if (isGpsEnabled != mLocationEnabled) {
            mLocationEnabled = isGpsEnabled;
            onLocationStateChanged(isGpsEnabled);
        }
    }

    protected void onConnectivityUpdated(boolean isConnected) {
        if (isConnected != mConnected) {
            mConnected = isConnected;
            onConnectivityChanged(isConnected);
        }
    }

    /**
     * Shows the notification first, and only for a completed payment also lets the subclass react;
     * other actions just notify. It is protected, so a subclass may override it.
     */
    protected void createNotification(Context context, Intent intent) {
        showNotification(context, intent);
        if ("PAYMENT_COMPLETED_SUCCESSFULLY".equals(intent.getAction())) {
            onPaymentSuccessfulNotificationReceived(intent);
        }
    }

    /**
     * Intents with no action, or with an action not listed here, show nothing. NEW_WAITING_TARGET
     * opens WaitingTargetsActivity carrying the original extras. The other actions pass the
     * received intent through unchanged. MyFirebaseMessagingService calls it when no screen is alive.
     */
    public static void showNotification(Context context, Intent intent) {
        NotificationHelper notificationHelper = new NotificationHelper();
        if (intent.getAction() != null) {
            switch (intent.getAction()) {
                case "NEW_WAITING_TARGET":
                    Intent waitingTargetIntent = new Intent(context, WaitingTargetsActivity.class);
                    // Only the extras go into the new intent; the action of the received intent is
                    // not carried over.
                    waitingTargetIntent.putExtras(intent.getExtras());
                    notificationHelper.showNotification(context, waitingTargetIntent);
                    break;

                case "PAYMENT_COMPLETED_SUCCESSFULLY":
                case "MESSAGE_TO_CUSTOMER":
                case "VEHICLE_ARRIVED":
                case "PRICE_DISCOUNT_APPLIED":
                    notificationHelper.showNotification(context, intent);
                    break;
            }
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning false aborts the action mode, so this callback never shows a contextual action
        // bar.
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // This runs before onCreate. Only a wrapped context sends view inflation through ViewPump,
        // so the default font applies only when the setting is on.
        if (AppSettings.getEnableEkstraMode())
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        else
            super.attachBaseContext(newBase);
    }

    private IntentFilter mFilter = new IntentFilter();

    /**
     * Receives the five app actions registered in onCreate while this screen is alive.
     */
    private final BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "BroadcastReceiver.onReceive");
            // Ends the ordered broadcast here, so receivers later in the order do not get it.
            abortBroadcast();
            // Tells MyFirebaseMessagingService that a screen took the message.
            setResultCode(RESULT_OK);
            createNotification(context, intent);
        }
    };
}
