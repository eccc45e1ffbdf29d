/*
 * Tests the dispatcher's list of waiting orders. Each test logs in, waits for the list to hold a
 * known number of orders, and lays the RecyclerView out so its rows exist. One test hands a stored
 * order to a vehicle. One marks an order as not handled and then refreshes. One checks that an
 * order the service no longer holds stays listed with an error. The store is checked after each
 * action.
 */
package com.solteno.fleet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.netinformatika.netcab.R;
import com.solteno.activity.WaitingTargetsActivity;
import com.solteno.testsupport.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import backend.Store;

public class WaitingTargetsTest extends AppTest {

    /**
     * Set by openAsDispatcher; the row helper and the tests read them afterwards, so it must run
     * first.
     */
    private WaitingTargetsActivity screen;
    private RecyclerView list;

    private void openAsDispatcher(int expectedOrders) {
        settings().setEmail("dispatch@netcab.test");
        settings().setPassword("dispatch");
        screen = launch(WaitingTargetsActivity.class);
        list = screen.findViewById(R.id.rvWaitingTargets);
        waitUntil("the waiting orders", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == expectedOrders);
        // A RecyclerView creates no view holders until it is measured and laid out. Without this,
        // findViewHolderForAdapterPosition returns null and row() fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
    }

    /**
     * Only rows that the 2000-pixel layout has bound can be returned; any other position throws a
     * NullPointerException.
     */
    private View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Adds a user with a phone number and a waiting order for that user. Called before the screen
     * opens, it makes the list 3 long instead of the usual 2, with the new order last.
     */
    private Store.Order storedOrder(String address) {
        Store.User user = backend.store.addUser();
        user.phone = "+38641555666";
        Store.Order order = backend.store.addOrder();
        order.appUserId = user.appUserId;
        order.address = address;
        order.destinationAddress = "Prešernov trg 1";
        order.numberOfPeople = 2;
        return order;
    }

    @Test
    public void handsAStoredOrderToAVehicleWithoutMinutes() {
        Store.Order order = storedOrder("Celovška cesta 25");
        openAsDispatcher(3);
        assertEquals("Celovška cesta 25", ((TextView) row(2).findViewById(R.id.waiting_target_address)).getText().toString());
        assertEquals("+38641555666", ((TextView) row(2).findViewById(R.id.waiting_target_phone)).getText().toString());

        // The row is tapped first, which is the step that precedes pressing the handled button.
        row(2).performClick();
        row(2).findViewById(R.id.waiting_target_handled).performClick();
        idle();
        // Only the unit field of the dialog is filled in, so the minutes are left out. That is why
        // arrivalMinutes is expected to be 0 below.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.waiting_target_unit)).setText("102");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The order leaves the list only after the service's reply, which is why the count is
        // polled.
        waitUntil("the order to leave the list", () -> list.getAdapter().getItemCount() == 2);
        Store.WaitingTarget handled = backend.store.waitingTargetById(order.id);
        assertTrue(handled.handled);
        assertEquals(0, handled.arrivalMinutes);
        assertEquals("102", order.unitId);
        Store.Ride ride = backend.store.rideById(order.id);
        // The ride is stored under the same id as the order, and entering unit 102 gives it driver
        // 12.
        assertEquals(12, ride.idDriver);
        assertEquals("Prešernov trg 1", ride.destination);
    }

    @Test
    public void anOrderTheServiceNoLongerHoldsStaysListedWithAnError() {
        openAsDispatcher(2);
        // The order is withdrawn in the store after the list has loaded, so the screen still shows
        // it when the service refuses the request.
        backend.store.waitingTargetById(5002).waiting = false;
        row(1).findViewById(R.id.waiting_target_unhandled).performClick();

        waitUntil("the error", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.dialog_error_message), ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getItemCount());
        // The row is enabled again after the failure, so the dispatcher can retry.
        assertTrue(row(1).isEnabled());
    }

    @Test
    public void marksAnOrderNotHandledAndPullToRefreshShowsNewOrders() throws Exception {
        openAsDispatcher(2);
        row(1).findViewById(R.id.waiting_target_unhandled).performClick();
        waitUntil("the order to leave the list", () -> list.getAdapter().getItemCount() == 1);
        assertFalse(backend.store.waitingTargetById(5002).handled);
        assertFalse(backend.store.waitingTargetById(5002).waiting);

        storedOrder("Slovenska cesta 50");
        SwipeRefreshLayout swipe = screen.findViewById(R.id.waiting_targets_swipe_to_refresh_layout);
        // The refresh listener is kept in a private field of SwipeRefreshLayout. It is read by
        // reflection and called directly to stand in for a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitUntil("the new order", () -> list.getAdapter().getItemCount() == 2);
        // The spinner must be stopped once the reload has finished.
        assertFalse(swipe.isRefreshing());
    }
}
