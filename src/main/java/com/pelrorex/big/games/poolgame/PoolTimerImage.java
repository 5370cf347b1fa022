/*
 * Draws a player's picture inside a circular mask, wrapped by a frame and a radial progress ring
 * that shows how much turn time is left. PoolTimer drives it through updateTime and reset.
 * updateTime turns the remaining fraction into the ring's sweep angle and colour, and reset hides
 * the ring by making it clear. draw renders the frame and ring padded beyond the image bounds,
 * then renders the picture through the MaskLayer sized to the unpadded bounds.
 */
package com.pelrorex.big.games.poolgame;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pelrorex.big.games.candycash.widgets.RadialSprite;
import com.pelrorex.big.games.poolgame.screens.PoolGameScreen;

public class PoolTimerImage extends Image {

    public PoolGameScreen gameScreen;
    public String playerId;

    private TextureRegion frameRegion;
    private RadialSprite radialSprite;
    private MaskLayer maskLayer;

    private float percentage;
    private float angle;

    private TextureRegionDrawable userDrawable;
    private Texture currentTexture;
    private float pad;
    private String imageUrl = "";

    public PoolTimerImage(PoolGameScreen gameScreen, String playerId, final TextureRegion pictureRegion,
                          final MaskLayer maskLayer, final TextureRegion frameRegion, final TextureRegion radialTexture,
                          float pad) {
        super(pictureRegion);

        userDrawable = new TextureRegionDrawable(pictureRegion);

        this.gameScreen = gameScreen;
        this.playerId = playerId;
        this.maskLayer = maskLayer;
        this.pad = pad;
        percentage = 0;
        this.frameRegion = frameRegion;
        radialSprite = new RadialSprite(radialTexture);
        // A clear colour keeps the ring invisible until the first updateTime.
        radialSprite.setColor(Color.CLEAR);
        angle = 0f;
    }

    @Override
    public void draw(Batch batch, float alpha) {
        validate();
        float x = getX() - pad;
        float y = getY() - pad;
        // Example: a 100-unit image with pad 10 gets a 120-unit frame and ring starting 10 units
        // left of and below the image.
        float adjustedWidth = getWidth() + (pad * 2);
        float adjustedHeight = getHeight() + (pad * 2);

        // Place the mask over the image before drawing through it
        maskLayer.setPosition(getX(), getY());
        maskLayer.setSize(getWidth(), getHeight());

        // Draw the timer progress border frame
        batch.draw(frameRegion, x, y, adjustedWidth, adjustedHeight);

        // Draw the progress bar
        radialSprite.draw(batch, x, y, adjustedWidth, adjustedHeight, angle);

        // Draw the circle image
        maskLayer.begin(batch, getStage().getWidth(), getStage().getHeight());
        // The picture is drawn between the mask's begin and end so only the part inside the mask
        // shows, and it is drawn last so it sits over the frame and ring; the batch colour is then
        // forced back to white for later actors.
        super.draw(batch, alpha);
        maskLayer.end(batch);
        batch.setColor(Color.WHITE);
    }

    public void updateImage() {
    }

    public void updateTime(float timeLeft, float totalTimer) {
        // Example: 7000 ms left of 24000 gives about 0.29, a red ring swept about 105 degrees; a
        // time above the total clamps to a full 360-degree green ring.
        percentage = timeLeft / totalTimer;
        if (percentage > 1) {
            percentage = 1;
        }

        Color spriteColor = getSpriteColor(percentage);
        radialSprite.setColor(spriteColor);
        angle = (360 * percentage);
        setLabelColor(spriteColor);
    }

    private Color getSpriteColor(float perc) {
        // At or below 32 percent the ring turns red, otherwise green.
        if (perc <= 0.32f) {
            return Color.RED;
        }
        return Color.GREEN;
    }

    /**
     * Does nothing here; updateTime and reset pass it the current colour, so a subclass can
     * override it.
     */
    public void setLabelColor(Color color) {
    }

    public void reset() {
        angle = 0f;
        radialSprite.setColor(Color.CLEAR);
        setLabelColor(Color.WHITE);
    }

    public void setImageUrl(String imageUrl) {
        // Null or empty values are ignored, so the last non-empty URL is kept.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            this.imageUrl = imageUrl;
        }
    }
}
