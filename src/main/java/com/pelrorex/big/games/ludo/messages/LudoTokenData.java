/*
 * Reads a token's id and board index; both keys are required, since neither read has a default.
 */
package com.pelrorex.big.games.ludo.messages;

import com.badlogic.gdx.utils.JsonValue;

public class LudoTokenData {
    public int id;
    public int index;

    public LudoTokenData(JsonValue jsonValue) {
        id = jsonValue.getInt("id");
        index = jsonValue.getInt("index");
    }
}
