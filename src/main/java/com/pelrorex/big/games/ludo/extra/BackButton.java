/*
 * Provides an abstract, tappable back-arrow button for Ludo screens. Its height is tied to the
 * line height of a 20-size regular font, with the width scaled from the image, and subclasses
 * decide what happens in onClicked.
 */
package com.pelrorex.big.games.ludo.extra;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.ludo.screens.LudoGameScreen;
import com.pelrorex.big.utils.DrawableUtils;

public abstract class BackButton extends Table {

    public BackButton(LudoGameScreen gameScreen) {
        TextureRegion backRegion = gameScreen.gameAssets.findRegion("btn_back");
        // 95% of the font's line height, so the arrow lines up with nearby text rows.
        final float height = FontAssets.labelStyle(FontType.REGULAR, 20).fontStyle.getLineHeight() * 0.95f;
        // Keeps the arrow's aspect ratio; for example, a 30x60 region at height 38 gives a width
        // of 19.
        float width = backRegion.getRegionWidth() * height / backRegion.getRegionHeight();
        TextureRegionDrawable drawable = DrawableUtils.getDrawable(backRegion, width, height);
        // Eight density-scaled units of padding on each side widen the tap area beyond the image.
        add(new Image(drawable)).width(width).height(height).padLeft(8 * gameScreen.density).padRight(8 * gameScreen.density);
        // Enabled so taps on the table itself, including its padding, reach the click listener,
        // not just taps on the child image.
        setTouchable(Touchable.enabled);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onClicked();
            }
        });
    }

    public abstract void onClicked();
}
