/*
 * Draws the player's tank and a tinted shield, and holds the bounds that IceWorld moves by touch
 * and uses to place bullets. IceWorld.addScore calls setColor with the total score. That enables
 * collidable once the score reaches getTwenty and otherwise lerps the shield tint toward red. The
 * shield is drawn only while not collidable, and draw resets its tint to green after every draw.
 */
package com.pelrorex.big.games.iceblaster;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

public class MachineGun {
    private TextureRegion tank, shield;
    private Sprite gunSprite;
    private IceWorld bulletScreen;
    public Rectangle bounds;
    private Color startColor, shieldColor, endColor;
    public Rectangle shieldBounds;
    private boolean collidable;
    private IceWorld world;

    public MachineGun(IceWorld bulletScreen) {
        this.world = bulletScreen;
        this.bulletScreen = bulletScreen;
        bounds = new Rectangle();
        startColor = Color.valueOf("00ff00");
        shieldColor = new Color(startColor);
        endColor = Color.valueOf("ff0000");
        shieldBounds = new Rectangle();
        init();
    }

    public void init() {
        tank = bulletScreen.gameAssets.findRegion("tank");
        shield = bulletScreen.gameAssets.findRegion("shield");
        gunSprite = new Sprite(tank);
        gunSprite.setPosition(bulletScreen.worldWidth / 2, 0.6f);
        gunSprite.setSize(1f, 1f);
        // The bounds are 1 unit wide and 0.3 tall at height 0.6, centred in the world; IceWorld
        // keeps their y fixed.
        bounds.setSize(1f, 0.3f);
        bounds.setPosition(bulletScreen.worldWidth / 2 - 0.5f, 0.6f);
        shieldBounds.setSize(2,2);
        // The shield is a 2x2 square at the bottom, centred on the gun.
        shieldBounds.setPosition(bulletScreen.worldWidth / 2 - 1, 0);
        gunSprite.setOrigin(0.1f, 0.25f);
    }

    /**
     * Once collidable is set here, nothing shown clears it, so the shield stays hidden. Below the
     * threshold, a score of 5, for example, moves the tint a quarter of the way toward red.
     */
    public void setColor(int totalScore) {
        if (totalScore >= getTwenty())
        {
            setCollidable(true);
        }
        else {
            shieldColor = shieldColor.lerp(endColor, totalScore / 20f);
        }
    }

    private int getTwenty() {
        return world.initialValue.getFive() * world.initialValue.getFour();
    }

    public boolean isCollidable() {
        return collidable;
    }

    public void setCollidable(boolean collidable) {
        this.collidable = collidable;
    }

    public void draw(Batch batch,float parentAlpha){
        // The sprite is drawn before it moves to bounds, so it shows where bounds were at the
        // previous draw.
        gunSprite.draw(batch);
        gunSprite.setPosition(bounds.x,bounds.y);
        if (!collidable)
        {
            // Offsets the 2-wide shield 0.5 left of the 1-wide sprite's origin x, keeping it
            // roughly centred.
            shieldBounds.setPosition(gunSprite.getX()-0.5f,0 );
            batch.setColor(shieldColor);
            batch.draw(shield, shieldBounds.x, shieldBounds.y, shieldBounds.width, shieldBounds.height);
            batch.setColor(Color.WHITE);
            shieldColor.set(startColor);
        }
    }

    public void update(float delta) {
    }
}
