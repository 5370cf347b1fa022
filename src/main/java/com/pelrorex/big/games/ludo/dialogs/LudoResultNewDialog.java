/*
 * Builds and runs the Ludo result dialog shown when a match ends. It shows a table of players with
 * ranks, an optional promo banner, an optional daily-target panel, a top wallet bar and an action
 * button, then leads the user into claiming diamonds, buying coins or starting another match. The
 * constructor stores the result message, the contest and the earning balance from before the
 * award, then calls buildUI; building the player rows sets the shared score, youWin and
 * diamondImageOnWinCase fields that later steps read. A claim, from the button or from the lottery
 * ticket animation, flies diamonds to the wallet or to the target bar, and the flow then reaches
 * showContest, which opens an entry dialog for a new match. Playing again resolves location when
 * the contest needs it, stores prize and player-count settings in preferences, builds a new warp
 * controller and switches to a fresh game screen once it connects.
 */
package com.pelrorex.big.games.ludo.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.animations.BonusAnimation;
import com.pelrorex.big.constants.Constants;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.candycash.dialog.MagicTable;
import com.pelrorex.big.games.ludo.controllers.LudoConnectionListener;
import com.pelrorex.big.games.ludo.controllers.LudoWarpController;
import com.pelrorex.big.games.ludo.messages.LudoResultMessage;
import com.pelrorex.big.games.ludo.screens.LudoGameScreen;
import com.pelrorex.big.models.ContestDtoLudoIteration;
import com.pelrorex.big.models.GameButtonProperty;
import com.pelrorex.big.models.GdxLocation;
import com.pelrorex.big.models.LudoContestDTO;
import com.pelrorex.big.models.MultiPlayerContestDTO;
import com.pelrorex.big.models.PrizeRules;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.network.Response;
import com.pelrorex.big.network.responses.DailyTargetDTO;
import com.pelrorex.big.network.responses.GameEndData;
import com.pelrorex.big.network.responses.PurchaseDTO;
import com.pelrorex.big.ui.dialogs.DailyTargetAchievedDialog;
import com.pelrorex.big.ui.dialogs.MaintenanceDialog;
import com.pelrorex.big.ui.dialogs.ProcessDialog;
import com.pelrorex.big.ui.dialogs.PurchaseDialog;
import com.pelrorex.big.ui.dialogs.UIDialog;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.drawables.RoundedDrawable;
import com.pelrorex.big.ui.widgets.CloseButton;
import com.pelrorex.big.ui.widgets.DollyTimerWidget;
import com.pelrorex.big.ui.widgets.GameButton;
import com.pelrorex.big.ui.widgets.MaskedImage;
import com.pelrorex.big.ui.widgets.PrizeWidget;
import com.pelrorex.big.ui.widgets.TopBar;
import com.pelrorex.big.ui.widgets.WalletTable;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.ui.widgets.progress.TargetProgressBar;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.GdxListener;
import com.pelrorex.big.utils.MaskShader;
import com.pelrorex.big.utils.TextDataPool;
import com.pelrorex.big.utils.TimeCounter;
import com.pelrorex.big.utils.TimeCounterListener;
import com.pelrorex.big.utils.UIAssets;
import com.pelrorex.big.utils.downloader.images.TextureDownloader;

/**
 * Extends UIDialog, which supplies the width, height, sidePad, contentPad, density, screen,
 * controller, platformController and eventController members that are used here without being
 * declared. The inner classes build each player row and read this dialog's column widths,
 * preferences and result flags directly.
 */
public class LudoResultNewDialog extends UIDialog {

    /**
     * Bottom panel holding the heading, the player rows and the action button. The close button
     * and the game icon are placed from its packed size, so buildUI places both only after packing
     * it.
     */
    Table contentTable;
    Group buttonGroup;
    /**
     * Portrait-based sizes: when screen.orientation is 1 these equal width and height, otherwise
     * the two are swapped. Layouts scaled from referenceWidth therefore keep the same proportions
     * in either orientation.
     */
    float referenceWidth;
    float referenceHeight;
    /**
     * Diamond icon beside the local user's prize in a winning row. It is set while the rows are
     * built, and getBonusIconPosition uses it as the start point of the flying-diamond animation.
     * It stays null unless the local user's row is a winner.
     */
    Image diamondImageOnWinCase;
    /**
     * Created only when gameEndData asks for the global target; every later use sits behind the
     * same isShowGlobalTarget check or on a path reached from it.
     */
    Table dailyTargetTable;
    /**
     * Created by showProgressTarget. showAnimationToTargetWidget flies diamonds to its indicator,
     * so that animation needs a progress view to have been shown first.
     */
    TargetProgressBar targetProgressBar;
    Group speedMeterGroup;
    /**
     * Holds at most one live countdown: startDailyTargetTimeCounter cancels the previous one
     * before creating the next, and showContest cancels it before moving on.
     */
    private TimeCounter dailyTargetTimeCounter;
    /**
     * Replaced by showProgressTarget or showAchievedTarget so that it drives whichever view is
     * current. It must be assigned before startDailyTargetTimeCounter, which passes its value at
     * call time to the platform timer.
     */
    private TimeCounterListener dailyTargetTimeCounterListener;
    /**
     * Column widths shared by the header row and every LudoResultPlayer row so the columns line
     * up. buildUI sets them before any row is built.
     */
    float rankWidth, nameWidth, scoreWidth, prizeWidth;

    /**
     * Filled in by the LudoResultPlayer row whose id matches the warp controller's id, then sent
     * in the result event at the end of buildUI. It stays 0 if no row matches.
     */
    private int score = 0;

    float finalDegree = 0f;
    /**
     * Diamond total shown in the wallet, which showAnimationToWallet raises step by step; it is
     * seeded from the wallet when the top bar is built.
     */
    float diamondBalance;
    /**
     * True until the first claim. claimNow and claimNowByLottery set it to false, so later taps or
     * callbacks do nothing.
     */
    boolean claimed = true;
    /**
     * Cleared when diamonds were won, so the back key cannot skip the claim.
     */
    boolean backPressAllowed = true;
    /**
     * Set only by the local user's winning row in lottery mode. It is read after the rows exist,
     * to hide the promo and to choose the ticket animation over the play button.
     */
    boolean youWin = false;

    LudoGameScreen gameScreen;

    LudoResultMessage resultMessage;
    UIAssets uiAssets;

    private GameButtonProperty property;
    private GameEndData gameEndData;
    DailyTargetDTO.DailyTarget dailyTarget;

    LudoContestDTO ludoContestDTO;
    ContestDtoLudoIteration contest;

    GamePreferences preferences;

    /**
     * Earning balance before this game's award, so the diamond wallet can start low and count up
     * to the new total.
     */
    private float earningBalance;
    private Sound coinSound;

    /**
     * Top-bar diamond wallet, built only on the paths where claimNow later chooses
     * showAnimationToWallet.
     */
    WalletTable diamondWallet;
    /**
     * Controller for the next match; onPlay creates it and hands it to the new game screen once it
     * connects.
     */
    LudoWarpController ludoWarpController;
    /**
     * Kept as a field only by showContestMultiPlayerAPI; the other maintenance dialogs in this
     * class are locals.
     */
    MaintenanceDialog maintenanceDialog;

    /**
     * Stores the screen, result message, game-end data, daily target and first contest before
     * calling buildUI, because buildUI and the row builders read all of them.
     */
    public LudoResultNewDialog(LudoGameScreen gameScreen, LudoResultMessage message) {
        super(gameScreen);
        setName("LudoResultNewDialog");
        // Dims the screen behind the dialog with a 65% opaque black tint.
        setBackground(UIAssets.getInstance().pixel.tint(new Color(0f, 0f, 0f, 0.65f)));
        setDismissWhenTouchedOutside(false);
        this.gameScreen = gameScreen;
        this.resultMessage = message;
        this.uiAssets = UIAssets.getInstance();
        this.property = gameScreen.property;
        this.gameEndData = message.gameEndData;
        this.dailyTarget = message.dailyTarget;

        this.ludoContestDTO = UserProfile.getInstance().getLudoContestDTO();
        // This dialog only ever uses the first contest in the profile's Ludo contest list, for
        // fees, ids and replay.
        this.contest = ludoContestDTO.getContestDTOs().get(0);
        preferences = GamePreferences.getInstance();
        // Profile total minus this game's archived diamonds. For example, a profile balance of 150
        // with 30 archived diamonds gives 120.
        earningBalance = UserProfile.getInstance().getEarningBalance() - message.gameEndData.getArchivedDiamond();

        // Must come last, since buildUI reads every field set above.
        buildUI();
    }

    /**
     * Back closes the dialog and leaves the room only while backPressAllowed holds. After a
     * diamond win the key is ignored until the user claims.
     */
    @Override
    protected void onBackKeyPressed() {
        if (backPressAllowed) {
            super.onBackKeyPressed();
            setHomeScreen();
        }
    }

