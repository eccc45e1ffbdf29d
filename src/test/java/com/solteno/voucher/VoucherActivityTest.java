/*
 * Drives VoucherActivity against the test backend for one app user, whose id USER is stored in the
 * settings before each test. Vouchers are seeded into backend.store for that user, then the
 * activity is opened. The tests check the empty view, the listed rows, the add dialog and its
 * activate button, the alert for a refused code, and choosing a voucher. Each step waits for the
 * activity's visible state rather than assuming when a reply arrives.
 */
package com.solteno.voucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netinformatika.netcab.R;
import com.solteno.activity.voucher.VoucherActivity;
import com.solteno.testsupport.AppTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class VoucherActivityTest extends AppTest {
    /**
     * The same id is stored as the app user and passed to activateVoucher, so seeded vouchers
     * belong to the user the activity asks about.
     */
    private static final int USER = 7;

    /**
     * Runs before every test, so each launch finds USER stored as the app user id.
     */
    @Before
    public void signedIn() {
        settings().setEkstraIdAppUser(USER);
    }

    /**
     * Seeds one active voucher for USER. Only the id and code vary between calls; the amount and
     * the valid-until date are fixed.
     */
    private void activate(int id, String code) throws Exception {
        backend.store.activateVoucher(USER, new JSONObject().put("id", id).put("voucherCode", code)
                .put("amount", 5.0).put("validUntil", "31.12.2027"));
    }

    private VoucherActivity open() {
        VoucherActivity activity = launch(VoucherActivity.class);
        // Either view becoming visible ends the wait, so a test goes on only once one of the two
        // outcomes shows, whether or not there are vouchers.
        waitUntil("the voucher list", () -> activity.findViewById(R.id.noVoucher).getVisibility() == View.VISIBLE
                || activity.findViewById(R.id.rvActiveVoucher).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static String rowCode(RecyclerView list, int row) {
        // RecyclerView makes its row views only during layout, so the list is measured and laid
        // out at 1000 by 2000 pixels before getChildAt picks a row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.getChildAt(row).findViewById(R.id.tvVoucherCode)).getText().toString();
    }

    /** Opens the add dialog, types the code and returns the dialog. */
    private static Dialog typeCode(VoucherActivity activity, String code) {
        activity.findViewById(R.id.TxtVoucher).performClick();
        // The click on TxtVoucher is expected to show a dialog synchronously, so the latest dialog
        // is the add dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.EtVoucherCode)).setText(code);
        return dialog;
    }

    @Test
    public void withoutVouchersTheNoVoucherViewShows() {
        VoucherActivity activity = open();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.noVoucher).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rvActiveVoucher).getVisibility());
    }

    @Test
    public void activeVouchersAreListed() throws Exception {
        activate(101, "WELCOME5");
        activate(102, "RIDE10");
        VoucherActivity activity = open();

        RecyclerView list = activity.findViewById(R.id.rvActiveVoucher);
        // Two seeded vouchers give two rows, and RIDE10 in row 1 checks that rows keep the order
        // in which the vouchers were activated.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("RIDE10", rowCode(list, 1));
    }

    @Test
    public void aValidCodeIsActivatedAndListed() {
        VoucherActivity activity = open();
        Dialog dialog = typeCode(activity, "");
        // With no code typed, the activate button must stay disabled.
        assertFalse(dialog.findViewById(R.id.BtnActivate).isEnabled());

        ((TextView) dialog.findViewById(R.id.EtVoucherCode)).setText("welcome5");
        // The code is typed in lower case, yet row 0 is expected to read WELCOME5, and the store
        // is expected to hold exactly one activation.
        assertTrue(dialog.findViewById(R.id.BtnActivate).isEnabled());
        dialog.findViewById(R.id.BtnActivate).performClick();

        RecyclerView list = activity.findViewById(R.id.rvActiveVoucher);
        // The list starts hidden, because no voucher was seeded, so its becoming visible marks the
        // end of the activation.
        waitUntil("the new voucher", () -> list.getVisibility() == View.VISIBLE);
        assertEquals("WELCOME5", rowCode(list, 0));
        assertEquals(1, backend.store.activatedVouchers.size());
    }

    @Test
    public void anUnknownCodeIsReportedInvalid() {
        VoucherActivity activity = open();
        typeCode(activity, "NOPE").findViewById(R.id.BtnActivate).performClick();

        waitUntil("the invalid voucher message", () -> {
            Dialog alert = ShadowDialog.getLatestDialog();
            // findViewById gives null while the latest dialog has no message view, such as the add
            // dialog, so a null message means the wait goes on.
            TextView message = alert.findViewById(android.R.id.message);
            return message != null && message.getText().toString().equals(activity.getString(R.string.invalid_voucher));
        });
        // A refused code must leave the backend with no activations.
        assertTrue(backend.store.activatedVouchers.isEmpty());
    }

    @Test
    public void aCodeRejectedAfterAnOfflineStartIsReportedInvalid() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The activity starts with no active network; the network saved before is restored right
        // after the launch, before the code is sent.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // launch is used instead of open() because the offline start may show neither the list nor
        // the empty view.
        VoucherActivity activity = launch(VoucherActivity.class);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        typeCode(activity, "NOPE").findViewById(R.id.BtnActivate).performClick();

        waitUntil("the invalid voucher message", () -> {
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            return message != null && message.getText().toString().equals(activity.getString(R.string.invalid_voucher));
        });
        // After this offline start and a refused code, the empty view must stay hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.noVoucher).getVisibility());
    }

    @Test
    public void tappingAVoucherChoosesItForOrders() throws Exception {
        activate(101, "WELCOME5");
        activate(102, "RIDE10");
        VoucherActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rvActiveVoucher);
        // Called only to lay out the list, so that getChildAt(1) exists for the click.
        rowCode(list, 0);

        list.getChildAt(1).performClick();

        // The chosen voucher's id is expected in the "Voucher" preferences under voucherId; the
        // default 0 means no id is stored.
        assertEquals(102, activity.getSharedPreferences("Voucher", 0).getInt("voucherId", 0));
        // The list is laid out again so the rows show the state after the click before their
        // selection marks are read.
        rowCode(list, 0);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tvVoucherSelected).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.tvVoucherSelected).getVisibility());
    }
}
