/*
 * Collects the email and password for the second registration step, checks them, and sends a
 * Register request built from these fields plus the name, surname and phone already held in
 * Settings. The flow runs finalRegClick, then the terms dialog, then acceptTerm's connectivity
 * check, then actionDone, which shows the loading dialog and starts SendMessageTask on the thread
 * pool. The task reports back through onResponse, which hides the loading dialog and then either
 * shows an error dialog or stores the credentials in Settings and finishes with RESULT_OK. The
 * dialog helpers are created once per activity and shared by every step.
 */
package com.solteno.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solteno.ConnectionDetector;
import com.solteno.SendMessageTask;
import com.solteno.Settings;
import com.solteno.dialogs.HapticDialog;
import com.solteno.dialogs.LoadingDialog;
import com.solteno.dialogs.TermsDialog;
import com.solteno.permission.Permission;
import com.solteno.requests.Register;
import com.solteno.requests.TaxiMessage;
import com.solteno.responses.RegisterResponse;
import com.solteno.responses.TaxiMessageResponse;
import com.solteno.util.AndroidId;
import com.netinformatika.netcab.R;

import java.util.Locale;

public class ActivityRegisterSecond extends ActivityConnected implements TextView.OnEditorActionListener,
		SendMessageTask.OnTaxiServiceResponseListener {

	/**
	 * etPasswordMin holds the password that is sent; etPasswordRepeat is only compared against it.
	 */
	private EditText etEmail, etPasswordMin, etPasswordRepeat;
	LinearLayout llRegisterSecondLayout;

	HapticDialog hapticDialog = new HapticDialog(this);
	LoadingDialog loadingDialog = new LoadingDialog(this);
	TermsDialog termsDialog = new TermsDialog(this);
	Permission permission = new Permission(this);

	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_register_second);
		llRegisterSecondLayout = findViewById(R.id.llRegisterSecondLayout);
		// Every global layout pass calls hideSystemUIWithDelay again, so the system UI is hidden
		// again after any layout change.
		llRegisterSecondLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> hideSystemUIWithDelay());
		etEmail = findViewById(R.id.etEmail);
		etPasswordMin = findViewById(R.id.etPasswordMin);
		etPasswordRepeat = findViewById(R.id.etPasswordRepeat);
	    // Only the repeat field gets the editor listener, and pressing Done there hides the
	    // keyboard without submitting the form.
	    etPasswordRepeat.setOnEditorActionListener(this);
    }

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// A hardware Enter arrives with a non-null event, while the soft keyboard's Done arrives
		// as IME_ACTION_DONE, possibly with a null event, so both are checked. Either case only
		// hides the keyboard; registering still needs finalRegClick. Returning true consumes the
		// action.
		if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ||
				actionId == EditorInfo.IME_ACTION_DONE) {
			View view = getCurrentFocus();

			if (view != null) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null)
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			handled = true;
		}
        return handled;
    }

	private void actionDone()
	{
		String deviceId = "";

		// Without the phone-state permission this call only asks for it and returns, so nothing is
		// sent on this call.
		if (!permission.checkReadPhoneStatePermission())
			permission.requestPermissionReadPhoneState();
		else
		{
			// The Android ID is sent in the imei field, and the device token is sent empty.
			deviceId = new AndroidId(this).getAndroidId();
			String iso3Language = Locale.getDefault().getISO3Language();

			SendMessageTask task = new SendMessageTask(this, getApplicationContext());
			Settings settings = Settings.getInstance(this);

			Register request = new Register();
			request.setName(settings.getName())
					.setSurname(settings.getSurname())
					.setPhone(settings.getMobile())
					.setEmail(etEmail.getText().toString())
					.setPassword(etPasswordMin.getText().toString())
					.setDeviceToken("")
					.setDeviceType("android")
					.setImei(deviceId)
					.setIso3Language(iso3Language);

			// The loading overlay stays up until onResponse hides it at its start, so every
			// response path clears it.
			loadingDialog.showLoading("", llRegisterSecondLayout);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
		}
	}

	@Override
	public void onResponse(TaxiMessage msg, TaxiMessageResponse response) {
		if(loadingDialog != null)
			loadingDialog.hideLoading();

		boolean success = false;
		String message = "";

		// response status: 0 = OK, 1 = connection error
		if (response instanceof RegisterResponse && response.getResponse() == TaxiMessageResponse.RESPONSE_OK)
		{
			RegisterResponse registerResponse = (RegisterResponse)response;
			int status = registerResponse.getRegisterStatus();
			// register status: 0 = success, 1 = validation failed, 2 = user exists
			if(status == 0)
			{
				// The cast assumes msg is the Register built in actionDone, so the stored email
				// and password are the ones that were sent.
				Register registerRequest = (Register)msg;
				success = true;

				Settings settings = Settings.getInstance(this);
				settings.setEmail(registerRequest.getEmail());
				settings.setPassword(registerRequest.getPassword());

				message = getResources().getString(R.string.dialog_account_created_message);
			}
			else if(status == 1)
				message = getResources().getString(R.string.dialog_account_validation_failed_message);
			else if(status == 2)
				message = getResources().getString(R.string.dialog_account_user_exist_message);
			else
				message = getResources().getString(R.string.dialog_connectivity_error);

		}
		else if (response.getResponse() == TaxiMessageResponse.RESPONSE_NO_CONNECTION)
			message = getResources().getString(R.string.dialog_connectivity_error);
		else
		{
			success = false;
			message = getResources().getString(R.string.dialog_error_message);
		}

		if(!success)
			hapticDialog.showHapticDialog(getResources().getString(R.string.dialog_title), message, HapticDialog.HapticDialogButtonType.Close, (dialogResponse, dialogType, dialogData) -> {

            }, HapticDialog.HapticDialogType.DoNothing);
		else
		{
			setResult(RESULT_OK);
			// On success, the GDPR preference file gets neverShowAgain set to true before the
			// activity finishes and hands RESULT_OK back to its caller.
			SharedPreferences preferences = getApplicationContext().getSharedPreferences("GDPR", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			if(editor != null)
			{editor.putBoolean("neverShowAgain", true);editor.apply();}
			finish();
		}
	}
	
	/**
	 * Checks run in this order: empty email, email format, empty password, length, then match. The
	 * first failure shows a dialog plus a field error and stops. Passing every check opens the
	 * terms dialog; its Accept starts the request through acceptTerm.
	 */
	public void finalRegClick(View view)
	{
		if (etEmail.getText().length() == 0){
			hapticDialog.showHapticDialog(getResources().getString(R.string.dialog_title),
					getResources().getString(R.string.dialog_register_wrong_email),
					HapticDialog.HapticDialogButtonType.Close, (dialogResponse, dialogType, dialogData) -> {
			}, HapticDialog.HapticDialogType.DoNothing);
			etEmail.setError(getResources().getString(R.string.dialog_register_wrong_email));
			return;
		}
		else if (!Patterns.EMAIL_ADDRESS.matcher(etEmail.getText()).matches()){
			hapticDialog.showHapticDialog(getResources().getString(R.string.dialog_title),
					getResources().getString(R.string.dialog_register_wrong_email),
					HapticDialog.HapticDialogButtonType.Close, (dialogResponse, dialogType, dialogData) -> {
			}, HapticDialog.HapticDialogType.DoNothing);
			etEmail.setError(getResources().getString(R.string.dialog_register_wrong_email));
			return;
		}
		else if (etPasswordMin.getText().length() == 0){
			hapticDialog.showHapticDialog(getResources().getString(R.string.dialog_title),
					getResources().getString(R.string.dialog_register_wrong_password),
					HapticDialog.HapticDialogButtonType.Close, (dialogResponse, dialogType, dialogData) -> {
			}, HapticDialog.HapticDialogType.DoNothing);
			etPasswordMin.setError(getResources().getString(R.string.dialog_register_wrong_password));
			return;
		}
		else if (etPasswordMin.getText().length() < 6){
			hapticDialog.showHapticDialog(getResources().getString(R.string.dialog_title),
					getResources().getString(R.string.dialog_register_password_too_short),
					HapticDialog.HapticDialogButtonType.Close, (dialogResponse, dialogType, dialogData) -> {
			}, HapticDialog.HapticDialogType.DoNothing);
			etPasswordMin.setError(getResources().getString(R.string.dialog_register_password_too_short));
			return;
		}
		else if (etPasswordMin.getText().toString().equals(etPasswordRepeat.getText().toString()) &&
				etPasswordMin.getText().length() != 0) {
			// The accept callback passes null to acceptTerm, which does not use its View argument;
			// cancelling does nothing and leaves the fields as entered.
			termsDialog.showTermsDialog(new TermsDialog.TermsInterface() {
				@Override
				public void onTermsAccepted() { acceptTerm(null); }

				@Override
				public void onTermsCanceled() { }
			});
		}
		else {
			hapticDialog.showHapticDialog(getResources().getString(R.string.dialog_title),
					getResources().getString(R.string.dialog_register_password_mismatch),
					HapticDialog.HapticDialogButtonType.Close, (dialogResponse, dialogType, dialogData) -> {
					}, HapticDialog.HapticDialogType.DoNothing);
			etPasswordRepeat.setError(getResources().getString(R.string.dialog_register_password_mismatch));
		}
	}
	
	/**
	 * Takes a View so it can also serve as a click handler. The connectivity check runs before
	 * actionDone, so an offline device gets a dialog instead of a request.
	 */
	public void acceptTerm(View view)
	{
		ConnectionDetector conn = new ConnectionDetector(getApplicationContext());
		Boolean isInternetPresent = conn.isConnectingToInternet();
		if (isInternetPresent)
			actionDone();
		else
			showAlertDialog(getResources().getString(R.string.dialog_connectivity_error_title),
					getResources().getString(R.string.dialog_connectivity_error));	
	}
	
	/**
	 * Click handler for the back button; it runs the same path as the system back key.
	 */
	public void onBClick(View v)
    {    
		onBackPressed();   	
    }
    
    @Override
    public void onBackPressed()
    {    
    	super.onBackPressed();           
    }
    
    public void showAlertDialog(String title, String message)
    {
    	// The dialog has a single Close button whose callback does nothing.
    	hapticDialog.showHapticDialog(title, message, HapticDialog.HapticDialogButtonType.Close,
                (dialogResponse, dialogType, dialogData) -> { }, HapticDialog.HapticDialogType.DoNothing);
	}
}
