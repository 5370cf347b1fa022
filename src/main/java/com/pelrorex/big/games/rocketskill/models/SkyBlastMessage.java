/*
 * Reads the blastFactor string from a JSON reply.
 */
package com.pelrorex.big.games.rocketskill.models;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class SkyBlastMessage {

    String blastFactor = "1.0";

    public SkyBlastMessage(String msg) {
        super();
        JsonValue jsonValue = new JsonReader().parse(msg);
        // A missing key gives "0.0", which replaces the field's initial "1.0".
        blastFactor = jsonValue.getString("blastFactor", "0.0");
    }

    public String getBlastFactor() {
        return blastFactor;
    }
}
