/*
 * Describes one sized appearance of a Font. It turns a text size into a scale against the atlas
 * glyph size, and from that derives scaled line metrics and an edge smoothing value. It also keeps
 * outline and shadow settings for the shader. setSize recomputes scale, metrics and smoothing
 * together, and applyShader and removeShader swap the batch's shader to FontShader and back around
 * text drawing.
 */
package com.pelrorex.big.fonts;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class FontStyle {

    private float size = 32;

    private float lineHeight;

    private float spaceXadvance;

    private float xHeight;

    private float capHeight;

    private float ascent;

    private float descent;

    private float outlineDistance = 0.45f;

    private float smoothing;

    private boolean outlineEnabled;

    private Color outlineColor = new Color(0f, 0f, 0f, 0f);

    private final Vector2 shadowOffset = new Vector2();

    private float shadowSmoothing = 0.25f;

    private Color shadowColor = new Color(0f, 0f, 0f, 0f);

    private boolean shadowEnabled;

    /**
     * Requested size over the atlas glyph size, e.g. 16 / 32 = 0.5; every metric field is the
     * font's metric times this value.
     */
    private float fontScale;

    private Font font;

    private FontShader fontShader;

    private ShaderProgram defaultShader;

    private boolean allCaps;

    public FontStyle(Font font, FontShader shader) {
        this.font = font;
        this.fontShader = shader;
        fontScale = size/font.getGlyphSize();
        setFontMetrics();
        updateSmoothing();
    }

    /**
     * Colors are copied so the two styles can be recolored separately, and scale, metrics and
     * smoothing are recomputed from the copied size.
     */
    public FontStyle(FontStyle cpy) {
        font = cpy.font;
        fontShader = cpy.fontShader;
        size = cpy.size;
        shadowOffset.set( cpy.shadowOffset );
        outlineDistance = cpy.outlineDistance;
        shadowSmoothing = cpy.shadowSmoothing;
        smoothing = cpy.smoothing;
        shadowColor = cpy.shadowColor.cpy();
        outlineColor = cpy.outlineColor.cpy();
        shadowOffset.set(cpy.shadowOffset);
        allCaps = cpy.allCaps;
        fontScale = size/font.getGlyphSize();
        shadowEnabled = cpy.shadowEnabled;
        outlineEnabled = cpy.outlineEnabled;

        setFontMetrics();
        updateSmoothing();
    }

    private void setFontMetrics() {
        lineHeight = font.getLineHeight() * fontScale;
        spaceXadvance = font.getSpaceXadvance() * fontScale;
        xHeight = font.getXHeight() * fontScale;
        capHeight = font.getCapHeight() * fontScale;
        ascent = font.getAscent() * fontScale;
        descent = font.getDescent() * fontScale;
    }

    private void updateSmoothing() {
        // Smoothing shrinks as text grows: scale 1 gives 0.25 / 4 = 0.0625 and scale 2 gives
        // 0.03125.
        smoothing = 0.25f / (fontScale * 4);
    }

    public Font getFont() {
        return font;
    }

    public FontShader getFontShader() {
        return fontShader;
    }

    public float getSize() {
        return size;
    }

    public FontStyle setSize(float size) {
        this.size = size;
        fontScale = size/font.getGlyphSize();
        setFontMetrics();
        updateSmoothing();
        return this;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public float getCapHeight() {
        return capHeight;
    }

    public float getSpaceXadvance() {
        return spaceXadvance;
    }

    public float getxHeight() {
        return xHeight;
    }

    public float getAscent() {
        return ascent;
    }

    public float getDescent() {
        return descent;
    }

    public float getFontScale() {
        return fontScale;
    }

    public float getSmoothing() {
        return smoothing;
    }

    public float getOutlineDistance() {
        return outlineDistance;
    }

    public void setOutlineDistance(float outlineDistance) {
        // A value of zero or less leaves the outline unchanged, so this method cannot switch an
        // outline off.
        if (outlineDistance <= 0) return;
        outlineEnabled = true;
        // Inverts the input into the shader distance: 0.2 gives (1 - 0.2) * 0.5 = 0.4, and 1 or
        // more gives 0.
        this.outlineDistance = (1.0f - MathUtils.clamp(outlineDistance, 0f, 1f)) * 0.5f;
    }

    public Color getOutlineColor() {
        return outlineColor;
    }

    public void setOutlineColor(Color outlineColor) {
        // Stores the caller's Color object itself, so later changes to that object show up in this
        // style.
        this.outlineColor = outlineColor;
    }

    public void setShadow(float anglePercent, float depthPercent) {
        // The shadow is left as it is only when both inputs are zero or less. Otherwise each input
        // is clamped to 0.01..0.99 and scaled by 0.125, so 0.5 gives 0.0625 and 0 gives 0.00125.
        if (anglePercent <= 0 && depthPercent <= 0) return;
        shadowEnabled = true;
        anglePercent = 0.125f * MathUtils.clamp(anglePercent, 0.01f, 0.99f);
        depthPercent = 0.125f * MathUtils.clamp(depthPercent, 0.01f, 0.99f);
        shadowOffset.set(anglePercent, depthPercent);
    }

    public Vector2 getShadowOffset() {
        return shadowOffset;
    }

    public void setShadowSmoothing(float shadowSmoothing) {
        // Clamps to 0..1 and scales by 0.45, so 0.5 gives 0.225; this does not switch the shadow
        // on.
        this.shadowSmoothing = 0.45f * MathUtils.clamp(shadowSmoothing, 0.0f, 1.0f);
    }

    public float getShadowSmoothing() {
        return shadowSmoothing;
    }

    public Color getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(Color shadowColor) {
        this.shadowColor = shadowColor;
    }

    public boolean isOutlineEnabled() {
        return outlineEnabled;
    }

    public boolean isShadowEnabled() {
        return shadowEnabled;
    }

    public boolean isAllCaps() {
        return allCaps;
    }

    public void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
    }

    public void applyShader(Batch batch) {
        // Flushing first keeps sprites queued earlier on the previous shader, and the batch's
        // current shader is saved for removeShader.
        batch.flush();
        defaultShader = batch.getShader();
        batch.setShader(fontShader);
        fontShader.updateForFont(this);
    }

    /**
     * Must follow a matching applyShader. A second applyShader in between saves FontShader itself
     * as the shader to restore. With no applyShader at all, the saved value is null, which
     * SpriteBatch takes as its default shader.
     */
    public void removeShader(Batch batch) {
        batch.flush();
        batch.setShader(defaultShader);
    }

}
