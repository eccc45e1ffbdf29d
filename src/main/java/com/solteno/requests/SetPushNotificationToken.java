/*
 * Sends the push token along with the user's id, e-mail, authentication ID and device type, all
 * set through chained setters. The reply is not read: parseResponseFromJson returns an empty
 * TaxiMessageResponse without looking at the object, and array replies give null.
 */
package com.solteno.requests;

import com.solteno.responses.TaxiMessageResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gives the service the device's push token for the app user, so that it can send the user
 * push messages.
 */
public class SetPushNotificationToken implements TaxiMessage {
    /**
     * Defaults to 0 and is sent as 0 if never set; the string fields are left out when null.
     */
    private int idAppUser;
    private String email;
    private String authenticationID;
    private String pushNotificationToken;
    private String deviceType;

    public SetPushNotificationToken setIdAppUser(int idAppUser) {
        this.idAppUser = idAppUser;
        return this;
    }

    public SetPushNotificationToken setEmail(String email) {
        this.email = email;
        return this;
    }

    public SetPushNotificationToken setAuthenticationID(String authenticationID) {
        this.authenticationID = authenticationID;
        return this;
    }

    public SetPushNotificationToken setPushNotificationToken(String pushNotificationToken) {
        this.pushNotificationToken = pushNotificationToken;
        return this;
    }

    public SetPushNotificationToken setDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    @Override
    public String toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("idAppUser", idAppUser);
        object.put("email", email);
        object.put("authenticationID", authenticationID);
        object.put("pushNotificationToken", pushNotificationToken);
        object.put("deviceType", deviceType);
        return object.toString();
    }

    @Override
    public TaxiMessageResponse parseResponseFromJson(JSONObject jsonObject) {
        // The object is ignored, so whatever the server returns, the caller gets a default
        // response. Any failure reported in the reply body is not carried over by this method.
        return new TaxiMessageResponse();
    }

    @Override
    public TaxiMessageResponse parseResponseFromJsonArray(JSONArray jsonArray) {
        return null;
    }

    @Override
    public String getType(boolean generateSubType) {
        return "SetPushNotificationToken";
    }
}
