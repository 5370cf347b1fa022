/*
 * Shows the crowd stand above the ground, switching it between a still frame and a looping
 * two-frame cheer animation. cheers plays the crowd sound and starts the animation; update then
 * advances the frames until three seconds have passed, when it restores the still texture.
 */
package com.pelrorex.big.games.cricket.actors;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.pelrorex.big.games.cricket.CricketGameScreen;
import com.pelrorex.big.games.cricket.controllers.CricketGameController;

public class Pavellion extends GameActor {

    public static final int REST = 0;
    public static final int CHEERS = 1;

    private float currentTime;
    private CricketGameController gameController;
    private TextureRegion defaultTexture;
    private Animation<TextureRegion> animation;
    private int state;
    private Sound cheersMusic;

    public Pavellion(final CricketGameScreen gameScreen, final CricketGameController gameController) {
        // The first crowd frame is also the still texture, kept in defaultTexture so update can
        // restore it after cheering.
        super(gameScreen, gameScreen.gameAssets.findRegion("crowd_1"));
        this.gameController = gameController;

        defaultTexture = actorTexture;

        Array<TextureRegion> textureRegions = new Array<TextureRegion>();
        textureRegions.add(gameAssets.findRegion("crowd_1"));
        textureRegions.add(gameAssets.findRegion("crowd_2"));

        // LOOP_REVERSED with 0.45 seconds per frame swaps between the two frames and back for as
        // long as time keeps advancing.
        animation = new Animation<TextureRegion>(0.45F, textureRegions, Animation.PlayMode.LOOP_REVERSED);
        setDefaults();
        reset();
        state = REST;

        cheersMusic = gameAssets.findSound("crowd_cheer");
    }

    @Override
    public void setDefaults() {
        defaultWidth = 150f;
        // Height keeps the region's aspect ratio at a width of 150, and x = -75 centres the stand
        // on x = 0.
        defaultHeight = (defaultWidth * actorTexture.getRegionHeight())/actorTexture.getRegionWidth();
        defaultX = -75;
        defaultY = 41.5f;
        defaultScale = 1;
    }

    @Override
    public void reset() {
        setWidth(defaultWidth);
        setHeight(defaultHeight);
        setY(defaultY);
        setX(defaultX);
        state = REST;
    }

    @Override
    public void update(float deltaTime) {
        if (state == CHEERS) {
            // The frame is chosen from the time before this step is added, so the first frame
            // after cheers starts is always frame time zero.
            actorTexture  = animation.getKeyFrame(currentTime);
            currentTime += deltaTime;
            // After three seconds (about six or seven frame changes at 0.45 each), the stand goes
            // back to the still texture.
            if (currentTime >= 3f) {
                state = REST;
                actorTexture = defaultTexture;
            }
        }
    }

    @Override
    public void update(float x, float y, float rot) {

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    public void dispose() {

    }

    @Override
    public void reset(float xOrigin) {

    }

    /**
     * Calling this again while already cheering restarts the sound and the three-second timer from
     * zero.
     */
    public void cheers() {
        gameScreen.playSound(cheersMusic, 0.8f);
        currentTime = 0;
        state = CHEERS;
    }

    public void stopSounds() {
        cheersMusic.stop();
    }
}
