package com.solteno.util;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the Google Distance Matrix web service for the distance between two points ("lat,lon" or
 * "place_id:<id>") and hands the raw JSON reply to the callback on the UI thread. The service's
 * address is the setting google_maps_api_url (handed over with setApiUrl); the key is
 * AppSettings.getGoogleMapsApiKey(). When the service cannot be reached the callback is not called.
 */
public class GoogleDistanceMatrix extends AsyncTask<Void, Void, String> {
    private static final String TAG = "GoogleDistanceMatrix";
    private static final int TIMEOUT_MS = 15000;

    private static String apiUrl = "https://maps.googleapis.com/maps/api/";

    public interface OnDistanceMatrixResult {
        void onResult(String json);
    }

    private final String origin;
    private final String destination;
    private final OnDistanceMatrixResult callback;

    /** The Google Maps web services address, ending in "/", from the setting google_maps_api_url. */
    public static void setApiUrl(String url) {
        apiUrl = url;
    }

    public GoogleDistanceMatrix(String origin, String destination, OnDistanceMatrixResult callback) {
        this.origin = origin;
        this.destination = destination;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            String key = AppSettings.getGoogleMapsApiKey() != null ? AppSettings.getGoogleMapsApiKey() : "";
            connection = (HttpURLConnection) new URL(apiUrl + "distancematrix/json?origins=" + URLEncoder.encode(origin, "UTF-8")
                    + "&destinations=" + URLEncoder.encode(destination, "UTF-8")
                    + "&key=" + URLEncoder.encode(key, "UTF-8")).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } catch (Exception e) {
            Log.w(TAG, "distance lookup failed", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String json) {
        if (json != null) {
            callback.onResult(json);
        }
    }
}
