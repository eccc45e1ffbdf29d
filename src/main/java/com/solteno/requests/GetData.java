package com.solteno.requests;

import com.solteno.responses.TaxiMessageResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A data request whose service method is given by name (e.g. "GetAdminData"); it is also its own
 * reply: getStatus() holds the status of each unit (0 free, above 0 taken).
 */
public class GetData extends TaxiMessageResponse implements TaxiMessage {
    private final String type;
    private int[] status = new int[0];

    public GetData(String type) {
        this.type = type;
    }

    public int[] getStatus() {
        return status;
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        JSONArray array = jsonObject.optJSONArray("status");
        status = new int[array != null ? array.length() : 0];
        for (int i = 0; i < status.length; i++) {
            status[i] = array.optInt(i);
        }
    }

    @Override
    public String toJson() throws JSONException {
        return new JSONObject().toString();
    }

    @Override
    public TaxiMessageResponse parseResponseFromJson(JSONObject jsonObject) {
        GetData reply = new GetData(type);
        reply.fromJson(jsonObject);
        return reply;
    }

    @Override
    public TaxiMessageResponse parseResponseFromJsonArray(JSONArray jsonArray) {
        return null;
    }

    @Override
    public String getType(boolean generateSubType) {
        return type;
    }
}
