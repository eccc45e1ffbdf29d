/*
 * Registers a new account through a form. onRegister checks the phone number with libphonenumber
 * for the country chosen in the spinner, then the email, then the password and its repeat. On
 * success it stores the mobile number in Settings and shows the terms dialog. Accepting the terms
 * checks connectivity and the read-phone-state permission, then sends a Register request through
 * SendMessageTask while a loading dialog is shown. The response callback either saves the
 * credentials, sets the GDPR preference and finishes with OK, or shows a dialog explaining the
 * failure.
 */
package com.solteno.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.solteno.ConnectionDetector;
import com.solteno.SendMessageTask;
import com.solteno.Settings;
import com.solteno.dialogs.HapticDialog;
import com.solteno.dialogs.LoadingDialog;
import com.solteno.dialogs.PhoneNumberArrayAdapter;
import com.solteno.dialogs.TermsDialog;
import com.solteno.permission.Permission;
import com.solteno.requests.Register;
import com.solteno.responses.RegisterResponse;
import com.solteno.responses.TaxiMessageResponse;
import com.solteno.ui.CustomActionBar;
import com.solteno.util.AndroidId;
import com.solteno.util.CountryCodeDetector;
import com.netinformatika.netcab.R;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.Locale;

public class RegisterActivity extends ActivityConnected {
    private EditText etEmail;
    private EditText etPasswordMin;
    private EditText etPasswordRepeat;
    private Spinner spMobile;
    private EditText etMobile;
    /**
     * Holds the E.164 form of the last parsed number. It is cleared when phone validation fails.
     */
    private String outPhoneNumber;
    /**
     * The dialogs and the permission helper are built with this activity at field initialisation,
     * before onCreate runs.
     */
    HapticDialog hapticDialog = new HapticDialog(this);
    LoadingDialog loadingDialog = new LoadingDialog(this);
    TermsDialog termsDialog = new TermsDialog(this);
    Permission permission = new Permission(this);



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        Toolbar toolbar = findViewById(R.id.toolbar);
        new CustomActionBar(this, toolbar).build(true);

        etEmail = findViewById(R.id.etEmail);
        etPasswordMin = findViewById(R.id.etPasswordMin);
        etPasswordRepeat = findViewById(R.id.etPasswordRepeat);
        etMobile = findViewById(R.id.etMobile);
        spMobile = findViewById(R.id.spMobile);

