/*
 * Parses JSON text into a message, a key name and the current multiplier as text, using fallbacks
 * for missing keys.
 */
package com.pelrorex.big.games.rocketskill.models;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class AlreadyBlastData {
    String msg;
    String keyName = "";
    String currentRunningMultiplayer;

    public AlreadyBlastData(String data) {
        JsonValue jsonValue = new JsonReader().parse(data);
        msg = jsonValue.getString("msg", "Rocket already Blast");
        // keyName stays empty when absent; msg falls back to the fixed text and
        // currentRunningMultiplayer to "0".
        if (jsonValue.has("keyName")) keyName = jsonValue.getString("keyName");
        currentRunningMultiplayer = jsonValue.getString("currentRunningMultiplayer", "0");
    }

    public String getCurrentRunningMultiplayer() {
        return currentRunningMultiplayer;
    }

    public String getMsg() {
        return msg;
    }

    public String getKeyName() {
        return keyName;
    }
}
