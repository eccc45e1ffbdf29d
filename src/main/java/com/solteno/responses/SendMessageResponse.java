package com.solteno.responses;

import org.json.JSONObject;

/**
 * Whether the service took the message for the driver; false also when it could not be reached.
 */
public class SendMessageResponse extends TaxiMessageResponse {
    public boolean successful;

    @Override
    public void fromJson(JSONObject jsonObject) {
        successful = jsonObject.optBoolean("Successful", false);
    }
}
