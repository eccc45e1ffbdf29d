/*
 * Reads the service's answer about a signed-in account into private fields with getters. A missing
 * key leaves a default: loginStatus falls back to LoginResponse.LOGIN_INVALID, appUserId to 0 and
 * each text to an empty string.
 */
package com.solteno.responses;

import org.json.JSONObject;

/**
 * Reply to AuthenticateAppUser: the service's app user for a signed-in account. loginStatus is 0
 * when the user is known or was created.
 */
public class AuthenticateAppUserResponse extends TaxiMessageResponse {
    /**
     * Starts as failed, so a reply that was never parsed does not look like a successful login.
     */
    private int loginStatus = LoginResponse.LOGIN_INVALID;
    private int appUserId;
    private String authenticationId = "";
    private String email = "";
    private String name = "";
    private String surname = "";

    @Override
    public void fromJson(JSONObject jsonObject) {
        // An explicit fallback is given because optInt alone would give 0, which means success.
        loginStatus = jsonObject.optInt("loginStatus", LoginResponse.LOGIN_INVALID);
        appUserId = jsonObject.optInt("appUserId");
        authenticationId = jsonObject.optString("authenticationId");
        email = jsonObject.optString("email");
        name = jsonObject.optString("name");
        surname = jsonObject.optString("surname");
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public int getAppUserId() {
        return appUserId;
    }

    public String getAuthenticationId() {
        return authenticationId;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }
}
