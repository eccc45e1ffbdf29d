/*
 * Shows the booking confirmation screen, stores the customer's coordinates, records a status row
 * and returns an OK result intent that carries the location and login flag to MainActivity. Share
 * buttons appear according to string and boolean resources, and each opens a share URL in a
 * browser. A 10-second timer, kept in static fields shared by all instances, finishes the screen
 * unless bookingClosed is set or a share button cancels it. The back key sends the task to the
 * background instead of closing the screen.
 */
package com.solteno.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.solteno.Booking;
import com.solteno.DatabaseHandler;
import com.solteno.MainActivity;
import com.solteno.Settings;
import com.solteno.model.Model;
import com.solteno.util.AppSettings;
import com.netinformatika.netcab.R;

import java.net.URLEncoder;

public class BookingComplete extends ActivityConnected {

	/**
	 * Read from the intent extras and echoed unchanged into the result intent.
	 */
	private double customerLat;
	private double customerLon;
	private String customerPosition;
	private boolean loginActive;

	/**
	 * Static, so any instance's cancelHandler or onDestroy acts on the same timer; onDestroy nulls
	 * both.
	 */
	private static Handler handler;
	private static Runnable runnable;

	/**
	 * Checked by the timer before finishing; onCreate resets it to false for each new screen.
	 */
	private static boolean bookingClosed;

	@Override
	protected void onResume() {
		super.onResume();

		// automatically close the view after a delay
		if (handler == null) {
			handler = new Handler();
			runnable = new Runnable() {
				@Override
				public void run() {
					if(!bookingClosed)
						onBookCompleteClick(null);
				}
			};

			handler.postDelayed(runnable, 10_000);
		}
	}

	@Override
	protected void onDestroy() {
		// Model state is saved before the screen is torn down.
		Model.saveModelState(this.getApplicationContext());
		// The pending auto-close is removed and the shared callback released with this screen.
		cancelHandler();
		handler = null;
		runnable = null;

		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		supportRequestWindowFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.activity_book_complete);

		Intent intent = getIntent(); 
		bookingClosed = false;

		customerLat = intent.getExtras().getDouble("latitude");
		customerLon = intent.getExtras().getDouble("longitude");
		customerPosition = intent.getExtras().getString("location");
		loginActive = intent.getExtras().getBoolean("loginactive");
		MainActivity.mapHasMoved = true;

		ImageButton btnShareFb = findViewById(R.id.btnShareFB);
		ImageButton btnShareGp = findViewById(R.id.btnShareGP);
		ImageButton btnShareTw = findViewById(R.id.btnShareTW);
		ImageButton btnShareTa = findViewById(R.id.btnShareTA);

		// With sharing off, all four buttons become INVISIBLE and keep their space; otherwise each
		// disabled one is GONE and frees its space.
		if(getString(R.string.enable_sharing).equals("false")) {
			btnShareFb.setVisibility(View.INVISIBLE);
			btnShareGp.setVisibility(View.INVISIBLE);
			btnShareTw.setVisibility(View.INVISIBLE);
			btnShareTa.setVisibility(View.INVISIBLE);
		}
		else {
			if (!getResources().getBoolean(R.bool.enable_share_fb))
				btnShareFb.setVisibility(View.GONE);

			if (!getResources().getBoolean(R.bool.enable_share_gp))
				btnShareGp.setVisibility(View.GONE);

			if (!getResources().getBoolean(R.bool.enable_share_tw))
				btnShareTw.setVisibility(View.GONE);

			if (!getResources().getBoolean(R.bool.enable_share_ta))
				btnShareTa.setVisibility(View.GONE);
		}
		
		btnShareFb.setOnClickListener(view -> {
            // Each share button cancels the auto-close, so the screen is still there when the user
            // returns from the browser.
            cancelHandler();

            // Only the title is URL-encoded; share_url is appended as it is.
            String url = "http://www.facebook.com/sharer/sharer.php?u=" +
                    getString(R.string.share_url) +
                    "&title=" + urlEncode(getString(R.string.share_name));
            openUrlInBrowser(url);
        });

		btnShareGp.setOnClickListener(view -> {
            cancelHandler();

            String url = "https://plus.google.com/share?url=" +
                    getString(R.string.share_url);
            openUrlInBrowser(url);
        });

		btnShareTw.setOnClickListener(view -> {
            cancelHandler();

            String msg = getString(R.string.share_name);
            String url = getString(R.string.share_url);

            // The encoded message and the URL are joined by "+", which reads as a space in the
            // query.
            openUrlInBrowser("http://twitter.com/intent/tweet?status=" + urlEncode(msg) + "+" + url);
        });

		btnShareTa.setOnClickListener(view -> {
            cancelHandler();

            String url = getResources().getString(R.string.trip_advisor_url);

            openUrlInBrowser(url);
        });
		
		Settings settings = Settings.getInstance(this);
		settings.setLat(Double.toString(customerLat));
		settings.setLon(Double.toString(customerLon));
		
		Log.d("Booked", "Complete lat: " + customerLat + " lon: " + customerLon);

        Intent mainIntent = new Intent(BookingComplete.this, MainActivity.class);
        mainIntent.putExtra("completetomain", true);
        mainIntent.putExtra("enableLoginLogout", false);
        mainIntent.putExtra("latitude", customerLat);
        mainIntent.putExtra("longitude", customerLon);
        mainIntent.putExtra("location", customerPosition);
        mainIntent.putExtra("loginactive", loginActive);
        mainIntent.putExtra("bookComplete", true);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        DatabaseHandler dh = new DatabaseHandler(BookingComplete.this);
        // Records a status row with the stored email and password and the flag "true".
        Booking booking = new Booking(settings.getEmail(), settings.getPassword(), "true");
        dh.addStatus(booking);

        // The caller receives mainIntent and RESULT_OK when this activity finishes.
        setResult(RESULT_OK, mainIntent);

		View layoutMasterCardPromoBook = findViewById(R.id.master_card_promo_book_complete);
		// The promo is shown only when the IPay payment type is enabled in AppSettings.
		layoutMasterCardPromoBook.setVisibility(AppSettings.getEnablePaymentTypeIPay() ? View.VISIBLE : View.GONE);

		// automatically close the view after a delay
		handler = new Handler();
		runnable = new Runnable() {
			@Override
			public void run() {
				if(!bookingClosed)
					onBookCompleteClick(null);
			}
		};

		// 10_000 ms is 10 seconds, after which onBookCompleteClick(null) finishes the activity.
		handler.postDelayed(runnable, 10_000);
	}

	private void cancelHandler() {
		// Both fields are null after onDestroy, so this call does nothing then.
		if(handler != null && runnable != null)
			handler.removeCallbacks(runnable);
	}

	private void openUrlInBrowser(String url) {
		// Hands the URL to whichever app handles ACTION_VIEW for it.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(browserIntent);
	}

	private String urlEncode(String url) {
		// On failure the input is returned unchanged; a space becomes "+", e.g. "My Taxi" becomes
		// "My+Taxi".
		try {
			url = URLEncoder.encode(url, "UTF-8");
		}
		catch (Exception e) {
		}

		return url;
	}

	/**
	 * The View parameter lets this method serve as a layout click handler; the timer calls it with
	 * null.
	 */
	public void onBookCompleteClick(View v) {
		BookingComplete.this.finish(); 
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
		     // The activity stays alive in the background, so the pending timer can still finish
		     // it there.
		     moveTaskToBack(false);
	        return true;
	    }

	    return super.onKeyDown(keyCode, event);
	}  
}
