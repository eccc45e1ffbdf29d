package com.solteno.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The card chosen for paying an order on the payment screen (ActivityPayment), kept in prefs
 * "CreditCard" by ActivityChangeCreditCard. Only the card model and the card number's last four
 * digits are kept; an empty card number means no card is set.
 */
public class CreditCardModel {
    private static final String PREFS = "CreditCard";
    private static final String KEY_NUMBER = "cardNumber";
    private static final String KEY_MODEL = "cardModel";

    private final String cardNumber;
    private final String cardModel;

    private CreditCardModel(String cardNumber, String cardModel) {
        this.cardNumber = cardNumber;
        this.cardModel = cardModel;
    }

    /** The stored card, read fresh each call. */
    public static CreditCardModel getInstance(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return new CreditCardModel(preferences.getString(KEY_NUMBER, ""), preferences.getString(KEY_MODEL, ""));
    }

    /** Stores the card model and the last four digits of the number; an empty number clears the card. */
    public static void save(Context context, String cardNumber, String cardModel) {
        String digits = cardNumber.replaceAll("\\D", "");
        String last4 = digits.length() > 4 ? digits.substring(digits.length() - 4) : digits;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_NUMBER, last4)
                .putString(KEY_MODEL, last4.isEmpty() ? "" : cardModel)
                .apply();
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardModel() {
        return cardModel;
    }

    /** The number as shown to the user: "**** **** **** 1234". */
    public String getTransformedCardNumber() {
        return "**** **** **** " + cardNumber;
    }
}
