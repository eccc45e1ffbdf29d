/*
 * Binds one saved-location row, home or work, to its views and routes clicks on the row to the
 * callback. The constructor looks up the views and calls fillData. fillData picks the label, icon
 * and preference key from locationType, builds a MyLocation from the private "MyLocations"
 * preferences, then shows either the change panel with the stored address or the add panel. The
 * click listener reads the myLocation that fillData last built, calling onEditLocation when it is
 * saved and onAddLocation otherwise.
 */
package com.solteno.itemadapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solteno.model.MyLocation;
import com.netinformatika.netcab.R;

public class MyLocationAdapter {
    private SharedPreferences preferences;
    private Context context;

    private final TextView tvSelectedAddress;
    private final TextView tvAddressIdentifier;
    private final TextView tvAddress;
    private final ImageView ivAddress;
    private final ConstraintLayout clAddAddress;
    private final ConstraintLayout clChangeAddress;
    private IMyLocationsAdapter callback;

    private MyLocationEnum locationType;
    private MyLocation myLocation;

    public MyLocationAdapter(Context context, View item, MyLocationEnum locationType, IMyLocationsAdapter callback) {
        this.context = context;
        this.callback = callback;
        // Must be assigned before fillData, because MyLocation is built from these preferences.
        preferences = context.getSharedPreferences("MyLocations", Context.MODE_PRIVATE);

        clAddAddress = item.findViewById(R.id.clAddAddress);
        clChangeAddress = item.findViewById(R.id.clChangeAddress);
        tvSelectedAddress = item.findViewById(R.id.tvSelectedAddress);
        tvAddressIdentifier = item.findViewById(R.id.tvAddressIdentifier);
        tvAddress = item.findViewById(R.id.tvAddress);
        ivAddress = item.findViewById(R.id.ivAddress);

        this.locationType = locationType;
        // Runs only after every view and locationType are assigned, since fillData writes to all
        // of them and sets the myLocation the click listener needs.
        fillData();

        item.setOnClickListener(v -> {
            // myLocation is read at click time, so a later fillData call changes which callback
            // fires without registering a new listener.
            if (myLocation != null && myLocation.Saved) {
                callback.onEditLocation();
            } else if (myLocation != null){
                callback.onAddLocation();
            }
        });
    }

    /**
     * Each call rebuilds myLocation from the preferences, so calling it again shows what is stored
     * now.
     */
    public void fillData() {
        switch (locationType) {
            case Home:
                tvAddress.setText(context.getResources().getString(R.string.add_home_address));
                tvAddressIdentifier.setText(context.getResources().getString(R.string.home));
                myLocation = new MyLocation("home", preferences);
                ivAddress.setImageDrawable(ivAddress.getContext().getResources().getDrawable(R.drawable.ic_home_black_24dp));
                break;
            case Work:
                tvAddress.setText(context.getResources().getString(R.string.add_work_address));
                tvAddressIdentifier.setText(context.getResources().getString(R.string.work));
                myLocation = new MyLocation("work", preferences);
                ivAddress.setImageDrawable(ivAddress.getContext().getResources().getDrawable(R.drawable.ic_work_black_24dp));
                break;
        }

        // Both enum cases assign myLocation, so it is non-null here; a null locationType makes the
        // switch throw before this point.
        if (myLocation.Saved) {
            clChangeAddress.setVisibility(View.VISIBLE);
            clAddAddress.setVisibility(View.GONE);

            tvSelectedAddress.setText(myLocation.Address);
        } else {
            // tvSelectedAddress keeps any earlier text in this branch, but its panel is hidden.
            clChangeAddress.setVisibility(View.GONE);
            clAddAddress.setVisibility(View.VISIBLE);
        }
    }


    public enum MyLocationEnum {
        Home, Work
    }

    public interface IMyLocationsAdapter {
        void onEditLocation();
        void onAddLocation();
    }


}
