/*
 * Draws a card as a four-corner quad whose top corners are pulled toward a reference point, which
 * gives it a perspective look. Every change of size, scale, position, color, horizontal line or
 * reference point recomputes the vertex array through updateVertices. draw only rewrites the
 * vertex colors with the current alpha and submits the quad. Each top corner keeps the y of the
 * scaled card's top edge and takes its x from the horizontal line.
 */
package com.pelrorex.big.games.pokerv2.common.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.games.cricket.helpers.Line;

public class PokerOpenCard extends PokerCard {
    protected PokerWorld pokerWorld;

    private Line horizontalLine;
    private final Line verticalLine = new Line();
    private final Vector2 intersection = new Vector2();
    private Vector2 referencePoint;

    /**
     * Four vertices of five floats each, holding position, packed color and texture coordinates in
     * the layout that Batch.draw with a float array expects.
     */
    private float[] vertices;
    private Texture currentTexture;
    private float colorPacked;

    public PokerOpenCard(PokerWorld pokerWorld, int cardValue, float scale, Line horizontalLine, Vector2 referencePoint) {
        super(pokerWorld, cardValue, scale);
        this.horizontalLine = horizontalLine;
        this.referencePoint = referencePoint;

        colorPacked = Color.WHITE.toFloatBits();
        vertices = new float[4 * 5];
    }

    public void setHorizontalLine(Line horizontalLine) {
        this.horizontalLine = horizontalLine;
        updateVertices();
    }

    public void setReferencePoint(Vector2 referencePoint) {
        this.referencePoint = referencePoint;
        updateVertices();
    }

    @Override
    protected void sizeChanged () {
        super.sizeChanged();
        // A bottom-centre origin makes scaling shrink the card toward the middle of its bottom
        // edge.
        setOrigin(Align.bottom);
        updateVertices();
    }

    @Override
    protected void scaleChanged () {
        super.scaleChanged();
        updateVertices();
    }

    @Override
    protected void positionChanged () {
        super.positionChanged();
        updateVertices();
    }

    @Override
    public void setColor (Color color) {
        super.setColor(color);
        colorPacked = color.toFloatBits();
        updateVertices();
    }


    /**
     * Treats both as infinite lines; if they are parallel, intersection keeps its previous value.
     */
    private void intersectLines() {
        Intersector.intersectLines(horizontalLine.start, horizontalLine.end, verticalLine.start, verticalLine.end, intersection);
    }

    public void updateVertices() {
        // Both fields are still null while the superclass constructor runs, before this class's
        // initializers, so a hook called then returns here.
        if (vertices == null || verticalLine == null) return;

        float scaleX = getScaleX();
        float scaleY = getScaleY();

        float width = getWidth();
        float height = getHeight();

        float originX = getOriginX();
        float originY = getOriginY();

        getRotation();

        float x = getX();
        float y = getY();

        // A negative x scale selects the back region, so flipping the card through scaleX shows
        // its back.
        TextureRegion region = scaleX >= 0 ? front : back;
        currentTexture = region.getTexture();

        float worldOriginX = x + originX;
        float worldOriginY = y + originY;
        float fx = -originX;
        float fy = -originY;
        // Corner offsets from the origin: width 100, height 140 and origin (50, 0) give fx -50,
        // fx2 50, fy 0 and fy2 140, and a scale of 0.5 halves them to -25, 25, 0 and 70.
        float fx2 = width - originX;
        float fy2 = height - originY;

        // scale
        if (scaleX != 1 || scaleY != 1) {
            fx *= scaleX;
            fy *= scaleY;
            fx2 *= scaleX;
            fy2 *= scaleY;
        }

        float x1 = fx + worldOriginX;
        float y1 = fy + worldOriginY;
        float x3 = fx2 + worldOriginX;
        float y3 = fy2 + worldOriginY;

        // Each top corner takes the x where the line from its bottom corner to the reference point crosses the horizontal line.
        verticalLine.end.set(referencePoint);
        verticalLine.start.set(x1, y1);
        intersectLines();
        // With the bottom-left corner at (0, 0), the reference point at (50, 200) and the
        // horizontal line along y = 100, the crossing is at x = 25, so the top-left corner moves
        // in to x 25.
        float intersectionX1 = intersection.x;

        verticalLine.end.set(referencePoint);
        verticalLine.start.set(x3, y1);
        intersectLines();
        float intersectionX2 = intersection.x;

        float u = region.getU();
        float v2 = region.getV2();
        float v = region.getV();
        float u2 = region.getU2();

        float color = colorPacked;
        float[] vertices = this.vertices;
        // Corners run bottom-left, top-left, top-right, bottom-right; v2 goes at the bottom and v
        // at the top, matching the region's orientation in the texture.
        vertices[Batch.X1] = x1;
        vertices[Batch.Y1] = y1;
        vertices[Batch.C1] = color;
        vertices[Batch.U1] = u;
        vertices[Batch.V1] = v2;

        vertices[Batch.X2] = intersectionX1;
        vertices[Batch.Y2] = y3;
        vertices[Batch.C2] = color;
        vertices[Batch.U2] = u;
        vertices[Batch.V2] = v;

        vertices[Batch.X3] = intersectionX2;
        vertices[Batch.Y3] = y3;
        vertices[Batch.C3] = color;
        vertices[Batch.U3] = u2;
        vertices[Batch.V3] = v;

        vertices[Batch.X4] = x3;
        vertices[Batch.Y4] = y1;
        vertices[Batch.C4] = color;
        vertices[Batch.U4] = u2;
        vertices[Batch.V4] = v2;
    }

    @Override
    public void draw (Batch batch, float parentAlpha) {
        validate();

        Color tint = getColor();
        // The color is recomputed every frame so that the parent's alpha is folded in; this
        // overwrites the color written by updateVertices.
        float packed = Color.toFloatBits(tint.r, tint.g, tint.b, tint.a * parentAlpha);
        vertices[Batch.C1] = packed;
        vertices[Batch.C2] = packed;
        vertices[Batch.C3] = packed;
        vertices[Batch.C4] = packed;

        batch.draw(currentTexture, vertices, 0, vertices.length);
    }
}
