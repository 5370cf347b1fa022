/*
 * A text field whose leading cell shows either a "+91" label with a phone-pad keyboard (phone
 * mode) or the "img_paypal" image with the default keyboard, on a pale solid background.
 */
package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.UIAssets;

public class PaypalTextField extends CustomTextField {
    public PaypalTextField(UIScreen screen, boolean phoneMode) {
        super(screen, phoneMode ? Input.OnscreenKeyboardType.PhonePad : Input.OnscreenKeyboardType.Default);
        padLeft(0);
        // Scaling by screen.density keeps the corner radius the same physical size across
        // displays, e.g. density 2 gives 20.
        float radius = screen.density * 10;
        // Only the first and last of the four corner radii are set, so just two corners of the
        // leading area are rounded.
        Drawable leadIconTableBackDrawable = new BoxDrawable().radius(radius, 0, 0, radius).fillSolid(Color.valueOf("#FFF6D9"));
        leadIconTable.setBackground(leadIconTableBackDrawable);

        if (phoneMode) {
            UILabel leadIconLabel = new UILabel("+91", FontAssets.labelStyle(FontType.MEDIUM, 12.0f, Color.valueOf("#000000")));
            leadIconLabel.setAlignment(Align.center);
            leadIconTable.add(leadIconLabel).expand().fill();
        } else {
            TextureRegion leadIconRegion = UIAssets.getInstance().findRegion("img_paypal");
            // The image width comes from DrawableUtils.getWidth for the region at iconHeight, and
            // the cell is sized to match.
            float leadIconWidth = DrawableUtils.getWidth(leadIconRegion, iconHeight);
            Image leadIcon = new Image(leadIconRegion);
            leadIconTable.add(leadIcon).width(leadIconWidth).height(iconHeight);
        }
        // The leading cell stretches vertically and takes 15% of the screen width, e.g. 108 on a
        // 720-wide screen.
        leadIconCell.expandY().fillY().width(screen.width * 0.15f);
    }
}
