/*
 * Shows the lottery screen as a full-size dialog with a top bar, a bottom navigation bar, a banner
 * carousel, a three-tab strip of ticket pages and a claim-all button. The banner shows either the
 * won rewards or a play prompt, plus an expired-ticket page when there are any. The constructor
 * stores the localized tab labels in preferences and then calls buildUI. buildUI builds the bars,
 * the banner and the tabs in an order that matters, because the banner builders assign the
 * uiAssets field and valueLabelStyle, which later helpers read. When a page enables claiming, a
 * button appears; tapping it sends the ids from TransactionPageLottery's static new-ticket list,
 * and on success the profile, wallet and banner are updated, the held page flips, confetti fires,
 * and three seconds later the pages refresh. Leaving through back, the all-games tab, the refer
 * tab or the default banner cancels the pages' timers before the screen switch.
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
import com.pelrorex.big.fonts.FontType;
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
import com.pelrorex.big.ui.widgets.refer.ShareAndEarnDTO;
import com.pelrorex.big.ui.widgets.tab.TabContainer;
import com.pelrorex.big.ui.widgets.transaction.LotteryButton;
import com.pelrorex.big.ui.widgets.transaction.TransactionPageLottery;
import com.pelrorex.big.utils.AssetDownLoadManager;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.FileDownloader;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.UIAssets;

import java.util.ArrayList;
import java.util.List;

/**
 * Sizes and services not declared here, such as width, height, sidePad, contentPad, density,
 * screen, controller and getLocalizedString, come from the superclass chain, and every layout
 * figure below is a fraction of them.
 */
public class LotteryDialog extends UIDialog {
    /**
     * Source of the banner's content; both the claim flow and updateLotteryAmount overwrite its
     * three balances and then rebuild the banner from it.
     */
    LotteryScreenDTO lotteryScreenDTO;
    public HorizontalGroup buttonHorizontalGroup;
    /**
     * Each addTabToContainer call overwrites this field, so after createTabs it holds the Claimed
     * tab's page, which is the one setClaimed flips and onFinishAnimation resets.
     */
    public TransactionPageLottery transactionPageLottery;
    private LotteryButton topWinnerBtn, myTicketsBtn, claimedBtn;

    private UserProfile userProfile;
    private GamePreferences preferences;

    /**
     * bannerTable is a fixed holder that updateBannerTable empties and refills, so a rebuilt
     * banner keeps its place as the first row of contentTable.
     */
    private Table bannerTable,contentTable;
    /**
     * Holds the claim-all button; it is added straight to the dialog, placed by addPlayButton, and
     * emptied on every tab selection change and on each tap of the button.
     */
    private Table buttonTable;

    /**
     * Null until a banner builder assigns it; the reward helpers, createTabs and addPlayButton
     * read this field, so generateBanner has to run before any of them.
     */
    private UIAssets uiAssets;

    private Group buttonGroup;
    float bannerWidth;
    /**
     * Two percent of the dialog width, e.g. 21.6 for a width of 1080; used as both sides of each
     * carousel dot.
     */
    private float indicatorSize;
    public List<LotteryBalanceDetail> lotteryBalanceDetails;
    private TabContainer<TransactionPageLottery> tabContainer;
    /**
     * Assigned by the balance and expired banner builders, and the reward helpers size their icons
     * to its line height, so it must be set before those helpers run.
     */
    private UILabel.UILabelStyle valueLabelStyle;

    /**
     * When true, buildUI tries to preselect My Tickets, which only happens if the stored lottery
     * count is above zero.
     */
    private boolean wayToMyTickets;
    private TopBar topBar;
    BottomBar bottomBar;

    /**
     * Each label stays null until its reward helper builds it, and each banner rebuild replaces
     * them; updateLotteryAmount checks for null before writing.
     */
    private UILabel dollarLabel, diamondLabel, coinLabel, lotteryLabel;

    public LotteryDialog(UIScreen screen, LotteryScreenDTO lotteryScreenDTO, boolean wayToMyTickets) {
        super(screen);
        this.wayToMyTickets = wayToMyTickets;
        this.setName("LotteryDialog");
        preferences = GamePreferences.getInstance();
        this.lotteryScreenDTO = lotteryScreenDTO;
        userProfile = UserProfile.getInstance();
        setDismissWhenTouchedOutside(false);

        bannerTable = new Table();
        buttonTable = new Table();
        lotteryBalanceDetails = new ArrayList<>();
        tabContainer = new TabContainer<>();
        // The three localized tab labels are written to preferences before buildUI runs, so they
        // are set before any tab page is created.
        String topWinners_LS = getLocalizedString("topWinners_LS","Top Winners");
        preferences.setTOP_WINNER(topWinners_LS);
        String myTickets_LS = getLocalizedString("myTickets_LS","My Tickets");
        preferences.setMY_TICKET(myTickets_LS);
        String claimed_LS = getLocalizedString("claimed_LS","Claimed");
        preferences.setCLAIMED(claimed_LS);
        // buildUI reads lotteryScreenDTO, wayToMyTickets, the tab container and the tables created
        // above, so it must stay the last step.
        buildUI();
    }

