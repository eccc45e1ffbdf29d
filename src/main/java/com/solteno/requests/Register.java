/*
 * Collects the sign-up fields through chained setters, writes them all into one JSON body and
 * reads an object reply into RegisterResponse; array replies give null. Only email and password
 * have getters, so those two can be read back from the request after it is built, while the other
 * fields are write-only. The method name is Register whatever generateSubType is.
 */
package com.solteno.requests;

import com.solteno.responses.RegisterResponse;
import com.solteno.responses.TaxiMessageResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a new account of the taxi service with e-mail and password. The server sends a
 * validation e-mail; the account can log in once it is validated.
 */
public class Register implements TaxiMessage {
    private String name;
    private String surname;
    private String phone;
    private String email;
    private String password;
    /**
     * deviceToken, deviceType, imei and iso3Language are plain strings sent as given; no format is
     * checked here.
     */
    private String deviceToken;
    private String deviceType;
    private String imei;
    private String iso3Language;

    public Register setName(String name) {
        this.name = name;
        return this;
    }

    public Register setSurname(String surname) {
        this.surname = surname;
        return this;
    }

    public Register setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public Register setEmail(String email) {
        this.email = email;
        return this;
    }

    public Register setPassword(String password) {
        this.password = password;
        return this;
    }

    public Register setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
        return this;
    }

    public Register setDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public Register setImei(String imei) {
        this.imei = imei;
        return this;
    }

    public Register setIso3Language(String iso3Language) {
        this.iso3Language = iso3Language;
        return this;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Returns exactly the text passed to setPassword, or null if it was never set.
     */
    public String getPassword() {
        return password;
    }

    @Override
    public String toJson() throws JSONException {
        JSONObject object = new JSONObject();
        // Every field is written, but org.json removes a key whose value is null, so any setter
        // left uncalled leaves its key out of the body instead of sending it empty. A field set to
        // an empty string is still sent.
        object.put("name", name);
        object.put("surname", surname);
        object.put("phone", phone);
        object.put("email", email);
        object.put("password", password);
        object.put("deviceToken", deviceToken);
        object.put("deviceType", deviceType);
        object.put("imei", imei);
        object.put("iso3Language", iso3Language);
        return object.toString();
    }

    @Override
    public TaxiMessageResponse parseResponseFromJson(JSONObject jsonObject) {
        RegisterResponse response = new RegisterResponse();
        response.fromJson(jsonObject);
        return response;
    }

    @Override
    public TaxiMessageResponse parseResponseFromJsonArray(JSONArray jsonArray) {
        return null;
    }

    @Override
    public String getType(boolean generateSubType) {
        return "Register";
    }
}
