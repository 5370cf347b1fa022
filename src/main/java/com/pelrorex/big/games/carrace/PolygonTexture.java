/*
 * Draws one textured quadrilateral with arbitrary corners. It fills a reusable 20-float buffer
 * holding four vertices of x, y, packed color, u and v, then passes the buffer to Batch.draw.
 * Corners are given in the order bottom-left, top-left, top-right, bottom-right of the image. One
 * draw method tints all corners white; the other takes a packed color for each corner.
 */
package com.pelrorex.big.games.carrace;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class PolygonTexture {
    private Texture texture;
    private float u1;
    private float u2;
    private float v1;
    private float v2;
    private float color;

    private float[] vertices;

    public PolygonTexture(TextureRegion textureRegion){
        this.texture = textureRegion.getTexture();
        this.u1 = textureRegion.getU();
        this.u2 = textureRegion.getU2();
        // The V values are swapped so that v1 is the region's bottom edge and v2 its top, matching
        // the corner order that draw uses.
        this.v1 = textureRegion.getV2();
        this.v2 = textureRegion.getV();
        this.color = Color.WHITE.toFloatBits();
        this.vertices = new float[4 * 5];
    }

    public PolygonTexture(Texture texture){
        this.texture = texture;
        // Covers the whole texture, with the same swapped V as the region constructor.
        this.u1 = 0;
        this.u2 = 1;
        this.v1 = 1;
        this.v2 = 0;
        this.color = Color.WHITE.toFloatBits();
        this.vertices = new float[4 * 5];
    }
    public void draw(Batch batch,float x1,float y1,float x2,float y2,float x3,float y3,float x4,float y4){
        vert(0, x1, y1, u1, v1);
        vert(5, x2, y2, u1, v2);
        vert(10, x3, y3, u2, v2);
        vert(15, x4, y4, u2, v1);
        batch.draw(texture, vertices, 0, vertices.length);
    }

    /**
     * Each color argument is a packed float color, as produced by Color.toFloatBits, and is
     * written directly into that vertex's color slot.
     */
    public void draw(Batch batch,float x1,float y1,float color_x1,float x2,float y2,float color_x2,float x3,float y3,float color_x3,
                     float x4,float y4, float color_x4){
        vert(0, x1, y1, color_x1, u1, v1);
        vert(5, x2, y2, color_x2, u1, v2);
        vert(10, x3, y3, color_x3, u2, v2);
        vert(15, x4, y4, color_x4, u2, v1);
        batch.draw(texture, vertices, 0, vertices.length);
    }

    private void vert (int index, float x, float y, float u, float v) {
        vertices[index] = x;
        vertices[index + 1] = y;
        vertices[index + 2] = color;
        vertices[index + 3] = u;
        vertices[index + 4] = v;
    }

    private void vert (int index, float x, float y, float intensity, float u, float v) {
        vertices[index] = x;
        vertices[index + 1] = y;
        vertices[index + 2] = intensity;
        vertices[index + 3] = u;
        vertices[index + 4] = v;
    }
}
