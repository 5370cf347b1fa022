/*
 * Player profile parsed from a JSON string or object and written back out by getData and toString.
 */
package com.pelrorex.big.games.ludo.messages;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

public class LudoPlayerDetail {
    public String id;
    public String name;
    private String imageUrl;
    public float balance;
    public int tokenType;
    public int firstMove;

    public LudoPlayerDetail() {
    }

    public LudoPlayerDetail(String message) {
        this(new JsonReader().parse(message));
    }

    public LudoPlayerDetail(JsonValue jsonValue) {
        // id has no default, so it must be present; a missing name then becomes G followed by the
        // id, e.g. G42 for id 42.
        id = jsonValue.getString("id");
        name = jsonValue.getString("name", "G" + id);
        imageUrl = jsonValue.getString("imageUrl", "");

        balance = jsonValue.getFloat("balance", 0.0f);
        // A missing tokenType defaults to 1 and a missing firstMove to 0.
        tokenType = jsonValue.getInt("tokenType", 1);

        firstMove = jsonValue.getInt("firstMove", 0);

    }

    public void setImageUrl(String url) {
        imageUrl = url;
    }

    /**
     * Returns an empty string for both a null and an empty url.
     */
    public String getImageUrl() {
        if (imageUrl != null && !imageUrl.isEmpty()) {
            return imageUrl;
        } else {
            return "";
        }
    }

    /**
     * Writes a constant vip of false and a tokenType of 2 instead of the tokenType field, and
     * leaves out firstMove, so parsing this output gives tokenType 2 and firstMove 0.
     */
    public JsonValue getData() {
        JsonValue data = new JsonValue(JsonValue.ValueType.object);
        data.addChild("id", new JsonValue(id));
        data.addChild("name", new JsonValue(name));
        data.addChild("imageUrl", new JsonValue(imageUrl));

        data.addChild("balance", new JsonValue(balance));
        data.addChild("vip", new JsonValue(false));
        data.addChild("tokenType", new JsonValue((long) 2));

        return data;
    }

    @Override
    public String toString() {
        return getData().toJson(JsonWriter.OutputType.json);
    }
}
