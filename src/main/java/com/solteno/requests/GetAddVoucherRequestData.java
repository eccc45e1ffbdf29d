package com.solteno.requests;

/**
 * Data of AddVoucher, written by Gson: the field names are the JSON keys.
 */
public class GetAddVoucherRequestData {
    private int appUserId;
    private String phoneNumber;
    private String voucherCode;

    public void setAppUserId(int appUserId) {
        this.appUserId = appUserId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }
}
