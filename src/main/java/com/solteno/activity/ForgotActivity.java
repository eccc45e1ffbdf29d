/*
 * Validates the e-mail, then sends a ResetPassword request through SendMessageTask and turns the
 * reply into a dialog in onResponse. A reset status is read only from a ResetPasswordResponse
 * whose code is RESPONSE_OK. Status 0 changes the stored credentials and finishes the screen, but
 * only after its dialog is closed. Every other outcome shows a dialog and leaves the screen open,
 * so the user can correct the address or try again.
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
import com.solteno.Settings;
import com.solteno.dialogs.HapticDialog;
import com.solteno.requests.ResetPassword;
import com.solteno.requests.TaxiMessage;
import com.solteno.responses.ResetPasswordResponse;
import com.solteno.responses.TaxiMessageResponse;
import com.solteno.ui.CustomActionBar;
import com.netinformatika.netcab.R;

import java.util.Locale;

/**
 * Forgotten password: asks the e-mail of the account and has the server reset its password and
 * mail the new one. Afterwards it goes back to the login screen with "resetpwd" "true", with the
 * stored password cleared, so the user types the new one.
 */
public class ForgotActivity extends ActivityConnected implements SendMessageTask.OnTaxiServiceResponseListener {
    private EditText etEmail;

    /**
     * Built when the activity object is constructed, before onCreate runs; every dialog on this
     * screen goes through this one instance.
     */
    HapticDialog hapticDialog = new HapticDialog(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        Toolbar toolbar = findViewById(R.id.toolbar);
        new CustomActionBar(this, toolbar).build(true);

        etEmail = findViewById(R.id.forgotEtEmail);
        // Pre-fills the field with the stored account e-mail, so the common case needs no typing.
        etEmail.setText(Settings.getInstance(this).getEmail());
    }

    public boolean onSupportNavigateUp() {
        this.finish();
        return super.onSupportNavigateUp();
    }

    public void resetPassword(View view) {
        // A malformed address gets both a dialog and a field error, and nothing is sent.
        if (!Patterns.EMAIL_ADDRESS.matcher(etEmail.getText()).matches()) {
            showMessage(getResources().getString(R.string.dialog_register_wrong_email));
            etEmail.setError(getResources().getString(R.string.dialog_register_wrong_email));
        } else if (new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
            SendMessageTask task = new SendMessageTask(this, getApplicationContext());
            // The thread pool executor keeps the request from queueing behind other AsyncTasks on
            // the default serial executor; the language is the three-letter code of the device
            // locale, for example "eng".
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ResetPassword()
                    .setEmail(etEmail.getText().toString())
                    .setIso3Language(Locale.getDefault().getISO3Language()));
        } else {
            showMessage(getResources().getString(R.string.dialog_connectivity_error));
        }
    }

    private void showMessage(String message) {
        hapticDialog.showHapticDialog(getResources().getString(R.string.dialog_title), message,
                HapticDialog.HapticDialogButtonType.Close, (dialogResponse, dialogType, dialogData) -> {}, HapticDialog.HapticDialogType.DoNothing);
    }

    @Override
    public void onResponse(TaxiMessage taxiMessage, TaxiMessageResponse taxiServiceResponse) {
        // The instanceof test is needed because SendMessageTask's failure path can hand back a
        // plain TaxiMessageResponse when the message cannot build its own empty reply.
        if (taxiServiceResponse instanceof ResetPasswordResponse && taxiServiceResponse.getResponse() == TaxiMessageResponse.RESPONSE_OK) {
            int status = ((ResetPasswordResponse) taxiServiceResponse).getResetStatus();
            if (status == 0) {
                hapticDialog.showHapticDialog(getResources().getString(R.string.dialog_title), getResources().getString(R.string.resetpasswordmsg1),
                        HapticDialog.HapticDialogButtonType.Close, (dialogResponse, dialogType, dialogData) -> {
                            // The old password no longer works: the login screen gets the e-mail
                            // and an empty password field.
                            Settings settings = Settings.getInstance(this);
                            // Runs when the dialog closes, so it stores the field's text at that
                            // moment.
                            settings.setEmail(etEmail.getText().toString());
                            settings.setPassword("");
                            Intent data = new Intent();
                            data.putExtra("resetpwd", "true");
                            setResult(Activity.RESULT_OK, data);
                            finish();
                        }, HapticDialog.HapticDialogType.DoNothing);
            } else if (status == 2) {
                showMessage(getResources().getString(R.string.resetpasswordmsg3));
                etEmail.setError(getResources().getString(R.string.resetpasswordmsg3));
            } else {
                showMessage(getResources().getString(R.string.resetpasswordmsg2));
            }
        } else if (taxiServiceResponse.getResponse() == TaxiMessageResponse.RESPONSE_NO_CONNECTION) {
            showMessage(getResources().getString(R.string.dialog_connectivity_error));
        } else {
            showMessage(getResources().getString(R.string.dialog_error_message));
        }
    }
}
