package com.pelrorex.big.games.candycash.animations.lightning;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

/**
 * A jagged glowing bolt between two points, drawn additively as stretched line segments with
 * half-circle caps at every joint. It fades out over its lifetime and then removes itself. The
 * actor's size (usually the screen) sets the bolt thickness.
 */
public class SimpleLightningBolt extends Actor {
    private static final float LIFETIME = 0.5f;

    private final Array<Vector2> points = new Array<>();
    private final Color color;
    private final Texture cap, segment;
    private float time;

    public SimpleLightningBolt(Vector2 start, Vector2 end, Color color, Texture coreMask, Texture edgeMask) {
        this.color = new Color(color);
        this.cap = coreMask;
        this.segment = edgeMask;
        buildPoints(start, end);
    }

    /**
     * Points at sorted random positions along the line, each pushed sideways by a random amount
     * that follows the previous one on short steps and tapers to zero near the end.
     */
    private void buildPoints(Vector2 start, Vector2 end) {
        Vector2 tangent = new Vector2(end).sub(start);
        float length = tangent.len();
        Vector2 normal = new Vector2(-tangent.y, tangent.x).nor();
        int count = MathUtils.clamp((int) (length / 8f), 2, 40);
        float[] positions = new float[count];
        for (int i = 1; i < count; i++)
            positions[i] = MathUtils.random();
        java.util.Arrays.sort(positions);

        float sway = Math.min(length * 0.1f, 80f);
        float previous = 0f;
        points.add(new Vector2(start));
        for (int i = 1; i < count; i++) {
            float pos = positions[i];
            float scale = MathUtils.clamp(length / Math.max(sway, 1f) * (pos - positions[i - 1]), 0f, 1f);
            float envelope = pos > 0.95f ? 20f * (1f - pos) : 1f;
            float displacement = MathUtils.random(-sway, sway);
            displacement -= (displacement - previous) * (1f - scale);
            displacement *= envelope;
            points.add(new Vector2(start).mulAdd(tangent, pos).mulAdd(normal, displacement));
            previous = displacement;
        }
        points.add(new Vector2(end));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        time += delta;
        if (time >= LIFETIME)
            remove();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        float thickness = Math.max(2f, Math.min(getWidth(), getHeight()) * 0.012f);
        float alpha = color.a * parentAlpha * MathUtils.clamp(1f - time / LIFETIME, 0f, 1f);
        int src = batch.getBlendSrcFunc(), dst = batch.getBlendDstFunc();
        float old = batch.getPackedColor();
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
        batch.setColor(color.r, color.g, color.b, alpha);
        float half = thickness / 2f;
        for (int i = 0; i < points.size - 1; i++) {
            Vector2 a = points.get(i), b = points.get(i + 1);
            float length = a.dst(b);
            float angle = MathUtils.atan2(b.y - a.y, b.x - a.x) * MathUtils.radiansToDegrees;
            batch.draw(segment, a.x, a.y - half, 0f, half, length, thickness, 1f, 1f, angle,
                    0, 0, segment.getWidth(), segment.getHeight(), false, false);
            // Caps: the half circle bulges back from a and, turned around, forward from b.
            batch.draw(cap, a.x - half, a.y - half, half, half, half, thickness, 1f, 1f, angle,
                    0, 0, cap.getWidth(), cap.getHeight(), false, false);
            batch.draw(cap, b.x - half, b.y - half, half, half, half, thickness, 1f, 1f, angle + 180f,
                    0, 0, cap.getWidth(), cap.getHeight(), false, false);
        }
        batch.setBlendFunction(src, dst);
        batch.setPackedColor(old);
    }
}
