/*
 * Builds a full-screen entry dialog for a hold'em poker contest: a background image, a white
 * content panel at the bottom, a top bar with wallets, a close button and the game's icon. The
 * middle rows of the panel depend on the global-target flag on UserProfile and the lottery flag in
 * GamePreferences, and show values from the PokerEntryContest. The play button compares the
 * playing balance with the contest's minimum joining fee. When the balance is too low it fetches
 * purchase packs and opens a PurchaseDialog; otherwise it connects through a HoldemWarpController
 * and switches to HoldemGameScreen once connected. Both purchase-pack requests handle a 407 error
 * the same way, opening a MaintenanceDialog that exits the app when closed.
 */
package com.pelrorex.big.games.pokerv2.holdem;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.pokerv2.holdem.controllers.HoldemConnectionListener;
import com.pelrorex.big.games.pokerv2.holdem.controllers.HoldemWarpController;
import com.pelrorex.big.games.pokerv2.holdem.helper.PokerContestAppLaunch;
import com.pelrorex.big.models.GameButtonProperty;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.network.Response;
import com.pelrorex.big.network.responses.PurchaseDTO;
import com.pelrorex.big.ui.dialogs.MaintenanceDialog;
import com.pelrorex.big.ui.dialogs.ProcessDialog;
import com.pelrorex.big.ui.dialogs.PurchaseDialog;
import com.pelrorex.big.ui.dialogs.UIDialog;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.drawables.RoundedDrawable;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.CloseButton;
import com.pelrorex.big.ui.widgets.TopBar;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.UIAssets;

/**
 * The layout values width, height, density, sidePad and contentPad, plus screen, controller,
 * platformController and getLocalizedString, come from the UIDialog superclass and are used
 * throughout without being declared here.
 */
public class PokerHoldemEntryDialog extends UIDialog {

    /**
     * Read only by setGameImage, which uses its game type to choose the icon texture.
     */
    GameButtonProperty property;

    UIAssets uiAssets;
    /**
     * Holds the play button's background image and label table; it becomes the last row of
     * contentTable.
     */
    Group buttonGroup;
    /**
     * Every row builder appends to this panel. buildUI packs it after all rows are added, and the
     * close button and game icon are placed from its packed size, so new rows must be added before
     * that pack.
     */
    Table contentTable;
    String buttonText;
    /**
     * Supplies the targets and counts shown in the mission card rows.
     */
    PokerEntryContest pokerEntryContest;
    /**
     * Builds the whole UI eagerly, so the dialog is complete as soon as it is constructed.
     */
    public PokerHoldemEntryDialog(UIScreen screen, GameButtonProperty property, PokerEntryContest pokerEntryContest, String buttonText) {
        super(screen);
        setName("PokerHoldemEntryDialog");
        // Touches outside the dialog do not close it, so only the close button and the back key
        // dismiss it.
        setDismissWhenTouchedOutside(false);
        this.pokerEntryContest = pokerEntryContest;
        this.property = property;
        uiAssets = UIAssets.getInstance();
        this.buttonText = buttonText;
        preferences = GamePreferences.getInstance();
        // Must stay after the assignments above, because buildUI reads pokerEntryContest, uiAssets
        // and preferences, and any of them would still be null if it ran earlier.
        buildUI();
    }

