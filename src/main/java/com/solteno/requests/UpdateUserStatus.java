/*
 * Collects the current credentials and the wanted profile values through chained setters and sends
 * them as one flat object, then reads an object reply into UpdateUserStatusResponse; array replies
 * give null. The old e-mail and password name the account, and the new values take the place of
 * the stored ones. For example, to change only the phone, newEmail equals oldEmail and newPassword
 * equals oldPassword.
 */
package com.solteno.requests;

import com.solteno.responses.TaxiMessageResponse;
import com.solteno.responses.UpdateUserStatusResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Updates the profile of the account identified by the old e-mail and old password: name,
 * surname, phone, e-mail and password. Fields that do not change are sent with their current value.
 */
public class UpdateUserStatus implements TaxiMessage {
    private String oldEmail;
    private String oldPassword;
    private String name;
    private String surname;
    private String phone;
    /**
     * authenticationID is sent alongside the old credentials; nothing in this class decides which
     * of them the server uses.
     */
    private String authenticationID;
    private String newEmail;
    private String newPassword;
    private String iso3Language;

    public UpdateUserStatus setOldEmail(String oldEmail) {
        this.oldEmail = oldEmail;
        return this;
    }

    public UpdateUserStatus setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
        return this;
    }

    public UpdateUserStatus setName(String name) {
        this.name = name;
        return this;
    }

    public UpdateUserStatus setSurname(String surname) {
        this.surname = surname;
        return this;
    }

    public UpdateUserStatus setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public UpdateUserStatus setAuthenticationID(String authenticationID) {
        this.authenticationID = authenticationID;
        return this;
    }

    public UpdateUserStatus setNewEmail(String newEmail) {
        this.newEmail = newEmail;
        return this;
    }

    public UpdateUserStatus setNewPassword(String newPassword) {
        this.newPassword = newPassword;
        return this;
    }

    public UpdateUserStatus setIso3Language(String iso3Language) {
        this.iso3Language = iso3Language;
        return this;
    }

    @Override
    public String toJson() throws JSONException {
        JSONObject object = new JSONObject();
        // A null value drops its key under org.json, so a field whose setter was never called is
        // absent from the body. That is not the same as sending its current value.
        object.put("oldEmail", oldEmail);
        object.put("oldPassword", oldPassword);
        object.put("name", name);
        object.put("surname", surname);
        object.put("phone", phone);
        object.put("authenticationID", authenticationID);
        object.put("newEmail", newEmail);
        object.put("newPassword", newPassword);
        object.put("iso3Language", iso3Language);
        return object.toString();
    }

    @Override
    public TaxiMessageResponse parseResponseFromJson(JSONObject jsonObject) {
        UpdateUserStatusResponse response = new UpdateUserStatusResponse();
        response.fromJson(jsonObject);
        return response;
    }

    @Override
    public TaxiMessageResponse parseResponseFromJsonArray(JSONArray jsonArray) {
        return null;
    }

    @Override
    public String getType(boolean generateSubType) {
        // The same name is returned whatever generateSubType is.
        return "UpdateUserStatus";
    }
}
