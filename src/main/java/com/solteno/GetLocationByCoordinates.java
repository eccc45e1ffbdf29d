package com.solteno;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.netinformatika.netcab.R;
import com.solteno.util.AppSettings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

/**
 * Finds the address of a point (reverse geocoding): with the Google Geocoding web service when
 * AppSettings.getUseGoogleReverseGeocode() is on (its address is the setting google_maps_api_url),
 * otherwise with the device's Geocoder. The result goes to the listener on the UI thread.
 */
public class GetLocationByCoordinates {
    private static final String TAG = "GetLocationByCoordinates";
    private static final int TIMEOUT_MS = 15000;

    private final Context context;
    private final View progressView;
    private final IGetLocationByCoordinates listener;

    /**
     * @param progressView shown while the lookup runs; may be null
     */
    public GetLocationByCoordinates(Context context, View progressView, IGetLocationByCoordinates listener) {
        this.context = context.getApplicationContext();
        this.progressView = progressView;
        this.listener = listener;
    }

    public void getLocationByCoordinate(Location location) {
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
        final double latitude = location.getLatitude();
        final double longitude = location.getLongitude();
        new AsyncTask<Void, Void, Object[]>() {
            @Override
            protected Object[] doInBackground(Void... voids) {
                try {
                    return AppSettings.getUseGoogleReverseGeocode()
                            ? fromGoogle(latitude, longitude) : fromGeocoder(latitude, longitude);
                } catch (Exception e) {
                    Log.w(TAG, "lookup failed", e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Object[] found) {
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
                if (found == null) {
                    listener.onNoLocation();
                } else {
                    listener.onLocationFound((String) found[0], (Double) found[1], (Double) found[2]);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** {address, latitude, longitude} of the first Geocoder address, or null. */
    private Object[] fromGeocoder(double latitude, double longitude) throws Exception {
        if (!Geocoder.isPresent()) {
            return null;
        }
        List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
        if (addresses == null || addresses.isEmpty() || addresses.get(0).getMaxAddressLineIndex() < 0) {
            return null;
        }
        Address address = addresses.get(0);
        return new Object[]{address.getAddressLine(0),
                address.hasLatitude() ? address.getLatitude() : latitude,
                address.hasLongitude() ? address.getLongitude() : longitude};
    }

    /** {formatted_address, latitude, longitude} of the first Geocoding result, or null. */
    private Object[] fromGoogle(double latitude, double longitude) throws Exception {
        String url = context.getString(R.string.google_maps_api_url) + "geocode/json?latlng="
                + String.format(Locale.UK, "%.6f,%.6f", latitude, longitude)
                + "&language=" + URLEncoder.encode(AppSettings.getGoogleSearchLanguage(), "UTF-8")
                + "&key=" + URLEncoder.encode(AppSettings.getGoogleMapsApiKey() != null ? AppSettings.getGoogleMapsApiKey() : "", "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            JSONObject reply = new JSONObject(read(connection.getInputStream()));
            JSONArray results = reply.optJSONArray("results");
            if (!"OK".equals(reply.optString("status")) || results == null || results.length() == 0) {
                return null;
            }
            JSONObject first = results.getJSONObject(0);
            JSONObject point = first.optJSONObject("geometry") != null
                    ? first.getJSONObject("geometry").optJSONObject("location") : null;
            return new Object[]{first.getString("formatted_address"),
                    point != null ? point.getDouble("lat") : latitude,
                    point != null ? point.getDouble("lng") : longitude};
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
