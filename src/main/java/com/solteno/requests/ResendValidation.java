/*
 * Sends an e-mail address and a language code, both set through chained setters, and reads an
 * object reply into ResendValidationResponse; array replies give null.
 */
package com.solteno.requests;

import com.solteno.responses.ResendValidationResponse;
import com.solteno.responses.TaxiMessageResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to send the validation e-mail of a registered account again, in the given
 * language.
 */
public class ResendValidation implements TaxiMessage {
    private String email;
    private String iso3Language;

    public ResendValidation setEmail(String email) {
        this.email = email;
        return this;
    }

    public ResendValidation setIso3Language(String iso3Language) {
        this.iso3Language = iso3Language;
        return this;
    }

    @Override
    public String toJson() throws JSONException {
        // A null e-mail or language is dropped from the body by org.json rather than sent as
        // empty, so the server sees that key as missing.
        JSONObject object = new JSONObject();
        object.put("email", email);
        object.put("iso3Language", iso3Language);
        return object.toString();
    }

    @Override
    public TaxiMessageResponse parseResponseFromJson(JSONObject jsonObject) {
        ResendValidationResponse response = new ResendValidationResponse();
        response.fromJson(jsonObject);
        return response;
    }

    @Override
    public TaxiMessageResponse parseResponseFromJsonArray(JSONArray jsonArray) {
        return null;
    }

    @Override
    public String getType(boolean generateSubType) {
        return "ResendValidation";
    }
}
