/*
 * Builds the ConsumerFeedback message as four keyed values: the user id, the note, a fixed
 * operating system name and the application version code. Object replies are parsed into a
 * ConsumerFeedbackResponse; array replies return null.
 */
package com.solteno.requests;

import com.solteno.responses.ConsumerFeedbackResponse;
import com.solteno.responses.TaxiMessageResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsumerFeedbackRequest implements TaxiMessage {
    /**
     * These are the wire keys. They use capitalized names, unlike the camelCase keys of the other
     * requests, so they must be kept exactly as the service reads them.
     */
    private static String mIdEkstraAppUserTag = "IdEkstraAppUser";
    private static String mFeedbackNoteTag = "FeedbackNote";
    private static String mOperatingSystemTag = "OperatingSystem";
    private static String mApplicationVersionCodeTag = "ApplicationVersionCode";

    /**
     * The user id defaults to 0, and 0 is sent if the setter is never called.
     */
    private int idEkstraAppUser;
    private String feedbackNote;
    /**
     * There is no setter for this field, so every message reports android.
     */
    private String operatingSystem ="android";
    private String applicationVersionCode;

    public void setIdEkstraAppUser(int idEkstraAppUser) {
        this.idEkstraAppUser = idEkstraAppUser;
    }

    public void setFeedbackNote(String feedbackNote) {
        this.feedbackNote = feedbackNote;
    }

    public void setApplicationVersionCode(String applicationVersionCode) {
        this.applicationVersionCode = applicationVersionCode;
    }

    @Override
    public String toJson() throws JSONException {
        // A null feedbackNote or applicationVersionCode removes its key, because org.json's put
        // drops the key on null.
        JSONObject json = new JSONObject();
        json.put(mIdEkstraAppUserTag, this.idEkstraAppUser);
        json.put(mFeedbackNoteTag, this.feedbackNote);
        json.put(mOperatingSystemTag, this.operatingSystem);
        json.put(mApplicationVersionCodeTag, this.applicationVersionCode);

        return json.toString();
    }

    @Override
    public TaxiMessageResponse parseResponseFromJson(JSONObject jsonObject) {
        ConsumerFeedbackResponse response = new ConsumerFeedbackResponse();
        response.fromJson(jsonObject);

        return response;
    }

    /**
     * Array replies are not parsed. The caller receives null.
     */
    @Override
    public TaxiMessageResponse parseResponseFromJsonArray(JSONArray jsonArray) {
        return null;
    }

    @Override
    public String getType(boolean generateSubType) {
        return "ConsumerFeedback";
    }
}
