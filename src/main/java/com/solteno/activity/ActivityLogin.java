package com.solteno.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.messaging.FirebaseMessaging;
import com.solteno.ConnectionDetector;
import com.solteno.MainActivity;
import com.solteno.SendMessageTask;
import com.solteno.Settings;
import com.solteno.UnregisterSettings;
import com.solteno.dialogs.HapticDialog;
import com.solteno.dialogs.LoadingDialog;
import com.solteno.permission.Permission;
import com.solteno.requests.Login;
import com.solteno.requests.TaxiMessage;
import com.solteno.responses.LoginResponse;
import com.solteno.responses.TaxiMessageResponse;
import com.solteno.service.MyFirebaseMessagingService;
import com.solteno.ui.CustomActionBar;
import com.solteno.util.AndroidId;
import com.solteno.util.AppSettings;
import com.solteno.util.EkstraUsers;
import com.netinformatika.netcab.R;

/**
 * Login screen. Input is checked locally, saved to Settings, then sent as a Login request. The
 * reply arrives in onResponse.
 */
public class ActivityLogin extends ActivityConnected implements SendMessageTask.OnTaxiServiceResponseListener {

	private static final String TAG = "ActivityLogin";

	private String email;
	private String password;
	private EditText mEmail;
	private EditText mPassword;

	private RelativeLayout rlLoginLayout;

	HapticDialog hapticDialog = new HapticDialog(this);
	LoadingDialog loadingDialog = new LoadingDialog(this);
	TextView activityLoginPromotionalTextView;
	
	Permission permission = new Permission(this);
	
	/**
	 * Only a login status of 2 sets this to false. onResponse sets it back to true before reading
	 * each reply.
	 */
	boolean loginVerified = true;

	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		Toolbar toolbar = findViewById(R.id.toolbar);
		new CustomActionBar(this,toolbar).build(true);

		context = getApplicationContext();

