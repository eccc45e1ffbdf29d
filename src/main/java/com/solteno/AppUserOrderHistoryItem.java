package com.solteno;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One past order of the app user, as the order history lists it. DispatchAt comes as local time
 * "yyyy-MM-dd'T'HH:mm:ss". A DiscountedFare of -1 means the order had no discount.
 */
public class AppUserOrderHistoryItem {
    public int IdTarget;
    public String Street;
    public int Status;
    public Date DispatchAt;
    public String UnitCode;
    public double Fare;
    public double DiscountedFare = -1;
    public String PaymentType;
    public String PaymentCardType;

    public static AppUserOrderHistoryItem fromJson(JSONObject json) {
        AppUserOrderHistoryItem item = new AppUserOrderHistoryItem();
        item.IdTarget = json.optInt("IdTarget");
        item.Street = json.optString("Street", "");
        item.Status = json.optInt("Status");
        item.DispatchAt = parseDate(json.optString("DispatchAt", ""));
        item.UnitCode = json.optString("UnitCode", "");
        item.Fare = json.optDouble("Fare", 0);
        item.DiscountedFare = json.optDouble("DiscountedFare", -1);
        item.PaymentType = json.optString("PaymentType", "");
        item.PaymentCardType = json.optString("PaymentCardType", "");
        return item;
    }

    private static Date parseDate(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public String getStreet() {
        return Street;
    }

    public int getStatus() {
        return Status;
    }

    public Date getDispatchAt() {
        return DispatchAt;
    }

    public double getDiscountedFare() {
        return DiscountedFare;
    }

    public String getPaymentType() {
        return PaymentType;
    }
}