        PhoneNumberArrayAdapter phoneNumberAdapter = new PhoneNumberArrayAdapter(this);
        spMobile.setAdapter(phoneNumberAdapter);
        // The detected country code is applied inside runOnUiThread, because the spinner may only
        // be changed on the UI thread.
        new CountryCodeDetector((countryCode) -> {
            runOnUiThread(() -> {
                // Maps the detected country code to its position in the adapter so the matching
                // dial code is preselected.
                int itemPosition = phoneNumberAdapter.getItemPosition(countryCode);
                spMobile.setSelection(itemPosition, true);
            });
        });
    }

    public boolean onSupportNavigateUp() {
        this.finish();
        return super.onSupportNavigateUp();
    }


    /**
     * The checks run in order: phone, empty email, email pattern, empty password, password shorter
     * than 6, passwords equal. The first failing check shows a dialog, sets an error on its field
     * and stops there.
     */
    public void onRegister(View view) {
        Boolean phoneValid = false;

        // Each spinner item is read as a String array. Element 0 is the region code passed to
        // parse, and element 1 is compared with the dial code.
        String[] countryCodeAndRegionSelected = (String[])spMobile.getSelectedItem();
        if(countryCodeAndRegionSelected.length == 2) {
            // The "CS" entry with "+381" is parsed under region "RS" instead.
            if(countryCodeAndRegionSelected[0].equals("CS") && countryCodeAndRegionSelected[1].equals("+381")) {
                countryCodeAndRegionSelected[0] = "RS";
            }
        }
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.createInstance(this);

        try {
            // The number is formatted to E.164 before the validity check, so outPhoneNumber may
            // hold an invalid number until it is cleared below.
            Phonenumber.PhoneNumber phoneNumberProto = phoneNumberUtil.parse(etMobile.getText().toString(), countryCodeAndRegionSelected[0]);
            outPhoneNumber = phoneNumberUtil.format(phoneNumberProto, PhoneNumberUtil.PhoneNumberFormat.E164);
            if(phoneNumberUtil.isPossibleNumber(phoneNumberProto) && phoneNumberUtil.isValidNumber(phoneNumberProto)) {
                phoneValid = true;
            } else if(etMobile.getText().toString().startsWith("0")) {
                phoneNumberProto = phoneNumberUtil.parse(etMobile.getText().toString().substring(1), countryCodeAndRegionSelected[0]);
                outPhoneNumber = phoneNumberUtil.format(phoneNumberProto, PhoneNumberUtil.PhoneNumberFormat.E164);
                if (phoneNumberUtil.isPossibleNumber(phoneNumberProto) && phoneNumberUtil.isValidNumber(phoneNumberProto)) {
                    phoneValid = true;
                }
            }
        } catch (NumberParseException e) {
            // A parse failure leaves phoneValid false, which leads to the invalid-mobile dialog.
            Log.e("RegisterActivity", "NumberParseException was thrown: " + e.toString());
        }

        if(!phoneValid) {
            // validation failed show error message
            outPhoneNumber = "";
            hapticDialog.showHapticDialog(getResources().getString(R.string.dialog_title), getResources().getString(R.string.dialog_register_mobile_invalid), HapticDialog.HapticDialogButtonType.Close, (dialogResponse, dialogType, dialogData)->{} , HapticDialog.HapticDialogType.DoNothing);
            etMobile.setError(getResources().getString(R.string.dialog_register_mobile_invalid));
        }else if(etEmail.getText().length() == 0) {
            //validation failed show error message
            hapticDialog.showHapticDialog(getResources().getString(R.string.dialog_title), getResources().getString(R.string.dialog_register_wrong_email), HapticDialog.HapticDialogButtonType.Close, (dialogResponse, dialogType, dialogData)->{} , HapticDialog.HapticDialogType.DoNothing);
            etEmail.setError(getResources().getString(R.string.dialog_register_wrong_email));
            etEmail.requestFocus();
        }else if (!Patterns.EMAIL_ADDRESS.matcher(etEmail.getText()).matches()) {
            hapticDialog.showHapticDialog(getResources().getString(R.string.dialog_title), getResources().getString(R.string.dialog_register_wrong_email), HapticDialog.HapticDialogButtonType.Close, (dialogResponse, dialogType, dialogData)->{} , HapticDialog.HapticDialogType.DoNothing);
            etEmail.setError(getResources().getString(R.string.dialog_register_wrong_email));
            etEmail.requestFocus();
        }else if (etPasswordMin.getText().length() == 0) {
            //validation failed show error message
            hapticDialog.showHapticDialog(getResources().getString(R.string.dialog_title), getResources().getString(R.string.dialog_register_wrong_password), HapticDialog.HapticDialogButtonType.Close, (dialogResponse, dialogType, dialogData)->{} , HapticDialog.HapticDialogType.DoNothing);
            etPasswordMin.setError(getResources().getString(R.string.dialog_register_wrong_password));
            etPasswordMin.requestFocus();
        } else if (etPasswordMin.getText().length() < 6) {
            //validation failed show error message
            hapticDialog.showHapticDialog(getResources().getString(R.string.dialog_title), getResources().getString(R.string.dialog_register_password_too_short), HapticDialog.HapticDialogButtonType.Close, (dialogResponse, dialogType, dialogData)->{} , HapticDialog.HapticDialogType.DoNothing);
            etPasswordMin.setError(getResources().getString(R.string.dialog_register_password_too_short));
            etPasswordMin.requestFocus();
        }else if(etPasswordMin.getText().toString().equals(etPasswordRepeat.getText().toString()) && etPasswordMin.getText().length() != 0) {
            //validation is success show a dialog
            Settings settings = Settings.getInstance(this);
            // Stores the E.164 number, or the raw field text if the number is empty. actionDone
            // reads it back from Settings when it builds the request.
            settings.setMobile(outPhoneNumber.length() > 0?outPhoneNumber:etMobile.getText().toString());
            this.termsDialog.showTermsDialog(new TermsDialog.TermsInterface() {
                @Override
                public void onTermsCanceled() {

                }

                @Override
                public void onTermsAccepted() {
                    // Passes a null view, since acceptTerm does not use its parameter.
                    acceptTerm(null);
                }
            });
        }else {
            //validation failed show error message
            hapticDialog.showHapticDialog(getResources().getString(R.string.dialog_title), getResources().getString(R.string.dialog_register_password_mismatch), HapticDialog.HapticDialogButtonType.Close, (dialogResponse, dialogType, dialogData)->{} , HapticDialog.HapticDialogType.DoNothing);
            etPasswordRepeat.setError(getResources().getString(R.string.dialog_register_password_mismatch));
            etPasswordRepeat.requestFocus();

        }

    }


    /**
     * Checks connectivity before any request is built. Without a connection only the error dialog
     * appears.
     */
    public void acceptTerm(View view) {
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            // Internet Connection is Present
            actionDone();
        }else {
            showAlertDialog(getResources().getString(R.string.dialog_connectivity_error_title),getResources().getString(R.string.dialog_connectivity_error));
        }

    }

    public void showAlertDialog(String title,String message) {
        // Showing Alert Message
        hapticDialog.showHapticDialog(title, message, HapticDialog.HapticDialogButtonType.Close,(dialogResponse, dialogType, dialogData) -> {}, HapticDialog.HapticDialogType.DoNothing);
    }

    private void actionDone() {
        // If the permission is missing, this call only requests it and sends nothing. Registration
        // is not started from this method in that case.
        if (!permission.checkReadPhoneStatePermission()) {
            permission.requestPermissionReadPhoneState();
        } else {
            // The Android id is sent in the Imei field of the request.
            String imei = new AndroidId(this).getAndroidId();
            // A three-letter ISO 639-2 code, for example "eng" for English.
            String isoLang = Locale.getDefault().getISO3Language();

            SendMessageTask taskRegister = new SendMessageTask(
                (request, taxiServiceResponse) -> {
                    String dialogMessage = "";
                    boolean registrationDone = false;

                    // The loading dialog is hidden first, whatever the outcome.
                    if (loadingDialog != null) {
                        loadingDialog.hideLoading();
                    }

                    // A register status is read only for a RegisterResponse with RESPONSE_OK.
                    // Status 0 means created, 1 means validation failed and 2 means the user
                    // exists. Any other status shows the connectivity message.
                    if (taxiServiceResponse instanceof RegisterResponse && taxiServiceResponse.getResponse() == TaxiMessageResponse.RESPONSE_OK) {
                        Register registerRequest = (Register)request;
                        if(((RegisterResponse)taxiServiceResponse).getRegisterStatus() == 0) {
                            Settings settings = Settings.getInstance(this);
                            // The email and password are taken from the request that was sent, not
                            // re-read from the fields, so what is saved matches what the server
                            // received.
                            settings.setEmail(registerRequest.getEmail());
                            settings.setPassword(registerRequest.getPassword());
                            dialogMessage = getResources().getString(R.string.dialog_account_created_message);
                            registrationDone = true;
                        } else {
                            if(((RegisterResponse)taxiServiceResponse).getRegisterStatus() == 1) {
                                dialogMessage = getResources().getString(R.string.dialog_account_validation_failed_message);
                            } else if(((RegisterResponse)taxiServiceResponse).getRegisterStatus() == 2) {
                                dialogMessage = getResources().getString(R.string.dialog_account_user_exist_message);
                            } else {
                                dialogMessage = getResources().getString(R.string.dialog_connectivity_error);
                            }

                            registrationDone = false;
                        }
                    } else if(taxiServiceResponse.getResponse() == TaxiMessageResponse.RESPONSE_NO_CONNECTION) {
                        dialogMessage = getResources().getString(R.string.dialog_connectivity_error);
                    } else {
                        dialogMessage = getResources().getString(R.string.dialog_error_message);
                    }

                    if(!registrationDone) {
                        hapticDialog.showHapticDialog(getResources().getString(R.string.dialog_title), dialogMessage, HapticDialog.HapticDialogButtonType.Close, (dialogResponse, dialogType, dialogData)->{} , HapticDialog.HapticDialogType.DoNothing);
                    } else {
                        setResult(Activity.RESULT_OK);
                        // On success, "neverShowAgain" is set to true in the "GDPR" preferences.
                        // apply() writes it asynchronously before the activity finishes with
                        // RESULT_OK.
                        SharedPreferences prefs = this.getApplicationContext().getSharedPreferences("GDPR", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        if (editor != null) {
                            editor.putBoolean("neverShowAgain", true);
                            editor.apply();
                        }
                        finish();
                    }

                },
                this
            );

            // The phone number comes from Settings, where onRegister stored it just before showing
            // the terms.
            Settings settings = Settings.getInstance(this);
            Register taxiMessage = new Register();
            // Name, surname and device token are sent as empty strings, and the device type as
            // "android".
            taxiMessage.setName("")
                .setSurname("")
                .setPhone(settings.getMobile())
                .setEmail(etEmail.getText().toString())
                .setPassword(etPasswordMin.getText().toString())
                .setDeviceToken("")
                .setDeviceType("android")
                .setImei(imei)
                .setIso3Language(isoLang);
            // The loading dialog is shown before the task starts and is hidden in the callback
            // above.
            loadingDialog.showLoading("", null);
            taskRegister.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, taxiMessage);

        }
    }

}
