/*
 * Shows a pop-up image that grows, fades in and rises above a point near the bottom of the stage,
 * then fades out and removes itself from its parent. The constructor sets up the whole animation,
 * so adding the widget to a stage is enough to play it.
 */
package com.pelrorex.big.games.candycash.widgets;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class SweetMessageWidget extends Image {

    public SweetMessageWidget(float width, float height, TextureRegion region) {
        // The target height is 13.62% of the given width, and the target width keeps the region's
        // aspect ratio; for example, a 200x100 region with width 1000 gives 136.2 high by 272.4
        // wide.
        float fixHeight = width * 0.1362f;
        float fixWidth = (region.getRegionWidth() * fixHeight) / (region.getRegionHeight());
        setDrawable(new TextureRegionDrawable(region));
        // It starts at one fifteenth of the target size, and scaleBy adds 15 to the scale of 1, so
        // the image ends drawn at 16/15 of the target size.
        setSize(fixWidth / 15f, fixHeight / 15f);
        setPosition((width - getWidth()) / 2f, height * 0.14f);
        addAction(Actions.alpha(0f));
        // Scaling about the center keeps the growing image centered on its start position.
        setOrigin(Align.center);
        addAction(
                Actions.sequence(
                        Actions.parallel(
                                Actions.scaleBy(15f, 15f, 0.5f, Interpolation.smooth),
                                Actions.alpha(1f, 0.8f),
                                Actions.moveBy(0f, width * 0.07407f, 1f, Interpolation.smooth)
                        ),
                        Actions.alpha(0f, 0.2f),
                        Actions.removeActor(this)
                )
        );
        setName("SweetMessageWidget");
    }
}
