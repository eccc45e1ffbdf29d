package com.solteno.responses;

import org.json.JSONObject;

/**
 * Reply to a feedback note. status is 0 when the service stored the note.
 */
public class ConsumerFeedbackResponse extends TaxiMessageResponse {
    public static final int FEEDBACK_STORED = 0;

    private int status = -1;

    @Override
    public void fromJson(JSONObject jsonObject) {
        status = jsonObject.optInt("status", -1);
    }

    public int getStatus() {
        return status;
    }
}
