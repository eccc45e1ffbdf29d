/*
 * Runs the registration inside a WebView with JavaScript on and decides the outcome only from each
 * finished page's URL. On a confirmation page the selected card is fetched again, and RESULT_OK is
 * returned only when that fetch calls back, so the caller reads updated card details.
 */
package com.solteno.activity;

import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.solteno.Settings;
import com.solteno.payment.IPayPaymentCardDetails;
import com.solteno.payment.IPayPaymentCardDetailsInterface;
import com.solteno.ui.CustomActionBar;
import com.solteno.util.AppSettings;
import com.netinformatika.netcab.R;

/**
 * Registers or changes the user's iPay card on iPay's card page (through the taxi service's
 * IPayCardRegistration page). A page URL containing "confirmation" ends it: the selected card is
 * fetched again into prefs "IPayPaymentDetails" and the caller gets RESULT_OK. A URL containing
 * "error", or leaving by Up, gives RESULT_CANCELED.
 */
public class IPayActivity extends ActivityConnected {
    private WebView iPayWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipay);

        Toolbar toolbar = findViewById(R.id.toolbar);
        new CustomActionBar(this, toolbar).build(true);
        setTitle(R.string.payment_ipay_title);

        iPayWebView = findViewById(R.id.iPayWebView);
        iPayWebView.getSettings().setJavaScriptEnabled(true);
        iPayWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Plain substring tests: confirmation is checked first, so a URL containing both
                // words counts as success; a URL containing neither keeps the page open.
                if (url.contains("confirmation")) {
                    cardRegistered();
                } else if (url.contains("error")) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView load every link and redirect itself, so each
                // page still reaches onPageFinished.
                return false;
            }
        });

        String host = AppSettings.getEnableEkstraMode() ? AppSettings.getEkstraWsHost() : AppSettings.getHost();
        // The user id goes into the query string, so the page knows which account the card belongs
        // to.
        iPayWebView.loadUrl("https://" + host + "/IPayCardRegistration.aspx?idAppUser=" + Settings.getInstance(this).getIdAppUser());
    }

    private void cardRegistered() {
        new IPayPaymentCardDetails(new IPayPaymentCardDetailsInterface() {
            @Override
            public void onIPayGetPaymentCardDetailsStart() {
            }

            @Override
            public void onIPayGetPaymentCardDetailsResult() {
                setResult(RESULT_OK);
                finish();
            }
        }, getApplicationContext()).getSelectedIPayCard();
    }

    @Override
    public boolean onSupportNavigateUp() {
        setResult(RESULT_CANCELED);
        finish();
        return super.onSupportNavigateUp();
    }
}
