/*
 * Thin static wrappers over platform calls: one builds a NotificationChannel from id, name and
 * importance, and another asks the launcher activity whether it is in multi-window mode.
 */
package com.pelrorex.big.android.utils;

import android.app.NotificationChannel;

import com.pelrorex.big.android.AndroidLauncher;

public final class ApiModelHelper {

    public static NotificationChannel createNotificationChannel(String channelId, CharSequence channelName, int channelImportance) {
        return new NotificationChannel(channelId, channelName, channelImportance);
    }

    public static void placeholder() {
    }

    public static boolean isInMultiWindowMode(AndroidLauncher activity) {
        return activity.isInMultiWindowMode();
    }

}
