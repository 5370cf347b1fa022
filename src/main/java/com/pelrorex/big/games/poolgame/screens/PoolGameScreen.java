/*
 * Runs one networked 8-ball match on screen. buildUI creates the PoolWorld, each player's panel
 * (profile timer, name plate, seven ball slots), the bet or lottery badge, the spin, sound, back
 * and gift controls, and the overlays. handleClientMessage forwards the opponent's live cue, spin
 * and shot events to the world, and only while the world's state is 1; handleServerMessage takes
 * ball-type, result, recovery, deduction and retry messages. Pausing and connection loss move the
 * state away from 1 and start a recovery chain (live user info, then live room info, then a
 * recover request) whose response handleRecover applies. UI changes from callbacks are mostly
 * posted to the render thread, and a disconnect or failed connection returns to the home screen
 * through a transition.
 */
package com.pelrorex.big.games.poolgame.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LiveUserInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.MoveEvent;
import com.pelrorex.big.MainController;
import com.pelrorex.big.constants.Constants;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontStyle;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.ludo.extra.Emoji;
import com.pelrorex.big.games.ludo.extra.Logger;
import com.pelrorex.big.games.poolgame.DeductionMessage;
import com.pelrorex.big.games.poolgame.EmojiDialog;
import com.pelrorex.big.games.poolgame.EmojiMessage;
import com.pelrorex.big.games.poolgame.FractionFormatter;
import com.pelrorex.big.games.poolgame.LayerMaskCShader;
import com.pelrorex.big.games.poolgame.MaskLayer;
import com.pelrorex.big.games.poolgame.PoolConstants;
import com.pelrorex.big.games.poolgame.PoolMessageTable;
import com.pelrorex.big.games.poolgame.PoolOpponentTimerImage;
import com.pelrorex.big.games.poolgame.PoolPlayerData;
import com.pelrorex.big.games.poolgame.PoolQuitDialog;
import com.pelrorex.big.games.poolgame.PoolResult;
import com.pelrorex.big.games.poolgame.PoolTimer;
import com.pelrorex.big.games.poolgame.PoolTimerImage;
import com.pelrorex.big.games.poolgame.PoolUserTimerImage;
import com.pelrorex.big.games.poolgame.controllers.PoolWarpController;
import com.pelrorex.big.games.poolgame.world.PoolWorld;
import com.pelrorex.big.games.poolgame.world.objects.PoolBall;
import com.pelrorex.big.games.poolgame.world.objects.SpinBall;
import com.pelrorex.big.models.GameButtonProperty;
import com.pelrorex.big.ui.dialogs.ProcessDialog;
import com.pelrorex.big.ui.screens.HomeScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.UIAssets;
import com.pelrorex.big.utils.downloader.images.TextureDownloader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Main gameplay screen for the Pool (8-Ball billiards) game.
 *
 * <p>Extends {@link PoolAbstractScreen} and manages the in-game lifecycle
 * including warp server messages, table rendering, HUD elements, timers,
 * player avatars, emoji exchange, quit handling, and disconnection recovery.</p>
 */
public class PoolGameScreen extends PoolAbstractScreen {
    // ------------------------------------------------------------------ //
    //  Game-state fields
    // ------------------------------------------------------------------ //

    /**
     * The initial game state applied to the {@link PoolWorld} when the UI is built.
     */
    private int gameState;

    /**
     * Whether the game screen is currently paused (e.g. app goes to background).
     */
    private boolean paused;

    /**
     * Persistent game preferences (sound, lottery, session state).
     */
    public GamePreferences preferences;

    /**
     * Formatter for fractional values, limited to five fraction digits.
     */
    public FractionFormatter floatFormatter;

    /**
     * Dark gray colour used for the name labels and name backgrounds.
     */
    private Color darkGrayColor;

    /**
     * Spawn data applied to the world once the UI is built.
     */
    private String spawnData;

    // ------------------------------------------------------------------ //
    //  World & player data
    // ------------------------------------------------------------------ //

    /**
     * Texture atlas for game assets.
     */
    public TextureAtlas gameAtlas;

    /**
     * Texture atlas for pool ball sprites.
     */
    public TextureAtlas ballAtlas;

    /**
     * The physics world managing the pool table, balls, and cue.
     */
    public PoolWorld poolWorld;

    /**
     * Image widget rendering the local player's profile photo over the timer.
     */
    private PoolTimerImage myTimerImage;

    /**
     * Image widget rendering the opponent's profile photo over the timer.
     */
    private PoolTimerImage opponentTimerImage;

    /**
     * Countdown timer controlling the local player's turn duration.
     */
    public PoolTimer myTimer;

    /**
     * Countdown timer controlling the opponent's turn duration.
     */
    public PoolTimer opponentTimer;

    /**
     * Local player's display-name label widget.
     */
    private UILabel myNameLabel;

    /**
     * Image backing the local player's name label (highlighted when it's their turn).
     */
    private Image myNameImage;

    /**
     * Opponent's display-name label widget.
     */
    private UILabel opponentNameLabel;

    /**
     * Image backing the opponent's name label (highlighted when it's their turn).
     */
    private Image opponentNameImage;

    // ------------------------------------------------------------------ //
    //  Pocket tracking
    // ------------------------------------------------------------------ //

    /**
     * Ball slot images for the local player.
     */
    private List<PottedBallImage> myPottedBalls;

    /**
     * Ball slot images for the opponent.
     */
    private List<PottedBallImage> opponentPottedBalls;

    // ------------------------------------------------------------------ //
    //  Mask layer (circular clip for profile photos)
    // ------------------------------------------------------------------ //

    /**
     * Custom shader used to clip avatar images to a circular shape.
     */
    private LayerMaskCShader maskCShader;

    /**
     * Layer mask that wraps the circle texture for avatar clipping.
     */
    private MaskLayer maskLayer;

    // ------------------------------------------------------------------ //
    //  Sound
    // ------------------------------------------------------------------ //

    /**
     * Toggle button for enabling/disabling game sound effects.
     */
    private Button soundButton;

    // ------------------------------------------------------------------ //
    //  Emoji
    // ------------------------------------------------------------------ //

    /**
     * Dialog for browsing and sending emoji reactions.
     */
    private EmojiDialog emojiDialog;

    /**
     * Whether the emoji system is active for this game.
     */
    public boolean showEmojis;

    // ------------------------------------------------------------------ //
    //  Quit / Result
    // ------------------------------------------------------------------ //

    /**
     * Whether credits were used for this game; passed on to the result screen.
     */
    public boolean creditUsed;

    /**
     * Modal dialog presented when the local player attempts to quit mid-game.
     */
    private PoolQuitDialog poolQuitDialog;

    // ------------------------------------------------------------------ //
    //  UI overlays
    // ------------------------------------------------------------------ //

    /**
     * Table for in-game status messages.
     */
    private PoolMessageTable messageTable;

    /**
     * Waiting table shown until the game starts.
     */
    private Table waitingTable;

    /**
     * Reusable modal dialog showing a loading/progress indicator.
     */
    private ProcessDialog processDialog;

    /**
     * Creates a new pool gameplay screen instance.
     *
     * @param controller         Main application controller instance.
     * @param property           Game button property of this game.
     * @param poolWarpController Pool warp controller providing the atlases and network access.
     * @param gameState          Initial game state for the world.
     */
    public PoolGameScreen(MainController controller, GameButtonProperty property, PoolWarpController poolWarpController,
            int gameState) {
        super(controller, property, poolWarpController);
        setName("PoolGameScreen");
        // The screen size is captured at construction; every size in buildUI and showBallType is a
        // fraction of these two values, so the whole layout scales with the device resolution.
        width = Gdx.graphics.getWidth();
        height = Gdx.graphics.getHeight();
        preferences = GamePreferences.getInstance();
        floatFormatter = new FractionFormatter();
        floatFormatter.setMaxFractionDigits(5);
        // Parsed from hex; updateNameLabel uses this one instance both for the inactive name plate
        // and for the active player's name text.
        darkGrayColor = Color.valueOf("1e1e1e");
        // Both atlases come from the warp controller, so they are loaded before this screen exists
        // and are not created here.
        gameAtlas = poolWarpController.gameAtlas;
        ballAtlas = poolWarpController.ballAtlas;
        // Only stored here; buildUI copies it into poolWorld.gameState once the world exists,
        // which is why it is kept in a field.
        this.gameState = gameState;
    }

    /**
     * Stores spawn data so it can be applied once the game world is ready.
     *
     * @param spawnData Raw spawn data string.
     */
    public void setSpawnData(String spawnData) {
        // Only buildUI reads this field, and only when it is non-empty, so it takes effect only if
        // set before buildUI runs; a later call does not reach the world.
        this.spawnData = spawnData;
    }

