/*
 * Shows the end-of-game result for a contest as a dialog: the game's tutorial art is dimmed behind
 * it, an optional promo banner sits above, and a bottom content sheet holds the result. When
 * lotteries are enabled and the contest has a positive lottery score, the sheet shows a win card
 * (with a ticket animation and an optional full-screen ad) or a progress card, and both end in
 * showContest. showContest fetches the contest again and opens an entry dialog. Otherwise the
 * sheet shows the score and a play-again button. That button checks the balance, then either opens
 * the purchase flow or calls startGame, which switches to the matching game screen. Failures and
 * exits go through setHomeScreen.
 */
package com.pelrorex.big.ui.dialogs;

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
import com.pelrorex.big.constants.Constants;
import com.pelrorex.big.controllers.AdsController;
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
import com.pelrorex.big.network.responses.GameEndData;
import com.pelrorex.big.network.responses.GameStartData;
import com.pelrorex.big.network.responses.PurchaseDTO;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.drawables.RoundedDrawable;
import com.pelrorex.big.ui.screens.HomeScreen;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.CloseButton;
import com.pelrorex.big.ui.widgets.GameButton;
import com.pelrorex.big.ui.widgets.MaskedImage;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.ui.widgets.progress.TargetProgressBar;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.MaskShader;
import com.pelrorex.big.utils.UIAssets;
import com.pelrorex.big.utils.downloader.images.TextureDownloader;

/**
 * Built once per finished game; the constructor records the lottery outcome in shared preferences
 * and the user profile before building any actors.
 */
public class GameResultDialogLottery extends UIDialog {

    /**
     * Score of the game just played; shown in every layout variant and sent with the result event.
     */
    private int score = 0;

    // Screen/Images etc
    Group buttonGroup;
    /**
     * Bottom sheet that every result variant fills; its packed size is later used to place the
     * close button and the game icon.
     */
    Table contentTable;
    /**
     * Width in portrait and height in landscape, so sizes derived from it follow the same screen
     * edge in both orientations.
     */
    float referenceWidth;
    float referenceHeight;


    /**
     * Gates onBackKeyPressed; when false the back key is ignored entirely.
     */
    boolean backPressAllowed = true;
    UIAssets uiAssets;
    private GameButtonProperty property;
    private Contest contest;
    private GameEndData gameEndData;
    GamePreferences preferences;
    /**
     * Copied from the game-end data in the constructor; selects the win or lose layout, hides the
     * close button on a win and is logged with analytics events.
     */
    boolean isLotteryWin=false;

    public GameResultDialogLottery(UIScreen screen,
                            GameButtonProperty property,
                            Contest contest,
                            int score, GameEndData data) {
        super(screen);
        setName("GameResultDialogNew");
        setDismissWhenTouchedOutside(false);
        preferences=GamePreferences.getInstance();
        this.property = property;
        this.contest = contest;
        this.score = score;
        this.gameEndData = data;
        // The preference is cleared first so a win from an earlier game does not carry over, then
        // set again only if this game was a win.
        isLotteryWin = data.isLotteryWin();
        preferences.setLotteryWinAfterGame(false);
        if(isLotteryWin) {
            UserProfile.getInstance().setShowLotteryCount(true);
            preferences.setLotteryWinAfterGame(true);
            UserProfile.getInstance().setIsLotteryWin(true);
        }
        uiAssets = UIAssets.getInstance();
        // Must run last, because buildUI reads property, contest, gameEndData and isLotteryWin,
        // which are all assigned above.
        buildUI();
    }

    /**
     * Back key closes the dialog through the superclass and then posts a switch to the home
     * screen.
     */
    @Override
    protected void onBackKeyPressed() {
        if (backPressAllowed) {
            super.onBackKeyPressed();
            setHomeScreen();
        }
    }

