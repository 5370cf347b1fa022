package com.pelrorex.big.games.ludo.extra;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * Clips what is drawn between {@link #begin} and {@link #end} to the alpha of a mask region
 * stretched over the rectangle set with setPosition/setSize (viewport units). One instance may
 * serve several images, each setting its rectangle before begin. Without GL or mask it draws unmasked.
 */
public class MaskLayer {

    private final LayerMaskCShader shader;
    private TextureRegion mask;
    private float x, y, width, height;
    private boolean active;

    public MaskLayer(LayerMaskCShader shader) {
        this(shader, null);
    }

    public MaskLayer(LayerMaskCShader shader, TextureRegion mask) {
        this.shader = shader;
        this.mask = mask;
    }

    public void updateRegion(TextureRegion mask) {
        this.mask = mask;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void begin(Batch batch, float viewportWidth, float viewportHeight) {
        ShaderProgram program = mask == null || shader == null ? null : shader.getProgram();
        active = program != null && width > 0 && height > 0;
        if (!active) {
            return;
        }
        batch.flush();
        batch.setShader(program);
        if (!batch.isDrawing()) {
            program.bind();
        }
        mask.getTexture().bind(1);
        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
        program.setUniformi("u_mask", 1);
        program.setUniformf("u_viewport", viewportWidth, viewportHeight);
        program.setUniformf("u_maskRect", x, y, width, height);
        program.setUniformf("u_maskUV", mask.getU(), mask.getV(), mask.getU2(), mask.getV2());
    }

    public void end(Batch batch) {
        if (!active) {
            return;
        }
        active = false;
        batch.flush();
        batch.setShader(null);
    }
}
