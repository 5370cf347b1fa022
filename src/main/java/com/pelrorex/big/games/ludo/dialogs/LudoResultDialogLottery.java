/*
 * Shows the end-of-match screen for a Ludo contest as a dialog over the game screen. The screen
 * has an optional promo banner, a table with one row per ranked and unranked player, a close
 * button, a game icon, a wallet top bar, and either a lottery-ticket animation or a play-again
 * button. The constructor calls buildUI, and building each row sets the score and youWin fields,
 * which the later branch and the result event read. A lottery win leads through the ticket
 * animation to showContest, a contest check and a new entry dialog. Play again checks the balance,
 * may send location first, and ends in onPlay, which stores prize rules and connects a new warp
 * controller before switching to a fresh game screen.
 */
package com.pelrorex.big.games.ludo.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.constants.Constants;
import com.pelrorex.big.controllers.AdsController;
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
import com.pelrorex.big.network.responses.GameEndData;
import com.pelrorex.big.network.responses.PurchaseDTO;
import com.pelrorex.big.ui.dialogs.MaintenanceDialog;
import com.pelrorex.big.ui.dialogs.ProcessDialog;
import com.pelrorex.big.ui.dialogs.PurchaseDialog;
import com.pelrorex.big.ui.dialogs.UIDialog;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.drawables.RoundedDrawable;
import com.pelrorex.big.ui.widgets.CloseButton;
import com.pelrorex.big.ui.widgets.GameButton;
import com.pelrorex.big.ui.widgets.MaskedImage;
import com.pelrorex.big.ui.widgets.TopBar;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.GdxListener;
import com.pelrorex.big.utils.MaskShader;
import com.pelrorex.big.utils.UIAssets;
import com.pelrorex.big.utils.downloader.images.TextureDownloader;

/**
 * Result dialog that owns the whole post-match flow; its fields are filled in the constructor, in
 * buildUI, or by the row constructors, and later methods read them.
 */
public class LudoResultDialogLottery extends UIDialog {

    /**
     * Holds the play-again button; it is created only by addPlayButton, so it stays null in the
     * lottery-win branch.
     */
    Group buttonGroup;
    /**
     * Rounded panel holding the result area and the play-again button; its size after the pack in
     * buildUI places the close button and the game icon.
     */
    Table contentTable;
    /**
     * Created in onPlay for the next match and passed to the new game screen once it connects.
     */
    LudoWarpController ludoWarpController;
    /**
     * Assigned only in the 407 path of the contest check; the other 407 paths use local dialogs.
     */
    MaintenanceDialog maintenanceDialog;
    /**
     * Column widths shared by the header row and every player row; buildUI sets them from the
     * table width before any row is built, because the row constructors read them.
     */
    float nameWidth;
    float prizeWidth;
    float rankWidth;
    /**
     * Set in buildUI from width and height, swapped by orientation; referenceWidth sizes the
     * play-again button, its bottom padding and the final panel width.
     */
    float referenceHeight;
    float referenceWidth;
    float scoreWidth;
    /**
     * Current player's score, written by the row whose id matches the warp controller id and sent
     * in the game-result event; stays 0 if no row matches.
     */
    private int score = 0;
    /**
     * Gates the back key; when true, back also leaves the room.
     */
    boolean backPressAllowed = true;
    /**
     * Set to true while rows are built, when the profile user's row is a winner and the lottery is
     * on; buildUI reads it only after all rows exist.
     */
    boolean youWin = false;
    LudoGameScreen gameScreen;
    LudoResultMessage resultMessage;

    UIAssets uiAssets;
    private GameButtonProperty property;
    private GameEndData gameEndData;
    /**
     * Profile's contest list; its first entry supplies the event contest id and fee and is
     * reloaded in onPlay.
     */
    LudoContestDTO ludoContestDTO;
    /**
     * First contest captured at construction; its joining fee is both the play-again price and the
     * balance threshold for buying packs.
     */
    ContestDtoLudoIteration contest;
    GamePreferences preferences;

    /**
     * Fields are assigned before buildUI because buildUI, the row constructors and the style class
     * read gameScreen, resultMessage, property, contest and preferences.
     */
    public LudoResultDialogLottery(LudoGameScreen ludoGameScreen, LudoResultMessage ludoResultMessage) {
        super(ludoGameScreen);
        setName("LudoResultNewDialog");
        setBackground(UIAssets.getInstance().pixel.tint(new Color(0f, 0f, 0f, .65f)));
        // The dialog stays open on outside touches; only the close button, back key or later flows
        // remove it.
        setDismissWhenTouchedOutside(false);

        this.gameScreen = ludoGameScreen;
        resultMessage = ludoResultMessage;

        uiAssets = UIAssets.getInstance();
        property = ludoGameScreen.property;
        gameEndData = ludoResultMessage.gameEndData;
        ludoContestDTO = UserProfile.getInstance().getLudoContestDTO();
        contest = ludoContestDTO.getContestDTOs().get(0);
        preferences = GamePreferences.getInstance();
        buildUI();
    }

    @Override
    protected void onBackKeyPressed() {
        // While backPressAllowed is false back does nothing; otherwise the normal back handling
        // runs and then the player leaves the room, as with the close button.
        if (backPressAllowed) {
            super.onBackKeyPressed();
            setHomeScreen();
        }
    }

