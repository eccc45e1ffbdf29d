// Stand-in for Firebase App Check (com.google.firebase:firebase-appcheck), which the registry does
// not serve: the type FirebaseAppCheck.installAppCheckProviderFactory takes.
package com.google.firebase.appcheck;

public interface AppCheckProviderFactory {
}
