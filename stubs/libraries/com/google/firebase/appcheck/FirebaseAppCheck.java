// Stand-in for Firebase App Check (com.google.firebase:firebase-appcheck), which the registry does
// not serve. App Check attests the app to Google's servers; there are none here, so it does nothing.
package com.google.firebase.appcheck;

import androidx.annotation.NonNull;

public class FirebaseAppCheck {

    private static final FirebaseAppCheck INSTANCE = new FirebaseAppCheck();

    @NonNull
    public static FirebaseAppCheck getInstance() {
        return INSTANCE;
    }

    public void installAppCheckProviderFactory(@NonNull AppCheckProviderFactory factory) {
    }
}
