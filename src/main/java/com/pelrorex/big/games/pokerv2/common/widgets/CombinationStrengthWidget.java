/*
 * Draws a horizontal bar of stepCounts segments. The first currentRank + 1 segments are lit, each
 * with the tint for its position, and the rest use a translucent grey tint. The constructor builds
 * all tinted drawables once, and updateStrength only swaps which drawable each segment image
 * shows. layout derives the segment size and gaps from the widget's height and centres the row.
 */
package com.pelrorex.big.games.pokerv2.common.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.pelrorex.big.games.pokerv2.common.styles.CombinationWidgetStyle;

import java.util.ArrayList;
import java.util.List;

public class CombinationStrengthWidget extends WidgetGroup {

    private int stepCounts;
    private List<Image> stepImages;
    /**
     * One tint per segment position, with index 0 at the left. updateStrength reads index i for
     * each lit segment.
     */
    private List<Drawable> coloredDrawables;
    /**
     * Unlit tint, shared by every segment that is not lit.
     */
    private NinePatchDrawable drawable;

    public CombinationStrengthWidget(int stepCounts, CombinationWidgetStyle style) {
        this.stepCounts = stepCounts;

        stepImages = new ArrayList<>();

        coloredDrawables = new ArrayList<>();
        drawable = style.stepDrawable.tint(Color.valueOf("#C7C7C788"));
        coloredDrawables.add(style.stepDrawable.tint(Color.valueOf("#DF8721")));
        coloredDrawables.add(style.stepDrawable.tint(Color.valueOf("#DD9C1A")));
        coloredDrawables.add(style.stepDrawable.tint(Color.valueOf("#CFA521")));
        coloredDrawables.add(style.stepDrawable.tint(Color.valueOf("#BDB12A")));
        coloredDrawables.add(style.stepDrawable.tint(Color.valueOf("#B0B931")));
        coloredDrawables.add(style.stepDrawable.tint(Color.valueOf("#9FC33A")));
        coloredDrawables.add(style.stepDrawable.tint(Color.valueOf("#91C83C")));
        coloredDrawables.add(style.stepDrawable.tint(Color.valueOf("#75C633")));
        coloredDrawables.add(style.stepDrawable.tint(Color.valueOf("#59C529")));
        coloredDrawables.add(style.stepDrawable.tint(Color.valueOf("#3AC41F")));

        for (int i = 0; i < stepCounts; i++) {
            Image image = new Image(this.drawable);
            stepImages.add(image);

            addActor(image);
        }
    }

    public void updateStrength(int currentRank) {
        // Rank -1 gives stepRank 0, so every segment is grey. Rank 3 lights segments 0 to 3.
        int stepRank = currentRank + 1;
        for (int i = 0; i < stepImages.size(); i++) {
            if (i < stepRank) {
                Drawable drawable = coloredDrawables.get(i);
                stepImages.get(i).setDrawable(drawable);
            } else {
                stepImages.get(i).setDrawable(this.drawable);
            }
        }
    }

    @Override
    public void layout() {
        super.layout();

        // Each segment is half as wide as the widget is high, and gaps are half a segment. At
        // height 20 with 10 steps, segments are 10 wide with 5 gaps, the row is 10*10 + 9*5 = 145
        // wide, and it starts at (width - 145) / 2.
        float stepHeight = getHeight();
        float stepSpacing = stepHeight * 0.5f;
        float deltaX = stepSpacing * 0.5f;
        float delta = stepImages.size() * stepSpacing + (stepImages.size() - 1) * deltaX;
        float currentX = (getWidth() - delta) * 0.5f;

        for (Image image : stepImages) {
            image.setPosition(currentX, 0);
            image.setSize(stepSpacing, stepHeight);

            currentX += stepSpacing + deltaX;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Runs any pending layout before drawing, so an invalidate from the card widget takes
        // effect on the next frame.
        validate();

        super.draw(batch, parentAlpha);
    }
}
