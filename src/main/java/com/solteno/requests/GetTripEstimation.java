package com.solteno.requests;

import com.google.gson.Gson;
import com.solteno.model.TripEstimationRequestData;
import com.solteno.model.TripEstimationResponseData;
import com.solteno.responses.TaxiMessageResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks the taxi service for the price and time of a trip (TripEstimationRequestData as JSON); it
 * is also its own reply: one estimation per asked category, or one (CategoryId -1) when no
 * category was asked for.
 */
public class GetTripEstimation extends TaxiMessageResponse implements TaxiMessage {
    private final TripEstimationRequestData requestData;
    private List<TripEstimationResponseData> estimations = new ArrayList<>();

    public GetTripEstimation(TripEstimationRequestData requestData) {
        this.requestData = requestData;
    }

    public List<TripEstimationResponseData> getEstimations() {
        return estimations;
    }

    @Override
    public void fromJsonArray(JSONArray jsonArray) {
        estimations = new ArrayList<>(Arrays.asList(new Gson().fromJson(jsonArray.toString(), TripEstimationResponseData[].class)));
    }

    @Override
    public String toJson() {
        return new Gson().toJson(requestData);
    }

    @Override
    public TaxiMessageResponse parseResponseFromJson(JSONObject jsonObject) {
        return new GetTripEstimation(requestData);
    }

    @Override
    public TaxiMessageResponse parseResponseFromJsonArray(JSONArray jsonArray) {
        GetTripEstimation reply = new GetTripEstimation(requestData);
        reply.fromJsonArray(jsonArray);
        return reply;
    }

    @Override
    public String getType(boolean generateSubType) {
        return "GetTripEstimation";
    }
}