    @Override
    public void buildUI() {
        // This local shadows the uiAssets field, which is still null at this point; the field is
        // first assigned inside generateBanner.
        UIAssets uiAssets = UIAssets.getInstance();
        setBackground(uiAssets.pixel.tint(Color.valueOf("f5f5f5")));
        TextureRegion bg_box = uiAssets.findRegion("bg_bar_top");
        // The top strip keeps its region's aspect at full width and is pinned to the top edge,
        // since its y is the dialog height minus its own height.
        float p_h =DrawableUtils.getHeight(bg_box,width);
        Image bg_image = new Image(bg_box);
        bg_image.setSize(width,p_h);
        bg_image.setPosition(0, height-p_h);
        addActor(bg_image);
        Table tableContainer = new Table();
        tableContainer.setSize(width, height);
        tableContainer.top();
        // Both navigating tab handlers refuse to act offline: they show a toast, reselect the
        // Lottery tab and return before looking at the selection.
        bottomBar = new BottomBar(screen, "Lottery") {
            @Override
            public void referTabButtonSelection(boolean isSelected) {
                if (!(LotteryDialog.this).platformController.isNetworkConnected()) {
                    String internetConnectionLost_TM = getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!");
                    (LotteryDialog.this).platformController.showShortToast(internetConnectionLost_TM);
                    lotteryTabSetSelected();

                    return;
                }
                if (isSelected) {
                    // Only a selection opens the invite flow; a deselection does nothing.
                    showInviteDialog();
                }
            }

            @Override
            public void allGameTabButtonSelection(boolean isSelected) {
                if (!(LotteryDialog.this).platformController.isNetworkConnected()) {
                    String internetConnectionLost_TM = getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!");
                    (LotteryDialog.this).platformController.showShortToast(internetConnectionLost_TM);
                    lotteryTabSetSelected();
                    return;
                }
                if (isSelected) {
                    // Going to all games reuses hide, which cancels the page timers and posts a
                    // switch to a HomeScreen.
                    LotteryDialog.this.hide();
                }
            }

            // Selecting the Lottery or Reward tab runs nothing here.
            @Override
            public void lotteryTabButtonSelection(boolean isSelected) {
            }

            @Override
            public void rewardTabButtonSelection(boolean isSelected) {
            }
        };
        topBar = new TopBar(screen);
        topBar.addBackButton(new TopBar.Listener() {
            @Override
            public void onClicked() {
                LotteryDialog.this.hide();
            }
        })
                .addTitle(getLocalizedString("lottery_LS", "Lottery"))
                .addSpace()
                .addTutorialIcon(uiAssets.findRegion("tutorial_icon"), new TopBar.Listener() {
                    @Override
                    public void onClicked() {
                        System.out.println(" click ");
                        FileDownloader.FileDetail details = HomeScreen.getTutorialDetails("lottery");
                        // The lottery tutorial is marked as not watched before the download
                        // manager is opened for it.
                        GamePreferences.getInstance().setTutorialWatched(details.location, false);
                        TextureRegion iconRegion = UIAssets.getInstance().findRegion("ic_lottery");
                        String gameName = getLocalizedString("lottery_GTS", "LOTTERY");
                        AssetDownLoadManager assetDownLoadManager = new AssetDownLoadManager("lottery", screen, iconRegion, gameName, details, null) {
                            @Override
                            public void onPlay(boolean bool) {
                                hide();
                            }
                        };
                        assetDownLoadManager.show();
                    }
                })
                .addMoneyWallet(userProfile.getRedeemableBalance(), new TopBar.Listener() {
                    @Override
                    public void onClicked() {
                        // Tapping the wallet opens the redeem flow, which checks connectivity
                        // before any request.
                        showRedeemDialog();
                    }
                });
        tableContainer.add(topBar).width(width).height(topBar.getHeight());
        tableContainer.row();
        // Banner width leaves sidePad on each side; e.g. a width of 1080 and a sidePad of 40 give
        // 1000.
        bannerWidth = width - (sidePad * 2);
        indicatorSize = width * 0.02f;

        contentTable = new ContentTable(screen);
        contentTable.top();
        contentTable.pad(contentPad);
        ScrollPane scrollPane = new ScrollPane(contentTable);
        // Scrolling is off on both axes, so contentTable is laid out to the pane's size rather
        // than scrolled.
        scrollPane.setScrollingDisabled(true, true);

        tableContainer.add(scrollPane).expand().fill()
                .padLeft(contentPad).padBottom(contentPad).padRight(contentPad);
        addActor(tableContainer);
        // The banner is built before it is added so its packed size can size the cell; this call
        // also assigns the uiAssets field that createTabs reads next.
        generateBanner(lotteryScreenDTO);
        contentTable.add(bannerTable).width(bannerTable.getWidth()).height(bannerTable.getHeight());
        contentTable.row();
        // createTabs adds the tab strip as its own row before the page container is added below
        // it.
        createTabs();
        contentTable.add(tabContainer).expand().fill();
        contentTable.row();
        // buttonTable sits outside the layout tables; addPlayButton gives it an absolute position
        // near the bottom.
        addActor(buttonTable);
        if (wayToMyTickets) {
            setSelectedMyTab();
        }
        // Added last, so the bottom bar draws over every other child, including buttonTable.
        addActor(bottomBar);
    }

