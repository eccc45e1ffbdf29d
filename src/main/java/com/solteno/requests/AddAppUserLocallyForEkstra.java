/*
 * Describes the message that adds a registered app user locally for Ekstra. It carries the same
 * profile, credential and device fields as the anonymous variant, plus a push notification token.
 * Chained setters fill the fields, and toJson writes them under fixed keys, with email and
 * password encrypted through RijndaelHelper when the app setting is on. An object reply becomes a
 * RegisterResponse and an array reply a LoginResponse.
 */
package com.solteno.requests;

import com.solteno.model.RijndaelHelper;
import com.solteno.responses.LoginResponse;
import com.solteno.responses.RegisterResponse;
import com.solteno.responses.TaxiMessageResponse;
import com.solteno.util.AppSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAppUserLocallyForEkstra implements TaxiMessage {
    /**
     * Key names written by toJson; mType is what getType returns.
     */
    private static final String mEmailTag = "email";
    private static final String mType = "AddAppUserLocallyForEkstra";
    private static final String mNameTag = "name";
    private static final String mSurnameTag = "surname";
    private static final String mPhoneTag = "phone";
    private static final String mPasswordTag = "password";
    private static final String mDeviceTokenTag = "deviceToken";
    private static final String mDeviceTypeTag = "deviceType";
    private static final String mImeiTag = "imei";
    private static final String mPushNotificationTokenTag = "pushNotificationToken";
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
     * Has a setter but no getter, and it is read only when toJson writes it as the last key.
     */
    private String pushNotificationToken;
    private int ekstraIdAppUser;

    public String getName() { return name; }

    public AddAppUserLocallyForEkstra setName(String name) {
        this.name = name;
        return this;
    }

    public String getSurname() {
        return surname;
    }

    public AddAppUserLocallyForEkstra setSurname(String surname) {
        this.surname = surname;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public AddAppUserLocallyForEkstra setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public AddAppUserLocallyForEkstra setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public AddAppUserLocallyForEkstra setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public AddAppUserLocallyForEkstra setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
        return this;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public AddAppUserLocallyForEkstra setDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public String getImei() {
        return imei;
    }

    public AddAppUserLocallyForEkstra setImei(String imei) {
        this.imei = imei;
        return this;
    }

    public AddAppUserLocallyForEkstra setPushNotificationToken(String pushNotificationToken) {
        this.pushNotificationToken = pushNotificationToken;
        return this;
    }

    public int getEkstraIdAppUser() { return ekstraIdAppUser; }

    /**
     * Returns void, so it breaks a setter chain and must be called separately.
     */
    public void setEkstraIdAppUser(int ekstraIdAppUser) { this.ekstraIdAppUser = ekstraIdAppUser; }

    @Override
    public String toJson() throws JSONException {
        // org.json omits String fields that are null, while ekstraIdAppUser, an int, is always
        // written and defaults to 0. For example, with encryption off and only phone and
        // pushNotificationToken set, the output has those two keys plus ekstraIdAppUser 0.
        JSONObject obj = new JSONObject();
        obj.put(mNameTag, name);
        obj.put(mSurnameTag, surname);
        obj.put(mPhoneTag, phone);
        // The setting is read on each call, and only email and password are encrypted, so name,
        // surname and phone go out exactly as set.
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
        obj.put(mPushNotificationTokenTag, pushNotificationToken);
        return obj.toString();
    }

    @Override
    public TaxiMessageResponse parseResponseFromJson(JSONObject obj) {
        // Object replies are read as a RegisterResponse through its own fromJson.
        RegisterResponse response = new RegisterResponse();
        response.fromJson(obj);
        return response;
    }

    @Override
    public TaxiMessageResponse parseResponseFromJsonArray(JSONArray jarray) {
        // Array replies produce a LoginResponse instead, so the concrete result type depends on
        // the reply's JSON form.
        LoginResponse loginResponse = new LoginResponse();
        loginResponse.fromJsonArray(jarray);
        return loginResponse;
    }

    /**
     * generateSubType does not affect the result; the type name is fixed.
     */
    @Override
    public String getType(boolean generateSubType) {
        return mType;
    }
}
