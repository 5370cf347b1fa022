/*
 * Shows the end-of-match result for an eight-ball pool game. It lays out both players in a versus
 * row, with a crown, prize and confetti on the winner's side. Depending on the result data it then
 * adds a play-again or claim button, a lottery ticket animation, or a daily-target panel. Claiming
 * flies diamond animations either to a top-bar wallet or to the target progress bar, and then
 * showContest moves on to the contest screen. Before calling warpController.disconnect(), the
 * screen sets isPlayAgain or isLowBalance, and onDisconnected reads those flags to pick the next
 * screen. A MESSAGE_DATA server message can instead start a new PoolGameScreen directly.
 */
package com.pelrorex.big.games.poolgame.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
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
import com.pelrorex.big.animations.BonusAnimation;
import com.pelrorex.big.animations.confetti.Confetti;
import com.pelrorex.big.animations.confetti.ConfettiWidget;
import com.pelrorex.big.constants.Constants;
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
import com.pelrorex.big.models.GameButtonProperty;
import com.pelrorex.big.models.MultiPlayerContestDTO;
import com.pelrorex.big.models.PoolContestDTO;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.network.Response;
import com.pelrorex.big.network.responses.DailyTargetDTO;
import com.pelrorex.big.network.responses.PurchaseDTO;
import com.pelrorex.big.ui.dialogs.MaintenanceDialog;
import com.pelrorex.big.ui.dialogs.ProcessDialog;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.drawables.RoundedDrawable;
import com.pelrorex.big.ui.screens.HomeScreen;
import com.pelrorex.big.ui.widgets.DollyTimerWidget;
import com.pelrorex.big.ui.widgets.PrizeWidget;
import com.pelrorex.big.ui.widgets.TopBar;
import com.pelrorex.big.ui.widgets.WalletTable;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.ui.widgets.progress.TargetProgressBar;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.TimeCounter;
import com.pelrorex.big.utils.TimeCounterListener;
import com.pelrorex.big.utils.UIAssets;
import com.pelrorex.big.utils.downloader.images.TextureDownloader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen shown after a pool match ends. The constructor only captures result and controller state.
 * buildUI then builds the layers in back-to-front order: background, groupScreen (which later
 * holds the top bar), mainTable, and the cross button table. Warp callbacks arrive through the
 * PoolAbstractScreen overrides at the bottom of the class.
 */
public class PoolResultScreen extends PoolAbstractScreen {

    /**
     * Set to false in buildUI whenever there are diamonds to claim, at the same time as the cross
     * button is hidden.
     */
    boolean backPressAllowed = true;
    /**
     * True while a claim is still possible. claimNow and claimNowByLottery set it to false on
     * their first run, so repeated taps or a second trigger start no further animation.
     */
    boolean claimed = true;
    PoolResult poolResult;
    /**
     * Derived from the result's winner id rather than passed in. If the winner id matches neither
     * player, both this flag and opponentIsWinner stay false, and the layout takes the loser
     * branches.
     */
    private boolean iamWinner;
    private boolean opponentIsWinner;
    PoolContestDTO poolContestDTO;
    private int contestId;
    /**
     * Copied from the warp controller at construction and handed to PoolSearchScreen when a
     * rematch search starts.
     */
    private float bettingAmount;
    private ProcessDialog processDialog;
    private LayerMaskCShader layerMaskCShader;
    /**
     * Earnings without the diamonds still to be claimed, so the top-bar wallet starts low and the
     * claim animation visibly adds the rest. For example, an earningBalance of 120 with
     * archivedDiamond 20 shows 100 in the wallet.
     */
    private float earningBalance;
    private UILabel myMessageLabel;
    private UILabel opponentMessageLabel;
    WalletTable diamondWallet;
    /**
     * Running wallet value during the wallet animation. Each animation step adds its share here
     * before the wallet label is refreshed.
     */
    float diamondBalance;
    Group buttonGroup;
    UIAssets uiAssets;
    MaintenanceDialog maintenanceDialog;
    TargetProgressBar targetProgressBar;
    /**
     * Diamond icon in the local player's prize row. getBonusIconPosition reads its stage position
     * as the start point of every bonus animation.
     */
    Image diamondImageOnWinCase;

    Table mainTable;
    /**
     * First row of mainTable, above the result label. showProgressTarget or showAchievedTarget
     * fill it only when there are diamonds to claim and a global target is shown.
     */
    Table dailyTargetTable;
    /**
     * Platform countdown driving the target timer. The constructor never sets it; only
     * startDailyTargetTimeCounter creates it and cancelDailyTargetTimeCounter clears it.
     */
    private TimeCounter dailyTargetTimeCounter;
    DailyTargetDTO.DailyTarget dailyTarget;
    /**
     * Replaced by whichever target panel is built last. startDailyTargetTimeCounter passes the
     * current value to the platform counter, so the listener must be set before the counter is
     * started.
     */
    private TimeCounterListener dailyTargetTimeCounterListener;

    Group groupScreen;

    /**
     * The playing balance in UserProfile is overwritten from myPlayer's balance here, so later
     * balance checks see the value the match ended with.
     */
    public PoolResultScreen(MainController controller, GameButtonProperty prop, PoolWarpController warpController, PoolResult result, boolean iamWinner, boolean time) {
        super(controller, prop, warpController);
        setName("PoolResultScreen");
        poolResult = result;
        // Winner flags compare the result's winner id against the ids held by the warp controller.
        this.iamWinner = result.winnerPlayerResult.playerId.equals(warpController.myID);
        this.opponentIsWinner = result.winnerPlayerResult.playerId.equals(warpController.opponentId);

        poolContestDTO = UserProfile.getInstance().getPoolContestDTO();
        UserProfile.getInstance().setPlayingBalance(warpController.myPlayer.getBalance());
        this.contestId = warpController.contestId;
        this.bettingAmount = warpController.bettingAmount;
        processDialog = new ProcessDialog(this, "");
        layerMaskCShader = new LayerMaskCShader();
        // Diamonds still to be claimed are subtracted here and added back by the claim animation.
        earningBalance = result.myData.earningBalance - result.myData.archivedDiamond;
        uiAssets = UIAssets.getInstance();
    }

