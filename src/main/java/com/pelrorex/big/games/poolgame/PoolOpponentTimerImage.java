/*
 * A PoolTimerImage tied to the opponent: it passes gameScreen.warpController.opponentId as the
 * second constructor argument and forwards every other argument unchanged.
 */
package com.pelrorex.big.games.poolgame;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.pelrorex.big.games.poolgame.screens.PoolGameScreen;

public class PoolOpponentTimerImage extends PoolTimerImage {
    public PoolOpponentTimerImage(PoolGameScreen gameScreen, TextureRegion flashTexture, MaskLayer maskLayer, TextureRegion endClockRegion, TextureRegion startClockRegion, float duration) {
        super(gameScreen, gameScreen.warpController.opponentId, flashTexture, maskLayer, endClockRegion, startClockRegion, duration);
    }
}
