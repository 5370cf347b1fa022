/*
 * Shows one dice move as a circular dice picture with its value drawn on top and a small
 * missed-life marker, and restyles them when the move's state changes. LudoMoveWidgetStyle is
 * built from the game world and derives every size from the bold font's line height, and the same
 * style instance is handed to each widget. The constructor lays out the three child actors and
 * passes the widget to its LudoMove. Later, updateState reads the move's state to pick colours and
 * whether the marker shows, while setNext hands the widget to its LudoMoveBoard.
 */
package com.pelrorex.big.games.ludo.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.ludo.messages.LudoMove;
import com.pelrorex.big.ui.widgets.label.UILabel;

public class LudoMoveWidget extends Group {
    public static class LudoMoveWidgetStyle {
        LudoGameWorld world;
        public TextureRegion region;
        public UILabel.UILabelStyle unusedStyle;
        public UILabel.UILabelStyle currentStyle;
        public float backgroundWidth;
        public float backgroundHeight;

        public float width;
        public float height;
        public float scale;
        public float outlineSize;
        public Color unusedColor;
        public Color currentColor;
        public Color usedColor;
        public Color missedColor;
        public Color unusedOutlineColor;
        public Color currentOutlineColor;
        public Color usedOutlineColor;
        public Color missedOutlineColor;
        public float lifeWidth, lifeHeight;
        public TextureRegion missedLifeRegion;

        public LudoMoveWidgetStyle(LudoGameWorld world) {
            this.world = world;
            region = world.screen.gameAssets.findRegion("dice_1b");
            unusedStyle = FontAssets.labelStyle(FontType.MEDIUM, 10, Color.valueOf("ffffff"));
            currentStyle = FontAssets.labelStyle(FontType.BOLD, 12, Color.valueOf("ffffff"));
            // The background is a square twice the bold font's line height. With a line height of
            // 20 it is 40 by 40, the circle is 36 by 36 and the outline is 1.8.
            backgroundWidth = currentStyle.fontStyle.getLineHeight() * 2;
            backgroundHeight = currentStyle.fontStyle.getLineHeight() * 2;
            width = backgroundWidth * 0.9f;
            height = backgroundHeight * 0.9f;
            // This is the ratio that scales the circle back up to the full background square: 1 /
            // 0.9, about 1.11, for any font.
            scale = backgroundHeight / height;
            outlineSize = width * 0.05f;
            unusedColor = Color.valueOf("05274b");
            currentColor = Color.valueOf("f5ff00");
            usedColor = Color.valueOf("154d89");
            missedColor = Color.valueOf("154d89");
            unusedOutlineColor = Color.valueOf("69abf0");
            currentOutlineColor = Color.valueOf("ffffff");
            usedOutlineColor = Color.valueOf("154d89");
            missedOutlineColor = Color.valueOf("154d89");
            missedLifeRegion = world.screen.findRegion("life_missed");
            lifeHeight = currentStyle.fontStyle.getCapHeight();
            // The marker is as tall as the bold font's cap height and keeps the region's aspect
            // ratio, so a 30 by 20 region with a cap height of 9 gives a width of 13.5.
            lifeWidth = lifeHeight * missedLifeRegion.getRegionWidth() / missedLifeRegion.getRegionHeight();
        }
    }

    private final LudoMoveWidgetStyle style;
    private final LudoMove ludoMove;
    private final Image lifeImage;
    private final LudoCircleImage background;

    private final UILabel moveLabel;

    private LudoMoveBoard moveBoard;
    private float targetX, targetY;

