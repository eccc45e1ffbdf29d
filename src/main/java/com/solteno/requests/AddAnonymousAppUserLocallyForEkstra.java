/*
 * Describes the message that adds an anonymous app user locally for Ekstra. Callers fill the
 * fields through setters, most of which return this so the calls chain, and toJson then writes
 * them as one flat JSON object under fixed keys. Email and password pass through
 * RijndaelHelper.Encrypt only when the app setting for it is on, and that setting is read at each
 * toJson call. Object replies become an AddAnonymousAppUserLocallyForEkstraResponse and array
 * replies a LoginResponse, each filled by its own parsing method.
 */
package com.solteno.requests;

import com.solteno.model.RijndaelHelper;
import com.solteno.responses.AddAnonymousAppUserLocallyForEkstraResponse;
import com.solteno.responses.LoginResponse;
import com.solteno.responses.TaxiMessageResponse;
import com.solteno.util.AppSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAnonymousAppUserLocallyForEkstra implements TaxiMessage {
    /**
     * JSON key names used by toJson; mType is the message type that getType returns.
     */
    private static final String mEmailTag = "email";
    private static final String mType = "AddAnonymousAppUserLocallyForEkstra";
    private static final String mNameTag = "name";
    private static final String mSurnameTag = "surname";
    private static final String mPhoneTag = "phone";
    private static final String mPasswordTag = "password";
    private static final String mDeviceTokenTag = "deviceToken";
    private static final String mDeviceTypeTag = "deviceType";
    private static final String mImeiTag = "imei";
    private static final String mEkstraIdAppuserTag = "ekstraIdAppUser";
    private String email;
    private String name;
    private String surname;
    private String phone;
    private String password;
    private String deviceToken;
    private String deviceType;
    private String imei;
    /**
     * Stays 0 until set and, unlike the String fields, is written to the JSON even when never set.
     */
    private int ekstraIdAppUser;

    public String getName() { return name; }

    public AddAnonymousAppUserLocallyForEkstra setName(String name) {
        this.name = name;
        return this;
    }

    public String getSurname() {
        return surname;
    }

    public AddAnonymousAppUserLocallyForEkstra setSurname(String surname) {
        this.surname = surname;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public AddAnonymousAppUserLocallyForEkstra setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public AddAnonymousAppUserLocallyForEkstra setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public AddAnonymousAppUserLocallyForEkstra setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public AddAnonymousAppUserLocallyForEkstra setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
        return this;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public AddAnonymousAppUserLocallyForEkstra setDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public String getImei() {
        return imei;
    }

    public AddAnonymousAppUserLocallyForEkstra setImei(String imei) {
        this.imei = imei;
        return this;
    }

    public int getEkstraIdAppUser() { return ekstraIdAppUser; }

    /**
     * Returns void, unlike the other setters, so it cannot sit in a setter chain and must be
     * called as its own statement.
     */
    public void setEkstraIdAppUser(int ekstraIdAppUser) { this.ekstraIdAppUser = ekstraIdAppUser; }

    @Override
    public String toJson() throws JSONException {
        // org.json drops a key whose value is null, so unset String fields are left out; with
        // encryption off and only name "A" set, the output holds just name "A" and ekstraIdAppUser
        // 0.
        JSONObject obj = new JSONObject();
        obj.put(mNameTag, name);
        obj.put(mSurnameTag, surname);
        obj.put(mPhoneTag, phone);
        // The flag is read on every call, so the same object can produce plain or encrypted
        // credentials depending on the setting at that moment; only email and password are ever
        // encrypted.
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
        obj.put(mEkstraIdAppuserTag, ekstraIdAppUser);
        return obj.toString();
    }

    @Override
    public TaxiMessageResponse parseResponseFromJson(JSONObject obj) {
        AddAnonymousAppUserLocallyForEkstraResponse response = new AddAnonymousAppUserLocallyForEkstraResponse();
        response.fromJson(obj);
        return response;
    }

    @Override
    public TaxiMessageResponse parseResponseFromJsonArray(JSONArray jarray) {
        // Array replies are read as a LoginResponse rather than the type used for object replies,
        // so callers cannot assume one concrete result type.
        LoginResponse response = new LoginResponse();
        response.fromJsonArray(jarray);
        return response;
    }

    /**
     * generateSubType does not affect the result; the type name is fixed.
     */
    @Override
    public String getType(boolean generateSubType) {
        return mType;
    }
}
