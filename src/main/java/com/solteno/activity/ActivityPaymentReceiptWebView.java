/*
 * Shows the payment receipt for one ride in a WebView, loading a page from the service host with
 * the ride id from the TARGET_ID extra as a query parameter. The host is the Ekstra web service
 * host when Ekstra mode is enabled and the regular host otherwise.
 */
package com.solteno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.solteno.ui.CustomActionBar;
import com.solteno.util.AppSettings;
import com.netinformatika.netcab.R;

public class ActivityPaymentReceiptWebView extends ActivityConnected {

    private WebView paymentReceiptWebView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_receipt);

        Toolbar toolbar = findViewById(R.id.toolbar);
        new CustomActionBar(this, toolbar).build(true);

        setTitle(R.string.receipt);

        Intent intent = getIntent();
        String targetId = intent.getStringExtra("TARGET_ID");
        paymentReceiptWebView = findViewById(R.id.paymentReceiptWebView);
        // JavaScript is enabled for the receipt page, and overview mode with a wide viewport
        // scales the page to the screen width.
        paymentReceiptWebView.getSettings().setJavaScriptEnabled(true);
        paymentReceiptWebView.getSettings().setLoadWithOverviewMode(true);
        paymentReceiptWebView.getSettings().setUseWideViewPort(true);

        String host = "";
        if (AppSettings.getEnableEkstraMode())
            host = AppSettings.getEkstraWsHost();
        else
            host = AppSettings.getHost();
        // A missing TARGET_ID extra is concatenated into the query as the text null.
        paymentReceiptWebView.loadUrl("https://" + host + "/MonriPaymentReceiptSerbian.aspx?targetId=" + targetId);
    }

    @Override
    public boolean onSupportNavigateUp(){
        finish();
        return super.onSupportNavigateUp();
    }
}
