/*
 * Shows the result screen after an eight-ball pool match when the lottery reward applies. The
 * constructor works out who won from the match result and records a lottery win in the preferences
 * and the user profile. buildUI then lays out both player cards, with a crown and confetti on the
 * winner's side, and adds either a delayed ticket-reveal animation (a winner with the lottery on)
 * or a play-again button. Leaving the screen goes through warpController.disconnect, and
 * onDisconnected picks the next screen from the isLowBalance and isPlayAgain flags. Every screen
 * change is posted to the render thread with Gdx.app.postRunnable.
 */
package com.pelrorex.big.games.poolgame.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.pelrorex.big.MainController;
import com.pelrorex.big.animations.confetti.Confetti;
import com.pelrorex.big.animations.confetti.ConfettiWidget;
import com.pelrorex.big.controllers.AdsController;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.ludo.extra.LayerMaskCShader;
import com.pelrorex.big.games.ludo.extra.MaskLayer;
import com.pelrorex.big.games.poolgame.DeductionMessage;
import com.pelrorex.big.games.poolgame.PoolConstants;
import com.pelrorex.big.games.poolgame.PoolPlayerImage;
import com.pelrorex.big.games.poolgame.PoolResult;
import com.pelrorex.big.games.poolgame.PurchaseDialogLandScape;
import com.pelrorex.big.games.poolgame.TempScreenForEightBallPool;
import com.pelrorex.big.games.poolgame.controllers.PoolWarpController;
import com.pelrorex.big.games.poolgame.world.PoolPlayer;
import com.pelrorex.big.models.ContestDtoLudoIteration;
import com.pelrorex.big.models.ContestDtoPoolIteration;
import com.pelrorex.big.models.GameButtonProperty;
import com.pelrorex.big.models.MultiPlayerContestDTO;
import com.pelrorex.big.models.PoolContestDTO;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.network.Response;
import com.pelrorex.big.network.responses.PurchaseDTO;
import com.pelrorex.big.ui.dialogs.ProcessDialog;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.drawables.RoundedDrawable;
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

public class PoolResultScreenLottery extends PoolAbstractScreen {
    /**
     * One particle of the star burst. It is never added to the stage: its WinnerStarEffect calls
     * act and draw on it directly, and its gravity comes from that effect. Each star fades out
     * over totalTime and is then re-randomised, so it loops for as long as the effect keeps
     * acting.
     */
    private class WinnerStar extends Image {
        /**
         * Seconds since the last reset. act compares it with totalTime, which resetStar sets to
         * between 0.5 and 1 second.
         */
        private float currentTime;
        private float startRotation;
        private float targetRotation;
        private float totalTime;
        private float velocityY;
        private float velocityX;
        private WinnerStarEffect winnerStarEffect;
        /**
         * Stays false until the effect first resets the star. After that it stays true, and the
         * star recycles itself through resetStar.
         */
        private boolean running;

        public WinnerStar(WinnerStarEffect winnerStarEffect, TextureRegion textureRegion) {
            super(textureRegion);
            this.winnerStarEffect = winnerStarEffect;
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            if (running) {
                setX(getX() + velocityX * delta);
                // The position moves by velocity times delta plus gravity times delta squared.
                // Only then is velocityY updated. The sign of gravity is set by whoever builds the
                // effect, so a negative value bends stars downward.
                setY(getY() + velocityY * delta + winnerStarEffect.gravity * delta * delta);
                velocityY += winnerStarEffect.gravity * delta;
                float alpha = 1.0f;
                // The factor runs from 0 up toward 1. It is read before currentTime grows, so it
                // drives the rotation and alpha for this frame. Example: totalTime 0.8 and
                // currentTime 0.4 give factor 0.5, alpha 0.5 and a rotation halfway to its target.
                float factor = currentTime / totalTime;
                setRotation(startRotation + (targetRotation - startRotation) * factor);
                alpha = 1.0f - factor;
                setColor(1, 1, 1, alpha);
                currentTime += delta;
                // When the lifetime is used up, the star is reset in place and running stays true,
                // so it starts a new flight on the next frame.
                if (currentTime >= totalTime) {
                    winnerStarEffect.resetStar(this);
                }
            }
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
            // Image.draw leaves the batch tinted with the star's fading colour. Resetting the tint
            // to white keeps whatever is drawn next from picking up that alpha.
            batch.setColor(Color.WHITE);
        }

    }

    /**
     * Holds a fixed pool of stars and reuses them. The effect's own bounds set the spawn area, and
     * its width and height also scale each star's size and speed. drawStars gates both act and
     * draw.
     */
    private class WinnerStarEffect extends Actor {
        /**
         * Filled once in the constructor and never grown or shrunk afterwards.
         */
        private List<WinnerStar> activeStars;
        /**
         * While this is false, act and draw do nothing and no star is reset or moved.
         */
        private boolean drawStars = false;
        private float gravity;

        public WinnerStarEffect(TextureRegion textureRegion, float gravity) {
            activeStars = new ArrayList<>();
            this.gravity = gravity;

            int numStars = 50;
            for (int i = 0; i < numStars; i++) {
                WinnerStar star = new WinnerStar(this, textureRegion);
                activeStars.add(star);
            }
        }

        /**
         * Re-randomises one star using the effect's bounds. Example: width 400 and height 300 give
         * sizes from 20 to 60, velocityX from -400 to 600 (biased to the right), velocityY from
         * 300 to 600 and a lifetime of 0.5 to 1 second. startRotation is taken from the star's
         * current angle, so each new flight keeps spinning on from where the last one ended
         * instead of snapping back.
         */
        public void resetStar(WinnerStar star) {
            float size = MathUtils.random(getWidth() * 0.05f, getWidth() * 0.15f);
            star.setSize(size, size);
            star.setOrigin(size / 2, size / 2);
            // The star is kept at least one size away from every edge. Positions are built from
            // the effect's getX and getY, because the stars are drawn in the parent's coordinate
            // space rather than as children of the effect.
            star.setPosition(MathUtils.random(getX() + size, getX() + getWidth() - size),
                    MathUtils.random(getY() + size, getY() + getHeight() - size));
            star.currentTime = 0;
            star.totalTime = MathUtils.random(0.5f, 1f);
            star.velocityX = MathUtils.random(-getWidth() * 1f, getWidth() * 1.5f);
            star.velocityY = MathUtils.random(getHeight() * 1f, getHeight() * 2f);

            // stars flying right spin one way, stars flying left the other
            star.startRotation = star.getRotation();
            // A velocityX of exactly 0 falls into the else branch and gets a positive rotation
            // change.
            if (star.velocityX > 0) {
                star.targetRotation = star.startRotation - MathUtils.random(100, 200);
            } else {
                star.targetRotation = star.startRotation + MathUtils.random(100, 200);
            }
        }

