/*
 * Passes the JSON map unchanged to GameRules and adds nothing of its own.
 */
package com.pelrorex.big.games.iceblaster;

import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.games.GameRules;

public class IceBlastRules extends GameRules {

    public IceBlastRules(JsonValue jsonMap) {
        super(jsonMap);
    }
}
