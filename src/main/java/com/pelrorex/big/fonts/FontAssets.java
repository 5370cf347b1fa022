/*
 * Serves font styles from one lazily created shared instance that owns a FontShader and one Font
 * per FontType. Each request builds a new FontStyle around the cached Font and the shared shader
 * and sets its size. The plain variants first multiply the size by a screen density, while the
 * game variants use the size unchanged. dispose() frees every cached font and the shader and drops
 * the instance, so the next request rebuilds everything from the current screen size.
 */
package com.pelrorex.big.fonts;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.GameUtils;

import java.util.HashMap;

public class FontAssets {

    private static FontAssets instance;
    private FontShader fontShader;
    private HashMap<FontType, Font> fontHashMap = new HashMap<>();
    /**
     * Multiplier for requested sizes: a 1080 x 1920 screen gives 1080 / 360 = 3 before
     * GameUtils.roundValue, so a size of 14 becomes about 42.
     */
    private float density;

    private static FontAssets instance() {
        if (instance == null) {
            instance = new FontAssets();
        }
        return instance;
    }

    public static void dispose() {
        if (instance != null) {
            instance.disposeFonts();
        }
        instance = null;
    }

    public static FontStyle fontStyle(FontType type, float size) {
        return instance().getNormalFont(type, size);
    }

    public static FontStyle gameFontStyle(FontType type, float size) {
        return instance().getGameFont(type, size);
    }

    public static UILabel.UILabelStyle labelStyle(FontType type, float size) {
        return labelStyle(type, size, Color.valueOf("ffffff"));
    }

    public static UILabel.UILabelStyle labelStyle(FontType type, float size, Color color) {
        return instance().getLabelStyle(type, size, color);
    }

    public static UILabel.UILabelStyle gameLabelStyle(FontType type, float size) {
        return gameLabelStyle(type, size, Color.valueOf("ffffff"));
    }

    public static UILabel.UILabelStyle gameLabelStyle(FontType type, float size, Color color) {
        return instance().getGameLabelStyle(type, size, color);
    }

    /**
     * Replaces the density for later requests only; styles already handed out keep the size they
     * were built with.
     */
    public static void density(float newDensity) {
        instance().setDensity(newDensity);
    }

    /**
     * Needs Gdx.graphics and a GL context, since it reads the screen size and compiles the shader,
     * so the first request must come after the application has started.
     */
    private FontAssets() {
        // density relative to a 360 unit short screen side
        density = Math.min(
                (float) Gdx.graphics.getWidth(),
                (float) Gdx.graphics.getHeight()
        ) / 360f;
        density = GameUtils.roundValue(density);
        clear();
        loadShader();
    }

    private void setDensity(float newDensity) {
        density = GameUtils.roundValue(newDensity);
    }

    private void clear() {
        fontHashMap.clear();
    }

    private void loadShader() {
        fontShader = new FontShader();
    }

    private UILabel.UILabelStyle getLabelStyle(FontType type, float size, Color fontColor) {
        if (fontShader == null) {
            loadShader();
        }

        // Density is applied before rounding, so both the density and the final size pass through
        // GameUtils.roundValue.
        size = size * density;
        size = GameUtils.roundValue(size);

        return new UILabel.UILabelStyle(
                getFont(type, size),
                fontColor
        );
    }

    /**
     * Unlike getLabelStyle, the size is used as given, with no density scaling.
     */
    private UILabel.UILabelStyle getGameLabelStyle(FontType type, float size, Color fontColor) {
        if (fontShader == null) {
            loadShader();
        }
        return new UILabel.UILabelStyle(
                getFont(type, size),
                fontColor
        );
    }

    private FontStyle getNormalFont(FontType type, float size) {
        size = size * density;
        size = GameUtils.roundValue(size);
        return getFont(type, size);
    }

    private FontStyle getGameFont(FontType type, float size) {
        return getFont(type, size);
    }

    private FontStyle getFont(FontType type, float size) {
        FontStyle fontStyle = new FontStyle(
                getFont(type),
                fontShader
        );
        fontStyle.setSize(size);

        return fontStyle;
    }

    /**
     * Synchronized so concurrent first requests for one type do not each load a Font; every style
     * of a type shares the returned instance, so disposing it affects them all.
     */
    private synchronized Font getFont(FontType type) {
        Font font;
        if (fontHashMap.containsKey(type)) {
            return fontHashMap.get(type);
        } else {
            font = new Font(type.value());
            fontHashMap.put(type, font);
        }
        return font;
    }

    private void disposeFonts() {
        // Each Font built by name owns its atlas texture, so disposing it also frees that texture.
        for (Font font : fontHashMap.values()) {
            font.dispose();
        }
        fontShader.dispose();
        clear();
    }

}
