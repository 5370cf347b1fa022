/*
 * Draws the label normally, then a filled strip under the laid-out text with the shared white
 * pixel drawable, placed according to the label's alignment.
 */
package com.pelrorex.big.ui.widgets.label;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.utils.UIAssets;

/**
 * Link-style label with a line under the text. The line takes lineColor, or the font colour when
 * none is given, and is as wide as the laid-out text.
 */
public class UnderlinedUILabel extends UILabel {
    private Color lineColor;
    private final Color batchColor = new Color();

    public UnderlinedUILabel(CharSequence text, UILabelStyle style) {
        this(text, style, null);
    }

    public UnderlinedUILabel(CharSequence text, UILabelStyle style, Color lineColor) {
        super(text, style);
        this.lineColor = lineColor;
    }

    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        GlyphLayout layout = getGlyphLayout();
        // Empty text lays out with zero width, so no line is drawn.
        if (layout.width <= 0) return;
        UILabelStyle style = getStyle();
        Color color = lineColor != null ? lineColor : style.fontColor != null ? style.fontColor : Color.WHITE;
        // Thickness is 8% of the cap height, at least 1. A cap height of 20 gives 1.6, and the
        // strip then runs from 2.4 to 0.8 below the text bottom.
        float thickness = Math.max(1f, style.fontStyle != null ? style.fontStyle.getCapHeight() * 0.08f : 1f);
        int align = getLabelAlign();
        float x = getX();
        // Right alignment puts the line at the right edge, left alignment leaves it at getX, and
        // any other horizontal value centres it.
        if ((align & Align.right) != 0) x += getWidth() - layout.width;
        else if ((align & Align.left) == 0) x += (getWidth() - layout.width) / 2;
        float textBottom = getY() + (getHeight() - layout.height) / 2;
        if ((align & Align.top) != 0) textBottom = getY() + getHeight() - layout.height;
        else if ((align & Align.bottom) != 0) textBottom = getY();
        // The batch colour is saved and restored so that later draws are not tinted. Only the
        // actor's alpha, not its RGB, affects the line.
        batchColor.set(batch.getColor());
        batch.setColor(color.r, color.g, color.b, color.a * getColor().a * parentAlpha);
        UIAssets.getInstance().pixel.draw(batch, x, textBottom - thickness * 1.5f, layout.width, thickness);
        batch.setColor(batchColor);
    }
}
