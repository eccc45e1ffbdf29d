package com.solteno.requests;

/**
 * Data of GetActiveVouchers, written by Gson: the field names are the JSON keys.
 */
public class GetActivatedVoucherRequestData {
    private int appUserId;
    private String phoneNumber;

    public void setAppUserId(int appUserId) {
        this.appUserId = appUserId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
