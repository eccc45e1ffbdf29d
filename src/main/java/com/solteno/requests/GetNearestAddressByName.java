/*
 * Sends part of an address together with the position last stored in SendMessageTask, and turns an
 * array reply into the list of matching addresses.
 */
package com.solteno.requests;

import com.solteno.SendMessageTask;
import com.solteno.responses.GetNearestAddressByNameResponseArray;
import com.solteno.responses.TaxiMessageResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches the taxi service's addresses by (part of) their name, nearest to the user first.
 * Every reply, also an empty or failed one, is a GetNearestAddressByNameResponseArray.
 */
public class GetNearestAddressByName implements TaxiMessage {
    private String address;

    /**
     * Returns this so the call can be chained at construction; a null address makes put drop the
     * key.
     */
    public GetNearestAddressByName setAddress(String address) {
        this.address = address;
        return this;
    }

    @Override
    public String toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("address", address);
        // The position is read from static fields of SendMessageTask when toJson runs, so it is
        // whatever was stored there last, not a value passed in.
        object.put("lat", SendMessageTask.locationLat);
        object.put("lon", SendMessageTask.locationLon);
        return object.toString();
    }

    @Override
    public TaxiMessageResponse parseResponseFromJson(JSONObject jsonObject) {
        // An object reply is not read; it yields a result with no addresses.
        return new GetNearestAddressByNameResponseArray();
    }

    @Override
    public TaxiMessageResponse parseResponseFromJsonArray(JSONArray jsonArray) {
        GetNearestAddressByNameResponseArray response = new GetNearestAddressByNameResponseArray();
        response.fromJsonArray(jsonArray);
        return response;
    }

    @Override
    public String getType(boolean generateSubType) {
        return "GetNearestAddressByName";
    }
}
