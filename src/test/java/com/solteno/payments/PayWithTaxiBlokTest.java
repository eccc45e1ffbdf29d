/*
 * Tests paying an order with a code typed on the payment-code screen. The code names an order id;
 * the backend pays it only when the order belongs to the signed-in user, and it records paid ids
 * in the store's taxiBlokPaidOrders set.
 */
package com.solteno.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netinformatika.netcab.R;
import com.solteno.activity.PayWithTaxiBlokActivity;

import org.junit.Test;

import backend.Store;

public class PayWithTaxiBlokTest extends PaymentsTestBase {

    /**
     * Adds an order owned by the given user with a fixed price. The store gives ids in the order
     * orders are added, which the tests rely on to reach a known id.
     */
    private Store.Order order(int appUserId) {
        Store.Order order = backend.store.addOrder();
        order.appUserId = appUserId;
        order.price = 12.5;
        return order;
    }

    /**
     * Types the code and submits it, returning the screen so the caller can read its strings.
     */
    private PayWithTaxiBlokActivity pay(String code) {
        PayWithTaxiBlokActivity activity = launch(PayWithTaxiBlokActivity.class);
        type(activity, R.id.pay_code, code);
        activity.findViewById(R.id.submit_payment_code).performClick();
        return activity;
    }

    @Test
    public void theUsersOrderIsPaidWithATaxiBlokCode() {
        // Eleven orders are added so that the code "11" names an existing order that belongs to
        // this user.
        for (int i = 0; i < 11; i++) {
            order(user.appUserId);
        }
        PayWithTaxiBlokActivity activity = pay("11");

        waitUntil("the answer", () -> latestDialogText() != null);
        assertEquals(activity.getString(R.string.dialog__taxi_blok_payment_successful_message), latestDialogText());
        assertTrue(backend.store.taxiBlokPaidOrders.contains(11));
    }

    @Test
    public void anotherUsersOrderIsNotPaid() {
        Store.User other = backend.store.addUser();
        for (int i = 0; i < 12; i++) {
            order(other.appUserId);
        }
        // Order 12 exists but belongs to another user, so the backend refuses it and pays nothing.
        PayWithTaxiBlokActivity activity = pay("12");

        waitUntil("the answer", () -> latestDialogText() != null);
        assertEquals(activity.getString(R.string.dialog__taxi_blok_payment_unsuccessful_message), latestDialogText());
        assertTrue(backend.store.taxiBlokPaidOrders.isEmpty());
    }

    @Test
    public void aCodeUnderTwoCharactersIsRefused() throws Exception {
        // Order 1 exists and belongs to the user, so a refusal can only come from the
        // one-character code.
        order(user.appUserId);
        pay("1");
        // The sleep gives a request, had one been sent, real time to get an answer; the idle then
        // runs any reply, so the missing dialog shows that nothing was sent.
        Thread.sleep(300);
        idle();

        assertEquals(null, latestDialogText());
        assertFalse(backend.store.taxiBlokPaidOrders.contains(1));
    }
}
