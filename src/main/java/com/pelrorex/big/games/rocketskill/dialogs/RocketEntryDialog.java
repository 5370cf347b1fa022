/*
 * Builds the full-screen pre-game dialog for the rocket game. It shows a tutorial background, a
 * bottom card (contentTable) with contest info and a PLAY button, and a top bar with tutorial,
 * coin-wallet and reward-wallet entries. buildUI fills and packs contentTable first, then places
 * the close button, the optional multiplier panel and the rocket image, because their positions
 * are read from the packed card's size. PLAY fetches multiplier data for the contest's game room
 * and passes it to a SkyWarpController and a SkyConnectionListener. The back key and the close
 * button both go through onCancel, which hides the dialog.
 */
package com.pelrorex.big.games.rocketskill.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.rocketskill.contests.SkyRushContest;
import com.pelrorex.big.games.rocketskill.controller.SkyConnectionListener;
import com.pelrorex.big.games.rocketskill.controller.SkyWarpController;
import com.pelrorex.big.models.GameButtonProperty;
import com.pelrorex.big.models.GamesOrdering;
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
import com.pelrorex.big.ui.widgets.GameButton;
import com.pelrorex.big.ui.widgets.TopBar;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.AssetDownLoadManager;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.FileDownloader;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.UIAssets;

//Entry Dialog at before Game start

public class RocketEntryDialog extends UIDialog {

    GameButtonProperty property;
    SkyRushContest contest;
    UIAssets uiAssets;
    /**
     * Bottom card of the dialog; its packed height sets where the close button, the multiplier
     * panel and the rocket image are placed.
     */
    Table contentTable;
    /**
     * Holds the play-button image and its label, which is laid over the image.
     */
    Group buttonGroup;
    GamePreferences preferences;

    /**
     * property and contest are stored before buildUI runs, because buildUI reads both; touches
     * outside the dialog are set not to dismiss it.
     */
    public RocketEntryDialog(UIScreen screen, GameButtonProperty property, SkyRushContest contest) {
        super(screen);
        setName("RocketEntryDialog");
        setDismissWhenTouchedOutside(false);
        this.property = property;
        this.contest = contest;
        uiAssets = UIAssets.getInstance();

        // Must be set before buildUI, since setContestUI reads preferences.isLotteryEnabled() to
        // choose its layout.
        preferences = GamePreferences.getInstance();
        buildUI();
    }

