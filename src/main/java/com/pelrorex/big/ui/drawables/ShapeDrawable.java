/*
 * Holds the settings for a rounded, optionally outlined rectangle: fill color, four corner radii,
 * outline width and outline color. Each is set through chained calls that return this. build
 * records the drawing bounds and, on its first call, creates a ShapeDrawer on the given batch from
 * a shared texture region, giving it the fill color held at that moment.
 */
package com.pelrorex.big.ui.drawables;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.pelrorex.big.utils.UIAssets;

import java.util.ArrayList;
import java.util.List;

import space.earlygrey.shapedrawer.ShapeDrawer;

public class ShapeDrawable extends BaseDrawable {
    private ShapeDrawer drawer;
    private TextureRegion shapeDrawerRegion;

    private float x, y, width, height;
    private boolean semiCircleRadius = false;
    private float topLeft, topRight, bottomRight, bottomLeft, outline;
    private Color color;
    private Color outlineColor;

    private List<Runnable> filledRunnables;
    private List<Runnable> outlineRunnables;

    /**
     * Reads the drawer region from the UIAssets singleton, so those assets must be loaded before
     * any ShapeDrawable is created.
     */
    public ShapeDrawable() {
        this.color = Color.valueOf("FFFFFF");
        this.shapeDrawerRegion = UIAssets.getInstance().drawerRegion;
        filledRunnables = new ArrayList<>();
        outlineRunnables = new ArrayList<>();
    }

    public ShapeDrawable semiCircleRadius() {
        this.semiCircleRadius = true;
        return this;
    }

    public ShapeDrawable color(String color) {
        return color(Color.valueOf(color));
    }

    /**
     * Stores the Color reference itself, so changing that object later changes this drawable's
     * fill. Once the drawer exists, a new color does not reach it, because build sets the drawer
     * color only when it creates the drawer.
     */
    public ShapeDrawable color(Color color) {
        this.color = color;
        return this;
    }

    /**
     * Radii are given clockwise starting from the top-left corner; radius(float) passes one value
     * to all four.
     */
    public ShapeDrawable radius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
        return this;
    }

    public ShapeDrawable radius(float allSides) {
        return radius(allSides, allSides, allSides, allSides);
    }

    public ShapeDrawable outline(float outline) {
        this.outline = outline;
        return this;
    }

    public ShapeDrawable outlineColor(String color) {
        return outlineColor(Color.valueOf(color));
    }

    public ShapeDrawable outlineColor(Color color) {
        this.outlineColor = color;
        return this;
    }

    /**
     * Returns at once when called again with the same bounds. The drawer is made lazily here
     * because it needs the batch, which only arrives through this call.
     */
    public void build(Batch batch, float x, float y, float width, float height) {
        if (this.x == x && this.y == y && this.width == width && this.height == height)
            return;

        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;

        if (this.drawer == null) {
            this.drawer = new ShapeDrawer(batch, shapeDrawerRegion);
            this.drawer.setDefaultSnap(true);
            this.drawer.setColor(color);
        }
    }

    private void validate() {
        if (topLeft + topRight > this.width) {
            float t = (this.width - (topLeft + topRight)) / 2f;
            this.topLeft -= t;
            if (this.topLeft < 0)
                this.topLeft = 0;
            this.topRight -= t;
            if (this.topRight < 0)
                this.topRight = 0;
        }
        if (bottomLeft + bottomRight > this.width) {
            float t = (this.width - (bottomRight + bottomLeft)) / 2f;
            this.bottomLeft -= t;
            if (this.topLeft < 0)
                this.topLeft = 0;
            this.topRight -= t;
            if (this.topRight < 0)
                this.topRight = 0;
        }
    }
}