    /**
     * Assigned in the constructor before buildUI runs; buildUI reads the lottery flag from it.
     */
    GamePreferences preferences;
    @Override
    public void buildUI() {
        Image bg = new Image(uiAssets.findRegion("tutorial_ic_nl_holdem"));
        bg.setSize(width, height);
        addActor(bg);
        // Two of the four corner radii are 12 density-scaled units and the other two are zero, so
        // the panel is rounded on one side only.
        BoxDrawable whiteDrawable = new BoxDrawable().radius(12 * density, 12 * density, 0.0f, 0.0f).fillSolid(Color.valueOf("#f5f5f5"));
        contentTable = new Table();
        // Aligns the table's rows to its bottom edge when the table is given more height than its
        // rows need.
        contentTable.bottom();
        contentTable.setBackground(whiteDrawable);
        addActor(contentTable);

        // Sizes are relative to the dialog width. For example, a width of 1000 gives a button
        // about 129.6 high and 800 wide.
        float buttonHeight = width * 0.1296f;
        float buttonWidth = width * 0.80f;

        // Chooses the middle rows. With global targets on, the lottery flag picks either the
        // progress-widget card or the diamond mission card. With global targets off, the
        // lottery-only card is shown only when the lottery flag is set and the lottery count is
        // above zero. For example, targets off, lottery on and a count of 0 falls through to the
        // plain player-count row.
        if (UserProfile.getInstance().isGlobalTargetFunctionalityEnabled()) {
            if (preferences.isLotteryEnabled()) {
                setPokerContestUILottery();
            } else {
                setPokerContestUI();
            }
        } else if (preferences.isLotteryEnabled() && pokerEntryContest.getLotteryCount() > 0) {
            setPokerContestLotteryOnly();
        }else {
            // Fallback row: only the maximum-player count. It gets a larger top pad (3.5 sidePad)
            // because no card sits above it.
            Table peopleTable = new Table();
            UILabel.UILabelStyle blackTextStyle = FontAssets.labelStyle(FontType.LIGHT, 13.0f, Color.valueOf("#646464"));
            TextureRegion onlineTR = uiAssets.findRegion("people");
            // The icon is 1.2 times the font's cap height, so it scales with the 13-point label
            // beside it. Its width is derived from the region for that height.
            float iconHeight = blackTextStyle.fontStyle.getCapHeight() * 1.2f;
            float iconWidth = DrawableUtils.getWidth(onlineTR, iconHeight);
            peopleTable.add(new Image(onlineTR)).width(iconWidth).height(iconHeight).padRight(iconWidth / 3.0f);
            peopleTable.add(new UILabel(getLocalizedString("maximum_GSPN","Max") + ". " + UserProfile.getInstance().getPokerContestAppLaunch().getMaxUsersPerTable() +" "+ getLocalizedString("players_GSPN" ,"players"), blackTextStyle));

            peopleTable.pack();
            // Padding is applied to the cell, not to peopleTable, so it spaces this row from the
            // rows added later.
            contentTable.add(peopleTable).padTop(sidePad * 3.5f).padBottom(sidePad * 1.2f);
            contentTable.row();
        }

        // Added after the optional rows, so the play button is always the bottom row of the panel.
        addPlayButtonHoldem(buttonWidth, buttonHeight);

        // The coin wallet's click handler opens the purchase flow without any balance check. The
        // money wallet is passed only the redeemable balance.
        TopBar topBar = new TopBar(screen);
        topBar.addSpace().addCoinWallet(UserProfile.getInstance().getPlayingBalance(), new TopBar.Listener() {
            @Override
            public void onClicked() {
                // Checks the connection before showing a progress dialog, so an offline tap only
                // produces a toast and never leaves a spinner open.
                if(!screen.platformController.isNetworkConnected()) {
                    screen.platformController.showShortToast(getLocalizedString("internetConnectionLost_TM","Please check your internet connection!"));
                    return;
                }
                ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("gettingPacks_TM" ,"Getting Packs"));
                processDialog.show();
                // Every callback below hides processDialog first, so the spinner closes whether
                // the request succeeds or fails.
                APIController.instance(controller).getPurchasePacks(new ApiListener<PurchaseDTO>() {
                    @Override
                    public void onSuccess(PurchaseDTO purchaseDTO) {
                        processDialog.hide();
                        PurchaseDialog purchaseDialog = new PurchaseDialog(screen, purchaseDTO) {

                            // After a purchase, both the screen's balance and this top bar's coin
                            // wallet are refreshed, because the wallet was built with the old
                            // balance value.
                            @Override
                            public void updateBalance() {
                                screen.updateBalance();
                                topBar.getCoinWallet().setAmount(UserProfile.getInstance().getPlayingBalance());
                            }
                        };
                        purchaseDialog.show();
                    }



                    @Override
                    public void onError(Response response) {
                        // Runs the listener's default error handling before the status-specific
                        // handling below.
                        super.onError(response);
                        processDialog.hide();
                        // Only status 407 gets special handling. The body is decompressed and
                        // parsed as JSON, and its string form is split on '@': the first piece
                        // goes to the MaintenanceDialog as its first argument and the second piece
                        // as its second. An empty decompressed body shows nothing beyond hiding
                        // the spinner.
                        if (response.getStatus() == 407) {
                            String decompressedResponse = GameUtils.uncompress(response.getResponse());
                            if (!decompressedResponse.isEmpty()) {
                                JsonReader jsonReader = new JsonReader();
                                JsonValue jsonValue = jsonReader.parse(decompressedResponse);
                                String[] message = jsonValue.toString().split("@");
                                MaintenanceDialog maintenanceDialog = new MaintenanceDialog(screen, message[0], message[1]) {
                                    @Override
                                    public void onCloseAndOkayClick() {
                                        super.onCloseAndOkayClick();
                                        // Exit is posted to the render thread, so it runs only
                                        // after the dialog's own close handling has finished.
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
                        controller.platformController.showShortToast(message);
                    }

                    @Override
                    public void onFail(String message) {
                        processDialog.hide();
                        controller.platformController.showShortToast(message);
                    }
                });
            }
        }).addMoneyWalletDailyReward(UserProfile.getInstance().getRedeemableBalance());
        // scene2d's y axis points up, so this y places the bar's top edge at the top of the
        // dialog.
        topBar.setY(height - topBar.getHeight());

        addActor(topBar);

        // Packing computes the panel's preferred height from its rows. The width is then stretched
        // to the full dialog width, and the panel keeps its default position at the bottom-left.
        contentTable.pack();
        contentTable.setSize(width, contentTable.getHeight());

        CloseButton closeButton = new CloseButton(screen);
        // Puts the close button in the panel's top-right corner. This depends on the packed size,
        // so it must come after the pack above.
        closeButton.setX(contentTable.getX() + contentTable.getWidth() - closeButton.getWidth());
        closeButton.setY(contentTable.getY() + contentTable.getHeight() - closeButton.getHeight());
        addActor(closeButton);

        closeButton.setTouchable(Touchable.enabled);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Marks the touch as handled so it is not processed further by other listeners.
                event.handle();
                onCancel();
            }
        });
        // Called last because it positions the icon from contentTable's packed height.
        setGameImage();
    }

