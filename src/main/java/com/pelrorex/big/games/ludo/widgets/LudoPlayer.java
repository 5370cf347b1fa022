/*
 * Draws one player's seat on the Ludo board as a scene2d Group. The seat holds a background, an
 * avatar ringed by a turn-countdown timer, a name bar, a score, missed lives, a move indicator and
 * an emoji button, and it owns that player's tokens. The constructor sizes the group and prepares
 * the countdown listener. init() then creates every child actor but adds none, and setPath must
 * supply a non-empty waypoint list before reset() or build() run. setDetails, setLeft and setEmpty
 * then choose which actors the seat shows. resumeTurn starts a TimeCounter whose ticks redraw the
 * ring and whose finish calls onTimeFinished. Several local-only effects apply only when id equals
 * warpController.id.
 */
package com.pelrorex.big.games.ludo.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.animations.confetti.Confetti;
import com.pelrorex.big.animations.confetti.ConfettiWidget;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.ludo.messages.LudoPlayerDetail;
import com.pelrorex.big.games.ludo.messages.LudoPlayerGameDetail;
import com.pelrorex.big.games.ludo.messages.LudoTokenData;
import com.pelrorex.big.ui.widgets.MaskedImage;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.ui.widgets.label.UILabel.UILabelStyle;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.MaskShader;
import com.pelrorex.big.utils.TextDataPool;
import com.pelrorex.big.utils.TimeCounter;
import com.pelrorex.big.utils.TimeCounterListener;
import com.pelrorex.big.utils.UIAssets;
import com.pelrorex.big.utils.downloader.images.TextureDownloader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LudoPlayer extends Group {

    /**
     * Corner codes used for align; initPlayer picks the group origin and which background, name
     * and outline regions to flip from them.
     */
    public static final int BOTTOM_LEFT = 0;
    public static final int TOP_LEFT = 1;
    public static final int TOP_RIGHT = 2;
    public static final int BOTTOM_RIGHT = 3;

    /**
     * One of the four corner constants, fixed at construction; any other value matches no case in
     * initPlayer, so the background, name bar and outline are left without a drawable.
     */
    private final int align;
    private Image outlineImage;
    private Image backgroundImage;
    private Image shineImage;
    private Image timerBackground;
    private LudoTimerImage timer;
    private MaskedImage playerImage;
    private Table scoreTable;
    private UILabel pointLabel;
    private LudoPlayerLives playerLives;
    private LudoScoreLabel ludoScoreLabel;
    private Table nameTable;
    private Image nameBackground;
    private LudoPlayerMove playerMove;
    private Button emojiButton;
    private UILabel timerLabel;
    private Image crownImage;
    private UILabel leftLabel;
    /**
     * Set by setEmpty and cleared by setDetails and reset; setType reads it to apply only the
     * disabled background color to a vacant seat.
     */
    private boolean empty;
    /**
     * Empty until setDetails; compared with warpController.id to decide the local-player effects:
     * tick and turn sounds, vibration, shine, winner sound, move display flag and lives flag.
     */
    public String id;
    public LudoGameWorld world;
    public LudoPlayerStyle style;
    public String name;
    /**
     * Waypoint route for this player's tokens; reset and build both re-lay element 0, so it must
     * be non-empty by then.
     */
    private List<LudoWaypoint> path;
    public int type;
    /**
     * Keeps the tick sound from being restarted on every tick once five or fewer seconds remain;
     * stopTickSound clears it.
     */
    private boolean tickSoundPlaying;
    private TimeCounter timeCounter;
    /**
     * Handle of the playing tick sound instance, or -1 when none is playing.
     */
    private long tickSoundId;

    private LudoPlayerImageGroup imageGroup;
    /**
     * Full turn length in milliseconds; used as the denominator when converting remaining time
     * into the timer ring angle.
     */
    public long totalTime;
    /**
     * -1 stands for no value; this class only stores it and resets it.
     */
    private int extraMove;
    public int firstMove;
    /**
     * One token per slot, created in initPlayer; the list object is never replaced, so callers
     * holding it keep seeing the same tokens.
     */
    public final List<LudoToken> tokens;
    public Color tokenColor;
    private boolean videoMuted;
    private boolean audioMuted;

    public LudoPlayer(LudoGameWorld world, LudoPlayerStyle style, int align) {
        this.id = "";
        this.name = "";
        this.tickSoundId = -1;
        setTouchable(Touchable.childrenOnly);
        setName("LudoPlayer");
        this.world = world;
        this.style = style;
        this.align = align;
        tokens = new ArrayList<>();
        // The seat counts down 3 seconds less than the preferred turn time, e.g. a preference of
        // 30 gives 27 seconds and a totalTime of 27000 ms; seconds is also captured by the
        // listener for its half-time test.
        int seconds = world.screen.preferences.getLudoTurnTime() - 3;
        totalTime = TimeUnit.SECONDS.toMillis(seconds);
        extraMove = -1;
        tokenColor = Color.valueOf("000000");
        videoMuted = false;
        audioMuted = false;

        setSize(style.width, style.height);
        // Tick handler for the TimeCounter created in resumeTurn: the ring angle is set directly,
        // while the label text and the tick sound go through world.screen.post.
        timeCountUpdater = new TimeCounterListener() {
            @Override
            public void onTick(final long timeMs) {
                // The angle grows from 0 to 360 as time runs out: totalTime 27000 and timeMs 13500
                // give (27000 - 13500) / 27000 * 360 = 180.
                float angle = (((float) totalTime - (float) timeMs) / totalTime) * 360;
                timer.setAngle(angle);
                // toSeconds truncates, so 4999 ms shows as 4.
                final long left = TimeUnit.MILLISECONDS.toSeconds(timeMs);
                // Integer half of seconds, e.g. 27 / 2 = 13; the isVisible test makes the label
                // appear and the ring turn red once per turn, because onTimeFinished and reset
                // hide the label again.
                if (left <= seconds / 2 && !timerLabel.isVisible()) {
                    timerLabel.setVisible(true);
                    timer.setTimerColor(Color.valueOf("e13131"));
                }
                world.screen.post(new Runnable() {
                    @Override
                    public void run() {
                        timerLabel.setText(left + "");
                        // The tick starts at 5 seconds or fewer; playTickSound does nothing for
                        // remote players, so for them this test passes again on every later tick.
                        if (left <= 5 && !tickSoundPlaying) {
                            playTickSound();
                        }
                    }
                });
            }

            @Override
            public void onFinish() {
                onTimeFinished();
            }
        };
    }

    /**
     * Only the local player (warpController) hears the countdown ticks.
     */
    public void playTickSound() {
        // The handle is kept so stopTickSound can stop this exact instance; for a remote player
        // the flag stays false.
        if (id.equals(world.screen.warpController.id)) {
            tickSoundPlaying = true;
            tickSoundId = world.screen.playSound(world.screen.tickSound);
        }
    }

    /**
     * Can be called repeatedly: once the handle is -1 only the flag is cleared. Callers reach it
     * through world.screen.post.
     */
    public void stopTickSound() {
        if (tickSoundId != -1L) {
            world.screen.tickSound.stop(tickSoundId);
            tickSoundId = -1L;
        }
        tickSoundPlaying = false;
    }

    public int getAlign() {
        return align;
    }

    /**
     * Must run once after construction and before any other method that uses child actors, because
     * every child is created here or in initPlayer.
     */
    public void init() {
        float width = getWidth();
        float height = getHeight();
        backgroundImage = new Image();
        backgroundImage.setSize(width, height);
        initPlayer(width, height);
    }

    /**
     * Creates, sizes and positions every child relative to the group. Nothing is added to the
     * group here: build, setLeft and setEmpty pick which actors are shown.
     */
    private void initPlayer(float width, float height) {
        shineImage = new Image(style.shineRegion);
        shineImage.setSize(style.shineSize, style.shineSize);
        shineImage.setOrigin(style.shineSize / 2f, style.shineSize / 2f);
        // Spins without end at 20 degrees per 0.2 s, i.e. 100 degrees per second; it is only made
        // visible during the local player's turn.
        shineImage.addAction(Actions.forever(Actions.rotateBy(20f, 0.2f, Interpolation.linear)));
        timerBackground = new Image(style.timerRegion);
        timerBackground.setSize(style.timerBackgroundSize, style.timerBackgroundSize);
        timer = new LudoTimerImage(style.timerRegion);
        timer.setTransform(true);
        // Transform is on, so the half-turn rotation and the horizontal mirror below apply to
        // whatever setAngle draws, which sets where the sweep starts and which way it runs.
        timer.setRotation(180);
        timer.setSize(style.timerSize, style.timerSize);
        timer.setOrigin(style.timerSize / 2f, style.timerSize / 2f);
        timer.setScale(-1f, 1f);
        UIAssets assets = UIAssets.getInstance();
        // The circle texture is used as the mask, so the avatar is drawn clipped to it; the third
        // argument reports whether the mask shader compiled.
        MaskShader maskShader = new MaskShader(
                assets.circleTexture,
                assets.maskShaderProgram,
                assets.maskShaderProgram.isCompiled());
        // Starts with the placeholder profile texture; setDetails downloads the real avatar into
        // this image.
        playerImage = new MaskedImage(style.imageRegion.getTexture(), maskShader);
        playerImage.setSize(style.imageSize, style.imageSize);
        crownImage = new Image(style.crownRegion);
        crownImage.setSize(style.crownWidth, style.crownHeight);
        emojiButton = new Button(style.emojiButtonDrawable);
        emojiButton.setTouchable(Touchable.enabled);
        emojiButton.setSize(style.emojiButtonSize, style.emojiButtonSize);
        nameBackground = new Image();
        nameBackground.setSize(style.width, style.nameHeight);
        nameTable = new Table();
        nameTable.setSize(style.nameWidth, style.nameHeight);
        scoreTable = new Table();
        ludoScoreLabel = new LudoScoreLabel(0, style.scoreStyle);
        scoreTable.add(ludoScoreLabel).row();
        scoreLabelText = new UILabel(TextDataPool.getInstance().getLocalizedString("score_GSL", "SCORE"), style.scoreLabelStyle);
        scoreTable.add(scoreLabelText);
        scoreTable.pack();
        pointLabel = new UILabel("0", style.pointStyle);
        pointLabel.setAlignment(Align.center);
        pointLabel.pack();
        // Portuguese gets a point label 1.5 times the score table width; the style also gives the
        // SCORE caption a smaller font for that language.
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            pointLabel.setSize(scoreTable.getWidth() * 1.5f, pointLabel.getHeight());
        } else {
            pointLabel.setSize(scoreTable.getWidth(), pointLabel.getHeight());
        }

        playerMove = new LudoPlayerMove(this);
        playerLives = new LudoPlayerLives(this);
        timerLabel = new UILabel("", style.timerStyle);
        timerLabel.setAlignment(Align.center);
        timerLabel.setSize(style.imageSize, style.imageSize);
        outlineImage = new Image();
        outlineImage.setSize(style.width, style.height);

        // The shine and the outline stay hidden until a turn starts. The outline spans the whole
        // seat, so it ignores touches to let them reach the actors beneath it.
        shineImage.setVisible(false);
        outlineImage.setVisible(false);
        outlineImage.setTouchable(Touchable.disabled);
        leftLabel = new UILabel(TextDataPool.getInstance().getLocalizedString("leftTheGame_GSL", "Left the game"), style.leftLabelStyle);
        leftLabel.setSize(width, height - style.nameHeight);
        leftLabel.setAlignment(Align.center);

        // Each corner sets the group origin at its own corner and flips the shared artwork to face
        // the board. Bottom seats use the rounded name bar and top seats use the box name bar.
        // BOTTOM_LEFT uses the regions unflipped.
        switch (align) {
            case BOTTOM_LEFT: {
                setOrigin(0, 0);
                // A new TextureRegion copies the region, so flipping it for this seat leaves the
                // shared region from world.playerStyle unchanged for the other seats.
                TextureRegion backgroundRegion = new TextureRegion(world.playerStyle.background);
                backgroundImage.setDrawable(new TextureRegionDrawable(backgroundRegion));
                TextureRegion nameBackgroundRegion = new TextureRegion(style.roundedNameBackground);
                nameBackground.setDrawable(new TextureRegionDrawable(nameBackgroundRegion));
                outlineImage.setDrawable(new TextureRegionDrawable(style.outlineRegion));
                break;
            }
            case TOP_LEFT: {
                setOrigin(0, height);
                TextureRegion backgroundRegion = new TextureRegion(world.playerStyle.background);
                backgroundRegion.flip(false, true);
                backgroundImage.setDrawable(new TextureRegionDrawable(backgroundRegion));
                TextureRegion nameBackgroundRegion = new TextureRegion(style.boxNameBackground);
                nameBackground.setDrawable(new TextureRegionDrawable(nameBackgroundRegion));
                TextureRegion outlineRegion = new TextureRegion(style.outlineRegion);
                outlineRegion.flip(false, true);
                outlineImage.setDrawable(new TextureRegionDrawable(outlineRegion));
                break;
            }
            case TOP_RIGHT: {
                setOrigin(width, height);
                TextureRegion backgroundRegion = new TextureRegion(world.playerStyle.background);
                backgroundRegion.flip(true, true);
                backgroundImage.setDrawable(new TextureRegionDrawable(backgroundRegion));
                TextureRegion nameBackgroundRegion = new TextureRegion(style.boxNameBackground);
                nameBackground.setDrawable(new TextureRegionDrawable(nameBackgroundRegion));
                TextureRegion outlineRegion = new TextureRegion(style.outlineRegion);
                outlineRegion.flip(true, true);
                outlineImage.setDrawable(new TextureRegionDrawable(outlineRegion));
                break;
            }
            case BOTTOM_RIGHT: {
                setOrigin(width, 0);
                TextureRegion backgroundRegion = new TextureRegion(world.playerStyle.background);
                backgroundRegion.flip(true, false);
                backgroundImage.setDrawable(new TextureRegionDrawable(backgroundRegion));
                TextureRegion nameBackgroundRegion = new TextureRegion(style.roundedNameBackground);
                nameBackgroundRegion.flip(true, false);
                nameBackground.setDrawable(new TextureRegionDrawable(nameBackgroundRegion));
                TextureRegion outlineRegion = new TextureRegion(style.outlineRegion);
                outlineRegion.flip(true, false);
                outlineImage.setDrawable(new TextureRegionDrawable(outlineRegion));
                break;
            }
        }

        backgroundImage.setPosition(0, 0);
        // Image and timer group
        float timerX = (style.shineSize - style.timerSize) / 2f + style.shineX;
        imageGroup = new LudoPlayerImageGroup(timerX);
        imageGroup.setSize(style.shineSize, style.shineSize);
        imageGroup.setOrigin(style.shineSize / 2f, style.shineSize / 2f);
        imageGroup.setX(style.shineX);
        // Centres imageGroup vertically at 48% of the area above the name bar.
        imageGroup.setY(style.nameHeight + ((style.height - style.nameHeight) * 0.48f) - style.shineSize / 2f);
        // shineImage sits at 0,0 in imageGroup, so these lines centre the timer background, the
        // ring and the avatar on the shine; e.g. the ring lands at (189 - 84) / 2 = 52.5.
        timerBackground.setX(shineImage.getX() + (shineImage.getWidth() - timerBackground.getWidth()) / 2f);
        timerBackground.setY(shineImage.getY() + (shineImage.getHeight() - timerBackground.getHeight()) / 2f);
        timer.setX(shineImage.getX() + (shineImage.getWidth() - timer.getWidth()) / 2f);
        timer.setY(shineImage.getY() + (shineImage.getHeight() - timer.getHeight()) / 2f);
        playerImage.setX(timerBackground.getX() + (timerBackground.getWidth() - playerImage.getWidth()) / 2f);
        playerImage.setY(timerBackground.getY() + (timerBackground.getHeight() - playerImage.getHeight()) / 2f);
        timerLabel.setPosition(playerImage.getX(), playerImage.getY());

        // The crown is centred over the avatar and starts at 80% of its height, so its lower part
        // overlaps the top fifth of the picture.
        crownImage.setPosition(playerImage.getX() + (playerImage.getWidth() - crownImage.getWidth()) / 2f, playerImage.getY() + playerImage.getHeight() * 0.8f);

        // Score table
        scoreTable.setX(style.width - (scoreTable.getWidth() + style.scorePad));
        scoreTable.setY(style.nameHeight + ((style.height - style.nameHeight) * 0.48f) - scoreTable.getHeight() / 2f);
        // Only x is fixed here; showPoints sets the position again each time it runs.
        pointLabel.setX(scoreTable.getX());

        // Lives
        playerLives.setX((timer.getWidth() - playerLives.getWidth()) / 2f + timerX);
        playerLives.setY(style.height - (playerLives.getHeight() + timerX / 2f));

        // Name table
        nameTable.setPosition(0, 0);
        emojiButton.setX(style.width - (style.emojiButtonSize + style.emojiPad));
        emojiButton.setY((style.nameHeight - style.emojiButtonSize) / 2f);

        // Tokens
        for (int i = 0; i < world.screen.warpController.getMaxTokensPerPlayer(); i++) {
            final LudoToken token = new LudoToken(world, this, i);
            tokens.add(token);
        }

        // Left text
        leftLabel.setPosition(0, style.nameHeight);

        // Opens the emoji dialog for this seat. build only adds the button when
        // world.screen.showEmojis is set.
        emojiButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                world.screen.showEmojiDialog(LudoPlayer.this);
            }

        });
    }

    /**
     * Returns the seat to a blank state so it can be reused; init and setPath must have run first.
     * Tokens leave their waypoints before they leave the token group, and the start waypoint is
     * then re-laid. All children are removed, so nothing shows until build, setEmpty or setLeft.
     * The outline is re-armed with a pulse between alpha 0.5 and 1 every 0.4 s, which becomes
     * visible when resumeTurn shows it.
     */
    public void reset() {
        empty = false;
        id = "";
        name = "";
        videoMuted = false;
        audioMuted = false;
        firstMove = 0;
        nameTable.clear();
        ludoScoreLabel.reset();
        playerLives.reset();
        playerMove.reset();
        timerLabel.setVisible(false);
        clearActions();
        extraMove = -1;
        for (final LudoToken token : tokens) {
            if (token.waypoint != null) {
                LudoWaypoint waypoint = token.waypoint;
                waypoint.removeToken(token);
                waypoint.updateTokensPosition();
            }
            world.tokenGroup.removeToken(token);
            token.reset();
        }
        path.get(0).updateTokensPosition();
        cancelTimer();
        timerBackground.setColor(Color.valueOf("ffffff"));
        onTimeFinished();
        clearChildren();
        shineImage.setVisible(false);
        timer.setVisible(false);
        outlineImage.clearActions();
        outlineImage.setVisible(false);
        outlineImage.addAction(Actions.forever(Actions.sequence(Actions.alpha(0.5f, 0.2f), Actions.alpha(1f, 0.2f))));
    }

    /**
     * Unlike reset, this puts the tokens into the token group; actors added later draw on top, so
     * the outline covers everything except the emoji button.
     */
    private void build() {
        clearChildren();
        for (final LudoToken token : tokens) {
            if (token.waypoint != null) {
                LudoWaypoint waypoint = token.waypoint;
                waypoint.removeToken(token);
                waypoint.updateTokensPosition();
            }
            world.tokenGroup.addToken(token);
            token.reset();
        }
        path.get(0).updateTokensPosition();
        // imageGroup is refilled from scratch so repeated builds do not add duplicates; this also
        // drops a crown added by showWinner.
        imageGroup.clearChildren();
        imageGroup.addActor(shineImage);
        imageGroup.addActor(timerBackground);
        imageGroup.addActor(timer);
        imageGroup.addActor(playerImage);
        imageGroup.addActor(timerLabel);

        addActor(backgroundImage);
        addActor(imageGroup);
        addActor(nameBackground);
        addActor(nameTable);
        addActor(scoreTable);
        addActor(playerMove);
        addActor(playerLives);
        addActor(outlineImage);
        if (world.screen.showEmojis) {
            addActor(emojiButton);
        }
    }

    /**
     * Shows the seat as vacated: only the background, a "--" name and the left label. The tokens
     * are taken off the board and out of the token group, and the group is then re-sorted. The
     * turn timer is not touched here.
     */
    public void setLeft() {
        clearChildren();
        addActor(backgroundImage);
        // Remove player tokens from board and tokens group.
        for (final LudoToken token : tokens) {
            if (token.waypoint != null) {
                LudoWaypoint waypoint = token.waypoint;
                waypoint.removeToken(token);
                waypoint.updateTokensPosition();
            }
            world.tokenGroup.removeToken(token);
        }
        world.tokenGroup.sortTokens();
        addActor(nameBackground);
        addActor(nameTable);
        nameTable.clear();
        nameTable.add(new UILabel("--", style.nameStyle));
        addActor(leftLabel);
    }

    /**
     * A vacant seat only gets the disabled background color. Otherwise the tokens take the type
     * and drawable, and tokenColor copies the name color, so later changes to the property object
     * do not reach it.
     */
    public void setType(int type, LudoPlayerProperty property) {
        this.type = type;
        if (empty) {
            backgroundImage.setColor(property.disabledBackgroundColor);
        } else {
            for (final LudoToken token : tokens) {
                token.type = type;
                token.setDrawable(property.tokenDrawable);
            }
            backgroundImage.setColor(property.backgroundColor);
            nameBackground.setColor(property.nameBackgroundColor);
            playerMove.setMoveColor(property.backgroundColor);
            tokenColor = new Color(property.nameBackgroundColor);
        }
    }

    public void setPath(List<LudoWaypoint> path) {
        this.path = path;
    }

    public List<LudoWaypoint> getPath() {
        return path;
    }

    public List<LudoToken> getTokens() {
        return tokens;
    }

    /**
     * Linear search by token id; returns null when nothing matches, which setGameDetail treats as
     * an entry to skip.
     */
    public LudoToken getToken(int id) {
        for (final LudoToken token : tokens) {
            if (token.id == id) {
                return token;
            }
        }
        return null;
    }

    /**
     * Marks the seat vacant and shows only the background; setType called afterwards gives it the
     * disabled color. The tokens are left where they are.
     */
    public void setEmpty() {
        empty = true;
        clearChildren();
        addActor(backgroundImage);
    }

    /**
     * A null detail is ignored. Otherwise the seat is rebuilt first, so the name table and avatar
     * are filled into a freshly laid-out seat.
     */
    public void setDetails(LudoPlayerDetail detail) {
        if (detail == null) {
            return;
        }
        empty = false;
        build();
        id = detail.id;
        name = detail.name;
        firstMove = detail.firstMove;
        TextureDownloader.getInstance().download(detail.getImageUrl(), playerImage);
        nameTable.clear();
        String playerName = detail.name;
        // Names over 7 characters are cut to their first 6, e.g. "abcdefghi" becomes "abcdef",
        // while a 7-character name stays whole.
        if (playerName.length() > 7) {
            playerName = playerName.substring(0, 6);
        }
        UILabel nameLabel = new UILabel(playerName, style.nameStyle);
        nameLabel.pack();
        // If the name is still wider than the bar, ellipsis is turned on and the cell stretches to
        // the table width, so the label can be cut to fit.
        if (nameLabel.getWidth() > style.nameWidth) {
            nameLabel.setEllipsis(true);
            nameLabel.setEllipsis("...");
            nameTable.add(nameLabel).expandX().fillX();
        } else {
            nameTable.add(nameLabel);
        }
    }

    /**
     * Applies a game-state snapshot: a board index for each known token, then the score and the
     * missed-lives count; a null snapshot is ignored.
     */
    public void setGameDetail(LudoPlayerGameDetail detail) {
        if (detail == null) {
            return;
        }
        for (LudoTokenData data : detail.tokens) {
            final LudoToken token = getToken(data.id);
            if (token != null) {
                token.setIndex(data.index);
            }
        }
        setScore(detail.score);
        showMissedLives(detail.missed);
    }

    public void setScore(int score) {
        ludoScoreLabel.setScore(score);
    }

    public void setTargetScore(int score) {
        ludoScoreLabel.setTargetScore(score);
    }

    /**
     * A "+N" label starts at the move indicator, flies to the score label in 0.5 s, fades out in
     * 0.1 s and is removed. Separately, the listener runs after 0.6 s on this group, matching the
     * length of the label's run.
     */
    public void showPoints(int points, final Runnable listener) {
        pointLabel.setText("+" + points);
        Vector2 v = playerMove.getLabelPosition();
        pointLabel.setPosition(v.x + (style.moveInnerBackgroundWidth - pointLabel.getWidth()) / 2f, v.y);

        // v is reused to convert the score label's origin into this group's coordinates; it is
        // zeroed again after use.
        v.set(0, 0);
        ludoScoreLabel.localToActorCoordinates(this, v);
        float destX = v.x + (ludoScoreLabel.getWidth() - pointLabel.getWidth()) / 2f;
        float destY = v.y;
        v.set(0, 0);

        pointLabel.clearActions();
        addActor(pointLabel);
        pointLabel.addAction(
                Actions.sequence(
                        Actions.alpha(1),
                        Actions.moveTo(destX, destY, 0.5f, Interpolation.linear),
                        Actions.alpha(0, 0.1f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // Runs only when the tutorial count is exactly 2, and raises it to
                                // 3 first, so step 3 of the tutorial is shown once, on a later
                                // frame, pointing at the score.
                                if (GamePreferences.getInstance().getLUDO_TUTORIAL_SHOWN_COUNT() == 2) {

                                    GamePreferences.getInstance().setLUDO_TUTORIAL_SHOWN_COUNT(GamePreferences.getInstance().getLUDO_TUTORIAL_SHOWN_COUNT() + 1);
                                    Gdx.app.postRunnable(new Runnable() {

                                        @Override
                                        public void run() {
                                            world.screen.showTutorial(getScorePosition(), 3);
                                        }
                                    });
                                }

                            }
                        }),
                        Actions.removeActor()
                )
        );
        addAction(
                Actions.delay(0.6f, Actions.run(listener))
        );
    }

    /**
     * The SCORE caption under the score; getScorePosition measures from it.
     */
    UILabel scoreLabelText;

    /**
     * Packs the caption so its size is current, converts its origin into mainGroup coordinates,
     * then shifts by half the point label's width to the right and 0.7 of its height downward.
     */
    public Vector2 getScorePosition() {
        Vector2 vector2 = new Vector2();
        scoreLabelText.pack();
        scoreLabelText.localToAscendantCoordinates(world.screen.mainGroup, vector2);
        vector2.add(pointLabel.getWidth() * 0.5f, -pointLabel.getHeight() * 0.7f);
        return vector2;
    }

    /**
     * Starts a turn with the full totalTime.
     */
    public void startTurn(List<LudoToken> movableTokens) {
        resumeTurn(movableTokens, totalTime);
    }

    public void showMove(int move, boolean left, List<LudoToken> movableTokens) {
        playerMove.showMove(move, id.equals(world.screen.warpController.id), left, movableTokens);
    }

    public void hideMove() {
        playerMove.hideMove();
    }

    public void showMissedLives(int missed) {
        playerLives.showMissedLives(missed, !id.equals(world.screen.warpController.id));
    }

    /**
     * A time of zero or less is ignored, so an expired turn keeps the timer hidden. Any earlier
     * counter is cancelled first, so only one runs. The ring starts at the part already used:
     * totalTime 27000 with time 9000 gives 240 degrees.
     */
    public void resumeTurn(List<LudoToken> movableTokens, long time) {
        if (time <= 0) {
            return;
        }
        cancelTimer();
        timer.setVisible(true);
        timer.setTimerColor(Color.valueOf("f8f741"));
        timer.setAngle((((float) totalTime - (float) time) / totalTime) * 360);
        timerLabel.setText(TimeUnit.MILLISECONDS.toSeconds(time) + "");
        timerBackground.setColor(Color.valueOf("00000088"));
        // Counts down from time; its ticks and its finish go to timeCountUpdater.
        timeCounter = world.screen.platformController.getTimeCounter(time, 50L, timeCountUpdater);
        outlineImage.setVisible(true);
        // The local player alone gets vibration, the turn sound, the shine and a 1.2x avatar zoom
        // over 0.1 s; onTimeFinished sets the scale back to 1.
        if (id.equals(world.screen.warpController.id)) {
            world.screen.vibrate();
            world.screen.playSound(world.screen.turnSound);
            shineImage.setVisible(true);
            imageGroup.addAction(Actions.scaleTo(1.2f, 1.2f, 0.1f, Interpolation.linear));
        }
    }

    /**
     * Stops the counter and hides the shine and outline, but leaves the ring and label as they
     * were; stopTurn and onTimeFinished hide those.
     */
    public void cancelTimer() {
        shineImage.setVisible(false);
        outlineImage.setVisible(false);
        if (timeCounter != null) {
            timeCounter.cancel();
        }
        timeCounter = null;
        world.screen.post(new Runnable() {
            @Override
            public void run() {
                stopTickSound();
            }
        });
    }

    /**
     * Ends a turn: the counter is stopped, the timer background goes back to white, and then
     * everything turn-related is hidden.
     */
    public void stopTurn() {
        cancelTimer();
        timerBackground.setColor(Color.valueOf("ffffff"));
        onTimeFinished();
    }

    /**
     * Only the given tokens glow; stopHighlighting clears every token of this player.
     */
    public void startHighlighting(List<LudoToken> movableTokens) {
        if (movableTokens == null) {
            return;
        }
        for (final LudoToken token : movableTokens) {
            token.startHighlighting();
        }
    }

    public void stopHighlighting() {
        for (final LudoToken token : tokens) {
            token.stopHighlighting();
        }
    }

    /**
     * Ends token input for the turn: every token is disabled and loses all its listeners, so
     * handlers must be attached again on the next turn.
     */
    public void onTimeFinished() {
        shineImage.setVisible(false);
        outlineImage.setVisible(false);
        timer.setVisible(false);
        timerLabel.setVisible(false);
        for (final LudoToken token : tokens) {
            token.setTouchable(Touchable.disabled);
            token.clearListeners();
            token.stopHighlighting();
        }
        imageGroup.clearActions();
        imageGroup.setScale(1f);

        playerMove.clearActions();
        playerMove.setScale(1f);
        world.screen.post(new Runnable() {
            @Override
            public void run() {
                stopTickSound();
            }
        });
    }

    /**
     * Forwards to moveListener when one is set; otherwise the event is dropped.
     */
    public void onMoveCompleted(LudoToken token, int move, List<LudoToken> movableTokens) {
        if (moveListener != null) {
            moveListener.onMoveCompleted(token, move, movableTokens);
        }
    }

    public LudoTokenMoveListener moveListener;

    public interface LudoTokenMoveListener {
        void onMoveCompleted(LudoToken token, int move, List<LudoToken> movableTokens);
    }

    public void setExtraMove(int extraMove) {
        this.extraMove = extraMove;
    }

    public int getExtraMove() {
        return extraMove;
    }

    /**
     * Brings the seat to the front of its parent and makes the outline solid by replacing its
     * pulse. The crown fades in over 0.2 s on the avatar. A confetti burst starts from the world's
     * centre and spreads in a full 360-degree cone under downward gravity, then removes itself
     * after 3.1 s.
     */
    public void showWinner() {
        toFront();
        if (id.equals(world.screen.warpController.id)) {
            world.screen.playSound(world.screen.winnerSound);
        }
        outlineImage.clearActions();
        outlineImage.addAction(Actions.alpha(1));
        outlineImage.setVisible(true);
        crownImage.clearActions();
        crownImage.addAction(Actions.sequence(Actions.fadeOut(0f),
                Actions.fadeIn(0.2f)));
        imageGroup.addActor(crownImage);
        Confetti.ConfettiConfig config = new Confetti.DefaultConfettiConfig();
        config.minStart.set(0.5f, 0.5f);
        config.maxStart.set(0.5f, 0.5f);
        config.angle = 0f;
        config.cone = 360f;
        config.gravity.set(0f, -2f);
        config.particleMinVelocity = 1f;
        config.particleMaxVelocity = 2f;
        config.emitDuration = 0.3f;
        config.particleMinWidth = 0.07f;
        config.particleMaxWidth = 0.12f;
        config.particleMinHeight = 0.03f;
        config.particleMaxHeight = 0.17f;
        config.emitCount = 1;
        ConfettiWidget confettiWidget = new ConfettiWidget(config);
        confettiWidget.setTransform(true);
        confettiWidget.setPosition(world.getWidth() / 2f, world.getHeight() / 2f, Align.center);
        world.addActor(confettiWidget);
        confettiWidget.addAction(Actions.sequence(Actions.alpha(1f, 0.1f),
                Actions.delay(3f),
                Actions.removeActor()));
    }

    public LudoPlayerImageGroup getImageGroup() {
        return imageGroup;
    }

    public MaskedImage getPlayerImage() {
        return playerImage;
    }

    /**
     * Assigned once in the constructor and handed to every TimeCounter made by resumeTurn.
     */
    private final TimeCounterListener timeCountUpdater;

    /**
     * Color set for one player type; setType reads all four fields, so the caller must fill in the
     * three colors before it is passed there.
     */
    public static class LudoPlayerProperty {

        public TextureRegionDrawable tokenDrawable;
        public Color backgroundColor;
        public Color disabledBackgroundColor;
        public Color nameBackgroundColor;

        public LudoPlayerProperty(TextureRegion tokenRegion) {
            tokenDrawable = new TextureRegionDrawable(tokenRegion);
        }
    }

    /**
     * Shared sizes and assets for a seat, derived from world.playerWidth and world.playerHeight.
     * For width 200: timerSize 84, timerBackgroundSize 85.68, imageSize 75.6, shineSize 189,
     * scorePad 18.
     */
    public static class LudoPlayerStyle {

        public float width, height;
        public TextureRegion background;
        public TextureRegion shineRegion;
        public TextureRegion timerRegion;
        public TextureRegion imageRegion;
        public float timerBackgroundSize;
        public float timerSize;
        public float imageSize;
        public float shineSize;
        public float shineX;
        public float scorePad;
        public TextureRegion crownRegion;
        public float crownHeight;
        public float crownWidth;
        public UILabelStyle nameStyle;
        public UILabelStyle scoreStyle;
        public UILabelStyle pointStyle;
        public UILabelStyle timerStyle;
        public UILabelStyle scoreLabelStyle;
        public TextureRegion moveBackgroundRed;
        public TextureRegion moveBackgroundBlue;
        public TextureRegion moveBackgroundGreen;
        public TextureRegion moveBackgroundYellow;
        public TextureRegion turnDice;
        public float turnDiceHeight;
        public float turnDiceWidth;
        public TextureRegion boxNameBackground;
        public TextureRegion roundedNameBackground;
        public float nameWidth;
        public float nameHeight;
        public TextureRegion vipRegion;
        public float vipWidth;
        public float vipHeight;
        public float vipPad;
        public TextureRegion outlineRegion;
        public TextureRegionDrawable emojiButtonDrawable;
        public float emojiButtonSize;
        public float emojiPad;
        public Drawable videoOnDrawable;
        public Drawable videoOffDrawable;
        public Drawable speakerOnDrawable;
        public Drawable speakerOffDrawable;
        public float buttonSize;
        public float buttonPad;
        public UILabelStyle leftLabelStyle;

        public UILabelStyle moveLabelStyle;
        public TextureRegion moveBackground;
        public TextureRegion moveInnerBackground;
        public float moveInnerBackgroundHeight;
        public float moveInnerBackgroundWidth;
        public float moveBackgroundWidth;
        public float moveBackgroundHeight;
        public float moveYOffset;
        public TextureRegionDrawable missedDrawable;
        public TextureRegionDrawable normalDrawable;
        public float lifeHeight;
        public float lifeWidth;
        public float friendsSize;

        public LudoPlayerStyle(LudoGameWorld world) {
            width = world.playerWidth;
            height = world.playerHeight;

            background = world.screen.findRegion("bg_player");
            shineRegion = world.screen.findRegion("img_shine");
            timerRegion = world.screen.findRegion("img_circle");
            imageRegion = world.screen.findRegion("img_profile");
            timerSize = width * 0.42f;
            timerBackgroundSize = timerSize * 1.02f;
            imageSize = timerSize * 0.9f;
            shineSize = timerSize * 2.25f;
            scorePad = width * 0.09f;
            shineX = scorePad + (timerSize - shineSize) / 2f;
            crownRegion = world.screen.findRegion("img_crown");
            crownWidth = imageSize;
            // The crown keeps its region's aspect ratio at the avatar's width.
            crownHeight = crownWidth * crownRegion.getRegionHeight() / crownRegion.getRegionWidth();
            nameStyle = FontAssets.labelStyle(FontType.MEDIUM, 14, Color.valueOf("ffffff"));
            scoreStyle = FontAssets.labelStyle(FontType.MEDIUM, 24, Color.valueOf("ffffff"));
                   // Portuguese gets a size 8 SCORE caption instead of 12.
                   if(GamePreferences.getInstance().getUserLang().equals("pt")) {
                scoreLabelStyle = FontAssets.labelStyle(FontType.MEDIUM, 8, Color.valueOf("ffffff"));
            }
            else
            {
            scoreLabelStyle = FontAssets.labelStyle(FontType.MEDIUM, 12, Color.valueOf("ffffff"));
            }

            pointStyle = FontAssets.labelStyle(FontType.REGULAR, 16, Color.valueOf("ffffff"));
            timerStyle = FontAssets.labelStyle(FontType.BOLD, 24, Color.valueOf("ffffff"));

            moveBackgroundRed = world.screen.gameAssets.findRegion("turn_indicator_red");
            moveBackgroundBlue = world.screen.gameAssets.findRegion("turn_indicator_blue");
            moveBackgroundGreen = world.screen.gameAssets.findRegion("turn_indicator_green");
            moveBackgroundYellow = world.screen.gameAssets.findRegion("turn_indicator_yellow");
            turnDice = world.screen.gameAssets.findRegion("dice_image");
            turnDiceWidth = width / 3f;
            turnDiceHeight = turnDiceWidth;

            // Dark circle, 88% opaque, drawn behind the countdown digits on the avatar.
            timerStyle.background = new TextureRegionDrawable(world.screen.findRegion("img_circle")).tint(new Color(0, 0, 0, 0.88f));
            boxNameBackground = world.screen.findRegion("bg_name_box");
            roundedNameBackground = world.screen.findRegion("bg_name_rounded");
            nameWidth = width;
            // The name bar spans the full width, with its height taken from the box name artwork's
            // aspect ratio.
            nameHeight = nameWidth * boxNameBackground.getRegionHeight() / boxNameBackground.getRegionWidth();
            vipRegion = world.screen.findRegion("img_vip");
            vipHeight = nameStyle.fontStyle.getLineHeight();
            vipWidth = vipHeight * vipRegion.getRegionWidth() / vipRegion.getRegionHeight();
            vipPad = vipWidth * 0.2f;
            outlineRegion = world.screen.findRegion("bg_outline");
            emojiButtonSize = nameHeight;
            emojiPad = emojiButtonSize * 0.25f;
            emojiButtonDrawable = new TextureRegionDrawable(world.screen.findRegion("icon_gift"));
            speakerOffDrawable = new TextureRegionDrawable(world.screen.findRegion("speaker_off"));
            speakerOnDrawable = new TextureRegionDrawable(world.screen.findRegion("speaker_on"));
            videoOffDrawable = new TextureRegionDrawable(world.screen.findRegion("video_off"));
            videoOnDrawable = new TextureRegionDrawable(world.screen.findRegion("video_on"));
            // 40% of the height left after the name bar and the timer, capped at 35% of timerSize:
            // height 260, nameHeight 40 and timer 84 give 54.4, which is capped to 29.4.
            buttonSize = (height - (nameHeight + timerSize)) * 0.4f;
            if (buttonSize > timerSize * 0.35f) {
                buttonSize = timerSize * 0.35f;
            }
            buttonPad = buttonSize * 0.2f;
            leftLabelStyle = FontAssets.labelStyle(FontType.MEDIUM, 16, Color.valueOf("ffffff"));
            moveLabelStyle = FontAssets.labelStyle(FontType.BOLD, 16, Color.valueOf("ffffff"));

            moveBackground = world.screen.findRegion("bg_move");

            moveInnerBackground = world.screen.findRegion("bg_in_move");
            moveInnerBackgroundHeight = moveLabelStyle.fontStyle.getCapHeight() * 2f;
            moveInnerBackgroundWidth = moveInnerBackgroundHeight * moveInnerBackground.getRegionWidth() / moveInnerBackground.getRegionHeight();

            // The move indicator's size scales with the dice width, which is a third of the seat
            // width.
            moveBackgroundWidth = turnDiceWidth * 1.48148f;
            moveBackgroundHeight = turnDiceWidth * 1.574f;
            moveYOffset = (moveBackgroundHeight - turnDiceWidth) / 1.65f;
            TextureRegion missedRegion = world.screen.findRegion("life_missed");
            TextureRegion normalRegion = world.screen.findRegion("life_unused");
            missedDrawable = new TextureRegionDrawable(missedRegion);
            normalDrawable = new TextureRegionDrawable(normalRegion);
            // Life icons are half a line of the move font tall, with their width taken from the
            // artwork's aspect ratio.
            lifeHeight = moveLabelStyle.fontStyle.getLineHeight() / 2f;
            lifeWidth = lifeHeight * normalRegion.getRegionWidth() / normalRegion.getRegionHeight();
            friendsSize = emojiButtonSize / 2f;
        }
    }

}