    /**
     * Adds an emoji to the emoji dialog, sets up the click listener for
     * sending it to the opponent and starts its download.
     *
     * @param emojiName Emoji identifier / filename.
     */
    public void addEmoji(String emojiName) {
        // The dialog creates the emoji actor; this method only wires its click handling and starts
        // the texture download.
        final Emoji emoji = emojiDialog.addEmoji(emojiName);
        emoji.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicks before the download completes are ignored, so an emoji is never sent or
                // animated without its texture.
                if (emoji.isDownloaded()) {
                    // The receiver comes from the dialog, which showEmojiDialog always sets to the
                    // current opponent.
                    String receiverId = emojiDialog.getReceiver();
                    emojiDialog.hide();
                    sendEmoji(receiverId, emoji.getEmojiName());
                    // The sender animates locally without waiting for an echo; handleClientMessage
                    // drops emoji messages whose sender is the local id, so the animation does not
                    // play twice.
                    showEmojiAnimationFromMe(emoji);
                }
            }
        });
        // The download starts as soon as each emoji is added, so the picker fills in as textures
        // arrive; the same controller call feeds received emojis in
        // showEmojiAnimationFromOpponent.
        controller.downloadEmoji(emojiName, emoji);
    }

    /**
     * Opens the emoji picker dialog for the opponent at the given screen position.
     *
     * @param x          X-coordinate for dialog placement.
     * @param y          Y-coordinate for dialog placement.
     * @param emojiIndex Value passed on to the dialog's show call.
     */
    public void showEmojiDialog(float x, float y, int emojiIndex) {
        // Both the opponent's id and display name are set, so every emoji sent from the picker
        // goes to the opponent.
        emojiDialog.setReceiver(warpController.opponentId, warpController.opponentPlayer.getName());
        // emojiIndex is forwarded unchanged; the gift button in buildUI passes 2.
        emojiDialog.show(x, y, emojiIndex);
    }

    /**
     * Serialises and sends an emoji reaction to the opponent via the warp server.
     *
     * @param receiver The player ID of the intended recipient.
     * @param emojiId  The identifier of the selected emoji.
     */
    public void sendEmoji(String receiver, String emojiId) {
        // MESSAGE_EMOJI is the same type handled in handleClientMessage, where the receiving side
        // rebuilds an EmojiMessage from this data.
        JsonValue data = EmojiMessage.buildData(warpController.myID, receiver, emojiId);
        warpController.sendUpdate(PoolConstants.MESSAGE_EMOJI, data);
    }

    /**
     * Animates an emoji flying from the local player's timer image to the
     * opponent's timer image on the game table.
     *
     * @param emoji The source emoji actor whose texture is cloned for the animation.
     */
    public void showEmojiAnimationFromMe(final Emoji emoji) {
        // Gets the opponent avatar's centre in stage coordinates: the local origin (0,0) is
        // converted to stage space, then half the actor's width and height is added.
        Vector2 toVector = new Vector2(0, 0);
        opponentTimerImage.localToStageCoordinates(toVector);
        toVector.add(opponentTimerImage.getWidth() / 2, opponentTimerImage.getHeight() / 2);

        Vector2 fromVector = new Vector2(0, 0);
        myTimerImage.localToStageCoordinates(fromVector);
        fromVector.add(myTimerImage.getWidth() / 2, myTimerImage.getHeight() / 2);

        // Both ends are offset by half the emoji size so its centre travels between the two avatar
        // centres. For example, with size 80 and an opponent centre at (900, 600), the target
        // position is (860, 560).
        float size = emojiDialog.emojiSize;
        float toX = toVector.x;
        float toY = toVector.y - size / 2;

        // A copy of the clicked emoji is the one animated, so the actor inside the dialog stays
        // where it is.
        final Emoji emoji1 = new Emoji(emoji);
        float x = fromVector.x - size / 2;
        float y = fromVector.y - size / 2;

        emoji1.setSize(size, size);
        emoji1.setPosition(x, y);
        // Timeline: a 0.2 s pause, a 1 s flight, then play is switched on. It stays 1 s, shrinks
        // to nothing in 0.2 s and removes itself, about 2.4 s in all.
        emoji1.addAction(Actions.sequence(Actions.delay(0.2f), Actions.moveTo(toX - size / 2, toY, 1f), Actions.run(new Runnable() {
            @Override
            public void run() {
                emoji1.play = true;
            }
        }), Actions.delay(1f), Actions.scaleTo(0, 0, 0.2f, Interpolation.circleIn), Actions.removeActor()));

        // Added directly to the stage after everything else, so it is drawn above the actors added
        // earlier.
        getStage().addActor(emoji1);
    }

    /**
     * Downloads and animates an emoji received from the opponent, flying from
     * the opponent's timer image to the local player's timer image.
     *
     * @param emojiId The identifier of the emoji to download and animate.
     */
    public void showEmojiAnimationFromOpponent(final String emojiId) {
        // Here the vector named fromVector holds the local avatar's centre, which is the
        // destination. toVector holds the opponent's centre, which is the start point.
        Vector2 fromVector = new Vector2(0, 0);
        myTimerImage.localToStageCoordinates(fromVector);
        fromVector.add(myTimerImage.getWidth() / 2, myTimerImage.getHeight() / 2);

        Vector2 toVector = new Vector2(0, 0);
        opponentTimerImage.localToStageCoordinates(toVector);
        toVector.add(opponentTimerImage.getWidth() / 2, opponentTimerImage.getHeight() / 2);

        float size = emojiDialog.emojiSize;
        float toX = fromVector.x - size / 2;
        float toY = fromVector.y - size / 2;
        // The whole animation is attached inside setEmoji, so nothing moves until a texture region
        // is set on this actor; until then the actor waits at the opponent's avatar.
        Emoji emoji = new Emoji(emojiId) {
            @Override
            public void setEmoji(TextureRegion region) {
                super.setEmoji(region);
                // It pops in from scale 0 to 1 in 0.2 s and flies to the local avatar in 1 s. It
                // then plays for 1 s, shrinks in 0.2 s and removes itself.
                addAction(Actions.sequence(
                        Actions.scaleTo(0, 0, 0),
                        Actions.scaleTo(1, 1, 0.2f, Interpolation.circleOut),
                        Actions.moveTo(toX, toY, 1f), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                play = true;
                            }
                        }), Actions.delay(1f),
                        Actions.scaleTo(0, 0, 0.2f, Interpolation.circleIn), Actions.removeActor()));
            }
        };
        // The start position centres the emoji on the opponent's avatar, the mirror of the end
        // point used by showEmojiAnimationFromMe.
        float x = toVector.x - size / 2;
        float y = toVector.y - size / 2;

        emoji.setSize(size, size);
        emoji.setPosition(x, y);

        getStage().addActor(emoji);
        // The actor is already on the stage when the download starts, so the texture has a placed
        // target.
        controller.downloadEmoji(emojiId, emoji);
    }

    @Override
    public boolean isPaused() {
        // Set by pause and cleared by resume; handleServerMessage reads it to decide whether a
        // game result can be shown.
        return paused;
    }

    /**
     * Sets the paused flag for this screen.
     *
     * @param paused {@code true} if the game should be treated as paused.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Updates the player name label colours to reflect which player
     * is currently taking their turn.
     *
     * @param turn     {@code true} to enable turn highlighting, {@code false} to reset both players.
     * @param isMyTurn {@code true} if the local player is active, {@code false} if the opponent is active.
     */
    public void updateNameLabel(boolean turn, boolean isMyTurn) {
        // The active player gets a white name plate with dark text and the waiting player a dark
        // plate with white text. With turn false, both go back to the idle look of dark plates and
        // white text, which buildUI applies at startup.
        if (turn) {
            if (isMyTurn) {
                myNameLabel.getStyle().fontColor = darkGrayColor;
                opponentNameLabel.getStyle().fontColor = Color.WHITE;
                myNameImage.setColor(Color.WHITE);
                opponentNameImage.setColor(darkGrayColor);
            } else {
                myNameLabel.getStyle().fontColor = Color.WHITE;
                opponentNameLabel.getStyle().fontColor = darkGrayColor;
                myNameImage.setColor(darkGrayColor);
                opponentNameImage.setColor(Color.WHITE);
            }
        } else {
            myNameLabel.getStyle().fontColor = Color.WHITE;
            opponentNameLabel.getStyle().fontColor = Color.WHITE;
            myNameImage.setColor(darkGrayColor);
            opponentNameImage.setColor(darkGrayColor);
        }
    }

    @Override
    public void pause() {
        // Pausing abandons any shot in progress and any pending move data and stops both turn
        // timers. State 5 keeps handleClientMessage and playSound, which require state 1, inactive
        // while in the background.
        super.pause();
        poolWorld.poolCueController.executingShot = false;
        poolWorld.gameState = 5;
        poolWorld.moveData = null;
        poolWorld.resetTimers();
        setPaused(true);
    }

    @Override
    public void resume() {
        if(orientation == 1) {
            controller.changeOrientation(0);
        }
        super.resume();
        poolWorld.resetTimers();
        setPaused(false);
        // Resuming never goes straight back to play: state 3 is the state that show() and
        // onRecoverConnection use for recovery, and handleRecover sets state 1 once the server's
        // snapshot is applied.
        poolWorld.gameState = 3;
        poolWorld.moveData = null;
        // With a live connection, the room is checked at once through startRecovering. Otherwise
        // the connection is resumed first, and onConnectionRecovered then leads to the same
        // startRecovering.
        if (warpController.isConnected()) {
            startRecovering();
        } else {
            onRecoverConnection();
        }
    }

    @Override
    public void hide() {
        super.hide();
    }

    /**
     * Builds the complete pool game user interface.
     *
     * <p>This is a large method that constructs the pool table world, player
     * panels, avatar timers, bet display, spin ball, emoji dialog, quit dialog,
     * waiting overlay, sound toggle, and message table, and adds them all to
     * the stage in the correct layer order.</p>
     */
    @Override
    public void buildUI() {
        // The world is created first because its table width, spin ball, cue stick and shot power
        // image are all read while the layout below is built.
        poolWorld = new PoolWorld(this);
        poolWorld.setSize(width, height);
        poolWorld.setPosition(0, 0);
        processDialog = new ProcessDialog(this, getLocalizedString("loading_TM", "Loading"));

        maskCShader = new LayerMaskCShader();
        // One mask layer is built here and handed to both avatar timer images further down.
        maskLayer = new MaskLayer(maskCShader, gameAtlas.findRegion("circle"));

        TextureRegion imgProfile = UIAssets.getInstance().findRegion("img_profile");
        TextureAtlas.AtlasRegion userFrame = gameAtlas.findRegion("user_frame");
        TextureAtlas.AtlasRegion gameCircle = gameAtlas.findRegion("circle");

        // Root layout table: the first row holds an empty left cell, the player panel strip and
        // the spin control; the second row holds the bottom bar spanning all three columns.
        Table table = new Table();
        table.setBackground(DrawableUtils.getDrawable(gameAtlas.findRegion("background_game"), width, height));
        table.top();

        Table tableDetails = new Table();
        TextureRegion poolTableRegion = gameAtlas.findRegion("background_ui");
        // The panel strip is 95% of the world's table width and keeps the background_ui region's
        // aspect ratio. For example, a 1000 px table gives 950 px, and a 1900x400 region then
        // gives a height of 200 px.
        float tableSize = poolWorld.poolTable.width * 0.95f;
        float poolTableHeight = poolTableRegion.getRegionHeight() * tableSize / poolTableRegion.getRegionWidth();
        tableDetails.setBackground(DrawableUtils.getDrawable(poolTableRegion, tableSize, poolTableHeight));

        // Control sizes follow the screen height. At 1080 px, the spin background is 129.6 px, the
        // spin button 121.8 px, and the sound and back buttons 103.68 px.
        float gBtnSize = height * 0.12f;
        float spinButtonSize = gBtnSize * 0.94f;

        float itemSize = (gBtnSize * 0.8f);

        //Top Table
        float playerSize = poolTableHeight * 0.5f;
        // The empty first cell has the same width as the spin cell on the right, which keeps the
        // panel strip centred. The avatar is half the strip height, e.g. 100 px for a 200 px
        // strip, and space is a tenth of that.
        table.add().width(gBtnSize).height(gBtnSize).expandX().align(Align.left);
        // The strip is pushed down by 12% of its own height, e.g. 24 px for a 200 px strip.
        table.add(tableDetails).width(tableSize).height(poolTableHeight).padTop(poolTableHeight * 0.12f).expandX();
        FontStyle fontBold10Dp = FontAssets.fontStyle(FontType.BOLD, 9.5f);
        TextureRegion userNameRegion = gameAtlas.findRegion("background_game_name");
        // Name plates are 1.1 line heights tall with the plate region's aspect ratio; the ball row
        // is 95% of the plate width.
        float userNameHeight = fontBold10Dp.getLineHeight() * 1.1f;
        float userNameWidth = (userNameRegion.getRegionWidth() * userNameHeight / userNameRegion.getRegionHeight());
        float pottedRegionWidth = 0.95f * userNameWidth;
        TextureRegionDrawable userNameDrawable = DrawableUtils.getDrawable(userNameRegion, userNameWidth, userNameHeight);
        float space = playerSize * 0.1f;
        TextureRegion undrawnBallRegion = gameAtlas.findRegion("ball_spot");
        TextureAtlas.AtlasRegion transparentAtlasRegion = gameAtlas.findRegion("transparent");
        // Each slot is an eighth of the row width, so seven slots leave slack for expandX to
        // spread. With a 200 px plate, the row is 190 px, each slot 23.75 px wide and the ball
        // inside 22.8 px.
        float undrawnCueSize = pottedRegionWidth / 8;
        float undrawnEmptySize = 0.96f * undrawnCueSize;
        float undrawnCueHeight = undrawnBallRegion.getRegionHeight() * undrawnCueSize / undrawnBallRegion.getRegionWidth();
        myPottedBalls = new ArrayList<>();
        opponentPottedBalls = new ArrayList<>();
        // The slot background keeps the ball spot's aspect ratio at one slot width; the
        // transparent placeholder is a square of the ball size.
        TextureRegionDrawable potDrawable = DrawableUtils.getDrawable(undrawnBallRegion, undrawnCueSize, undrawnCueHeight);
        TextureRegionDrawable undrawnBallDrawable = DrawableUtils.getDrawable(transparentAtlasRegion, undrawnEmptySize, undrawnEmptySize);
        // Seven slots per player, one for each ball of a type; slot 0 is also the one
        // updatePottedBalls uses for the 8-ball once all seven are potted.
        for (int i = 0; i < 7; i++) {
            myPottedBalls.add(new PottedBallImage(potDrawable, undrawnBallDrawable, undrawnEmptySize));
            opponentPottedBalls.add(new PottedBallImage(potDrawable, undrawnBallDrawable, undrawnEmptySize));
        }

        UILabel.UILabelStyle fontStyle10Dp = new UILabel.UILabelStyle(fontBold10Dp, Color.WHITE);
        fontStyle10Dp.fontStyle = fontBold10Dp;
        // The opponent's label gets its own style object because updateNameLabel sets fontColor
        // through each label's style; a shared style would give both names the same colour.
        UILabel.UILabelStyle fontStyle10DpOther = new UILabel.UILabelStyle(fontBold10Dp, Color.WHITE);
        fontStyle10DpOther.fontStyle = fontBold10Dp;
        // Label and plate take 70% of the plate region's natural width, narrower than the ball row
        // below them.
        float labelWidth = userNameWidth * 0.7f;
        //Photo Name
        Table my = new Table();
        Table myNameTable = new Table();
        // The plate image sits under the label in the Stack below, so updateNameLabel can recolour
        // the plate and the text separately.
        myNameTable.add(myNameImage = new Image(userNameDrawable)).width(labelWidth).height(userNameHeight);
        myNameLabel = new UILabel(warpController.myPlayer.getName(), fontStyle10Dp);
        myNameLabel.setAlignment(Align.center);

        // setLabelColor is routed to this player's name plate, so colour changes requested by the
        // timer image recolour the plate.
        myTimerImage = new PoolUserTimerImage(this, imgProfile, maskLayer, userFrame, gameCircle, space) {
            @Override
            public void setLabelColor(Color color) {
                myNameImage.setColor(color);
            }

            @Override
            public void layout() {
                super.layout();
                localToStageCoordinates(new Vector2());
            }
        };

        Table myNameTableOther = new Table();
        myNameTableOther.add(myNameLabel).width(labelWidth).height(userNameHeight);
        // The URL is stored on the image even when empty. A download starts only for a non-empty
        // URL; otherwise the img_profile region passed to the constructor remains.
        myTimerImage.setImageUrl(warpController.myPlayer.getImageUrl());
        if (warpController.myPlayer.getImageUrl() != null && !warpController.myPlayer.getImageUrl().isEmpty()) {
            TextureDownloader.getInstance().download(warpController.myPlayer.getImageUrl(), myTimerImage);
        }
        // Two spaces of right padding separate the avatar from the name and ball column.
        my.add(myTimerImage).width(playerSize).height(playerSize).padRight(2 * space);
        // The origin is set to the centre so any scaling of the timer image happens around its
        // middle.
        myTimerImage.setOrigin(playerSize / 2, playerSize / 2);

        Table myInfo = new Table();
        Stack myNameStack = new Stack();
        myNameStack.add(myNameTable);
        myNameStack.add(myNameTableOther);
        myInfo.add(myNameStack).width(labelWidth).height(userNameHeight).expandX().align(Align.left).padBottom(space).row();
        Table myInfoBalls = new Table();
        // Slots are added in reverse, so slot 0 ends up at the right end of the local row, next to
        // the centre badge. The opponent row adds them in order, which puts its slot 0 at the left
        // end, also next to the centre.
        for (int i = myPottedBalls.size() - 1; i >= 0; i--) {
            myInfoBalls.add(myPottedBalls.get(i)).width(undrawnCueSize).height(undrawnCueHeight).expandX();
        }
        myInfo.add(myInfoBalls).width(pottedRegionWidth).height(undrawnCueHeight);
        my.add(myInfo).padTop(space).padLeft(undrawnEmptySize * 0.05f).expandY().align(Align.bottom);

        //Opponent Info
        Table opp = new Table();
        Table oppInfo = new Table();
        Stack playerNameStack = new Stack();
        Table playerNameTable = new Table();
        // The same plate-under-label stack as the local player, aligned right instead of left.
        playerNameTable.add(opponentNameImage = new Image(userNameDrawable)).width(labelWidth).height(userNameHeight);

        Table playerNameTableOther = new Table();
        opponentNameLabel = new UILabel(warpController.opponentPlayer.getName(), fontStyle10DpOther);
        opponentNameLabel.setAlignment(Align.center);
        playerNameTableOther.add(opponentNameLabel).width(labelWidth).height(userNameHeight);
        playerNameStack.add(playerNameTable);
        playerNameStack.add(playerNameTableOther);
        oppInfo.add(playerNameStack).width(labelWidth).height(userNameHeight).expandX().align(Align.right).padBottom(space).row();
        Table oppInfoBalls = new Table();
        for (int i = 0; i < opponentPottedBalls.size(); i++) {
            oppInfoBalls.add(opponentPottedBalls.get(i)).width(undrawnCueSize).height(undrawnCueHeight).expandX();
        }
        oppInfo.add(oppInfoBalls).width(pottedRegionWidth).height(undrawnCueHeight);
        opp.add(oppInfo).padTop(space).padRight(undrawnEmptySize * 0.05f).expandY().align(Align.bottom);

        // The gift icon, the bet badge and the emoji dialog art come from gameAssets, not from
        // gameAtlas.
        TextureRegion giftTextureRegion = gameAssets.findRegion("icon_gift");
        float giftSize = playerSize * 0.6f;
        TextureRegionDrawable giftImageDrawable = new TextureRegionDrawable(giftTextureRegion);
        final Button giftButton = new Button(giftImageDrawable);
        final Widget blankWidget = new Widget();
        // Each layout of the opponent timer places the gift button at the avatar's bottom-right,
        // shifted left by half of giftSize, and the blank widget at its bottom-left, both in stage
        // coordinates. For example, an avatar at (1500, 900) with width 100 and giftSize 60 puts
        // the button at (1570, 900).
        opponentTimerImage = new PoolOpponentTimerImage(this, imgProfile, maskLayer, userFrame, gameCircle, space) {
            @Override
            public void layout() {
                super.layout();
                Vector2 position = localToStageCoordinates(new Vector2());
                giftButton.setPosition(position.x + getWidth() - giftSize / 2, position.y);
                blankWidget.setPosition(position.x, position.y);
            }

            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
            }

            @Override
            public void setLabelColor(Color color) {
                opponentNameImage.setColor(color);
            }
        };
        // The same rule as the local photo: the download happens only for a non-empty URL.
        // onGetLiveUserInfo repeats this download once the opponent's data arrives.
        opponentTimerImage.setImageUrl(warpController.opponentPlayer.getImageUrl());
        if (warpController.opponentPlayer.getImageUrl() != null && !warpController.opponentPlayer.getImageUrl().isEmpty()) {
            TextureDownloader.getInstance().download(warpController.opponentPlayer.getImageUrl(), opponentTimerImage);
        }
        opp.add(opponentTimerImage).width(playerSize).height(playerSize).padLeft(space * 2);
        opponentTimerImage.setOrigin(playerSize / 2, playerSize / 2);
        // The blank widget gets the avatar's size here; its position is set on each layout above.
        blankWidget.setSize(playerSize, playerSize);
        final Button finalGiftButton = giftButton;
        // The dialog opens at the gift button's corner offset by half of giftSize in x and y. A
        // button at (1570, 900) with giftSize 60 opens it at (1600, 930).
        giftButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Vector2 position = new Vector2(finalGiftButton.getX(), finalGiftButton.getY());
                position.add(giftSize / 2, giftSize / 2);
                showEmojiDialog(position.x, position.y, 2);
            }
        });
        // Strip order is local panel, bet badge, opponent panel; the badge cell expands to take
        // the space between the two panels.
        tableDetails.add(my).padLeft(tableSize * 0.1f);

        Table betTable = new Table();
        // The badge is square, one avatar plus one space, e.g. 110 px for a 100 px avatar.
        float betTableSize = (playerSize + space);
        betTable.setBackground(DrawableUtils.getDrawable(gameAssets.findRegion("img_bet"), betTableSize,betTableSize));
        // Screens 1800 px wide or more get a font size of 34 instead of 30, and a bottom padding
        // of 1.8 spaces instead of 1.2.
        float fontSize = width<1800 ? 30f : 34f;
        UILabel.UILabelStyle betStyle = FontAssets.gameLabelStyle(FontType.BOLD, fontSize, Color.GOLDENROD);
        betStyle.fontStyle.setShadow(0.8f, 0.8f);
        betStyle.fontStyle.setShadowColor(Color.BLACK);
        // The amount is truncated to an int for display, so 12.9 is shown as 12.
        int betAmount = (int) warpController.bettingAmount;

        UILabel betLabel = new UILabel(betAmount + "", betStyle);
        betTable.bottom();
        Cell<UILabel> cell1 = betTable.add(betLabel);
        float padding = width<1800 ? 1.2f : 1.8f;
        cell1.padBottom(space * padding);
        // With the global target feature off, the badge either becomes a lottery ticket showing
        // the pool lottery count or is hidden. With it on, the bet amount on img_bet stays.
        if (!userProfile.isGlobalTargetFunctionalityEnabled()) {
            if (preferences.isLotteryEnabledForPool()) {
                betTable.setBackground(DrawableUtils.getDrawable(UIAssets.getInstance().findRegion("img_bet_ticket"),betTableSize,betTableSize));
                betLabel.setText(preferences.getPoolLotteryCount());
            } else {
                betTable.setVisible(false);
            }
        }
        tableDetails.add(betTable).expand();
        tableDetails.add(opp).padRight(tableSize * 0.1f);

        Table spinTable = new Table();
        spinTable.setBackground(DrawableUtils.getDrawable(gameAtlas.findRegion("cue_spin_background"), gBtnSize, gBtnSize));

        // The spin button belongs to the world's spin ball; a click opens the trick shot view
        // through the world.
        SpinBall.SpinButton spinButton = poolWorld.spinBall.spinButton;
        spinButton.setSize(spinButtonSize);
        spinTable.add(spinButton).width(spinButtonSize).height(spinButtonSize);
        spinButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                poolWorld.showTrickShot();
            }
        });

        // The world, cue stick, shot power image and spin ball are added as free actors on the
        // root table, not as cells, so the table layout does not place them. Adding them after the
        // world draws them over it.
        table.addActor(poolWorld);
        table.add(spinTable).width(gBtnSize).height(gBtnSize).expandX().align(Align.right).pad(space);
        table.addActor(poolWorld.cueStick);
        table.addActor(poolWorld.shotPowerImage);
        // The power image and the spin ball ignore touches, so they never take input meant for the
        // world underneath.
        poolWorld.shotPowerImage.setTouchable(Touchable.disabled);
        table.addActor(poolWorld.spinBall);
        poolWorld.spinBall.setTouchable(Touchable.disabled);

        // Both timers get 25000 ms (25 s); the local one is built with true, the opponent's with
        // false.
        myTimer = new PoolTimer(poolWorld, myTimerImage, TimeUnit.SECONDS.toMillis(25), true) {
            @Override
            public void onTimerFinish() {
                // When the local turn expires, an empty move is sent before the cue and ball hand
                // are hidden. The waiting message is passed -1 and 2 as repeat count and duration.
                warpController.client.sendMove("");
                onMyTimerFinished();

                poolWorld.spinBall.setVisible(false);
                poolWorld.cueBall.resetFakeBall();
                showMessage(true, -1, getLocalizedString("waitingResponse_GSEP", "Waiting for response"), 2);
            }
        };
        opponentTimer = new PoolTimer(poolWorld, opponentTimerImage, TimeUnit.SECONDS.toMillis(25), false) {
            @Override
            public void onTimerFinish() {
                // The opponent's expiry sends nothing; it only hides the turn elements and shows a
                // waiting message.
                onOpponentTimerFinished();
                poolWorld.spinBall.setVisible(false);
                poolWorld.cueBall.resetFakeBall();
                showMessage(true, -1, getLocalizedString("waitingFor_GSEP", "Waiting for opponent response"), 2);
            }
        };

        // Only the first pointer drives the world. Returning the world's touchDown result matters,
        // because scene2d delivers touchUp and touchDragged to this listener only for a touch
        // whose touchDown returned true.
        poolWorld.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer == 0) {
                    return poolWorld.touchDown(x, y);
                }
                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer == 0) {
                    poolWorld.touchUp(x, y);
                }
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (pointer == 0) {
                    poolWorld.touchDragged(x, y);
                }
            }
        });

        //=====================================Bottom Table=======================
        table.row();
        Table bottomTable = new Table();
        bottomTable.right();
        // The bottom bar spans the three columns of the row above, and expand pushes it to the
        // bottom of the screen.
        table.add(bottomTable).colspan(3).expand().fillX().align(Align.bottom);
        TextureRegionDrawable soundOnDrawable = DrawableUtils.getDrawable(gameAtlas.findRegion("sound_on"), itemSize, itemSize);
        TextureRegionDrawable soundOffDrawable = DrawableUtils.getDrawable(gameAtlas.findRegion("sound_off"), itemSize, itemSize);
        // Up and down use the off image and checked uses the on image, so checked is the state
        // that shows sound as on; it starts from the saved preference.
        soundButton = new Button(soundOffDrawable, soundOffDrawable, soundOnDrawable);
        soundButton.setChecked(GamePreferences.getInstance().isGameSoundEnabled());
        // The button is placed only when the world leaves more side space than the button plus a 4
        // density margin, e.g. more than 108 px for a 100 px button at density 2. Otherwise it is
        // built but never laid out.
        if (poolWorld.rightLeftSpace > itemSize + density * 4) {
            bottomTable.add(soundButton).width(itemSize).height(itemSize).padLeft(itemSize / 2).padRight(density * 4).padBottom(density * 4);
        }
        soundButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Button adds its own click listener in its constructor, before this one, so
                // isChecked already holds the toggled state when it is saved here.
                super.clicked(event, x, y);
                if (soundButton.isChecked()) {
                    preferences.setGameSoundEnabled(true);
                } else {
                    preferences.setGameSoundEnabled(false);
                }
            }
        });
        //=====================================Top Table===========================
        Table topTable = new Table();
        topTable.top().left();
        topTable.pad(space);

        TextureRegionDrawable backDrawable = DrawableUtils.getDrawable(gameAtlas.findRegion("btn_back"), itemSize, itemSize);
        Button backButton = new Button(backDrawable, backDrawable, backDrawable);
        topTable.add(backButton).width(itemSize).height(itemSize);
        // Leaving shows the process dialog, stops both timers and disconnects the warp controller.
        poolQuitDialog = new PoolQuitDialog(this) {
            @Override
            public void onLeave() {
                showProcessDialog(getLocalizedString("leavingGame_GSEP", "Leaving Game..."));
                poolWorld.resetTimers();
                warpController.disconnect();
            }
        };
        // The back button and the device back key in onBackKeyPressed open the same quit dialog.
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                poolQuitDialog.show();
            }
        });


        // The message table is packed to its natural size, then moved just below the bottom edge
        // (y equal to minus its height) so it starts off screen.
        messageTable = new PoolMessageTable(poolWorld);
        messageTable.padTop(density*4);
        messageTable.padBottom(density*4);
        messageTable.pack();
        messageTable.layout();
        messageTable.setPosition(messageTable.getX(), -messageTable.getHeight());

        addLayer(table);
        addLayer(topTable);
        getStage().addActor(messageTable);
        
        // Both names start in the idle look until a turn is assigned.
        updateNameLabel(false,false);

        //Waiting Table
        waitingTable = new Table();
        UILabel.UILabelStyle eliminationStyle = FontAssets.gameLabelStyle(FontType.BOLD, 42, Color.BLACK);
        eliminationStyle.background = new NinePatchDrawable(new NinePatch(UIAssets.getInstance().findRegion("progress_sback"), 10, 10, 10, 10));
        UILabel eliminationLabel = new UILabel(getLocalizedString("gameBegins_GSEP", "Game Begins Shortly"), eliminationStyle);
        // Loops forever (count -1): a 0.1 s fade in, a 0.5 s hold, then a 0.2 s fade out.
        eliminationLabel.addAction(Actions.repeat(-1, Actions.sequence(Actions.fadeIn(0.1f), Actions.delay(0.5f), Actions.fadeOut(0.2f))));
        waitingTable.add(eliminationLabel);
        // The overlay takes no touches, so the actors under it still receive input while it is
        // shown.
        waitingTable.setTouchable(Touchable.disabled);
        addLayer(waitingTable);
        // The blank widget and gift button go onto the stage after every layer, because their
        // positions come from the opponent avatar's layout rather than from a table cell.
        getStage().addActor(blankWidget);
        getStage().addActor(giftButton);
        // The constructor's state is applied only now, after the world exists; show() then
        // branches on it.
        poolWorld.gameState = gameState;
        // Spawn data is applied only when non-empty, so an empty or null string leaves the world
        // untouched.
        if (!GameUtils.isNullOrEmpty(spawnData)) {
            poolWorld.setSpawnData(spawnData);
        }

        // The gift button and the dialog both need a non-empty emoji list, so emojiDialog stays
        // null and the gift button is hidden when emojisPool is null or empty.
        showEmojis = Constants.emojisPool != null && Constants.emojisPool.length > 0;
        giftButton.setVisible(showEmojis);
        if (showEmojis) {
            NinePatchDrawable buttonDrawable = new NinePatchDrawable(new NinePatch(gameAssets.findRegion("poker_dialog"), 33, 33, 30, 30));
            emojiDialog = new EmojiDialog(this, buttonDrawable, gameAssets.findRegion("poker_emoji"), gameAssets.findRegion("icon_close"), gameAssets.findRegion("poker_arrow"));
            String[] emojis = Constants.emojisPool;
            if (emojis != null) {
                for (String emoji : emojis) {
                    addEmoji(emoji);
                }
            }
            // buildUI runs after every emoji has been added, so the dialog lays out the full list.
            emojiDialog.buildUI();
        }
    }

    /**
     * Displays an animated label for the given ball type.
     *
     * @param ballType The ball type (11 for solids, 22 for stripes).
     */
    public void showBallType(int ballType) {
        TextureRegion reg = null;
        // Only the two known types produce an image; any other value leaves reg null and nothing
        // is shown. The region name is looked up through the localised strings with the key as
        // default, so a translation can name a different region.
        if (ballType == PoolConstants.BALL_SOLIDS) {
            reg = gameAtlas.findRegion(getLocalizedString("txt_solids", "txt_solids"));

        } else if (ballType == PoolConstants.BALL_STRIPES) {
            reg = gameAtlas.findRegion(getLocalizedString("txt_stripes", "txt_stripes"));
        }

        if (reg != null) {
            // The height is 10% of the screen, with the region's aspect ratio. At a 1080 px
            // height, a 300x100 region becomes 324x108, starts centred at y 162 (a quarter of the
            // height minus the image) and rises to 810.
            float size = height * 0.1f;
            float sizeFactor = reg.getRegionWidth() * size / reg.getRegionHeight();
            Image image = new Image(reg);
            image.setSize(sizeFactor, size);
            float x = (width - image.getWidth()) / 2;
            float y = (height / 4) - image.getHeight();
            float toY = 3 * height / 4;
            image.setPosition(x, y);
            getStage().addActor(image);

            // A 0 s fade-out hides it first. The 0.25 s fade in, 1.5 s hold and 0.25 s fade out
            // run in parallel with the 2 s rise, so it is removed just as the move ends.
            image.addAction(Actions.sequence(Actions.fadeOut(0f), Actions.parallel(Actions.moveTo(x, toY, 2f),
                    Actions.sequence(Actions.fadeIn(0.25f), Actions.delay(1.5f), Actions.fadeOut(0.25f), Actions.removeActor()))));
        }

    }

    @Override
    public void show() {
        if(orientation == 1) {
            controller.changeOrientation(0);
        }
        super.show();
        // An empty opponent image URL triggers a live user info request. The branch of
        // onGetLiveUserInfo for any user other than myID then fills in the opponent's data, name
        // and photo.
        if (warpController.opponentPlayer.getImageUrl().isEmpty()) {
            warpController.client.getLiveUserInfo(warpController.opponentId);
        }

        // With state 3, the state the recovery paths set, the waiting overlay is hidden and a
        // recover request goes out at once. With state 0, the overlay stays until onGameStarted
        // hides it.
        if (poolWorld.gameState == 3) {
            waitingTable.setVisible(false);
            showProcessDialog(getLocalizedString("reconnecting_TM", "Reconnecting") + "...");
            warpController.sendRecoverRequest();
        } else if (poolWorld.gameState == 0) {
            waitingTable.setVisible(true);
        }
    }

    /**
     * Plays a sound effect if in-game sound is enabled and the game is active.
     *
     * <p>Playback runs on a separate thread.</p>
     *
     * @param sound  The sound asset to play.
     * @param volume Volume level; nothing is played if it is not positive.
     */
    public void playSound(final Sound sound, final float volume) {
        // A zero or negative volume returns before the preference is read.
        if (volume <= 0) {
            return;
        }
        boolean canPlayGameSound = GamePreferences.getInstance().isGameSoundEnabled();
        // Sound plays only with the preference on and the world in state 1, so nothing plays in
        // the states that pause and recovery set.
        if (canPlayGameSound && poolWorld.gameState == 1) {
            // Each sound gets a new thread, so play is not called on the caller's thread; any
            // exception from play is caught inside that thread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        sound.play(volume);
                    } catch (Exception e) {
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * Displays an in-game message on the message table.
     *
     * @param clearPrevious Passed on to the message table.
     * @param repeatCount   Passed on to the message table.
     * @param message       The message text string.
     * @param duration      Display duration passed on to the message table.
     */
    public void showMessage(final boolean clearPrevious, final int repeatCount, final String message, final float duration) {
        // Posted to the render thread, so timer callbacks and message handlers can call this from
        // any thread; the message table is touched only inside the runnable.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                messageTable.showMessage(clearPrevious, repeatCount, message, duration);
            }
        });
    }

    /**
     * Clears the currently displayed message.
     */
    public void clearMessage() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                messageTable.clearMessage();
            }
        });
    }

    /**
     * Refreshes the ball slots for both players based on the
     * current state of the world's balls.
     *
     * <p>Each player's slots show their remaining own-type balls. Once all
     * seven of them are potted, the 8-ball is shown instead.</p>
     */
    public void updatePottedBalls() {
        // Slots are filled only for a player who owns a ball type; before types are decided, that
        // player's row is left as it is.
        if (poolWorld.myPlayer.isOwnsBall()) {
            List<PoolBall> ballList = new ArrayList<>();
            // Solids are balls 1 to 7 and stripes 9 to 15, so ball 8 is never in either list.
            // Balls still on the table fill the slots; potted ones are passed to the player's
            // addPottedBall.
            if (poolWorld.myPlayer.getOwnBallType() == PoolConstants.BALL_SOLIDS) {
                for (int i = 1; i < 8; i++) {
                    PoolBall ball = poolWorld.getBall(i);
                    if (ball.notPotted) {
                        ballList.add(ball);
                    } else {
                        poolWorld.myPlayer.addPottedBall(ball);
                    }
                }
            } else {
                for (int i = 9; i < 16; i++) {
                    PoolBall ball = poolWorld.getBall(i);
                    if (ball.notPotted) {
                        ballList.add(ball);
                    } else {
                        poolWorld.myPlayer.addPottedBall(ball);
                    }
                }
            }

            // Example: owning solids with 1 and 3 potted, the list is 2, 4, 5, 6, 7, so slots 0 to
            // 4 show those balls and slots 5 and 6 are cleared. When the potted count reaches 7,
            // slot 0 shows the 8-ball and the other six are cleared.
            if (poolWorld.myPlayer.getPottedBallsCount() == 7) {
                myPottedBalls.get(0).setBallImageDrawable(poolWorld.getBall(8).ballDrawable);
                for (int i = 1; i < 7; i++) {
                    myPottedBalls.get(i).removeImage();
                }
            } else {
                for (int i = 0; i < 7; i++) {
                    PoolBall ball = i < ballList.size() ? ballList.get(i) : null;
                    if (ball != null) {
                        myPottedBalls.get(i).setBallImageDrawable(ball.ballDrawable);
                    } else {
                        myPottedBalls.get(i).removeImage();
                    }
                }
            }
        }


        // The same procedure for the opponent's row, using the opponent's type and potted count.
        if (poolWorld.opponentPlayer.isOwnsBall()) {
            List<PoolBall> ballList = new ArrayList<>();
            if (poolWorld.opponentPlayer.getOwnBallType() == PoolConstants.BALL_SOLIDS) {
                for (int i = 1; i < 8; i++) {
                    PoolBall ball = poolWorld.getBall(i);
                    if (ball.notPotted) {
                        ballList.add(ball);
                    } else {
                        poolWorld.opponentPlayer.addPottedBall(ball);
                    }
                }
            } else {
                for (int i = 9; i < 16; i++) {
                    PoolBall ball = poolWorld.getBall(i);
                    if (ball.notPotted) {
                        ballList.add(ball);
                    } else {
                        poolWorld.opponentPlayer.addPottedBall(ball);
                    }
                }
            }

            if (poolWorld.opponentPlayer.getPottedBallsCount() == 7) {
                opponentPottedBalls.get(0).setBallImageDrawable(poolWorld.getBall(8).ballDrawable);
                for (int i = 1; i < 7; i++) {
                    opponentPottedBalls.get(i).removeImage();
                }
            } else {
                for (int i = 0; i < 7; i++) {
                    PoolBall ball = i < ballList.size() ? ballList.get(i) : null;
                    if (ball != null) {
                        opponentPottedBalls.get(i).setBallImageDrawable(ball.ballDrawable);
                    } else {
                        opponentPottedBalls.get(i).removeImage();
                    }
                }
            }
        }
    }

    @Override
    public void onBackKeyPressed() {
        // The device back key opens the quit dialog instead of leaving directly.
        poolQuitDialog.show();
    }

    @Override
    public void onQuitPressed() {

    }

    @Override
    public void onDisconnected() {
        // A disconnect callback sends the player back to the home screen through setBackScreen.
        setEightBallPoolContestScreen();
    }

    @Override
    public void render(float delta) {
        // Clears colour and depth to transparent black before the base class draws the stage.
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        super.render(delta);
    }

    @Override
    public void dispose() {
        super.dispose();
        poolWorld.dispose();
    }

    /**
     * Called when the local player's turn timer expires. Hides the ball hand
     * and the cue, and resets the cue controller.
     */
    private void onMyTimerFinished() {
        // Unlike the opponent's expiry, the local one also hides the cue stick at its current
        // rotation.
        poolWorld.ballHand.setVisible(false);
        Logger.error("onMyTimerFinished", "false");
        poolWorld.poolCueController.showCue(false, poolWorld.cueStick.getRotation());
        poolWorld.poolCueController.reset();
    }

    /**
     * Called when the opponent's turn timer expires. Hides the ball hand and
     * resets the cue controller.
     */
    private void onOpponentTimerFinished() {
        poolWorld.ballHand.setVisible(false);
        poolWorld.poolCueController.reset();
    }

    @Override
    public void onGameStarted(String sender, String roomId) {
        // Hides the waiting overlay that show() displays in state 0, then lets the world start
        // with the sender.
        waitingTable.setVisible(false);
        poolWorld.onGameStarted(sender);
    }

    @Override
    public void onMoveCompleted(MoveEvent moveEvent) {
        Logger.error("onMoveCompleted", "onMoveCompleted");
        // Move data is JSON with turnAction and a compressed balls string. The balls are
        // decompressed with the same PoolWarpController.decompress used for results and recovery,
        // then the world gets them with the sender and next turn.
        String moveData = moveEvent.getMoveData();
        try {
            JsonReader reader = new JsonReader();
            JsonValue json = reader.parse(moveData);
            String turnAction = json.getString("turnAction");
            String ballData = json.getString("balls");
            ballData = PoolWarpController.decompress(ballData);
            poolWorld.onMoveCompleted(moveEvent.getSender(), moveEvent.getNextTurn(), turnAction, ballData);
        } catch (Exception e) {

        }
    }

    @Override
    public void handleClientMessage(int eventType, JsonValue data, String senderId) {
        // Opponent live events are ignored unless the world is in state 1, so events arriving
        // during pause or recovery do not move the cue or spin display.
        if (poolWorld.gameState != 1) {
            return;
        }
        switch (eventType) {
            // Each event type maps to one world call that mirrors the opponent's cue, power, spin
            // or shot on this device.
            case PoolConstants.EVENT_CUE_ROTATE:
                poolWorld.showOpponentDrag(data);
                break;
            case PoolConstants.EVENT_CUE_POWER:
                poolWorld.showOpponentPower(data);
                break;
            case PoolConstants.EVENT_SHOT:
                Logger.error("EVENT_SHOT","1004");
                poolWorld.takeOpponentShot(data);
                break;
            case PoolConstants.EVENT_SPIN_SHOW:
                poolWorld.showOpponentSpin();
                break;
            case PoolConstants.EVENT_SPIN_DRAG:
                poolWorld.showOpponentSpinDrag(data);
                break;
            case PoolConstants.EVENT_SPIN_HIDE:
                poolWorld.hideOpponentSpin();
                break;
            case PoolConstants.EVENT_CUE_TOUCHDOWN:
                poolWorld.onOpponentTouchedCue(data);
                break;
            case PoolConstants.EVENT_CUE_DRAGGED:
                poolWorld.onOpponentDraggedCue(data);
                break;
            case PoolConstants.EVENT_CUE_TOUCHUP:
                poolWorld.onOpponentTouchedUpCue(data);
                break;
            case PoolConstants.MESSAGE_EMOJI:
                final EmojiMessage emojiMessage = new EmojiMessage(data);
                // Own emojis are dropped because the sender already animated locally; a missing
                // dialog (emojis disabled) or a blocked sender also drops the message. The
                // animation is posted to the render thread because it adds actors to the stage.
                if (!emojiMessage.getFromUserId().equals(warpController.myID)) {
                    if (emojiDialog != null && emojiDialog.isNotBlocked(emojiMessage.getFromUserId())) {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                showEmojiAnimationFromOpponent(emojiMessage.getEmojiId());
                            }
                        });
                    }
                }
                break;
        }
    }


    @Override
    public void handleServerMessage(int eventType, JsonValue data, String senderId) {
        switch (eventType) {
            case PoolConstants.MESSAGE_BALL_DECIDED:
                //BALL TYPE MESSAGE
                String myBallType = data.getString(warpController.myID);
                // matches with a plain word tests the whole string, so only exactly "SOLIDS" gives
                // solids; any other value, e.g. "solids" or "STRIPES", gives stripes.
                poolWorld.setBallType(myBallType.matches("SOLIDS") ? PoolConstants.BALL_SOLIDS : PoolConstants.BALL_STRIPES);
                break;
            case PoolConstants.MESSAGE_RESULT:
                //GAME RESULT MESSAGE
                try {
                    // A result received while in the background is not shown: the timers stop and
                    // the client disconnects instead.
                    if (isPaused()) {
                        Gdx.app.error("Result Data", "background");
                        poolWorld.resetTimers();
                        warpController.client.disconnect();
                    } else {
                        // Assets are kept from disposal before the result screen is created. The
                        // data is re-serialised to JSON text, decompressed and parsed into a
                        // PoolResult, which updates both players' balances.
                        setDisposeAssets(false);
                        JsonReader reader = new JsonReader();
                        JsonValue json = reader.parse(PoolWarpController.decompress(data.toJson(JsonWriter.OutputType.json)));
                        final PoolResult poolResult = new PoolResult(json);
                        poolResult.updateBalance(warpController.myPlayer, warpController.opponentPlayer);
                        poolWorld.resetTimers();
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // The session reset to -1 and the screen change run on the render
                                // thread. The global target flag picks which result screen is
                                // created; both get the same result and creditUsed.
                                preferences.setPoolSession(-1);
                                if (userProfile.isGlobalTargetFunctionalityEnabled()) {
                                    controller.setScreen(new PoolResultScreen(controller, property, warpController, poolResult, true, creditUsed));
                                } else {
                                    controller.setScreen(new PoolResultScreenLottery(controller, property, warpController, poolResult, true, creditUsed));
                                }
                            }
                        });
                    }
                } catch (IOException e) {
                }
                break;
            case PoolConstants.MESSAGE_RECOVER_RESPONSE:
                //RECOVER RESPONSE
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        handleRecover(data);
                    }
                });
                break;
            case PoolConstants.MESSAGE_DEDUCTION_FAILED:
                //DEDUCTION STATUS
                DeductionMessage deductionMessage = new DeductionMessage(data);
                // FAIL, MAINTENANCE and LOW_BALANCE all end in a disconnect; any other status is
                // ignored.
                if (deductionMessage.getStatus().matches("FAIL") || deductionMessage.getStatus().matches("MAINTENANCE")) {
                    warpController.disconnect();
                } else if (deductionMessage.getStatus().matches("LOW_BALANCE")) {
                    warpController.disconnect();
                }
                break;
            case PoolConstants.MESSAGE_RETRY:
                //RETRY THE RECOVER REQUEST AFTER A DELAY
                Thread thread2 = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(5000);
                        } catch (Exception e) {
                        }
                        warpController.sendRecoverRequest(0);
                    }
                });
                thread2.start();
                break;
        }
    }

    /**
     * Processes a reconnection recovery response from the warp server by
     * restoring the game world's ball positions, resetting pocket tracking,
     * resolving player ball-type ownership, and resuming the correct game
     * state.
     *
     * @param data Raw recovery data containing ball state, player data, and
     *             turn / timer information.
     */
    private void handleRecover(JsonValue data) {
        // A response arriving while already in state 1 is ignored, so a duplicate or late recover
        // response does not overwrite a running game.
        if (poolWorld.gameState == 1) {
            return;
        }
        // The three potted lists are emptied before the snapshot is applied, then rebuilt from the
        // balls whose notPotted flag is false.
        poolWorld.gameController.tempPottedBalls.clear();
        poolWorld.gameController.turnPottedBalls.clear();
        poolWorld.gameController.totalPottedBalls.clear();
        JsonReader reader = new JsonReader();
        // The data is re-serialised to JSON and parsed again into a fresh tree; its balls string
        // is compressed like move data.
        JsonValue json = reader.parse(data.toJson(JsonWriter.OutputType.json));
        try {
            String ballData = json.getString("balls");
            ballData = PoolWarpController.decompress(ballData);
            poolWorld.setBallData(ballData, false);
        } catch (IOException e) {
        }

        List<PoolBall> pottedBalls = new ArrayList<>();
        for (PoolBall ball : poolWorld.poolBalls.values()) {
            if (!ball.notPotted) {
                pottedBalls.add(ball);
            }
        }
        poolWorld.gameController.setPottedBalls(pottedBalls);

        // Ball types are assigned by matching each player entry's user id to myID or opponentId;
        // entries with other ids are skipped.
        JsonValue gameData = json.get("players");
        for (JsonValue value : gameData) {
            PoolPlayerData poolPlayerData = new PoolPlayerData(value);
            if (poolPlayerData.getUser().equals(warpController.myID)) {
                warpController.myPlayer.setOwnBallType(poolPlayerData.getBallType());
            } else if (poolPlayerData.getUser().equals(warpController.opponentId)) {
                warpController.opponentPlayer.setOwnBallType(poolPlayerData.getBallType());
            }
        }
        // The slots are redrawn after the snapshot and the ball types are in place.
        updatePottedBalls();
        poolWorld.poolCueController.reset();
        String currentTurn = json.getString("currentTurn", "");
        json.getInt("state");
        // remainingTime is read in seconds and handed to resumeTurn in milliseconds, e.g. 12
        // becomes 12000.
        long remainingTime = json.getLong("remainingTime");
        String turnAction = json.getString("moveAction");

        // Any non-empty moveAction clears firstMove.
        if (turnAction != null && !turnAction.isEmpty()) {
            poolWorld.gameController.firstMove = false;
        }
        boolean ballInMotion = json.getBoolean("ballsInMovement");
        // While balls are still moving, the state becomes 4 and the cue is hidden; only the other
        // branch hides the process dialog and sets state 1.
        if (ballInMotion) {
            poolWorld.gameState = 4;
            poolWorld.poolCueController.showCue(false, poolWorld.cueStick.getRotation());
        } else {
            if (turnAction != null) {
                // CUE_BALL_RESET puts the cue ball back in the centre; GAME_RESET resets every
                // ball with resetBall. In both cases, on the local player's turn, the ball hand is
                // placed over the cue ball and the cue ball may be moved.
                if (turnAction.matches("CUE_BALL_RESET")) {
                    poolWorld.cueBall.resetInCenter();
                    if (currentTurn.equals(poolWorld.myPlayer.getId())) {

                        poolWorld.ballHand.setPosition(poolWorld.toScreen(poolWorld.cueBall.position));
                        poolWorld.cueBall.canReset = true;
                        poolWorld.ballHand.setVisible(true);
                    }
                } else if (turnAction.matches("GAME_RESET")) {
                    for (PoolBall ball : poolWorld.poolBalls.values()) {
                        ball.resetBall();
                    }
                    if (currentTurn.equals(poolWorld.myPlayer.getId())) {
                        poolWorld.ballHand.setPosition(poolWorld.toScreen(poolWorld.cueBall.position));
                        poolWorld.cueBall.canReset = true;
                        poolWorld.ballHand.setVisible(true);
                    }
                }
            } else {
                poolWorld.poolCueController.showCue(false, poolWorld.cueStick.getRotation());
            }
            // With a current turn, the world resumes it with the remaining time; with an empty
            // turn (the default when the key is missing), the cue stays hidden.
            if (!currentTurn.isEmpty()) {
                poolWorld.gameController.resumeTurn(currentTurn, TimeUnit.SECONDS.toMillis(remainingTime));
            } else {
                poolWorld.poolCueController.showCue(false, poolWorld.cueStick.getRotation());
            }
            hideProcessDialog();
            poolWorld.gameState = 1;
        }
    }

    @Override
    public void gameResultDialogLoading() {

    }

    /**
     * Not used by the pool game.
     *
     * @return Always {@code null} for the pool game.
     */
    @Override
    public String getGameEndDataKey() {
        return null;
    }

    @Override
    public String getGameRulesKey() {
        return null;
    }

    @Override
    public void onCancelPressed() {

    }

    public void scaleMyTimer(boolean scale) {

    }

    public void scaleOpponentTimer(boolean scale) {

    }

    @Override
    public void setGameEndData(long latency, JsonValue json) {

    }

    /**
     * Two nested posts: the transition screen is set on the render thread, and when its callback
     * runs, the home screen is set in a later frame.
     */
    private void setBackScreen() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                controller.setScreen(new TransitionScreen(controller, 1, new Runnable() {
                    @Override
                    public void run() {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                controller.setScreen(new HomeScreen(controller, true, true));
                            }
                        });
                    }
                }));
            }
        });
    }

    private void setEightBallPoolContestScreen() {
        setBackScreen();
    }

    @Override
    public void onConnectionFailed() {
        // A failed connection drops pending move data and stops the timers before leaving for the
        // home screen.
        poolWorld.moveData = null;
        poolWorld.resetTimers();
        setEightBallPoolContestScreen();
    }

    @Override
    public void onRecoverConnection() {
        // Clears the shot flag, timers and move data as pause does, and enters state 3. It then
        // asks the warp controller to resume the session with argument 16; onConnectionRecovered
        // continues with startRecovering.
        poolWorld.poolCueController.executingShot = false;
        poolWorld.resetTimers();
        poolWorld.gameState = 3;
        poolWorld.moveData = null;
        showProcessDialog(getLocalizedString("reconnecting_TM", "Reconnecting") + "...");
        warpController.resumeConnection(16);
    }

    @Override
    public void onConnectionRecovered() {
        startRecovering();
    }

    /**
     * Displays the reconnect dialog and requests live user info for the local player.
     */
    private void startRecovering() {
        showProcessDialog(getLocalizedString("reconnecting_TM", "Reconnecting") + "...");
        // First step of the recovery check: asks for the local user's live info, and
        // onGetLiveUserInfo continues the chain.
        warpController.client.getLiveUserInfo(warpController.myID);
    }

    @Override
    public void onGetLiveRoomInfo(LiveRoomInfoEvent liveRoomInfoEvent) {
        // The recover request goes out only if the lookup succeeded (result 0), the room has
        // exactly two joined users and its roomGameStatus is exactly RUNNING. Every other case
        // disconnects.
        if (liveRoomInfoEvent.getResult() == 0) {
            if (liveRoomInfoEvent.getJoinedUsers().length == 2) {
                if (liveRoomInfoEvent.getProperties().containsKey("roomGameStatus")) {
                    String status = (String) liveRoomInfoEvent.getProperties().get("roomGameStatus");
                    if (status != null && status.matches("RUNNING")) {
                        warpController.sendRecoverRequest();
                    } else {
                        warpController.client.disconnect();
                    }
                } else {
                    warpController.client.disconnect();
                }
            } else {
                warpController.client.disconnect();
            }
        } else {
            warpController.client.disconnect();
        }
    }

    @Override
    public void onGetLiveUserInfo(LiveUserInfoEvent liveUserInfoEvent) {
        if (liveUserInfoEvent.getResult() == 0) {
            // A response for myID continues recovery: a lobby location disconnects, otherwise the
            // room at the user's location is queried. A response for any other user is taken as
            // the opponent's data, as requested by show().
            if (liveUserInfoEvent.getName().equals(warpController.myID)) {
                if (liveUserInfoEvent.isLocationLobby()) {
                    warpController.client.disconnect();
                } else {
                    warpController.client.getLiveRoomInfo(liveUserInfoEvent.getLocationId());
                }
            } else {
                // The opponent's data is stored at once; the label text and the photo download are
                // posted to the render thread.
                warpController.opponentPlayer.setData(liveUserInfoEvent.getCustomData());
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        opponentNameLabel.setText(warpController.opponentPlayer.getName());
                        if (warpController.opponentPlayer.getImageUrl() != null && !warpController.opponentPlayer.getImageUrl().isEmpty()) {
                            TextureDownloader.getInstance().download(warpController.opponentPlayer.getImageUrl(), opponentTimerImage);
                        }
                    }
                });
            }
        } else {
            // A failed lookup disconnects only in state 3; in other states, such as the opponent
            // lookup from show() during play, it is ignored.
            if (poolWorld.gameState == 3) {
                warpController.client.disconnect();
            }
        }
    }

    @Override
    public void onOpponentLeftRoom() {
        // Only marks the opponent as having left; nothing else happens here.
        poolWorld.opponentPlayer.setLeftGame(true);
    }

    @Override
    public void onRoomLeft() {
        // Leaving the room marks the local player as left and disconnects the client.
        poolWorld.myPlayer.setLeftGame(true);
        warpController.client.disconnect();
    }

    /**
     * Shows the modal process dialog with the given loading message.
     *
     * @param text The message to display inside the dialog.
     */
    public void showProcessDialog(final String text) {
        // Used for loading, leaving and reconnecting. The text and show() are posted together, so
        // the new text is in place when the dialog appears.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                processDialog.setText(text);
                processDialog.show();
            }
        });
    }

    /**
     * Hides the modal process dialog.
     */
    public void hideProcessDialog() {
        // Posted like showProcessDialog, so a hide requested after a show runs after it on the
        // render thread.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                processDialog.hide();
            }
        });
    }

    /**
     * Custom table widget rendering a ball slot.
     *
     * <p>Displays a ball-spot background image with a foreground ball image
     * that can be shown with a given ball drawable or hidden.</p>
     */
    private class PottedBallImage extends Table {
        /** Empty drawable shown when the slot has no ball. */
        private TextureRegionDrawable emptyDrawable;

        /** The image actor showing the ball. */
        private Image ballImage;

        /**
         * Creates an empty ball slot with the given background and transparent drawable.
         *
         * @param bgDrawable       Background ball-spot drawable.
         * @param emptyDrawable    Transparent drawable shown when the slot is empty.
         * @param ballSize         Width and height of the ball image.
         */
        public PottedBallImage(TextureRegionDrawable bgDrawable, TextureRegionDrawable emptyDrawable, float ballSize) {
            // The ball image is aligned to the top of the slot, over the ball-spot background.
            top();
            setBackground(bgDrawable);
            this.emptyDrawable = emptyDrawable;
            ballImage = new Image(emptyDrawable);
            add(ballImage).width(ballSize).height(ballSize);
            // Starts hidden; updatePottedBalls shows it through setBallImageDrawable.
            ballImage.setVisible(false);
        }

        /**
         * Sets the foreground ball image and makes it visible.
         *
         * @param drawable The ball texture to display.
         */
        public void setBallImageDrawable(TextureRegionDrawable drawable) {
            ballImage.setDrawable(drawable);
            ballImage.setVisible(true);
        }

        /**
         * Resets the ball image to the transparent drawable and hides it.
         */
        public void removeImage() {
            // The drawable goes back to the transparent one as well as being hidden, so the slot
            // no longer holds the previous ball's texture.
            ballImage.setDrawable(emptyDrawable);
            ballImage.setVisible(false);
        }
    }
}
