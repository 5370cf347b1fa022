package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.pelrorex.big.utils.UIAssets;

/**
 * Indeterminate spinner: a ring of dots whose brightest dot steps clockwise. It fills the size its
 * cell gives it and tints with the actor colour.
 */
public class ProcessView extends Widget {
    private static final int DOTS = 12;
    private static final float STEP = 0.08f;
    private float time;
    private int head;
    private final Color batchColor = new Color();

    public ProcessView() {
        setColor(Color.valueOf("#f7941d"));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        time += delta;
        while (time >= STEP) {
            time -= STEP;
            head = (head + 1) % DOTS;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        TextureRegion dot = UIAssets.getInstance().circle;
        float size = Math.min(getWidth(), getHeight());
        float dotSize = size * 0.16f;
        float radius = (size - dotSize) / 2;
        float cx = getX() + getWidth() / 2, cy = getY() + getHeight() / 2;
        Color color = getColor();
        batchColor.set(batch.getColor());
        for (int i = 0; i < DOTS; i++) {
            // Dots behind the head fade out; angles run clockwise from the top.
            int age = (head - i + DOTS) % DOTS;
            float angle = 90 - 360f * i / DOTS;
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha * (1f - 0.75f * age / DOTS));
            batch.draw(dot, cx + radius * MathUtils.cosDeg(angle) - dotSize / 2,
                    cy + radius * MathUtils.sinDeg(angle) - dotSize / 2, dotSize, dotSize);
        }
        batch.setColor(batchColor);
    }
}
