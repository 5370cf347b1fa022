/*
 * Reads a message and an optional key name from a limit-reached JSON reply.
 */
package com.pelrorex.big.games.rocketskill.models;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class DailyLimitReach {
    String message;
    String keyName = "";

    public DailyLimitReach(String msg) {
        super();
        JsonValue jsonValue = new JsonReader().parse(msg);
        message = jsonValue.getString("msg");
        // msg is read at the top level but keyName under data, so a data object must be present;
        // keyName stays empty when data lacks it.
        if (jsonValue.get("data").has("keyName")) keyName = jsonValue.get("data").getString("keyName");
    }

    public String getMessage() {
        return message;
    }

    public String getKeyName() {
        return keyName;
    }
}
