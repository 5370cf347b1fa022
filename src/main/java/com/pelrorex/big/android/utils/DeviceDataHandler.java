package com.pelrorex.big.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pelrorex.big.network.APIController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Registers this device's push token and Firebase installation id with the game server, as a form
 * POST to BASE_URL + "/v1/user/device/token" (fields userId, deviceId, deviceType, fcmToken,
 * installationId, flag). It runs on its own thread and uses no Gdx.* (the messaging service calls
 * it while the game may not be running). Without a known server or a logged-in user nothing is
 * sent. A 200 answer marks the token as sent.
 */
public final class DeviceDataHandler {
    private static final String PATH = "/v1/user/device/token";

    private DeviceDataHandler() {
    }

    public static void sendDeviceData(Context context, final String fcmToken, final String installationId, final boolean flag) {
        final Context appContext = context.getApplicationContext();
        final String baseUrl = APIController.BASE_URL;
        // Same file libGDX's Preferences("bigsports-preferences") writes, where the user id lives.
        final String userId = appContext.getSharedPreferences("bigsports-preferences", Context.MODE_PRIVATE).getString("userID", "");
        if (baseUrl == null || baseUrl.isEmpty() || userId.isEmpty() || fcmToken == null) return;
        @SuppressLint("HardwareIds")
        final String deviceId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    String body = "userId=" + enc(userId) + "&deviceId=" + enc(deviceId) + "&deviceType=ANDROID"
                            + "&fcmToken=" + enc(fcmToken) + "&installationId=" + enc(installationId) + "&flag=" + flag;
                    connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(baseUrl + PATH).openConnection());
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(30000);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        AppSharedPreferences.getInstance(appContext).setSendToken(true);
                    }
                } catch (Exception e) {
                    Log.e("DeviceDataHandler", "device token not sent: " + e.getMessage());
                } finally {
                    if (connection != null) connection.disconnect();
                }
            }
        }, "device-token").start();
    }

    private static String enc(String value) throws java.io.UnsupportedEncodingException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }
}
