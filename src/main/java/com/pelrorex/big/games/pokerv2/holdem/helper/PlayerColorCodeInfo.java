/*
 * Holds one player colour entry (a code, its meaning and a hex string), read from JSON and written
 * back as JSON by toString.
 */
package com.pelrorex.big.games.pokerv2.holdem.helper;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

public class PlayerColorCodeInfo {
    private String colorCode;
    private String colorMeaning;
    private String colorHex;

    public PlayerColorCodeInfo(String colorCodeDto) {
        // The text is parsed first, and the JsonValue constructor then reads the fields from the
        // result.
        this(new JsonReader().parse(colorCodeDto));
    }

    public PlayerColorCodeInfo(JsonValue object) {
        // A missing key leaves the field as an empty string rather than null.
        colorCode = object.getString("colorCode", "");
        colorMeaning = object.getString("colorMeaning", "");
        colorHex = object.getString("colorHex", "");
    }

    public String getColorCode() {
        return colorCode;
    }

    public String getColorMeaning() {
        return colorMeaning;
    }

    public String getColorHex() {
        return colorHex;
    }

    @Override
    public String toString() {
        // Writes the same three keys the constructor reads, so the output can be passed back to
        // the String constructor.
        JsonValue object = new JsonValue(JsonValue.ValueType.object);
        object.addChild("colorCode", new JsonValue(colorCode));
        object.addChild("colorMeaning", new JsonValue(colorMeaning));
        object.addChild("colorHex", new JsonValue(colorHex));
        return object.toJson(JsonWriter.OutputType.json);
    }
}
