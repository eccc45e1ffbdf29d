package com.solteno.requests;

import com.solteno.model.Tariff;
import com.solteno.responses.TaxiMessageResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks for the taxi service's default tariff; the reply is read into a new GetDefaultTariff whose
 * Tariff holds the start fee, the price per km and the waiting price per hour.
 */
public class GetDefaultTariff extends TaxiMessageResponse implements TaxiMessage {

    public Tariff Tariff = new Tariff();

    @Override
    public String toJson() {
        return new JSONObject().toString();
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        JSONObject tariff = jsonObject.optJSONObject("Tariff");
        if (tariff != null) {
            Tariff.startFee = tariff.optDouble("startFee", 0);
            Tariff.priceKm = tariff.optDouble("priceKm", 0);
            Tariff.waitTimeHour = tariff.optDouble("waitTimeHour", 0);
        }
    }

    @Override
    public TaxiMessageResponse parseResponseFromJson(JSONObject jsonObject) {
        GetDefaultTariff reply = new GetDefaultTariff();
        reply.fromJson(jsonObject);
        return reply;
    }

    @Override
    public TaxiMessageResponse parseResponseFromJsonArray(JSONArray jsonArray) {
        return null;
    }

    @Override
    public String getType(boolean generateSubType) {
        return "GetDefaultTariff";
    }
}
