// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount (Google Sign-In).
package com.google.android.gms.auth.api.signin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only getIdToken is public here; the real class also offers getId, getEmail and more.
 */
public class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String idToken;

    GoogleSignInAccount(String id, String email, String idToken) {
        this.id = id;
        this.email = email;
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }

    String toJson() {
        try {
            return new JSONObject().put("id", id).put("email", email).put("idToken", idToken).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static GoogleSignInAccount fromJson(String json) {
        if (json == null) return null;
        try {
            JSONObject o = new JSONObject(json);
            return new GoogleSignInAccount(o.getString("id"), o.optString("email", null), o.optString("idToken", null));
        } catch (JSONException e) {
            return null;
        }
    }
}
