// Stand-in for firebase-auth (com.google.firebase:firebase-auth), which the registry does not serve.
// Settings of an e-mail sign-in link; the stand-in sends no e-mails, so they are only kept.
package com.google.firebase.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Keeps only the URL, package name and in-app flag, with no getters; setAndroidPackageName ignores
 * installIfNotAvailable and minimumVersion, which the real Firebase class stores and exposes.
 */
public class ActionCodeSettings {

    private final String url;
    private final String androidPackageName;
    private final boolean handleCodeInApp;

    private ActionCodeSettings(Builder builder) {
        url = builder.url;
        androidPackageName = builder.androidPackageName;
        handleCodeInApp = builder.handleCodeInApp;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "ActionCodeSettings{url=" + url + ", androidPackageName=" + androidPackageName
                + ", handleCodeInApp=" + handleCodeInApp + "}";
    }

    public static class Builder {
        private String url;
        private String androidPackageName;
        private boolean handleCodeInApp;

        @NonNull
        public Builder setAndroidPackageName(@NonNull String packageName, boolean installIfNotAvailable,
                @Nullable String minimumVersion) {
            androidPackageName = packageName;
            return this;
        }

        @NonNull
        public Builder setHandleCodeInApp(boolean status) {
            handleCodeInApp = status;
            return this;
        }

        @NonNull
        public Builder setUrl(@NonNull String url) {
            this.url = url;
            return this;
        }

        @NonNull
        public ActionCodeSettings build() {
            return new ActionCodeSettings(this);
        }
    }
}
