/*
 * Takes an e-mail and a language code through chained setters, sends them as a two-key object and
 * reads an object reply into ResetPasswordResponse; array replies give null. The body has the same
 * shape as the one ResendValidation sends; only the name that getType returns differs.
 */
package com.solteno.requests;

import com.solteno.responses.ResetPasswordResponse;
import com.solteno.responses.TaxiMessageResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to reset the password of the account with this e-mail and to mail the new one,
 * in the given language.
 */
public class ResetPassword implements TaxiMessage {
    private String email;
    private String iso3Language;

    public ResetPassword setEmail(String email) {
        this.email = email;
        return this;
    }

    public ResetPassword setIso3Language(String iso3Language) {
        this.iso3Language = iso3Language;
        return this;
    }

    @Override
    public String toJson() throws JSONException {
        // A null value removes its key, so a language that was never set is absent from the body
        // rather than empty.
        JSONObject object = new JSONObject();
        object.put("email", email);
        object.put("iso3Language", iso3Language);
        return object.toString();
    }

    @Override
    public TaxiMessageResponse parseResponseFromJson(JSONObject jsonObject) {
        ResetPasswordResponse response = new ResetPasswordResponse();
        response.fromJson(jsonObject);
        return response;
    }

    @Override
    public TaxiMessageResponse parseResponseFromJsonArray(JSONArray jsonArray) {
        return null;
    }

    @Override
    public String getType(boolean generateSubType) {
        return "ResetPassword";
    }
}
