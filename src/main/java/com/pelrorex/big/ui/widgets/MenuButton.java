/*
 * Builds a round menu button from four children stacked in the order they are added: a light grey
 * circle, a radial progress ring, the user's picture masked to a circle, and a menu icon on top.
 * The picture starts as a placeholder texture, and the MaskedImage is passed to the texture
 * downloader together with the image URL from preferences. layout sizes and places every child
 * from the button's own size. The progress ring is shown or hidden through setShowProgressBar.
 */
package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.MaskShader;
import com.pelrorex.big.utils.UIAssets;
import com.pelrorex.big.utils.downloader.images.TextureDownloader;

public class MenuButton extends WidgetGroup {
    private MaskedImage image;
    private Image background;
    private Image iconImage;
    private RadialProgress radialProgress;

    public MenuButton() {
        setName("MenuButton");

        UIAssets uiAssets = UIAssets.getInstance();

        background = new Image(uiAssets.circle);
        background.setColor(Color.valueOf("e2e2e2"));
        addActor(background);

        radialProgress = new RadialProgress(uiAssets.circleRegion);
        addActor(radialProgress);

        // The mask shader receives the circle texture, the shader program and whether that program
        // compiled.
        MaskShader maskShader = new MaskShader(uiAssets.circleTexture, uiAssets.maskShaderProgram, uiAssets.maskShaderProgram.isCompiled());

        image = new MaskedImage(uiAssets.findTexture("img_user"), maskShader);
        // The MaskedImage itself is handed to the downloader as the target for the downloaded
        // image.
        TextureDownloader.getInstance().download(GamePreferences.getInstance().getImageURL(), image);
        addActor(image);

        iconImage = new Image(uiAssets.findRegion("ic_menu"));
        addActor(iconImage);

    }

    public void setShowProgressBar(boolean showProgressBar) {
        radialProgress.setVisible(showProgressBar);
    }

    @Override
    public void layout() {
        super.layout();
        float w = getWidth();
        float h = getHeight();

        background.setSize(w, h);
        radialProgress.setSize(w, h);
        // The picture is 85% of the button and centred, so a ring of background and progress stays
        // visible. A 100 by 100 button gives an 85 by 85 picture at (7.5, 7.5).
        image.setSize(w * 0.85f, h * 0.85f);
        image.setPosition((w - image.getWidth()) / 2f, (h - image.getHeight()) / 2f);

        // The icon is a square sized from the width only, and a quarter of it overhangs the right
        // edge. A 100 by 100 button gives a 40 by 40 icon at (70, 10).
        iconImage.setSize(w * 0.4f, w * 0.4f);
        iconImage.setPosition(w - iconImage.getWidth() * 0.75f, h * 0.1f);
    }
}
