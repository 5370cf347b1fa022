/*
 * Reads and builds the payload of an emoji peer update. buildData makes the "from", "to" and
 * "emoji" object that the constructor reads back, and each missing key reads as "".
 */
package com.pelrorex.big.games.poolgame;

import com.badlogic.gdx.utils.JsonValue;

/**
 * Emoji sent from one player to another as a peer update (type 1099): {"from","to","emoji"}.
 */
public class EmojiMessage {

    /**
     * All three are fixed at construction and never null when read from JSON.
     */
    private final String fromUserId, toUserId, emojiId;

    public EmojiMessage(JsonValue data) {
        fromUserId = data.getString("from", "");
        toUserId = data.getString("to", "");
        emojiId = data.getString("emoji", "");
    }

    public static JsonValue buildData(String fromId, String toId, String emojiId) {
        JsonValue data = new JsonValue(JsonValue.ValueType.object);
        data.addChild("from", new JsonValue(fromId));
        data.addChild("to", new JsonValue(toId));
        data.addChild("emoji", new JsonValue(emojiId));
        return data;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public String getEmojiId() {
        return emojiId;
    }
}
