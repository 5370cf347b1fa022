/*
 * Spawns a burst of 15 to 30 tinted particle images around a point and animates them outward while
 * they shrink. The constructor scatters each particle within 5 units of (x, y) and sets its speed
 * from its offset, so particles fly away from the centre. Each update advances every particle, and
 * draw tints the batch before drawing them and resets it to white afterwards.
 */
package com.pelrorex.big.games.fruitchop;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;
import java.util.List;

public class CutAnimation {
    private List<Image> pulps;
    private TextureRegion region;
    private Color color;

    public CutAnimation(TextureRegion region, Color color, float x, float y) {
        this.region = region;
        this.color = color;
        pulps = new ArrayList<Image>();
        int count = MathUtils.random(15, 30);
        for (int i = 0; i < count; i++) {
            Pulp pulp = new Pulp(region);
            pulp.setColor(color);
            float size = MathUtils.random(10f, 30f);
            pulp.setSize(size, size);
            pulp.setX(MathUtils.random(x - 5, x + 5));
            pulp.setY(MathUtils.random(y - 5, y+5));
            pulp.setOrigin(size / 2, size / 2);
            // Lifetime in seconds; the particle shrinks from full scale to zero over this span.
            pulp.totalTime = MathUtils.random(0.5f, 1f);
            // Speed is the offset times a random integer from 30 to 50, e.g. a particle 2 units
            // right of centre gets speedX from 60 to 100.
            pulp.speedX = (pulp.getX() - x) * MathUtils.random(30, 50);
            pulp.speedY = (pulp.getY() - y) * MathUtils.random(30, 50);
            pulps.add(pulp);
        }
    }

    public void update(float delta) {
        for (Image pulp : pulps) {
            pulp.act(delta);
        }
    }

    public void draw(SpriteBatch batch) {
        batch.setColor(color);
        for (Image pulp : pulps) {
            pulp.draw(batch, 1);
        }
        batch.setColor(Color.WHITE);
    }

    private class Pulp extends Image {
        private float currentTime, totalTime;
        private float speedX, speedY;

        public Pulp(TextureRegion region) {
            super(region);
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            // Clamping keeps the scale at zero, not negative, once the lifetime has passed.
            if ((currentTime += delta) >= totalTime)
                currentTime = totalTime;
            setScale(1 - currentTime / totalTime);
            setX(getX() + speedX * delta);
            // speedY never changes, so gravity here is only a fixed downward shift of 150 × delta²
            // per step.
            setY(getY() + speedY * delta + (-300f / 2) * delta * delta);
        }
    }
}
