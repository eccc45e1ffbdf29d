/*
 * Describes the message that registers an existing user from saved data. Setters that return this
 * fill in name, surname, phone, credentials and device details, and toJson writes them as one flat
 * JSON object. Email and password are encrypted through RijndaelHelper only while the app's
 * Rijndael setting is on. Both object and array replies are parsed into a RegisterResponse.
 */
package com.solteno.requests;

import com.solteno.model.RijndaelHelper;
import com.solteno.responses.RegisterResponse;
import com.solteno.responses.TaxiMessageResponse;
import com.solteno.util.AppSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddExistingUserFromSavedData implements TaxiMessage {
    /**
     * Key names used by toJson; there is no type constant, because getType returns the name as a
     * literal.
     */
    private static final String mEmailTag = "email";
    private static final String mNameTag = "name";
    private static final String mSurnameTag = "surname";
    private static final String mPhoneTag = "phone";
    private static final String mPasswordTag = "password";
    private static final String mDeviceTokenTag = "deviceToken";
    private static final String mDeviceTypeTag = "deviceType";
    private static final String mImeiTag = "imei";
    private String email;
    private String name;
    private String surname;
    private String phone;
    private String password;
    private String deviceToken;
    private String deviceType;
    /**
     * Every field is a String with no default, so any field left unset stays null until its setter
     * runs.
     */
    private String imei;

    public String getName() { return name; }

    public AddExistingUserFromSavedData setName(String name) {
        this.name = name;
        return this;
    }

    public String getSurname() {
        return surname;
    }

    public AddExistingUserFromSavedData setSurname(String surname) {
        this.surname = surname;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public AddExistingUserFromSavedData setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public AddExistingUserFromSavedData setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public AddExistingUserFromSavedData setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public AddExistingUserFromSavedData setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
        return this;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public AddExistingUserFromSavedData setDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public String getImei() {
        return imei;
    }

    public AddExistingUserFromSavedData setImei(String imei) {
        this.imei = imei;
        return this;
    }

    @Override
    public String toJson() throws JSONException {
        // org.json drops keys whose values are null, so with encryption off and only name "A" and
        // imei "1" set, the output holds just those two keys.
        JSONObject obj = new JSONObject();
        obj.put(mNameTag, name);
        obj.put(mSurnameTag, surname);
        obj.put(mPhoneTag, phone);
        // Checked on every call; when it is on, only email and password are encrypted, and the
        // other fields go out as set.
        if (AppSettings.getEnableRijndaelEncryption()) {
            obj.put(mEmailTag, RijndaelHelper.Encrypt(email));
            obj.put(mPasswordTag, RijndaelHelper.Encrypt(password));
        } else {
            obj.put(mEmailTag, email);
            obj.put(mPasswordTag, password);
        }
        obj.put(mDeviceTokenTag, deviceToken);
        obj.put(mDeviceTypeTag, deviceType);
        obj.put(mImeiTag, imei);
        return obj.toString();
    }

    @Override
    public TaxiMessageResponse parseResponseFromJson(JSONObject obj) {
        // Unlike the two Ekstra messages, object and array replies here both yield a
        // RegisterResponse, so callers receive one concrete type.
        RegisterResponse response = new RegisterResponse();
        response.fromJson(obj);
        return response;
    }

    @Override
    public TaxiMessageResponse parseResponseFromJsonArray(JSONArray jarray) {
        RegisterResponse response = new RegisterResponse();
        response.fromJsonArray(jarray);
        return response;
    }

    /**
     * generateSubType does not affect the result; the type is always "AddExistingUserFromSavedData".
     */
    @Override
    public String getType(boolean generateSubType) {
        return "AddExistingUserFromSavedData";
    }
}
