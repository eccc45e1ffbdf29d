/*
 * Tests the passenger's main screen: the map and its provider, reverse lookup of the pickup
 * address, nearby vehicles, the menu, and the booking flow. That flow covers the service-area and
 * arrival-time checks, pre-orders, categories, destination and price, a picked vehicle, and card
 * payment. Each test starts with a verified user who is logged in. The static
 * MainActivity.idTarget holds the id of the last booked order, and many tests use it to tell that
 * a booking has finished. Results of other screens are fed back with receiveResult instead of
 * launching those screens.
 */
package com.solteno.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.netinformatika.netcab.R;
import com.solteno.MainActivity;
import com.solteno.model.Category;
import com.solteno.model.HelperMethods;
import com.solteno.payment.PaymentClass;
import com.solteno.requests.AddTarget;
import com.solteno.testsupport.AppTest;
import com.solteno.util.AppSettings;

import org.junit.Test;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import backend.Store;

public class MainActivityTest extends AppTest {

    /**
     * The stored user and the settings use the same credentials, so the backend accepts the login.
     * idTarget is static and outlives an activity instance, so it is zeroed here; otherwise an
     * earlier test's booking would count as this one's.
     */
    private MainActivity start() {
        Store.User user = backend.store.addUser();
        user.email = "ana@example.com";
        user.password = "secret1";
        user.verified = true;
        settings().setEmail("ana@example.com");
        settings().setPassword("secret1");
        settings().setLoginActive(true);
        MainActivity.idTarget = 0;
        return launch(MainActivity.class);
    }