    public LudoMoveWidget(LudoMoveBoard moveBoard, LudoMove ludoMove, LudoMoveWidgetStyle style) {
        setName("LudoMoveWidget");
        this.moveBoard = moveBoard;
        this.ludoMove = ludoMove;
        this.style = style;
        
        setSize(style.backgroundWidth, style.backgroundHeight);
        // Values 1 to 6 select the matching dice region and write it into the style. Any other
        // value keeps the region the style already holds, which is dice_1b unless an earlier
        // widget replaced it.
        if (ludoMove.value == 1) {
            style.region = style.world.screen.gameAssets.findRegion("dice_1b");
        } else if (ludoMove.value == 2) {
            style.region = style.world.screen.gameAssets.findRegion("dice_2b");
        } else if (ludoMove.value == 3) {
            style.region = style.world.screen.gameAssets.findRegion("dice_3b");
        } else if (ludoMove.value == 4) {
            style.region = style.world.screen.gameAssets.findRegion("dice_4b");
        } else if (ludoMove.value == 5) {
            style.region = style.world.screen.gameAssets.findRegion("dice_5b");
        } else if (ludoMove.value == 6) {
            style.region = style.world.screen.gameAssets.findRegion("dice_6b");
        }
        background = new LudoCircleImage(style.region, style.outlineSize, style.unusedOutlineColor, style.unusedColor);
        background.setSize(style.width, style.height);
        // Centres the circle in the background square; with the 40 and 36 sizes above it sits 2
        // units in from each edge.
        background.setPosition((style.backgroundWidth - style.width) / 2, (style.backgroundHeight - style.height) / 2);
        addActor(background);

        moveLabel = new UILabel(ludoMove.value + "", style.unusedStyle);
        moveLabel.setAlignment(Align.center);
        moveLabel.setSize(style.width, style.height);
        // The label covers the circle exactly, so centre alignment puts the digit in its middle.
        moveLabel.setPosition(background.getX(), background.getY());
        addActor(moveLabel);

        lifeImage = new Image(style.missedLifeRegion);
        lifeImage.setSize(style.lifeWidth, style.lifeHeight);
        // Places the marker in the circle's top-right corner, flush with both edges.
        lifeImage.setPosition(background.getX() + style.width - style.lifeWidth, background.getY() + style.height - style.lifeHeight);
        addActor(lifeImage);
        lifeImage.setVisible(false);

        // A centre origin makes any scaling of the widget grow or shrink it around its middle.
        setOrigin(style.backgroundWidth / 2, style.backgroundHeight / 2);
        
        // The widget is passed to the move only after all its children exist.
        ludoMove.addMoveWidget(this);
    }

    /**
     * Writes into the shared style object, so every widget built with the same style sees the new
     * colour.
     */
    public void setCurrentColor(Color currentColor) {
        style.currentColor = currentColor;
    }

    /**
     * The target is only stored here. Nothing in this class moves the widget towards it; callers
     * read it back through the getters.
     */
    public void setTargetPosition(float targetX, float targetY) {
        this.targetX = targetX;
        this.targetY = targetY;
    }

    public float getTargetX() {
        return targetX;
    }

    public float getTargetY() {
        return targetY;
    }

    /**
     * Hides the missed-life marker first, then hands this widget to the board as its next move
     * widget.
     */
    public void setNext() {
        lifeImage.setVisible(false);
        moveBoard.setNextMoveWidget(this);
    }
    
    /**
     * Cancels running actions and resets the scale to 1, so a restyle never leaves the widget
     * mid-animation or enlarged. A state outside 0 to 2 stops after this and keeps the current
     * colours and label style.
     */
    public void updateState() {
        clearActions();
        setScale(1f, 1f);
        // 0 = unused, 1 = used, 2 = missed
        switch (ludoMove.state) {
            case 0: {
                lifeImage.setVisible(false);
                background.setOutlineColor(style.unusedOutlineColor);
                background.setInnerColor(style.unusedColor);
                moveLabel.setStyle(style.unusedStyle);
            }
            break;
            case 1:
                lifeImage.setVisible(false);
                background.setOutlineColor(style.usedOutlineColor);
                background.setInnerColor(style.usedColor);
                moveLabel.setStyle(style.unusedStyle);
                break;
            // Missed is the only state that shows the life marker; used and missed share the same
            // colour values.
            case 2:
                lifeImage.setVisible(true);
                background.setOutlineColor(style.missedOutlineColor);
                background.setInnerColor(style.missedColor);
                moveLabel.setStyle(style.unusedStyle);
                break;
        }
    }
}
