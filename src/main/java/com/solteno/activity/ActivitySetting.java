/*
 * Lets a user view and edit the profile kept in Settings, pick the app language, open saved
 * places, log out, and continue to the password screen. onCreate fills the form from Settings and
 * splits a stored international phone number into a spinner prefix and a local part. The edit
 * handlers write the fields back into Settings, joining the selected prefix with the typed number.
 * onUpdateUserClick sends an UpdateUserStatus request through SendMessageTask, and this activity,
 * as its listener, turns the returned status into a dialog in onResponse. On first touch, an empty
 * e-mail field can be filled from the Google hint picker, whose pick arrives in onActivityResult.
 */
package com.solteno.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.os.LocaleListCompat;

import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.hbb20.CountryCodePicker;
import com.solteno.SendMessageTask;
import com.solteno.Settings;
import com.solteno.dialogs.HapticDialog;
import com.solteno.dialogs.PhoneNumberArrayAdapter;
import com.solteno.model.Voucher;
import com.solteno.requests.TaxiMessage;
import com.solteno.requests.UpdateUserStatus;
import com.solteno.responses.TaxiMessageResponse;
import com.solteno.responses.UpdateUserStatusResponse;
import com.solteno.ui.CustomActionBar;
import com.solteno.util.AppUser;
import com.solteno.util.CountryToPhonePrefix;
import com.netinformatika.netcab.R;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.Locale;
import java.util.Map;

public class ActivitySetting extends ActivityConnected implements SendMessageTask.OnTaxiServiceResponseListener {

    CardView doneBtn;
    private ConstraintLayout languageChangeLayout, favouritePlacesLayout;
    /**
     * Read once from the "maintosetting" extra in onCreate; when false, onUpdateUserClick refuses
     * to store or send the update, and the password screen receives false as "settingtopassword".
     */
    private Boolean loginBoolForSetting ;
    /**
     * Set by requestEmailAddress, so the hint picker is offered at most once per activity
     * instance, even when launching it failed.
     */
    private boolean emailAddressRequested = false;
    private CountryCodePicker languagePicker;
    // Vizibilni element input polja od user-account
    private EditText rName;
    private EditText rSurname;
    private EditText rPhone;
    Spinner spinnerPhoneNumberPrefixes;
    private EditText rEmail;
    /**
     * oldEmail is the e-mail the server is told to replace; it starts as the stored value and
     * moves to the new one only after a status-0 response. phone holds the stored mobile, without
     * its prefix when parsing succeeded.
     */
    String oldEmail, name,surname,phone;
    /**
     * Created in the constructor, before onCreate, and reused for the validation, login-notice and
     * response dialogs.
     */
    HapticDialog hapticDialog;

    LinearLayout llSettingLayout;

    public ActivitySetting() {
	    hapticDialog = new HapticDialog(this);
    }

    @Override
        protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	    // getExtras() must be non-null, so callers have to start this screen with an extras
	    // bundle; a missing "maintosetting" key reads as false.
	    loginBoolForSetting = this.getIntent().getExtras().getBoolean("maintosetting");
        setContentView(R.layout.activity_setting);

	    Toolbar toolbar = findViewById(R.id.toolbar);
	    new CustomActionBar(this, toolbar).build(true);

	    llSettingLayout = findViewById( R.id.llSettingLayout );
	    // hideSystemUIWithDelay runs after every layout pass of the root layout, not just the
	    // first.
	    llSettingLayout.getViewTreeObserver().addOnGlobalLayoutListener( this::hideSystemUIWithDelay );

		setTitle( R.string.setting );

	    this.rEmail = findViewById(R.id.oldEmail);
	    rEmail.setOnTouchListener( (view, motionEvent) ->
	    {
		    // Acts only on ACTION_UP, only for an empty field and only before the first request;
		    // returning false lets the EditText still handle the touch itself.
		    if (motionEvent.getAction() == MotionEvent.ACTION_UP && rEmail.getText().toString().length() == 0 && !emailAddressRequested) {
			    requestEmailAddress();
		    }
		    return false;
	    } );


