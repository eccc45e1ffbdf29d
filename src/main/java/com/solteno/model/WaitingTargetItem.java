/*
 * Holds one waiting order read from a service JSON object, plus an expanded flag used only by the
 * UI; fromJson never sets that flag, so it starts false and changes only through setExpanded.
 */
package com.solteno.model;

import org.json.JSONObject;

/**
 * An order that waits for a dispatcher to hand it to a vehicle.
 */
public class WaitingTargetItem {
    private int idTarget;
    private String street;
    private String phone;
    private String remark;
    private boolean expanded;

    /**
     * Missing keys give 0 for IdTarget and an empty string for Street, Phone and Remark, since
     * optInt and optString fall back to those.
     */
    public static WaitingTargetItem fromJson(JSONObject jsonObject) {
        WaitingTargetItem item = new WaitingTargetItem();
        item.idTarget = jsonObject.optInt("IdTarget");
        item.street = jsonObject.optString("Street");
        item.phone = jsonObject.optString("Phone");
        item.remark = jsonObject.optString("Remark");
        return item;
    }

    public int getIdTarget() {
        return idTarget;
    }

    public String getStreet() {
        return street;
    }

    public String getPhone() {
        return phone;
    }

    public String getRemark() {
        return remark;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
