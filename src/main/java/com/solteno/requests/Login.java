/*
 * Builds the login body from four values set through chained setters and reads an object reply
 * into LoginResponse; array replies give null.
 */
package com.solteno.requests;

import com.solteno.responses.LoginResponse;
import com.solteno.responses.TaxiMessageResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in with the e-mail and password of an account of the taxi service.
 */
public class Login implements TaxiMessage {
    private String email;
    private String password;
    /**
     * imei and deviceType are optional in the body. org.json drops null values, so if their
     * setters are never called the keys are absent rather than empty.
     */
    private String imei;
    private String deviceType;

    public Login setEmail(String email) {
        this.email = email;
        return this;
    }

    public Login setPassword(String password) {
        this.password = password;
        return this;
    }

    public Login setImei(String imei) {
        this.imei = imei;
        return this;
    }

    public Login setDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    @Override
    public String toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("email", email);
        object.put("password", password);
        object.put("imei", imei);
        object.put("deviceType", deviceType);
        return object.toString();
    }

    @Override
    public TaxiMessageResponse parseResponseFromJson(JSONObject jsonObject) {
        LoginResponse response = new LoginResponse();
        response.fromJson(jsonObject);
        return response;
    }

    @Override
    public TaxiMessageResponse parseResponseFromJsonArray(JSONArray jsonArray) {
        return null;
    }

    @Override
    public String getType(boolean generateSubType) {
        // The same name is returned whatever generateSubType is.
        return "Login";
    }
}
