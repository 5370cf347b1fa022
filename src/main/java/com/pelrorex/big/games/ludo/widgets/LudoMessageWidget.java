/*
 * Shows one temporary message at a time inside a fixed-size banner: a missed-lives count with
 * three hearts, an "extra move" label, a bonus badge with text, a skip notice, or a countdown
 * before the game starts. Each show method first closes the world's move board. It then clears the
 * group, which drops the previous child and any pending hide, sizes the chosen child to the inner
 * rectangle computed in the constructor, and adds it. Every show method except the countdown goes
 * through show(), which hides the banner after four seconds. The countdown stays up until its
 * timer callbacks hide it on the render thread.
 */
package com.pelrorex.big.games.ludo.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.TextDataPool;
import com.pelrorex.big.utils.TimeCounter;
import com.pelrorex.big.utils.TimeCounterListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class LudoMessageWidget extends Group {
    private final LudoGameWorld world;
    /**
     * Insets of the content area inside the banner image, as fractions of the banner size; the
     * child* fields below are derived from them and shared by every message child.
     */
    public float left;
    public float right;
    public float top;
    public float bottom;
    public float childWidth;
    public float childHeight;
    public float childX;
    public float childY;
    private final TextureRegionDrawable background;
    private final LifeMessage lifeMessage;

    private final UILabel.UILabelStyle bonusLabelStyle;
    private final UILabel.UILabelStyle bonusMessageStyle;
    private final UILabel extraMoveLabel;
    private final TimerMessage timerMessage;
    private final float bonusLabelSize;
    private final BonusMessage bonusMessage;
    private final SkipMessage skipMessage;

    public LudoMessageWidget(LudoGameWorld world) {
        setName("LudoMessageWidget");
        setTransform(true);
        this.world = world;

        TextureRegion bgRegion = world.screen.findRegion("bg_message");
        // Width is 95% of the screen and height keeps the region's aspect ratio. For a 1000-wide
        // screen and a 400x100 region, width is 950 and height 237.5, and the insets are left
        // 71.25, right 114, top 30.875 and bottom 59.375. That gives a 764.75 x 147.25 content
        // area at (71.25, 59.375).
        float width = world.screen.width * 0.95f;
        float height = width * bgRegion.getRegionHeight() / bgRegion.getRegionWidth();
        left = width * 0.075f;
        right = width * 0.12f;
        top = height * 0.13f;
        bottom = height * 0.25f;

        childWidth = width - (right + left);
        childHeight = height - (top + bottom);

        // The content starts at the left and bottom insets because scene2d's y axis grows upward.
        childX = left;
        childY = bottom;

        setSize(width, height);
        background = new TextureRegionDrawable(bgRegion);

        lifeMessage = new LifeMessage();

        UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.REGULAR, 15f, Color.valueOf("ffffff"));
        UILabel.UILabelStyle messageStyle = FontAssets.labelStyle(FontType.REGULAR, 12f, Color.valueOf("ffffff"));

        this.bonusLabelStyle = FontAssets.labelStyle(FontType.REGULAR, 12f, Color.valueOf("ffffff"));
        this.bonusMessageStyle = FontAssets.labelStyle(FontType.REGULAR, 12f, Color.valueOf("ffffff"));

        extraMoveLabel = new UILabel(TextDataPool.getInstance().getLocalizedString("extraMoveMessage_GSL", "EXTRA MOVE"), labelStyle);
        extraMoveLabel.setAlignment(Align.center);

        timerMessage = new TimerMessage(messageStyle);

        // The origin is at the centre so any scale or rotation applied to the banner pivots around
        // its middle.
        setOrigin(getWidth() / 2, getHeight() / 2);

        // Puts a tinted circle behind the text of the bonus badge label.
        bonusLabelStyle.background = new TextureRegionDrawable(world.screen.findRegion("img_circle")).tint(Color.valueOf("69abf0"));

        // The badge is a square twice the font's line height, used as both width and height of the
        // badge cell in BonusMessage.
        bonusLabelSize = bonusLabelStyle.fontStyle.getLineHeight() * 2f;

        bonusMessage = new BonusMessage();
        skipMessage = new SkipMessage();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // With transform on (set in the constructor) the batch is already in local space, so the
        // background goes at 0,0. Without it the batch is in parent space and the group's own x,y
        // is used. The background is drawn first so the message child appears on top of it.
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
        // Tints with the group's colour and multiplies alpha by the parent's, so alpha fades on
        // ancestors also fade the background.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        background.draw(batch, x, y, getWidth(), getHeight());
    }

    /**
     * Hides the banner and puts the life message back to three unused hearts.
     */
    public void reset() {
        hide();
        lifeMessage.reset();
    }

    public void hide() {
        // Group.clear removes children, actions and listeners, which also cancels a four-second
        // hide still queued by show().
        clear();
        setVisible(false);
    }

    private void show() {
        setVisible(true);
        // Each call queues its own delayed hide; the callers clear() first so an older delay
        // cannot cut a newer message short.
        addAction(sequence(delay(4), run(this::hide)));
    }

    public void showTimerMessage(long timeMillis) {
        if (world.ludoMoveBoard != null)
            world.ludoMoveBoard.closeBoard();

        clear();

        // A non-positive time leaves the banner emptied, with its visibility unchanged and no
        // timer started.
        if (timeMillis <= 0) return;

        timerMessage.setSize(childWidth, childHeight);
        timerMessage.setPosition(childX, childY);
        addActor(timerMessage);

        // Made visible directly rather than through show(), so there is no four-second hide; the
        // timer's tick and finish callbacks hide it instead.
        setVisible(true);

        timerMessage.startTimer(timeMillis);
    }

    public void showMissedLives(int missedLives) {
        if (world.ludoMoveBoard != null)
            world.ludoMoveBoard.closeBoard();

        clear();
        lifeMessage.setSize(childWidth, childHeight);
        lifeMessage.setPosition(childX, childY);
        // Marks that many hearts as missed, counting from the left; hearts marked by an earlier
        // call stay marked until reset().
        lifeMessage.setMissedLives(missedLives);
        addActor(lifeMessage);
        show();
    }

    public void showExtraMove() {
        if (world.ludoMoveBoard != null)
            world.ludoMoveBoard.closeBoard();

        clear();
        extraMoveLabel.setSize(childWidth, childHeight);
        extraMoveLabel.setPosition(childX, childY);
        addActor(extraMoveLabel);
        show();
    }

    public void showBonusMessage(String text, String message) {
        if (world.ludoMoveBoard != null)
            world.ludoMoveBoard.closeBoard();

        clear();
        // text goes in the round badge and message is placed beside it.
        bonusMessage.setBonusMessage(text, message);
        bonusMessage.setSize(childWidth, childHeight);
        bonusMessage.setPosition(childX, childY);
        addActor(bonusMessage);
        show();
    }

    public void showSkipMessage(String turnCount, String message) {
        if (world.ludoMoveBoard != null)
            world.ludoMoveBoard.closeBoard();

        clear();
        skipMessage.setSkipMessage(turnCount, message);
        skipMessage.setSize(childWidth, childHeight);
        skipMessage.setPosition(childX, childY);
        addActor(skipMessage);
        show();
    }

    /**
     * A row with the missed-lives count in a large font, followed by a table holding three heart
     * images above a localized warning line.
     */
    private class LifeMessage extends Table {
        private final UILabel missedLabel;
        private final TextureRegionDrawable normalDrawable;
        private final TextureRegionDrawable missedDrawable;
        private final List<Image> lifeImages;

        public LifeMessage() {
            setName("LudoMessageWidget:LifeMessage");
            setTransform(true);

            UILabel.UILabelStyle missedLabelStyle = FontAssets.labelStyle(FontType.REGULAR, 20f, Color.valueOf("ffffff"));
            UILabel.UILabelStyle messageLabelStyle = FontAssets.labelStyle(FontType.MEDIUM, 10f, Color.valueOf("ffffff"));

            missedLabel = new UILabel("1", missedLabelStyle);

            Cell<UILabel> cell = add(missedLabel);
            // The gap after the count equals the font's cap height, so the spacing scales with the
            // font size.
            cell.padRight(missedLabelStyle.fontStyle.getCapHeight());

            TextureRegion region = world.screen.findRegion("life_unused");
            normalDrawable = new TextureRegionDrawable(region);

            TextureRegion region2 = world.screen.findRegion("life_missed");
            missedDrawable = new TextureRegionDrawable(region2);

            float heartHeight = messageLabelStyle.fontStyle.getCapHeight();
            // Hearts are as tall as the small font's cap height, and their width keeps the
            // region's aspect ratio. For example, a cap height of 8 with a 40x32 region gives
            // width 10 and a right pad of 2.
            float heartWidth = heartHeight * region.getRegionWidth() / region.getRegionHeight();

            lifeImages = new ArrayList<>();

            Table heartsTable = new Table();
            Table topTable = new Table();

            // Exactly three hearts are created; setMissedLives and reset index into this list.
            for (int i = 0; i < 3; i++) {
                Image heartImage = new Image(normalDrawable);
                lifeImages.add(heartImage);
                topTable.add(heartImage).width(heartWidth).height(heartHeight).padRight(heartWidth * 0.2f);
            }

            heartsTable.add(topTable).expandX().align(Align.left);
            heartsTable.row();
            heartsTable.add(new UILabel(TextDataPool.getInstance().getLocalizedString("ifYouMissTurn_GSL", "If you miss 3 turns you'll be out of the game."), messageLabelStyle)).expandX().align(Align.left);

            add(heartsTable).expand().fill();
        }

        public void setMissedLives(int missedLives) {
            missedLabel.setText(missedLives);

            // Marks hearts 0 to missedLives-1. A count above 3 still updates the label, but the
            // guard stops at the three hearts; a count of 0 or less changes no heart.
            for (int i = 0; i < missedLives; i++) {
                if (i < lifeImages.size()) {
                    lifeImages.get(i).setDrawable(missedDrawable);
                }
            }
        }

        /**
         * Sets the label back to 3 and every heart back to the unused image. It does not call
         * Table.reset, so the table's cells are kept.
         */
        @Override
        public void reset() {
            missedLabel.setText(3);

            for (Image heartImage : lifeImages) {
                heartImage.setDrawable(normalDrawable);
            }
        }
    }

    /**
     * A single centred label showing a localized "starts in N seconds" countdown, driven by a
     * platform TimeCounter.
     */
    private class TimerMessage extends UILabel {
        private TimeCounter timer;
        private final TimeCounterListener updater;

        public TimerMessage(UILabelStyle style) {
            super("", style);
            setName("LudoMessageWidget:TimerMessage");
            updater = new TimeCounterListener() {
                @Override
                public void onTick(long millsUntilFinished) {
                    // postRunnable runs the UI change on the libGDX render thread, where scene2d
                    // actors are updated.
                    Gdx.app.postRunnable(() -> {
                        // toSeconds truncates: 1999 ms gives 1 and 999 ms gives 0, so the banner
                        // hides during the final second instead of showing 0.
                        long seconds = TimeUnit.MILLISECONDS.toSeconds(millsUntilFinished);

                        if (seconds < 1)
                            LudoMessageWidget.this.hide();
                        else
                            setTime(seconds);
                    });
                }

                @Override
                public void onFinish() {
                    Gdx.app.postRunnable(() -> {
                        // Re-enables touch on the screen's settings button before hiding the
                        // banner.
                        world.screen.settingsButton.setTouchable(Touchable.enabled);
                        LudoMessageWidget.this.hide();
                    });
                }
            };

            setAlignment(Align.center);
        }

        /**
         * Cancels and drops any running counter, so only one counter at a time feeds the shared
         * updater.
         */
        private void cancelTimer() {
            if (timer != null)
                timer.cancel();

            timer = null;
        }

        /**
         * Cancels any previous countdown, shows the starting seconds at once, then asks the
         * platform controller for a counter that reports to updater with a 1000 ms interval.
         */
        private void startTimer(long remainingTimeMills) {
            cancelTimer();
            setTime(TimeUnit.MILLISECONDS.toSeconds(remainingTimeMills));
            timer = world.screen.platformController.getTimeCounter(remainingTimeMills, 1000L, updater);
        }

        private void setTime(long seconds) {
            // Uses the plural word for more than one second: 3 gives "Game will start in 3
            // seconds." and 1 gives "Game will start in 1 second." with the fallback strings.
            setText(TextDataPool.getInstance().getLocalizedString("gameStartsInMessage_GSL", "Game will start in") + " " + seconds + (seconds > 1 ? " " + TextDataPool.getInstance().getLocalizedString("seconds_GSL", "seconds.") : " " + TextDataPool.getInstance().getLocalizedString("second_GSL", "second.")));
        }
    }

    /**
     * The badge and the message sit side by side; both labels are rebuilt on each call after
     * clear() removes the previous pair.
     */
    private class BonusMessage extends Table {
        public BonusMessage() {
            setName("LudoMessageWidget:BonusMessage");
        }

        public void setBonusMessage(String text, String message) {
            clear();

            UILabel bonusLabel = new UILabel(text, bonusLabelStyle);
            bonusLabel.setAlignment(Align.center);
            add(bonusLabel).width(bonusLabelSize).height(bonusLabelSize).expandX();
            add(new UILabel(message, bonusMessageStyle)).expandX();
        }
    }

    private class SkipMessage extends Table {
        public SkipMessage() {
            setName("LudoMessageWidget:SkipMessage");
        }

        /**
         * Shows only message, in the bonus message style; the text argument is not displayed.
         */
        public void setSkipMessage(String text, String message) {
            clear();
            add(new UILabel(message, bonusMessageStyle)).expandX();
        }
    }
}
