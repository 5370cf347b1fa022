package com.pelrorex.big.animations.confetti;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.pelrorex.big.utils.UIAssets;

/**
 * A fire-and-forget confetti burst. Once on the stage it launches its ribbons and, for
 * emitDuration seconds, emitCount pieces per step (60 steps a second); it removes itself when
 * every piece is gone. ppm (pixels per world unit) is a tenth of the size given, otherwise a tenth
 * of the widget width (or of the screen width while the widget has none) when the burst starts.
 */
public class ConfettiWidget extends Group {
    private static final float STEP = 1f / 60f;

    public float ppm;

    private final Confetti.ConfettiConfig config;
    private boolean started;
    private float time;
    private int steps;

    public ConfettiWidget() {
        this(new Confetti.DefaultConfettiConfig());
    }

    public ConfettiWidget(Confetti.ConfettiConfig config) {
        this.config = config;
        setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
    }

    public ConfettiWidget(Confetti.ConfettiConfig config, float size) {
        this(config);
        ppm = size / 10f;
    }

    @Override
    public void act(float delta) {
        if (!started) {
            started = true;
            if (ppm <= 0)
                ppm = (getWidth() > 0 ? getWidth() : Gdx.graphics.getWidth()) / 10f;
            int ribbons = MathUtils.random(config.minRibbons, config.maxRibbons);
            for (int i = 0; i < ribbons; i++)
                addActor(new ConfettiRibbonParticle(this, config, UIAssets.getInstance().drawerRegion));
        }
        time += delta;
        while (steps * STEP < Math.min(time, config.emitDuration)) {
            steps++;
            for (int i = 0; i < config.emitCount; i++)
                addActor(new ConfettiImageParticle(this, config, UIAssets.getInstance().pixel, false));
        }
        super.act(delta);
        if (time > config.emitDuration && !hasChildren())
            remove();
    }
}
