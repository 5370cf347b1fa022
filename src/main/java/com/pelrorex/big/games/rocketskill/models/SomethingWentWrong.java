/*
 * Reads an error message and an optional key name from the data object of a JSON reply.
 */
package com.pelrorex.big.games.rocketskill.models;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class SomethingWentWrong {
    String message;
    String keyName = "";

    public SomethingWentWrong(String msg) {
        super();

        JsonValue jsonValue = new JsonReader().parse(msg);
        // data and its msg must be present, and keyName stays empty when data lacks it.
        message = jsonValue.get("data").getString("msg");
        if (jsonValue.get("data").has("keyName"))
            keyName = jsonValue.get("data").getString("keyName");

    }

    public String getMessage() {
        return message;
    }

    public String getKeyName() {
        return keyName;
    }
}