        @Override
        public void act(float delta) {
            // On the first frame the effect is enabled, each idle star is reset once and marked
            // running. From then on each star's own act handles its looping.
            if (drawStars) {
                for (WinnerStar star : activeStars) {
                    if (!star.running) {
                        resetStar(star);
                        star.running = true;
                    }
                    star.act(delta);
                }
            }
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            // Stars are drawn in list order with the effect's parentAlpha. Later stars in the list
            // overlap earlier ones.
            if (drawStars) {
                for (WinnerStar star : activeStars) {
                    star.draw(batch, parentAlpha);
                }
            }
        }

    }

    /**
     * The finished match's result. winnerPlayerResult.playerId sets the winner flags, and
     * myData.isWinner drives the back key and the button padding.
     */
    PoolResult poolResult;
    private boolean iamWinner, opponentIsWinner;
    private UILabel myMessageLabel;
    private UILabel opponentMessageLabel;
    /**
     * contestId and bettingAmount are copied in the constructor. setSearchScreen uses them to
     * build a fresh PoolWarpController after the current one has disconnected.
     */
    private int contestId;
    private float bettingAmount;
    /**
     * Progress dialog with empty text, shown during disconnects. showPurchaseDialog and
     * callContestApi create their own local dialogs under the same name instead of this one.
     */
    private ProcessDialog processDialog;
    /**
     * isPlayAgain and isLowBalance are read only by onDisconnected to pick the next screen.
     * listenersRemoved is set by showContest and read by the close button.
     */
    private boolean isPlayAgain;
    private boolean isLowBalance;
    private boolean listenersRemoved;
    /**
     * Shared by the single MaskLayer that masks both profile pictures.
     */
    private LayerMaskCShader layerMaskCShader;
    UIAssets uiAssets;
    PoolContestDTO poolContestDTO;
    Table mainTable;
    Group groupScreen;
    Image diamondImageOnWinCase;

    public PoolResultScreenLottery(MainController controller, GameButtonProperty property,
                              PoolWarpController warpController, PoolResult poolResult,
                              boolean hasAdAfterOne, boolean hasFullAd) {
        super(controller, property, warpController);
        setName("PoolResultScreenLottery");
        this.poolResult = poolResult;
        // The ids are compared for plain equality. If neither id matches, both flags stay
        // false and the screen shows the loss layout with the opponent's crown.
        iamWinner = poolResult.winnerPlayerResult.playerId.equals(warpController.myID);
        opponentIsWinner = poolResult.winnerPlayerResult.playerId.equals(warpController.opponentId);
        poolContestDTO = UserProfile.getInstance().getPoolContestDTO();

        // The lottery-win preference is cleared first, so a win from an earlier match does not
        // carry over. It is set again only when this player won.
        preferences.setLotteryWinAfterGame(false);
        if (iamWinner) {
            preferences.setLotteryWinAfterGame(true);
            UserProfile.getInstance().setIsLotteryWin(true);
        }

        // The profile's playing balance is taken from the game server's player record.
        // onPlayButtonClick and the purchase dialog compare the joining fee against this value.
        UserProfile.getInstance().setPlayingBalance(
                warpController.myPlayer.getBalance()
        );

        this.contestId = warpController.contestId;
        this.bettingAmount = warpController.bettingAmount;
        // Created here so that the close button, the back key and playAgain can show it without
        // building one each time.
        processDialog = new ProcessDialog(this, "");

        layerMaskCShader = new LayerMaskCShader();
        uiAssets = UIAssets.getInstance();
    }

    /**
     * Created only on the play-again branches of buildUI, so it stays null when a winner with the
     * lottery on gets the ticket animation. addPlayButton needs it to be assigned first.
     */
    Group buttonGroup;

