/*
 * Combines a player's profile and game details with a rank and a left flag.
 */
package com.pelrorex.big.games.ludo.messages;

import com.badlogic.gdx.utils.JsonValue;

public class LudoPlayerData {
    public LudoPlayerDetail userDetail;
    public LudoPlayerGameDetail gameDetail;
    public int rank;
    public boolean left;

    public LudoPlayerData(JsonValue jsonValue) {
        // Both userDetail and gameDetail objects must be present, because each constructor reads
        // from its child directly; a missing rank becomes -1.
        userDetail = new LudoPlayerDetail(jsonValue.get("userDetail"));
        gameDetail = new LudoPlayerGameDetail(jsonValue.get("gameDetail"));

        rank = jsonValue.getInt("rank", -1);
        left = jsonValue.getBoolean("left", false);
    }
}
