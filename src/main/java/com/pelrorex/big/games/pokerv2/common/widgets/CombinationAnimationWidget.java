/*
 * Shows a hand-rank image centred over a background image, with size and position taken from
 * pokerWorld.pokerRankImageStyle for the current orientation. The constructor picks the rank's
 * region and applies the landscape or portrait handler once. Each handler sets the group's size
 * and position and then calls layout, which fits both images inside. Origins are set to centres,
 * so scale or rotate actions on the group or its images turn about the middle.
 */
package com.pelrorex.big.games.pokerv2.common.widgets;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.pelrorex.big.games.pokerv2.common.listeners.ScreenOrientationListener;

public class CombinationAnimationWidget extends Group implements ScreenOrientationListener {

    protected PokerWorld pokerWorld;
    private TextureRegion backgroundImageRegion;
    private TextureRegion combinationImageRegion;
    private Image backgroundImage;
    private Image combinationImage;

    public CombinationAnimationWidget(PokerWorld pokerWorld, int currentRank) {

        this.pokerWorld = pokerWorld;
        backgroundImageRegion = pokerWorld.pokerRankImageStyle.backgroundAnimationRegion;
        combinationImageRegion = pokerWorld.pokerRankImageStyle.getRegion(currentRank);
        backgroundImage = new Image(this.backgroundImageRegion);
        combinationImage = new Image(this.combinationImageRegion);

        addActor(backgroundImage);
        addActor(combinationImage);

        // Applies the first size and position; without this the group keeps a zero size until an
        // orientation callback arrives.
        if (isLandscape()) {
            onLandscape();
        } else {
            onPortrait();
        }
    }

    @Override
    public boolean isLandscape() {
        return pokerWorld.isLandscape();
    }

    @Override
    public void onLandscape() {
        float height = pokerWorld.pokerRankImageStyle.animationHeight.landscape;

        // Height comes from the style and width keeps the background region's aspect. A 400x100
        // region drawn 60 high is 240 wide.
        setSize(backgroundImageRegion.getRegionWidth() * height / backgroundImageRegion.getRegionHeight(), height);

        // The style's animationX is treated as the horizontal centre, so half the width is
        // subtracted to get the left edge.
        setPosition(pokerWorld.pokerRankImageStyle.animationX.landscape - getWidth() * 0.5f, pokerWorld.pokerRankImageStyle.animationY.landscape);

        layout();
    }

    @Override
    public void onPortrait() {
        float height = pokerWorld.pokerRankImageStyle.animationHeight.portrait;

        setSize(backgroundImageRegion.getRegionWidth() * height / backgroundImageRegion.getRegionHeight(), height);

        setPosition(pokerWorld.pokerRankImageStyle.animationX.portrait - getWidth() * 0.5f, pokerWorld.pokerRankImageStyle.animationY.portrait);

        layout();
    }

    public void layout() {
        float width = getWidth();
        float height = getHeight();

        float centerX = width / 2f;
        float centerY = height / 2f;

        setOrigin(centerX, centerY);

        backgroundImage.setSize(width, height);
        backgroundImage.setPosition(0, 0);
        backgroundImage.setOrigin(centerX, centerY);

        // The rank image is 80% of the group height and keeps its own aspect. In a 240x60 group it
        // is 48 high; a 200x50 region then gives 192 wide, placed at x = 24, y = 6.
        float imageHeight = height * 0.8f;
        float imageWidth = imageHeight * combinationImageRegion.getRegionWidth() / combinationImageRegion.getRegionHeight();

        combinationImage.setSize(imageWidth, imageHeight);
        combinationImage.setOrigin(imageWidth / 2f, imageHeight / 2f);
        combinationImage.setPosition((width - imageWidth) / 2f, (height - imageHeight) / 2f);
    }

}