    /**
     * Adds the layers in this order: background, the empty groupScreen, mainTable, then the close
     * button. mainTable holds the heading, the player row and, on some paths, the play-again
     * button. Delayed stage actions start the ticket animation and the ad. The narrow-screen
     * breakpoint is a width of 1800, and below it the fonts and spacing are smaller.
     */
    @Override
    public void buildUI() {
        TextureAtlas gameAtlas = warpController.gameAtlas;
        mainTable = new Table();
        TextureRegionDrawable bgImage = DrawableUtils.getDrawable(UIAssets.getInstance().findRegion("eight_ball_pool_bg"), width, height);
        Image bg = new Image(bgImage);
        bg.setSize(width, height);
        addLayer(bg);
        // Cards are square. Example: 1920 by 1080 gives 0.2 × 1080 = 216, while 1600 by 900 drops
        // to 0.175 × 900 = 157.5. Both paddings are 8 percent of the card.
        float cardHeight = height * 0.2f;
        if (width < 1800) {
            cardHeight = height * 0.175f;
        }
        float cardWidth = cardHeight;
        float cardPaddingOuter = cardWidth * 0.08f;
        float cardPaddingInner = cardWidth * 0.08f;
        TextureRegion crownTextureRegion = gameAtlas.findRegion("crown");
        float crownImageWidth = cardWidth * 0.45f;
        // The crown is 45 percent of the card width, and its height keeps the region's aspect
        // ratio. Example: a 216 card gives a width of 97.2, and a 200 by 150 region gives a height
        // of 72.9.
        float crownImageHeight = crownImageWidth * crownTextureRegion.getRegionHeight() / crownTextureRegion.getRegionWidth();
        UILabel.UILabelStyle messageLabelStyle = FontAssets.
                gameLabelStyle(FontType.REGULAR, 12, Color.WHITE);
        messageLabelStyle.fontStyle.setOutlineColor(Color.GRAY);
        messageLabelStyle.fontStyle.setOutlineDistance(0.2f);

        myMessageLabel = new UILabel("", messageLabelStyle);
        myMessageLabel.setAlignment(Align.center);

        opponentMessageLabel = new UILabel("", messageLabelStyle);
        opponentMessageLabel.setAlignment(Align.center);

        Table playerInfoTable = new Table();
        // Transform lets the row be scaled as a whole. Clipping stays off so that children drawn
        // past their table's bounds, such as the confetti, are not cut off.
        playerInfoTable.setTransform(true);
        playerInfoTable.setClip(false);

        UILabel.UILabelStyle playerNameStyle;
        if (width < 1800) {
            playerNameStyle = FontAssets.
                    gameLabelStyle(FontType.REGULAR, 36, new Color(1, 1, 1, 0.7f));
        } else {
            playerNameStyle = FontAssets.
                    gameLabelStyle(FontType.REGULAR, 42, new Color(1, 1, 1, 0.7f));
        }


        Table playerTable = new Table();
        playerTable.center();
        Image crownImage = new Image(crownTextureRegion);
        playerTable.add(crownImage)
                .width(crownImageWidth).height(crownImageHeight).row();

        UILabel.UILabelStyle gameResultHeadingStyle;
        if (width < 1800) {
            gameResultHeadingStyle = FontAssets.
                    gameLabelStyle(FontType.BOLD, 45, Color.valueOf("#F49E2A"));
        } else {
            gameResultHeadingStyle = FontAssets.
                    gameLabelStyle(FontType.BOLD, 60, Color.valueOf("#F49E2A"));
        }
        float space;
        // Both outcomes use the same top gap: 8 percent of height on narrow screens and 15 percent
        // otherwise. Only the heading text differs.
        if (iamWinner) {
            //youWon
            if (width < 1800) {
                space = height * 0.08f;
            } else {
                space = height * 0.15f;
            }
            mainTable.add(new UILabel(getLocalizedString("youWon_GSEP", "You Won"),
                    gameResultHeadingStyle)).padTop(space).row();
        } else {
            //youLose
            if (width < 1800) {
                space = height * 0.08f;
            } else {
                space = height * 0.15f;
            }
            mainTable.add(new UILabel(getLocalizedString("youLose_GSEP", "You Lose"),
                    gameResultHeadingStyle)).padTop(space).row();
        }

        Table meTable = new Table();
        meTable.setTransform(true);
        meTable.setClip(false);

        meTable.top();
        // One MaskLayer instance is passed to both PoolPlayerImage pictures, so the player and the
        // opponent share the same mask.
        MaskLayer maskLayer = new MaskLayer(layerMaskCShader,
                UIAssets.getInstance().findRegion("img_profile")
        );
        PoolPlayerImage pic = new PoolPlayerImage(
                UIAssets.getInstance().findRegion("img_profile"),
                maskLayer
        );

        // A download starts only for a non-null, non-empty URL. Otherwise the img_profile
        // placeholder stays on the card.
        if (warpController.myPlayer.getImageUrl() != null &&
                !warpController.myPlayer.getImageUrl().isEmpty())
            TextureDownloader.getInstance().download(
                    warpController.myPlayer.getImageUrl(),
                    pic
            );

        meTable.add(pic).width(cardWidth).height(cardWidth).
                pad(0, cardPaddingOuter, cardPaddingInner * 0.3f, cardPaddingOuter).row();

        UILabel label;


        label = new UILabel(warpController.myPlayer.getName(), playerNameStyle);
        label.setAlignment(Align.center);
        // Ellipsis is switched on with an empty marker, so a long name is cut at cardWidth instead
        // of widening the card.
        label.setEllipsis(true);
        label.setEllipsis("");
        meTable.add(label).width(cardWidth).padTop(contentPad / 2).padBottom(contentPad / 2).row();

        UILabel.UILabelStyle countLabelStyle;
        if (width < 1800) {
            countLabelStyle = FontAssets.
                    gameLabelStyle(FontType.BOLD, 42, new Color(1, 1, 1, 1));
        } else {
            countLabelStyle = FontAssets.
                    gameLabelStyle(FontType.BOLD, 50, new Color(1, 1, 1, 1));
        }

        TextureRegion diamondIconRegion = UIAssets.getInstance().findRegion("img_diamond");
        float diamondIconHeight = countLabelStyle.fontStyle.getCapHeight() * 1.3f;
        float diamondIconWidth = DrawableUtils.getWidth(diamondIconRegion, diamondIconHeight);

        // This starts hidden, and the winner check further down decides whether it shows. The
        // count and the icon are added only when both lottery preferences are on.
        Table ticketCountTable = new Table();
        ticketCountTable.setVisible(false);
        ticketCountTable.padLeft(contentPad * 1.5f).padRight(contentPad * 1.5f)
                .padTop(contentPad * 0.2f).padBottom(contentPad * 0.2f);
        if (preferences.isLotteryEnabled() &&
                preferences.isLotteryEnabledForPool()) {
            TextureRegion lotteryIcon = uiAssets.findRegion("ic_lottery");
            float iconHeight = countLabelStyle.fontStyle.getCapHeight() * 1.3f;
            float iconWidth = DrawableUtils.getWidth(lotteryIcon, iconHeight);
            ticketCountTable.add(new UILabel(preferences.getPoolLotteryCount() + " ", countLabelStyle));
            ticketCountTable.add(new Image(lotteryIcon)).width(iconWidth).height(iconHeight).
                    padLeft(countLabelStyle.fontStyle.getCapHeight() * 0.2f);
        } else {
            ticketCountTable.setVisible(false);
        }
        // Packing first gives the badge its real height, so a radius of half that height makes a
        // pill shape. Example: a packed height of 60 gives a radius of 30.
        ticketCountTable.pack();
        ticketCountTable.setBackground(
                new BoxDrawable()
                        .radius(ticketCountTable.getHeight() / 2)
                        .fillSolid(new Color(0, 0, 0, 0.2f))
        );
        meTable.add(ticketCountTable);

        playerTable.add(meTable);
        playerInfoTable.add(playerTable).align(Align.center).center();

        // The versus image sits between the two cards, with 1.5 × sidePad on each side.
        playerInfoTable.add(new Image(gameAssets.findRegion("versis"))).
                padLeft(sidePad * 1.5f).padRight(sidePad * 1.5f);

        Table opponentTable = new Table();
        opponentTable.center();
        Image opponentCrown = new Image(crownTextureRegion);

        Table opponentInfoTable = new Table();
        opponentInfoTable.add(opponentCrown)
                .width(crownImageWidth).height(crownImageHeight).row();
        opponentInfoTable.top();
        PoolPlayerImage pic2 = new PoolPlayerImage(
                UIAssets.getInstance().findRegion("img_profile"),
                maskLayer
        );
        if (warpController.opponentPlayer.getImageUrl() != null &&
                !warpController.opponentPlayer.getImageUrl().isEmpty())
            TextureDownloader.getInstance().download(
                    warpController.opponentPlayer.getImageUrl(),
                    pic2
            );
        opponentInfoTable.add(pic2).width(cardWidth).height(cardWidth).
                pad(0, cardPaddingOuter, cardPaddingInner * 0.3f, cardPaddingOuter).row();

        label = new UILabel(warpController.opponentPlayer.getName(), playerNameStyle);
        label.setAlignment(Align.center);
        label.setEllipsis(true);
        label.setEllipsis("");
        opponentInfoTable.add(label).width(cardWidth).padTop(contentPad / 2).padBottom(contentPad / 2).row();

        Table ticketCountTableOpponent = new Table();
        ticketCountTableOpponent.setVisible(false);
        ticketCountTableOpponent.padLeft(contentPad * 1.5f).padRight(contentPad * 1.5f)
                .padTop(contentPad * 0.2f).padBottom(contentPad * 0.2f);
        if (preferences.isLotteryEnabled() &&
                preferences.isLotteryEnabledForPool()) {
            TextureRegion lotteryIcon = uiAssets.findRegion("ic_lottery");
            float iconHeight = countLabelStyle.fontStyle.getCapHeight() * 1.3f;
            float iconWidth = DrawableUtils.getWidth(lotteryIcon, iconHeight);
            // The opponent's badge reads the same pool lottery count from the preferences as the
            // player's own badge.
            ticketCountTableOpponent.add(new UILabel(preferences.getPoolLotteryCount() + " ", countLabelStyle));
            ticketCountTableOpponent.add(new Image(lotteryIcon)).width(iconWidth).height(iconHeight).
                    padLeft(countLabelStyle.fontStyle.getCapHeight() * 0.2f);

            // Here the badge is packed and given its background only inside the lottery branch.
            ticketCountTableOpponent.pack();
            ticketCountTableOpponent.setBackground(
                    new BoxDrawable()
                            .radius(ticketCountTableOpponent.getHeight() / 2)
                            .fillSolid(new Color(0, 0, 0, 0.2f))
            );
        } else {
            ticketCountTableOpponent.setVisible(false);
        }
        opponentInfoTable.add(ticketCountTableOpponent);
        opponentTable.add(opponentInfoTable);
        playerInfoTable.add(opponentTable).align(Align.center).center();

        if (poolResult.myData.isWinner) {
            mainTable.add(playerInfoTable).padBottom(contentPad / 2).expandY().row();
        } else {
            mainTable.add(playerInfoTable).padBottom(contentPad / 2).expandY().row();
        }

        ConfettiWidget confetti = null;
        Confetti.ConfettiConfig confettiConfig;
        confettiConfig = new Confetti.DefaultConfettiConfig();
        // minStart and maxStart are the same point, so every particle starts from one spot. A
        // 360-degree cone around angle 0 covers every direction.
        confettiConfig.minStart.set(0.5f, 0.5f);
        confettiConfig.maxStart.set(0.5f, 0.5f);
        confettiConfig.angle = 0;
        confettiConfig.cone = 360;
        confettiConfig.gravity.set(0, -2);
        confettiConfig.particleMinVelocity = 1;
        confettiConfig.particleMaxVelocity = 2;
        confettiConfig.emitDuration = 0.3f;
        confettiConfig.particleMinWidth = 0.07f;
        confettiConfig.particleMaxWidth = 0.12f;
        confettiConfig.particleMinHeight = 0.03f;
        confettiConfig.particleMaxHeight = 0.17f;
        confettiConfig.emitCount = 1;

        // pack sizes meTable before any parent layout has positioned it, so its X and Y are still
        // zero. The confetti, added as a child, therefore sits at the top centre of the card in
        // local coordinates. The else branch, which includes the case where neither id matched,
        // puts it on the opponent's card.
        if (iamWinner) {
            meTable.pack();
            confetti = new ConfettiWidget(confettiConfig);
            confetti.setPosition(meTable.getX() + meTable.getWidth() / 2, meTable.getY() + meTable.getHeight());
            confetti.setTransform(true);
            meTable.addActor(confetti);
        } else {
            opponentTable.pack();
            confetti = new ConfettiWidget(confettiConfig);
            confetti.setPosition(opponentTable.getX() + opponentTable.getWidth() / 2, opponentTable.getY() + opponentTable.getHeight());
            confetti.setTransform(true);
            opponentTable.addActor(confetti);
        }

        // Only the winning side keeps its crown and its ticket badge.
        if (iamWinner) {
            crownImage.setVisible(true);
            opponentCrown.setVisible(false);

            ticketCountTable.setVisible(true);
        } else {
            opponentCrown.setVisible(true);
            crownImage.setVisible(false);

            ticketCountTableOpponent.setVisible(true);
        }


        // A winner with the lottery on gets no play-again button. The ticket animation starts 1.5
        // s after build, and when the ad conditions hold, a full-screen ad follows at 1.5 + 3.3 =
        // 4.8 s. Both delays are stage actions, so they run only while the stage acts.
        if (preferences.isLotteryEnabled() &&
                preferences.isLotteryEnabledForPool()) {
            if (iamWinner) {
                UserProfile.getInstance().setShowLotteryCount(true);
                stage.addAction(Actions.delay(1.5f,
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                startTicketAnimation();
                            }
                        })
                ));