    /**
     * A null referral object means nothing happens. When share-and-earn is enabled, a progress
     * dialog covers the request and every outcome opens the invite screen, with the parsed data on
     * success and null on error or failure; when it is disabled, the screen opens with null at
     * once.
     */
    private void showInviteDialog() {
        ReferralEarnDTO referralEarnDTO = userProfile.getReferralEarnDTO();
        if (referralEarnDTO != null) {
            if (referralEarnDTO.isShareEarnEnabled()) {
                ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("pleaseWait_SP", "Please wait"));
                processDialog.show();
                APIController.instance(controller).getShareAndEarnData(new ApiListener<String>() {
                    @Override
                    public void onSuccess(String content) {
                        ShareAndEarnDTO shareAndEarnDTO = new ShareAndEarnDTO(content);
                        processDialog.hide();
                        openReferralDialog(shareAndEarnDTO);
                    }

                    @Override
                    public void onError(int errorCode, String error) {
                        processDialog.hide();
                        openReferralDialog(null);
                    }

                    @Override
                    public void onFail(String error) {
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
        // The switch is posted to the application's render thread, so it can be called from
        // network callbacks; the timers are cancelled first so no page timer keeps running after
        // this screen is replaced.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                cancelAllTimer();
                controller.setScreen(new InviteScreen(controller, shareAndEarnDTO));
            }
        });
    }

    /**
     * Any single positive balance picks the balance banner; e.g. diamond 0, dollar 0.5 and playing
     * 0 still select it, while all three at zero or below fall to the default banner.
     */
    private void generateBanner(LotteryScreenDTO lotteryScreenDTO) {
        if (lotteryScreenDTO.getDiamond_balance() > 0 || lotteryScreenDTO.getDollar_balance() > 0
                || lotteryScreenDTO.getPlayingBalance() > 0) {
            //User Won the Lottery
            updateBannerTable(buildBalanceBannerTable());
        } else {
            updateBannerTable(buildDefaultBannerTable());
        }
    }

    /**
     * Packing the child first gives it its preferred size, which the expired page copies as its
     * own height.
     */
    private void updateBannerTable(Table child) {
        child.pack();
        // The previous carousel is removed, and a fresh Carousel with fresh pages is built on
        // every call.
        bannerTable.clear();
        bannerTable.clearChildren();

        Carousel carousel = new Carousel(indicatorSize, bannerWidth);
        carousel.setAutoScrollDisabledOnTouch(true);
        carousel.removeAllPages();

        TextureRegion circle_filled = UIAssets.getInstance().findRegion("circle_filled_red1");
        // The enabled dot is the first region tinted white at 30% alpha, and the disabled dot is
        // the second region untinted; both are indicatorSize square.
        Drawable indicatorEnabled = DrawableUtils.getDrawable(circle_filled, indicatorSize, indicatorSize).tint(new Color(1.0f, 1.0f, 1.0f, 0.3f));
        circle_filled = UIAssets.getInstance().findRegion("circle_filled_red");
        Drawable indicatorDisabled = DrawableUtils.getDrawable(circle_filled, indicatorSize, indicatorSize);

        Carousel.CarouselPage page = new Carousel.CarouselPage();
        page.add(child).padLeft(contentPad/4f).padRight(contentPad/4f);

        carousel.addPage(page, new CustomIndicator(indicatorEnabled, indicatorDisabled), 0);

        // A second page appears only when there are expired tickets, and it takes the first page's
        // height so both pages match.
        if(lotteryScreenDTO.getExpiredTicketCount()>0){
            Carousel.CarouselPage page1 = new Carousel.CarouselPage();
            Table table = new Table();
            table.add(buildLotteryExpiredBannerTable()).padLeft(contentPad/4f).padRight(contentPad/4f);
            page1.add(table).width(bannerWidth).height(child.getHeight());
            carousel.addPage(page1, new CustomIndicator(indicatorEnabled, indicatorDisabled), 0);
        }

        // The carousel height is fixed at eight times sidePad, whatever heights the pages packed
        // to.
        bannerTable.add(carousel).height(sidePad*8).width(bannerWidth).center().expandX().fillX();
        bannerTable.pack();
    }

    private Table buildLotteryExpiredBannerTable() {
        Table bgTable = new Table();

        uiAssets = UIAssets.getInstance();
        TextureRegion bannerTop = uiAssets.findRegion("lottery_expired_bannner");

        // Height keeps the region's aspect at bannerWidth; e.g. a 600 by 200 region with a
        // bannerWidth of 1000 gives about 333.3.
        float height = bannerWidth * bannerTop.getRegionHeight() / bannerTop.getRegionWidth();
        TextureRegionDrawable fsDrawable = DrawableUtils.getDrawable(bannerTop, bannerWidth, height);
        bgTable.setSize(bannerWidth, height);
        bgTable.setBackground(fsDrawable);

        Table bgTableType1 = new Table();
        Table congTable = new Table();
        UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.LIGHT,13f, Color.valueOf("000000"));
        UILabel congratsWonLabel = new UILabel(getLocalizedString("totalExpired_LS","Total Expired Ticket!"),labelStyle);
        congTable.add(congratsWonLabel).padLeft(contentPad/2f).row();

        valueLabelStyle = FontAssets.labelStyle(FontType.BOLD,15f, Color.valueOf("000000"));
        Table rewardsTable = new Table();
        // The rewards row shows the expired ticket count next to the lottery icon.
        rewardsTable.add(rewardLotteryTableFunction());
        Table playNowTable = new Table();
        playNowTable.padLeft(contentPad * 1.2f).padRight(contentPad * 1.2f);
        playNowTable.padTop(contentPad / 1.6f).padBottom(contentPad / 1.6f);
        UILabel.UILabelStyle playNowLabelStyle = FontAssets.labelStyle(FontType.REGULAR,11f, Color.valueOf("000000"));
        UILabel playNowLabel = new UILabel(getLocalizedString("missedLottery_LS","Missed Lottery"), playNowLabelStyle);
        BoxDrawable boxDrawable = new BoxDrawable().fillSolid(Color.valueOf("#F0CE81"));
        // The pill's corner radius is 1.5 times the font's cap height, so the rounding scales with
        // the label's font size.
        boxDrawable.radius(playNowLabelStyle.fontStyle.getCapHeight() * 1.5f);
        playNowTable.setBackground(boxDrawable);
        playNowTable.add(playNowLabel);

        bgTableType1.add(congTable).expandX().align(Align.left).row();
        bgTableType1.add(rewardsTable).expandX().align(Align.left).padTop(contentPad).row();
        bgTableType1.add(playNowTable).expandX().align(Align.left).padTop(contentPad).row();

        bgTable.add(bgTableType1).padLeft(contentPad).expandX().fillX().left();

        return bgTable;
    }

