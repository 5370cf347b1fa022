/*
 * Moves a set of textured particles in straight lines from random points in one rectangle to
 * random points in another, fading each out on the way. addParticles creates the particles and
 * gives each a delay-then-fade action. act advances each particle's own clock and position, and
 * draw renders the particles in list order.
 */
package com.pelrorex.big.games.poolgame;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;
import java.util.List;

public class FlowingAnimation extends Actor {

    private List<FlowingParticle> flowingParticles;
    private TextureRegion particleRegion;

    public FlowingAnimation(TextureRegion region) {
        this.particleRegion = region;
        flowingParticles = new ArrayList<FlowingParticle>();
    }

    /**
     * Each particle gets a random square size between mixSize and maxSize, start and end points
     * picked inside from and to, and a travel time between mixTime and maxTime. The fade waits
     * mixTime and then runs for the rest of the travel time. With mixTime 1 and a total of 3, the
     * particle stays fully visible for 1 second, fades over the next 2, and reaches zero alpha as
     * it arrives.
     */
    public void addParticles(int total, Rectangle from, Rectangle to, float mixSize, float maxSize, float mixTime, float maxTime) {
        for (int i = 0; i < total; i++) {
            FlowingParticle flowingParticle = new FlowingParticle(particleRegion);
            float size = MathUtils.random(mixSize, maxSize);
            flowingParticle.setSize(size, size);
            flowingParticle.from.x = MathUtils.random(from.x, from.x + from.width);
            flowingParticle.from.y = MathUtils.random(from.y, from.y + from.height);

            flowingParticle.to.x = MathUtils.random(to.x, to.x + to.width);
            flowingParticle.to.y = MathUtils.random(to.y, to.y + to.height);
            flowingParticle.current = 0;
            flowingParticle.total = MathUtils.random(mixTime, maxTime);
            flowingParticle.addAction(Actions.sequence(Actions.delay(mixTime), Actions.fadeOut(flowingParticle.total - mixTime)));
            flowingParticles.add(flowingParticle);
        }
    }

    @Override
    public void act(float delta) {
        for (FlowingParticle flowingParticle : flowingParticles) {
            flowingParticle.act(delta);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        for (FlowingParticle flowingParticle : flowingParticles) {
            flowingParticle.draw(batch, parentAlpha);
            // Image.draw sets the batch colour to its own tint, which carries the fade alpha, so
            // resetting to white stops that alpha from carrying over to later draws.
            batch.setColor(Color.WHITE);
        }
    }

    private class FlowingParticle extends Image {

        private final Vector2 from = new Vector2();
        private final Vector2 to = new Vector2();
        /**
         * current counts the seconds travelled and total is the travel time, so their ratio is the
         * fraction of the path covered.
         */
        private float current, total;

        public FlowingParticle(TextureRegion region) {
            super(region);
        }

        @Override
        public void act(float delta) {
            super.act(delta);

            // The position uses the time from before this frame's delta is added, so on the first
            // frame the particle sits exactly at from. Clamping current to total makes the
            // particle stop at to instead of overshooting.
            float percent = current / total;
            setPosition(from.x + ((to.x - from.x) * percent), from.y + ((to.y - from.y) * percent));
            if ((current += delta) >= total) {
                current = total;
            }

        }

    }
}
