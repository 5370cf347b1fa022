/*
 * Soccer rule set that passes its JSON straight to GameRules, adding nothing.
 */
package com.pelrorex.big.games.soccer;

import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.games.GameRules;

public class SoccerRules extends GameRules {

    public SoccerRules(JsonValue rules)
    {
        super(rules);
    }

}
