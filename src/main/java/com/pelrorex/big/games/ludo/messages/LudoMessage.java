/*
 * Envelope that pairs an integer type with a string payload; the payload is written as a JSON
 * string value, so any nested JSON travels escaped inside it.
 */
package com.pelrorex.big.games.ludo.messages;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

public class LudoMessage {
    public int type;
    public String data;

    public LudoMessage(int type, String data) {
        this.type = type;
        this.data = data;
    }

    public LudoMessage(String rawData) {
        JsonReader reader = new JsonReader();
        JsonValue jsonValue = reader.parse(rawData);
        // Only the parsing constructor sets jsonMessage; it stays null for messages built from
        // type and data.
        this.jsonMessage = jsonValue;

        // A missing type becomes -1 and missing data an empty string.
        type = jsonValue.getInt("type", -1);
        data = jsonValue.getString("data", "");
    }

    public JsonValue jsonMessage;

    @Override
    public String toString() {
        JsonValue data = new JsonValue(JsonValue.ValueType.object);
        data.addChild("type", new JsonValue(this.type));
        data.addChild("data", new JsonValue(this.data));

        return data.toJson(JsonWriter.OutputType.json);
    }
}
