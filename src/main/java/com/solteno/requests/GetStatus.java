/*
 * Sends account credentials and a pickup position, then reads the vehicle list back through
 * GetStatusResponse. The reply may come either as an object or as a bare array, and each shape
 * goes to its own reader. Setters chain by returning this.
 */
package com.solteno.requests;

import com.solteno.responses.GetStatusResponse;
import com.solteno.responses.TaxiMessageResponse;
import com.solteno.util.AppSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the taxi service for the vehicles around a pickup point. With the setting
 * get_status_extended the extended message is sent, which also reports busy vehicles.
 */
public class GetStatus implements TaxiMessage {
    /**
     * Both start as empty strings, so the body always carries the email and password keys even
     * when no account was set, unless a setter is given null.
     */
    private String email = "";
    private String password = "";
    private double lat;
    private double lon;

    public GetStatus setEmail(String email) {
        this.email = email;
        return this;
    }

    public GetStatus setPassword(String password) {
        this.password = password;
        return this;
    }

    public GetStatus setLat(double lat) {
        this.lat = lat;
        return this;
    }

    public GetStatus setLon(double lon) {
        this.lon = lon;
        return this;
    }

    @Override
    public String toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("email", email);
        object.put("password", password);
        // put throws JSONException for NaN or infinite doubles; coordinates that were never set go
        // out as 0.0.
        object.put("lat", lat);
        object.put("lon", lon);
        return object.toString();
    }

    @Override
    public TaxiMessageResponse parseResponseFromJson(JSONObject jsonObject) {
        GetStatusResponse response = new GetStatusResponse();
        response.fromJson(jsonObject);
        return response;
    }

    @Override
    public TaxiMessageResponse parseResponseFromJsonArray(JSONArray jsonArray) {
        GetStatusResponse response = new GetStatusResponse();
        response.fromJsonArray(jsonArray);
        return response;
    }

    @Override
    public String getType(boolean generateSubType) {
        // The setting is read on every call, not when the message is built, so changing it alters
        // the method name of the next send. The body is the same under both names, and
        // generateSubType is not consulted.
        return AppSettings.getGetStatusExtended() ? "GetStatusExtended" : "GetStatus";
    }
}
