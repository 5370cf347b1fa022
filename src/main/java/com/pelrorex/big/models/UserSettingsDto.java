/*
 * Reads three on/off settings from a JSON object, each true when its key is missing, and logs the
 * raw JSON on construction; the getters only return the stored flags.
 */
package com.pelrorex.big.models;

import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

public class UserSettingsDto {
    private boolean gameSound = true;
    private boolean gameVibration = true;
    private boolean notificationSound = true;

    public UserSettingsDto(JsonValue data) {
        System.out.println("UserSettingsDto  > " + data.toJson(JsonWriter.OutputType.json));
        // getBoolean with a default of true means an empty object {} leaves all three settings on.
        gameSound = data.getBoolean("gameSound", true);
        gameVibration = data.getBoolean("gameVibration", true);
        notificationSound = data.getBoolean("notificationSound", true);
    }

    public boolean isGameSound() {
        return gameSound;
    }

    public boolean isGameVibration() {
        return gameVibration;
    }

    public boolean isNotificationSound() {
        return notificationSound;
    }
}