    /**
     * Used when both global targets and the lottery flag are on. It adds a white card, 80% of the
     * dialog width, holding a "Mission Reward" caption and a GameEntryPokerProgressWidget built
     * from the contest, followed by the maximum-player row.
     */
    private void setPokerContestUILottery() {
        UILabel.UILabelStyle titleStyle = FontAssets.labelStyle(FontType.LIGHT, 12.0f, Color.valueOf("#646464"));
        Table progressBar = new Table();
        progressBar.padLeft(sidePad).padRight(sidePad);
        progressBar.padTop(contentPad * 1.8f);
        progressBar.setBackground(new BoxDrawable().radius(12 * density).fillSolid(Color.valueOf("#ffffff")));
        UILabel bonusLabel = new UILabel(getLocalizedString("missionReward_GES" ,"Mission Reward"), titleStyle);
        progressBar.add(bonusLabel);
        progressBar.row();

        GameEntryPokerProgressWidget progressWidget = new GameEntryPokerProgressWidget(screen, pokerEntryContest);

        progressBar.add(progressWidget);
        progressBar.row();
        // This card is the first row, so its cell carries the large 3.5 sidePad top gap that
        // separates it from the icon overlapping the panel's top edge.
        contentTable.add(progressBar).width(width*0.8f).padTop(sidePad*3.5f).padBottom(sidePad * 1.2f);
        contentTable.row();

        Table peopleTable = new Table();
        UILabel.UILabelStyle blackTextStyle = FontAssets.labelStyle(FontType.LIGHT, 13.0f, Color.valueOf("#646464"));
        TextureRegion onlineTR = uiAssets.findRegion("people");
        float iconHeight = blackTextStyle.fontStyle.getCapHeight() * 1.2f;
        float iconWidth = DrawableUtils.getWidth(onlineTR, iconHeight);
        peopleTable.add(new Image(onlineTR)).width(iconWidth).height(iconHeight).padRight(iconWidth / 3.0f);
        peopleTable.add(new UILabel(getLocalizedString("maximum_GSPN","Max") + ". " + UserProfile.getInstance().getPokerContestAppLaunch().getMaxUsersPerTable() +" "+ getLocalizedString("players_GSPN" ,"players"), blackTextStyle));

        peopleTable.pack();
        contentTable.add(peopleTable).padBottom(sidePad * 1.2f);
        contentTable.row();
    }

