/*
 * Handles the back and saved-address buttons of the destination screen by acting directly on
 * DestinationActivity's fields and search views. The constructor registers itself on both buttons
 * of the DestinationView, so those views must already be bound. Back refuses to leave without a
 * pickup. It may clear an empty optional destination, then leaves through backHome or finishes as
 * canceled. The saved-address button fills in the home or work location and starts a price
 * estimate once a pickup exists.
 */
package com.solteno.activity.destination;

import android.app.Activity;
import android.view.View;

import com.solteno.dialogs.HapticDialog;
import com.solteno.util.AppSettings;
import com.netinformatika.netcab.R;

public class DestinationOnClick implements View.OnClickListener {

    DestinationActivity destinationActivity;
    DestinationView destinationView;


    public DestinationOnClick(DestinationView destinationView, DestinationActivity destinationActivity) {
        this.destinationActivity = destinationActivity;
        this.destinationView = destinationView;
        setOnClick();
    }

    private void setOnClick() {
        destinationView.BtnBack.setOnClickListener(this);
        destinationView.BtnSavedAdd.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // An empty pickup query blocks leaving and shows an alert instead.
        if (id == R.id.BtnBack) {
            if (isPickUpBlank()) {
                showPickupAlert();
                return;
            }
            // When the destination is optional, an empty destination field zeroes the stored
            // destination and sets isPickupChange, so the screen leaves through backHome rather
            // than canceling. When it is obligatory, nothing is cleared and isPickupChange alone
            // decides.
            if (isDestinationBlank()) {
                if (!AppSettings.getEnableDestinationObligatory()) {
                    destinationActivity.isPickupChange = true;
                    destinationActivity.desLat = 0;
                    destinationActivity.desLong = 0;
                    destinationActivity.destinationAddress = "";
                }
            }
            if (destinationActivity.isPickupChange) {
                destinationActivity.backHome("","",0,"");
            } else {
                destinationActivity.setResult(Activity.RESULT_CANCELED);
                destinationActivity.finish();
            }
        } else if (id == R.id.BtnSavedAdd) {
            clickSavedAddress();
        }
    }
    private boolean isPickUpBlank() {
        if(destinationActivity.searchViewPickup.getQuery().toString().equals(""))
            return true;
        else return false;
    }

    private boolean isDestinationBlank() {
        if(destinationActivity.searchViewDestination.getQuery().toString().equals(""))
        return true;
        else return false;
    }


    /**
     * The button callback is empty, so the dialog only informs and changes no state.
     */
    protected void showPickupAlert() {
        destinationActivity.hapticDialog.showHapticDialog(AppSettings.getAppName(), destinationActivity.getResources().getString(R.string.PickupAlert), HapticDialog.HapticDialogButtonType.Close, (what, hapticDialogButtonType, extra) -> {
        }, HapticDialog.HapticDialogType.DoNothing, null);
    }

    /**
     * Sets the destination to zero coordinates and an empty address, then empties the active
     * provider's result list.
     */
    protected void clearDestination() {
        destinationActivity.desLat = 0;
        destinationActivity.desLong = 0;
        destinationActivity.destinationAddress = "";
        clearData();
    }

    /**
     * Only the list of the active provider (HERE or Google) is cleared; the adapter, once created,
     * is notified so the list redraws empty.
     */
    private void clearData() {
        if (AppSettings.getHereSearchEnable())
            destinationActivity.placeList.clear();
        else
            destinationActivity.googlePlaceList.clear();
        if (destinationActivity.addressSearchAdapter != null)
            destinationActivity.addressSearchAdapter.notifyDataSetChanged();
    }

    /**
     * isSavedAdd chooses home (true) or work (false). The chosen location's Count is incremented
     * and saved to the savedAddress preferences, and setQuery with false fills the field without
     * submitting it. With no pickup yet, focus moves to the pickup field; otherwise the loader is
     * shown and the price is estimated from the new coordinates.
     */
    private void clickSavedAddress() {
        destinationActivity.isSelected = false;
        if (destinationActivity.isSavedAdd) {
            destinationActivity.searchViewDestination.setQuery(destinationActivity.homeLocation.Address, false);
            destinationActivity.desLat = destinationActivity.homeLocation.Latitude;
            destinationActivity.desLong = destinationActivity.homeLocation.Longitude;
            destinationActivity.destinationAddress = destinationActivity.homeLocation.Address;
            destinationActivity.homeLocation.Count++;
            destinationActivity.homeLocation.save(destinationActivity.savedAddress);
        } else {
            destinationActivity.searchViewDestination.setQuery(destinationActivity.workLocation.Address, false);
            destinationActivity.desLat = destinationActivity.workLocation.Latitude;
            destinationActivity.desLong = destinationActivity.workLocation.Longitude;
            destinationActivity.destinationAddress = destinationActivity.workLocation.Address;
            destinationActivity.workLocation.Count++;
            destinationActivity.workLocation.save(destinationActivity.savedAddress);
        }

        if (destinationActivity.searchViewPickup.getQuery().toString().isEmpty()) {
            destinationActivity.searchViewPickup.requestFocus();
        } else {

            destinationActivity.showLoader();
            destinationActivity.calculateEstimatedPrice(destinationActivity.desLat, destinationActivity.desLong);
        }
    }
    }
