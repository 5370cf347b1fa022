/*
 * Builds a full-screen lottery dialog: a top bar, a banner carousel, a strip of three tab buttons,
 * each backed by its own TransactionPageLottery page, and a bottom navigation bar. The constructor
 * creates the shared tables and then calls buildUI, which lays everything out and picks the banner
 * from the balances in lotteryScreenDTO. When a page calls onClickButtonEnabled, a claim-all
 * button goes into buttonTable; tapping it sends the ticket ids to claimNow, updates wallet
 * balances and the banner, then plays a flip and confetti before refreshing the pages. Page timers
 * are cancelled before every screen switch, and the screen change is posted to the render thread.
 */
package com.pelrorex.big.ui.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.animations.confetti.Confetti;
import com.pelrorex.big.animations.confetti.ConfettiWidget;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.models.LotteryBalanceDetail;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.network.responses.LotteryBalanceDTO;
import com.pelrorex.big.network.responses.LotteryScreenDTO;
import com.pelrorex.big.network.responses.RedeemConfigDTO;
import com.pelrorex.big.network.responses.ReferralEarnDTO;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.drawables.RoundedDrawable;
import com.pelrorex.big.ui.screens.HomeScreen;
import com.pelrorex.big.ui.screens.InviteScreen;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.BottomBar;
import com.pelrorex.big.ui.widgets.Carousel;
import com.pelrorex.big.ui.widgets.ContentTable;
import com.pelrorex.big.ui.widgets.CustomIndicator;
import com.pelrorex.big.ui.widgets.TopBar;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.ui.widgets.label.UILabel.UILabelStyle;
import com.pelrorex.big.ui.widgets.refer.ShareAndEarnDTO;
import com.pelrorex.big.ui.widgets.tab.TabContainer;
import com.pelrorex.big.ui.widgets.transaction.LotteryButtonForLiveTutorial;
import com.pelrorex.big.ui.widgets.transaction.TransactionPageLottery;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.UIAssets;

import java.util.ArrayList;
import java.util.List;

import static com.pelrorex.big.fonts.FontType.BOLD;
import static com.pelrorex.big.fonts.FontType.LIGHT;
import static com.pelrorex.big.fonts.FontType.REGULAR;

/**
 * Dialog whose state is shared between layout builders and API callbacks; several methods depend
 * on fields set by earlier steps, so call order in buildUI matters.
 */
public class LotteryDialogForLiveTutorial extends UIDialog {
    BottomBar bottomBar;
    private TopBar topBar;
    /**
     * Source of the balances and expired-ticket count the banner reads; claim results and page
     * callbacks overwrite its balances before the banner is rebuilt.
     */
    LotteryScreenDTO lotteryScreenDTO;
    private UserProfile userProfile;
    public Table mainTable2;
    private Table contentTable;
    private Table bannerTable;
    /**
     * Holds only the claim-all button; it is added straight to the dialog, not to the scroll
     * content, and is cleared whenever a tab's selection changes.
     */
    private Table buttonTable;
    public Group buttonGroup;
    public List<LotteryBalanceDetail> lotteryBalanceDetails;

    private TabContainer<TransactionPageLottery> tabContainer;
    /**
     * Assigned only inside the banner builders; createTabs, addPlayButton and the reward-cell
     * builders read this field, so generateBanner must run before them.
     */
    private UIAssets uiAssets;
    /**
     * Shared style set by the banner builders and read by the reward-cell builders to size their
     * icons, so it must be assigned before those builders run.
     */
    UILabelStyle valueLabelStyle;
    /**
     * Each label exists only if its reward cell was built; otherwise it stays null, which is why
     * updateLotteryAmount checks before writing.
     */
    private UILabel lotteryLabel, coinLabel, diamondLabel, dollarLabel;
    /**
     * Diameter of the carousel page indicators, 2% of the dialog width; set in buildUI before the
     * first banner is built.
     */
    private float indicatorSize;
    public HorizontalGroup tabMyTicketButton;
    private GamePreferences preferences;

    /**
     * When true, buildUI asks to open the My Tickets tab, which only happens if a stored ticket
     * count is above zero.
     */
    private boolean wayToMyTickets;

    /**
     * Reassigned by every addTabToContainer call, so after createTabs it refers to the page of the
     * last tab added, the Claimed page.
     */
    public TransactionPageLottery transactionPageLottery;
    Image blackScreenOverlay2;

    public LotteryDialogForLiveTutorial(UIScreen screen, LotteryScreenDTO lotteryScreenDTO, boolean wayToMyTickets) {
        super(screen);
        this.wayToMyTickets = wayToMyTickets;
        setName("LotteryDialog");
        // Stores the preferences singleton before the localized tab titles are written into it.
        preferences = GamePreferences.getInstance();
        this.lotteryScreenDTO = lotteryScreenDTO;
        this.userProfile = UserProfile.getInstance();
        setDismissWhenTouchedOutside(false);
        bannerTable = new Table();
        buttonTable = new Table();
        lotteryBalanceDetails = new ArrayList<>();
        tabContainer = new TabContainer<TransactionPageLottery>();
        // Saves the localized tab titles into preferences under the same keys and fallbacks used
        // for the tab buttons in createTabs.
        preferences.setTOP_WINNER(getLocalizedString("topWinners_LS", "Top Winners"));
        preferences.setMY_TICKET(getLocalizedString("myTickets_LS", "My Tickets"));
        preferences.setCLAIMED(getLocalizedString("claimed_LS", "Claimed"));
        mainTable2 = new Table();
        // Runs last so that bannerTable, buttonTable, tabContainer and the DTO assigned above
        // already exist when layout reads them.
        buildUI();
    }