    @Override
    public void buildUI() {
        // With orientation 1 the reference sides equal width and height; with any other value they
        // are swapped.
        referenceWidth = screen.orientation == 1 ? width : height;
        referenceHeight = screen.orientation == 1 ? height : width;

        // The root is bottom-aligned, so the promo banner row sits directly above the content
        // panel and both stack up from the bottom of the dialog.
        Table rootTable = new Table();
        rootTable.bottom();
        rootTable.setSize(width, height);


        Table promoTable = new Table();
        if (preferences.isPromoEndScreenEnabled() && preferences.getPromotionBannerUrl() != null && !preferences.getPromotionBannerUrl().isEmpty()) {
            TextureRegion promoRegion = uiAssets.findRegion("Big_Cash_Ad");
            // The banner spans the width minus 1.8 side pads and keeps the region's aspect ratio,
            // e.g. width 1000, sidePad 50 and a 600x200 region give 910 x 303.3.
            float imageWidth = width - sidePad * 1.8f;
            float imageHeight = promoRegion.getRegionHeight() * imageWidth / promoRegion.getRegionWidth();
            MaskShader maskShader = new MaskShader(promoRegion.getTexture(), uiAssets.maskShaderProgram, uiAssets.maskShaderProgram.isCompiled());
            // The masked image starts with the pixel texture, and the downloader fills it from the
            // banner URL; the promo region's texture serves as the mask.
            MaskedImage promoImage = new MaskedImage(uiAssets.pixelTexture, maskShader);
            promoImage.setSize(imageWidth, imageHeight);
            TextureDownloader.getInstance().download(preferences.getPromotionBannerUrl(), promoImage);
            // Button style sized to the width minus six content pads; only its play-button
            // drawable and sizes are reused for the amount pill.
            GameButton.GameButtonStyle favouriteStyle = GameButton.createFavouriteGameButtonStyle(width - contentPad * 6);

            Table imageTable = new Table();
            imageTable.add(promoImage).width(promoImage.getWidth()).height(promoImage.getHeight());
            // Local table that shadows the contentTable field; it holds only the caption and the
            // amount pill drawn over the banner.
            Table contentTable = new Table();
            contentTable.bottom();
            UILabel.UILabelStyle labelStyle5 = FontAssets.labelStyle(FontType.BOLD, 6.5f, Color.valueOf("ffffff"));
            labelStyle5.fontStyle.setShadow(.5f, .5f);
            labelStyle5.fontStyle.setShadowColor(Color.valueOf("000000"));
            contentTable.add(new UILabel(getLocalizedString("downloadRegister_GRS", "Download and Register"), labelStyle5)).padBottom(5).row();
            Table amountTable = new Table();
            amountTable.setBackground(favouriteStyle.playButtonDrawable);
            UILabel.UILabelStyle labelStyle6 = FontAssets.labelStyle(FontType.BOLD, 13, Color.valueOf("#000000"));
            // The banner vendor string decides which of the two stored promo amounts is shown
            // after the currency symbol.
            String amountValue = preferences.getBannerVendor().equals("BIGCASH") ? GameUtils.getValueString(preferences.getBigCashPromoAmount()) : GameUtils.getValueString(preferences.getRummyKhelPromoAmount());
            amountTable.add(new UILabel(getLocalizedString("get_GRS", "Get") + " " + Constants.CURRENCY_SYMBOL + amountValue, labelStyle6));
            amountTable.setSize(favouriteStyle.playButtonWidth, favouriteStyle.playButtonHeight);
            amountTable.setPosition(favouriteStyle.buttonWidth - (favouriteStyle.playButtonWidth + favouriteStyle.nameStyle.fontStyle.getLineHeight()), favouriteStyle.nameStyle.fontStyle.getLineHeight());
            contentTable.add(amountTable).center();
            contentTable.pack();
            // A negative left pad equal to the caption block's width plus one side pad pulls it
            // back over the image, so it draws on the banner's bottom edge, raised by 1.4 content
            // pads.
            imageTable.add(contentTable).padLeft(-(contentTable.getWidth() + sidePad)).padBottom(contentPad * 1.4f).align(Align.bottom);

            promoTable.add(imageTable).width(promoImage.getWidth()).height(promoImage.getHeight()).row();
            rootTable.add(promoTable).padBottom(sidePad * 2.2f).row();

            // A tap anywhere on the banner reports an ad click, whose result is ignored, and opens
            // the redirect URL in the browser.
            imageTable.setTouchable(Touchable.enabled);
            imageTable.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    callAdsClick();
                    platformController.openUrlInBrowser(preferences.getPromotionRedUrl());
                }
            });
        }

        // Only the top two corners are rounded, so the panel meets the bottom of the screen
        // squarely.
        BoxDrawable bgDrawable = new BoxDrawable().radius(density * 12, density * 12, 0, 0).fillSolid(Color.valueOf("#f5f5f5"));
        contentTable = new Table();
        contentTable.bottom();
        contentTable.setBackground(bgDrawable);
        rootTable.add(contentTable).width(width);

        addActor(rootTable);
        UILabel.UILabelStyle titleLabelStyle = FontAssets.labelStyle(FontType.REGULAR, 12, Color.valueOf("ffffff"));
        // Vertical spacing unit for the result area, three line heights of a size-12 regular font;
        // title, header and row gaps are fractions of it.
        float headerOffset = titleLabelStyle.fontStyle.getLineHeight() * 3;


        Table resultGroup = new Table();
        resultGroup.top();
        // The result area leaves room for the game screen's header space plus one offset, and its
        // rows are added from the top.
        resultGroup.setSize(width, height - (gameScreen.headerSpace + headerOffset));
        resultGroup.setPosition(0, 0);


        // Columns are fixed shares of the table width: a 1000-wide dialog gives tableWidth 850,
        // rank 102, name 340, score 170 and prize 212.5, which together fill 97% of the table.
        float tableWidth = width * 0.85f;
        float tableGap = width * 0.035f;
        rankWidth = tableWidth * 0.12f;
        nameWidth = tableWidth * 0.4f;
        scoreWidth = tableWidth * 0.2f;
        prizeWidth = tableWidth * 0.25f;


        UILabel.UILabelStyle tiedLabelStyle = FontAssets.labelStyle(FontType.MEDIUM, 15, Color.valueOf("#f44336"));
        UILabel.UILabelStyle resultLabelStyle = FontAssets.labelStyle(FontType.BOLD, 18, Color.valueOf("#F09C67"));
        UILabel titleLabel = new UILabel(getLocalizedString("result_LRS", "Result"), resultLabelStyle);
        titleLabel.setAlignment(Align.center);
        resultGroup.add(titleLabel).padTop(headerOffset).center().row();

        Table topTable = new Table();

        // A tie adds a red Match Tied line and splits the spacing around it, half an offset above
        // and below, instead of three quarters of an offset below the title.
        if (resultMessage.matchTie) {
            UILabel tiedLabel = new UILabel(getLocalizedString("matchTied_LRS", "Match Tied"), tiedLabelStyle);
            tiedLabel.setAlignment(Align.center);
            resultGroup.add(tiedLabel).padTop((headerOffset) / 2).expandX().row();
            resultGroup.add(topTable).width(tableWidth).padTop((headerOffset) / 2).padBottom(headerOffset / 4);
        } else {
            resultGroup.add(topTable).width(tableWidth).padTop(headerOffset * 0.75f).padBottom(headerOffset / 4);
        }
        UILabel.UILabelStyle lblStyle = FontAssets.labelStyle(FontType.REGULAR, 12, Color.valueOf("#5C5C5C"));
        UILabel uiLabel = new UILabel(getLocalizedString("rank_LRS", "Rank"), lblStyle);
        uiLabel.setAlignment(Align.center);
        // For user language "pt" the rank header gets an extra left pad of 1.8 side pads.
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            topTable.add(uiLabel).width(rankWidth).padLeft(sidePad * 1.8f);
        } else {
            topTable.add(uiLabel).width(rankWidth);
        }

        // The empty cell keeps the name column's width, so the score and prize headers line up
        // over the row cells.
        topTable.add().width(nameWidth);

        uiLabel = new UILabel(getLocalizedString("score_LRS", "Score"), lblStyle);
        uiLabel.setAlignment(Align.center);
        topTable.add(uiLabel).width(scoreWidth);

        uiLabel = new UILabel(getLocalizedString("prize_LRS", "Prize"), lblStyle);
        uiLabel.setAlignment(Align.center);
        topTable.add(uiLabel).width(prizeWidth);
        resultGroup.row();


        // One style object is shared by every row, so drawables, fonts and crown sizes are built
        // once per dialog.
        LudoResultPlayerStyle backdropStyle = new LudoResultPlayerStyle();
        LudoResultPlayer resultPlayer;

        float sideGap = tableGap;
        // Rows are spaced a fifth of the offset apart and inset by 3.5% of the width on each side.
        float bottomGap = headerOffset / 5;
        // Ranked players come first in message order, then unranked ones; each row constructor may
        // set score and youWin as a side effect.
        for (LudoResultMessage.LudoPlayerResult playerResult : resultMessage.rankedResults) {
            resultPlayer = new LudoResultPlayer(backdropStyle, playerResult);
            resultGroup.add(resultPlayer).width(tableWidth).padLeft(sideGap).padRight(sideGap).padBottom(bottomGap);
            resultGroup.row();
        }

        for (LudoResultMessage.LudoPlayerResult playerResult : resultMessage.unrankedResults) {
            resultPlayer = new LudoResultPlayer(backdropStyle, playerResult);
            resultGroup.add(resultPlayer).width(tableWidth).padLeft(sideGap).padRight(sideGap).padBottom(bottomGap);
            resultGroup.row();
        }

        contentTable.add(resultGroup);
        contentTable.row();
        // Runs after the row loops because youWin is known only once the rows are built; a
        // winner's banner is hidden here.
        if (preferences.isPromoEndScreenEnabled() && preferences.getPromotionBannerUrl() != null && !preferences.getPromotionBannerUrl().isEmpty() && youWin) {
            promoTable.setVisible(false);
        }

        // resultBranch records which branch ran: "1" lottery on and the user won, "2" lottery on but no
        // win, "3" lottery off. Only the no-win branches get a play-again button.
        String resultBranch = "";
        if (preferences.isLotteryEnabled() && preferences.isLotteryEnabledForLudo()) {
            if (youWin) {
                // Sets the profile's show-lottery-count flag and starts the ticket animation 1.5 s
                // later on the stage.
                UserProfile.getInstance().setShowLotteryCount(true);
                screen.stage.addAction(Actions.delay(1.5f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        startTicketAnimation();
                    }
                })));
                // A full-screen ad is tried 4.8 s in, only when the after-win ad preference is on
                // and the user isn't subscribed. That is just before the ticket animation ends at
                // about 5.0 s, which is 1.5 s delay plus 1.5 + 1.5 + 0.5 s.
                if (preferences.isNewUserAddEnabledAfterLotteryWin() && !UserProfile.getInstance().isUserSubscribed()) {
                    contentTable.addAction(Actions.delay(4.8f, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            loadFullAds();
                        }
                    })));
                }
                // Without a play-again button, the panel gets two side pads of bottom padding
                // instead.
                contentTable.padBottom(sidePad * 2);
                resultBranch = "1";
            } else {
                // The button is 84% of referenceWidth wide and 12.96% tall, e.g. 1080 gives about
                // 907 x 140.
                addPlayButton(referenceWidth * 0.84f, referenceWidth * 0.1296f);
                resultBranch = "2";
            }
        } else {
            addPlayButton(referenceWidth * 0.84f, referenceWidth * 0.1296f);
            resultBranch = "3";
        }
        System.out.println(" temp > " + resultBranch);
        // Pack first so the height fits the rows and button, then stretch the width to
        // referenceWidth; the close button and game icon read these bounds, so they must come
        // after.
        contentTable.pack();
        contentTable.setSize(referenceWidth, contentTable.getHeight());
        CloseButton closeButton = new CloseButton(screen);
        // The close button sits in the panel's top-right corner, computed from the panel's current
        // position and size.
        closeButton.setX(contentTable.getX() + contentTable.getWidth() - closeButton.getWidth());
        closeButton.setY(contentTable.getY() + contentTable.getHeight() - closeButton.getHeight());
        addActor(closeButton);
        closeButton.setTouchable(Touchable.enabled);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                // Closing leaves the room through setHomeScreen.
                setHomeScreen();
            }
        });

        // Called after the panel has its final size, because the icon is centred on the panel's
        // top edge.
        setGameImage();

        TopBar topBar = new TopBar(screen);
        // A wallet tap opens the purchase-packs flow; after a purchase only the wallet amount is
        // refreshed, whereas showPurchaseDialog goes on to start a match.
        topBar.addSpace().addCoinWallet(UserProfile.getInstance().getPlayingBalance(), new TopBar.Listener() {
            @Override
            public void onClicked() {
                // With no network connection, only a toast is shown and no request is made.
                if (!screen.platformController.isNetworkConnected()) {
                    platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
                    return;
                }
                ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("gettingPacks_TM", "Getting Packs"));
                processDialog.show();
                // A progress dialog stays up until one of the four callbacks hides it.
                APIController.instance(controller).getPurchasePacks(new ApiListener<PurchaseDTO>() {
                    @Override
                    public void onSuccess(PurchaseDTO response) {
                        processDialog.hide();
                        // The purchase dialog is built inside postRunnable, so it is created on
                        // the render thread.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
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
                        int status = response.getStatus();
                        // Status 407 is handled as maintenance. The body is uncompressed, parsed
                        // as JSON, and its text split at "@" into the dialog's two strings, so it
                        // must contain at least one "@" or titleAndContent[1] throws. Closing that dialog exits
                        // the app.
                        if (status == 407) {
                            String maintenanceData = GameUtils.uncompress(response.getResponse());
                            if (!maintenanceData.isEmpty()) {
                                String[] titleAndContent = new JsonReader().parse(maintenanceData).toString().split("@");
                                MaintenanceDialog maintenanceDialog = new MaintenanceDialog(screen, titleAndContent[0], titleAndContent[1]) {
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
                    public void onError(int errorCode, String response) {
                        // A coded error or a failure shows the message as a toast and then leaves
                        // the room.
                        processDialog.hide();
                        controller.platformController.showShortToast(response);
                        setHomeScreen();
                    }

                    @Override
                    public void onFail(String message) {
                        processDialog.hide();
                        controller.platformController.showShortToast(message);
                        setHomeScreen();
                    }
                });
            }
        }).addMoneyWalletDailyReward(UserProfile.getInstance().getRedeemableBalance());
        // The top bar is pinned to the top edge of the dialog.
        topBar.setY(height - topBar.getHeight());
        addActor(topBar);

        // Sent last, after the rows have set score and youWin; the contest id and fee come from
        // the profile's first contest.
        eventController.pushGameResultEvent(property.getDisplayName(),
                ludoContestDTO.getContestDTOs().get(0).getContestId() + "",
                ludoContestDTO.getContestDTOs().get(0).getJoiningFee(),
                score, gameEndData.getArchivedDiamond(), youWin + "");
    }

    /**
     * Plays a ticket reveal over the stage: a fading overlay, spinning rays and the ticket scale
     * up over 1.5 s, hold for 1.5 s and shrink over 0.5 s. The group is then removed and
     * showContest runs.
     */
    private void startTicketAnimation() {
        Group mainGroup = new Group();
        Image overlay = new Image(UIAssets.getInstance().findRegion("blackScreenOverlay"));
        // The overlay starts transparent and fades to 70% alpha over 1.5 s; it is 10% taller than
        // the dialog and shifted down 5% so it overhangs both ends.
        overlay.getColor().a = 0;
        overlay.setSize(width, height * 1.10f);
        overlay.setY(-height * 0.05f);
        mainGroup.addActor(overlay);
        overlay.addAction(Actions.alpha(0.7f, 1.5f, Interpolation.smooth));

        float size = width;
        TextureRegion tempRegion = UIAssets.getInstance().findRegion("lottery_result_ticket");

        // User language "pt" swaps in a separate ticket region.
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            tempRegion = UIAssets.getInstance().findRegion("lottery_result_ticket_pr");
        }

        // The ticket is half the rays' size wide, with its height taken from
        // DrawableUtils.getHeight for that width.
        float imageSize = size / 2f;
        float tempH = DrawableUtils.getHeight(tempRegion, imageSize);

        Image img = new Image(UIAssets.getInstance().findRegion("img_rays"));
        img.setSize(size, size);
        img.setOrigin(size / 2f, size / 2f);
        mainGroup.addActor(img);
        // The rays turn 45 degrees clockwise every 1.5 s; a repeat count of -1 loops until the
        // group is removed.
        img.addAction(Actions.repeat(-1, Actions.rotateBy(-45, 1.5f, Interpolation.linear)));


        Image ticket = new Image(tempRegion);
        // The ticket's lower-left corner sits at a quarter of the rays image; rays 1000 wide give
        // a 500-wide ticket at (250, 250), centred horizontally.
        ticket.setPosition(img.getWidth() / 4f, img.getHeight() / 4f);
        ticket.setSize(imageSize, tempH);
        ticket.setOrigin(ticket.getWidth() / 2f, ticket.getHeight() / 2f);
        mainGroup.addActor(ticket);

        img.setScale(0);
        img.addAction(Actions.sequence(Actions.scaleTo(1, 1, 1.5f, Interpolation.smooth), Actions.delay(1.5f, Actions.scaleTo(0, 0, 0.5f, Interpolation.smooth))));

        ticket.setScale(0);
        // Only the ticket's sequence ends with the callback; both sequences last 3.5 s, so the
        // rays finish shrinking at the same moment.
        ticket.addAction(Actions.sequence(Actions.scaleTo(1, 1, 1.5f, Interpolation.smooth), Actions.delay(1.5f, Actions.scaleTo(0, 0, 0.5f, Interpolation.smooth)), Actions.run(new Runnable() {
            @Override
            public void run() {
                mainGroup.remove();
                showContest();
                System.out.println(" animation finish");
            }
        })));


        // Added to the stage rather than to the dialog, so it draws over every actor already on
        // the stage.
        screen.stage.addActor(mainGroup);
    }

    /**
     * Shows the full-screen ad at once if one is loaded; otherwise it loads one and shows it on
     * success, and a failed load does nothing.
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
     * After the ad completes or fails to show, another full-screen ad is requested with no
     * listener; start and click events are ignored.
     */
    private void showAd() {
        controller.adsController.showFullAd(new AdsController.ShowListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onClicked() {
            }

            @Override
            public void onFailed() {
                controller.adsController.loadFullAd(null);
            }

            @Override
            public void onCompleted() {
                controller.adsController.loadFullAd(null);
            }
        });
    }

    /**
     * Reports a banner click to the server; every callback is empty, so success and failure look
     * the same to the user.
     */
    void callAdsClick() {
        APIController.instance(controller).callAdsClickApi(new ApiListener<String>() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onError(int errorCode, String response) {

            }

            @Override
            public void onFail(String message) {

            }
        });
    }

    /**
     * Play-again path for a short balance: fetches packs and opens the purchase dialog. After a
     * purchase, if the balance is still below the joining fee the dialog hides, otherwise playLudo
     * starts a match.
     */
    public void showPurchaseDialog() {
        ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("gettingPacks_TM", "Getting Packs"));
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
                                if (UserProfile.getInstance().getPlayingBalance() < contest.getJoiningFee()) {
                                    hide();
                                    hide();
                                } else {
                                    playLudo();
                                }
                            }
                        }.show();
                    }
                });
            }

            @Override
            public void onError(Response response) {
                // A 407 status opens the same exit-on-close maintenance dialog as the wallet flow;
                // any other status only hides the progress dialog.
                super.onError(response);
                processDialog.hide();
                int status = response.getStatus();
                if (status == 407) {
                    String maintenanceData = GameUtils.uncompress(response.getResponse());
                    if (!maintenanceData.isEmpty()) {
                        String[] titleAndContent = new JsonReader().parse(maintenanceData).toString().split("@");
                        MaintenanceDialog maintenanceDialog = new MaintenanceDialog(screen, titleAndContent[0], titleAndContent[1]) {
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
            public void onError(int errorCode, String response) {
                // Coded errors and failures toast the message and leave the room.
                processDialog.hide();
                platformController.showShortToast(response);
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
     * Builds the play-again button: a rounded image with a centred row of the text, the joining
     * fee and a coin, added as the panel's last row.
     */
    private void addPlayButton(float width, float height) {
        buttonGroup = new Group();
        buttonGroup.setSize(width, height);
        TextureRegion textureRegion = uiAssets.findRegion("btn_small");
        Image btnImg = new Image(new RoundedDrawable(textureRegion, textureRegion.getRegionHeight() + 2, 2));
        btnImg.setSize(width, height);
        // The background image and the label table share this check, so a tap on either works. A
        // balance below the fee opens the purchase packs, so balance 8 with fee 10 buys first; 10
        // or more plays at once.
        btnImg.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                if (UserProfile.getInstance().getPlayingBalance() < contest.getJoiningFee()) {
                    showPurchaseDialog();
                } else {
                    playLudo();
                }
            }
        });
        buttonGroup.addActor(btnImg);

        Table table = new Table();
        table.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                if (UserProfile.getInstance().getPlayingBalance() < contest.getJoiningFee()) {
                    showPurchaseDialog();
                } else {
                    playLudo();
                }
            }
        });
        UILabel.UILabelStyle labelStyle1 = FontAssets.labelStyle(FontType.REGULAR, 14, Color.valueOf("#FFFFFF"));
        UILabel.UILabelStyle labelStyle2 = FontAssets.labelStyle(FontType.BOLD, 19, Color.valueOf("#FFFFFF"));


        UILabel lbl1 = new UILabel(getLocalizedString("playAgain_LRS", "PLAY AGAIN"), labelStyle1);
        UILabel lbl2 = new UILabel(GameUtils.getValueString(contest.getJoiningFee()), labelStyle2);
        table.add(lbl1).padRight(density * 4);
        table.add(lbl2).padRight(density * 3);
        // The coin is 1.5 cap heights tall with its width from its aspect ratio, and a negative
        // bottom pad of a fifth of a cap height lowers it.
        Image coinImage = getImageWithSize("coin_img_shadow", labelStyle2.fontStyle.getCapHeight() * 1.5f, 0);
        table.add(coinImage).width(coinImage.getWidth()).height(coinImage.getHeight()).padBottom(-labelStyle2.fontStyle.getCapHeight() * 0.2f);
        table.pack();
        buttonGroup.addActor(table);
        table.setSize(table.getWidth(), table.getHeight());
        // The label row is centred in the button, e.g. a 900x140 group and a 400x60 table give
        // position (250, 40).
        table.setPosition(buttonGroup.getWidth() / 2f - table.getWidth() / 2f, (buttonGroup.getHeight() - table.getHeight()) / 2f);
        // The button row's bottom pad is 6.5% of referenceWidth, e.g. 70.2 for 1080.
        contentTable.add(buttonGroup).padTop(contentPad).padBottom(referenceWidth * 0.065f).row();

    }


    /**
     * Reached only from the end of the ticket animation. Both lottery flags are checked again, so
     * if either is now off the contest fetch is skipped and the entry dialog opens directly.
     */
    private void showContest() {
        if (preferences.isLotteryEnabled() && preferences.isLotteryEnabledForLudo()) {
            showContestMultiPlayerAPI();
        } else {
            ludoDialog();
        }
    }

    /**
     * Fetches the multiplayer target for the game type and first contest, updates the Ludo lottery
     * flag from it, then opens the entry dialog. Errors and failures stop after a toast or
     * maintenance dialog, leaving the result dialog on screen.
     */
    private void showContestMultiPlayerAPI() {
        ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("fetchingContest_TM", "Fetching Contest"));
        processDialog.show();
        APIController.instance(screen.controller).getGameTargetMultiplayer(property.getGameType(), ((ContestDtoLudoIteration) UserProfile.getInstance().getLudoContestDTO().getContestDTOs().get(0)).getContestId() + "", new ApiListener<String>() {
            @Override
            public void onSuccess(String response) {
                processDialog.hide();
                MultiPlayerContestDTO multiPlayerContestDTO = new MultiPlayerContestDTO(response);
                // With global targets on, a zero score turns the Ludo lottery off, but a nonzero
                // score leaves the flag unchanged. Otherwise the flag follows the lottery count:
                // off at 0, on for any other value.
                if (UserProfile.getInstance().isGlobalTargetFunctionalityEnabled()) {
                    if (multiPlayerContestDTO.getScore() == 0) {
                        preferences.setLotteryEnabledForLudo(false);
                    }
                } else {
                    if (multiPlayerContestDTO.getLotteryCount() == 0) {
                        preferences.setLotteryEnabledForLudo(false);
                    } else {
                        preferences.setLotteryEnabledForLudo(true);
                    }
                }
                ludoDialog();
            }

            @Override
            public void onError(int errorCode, String response) {
                processDialog.hide();
                screen.controller.platformController.showShortToast(response);
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                processDialog.hide();
                int status = response.getStatus();
                if (status == 407) {
                    String maintenanceData = GameUtils.uncompress(response.getResponse());
                    if (!maintenanceData.isEmpty()) {
                        String[] titleAndContent = new JsonReader().parse(maintenanceData).toString().split("@");
                        maintenanceDialog = new MaintenanceDialog(screen, titleAndContent[0], titleAndContent[1]) {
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
                    // Any non-407 error status shows the maintenance toast instead of a dialog.
                    screen.platformController.showShortToast(getLocalizedString("serverMaintenanceText_SM", "Server Under Maintenance!"));
                }
            }

            @Override
            public void onFail(String message) {
                processDialog.hide();
                screen.controller.platformController.showShortToast(message);
            }
        });
    }

    /**
     * Hides this dialog and opens the entry dialog on the render thread; cancelling the entry
     * dialog leaves the room.
     */
    private void ludoDialog() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                hide();
                new LudoEntryDialog(screen, property, getLocalizedString("playAgain_LRS", "PLAY AGAIN")) {
                    @Override
                    public void onCancel() {
                        gameScreen.leaveRoom(false, true);
                    }

                    @Override
                    public void removeWarpListeners() {
                        // The entry dialog's cleanup detaches the old game screen's warp
                        // controller by clearing its session id, its listener and its registered
                        // listeners.
                        gameScreen.warpController.clearSessionId();
                        gameScreen.warpController.setListener(null);
                        gameScreen.warpController.removeListeners();
                    }
                }.show();
            }
        });
    }

    /**
     * Shows a wait dialog that later steps hide. With location use on, a geo-enabled contest goes
     * through device location plus the location API, and otherwise device location with zero
     * coordinates; without location, onPlay gets null coordinates.
     */
    public void playLudo() {
        final ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("pleaseWait_TM", "Please wait"));
        processDialog.show();
        final ContestDtoLudoIteration contest = ludoContestDTO.getContestDTOs().get(0);
        if (ludoContestDTO.isUseLocation()) {
            if (contest.isGeoLocationEnabled()) {
                getGEOLocation(contest, processDialog);
            } else {
                getGPSLocation(contest, processDialog);
            }
        } else {
            onPlay(contest, null, null, processDialog);
        }
    }

    private void getGEOLocation(final ContestDtoLudoIteration contest, final ProcessDialog processDialog) {
        // Device location comes first; if it fails or errors, the wait dialog hides and the flow
        // stops there.
        screen.platformController.getLocation(true, new GdxListener<GdxLocation>() {
            @Override
            public void onSuccess(GdxLocation data) {
                getGEOLocationFromAPI(contest, data, processDialog);
            }

            @Override
            public void onFail(String error) {
                processDialog.hide();
            }

            @Override
            public void onError(String error) {
                processDialog.hide();
            }
        });
    }

    private void getGEOLocationFromAPI(final ContestDtoLudoIteration contest, final GdxLocation data, final ProcessDialog processDialog) {
        APIController.instance(controller).getGEOLocation(new ApiListener<String>() {
            @Override
            public void onSuccess(String response) {
                // Reads location.lat, location.lng and top-level accuracy. Any parse problem, such
                // as a missing location object, falls back to "0.0", "0.0" and "0", so the flow
                // still reaches setLocationAndPlay.
                try {
                    JsonValue jsonValue = new JsonReader().parse(response);
                    JsonValue locationValue = jsonValue.get("location");
                    String latitude = locationValue.getString("lat");
                    String longitude = locationValue.getString("lng");
                    String accuracy = jsonValue.getString("accuracy");
                    setLocationAndPlay(contest, data, latitude, longitude, accuracy, processDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                    setLocationAndPlay(contest, data, "0.0", "0.0", "0", processDialog);
                }
            }

            @Override
            public void onError(int errorCode, String response) {
                // API errors and failures use the same zero fallback, so on this path only a
                // device-location failure stops play.
                setLocationAndPlay(contest, data, "0.0", "0.0", "0", processDialog);
            }

            @Override
            public void onFail(String message) {
                setLocationAndPlay(contest, data, "0.0", "0.0", "0", processDialog);
            }
        });
    }

    private void getGPSLocation(final ContestDtoLudoIteration contest, final ProcessDialog processDialog) {
        screen.platformController.getLocation(true, new GdxListener<GdxLocation>() {
            @Override
            public void onSuccess(GdxLocation data) {
                // The GPS path never queries the location API; it sends the device location with
                // zero coordinate strings.
                setLocationAndPlay(contest, data, "0.0", "0.0", "0", processDialog);
            }

            @Override
            public void onFail(String error) {
                processDialog.hide();
            }

            @Override
            public void onError(String error) {
                processDialog.hide();
            }
        });
    }


    /**
     * Sends the location for the contest, then calls onPlay with the latitude and longitude the
     * server returns, defaulting to "0.0"; the inner variables shadow the parameters.
     */
    private void setLocationAndPlay(final ContestDtoLudoIteration contest, final GdxLocation data, String latitude, String longitude, String accuracy, final ProcessDialog processDialog) {
        APIController.instance(controller).setLudoLocation(data, latitude, longitude, accuracy, contest.getContestId() + "", new ApiListener<String>() {
            @Override
            public void onSuccess(String response) {
                JsonValue jsonValue = new JsonReader().parse(response);
                String latitude = jsonValue.getString("latitude", "0.0");
                String longitude = jsonValue.getString("longitude", "0.0");
                // A present, non-null contestDto in the response replaces the caller's contest;
                // otherwise the caller's contest is used.
                if (jsonValue.has("contestDto")) {
                    if (jsonValue.get("contestDto") != null && !jsonValue.get("contestDto").isNull()) {
                        final ContestDtoLudoIteration contest = new ContestDtoLudoIteration(jsonValue.get("contestDto"));
                        onPlay(contest, latitude, longitude, processDialog);
                    } else {
                        onPlay(contest, latitude, longitude, processDialog);
                    }
                } else {
                    onPlay(contest, latitude, longitude, processDialog);
                }
            }

            @Override
            public void onError(Response response) {
                // Only status 407 leads anywhere; other errors and failures just hide the wait
                // dialog, leaving the player on the result screen.
                super.onError(response);
                processDialog.hide();
                int status = response.getStatus();
                if (status == 407) {
                    String maintenanceData = GameUtils.uncompress(response.getResponse());
                    if (!maintenanceData.isEmpty()) {
                        String[] titleAndContent = new JsonReader().parse(maintenanceData).toString().split("@");
                        MaintenanceDialog maintenanceDialog = new MaintenanceDialog(screen, titleAndContent[0], titleAndContent[1]) {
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
            public void onError(int errorCode, String response) {
                processDialog.hide();
            }

            @Override
            public void onFail(String message) {
                processDialog.hide();
            }
        });
    }

    /**
     * Reloads the profile's contest list, detaches the current game's warp listeners, resets the
     * stored session to -1 and builds a new warp controller with the given coordinates, which may
     * be null. Player-count flags and prize data are stored before connecting.
     */
    public void onPlay(final ContestDtoLudoIteration contest, String latitude, String longitude, final ProcessDialog processDialog) {
        ludoContestDTO = UserProfile.getInstance().getLudoContestDTO();
        try {
            gameScreen.warpController.setListener(null);
            gameScreen.warpController.removeListeners();
            preferences.setLudoSession(-1);
            ludoWarpController = new LudoWarpController(screen, latitude, longitude);
            preferences.setTWO_PLAYER_GAME_ENABLED(contest.is2PlayerGameEnabled());
            preferences.setTHREE_PLAYER_GAME_ENABLED(contest.is3PlayerGameEnabled());

            // The pot is the sum of the prizes, and the rules string lists them with a trailing
            // comma. Prizes 50, 30 and 20 store pot 100 and "50,30,20,"; an empty list stores 0
            // and an empty string.
            int prizes = 0;
            StringBuilder prizesStr = new StringBuilder();
            for (int i = 0; i < contest.getArrPrizeRules().size; i++) {
                PrizeRules ludoPrizeRule = contest.getArrPrizeRules().get(i);
                prizes += ludoPrizeRule.getPrize();
                prizesStr.append(ludoPrizeRule.getPrize()).append(",");
            }
            preferences.setPotValue_Ludo(prizes);
            preferences.setPrizeRules_Ludo_4_Player(prizesStr + "");

            StringBuilder prizesStr2 = new StringBuilder();
            // A disabled 2- or 3-player mode clears its rules string but leaves its stored pot
            // value unchanged.
            if (contest.is2PlayerGameEnabled()) {
                prizes = 0;
                for (int i = 0; i < contest.getArrPrizeRules2Player().size; i++) {
                    PrizeRules ludoPrizeRule = contest.getArrPrizeRules2Player().get(i);
                    prizes += ludoPrizeRule.getPrize();
                    prizesStr2.append(ludoPrizeRule.getPrize()).append(",");
                }
                preferences.setPotValue_Ludo_2_Player(prizes);
                preferences.setPrizeRules_Ludo_2_Player(prizesStr2 + "");
            } else {
                preferences.setPrizeRules_Ludo_2_Player("");
            }

            StringBuilder prizesStr3 = new StringBuilder();
            if (contest.is3PlayerGameEnabled()) {
                prizes = 0;
                for (int i = 0; i < contest.getArrPrizeRules3Player().size; i++) {
                    PrizeRules ludoPrizeRule = contest.getArrPrizeRules3Player().get(i);
                    prizes += ludoPrizeRule.getPrize();
                    prizesStr3.append(ludoPrizeRule.getPrize()).append(",");
                }
                preferences.setPotValue_Ludo_3_Player(prizes);
                preferences.setPrizeRules_Ludo_3_Player(prizesStr3 + "");
            } else {
                preferences.setPrizeRules_Ludo_3_Player("");
            }
        } catch (Exception e) {
            // Any exception hides the wait dialog; if it came after the controller was created,
            // the connection below still runs.
            e.printStackTrace();
            processDialog.hide();
        }
        // The controller is null only if the exception came before its creation, and by then the
        // wait dialog is already hidden.
        if (ludoWarpController == null) {
            return;
        }
        // Both connection results are posted to the render thread. Success logs an entry event and
        // switches to a new game screen with the new controller; failure hides the wait dialog,
        // leaves the room and logs a failed entry.
        new LudoConnectionListener(ludoWarpController) {
            @Override
            public void onConnected() {
                Gdx.app.postRunnable(() -> {
                    // The event's contest id and fee come from the profile's first contest, not
                    // the contest argument, which may have come from the location response.
                    screen.eventController.pushGameEntryEvent(property.getDisplayName(),
                            ludoContestDTO.getContestDTOs().get(0).getContestId() + "",
                            ludoContestDTO.getContestDTOs().get(0).getJoiningFee(), "SUCCESS");
                    screen.controller.setScreen(new LudoGameScreen(screen.controller, property, ludoWarpController, 3));
                });
            }

            @Override
            public void onConnectionFailed() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        processDialog.hide();
                        setHomeScreen();
                        screen.eventController.pushGameEntryEvent(property.getDisplayName(),
                                ludoContestDTO.getContestDTOs().get(0).getContestId() + "",
                                ludoContestDTO.getContestDTOs().get(0).getJoiningFee(), "FAIL");
                    }
                });
            }
        }.connect();
    }

    /**
     * The icon is named "ic_" plus the lower-cased game type and is 20% of the width square. It is
     * centred on the panel's top edge: width 1000 and panel height 800 give a 200 icon spanning y
     * 700 to 900.
     */
    public void setGameImage() {
        Image image = new Image(uiAssets.findTexture("ic_" + gameScreen.property.getGameType().toLowerCase()));
        image.setSize(width * 0.2f, width * 0.2f);
        image.setPosition(contentTable.getWidth() / 2f - image.getWidth() / 2f, contentTable.getHeight() - image.getHeight() / 2f);
        addActor(image);
    }

    /**
     * Scales a region to one given side and keeps its aspect ratio: a positive width sets the
     * height, otherwise the height sets the width. A 60x40 region gives 30x20 for width 30, and
     * also for width 0 with height 20.
     */
    public Image getImageWithSize(String res, float width, float height) {
        Image image;
        if (width > 0) {
            TextureRegion region = uiAssets.findRegion(res);
            float h = region.getRegionHeight() * width / region.getRegionWidth();
            image = new Image(region);
            image.setSize(width, h);
        } else {
            TextureRegion region = uiAssets.findRegion(res);
            float w = region.getRegionWidth() * height / region.getRegionHeight();
            image = new Image(region);
            image.setSize(w, height);
        }
        return image;
    }


    /**
     * Close, back and several error paths call this to leave the room.
     */
    public void setHomeScreen() {
        gameScreen.leaveRoom(false, true);
    }

    /**
     * Shared look for result rows: backgrounds for other players and for the user's winning or
     * losing row, label styles for normal and left players, and avatar and crown sizes derived
     * from the name font.
     */
    private class LudoResultPlayerStyle {
        public float outlineSize;
        public BoxDrawable background;
        public BoxDrawable winBackground;
        public BoxDrawable looseMe;

        public UILabel.UILabelStyle rankStyle;
        public UILabel.UILabelStyle nameStyle;
        public UILabel.UILabelStyle scoreStyle;
        public UILabel.UILabelStyle prizeStyle;

        public UILabel.UILabelStyle winStyle;

        public UILabel.UILabelStyle leftRankStyle;
        public UILabel.UILabelStyle leftNameStyle;
        public UILabel.UILabelStyle leftScoreStyle;
        public UILabel.UILabelStyle leftPrizeStyle;

        public TextureRegion imageRegion;
        public TextureRegion maskRegion;
        public float imageSize;
        public float imagePad;
        public TextureRegion crownRegion;
        public float crownWidth;
        public float crownHeight;

        public LudoResultPlayerStyle() {
            gameScreen.findRegion("bg_box_rounded");
            background = new BoxDrawable().radius(density * 12).fillSolid(Color.valueOf("#ffffff"));
            // The user's own row is outlined 4 units in gold when they won and red otherwise;
            // other players' rows are plain white.
            winBackground = new BoxDrawable().radius(density * 12).outline(4, Color.valueOf("#E8AC24")).fillSolid(Color.valueOf("#FFF4D9"));
            looseMe = new BoxDrawable().radius(density * 12).outline(4, Color.valueOf("#FF4545")).fillSolid(Color.valueOf("#FFF2F2"));
            rankStyle = FontAssets.labelStyle(FontType.REGULAR, 13, Color.valueOf("#1E1E1E"));
            nameStyle = FontAssets.labelStyle(FontType.REGULAR, 13, Color.valueOf("#434343"));
            scoreStyle = FontAssets.labelStyle(FontType.REGULAR, 13, Color.valueOf("#434343"));
            prizeStyle = FontAssets.labelStyle(FontType.BOLD, 17, Color.valueOf("#1E1E1E"));

            winStyle = FontAssets.labelStyle(FontType.BOLD, 17, Color.valueOf("1E1E1E"));

            leftRankStyle = FontAssets.labelStyle(FontType.BOLD, 4.5f, Color.valueOf("#a2b9ca"));
            leftNameStyle = FontAssets.labelStyle(FontType.MEDIUM, 13, Color.valueOf("a2b9ca"));
            leftScoreStyle = FontAssets.labelStyle(FontType.MEDIUM, 13, Color.valueOf("a2b9ca"));
            leftPrizeStyle = FontAssets.labelStyle(FontType.MEDIUM, 13, Color.valueOf("#a2b9ca"));

            imageRegion = gameScreen.findRegion("img_profile");
            maskRegion = gameScreen.findRegion("img_circle");
            // The avatar is two name-font line heights square with a 20% pad, and the crown is 1.5
            // avatars wide with its height by aspect; line height 20 gives avatar 40, pad 8 and
            // crown width 60.
            imageSize = nameStyle.fontStyle.getLineHeight() * 2;
            imagePad = imageSize * 0.2f;

            crownRegion = UIAssets.getInstance().findRegion("ludo_result_crown");
            crownWidth = imageSize * 1.5f;
            crownHeight = crownWidth * crownRegion.getRegionHeight() / crownRegion.getRegionWidth();
        }
    }

    /**
     * One result row. The background depends on whether the row is the profile user; the cells
     * depend on a tie, a player who left, a winner or a plain loser. Building it also records
     * score and, for the user's lottery win, youWin and the win flags.
     */
    private class LudoResultPlayer extends MagicTable {
        public LudoResultPlayer(LudoResultPlayerStyle style, LudoResultMessage.LudoPlayerResult playerResult) {
            if (playerResult.detail.id.equals(UserProfile.getInstance().getUserId())) {
                setBackgroundDrawable(playerResult.winner ? style.winBackground : style.looseMe);
            } else {
                setBackgroundDrawable(style.background);
            }
            // The score sent in the game-result event comes from the row whose id matches
            // warpController's id, not the profile user id used for the row colour.
            if (playerResult.detail.id.equals(gameScreen.warpController.id)) {
                score = playerResult.score;
            }

            String name = playerResult.detail.name;
            // On a tie every row shows "--" for rank and prize but keeps the real score, and no
            // crown.
            if (resultMessage.matchTie) {
                UILabel rankLabel = new UILabel("--", style.rankStyle);
                rankLabel.setAlignment(Align.center);
                add(rankLabel).width(rankWidth);
                Table playerNameTable = new Table();
                playerNameTable.add(new LudoResultPlayerImage(style, false, playerResult.detail.getImageUrl())).width(style.imageSize).height(style.imageSize).padTop(style.imagePad * 2).padBottom(style.imagePad * 2).padRight(style.imagePad * 2);
                playerNameTable.add(new UILabel(name, style.nameStyle)).expandX().align(Align.left);
                add(playerNameTable).width(nameWidth);

                UILabel scoreLabel = new UILabel("" + playerResult.score, style.scoreStyle);
                scoreLabel.setAlignment(Align.center);
                add(scoreLabel).width(scoreWidth);
                UILabel prizeLabel = new UILabel("--", style.prizeStyle);
                prizeLabel.setAlignment(Align.center);
                add(prizeLabel).width(prizeWidth);
            } else {
                // A player who left gets muted colours, "--" for rank and score, and the localized
                // Left text in the prize column.
                if (playerResult.left) {
                    UILabel rankLabel = new UILabel("--", style.leftRankStyle);
                    rankLabel.setAlignment(Align.center);
                    add(rankLabel).width(rankWidth);
                    Table playerNameTable = new Table();
                    playerNameTable.add(new LudoResultPlayerImage(style, false, playerResult.detail.getImageUrl())).width(style.imageSize).height(style.imageSize).padTop(style.imagePad * 2).padBottom(style.imagePad * 2).padRight(style.imagePad * 2);
                    playerNameTable.add(new UILabel(name, style.leftNameStyle)).expandX().align(Align.left);
                    add(playerNameTable).width(nameWidth);

                    UILabel scoreLabel = new UILabel("--", style.leftScoreStyle);
                    scoreLabel.setAlignment(Align.center);
                    add(scoreLabel).width(scoreWidth);
                    UILabel prizeLabel = new UILabel(getLocalizedString("left_GRS", "Left"), style.leftPrizeStyle);
                    prizeLabel.setAlignment(Align.center);
                    add(prizeLabel).width(prizeWidth);
                } else {
                    System.out.println("result.winner > " + playerResult.winner);
                    if (playerResult.winner) {
                        // Ranks in the message start at 0, so rank 0 shows "1", rank 2 shows "3",
                        // and any negative rank shows "--".
                        String rank = playerResult.rank >= 0 ? ((playerResult.rank + 1) + "") : "--";
                        // Winner cells go into a nested table that fills the row, unlike the other
                        // branches, which add cells to the row directly; the winner's avatar
                        // carries the crown.
                        Table nameTable = new Table();
                        UILabel rankLabel = new UILabel(rank, style.rankStyle);
                        rankLabel.setAlignment(Align.center);
                        nameTable.add(rankLabel).width(rankWidth);
                        Table playerNameTable = new Table();
                        playerNameTable.add(new LudoResultPlayerImage(style, true, playerResult.detail.getImageUrl())).width(style.imageSize).height(style.imageSize).padTop(style.imagePad * 2).padBottom(style.imagePad * 2).padRight(style.imagePad * 2);
                        playerNameTable.add(new UILabel(name, style.nameStyle)).expandX().align(Align.left);
                        nameTable.add(playerNameTable).width(nameWidth);

                        UILabel scoreLabel = new UILabel("" + playerResult.score, style.scoreStyle);
                        scoreLabel.setAlignment(Align.center);
                        nameTable.add(scoreLabel).width(scoreWidth);
                        // With the lottery on, the prize column shows the stored Ludo lottery
                        // count and a lottery icon 1.1 cap heights tall instead of money.
                        if (preferences.isLotteryEnabled() && preferences.isLotteryEnabledForLudo()) {
                            Table winTable = new Table();
                            winTable.add(new UILabel(" " + preferences.getLudoLotteryCount(), style.winStyle));
                            Image winLogo = getImageWithSize("ic_lottery", 0, style.winStyle.fontStyle.getCapHeight() * 1.1f);
                            winTable.add(winLogo).width(winLogo.getWidth()).height(winLogo.getHeight()).padLeft(style.winStyle.fontStyle.getCapHeight() * 0.2f);
                            nameTable.add(winTable).width(prizeWidth);
                            // Only the profile user's own winning row sets youWin; it leaves the
                            // after-game lottery-win preference true and marks the profile's
                            // lottery win.
                            if (playerResult.detail.id.equals(UserProfile.getInstance().getUserId())) {
                                youWin = true;
                                preferences.setLotteryWinAfterGame(false);
                                if (youWin) {
                                    preferences.setLotteryWinAfterGame(true);
                                    UserProfile.getInstance().setIsLotteryWin(true);
                                }
                            }
                        } else {
                            // With the lottery off, a winner's prize column also shows "--".
                            UILabel prizeLabel = new UILabel("--", style.rankStyle);
                            prizeLabel.setAlignment(Align.center);
                            nameTable.add(prizeLabel).expandX().fillX().align(Align.center).center().width(prizeWidth);
                        }
                        add(nameTable).expand().fill();
                    } else {
                        // Plain losing row: the same layout as a tie row but with the real rank.
                        String rank = playerResult.rank >= 0 ? ((playerResult.rank + 1) + "") : "--";
                        UILabel rankLabel = new UILabel(rank, style.rankStyle);
                        rankLabel.setAlignment(Align.center);
                        add(rankLabel).width(rankWidth);
                        Table playerNameTable = new Table();
                        playerNameTable.add(new LudoResultPlayerImage(style, false, playerResult.detail.getImageUrl())).width(style.imageSize).height(style.imageSize).padTop(style.imagePad * 2).padBottom(style.imagePad * 2).padRight(style.imagePad * 2);
                        playerNameTable.add(new UILabel(name, style.nameStyle)).expandX().align(Align.left);
                        add(playerNameTable).width(nameWidth);

                        UILabel scoreLabel = new UILabel("" + playerResult.score, style.scoreStyle);
                        scoreLabel.setAlignment(Align.center);
                        add(scoreLabel).width(scoreWidth);
                        UILabel prizeLabel = new UILabel("--", style.prizeStyle);
                        prizeLabel.setAlignment(Align.center);
                        add(prizeLabel).width(prizeWidth);
                    }
                }
            }
        }
    }

    /**
     * Circular avatar: a masked image that starts with the default user texture, is filled from
     * imageUrl by the downloader, and may carry a crown.
     */
    private class LudoResultPlayerImage extends Group {
        public Image crownImage;

        public LudoResultPlayerImage(LudoResultPlayerStyle style, boolean crown, String imageUrl) {
            MaskShader maskShader = new MaskShader(
                    uiAssets.circleTexture, uiAssets.maskShaderProgram,
                    uiAssets.maskShaderProgram.isCompiled()
            );
            MaskedImage profileImage = new MaskedImage(uiAssets.findTexture("img_user"), maskShader);
            setSize(style.imageSize, style.imageSize);
            profileImage.setSize(style.imageSize, style.imageSize);
            TextureDownloader.getInstance().download(imageUrl, profileImage);

            // The crown is centred horizontally with its bottom at 90% of the avatar height, so it
            // rises above the group's bounds. It is added before the avatar, so the avatar draws
            // over any overlap.
            if (crown) {
                crownImage = new Image(style.crownRegion);
                crownImage.setSize(style.crownWidth, style.crownHeight);
                crownImage.setPosition((getWidth() - crownImage.getWidth()) / 2, style.imageSize * 0.9f);
                addActor(crownImage);
            }

            addActor(profileImage);
        }
    }
}
