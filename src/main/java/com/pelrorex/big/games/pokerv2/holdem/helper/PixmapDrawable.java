/*
 * Builds solid-colour drawables and textures from Pixmaps at runtime. An instance works as a
 * builder: the constructor scales the size by device.DENSITY, chained setters record colour,
 * alpha, outline and corner radius, and each getter calls create to paint a Pixmap, upload it to a
 * new Texture and wrap it as a plain, outline or nine-patch drawable. The static helpers take
 * unscaled pixel sizes instead. Two of them share one cached 1x1 white texture that they tint, and
 * the rest paint a rounded shape, optionally inset inside an outline of another colour.
 */
package com.pelrorex.big.games.pokerv2.holdem.helper;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Helper class for pixmap drawable
 */
@SuppressWarnings("UnusedReturnValue")
public class PixmapDrawable {


    /**
     * One 1x1 white texture shared by getColorDrawable and getNinePatchColorDrawable; because it
     * is white, the tint alone decides the final colour.
     */
    private static Texture colorTexture;

    /**
     * DENSITY multiplies width, height and radius but not outline, so outline stays in raw pixels.
     */
    private Device device = Device.instance();
    private int width;
    private int height;
    private Color pixmapColor;
    private Color outlineColor;
    private float alpha;
    private int outline;
    private int radius;
    private boolean hasOutline;
    private boolean isRounded;

    private Texture pixmapTexture;

    /**
     * Sizes are scaled and then truncated to int: width 33 with DENSITY 1.5 gives 49.5, stored as
     * 49.
     */
    public PixmapDrawable(float width, float height) {
        this.width = (int) (width * device.DENSITY);
        this.height = (int) (height * device.DENSITY);

        pixmapColor = Color.WHITE;
        outlineColor = Color.GRAY;
        alpha = 1f;

    }

