/*
 * Draws a confetti ribbon as a strip of textured quads laid along a chain of points.
 * setProperties() places every point at the local origin with the particle's velocity and gravity,
 * and builds one quad per pair of neighbouring points. Each frame, updateParticle() switches on at
 * most one more point and moves the switched-on ones. updateSegments() then recomputes every quad
 * from the new positions. Each quad's start edge reuses the previous quad's end edge through the
 * shared temp1 and temp2 vectors, so the strip has no gaps.
 */
package com.pelrorex.big.animations.confetti;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

public class ConfettiRibbonParticle extends ConfettiParticle {

    private RibbonPoint[] ribbonPoints;
    private RibbonSegment[] ribbonSegments;
    private float ribbonLength;
    private float ribbonWidth;

    private Vector2 previousPosition = new Vector2();

    private float currentTime = 0f;
    private float duration = 0f;

    private final Vector2 temp, temp1, temp2;

    private NinePatchDrawable boxDrawable;

    private TextureRegion region;
    private Color regionColor;

    public ConfettiRibbonParticle(ConfettiWidget confettiWidget, Confetti.ConfettiConfig confettiConfig, TextureRegion region) {
        super(confettiWidget, confettiConfig);

        this.region = region;
        this.regionColor = new Color(MathUtils.random(0f, 1f), MathUtils.random(0f, 1f), MathUtils.random(0f, 1f), 1f);

        // Half of the drawn width, since each edge is offset by ribbonWidth on both sides of its
        // point: a width of 0.2 at ppm 100 gives 10, a 20-pixel-wide strip.
        ribbonWidth = MathUtils.random(confettiConfig.particleMinWidth, confettiConfig.particleMaxWidth) * confettiWidget.ppm / 2f;

        // MathUtils.random(int, int) includes both ends, giving 5 to 10 quads and one more point
        // than quads; quad i spans points i and i+1.
        int ribbonSubdivs = MathUtils.random(5, 10);
        ribbonSegments = new RibbonSegment[ribbonSubdivs];
        ribbonPoints = new RibbonPoint[ribbonSubdivs + 1];
        ribbonLength = ribbonSegments.length * ribbonWidth;

        temp = new Vector2();
        temp1 = new Vector2();
        temp2 = new Vector2();

        // Must follow the array and temp vector setup, since setProperties() fills the arrays and
        // writes temp1 and temp2.
        setProperties();

        duration = .5f;
        Gdx.app.error("Duration", "" + duration);
    }

    @Override
    protected void setProperties() {
        // Runs first, so the gravity and velocity copied into each point below are the ones the
        // base setup leaves on the particle.
        super.setProperties();
        previousPosition.set(getX(), getY());

        for (int i = 0; i < ribbonPoints.length; i++) {
            RibbonPoint ribbonPoint = new RibbonPoint();
            // Every point starts at the local origin, so every quad starts with zero area and
            // opens only as the points move apart.
            ribbonPoint.position.set(0f, 0f);
            ribbonPoint.gravity.set(this.gravity);
            ribbonPoint.velocity.set(this.velocity);
            ribbonPoints[i] = ribbonPoint;
        }

        for (int i = 0; i < ribbonSegments.length; i++) {
            RibbonSegment ribbonSegment = new RibbonSegment(region, regionColor);

            RibbonPoint ribbonPoint = ribbonPoints[i];
            RibbonPoint afterRibbonPoint = ribbonPoints[i + 1];
            // Direction from this point to the next; both edge corners lie 90 degrees either side
            // of it.
            float nextAngleDeg = MathUtils.atan2(afterRibbonPoint.position.y - ribbonPoint.position.y, afterRibbonPoint.position.x - ribbonPoint.position.x) * MathUtils.radiansToDegrees;

            // Only the first quad computes its own start edge; later quads take the end edge that
            // the previous iteration left in temp1 and temp2, so nothing may overwrite those
            // vectors between iterations.
            if (i == 0) {
                // create initial points
                temp1.set(MathUtils.cosDeg(nextAngleDeg - 90), MathUtils.sinDeg(nextAngleDeg - 90))
                        .nor().scl(ribbonWidth).add(ribbonPoint.position);

                temp2.set(MathUtils.cosDeg(nextAngleDeg + 90), MathUtils.sinDeg(nextAngleDeg + 90))
                        .nor().scl(ribbonWidth).add(ribbonPoint.position);

                ribbonSegment.updateStartVertices(temp1, temp2, ribbonPoint.alpha);

                // create first segment
                temp1.set(MathUtils.cosDeg(nextAngleDeg - 90), MathUtils.sinDeg(nextAngleDeg - 90))
                        .nor().scl(ribbonWidth).add(afterRibbonPoint.position);

                temp2.set(MathUtils.cosDeg(nextAngleDeg + 90), MathUtils.sinDeg(nextAngleDeg + 90))
                        .nor().scl(ribbonWidth).add(afterRibbonPoint.position);

                ribbonSegment.updateEndVertices(temp1, temp2, afterRibbonPoint.alpha);
            } else {
                // use previous end
                ribbonSegment.updateStartVertices(temp1, temp2, ribbonPoint.alpha);

                // create new segment edge
                temp1.set(MathUtils.cosDeg(nextAngleDeg - 90), MathUtils.sinDeg(nextAngleDeg - 90))
                        .nor().scl(ribbonWidth).add(afterRibbonPoint.position);

                temp2.set(MathUtils.cosDeg(nextAngleDeg + 90), MathUtils.sinDeg(nextAngleDeg + 90))
                        .nor().scl(ribbonWidth).add(afterRibbonPoint.position);

                ribbonSegment.updateEndVertices(temp1, temp2, afterRibbonPoint.alpha);
            }

            addActor(ribbonSegment);
            ribbonSegments[i] = ribbonSegment;
        }
    }

