// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Authentication). A credential is
// accepted when it carries a token; the user id is derived from the provider and the account the
// token names (the "sub" claim of a JWT-shaped token, else the token itself), so the same account
// always gets the same uid. The session lives in memory.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential == null || credential.token == null || credential.token.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("The supplied auth credential is malformed or has expired."));
        }
        try {
            String subject = credential.token;
            String email = null;
            String[] parts = credential.token.split("\\.");
            if (parts.length >= 2) {
                JSONObject claims = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE), StandardCharsets.UTF_8));
                subject = claims.optString("sub", subject);
                email = claims.optString("email", null);
            }
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest((credential.provider + ":" + subject).getBytes(StandardCharsets.UTF_8));
            String uid = Base64.encodeToString(hash, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING)
                    .replace("-", "").replace("_", "").substring(0, 28);
            currentUser = new FirebaseUser(uid, credential.provider, email);
            return Tasks.forResult(new AuthResult() {
            });
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
