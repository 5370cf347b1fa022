/*
 * Passes its JSON value unchanged to GameRules and adds nothing else.
 */
package com.pelrorex.big.games.fruitchop;

import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.games.GameRules;

public class FruitChopRules extends GameRules {
    public FruitChopRules(JsonValue value) {
        super(value);
    }
}