    /**
     * Repeats the edge layout of setProperties() on the existing quads without creating new ones.
     * A shared joint edge is perpendicular to the segment before it, not to the one after.
     */
    private void updateSegments() {
        for (int i = 0; i < ribbonSegments.length; i++) {
            RibbonSegment ribbonSegment = ribbonSegments[i];
            RibbonPoint ribbonPoint = ribbonPoints[i];
            RibbonPoint afterRibbonPoint = ribbonPoints[i + 1];
            float nextAngleDeg = MathUtils.atan2(afterRibbonPoint.position.y - ribbonPoint.position.y, afterRibbonPoint.position.x - ribbonPoint.position.x) * MathUtils.radiansToDegrees;

            if (i == 0) {
                temp1.set(MathUtils.cosDeg(nextAngleDeg - 90), MathUtils.sinDeg(nextAngleDeg - 90))
                        .nor().scl(ribbonWidth).add(ribbonPoint.position);

                temp2.set(MathUtils.cosDeg(nextAngleDeg + 90), MathUtils.sinDeg(nextAngleDeg + 90))
                        .nor().scl(ribbonWidth).add(ribbonPoint.position);

                ribbonSegment.updateStartVertices(temp1, temp2, ribbonPoint.alpha);

                temp1.set(MathUtils.cosDeg(nextAngleDeg - 90), MathUtils.sinDeg(nextAngleDeg - 90))
                        .nor().scl(ribbonWidth).add(afterRibbonPoint.position);

                temp2.set(MathUtils.cosDeg(nextAngleDeg + 90), MathUtils.sinDeg(nextAngleDeg + 90))
                        .nor().scl(ribbonWidth).add(afterRibbonPoint.position);

                ribbonSegment.updateEndVertices(temp1, temp2, afterRibbonPoint.alpha);
            } else {
                ribbonSegment.updateStartVertices(temp1, temp2, ribbonPoint.alpha);

                temp1.set(MathUtils.cosDeg(nextAngleDeg - 90), MathUtils.sinDeg(nextAngleDeg - 90))
                        .nor().scl(ribbonWidth).add(afterRibbonPoint.position);

                temp2.set(MathUtils.cosDeg(nextAngleDeg + 90), MathUtils.sinDeg(nextAngleDeg + 90))
                        .nor().scl(ribbonWidth).add(afterRibbonPoint.position);

                ribbonSegment.updateEndVertices(temp1, temp2, afterRibbonPoint.alpha);
            }

            ribbonSegments[i] = ribbonSegment;
        }
    }

    @Override
    protected void updateParticle(float delta) {
        // first turns false once a point is switched on in this call, so at most one point is
        // switched on per call, and that point does not move until the next call.
        boolean first = true;
        for (RibbonPoint ribbonPoint : ribbonPoints) {
            if (ribbonPoint.initialized) {
                ribbonPoint.update(delta);
            } else {
                if (currentTime == 0 && first) {
                    first = false;
                    ribbonPoint.initialized = true;
                }
            }
        }

        if (!first) {
            // Adds 1 per call rather than delta, so with duration 0.5 the check below resets the
            // count to 0 straight away and the next call can switch on another point. With 6
            // points, the last is switched on in the sixth call and first moves in the seventh;
            // until then, points that are not switched on stay at the origin.
            currentTime += 1f;
            if (currentTime >= duration) {
                currentTime = 0f;
            }
        }

        updateSegments();
    }

    @Override
    protected void updateScaling(float delta) {
    }

