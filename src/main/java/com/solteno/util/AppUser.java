package com.solteno.util;

import android.content.Context;

/**
 * Data of the signed-in app user that is kept outside Settings and must go when the user logs out.
 */
public class AppUser {

    /** Forgets the selected iPay card and the accepted iPay terms. */
    public static void clearIPayPaymentData(Context context) {
        context.getApplicationContext().getSharedPreferences("IPayPaymentDetails", Context.MODE_PRIVATE)
                .edit().clear().apply();
        context.getApplicationContext().getSharedPreferences("PaymentTermsAndConditions", Context.MODE_PRIVATE)
                .edit().remove("IPayTermsAndConditionsAccepted").apply();
    }

    /** Forgets the saved Monri cards and the accepted Monri terms. */
    public static void clearMonriPaymentData(Context context) {
        context.getApplicationContext().getSharedPreferences("MonriPaymentCards", Context.MODE_PRIVATE)
                .edit().clear().apply();
        context.getApplicationContext().getSharedPreferences("PaymentTermsAndConditions", Context.MODE_PRIVATE)
                .edit().remove("MonriTermsAndConditionsAccepted").apply();
    }
}
