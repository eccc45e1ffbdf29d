package com.solteno.responses;

import org.json.JSONObject;

/**
 * Reply to GetPanTokenForAuthenticatedMonriCard: the card's pan token, empty when the card was
 * not authenticated.
 */
public class GetPanTokenForAuthenticatedMonriCardResponse extends TaxiMessageResponse {
    private String panToken = "";

    @Override
    public void fromJson(JSONObject jsonObject) {
        panToken = jsonObject.optString("panToken", "");
    }

    public String getPanToken() {
        return panToken;
    }
}