    /**
     * One quad of the ribbon, held as four vertices of five floats each (x, y, packed colour, u,
     * v), in the layout that Batch.draw(Texture, float[], int, int) takes.
     */
    private class RibbonSegment extends Actor {

        private float alpha;
        private Texture texture;
        private Color color;
        private float[] vertices;
        private Color tempColor;

        private float u1, v1, u2, v2;

        /**
         * Maps the whole texture, with UVs from 0 to 1.
         */
        public RibbonSegment(Texture region, Color color) {
            tempColor = new Color();
            vertices = new float[20];
            this.texture = region;
            this.u1 = 0f;
            this.v1 = 0f;
            this.u2 = 1f;
            this.v2 = 1f;
            this.color = color;
        }

        public RibbonSegment(TextureRegion region, Color color) {
            tempColor = new Color();
            vertices = new float[20];
            this.texture = region.getTexture();
            this.u1 = region.getU();
            this.u2 = region.getU2();
            this.v1 = region.getV();
            this.v2 = region.getV2();
            this.color = color;
        }

        private void vert(int index, float x, float y, float u, float v, float alpha) {
            vertices[index + Batch.X1] = x;
            vertices[index + Batch.Y1] = y;
            // Scales the shared ribbon colour's alpha by the point's alpha, so a fading point
            // fades its own edge and the quad blends between its two edges.
            vertices[index + Batch.C1] = tempColor.set(this.color.r, this.color.g, this.color.b, this.color.a * alpha).toFloatBits();
            vertices[index + Batch.U1] = u;
            vertices[index + Batch.V1] = v;
        }

        private void updateStartVertices(Vector2 topLeft, Vector2 topRight, float alpha) {
            updateStartVertices(topLeft.x, topLeft.y, topRight.x, topRight.y, alpha);
        }

        /**
         * The start edge sits at v1 in slots 0 and 5, and the end edge sits at v2 in slots 10 and
         * 15, so the corners run around the quad in order: start-left, start-right, end-right,
         * end-left.
         */
        private void updateStartVertices(float x, float y, float x1, float y1, float alpha) {
            vert(0, x, y, u1, v1, alpha);
            vert(5, x1, y1, u2, v1, alpha);
        }

        private void updateEndVertices(Vector2 bottomLeft, Vector2 bottomRight, float alpha) {
            updateEndVertices(bottomLeft.x, bottomLeft.y, bottomRight.x, bottomRight.y, alpha);
        }

        /**
         * The left corner goes in slot 15 and the right in slot 10 to keep that order around the
         * quad; swapping them would cross the quad's sides.
         */
        private void updateEndVertices(float x, float y, float x1, float y1, float alpha) {
            // coords for bottomLeft
            vert(15, x, y, u1, v2, alpha);
            // coords for bottomRight
            vert(10, x1, y1, u2, v2, alpha);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            batch.draw(texture, vertices, 0, vertices.length);
        }
    }

    /**
     * One point of the ribbon's chain, moved with constant acceleration once it is switched on.
     */
    private class RibbonPoint {

        public float mass;
        public float alpha = 1;
        public final Vector2 velocity = new Vector2();
        public final Vector2 gravity = new Vector2();
        public final Vector2 position = new Vector2();
        public float distance;

        public boolean initialized = false;

        /**
         * Moves by v·t + ½·g·t² before adding g·t to the velocity, so each step uses the velocity
         * at its start. For example, with velocity.y 10, gravity.y -20 and delta 0.1, y moves by
         * 0.9 and velocity.y becomes 8.
         */
        public void update(float delta) {
            float oldX = position.x;
            float oldY = position.y;

            // calculate new position
            float deltaX = (velocity.x * delta) + (0.5f * gravity.x * delta * delta);
            float deltaY = (velocity.y * delta) + (0.5f * gravity.y * delta * delta);
            position.x += deltaX;
            position.y += deltaY;

            // calculate new velocity
            velocity.x += gravity.x * delta;
            velocity.y += gravity.y * delta;

            tmp.set(oldX, oldY);
            // increaseDistance decides whether the length from the old position to the enclosing
            // particle's position is added to distance or subtracted from it.
            if (increaseDistance) {
                this.distance += tmp.dst(getX(), getY());
            } else {
                this.distance -= tmp.dst(getX(), getY());
            }
            // Below y = 0, alpha falls linearly with depth over a span of scaleFactor times ppm
            // and is clamped. With a span of 50, a depth of 10 gives 0.8 and a depth of 50 or more
            // gives 0. Above 0, alpha keeps its value.
            if (position.y < 0f) {
                fadeDistance = -position.y;
                alpha = MathUtils.clamp(((scaleFactor * confettiWidget.ppm) - fadeDistance) / (scaleFactor * confettiWidget.ppm), 0f, 1f);
            }
        }
    }

}
