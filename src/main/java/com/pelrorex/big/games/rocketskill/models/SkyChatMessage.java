/*
 * Pairs an integer type with a JsonValue payload, built either from incoming JSON text or from a
 * type and a primitive. It turns back into JSON shaped as {"type":...,"data":...}. Parsing
 * toString's output with the String constructor gives the same type and data.
 */
package com.pelrorex.big.games.rocketskill.models;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

public class SkyChatMessage {

    private int type;
    private JsonValue data;

    public SkyChatMessage(String msg) {
        this(new JsonReader().parse(msg));
    }

    /**
     * type is required, while data may be any JSON value, or null when the key is missing.
     */
    public SkyChatMessage(JsonValue jsonValue) {
        type = jsonValue.getInt("type");
        data = jsonValue.get("data");
    }

    public SkyChatMessage(int type, JsonValue data) {
        this.type = type;
        this.data = data;
    }

    public SkyChatMessage(int type, String dataValue) {
        this(type, new JsonValue(dataValue));
    }

    public SkyChatMessage(int type, int dataValue) {
        this(type, new JsonValue(dataValue));
    }

    public SkyChatMessage(int type, long dataValue) {
        this(type, new JsonValue(dataValue));
    }

    public SkyChatMessage(int type, float dataValue) {
        this(type, new JsonValue(dataValue));
    }

    public int getType() {
        return type;
    }

    public JsonValue getData() {
        return data;
    }

    /**
     * Type 2002 with payload 5 yields {"type":2002,"data":5}.
     */
    public JsonValue toJson() {
        JsonValue jsonValue = new JsonValue(JsonValue.ValueType.object);
        jsonValue.addChild("type", new JsonValue(type));
        jsonValue.addChild("data", data);
        return jsonValue;
    }

    @Override
    public String toString() {
        return toJson().toJson(JsonWriter.OutputType.json);
    }
}
