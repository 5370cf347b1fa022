package com.pelrorex.big.games.basketball.net;

import com.badlogic.gdx.math.Vector2;

public class Path {
    /**
     * A zero-length direction stays zero, because nor() leaves it unchanged.
     */
    public static Vector2 direction(float x,float y,float goalx,float goalY){
        return new Vector2(goalx-x,goalY-y).nor();
    }

    /**
     * Flips y: posY = 0 maps to amountz and posY = h maps to 0.
     */
    public static Vector2 screentoWorld(float posx,float posY,float w,float h,float amountz,float amounty){
        return new Vector2((posx*amounty)/w,
                ((h-posY)*amountz)/h);
    }
    public static Vector2 direction(Vector2 a,Vector2 b){
        return direction(a.x,a.y,b.x,b.y).nor();
    }
}