    /**
     * Used when global targets are off, lottery is on, and the lottery count is positive. It adds
     * a "Win <lottery target> coin" title, a white card with the lottery count and lottery icon,
     * and the player-count row.
     */
    private void setPokerContestLotteryOnly() {
        UILabel.UILabelStyle mediumWinStyle = FontAssets.labelStyle(FontType.MEDIUM, 21.0f, Color.valueOf("#1E1E1E"));
        UILabel.UILabelStyle boldTargetStyle = FontAssets.labelStyle(FontType.BOLD, 21.0f, Color.valueOf("#F09C67"));
        Table titleTable = new Table();
        UILabel winLabel = new UILabel(getLocalizedString("win_GSPN","Win"), mediumWinStyle);
        titleTable.add(winLabel).padRight(contentPad / 2.0f);

        // Appending an empty string turns the numeric target into the label text.
        UILabel winCoinLabel = new UILabel(pokerEntryContest.getLotteryTarget() + "", boldTargetStyle);
        titleTable.add(winCoinLabel).padRight(contentPad / 2.0f);

        TextureRegion coinTR = uiAssets.findRegion("img_coin");

        // Icon height follows the 21-point target label, so the coin matches the size of the
        // number beside it.
        float iconHeight = boldTargetStyle.fontStyle.getCapHeight() * 1.2f;
        float iconWidth = DrawableUtils.getWidth(coinTR, iconHeight);
        Image coinImage = new Image(coinTR);
        titleTable.add(coinImage).width(iconWidth).height(iconHeight);

        titleTable.pack();

        contentTable.add(titleTable).padTop(sidePad * 2.5f);
        contentTable.row();

        Table missionTable = new Table();
        missionTable.setBackground(new BoxDrawable().radius(12 * density).fillSolid(Color.valueOf("#ffffff")));

        UILabel.UILabelStyle lightMissionRewardStyle = FontAssets.labelStyle(FontType.LIGHT, 13.0f, Color.valueOf("#646464"));
        UILabel.UILabelStyle boldDiamondsCount = FontAssets.labelStyle(FontType.BOLD, 21.0f, Color.valueOf("#1E1E1E"));

        Table missionRewardTable = new Table();
        UILabel missionRewardLabel = new UILabel(getLocalizedString("missionReward_GES","Mission Reward"), lightMissionRewardStyle);
        missionRewardTable.add(missionRewardLabel);
        missionTable.add(missionRewardTable).padTop(contentPad * 1.7f);
        missionTable.row();

        TextureRegion lotteryTR = uiAssets.findRegion("ic_lottery");
        float lotteryIconHeight = boldDiamondsCount.fontStyle.getCapHeight() * 1.2f;
        float lotteryIconWidth = DrawableUtils.getWidth(lotteryTR, lotteryIconHeight);
        Table lotteryTable = new Table();
        lotteryTable.add(new UILabel(pokerEntryContest.lotteryCount + "", boldDiamondsCount));
        Image lotteryImage = new Image(lotteryTR);
        // The left pad is 20% of the icon width. For example, a 30-wide icon sits 6 units to the
        // right of the count.
        lotteryTable.add(lotteryImage).width(lotteryIconWidth).height(lotteryIconHeight).padLeft(lotteryIconWidth * 0.2f);
        missionTable.add(lotteryTable).padTop(contentPad / 2.0f).padBottom(contentPad * 1.2f);
        contentTable.add(missionTable).width(width * 0.80f).padTop(sidePad*1.2f);
        contentTable.row();

        Table peopleTable = new Table();
        UILabel.UILabelStyle blackTextStyle = FontAssets.labelStyle(FontType.LIGHT, 13.0f, Color.valueOf("#646464"));
        TextureRegion onlineTR = uiAssets.findRegion("people");
        float peopleIconHeight = blackTextStyle.fontStyle.getCapHeight() * 1.2f;
        float peopleIconWidth = DrawableUtils.getWidth(onlineTR, peopleIconHeight);
        peopleTable.add(new Image(onlineTR)).width(peopleIconWidth).height(peopleIconHeight).padRight(peopleIconWidth / 3.0f);
        peopleTable.add(new UILabel(getLocalizedString("maximum_GSPN","Max") + ". " + UserProfile.getInstance().getPokerContestAppLaunch().getMaxUsersPerTable() +" "+ getLocalizedString("players_GSPN" ,"players"), blackTextStyle));
        peopleTable.pack();
        contentTable.add(peopleTable).padTop(sidePad * 1.4f).padBottom(sidePad * 1.2f);
        contentTable.row();
    }

