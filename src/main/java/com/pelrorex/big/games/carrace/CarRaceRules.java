/*
 * Adds nothing to GameRules; its only constructor passes the JSON value on unchanged.
 */
package com.pelrorex.big.games.carrace;

import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.games.GameRules;

public class CarRaceRules extends GameRules{

    public CarRaceRules(JsonValue jsonValue) {
        super(jsonValue);
    }
}
