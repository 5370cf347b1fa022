/*
 * Shows the end-of-game result over a dimmed background of the game's tutorial image. It chooses
 * one of four result cards from two facts: whether lottery mode is enabled, and whether the player
 * won diamonds or a lottery ticket. It can also add a promo banner and a daily-target panel. Win
 * cases play chained animations: a ticket reveal, diamonds flying into the wallet, or diamonds
 * flying into the target bar. Most chains end in showContest, which fetches the next contest and
 * opens an entry dialog whose play action calls startGame. Close, back and most errors go through
 * setHomeScreen, which also cancels the shared countdown. The claimed and diamondsClaimedFirst
 * flags fix how many claims run and in what order.
 */
package com.pelrorex.big.ui.dialogs;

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
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.pelrorex.big.animations.BonusAnimation;
import com.pelrorex.big.constants.Constants;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.basketball.BasketBallScreen;
import com.pelrorex.big.games.candycash.screen.CandyGameScreen;
import com.pelrorex.big.games.carrace.SpeedScreen;
import com.pelrorex.big.games.cricket.CricketGameScreen;
import com.pelrorex.big.games.eggtoss.EggTossScreen;
import com.pelrorex.big.games.fruitchop.NinjaScreen;
import com.pelrorex.big.games.iceblaster.IceBlastScreen;
import com.pelrorex.big.games.soccer.SoccerScreen;
import com.pelrorex.big.models.Contest;
import com.pelrorex.big.models.GameButtonProperty;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.network.Response;
import com.pelrorex.big.network.responses.ContestDTO;
import com.pelrorex.big.network.responses.DailyTargetDTO;
import com.pelrorex.big.network.responses.GameEndData;
import com.pelrorex.big.network.responses.GameStartData;
import com.pelrorex.big.network.responses.PurchaseDTO;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.drawables.RoundedDrawable;
import com.pelrorex.big.ui.screens.HomeScreen;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.CloseButton;
import com.pelrorex.big.ui.widgets.DollyTimerWidget;
import com.pelrorex.big.ui.widgets.GameButton;
import com.pelrorex.big.ui.widgets.GameEntryExitProgressWidget;
import com.pelrorex.big.ui.widgets.MaskedImage;
import com.pelrorex.big.ui.widgets.PrizeWidget;
import com.pelrorex.big.ui.widgets.TopBar;
import com.pelrorex.big.ui.widgets.WalletTable;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.ui.widgets.progress.TargetProgressBar;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.MaskShader;
import com.pelrorex.big.utils.TextDataPool;
import com.pelrorex.big.utils.TimeCounter;
import com.pelrorex.big.utils.TimeCounterListener;
import com.pelrorex.big.utils.UIAssets;
import com.pelrorex.big.utils.downloader.images.TextureDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen dialog that the constructor either builds at once or builds only after loadResult
 * has fetched fresh targets. The fields below hold the styles, regions and widgets shared between
 * buildUI, the layout helpers and the animation callbacks. Most of them are only valid after
 * buildUI has run.
 */
public class GameResultDialogNew extends UIDialog {

    Group buttonGroup;
    Table contentTable;
    DailyTargetDTO.DailyTarget dailyTarget;
    Table dailyTargetTable;
    private TimeCounter dailyTargetTimeCounter;
    private TimeCounterListener dailyTargetTimeCounterListener;
    float diamondBalance;
    float diamondHeight;
    Image diamondImageOnWinCase;
    TextureRegion diamondRegion;
    UILabel.UILabelStyle diamondStyle;
    WalletTable diamondWallet;
    float diamondWidth;
    TargetProgressBar targetProgressBar;
    float referenceHeight;
    float referenceWidth;
    /**
     * Score divided by 100 with integer division, clamped to at least 1. For example, a score of
     * 250 gives 2 and a score of 40 gives 1. It is passed to the GameEntryExitProgressWidget
     * instances.
     */
    int targetStep;
    Group speedMeterGroup;
    TextureRegion verticalDash;
    UILabel.UILabelStyle pointTextStyle;
    UILabel.UILabelStyle pointValueStyle;
    Table onTheTopOfBar;
    Table onTheBottomOfBar;
    UILabel.UILabelStyle playTextStyle;
    /**
     * Final score of the game just played. It drives the score labels, targetStep and the progress
     * fraction in gameLooseUI.
     */
    private int score = 0;
    /**
     * Formatted reward and score of each contest target, filled in target order by buildUI. Index
     * 0 (the first target) is read by several layouts and parsed back with Float.parseFloat.
     * buildUI appends to these lists without clearing them, so the entries added first stay at
     * index 0.
     */
    ArrayList<String> diamondsArray = new ArrayList<String>();
    ArrayList<String> scoreArray = new ArrayList<String>();
    float finalDegree = 0;
    /**
     * True until a claim has started. claimNow and claimNowByLotteryDiamondAnimation both set it
     * to false, so together they start at most one flying-diamond animation.
     */
    boolean claimed = true;
    /**
     * Cleared on a diamond win so that the back key cannot leave the dialog before the reward has
     * been animated and claimed.
     */
    boolean backPressAllowed = true;
    boolean isLotteryWin = false;
    /**
     * Set when the player won both a lottery ticket and diamonds, and the contest's lottery score
     * is above the first target score. The diamond animation then runs first and hands over to the
     * ticket animation; the ticket's end then goes straight to the next contest.
     */
    boolean diamondsClaimedFirst = false;

    private GameButtonProperty property;
    private Contest contest;

    /**
     * Server result of the finished game. It supplies the win flags, archived diamonds, the
     * previous target state and the wallet DTO used to update balances after the animations.
     */
    private GameEndData gameEndData;

    UIAssets uiAssets;

    /**
     * Earning balance read once in the constructor. It is the starting amount of the diamond
     * wallet in the top bar, so the flying diamonds can count up from it.
     */
    private float earningBalance;

    GamePreferences preferences;

    /**
     * True when the game archived more than zero diamonds. It selects the win layouts, the CLAIM
     * label and the animation destinations.
     */
    boolean isDiamondWin;

    public GameResultDialogNew(UIScreen screen, GameButtonProperty property, Contest contest,
                               int score, GameEndData gameEndData) {
        super(screen);
        setName("GameResultDialogNew");
        setDismissWhenTouchedOutside(false);
        this.property = property;
        this.contest = contest;
        this.score = score;
        this.gameEndData = gameEndData;
        preferences = GamePreferences.getInstance();
        isLotteryWin = gameEndData.isLotteryWin();
        // Cleared first so that the preference reflects only this game. It is then set back to
        // true, together with two profile flags, when the game produced a lottery win.
        preferences.setLotteryWinAfterGame(false);
        if (isLotteryWin) {
            UserProfile.getInstance().setShowLotteryCount(true);
            preferences.setLotteryWinAfterGame(true);
            UserProfile.getInstance().setIsLotteryWin(true);
        }
        uiAssets = UIAssets.getInstance();
        earningBalance = UserProfile.getInstance().getEarningBalance();
        // targetStep has to be derived before the UI is built, because the progress widgets
        // receive it in their constructors.
        setTargetSteps();
        isDiamondWin = gameEndData.getArchivedDiamond() > 0;

        // Only a lottery-mode result without any win fetches targets before drawing; loadResult
        // then calls buildUI itself. All other results build immediately from the contest passed
        // in.
        if (preferences.isLotteryEnabled() && !isLotteryWin && !isDiamondWin) {
            loadResult(property);
        } else {
            buildUI();
        }

    }

