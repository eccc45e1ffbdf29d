/*
 * Builds the GenerateMonriPaymentCardPanToken message: the app user id plus the card model,
 * serialized by Gson and nested as an object. Object replies become a
 * GenerateMonriPaymentCardPanTokenResponse; array replies return null.
 */
package com.solteno.requests;

import com.google.gson.Gson;
import com.solteno.model.MonriPaymentCardModel;
import com.solteno.responses.GenerateMonriPaymentCardPanTokenResponse;
import com.solteno.responses.TaxiMessageResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenerateMonriPaymentCardPanTokenRequest implements TaxiMessage {

	/**
	 * The app user id defaults to 0 until setIdAppUser is called.
	 */
	private int idAppUser;
	private MonriPaymentCardModel monriPaymentCard;

	public void setMonriPaymentCard(MonriPaymentCardModel monriPaymentCard) {
		this.monriPaymentCard = monriPaymentCard;
	}
	public void setIdAppUser(int idAppUser) {
		this.idAppUser = idAppUser;
	}

	@Override
	public String toJson() throws JSONException {
		JSONObject jsonObject = new JSONObject();

		jsonObject.put("idAppUser", idAppUser);

		Gson gson = new Gson();
		// The card must be set before toJson. Gson turns a null card into the string null, which
		// the JSONObject constructor rejects with a JSONException.
		jsonObject.put("monriPaymentCard", new JSONObject(gson.toJson(monriPaymentCard)));

		return jsonObject.toString();
	}

	@Override
	public TaxiMessageResponse parseResponseFromJson(JSONObject jsonObject) {
		GenerateMonriPaymentCardPanTokenResponse response = new GenerateMonriPaymentCardPanTokenResponse();
		response.fromJson(jsonObject);
		return response;
	}

	/**
	 * Only object replies are parsed, so this always returns null.
	 */
	@Override
	public TaxiMessageResponse parseResponseFromJsonArray(JSONArray jsonArray) {
		return null;
	}

	@Override
	public String getType(boolean generateSubType) {
		return "GenerateMonriPaymentCardPanToken";
	}
}
