/*
 * Basketball game rules, built entirely by the GameRules constructor from the given JSON.
 */
package com.pelrorex.big.games.basketball;

import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.games.GameRules;

public class BasketBallRules extends GameRules {

    public BasketBallRules(JsonValue gameRules) {
        super(gameRules);
    }
}