    private Table buildBalanceBannerTable() {
        Table bgTable = new Table();

        uiAssets = UIAssets.getInstance();
        TextureRegion bannerTop = uiAssets.findRegion("reward_banner_top_bg");

        // This background is sized at 88% of the dialog width rather than bannerWidth; e.g. a
        // width of 1080 gives 950.4, and the height follows the region's aspect.
        float height = (width * 0.88f) * bannerTop.getRegionHeight() / bannerTop.getRegionWidth();
        TextureRegionDrawable fsDrawable = DrawableUtils.getDrawable(bannerTop, width * 0.88f, height);
        bgTable.setBackground(fsDrawable);

        Table bgTableType1 = new Table();

        Table congTable = new Table();
        UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.LIGHT,14f, Color.valueOf("000000"));
        UILabel congratsWonLabel = new UILabel(getLocalizedString("congratsYouWon_LS", "Congrats You Won!"),labelStyle);
        congTable.add(congratsWonLabel).padLeft(contentPad/2f).row();

        valueLabelStyle = FontAssets.labelStyle(FontType.BOLD,14f, Color.valueOf("000000"));

        // The diamond cast truncates. dollarReward keeps its cents, so a dollar balance of 0.5
        // still shows its cell.
        int diamondReward = (int) lotteryScreenDTO.getDiamond_balance();
        int coinReward = lotteryScreenDTO.getPlayingBalance();
        float dollarReward = lotteryScreenDTO.getDollar_balance();

        Table valueTable = new Table();
        // Reward cells are added in the order dollar, coin, diamond, each only when its value is
        // above zero; e.g. a diamond balance of 0.7 alone selects this banner in generateBanner
        // but casts to 0 here, so valueTable stays empty.
        if (dollarReward > 0) {
            valueTable.add(rewardDollarTableFunction()).padRight(contentPad / 2);
        }
        if (coinReward > 0) {
            valueTable.add(rewardCoinTableFunction()).padRight(contentPad / 2);
        }
        if (diamondReward > 0) {
            valueTable.add(rewardDiamondTableFunction()).padRight(contentPad / 2);
        }
        Table treasureBox = new Table();
        TextureRegion treasureBox_re = uiAssets.findRegion("treasure_box_lottery");
        // The chest is 36.5% of the dialog width, its height follows the region's aspect, and it
        // is drawn at 98% of that height.
        float treasureBox_width = width * 0.365f;
        float treasureBox_height = DrawableUtils.getHeight(treasureBox_re, treasureBox_width);
        treasureBox.add(new Image(treasureBox_re)).width(treasureBox_width).height(treasureBox_height  * 0.98f);
        Table lotteryRewardTable = new Table();
        lotteryRewardTable.padLeft(contentPad * 1.2f).padRight(contentPad * 1.2f);
        lotteryRewardTable.padTop(contentPad / 1.6f).padBottom(contentPad / 1.6f);
        UILabel.UILabelStyle playNowLabelStyle = FontAssets.labelStyle(FontType.REGULAR,10.66f, Color.valueOf("000000"));
        UILabel playNowLabel = new UILabel(getLocalizedString("lotteryRewards_LS", "Lottery Rewards"), playNowLabelStyle);
        BoxDrawable boxDrawable = new BoxDrawable().fillSolid(Color.valueOf("#F0CE81"));
        boxDrawable.radius(playNowLabelStyle.fontStyle.getCapHeight() * 1.5f);
        lotteryRewardTable.setBackground(boxDrawable);
        lotteryRewardTable.add(playNowLabel);

        bgTableType1.add(congTable).expandX().align(Align.left).row();
        bgTableType1.add(valueTable).expandX().align(Align.left).padTop(contentPad).row();
        bgTableType1.add(lotteryRewardTable).expandX().align(Align.left).padTop(contentPad).row();

        // The text column expands from the left and the chest sits in a second cell at the right.
        bgTable.add(bgTableType1).padLeft(contentPad * 1.5f).expandX().fillX().left();
        bgTable.add(treasureBox).padRight(contentPad / 2).align(Align.right);

