/*
 * Runs one phone sign-in per screen, with the verify button and progress bar acting as a busy lock
 * that each failure path releases. onCreate fills the prefix spinner, lets country detection
 * choose a default, and opens the phone number hint picker at once. A picked number starts
 * verification on its own, and a typed one starts it when the button is tapped. In both cases
 * phoneNumberIsValid must run first, because it writes the E.164 number that
 * finishUserAuthentication later reads. Settings are written after cellular verification succeeds,
 * and onResponse then completes them or rolls them back.
 */
package com.solteno.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.CredentialsApi;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.cyteto.mobile.sdk.android.CellularService;
import com.cyteto.mobile.sdk.android.callback.CellularCallback;
import com.cyteto.mobile.sdk.android.exception.CellularException;
import com.cyteto.mobile.sdk.android.request.AuthRequest;
import com.cyteto.mobile.sdk.android.response.AuthResponse;
import com.solteno.MainActivity;
import com.solteno.SendMessageTask;
import com.solteno.Settings;
import com.solteno.dialogs.PhoneNumberArrayAdapter;
import com.solteno.requests.AuthenticateAppUserRequest;
import com.solteno.requests.TaxiMessage;
import com.solteno.responses.AuthenticateAppUserResponse;
import com.solteno.responses.LoginResponse;
import com.solteno.responses.TaxiMessageResponse;
import com.solteno.service.MyFirebaseMessagingService;
import com.solteno.ui.CustomActionBar;
import com.solteno.util.AndroidId;
import com.solteno.util.CountryCodeDetector;
import com.netinformatika.netcab.R;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

/**
 * Signs the user in by phone number. The number is picked via the hint picker or typed, then
 * verified with CyteTo cellular auth. The resulting code is exchanged with the taxi server,
 * and onResponse handles the server's reply.
 */
