package com.pelrorex.big.games.pokerv2.holdem.messages;

import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

/**
 * Envelope of poker chat and peer updates: {"type":int,"data":json}.
 */
public class PokerMessage {

    private final int type;
    private final JsonValue data;

    public PokerMessage(int type, JsonValue data) {
        this.type = type;
        this.data = data;
    }

    public PokerMessage(JsonValue root) {
        type = root.getInt("type", 0);
        data = root.get("data");
    }

    public int getType() {
        return type;
    }

    public JsonValue getData() {
        return data;
    }

    private JsonValue toJson() {
        JsonValue root = new JsonValue(JsonValue.ValueType.object);
        root.addChild("type", new JsonValue(type));
        // A child can have only one parent, so the data is copied through its text.
        root.addChild("data", data == null ? new JsonValue(JsonValue.ValueType.nullValue)
                : new com.badlogic.gdx.utils.JsonReader().parse(data.toJson(JsonWriter.OutputType.json)));
        return root;
    }

    /** The text sent by sendChat. */
    @Override
    public String toString() {
        return toJson().toJson(JsonWriter.OutputType.json);
    }

    /** The text sent by sendUpdatePeers; the same envelope as the chat one. */
    public String sendUpdateString() {
        return toString();
    }
}
