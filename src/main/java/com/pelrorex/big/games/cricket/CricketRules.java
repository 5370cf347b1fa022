/*
 * Adds the wicket and ball limits to the shared game rules, read with getInt from the "wickets"
 * and "balls" keys of the same JSON object.
 */
package com.pelrorex.big.games.cricket;

import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.games.GameRules;

public class CricketRules extends GameRules {
    private int wickets;
    private int balls;

    public CricketRules(JsonValue json) {
        super(json);
        wickets = json.getInt("wickets");
        balls = json.getInt("balls");
    }

    public int getWickets() {
        return wickets;
    }

    public int getBalls() {
        return balls;
    }

}
