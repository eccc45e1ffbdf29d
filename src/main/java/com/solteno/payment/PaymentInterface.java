package com.solteno.payment;

/**
 * A way of paying an amount, and the callbacks of the screen that pays: a payment calls onPaid,
 * onError or onCancel of the screen it was made for.
 */
public interface PaymentInterface {
    void onPaid(PaymentClass.PaymentType paidType);

    void onError(String error);

    void onCancel();

    void payAmount(double amount);
}
