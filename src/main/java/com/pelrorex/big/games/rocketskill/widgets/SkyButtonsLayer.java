/*
 * Builds a layer that holds one cash-out image button spanning most of the screen width, using the
 * screen width and asset atlas copied once in the constructor.
 */
package com.pelrorex.big.games.rocketskill.widgets;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.pelrorex.big.games.rocketskill.models.SkyAssets;
import com.pelrorex.big.games.rocketskill.screens.SkyGameScreen;

public class SkyButtonsLayer extends Group {

    float width;
    float height;
    SkyGameScreen gameScreen;
    SkyAssets skyAssets;
    public SkyButtonsLayer(SkyGameScreen gameScreen) {
        setName("SkyButtonsLayer");
        this.gameScreen = gameScreen;
        this.skyAssets = gameScreen.skyAssets;
        this.width = gameScreen.width;
        this.height = gameScreen.height;

        TextureRegion regionCashOutButton = skyAssets.findRegion("cashOutButton" );
        float w = width*0.9f;
        // The height keeps the region's aspect ratio at the new width: a 400x100 region on a
        // 720-wide screen gives w 648 and h 162.
        float h = (regionCashOutButton.getRegionHeight() * w) / (float) regionCashOutButton.getRegionWidth();
        Image cashOutButton = new Image(regionCashOutButton);
        // A 5% left offset plus the 90% width leaves an equal 5% margin on the right.
        cashOutButton.setX(width*0.05f);
        cashOutButton.setSize(w,h);
        cashOutButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

            }
        });
        addActor(cashOutButton);

    }
}
