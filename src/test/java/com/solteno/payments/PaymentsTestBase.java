/*
 * Sets up a signed-in user for the payment tests and gives helpers for the payment screens. Saved
 * cards are read and written straight in the app's card preferences, so tests can arrange a card
 * list and check it afterwards. The other helpers type into fields, force a RecyclerView to lay
 * out its rows and read the message of the dialog showing now.
 */
package com.solteno.payments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solteno.testsupport.AppTest;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

/** A signed-in user with an id the backend knows, and helpers for the payment screens. */
abstract class PaymentsTestBase extends AppTest {
    /**
     * Created afresh for each test, so its appUserId belongs to that test's empty store.
     */
    protected Store.User user;

    @Before
    public void signedIn() {
        user = backend.store.addUser();
        user.email = "rider@example.com";
        user.password = "secret";
        user.verified = true;
        settings().setEmail(user.email);
        settings().setPassword(user.password);
        settings().setEkstraIdAppUser(user.appUserId);
        settings().setLoginActive(true);
    }

    /** Saves cards in prefs "MonriPaymentCards" as the app keeps them. */
    protected void saveCards(String json) {
        // commit writes at once, so a screen launched right after reads these cards.
        app.getSharedPreferences("MonriPaymentCards", Context.MODE_PRIVATE).edit()
                .putString("MonriPaymentCardsList", json).commit();
    }

    protected String savedCards() {
        // Returns an empty string when nothing has been saved, which the decline test checks for.
        return app.getSharedPreferences("MonriPaymentCards", Context.MODE_PRIVATE).getString("MonriPaymentCardsList", "");
    }

    protected static String card(String last4, String brand, boolean isDefault) {
        // The token is "tok" plus the last four digits, so a test can blank it by replacing that
        // text.
        return "{\"cardToken\":\"tok" + last4 + "\",\"last4\":\"" + last4 + "\",\"brand\":\"" + brand
                + "\",\"expMonth\":\"09\",\"expYear\":\"29\",\"CVC\":\"123\",\"defaultPaymentCard\":" + isDefault + "}";
    }

    protected static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // Measuring with 0 specs and laying out at a fixed size makes the RecyclerView create its
        // visible rows, so getChildAt returns views.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none, so a test does not read an answer from an earlier
        // dialog.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
