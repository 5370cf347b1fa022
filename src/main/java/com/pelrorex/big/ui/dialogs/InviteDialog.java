/*
 * Builds a full-screen referral dialog with two modes: an invite page showing the per-friend
 * reward, an invite button and FAQs, and, when share-and-earn data is passed in, a tabbed page
 * that adds share cards and follow cards whose rewards can be claimed. The layout is a top bar, a
 * banner table and a scrollable data table, and updateUi clears and refills only the banner and
 * data table for the selected tab. Clicking a share or follow card hands off to the platform
 * controller, and a successful share or follow calls claimShared, which may play a coin or ticket
 * animation and then reloads the share data through refreshSharePage. Countdown timers for
 * expiring offers are kept in a list that is cancelled on tab change, on refresh and on hide, and
 * hiding replaces the current screen with the home screen.
 */
package com.pelrorex.big.ui.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.animations.BonusAnimation;
import com.pelrorex.big.constants.Constants;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.network.Response;
import com.pelrorex.big.network.responses.LotteryScreenDTO;
import com.pelrorex.big.network.responses.PurchaseDTO;
import com.pelrorex.big.network.responses.RedeemConfigDTO;
import com.pelrorex.big.network.responses.ReferEarnQuestionsDTO;
import com.pelrorex.big.network.responses.ReferralEarnDTO;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.drawables.RoundedDrawable;
import com.pelrorex.big.ui.screens.HomeScreen;
import com.pelrorex.big.ui.screens.LotteryScreen;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.BottomBar;
import com.pelrorex.big.ui.widgets.ContentTable;
import com.pelrorex.big.ui.widgets.FaqWidget;
import com.pelrorex.big.ui.widgets.MaskedImage;
import com.pelrorex.big.ui.widgets.TopBar;
import com.pelrorex.big.ui.widgets.buttons.UITextButton;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.ui.widgets.label.UnderlinedUILabel;
import com.pelrorex.big.ui.widgets.refer.ReferButton;
import com.pelrorex.big.ui.widgets.refer.RewardType;
import com.pelrorex.big.ui.widgets.refer.ShareAndEarnDTO;
import com.pelrorex.big.ui.widgets.tab.TabButtonGroup;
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

import java.util.ArrayList;
import java.util.Date;

/**
 * State the rebuild methods read is held in fields: both DTOs, the selected tab, the coin
 * animation balance and the id of the card just claimed. The share-side methods (updateUi's share
 * branch, buildShareBalanceBanner, buildShareUI, referCards, followCards) all dereference
 * shareAndEarnDTO, so they assume it is non-null.
 */
public class InviteDialog extends UIDialog {
    /**
     * Stage-space point the flying coins start from; each share or follow card click listener sets
     * it to the center of that card's value table before the claim starts, and startCoinAnimation
     * reads it later.
     */
    private Vector2 coinIconImageVector;
    private UserProfile userProfile;
    ReferralEarnDTO referralEarnDTO;
    ShareAndEarnDTO shareAndEarnDTO;
    UIAssets uiAssets;
    private GamePreferences preferences;
    TopBar topBar;
    Table dataTable, bannerTable, mainTable;
    BottomBar bottomBar;
    /**
     * 0 means the invite tab and 1 the share tab; updateUi branches on it, and refreshSharePage
     * forces it to 1.
     */
    private int selectedTab = 0;
    /**
     * Chip count shown in the share banner's coin label; seeded from chipsWon in buildUI, raised
     * step by step during the coin animation and set to the exact final total when the animation
     * completes.
     */
    int lastCoinUpdatedBalance = 0;
    TimeCounter timeCounter;
    /**
     * Every counter started by startTimerCounter is stored here so cancelTimerList can stop them
     * all before the labels they update are rebuilt or the dialog closes.
     */
    ArrayList<TimeCounter> timeCounterArrayList = new ArrayList<>();
    /**
     * Id of the share card whose claim just succeeded; referCards shows the "offer will resume"
     * bubble on the matching card once and then resets this to empty, so an empty value means no
     * bubble.
     */
    String showMessageAnimationId = "";
    /**
     * contentTable holds the banner and the scroll pane; rewardCoinTable and coinLabelShare exist
     * only after buildShareBalanceBanner has built its coin section.
     */
    Table contentTable, rewardCoinTable;
    UILabel coinLabelShare;

    /**
     * The singletons and DTOs are read before buildUI because every builder method uses
     * userProfile, referralEarnDTO, uiAssets or preferences.
     */
    public InviteDialog(UIScreen screen, ShareAndEarnDTO shareAndEarnDTO) {
        super(screen);
        setName("InviteDialog");
        userProfile = UserProfile.getInstance();
        referralEarnDTO = userProfile.getReferralEarnDTO();
        this.shareAndEarnDTO = shareAndEarnDTO;
        uiAssets = UIAssets.getInstance();
        preferences = GamePreferences.getInstance();
        buildUI();
    }

