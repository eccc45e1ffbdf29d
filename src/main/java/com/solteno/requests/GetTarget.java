/*
 * Serves as both the request and its reply type: toJson sends only IdTarget, and
 * parseResponseFromJson fills a fresh GetTarget rather than this one. The instance used to send
 * therefore keeps its own fields. Array replies give null.
 */
package com.solteno.requests;

import com.solteno.responses.TaxiMessageResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for one order (target) by IdTarget; the reply is read into a new GetTarget with the
 * order's addresses, times, number of customers, driver fare and remark.
 */
public class GetTarget extends TaxiMessageResponse implements TaxiMessage {
    /**
     * The only field sent; all the others are filled only from a reply.
     */
    public int IdTarget;
    public String Address = "";
    public String Destination = "";
    public int NumberOfCustomers;
    public String DispatchAt = "";
    public String PickedUpAt = "";
    public String DropOffAt = "";
    public String RideTime = "";
    public double DriverFare;
    public String Remark = "";

    @Override
    public String toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("IdTarget", IdTarget);
        return object.toString();
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        // The opt readers never throw. A missing or mistyped number becomes 0 and a missing string
        // becomes empty, so a sparse reply yields an object of defaults rather than an error.
        IdTarget = jsonObject.optInt("IdTarget");
        Address = jsonObject.optString("Address", "");
        Destination = jsonObject.optString("Destination", "");
        NumberOfCustomers = jsonObject.optInt("NumberOfCustomers");
        DispatchAt = jsonObject.optString("DispatchAt", "");
        PickedUpAt = jsonObject.optString("PickedUpAt", "");
        DropOffAt = jsonObject.optString("DropOffAt", "");
        RideTime = jsonObject.optString("RideTime", "");
        // The explicit 0 default makes a missing fare read as 0.0; optDouble without a default
        // would give NaN.
        DriverFare = jsonObject.optDouble("DriverFare", 0);
        Remark = jsonObject.optString("Remark", "");
    }

    @Override
    public TaxiMessageResponse parseResponseFromJson(JSONObject jsonObject) {
        GetTarget target = new GetTarget();
        target.fromJson(jsonObject);
        return target;
    }

    @Override
    public TaxiMessageResponse parseResponseFromJsonArray(JSONArray jsonArray) {
        return null;
    }

    @Override
    public String getType(boolean generateSubType) {
        return "GetTarget";
    }
}
