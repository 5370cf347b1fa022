/*
 * Animated sprite actor that cycles through the given regions in reverse at 0.14 seconds per frame
 * and keeps a separate bounds rectangle.
 */
package com.pelrorex.big.games.basketball.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.pelrorex.big.ui.widgets.SpriteActor;

public class PowerBall2 extends SpriteActor {
    private Animation<TextureRegion>animation;
    float time;
    private Rectangle bounds;
    public PowerBall2(Array<TextureRegion> textures) {
        // The first region becomes the initial sprite image, so textures must hold at least one
        // region.
        super(textures.get(0));
        animation=new Animation<>(0.14f,textures);
        animation.setPlayMode(Animation.PlayMode.LOOP_REVERSED);
        time=0.0f;
        bounds = new Rectangle();
    }

    @Override
    public void draw(Batch batch, float parentAlpha){
        sprite.setRegion(animation.getKeyFrame(time));
        super.draw(batch, parentAlpha);
        // Time advances after drawing, so each frame shows the key frame for the time before its
        // own delta.
        time+= Gdx.graphics.getDeltaTime();
    }
    @Override
    public void setBounds(float x, float y, float width, float height) {
        // super.setBounds is not called, so this only updates the rectangle that getBounds returns
        // by reference.
        this.bounds.set(x, y, width, height);
    }

    public Rectangle getBounds(){
        return bounds;
    }
}
