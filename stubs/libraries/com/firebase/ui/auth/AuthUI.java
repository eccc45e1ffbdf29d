// Stand-in for FirebaseUI auth (com.firebaseui:firebase-ui-auth): its POM imports a BOM the registry
// lacks. The sign-in intent opens StandInSignInActivity, which signs in by e-mail with the
// firebase-auth stand-in. Only the members the app calls.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.ActionCodeSettings;
import com.google.firebase.auth.FirebaseAuth;

import java.util.List;

public class AuthUI {

    /**
     * Each call returns a new AuthUI, unlike FirebaseUI, which keeps one instance per FirebaseApp.
     */
    @NonNull
    public static AuthUI getInstance() {
        return new AuthUI();
    }

    /** True for an e-mail sign-in link: one that carries a sign-in mode and a one-time code. */
    public static boolean canHandleIntent(@Nullable Intent intent) {
        Uri link = intent == null ? null : intent.getData();
        return link != null && link.isHierarchical()
                && "signIn".equals(link.getQueryParameter("mode"))
                && link.getQueryParameter("oobCode") != null;
    }

    @NonNull
    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    /**
     * Only FirebaseAuth is signed out, and the returned task has already completed; FirebaseUI's
     * signOut also signs the user out of the identity providers and completes asynchronously.
     */
    @NonNull
    public Task<Void> signOut(@NonNull Context context) {
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    public static class IdpConfig {
        private final String providerId;

        private IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        @Override
        public String toString() {
            return "IdpConfig{" + providerId + "}";
        }

        public static class Builder {
            private final String providerId;

            Builder(String providerId) {
                this.providerId = providerId;
            }

            @NonNull
            public IdpConfig build() {
                return new IdpConfig(providerId);
            }
        }

        public static class PhoneBuilder extends Builder {
            public PhoneBuilder() {
                super("phone");
            }
        }

        public static class GoogleBuilder extends Builder {
            public GoogleBuilder() {
                super("google.com");
            }
        }

        public static class EmailBuilder extends Builder {
            public EmailBuilder() {
                super("password");
            }

            /** The stand-in always signs in by e-mail; there are no links to switch on. */
            @NonNull
            public EmailBuilder enableEmailLinkSignIn() {
                return this;
            }

            /**
             * The settings are dropped here, whereas FirebaseUI keeps them for the sign-in link it
             * e-mails.
             */
            @NonNull
            public EmailBuilder setActionCodeSettings(@NonNull ActionCodeSettings settings) {
                return this;
            }
        }
    }

    public class SignInIntentBuilder {
        private int theme;
        private int logo;
        private String emailLink;

        /** The stand-in offers e-mail sign-in whatever the providers are. */
        @NonNull
        public SignInIntentBuilder setAvailableProviders(@NonNull List<IdpConfig> providers) {
            return this;
        }

        @NonNull
        public SignInIntentBuilder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        @NonNull
        public SignInIntentBuilder setLogo(int logo) {
            this.logo = logo;
            return this;
        }

        /** Not shown by the stand-in. */
        @NonNull
        public SignInIntentBuilder setTosAndPrivacyPolicyUrls(@NonNull String tosUrl, @NonNull String privacyPolicyUrl) {
            return this;
        }

        @NonNull
        public SignInIntentBuilder setEmailLink(@NonNull String emailLink) {
            this.emailLink = emailLink;
            return this;
        }

        @NonNull
        public Intent build() {
            Context context = FirebaseApp.getInstance().getApplicationContext();
            return new Intent(context, StandInSignInActivity.class)
                    .putExtra(StandInSignInActivity.EXTRA_THEME, theme)
                    .putExtra(StandInSignInActivity.EXTRA_LOGO, logo)
                    .putExtra(StandInSignInActivity.EXTRA_EMAIL_LINK, emailLink);
        }
    }
}