    @Override
    public void buildUI() {
        // The crown comes from the game atlas, while most other regions come from UIAssets.
        TextureAtlas gameAtlas = warpController.gameAtlas;

        mainTable = new Table();
        // The background is stretched to the full screen size and added as the lowest layer.
        TextureRegionDrawable d = DrawableUtils.getDrawable(UIAssets.getInstance().findRegion("eight_ball_pool_bg"), width, height);
        Image back = new Image(d);
        back.setSize(width, height);
        addLayer(back);

        float avatarSize;
        float crownSize;
        float crownHeight;
        dailyTargetTable = new Table();
        // Added before anything else, so the daily-target panel always sits at the top of
        // mainTable even while it is empty.
        mainTable.add(dailyTargetTable).row();
        // The 1800-pixel width threshold picks the smaller layout. For example, with height 1080 a
        // 1600-wide screen gets avatars of 189 and a 2000-wide screen gets 216.
        if (width < 1800) {
            avatarSize = height * .175f;
        } else {
            avatarSize = height * .2f;
        }

        // Padding scales with the avatar. With avatarSize 189, topPad is 15.12 and
        // leanIndicatorHeight is 4.536; they are used as the side and bottom padding around each
        // avatar.
        float topPad = avatarSize * .08f;
        float leanIndicatorHeight = 0.3f * topPad;

        TextureRegion crownRegion = gameAtlas.findRegion("crown");
        crownSize = 0.45f * avatarSize;
        // The crown keeps its region's aspect ratio. With a 100x60 region and avatarSize 200,
        // crownSize is 90 and crownHeight is 54.
        crownHeight = (crownRegion.getRegionHeight() * crownSize) / crownRegion.getRegionWidth();
        UILabel.UILabelStyle lblStyle1 = FontAssets.gameLabelStyle(FontType.REGULAR, 12f, Color.WHITE);
        lblStyle1.fontStyle.setOutlineColor(Color.GRAY);
        lblStyle1.fontStyle.setOutlineDistance(0.2f);
        // Both message labels start empty. opponentMessageLabel gets its text from
        // handleClientMessage when the opponent asks for a rematch.
        myMessageLabel = new UILabel("", lblStyle1);
        myMessageLabel.setAlignment(Align.center);
        opponentMessageLabel = new UILabel("", lblStyle1);
        opponentMessageLabel.setAlignment(Align.center);

        Table versusTable = new Table();
        versusTable.setTransform(true);
        versusTable.setClip(false);

        UILabel.UILabelStyle nameLabelStyle;
        int nameLabelHeight;
        if (width < 1800f) {
            nameLabelHeight = 36;
            nameLabelStyle = FontAssets.gameLabelStyle(FontType.REGULAR, nameLabelHeight, new Color(1f, 1f, 1f, 0.7f));
        } else {
            nameLabelHeight = 42;
            nameLabelStyle = FontAssets.gameLabelStyle(FontType.REGULAR, nameLabelHeight, new Color(1f, 1f, 1f, 0.7f));
        }

        Table leftPlayerCell = new Table();
        leftPlayerCell.center();
        Image crown1, crown2;
        crown1 = new Image(crownRegion);

        leftPlayerCell.add(crown1).width(crownSize).height(crownHeight).row();
        UILabel.UILabelStyle resultLabelStyle;
        if (width < 1800f) {
            resultLabelStyle = FontAssets.gameLabelStyle(FontType.BOLD, 45, Color.valueOf("#F49E2A"));
        } else {
            resultLabelStyle = FontAssets.gameLabelStyle(FontType.BOLD, 60, Color.valueOf("#F49E2A"));
        }
        // A winner who also sees the global target gets less top padding, because the target panel
        // above already takes vertical space.
        if (iamWinner) {
            if (poolResult.myData.showGlobalTarget) {
                mainTable.add(new UILabel(getLocalizedString("youWon_GSEP","You Won"), resultLabelStyle)).padTop(width < 1800f ? height * 0.02f : height * 0.04f).row();
            } else {
                mainTable.add(new UILabel(getLocalizedString("youWon_GSEP","You Won"), resultLabelStyle)).padTop(width < 1800f ? height * .08f : height * .15f).row();
            }
        } else {
            mainTable.add(new UILabel(getLocalizedString("youLose_GSEP","You Lose"), resultLabelStyle)).padTop(width < 1800f ? height * .08f : height * .15f).row();

        }
        Table user1LabelCell = new Table();
        user1LabelCell.setTransform(true);
        user1LabelCell.setClip(false);
        user1LabelCell.top();

        // The mask is shared by both avatars, since playerImage1 is built with the same MaskLayer.
        MaskLayer maskPlayerImage = new MaskLayer(layerMaskCShader, UIAssets.getInstance().findRegion("img_profile"));
        PoolPlayerImage playerImage = new PoolPlayerImage(UIAssets.getInstance().findRegion("img_profile"), maskPlayerImage);
        // A download starts only for a non-empty URL. Otherwise the img_profile placeholder stays
        // as the avatar.
        if (warpController.myPlayer.getImageUrl() != null && !warpController.myPlayer.getImageUrl().isEmpty()) {
            TextureDownloader.getInstance().download(warpController.myPlayer.getImageUrl(), playerImage);
        }
        // The pad arguments are top, left, bottom, right: no top padding, topPad on both sides and
        // leanIndicatorHeight below.
        user1LabelCell.add(playerImage).width(avatarSize).height(avatarSize).pad(0, topPad, leanIndicatorHeight, topPad);
        user1LabelCell.row();
        UILabel nameLabel = new UILabel(warpController.myPlayer.getName(), nameLabelStyle);
        nameLabel.setAlignment(Align.center);
        nameLabel.setEllipsis(true);
        nameLabel.setEllipsis("");

        user1LabelCell.add(nameLabel).width(avatarSize).padTop(contentPad / 2.0f).padBottom(contentPad / 2.0f).row();

        UILabel.UILabelStyle prizeLabelStyle;

        if (width < 1800f) {
            prizeLabelStyle = FontAssets.gameLabelStyle(FontType.BOLD, 42, new Color(1f, 1f, 1f, 1.0f));
        } else {
            prizeLabelStyle = FontAssets.gameLabelStyle(FontType.BOLD, 50, new Color(1f, 1f, 1f, 1.0f));
        }
        TextureRegion diamondRegion = UIAssets.getInstance().findRegion("img_diamond");
        // The diamond icon is 1.3 times the prize font's cap height, and its width is derived from
        // the region for that height.
        float diamondHeight = prizeLabelStyle.fontStyle.getCapHeight() * 1.3f;
        float diamondWidth = DrawableUtils.getWidth(diamondRegion, diamondHeight);
        Table prizeTable = new Table();
        // Hidden until the winner is known further down; only the winner's prize row is made
        // visible.
        prizeTable.setVisible(false);
        prizeTable.padLeft(contentPad * 1.5f).padRight(contentPad * 1.5f).padTop(contentPad * .2f).padBottom(contentPad * .2f);
        // With lottery enabled both globally and for pool, the row also shows the lottery ticket
        // count and icon. The prize amount always comes from the first contest iteration's total
        // winnings.
        if (preferences.isLotteryEnabled() && preferences.isLotteryEnabledForPool()) {
            prizeTable.add(new UILabel(GameUtils.getValueString(poolContestDTO.getContestDTOPoolIterations().get(0).getTotalWinnings()), prizeLabelStyle));
            diamondImageOnWinCase = new Image(diamondRegion);
            prizeTable.add(diamondImageOnWinCase).width(diamondWidth).height(diamondHeight).padLeft(prizeLabelStyle.fontStyle.getCapHeight() * 0.2f);
            TextureRegion lotteryRegion = uiAssets.findRegion("ic_lottery");
            float lotteryHeight = prizeLabelStyle.fontStyle.getCapHeight() * 1.3f;
            float lotteryWidth = DrawableUtils.getWidth(lotteryRegion, lotteryHeight);
            prizeTable.add(new UILabel("  " + preferences.getPoolLotteryCount(), prizeLabelStyle));
            prizeTable.add(new Image(lotteryRegion)).width(lotteryWidth).height(lotteryHeight).padLeft(prizeLabelStyle.fontStyle.getCapHeight() * 0.2f);
        } else {
            prizeTable.add(new UILabel(GameUtils.getValueString(poolContestDTO.getContestDTOPoolIterations().get(0).getTotalWinnings()), prizeLabelStyle));
            diamondImageOnWinCase = new Image(diamondRegion);
            prizeTable.add(diamondImageOnWinCase).width(diamondWidth).height(diamondHeight).padLeft(prizeLabelStyle.fontStyle.getCapHeight() * 0.2f);
        }
        // The table is packed before the background is set, so its height is known. A radius of
        // half the height gives a pill shape; for example, a height of 60 gives radius 30.
        prizeTable.pack();
        prizeTable.setBackground(new BoxDrawable()
                .radius(prizeTable.getHeight() / 2)
                .fillSolid(new Color(0, 0, 0, 0.2f)));
        user1LabelCell.add(prizeTable);
        leftPlayerCell.add(user1LabelCell);
        versusTable.add(leftPlayerCell).align(Align.center).center();

        // The versis image separates the two player cells, with 1.5 times sidePad on each side.
        versusTable.add(new Image(gameAssets.findRegion("versis"))).padLeft(sidePad * 1.5f).padRight(sidePad * 1.5f);

        Table rightPlayerCell = new Table();
        rightPlayerCell.center();
        Table user2LabelCell = new Table();
        // crown2 is assigned inline here and is used below to toggle crown visibility.
        user2LabelCell.add(crown2 = new Image(crownRegion)).width(crownSize).height(crownHeight).row();
        user2LabelCell.top();
        PoolPlayerImage playerImage1 = new PoolPlayerImage(UIAssets.getInstance().findRegion("img_profile"), maskPlayerImage);
        if (warpController.opponentPlayer.getImageUrl() != null && !warpController.opponentPlayer.getImageUrl().isEmpty()) {
            TextureDownloader.getInstance().download(warpController.opponentPlayer.getImageUrl(), playerImage1);
        }
        user2LabelCell.add(playerImage1).width(avatarSize).height(avatarSize).pad(0, topPad, leanIndicatorHeight, topPad);
        user2LabelCell.row();
        UILabel nameLabel1 = new UILabel(warpController.opponentPlayer.getName(), nameLabelStyle);
        nameLabel1.setAlignment(Align.center);
        nameLabel1.setEllipsis(true);
        nameLabel1.setEllipsis("");
        user2LabelCell.add(nameLabel1).width(avatarSize).padTop(contentPad / 2.0f).padBottom(contentPad / 2.0f).row();
        // Built the same way as the local player's prize row, and with the same amount, so
        // whichever side wins shows the same prize.
        Table opponentPrizeTable = new Table();
        opponentPrizeTable.setVisible(false);
        opponentPrizeTable.padLeft(contentPad * 1.5f).padRight(contentPad * 1.5f).padTop(contentPad * .2f).padBottom(contentPad * .2f);
        if (preferences.isLotteryEnabled() && preferences.isLotteryEnabledForPool()) {
            opponentPrizeTable.add(new UILabel(GameUtils.getValueString(poolContestDTO.getContestDTOPoolIterations().get(0).getTotalWinnings()), prizeLabelStyle));
            opponentPrizeTable.add(new Image(diamondRegion)).width(diamondWidth).height(diamondHeight).padLeft(prizeLabelStyle.fontStyle.getCapHeight() * 0.2f);
            TextureRegion lotteryRegion = uiAssets.findRegion("ic_lottery");
            float lotteryHeight = prizeLabelStyle.fontStyle.getCapHeight() * 1.3f;
            float lotteryWidth = DrawableUtils.getWidth(lotteryRegion, lotteryHeight);
            opponentPrizeTable.add(new UILabel("  " + preferences.getPoolLotteryCount(), prizeLabelStyle));
            opponentPrizeTable.add(new Image(lotteryRegion)).width(lotteryWidth).height(lotteryHeight).padLeft(prizeLabelStyle.fontStyle.getCapHeight() * 0.2f);
        } else {
            opponentPrizeTable.add(new UILabel(GameUtils.getValueString(poolContestDTO.getContestDTOPoolIterations().get(0).getTotalWinnings()), prizeLabelStyle));
            opponentPrizeTable.add(new Image(diamondRegion)).width(diamondWidth).height(diamondHeight).padLeft(prizeLabelStyle.fontStyle.getCapHeight() * 0.2f);
        }
        opponentPrizeTable.pack();
        opponentPrizeTable.setBackground(new BoxDrawable()
                .radius(opponentPrizeTable.getHeight() / 2)
                .fillSolid(new Color(0, 0, 0, 0.2f)));
        user2LabelCell.add(opponentPrizeTable);
        rightPlayerCell.add(user2LabelCell);
        versusTable.add(rightPlayerCell).align(Align.center).center();

        // Only a winner with a global target gets the smaller padding and no vertical expansion.
        // The other two branches lay the row out identically.
        if (poolResult.myData.isWinner && poolResult.myData.showGlobalTarget) {
            mainTable.add(versusTable).padBottom(sidePad).row();
        } else if (poolResult.myData.isWinner) {
            mainTable.add(versusTable).padBottom(contentPad / 2.0f).expandY().row();
        } else {
            mainTable.add(versusTable).padBottom(contentPad / 2.0f).expandY().row();
        }

        // A single burst from the emitter's centre: a full 360-degree cone, downward gravity and
        // 0.3 seconds of emission.
        Confetti.ConfettiConfig confettiConfig = new Confetti.DefaultConfettiConfig();
        confettiConfig.minStart.set(0.5f, 0.5f);
        confettiConfig.maxStart.set(0.5f, 0.5f);
        confettiConfig.angle = 0;
        confettiConfig.cone = 360;
        confettiConfig.gravity.set(0, -2f);
        confettiConfig.particleMinVelocity = 1f;
        confettiConfig.particleMaxVelocity = 2f;
        confettiConfig.emitDuration = 0.3f;
        confettiConfig.particleMinWidth = 0.07f;
        confettiConfig.particleMaxWidth = 0.12f;
        confettiConfig.particleMinHeight = 0.03f;
        confettiConfig.particleMaxHeight = 0.17f;
        confettiConfig.emitCount = 1;
        // Confetti goes to the local player's cell when they won, and otherwise to the right-hand
        // cell. The cell is packed first so its width and height are set before the widget is
        // positioned at its top centre.
        if (iamWinner) {
            user1LabelCell.pack();
            ConfettiWidget widget = new ConfettiWidget(confettiConfig);
            widget.setPosition(user1LabelCell.getX() + user1LabelCell.getWidth() / 2, user1LabelCell.getY() + user1LabelCell.getHeight());
            widget.setTransform(true);
            user1LabelCell.addActor(widget);
        } else {
            rightPlayerCell.pack();
            ConfettiWidget widget = new ConfettiWidget(confettiConfig);
            widget.setPosition(rightPlayerCell.getX() + rightPlayerCell.getWidth() / 2, rightPlayerCell.getY() + rightPlayerCell.getHeight());
            widget.setTransform(true);
            rightPlayerCell.addActor(widget);
        }

        // Only the winner's crown and prize row stay visible. When iamWinner is false the
        // opponent's side is always marked, whatever opponentIsWinner holds.
        if (iamWinner) {
            crown1.setVisible(true);
            crown2.setVisible(false);
            prizeTable.setVisible(true);
        } else {
            crown2.setVisible(true);
            crown1.setVisible(false);
            opponentPrizeTable.setVisible(true);
        }
        // A lottery winner gets no button: the ticket animation starts after half a second and
        // ends in claimNowByLottery. Every other case gets a button 36% of the screen width wide
        // and 5.2% of it high; for example, width 1920 gives 691.2 by 99.84.
        if (preferences.isLotteryEnabled() && preferences.isLotteryEnabledForPool()) {
            if (iamWinner) {
                UserProfile.getInstance().setShowLotteryCount(true);
                stage.addAction(Actions.delay(0.5f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        startTicketAnimation();
                    }
                })));
                // The extra bottom padding takes the place of the button that this branch does not
                // add.
                mainTable.padBottom(sidePad * 2);
            } else {
                float tableHeight = (width * 0.052f);
                addPlayButton(width * 0.36f, tableHeight);
            }
        } else {
            float tableHeight = (width * 0.052f);
            addPlayButton(width * 0.36f, tableHeight);
        }


        // groupScreen is added before mainTable, so the top bar placed in it is drawn beneath the
        // result table.
        groupScreen = new Group();
        groupScreen.setSize(width, height);
        addLayer(groupScreen);

        mainTable.bottom();
        addLayer(mainTable);

        Table tableCancel = new Table();
        tableCancel.top().right().row();
        // The cross button is 5% of the screen height, for example 54 at a height of 1080, with
        // 60% of that as padding around it.
        float crossBtnSize = height * (5 / 100f);

        TextureRegionDrawable crossBtn = DrawableUtils.getDrawable(UIAssets.getInstance().findRegion("ic_cross"), crossBtnSize, crossBtnSize);
        Button crossBtnG = new Button(crossBtn, crossBtn, crossBtn);
        // Neither isPlayAgain nor isLowBalance is set on this path, so the disconnect normally
        // ends in onDisconnected sending the player home.
        crossBtnG.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                cancelTimer();
                processDialog.show();
                warpController.disconnect();
            }
        });
        tableCancel.add(crossBtnG).width(crossBtnSize).height(crossBtnSize).pad(crossBtnSize * .6f);

        addLayer(tableCancel);
        // Mirrors the result's target fields into a DailyTarget. The target panels and the claim
        // routing in claimNow read this object.
        dailyTarget = new DailyTargetDTO.DailyTarget();
        dailyTarget.setTargetDiamonds(poolResult.myData.diamond);
        dailyTarget.setRemainingTime(poolResult.myData.remainingTime);
        dailyTarget.setPrizeAmount(poolResult.myData.targetAmount);
        dailyTarget.setAchievedDiamonds(poolResult.myData.achivedDiamonds);
        dailyTarget.setAchieved(poolResult.myData.isAchived);
        // With diamonds to claim, the player cannot leave through the cross button. The wallet
        // destination is set up only when the claim will go to the wallet, not to the progress
        // bar.
        if (poolResult.myData.archivedDiamond > 0.0f) {
            tableCancel.setVisible(false);
            backPressAllowed = false;
            if (poolResult.myData.showGlobalTarget) {
                BoxDrawable boxDrawableTarget = new BoxDrawable()
                        .radius(12 * density)
                        .fillSolid(Color.valueOf("#FFCD5D"));
                TextureRegion region = UIAssets.getInstance().findRegion("achieveBackground");
                // A target reached in this very match gets the progress panel, so the claim
                // animation can fill the bar.
                if (poolResult.myData.isAchieveInSameGame) {
                    dailyTargetTable.setBackground(boxDrawableTarget);
                    showProgressTarget(dailyTarget);
                } else {
                    // A target reached in an earlier match shows the unlock countdown instead, and
                    // the claim goes to a top-bar wallet created here.
                    if (poolResult.myData.isAchived) {
                        dailyTargetTable.setBackground(new TextureRegionDrawable(region));
                        showAchievedTarget(dailyTarget, false);
                        TopBar topBar = new TopBar(this);
                        topBar.addDiamondWalletHorizontal(earningBalance).addSpace();
                        topBar.setY(height - topBar.getHeight() / 1.5f);
                        topBar.setX(sidePad);
                        groupScreen.addActor(topBar);
                        diamondWallet = topBar.getDiamondWalletTable();
                        diamondBalance = diamondWallet.getAmount();
                        diamondWallet = topBar.getDiamondWalletTable();
                        diamondBalance = diamondWallet.getAmount();
                    } else {
                        dailyTargetTable.setBackground(boxDrawableTarget);
                        showProgressTarget(dailyTarget);
                    }
                }
                dailyTargetTable.pack();
            } else {
                TopBar topBar = new TopBar(this);
                topBar.addDiamondWalletHorizontal(earningBalance).addSpace();
                topBar.setY(height - topBar.getHeight() / 1.5f);
                topBar.setX(sidePad);
                groupScreen.addActor(topBar);
                diamondWallet = topBar.getDiamondWalletTable();
                diamondBalance = diamondWallet.getAmount();
            }
        }
    }

    /**
     * Dims the screen with an overlay that fades to 0.7 alpha over 1.5 seconds. Spinning rays and
     * the ticket then scale in over 1.5 seconds, hold for 1.5 seconds and scale out over 0.5
     * seconds. After about 3.5 seconds the overlay is hidden and the claim starts.
     */
    private void startTicketAnimation() {
        Group animationGroup = new Group();
        Group rays = new Group();
        Image blackScreen = new Image(UIAssets.getInstance().findRegion("blackScreenOverlay"));
        blackScreen.getColor().a = 0.0f;
        blackScreen.setSize(width, height * 1.1f);
        blackScreen.setY(-height * 0.05f);
        animationGroup.addActor(blackScreen);
        blackScreen.addAction(Actions.alpha(0.7f, 1.5f, Interpolation.smooth));
        float size = height;
        TextureRegion ticketRegion = UIAssets.getInstance().findRegion("lottery_result_ticket");
        // Users whose language is pt get the alternative ticket region.
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            ticketRegion = UIAssets.getInstance().findRegion("lottery_result_ticket_pr");
        }
        // Half the screen height is used as the ticket's width, and ticketHeight is derived from
        // the region for that width.
        float height1 = size / 2;
        float ticketHeight = DrawableUtils.getHeight(ticketRegion, height1);
        Image rayImage = new Image(UIAssets.getInstance().findRegion("img_rays"));
        rayImage.setSize(size, size);
        rayImage.setOrigin(size / 2, size / 2);
        rays.addActor(rayImage);
        // A repeat count of -1 repeats forever, turning the rays 45 degrees every 1.5 seconds.
        rayImage.addAction(Actions.repeat(-1, Actions.rotateBy(-45, 1.5f, Interpolation.linear)));
        Image ticketImage = new Image(ticketRegion);
        // With a ray square of side size and a ticket width of size/2, an x of size/4 centres the
        // ticket horizontally in the rays.
        ticketImage.setPosition(rayImage.getWidth() / 4, rayImage.getHeight() / 4);
        ticketImage.setSize(height1, ticketHeight);
        ticketImage.setOrigin(ticketImage.getWidth() / 2, ticketImage.getHeight() / 2);
        rays.addActor(ticketImage);
        rayImage.setScale(0.0f);
        rayImage.addAction(Actions.sequence(
                Actions.scaleTo(1, 1, 1.5f, Interpolation.smooth),
                Actions.delay(1.5f, Actions.scaleTo(0.0f, 0.0f, 0.5f, Interpolation.smooth))));
        ticketImage.setScale(0.0f);
        ticketImage.addAction(Actions.sequence(
                Actions.scaleTo(1, 1, 1.5f, Interpolation.smooth),
                Actions.delay(1.5f, Actions.scaleTo(0.0f, 0.0f, 0.5f, Interpolation.smooth)),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        blackScreen.setVisible(false);
                        claimNowByLottery(poolResult.myData.archivedDiamond);
                    }
                })));
        // The ray square is as wide as the screen is high, so this centres it horizontally. For
        // 1920x1080 the x is 420.
        rays.setX(width / 2 - height / 2);
        animationGroup.addActor(rays);
        stage.addActor(animationGroup);
    }

    /**
     * The bar starts at the diamonds held before this match, so the claim animation can show the
     * growth. The ratio is prevStateDiamond over the target; for example, 30 of 50 gives 0.6.
     */
    private void showProgressTarget(DailyTargetDTO.DailyTarget dailyTarget) {
        dailyTargetTable.clear();
        Table targetTable = new Table();
        Table progressBar = new Table();
        targetProgressBar = new TargetProgressBar(dailyTarget.getTargetDiamonds(), 0.5f * height, FontType.BOLD, 9, false);
        targetProgressBar.setAchievedTarget(poolResult.myData.prevStateDiamond);
        targetProgressBar.setCurrentProgress(poolResult.myData.prevStateDiamond / dailyTarget.getTargetDiamonds(), poolResult.myData.prevStateDiamond, poolResult.myData.prevStateDiamond);
        targetProgressBar.setTargetStep(1);
        targetProgressBar.setListener(new TargetProgressBar.TargetCompleteListener() {
            @Override
            public void currentProgress(float diamonds) {

            }

            @Override
            public void onCompleted() {
                // Once the bar reports completion, the screen waits 0.7 seconds and then moves on
                // through showContest.
                stage.addAction(Actions.delay(0.7f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        showContest();
                    }
                })));
            }

            @Override
            public void onStepCompleted(float currentTargetDiamonds, float nextTargetDiamonds) {

            }
        });
        progressBar.add(targetProgressBar).width(targetProgressBar.getWidth()).height(targetProgressBar.getHeight()).expandY().align(Align.bottom);
        TextureRegion flagImage = uiAssets.findRegion("img_target_flag");
        // The flag is 60% of the bar height. The negative left padding overlaps the end of the bar
        // by a quarter of the flag's width.
        float flagHeight = targetProgressBar.getHeight() * 0.6f;
        float flagWidth = DrawableUtils.getWidth(flagImage, flagHeight);
        progressBar.add(new Image(flagImage)).width(flagWidth).height(flagHeight).padLeft(-flagWidth * 0.25f).expandY().align(Align.bottom);
        targetTable.add(progressBar).colspan(2);
        targetTable.row();
        Table timerCell = new Table();
        UILabel.UILabelStyle timerStyle = FontAssets.labelStyle(FontType.MEDIUM, 11, Color.valueOf("000000"));
        TextureRegion timerImage = uiAssets.findRegion("ic_timer");
        float timerImageHeight = timerStyle.fontStyle.getCapHeight() * 1.2f;
        float timerImageWidth = DrawableUtils.getWidth(timerImage, timerImageHeight);
        Image timerLogo = new Image(timerImage);
        timerLogo.setColor(Color.valueOf("000000"));
        timerCell.add(timerLogo).width(timerImageWidth).height(timerImageHeight).padRight(contentPad / 4);
        // Shows the remaining time immediately; the tick listener below keeps it updated
        // afterwards.
        UILabel dailyTargetTimerLabel = new UILabel(GameUtils.formatTime(dailyTarget.getRemainingTime(), ":", true), timerStyle);
        timerCell.add(dailyTargetTimerLabel);
        targetTable.add(timerCell).padTop(contentPad).align(Align.left);
        Table diamondsCell = new Table();
        UILabel.UILabelStyle targetDiamondLabelStyle = FontAssets.labelStyle(FontType.BOLD, 14, Color.valueOf("000000"));
        diamondsCell.add(new UILabel(" " + GameUtils.getValueString(dailyTarget.getTargetDiamonds()) + " ", targetDiamondLabelStyle));
        TextureRegion diamondRegion = uiAssets.findRegion("img_diamond");
        float diamondHeight = targetDiamondLabelStyle.fontStyle.getCapHeight() * 1.3f;
        float diamondWidth = DrawableUtils.getWidth(diamondRegion, diamondHeight);
        diamondsCell.add(new Image(diamondRegion)).width(diamondWidth).height(diamondHeight);
        targetTable.add(diamondsCell).padTop(contentPad).align(Align.right);
        dailyTargetTable.add(targetTable).expandX().fillX().align(Align.left).padLeft(contentPad * 1.5f).padRight(contentPad);
        PrizeWidget.PrizeWidgetStyle widgetStyle;
        float prizeWidgetHeight;
        float prizeFontSize;
        if (width < 1800f) {
            prizeWidgetHeight = height * .19f;
            prizeFontSize = 18f;
        } else {
            prizeWidgetHeight = height * .21f;
            prizeFontSize = 20f;
        }
        widgetStyle = new PrizeWidget.PrizeWidgetStyle(prizeWidgetHeight,
                FontType.BLACK, prizeFontSize, Color.valueOf("FFF500"));
        // For any currency symbol other than the dollar sign, the reward image is swapped for the
        // stack region.
        if(!Constants.CURRENCY_SYMBOL.equals("$")){
            widgetStyle.setRewardRegion(uiAssets.findRegion("img_stack_money_₹_home"));
        }
        PrizeWidget prizeWidget = new PrizeWidget(Constants.CURRENCY_SYMBOL+GameUtils.getValueString(dailyTarget.getPrizeAmount()), widgetStyle);
        dailyTargetTable.add(prizeWidget).width(widgetStyle.widgetWidth).height(widgetStyle.widgetHeight * 0.7f).padRight(contentPad / 2);
        dailyTargetTimeCounterListener = new TimeCounterListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks are posted to the render thread with Gdx.app.postRunnable before the label
                // is changed.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        dailyTargetTimerLabel.setText(GameUtils.formatTime(millisUntilFinished, ":", true));
                    }
                });
            }

            @Override
            public void onFinish() {
                // When the target window runs out, the screen leaves through showContest, just as
                // after a finished claim.
                showContest();
            }
        };
        // A remaining time of zero or less starts no counter, so the timer label keeps its initial
        // text.
        if (dailyTarget.getRemainingTime() > 0L) {
            startDailyTargetTimeCounter(dailyTarget.getRemainingTime());
        }
        dailyTargetTable.setTransform(true);
        dailyTargetTable.pack();
        dailyTargetTable.setSize(dailyTargetTable.getWidth() / 2, dailyTargetTable.getHeight() / 2);
        dailyTargetTable.pack();
    }

    /**
     * Replaces the panel's content with an unlock countdown that spans the screen height minus
     * twice sidePad; for example, 1080 minus 2 times 40 gives 1000.
     */
    private void showAchievedTarget(DailyTargetDTO.DailyTarget dailyTarget, boolean hide) {
        dailyTargetTable.clear();
        Table newTarget = new Table();
        UILabel.UILabelStyle newTargetLabelStyle = FontAssets.labelStyle(FontType.LIGHT, 12, Color.valueOf("000000"));
        newTarget.add(new UILabel(getLocalizedString("newTargetUnlocked_GTR", "New target will be unlocked in"), newTargetLabelStyle)).padTop(contentPad).padBottom(contentPad / 2).align(Align.center).center();
        newTarget.row();
        DollyTimerWidget dollyTimerWidget = new DollyTimerWidget(dailyTarget.getRemainingTime(), 28, 9, this);
        newTarget.add(dollyTimerWidget).padBottom(contentPad * 1.5f).center();
        dailyTargetTable.add(newTarget).width(height - 2 * sidePad);
        dailyTargetTimeCounterListener = new TimeCounterListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        dollyTimerWidget.updateTime(millisUntilFinished);
                    }
                });
            }

            @Override
            public void onFinish() {
                showContest();
            }
        };
        if (dailyTarget.getRemainingTime() > 0L) {
            startDailyTargetTimeCounter(dailyTarget.getRemainingTime());
        }
        dailyTargetTable.setTransform(true);
        dailyTargetTable.pack();
        dailyTargetTable.setSize(dailyTargetTable.getWidth() / 2, dailyTargetTable.getHeight() / 2);
        dailyTargetTable.pack();
    }

    /**
     * Any earlier counter is cancelled first, so at most one counter drives the listener. Ticks
     * come every 1000 ms using the listener currently held in the field.
     */
    private void startDailyTargetTimeCounter(long remainingTime) {
        cancelDailyTargetTimeCounter();
        dailyTargetTimeCounter = platformController.getTimeCounter(remainingTime, 1000L, dailyTargetTimeCounterListener);
    }

    /**
     * Safe to call repeatedly: a missing counter is skipped, and the field always ends up null.
     */
    private void cancelDailyTargetTimeCounter() {
        if (dailyTargetTimeCounter != null) {
            dailyTargetTimeCounter.cancel();
        }
        dailyTargetTimeCounter = null;
    }


    /**
     * Builds a rounded button of size bw by th and adds it as a new mainTable row. Both the
     * background image and the label table carry click listeners, so a tap on either part reaches
     * onPlayButtonClick.
     */
    private void addPlayButton(float bw, float th) {

        buttonGroup = new Group();
        buttonGroup.setSize(bw, th);
        TextureRegion btnRegion = uiAssets.findRegion("btn_small");
        Image backBtn = new Image(new RoundedDrawable(btnRegion, btnRegion.getRegionHeight() + 2, 2));
        backBtn.setSize(bw, th);
        backBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                onPlayButtonClick();
            }
        });
        buttonGroup.addActor(backBtn);

        Table btnTable = new Table();
        btnTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                onPlayButtonClick();
            }
        });
        // The label reads CLAIM when diamonds wait to be claimed. Otherwise it reads PLAY AGAIN
        // and shows the joining fee of the first contest iteration with a coin icon.
        if (poolResult.myData.archivedDiamond > 0.0f) {
            UILabel.UILabelStyle style;
            style = FontAssets.labelStyle(FontType.MEDIUM, 14, Color.valueOf("#FFFFFF"));
            UILabel replay = new UILabel(getLocalizedString("claim_GSEP","CLAIM"), style);
            btnTable.add(replay);

        } else {
            UILabel.UILabelStyle playStyle;
            playStyle = FontAssets.labelStyle(FontType.REGULAR, 14, Color.valueOf("#FFFFFF"));
            UILabel.UILabelStyle balanceStyle = FontAssets.labelStyle(FontType.BOLD, 19, Color.valueOf("#FFFFFF"));
            UILabel play = new UILabel(getLocalizedString("playAgain_GSEP","PLAY AGAIN"), playStyle);
            UILabel balance = new UILabel(GameUtils.getValueString(poolContestDTO.getContestDTOPoolIterations().get(0).getJoiningFee()), balanceStyle);

            btnTable.add(play).padRight(density * 4);
            btnTable.add(balance).padRight(density * 3);

            // Passing 0 as the height makes getImageWithSize derive it from the 1.5-times
            // cap-height width.
            Image shadowCoin = getImageWithSize("coin_img_shadow", balanceStyle.fontStyle.getCapHeight() * 1.5f, 0f);
            btnTable.add(shadowCoin).width(shadowCoin.getWidth()).height(shadowCoin.getHeight()).padBottom(-balanceStyle.fontStyle.getCapHeight() * 0.2f);
        }
        btnTable.pack();
        buttonGroup.addActor(btnTable);

        btnTable.setSize(btnTable.getWidth(), btnTable.getHeight());
        // Centres the label table inside the group. For example, a 691x100 group and a 300x40
        // table give a position of (195.5, 30).
        btnTable.setPosition(buttonGroup.getWidth() / 2 - btnTable.getWidth() / 2, (buttonGroup.getHeight() - btnTable.getHeight()) / 2);
        if (poolResult.myData.isWinner && poolResult.myData.showGlobalTarget) {
            mainTable.add(buttonGroup).padBottom(height * 0.03f).row();
        } else if (poolResult.myData.isWinner) {
            mainTable.add(buttonGroup).padBottom(height * 0.03f).padTop(height * 0.03f).row();
        } else {
            mainTable.add(buttonGroup).padBottom(height * 0.03f).row();
        }
    }

    /**
     * A positive sizeX fixes the width and derives the height from the region's aspect; otherwise
     * sizeY fixes the height and derives the width. For example, a 64x32 region with sizeX 30
     * becomes 30x15.
     */
    public Image getImageWithSize(String imageName, float sizeX, float sizeY) {
        Image image;
        if (sizeX > 0) {
            TextureRegion imageRegion = UIAssets.getInstance().findRegion(imageName);
            float width = sizeX;
            float height = ((float) imageRegion.getRegionHeight() * width) / (float) imageRegion.getRegionWidth();
            image = new Image(imageRegion);
            image.setSize(width, height);
        } else {
            TextureRegion imageRegion = UIAssets.getInstance().findRegion(imageName);
            float height = sizeY;
            float width = ((float) imageRegion.getRegionWidth() * height) / (float) imageRegion.getRegionHeight();
            image = new Image(imageRegion);
            image.setSize(width, height);
        }
        return image;
    }

    /**
     * Claims when there are diamonds. Otherwise the playing balance is checked against the joining
     * fee; for example, a balance of 40 against a fee of 50 opens the purchase dialog instead of a
     * rematch.
     */
    private void onPlayButtonClick() {
        if (poolResult.myData.archivedDiamond > 0.0f) {
            claimNow(poolResult.myData.archivedDiamond);
        } else {
            if (UserProfile.getInstance().getPlayingBalance() < poolContestDTO.getContestDTOPoolIterations().get(0).getJoiningFee()) {
                showPurchaseDialog();
            } else {
                playAgain();
            }
        }
    }

    /**
     * Fetches purchase packs behind a progress dialog and opens the landscape purchase dialog on
     * the render thread. After a purchase, the overridden updateBalance either starts a rematch
     * or, if the balance still falls short of the joining fee, closes the dialog and goes home.
     */
    public void showPurchaseDialog() {
        ProcessDialog processingDialog = new ProcessDialog(this, getLocalizedString("gettingPacks_TM", "Getting Packs"));
        processingDialog.show();
        APIController.instance(controller).getPurchasePacks(new ApiListener<PurchaseDTO>() {
            @Override
            public void onSuccess(PurchaseDTO response) {
                processingDialog.hide();
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        new PurchaseDialogLandScape(PoolResultScreen.this, response) {
                            @Override
                            public void updateBalance() {
                                screen.updateBalance();
                                if (UserProfile.getInstance().getPlayingBalance() < PoolResultScreen.this.poolContestDTO.getContestDTOPoolIterations().get(0).getJoiningFee()) {
                                    hide();
                                    PoolResultScreen.this.setHomeScreen();
                                } else {
                                    PoolResultScreen.this.playAgain();
                                }
                            }
                        }.show();
                    }
                });
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                processingDialog.hide();
                // Status 407 shows the maintenance toast. This error path stays on the screen,
                // unlike the two below, which go home.
                if (response.getStatus() == 407) {
                    platformController.showShortToast(getLocalizedString("serverMaintenanceText_SM","Server Under Maintenance!"));
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                processingDialog.hide();
                platformController.showShortToast(errorMessage);
                setHomeScreen();
            }

            @Override
            public void onFail(String error) {
                processingDialog.hide();
                platformController.showShortToast(error);
                setHomeScreen();
            }
        });
    }

    private boolean isPlayAgain;

    /**
     * The flag must be set before disconnecting, because onDisconnected reads it to choose the
     * search screen over the home screen.
     */
    void playAgain() {
        isPlayAgain = true;
        warpController.disconnect();
        processDialog.show();
    }

    /**
     * The button is dimmed to half alpha as a sign the claim has started. The wallet is chosen
     * exactly in the cases where buildUI created the top bar, namely no global target or a target
     * already achieved; the other cases go to the target bar that showProgressTarget built.
     */
    private void claimNow(float diamondBalance) {
        if (claimed) {
            buttonGroup.setColor(buttonGroup.getColor().r, buttonGroup.getColor().g, buttonGroup.getColor().b, 0.5f);
            claimed = false;
            if (!poolResult.myData.showGlobalTarget) {
                showAnimationToWallet(diamondBalance);
            } else {
                if (poolResult.myData.isAchieveInSameGame) {
                    showAnimationToTargetWidget(diamondBalance);
                } else {
                    if (dailyTarget.isAchieved()) {
                        showAnimationToWallet(diamondBalance);
                    } else {
                        showAnimationToTargetWidget(diamondBalance);
                    }
                }
            }
        }
    }

    /**
     * Same routing as claimNow, but without dimming a button, because the lottery path adds none.
     */
    private void claimNowByLottery(float diamondBalance) {
        if (claimed) {
            claimed = false;
            if (!poolResult.myData.showGlobalTarget) {
                showAnimationToWallet(diamondBalance);
            } else {
                if (poolResult.myData.isAchieveInSameGame) {
                    showAnimationToTargetWidget(diamondBalance);
                } else {
                    if (dailyTarget.isAchieved()) {
                        showAnimationToWallet(diamondBalance);
                    } else {
                        showAnimationToTargetWidget(diamondBalance);
                    }
                }
            }
        }
    }

    /**
     * The parameter shadows the diamondBalance field: it is the amount to add, while the field
     * holds the running wallet value. The coin count is a random value from 2 to 5 inclusive. For
     * example, 20 diamonds over 4 coins gives 5 per step. A share of zero or less becomes 1.
     */
    private void showAnimationToWallet(final float diamondBalance) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                UserProfile userProfile = UserProfile.getInstance();
                Vector2 dstPos = new Vector2();
                diamondWallet.localToStageCoordinates(dstPos);
                dstPos.add(diamondWallet.getWidth() / 2, diamondWallet.getHeight() / 2);
                int enCoins = MathUtils.random(2, 5);
                float perStepCoin = diamondBalance / enCoins;
                if (perStepCoin <= 0) {
                    perStepCoin = 1;
                }
                BonusAnimation bonusAnimation = new BonusAnimation(PoolResultScreen.this, UIAssets.getInstance().findRegion("img_diamond"), "coinSound");
                bonusAnimation.setMinCoinSize(width * 0.02f);
                bonusAnimation.setMaxCoinSize(width * 0.03f);
                bonusAnimation.setMinParticleSize(width * 0.015f);
                bonusAnimation.setMaxParticleSize(width * 0.03f);
                final float finalPerStepCoin = perStepCoin;
                bonusAnimation.setListener(new BonusAnimation.AnimationCompleteListener() {
                    @Override
                    public void onCompleted() {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                updateBalance();
                                // At the end the wallet is set from the profile's earning balance,
                                // replacing the per-step running total.
                                diamondWallet.setAmount(userProfile.getEarningBalance());
                                stage.addAction(Actions.delay(1.5f, Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        showContest();
                                    }
                                })));
                            }
                        });
                    }

                    @Override
                    public void onStepCompleted() {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                PoolResultScreen.this.diamondBalance = PoolResultScreen.this.diamondBalance + finalPerStepCoin;
                                // Only the whole part is shown; for example, a running total of
                                // 103.75 displays as 103.
                                diamondWallet.setAmount(Float.parseFloat(String.valueOf((int) PoolResultScreen.this.diamondBalance)));
                            }
                        });
                    }
                });
                bonusAnimation.show(enCoins, getBonusIconPosition(), dstPos);
            }
        });
    }

    /**
     * Stops the countdown, resets the pool session to -1 and detaches every warp listener, so no
     * later network callback reaches this screen. Lottery users then go through the contest API,
     * and everyone else goes straight to TempScreenForEightBallPool.
     */
    private void showContest() {
        cancelDailyTargetTimeCounter();
        preferences.setPoolSession(-1);
        warpController.setListener(null);
        warpController.removeListeners();
        if (preferences.isLotteryEnabled() && preferences.isLotteryEnabledForPool()) {
            callContestApi();
        } else {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    controller.setScreen(new TempScreenForEightBallPool(controller, 0, property, true));
                }
            });
        }
    }

    /**
     * Records the redeemable balance as the last game balance and asks the server for the contest
     * target. A score of 0 turns off lottery for pool before moving on. Every error path only
     * hides the dialog and shows a toast, so the player stays on this screen.
     */
    public void callContestApi() {
        ProcessDialog processingDialog = new ProcessDialog(this, getLocalizedString("fetchingContest_TM","Fetching Contest"));
        processingDialog.show();
        preferences.setLastGameBalance(UserProfile.getInstance().getRedeemableBalance());

        // This local contest id shadows the int field. Game types other than LUDO and
        // EIGHTBALLPOOL leave it as an empty string, and matches compares against the whole type
        // string.
        String contestId = "";
        if (property.getGameType().matches("LUDO")) {
            contestId = contestId + UserProfile.getInstance().getLudoContestDTO().getContestDTOs().get(0).getContestId();
        } else if (property.getGameType().matches("EIGHTBALLPOOL")) {
            contestId = contestId + UserProfile.getInstance().getPoolContestDTO().getContestDTOPoolIterations().get(0).getContestId();
        }

        APIController.instance(controller).getGameTargetMultiplayer(property.getGameType(), contestId, new ApiListener<String>() {
            @Override
            public void onSuccess(String response) {
                System.out.println("getGameTargetMultiplayer > " + response);
                processingDialog.hide();
                MultiPlayerContestDTO multiPlayerContestDTO = new MultiPlayerContestDTO(response);
                if (multiPlayerContestDTO.getScore() == 0) {
                    preferences.setLotteryEnabledForPool(false);
                }
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        controller.setScreen(new TempScreenForEightBallPool(controller, 0, property, true));
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                processingDialog.hide();
                platformController.showShortToast(errorMessage);
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                processingDialog.hide();
                if (response.getStatus() == 407) {
                    platformController.showShortToast(getLocalizedString("serverMaintenanceText_SM","Server Under Maintenance!"));
                } else {
                    platformController.showShortToast(getLocalizedString("serverMaintenanceText_SM","Server Under Maintenance!"));
                }
            }

            @Override
            public void onFail(String error) {
                processingDialog.hide();
                platformController.showShortToast(error);
            }
        });
    }

    /**
     * Converts the diamond icon's origin to stage coordinates and offsets it. For example, a 40x40
     * icon at stage position (500, 300) gives (524.8, 320).
     */
    public Vector2 getBonusIconPosition() {
        Vector2 dstPos = new Vector2();
        diamondImageOnWinCase.localToStageCoordinates(dstPos);
        dstPos.add(diamondImageOnWinCase.getWidth() * 0.62f, diamondImageOnWinCase.getHeight() / 2);
        return dstPos;
    }


    /**
     * Flies 2 to 5 diamonds to the progress bar indicator, a quarter of the bar's height up.
     * Completion only updates the bar and the balance; leaving the screen is left to the bar
     * listener from showProgressTarget or to the countdown's onFinish.
     */
    private void showAnimationToTargetWidget(float diamondBalance) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                UserProfile.getInstance();
                Vector2 dstPos = new Vector2();
                targetProgressBar.localToStageCoordinates(dstPos);
                dstPos.add(targetProgressBar.getIndicatorImageX(), targetProgressBar.getHeight() / 4);
                int enCoins = MathUtils.random(2, 5);
                BonusAnimation bonusAnimation = new BonusAnimation(PoolResultScreen.this, UIAssets.getInstance().findRegion("img_diamond"), "coinSound");
                bonusAnimation.setMinCoinSize(width * 0.02f);
                bonusAnimation.setMaxCoinSize(width * 0.03f);
                bonusAnimation.setMinParticleSize(width * 0.015f);
                bonusAnimation.setMaxParticleSize(width * 0.03f);
                bonusAnimation.setListener(new BonusAnimation.AnimationCompleteListener() {
                    @Override
                    public void onCompleted() {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                targetProgressBar.setAchievedTarget(dailyTarget.getAchievedDiamonds());
                                updateBalance();
                            }
                        });
                    }

                    @Override
                    public void onStepCompleted() {

                    }
                });
                bonusAnimation.show(enCoins, getBonusIconPosition(), dstPos);
            }
        });
    }

    /**
     * With enough balance for the bet this behaves like playAgain. Otherwise it sets isLowBalance,
     * so the disconnect ends in the purchase dialog.
     */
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
    public void onOpponentLeftRoom() {
        // Only marks the opponent as having left; the screen stays as it is.
        warpController.opponentPlayer.setLeftGame(true);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void handleClientMessage(int type, final JsonValue data, String sender) {
        // new game requested by the opponent
        if (type == PoolConstants.MESSAGE_PLAY_AGAIN) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // Runs on the render thread because the label is a scene2d actor changed from
                    // a network callback.
                    opponentMessageLabel.setText(getLocalizedString("playAgain_GSEP","PLAY AGAIN") + "!");
                }
            });
        }
    }

    @Override
    public void handleServerMessage(int type, JsonValue data, String sender) {
        // 2005: contest found, 2003: balance deduction result
        if (type == PoolConstants.MESSAGE_DATA) {
            try {
                // The payload is decompressed and parsed as JSON, which carries both players' data
                // and the ball spawn data for the new game.
                String json = PoolWarpController.decompress(data.toJson(JsonWriter.OutputType.json));
                JsonValue root = new JsonReader().parse(json);
                String player1Data = root.getString("user1");
                String player2Data = root.getString("user2");
                PoolPlayer user1 = PoolPlayer.parseCustomData(player1Data);
                PoolPlayer user2 = PoolPlayer.parseCustomData(player2Data);

                // user1 and user2 are not in a fixed order, so the local player is found by
                // comparing ids with myID.
                if (user1.getId().equals(warpController.myID)) {
                    warpController.myPlayer = user1;
                    warpController.opponentPlayer = user2;
                } else {
                    warpController.myPlayer = user2;
                    warpController.opponentPlayer = user1;
                }
                warpController.opponentId = warpController.opponentPlayer.getId();

                final String balls = root.getString("balls");
                // Turns off asset disposal for this screen before it is replaced by the game
                // screen.
                setDisposeAssets(false);
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // The joining fee is deducted locally before the game starts; for example,
                        // a balance of 100 with a fee of 25 leaves 75.
                        float playBal = UserProfile.getInstance().getPlayingBalance();
                        UserProfile.getInstance().setPlayingBalance(playBal - UserProfile.getInstance().getPoolContestDTO().getContestDTOPoolIterations().get(0).getJoiningFee());
                        PoolGameScreen gameScreen = new PoolGameScreen(controller, property, warpController, 0);
                        gameScreen.setSpawnData(balls);
                        controller.setScreen(gameScreen);
                    }
                });
            } catch (IOException e) {
            }
        } else if (type == PoolConstants.MESSAGE_DEDUCTION_FAILED) {
            // Every listed failure status disconnects without setting a flag. onDisconnected then
            // goes home, unless playAgain or playNewGame already set a flag.
            DeductionMessage deductionMessage = new DeductionMessage(data);
            if (deductionMessage.getStatus().matches("FAIL") || deductionMessage.getStatus().matches("MAINTENANCE")) {
                warpController.disconnect();
            } else if (deductionMessage.getStatus().matches("LOW_BALANCE")) {
                warpController.disconnect();
            }
        }
    }

    @Override
    public void onBackKeyPressed() {
        // The back key works only for a loser; a winner leaves through the claim flow instead.
        if (!poolResult.myData.isWinner) {
            cancelTimer();
            processDialog.show();
            warpController.disconnect();
        }
    }

    @Override
    public void onRoomLeft() {
        // The local player is marked as gone and the client disconnected, both when leaving the
        // room succeeds and when it fails.
        warpController.myPlayer.setLeftGame(true);
        warpController.client.disconnect();
    }

    @Override
    public void onRoomLeaveFailed() {
        warpController.myPlayer.setLeftGame(true);
        warpController.client.disconnect();
    }

    private boolean isLowBalance;

    /**
     * The listener is cleared first so no further warp callbacks reach this screen. The order of
     * checks gives a low balance priority over a rematch, with home as the fallback.
     */
    @Override
    public void onDisconnected() {
        cancelTimer();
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
     * controller.getScreen() is read inside the posted runnable, when it runs. The new warp
     * controller reuses the contest id and betting amount captured in the constructor.
     */
    private void setSearchScreen() {
        cancelDailyTargetTimeCounter();
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                controller.setScreen(new PoolSearchScreen(controller, property, new PoolWarpController(controller.getScreen(), contestId), bettingAmount));
            }
        });
    }

    /**
     * Two steps: a TransitionScreen first, whose runnable then posts the switch to HomeScreen.
     */
    private void setHomeScreen() {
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

    /**
     * Particle actor holding a fixed pool of 50 stars that are recycled, never recreated. It acts
     * and draws only while drawStars is true, and each star is reset the first time it is seen not
     * running.
     */
    private class WinnerStarEffect extends Actor {
        private boolean drawStars = false;
        private float gravity;
        private List<WinnerStar> activeStars = new ArrayList<WinnerStar>();

        public WinnerStarEffect(TextureRegion starRegion, float gravity) {
            this.gravity = gravity;
            for (int i = 0; i < 50; i++) {
                activeStars.add(new WinnerStar(this, starRegion));
            }
        }

        /**
         * A star gets a size of 5 to 15% of the effect width, a position inset by that size, a
         * life of 0.5 to 1 second and an upward velocity. It spins against its horizontal
         * direction by 100 to 200 degrees; for example, an effect 200 wide gives stars 10 to 30
         * wide.
         */
        public void resetStar(WinnerStar star) {
            float width = MathUtils.random(getWidth() * 0.05f, getWidth() * 0.15f);
            star.setSize(width, width);
            star.setOrigin(width / 2, width / 2);
            star.setPosition(MathUtils.random(getX() + width, getX() + getWidth() - width), MathUtils.random(getY() + width, getY() + getHeight() - width));
            star.currentTime = 0;
            star.totalTime = MathUtils.random(0.5f, 1.0f);
            star.velocityX = MathUtils.random(-getWidth() * 1.0f, getWidth() * 1.5f);
            star.velocityY = MathUtils.random(getHeight() * 1.0f, getHeight() * 2f);
            star.startRotation = star.getRotation();
            if (star.velocityX > 0) {
                star.targetRotation = star.startRotation - MathUtils.random(100, 200);
            } else {
                star.targetRotation = star.startRotation + MathUtils.random(100, 200);
            }
        }

        @Override
        public void act(float delta) {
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
            if (drawStars) {
                for (WinnerStar star : activeStars) {
                    star.draw(batch, parentAlpha);
                }
            }
        }
    }

    private class WinnerStar extends Image {
        private WinnerStarEffect winnerStarEffect;
        private float currentTime;
        private float totalTime;
        private float velocityX;
        private float velocityY;
        private boolean running;
        private float startRotation;
        private float targetRotation;

        public WinnerStar(WinnerStarEffect winnerStarEffect, TextureRegion region) {
            super(region);
            this.winnerStarEffect = winnerStarEffect;
        }

        /**
         * Moves the star by its velocity with gravity added, then interpolates rotation and fades
         * alpha by progress. For example, halfway through a 0.8-second life the alpha is 0.5. On
         * expiry it is reset but keeps running.
         */
        @Override
        public void act(float delta) {
            super.act(delta);
            if (running) {
                setX(getX() + velocityX * delta);
                setY(getY() + velocityY * delta + winnerStarEffect.gravity * delta * delta);
                velocityY += winnerStarEffect.gravity * delta;
                float p = currentTime / totalTime;
                setRotation(startRotation + (targetRotation - startRotation) * p);
                setColor(1, 1, 1, 1 - p);
                currentTime += delta;
                if (currentTime >= totalTime) {
                    winnerStarEffect.resetStar(this);
                }
            }
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            // The batch colour is restored to white afterwards, so the star's fading tint does not
            // carry into later draws.
            super.draw(batch, parentAlpha);
            batch.setColor(Color.WHITE);
        }
    }

    private void showAddCashDialog() {
        // Only shows a toast with the localized text; no dialog is opened.
        platformController.showShortToast(getLocalizedString("prchase_GSEP", "Load PurchaseDialog here"));
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public void pause() {
        // Pausing drops the client connection rather than keeping the room open in the background.
        warpController.client.disconnect();
    }

    private void cancelTimer() {
        cancelDailyTargetTimeCounter();
    }

    /**
     * The remaining game-flow hooks do nothing on the result screen, and both key getters return
     * null.
     */
    @Override
    public void gameResultDialogLoading() {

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
    public void setGameEndData(long currentTime, JsonValue root) {

    }

    @Override
    public String getGameEndDataKey() {
        return null;
    }
}
