/*
 * Extracts the error text from the msg key of a JSON object, using an empty string when it is
 * absent.
 */
package com.pelrorex.big.games.ludo.messages;

import com.badlogic.gdx.utils.JsonValue;

public class LudoErrorMessage {
    private String message;

    public LudoErrorMessage(JsonValue data) {
        message = data.getString("msg", "");
    }

    public String getMessage() {
        return message;
    }
}
