package com.solteno.responses;

import org.json.JSONObject;

/**
 * Reply to GenerateMonriPaymentCardPanToken. status is "approved" with a pan token,
 * "action_required" when the card must pass 3-D Secure first (acsUrl, paReq and md for
 * ActivityMonri3DSAuthentication), or "declined" with a message.
 */
public class GenerateMonriPaymentCardPanTokenResponse extends TaxiMessageResponse {
    public static final String STATUS_APPROVED = "approved";
    public static final String STATUS_ACTION_REQUIRED = "action_required";
    public static final String STATUS_DECLINED = "declined";

    private String status = STATUS_DECLINED;
    private String panToken = "";
    private String acsUrl = "";
    private String paReq = "";
    private String md = "";
    private String message = "";

    @Override
    public void fromJson(JSONObject jsonObject) {
        status = jsonObject.optString("status", STATUS_DECLINED);
        panToken = jsonObject.optString("panToken", "");
        acsUrl = jsonObject.optString("acsUrl", "");
        paReq = jsonObject.optString("paReq", "");
        md = jsonObject.optString("md", "");
        message = jsonObject.optString("message", "");
    }

    public String getStatus() {
        return status;
    }

    public String getPanToken() {
        return panToken;
    }

    public String getAcsUrl() {
        return acsUrl;
    }

    public String getPaReq() {
        return paReq;
    }

    public String getMd() {
        return md;
    }

    public String getMessage() {
        return message;
    }
}
