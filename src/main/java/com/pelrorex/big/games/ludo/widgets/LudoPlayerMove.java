/*
 * Shows a player's turn dice as a scene2d group next to the player, with its side, flip and
 * offsets chosen by the player's align value. showMove activates and pulses the dice, then either
 * rolls at once or waits for one tap on the group. A roll highlights movable tokens, grows the
 * dice and builds a strip animation; act advances it and draw copies each chosen frame onto the
 * inner image. When the single pass ends, act runs the rollEndAction that showMove built, so
 * showMove must come before any roll. hideMove dims the widget and cancels its listeners and dice
 * actions, and tutorial steps are gated on a counter kept in GamePreferences.
 */
package com.pelrorex.big.games.ludo.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.GamePreferences;

import java.util.ArrayList;
import java.util.List;

public class LudoPlayerMove extends Group {
    private final LudoPlayer player;
    private final Image background;
    /**
     * Face regions for values 1 to 6; rollEndAction picks the one matching the move.
     */
    TextureRegion dice_1, dice_2, dice_3, dice_4, dice_5, dice_6;
    /**
     * Rebuilt on every roll from the "diceroll2" strip; stays null until the first roll, which
     * keeps act idle.
     */
    private Animation<TextureRegion> regionAnimation;
    /**
     * stateTime is time since the roll started and is used only for the end check; duration is the
     * length of one pass through the strip.
     */
    private float stateTime, duration;
    private final ArrayList<TextureRegion> diceList;
    private TextureRegion currentRegion;
    /**
     * Set when a roll starts so that act runs rollEndAction exactly once after play goes false.
     */
    private boolean changeToDice;
    private final Image innerBackground;
    private final UILabel moveLabel;
    private Vector2 labelPosition = new Vector2();
    /**
     * current is the playback position, counted down and wrapped into (0, duration]; innerX and
     * innerY are the dice's resting spot, reused when it is reset.
     */
    private float current = 0f, innerX, innerY;
    /**
     * Resting y that hideMove slides the group back to.
     */
    private final float originalY;
    private final float targetY;
    /**
     * Built fresh by each showMove and run by act when the roll ends.
     */
    private Runnable rollEndAction;
    private boolean play;
    /**
     * Package-visible gate, cleared by the first accepted tap so one showMove yields at most one
     * tapped roll.
     */
    boolean clickAllowedOnDice = false;
    /**
     * Lets the delayed tutorial in rollEndAction notice that hideMove ran during the roll.
     */
    private boolean moveHidden;

