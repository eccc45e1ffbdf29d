/*
 * Runs the start screen: it sets up App Check and Remote Config, asks for location and
 * notification permissions, reads an email from a dynamic link, and then chooses a sign-in path.
 * handleLoggingIn is the hub, reached from the FirebaseAuth listener added in onStart and from a
 * restored connection. A signed-in Firebase user is registered with the backend or sent on, a
 * stored email and password go through a Login request, and otherwise the login button is shown.
 * Backend requests run in SendMessageTask and answer in onResponse; FirebaseUI, the
 * CellularService screen and wireless settings answer in onActivityResult by request code.
 */
package com.solteno.activity;

import android.Manifest;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.splashscreen.SplashScreen;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.FirebaseAuthUIActivityResultContract;
import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.auth.ActionCodeSettings;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.cyteto.mobile.sdk.android.CellularService;
import com.cyteto.mobile.sdk.android.callback.CellularCallback;
import com.cyteto.mobile.sdk.android.exception.CellularException;
import com.cyteto.mobile.sdk.android.response.CoverageResponse;
import com.solteno.ConnectionDetector;
import com.solteno.FusedLocationTracker;
import com.solteno.MainActivity;
import com.solteno.SendMessageTask;
import com.solteno.Settings;
import com.solteno.click.PaymentCardsBrandingOnClickListener;
import com.solteno.dialogs.HapticDialog;
import com.solteno.dialogs.LoadingDialog;
import com.solteno.model.Model;
import com.solteno.permission.Permission;
import com.solteno.requests.AuthenticateAppUserRequest;
import com.solteno.requests.Login;
import com.solteno.requests.TaxiMessage;
import com.solteno.responses.AuthenticateAppUserResponse;
import com.solteno.responses.LoginResponse;
import com.solteno.responses.TaxiMessageResponse;
import com.solteno.service.MyFirebaseMessagingService;
import com.solteno.service.RemoteConfigController;
import com.solteno.util.AndroidId;
import com.solteno.util.AppSettings;
import com.solteno.util.EkstraUsers;
import com.netinformatika.netcab.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Implements two callbacks: backend replies from SendMessageTask arrive in onResponse, and
 * Firebase sign-in changes arrive in onAuthStateChanged.
 */
public class ActivityAutologin extends ActivityConnected implements SendMessageTask.OnTaxiServiceResponseListener, FirebaseAuth.AuthStateListener {

    private static final String TAG = "ActivityAutoLogin";
    private ConstraintLayout paymentCardsBrandingContainer;
    /**
     * Continues the start sequence whatever the user granted; finishStory checks the fine-location
     * permission again before it tracks anything.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        finishStory();
    }

    private ConstraintLayout activityStartupParentLayout;
    ImageView activityStartupTaxiLogoImageView;
    ImageView activityStartupTaxiImageView;
    ProgressBar autoLoginProgress;
    FusedLocationTracker tracker;
    Settings settings;
    FirebaseRemoteConfig firebaseRemoteConfig;

    private Button loginButtonStartup;
    /**
     * Both dialogs are built at construction time with this activity as their host, so they exist
     * before onCreate runs.
     */
    HapticDialog hapticDialog = new HapticDialog(this);
    LoadingDialog loadingDialog = new LoadingDialog(this);

    /**
     * Request code for the wireless settings screen; when that screen returns, onActivityResult
     * calls startMainActivity, which checks connectivity again.
     */
    int requestCodeSettings = 1;
    /**
     * Static, so it outlives this activity instance: onResume only posts when it is still null,
     * which happens once per process, because finishStory replaces it with a new Handler and never
     * clears it.
     */
    private static Handler handler;
    private static boolean activityClosed;
    private static Runnable runnable;
    Permission permission = new Permission(this);
    /**
     * Set from the activityCode extra: 0 opens MainActivity and 1 opens WaitingTargetsActivity.
     * Any other value is handled in startMainActivity like a lost connection.
     */
    int activityCode = 0;

