/*
 * Draws an optional picture along the top edge of the table, on top of its normal background.
 * layout stores the picture's height for the current width, and drawBackground reads that stored
 * height, so the picture only follows a width change after a layout pass. The picture stays hidden
 * until setBackgroundVisible(true) is called.
 */
package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.pelrorex.big.utils.DrawableUtils;

public class HomeTable extends Table {

    private boolean backgroundVisible;

    private float backgroundHeight;
    private TextureRegion backgroundRegion;

    public HomeTable(TextureRegion backgroundRegion) {
        this.backgroundRegion = backgroundRegion;
        this.backgroundVisible = false;
    }

    @Override
    public void layout() {
        super.layout();

        // The height comes from DrawableUtils, given the region and the width the table has after
        // super.layout().
        backgroundHeight = DrawableUtils.getHeight(backgroundRegion, getWidth());
    }

    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        super.drawBackground(batch, parentAlpha, x, y);

        if (backgroundVisible) {
            // The picture is anchored to the top edge. For a table 500 high and a picture 200
            // high, drawing starts at y + 300.
            batch.draw(backgroundRegion, x, y + getHeight() - backgroundHeight, getWidth(), backgroundHeight);
        }
    }

    public void setBackgroundVisible(boolean backgroundVisible) {
        this.backgroundVisible = backgroundVisible;
    }
}
