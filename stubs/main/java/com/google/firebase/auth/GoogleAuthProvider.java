// Stand-in for com.google.firebase.auth.GoogleAuthProvider (Firebase Authentication). Only the
// Google ID token identifies the account; the access token is not used.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static final String PROVIDER_ID = "google.com";

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(PROVIDER_ID, idToken);
    }
}
