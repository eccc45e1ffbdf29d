/*
 * Acts both as the request and as its reply: toJson sends the credentials set through the chained
 * setters, and each parse method creates a fresh GetOrderHistory to hold the orders. The service
 * may answer with an object that wraps the orders under OrderHistoryArray or with the bare array.
 * Both paths end in fromJsonArray, which builds AppUserOrderHistoryItem entries.
 */
package com.solteno.requests;

import com.solteno.AppUserOrderHistoryItem;
import com.solteno.responses.TaxiMessageResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Asks for the orders the user made; the reply is a GetOrderHistory too, holding the orders in
 * OrderHistoryArray (null when the reply had none).
 */
public class GetOrderHistory extends TaxiMessageResponse implements TaxiMessage {
    private String email;
    private String password;
    private String phoneNumber;
    private String authenticationID;

    /**
     * Stays null on the sending instance and on a reply object without such an array; an array
     * reply always gets a list, possibly empty.
     */
    public ArrayList<AppUserOrderHistoryItem> OrderHistoryArray;

    public GetOrderHistory setEmail(String email) {
        this.email = email;
        return this;
    }

    public GetOrderHistory setPassword(String password) {
        this.password = password;
        return this;
    }

    public GetOrderHistory setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public GetOrderHistory setAuthenticationID(String authenticationID) {
        this.authenticationID = authenticationID;
        return this;
    }

    @Override
    public String toJson() throws JSONException {
        // Unset fields are null, and JSONObject.put removes the key for a null value, so they are
        // left out of the message.
        JSONObject object = new JSONObject();
        object.put("email", email);
        object.put("password", password);
        object.put("phoneNumber", phoneNumber);
        object.put("authenticationID", authenticationID);
        return object.toString();
    }

    /** Reads the orders from the reply's "OrderHistoryArray". */
    @Override
    public void fromJson(JSONObject jsonObject) {
        JSONArray orders = jsonObject.optJSONArray("OrderHistoryArray");
        if (orders != null) {
            fromJsonArray(orders);
        }
    }

    /** Reads a reply that is the list of orders itself. */
    @Override
    public void fromJsonArray(JSONArray jsonArray) {
        // Each call replaces any earlier list. Elements that are not JSON objects are skipped, so
        // an array holding one object and the number 5 gives one order.
        OrderHistoryArray = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject order = jsonArray.optJSONObject(i);
            if (order != null) {
                OrderHistoryArray.add(AppUserOrderHistoryItem.fromJson(order));
            }
        }
    }

    @Override
    public TaxiMessageResponse parseResponseFromJson(JSONObject jsonObject) {
        // The fresh instance holds only the parsed orders; its credential fields stay null.
        GetOrderHistory response = new GetOrderHistory();
        response.fromJson(jsonObject);
        return response;
    }

    @Override
    public TaxiMessageResponse parseResponseFromJsonArray(JSONArray jsonArray) {
        GetOrderHistory response = new GetOrderHistory();
        response.fromJsonArray(jsonArray);
        return response;
    }

    @Override
    public String getType(boolean generateSubType) {
        return "GetOrderHistory";
    }
}