    View llAutoLoginLayout;

    /**
     * Used only by catchEmailLink. The result is only logged, so any further step after an
     * email-link sign-in has to come from the auth state listener.
     */
    private final ActivityResultLauncher<Intent> signInLauncher = registerForActivityResult(
            new FirebaseAuthUIActivityResultContract(),
            (FirebaseAuthUIAuthenticationResult result) -> {
                Log.d(TAG, "signInLauncher: " + result.toString());
            }
    );


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Installed before super.onCreate so that the splash theme is in place before the window
        // is built.
        SplashScreen.installSplashScreen(this);
        // App Check is set up before any Firebase call in this activity, including the AuthUI
        // calls inside catchEmailLink just below.
        initFirebaseAppCheck();

        catchEmailLink();


        super.onCreate(savedInstanceState);



        // AppSettings has to be initialised before its flags are read here, in the Remote Config
        // controller and in the login helpers.
        AppSettings.initialize(this);
        initFirebaseRemoteConfig();

        activityCode = getIntent().getIntExtra("activityCode", 0);
        setContentView(R.layout.activity_startup);
        activityStartupParentLayout = findViewById(R.id.activityStartupParentLayout);

        activityStartupTaxiLogoImageView = findViewById(R.id.activityStartupTaxiLogoImageView);
        activityStartupTaxiImageView = findViewById(R.id.activityStartupTaxiImageView);

        autoLoginProgress = findViewById(R.id.autoLoginProgress);
        loginButtonStartup = findViewById(R.id.loginButtonStartup);

        paymentCardsBrandingContainer = findViewById(R.id.payment_cards_branding_container);

        // The card branding row appears only when the layout has the container and AppSettings
        // enables it; otherwise it keeps its layout visibility.
        if (paymentCardsBrandingContainer != null && AppSettings.showSupportedCardsBranding()) {
            paymentCardsBrandingContainer.setVisibility(View.VISIBLE);
            PaymentCardsBrandingOnClickListener.GenerateClickListeners(paymentCardsBrandingContainer,this);
        }

        loginButtonStartup.setOnClickListener(view -> {
                                    handleLoginRequest();
        });