    public static Drawable getColorDrawable(Color color) {
        // Created on first use only; after dispose() clears it, the next call builds it again.
        if (colorTexture == null) {
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            pixmap.setColor(Color.WHITE);
            pixmap.fill();
            colorTexture = new Texture(pixmap);
            pixmap.dispose();
            colorTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        // Each call wraps the shared texture in a new region and returns a tinted copy, so the
        // texture's pixels stay white.
        return new TextureRegionDrawable(new TextureRegion(colorTexture)).tint(color);
    }

    public static Drawable getNinePatchColorDrawable(Color color) {
        if (colorTexture == null) {
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            pixmap.setColor(Color.WHITE);
            pixmap.fill();
            colorTexture = new Texture(pixmap);
            pixmap.dispose();
            colorTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        // Zero-width patch borders let the whole texel stretch, so the drawable fills any size
        // with one colour.
        return new NinePatchDrawable(new NinePatch(colorTexture, 0, 0, 0, 0)).tint(color);
    }

    /**
     * Drawables handed out earlier still point at this texture, so it should be disposed only
     * where none of them will be drawn again; any exception raised here is swallowed.
     */
    public static void dispose() {
        try {
            if (colorTexture != null) {
                colorTexture.dispose();
                colorTexture = null;
            }
        } catch (Exception ignored) {
            // ignored
        }
    }

    public PixmapDrawable color(Color color) {
        pixmapColor = color;
        return this;
    }

    public PixmapDrawable color(String code) {
        pixmapColor = Color.valueOf(code);
        return this;
    }

    public PixmapDrawable outlineColor(Color color) {
        outlineColor = color;
        return this;
    }

    public PixmapDrawable outlineColor(String code) {
        outlineColor = Color.valueOf(code);
        return this;
    }

    public PixmapDrawable alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public PixmapDrawable outline(int outline) {
        this.outline = outline;
        // Every call turns the outline on, including outline(0); only clearOutline turns it off.
        hasOutline = true;
        return this;
    }

    @SuppressWarnings("SameParameterValue")
    public PixmapDrawable rounded(float radius) {
        // The radius is scaled by DENSITY like width and height, then truncated.
        this.radius = (int) (radius * device.DENSITY);
        isRounded = true;
        return this;
    }

    /**
     * Runs on every getter call and replaces pixmapTexture with a newly uploaded Texture; the
     * Pixmap is disposed once it has been uploaded.
     */
    private PixmapDrawable create() {
        Pixmap pixmap;
        if (hasOutline) {
            if (isRounded) {
                // The outer shape grows by outline on every side and its radius grows by outline,
                // so its corners stay concentric with the inner ones. For example, width 200,
                // radius 10 and outline 4 give an outer shape 208 wide with radius 14, and the
                // inner shape is drawn at (4, 4).
                pixmap = getRoundedPixmap(width + outline * 2, height + outline * 2, radius + outline, outlineColor, true);
                Pixmap pixmap2 = getRoundedPixmap(width, height, radius, pixmapColor, false);
                pixmap.drawPixmap(pixmap2, outline, outline);
                pixmap2.dispose();
            } else {
                pixmap = getPixmap(width + outline * 2, height + outline * 2, outlineColor, true);
                Pixmap pixmap2 = getPixmap(width, height, pixmapColor, false);
                pixmap.drawPixmap(pixmap2, outline, outline);
                pixmap2.dispose();
            }
        } else {
            if (isRounded) {
                pixmap = getRoundedPixmap(width, height, radius, pixmapColor, false);
            } else {
                pixmap = getPixmap(width, height, pixmapColor, false);
            }
        }
        pixmapTexture = new Texture(pixmap);
        pixmap.dispose();
        return this;
    }

    /**
     * Forms a rounded rectangle from two overlapping rectangles, one inset horizontally by r and
     * one vertically by r, plus a circle centred r in from each corner.
     */
    private Pixmap getRoundedPixmap(int w, int h, int r, Color color, boolean isOutline) {
        Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        if (isOutline) {
            pixmap.setColor(color);
            // With isOutline the shapes are only stroked, using the colour's own alpha; the filled
            // inner shape is drawn over the middle afterwards.
            pixmap.drawRectangle(r, 0, w - (r * 2), h);
            pixmap.drawRectangle(0, r, w, h - (r * 2));
            pixmap.drawCircle(r, r, r);
            pixmap.drawCircle(w - r, r, r);
            pixmap.drawCircle(r, h - r, r);
            pixmap.drawCircle(w - r, h - r, r);
        } else {
            // alpha replaces the colour's own alpha, and it does so only for the filled shape.
            pixmap.setColor(color.r, color.g, color.b, alpha);
            pixmap.fillRectangle(r, 0, w - (r * 2), h);
            pixmap.fillRectangle(0, r, w, h - (r * 2));
            pixmap.fillCircle(r, r, r);
            pixmap.fillCircle(w - r, r, r);
            pixmap.fillCircle(r, h - r, r);
            pixmap.fillCircle(w - r, h - r, r);
        }
        return pixmap;
    }

    private Pixmap getPixmap(int w, int h, Color color, boolean isOutline) {
        Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        if (isOutline) {
            pixmap.setColor(color);
            // Four bands of outline thickness along the edges form a frame whose middle stays
            // transparent until the inner pixmap is drawn into it.
            pixmap.fillRectangle(0, 0, w, outline);
            pixmap.fillRectangle(0, h - outline, w, outline);
            pixmap.fillRectangle(0, 0, outline, h);
            pixmap.fillRectangle(w - outline, 0, outline, h);
        } else {
            pixmap.setColor(color.r, color.g, color.b, alpha);
            pixmap.fill();
        }
        return pixmap;
    }

    /**
     * Each call goes through create, so every returned drawable has its own new texture.
     */
    public TextureRegionDrawable getDrawable() {
        create();
        TextureRegion region = new TextureRegion(pixmapTexture);
        return new TextureRegionDrawable(region);
    }

    public NinePatchDrawable getOutlineDrawable() {
        create();
        // The patch borders equal outline, so the frame keeps its thickness while the centre
        // stretches.
        return new NinePatchDrawable(new NinePatch(pixmapTexture, outline, outline, outline, outline));
    }

    public Texture getPixmapTexture() {
        create();
        return pixmapTexture;
    }

    public NinePatchDrawable getNinePatchDrawable() {
        create();
        // The borders equal the scaled radius, so the corners keep their curve while the edges and
        // centre stretch.
        NinePatch ninePatch = new NinePatch(pixmapTexture, radius, radius, radius, radius);
        return new NinePatchDrawable(ninePatch);
    }

    @SuppressWarnings("unused")
    public NinePatchDrawable getNinePatchDrawable(float left, float right, float top, float bottom) {
        create();
        // Values are truncated to int and passed in NinePatch's left, right, top, bottom order.
        NinePatch ninePatch = new NinePatch(pixmapTexture, (int) left, (int) right, (int) top, (int) bottom);
        return new NinePatchDrawable(ninePatch);
    }

    @SuppressWarnings("unused")
    public void clearOutline() {
        // Only the flag is cleared; the stored width is kept but goes unused until outline() is
        // called again.
        hasOutline = false;
    }

    @SuppressWarnings("unused")
    public void clearRadius() {
        isRounded = false;
    }

    /**
     * Unlike the builder, the static helpers use the sizes exactly as given, without DENSITY.
     */
    public static Drawable getSimpleDrawable(float width, float height, float radius, Color color, float outline, Color outlineColor) {
        return new TextureRegionDrawable(getSimpleTextureRegion(width, height, radius, color, outline, outlineColor));
    }

    public static Texture getSimpleTexture(float width, float height, float radius, Color color, float outline, Color outlineColor) {
        // A negative outline is treated as 0, which skips the outer shape and returns the inner
        // one alone.
        float ot = Math.max(0, outline);
        Pixmap pixmap = null;
        if (ot > 0) {
            pixmap = createPixmap(width, height, radius, outlineColor);
        }
        // The inner shape shrinks by the outline on each side: 100 by 40 with radius 10 and
        // outline 2 gives a 96 by 36 inner shape with radius 8, drawn at (2, 2).
        Pixmap pixmap2 = createPixmap(width - ot * 2, height - ot * 2, radius - ot, color);

        if (pixmap != null) {
            pixmap.drawPixmap(pixmap2, (int) ot, (int) ot);
            pixmap2.dispose();
        } else {
            pixmap = pixmap2;
        }
        // The second argument requests mipmaps, and linear filtering smooths the edges when the
        // texture is scaled.
        Texture texture = new Texture(pixmap, true);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        pixmap.dispose();
        return texture;
    }

    public static Texture getTransparentTexture(float width, float height, float radius, Color color, float outline, Color outlineColor, float transparency) {
        float ot = Math.max(0, outline);
        Pixmap pixmap = null;
        if (ot > 0) {
            pixmap = createPixmap(width, height, radius, outlineColor);
        }

        // The copy leaves the caller's Color unchanged; only the inner fill takes the transparency
        // alpha, while the outline keeps outlineColor's own alpha.
        Color newColor = new Color(color);
        newColor.a = transparency;
        Pixmap pixmap2 = createPixmap(width - ot * 2, height - ot * 2, radius - ot, newColor);

        if (pixmap != null) {
            pixmap.drawPixmap(pixmap2, (int) ot, (int) ot);
            pixmap2.dispose();
        } else {
            pixmap = pixmap2;
        }
        Texture texture = new Texture(pixmap, true);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        pixmap.dispose();
        return texture;
    }

    public static TextureRegion getSimpleTextureRegion(float width, float height, float radius, Color color, float outline, Color outlineColor) {
        return new TextureRegion(getSimpleTexture(width, height, radius, color, outline, outlineColor));
    }

    /**
     * Width, height and radius are truncated to int, and the overlapping rectangles and circles
     * make one rounded rectangle. The far corner centres use the float radius before the cast, so
     * radius 5.5 on width 20 gives circles of radius 5 at x 5 and x 14.
     */
    private static Pixmap createPixmap(float width, float height, float radius, Color color) {
        Pixmap pixmap = new Pixmap((int) width, (int) height, Pixmap.Format.RGBA8888);
        pixmap.setFilter(Pixmap.Filter.NearestNeighbour);
        pixmap.setColor(color);
        int r = (int) radius;
        pixmap.fillRectangle(0, r, pixmap.getWidth(), (int) (pixmap.getHeight() - radius * 2));
        pixmap.fillRectangle(r, 0, (int) (pixmap.getWidth() - radius * 2), pixmap.getHeight());
        pixmap.fillCircle(r, r, r);
        pixmap.fillCircle(r, (int) (pixmap.getHeight() - radius), r);
        pixmap.fillCircle((int) (pixmap.getWidth() - radius), r, r);
        pixmap.fillCircle((int) (pixmap.getWidth() - radius), (int) (pixmap.getHeight() - radius), r);
        return pixmap;
    }
}
