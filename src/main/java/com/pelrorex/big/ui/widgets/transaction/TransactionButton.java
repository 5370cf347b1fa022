/*
 * A tab button that shows an icon followed by a text label on a nine-patch background. It shows
 * selection in two ways: onSelectionChanged swaps between the opaque and translucent tints of one
 * drawable, and draw temporarily moves the actor by the style's selected offsets. Because draw
 * restores the real position afterwards, layout and hit testing keep using the unshifted
 * coordinates.
 */
package com.pelrorex.big.ui.widgets.transaction;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.ui.widgets.tab.TabButton;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.UIAssets;

public class TransactionButton extends TabButton {

    private TransactionButtonStyle style;

    public TransactionButton(String name, String text, TextureRegion icon, TransactionButtonStyle style) {

        super(name);
        this.style = style;
        // The pad order is top, left, bottom, right, so the half cap height is used vertically and
        // horizontally alike.
        pad(style.heightPad, style.widthPad, style.heightPad, style.widthPad);
        setBackground(style.unselected);
        // The icon is scaled to the label's line height, keeping its aspect ratio through
        // DrawableUtils.getWidth, so icon and text share one height.
        float width = DrawableUtils.getWidth(icon, style.iconHeight);
        add(new Image(icon)).width(width).height(style.iconHeight).padRight(style.widthPad);
        add(new UILabel(text, style.labelStyle));
    }

    @Override
    protected void positionChanged() {
        super.positionChanged();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Validating first ensures the layout is current before the temporary move, so the shift
        // affects only where the button is drawn.
        validate();
        float x = getX(), y = getY();
        // Draw shifted by the selection offset, then restore the original position
        float drawX = x, drawY = y;
        if (isSelected()) {
            drawX += style.selectedXOffset;
            drawY += style.selectedYOffset;
        }
        // Each setX/setY call fires positionChanged, both here and when the original position is
        // restored below.
        setX(drawX);
        setY(drawY);
        super.draw(batch, parentAlpha);
        setX(x);
        setY(y);
    }

    @Override
    public void onSelectionChanged(boolean isSelected) {
        // Only the background changes, while the offset is picked up by draw from isSelected() on
        // the next frame.
        setBackground(isSelected ? style.selected : style.unselected);
    }

    public static class TransactionButtonStyle {
        public UILabel.UILabelStyle labelStyle;
        public Drawable selected, unselected;
        public float iconHeight, heightPad, widthPad, selectedXOffset, selectedYOffset;

        public TransactionButtonStyle() {
            UIAssets assets = UIAssets.getInstance();
            // A nine-patch with 24-unit borders on all four sides and a 48x48 minimum. Its
            // paddings are then zeroed so spacing comes only from the button's own pad.
            NinePatchDrawable patchDrawable = new NinePatchDrawable(new NinePatch(assets.findRegion("bg_amount"), 24, 24, 24, 24));
            patchDrawable.setMinSize(48, 48);
            patchDrawable.setLeftWidth(0);
            patchDrawable.setRightWidth(0);
            patchDrawable.setTopHeight(0);
            patchDrawable.setBottomHeight(0);

            selected = patchDrawable.tint(Color.valueOf("FFFFFF"));
            // The same patch is tinted fully opaque when selected and at alpha 0x99 (about 60%)
            // when unselected.
            unselected = patchDrawable.tint(Color.valueOf("FFFFFF99"));
            labelStyle = FontAssets.labelStyle(FontType.MEDIUM, 14, Color.valueOf("000000"));
            iconHeight = labelStyle.fontStyle.getLineHeight();
            heightPad = labelStyle.fontStyle.getCapHeight() / 2F;
            widthPad = labelStyle.fontStyle.getCapHeight() / 2F;
            selectedXOffset = 0;
            // A selected button is drawn a quarter line height lower, for example 5 units for a
            // line height of 20.
            selectedYOffset = -iconHeight / 4;
        }
    }
}
