package com.solteno.dialogs;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.netinformatika.netcab.R;

/**
 * Asks what to do with a driver: see the shift statistics, send messages or block the driver. The
 * dialog is titled with the driver's name and closes when an action is picked.
 */
public class ActionDialog {

    private final Activity activity;
    private final String driverName;

    public ActionDialog(Activity activity, String driverName) {
        this.activity = activity;
        this.driverName = driverName;
    }

    public void show(IAction action) {
        String[] actions = {
                activity.getString(R.string.action_statistics),
                activity.getString(R.string.action_messaging),
                activity.getString(R.string.action_block)
        };
        new AlertDialog.Builder(activity, R.style.AlertDialog)
                .setTitle(driverName)
                .setItems(actions, (dialog, which) -> {
                    switch (which) {
                        case 0:
                            action.onStatisticsClicked();
                            break;
                        case 1:
                            action.onMessagingClicked();
                            break;
                        case 2:
                            action.onBlockClicked();
                            break;
                    }
                })
                .setNegativeButton(R.string.close, null)
                .show();
    }
}
