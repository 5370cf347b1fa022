/*
 * A banner panel that slides up from below its parent's bottom edge, shows one text message, then
 * slides back down. A nine-patch is stretched under the label, and left and right end caps are
 * drawn just outside the table's bounds at the same height. Timed messages wait in messageList as
 * a first-in, first-out queue: the head is shown, and when its animation ends it is removed and
 * the next one starts. A priority of -1 bypasses the queue and shows a message that stays up until
 * cleared.
 */
package com.pelrorex.big.games.poolgame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.poolgame.world.PoolWorld;
import com.pelrorex.big.ui.widgets.label.UILabel;

import java.util.ArrayList;
import java.util.List;

public class PoolMessageTable extends Table {

    private UILabel messageLabel;
    private TextureRegion leftRegion, rightRegion;
    private float leftWidth, rightWidth;
    private float leftX, rightX;
    private float leftHeight, rightHeight;
    private List<PoolMessageData> messageList;
    private float rightBound;

    public PoolMessageTable(PoolWorld world) {
        setTransform(true);
        setClip(false);

        // Touch is disabled so the banner never takes input from what lies beneath it.
        this.setTouchable(Touchable.disabled);

        leftRegion = world.gameScreen.gameAtlas.findRegion("msg_left");
        rightRegion = world.gameScreen.gameAtlas.findRegion("msg_right");

        TextureAtlas.AtlasRegion centerRegion = world.gameScreen.gameAtlas.findRegion("msg_center");
        NinePatch centerNP = new NinePatch(centerRegion, 1, 1, 1, 1);

        this.setBackground(new NinePatchDrawable(centerNP));
        UILabel.UILabelStyle style = FontAssets.gameLabelStyle(FontType.BOLD, 35, Color.valueOf("#ffffff"));
        messageLabel = new UILabel("", style);

        add(messageLabel);
        messageList = new ArrayList<>();
        // rightBound is copied once here, so later changes to world.rightBounds do not move the
        // banner.
        rightBound = world.rightBounds;
    }

    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        super.drawBackground(batch, parentAlpha, x, y);

        // Cap sizes are recomputed on every draw from the current height and keep each region's
        // aspect ratio: a 20x40 region at height 60 gets width 30.
        leftHeight = getHeight();
        leftWidth = leftHeight * leftRegion.getRegionWidth() / leftRegion.getRegionHeight();

        rightHeight = getHeight();
        rightWidth = rightHeight * rightRegion.getRegionWidth() / rightRegion.getRegionHeight();

        leftX = x - leftWidth;
        rightX = x + getWidth();


        // Each cap is shifted one unit toward the centre so that it overlaps the edge of the
        // background.
        batch.draw(leftRegion, leftX + 1, y, leftWidth, leftHeight);
        batch.draw(rightRegion, rightX - 1, y, rightWidth, rightHeight);
    }

    public void showMessage(boolean queue, int priority, String message, float duration) {
        if (priority == -1) {
            clearMessage();
            messageLabel.setText(message);
            pack();
            // Puts the right cap's outer edge on rightBound: bound 1000, width 300 and cap 30 give
            // x 670. rightWidth comes from the last draw, so before any draw it is 0.
            float xPosition = rightBound - getWidth() - rightWidth;
            addAction(Actions.sequence(Actions.fadeIn(0), Actions.moveTo(xPosition, -getHeight(), 0), Actions.moveTo(xPosition, 0, 0.5f)));
        } else {
            // With queue true, the pending list and the running animation are dropped first, so
            // this message shows at once.
            if (queue) {
                clearMessage();
            }

            PoolMessageData messageData = new PoolMessageData();
            messageData.duration = duration;
            messageData.message = message;
            messageList.add(messageData);

            // Playback starts only when the list goes from empty to one entry; otherwise the
            // running chain reaches this entry later.
            if (messageList.size() == 1) {
                showMessage();
            }
        }
    }

    private void showMessage() {
        if (messageList.size() > 0) {
            PoolMessageData message = messageList.get(0);

            messageLabel.setText(message.message);

            pack();

            float xPosition = rightBound - getWidth() - rightWidth;
            // Snap below the edge, rise over 0.5 s, hold for the message's duration, drop over 0.2
            // s, then advance to the next entry.
            addAction(Actions.sequence(Actions.fadeIn(0), Actions.moveTo(xPosition, -getHeight()), Actions.moveTo(xPosition, 0, 0.5f), Actions.delay(message.duration), Actions.moveTo(xPosition, -getHeight(), 0.2f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    // Removing the entry and calling showMessage again are deferred with
                    // postRunnable, so they run outside the action that is currently executing.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            messageList.remove(message);
                            showMessage();
                        }
                    });
                }
            })));
        }
    }

    /**
     * Empties the queue, cancels every running action including a pending advance, and drops the
     * banner below the edge at once while keeping its x.
     */
    public void clearMessage() {
        messageList.clear();
        clearActions();
        addAction(Actions.moveTo(getX(), -getHeight(), 0));
    }

    private class PoolMessageData {
        private String message;
        private float duration;
    }
}
