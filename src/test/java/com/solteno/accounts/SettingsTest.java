/*
 * Tests the settings screen for a signed-in, verified user whose email and password are in both
 * the store and the settings, with login active. The tests save the profile to the service and
 * switch the app language through the locale picker. They also log out, which must clear local
 * data and restart at the start screen.
 */
package com.solteno.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatDelegate;

import com.hbb20.CountryCodePicker;
import com.netinformatika.netcab.R;
import com.solteno.activity.ActivityAutologin;
import com.solteno.activity.ActivitySetting;
import com.solteno.dialogs.PhoneNumberArrayAdapter;

import org.junit.Before;
import org.junit.Test;

import backend.Store;

public class SettingsTest extends AccountScreens {
    private Store.User user;

    @Before
    public void signedIn() {
        user = backend.store.addUser();
        user.email = "ana@example.com";
        user.password = "secret1";
        user.verified = true;
        settings().setEmail("ana@example.com");
        settings().setPassword("secret1");
        settings().setLoginActive(true);
    }

    private ActivitySetting open() {
        // As the main screen's menu opens it for a signed-in user.
        return launch(ActivitySetting.class, new Intent(app, ActivitySetting.class).putExtra("maintosetting", true));
    }

    @Test
    public void savesTheProfile() {
        ActivitySetting screen = open();
        View root = screen.getWindow().getDecorView();
        type(root, R.id.nameUser, "Ana");
        type(root, R.id.surnameUser, "Horvat");
        Spinner prefixes = screen.findViewById(R.id.spinnerPhoneNumberPrefixes);
        // The adapter maps the country code to a spinner position; selecting US gives the +1
        // prefix, which with the ten digits typed next makes "+12015550123".
        prefixes.setSelection(((PhoneNumberArrayAdapter) prefixes.getAdapter()).getItemPosition("US"));
        type(root, R.id.phUser, "2015550123");
        // Changing the email here updates both the store user and the email kept in the settings.
        type(root, R.id.oldEmail, "ana.horvat@example.com");
        press(root, text(R.string.save));
        waitForDialog(text(R.string.tresponce));

        assertEquals("ana.horvat@example.com", user.email);
        assertEquals("Horvat", user.surname);
        assertEquals("+12015550123", user.phone);
        assertEquals("ana.horvat@example.com", settings().getEmail());
    }

    @Test
    public void changesTheLanguage() {
        ActivitySetting screen = open();
        ((CountryCodePicker) screen.findViewById(R.id.languagePicker)).setCountryForNameCode("DE");
        // idle() lets the picker's change listener apply the locale before it is read.
        idle();
        assertEquals("de", AppCompatDelegate.getApplicationLocales().toLanguageTags());
    }

    @Test
    public void logsOutToTheStartScreenWithDataCleared() {
        // A name and a stored card list are set first so the logout can be seen to remove them.
        settings().setName("Ana");
        app.getSharedPreferences("MonriPaymentCards", 0).edit().putString("MonriPaymentCardsList", "[{}]").commit();
        ActivitySetting screen = open();
        press(screen.getWindow().getDecorView(), text(R.string.logout));
        answer(DialogInterface.BUTTON_POSITIVE);
        idle();

        Intent start = nextStartedActivity();
        assertEquals(ActivityAutologin.class.getName(), start.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK means the start screen replaces the whole back stack rather
        // than sitting on top of it.
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(settings().getLoginActive());
        assertEquals("", settings().getEmail());
        assertEquals("", settings().getName());
        assertFalse(app.getSharedPreferences("MonriPaymentCards", 0).contains("MonriPaymentCardsList"));
        assertTrue(screen.isFinishing());
    }
}
