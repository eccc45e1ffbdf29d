/*
 * First registration step: collects a first name, a surname and a mobile number whose country
 * prefix comes from a spinner preselected by automatic country detection. Submitting, by button or
 * by Enter/Done on the mobile field, validates name, surname and phone in that order and
 * normalises the phone to E.164 with libphonenumber. Only when all three pass are the values
 * stored in Settings and ActivityRegisterSecond opened. A RESULT_OK coming back from there closes
 * this screen with RESULT_OK as well. A GDPR notice is shown on each creation unless a stored flag
 * suppresses it.
 */
package com.solteno.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.solteno.Settings;
import com.solteno.dialogs.HapticDialog;
import com.solteno.dialogs.PhoneNumberArrayAdapter;
import com.solteno.ui.CustomActionBar;
import com.solteno.util.CountryCodeDetector;
import com.netinformatika.netcab.R;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

public class ActivityRegisterFirst extends ActivityConnected implements TextView.OnEditorActionListener {

    HapticDialog hapticDialog = new HapticDialog (this);
    private EditText etFirstName, etSurname, etMobile;
    private Spinner spinnerPhoneNumberPrefixes;
    private LinearLayout llRegisterFirstLayout;
    /**
     * E.164 form of the last parsed number, read by actionDone.
     */
    private String outPhoneNumber;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request 2 both blocks run, and the second setResult, with an empty Intent, is the
        // one returned. Any other request that comes back with RESULT_OK also ends this screen.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        if (resultCode == RESULT_OK) {
            setResult (RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_first);
        Toolbar toolbar = findViewById(R.id.toolbar);
        new CustomActionBar(this, toolbar).build(true);
        llRegisterFirstLayout = findViewById(R.id.llRegisterFirstLayout);
        llRegisterFirstLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> hideSystemUIWithDelay());

        etFirstName = findViewById(R.id.etFirstName);
        etSurname = findViewById(R.id.etSurname);
        etMobile = findViewById(R.id.etMobile);
        spinnerPhoneNumberPrefixes = findViewById(R.id.spinnerPhoneNumberPrefixes);

        PhoneNumberArrayAdapter adapter = new PhoneNumberArrayAdapter(getApplicationContext());
        spinnerPhoneNumberPrefixes.setAdapter(adapter);

        //Identify the country code automatically
        new CountryCodeDetector (countryCode -> runOnUiThread(() -> {
            // Maps the detected code to its row in the adapter and selects that row with
            // animation.
            int position = adapter.getItemPosition(countryCode);
            spinnerPhoneNumberPrefixes.setSelection(position, true);
        }));

        // Only the mobile field submits through onEditorAction.
        etMobile.setOnEditorActionListener(this);
        etFirstName.setCustomSelectionActionModeCallback(this);

        showGDPRConsentDialog();
    }

    @Override
    public boolean onSupportNavigateUp(){
        finish();
        return super.onSupportNavigateUp();
    }

    private void showGDPRConsentDialog() {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("GDPR", Context.MODE_PRIVATE);
        // Reads the flag from the private GDPR preferences file; it defaults to false, so the
        // notice shows unless the flag was stored as true.
        if (sharedPreferences.getBoolean("neverShowAgain", false))
            return;

        hapticDialog.showHapticDialog(getString(R.string.gdprTitle), getString(R.string.gdprMessage),
                HapticDialog.HapticDialogButtonType.Confirm, (dialogResponse, dialogType, dialogData) -> {
                }, HapticDialog.HapticDialogType.DoNothing);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Enter (on its key-down only; the key-up is taken without a second submit) or Done submits
        // the form. Other actions hide the keyboard and return false so default handling goes on.
        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_DONE) {
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                onRegClick(null);
            }
            return true;
        }
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return false;
    }

    private void actionDone(){
        Settings settings = Settings.getInstance(this);
        settings.setName(etFirstName.getText().toString());
        settings.setSurname(etSurname.getText().toString());
        // Prefers the normalised number and falls back to the raw text only when it is empty.
        settings.setMobile(outPhoneNumber.length() > 0 ? outPhoneNumber : etMobile.getText().toString());
        Intent intent = new Intent(this, ActivityRegisterSecond.class);
        // Request code 2 is matched in onActivityResult, so a successful second step also finishes
        // this one.
        startActivityForResult(intent, 2);

    }

    public void onRegClick(View view) {

        // Element 0 of the selected row is passed to libphonenumber as the default region for
        // numbers typed without an international prefix.
        String[] countryAndPrefixStr = (String[]) spinnerPhoneNumberPrefixes.getSelectedItem();
        boolean phoneNumberCorrect = false;
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.createInstance(this);
        try {
            // A parse failure jumps to the catch and leaves phoneNumberCorrect false, so once both
            // names are filled the form reports an invalid mobile.
            Phonenumber.PhoneNumber numberProto = phoneNumberUtil.parse(etMobile.getText().toString(), countryAndPrefixStr[0]);
            outPhoneNumber = phoneNumberUtil.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.E164);

            // To pass, a number must be both possible, that is of a plausible length, and valid
            // for its region.
            if (phoneNumberUtil.isPossibleNumber (numberProto) && phoneNumberUtil.isValidNumber(numberProto)) {
                phoneNumberCorrect = true;
            } else {
                // retry without a leading trunk prefix
                if (etMobile.getText().toString().startsWith("0")) {
                    // For example, text beginning with 0 is parsed again from its second
                    // character, and its E.164 form replaces the earlier one.
                    numberProto = phoneNumberUtil.parse(etMobile.getText().toString().substring(1), countryAndPrefixStr[0]);
                    outPhoneNumber = phoneNumberUtil.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.E164);

                    boolean isPossible = phoneNumberUtil.isPossibleNumber(numberProto);
                    boolean isValid = phoneNumberUtil.isValidNumber(numberProto);
                    if (isPossible && isValid)
                        phoneNumberCorrect = true;
                }
            }

        } catch (NumberParseException e) {
            Log.e ("ActivityRegisterFirst", "NumberParseException was thrown: " + e.toString());
        }

        // The phone is parsed before the name checks, but only the first failing check is
        // reported.
        if (etFirstName.getText().length() == 0) {
            hapticDialog.showHapticDialog (getResources().getString (R.string.dialog_title), getResources().getString (R.string.dialog_register_first_name_missing),
                    HapticDialog.HapticDialogButtonType.Close, (dialogResponse, dialogType, dialogData) -> {
                    }, HapticDialog.HapticDialogType.DoNothing);

            etFirstName.setError(getResources().getString (R.string.dialog_register_first_name_missing));
        } else if (etSurname.getText().length() == 0) {
            hapticDialog.showHapticDialog (getResources().getString (R.string.dialog_title), getResources().getString (R.string.dialog_register_surname_missing),
                    HapticDialog.HapticDialogButtonType.Close, (dialogResponse, dialogType, dialogData) -> {
                    }, HapticDialog.HapticDialogType.DoNothing);

            etSurname.setError(getResources().getString (R.string.dialog_register_surname_missing));
        } else if (!phoneNumberCorrect) {
            // Cleared when the number is rejected, so actionDone never sees a stale value from
            // this click.
            outPhoneNumber = "";
            hapticDialog.showHapticDialog (getResources().getString (R.string.dialog_title), getResources().getString (R.string.dialog_register_mobile_invalid),
                    HapticDialog.HapticDialogButtonType.Close, (dialogResponse, dialogType, dialogData) -> {
                    }, HapticDialog.HapticDialogType.DoNothing);

            etMobile.setError(getResources().getString (R.string.dialog_register_mobile_invalid));
        } else actionDone();
    }


}
