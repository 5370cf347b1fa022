/*
 * Draws a roadside sprite whose size comes from SceneryData, placed by lateral offset and world z.
 * draw stretches the region to the rectangle it is given and uses neither alpha nor scale.
 */
package com.pelrorex.big.games.carrace.objects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.pelrorex.big.games.carrace.GameWorld;

public class Scenery extends SpeedObject {
    public TextureRegion region;
    public float width;
    public float height;
    public float offset;
    public float z;//world coordinates

    public Scenery(GameWorld gameWorld, SceneryData sceneryData,
                   float offset, float z) {
        super(gameWorld);
        this.region = sceneryData.texture;
        this.width = sceneryData.width;
        this.height = sceneryData.height;
        this.offset = offset;
        this.z = z;
    }

    public void draw(Batch batch, float parentAlpha, float x, float y,
                     float width, float height, float scaleX, float scaleY) {
        batch.draw(region, x, y, width, height);
    }

    public static class SceneryData {
        public TextureRegion texture;
        public float width;
        public float height;

        /**
         * Height is fixed at maxHeight and width follows the region's aspect ratio. For example,
         * maxHeight 50 with a 100x200 region gives width 25.
         */
        public SceneryData(TextureRegion texture, float maxHeight) {
            this.texture = texture;
            this.height = maxHeight;
            this.width = height * texture.getRegionWidth()
                    / texture.getRegionHeight();
        }
    }
}
