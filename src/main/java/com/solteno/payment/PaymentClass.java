package com.solteno.payment;

/**
 * The ways a ride can be paid in the app.
 */
public class PaymentClass {
    public enum PaymentType {
        Cash,
        AllSecure,
        BrainTree
    }
}