    /**
     * Used when global targets are on and lottery is off. It has the same layout as
     * setPokerContestLotteryOnly, but shows the diamond target in the title and the diamond count
     * with a diamond icon in the card.
     */
    private void setPokerContestUI() {
        UILabel.UILabelStyle mediumWinStyle = FontAssets.labelStyle(FontType.MEDIUM, 21.0f, Color.valueOf("#1E1E1E"));
        UILabel.UILabelStyle boldTargetStyle = FontAssets.labelStyle(FontType.BOLD, 21.0f, Color.valueOf("#F09C67"));
        Table titleTable = new Table();
        UILabel winLabel = new UILabel(getLocalizedString("win_GSPN","Win"), mediumWinStyle);
        titleTable.add(winLabel).padRight(contentPad / 2.0f);

        UILabel winCoinLabel = new UILabel(pokerEntryContest.getDiamondTarget() + "", boldTargetStyle);
        titleTable.add(winCoinLabel).padRight(contentPad / 2.0f);

        TextureRegion coinTR = uiAssets.findRegion("img_coin");

        float iconHeight = boldTargetStyle.fontStyle.getCapHeight() * 1.2f;
        float iconWidth = DrawableUtils.getWidth(coinTR, iconHeight);
        Image coinImage = new Image(coinTR);
        titleTable.add(coinImage).width(iconWidth).height(iconHeight);

        titleTable.pack();

        contentTable.add(titleTable).padTop(sidePad * 2.5f);
        contentTable.row();

        Table missionTable = new Table();
        missionTable.setBackground(new BoxDrawable().radius(12 * density).fillSolid(Color.valueOf("#ffffff")));

        UILabel.UILabelStyle lightMissionRewardStyle = FontAssets.labelStyle(FontType.LIGHT, 13.0f, Color.valueOf("#646464"));
        UILabel.UILabelStyle boldDiamondsCount = FontAssets.labelStyle(FontType.BOLD, 21.0f, Color.valueOf("#1E1E1E"));

        Table missionRewardTable = new Table();
        UILabel missionRewardLabel = new UILabel(getLocalizedString("missionReward_GES","Mission Reward"), lightMissionRewardStyle);
        missionRewardTable.add(missionRewardLabel);
        missionTable.add(missionRewardTable).padTop(contentPad * 1.7f);
        missionTable.row();

        TextureRegion diamondTR = uiAssets.findRegion("img_diamond");
        float diamondIconHeight = boldDiamondsCount.fontStyle.getCapHeight() * 1.2f;
        float diamondIconWidth = DrawableUtils.getWidth(diamondTR, diamondIconHeight);
        Table diamondsTable = new Table();
        // Reads the contest's diamondCount field directly, and shows it as the reward amount under
        // the "Mission Reward" caption.
        diamondsTable.add(new UILabel(pokerEntryContest.diamondCount + "", boldDiamondsCount));
        Image diamondImage = new Image(diamondTR);
        diamondsTable.add(diamondImage).width(diamondIconWidth).height(diamondIconHeight).padLeft(diamondIconWidth * 0.2f);
        missionTable.add(diamondsTable).padTop(contentPad / 2.0f).padBottom(contentPad * 1.2f);
        contentTable.add(missionTable).width(width*0.8f).padTop(sidePad*1.2f);
        contentTable.row();

        Table peopleTable = new Table();
        UILabel.UILabelStyle blackTextStyle = FontAssets.labelStyle(FontType.LIGHT, 13.0f, Color.valueOf("#646464"));
        TextureRegion onlineTR = uiAssets.findRegion("people");
        float peopleIconHeight = blackTextStyle.fontStyle.getCapHeight() * 1.2f;
        float peopleIconWidth = DrawableUtils.getWidth(onlineTR, peopleIconHeight);
        peopleTable.add(new Image(onlineTR)).width(peopleIconWidth).height(peopleIconHeight).padRight(peopleIconWidth / 3.0f);
        peopleTable.add(new UILabel(getLocalizedString("maximum_GSPN","Max") + ". " + UserProfile.getInstance().getPokerContestAppLaunch().getMaxUsersPerTable() +" "+ getLocalizedString("players_GSPN" ,"players"), blackTextStyle));
        peopleTable.pack();
        contentTable.add(peopleTable).padTop(sidePad * 1.4f).padBottom(sidePad * 1.2f);
        contentTable.row();
    }

