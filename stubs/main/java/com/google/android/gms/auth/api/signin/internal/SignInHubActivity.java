// Stand-in for com.google.android.gms.auth.api.signin.internal.SignInHubActivity (Google Sign-In
// account chooser). It picks this device's stand-in account at once and answers RESULT_OK with an
// account built from the request: a stable id, an email only if asked for, and an ID token only if
// a server client id was given (JWT-shaped, unsigned: aud = that client id, sub = account id).
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

public class SignInHubActivity extends Activity {
    public static final String EXTRA_REQUEST_EMAIL = "requestEmail";
    public static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("stand-in.google.device-account", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            StringBuilder sb = new StringBuilder("1");
            SecureRandom random = new SecureRandom();
            for (int i = 0; i < 20; i++) sb.append(random.nextInt(10));
            id = sb.toString();
            prefs.edit().putString("id", id).apply();
        }
        Intent request = getIntent();
        String email = request.getBooleanExtra(EXTRA_REQUEST_EMAIL, false) ? "player" + id.substring(13) + "@example.com" : null;
        String clientId = request.getStringExtra(EXTRA_SERVER_CLIENT_ID);
        try {
            JSONObject account = new JSONObject().put("id", id);
            if (email != null) account.put("email", email);
            if (clientId != null) {
                JSONObject claims = new JSONObject().put("iss", "google-sign-in-stand-in").put("aud", clientId).put("sub", id);
                if (email != null) claims.put("email", email);
                account.put("idToken", part("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + part(claims.toString()) + ".");
            }
            setResult(RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, account.toString()));
        } catch (JSONException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static String part(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
