/*
 * Tests the order history screen: which orders it lists and in what order, and how a row shows
 * status, time, unit, price and discount. It also checks that tapping a row opens the payment
 * receipt, and the feedback dialog in its menu. signedIn() links a store user to the settings by
 * email and authenticated id, and order() adds an order for that user with a fixed unit and
 * status. historyShown() waits for the list adapter, which arrives asynchronously, and checks the
 * row count before rows are rendered with getView.
 */
package com.solteno.afterride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.netinformatika.netcab.R;
import com.solteno.activity.ActivityOrderHistory;
import com.solteno.activity.ActivityPaymentReceiptWebView;
import com.solteno.testsupport.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

public class OrderHistoryTest extends AppTest {

    private Store.User signedIn() {
        Store.User user = backend.store.addUser();
        user.authenticationId = "uid-7";
        user.email = "ana@example.com";
        settings().setEmail(user.email);
        settings().setAuthenticatedUserId(user.authenticationId);
        return user;
    }

    /**
     * Status 6 is the value the list shows as "Finished"; appUserId ties the order to its user,
     * which decides whether it is listed.
     */
    private Store.Order order(Store.User user, String address, String time, double price, String paymentType, String card) {
        Store.Order order = backend.store.addOrder();
        order.appUserId = user.appUserId;
        order.address = address;
        order.time = time;
        order.status = 6;
        order.unitId = "T12";
        order.price = price;
        order.paymentType = paymentType;
        order.paymentCardType = card;
        return order;
    }

    private ListView historyShown(ActivityOrderHistory activity, int rows) {
        ListView list = activity.findViewById(R.id.lst_history_items);
        waitUntil("the order history", () -> list.getAdapter() != null);
        assertEquals(rows, list.getAdapter().getCount());
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void historyListsTheUsersOrdersNewestFirstWithDiscountAndPayment() {
        Store.User user = signedIn();
        order(user, "Main Street 1", "2026-12-01 08:30:00", 12.5, "CASH", "");
        Store.Order card = order(user, "Station Square", "2026-12-10 18:05:00", 20, "CREDIT_CARD", "Visa");
        // The card order costs 20 but has a discounted fare of 15, so its row shows 15.00 EUR with
        // 20.00 EUR as the price before discount.
        backend.store.discountedFares.put(card.id, 15.0);
        // An order of another user, the latest of all by time, must not be listed, so two rows are
        // expected.
        order(backend.store.addUser(), "Someone Else's Street", "2026-12-11 10:00:00", 9, "CASH", "");

        ListView list = historyShown(launch(ActivityOrderHistory.class), 2);
        // Rows run newest first by order time, so row 0 is the later card order.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("Station Square", text(newest, R.id.lbl_history_title));
        assertEquals("Finished", text(newest, R.id.lbl_history_status));
        // The stored time is shown as day.month.year, two spaces, then hours:minutes.
        assertEquals("10.12.2026  18:05", text(newest, R.id.lbl_history_datetime));
        assertEquals("T12", text(newest, R.id.tvUnitCode));
        assertEquals("15.00 EUR", text(newest, R.id.tvPrice));
        assertEquals("20.00 EUR", text(newest, R.id.tvPriceBeforeDiscount));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.ivTargetHistoryPaymentType).getVisibility());

        View older = list.getAdapter().getView(1, null, list);
        assertEquals("12.50 EUR", text(older, R.id.tvPrice));
        // Without a discounted fare the before-discount price is hidden entirely.
        assertEquals(View.GONE, older.findViewById(R.id.tvPriceBeforeDiscount).getVisibility());
    }

    @Test
    public void emptyHistoryShowsNoRows() {
        signedIn();
        historyShown(launch(ActivityOrderHistory.class), 0);
    }

    @Test
    public void tappedOrderOpensItsPaymentReceipt() {
        Store.Order order = order(signedIn(), "Main Street 1", "2026-12-01 08:30:00", 12.5, "CREDIT_CARD", "MasterCard");
        ListView list = historyShown(launch(ActivityOrderHistory.class), 1);
        // performItemClick with the rendered row fires the list's item click listener for position
        // 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        Intent receipt = nextStartedActivity();
        assertEquals(ActivityPaymentReceiptWebView.class.getName(), receipt.getComponent().getClassName());
        ActivityPaymentReceiptWebView screen = launch(ActivityPaymentReceiptWebView.class, receipt);
        // The receipt page is loaded with the order's id as its targetId query parameter.
        assertEquals("https://127.0.0.1:8443/MonriPaymentReceiptSerbian.aspx?targetId=" + order.id,
                shadowOf((android.webkit.WebView) screen.findViewById(R.id.paymentReceiptWebView)).getLastLoadedUrl());
    }

    /**
     * Opens the feedback dialog from the history menu, types the note, confirms, and waits until a
     * toast reports the outcome; callers then read that toast and the store.
     */
    private void sendFeedback(String note) {
        ActivityOrderHistory activity = launch(ActivityOrderHistory.class);
        shadowOf(activity).clickMenuItem(R.id.menu_feedback);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etFeedbackNote)).setText(note);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the feedback reply", () -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void feedbackNoteReachesTheServiceWithTheAppVersion() {
        sendFeedback("Please add dark mode");
        assertEquals(app.getString(R.string.feedback_thanks), ShadowToast.getTextOfLatestToast());
        Store.Feedback feedback = backend.store.feedback.get(0);
        assertEquals("Please add dark mode", feedback.note);
        assertEquals(0, feedback.idEkstraAppUser); // no ekstra user outside ekstra mode
        assertEquals("android", feedback.operatingSystem);
        // The version code is sent as a string, here "1".
        assertEquals("1", feedback.applicationVersionCode);
    }

    @Test
    public void emptyFeedbackIsRefused() {
        // A note of spaces only counts as empty: no feedback is stored and the failure toast
        // shows.
        sendFeedback("  ");
        assertEquals(app.getString(R.string.feedback_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.store.feedback.isEmpty());
    }
}
