/*
 * Draws a horizontal fog band as two gradient quads that meet at the joint height. The bottom quad
 * fades from clear at y to the fog color at the joint, and the top quad fades back to clear at y
 * plus height.
 */
package com.pelrorex.big.games.carrace.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.pelrorex.big.games.carrace.GameWorld;
import com.pelrorex.big.games.carrace.PolygonTexture;

public class Fog extends SpeedObject {

    /** Relative height [0-1] at which the top and bottom fog gradients meet */
    public float joint;

    private PolygonTexture topFog;
    private PolygonTexture bottomFog;

    /**
     * Fog opacity is density * 0.75 / maxDensity, so with both at 10 the band peaks at alpha 0.75.
     */
    private float maxDensity, density, transparent;
    private Color white, transparentColor;

    public Fog(GameWorld gameWorld, TextureRegion item, float joint) {
        super(gameWorld);
        topFog = new PolygonTexture(item);
        bottomFog = new PolygonTexture(item);
        white = new Color(1, 1, 1, 1);
        this.joint = joint;
        transparent = Color.CLEAR.toFloatBits();
        maxDensity = 10;
        this.density = 10;
    }

    public void draw(Batch batch, float autoInc, float y, float width, float height) {
        // Reset on each call because the alpha is overwritten just below.
        white.set(Color.WHITE);
        Color batchColor = batch.getColor();
        white.a = density * 0.75f / maxDensity;
        float fogColor = white.toFloatBits();
        // For y 0, height 100 and joint 0.4, the quads meet at 40.
        float jointY = y + joint * height;
        float cornerY = y + height;
        float cornerX = autoInc + width;

        topFog.draw(batch, autoInc, jointY, fogColor,
                autoInc, cornerY, transparent,
                cornerX, cornerY, transparent,
                cornerX, jointY, fogColor);
        bottomFog.draw(batch, autoInc, y, transparent,
                autoInc, jointY, fogColor,
                cornerX, jointY, fogColor,
                cornerX, y, transparent);

        // Puts back the batch color taken at the start.
        batch.setColor(batchColor);
    }
}
