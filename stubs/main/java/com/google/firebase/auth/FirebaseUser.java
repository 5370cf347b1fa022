// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Authentication). Its ID token is
// JWT-shaped but unsigned ("alg":"none"): payload sub/user_id = uid, email when known,
// firebase.sign_in_provider, iat and exp (one hour).
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class FirebaseUser {
    private final String uid;
    private final String provider;
    private final String email;

    FirebaseUser(String uid, String provider, String email) {
        this.uid = uid;
        this.provider = provider;
        this.email = email;
    }

    /**
     * forceRefresh is ignored and every call mints a new unsigned token locally, unlike Firebase,
     * which returns a server-signed token and refreshes it only when it is forced or has expired.
     */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        try {
            long now = System.currentTimeMillis() / 1000;
            JSONObject payload = new JSONObject().put("iss", "firebase-auth-stand-in").put("sub", uid).put("user_id", uid)
                    .put("iat", now).put("exp", now + 3600)
                    .put("firebase", new JSONObject().put("sign_in_provider", provider));
            if (email != null) payload.put("email", email);
            return Tasks.forResult(new GetTokenResult(part("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + part(payload.toString()) + "."));
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
    }

    private static String part(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
