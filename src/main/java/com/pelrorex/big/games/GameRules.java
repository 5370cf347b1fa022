/*
 * Reads the gameRunningTime number from a libGDX JsonValue once, at construction, and keeps the
 * whole JsonValue in a protected field.
 */
package com.pelrorex.big.games;

import com.badlogic.gdx.utils.JsonValue;

public class GameRules {
    protected JsonValue jsonValue;

    public GameRules(JsonValue jsonValue) {
        this.jsonValue = jsonValue;
        gameRunningTime = jsonValue.getLong("gameRunningTime");
    }

    private long gameRunningTime;

    public long getGameRunningTime() {
        return gameRunningTime;
    }
}
