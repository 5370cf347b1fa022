/*
 * Base type that stores the GameWorld shared by the race objects.
 */
package com.pelrorex.big.games.carrace.objects;

import com.pelrorex.big.games.carrace.GameWorld;

public class SpeedObject {

    public GameWorld gameWorld;

    public SpeedObject(GameWorld gameWorld) {
        this.gameWorld = gameWorld;
    }
}
