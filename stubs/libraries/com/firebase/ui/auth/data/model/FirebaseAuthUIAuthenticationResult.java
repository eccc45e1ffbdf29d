// Stand-in for FirebaseUI auth (com.firebaseui:firebase-ui-auth): its POM imports a BOM the registry
// lacks. How a sign-in screen finished.
package com.firebase.ui.auth.data.model;

import androidx.annotation.NonNull;

public class FirebaseAuthUIAuthenticationResult {

    private final int resultCode;

    public FirebaseAuthUIAuthenticationResult(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    @NonNull
    @Override
    public String toString() {
        return "FirebaseAuthUIAuthenticationResult{resultCode=" + resultCode + "}";
    }
}
