/*
 * Base for soccer objects: it keeps a shared GameWorld reference, and its no-op draw and update
 * methods can be overridden.
 */
package com.pelrorex.big.games.soccer;

import com.badlogic.gdx.graphics.g2d.Batch;

public class SoccerObject {

    public GameWorld gameWorld;

    public SoccerObject(GameWorld gameWorld) {
        this.gameWorld = gameWorld;
    }

    public void draw(Batch batch,float parentAlpha){

    }

    public void draw(Batch batch,float pivotX,float pivotY,float parentAlpha,float height){

    }

    public void update(float delta){

    }
}
