// Stand-in for com.google.firebase.auth.GetTokenResult (Firebase Authentication).
package com.google.firebase.auth;

/**
 * Holds only the token string, unlike Firebase's GetTokenResult, which also exposes the claims and
 * the expiry time.
 */
public class GetTokenResult {
    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
