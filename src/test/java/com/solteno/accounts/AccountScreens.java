package com.solteno.accounts;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solteno.testsupport.AppTest;

import org.robolectric.shadows.ShadowDialog;

/** What the account tests do on a screen: type, press a button by its text, read and answer the dialog. */
public abstract class AccountScreens extends AppTest {

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Clicks the view whose text is the given one, as the user would. */
    protected static void press(View root, String text) {
        View view = withText(root, text);
        assertNotNull("no view with text " + text, view);
        view.performClick();
        idle();
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // A label inside a clickable row: the row takes the click.
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Waits for a dialog with this text. */
    protected static void waitForDialog(String message) {
        waitUntil("dialog \"" + message + "\"", () -> message.equals(dialogMessage()));
    }

    /** Presses the dialog's button: DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE. */
    protected static void answer(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    protected String text(int id) {
        return app.getString(id);
    }
}
