/*
 * Builds the GetActiveVouchers message. A caller stores the voucher query data, and toJson sends
 * it nested under a "request" key. Replies become ActiveVoucherResponse objects whether they
 * arrive as a JSON object or a JSON array.
 */
package com.solteno.requests;

import android.util.Log;

import com.google.gson.Gson;
import com.solteno.responses.ActiveVoucherResponse;
import com.solteno.responses.TaxiMessageResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveVoucherRequest implements TaxiMessage {
    GetActivatedVoucherRequestData getActivatedVoucherRequestData;


    public void setGetActivatedVoucherRequestData(GetActivatedVoucherRequestData _getActivatedVoucherRequestData) {
        this.getActivatedVoucherRequestData = _getActivatedVoucherRequestData;
    }

    @Override
    public String toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        Gson gson = new Gson();
        // Gson turns the data into a JSON string, which is parsed back so it nests as an object
        // rather than as an escaped string. If the data was never set, Gson yields "null", which
        // the JSONObject constructor rejects with a JSONException.
        obj.put("request", new JSONObject(gson.toJson(getActivatedVoucherRequestData)));
        Log.d("Body", ":::" + obj.toString());
        return obj.toString();
    }

    @Override
    public TaxiMessageResponse parseResponseFromJson(JSONObject obj) {
        ActiveVoucherResponse response = new ActiveVoucherResponse();
        response.fromJson(obj);
        return response;
    }

    @Override
    public TaxiMessageResponse parseResponseFromJsonArray(JSONArray jarray) {
        ActiveVoucherResponse response = new ActiveVoucherResponse();
        response.fromJsonArray(jarray);
        return response;
    }

    @Override
    public String getType(boolean generateSubType) {
        return "GetActiveVouchers";
    }
}
