package com.pelrorex.big.games.cricket.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.pelrorex.big.games.cricket.CricketGameScreen;
import com.pelrorex.big.utils.GameAssets;
import com.pelrorex.big.utils.InitialValue;

/**
 * Base of the game's hand-drawn actors. The screen-taking constructor sets the defaults and
 * resets the actor to them, so subclasses may read their default bounds right after super().
 */
public abstract class GameActor extends Actor {
    protected CricketGameScreen gameScreen;
    protected GameAssets gameAssets;
    protected InitialValue initialValue;
    public TextureRegion actorTexture;
    public float defaultX, defaultY, defaultWidth, defaultHeight, defaultScale = 1f;

    public GameActor() {
    }

    public GameActor(CricketGameScreen gameScreen, TextureRegion texture) {
        this.gameScreen = gameScreen;
        this.gameAssets = gameScreen.gameAssets;
        this.initialValue = gameScreen.initialValue;
        this.actorTexture = texture;
        setDefaults();
        reset();
    }

    public abstract void setDefaults();

    public abstract void reset();

    public abstract void reset(float value);

    public abstract void update(float delta);

    public abstract void update(float delta, float x, float y);

    public abstract void dispose();

    /**
     * Draws {@link #actorTexture} with the actor's bounds, origin, scale, rotation and colour. The
     * batch colour is restored afterwards, since actors are also drawn outside a stage.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (actorTexture == null)
            return;
        float old = batch.getPackedColor();
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(actorTexture, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
                getScaleX(), getScaleY(), getRotation());
        batch.setPackedColor(old);
    }
}