        final String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS

        };
        // Restores the saved model state from the application context before any login path can
        // start MainActivity.
        Model.loadModelState(getApplicationContext());

        // Resolves asynchronously. A deep link stores the decoded email and sets login active but
        // stores no password, so oldUserAccountIsActive still needs a password saved earlier.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(pendingDynamicLinkData -> {
                    Uri deepLink = null;
                    if (pendingDynamicLinkData != null) {
                        deepLink = pendingDynamicLinkData.getLink();
                    }

                    if (deepLink != null) {
                        // Each path segment is a two-letter key, a separator and a Base64 value
                        String[] credentials = deepLink.getSchemeSpecificPart().split("/");
                        Settings settings = Settings.getInstance(getApplicationContext());
                        for (String param :
                                credentials) {

                            if (param.length() > 0) {
                                // Segments are keyed by their first two characters, and only the
                                // un key changes settings; substring(3) then drops the key and the
                                // separator.
                                String start = param.substring(0, 2);
                                switch (start) {
                                    case "un":
                                        param = param.substring(3);
                                        byte[] data = Base64.decode(param, Base64.DEFAULT);
                                        try {
                                            String username = new String(data,"UTF-8");
                                            settings.setEmail(username);
                                            settings.setLoginActive(true);
                                        }catch (UnsupportedEncodingException e){
                                            e.printStackTrace();

                                        }
                                        break;
                                    case "pw":
                                        break;
                                }
                            }
                        }
                    }



                })
                .addOnFailureListener(e -> Log.e(TAG, "getDynamicLink.onFailure", e));
        // Request code 1340 is only passed on, and onRequestPermissionsResult calls finishStory
        // for any code. When all permissions are already granted, no callback arrives, so
        // finishStory does not run from this point.
        if (!permission.hasPermissions(permissions)) {
            permission.requestMultiplePermissions(permissions, 1340);
        }


        // Must be set before onStart adds the auth listener, because handleLoggingIn and
        // onResponse both write to settings.
        settings = Settings.getInstance(this);



        // mConnected comes from ActivityConnected; when the device starts offline, the retry
        // dialog is shown at once.
        if(!super.mConnected) {
            onConnectivityChanged(false);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    /**
     * The default FirebaseApp is initialised explicitly because FirebaseAppCheck.getInstance needs
     * it; Play Integrity then supplies the App Check tokens.
     */
    private void initFirebaseAppCheck() {
        FirebaseApp.initializeApp(/*context=*/ this);
        FirebaseAppCheck firebaseAppCheck = FirebaseAppCheck.getInstance();
        firebaseAppCheck.installAppCheckProviderFactory(
                PlayIntegrityAppCheckProviderFactory.getInstance());
    }

    private void initFirebaseRemoteConfig() {
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // A minimum fetch interval of 0 means every fetch goes to the server, and a fetch gives up
        // after 15 seconds.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .setFetchTimeoutInSeconds(15)
                .build();
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // activate applies the values cached by an earlier fetch. The fetch at the end only
        // downloads, so its values apply at the next activate, which in this file is the next
        // onCreate.
        firebaseRemoteConfig.activate();
        new RemoteConfigController(this, firebaseRemoteConfig);
        firebaseRemoteConfig.fetch();
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
        // The 10-second post is scheduled only while the static handler is still null.
        if(handler == null) {
            handler = new Handler();
            runnable = () -> {

            };
            handler.postDelayed(runnable, 10000);
        }
    }

    /**
     * Sends the stored email and password, with the Android ID as imei and the device type
     * android; the LoginResponse comes back to onResponse.
     */
    private void loginWithEmailAndPassword() {
        SendMessageTask sendMessageTask = new SendMessageTask(this, getApplicationContext());
        String androidId = new AndroidId(this).getAndroidId();
        sendMessageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Login().setEmail(settings.getEmail()).setPassword(settings.getPassword()).setImei(androidId).setDeviceType("android"));
    }


    /**
     * After a one-second delay, it continues only when the device is online, mConnected is true,
     * GPS is on and fine location is granted. It then posts runnable after 3 seconds and starts a
     * location tracker. Offline leads to the connectivity dialog; GPS off or a missing permission
     * does nothing.
     */
    private void finishStory() {
        new Handler().postDelayed(() -> {
            ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
            if (connectionDetector.isConnectingToInternet()) {
                if(mConnected) {
                    LocationManager locationManager = (LocationManager) getSystemService(android.content.Context.LOCATION_SERVICE);
                    if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        if (permission.checkFineLocationPermission()) {
                            // This replaces the static handler, so onResume will not schedule its
                            // own 10-second post afterwards.
                            handler = new Handler();
                            handler.postDelayed(runnable, 3000);

                            // The callback stops the tracker after its first location, so it
                            // delivers a single fix; the tracker field is already assigned when
                            // the callback runs.
                            tracker = new FusedLocationTracker(ActivityAutologin.this, location -> {
                                tracker.stopUsingGPS();
                            }, null);

                        }
                    }

                }
            } else {
                onConnectivityChanged(false);
            }
        }, 1000);
    }

    @Override
    public void onResponse(TaxiMessage msg, TaxiMessageResponse response) {
        // The loading dialog is hidden for every response type before the result is checked.
        if(loadingDialog != null) {
            loadingDialog.hideLoading();
        }
        // A LoginResponse whose response code is not RESPONSE_OK skips this branch; the second
        // branch acts only if it is also an AuthenticateAppUserResponse.
        if(response instanceof  LoginResponse && response.getResponse() == TaxiMessageResponse.RESPONSE_OK) {
            LoginResponse loginResponse = (LoginResponse) response;
            if(loginResponse.getLoginStatus() == LoginResponse.LOGIN_OK) {
                // In Ekstra mode the current account is recorded through EkstraUsers before
                // navigation.
                if (AppSettings.getEnableEkstraMode()) EkstraUsers.addExistingUser(this);
                startMainActivity();
            }
            else {
                // A refused login restores the start screen: it shows the login button and images,
                // sets a white background, hides the progress bar and shows the failure snackbar.
                loginButtonStartup.setVisibility(View.VISIBLE);
                findViewById(R.id.activityStartupTaxiImageView).setVisibility(View.VISIBLE);
                findViewById(R.id.activityStartupTaxiLogoImageView).setVisibility(View.VISIBLE);
                activityStartupParentLayout.setBackgroundColor(getResources().getColor(R.color.white));
                autoLoginProgress.setVisibility(View.GONE);
                showSnackBar();
            }

        }
        else if(response instanceof AuthenticateAppUserResponse) {
            if (response.getResponse() == TaxiMessageResponse.RESPONSE_OK) {
                AuthenticateAppUserResponse authenticateAppUserResponse = (AuthenticateAppUserResponse) response;
                // The app-user status is compared with the same LOGIN_OK constant that
                // LoginResponse uses.
                if (authenticateAppUserResponse.getLoginStatus() == LoginResponse.LOGIN_OK) {
                    // The backend's app-user id, authentication id and profile are saved and login
                    // is marked active, so later launches can tell that this user is registered.
                    settings.setEkstraIdAppUser(authenticateAppUserResponse.getAppUserId());
                    settings.setAuthenticatedUserId(authenticateAppUserResponse.getAuthenticationId());
                    settings.setEmail(authenticateAppUserResponse.getEmail());
                    settings.setName(authenticateAppUserResponse.getName());
                    settings.setSurname(authenticateAppUserResponse.getSurname());
                    settings.setLoginActive(true);
                    startMainActivity();
                    return;
                }
            }
            // Reached for a bad response code and for a non-OK login status alike, and the start
            // screen is restored the same way as for a failed email login.
            loginButtonStartup.setVisibility(View.VISIBLE);
            findViewById(R.id.activityStartupTaxiImageView).setVisibility(View.VISIBLE);
            findViewById(R.id.activityStartupTaxiLogoImageView).setVisibility(View.VISIBLE);
            activityStartupParentLayout.setBackgroundColor(getResources().getColor(R.color.white));
            autoLoginProgress.setVisibility(View.GONE);
            showSnackBar();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This code comes back from the wireless settings screen; startMainActivity shows the
        // connectivity dialog again if the device is still offline.
        if(requestCode == requestCodeSettings) {
            startMainActivity();
        }
        else if(requestCode == Permission.REQUEST_READ_PHONE_STATE) {
            finishStory();
        }
        else if(requestCode == 1339) {
            finishStory();
        }
        else if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                findViewById(R.id.activityStartupTaxiLogoImageView).setVisibility(View.VISIBLE);
                // On success the user is registered with the backend, and the
                // AuthenticateAppUserResponse decides the next step in onResponse.
                addAuthenticatedUserToService();
            } else {
                autoLoginProgress.setVisibility(View.GONE);
                loginButtonStartup.setVisibility(View.VISIBLE);
                findViewById(R.id.activityStartupTaxiImageView).setVisibility(View.VISIBLE);
                findViewById(R.id.activityStartupTaxiLogoImageView).setVisibility(View.VISIBLE);
            }
        }
        // This check is separate from the chain above. Code 21 comes from startCytetoActivity; a
        // cancel restores the login button, and other result codes leave the screen unchanged.
        if(requestCode == 21 && resultCode == RESULT_CANCELED) {
            autoLoginProgress.setVisibility(View.GONE);
            loginButtonStartup.setVisibility(View.VISIBLE);
        } else if (requestCode == 21 && resultCode == RESULT_OK) {
            // Signed in by phone: MainActivity is open, so the start screen is done.
            finish();
        }
    }
    /**
     * Needs a signed-in Firebase user. A missing phone number or email is sent as an empty string,
     * the Firebase UID becomes the authentication ID, the Android ID is sent as imei, and the
     * authentication type is 0.
     */
    private void addAuthenticatedUserToService() {
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();

        SendMessageTask sendMessageTask = new SendMessageTask(this, getApplicationContext());
        AuthenticateAppUserRequest authenticateAppUserRequest = new AuthenticateAppUserRequest();

        authenticateAppUserRequest.setPhoneNumber(firebaseUser.getPhoneNumber() == null ? "" : firebaseUser.getPhoneNumber());
        authenticateAppUserRequest.setEmail(firebaseUser.getEmail() != null ? firebaseUser.getEmail() : "");
        authenticateAppUserRequest.setDeviceType("android");
        authenticateAppUserRequest.setAuthenticationID(firebaseUser.getUid());

        String androidId = new AndroidId(this).getAndroidId();

        authenticateAppUserRequest.setImei(androidId);
        authenticateAppUserRequest.setAuthenticationType(0);

        sendMessageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, authenticateAppUserRequest);
    }

    private void startMainActivity() {
        startMainActivity(true);
    }

    /**
     * Routes by activityCode only when the connection detector reports internet; any other case
     * shows the connectivity dialog, whose Yes answer loops back here through requestCodeSettings.
     */
    private void startMainActivity(boolean checkGps) {
        Log.d(TAG, "startMainActivity");
        ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
        boolean connectingToInternet = connectionDetector.isConnectingToInternet();
        if(connectingToInternet && activityCode == 0) {
            Intent i = new Intent(ActivityAutologin.this, MainActivity.class);
            // CLEAR_TOP removes activities above an existing MainActivity, and finish() removes
            // this start screen from the back stack.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("com.solteno.CONNECTION_STATE", 4);
            startActivity(i);
            finish();
            Log.d(TAG, "finish()");
        }
        else if(connectingToInternet && activityCode == 1) {
            Intent intent = new Intent(this, WaitingTargetsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
            Log.d(TAG, "finish()");
        }
        else {
            this.onConnectivityChanged(false);
        }
        // Runs in every branch, even after finish() and when offline, and the token request
        // completes asynchronously.
        updateFirebaseTokenForUser();
    }

    @Override
    protected void onConnectivityChanged(boolean state) {
        // Offline opens a Yes/No dialog: Yes opens wireless settings with requestCodeSettings, and
        // No closes the activity.
        if(!state) {
            if(hapticDialog != null) {
                hapticDialog.showHapticDialog(getResources().getString(R.string.dialog_error),
                        getResources().getString(R.string.dialog_connectivity_error), HapticDialog.HapticDialogButtonType.YesNo, (response, type, tag) -> {
                            if(response == HapticDialog.HapticDialogResponse.Yes) {
                                startActivityForResult(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS), requestCodeSettings);
                            }
                            else if(response == HapticDialog.HapticDialogResponse.No) {
                                finish();
                            }
                        }, HapticDialog.HapticDialogType.DoNothing);
            }
        }
        else {
            // When the connection returns, the dialog is dismissed and the login decision is rerun
            // with the current Firebase user.
            hapticDialog.hideHapticDialog();
            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
            handleLoggingIn(firebaseUser);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The listener is registered only while the activity is started, and Firebase calls it
        // once at registration with the current state, which starts handleLoggingIn.
        FirebaseAuth.getInstance().addAuthStateListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FirebaseAuth.getInstance().removeAuthStateListener(this);
    }

    @Override
    public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
        FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
        handleLoggingIn(firebaseUser);
    }

    /**
     * Decides the login path in priority order: a Firebase user first, then a stored email and
     * password, and otherwise the login button or the connectivity dialog.
     */
    private void handleLoggingIn(FirebaseUser firebaseUser) {
        if (firebaseUser != null) {
            loginButtonStartup.setVisibility(View.GONE);
            activityStartupTaxiImageView.setVisibility(View.GONE);
            activityStartupTaxiLogoImageView.setVisibility(View.GONE);
            autoLoginProgress.setVisibility(View.VISIBLE);

            // Removing the listener stops further auth callbacks from repeating this branch,
            // although a restored connection can still call handleLoggingIn.
            FirebaseAuth.getInstance().removeAuthStateListener(this);
            settings.setAuthenticatedUserId(firebaseUser.getUid());
            settings.setMobile(firebaseUser.getPhoneNumber());
            settings.setLoginActive(true);
            // An app-user id of 0 sends the backend registration request; any other value goes
            // straight to startMainActivity.
            int idAppUser = settings.getIdAppUser();
            if (idAppUser == 0) {
                addAuthenticatedUserToService();
            } else {
                startMainActivity();
            }
        } else if (oldUserAccountIsActive()) {
            loginButtonStartup.setVisibility(View.GONE);
            activityStartupTaxiImageView.setVisibility(View.GONE);
            activityStartupTaxiLogoImageView.setVisibility(View.GONE);
            autoLoginProgress.setVisibility(View.VISIBLE);
            loginWithEmailAndPassword();
        } else {
            if (!mConnected) {
                onConnectivityChanged(false);
            } else {
                loginButtonStartup.setVisibility(View.VISIBLE);
                activityStartupTaxiImageView.setVisibility(View.VISIBLE);
                activityStartupTaxiLogoImageView.setVisibility(View.VISIBLE);
                activityStartupParentLayout.setBackground(getDrawable(R.color.white));
                autoLoginProgress.setVisibility(View.GONE);
            }
        }
    }
    /**
     * The Cyteto check runs only when AppSettings enables it, and it falls back to
     * requestFirebaseLogin on error or when there is no coverage.
     */
    private void handleLoginRequest() {
        if (AppSettings.getCytetoAuthenticationEnabled()) {
            requestCytetoLogin();
        } else {
            requestFirebaseLogin();
        }
    }
    /**
     * Builds the FirebaseUI provider list and launches it with request code 0, which
     * onActivityResult handles. Phone-only mode offers just phone sign-in.
     */
    private void requestFirebaseLogin() {
        // Choose authentication providers
        List<AuthUI.IdpConfig> providers = null;
        if(AppSettings.usePhoneOnlyForUserAuthentication()) {
            providers = Collections.singletonList(
                    new AuthUI.IdpConfig.PhoneBuilder().build());
        } else {
            // Used only by the email-link provider: the link opens in the app and points at the
            // registration URL from AppSettings.
            ActionCodeSettings actionCodeSettings =
                    ActionCodeSettings.newBuilder()
                            .setAndroidPackageName("com.example.cabclient", true, null)
                            .setHandleCodeInApp(true)
                            .setUrl(AppSettings.getEmailRegistrationLink())
                            .build();

            // Enabled providers are added in the order phone, Google, email link. For example,
            // phone and Google on with email link off gives [Phone, Google], while all three off
            // gives all three providers.
            if ((AppSettings.phoneAuthenticationIsEnabled() || AppSettings.emailLinkAuthenticationIsEnabled() || AppSettings.googleAuthenticationIsEnabled())) {
                providers = new ArrayList<>();
                if (AppSettings.phoneAuthenticationIsEnabled()) {
                    providers.add(new AuthUI.IdpConfig.PhoneBuilder().build());
                }
                if (AppSettings.googleAuthenticationIsEnabled()) {
                    providers.add(new AuthUI.IdpConfig.GoogleBuilder().build());
                }
                if (AppSettings.emailLinkAuthenticationIsEnabled()) {

                    providers.add(new AuthUI.IdpConfig.EmailBuilder()
                            .enableEmailLinkSignIn()
                            .setActionCodeSettings(actionCodeSettings)
                            .build());
                }
            } else {
                providers = Arrays.asList(
                        new AuthUI.IdpConfig.PhoneBuilder().build(),
                        new AuthUI.IdpConfig.GoogleBuilder().build(),
                        new AuthUI.IdpConfig.EmailBuilder()
                                .enableEmailLinkSignIn()
                                .setActionCodeSettings(actionCodeSettings)
                                .build());
            }

        }




// Create and launch sign-in intent

        startActivityForResult(
                AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setAvailableProviders(providers)
                        .setTheme(R.style.LoginTheme)
                        .setLogo(R.drawable.metro_start_login_logo)
                        .setTosAndPrivacyPolicyUrls(
                                "https://policy.example", "https://policy.example")
                        .build(),
                0);
    }
    /**
     * Registers the coverage callback before checkCoverage runs, so the result cannot be missed.
     */
    private void requestCytetoLogin() {
        CellularService cellularService = new CellularService(this);

        cellularService.registerCallback(new CellularCallback<CoverageResponse>() {
            @Override
            public void onError(@NonNull CellularException e) {
                Log.d(TAG, "onError: Error" + e.exception.toString());
                requestFirebaseLogin();
            }

            @Override
            public void onSuccess(@NonNull CoverageResponse coverageResponse) {
                // Coverage confirmed by parseResponse opens the Cyteto screen; a parse result of
                // false falls back to FirebaseUI.
                if (coverageResponse.parseResponse()) {
                    Log.d(TAG, "onSuccess: CyteTo is available");
                    startCytetoActivity();

                } else {
                    requestFirebaseLogin();
                }
            }
        });
        // Shows progress while coverage is checked; the fallback to FirebaseUI leaves the progress
        // bar shown until onActivityResult handles code 0.
        loginButtonStartup.setVisibility(View.INVISIBLE);
        autoLoginProgress.setVisibility(View.VISIBLE);
        cellularService.checkCoverage();
    }

    /**
     * Request code 21 links this screen's result to the check in onActivityResult.
     */
    private void startCytetoActivity() {
        startActivityForResult(
                new Intent(this, ActivityCytetoAuthentication.class),
                21);

    }

    /**
     * A failed token request stores an empty token. A successful one stores the token and sends it
     * to the server through MyFirebaseMessagingService.
     */
    private void updateFirebaseTokenForUser() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Log.w(TAG, "getInstanceId failed", task.getException());
                        settings.setPushNotificationToken("");
                        return;
                    }
                    String deviceToken = task.getResult();
                    settings.setPushNotificationToken(deviceToken);
                    MyFirebaseMessagingService.sendRegistrationToServer(deviceToken, ActivityAutologin.this);
                });
    }

    /**
     * True only when the email and password are both non-empty and the login flag is set; a
     * deep-link email without a password is not enough.
     */
    private boolean oldUserAccountIsActive() {
        Settings settings = Settings.getInstance(this);
        return settings != null &&
                !settings.getEmail().equals("") &&
                !settings.getPassword().equals("") &&
                settings.getLoginActive();
    }

    /**
     * Anchored to the start screen's parent layout; the message is a fixed English literal rather
     * than a string resource.
     */
    private void showSnackBar() {
        Snackbar.make(findViewById(R.id.activityStartupParentLayout), "Login failed, try again", Snackbar.LENGTH_SHORT).show();
    }



    /**
     * Runs before super.onCreate. Only intents that AuthUI can handle and that carry data start a
     * sign-in, and the whole data URI is passed as the email link with an empty provider list.
     */
    public void catchEmailLink() {
        List<AuthUI.IdpConfig> providers = Collections.emptyList();
// Confirm the link is a sign-in with email link.
        if (AuthUI.canHandleIntent(getIntent())) {
            if (getIntent().getData() == null) {
                return;
            }
            // Build intent.
            String link = getIntent().getData().toString();
            Intent intent = AuthUI.getInstance()
                    .createSignInIntentBuilder()
                    .setEmailLink(link)
                    .setAvailableProviders(providers)
                    .build();

// Start the sign-in flow.
            signInLauncher.launch(intent);
        }
    }
}
