/*
 * Wraps a scene2d Label so that a FontStyle drives its font, scale, caps and shader.
 * applyFontScale gives Label the caller's scale, kept in scaleX and scaleY, multiplied by the
 * style's font scale, so getFontScaleX and getFontScaleY report only the caller's part. draw
 * repeats Label's drawing but brackets the text with the shader calls and leaves the glyph drawing
 * to drawText for subclasses.
 */
package com.pelrorex.big.ui.widgets.label;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.pelrorex.big.fonts.FontStyle;

/**
 * Label drawn with a distance-field FontStyle: glyphs are scaled by the style's font scale (times
 * the label's own font scale), text is drawn between applyShader/removeShader, and text is
 * upper-cased when the style is all caps.
 */
public class UILabel extends Label {
    private final Color tmpColor = new Color();
    private float scaleX = 1, scaleY = 1;

    public UILabel(CharSequence text, UILabelStyle style) {
        // caps is applied here as well as in setText, so text given to the constructor is
        // upper-cased too.
        super(caps(text, style), style);
        // Field initialisers for scaleX and scaleY run only after the super call returns, so the
        // scale is applied again once they hold 1.
        applyFontScale();
        if (text != null && text.length() > 0) setSize(getPrefWidth(), getPrefHeight());
    }

    private static CharSequence caps(CharSequence text, LabelStyle style) {
        if (text == null || !(style instanceof UILabelStyle)) return text;
        FontStyle fontStyle = ((UILabelStyle) style).fontStyle;
        return fontStyle != null && fontStyle.isAllCaps() ? text.toString().toUpperCase() : text;
    }

    /**
     * super.getStyle is used because the overridden getStyle casts, which would throw for a plain
     * LabelStyle.
     */
    private float styleScale() {
        LabelStyle style = super.getStyle();
        if (style instanceof UILabelStyle && ((UILabelStyle) style).fontStyle != null)
            return ((UILabelStyle) style).fontStyle.getFontScale();
        return 1;
    }

    private void applyFontScale() {
        // Before this label's own fields are set (inside Label's constructor) the user scale is 1.
        float sx = scaleX == 0 ? 1 : scaleX, sy = scaleY == 0 ? 1 : scaleY;
        // Example: a style font scale of 0.5 and setFontScale(2) give Label an effective scale of
        // 1, while getFontScaleX still returns 2.
        super.setFontScale(sx * styleScale(), sy * styleScale());
    }

    @Override
    public void setStyle(LabelStyle style) {
        // This writes into the passed style object, so any other widget holding the same style
        // also gets the FontStyle's font.
        if (style instanceof UILabelStyle && ((UILabelStyle) style).fontStyle != null)
            style.font = ((UILabelStyle) style).fontStyle.getFont();
        super.setStyle(style);
        applyFontScale();
    }

    @Override
    public UILabelStyle getStyle() {
        return (UILabelStyle) super.getStyle();
    }

    @Override
    public void setText(CharSequence newText) {
        super.setText(caps(newText, super.getStyle()));
    }

    @Override
    public void setFontScale(float fontScaleX, float fontScaleY) {
        scaleX = fontScaleX;
        scaleY = fontScaleY;
        applyFontScale();
    }

    @Override
    public void setFontScaleX(float fontScaleX) {
        setFontScale(fontScaleX, scaleY);
    }

    @Override
    public void setFontScaleY(float fontScaleY) {
        setFontScale(scaleX, fontScaleY);
    }

    @Override
    public float getFontScaleX() {
        return scaleX;
    }

    @Override
    public float getFontScaleY() {
        return scaleY;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        validate();
        UILabelStyle style = getStyle();
        // tmpColor is reused so that drawing allocates no Color each frame. The actor colour times
        // parentAlpha tints the background, and the font colour is multiplied in only afterwards,
        // for the text.
        Color color = tmpColor.set(getColor());
        color.a *= parentAlpha;
        if (style.background != null) {
            batch.setColor(color.r, color.g, color.b, color.a);
            style.background.draw(batch, getX(), getY(), getWidth(), getHeight());
        }
        if (style.fontColor != null) color.mul(style.fontColor);
        BitmapFontCache cache = getBitmapFontCache();
        cache.tint(color);
        cache.setPosition(getX(), getY());
        if (style.fontStyle != null) style.fontStyle.applyShader(batch);
        drawText(batch, cache);
        if (style.fontStyle != null) style.fontStyle.removeShader(batch);
    }

    /**
     * Draws the laid-out glyphs, already tinted, positioned and inside the font shader.
     */
    protected void drawText(Batch batch, BitmapFontCache cache) {
        cache.draw(batch);
    }

    public static class UILabelStyle extends LabelStyle {
        public FontStyle fontStyle;

        public UILabelStyle(FontStyle fontStyle, Color fontColor) {
            // fontStyle must not be null here, because its font is read before the field is set.
            super(fontStyle.getFont(), fontColor);
            this.fontStyle = fontStyle;
        }

        public UILabelStyle(UILabelStyle style) {
            super(style);
            this.fontStyle = style.fontStyle;
        }
    }
}
