// Stand-in for com.facebook.FacebookActivity (Facebook SDK login screen). It logs in this device's
// stand-in Facebook user at once and answers RESULT_OK with an access token built from the request:
// a stable user id and the permissions asked for. The token is "EAAS" + Base64url of
// {"user_id":..,"permissions":[..]} so the same user always gets the same token.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.TreeSet;

public class FacebookActivity extends Activity {
    public static final String EXTRA_PERMISSIONS = "com.facebook.permissions";
    public static final String EXTRA_TOKEN = "com.facebook.access_token";
    public static final String EXTRA_USER_ID = "com.facebook.user_id";
    public static final String EXTRA_ERROR = "com.facebook.error";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("stand-in.facebook.device-user", Context.MODE_PRIVATE);
        String userId = prefs.getString("id", null);
        if (userId == null) {
            StringBuilder sb = new StringBuilder("10");
            SecureRandom random = new SecureRandom();
            for (int i = 0; i < 15; i++) sb.append(random.nextInt(10));
            userId = sb.toString();
            prefs.edit().putString("id", userId).apply();
        }
        ArrayList<String> asked = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
        ArrayList<String> granted = new ArrayList<>(new TreeSet<>(asked == null ? new ArrayList<>() : asked));
        try {
            String payload = new JSONObject().put("user_id", userId).put("permissions", new JSONArray(granted)).toString();
            String token = "EAAS" + Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8),
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_TOKEN, token).putExtra(EXTRA_USER_ID, userId)
                    .putStringArrayListExtra(EXTRA_PERMISSIONS, granted));
        } catch (JSONException e) {
            setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_ERROR, e.getMessage()));
        }
        finish();
    }
}
