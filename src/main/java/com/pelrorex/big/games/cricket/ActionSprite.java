package com.pelrorex.big.games.cricket;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.pelrorex.big.games.candycash.widgets.RadialSprite;

/**
 * Swing trail of the bat: the part of a round region swept by the bat since its back-lift.
 * The bounds are a square centred on the bat's pivot. The percent is the bat angle measured from
 * the back-lift at 240 (= -120) degrees over a full turn, so -1 means no sweep yet and -0.25 means
 * three quarters of a turn swept; values of 0 and above count from the back-lift again.
 */
public class ActionSprite {
    /** Bat angle of the back-lift; angle 0 points the blade straight down. */
    private static final float START_ANGLE = -120f;

    private final RadialSprite sprite;
    private final float x, y, width, height;
    private final boolean clockwise;
    private float sweep;

    public ActionSprite(TextureRegion region, float x, float y, float width, float height, boolean clockwise) {
        this.sprite = new RadialSprite(region);
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.clockwise = clockwise;
    }

    public void setPercent(float percent) {
        float fraction = percent >= 1f ? 1f : percent - (float) Math.floor(percent);
        sweep = fraction * 360f;
    }

    public void draw(Batch batch) {
        if (sweep <= 0f)
            return;
        // A bat angle a points along (sin a, -cos a), which is the polar angle a - 90.
        float start = clockwise ? 270f - START_ANGLE : START_ANGLE - 90f;
        sprite.drawArc(batch, x, y, width, height, start, clockwise ? -sweep : sweep);
    }
}
