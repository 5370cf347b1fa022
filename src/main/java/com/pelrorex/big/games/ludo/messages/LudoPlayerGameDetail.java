/*
 * Parses a player's tokens along with score and missed counts, both of which default to 0.
 */
package com.pelrorex.big.games.ludo.messages;

import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class LudoPlayerGameDetail {
    public List<LudoTokenData> tokens;
    public int score, missed;

    public LudoPlayerGameDetail(JsonValue jsonValue) {
        tokens = new ArrayList<LudoTokenData>();

        // Without a tokens key the list stays empty rather than null.
        if (jsonValue.has("tokens")) {
            for (JsonValue data : jsonValue.get("tokens")) {
                tokens.add(new LudoTokenData(data));
            }
        }

        score = jsonValue.getInt("score", 0);
        missed = jsonValue.getInt("missed", 0);
    }
}
