/*
 * An Image drawn through a MaskLayer: on each frame the mask is moved and sized to the image's
 * bounds, begun with the stage size, and ended after the image draws.
 */
package com.pelrorex.big.games.poolgame;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.pelrorex.big.games.ludo.extra.MaskLayer;

public class PoolPlayerImage extends Image {

    private MaskLayer maskLayer;

    public PoolPlayerImage(TextureRegion texture, MaskLayer layer) {
        super(texture);
        maskLayer = layer;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // validate runs first so that the bounds copied to the mask reflect the current layout.
        validate();
        maskLayer.setPosition(getX(), getY());
        maskLayer.setSize(getWidth(), getHeight());
        maskLayer.begin(batch, getStage().getWidth(), getStage().getHeight());
        super.draw(batch, parentAlpha);
        maskLayer.end(batch);
    }
}
