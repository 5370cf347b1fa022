/*
 * Draws a "searching" indicator from three stacked images: a background, a ring that spins
 * forever, and a centred icon that pops in, holds, shrinks away and swaps between a search picture
 * and a profile picture in an endless loop. All images and drawables come from the player style
 * given at construction. layout() resizes them to the group's current bounds, so the sizes and
 * rotation and scale origins follow any size change.
 */
package com.pelrorex.big.games.pokerv2.common.widgets;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.pelrorex.big.games.pokerv2.common.styles.PokerPlayerStyle;

public class PokerSearchingImage extends WidgetGroup {

    private Image backgroundImage;
    private Image animationImage;

    private Image iconImage;
    private PokerPlayerStyle style;
    private TextureRegionDrawable searchDrawable;
    private TextureRegionDrawable profileDrawable;

    public PokerSearchingImage(PokerPlayerStyle style) {
        this.style = style;

        backgroundImage = new Image(style.searchBackgroundRegion);
        backgroundImage.setFillParent(true);

        animationImage = new Image(style.searchAnimationRegion);
        animationImage.setFillParent(true);

        addActor(backgroundImage);
        addActor(animationImage);

        animationImage.setOrigin(Align.center);
        // Each cycle turns the ring one full clockwise revolution in one second with exp5Out
        // easing, so it starts fast and slows. rotateBy is relative, so the angle keeps
        // accumulating across cycles.
        animationImage.addAction(Actions.forever(Actions.rotateBy(-360f, 1f, Interpolation.exp5Out)));

        searchDrawable = new TextureRegionDrawable(style.searchIconRegion);
        profileDrawable = new TextureRegionDrawable(style.searchProfileRegion);

        iconImage = new Image(searchDrawable);
        iconImage.setScaling(Scaling.contain);
        // The icon starts at zero scale so the first step of the loop grows it from nothing.
        iconImage.setScale(0f, 0f);

        addActor(iconImage);

        // One loop takes 3.2 seconds: for each of the two pictures, 0.5 s growing, 1 s holding and
        // 0.1 s shrinking. The drawable is swapped only while the icon is at zero scale, so the
        // change is never seen.
        iconImage.addAction(Actions.forever(Actions.sequence(
                Actions.scaleTo(1f, 1f, 0.5f, Interpolation.swingOut),
                Actions.delay(1f, Actions.scaleTo(0f, 0f, 0.1f)),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        iconImage.setDrawable(profileDrawable);
                    }
                }),
                Actions.scaleTo(1f, 1f, 0.5f, Interpolation.swingOut),
                Actions.delay(1f, Actions.scaleTo(0f, 0f, 0.1f)),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        iconImage.setDrawable(searchDrawable);
                    }
                })
        )));
    }

    @Override
    public void layout() {
        super.layout();

        float width = getWidth();
        float height = getHeight();

        backgroundImage.setSize(width, height);
        animationImage.setSize(width, height);
        animationImage.setOrigin(width * 0.5f, height * 0.5f);

        // Centres a square icon with a side of half the group width. For example, width 200 and
        // height 300 give a 100 by 100 icon at (50, 100). Both sides are taken from the width, so
        // the height only affects the vertical offset.
        float offsetX = (width - width * 0.5f) * 0.5f;
        float offsetY = (height - width * 0.5f) * 0.5f;

        iconImage.setSize(width * 0.5f, width * 0.5f);
        iconImage.setPosition(offsetX, offsetY);
        // A quarter of the group width is half the icon side, so the icon grows and shrinks about
        // its own centre.
        iconImage.setOrigin(width * 0.25f, width * 0.25f);

    }

}
