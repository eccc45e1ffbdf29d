/*
 * Shows a payment terms page from the app host in a WebView and, when acceptance is required, lets
 * the user accept it. Accepting stores a flag in the "PaymentTermsAndConditions" preferences for
 * the enabled payment provider, checking iPay before Monri, then opens that provider's screen or
 * reports success. Leaving by the up arrow clears the same flag.
 */
package com.solteno.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.solteno.ui.CustomActionBar;
import com.solteno.util.AppSettings;
import com.netinformatika.netcab.R;

public class ActivityTermsAndConditions extends ActivityConnected
{
	/**
	 * Built once when the class loads, from whatever host AppSettings returns at that time.
	 */
	private static final String BASE_URL = "https://" + AppSettings.getHost() + "/";

	CardView acceptTermsButton;
	WebView termsAndConditionsWebView;

	SharedPreferences preferences;

	/**
	 * Defaults to true and is overridden by the "acceptanceRequired" extra; false hides the accept
	 * button and keeps up-navigation from changing the stored flag.
	 */
	boolean acceptanceRequired = true;
	boolean isAddNewCard;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_terms_and_conditions);

		Toolbar toolbar = findViewById(R.id.toolbar);
		new CustomActionBar(this, toolbar).build(true);

		setTitle(R.string.terms_and_conditions_activity_title);

		//Extras
		acceptanceRequired = getIntent().getBooleanExtra("acceptanceRequired", true);
		isAddNewCard = getIntent().getBooleanExtra("isAddNewCard", false);




		preferences = getApplicationContext().getSharedPreferences("PaymentTermsAndConditions", MODE_PRIVATE);
		termsAndConditionsWebView = findViewById(R.id.termsAndConditionsWebView);
		acceptTermsButton = findViewById(R.id.accept_terms_and_conditions_button);

		if(acceptTermsButton != null)
		{
			if (!acceptanceRequired)
			{
				acceptTermsButton.setVisibility(View.GONE);
			}
		}

		WebSettings webSettings = termsAndConditionsWebView.getSettings();
		// JavaScript stays off, so the pages are shown as static HTML.
		webSettings.setJavaScriptEnabled(false);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		termsAndConditionsWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				view.loadUrl(url);
				return false;
			}
		});

		termsAndConditionsWebView.loadUrl(generateUrl());

		// With neither payment type enabled, a click does nothing.
		acceptTermsButton.setOnClickListener( view ->
		{
			if(AppSettings.getEnablePaymentTypeIPay())
			{
				preferences.edit().putBoolean("IPayTermsAndConditionsAccepted", true).apply();

				// The iPay result is handed to this screen's caller in onActivityResult.
				startActivityForResult(new Intent(ActivityTermsAndConditions.this, IPayActivity.class), 12);
			}
			else if(AppSettings.getEnablePaymentTypeMonri())
			{
				preferences.edit().putBoolean("MonriTermsAndConditionsAccepted", true).apply();

				// When adding a new card, the caller just gets RESULT_OK; otherwise the card list
				// is opened.
				if (!isAddNewCard)
				{
					startActivityForResult(new Intent(ActivityTermsAndConditions.this, MonriPaymentCardListActivity.class), 12);
				}
				else
				{
					setResult(Activity.RESULT_OK);
				}

				finish(); //Finish our activity
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 12 is the request code of both startActivityForResult calls; the result code and data
		// pass unchanged to this screen's caller.
		if (requestCode == 12)
		{
			setResult(resultCode, data);
			finish(); //Finish our activity
		}
	}

	@Override
	public boolean onSupportNavigateUp()
	{
		if(acceptanceRequired)
		{
			//user navigated back, cancel acceptance
			preferences.edit().putBoolean((AppSettings.getEnablePaymentTypeIPay() ? "IPayTermsAndConditionsAccepted" : "MonriTermsAndConditionsAccepted"), false).apply();
		}

		finish();
		return super.onSupportNavigateUp();
	}

	/**
	 * A single shared document takes priority; otherwise the iPay page is used when iPay is
	 * enabled, else the Monri page.
	 */
	private String generateUrl()
	{
		if(AppSettings.useSingleTermsAndConditionsDocument())
		{
			return BASE_URL + "TermsAndConditions.html";
		}

		if(AppSettings.getEnablePaymentTypeIPay())
		{
			return BASE_URL + "IPayTermsAndConditions.html";
		}

		return BASE_URL + "MonriTermsAndConditions.html";
	}
}
