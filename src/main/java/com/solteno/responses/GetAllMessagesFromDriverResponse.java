package com.solteno.responses;

import com.solteno.model.MessagingListItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The messages exchanged with a driver, oldest first. Each has a MessageText and a MessageType
 * (3 = sent by the dispatcher). The list is empty when the service could not be reached.
 */
public class GetAllMessagesFromDriverResponse extends TaxiMessageResponse {
    public ArrayList<MessagingListItem> messageItemsList = new ArrayList<>();

    @Override
    public void fromJson(JSONObject jsonObject) {
        JSONArray messages = jsonObject.optJSONArray("Messages");
        if (messages != null) {
            for (int i = 0; i < messages.length(); i++) {
                JSONObject message = messages.optJSONObject(i);
                messageItemsList.add(new MessagingListItem(message.optString("MessageText"), message.optInt("MessageType")));
            }
        }
    }
}