    /**
     * Shows a loading dialog and requests the targets for this game type and contest id. On
     * success it raises the stored diamond count, caches the new contest data, replaces the
     * contest field with the first returned contest, and posts buildUI to the render thread with
     * Gdx.app.postRunnable. On failure buildUI is never called, so this class adds no content to
     * the dialog.
     */
    private void loadResult(GameButtonProperty property) {
        final ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("loading_TM", "Loading"));
        processDialog.show();
        APIController.instance(controller).getGameTarget(property.getGameType(), "" + contest.getContestId(), new ApiListener<String>() {
            @Override
            public void onSuccess(String response) {
                processDialog.hide();
                ContestDTO dto = new ContestDTO(true, response);
                // Takes the highest reward over every target of every contest, starting from the
                // current value, so the stored diamonds never go down. The cast truncates: 12.7
                // becomes 12. A contest with no target list sends the user home and ends this
                // callback.
                float maxDiamond = property.getDiamonds();
                for (Contest c : dto.getContests()) {
                    if (c.getTargets() == null) {
                        setHomeScreen();
                        return;
                    }
                    for (Contest.Target t : c.getTargets()) {
                        if (maxDiamond < t.getReward())
                            maxDiamond = t.getReward();
                    }
                }
                property.setDiamonds((int) maxDiamond);

                // Stores the fresh contest data under this game type in the user profile, so other
                // screens read the updated targets.
                UserProfile.getInstance().getTargetWiseGameDTO().updateContest(property.getGameType(), dto);
                // buildUI reads its targets from this field, so the response is expected to
                // contain at least one contest.
                contest = dto.getContests().get(0);

                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        buildUI();
                    }
                });
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                processDialog.hide();
                // For status 407, the response body is uncompressed, parsed as JSON, converted
                // back to a string and split on "@". The first two parts become the
                // MaintenanceDialog arguments, and closing that dialog exits the application. If
                // the uncompressed body is empty, nothing is shown. Any other status only hides
                // the loading dialog after the base handler runs.
                if (response.getStatus() == 407) {
                    String res = GameUtils.uncompress(response.getResponse());
                    if (!res.isEmpty()) {
                        String[] arrId = new JsonReader().parse(res).toString().split("@");
                        new MaintenanceDialog(screen, arrId[0], arrId[1]) {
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
                        }.show();
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                processDialog.hide();
                controller.platformController.showShortToast(message);
            }

            @Override
            public void onFail(String message) {
                processDialog.hide();
                controller.platformController.showShortToast(message);
            }
        });
    }

    /**
     * Integer division floors the step count. For example, a score of 99 gives 0, which is raised
     * to 1, and a score of 350 gives 3.
     */
    private void setTargetSteps() {
        targetStep = (score / 100);
        if (targetStep < 1) {
            targetStep = 1;
        }
    }

    @Override
    protected void onBackKeyPressed() {
        if (backPressAllowed) {
            super.onBackKeyPressed();
            GameResultDialogNew.this.setHomeScreen();
        }
    }

    @Override
    public void buildUI() {

        //add the game background with a dark overlay
        this.clear();
        // Removes anything added by an earlier build so the layers do not pile up when buildUI
        // runs again.
        this.clearChildren();
        Image backgroundUI = null;
        // Three game types have Portuguese variants of their background when the user language is
        // "pt". The region name is "tutorial_" plus the upper-cased game type, with "_pt" appended
        // for those variants; for example, FRUITCHOP in Portuguese uses "tutorial_FRUITCHOP_pt".
        if ((property.getGameType().equals("LUDO") || property.getGameType().equals("FRUITCHOP") || property.getGameType().equals("CARRACE"))) {
            if (GamePreferences.getInstance().getUserLang().equals("pt"))
                backgroundUI = new Image(uiAssets.findRegion("tutorial_" + property.getGameType().toUpperCase() + "_pt"));
            else
                backgroundUI = new Image(uiAssets.findRegion("tutorial_" + property.getGameType().toUpperCase()));
        } else
            backgroundUI = new Image(uiAssets.findRegion("tutorial_" + property.getGameType().toUpperCase()));
        backgroundUI.setSize(width, height);
        addActor(backgroundUI);

        Image blackScreen = new Image(uiAssets.findRegion("blackScreenOverlay"));
        // An overlay at 75% opacity dims the tutorial image so the white result sheet stands out.
        blackScreen.getColor().a = 0.75f;
        blackScreen.setSize(width, height);
        addActor(blackScreen);
        // The daily target is read here because both the target panel and the claim routing in
        // claimNow depend on it.
        dailyTarget = gameEndData.getDailyTarget();
        coinSound = uiAssets.findSoundWav("coinPlay");
        // In portrait, the reference sizes equal width and height; in any other orientation they
        // are swapped, so the layout sizes below keep scaling from the same side.
        referenceWidth = screen.orientation == UIScreen.ORIENTATION_PORTRAIT ? width : height;
        referenceHeight = screen.orientation == UIScreen.ORIENTATION_PORTRAIT ? height : width;
        // Each target adds its formatted score and reward in target order. Later layouts read
        // index 0 without a size check, so they rely on the contest having at least one target.
        if (contest != null) {
            List<Contest.Target> targets = contest.getTargets();
            if (targets != null && targets.size() > 0) {
                for (Contest.Target target : targets) {
                    scoreArray.add(GameUtils.getValueString(target.getScore()));
                    diamondsArray.add(GameUtils.getValueString(target.getReward()));
                }
            }
        }
        speedMeterGroup = new Group();

        Table mainContentTable = new Table();
        // The full-screen table is bottom-aligned. Its rows (promo, target panel, then the white
        // sheet) stack upward from the bottom edge of the screen.
        mainContentTable.bottom();
        mainContentTable.setSize(width, height);
        //show promo bottom side here
        if (preferences.isPromoEndScreenEnabled() && !isLotteryWin && !isDiamondWin &&
                preferences.getPromotionBannerUrlV2() != null && !preferences.getPromotionBannerUrlV2().isEmpty()) {
            Table promotionTable = new Table();
            TextureRegion bannerRegion = uiAssets.findRegion("Big_Cash_Ad");
            // The banner fills the width minus 0.9 sidePad on each side, and its height keeps the
            // aspect ratio of the local region. For example, a width of 612 with a 600×300 region
            // gives a height of 612 × 300 / 600 = 306.
            float spaceWidth = width - sidePad * 1.8f;
            float spaceHeight = (spaceWidth * bannerRegion.getRegionHeight()) / bannerRegion.getRegionWidth();

            // The masked image starts out as the pixel texture, with the local banner's texture as
            // its mask. The remote banner URL, after passing through TextDataPool, is handed to
            // TextureDownloader together with this image.
            MaskShader maskedShader = new MaskShader(bannerRegion.getTexture(), uiAssets.maskShaderProgram, uiAssets.maskShaderProgram.isCompiled());
            MaskedImage maskedImage = new MaskedImage(uiAssets.pixelTexture, maskedShader);
            maskedImage.setSize(spaceWidth, spaceHeight);
            TextureDownloader.getInstance().download(TextDataPool.getInstance().getModifiedUrl(preferences.getPromotionBannerUrlV2()), maskedImage);
            GameButton.GameButtonStyle style1 = GameButton.createFavouriteGameButtonStyle(width - contentPad * 6);
            Table tblAd = new Table();
            tblAd.add(maskedImage).width(maskedImage.getWidth()).height(maskedImage.getHeight());

            Table tblLabel = new Table();
            tblLabel.bottom();
            UILabel.UILabelStyle adTextStyle = FontAssets.labelStyle(FontType.BOLD, 6.5f, Color.valueOf("ffffff"));
            adTextStyle.fontStyle.setShadow(0.5f, 0.5f);
            adTextStyle.fontStyle.setShadowColor(Color.valueOf("000000"));
            tblLabel.add(new UILabel("Download and Register", adTextStyle)).padBottom(5).row();
            Table tbl1 = new Table();
            tbl1.setBackground(style1.playButtonDrawable);
            UILabel.UILabelStyle style = FontAssets.labelStyle(FontType.BOLD, 13, Color.valueOf("#000000"));
            // The promo amount comes from one of two preferences, chosen by whether the banner
            // vendor preference equals one fixed vendor code. The chosen amount is shown after the
            // currency symbol.
            String amount = preferences.getBannerVendor().equals("BIGCASH") ? GameUtils.getValueString(preferences.getBigCashPromoAmount()) : GameUtils.getValueString(preferences.getRummyKhelPromoAmount());
            tbl1.add(new UILabel("Get " + Constants.CURRENCY_SYMBOL + amount, style));
            tbl1.setSize(style1.playButtonWidth, style1.playButtonHeight);
            tbl1.setPosition(style1.buttonWidth - (style1.playButtonWidth + style1.nameStyle.fontStyle.getLineHeight()), style1.nameStyle.fontStyle.getLineHeight());
            tblLabel.add(tbl1).center();
            tblLabel.pack();
            // The negative left pad pulls the label column back over the right part of the banner,
            // so the text and button sit on top of the image at its bottom. For example, a label
            // width of 200 and a sidePad of 20 give a pad of -220.
            tblAd.add(tblLabel).padLeft(-(tblLabel.getWidth() + sidePad)).padBottom(contentPad * 1.4f).align(Align.bottom);
            promotionTable.add(tblAd).width(maskedImage.getWidth()).height(maskedImage.getHeight()).row();
            mainContentTable.add(promotionTable).padBottom(sidePad * 2.2f).row();

            tblAd.setTouchable(Touchable.enabled);
            // A tap reports the ad click to the server without waiting for the result, then opens
            // the promotion redirect URL in the browser.
            tblAd.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    callAdsClick();
                    platformController.openUrlInBrowser(preferences.getPromotionRedUrl());
                }
            });
        }
        if (gameEndData.isShowGlobalTarget()) {
            // dailyTargetTable exists only when the global target is shown. Every later use of it
            // is guarded by the same isShowGlobalTarget check.
            mainContentTable.add(dailyTargetTable = new Table()).padBottom(sidePad * 2.5f).row();
        }
        BoxDrawable whiteDrawable = new BoxDrawable().radius(density * 12f, density * 12f, 0, 0).fillSolid(Color.valueOf("#f5f5f5"));
        contentTable = new Table();
        contentTable.bottom();
        contentTable.setBackground(whiteDrawable);
        mainContentTable.add(contentTable).width(width);
        addActor(mainContentTable);


        // Play button size is derived from the reference width. For example, 720 gives a button of
        // 576 × about 93.3.
        float btnHeight = 0.1296f * referenceWidth;
        float btnWidth = referenceWidth * 0.8f;
        //below function is called to show the UI of game results
        if (preferences.isLotteryEnabled()) {
            if (isLotteryWin || isDiamondWin)
                gameUILottery();
            else {
                gameUILotteryOnLoose();
                addPlayButton(btnWidth, btnHeight);
            }
        } else {
            if (isDiamondWin)
                gameWinUI();
            else
                gameLooseUI();
            addPlayButton(btnWidth, btnHeight);
        }
        contentTable.pack();
        // After packing for height, the sheet is widened to the reference width. The close button
        // and game image read this final size, so they have to be placed after this call.
        contentTable.setSize(referenceWidth, contentTable.getHeight());
        //cancel / close button
        CloseButton closeButton = new CloseButton(screen);
        // Places the close button in the top-right corner of the sheet, flush with its right and
        // top edges.
        closeButton.setX(contentTable.getX() + contentTable.getWidth() - closeButton.getWidth());
        closeButton.setY(contentTable.getY() + contentTable.getHeight() - closeButton.getHeight());
        addActor(closeButton);
        closeButton.setTouchable(Touchable.enabled);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                GameResultDialogNew.this.setHomeScreen();
            }
        });
        // Must run after contentTable is packed, because setGameImage positions the icon against
        // the sheet's width and height.
        setGameImage();

        // On a diamond win the close button is hidden and the back key is blocked, so the user has
        // to claim. The widget built here is the destination that claimNow later picks for the
        // flying diamonds.
        if (isDiamondWin) {
            closeButton.setVisible(false);
            backPressAllowed = false;
            if (gameEndData.isShowGlobalTarget()) {
                BoxDrawable roundedDrawable = new BoxDrawable().radius(density * 12f).fillSolid(Color.valueOf("#FFCD5D"));

                TextureRegion region = uiAssets.findRegion("achieveBackground");
                // If the target was reached in this game, the progress bar is shown so the
                // diamonds fly into it. If it was reached earlier, the achieved panel is shown and
                // a diamond wallet top bar becomes the destination. Otherwise the progress bar is
                // used. This matches the routing in claimNow and
                // claimNowByLotteryDiamondAnimation.
                if (gameEndData.isAchieveInSameGame()) {
                    dailyTargetTable.setBackground(roundedDrawable);
                    showProgressTarget(dailyTarget);
                } else {
                    if (dailyTarget.isAchieved()) {
                        dailyTargetTable.setBackground(new TextureRegionDrawable(region));
                        showAchievedTarget(dailyTarget, false);
                        TopBar topBar = new TopBar(screen);
                        topBar.addSpace().addDiamondWallet(earningBalance);
                        topBar.setY(height - topBar.getHeight());
                        addActor(topBar);
                        diamondWallet = topBar.getDiamondWalletTable();
                        // diamondBalance starts from the wallet's shown amount.
                        // showAnimationToWallet then adds to it step by step.
                        diamondBalance = diamondWallet.getAmount();
                    } else {
                        dailyTargetTable.setBackground(roundedDrawable);
                        showProgressTarget(dailyTarget);
                    }
                }
                dailyTargetTable.pack();
                dailyTargetTable.setPosition((referenceWidth - dailyTargetTable.getWidth()) / 2, contentTable.getHeight() * 1.25f);
            } else {
                TopBar topBar = new TopBar(screen);
                topBar.addSpace().addDiamondWallet(earningBalance);
                topBar.setY(height - topBar.getHeight());
                addActor(topBar);
                diamondWallet = topBar.getDiamondWalletTable();
                diamondBalance = diamondWallet.getAmount();
            }
        }
        // For a result without a diamond win, the top bar shows the coin wallet and the redeemable
        // money wallet. Tapping the coin wallet fetches purchase packs.
        if (!isDiamondWin) {
            TopBar topBar = new TopBar(screen);
            topBar.addSpace().addCoinWallet(UserProfile.getInstance().getPlayingBalance(), new TopBar.Listener() {
                @Override
                public void onClicked() {
                    // When offline, only a toast is shown and no request is made.
                    if (!screen.platformController.isNetworkConnected()) {
                        screen.platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
                        return;
                    }
                    final ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("gettingPacks_TM", "Getting Packs"));
                    processDialog.show();
                    APIController.instance(controller).getPurchasePacks(new ApiListener<PurchaseDTO>() {
                        @Override
                        public void onSuccess(PurchaseDTO response) {
                            processDialog.hide();
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    // After a purchase, the screen balance and this top bar's coin
                                    // wallet are refreshed from the profile's playing balance.
                                    new PurchaseDialog(screen, response) {
                                        @Override
                                        public void updateBalance() {
                                            screen.updateBalance();
                                            topBar.getCoinWallet().setAmount(UserProfile.getInstance().getPlayingBalance());
                                        }
                                    }.show();
                                }
                            });
                        }

                        @Override
                        public void onError(Response response) {
                            super.onError(response);
                            processDialog.hide();
                            if (response.getStatus() == 407) {
                                String res = GameUtils.uncompress(response.getResponse());
                                if (!res.isEmpty()) {
                                    String[] arrId = new JsonReader().parse(res).toString().split("@");
                                    new MaintenanceDialog(screen, arrId[0], arrId[1]) {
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
                                    }.show();
                                }
                            }
                        }

                        // Unlike the 407 path, plain errors and failures show the message and
                        // leave for the home screen.
                        @Override
                        public void onError(int code, String message) {
                            processDialog.hide();
                            controller.platformController.showShortToast(message);
                            GameResultDialogNew.this.setHomeScreen();
                        }

                        @Override
                        public void onFail(String message) {
                            processDialog.hide();
                            controller.platformController.showShortToast(message);
                            GameResultDialogNew.this.setHomeScreen();
                        }
                    });
                }
            }).addMoneyWalletDailyReward(UserProfile.getInstance().getRedeemableBalance());
            topBar.setY(height - topBar.getHeight());
            addActor(topBar);
        }
        eventController.pushGameResultEvent(property.getDisplayName(), contest.getContestId(), contest.getEntryFee(), score, gameEndData.getArchivedDiamond(), "");
    }

    /**
     * Builds the lottery-mode card for a result with no win: the score line, a progress widget
     * toward the first target's reward, and a line naming the next reward. It also sets the
     * diamond and point styles and the diamond icon size that the add*Points and add*Image helpers
     * use.
     */
    private void gameUILotteryOnLoose() {
        UILabel.UILabelStyle style1 = FontAssets.labelStyle(FontType.LIGHT, 12, Color.valueOf("#646464"));
        diamondStyle = FontAssets.labelStyle(FontType.BOLD, 14, Color.valueOf("#1E1E1E"));
        pointValueStyle = FontAssets.labelStyle(FontType.BOLD, 12, Color.valueOf("#F09C67"));
        pointTextStyle = FontAssets.labelStyle(FontType.MEDIUM, 9.5f, Color.valueOf("#F09C67"));
        diamondRegion = uiAssets.findRegion("img_diamond");
        diamondHeight = diamondStyle.fontStyle.getCapHeight() * 1.2f;
        diamondWidth = DrawableUtils.getWidth(diamondRegion, diamondHeight);

        final Table whiteTable = new Table();
        whiteTable.padLeft(sidePad).padRight(sidePad);
        whiteTable.padTop(contentPad * 1f);
        BoxDrawable whiteDrawable = new BoxDrawable().radius(density * 12f).fillSolid(Color.valueOf("#ffffff"));
        whiteTable.setBackground(whiteDrawable);
        UILabel yourScoreTxt = new UILabel(getLocalizedString("yourScoreIs_GRS", "Your score is ") + " " + score, style1);
        whiteTable.add(yourScoreTxt).padBottom(sidePad);
        whiteTable.row();
        // When the widget's animation finishes, diamondImageOnWinCase is replaced with the
        // widget's diamond image, so any later flying animation starts from it.
        GameEntryExitProgressWidget progressWidget = new GameEntryExitProgressWidget(screen, contest, gameEndData, score, targetStep, false, Float.parseFloat(diamondsArray.get(0))) {
            @Override
            public void targetCurrentProgress(float progress) {
                super.targetCurrentProgress(progress);
            }

            @Override
            public void targetProgressAnimationComplete() {
                super.targetProgressAnimationComplete();
                GameResultDialogNew.this.diamondImageOnWinCase = diamondImageAccess();
            }
        };
        whiteTable.add(progressWidget);
        whiteTable.row();

        UILabel.UILabelStyle labelStyle1 = FontAssets.labelStyle(FontType.LIGHT, 14, Color.valueOf("#000000"));
        UILabel.UILabelStyle labelStyle2 = FontAssets.labelStyle(FontType.BOLD, 14, Color.valueOf("#F09C67"));
        UILabel.UILabelStyle labelStyle3 = FontAssets.labelStyle(FontType.BOLD, 14, Color.valueOf("#000000"));
        Table scoreTextTable = new Table();
        // The lottery score is compared with the first target score, using its parsed value
        // truncated to an int for equality. Zero shows only diamonds. Equal shows both ticket and
        // diamonds. A higher lottery score shows the diamonds target first. A lower one shows the
        // lottery score and ticket. For example, with a first target of 500 and a lottery score of
        // 300, the line reads "Score 300 to collect" followed by the ticket reward.
        if (contest.getLotteryScore() == 0) {
            scoreTextTable.add(new UILabel(getLocalizedString("score_GRS", "Score") + " ", labelStyle1));
            scoreTextTable.add(new UILabel(scoreArray.get(0) + " ", labelStyle2));
            scoreTextTable.add(new UILabel(getLocalizedString("toCollect_GRS", "to collect") + " ", labelStyle1));

            TextureRegion diamondRegion = UIAssets.getInstance().findRegion("img_diamond");
            float width = DrawableUtils.getWidth(diamondRegion, labelStyle3.fontStyle.getCapHeight());
            scoreTextTable.add(new UILabel(diamondsArray.get(0) + " ", labelStyle3));
            scoreTextTable.add(new Image(new TextureRegion(diamondRegion))).width(width).height(labelStyle3.fontStyle.getCapHeight());
        } else if (contest.getLotteryScore() == (int) Float.parseFloat(scoreArray.get(0))) {
            scoreTextTable.add(new UILabel(getLocalizedString("score_GRS", "Score") + " ", labelStyle1));
            scoreTextTable.add(new UILabel(scoreArray.get(0) + " ", labelStyle2));
            scoreTextTable.add(new UILabel(getLocalizedString("toCollect_GRS", "to collect") + " ", labelStyle1));

            TextureRegion lotteryRegion = UIAssets.getInstance().findRegion("ic_lottery");
            float width = DrawableUtils.getWidth(lotteryRegion, labelStyle3.fontStyle.getCapHeight());
            scoreTextTable.add(new UILabel(contest.getLotteryReward() + " ", labelStyle3));
            scoreTextTable.add(new Image(new TextureRegion(lotteryRegion))).width(width).height(labelStyle3.fontStyle.getCapHeight());

            TextureRegion diamondRegion = UIAssets.getInstance().findRegion("img_diamond");
            float width2 = DrawableUtils.getWidth(diamondRegion, labelStyle3.fontStyle.getCapHeight());
            scoreTextTable.add(new UILabel(" " + diamondsArray.get(0) + " ", labelStyle3));

            scoreTextTable.add(new Image(new TextureRegion(diamondRegion))).width(width2).height(labelStyle3.fontStyle.getCapHeight());
        } else if (contest.getLotteryScore() > Float.parseFloat(scoreArray.get(0))) {
            scoreTextTable.add(new UILabel(getLocalizedString("score_GRS", "Score") + " ", labelStyle1));
            scoreTextTable.add(new UILabel(scoreArray.get(0) + " ", labelStyle2));
            scoreTextTable.add(new UILabel(getLocalizedString("toCollect_GRS", "to collect") + " ", labelStyle1));

            TextureRegion diamondRegion = UIAssets.getInstance().findRegion("img_diamond");
            float width = DrawableUtils.getWidth(diamondRegion, labelStyle3.fontStyle.getCapHeight());
            scoreTextTable.add(new UILabel(diamondsArray.get(0) + " ", labelStyle3));

            scoreTextTable.add(new Image(new TextureRegion(diamondRegion))).width(width).height(labelStyle3.fontStyle.getCapHeight());
        } else {
            scoreTextTable.add(new UILabel(getLocalizedString("score_GRS", "Score") + " ", labelStyle1));
            scoreTextTable.add(new UILabel(contest.getLotteryScore() + " ", labelStyle2));
            scoreTextTable.add(new UILabel(getLocalizedString("toCollect_GRS", "to collect") + " ", labelStyle1));

            TextureRegion lotteryRegion = UIAssets.getInstance().findRegion("ic_lottery");
            float width = DrawableUtils.getWidth(lotteryRegion, labelStyle3.fontStyle.getCapHeight());
            scoreTextTable.add(new UILabel(contest.getLotteryReward() + " ", labelStyle3));

            scoreTextTable.add(new Image(new TextureRegion(lotteryRegion))).width(width).height(labelStyle3.fontStyle.getCapHeight());
        }
        whiteTable.add(scoreTextTable).padBottom(sidePad);
        // The card takes 80% of the dialog width, with generous space above for the game icon that
        // overlaps the sheet's top edge.
        contentTable.add(whiteTable).width(width * 0.8f).padTop(sidePad * 3.5f).padBottom(sidePad * 1.2f);
        contentTable.row();

    }

    /**
     * Adds a column to onTheBottomOfBar showing the contest's lottery score above the localized
     * "Points" word. Passing true centers the column; false right-aligns it. pointValueStyle,
     * pointTextStyle and onTheBottomOfBar must already be set.
     */
    void addTicketPoints(boolean center) {
        Table whiteLabelTable = new Table();
        if (center)
            whiteLabelTable.center();
        else
            whiteLabelTable.right();
        whiteLabelTable.add(new UILabel("" + contest.getLotteryScore(), pointValueStyle));
        whiteLabelTable.row();
        whiteLabelTable.add(new UILabel(getLocalizedString("points_GRS", "Points"), pointTextStyle));
        onTheBottomOfBar.add(whiteLabelTable).expandX().fillX();
    }

    /**
     * Like addTicketPoints, but shows the first target score, and each call adds bottom padding of
     * 1.5 contentPad to the bar row.
     */
    void addDiamondPoints(boolean center) {
        Table whiteLabelTable = new Table();
        if (center)
            whiteLabelTable.center();
        else
            whiteLabelTable.right();
        whiteLabelTable.add(new UILabel(scoreArray.get(0), pointValueStyle));
        whiteLabelTable.row();
        whiteLabelTable.add(new UILabel(getLocalizedString("points_GRS", "Points"), pointTextStyle)).center().top();
        onTheBottomOfBar.add(whiteLabelTable).expandX().fillX();
        onTheBottomOfBar.padBottom(contentPad * 1.5f);
    }

    /**
     * Adds the lottery reward count with a ticket icon sized to diamondHeight to onTheTopOfBar. A
     * short vertical dash spans both columns underneath. This needs verticalDash, playTextStyle
     * and diamondStyle to be set.
     */
    void addTicketAndImage(boolean center) {

        TextureRegion ticket = UIAssets.getInstance().findRegion("ic_lottery");
        float width = DrawableUtils.getWidth(ticket, diamondHeight);
        Table whiteLabelTable = new Table();
        if (center)
            whiteLabelTable.center();
        else
            whiteLabelTable.right();
        whiteLabelTable.add(new UILabel(contest.getLotteryReward() + " ", diamondStyle));
        whiteLabelTable.add(new Image(new TextureRegion(ticket))).width(width).height(diamondHeight);
        whiteLabelTable.row();
        whiteLabelTable.add(new Image(new TextureRegion(verticalDash))).colspan(2).width(playTextStyle.fontStyle.getCapHeight() * 0.4f).height(playTextStyle.fontStyle.getCapHeight() * 0.9f).padTop(contentPad / 3f).center();
        onTheTopOfBar.add(whiteLabelTable).expandX().fillX();

    }

    /**
     * Adds the first target's diamond reward with its icon to onTheTopOfBar, and stores the icon
     * in diamondImageOnWinCase so that getBonusIconPosition starts animations from it. It has the
     * same preconditions as addTicketAndImage.
     */
    void addDiamondAndImage(boolean center) {

        Table whiteLabelTable = new Table();
        if (center)
            whiteLabelTable.center();
        else
            whiteLabelTable.right();
        whiteLabelTable.add(new UILabel(diamondsArray.get(0) + " ", diamondStyle));
        diamondImageOnWinCase = new Image(new TextureRegion(diamondRegion));
        whiteLabelTable.add(diamondImageOnWinCase).width(diamondWidth).height(diamondHeight);
        whiteLabelTable.row();
        whiteLabelTable.add(new Image(new TextureRegion(verticalDash))).colspan(2).width(playTextStyle.fontStyle.getCapHeight() * 0.4f).height(playTextStyle.fontStyle.getCapHeight() * 0.9f).padTop(contentPad / 3f).center();
        onTheTopOfBar.add(whiteLabelTable).expandX().fillX();
    }

    /**
     * Builds the lottery-mode win card: Congratulations, "Your Reward", a progress widget and the
     * score. The chain of win animations starts when the widget's own animation completes.
     */
    private void gameUILottery() {
        UILabel.UILabelStyle style1 = FontAssets.labelStyle(FontType.LIGHT, 12, Color.valueOf("#646464"));
        diamondStyle = FontAssets.labelStyle(FontType.BOLD, 14, Color.valueOf("#1E1E1E"));
        pointValueStyle = FontAssets.labelStyle(FontType.BOLD, 12, Color.valueOf("#F09C67"));
        pointTextStyle = FontAssets.labelStyle(FontType.MEDIUM, 9.5f, Color.valueOf("#F09C67"));
        diamondRegion = uiAssets.findRegion("img_diamond");
        diamondHeight = diamondStyle.fontStyle.getCapHeight() * 1.2f;
        diamondWidth = DrawableUtils.getWidth(diamondRegion, diamondHeight);
        UILabel.UILabelStyle style2 = FontAssets.labelStyle(FontType.BOLD, 17, Color.valueOf("#F09C67"));
        UILabel congratsTxt = new UILabel(getLocalizedString("congratulations_GRS", "Congratulations"), style2);

        contentTable.add(congratsTxt).padTop(sidePad * 3f).row();
        final Table whiteTable = new Table();
        whiteTable.padLeft(sidePad).padRight(sidePad);
        whiteTable.padTop(contentPad * 0.8f);
        BoxDrawable whiteDrawable = new BoxDrawable().radius(density * 12f).fillSolid(Color.valueOf("#ffffff"));
        whiteTable.setBackground(whiteDrawable);
        UILabel yourScoreTxt = new UILabel(getLocalizedString("yourReward_GRS", "Your Reward"), style1);
        whiteTable.add(yourScoreTxt).padTop(contentPad).padBottom(sidePad);
        whiteTable.row();
        // On a diamond win the widget shows the archived diamonds, otherwise the first target's
        // reward. For example, 25 archived diamonds give a reward amount of 25.
        float rewardAmount = isDiamondWin ? gameEndData.getArchivedDiamond() : Float.parseFloat(diamondsArray.get(0));
        GameEntryExitProgressWidget progressWidget = new GameEntryExitProgressWidget(screen, contest, gameEndData, score, targetStep, false, rewardAmount) {
            @Override
            public void targetCurrentProgress(float progress) {
                super.targetCurrentProgress(progress);
            }

            @Override
            public void targetProgressAnimationComplete() {
                super.targetProgressAnimationComplete();
                GameResultDialogNew.this.diamondImageOnWinCase = diamondImageAccess();
                // Chooses what follows the widget's animation. With both wins, if the lottery
                // score is above the first target score, the diamonds are claimed first and the
                // ticket follows; otherwise the ticket comes first and its end claims the
                // diamonds. For example, a lottery score of 800 against a target of 500 runs
                // diamonds first. A ticket-only win runs the ticket, a diamond-only win runs the
                // claim, and otherwise the next contest is fetched.
                if (isLotteryWin && isDiamondWin) {
                    if (GameResultDialogNew.this.contest.getLotteryScore() > (int) Float.parseFloat(scoreArray.get(0))) {
                        diamondsClaimedFirst = true;
                        claimNowByLotteryDiamondAnimation(GameResultDialogNew.this.gameEndData.getArchivedDiamond());
                    } else {
                        startTicketAnimation();
                    }
                } else if (isLotteryWin) {
                    startTicketAnimation();
                } else if (isDiamondWin) {
                    claimNowByLotteryDiamondAnimation(GameResultDialogNew.this.gameEndData.getArchivedDiamond());
                } else
                    showContest(property);
            }
        };
        whiteTable.add(progressWidget);
        whiteTable.row();

        UILabel.UILabelStyle labelStyle1 = FontAssets.labelStyle(FontType.LIGHT, 14, Color.valueOf("#000000"));
        UILabel.UILabelStyle labelStyle2 = FontAssets.labelStyle(FontType.BOLD, 14, Color.valueOf("#F09C67"));
        UILabel scoreTextLabel = new UILabel(getLocalizedString("youScored_GRS", "You scored "), labelStyle1);
        UILabel value = new UILabel(" " + score + " ", labelStyle2);
        Table scoreTextTable = new Table();
        scoreTextTable.add(scoreTextLabel);
        scoreTextTable.add(value);

        whiteTable.add(scoreTextTable).padBottom(contentPad * 1.5f).padTop(contentPad * 1f).expandX().center();


        whiteTable.row();
        contentTable.add(whiteTable).width(width * 0.8f).padTop(sidePad * 1.5f).padBottom(sidePad * 1.2f);
        contentTable.row();
    }

    /**
     * Plays the ticket reveal on the screen's stage rather than inside the dialog, so it draws
     * above the dialog. Timeline: the overlay fades to 0.7 over 1.5 s, and the rays and ticket
     * grow from 0 to full size in 1.5 s, hold for 1.5 s, then shrink in 0.5 s. The callback at the
     * end therefore runs about 3.5 s after the start.
     */
    private void startTicketAnimation() {
        final Group lotteryGroup = new Group();
        final Image blackScreen = new Image(UIAssets.getInstance().findRegion("blackScreenOverlay"));
        blackScreen.getColor().a = 0f;
        // The overlay is 10% taller than the screen and shifted down by 5%, so it covers both
        // edges with margin.
        blackScreen.setSize(width, height * 1.1f);
        blackScreen.setY(-(height * 0.05f));
        lotteryGroup.addActor(blackScreen);
        blackScreen.addAction(Actions.alpha(0.7f, 1.5f, Interpolation.smooth));

        // This local height hides the dialog's height field. The ticket is half the rays' width,
        // with its height taken from the region's aspect ratio. For example, a width of 720 gives
        // 720-pixel rays and a 360-pixel-wide ticket at x = 180, so the ticket is centered
        // horizontally.
        float size = width;
        TextureRegion ticket = UIAssets.getInstance().findRegion("lottery_result_ticket");
        if (GamePreferences.getInstance().getUserLang().equals("pt"))
            ticket = UIAssets.getInstance().findRegion("lottery_result_ticket_pr");
        float height = DrawableUtils.getHeight(ticket, size / 2);
        Image rays = new Image(UIAssets.getInstance().findRegion("img_rays"));
        rays.setSize(size, size);
        rays.setOrigin(size / 2, size / 2);
        lotteryGroup.addActor(rays);
        // The rays keep turning -45° every 1.5 s for as long as they exist, while the sequence
        // below scales them in and out.
        rays.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.rotateBy(-45, 1.5f, Interpolation.linear)));
        Image ticketImg = new Image(ticket);
        ticketImg.setPosition(rays.getWidth() / 4, rays.getHeight() / 4);
        ticketImg.setSize(size / 2, height);
        ticketImg.setOrigin(ticketImg.getWidth() / 2, ticketImg.getHeight() / 2);
        lotteryGroup.addActor(ticketImg);
        rays.setScale(0f);
        rays.addAction(Actions.sequence(
                Actions.scaleTo(1f, 1f, 1.5f, Interpolation.smooth),
                Actions.delay(1.5f, Actions.scaleTo(0f, 0f, 0.5f, Interpolation.smooth))
        ));
        ticketImg.setScale(0f);
        ticketImg.addAction(Actions.sequence(
                Actions.scaleTo(1f, 1f, 1.5f, Interpolation.smooth),
                Actions.delay(1.5f, Actions.scaleTo(0f, 0f, 0.5f, Interpolation.smooth)),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        blackScreen.setVisible(false);
                        // Runs after the ticket finishes shrinking. When diamondsClaimedFirst is set the diamonds
                        // were already claimed, so the flow moves on to the contest. A pending
                        // diamond win is claimed now; otherwise the contest is fetched.
                        if (diamondsClaimedFirst)
                            showContest(property);
                        else if (isDiamondWin)
                            claimNowByLotteryDiamondAnimation(gameEndData.getArchivedDiamond());
                        else
                            showContest(property);
                    }
                })
        ));

        screen.stage.addActor(lotteryGroup);
    }

    /**
     * Builds the card for a result with no win outside lottery mode. It shows the score, a
     * progress bar toward the first target score, and a line of the form "Score X to collect Y"
     * followed by a diamond icon.
     */
    private void gameLooseUI() {

        //labels for the UI
        UILabel.UILabelStyle labelStyle1 = FontAssets.labelStyle(FontType.LIGHT, 17, Color.valueOf("#000000"));
        UILabel.UILabelStyle labelStyle2 = FontAssets.labelStyle(FontType.BOLD, 17, Color.valueOf("#F09C67"));
        UILabel.UILabelStyle labelStyle3 = FontAssets.labelStyle(FontType.LIGHT, 14, Color.valueOf("#787878"));
        UILabel.UILabelStyle labelStyle4 = FontAssets.labelStyle(FontType.BOLD, 17, Color.valueOf("#000000"));


        // Passing width 0 makes getImageWithSize derive the icon's width from a height of 1.2
        // times the bold label's cap height.
        Image imgDiamond = getImageWithSize("img_diamond", 0, labelStyle4.fontStyle.getCapHeight() * 1.2f);

        Table descriptiontbl = new Table();
        UILabel textLabel1 = new UILabel(getLocalizedString("score_GRS", "Score"), labelStyle1);

        UILabel scoreLabel2 = new UILabel(" " + scoreArray.get(0) + " ", labelStyle2);

        UILabel textLabel2 = new UILabel(getLocalizedString("toCollect_GRS", "to collect"), labelStyle1);

        UILabel diamondLabel = new UILabel(" " + diamondsArray.get(0) + " ", labelStyle4);

        descriptiontbl.add(textLabel1);
        descriptiontbl.add(scoreLabel2);
        descriptiontbl.add(textLabel2);
        descriptiontbl.add(diamondLabel);
        // The negative left pad tucks the icon against the trailing space of the diamond count.
        descriptiontbl.add(imgDiamond).width(imgDiamond.getWidth()).height(imgDiamond.getHeight()).padLeft(-3 * density);
        descriptiontbl.pack();

        final Table whiteTable = new Table();
        UILabel yourScoreTxt = new UILabel(getLocalizedString("yourScoreIs_GRS", "Your score is ") + " " + score, labelStyle3);
        whiteTable.padTop(contentPad * 2.5f);
        BoxDrawable whiteDrawable = new BoxDrawable().radius(density * 12f).fillSolid(Color.valueOf("#ffffff"));
        whiteTable.setBackground(whiteDrawable);
        whiteTable.add(yourScoreTxt);

        whiteTable.row();
        // The bar takes 40% of the reference width; for example, 720 gives 288.
        float targetWidth = referenceWidth / 2.5f;
        TargetProgressBar progressWidget = new TargetProgressBar(Float.parseFloat(scoreArray.get(0)), targetWidth, FontType.BOLD, 10f, true);
        progressWidget.setAchievedTarget(gameEndData.getPrevStateDiamond());
        float lastPlayScore = (float) score;
        // The progress fraction is score divided by the first target score. For example, 250
        // against 500 gives 0.5. The fraction exceeds 1 when the score passes the target.
        progressWidget.setCurrentProgress(lastPlayScore / Float.parseFloat(scoreArray.get(0)), score, score);
        progressWidget.setTargetStep(1);
        // The cell uses only 40% of the bar's own height, with contentPad above it.
        whiteTable.add(progressWidget).width(progressWidget.getWidth()).height(progressWidget.getHeight() * 0.4f).padTop(contentPad);
        whiteTable.row();
        whiteTable.add(descriptiontbl).padTop(referenceWidth * 0.04f);
        whiteTable.row();
        whiteTable.padBottom(contentPad * 2.5f);
        contentTable.add(whiteTable).width(width * 0.8f).padTop(sidePad * 4.2f).padBottom(sidePad * 1.3f);
        contentTable.row();

    }

    /**
     * Builds the card for a diamond win outside lottery mode: Congratulations, a "Your Reward"
     * pill, the archived diamonds with an icon, and the score. The icon is kept in
     * diamondImageOnWinCase so that claimNow's animation starts from it.
     */
    private void gameWinUI() {
        UILabel.UILabelStyle congratsLabelStyle = FontAssets.labelStyle(FontType.BOLD, 21, Color.valueOf("#F09C67"));
        UILabel congratsTxt = new UILabel(getLocalizedString("congratulations_GRS", "Congratulations"), congratsLabelStyle);
        contentTable.add(congratsTxt).padTop(sidePad * 4f).row();

        UILabel.UILabelStyle labelStyle1 = FontAssets.labelStyle(FontType.BOLD, 22, Color.valueOf("#000000"));
        diamondImageOnWinCase = getImageWithSize("img_diamond", 0, labelStyle1.fontStyle.getCapHeight() * 1.15f);
        UILabel.UILabelStyle labelStyle2 = FontAssets.labelStyle(FontType.LIGHT, 14, Color.valueOf("#000000"));
        UILabel.UILabelStyle labelStyle3 = FontAssets.labelStyle(FontType.BOLD, 14, Color.valueOf("#F09C67"));
        UILabel scoreTextLabel = new UILabel(getLocalizedString("youScored_GRS", "You scored "), labelStyle2);
        UILabel value = new UILabel(" " + score + " ", labelStyle3);
        Table scoreTextTable = new Table();
        scoreTextTable.add(scoreTextLabel);
        scoreTextTable.add(value);

        //add the rounded layout
        Table roundedTable = new Table();
        roundedTable.setBackground(new BoxDrawable().radius(density * 12f).fillSolid(Color.valueOf("#ffffff")));

        Group yourRewardGroup = new Group();
        BoxDrawable drawable = new BoxDrawable().radius(density * 12f).fillSolid(Color.valueOf("#ffffff")).outline(1f, Color.valueOf("#D1D1D1"));
        Image roundedRewardBackground = new Image(drawable);
        // The pill measures 0.32 × 0.0648 of the reference width; for example, 720 gives about
        // 230.4 × 46.7. A Group does no layout, so the label is centered in it by hand.
        roundedRewardBackground.setSize(referenceWidth * 0.32f, referenceWidth * 0.0648f);
        yourRewardGroup.setSize(referenceWidth * 0.32f, referenceWidth * 0.0648f);
        yourRewardGroup.addActor(roundedRewardBackground);
        UILabel yourRewardTextLabel = new UILabel(getLocalizedString("yourReward_GRS", "Your Reward"), FontAssets.labelStyle(FontType.LIGHT, 13, Color.valueOf("#000000")));
        yourRewardTextLabel.setPosition((yourRewardGroup.getWidth() / 2) - (yourRewardTextLabel.getWidth() / 2), (yourRewardGroup.getHeight() / 2) - (yourRewardTextLabel.getHeight() / 2));
        yourRewardGroup.addActor(yourRewardTextLabel);
        // The cell reserves only half of the pill's height in the table layout.
        roundedTable.add(yourRewardGroup).height(roundedRewardBackground.getHeight() / 2);
        roundedTable.row();
        Table extractTable = new Table();
        extractTable.add(new UILabel(GameUtils.getValueString(gameEndData.getArchivedDiamond()) + " ", labelStyle1));
        // The negative left pad pulls the diamond icon closer to the number's trailing space.
        extractTable.add(diamondImageOnWinCase).width(diamondImageOnWinCase.getWidth()).height(diamondImageOnWinCase.getHeight()).padLeft(-density * 4f);
        roundedTable.add(extractTable).padTop(sidePad);
        roundedTable.row();
        roundedTable.add(scoreTextTable).padTop(contentPad);
        roundedTable.padBottom(contentPad * 2f);
        roundedTable.pack();
        roundedTable.setSize(roundedTable.getWidth(), roundedTable.getHeight());

        contentTable.add(roundedTable).width(width * 0.8f).padTop(sidePad * 2.5f).padBottom(sidePad * 1.3f);
        contentTable.row();

    }

    void callAdsClick() {
        // Reports the ad click. Every callback is empty, so the result and any error make no
        // difference to the dialog.
        APIController.instance(controller).callAdsClickApi(new ApiListener<String>() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onError(int error, String message) {

            }

            @Override
            public void onFail(String message) {

            }
        });
    }

    private Sound coinSound;

    /**
     * Posted to the render thread. Diamonds fly from getBonusIconPosition to the centre of
     * diamondWallet in 10 to 16 steps. Each step adds coin/steps to diamondBalance and shows the
     * truncated whole number. On completion the balance is replaced with the server wallet values,
     * so rounding drift between steps does not persist. diamondWallet must already exist, which
     * buildUI ensures for the wallet destination.
     */
    private void showAnimationToWallet(float coin) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                final UserProfile userProfile = UserProfile.getInstance();

                Vector2 toPos = new Vector2();
                // Converts the wallet's local origin to stage coordinates, then moves the point to
                // the wallet's centre, because the animation runs in stage space.
                diamondWallet.localToStageCoordinates(toPos);
                toPos.add(diamondWallet.getWidth() / 2f, diamondWallet.getHeight() / 2f);
                // For example, 30 diamonds over 12 steps add 2.5 per step, so a wallet at 100
                // shows 102, then 105, and so on. A coin value of zero or less makes the increment
                // 1 instead.
                int steps = MathUtils.random(10, 16);
                float minIncrement = coin / steps;
                if (minIncrement <= 0)
                    minIncrement = 1;

                BonusAnimation animation = new BonusAnimation(screen, UIAssets.getInstance().findRegion("img_diamond"), "coinPlay");
                animation.setMinCoinSize(width * 0.04f);
                animation.setMaxCoinSize(width * 0.06f);
                animation.setMinParticleSize(width * 0.015f);
                animation.setMaxParticleSize(width * 0.04f);


                final float finalPerStepCoin = minIncrement;

                animation.setListener(new BonusAnimation.AnimationCompleteListener() {
                    @Override
                    public void onStepCompleted() {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                diamondBalance = diamondBalance + finalPerStepCoin;
                                // Truncating to an int and parsing it back as a float makes the
                                // wallet show whole numbers while diamondBalance keeps its
                                // fraction.
                                diamondWallet.setAmount(Float.parseFloat(String.valueOf((int) diamondBalance)));
                            }
                        });

                    }

                    @Override
                    public void onCompleted() {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // The wallet DTO from the game result becomes the profile balance.
                                // The screen and the wallet label then read from it.
                                userProfile.updateBalance(gameEndData.getUserWalletDTO());

                                screen.updateBalance();
                                diamondWallet.setAmount(userProfile.getEarningBalance());

                                // With diamondsClaimedFirst the ticket animation comes next and leads to the
                                // contest. Otherwise the dialog waits 1.5 seconds, hides and
                                // fetches the next contest.
                                if (diamondsClaimedFirst)
                                    startTicketAnimation();
                                else
                                    screen.stage.addAction(Actions.delay(1.5f, Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            hide();
                                            showContest(property);
                                        }
                                    })));

                            }
                        });

                    }
                });
                animation.show(steps, getBonusIconPosition(), toPos);
            }
        });
    }

    /**
     * Like showAnimationToWallet, but the diamonds fly to the target bar's indicator, at a quarter
     * of the bar's height. On completion the bar's achieved value is set from the daily target,
     * and balances are updated from the game result. Nothing further is chained here; what follows
     * is left to the listener that showProgressTarget sets on targetProgressBar, which must have
     * run first.
     */
    private void showAnimationToTargetWidget(final float coin) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                final UserProfile userProfile = UserProfile.getInstance();

                Vector2 toPos = new Vector2();
                targetProgressBar.localToStageCoordinates(toPos);
                toPos.add(targetProgressBar.getIndicatorImageX(), targetProgressBar.getHeight() / 4f);
                int steps = MathUtils.random(10, 16);
                BonusAnimation animation = new BonusAnimation(screen, UIAssets.getInstance().findRegion("img_diamond"), "coinPlay");
                animation.setMinCoinSize(width * 0.04f);
                animation.setMaxCoinSize(width * 0.06f);
                animation.setMinParticleSize(width * 0.015f);
                animation.setMaxParticleSize(width * 0.04f);
                animation.setListener(new BonusAnimation.AnimationCompleteListener() {
                    @Override
                    public void onStepCompleted() {

                    }

                    @Override
                    public void onCompleted() {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                targetProgressBar.setAchievedTarget(dailyTarget.getAchievedDiamonds());
                                userProfile.updateBalance(gameEndData.getUserWalletDTO());
                                screen.updateBalance();
                            }
                        });

                    }
                });
                animation.show(steps, getBonusIconPosition(), toPos);
            }
        });
    }

    /**
     * Returns the stage position at 62% of the icon's width and half its height. For example, an
     * icon 40 wide and 40 high with its origin at stage (100, 400) gives (124.8, 420).
     */
    public Vector2 getBonusIconPosition() {
        Vector2 vector2 = new Vector2();
        diamondImageOnWinCase.localToStageCoordinates(vector2);
        vector2.add(diamondImageOnWinCase.getWidth() * 0.62f, diamondImageOnWinCase.getHeight() / 2f);
        return vector2;
    }

    /**
     * Can be called when no counter is running, and always leaves the field null, so a later start
     * or leave never meets a stale counter.
     */
    private void cancelDailyTargetTimeCounter() {
        if (dailyTargetTimeCounter != null) {
            dailyTargetTimeCounter.cancel();
        }
        dailyTargetTimeCounter = null;
    }

    /**
     * Any previous counter is cancelled first, so only one ticks at a time. The new counter ticks
     * every 1000 ms and uses whatever listener is in dailyTargetTimeCounterListener at this
     * moment, so callers must assign the listener before calling.
     */
    private void startDailyTargetTimeCounter(long time) {
        cancelDailyTargetTimeCounter();
        dailyTargetTimeCounter = platformController.getTimeCounter(time, 1000, dailyTargetTimeCounterListener);

    }

    /**
     * Rebuilds the daily-target panel: a progress bar toward the target diamonds that starts from
     * the previous state, a flag at its end, a countdown, the target amount and a prize widget. If
     * the target's time has already run out, it refreshes the target instead of starting a
     * countdown.
     */
    private void showProgressTarget(DailyTargetDTO.DailyTarget dailyTarget) {
        this.dailyTargetTable.clear();
        Table tableProgressBar = new Table();
        Table innerTable = new Table();

        targetProgressBar = new TargetProgressBar(dailyTarget.getTargetDiamonds(), referenceWidth * 0.55f, FontType.BOLD, 12f, false);
        targetProgressBar.setAchievedTarget(gameEndData.getPrevStateDiamond());
        // The starting fraction is previous diamonds over target diamonds; for example, 30 of 100
        // gives 0.3. Both value arguments are the previous state, so the bar begins where the last
        // game left it.
        targetProgressBar.setCurrentProgress(gameEndData.getPrevStateDiamond() / dailyTarget.getTargetDiamonds(), gameEndData.getPrevStateDiamond(), gameEndData.getPrevStateDiamond());
        targetProgressBar.setTargetStep(1);
        targetProgressBar.setListener(new TargetProgressBar.TargetCompleteListener() {
            @Override
            public void onStepCompleted(float from, float to) {

            }

            @Override
            public void currentProgress(float progress) {

            }

            @Override
            public void onCompleted() {
                // diamondsClaimedFirst hands over to the ticket. A target reached in this game shows its achieved
                // dialog and then the next contest. Otherwise the next contest follows after 0.7
                // s.
                if (diamondsClaimedFirst) {
                    startTicketAnimation();
                } else {
                    if (gameEndData.isAchieveInSameGame()) {
                        DailyTargetAchievedDialog achievedDialog = new DailyTargetAchievedDialog(screen, dailyTargetTable) {
                            @Override
                            public void onClosedDialog() {
                                super.onClosedDialog();
                                showContest(property);
                            }
                        };
                        achievedDialog.setCollectedDiamondLabel(GameUtils.getValueString(dailyTarget.getAchievedDiamonds()));
                        achievedDialog.show();
                    } else {
                        screen.stage.addAction(Actions.delay(0.7f, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                hide();
                                System.out.println("nnnn bskfc kajsh");
                                showContest(property);
                            }
                        })));
                    }
                }
            }
        });
        tableProgressBar.add(targetProgressBar).width(targetProgressBar.getWidth()).height(targetProgressBar.getHeight()).expandY().align(Align.bottom);

        TextureRegion flagRegion = uiAssets.findRegion("img_target_flag");
        // The flag is 60% of the bar's height, and its negative pad overlaps the bar's end by a
        // quarter of the flag's width.
        float flagIconHeight = targetProgressBar.getHeight() * 0.6f;
        float flagIconWidth = DrawableUtils.getWidth(flagRegion, flagIconHeight);
        tableProgressBar.add(new Image(flagRegion)).width(flagIconWidth).height(flagIconHeight).padLeft(-flagIconWidth * 0.25f).expandY().align(Align.bottom);

        innerTable.add(tableProgressBar).colspan(2);
        innerTable.row();

        Table timerTable = new Table();
        UILabel.UILabelStyle timeTextStyle1 = FontAssets.labelStyle(FontType.MEDIUM, 11, Color.valueOf("000000"));
        TextureRegion txtRegion = uiAssets.findRegion("ic_timer");
        float height = timeTextStyle1.fontStyle.getCapHeight() * 1.2f;
        float width = DrawableUtils.getWidth(txtRegion, height);
        Image timerImage = new Image(txtRegion);
        timerImage.setColor(Color.valueOf("000000"));
        timerTable.add(timerImage).width(width).height(height).padRight(contentPad / 4f);
        // The label starts with the formatted remaining time and is updated on each tick by the
        // listener below.
        final UILabel dailyTargetTimerLabel = new UILabel(GameUtils.formatTime(dailyTarget.getRemainingTime(), ":", true), timeTextStyle1);
        timerTable.add(dailyTargetTimerLabel);
        innerTable.add(timerTable).padTop(contentPad).align(Align.left);

        Table textTable = new Table();

        UILabel.UILabelStyle textStyle2 = FontAssets.labelStyle(FontType.BOLD, 14, Color.valueOf("000000"));
        textTable.add(new UILabel(" " + GameUtils.getValueString(dailyTarget.getTargetDiamonds()) + " ", textStyle2));
        TextureRegion region = uiAssets.findRegion("img_diamond");
        float targetDiamondIconHeight = textStyle2.fontStyle.getCapHeight() * 1.3f;
        float targetDiamondIconWidth = DrawableUtils.getWidth(region, targetDiamondIconHeight);
        textTable.add(new Image(region)).width(targetDiamondIconWidth).height(targetDiamondIconHeight);

        innerTable.add(textTable).padTop(contentPad).align(Align.right);

        dailyTargetTable.add(innerTable).expandX().fillX().align(Align.left).padLeft(contentPad * 1.5f).padRight(contentPad);

        PrizeWidget.PrizeWidgetStyle prizeStyle = new PrizeWidget.PrizeWidgetStyle(referenceWidth * 0.25f, FontType.BLACK, 24, Color.valueOf("FFF500"));
        // With a currency symbol other than "$", the prize widget uses a different money-stack
        // region.
        if (!Constants.CURRENCY_SYMBOL.equals("$"))
            prizeStyle.setRewardRegion(uiAssets.findRegion("img_stack_money_₹_home"));
        PrizeWidget prizeWidget = new PrizeWidget(Constants.CURRENCY_SYMBOL + GameUtils.getValueString(dailyTarget.getPrizeAmount()), prizeStyle);
        dailyTargetTable.add(prizeWidget).width(prizeStyle.widgetWidth).height(prizeStyle.widgetHeight * 0.7f).padRight(contentPad / 2f);

        // Ticks update the label on the render thread. When the countdown finishes, the flow moves
        // on to the next contest.
        dailyTargetTimeCounterListener = new TimeCounterListener() {
            @Override
            public void onTick(long millisUntilFinished) {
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
                        showContest(property);
                    }
                });
            }
        };
        // An expired or zero remaining time asks the server for the current target instead of
        // starting a counter.
        if (dailyTarget.getRemainingTime() <= 0) {
            refreshTarget(dailyTarget);
        } else
            startDailyTargetTimeCounter(dailyTarget.getRemainingTime());
    }

    /**
     * Rebuilds the panel for a target that is already achieved: a message, then a DollyTimerWidget
     * counting down to the next target. When the countdown finishes, the next contest is fetched.
     */
    private void showAchievedTarget(final DailyTargetDTO.DailyTarget dailyTarget, boolean atappear) {
        this.dailyTargetTable.clear();

        Table achieveTable = new Table();
        UILabel.UILabelStyle achieveLabelStyle = FontAssets.labelStyle(FontType.LIGHT, 12, Color.valueOf("000000"));
        final UILabel messageLabel = new UILabel(getLocalizedString("newTargetUnlocked_GTR", "New target will be unlocked in"), achieveLabelStyle);
        achieveTable.add(messageLabel).padTop(contentPad).padBottom(contentPad / 2f).align(Align.center).center();
        achieveTable.row();

        final DollyTimerWidget dollyTimerWidget = new DollyTimerWidget(dailyTarget.getRemainingTime(), 28, 9, screen);
        achieveTable.add(dollyTimerWidget).padBottom(contentPad * 1.5f).center();

        dailyTargetTable.add(achieveTable).width(referenceWidth - sidePad * 2);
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
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        showContest(property);
                    }
                });
            }
        };
        if (dailyTarget.getRemainingTime() <= 0) {
            refreshTarget(dailyTarget);
        } else
            startDailyTargetTimeCounter(dailyTarget.getRemainingTime());
    }

    /**
     * Requests global data, then reads the daily target from UserProfile rather than parsing the
     * response here. An achieved target gets the achieved panel, otherwise the progress panel; the
     * second argument is true when the target has just turned achieved. Errors and failures go
     * home.
     */
    private void refreshTarget(final DailyTargetDTO.DailyTarget previousTarget) {
        APIController.instance(controller).getGlobalData(new ApiListener<String>() {
            @Override
            public void onSuccess(String response) {
                DailyTargetDTO.DailyTarget newTarget = UserProfile.getInstance().getDailyTargetDTO().getDailyTarget();
                if (newTarget.isAchieved()) {
                    showAchievedTarget(newTarget, !previousTarget.isAchieved());
                } else {
                    showProgressTarget(newTarget);
                }
            }

            @Override
            public void onError(int error, String message) {
                setHomeScreen();
            }

            @Override
            public void onFail(String message) {
                setHomeScreen();
            }
        });
    }

    /**
     * Fetches purchase packs and opens a PurchaseDialog. After a purchase, updateBalance checks
     * the playing balance against the contest's entry fee again. For example, with a fee of 50, a
     * balance of 40 closes the purchase dialog, while a balance of 60 starts the game at once.
     */
    public void showPurchaseDialog() {
        final ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("gettingPacks_TM", "Getting Packs"));
        processDialog.show();
        APIController.instance(controller).getPurchasePacks(new ApiListener<PurchaseDTO>() {
            @Override
            public void onSuccess(PurchaseDTO response) {
                processDialog.hide();
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        new PurchaseDialog(screen, response) {

                            @Override
                            public void updateBalance() {
                                screen.updateBalance();
                                if (UserProfile.getInstance().getPlayingBalance() < GameResultDialogNew.this.contest.getEntryFee()) {
                                    hide();
                                    hide();
                                } else {
                                    GameResultDialogNew.this.startGame(GameResultDialogNew.this.contest);
                                }


                            }
                        }.show();
                    }
                });
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                processDialog.hide();
                if (response.getStatus() == 407) {
                    String res = GameUtils.uncompress(response.getResponse());
                    if (!res.isEmpty()) {
                        String[] arrId = new JsonReader().parse(res).toString().split("@");
                        new MaintenanceDialog(screen, arrId[0], arrId[1]) {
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
                        }.show();
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                processDialog.hide();
                // Errors and failures here leave for the home screen, while a 407 response shows
                // the maintenance dialog as in the other requests.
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
     * Builds the bottom button as a Group holding a stretched image and a label table. Both carry
     * the same click handling, so a tap on either one acts the same way. The button reads CLAIM on
     * a diamond win, or PLAY AGAIN with the entry fee and a coin icon otherwise.
     */
    private void addPlayButton(float width, float height) {


        buttonGroup = new Group();
        buttonGroup.setSize(width, height);
        TextureRegion region = uiAssets.findRegion("btn_small");
        RoundedDrawable playDrawable = new RoundedDrawable(region, region.getRegionHeight() + 2, 2);
        Image playImage = new Image(playDrawable);
        playImage.setSize(width, height);
        playImage.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                // A diamond win claims the archived diamonds. Otherwise, a balance below the entry
                // fee opens the packs, and enough balance starts a new game. For example, a
                // balance of 30 against a fee of 50 opens the packs.
                if (isDiamondWin)
                    claimNow(gameEndData.getArchivedDiamond());
                else {
                    if (UserProfile.getInstance().getPlayingBalance() < contest.getEntryFee()) {
                        showPurchaseDialog();
                    } else
                        startGame(contest);
                }
            }
        });
        buttonGroup.addActor(playImage);


        Table playTable = new Table();
        playTable.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                if (isDiamondWin)
                    claimNow(gameEndData.getArchivedDiamond());
                else {
                    if (UserProfile.getInstance().getPlayingBalance() < contest.getEntryFee()) {
                        showPurchaseDialog();
                    } else
                        startGame(contest);
                }
            }
        });
        if (isDiamondWin) {
            UILabel.UILabelStyle style = FontAssets.labelStyle(FontType.MEDIUM, 14, Color.valueOf("#FFFFFF"));
            UILabel playLabel = new UILabel(getLocalizedString("claim_GRS", "CLAIM"), style);
            playTable.add(playLabel);
        } else {
            UILabel.UILabelStyle style1 = FontAssets.labelStyle(FontType.REGULAR, 14, Color.valueOf("#FFFFFF"));
            UILabel.UILabelStyle style2 = FontAssets.labelStyle(FontType.BOLD, 19, Color.valueOf("#FFFFFF"));

            UILabel playLabel2 = null;
            playLabel2 = new UILabel(getLocalizedString("playAgain_GRS", "PLAY AGAIN"), style1);


            UILabel entryFeeText = new UILabel(GameUtils.getValueString(contest.getEntryFee()), style2);

            playTable.add(playLabel2).padRight(density * 4f);
            playTable.add(entryFeeText).padRight(density * 3f);
            // The coin's width is 1.5 times the fee text's cap height, with its height taken from
            // the region's aspect ratio. The negative bottom pad drops it by a fifth of a cap
            // height.
            Image imgCoin = getImageWithSize("coin_img_shadow", style2.fontStyle.getCapHeight() * 1.5f, 0);
            playTable.add(imgCoin).width(imgCoin.getWidth()).height(imgCoin.getHeight()).padBottom(-style2.fontStyle.getCapHeight() * 0.2f);
        }


        playTable.pack();
        buttonGroup.addActor(playTable);
        playTable.setSize(playTable.getWidth(), playTable.getHeight());
        // The label table is centered in the button group by hand, because a Group does no layout
        // of its own.
        playTable.setPosition(buttonGroup.getWidth() / 2 - playTable.getWidth() / 2, (buttonGroup.getHeight() - playTable.getHeight()) / 2);
        contentTable.add(buttonGroup).padBottom(referenceWidth * 0.065f).row();

    }

    /**
     * Cancels the countdown first, so a later tick or finish cannot call this method again. It
     * then requests the contest targets. On success it hides this dialog, raises the stored
     * diamonds by the same rule as loadResult, caches the data, and opens GameEntryDialogNew for
     * the first contest. Play in that dialog starts a game, and cancel or back goes home.
     */
    private void showContest(final GameButtonProperty property) {
        cancelDailyTargetTimeCounter();
        final ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("fetchingContest_TM", "Fetching Contest"));
        processDialog.show();
        APIController.instance(screen.controller).getGameTarget(property.getGameType(), "" + contest.getContestId(), new ApiListener<String>() {
            @Override
            public void onSuccess(String response) {
                processDialog.hide();
                GameResultDialogNew.this.hide();
                final ContestDTO dto = new ContestDTO(true, response);
                float maxDiamond = property.getDiamonds();
                for (Contest c : dto.getContests()) {
                    if (c.getTargets() == null) {
                        setHomeScreen();
                        return;
                    }
                    for (Contest.Target t : c.getTargets()) {
                        if (maxDiamond < t.getReward())
                            maxDiamond = t.getReward();
                    }
                }
                property.setDiamonds((int) maxDiamond);

                UserProfile.getInstance().getTargetWiseGameDTO().updateContest(property.getGameType(), dto);

                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        GameEntryDialogNew gameEntryDialog = new GameEntryDialogNew(screen, property, dto.getContests().get(0), getLocalizedString("playAgain_GES", "PLAY AGAIN")) {

                            @Override
                            public void onPlay(Contest contest) {
                                // called when play button is clicked
                                super.onPlay(contest);
                                GameResultDialogNew.this.startGame(contest);
                            }

                            @Override
                            public void onCancel() {
                                //called when close, back/cancel is clicked
                                GameResultDialogNew.this.setHomeScreen();
                            }

                            @Override
                            protected void onBackKeyPressed() {
                                super.onBackKeyPressed();
                                GameResultDialogNew.this.setHomeScreen();
                            }
                        };
                        gameEntryDialog.show();
                    }
                });
            }

            // Errors and failures hide this dialog and go home. The 407 path shows the maintenance
            // dialog and leaves this dialog as it is.
            @Override
            public void onError(int code, String message) {
                GameResultDialogNew.this.hide();
                processDialog.hide();
                screen.controller.platformController.showShortToast(message);
                setHomeScreen();
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                processDialog.hide();
                if (response.getStatus() == 407) {
                    String res = GameUtils.uncompress(response.getResponse());
                    if (!res.isEmpty()) {
                        String[] arrId = new JsonReader().parse(res).toString().split("@");
                        new MaintenanceDialog(screen, arrId[0], arrId[1]) {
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
                        }.show();
                    }
                }
            }

            @Override
            public void onFail(String message) {
                GameResultDialogNew.this.hide();
                processDialog.hide();
                screen.controller.platformController.showShortToast(message);
                setHomeScreen();
            }
        });
    }

    /**
     * Does nothing for a null contest, and only shows a toast when offline. On success it logs a
     * SUCCESS entry event, applies the new wallet and replaces the screen with the game screen for
     * the game type. A type outside the listed ones leaves the current screen in place. Errors and
     * failures log a FAIL event and go home.
     */
    private void startGame(final Contest contest) {
        if (contest == null)
            return;
        if (!screen.platformController.isNetworkConnected()) {
            screen.platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
            return;
        }
        final ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("startingAgain_GRS", "Starting Game"));
        processDialog.show();
        APIController.instance(screen.controller).startGame(property.getGameType(), contest.getContestId(), new ApiListener<GameStartData>() {
            @Override
            public void onSuccess(final GameStartData gameStartData) {
                processDialog.hide();
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        screen.eventController.pushGameEntryEvent(property.getDisplayName(), contest.getContestId(), contest.getEntryFee(), "SUCCESS");
                        UserProfile.getInstance().updateBalance(gameStartData.getUserWalletDTO());
                        screen.updateBalance();
                        // The patterns are plain upper-case letters, so matches here acts as an
                        // exact, whole-string comparison.
                        if (property.getGameType().matches("CRICKET")) {
                            screen.controller.setScreen(new CricketGameScreen(screen.controller, property, contest, gameStartData));
                        } else if (property.getGameType().matches("FRUITCHOP")) {
                            screen.controller.setScreen(new NinjaScreen(screen.controller, property, contest, gameStartData));
                        } else if (property.getGameType().matches("EGGTOSS")) {
                            screen.controller.setScreen(new EggTossScreen(screen.controller, property, contest, gameStartData));
                        } else if (property.getGameType().matches("CARRACE")) {
                            screen.controller.setScreen(new SpeedScreen(screen.controller, property, contest, gameStartData));
                        } else if (property.getGameType().matches("SOCCER")) {
                            screen.controller.setScreen(new SoccerScreen(screen.controller, property, contest, gameStartData));
                        } else if (property.getGameType().matches("BASKETBALL")) {
                            screen.controller.setScreen(new BasketBallScreen(screen.controller, property, contest, gameStartData));
                        } else if (property.getGameType().matches("ICEBLASTER")) {
                            screen.controller.setScreen(new IceBlastScreen(screen.controller, property, contest, gameStartData));
                        } else if (property.getGameType().matches("CANDYCASH")) {
                            screen.controller.setScreen(new CandyGameScreen(screen.controller, property, contest, gameStartData));
                        }
                    }
                });
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                processDialog.hide();
                if (response.getStatus() == 407) {
                    String res = GameUtils.uncompress(response.getResponse());
                    if (!res.isEmpty()) {
                        String[] arrId = new JsonReader().parse(res).toString().split("@");
                        new MaintenanceDialog(screen, arrId[0], arrId[1]) {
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
                        }.show();
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                processDialog.hide();
                screen.platformController.showShortToast(message);
                screen.eventController.pushGameEntryEvent(property.getDisplayName(), contest.getContestId(), contest.getEntryFee(), "FAIL");
                setHomeScreen();
            }

            @Override
            public void onFail(String message) {
                processDialog.hide();
                screen.platformController.showShortToast(message);
                screen.eventController.pushGameEntryEvent(property.getDisplayName(), contest.getContestId(), contest.getEntryFee(), "FAIL");
                setHomeScreen();
            }
        });
    }


    /**
     * Runs once, guarded by claimed, and dims the button to half opacity. The destination is the
     * wallet when no global target is shown, the target bar when the target was reached in this
     * game, the wallet when it was reached earlier, and the target bar otherwise. This matches the
     * widgets buildUI set up.
     */
    private void claimNow(final float coin) {
        if (claimed) {
            buttonGroup.setColor(buttonGroup.getColor().r, buttonGroup.getColor().g, buttonGroup.getColor().b, 0.5f);
            claimed = false;

            if (!gameEndData.isShowGlobalTarget()) {
                showAnimationToWallet(coin);
            } else {
                if (gameEndData.isAchieveInSameGame()) {
                    showAnimationToTargetWidget(coin);
                } else {
                    if (dailyTarget.isAchieved()) {
                        showAnimationToWallet(coin);
                    } else {
                        showAnimationToTargetWidget(coin);
                    }
                }
            }

        }
    }

    /**
     * Uses the same routing and the same one-shot claimed flag as claimNow, but has no button to
     * dim. The lottery win layout calls it from its animation callbacks instead of from a tap.
     */
    private void claimNowByLotteryDiamondAnimation(final float coin) {
        System.out.println(" animation 1 " + this.diamondsClaimedFirst);
        if (claimed) {
            System.out.println(" animation 2 ");
            claimed = false;
            if (!this.gameEndData.isShowGlobalTarget()) {
                System.out.println(" animation 3 ");
                showAnimationToWallet(coin);
            } else if (this.gameEndData.isAchieveInSameGame()) {
                System.out.println(" animation 4 ");
                showAnimationToTargetWidget(coin);
            } else if (this.dailyTarget.isAchieved()) {
                System.out.println(" animation 5 ");
                showAnimationToWallet(coin);
            } else {
                System.out.println(" animation 6 ");
                showAnimationToTargetWidget(coin);
            }
        }
    }


    /**
     * Loads the texture "ic_" plus the lower-cased game type, for example "ic_cricket". The icon
     * is 20% of the width square, centered over the sheet and set so that half of it sits above
     * the sheet's top edge. This needs contentTable to be packed and sized first.
     */
    public void setGameImage() {
        Image gameImage = new Image(uiAssets.findTexture("ic_" + property.getGameType().toLowerCase()));
        gameImage.setSize(width * 0.2f, width * 0.2f);
        gameImage.setPosition(contentTable.getWidth() / 2 - (gameImage.getWidth() / 2), contentTable.getHeight() - gameImage.getHeight() / 2);
        addActor(gameImage);
    }

    /**
     * Sizes a region by one side and keeps its aspect ratio. A positive width derives the height;
     * otherwise the height derives the width. For example, a 64×32 region given width 20 becomes
     * 20×10, and given height 20 becomes 40×20.
     */
    public Image getImageWithSize(String name, float width, float height) {
        if (width > 0) {
            TextureRegion targetImageRegion = UIAssets.getInstance().findRegion(name);
            float targetTextureHeight = (targetImageRegion.getRegionHeight() * width) / targetImageRegion.getRegionWidth();
            Image targetImage = new Image(targetImageRegion);
            targetImage.setSize(width, targetTextureHeight);
            return targetImage;
        } else {
            TextureRegion targetImageRegion = UIAssets.getInstance().findRegion(name);
            float targetTextureWidth = (targetImageRegion.getRegionWidth() * height) / targetImageRegion.getRegionHeight();
            Image targetImage = new Image(targetImageRegion);
            targetImage.setSize(targetTextureWidth, height);

            return targetImage;
        }
    }


    /**
     * Posted to the render thread. It hides the dialog, stops the countdown so no later callback
     * fires, and then replaces the screen with a new HomeScreen.
     */
    public void setHomeScreen() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                hide();
                cancelDailyTargetTimeCounter();
                controller.setScreen(new HomeScreen(controller, true, true));
            }
        });
    }

}
