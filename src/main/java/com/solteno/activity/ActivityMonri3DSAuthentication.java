package com.solteno.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.solteno.SendMessageTask;
import com.solteno.requests.GetPanTokenForAuthenticatedMonriCardRequest;
import com.solteno.requests.TaxiMessage;
import com.solteno.responses.GetPanTokenForAuthenticatedMonriCardResponse;
import com.solteno.responses.TaxiMessageResponse;
import com.solteno.ui.CustomActionBar;
import com.solteno.util.AppSettings;
import com.netinformatika.netcab.R;

/**
 * Runs the card 3-D Secure step in a WebView. It returns the PAN token as "PAN_TOKEN" with
 * RESULT_OK, or returns RESULT_CANCELED.
 */
public class ActivityMonri3DSAuthentication extends ActivityConnected {

    private String MD;
    WebView monri3DSAuthenticationWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monri_3ds_authentication_webview);

        Toolbar toolbar = findViewById(R.id.toolbar);
        new CustomActionBar(this,toolbar).build(true);
        setTitle(R.string.authentication);

        String redirectionActionUrl = getIntent().getStringExtra("REDIRECTION_ACTION_URL");
        String PAReq = getIntent().getStringExtra("PAREQ");
        MD = getIntent().getStringExtra("MD");

        monri3DSAuthenticationWebView = findViewById(R.id.monri3DSAuthenticationWebView);
        monri3DSAuthenticationWebView.getSettings().setJavaScriptEnabled(true);

        monri3DSAuthenticationWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only page URLs containing "confirmation" or "error" end the flow. Any other page
                // stays open for the user.
                if (url.contains("confirmation")) {
                    getGeneratedPanToken(MD);
                } else if (url.contains("error")) {
                    cancelAuthentication();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView follow every redirect itself, so each step
                // reaches onPageFinished.
                return false;
            }
        });

        // In ekstra mode the redirector page is loaded from the ekstra web service host.
        String host = AppSettings.getEnableEkstraMode() ? AppSettings.getEkstraWsHost() : AppSettings.getHost();

        // The three intent extras are passed, encoded, as query parameters to the redirector page.
        String urlToLoad = "https://" + host + "/Monri3DSAuthenticationRedirector.aspx?action=" + Uri.encode(redirectionActionUrl) + "&pareq=" + Uri.encode(PAReq) + "&md=" + Uri.encode(MD);

        monri3DSAuthenticationWebView.loadUrl(urlToLoad);
    }

    private void getGeneratedPanToken(String MD) {
        GetPanTokenForAuthenticatedMonriCardRequest getPanTokenForAuthenticatedMonriCardRequest = new GetPanTokenForAuthenticatedMonriCardRequest();
        getPanTokenForAuthenticatedMonriCardRequest.setMd(this.MD);
        new SendMessageTask((msg, taxiMessageResponse) -> {
            // A nonzero response code leaves the screen open on the current page. An empty token
            // or a different reply type cancels.
            if (taxiMessageResponse.getResponse() == TaxiMessageResponse.RESPONSE_OK) {
                if (taxiMessageResponse instanceof GetPanTokenForAuthenticatedMonriCardResponse) {
                    String panToken = ((GetPanTokenForAuthenticatedMonriCardResponse) taxiMessageResponse).getPanToken();
                    if (!panToken.equals("")) {
                        Intent i = new Intent();
                        i.putExtra("PAN_TOKEN", panToken);
                        setResult(RESULT_OK, i);
                        finish();
                    } else
                        cancelAuthentication();
                } else
                    cancelAuthentication();
            }
        }, getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getPanTokenForAuthenticatedMonriCardRequest);
    }

    private void cancelAuthentication() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation counts as cancelling, so the caller gets RESULT_CANCELED.
        cancelAuthentication();
        return super.onSupportNavigateUp();
    }

}
