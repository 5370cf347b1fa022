/*
 * Timer image for the local player, tagged with the warp controller's myID as its playerId.
 */
package com.pelrorex.big.games.poolgame;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.pelrorex.big.games.poolgame.screens.PoolGameScreen;

public class PoolUserTimerImage extends PoolTimerImage {

    public PoolUserTimerImage(PoolGameScreen gameScreen, final TextureRegion region, MaskLayer maskLayer,
                              final TextureRegion frameRegion, final TextureRegion radialProgressBar, float pad) {
        // playerId is read once here, so it keeps whatever myID held at construction.
        super(gameScreen, gameScreen.warpController.myID, region, maskLayer, frameRegion, radialProgressBar, pad);
    }
}