	    this.rName = findViewById(R.id.nameUser);
	    this.rSurname = findViewById(R.id.surnameUser);
	    this.rPhone = findViewById(R.id.phUser);

        spinnerPhoneNumberPrefixes = findViewById(R.id.spinnerPhoneNumberPrefixes);
        PhoneNumberArrayAdapter phoneNumberArrayAdapter = new PhoneNumberArrayAdapter(getApplicationContext());
        spinnerPhoneNumberPrefixes.setAdapter(phoneNumberArrayAdapter);

        languageChangeLayout = findViewById(R.id.languageChangeLayout);
        languageChangeLayout.setOnClickListener(v ->
	        {
		        // The listener is registered before languagePicker is looked up; the check skips
		        // the dialog while the field is still null.
		        if (languagePicker != null)
		        {
			        languagePicker.launchCountrySelectionDialog();
		        }
	        });

	    languagePicker = findViewById(R.id.languagePicker);
	    // The picker is set from the current app locale before the change listener is attached, so
	    // this initial selection does not run onLanguageChanged and reset the locale.
	    setupLanguagePickerLanguage();
	    languagePicker.setOnCountryChangeListener(this::onLanguageChanged);

        favouritePlacesLayout = findViewById(R.id.favouritePlacesLayout);
        favouritePlacesLayout.setOnClickListener(v -> {
            startActivity(new Intent(ActivitySetting.this, MyLocationsActivity.class));

        });

        Settings setting = Settings.getInstance( this ); //Getting user details from settings

        oldEmail = setting.getEmail();
        name = setting.getName();
        surname = setting.getSurname();
        phone = setting.getMobile();


        try
        {
	        PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(this);
            // With an empty default region the number must already be in international form with a
            // leading "+"; otherwise parsing throws and the catch below leaves phone and the spinner
            // unchanged.
            Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(phone, "");

            // For "+441234567890" the country code is 44, the spinner lookup uses "+44", and phone
            // becomes "1234567890".
            int countryCode = phoneNumber.getCountryCode();

            CountryToPhonePrefix prefixes = new CountryToPhonePrefix();
            // getKey returns null when no entry matches "+countryCode"; toString() then throws,
            // and phone keeps its prefix.
            int itemPosition = phoneNumberArrayAdapter.getItemPosition(getKey(prefixes.getAllCodes(), "+"+countryCode).toString());
            spinnerPhoneNumberPrefixes.setSelection(itemPosition, true);

            phone = phone.replace("+"+countryCode, ""); //Remove country phone prefix from phone number
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }



        // length() is called on each value read from Settings, so each must be non-null; empty
        // values leave their field blank.
        if( oldEmail.length() > 0 ){ rEmail.setText(oldEmail); }
        if( name.length() > 0 ){ rName.setText(name); }
        if( surname.length() > 0 ){ rSurname.setText(surname); }
        // A stored phone locks both the number field and the prefix spinner, so a saved number
        // cannot be edited here; if parsing failed, the whole stored string, prefix included, is
        // shown.
        if( phone.length() > 0 ){
            rPhone.setText(phone);
            rPhone.setEnabled(false);
            spinnerPhoneNumberPrefixes.setEnabled(false);
        }

