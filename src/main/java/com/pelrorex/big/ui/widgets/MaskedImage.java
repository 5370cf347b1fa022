/*
 * Draws a single Drawable through a MaskShader so the picture is clipped to the mask. It starts
 * from a default texture, and setTexture can swap in another texture later. draw wraps the
 * drawable between the shader's mask and reset calls on the batch.
 */
package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pelrorex.big.utils.MaskShader;

public class MaskedImage extends Widget {
    private MaskShader maskShader;
    private Drawable drawable;
    private Texture defaultTexture;


    public MaskedImage(Texture defaultTexture, MaskShader maskShader) {
        setName("MaskedImage");
        this.defaultTexture = defaultTexture;
        this.drawable = new TextureRegionDrawable(defaultTexture);
        this.maskShader = maskShader;

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // validate comes first so that the size and position used below are current.
        validate();

        Color color = getColor();
        // The actor's tint and the parent alpha are set on the batch before the visibility check.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        if (isVisible()) {

            // mask must come before the draw and reset after it, so that actors drawn later use
            // the batch's normal state.
            maskShader.mask(batch);

            drawable.draw(batch, getX(), getY(),
                    getWidth(), getHeight());

            maskShader.reset(batch);
        }
    }

    public void setTexture(final Texture texture) {

        // The filter change and the swap are posted to the render thread, where GL calls such as
        // setFilter run. The new picture therefore appears only from a later frame.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                drawable = new TextureRegionDrawable(texture);
            }
        });
    }


}
