/*
 * Holds one client move as three integers, and toString serializes it to a JSON object with keys
 * token, from and move; nothing here parses it back.
 */
package com.pelrorex.big.games.ludo.messages;

import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

public class LudoClientMoveMessage {
    public int token, from, move;

    @Override
    public String toString() {
        JsonValue data = new JsonValue(JsonValue.ValueType.object);
        data.addChild("token", new JsonValue(token));
        data.addChild("from", new JsonValue(from));
        data.addChild("move", new JsonValue(move));

        return data.toJson(JsonWriter.OutputType.json);
    }
}
