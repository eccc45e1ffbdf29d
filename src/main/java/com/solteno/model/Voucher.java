package com.solteno.model;

import android.content.Context;

/**
 * An activated voucher of the user, as the server lists it. The id of the voucher chosen for the
 * next orders is kept in the preferences "Voucher" under "voucherId" (0 = none).
 */
public class Voucher {
    private static final String PREFS = "Voucher";
    private static final String KEY_VOUCHER_ID = "voucherId";

    private int id;
    private String voucherCode = "";
    private double amount;
    private String validUntil = "";

    public int getId() {
        return id;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public double getAmount() {
        return amount;
    }

    public String getValidUntil() {
        return validUntil;
    }

    public static void setDefaultVoucherId(Context context, int voucherId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_VOUCHER_ID, voucherId).apply();
    }

    public static int getDefaultVoucherId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_VOUCHER_ID, 0);
    }

    /**
     * Forgets the chosen voucher, e.g. when the user logs out.
     */
    public static void clearVoucherData(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
