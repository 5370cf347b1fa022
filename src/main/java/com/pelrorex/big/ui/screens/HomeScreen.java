/*
 * Builds and runs the home screen: a top bar with two wallets, a banner carousel, a scrolling list
 * of favourite and other game buttons, and a bottom tab bar, then decides which ad, tutorial,
 * popup or dialog to open. Game data flows from the UserProfile singleton into propertyMap, from
 * there into the GameButton instances held in buttonMap, and daily-target or lottery figures are
 * copied into those properties before updateGameButtons pushes them out. The carousel is filled by
 * updateBanners in target mode or by updateBannerLottery in lottery mode, and each countdown card
 * starts a TimeCounter whose end calls refreshTarget. refreshTarget fetches global data and, while
 * the shared refreshTargets flag is set, switches to a new HomeScreen built with that flag
 * cleared, which is how a finished countdown turns into fresh cards. Most user-started network
 * actions show a ProcessDialog, hide it in each of their callbacks, and change screens through
 * Gdx.app.postRunnable.
 */
package com.pelrorex.big.ui.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.Timer;
import com.pelrorex.big.MainController;
import com.pelrorex.big.constants.Constants;
import com.pelrorex.big.controllers.AdsController;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontStyle;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.masking.MaskWidget;
import com.pelrorex.big.models.GameButtonProperty;
import com.pelrorex.big.models.GamesOrdering;
import com.pelrorex.big.models.LotteryHomeScreenDTO;
import com.pelrorex.big.models.PopupDTO;
import com.pelrorex.big.models.TopWinnersDetail;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.network.Response;
import com.pelrorex.big.network.responses.DailyTargetDTO;
import com.pelrorex.big.network.responses.LotteryScreenDTO;
import com.pelrorex.big.network.responses.LotteryTopWinnersDtos;
import com.pelrorex.big.network.responses.MyTicketsDTO;
import com.pelrorex.big.network.responses.PurchaseDTO;
import com.pelrorex.big.network.responses.RedeemConfigDTO;
import com.pelrorex.big.network.responses.ReferralEarnDTO;
import com.pelrorex.big.network.responses.SubscriptionPlanDTO;
import com.pelrorex.big.network.responses.SubscriptionPlanDetails;
import com.pelrorex.big.ui.dialogs.ChooseYourPlanDialog;
import com.pelrorex.big.ui.dialogs.DailyRewardDialog;
import com.pelrorex.big.ui.dialogs.DailySpinnerDialog;
import com.pelrorex.big.ui.dialogs.DailyTargetProgressDialog;
import com.pelrorex.big.ui.dialogs.ForceUpdateDialog;
import com.pelrorex.big.ui.dialogs.LiveLotteryTutorial;
import com.pelrorex.big.ui.dialogs.LotteryHomePopup;
import com.pelrorex.big.ui.dialogs.MaintenanceDialog;
import com.pelrorex.big.ui.dialogs.MenuDialog;
import com.pelrorex.big.ui.dialogs.PremiumMembershipDialog;
import com.pelrorex.big.ui.dialogs.ProcessDialog;
import com.pelrorex.big.ui.dialogs.PurchaseDialog;
import com.pelrorex.big.ui.dialogs.RateUsDialog;
import com.pelrorex.big.ui.dialogs.RedeemDialog;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.drawables.RoundedDrawable;
import com.pelrorex.big.ui.widgets.BottomBar;
import com.pelrorex.big.ui.widgets.Carousel;
import com.pelrorex.big.ui.widgets.CustomIndicator;
import com.pelrorex.big.ui.widgets.CustomScrollPane;
import com.pelrorex.big.ui.widgets.DailySubscriptionWidget;
import com.pelrorex.big.ui.widgets.DollyTimerWidget;
import com.pelrorex.big.ui.widgets.GameButton;
import com.pelrorex.big.ui.widgets.HomeTable;
import com.pelrorex.big.ui.widgets.MaskedImage;
import com.pelrorex.big.ui.widgets.PrizeWidget;
import com.pelrorex.big.ui.widgets.TopBar;
import com.pelrorex.big.ui.widgets.UserImage;
import com.pelrorex.big.ui.widgets.WalletTable;
import com.pelrorex.big.ui.widgets.buttons.UITextButton;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.ui.widgets.progress.TargetProgressBar;
import com.pelrorex.big.ui.widgets.refer.ShareAndEarnDTO;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.FileDownloader;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.GdxListener;
import com.pelrorex.big.utils.MaskShader;
import com.pelrorex.big.utils.TextDataPool;
import com.pelrorex.big.utils.TimeCounter;
import com.pelrorex.big.utils.TimeCounterListener;
import com.pelrorex.big.utils.UIAssets;
import com.pelrorex.big.utils.downloader.images.TextureDownloader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The constructors only prepare game properties; every widget field such as pane, bottomBar and
 * the wallets stays null until buildUI runs, so anything that touches them, like updateBalance,
 * depends on buildUI having run first.
 */
public class HomeScreen extends UIScreen {
    /**
     * Armed by the first back press and cleared by a timer three seconds later; a second press
     * while it is still true exits the app.
     */
    private boolean backKeyPressed;
    private UserProfile userProfile;
    /**
     * Countdown for the daily target card drawn by showProgressTarget or showAchievedTarget;
     * startDailyTargetTimeCounter reads dailyTargetTimeCounterListener, so the listener must be
     * assigned before the counter is started.
     */
    private TimeCounter dailyTargetTimeCounter;
    private TimeCounterListener dailyTargetTimeCounterListener;
    /**
     * Counter and listener for the lottery card built in target mode by lotteryHomeScreenCardUI;
     * kept separate from the lottery-mode pair so each can be cancelled on its own.
     */
    private TimeCounter lotteryTimeCounter;
    private TimeCounterListener lotteryTimeCounterListener;
    /**
     * Counter pair used in lottery mode by lotteryHomeScreenCardUINew and
     * showAchievedTargetLottery; starting it also sets refreshTargets, so when it runs out
     * refreshTarget always rebuilds the screen.
     */
    private TimeCounterListener lotteryTimeCounterListenerLottery;
    private TimeCounter lotteryTimeCounterLottery;
    private HomeTable homeTable;
    /**
     * Replaced by a freshly built table each time a subscription banner is added; the old table is
     * cleared first so no stale children stay attached.
     */
    private Table premiumMemberShipCardTable;
    /**
     * Lottery card shown as a carousel page; updateBanners and updateBannerLottery clear it and
     * then either assign a new table or refill it in place through showAchievedTargetLottery.
     */
    private Table lotteryHomeScreenCard;
    private Table lotteryTopWinnerTable;
    /**
     * Taken from the TopBar in buildUI so updateBalance can set both amounts without rebuilding
     * the bar.
     */
    private WalletTable coinWallet, moneyWallet;
    private Table lotteryWinnerScrollPanelTable;
    private Table dailyTargetTable;
    public BottomBar bottomBar;
    /**
     * Banner carousel inside homeTable; both banner builders start by removing all pages, so
     * calling either again replaces the pages rather than adding to them.
     */
    private Carousel pane;
    private float indicatorSize;
    /**
     * bannerWidth is the width every card page is given; bannerHeight is derived from it at a
     * fixed 240:1026 proportion.
     */
    float bannerHeight, bannerWidth, bottomBarHeight;
    /**
     * Controls whether a successful refreshTarget rebuilds the screen. The one-argument
     * constructor passes true, rebuilds pass false, and countdown ends, the Refresh Now button and
     * startLotteryTimeCounterLottery set it back to true.
     */
    private boolean refreshTargets;
    /**
     * Keyed by the game type string from the games ordering; only types present here ever get a
     * button, a favourite flag, a colour or reward figures.
     */
    private HashMap<String, GameButtonProperty> propertyMap;
    /**
     * Filled during buildUI with every button built, favourite or not, so updateGameButtons can
     * reach each one by game type.
     */
    private HashMap<String, GameButton> buttonMap;
    UIAssets uiAssets;
    /**
     * Last lottery screen data fetched; set by the lottery-count request in buildUI and by
     * loadLotteryScreen, and cleared after a claim in the lottery popup.
     */
    LotteryScreenDTO lotteryScreenDTO;
    /**
     * Public so other code can reach the dim layer that dailyCoinAnimation places over the stage.
     */
    public Image blackScreenOverlay;
    private UILabel remainingHourLabel;
    GamePreferences preferences;
    /**
     * When true, buildUI tries to show a full-screen ad before any tutorial or popup, and then
     * clears the flag.
     */
    private boolean showFullAd;

    /**
     * Defaults refreshTargets to true, so a screen built this way asks refreshTarget for new data
     * as soon as a target card is drawn, and switches once to a screen built with the flag off.
     */
    public HomeScreen(MainController controller) {
        this(controller, true);
    }

    /**
     * Adds a choice of whether buildUI may show a full-screen ad, on top of the two-argument
     * setup.
     */
    public HomeScreen(MainController controller, boolean refreshTargets, boolean showFullAd) {
        this(controller, refreshTargets);
        this.showFullAd = showFullAd;
        // Turns the home lottery popup on only if the live-lottery tutorial has already been
        // shown, and off otherwise.
        GamePreferences.getInstance().setShowLotteryPopUpAtHome(GamePreferences.getInstance().isHasShownLotteryTutorial());
    }

    /**
     * Builds a GameButtonProperty for each game in the ordering and then marks the favourites; no
     * widgets are created here.
     */
    public HomeScreen(MainController controller, boolean refreshTargets) {
        super(controller);
        System.out.println(" HomeScreen ");
        setName("HomeScreen");
        preferences = GamePreferences.getInstance();
        this.refreshTargets = refreshTargets;
        System.out.println(" refreshTargets > >" + refreshTargets);
        propertyMap = new HashMap<>();
        userProfile = UserProfile.getInstance();
        // Every game in the ordering gets one property; a game type that appears twice keeps the
        // later property, since put replaces the earlier entry.
        for (GamesOrdering.GameDetail gameDetail : userProfile.getGamesOrdering().getOrderedDetails()) {
            String gameType = gameDetail.getGameType();
            String displayName = gameDetail.getDisplayName();
            String colorHexCode = controller.getGameColor(gameType);
            int assetVersion = gameDetail.getGameAssetVersion();
            int tutorialVersion = gameDetail.getTutorialAssetVersion();
            // Each property starts as non-favourite with the game's normal colour; favourites are
            // switched over in the loop below.
            GameButtonProperty property = new GameButtonProperty(gameType, displayName, assetVersion, tutorialVersion,
                    0, colorHexCode, false);
            propertyMap.put(gameType, property);
        }
        buttonMap = new HashMap<>();
        // With no favourites, every game keeps favourite false and buildUI places them all in the
        // More Games grid.
        if (userProfile.getFavouriteGames() != null && userProfile.getFavouriteGames().length > 0) {
            for (String gameType : userProfile.getFavouriteGames()) {
                // A favourite is looked up by game type. A favourite missing from the game
                // ordering has no property and is skipped.
                if (propertyMap.get(gameType) == null) {
                    continue;
                }
                // Favourites get their own colour and a texture name built from the lower-cased
                // type, for example LUDO becomes ic_big_ludo.
                propertyMap.get(gameType).setFavourite(true);
                propertyMap.get(gameType).setColor(controller.getGameColorFav(gameType));
                propertyMap.get(gameType).setTexture("ic_big_" + gameType.toLowerCase());
            }
        }
    }

    /**
     * Copies daily-target reward figures into the properties of games listed in the max-reward
     * map; games missing from propertyMap are skipped. buildUI calls it only in global target mode
     * and before updateGameButtons, which pushes the values to the buttons.
     */
    private void updateProperties() {
        if (userProfile.getDailyTargetDTO() != null) {
            HashMap<String, DailyTargetDTO.GameMaxReward> gameMaxRewardMap = userProfile.getDailyTargetDTO().getGameMaxRewardMap();
            for (String gameType : gameMaxRewardMap.keySet()) {
                GameButtonProperty property = propertyMap.get(gameType);
                if (property != null) {
                    // matches with a pattern that has no special characters succeeds only when the
                    // whole game type equals that text.
                    if (property.getGameType().matches("NL_HOLDEM")) {
                        property.setDiamonds(userProfile.getPokerContestAppLaunch().getShowTotalWinnings());
                    } else if (property.getGameType().matches("LUDO")) {
                        // Ludo and pool take their diamonds from the first entry of their contest
                        // lists rather than from the max-reward map.
                        property.setDiamonds(userProfile.getLudoContestDTO().getContestDTOs().get(0).getCollectingDiamondLudo());
                    } else if (property.getGameType().matches("EIGHTBALLPOOL")) {
                        property.setDiamonds(userProfile.getPoolContestDTO().getContestDTOPoolIterations().get(0).getCollectingDiamondPool());
                    } else {
                        // The cast drops any fraction, so a maximum of 12.9 diamonds shows as 12;
                        // only these games also receive the first reward from the list.
                        property.setDiamonds((int) (gameMaxRewardMap.get(gameType).getMaxDiamonds()));
                        property.setContestReward(gameMaxRewardMap.get(gameType).getRewards().get(0));
                    }
                }
            }
        }
    }

    /**
     * Lottery-mode counterpart of updateProperties: copies each game's lottery ticket count into
     * its property when the home lottery data has a count map.
     */
    private void lotteryUpdateProperties() {
        if (userProfile.getLotteryHomeScreenDTO().gameLotteryCount != null) {
            for (String gameType : userProfile.getLotteryHomeScreenDTO().gameLotteryCount.keySet()) {
                Integer lotteryCount = userProfile.getLotteryHomeScreenDTO().gameLotteryCount.get(gameType);
                GameButtonProperty property = propertyMap.get(gameType);
                // A null count is skipped so no null reaches setLotteryCount, and a game type
                // missing from propertyMap is ignored.
                if (property != null && lotteryCount != null) {
                    property.setLotteryCount(lotteryCount);
                }
            }
        }
    }

