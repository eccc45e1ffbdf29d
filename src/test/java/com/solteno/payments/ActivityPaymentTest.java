/*
 * Tests the payment screen. The first test opens it for a stored order and checks that the
 * tariff's fees and the order's total are shown with the currency sign and two decimals, and that
 * Pay finishes it with RESULT_OK. The second test sets a card on the change-card screen and checks
 * the label of the payment button afterwards. The user and the type helper come from
 * PaymentsTestBase.
 */
package com.solteno.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.netinformatika.netcab.R;
import com.solteno.activity.ActivityPayment;
import com.solteno.util.AppSettings;

import org.junit.Test;

import backend.Store;

public class ActivityPaymentTest extends PaymentsTestBase {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theOrdersPaymentShowsTheTariffAndTotalAndPaysCash() {
        // The currency sign is set first, so every price below is expected with this prefix.
        AppSettings.setDefaultCurrency("€");
        backend.store.tariffStartFee = 3.5;
        backend.store.tariffPriceKm = 1.2;
        backend.store.tariffWaitTimeHour = 18;
        Store.Order order = backend.store.addOrder();
        order.appUserId = user.appUserId;
        order.price = 14.75;

        // Only the order id is passed, so the screen has to fetch the order and the tariff itself.
        ActivityPayment activity = launch(ActivityPayment.class,
                new Intent(app, ActivityPayment.class).putExtra("IdTarget", order.id));
        // The total is polled because it arrives with the loaded order, and the fee fields are
        // checked only after it appears.
        waitUntil("the total", () -> text(activity, R.id.tvTotalRidePrice).equals("€14.75"));
        // Two decimals are always shown: 3.5 becomes "€3.50" and 18 becomes "€18.00".
        assertEquals("€3.50", text(activity, R.id.tvStartRidePrice));
        assertEquals("€1.20", text(activity, R.id.tvKilometerPrice));
        assertEquals("€18.00", text(activity, R.id.tvWaitTimePrice));

        // For this order, pressing Pay finishes the screen at once with RESULT_OK.
        activity.findViewById(R.id.btnPay).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void theCardButtonShowsTheCardSetOnTheChangeCardScreen() {
        // Launched without an order id, the screen still shows the button's default text.
        ActivityPayment activity = launch(ActivityPayment.class);
        assertEquals(activity.getString(R.string.payment_set_card), text(activity, R.id.btnSelectPaymentOption));

        activity.findViewById(R.id.btnSelectPaymentOption).performClick();
        // The change screen is started for a result. Its intent is taken here and launched by
        // hand.
        Intent change = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Launching it by hand runs the change screen's own save path, which the payment screen
        // then depends on.
        com.solteno.activity.ActivityChangeCreditCard changeScreen = launch(com.solteno.activity.ActivityChangeCreditCard.class, change);
        type(changeScreen, R.id.etCreditCardNumber, "4111 1111 1111 1234");
        type(changeScreen, R.id.etCreditCardModel, "Visa");
        changeScreen.findViewById(R.id.btnSaveCreditCard).performClick();
        // Only the result code is passed back, with null data. The payment screen gets no card in
        // the reply, so the label below must come from what the change screen saved.
        shadowOf(activity).receiveResult(change, shadowOf(changeScreen).getResultCode(), null);

        // The label shows the card model and the number masked except for its last four digits.
        assertEquals("Card: Visa **** **** **** 1234", text(activity, R.id.btnSelectPaymentOption));
    }
}
