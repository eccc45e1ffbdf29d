package com.solteno.payment;

import android.content.Context;

/**
 * Pays by card through the AllSecure gateway.
 */
public class AllSecurePayment extends CardGatewayPayment {
    public <A extends Context & PaymentInterface> AllSecurePayment(A activity) {
        super(activity, PaymentClass.PaymentType.AllSecure);
    }
}
