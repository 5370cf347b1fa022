/*
 * Loads a distance-field bitmap font from a .fnt descriptor and its atlas image, and records the
 * atlas glyph size and distance range that text scaling reads. The constructors chain downward. A
 * bare name resolves to fonts/<name>.fnt with 32 and 4, and a descriptor file finds its sibling
 * .png. A texture file is loaded into a linearly filtered region, and the last constructor builds
 * the BitmapFont itself. Drawing goes through an inner cache that flushes the batch around every
 * draw.
 */
package com.pelrorex.big.fonts;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Font extends BitmapFont {

    /**
     * Size of a glyph cell in the atlas; FontStyle divides the requested text size by it to get a
     * scale, e.g. 48 / 32 = 1.5.
     */
    private final float glyphSize;

    private final float distanceRange;

    public Font(String fontName) {
        this(
                Gdx.files.internal("fonts/" + fontName + ".fnt"),//path to font descriptor
                32f,//glyph size in the atlas
                4f//distance range
        );
    }

    public Font(FileHandle fontFile, float glyphSize, float distanceRange) {
        this(
                fontFile,//path to font descriptor
                fontFile.sibling(fontFile.nameWithoutExtension() + ".png"),//path to texture atlas
                glyphSize,
                distanceRange
        );
    }

    public Font(FileHandle fontFile, FileHandle textureFile, float glyphSize, float distanceRange) {
        this(
                fontFile,
                getFontRegionFromFile(textureFile),
                glyphSize,
                distanceRange
        );
        // The atlas texture was created here, so dispose() frees it with the font.
        setOwnsTexture(true);
    }

    public Font(FileHandle fontFile, TextureRegion fontRegion, float glyphSize, float distanceRange) {
        // Parses the descriptor without flipping y, and passes false so glyph positions are not
        // rounded to whole pixels.
        super(new BitmapFontData(fontFile, false), fontRegion, false);

        this.glyphSize = glyphSize;
        this.distanceRange = distanceRange;
    }

    public float getGlyphSize() {
        return this.glyphSize;
    }

    public float getDistanceRange() {
        return this.distanceRange;
    }

    /**
     * BitmapFont builds its cache through this method, so the font's own draw calls also go
     * through the flushing cache below.
     */
    @Override
    public BitmapFontCache newFontCache() {
        return new FontCache(this);
    }

    private static TextureRegion getFontRegionFromFile(FileHandle textureFile) {
        Texture textureAtlas = new Texture(textureFile);
        // Linear filtering lets the atlas be sampled smoothly when glyphs are drawn larger or
        // smaller than their cell size.
        textureAtlas.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return new TextureRegion(textureAtlas);
    }

    @Override
    public String toString() {
        return super.toString() + "{" +
                "glyphSize=" + this.glyphSize + ", " +
                "distanceRange=" + this.distanceRange +
                "}";
    }

    private class FontCache extends BitmapFontCache {

        public FontCache(Font font) {
            super(font, false);
        }

        @Override
        public void draw(Batch spriteBatch) {
            // Flushing first submits whatever the batch had queued earlier, and flushing
            // afterwards sends the text vertices on their own, so text never shares a draw call
            // with other sprites.
            spriteBatch.flush();
            super.draw(spriteBatch);
            spriteBatch.flush();
        }

        @Override
        public void draw(Batch spriteBatch, int start, int end) {
            spriteBatch.flush();
            super.draw(spriteBatch, start, end);
            spriteBatch.flush();
        }

        @Override
        public void draw(Batch spriteBatch, float alphaModulation) {
            spriteBatch.flush();
            super.draw(spriteBatch, alphaModulation);
            spriteBatch.flush();
        }
    }
}
