/*
 * Builds the flat JSON body of the AuthenticateAppUser message from values held by plain setters.
 * A reply given as a single object is parsed into an AuthenticateAppUserResponse, while the array
 * form yields null.
 */
package com.solteno.requests;

import com.solteno.responses.AuthenticateAppUserResponse;
import com.solteno.responses.TaxiMessageResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticateAppUserRequest implements TaxiMessage {
    private String phoneNumber;
    private String authenticationID;
    private String email;
    private String imei;
    private String deviceType;
    /**
     * This is 0 unless setAuthenticationType is called, and it is always written.
     */
    private int authenticationType = 0;

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setAuthenticationID(String authenticationID) {
        this.authenticationID = authenticationID;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setAuthenticationType(int authenticationType) {
        this.authenticationType = authenticationType;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String toJson() throws JSONException {
        // Null phoneNumber, authenticationID, imei or deviceType values drop their keys, because
        // org.json's put removes the key on null. Email is the one string field that is always
        // present.
        JSONObject object = new JSONObject();
        object.put("phoneNumber", this.phoneNumber);
        object.put("authenticationID", this.authenticationID);
        object.put("imei", this.imei);
        object.put("deviceType", this.deviceType);
        object.put("authenticationType", this.authenticationType);
        // A null email is sent as an empty string, so the email key is always in the message.
        object.put("email", this.email == null ? "" : this.email);

        return object.toString();
    }

    @Override
    public TaxiMessageResponse parseResponseFromJson(JSONObject jsonObject) {
        AuthenticateAppUserResponse response = new AuthenticateAppUserResponse();
        response.fromJson(jsonObject);
        return response;
    }

    /**
     * Array replies are not parsed here. Callers get null and must handle that case.
     */
    @Override
    public TaxiMessageResponse parseResponseFromJsonArray(JSONArray jsonArray) {
        return null;
    }

    @Override
    public String getType(boolean generateSubType) {
        return "AuthenticateAppUser";
    }
}
