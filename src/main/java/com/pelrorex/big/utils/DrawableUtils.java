package com.pelrorex.big.utils;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/** Commonly use Drawable elements */
public class DrawableUtils {
	/**
	 * Gets the drawable of widget with the given width and height
	 * @param texture
	 * @param width
	 * @param height
	 * @return
	 */
	public static TextureRegionDrawable getDrawable(Texture texture, float width, float height) {
		TextureRegionDrawable drawable = new TextureRegionDrawable(texture);
		drawable.setMinSize(width, height);
		return drawable;
	}
	
	/**
	 * Gets the drawable of widget with the given width and height
	 * @param region
	 * @param width
	 * @param height
	 * @return
	 */
	public static TextureRegionDrawable getDrawable(TextureRegion region, float width, float height) {
		TextureRegionDrawable drawable = new TextureRegionDrawable(region);
		drawable.setMinSize(width, height);
		return drawable;
	}

	/**
	 * Gets the drawable with given padding
	 * @param region
	 * @param width
	 * @param height
	 * @param pad
	 * @return
	 */
	public static TextureRegionDrawable getDrawable(TextureRegion region, float width, float height, int pad) {
		Pixmap pixmap = extractPixmapFromTextureRegion(region);
		// The padded pixmap is the region size plus pad on every side, and the image is drawn at
		// (pad, pad). For example, a 100x50 region with pad 4 gives a 108x58 pixmap with the image
		// at (4,4).
		Pixmap padPixmap = new Pixmap(pixmap.getWidth() + (2 * pad), pixmap.getHeight() + (2 * pad), Pixmap.Format.RGBA8888);
		padPixmap.drawPixmap(pixmap, 0, 0, pixmap.getWidth(), pixmap.getHeight(), pad, pad, pixmap.getWidth(), pixmap.getHeight());
		pixmap.dispose();
		// The source pixmap is released once copied. The padded pixmap is released only after the
		// texture has been built from it.
		Texture texWithPad = new Texture(padPixmap);
		padPixmap.dispose();
		texWithPad.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// The minimum size grows by the same 2*pad, so the padding adds border without shrinking
		// the image. The caller owns the new texture, because nothing here disposes it.
		return getDrawable(texWithPad, width + (2 * pad), height + (2 * pad));
	}
	
	/**
	 * Creates a pixmap from the given texture region
	 * @param region
	 * @return
	 */
	private static Pixmap extractPixmapFromTextureRegion(TextureRegion region) {
		TextureData data = region.getTexture().getTextureData();
		// consumePixmap needs prepared texture data, so unprepared data is prepared first.
		if (!data.isPrepared()) data.prepare();
		Pixmap pix = new Pixmap(region.getRegionWidth(), region.getRegionHeight(), data.getFormat());
		// Only the region's rectangle is copied out of the full texture's pixels.
		Pixmap source = data.consumePixmap();
		pix.drawPixmap(source, 0, 0, region.getRegionX(), region.getRegionY(), region.getRegionWidth(), region.getRegionHeight());
		if (data.disposePixmap()) source.dispose();
		return pix;
	}
	
	/**
	 * Gets drawable with respect to the given width
	 * @param region
	 * @param width
	 * @return
	 */
	public static TextureRegionDrawable getDrawableInRespectOfWidth(TextureRegion region, float width) {
		// The cast forces float division, so the aspect ratio is kept. A 200x100 region at width
		// 50 gives height 25; integer division would give 100/200 = 0.
		return getDrawable(region, width,  (float) region.getRegionHeight() / region.getRegionWidth() * width);
	}
	
	/**
	 * Gets region with pad in respect of width
	 * @param region
	 * @param width
	 * @param pad
	 * @return
	 */
	public static TextureRegionDrawable getDrawableInRespectOfWidth(TextureRegion region, float width, int pad) {
		return getDrawable(region, width,  (float) region.getRegionHeight() / region.getRegionWidth() * width, pad);
	}
	
	/**
	 * Gets drawable with respect of the given height
	 * @param region
	 * @param height
	 * @return
	 */
	public static TextureRegionDrawable getDrawableInRespectOfHeight(TextureRegion region, float height) {
		return getDrawable(region, (float) region.getRegionWidth() / region.getRegionHeight() * height, height);
	}
	
	/**
	 * Gets height of the given region with respect to width
	 * @param region
	 * @param width
	 * @return
	 */
	public static float getHeight(TextureRegion region, float width) {
		// Width is a float, so the whole expression is float. A zero region width gives Infinity
		// or NaN, not an exception.
		return width * region.getRegionHeight() / region.getRegionWidth();
	}
	
	/**
	 * Gets the width of the given region with respect to height
	 * @param region
	 * @param height
	 * @return
	 */
	public static float getWidth(TextureRegion region, float height) {
		return height * region.getRegionWidth() / region.getRegionHeight();
	}
	
	/**
	 * Gets the height of the texture with respect to width
	 * @param texture
	 * @param width
	 * @return
	 */
	public static float getHeight(Texture texture, float width) {
		// This keeps the texture's aspect ratio. For example, a 400x200 texture at width 100 gives
		// 50.
		return width * texture.getHeight() / texture.getWidth();
	}
	
	/**
	 * Gets the width of the texture with respect to height
	 * @param texture
	 * @param height
	 * @return
	 */
	public static float getWidth(Texture texture, float height) {
		return height * texture.getWidth() / texture.getHeight();
	}
}