    /**
     * Pushes the current properties into the buttons already built; buttonMap is filled in
     * buildUI, so this has to run after the buttons exist and after the property updates.
     */
    private void updateGameButtons() {
        for (String gameType : buttonMap.keySet()) {
            GameButton button = buttonMap.get(gameType);
            GameButtonProperty property = propertyMap.get(gameType);
            if (property != null) {
                button.updateProperty(property);
            }
        }
    }

    /**
     * Builds the widget tree in stacking order: top background, content table with top bar and
     * homeTable, then the bottom bar added last so it draws above the list. After that it starts
     * the lottery-count request, picks at most one of ad, tutorial or lottery popup, may open the
     * premium popup, fills the carousel for the active mode and refreshes the buttons.
     */
    @Override
    public void buildUI() {
        uiAssets = UIAssets.getInstance();

        TextureRegion bgTopBar = uiAssets.findRegion("bg_bar_top");
        // The top background spans the full width and takes its height from
        // DrawableUtils.getHeight for that width.
        float topBgWidth = width;
        float topBgHeight = DrawableUtils.getHeight(bgTopBar, topBgWidth);

        Image topBg = new Image(bgTopBar);
        topBg.setSize(topBgWidth, topBgHeight);
        // Stage coordinates grow upward, so y = height minus the image height pins the bar to the
        // top edge.
        topBg.setPosition(0, height - topBgHeight);

        stage.addActor(topBg);

        Table contentTable = new Table();
        // top() keeps the rows pinned to the upper edge of the full-screen table instead of
        // centred vertically.
        contentTable.top();
        contentTable.setSize(width, height);

        TopBar topBar = new TopBar(this);
        topBar
                        .addMenuButton(
                                new TopBar.Listener() {
                                    @Override
                                    public void onClicked() {
                                        new MenuDialog(HomeScreen.this).show();
                                    }
                                })
                        .addNameWidget(
                                getLocalizedString("hello_HS", "Hello,") + " " + GamePreferences.getInstance().getName())
                        .addSpace()
                        .addCoinWallet(
                                UserProfile.getInstance().getPlayingBalance(),
                                new TopBar.Listener() {
                                    @Override
                                    public void onClicked() {

                                        // The connection is checked before opening the loading
                                        // dialog, so offline taps show only a toast.
                                        if (platformController.isNetworkConnected()) {

                                            ProcessDialog processDialog =
                                                    new ProcessDialog(HomeScreen.this, getLocalizedString("gettingPacks_TM", "Getting Packs"));
                                            processDialog.show();
                                            APIController.instance(controller).getPurchasePacks(new ApiListener<PurchaseDTO>() {
                                                @Override
                                                public void onSuccess(PurchaseDTO purchaseDTO) {
                                                    processDialog.hide();
                                                    // The purchase dialog's updateBalance is routed to
                                                    // this screen so both wallet amounts refresh after a
                                                    // purchase.
                                                    new PurchaseDialog(HomeScreen.this, purchaseDTO) {
                                                        @Override
                                                        public void updateBalance() {
                                                            HomeScreen.this.updateBalance();
                                                        }
                                                    }.show();
                                                }

                                                @Override
                                                public void onError(int status, String message) {
                                                    processDialog.hide();
                                                    // Status 407 is handled by the Response overload
                                                    // below, which may open a maintenance dialog, so no
                                                    // toast is shown for it here.
                                                    if (status != 407) {
                                                        platformController.showShortToast(message);
                                                    }
                                                }

                                                @Override
                                                public void onError(Response response) {
                                                    super.onError(response);
                                                    processDialog.hide();
                                                    if (response.getStatus() == 407) {
                                                        // For status 407 the body is uncompressed, parsed as
                                                        // JSON and turned back into text, then split on @;
                                                        // text such as Title@Details gives the dialog's two
                                                        // strings.
                                                        String decryptedResponse = GameUtils.uncompress(response.getResponse());
                                                        if (!decryptedResponse.isEmpty()) {
                                                            String message = new JsonReader().parse(decryptedResponse).toString();
                                                            String[] messageArray = message.split("@");
                                                            new MaintenanceDialog(HomeScreen.this, messageArray[0], messageArray[1]) {
                                                                @Override
                                                                public void onCloseAndOkayClick() {
                                                                    super.onCloseAndOkayClick();
                                                                    // Exiting is posted to the render loop so it runs
                                                                    // after the close handling finishes.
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
                                                    processDialog.hide();
                                                    platformController.showShortToast(message);
                                                }
                                            });
                                        } else {
                                            platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
                                        }
                                    }
                                })
                        .addMoneyWallet(
                                userProfile.getRedeemableBalance(),
                                new TopBar.Listener() {
                                    @Override
                                    public void onClicked() {
                                        showRedeemDialog();
                                    }
                                });

        // Both wallets are captured once so updateBalance can change their amounts later.
        coinWallet = topBar.getCoinWallet();
        moneyWallet = topBar.getMoneyWallet();
        contentTable.add(topBar).width(width).height(topBar.getHeight());
        contentTable.row();

        premiumMemberShipCardTable = new Table();
        lotteryHomeScreenCard = new Table();
        homeTable = new HomeTable(uiAssets.findRegion("bg_target_timer"));
        TextureRegion bgHomeRegion = uiAssets.findRegion("bg_home");
        // The nine-patch keeps 100-pixel borders for stretching, but its left, right, top and
        // bottom widths are zeroed because a Table uses them as padding; without this homeTable's
        // content would be inset by the patch borders.
        NinePatchDrawable bg = new NinePatchDrawable(new NinePatch(bgHomeRegion, 100, 100, 100, 100));
        bg.setMinSize(200, 200);
        bg.setLeftWidth(0);
        bg.setRightWidth(0);
        bg.setTopHeight(0);
        bg.setBottomHeight(0);
        homeTable.setBackground(bg);
        // Horizontal padding comes from padLeft and padRight here, since the background itself now
        // adds none.
        homeTable.padLeft(contentPad).padRight(contentPad);
        dailyTargetTable = new Table();
        // pad takes top, left, bottom, right: sidePad on top, contentPad on the left, half of it
        // below and nothing on the right.
        dailyTargetTable.pad(sidePad, contentPad, contentPad / 2.0f, 0.0f);
        // With width 1080 and sidePad 20, bannerWidth is 1080 − 60 = 1020 and bannerHeight is 1020
        // × 240 / 1026 ≈ 238.6.
        bannerWidth = width - sidePad * 3.0f;
        bannerHeight = bannerWidth * 240 / 1026;
        // Indicator dots are 2% of the screen width, for example 21.6 at width 1080.
        indicatorSize = width * 0.02f;
        pane = new Carousel(indicatorSize, bannerWidth);
        // Automatic scrolling stops once the user touches the carousel, so it does not move a page
        // away under a drag.
        pane.setAutoScrollDisabledOnTouch(true);
        // The carousel cell height is fixed at seven times sidePad, independent of bannerHeight.
        homeTable.add(pane)
                .height(sidePad * 7.0f)
                .width(bannerWidth).
                padBottom(contentPad)
                .padTop(sidePad)
                .center()
                .expandX()
                .fillX();
        homeTable.row();
        Table buttonPanelTable = new Table();
        CustomScrollPane floatPane = new CustomScrollPane(buttonPanelTable);
        // Horizontal scrolling is disabled and vertical scrolling kept, so the game list scrolls
        // only up and down.
        floatPane.setScrollingDisabled(true, false);
        // Game buttons get the width minus six content pads, for example 1080 − 6 × 20 = 960.
        float gameButtonWidth = width - contentPad * 6.0f;
        GameButton.GameButtonStyle style = GameButton.createFavouriteGameButtonStyle(gameButtonWidth);
        UserProfile profile = UserProfile.getInstance();
        // Favourites come first, one full-width button per row, in the order the games ordering
        // lists them.
        for (GamesOrdering.GameDetail gameDetail : profile.getGamesOrdering().getOrderedDetails()) {
            GameButtonProperty property = propertyMap.get(gameDetail.getGameType());
            if (property != null && property.isFavourite()) {
                GameButton button = new GameButton(this, gameDetail, getLocalizedString("playNow_HS", "Play Now"), property, style);
                buttonMap.put(property.getGameType(), button);
                buttonPanelTable.add(button).width(button.getWidth()).height(button.getHeight()).padBottom(contentPad);
                buttonPanelTable.row();
            }
        }


        // The promo banner and the lottery winners section are alternatives: winners are shown
        // only when the promo screen is off, and an enabled promo with no banner URL shows
        // neither.
        if (preferences.isPromoHomeScreenEnabled()) {
            if (preferences.getPromotionBannerUrlV2() != null && !preferences.getPromotionBannerUrlV2().isEmpty()) {

                TextureRegion adsBg = uiAssets.findRegion("Big_Cash_Ad");
                float adsWidth = width - sidePad * 3.0f;
                // Height keeps the ad region's proportions, for example a 1000×250 region at width
                // 1020 gives 255.
                float adsHeight = (adsWidth) * ((float) adsBg.getRegionHeight() / adsBg.getRegionWidth());
                // The ad region's texture is used as the mask and the downloaded banner is drawn
                // into the MaskedImage once TextureDownloader delivers it.
                MaskShader shader = new MaskShader(adsBg.getTexture(), uiAssets.maskShaderProgram, uiAssets.maskShaderProgram.isCompiled());
                MaskedImage adsImage = new MaskedImage(uiAssets.pixelTexture, shader);
                adsImage.setSize(adsWidth, adsHeight);
                TextureDownloader.getInstance().download(TextDataPool.getInstance().getModifiedUrl(preferences.getPromotionBannerUrlV2()), adsImage);

                Table downloadContainer = new Table();
                downloadContainer.add(adsImage)
                        .width(adsImage.getWidth())
                        .height(adsImage.getHeight());

                Table buttonContainer = new Table();
                buttonContainer.bottom();

                // A half-unit black shadow keeps the white text readable over the downloaded
                // image.
                UILabel.UILabelStyle downloadLabelStyle = FontAssets.labelStyle(FontType.BOLD, 6.5f, Color.valueOf("ffffff"));
                downloadLabelStyle.fontStyle.setShadow(0.5f, 0.5f);
                downloadLabelStyle.fontStyle.setShadowColor(Color.valueOf("000000"));
                buttonContainer.add(new UILabel(getLocalizedString("downloadRegister_GRS", "Download and Register"), downloadLabelStyle)).padBottom(5.0f).row();

                Table playButtonTable = new Table();
                playButtonTable.setBackground(style.playButtonDrawable);

                UILabel.UILabelStyle playNowLabelStyle = FontAssets.labelStyle(FontType.BOLD, 13f, Color.valueOf("#000000"));
                // The amount on the button depends on which banner vendor the preferences name,
                // choosing between the two stored promo amounts.
                String value = preferences.getBannerVendor().equals("BIGCASH") ?
                        GameUtils.getValueString(preferences.getBigCashPromoAmount())
                        : GameUtils.getValueString(preferences.getRummyKhelPromoAmount());
                playButtonTable.add(new UILabel(getLocalizedString("get_GRS", "Get") + " "+ Constants.CURRENCY_SYMBOL + value, playNowLabelStyle));
                playButtonTable.setSize(style.playButtonWidth, style.playButtonHeight);
                playButtonTable.setPosition(style.buttonWidth - (style.playButtonWidth + style.nameStyle.fontStyle.getLineHeight()), style.nameStyle.fontStyle.getLineHeight());
                buttonContainer.add(playButtonTable).center();
                // pack sizes the container now, because its width is read on the next statement to
                // position it.
                buttonContainer.pack();

                // The container's cell sits to the right of the image, and a negative left pad of
                // its own width plus sidePad pulls it back onto the image so it overlays the
                // image's bottom-right corner.
                downloadContainer.add(buttonContainer).padLeft(-(buttonContainer.getWidth() + sidePad)).padBottom(contentPad * 1.4f).align(Align.bottom);
                buttonPanelTable.add(downloadContainer).width(adsImage.getWidth()).height(adsImage.getHeight()).row();

                // Making the container touchable lets a tap anywhere on the banner or its button
                // count as a click.
                downloadContainer.setTouchable(Touchable.enabled);
                downloadContainer.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        // The click is reported to the server first and then the redirect address
                        // opens in the browser.
                        callAdsClick();
                        platformController.openUrlInBrowser(preferences.getPromotionRedUrl());
                    }
                });
            }
        } else if (preferences.isLotteryEnabled()){
            // The empty winners table is added now so its place above More Games is fixed; it is
            // filled only when the winners request succeeds.
            Table lotteryWinnerTable = new Table();
            buttonPanelTable.add(lotteryWinnerTable).expandX().fillX().row();
            Table lotteryTable = new Table();
            UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.LIGHT, 14, Color.valueOf("000000"));
            TextureRegion forwardArrow = uiAssets.findRegion("forward_arrow");
            Table titleTable = new Table();
            titleTable.add(new UILabel(getLocalizedString("lotteryWinners_HS", "Lottery Winners"), labelStyle)).align(Align.left).padRight(contentPad).expandX();
            Image arrowImage = new Image(forwardArrow);
            Table forwardArrowTable = new Table();
            // The arrow table is padded on all sides so the touch area is larger than the arrow
            // image.
            forwardArrowTable.setTouchable(Touchable.enabled);
            forwardArrowTable.pad(contentPad);
            forwardArrowTable.add(arrowImage);
            titleTable.add(forwardArrowTable).padRight(contentPad / 2.0f);
            forwardArrowTable.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // false opens the lottery screen without the flag that the bottom bar's
                    // lottery tab passes.
                    showLotteryScreen(false);
                }
            });
            lotteryTable.add(titleTable).expandX().fillX().padTop(contentPad  / 2.0f);
            lotteryTable.row();
            lotteryWinnerScrollPanelTable = new Table();
            UIAssets uiAssets = UIAssets.getInstance();
            TextureRegion bannerRegion = uiAssets.findRegion("lottery_winner_main_bg1");
            float bregionWidth = width * 0.86f;
            // The winners background keeps its region's proportions at 86% of the screen width,
            // for example 928.8 at width 1080.
            float bregionHeight = (bregionWidth) * ((float) bannerRegion.getRegionHeight() / bannerRegion.getRegionWidth());
            TextureRegionDrawable regionDrawable = DrawableUtils.getDrawable(bannerRegion, bregionWidth, bregionHeight);
            lotteryWinnerScrollPanelTable.setBackground(regionDrawable);
            lotteryWinnerScrollPanelTable.padTop(contentPad).padBottom(contentPad);
            // Errors and failures are ignored, so the winners section simply stays empty.
            APIController.instance(controller).getLotteryWinners(new ApiListener<String>() {
                @Override
                public void onSuccess(String response) {
                    LotteryTopWinnersDtos lotteryTopWinnerDtos = new LotteryTopWinnersDtos(response);
                    // The parsed winners are stored statically as well, and the loop length below
                    // is read back from that stored value.
                    LotteryTopWinnersDtos.setValue(lotteryTopWinnerDtos);
                    // Only more than three winners fill the section; with three or fewer, even the
                    // title row is never added.
                    if (lotteryTopWinnerDtos.getTopWinnersDetails().size() > 3) {
                        Table container = new Table();
                        int listSize = LotteryTopWinnersDtos.getValue().getTopWinnersDetails().size();
                        for (int i = 0; i < listSize; i++) {
                            // Every card gets left padding and the last one also right padding, so
                            // the row has equal gaps at both ends.
                            if (i+1 == listSize) {
                                container.add(lotteryDesign(lotteryTopWinnerDtos.getTopWinnersDetails().get(i))).padLeft(contentPad).padRight(contentPad);
                            } else {
                                container.add(lotteryDesign(lotteryTopWinnerDtos.getTopWinnersDetails().get(i))).padLeft(contentPad);
                            }
                        }
                        CustomScrollPane scrollPane = new CustomScrollPane(container);
                        // This inner pane scrolls only horizontally, opposite to the vertical game
                        // list that contains it.
                        scrollPane.setScrollingDisabled(false, true);
                        lotteryWinnerScrollPanelTable.add(scrollPane).padLeft(contentPad).padRight(contentPad);
                        lotteryTable.add(lotteryWinnerScrollPanelTable).expandX().fillX().padTop(contentPad  / 2.0f);
                        lotteryWinnerTable.add(lotteryTable).expandX().fillX().row();
                    }
                }

                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onFail(String s) {

                }
            });
        }

        Table buttonTable = new Table();
        UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.LIGHT, 14, Color.valueOf("000000"));
        buttonPanelTable.add(new UILabel(getLocalizedString("moreGames_HS", "More Games"), labelStyle)).expandX().align(Align.left).padBottom(contentPad).padTop(contentPad);
        buttonPanelTable.row();
        // Each grid button is 31% of the game button width, so three in a row take 93% and the
        // rest becomes gaps.
        GameButton.GameButtonStyle buttonStyle = GameButton.createGameButtonStyle(gameButtonWidth * 0.31f);
        // index counts the button's position in the current row, from 1 to 3.
        int index = 0;
        for (GamesOrdering.GameDetail gameDetail : profile.getGamesOrdering().getOrderedDetails()) {
            GameButtonProperty property = propertyMap.get(gameDetail.getGameType());
            if (property != null && !property.isFavourite()) {
                index++;
                GameButton button = new GameButton(this, gameDetail, getLocalizedString("playNow_HS", "Play Now"), property, buttonStyle);
                buttonMap.put(property.getGameType(), button);
                // Only the middle button expands, so the free width ends up around it and the
                // three buttons spread across the row.
                if (index == 2) {
                    buttonTable.add(button).width(button.getWidth()).height(button.getHeight()).expandX().padBottom(sidePad + contentPad / 2.0f);
                } else {
                    buttonTable.add(button).width(button.getWidth()).height(button.getHeight()).padBottom(sidePad + contentPad / 2.0f);
                }
                // After every third button a new row starts and index resets; with five games the
                // rows hold three and two buttons.
                if (index % 3 == 0) {
                    buttonTable.row();
                    index = 0;
                }
            }
        }

        buttonPanelTable.add(buttonTable).expandX().fillX();
        TextureRegion amountBg = uiAssets.findRegion("bg_amount");
        // As with the home background, the nine-patch padding widths are zeroed so the mask frame
        // adds no inset around the list.
        NinePatchDrawable drawable = new NinePatchDrawable(new NinePatch(amountBg, 24, 24, 24, 24));
        drawable.setMinSize(48, 48);
        drawable.setLeftWidth(0);
        drawable.setRightWidth(0);
        drawable.setTopHeight(0);
        drawable.setBottomHeight(0);
        // The scrolling list is wrapped in a MaskWidget that takes the nine-patch as its shape.
        MaskWidget floatPaneWidget = new MaskWidget(drawable, floatPane);
        // expandY and fillY let the game list take all height left under the carousel.
        homeTable.add(floatPaneWidget).width(gameButtonWidth).expandY().fillY();
        homeTable.row();

        contentTable.add(homeTable)
                .expandX()
                .fillX()
                .padLeft(contentPad)
                .padRight(contentPad);

        stage.addActor(contentTable);

        // Each tab handler acts only when online; offline it shows a toast and calls
        // allButtonSetSelected on the bar.
        bottomBar = new BottomBar(this, "Home") {
            @Override
            public void rewardTabButtonSelection(boolean isSelect) {
                if (HomeScreen.this.platformController.isNetworkConnected()) {

                    // The reward dialog needs the daily reward data; true asks it to call
                    // allButtonSetSelected on close, false keeps it from opening the lottery
                    // popup.
                    if (isSelect && userProfile.getDailyRewardDTO() != null) {
                        showDailyRewardDialog(true, false);
                    }
                } else {
                    HomeScreen.this.platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
                    allButtonSetSelected();
                }
            }

            @Override
            public void referTabButtonSelection(boolean isSelect) {
                if (HomeScreen.this.platformController.isNetworkConnected()) {
                    if (isSelect) {
                        showInviteDialog();
                    }
                } else {
                    HomeScreen.this.platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection."));
                    allButtonSetSelected();
                }
            }

            @Override
            public void lotteryTabButtonSelection(boolean isSelect) {
                if (HomeScreen.this.platformController.isNetworkConnected()) {
                    if (isSelect) {
                        showLotteryScreen(true);
                    }
                } else {
                    HomeScreen.this.platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
                    allButtonSetSelected();
                }
            }

            @Override
            public void allGameTabButtonSelection(boolean isSelect) {
            }
        };

        // Read now because the list's bottom padding below depends on it.
        bottomBarHeight = bottomBar.getBottomBarHeight();
        if (GamePreferences.getInstance().isLotteryEnabled()) {
            if (platformController.isNetworkConnected()) {
                // Fetches lottery data only to update the ticket badge and the stored ticket
                // count; errors and failures are ignored.
                APIController.instance(controller).getLotteryScreenInfo(new ApiListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        lotteryScreenDTO = new LotteryScreenDTO(response);
                        int totalTicketCount = lotteryScreenDTO.getTotalTicketCount();
                        preferences.setMyLotteryCount(totalTicketCount);
                        // The badge is updated only once per request of it: the profile flag is
                        // cleared here and set again when the lottery popup closes.
                        if (userProfile.isShowLotteryCount()) {
                            userProfile.setShowLotteryCount(false);
                            // A count of zero hides the badge instead of showing 0.
                            if (totalTicketCount == 0) {
                                bottomBar.hideCount();
                            } else {
                                bottomBar.setLotteryCount(totalTicketCount + "");
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                    }

                    @Override
                    public void onFail(String message) {
                    }
                });
            }
        }
        // Padding the list by the bottom bar height lets its last row scroll clear of the bar.
        buttonPanelTable.padBottom(bottomBarHeight);
        stage.addActor(bottomBar);
        // popShownCount moves from 1 to 2 on the build that follows a full ad, which is what later
        // allows the premium popup.
        if (userProfile.getPopShownCount() == 1) {
            userProfile.setPopShownCount(2);
        }
        // Runs on every build; when offline it shows the connection toast.
        showRateUs();
        // At most one of these three runs: the full ad if requested and online, else the
        // live-lottery tutorial, else the home lottery popup.
        if (showFullAd && platformController.isNetworkConnected()) {
            if (!userProfile.isUserSubscribed()) {
                loadFullAds();
                // Marks that an ad was shown this build; the next build raises the count to 2. For
                // example, build A sets 1, build B turns it into 2 and can open the premium popup.
                userProfile.setPopShownCount(1);
            }
            // Cleared even when the user is subscribed, so no later step of this screen tries the
            // ad again.
            showFullAd = false;
        } else if (preferences.isLiveLotteryTutorialEnabled()
                && !preferences.isHasShownLotteryTutorial()
                && GamePreferences.getInstance().getMyLotteryCount() > 0
                && userProfile.isLotteryWin()) {
            showLiveLotteryTutorial();
        } else if (preferences.isShowLotteryPopUpAtHome()) {
            showLotteryPopUp(1);
        }

        // The premium popup needs subscriptions enabled, a non-subscribed user, no lottery win
        // after a game, the popup not yet shown, the count at 2 and a subscription status other
        // than 429.
        if (preferences.isSubscriptionEnable() && !userProfile.isUserSubscribed()
                && !preferences.isLotteryWinAfterGame()
                && !preferences.isPremiumMembershipDialogShown()
                && userProfile.getPopShownCount() == 2 && userProfile.isSubscriptionStatus() != 429) {
            showPremiumMembershipPopUp();
        }

        // The two modes differ in which figures reach the game buttons and which cards fill the
        // carousel; createTargetTable fills dailyTargetTable, which updateBanners then places as
        // the first page.
        if (preferences.isGlobalTargetFunctionalityEnabled()) {
            updateProperties();
            if (userProfile.getDailyTargetDTO() != null) {
                createTargetTable();
            }
            updateBanners();
        } else {
            lotteryUpdateProperties();
            updateBannerLottery();
        }
        // Runs last so the buttons receive whatever either branch wrote into the properties.
        updateGameButtons();
        eventController.pushLogEvent("HomeScreen.buildUI()", "5", "");
    }

    public void showDailySpin() {
        new DailySpinnerDialog(this).show();
    }

    /**
     * Replaces the premium card with a new Join Now card and appends it to the carousel as one
     * more page with its own indicator dot.
     */
    private void addSubscriptionJoinNowBanner() {
        premiumMemberShipCardTable.clear();
        premiumMemberShipCardTable = premiumMembershipJoinNowBannerUIDesign();
        // The inactive dot is the same circle tinted white at 30% opacity; the active dot is the
        // plain circle.
        Drawable indicatorInactive = DrawableUtils
                .getDrawable(UIAssets.getInstance().findRegion("circle_filled"), indicatorSize, indicatorSize)
                .tint(new Color(1.0f, 1.0f, 1.0f, 0.3f));
        Drawable indicatorActive =
                DrawableUtils.getDrawable(UIAssets.getInstance().findRegion("circle_filled"), indicatorSize, indicatorSize);
        Carousel.CarouselPage carouselPage = new Carousel.CarouselPage();
        carouselPage
                .add(premiumMemberShipCardTable)
                .width(bannerWidth)
                .padBottom(contentPad)
                .expand()
                .fill();
        // contentPad / 2 is handed to the carousel together with the page and its indicator.
        pane.addPage(carouselPage, new CustomIndicator(indicatorInactive, indicatorActive), contentPad / 2.0f);
    }

    /**
     * Same as the Join Now banner but with the payment-pending card; addBannerForSubscription
     * chooses between them by subscription status.
     */
    private void addSubscriptionPendingBanner() {
        premiumMemberShipCardTable.clear();
        premiumMemberShipCardTable = premiumMembershipPendingBannerUIDesign();
        Drawable indicatorInactive = DrawableUtils
                .getDrawable(UIAssets.getInstance().findRegion("circle_filled"), indicatorSize, indicatorSize)
                .tint(new Color(1.0f, 1.0f, 1.0f, 0.3f));
        Drawable indicatorActive =
                DrawableUtils.getDrawable(UIAssets.getInstance().findRegion("circle_filled"), indicatorSize, indicatorSize);
        Carousel.CarouselPage carouselPage = new Carousel.CarouselPage();
        carouselPage
                .add(premiumMemberShipCardTable)
                .width(bannerWidth)
                .padBottom(contentPad)
                .expand()
                .fill();
        pane.addPage(carouselPage, new CustomIndicator(indicatorInactive, indicatorActive), contentPad / 2.0f);
    }

    /**
     * Lays out the pending card: heading and note on the left, a labelled button image below them,
     * and a status image on the right. The button shows only text and has no click listener.
     */
    private Table premiumMembershipPendingBannerUIDesign() {
        Table table = new Table();
        uiAssets = UIAssets.getInstance();
        Table cardTable = new Table();
        Table introCardTable = new Table();
        Table rewardCardTable = new Table();
        UILabel.UILabelStyle headingStyle;
        UILabel.UILabelStyle buttonStyle;
        // Portuguese uses a 12 heading instead of 14 so the longer text fits the card.
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            headingStyle = FontAssets.labelStyle(FontType.REGULAR, 12.0f, Color.valueOf("#000000"));
            buttonStyle = FontAssets.labelStyle(FontType.MEDIUM, 12.0f, Color.valueOf("#000000"));
        } else {
            headingStyle = FontAssets.labelStyle(FontType.REGULAR, 14.0f, Color.valueOf("#000000"));
            buttonStyle = FontAssets.labelStyle(FontType.MEDIUM, 12.0f, Color.valueOf("#000000"));
        }
        UILabel.UILabelStyle descriptionStyle = FontAssets.labelStyle(FontType.LIGHT, 10f, Color.valueOf("#000000"));
        // Negative left padding shifts the text left into the card's own padding.
        rewardCardTable.add(new UILabel(getLocalizedString("membershipPending_PM", "Membership Payment Pending!"), headingStyle)).padLeft(-contentPad).row();
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            rewardCardTable.add(new UILabel(getLocalizedString("debitMoney_PM", "In case your payment fails, the debited \n" + "money will be refunded to you."), descriptionStyle)).padBottom(contentPad).padTop(contentPad).padLeft(-contentPad).expandX().align(Align.left).row();
        } else {
            rewardCardTable.add(new UILabel(getLocalizedString("debitMoney_PM", "In case your payment fails, the debited \n" + "money will be refunded to you."), descriptionStyle)).padBottom(contentPad).padTop(contentPad).padLeft(-contentPad).expandX().align(Align.left).row();
        }
        TextureRegion playIcon = uiAssets.findRegion("play_icon_black");
        float playIconWidth = width * 0.024f;
        float playIconHeight = DrawableUtils.getHeight(playIcon, playIconWidth);
        Table playTable = new Table();
        TextureRegion playButton = UIAssets.getInstance().findRegion("renew_now_button");
        // The button image is 33% of the screen width with height kept to its proportions, for
        // example 356.4 wide at width 1080.
        float playButtonWidth = width * 0.33f;
        float playButtonHeight = playButtonWidth * ((float) playButton.getRegionHeight() / playButton.getRegionWidth());
        TextureRegionDrawable playButtonDrawable = DrawableUtils.getDrawable(playButton, playButtonWidth, playButtonHeight);
        playTable.setBackground(playButtonDrawable);
        playTable.add(new UILabel(getLocalizedString("joinNow345_HS", "Pending..."), buttonStyle)).expandX().center();
        Table imageTable = new Table();
        TextureRegion crownImage = uiAssets.findRegion("payment_pending_img");
        // The image takes 27.5% of the width, for example 297 at width 1080, with height from its
        // region's proportions.
        float crownWidth = width * 0.275f;
        float crownHeight = crownWidth * ((float) crownImage.getRegionHeight() / crownImage.getRegionWidth());
        TextureRegionDrawable crownDrawable = DrawableUtils.getDrawable(crownImage, crownWidth, crownHeight);
        imageTable.setBackground(crownDrawable);
        introCardTable.add(rewardCardTable).expandX().align(Align.left).row();
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            introCardTable.add(playTable).padLeft(-contentPad).expandX().left();
        } else {
            introCardTable.add(playTable).padLeft(-contentPad).expandX().left();
        }
        cardTable.add(introCardTable).padLeft(contentPad * 1.5f).expandX().fillX().left();
        cardTable.add(imageTable).align(Align.right);
        table.add(cardTable);
        table.row();
        // pack gives the table its preferred size now, before it is put into a carousel page.
        table.pack();
        return table;
    }

    /**
     * Rebuilds every carousel page in lottery mode: the lottery card, then a subscription banner,
     * then the remote banners. With no lottery data, or lottery switched off, no page is added at
     * all.
     */
    private void updateBannerLottery() {
        pane.removeAllPages();
        Drawable indicatorInactive = DrawableUtils
                .getDrawable(UIAssets.getInstance().findRegion("circle_filled"), indicatorSize, indicatorSize)
                .tint(new Color(1.0f, 1.0f, 1.0f, 0.3f));
        Drawable indicatorActive =
                DrawableUtils.getDrawable(UIAssets.getInstance().findRegion("circle_filled"), indicatorSize, indicatorSize);
        LotteryHomeScreenDTO lotteryHomeScreenDTO = userProfile.getLotteryHomeScreenDTO();
        Carousel.CarouselPage carouselPage = new Carousel.CarouselPage();
        if (lotteryHomeScreenDTO != null && GamePreferences.getInstance().isLotteryEnabled()) {
            lotteryHomeScreenCard.clear();
            // A lottery open for play gets the full card with pool amount and countdown; otherwise
            // the card shows the wait until the next pool.
            if (lotteryHomeScreenDTO.isLotteryAvailableForPlay) {
                lotteryHomeScreenCard = lotteryHomeScreenCardUINew(lotteryHomeScreenDTO);
                UIAssets uiAssets = UIAssets.getInstance();
                TextureRegion bannerRegion = uiAssets.findRegion("home_treasure_bg");
                float bregionWidth = width * 0.86f;
                float bregionHeight = (bregionWidth) * ((float) bannerRegion.getRegionHeight() / bannerRegion.getRegionWidth());
                TextureRegionDrawable regionDrawable = DrawableUtils.getDrawable(bannerRegion, bregionWidth, bregionHeight);
                lotteryHomeScreenCard.setBackground(regionDrawable);
                carouselPage
                        .add(lotteryHomeScreenCard)
                        .width(bannerWidth)
                        .padBottom(contentPad)
                        .expand()
                        .fill();
                pane.addPage(carouselPage, new CustomIndicator(indicatorInactive, indicatorActive), contentPad / 2.0f);
                // Tapping anywhere on the card opens the lottery screen.
                lotteryHomeScreenCard.setTouchable(Touchable.enabled);
                lotteryHomeScreenCard.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        showLotteryScreen(false);
                    }
                });
            } else {
                // showAchievedTargetLottery refills the existing card in place, so the card field
                // keeps pointing at the table used for the page; if the data has no global part,
                // the card stays empty but is still added.
                showAchievedTargetLottery(lotteryHomeScreenDTO);
                carouselPage
                        .add(lotteryHomeScreenCard)
                        .width(bannerWidth)
                        .padBottom(contentPad)
                        .expand()
                        .fill();
                pane.addPage(carouselPage, new CustomIndicator(indicatorInactive, indicatorActive), contentPad / 2.0f);
                lotteryHomeScreenCard.setTouchable(Touchable.enabled);
                lotteryHomeScreenCard.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        showLotteryScreen(false);
                    }
                });
            }
            // The subscription banner always comes after the lottery card, before the remote
            // banners.
            addBannerForSubscription();

            if (userProfile.getBannerList().size() > 0) {
                for (int i = 0; i < userProfile.getBannerList().size(); i++) {

                    TextureRegion sliderBg = uiAssets.findRegion("sliderBannerBg");
                    float sliderWidth = width - sidePad * 3.0f;
                    // Remote banners keep the slider region's proportions plus 10% extra height; a
                    // 1000×300 region at width 1020 gives 1020 × 0.3 × 1.1 = 336.6.
                    float sliderHeight = (sliderWidth) * ((float) sliderBg.getRegionHeight() / sliderBg.getRegionWidth()) * 1.1f;

                    MaskShader shader = new MaskShader(sliderBg.getTexture(), uiAssets.maskShaderProgram, uiAssets.maskShaderProgram.isCompiled());
                    MaskedImage sliderBannerImage = new MaskedImage(uiAssets.pixelTexture, shader);
                    sliderBannerImage.setSize(sliderWidth, sliderHeight);
                    // Each banner's image is downloaded into its own MaskedImage, masked by the
                    // slider region's texture.
                    TextureDownloader.getInstance().download(userProfile.getBannerList().get(i).getImgUrl(), sliderBannerImage);
                    carouselPage = new Carousel.CarouselPage();
                    carouselPage
                            .add(sliderBannerImage)
                            .width(sliderBannerImage.getWidth())
                            .height(sliderBannerImage.getHeight());
                    pane.addPage(carouselPage, new CustomIndicator(indicatorInactive, indicatorActive), contentPad / 2.0f);
                }

            }
        }

    }

    /**
     * Lays out the Join Now card: heading and description, a button with text and play icon that
     * opens the plan chooser, and a bobbing crown with a shadow under it.
     */
    private Table premiumMembershipJoinNowBannerUIDesign() {
        Table table = new Table();
        uiAssets = UIAssets.getInstance();
        Table cardTable = new Table();
        Table introCardTable = new Table();
        Table rewardCardTable = new Table();

        UILabel.UILabelStyle headingStyle;
        UILabel.UILabelStyle buttonStyle;
        // Portuguese gets smaller heading and button fonts, 12 and 10 instead of 14 and 12.
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            headingStyle = FontAssets.labelStyle(FontType.REGULAR, 12.0f, Color.valueOf("#000000"));
            buttonStyle = FontAssets.labelStyle(FontType.MEDIUM, 10.0f, Color.valueOf("#000000"));
        } else {
            headingStyle = FontAssets.labelStyle(FontType.REGULAR, 14.0f, Color.valueOf("#000000"));
            buttonStyle = FontAssets.labelStyle(FontType.MEDIUM, 12.0f, Color.valueOf("#000000"));
        }

        UILabel.UILabelStyle descriptionStyle = FontAssets.labelStyle(FontType.LIGHT, 11f, Color.valueOf("#000000"));
        rewardCardTable.add(new UILabel(getLocalizedString("join_HS", "Join Our Premium Membership"), headingStyle)).padLeft(-contentPad).padBottom(contentPad).row();
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            rewardCardTable.add(new UILabel(getLocalizedString("removeAds_HS", "Remove ads and get exclusive benefits!"), descriptionStyle)).padBottom(sidePad).padLeft(-contentPad).expandX().align(Align.left).row();
        } else {
            rewardCardTable.add(new UILabel(getLocalizedString("removeAds_HS", "Remove ads and get exclusive benefits!"), descriptionStyle)).padBottom(sidePad).padLeft(-contentPad / 2.0f).expandX().align(Align.left).row();
        }
        TextureRegion playIcon = uiAssets.findRegion("play_icon_black");
        float playIconWidth = width * 0.024f;
        float playIconHeight = DrawableUtils.getHeight(playIcon, playIconWidth);
        Table playTable = new Table();
        TextureRegion playButton = UIAssets.getInstance().findRegion("renew_now_button");
        float playButtonWidth = width * 0.33f;
        float playButtonHeight = playButtonWidth * ((float) playButton.getRegionHeight() / playButton.getRegionWidth());
        TextureRegionDrawable playButtonDrawable = DrawableUtils.getDrawable(playButton, playButtonWidth, playButtonHeight);
        playTable.setBackground(playButtonDrawable);
        // padLeft sidePad and expandX on both cells spread the text and the icon across the
        // button.
        playTable.add(new UILabel(getLocalizedString("joinNow_HS", "Join Now"), buttonStyle)).padLeft(sidePad).expandX().center();
        playTable.add(new Image(playIcon)).width(playIconWidth).height(playIconHeight).expandX().padRight(contentPad).align(Align.right);
        playTable.setTouchable(Touchable.enabled);
        playTable.addListener(
                new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // The event is marked handled so the tap is not also treated as a tap on
                        // the carousel page behind it.
                        event.handle();
                        ArrayList<SubscriptionPlanDetails> arrayLists = SubscriptionPlanDTO.getSubscriptionPlanDetails();
                        // The chooser opens only when subscription plans have been loaded;
                        // otherwise the tap does nothing.
                        if (arrayLists != null) {
                            new ChooseYourPlanDialog(HomeScreen.this, arrayLists).show();
                        }
                    }
                });
        Table imageTable = new Table();
        TextureRegion crownImage = uiAssets.findRegion("crown_banner_icon");
        float crownWidth = width * 0.275f;
        float crownHeight = crownWidth * ((float) crownImage.getRegionHeight() / crownImage.getRegionWidth());
        TextureRegionDrawable crownDrawable = DrawableUtils.getDrawable(crownImage, crownWidth, crownHeight);
        // The crown sits in a VerticalGroup so its move actions shift it inside the fixed-size
        // cell.
        VerticalGroup verticalGroup = new VerticalGroup();
        verticalGroup.space(0);

        Image crown1 = new Image(crownDrawable);
        // The crown moves up 10 over half a second and back down over the next half, forever, so
        // it returns to its start after each one-second cycle.
        crown1.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, 10, 0.5f), Actions.moveBy(0, -10, 0.5f))));
        verticalGroup.addActor(crown1);
        // The crown's cell is sized to the crown and padded from the right and top edges of the
        // card.
        imageTable.add(verticalGroup).width(crownWidth).height(crownHeight).padRight(sidePad * 1.2f).padTop(sidePad * 1.8f).row();

        introCardTable.add(rewardCardTable).expandX().align(Align.left).row();
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            introCardTable.add(playTable).padLeft(-contentPad).expandX().left();
        } else {
            introCardTable.add(playTable).padLeft(-contentPad / 2.0f).expandX().left();
        }
        cardTable.add(introCardTable).padLeft(contentPad * 1.5f).expandX().fillX().left();

        // shadow under the crown
        TextureRegion shadow = uiAssets.findRegion("shadow");
        // The shadow is 26.5% of the width, slightly narrower than the 27.5% crown.
        float shadowWidth = width * 0.265f;

        float shadowheightRatio = DrawableUtils.getHeight(shadow, shadowWidth);
        imageTable
                .add(new Image(shadow))
                .width(shadowWidth)
                .height(shadowheightRatio)
                .padRight(contentPad)
                .padTop(-sidePad * 3.2f);

        cardTable.add(imageTable).align(Align.right);

        table.add(cardTable).padLeft(sidePad);
        table.row();
        table.pack();
        return table;
    }

    /**
     * Opens the invite screen. With share-and-earn enabled it first fetches share data, and passes
     * null if that request errors or fails; with it disabled it passes null at once; with no
     * referral data nothing happens.
     */
    private void showInviteDialog() {
        if (platformController.isNetworkConnected()) {
            ReferralEarnDTO referralEarnDTO = userProfile.getReferralEarnDTO();
            if (referralEarnDTO != null) {
                if (referralEarnDTO.isShareEarnEnabled()) {
                    ProcessDialog processDialog = new ProcessDialog(this, getLocalizedString("pleaseWait_SP", "Please wait"));
                    processDialog.show();
                    APIController.instance(controller).getShareAndEarnData(new ApiListener<String>() {
                        @Override
                        public void onSuccess(String response) {
                            ShareAndEarnDTO dto = new ShareAndEarnDTO(response);
                            processDialog.hide();
                            openReferralDialog(dto);
                        }

                        @Override
                        public void onError(int i, String s) {
                            processDialog.hide();
                            openReferralDialog(null);
                        }

                        @Override
                        public void onFail(String s) {
                            processDialog.hide();
                            openReferralDialog(null);
                        }
                    });
                } else {
                    openReferralDialog(null);
                }
            }
        } else {
            platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
        }
    }

    /**
     * The screen change is posted to the render loop, so it runs outside the network callback or
     * click handler that asked for it.
     */
    void openReferralDialog(ShareAndEarnDTO dto) {

        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                controller.setScreen(new InviteScreen(controller, dto));
            }
        });
    }


    /**
     * Shows the lottery tickets popup once, when lottery is enabled and the user profile marks it visible.
     *
     * @param popUpIndex
     *         identifies the caller
     */
    private void showLotteryPopUp(int popUpIndex) {
        // Runs only with lottery enabled, online and the profile marking the popup visible;
        // callers pass 1 from buildUI, 3 and 4 after an ad, 5 from the reward dialog and 6 or 7
        // from show.
        if (preferences.isLotteryEnabled()) {
            if (platformController.isNetworkConnected()) {
                if (userProfile.isHomeScreenLotteryPopUpVisible()) {
                    // The visibility flag is cleared before the request, so when buildUI and show
                    // both ask, only the first call fetches tickets.
                    userProfile.setHomeScreenLotteryPopUpVisible(false);
                    ProcessDialog processDialog = new ProcessDialog(this, getLocalizedString("loading_TM", "Loading"));
                    processDialog.show();
                    APIController.instance(controller)
                            .myLotteryTickets(
                                    true, 0, new ApiListener<String>() {
                                        @Override
                                        public void onSuccess(String popupbody) {
                                            processDialog.hide();
                                            MyTicketsDTO myTicketsDTO = new MyTicketsDTO(popupbody);
                                            // An empty ticket list opens no popup.
                                            if (myTicketsDTO.getTicketList().size() > 0) {
                                                new LotteryHomePopup(HomeScreen.this, myTicketsDTO) {
                                                    @Override
                                                    public void claimSuccess() {
                                                        super.claimSuccess();
                                                        // After a claim the stored count is zeroed, the
                                                        // badge hidden and the cached lottery data dropped.
                                                        HomeScreen.this.preferences.setMyLotteryCount(0);
                                                        HomeScreen.this.bottomBar.hideCount();
                                                        HomeScreen.this.lotteryScreenDTO = null;
                                                    }

                                                    @Override
                                                    public void hide() {
                                                        super.hide();
                                                        Gdx.app.postRunnable(
                                                                new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        // Closing the popup sets the profile flag and
                                                                        // rebuilds the screen, so the new screen's
                                                                        // lottery-count request refreshes the badge.
                                                                        HomeScreen.this.userProfile.setShowLotteryCount(true);
                                                                        controller.setScreen(new HomeScreen(controller, true));
                                                                    }
                                                                });
                                                    }
                                                }.show();
                                            }
                                        }

                                        @Override
                                        public void onError(int status, String message) {
                                            processDialog.hide();
                                        }

                                        @Override
                                        public void onFail(String message) {
                                            processDialog.hide();
                                        }
                                    });
                }
            } else {
                platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
            }
        }
    }

    /**
     * The dialog is created on the next frame, but the tutorial is marked shown and the home popup
     * turned off at once, so later builds take neither path.
     */
    private void showLiveLotteryTutorial() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                new LiveLotteryTutorial(HomeScreen.this, GamePreferences.getInstance().getMyLotteryCount()).show();
            }
        });
        GamePreferences.getInstance().setHasShownLotteryTutorial(true);
        preferences.setShowLotteryPopUpAtHome(false);
    }

    /**
     * The preference is set only when the dialog actually opens, so an offline attempt leaves it
     * eligible for a later build.
     */
    private void showPremiumMembershipPopUp() {
        if (platformController.isNetworkConnected()) {
            new PremiumMembershipDialog(HomeScreen.this).show();
            preferences.setPremiumMembershipDialogShown(true);
        } else {
            platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
        }
    }

    /**
     * Describes a tutorial download for a given name; the stored lottery tutorial version is added
     * to both the local name and the file name, so a new version is treated as a separate file.
     */
    public static FileDownloader.FileDetail getTutorialDetails(String tutorialName) {
        FileDownloader.FileDetail detail = new FileDownloader.FileDetail();
        detail.name = tutorialName;
        // For tutorialName LOTTERY and version 3 the location is LOTTERY_t3 and the file name is
        // lottery_t3.zip.
        detail.location = tutorialName + "_t" + GamePreferences.getInstance().getLotteryTutorialVersion();
        detail.url =
                "https://assets.example/store/" + tutorialName.toLowerCase() + "_t" +
                        GamePreferences.getInstance().getLotteryTutorialVersion() + ".zip";
        // Three tutorial entries, named 0, 1 and 2.
        detail.tutorials = new String[]{"0", "1", "2"};
        return detail;
    }

    /**
     * Pass-through to loadLotteryScreen; the bottom bar's lottery tab passes true, the cards and
     * the winners arrow pass false.
     */
    public void showLotteryScreen(boolean wayToWinLottery) {
        loadLotteryScreen(wayToWinLottery);
    }

    /**
     * Fetches the lottery data behind a loading dialog and switches to the lottery screen with it;
     * errors and failures only close the dialog and may show a toast.
     */
    public void loadLotteryScreen(boolean wayToMyTickets) {
        if (platformController.isNetworkConnected()) {
            ProcessDialog processDialog = new ProcessDialog(this, getLocalizedString("loading_TM", "Loading"));
            processDialog.show();
            APIController.instance(controller).getLotteryScreenInfo(new ApiListener<String>() {
                @Override
                public void onSuccess(String response) {
                    processDialog.hide();
                    // The data is kept in the field as well as passed to the new screen.
                    lotteryScreenDTO = new LotteryScreenDTO(response);
                    Gdx.app.postRunnable(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // Switching screens is posted to the render loop rather than
                                    // done inside the network callback.
                                    controller.setScreen(new LotteryScreen(controller, lotteryScreenDTO, wayToMyTickets));
                                }
                            });
                }

                @Override
                public void onError(int status, String message) {
                    // Status 407 is left to the Response overload, which may show the maintenance
                    // dialog instead of a toast.
                    if (status != 407) {
                        platformController.showShortToast(message);
                    }
                    processDialog.hide();
                }

                @Override
                public void onError(Response response) {
                    super.onError(response);
                    processDialog.hide();
                    if (response.getStatus() == 407) {
                        String decryptedResponse = GameUtils.uncompress(response.getResponse());
                        if (!decryptedResponse.isEmpty()) {
                            String message = new JsonReader().parse(decryptedResponse).toString();
                            String[] messageArray = message.split("@");
                            new MaintenanceDialog(HomeScreen.this, messageArray[0], messageArray[1]) {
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
                    platformController.showShortToast(message);
                    processDialog.hide();
                }
            });
        } else {
            platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
        }
    }

    /**
     * Builds one winner card: profile frame with the user image, then a card with the name on a
     * belt and the prize below. Each call assigns a new table to lotteryTopWinnerTable and returns
     * it, so the field ends up holding the last card built.
     */
    private Table lotteryDesign(TopWinnersDetail topWinnersDetail) {
        UIAssets uiAssets = UIAssets.getInstance();
        lotteryTopWinnerTable = new Table();

        Table topWinnerTable = new Table();

        //-------------lottery card-----------------

        TextureRegion lotteryCardbg = uiAssets.findRegion("lottery_winner_bg");
        // The card background is 20.9% of the width with height from its proportions; the user
        // image size is derived from that height.
        float lotteryCardbgWidth = width * 0.209f;
        float lotteryCardbgHeight = DrawableUtils.getHeight(lotteryCardbg, lotteryCardbgWidth);

        //------------profile------------

        Table profileTable = new Table();
        TextureRegion profile = uiAssets.findRegion("player_profile_boarder");
        float profileWidth = width * 0.131f;
        float profileHeight = DrawableUtils.getHeight(profile, profileWidth);
        TextureRegionDrawable profileImgDrawable = DrawableUtils.getDrawable(profile, profileWidth, profileHeight);
        profileTable.setBackground(profileImgDrawable);
        // The user image is a square whose side is the card height divided by 1.6, for example 100
        // / 1.6 = 62.5.
        float userImageWidth = lotteryCardbgHeight / 1.6f;
        UserImage userImage = new UserImage(topWinnersDetail.getUserImageUrl(), false);
        profileTable.add(userImage).width(userImageWidth).height(userImageWidth);
        topWinnerTable.add(profileTable).row();


        //----------CARD TABLE --------------//

        Table cardTable = new Table();
        cardTable.setBackground(DrawableUtils.getDrawable(lotteryCardbg, lotteryCardbgWidth, lotteryCardbgHeight));

        //-----------name-belt-------------

        Table bgTable = new Table();
        TextureRegion namebeltRegion = uiAssets.findRegion("player_name_background");
        // The name belt is drawn at the region's own pixel size, not scaled to the screen.
        float nameBgWidth = namebeltRegion.getRegionWidth();
        float nameBgHeight = namebeltRegion.getRegionHeight();
        bgTable.setBackground(DrawableUtils.getDrawable(namebeltRegion, nameBgWidth, nameBgHeight));

        //------------ name -----------------

        UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.REGULAR, 10.66f, Color.valueOf("000000"));
        String name = topWinnersDetail.getUserName();
        // Names longer than six characters are cut, so Alexander becomes Alexan... while Sam is
        // unchanged.
        if (name.length() > 6) {
            name = name.substring(0, 6) + "...";
        }

        bgTable.add(new UILabel(name, labelStyle)).align(Align.center);
        cardTable.add(bgTable).padTop(sidePad * 1.2f).row();

        //------------diamond/ chest---------------
        Table treasureTable = new Table();
        TextureRegion diamondRes = uiAssets.findRegion("img_diamond");
        // The diamond icon is as tall as a line of the name font, with width derived for that
        // height.
        float diamondValueHeight = labelStyle.fontStyle.getLineHeight();
        float diamondValueWidth = DrawableUtils.getWidth(diamondRes, diamondValueHeight);

        UILabel.UILabelStyle amountStyle = FontAssets.labelStyle(FontType.BOLD, 17.33f, Color.valueOf("F37F36"));

        // Prize type 0 shows the value with a dollar sign; type 1 shows the value as a whole
        // number followed by a diamond; any other type leaves the prize row empty.
        if (topWinnersDetail.getPrizeType().equals("0")) {
            treasureTable
                    .add(
                            new UILabel(
                                    "$" + topWinnersDetail.getPrizeValue(),
                                    amountStyle));
        } else if (topWinnersDetail.getPrizeType().equals("1")) {
            // The cast drops any fraction, so 25.7 diamonds shows as 25.
            int prizeValue = (int) topWinnersDetail.getPrizeValue();
            treasureTable.add(new UILabel(prizeValue + "", amountStyle));
            TextureRegion diamondRegion = uiAssets.findRegion("img_diamond");
            treasureTable.add(new Image(diamondRegion)).width(diamondValueWidth).height(diamondValueHeight).padLeft(contentPad * 0.2f);
        }
        cardTable.add(treasureTable).padTop(contentPad / 2.0f).row();
        // A negative top pad moves the card up so its top tucks under the profile frame.
        topWinnerTable.add(cardTable).padTop(-sidePad * 1.4f);
        lotteryTopWinnerTable.add(topWinnerTable);
        return lotteryTopWinnerTable;
    }

    /**
     * Shows a preloaded full ad at once, otherwise loads one and shows it when loading succeeds; a
     * failed load shows nothing.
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


    /**
     * Rebuilds every carousel page in target mode: the daily target table always comes first, then
     * the lottery card when lottery is on and target data exists, then a subscription banner and
     * the remote banners.
     */
    public void updateBanners() {
        pane.removeAllPages();
        Drawable indicatorInactive = DrawableUtils
                .getDrawable(UIAssets.getInstance().findRegion("circle_filled"), indicatorSize, indicatorSize)
                .tint(new Color(1.0f, 1.0f, 1.0f, 0.3f));
        Drawable indicatorActive =
                DrawableUtils.getDrawable(UIAssets.getInstance().findRegion("circle_filled"), indicatorSize, indicatorSize);
        Carousel.CarouselPage carouselPage = new Carousel.CarouselPage();
        // align(1) is Align.center, the same as the center() call before it.
        carouselPage
                .add(dailyTargetTable)
                .expand()
                .fill()
                .padBottom(contentPad)
                .center()
                .align(1);
        pane.addPage(carouselPage, new CustomIndicator(indicatorInactive, indicatorActive), contentPad / 2.0f);
        DailyTargetDTO dailyTargetDTO = userProfile.getDailyTargetDTO();
        // The target-mode lottery card is rebuilt from the daily target data with a new table each
        // time, after the old one is cleared.
        if (dailyTargetDTO != null && GamePreferences.getInstance().isLotteryEnabled()) {
            lotteryHomeScreenCard.clear();
            lotteryHomeScreenCard = lotteryHomeScreenCardUI(dailyTargetDTO);
            UIAssets uiAssets = UIAssets.getInstance();
            TextureRegion bannerRegion = uiAssets.findRegion("home_treasure_bg");
            float bregionWidth = width * 0.86f;
            float bregionHeight = (bregionWidth) * ((float) bannerRegion.getRegionHeight() / bannerRegion.getRegionWidth());
            TextureRegionDrawable regionDrawable = DrawableUtils.getDrawable(bannerRegion, bregionWidth, bregionHeight);
            lotteryHomeScreenCard.setBackground(regionDrawable);
            carouselPage = new Carousel.CarouselPage();
            carouselPage
                    .add(lotteryHomeScreenCard)
                    .width(bannerWidth)
                    .padBottom(contentPad)
                    .expand()
                    .fill();
            pane.addPage(carouselPage, new CustomIndicator(indicatorInactive, indicatorActive), contentPad / 2.0f);
            lotteryHomeScreenCard.setTouchable(Touchable.enabled);
            lotteryHomeScreenCard.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    showLotteryScreen(false);
                }
            });
        }
        // Unlike updateBannerLottery, the subscription and remote banners are added here even when
        // there is no target data.
        addBannerForSubscription();

        if (userProfile.getBannerList().size() > 0) {
            for (int i = 0; i < userProfile.getBannerList().size(); i++) {

                TextureRegion sliderBg = uiAssets.findRegion("sliderBannerBg");
                float sliderWidth = width - sidePad * 3.0f;
                float sliderHeight = (sliderWidth) * ((float) sliderBg.getRegionHeight() / sliderBg.getRegionWidth()) * 1.1f;

                MaskShader shader = new MaskShader(sliderBg.getTexture(), uiAssets.maskShaderProgram, uiAssets.maskShaderProgram.isCompiled());
                MaskedImage sliderBannerImage = new MaskedImage(uiAssets.pixelTexture, shader);
                sliderBannerImage.setSize(sliderWidth, sliderHeight);
                TextureDownloader.getInstance().download(userProfile.getBannerList().get(i).getImgUrl(), sliderBannerImage);
                carouselPage = new Carousel.CarouselPage();
                carouselPage
                        .add(sliderBannerImage)
                        .width(sliderBannerImage.getWidth())
                        .height(sliderBannerImage.getHeight());
                pane.addPage(carouselPage, new CustomIndicator(indicatorInactive, indicatorActive), contentPad / 2.0f);
            }

        }
    }

    // home screen target card
    private Table lotteryHomeScreenCardUI(DailyTargetDTO dailyTargetDTO) {
        // Builds the target-mode lottery card: heading, a Prize Pool tag with timer, and the
        // amount; it also creates the listener for lotteryTimeCounter and either starts that
        // counter or asks for a refresh right away.
        Table table = new Table();
        table.left();

        UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.LIGHT, 14.0f, Color.valueOf("#000000"));
        UILabel.UILabelStyle ticketLabelStyle = FontAssets.labelStyle(FontType.REGULAR, 10.66f, Color.valueOf("#000000"));
        UILabel.UILabelStyle amountStyle = FontAssets.labelStyle(FontType.BOLD, 21f, Color.valueOf("#000000"));

        Table descriptionTable = new Table();
        descriptionTable.add(new UILabel(getLocalizedString("playWinLotteryText_HS", "Play and Win Lottery Ticket"), labelStyle)).expandX().align(Align.left);
        descriptionTable.row();
        Table ticketTable = new Table();
        ticketTable.padLeft(contentPad * 1.4f).padRight(contentPad * 1.4f);
        ticketTable.padTop(contentPad / 1.8f).padBottom(contentPad / 1.8f);
        // The tag's corner radius is 1.5 times the tag font's cap height, so it scales with the
        // font.
        ticketTable.setBackground(new BoxDrawable().fillSolid(Color.valueOf("#E9BA4F")).radius(ticketLabelStyle.fontStyle.getCapHeight() * 1.5f));
        ticketTable.add(new UILabel(getLocalizedString("prizePool_HS", "Prize Pool"), ticketLabelStyle));
        Table playNowArrowTable = new Table();
        playNowArrowTable.add(ticketTable);
        UILabel.UILabelStyle labelStyle2 = FontAssets.labelStyle(FontType.MEDIUM, 11f, Color.valueOf("000000"));
        TextureRegion timerRes = UIAssets.getInstance().findRegion("ic_timer");
        float timerHeight = labelStyle2.fontStyle.getCapHeight() * 1.2f;
        float timerWidth = DrawableUtils.getWidth(timerRes, timerHeight);
        Image timeImage = new Image(timerRes);
        timeImage.setColor(Color.valueOf("000000"));
        playNowArrowTable.add(timeImage).width(timerWidth).height(timerHeight).align(Align.left).padLeft(contentPad);
        // The label starts at zero and shows the real time from the first tick.
        final UILabel dailyTargetTimerLabel = new UILabel("00h:00m:00s", labelStyle2);
        playNowArrowTable.add(dailyTargetTimerLabel).padLeft(contentPad / 2.0f);
        descriptionTable.add(playNowArrowTable).padTop(contentPad).padBottom(contentPad).left();
        descriptionTable.row();
        descriptionTable.add(new UILabel("$" + dailyTargetDTO.getAmount(), amountStyle)).align(Align.left);
        descriptionTable.row();
        table.add(descriptionTable).padLeft(contentPad).left();

        lotteryTimeCounterListener =
                new TimeCounterListener() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Ticks while the screen is paused are dropped; the next tick after
                        // resuming shows the current time.
                        if (isPaused()) {
                            return;
                        }
                        // The label is changed on the render loop, since the counter calls onTick
                        // from wherever the platform runs it.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                dailyTargetTimerLabel.setText(GameUtils.formatTime(millisUntilFinished, ":", true));
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        // Setting the flag first makes refreshTarget rebuild the screen when the
                        // new data arrives.
                        refreshTargets = true;
                        refreshTarget("lotteryHomeScreenCardUI1", dailyTargetDTO.getDailyTarget());
                    }
                };
        // A timer already at or below zero asks for data at once without setting refreshTargets,
        // so the screen is rebuilt only if the flag was already true; a rebuilt screen starts with
        // false, which stops it from rebuilding again.
        if (dailyTargetDTO.getLotteryTimer() <= 0) {
            refreshTarget("lotteryHomeScreenCardUI2", dailyTargetDTO.getDailyTarget());
        } else {
            startLotteryTimeCounter(dailyTargetDTO.getLotteryTimer());
        }

        return table;
    }

    /**
     * Status 429 shows the pending banner; any other status shows Join Now only for a user who is
     * not subscribed; with subscriptions disabled neither is added.
     */
    private void addBannerForSubscription() {
        if (preferences.isSubscriptionEnable()) {
            if (!userProfile.isUserSubscribed() && userProfile.isSubscriptionStatus() != 429) {
                addSubscriptionJoinNowBanner();
            }
            if (userProfile.isSubscriptionStatus() == 429) {
                addSubscriptionPendingBanner();

            }
        }
    }

    /**
     * Lottery-mode card: heading, Prize Pool tag with the pool amount beside it, and a timer row
     * below; it creates the listener for the lottery-mode counter and either starts it or
     * refreshes at once.
     */
    private Table lotteryHomeScreenCardUINew(LotteryHomeScreenDTO dailyTargetDTO) {
        Table table = new Table();
        table.left();

        UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.LIGHT, 14.0f, Color.valueOf("#000000"));
        UILabel.UILabelStyle ticketLabelStyle = FontAssets.labelStyle(FontType.REGULAR, 10.66f, Color.valueOf("#000000"));
        UILabel.UILabelStyle amountStyle = FontAssets.labelStyle(FontType.BOLD, 21f, Color.valueOf("#000000"));

        Table descriptionTable = new Table();
        descriptionTable.add(new UILabel(getLocalizedString("playWinLotteryText_HS", "Play and Win Lottery Ticket"), labelStyle)).expandX().align(Align.left).padTop(sidePad);
        descriptionTable.row();
        Table ticketTable = new Table();
        ticketTable.padLeft(contentPad * 1.4f).padRight(contentPad * 1.4f);
        ticketTable.padTop(contentPad / 1.8f).padBottom(contentPad / 1.8f);
        ticketTable.setBackground(new BoxDrawable().fillSolid(Color.valueOf("#E9BA4F")).radius(ticketLabelStyle.fontStyle.getCapHeight() * 1.5f));
        ticketTable.add(new UILabel(getLocalizedString("prizePool_HS", "Prize Pool"), ticketLabelStyle));
        Table playNowArrowTable = new Table();
        playNowArrowTable.add(ticketTable).padRight(contentPad / 4);
        UILabel.UILabelStyle labelStyle2 = FontAssets.labelStyle(FontType.MEDIUM, 11f, Color.valueOf("000000"));
        TextureRegion timerRes = UIAssets.getInstance().findRegion("ic_timer");
        // The timer icon here is 1.6 times the cap height, larger than the 1.2 used on the
        // target-mode card.
        float timerHeight = labelStyle2.fontStyle.getCapHeight() * 1.6f;
        float timerWidth = DrawableUtils.getWidth(timerRes, timerHeight);
        Image timeImage = new Image(timerRes);
        timeImage.setColor(Color.valueOf("000000"));
        final UILabel dailyTargetTimerLabel = new UILabel("00h:00m:00s", labelStyle2);
        playNowArrowTable.add(new UILabel("$" + dailyTargetDTO.lotteryGlobalDataDto.amount, amountStyle)).padLeft(contentPad * 1.4f).align(Align.left);
        descriptionTable.add(playNowArrowTable).padTop(contentPad).padBottom(contentPad).left();
        descriptionTable.row();
        Table timerTable = new Table();
        timerTable.add(timeImage).width(timerWidth).height(timerHeight).align(Align.left);
        timerTable.add(dailyTargetTimerLabel).padLeft(contentPad / 2.0f);
        descriptionTable.add(timerTable).padTop(contentPad * 0.3f).padBottom(contentPad).padLeft(contentPad * 0.3f).left();
        descriptionTable.row();
        table.add(descriptionTable).padLeft(contentPad).left();

        lotteryTimeCounterListenerLottery =
                new TimeCounterListener() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused()) {
                            return;
                        }
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                dailyTargetTimerLabel.setText(GameUtils.formatTime(millisUntilFinished, ":", true));
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        // onFinish does not set refreshTargets itself;
                        // startLotteryTimeCounterLottery already set it, so the refresh rebuilds
                        // the screen.
                        refreshTarget("lotteryHomeScreenCardUINew", null);
                    }
                };
        // With refreshTargets still true from construction, the card refreshes at once instead of
        // counting down, and the rebuilt screen, built with false, starts the counter.
        if (dailyTargetDTO.lotteryGlobalDataDto.lotteryTimer <= 0 || refreshTargets) {
            refreshTarget("lotteryHomeScreenCardUINew timer 0", null);
        } else {
            startLotteryTimeCounterLottery(dailyTargetDTO.lotteryGlobalDataDto.lotteryTimer);
        }

        return table;
    }

    /**
     * Runs on the render loop, logs each ad event, and on completion or failure preloads the next
     * ad and then offers the lottery popup; the popup is not offered while the ad is still open.
     */
    private void showAd() {
        Gdx.app.postRunnable(
                new Runnable() {
                    @Override
                    public void run() {
                        eventController.pushLogEvent("HomeScreen.showAd()", "1", "");
                        controller.adsController.showFullAd(
                                new AdsController.ShowListener() {
                                    @Override
                                    public void onStarted() {
                                    }

                                    @Override
                                    public void onCompleted() {
                                        Gdx.app.postRunnable(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        eventController.pushLogEvent("HomeScreen.showAd().onCompleted", "4", "");
                                                        // Completing an ad is recorded in the preferences,
                                                        // apart from the popShownCount set in buildUI.
                                                        preferences.setIsPremiumMemberDialogShownAfterAds(true);
                                                        // A null listener starts loading the next ad without
                                                        // waiting for the result.
                                                        controller.adsController.loadFullAd(null);
                                                        showLotteryPopUp(4);
                                                    }
                                                });
                                    }

                                    @Override
                                    public void onClicked() {
                                        eventController.pushLogEvent("HomeScreen.showAd().onClicked", "3", "");
                                    }

                                    @Override
                                    public void onFailed() {
                                        Gdx.app.postRunnable(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        eventController.pushLogEvent("HomeScreen.showAd().onFailed", "2", "");
                                                        showLotteryPopUp(3);
                                                        controller.adsController.loadFullAd(null);
                                                    }
                                                });
                                    }
                                });
                    }
                });
    }

    /**
     * Asks for a review only once: online, reviews enabled and not yet shown, and the redeemable
     * balance above the last game balance. The platform's review flow is used when available,
     * otherwise the in-app RateUsDialog.
     */
    void showRateUs() {
        if (platformController.isNetworkConnected()) {
            if (userProfile.isReviewEnabled() && !preferences.isReviewShown()) {
                // For example, a balance of 120 against a last game balance of 100 qualifies;
                // equal balances do not.
                if (userProfile.getRedeemableBalance() > preferences.getLastGameBalance()) {
                    if (platformController.isReviewAvailable()) {
                        platformController.startReviewFlow(new GdxListener<String>() {
                            @Override
                            public void onSuccess(String data) {
                                // Only a successful platform review flow marks the review as shown
                                // here before reporting it to the server.
                                preferences.setReviewShown(true);
                                callingRateUsApi();
                            }

                            @Override
                            public void onError(String s) {

                            }

                            @Override
                            public void onFail(String s) {

                            }
                        });
                    } else {
                        new RateUsDialog(this) {
                            @Override
                            public void callRateUsApi() {
                                super.callRateUsApi();
                                // The dialog path reports the rating through the same request as
                                // the platform path.
                                callingRateUsApi();
                            }
                        }.show();
                    }

                }
            }
        } else {
            platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
        }


    }

    /**
     * Fire-and-forget report; every result is ignored.
     */
    void callingRateUsApi() {
        APIController.instance(controller).rateUsApi(new ApiListener<String>() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onError(int status, String message) {

            }

            @Override
            public void onFail(String message) {

            }
        });
    }

    /**
     * Fire-and-forget report of a promo banner click; every result is ignored.
     */
    void callAdsClick() {
        APIController.instance(controller).callAdsClickApi(new ApiListener<String>() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onError(int status, String message) {

            }

            @Override
            public void onFail(String message) {

            }
        });
    }

    /**
     * Fetches redeem options behind a loading dialog; the redeem dialog opens only if at least one
     * option is supported, otherwise a toast says the feature is unavailable.
     */
    public void showRedeemDialog() {
        if (platformController.isNetworkConnected()) {
            ProcessDialog processDialog = new ProcessDialog(this, getLocalizedString("loading_TM", "Loading"));
            processDialog.show();
            APIController.instance(controller)
                    .redeemConfigApi(new ApiListener<RedeemConfigDTO>() {
                        @Override
                        public void onSuccess(RedeemConfigDTO dto) {
                            processDialog.hide();
                            if (dto.getSupportedRedeemOptionsArrayList().size() > 0) {
                                new RedeemDialog(HomeScreen.this, dto).show();
                            } else {
                                controller.platformController.showShortToast(getLocalizedString("featureNotAvailable_TM", "Feature not available."));
                            }
                        }

                        @Override
                        public void onError(Response response) {
                            super.onError(response);
                            processDialog.hide();
                            if (response.getStatus() == 407) {
                                String decryptedResponse = GameUtils.uncompress(response.getResponse());
                                if (!decryptedResponse.isEmpty()) {
                                    String message = new JsonReader().parse(decryptedResponse).toString();
                                    String[] messageArray = message.split("@");
                                    new MaintenanceDialog(HomeScreen.this, messageArray[0], messageArray[1]) {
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

                        // Non-407 errors close the loading dialog and show the message as a toast.
                        @Override
                        public void onError(int status, String message) {
                            processDialog.hide();
                            controller.platformController.showShortToast(message);
                        }

                        @Override
                        public void onFail(String message) {
                            processDialog.hide();
                            controller.platformController.showShortToast(message);
                        }
                    });
        } else {
            platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
        }
    }

    /**
     * Needs non-null daily target data, which buildUI checks before calling it; an achieved target
     * shows the wait until the next one, otherwise the progress card.
     */
    private void createTargetTable() {
        DailyTargetDTO dailyTargetDTO = userProfile.getDailyTargetDTO();
        DailyTargetDTO.DailyTarget dailyTarget = dailyTargetDTO.getDailyTarget();
        if (dailyTarget.isAchieved()) {
            showAchievedTarget(dailyTarget);
        } else {
            showProgressTarget(dailyTarget, true);
        }
    }

    /**
     * Fills dailyTargetTable with the target text, a progress bar with flag, the remaining time
     * and a prize widget, makes the table open the progress dialog on tap, and starts or replaces
     * the target countdown.
     */
    private void showProgressTarget(DailyTargetDTO.DailyTarget dailyTarget, boolean showClaimRewardButton) {
        dailyTargetTable.clear();
        // A fully transparent box replaces any earlier background, such as the slider image set by
        // the achieved or refresh views.
        dailyTargetTable.setBackground(new BoxDrawable().fillSolid(new Color(1, 1, 1, 0.0f)));
        homeTable.setBackgroundVisible(false);
        Table descriptionTable = new Table();
        Table collectTable = new Table();
        //------ collect table----------------
        UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.BOLD, 14f, Color.valueOf("000000"));
        UILabel.UILabelStyle style = FontAssets.labelStyle(FontType.BOLD, 14f, Color.valueOf("000000"));
        TextureRegion diamondRes = uiAssets.findRegion("img_diamond");

        // The diamond icon is 1.3 times the cap height tall, with width derived for that height.
        float diamondValueHeight = style.fontStyle.getCapHeight() * 1.3f;
        float diamondValueWidth = DrawableUtils.getWidth(diamondRes, diamondValueHeight);
        collectTable.add(new UILabel(getLocalizedString("collect_HS", "Collect") + " ", labelStyle));

        collectTable.add(new UILabel(" " + GameUtils.getValueString(dailyTarget.getTargetDiamonds()) + " ", style));
        //-------icon-------------
        collectTable.add(new Image(diamondRes)).width(diamondValueWidth).height(diamondValueHeight);
        //--------rest------
        collectTable.add(new UILabel(" " + getLocalizedString("earn_HS", "& Earn") + " " + Constants.CURRENCY_SYMBOL + GameUtils.getValueString(dailyTarget.getPrizeAmount()), labelStyle));
        descriptionTable.add(collectTable).padBottom(contentPad).padTop(contentPad);

        // ------Progress TABLE------

        descriptionTable.row();
        Table rewardTable = new Table();
        float targetDiamonds = dailyTarget.getTargetDiamonds();
        // one progress step per started hundred diamonds above 100
        int targetStep = 1;
        // Examples: 100 diamonds gives 1 step, 150 gives 2, 200 gives 3 and 250 gives 3; the cast
        // truncates before adding one.
        if (targetDiamonds > 100) {
            float diamondDivider = targetDiamonds / 100;
            if (diamondDivider > 1) {
                targetStep = (int) diamondDivider;
                targetStep++;
            }
        }
        // The bar is half the screen width less one contentPad, for example 520 at width 1080 and
        // contentPad 20.
        TargetProgressBar rewardProgress = new TargetProgressBar(targetDiamonds, width * 0.5f - contentPad, FontType.BOLD, 12.0f, false);
        if (showClaimRewardButton) {
            // Progress is filled in only when this flag is true; otherwise the bar shows just the
            // target.
            rewardProgress.setAchievedTarget(dailyTarget.getAchievedDiamonds());
        }
        rewardProgress.setTargetStep(targetStep);
        rewardTable.add(rewardProgress).width(rewardProgress.getWidth()).height(rewardProgress.getHeight()).expandY().align(Align.bottom);

        // -----flag-----
        TextureRegion flag = uiAssets.findRegion("img_target_flag");
        float flagHeight = rewardProgress.getHeight() * 0.6f;
        float flagWidth = DrawableUtils.getWidth(flag, flagHeight);
        // The flag overlaps the end of the bar by a quarter of the flag's own width.
        rewardTable.add(new Image(flag)).width(flagWidth).height(flagHeight).padLeft(-flagWidth * 0.25f).expandY().align(Align.bottom);
        descriptionTable.add(rewardTable);
        descriptionTable.row();
        Table timerTable = new Table();
        UILabel.UILabelStyle labelStyle2 = FontAssets.labelStyle(FontType.MEDIUM, 10f, Color.valueOf("000000"));
        TextureRegion timerRes = uiAssets.findRegion("ic_timer");
        float timerHeight = labelStyle2.fontStyle.getCapHeight() * 1.2f;
        float timerWidth = DrawableUtils.getWidth(timerRes, timerHeight);
        Image timeImage = new Image(timerRes);
        timeImage.setColor(Color.valueOf("000000"));
        timerTable.add(timeImage).width(timerWidth).height(timerHeight).padRight(contentPad / 4.0f);
        // The label starts from the remaining time so it shows a value before the first tick.
        final UILabel dailyTargetTimerLabel = new UILabel(GameUtils.formatTime(dailyTarget.getRemainingTime(), ":", true), labelStyle2);
        timerTable.add(dailyTargetTimerLabel);
        descriptionTable.add(timerTable).padTop(contentPad).padBottom(sidePad);
        dailyTargetTable.add(descriptionTable).padLeft(contentPad).expandX().align(Align.left);
        dailyTargetTable.setTouchable(Touchable.enabled);
        dailyTargetTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Handling the event keeps the tap from also reaching the carousel behind the
                // table.
                event.handle();
                new DailyTargetProgressDialog(HomeScreen.this, dailyTargetTable).show();
            }
        });
        PrizeWidget.PrizeWidgetStyle prizeStyle = new PrizeWidget.PrizeWidgetStyle(width * 0.25f, FontType.BLACK, 24f, Color.valueOf("FFF500"));
        // With a currency symbol other than the dollar sign, the prize widget uses a different
        // money-stack image.
        if (!Constants.CURRENCY_SYMBOL.equals("$")) {
            prizeStyle.setRewardRegion(uiAssets.findRegion("img_stack_money_\u20b9_home"));
        }
        dailyTargetTable.add(new PrizeWidget(Constants.CURRENCY_SYMBOL + GameUtils.getValueString(dailyTarget.getPrizeAmount()), prizeStyle)).width(prizeStyle.widgetWidth).height(prizeStyle.widgetHeight).align(Align.center);
        dailyTargetTimeCounterListener =
                new TimeCounterListener() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused()) {
                            return;
                        }
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                dailyTargetTimerLabel.setText(GameUtils.formatTime(millisUntilFinished, ":", true));
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        refreshTargets = true;
                        refreshTarget("showProgressTarget1",dailyTarget);
                    }
                };
        // With refreshTargets true, for example on a screen built by the one-argument constructor,
        // the card asks for a refresh at once and the screen switches to one built with false,
        // which starts the countdown instead.
        if (refreshTargets || dailyTarget.getRemainingTime() <= 0) {
            refreshTarget("showProgressTarget2",dailyTarget);
        }
        else {
            startDailyTargetTimeCounter(dailyTarget.getRemainingTime());
        }
    }

    /**
     * Replaces the target table with a wait message and a countdown widget over the slider
     * background; when the wait ends, or at once if it already has, a refresh is requested with
     * refreshTargets set.
     */
    private void showAchievedTarget(DailyTargetDTO.DailyTarget dailyTarget) {
        dailyTargetTable.clear();
        homeTable.setBackgroundVisible(false);
        UILabel.UILabelStyle newTargetStyle = FontAssets.labelStyle(FontType.LIGHT, 14.0f, Color.valueOf("000000"));
        dailyTargetTable.add(new UILabel(getLocalizedString("newTargetUnlocked_GTR", "New target will be unlocked in"), newTargetStyle)).padTop(contentPad / 2.0f).padBottom(contentPad / 2.0f);
        dailyTargetTable.row();
        // The widget is given the starting time here and is updated on each tick from the listener
        // below.
        final DollyTimerWidget dollyTimerWidget = new DollyTimerWidget(dailyTarget.getRemainingTime(),this);
        dailyTargetTable.add(dollyTimerWidget).padRight(sidePad).padLeft(sidePad).padBottom(sidePad * 1.2f);
        UIAssets uiAssets = UIAssets.getInstance();
        TextureRegion sliderAchieveBg = uiAssets.findRegion("home_slider_bg");
        float sliderAchieveWidth = width * 0.86f;
        float sliderAchieveHeight = (sliderAchieveWidth) * ((float) sliderAchieveBg.getRegionHeight() / sliderAchieveBg.getRegionWidth());
        TextureRegionDrawable sliderAchieveDrawable = DrawableUtils.getDrawable(sliderAchieveBg, sliderAchieveWidth, sliderAchieveHeight);
        dailyTargetTable.setBackground(sliderAchieveDrawable);

        dailyTargetTimeCounterListener =
                new TimeCounterListener() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused()) {
                            return;
                        }
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                dollyTimerWidget.updateTime(millisUntilFinished);
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        refreshTargets = true;
                        refreshTarget("showAchievedTarget1",dailyTarget);
                    }
                };
        // The countdown runs only with time left and no pending refresh; either other case
        // refreshes at once.
        if (dailyTarget.getRemainingTime() > 0 && !refreshTargets) {
            startDailyTargetTimeCounter(dailyTarget.getRemainingTime());
        } else {
            refreshTarget("showAchievedTarget2", dailyTarget);
        }
    }

    /**
     * Lottery-mode version of the achieved view, drawn into the lottery card; without global
     * lottery data it leaves the card cleared and empty and starts no counter.
     */
    private void showAchievedTargetLottery(LotteryHomeScreenDTO lotteryHomeScreenDTO) {
        lotteryHomeScreenCard.clear();
        homeTable.setBackgroundVisible(false);
        if (lotteryHomeScreenDTO.lotteryGlobalDataDto == null) {
            return;
        }
        UILabel.UILabelStyle newTargetStyle = FontAssets.labelStyle(FontType.LIGHT, 14.0f, Color.valueOf("000000"));
        lotteryHomeScreenCard.add(new UILabel(getLocalizedString("newLotteryPool_HS", "New lottery pool will open in"), newTargetStyle)).padTop(contentPad / 2.0f).padBottom(contentPad / 2.0f);
        lotteryHomeScreenCard.row();
        // The same timer value seeds the widget and decides below whether to count down or
        // refresh.
        long timer = lotteryHomeScreenDTO.lotteryGlobalDataDto.lotteryTimer;
        final DollyTimerWidget dollyTimerWidget = new DollyTimerWidget(timer,this);
        lotteryHomeScreenCard.add(dollyTimerWidget).expand().padRight(sidePad).padLeft(sidePad).padBottom(sidePad * 1.2f);
        UIAssets uiAssets = UIAssets.getInstance();
        TextureRegion sliderAchieveBg = uiAssets.findRegion("home_slider_bg");
        float sliderAchieveWidth = width * 0.86f;
        float sliderAchieveHeight = (sliderAchieveWidth) * ((float) sliderAchieveBg.getRegionHeight() / sliderAchieveBg.getRegionWidth());
        TextureRegionDrawable sliderAchieveDrawable = DrawableUtils.getDrawable(sliderAchieveBg, sliderAchieveWidth, sliderAchieveHeight);
        lotteryHomeScreenCard.setBackground(sliderAchieveDrawable);

        lotteryTimeCounterListenerLottery =
                new TimeCounterListener() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused()) {
                            return;
                        }
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                dollyTimerWidget.updateTime(millisUntilFinished);
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        refreshTarget("showAchievedTargetLottery",null);
                    }
                };



        // As in lotteryHomeScreenCardUINew, a still-set refreshTargets refreshes at once instead
        // of starting the counter.
        if (timer > 0 && !refreshTargets) {
            startLotteryTimeCounterLottery(timer);
        } else {
            refreshTarget("showAchievedTargetLottery timer 1", null);
        }
    }

    /**
     * Replaces the target table with a retry message and a Refresh Now button over the slider
     * background; refreshTarget calls this when getGlobalData errors or fails. dailyTarget is only
     * passed on to the retry, so null from the lottery paths is accepted.
     */
    private void showRefreshButton(DailyTargetDTO.DailyTarget dailyTarget) {
        dailyTargetTable.clear();
        homeTable.setBackgroundVisible(false);
        UILabel.UILabelStyle refreshNowLabel = FontAssets.labelStyle(FontType.REGULAR, 12.0f, Color.valueOf("#000000"));
        // Portuguese shows a lottery-pool message under a different key, other languages the
        // new-target message.
        if (preferences.getUserLang().equals("pt")) {
            dailyTargetTable.add(new UILabel(getLocalizedString("refreshToGet_LS", "Refresh to get a new lottery pool"), refreshNowLabel)).padTop(contentPad);
        } else {
            dailyTargetTable.add(new UILabel(getLocalizedString("refreshText_GTR", "Refresh to get a new target!!"), refreshNowLabel)).padTop(contentPad);
        }
        dailyTargetTable.row();
        FontStyle fontStyle = FontAssets.fontStyle(FontType.BOLD, 14f);
        RoundedDrawable up = new RoundedDrawable(UIAssets.getInstance().findRegion("btn_small"), 90, 2);
        float buttonWidth = width * 0.45f;
        // Button height is 3.5 times the button font's cap height, and the width 45% of the
        // screen.
        float buttonHeight = fontStyle.getCapHeight() * 3.5f;
        UITextButton.UITextButtonStyle refreshButtonStyle = new UITextButton.UITextButtonStyle();
        refreshButtonStyle.up = up;
        refreshButtonStyle.fontStyle = fontStyle;
        refreshButtonStyle.fontColor = Color.valueOf("FFFFFF");
        final UITextButton refreshButton = new UITextButton(getLocalizedString("refreshNowButton_GTR", "Refresh Now"), refreshButtonStyle);

        dailyTargetTable.add(refreshButton).width(buttonWidth).height(buttonHeight).padTop(contentPad).padBottom(sidePad * 1.5f);
        UIAssets uiAssets = UIAssets.getInstance();
        TextureRegion sliderBannerBg = uiAssets.findRegion("home_slider_bg");
        float sliderBannerWidth = width * 0.86f;
        float sliderBannerHeight = (sliderBannerWidth) * ((float) sliderBannerBg.getRegionHeight() / sliderBannerBg.getRegionWidth());
        TextureRegionDrawable sliderBannerDrawable = DrawableUtils.getDrawable(sliderBannerBg, sliderBannerWidth, sliderBannerHeight);
        dailyTargetTable.setBackground(sliderBannerDrawable);
        // In lottery mode the daily target table is not yet a carousel page, so it is added as
        // one to make the retry reachable.
        if (!preferences.isGlobalTargetFunctionalityEnabled() && dailyTargetTable.getParent() == null) {
            Drawable indicatorInactive = DrawableUtils
                    .getDrawable(UIAssets.getInstance().findRegion("circle_filled"), indicatorSize, indicatorSize)
                    .tint(new Color(1.0f, 1.0f, 1.0f, 0.3f));
            Drawable indicatorActive =
                    DrawableUtils.getDrawable(UIAssets.getInstance().findRegion("circle_filled"), indicatorSize, indicatorSize);
            Carousel.CarouselPage carouselPage = new Carousel.CarouselPage();
            carouselPage.add(dailyTargetTable).expand().fill().padBottom(contentPad);
            pane.addPage(carouselPage, new CustomIndicator(indicatorInactive, indicatorActive), contentPad / 2.0f);
        }
        refreshButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (platformController.isNetworkConnected()) {
                    // Listeners are removed before the request, so further taps on this button
                    // start no second refresh.
                    refreshButton.clearListeners();
                    // The flag must be set so a successful refresh rebuilds the screen instead of
                    // leaving the retry button showing.
                    refreshTargets = true;
                    refreshTarget("showRefreshButton",dailyTarget);
                } else {
                    platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
                }
            }
        });
    }

    /**
     * Fetches global data behind a loading dialog. On success it switches, on the render loop, to
     * a HomeScreen built with refreshTargets false, but only while the flag is true; on error or
     * failure it shows the retry button.
     */
    private void refreshTarget(String comingFrom, DailyTargetDTO.DailyTarget previousTarget) {
        final ProcessDialog processDialog = new ProcessDialog(this, getLocalizedString("pleaseWait_SP", "Please wait"));
        processDialog.show();
        APIController.instance(controller)
                .getGlobalData(new ApiListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        processDialog.hide();
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing the flag before switching keeps this screen from
                                // switching a second time if another refresh finishes.
                                if(refreshTargets) {
                                    refreshTargets = false;
                                    controller.setScreen(new HomeScreen(controller,false));
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(int status, String message) {
                        processDialog.hide();
                        // previousTarget may be null here; showRefreshButton only hands it to the
                        // next retry.
                        showRefreshButton(previousTarget);
                    }

                    @Override
                    public void onError(Response response) {
                        super.onError(response);
                        processDialog.hide();
                        if (response.getStatus() == 407) {
                            String decryptedResponse = GameUtils.uncompress(response.getResponse());
                            if (!decryptedResponse.isEmpty()) {
                                String message = new JsonReader().parse(decryptedResponse).toString();
                                String[] messageArray = message.split("@");
                                new MaintenanceDialog(HomeScreen.this, messageArray[0], messageArray[1]) {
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
                        processDialog.hide();
                        showRefreshButton(previousTarget);
                    }
                });
    }

    /**
     * Variant with no flag check: a successful fetch always switches to a HomeScreen built with
     * refreshTargets false, and errors or failures only close the dialog.
     */
    private void refreshTarget() {
        final ProcessDialog processDialog = new ProcessDialog(this, getLocalizedString("pleaseWait_SP", "Please wait"));
        processDialog.show();
        APIController.instance(controller)
                .getGlobalData(new ApiListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        processDialog.hide();
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                controller.setScreen(new HomeScreen(controller,false));
                            }
                        });
                    }

                    @Override
                    public void onError(int status, String message) {
                        processDialog.hide();
                    }

                    @Override
                    public void onError(Response response) {
                        super.onError(response);
                        processDialog.hide();
                        if (response.getStatus() == 407) {
                            String decryptedResponse = GameUtils.uncompress(response.getResponse());
                            if (!decryptedResponse.isEmpty()) {
                                String message = new JsonReader().parse(decryptedResponse).toString();
                                String[] messageArray = message.split("@");
                                new MaintenanceDialog(HomeScreen.this, messageArray[0], messageArray[1]) {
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
                        processDialog.hide();
                    }
                });
    }

    /**
     * Shows the daily reward dialog; on hide it can reset the bottom bar selection and can offer
     * the lottery popup, depending on the two flags.
     */
    public void showDailyRewardDialog(boolean allButtonSetSelected, boolean showLotteryPopUp) {
        new DailyRewardDialog(this, userProfile.getDailyRewardDTO()) {
            @Override
            public void hide(Action action) {
                super.hide(action);
                if (allButtonSetSelected) {
                    bottomBar.allButtonSetSelected();
                }
                if (showLotteryPopUp) showLotteryPopUp(5);
            }
        }.show();
    }

    /**
     * Cancels and forgets the current counter, so a later start always creates a fresh one.
     */
    private void cancelDailyTargetTimeCounter() {
        if (dailyTargetTimeCounter != null) {
            dailyTargetTimeCounter.cancel();
        }
        dailyTargetTimeCounter = null;
    }

    private void cancelLotteryTimeCounter() {
        if (lotteryTimeCounter != null) {
            lotteryTimeCounter.cancel();
        }
        lotteryTimeCounter = null;
    }

    /**
     * Cancels any running lottery counter first so at most one counter ever calls
     * lotteryTimeCounterListener; the listener must already be assigned, since its current value
     * is handed over here.
     */
    private void startLotteryTimeCounter(long remainingTime) {
        cancelLotteryTimeCounter();
        // A counter that runs out sets refreshTargets in its onFinish. refreshTarget checks that
        // flag before it rebuilds the screen, so a counter that runs out leads to a fresh screen.
        lotteryTimeCounter = platformController.getTimeCounter(remainingTime, 1000, lotteryTimeCounterListener);
    }

    private void cancelLotteryTimeCounterLottery() {
        if (lotteryTimeCounterLottery != null) {
            lotteryTimeCounterLottery.cancel();
        }
        lotteryTimeCounterLottery = null;
    }

    /**
     * Cancels the old lottery-mode counter before creating a new one with an interval argument of
     * 1000.
     */
    private void startLotteryTimeCounterLottery(long remainingTime) {
        cancelLotteryTimeCounterLottery();
        // Setting the flag here means this counter's onFinish, which does not set it, still ends
        // in a rebuild.
        refreshTargets = true;
        lotteryTimeCounterLottery = platformController.getTimeCounter(remainingTime, 1000, lotteryTimeCounterListenerLottery);
    }


    /**
     * Same cancel-then-create order for the target countdown, reading
     * dailyTargetTimeCounterListener as it is at call time.
     */
    private void startDailyTargetTimeCounter(long remainingTime) {
        cancelDailyTargetTimeCounter();
        dailyTargetTimeCounter = platformController.getTimeCounter(remainingTime, 1000, dailyTargetTimeCounterListener);
    }

    /**
     * Refreshes both wallet amounts from the profile after the base class update; the wallets
     * exist only after buildUI.
     */
    @Override
    public void updateBalance() {
        super.updateBalance();
        coinWallet.setAmount(userProfile.getPlayingBalance());
        moneyWallet.setAmount(userProfile.getRedeemableBalance());
    }

    /**
     * A single back press shows a toast and arms the exit; pressing back again within three
     * seconds requests the app exit.
     */
    @Override
    public void onBackKeyPressed() {
        if (backKeyPressed) {
            Gdx.app.exit();
            if (platformController.isNetworkConnected()) {
                if (!userProfile.isUserSubscribed()) {
                    loadFullAds();
                }
            }
        } else {
            platformController.showLongToast(getLocalizedString("userPressExitButton_TM", "Press back again to exit."));
            backKeyPressed = true;
            // libGDX's Timer disarms the flag after 3 seconds, so a press after that shows the
            // toast again.
            Timer.schedule(
                    new Timer.Task() {
                        @Override
                        public void run() {
                            backKeyPressed = false;
                        }
                    },
                    3.0f);
        }
    }

    /**
     * Dims the whole screen with the overlay at 66% opacity and adds a DailySubscriptionWidget
     * above it, passing the delay on to the widget.
     */
    private void dailyCoinAnimation(float delay) {

        TextureRegion overlayBg = uiAssets.findRegion("blackScreenOverlay");
        blackScreenOverlay = new Image(overlayBg);
        blackScreenOverlay.getColor().a = 0.66f;
        blackScreenOverlay.setSize(width, height);
        stage.addActor(blackScreenOverlay);
        DailySubscriptionWidget dailySubscriptionWidget = new DailySubscriptionWidget(this, delay);
        stage.addActor(dailySubscriptionWidget);
    }

    /**
     * After the base show, picks at most one opening dialog: force update first, then the free
     * spin, then the daily reward, and otherwise the lottery popup.
     */
    @Override
    public void show() {
        super.show();
        if (isUpdateAvailable()) {
            new ForceUpdateDialog(this, PopupDTO.getValue()).show();
        } else if (userProfile.isSpinWheelEnabled()) {
            // The spin dialog opens only when its flag is set and the spin type is freeSpin,
            // ignoring case; the flag is cleared so it opens once. With spins enabled but these
            // checks failing, show opens nothing.
            if (userProfile.isSpinWheelDialogShown() && userProfile.getSpinWheelType().equalsIgnoreCase("freeSpin")) {
                userProfile.setSpinWheelDialogShown(false);
                showDailySpin();
            }
        } else if (userProfile.isDailyRewardDialogShown()) {
            if (userProfile.getDailyRewardDTO() != null) {
                // The home popup preference is set before the reward dialog, which is told to
                // offer the lottery popup when it closes.
                preferences.setShowLotteryPopUpAtHome(true);
                showDailyRewardDialog(false, true);
            } else {
                showLotteryPopUp(6);
            }
        } else {
            showLotteryPopUp(7);
        }
    }

    /**
     * @return true if new update is available
     */
    private boolean isUpdateAvailable() {
        PopupDTO popupDTO = PopupDTO.getValue();
        if (popupDTO == null) return false;
        // With a pattern that has no special characters, matches is true only when the action type
        // is exactly DOWNLOAD_APK; a null action type counts as no update.
        return popupDTO.getActionType() != null && popupDTO.getActionType().matches("DOWNLOAD_APK");
    }

    @Override
    public void dispose() {
        super.dispose();
        // Cancels and drops all three counters this screen can start, after the base class
        // dispose.
        cancelDailyTargetTimeCounter();
        cancelLotteryTimeCounter();
        cancelLotteryTimeCounterLottery();
    }

}