    /**
     * Builds mainTable from the top down: promo banner, daily-target slot, then contentTable with
     * heading, column headers and one row per player. The rows must exist before the
     * promo-visibility check, the lottery branch and the result event, because building them sets
     * youWin, score and diamondImageOnWinCase. It then picks the play button or the ticket
     * animation, places the close button and game icon, and builds a top bar: a diamond wallet
     * when diamonds were won, a coin wallet otherwise.
     */
    @Override
    public void buildUI() {
        coinSound = uiAssets.findSoundWav("coinPlay");
        referenceWidth = (screen.orientation == 1 ? width : height);
        referenceHeight = (screen.orientation == 1 ? height : width);

        Table mainTable = new Table();
        // Bottom alignment keeps the content panel at the screen's lower edge, with the banner and
        // target panel stacked above it.
        mainTable.bottom();
        mainTable.setSize(width, height);

        Table promoTable = new Table();
        // The banner appears only when the end-screen promo is enabled and the banner URL is
        // neither null nor empty. Otherwise promoTable stays empty and is never added to
        // mainTable.
        if (preferences.isPromoEndScreenEnabled() && preferences.getPromotionBannerUrlV2() != null && !preferences.getPromotionBannerUrlV2().isEmpty()) {

            final TextureRegion imgReg = uiAssets.findRegion("Big_Cash_Ad");
            float imgPromoWidth = width - sidePad * 1.8f;
            // Keeps the banner's aspect ratio at the given width. For example, width 720 and
            // sidePad 20 give an image 684 wide, and a 600×200 region then gives a height of 228.
            float imgPromoHeight = imgPromoWidth * imgReg.getRegionHeight() / imgReg.getRegionWidth();
            // The masked image starts with the plain pixel texture; the downloader fills it once
            // the banner URL, rewritten by TextDataPool, has loaded.
            MaskShader shader = new MaskShader(imgReg.getTexture(), uiAssets.maskShaderProgram, uiAssets.maskShaderProgram.isCompiled());
            MaskedImage imgPromo = new MaskedImage(uiAssets.pixelTexture, shader);
            imgPromo.setSize(imgPromoWidth, imgPromoHeight);

            String imageUrl = preferences.getPromotionBannerUrlV2();
            TextureDownloader.getInstance().download(TextDataPool.getInstance().getModifiedUrl(imageUrl), imgPromo);

            // Here contentPad is the inherited field. The local variable of the same name,
            // declared further down, shadows it only from that point on.
            GameButton.GameButtonStyle gameButtonStyle = GameButton.createFavouriteGameButtonStyle(width - contentPad * 6);
            Table imageCellTable = new Table();
            imageCellTable.add(imgPromo).width(imgPromo.getWidth()).height(imgPromo.getHeight());

            Table buttonPromoCellTable = new Table();
            buttonPromoCellTable.bottom();
            UILabel.UILabelStyle regularWhiteSmallStyle = FontAssets.labelStyle(FontType.BOLD, 6.5f, Color.valueOf("ffffff"));
            regularWhiteSmallStyle.fontStyle.setShadow(0.5f, 0.5f);
            regularWhiteSmallStyle.fontStyle.setShadowColor(Color.valueOf("000000"));
            buttonPromoCellTable.add(new UILabel(getLocalizedString("downloadRegister_GRS", "Download and Register"), regularWhiteSmallStyle)).padBottom(5).row();

            Table buttonCellTable = new Table();
            buttonCellTable.setBackground(gameButtonStyle.playButtonDrawable);
            UILabel.UILabelStyle regularBlackStyle = FontAssets.labelStyle(FontType.BOLD, 13, Color.valueOf("#000000"));
            String bonusAmount;
            // The vendor string decides which promo amount preference appears on the button. Any
            // vendor other than the one matched here uses the second amount.
            if (preferences.getBannerVendor().equals("BIGCASH"))
                bonusAmount = GameUtils.getValueString(preferences.getBigCashPromoAmount());
            else
                bonusAmount = GameUtils.getValueString(preferences.getRummyKhelPromoAmount());
            buttonCellTable.add(new UILabel(getLocalizedString("get_GRS", "Get") + " " + Constants.CURRENCY_SYMBOL + bonusAmount, regularBlackStyle));
            buttonCellTable.setSize(gameButtonStyle.playButtonWidth, gameButtonStyle.playButtonHeight);
            buttonCellTable.setPosition(gameButtonStyle.buttonWidth - (gameButtonStyle.playButtonWidth + gameButtonStyle.nameStyle.fontStyle.getLineHeight()),
                    gameButtonStyle.nameStyle.fontStyle.getLineHeight());
            buttonPromoCellTable.add(buttonCellTable).center();
            // pack gives the overlay its real width, which the negative left pad below needs.
            // Padding by minus that width plus sidePad pulls the overlay back over the right side
            // of the banner, resting above its bottom edge.
            buttonPromoCellTable.pack();
            imageCellTable.add(buttonPromoCellTable).padLeft(-(buttonPromoCellTable.getWidth() + sidePad))
                    .padBottom(contentPad * 1.4f).align(Align.bottom);

            promoTable.add(imageCellTable).width(imgPromo.getWidth()).height(imgPromo.getHeight()).row();
            mainTable.add(promoTable).padBottom(sidePad * 2.2f).row();

            // The cell table holds the image, so one listener logs the ad click and opens the URL
            // for a tap anywhere on the banner.
            imageCellTable.setTouchable(Touchable.enabled);
            imageCellTable.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    callAdsClick();
                    platformController.openUrlInBrowser(preferences.getPromotionRedUrl());
                }
            });
        }
        // A cell is reserved now so the target panel sits between the banner and the content
        // panel. Its contents are filled in later, once the diamond branch is known.
        if (gameEndData.isShowGlobalTarget()) {
            dailyTargetTable = new Table();
            mainTable.add(dailyTargetTable).padBottom(sidePad * 2.5f).row();
        }

        // Only two of the four corner radii are non-zero, so the panel has rounded corners along
        // one edge and square corners along the other.
        BoxDrawable bgDrawable = new BoxDrawable().radius(density * 12, density * 12, 0f, 0f).fillSolid(Color.valueOf("#f5f5f5"));
        contentTable = new Table();
        contentTable.bottom();
        contentTable.setBackground(bgDrawable);

        mainTable.add(contentTable).width(width);
        addActor(mainTable);

        UILabel.UILabelStyle messageStyle = FontAssets.labelStyle(FontType.REGULAR, 12.0f, Color.valueOf("ffffff"));
        // Vertical spacing unit equal to three line heights of a 12-size regular font. The header
        // gap, the tie-label spacing and the row padding below are all fractions of it.
        float headerSpace = messageStyle.fontStyle.getLineHeight() * 3;

        Table contentPadTable = new Table();
        contentPadTable.top();
        // The padded table fills the screen height minus the game screen's header and this
        // dialog's header spacing, with its children aligned to the top.
        contentPadTable.setSize(width, height - (gameScreen.headerSpace + headerSpace));
        contentPadTable.setPosition(0, 0);

        float contentWidth = width * 0.85f;
        // From here on, contentPad inside buildUI means this 3.5% of width, not the inherited
        // field.
        float contentPad = width * 0.035f;
        // The rank, name, score and prize columns together take 97% of contentWidth. For example,
        // width 720 gives contentWidth 612 and columns of 73.44, 244.8, 122.4 and 153.
        rankWidth = contentWidth * 0.12f;
        nameWidth = contentWidth * 0.40f;
        scoreWidth = contentWidth * 0.20f;
        prizeWidth = contentWidth * 0.25f;

        UILabel.UILabelStyle statusStyle = FontAssets.labelStyle(FontType.MEDIUM, 15.0f, Color.valueOf("#f44336"));
        UILabel.UILabelStyle headingStyle = FontAssets.labelStyle(FontType.BOLD, 18.0f, Color.valueOf("#F09C67"));
        UILabel heading = new UILabel(getLocalizedString("result_LRS", "Result"), headingStyle);
        heading.setAlignment(Align.center);

        contentPadTable.add(heading).padTop(headerSpace).center().row();

        Table playersTable = new Table();
        // A tie adds a status line and uses half of headerSpace as the players table's top pad.
        // Without a tie, three quarters of headerSpace fills that space instead.
        if (resultMessage.matchTie) {
            UILabel label = new UILabel(getLocalizedString("matchTied_LRS", "Match Tied"), statusStyle);
            label.setAlignment(Align.center);
            contentPadTable.add(label).padTop(headerSpace / 2).expandX().row();
            contentPadTable.add(playersTable).width(contentWidth).padTop(headerSpace / 2).padBottom(headerSpace / 4);
        } else {
            contentPadTable.add(playersTable).width(contentWidth).padTop(0.75f * headerSpace).padBottom(headerSpace / 4);
        }

        UILabel.UILabelStyle tableHeadingStyle = FontAssets.labelStyle(FontType.REGULAR, 12, Color.valueOf("#5C5C5C"));
        UILabel dailyLabel = new UILabel(getLocalizedString("rank_LRS", "Rank"), tableHeadingStyle);
        dailyLabel.setAlignment(Align.center);

        // Portuguese layouts shift the rank header right by 1.8 sidePads; other languages use the
        // plain column.
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            playersTable.add(dailyLabel).width(rankWidth).padLeft(sidePad * 1.8f);
        } else {
            playersTable.add(dailyLabel).width(rankWidth);
        }
        // Empty cell that fills the name column, so that Score and Prize line up with the row
        // labels.
        playersTable.add().width(nameWidth);

        UILabel scoreHeading = new UILabel(getLocalizedString("score_LRS", "Score"), tableHeadingStyle);
        scoreHeading.setAlignment(Align.center);
        playersTable.add(scoreHeading).width(scoreWidth);

        UILabel monthlyLabel = new UILabel(getLocalizedString("prize_LRS", "Prize"), tableHeadingStyle);
        monthlyLabel.setAlignment(Align.center);
        playersTable.add(monthlyLabel).width(prizeWidth);

        contentPadTable.row();

        LudoResultPlayerStyle resultPlayerStyle = new LudoResultPlayerStyle();
        float xPad = contentPad;
        float yPad = headerSpace / 5f;
        // Ranked results come first, then unranked ones, each as a full-width row. Building a row
        // may set score, youWin and diamondImageOnWinCase as side effects.
        for (LudoResultMessage.LudoPlayerResult playerResult : resultMessage.rankedResults) {
            contentPadTable.add(new LudoResultPlayer(resultPlayerStyle, playerResult)).width(contentWidth).padLeft(xPad).padRight(xPad)
                    .padBottom(yPad);
            contentPadTable.row();
        }
        for (LudoResultMessage.LudoPlayerResult playerResult : resultMessage.unrankedResults) {
            contentPadTable.add(new LudoResultPlayer(resultPlayerStyle, playerResult)).width(contentWidth).padLeft(xPad).padRight(xPad)
                    .padBottom(yPad);
            contentPadTable.row();
        }
        contentTable.add(contentPadTable);
        contentTable.row();

        // Runs after the rows, because youWin is known only once the local user's row has been
        // built. A lottery win hides the banner while the ticket animation plays.
        if (preferences.isPromoEndScreenEnabled() && preferences.getPromotionBannerUrlV2() != null
                && !preferences.getPromotionBannerUrlV2().isEmpty() && youWin) {
            promoTable.setVisible(false);
        }

        // In lottery mode a win starts the ticket animation after half a second instead of adding
        // a button, so buttonGroup stays null on that path; claimNowByLottery never touches it.
        // Every other case gets the play button, sized 84% by 12.96% of referenceWidth.
        if (preferences.isLotteryEnabled() && preferences.isLotteryEnabledForLudo()) {
            if (youWin) {
                UserProfile.getInstance().setShowLotteryCount(true);
                screen.stage.addAction(Actions.delay(0.5f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        startTicketAnimation();
                    }
                })));
                contentTable.padBottom(sidePad * 2);
            } else {
                addPlayButton(referenceWidth * 0.84f, 0.1296f * referenceWidth);
            }
        } else {
            addPlayButton(referenceWidth * 0.84f, 0.1296f * referenceWidth);
        }

        // pack computes the panel's natural height; the width is then forced to referenceWidth
        // while that height is kept.
        contentTable.pack();
        contentTable.setSize(referenceWidth, contentTable.getHeight());

        CloseButton closeButton = new CloseButton(screen);
        // Places the close button in the panel's top-right corner, flush with its right and top
        // edges.
        closeButton.setX(contentTable.getX() + contentTable.getWidth() - closeButton.getWidth());
        closeButton.setY(contentTable.getY() + contentTable.getHeight() - closeButton.getHeight());
        addActor(closeButton);
        closeButton.setTouchable(Touchable.enabled);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                setHomeScreen();
            }
        });
        // Called after packing, because the game icon is centred on the panel's top edge using the
        // panel's final size.
        setGameImage();

        // A diamond win hides the close button and blocks the back key, so the claim flow is the
        // only way out. With a global target, the panel shows progress when the target was reached
        // in this game or is still open. When the target was reached in an earlier game, it shows
        // the achieved countdown plus a diamond top bar.
        if (gameEndData.getArchivedDiamond() > 0f) {
            closeButton.setVisible(false);
            backPressAllowed = false;
            if (gameEndData.isShowGlobalTarget()) {
                BoxDrawable bgDrawable1 = new BoxDrawable().radius(density * 12).fillSolid(Color.valueOf("#FFCD5D"));
                TextureRegion imgReg = uiAssets.findRegion("achieveBackground");
                if (gameEndData.isAchieveInSameGame()) {
                    dailyTargetTable.setBackground(bgDrawable1);
                    showProgressTarget(dailyTarget);
                } else {
                    if (dailyTarget.isAchieved()) {
                        dailyTargetTable.setBackground(new TextureRegionDrawable(imgReg));
                        showAchievedTarget(dailyTarget, false);
                        TopBar topBar = new TopBar(screen);
                        topBar.addSpace().addDiamondWallet(earningBalance);
                        topBar.setY(height - topBar.getHeight());
                        addActor(topBar);
                        diamondWallet = topBar.getDiamondWalletTable();
                        // Seeded from the amount the wallet shows, which was built from
                        // earningBalance, the total before the award.
                        diamondBalance = diamondWallet.getAmount();
                    } else {
                        dailyTargetTable.setBackground(bgDrawable1);
                        showProgressTarget(dailyTarget);
                    }
                }
                dailyTargetTable.pack();
                // Positioned by hand: centred horizontally and raised to 1.25 times the content
                // panel's height.
                dailyTargetTable.setPosition((width - dailyTargetTable.getWidth()) / 2, contentTable.getHeight() * 1.25f);
            } else {
                TopBar topBar = new TopBar(screen);
                topBar.addSpace().addDiamondWallet(earningBalance);
                topBar.setY(height - topBar.getHeight());
                addActor(topBar);
                diamondWallet = topBar.getDiamondWalletTable();
                diamondBalance = diamondWallet.getAmount();
            }
        }

        // Without diamonds, the top bar shows the coin and redeemable balances, and tapping the
        // coin wallet opens the purchase flow.
        if (!(gameEndData.getArchivedDiamond() > 0f)) {
            TopBar topBar = new TopBar(screen);
            topBar.addSpace().addCoinWallet(UserProfile.getInstance().getPlayingBalance(),
                    new TopBar.Listener() {
                        @Override
                        public void onClicked() {
                            // Without a connection, it shows a toast and returns before any dialog
                            // or request is created.
                            if (!screen.platformController.isNetworkConnected()) {
                                platformController.showShortToast(getLocalizedString("internetConnectionLost_TM",
                                        "Please check your internet connection!"));
                                return;
                            }
                            ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("gettingPacks_TM", "Getting Packs"));
                            processDialog.show();
                            APIController.instance(controller).getPurchasePacks(new ApiListener<PurchaseDTO>() {
                                @Override
                                public void onSuccess(final PurchaseDTO response) {
                                    processDialog.hide();
                                    // The purchase dialog is built inside postRunnable, so it is
                                    // created on the rendering thread rather than inside the
                                    // network callback.
                                    Gdx.app.postRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            PurchaseDialog dialog = new PurchaseDialog(screen, response) {
                                                @Override
                                                public void updateBalance() {
                                                    // After a purchase, refreshes the screen balance and
                                                    // the top bar's coin figure from the profile.
                                                    screen.updateBalance();
                                                    topBar.getCoinWallet().setAmount(UserProfile.getInstance().getPlayingBalance());
                                                }
                                            };
                                            dialog.show();
                                        }
                                    });
                                }

                                @Override
                                public void onError(Response errorResponse) {
                                    super.onError(errorResponse);
                                    processDialog.hide();
                                    // Only status 407 with a non-empty uncompressed body opens the
                                    // maintenance dialog. The JSON text is split on '@', and its
                                    // first two parts become the dialog's arguments. Closing that
                                    // dialog exits the app.
                                    if (errorResponse.getStatus() == 407) {
                                        String response = GameUtils.uncompress(errorResponse.getResponse());
                                        if (!response.isEmpty()) {
                                            JsonValue json = new JsonReader().parse(response);
                                            String message = json.toString();
                                            String[] msg = message.split("@");
                                            MaintenanceDialog maintenanceDialog = new MaintenanceDialog(screen, msg[0], msg[1]) {
                                                @Override
                                                public void onCloseAndOkayClick() {
                                                    super.onCloseAndOkayClick();
                                                    Gdx.app.postRunnable(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Gdx.app.exit();
                                                        }
                                                    });
                                                }
                                            };
                                            maintenanceDialog.show();
                                        }
                                    }
                                }

                                // The error and fail callbacks both hide the spinner, show the
                                // message as a toast and leave the room.
                                @Override
                                public void onError(int errorCode, String message) {
                                    processDialog.hide();
                                    controller.platformController.showShortToast(message);
                                    setHomeScreen();
                                }

                                @Override
                                public void onFail(String failMessage) {
                                    processDialog.hide();
                                    controller.platformController.showShortToast(failMessage);
                                    setHomeScreen();
                                }
                            });
                        }
                    });
            topBar.addMoneyWalletDailyReward(UserProfile.getInstance().getRedeemableBalance());
            topBar.setY(height - topBar.getHeight());
            addActor(topBar);
        }
        // The result event uses the local player's score, taken from the row matching
        // warpController's id, together with the won diamonds and youWin as a string.
        eventController.pushGameResultEvent(property.getDisplayName(),
                "" + ludoContestDTO.getContestDTOs().get(0).getContestId(),
                ludoContestDTO.getContestDTOs().get(0).getJoiningFee(), score,
                gameEndData.getArchivedDiamond(), "" + youWin);
    }

    /**
     * Plays a full-screen overlay on the stage. A dim layer fades to 70% over 1.5 s, while rays
     * and a ticket grow from zero to full size in 1.5 s, hold for 1.5 s and shrink in 0.5 s, about
     * 3.5 s in all. When the ticket's sequence ends, the dim layer is hidden and the diamonds are
     * claimed through claimNowByLottery.
     */
    private void startTicketAnimation() {

        Group group = new Group();
        Image dim = new Image(UIAssets.getInstance().findRegion("blackScreenOverlay"));
        dim.getColor().a = 0f;
        // The dim layer is 110% of the height and shifted down by 5%, so it overhangs both the top
        // and bottom edges.
        dim.setSize(width, height * 1.1f);
        dim.setY(-height * 0.05f);
        group.addActor(dim);

        dim.addAction(Actions.alpha(0.7f, 1.5f, Interpolation.smooth));
        float size = width;
        TextureRegion imgReg = UIAssets.getInstance().findRegion("lottery_result_ticket");
        // Portuguese uses its own ticket artwork.
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            imgReg = UIAssets.getInstance().findRegion("lottery_result_ticket_pr");
        }

        // Ticket height comes from the region's aspect ratio at half the screen width.
        float imgHeight = DrawableUtils.getHeight(imgReg, size / 2f);


        Image rays = new Image(UIAssets.getInstance().findRegion("img_rays"));
        rays.setSize(size, size);
        // The origin is at the centre so the rays spin in place; every 1.5 s they turn 45 degrees
        // clockwise, repeating without end.
        rays.setOrigin(size / 2, size / 2);
        group.addActor(rays);
        rays.addAction(Actions.repeat(-1, Actions.rotateBy(-45f, 1.5f, Interpolation.linear)));

        Image ticket = new Image(imgReg);
        // The ticket is half the size of the rays and offset by a quarter of it, which centres it
        // inside the rays square.
        ticket.setPosition(rays.getWidth() / 4.0f, rays.getHeight() / 4.0f);
        ticket.setSize(size / 2.0f, imgHeight);
        ticket.setOrigin(ticket.getWidth() / 2.0f, ticket.getHeight() / 2.0f);
        group.addActor(ticket);

        rays.setScale(0f);
        rays.addAction(Actions.sequence(Actions.scaleTo(1f, 1f, 1.5f, Interpolation.smooth),
                Actions.delay(1.5f, Actions.scaleTo(0f, 0f, 0.5f, Interpolation.smooth))));

        ticket.setScale(0f);
        ticket.addAction(Actions.sequence(Actions.scaleTo(1f, 1f, 1.5f, Interpolation.smooth),
                Actions.delay(1.5f, Actions.scaleTo(0f, 0f, 0.5f, Interpolation.smooth)),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        dim.setVisible(false);
                        claimNowByLottery(gameEndData.getArchivedDiamond());
                    }
                })));

        // Added to the stage rather than to the dialog, so the overlay covers the whole screen.
        screen.stage.addActor(group);

    }

    /**
     * Reports a banner click. Every callback is empty, so the result and any failure are ignored,
     * and the browser opens either way.
     */
    void callAdsClick() {
        APIController.instance(controller).callAdsClickApi(new ApiListener<String>() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onError(int errorCode, String message) {

            }

            @Override
            public void onFail(String failMessage) {

            }
        });
    }

    /**
     * Flies diamonds from the prize icon to the wallet's centre in a random 2 to 5 steps. Each
     * step raises the shown balance by an equal share, truncated to a whole number. Example: a
     * reward of 30 over 4 steps adds 7.5 each time, so 120 shows 127, 135, 142 and then 150. At
     * the end the wallet is set to the profile's earning balance, and showContest follows 1.5 s
     * later.
     */
    private void showAnimationToWallet(final float reward) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                final UserProfile profile = UserProfile.getInstance();
                Vector2 toVector = new Vector2();
                // Converts the wallet's local origin to stage coordinates and then shifts to its
                // centre, because BonusAnimation works in stage space.
                diamondWallet.localToStageCoordinates(toVector);
                toVector.add(diamondWallet.getWidth() / 2.0f, diamondWallet.getHeight() / 2.0f);

                int totalSteps = MathUtils.random(2, 5);
                float perStepAmount = reward / totalSteps;
                // A reward of zero or less still moves the balance by 1 per step.
                final float finalPerStepCoin = (perStepAmount <= 0) ? 1 : perStepAmount;
                BonusAnimation bonusAnimation = new BonusAnimation(screen, UIAssets.getInstance().findRegion("img_diamond"), "coinPlay");
                bonusAnimation.setListener(new BonusAnimation.AnimationCompleteListener() {
                    @Override
                    public void onStepCompleted() {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                diamondBalance += finalPerStepCoin;
                                // Casts to int and back, so the wallet shows a whole number while
                                // diamondBalance keeps the fraction.
                                diamondWallet.setAmount(Float.parseFloat(String.valueOf((int) diamondBalance)));
                            }
                        });
                    }

                    @Override
                    public void onCompleted() {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                screen.updateBalance();
                                // The final value comes from the profile, so any truncation in the
                                // stepped display is replaced by the stored total.
                                diamondWallet.setAmount(profile.getEarningBalance());
                                screen.stage.addAction(Actions.delay(1.5f, Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        showContest();
                                    }
                                })));
                            }
                        });
                    }
                });
                bonusAnimation.show(totalSteps, getBonusIconPosition(), toVector);
            }
        });
    }

    /**
     * Flies diamonds to the progress bar's indicator. When done, it sets the bar to the target's
     * achieved diamonds and refreshes the balance. It does not call showContest itself; the next
     * step comes from the listeners installed in showProgressTarget.
     */
    private void showAnimationToTargetWidget(final float reward) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                UserProfile.getInstance();
                Vector2 toVector = new Vector2();
                targetProgressBar.localToStageCoordinates(toVector);
                // Aims at the indicator's x position, a quarter of the bar's height above its
                // bottom.
                toVector.add(targetProgressBar.getIndicatorImageX(), targetProgressBar.getHeight() / 4.0f);

                int totalSteps = MathUtils.random(2, 5);
                BonusAnimation bonusAnimation = new BonusAnimation(screen, UIAssets.getInstance().findRegion("img_diamond"), "coinPlay");
                bonusAnimation.setListener(new BonusAnimation.AnimationCompleteListener() {
                    @Override
                    public void onStepCompleted() {

                    }

                    @Override
                    public void onCompleted() {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                targetProgressBar.setAchievedTarget(dailyTarget.getAchievedDiamonds());
                                screen.updateBalance();

                            }
                        });
                    }
                });
                bonusAnimation.show(totalSteps, getBonusIconPosition(), toVector);
            }
        });
    }

    /**
     * Start point for both fly animations: 62% across and halfway up the diamond icon next to the
     * local winner's prize, in stage coordinates. It reads diamondImageOnWinCase, so the local
     * user's winning row must already have been built.
     */
    public Vector2 getBonusIconPosition() {
        Vector2 vector = new Vector2();
        diamondImageOnWinCase.localToStageCoordinates(vector);
        vector.add(diamondImageOnWinCase.getWidth() * 0.62f, diamondImageOnWinCase.getHeight() / 2.0f);
        return vector;
    }

    /**
     * Cancels only when a counter exists, and leaves the field null in every case.
     */
    private void cancelDailyTargetTimeCounter() {
        if (dailyTargetTimeCounter != null) {
            dailyTargetTimeCounter.cancel();
        }
        dailyTargetTimeCounter = null;
    }

    /**
     * Replaces any running countdown with one that ticks every 1000 ms, using the listener held in
     * dailyTargetTimeCounterListener at that moment.
     */
    private void startDailyTargetTimeCounter(long milliSecondsLeft) {
        cancelDailyTargetTimeCounter();
        dailyTargetTimeCounter = platformController.getTimeCounter(milliSecondsLeft, 1000, dailyTargetTimeCounterListener);
    }

    /**
     * Rebuilds the target panel as a progress view: a bar with a flag, a remaining-time row, a
     * target-amount row and a prize widget. The bar starts at the diamonds held before this game,
     * so the award can then fill it.
     */
    private void showProgressTarget(final DailyTargetDTO.DailyTarget dailyTarget) {
        dailyTargetTable.clear();
        final Table contentTable = new Table();
        Table row1Table = new Table();
        targetProgressBar = new TargetProgressBar(dailyTarget.getTargetDiamonds(), 0.55f * referenceWidth, FontType.BOLD, 12, false);

        // Example: 40 diamonds before the game with a target of 100 sets the bar to 0.4, with 40
        // shown as achieved.
        targetProgressBar.setAchievedTarget(gameEndData.getPrevStateDiamond());
        targetProgressBar.setCurrentProgress(gameEndData.getPrevStateDiamond() / dailyTarget.getTargetDiamonds(), gameEndData.getPrevStateDiamond(), gameEndData.getPrevStateDiamond());
        targetProgressBar.setTargetStep(1);
        targetProgressBar.setListener(new TargetProgressBar.TargetCompleteListener() {
            @Override
            public void onCompleted() {
                // If the target was reached in this very game, the achieved dialog appears and
                // showContest runs when it closes. Otherwise showContest follows after 0.7 s.
                if (gameEndData.isAchieveInSameGame()) {
                    DailyTargetAchievedDialog achievedDialog = new DailyTargetAchievedDialog(screen, dailyTargetTable) {
                        @Override
                        public void onClosedDialog() {
                            super.onClosedDialog();
                            showContest();
                        }
                    };
                    achievedDialog.setCollectedDiamondLabel(GameUtils.getValueString(dailyTarget.getAchievedDiamonds()));
                    achievedDialog.show();
                } else {
                    screen.stage.addAction(Actions.delay(0.7f, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            showContest();
                        }
                    })));
                }
            }

            @Override
            public void onStepCompleted(float nextProgress, float currentProgress) {

            }

            @Override
            public void currentProgress(float progress) {

            }
        });
        row1Table.add(targetProgressBar).width(targetProgressBar.getWidth()).height(targetProgressBar.getHeight()).expandY().align(Align.bottom);

        TextureRegion imgReg = uiAssets.findRegion("img_target_flag");
        float flagHeight = 0.6f * targetProgressBar.getHeight();
        float flagWidth = DrawableUtils.getWidth(imgReg, flagHeight);
        Image flagImg = new Image(imgReg);
        // The negative left pad makes the flag overlap the end of the bar by a quarter of the
        // flag's width.
        row1Table.add(flagImg).width(flagWidth).height(flagHeight).padLeft(-flagWidth * 0.25f).expandY().align(Align.bottom);

        contentTable.add(row1Table).colspan(2);
        contentTable.row();

        Table row2Table = new Table();
        UILabel.UILabelStyle regularLightStyle = FontAssets.labelStyle(FontType.MEDIUM, 11, Color.valueOf("000000"));
        imgReg = uiAssets.findRegion("ic_timer");
        float imgHeight = regularLightStyle.fontStyle.getCapHeight() * 1.2f;
        float imgWidth = DrawableUtils.getWidth(imgReg, imgHeight);
        Image imgTimer = new Image(imgReg);
        imgTimer.setColor(Color.valueOf("000000"));
        row2Table.add(imgTimer).width(imgWidth).height(imgHeight).padRight(contentPad / 4.0f);
        final UILabel dailyTargetTimerLabel = new UILabel(GameUtils.formatTime(dailyTarget.getRemainingTime(), ":", true), regularLightStyle);
        row2Table.add(dailyTargetTimerLabel);

        contentTable.add(row2Table).padTop(contentPad).align(Align.left);

        Table row3Table = new Table();
        UILabel.UILabelStyle regularBoldStyle = FontAssets.labelStyle(FontType.BOLD, 14, Color.valueOf("000000"));
        row3Table.add(new UILabel(" " + GameUtils.getValueString(dailyTarget.getTargetDiamonds()) + " ", regularBoldStyle));

        imgReg = uiAssets.findRegion("img_diamond");
        imgHeight = regularBoldStyle.fontStyle.getCapHeight() * 1.3f;
        imgWidth = DrawableUtils.getWidth(imgReg, imgHeight);
        row3Table.add(new Image(imgReg)).width(imgWidth).height(imgHeight);

        contentTable.add(row3Table).padTop(contentPad).align(Align.right);
        dailyTargetTable.add(contentTable).expandX().fillX().align(Align.left).padLeft(contentPad * 1.5f).padRight(contentPad);

        final PrizeWidget.PrizeWidgetStyle prizeWidgetStyle = new PrizeWidget.PrizeWidgetStyle(referenceWidth * 0.25f, FontType.BLACK, 24, Color.valueOf("FFF500"));
        // Any currency symbol other than "$" swaps in a different reward image for the prize
        // widget.
        if (!Constants.CURRENCY_SYMBOL.equals("$")) {
            prizeWidgetStyle.setRewardRegion(uiAssets.findRegion("img_stack_money_₹_home"));
        }
        PrizeWidget prizeWidget = new PrizeWidget(Constants.CURRENCY_SYMBOL + GameUtils.getValueString(dailyTarget.getPrizeAmount()), prizeWidgetStyle);
        dailyTargetTable.add(prizeWidget).width(prizeWidgetStyle.widgetWidth).height(prizeWidgetStyle.widgetHeight * 0.7f).padRight(contentPad / 2);

        // Assigned before the timer starts, so each tick updates this view's label and the finish
        // moves on to showContest.
        dailyTargetTimeCounterListener = new TimeCounterListener() {
            @Override
            public void onTick(final long millisUntilFinished) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        dailyTargetTimerLabel.setText(GameUtils.formatTime(millisUntilFinished, ":", true));
                    }
                });
            }

            @Override
            public void onFinish() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        showContest();
                    }
                });
            }
        };
        // A remaining time of zero or less refreshes the target from the server instead of
        // starting a countdown.
        if (dailyTarget.getRemainingTime() <= 0) {
            refreshTarget(dailyTarget);
        } else {
            startDailyTargetTimeCounter(dailyTarget.getRemainingTime());
        }

    }

    /**
     * Rebuilds the panel as a countdown to the next target using a DollyTimerWidget. It makes the
     * same choice as the progress view between refreshing and counting down.
     */
    private void showAchievedTarget(final DailyTargetDTO.DailyTarget dailyTarget, final boolean achieved) {
        dailyTargetTable.clear();
        final Table contentTable = new Table();
        UILabel.UILabelStyle regularLightStyle = FontAssets.labelStyle(FontType.LIGHT, 12, Color.valueOf("000000"));
        contentTable.add(new UILabel(getLocalizedString("newTargetUnlocked_GTR", "New target will be unlocked in"), regularLightStyle))
                .padTop(contentPad).padBottom(contentPad / 2f).align(Align.center).center();
        contentTable.row();

        final DollyTimerWidget dollyTimerWidget = new DollyTimerWidget(dailyTarget.getRemainingTime(), 28f, 9f, screen);
        contentTable.add(dollyTimerWidget).padBottom(contentPad * 1.5f).center();

        dailyTargetTable.add(contentTable).width(referenceWidth - sidePad * 2);

        dailyTargetTimeCounterListener = new TimeCounterListener() {
            @Override
            public void onTick(final long millisUntilFinished) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        dollyTimerWidget.updateTime(millisUntilFinished);
                    }
                });
            }

            @Override
            public void onFinish() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        showContest();
                    }
                });
            }
        };
        if (dailyTarget.getRemainingTime() <= 0) {
            refreshTarget(dailyTarget);
        } else {
            startDailyTargetTimeCounter(dailyTarget.getRemainingTime());
        }

    }

    /**
     * Requests global data, then reads the target from UserProfile rather than from the response
     * text. An achieved target gets the countdown view; otherwise the progress view is shown. Both
     * views repeat the remaining-time check, so a target that is still expired triggers another
     * refresh. Errors leave the room.
     */
    private void refreshTarget(final DailyTargetDTO.DailyTarget dailyTarget) {
        APIController.instance(controller).getGlobalData(new ApiListener<String>() {
            @Override
            public void onSuccess(String response) {
                DailyTargetDTO dailyTargetDTO = UserProfile.getInstance().getDailyTargetDTO();
                DailyTargetDTO.DailyTarget newDailyTarget = dailyTargetDTO.getDailyTarget();

                if (newDailyTarget.isAchieved()) {
                    showAchievedTarget(newDailyTarget, !dailyTarget.isAchieved());
                } else {
                    showProgressTarget(newDailyTarget);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                setHomeScreen();
            }

            @Override
            public void onFail(String failMessage) {
                setHomeScreen();
            }
        });
    }

    /**
     * Opens the coin purchase flow for when the balance is below the entry fee. After a purchase,
     * playLudo starts a new match if the balance now covers the contest's joining fee. Errors are
     * handled as in the top-bar purchase flow.
     */
    public void showPurchaseDialog() {
        final ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("gettingPacks_TM", "Getting Packs"));
        processDialog.show();
        APIController.instance(controller).getPurchasePacks(new ApiListener<PurchaseDTO>() {
            @Override
            public void onSuccess(final PurchaseDTO response) {
                processDialog.hide();
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        PurchaseDialog dialog = new PurchaseDialog(screen, response) {
                            @Override
                            public void updateBalance() {
                                screen.updateBalance();
                                if (UserProfile.getInstance().getPlayingBalance() < contest.getJoiningFee()) {
                                    hide();
                                    hide();
                                } else {
                                    playLudo();
                                }
                            }
                        };
                        dialog.show();
                    }
                });
            }

            @Override
            public void onError(Response errorResponse) {
                super.onError(errorResponse);
                processDialog.hide();
                if (errorResponse.getStatus() == 407) {
                    String response = GameUtils.uncompress(errorResponse.getResponse());
                    if (!response.isEmpty()) {
                        JsonValue json = new JsonReader().parse(response);
                        String message = json.toString();
                        String[] msg = message.split("@");
                        MaintenanceDialog maintenanceDialog = new MaintenanceDialog(screen, msg[0], msg[1]) {
                            @Override
                            public void onCloseAndOkayClick() {
                                super.onCloseAndOkayClick();
                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        Gdx.app.exit();
                                    }
                                });
                            }
                        };
                        maintenanceDialog.show();
                    }
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                processDialog.hide();
                platformController.showShortToast(message);
                setHomeScreen();
            }

            @Override
            public void onFail(String failMessage) {
                processDialog.hide();
                platformController.showShortToast(failMessage);
                setHomeScreen();
            }
        });
    }

    /**
     * Builds the button image and a centred label table in one group and adds it to contentTable.
     * Both carry the same click logic, so tapping the label or the background acts alike: claim
     * when diamonds were won, otherwise buy coins when the balance is under the fee, otherwise
     * play again.
     */
    private void addPlayButton(float width, float height) {
        buttonGroup = new Group();
        // Example: with referenceWidth 720, the button is 604.8 wide and about 93.3 high.
        buttonGroup.setSize(width, height);

        TextureRegion imgReg = uiAssets.findRegion("btn_small");
        float imgHeight = imgReg.getRegionHeight();
        Image btnImg = new Image(new RoundedDrawable(imgReg, (int) imgHeight + 2, 2));
        btnImg.setSize(width, height);
        btnImg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                if (gameEndData.getArchivedDiamond() > 0f) {
                    claimNow(gameEndData.getArchivedDiamond());
                } else if (UserProfile.getInstance().getPlayingBalance() < contest.getJoiningFee()) {
                    showPurchaseDialog();
                } else {
                    playLudo();
                }
            }
        });
        buttonGroup.addActor(btnImg);

        Table playNowTable = new Table();
        playNowTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                if (gameEndData.getArchivedDiamond() > 0f) {
                    claimNow(gameEndData.getArchivedDiamond());
                } else if (UserProfile.getInstance().getPlayingBalance() < contest.getJoiningFee()) {
                    showPurchaseDialog();
                } else {
                    playLudo();
                }
            }
        });

        // The label reads CLAIM after a diamond win; otherwise it reads PLAY AGAIN with the
        // joining fee and a coin icon.
        if (gameEndData.getArchivedDiamond() > 0f) {
            UILabel.UILabelStyle regularWhiteStyle = FontAssets.labelStyle(FontType.MEDIUM, 14, Color.valueOf("#FFFFFF"));
            playNowTable.add(new UILabel(getLocalizedString("claim_LRS", "CLAIM"), regularWhiteStyle));
        } else {
            UILabel.UILabelStyle regularWhiteStyle = FontAssets.labelStyle(FontType.REGULAR, 14, Color.valueOf("#FFFFFF"));
            UILabel.UILabelStyle boldWhiteStyle = FontAssets.labelStyle(FontType.BOLD, 19, Color.valueOf("#FFFFFF"));
            UILabel ludoName = new UILabel(getLocalizedString("playAgain_LRS", "PLAY AGAIN"), regularWhiteStyle);
            UILabel entryFEE = new UILabel(GameUtils.getValueString(contest.getJoiningFee()), boldWhiteStyle);
            playNowTable.add(ludoName).padRight(density * 4);
            playNowTable.add(entryFEE).padRight(density * 3);
            Image coinsImage = getImageWithSize("coin_img_shadow", boldWhiteStyle.fontStyle.getCapHeight() * 1.5f, 0f);
            // The coin is 1.5 cap heights tall, and a negative bottom pad lowers it by 0.2 cap
            // heights against the digits.
            playNowTable.add(coinsImage).width(coinsImage.getWidth()).height(coinsImage.getHeight()).padBottom(-boldWhiteStyle.fontStyle.getCapHeight() * 0.2f);
        }

        playNowTable.pack();
        buttonGroup.addActor(playNowTable);
        playNowTable.setSize(playNowTable.getWidth(), playNowTable.getHeight());
        // Centres the label table inside the group both horizontally and vertically.
        playNowTable.setPosition(buttonGroup.getWidth() / 2 - playNowTable.getWidth() / 2, (buttonGroup.getHeight() - playNowTable.getHeight()) / 2f);

        contentTable.add(buttonGroup).padTop(contentPad).padBottom(referenceWidth * 0.065f).row();
    }

    /**
     * Stops the target countdown first, so its finish callback cannot call back in here. It then
     * either checks the lottery contest on the server or goes straight to the entry dialog.
     */
    private void showContest() {
        cancelDailyTargetTimeCounter();
        if (preferences.isLotteryEnabled() && preferences.isLotteryEnabledForLudo()) {
            showContestMultiPlayerAPI();
        } else {
            ludoDialog();
        }
    }

    /**
     * Fetches the multiplayer target for this game type and the first contest's id. A score of 0
     * turns off the lottery-for-Ludo preference before the entry dialog opens. Errors only hide
     * the spinner and show a toast; a 407 with a body opens the maintenance dialog that exits the
     * app, and other response errors show the maintenance text.
     */
    private void showContestMultiPlayerAPI() {
        final ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("fetchingContest_TM", "Fetching Contest"));
        processDialog.show();
        String contestId = "" + UserProfile.getInstance().getLudoContestDTO().getContestDTOs().get(0).getContestId();
        APIController.instance(screen.controller).getGameTargetMultiplayer(property.getGameType(), contestId,
                new ApiListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        processDialog.hide();
                        MultiPlayerContestDTO multiPlayerContestDTO = new MultiPlayerContestDTO(response);
                        if (multiPlayerContestDTO.getScore() == 0) {
                            preferences.setLotteryEnabledForLudo(false);
                        }
                        ludoDialog();
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        processDialog.hide();
                        screen.controller.platformController.showShortToast(message);
                    }

                    @Override
                    public void onError(Response response) {
                        super.onError(response);
                        processDialog.hide();
                        if (response.getStatus() == 407) {
                            String serverMsg = GameUtils.uncompress(response.getResponse());
                            if (!serverMsg.isEmpty()) {
                                JsonValue json = new JsonReader().parse(serverMsg);
                                String message = json.toString();
                                String[] msg = message.split("@");
                                maintenanceDialog = new MaintenanceDialog(screen, msg[0], msg[1]) {
                                    @Override
                                    public void onCloseAndOkayClick() {
                                        super.onCloseAndOkayClick();
                                        Gdx.app.postRunnable(new Runnable() {
                                            @Override
                                            public void run() {
                                                Gdx.app.exit();
                                            }
                                        });
                                    }
                                };
                                maintenanceDialog.show();
                            }
                        } else {
                            screen.platformController.showShortToast(getLocalizedString("serverMaintenanceText_SM", "Server Under Maintenance!"));
                        }
                    }

                    @Override
                    public void onFail(String failMessage) {
                        processDialog.hide();
                        screen.controller.platformController.showShortToast(failMessage);
                    }
                });

    }

    /**
     * On the rendering thread, hides this dialog and opens the entry dialog titled PLAY AGAIN.
     * Cancelling leaves the current room, and removing warp listeners clears the old game's
     * session id and listeners.
     */
    private void ludoDialog() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                hide();
                LudoEntryDialog dialog = new LudoEntryDialog(screen, property, getLocalizedString("playAgain_LRS", "PLAY AGAIN")) {
                    @Override
                    public void onCancel() {
                        LudoResultNewDialog.this.gameScreen.leaveRoom(false, true);
                    }

                    @Override
                    public void removeWarpListeners() {
                        LudoResultNewDialog.this.gameScreen.warpController.clearSessionId();
                        LudoResultNewDialog.this.gameScreen.warpController.setListener(null);
                        LudoResultNewDialog.this.gameScreen.warpController.removeListeners();
                    }
                };
                dialog.show();
            }
        });
    }

    /**
     * Shows a wait dialog and starts a match for the first contest. When the contest DTO requires
     * location, a geo-enabled contest gets server-resolved coordinates, and other contests send
     * only the device location. Without location, onPlay runs with null coordinates.
     */
    public void playLudo() {
        final ProcessDialog pleaseWaitDialog = new ProcessDialog(screen, getLocalizedString("pleaseWait_TM", "Please wait"));
        pleaseWaitDialog.show();
        final ContestDtoLudoIteration contest = ludoContestDTO.getContestDTOs().get(0);
        if (ludoContestDTO.isUseLocation()) {
            if (contest.isGeoLocationEnabled()) {
                getGEOLocation(contest, pleaseWaitDialog);
            } else {
                getGPSLocation(contest, pleaseWaitDialog);
            }
        } else {
            onPlay(contest, null, null, pleaseWaitDialog);
        }
    }

    /**
     * Gets the device location, then asks the server for coordinates. A failure only hides the
     * wait dialog and leaves the user on this result.
     */
    private void getGEOLocation(final ContestDtoLudoIteration contest, final ProcessDialog pleaseWaitDialog) {
        screen.platformController.getLocation(true, new GdxListener<GdxLocation>() {
            @Override
            public void onSuccess(GdxLocation location) {
                getGEOLocationFromAPI(contest, location, pleaseWaitDialog);
            }

            @Override
            public void onFail(String failMessage) {
                pleaseWaitDialog.hide();
            }

            @Override
            public void onError(String errorMessage) {
                pleaseWaitDialog.hide();
            }
        });
    }

    /**
     * Reads location.lat, location.lng and accuracy from the JSON response. On a parse failure,
     * error or fail it still proceeds with "0.0", "0.0" and "0", so in those cases only the device
     * location carries real data.
     */
    private void getGEOLocationFromAPI(final ContestDtoLudoIteration contest, final GdxLocation location,
                                       final ProcessDialog pleaseWaitDialog) {
        APIController.instance(controller).getGEOLocation(new ApiListener<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JsonValue json = new JsonReader().parse(response);
                    JsonValue locationObject = json.get("location");
                    String latitude = locationObject.getString("lat");
                    String longitude = locationObject.getString("lng");
                    String accuracy = json.getString("accuracy");
                    setLocationAndPlay(contest, location, latitude, longitude, accuracy, pleaseWaitDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                    setLocationAndPlay(contest, location, "0.0", "0.0", "0", pleaseWaitDialog);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                setLocationAndPlay(contest, location, "0.0", "0.0", "0", pleaseWaitDialog);
            }

            @Override
            public void onFail(String failMessage) {
                setLocationAndPlay(contest, location, "0.0", "0.0", "0", pleaseWaitDialog);
            }
        });
    }

    /**
     * Passes the device location together with zero coordinates.
     */
    private void getGPSLocation(final ContestDtoLudoIteration contest, final ProcessDialog pleaseWaitDialog) {
        screen.platformController.getLocation(true, new GdxListener<GdxLocation>() {
            @Override
            public void onSuccess(GdxLocation location) {
                setLocationAndPlay(contest, location, "0.0", "0.0", "0", pleaseWaitDialog);
            }

            @Override
            public void onFail(String failMessage) {
                pleaseWaitDialog.hide();
            }

            @Override
            public void onError(String errorMessage) {
                pleaseWaitDialog.hide();
            }
        });
    }

    /**
     * Sends the location for the contest. The response may carry a contestDto, which is used
     * instead of the passed contest when present and not null. The response's latitude and
     * longitude, which default to "0.0", shadow the parameters and are passed to onPlay.
     */
    private void setLocationAndPlay(final ContestDtoLudoIteration contest, GdxLocation gdxLocation, String latitude, String longitude, String accuracy,
                                    final ProcessDialog pleaseWaitDialog) {
        APIController.instance(controller).setLudoLocation(gdxLocation, latitude, longitude, accuracy, "" + contest.getContestId(),
                new ApiListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        JsonValue responseValue = new JsonReader().parse(response);
                        String latitude = responseValue.getString("latitude", "0.0");
                        String longitude = responseValue.getString("longitude", "0.0");
                        if (responseValue.has("contestDto")) {
                            if (responseValue.get("contestDto") != null && !responseValue.get("contestDto").isNull()) {
                                ContestDtoLudoIteration serverContest = new ContestDtoLudoIteration(responseValue.get("contestDto"));
                                onPlay(serverContest, latitude, longitude, pleaseWaitDialog);
                            } else {
                                onPlay(contest, latitude, longitude, pleaseWaitDialog);
                            }
                        } else {
                            onPlay(contest, latitude, longitude, pleaseWaitDialog);
                        }
                    }

                    @Override
                    public void onError(Response errorResponse) {
                        super.onError(errorResponse);
                        pleaseWaitDialog.hide();
                        // A 407 is handled as in the other flows; the other error and fail
                        // callbacks just hide the wait dialog.
                        if (errorResponse.getStatus() == 407) {
                            String response = GameUtils.uncompress(errorResponse.getResponse());
                            if (!response.isEmpty()) {
                                JsonValue json = new JsonReader().parse(response);
                                String message = json.toString();
                                String[] msg = message.split("@");
                                MaintenanceDialog maintenanceDialog = new MaintenanceDialog(screen, msg[0], msg[1]) {
                                    @Override
                                    public void onCloseAndOkayClick() {
                                        super.onCloseAndOkayClick();
                                        Gdx.app.postRunnable(new Runnable() {
                                            @Override
                                            public void run() {
                                                Gdx.app.exit();
                                            }
                                        });
                                    }
                                };
                                maintenanceDialog.show();
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        pleaseWaitDialog.hide();
                    }

                    @Override
                    public void onFail(String failMessage) {
                        pleaseWaitDialog.hide();
                    }
                });
    }

    /**
     * Detaches the old warp controller, resets the stored session to -1, builds a new controller
     * with the coordinates, and saves the contest's player-count flags and prize rules. It then
     * connects: on success it records a SUCCESS entry event and switches to a new game screen; on
     * failure it leaves the room and records FAIL.
     */
    public void onPlay(ContestDtoLudoIteration contest, String latitude, String longitude, final ProcessDialog pleaseWaitDialog) {
        ludoContestDTO = UserProfile.getInstance().getLudoContestDTO();
        try {
            gameScreen.warpController.setListener(null);
            gameScreen.warpController.removeListeners();
            preferences.setLudoSession(-1);
            ludoWarpController = new LudoWarpController(screen, latitude, longitude);
            preferences.setTWO_PLAYER_GAME_ENABLED(contest.is2PlayerGameEnabled());
            preferences.setTHREE_PLAYER_GAME_ENABLED(contest.is3PlayerGameEnabled());

            StringBuilder prize_rules = new StringBuilder();
            int pot_ludo = 0;
            // Sums the prizes into the pot and lists them with a trailing comma. For example,
            // prizes of 50, 30 and 20 give a pot of 100 and the string "50,30,20,".
            for (int i = 0; i < contest.getArrPrizeRules().size; i++) {
                PrizeRules prizeRules = contest.getArrPrizeRules().get(i);
                pot_ludo += prizeRules.getPrize();
                prize_rules.append(prizeRules.getPrize());
                prize_rules.append(",");
            }
            preferences.setPotValue_Ludo(pot_ludo);
            preferences.setPrizeRules_Ludo_4_Player("" + prize_rules);

            StringBuilder prize_rules2 = new StringBuilder();
            // The 2-player and 3-player rules are stored only when that mode is enabled. Otherwise
            // the rule string is emptied and the pot preference is left unwritten.
            if (contest.is2PlayerGameEnabled()) {
                int pot_ludo_2 = 0;
                for (int i = 0; i < contest.getArrPrizeRules2Player().size; i++) {
                    PrizeRules prizeRules2 = contest.getArrPrizeRules2Player().get(i);
                    pot_ludo_2 += prizeRules2.getPrize();
                    prize_rules2.append(prizeRules2.getPrize());
                    prize_rules2.append(",");
                }
                preferences.setPotValue_Ludo_2_Player(pot_ludo_2);
                preferences.setPrizeRules_Ludo_2_Player("" + prize_rules2);
            } else {
                preferences.setPrizeRules_Ludo_2_Player("");
            }

            StringBuilder prize_rules3 = new StringBuilder();
            if (contest.is3PlayerGameEnabled()) {
                int pot_ludo_3 = 0;
                for (int i = 0; i < contest.getArrPrizeRules3Player().size; i++) {
                    PrizeRules prizeRules3 = contest.getArrPrizeRules3Player().get(i);
                    pot_ludo_3 += prizeRules3.getPrize();
                    prize_rules3.append(prizeRules3.getPrize());
                    prize_rules3.append(",");
                }
                preferences.setPotValue_Ludo_3_Player(pot_ludo_3);
                preferences.setPrizeRules_Ludo_3_Player("" + prize_rules3);
            } else {
                preferences.setPrizeRules_Ludo_3_Player("");
            }
        } catch (Exception e) {
            // Prints the error and hides the wait dialog; the null check below returns when the
            // controller was never created.
            e.printStackTrace();
            pleaseWaitDialog.hide();
        }
        if (ludoWarpController == null) return;

        new LudoConnectionListener(ludoWarpController) {
            @Override
            public void onConnected() {
                Gdx.app.postRunnable(() -> {
                    // Entry events report the first contest of ludoContestDTO, refreshed from the
                    // profile at the start of onPlay, not the contest argument.
                    screen.eventController.pushGameEntryEvent(property.getDisplayName(),
                            "" + ludoContestDTO.getContestDTOs().get(0).getContestId(),
                            ludoContestDTO.getContestDTOs().get(0).getJoiningFee(), "SUCCESS");
                    screen.controller.setScreen(new LudoGameScreen(screen.controller, property, LudoResultNewDialog.this.ludoWarpController, 3));
                });
            }

            @Override
            public void onConnectionFailed() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        pleaseWaitDialog.hide();
                        setHomeScreen();
                        screen.eventController.pushGameEntryEvent(property.getDisplayName(),
                                "" + ludoContestDTO.getContestDTOs().get(0).getContestId(),
                                ludoContestDTO.getContestDTOs().get(0).getJoiningFee(), "FAIL");
                    }
                });
            }
        }.connect();
    }

    /**
     * Acts on the first claim only: it dims the button to half opacity and picks a destination.
     * With no global target, or when the target was reached in an earlier game, diamonds fly to
     * the wallet. When the target was reached in this game or is still open, they fly to the
     * progress bar, which matches the view buildUI created.
     */
    private void claimNow(final float reward) {
        if (claimed) {
            buttonGroup.setColor(buttonGroup.getColor().r, buttonGroup.getColor().g, buttonGroup.getColor().b, 0.5f);
            claimed = false;
            if (!gameEndData.isShowGlobalTarget()) {
                showAnimationToWallet(reward);
            } else {
                if (gameEndData.isAchieveInSameGame()) {
                    showAnimationToTargetWidget(reward);
                } else {
                    if (dailyTarget.isAchieved()) {
                        showAnimationToWallet(reward);
                    } else {
                        showAnimationToTargetWidget(reward);
                    }

                }
            }
        }
    }

    /**
     * Makes the same destination choice as claimNow but without dimming, because no button group
     * exists on the lottery path.
     */
    private void claimNowByLottery(final float reward) {
        if (claimed) {
            claimed = false;
            if (!gameEndData.isShowGlobalTarget()) {
                showAnimationToWallet(reward);
            } else {
                if (gameEndData.isAchieveInSameGame()) {
                    showAnimationToTargetWidget(reward);
                } else {
                    if (dailyTarget.isAchieved()) {
                        showAnimationToWallet(reward);
                    } else {
                        showAnimationToTargetWidget(reward);
                    }

                }
            }
        }
    }

    /**
     * Drawables, fonts and image sizes shared by all result rows and built once in buildUI. The
     * backgrounds are plain white, a gold outline for the local user's win and a red outline for
     * the local user's loss. The left styles use one muted colour for players marked as left.
     */
    private class LudoResultPlayerStyle {
        //> Background
        public float outlineSize;
        public BoxDrawable background;
        public BoxDrawable winBackground;
        public BoxDrawable looseMe;
        //> Font Styles
        public UILabel.UILabelStyle rankStyle;
        public UILabel.UILabelStyle nameStyle;
        public UILabel.UILabelStyle scoreStyle;
        public UILabel.UILabelStyle prizeStyle;
        public UILabel.UILabelStyle winStyle;
        public UILabel.UILabelStyle leftRankStyle;
        public UILabel.UILabelStyle leftNameStyle;
        public UILabel.UILabelStyle leftScoreStyle;
        public UILabel.UILabelStyle leftPrizeStyle;
        //> Image
        public TextureRegion imageRegion;
        public TextureRegion maskRegion;
        public float imageSize;
        public float imagePad;
        public TextureRegion crownRegion;
        public float crownWidth, crownHeight;

        public LudoResultPlayerStyle() {
            gameScreen.findRegion("bg_box_rounded");
            background = new BoxDrawable().radius(density * 12).fillSolid(Color.valueOf("#ffffff"));
            winBackground = new BoxDrawable().radius(density * 12).outline(4f, Color.valueOf("#E8AC24")).fillSolid(Color.valueOf("#FFF4D9"));
            looseMe = new BoxDrawable().radius(density * 12).outline(4f, Color.valueOf("#FF4545")).fillSolid(Color.valueOf("#FFF2F2"));

            rankStyle = FontAssets.labelStyle(FontType.REGULAR, 13f, Color.valueOf("#1E1E1E"));
            nameStyle = FontAssets.labelStyle(FontType.REGULAR, 13f, Color.valueOf("#434343"));
            scoreStyle = FontAssets.labelStyle(FontType.REGULAR, 13f, Color.valueOf("#434343"));
            prizeStyle = FontAssets.labelStyle(FontType.BOLD, 17f, Color.valueOf("#1E1E1E"));
            winStyle = FontAssets.labelStyle(FontType.BOLD, 17f, Color.valueOf("1E1E1E"));

            leftRankStyle = FontAssets.labelStyle(FontType.BOLD, 4.5f, Color.valueOf("#a2b9ca"));
            leftNameStyle = FontAssets.labelStyle(FontType.MEDIUM, 13f, Color.valueOf("a2b9ca"));
            leftScoreStyle = FontAssets.labelStyle(FontType.MEDIUM, 13f, Color.valueOf("a2b9ca"));
            leftPrizeStyle = FontAssets.labelStyle(FontType.MEDIUM, 13f, Color.valueOf("#a2b9ca"));

            imageRegion = gameScreen.findRegion("img_profile");
            maskRegion = gameScreen.findRegion("img_circle");
            // The avatar is two name line heights tall. Its pad is a fifth of that, and the crown
            // is 1.5 times as wide, with its height taken from the region's aspect ratio.
            imageSize = nameStyle.fontStyle.getLineHeight() * 2f;
            imagePad = imageSize * 0.2f;
            crownRegion = UIAssets.getInstance().findRegion("ludo_result_crown");
            crownWidth = imageSize * 1.5f;
            crownHeight = crownWidth * crownRegion.getRegionHeight() / crownRegion.getRegionWidth();
        }

    }

    /**
     * One result row. The background is chosen by comparing ids with UserProfile's user id, while
     * the score is taken by comparing with the warp controller's id. The layout is chosen in this
     * order: tie, left the game, winner, then all others, so a tie overrides every other flag.
     */
    private class LudoResultPlayer extends MagicTable {

        public LudoResultPlayer(LudoResultPlayerStyle style, LudoResultMessage.LudoPlayerResult player) {
            if (player.detail.id.equals(UserProfile.getInstance().getUserId())) {
                setBackgroundDrawable((player.winner ? style.winBackground : style.looseMe));
            } else {
                setBackgroundDrawable((style.background));
            }
            // Only the row whose id matches warpController's id supplies the score sent in the result
            // event.
            if (player.detail.id.equals(gameScreen.warpController.id)) {
                score = player.score;
            }

            String name;
            name = player.detail.name;

            // Tied rows show "--" for rank and prize but keep the real score.
            if (resultMessage.matchTie) {
                UILabel rankLabel = new UILabel("--", style.rankStyle);
                rankLabel.setAlignment(Align.center);
                add(rankLabel).width(rankWidth);
                Table nameTable = new Table();
                LudoResultPlayerImage image = new LudoResultPlayerImage(style, false, player.detail.getImageUrl());
                nameTable.add(image).width(style.imageSize).height(style.imageSize)
                        .padTop(style.imagePad * 2f).padBottom(style.imagePad * 2f).padRight(style.imagePad * 2f);
                nameTable.add(new UILabel(name, style.nameStyle)).expandX().align(Align.left);
                add(nameTable).width(nameWidth);
                UILabel scoreLabel = new UILabel(player.score + "", style.scoreStyle);
                scoreLabel.setAlignment(Align.center);
                add(scoreLabel).width(scoreWidth);
                UILabel prizeLabel = new UILabel("--", style.prizeStyle);
                prizeLabel.setAlignment(Align.center);
                add(prizeLabel).width(prizeWidth);
            } else if (player.left) {
                // Players who left show "--" for rank and score, with the Left label in the prize
                // column, all in the muted styles.
                UILabel rankLabel = new UILabel("--", style.leftRankStyle);
                rankLabel.setAlignment(Align.center);
                add(rankLabel).width(rankWidth);
                Table nameTable = new Table();
                LudoResultPlayerImage image = new LudoResultPlayerImage(style, false, player.detail.getImageUrl());
                nameTable.add(image).width(style.imageSize).height(style.imageSize)
                        .padTop(style.imagePad * 2f).padBottom(style.imagePad * 2f).padRight(style.imagePad * 2f);
                nameTable.add(new UILabel(name, style.leftNameStyle)).expandX().align(Align.left);
                add(nameTable).width(nameWidth);
                UILabel scoreLabel = new UILabel("--", style.leftScoreStyle);
                scoreLabel.setAlignment(Align.center);
                add(scoreLabel).width(scoreWidth);
                UILabel prizeLabel = new UILabel(getLocalizedString("left_GRS", "Left"), style.leftPrizeStyle);
                prizeLabel.setAlignment(Align.center);
                add(prizeLabel).width(prizeWidth);
            } else if (player.winner) {
                String rankText = "--";
                // Ranks are zero-based in the result: rank 0 shows as 1, and a negative rank shows
                // "--".
                if (player.rank >= 0) {
                    rankText = "" + (player.rank + 1);
                }
                // Winner cells sit in an inner table that expands to fill the row, unlike the
                // other layouts, which add their cells directly.
                Table table1 = new Table();
                UILabel rankLabel = new UILabel(rankText, style.rankStyle);
                rankLabel.setAlignment(Align.center);
                table1.add(rankLabel).width(rankWidth);
                Table nameTable = new Table();
                LudoResultPlayerImage image = new LudoResultPlayerImage(style, true, player.detail.getImageUrl());
                nameTable.add(image).width(style.imageSize).height(style.imageSize)
                        .padTop(style.imagePad * 2f).padBottom(style.imagePad * 2f).padRight(style.imagePad * 2f);
                nameTable.add(new UILabel(name, style.nameStyle)).expandX().align(Align.left);
                table1.add(nameTable).width(nameWidth);
                UILabel scoreLabel = new UILabel(player.score + "", style.scoreStyle);
                scoreLabel.setAlignment(Align.center);
                table1.add(scoreLabel).width(scoreWidth);

                // In lottery mode the prize cell shows the amount, a diamond, the stored lottery
                // count and a lottery icon. The local user's diamond becomes diamondImageOnWinCase
                // and sets youWin.
                if (preferences.isLotteryEnabled() && preferences.isLotteryEnabledForLudo()) {

                    Table table2 = new Table();
                    UILabel prizeLabel = new UILabel(GameUtils.getValueString(player.winningAmount), style.winStyle);
                    UILabel countLabel = new UILabel(" " + preferences.getLudoLotteryCount(), style.winStyle);
                    prizeLabel.setAlignment(Align.center);
                    table2.add(prizeLabel);
                    if (player.detail.id.equals(UserProfile.getInstance().getUserId())) {
                        diamondImageOnWinCase = getImageWithSize("img_diamond", 0f,
                                style.winStyle.fontStyle.getCapHeight() * 1.1f);
                        table2.add(diamondImageOnWinCase).width(diamondImageOnWinCase.getWidth())
                                .height(diamondImageOnWinCase.getHeight()).padLeft(style.winStyle.fontStyle.getCapHeight() * 0.2f);
                        youWin = true;
                    } else {
                        Image coinsImage = getImageWithSize("img_diamond", 0f,
                                style.winStyle.fontStyle.getCapHeight() * 1.1f);
                        table2.add(coinsImage).width(coinsImage.getWidth()).height(coinsImage.getHeight())
                                .padLeft(style.winStyle.fontStyle.getCapHeight() * 0.2f);
                    }
                    table2.add(countLabel);
                    Image coinsImage = getImageWithSize("ic_lottery", 0f,
                            style.winStyle.fontStyle.getCapHeight() * 1.1f);
                    table2.add(coinsImage).width(coinsImage.getWidth()).height(coinsImage.getHeight())
                            .padLeft(style.winStyle.fontStyle.getCapHeight() * 0.2f);
                    table1.add(table2).width(prizeWidth);

                } else {
                    // Without the lottery, the local winner's diamond still becomes
                    // diamondImageOnWinCase, but youWin stays false.
                    Table table2 = new Table();
                    UILabel prizeLabel = new UILabel(GameUtils.getValueString(player.winningAmount), style.winStyle);

                    prizeLabel.setAlignment(Align.center);
                    table2.add(prizeLabel);
                    if (player.detail.id.equals(UserProfile.getInstance().getUserId())) {
                        diamondImageOnWinCase = getImageWithSize("img_diamond", 0f,
                                style.winStyle.fontStyle.getCapHeight() * 1.2f);
                        table2.add(diamondImageOnWinCase).width(diamondImageOnWinCase.getWidth())
                                .height(diamondImageOnWinCase.getHeight()).padLeft(style.winStyle.fontStyle.getCapHeight() * 0.2f);
                    } else {
                        Image coinsImage = getImageWithSize("img_diamond", 0f,
                                style.winStyle.fontStyle.getCapHeight() * 1.2f);
                        table2.add(coinsImage).width(coinsImage.getWidth()).height(coinsImage.getHeight())
                                .padLeft(style.winStyle.fontStyle.getCapHeight() * 0.2f);
                    }
                    table1.add(table2).width(prizeWidth);
                }
                add(table1).expand().fill();
            } else {
                // Other players show their rank and score, with "--" as the prize.
                String rankText = "--";
                if (player.rank >= 0) {
                    rankText = "" + (player.rank + 1);
                }
                UILabel rankLabel = new UILabel(rankText, style.rankStyle);
                rankLabel.setAlignment(Align.center);
                add(rankLabel).width(rankWidth);
                Table nameTable = new Table();
                LudoResultPlayerImage image = new LudoResultPlayerImage(style, false, player.detail.getImageUrl());
                nameTable.add(image).width(style.imageSize).height(style.imageSize)
                        .padTop(style.imagePad * 2f).padBottom(style.imagePad * 2f).padRight(style.imagePad * 2f);
                nameTable.add(new UILabel(name, style.nameStyle)).expandX().align(Align.left);
                add(nameTable).width(nameWidth);
                UILabel scoreLabel = new UILabel(player.score + "", style.scoreStyle);
                scoreLabel.setAlignment(Align.center);
                add(scoreLabel).width(scoreWidth);
                UILabel prizeLabel = new UILabel("--", style.prizeStyle);
                prizeLabel.setAlignment(Align.center);
                add(prizeLabel).width(prizeWidth);
            }
        }
    }

    /**
     * Circle-masked avatar that starts with the default user texture and is replaced once the
     * profile image downloads. Winners get a crown centred horizontally with its bottom at 90% of
     * the avatar's height. The crown is added before the avatar, so the avatar is drawn over any
     * overlap.
     */
    private class LudoResultPlayerImage extends Group {

        public Image crownImage;

        public LudoResultPlayerImage(LudoResultPlayerStyle style, boolean winner, String profileUrl) {
            MaskShader shader = new MaskShader(UIAssets.getInstance().circleTexture,
                    UIAssets.getInstance().maskShaderProgram, UIAssets.getInstance().maskShaderProgram.isCompiled());
            MaskedImage image = new MaskedImage(UIAssets.getInstance().findTexture("img_user"), shader);
            setSize(style.imageSize, style.imageSize);
            image.setSize(style.imageSize, style.imageSize);
            TextureDownloader.getInstance().download(profileUrl, image);
            if (winner) {
                crownImage = new Image(style.crownRegion);
                crownImage.setSize(style.crownWidth, style.crownHeight);
                crownImage.setPosition((getWidth() - crownImage.getWidth()) / 2f, style.imageSize * 0.9f);
                addActor(crownImage);
            }
            addActor(image);
        }
    }

    /**
     * The icon name is "ic_" plus the lower-cased game type. The square icon is 20% of the width
     * and centred on the content panel's top edge, half above it and half below.
     */
    public void setGameImage() {
        Image gameImage = new Image(uiAssets.findTexture("ic_" + gameScreen.property.getGameType().toLowerCase()));
        gameImage.setSize(width * 0.2f, width * 0.2f);
        gameImage.setPosition(contentTable.getWidth() / 2 - gameImage.getWidth() / 2f,
                contentTable.getHeight() - gameImage.getHeight() / 2f);
        addActor(gameImage);
    }

    /**
     * A positive WIDTH fixes the width and derives the height from the region's aspect ratio;
     * otherwise HEIGHT fixes the height. Example: a 40×20 region with HEIGHT 10 gives a 20×10
     * image.
     */
    public Image getImageWithSize(String name, float WIDTH, float HEIGHT) {
        Image image = null;
        if (WIDTH > 0) {
            TextureRegion textureRegion = uiAssets.findRegion(name);
            float height = WIDTH * textureRegion.getRegionHeight() / textureRegion.getRegionWidth();
            image = new Image(textureRegion);
            image.setSize(WIDTH, height);
        } else {
            TextureRegion textureRegion = uiAssets.findRegion(name);
            float width = HEIGHT * textureRegion.getRegionWidth() / textureRegion.getRegionHeight();
            image = new Image(textureRegion);
            image.setSize(width, HEIGHT);
        }

        return image;
    }

    /**
     * Leaves the room through gameScreen.leaveRoom. The close button, the back key, purchase
     * errors, target refresh errors and failed connections all come here.
     */
    public void setHomeScreen() {
        gameScreen.leaveRoom(false, true);
    }

}