                if (preferences.isNewUserAddEnabledAfterLotteryWin()
                        && !UserProfile.getInstance().isUserSubscribed()) {
                    stage.addAction(Actions.delay(1.5f + 3.3f,
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    loadFullAds();
                                }
                            })
                    ));
                }
                // With no button on this path, a bottom padding of two sidePad keeps the player
                // row off the screen edge.
                mainTable.padBottom(sidePad * 2);
            } else {
                buttonGroup = new Group();
                // Both sizes come from the screen width. Example: 1920 wide gives a button of
                // 691.2 by 99.84.
                float buttonWidth = width * 0.36f;
                float buttonHeight = width * 0.052f;
                addPlayButton(buttonWidth, buttonHeight);
            }
        } else {
            buttonGroup = new Group();
            float buttonWidth = width * 0.36f;
            float buttonHeight = width * 0.052f;
            addPlayButton(buttonWidth, buttonHeight);
        }

        groupScreen = new Group();
        groupScreen.setSize(width, height);
        addLayer(groupScreen);

        mainTable.bottom();
        addLayer(mainTable);

        Table closeButtonTable = new Table();
        closeButtonTable.top().right().row();
        // Example: a height of 1080 gives a 54-pixel button with 32.4 of padding on each side.
        float closeButtonSize = height * 0.05f;
        TextureRegionDrawable crossDrawable = DrawableUtils.getDrawable(
                UIAssets.getInstance().findRegion("ic_cross"),
                closeButtonSize, closeButtonSize);
        // The same drawable is used for the up, down and checked states, so pressing the button
        // changes nothing visually.
        Button closeButton = new Button(crossDrawable, crossDrawable, crossDrawable);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // With isPlayAgain and isLowBalance both false, this disconnect ends in
                // onDisconnected's home route, or goes home directly once listeners are removed.
                cancelTimer();
                processDialog.show();
                warpController.disconnect();
                if (listenersRemoved) setHomeScreen();
            }
        });
        closeButtonTable.add(closeButton).width(closeButtonSize).height(closeButtonSize)
                .pad(closeButtonSize * 0.6f);
        addLayer(closeButtonTable);
    }

    /**
     * Timeline: the overlay fades to 0.7 alpha over 1.5 s. The rays and the ticket grow from scale
     * 0 to 1 over 1.5 s, hold for 1.5 s and shrink over 0.5 s. At 3.5 s the ticket's final step
     * hides the overlay and calls showContest. The group goes straight onto the stage, after the
     * layers buildUI added.
     */
    private void startTicketAnimation() {
        Group group = new Group();
        Group ticketGroup = new Group();
        // Black Overlay Image
        Image blackScreen = new Image(UIAssets.getInstance().findRegion("blackScreenOverlay"));
        blackScreen.getColor().a = 0f;
        // At 110 percent of the height and shifted down by 5 percent, the overlay reaches 5
        // percent past both the top and the bottom of the screen.
        blackScreen.setSize(width, height * 1.1f);
        blackScreen.setY(-height * 0.05f);
        group.addActor(blackScreen);
        blackScreen.addAction(Actions.alpha(0.7f, 1.5f, Interpolation.smooth));

        // Add Final Ticket Image
        float ticketGroupWidth = height;
        // The ticket group is a square as wide as the screen is tall.
        TextureRegion region = UIAssets.getInstance().findRegion("lottery_result_ticket");
        String userLang = GamePreferences.getInstance().getUserLang();
        // Only the "pt" language code switches to the alternate ticket art. Any other code keeps
        // the default region.
        if (userLang.equals("pt")) {
            region = UIAssets.getInstance().findRegion("lottery_result_ticket_pr");
        }
        float ticketWidth = ticketGroupWidth / 2f;
        // The ticket is half the group's width, and its height follows the region's aspect ratio.
        float ticketHeight = DrawableUtils.getHeight(region, ticketWidth);

        Image ticketRaysImage = new Image(UIAssets.getInstance().findRegion("img_rays"));
        ticketRaysImage.setSize(ticketGroupWidth, ticketGroupWidth);
        // A centred origin makes the endless rotation and the scale actions pivot around the
        // middle of the rays.
        ticketRaysImage.setOrigin(ticketGroupWidth / 2f, ticketGroupWidth / 2f);
        ticketGroup.addActor(ticketRaysImage);
        ticketRaysImage.addAction(
                Actions.repeat(RepeatAction.FOREVER,
                        Actions.rotateBy(-45, 1.5f, Interpolation.linear)
                )
        );

        Image ticketImage = new Image(region);
        // Offsetting by a quarter of the square horizontally centres the half-width ticket.
        // Example: a square of 1080 gives a 540-wide ticket at x 270.
        ticketImage.setPosition(
                ticketRaysImage.getWidth() / 4f,
                ticketRaysImage.getHeight() / 4f
        );
        ticketImage.setSize(ticketWidth, ticketHeight);
        ticketImage.setOrigin(ticketImage.getWidth() / 2f, ticketImage.getHeight() / 2f);
        ticketGroup.addActor(ticketImage);

        // This scale sequence runs alongside the endless rotation added above, because an actor
        // runs all of its actions in parallel.
        ticketRaysImage.setScale(0.0f);
        ticketRaysImage.addAction(
                Actions.sequence(
                        Actions.scaleTo(1.0f, 1.0f, 1.5f, Interpolation.smooth),
                        Actions.delay(1.5f, Actions.scaleTo(0.0f, 0.0f, 0.5f, Interpolation.smooth))
                )
        );

        ticketImage.setScale(0.0f);
        ticketImage.addAction(
                Actions.sequence(
                        Actions.scaleTo(1.0f, 1.0f, 1.5f, Interpolation.smooth),
                        Actions.delay(1.5f, Actions.scaleTo(0.0f, 0.0f, 0.5f, Interpolation.smooth)),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // Only the overlay is hidden. The rays and the ticket have already
                                // shrunk to scale 0, and the group stays on the stage.
                                blackScreen.setVisible(false);
                                System.out.println(" < Ticket Animation finish > ");
                                showContest();
                            }
                        })
                )
        );

        // Centres the square horizontally. Example: 1920 by 1080 gives 960 − 540 = 420, and Y
        // stays 0, so the rays span the full height.
        ticketGroup.setX(width / 2f - height / 2f);
        group.addActor(ticketGroup);
        stage.addActor(group);
    }

    /**
     * Builds the button as two siblings: a rounded background image and a table with the text,
     * price and coin. Both call onPlayButtonClick. The table is added later, so hit testing checks
     * it first, and because the image is not its ancestor, a click fires only one of the two
     * listeners. The button is then appended as a new row of mainTable.
     */
    private void addPlayButton(float buttonWidth, float buttonHeight) {
        buttonGroup.setSize(buttonWidth, buttonHeight);

        TextureRegion textureRegion = uiAssets.findRegion("btn_small");
        Image btnImage = new Image(
                new RoundedDrawable(
                        textureRegion,
                        textureRegion.getRegionHeight() + 2,
                        2
                )
        );
        btnImage.setSize(buttonWidth, buttonHeight);
        btnImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                onPlayButtonClick();
            }
        });
        buttonGroup.addActor(btnImage);

        Table table = new Table();
        table.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                onPlayButtonClick();
            }
        });
        UILabel.UILabelStyle itemTextStyle;
        itemTextStyle = FontAssets
                .labelStyle(FontType.REGULAR, 14,
                        Color.valueOf("#FFFFFF"));

        UILabel.UILabelStyle priceTextStyle;
        priceTextStyle = FontAssets
                .labelStyle(FontType.BOLD, 19,
                        Color.valueOf("#FFFFFF"));

        UILabel itemText = new UILabel(getLocalizedString("playAgain_GSEP", "PLAY AGAIN"),
                itemTextStyle);
        // The price is the joining fee of the first pool contest iteration, so the list must not
        // be empty.
        UILabel priceText = new UILabel(GameUtils.getValueString(
                poolContestDTO.
                        getContestDTOPoolIterations().get(0).getJoiningFee()), priceTextStyle);

        table.add(itemText).padRight(density * 4);
        table.add(priceText).padRight(density * 3);

        // The coin is 1.5 × the price's cap height wide. Passing a height of 0 makes
        // getImageWithSize derive the height from the region's aspect ratio.
        Image coinImage = getImageWithSize("coin_img_shadow",
                priceTextStyle.fontStyle.getCapHeight() * 1.5f, 0);
        table.add(coinImage).width(coinImage.getWidth()).height(coinImage.getHeight())
                .padBottom(-priceTextStyle.fontStyle.getCapHeight() * 0.2f);
        table.pack();
        buttonGroup.addActor(table);
        table.setSize(table.getWidth(), table.getHeight());
        // Centres the packed table in the group. Example: a 691-wide group and a 300-wide table
        // give an x of 195.5.
        table.setPosition(
                buttonGroup.getWidth() / 2f - table.getWidth() / 2f,
                (buttonGroup.getHeight() - table.getHeight()) / 2f
        );

        // Only a winner's button gets the extra top padding. This path is reached by a winner only
        // when the lottery is off.
        if (poolResult.myData.isWinner) {
            mainTable.add(buttonGroup).padBottom(height * 0.03f)
                    .padTop(height * 0.03f).row();
        } else {
            mainTable.add(buttonGroup).padBottom(height * 0.03f).row();
        }
    }

    /**
     * A positive width wins: the height is derived from the region's aspect ratio. Otherwise the
     * width is derived from the given height. Example: a 100 by 50 region with width 30 gives a
     * height of 15. The parameters hide the screen's own width and height here.
     */
    public Image getImageWithSize(String textureName, float width, float height) {
        Image image;
        if (width > 0) {
            TextureRegion textureRegion = UIAssets.getInstance().findRegion(textureName);
            height = width * textureRegion.getRegionHeight() / textureRegion.getRegionWidth();

            image = new Image(textureRegion);
            image.setSize(width, height);
        } else {
            TextureRegion textureRegion = UIAssets.getInstance().findRegion(textureName);
            width = height * textureRegion.getRegionWidth() / textureRegion.getRegionHeight();

            image = new Image(textureRegion);
            image.setSize(width, height);
        }
        return image;
    }

    private void onPlayButtonClick() {
        // A balance exactly equal to the fee is enough to play again. Only a strictly lower
        // balance opens the purchase packs.
        if (UserProfile.getInstance().getPlayingBalance() < poolContestDTO.
                getContestDTOPoolIterations().get(0).getJoiningFee()) {
            showPurchaseDialog();
        } else {
            playAgain();
        }
    }

    /**
     * Fetches the purchase packs behind a local progress dialog, then builds the purchase dialog
     * on the render thread. After a purchase, updateBalance checks the balance again: still short
     * of the fee sends the player home, enough plays again. A Response error only toasts on status
     * 407 and stays on this screen, while the other error and the failure toast and go home.
     */
    public void showPurchaseDialog() {
        ProcessDialog processDialog = new ProcessDialog(PoolResultScreenLottery.this,
                getLocalizedString("gettingPacks_TM", "Getting Packs"));
        processDialog.show();
        APIController.instance(controller).getPurchasePacks(new ApiListener<PurchaseDTO>() {

            @Override
            public void onSuccess(PurchaseDTO response) {

                processDialog.hide();

                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {

                        PurchaseDialogLandScape purchaseDialogLandScape = new PurchaseDialogLandScape(PoolResultScreenLottery.this, response) {
                            @Override
                            public void updateBalance() {
                                screen.updateBalance();
                                if (UserProfile.getInstance().getPlayingBalance() < poolContestDTO.
                                        getContestDTOPoolIterations().get(0).getJoiningFee()) {
                                    hide();
                                    setHomeScreen();
                                } else {
                                    playAgain();
                                }

                            }
                        };
                        purchaseDialogLandScape.show();

                    }
                });
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                processDialog.hide();
                if (response.getStatus() == 407) {
                    platformController
                            .showShortToast(getLocalizedString("serverMaintenanceText_SM", "Server Under Maintenance!"));
                }

            }

            @Override
            public void onError(int code, String message) {

                processDialog.hide();
                platformController.showShortToast(message);
                setHomeScreen();
            }

            @Override
            public void onFail(String message) {

                processDialog.hide();
                platformController.showShortToast(message);
                setHomeScreen();

            }
        });
    }

    /**
     * isPlayAgain is set before disconnecting, so that onDisconnected routes to a new search
     * screen instead of home.
     */
    void playAgain() {
        isPlayAgain = true;
        warpController.disconnect();
        processDialog.show();
    }

    /**
     * The pool session is cleared to -1 and this screen detaches from the warp controller before
     * moving on. listenersRemoved then makes the close button navigate home by itself. With the
     * lottery on, callContestApi refreshes the lottery state before opening
     * TempScreenForEightBallPool; otherwise that screen opens straight away.
     */
    private void showContest() {
        preferences.setPoolSession(-1);
        warpController.setListener(null);
        warpController.removeListeners();
        listenersRemoved = true;

        if (preferences.isLotteryEnabled() &&
                preferences.isLotteryEnabledForPool()) {
            callContestApi();
        } else {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    controller.setScreen(
                            new TempScreenForEightBallPool(
                                    controller, 0, property, true
                            )
                    );
                }
            });
        }
    }

    public void callContestApi() {
        ProcessDialog processDialog = new ProcessDialog(PoolResultScreenLottery.this,
                getLocalizedString("fetchingContest_TM", "Fetching Contest"));
        processDialog.show();
        // The redeemable balance is stored as the last game's balance before the request goes out.
        preferences.setLastGameBalance(UserProfile.getInstance().getRedeemableBalance());

        // matches with a plain word is a full-string comparison, so only exactly "LUDO" or
        // "EIGHTBALLPOOL" selects a contest id. Any other game type sends an empty string.
        boolean isTargetGame = property
                .getGameType()
                .matches("LUDO");
        String gameName = "";
        if (isTargetGame) {
            gameName = ((ContestDtoLudoIteration) UserProfile.getInstance()
                    .getLudoContestDTO().getContestDTOs().get(0)).getContestId() + "";
        } else if (property.getGameType().matches("EIGHTBALLPOOL")) {
            gameName = ((ContestDtoPoolIteration) UserProfile.getInstance()
                    .getPoolContestDTO().getContestDTOPoolIterations().get(0)).
                    getContestId() + "";
        }
        APIController.instance(controller)
                .getGameTargetMultiplayer(property.getGameType(),
                        gameName, new ApiListener<String>() {
                            @Override
                            public void onSuccess(String responseS) {
                                System.out.println("getGameTargetMultiplayer > " + responseS);
                                processDialog.hide();

                                MultiPlayerContestDTO response = new MultiPlayerContestDTO(responseS);
                                // With global targets on, a score of 0 turns pool lottery off, but
                                // this branch never turns it on. Otherwise the preference simply
                                // follows whether the lottery count is zero.
                                if (userProfile.isGlobalTargetFunctionalityEnabled()) {
                                    if (response.getScore() == 0) {
                                        preferences.setLotteryEnabledForPool(false);
                                    }
                                } else {
                                    if (response.getLotteryCount() == 0) {
                                        preferences.setLotteryEnabledForPool(false);
                                    } else {
                                        preferences.setLotteryEnabledForPool(true);
                                    }
                                }

                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        controller.setScreen(
                                                new TempScreenForEightBallPool(
                                                        controller, 0, property, true
                                                )
                                        );
                                    }
                                });
                            }

                            @Override
                            public void onError(int code, String message) {
                                // The error paths only hide the dialog and show a toast, with no
                                // navigation. Since listeners were already removed, the close
                                // button is then the way home.
                                processDialog.hide();
                                platformController.showShortToast(message);

                            }

                            @Override
                            public void onError(Response response) {
                                super.onError(response);
                                processDialog.hide();
                                // Every Response error status gets the same maintenance toast.
                                if (response.getStatus() == 407) {
                                    platformController
                                            .showShortToast(getLocalizedString("serverMaintenanceText_SM", "Server Under Maintenance!"));
                                } else {
                                    platformController
                                            .showShortToast(getLocalizedString("serverMaintenanceText_SM", "Server Under Maintenance!"));
                                }
                            }

                            @Override
                            public void onFail(String message) {
                                processDialog.hide();
                                platformController.showShortToast(message);
                            }
                        });
    }

    private void playNewGame() {
        if (UserProfile.getInstance().getPlayingBalance() >= warpController.bettingAmount) {
            isPlayAgain = true;
            warpController.disconnect();
            processDialog.show();
        } else {
            isLowBalance = true;
            warpController.disconnect();
        }
    }

    @Override
    public void gameResultDialogLoading() {

    }

    @Override
    public String getGameEndDataKey() {
        return null;
    }

    @Override
    public void setGameEndData(long battleEndTime, JsonValue userData) {

    }

    @Override
    public String getGameRulesKey() {
        return null;
    }

    @Override
    public void onCancelPressed() {

    }

    @Override
    public void onQuitPressed() {

    }

    @Override
    public void onOpponentLeftRoom() {
        // Only marks the opponent as gone. The result layout does not change.
        warpController.opponentPlayer.setLeftGame(true);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void handleClientMessage(int type, JsonValue data, String sender) {
        // opponent asked to play again
        if (type == PoolConstants.MESSAGE_PLAY_AGAIN) {
            // The network callback posts the label change to the render thread before touching the
            // UI.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    opponentMessageLabel.setText(getLocalizedString("playAgain_GSEP", "PLAY AGAIN") + "!");
                }
            });
        }
    }

    @Override
    public void handleServerMessage(int type, JsonValue data, String sender) {
        // 2005: new game data, 2003: balance deduction result
        if (type == PoolConstants.MESSAGE_DATA) {
            try {
                // The payload arrives compressed and is decompressed, then parsed into user1 and
                // user2. Whichever one has my id becomes myPlayer, and opponentId is refreshed for
                // the next game.
                String json = PoolWarpController.decompress(
                        data.toJson(JsonWriter.OutputType.json)
                );
                JsonValue newGameResponse = new JsonReader().parse(json);
                String playerJsonUser1 = newGameResponse.getString("user1");
                String playerJsonUser2 = newGameResponse.getString("user2");
                PoolPlayer user1 = PoolPlayer.parseCustomData(playerJsonUser1);
                PoolPlayer user2 = PoolPlayer.parseCustomData(playerJsonUser2);
                if (user1.getId().equals(warpController.myID)) {
                    warpController.myPlayer = user1;
                    warpController.opponentPlayer = user2;
                } else {
                    warpController.myPlayer = user2;
                    warpController.opponentPlayer = user1;
                }
                warpController.opponentId = warpController.opponentPlayer.getId();
                final String balls = newGameResponse.getString("balls");
                setDisposeAssets(false);
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // The joining fee is deducted locally on the render thread before the game
                        // screen opens. Example: a balance of 500 and a fee of 100 leave 400.
                        float balance = UserProfile.getInstance().getPlayingBalance();
                        balance = balance - UserProfile.getInstance()
                                .getPoolContestDTO()
                                .getContestDTOPoolIterations().get(0).getJoiningFee();
                        UserProfile.getInstance().setPlayingBalance(balance);
                        PoolGameScreen screen = new PoolGameScreen(controller, property,
                                warpController, 0);
                        // The balls string from the server is handed over as spawn data before the
                        // screen is set.
                        screen.setSpawnData(balls);
                        controller.setScreen(screen);
                    }
                });
            } catch (IOException e) {
            }
        } else if (type == PoolConstants.MESSAGE_DEDUCTION_FAILED) {
            DeductionMessage deductionMessage = new DeductionMessage(data);
            // Each failed-deduction status disconnects, and onDisconnected then routes by
            // whichever flags are already set. Any other status does nothing.
            if (deductionMessage.getStatus().matches("FAIL")
                    || deductionMessage.getStatus().matches("MAINTENANCE")) {
                warpController.disconnect();

            } else if (deductionMessage.getStatus().matches("LOW_BALANCE")) {

                warpController.disconnect();


            }
        }
    }

    @Override
    public void onBackKeyPressed() {
        // Only a player whose result is not a win can leave with the back key. For a winner, the
        // key does nothing.
        if (!poolResult.myData.isWinner) {
            cancelTimer();
            processDialog.show();
            warpController.disconnect();
        }
    }

    @Override
    public void onRoomLeft() {
        // Leaving and failing to leave the room are handled the same way: mark the player as gone
        // and drop the client connection directly.
        warpController.myPlayer.setLeftGame(true);

        warpController.client.disconnect();
    }

    @Override
    public void onRoomLeaveFailed() {
        warpController.myPlayer.setLeftGame(true);

        warpController.client.disconnect();
    }

    private void cancelTimer() {
    }

    /**
     * Shows the full-screen ad at once if it is already loaded; otherwise it loads one and shows
     * it on success. A load failure is ignored.
     */
    private void loadFullAds() {
        if (controller.adsController.isAdLoadedFull()) {
            showAd();
        } else {
            controller.adsController.loadFullAd(new AdsController.LoadListener() {
                @Override
                public void onSuccess() {
                    showAd();
                }

                @Override
                public void onFailed() {
                }
            });
        }
    }

    private void showAd() {
        controller.adsController.showFullAd(
                new AdsController.ShowListener() {
                    @Override
                    public void onStarted() {
                    }

                    @Override
                    public void onCompleted() {
                        // Whether the ad completes or fails, the next ad is preloaded without a
                        // listener.
                        controller.adsController.loadFullAd(null);
                    }

                    @Override
                    public void onClicked() {
                    }

                    @Override
                    public void onFailed() {
                        controller.adsController.loadFullAd(null);
                    }
                }
        );
    }

    @Override
    public void onDisconnected() {
        cancelTimer();
        // Detaching first stops further warp callbacks from reaching this screen. Routing priority
        // is low balance, then play again, then home.
        warpController.setListener(null);
        if (isLowBalance) {
            showPurchaseDialog();
        } else if (isPlayAgain) {
            setSearchScreen();
        } else {
            setHomeScreen();
        }
    }

    /**
     * controller.getScreen() is evaluated inside the runnable but before setScreen, so the new
     * PoolWarpController receives the screen that is current at that moment, along with the stored
     * contestId and bettingAmount.
     */
    private void setSearchScreen() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                controller.setScreen(
                        new PoolSearchScreen(controller,
                                property,
                                new PoolWarpController(controller.getScreen(), contestId),
                                bettingAmount)
                );
            }
        });
    }

    /**
     * Goes home in two posted steps. A TransitionScreen is shown first, and its callback posts the
     * creation of the HomeScreen.
     */
    private void setHomeScreen() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                controller.setScreen(
                        new TransitionScreen(controller, 1, new Runnable() {
                            @Override
                            public void run() {
                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        controller.setScreen(
                                                new HomeScreen(controller, true, true));
                                    }
                                });
                            }
                        }));
            }
        });
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public void pause() {
        // Pausing drops the client connection directly, without going through
        // warpController.disconnect.
        warpController.client.disconnect();
    }
}