    /** The message of the showing HapticDialog, or null. */
    private static String dialogText() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog != null && dialog.isShowing() ? dialog.findViewById(android.R.id.message) : null;
        return message != null ? message.getText().toString() : null;
    }

    /** Taps Book on the map and waits until the store holds that many orders and the app has the last one's reply. */
    private void book(MainActivity main, int orders) {
        main.findViewById(R.id.BtnBook).performClick();
        // The loop has a 15-second deadline. The assertion after it reports how far the booking
        // got, instead of hanging.
        long end = System.currentTimeMillis() + 15_000;
        // Both conditions are needed. The store may hold the order before the reply reaches the
        // app, and idTarget is only set when the reply arrives. For example, with orders 2 the
        // loop ends when the store has two orders and idTarget equals the id of the second.
        while (!(backend.store.orders.size() == orders && MainActivity.idTarget == backend.store.orders.get(orders - 1).id)
                && System.currentTimeMillis() < end) {
            // The interrupt flag is cleared on every pass, for the reason given in the booking
            // test below, and the thread then sleeps 10 ms between idles.
            Thread.interrupted();
            idle();
            java.util.concurrent.locks.LockSupport.parkNanos(10_000_000L);
        }
        // The message carries the text of any open dialog, which shows why a booking stalled.
        assertEquals("dialog: " + dialogText(), orders, backend.store.orders.size());
    }

    /** Taps Book on the map with the pickup at the airport (Brnik), 25 km from the service's centre. */
    private void bookAtTheAirport() {
        // The saved last location is written before launch, so the map opens centred on the
        // airport instead of the service's centre.
        app.getSharedPreferences("LastKnownLocation", 0).edit()
                .putFloat("LastKnownLatitude", 46.2247f).putFloat("LastKnownLongitude", 14.4575f).apply();
        MainActivity main = start();
        waitUntil("the pickup address", () -> !main.pickUpAddress.isEmpty());
        main.findViewById(R.id.BtnBook).performClick();
    }

    /** Presses a button of the latest dialog: android.R.id.button1 is Yes or OK, button2 No or Cancel. */
    private static void press(int button) {
        // Idling after the click runs the dialog's listener before the test goes on.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void opensWithTheMapAndThePickupAddressOfItsCentre() {
        MainActivity main = start();
        waitUntil("the pickup address", () -> !main.pickUpAddress.isEmpty());
        assertEquals("Slovenska cesta 50, 1000 Ljubljana, Slovenia", text(main, R.id.ETxtPickUp));
        // The latitude that came back from the address lookup is compared within 1e-6 degrees.
        assertEquals(46.0569, main.serverReturnedLat, 1e-6);
        assertEquals(View.VISIBLE, main.findViewById(R.id.map).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.googleMapLayout).getVisibility());
    }

    /** The booking form's price estimate uses the tariff that the main screen loads. */
    /** With map_provider 1 the main screen opens on the Google map instead of osmdroid's. */
    @Test
    public void opensWithTheGoogleMapWhenItIsTheProvider() {
        // The provider is set before start, so the screen sees it while it builds its layout.
        AppSettings.setMapProvider(1);
        MainActivity main = start();
        assertEquals(View.GONE, main.findViewById(R.id.map).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.googleMapLayout).getVisibility());
    }

    @Test
    public void loadsTheServicesTariffForPriceEstimates() {
        backend.store.tariffPriceKm = 2.5;
        start();
        // The tariff is loaded in the background, so this polls. The exact comparison is safe
        // because 2.5 is exactly representable as a double.
        waitUntil("the tariff", () -> HelperMethods.getDefaultTariff(true).getPriceKm() == 2.5);
    }

    @Test
    public void aPointFarFromAnyAddressHasNoAddress() {
        // This point lies far from any address in the service's data, so the lookup finds nothing.
        app.getSharedPreferences("LastKnownLocation", 0).edit()
                .putFloat("LastKnownLatitude", 45.0f).putFloat("LastKnownLongitude", 13.0f).apply();
        MainActivity main = start();
        waitUntil("the lookup", () -> text(main, R.id.ETxtPickUp).equals("No address found here"));
        // The placeholder text goes only into the field, and pickUpAddress stays empty.
        assertEquals("", main.pickUpAddress);
    }

    @Test
    public void showsTheFreeVehiclesNearThePickupNearestFirst() {
        MainActivity main = start();
        waitUntil("nearby vehicles", () -> main.sortedMarkers.length > 0);
        // LJ-103 is busy and KR-201 is 12 km away.
        assertEquals(4, main.sortedMarkers.length);
        assertEquals("LJ-101", main.sortedMarkers[0].UnitCode);
        assertEquals("Taxis nearby: 4", text(main, R.id.TxtNearby));
        // Only markers whose title starts with the vehicle prefix are counted. Untitled markers
        // are skipped before startsWith is called, which avoids a NullPointerException.
        long markers = ((MapView) main.findViewById(R.id.map)).getOverlays().stream()
                .filter(o -> o instanceof Marker && ((Marker) o).getTitle() != null && ((Marker) o).getTitle().startsWith("LJ-")).count();
        assertEquals(4, markers);
    }

    @Test
    public void eachMenuEntryOpensItsScreen() {
        MainActivity main = start();
        ShadowActivity shadow = shadowOf(main);
        // Each pair holds a menu id and the class name of the screen it must start.
        Object[][] entries = {
                {R.id.menu_settings, "com.solteno.activity.ActivitySetting"},
                {R.id.menu_payment, "com.solteno.activity.paymentOption.PaymentOptionActivity"},
                {R.id.menu_my_locations, "com.solteno.activity.MyLocationsActivity"},
                {R.id.menu_order_history, "com.solteno.activity.ActivityOrderHistory"},
                {R.id.menu_vouchers, "com.solteno.activity.voucher.VoucherActivity"},
                {R.id.menu_taxi_blok, "com.solteno.activity.PayWithTaxiBlokActivity"},
                {R.id.menu_categories, "com.solteno.activity.ActivitySelectCategories"},
                {R.id.menu_destination, "com.solteno.activity.destination.DestinationActivity"},
                {R.id.menu_booking_form, "com.solteno.activity.BookingOverview"},
                {R.id.menu_search_vehicle, "com.solteno.activity.SearchVehicleActivity"},
        };
        for (Object[] entry : entries) {
            // clickMenuItem returns true only when the activity handled the item.
            assertTrue(shadow.clickMenuItem((Integer) entry[0]));
            // Each started intent is taken off the queue, so every pass reads only the intent its
            // own click produced.
            Intent started = nextStartedActivity();
            assertEquals(entry[1], started.getComponent().getClassName());
        }
        // Settings is opened a second time to check the extra that tells that screen it came from
        // the main screen.
        shadow.clickMenuItem(R.id.menu_settings);
        assertTrue(nextStartedActivity().getBooleanExtra("maintosetting", false));
    }

    @Test
    public void theRideFollowUpsShowOnlyAfterABooking() {
        MainActivity.idTarget = 0;
        MainActivity main = start();
        // A PopupMenu is used only to get a plain Menu instance that the options menu can be
        // inflated into.
        Menu menu = new PopupMenu(main, null).getMenu();
        main.getMenuInflater().inflate(R.menu.main_menu, menu);
        // onPrepareOptionsMenu is called directly. With idTarget 0, both the rate item and the pay
        // item must be hidden.
        main.onPrepareOptionsMenu(menu);
        assertTrue(!menu.findItem(R.id.menu_rate_ride).isVisible() && !menu.findItem(R.id.menu_pay_ride).isVisible());
        // Any non-zero idTarget counts as a past booking, and the pay screen receives 77 as its
        // IdTarget extra.
        MainActivity.idTarget = 77;
        main.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_rate_ride).isVisible());
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_pay_ride));
        Intent pay = nextStartedActivity();
        assertEquals("com.solteno.activity.ActivityPayment", pay.getComponent().getClassName());
        assertEquals(77, pay.getIntExtra("IdTarget", 0));
        // Reset because the field is static and would otherwise leak into later tests.
        MainActivity.idTarget = 0;
    }

    @Test
    public void bookingFromTheMapSendsTheOrderAndOpensTheConfirmation() {
        MainActivity main = start();
        waitUntil("the pickup address", () -> !main.pickUpAddress.isEmpty());
        main.findViewById(R.id.BtnBook).performClick();
        // A one-slot array holds the intent because it is assigned inside the loop condition.
        Intent[] started = new Intent[1];
        long end = System.currentTimeMillis() + 15_000;
        while ((started[0] = nextStartedActivity()) == null && System.currentTimeMillis() < end) {
            // Something on the main thread can leave its interrupt flag set, which ends AppTest.waitUntil early.
            Thread.interrupted();
            idle();
            java.util.concurrent.locks.LockSupport.parkNanos(10_000_000L);
        }
        Intent complete = started[0];
        // On failure, the message shows how many orders reached the store and any dialog text, to
        // tell a refused order from a missing reply.
        assertTrue("orders " + backend.store.orders.size() + ", dialog: " + dialogText(), complete != null);
        assertEquals("com.solteno.activity.BookingComplete", complete.getComponent().getClassName());
        assertEquals("Slovenska cesta 50, 1000 Ljubljana, Slovenia", complete.getStringExtra("location"));
        assertEquals(46.0569, complete.getDoubleExtra("latitude", 0), 1e-6);
        assertEquals(backend.store.orders.get(0).id, MainActivity.idTarget);
        assertEquals("ana@example.com", backend.store.orders.get(0).email);
    }

    @Test
    public void aPickupOutsideTheServiceAreaIsRefused() {
        // A 1000 m radius leaves the airport pickup, about 25 km away, outside the area.
        backend.store.serviceRadiusMetres = 1000;
        bookAtTheAirport();
        waitUntil("the answer", () -> dialogText() != null);
        assertEquals("Sorry, this pickup point is outside our service area.", dialogText());
        // No order id was received, so idTarget stays at the 0 that start set.
        assertEquals(0, MainActivity.idTarget);
    }

    @Test
    public void afterTheLoginTheWaitingOrderOpensOnTheBookingForm() {
        MainActivity main = start();
        // The login flag is turned off after launch, so pressing Book sends the user to the login
        // screen instead of booking.
        settings().setLoginActive(false);
        waitUntil("the pickup address", () -> !main.pickUpAddress.isEmpty());
        main.findViewById(R.id.BtnBook).performClick();
        Intent login = nextStartedActivity();
        assertEquals("com.solteno.activity.ActivityLogin", login.getComponent().getClassName());
        // This intent plays the login screen's result and names the booking form as the next
        // screen.
        Intent toForm = new Intent().setClassName(app, "com.solteno.activity.BookingOverview")
                .putExtra("loginactive", true).putExtra("maintosearch", true);
        // The main screen reacts to the login result by starting the form.
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, toForm);
        Intent form = nextStartedActivity();
        assertEquals("com.solteno.activity.BookingOverview", form.getComponent().getClassName());
        // The pickup address goes to the form under this key, and the maintosearch flag is passed
        // through.
        assertEquals(main.pickUpAddress, form.getStringExtra("com.solteno.LOCATION"));
        assertTrue(form.getBooleanExtra("maintosearch", false));
    }

    @Test
    public void thePaymentChoiceBecomesTheDefaultPaymentType() {
        MainActivity main = start();
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_payment));
        Intent chooser = nextStartedActivity();
        // The chooser is given the current type, which is CASH until the user picks another.
        assertEquals("CASH", chooser.getStringExtra("P_TYPE"));
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("P_TYPE", "CREDIT_CARD").putExtra("CARD_TYPE", "Visa").putExtra("CARD_NO", "4242"));
        assertEquals("CREDIT_CARD", main.paymentType);
        // The card type chosen on the chooser becomes the payment type kept in the settings.
        assertEquals(PaymentClass.PaymentType.AllSecure, settings().getDefaultPaymentType());
    }

    @Test
    public void aFarPickupIsBookedOnceTheUserAcceptsTheTimeOfArrival() {
        bookAtTheAirport();
        waitUntil("the time of arrival", () -> dialogText() != null);
        // The minute count is matched with \d+, so the text's wording is checked but not the
        // computed minutes.
        assertTrue(dialogText(), dialogText().matches("The taxi arrives in \\d+ min\\. Do you want to book it\\?"));
        assertEquals(0, backend.store.orders.size());
        // The order reaches the store only after Yes is pressed, as the zero count above shows.
        press(android.R.id.button1);
        waitUntil("the order", () -> MainActivity.idTarget > 0);
        assertEquals(1, backend.store.orders.size());
        assertEquals(backend.store.orders.get(0).id, MainActivity.idTarget);
    }

    @Test
    public void aPreOrderNeedsAPickedTimeAndIsNotRepeated() {
        MainActivity main = start();
        waitUntil("the pickup address", () -> !main.pickUpAddress.isEmpty());
        // Tapping the time opens a picker. The first time it is cancelled with button2, so the
        // first order goes out as an immediate order.
        main.TxtTime.performClick();
        press(android.R.id.button2);
        book(main, 1);
        assertTrue(!backend.store.orders.get(0).preorder);
        main.TxtTime.performClick();
        // Confirming with button1 makes the next order a pre-order.
        press(android.R.id.button1);
        book(main, 2);
        assertTrue(backend.store.orders.get(1).preorder);
        // After a pre-order is booked the time label resets to Now, so the third order is
        // immediate again.
        assertEquals("Now", text(main, R.id.TxtTime));
        book(main, 3);
        assertTrue(!backend.store.orders.get(2).preorder);
    }

    @Test
    public void theChosenCategoriesGoWithTheOrder() {
        // This private static switch is set by reflection before start.
        ReflectionHelpers.setStaticField(AppSettings.class, "useDriverAndVehicleCombinedCategories", true);
        MainActivity main = start();
        waitUntil("the pickup address", () -> !main.pickUpAddress.isEmpty());
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_categories));
        Intent chooser = nextStartedActivity();
        Category[] categories = Category.getAllCategories(app);
        // Indices 2 and 25 of the category list are selected. The store must receive them as
        // "type3" and "type6Vehicle", in that order.
        categories[2].setCategorySelected(true);
        categories[25].setCategorySelected(true);
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("categories", Category.serializeCategories(categories)));
        book(main, 1);
        assertEquals(java.util.Arrays.asList("type3", "type6Vehicle"), backend.store.orders.get(0).categories);
    }

    @Test
    public void aNewDestinationDropsThePriceOfTheOldOne() {
        MainActivity main = start();
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_destination));
        // The first destination comes with a calculated price, which makes the price label
        // visible.
        shadowOf(main).receiveResult(nextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("destinationAddress", "Zgornji Brnik 130a, Brnik").putExtra("desLat", 46.2247).putExtra("desLong", 14.4575)
                .putExtra("price_calculated", "35.50"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.TxtPrice).getVisibility());
        // With destination pricing switched off, the next destination comes from the search screen
        // and brings no price.
        ReflectionHelpers.setStaticField(AppSettings.class, "enableDestinationAndPrice", false);
        main.findViewById(R.id.TxtDestination).performClick();
        shadowOf(main).receiveResult(nextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("searchterm", "Prešernov trg 1").putExtra("searchLat", 46.0514).putExtra("searchLon", 14.5060));
        assertEquals("Prešernov trg 1", text(main, R.id.TxtDestination));
        // The old price is cleared and its label is hidden, so the price of the earlier
        // destination is not shown for the new one.
        assertEquals("", main.price);
        assertEquals(View.GONE, main.findViewById(R.id.TxtPrice).getVisibility());
    }

    @Test
    public void aPickedVehicleTakesOnlyTheNextOrder() {
        MainActivity main = start();
        waitUntil("the pickup address", () -> !main.pickUpAddress.isEmpty());
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_search_vehicle));
        // The picked unit arrives as a result extra of the vehicle search screen.
        shadowOf(main).receiveResult(nextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("unitId", "LJ-102"));
        book(main, 1);
        assertEquals("LJ-102", backend.store.orders.get(0).unitId);
        book(main, 2);
        // The second order goes out with an empty unit, so the choice is cleared once it has been
        // used.
        assertEquals("", backend.store.orders.get(1).unitId);
    }

    /** A card order with a destination carries the stored card of the gateway in use, also after the price confirmation. */
    @Test
    public void aCardOrderWithADestinationCarriesTheStoredCard() {
        // With the iPay switch on, the card saved in its preferences should be sent with the
        // order.
        ReflectionHelpers.setStaticField(AppSettings.class, "enablePaymentTypeIPay", true);
        app.getSharedPreferences("IPayPaymentDetails", 0).edit()
                .putString("iPaySelectedCardType", "Visa").putString("iPaySelectedCardNumber", "1111").apply();
        // The other gateway's list holds one card, marked as the default.
        app.getSharedPreferences("MonriPaymentCards", 0).edit().putString("MonriPaymentCardsList",
                "[{\"last4\":\"4444\",\"brand\":\"MasterCard\",\"CVC\":\"123\",\"defaultPaymentCard\":true}]").apply();
        MainActivity main = start();
        waitUntil("the pickup address", () -> !main.pickUpAddress.isEmpty());
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_payment));
        shadowOf(main).receiveResult(nextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("P_TYPE", "CREDIT_CARD"));
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_destination));
        shadowOf(main).receiveResult(nextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("destinationAddress", "Prešernov trg 1").putExtra("desLat", 46.0514).putExtra("desLong", 14.5060));
        book(main, 1);
        // Type and mask are joined with a space only to compare both fields at once.
        assertEquals("Visa 1111", backend.store.orders.get(0).paymentCardType + " " + backend.store.orders.get(0).paymentCardMask);

        // With iPay off, the Monri card, not the card of the order before.
        ReflectionHelpers.setStaticField(AppSettings.class, "enablePaymentTypeIPay", false);
        // With price confirmation required, Book first shows a dialog. Yes must be pressed before
        // the order is sent, and the card must still be correct after that step.
        ReflectionHelpers.setStaticField(AppSettings.class, "priceConfirmationMandatory", true);
        main.findViewById(R.id.BtnBook).performClick();
        press(android.R.id.button1);
        waitUntil("the second order", () -> backend.store.orders.size() == 2);
        assertEquals("MasterCard 4444", backend.store.orders.get(1).paymentCardType + " " + backend.store.orders.get(1).paymentCardMask);
    }

    /** The order type is each request's own: an anonymous order leaves the next request a plain InsertTarget. */
    @Test
    public void anAnonymousOrderDoesNotMakeTheNextOneAnonymous() {
        // Two separate AddTarget objects are used. Setting the flag on the first must not change
        // the type the second reports.
        new AddTarget(app).setEnableAnonymousOrders(true);
        assertEquals("InsertTarget", new AddTarget(app).getType(false));
    }
}
