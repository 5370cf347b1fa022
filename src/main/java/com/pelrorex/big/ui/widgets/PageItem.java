/*
 * Each draw, the page resizes, moves and selects itself from where it sits in a PageScrollPane.
 * The page at the centred slot is full size, and other pages shrink by 0.15 for each page width
 * they are away from it. A page becomes selected once it has stayed within 0.1 page of the centre
 * for more than 0.2 seconds of drawing, and it becomes unselected as soon as it leaves that range.
 * onSelected, onUnselected and updateAlpha are empty hooks for subclasses. The sound flag is read
 * from and written to the pane; canPlaySound returns false when no pane is set.
 */
package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.pelrorex.big.utils.GameUtils;

public class PageItem extends Table {

    private PageScrollPane pageScrollPane;

    public int index;

    private boolean selected;

    /**
     * This is the time spent near the centre while not yet selected; it resets on selection and on
     * leaving the range.
     */
    private float selectedDuration;

    private final float bigScale = 1f;
    private final float smallScale = 0.85f;
    private final float diffScale = bigScale - smallScale;

    private float padding;

    public PageItem(int index) {
        this.index = index;
        setTransform(true);
    }

    public void setPadding(float padding) {
        this.padding = padding;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        float width = getWidth();
        float height = getHeight();

        float x = getX();

        x = GameUtils.getValue(x);

        // Offset from the centered slot in page widths; pages shrink the farther they are
        float gap = (x - padding) / width;
        gap = GameUtils.getValue(gap);

        float scale = 1;

        if (gap < 0) {
            // A page left of the centre shrinks and moves right by the width it lost, so its right
            // edge stays put. For width 300 and gap -1, the scale is 0.85 and x moves right by 45.
            scale = 1 + diffScale * gap;
            x += width - (width * scale);
        } else if (gap > 0) {
            // A page right of the centre keeps its left edge and shrinks; a gap of 0.5 gives a
            // scale of 0.925.
            scale = 1 - diffScale * gap;
        }

        height = height * scale;
        if (gap > -0.1F && gap < 0.1F) {
            if (!selected) {
                // The selection time uses the frame delta, so it only adds up while the page is
                // being drawn.
                selectedDuration += Gdx.graphics.getDeltaTime();
                if (selectedDuration > 0.2F) {
                    selectedDuration = 0;
                    selected = true;
                    onSelected();
                }
            }
        } else {
            if (selected) {
                selectedDuration = 0;
                selected = false;
                onUnselected();
            }
        }

        updateAlpha(gap);

        // The scaled page is centred vertically: for a height of 400 and a scale of 0.85, the
        // drawn height is 340 and y moves up by 30.
        float y = getY() + (getHeight() - height) / 2f;

        setX(x);
        setY(y);
        setScale(scale);

        super.draw(batch, parentAlpha);
    }

    public void onSelected() {

    }

    public void onUnselected() {

    }

    public void updateAlpha(float gap) {

    }

    public void setPageScrollPane(PageScrollPane pageScrollPane) {
        this.pageScrollPane = pageScrollPane;
    }

    /**
     * Returns false when the page has not been added to a pane.
     */
    public boolean canPlaySound() {
        if (pageScrollPane == null) {
            return false;
        }
        return pageScrollPane.canPlaySound();
    }

    public void setCanPlaySound(boolean canPlaySound) {
        if (pageScrollPane == null) {
            return;
        }
        pageScrollPane.setCanPlaySound(canPlaySound);
    }

    public boolean isSelected() {
        return selected;
    }
}
