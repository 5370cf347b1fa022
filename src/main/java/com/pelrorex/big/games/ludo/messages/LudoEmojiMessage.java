/*
 * Carries an emoji sent from one player to another, built either from fields for sending or from a
 * JSON string on receipt; toString writes the same three keys the parsing constructor reads, so
 * the two round-trip.
 */
package com.pelrorex.big.games.ludo.messages;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

public class LudoEmojiMessage {
    public String from, to, emoji;

    public LudoEmojiMessage(String from, String to, String emoji) {
        this.from = from;
        this.to = to;
        this.emoji = emoji;
    }

    public LudoEmojiMessage(String data) {
        JsonReader reader = new JsonReader();
        JsonValue jsonValue = reader.parse(data);

        // These reads have no default, so a payload missing any key makes the constructor throw.
        from = jsonValue.getString("from");
        to = jsonValue.getString("to");
        emoji = jsonValue.getString("emoji");
    }

    @Override
    public String toString() {
        JsonValue data = new JsonValue(JsonValue.ValueType.object);
        data.addChild("from", new JsonValue(from));
        data.addChild("to", new JsonValue(to));
        data.addChild("emoji", new JsonValue(emoji));

        return data.toJson(JsonWriter.OutputType.json);
    }
}
