/*
 * Holds one leaderboard row's user id, last factor and winning amount, all as strings read from a
 * JsonValue without defaults.
 */
package com.pelrorex.big.games.rocketskill.models;

import com.badlogic.gdx.utils.JsonValue;

public class LeaderBoardDataUser {
    String userId,lastFactor,winningAmount;
    public LeaderBoardDataUser(JsonValue value ) {
        super();
        userId = value.getString("userId");
        // The value is read from the JSON key lastFacter.
        lastFactor = value.getString("lastFacter");
        winningAmount = value.getString("winningAmount");
    }

    public String getLastFactor() {
        return lastFactor;
    }

    public String getUserId() {
        return userId;
    }

    public String getWinningAmount() {
        return winningAmount;
    }
}
