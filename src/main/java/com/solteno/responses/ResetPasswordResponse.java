package com.solteno.responses;

import org.json.JSONObject;

/**
 * Reply to a password reset. resetStatus is 0 when the new password was mailed, 1 when the reset failed and 2 when no account has this e-mail.
 */
public class ResetPasswordResponse extends TaxiMessageResponse {
    private int resetStatus = -1;

    @Override
    public void fromJson(JSONObject jsonObject) {
        resetStatus = jsonObject.optInt("resetStatus", -1);
    }

    public int getResetStatus() {
        return resetStatus;
    }
}
