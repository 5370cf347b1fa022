/*
 * Shows the matchmaking board while opponents are found: a board image, a back button, four player
 * slots and a countdown widget, laid out in a group raised above the footer. Slots are filled in
 * seat order through getFindingPlayer and setFound, freed through setPlayerLeft, and counted by
 * getJoinedPlayersCount, which updatePlayerCount and the countdown's finish check both use.
 * showWaitTimer starts a counter from the platform controller whose ticks and finish are posted
 * back to gameScreen; the finish check can call the onTimeFinished hook, and hide, reset and
 * updatePlayerCount cancel the counter. The constructor runs buildUI first, which creates the
 * slots, widget and listener that the other methods use.
 */
package com.pelrorex.big.games.ludo.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.ludo.extra.BackButton;
import com.pelrorex.big.games.ludo.messages.LudoPlayerDetail;
import com.pelrorex.big.games.ludo.messages.LudoRecoverSearchMessage;
import com.pelrorex.big.games.ludo.screens.LudoGameScreen;
import com.pelrorex.big.games.ludo.widgets.LudoGameWorld;
import com.pelrorex.big.games.ludo.widgets.LudoSearchPlayer;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.TimeCounter;
import com.pelrorex.big.utils.TimeCounterListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LudoSearchDialog extends LudoDialog {
    private final LudoGameScreen gameScreen;
    public LudoGameWorld world;
    BackButton backButton;
    public Image boardImage;

    /**
     * Holds four slots indexed by seat 0 to 3; reset puts the local user back into slot 0.
     */
    private List<LudoSearchPlayer> searchPlayers;

    /**
     * Room capacity read once from the warp controller and compared with the joined count to
     * decide when the countdown may stop.
     */
    private final int maxPlayers;

    public LudoSearchDialog(LudoGameScreen gameScreen) {
        super(gameScreen);
        this.gameScreen = gameScreen;
        world = gameScreen.world;
        maxPlayers = gameScreen.warpController.getMaxUsers();
        setSize(world.screen.width, world.screen.height);
        buildUI();
    }

    public void hideBackButton(){
        backButton.setVisible(false);
    }

    @Override
    public void buildUI() {
        Group container = new Group();
        container.setSize(gameScreen.worldWidth, gameScreen.worldHeight);
        // Centred horizontally and raised by footerSpace so the board sits above the footer.
        container.setPosition((width - gameScreen.worldWidth) / 2, gameScreen.footerSpace);
        addActor(container);
        boardImage = new Image(world.boardRegion);
        boardImage.setSize(world.getWidth(), world.getHeight());
        boardImage.setPosition(world.getX(), world.getY());
        // Origin at the board's centre so that setUserTokenType rotates it in place.
        boardImage.setOrigin(world.getWidth() / 2, world.getHeight() / 2);
        backButton = new BackButton(gameScreen) {
            @Override
            public void onClicked() {
               LudoSearchDialog.this.onBackKeyPressed();
            }
        };
        // pack must come first so that getHeight below is the button's real height; y then centres
        // it on the settings button, e.g. settings at y 100 and 80 high with a 60-high back button
        // gives y 110.
        backButton.pack();

        float backButtonBottomPadding = gameScreen.settingsButton.getY() + (gameScreen.settingsButton.getHeight() - backButton.getHeight()) / 2;
        backButton.setPosition(width * 0.07f, backButtonBottomPadding);
        container.addActor(backButton);

        container.addActor(boardImage);
        // The logo is an eighth of the board width and is centred on the board.
        float size = boardImage.getWidth() / 8;

        Image bigSports = new Image(world.screen.findRegion("bigsports_ludo"));
        bigSports.getColor().a = 0.9f;
        bigSports.setSize(size, size);
        bigSports.setPosition(boardImage.getX() + (boardImage.getWidth() - bigSports.getWidth()) / 2,
                boardImage.getY() + (boardImage.getHeight() - bigSports.getHeight()) / 2);
        container.addActor(bigSports);

        // The same ten avatar regions are handed to every slot.
        List<TextureRegion> regionList = new ArrayList<>();
        regionList.add(world.screen.findRegion("boy_one"));
        regionList.add(world.screen.findRegion("boy_two"));
        regionList.add(world.screen.findRegion("boy_three"));
        regionList.add(world.screen.findRegion("boy_four"));

        regionList.add(world.screen.findRegion("girl_one"));
        regionList.add(world.screen.findRegion("girl_two"));
        regionList.add(world.screen.findRegion("girl_three"));
        regionList.add(world.screen.findRegion("girl_four"));
        regionList.add(world.screen.findRegion("girl_five"));
        regionList.add(world.screen.findRegion("girl_six"));

        searchPlayers = new ArrayList<>();
        // Four slots are built in either case; in a two-player room slots 1 and 3 get the true
        // flag and slots 0 and 2 get false, while other room sizes pass false to all four.
        if (maxPlayers == 2) {
            searchPlayers.add(new LudoSearchPlayer(this, false, 0, regionList));
            searchPlayers.add(new LudoSearchPlayer(this, true, 1, regionList));
            searchPlayers.add(new LudoSearchPlayer(this, false, 2, regionList));
            searchPlayers.add(new LudoSearchPlayer(this, true, 3, regionList));
        } else {
            searchPlayers.add(new LudoSearchPlayer(this, false, 0, regionList));
            searchPlayers.add(new LudoSearchPlayer(this, false, 1, regionList));
            searchPlayers.add(new LudoSearchPlayer(this, false, 2, regionList));
            searchPlayers.add(new LudoSearchPlayer(this, false, 3, regionList));
        }

        // Empty slots start in the left state.
        for (LudoSearchPlayer searchPlayer : searchPlayers) {
            if (searchPlayer.isEmpty())
                searchPlayer.setLeft();
            container.addActor(searchPlayer);
        }

        messageWidget = new MessageWidget(gameScreen);
        // Centres the widget's inner text area rather than its full width: the left edge of that
        // area, x + leftPad, equals (width - remainingWidth) / 2.
        messageWidget.setX((getWidth() - messageWidget.remainingWidth) / 2 - messageWidget.leftPad);
        messageWidget.setY(boardImage.getY() + 6.6f * world.waypointHeight + 6 * world.waypointVerticalPad - messageWidget.bottomPad);
        container.addActor(messageWidget);
        messageWidget.setVisible(false);
        timeCountUpdater = new TimeCounterListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                gameScreen.post(() -> {
                    // Integer division truncates, so 29500 ms left shows 29.
                    messageWidget.timerLabel.setText(millisUntilFinished / 1000 + "");
                });
            }

            @Override
            public void onFinish() {
                gameScreen.post(() -> {
                    messageWidget.setVisible(false);
                    boolean is_2player_game_enabled = gameScreen.warpController.is2PlayerGameEnabled();
                    boolean is_3player_game_enabled = gameScreen.warpController.is3PlayerGameEnabled();
                    // With n joined, onTimeFinished is called when n is below 2; when only
                    // three-player games are enabled and n is below 3; or when n is below
                    // maxPlayers and either only two-player games are enabled with n equal to 3 or
                    // neither mode is enabled. Because && binds tighter than ||, the n <
                    // maxPlayers test applies only to that last group. Example: with maxPlayers 4
                    // and only two-player games enabled, n of 3 calls it and n of 2 does not.
                    if (getJoinedPlayersCount() < 2 ||
                            (!is_2player_game_enabled && is_3player_game_enabled &&
                                    getJoinedPlayersCount() < 3) ||
                            ((is_2player_game_enabled && !is_3player_game_enabled &&
                                    getJoinedPlayersCount() == 3) ||
                                    (!is_2player_game_enabled && !is_3player_game_enabled)) &&
                                    getJoinedPlayersCount() < maxPlayers) {
                        onTimeFinished();
                    }
                });
            }

        };
    }

    /**
     * The on-screen back button routes here as well; only YES in the quit dialog cancels the
     * countdown and leaves, through the overridden leaveRoom, while NO leaves the search running.
     */
    @Override
    public void onBackKeyPressed() {

        new LudoQuitDialog(gameScreen, screen.getLocalizedString("findingOpponent_GSL",
                "Do you really want to quit finding opponents?")) {
            @Override
            public void leaveRoom() {
                LudoSearchDialog.this.cancelTimer();
                super.leaveRoom();
            }
        }.show();
    }

    /**
     * Rotates the board and gives the slots colours in one cyclic order, green, red, yellow, blue,
     * starting from a different colour per token type: 1 starts at blue with 270 degrees, 2 at red
     * with 90, 4 at yellow with 180, and any other value, 3 included, at green with 0.
     */
    public void setUserTokenType(int tokenType) {
        switch (tokenType) {
            case 1:
                boardImage.setRotation(270);
                searchPlayers.get(0).setProperty(world.blueProperty);
                searchPlayers.get(1).setProperty(world.greenProperty);
                searchPlayers.get(2).setProperty(world.redProperty);
                searchPlayers.get(3).setProperty(world.yellowProperty);
                break;
            case 2:
                boardImage.setRotation(90);
                searchPlayers.get(0).setProperty(world.redProperty);
                searchPlayers.get(1).setProperty(world.yellowProperty);
                searchPlayers.get(2).setProperty(world.blueProperty);
                searchPlayers.get(3).setProperty(world.greenProperty);
                break;
            case 4:
                boardImage.setRotation(180);
                searchPlayers.get(0).setProperty(world.yellowProperty);
                searchPlayers.get(1).setProperty(world.blueProperty);
                searchPlayers.get(2).setProperty(world.greenProperty);
                searchPlayers.get(3).setProperty(world.redProperty);
                break;
            default:
                boardImage.setRotation(0);
                searchPlayers.get(0).setProperty(world.greenProperty);
                searchPlayers.get(1).setProperty(world.redProperty);
                searchPlayers.get(2).setProperty(world.yellowProperty);
                searchPlayers.get(3).setProperty(world.blueProperty);
        }

    }

    /**
     * Shows the back button again, stops the countdown, frees every slot, puts the local user into
     * slot 0 and ends with hide; handleRecover calls this before refilling the slots.
     */
    public void reset() {
        backButton.setVisible(true);
        cancelTimer();
        for (LudoSearchPlayer searchPlayer : searchPlayers) {
            searchPlayer.setLeft();
        }
        searchPlayers.get(0).setFound(world.screen.warpController.userDetails);
        hide();
    }

    @Override
    public void onTouchedOutside() {

    }

    /**
     * Countdown panel: a background image scaled to 80% of the screen width, with a timer label
     * above a wrapping message, both placed inside paddings taken as fractions of the panel size.
     */
    public static class MessageWidget extends Group {
        private final Drawable background;
        /**
         * Public so that the outer dialog can place the widget by its inner area.
         */
        public float leftPad, rightPad, topPad, bottomPad, remainingWidth;
        private final UILabel timerLabel;

        public MessageWidget(LudoGameScreen gameScreen) {
            TextureRegion bgRegion = gameScreen.findRegion("bg_timer");
            float width = gameScreen.width * 0.8f;
            float height = (bgRegion.getRegionHeight() * width) / bgRegion.getRegionWidth();
            this.background = new TextureRegionDrawable(bgRegion);
            setSize(width, height);
            // Example for width 800 and a 400x100 region, which gives height 200: pads are 76
            // left, 104 right, 12 top and 28 bottom with an inner width of 620; the timer is 152
            // by 78 at (310, 110), and the message fills 620 by 82 from (76, 28), leaving the top
            // pad clear.
            leftPad = 0.095f * width;
            rightPad = 0.13f * width;
            topPad = 0.06f * height;
            bottomPad = 0.14f * height;
            remainingWidth = width - (leftPad + rightPad);
            float timerLabelWidth = width * 0.19f;
            float timerLabelHeight = height * 0.39f;
            float remainingWidth = width - (leftPad + rightPad);
            float remainingHeight = height - (topPad + bottomPad + timerLabelHeight);
            UILabel.UILabelStyle timerLabelStyle = FontAssets.labelStyle(FontType.REGULAR, 23f, Color.valueOf("ff9d00"));
            UILabel.UILabelStyle messageLabelStyle = FontAssets.labelStyle(FontType.LIGHT, 14f, Color.valueOf("ffffff"));
            timerLabel = new UILabel("30", timerLabelStyle);
            timerLabel.setAlignment(Align.center);
            timerLabel.setSize(timerLabelWidth, timerLabelHeight);
            timerLabel.setPosition(leftPad + (remainingWidth - timerLabelWidth) / 2,
                    bottomPad + remainingHeight);
            addActor(timerLabel);
            UILabel messageLabel = new UILabel(gameScreen.getLocalizedString("pleaseWaitCountdown_GSL",
                    "Please wait while we connect you to available opponent..."), messageLabelStyle);
            messageLabel.setAlignment(Align.center);
            messageLabel.setWrap(true);
            messageLabel.setSize(remainingWidth, remainingHeight);
            messageLabel.setPosition(leftPad + (remainingWidth - remainingWidth) / 2,
                    bottomPad);
            addActor(messageLabel);
        }

        /**
         * Draws the background first and the labels over it, at local 0,0 inside the transform or
         * at the widget's position without one.
         */
        @Override
        public void draw(Batch batch, float parentAlpha) {
            if (this.isTransform()) {
                this.applyTransform(batch, this.computeTransform());
                this.drawBackground(batch, parentAlpha, 0.0F, 0.0F);
                this.drawChildren(batch, parentAlpha);
                this.resetTransform(batch);
            } else {
                this.drawBackground(batch, parentAlpha, this.getX(), this.getY());
                this.drawChildren(batch, parentAlpha);
            }

        }

        /**
         * Stretches the background to the widget's size, with alpha scaled by parentAlpha.
         */
        protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
            if (this.background == null) return;

            Color color = this.getColor();
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
            this.background.draw(batch, x, y, this.getWidth(), this.getHeight());
        }
    }

    /**
     * Null until the first startTimer call and replaced on each later one.
     */
    private TimeCounter timeCounter;
    private MessageWidget messageWidget;

    /**
     * Created in buildUI and shared by every counter that startTimer requests.
     */
    private TimeCounterListener timeCountUpdater;

    /**
     * Always hides the widget; the null check lets this run before any counter exists.
     */
    private void cancelTimer() {
        messageWidget.setVisible(false);
        if (timeCounter != null)
            timeCounter.cancel();
    }

    /**
     * Cancels any running counter first so only one ticks at a time, shows the starting seconds at
     * once (30000 ms shows 30), then asks the platform controller for a counter ticking every 1000
     * ms.
     */
    private void startTimer(long timeInMillis) {
        cancelTimer();
        messageWidget.setVisible(true);
        messageWidget.timerLabel.setText((timeInMillis / 1000) + "");
        timeCounter = gameScreen.platformController.getTimeCounter(timeInMillis, 1000, timeCountUpdater);
    }


    /**
     * Adds two seconds before starting, so 28000 becomes 30000; a duration of -2000 or less stays
     * non-positive and starts nothing, which leaves any running counter as it was.
     */
    public void showWaitTimer(long duration) {
        duration = duration + TimeUnit.SECONDS.toMillis(2);
        if (duration <= 0) return;
        startTimer(duration);
    }

    /**
     * Rebuilds the slots from a recovery message: after reset, each listed player fills the next
     * empty slot in list order, and players beyond the free slots are dropped because
     * getFindingPlayer returns null.
     */
    public void handleRecover(LudoRecoverSearchMessage message) {
        reset();
        for (LudoPlayerDetail entity : message.players) {
            LudoSearchPlayer searchPlayer = getFindingPlayer();
            if (searchPlayer != null)
                searchPlayer.setFound(entity);
        }
    }

    @Override
    public LudoDialog show(Action action) {
        return super.show(action);
    }

    /**
     * Every hide, including the one from reset, cancels the countdown first.
     */
    @Override
    public void hide(Action action) {
        cancelTimer();
        super.hide(action);
    }
    /**
     * Puts each empty slot into the left state; filled slots are left untouched.
     */
    public void startFinding() {
        for (LudoSearchPlayer searchPlayer : searchPlayers) {
            if (searchPlayer.isEmpty())
                searchPlayer.setLeft();
        }
    }

    /**
     * First empty slot in seat order, or null when none is empty.
     */
    public LudoSearchPlayer getFindingPlayer() {
        for (LudoSearchPlayer searchPlayer : searchPlayers) {
            if (searchPlayer.isEmpty())
                return searchPlayer;
        }
        return null;
    }

    /**
     * Counts slots whose id is non-empty, giving a value from 0 to 4.
     */
    public int getJoinedPlayersCount() {
        int count = 0;
        for (LudoSearchPlayer searchPlayer : searchPlayers) {
            if (!searchPlayer.id.isEmpty())
                count++;
        }
        return count;
    }

    /**
     * Stops the countdown only once the joined count equals maxPlayers.
     */
    public void updatePlayerCount() {
        if (getJoinedPlayersCount() == maxPlayers)
            cancelTimer();
    }

    /**
     * Every matching slot is freed, not just the first; an unknown id changes nothing.
     */
    public void setPlayerLeft(String playerId) {
        for (LudoSearchPlayer searchPlayer : searchPlayers) {
            // The id must equal playerId exactly.
            if (!searchPlayer.isEmpty() && searchPlayer.id.equals(playerId)) {
                searchPlayer.setLeft();
            }
        }
    }

    /**
     * Called from the countdown's finish check; it has no body in this class, so any action on
     * timeout comes from an override.
     */
    public void onTimeFinished() {

    }

    /**
     * Disposes every slot; the dialog itself is not hidden here.
     */
    public void dispose() {
        for (LudoSearchPlayer searchPlayer : searchPlayers) {
            searchPlayer.dispose();
        }
    }
}
