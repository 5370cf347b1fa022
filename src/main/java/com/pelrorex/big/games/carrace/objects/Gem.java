/*
 * A collectible road gem whose point value is held encrypted and decrypted when its score is read.
 * It tracks a drawn or collected state and keeps the bounds of its last draw. It also pulses
 * scaleX in a loop of animationTime seconds.
 */
package com.pelrorex.big.games.carrace.objects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.pelrorex.big.games.carrace.GameWorld;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;

public class Gem extends SpeedObject {

    /**
     * Values for state; a gem in COLLECTED is not drawn.
     */
    public final int DRAW = 0;
    public final int COLLECTED = 1;

    public float currentTime;
    public final Rectangle bounds = new Rectangle();

    public String name, points;
    private TextureRegion texture;
    public float scaleX, width, height, z, offset, animationTime;

    public int state;

    public Gem(GameWorld gameWorld, GemData gem, float z, float offset) {
        super(gameWorld);
        this.name = gem.name;
        this.texture = gem.texture;
        this.points = gem.points;
        this.width = gem.width;
        this.height = gem.height;
        this.z = z;
        this.offset = offset;
        this.animationTime = 1.0f;
        this.state = DRAW;
    }

    /**
     * scaleX rises from 0 along circleOut over the first half of animationTime and mirrors back
     * down over the second. With animationTime 1, currentTime 0.25 and 0.75 both give about 0.33,
     * and 0.5 gives about 0.43.
     */
    public void update(float delta) {
        currentTime += delta;
        if (currentTime <= (animationTime / 2)) {
            this.scaleX = Interpolation.circleOut.apply(0, animationTime / 2, currentTime);
        } else {
            this.scaleX = Interpolation.circleOut.apply(0, animationTime / 2, animationTime - currentTime);
        }

        if (currentTime > animationTime) {
            currentTime = 0;
        }
    }

    public void draw(Batch batch, float parentAlpha, float x, float y, float width, float height) {
        // Bounds are set even when collected, so they always hold the last position passed in.
        bounds.set(x, y, width, height);
        if (state == DRAW) {
            batch.draw(texture, x, y, width / 2, height / 2, width, height, 1f, 1f, 0f);
        }
        // Once the gem has passed fully below y 0, it becomes drawable again.
        if (y + height < 0) {
            state = DRAW;
        }
    }

    public void setCollected(float y) {
        state = COLLECTED;
    }

    public int getScore() {
        return Integer.parseInt(decrypt(points, gameWorld.road.player.getKey()));
    }

    /**
     * The key is the first three characters of the stored OTP followed by the player key; any
     * exception while building it or decrypting returns an empty string.
     */
    private String decrypt(String strToDecrypt, String secret) {
        try {
            String value = GamePreferences.getInstance().getOTP();
            String finalPairingKey = value.substring(0, 3) + secret;
            return GameUtils.decrypt(strToDecrypt, finalPairingKey);
        } catch (Exception e) {
            return "";
        }
    }


    public static class GemData {
        public String name, points;
        public TextureRegion texture;
        public float width, height;

        public GemData(TextureRegion texture, String name, String points, float width) {
            this.name = name;
            this.texture = texture;
            this.points = points;
            this.width = width;
            // Height keeps the region's aspect ratio: a 64x32 region at width 2 gives height 1.
            this.height = width * texture.getRegionHeight() / this.texture.getRegionWidth();
        }
    }
}
