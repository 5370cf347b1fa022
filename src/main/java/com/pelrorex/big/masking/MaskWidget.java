/*
 * Wraps one actor in a Table cell that expands and fills the widget, and draws it through a custom
 * path. draw tints the batch with the widget colour scaled by the parent alpha. When transform is
 * on, it applies the widget transform around drawing the children; otherwise it draws at the
 * widget position. It then restores the standard source-alpha blend function so later draws are
 * not affected.
 */
package com.pelrorex.big.masking;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class MaskWidget extends Table {

    private Drawable maskDrawable;
    private Actor maskedActor;

    public MaskWidget(Drawable maskDrawable, Actor maskedActor) {
        this.maskDrawable = maskDrawable;
        this.maskedActor = maskedActor;
        add(maskedActor).expand().fill();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        if (isTransform()) {
            applyTransform(batch, computeTransform());
            drawMasks(batch, 0, 0, parentAlpha);
            resetTransform(batch);
        } else {
            drawMasks(batch, getX(), getY(), parentAlpha);
        }
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }

    private void drawMasks(Batch batch, float x, float y, float parentAlpha){
        // Flushing first sends sprites already queued by earlier actors to the GPU before the
        // children draw.
        batch.flush();
        drawChildren(batch, parentAlpha);
    }


}