    public LudoPlayerMove(LudoPlayer player) {
        setName("LudoPlayerMove");
        this.player = player;
        play = false;
        diceList = new ArrayList<TextureRegion>();

        dice_1 = player.world.screen.gameAssets.findRegion("dice_one");
        dice_2 = player.world.screen.gameAssets.findRegion("dice_two");
        dice_3 = player.world.screen.gameAssets.findRegion("dice_three");
        dice_4 = player.world.screen.gameAssets.findRegion("dice_four");
        dice_5 = player.world.screen.gameAssets.findRegion("dice_five");
        dice_6 = player.world.screen.gameAssets.findRegion("dice_six");

        diceList.add(dice_1);
        diceList.add(dice_2);
        diceList.add(dice_3);
        diceList.add(dice_4);
        diceList.add(dice_5);
        diceList.add(dice_6);

        TextureRegion backgroundImage = null;
        TextureRegion diceImage = null;
        LudoPlayer.LudoPlayerStyle style = player.style;
        setSize(style.moveBackgroundWidth, style.moveBackgroundHeight);


        // 0 = blue, 1 = green, 2 = red, anything else = yellow
        switch (player.getAlign()) {
            case 0:
                backgroundImage = style.moveBackgroundBlue;
                diceImage = style.turnDice;
                // Aligns 0 and default sit below the player, 0.88 of their own height under its
                // bottom edge, with the dice centred in the space left after moveYOffset.
                innerX = (style.moveBackgroundWidth - style.turnDiceWidth) / 2;
                innerY = (style.moveBackgroundHeight - style.moveYOffset - style.turnDiceHeight) / 2;
                setPosition((style.width - style.moveBackgroundWidth) / 2, -style.moveBackgroundHeight * 0.88f);
                originalY = getY();
                targetY = originalY - (style.moveYOffset / 2);
                background = new Image(backgroundImage);
                background.setSize(style.moveBackgroundWidth, style.moveBackgroundHeight);
                background.setPosition(0, 0);

                innerBackground = new Image(diceImage);
                innerBackground.setSize(style.turnDiceWidth, style.turnDiceHeight);
                innerBackground.setPosition(innerX, innerY);
                moveLabel = new UILabel("", style.moveLabelStyle);
                moveLabel.setAlignment(Align.center);
                moveLabel.setSize(style.turnDiceWidth, style.turnDiceHeight);
                moveLabel.setPosition(innerX, innerY);
                break;
            case 1:
                // Aligns 1 and 2 flip copies of the style regions vertically, which leaves the
                // shared regions unflipped; the group sits at 94% of the player's height, with the
                // dice moveYOffset*0.9 above the group's bottom.
                backgroundImage = new TextureRegion(style.moveBackgroundGreen);
                backgroundImage.flip(false, true);
                diceImage = new TextureRegion(style.turnDice);
                diceImage.flip(false, true);
                innerX = (style.moveBackgroundWidth - style.turnDiceWidth) / 2;
                innerY = style.moveYOffset * 0.9f;
                setPosition((style.width - style.moveBackgroundWidth) / 2, style.height * 0.94f);
                originalY = getY();
                targetY = originalY + (style.moveYOffset / 2);
                background = new Image(backgroundImage);
                background.setSize(style.moveBackgroundWidth, style.moveBackgroundHeight);
                background.setPosition(0, 0);

                innerBackground = new Image(diceImage);
                innerBackground.setSize(style.turnDiceWidth, style.turnDiceHeight);
                innerBackground.setPosition(innerX, innerY);
                moveLabel = new UILabel("", style.moveLabelStyle);
                moveLabel.setAlignment(Align.center);
                moveLabel.setSize(style.turnDiceWidth, style.turnDiceHeight);
                moveLabel.setPosition(innerX, innerY);
                break;
            case 2:
                backgroundImage = new TextureRegion(style.moveBackgroundRed);
                backgroundImage.flip(false, true);
                diceImage = new TextureRegion(style.turnDice);
                diceImage.flip(false, true);
                innerX = (style.moveBackgroundWidth - style.turnDiceWidth) / 2;
                innerY = style.moveYOffset * 0.9f;
                setPosition((style.width - style.moveBackgroundWidth) / 2, style.height * 0.94f);
                originalY = getY();
                targetY = originalY + (style.moveYOffset / 2);
                background = new Image(backgroundImage);
                background.setSize(style.moveBackgroundWidth, style.moveBackgroundHeight);
                background.setPosition(0, 0);

                innerBackground = new Image(diceImage);
                innerBackground.setSize(style.turnDiceWidth, style.turnDiceHeight);
                innerBackground.setPosition(innerX, innerY);
                moveLabel = new UILabel("", style.moveLabelStyle);
                moveLabel.setAlignment(Align.center);
                moveLabel.setSize(style.turnDiceWidth, style.turnDiceHeight);
                moveLabel.setPosition(innerX, innerY);
                break;
            default:
                backgroundImage = style.moveBackgroundYellow;
                diceImage = style.turnDice;
                innerX = (style.moveBackgroundWidth - style.turnDiceWidth) / 2;
                innerY = (style.moveBackgroundHeight - style.moveYOffset - style.turnDiceHeight) / 2;
                setPosition((style.width - style.moveBackgroundWidth) / 2, -style.moveBackgroundHeight * 0.88f);
                originalY = getY();
                targetY = originalY - (style.moveYOffset / 2);
                background = new Image(backgroundImage);
                background.setSize(style.moveBackgroundWidth, style.moveBackgroundHeight);
                background.setPosition(0, 0);

                innerBackground = new Image(diceImage);
                innerBackground.setSize(style.turnDiceWidth, style.turnDiceHeight);
                // Only the yellow dice image is nudged left by 1% of its width; the label stays at
                // innerX.
                innerBackground.setPosition(innerX - style.turnDiceWidth * 0.01f, innerY);
                moveLabel = new UILabel("", style.moveLabelStyle);
                moveLabel.setAlignment(Align.center);
                moveLabel.setSize(style.turnDiceWidth, style.turnDiceHeight);
                moveLabel.setPosition(innerX, innerY);
                break;
        }
        // The dice stays hidden until showMove shows it.
        innerBackground.setVisible(false);
        addActor(background);
        addActor(innerBackground);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (regionAnimation != null) {
            if (play) {
                // stateTime only decides when the roll is over, while current alone picks the
                // frame shown.
                stateTime += Gdx.graphics.getDeltaTime();
                // current runs backwards, so the frames play last to first; with 10 frames
                // (duration 0.25) and delta 0.016, current goes 0 to -0.016, wraps to 0.234 and
                // shows frame 9.
                current -= delta;
                while (current <= 0)
                    current += duration;
                currentRegion = regionAnimation.getKeyFrame(current);
            } else if (changeToDice) {
                rollEndAction.run();
                changeToDice = false;
                play = false;
            }

            // In Animation's default mode this is true once stateTime reaches duration, such as
            // 0.25 s for 10 frames; clearing currentRegion leaves the last drawn frame on the dice
            // until rollEndAction sets the face.
            if (regionAnimation.isAnimationFinished(stateTime) && (currentRegion != null || play)) {
                currentRegion = null;
                play = false;
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The frame chosen in act is applied after the children are drawn, so it shows on the next
        // frame; while rolling, a new drawable is made each frame.
        if (currentRegion != null)
            innerBackground.setDrawable(new TextureRegionDrawable(currentRegion));
    }

    public void reset() {
        hideMove();
    }

    /**
     * Turns on the dice for a turn showing move; with animate true the roll waits for a tap,
     * otherwise it starts at once, and the face appears only when the roll animation ends.
     */
    public void showMove(final int move, final boolean animate, boolean scoreWaypoint, List<LudoToken> movableTokens) {
        moveHidden = false;
        clickAllowedOnDice = true;
        // Shared by both tutorial placements below; it is final so the inner runnables can capture
        // it.
        final Vector2 pos = new Vector2();
        background.addAction(Actions.alpha(1f));
        innerBackground.setVisible(true);
        innerBackground.setDrawable(new TextureRegionDrawable(new TextureRegion(player.style.turnDice)));
        innerBackground.getColor().a = 1f;
        innerBackground.setOrigin(innerBackground.getWidth() / 2, innerBackground.getHeight() / 2);
        // The pulse runs until rollEndAction or hideMove clears the dice's actions.
        innerBackground.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.12f, 1.12f, 0.5f, Interpolation.smooth), Actions.scaleTo(1f, 1f, 0.5f, Interpolation.smooth))));

        rollEndAction = new Runnable() {
            @Override
            public void run() {
                innerBackground.addAction(Actions.sequence(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // A move outside 1 to 6 leaves the current drawable unchanged.
                        if (move == 1)
                            innerBackground.setDrawable(new TextureRegionDrawable(new TextureRegion(dice_1)));
                        else if (move == 2)
                            innerBackground.setDrawable(new TextureRegionDrawable(new TextureRegion(dice_2)));
                        else if (move == 3)
                            innerBackground.setDrawable(new TextureRegionDrawable(new TextureRegion(dice_3)));
                        else if (move == 4)
                            innerBackground.setDrawable(new TextureRegionDrawable(new TextureRegion(dice_4)));
                        else if (move == 5)
                            innerBackground.setDrawable(new TextureRegionDrawable(new TextureRegion(dice_5)));
                        else if (move == 6)
                            innerBackground.setDrawable(new TextureRegionDrawable(new TextureRegion(dice_6)));

                        GamePreferences.getInstance().setLudoLastMove(move);
                        // This undoes stopAllTouchOnScreen from rollAnimationWithPause once the
                        // face is shown.
                        player.world.screen.startAlltouchOnScreen();
                    }
                }), Actions.scaleTo(1f, 1f, 0.2F, Interpolation.linear), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Tutorial step 2 needs a tapped roll and a counter at 1, and it raises
                        // the counter to 2.
                        if (animate && GamePreferences.getInstance().getLUDO_TUTORIAL_SHOWN_COUNT() == 1) {
                            pos.set(0, 0);
                            GamePreferences.getInstance().setLUDO_TUTORIAL_SHOWN_COUNT(GamePreferences.getInstance().getLUDO_TUTORIAL_SHOWN_COUNT() + 1);
                            LudoWaypoint startWaypoint = player.getPath().get(0);
                            startWaypoint.localToActorCoordinates(player.world.screen.mainGroup, pos);
                            // This puts the point at the first waypoint's horizontal centre, one
                            // waypoint height below its origin.
                            pos.add(startWaypoint.getWidth() / 2, -startWaypoint.getHeight());
                            if (!moveHidden)
                                player.world.screen.showTutorial(pos, 2);
                        }

                        // Stops the endless pulse before the size, scale and position are reset.
                        innerBackground.clearActions();
                        innerBackground.setSize(player.style.turnDiceWidth, player.style.turnDiceHeight);
                        innerBackground.setScale(1.f);
                        innerBackground.setPosition(innerX, innerY);

                    }
                })));
            }
        };

        if (animate) {

            rollAnimationWithPause(move, movableTokens);

        } else {
            // The empty runnable means a non-animated roll adds no move listeners here.
            rollAnimation(new Runnable() {
                @Override
                public void run() {

                }
            }, movableTokens);
            moveLabel.setVisible(true);
        }
        if (animate) {
            // Cancels the group's own pending actions, such as hideMove's slide back.
            clearActions();

            // The first tapped roll shows tutorial step 1 at the group's horizontal centre, a
            // quarter of the dice height down, and raises the counter from 0 to 1.
            if (GamePreferences.getInstance().getLUDO_TUTORIAL_SHOWN_COUNT() == 0) {
                pos.set(0, 0);
                GamePreferences.getInstance().setLUDO_TUTORIAL_SHOWN_COUNT(GamePreferences.getInstance().getLUDO_TUTORIAL_SHOWN_COUNT() + 1);
                localToStageCoordinates(pos);
                pos.x += getWidth() / 2;
                pos.y -= innerBackground.getHeight() * 0.25f;
                player.world.screen.showTutorial(pos, 1);
            }
        }
    }

    /**
     * Defers the roll until one tap on this group; screen touch stays stopped until rollEndAction
     * restarts it.
     */
    private void rollAnimationWithPause(final int move, final List<LudoToken> movableTokens) {

        player.world.screen.stopAllTouchOnScreen();

        innerBackground.setDrawable(new TextureRegionDrawable(player.style.turnDice));
        // Removing any earlier listener keeps only one tap handler on the group.
        clearListeners();
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                event.handle();
                // The listener removes itself on the first click, so later taps do nothing until
                // the next showMove.
                clearListeners();
                {
                    if (clickAllowedOnDice) {
                        clickAllowedOnDice = false;
                        rollAnimation(new Runnable() {
                            @Override
                            public void run() {
                                // Posted to the next frame, so token move listeners are added
                                // while the roll animation plays, and only for the player whose id
                                // equals warpController's id.
                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only the player matching warpController gets move
                                        // listeners, and only when a token can move.
                                        if (movableTokens != null && movableTokens.size() > 0)
                                            if (player.id.equals(player.world.screen.warpController.id)) {
                                                player.world.screen.addMoveListeners(movableTokens, move);
                                            }
                                    }
                                });
                            }
                        }, movableTokens);
                        moveLabel.setVisible(true);
                    }
                }
            }
        });
    }

    /**
     * Highlights the tokens, runs runnable at once, then grows the dice to 1.15 over 0.2 s before
     * the strip animation starts.
     */
    private void rollAnimation(Runnable runnable, final List<LudoToken> movableTokens) {
        player.startHighlighting(movableTokens);

        if (runnable != null)
            runnable.run();

        innerBackground.addAction(Actions.sequence(Actions.scaleTo(1.15f, 1.15f, 0.2F,
                Interpolation.linear), Actions.run(new Runnable() {
            @Override
            public void run() {

                player.world.screen.playSound(player.world.screen.diceRollSound, 1f);
                play = true;
                stateTime = 0;
                current = 0;
                // With play and changeToDice both set, act plays one pass and then runs
                // rollEndAction.
                changeToDice = true;

                // the strip holds square frames laid out horizontally
                TextureRegion textureRegion = player.world.screen.gameAssets.findRegion("diceroll2");
                // Splits the strip into square frames, one per height-sized step of its width; a
                // 640x64 region gives 10 frames of 64x64 at x = 0, 64, ... 576.
                int numRegions = textureRegion.getRegionWidth() / textureRegion.getRegionHeight();
                Array<TextureRegion> frames = new Array<TextureRegion>();

                for (int i = 0; i < numRegions; i++) {
                    frames.add(new TextureRegion(textureRegion, i * textureRegion.getRegionHeight(), 0, textureRegion.getRegionHeight(), textureRegion.getRegionHeight()));
                }
                // Each frame lasts 0.025 s, so duration is frames times 0.025, for example 0.25 s
                // for 10 frames.
                regionAnimation = new Animation<TextureRegion>(0.025f, frames);
                duration = numRegions * 0.025f;

            }
        })));

    }


    /**
     * Maps this group's origin into the player's coordinates; the same Vector2 is returned each
     * call and is overwritten by the next call.
     */
    public Vector2 getLabelPosition() {
        labelPosition.set(0, 0);
        labelPosition = localToActorCoordinates(player, labelPosition);
        return labelPosition;
    }

    /**
     * Turns off the dice for the end of a turn; the group slides back to originalY over 0.1 s, and
     * the background and dice fade to half alpha.
     */
    public void hideMove() {
        clearActions();
        // Removes any pending tap listener, so an untapped dice cannot roll afterwards.
        clearListeners();
        addAction(Actions.moveTo(getX(), originalY, 0.1f, Interpolation.linear));
        background.addAction(Actions.alpha(0.5f));
        moveLabel.setText("");
        // Also cancels any rollEndAction sequence still running, so its face change and tutorial
        // step may not happen.
        innerBackground.clearActions();
        innerBackground.getColor().a = 0.5f;
        moveLabel.setVisible(false);
        moveHidden = true;

        // Tutorial step 9 is requested on every hide except when the counter equals 4.
        if (GamePreferences.getInstance().getLUDO_TUTORIAL_SHOWN_COUNT() != 4)
            player.world.screen.showTutorial(new Vector2(), 9);

        innerBackground.setSize(player.style.turnDiceWidth, player.style.turnDiceHeight);
        innerBackground.setScale(1.f);
        innerBackground.setPosition(innerX, innerY);
    }


    public void setMoveColor(Color color) {
    }

}
