/*
 * Builds a dialog around a single text field. Its send button turns the typed note into a
 * ConsumerFeedbackRequest that also carries the stored Ekstra user id and the installed version
 * code. That request then runs through SendMessageTask on the thread pool. The dialog hands itself
 * to the task as its response listener, so onResponse receives the reply. Apart from the activity,
 * nothing is kept between calls, so each show builds a fresh field and dialog.
 */
package com.solteno.dialogs;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.solteno.SendMessageTask;
import com.solteno.Settings;
import com.solteno.requests.ConsumerFeedbackRequest;
import com.solteno.requests.TaxiMessage;
import com.solteno.responses.ConsumerFeedbackResponse;
import com.solteno.responses.TaxiMessageResponse;
import com.netinformatika.netcab.R;

/**
 * Asks the user for a feedback note about the app and sends it with the app's version code. A
 * toast tells whether the service stored it.
 */
public class FeedbackDialog implements SendMessageTask.OnTaxiServiceResponseListener {

    private final Activity activity;

    public FeedbackDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        EditText etFeedbackNote = new EditText(activity);
        etFeedbackNote.setId(R.id.etFeedbackNote);
        etFeedbackNote.setHint(R.string.feedback_hint);
        // The note is read only when the send button is pressed, and an empty note is still sent.
        // The close button just dismisses the dialog.
        new AlertDialog.Builder(activity, R.style.AlertDialog)
                .setTitle(R.string.feedback)
                .setView(etFeedbackNote)
                .setPositiveButton(R.string.feedback_send, (d, which) -> send(etFeedbackNote.getText().toString()))
                .setNegativeButton(R.string.close, null)
                .show();
    }

    private void send(String note) {
        ConsumerFeedbackRequest request = new ConsumerFeedbackRequest();
        request.setIdEkstraAppUser(Settings.getInstance(activity).getEkstraIdAppUser());
        request.setFeedbackNote(note);
        // When the package info cannot be found, versionCode yields an empty string, and the
        // request carries that instead of a number.
        request.setApplicationVersionCode(versionCode());
        // The thread pool executor lets this request run alongside other AsyncTasks instead of
        // waiting behind them on the default serial executor.
        new SendMessageTask(this, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    private String versionCode() {
        try {
            // The integer version code becomes text; for example, 42 is sent as "42".
            return String.valueOf(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    public void onResponse(TaxiMessage request, TaxiMessageResponse response) {
        // Each condition is evaluated only if the one before it held, so the cast happens only
        // after the instanceof check passes. A non-OK reply, another response type or any other
        // status all show the failure toast.
        boolean stored = response.getResponse() == TaxiMessageResponse.RESPONSE_OK
                && response instanceof ConsumerFeedbackResponse
                && ((ConsumerFeedbackResponse) response).getStatus() == ConsumerFeedbackResponse.FEEDBACK_STORED;
        Toast.makeText(activity, stored ? R.string.feedback_thanks : R.string.feedback_failed, Toast.LENGTH_LONG).show();
    }
}