    @Override
    public void buildUI() {
        UIAssets uiAssets = UIAssets.getInstance();
        // Light grey full-screen background made by tinting the one-pixel asset.
        setBackground(uiAssets.pixel.tint(Color.valueOf("f5f5f5")));

        TextureRegion bg_bar_top = uiAssets.findRegion("bg_bar_top");
        // Height of the top bar image when drawn at the full dialog width.
        float bgTopBarHeight = DrawableUtils.getHeight(bg_bar_top, width);
        Image backGroundTop = new Image(bg_bar_top);
        backGroundTop.setSize(width, bgTopBarHeight);
        // Pins the bar image to the top edge: y is the dialog height minus the image height.
        backGroundTop.setPosition(0, height - bgTopBarHeight);
        addActor(backGroundTop);

        Table mainTable = new Table();
        mainTable.setSize(width, height);
        mainTable.top();

        blackScreenOverlay2 = new Image(uiAssets.findRegion("blackScreenOverlay"));
        blackScreenOverlay2.getColor().a = 0.66f;
        blackScreenOverlay2.setSize(width, height);

        // Bottom bar with the lottery tab active; while offline, both the refer and all-games
        // handlers toast, reselect the lottery tab and return, so no navigation happens.
        bottomBar = new BottomBar(screen, "Lottery") {
            @Override
            public void referTabButtonSelection(boolean isSelected) {
                if (!LotteryDialogForLiveTutorial.this.platformController.isNetworkConnected()) {
                    LotteryDialogForLiveTutorial.this.platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
                    lotteryTabSetSelected();
                    return;
                }

                if (isSelected) {
                    // Opens the invite screen only on selection, not on deselection.
                    showInviteDialog();
                }
            }

            @Override
            public void allGameTabButtonSelection(boolean isSelected) {
                if (!LotteryDialogForLiveTutorial.this.platformController.isNetworkConnected()) {
                    LotteryDialogForLiveTutorial.this.platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
                    lotteryTabSetSelected();
                    return;
                }
                if (isSelected) {
                    // Leaving through the all-games tab uses this dialog's hide, which cancels
                    // page timers and switches to the home screen.
                    LotteryDialogForLiveTutorial.this.hide();
                }
            }

            @Override
            public void rewardTabButtonSelection(boolean isSelected) {
            }

            @Override
            public void lotteryTabButtonSelection(boolean isSelected) {
            }
        };

        topBar = new TopBar(screen);
        // Back button closes the dialog; the wallet shows the redeemable balance and opens the
        // redeem flow when tapped.
        topBar.addBackButton(new TopBar.Listener() {
                    @Override
                    public void onClicked() {
                        hide();
                    }
                })
                .addTitle(getLocalizedString("lottery_LS", "Lottery"))
                .addSpace()
                .addMoneyWallet(userProfile.getRedeemableBalance(), new TopBar.Listener() {
                    @Override
                    public void onClicked() {
                        showRedeemDialog();
                    }
                });

        mainTable.add(topBar)
                .width(width)
                .height(topBar.getHeight());
        mainTable.row();

        // Must be set before generateBanner, since the default and expired banners size themselves
        // from this field, e.g. width 400 and sidePad 20 give 360.
        bannerWidth = width - sidePad * 2;
        indicatorSize = width * 0.02f;

        contentTable = new ContentTable(screen);
        contentTable.top();
        contentTable.pad(contentPad);


        ScrollPane scrollPane = new ScrollPane(contentTable);
        // Scrolling is disabled on both axes, so content that overflows the pane cannot be
        // scrolled into view.
        scrollPane.setScrollingDisabled(true, true);


        mainTable.add(scrollPane)
                .expand()
                .fill()
                .padLeft(contentPad)
                .padBottom(contentPad)
                .padRight(contentPad);

        // Fills bannerTable and packs it, so its width and height are known on the next line.
        generateBanner(lotteryScreenDTO);

        contentTable.add(bannerTable).width(bannerTable.getWidth()).height(bannerTable.getHeight());
        contentTable.row();
        // createTabs adds the tab strip row to contentTable itself, which is why it comes before
        // the tab pages are added below.
        tabMyTicketButton = createTabs();
        contentTable.add(tabContainer).expand().fill();
        contentTable.row();

        // Actors draw in the order added: the claim button draws over the main content, and the
        // bottom bar, added last, draws over both.
        addActor(mainTable);
        addActor(buttonTable);

        if (wayToMyTickets) {
            // Runs after createTabs so that myTicketsBtn exists.
            setSelectedMyTab();
        }

        addActor(bottomBar);
    }

