/*
 * Lets a user ask for the account validation email to be sent again. submit checks the email
 * format and connectivity, then sends a ResendValidation request with the device's three-letter
 * language code through SendMessageTask, with this activity as the listener. onResponse turns the
 * returned validation status or response code into a dialog. Status 0 closes the screen with an OK
 * result once its dialog is closed.
 */
package com.solteno.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.solteno.ConnectionDetector;
import com.solteno.SendMessageTask;
import com.solteno.dialogs.HapticDialog;
import com.solteno.requests.ResendValidation;
import com.solteno.requests.TaxiMessage;
import com.solteno.responses.ResendValidationResponse;
import com.solteno.responses.TaxiMessageResponse;
import com.solteno.ui.CustomActionBar;
import com.netinformatika.netcab.R;

import java.util.Locale;

/**
 * Implementing the listener lets submit pass this activity as the response callback.
 */
public class ResendValidationActivity extends ActivityConnected implements SendMessageTask.OnTaxiServiceResponseListener {
    private EditText etEmail;

    HapticDialog hapticDialog = new HapticDialog(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resend_validation);
        Toolbar toolbar = findViewById(R.id.toolbar);
        new CustomActionBar(this, toolbar).build(true);

        // The email field uses the changeetEmail id from the layout.
        etEmail = findViewById(R.id.changeetEmail);




    }


    public boolean onSupportNavigateUp() {
        this.finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Only the email pattern is checked, so an empty field is also invalid.
     */
    private boolean validateForm() {
        boolean valid = true;

        if (!Patterns.EMAIL_ADDRESS.matcher(etEmail.getText()).matches()) {
            valid = false;
        }


        return valid;
    }

    /**
     * Shows the dialog and also puts the same message as an error on the email field.
     */
    private void showDialog() {
        hapticDialog.showHapticDialog(getResources().getString(R.string.dialog_title), getResources().getString(R.string.dialog_register_second_message), HapticDialog.HapticDialogButtonType.Close, (dialogResponse, dialogType, dialogData)->{} , HapticDialog.HapticDialogType.DoNothing);
        etEmail.setError( getResources().getString(R.string.dialog_register_second_message));

    }

    /**
     * Without a valid email nothing is sent. Without a connection only a dialog is shown.
     */
    public void submit(View view) {

        if (validateForm()) {
            ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
            Boolean isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {
                String isoLang = Locale.getDefault().getISO3Language();
                // This activity is the listener and the application context is the context.
                SendMessageTask taskResendValidation = new SendMessageTask(this, this.getApplicationContext());
                ResendValidation resendValidation = new ResendValidation();


                resendValidation.setEmail(etEmail.getText().toString());
                resendValidation.setIso3Language(isoLang);
                // The request runs on the shared thread-pool executor and its reply comes back
                // through onResponse.
                taskResendValidation.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,resendValidation);
            }else {
                // The connectivity error string is used for both the title and the message.
                showAlertDialog(getResources().getString(R.string.dialog_connectivity_error),getResources().getString(R.string.dialog_connectivity_error));
            }


        } else {
            showDialog();
        }
    }

    public void showAlertDialog(String title, String message) {
        // Showing Alert Message
        hapticDialog.showHapticDialog(title, message, HapticDialog.HapticDialogButtonType.Close,(dialogResponse, dialogType, dialogData) -> {}, HapticDialog.HapticDialogType.DoNothing);
    }


    @Override
    public void onResponse(TaxiMessage taxiMessage, TaxiMessageResponse taxiServiceResponse) {

        // Status 0 is success, 1 and 2 show their own messages, and 2 also marks the email field.
        // Any other status falls through to the response-code checks.
        if (taxiServiceResponse instanceof ResendValidationResponse) {
            if (((ResendValidationResponse) taxiServiceResponse).getValidationStatus() == 0) {
                hapticDialog.showHapticDialog(getResources().getString(R.string.dialog_title), getResources().getString(R.string.resendValidationMsg1), HapticDialog.HapticDialogButtonType.Close, (dialogResponse, dialogType, dialogData) -> {
                    // The intent naming ActivityLogin is only returned as result data when the
                    // dialog closes; it is not started here.
                    Intent data = new Intent(getApplicationContext(), ActivityLogin.class);
                    this.setResult(Activity.RESULT_OK, data);
                    finish();
                }, HapticDialog.HapticDialogType.DoNothing);
            } else if (((ResendValidationResponse) taxiServiceResponse).getValidationStatus() == 1) {
                hapticDialog.showHapticDialog(getResources().getString(R.string.dialog_title), getResources().getString(R.string.resendValidationMsg2), HapticDialog.HapticDialogButtonType.Close, (dialogResponse, dialogType, dialogData) -> {}, HapticDialog.HapticDialogType.DoNothing);
            } else if(((ResendValidationResponse) taxiServiceResponse).getValidationStatus() == 2) {
                hapticDialog.showHapticDialog(getResources().getString(R.string.dialog_title), getResources().getString(R.string.resetpasswordmsg3), HapticDialog.HapticDialogButtonType.Close, (dialogResponse, dialogType, dialogData) -> {}, HapticDialog.HapticDialogType.DoNothing);
                etEmail.setError(getResources().getString(R.string.resetpasswordmsg3));
            } else if(taxiServiceResponse.getResponse() == TaxiMessageResponse.RESPONSE_NO_CONNECTION) {
                hapticDialog.showHapticDialog(getResources().getString(R.string.dialog_title), getResources().getString(R.string.dialog_connectivity_error), HapticDialog.HapticDialogButtonType.Close, (dialogResponse, dialogType, dialogData) -> {}, HapticDialog.HapticDialogType.DoNothing);
            } else {
                hapticDialog.showHapticDialog(getResources().getString(R.string.dialog_title), getResources().getString(R.string.dialog_error_message), HapticDialog.HapticDialogButtonType.Close, (dialogResponse, dialogType, dialogData) -> {}, HapticDialog.HapticDialogType.DoNothing);
            }
        } else if(taxiServiceResponse.getResponse() == TaxiMessageResponse.RESPONSE_NO_CONNECTION) {
                hapticDialog.showHapticDialog(getResources().getString(R.string.dialog_title), getResources().getString(R.string.dialog_connectivity_error), HapticDialog.HapticDialogButtonType.Close, (dialogResponse, dialogType, dialogData) -> {}, HapticDialog.HapticDialogType.DoNothing);
        } else {
            hapticDialog.showHapticDialog(getResources().getString(R.string.dialog_title), getResources().getString(R.string.dialog_error_message), HapticDialog.HapticDialogButtonType.Close, (dialogResponse, dialogType, dialogData) -> {}, HapticDialog.HapticDialogType.DoNothing);
        }

    }
}
