/*
 * Egg-toss rules that pass their JSON properties straight to GameRules.
 */
package com.pelrorex.big.games.eggtoss;

import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.games.GameRules;

public class EggTossRules extends GameRules {
    public EggTossRules(JsonValue props) {
        super(props);
    }
}
