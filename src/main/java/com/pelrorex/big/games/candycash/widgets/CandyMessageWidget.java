/*
 * Shows a short text message over a background image scaled to 95% of the screen width. Fixed
 * proportional margins of that image define an inner content rectangle, given by childX, childY,
 * childWidth and childHeight. showMessage clears all children and adds one Message table into that
 * rectangle. hide clears and hides the widget. draw paints the background under the children in
 * either transform mode.
 */
package com.pelrorex.big.games.candycash.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.candycash.screen.CandyGameScreen;
import com.pelrorex.big.utils.TextDataPool;
import com.pelrorex.big.utils.TimeCounter;

public class CandyMessageWidget extends Group {
    public float childWidth;
    public float childHeight;
    /**
     * Inner content rectangle, measured from the widget's bottom-left corner and inset by the left
     * and bottom margins.
     */
    public float childX, childY;
    CandyGameScreen candyGameScreen;
    private final TextureRegionDrawable background;
    private final Label.LabelStyle messageLabelStyle;
    private final float noMatchLeftLabelSize;
    private final TimerMessage timerMessage;
    private final Label extraMoveLabel;
    /**
     * Margins as fractions of the widget size: left 7.5% and right 12% of the width, top 13% and
     * bottom 31% of the height.
     */
    public float left, right, top, bottom;

    public CandyMessageWidget(CandyGameScreen candyGameScreen) {
        setName("CandyMessageWidget");
        this.candyGameScreen = candyGameScreen;
        setTransform(true);

        TextureRegion region = this.candyGameScreen.gameAssets.findRegion("bg_message");
        float width = candyGameScreen.width * 0.95f;
        // Keeps the region's aspect. For example, screen width 400 gives width 380 and childWidth
        // 305.9, and a 200x100 region gives height 190 and childHeight 106.4.
        float height = width * region.getRegionHeight() / region.getRegionWidth();
        left = width * 0.075f;
        right = width * 0.12f;
        top = height * 0.13f;
        bottom = height * 0.31f;
        childWidth = width - (right + left);
        childHeight = height - (top + bottom);
        childX = left;
        childY = bottom;
        this.setSize(width, height);

        background = new TextureRegionDrawable(region);
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontAssets.fontStyle(FontType.REGULAR, 10).getFont();
        labelStyle.fontColor = Color.valueOf("ffffff");
        extraMoveLabel = new Label(TextDataPool.getInstance().getLocalizedString("extraMove_GSCC", "EXTRA MOVE"), labelStyle);
        extraMoveLabel.setAlignment(1);

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = FontAssets.fontStyle(FontType.REGULAR, 7).getFont();
        style.fontColor = Color.valueOf("ffffff");
        timerMessage = new TimerMessage(style);
        setOrigin(getWidth() / 2, getHeight() / 2);
        messageLabelStyle = new Label.LabelStyle();
        messageLabelStyle.font = FontAssets.fontStyle(FontType.REGULAR, 7).getFont();
        messageLabelStyle.fontColor = Color.valueOf("ffffff");
        // Twice the message font's line height. Message uses it as both the width and the height
        // of its single cell.
        noMatchLeftLabelSize = messageLabelStyle.font.getLineHeight() * 2;

    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        // With transform on, the batch carries this actor's transform, so the background is drawn
        // at local 0,0. Without it, the background is drawn at the actor's position and is given
        // the origin, scale and rotation directly.
        if (isTransform()) {
            applyTransform(batch, computeTransform());
            drawBackground(batch, parentAlpha, 0, 0);
            drawChildren(batch, parentAlpha);
            resetTransform(batch);
        } else {
            drawBackground(batch, parentAlpha, getX(), getY());
            drawChildren(batch, parentAlpha);
        }
    }

    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        if (background == null) return;
        Color color = getColor();
        // Tints the background with the actor colour, multiplying alpha by the parent alpha so
        // fades apply.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        if (isTransform()) {
            background.draw(batch, x, y, getWidth(), getHeight());
        } else {
            background.draw(batch, x, y, getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        }
    }

    public void reset() {
        hide();
    }

    public void hide() {
        clear();
        setVisible(false);
    }

    /**
     * Shows the widget and schedules hide after 4 seconds.
     */
    private void show() {
        setVisible(true);
        addAction(Actions.sequence(Actions.delay(4.0f), Actions.run(this::hide)));
    }

    /**
     * Any earlier message is removed first, so an empty string only clears the content and leaves
     * visibility as it was. A non-empty message stays visible until hide or reset is called.
     */
    public void showMessage(String message) {
        clear();
        if (message.equals("")) return;
        Message messageLabel = new Message();
        messageLabel.setBonusMessage(message);
        messageLabel.setSize(childWidth, childHeight);
        messageLabel.setPosition(childX, childY);
        addActor(messageLabel);
        setVisible(true);
    }


    /**
     * Table with an info line above a label that starts empty, using the style passed in.
     */
    private class TimerMessage extends Table {
        private TimeCounter timer;
        String processText = "";
        Label label;

        public TimerMessage(Label.LabelStyle labelStyle) {
            setName("CandyMessageWidget:TimerMessage");
            Label.LabelStyle style = new Label.LabelStyle();
            style.font = FontAssets.fontStyle(FontType.REGULAR, 8).getFont();
            style.fontColor = Color.valueOf("ffffff");
            Label infoText = new Label("   " + TextDataPool.getInstance().getLocalizedString("scoreMore_GSCC", "Score more to win from your opponents!!"), style);
            infoText.setAlignment(1);
            add(infoText).padBottom(style.font.getLineHeight() * 0.2f).row();
            label = new Label("", labelStyle);
            label.setAlignment(1);
            add(label);
            label.setAlignment(1);
        }
    }

    private class Message extends Table {
        public Message() {
            setName("CandyMessageWidget:Message");
        }

        public void setBonusMessage(String message) {
            // Clearing first means a repeated call replaces the text rather than adding a second
            // label.
            clear();
            Label label = new Label(message, messageLabelStyle);
            label.setAlignment(1);
            // Square cell of noMatchLeftLabelSize, centred horizontally by expandX within the
            // Message's width.
            add(label).width(noMatchLeftLabelSize).height(noMatchLeftLabelSize).expandX();
        }
    }
}