public class ActivityCytetoAuthentication extends ActivityConnected implements SendMessageTask.OnTaxiServiceResponseListener {
    /**
     * Request code for the hint picker; onActivityResult acts only on results that carry it.
     */
    private static final int PHONE_NUMBER_REQUEST = 1;
    private EditText editTextPhoneNumber;
    private Spinner spinnerMobilePrefix;
    /**
     * E.164 number written by phoneNumberIsValid on every successful parse, even when the number
     * then fails validation; it is left as it was when parsing throws.
     */
    private String phoneNumber;
    private Button verifyPhoneNumberButton;
    private Settings settings;
    private ProgressBar authenticationProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cyteto_authentication);
        Toolbar toolbar = findViewById(R.id.toolbar);
        new CustomActionBar(ActivityCytetoAuthentication.this, toolbar).build(true);
        settings = Settings.getInstance(this);
        editTextPhoneNumber = findViewById(R.id.editTextPhoneNumber);
        authenticationProgress = findViewById(R.id.cytetoAuthenticationProgressBar);
        authenticationProgress.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

        spinnerMobilePrefix = findViewById(R.id.spinnerMobilePrefix);
        PhoneNumberArrayAdapter adapter = new PhoneNumberArrayAdapter(this);
        spinnerMobilePrefix.setAdapter(adapter);

        // The detected country code is mapped to a spinner position on the UI thread, and
        // setSelection animates to it.
        new CountryCodeDetector(countryCode -> {
            runOnUiThread(() -> {
                int itemPosition = adapter.getItemPosition(countryCode);
                spinnerMobilePrefix.setSelection(itemPosition, true);
            });
        });

        verifyPhoneNumberButton = findViewById(R.id.verifyPhoneNumberCyteto);
        // A valid number disables the button and shows progress until onError or a failed
        // onResponse undoes both; a successful sign-in finishes the screen instead.
        verifyPhoneNumberButton.setOnClickListener(view -> {
            if (phoneNumberIsValid()) {
                verifyPhoneNumberButton.setEnabled(false);
                authenticationProgress.setVisibility(View.VISIBLE);
                hideKeyboard();
                authenticatePhoneNumber(phoneNumber);
            } else {
                editTextPhoneNumber.setError("Invalid phone number");
                showSnackBar("Invalid phone number");
            }
        });

        // Launched on every create, so the picker appears before the user types.
        requestPhoneNumber();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHONE_NUMBER_REQUEST && resultCode == RESULT_OK) {
            // The picked id is a full number, and removing the selected prefix leaves the national
            // part. Example: id +38164000000 with prefix +381 leaves 64000000.
            Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
            editTextPhoneNumber.setText(credential.getId().replace(getNumberPrefix(), ""));
            editTextPhoneNumber.setSelection(editTextPhoneNumber.getText().length());

            // A valid pick starts verification without a tap; the keyboard is not hidden here
            // because the picker was shown instead of it.
            if (phoneNumberIsValid()) {
                verifyPhoneNumberButton.setEnabled(false);
                authenticationProgress.setVisibility(View.VISIBLE);
                authenticatePhoneNumber(this.phoneNumber);
            }

        } else if (requestCode == PHONE_NUMBER_REQUEST && (resultCode == CredentialsApi.ACTIVITY_RESULT_NO_HINTS_AVAILABLE ||
                resultCode == CredentialsApi.ACTIVITY_RESULT_OTHER_ACCOUNT)) {
            // There are no saved numbers, or the user chose none of them, so the field gets focus
            // and the keyboard opens for typing.
            editTextPhoneNumber.requestFocus();
            showKeyboard();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The caller sees RESULT_CANCELED when the user leaves through the up button.
        setResult(RESULT_CANCELED);
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onResponse(TaxiMessage originalMessage, TaxiMessageResponse response) {
        // Only AuthenticateAppUserResponse is handled. Both the response code and the login status
        // must be 0; any other reply clears the stored sign-in and re-enables the button for a retry.
        if (response instanceof AuthenticateAppUserResponse) {
            if (response.getResponse() == TaxiMessageResponse.RESPONSE_OK) {
                AuthenticateAppUserResponse authenticateAppUserResponse = (AuthenticateAppUserResponse) response;
                if (authenticateAppUserResponse.getLoginStatus() == LoginResponse.LOGIN_OK) {
                    // The server's ids and profile fields replace the values stored after cellular
                    // verification, including the authenticated id.
                    settings.setEkstraIdAppUser(authenticateAppUserResponse.getAppUserId());
                    settings.setAuthenticatedUserId(authenticateAppUserResponse.getAuthenticationId());
                    settings.setEmail(authenticateAppUserResponse.getEmail());
                    settings.setName(authenticateAppUserResponse.getName());
                    settings.setSurname(authenticateAppUserResponse.getSurname());
                    settings.setLoginActive(true);
                    // The token fetch completes asynchronously, so startMainActivity runs before
                    // the token is sent.
                    updateFirebaseTokenForUser();
                    startMainActivity();
                    return;
                }
            }
            // The number, code and active-login flag stored on the cellular success no longer hold.
            settings.setMobile(null);
            settings.setAuthenticatedUserId(null);
            settings.setLoginActive(false);
            showSnackBar("Login failed, please try again");
            verifyPhoneNumberButton.setEnabled(true);
            authenticationProgress.setVisibility(View.GONE);
        }
    }

    private void updateFirebaseTokenForUser() {

        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                    // A failed token fetch is dropped, and no retry is scheduled here.
                    if (!task.isSuccessful()) {
                        return;
                    }

                    // Get new FCM registration token
                    String token = task.getResult();
                    MyFirebaseMessagingService.sendRegistrationToServer(token, this);
                }
        );
    }

    private void startMainActivity() {
        Intent startMapIntent = new Intent(this, MainActivity.class);
        // CLEAR_TOP finishes any screens above an existing MainActivity in the task.
        startMapIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMapIntent);
        // Tells ActivityAutologin that the sign-in succeeded.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Prompts the user to pick a phone number.
     */
    private void requestPhoneNumber() {
        // Asks the picker for phone numbers known to the device.
        HintRequest hintRequest = new HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build();
        PendingIntent intent = Credentials.getClient(getApplicationContext()).getHintPickerIntent(hintRequest);
        try {
            // The result returns to onActivityResult under PHONE_NUMBER_REQUEST; a failure to
            // launch is only logged, which leaves the user to type the number.
            startIntentSenderForResult(intent.getIntentSender(), PHONE_NUMBER_REQUEST, null, 0, 0, 0, new Bundle());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Spinner items are String arrays, with the region code at index 0 and the dialing prefix at
     * index 1.
     */
    private String getNumberPrefix() {
        String[] item = (String[]) spinnerMobilePrefix.getSelectedItem();
        return item[1];
    }

    private boolean phoneNumberIsValid() {
        boolean valid = false;
        String[] countryData = (String[]) spinnerMobilePrefix.getSelectedItem();
        // A CS entry with prefix +381 is parsed with region RS instead.
        if (countryData.length == 2
                && countryData[0].equals("CS")
                && countryData[1].equals("+381"))
            countryData[0] = "RS";
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(this);
        try {
            // Parses the field text against the selected region and keeps the E.164 form before
            // the validity checks run.
            Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(editTextPhoneNumber.getText().toString(), countryData[0]);
            this.phoneNumber = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
            valid = phoneUtil.isPossibleNumber(phoneNumber) && phoneUtil.isValidNumber(phoneNumber);
            // An invalid entry that starts with 0 gets one more try without that digit, and the
            // second result decides. For example, 064000000 is parsed again as 64000000 with the
            // same region.
            if (!valid && editTextPhoneNumber.getText().toString().startsWith("0")) {
                phoneNumber = phoneUtil.parse(editTextPhoneNumber.getText().toString().substring(1), countryData[0]);
                this.phoneNumber = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
                valid = phoneUtil.isPossibleNumber(phoneNumber) && phoneUtil.isValidNumber(phoneNumber);
            }
        } catch (NumberParseException e) {
        }
        // Text that cannot be parsed leaves valid false and this.phoneNumber unchanged.
        return valid;
    }

    /**
     * On success, the number, the code and the active-login flag are stored before the taxi server
     * confirms the login; onResponse clears them if the taxi server refuses it.
     */
    private void authenticatePhoneNumber(final String phoneNumber) {
        CellularService cellularService = new CellularService<>(this);
        // The callback is registered before performAuth starts the request.
        cellularService.registerCallback(new CellularCallback<AuthResponse>() {
            @Override
            public void onError(CellularException e) {
                // Re-enables the button and hides progress so the user can correct the number and
                // retry.
                showSnackBar("Authentication failed. Check your phone number");
                verifyPhoneNumberButton.setEnabled(true);
                authenticationProgress.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(AuthResponse response) {
                // The parsed code is stored and is also sent to the taxi server as the
                // authentication id.
                String authenticationCode = response.parseResponse();
                settings.setMobile(phoneNumber);
                settings.setAuthenticatedUserId(authenticationCode);
                settings.setLoginActive(true);
                finishUserAuthentication(authenticationCode);
            }
        });
        AuthRequest.Builder builder = new AuthRequest.Builder();
        // login_hint carries the number without its plus sign, so +38164000000 becomes
        // 38164000000.
        builder.addQueryParam("login_hint", phoneNumber.replace("+", ""));
        cellularService.performAuth(builder.build());
    }

    private void finishUserAuthentication(String code) {
        SendMessageTask sendMessageTask = new SendMessageTask(this, getApplicationContext());
        AuthenticateAppUserRequest request = new AuthenticateAppUserRequest();
        // Uses the field set by phoneNumberIsValid, not the parameter of authenticatePhoneNumber;
        // both come from the same validation.
        request.setPhoneNumber(this.phoneNumber);
        request.setDeviceType("android");
        request.setAuthenticationID(code);
        // The Android ID is sent in the imei field.
        request.setImei(new AndroidId(this).getAndroidId());
        request.setAuthenticationType(1);
        // Runs on the shared thread pool, and the reply comes back to this activity's onResponse.
        sendMessageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    private void showSnackBar(String text) {
        // The Snackbar's text view is centered before the Snackbar is shown.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.cytetoAuthenticationParentLayount), text, Snackbar.LENGTH_LONG);
        TextView textView = snackbar.getView().findViewById(com.monri.android.R.id.snackbar_text);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        snackbar.show();
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT makes a soft request that the system may decline.
            imm.showSoftInput(editTextPhoneNumber, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editTextPhoneNumber.getWindowToken(), 0);
        }
    }
}
