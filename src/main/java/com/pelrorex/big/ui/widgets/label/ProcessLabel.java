package com.pelrorex.big.ui.widgets.label;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;

/**
 * Waiting message whose three trailing dots appear one by one and start over ("Please wait",
 * "Please wait.", ...). Dots already at the end of the given text are replaced by the animation.
 * The text is laid out with all three dots, so its size stays the same while the dots change.
 */
public class ProcessLabel extends UILabel {
    private static final float STEP = 0.4f;
    private float time;
    private int dots;

    public ProcessLabel(CharSequence text, UILabelStyle style) {
        super(text, style);
        setText(text);
    }

    @Override
    public void setText(CharSequence newText) {
        String text = newText == null ? "" : newText.toString();
        int end = text.length();
        while (end > 0 && text.charAt(end - 1) == '.') end--;
        super.setText(text.substring(0, end) + "...");
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        time += delta;
        while (time >= STEP) {
            time -= STEP;
            dots = (dots + 1) % 4;
        }
    }

    @Override
    protected void drawText(Batch batch, BitmapFontCache cache) {
        int glyphs = 0;
        for (GlyphLayout layout : cache.getLayouts())
            for (GlyphLayout.GlyphRun run : layout.runs) glyphs += run.glyphs.size;
        cache.draw(batch, 0, Math.max(0, glyphs - (3 - dots)));
    }
}
