package com.solteno.payment;

import android.content.Context;

/**
 * Pays by card through the Braintree gateway.
 */
public class BrainTreePayment extends CardGatewayPayment {
    public <A extends Context & PaymentInterface> BrainTreePayment(A activity) {
        super(activity, PaymentClass.PaymentType.BrainTree);
    }
}
