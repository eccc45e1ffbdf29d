/*
 * Lets a signed-in user change their account password. The old password typed in the form is
 * checked against the locally stored one. The new password must be non-empty and typed twice
 * identically. An UpdateUserStatus request carrying the stored profile plus both passwords is then
 * sent through SendMessageTask. The activity is its own response listener: onResponse hides the
 * loading overlay and maps the returned user status to a message, and on success it saves the new
 * password to Settings and returns RESULT_OK once the user confirms the dialog.
 */
package com.solteno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.solteno.SendMessageTask;
import com.solteno.Settings;
import com.solteno.dialogs.HapticDialog;
import com.solteno.dialogs.LoadingDialog;
import com.solteno.requests.TaxiMessage;
import com.solteno.requests.UpdateUserStatus;
import com.solteno.responses.TaxiMessageResponse;
import com.solteno.responses.UpdateUserStatusResponse;
import com.solteno.ui.CustomActionBar;
import com.netinformatika.netcab.R;

import java.util.Locale;

public class ActivityPassword extends ActivityConnected implements SendMessageTask.OnTaxiServiceResponseListener {

    private EditText oPass, nPass, rPass;
    LinearLayout llPasswordChangeLayout;
    private Settings settings;
    private Boolean loginBoolForSetting;
    /**
     * Filled on each submit click and read only in the success dialog of onResponse, so the
     * password saved is the one last submitted.
     */
    private String newPassword = "";
    HapticDialog hapticDialog = new HapticDialog (this);
    LoadingDialog loadingDialog = new LoadingDialog(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Requires the launching Intent to carry extras; a bundle without this key yields false,
        // which makes every submit show the login-required dialog.
        loginBoolForSetting = extras.getBoolean ("settingtopassword");
        setContentView(R.layout.password_change);
        Toolbar toolbar = findViewById(R.id.toolbar);
        new CustomActionBar(this, toolbar).build(true);
        llPasswordChangeLayout = findViewById(R.id.llPasswordChangeLayout);
        // Calls hideSystemUIWithDelay after every layout pass of the form.
        llPasswordChangeLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> hideSystemUIWithDelay());

        oPass = findViewById (R.id.currentpassedittext);
        nPass = findViewById (R.id.newpassedittext);
        rPass = findViewById (R.id.reppassedittext);

        settings = Settings.getInstance (this);
    }

    @Override
    public boolean onSupportNavigateUp(){
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Checks run in the order old password, non-empty new password, matching repeat, and the first
     * failure shows a dialog and sets a field error. An empty new password is the exception: it
     * returns with no message and no request.
     */
    public void onUpdateUserClick(View v) {
        String oldPassword = oPass.getEditableText().toString();
        newPassword = nPass.getEditableText().toString();
        String newPasswordAgain = rPass.getEditableText().toString();


        if (loginBoolForSetting) {

            if (settings.getPassword().equals (oldPassword)) {
                if (newPassword.length() > 0) {
                    if (newPassword.equals (newPasswordAgain)) {

                        // Passing this makes onResponse the callback for the request.
                        SendMessageTask sendMessageTask = new SendMessageTask (this, getApplicationContext());
                        String iso3Language = Locale.getDefault().getISO3Language();
                        UpdateUserStatus updateUserStatus = new UpdateUserStatus();
                        // Name, surname, phone and email are resent unchanged from Settings, with
                        // the same email given as both old and new, so only the password differs
                        // from the stored profile.
                        updateUserStatus.setOldEmail (settings.getEmail()).setOldPassword (oldPassword).setName (settings.getName()).setSurname (settings.getSurname())
                                .setPhone (settings.getMobile()).setNewEmail (settings.getEmail()).setNewPassword (newPassword)
                                .setIso3Language (iso3Language);
                        sendMessageTask.execute (updateUserStatus);
                        // The overlay covers the form until onResponse hides it.
                        loadingDialog.showLoading ("", llPasswordChangeLayout);
                    } else {
                        hapticDialog.showHapticDialog (getResources().getString (R.string.pnotifytitle), getResources().getString (R.string.pnotify),
                                HapticDialog.HapticDialogButtonType.Confirm, (dialogResponse, dialogType, dialogData) -> {
                                }, HapticDialog.HapticDialogType.DoNothing);
                        rPass.setError (getResources().getString (R.string.pnotify));
                    }
                }
            }
            else {
                hapticDialog.showHapticDialog (getResources().getString (R.string.pnotifytitle), getResources().getString (R.string.onotify),
                        HapticDialog.HapticDialogButtonType.Confirm, (dialogResponse, dialogType, dialogData) -> {
                        }, HapticDialog.HapticDialogType.DoNothing);
                oPass.setError (getResources().getString (R.string.onotify));
            }
        }
        else {

            // Reached when the launch flag is false, whatever was typed in the fields.
            hapticDialog.showHapticDialog (getResources().getString (R.string.enotifytitle), getResources().getString (R.string.enotifylogin),
                    HapticDialog.HapticDialogButtonType.Confirm, (dialogResponse, dialogType, dialogData) -> {
                    }, HapticDialog.HapticDialogType.DoNothing);

        }



    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back finishes the activity, and the event is still passed on to the superclass
                // afterwards.
                onBackKeyPressed();
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void onBackKeyPressed() {
        finish();
    }


    @Override
    public void onResponse(TaxiMessage message, TaxiMessageResponse response) {
        String messageStr;
        boolean success = false;
        loadingDialog.hideLoading();
        // Status 0 is the only success case, and statuses 1 and 2 each pick their own message. Any
        // other status, another response type or a null response falls to the error branch.
        if (response instanceof UpdateUserStatusResponse && ((UpdateUserStatusResponse) response).getUserStatus() == 0) {
            messageStr = getResources ().getString (R.string.tresponce);
            success = true;
        } else if (response instanceof UpdateUserStatusResponse && ((UpdateUserStatusResponse) response).getUserStatus() == 1) {
            messageStr = getResources ().getString (R.string.tresponce1);
        } else if (response instanceof UpdateUserStatusResponse && ((UpdateUserStatusResponse) response).getUserStatus() == 2) {
            messageStr = getResources ().getString (R.string.tresponce2);
        } else {
            // response code 1 signals a connectivity error
            if (response != null && response.getResponse() == TaxiMessageResponse.RESPONSE_NO_CONNECTION) {
                messageStr = getResources().getString (R.string.dialog_connectivity_error);
            } else {
                messageStr = getResources().getString (R.string.dialog_error_message);
            }
        }
        // Copied into an effectively final local so the dialog lambda can read it.
        boolean finalSuccess = success;
        hapticDialog.showHapticDialog (getResources().getString (R.string.dialog_title), messageStr,
                HapticDialog.HapticDialogButtonType.Confirm, (dialogResponse, dialogType, dialogData) -> {
                    if (finalSuccess) {
                        // The stored password is only replaced after the user confirms the success
                        // dialog; failure dialogs leave both Settings and the activity as they
                        // are.
                        settings.setPassword(newPassword);
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                }, HapticDialog.HapticDialogType.DoNothing);
    }
}
