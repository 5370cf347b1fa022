/*
 * Base table for the game's panels that copies the screen's size and assets and derives padding
 * from the width.
 */
package com.pelrorex.big.games.rocketskill.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.pelrorex.big.games.rocketskill.models.SkyAssets;
import com.pelrorex.big.games.rocketskill.screens.SkyGameScreen;

public class SkyDialog extends Table {

    SkyGameScreen gameScreen;
    SkyAssets skyAssets;
    float width;
    float height;

    float pad, padLeft, padRight, padTop, padBottom;

    public SkyDialog(SkyGameScreen gameScreen) {
        this.gameScreen = gameScreen;
        skyAssets = gameScreen.skyAssets;
        this.width = gameScreen.width;
        this.height = gameScreen.height;
        // pad is 5% of the width, and the four side pads are then halved: a width of 720 gives a
        // pad of 36 and 18 on each side.
        pad =padLeft= padRight = padTop = padBottom= width * 0.05f;
        padLeft /= 2;
        padRight /= 2;
        padTop /= 2;
        padBottom /= 2;
    }

}