    @Override
    public void buildUI() {
        super.buildUI();
        // The region name is "tutorial_" plus the upper-cased game type, and the image is
        // stretched to the full dialog size as the backdrop.
        Image image = new Image(DrawableUtils.getDrawable(uiAssets.findRegion("tutorial_"+property.getGameType().toUpperCase()), width, height));
        image.setSize(width,height);
        addActor(image);

        // The card background takes 12 * density for its first two radius values and 0 for the
        // last two, filled with a light grey.
        BoxDrawable drawable = new BoxDrawable().radius(density * 12, density * 12, 0, 0)
                .fillSolid(Color.valueOf("#f5f5f5"));

        contentTable = new Table();
        // Rows are aligned to the bottom of the card, so extra height stays above the content.
        contentTable.bottom();
        contentTable.setBackground(drawable);
        addActor(contentTable);

        // Sizes come from dialog width, e.g. width 1080 gives a play button of 864 x about 140.
        float playButtonHeight = width * 0.1296f;
        float playButtonWidth = width * 0.8f;

        // Contest rows are added before the play button, so the button is the last and lowest row
        // of the card.
        setContestUI();
        addPlayButton(playButtonWidth, playButtonHeight);

        TopBar toolbar = new TopBar(screen);
        toolbar.addSpace()
                .addTutorialIcon(uiAssets.findRegion("tutorial_icon"), new TopBar.Listener() {
                    @Override
                    public void onClicked() {
                        // The tutorial icon resets and re-runs the tutorial download for this game
                        // type through downloadAsset.
                        downloadAsset(property.getGameType());
                    }
                })
                .addCoinWallet(UserProfile.getInstance().getPlayingBalance(), new TopBar.Listener() {
                    @Override
                    public void onClicked() {
                        // Network is checked first so no progress dialog is shown when offline;
                        // only a toast appears.
                        if (!screen.platformController.isNetworkConnected()) {
                            screen.platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
                            return;
                        }
                        ProcessDialog pd = new ProcessDialog(screen, getLocalizedString("gettingPacks_TM", "Getting Packs"));
                        pd.show();

                        // On success the progress dialog is hidden and a PurchaseDialog opens,
                        // whose updateBalance refreshes both the screen balance and this toolbar's
                        // coin wallet.
                        APIController.instance(controller).getPurchasePacks(new ApiListener<PurchaseDTO>() {
                            @Override
                            public void onSuccess(PurchaseDTO responseData) {
                                pd.hide();
                                PurchaseDialog purchaseDialog = new PurchaseDialog(screen, responseData) {
                                    @Override
                                    public void updateBalance() {
                                        screen.updateBalance();
                                        toolbar.getCoinWallet().setAmount(UserProfile.getInstance().getPlayingBalance());
                                    }
                                };
                                purchaseDialog.show();
                            }

                            @Override
                            public void onError(Response response) {
                                super.onError(response);
                                pd.hide();
                                // Status 407 is handled as maintenance: the body is uncompressed,
                                // parsed as JSON, and its string form is split on "@" into the two
                                // texts passed to MaintenanceDialog.
                                if (response.getStatus() == 407) {
                                    JsonReader jsonReader ;
                                    String uncompressedString = GameUtils.uncompress(response.getResponse());
                                    // An empty uncompressed body shows nothing beyond hiding the
                                    // progress dialog.
                                    if(!uncompressedString.isEmpty()) {
                                        jsonReader = new JsonReader();
                                        String[] msg = jsonReader.parse(uncompressedString).toString().split("@");
                                        MaintenanceDialog maintenanceDialog = new MaintenanceDialog(screen, msg[0], msg[1]) {
                                            @Override
                                            public void onCloseAndOkayClick() {
                                                super.onCloseAndOkayClick();
                                                // Closing the maintenance dialog exits the app;
                                                // postRunnable runs the exit on the next frame of
                                                // the render thread.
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
                            public void onError(int status, String message) {
                                pd.hide();
                                controller.platformController.showShortToast(message);
                            }

                            @Override
                            public void onFail(String message) {
                                pd.hide();
                                controller.platformController.showShortToast(message);
                            }
                        });
                    }
                })
                .addMoneyWalletDailyReward(UserProfile.getInstance().getRedeemableBalance());

        // Pins the toolbar to the top edge of the dialog.
        toolbar.setY(height - toolbar.getHeight());
        addActor(toolbar);

        // Packing gives the card its content height; it is then stretched to the full dialog width
        // while keeping that height, and it is left at its default position.
        contentTable.pack();
        contentTable.setSize(width, contentTable.getHeight());

        final CloseButton closeButton = new CloseButton(screen);
        // Places the close button in the top-right corner of the packed card.
        closeButton.setX(contentTable.getX() + contentTable.getWidth() - closeButton.getWidth());
        closeButton.setY(contentTable.getY() + contentTable.getHeight() - closeButton.getHeight());
        addActor(closeButton);

        // This panel depends only on the contest's lottery flag, not on the preference. It sits at
        // the card's top-left, inset by half of contentPad.
        if(contest.isLotteryEnabled()) {
            Table topPanel = multipliertable();
            topPanel.pack();
            topPanel.setX(contentPad * 0.5f);
            topPanel.setY(contentTable.getHeight() - topPanel.getHeight());
            addActor(topPanel);
        }

        closeButton.setTouchable(Touchable.enabled);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Handling the event keeps the tap from reaching actors underneath.
                event.handle();
                onCancel();
            }
        });
        // Added last so the rocket image draws above the card and the close button.
        setGameImage();
    }

    /**
     * Scans the ordered game details without breaking, so the last entry whose game type matches
     * wins; with no match nothing happens. It marks the tutorial file's location as not watched,
     * so the tutorial plays again, and opens an AssetDownLoadManager whose onPlay hides this
     * dialog.
     */
    void downloadAsset(String gameType) {
        GamesOrdering.GameDetail gameDetail = null;
        for (GamesOrdering.GameDetail detail : UserProfile.getInstance().getGamesOrdering().getOrderedDetails()) {
            if (gameType.equals(detail.getGameType())) {
                gameDetail = detail;
            }
        }
        if (gameDetail != null) {
            FileDownloader.FileDetail fileDetail = GameButton.getTutorialDetails(gameType, gameDetail.getGameAssetVersion(), gameDetail.getTutorialAssetVersion());
            GamePreferences.getInstance().setTutorialWatched(fileDetail.location, false);
            TextureRegion region = UIAssets.getInstance().findRegion("ic_" + property.getGameType().toLowerCase());
            new AssetDownLoadManager(property.getGameType(), screen, region, property.getDisplayName(), fileDetail, null) {
                @Override
                public void onPlay(boolean showReward) {
                    hide();
                }
            }.show();
        }
    }

    /**
     * The image and the label each get a listener calling startGame, so a tap on either the text
     * or the button starts the game. The group goes into contentTable as one row with a bottom pad
     * of 6.5% of width.
     */
    private void addPlayButton(float playButtonWidth, float playButtonHeight) {
        buttonGroup = new Group();
        buttonGroup.setSize(playButtonWidth, playButtonHeight);

        TextureRegion buttonRegion = uiAssets.findRegion("btn_small");
        final Image button = new Image(new RoundedDrawable(buttonRegion, buttonRegion.getRegionHeight() + 2, 2));
        button.setSize(playButtonWidth, playButtonHeight);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                startGame();
            }
        });
        buttonGroup.addActor(button);

