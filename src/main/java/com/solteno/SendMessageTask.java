package com.solteno;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.solteno.requests.TaxiMessage;
import com.solteno.responses.TaxiMessageResponse;
import com.solteno.util.AppSettings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a TaxiMessage to the taxi service and hands the reply to the listener on the UI thread.
 * The body is toJson(); the address is the service URL followed by the message's type. A reply
 * that is a JSON array is read by parseResponseFromJsonArray, any other by parseResponseFromJson.
 * When the service cannot be reached or its reply cannot be read, the listener still gets a
 * response, with getResponse() == 1.
 */
public class SendMessageTask extends AsyncTask<TaxiMessage, Void, TaxiMessageResponse> {
    private static final String TAG = "SendMessageTask";
    private static final int TIMEOUT_MS = 15000;

    /** The service URL of the last message sent. */
    public static String currentConnection;
    /** The user's last known position, kept for requests that need it. */
    public static double locationLat;
    public static double locationLon;

    public interface OnTaxiServiceResponseListener {
        void onResponse(TaxiMessage request, TaxiMessageResponse response);
    }

    private final OnTaxiServiceResponseListener listener;
    private final Context context;
    private final String serviceUrl;
    private final boolean generateSubType;
    private TaxiMessage message;

    public SendMessageTask(OnTaxiServiceResponseListener listener, Context context) {
        this(listener, context, null, false);
    }

    /**
     * @param serviceUrl the service to send to; null sends to the app's host
     * @param generateSubType handed to the message's getType
     */
    public SendMessageTask(OnTaxiServiceResponseListener listener, Context context, String serviceUrl, boolean generateSubType) {
        this.listener = listener;
        this.context = context.getApplicationContext();
        this.serviceUrl = serviceUrl;
        this.generateSubType = generateSubType;
    }

    @Override
    protected TaxiMessageResponse doInBackground(TaxiMessage... messages) {
        message = messages[0];
        return send(message);
    }

    @Override
    protected void onPostExecute(TaxiMessageResponse response) {
        if (listener != null) {
            listener.onResponse(message, response);
        }
    }

    /**
     * Sends on the calling thread and returns the reply; the listener is not called.
     */
    public TaxiMessageResponse executeSynchronously(TaxiMessage message) {
        this.message = message;
        return send(message);
    }

    private TaxiMessageResponse send(TaxiMessage message) {
        String base = serviceUrl != null ? serviceUrl : "https://" + AppSettings.getHost() + "/NetCabAppServer.asmx/";
        if (!base.endsWith("/")) {
            base += "/";
        }
        currentConnection = base;
        if (!new ConnectionDetector(context).isConnectingToInternet()) {
            return failed(message);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(base + message.getType(generateSubType)).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(message.toJson().getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, message.getType(generateSubType) + ": HTTP " + connection.getResponseCode());
                return failed(message);
            }
            String reply = read(connection.getInputStream()).trim();
            TaxiMessageResponse response = reply.startsWith("[")
                    ? message.parseResponseFromJsonArray(new JSONArray(reply))
                    : message.parseResponseFromJson(new JSONObject(reply));
            return response != null ? response : failed(message);
        } catch (Exception e) {
            Log.w(TAG, "send failed", e);
            return failed(message);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The message's own kind of reply, marked as not reached. */
    private static TaxiMessageResponse failed(TaxiMessage message) {
        TaxiMessageResponse response = null;
        try {
            response = message.parseResponseFromJson(new JSONObject());
        } catch (RuntimeException e) {
            Log.w(TAG, "no empty reply for " + message.getClass().getSimpleName(), e);
        }
        if (response == null) {
            response = new TaxiMessageResponse();
        }
        response.setResponse(TaxiMessageResponse.RESPONSE_NO_CONNECTION);
        return response;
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
