// Stand-in for firebase-auth (com.google.firebase:firebase-auth), which the registry does not serve.
// A user of the local sign-in stand-in (FirebaseAuth): known by e-mail only.
package com.google.firebase.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

public class FirebaseUser {

    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    /** Stable for an e-mail address: a name-based UUID of the lower-cased address. */
    @NonNull
    public String getUid() {
        byte[] name = email.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8);
        return UUID.nameUUIDFromBytes(name).toString();
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    /** The stand-in signs in by e-mail only, so there is no phone number. */
    @Nullable
    public String getPhoneNumber() {
        return null;
    }
}
