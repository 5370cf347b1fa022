/*
 * Lazily builds one batch shader program whose fragment stage rebuilds each pixel's viewport
 * position from clip space and uses it to look up a mask. MaskLayer gets the program through
 * getProgram and sets the mask uniforms itself before drawing.
 */
package com.pelrorex.big.games.ludo.extra;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * Batch shader that multiplies the drawn colour's alpha by a mask texture (unit 1) laid over a
 * rectangle given in viewport units. Compiled on first use; null when no GL is present or it fails.
 */
public class LayerMaskCShader {

    /**
     * Passes each vertex's normalised device coordinates on as v_ndc for the fragment stage.
     * Scaling alpha by 255/254 restores a full 1.0, which libGDX's packed batch colour stores as
     * at most 254/255.
     */
    private static final String VERTEX = "attribute vec4 " + ShaderProgram.POSITION_ATTRIBUTE + ";\n"
            + "attribute vec4 " + ShaderProgram.COLOR_ATTRIBUTE + ";\n"
            + "attribute vec2 " + ShaderProgram.TEXCOORD_ATTRIBUTE + "0;\n"
            + "uniform mat4 u_projTrans;\n"
            + "varying vec4 v_color;\n"
            + "varying vec2 v_texCoords;\n"
            + "varying vec2 v_ndc;\n"
            + "void main() {\n"
            + "  v_color = " + ShaderProgram.COLOR_ATTRIBUTE + ";\n"
            + "  v_color.a = v_color.a * (255.0/254.0);\n"
            + "  v_texCoords = " + ShaderProgram.TEXCOORD_ATTRIBUTE + "0;\n"
            + "  gl_Position = u_projTrans * " + ShaderProgram.POSITION_ATTRIBUTE + ";\n"
            + "  v_ndc = gl_Position.xy / gl_Position.w;\n"
            + "}\n";

    /**
     * m is the pixel's place inside the mask rectangle on a 0..1 scale, e.g. a rectangle at x 100
     * with width 200 puts a pixel at x 150 at m.x 0.25. inside is 1 only when both coordinates lie
     * in 0..1, so pixels outside the rectangle get alpha 0. The mask's v runs from v2 at the
     * rectangle's bottom to v at its top.
     */
    private static final String FRAGMENT = "#ifdef GL_ES\nprecision mediump float;\n#endif\n"
            + "varying vec4 v_color;\n"
            + "varying vec2 v_texCoords;\n"
            + "varying vec2 v_ndc;\n"
            + "uniform sampler2D u_texture;\n"
            + "uniform sampler2D u_mask;\n"
            + "uniform vec2 u_viewport;\n"
            + "uniform vec4 u_maskRect;\n"   // x, y, width, height in viewport units
            + "uniform vec4 u_maskUV;\n"     // u, v, u2, v2 of the mask region
            + "void main() {\n"
            + "  vec2 p = (v_ndc * 0.5 + 0.5) * u_viewport;\n"
            + "  vec2 m = (p - u_maskRect.xy) / u_maskRect.zw;\n"
            + "  float inside = step(0.0, m.x) * step(0.0, m.y) * step(m.x, 1.0) * step(m.y, 1.0);\n"
            + "  vec2 uv = vec2(mix(u_maskUV.x, u_maskUV.z, m.x), mix(u_maskUV.w, u_maskUV.y, m.y));\n"
            + "  vec4 c = v_color * texture2D(u_texture, v_texCoords);\n"
            + "  gl_FragColor = vec4(c.rgb, c.a * texture2D(u_mask, uv).a * inside);\n"
            + "}\n";

    /**
     * program stays null until a compile succeeds; tried limits this to a single attempt, so a
     * failing compile is not repeated every frame.
     */
    private ShaderProgram program;
    private boolean tried;

    public LayerMaskCShader() {
    }

    ShaderProgram getProgram() {
        if (!tried) {
            tried = true;
            try {
                if (Gdx.gl20 != null) {
                    ShaderProgram p = new ShaderProgram(VERTEX, FRAGMENT);
                    if (p.isCompiled()) {
                        program = p;
                    } else {
                        // A failed compile logs the shader log and frees the program, so every
                        // later call returns null.
                        Gdx.app.error("LayerMaskCShader", p.getLog());
                        p.dispose();
                    }
                }
            } catch (RuntimeException e) {
                // An exception while building also leaves null, and MaskLayer then draws unmasked.
                program = null;
            }
        }
        return program;
    }
}
