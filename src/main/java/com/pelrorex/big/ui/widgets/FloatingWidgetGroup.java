/*
 * Lays out children left to right and wraps them onto new lines, with a fixed gap between items
 * and between lines. getPrefHeight runs the same wrapping with each child's preferred size to work
 * out the height. layout() resizes the group when that height changes and then places every child.
 */
package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;

public class FloatingWidgetGroup extends WidgetGroup {
    private float pad;
    private float lastPrefHeight;
    /**
     * Height of the tallest child seen so far. It is kept across calls and only grows, so every
     * line uses this height.
     */
    private float maxChildHeight;

    public FloatingWidgetGroup(float pad) {
        this.pad = pad;
    }

    @Override
    public float getPrefWidth() {
        return 0;
    }

    @Override
    public float getPrefHeight() {
        computePrefSize();
        return lastPrefHeight;
    }

    /**
     * Simulates the wrapping to find the height. With width 300, pad 10 and three children 100
     * wide and 40 high, the third child wraps, which gives 40 + 10 + 40 = 90.
     */
    private void computePrefSize() {
        float width = getWidth();
        float usedWidth = width;
        lastPrefHeight = 0;

        for (Actor c : getChildren()) {
            float cw = c.getWidth(), ch = c.getHeight();

            if (c instanceof Layout) {
                Layout l = (Layout) c;
                cw = l.getPrefWidth();
                ch = l.getPrefHeight();
            }

            if (maxChildHeight < ch) {
                maxChildHeight = ch;
            }

            // A child fits only if it is strictly narrower than the space left minus the gap.
            if (cw < usedWidth - pad) {
                usedWidth -= (cw + pad);
            } else {
                usedWidth = width - (cw + pad);
                lastPrefHeight += maxChildHeight + pad;
            }
        }
        // Adds the last line, which has no gap below it; with no children the result stays at the
        // stored tallest-child height.
        lastPrefHeight += maxChildHeight;
    }

    @Override
    public void layout() {
        super.layout();

        float oldPrefHeight = lastPrefHeight;
        float newPrefHeight = getPrefHeight();
        // When the computed height changes, the group resizes itself and invalidates its parents
        // so they lay out again with the new height.
        if (oldPrefHeight != newPrefHeight) {
            lastPrefHeight = newPrefHeight;
            setHeight(newPrefHeight);
            invalidateHierarchy();
        }

        float width = getWidth(), height = getHeight();

        float usedWidth = width;
        float lineHeight = maxChildHeight;

        // The y axis points up, so the first line starts at the top and each later line is lower.
        float cx = 0, cy = height - maxChildHeight;

        for (Actor c : getChildren()) {
            float cw = c.getWidth(), ch = c.getHeight();

            if (c instanceof Layout) {
                Layout l = (Layout) c;
                cw = l.getPrefWidth();
                ch = l.getPrefHeight();
            }

            if (cw < usedWidth - pad) {
                // Centers the child vertically within the line height.
                c.setPosition(cx, cy + (lineHeight - ch) / 2);
                cx += cw + pad;
                usedWidth -= (cw + pad);
            } else {
                // Moves down one line height plus the gap and puts the child at the left edge.
                cy -= lineHeight + pad;
                usedWidth = width;
                c.setPosition(0, (lineHeight - ch) / 2 + cy);
                usedWidth -= (cw + pad);
                cx = cw + pad;
            }
        }
    }
}