        Table textTable = new Table();
        UILabel.UILabelStyle styleBold = FontAssets.labelStyle(FontType.BOLD, 17, Color.valueOf("#FFFFFF"));
        textTable.add(new UILabel(getLocalizedString("play_GSRS", "PLAY"), styleBold));
        buttonGroup.addActor(textTable);

        textTable.setPosition(buttonGroup.getWidth() / 2f - textTable.getWidth() / 2f, (buttonGroup.getHeight() - textTable.getHeight()) / 2f);

        contentTable.add(buttonGroup).padBottom(width * 0.065f).row();
        textTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                startGame();
            }
        });
    }

    /**
     * Shows a wait dialog while requesting multipliers for the contest's room. On success only the
     * wait dialog is hidden; the response string builds a SkyWarpController, whose session is set
     * before the connection listener connects. On error or failure both dialogs are hidden and the
     * message is toasted.
     */
    private void startGame(){
        final ProcessDialog pd = new ProcessDialog(screen, getLocalizedString("pleaseWait_SP","Please wait"));
        pd.show();
        APIController.instance(controller).getMultipliersData(contest.getGameRoomId(), new ApiListener<String>() {
            @Override
            public void onSuccess(String responseData) {
                pd.hide();
                SkyWarpController gameController = new SkyWarpController(screen, property, contest, responseData);
                gameController.setSession();
                SkyConnectionListener connectionListener = new SkyConnectionListener(screen, gameController);
                connectionListener.connect();
            }

            @Override
            public void onError(int status, String message) {
                pd.hide();
                hide();
                platformController.showShortToast(message);
            }

            @Override
            public void onFail(String message) {
                pd.hide();
                hide();
                platformController.showShortToast(message);
            }
        });
    }

    /**
     * Builds a two-column table: the rocket icon and the "<max>X" label on the first row, and a
     * caption spanning both columns on the second. The local contentTable shadows the field, so
     * this returns a separate table. The icon height is 1.7 times the caption font's cap height,
     * and its width follows the region's aspect.
     */
    Table multipliertable() {

        Table contentTable = new Table();
        contentTable.pad(sidePad * 0.75f);

        UILabel.UILabelStyle styleBold = FontAssets.labelStyle(FontType.BOLD, 18f, Color.valueOf("#191919"));
        UILabel.UILabelStyle styleNormal = FontAssets.labelStyle(FontType.LIGHT, 12f, Color.valueOf("#969696"));

        float iconHeight = styleNormal.fontStyle.getCapHeight() * 1.7f;
        float iconWidth = DrawableUtils.getWidth(uiAssets.findRegion("rocketIcon"), iconHeight);
        contentTable.add(new Image(DrawableUtils.getDrawable(uiAssets.findRegion("rocketIcon"), iconWidth, iconHeight))).width(iconWidth).height(iconHeight);
        contentTable.add(new UILabel(contest.getMaxMultiplier() + "X", styleBold)).padTop(contentPad / 6f);
        contentTable.row();
        contentTable.add(new UILabel(getLocalizedString("multiplier_GSRS", "Multiplier Up to"), styleNormal)).colspan(2);

        return contentTable;
    }

    /**
     * Chooses one of two card layouts. The lottery layout is used only when both the preference
     * and the contest have lottery enabled. It shows a "Win <target>" row with a coin, a white
     * rounded box with the mission-reward count and lottery icon, and the crash info. Otherwise a
     * white box wraps multipliertable(), followed by the crash info. Both boxes are 80% of the
     * dialog width.
     */
    private void setContestUI(){
        if (preferences.isLotteryEnabled() && contest.isLotteryEnabled()) {

            UILabel.UILabelStyle tierStyle = FontAssets.labelStyle(FontType.LIGHT, 12f, Color.valueOf("#646464"));
            UILabel.UILabelStyle playerStyle = FontAssets.labelStyle(FontType.MEDIUM, 21f, Color.valueOf("#1E1E1E"));
            UILabel.UILabelStyle prizeStyle = FontAssets.labelStyle(FontType.BOLD, 21f, Color.valueOf("#F09C67"));
            UILabel.UILabelStyle winningStyle = FontAssets.labelStyle(FontType.BOLD, 21f, Color.valueOf("#1E1E1E"));

            TextureRegion lottery = uiAssets.findRegion("ic_lottery");

            // Icons are sized at 1.2 times the cap height of the text beside them, so they line up
            // with the label height.
            float lotterySize = winningStyle.fontStyle.getCapHeight() * 1.2f;
            float lotteryWidth = DrawableUtils.getWidth(lottery, lotterySize);

            Table winningTable = new Table();
            winningTable.add(new UILabel(screen.getLocalizedString("win_GSRS", "Win"), playerStyle));
            winningTable.add(new UILabel(contest.getLotteryTarget() + "", prizeStyle)).padLeft(contentPad / 2f);
            float prizeCoinSize = prizeStyle.fontStyle.getCapHeight() * 1.2f;
            float prizeCoinWidth = DrawableUtils.getWidth(uiAssets.findRegion("img_coin"), prizeCoinSize);
            winningTable.add(new Image(DrawableUtils.getDrawable(uiAssets.findRegion("img_coin"), prizeCoinWidth, prizeCoinSize))).width(prizeCoinWidth).height(prizeCoinSize).padLeft(contentPad / 2f);
            winningTable.pack();

            contentTable.add(winningTable).padTop(sidePad * 3.5f);
            contentTable.row();

            Table table = new Table();
            table.padTop(sidePad * 0.85f);
            table.setBackground(new BoxDrawable().radius(density * 12).fillSolid(Color.valueOf("#ffffff")));
            table.add(new UILabel(getLocalizedString("missionReward_GSRS", "Mission Reward"), tierStyle));
            table.row();

            Table winningchance = new Table();
            winningchance.add(new UILabel(contest.getLotteryCount() + "", winningStyle));
            winningchance.add(new Image(lottery)).width(lotteryWidth).height(lotterySize).padLeft(contentPad / 2f);

            table.add(winningchance).padTop(contentPad / 1.5f);
            table.padBottom(sidePad * 0.85f);
            contentTable.add(table).width(width * 0.8f).padTop(sidePad * 1.6f);

            contentTable.row();

            UILabel.UILabelStyle bodyStyle = FontAssets.labelStyle(FontType.REGULAR, 12f, Color.valueOf("#646464"));
            contentTable.add(new UILabel(contest.getCrashInfo(), bodyStyle)).padTop(sidePad * 0.95f).padBottom(sidePad * 0.95f);

            contentTable.row();
        }else {
            // The upper padding of 3.5 * sidePad above the box leaves room for the rocket image
            // that overlaps the card's top edge.
            Table table = new Table();
            table.padTop(contentPad * 1.2f);
            table.setBackground(new BoxDrawable().radius(density * 12).fillSolid(Color.valueOf("#ffffff")));
            table.add(multipliertable()).padTop(contentPad / 2f).center().align(Align.center).expandX().fillX();
            table.padBottom(contentPad);
            contentTable.add(table).width(width * 0.8f).padTop(sidePad * 3.5f);

            contentTable.row();

            UILabel.UILabelStyle bodyStyle = FontAssets.labelStyle(FontType.REGULAR, 12f, Color.valueOf("#646464"));
            contentTable.add(new UILabel(contest.getCrashInfo(), bodyStyle)).padTop(sidePad * 0.75f).padBottom(sidePad * 0.75f);

            contentTable.row();
        }
    }

    /**
     * The back key behaves exactly like the close button.
     */
    @Override
    protected void onBackKeyPressed() {
        onCancel();
    }

    /**
     * The rocket image is a square 19% of width (205.2 for width 1080), centred horizontally on
     * the card. Its middle sits on the card's top edge, so half of it sticks out above the card.
     */
    public void setGameImage() {
        Image image = new Image(uiAssets.findRegion("rocketIconEntry"));
        image.setSize(width * 0.19f , width * 0.19f);
        image.setPosition(contentTable.getWidth() / 2f - image.getWidth() / 2f, contentTable.getHeight() - image.getHeight() * 0.5f);
        addActor(image);
    }
    /**
     * Returns an image that keeps the region's aspect ratio. A positive width fixes the width and
     * derives the height, e.g. a 200x100 region at width 50 is 25 tall. Otherwise the height is
     * fixed, e.g. height 40 gives width 80.
     */
    public Image getImageWithSize(String image, float width, float height) {
        Image wallet_packs = null;
        float newWidth = 0;
        float newHeight = 0;
        if (width > 0) {
            TextureRegion imageURegion = uiAssets.findRegion(image);
            newHeight = (imageURegion.getRegionHeight() * width) / imageURegion.getRegionWidth();
            wallet_packs = new Image(imageURegion);
            wallet_packs.setSize(width, newHeight);
        } else {
            TextureRegion imageURegion = uiAssets.findRegion(image);
            newWidth = (imageURegion.getRegionWidth() * height) / imageURegion.getRegionHeight();
            wallet_packs = new Image(imageURegion);
            wallet_packs.setSize(newWidth, height);
        }
        return wallet_packs;
    }

    /**
     * Only hides the dialog; the close button and the back key both end here.
     */
    public void onCancel() {
        hide();
    }
}
