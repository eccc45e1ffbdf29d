/*
 * Builds the request body for a route summary from two coordinate pairs held as strings, set
 * through chained setters that each return this. toJson writes the four values under their own
 * keys, and an object reply is read by GetRouteSummaryBetweenPointsResponse.
 */
package com.solteno.requests;

import com.solteno.responses.GetRouteSummaryBetweenPointsResponse;
import com.solteno.responses.TaxiMessageResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the length and time of the driving route between two points.
 */
public class GetRouteSummaryBetweenPoints implements TaxiMessage {
    /**
     * Coordinates are kept as text and sent exactly as given; nothing here parses or checks their
     * format.
     */
    private String startLat;
    private String startLon;
    private String endLat;
    private String endLon;

    public GetRouteSummaryBetweenPoints setStartLat(String startLat) {
        this.startLat = startLat;
        return this;
    }

    public GetRouteSummaryBetweenPoints setStartLon(String startLon) {
        this.startLon = startLon;
        return this;
    }

    public GetRouteSummaryBetweenPoints setEndLat(String endLat) {
        this.endLat = endLat;
        return this;
    }

    public GetRouteSummaryBetweenPoints setEndLon(String endLon) {
        this.endLon = endLon;
        return this;
    }

    @Override
    public String toJson() throws JSONException {
        JSONObject object = new JSONObject();
        // org.json drops a key whose value is null, so a coordinate that was never set is left out
        // of the body rather than sent empty.
        object.put("startLat", startLat);
        object.put("startLon", startLon);
        object.put("endLat", endLat);
        object.put("endLon", endLon);
        return object.toString();
    }

    @Override
    public TaxiMessageResponse parseResponseFromJson(JSONObject jsonObject) {
        GetRouteSummaryBetweenPointsResponse response = new GetRouteSummaryBetweenPointsResponse();
        response.fromJson(jsonObject);
        return response;
    }

    @Override
    public TaxiMessageResponse parseResponseFromJsonArray(JSONArray jsonArray) {
        // An array-shaped reply yields null instead of a response object.
        return null;
    }

    @Override
    public String getType(boolean generateSubType) {
        return "GetRouteSummaryBetweenPoints";
    }
}
