package com.solteno.payment;

/**
 * Told when the lookup of the user's selected iPay card starts and when it has ended (the result
 * is then in prefs "IPayPaymentDetails").
 */
public interface IPayPaymentCardDetailsInterface {
    void onIPayGetPaymentCardDetailsStart();

    void onIPayGetPaymentCardDetailsResult();
}
