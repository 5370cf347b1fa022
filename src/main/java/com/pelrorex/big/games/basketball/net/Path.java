/*
 * Static helpers that return a unit vector from one point toward another, and map screen
 * coordinates to world coordinates with y flipped.
 */
package com.pelrorex.big.games.basketball.net;

import com.badlogic.gdx.math.Vector2;

public class Path {
    public static Vector2 direction(float x,float y,float goalx,float goalY){
        return new Vector2(goalx-x,goalY-y).nor();
    }

    /**
     * Flips y: screenY = 0 maps to worldHeight and screenY = screenHeight maps to 0.
     */
    public static Vector2 screenToWorld(float screenX,float screenY,float screenWidth,float screenHeight,float worldHeight,float worldWidth){
        // Example: screenX 240 of 480 with worldWidth 10 gives x = 5.
        return new Vector2((screenX*worldWidth)/screenWidth,
                ((screenHeight-screenY)*worldHeight)/screenHeight);
    }
    public static Vector2 direction(Vector2 a,Vector2 b){
        return direction(a.x,a.y,b.x,b.y).nor();
    }
}
