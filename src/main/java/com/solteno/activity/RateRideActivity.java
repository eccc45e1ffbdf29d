/*
 * Shows a rating screen for a finished ride and sends the customer's star rating and note to the
 * service. The launching intent supplies the target id, device id, coordinates, login flag,
 * connection URL, driver name and unit id, and the screen shows the unit id with the driver name.
 * Tapping confirm builds a RateDriverRideCustomerAppRequest, starts SendMessageTask on the
 * thread-pool executor and goes straight back to the main screen with an OK result that carries
 * the coordinates. The reply is not waited for. Opening the screen also clears the shared
 * Model.estimatedPrice.
 */
package com.solteno.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.solteno.MainActivity;
import com.solteno.SendMessageTask;
import com.solteno.model.Model;
import com.solteno.requests.RateDriverRideCustomerAppRequest;
import com.solteno.requests.TaxiMessage;
import com.solteno.responses.TaxiMessageResponse;
import com.solteno.ui.CustomActionBar;
import com.netinformatika.netcab.R;

/**
 * Implementing the response listener lets this activity be passed as the callback to
 * SendMessageTask.
 */
public class RateRideActivity extends ActivityConnected implements SendMessageTask.OnTaxiServiceResponseListener {

    String DeviceId;
    String DriverName;
    /**
     * Read from the "IdTarget" extra and sent as the target of the rating.
     */
    int idTarget;
    float rating;
    String note;
    private EditText etNote;
    private RatingBar ratingBarRide;
    TextView tvDriverName;
    /**
     * The coordinates are not used here; they are handed back unchanged in the result intent.
     */
    double lat;
    double lon;
    boolean loginActive;
    /**
     * Handed to the SendMessageTask constructor together with the rating request.
     */
    String forcedConnectionUrl;
    String unitId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_custom_dialog_rate_ride);
        Toolbar toolbar = findViewById(R.id.toolbar);
        new CustomActionBar(this, toolbar).build(true);
        Intent intent = getIntent();
        // The code assumes getExtras() is not null. A missing key gives null for strings, 0 for
        // numbers and false for the boolean.
        DeviceId = intent.getExtras().getString("DeviceId");
        idTarget = intent.getExtras().getInt("IdTarget");
        lat = intent.getExtras().getDouble("latitude");
        lon = intent.getExtras().getDouble("longitude");
        loginActive = intent.getExtras().getBoolean("loginactive");
        forcedConnectionUrl = intent.getExtras().getString("forcedConnectionUrl");
        DriverName = intent.getExtras().getString("DriverName");
        unitId = intent.getExtras().getString("UnitId");

        etNote = findViewById(R.id.etNote);
        ratingBarRide = findViewById(R.id.ratingBarRide);
        tvDriverName = findViewById(R.id.tvDriverName);
        // The label is the unit id alone, or "unitId - DriverName" when the name is not blank and
        // does not contain "null". For example, "12" with "Ana" gives "12 - Ana", while "12" with
        // "null" gives "12". A null unit id is appended as the text "null".
        StringBuilder unitIdNameText = new StringBuilder();
        unitIdNameText.append(unitId);
        if(DriverName != null && DriverName.trim().length() > 0 && !DriverName.trim().contains("null")) {
            unitIdNameText.append(" - " + DriverName);
        }
        tvDriverName.setText(unitIdNameText.toString());
        ratingBarRide.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
        });

        final Button btnConfirmRateRide = findViewById(R.id.btnConfirmRateRide);
        btnConfirmRateRide.setOnClickListener(this.btnConfirmRateRideClick);
        final Button btnShareTA = findViewById(R.id.btnShareTA);
        // INVISIBLE hides the share button but keeps its space in the layout. The click listener
        // is still attached below.
        if(!getResources().getBoolean(R.bool.enable_share_ta)) {
            btnShareTA.setVisibility(View.INVISIBLE);
        }

        btnShareTA.setOnClickListener(view -> {
            // Opens the URL from the string resource in whichever app handles ACTION_VIEW for it.
            Intent shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.trip_advisor_url)));
            startActivity(shareIntent);
        });

        Model.estimatedPrice = "";
    }

    public boolean onSupportNavigateUp() {
        this.finish();
        return super.onSupportNavigateUp();
    }

    private View.OnClickListener btnConfirmRateRideClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            try {
                // The rating and the note are read when the button is tapped, not when the rating
                // bar changes.
                rating = ratingBarRide.getRating();
                note = etNote.getText().toString();
                // This activity is passed for both of the first two parameters, together with the
                // forced connection URL.
                SendMessageTask taskReceiver = new SendMessageTask(RateRideActivity.this, RateRideActivity.this, forcedConnectionUrl, false);
                RateDriverRideCustomerAppRequest rateRide = new RateDriverRideCustomerAppRequest();
                rateRide.setIdTarget(idTarget);
                rateRide.setImei(DeviceId);
                rateRide.setNote(note);
                rateRide.setRating(rating);
                taskReceiver.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, rateRide);
                // This runs right after the task is started, so the screen closes before any reply
                // arrives.
                returnToMainActivity();

            } catch (Exception e) {
                // Any exception while building or starting the request still leads back to the
                // main screen.
                returnToMainActivity();
            }
        }
    };

    /**
     * Clears MainActivity.alertOnRateRide, puts the completion flags and the original coordinates
     * into the result intent, sets RESULT_OK and finishes this activity.
     */
    private void returnToMainActivity(){
        MainActivity.alertOnRateRide = false;
        Intent intent = new Intent(RateRideActivity.this, MainActivity.class);
        intent.putExtra("completetomain", true );
        intent.putExtra("enableLoginLogout", false );
        intent.putExtra("latitude", lat);
        intent.putExtra("longitude", lon);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    /**
     * Required by the listener interface. The body is empty, so replies to the rating request are
     * ignored.
     */
    @Override
    public void onResponse(TaxiMessage taxiMessage, TaxiMessageResponse taxiServiceResponse) {

    }
}
