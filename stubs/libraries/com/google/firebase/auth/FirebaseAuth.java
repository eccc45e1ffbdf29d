// Stand-in for firebase-auth (com.google.firebase:firebase-auth), which the registry does not serve.
// A local sign-in service: the signed-in user's e-mail is kept in the app's SharedPreferences, so a
// restart still sees it. Only the members the app calls, plus signInWithEmail for the sign-in stand-in.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.FirebaseApp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth auth);
    }

    private static final String PREFS = "com.google.firebase.auth.standin";
    private static final String KEY_EMAIL = "email";
    private static FirebaseAuth instance;

    private final FirebaseApp app;
    private final SharedPreferences prefs;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();

    private FirebaseAuth(FirebaseApp app) {
        this.app = app;
        this.prefs = app.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** One instance per default FirebaseApp; throws like the real one if FirebaseApp is not initialized. */
    @NonNull
    public static synchronized FirebaseAuth getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseAuth(app);
        }
        return instance;
    }

    @Nullable
    public FirebaseUser getCurrentUser() {
        String email = prefs.getString(KEY_EMAIL, null);
        return email == null ? null : new FirebaseUser(email);
    }

    /** Told once on the main thread when added, and again whenever the user changes. */
    public void addAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.add(listener);
        notifyLater(listener);
    }

    public void removeAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.remove(listener);
    }

    /** Used by the FirebaseUI sign-in stand-in: signs in the user with this e-mail. */
    public void signInWithEmail(@NonNull String email) {
        prefs.edit().putString(KEY_EMAIL, email.trim()).commit();
        notifyAllLater();
    }

    public void signOut() {
        boolean wasSignedIn = prefs.contains(KEY_EMAIL);
        prefs.edit().remove(KEY_EMAIL).commit();
        if (wasSignedIn) {
            notifyAllLater();
        }
    }

    private void notifyAllLater() {
        for (AuthStateListener listener : listeners) {
            notifyLater(listener);
        }
    }

    private void notifyLater(AuthStateListener listener) {
        mainHandler.post(() -> {
            if (listeners.contains(listener)) {
                listener.onAuthStateChanged(this);
            }
        });
    }
}
