/*
 * Sends the AddVoucher message: the data object set by the caller is serialized with Gson and
 * nested under a request key. Service replies, either as an object or an array, are parsed into an
 * ActiveVoucherResponse.
 */
package com.solteno.requests;

import android.util.Log;

import com.google.gson.Gson;
import com.solteno.responses.ActiveVoucherResponse;
import com.solteno.responses.TaxiMessageResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddVoucherRequest implements TaxiMessage {
    GetAddVoucherRequestData getAddVoucherRequestData;

    public void setAddVoucherRequestData(GetAddVoucherRequestData addVoucherRequestData) {
        this.getAddVoucherRequestData = addVoucherRequestData;

    }

    /**
     * Gson's output is reparsed into a JSONObject so it nests as an object. If no data object was
     * set, Gson yields the string null, which the JSONObject constructor rejects with a
     * JSONException.
     */
    @Override
    public String toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        Gson gson = new Gson();
        jsonObject.put("request", new JSONObject(gson.toJson(getAddVoucherRequestData)));

        Log.d("Body",":::"+jsonObject.toString());

        return jsonObject.toString();
    }

    @Override
    public TaxiMessageResponse parseResponseFromJson(JSONObject jsonObject) {
        ActiveVoucherResponse response = new ActiveVoucherResponse();

        response.fromJson(jsonObject);

        return response;
    }

    @Override
    public TaxiMessageResponse parseResponseFromJsonArray(JSONArray jsonArray) {
        ActiveVoucherResponse response = new ActiveVoucherResponse();

        response.fromJsonArray(jsonArray);

        return response;
    }

    @Override
    public String getType(boolean generateSubType) {
        return "AddVoucher";
    }
}
