/*
 * Extracts an error message and an optional key name from the data object of a JSON reply.
 */
package com.pelrorex.big.games.rocketskill.models;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

public class ErrorMessage {

    String messageValue;
    String keyName = "";

    public ErrorMessage(String msg) {
        super();

        JsonValue jsonValue = new JsonReader().parse(msg);
        // data is serialized and parsed again, giving a separate tree; data and its msg must
        // exist, while keyName stays empty when absent.
        JsonValue json = new JsonReader().parse(jsonValue.get("data").toJson(JsonWriter.OutputType.json));
        messageValue = json.getString("msg");
        if ( json.has("keyName")) keyName = json.getString("keyName");
    }

    public String getMessage() {
        return messageValue;
    }

    public String getKeyName() {
        return keyName;
    }

}