    @Override
    public void buildUI() {
        // Removes any existing children so calling buildUI again does not stack a second copy of
        // the layout.
        clear();
        clearChildren();


        Image bgImage;
        // Picks the background region from the game type. For the three listed types, a user
        // language of "pt" adds a "_pt" suffix, e.g. CARRACE gives "tutorial_CARRACE_pt". All
        // other types always use "tutorial_" plus the upper-cased type.
        if (property.getGameType().equals("LUDO") || property.getGameType().equals("FRUITCHOP") || property.getGameType().equals("CARRACE")) {
            if (GamePreferences.getInstance().getUserLang().equals("pt")) {
                bgImage = new Image(uiAssets.findRegion("tutorial_"+ property.getGameType().toUpperCase()+"_pt"));
            } else {
                bgImage = new Image(uiAssets.findRegion("tutorial_" + property.getGameType().toUpperCase()));
            }
        } else {
            bgImage = new Image(uiAssets.findRegion("tutorial_" + property.getGameType().toUpperCase()));
        }

        bgImage.setSize(width, height);
        addActor(bgImage);

        Image image = new Image(uiAssets.findRegion("blackScreenOverlay"));
        // The overlay is drawn at 75% alpha over the tutorial art to dim it behind the sheet.
        image.getColor().a = 0.75f;
        image.setSize(width, height);
        addActor(image);

        referenceWidth = screen.orientation == UIScreen.ORIENTATION_PORTRAIT ? width : height;
        referenceHeight = screen.orientation == UIScreen.ORIENTATION_PORTRAIT ? height : width;


        // Full-dialog table aligned to the bottom, so rows added to it stack upward from the
        // bottom edge: the optional banner row first, then the content sheet below it.
        Table btnTable = new Table();
        btnTable.bottom();
        btnTable.setSize(width, height);

        // The promo banner appears only when the promo end screen is enabled, this game was not a
        // lottery win, and a non-empty banner URL is stored.
        if(preferences.isPromoEndScreenEnabled() && !isLotteryWin && preferences.getPromotionBannerUrl()!=null && !preferences.getPromotionBannerUrl().isEmpty()) {
        Table nameTable = new Table();
        TextureRegion adImage = uiAssets.findRegion("Big_Cash_Ad");
        float imgWidth = width - sidePad * 1.8f;
        // The banner fills the width less 1.8 side pads and keeps the aspect ratio of the local ad
        // region; e.g. a 600x300 region at imgWidth 540 gives imgHeight 270.
        float imgHeight = adImage.getRegionHeight() * imgWidth / adImage.getRegionWidth();
        MaskShader shader = new MaskShader(
                adImage.getTexture(),
                uiAssets.maskShaderProgram,
                uiAssets.maskShaderProgram.isCompiled());
        // A masked image starts on the pixel texture, and the downloader is handed this image
        // together with the banner URL to fill it.
        MaskedImage adImg = new MaskedImage(
                uiAssets.pixelTexture,
                shader);
        adImg.setSize(imgWidth, imgHeight);
        TextureDownloader.getInstance().download(preferences.getPromotionBannerUrl(), adImg);

        // This style is used only for the price pill's background drawable and its sizes.
        GameButton.GameButtonStyle style = GameButton.createFavouriteGameButtonStyle(width - contentPad * 6);

        Table btnTableName = new Table();
        btnTableName.add(adImg).width(adImg.getWidth()).height(adImg.getHeight());

        Table nameTableDownload = new Table();
        nameTableDownload.bottom();
        UILabel.UILabelStyle nameStyle = FontAssets.labelStyle(FontType.BOLD, 6.5f, Color.valueOf("ffffff"));
        nameStyle.fontStyle.setShadow(0.5f, 0.5f);
        nameStyle.fontStyle.setShadowColor(Color.valueOf("000000"));
        nameTableDownload.add(new UILabel("Download and Register", nameStyle)).padBottom(5).row();


        Table btnTablePrice = new Table();
        btnTablePrice.setBackground(style.playButtonDrawable);
        UILabel.UILabelStyle bigSizeLabelStyle = FontAssets.labelStyle(FontType.BOLD, 13, Color.valueOf("#000000"));
        String amountText;
        // The promo amount shown depends on which vendor the banner preference names; any other
        // vendor value falls back to the second promo amount.
        if(preferences.getBannerVendor().equals("BIGCASH")){
            amountText = GameUtils.getValueString(preferences.getBigCashPromoAmount());
        }else {
            amountText = GameUtils.getValueString(preferences.getRummyKhelPromoAmount());
        }
        btnTablePrice.add(new UILabel("Get "+Constants.CURRENCY_SYMBOL +amountText, bigSizeLabelStyle));
        btnTablePrice.setSize(style.playButtonWidth, style.playButtonHeight );
        btnTablePrice.setPosition(
                style.buttonWidth- (style.playButtonWidth+style.nameStyle.fontStyle.getLineHeight()),
                style.nameStyle.fontStyle.getLineHeight() );

        nameTableDownload.add(btnTablePrice).center();
        nameTableDownload.pack();

        // The negative left pad pulls the label-and-price column back over the banner. Its cell
        // starts at banner width minus column width minus sidePad, so its right edge sits sidePad
        // inside the banner. E.g. banner 540, column 200, sidePad 20 gives a column spanning 320
        // to 520.
        btnTableName.add(nameTableDownload).padLeft(-(nameTableDownload.getWidth() + sidePad)).padBottom(contentPad*1.4f).align(Align.bottom);

        nameTable.add(btnTableName).width(adImg.getWidth()).height(adImg.getHeight()).row();
        btnTable.add(nameTable).padBottom(sidePad * 2.5f).row();

        btnTableName.setTouchable(Touchable.enabled);
        // Tapping the banner reports the click through the API without waiting for the result,
        // then opens the redirect URL in the browser.
        btnTableName.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                callAdsClick();
                platformController.openUrlInBrowser(preferences.getPromotionRedUrl());
            }
        });
        }

        // Sheet background: light grey fill, with two corner radii of 12*density and two of zero.
        BoxDrawable contentDrawable = new BoxDrawable()
                .radius(12 * density, 12 * density, 0, 0)
                .fillSolid(Color.valueOf("#f5f5f5"));

        contentTable = new Table();
        contentTable.bottom();
        contentTable.setBackground(contentDrawable);

        btnTable.add(contentTable).width(width);

        addActor(btnTable);




        // This local height shadows the dialog's height field for the rest of buildUI. The button
        // height is referenceWidth * 0.08 * 1.62; e.g. a referenceWidth of 720 gives about 93.3,
        // and entryWidth is 576.
        float height = referenceWidth * 0.08000f;
        height *= 1.62f;

        float entryWidth = referenceWidth * 0.8f;


        // The lottery layouts need both the global switch and a positive lottery score on the
        // contest; otherwise the plain score and play-again layout is used.
        if(preferences.isLotteryEnabled() && contest.getLotteryScore()>0){
            if(isLotteryWin){
                gameWinUILottery();
            }else {
                gameUILotteryOnLoose();
            }
        }else {

            UILabel.UILabelStyle infoStyle = FontAssets.labelStyle(FontType.MEDIUM, 15, Color.valueOf("#646464"));
            UILabel labelScore = new UILabel(getLocalizedString("yourScoreIs_GRS", "Your score is ") + " " + score, infoStyle);


            contentTable.add(labelScore).padTop(sidePad*3.5f).padBottom(sidePad);
            contentTable.row();
            addPlayButton(entryWidth, height);

        }

        // Packing gives the sheet its preferred height, then its width is forced to
        // referenceWidth; the close button and game icon below are placed from this size.
        contentTable.pack();
        contentTable.setSize(referenceWidth, contentTable.getHeight());

        CloseButton btnClose = new CloseButton(screen);
        btnClose.setX(contentTable.getX() + contentTable.getWidth() - btnClose.getWidth());
        btnClose.setY((contentTable.getY() + contentTable.getHeight() - btnClose.getHeight()));

        btnClose.setTouchable(Touchable.enabled);
        btnClose.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                setHomeScreen();
            }
        });
        // The close button is left out only after a lottery win; that path leaves through the
        // ticket animation and showContest instead.
        if(preferences.isLotteryEnabled() && contest.getLotteryScore() > 0){
            if(!isLotteryWin)
            addActor(btnClose);
        }else {
            addActor(btnClose);
        }
        // Runs after the sheet is packed, because the icon's position is computed from the sheet's
        // width and height.
        setGameImage();
        // The win flag is sent as the string "true" or "false".
        eventController.pushGameResultEvent(property.getDisplayName(),
                contest.getContestId(),
                contest.getEntryFee(),
                score,gameEndData.getArchivedDiamond()
                ,""+isLotteryWin);
    }

    /**
     * Lose layout: a white card with the score, a progress bar toward the contest's lottery score,
     * and a line stating the score needed and the reward. After three seconds it moves on to
     * showContest.
     */
    private void gameUILotteryOnLoose() {
        UILabel.UILabelStyle infoStyle = FontAssets.labelStyle(FontType.LIGHT, 12, Color.valueOf("#646464"));
        Table loseTable = new Table();
        loseTable.padLeft(sidePad).padRight(sidePad);
        loseTable.padTop(sidePad);
        loseTable.setBackground(new BoxDrawable()
                .radius(12* density)
                .fillSolid(Color.valueOf("#ffffff")));

        loseTable.add(new UILabel(getLocalizedString("yourScoreIs_GRS", "Your score is ")+" "+score, infoStyle));
        loseTable.row();

        // The bar's target is the contest's lottery score and its width is referenceWidth / 2.4;
        // e.g. 720 gives 300.
        TargetProgressBar progressBar = new TargetProgressBar(contest.getLotteryScore(),
                referenceWidth / 2.4f, FontType.BOLD, 12, true);

        // The bar is fed the diamond state from before this game, then this game's score as its
        // current progress.
        progressBar.setAchievedTarget(gameEndData.getPrevStateDiamond());
        progressBar.setCurrentProgress(0.1f, score, score);
        progressBar.setTargetStep(1);

        // The cell height is 40% of the bar's own height.
        loseTable.add(progressBar).width(progressBar.getWidth()).height(progressBar.getHeight() *0.4f).padTop(contentPad);
        loseTable.row();


        UILabel.UILabelStyle style = FontAssets.labelStyle(FontType.LIGHT, 14, Color.valueOf("#000000"));
        UILabel.UILabelStyle orangeLabelStyle = FontAssets.labelStyle(FontType.BOLD, 14, Color.valueOf("#F09C67"));
        UILabel.UILabelStyle blackLabelStyle = FontAssets.labelStyle(FontType.BOLD, 14, Color.valueOf("#000000"));
        Table table = new Table();
        table.add(new UILabel(getLocalizedString("score_GRS", "Score")+" ", style));
        table.add(new UILabel(contest.getLotteryScore()+" ", orangeLabelStyle));
        table.add(new UILabel(getLocalizedString("toCollect_GRS", "to collect")+" ", style));
        TextureRegion region = UIAssets.getInstance().findRegion("ic_lottery");
        // The icon width is derived from the region's aspect ratio so that its height matches the
        // bold label's cap height.
        float diamondWidth = DrawableUtils.getWidth(region, blackLabelStyle.fontStyle.getCapHeight());
        table.add(new UILabel(contest.getLotteryReward()+" ", blackLabelStyle));
        table.add(new Image(new TextureRegion(region))).width(diamondWidth)
                .height(blackLabelStyle.fontStyle.getCapHeight());
        loseTable.add(table).padTop(contentPad).padBottom(sidePad);

        contentTable.add(loseTable).width(width*.8f).padTop(sidePad*3.5f).padBottom(sidePad*2f);

        contentTable.row();
        // The delayed action belongs to contentTable, so it advances only while that table is
        // acting on the stage.
        contentTable.addAction(Actions.delay(3f, Actions
                .run(new Runnable() {
                    @Override
                    public void run() {
                        showContest(property);
                    }
                })));
    }

    /**
     * Win layout: a "Congratulations" heading, then a card with the reward amount and icon, the
     * score, and a "Your Reward" badge on its top border. A ticket animation starts at 1.5s, and
     * an ad may be scheduled at 4.8s.
     */
    private void gameWinUILottery() {
        /*
        * UI for a lottery win on the result page
        * */

        UILabel.UILabelStyle style = FontAssets.labelStyle(FontType.BOLD, 17, Color.valueOf("#F09C67"));
        UILabel congratsStyle = new UILabel(getLocalizedString("congratulations_GRS", "Congratulations"), style);
        contentTable.add(congratsStyle).padTop(sidePad*3.5f).row();

        Table table = new Table();
        table.padLeft(sidePad).padRight(sidePad);
        table.padTop(contentPad*0.8f);
        table.setBackground(new BoxDrawable()
                .radius(12* density)
                .fillSolid(Color.valueOf("#ffffff")));
        UILabel.UILabelStyle prizeStyle = FontAssets.labelStyle(FontType.BOLD, 30, Color.valueOf("#000000"));


        // diamond
        TextureRegion region = uiAssets.findRegion("ic_lottery");
        // The icon is 1.2 times the cap height of the 30-size prize font, with its width taken
        // from the region's aspect ratio.
        float diamondHeight = prizeStyle.fontStyle.getCapHeight() * 1.2f;
        float diamondWidth = DrawableUtils.getWidth(region,diamondHeight );


        Table label = new Table();
        label.add(new UILabel(contest.getLotteryReward() +" ", prizeStyle));
        label.add(new Image(region)).width(diamondWidth).height(diamondHeight);

        table.add(label).padTop(contentPad*1.5f);
        table.row();

         style = FontAssets.labelStyle(FontType.LIGHT, 14, Color.valueOf("#000000"));
        UILabel.UILabelStyle labelScoreStyle = FontAssets.labelStyle(FontType.BOLD, 14, Color.valueOf("#F09C67"));
        UILabel youScored = new UILabel(getLocalizedString("youScored_GRS", "You scored ") , style);
        // This local label named score shadows the score field, so the number is read through
        // this.score.
        UILabel score = new UILabel( " "+this.score+" ", labelScoreStyle);
        Table youSC = new Table();
        youSC.add(youScored);
        youSC.add(score);

        table.add(youSC).padBottom(contentPad*1.5f).padTop(contentPad/2).expandX().center();
        table.row();
        // The card is packed and then widened to 80% of the dialog width, so width1 matches the
        // card's final width and can be used to centre the badge.
        table.pack();
        float width1 = this.width*.8f;
        table.setSize(width1, table.getHeight());
        contentTable.add(table).width(width1).padTop(sidePad*2f).padBottom(sidePad*2.2f);

        contentTable.row();


        style = FontAssets.labelStyle(FontType.LIGHT, 12, Color.valueOf("#646464"));

        Table headerTable = new Table();
        headerTable.padLeft(sidePad).padRight(sidePad);
        headerTable.padBottom(contentPad/3);
        headerTable.padTop(contentPad/3);
        headerTable.setBackground(new BoxDrawable().radius(11 *density).outline(1, new Color(0,0,0,0.25f))
                .fillSolid(Color.valueOf("#ffffff")));
        headerTable.add(new UILabel(getLocalizedString("yourReward_GRS", "Your Reward"), style));
        headerTable.pack();
        headerTable.setSize(headerTable.getWidth(), headerTable.getHeight());
        // The badge is added with addActor, so table layout does not move it. Its x centres it on
        // the card, and its y (card height minus half the badge height) makes it straddle the
        // card's top edge.
        headerTable.setPosition(width1/2- headerTable.getWidth()/2, table.getHeight() - headerTable.getHeight()/2);
        table.addActor(headerTable);

        // The ticket animation grows for 1.5s, holds for 1.5s and shrinks for 0.5s, so showContest
        // follows about 5s after this dialog is built.
        contentTable.addAction(Actions.delay(1.5f,
                Actions
                        .run(new Runnable() {
                            public void run() {
                                startTicketAnimation();
                            }
                        })));

        // The full-screen ad is scheduled at 4.8s, only when the preference allows it and the user
        // is not subscribed.
        if(preferences.isNewUserAddEnabledAfterLotteryWin() && !UserProfile.getInstance().isUserSubscribed()){
            contentTable.addAction(Actions.delay(4.8f,
                    Actions
                            .run(new Runnable() {
                                public void run() {
                                    loadFullAds();
                                }
                            })));
        }
    }


    /**
     * A full ad that is already loaded is shown at once; otherwise one is loaded and shown on
     * success. A failed load is ignored.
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
     * Showing is posted to the render thread. After a failed or completed show, another full ad is
     * requested with a null listener, and each outcome is logged with the win flag.
     */
    private void showAd() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                eventController.pushLogEvent("GameResultDialogLottery.showAd()","7", "" + isLotteryWin);
            controller.adsController.showFullAd(new AdsController.ShowListener() {
                @Override
                public void onStarted() {

                }

                @Override
                public void onFailed() {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            controller.adsController.loadFullAd(null);
                            eventController.pushLogEvent("GameResultDialogLottery.showAd().onFailed","8", "" + isLotteryWin);

                        }
                    });

                }

                @Override
                public void onCompleted() {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            controller.adsController.loadFullAd(null);
                            eventController.pushLogEvent("GameResultDialogLottery.showAd().onCompleted","10", "" + isLotteryWin);

                        }
                    });
                }

                @Override
                public void onClicked() {
                    eventController.pushLogEvent("GameResultDialogLottery.showAd().onClicked","9", "" + isLotteryWin);
                }
            });
        }
    });
    }


    /**
     * The group is added to the screen's stage rather than to the dialog, so it draws above the
     * dialog. An overlay fades in while the rays and ticket grow, hold, shrink, and then hand over
     * to showContest.
     */
    private void startTicketAnimation() {
        Group group = new Group();

        Image blackOverlayImage = new Image(UIAssets.getInstance().findRegion("blackScreenOverlay"));
        blackOverlayImage.getColor().a = 0;
        // The local height declared further down does not exist yet, so these lines still use the
        // dialog's height field. The overlay is 110% tall and shifted down 5% so it covers both
        // edges.
        blackOverlayImage.setSize(width, height * 1.1f);
        blackOverlayImage.setY(-height * 0.05f);
        group.addActor(blackOverlayImage);
        blackOverlayImage.addAction(Actions.alpha(0.7f, 1.5f, Interpolation.smooth));

        float rayWidth = width;
        TextureRegion region = UIAssets.getInstance().findRegion("lottery_result_ticket");
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            region = UIAssets.getInstance().findRegion("lottery_result_ticket_pr");
        }
        float ticketWidth = rayWidth / 2f;
        float height = DrawableUtils.getHeight(region, ticketWidth);

        Image imgLightRay = new Image(UIAssets.getInstance().findRegion("img_rays"));
        imgLightRay.setSize(rayWidth, rayWidth);

        // The origin is half of rayWidth in both axes, the centre of the square rays image, so the
        // endless -45° per 1.5s rotation spins it in place.
        imgLightRay.setOrigin(ticketWidth, ticketWidth);
        group.addActor(imgLightRay);
        imgLightRay.addAction(Actions.repeat(-1, Actions
                .rotateBy(-45, 1.5f, Interpolation.linear)));

        Image ticketImage = new Image(region);
        // The ticket is half the rays width and starts at a quarter of it, so it is horizontally
        // centred; e.g. rays 720 wide place a 360-wide ticket at x=180.
        ticketImage.setPosition(
                (imgLightRay.getWidth() / 4f),
                (imgLightRay.getHeight() / 4f));
        ticketImage.setSize(ticketWidth, height);
        ticketImage.setOrigin(ticketImage.getWidth() / 2, ticketImage.getHeight() / 2);
        group.addActor(ticketImage);


        // Both rays and ticket start at scale zero and follow the same timing: 1.5s grow, 1.5s
        // hold, 0.5s shrink.
        imgLightRay.setScale(0.0f);
        imgLightRay.addAction(Actions
                .sequence(
                        Actions.scaleTo(1.0f, 1.0f, 1.5f, Interpolation.smooth),
                        Actions.delay(1.5f),
                        Actions.scaleTo(0.0f, 0.0f, 0.5f, Interpolation.smooth)
                ));

        ticketImage.setScale(0);
        ticketImage.addAction(Actions
                .sequence(
                        Actions.scaleTo(1.0f, 1.0f, 1.5f, Interpolation.smooth),
                        Actions.delay(1.5f),
                        Actions.scaleTo(0.0f, 0.0f, 0.5f, Interpolation.smooth),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // Runs as the last step of the ticket sequence, after it has
                                // shrunk: the overlay is hidden and the contest fetch begins.
                                blackOverlayImage.setVisible(false);
                                showContest(property);
                            }
                        })
                ));

        screen.stage.addActor(group);
    }

    /**
     * Reports a promo banner click; success, error and failure callbacks all do nothing.
     */
    void callAdsClick(){
        APIController.instance(controller).callAdsClickApi(new ApiListener<String>() {
            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onFail(String message) {

            }
        });
    }
    /**
     * Shows a progress dialog while purchase packs load. On success the PurchaseDialog is built on
     * the render thread; its balance callback refreshes the balance, then closes if the balance is
     * still below the entry fee, or starts the game.
     */
    public void showPurchaseDialog() {

        ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("gettingPacks_TM", "Getting Packs"));
        processDialog.show();
        APIController.instance(controller).getPurchasePacks(new ApiListener<PurchaseDTO>() {
            @Override
            public void onSuccess(final PurchaseDTO response) {
                processDialog.hide();
                Gdx.app.postRunnable(new Runnable() {

                    @Override
                    public void run() {
                        new PurchaseDialog(screen, response) {
                            @Override
                            public void updateBalance() {
                                screen.updateBalance();
                                if (UserProfile.getInstance().getPlayingBalance() < contest.getEntryFee()) {
                                    hide();
                                    hide();
                                } else {
                                    startGame(contest);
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
                // On a 407 status the body is uncompressed, parsed as JSON and split on "@". The
                // first two parts become the maintenance dialog's texts, and closing that dialog
                // exits the app.
                if (response.getStatus() == 407) {
                    String responseStr = GameUtils.uncompress(response.getResponse());
                    if (!responseStr.isEmpty()) {
                        String array[] = new JsonReader().parse(responseStr).toString().split("@");
                        new MaintenanceDialog(screen, array[0], array[1]) {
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


            // Other errors and failures show the message as a toast and return to the home screen.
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
     * Builds the play-again button: a rounded background plus a centred row with the label, the
     * entry fee and a coin icon. If the playing balance is below the entry fee, a tap opens the
     * purchase flow; otherwise it starts the game.
     */
    private void addPlayButton(float width, float buttonHeight) {
        /*
         * Add play button once
         * */
        buttonGroup = new Group();
        buttonGroup.setSize(width, buttonHeight);

        TextureRegion textureRegion = uiAssets.findRegion("btn_small");
        Image buttonBackground = new Image(new RoundedDrawable( textureRegion,
                textureRegion.getRegionHeight()+2, 2));


        buttonBackground.setSize(width, buttonHeight);
        buttonBackground.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                if (UserProfile.getInstance().getPlayingBalance() < contest.getEntryFee()) {
                    showPurchaseDialog();
                } else {
                    startGame(contest);
                }

            }
        });

        buttonGroup.addActor(buttonBackground);

        /*
         * add info text
         * */
        Table btnTable = new Table();
        // The label row lies over the background, so it carries the same click logic; a tap on the
        // text still acts as a button press.
        btnTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                if (UserProfile.getInstance().getPlayingBalance() < contest.getEntryFee()) {
                    showPurchaseDialog();
                } else {
                    startGame(contest);
                }

            }
        });
        UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.REGULAR, 14, Color.valueOf("#FFFFFF"));
        UILabel.UILabelStyle amountStyle = FontAssets.labelStyle(FontType.BOLD, 19, Color.valueOf("#FFFFFF"));
        UILabel labelBtnPlayAgain = new UILabel(getLocalizedString("playAgain_GRS", "PLAY AGAIN"), labelStyle);
        UILabel labelAmount = new UILabel(GameUtils.getValueString(contest.getEntryFee()), amountStyle);
        btnTable.add(labelBtnPlayAgain).padRight(4 * density);
        btnTable.add(labelAmount).padRight(3 * density);
        // A positive width and zero height select the width branch of getImageWithSize: the icon
        // is 1.5 cap heights wide, with its height from the region's aspect ratio.
        Image icon = getImageWithSize("coin_img_shadow",
                amountStyle.fontStyle.getCapHeight() * 1.5f, 0);
        btnTable.add(icon).width(icon.getWidth()).height(icon.getHeight())
        .padBottom(-(amountStyle.fontStyle.getCapHeight() * 0.2f));
        btnTable.pack();
        buttonGroup.addActor(btnTable);
        btnTable.setSize(btnTable.getWidth(), btnTable.getHeight());
        // Centres the row inside the group using the packed size; e.g. group 576x93 and row 200x40
        // give position (188, 26.5).
        btnTable.setPosition(
                buttonGroup.getWidth() / 2 - btnTable.getWidth() / 2,
                (buttonGroup.getHeight() - btnTable.getHeight()) / 2);

        contentTable.add(buttonGroup).padBottom(referenceWidth * 0.065f).row();

    }

   /**
    * Fetches the target for this game type and contest id, parses the first contest from the
    * response, and opens GameEntryDialogNew with a play-again label. Playing calls startGame,
    * while cancel or back returns home.
    */
   private void showContest(final GameButtonProperty property) {
        ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("fetchingContest_TM", "Fetching Contest"));
        processDialog.show();
       // The id is captured before the request because the parsed contest is given this id
       // afterwards.
       String finalContestId = contest.getContestId();
       APIController.instance(screen.controller).getGameTarget(property.getGameType(),
                finalContestId,
                new ApiListener<String>() {
                    @Override
                    public void onSuccess(String data) {
                        processDialog.hide();
                        // This dialog is hidden on success before the entry dialog is posted, so
                        // only the entry dialog remains.
                        GameResultDialogLottery.this.hide();
                        Contest contest1 = new Contest();
                        contest1 = new ContestDTO(false, data).getContests().get(0);
                        contest1.setContestId(finalContestId);
                        Contest finalContest = contest1;
                        Gdx.app.postRunnable(new Runnable() {

                            @Override
                            public void run() {
                                new GameEntryDialogNew(screen,
                                        property,
                                        finalContest,  getLocalizedString("playAgain_GES", "PLAY AGAIN")) {
                                    @Override
                                    public void onPlay(Contest contest) {
                                        super.onPlay(contest);
                                        startGame(contest);
                                    }

                                    @Override
                                    public void onCancel() {
                                        setHomeScreen();
                                    }

                                    @Override
                                    protected void onBackKeyPressed() {
                                        super.onBackKeyPressed();
                                        setHomeScreen();

                                    }
                                }.show();
                            }
                        });
                    }

                    // An error code or a failure hides both dialogs, shows the message as a toast
                    // and returns home.
                    @Override
                    public void onError(int code, String message) {
                        GameResultDialogLottery.this.hide();
                        processDialog.hide();
                        screen.controller.platformController.showShortToast(message);
                        setHomeScreen();
                    }

                    @Override
                    public void onError(Response response) {
                        super.onError(response);
                        processDialog.hide();
                        // The 407 handling matches the purchase flow: the uncompressed JSON is
                        // split on "@" into the maintenance dialog's two texts, and closing that
                        // dialog exits the app.
                        if (response.getStatus() == 407) {
                            String responseStr =GameUtils.uncompress( response.getResponse());
                            if (!responseStr.isEmpty()) {
                                String array[] = new JsonReader().parse(responseStr).toString().split("@");
                                new MaintenanceDialog(screen, array[0], array[1]){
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
                        GameResultDialogLottery.this.hide();
                        processDialog.hide();
                        screen.controller.platformController.showShortToast(message);
                        setHomeScreen();
                    }

        });
    }

    /*
     * call to start game
     * */
    private void startGame(final Contest contest) {
        // A null contest or a missing network connection returns without showing any dialog or
        // message.
        if (contest == null) return;
        if (!screen.platformController.isNetworkConnected()) {
            return;
        }

        ProcessDialog dialog = new ProcessDialog(screen, getLocalizedString("startingAgain_GRS", "Starting Game"));
        dialog.show();
        // On success, the code logs a SUCCESS entry event, applies the returned wallet, refreshes
        // the balance and switches to the screen for the game type. A type not listed here leaves
        // the current screen in place.
        APIController.instance(screen.controller).startGame(property.getGameType(),
                contest.getContestId(), new ApiListener<GameStartData>() {
                    @Override
                    public void onSuccess(final GameStartData startData) {
                        dialog.hide();
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                screen.eventController.pushGameEntryEvent(property.getDisplayName(),
                                        contest.getContestId(),
                                        contest.getEntryFee(),
                                        "SUCCESS");
                                UserProfile.getInstance().updateBalance(startData.getUserWalletDTO());
                                screen.updateBalance();
                                // matches treats its argument as a regular expression; these plain
                                // upper-case names therefore act as exact whole-string
                                // comparisons.
                                if (property.getGameType().matches("CRICKET")) {
                                    screen.controller.setScreen(new CricketGameScreen(screen.controller, property, contest, startData));
                                } else if (property.getGameType().matches("FRUITCHOP")) {
                                    screen.controller.setScreen(new NinjaScreen(screen.controller, property, contest, startData));

                                } else if (property.getGameType().matches("EGGTOSS")) {
                                    screen.controller.setScreen(new EggTossScreen(screen.controller, property, contest, startData));

                                }else if (property.getGameType().matches("CARRACE")) {
                                    screen.controller.setScreen(new SpeedScreen(screen.controller, property, contest, startData));

                                }
                                else if (property.getGameType().matches("SOCCER")) {
                                    screen.controller.setScreen(new SoccerScreen(screen.controller, property, contest, startData));
                                } else if (property.getGameType().matches("BASKETBALL")) {
                                    screen.controller.setScreen(new BasketBallScreen(screen.controller, property, contest, startData));
                                } else if (property.getGameType().matches("ICEBLASTER")) {
                                    screen.controller.setScreen(new IceBlastScreen(screen.controller, property, contest, startData));
                                }  else if (property.getGameType().matches("CANDYCASH")) {
                                    screen.controller.setScreen(new CandyGameScreen(screen.controller, property, contest, startData));
                                }
                            }
                        });
                    }



                    @Override
                    public void onError(Response response) {
                        super.onError(response);
                        dialog.hide();
                        if (response.getStatus() == 407) {
                            String responseStr = GameUtils.uncompress(response.getResponse());
                            if (!responseStr.isEmpty()) {
                                String array[] = new JsonReader().parse(responseStr).toString().split("@");
                                new MaintenanceDialog(screen, array[0], array[1]) {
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


                    // Both failure callbacks log a FAIL entry event, show the message as a toast
                    // and return home.
                    @Override
                    public void onError(int code, String message) {
                        dialog.hide();
                        screen.platformController.showShortToast(message);
                        screen.eventController.pushGameEntryEvent(property.getDisplayName(),
                                contest.getContestId(),
                                contest.getEntryFee(),
                                "FAIL");
                        setHomeScreen();
                    }

                    @Override
                    public void onFail(String message) {
                        dialog.hide();
                        screen.platformController.showShortToast(message);
                        screen.eventController.pushGameEntryEvent(property.getDisplayName(),
                                contest.getContestId(),
                                contest.getEntryFee(),
                                "FAIL");
                        setHomeScreen();
                    }
                });

    }


    /*
     * add game image
     * */
    public void setGameImage() {

        // A square icon at 20% of the dialog width. The x uses only the sheet's width, so it is
        // centred over a sheet starting at x=0, and the y puts the icon's middle on the sheet's
        // top edge.
        Image gameImage = new Image(uiAssets.findTexture("ic_" + property.getGameType().toLowerCase()));
        gameImage.setSize(width * 0.2f, width * 0.2f);
        gameImage.setPosition(
                contentTable.getWidth() /2- gameImage.getWidth()/2 ,
                contentTable.getHeight() - gameImage.getHeight()/2);
        addActor(gameImage);
    }
    /*
     * get ui image based on width or height
     * */
    public Image getImageWithSize(String path, float width, float height){
        // With a positive width, the height follows the region's aspect ratio; otherwise the given
        // height sets the width. E.g. a 64x32 region with width 30 gives 30x15, and width 0 with
        // height 0 gives a zero-size image.
        Image img;
        if(width>0){
            TextureRegion region = uiAssets.findRegion(path);
            float w = width;
            float h = (w * region.getRegionHeight())/region.getRegionWidth();
            img = new Image(region);
            img.setSize(w, h);
        }else{
            TextureRegion region = uiAssets.findRegion(path);
            float h = height;
            float w = (h * region.getRegionWidth())/region.getRegionHeight();
            img = new Image(region);
            img.setSize(w, h);
        }
        return img;
    }

    public void setHomeScreen() {
        // Posting defers the hide and the screen switch to the render thread, after the current
        // input or network callback has finished.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                GameResultDialogLottery.this.hide();
                controller.setScreen(new HomeScreen(controller, true, true));

            }
        });
    }
}
