package com.solteno.payment;

/**
 * Cash is paid to the driver, so the amount counts as paid at once.
 */
public class CashPayment implements PaymentInterface {
    private final PaymentInterface callback;

    public CashPayment(PaymentInterface callback) {
        this.callback = callback;
    }

    @Override
    public void onPaid(PaymentClass.PaymentType paidType) {
        callback.onPaid(paidType);
    }

    @Override
    public void onError(String error) {
        callback.onError(error);
    }

    @Override
    public void onCancel() {
        callback.onCancel();
    }

    @Override
    public void payAmount(double amount) {
        onPaid(PaymentClass.PaymentType.Cash);
    }
}
