/*
 * Tests the payment options screen, which returns the chosen payment type in its result Intent.
 * Each choice is tapped and the returned P_TYPE is checked; some choices also return card details.
 * The tests for adding a card chain results by hand: the options screen opens the terms screen
 * first, and it then starts the add-card screen or passes on the result from the other card
 * provider.
 */
package com.solteno.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.netinformatika.netcab.R;
import com.solteno.activity.ActivityTermsAndConditions;
import com.solteno.activity.BookingOverview;
import com.solteno.activity.IPayActivity;
import com.solteno.activity.MonriPaymentAddCardActivity;
import com.solteno.activity.paymentOption.PaymentOptionActivity;
import com.solteno.requests.UserHasCompanyOrders;
import com.solteno.util.AppSettings;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class PaymentOptionTest extends PaymentsTestBase {

    /**
     * The P_TYPE extra is the current choice the screen opens with; each test passes a different
     * type from the one it expects back.
     */
    private PaymentOptionActivity open(String paymentType) {
        return launch(PaymentOptionActivity.class, new Intent(app, PaymentOptionActivity.class).putExtra("P_TYPE", paymentType));
    }

    /**
     * Asserts that the screen closed with RESULT_OK before returning its result Intent, so a
     * screen that stays open fails here.
     */
    private static Intent result(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void cashIsReturned() {
        // Opened with CARD_POS so that the CASH result can only come from the tap.
        PaymentOptionActivity activity = open("CARD_POS");
        activity.findViewById(R.id.selectCash).performClick();
        assertEquals("CASH", result(activity).getStringExtra("P_TYPE"));
    }

    /** The company account of the backend's data; the booking form asks whether it has company orders. */
    @Test
    public void taxiBlokIsOfferedToTheCompanyAccountAndReturned() {
        // These are the credentials of the backend's company account; launching the booking form
        // with them runs the company-orders check.
        settings().setEmail("company@netcab.test");
        settings().setPassword("company");
        try {
            launch(BookingOverview.class, new Intent(app, BookingOverview.class).putExtra("latitude", 46.0514)
                    .putExtra("longitude", 14.5060).putExtra("com.solteno.LOCATION", "Prešernov trg 1, Ljubljana"));
            // The check sets a static flag; the options screen reads it to decide whether to show
            // the company-account choice.
            waitUntil("the company orders check", () -> UserHasCompanyOrders.hasCompanyOrders);
            PaymentOptionActivity activity = open("CASH");
            assertEquals(View.VISIBLE, activity.findViewById(R.id.taxiBlock).getVisibility());
            activity.findViewById(R.id.taxiBlock).performClick();
            assertEquals("TAXI_BLOK", result(activity).getStringExtra("P_TYPE"));
        } finally {
            // The flag is static and outlives this test, so it is cleared even when an assertion
            // fails.
            UserHasCompanyOrders.hasCompanyOrders = false;
        }
    }

    @Test
    public void cardPosIsReturned() {
        PaymentOptionActivity activity = open("CASH");
        activity.findViewById(R.id.cardPosBlock).performClick();
        assertEquals("CARD_POS", result(activity).getStringExtra("P_TYPE"));
    }

    @Test
    public void aSavedMonriCardIsReturnedWithItsBrandAndLastDigits() {
        saveCards("[" + card("1111", "Visa", true) + "," + card("4444", "MasterCard", false) + "]");
        PaymentOptionActivity activity = open("CASH");

        // Row 1 is the second saved card, so its brand and last four digits, not the default
        // card's, must come back.
        laidOut(activity, R.id.monriCardsList).getChildAt(1).performClick();

        Intent result = result(activity);
        assertEquals("CREDIT_CARD", result.getStringExtra("P_TYPE"));
        assertEquals("MasterCard", result.getStringExtra("CARD_TYPE"));
        assertEquals("4444", result.getStringExtra("CARD_NO"));
    }

    @Test
    public void addingACardAsksForTheMonriTermsFirstThenOpensTheAddCardScreen() {
        PaymentOptionActivity activity = open("CASH");
        // Monri terms have not been accepted yet in this fresh app, so the tap starts the terms
        // screen before anything else.
        activity.findViewById(R.id.addMonriCardButton).performClick();

        ShadowActivity.IntentForResult terms = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ActivityTermsAndConditions.class.getName(), terms.intent.getComponent().getClassName());
        ActivityTermsAndConditions termsScreen = launch(ActivityTermsAndConditions.class, terms.intent);
        termsScreen.findViewById(R.id.accept_terms_and_conditions_button).performClick();
        assertTrue(termsScreen.isFinishing());
        // Accepting stores a flag in its own preferences file, which the options screen checks
        // before it opens the terms screen again.
        assertTrue(app.getSharedPreferences("PaymentTermsAndConditions", Context.MODE_PRIVATE)
                .getBoolean("MonriTermsAndConditionsAccepted", false));

        // The terms screen's result is handed back by hand; receiving it makes the options screen
        // start the add-card screen.
        shadowOf(activity).receiveResult(terms.intent, shadowOf(termsScreen).getResultCode(), null);
        ShadowActivity.IntentForResult addCard = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MonriPaymentAddCardActivity.class.getName(), addCard.intent.getComponent().getClassName());
        // 18 is the request code the options screen uses for the add-card screen, so its result is
        // routed back to the card list.
        assertEquals(18, addCard.requestCode);
    }

    @Test
    public void theIPayCardChosenAfterTheTermsRefreshesThePaymentOptions() {
        // With this provider on and the other card provider off, the same add-card button takes
        // the other provider's path.
        AppSettings.setEnablePaymentTypeIPay(true);
        AppSettings.setEnablePaymentTypeMonri(false);
        PaymentOptionActivity activity = open("CREDIT_CARD");
        activity.findViewById(R.id.addMonriCardButton).performClick();
        ShadowActivity.IntentForResult terms = shadowOf(activity).getNextStartedActivityForResult();
        // On this path the terms screen is started with request code 12, not the code used for the
        // other provider's terms.
        assertEquals(12, terms.requestCode);

        ActivityTermsAndConditions termsScreen = launch(ActivityTermsAndConditions.class, terms.intent);
        termsScreen.findViewById(R.id.accept_terms_and_conditions_button).performClick();
        // Here, it is the terms screen, not the options screen, that starts the card provider's
        // screen after acceptance.
        ShadowActivity.IntentForResult iPayScreen = shadowOf(termsScreen).getNextStartedActivityForResult();
        assertEquals(IPayActivity.class.getName(), iPayScreen.intent.getComponent().getClassName());

        // iPay (a test-only paid stand-in) registers a card; its page ends on "confirmation".
        backend.store.iPayCards.put(user.appUserId, new String[]{"9876", "visa"});
        // The store already holds the card for this user, so the confirmation step can return its
        // last digits.
        IPayActivity iPayActivity = launch(IPayActivity.class, iPayScreen.intent);
        WebView page = iPayActivity.findViewById(R.id.iPayWebView);
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://127.0.0.1/ipay/confirmation");
        waitUntil("the iPay screen to close", iPayActivity::isFinishing);

        // The terms screen hands the iPay result on to the payment options.
        shadowOf(termsScreen).receiveResult(iPayScreen.intent, shadowOf(iPayActivity).getResultCode(), null);
        // The terms screen finishes once it has passed on the provider's result, so its own result
        // can be handed to the options screen.
        assertTrue(termsScreen.isFinishing());
        shadowOf(activity).receiveResult(terms.intent, shadowOf(termsScreen).getResultCode(), null);

        // The options screen shows only the last four digits, after three masked groups.
        assertEquals("**** **** **** 9876", ((TextView) activity.findViewById(R.id.monriCardNumber)).getText().toString());
    }
}
