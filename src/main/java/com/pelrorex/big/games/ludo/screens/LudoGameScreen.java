/*
 * Runs one online Ludo match screen. It builds the board, pot, moves counter and tutorial overlay,
 * then answers multiplayer client callbacks to search for a room, start a game, animate each move
 * the server reports and show the result. Callbacks change the state field at once and send actor
 * work to the libGDX render thread through post; the state then decides which server messages are
 * accepted. Matchmaking goes joinRoom, onJoinRoomDone, then room creation if needed. Recovery goes
 * onConnectionRecovered, the live user and room lookups, then sendRecoverRequest. Each move goes
 * handleMove, the token animation, processOnTokenMoved, then startNextTurn.
 */
package com.pelrorex.big.games.ludo.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.ChatEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.ConnectEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LiveUserInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.MoveEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.UpdateEvent;
import com.pelrorex.big.MainController;
import com.pelrorex.big.constants.Constants;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.ludo.LudoConstants;
import com.pelrorex.big.games.ludo.controllers.LudoWarpController;
import com.pelrorex.big.games.ludo.controllers.LudoWarpListener;
import com.pelrorex.big.games.ludo.dialogs.LudoEmojiDialog;
import com.pelrorex.big.games.ludo.dialogs.LudoErrorDialog;
import com.pelrorex.big.games.ludo.dialogs.LudoMissedLivesDialog;
import com.pelrorex.big.games.ludo.dialogs.LudoQuitDialog;
import com.pelrorex.big.games.ludo.dialogs.LudoResultDialogLottery;
import com.pelrorex.big.games.ludo.dialogs.LudoResultNewDialog;
import com.pelrorex.big.games.ludo.dialogs.LudoSearchDialog;
import com.pelrorex.big.games.ludo.dialogs.LudoSettingsDialog;
import com.pelrorex.big.games.ludo.extra.BackButton;
import com.pelrorex.big.games.ludo.extra.Emoji;
import com.pelrorex.big.games.ludo.extra.Logger;
import com.pelrorex.big.games.ludo.messages.LudoClientMoveMessage;
import com.pelrorex.big.games.ludo.messages.LudoDeductionFailedMessage;
import com.pelrorex.big.games.ludo.messages.LudoEmojiMessage;
import com.pelrorex.big.games.ludo.messages.LudoErrorMessage;
import com.pelrorex.big.games.ludo.messages.LudoMessage;
import com.pelrorex.big.games.ludo.messages.LudoMove;
import com.pelrorex.big.games.ludo.messages.LudoPlayerData;
import com.pelrorex.big.games.ludo.messages.LudoPlayerDetail;
import com.pelrorex.big.games.ludo.messages.LudoRecoverMessage;
import com.pelrorex.big.games.ludo.messages.LudoRecoverSearchMessage;
import com.pelrorex.big.games.ludo.messages.LudoResultMessage;
import com.pelrorex.big.games.ludo.messages.LudoServerMoveMessage;
import com.pelrorex.big.games.ludo.messages.LudoStartMessage;
import com.pelrorex.big.games.ludo.widgets.LudoGameWorld;
import com.pelrorex.big.games.ludo.widgets.LudoMessageWidget;
import com.pelrorex.big.games.ludo.widgets.LudoPlayer;
import com.pelrorex.big.games.ludo.widgets.LudoSearchPlayer;
import com.pelrorex.big.games.ludo.widgets.LudoToken;
import com.pelrorex.big.games.ludo.widgets.LudoWaypoint;
import com.pelrorex.big.games.ludo.widgets.PotLabelWidget;
import com.pelrorex.big.models.GameButtonProperty;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.ui.dialogs.ProcessDialog;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.screens.HomeScreen;
import com.pelrorex.big.ui.screens.UIGameScreen;
import com.pelrorex.big.ui.widgets.MaskedImage;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LudoGameScreen extends UIGameScreen implements LudoWarpListener {
    /**
     * Screen states in rising order. onGameStarted compares with <, so connecting, connected and
     * starting (all below STATE_JOINED) reject a game start, and any new state must keep this
     * order.
     */
    private static final int STATE_CONNECTING = 0;
    private static final int STATE_CONNECTED = 1;
    private static final int STATE_STARTING = 2;
    private static final int STATE_JOINED = 3;
    private static final int STATE_PLAYING = 4;
    private static final int STATE_OUT_OF_LIVES = 5;
    private static final int STATE_OUT_OF_TIME = 6;

    public LudoWarpController warpController;
    public LudoGameWorld world;
    public LudoMessageWidget messageWidget;
    public boolean showAdOnHomeScreen = false;
    /**
     * Counts connection resumes retried after a result-1 failure whose description contains RETRY.
     * onConnectDone compares it with the preference maximum and resets it on success.
     * onConnectionResumed uses a non-zero count to pick the session-id recovery path.
     */
    int authErrorRetryCount = 0;


    private Image arrowImage;

    private LudoSearchDialog searchDialog;
    private LudoSettingsDialog settingsDialog;

    /**
     * Seconds since the last move was sent. render adds frame deltas to it only while moveSent is
     * true.
     */
    private float currentTime;

    /**
     * Holds one of the STATE_ constants. The value passed to the constructor decides whether show
     * recovers a game (STATE_STARTING) or starts a fresh room search.
     */
    private int state;

    /**
     * True from sending a move until onMoveCompleted clears it, or until render has shown the
     * slow-network label after two seconds.
     */
    private boolean moveSent;
    /**
     * Set by leaveRoom so that a repeated call issues no second leaveRoom or disconnect. rejoin
     * clears it again.
     */
    private boolean leaving;
    /**
     * Tells onLeaveRoomDone to call joinRoom instead of disconnecting, so rejoin can leave the old
     * room and search again.
     */
    private boolean rejoining;
    /**
     * True between pause and resume. The connection, move, chat and update callbacks check it and
     * return early while it is set.
     */
    private boolean appPaused;

    private UILabel networkLabel;
    public UILabel tutorialLabel;
    PotLabelWidget potLabelWidget;
    private ProcessDialog processDialog;
    public Group mainGroup;
    Table leftMovesTable;
    private UILabel leftMovesLabel;
    UILabel leftMovesLabelText;
    float topPad;

    public Button settingsButton;

    /**
     * Board area in pixels: the full screen width, and the screen height minus the platform's top
     * and bottom insets.
     */
    public float worldWidth, headerSpace, footerSpace, worldHeight;
    public Sound homeSound, opponentClosedSound, jumpSound, safeSound, turnSound, userClosedSound, winnerSound, diceRollSound, tickSound;
    public Music gameMusic;

    public boolean showEmojis;
    private LudoEmojiDialog emojiDialog;

    private LudoQuitDialog quitDialog;

    /**
     * Gates onBackKeyPressed. setCanLeave keeps the settings dialog in step with it.
     */
    private boolean canLeave;

    /**
     * The warp controller comes from the caller, and this screen becomes its listener at once.
     * Sounds and music are looked up in gameAssets. The emoji dialog is built only when
     * Constants.emojis has at least one entry, which is why dismissDialogs and
     * onUpdatePeersReceived check it for null.
     */
    public LudoGameScreen(MainController controller, GameButtonProperty gameButtonProperty, LudoWarpController warpController, int state) {
        super(controller, 1, gameButtonProperty, null, null);

        setName("LudoGameScreen");

        this.warpController = warpController;
        this.state = state;

        warpController.setListener(this);

        worldWidth = Gdx.graphics.getWidth();
        headerSpace = controller.platformController.getTopOffset();
        footerSpace = controller.platformController.getBottomOffset();

        // Example: a 2400 px tall screen with a 100 px top inset and a 60 px bottom inset gives a
        // worldHeight of 2240.
        worldHeight = Gdx.graphics.getHeight() - (headerSpace + footerSpace);

        homeSound = findSound("sound_home");

        opponentClosedSound = findSound("sound_opponent_close");
        jumpSound = findSound("sound_jump");
        safeSound = findSound("sound_safe");
        turnSound = findSound("sound_turn");
        userClosedSound = findSound("sound_user_close");
        winnerSound = findSound("sound_winner");
        diceRollSound = findSound("dice");
        tickSound = findSound("sound_tick");

        gameMusic = findMusic("music_ludo");
        gameMusic.setLooping(true);

        showEmojis = Constants.emojis != null && Constants.emojis.length > 0;

        if (showEmojis) {
            // The nine-patch keeps 33 px borders on the left and right and 30 px on the top and
            // bottom, so the frame stretches without scaling its corners.
            NinePatchDrawable emojiBackground = new NinePatchDrawable(new NinePatch(findRegion("poker_dialog"), 33, 33, 30, 30));

            emojiDialog = new LudoEmojiDialog(this, emojiBackground, findRegion("poker_emoji"), findRegion("icon_close"));

            if (Constants.emojis != null) {
                for (String item : Constants.emojis) {
                    addEmoji(item);
                }
            }
            emojiDialog.buildUI();
        }

        // Opened from onBackKeyPressed, and only while canLeave is true.
        quitDialog = new LudoQuitDialog(this, getLocalizedString("doYouReally_GSL", "Do you really want to quit playing?"));
    }

    /**
     * For tutorial steps 1 to 4, centres the bouncing arrow on the given point and puts the yellow
     * label under it; both are children of mainGroup, so the point is in mainGroup space. Any
     * other step hides both, which is why callers pass 9 to clear the overlay. buildUI must have
     * run first, because it creates arrowImage and tutorialLabel.
     */
    public void showTutorial(Vector2 vector2, int tutorial) {

        arrowImage.pack();

        switch (tutorial) {
            case 1:
                arrowImage.setPosition(vector2.x, vector2.y, Align.center);
                arrowImage.setVisible(true);
                tutorialLabel.setText(getLocalizedString("tapDice_GSL", "''Tap dice to roll''"));
                tutorialLabel.invalidate();
                tutorialLabel.pack();
                // The label is moved left by a fraction of its own width so the text sits under
                // the arrow; Portuguese text gets a smaller shift. Example: a 200 px label at
                // point x 300 starts at 250 with 0.25 or at 260 with 0.20. It sits below the point
                // by its own height plus 80% of the arrow height.
                if (GamePreferences.getInstance().getUserLang().equals("pt"))
                    tutorialLabel.setPosition(vector2.x - tutorialLabel.getWidth() * 0.20f, vector2.y - (tutorialLabel.getHeight() + arrowImage.getHeight() * 0.8f));
                else
                    tutorialLabel.setPosition(vector2.x - tutorialLabel.getWidth() * 0.25f, vector2.y - (tutorialLabel.getHeight() + arrowImage.getHeight() * 0.8f));

                tutorialLabel.setVisible(true);
                break;
            case 2:
                arrowImage.setPosition(vector2.x, vector2.y, Align.center);
                arrowImage.setVisible(true);
                tutorialLabel.setText(getLocalizedString("tapPawn_GSL", "''Tap any Pawn to move forward''"));
                tutorialLabel.invalidate();
                tutorialLabel.pack();
                if (GamePreferences.getInstance().getUserLang().equals("pt"))
                    tutorialLabel.setPosition(vector2.x - tutorialLabel.getWidth() * 0.12f, vector2.y - (tutorialLabel.getHeight() + arrowImage.getHeight() * 0.8f));
                else
                    tutorialLabel.setPosition(vector2.x - tutorialLabel.getWidth() * 0.125f, vector2.y - (tutorialLabel.getHeight() + arrowImage.getHeight() * 0.8f));

                tutorialLabel.setVisible(true);
                break;
            case 3:
                arrowImage.setPosition(vector2.x, vector2.y, Align.center);
                arrowImage.setVisible(true);
                tutorialLabel.setText(getLocalizedString("toWinMessage_GSL", "''To win the Game achieve highest Score''"));
                tutorialLabel.invalidate();
                tutorialLabel.pack();
                if (GamePreferences.getInstance().getUserLang().equals("pt"))
                    tutorialLabel.setPosition(vector2.x - tutorialLabel.getWidth() * 0.12f, vector2.y - (tutorialLabel.getHeight() + arrowImage.getHeight() * 0.8f));
                else
                    tutorialLabel.setPosition(vector2.x - tutorialLabel.getWidth() * 0.125f, vector2.y - (tutorialLabel.getHeight() + arrowImage.getHeight() * 0.8f));

                tutorialLabel.setVisible(true);
                break;

            case 4:
                arrowImage.setPosition(vector2.x, vector2.y, Align.center);
                arrowImage.setVisible(true);
                tutorialLabel.setText(getLocalizedString("gameWillEndMessage_GSL", "''Game will end when all the moves get finished''"));
                // Only step 4 centres the text, and the alignment set here stays on the label for
                // every later step.
                tutorialLabel.setAlignment(Align.center);
                tutorialLabel.invalidate();
                tutorialLabel.pack();

                if (GamePreferences.getInstance().getUserLang().equals("pt"))
                    tutorialLabel.setPosition(vector2.x - tutorialLabel.getWidth() * 0.40f, vector2.y - (tutorialLabel.getHeight() + arrowImage.getHeight() * 0.8f));
                else
                    tutorialLabel.setPosition(vector2.x - tutorialLabel.getWidth() * 0.5f, vector2.y - (tutorialLabel.getHeight() + arrowImage.getHeight() * 0.8f));


                tutorialLabel.setVisible(true);
                break;

            default:
                arrowImage.setVisible(false);
                tutorialLabel.setVisible(false);
                break;
        }
    }

    /**
     * Adds one emoji cell to the picker and starts its download. The click handler acts only once
     * the image is downloaded: it hides the picker, sends the emoji to the receiver chosen in the
     * dialog and plays the flight from the user's own avatar locally. Incoming copies of the
     * user's own emoji are dropped in onUpdatePeersReceived.
     */
    public void addEmoji(String emoji) {
        final Emoji actor = emojiDialog.addEmoji(emoji);

        actor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (actor.isDownloaded()) {
                    String to = emojiDialog.getReceiver();
                    emojiDialog.hide();
                    sendEmoji(to, actor.getEmojiName());
                    showEmojiAnimation(world.getUserPlayer(), actor, to);
                }
            }
        });

        controller.downloadEmoji(emoji, actor);
    }

    /**
     * Builds the emoji message from the user's id, the receiver and the emoji name, and hands it
     * to the warp controller.
     */
    public void sendEmoji(String to, String emoji) {
        warpController.sendEmoji(new LudoEmojiMessage(warpController.id, to, emoji));
    }

    /**
     * Returns the centre of the player's avatar in stage coordinates. The flying emoji is added
     * straight to the stage, not to mainGroup.
     */
    private Vector2 getEmojiPosition(LudoPlayer player) {
        MaskedImage image = player.getPlayerImage();
        return image.localToStageCoordinates(new Vector2(image.getWidth() / 2, image.getHeight() / 2));
    }

    /**
     * Animation for an emoji the user sends. The picker's emoji is already downloaded, so the
     * action sequence is attached right away. Nothing happens when the receiver id matches no
     * seated player.
     */
    public void showEmojiAnimation(LudoPlayer origin, final Emoji emoji, String to) {
        final LudoPlayer target = world.getPlayer(to);

        if (target != null) {
            // The emoji is 1.5 times the avatar size, and half the size is subtracted from each
            // position so its centre sits on the avatar centres. Example: imageSize 60 gives size
            // 90, drawn from start.x - 45.
            final float size = origin.style.imageSize * 1.5f;
            final Vector2 end = getEmojiPosition(target);

            final Emoji moveEmoji = new Emoji(emoji);

            final Vector2 start = getEmojiPosition(origin);

            moveEmoji.setSize(size, size);
            moveEmoji.setPosition(start.x - size / 2, start.y - size / 2);

            // Timeline: a 0.2 s pause, a 1 s flight to the receiver, the play flag is set, a 1 s
            // hold, a 0.2 s shrink to nothing, then the actor removes itself.
            moveEmoji.addAction(Actions.sequence(
                    Actions.delay(0.2f),
                    Actions.moveTo(end.x - size / 2, end.y - size / 2, 1.0f),
                    Actions.run(() -> moveEmoji.play = true),
                    Actions.delay(1.0f),
                    Actions.scaleTo(0.0f, 0.0f, 0.2f, Interpolation.circleIn),
                    Actions.removeActor()
            ));

            getStage().addActor(moveEmoji);
        }
    }

    /**
     * Animation for an emoji received from another player. Sender and receiver must both be
     * seated, otherwise nothing is shown.
     */
    public void showEmojiAnimation(String from, String to, final String emoji) {
        LudoPlayer origin = world.getPlayer(from);
        LudoPlayer target = world.getPlayer(to);

        if (origin != null && target != null) {
            final float size = origin.style.imageSize * 1.5f;
            final Vector2 end = getEmojiPosition(target);

            // The sequence is attached inside setEmoji, so it starts only when the downloaded
            // texture arrives. The emoji first collapses to scale 0 and grows to full size in 0.2
            // s before it flies.
            final Emoji moveEmoji = new Emoji(emoji) {
                @Override
                public void setEmoji(TextureRegion emoji) {
                    super.setEmoji(emoji);
                    addAction(Actions.sequence(
                            Actions.scaleTo(0.0f, 0.0f, 0.0f),
                            Actions.scaleTo(1.0f, 1.0f, 0.2f, Interpolation.circleOut),
                            Actions.moveTo(end.x - size / 2, end.y - size / 2, 1.0f),
                            Actions.run(() -> play = true),
                            Actions.delay(1.0f),
                            Actions.scaleTo(0.0f, 0.0f, 0.2f, Interpolation.circleIn),
                            Actions.removeActor()
                    ));
                }
            };

            final Vector2 start = getEmojiPosition(origin);

            moveEmoji.setSize(size, size);
            moveEmoji.setPosition(start.x - size / 2, start.y - size / 2);

            getStage().addActor(moveEmoji);
            controller.downloadEmoji(emoji, moveEmoji);
        }
    }

    /**
     * The picker opens only when emojis were configured, since emojiDialog is null otherwise.
     */
    public void showEmojiDialog(LudoPlayer player) {
        if (showEmojis) {
            emojiDialog.show(player);
        }
    }

    public TextureRegion findRegion(String name) {
        return gameAssets.findRegion(name);
    }

    public Sound findSound(String name) {
        return gameAssets.findSound(name);
    }

    public Music findMusic(String name) {
        return gameAssets.findMusic(name);
    }

    public long playSound(Sound sound) {
        return playSound(sound, 0.5f);
    }

    /**
     * Returns the libGDX sound instance id, or -1 when sound is switched off. settingsDialog is
     * created in buildUI, so sound, music and vibration calls need buildUI to have run.
     */
    public long playSound(Sound sound, float volume) {
        if (settingsDialog.isSoundOn()) {
            return sound.play(volume);
        } else {
            return -1;
        }
    }

    /**
     * Starts the looping track at volume 0.2 when music is on and the track is not already
     * playing, so the repeat calls from onGameStarted and handleRecover do not restart it.
     */
    public void playMusic() {
        if (settingsDialog.isMusicOn()) {
            if (gameMusic != null && !gameMusic.isPlaying()) {
                gameMusic.play();
                gameMusic.setVolume(0.2f);
            }
        }
    }

    public void stopMusic() {
        if (gameMusic != null && gameMusic.isPlaying()) {
            gameMusic.stop();
        }
    }

    /**
     * Vibrates for 200 ms when vibration is enabled.
     */
    public void vibrate() {
        if (settingsDialog.isVibrationOn()) {
            Gdx.input.vibrate(200);
        }
    }

    /**
     * Also passes the flag to the settings dialog, so the back key and that dialog follow the same
     * rule.
     */
    public void setCanLeave(boolean canLeave) {
        this.canLeave = canLeave;

        settingsDialog.setCanLeave(canLeave);
    }

    /**
     * Builds every actor on the screen. mainGroup holds the board area and is raised by the bottom
     * inset. The world, move board and message widget are created here and placed against the pot
     * and moves panel, then setPosDown moves the header and board 100 px down. The search,
     * settings and process dialogs used by the callbacks are also created here.
     */
    @Override
    public void buildUI() {
        // Horizontal margin of 7% of the screen width, used for the pot, the settings button and
        // the back button. Example: a 1080 px wide screen gives 75.6 px.
        final float gap = width * 0.07f;

        // A dark blue tinted nine-patch with 1 px borders fills the whole screen behind
        // everything.
        NinePatchDrawable transparentBackgroundDrawable = new NinePatchDrawable(new NinePatch(findRegion("img_box"), 1, 1, 1, 1)).tint(Color.valueOf("13457b"));
        Image transparentLayer = new Image(transparentBackgroundDrawable);
        transparentLayer.setSize(width, height);
        getStage().addActor(transparentLayer);

        processDialog = new ProcessDialog(this, "");

        TextureRegion backTileR = findRegion("background");

        final float backTileWidth = width;
        // The background tile keeps its aspect ratio at full screen width. Example: a 720x1280
        // region on a 1080 px wide screen becomes 1920 px tall; it is drawn at half opacity.
        final float backTileHeight = (backTileR.getRegionHeight() * backTileWidth) / backTileR.getRegionWidth();

        Image backTileImage = new Image(backTileR);
        backTileImage.getColor().a = 0.5f;
        backTileImage.setSize(backTileWidth, backTileHeight);
        getStage().addActor(backTileImage);

        mainGroup = new Group();
        mainGroup.setSize(worldWidth, worldHeight);
        // Centred horizontally and raised by footerSpace.
        mainGroup.setPosition((width - worldWidth) / 2, footerSpace);

        TextureRegion potR = findRegion("bg_pot");
        float potW = worldWidth * 0.28f;
        // The pot is 28% of worldWidth wide, and its height follows the region's aspect ratio
        // scaled by 0.85. Example: worldWidth 1080 gives potW 302.4; a 300x200 region then gives
        // potH 302.4 * 0.85 * 200 / 300 = 171.4.
        float potH = (potW * 0.85f * potR.getRegionHeight()) / potR.getRegionWidth();

        potLabelWidget = new PotLabelWidget(this);
        // Stays hidden until start or recovery data sets the pot value.
        potLabelWidget.setVisible(false);

        TextureRegion settingsR = findRegion("ic_settings");
        // The settings icon takes the pot's height at its own aspect ratio. It starts untouchable;
        // handleServerMessage enables it for messages that arrive in STATE_STARTING.
        float settingsW = (potH * settingsR.getRegionWidth()) / settingsR.getRegionHeight();
        settingsButton = new Button(new TextureRegionDrawable(settingsR));
        settingsButton.setSize(settingsW, potH);
        settingsButton.setTouchable(Touchable.disabled);

        TextureRegion leftMovesR = findRegion("bg_left_moves");
        float leftMovesH = potH * 2.5f;
        float leftMovesW = (leftMovesH * leftMovesR.getRegionWidth()) / leftMovesR.getRegionHeight();
        // The moves panel is 2.5 pot heights tall, and the padding fractions hold the counter
        // inside the panel. Example: potH 40 gives a height of 100, a top pad of 7.5 and a bottom
        // pad of 22, leaving an inner height of 70.5.
        topPad = leftMovesH * 0.075f;
        float leftPad = leftMovesW * 0.075f;
        float rightPad = leftMovesW * 0.220f;
        float bottomPad = leftMovesH * 0.220f;
        float tableH = leftMovesH - (topPad + bottomPad);
        float tableW = leftMovesW - (leftPad + rightPad);

        leftMovesTable = new Table();
        leftMovesTable.setBackground(new TextureRegionDrawable(leftMovesR));
        leftMovesTable.pad(topPad, leftPad, bottomPad, rightPad);
        UILabel.UILabelStyle movesStyle = FontAssets.labelStyle(FontType.MEDIUM, 17, Color.valueOf("ff9d00"));
        leftMovesLabel = new UILabel("", movesStyle);
        leftMovesTable.add(leftMovesLabel);
        leftMovesTable.setSize(leftMovesW, leftMovesH);

        // On iOS the pot is centred on the top edge and an on-screen back button next to it calls
        // onBackKeyPressed. Other platforms put the pot in the top-left corner, inset by the gap.
        if (Gdx.app.getType() == Application.ApplicationType.iOS) {

            potLabelWidget.setPosition((worldWidth - potW) / 2, worldHeight - potH);
            // The panel is centred horizontally, and its inner table is centred vertically on the
            // pot's middle line. setPosDown recomputes this Y afterwards.
            leftMovesTable.setX((worldWidth / 2f) - ((tableW / 2) + leftPad));
            leftMovesTable.setY((potLabelWidget.getY() + (potLabelWidget.getHeight() / 2)) - ((tableH / 2) + bottomPad));

            BackButton backButton = new BackButton(this) {
                @Override
                public void onClicked() {
                    onBackKeyPressed();
                }
            };

            backButton.pack();
            backButton.setSize(backButton.getWidth(), backButton.getHeight());
            backButton.setPosition(gap, potLabelWidget.getY() + (potH - backButton.getHeight()) / 2);

            mainGroup.addActor(backButton);

        } else {
            potLabelWidget.setPosition(gap, worldHeight - (potH + gap));

            leftMovesTable.setX((worldWidth / 2f) - ((tableW / 2) + leftPad));
            leftMovesTable.setY((potLabelWidget.getY() + (potLabelWidget.getHeight() / 2)) - ((tableH / 2) + bottomPad));
        }

        settingsButton.setX(worldWidth - (settingsW + gap));
        settingsButton.setY(potLabelWidget.getY());

        mainGroup.addActor(potLabelWidget);
        mainGroup.addActor(settingsButton);
        mainGroup.addActor(leftMovesTable);

        UILabel.UILabelStyle leftMovesTextStyle = FontAssets.labelStyle(FontType.MEDIUM, 13, Color.valueOf("ffffff"));
        leftMovesLabelText = new UILabel(getLocalizedString("moveLeft_GSL", "Moves Left"), leftMovesTextStyle);
        leftMovesLabelText.pack();
        leftMovesLabelText.setX((worldWidth - leftMovesLabelText.getWidth()) / 2);
        // The Moves Left caption sits under the panel, raised by topPad so that it overlaps the
        // panel's lower edge.
        leftMovesLabelText.setY(leftMovesTable.getY() - leftMovesLabelText.getHeight() + topPad);
        mainGroup.addActor(leftMovesLabelText);

        world = new LudoGameWorld(this);
        messageWidget = new LudoMessageWidget(world);

        // The world is first centred vertically on the whole screen height. setPosDown then lowers
        // it 100 px along with the header actors, before the message widget is placed in the gap
        // under the board.
        world.setX((worldWidth - world.getWidth()) / 2);
        world.setY((height / 2) - world.getHeight() / 2);
        setPosDown();
        messageWidget.setX(((worldWidth - messageWidget.childWidth) / 2) - messageWidget.left);
        // The widget is centred on its childWidth and set at 90% of half the space below the
        // world. Example: world Y 400 and a widget height of 100 give a Y of 135.
        messageWidget.setY(((world.getY() - messageWidget.getHeight()) / 2) * 0.90f);

        mainGroup.addActor(world);
        mainGroup.addActor(world.ludoMoveBoard);

        mainGroup.addActor(messageWidget);

        // When the search timer runs out, a toast is shown and the room is left without the
        // leaving dialog.
        searchDialog = new LudoSearchDialog(this) {
            @Override
            public void onTimeFinished() {
                super.onTimeFinished();

                if (warpController.getMaxUsers() == 2) {
                    platformController.showShortToast(getLocalizedString("timeOut_GSL", "Time Out! Opponent Not Found."));
                } else {
                    platformController.showShortToast(getLocalizedString("timeOut_GSL", "Time Out! Opponent Not Found."));
                }

                leaveRoom(false, false);
            }
        };

        // Token type 2 applies until setStartData or setPlayersData sets the user's type from the
        // server data.
        world.setUserTokenType(2);
        searchDialog.setUserTokenType(2);

        settingsDialog = new LudoSettingsDialog(this);
        settingsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                settingsDialog.show();
            }
        });

        messageWidget.showExtraMove();

        movesStyle = FontAssets.labelStyle(FontType.MEDIUM, 8, Color.valueOf("ffffff"));
        networkLabel = new UILabel(getLocalizedString("slowNetwork_GSL", "Slow network..."), movesStyle);
        networkLabel.pack();
        networkLabel.setPosition((worldWidth - networkLabel.getWidth()) / 2, worldHeight - networkLabel.getHeight());
        networkLabel.setVisible(false);


        TextureRegion arrow = gameAssets.findRegion("arrow");
        // The arrow is 1.4 cap heights of the caption font wide, with its height taken from
        // DrawableUtils.getHeight for that width. It bobs up by a quarter of its height and back
        // once per second, for as long as it exists.
        float arrowWidth = leftMovesTextStyle.fontStyle.getCapHeight() * 1.4f;
        float arrowHeight = DrawableUtils.getHeight(arrow.getTexture(), arrowWidth);


        TextureRegionDrawable arrowDrawable = new TextureRegionDrawable(arrow);
        arrowDrawable.setMinSize(arrowWidth, arrowHeight);
        arrowImage = new Image(arrowDrawable);
        arrowImage.setSize(arrowWidth, arrowHeight);

        arrowImage.addAction(Actions.forever(Actions.sequence(
                Actions.moveBy(0, (arrowImage.getHeight() * 0.25f), 0.5f, Interpolation.linear),
                Actions.moveBy(0, -(arrowImage.getHeight() * 0.25f), 0.5f, Interpolation.linear)
        )));

        arrowImage.pack();
        arrowImage.setOrigin(Align.center);
        arrowImage.setVisible(false);


        UILabel.UILabelStyle tutorialTextStyle = FontAssets.labelStyle(FontType.BOLD, 13, Color.valueOf("000000"));

        // Rounded yellow box for the tutorial label. It is padded by one cap height left and right
        // and half a cap height top and bottom, and its corner radius scales with screen density.
        BoxDrawable boxDrawable = new BoxDrawable().radius(density * 4.0f).fillSolid(Color.valueOf("#FFD800"));

        boxDrawable.setRightWidth(tutorialTextStyle.fontStyle.getCapHeight());
        boxDrawable.setLeftWidth(tutorialTextStyle.fontStyle.getCapHeight());
        boxDrawable.setTopHeight(tutorialTextStyle.fontStyle.getCapHeight() / 2f);
        boxDrawable.setBottomHeight(tutorialTextStyle.fontStyle.getCapHeight() / 2f);

        tutorialTextStyle.background = (boxDrawable);

        tutorialLabel = new UILabel("", tutorialTextStyle);
        tutorialLabel.setVisible(false);

        // Actors draw in the order they are added, so the tutorial label, arrow and network label
        // go last and draw over the board.
        mainGroup.addActor(tutorialLabel);

        mainGroup.addActor(arrowImage);
        mainGroup.addActor(networkLabel);

        getStage().addActor(mainGroup);
    }

    /**
     * Moves the pot and the board 100 px down, lines the settings button up with the pot again and
     * re-centres the moves panel and caption on the pot. The pot, panel, caption and world must
     * exist first, and each further call moves them another 100 px. Example: pot Y 800 becomes
     * 700, and a 100 px panel against a 40 px pot gets Y 670.
     */
    public void setPosDown() {
        potLabelWidget.setY(potLabelWidget.getY() - 100);
        settingsButton.setY(potLabelWidget.getY());
        leftMovesTable.setY(potLabelWidget.getY() - (leftMovesTable.getHeight() - potLabelWidget.getHeight()) * 0.50f);
        leftMovesLabelText.setY(leftMovesTable.getY() - leftMovesLabelText.getHeight() + topPad);
        world.setY((world.getY() - 100));
    }

    /**
     * Clears the slow-network state and resets the world, search dialog and message widget. Called
     * from pause, show, setStartData, rejoin and handleRecover before their state is built again.
     */
    public void reset() {
        moveSent = false;
        networkLabel.setVisible(false);
        world.reset();
        searchDialog.reset();
        messageWidget.reset();
        moveSent = false;
    }

    /**
     * Hides any open emoji, quit or settings dialog. Each is checked for null; the emoji dialog
     * exists only when emojis are configured.
     */
    public void dismissDialogs() {
        if (emojiDialog != null) {
            emojiDialog.hide();
        }

        if (quitDialog != null) {
            quitDialog.hide();
        }

        if (settingsDialog != null) {
            settingsDialog.hide();
        }
    }

    /**
     * Resets the board and detaches from the warp controller, so callbacks stop reaching this
     * screen while the app is paused. resume rebuilds the screen through recovery, a resumed
     * connection or a leave.
     */
    @Override
    public void pause() {
        super.pause();
        reset();
        stopMusic();
        warpController.setListener(null);
        appPaused = true;
    }

    @Override
    public void resume() {
        super.resume();
        platformController.startKeepingScreenOn();
        warpController.setListener(this);
        appPaused = false;

        // A finished game leaves the room. A connection state of 0 goes straight to room recovery.
        // Any other value marks the screen as connecting and asks the controller to resume the
        // connection, which continues in onConnectionResumed.
        if (state == STATE_OUT_OF_TIME || state == STATE_OUT_OF_LIVES) {
            leaveRoom(true, false);

        } else if (warpController.client.getConnectionState() == 0) {
            processDialog.setText(getLocalizedString("recoveringGame_GSL", "Recovering Game..."));
            processDialog.show();
            onConnectionRecovered();
        } else {
            state = STATE_CONNECTING;
            processDialog.setText(getLocalizedString("recoveringConnection_GSL", "Recovering Connection..."));
            processDialog.show();
            warpController.resumeConnection(32);
        }
    }

    /**
     * A screen created in STATE_STARTING recovers a running game by asking the server for its
     * state. Any other state starts a fresh room search and keeps the screen awake.
     */
    @Override
    public void show() {
        super.show();
        reset();

        if (state == STATE_STARTING) {
            processDialog.setText(getLocalizedString("recoveringGame_GSL", "Recovering Game..."));
            processDialog.show();
            sendRecoverRequest();
        } else {
            joinRoom();
            platformController.startKeepingScreenOn();
        }
    }

    /**
     * Slow-network check: if onMoveCompleted has not cleared moveSent within 2 s of frame time
     * after a move is sent, the label appears. moveSent is then cleared so the timer stops. At 60
     * fps that is about 120 frames.
     */
    @Override
    public void render(float delta) {
        super.render(delta);

        if (moveSent) {
            currentTime += delta;
            if (currentTime >= 2) {
                networkLabel.setVisible(true);
                moveSent = false;
            }
        }
    }

    /**
     * Releases the listed sounds, the music, the search dialog and the warp controller after the
     * base screen is disposed.
     */
    @Override
    public void dispose() {
        super.dispose();
        homeSound.dispose();
        opponentClosedSound.dispose();
        jumpSound.dispose();
        safeSound.dispose();
        turnSound.dispose();
        userClosedSound.dispose();
        winnerSound.dispose();
        tickSound.dispose();
        gameMusic.dispose();
        searchDialog.dispose();
        warpController.dispose();
    }

    /**
     * Lays out a new game from the start message: the user's move list and the moves left, the pot
     * value, each player's seat and the user's token type. The user goes to seat 0. With two
     * players, seats 1 and 3 stay empty and the opponent sits opposite in seat 2. Leaving is
     * blocked here; onGameStarted allows it again.
     */
    private void setStartData(LudoStartMessage startMessage) {
        reset();
        setCanLeave(false);
        state = STATE_PLAYING;
        searchDialog.reset();
        world.setMoves(startMessage.moves);
        leftMovesLabel.setText(startMessage.moves.size());
        List<LudoPlayerDetail> playersDetail = startMessage.players;
        int playersSize = playersDetail.size();
        String[] playerIds = new String[playersSize];
        for (int i = 0; i < playersSize; i++)
            playerIds[i] = playersDetail.get(i).id;
        HashMap<String, LudoPlayerDetail> detailMap = new HashMap<>();

        for (LudoPlayerDetail detail : playersDetail) {
            detailMap.put(detail.id, detail);
        }
        potLabelWidget.setVisible(true);
        // Pot for two players: a room with a maximum of 4 users shows the 2-player pot value, and
        // any other room shows the standard value.
        if (playersSize == 2) {

            if (warpController.getMaxUsers() == 4) {
                potLabelWidget.setPotLabel("" + warpController.preferences.getPotValue_Ludo_2_Player(), playersSize);
            } else {
                potLabelWidget.setPotLabel("" + warpController.preferences.getPotValue_Ludo(), playersSize);
            }

            world.setEmptyPlayer(1);
            world.setEmptyPlayer(3);

            if (playersDetail.get(0).id.equals(warpController.id)) {
                world.setPlayerDetail(0, playersDetail.get(0));
                world.setPlayerDetail(2, playersDetail.get(1));
            } else {
                world.setPlayerDetail(0, playersDetail.get(1));
                world.setPlayerDetail(2, playersDetail.get(0));
            }

        } else {
            String[] orderedDetails = null;

            if (playersSize == 3) {
                orderedDetails = getOrderForThreePlayer(playerIds);
                potLabelWidget.setPotLabel("" + warpController.preferences.getPotValue_Ludo_3_Player(), playersSize);
            } else {
                orderedDetails = getOrderedDetails(playerIds);
                potLabelWidget.setPotLabel("" + warpController.preferences.getPotValue_Ludo(), playersSize);
            }

            for (int i = 0; i < orderedDetails.length; i++) {
                String id = orderedDetails[i];
                // An empty id marks a seat with no player.
                if (id.equals("")) {
                    world.setEmptyPlayer(i);
                } else {
                    world.setPlayerDetail(i, detailMap.get(id));
                }
            }
        }

        // The start message must list the user's own id, because the user's token type is read
        // from its entry.
        world.setUserTokenType(detailMap.get(warpController.id).tokenType);
        messageWidget.showTimerMessage(startMessage.leftTime);
        world.tokenGroup.sortTokens();
    }

    /**
     * Recovery counterpart of setStartData, using LudoPlayerData snapshots and the same seat
     * rules. Moves, timers and state are left to handleRecover.
     */
    private void setPlayersData(LudoRecoverMessage startData) {
        List<LudoPlayerData> datas = startData.players;
        int playersSize = datas.size();
        String[] playerIds = new String[playersSize];
        for (int i = 0; i < playersSize; i++)
            playerIds[i] = datas.get(i).userDetail.id;
        HashMap<String, LudoPlayerData> dataMap = new HashMap<>();

        for (LudoPlayerData data : datas) {
            dataMap.put(data.userDetail.id, data);
        }

        potLabelWidget.setVisible(true);

        if (playersSize == 2) {
            if (warpController.getMaxUsers() == 4) {
                potLabelWidget.setPotLabel("" + warpController.preferences.getPotValue_Ludo_2_Player(), playersSize);
            } else {
                potLabelWidget.setPotLabel("" + warpController.preferences.getPotValue_Ludo(), playersSize);
            }
            world.setEmptyPlayer(1);
            world.setEmptyPlayer(3);

            if (playerIds[0].equals(warpController.id)) {
                world.setPlayerData(0, dataMap.get(playerIds[0]));
                world.setPlayerData(2, dataMap.get(playerIds[1]));
            } else {
                world.setPlayerData(0, dataMap.get(playerIds[1]));
                world.setPlayerData(2, dataMap.get(playerIds[0]));
            }

        } else {
            String[] orderedDetails = null;

            if (playersSize == 3) {
                orderedDetails = getOrderForThreePlayer(playerIds);
                potLabelWidget.setPotLabel("" + warpController.preferences.getPotValue_Ludo_3_Player(), playersSize);
            } else {
                orderedDetails = getOrderedDetails(playerIds);
                potLabelWidget.setPotLabel("" + warpController.preferences.getPotValue_Ludo(), playersSize);
            }

            for (int i = 0; i < orderedDetails.length; i++) {
                String id = orderedDetails[i];
                if (id.equals("")) {
                    world.setEmptyPlayer(i);
                } else {
                    world.setPlayerData(i, dataMap.get(id));
                }
            }
        }

        world.setUserTokenType(dataMap.get(warpController.id).userDetail.tokenType);
    }


    /**
     * Rotates three ids so the user takes seat 0 and the others follow in list order, with one
     * seat left empty. Example: [A, U, B] gives [U, B, "", A], and [A, B, U] gives [U, "", A, B].
     */
    private String[] getOrderForThreePlayer(String[] ids) {
        String[] orderedDetails = new String[4];
        if (ids[0].equals(warpController.id)) {
            orderedDetails[0] = ids[0];
            orderedDetails[1] = ids[1];
            orderedDetails[2] = ids[2];
            orderedDetails[3] = "";
        } else if (ids[1].equals(warpController.id)) {
            orderedDetails[0] = ids[1];
            orderedDetails[1] = ids[2];
            orderedDetails[2] = "";
            orderedDetails[3] = ids[0];
        } else if (ids[2].equals(warpController.id)) {
            orderedDetails[0] = ids[2];
            orderedDetails[1] = "";
            orderedDetails[2] = ids[0];
            orderedDetails[3] = ids[1];
        }

        return orderedDetails;
    }

    /**
     * Rotates the ids so the user takes seat 0 and the others keep their relative order. With the
     * user at index k of n ids, id i goes to seat i - k, plus n when that is negative; one
     * addition is enough because i - k is never below -(n - 1). Example: [A, B, U, C] has k = 2,
     * giving [U, C, A, B]. Without the user's id the result is the user in seat 0 and three empty
     * seats.
     */
    private String[] getOrderedDetails(String[] detailsIds) {
        String[] orderedDetails = new String[4];

        for (int i = 0; i < 4; i++) {
            if (i == 0) {
                orderedDetails[i] = warpController.id;
            } else {
                orderedDetails[i] = "";
            }
        }

        int index = -1;
        for (int i = 0; i < detailsIds.length; i++) {
            if (detailsIds[i].equals(warpController.id))
                index = i;
        }

        if (index != -1) {
            for (int i = 0; i < 4; i++) {
                if (i < detailsIds.length) {
                    int pos = (i - index >= 0) ? i - index : i - index + detailsIds.length;
                    orderedDetails[pos] = detailsIds[i];
                }
            }
        }

        return orderedDetails;
    }

    /**
     * Makes the user's movable tokens tappable for the given move value; nothing happens when the
     * user has no seat. The first tap disables all of them and removes every listener on them, so
     * one move message is sent per turn. The tap also cancels the turn timer.
     */
    public void addMoveListeners(final List<LudoToken> movableTokens, final int move) {
        final LudoPlayer player = world.getPlayer(warpController.id);
        if (player == null) return;

        for (final LudoToken token : movableTokens) {
            token.setTouchable(Touchable.enabled);
            token.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    for (LudoToken t : movableTokens) {
                        t.setTouchable(Touchable.disabled);
                        t.clearListeners();
                    }

                    player.cancelTimer();

                    LudoClientMoveMessage message = new LudoClientMoveMessage();
                    message.token = token.id;
                    message.from = token.index;
                    message.move = move;

                    warpController.sendMove(message.toString());

                    // Starts the slow-network timer checked in render; onMoveCompleted stops it.
                    currentTime = 0;
                    moveSent = true;

                    // Hides any tutorial overlay (step 9 falls to the default branch) unless the
                    // stored tutorial count equals 9.
                    if (GamePreferences.getInstance().getLUDO_TUTORIAL_SHOWN_COUNT() != 9) {
                        showTutorial(new Vector2(), 9);
                    }
                }
            });
        }
    }

    /**
     * Way out to the home screen. It clears the saved session, detaches the listeners and hides
     * the banner, then switches screens on the render thread. The home screen gets
     * showAdOnHomeScreen as the last leaveRoom call set it.
     */
    public void setContestScreen() {
        warpController.clearSessionId();
        warpController.removeListeners();
        warpController.setListener(null);
        adsController.hideBannerAd();
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                hide();
                controller.setScreen(new HomeScreen(controller, true, showAdOnHomeScreen));
            }
        });
    }

    /**
     * Results 0 and 8 reset the retry counter and go on to room recovery; result 9 goes through
     * onRecoverConnectionError. Every other result leaves for the home screen, except result 1
     * while connected with RETRY in its description, which retries the resume up to the preference
     * maximum. Example: with a maximum of 2, two retries run, and the third failure of that kind
     * shows a toast and leaves.
     */
    @Override
    public void onConnectDone(ConnectEvent event, String desc) {
        switch (event.getResult()) {
            case 0:
            case 8:
                authErrorRetryCount = 0;
                onConnectionRecovered();
                break;
            case 9:
                onRecoverConnectionError();
                break;

            default:
                if (event.getResult() == 1) {
                    Logger.error("onConnectDone", "error : " + desc);
                    int authMaxRetryCount = preferences.getAppWarpAuthMaxRetryCount();
                    if (authMaxRetryCount > 0 && desc != null && desc.contains("RETRY") && state == STATE_CONNECTED) {
                        Logger.error("onConnectDone", "checking for reconnection");
                        if (authErrorRetryCount < authMaxRetryCount) {
                            authErrorRetryCount++;
                            state = STATE_CONNECTING;
                            Logger.error("onConnectDone", "trying to resume connection again " + authErrorRetryCount);
                            warpController.resumeConnection(32);
                            // break skips setContestScreen, so the screen stays while the retry
                            // runs.
                            break;
                        } else {
                            platformController.showShortToast("EventDto.RECONNECT");
                        }
                    }
                }
                setContestScreen();
                break;
        }
    }

    @Override
    public void onDisconnectDone(ConnectEvent event) {
        setContestScreen();
    }

    /**
     * Acts once per resume; the state check stops repeats while already connected. After auth
     * retries, a stored session id (anything but -1) is used to recover; otherwise plain recovery
     * is used.
     */
    @Override
    public void onConnectionResumed() {
        if (!appPaused && state != STATE_CONNECTED) {
            state = STATE_CONNECTED;
            Logger.error("onConnectionResumed", "retry count " + authErrorRetryCount);
            if (authErrorRetryCount > 0) {
                int session = GamePreferences.getInstance().getLudoSession();
                if (session != -1) {
                    Logger.error("onConnectDone", "recovering connection with session id");
                    warpController.client.RecoverConnectionWithSessionID(session, warpController.id);
                } else {
                    warpController.client.RecoverConnection();
                    Logger.error("onConnectionResumed", "recoverConnection2");
                }
            } else {
                warpController.client.RecoverConnection();
                Logger.error("onConnectionResumed", "recoverConnection1");
            }
        }
    }

    @Override
    public void onConnectionResumeFailed() {
        setContestScreen();
    }

    /**
     * On success, stores the room id and saves the session. Results 2, 3 and 113 create a new
     * turn-based room with the search properties plus the fee and the preference turn time. Any
     * other result clears the room and leaves with the leaving dialog.
     */
    @Override
    public void onJoinRoomDone(RoomEvent event, String desc) {

        if (event.getResult() == 0) {
            warpController.room = event.getData().getId();
            warpController.setSessionId();

            return;
        }
        if (event.getResult() == 2 || event.getResult() == 3 || event.getResult() == 113) {
            HashMap<String, Object> properties = new HashMap<String, Object>();
            properties.put("state", LudoConstants.STATE_FRESH);
            properties.put("variant", warpController.getContestId());
            properties.put("fee", warpController.getJoiningFee());
            properties.put("maxTokensPerPlayer", warpController.getMaxTokensPerPlayer());

            if (warpController.preferences.isTWO_PLAYER_GAME_ENABLED() || warpController.preferences.isTHREE_PLAYER_GAME_ENABLED()) {
                properties.put("is2PlayerGameEnabled", warpController.preferences.isTWO_PLAYER_GAME_ENABLED());
                properties.put("is3PlayerGameEnabled", warpController.preferences.isTHREE_PLAYER_GAME_ENABLED());
                properties.put("gameType", "ludo_new");
            } else {
                properties.put("gameType", "ludo");
            }

            try {
                // The room name is Public: followed by the current time in milliseconds, and the
                // creator id, maximum users and properties go with it. Whether the call succeeded
                // or threw is reported to the event controller.
                warpController.client.createTurnRoom("Public:" + TimeUtils.millis(), warpController.id, warpController.getMaxUsers(), properties, warpController.preferences.getLudoTurnTime());
                eventController.pushCreateRoomEvent("Ludo", "" + warpController.id, "Success");
            } catch (Exception exception) {
                eventController.pushCreateRoomEvent("Ludo", "" + warpController.id, "Fail");
            }
            return;
        }

        warpController.room = "";
        leaveRoom(true, false);
    }

    /**
     * A created room is joined right away; a failure leaves without the dialog.
     */
    @Override
    public void onCreateRoomDone(RoomEvent event, String message) {
        if (event.getResult() == 0) {
            warpController.room = event.getData().getId();
            warpController.client.joinRoom(warpController.room);
        } else {
            leaveRoom(false, false);
        }
    }

    /**
     * Ignored while paused or before the room is joined. The state and the leave flag change at
     * once, and the UI work is posted. The first mover's value comes from player.firstMove, and
     * nothing is shown when it is 0 or less. If the user moves first, the move board points at
     * turn 1 and move 1 is marked next; otherwise move 0 is marked.
     */
    @Override
    public void onGameStarted(String sender, String nextTurn) {
        if (appPaused || state < STATE_JOINED) {
            return;
        }
        state = STATE_PLAYING;
        setCanLeave(true);
        post(() -> {
            dismissDialogs();
            playMusic();

            LudoPlayer player = world.getPlayer(nextTurn);
            if (player == null) return;
            int firstMove = player.firstMove;
            if (firstMove <= 0) return;

            List<LudoToken> movableTokens = getMovableTokens(player, firstMove);

            if (nextTurn.equals(warpController.id)) {
                world.ludoMoveBoard.updateCurrentTurn(1);
                LudoMove ludoMove = world.getMove(1);
                ludoMove.setNext();
            } else {
                LudoMove ludoMove = world.getMove(0);
                ludoMove.setNext();
            }

            player.showMove(firstMove, false, movableTokens);
            player.startTurn(movableTokens);
            potLabelWidget.setPrizeTable(false);
        });
    }

    @Override
    public void onGameStopped(String sender, String roomId) {

    }

    /**
     * Ignored unless a game is in progress. Clears the slow-network state and parses the move data
     * only when it is non-empty, so empty data gives a null message. Sender, next player and
     * message then go to handleMove on the render thread.
     */
    @Override
    public void onMoveCompleted(MoveEvent event) {
        if (appPaused || state != STATE_PLAYING) return;

        moveSent = false;
        if (networkLabel != null) {
            networkLabel.setVisible(false);
        }

        String sender = event.getSender();
        String nextTurn = event.getNextTurn();
        String jsonData = event.getMoveData();
        final LudoServerMoveMessage message = event.getMoveData() != null && !event.getMoveData().isEmpty() ? new LudoServerMoveMessage(jsonData) : null;
        post(() -> {
            handleMove(world.getPlayer(sender), world.getPlayer(nextTurn), message);
        });
    }

    @Override
    public void onPrivateChatReceived(String sender, String message) {

    }

    @Override
    public void onRoomCreated(RoomData roomData) {

    }

    @Override
    public void onSendChatDone(byte result, String desc) {

    }

    @Override

    public void onSendMoveDone(byte result, String desc) {

    }

    @Override
    public void onSendPrivateChatDone(byte result, String desc) {

    }

    @Override
    public void onStartGameDone(byte result, String desc) {

    }

    @Override
    public void onStopGameDone(byte result, String desc) {

    }

    /**
     * Peer updates are read only while searching, playing or after the result, and only emoji
     * messages are handled. The user's own emoji is dropped because addEmoji has already animated
     * it, and emojis from senders blocked in the picker are ignored.
     */
    @Override
    public void onUpdatePeersReceived(UpdateEvent event) {
        if (appPaused) return;

        byte[] update = event.getUpdate();
        if (update == null || update.length == 0) return;

        Logger.error("onUpdatePeersReceived", new String(update));

        if (state == STATE_JOINED || state == STATE_PLAYING || state == STATE_OUT_OF_TIME) {
            LudoMessage message = new LudoMessage(new String(update));
            switch (message.type) {
                case LudoConstants.MESSAGE_EMOJI:
                    final LudoEmojiMessage emojiMessage = new LudoEmojiMessage(message.data);

                    if (emojiMessage.from.equals(warpController.id)) {
                        return;
                    }

                    if (emojiDialog == null || emojiDialog.isNotBlocked(emojiMessage.from)) {
                        Gdx.app.postRunnable(() -> showEmojiAnimation(emojiMessage.from, emojiMessage.to, emojiMessage.emoji));
                    }

                    break;
            }
        }
    }

    /**
     * Chat from LudoConstants.LUDO_SERVER carries game control messages. The sender is checked
     * inside the posted runnable.
     */
    @Override
    public void onChatReceived(ChatEvent event) {
        if (appPaused) return;
        final String sender = event.getSender();

        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (sender.equals(LudoConstants.LUDO_SERVER)) {
                    handleServerMessage(new LudoMessage(event.getMessage()));
                } else {
                    handleClientMessage(sender, new LudoMessage(event.getMessage()));
                }
            }
        });
    }

    /**
     * Recovery step: a user found in the lobby has no game to resume, so the room is left.
     * Otherwise the room at the user's location is looked up next.
     */
    @Override
    public void onGetLiveUserInfoDone(LiveUserInfoEvent event) {
        if (event.getResult() == 0) {
            if (event.isLocationLobby()) {
                leaveRoom(false, false);
            } else {
                warpController.client.getLiveRoomInfo(event.getLocationId());
            }
        } else {
            leaveRoom(false, false);
        }
    }

    /**
     * The game is resumed only if the user is still among the room's joined users. In that case
     * the room id is stored and the server is asked for the game state.
     */
    @Override
    public void onGetLiveRoomInfoDone(LiveRoomInfoEvent event) {
        if (event.getResult() == 0) {
            if (warpController.isInJoinedUsers(event.getJoinedUsers())) {
                warpController.room = event.getData().getId();
                sendRecoverRequest();
            } else {
                leaveRoom(false, false);
            }
        } else {
            leaveRoom(false, false);
        }
    }

    /**
     * The room is cleared first. A leave started by rejoin begins a fresh search; any other leave
     * disconnects.
     */
    @Override
    public void onLeaveRoomDone(RoomEvent event) {
        warpController.room = "";
        if (rejoining) {
            rejoining = false;
            post(this::joinRoom);
        } else {
            warpController.client.disconnect();
        }
    }

    @Override
    public void onUserLeftRoom(RoomData roomData, String user) {

    }

    @Override
    public void onUserJoinedRoom(RoomData roomData, String user) {

    }

    //server
    private void handleServerMessage(LudoMessage message) {
        // Dispatches server control messages by type. Error and deduction-failure messages are
        // handled in every state. While recovering (STATE_STARTING) only results, missed moves and
        // recovery replies are read; in every other state the matchmaking and in-game messages
        // apply. An error without text leaves with the leaving dialog, and one with text shows an
        // error dialog.
        if (message == null || message.jsonMessage.isEmpty()) return;

        if (message.type == LudoConstants.MESSAGE_SOMETHING_WRONG) {
            JsonValue data = message.jsonMessage.get("data");
            final LudoErrorMessage errorMessage = new LudoErrorMessage(data);
            if (errorMessage.getMessage().isEmpty()) {
                leaveRoom(true, false);
            } else {
                post(() -> new LudoErrorDialog(this, errorMessage.getMessage()).show());
            }
        } else if (message.type == LudoConstants.MESSAGE_DEDUCTION_FAILED) {
            JsonValue data = message.jsonMessage.get("data");
            final LudoDeductionFailedMessage dMessage = new LudoDeductionFailedMessage(data);
            if (dMessage.getErrorText().isEmpty()) {
                leaveRoom(true, false);
            } else {
                post(() -> new LudoErrorDialog(this, dMessage.getErrorText()).show());
            }
        } else if (state == STATE_STARTING) {
            // Recovery branch: the settings button becomes usable once the server answers.
            world.screen.settingsButton.setTouchable(Touchable.enabled);
            switch (message.type) {
                case LudoConstants.MESSAGE_RESULT:
                    adsController.hideBannerAd();
                    post(() -> handleResult(new LudoResultMessage(message.data), false));
                    updateBalance();
                    break;

                case LudoConstants.MESSAGE_MISSED_MOVES:
                    // In recovery, missed moves matter only for the user, who is marked out of
                    // lives and shown the missed-lives dialog.
                    if (message.data.equals(warpController.id)) {
                        state = STATE_OUT_OF_LIVES;
                        post(() -> {
                            processDialog.hide();
                            new LudoMissedLivesDialog(this).show();
                        });
                    }
                    break;

                // Snapshot of a running game. Leaving is allowed once the board has been rebuilt.
                case LudoConstants.MESSAGE_RECOVER_RESPONSE:
                    post(() -> {
                        handleRecover(new LudoRecoverMessage(message.data));
                        setCanLeave(true);
                    });
                    break;

                case LudoConstants.MESSAGE_RECOVER_AGAIN:
                    // ask for the game state again after a second
                    new Thread(() -> {
                        try {
                            Thread.sleep(1000);
                        } catch (Exception ignored) {
                        }
                        sendRecoverRequest();
                    }).start();
                    break;

                case LudoConstants.MESSAGE_RECOVER_INVALID:
                    leaveRoom(false, false);
                    break;

                // A game that has not started yet: the search dialog is restored if wait time
                // remains.
                case LudoConstants.MESSAGE_RECOVER_SEARCH:
                    post(() -> handleRecoverSearch(new LudoRecoverSearchMessage(message.data)));
                    break;
            }
        } else {
            switch (message.type) {
                case LudoConstants.WAIT_TIMER: {
                    // Read with a default of 0 when absent.
                    long waitTime = new JsonReader().parse(message.data).getLong("waitTime", 0);
                    if (searchDialog != null) {
                        searchDialog.showWaitTimer(waitTime);
                    }
                    break;
                }

                case LudoConstants.MESSAGE_START: {
                    if (!userProfile.isUserSubscribed()) {
                        adsController.loadBannerAd();
                    }

                    // The first contest's joining fee is taken off the local playing balance
                    // before the board is laid out, and updateBalance is then called. Example: a
                    // balance of 100 and a fee of 10 leave 90.
                    float balance = UserProfile.getInstance().getPlayingBalance();
                    UserProfile.getInstance().setPlayingBalance(balance - UserProfile.getInstance().getLudoContestDTO().getContestDTOs().get(0).getJoiningFee());

                    final LudoStartMessage startMessage = new LudoStartMessage(message.data);
                    post(() -> setStartData(startMessage));
                    updateBalance();
                    break;
                }

                case LudoConstants.MESSAGE_USER_JOIN: {
                    final LudoPlayerDetail detail = new LudoPlayerDetail(message.data);
                    post(() -> setOpponent(detail));
                    break;
                }

                // Decided on the render thread using the state at that moment. If the user has
                // left, the screen exits; a leaver during the search updates the search dialog,
                // and a leaver during a game is marked on the board.
                case LudoConstants.MESSAGE_USER_LEFT:
                    post(() -> {
                        if (message.data.equals(warpController.id)) {
                            leaveRoom(false, false);
                        } else if (state == STATE_JOINED) {
                            searchDialog.setPlayerLeft(message.data);
                        } else {
                            world.setLeft(message.data);
                        }
                    });
                    break;

                // Players already in the room: each one fills a search slot, and the wait timer
                // starts only while a slot is still being searched. The iterator is created here
                // and used up later in the posted runnable.
                case LudoConstants.MESSAGE_USERS_JOINED: {
                    JsonReader reader = new JsonReader();
                    JsonValue value = reader.parse(message.data);
                    JsonValue dataArray = value.get("players");
                    long waitTime = value.getLong("waitTime", 0);
                    JsonValue.JsonIterator iterator = dataArray.iterator();

                    post(() -> {
                        while (iterator.hasNext()) {
                            setOpponent(new LudoPlayerDetail(iterator.next()));
                        }

                        if (searchDialog.getFindingPlayer() != null) {
                            searchDialog.showWaitTimer(waitTime);
                        }
                    });
                    break;
                }

                // Another player who ran out of moves is marked as left on the board.
                case LudoConstants.MESSAGE_MISSED_MOVES:
                    if (message.data.equals(warpController.id)) {
                        state = STATE_OUT_OF_LIVES;
                        post(() -> {
                            processDialog.hide();
                            new LudoMissedLivesDialog(this).show();
                        });
                    } else {
                        post(() -> world.setLeft(message.data));
                    }
                    break;

                // A user out of lives has already seen the missed-lives dialog, so no result is
                // shown; the banner is hidden either way.
                case LudoConstants.MESSAGE_RESULT:
                    adsController.hideBannerAd();

                    if (state == STATE_OUT_OF_LIVES) return;

                    post(() -> handleResult(new LudoResultMessage(message.data), true));
                    updateBalance();
                    break;

                // While the deduction runs, the search dialog's back button is hidden.
                case LudoConstants.DEDUCT_IN_PROGRESS:
                    searchDialog.hideBackButton();
                    break;
            }
        }

    }

    /**
     * Fills the slot currently being searched, if there is one, and updates the player count.
     */
    private void setOpponent(LudoPlayerDetail detail) {
        LudoSearchPlayer searchPlayer = searchDialog.getFindingPlayer();
        if (searchPlayer != null) {
            searchPlayer.setFound(detail);
            searchDialog.updatePlayerCount();
        }
    }

    private void handleClientMessage(String sender, LudoMessage message) {

    }

    /**
     * Applies one move result from the server. With no sender, the next turn starts at once. With
     * no message, the move panel hides and startNextTurn, which returns on a null message, starts
     * nothing. With no sender data, the next turn starts straight away.
     */
    private void handleMove(final LudoPlayer currentPlayer, final LudoPlayer nextPlayer, final LudoServerMoveMessage serverMessage) {
        if (currentPlayer == null) {
            startNextTurn(null, nextPlayer, serverMessage);
            return;
        }

        currentPlayer.cancelTimer();
        currentPlayer.stopHighlighting();

        if (serverMessage == null) {
            currentPlayer.hideMove();
            world.addAction(Actions.delay(1f, Actions.run(() -> startNextTurn(currentPlayer, nextPlayer, null))));
            return;
        }

        final LudoServerMoveMessage.SenderData sData = serverMessage.senderData;
        if (sData == null) {
            currentPlayer.hideMove();
            startNextTurn(null, nextPlayer, serverMessage);
            return;
        }

        // For the user's own normal move, slot turnCount - 1 is marked missed (state 2) or done
        // (state 1); extra moves leave the board as it is. Moves left is moves.size() - turnCount,
        // so 20 moves at turnCount 5 shows 15.
        if (currentPlayer.id.equals(warpController.id)) {
            messageWidget.hide();
            if (!sData.extraMove) {
                LudoMove ludoMove = world.getMove(sData.turnCount - 1);
                if (sData.missed && sData.missedMoves > 0) {
                    ludoMove.setState(2);
                    messageWidget.showMissedLives(sData.missedMoves);
                } else {
                    ludoMove.setState(1);
                }
            }

            leftMovesLabel.setText(world.moves.size() - sData.turnCount);

        } else {

            // On an opponent's move, the first time 8 or fewer moves remain by that move's turn
            // count while the tutorial count is 3, the count becomes 4. The step-4 hint then
            // appears under the Moves Left caption and is hidden 5 s later.
            int count = world.moves.size() - sData.turnCount;
            if (count <= 8 && GamePreferences.getInstance().getLUDO_TUTORIAL_SHOWN_COUNT() == 3) {
                Vector2 vector = new Vector2();
                GamePreferences.getInstance().setLUDO_TUTORIAL_SHOWN_COUNT(GamePreferences.getInstance().getLUDO_TUTORIAL_SHOWN_COUNT() + 1);
                // The caption's origin is converted into mainGroup space, where the tutorial
                // actors live. The point is then moved to the caption's horizontal centre and 1.2
                // caption heights down.
                leftMovesLabelText.localToActorCoordinates(mainGroup, vector);
                vector.y -= leftMovesLabelText.getHeight() * 1.2f;
                vector.x += leftMovesLabelText.getWidth() / 2f;
                showTutorial(vector, 4);

                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        showTutorial(new Vector2(), 9);
                    }
                }, 5);
            }
        }

        // The missed-move count is shown on the panel of whichever player missed, the user
        // included.
        if (sData.missed && sData.missedMoves > 0) {
            currentPlayer.showMissedLives(sData.missedMoves);
        }

        // With token -1 no token moves. The panel hides, and after 1 s the user's next slot is
        // marked and the turn passes.
        if (sData.token == -1) {

            currentPlayer.hideMove();
            world.addAction(Actions.delay(1f, Actions.run(() -> {
                if (currentPlayer.id.equals(warpController.id)) {
                    LudoMove ludoMove = world.getMove(sData.turnCount);
                    if (ludoMove != null)
                        ludoMove.setNext();
                }

                startNextTurn(currentPlayer, nextPlayer, serverMessage);
            })));
        } else {
            final LudoToken movedToken = currentPlayer.getToken(sData.token);

            // The listener is set before moveForward so the end of the token animation continues
            // in processOnTokenMoved. It is cleared there, so later moves do not repeat it.
            currentPlayer.moveListener = (ludoToken, move, waypoints) -> post(() -> {
                processOnTokenMoved(currentPlayer, nextPlayer, serverMessage, movedToken, move);
            });

            movedToken.moveForward(sData.move);
        }
    }

    /**
     * Finishes a token move. It marks the user's next slot, plays the capture, home or safe sound,
     * shows bonus or lost points to the user and updates the scores, then starts the next turn 1 s
     * later.
     */
    private void processOnTokenMoved(LudoPlayer currentPlayer, LudoPlayer nextPlayer, LudoServerMoveMessage serverMessage, LudoToken movedToken, int move) {
        currentPlayer.moveListener = null;
        currentPlayer.hideMove();

        LudoServerMoveMessage.SenderData sData = serverMessage.senderData;
        LudoServerMoveMessage.ClosedData cData = serverMessage.closedData;

        if (currentPlayer.id.equals(warpController.id)) {
            LudoMove ludoMove = world.getMove(sData.turnCount);
            if (ludoMove != null)
                ludoMove.setNext();
        }

        // Capture sounds: a capturing user hears opponentClosedSound, a user whose token is
        // captured hears userClosedSound, and a capture between two opponents plays
        // opponentClosedSound.
        if (cData != null) {
            LudoPlayer onClosePlayer = world.getPlayer(cData.player);
            if (onClosePlayer != null) {
                if (currentPlayer.id.equals(warpController.id)) {
                    playSound(opponentClosedSound);
                } else {
                    if (onClosePlayer.id.equals(warpController.id)) {
                        playSound(userClosedSound);
                    } else {
                        playSound(opponentClosedSound);
                    }
                }

                onClosePlayer.getToken(cData.token).close();
                if (cData.tokenScore > 0) {
                    if (onClosePlayer.id.equals(warpController.id)) {
                        messageWidget.showBonusMessage("" + cData.tokenScore, LudoConstants.TEXT_LOST_POINT);
                    }
                }

                // The captured player's score is set from the capture data.
                onClosePlayer.setTargetScore(serverMessage.closedData.score);
            }
        } else if (move == 3) {
            playSound(homeSound);
        } else {
            // With no capture and a listener move value other than 3, the safe sound plays when
            // the token lands on a safe waypoint or one where getSimilarTokenCount exceeds 1.
            LudoWaypoint point = movedToken.waypoint;
            if (point != null && (point.safe || point.getSimilarTokenCount(movedToken) > 1)) {
                playSound(safeSound);
            }
        }

        if (sData.bonus > 0) {
            if (currentPlayer.id.equals(warpController.id)) {
                messageWidget.showBonusMessage("" + sData.bonus, LudoConstants.TEXT_BONUS_POINT);
            }
        }

        // With a positive move, the score is set only after the points animation ends; otherwise
        // it is set at once.
        if (sData.move > 0) {
            currentPlayer.showPoints(sData.move, () -> {
                currentPlayer.setTargetScore(sData.score);
            });
        } else {
            currentPlayer.setTargetScore(sData.score);
        }

        world.addAction(Actions.delay(1f, Actions.run(() -> startNextTurn(currentPlayer, nextPlayer, serverMessage))));
    }

    /**
     * Hands over the turn on the render thread. The current player's turn is stopped only when
     * someone else moves next, so a player who keeps the turn is not cut off. Nothing more happens
     * if the message is null or marked stop, or if there is no next player or next data. The next
     * player's movable tokens come from the server's token ids.
     */
    private void startNextTurn(final LudoPlayer currentPlayer, final LudoPlayer nextPlayer, final LudoServerMoveMessage moveMessage) {
        post(() -> {
            if (moveMessage == null) return;
            if (currentPlayer != null && currentPlayer != nextPlayer) {
                currentPlayer.stopTurn();
            }

            if (moveMessage.stop || nextPlayer == null) return;

            final LudoServerMoveMessage.NextData nData = moveMessage.nextData;
            if (nData == null) return;

            final LudoServerMoveMessage.SkipData skipData = moveMessage.skipData;

            if (skipData != null && skipData.player.equals(warpController.id)) {
                LudoMove ludoMove = world.getMove(skipData.turnCount - 1);
                ludoMove.setState(1);
                messageWidget.showSkipMessage(skipData.move + "", LudoConstants.TEXT_SKIP);
                world.ludoMoveBoard.updateCurrentTurn(skipData.turnCount);
            }

            List<LudoToken> movableToken;
            int move = nData.move;

            // For the user, an extra move only shows a message and keeps the board where it is. A
            // normal turn moves the board to nData.turnCount and marks that slot next.
            if (nextPlayer.id.equals(warpController.id)) {
                if (nData.extraMove) {
                    messageWidget.showExtraMove();
                } else {
                    world.ludoMoveBoard.updateCurrentTurn(nData.turnCount);

                    LudoMove ludoMove = world.getMove(nData.turnCount);
                    if (ludoMove != null)
                        ludoMove.setNext();
                }

                movableToken = getMovableTokens(nextPlayer, nData.tokens);
                nextPlayer.showMove(move, false, movableToken);
                nextPlayer.startTurn(movableToken);

            } else {
                movableToken = getMovableTokens(nextPlayer, nData.tokens);
                nextPlayer.showMove(move, false, movableToken);
                nextPlayer.startTurn(movableToken);
            }
        });
    }

    /**
     * Ids that the player has no token for are skipped.
     */
    private List<LudoToken> getMovableTokens(final LudoPlayer player, final int[] ids) {
        List<LudoToken> movableToken = new ArrayList<>();
        for (int id : ids) {
            LudoToken token = player.getToken(id);
            if (token != null) {
                movableToken.add(token);
            }
        }

        return movableToken;
    }

    /**
     * Used by onGameStarted, which has only a move value and no token list; each token's canMove
     * decides whether it is included.
     */
    private List<LudoToken> getMovableTokens(final LudoPlayer player, int move) {
        List<LudoToken> movableToken = new ArrayList<>();

        for (final LudoToken token : player.getTokens()) {
            if (token.canMove(move)) {
                movableToken.add(token);
            }
        }

        return movableToken;
    }

    /**
     * A positive wait time means the search is still going: the search dialog resumes with that
     * time and the screen returns to STATE_JOINED. Zero or less leaves with the leaving dialog.
     */
    private void handleRecoverSearch(LudoRecoverSearchMessage message) {
        if (message.waitTime > 0) {
            searchDialog.handleRecover(message);
            searchDialog.show();
            searchDialog.showWaitTimer(message.waitTime);
            state = STATE_JOINED;
            processDialog.hide();
        } else {
            leaveRoom(true, false);
        }
    }

    /**
     * Rebuilds a running game from a snapshot: the seats, moves, the user's turn count, the moves
     * left (moves.size() - userTurnCount), the pot, and the turn in progress with its remaining
     * time. It then enters STATE_PLAYING, restarts the music and hides the progress dialog.
     */
    private void handleRecover(LudoRecoverMessage recoverData) {
        reset();

        setPlayersData(recoverData);
        potLabelWidget.setPrizeTable(false);
        world.tokenGroup.sortTokens();
        world.setMoves(recoverData.moves);
        world.ludoMoveBoard.setCurrentTurn(recoverData.userTurnCount);
        leftMovesLabel.setText((recoverData.moves.size() - recoverData.userTurnCount));

        // Here the pot follows the enabled 2- and 3-player flags and the player count, whereas
        // setStartData goes by the room's maximum users.
        if (warpController.preferences.isTWO_PLAYER_GAME_ENABLED() && recoverData.players.size() == 2) {
            potLabelWidget.setPotLabel("" + warpController.preferences.getPotValue_Ludo_2_Player(), recoverData.players.size());
        } else if (warpController.preferences.isTHREE_PLAYER_GAME_ENABLED() && recoverData.players.size() == 3) {
            potLabelWidget.setPotLabel("" + warpController.preferences.getPotValue_Ludo_3_Player(), recoverData.players.size());
        } else {
            potLabelWidget.setPotLabel("" + warpController.preferences.getPotValue_Ludo(), recoverData.players.size());
        }

        potLabelWidget.setVisible(true);

        if (recoverData.currentTurnData != null) {
            LudoRecoverMessage.CurrentTurnData currentTurnData = recoverData.currentTurnData;
            LudoPlayer currentPlayer = world.getPlayer(recoverData.currentTurnData.player);

            List<LudoToken> movableTokens = null;

            if (currentPlayer != null) {
                if (currentPlayer.id.equals(warpController.id)) {
                    int move = currentTurnData.move;

                    // On the user's own turn, slot turnCount is marked next unless the move is an
                    // extra one. On someone else's turn, the user's upcoming slot at userTurnCount
                    // is marked instead.
                    if (!currentTurnData.extraMove) {
                        LudoMove ludoMove = world.getMove(currentTurnData.turnCount);
                        if (ludoMove != null)
                            ludoMove.setNext();
                    }

                    movableTokens = getMovableTokens(currentPlayer, currentTurnData.tokens);
                    currentPlayer.resumeTurn(movableTokens, currentTurnData.remainingTime);
                } else {
                    LudoMove ludoMove = world.getMove(recoverData.userTurnCount);

                    if (ludoMove != null) {
                        ludoMove.setNext();
                    }
                    movableTokens = getMovableTokens(currentPlayer, currentTurnData.tokens);
                    currentPlayer.resumeTurn(movableTokens, currentTurnData.remainingTime);
                }

                currentPlayer.showMove(currentTurnData.move, true, movableTokens);
            }
        }

        state = STATE_PLAYING;
        playMusic();
        processDialog.hide();

        if (!userProfile.isUserSubscribed()) {
            adsController.loadBannerAd();
        }
    }

    /**
     * Ends play. It hides the tutorial when its count is 1, stops the music and timers and closes
     * the dialogs, then plays the winner sequence. It also sets STATE_OUT_OF_TIME, so a later
     * resume or connection error leaves the room.
     */
    private void handleResult(final LudoResultMessage resultMessage, boolean canPlay) {
        if (GamePreferences.getInstance().getLUDO_TUTORIAL_SHOWN_COUNT() == 1) {
            showTutorial(new Vector2(), 9);
        }

        stopMusic();
        dismissDialogs();
        state = STATE_OUT_OF_TIME;
        processDialog.hide();
        world.stopTimers();
        showWinners(resultMessage);
    }

    /**
     * The result dialog is built on the render thread, and only after the world's winner animation
     * calls back.
     */
    private void showWinners(final LudoResultMessage resultMessage) {
        world.showWinners(resultMessage.winners, new Runnable() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        /* Check boolean to show to lottery or non-lottery result screen. */
                        if (userProfile.isGlobalTargetFunctionalityEnabled()) {
                            LudoResultNewDialog resultDialog = new LudoResultNewDialog(LudoGameScreen.this, resultMessage) {
                                @Override
                                public void hide(Action action) {
                                    super.hide(action);
                                }
                            };

                            resultDialog.show();
                        } else {
                            LudoResultDialogLottery resultDialogLottery = new LudoResultDialogLottery(LudoGameScreen.this, resultMessage) {
                                @Override
                                public void hide(Action action) {
                                    super.hide(action);
                                }
                            };

                            resultDialogLottery.show();
                        }

                    }
                });
            }
        });
    }

    /**
     * The state check skips repeats while a reconnect is already under way. A finished game leaves
     * the room; otherwise the progress dialog shows and the connection is resumed from the render
     * thread.
     */
    private void onRecoverConnectionError() {
        stopMusic();
        if (!appPaused && state != STATE_CONNECTING) {
            if (state == STATE_OUT_OF_TIME || state == STATE_OUT_OF_LIVES) {
                leaveRoom(true, false);
            } else {
                state = STATE_CONNECTING;
                post(() -> {
                    processDialog.setText(getLocalizedString("recoveringConnection_GSL", "Recovering Connection..."));
                    processDialog.show();
                    warpController.resumeConnection(32);
                });
            }
        }
    }

    /**
     * Starts room recovery by asking for the user's live location; onGetLiveUserInfoDone continues
     * from the answer. STATE_STARTING blocks a second start.
     */
    private void onConnectionRecovered() {
        if (!appPaused && state != STATE_STARTING) {
            state = STATE_STARTING;
            warpController.client.getLiveUserInfo(warpController.id);
        }
    }


    /**
     * Sends the request as chat with the user's id. Replies of the recover types are read in the
     * STATE_STARTING branch of handleServerMessage.
     */
    private void sendRecoverRequest() {
        LudoMessage message = new LudoMessage(LudoConstants.MESSAGE_RECOVER_REQUEST, warpController.id);
        warpController.sendChat(message.toString());
    }

    public void postRunnable(Runnable runnable) {
        post(runnable);
    }

    /**
     * The quit dialog opens only while leaving is allowed; setStartData blocks it until
     * onGameStarted allows it again.
     */
    @Override
    public void onBackKeyPressed() {
        if (canLeave) quitDialog.show();
    }

    /**
     * Music and timers stop on every call, but the leave itself runs only once until rejoin clears
     * the leaving flag. With no room the client disconnects; otherwise it leaves the room, and
     * onLeaveRoomDone disconnects afterwards unless a rejoin is in progress. showDialog shows the
     * leaving dialog and makes the call from the render thread. showAd is stored for the home
     * screen.
     */
    public void leaveRoom(boolean showDialog, boolean showAd) {
        this.showAdOnHomeScreen = showAd;

        post(() -> {
            stopMusic();
            world.stopTimers();
        });

        if (leaving) return;
        leaving = true;

        if (showDialog) {
            post(() -> {
                processDialog.setText(getLocalizedString("leaving_GSL", "Leaving..."));
                processDialog.show();
                if (warpController.room == null || warpController.room.isEmpty()) {
                    warpController.client.disconnect();
                } else {
                    warpController.client.leaveRoom(warpController.room);
                }
            });
        } else if (warpController.room == null || warpController.room.isEmpty()) {
            warpController.client.disconnect();
        } else {
            warpController.client.leaveRoom(warpController.room);
        }
    }

    /**
     * Starts matchmaking. It enters STATE_JOINED, opens the search dialog and asks the client to
     * join a room matching the contest variant, tokens per player and game type. The game type is
     * ludo_new, with both mode flags added, when 2- or 3-player games are enabled; otherwise it is
     * ludo.
     */
    public void joinRoom() {
        dismissDialogs();
        state = STATE_JOINED;
        rejoining = false;
        processDialog.hide();
        searchDialog.startFinding();
        searchDialog.show();
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("state", LudoConstants.STATE_FRESH);
        properties.put("variant", warpController.getContestId());
        properties.put("maxTokensPerPlayer", warpController.getMaxTokensPerPlayer());

        if (warpController.preferences.isTWO_PLAYER_GAME_ENABLED() || warpController.preferences.isTHREE_PLAYER_GAME_ENABLED()) {
            properties.put("is2PlayerGameEnabled", warpController.preferences.isTWO_PLAYER_GAME_ENABLED());
            properties.put("is3PlayerGameEnabled", warpController.preferences.isTHREE_PLAYER_GAME_ENABLED());
            properties.put("gameType", "ludo_new");
        } else {
            properties.put("gameType", "ludo");
        }

        warpController.client.joinRoomWithProperties(properties);
    }

    /**
     * Rejoins only when the playing balance covers the joining fee; otherwise nothing happens.
     * Example: a balance of 50 with a fee of 50 rejoins, and a balance of 49 does not.
     */
    private void checkBalance() {
        if (UserProfile.getInstance().getPlayingBalance() >= warpController.getJoiningFee()) {
            rejoin();
        }
    }

    /**
     * With no current room, a fresh search starts. Otherwise the search UI is shown first, leaving
     * is re-armed and rejoining is set, so onLeaveRoomDone calls joinRoom once the old room is
     * left. In both cases the pot is hidden.
     */
    private void rejoin() {
        if (warpController.room == null || warpController.room.isEmpty()) {
            joinRoom();
        } else {
            reset();
            state = STATE_JOINED;
            processDialog.hide();
            searchDialog.startFinding();
            searchDialog.show();
            leaving = false;
            rejoining = true;
            warpController.client.leaveRoom(warpController.room);
        }

        potLabelWidget.setVisible(false);
    }

    /**
     * Closes the dialogs, then rejoins if the balance allows it.
     */
    public void rejoinRoom() {
        dismissDialogs();
        checkBalance();
    }

    /**
     * Runs the runnable on the libGDX render thread, where stage actors are changed.
     */
    public void post(Runnable runnable) {
        Gdx.app.postRunnable(runnable);
    }

    @Override
    public void onCancelPressed() {

    }

    @Override
    public void onQuitPressed() {

    }

    @Override
    public void updateBalance() {
        super.updateBalance();
    }

    @Override
    public void gameResultDialogLoading() {

    }

    @Override
    public void setGameEndData(long delay, JsonValue value) {

    }

    @Override
    public String getGameEndDataKey() {
        return null;
    }

    @Override
    public String getGameRulesKey() {
        return null;
    }

    public void startAlltouchOnScreen() {

    }

    public void stopAllTouchOnScreen() {

    }
}