        return bgTable;
    }

    /**
     * The icon height equals valueLabelStyle's line height and its width keeps the region's
     * aspect, so valueLabelStyle must be set first; the label shows the integer playing balance.
     */
    Table rewardCoinTableFunction() {
        Table coinRootTable = new Table();

        TextureRegion coin_re = uiAssets.findRegion("coin_img_shadow");
        float coinHeight = valueLabelStyle.fontStyle.getLineHeight();
        float coinWidth = DrawableUtils.getWidth(coin_re, coinHeight);

        Image coinImage = new Image(coin_re);
        coinRootTable.add(coinImage).width(coinWidth).height(coinHeight).padRight(contentPad * 0.3f);

        coinLabel = new UILabel(lotteryScreenDTO.getPlayingBalance() + "", valueLabelStyle);
        coinRootTable.add(coinLabel);
        return coinRootTable;
    }

    Table rewardDiamondTableFunction() {
        Table diamondRootTable = new Table();

        TextureRegion diamond_re = uiAssets.findRegion("img_diamond_small");
        float diamondHeight = valueLabelStyle.fontStyle.getLineHeight();
        float diamondWidth = DrawableUtils.getWidth(diamond_re, diamondHeight);
        diamondRootTable.add(new Image(diamond_re)).width(diamondWidth).height(diamondHeight);


        // The diamond label shows the balance cast to int, e.g. 7.9 shows as 7.
        diamondLabel = new UILabel((int) lotteryScreenDTO.getDiamond_balance() + "", valueLabelStyle);
        diamondRootTable.add(diamondLabel).padLeft(contentPad * 0.2f);
        return diamondRootTable;
    }

    Table rewardDollarTableFunction() {
        Table dollarRootTable = new Table();

        TextureRegion dollar_re = uiAssets.findRegion("img_stack_money_plain");
        float dollarHeight = valueLabelStyle.fontStyle.getLineHeight();
        float dollarWidth = DrawableUtils.getWidth(dollar_re, dollarHeight);
        dollarRootTable.add(new Image(dollar_re)).width(dollarWidth).height(dollarHeight);
        // The label shows the untruncated float, e.g. "12.5".
        dollarLabel = new UILabel((lotteryScreenDTO.getDollar_balance()) + "", valueLabelStyle);
        dollarRootTable.add(dollarLabel);
        return dollarRootTable;
    }

    Table rewardLotteryTableFunction() {
        Table rewardTable = new Table();
        TextureRegion lotteryImg = uiAssets.findRegion("ic_lottery");
        UILabel.UILabelStyle lotteryLabelStyle = FontAssets.labelStyle(FontType.BOLD,20f, Color.valueOf("000000"));
        // The local width and height shadow the dialog's fields; the icon is 70% of the line
        // height of the size-20 bold style, and the count label comes before it.
        float height = lotteryLabelStyle.fontStyle.getLineHeight()*0.7f;
        float width = DrawableUtils.getWidth(lotteryImg, height);
        lotteryLabel = new UILabel(lotteryScreenDTO.getExpiredTicketCount()+"",lotteryLabelStyle);
        rewardTable.add(lotteryLabel).padLeft(contentPad).padRight(contentPad / 2);
        rewardTable.add(new Image(lotteryImg)).width(width).height(height);

        return rewardTable;
    }

    private Table buildDefaultBannerTable() {
        Table bgTable = new Table();

        uiAssets = UIAssets.getInstance();
        TextureRegion bannerTop = uiAssets.findRegion("reward_banner_top_bg");

        float height = bannerWidth * bannerTop.getRegionHeight() / bannerTop.getRegionWidth();
        TextureRegionDrawable fsDrawable = DrawableUtils.getDrawable(bannerTop, bannerWidth, height);
        bgTable.setBackground(fsDrawable);


        Table bgTableType1 = new Table();

        Table congTable = new Table();
        UILabel.UILabelStyle labelStyle;
        // When the stored user language is "pt", this line uses size 12 instead of 13.
        if(preferences.getUserLang().equals("pt")) {
            labelStyle = FontAssets.labelStyle(FontType.LIGHT,12f, Color.valueOf("000000"));
        }else {
            labelStyle = FontAssets.labelStyle(FontType.LIGHT, 13f, Color.valueOf("000000"));
        }
        UILabel congratsWonLabel = new UILabel(getLocalizedString("playWin_LS", "Play and Win Lottery Ticket"), labelStyle);
        congTable.add(congratsWonLabel).padLeft(contentPad/2f).row();

        Table treasureBox = new Table();
        TextureRegion treasureBox_re = uiAssets.findRegion("treasure_box_lottery");
        float treasureBox_width = width * 0.365f;
        float treasureBox_height = DrawableUtils.getHeight(treasureBox_re, treasureBox_width);
        treasureBox.add(new Image(treasureBox_re)).width(treasureBox_width).height(treasureBox_height);
        Table playNowTable = new Table();
        playNowTable.padLeft(contentPad * 1.6f).padRight(contentPad * 1.6f);
        playNowTable.padTop(contentPad / 1.8f).padBottom(contentPad / 1.8f);
        UILabel.UILabelStyle playNowLabelStyle = FontAssets.labelStyle(FontType.REGULAR,10f, Color.valueOf("000000"));
        UILabel playNowLabel = new UILabel(getLocalizedString("playNow_LS", "Play Now"), playNowLabelStyle);
        BoxDrawable boxDrawable = new BoxDrawable().fillSolid(Color.valueOf("#F0CE81"));
        boxDrawable.radius(playNowLabelStyle.fontStyle.getCapHeight() * 1.5f);
        playNowTable.setBackground(boxDrawable);
        playNowTable.add(playNowLabel);

        bgTableType1.add(congTable).expandX().align(Align.left).row();
        bgTableType1.add(playNowTable).expandX().align(Align.left).padTop(contentPad*2f).row();

        // The text column is pushed down by 2.5 times contentPad and anchored top left, while the
        // chest takes the right cell.
        bgTable.add(bgTableType1).padLeft(contentPad).expand().padTop(contentPad * 2.5f).align(Align.topLeft);
        bgTable.add(treasureBox).padRight(contentPad / 2).align(Align.right);
        // Tapping the default banner cancels the page timers and opens HomeScreen directly,
        // without posting.
        bgTable.setTouchable(Touchable.enabled);
        bgTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                cancelAllTimer();
                controller.setScreen(new HomeScreen(controller));
            }
        });

        return bgTable;
    }

    private void createTabs() {
        Table tabsTable = new Table();

        buttonHorizontalGroup = new HorizontalGroup();
        buttonHorizontalGroup.space(contentPad / 2f);
        buttonHorizontalGroup.expand().fill();
        LotteryButton.LotteryButtonStyle style = new LotteryButton.LotteryButtonStyle();
        // All three buttons share one style and the same handler: any selection change empties
        // buttonTable, which removes a shown claim-all button, and a selection refreshes every
        // page.
        topWinnerBtn = new LotteryButton(false, getLocalizedString("topWinners_LS","Top Winners"), style, screen) {
            @Override
            public void onSelectionChanged(boolean isSelected) {
                super.onSelectionChanged(isSelected);
                if (buttonTable != null) {
                    buttonTable.clear();
                }
                refreshPage(isSelected);
            }
        };
        myTicketsBtn = new LotteryButton(false, getLocalizedString("myTickets_LS","My Tickets"), style, screen) {
            @Override
            public void onSelectionChanged(boolean isSelected) {
                super.onSelectionChanged(isSelected);
                if (buttonTable != null) {
                    buttonTable.clear();
                }
                refreshPage(isSelected);
            }
        };
        claimedBtn = new LotteryButton(false, getLocalizedString("claimed_LS","Claimed"), style, screen) {
            @Override
            public void onSelectionChanged(boolean isSelected) {
                super.onSelectionChanged(isSelected);
                if (buttonTable != null) {
                    buttonTable.clear();
                }
                refreshPage(isSelected);
            }
        };

        buttonHorizontalGroup.addActor(topWinnerBtn);
        buttonHorizontalGroup.addActor(myTicketsBtn);
        buttonHorizontalGroup.addActor(claimedBtn);
        buttonHorizontalGroup.pack();

        tabsTable.add(buttonHorizontalGroup).expand().center();

        TextureRegion tabsBackground = uiAssets.findRegion("top_btn_background");
        // The strip's background is 88% of the dialog width, and its height follows the region's
        // aspect.
        float height = (width * 0.88f) * tabsBackground.getRegionHeight() / tabsBackground.getRegionWidth();
        TextureRegionDrawable tabsBackgroundDrawable =
                DrawableUtils.getDrawable(tabsBackground,
                        width * 0.88f,
                        height);
        tabsTable.setBackground(tabsBackgroundDrawable);
        tabsTable.padTop(contentPad).padBottom(contentPad);
        tabsTable.pack();

        // The strip is added at its packed size as the row under the banner.
        contentTable.add(tabsTable).width(tabsTable.getWidth()).height(tabsTable.getHeight())
                .padTop(contentPad).padLeft(contentPad).padRight(contentPad);
        contentTable.row();

        // Tabs are registered in this order; each call replaces the transactionPageLottery field,
        // leaving it on the Claimed page.
        addTabToContainer(topWinnerBtn,getLocalizedString("topWinners_LS","Top Winners"));
        addTabToContainer(myTicketsBtn,getLocalizedString("myTickets_LS","My Tickets"));
        addTabToContainer(claimedBtn,getLocalizedString("claimed_LS","Claimed"));
    }

    /**
     * The button is removed before the request is sent, so a second tap cannot start another claim
     * while this one is pending.
     */
    void buttonClicked(){
        buttonTable.clear();
        callBatchApiWithFlipAnimation();

    }

    /**
     * Sends the ids of every ticket in the static TransactionPageLottery.newLotteryTicketList in
     * one claim request. An empty list sends an empty JSON array. Success ends in setClaimed, with
     * the flip, the confetti and the later switch back to My Tickets. An error or failure only
     * refreshes the pages, which load the unclaimed tickets again.
     */
    public void callBatchApiWithFlipAnimation() {
        // Ids are read in list order from the static list on TransactionPageLottery, which is
        // shared by every page instance.
        JsonValue ticketArray = new JsonValue(JsonValue.ValueType.array);
        for (int i = 0; i < TransactionPageLottery.newLotteryTicketList.size(); i++) {
            ticketArray.addChild(new JsonValue(TransactionPageLottery.newLotteryTicketList.get(i).ticketDetails.getId()));
        }
        APIController.instance(controller).claimNow(ticketArray, new ApiListener<String>() {
            @Override
            public void onSuccess(String response) {
                // The rewards start at zero, so a prize type missing from the response leaves that
                // balance at zero in the rebuilt banner.
                float amountReward_dollar = 0;
                int amountReward_diamond = 0;
                int amountReward_coin = 0;
                LotteryBalanceDTO lotteryBalanceDTO = new LotteryBalanceDTO(response);
                List<LotteryBalanceDetail> details = lotteryBalanceDTO.getDetails();
                for (LotteryBalanceDetail detail : details) {
                    float redeemableBal = detail.getUserWalletDTO().getRedeemableBalance();
                    float earningBal = detail.getUserWalletDTO().getEarningBalance();
                    // Each prize type keeps the last amount seen, not a sum: "0" fills dollars,
                    // "1" diamonds cast to int, and "3" coins cast to int, and any other type is
                    // ignored; e.g. two "0" details of 2.5 and 4 give 4.
                    if (detail.getPrizeType().equalsIgnoreCase("0")) {
                        amountReward_dollar = detail.getAmount();

                    } else if (detail.getPrizeType().equalsIgnoreCase("1")) {
                        amountReward_diamond = (int) detail.getAmount();

                    } else if (detail.getPrizeType().equalsIgnoreCase("3")) {
                        amountReward_coin = (int) detail.getAmount();
                    }
                    if (topBar != null) {
                        topBar.getMoneyWallet().setAmount(redeemableBal);
                    }
                    // The wallet values are applied once per detail, so the profile and the top
                    // bar end up with the last detail's wallet.
                    userProfile.setRedeemableBalance(redeemableBal);
                    userProfile.setEarningBalance(earningBal);
                    userProfile.setPlayingBalance(detail.getUserWalletDTO().getPlayingBalance());
                    LotteryDialog.this.screen.updateBalance();

                }
                // The claimed amounts replace the DTO's balances before the banner is rebuilt, so
                // it shows this claim's rewards, or the default banner if all are zero.
                lotteryScreenDTO.setDiamond_balance(amountReward_diamond);
                lotteryScreenDTO.setDollar_balance(amountReward_dollar);
                lotteryScreenDTO.setPlayingBalance(amountReward_coin);
                generateBanner(lotteryScreenDTO);
                setClaimed();
            }

            @Override
            public void onError(int errorCode, String error) {
                // Neither failure path runs the flip or the confetti; refreshPage(true) updates
                // all pages.
                refreshPage(true);
            }

            @Override
            public void onFail(String error) {
                refreshPage(true);
            }
        });
    }

    void fireConfetti() {
        Confetti.ConfettiConfig config = new Confetti.DefaultConfettiConfig();
        // Min and max start are equal, so all ribbons start from one point; a 360 cone at angle 0
        // sends them in every direction, and the negative gravity pulls them down.
        config.minStart.set(0.5f, 0.5f);
        config.maxStart.set(0.5f, 0.5f);
        config.angle = 0;
        config.cone = 360;
        config.gravity.set(0f, -2f);
        config.particleMinVelocity = 2f;
        config.particleMaxVelocity = 5f;
        config.emitDuration = 0.4f;
        config.particleMinWidth = 0.07f;
        config.particleMaxWidth = 0.12f;
        config.particleMinHeight = 0.03f;
        config.particleMaxHeight = 0.17f;
        config.emitCount = 3;
        config.minRibbons = 10;
        config.maxRibbons = 20;

        // The widget spans 70% of the dialog width and sits at 25% across and 68% up; it is added
        // above the existing children.
        ConfettiWidget confettiCup = new ConfettiWidget(config, width * 0.7f);
        confettiCup.setWidth(width * 0.7f);
        confettiCup.setPosition(width * 0.25f, height * 0.68f);
        confettiCup.setTransform(true);
        addActor(confettiCup);
    }

    void setClaimed() {
        // The flip runs on the page held in transactionPageLottery, the confetti starts, and an
        // action on the screen's stage calls onFinishAnimation after a three-second delay.
        transactionPageLottery.runAnimationFlip();
        fireConfetti();
        screen.stage.addAction(Actions.delay(3, Actions.run(new Runnable() {
            @Override
            public void run() {
                onFinishAnimation();
            }
        })));
    }

    /**
     * Resets the stored lottery count to zero and clears contentUnavailable on the held page, then
     * calls onSelectionChanged(true) directly, which empties buttonTable and refreshes every page.
     */
    private void onFinishAnimation() {
        GamePreferences.getInstance().setMyLotteryCount(0);
        transactionPageLottery.contentUnavailable = false;
        myTicketsBtn.onSelectionChanged(true);
    }

    /**
     * My Tickets is selected only when the stored count is above zero; otherwise this path selects
     * no tab.
     */
    void setSelectedMyTab(){
        if (GamePreferences.getInstance().getMyLotteryCount() > 0)
            myTicketsBtn.setSelected(true);
    }

    /**
     * Builds the claim-all button into buttonTable; both the image and the label table handle the
     * tap and call buttonClicked, so a tap on either claims the same way.
     */
    private void addPlayButton(float width, float height) {

        buttonGroup = new Group();
        buttonGroup.setSize(width, height);
        TextureRegion img = uiAssets.findRegion("claim_all_lottery");

        RoundedDrawable roundedDrawable = new RoundedDrawable(img, img.getRegionHeight() + 2, 2);

        Image playButton = new Image(roundedDrawable);
        playButton.setSize(width, height);
        playButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                buttonClicked();
            }
        });
        buttonGroup.addActor(playButton);

        Table textTable = new Table();
        UILabel.UILabelStyle labelStyle2 = FontAssets.labelStyle(FontType.REGULAR,14f, Color.valueOf("#FFFFFF"));
        UILabel playButtonLabel1 = new UILabel(getLocalizedString("claimAll_LS","CLAIM ALL YOUR TICKETS"), labelStyle2);
        textTable.add(playButtonLabel1).padRight(density * 4);

        buttonGroup.addActor(textTable);
        // The label table is centered in the group from their current sizes: x is half the width
        // gap and y is half the height gap.
        textTable.setPosition(((buttonGroup.getWidth() / 2f) - (textTable.getWidth() / 2f)),
                ((buttonGroup.getHeight() - textTable.getHeight()) / 2f));
        buttonTable.add(buttonGroup);
        buttonTable.setSize(width, height);
        buttonTable.pack();
        // The button is raised above the dialog's bottom edge by 55% of the bottom bar's height;
        // e.g. a bar height of 200 places it at y 110.
        buttonTable.setPosition(0, bottomBar.getBottomBarHeight() * 0.55f);
        textTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                buttonClicked();
            }
        });
    }

    /**
     * When offline, only a toast is shown. An empty list of redeem options shows "feature not
     * available" instead of the dialog. Errors and failures close the progress dialog and show
     * the message as a toast.
     */
    public void showRedeemDialog(){
        if (!screen.platformController.isNetworkConnected()) {
            String internetConnectionLost_TM = getLocalizedString("internetConnectionLost_TM","Please check your internet connection!");
            screen.platformController.showShortToast(internetConnectionLost_TM);
            return;
        }
        String loading_TM = getLocalizedString("loading_TM","Loading");
        ProcessDialog processDialog = new ProcessDialog(screen, loading_TM);
        // The progress dialog is hidden first on every callback path, before any dialog or toast
        // is shown.
        processDialog.show();
        APIController.instance(controller).redeemConfigApi(new ApiListener<RedeemConfigDTO>() {
            @Override
            public void onSuccess(RedeemConfigDTO redeemConfigDTO) {
                processDialog.hide();
                if(redeemConfigDTO.getSupportedRedeemOptionsArrayList().size()>0) {
                    RedeemDialog redeemDialog = new RedeemDialog(screen, redeemConfigDTO);
                    redeemDialog.show();
                }else{
                    String featureNotAvailable_TM = getLocalizedString("featureNotAvailable_TM","Feature not available.");
                    controller.platformController.showShortToast(featureNotAvailable_TM);

                }
            }

            @Override
            public void onError(int errorCode, String error) {
                processDialog.hide();
                controller.platformController.showShortToast(error);
            }

            @Override
            public void onFail(String error) {
                processDialog.hide();
                controller.platformController.showShortToast(error);
            }
        });
    }

    /**
     * Each call builds a new page bound to its button, registers the pair in tabContainer and
     * stores the page in the transactionPageLottery field.
     */
    private void addTabToContainer(LotteryButton lotteryButton, String label){
        transactionPageLottery = new TransactionPageLottery(screen,label) {
            @Override
            public void onClickButtonEnabled() {
                // Any previous claim button is cleared before a new one is built at the full
                // dialog width and 20% of it tall; e.g. a width of 1080 gives a button of 1080 by
                // 216.
                super.onClickButtonEnabled();
                buttonTable.clear();
                float buttonHeight = LotteryDialog.this.width * 0.20f;
                float buttonWidth = LotteryDialog.this.width * 1.0f;
                addPlayButton(buttonWidth,buttonHeight);
            }

            @Override
            public void updateBadge(int count) {
                super.updateBadge(count);
                // A badge update runs the My Tickets selection path: buttonTable is emptied and
                // every page refreshed.
                myTicketsBtn.onSelectionChanged(true);
            }

            @Override
            public void updateLotteryAmount(float dollarReward, float amountDiamond_dollar, float redeemableBal, float earningBal, int coinReward) {
                super.updateLotteryAmount(dollarReward, amountDiamond_dollar, redeemableBal, earningBal, coinReward);
                // The labels exist only if the current banner built those cells. A positive dollar
                // reward updates the dollar label; otherwise the diamond label gets the value cast
                // to int. Both writes are skipped when dollarLabel is null.
                if (dollarLabel != null) {
                    if(dollarReward>0) {
                        dollarLabel.setText(dollarReward + "");
                    }else if (diamondLabel != null) {
                        diamondLabel.setText((int)amountDiamond_dollar + "");
                    }

                }
                // The profile, the top-bar wallet and the screen take the page's redeemable and
                // earning values; the playing balance is not written to the profile here.
                LotteryDialog.this.userProfile.setRedeemableBalance(redeemableBal);
                LotteryDialog.this.userProfile.setEarningBalance(earningBal);
                LotteryDialog.this.topBar.getMoneyWallet().setAmount(redeemableBal);
                LotteryDialog.this.screen.updateBalance();

                // The DTO takes the new rewards, and the banner is rebuilt from it, which also
                // creates fresh reward labels.
                LotteryDialog.this.lotteryScreenDTO.setDiamond_balance(amountDiamond_dollar);
                LotteryDialog.this.lotteryScreenDTO.setDollar_balance(dollarReward);
                LotteryDialog.this.lotteryScreenDTO.setPlayingBalance(coinReward);
                generateBanner(LotteryDialog.this.lotteryScreenDTO);
            }

        };
        tabContainer.addTab(lotteryButton,transactionPageLottery);
    }

    /**
     * Only a selection triggers work, and then every page updates, not just the selected one.
     */
    private void refreshPage(boolean isSelected){
        if(isSelected) {
            for (TransactionPageLottery transactionPageLottery1 : tabContainer.getPages()) {
                transactionPageLottery1.updatePage();
            }
        }
    }

    /**
     * Called before each screen switch in this class, so no page timer keeps running once the
     * screen is replaced.
     */
    private void cancelAllTimer(){
        for (TransactionPageLottery transactionPageLottery1 : tabContainer.getPages()) {
            transactionPageLottery1.cancelAllTimer();
        }
    }

    @Override
    public void hide(){
        // The superclass hide is not called: the page timers are cancelled and a new HomeScreen
        // built with true is posted, so closing this dialog always moves to the home screen.
        cancelAllTimer();
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                controller.setScreen(new HomeScreen(controller,true));
            }
        });
    }
}