    /**
     * Does nothing if the profile has no referral data. With share-and-earn on, it shows a
     * progress dialog, fetches share data, and on success, error or failure hides the dialog and
     * opens the invite screen, with the parsed data or with null.
     */
    private void showInviteDialog() {
        ReferralEarnDTO referralEarnDTO = userProfile.getReferralEarnDTO();
        if (referralEarnDTO != null) {
            boolean isShareEarnEnabled = referralEarnDTO.isShareEarnEnabled();
            if (isShareEarnEnabled) {
                ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("pleaseWait_SP", "Please wait"));
                processDialog.show();
                APIController.instance(controller).getShareAndEarnData(new ApiListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        ShareAndEarnDTO shareAndEarnDTO = new ShareAndEarnDTO(response);
                        processDialog.hide();
                        openReferralDialog(shareAndEarnDTO);
                    }

                    @Override
                    public void onError(int code, String message) {
                        processDialog.hide();
                        openReferralDialog(null);
                    }

                    @Override
                    public void onFail(String message) {
                        processDialog.hide();
                        openReferralDialog(null);
                    }
                });
            } else {
                openReferralDialog(null);
            }

        }
    }

    void openReferralDialog(ShareAndEarnDTO shareAndEarnDTO) {
        // The screen change is posted to run on the render thread, after the API callback returns;
        // page timers are stopped first so they do not keep running after the dialog is gone.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                cancelAllTimer();
                controller.setScreen(new InviteScreen(controller, shareAndEarnDTO));
            }
        });
    }

    /**
     * Any positive diamond, dollar or playing balance selects the reward banner; all three at zero
     * or below selects the default play-now banner.
     */
    private void generateBanner(LotteryScreenDTO lotteryScreenDTO) {
        if (lotteryScreenDTO.getDiamond_balance() > 0 ||
                lotteryScreenDTO.getDollar_balance() > 0 ||
                lotteryScreenDTO.getPlayingBalance() > 0) {
            updateBannerTable(buildBalanceBannerTable());
        } else {
            updateBannerTable(buildDefaultBannerTable());
        }
    }

    /**
     * Rebuilds the whole banner area: the given table is packed first so its height can size the
     * optional expired page, then bannerTable is emptied and refilled with a new carousel.
     */
    private void updateBannerTable(Table table) {
        table.pack();

        bannerTable.clear();
        bannerTable.clearChildren();

        Carousel bannerCarousel = new Carousel(indicatorSize, bannerWidth);
        bannerCarousel.setAutoScrollDisabledOnTouch(true);
        // Starts the new carousel with no pages before the ones below are added.
        bannerCarousel.removeAllPages();

        TextureRegion textureRegionBackground = UIAssets.getInstance().findRegion("circle_filled_red1");
        // Unselected indicator dots use the same circle at 30% alpha; the second region is the
        // selected dot.
        Drawable backgroundIndicator = DrawableUtils.getDrawable(textureRegionBackground, indicatorSize, indicatorSize).tint(new Color(1,1,1,0.3f));
        TextureRegion textureRegionSelector = UIAssets.getInstance().findRegion("circle_filled_red");
        TextureRegionDrawable selectorIndicator = DrawableUtils.getDrawable(textureRegionSelector, indicatorSize, indicatorSize);


        Carousel.CarouselPage bannerPage = new Carousel.CarouselPage();
        bannerPage.add(table).padLeft(contentPad / 4).padRight(contentPad / 4);
        // Each page gets its own CustomIndicator, but all indicators share the same two drawables.
        bannerCarousel.addPage(bannerPage, new CustomIndicator(backgroundIndicator, selectorIndicator), 0);

        // A second page showing missed tickets is added only when the expired ticket count is
        // above zero, and it is given the first page's height so both pages line up.
        if (lotteryScreenDTO.getExpiredTicketCount() > 0) {
            Carousel.CarouselPage bannerPage2 = new Carousel.CarouselPage();
            Table parentExpired = new Table();
            parentExpired.add(buildLotteryExpiredBannerTable()).padLeft(contentPad / 4).padRight(contentPad / 4);
            bannerPage2.add(parentExpired).width(bannerWidth).height(table.getHeight());
            bannerCarousel.addPage(bannerPage2, new CustomIndicator(backgroundIndicator, selectorIndicator), 0);
        }

        // Carousel height is fixed at eight side pads, whatever the page tables measure.
        bannerTable.add(bannerCarousel).height(sidePad * 8).width(bannerWidth).center().expandX().fillX();

        bannerTable.pack();
    }

    /**
     * Banner width used by the carousel, the default banner and the expired banner; assigned in
     * buildUI.
     */
    float bannerWidth;

    /**
     * Banner for expired tickets: a label, the expired count with a ticket icon, and a rounded
     * tag, placed over the expired-banner image.
     */
    private Table buildLotteryExpiredBannerTable() {
        uiAssets = UIAssets.getInstance();
        TextureRegion textureRegionBanner = uiAssets.findRegion("lottery_expired_bannner");

        // Keeps the image aspect ratio: for bannerWidth 360 and a 720 x 240 region the height is
        // 360 * 240 / 720 = 120.
        float height = bannerWidth * textureRegionBanner.getRegionHeight() / textureRegionBanner.getRegionWidth();
        TextureRegionDrawable drawableBanner = DrawableUtils.getDrawable(textureRegionBanner, bannerWidth, height);

        Table bannerTable = new Table();
        bannerTable.setSize(bannerWidth, height);
        bannerTable.setBackground(drawableBanner);

        Table infoTable = new Table();

        Table congratulationTable = new Table();
        UILabelStyle congratulationLabelStyle = FontAssets.labelStyle(LIGHT, 13, Color.valueOf("000000"));
        UILabel congratulationLabel = new UILabel(getLocalizedString("totalExpired_LS", "Total Expired Ticket!"), congratulationLabelStyle);
        congratulationTable.add(congratulationLabel).padLeft(contentPad / 2).row();

        // Sets the shared value style here as well; rewardLotteryTableFunction, called below, uses
        // its own style instead.
        valueLabelStyle = FontAssets.labelStyle(BOLD, 15, Color.valueOf("000000"));

        Table coinTable = new Table();

        coinTable.add(rewardLotteryTableFunction());


        Table tableForTabImg = new Table();
        tableForTabImg.padLeft(contentPad * 1.2f).padRight(contentPad * 1.2f);
        tableForTabImg.padTop(contentPad / 1.6f).padBottom(contentPad / 1.6f);
        UILabelStyle labelStyle = FontAssets.labelStyle(REGULAR, 11, Color.valueOf("000000"));

        // Corner radius is 1.5 times the tag font's cap height, so it scales with the text size.
        float radius = labelStyle.fontStyle.getCapHeight() * 1.5f;
        tableForTabImg.setBackground(new BoxDrawable().fillSolid(Color.valueOf("#F0CE81")).radius(radius));
        tableForTabImg.add(new UILabel(getLocalizedString("missedLottery_LS", "Missed Lottery"), labelStyle));
        infoTable.add(congratulationTable).expandX().align(Align.left).row();
        infoTable.add(coinTable).expandX().align(Align.left).padTop(contentPad).row();
        infoTable.add(tableForTabImg).expandX().align(Align.left).padTop(contentPad).row();

        bannerTable.add(infoTable).padLeft(contentPad).expandX().fillX().left();

        return bannerTable;
    }

    /**
     * Reward banner showing one cell for each reward type above zero, with a treasure image on the
     * right.
     */
    private Table buildBalanceBannerTable() {
        uiAssets = UIAssets.getInstance();
        TextureRegion textureRegionBanner = uiAssets.findRegion("reward_banner_top_bg");

        // A local width of 88% of the dialog, which shadows the bannerWidth field for this banner
        // only.
        float bannerWidth = width * 0.88f;
        float height = bannerWidth * textureRegionBanner.getRegionHeight() / textureRegionBanner.getRegionWidth();
        TextureRegionDrawable drawableBanner = DrawableUtils.getDrawable(textureRegionBanner, bannerWidth, height);

        Table bannerTable = new Table();
        bannerTable.setBackground(drawableBanner);

        Table infoTable = new Table();

        Table congratulationTable = new Table();
        UILabelStyle congratulationLabelStyle = FontAssets.labelStyle(LIGHT, 14, Color.valueOf("000000"));
        UILabel congratulationLabel = new UILabel(getLocalizedString("congratsYouWon_LS", "Congrats You Won!"), congratulationLabelStyle);
        congratulationTable.add(congratulationLabel).padLeft(contentPad / 2).row();

        // Must be set before the reward-cell builders below, which size their icons from this
        // style's line height.
        valueLabelStyle = FontAssets.labelStyle(BOLD, 14, Color.valueOf("000000"));

        // Rewards are cast to int before the > 0 checks, so a dollar balance of 0.5 selects this
        // banner in generateBanner but adds no dollar cell here.
        int diamondReward = (int) lotteryScreenDTO.getDiamond_balance();
        int playingReward = lotteryScreenDTO.getPlayingBalance();
        int dollarReward = (int) lotteryScreenDTO.getDollar_balance();

        Table coinTable = new Table();

        // Cells are added left to right in the order dollar, playing coins, diamonds, each
        // followed by half a content pad of spacing.
        if (dollarReward > 0) {
            coinTable.add(rewardDollarTableFunction()).padRight(contentPad / 2);
        }
        if (playingReward > 0) {
            coinTable.add(rewardCoinTableFunction()).padRight(contentPad / 2);
        }

        if (diamondReward > 0) {
            coinTable.add(rewardDiamondTableFunction()).padRight(contentPad / 2);
        }

        Table tableForImage = new Table();
        TextureRegion treasureBox = uiAssets.findRegion("treasure_box_lottery");
        float bannerImageWidth = width * 0.365f;
        float bannerImageHeight = DrawableUtils.getHeight(treasureBox, bannerImageWidth);

        // The image is drawn at 98% of the height computed for its width.
        tableForImage.add(new Image(treasureBox)).width(bannerImageWidth).height(bannerImageHeight * .98f);

        Table tableForTabImg = new Table();
        tableForTabImg.padLeft(contentPad * 1.2f).padRight(contentPad * 1.2f);
        tableForTabImg.padTop(contentPad / 1.6f).padBottom(contentPad / 1.6f);
        UILabelStyle labelStyle = FontAssets.labelStyle(REGULAR, 10.66f, Color.valueOf("000000"));

        float radius = labelStyle.fontStyle.getCapHeight() * 1.5f;
        tableForTabImg.setBackground(new BoxDrawable().fillSolid(Color.valueOf("#F0CE81")).radius(radius));
        tableForTabImg.add(new UILabel(getLocalizedString("lotteryRewards_LS", "Lottery Rewards"), labelStyle));

        infoTable.add(congratulationTable).expandX().align(Align.left).row();
        infoTable.add(coinTable).expandX().align(Align.left).padTop(contentPad).row();
        infoTable.add(tableForTabImg).expandX().align(Align.left).padTop(contentPad).row();

        // Info column expands to take the remaining width, pushing the treasure image to the right
        // edge.
        bannerTable.add(infoTable).padLeft(contentPad * 1.5f).expandX().fillX().left();
        bannerTable.add(tableForImage).padRight(contentPad / 2).align(Align.right);

        return bannerTable;
    }

    /**
     * Playing-coin cell: the icon is as tall as one line of the value font, with its width taken
     * from the region at that height, followed by the balance label stored in coinLabel.
     */
    Table rewardCoinTableFunction() {
        Table coinTable = new Table();

        TextureRegion textureRegionCoin = uiAssets.findRegion("coin_img_shadow");
        float coinHeight = valueLabelStyle.fontStyle.getLineHeight();
        float coinWidth = DrawableUtils.getWidth(textureRegionCoin, coinHeight);
        coinTable.add(new Image(textureRegionCoin)).width(coinWidth).height(coinHeight).padRight(contentPad * .3f);
        coinLabel = new UILabel(lotteryScreenDTO.getPlayingBalance() + "", valueLabelStyle);
        coinTable.add(coinLabel);
        return coinTable;
    }

    /**
     * Diamond cell built the same way as the coin cell; the balance is cast to int before display
     * and the label is kept in diamondLabel.
     */
    Table rewardDiamondTableFunction() {
        Table diamondTable = new Table();
        TextureRegion textureRegionCoin = uiAssets.findRegion("img_diamond_small");
        float coinHeight = valueLabelStyle.fontStyle.getLineHeight();
        float coinWidth = DrawableUtils.getWidth(textureRegionCoin, coinHeight);
        diamondTable.add(new Image(textureRegionCoin)).width(coinWidth).height(coinHeight);

        diamondLabel = new UILabel((int) lotteryScreenDTO.getDiamond_balance() + "", valueLabelStyle);
        diamondTable.add(diamondLabel).padLeft(contentPad * 0.2F);
        return diamondTable;
    }

    /**
     * Dollar cell built the same way; the float balance is shown by string concatenation and the
     * label is kept in dollarLabel.
     */
    Table rewardDollarTableFunction() {
        Table dollarTable = new Table();
        TextureRegion textureRegionCoin = uiAssets.findRegion("img_stack_money_plain");
        float coinHeight = valueLabelStyle.fontStyle.getLineHeight();
        float coinWidth = DrawableUtils.getWidth(textureRegionCoin, coinHeight);
        dollarTable.add(new Image(textureRegionCoin)).width(coinWidth).height(coinHeight);
        dollarLabel = new UILabel(lotteryScreenDTO.getDollar_balance() + "", valueLabelStyle);
        dollarTable.add(dollarLabel);
        return dollarTable;
    }

    /**
     * Expired-ticket cell: the count comes first, then a ticket icon 70% as tall as a line of the
     * 20-size bold font.
     */
    Table rewardLotteryTableFunction() {
        Table coinTable = new Table();

        final TextureRegion myLotteryTicketTextureRegion = uiAssets.findRegion("ic_lottery");
        UILabelStyle lotteryTicketLabelStyle = FontAssets.labelStyle(BOLD, 20, Color.valueOf("000000"));
        float lotteryTicketHeight = lotteryTicketLabelStyle.fontStyle.getLineHeight() * 0.7f;
        float lotteryTicketWidth = DrawableUtils.getWidth(myLotteryTicketTextureRegion, lotteryTicketHeight);


        lotteryLabel = new UILabel(lotteryScreenDTO.getExpiredTicketCount() + "", lotteryTicketLabelStyle);
        coinTable.add(lotteryLabel).padLeft(contentPad).padRight(contentPad / 2);
        coinTable.add(new Image(myLotteryTicketTextureRegion)).width(lotteryTicketWidth).height(lotteryTicketHeight);
        return coinTable;
    }

    /**
     * Banner shown when there are no rewards: a play-and-win prompt, a rounded play-now tag and a
     * treasure image, all tappable.
     */
    private Table buildDefaultBannerTable() {
        uiAssets = UIAssets.getInstance();
        TextureRegion textureRegionBanner = uiAssets.findRegion("reward_banner_top_bg");

        float height = bannerWidth * textureRegionBanner.getRegionHeight() / textureRegionBanner.getRegionWidth();
        TextureRegionDrawable drawableBanner = DrawableUtils.getDrawable(textureRegionBanner, bannerWidth, height);

        Table bannerTable = new Table();
        bannerTable.setBackground(drawableBanner);

        Table infoTable = new Table();

        Table closedTable = new Table();
        UILabelStyle playWinLabelStyle;
        // Portuguese uses a 12-size font instead of 13 for the prompt.
        if (preferences.getUserLang().equals("pt")){
            playWinLabelStyle = FontAssets.labelStyle(LIGHT, 12, Color.valueOf("000000"));
        }else {
            playWinLabelStyle = FontAssets.labelStyle(LIGHT, 13, Color.valueOf("000000"));
        }

        UILabel playWinLabel = new UILabel(getLocalizedString("playWin_LS", "Play and Win Lottery Ticket"), playWinLabelStyle);
        closedTable.add(playWinLabel).padLeft(contentPad / 2).row();


        Table tableForImage = new Table();
        TextureRegion treasureBox = uiAssets.findRegion("treasure_box_lottery");
        float bannerImageWidth = width * 0.365f;
        float bannerImageHeight = DrawableUtils.getHeight(treasureBox, bannerImageWidth);

        tableForImage.add(new Image(treasureBox)).width(bannerImageWidth).height(bannerImageHeight);

        Table playNowTable = new Table();
        playNowTable.padLeft(contentPad * 1.6f).padRight(contentPad * 1.6f);
        playNowTable.padTop(contentPad / 1.8f).padBottom(contentPad / 1.8f);

        UILabelStyle labelStyle2 = FontAssets.labelStyle(REGULAR, 10, Color.valueOf("000000"));


        float radius1 = labelStyle2.fontStyle.getCapHeight() * 1.5f;
        playNowTable.setBackground(new BoxDrawable().fillSolid(Color.valueOf("#F0CE81")).radius(radius1));
        UILabel playNowLabel = new UILabel(getLocalizedString("playNow_LS", "Play Now"), labelStyle2);
        playNowTable.add(playNowLabel);

        infoTable.add(closedTable).expandX().align(Align.left).row();
        infoTable.add(playNowTable).expandX().align(Align.left).padTop(contentPad * 2).row();

        // Info column is pushed to the top left with extra top padding, unlike the reward banner's
        // left-filled column.
        bannerTable.add(infoTable).padLeft(contentPad).expand().padTop(contentPad * 2.5f).align(Align.topLeft);
        bannerTable.add(tableForImage).padRight(contentPad / 2).align(Align.right);

        // The whole banner is one tap target: it stops page timers and switches to the home screen
        // right away, without posting a runnable.
        bannerTable.setTouchable(Touchable.enabled);
        bannerTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                cancelAllTimer();
                controller.setScreen(new HomeScreen(controller));
            }
        });

        return bannerTable;
    }

    public LotteryButtonForLiveTutorial topWinnerBtn, myTicketsBtn, claimedBtn;

    /**
     * Builds the three tab buttons, adds the strip to contentTable with a background image, and
     * registers one page per button in tabContainer; returns the button group.
     */
    private HorizontalGroup createTabs() {
        Table mainTable = new Table();
        HorizontalGroup tabGroup = new HorizontalGroup();
        tabGroup.space(contentPad / 2);
        tabGroup.expand().fill();

        // One style instance is shared by all three tab buttons
        LotteryButtonForLiveTutorial.LotteryButtonStyle buttonStyle = new LotteryButtonForLiveTutorial.LotteryButtonStyle();

        // Each button's selection override first clears buttonTable, so the claim button
        // disappears on any tab change, then refreshes all pages when the button becomes selected.
        topWinnerBtn = new LotteryButtonForLiveTutorial(false, getLocalizedString("topWinners_LS", "Top Winners"), buttonStyle, screen, false) {
            @Override
            public void onSelectionChanged(boolean selected) {
                super.onSelectionChanged(selected);
                if (buttonTable!=null){
                    buttonTable.clear();
                }
                refreshPage(selected); // Refresh page when selection changes
            }
        };

        myTicketsBtn = new LotteryButtonForLiveTutorial(false, getLocalizedString("myTickets_LS", "My Tickets"), buttonStyle, screen, true) {
            @Override
            public void onSelectionChanged(boolean selected) {
                super.onSelectionChanged(selected);
                if (buttonTable!=null){
                    buttonTable.clear();
                }
                refreshPage(selected); // Refresh page when selection changes
            }
        };

        claimedBtn = new LotteryButtonForLiveTutorial(false, getLocalizedString("claimed_LS", "Claimed"), buttonStyle, screen, false) {
            @Override
            public void onSelectionChanged(boolean selected) {
                super.onSelectionChanged(selected);
                if (buttonTable!=null ){
                    buttonTable.clear();
                }
                refreshPage(selected); // Refresh page when selection changes
            }
        };

        // Buttons are added in the same order as their pages are added to tabContainer below.
        tabGroup.addActor(topWinnerBtn);
        tabGroup.addActor(myTicketsBtn);
        tabGroup.addActor(claimedBtn);

        tabGroup.pack();

        mainTable.add(tabGroup).expand().center();

        TextureRegion bg_filter_dart = uiAssets.findRegion("top_btn_background");

        // Strip background is 88% of the dialog width, with height scaled to keep the region's
        // aspect ratio.
        mainTable.setBackground(DrawableUtils.getDrawable(bg_filter_dart, width * 0.88f,
                bg_filter_dart.getRegionHeight() * (width * 0.88f) / bg_filter_dart.getRegionWidth()));

        mainTable.padTop(contentPad).padBottom(contentPad);
        // Packed here so that its measured width and height can fix the strip's cell size on the
        // next line.
        mainTable.pack();

        contentTable.add(mainTable).width(mainTable.getWidth()).height(mainTable.getHeight()).padTop(contentPad).padLeft(contentPad).padRight(contentPad);
        contentTable.row();

        // Add tabs to the container
        addTabToContainer(topWinnerBtn, getLocalizedString("topWinners_LS", "Top Winners"));
        addTabToContainer(myTicketsBtn, getLocalizedString("myTickets_LS", "My Tickets"));
        addTabToContainer(claimedBtn, getLocalizedString("claimed_LS", "Claimed"));

        return tabGroup;
    }

    /**
     * Removes the claim button before the claim request starts, then sends the request.
     */
    void buttonClicked() {
        buttonTable.clear();
        callBatchApiWithFlipAnimation();
    }

    /**
     * Collects the id of every ticket in TransactionPageLottery's static new-ticket list into a
     * JSON array and claims them all in one request; an empty list still sends an empty array.
     */
    public void callBatchApiWithFlipAnimation() {

        JsonValue idArray = new JsonValue(JsonValue.ValueType.array);

        for (int i = 0; i < TransactionPageLottery.newLotteryTicketList.size(); i++) {
            JsonValue childId = new JsonValue(TransactionPageLottery.newLotteryTicketList.get(i).ticketDetails.getId());
            idArray.addChild(childId);
        }



        APIController.instance(controller).claimNow(idArray, new ApiListener<String>() {
            @Override
            public void onSuccess(String response) {
                // Each detail carries an updated wallet as well as a prize amount.
                LotteryBalanceDTO lotteryBalanceDTO = new LotteryBalanceDTO(response);
                List<LotteryBalanceDetail> details = lotteryBalanceDTO.getDetails();


                float dollarReward = 0;
                int diamondReward = 0;
                int playingReward = 0;

                // Each detail overwrites rather than adds: two diamond details of 5 and 7 leave
                // diamondReward at 7, and the wallet values from the last detail are the ones
                // stored.
                for (LotteryBalanceDetail detail : details) {
                    float redeemableBalance = detail.getUserWalletDTO().getRedeemableBalance();
                    float earningBalance = detail.getUserWalletDTO().getEarningBalance();

                    // Prize type "0" is dollars, "1" diamonds and "3" playing coins; any other
                    // type leaves every reward unchanged.
                    if (detail.getPrizeType().equalsIgnoreCase("0")) {
                        dollarReward = detail.getAmount();
                    } else if (detail.getPrizeType().equalsIgnoreCase("1")) {
                        diamondReward = (int) detail.getAmount();
                    } else if (detail.getPrizeType().equalsIgnoreCase("3")) {
                        playingReward = (int) detail.getAmount();
                    }

                    if (topBar != null) {
                        topBar.getMoneyWallet().setAmount(redeemableBalance);
                    }
                    userProfile.setRedeemableBalance(redeemableBalance);
                    userProfile.setEarningBalance(earningBalance);

                    screen.updateBalance();
                }

                lotteryScreenDTO.setDiamond_balance(diamondReward);
                lotteryScreenDTO.setDollar_balance(dollarReward);
                lotteryScreenDTO.setPlayingBalance(playingReward);
                // Rebuilds the banner from the claimed amounts, which replaces the reward labels
                // with new ones.
                generateBanner(lotteryScreenDTO);


                setClaimed();
            }

            @Override
            public void onError(int code, String message) {
                // On error or failure all pages are reloaded so they show the server's current
                // state.
                refreshPage(true);
            }

            @Override
            public void onFail(String error) {
                refreshPage(true);
            }
        });
    }

    /**
     * Fires a one-off confetti burst from the middle of a widget 70% of the dialog width, placed
     * at 25% from the left and 68% up.
     */
    void fireConfetti() {
        Confetti.ConfettiConfig cfg = new Confetti.DefaultConfettiConfig();
        cfg.minStart.set(0.5f, 0.5f);
        cfg.maxStart.set(0.5f, 0.5f);
        // A 360-degree cone sends ribbons in every direction, and the negative y gravity pulls
        // them down.
        cfg.angle = 0.0f;
        cfg.cone = 360.0f;
        cfg.gravity.set(0.0f, -2.0f);
        cfg.particleMinVelocity = 2f;
        cfg.particleMaxVelocity = 5f;
        cfg.emitDuration = 0.4f;
        cfg.particleMinWidth = 0.07f;    // Minimum Particle Ribbon Width
        cfg.particleMaxWidth = 0.12f;   // Maximum Particle Ribbon Width
        cfg.particleMinHeight = 0.03f;   // Minimum Particle Height
        cfg.particleMaxHeight = 0.17f;   // Maximum Particle Height
        cfg.emitCount = 3;              // Number of emits
        cfg.minRibbons = 10;             // Minimum number of ribbons
        cfg.maxRibbons = 20;            // Maximum number of ribbons

        ConfettiWidget confettiWidget = new ConfettiWidget(cfg, width * 0.7f);
        confettiWidget.setWidth(width * 0.7f);
        confettiWidget.setPosition(width * 0.25f, height * 0.68f);
        confettiWidget.setTransform(true);
        addActor(confettiWidget);
    }


    /**
     * Plays the flip animation and confetti, then schedules onFinishAnimation on the stage three
     * seconds later.
     */
    void setClaimed() {
        // Runs on the page held in transactionPageLottery, which is the last page created in
        // createTabs.
        transactionPageLottery.runAnimationFlip();
        fireConfetti();
        // The delay runs on the screen's stage, so it still fires three seconds later wherever
        // this dialog is in its lifecycle.
        screen.stage.addAction(Actions.delay(3, Actions.run(new Runnable() {
            @Override
            public void run() {
                onFinishAnimation();
            }
        })));
    }

    /**
     * Resets the stored ticket count to zero so setSelectedMyTab no longer jumps to My Tickets,
     * then reloads all pages.
     */
    private void onFinishAnimation() {
        GamePreferences.getInstance().setMyLotteryCount(0);
        transactionPageLottery.contentUnavailable = false;
        // Calls the button's overridden handler directly, which clears buttonTable and reloads
        // every page, without going through setSelected.
        myTicketsBtn.onSelectionChanged(true); // Refresh page when selection changes
    }

    /**
     * Selects My Tickets only if the stored ticket count is above zero; otherwise the current tab
     * stays selected.
     */
    void setSelectedMyTab() {
        if (GamePreferences.getInstance().getMyLotteryCount() > 0) {
            myTicketsBtn.setSelected(true);
        }

    }

    /**
     * Builds the claim-all button in buttonTable: a rounded image the size of the button with a
     * centred label, where both the image and the label start the claim.
     */
    private void addPlayButton(float buttonWidth, float buttonHeight) {
        buttonGroup = new Group();
        buttonGroup.setSize(buttonWidth, buttonHeight);

        TextureRegion playTappableTextureRegion = uiAssets.findRegion("claim_all_lottery");
        float levelButtonWidth = buttonWidth;
        // Rounded-drawable height is the region height plus 2, so a 96-pixel region gives 98.
        int levelButtonHeight = playTappableTextureRegion.getRegionHeight() + 2;
        Drawable levelCheckBg = new RoundedDrawable(playTappableTextureRegion, levelButtonHeight,
                2);
        Image playTappableImage = new Image(levelCheckBg);
        playTappableImage.setSize(levelButtonWidth, buttonHeight);

        playTappableImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Marks the event handled so the tap does not also reach actors behind the button.
                event.handle();
                buttonClicked();

            }
        });

        buttonGroup.addActor(playTappableImage);

        Table levelTextTable = new Table();
        UILabelStyle playNowLabelStyle = FontAssets.labelStyle(REGULAR, 14, Color.valueOf("#FFFFFF"));
        UILabel playNowLabel = new UILabel(getLocalizedString("claimAll_LS", "CLAIM ALL YOUR TICKETS"), playNowLabelStyle);
        levelTextTable.add(playNowLabel).padRight(density * 4);
        buttonGroup.addActor(levelTextTable);

        // Centres the label: x is half the group width minus half the label width, y is half of
        // the height left over.
        levelTextTable.setPosition(
                (buttonGroup.getWidth() / 2) - (levelTextTable.getWidth() / 2),
                (buttonGroup.getHeight() - levelTextTable.getHeight()) / 2
        );

        buttonTable.add(buttonGroup);
        buttonTable.setSize(buttonWidth, buttonHeight);
        buttonTable.pack();
        // Placed at x 0 and 55% of the bottom bar height, e.g. 55 for a 100-unit bar, so it
        // overlaps the bar's lower part; the bar, added later, draws above it.
        buttonTable.setPosition(0, bottomBar.getBottomBarHeight() * 0.55f);

        levelTextTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                buttonClicked();

            }
        });

    }

    /**
     * Needs a connection: when offline it only shows a toast and never calls the API.
     */
    public void showRedeemDialog() {
        if (!screen.platformController.isNetworkConnected()) {
            screen.platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
            return;
        }
        ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("loading_TM", "Loading"));
        processDialog.show();
        APIController.instance(controller).redeemConfigApi(new ApiListener<RedeemConfigDTO>() {

            @Override
            public void onSuccess(RedeemConfigDTO response) {
                processDialog.hide();

                // An empty option list shows a toast instead of the dialog. Errors and failures
                // dismiss the progress dialog and show the message as a toast.
                if (response.getSupportedRedeemOptionsArrayList().size() > 0) {
                    new RedeemDialog(screen, response).show();
                } else {
                    controller.platformController.showShortToast(getLocalizedString("featureNotAvailable_TM", "Feature not available."));
                }
            }

            @Override
            public void onError(int code, String message) {
                processDialog.hide();
                controller.platformController.showShortToast(message);
            }

            @Override
            public void onFail(String error) {
                processDialog.hide();
                controller.platformController.showShortToast(error);
            }

        });
    }

    /**
     * Creates one page for the given button, overriding the callbacks that connect the page to
     * this dialog, and registers the pair in tabContainer.
     */
    private void addTabToContainer(LotteryButtonForLiveTutorial tabButton, String pageName) {


        transactionPageLottery = new TransactionPageLottery(screen, pageName) {

            @Override
            public void onClickButtonEnabled() {
                // Rebuilds the claim button each time the page enables it, at full dialog width
                // and 20% of the width in height, e.g. 1080 by 216.
                super.onClickButtonEnabled();
                buttonTable.clear();
                float buttonHeight = LotteryDialogForLiveTutorial.this.width * 0.20f;
                float buttonWidth = LotteryDialogForLiveTutorial.this.width * 1.0f;

                addPlayButton(buttonWidth, buttonHeight);
            }

            @Override
            public void updateBadge(int newTicketListSize) {
                super.updateBadge(newTicketListSize);
                // A badge change triggers the My Tickets selection handler, which clears the claim
                // button and reloads every page.
                myTicketsBtn.onSelectionChanged(true);
            }

            @Override
            public void updateLotteryAmount(float dollarReward, float diamondReward, float redeemableBalance, float earningBalance, int playingReward) {
                super.updateLotteryAmount(dollarReward, diamondReward, redeemableBalance, earningBalance, playingReward);
                // Labels are updated only if a dollar cell exists: a positive dollar reward goes
                // to the dollar label, otherwise the diamond label gets the int-cast diamond
                // reward.
                if (dollarLabel != null) {
                    if (dollarReward > 0) {
                        dollarLabel.setText(dollarReward + "");
                    } else if (diamondLabel != null) {
                        diamondLabel.setText(((int) diamondReward) + "");
                    }

                }

                userProfile.setRedeemableBalance(redeemableBalance);
                userProfile.setEarningBalance(earningBalance);

                // Uses topBar without the null check used in the claim callback; topBar is set in
                // buildUI before any page exists.
                topBar.getMoneyWallet().setAmount(redeemableBalance);
                LotteryDialogForLiveTutorial.this.screen.updateBalance();

                lotteryScreenDTO.setDiamond_balance(diamondReward);
                lotteryScreenDTO.setDollar_balance(dollarReward);
                lotteryScreenDTO.setPlayingBalance(playingReward);
                // Rebuilds the banner from the new balances, replacing the labels just written.
                generateBanner(lotteryScreenDTO);

            }

        };

        tabContainer.addTab(tabButton, transactionPageLottery);
    }

    /**
     * Reloads every page, not only the selected tab's page; deselection does nothing.
     */
    public void refreshPage(boolean selected) {
        if (selected) {
            for (TransactionPageLottery transactionPageLottery : tabContainer.getPages()) {
                transactionPageLottery.updatePage(); // Refresh the page
            }
        }

    }


    /**
     * Stops the timers of every page; called before each screen switch so no page timers keep
     * running after the dialog is gone.
     */
    private void cancelAllTimer() {
        for (TransactionPageLottery transactionPageLottery : tabContainer.getPages()) {
            transactionPageLottery.cancelAllTimer(); // Stop the page's timers
        }

    }

    /**
     * Does not call the parent hide: it stops page timers and posts a switch to the home screen on
     * the render thread.
     */
    @Override
    public void hide() {
        cancelAllTimer();
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                controller.setScreen(new HomeScreen(controller, true));

            }
        });
    }
}