    @Override
    public void buildUI() {
        // Seeds the animated coin counter from the server's chip total so the first coin animation
        // adds on top of the displayed value; with no share data the counter stays 0.
        if (shareAndEarnDTO != null)
            lastCoinUpdatedBalance = shareAndEarnDTO.shareAndEarnBalanceDto.chipsWon;
        // Removing children and actions first lets buildUI run again without stacking a second
        // copy of the layout on the old one.
        clearChildren();
        clear();
        // A single pixel region tinted light gray fills the whole dialog as its background.
        setBackground(uiAssets.pixel.tint(Color.valueOf("f5f5f5")));

        //top light image
        TextureRegion topLightImageRegion = uiAssets.findRegion("bg_bar_top");
        // The top light image spans the full dialog width, its height follows the region's aspect
        // ratio, and it is pinned to the top edge by placing its bottom at height minus its own
        // height.
        float topLightImageWidth = width;
        float topLightImageHeight = DrawableUtils.getHeight(topLightImageRegion, topLightImageWidth);
        Image topLightImage = new Image(topLightImageRegion);
        topLightImage.setSize(topLightImageWidth, topLightImageHeight);
        topLightImage.setPosition(0, height - topLightImageHeight);
        addActor(topLightImage);

        //banner table
        bannerTable = new Table();
        //data table
        dataTable = new Table();
        // mainTable fills the dialog and aligns its rows to the top, so the top bar sits first and
        // the content table takes the remaining space through expand and fill.
        mainTable = new Table();
        mainTable.top();
        mainTable.setSize(width, height);
        topBar = new TopBar(screen);
        // The back button only calls hide, and the hide(Action) override below is what then
        // replaces the screen with the home screen.
        topBar.addBackButton(new TopBar.Listener() {
            @Override
            public void onClicked() {
                hide();
            }
        }).addTitle(getLocalizedString("offerZone_IS", "Offer Zone")).addSpace().addCoinWallet(userProfile.getPlayingBalance(), new TopBar.Listener() {
            @Override
            public void onClicked() {
                // Checking connectivity before creating the spinner avoids showing a progress
                // dialog for a request that cannot be sent.
                if (!screen.platformController.isNetworkConnected()) {
                    screen.platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
                    return;
                }
                ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("gettingPacks_TM", "Getting Packs"));
                processDialog.show();
                // The spinner stays up until one of the listener callbacks hides it; every
                // callback path below hides it first.
                APIController.instance(controller).getPurchasePacks(new ApiListener<PurchaseDTO>() {
                    @Override
                    public void onSuccess(PurchaseDTO purchaseDTO) {
                        processDialog.hide();
                        // The anonymous PurchaseDialog refreshes both the underlying screen's
                        // balance and this dialog's top-bar coin wallet after a purchase, since
                        // the wallet here is a separate widget with its own amount.
                        new PurchaseDialog(screen, purchaseDTO) {
                            @Override
                            public void updateBalance() {
                                screen.updateBalance();
                                InviteDialog.this.topBar.getCoinWallet().setAmount(InviteDialog.this.userProfile.getPlayingBalance());
                            }
                        }.show();
                    }

                    @Override
                    public void onError(Response response) {
                        // Status 407 gets special handling: the body is uncompressed, parsed as
                        // JSON and its text split on "@" into a title and a message for a
                        // maintenance dialog; an empty uncompressed body shows nothing.
                        super.onError(response);
                        processDialog.hide();
                        if (response.getStatus() == 407) {
                            String decompressionData = GameUtils.uncompress(response.getResponse());
                            if (!decompressionData.isEmpty()) {
                                // Requires the parsed text to contain at least one "@", since both
                                // msg[0] and msg[1] are read.
                                String[] msg = new JsonReader().parse(decompressionData).toString().split("@");

                                new MaintenanceDialog(screen, msg[0], msg[1]) {
                                    @Override
                                    public void onCloseAndOkayClick() {
                                        super.onCloseAndOkayClick();
                                        // Closing the maintenance dialog exits the application;
                                        // the exit is posted to the render thread so it runs after
                                        // the close handling finishes.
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
                    public void onError(int errorCode, String message) {
                        // Coded errors and transport failures both just close the spinner and show
                        // the message as a short toast.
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
        }).addMoneyWallet(userProfile.getRedeemableBalance(), new TopBar.Listener() {
            @Override
            public void onClicked() {
                // Tapping the money wallet opens the redeem flow, which does its own connectivity
                // check and loading spinner.
                showRedeemDialog();
            }
        });
        mainTable.add(topBar).width(width).height(topBar.getHeight());
        mainTable.row();
        //Invite Content Table
        contentTable = new ContentTable(screen);
        contentTable.top();
        // Bottom padding of 2.4 side pads keeps the last rows of the scroll pane clear of the
        // bottom bar added on top of this layout.
        contentTable.padBottom(sidePad * 2.4f);
        contentTable.add(bannerTable);
        contentTable.row();
        // Without share-and-earn data the dialog shows only the invite page with no tab buttons;
        // with data the tabs are added and the content is filled when a tab becomes selected.
        if (shareAndEarnDTO == null)
            buildInviteUI();
        else
            buildTabs();
        ScrollPane dataScrollPane = new ScrollPane(dataTable);
        // Horizontal scrolling is disabled and vertical scrolling kept, so tall content scrolls
        // while the width stays fixed to the content table.
        dataScrollPane.setScrollingDisabled(true, false);
        contentTable.add(dataScrollPane).expandX().fillX();
        mainTable.add(contentTable).padRight(contentPad).padLeft(contentPad).padTop(contentPad).expand().fill();
        addActor(mainTable);
        // The bottom bar is built with "Invite" as its page key and its tab callbacks are
        // overridden to act on this dialog.
        bottomBar = new BottomBar(screen, "Invite") {
            @Override
            public void rewardTabButtonSelection(boolean isPressed) {
                // When offline, the toast is shown and the refer tab is reselected so the bar
                // keeps marking this page as current instead of the tab just tapped.
                if (!InviteDialog.this.platformController.isNetworkConnected()) {
                    InviteDialog.this.platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
                    referTabSetSelected();
                    return;
                }
                // The daily reward dialog opens only on press and only when the profile holds
                // daily reward data; otherwise nothing happens.
                if (isPressed && InviteDialog.this.userProfile.getDailyRewardDTO() != null) {
                    InviteDialog.this.showDailyRewardDialog();
                }
            }

            @Override
            public void allGameTabButtonSelection(boolean isPressed) {
                if (!InviteDialog.this.platformController.isNetworkConnected()) {
                    InviteDialog.this.platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
                    referTabSetSelected();
                    return;
                }
                if (isPressed) {
                    // Leaving for the games tab is done by hiding, which through the hide override
                    // switches to the home screen.
                    InviteDialog.this.hide();
                }
            }

            @Override
            public void referTabButtonSelection(boolean isPressed) {
            }

            @Override
            public void lotteryTabButtonSelection(boolean isPressed) {
                if (!InviteDialog.this.platformController.isNetworkConnected()) {
                    InviteDialog.this.platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
                    referTabSetSelected();
                    return;
                }
                if (isPressed) { // load lottery screen
                    // Press loads lottery data from the server and only then switches screens.
                    InviteDialog.this.loadLotteryScreen();
                }
            }
        };
        addActor(bottomBar);
    }

    /**
     * Opens the daily reward dialog and, when it hides, reselects the refer tab in the bottom bar
     * so the bar points back at this dialog.
     */
    public void showDailyRewardDialog() {
        new DailyRewardDialog(screen, userProfile.getDailyRewardDTO()) {
            @Override
            public void hide(Action action) {
                super.hide(action);
                InviteDialog.this.bottomBar.referTabSetSelected();
            }
        }.show();
    }

    /**
     * Shows a loading spinner, fetches the lottery screen data as a raw string, builds a
     * LotteryScreenDTO from it and switches to a new LotteryScreen; errors close the spinner and
     * show a toast or a maintenance dialog.
     */
    public void loadLotteryScreen() {
        ProcessDialog dialog = new ProcessDialog(screen, getLocalizedString("loading_TM", "Loading"));
        dialog.show();
        APIController.instance(controller).getLotteryScreenInfo(new ApiListener<String>() {
            @Override
            public void onSuccess(String data) {
                dialog.hide();
                LotteryScreenDTO lotteryScreenDTO = new LotteryScreenDTO(data);
                // Screen changes are posted to the render thread so the switch happens there
                // rather than inside the network callback.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        controller.setScreen(new LotteryScreen(controller, lotteryScreenDTO, true));
                    }
                });
            }

            @Override
            public void onError(int errorCode, String message) {
                // A 407 code gets no toast here; the Response overload handles that status with
                // the maintenance dialog.
                if (errorCode != 407) {
                    platformController.showShortToast(message);
                }
                dialog.hide();
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                dialog.hide();
                if (response.getStatus() == 407) {
                    String decompressionData = GameUtils.uncompress(response.getResponse());
                    if (!decompressionData.isEmpty()) {
                        String[] msg = new JsonReader().parse(decompressionData).toString().split("@");
                        // Same maintenance handling as the purchase-pack request: title and
                        // message come from splitting the uncompressed JSON text on "@", and
                        // closing the dialog exits the app.
                        new MaintenanceDialog(screen, msg[0], msg[1]) {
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
                dialog.hide();
            }
        });
    }

    /**
     * Rebuilds the share banner with its coin section forced on, then flies a number of coins from
     * the clicked card to the banner's coin icon, raising the label by a fixed amount per coin and
     * setting the exact total at the end. Example: coinToAnimate 50, random count 12, per step 50
     * / 12 = 4, so the steps add 48 and onCompleted sets the label to the old value plus 50. For
     * amounts under 10 one coin flies per unit, each adding 1.
     */
    private void startCoinAnimation(int coinToAnimate) {
        int newBalanceAfterCoinAdded = lastCoinUpdatedBalance + coinToAnimate;
        int finalPerStepCoin = 1;
        int finalCoinsCount;
        // Building the banner with showCoinStack true guarantees rewardCoinTable and
        // coinLabelShare exist even when chipsWon is 0, since getPotPosition and the step
        // callbacks use them.
        buildShareBalanceBanner(true);

        // MathUtils.random(10, 16) picks an int from 10 to 16 inclusive; the per-step amount is
        // clamped to at least 1 so integer division to 0 still moves the label.
        finalCoinsCount = MathUtils.random(10, 16);
        if (coinToAnimate >= 10) {
            int perStepCoin = coinToAnimate / finalCoinsCount;
            finalPerStepCoin = perStepCoin > 0 ? perStepCoin : 1;
        } else {
            finalCoinsCount = coinToAnimate;
        }

        BonusAnimation flyingCoinAnimation = new BonusAnimation(screen, UIAssets.getInstance().findRegion("img_coin"), "coinSound");
        // A final copy is needed because the anonymous listener captures it, while
        // finalPerStepCoin was reassigned.
        int finalPerStepCoin1 = finalPerStepCoin;
        flyingCoinAnimation.setListener(new BonusAnimation.AnimationCompleteListener() {
            @Override
            public void onStepCompleted() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Steps arrive from the animation and are posted to the render thread
                        // before touching the label and the shared counter.
                        lastCoinUpdatedBalance = finalPerStepCoin1 + lastCoinUpdatedBalance;
                        coinLabelShare.setText(lastCoinUpdatedBalance);
                    }
                });
            }

            @Override
            public void onCompleted() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Setting the exact target here absorbs any rounding from the per-step
                        // division, so the label always ends at the old balance plus
                        // coinToAnimate.
                        lastCoinUpdatedBalance = newBalanceAfterCoinAdded;
                        coinLabelShare.setText(newBalanceAfterCoinAdded + "");
                        // Three seconds after the count finishes, the share page is reloaded from
                        // the server so the banner and cards match the claimed state.
                        addAction(Actions.delay(3f, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                refreshSharePage();
                            }
                        })));
                    }
                });
            }
        });
        // Coins fly from the card's value table (coinIconImageVector, set by the click listener)
        // to the coin icon in the rebuilt banner.
        flyingCoinAnimation.show(finalCoinsCount, coinIconImageVector, getPotPosition());
    }

    /**
     * Converts the coin label's origin into bannerTable coordinates and adds half its width and
     * height, giving the label's center in the banner's space.
     */
    public Vector2 getTo() {
        Vector2 to = new Vector2(0, 0);
        coinLabelShare.localToActorCoordinates(bannerTable, to);
        to.add(coinLabelShare.getWidth() * 0.5f, coinLabelShare.getHeight() * 0.5f);
        return to;
    }

    /**
     * Takes rewardCoinTable's bottom-left corner in stage coordinates and shifts it by a fixed 40
     * by 40 units as the landing point for the flying coins; rewardCoinTable must already be
     * built.
     */
    public Vector2 getPotPosition() {
        Vector2 localCoordinates = new Vector2();
        localCoordinates = rewardCoinTable.localToStageCoordinates(localCoordinates);
        localCoordinates.add(40, 40);
        return localCoordinates;
    }

    /**
     * Redraws the banner and data table for selectedTab. With share data, the top bar wallets are
     * first set from the wallet in that data. Tab 0 shows the referral earnings banner when
     * anything has been earned, else a "Refer Now" banner; tab 1 shows the share earnings banner
     * when any chips, diamonds or lottery tickets were won, else a "Share Now" banner.
     */
    public void updateUi() {
        if (shareAndEarnDTO != null) {
            topBar.getCoinWallet().setAmount(shareAndEarnDTO.shareAndEarnBalanceDto.userWallet.getPlayingBalance());
            topBar.getMoneyWallet().setAmount(shareAndEarnDTO.shareAndEarnBalanceDto.userWallet.getRedeemableBalance());
        }
        if (selectedTab == 0) { //invite
            if (referralEarnDTO.getReferralAmountEarned() > 0) {
                buildInviteBalanceBanner();
            } else {
                buildDefaultBanner(getLocalizedString("referNow_IS", "Refer Now"), getLocalizedString("referAndGet_IS", "Refer & Get Rewards!"));
            }
            buildInviteUI();
        } else { //share
            if (shareAndEarnDTO.shareAndEarnBalanceDto.chipsWon > 0 || shareAndEarnDTO.shareAndEarnBalanceDto.diamondWon > 0
                    || shareAndEarnDTO.shareAndEarnBalanceDto.lotteryWon > 0)
                buildShareBalanceBanner(false);
            else
                buildDefaultBanner(getLocalizedString("shareNow_IS", "Share Now"), getLocalizedString("shareAndGetRewards_IS", "Share & Get Rewards!"));
            buildShareUI();
        }
    }

    /**
     * Adds a two-button tab strip above the banner. The group allows exactly one selection, and
     * each button, on becoming selected, cancels running countdowns, sets selectedTab and calls
     * updateUi, which is what fills the page in the tabbed mode.
     */
    private void buildTabs() {
        TabButtonGroup<ReferButton> contentGroup = new TabButtonGroup();
        // Min and max of 1 keep exactly one tab selected, so tapping the active tab cannot leave
        // the page without a tab.
        contentGroup.setMinSelectCount(1);
        contentGroup.setMaxSelectCount(1);
        ReferButton.ReferButtonStyle tabStyle = new ReferButton.ReferButtonStyle();
        ReferButton shareNowButton = new ReferButton(false, getLocalizedString("shareEarn_IS", "Share & Earn"), tabStyle, screen) {
            @Override
            public void onSelectionChanged(boolean isSelected) {
                super.onSelectionChanged(isSelected);
                if (isSelected) {
                    // Timers are cancelled before the rebuild because their callbacks write to
                    // labels of the cards about to be discarded.
                    cancelTimerList();
                    selectedTab = 1;
                    updateUi();
                }
            }
        };
        ReferButton inviteNowButton = new ReferButton(false, getLocalizedString("inviteEarn_IS", "Invite & Earn"), tabStyle, screen) {
            @Override
            public void onSelectionChanged(boolean isSelected) {
                super.onSelectionChanged(isSelected);
                if (isSelected) {
                    cancelTimerList();
                    selectedTab = 0;
                    updateUi();
                }
            }
        };
        contentGroup.add(shareNowButton);
        contentGroup.add(inviteNowButton);
        Table topButtonTable = new Table();
        // This local table shadows the contentTable field; the field is reached through
        // this.contentTable further down.
        Table contentTable = new Table();
        contentTable.add(shareNowButton).expandX().fillX();
        contentTable.add(inviteNowButton).expandX().fillX();
        float bgWidth = width * 0.88f;
        topButtonTable.add(contentTable).padLeft(contentPad).padRight(contentPad).expandX().fillX().center();
        TextureRegion topButtonBgRegion = uiAssets.findRegion("top_btn_background");

        // Height keeps the region's aspect ratio at 88% of the dialog width; e.g. a 600 by 100
        // region on a 1000-wide dialog gives 880 by 880 * 100 / 600, about 146.7.
        float topButtonBgHeight = topButtonBgRegion.getRegionHeight() * bgWidth / topButtonBgRegion.getRegionWidth();

        topButtonTable.setBackground(DrawableUtils.getDrawable(topButtonBgRegion, bgWidth, topButtonBgHeight));
        topButtonTable.padTop(contentPad / 2f).padBottom(contentPad / 2f);
        topButtonTable.pack();
        // Added to the field contentTable after the banner table row, so the tabs sit under the
        // banner and above the scroll pane.
        this.contentTable.add(topButtonTable).padRight(contentPad).padLeft(contentPad).padTop(contentPad).padBottom(contentPad).expandX().fillX();
        this.contentTable.row();
    }

    /**
     * Replaces the banner with a static call-to-action card: the given prompt text, a rounded
     * label shaped as a button, and the wallet image on the right. The background is the banner
     * region scaled to 88% of the dialog width with its aspect ratio kept.
     */
    private void buildDefaultBanner(String bannerButtonText, String text) {
        bannerTable.clear();
        bannerTable.clearChildren();
        TextureRegion topButtonBgTexture = uiAssets.findRegion("reward_banner_top_bg");
        float bannerWidth = width * 0.88f;
        float bannerHeight = topButtonBgTexture.getRegionHeight() * bannerWidth / topButtonBgTexture.getRegionWidth();
        TextureRegionDrawable bg = DrawableUtils.getDrawable(topButtonBgTexture, bannerWidth, bannerHeight);
        Table background = new Table();
        background.setBackground(bg);
        Table contentTable = new Table();
        Table topTextTable = new Table();
        topTextTable.top();
        UILabel.UILabelStyle bannerTextStyle;
        // Portuguese uses an 11-point font instead of 13 for the banner prompt.
        if (preferences.getUserLang().equals("pt"))
            bannerTextStyle = FontAssets.labelStyle(FontType.REGULAR, 11, Color.valueOf("000000"));
        else
            bannerTextStyle = FontAssets.labelStyle(FontType.REGULAR, 13, Color.valueOf("000000"));
        UILabel topText = new UILabel(text, bannerTextStyle);
        topTextTable.add(topText).padLeft(contentPad / 2f).top().row();
        Table imageTable = new Table();
        TextureRegion tenTicketRegion = uiAssets.findRegion("invite_wallet");
        float ticketWidth = width * 0.22f;
        float ticketHeight = DrawableUtils.getHeight(tenTicketRegion, ticketWidth);
        imageTable.add(new Image(tenTicketRegion)).width(ticketWidth).height(ticketHeight).padTop(contentPad).padBottom(contentPad).padRight(sidePad * 1.5f);
        Table topInviteButton = new Table();
        topInviteButton.padLeft(contentPad * 1.6f).padRight(contentPad * 1.6f);
        topInviteButton.padTop(contentPad / 1.8f).padBottom(contentPad / 1.8f);
        UILabel.UILabelStyle topInviteNowStyle = FontAssets.labelStyle(FontType.MEDIUM, 11, Color.valueOf("000000"));
        // A corner radius of 1.5 cap heights rounds the small label background into a pill around
        // its text.
        float radius = topInviteNowStyle.fontStyle.getCapHeight() * 1.5f;
        Drawable buttonBg = new BoxDrawable().fillSolid(Color.valueOf("#F0CE81")).radius(radius);
        topInviteButton.setBackground(buttonBg);
        UILabel topInviteNowButton = new UILabel(bannerButtonText, topInviteNowStyle);
        topInviteButton.add(topInviteNowButton);
        contentTable.add(topTextTable).expandY().fillY().top().row();
        contentTable.add(topInviteButton).align(Align.left).row();
        // The text column's height is tied to 85% of the wallet image height so the prompt and
        // button stack within the image's span.
        background.add(contentTable).height(ticketHeight * .85f).padLeft(sidePad).expand()
                .padBottom(sidePad * 0.7f).padTop(contentPad * 2.5f).align(Align.topLeft);
        background.add(imageTable).align(Align.right);
        background.setTouchable(Touchable.enabled);
        background.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
            }
        });
        bannerTable.add(background).padTop(sidePad);
        bannerTable.row();
    }

    /**
     * Replaces the banner with the referral earnings card: a headline, a money-stack icon with the
     * earned amount and a label, plus the wallet image. updateUi calls it only when the earned
     * amount is above zero.
     */
    private void buildInviteBalanceBanner() {
        bannerTable.clear();
        bannerTable.clearChildren();
        TextureRegion topButtonBgTexture = uiAssets.findRegion("reward_banner_top_bg");
        float bannerWidth = width * 0.88f;
        float bannerHeight = topButtonBgTexture.getRegionHeight() * bannerWidth / topButtonBgTexture.getRegionWidth();
        TextureRegionDrawable bg = DrawableUtils.getDrawable(topButtonBgTexture, bannerWidth, bannerHeight);
        Table background = new Table();
        background.setBackground(bg);

        Table contentTable = new Table();
        Table topTextTable = new Table();
        UILabel.UILabelStyle bannerTextStyle = FontAssets.labelStyle(FontType.LIGHT, 14, Color.valueOf("000000"));
        UILabel topText = new UILabel(getLocalizedString("congratsYouWon_IS", "Congrats You Won!"), bannerTextStyle);
        topTextTable.add(topText).padLeft(contentPad / 2f).row();

        UILabel.UILabelStyle bannerTextStyle2 = FontAssets.labelStyle(FontType.BOLD, 19, Color.valueOf("000000"));
        Table textTable = new Table();
        TextureRegion moneyStackTexture = uiAssets.findRegion("img_stack_money_plain");
        // The icon is as tall as one line of the 19-point amount font and its width follows the
        // region's aspect ratio, so icon and number line up.
        float textHeight = bannerTextStyle2.fontStyle.getLineHeight();
        float stackWidth = DrawableUtils.getWidth(moneyStackTexture, textHeight);
        textTable.add(new Image(moneyStackTexture)).width(stackWidth).height(textHeight);
        textTable.add(new UILabel(referralEarnDTO.getReferralAmountEarned() + "", bannerTextStyle2));

        Table imageTable = new Table();
        TextureRegion tenTicketRegion = uiAssets.findRegion("invite_wallet");
        float ticketWidth = width * 0.22f;
        float ticketHeight = DrawableUtils.getHeight(tenTicketRegion, ticketWidth);
        imageTable.add(new Image(tenTicketRegion)).width(ticketWidth).height(ticketHeight).padTop(contentPad).padRight(sidePad + contentPad);

        Table topInviteButton = new Table();
        topInviteButton.padLeft(contentPad * 1.2f).padRight(contentPad * 1.2f);
        topInviteButton.padTop(contentPad / 1.6f).padBottom(contentPad / 1.6f);
        UILabel.UILabelStyle topInviteNowStyle = FontAssets.labelStyle(FontType.REGULAR, 10.66f, Color.valueOf("000000"));
        float radius = topInviteNowStyle.fontStyle.getCapHeight() * 1.5f;
        Drawable buttonBg = new BoxDrawable().fillSolid(Color.valueOf("#F0CE81")).radius(radius);
        topInviteButton.setBackground(buttonBg);
        UILabel topInviteNowButton = new UILabel(getLocalizedString("referralEarning_IS", "Referral Earnings"), topInviteNowStyle);
        topInviteButton.add(topInviteNowButton);
        contentTable.add(topTextTable).expandX().align(Align.left).row();
        contentTable.add(textTable).expandX().align(Align.left).padTop(contentPad).row();
        contentTable.add(topInviteButton).expandX().align(Align.left).padTop(contentPad).row();
        background.add(contentTable).padLeft(contentPad * 1.5f).expandX().fillX().left();
        background.add(imageTable).align(Align.right);
        bannerTable.add(background).padTop(sidePad);
        bannerTable.row();
    }

    /**
     * Replaces the banner with the share earnings card, showing a coin, diamond and lottery item
     * for each positive won count. showCoinStack forces the coin item even at 0 chips so the coin
     * animation has a target label. The built coin table and label are kept in fields for the
     * animation code.
     */
    private void buildShareBalanceBanner(boolean showCoinStack) {

        bannerTable.clear();
        bannerTable.clearChildren();
        uiAssets = UIAssets.getInstance();
        TextureRegion topButtonBgTexture = uiAssets.findRegion("reward_banner_top_bg");
        float bannerWidth = width * 0.88f;
        float bannerHeight = topButtonBgTexture.getRegionHeight() * bannerWidth / topButtonBgTexture.getRegionWidth();
        TextureRegionDrawable bg = DrawableUtils.getDrawable(topButtonBgTexture, bannerWidth, bannerHeight);
        Table background = new Table();
        background.setBackground(bg);

        Table contentTable = new Table();
        Table topTextTable = new Table();
        UILabel.UILabelStyle bannerTextStyle = FontAssets.labelStyle(FontType.LIGHT, 14, Color.valueOf("000000"));
        UILabel topText = new UILabel(getLocalizedString("congratsYouWon_IS", "Congrats You Won!"), bannerTextStyle);
        topTextTable.add(topText).padLeft(contentPad / 2f).row();
        float textFontSize;
        float padding;
        // When all three counts are positive, a 16-point font and 0.6 content-pad gaps fit three
        // items; otherwise an 18.5-point font with 1.3 content-pad gaps is used.
        if (shareAndEarnDTO.shareAndEarnBalanceDto.chipsWon > 0 && shareAndEarnDTO.shareAndEarnBalanceDto.diamondWon > 0
                && shareAndEarnDTO.shareAndEarnBalanceDto.lotteryWon > 0) {
            padding = contentPad * 0.6f;
            textFontSize = 16;
        } else {
            padding = contentPad * 1.3f;
            textFontSize = 18.5f;
        }
        UILabel.UILabelStyle bannerTextStyle2 = FontAssets.labelStyle(FontType.BOLD, textFontSize, Color.valueOf("000000"));
        Table textTable = new Table();
        // Only this branch assigns rewardCoinTable and coinLabelShare, so after a rebuild without
        // coins they still point to the previous banner's widgets.
        if (showCoinStack || shareAndEarnDTO.shareAndEarnBalanceDto.chipsWon > 0) {
            rewardCoinTable = new Table();
            TextureRegion coinRegion = uiAssets.findRegion("img_coin");
            float coinHeight = bannerTextStyle2.fontStyle.getLineHeight() * 0.9f;
            float coinWidth = DrawableUtils.getWidth(coinRegion, coinHeight);
            rewardCoinTable.add(new Image(coinRegion)).width(coinWidth).height(coinHeight).padRight(coinWidth * 0.15f);
            // The label starts at the server's chipsWon; the coin animation then overwrites it
            // with lastCoinUpdatedBalance as steps arrive.
            coinLabelShare = new UILabel(shareAndEarnDTO.shareAndEarnBalanceDto.chipsWon + "", bannerTextStyle2);
            rewardCoinTable.add(coinLabelShare);
            rewardCoinTable.pack();
            textTable.add(rewardCoinTable);
        }
        if (shareAndEarnDTO.shareAndEarnBalanceDto.diamondWon > 0) {
            Table diamondTable = new Table();
            TextureRegion diamondRegion = uiAssets.findRegion("img_diamond_small");
            float diamondHeight = bannerTextStyle2.fontStyle.getLineHeight();
            float diamondWidth = DrawableUtils.getWidth(diamondRegion, diamondHeight);
            diamondTable.add(new Image(diamondRegion)).width(diamondWidth).height(diamondHeight).padRight(diamondWidth * 0.1f);
            diamondTable.add(new UILabel(shareAndEarnDTO.shareAndEarnBalanceDto.diamondWon + "", bannerTextStyle2));
            textTable.add(diamondTable).padLeft(padding);
        }

        if (shareAndEarnDTO.shareAndEarnBalanceDto.lotteryWon > 0) {
            Table lotteryTable = new Table();
            TextureRegion lotteryRegion = uiAssets.findRegion("ic_lottery");
            float lotteryHeight = bannerTextStyle2.fontStyle.getLineHeight() * .8f;
            float lotteryWidth = DrawableUtils.getWidth(lotteryRegion, lotteryHeight);
            lotteryTable.add(new Image(lotteryRegion)).width(lotteryWidth).height(lotteryHeight).padRight(lotteryWidth * 0.1f);
            lotteryTable.add(new UILabel(shareAndEarnDTO.shareAndEarnBalanceDto.lotteryWon + "", bannerTextStyle2));
            textTable.add(lotteryTable).padLeft(padding);
        }

        textTable.pack();

        Table imageTable = new Table();

        TextureRegion tenTicketRegion = uiAssets.findRegion("invite_wallet");
        float ticketWidth = width * 0.22f;
        float ticketHeight = DrawableUtils.getHeight(tenTicketRegion, ticketWidth);
        imageTable.add(new Image(tenTicketRegion)).width(ticketWidth).height(ticketHeight).padTop(contentPad).padRight(sidePad + contentPad);

        Table topInviteButton = new Table();
        topInviteButton.padLeft(contentPad * 1.2f).padRight(contentPad * 1.2f);
        topInviteButton.padTop(contentPad / 1.6f).padBottom(contentPad / 1.6f);
        UILabel.UILabelStyle topInviteNowStyle = FontAssets.labelStyle(FontType.REGULAR, 10.66f, Color.valueOf("000000"));
        float radius = topInviteNowStyle.fontStyle.getCapHeight() * 1.5f;
        Drawable buttonBg = new BoxDrawable().fillSolid(Color.valueOf("#F0CE81")).radius(radius);
        topInviteButton.setBackground(buttonBg);
        UILabel topInviteNowButton = new UILabel(getLocalizedString("shareEarning_IS", "Share Earnings"), topInviteNowStyle);
        topInviteButton.add(topInviteNowButton);
        contentTable.add(topTextTable).expandX().align(Align.left).row();
        contentTable.add(textTable).expandX().align(Align.left).padTop(contentPad).row();
        contentTable.add(topInviteButton).expandX().align(Align.left).padTop(contentPad).row();
        background.add(contentTable).padLeft(contentPad * 1.5f).expandX().fillX().left();
        background.add(imageTable).align(Align.right);
        bannerTable.add(background).padTop(sidePad);
        bannerTable.row();
        bannerTable.pack();
    }

    /**
     * Fills the data table with the invite page: illustration, per-friend reward (chips with a
     * coin icon when referral chips are enabled, otherwise currency symbol plus cash), an
     * explanation, an invite button, three social icons, an FAQ list and a terms link.
     */
    public void buildInviteUI() {
        dataTable.clear();
        TextureRegion chestImageRegion = uiAssets.findRegion("img_invite");
        // The illustration height is 15.85% of the dialog height and its width follows the
        // region's aspect ratio.
        float chestImageHeight = height * 0.1585f;
        float chestImageWidth = DrawableUtils.getWidth(chestImageRegion, chestImageHeight);
        dataTable.add(new Image(chestImageRegion)).width(chestImageWidth).
                height(chestImageHeight).padTop(sidePad)
                .padBottom(sidePad * 1.5f);
        dataTable.row();
        UILabel.UILabelStyle yellowTextStyle = FontAssets.labelStyle(FontType.REGULAR, 14, Color.valueOf("000000"));
        UILabel yellowText = new UILabel(getLocalizedString("everyGet_IS", "Every friend you invite,you get"), yellowTextStyle);
        dataTable.add(yellowText).padBottom(sidePad);
        dataTable.row();

        Table moneyContentTable = new Table();
        // The half-transparent rounded box is reused as the terms row background further down.
        BoxDrawable boxDrawableD = new BoxDrawable().radius(11 * density).fillSolid(new Color(1, 1, 1, .5f));
        moneyContentTable.setBackground(boxDrawableD);
        moneyContentTable.padTop(contentPad).padBottom(contentPad);
        UILabel.UILabelStyle moneyLabelStyle = FontAssets.labelStyle(FontType.BOLD, 18, Color.valueOf("000000"));
        // Chips and cash are exclusive: the coin icon and chip amount show only when chips are
        // enabled, otherwise the cash amount with the currency symbol.
        if (referralEarnDTO.isReferralChipsEnabled()) {
            TextureRegion coinRegion = uiAssets.findRegion("img_coin");
            float coinHeight = moneyLabelStyle.fontStyle.getCapHeight();
            float coinWidth = DrawableUtils.getWidth(coinRegion, coinHeight);
            moneyContentTable.add(new Image(coinRegion)).width(coinWidth).height(coinHeight);
            moneyContentTable.add(new UILabel(" " + GameUtils.getValueString(referralEarnDTO.getReferralChips()), moneyLabelStyle));
        } else {
            moneyContentTable.add(new UILabel(Constants.CURRENCY_SYMBOL + GameUtils.getValueString(referralEarnDTO.getReferralCash()), moneyLabelStyle));
        }
        moneyContentTable.padRight(sidePad).padLeft(sidePad);
        // The reward box height is 5.28% of the dialog height and 3% of the height separates it
        // from the text below.
        dataTable.add(moneyContentTable).height(height * .0528f).padBottom(height * .03f);
        dataTable.row();
        UILabel.UILabelStyle grayTextStyle = FontAssets.labelStyle(FontType.REGULAR, 14, Color.valueOf("000000"));
        UILabel grayText = new UILabel(getLocalizedString("whenRewarded_IS", "When your friend installs the app\\n through the invite link and signs up,\\n you will be rewarded"), grayTextStyle);
        grayText.setAlignment(1);
        grayText.setWrap(true);
        dataTable.add(grayText).width(width - width * 0.15f);
        dataTable.row();
        // The button height is three cap heights of the 18-point reward font and its width half
        // the dialog width.
        Drawable buttonBg = new RoundedDrawable(uiAssets.findRegion("btn_small"), 90, 2);
        float tableWidth = width * 0.5f;
        float tableHeight = moneyLabelStyle.fontStyle.getCapHeight() * 3f;
        UITextButton.UITextButtonStyle buttonStyle = new UITextButton.UITextButtonStyle();
        buttonStyle.up = buttonBg;
        buttonStyle.fontStyle = FontAssets.fontStyle(FontType.BOLD, 14);
        buttonStyle.fontColor = Color.valueOf("FFFFFF");
        UITextButton uiButton = new UITextButton(getLocalizedString("inviteFriend_IS", "INVITE FRIEND"), buttonStyle);
        dataTable.add(uiButton).width(tableWidth).height(tableHeight).padTop(sidePad * 1.5f);
        dataTable.row();
        Table socialMediaIconTable = new Table();
        float imageWidth = tableHeight * .5f;
        socialMediaIconTable.add(new Image(uiAssets.findRegion("ic_facebook"))).width(imageWidth).height(imageWidth).padRight(contentPad);
        socialMediaIconTable.add(new Image(uiAssets.findRegion("ic_whatsapp_invite"))).width(imageWidth).height(imageWidth).padRight(contentPad);
        socialMediaIconTable.add(new Image(uiAssets.findRegion("ic_mail"))).width(imageWidth).height(imageWidth);
        dataTable.add(socialMediaIconTable).padTop(contentPad);
        dataTable.row();
        //FAQ
        UILabel.UILabelStyle headerStyle = FontAssets.labelStyle(FontType.LIGHT, 15, Color.valueOf("000000"));
        UILabel faqLabel = new UILabel(getLocalizedString("faqs_IS", "FAQs"), headerStyle);
        dataTable.add(faqLabel).expandX().fillX().align(Align.left).padLeft(sidePad).padRight(contentPad).padTop(sidePad);
        dataTable.row();
        ArrayList<ReferEarnQuestionsDTO> referEarnQuestionsDTOS = new ArrayList<>();
        // The FAQ entries come from a localized JSON array of question and answer objects, with
        // the English pair as the fallback when no translation is found.
        String inviteArrayFaq = getLocalizedString("inviteArrayFaq","[\n" +
                "    {\n" +
                "      \"question\": \"What is Invite & Earn?\",\n" +
                "      \"answer\": \"Invite & Earn is a type of bonus you will receive after referring.\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"question\": \"When will I receive the referral amount?\",\n" +
                "      \"answer\": \"You will receive the amount when referred person registers on the app using your invite link.\"\n" +
                "    }\n" +
                "  ]");
        JsonReader jsonReader = new JsonReader();
        JsonValue faqArray = jsonReader.parse(inviteArrayFaq);
        // Each array element becomes one ReferEarnQuestionsDTO; an empty array leaves the FAQ
        // widget with no entries.
        for (JsonValue data : faqArray) {
            referEarnQuestionsDTOS.add(new ReferEarnQuestionsDTO(data));
        }
        FaqWidget faqWidget = new FaqWidget(screen);
        for (int i = 0; i < referEarnQuestionsDTOS.size(); i++) {
            faqWidget.addFaq(referEarnQuestionsDTOS.get(i).getQuestion(), referEarnQuestionsDTOS.get(i).getAnswer());
        }
        Table faqTable = new Table();
        dataTable.add(faqTable).padLeft(contentPad).padRight(contentPad).expandX().fillX();
        faqTable.add(faqWidget).padTop(sidePad).expandX().fillX();
        faqTable.row();
        UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.LIGHT, 12, Color.valueOf("#000000"));
        Table terms = new Table();
        terms.setBackground(boxDrawableD);
        terms.padLeft(contentPad).padRight(contentPad);
        terms.padTop(contentPad * 1.4f).padBottom(contentPad * 1.4f);
        UnderlinedUILabel underlinedLabel = new UnderlinedUILabel(getLocalizedString("termsnConditions_IS", "Terms & Conditions"), labelStyle);
        terms.add(underlinedLabel).expandX().align(Align.left);
        faqTable.add(terms).expandX().fillX().padTop(sidePad).padBottom(sidePad);
        faqTable.row();
        faqTable.add().height(sidePad * 2f);
        // When offline only a toast is shown; otherwise the localized invite text with the user id
        // appended is passed to the platform's invite sharing.
        uiButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!screen.platformController.isNetworkConnected()) {
                    screen.platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
                } else {
                    String message = getLocalizedString("inviteMessage_IS", "Play on Arena Play - World's Favorite Online Gaming App of 2023. Download Now & earn free cash. https://invite.arena-play.example/invite/?i=");
                    screen.platformController.showInvite(message + userProfile.getUserId());
                }
            }
        });
        terms.setTouchable(Touchable.enabled);
        // The terms link needs a connection because the link from the referral data is opened in
        // the external browser.
        terms.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                if (!screen.platformController.isNetworkConnected()) {
                    screen.platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
                    return;
                }
                screen.platformController.openUrlInBrowser(referralEarnDTO.getTermsAndConditionsTextLink());
            }
        });
    }

    /**
     * Fills the data table with the share page: a heading and message, one card per share offer,
     * then a "Follow Us" heading and a horizontal strip of follow cards.
     */
    public void buildShareUI() {
        dataTable.clear();
        Table dataContentTable = new Table();
        dataContentTable.left();
        UILabel.UILabelStyle headerStyle = FontAssets.labelStyle(FontType.MEDIUM, 16, Color.valueOf("000000"));
        UILabel faqLabel = new UILabel(getLocalizedString("spreadTheJoy_IS", "Spread the gaming joy!"), headerStyle);
        dataContentTable.add(faqLabel).padTop(sidePad + contentPad / 2f).padLeft(contentPad).left();
        dataContentTable.row();
        UILabel.UILabelStyle messageStyle = FontAssets.labelStyle(FontType.LIGHT, 13, Color.valueOf("000000"));
        UILabel messageLabel = new UILabel(getLocalizedString("shareOurGame_IS", "Share our game on your social media & unlock dazzling rewards."), messageStyle);
        messageLabel.setAlignment(8);
        messageLabel.setWrap(true);
        dataContentTable.add(messageLabel).width(width - width * 0.15f).padTop(contentPad).padBottom(contentPad).padLeft(contentPad).left();
        dataContentTable.row();
        referCards(dataContentTable);
        // dataContentTable is placed in dataTable before the follow rows are appended to it, which
        // still works because the same table instance keeps growing.
        dataTable.add(dataContentTable);
        dataTable.row();
        // The "Follow Us" heading appears only when there are follow entries, while the follow
        // strip background is added either way.
        if (shareAndEarnDTO.followEarnDto.size() > 0) {
            UILabel.UILabelStyle followStyle = FontAssets.labelStyle(FontType.MEDIUM, 16, Color.valueOf("000000"));
            dataContentTable.add(new UILabel(getLocalizedString("followUs_IS", "Follow Us"), followStyle)).padTop(sidePad + contentPad).padLeft(contentPad).left();
            dataContentTable.row();
        }
        followCards(dataContentTable);
        dataContentTable.padBottom(sidePad * 2.5f);
    }

    /**
     * Builds a horizontally scrolling strip of follow cards, one per entry with a non-empty logo
     * URL. Each card shows a circular logo, a Follow or Followed label and the claimable coin
     * value; followed entries are dimmed, marked with a check and not touchable.
     */
    private void followCards(Table dataContentTable) {
        Table followTable = new Table();
        followTable.center();
        TextureRegion bgTexture = uiAssets.findRegion("sliderBannerBg");
        int cornerRadius = 2;
        Drawable bg = new RoundedDrawable(bgTexture, cornerRadius, cornerRadius).tint(Color.valueOf("#FEF9EB"));
        followTable.setBackground(bg);
        Table cardTable = new Table();
        if (shareAndEarnDTO.followEarnDto.size() > 0) {
            for (int i = 0; i < shareAndEarnDTO.followEarnDto.size(); i++) {
                ShareAndEarnDTO.FollowEarnDto followEarnDto = shareAndEarnDTO.followEarnDto.get(i);
                String logoImageUrl = followEarnDto.logoUrl;
                // Entries with an empty logo URL are skipped and get no card.
                if (!logoImageUrl.isEmpty()) {
                    TextureRegion dataTexture = uiAssets.findRegion("followBg");
                    float dataWidth = width * .27f;
                    // Cards are 27% of the dialog width with height from the background region's
                    // aspect ratio.
                    float dataHeight = dataTexture.getRegionHeight() * dataWidth / dataTexture.getRegionWidth();
                    Table dataTable = new Table();
                    dataTable.setBackground(DrawableUtils.getDrawable(dataTexture, dataWidth, dataHeight));
                    dataTable.setSize(dataWidth, dataHeight);
                    float imageSize = .42f * dataWidth;
                    // The logo is masked to a circle; the mask uses the compiled shader only if
                    // the shader program compiled, passed as the last argument.
                    MaskShader maskShader = new MaskShader(uiAssets.circleTexture, uiAssets.maskShaderProgram, uiAssets.maskShaderProgram.isCompiled());
                    MaskedImage dataImage = new MaskedImage(uiAssets.findTexture("img_user"), maskShader);
                    // The placeholder user image shows until the download replaces the masked
                    // image's texture.
                    TextureDownloader.getInstance().download(logoImageUrl, dataImage);
                    dataImage.setSize(imageSize, imageSize);
                    dataTable.addActor(dataImage);
                    UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.BOLD, 12, Color.valueOf("#F37F36"));
                    // Entries still available show "Follow"; followed ones get half alpha and
                    // "Followed".
                    if (followEarnDto.isAvailable) {
                        dataTable.add(new UILabel(getLocalizedString("follow_IS", "Follow"), labelStyle));
                    } else {
                        dataTable.setTransform(true);
                        dataTable.getColor().a = .5f;
                        dataTable.add(new UILabel(getLocalizedString("followed_IS", "Followed"), labelStyle));
                    }
                    Table valueTable = new Table();
                    UILabel.UILabelStyle titleStyle = FontAssets.labelStyle(FontType.REGULAR, 9, Color.valueOf("000000"));
                    valueTable.add(new UILabel(getLocalizedString("claim_IS", "Claim"), titleStyle)).padRight(contentPad / 3f);
                    TextureRegion roundImageRegion = uiAssets.findRegion("img_coin");
                    float ballSize = titleStyle.fontStyle.getLineHeight() * 0.9f;
                    float ballWidth = DrawableUtils.getWidth(roundImageRegion, ballSize);
                    valueTable.add(new Image(roundImageRegion)).width(ballWidth).height(ballSize).padRight(ballWidth * 0.2f);
                    valueTable.add(new UILabel(GameUtils.getValueString(followEarnDto.value), titleStyle));
                    valueTable.pack();
                    valueTable.setSize(valueTable.getWidth(), valueTable.getHeight());
                    dataTable.addActor(valueTable);
                    dataTable.pack();
                    // Only followed cards get the check mark near the top-right corner and have
                    // touch disabled, so their click listener never fires.
                    if (!followEarnDto.isAvailable) {
                        TextureRegion verifySignRegion = uiAssets.findRegion("number_verified_sign");
                        Image verifySignImage = new Image(verifySignRegion);
                        float imageSize1 = contentPad * 1.5f;
                        verifySignImage.setSize(imageSize1, imageSize1);
                        dataTable.addActor(verifySignImage);
                        verifySignImage.setPosition(dataWidth - imageSize1 * 1.6f, dataHeight - imageSize1 * 1.5f);
                        dataTable.setTouchable(Touchable.disabled);
                    } else {
                        dataTable.setTouchable(Touchable.enabled);
                    }
                    // The logo sits centered with its top 0.4 of its size above the card, since y
                    // is the card height minus 0.6 of the size; the cell's top padding of 0.8
                    // image sizes leaves room for that overhang.
                    dataImage.setPosition(dataTable.getWidth() / 2 - imageSize / 2, dataTable.getHeight() - imageSize * .6f);
                    valueTable.setPosition(dataTable.getWidth() / 2 - valueTable.getWidth() / 2, dataWidth * .065f + valueTable.getHeight());
                    // Each cell uses the card's packed size and a padTop of 0.8 image sizes to
                    // keep the overhanging logo inside the strip.
                    cardTable.add(dataTable).width(dataTable.getWidth()).height(dataTable.getHeight()).padTop(imageSize * .8f).padBottom(contentPad).padRight(contentPad / 2f);
                    dataTable.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            super.clicked(event, x, y);
                            // The coin start point is the value table's center in stage
                            // coordinates, captured at click time so it reflects the current
                            // scroll position.
                            coinIconImageVector = new Vector2();
                            valueTable.localToStageCoordinates(coinIconImageVector);
                            coinIconImageVector.x = coinIconImageVector.x + valueTable.getWidth() / 2;
                            coinIconImageVector.y = coinIconImageVector.y + valueTable.getHeight() / 2;
                            actionOnFollowCard(followEarnDto);
                        }
                    });
                }
            }
        }
        ScrollPane scrollPane = new ScrollPane(cardTable);
        scrollPane.setScrollingDisabled(false, true);
        followTable.add(scrollPane).padLeft(contentPad * 1.5f).padRight(contentPad * 1.5f).expandX().fillX();
        dataContentTable.add(followTable).padRight(contentPad).padLeft(contentPad).expandX().fillX().padTop(sidePad);
    }

    /**
     * On the render thread, asks the platform to open the channel's follow redirection; only a
     * success callback claims the reward, and errors and failures are ignored.
     */
    private void actionOnFollowCard(ShareAndEarnDTO.FollowEarnDto followEarnDto) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                GdxListener<String> gdxListener = new GdxListener<String>() {
                    @Override
                    public void onSuccess(String message) {
                        claimShared(followEarnDto.id, followEarnDto.rewardType, followEarnDto.value);
                    }

                    @Override
                    public void onError(String errorMessage) {
                    }

                    @Override
                    public void onFail(String message) {
                    }
                };
                platformController.followUsOnSocialNetwork(followEarnDto.channelName, followEarnDto.redirection, gdxListener);
            }
        });
    }

    /**
     * Adds one full-width card per share offer that has both a logo URL and an image URL. A card
     * layers a masked downloaded image, a logo with its reward label, an optional time-left badge
     * and an optional "offer will resume" bubble, and clicking it starts the share flow.
     */
    private void referCards(Table dataContentTable) {
        if (shareAndEarnDTO.shareEarnDto.size() > 0) {
            for (int i = 0; i < shareAndEarnDTO.shareEarnDto.size(); i++) {
                ShareAndEarnDTO.ShareEarnDto shareEarnDto = shareAndEarnDTO.shareEarnDto.get(i);
                String logoImageUrl = shareEarnDto.logoUrl;
                String dataImageUrl = shareEarnDto.imageUrl;
                // Offers missing either URL are skipped entirely.
                if (!logoImageUrl.isEmpty() && !dataImageUrl.isEmpty()) {
                    TextureRegion dataTexture = uiAssets.findRegion("shareBg");
                    float dataWidth = width - sidePad * 1.2f;
                    // Card width is the dialog width minus 1.2 side pads; height is 95% of that
                    // width times the background region's height-to-width ratio.
                    float dataHeight = .95f * dataWidth * dataTexture.getRegionHeight() / dataTexture.getRegionWidth();
                    MaskShader maskShader = new MaskShader(dataTexture.getTexture(), uiAssets.maskShaderProgram, uiAssets.maskShaderProgram.isCompiled());
                    MaskedImage dataImage = new MaskedImage(uiAssets.pixelTexture, maskShader);
                    // The image is 5% taller than the card and masked by the share background
                    // texture so it takes that card shape.
                    dataImage.setSize(dataWidth, dataHeight * 1.05f);
                    TextureDownloader.getInstance().download(dataImageUrl, dataImage);
                    Group dataGroup = new Group();
                    dataGroup.setSize(dataWidth, dataHeight);
                    Table dataTable = new Table();
                    dataTable.left();
                    dataTable.addActor(dataImage);
                    dataTable.setSize(dataWidth, dataHeight);
                    // The logo is 76% of the card height, masked by the game entry mask, and its
                    // URL is passed through the text data pool before download.
                    float imageSize = .76f * dataHeight;
                    MaskShader maskShader1 = new MaskShader(uiAssets.findTexture("mask_game_entry"), uiAssets.maskShaderProgram, uiAssets.maskShaderProgram.isCompiled());
                    MaskedImage logoImage = new MaskedImage(uiAssets.pixelTexture, maskShader1);
                    logoImage.setSize(imageSize, imageSize);
                    TextureDownloader.getInstance().download(TextDataPool.getInstance().getModifiedUrl(logoImageUrl), logoImage);
                    Table logoTable = new Table();
                    logoTable.add(logoImage).width(imageSize).height(imageSize).padRight(contentPad).padLeft(contentPad);
                    Table valueTable = new Table();
                    valueTable.add(balanceAndWalletCardTable(GameUtils.getValueString(shareEarnDto.value), shareEarnDto.rewardType, shareEarnDto.isAvailable));
                    valueTable.pack();
                    logoTable.add(valueTable);
                    dataTable.add(logoTable).padBottom(contentPad);
                    dataTable.pack();
                    dataGroup.addActor(dataTable);
                    dataContentTable.add(dataGroup).width(dataWidth).height(dataHeight).padTop(contentPad);
                    dataContentTable.row();
                    // Only offers with an end time above 0 get a badge. Days left are whole days
                    // from now to the end time, reduced modulo 365. Example: 3.5 days ahead gives
                    // 302400000 / 86400000 = 3, "3 days left"; 1.2 days gives "1 day left".
                    if (shareEarnDto.availableTime > 0) {
                        long millis = new Date().getTime();
                        long availableDays = (shareEarnDto.availableTime - millis) / 86400000 % 365;
                        Table daysLeftTable = new Table();
                        TextureRegion daysLeftTexture = uiAssets.findRegion("days_left_bg");
                        daysLeftTable.setBackground(new TextureRegionDrawable(daysLeftTexture));
                        UILabel.UILabelStyle daysLeftStyle = FontAssets.labelStyle(FontType.MEDIUM, 9, Color.valueOf("#FFFFFF"));
                        Image stopWatchImage = new Image(uiAssets.findRegion("timer_icon"));
                        float stopWatchSize = daysLeftStyle.fontStyle.getCapHeight();
                        daysLeftTable.add(stopWatchImage).width(stopWatchSize).height(stopWatchSize * 1.2f).padRight(contentPad / 3f);
                        UILabel timeLeftLabel = new UILabel("", daysLeftStyle);
                        daysLeftTable.add(timeLeftLabel).padRight(contentPad / 5f);
                        if (availableDays > 0) {
                            if (availableDays == 1)
                                timeLeftLabel.setText(availableDays + " " + getLocalizedString("dayLeft_IS", "day left"));
                            else
                                timeLeftLabel.setText(availableDays + " " + getLocalizedString("daysLeft_IS", "days left"));
                        } else if (shareEarnDto.availableTime > millis) {
                            // Less than a full day left but still in the future starts a
                            // per-second countdown on the label; an end time already passed leaves
                            // the label empty.
                            startTimerCounter(shareEarnDto.availableTime, timeLeftLabel);
                        }
                        daysLeftTable.padLeft(sidePad).padRight(sidePad);
                        daysLeftTable.pack();
                        daysLeftTable.setSize(daysLeftTable.getWidth(), daysLeftTable.getHeight());
                        dataGroup.addActor(daysLeftTable);
                        daysLeftTable.setPosition(dataWidth / 2f - daysLeftTable.getWidth() / 2f,
                                dataHeight - daysLeftTable.getHeight());
                    }
                    // Matches the card whose claim just succeeded; the bubble appears only on that
                    // card.
                    if ((!showMessageAnimationId.isEmpty()) && showMessageAnimationId.equals(shareEarnDto.id)) {
                        Table daysLeftTable = new Table();
                        daysLeftTable.setTransform(true);
                        TextureRegion daysLeftTexture = uiAssets.findRegion("offer_message_bg");
                        daysLeftTable.setBackground(new TextureRegionDrawable(daysLeftTexture));
                        daysLeftTable.padLeft(sidePad).padRight(sidePad);
                        UILabel.UILabelStyle messageStyle = FontAssets.labelStyle(FontType.REGULAR, 11, Color.valueOf("#ffffff"));
                        UILabel messageLabel = new UILabel(getLocalizedString("offerWillResume_IS", "Offer will resume soon"), messageStyle);
                        messageLabel.setAlignment(1);
                        daysLeftTable.add(messageLabel).padBottom(contentPad / 2.5f);
                        dataGroup.addActor(daysLeftTable);
                        daysLeftTable.pack();
                        daysLeftTable.setSize(messageLabel.getWidth() * 1.25f, messageLabel.getHeight() * 1.8f);
                        daysLeftTable.getColor().a = 0f;
                        // The bubble fades in over 1 s, bobs up and down 30 units three times at
                        // 0.6 s each way (3.6 s), then fades out over 1 s, 6.6 s in all.
                        daysLeftTable.addAction(Actions.sequence(Actions.alpha(1f, 1f, Interpolation.smooth),
                                Actions.repeat(3, Actions.sequence(Actions.moveBy(0, 30, .6f, Interpolation.smooth), Actions.moveBy(0, -30,
                                        .6f, Interpolation.smooth))), Actions.alpha(0f, 1f, Interpolation.smooth)));
                        // Clearing the id after use means the next rebuild of the cards shows no
                        // bubble.
                        showMessageAnimationId = "";
                        daysLeftTable.getColor().a = 0f;
                        daysLeftTable.setPosition(dataWidth / 2f - daysLeftTable.getWidth() / 2f,
                                dataHeight);
                    }
                    // Touch is enabled here so the listener can be added, then the availability
                    // check below disables it for claimed offers.
                    dataGroup.setTouchable(Touchable.enabled);
                    dataGroup.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            super.clicked(event, x, y);
                            coinIconImageVector = new Vector2();
                            valueTable.localToStageCoordinates(coinIconImageVector);
                            coinIconImageVector.x = coinIconImageVector.x + valueTable.getWidth() / 2;
                            coinIconImageVector.y = coinIconImageVector.y + valueTable.getHeight() / 2;
                            actionOnCardClick(shareEarnDto);
                        }
                    });
                    // Claimed offers are drawn at half alpha and cannot be tapped.
                    if (shareEarnDto.isAvailable) {
                        dataGroup.setTouchable(Touchable.enabled);
                        logoImage.setTouchable(Touchable.enabled);
                    } else {
                        dataTable.setTransform(true);
                        dataTable.getColor().a = .5f;
                        dataGroup.setTouchable(Touchable.disabled);
                        logoImage.setTouchable(Touchable.disabled);
                    }
                }
            }
        }
    }

    /**
     * Cancels timers before hiding so no countdown finishes and triggers a refresh after the
     * dialog is gone, then switches to a new home screen on the render thread.
     */
    @Override
    public void hide(Action action) {
        cancelTimerList();
        super.hide(action);
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                controller.setScreen(new HomeScreen(controller, true));
            }
        });
    }

    /**
     * Cancels every stored counter and empties the list; a null or empty list is a no-op.
     */
    void cancelTimerList() {
        if (timeCounterArrayList != null && timeCounterArrayList.size() > 0) {
            for (int i = 0; i < timeCounterArrayList.size(); i++) {
                timeCounterArrayList.get(i).cancel();
            }
            timeCounterArrayList.clear();
        }
    }

    /**
     * Starts a per-second countdown for the time left until endTimeMillis, writing formatted time
     * to the label on the render thread; when it ends the share page is reloaded, or the dialog
     * hides with a toast if offline.
     */
    private void startTimerCounter(long endTimeMillis, UILabel timerLabel) {
        long currentTimeMillis = new Date().getTime();
        long timeLeftInMillis = endTimeMillis - currentTimeMillis;
        // The counter comes from the platform controller with a 1000 ms tick interval, and it is
        // stored in the list so tab switches, refreshes and hide can cancel it.
        timeCounter = screen.platformController.getTimeCounter(timeLeftInMillis, 1000, new TimeCounterListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        String text = GameUtils.formatTime(millisUntilFinished, ":", true);
                        timerLabel.setText(text);
                    }
                });
            }

            @Override
            public void onFinish() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Offline at expiry, the dialog hides instead of attempting a reload.
                        if (!platformController.isNetworkConnected()) {
                            platformController.showShortToast(getLocalizedString("internetConnectionLost_TM",
                                    "Please check your internet connection!"));
                            hide();
                            return;
                        }
                        refreshSharePage();
                    }
                });
            }
        });
        timeCounterArrayList.add(timeCounter);
    }

    /**
     * Shares the localized share text plus a space and the offer's banner URL to the offer's
     * channel; only a success callback claims the reward, while failures and errors are just
     * printed.
     */
    private void actionOnCardClick(ShareAndEarnDTO.ShareEarnDto shareEarnDto) {
        String channelName = shareEarnDto.channelName;
        String message = getLocalizedString("shareAndEarnMessage_SE", "Play with Prize Hub & Win Lot Of Cash Prizes Daily \n" +
                "Hey! Come Join, Play Games & Win Real Cash Daily, Get a Joining bonus of R$5.") + " " + shareEarnDto.bannerUrl;
        GdxListener<String> shareStatusListener = new GdxListener<String>() {
            @Override
            public void onSuccess(String message) {
                claimShared(shareEarnDto.id, shareEarnDto.rewardType, shareEarnDto.value);
            }

            @Override
            public void onFail(String message) {
                System.out.println(message);
            }

            @Override
            public void onError(String errorMessage) {
                System.out.println(errorMessage);
            }
        };
        platformController.shareOnSocialNetwork(message, channelName, shareStatusListener);
    }

    /**
     * Reloads the share page, then plays a full-screen reward over it: a dark overlay fades in,
     * rotating rays and a lottery ticket scale up, hold, and shrink away, and the overlay hides at
     * the end.
     */
    private void startTicketAnimation() {
        refreshSharePage();
        Group group = new Group();
        Image screenScratchAnimActor = new Image(UIAssets.getInstance().findRegion("blackScreenOverlay"));
        screenScratchAnimActor.getColor().a = 0;
        // The overlay is 110% of the dialog height, shifted down 5%, so it covers the edges.
        screenScratchAnimActor.setSize(width, height * 1.1f);
        screenScratchAnimActor.setY(-height * 0.05f);
        addActor(screenScratchAnimActor);
        screenScratchAnimActor.addAction(Actions.alpha(0.7f, 1.5f, Interpolation.smooth));
        float width = this.width;
        TextureRegion ticketTextureRegion = UIAssets.getInstance().findRegion("lottery_result_ticket");
        if (GamePreferences.getInstance().getUserLang().equals("pt"))
            ticketTextureRegion = UIAssets.getInstance().findRegion("lottery_result_ticket_pr");
        float ticketWidth = width / 2f;
        float ticketHeight = DrawableUtils.getHeight(ticketTextureRegion, ticketWidth);
        Image rayImage = new Image(UIAssets.getInstance().findRegion("img_rays"));
        rayImage.setSize(width, width);
        // The rays image is width by width and its origin (ticketWidth, ticketWidth) equals half
        // of width, its center, so the rotation spins in place at -45 degrees every 1.5 s forever.
        rayImage.setOrigin(ticketWidth, ticketWidth);
        group.addActor(rayImage);
        rayImage.addAction(Actions.repeat(-1, Actions.rotateBy(-45, 1.5f, Interpolation.linear)));
        Image ticketImage = new Image(ticketTextureRegion);
        // A ticket half the rays' width at a quarter of the rays' size is horizontally centered on
        // them, since width / 4 plus width / 2 leaves width / 4 on each side.
        ticketImage.setPosition(rayImage.getWidth() / 4f, rayImage.getHeight() / 4f);
        ticketImage.setSize(ticketWidth, ticketHeight);
        ticketImage.setOrigin(ticketImage.getWidth() / 2f, ticketImage.getHeight() / 2f);
        group.addActor(ticketImage);
        rayImage.setScale(0f);
        float animateTime = 1.5f;
        // Both images scale in over 1.5 s, stay for 1.5 s and scale out over 0.5 s; the ticket's
        // sequence ends by hiding the overlay.
        rayImage.addAction(Actions.sequence(
                Actions.scaleTo(1, 1, animateTime, Interpolation.smooth),
                Actions.delay(animateTime, Actions.scaleTo(0, 0, animateTime / 3f, Interpolation.smooth))));
        ticketImage.setScale(0f);
        ticketImage.addAction(Actions.sequence(
                Actions.scaleTo(1, 1, animateTime, Interpolation.smooth),
                Actions.delay(animateTime, Actions.scaleTo(0, 0, animateTime / 3f, Interpolation.smooth)),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // The ticket's sequence ends by hiding the overlay at the same moment the
                        // rays finish shrinking.
                        screenScratchAnimActor.setVisible(false);
                    }
                })
        ));
        // Places the group's bottom at half the dialog height minus 0.75 ticket heights.
        group.setY(height / 2f - ticketImage.getHeight() * 0.75f);
        addActor(group);
    }

    /**
     * Fetches fresh share data, replaces shareAndEarnDTO, cancels countdowns bound to the old
     * cards and rebuilds the share tab; errors and failures leave the current page as is.
     */
    void refreshSharePage() {
        APIController.instance(controller).getShareAndEarnData(new ApiListener<String>() {
            @Override
            public void onSuccess(String data) {
                shareAndEarnDTO = new ShareAndEarnDTO(data);
                // Timers are cancelled after the new data arrives and before updateUi rebuilds the
                // labels they write to.
                cancelTimerList();
                selectedTab = 1;
                updateUi();
            }

            // A failed refresh is silent; the page keeps showing the previous data.
            @Override
            public void onError(int errorCode, String message) {
            }

            @Override
            public void onFail(String message) {
            }
        });
    }

    /**
     * Shows a spinner and claims the offer by id; on success it records the id for the resume
     * bubble and chooses the follow-up by reward type: LOTTERY plays the ticket animation, CHIPS
     * runs the coin animation with the value cast to int, and any other type reloads the share
     * page.
     */
    private void claimShared(String id, String rewardType, float value) {
        ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("pleaseWait_SP", "Please wait"));
        processDialog.show();
        APIController.instance(controller).claimShared(id, new ApiListener<String>() {
            @Override
            public void onSuccess(String message) {
                processDialog.hide();
                // Set before any rebuild so the next referCards pass shows the bubble on this
                // card.
                showMessageAnimationId = id;
                if (rewardType.equals(RewardType.LOTTERY.name())) {
                    startTicketAnimation();
                } else if (rewardType.equals(RewardType.CHIPS.name())) {
                    // The value is truncated to int for the coin count; e.g. 25.9 animates 25
                    // coins.
                    startCoinAnimation((int) value);
                    refreshSharePage();
                } else
                    refreshSharePage();
            }

            @Override
            public void onError(int errorCode, String message) {
                processDialog.hide();
                platformController.showShortToast(message);
            }

            @Override
            public void onFail(String message) {
                processDialog.hide();
                platformController.showShortToast(message);
            }
        });
    }

    /**
     * Builds the reward label for a share card: the value plus an icon for CHIPS, DIAMOND, LOTTERY
     * or CASH, preceded by "Share & Claim" when available or "Claimed" with a check mark when not.
     */
    Table balanceAndWalletCardTable(String value, String type, boolean isAvailable) {
        Table table = new Table();
        UILabel.UILabelStyle rewardValueTextStyle = FontAssets.labelStyle(FontType.BOLD, 14, Color.valueOf("000000"));
        Table topTable = new Table();

        topTable.add(new UILabel(value, rewardValueTextStyle));
        // size of the reward icon, reused for the claimed sign
        float rewardHeight = 0;

        // Each type picks its own icon and sizing; the coin is 90% of a line height and the
        // lottery icon 80%, while the others match the line height.
        if (type.equals(RewardType.CHIPS.name())) {
            TextureRegion moneyStackTexture = uiAssets.findRegion("img_coin");
            float textHeight = rewardValueTextStyle.fontStyle.getLineHeight() * .9f;
            float stackWidth = DrawableUtils.getWidth(moneyStackTexture, textHeight);
            rewardHeight = textHeight;
            topTable.add(new Image(moneyStackTexture)).width(stackWidth).height(textHeight).padLeft(stackWidth * .2f).padRight(stackWidth * .2f);
        } else if (type.equals(RewardType.DIAMOND.name())) {
            TextureRegion moneyStackTexture = uiAssets.findRegion("img_diamond_small");
            float textHeight = rewardValueTextStyle.fontStyle.getLineHeight();
            float stackWidth = DrawableUtils.getWidth(moneyStackTexture, textHeight);
            rewardHeight = textHeight;
            topTable.add(new Image(moneyStackTexture)).width(stackWidth).height(textHeight).padRight(stackWidth * 0.1f);
        } else if (type.equals(RewardType.LOTTERY.name())) {
            TextureRegion moneyStackTexture = uiAssets.findRegion("ic_lottery");
            float textHeight = rewardValueTextStyle.fontStyle.getLineHeight();
            float stackWidth = DrawableUtils.getWidth(moneyStackTexture, textHeight);
            rewardHeight = textHeight;
            topTable.add(new Image(moneyStackTexture)).width(stackWidth * .8f).height(textHeight * .8f).padRight(stackWidth * 0.15f).padLeft(stackWidth * 0.15f);
        } else if (type.equals(RewardType.CASH.name())) {
            TextureRegion moneyStackTexture = uiAssets.findRegion("img_stack_money_plain");
            float textHeight = rewardValueTextStyle.fontStyle.getLineHeight();
            float stackWidth = DrawableUtils.getWidth(moneyStackTexture, textHeight);
            rewardHeight = textHeight;
            topTable.add(new Image(moneyStackTexture)).width(stackWidth).height(textHeight).padRight(stackWidth * 0.05f).padLeft(stackWidth * 0.05f);
        }

        // The check mark uses rewardHeight, so a reward type outside the four known ones gets no
        // icon and a zero-size check mark.
        if (!isAvailable) {
            TextureRegion verifySignRegion = uiAssets.findRegion("number_verified_sign");
            topTable.add(new Image(verifySignRegion)).width(rewardHeight).height(rewardHeight);
            UILabel.UILabelStyle titleStyle = FontAssets.labelStyle(FontType.REGULAR, 14, Color.valueOf("000000"));

            table.add(new UILabel(getLocalizedString("claimed_IS", "Claimed"), titleStyle)).padRight(contentPad / 3f);
            table.add(topTable);
        } else {
            UILabel.UILabelStyle titleStyle = FontAssets.labelStyle(FontType.REGULAR, 14, Color.valueOf("000000"));
            UILabel.UILabelStyle titleStyle1 = titleStyle;
            // Portuguese uses a 13-point font for the "Share & Claim" label instead of 14.
            if (GamePreferences.getInstance().getUserLang().equals("pt"))
                titleStyle1 = FontAssets.labelStyle(FontType.REGULAR, 13, Color.valueOf("000000"));
            table.add(new UILabel(getLocalizedString("shareAndClaim_IS", "Share & Claim"), titleStyle1)).padRight(contentPad / 3f);
            table.add(topTable);
        }
        return table;
    }

    /**
     * Offline attempts show a toast and stop before the request. If the server lists no redeem
     * options, a "not available" toast appears instead of the dialog. Errors and failures close
     * the spinner and show the message as a toast.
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
            public void onSuccess(RedeemConfigDTO redeemConfigDTO) {
                processDialog.hide();
                if (redeemConfigDTO.getSupportedRedeemOptionsArrayList().size() > 0) {
                    RedeemDialog cashBackDialog = new RedeemDialog(screen, redeemConfigDTO);
                    cashBackDialog.show();
                } else {
                    controller.platformController.showShortToast(getLocalizedString("featureNotAvailable_TM", "Feature not available."));
                }
            }

            @Override
            public void onError(int errorCode, String message) {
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
}
