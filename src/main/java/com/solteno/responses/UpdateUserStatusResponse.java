package com.solteno.responses;

import org.json.JSONObject;

/**
 * Reply to a profile update. userStatus is 0 when it was saved, 1 when the old e-mail or password is wrong and 2 when the new e-mail belongs to another account.
 */
public class UpdateUserStatusResponse extends TaxiMessageResponse {
    private int userStatus = -1;

    @Override
    public void fromJson(JSONObject jsonObject) {
        userStatus = jsonObject.optInt("userStatus", -1);
    }

    public int getUserStatus() {
        return userStatus;
    }
}