		rlLoginLayout = findViewById(R.id.rlLoginLayout);
		rlLoginLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            hideSystemUIWithDelay();
        });

		activityLoginPromotionalTextView = findViewById(R.id.activityLoginPromotionalTextView);
		activityLoginPromotionalTextView.setVisibility(AppSettings.getEnablePaymentTypeSelection() && AppSettings.getEnablePaymentTypeIPay() ? View.VISIBLE : View.GONE);

		// finish() does not return, so the rest of onCreate still runs and the fields below are
		// still filled.
		if (AppSettings.getShowDriverId()) {
			Intent i = new Intent(this, MainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("loginactive", false);
			startActivity(i);
			finish();
		}

		final Settings settings = Settings.getInstance(this);
		mEmail = findViewById(R.id.etEmail);
		mPassword = findViewById(R.id.etPassword);

		mEmail.setText(settings.getEmail());
		mEmail.setSelection(settings.getEmail().length());

		addAdapterToViews();


		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// With no extras the stored password is prefilled. A "resetpwd" extra equal to "true"
		// leaves the field blank instead.
		if(extras == null){
			mPassword.setText(settings.getPassword());
		}else {
			String resetPwd = intent.getExtras().getString("resetpwd");
			if (resetPwd!= null && resetPwd.equals("true")) {
				mPassword.setText("");
			} else {
				mPassword.setText(settings.getPassword());
			}
		}




	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return super.onSupportNavigateUp();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// set email if you have returned from registering
		final Settings settings = Settings.getInstance(this);
		// A non-empty stored email refills both fields from Settings on every resume, after
		// onCreate has set them; the password field stays blank after a "resetpwd" "true" extra.
		if (!settings.getEmail().equals("")) {
			mEmail.setText(settings.getEmail());
			if (!"true".equals(getIntent().getStringExtra("resetpwd"))) {
				mPassword.setText(settings.getPassword());
			}

		}

	}

	private void addAdapterToViews(){

	}

	public void onLoginClick(View v) {

		email = mEmail.getText().toString();
		password = mPassword.getText().toString();

		//check if email entry is valid
		if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			mEmail.setError(getResources().getString(R.string.dialog_register_wrong_email));
			return;
		}

		//check if password entry is valid
		if (password.length() <= 0) {
			mPassword.setError(getResources().getString(R.string.dialog_register_wrong_password));
			return;
		}

		Boolean internetConnected = new ConnectionDetector(getApplicationContext()).isConnectingToInternet();
		if (internetConnected) {


			// If the permission is missing it is requested, and the block below still logs in at
			// once with an empty device id. When it is granted, only this branch sends.
			if (!permission.checkReadPhoneStatePermission()) {
				permission.requestPermissionReadPhoneState();

			} else {

				String imei = new AndroidId(this).getAndroidId();

				SendMessageTask sendMessageTask = new SendMessageTask(this, getApplicationContext());
				// set login values onResume
				final Settings settings = Settings.getInstance(this);
				settings.setEmail(mEmail.getText().toString());
				settings.setPassword(mPassword.getText().toString());

				loadingDialog.showLoading("",rlLoginLayout);

				sendMessageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Login().setEmail(email).setPassword(password).setImei(imei).setDeviceType("android"));
			}

			// without the phone state permission, log in with an empty device id
			if (!permission.checkReadPhoneStatePermission()) {
				SendMessageTask sendMessageTask = new SendMessageTask(this, getApplicationContext());
				// set login values onResume
				final Settings settings = Settings.getInstance(this);
				settings.setEmail(mEmail.getText().toString());
				settings.setPassword(mPassword.getText().toString());

				loadingDialog.showLoading("",rlLoginLayout);

				sendMessageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Login().setEmail(email).setPassword(password).setImei("").setDeviceType("android"));

            }

		} else

		{
			showAlertDialog(getResources().getString(R.string.dialog_connectivity_error_title), getResources().getString(R.string.dialog_connectivity_error));
		}

	}

		public void onRegisterClick (View v){

		Boolean internetConnected = new ConnectionDetector(getApplicationContext()).isConnectingToInternet();
		if (internetConnected) {

			Intent intent = new Intent(this, AppSettings.getEnableEkstraMode() ? ActivityRegisterFirst.class : RegisterActivity.class);
			startActivityForResult(intent, 2);

		} else

		{
			showAlertDialog(getResources().getString(R.string.dialog_connectivity_error_title), getResources().getString(R.string.dialog_connectivity_error));
		}

	}

	public void onRegisterLeater(View v) {

		Boolean internetConnected = new ConnectionDetector(getApplicationContext()).isConnectingToInternet();
		if (internetConnected) {
			if (AppSettings.getEnableEkstraMode()) EkstraUsers.addAnonymousUser(this);
			Intent i = new Intent(this, MainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("com.solteno.CONNECTION_STATE", 4);
			setResult(RESULT_OK, i);
			finish();
		} else

		{
			showAlertDialog(getResources().getString(R.string.dialog_connectivity_error_title), getResources().getString(R.string.dialog_connectivity_error));
		}
	}

	@Override
	public void onResponse(TaxiMessage taxiMessage, final TaxiMessageResponse taxiMessageResponse) {

		if (loadingDialog != null) {
			loadingDialog.hideLoading();
		}
		// Runs when the result dialog is closed. It leaves the screen only after a status 2 reply;
		// otherwise the user stays to try again.
		HapticDialog.HapticDialogResultListener dialogListener;
		dialogListener = new HapticDialog.HapticDialogResultListener() {
			@Override
			public void onButtonPressed(HapticDialog.HapticDialogResponse response, HapticDialog.HapticDialogType dialogType, Object tag) {
				if(!loginVerified) {
					Intent i = new Intent(ActivityLogin.this, MainActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("loginactive", false);
					i.putExtra("com.solteno.CONNECTION_STATE", 2);
					startActivity(i);
					finish();
				}
			}
		};

		
		boolean error = false;
		String dialogMessage = "";

		// Reset for each reply so that a status 2 from an earlier attempt cannot carry over.
		loginVerified = true;


		// Login status 0 succeeds, 2 means not verified and 3 is an invalid login. Any other
		// status also puts the error on the email field.
		if (taxiMessageResponse instanceof LoginResponse && taxiMessageResponse.getResponse() == TaxiMessageResponse.RESPONSE_OK) {

			LoginResponse loginResponse = (LoginResponse) taxiMessageResponse;
			
			if (loginResponse.getLoginStatus() == LoginResponse.LOGIN_OK) {

				final Settings settings = Settings.getInstance(this);
				settings.setName(loginResponse.getName());
				settings.setSurname(loginResponse.getLastname());
				settings.setMobile(loginResponse.getPhone());
				settings.setEkstraIdAppUser(loginResponse.getIdAppUser());
				String bookStatus, bookID;
				Boolean V;

				// The user is marked as logged in before any routing, so every branch below sees
				// an active login.
				settings.setLoginActive(true);
				if (AppSettings.getEnableEkstraMode()) EkstraUsers.addAppUser(this);

				UnregisterSettings unregisterSettings = UnregisterSettings.getInstance(this);
				bookStatus = unregisterSettings.getStatus();
				V = unregisterSettings.getV();
				bookID = unregisterSettings.getDevicebook();

				// After login, a "true" status with devicebook "2" returns MainActivity. Any other
				// devicebook returns BookingOverview as the result. Without that status,
				// MainActivity is returned directly.
				if (bookStatus.equals("true")) {

					if (V) {
						// V is cleared at once, so the devicebook "2" dialog shows only on the
						// first login that finds it set.
						unregisterSettings.setV(false);
						if (bookID.equals("2")) {

							hapticDialog.showHapticDialog(getResources().getString(R.string.bookrun), getResources().getString(R.string.notrrun),
									HapticDialog.HapticDialogButtonType.Confirm, new HapticDialog.HapticDialogResultListener() {
										@Override
										public void onButtonPressed(HapticDialog.HapticDialogResponse response, HapticDialog.HapticDialogType dialogType, Object tag) {
											if(loginVerified) {
												Intent i = new Intent(ActivityLogin.this, MainActivity.class);
												i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												i.putExtra("loginactive", true);
												i.putExtra("com.solteno.CONNECTION_STATE", 5);
												setResult(RESULT_OK, i);
												finish();
											}
										}
									}, HapticDialog.HapticDialogType.DoNothing);
						} else {
							Intent i = new Intent(ActivityLogin.this, BookingOverview.class);
							i.putExtra("loginactive", true);
							i.putExtra("maintosearch", true);
							setResult(RESULT_OK, i);
							finish();
						}

					} else {
						if (bookID.equals("2")) {
							Intent i = new Intent(this, MainActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							i.putExtra("loginactive", true);
							i.putExtra("com.solteno.CONNECTION_STATE", 5);
							setResult(RESULT_OK, i);
							finish();
						} else {
							Intent i = new Intent(ActivityLogin.this, BookingOverview.class);
							i.putExtra("loginactive", true);
							i.putExtra("maintosearch", true);
							setResult(RESULT_OK, i);
							finish();
						}
					}

				} else {
					Intent i = new Intent(this, MainActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("loginactive", true);
					i.putExtra("com.solteno.CONNECTION_STATE", 5);
					setResult(RESULT_OK, i);
					finish();
				}


				// send token to server after a change in account

				FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
					if (!task.isSuccessful()) {
						Log.w(TAG, "getInstanceId failed", task.getException());
						return;
					}

					// Get the messaging token
					String token = task.getResult();

					MyFirebaseMessagingService.sendRegistrationToServer(token, this);
				});


				// Returning here skips the result dialog below, which is only for replies other
				// than success.
				return;
			} else if (loginResponse.getLoginStatus() == LoginResponse.LOGIN_NOT_VERIFIED) {
				loginVerified = false;
				error = false;
				dialogMessage = getResources().getString(R.string.dialog_login_not_verified);
			} else if (loginResponse.getLoginStatus() == LoginResponse.LOGIN_INVALID) {
				error = false;
				dialogMessage = getResources().getString(R.string.dialog_invalid_login);
			} else {
				error = true;
				dialogMessage = getResources().getString(R.string.dialog_login_failed);
			}
		} else if (taxiMessageResponse.getResponse() == TaxiMessageResponse.RESPONSE_NO_CONNECTION) {
			dialogMessage = getResources().getString(R.string.dialog_connectivity_error);
		} else {
			dialogMessage = getResources().getString(R.string.dialog_error_message);
		}

		// Shown for every reply that is not a success. Its callback acts only when the status was
		// 2.
		hapticDialog.showHapticDialog(getResources().getString(R.string.dialog_title), dialogMessage,
				HapticDialog.HapticDialogButtonType.Confirm, dialogListener, HapticDialog.HapticDialogType.DoNothing);
		if (error) {
			mEmail.setError(dialogMessage);
		}
	}

	public void showAlertDialog(String title, String message) {


		hapticDialog.showHapticDialog(title, message, HapticDialog.HapticDialogButtonType.Close,
				new HapticDialog.HapticDialogResultListener() {
					@Override
					public void onButtonPressed(HapticDialog.HapticDialogResponse response, HapticDialog.HapticDialogType dialogType, Object tag) {

					}
				}, HapticDialog.HapticDialogType.DoNothing);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			finishActivity(4);
		return super.onKeyDown(keyCode, event);
	}




	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void forgotPassword(View v) {
		Intent intent = new Intent(this, ForgotActivity.class);
		startActivityForResult(intent, 9);
	}

	public void resendValidation(View v) {
		Intent intent = new Intent(this, ResendValidationActivity.class);
		startActivityForResult(intent, 10);
	}

}
