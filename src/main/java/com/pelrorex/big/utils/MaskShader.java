/*
 * Switches a Batch to a masking shader and back. mask saves the batch's shader, flushes what was
 * drawn under it, installs the mask shader and binds maskTexture on texture unit 1 as u_mask.
 * reset flushes the masked draws and restores the saved shader, so calls come in mask/reset pairs.
 */
package com.pelrorex.big.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class MaskShader {

    public Texture maskTexture;
    private ShaderProgram defaultShader;
    private ShaderProgram shader;
    /**
     * When false, mask and reset do nothing and drawing keeps the batch's own shader.
     */
    private boolean compileSuccess;

    public MaskShader(Texture maskTexture, ShaderProgram shader, boolean compileSuccess) {
        this.maskTexture = maskTexture;
        this.shader = shader;
        this.compileSuccess = compileSuccess;
    }

    public void mask(Batch batch) {
        if (compileSuccess) {
            defaultShader = batch.getShader();
            batch.flush();
            batch.setShader(shader);
            shader.setUniformi("u_mask", 1);
            maskTexture.bind(1);
            // Makes unit 0 active again so the batch's later texture binds don't replace the mask
            // on unit 1.
            Gdx.gl.glActiveTexture(Gdx.gl.GL_TEXTURE0);
        }
    }

    public void reset(Batch batch) {
        if (compileSuccess) {
            batch.flush();
            batch.setShader(defaultShader);
        }
    }

    /**
     * Disposes only the shader; maskTexture is not disposed here.
     */
    public void dispose() {
        shader.dispose();
    }
}
