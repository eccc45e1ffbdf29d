/*
 * Tests the card screens against the test backend: the add-card form sends a card to the gateway,
 * and the store's gateway decision field picks the answer. Each test then checks the saved-cards
 * preference, the dialog text or the screen result. Other tests drive a 3-D Secure round trip by
 * hand, check the redirect page the authentication WebView loads, and use the two screens that
 * list saved cards.
 */
package com.solteno.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.netinformatika.netcab.R;
import com.solteno.activity.ActivityMonri3DSAuthentication;
import com.solteno.activity.MonriPaymentAddCardActivity;
import com.solteno.activity.MonriPaymentCardListActivity;
import com.solteno.activity.paymentOption.PaymentOptionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class MonriCardsTest extends PaymentsTestBase {

    /**
     * Fills every field of the add-card form and taps save, leaving the screen open so the caller
     * can wait on the reply. The expiry typed here, month 9 and year 2029, is what the approved
     * test expects back as "09" and "29".
     */
    private MonriPaymentAddCardActivity enterCard(String number) {
        MonriPaymentAddCardActivity activity = launch(MonriPaymentAddCardActivity.class);
        type(activity, R.id.etCardNumber, number);
        type(activity, R.id.etExpMonth, "9");
        type(activity, R.id.etExpYear, "2029");
        type(activity, R.id.etCvc, "123");
        activity.findViewById(R.id.btnSaveMonriCard).performClick();
        return activity;
    }

    @Test
    public void theUnpaidGatewayDeclinesANewCard() {
        // The store's gateway decision is left unset, so the gateway declines. The spaces in the
        // number show that grouped input still passes the form's own check and reaches the
        // gateway.
        MonriPaymentAddCardActivity activity = enterCard("4111 1111 1111 1111");

        // The decline comes back on a background request, so the dialog only appears after the
        // main looper has run the reply.
        waitUntil("the declined dialog", () -> latestDialogText() != null);
        assertEquals("The card was declined by the card gateway.", latestDialogText());
        assertFalse(activity.isFinishing());
        // Nothing was ever saved, so the preference still reads as the empty default that
        // savedCards returns.
        assertEquals("", savedCards());
    }

    @Test
    public void anApprovedCardIsSavedAsTheDefaultWithoutItsNumber() {
        // With this decision, the gateway approves the card straight away, with no 3-D Secure
        // step.
        backend.store.monriGatewayDecision = "approved";
        // An earlier default card is saved first, so the test can check that a new card takes the
        // default flag from it.
        saveCards("[" + card("1111", "Visa", true) + "]");
        MonriPaymentAddCardActivity activity = enterCard("5500000000000004");

        // The screen finishes only after the gateway's approval has been stored, so waiting for it
        // also waits for the save.
        waitUntil("the screen to close", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String saved = savedCards();
        // The new card is stored by its last four digits, with the brand the app derives from the
        // number, and it is now the default.
        assertTrue(saved, saved.contains("\"last4\":\"0004\",\"brand\":\"MasterCard\",\"expMonth\":\"09\",\"expYear\":\"29\",\"CVC\":\"123\",\"defaultPaymentCard\":true"));
        assertTrue(saved, saved.contains("\"last4\":\"1111\",\"brand\":\"Visa\",\"expMonth\":\"09\",\"expYear\":\"29\",\"CVC\":\"123\",\"defaultPaymentCard\":false"));
        // Only the last four digits may reach the preference; the full number must appear nowhere
        // in the stored JSON.
        assertFalse(saved, saved.contains("5500000000000004"));
    }

    @Test
    public void aCardThatNeedsThreeDSecureIsSavedAfterTheBankConfirmsIt() throws Exception {
        // This decision makes the gateway ask for 3-D Secure, so the add-card screen starts the
        // authentication screen for a result instead of finishing.
        backend.store.monriGatewayDecision = "3ds-approved";
        MonriPaymentAddCardActivity activity = enterCard("4111111111111111");

        // peek leaves the started Intent queued, so the get call on the next line still finds it.
        waitUntil("3-D Secure", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ActivityMonri3DSAuthentication.class.getName(), started.intent.getComponent().getClassName());
        // The MD value ties the bank page and the confirmation URL to this one authentication; the
        // test reuses it in both.
        String md = started.intent.getStringExtra("MD");
        // The authentication screen is launched with the exact Intent the add-card screen built,
        // so it sees the same extras.
        ActivityMonri3DSAuthentication threeDS = launch(ActivityMonri3DSAuthentication.class, started.intent);
        // The bank's 3-D Secure page (stand-in) passes the card, then the WebView ends on "confirmation".
        try (java.io.InputStream bank = new java.net.URL(started.intent.getStringExtra("REDIRECTION_ACTION_URL") + "?md=" + md).openStream()) {
            assertTrue(new String(bank.readAllBytes()).contains("/monri3ds/confirmation"));
        }
        WebView page = threeDS.findViewById(R.id.monri3DSAuthenticationWebView);
        // Robolectric's WebView loads no real pages, so the test calls the client's page-finished
        // hook with the confirmation URL that the real page would end on.
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://127.0.0.1/monri3ds/confirmation?md=" + md);
        // After the confirmation URL, the screen fetches the card token from the backend and
        // finishes once the token arrives.
        waitUntil("the pan token", threeDS::isFinishing);

        // The 3-D Secure screen's result is handed back by hand, which makes the add-card screen
        // store the token and finish.
        shadowOf(activity).receiveResult(started.intent, shadowOf(threeDS).getResultCode(), shadowOf(threeDS).getResultIntent());
        assertTrue(activity.isFinishing());
        assertTrue(savedCards(), savedCards().contains("\"cardToken\":\"monri-token-1\""));
    }

    @Test
    public void theRedirectorGetsReservedCharactersOfTheRequestUnchanged() throws Exception {
        // The request data holds '+', '/' and '=' so the check below shows they reach the redirect
        // page unescaped.
        Intent intent = new Intent(app, ActivityMonri3DSAuthentication.class)
                .putExtra("REDIRECTION_ACTION_URL", "https://127.0.0.1:8443/monri3ds/acs")
                .putExtra("PAREQ", "eJx+Zm9v/YmFy==").putExtra("MD", "md1");
        ActivityMonri3DSAuthentication threeDS = launch(ActivityMonri3DSAuthentication.class, intent);

        // The WebView is given a local redirect page rather than the bank URL, so the test fetches
        // that page itself to read the target it builds.
        String loaded = shadowOf((WebView) threeDS.findViewById(R.id.monri3DSAuthenticationWebView)).getLastLoadedUrl();
        try (java.io.InputStream redirector = new java.net.URL(loaded).openStream()) {
            String page = new String(redirector.readAllBytes());
            // The bank URL comes back with pareq and md appended as query parameters, each
            // reserved character as it was sent.
            assertTrue(page, page.contains("https://127.0.0.1:8443/monri3ds/acs?pareq=eJx+Zm9v/YmFy==&md=md1"));
        }
    }

    @Test
    public void bothCardListsDropALastCardWithAnEmptyToken() {
        // Removing the "tok4444" text that card() builds leaves this card with an empty cardToken.
        String broken = card("4444", "MasterCard", false).replace("tok4444", "");
        saveCards("[" + card("1111", "Visa", true) + "," + broken + "]");
        RecyclerView list = laidOut(launch(MonriPaymentCardListActivity.class), R.id.monriCardsList);
        // Idling lets the list finish its load, which drops the broken card and writes the cleaned
        // list back.
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("[" + card("1111", "Visa", true) + "]", savedCards());

        // The list screen has already rewritten the preference, so the broken card is saved again
        // before the payment options screen gets the same check.
        saveCards("[" + card("1111", "Visa", true) + "," + broken + "]");
        // The payment options screen needs a P_TYPE extra; CASH only sets the current choice and
        // does not affect the card list.
        list = laidOut(launch(PaymentOptionActivity.class, new Intent(app, PaymentOptionActivity.class).putExtra("P_TYPE", "CASH")), R.id.monriCardsList);
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("[" + card("1111", "Visa", true) + "]", savedCards());
    }

    @Test
    public void theCardListPicksTheDefaultCardAndDeletesCards() {
        saveCards("[" + card("1111", "Visa", true) + "," + card("4444", "MasterCard", false) + "]");
        MonriPaymentCardListActivity activity = launch(MonriPaymentCardListActivity.class);
        RecyclerView list = laidOut(activity, R.id.monriCardsList);
        // laidOut forces a layout so the RecyclerView creates its row views; without it getChildAt
        // returns null.
        assertEquals(2, list.getAdapter().getItemCount());

        // Tapping the second row makes its card the default and writes the list back at once.
        list.getChildAt(1).performClick();
        assertTrue(savedCards().contains("\"last4\":\"4444\",\"brand\":\"MasterCard\",\"expMonth\":\"09\",\"expYear\":\"29\",\"CVC\":\"123\",\"defaultPaymentCard\":true"));

        // Each change rebinds the adapter, so the list is laid out again before the next row is
        // looked up.
        list = laidOut(activity, R.id.monriCardsList);
        list.getChildAt(1).findViewById(R.id.deleteMonriPaymentCard).performClick();
        assertEquals("[" + card("1111", "Visa", true) + "]", savedCards());

        list = laidOut(activity, R.id.monriCardsList);
        // With one card left, deleting row 0 empties the list to an empty JSON array.
        list.getChildAt(0).findViewById(R.id.deleteMonriPaymentCard).performClick();
        assertEquals("[]", savedCards());
        // An empty list shows the no-cards view.
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.noMonriCardsAvailable).getVisibility());
    }

    @Test
    public void anInvalidCardNumberIsNotSent() {
        // A four-digit number fails the form's own check; a single idle is enough because no
        // request is sent.
        MonriPaymentAddCardActivity activity = enterCard("4111");
        idle();
        assertEquals(activity.getString(R.string.payment_invalid_card_number),
                String.valueOf(((android.widget.TextView) activity.findViewById(R.id.etCardNumber)).getError()));
        // No dialog means no gateway reply was ever shown, which matches the card never being
        // sent.
        assertEquals(null, latestDialogText());
    }
}
