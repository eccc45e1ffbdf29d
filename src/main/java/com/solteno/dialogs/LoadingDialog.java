package com.solteno.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A progress spinner with an optional message, shown while the app waits for the service. While
 * it shows, the given view is disabled so that it is not pressed twice. It is created when it is
 * first shown, so the constructor may run before the activity has a window.
 */
public class LoadingDialog {
    private final Activity activity;
    private Dialog dialog;
    private View disabledView;

    public LoadingDialog(Activity activity) {
        this.activity = activity;
    }

    public void showLoading(String message, View viewToDisable) {
        if (activity.isFinishing()) {
            return;
        }
        hideLoading();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(activity));
        if (message != null && !message.isEmpty()) {
            TextView text = new TextView(activity);
            text.setText(message);
            layout.addView(text);
        }
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.show();
        disabledView = viewToDisable;
        if (disabledView != null) {
            disabledView.setEnabled(false);
        }
    }

    public void hideLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        if (disabledView != null) {
            disabledView.setEnabled(true);
            disabledView = null;
        }
    }
}
