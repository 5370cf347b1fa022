/*
 * Compiles the distance-field text shader from common.vert and font.frag, throwing with the
 * compiler log if compilation fails. It then copies a FontStyle's smoothing, outline and shadow
 * settings into the shader's uniforms.
 */
package com.pelrorex.big.fonts;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class FontShader extends ShaderProgram {

    public FontShader() {
        super(
                Gdx.files.internal("shaders/common.vert"),
                Gdx.files.internal("shaders/font.frag")
        );
        if (!isCompiled()) {
            throw new GdxRuntimeException("Distance field font shader compilation failed: " + getLog());
        }
    }

    /**
     * FontStyle.applyShader calls this right after installing the shader on the batch; the two
     * enable flags are sent as ints, 1 or 0.
     */
    public void updateForFont(FontStyle fontStyle) {
        setUniformf("smoothing", fontStyle.getSmoothing());
        setUniformi("outlineEnable", fontStyle.isOutlineEnabled() ? 1 : 0);
        setUniformi("shadowEnable", fontStyle.isShadowEnabled() ? 1 : 0);
        setUniformf("outlineDistance", fontStyle.getOutlineDistance());
        setUniformf("outlineColor", fontStyle.getOutlineColor());
        setUniformf("shadowOffset", fontStyle.getShadowOffset());
        setUniformf("shadowColor", fontStyle.getShadowColor());
        setUniformf("shadowSmoothing", fontStyle.getShadowSmoothing());
    }
}
