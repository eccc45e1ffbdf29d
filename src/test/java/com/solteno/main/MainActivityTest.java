package com.solteno.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.netinformatika.netcab.R;
import com.solteno.MainActivity;
import com.solteno.payment.PaymentClass;
import com.solteno.testsupport.AppTest;

import org.junit.Test;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.robolectric.shadows.ShadowActivity;

public class MainActivityTest extends AppTest {

    private MainActivity start() {
        settings().setEmail("ana@example.com");
        settings().setPassword("secret1");
        settings().setLoginAtive(true);
        return launch(MainActivity.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void opensWithTheMapAndThePickupAddressOfItsCentre() {
        MainActivity main = start();
        waitUntil("the pickup address", () -> !main.pickUpAddress.isEmpty());
        assertEquals("Slovenska cesta 50, 1000 Ljubljana, Slovenia", text(main, R.id.ETxtPickUp));
        assertEquals(46.0569, main.serverReturnedLat, 1e-6);
        assertEquals(View.VISIBLE, main.findViewById(R.id.map).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.googleMapLayout).getVisibility());
    }

    @Test
    public void aPointFarFromAnyAddressHasNoAddress() {
        app.getSharedPreferences("LastKnownLocation", 0).edit()
                .putFloat("LastKnownLatitude", 45.0f).putFloat("LastKnownLongitude", 13.0f).apply();
        MainActivity main = start();
        waitUntil("the lookup", () -> text(main, R.id.ETxtPickUp).equals("No address found here"));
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
        long markers = ((MapView) main.findViewById(R.id.map)).getOverlays().stream()
                .filter(o -> o instanceof Marker && ((Marker) o).getTitle() != null && ((Marker) o).getTitle().startsWith("LJ-")).count();
        assertEquals(4, markers);
    }

    @Test
    public void eachMenuEntryOpensItsScreen() {
        MainActivity main = start();
        ShadowActivity shadow = shadowOf(main);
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
            assertTrue(shadow.clickMenuItem((Integer) entry[0]));
            Intent started = nextStartedActivity();
            assertEquals(entry[1], started.getComponent().getClassName());
        }
        shadow.clickMenuItem(R.id.menu_settings);
        assertTrue(nextStartedActivity().getBooleanExtra("maintosetting", false));
    }

    @Test
    public void ridesFollowUpsShowOnlyAfterABooking() {
        MainActivity.idTarget = 0;
        MainActivity main = start();
        assertTrue(!shadowOf(main).getOptionsMenu().findItem(R.id.menu_rate_ride).isVisible());
        MainActivity.idTarget = 77;
        main.invalidateOptionsMenu();
        idle();
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_pay_ride));
        Intent pay = nextStartedActivity();
        assertEquals("com.solteno.activity.ActivityPayment", pay.getComponent().getClassName());
        assertEquals(77, pay.getIntExtra("IdTarget", 0));
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_rate_ride));
        assertEquals(77, nextStartedActivity().getIntExtra("IdTarget", 0));
        MainActivity.idTarget = 0;
    }

    @Test
    public void bookingFromTheMapSendsTheOrderAndOpensTheConfirmation() {
        MainActivity main = start();
        waitUntil("the pickup address", () -> !main.pickUpAddress.isEmpty());
        main.findViewById(R.id.BtnBook).performClick();
        Intent complete = waitForStartedActivity();
        assertEquals("com.solteno.activity.BookingComplete", complete.getComponent().getClassName());
        assertEquals("Slovenska cesta 50, 1000 Ljubljana, Slovenia", complete.getStringExtra("location"));
        assertEquals(46.0569, complete.getDoubleExtra("latitude", 0), 1e-6);
        assertTrue(MainActivity.idTarget > 0);
    }

    @Test
    public void afterTheLoginTheWaitingOrderOpensOnTheBookingForm() {
        MainActivity main = start();
        settings().setLoginAtive(false);
        waitUntil("the pickup address", () -> !main.pickUpAddress.isEmpty());
        main.findViewById(R.id.BtnBook).performClick();
        Intent login = nextStartedActivity();
        assertEquals("com.solteno.activity.ActivityLogin", login.getComponent().getClassName());
        Intent toForm = new Intent().setClassName(app, "com.solteno.activity.BookingOverview")
                .putExtra("loginactive", true).putExtra("maintosearch", true);
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, toForm);
        Intent form = nextStartedActivity();
        assertEquals("com.solteno.activity.BookingOverview", form.getComponent().getClassName());
        assertEquals(main.pickUpAddress, form.getStringExtra("com.solteno.LOCATION"));
        assertTrue(form.getBooleanExtra("maintosearch", false));
    }

    @Test
    public void thePaymentChoiceBecomesTheDefaultPaymentType() {
        MainActivity main = start();
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_payment));
        Intent chooser = nextStartedActivity();
        assertEquals("CASH", chooser.getStringExtra("P_TYPE"));
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("P_TYPE", "CREDIT_CARD").putExtra("CARD_TYPE", "Visa").putExtra("CARD_NO", "4242"));
        assertEquals("CREDIT_CARD", main.paymentType);
        assertEquals(PaymentClass.PaymentType.AllSecure, settings().getDefaultPaymentType());
    }
}
