/*
 * Builds a close control as a table holding a tinted cross icon sized to 3.5% of the screen's
 * shorter side, e.g. 1080 by 1920 gives 37.8, with contentPad around it; pack() then sizes the
 * table to the icon plus that padding.
 */
package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.utils.UIAssets;

public class CloseButton extends Table {
  public CloseButton(UIScreen uiScreen) {
    this(uiScreen, Color.valueOf("c8c8c8"));
  }

  public CloseButton(UIScreen uiScreen, Color color) {
    TextureRegion textureRegion = UIAssets.getInstance().findRegion("ic_cross");
    float size = Math.min(uiScreen.width, uiScreen.height) * 0.035f;
    Image buttonImage = new Image(textureRegion);
    buttonImage.setColor(color);
    add(buttonImage).width(size).height(size).pad(uiScreen.contentPad);
    pack();
    setSize(getWidth(), getHeight());
  }
}
