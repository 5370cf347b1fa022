/*
 * Draws a rounded panel in two layers: a solid rounded background, and over it a rounded
 * radial-gradient content area anchored to the top edge. layout() sizes the content area after
 * each layout pass, and drawBackground paints both layers in that order. drawMask and drawMasked
 * form a two-pass alpha mask. The first pass writes only destination alpha from both shapes, and
 * the second draws the gradient colours weighted by that alpha, so drawMask must run first.
 */
package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.utils.UIAssets;

public class ContentTable extends Table {
    private float contentBackgroundHeight, contentBackgroundWidth;

    private BoxDrawable contentDrawable;

    public ContentTable(UIScreen uiScreen) {
        UIAssets uiAssets = UIAssets.getInstance();

        // table bg
        setBackground(new BoxDrawable()
                .radius(20 * uiScreen.density)
                .fillSolid(Color.valueOf("#FCF3DA")));

        // content bg
        contentDrawable = new BoxDrawable()
                .radius(20 * uiScreen.density)
                .radialGradient(Color.valueOf("#FCF3DA"), Color.valueOf("#FADA9F"), new Vector2(0.5f, 0.75f), uiScreen.width * 0.5f);

    }

    @Override
    public void layout() {
        super.layout();
        float width = getWidth();
        float height = getHeight();

        // The content area is a square as wide as the table, cut down to the table height when the
        // table is shorter: 300 wide by 200 high gives 300 by 200, while 300 by 500 gives 300 by
        // 300.
        contentBackgroundWidth = width;
        contentBackgroundHeight = width;

        if (height < width) {
            contentBackgroundHeight = height;
        }
    }

    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        super.drawBackground(batch, parentAlpha, x, y);
        drawContentBackground(batch, parentAlpha, x, y);
    }

    protected void drawContentBackground(Batch batch, float parentAlpha, float x, float y) {
        if (contentDrawable == null) return;
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // Subtracting the content height from the top keeps the area flush with the top edge; in
        // the 300 by 500 case it starts 200 above y.
        contentDrawable.draw(batch, x, y + getHeight() - contentBackgroundHeight, getWidth(), contentBackgroundHeight);
    }

    protected void drawMask(Batch batch, float parentAlpha, float x, float y) {
        Gdx.gl.glColorMask(false, false, false, true);
        // ONE, ZERO copies the background's alpha into the destination, then ZERO, SRC_ALPHA
        // multiplies it by the content alpha, leaving alpha only where both shapes cover.
        batch.setBlendFunction(Gdx.gl.GL_ONE, Gdx.gl.GL_ZERO);
        super.drawBackground(batch, parentAlpha, x, y);
        batch.setBlendFunction(Gdx.gl.GL_ZERO, Gdx.gl.GL_SRC_ALPHA);
        drawContentBackground(batch, parentAlpha, x, y);
        batch.flush();
    }

    protected void drawMasked(Batch batch, float parentAlpha, float x, float y) {
        Gdx.gl.glColorMask(true, true, true, true);
        // DST_ALPHA weighting shows the gradient where the mask alpha is high and keeps the
        // existing colour elsewhere; the color mask and blend function are left as set here.
        batch.setBlendFunction(Gdx.gl.GL_DST_ALPHA, Gdx.gl.GL_ONE_MINUS_DST_ALPHA);
        drawContentBackground(batch, parentAlpha, x, y);
        batch.flush();
    }
}
