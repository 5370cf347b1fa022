package com.pelrorex.big.games.rocketskill.models;

import com.badlogic.gdx.utils.JsonValue;

public class LeaderBoardDataUser {
    String userId,lastFacter,winningAmount;
    /**
     * All three fields are required strings with no defaults. The key is spelled "lastFacter"
     * exactly as the payload sends it.
     */
    public LeaderBoardDataUser(JsonValue value ) {
        super();
        userId = value.getString("userId");
        lastFacter = value.getString("lastFacter");
        winningAmount = value.getString("winningAmount");
    }

    public String getLastFacter() {
        return lastFacter;
    }

    public String getUserId() {
        return userId;
    }

    public String getWinningAmount() {
        return winningAmount;
    }
}