        doneBtn = findViewById(R.id.btnUserUpdate);


    }


    /** Method to get the email selected by the user from the email picker */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 22 is the request code used by requestEmailAddress; a cancelled pick leaves the field as
        // it was. RESULT_OK is expected to come with data holding a Credential, whose id is the
        // chosen e-mail.
        if (requestCode == 22 && resultCode == Activity.RESULT_OK) {

            Credential credential = data.getParcelableExtra( Credential.EXTRA_KEY );
            this.rEmail.setText(credential.getId());
            rEmail.setSelection(rEmail.getText().length()); //To set cursor to end-of-text.

        }
    }


    //Reverse Map method: To get key from any value(not only key) in retrun type K
    public <K,V> K getKey(Map<K, V> map, V value) {
        for (Map.Entry<K, V> entry : map.entrySet()) {
            if (entry.getValue().equals(value)) {
                return entry.getKey();
            }
        }
        return null;
    }


    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();

    }

    /**
     * Saves the form to Settings without contacting the server, then opens ActivityPassword. The
     * stored mobile is the selected spinner item's second element followed by the typed digits,
     * e.g. "+44" and "1234567890" give "+441234567890". The if/else passes loginBoolForSetting on
     * unchanged.
     */
    public void layoutPassClicked(View view) {

        String newEmail = rEmail.getEditableText().toString();

        Settings setting = Settings.getInstance(this);

        setting.setName( rName.getText().toString() );
        setting.setSurname( rSurname.getText().toString() );
        setting.setMobile( ((String[]) spinnerPhoneNumberPrefixes.getSelectedItem())[1] + rPhone.getText().toString() ); //spinnerPhoneNumberPrefixes.getSelectedItem(): CountryPrefix
        setting.setEmail( newEmail );

        Intent intent = new Intent(ActivitySetting.this, ActivityPassword.class);

        if (loginBoolForSetting) {
            intent.putExtra("settingtopassword", true);
        } else {
            intent.putExtra("settingtopassword", false);
        }

        startActivity(intent);
    }

    public void logoutButtonClicked(View view)
    {
        // A new dialog is built here rather than reusing the field; only a Yes answer leads to
        // logout.
        new HapticDialog(this)
                .showHapticDialog(
                        getString(R.string.logout),
                        "Are you sure that you want to logout?",
                        HapticDialog.HapticDialogButtonType.YesNo,
                        (response, type, o) ->
                        {
                            if (response == HapticDialog.HapticDialogResponse.Yes)
                            {
                                logout();
                            }
                        },
                        HapticDialog.HapticDialogType.DoNothing
                );
    }

    private void logout()
    {
        // addOnCompleteListener fires whether sign-out succeeded or failed, so local user, payment
        // and voucher data are cleared and the login screen opens once the task completes either
        // way.
        AuthUI.getInstance().signOut(this).addOnCompleteListener(task ->
        {
            clearUserData();

            //Clear payment related data
            AppUser.clearIPayPaymentData(this);
            AppUser.clearMonriPaymentData(this);

            Voucher.clearVoucherData(this);

            startLoginActivity();
        });
    }

    /**
     * Resets the profile values this screen reads in onCreate, plus password, authenticated id,
     * the extra user id and the login flag, to empty, zero or false.
     */
    private void clearUserData()
    {
        Settings setting = Settings.getInstance(this);//Getting user details from settings
        setting.setMobile("");
        setting.setEmail("");
        setting.setPassword("");
        setting.setAuthenticatedUserId("");
        setting.setEkstraIdAppUser( 0 );
        setting.setLoginActive(false);
        setting.setName("");
        setting.setSurname("");
    }

    private void startLoginActivity()
    {
        Intent intent = new Intent(ActivitySetting.this, ActivityAutologin.class);
        // NEW_TASK with CLEAR_TASK drops the other activities in the task, so back from the login
        // screen cannot return to screens of the logged-out user; finish() then ends this one
        // explicitly.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        finish();
    }

    public void onUpdateUserClick(View v) {

        String newEmail = rEmail.getEditableText().toString();

        Settings setting = Settings.getInstance(this);

	    String[] newPhCountryPrefix = (String[])spinnerPhoneNumberPrefixes.getSelectedItem();

        // Requires at least eight typed characters, prefix not counted: 7 characters give 8 < 9
        // and show the invalid-number dialog, while 8 give 9 and pass.
        if( (this.rPhone.getText().length() + 1) < 9) {
	        hapticDialog.showHapticDialog(
			        getResources().getString( R.string.dialog_title ),
			        getResources().getString( R.string.dialog_register_mobile_invalid ),
			        HapticDialog.HapticDialogButtonType.Confirm,
			        (dialogResponse, dialogType, dialogData) -> {
			        },
			        HapticDialog.HapticDialogType.DoNothing
	        );

        } else if( loginBoolForSetting) {
            // Settings are updated before the request is sent, so they keep the new values even if
            // the server rejects them.
            setting.setName(rName.getText().toString());

            setting.setSurname(rSurname.getText().toString());

            setting.setMobile(newPhCountryPrefix[1] + rPhone.getText().toString()); //spinnerPhoneNumberPrefixes.getSelectedItem(): CountryPrefix

            setting.setEmail(newEmail);

            // Passing this activity as the listener routes the server's answer to onResponse
            // below.
            SendMessageTask task = new SendMessageTask(this, getApplicationContext());

	        // The three-letter ISO 639 code of the device's default locale, e.g. "eng" for
	        // English.
	        String iso3Language = Locale.getDefault().getISO3Language();

	        UpdateUserStatus updateUserStatus = new UpdateUserStatus();

	        // The email loaded in onCreate, or the last one the server saved, is sent as the old
	        // email, because the stored email was already overwritten above. Old and new password
	        // carry the same stored value.
	        updateUserStatus.setOldEmail( this.oldEmail )
			    .setOldPassword( setting.getPassword() )
			    .setName( this.rName.getEditableText().toString() )
			    .setSurname( this.rSurname.getEditableText().toString() )
			    .setPhone( setting.getMobile() )
			    .setAuthenticationID( setting.getAuthenticatedUserId() )
			    .setNewEmail( newEmail )
			    .setNewPassword( setting.getPassword() )
			    .setIso3Language( iso3Language );

            task.execute(updateUserStatus);

        } else {

	        hapticDialog.showHapticDialog(
			        getResources().getString( R.string.enotifytitle ),
			        getResources().getString( R.string.enotifylogin ),
			        HapticDialog.HapticDialogButtonType.Confirm,
			        (dialogResponse, dialogType, dialogData) -> {
			        },
			        HapticDialog.HapticDialogType.DoNothing
	        );
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // After finish(), the key is still passed to super, so the default back handling also
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            onBackKeyPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onBackKeyPressed() {

        finish();
    }

	@Override
	public void onResponse( TaxiMessage request, TaxiMessageResponse response)  {

		String message;

        // Status 0 shows tresponce, 1 shows tresponce1 and 2 shows tresponce2; any other status,
        // another response type or null falls through to the connection check and then to the
        // generic error. The instanceof tests are false for null.
        if( response instanceof UpdateUserStatusResponse
                && ((UpdateUserStatusResponse) response).getUserStatus()==0)
        {
            message = getResources().getString(R.string.tresponce);
            // The server now holds the e-mail just sent: the next update names it as the old one.
            oldEmail = Settings.getInstance(this).getEmail();
        } else if( response instanceof UpdateUserStatusResponse
                && ((UpdateUserStatusResponse) response).getUserStatus()==1)
        {
            message = getResources().getString(R.string.tresponce1);
        }
        else if( response instanceof UpdateUserStatusResponse
                && ((UpdateUserStatusResponse) response).getUserStatus()==2)
        {
            message = getResources().getString(R.string.tresponce2);
        }
		else if( response != null && response.getResponse() == TaxiMessageResponse.RESPONSE_NO_CONNECTION )
		{
			message = getResources().getString(R.string.dialog_connectivity_error);
		}
		else
		{
			message = getResources().getString(R.string.dialog_error_message);
		}

		hapticDialog.showHapticDialog(
				getResources().getString( R.string.dialog_title ),
				message,
				HapticDialog.HapticDialogButtonType.Confirm,
				(dialogResponse, dialogType, dialogData) -> {
				},
				HapticDialog.HapticDialogType.DoNothing
		);
	}

	private void requestEmailAddress() {
		// Asks the Play services credentials client for a picker of e-mail addresses known to the
		// device; the choice returns to onActivityResult with request code 22.
		HintRequest hintRequest = new HintRequest.Builder()
				.setEmailAddressIdentifierSupported(true)
				.build();

		PendingIntent intent = Credentials.getClient(getApplicationContext()).getHintPickerIntent(hintRequest);

		try
		{
			// Launch failures are printed and swallowed; the flag below is still set, so later
			// touches do not retry.
			startIntentSenderForResult(intent.getIntentSender(), 22,
					null, 0, 0,
					0, new Bundle());
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		emailAddressRequested = true;
	}

	/**
	 * Maps the first application locale's tag to a picker country: "de" or "de-…" to DE, "sr" to
	 * RS, "hr" to HR, "sl" to SI, "tr" to TR; anything else, an empty list or a null entry gives
	 * US. For "de-AT" the startsWith("de-") test matches, giving DE. The country is set only when
	 * it differs from the current one; German, Slovenian and Turkish also switch the picker's
	 * display language, while Serbian and Croatian leave it as it is.
	 */
	private void setupLanguagePickerLanguage()
	{
		final LocaleListCompat applicationLocales = AppCompatDelegate.getApplicationLocales();
		if (applicationLocales.isEmpty())
		{
			languagePicker.setCountryForNameCode("US");
			return;
		}
		Locale locale = applicationLocales.get(0);
		if (locale == null)
		{
			languagePicker.setCountryForNameCode("US");
			return;
		}
		String languageTag = locale.toLanguageTag();

		if (languageTag.equalsIgnoreCase("de") || languageTag.startsWith("de-"))
		{
			if (!languagePicker.getSelectedCountryNameCode().equalsIgnoreCase("DE"))
			{
				languagePicker.setCountryForNameCode("DE");
			}

			languagePicker.changeDefaultLanguage(CountryCodePicker.Language.GERMAN);
		}
		else if (languageTag.equalsIgnoreCase("sr") || languageTag.startsWith("sr-"))
		{
			if (!languagePicker.getSelectedCountryNameCode().equalsIgnoreCase("RS"))
			{
				languagePicker.setCountryForNameCode("RS");
			}

		}
		else if (languageTag.equalsIgnoreCase("hr") || languageTag.startsWith("hr-"))
		{
			if (!languagePicker.getSelectedCountryNameCode().equalsIgnoreCase("HR"))
			{
				languagePicker.setCountryForNameCode("HR");
			}
		}
		else if (languageTag.equalsIgnoreCase("sl") || languageTag.startsWith("sl-"))
		{
			if (!languagePicker.getSelectedCountryNameCode().equalsIgnoreCase("SI"))
			{
				languagePicker.setCountryForNameCode("SI");
			}

			languagePicker.changeDefaultLanguage(CountryCodePicker.Language.SLOVENIAN);
		}
		else if (languageTag.equalsIgnoreCase("tr") || languageTag.startsWith("tr-"))
		{
			if (!languagePicker.getSelectedCountryNameCode().equalsIgnoreCase("TR"))
			{
				languagePicker.setCountryForNameCode("TR");
			}

			languagePicker.changeDefaultLanguage(CountryCodePicker.Language.TURKISH);
		}
		else
		{
			languagePicker.setCountryForNameCode("US");
		}
	}

	/**
	 * Inverts setupLanguagePickerLanguage, ignoring case: AT or DE give "de", RS "sr", SI "sl", HR
	 * "hr", TR "tr", and any other country "en". Picking AT therefore sets German, and on the next
	 * setup the picker shows DE.
	 */
	private void onLanguageChanged() {
		String selectedLanguageCode;
		if (languagePicker.getSelectedCountryNameCode().equalsIgnoreCase("at") || languagePicker.getSelectedCountryNameCode().equalsIgnoreCase("de"))
		{
			selectedLanguageCode = "de";
		}
		else if (languagePicker.getSelectedCountryNameCode().equalsIgnoreCase("rs"))
		{
			selectedLanguageCode = "sr";
		}
		else if (languagePicker.getSelectedCountryNameCode().equalsIgnoreCase("si"))
		{
			selectedLanguageCode = "sl";
		}
		else if (languagePicker.getSelectedCountryNameCode().equalsIgnoreCase("hr"))
		{
			selectedLanguageCode = "hr";
		}
		else if (languagePicker.getSelectedCountryNameCode().equalsIgnoreCase("tr"))
		{
			selectedLanguageCode = "tr";
		}
		else
		{
			selectedLanguageCode = "en";
		}

		// Applies the language app-wide through AppCompat, replacing any previous locale list with
		// this single tag.
		AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(selectedLanguageCode));
	}

}
