package com.solteno.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.HapticFeedbackConstants;

import androidx.appcompat.app.AlertDialog;

import com.netinformatika.netcab.R;

/**
 * A message dialog whose buttons give haptic feedback and report which one was pressed, together
 * with the dialog's type and tag, to a listener. One dialog shows at a time. It is created when it
 * is first shown, so the constructor may run before the activity has a window.
 */
public class HapticDialog {

    public enum HapticDialogButtonType {
        YesNo,
        Confirm,
        Close
    }

    public enum HapticDialogResponse {
        Yes,
        No
    }

    /** What the dialog was shown for, handed back to the listener. */
    public enum HapticDialogType {
        DoNothing,
        PayWithTaxiBlok,
        ConfirmPrice
    }

    public interface HapticDialogResultListener {
        void onButtonPressed(HapticDialogResponse response, HapticDialogType dialogType, Object tag);
    }

    private final Activity activity;
    private AlertDialog dialog;

    public HapticDialog(Activity activity) {
        this.activity = activity;
    }

    public void showHapticDialog(String title, String message, HapticDialogButtonType buttonType,
                                 HapticDialogResultListener listener, HapticDialogType dialogType) {
        showHapticDialog(title, message, buttonType, listener, dialogType, null);
    }

    /**
     * Confirm reports Yes; Close reports No. Yes/No report the button pressed.
     */
    public void showHapticDialog(String title, String message, HapticDialogButtonType buttonType,
                                 HapticDialogResultListener listener, HapticDialogType dialogType, Object tag) {
        if (activity.isFinishing()) {
            return;
        }
        hideHapticDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialog)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false);
        switch (buttonType) {
            case YesNo:
                builder.setPositiveButton(R.string.yes, (d, which) -> pressed(d, listener, HapticDialogResponse.Yes, dialogType, tag));
                builder.setNegativeButton(R.string.no, (d, which) -> pressed(d, listener, HapticDialogResponse.No, dialogType, tag));
                break;
            case Confirm:
                builder.setPositiveButton(R.string.ok, (d, which) -> pressed(d, listener, HapticDialogResponse.Yes, dialogType, tag));
                break;
            case Close:
                builder.setNegativeButton(R.string.close, (d, which) -> pressed(d, listener, HapticDialogResponse.No, dialogType, tag));
                break;
        }
        dialog = builder.show();
    }

    private void pressed(DialogInterface d, HapticDialogResultListener listener, HapticDialogResponse response,
                         HapticDialogType dialogType, Object tag) {
        activity.getWindow().getDecorView().performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        d.dismiss();
        dialog = null;
        if (listener != null) {
            listener.onButtonPressed(response, dialogType, tag);
        }
    }

    public void hideHapticDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
