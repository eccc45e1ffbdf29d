/*
 * Tests of the booking form. open seeds a verified user in the backend store, copies its
 * credentials into settings and launches the form at a given pickup. Child screens such as search
 * and login are never really run: the tests take the intent the form started and feed a result
 * back through receiveResult. A booking goes through Book now and then the payment sheet fragment.
 * The tests then check the order stored in backend.store or the dialog the form shows. Some tests
 * first set a default tariff or a backend handler, which the form uses when it estimates the trip.
 */
package com.solteno.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.netinformatika.netcab.R;
import com.solteno.activity.ActivityLogin;
import com.solteno.activity.BookingOverview;
import com.solteno.activity.search.SearchActivity;
import com.solteno.model.HelperMethods;
import com.solteno.model.Tariff;
import com.solteno.testsupport.AppTest;
import com.solteno.util.AppSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.Store;

public class BookingOverviewTest extends AppTest {

    /**
     * The user always exists in the store, so a signed-out test can log in later with the same
     * credentials; signedIn sets both the login flag and the maintosearch extra.
     */
    private BookingOverview open(boolean signedIn, double lat, double lon, String address) {
        Store.User user = backend.store.addUser();
        user.email = "ana@example.com";
        user.password = "secret1";
        user.verified = true;
        settings().setEmail(user.email);
        settings().setPassword(user.password);
        settings().setLoginActive(signedIn);
        return launch(BookingOverview.class, new Intent(app, BookingOverview.class)
                .putExtra("latitude", lat).putExtra("longitude", lon)
                .putExtra("com.solteno.LOCATION", address).putExtra("maintosearch", signedIn));
    }

    private BookingOverview openInLjubljana(boolean signedIn) {
        return open(signedIn, 46.0514, 14.5060, "Prešernov trg 1, Ljubljana");
    }

    /** Presses Book now and pays cash on the payment sheet. */
    private static void bookCash(BookingOverview booking) {
        // The idle lets the payment sheet fragment be added before it is looked up by its tag; if
        // no sheet is shown, getView fails on null.
        booking.findViewById(R.id.btnBookNow).performClick();
        idle();
        booking.getSupportFragmentManager().findFragmentByTag("PAYMENT_SHEET_DIALOG")
                .getView().findViewById(R.id.paymentTypeCash).performClick();
    }