    /**
     * The back key closes the dialog exactly as the close button does.
     */
    @Override
    protected void onBackKeyPressed() {
        onCancel();
    }

    /**
     * The label table is added after the background image, so it is on top and receives touches
     * over its own area. That is why both actors carry the same balance-check listener, so the
     * whole button responds.
     */
    private void addPlayButtonHoldem(float buttonWidth, float buttonHeight) {
        buttonGroup = new Group();
        buttonGroup.setSize(buttonWidth, buttonHeight);

        TextureRegion blueBg = uiAssets.findRegion("btn_small");
        Image blueShadowBG = new Image(new RoundedDrawable(blueBg, blueBg.getRegionHeight() + 2, 2));
        blueShadowBG.setSize(buttonWidth, buttonHeight);
        blueShadowBG.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                // The comparison is strict. With a minimum fee of 50, a balance of 40 opens the
                // purchase flow, while a balance of exactly 50 starts the game.
                if (UserProfile.getInstance().getPlayingBalance() < UserProfile.getInstance().getPokerContestAppLaunch().getMinJoiningFee()) {
                    showPurchaseDialog();
                } else {
                    playPoker();
                }
            }
        });
        buttonGroup.addActor(blueShadowBG);

        Table table = new Table();
        UILabel.UILabelStyle whiteSubtitleStyle = FontAssets.labelStyle(FontType.REGULAR, 14.0f, Color.valueOf("#FFFFFF"));
        UILabel.UILabelStyle whiteTitleStyle = FontAssets.labelStyle(FontType.BOLD, 20.0f, Color.valueOf("#FFFFFF"));

        UILabel playWithText = new UILabel(getLocalizedString("playWith_GSPN","PLAY WITH"), whiteSubtitleStyle);
        // Shows the fee range as "min/max"; for example, fees of 50 and 500 read "50/500".
        UILabel valueText = new UILabel(UserProfile.getInstance().getPokerContestAppLaunch().getMinJoiningFee() + "/" + UserProfile.getInstance().getPokerContestAppLaunch().getMaxJoiningFee(), whiteTitleStyle);
        table.add(playWithText).padRight(density * 4.0f);
        table.add(valueText).padRight(density * 3.0f);

        // A positive width with a height of 0 makes getImageWithSize compute the height from the
        // region's aspect ratio.
        Image coinImage = getImageWithSize("coin_img_shadow", whiteTitleStyle.fontStyle.getCapHeight() * 1.5f, 0.0f);
        // The negative bottom pad lowers the coin slightly relative to the text baseline.
        table.add(coinImage).width(coinImage.getWidth()).height(coinImage.getHeight()).padBottom(-whiteTitleStyle.fontStyle.getCapHeight() * 0.2f);

        buttonGroup.addActor(table);
        // The table is sized to the three widths combined and the coin's height, then centred in
        // the group. For example, a group 800 wide and a table 300 wide gives x = 250.
        table.setSize(playWithText.getWidth() + valueText.getWidth() + coinImage.getWidth(), coinImage.getHeight());
        table.setPosition(buttonGroup.getWidth() / 2.0f - table.getWidth() / 2.0f, (buttonGroup.getHeight() - table.getHeight()) / 2.0f);
        // The group is added as its own row; the bottom pad of 6.5% of the width separates it from
        // the screen edge.
        contentTable.add(buttonGroup).padBottom(width * 0.065f).row();

        table.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                if (UserProfile.getInstance().getPlayingBalance() < UserProfile.getInstance().getPokerContestAppLaunch().getMinJoiningFee()) {
                    showPurchaseDialog();
                } else {
                    playPoker();
                }
            }
        });
    }

    /**
     * The single entry point both play-button listeners and the post-purchase path use to start a
     * game.
     */
    private void playPoker() {
        startNewGame();

    }

    /**
     * The contest is set on the controller before connecting, and the same contest object is
     * handed to HoldemGameScreen. Connection results arrive through the listener's callbacks. UI
     * work in them is posted with Gdx.app.postRunnable, so it runs on the render thread.
     */
    public void startNewGame() {
        final HoldemWarpController warpController = new HoldemWarpController(screen);

        final PokerContestAppLaunch pokerContestAppLaunch = UserProfile.getInstance().getPokerContestAppLaunch();

        warpController.setContest(pokerContestAppLaunch);
        final ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("connecting_GSPN","Connecting"));
        processDialog.show();
        HoldemConnectionListener listener = new HoldemConnectionListener(warpController) {
            @Override
            public void onConnected() { //on Connected with Warp
                // The screen switch is posted so it happens on the render thread; the new
                // HoldemGameScreen takes over the warp controller that just connected.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        screen.controller.setScreen(new HoldemGameScreen(screen.controller, warpController, pokerContestAppLaunch));
                    }
                });
            }
            // Always reports a balance that is not low, and setLowBalance below ignores its
            // argument, so this listener never tracks a low-balance state.
            @Override
            public boolean isLowBalance() {
                return false;
            }

            @Override
            public void setLowBalance(boolean lowBalance) {
            }

            @Override
            public void onConnectionFailed() {
                // The toast is shown directly from the callback, while hiding the spinner is
                // posted to the render thread.
                screen.controller.platformController.showShortToast(getLocalizedString("connectionFailed_GSPN","Connection Failed"));
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        processDialog.hide();
                    }
                });
            }
        };
        listener.connect();
    }

    /**
     * Same pack request and error handling as the top bar wallet, but without the network
     * pre-check. After a purchase it re-checks the balance: if it still falls short of the minimum
     * fee, hide is called instead of playing. For example, a new balance of 60 against a fee of 50
     * goes straight to playPoker.
     */
    public void showPurchaseDialog() {
        ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("gettingPacks_TM" ,"Getting Packs"));
        processDialog.show();
        APIController.instance(controller).getPurchasePacks(new ApiListener<PurchaseDTO>() {
            @Override
            public void onSuccess(PurchaseDTO purchaseDTO) {
                processDialog.hide();
                PurchaseDialog purchaseDialog = new PurchaseDialog(screen, purchaseDTO) {

                    @Override
                    public void updateBalance() {
                        screen.updateBalance();
                        if(UserProfile.getInstance().getPlayingBalance() < UserProfile.getInstance().getPokerContestAppLaunch().getMinJoiningFee()) {
                            hide();
                            hide();
                        } else {
                            playPoker();
                        }

                    }
                };
                purchaseDialog.show();
            }


            @Override
            public void onError(int errorCode, String message) {
                processDialog.hide();
                platformController.showShortToast(message);
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                processDialog.hide();
                // Same 407 handling as the top bar: the decompressed JSON text is split on '@'
                // into the two MaintenanceDialog arguments, and closing that dialog exits the app.
                if (response.getStatus() == 407) {
                    String decompressedResponse = GameUtils.uncompress(response.getResponse());
                    if (!decompressedResponse.isEmpty()) {
                        JsonReader jsonReader = new JsonReader();
                        JsonValue jsonValue = jsonReader.parse(decompressedResponse);
                        String[] message = jsonValue.toString().split("@");
                        MaintenanceDialog maintenanceDialog = new MaintenanceDialog(screen, message[0], message[1]) {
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
            public void onFail(String message) {
                processDialog.hide();
                platformController.showShortToast(message);
            }
        });
    }

    /**
     * The texture key is "ic_" plus the lower-cased game type; for example, a type of "Abc" loads
     * "ic_abc". The square icon, 19% of the width per side, is centred horizontally on the panel.
     * Its y is the panel height minus half the icon height, so half the icon sits above the
     * panel's top edge.
     */
    public void setGameImage() {
        Image gameImage = new Image(uiAssets.findTexture("ic_" + property.getGameType().toLowerCase()));
        gameImage.setSize(width * 0.19f, width * 0.19f);
        gameImage.setPosition(contentTable.getWidth() / 2.0f - gameImage.getWidth() / 2.0f, contentTable.getHeight() - gameImage.getHeight() * 0.5f);
        addActor(gameImage);
    }

    /**
     * Scales a region while keeping its aspect ratio. A positive newWidth derives the height, and
     * otherwise newHeight derives the width. For example, a 60x40 region with newWidth 30 gives
     * 30x20, and with newWidth 0 and newHeight 20 gives 30x20.
     */
    public Image getImageWithSize(String regionKey, float newWidth, float newHeight) {
        if (newWidth > 0) {
            TextureRegion textureRegion = uiAssets.findRegion(regionKey);
            newHeight = textureRegion.getRegionHeight() * newWidth / textureRegion.getRegionWidth();
            Image image = new Image(textureRegion);
            image.setSize(newWidth, newHeight);
            return image;
        } else {
            TextureRegion textureRegion = uiAssets.findRegion(regionKey);
            newWidth = textureRegion.getRegionWidth() * newHeight / textureRegion.getRegionHeight();
            Image image = new Image(textureRegion);
            image.setSize(newWidth, newHeight);
            return image;
        }
    }

    /**
     * Shared by the close button and the back key.
     */
    public void onCancel() {
        hide();
    }
}
