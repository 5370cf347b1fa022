/*
 * Draws the table as a shadow image under the table surface image, each placed and sized from the
 * table style for the current orientation. The constructor asks the world for the orientation and
 * applies the matching layout at once. The two callbacks redo the layout whenever the orientation
 * changes.
 */
package com.pelrorex.big.games.pokerv2.common.widgets;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.pelrorex.big.games.pokerv2.common.listeners.ScreenOrientationListener;
import com.pelrorex.big.games.pokerv2.common.styles.PokerTableStyle;

public class PokerTableImage extends Group implements ScreenOrientationListener {

    protected PokerWorld pokerWorld;
    protected PokerTableStyle style;

    private Image shadowImage;
    private Image tableImage;

    public PokerTableImage(PokerWorld pokerWorld, PokerTableStyle style) {
        this.pokerWorld = pokerWorld;
        this.style = style;

        shadowImage = new Image();
        addActor(shadowImage);

        tableImage = new Image();
        addActor(tableImage);

        // The layout is applied at once, so the group has a size and position before any
        // orientation callback arrives.
        if (isLandscape()) {
            onLandscape();
        } else {
            onPortrait();
        }
    }

    @Override
    public boolean isLandscape() {
        // The orientation comes from the world, not from a flag kept here.
        return pokerWorld.isLandscape();
    }

    @Override
    public void onLandscape() {
        // The group is sized first because the table image copies its width and height a few steps
        // below.
        setPosition(style.tableX.landscape, style.tableY.landscape);
        setSize(style.tableWidth.landscape, style.tableHeight.landscape);

        shadowImage.setDrawable(style.shadowDrawable.landscape);
        shadowImage.setSize(style.shadowWidth.landscape, style.shadowHeight.landscape);

        tableImage.setDrawable(style.tableDrawable.landscape);
        tableImage.setSize(getWidth(), getHeight());

        // The shadow offset is relative to this group, so the shadow moves along with the table
        // position.
        shadowImage.setPosition(style.shadowOffsetX.landscape, style.shadowOffsetY.landscape);
    }

    @Override
    public void onPortrait() {
        setPosition(style.tableX.portrait, style.tableY.portrait);
        setSize(style.tableWidth.portrait, style.tableHeight.portrait);

        shadowImage.setDrawable(style.shadowDrawable.portrait);
        shadowImage.setSize(style.shadowWidth.portrait, style.shadowHeight.portrait);

        tableImage.setDrawable(style.tableDrawable.portrait);
        tableImage.setSize(getWidth(), getHeight());

        shadowImage.setPosition(style.shadowOffsetX.portrait, style.shadowOffsetY.portrait);

    }
}