    private static String dialogMessage() {
        // Reads the message view of the most recent dialog, whatever dialog that is.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void closeDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    @Test
    public void booksATaxiFromTheFormWithItsDestinationOptionsAndACorrectedPastTime() throws Exception {
        HelperMethods.setDefaultTariff(new Tariff(3.0, 1.2, 18.0), null);
        BookingOverview booking = openInLjubljana(true);
        // Taken before the time is chosen, so the stored booking time can be checked against it.
        long opened = System.currentTimeMillis();

        booking.findViewById(R.id.linearLayoutPickupLocation).performClick();
        // The started intent stands for the pickup search; the result fed back is the address the
        // user would have picked.
        Intent search = nextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        shadowOf(booking).receiveResult(search, Activity.RESULT_OK, new Intent()
                .putExtra("searchterm", "Slovenska cesta 50, Ljubljana").putExtra("searchLat", 46.0556).putExtra("searchLon", 14.5037));
        booking.findViewById(R.id.linearLayoutDestination).performClick();
        Intent destination = nextStartedActivity();
        assertTrue(destination.getBooleanExtra("is_destination_address", false));
        shadowOf(booking).receiveResult(destination, Activity.RESULT_OK, new Intent()
                .putExtra("searchterm", "Šmartinska cesta 152, Ljubljana (BTC City)").putExtra("searchLat", 46.0650).putExtra("searchLon", 14.5450));
        TextView priceText = booking.findViewById(R.id.tvPriceText);
        // The estimate arrives asynchronously, and its text begins with "About" once it is shown.
        waitUntil("the estimate", () -> priceText.getText().toString().startsWith("About"));
        // 4.36 km of road from Slovenska cesta to BTC: 3.00 + 4.36 * 1.20, and 4 km of waiting fee (0.72) on top
        assertEquals("About 4.36 km and 8 min. Estimated price: 8.23 to 8.95 EUR", priceText.getText().toString());

        ((SeekBar) booking.findViewById(R.id.sbNumberOfPeople)).setProgress(3);
        ((SeekBar) booking.findViewById(R.id.sbNumberOfKids)).setProgress(1);
        ((CheckBox) booking.findViewById(R.id.cbType2)).setChecked(true);
        ((EditText) booking.findViewById(R.id.etNote)).setText("Two suitcases");
        // Choosing Later makes this a pre-order, and the time row then opens a time picker.
        booking.findViewById(R.id.rbLater).performClick();
        booking.findViewById(R.id.llTime).performClick();
        // Five minutes ago lies in the past. If that falls on the previous day, 00:00 today is
        // used instead, which is still past, e.g. at 00:02.
        Calendar past = Calendar.getInstance();
        past.add(Calendar.MINUTE, -5);
        if (past.get(Calendar.DAY_OF_YEAR) != Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) {
            past = Calendar.getInstance();
            past.set(Calendar.HOUR_OF_DAY, 0);
            past.set(Calendar.MINUTE, 0);
        }
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(past.get(Calendar.HOUR_OF_DAY), past.get(Calendar.MINUTE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The past time is refused with this dialog; the booking below still goes through with a
        // corrected time.
        assertEquals("This time has already passed. Please choose a later time.", dialogMessage());
        closeDialog();

        bookCash(booking);
        waitUntil("the booking to finish", booking::isFinishing);
        Store.Order order = backend.store.orders.get(0);
        assertEquals(0, order.status);
        assertEquals(backend.store.userByEmail("ana@example.com").appUserId, order.appUserId);
        assertEquals("Slovenska cesta 50, Ljubljana", order.address);
        assertEquals("Šmartinska cesta 152, Ljubljana (BTC City)", order.destinationAddress);
        assertEquals(3, order.numberOfPeople);
        assertEquals(1, order.numberOfKids);
        assertTrue(order.categories.contains("type2"));
        assertEquals("Two suitcases", order.remark);
        assertTrue(order.preorder);
        assertEquals("CASH", order.paymentType);
        // The stored time uses the "yyyy-MM-dd HH:mm:ss" pattern. The 60 s slack allows for a
        // corrected time rounded down to the minute.
        long bookedAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(order.time).getTime();
        assertTrue("the past time was corrected", bookedAt >= opened - 60_000);
        assertEquals(Activity.RESULT_OK, shadowOf(booking).getResultCode());
        assertTrue(shadowOf(booking).getResultIntent().getBooleanExtra("bookComplete", false));
    }

    @Test
    public void theFormDoesNotWaitForTheRouteOfAChosenDestination() throws Exception {
        HelperMethods.setDefaultTariff(new Tariff(3.0, 1.2, 18.0), null);
        // The latch holds the route reply for up to 5 s so the form can be inspected while the
        // route is still pending.
        CountDownLatch routeReply = new CountDownLatch(1);
        backend.on("GetRouteSummaryBetweenPoints", body -> {
            try {
                routeReply.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // 10000 m and 900 s give "10.00 km and 15 min", and the low price is 3.00 + 10 × 1.20
            // = 15.00.
            return new JSONObject(Map.of("totalDistance", 10000, "totalTime", 900));
        });
        BookingOverview booking = openInLjubljana(true);
        booking.findViewById(R.id.linearLayoutDestination).performClick();
        shadowOf(booking).receiveResult(nextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("searchterm", "Šmartinska cesta 152, Ljubljana (BTC City)").putExtra("searchLat", 46.0650).putExtra("searchLon", 14.5450));
        View price = booking.findViewById(R.id.linearLayoutPrice);
        // Reaching this check while the reply is held shows the form did not block on the route;
        // the price row stays GONE until it is answered.
        assertEquals("no estimate before the route is answered", View.GONE, price.getVisibility());
        routeReply.countDown();
        waitUntil("the estimate", () -> price.getVisibility() == View.VISIBLE);
        assertEquals("About 10.00 km and 15 min. Estimated price: 15.00 to 16.80 EUR",
                ((TextView) booking.findViewById(R.id.tvPriceText)).getText().toString());
    }

    @Test
    public void signedOutBookingAsksToLogInAndSendsTheOrderAfterwards() {
        BookingOverview booking = openInLjubljana(false);
        ((EditText) booking.findViewById(R.id.etNote)).setText("At the fountain");
        booking.findViewById(R.id.btnBookNow).performClick();
        Intent login = nextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());
        // Signed out, Book now starts the login screen and sends nothing.
        assertTrue(backend.store.orders.isEmpty());

        // Settings are marked signed in before the login result is fed back, matching what a real
        // login leaves behind.
        settings().setLoginActive(true);
        shadowOf(booking).receiveResult(login, Activity.RESULT_OK,
                new Intent(app, BookingOverview.class).putExtra("loginactive", true).putExtra("maintosearch", true));
        idle();
        // After login the payment sheet is up without a second press of Book now.
        booking.getSupportFragmentManager().findFragmentByTag("PAYMENT_SHEET_DIALOG")
                .getView().findViewById(R.id.paymentTypeCash).performClick();
        waitUntil("the order", () -> backend.store.orders.size() == 1);
        assertEquals("At the fountain", backend.store.orders.get(0).remark);
        assertEquals("ana@example.com", backend.store.orders.get(0).email);
    }

    @Test
    public void aPickupOutsideTheServiceAreaIsRefusedWithItsMessage() {
        // For this Piran pickup the backend refuses the order. It is stored with status 2, its
        // message is shown, and Book now is enabled again.
        BookingOverview booking = open(true, 45.5285, 13.5683, "Tartinijev trg 1, Piran");
        bookCash(booking);
        waitUntil("the answer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Sorry, the pickup address is outside our service area.", dialogMessage());
        assertEquals(2, backend.store.orders.get(0).status);
        assertTrue(booking.findViewById(R.id.btnBookNow).isEnabled());
    }

    @Test
    public void aLongTimeOfArrivalIsShownAndTheOrderSentAgainConfirmed() {
        // For this Kranj pickup the backend first answers with a long arrival time and stores
        // nothing. Closing the dialog sends the order again, and it is then stored with status 0.
        BookingOverview booking = open(true, 46.2390, 14.3555, "Glavni trg 1, Kranj");
        bookCash(booking);
        waitUntil("the answer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(dialogMessage(), dialogMessage().startsWith("Time of Arrival is "));
        assertTrue(backend.store.orders.isEmpty());
        closeDialog();
        waitUntil("the booking to finish", booking::isFinishing);
        assertEquals(1, backend.store.orders.size());
        assertEquals(0, backend.store.orders.get(0).status);
    }

    @Test
    public void anObligatoryDestinationThatIsMissingStopsTheBooking() {
        // With the destination obligatory and none chosen, Book now shows this message and opens
        // no payment sheet.
        AppSettings.setEnableDestinationObligatory(true);
        BookingOverview booking = openInLjubljana(true);
        booking.findViewById(R.id.btnBookNow).performClick();
        idle();
        assertEquals("Please choose where you are going before you book.", dialogMessage());
        assertEquals(null, booking.getSupportFragmentManager().findFragmentByTag("PAYMENT_SHEET_DIALOG"));
        assertTrue(backend.store.orders.isEmpty());
    }
}
