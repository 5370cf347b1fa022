/*
 * Reads one player entry from JSON into read-only user, status and ballType values. ballType
 * becomes BALL_SOLIDS for SOLIDS, BALL_STRIPES for STRIPES, and -1 for anything else.
 */
package com.pelrorex.big.games.poolgame;

import com.badlogic.gdx.utils.JsonValue;

public class PoolPlayerData {
    private String user;
    private String status;
    private int ballType;

    public PoolPlayerData(JsonValue player) {
        user = player.getString("user");
        status = player.getString("status");

        // A missing ballType reads as an empty string, which matches neither pattern and leaves
        // -1.
        String currentBallType = player.getString("ballType", "");
        ballType = -1;

        if (currentBallType.matches(PoolConstants.BALL_TYPE_SOLID)) {
            ballType = PoolConstants.BALL_SOLIDS;
        } else if (currentBallType.matches(PoolConstants.BALL_TYPE_STRIPE)) {
            ballType = PoolConstants.BALL_STRIPES;
        }
    }

    public String getUser() {
        return user;
    }

    public String getStatus() {
        return status;
    }

    public int getBallType() {
        return ballType;
    }
}
