package com.solteno.responses;

import org.json.JSONObject;

/**
 * Reply to a login. loginStatus is 0 when logged in, 2 when the account is not verified yet and
 * 3 when the e-mail or password is wrong.
 */
public class LoginResponse extends TaxiMessageResponse {
    public static final int LOGIN_OK = 0;
    public static final int LOGIN_NOT_VERIFIED = 2;
    public static final int LOGIN_INVALID = 3;

    private int loginStatus = LOGIN_INVALID;
    private int idAppUser;
    private String name = "";
    private String lastname = "";
    private String phone = "";

    @Override
    public void fromJson(JSONObject jsonObject) {
        loginStatus = jsonObject.optInt("loginStatus", LOGIN_INVALID);
        idAppUser = jsonObject.optInt("idAppUser");
        name = jsonObject.optString("name");
        lastname = jsonObject.optString("lastname");
        phone = jsonObject.optString("phone");
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public int getIdAppUser() {
        return idAppUser;
    }

    public String getName() {
        return name;
    }

    public String getLastname() {
        return lastname;
    }

    public String getPhone() {
        return phone;
    }
}
