/*
 * Builds the full-screen entry dialog for the eight-ball pool contest: a background table, a
 * contest info panel, a play button showing the joining fee, a close button and a top bar with a
 * coin wallet. All contest figures come from the first iteration of the pool contest DTO held by
 * the UserProfile singleton. Pressing play compares the playing balance with that joining fee. If
 * the balance covers the fee, the game switches to PoolSearchScreen; if not, the dialog fetches
 * purchase packs and opens a purchase dialog, whose balance callback refreshes the wallet and
 * starts the search once the fee is covered. Closing does not just dismiss the dialog. It replaces
 * the whole screen with a HomeScreen, and every screen switch is posted with Gdx.app.postRunnable.
 */
package com.pelrorex.big.games.poolgame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.poolgame.controllers.PoolWarpController;
import com.pelrorex.big.games.poolgame.screens.PoolSearchScreen;
import com.pelrorex.big.models.ContestDtoPoolIteration;
import com.pelrorex.big.models.GameButtonProperty;
import com.pelrorex.big.models.PoolContestDTO;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.network.Response;
import com.pelrorex.big.network.responses.PurchaseDTO;
import com.pelrorex.big.ui.dialogs.MaintenanceDialog;
import com.pelrorex.big.ui.dialogs.ProcessDialog;
import com.pelrorex.big.ui.dialogs.UIDialog;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.drawables.RoundedDrawable;
import com.pelrorex.big.ui.screens.HomeScreen;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.CloseButton;
import com.pelrorex.big.ui.widgets.TopBar;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.UIAssets;

public class EightBallPoolEntryDialog extends UIDialog {
    /**
     * This flag is passed on to the HomeScreen created when the dialog is closed.
     */
    boolean showAdOnLeft;
    Table contentTable;
    UIScreen screen;
    UIAssets uiAssets;
    GameButtonProperty gameButtonProperty;
    /**
     * The contest is taken from UserProfile when the dialog is built. setPoolSearchScreen reads
     * UserProfile again instead of using this field.
     */
    PoolContestDTO poolContestDTO;
    String buttonText;
    Group buttonGroup;
    /**
     * The purchase callbacks keep a reference to the top bar so they can refresh its coin wallet
     * after a purchase.
     */
    TopBar topBar;
    /**
     * buildUI runs last because it reads every field assigned above.
     */
    public EightBallPoolEntryDialog(GameButtonProperty gameButtonProperty, UIScreen screen, String buttonText, boolean ShowAdOnLeft) {
        super(screen);
        this.showAdOnLeft = ShowAdOnLeft;
        this.screen = screen;
        uiAssets = UIAssets.getInstance();
        this.gameButtonProperty = gameButtonProperty;
        this.poolContestDTO = UserProfile.getInstance().getPoolContestDTO();
        this.buttonText = buttonText;
        buildUI();
    }

    @Override
    public void buildUI() {
        // width and height come from UIDialog. The dialog and its content table both fill that
        // size.
        setSize(width, height);
        contentTable = new Table();
        contentTable.setSize(width, height);
        contentTable.setBackground(new TextureRegionDrawable(uiAssets.findRegion("eight_ball_pool_bg")));
        addActor(contentTable);
        // The button size scales with the dialog width. For a width of 1000, the button is 360 by
        // 52.
        float buttonHeight = width * 0.052f;
        float buttonWidth = width * 0.36f;

        // The contest rows must be added to contentTable before the play button, so the button
        // forms the bottom row.
        setContestUI();
        addPlayButton(buttonWidth, buttonHeight);
        CloseButton tempCloseButton = new CloseButton(screen, new Color(1f, 1f, 1f, 0.7f));
        // The close button sits near the top right corner, 1.5 of its widths in from the right
        // edge and 1.2 of its heights down from the top. For a table at x 0 with width 1000 and a
        // 40-wide button, x is 940.
        tempCloseButton.setX(contentTable.getX() + contentTable.getWidth() - tempCloseButton.getWidth() * 1.5f);
        tempCloseButton.setY(contentTable.getY() + contentTable.getHeight() - tempCloseButton.getHeight() * 1.2f);
        addActor(tempCloseButton);
        tempCloseButton.setTouchable(Touchable.enabled);
        tempCloseButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Marking the event handled stops it from reaching other listeners.
                event.handle();
                // hide is overridden below, so this closes the dialog by switching to a new
                // HomeScreen.
                hide();
            }
        });
        topBar = new TopBar(screen);
        // The wallet shows the balance at build time and is only refreshed by the purchase
        // dialog's updateBalance callback.
        topBar.addCoinWalletHorizontal(UserProfile.getInstance().getPlayingBalance(), new TopBar.Listener() {
                    @Override
                    public void onClicked() {
                        // When offline, a toast is shown and the method returns before any dialog
                        // or request is created.
                        if (!screen.platformController.isNetworkConnected()) {
                            screen.platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
                            return;
                        }
                        // Each of the four listener outcomes hides this progress dialog.
                        final ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("gettingPacks_TM", "Getting Packs"));
                        processDialog.show();
                        APIController.instance(controller).getPurchasePacks(new ApiListener<PurchaseDTO>() {
                            @Override
                            public void onSuccess(PurchaseDTO response) {
                                processDialog.hide();
                                final PurchaseDialogLandScape pd =new PurchaseDialogLandScape(screen, response) {
                                    @Override
                                    public void updateBalance() {
                                        screen.updateBalance();
                                        // Unlike the same callback in showPurchaseDialog, this one
                                        // only refreshes the balances and never starts the game.
                                        topBar.getCoinWallet().setAmount(UserProfile.getInstance().getPlayingBalance());
                                    }
                                };
                                pd.show();
                            }

                            @Override
                            public void onError(Response response) {
                                super.onError(response);
                                processDialog.hide();
                                // Only status 407 gets special handling. The body is uncompressed
                                // and parsed as JSON, its string form is split on "@", and the
                                // first two pieces are passed to a MaintenanceDialog. An empty
                                // uncompressed body shows nothing.
                                if (response.getStatus() == 407) {
                                    String compressedString = GameUtils.uncompress(response.getResponse());
                                    if (!compressedString.isEmpty()) {
                                        JsonReader reader = new JsonReader();
                                        JsonValue jsonText = reader.parse(compressedString);
                                        String messageString = jsonText.toString();
                                        String message[] = messageString.split("@");
                                        new MaintenanceDialog(screen, message[0], message[1]) {
                                            @Override
                                            public void onCloseAndOkayClick() {
                                                super.onCloseAndOkayClick();
                                                // Exiting is posted as a runnable, so the app quits
                                                // on a later frame rather than inside the click
                                                // handling.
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
                            public void onError(int errorCode, String errorMsg) {
                                processDialog.hide();
                                controller.platformController.showShortToast(errorMsg);
                            }

                            @Override
                            public void onFail(String errorMsg) {
                                processDialog.hide();
                                controller.platformController.showShortToast(errorMsg);
                            }
                        });
                    }
                }
        );
        topBar.addSpace();
        // The top bar is placed so a third of its height extends above the dialog's top edge. For
        // a height of 600 and a bar 90 tall, y is 540 and the bar's top is at 630.
        topBar.setY(height - topBar.getHeight() / 1.5f);
        addActor(topBar);

    }

    /**
     * Picks one of four layouts from two conditions: whether global target functionality is on,
     * and whether the lottery is enabled both overall and for pool. A translucent rounded panel
     * with a crown and a "Winner" header is always built. It is added below the logo in three
     * cases. In the case with no global target and no lottery, a larger logo and an empty spacer
     * are added instead of the panel.
     */
    private void setContestUI() {
        Table crwonTable = new Table();
        crwonTable.padTop(sidePad * 1.7f);
        Drawable tabBackground = new BoxDrawable().radius(density * 12f).fillSolid(new Color(0, 0, 0, 0.5f));
        crwonTable.setBackground(tabBackground);
        UILabel.UILabelStyle textStyle = FontAssets.labelStyle(FontType.LIGHT, 16, Color.valueOf("#DEDEDE"));
        TextureRegion crwon = uiAssets.findRegion("ludo_entry_crown");
        // The crown's height is 1.3 times the cap height of the header font. Its width comes from
        // DrawableUtils.getWidth for that height.
        float crwonSize = textStyle.fontStyle.getCapHeight() * 1.3f;
        float crwonWidth = DrawableUtils.getWidth(crwon, crwonSize);
        Table crwonWinnerTable = new Table();
        crwonWinnerTable.add(new Image(crwon)).width(crwonWidth).height(crwonSize).padBottom(contentPad * 0.12f);
        crwonWinnerTable.add(new UILabel(" " + getLocalizedString("winner_GES", "Winner"), textStyle));
        crwonTable.add(crwonWinnerTable);
        crwonTable.row();

        // Without global target functionality, the panel never shows total winnings.
        if (!UserProfile.getInstance().isGlobalTargetFunctionalityEnabled()) {
            if (GamePreferences.getInstance().isLotteryEnabled() && GamePreferences.getInstance().isLotteryEnabledForPool()) {
                // With the lottery row present, the logo is drawn at 35% of the dialog width
                // instead of the 45% used in the plain branch below.
                Image gameImage = getImageWithSize("eight_ball_pool_logo", this.width * 0.35f, 0);
                contentTable.padTop(height * 0.06f);
                contentTable.add(gameImage).width(gameImage.getWidth()).height(gameImage.getHeight());
                contentTable.row();

                UILabel.UILabelStyle priceLabelStyle = FontAssets.labelStyle(FontType.BOLD, 32, Color.valueOf("#FFFFFF"));
                TextureRegion lotteryIcon = uiAssets.findRegion("ic_lottery");

                float iconSize3 = priceLabelStyle.fontStyle.getCapHeight();
                float iconSize4 = DrawableUtils.getWidth(lotteryIcon, iconSize3);
                Table lotteryTable = new Table();
                lotteryTable.center();
                // The lottery count text comes straight from GamePreferences, beside the lottery
                // icon sized to the price font's cap height.
                lotteryTable.add(new UILabel(GamePreferences.getInstance().getPoolLotteryCount(), priceLabelStyle));
                lotteryTable.add(new Image(lotteryIcon)).width(iconSize4).height(iconSize3).padLeft(iconSize4 / 4);
                crwonTable.add(lotteryTable).padTop(contentPad / 2).center().align(Align.center).expandX().fillX();
                crwonTable.padBottom(sidePad * 1.7f);
                // The panel is 45% of the dialog width. expandY gives this cell the table's spare
                // height, which pushes the button row toward the bottom.
                contentTable.add(crwonTable).width(this.width * 0.45f).expandY();
                contentTable.row();
            } else {
                Image gameImage = getImageWithSize("eight_ball_pool_logo", this.width * 0.45f, 0);
                contentTable.padTop(height * 0.06f);
                contentTable.add(gameImage).width(gameImage.getWidth()).height(gameImage.getHeight());
                contentTable.row();
                // In this branch the crown panel is not added. An empty cell of 2 by 2.5 side pads
                // keeps a gap between the logo and the play button.
                contentTable.add().width(sidePad * 2).height(sidePad * 2.5f);
                contentTable.row();
            }
        } else {
            if (GamePreferences.getInstance().isLotteryEnabled() && GamePreferences.getInstance().isLotteryEnabledForPool()) {
                Image gameImage = getImageWithSize("eight_ball_pool_logo", this.width * 0.35f, 0);
                contentTable.padTop(height * 0.06f);
                contentTable.add(gameImage).width(gameImage.getWidth()).height(gameImage.getHeight());
                contentTable.row();

                UILabel.UILabelStyle priceLabelStyle = FontAssets.labelStyle(FontType.BOLD, 32, Color.valueOf("#FFFFFF"));
                TextureRegion diamondIcon = uiAssets.findRegion("img_diamond");
                TextureRegion lotteryIcon = uiAssets.findRegion("ic_lottery");

                float iconSize3 = priceLabelStyle.fontStyle.getCapHeight();
                float iconSize2 = DrawableUtils.getWidth(diamondIcon, iconSize3);
                float iconSize4 = DrawableUtils.getWidth(lotteryIcon, iconSize3);
                Table lotteryTable = new Table();
                lotteryTable.center();
                // The contest iteration list must have at least one element, because get(0) is
                // read here, for the button fee and when starting the search.
                lotteryTable.add(new UILabel(GameUtils.getValueString(((ContestDtoPoolIteration) poolContestDTO.getContestDTOPoolIterations().get(0)).getTotalWinnings()), priceLabelStyle));
                // The right pad separates the winnings group from the lottery group that follows
                // in the same row.
                lotteryTable.add(new Image(diamondIcon)).width(iconSize2).height(iconSize3).padRight(sidePad).padLeft(iconSize2 / 4);
                lotteryTable.add(new UILabel(GamePreferences.getInstance().getPoolLotteryCount(), priceLabelStyle));
                lotteryTable.add(new Image(lotteryIcon)).width(iconSize4).height(iconSize3).padLeft(iconSize2 / 4);
                crwonTable.add(lotteryTable).padTop(contentPad / 2).center().align(Align.center).expandX().fillX();
                crwonTable.padBottom(sidePad * 1.7f);
                contentTable.add(crwonTable).width(this.width * 0.45f).expandY();

                contentTable.row();
            } else {
                Image gameImage = getImageWithSize("eight_ball_pool_logo", this.width * 0.35f, 0);
                contentTable.padTop(height * 0.06f);
                contentTable.add(gameImage).width(gameImage.getWidth()).height(gameImage.getHeight());
                contentTable.row();

                // Without the lottery row, the price font is one size larger, at 33, and the
                // diamond is 1.2 times its cap height.
                UILabel.UILabelStyle priceLabelStyle = FontAssets.labelStyle(FontType.BOLD, 33, Color.valueOf("#FFFFFF"));

                TextureRegion diamondIcon = uiAssets.findRegion("img_diamond");
                float iconSize3 = priceLabelStyle.fontStyle.getCapHeight() * 1.2f;
                float iconSize2 = DrawableUtils.getWidth(diamondIcon, iconSize3);
                Table priceTable = new Table();
                priceTable.center();
                priceTable.add(new UILabel(GameUtils.getValueString(((ContestDtoPoolIteration) poolContestDTO.getContestDTOPoolIterations().get(0)).getTotalWinnings()), priceLabelStyle));

                priceTable.add(new Image(diamondIcon)).width(iconSize2).height(iconSize3).padLeft(iconSize2 / 4);
                // colspan(2) lets the price row span the two columns used by the header row: crown
                // and label.
                crwonTable.add(priceTable).colspan(2).padTop(contentPad / 2).center().align(Align.center);
                crwonTable.padBottom(sidePad * 1.7f);
                contentTable.add(crwonTable).width(this.width * 0.45f).expandY();
                contentTable.row();
            }

        }

    }

    /**
     * Runs the same offline check and purchase pack request as the top bar wallet. Here the
     * purchase dialog's balance callback also moves on to the search screen once the new balance
     * covers the joining fee.
     */
    void showPurchaseDialog() {
        boolean flag = screen.platformController.isNetworkConnected();
        if (!flag) {
            screen.platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
            return;
        }
        final ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("gettingPacks_TM", "Getting Packs"));
        processDialog.show();
        APIController.instance(controller).getPurchasePacks(new ApiListener<PurchaseDTO>() {
            @Override
            public void onSuccess(PurchaseDTO response) {
                processDialog.hide();
                final PurchaseDialogLandScape pd = new PurchaseDialogLandScape(screen, response) {
                    @Override
                    public void updateBalance() {
                        screen.updateBalance();
                        topBar.getCoinWallet().setAmount(UserProfile.getInstance().getPlayingBalance());
                        // The negated comparison means the balance is at least the fee. With a fee
                        // of 50, a balance of 50 starts the search and 49.99 stays in the dialog.
                        if (!(UserProfile.getInstance().getPlayingBalance() < ((ContestDtoPoolIteration) poolContestDTO.getContestDTOPoolIterations().get(0)).getJoiningFee())) {
                            setPoolSearchScreen();
                        }
                    }
                };
                pd.show();
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                processDialog.hide();
                // A 407 response is turned into a maintenance dialog that exits the app on close,
                // the same way as in the top bar wallet listener.
                if (response.getStatus() == 407) {
                    String compressedString = GameUtils.uncompress(response.getResponse());
                    if (!compressedString.isEmpty()) {
                        JsonReader reader = new JsonReader();
                        JsonValue jsonText = reader.parse(compressedString);
                        String messageString = jsonText.toString();
                        String message[] = messageString.split("@");
                        new MaintenanceDialog(screen, message[0], message[1]) {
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
            public void onError(int errorCode, String errorMsg) {
                processDialog.hide();
                controller.platformController.showShortToast(errorMsg);
            }

            @Override
            public void onFail(String errorMsg) {
                processDialog.hide();
                controller.platformController.showShortToast(errorMsg);
            }
        });
    }

    /**
     * A balance equal to the fee is enough to play. For example, with a fee of 25, a balance of 20
     * opens the purchase flow and 25 goes to the search screen.
     */
    void playButtonClick() {
        if (UserProfile.getInstance().getPlayingBalance() < ((ContestDtoPoolIteration) poolContestDTO.getContestDTOPoolIterations().get(0)).getJoiningFee()) {
            showPurchaseDialog();
        } else {
            setPoolSearchScreen();
        }
    }

    /**
     * These parameters hide the dialog's width and height fields. Inside this method they are the
     * button size, and this.height is used for the dialog.
     */
    private void addPlayButton(float width, float height) {
        buttonGroup = new Group();
        buttonGroup.setSize(width, height);
        TextureRegion region = uiAssets.findRegion("btn_small");
        // The button background is the "btn_small" region wrapped in a RoundedDrawable. The
        // region's height plus 2, and 2, are passed as its arguments.
        Image image = new Image(new RoundedDrawable(region, region.getRegionHeight() + 2, 2));
        image.setSize(width, height);
        // Clicks on the bare background reach this listener.
        image.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                playButtonClick();
            }
        });

        buttonGroup.addActor(image);
        Table buttonTable = new Table();
        UILabel.UILabelStyle textStyle = FontAssets.labelStyle(FontType.REGULAR, 14, Color.valueOf("#FFFFFF"));
        UILabel.UILabelStyle priceLabelStyle = FontAssets.labelStyle(FontType.BOLD, 20, Color.valueOf("#FFFFFF"));
        UILabel playNowLable = new UILabel(buttonText, textStyle);
        // The button shows the joining fee of the first contest iteration, the same amount
        // playButtonClick compares with the balance.
        UILabel rewardLabel = new UILabel(GameUtils.getValueString(((ContestDtoPoolIteration) poolContestDTO.getContestDTOPoolIterations().get(0)).getJoiningFee()), priceLabelStyle);

        buttonTable.add(playNowLable).padRight(density * 4);
        buttonTable.add(rewardLabel).padRight(density * 3);
        Image coinImage = getImageWithSize("coin_img_shadow", priceLabelStyle.fontStyle.getCapHeight() * 1.5f, 0);
        // The negative bottom pad lowers the coin by a fifth of the price font's cap height.
        buttonTable.add(coinImage).width(coinImage.getWidth()).height(coinImage.getHeight()).padBottom(-priceLabelStyle.fontStyle.getCapHeight() * 0.2f);

        buttonGroup.addActor(buttonTable);
        // The table is sized to the sum of its children's widths, and to the coin's height, so it
        // can be centered by hand.
        buttonTable.setSize(playNowLable.getWidth() + rewardLabel.getWidth() + coinImage.getWidth(), coinImage.getHeight());
        // This centers the label table inside the button group. For a 360 by 52 group and a 200 by
        // 30 table, it sits at (80, 11).
        buttonTable.setPosition(buttonGroup.getWidth() / 2 - buttonTable.getWidth() / 2, (buttonGroup.getHeight() - buttonTable.getHeight()) / 2);

        // The button row gets a bottom pad of 6.5% of the dialog height.
        contentTable.add(buttonGroup).padBottom(this.height * 0.065f).row();
        // The labels sit inside buttonTable, which is a sibling of the image. Clicks over the text
        // therefore reach this table and not the image, so it needs its own listener.
        buttonTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                playButtonClick();
            }
        });

    }

    /**
     * The screen switch is posted to run on a later frame, outside the current input handling. The
     * contest is read again from UserProfile: its contest id goes to the PoolWarpController, and
     * its total winnings go to the search screen.
     */
    private void setPoolSearchScreen() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                controller.setScreen(new PoolSearchScreen(screen.controller, gameButtonProperty, new PoolWarpController(screen, ((ContestDtoPoolIteration) UserProfile.getInstance().getPoolContestDTO().getContestDTOPoolIterations().get(0)).getContestId()), ((ContestDtoPoolIteration) UserProfile.getInstance().getPoolContestDTO().getContestDTOPoolIterations().get(0)).getTotalWinnings()));
            }
        });

    }

    @Override
    public UIDialog show() {
        return super.show();
    }

    /**
     * The base hide is never called. Closing always replaces the current screen with a new
     * HomeScreen, carrying showAdOnLeft.
     */
    @Override
    public void hide() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                controller.setScreen(new HomeScreen(controller, true, showAdOnLeft));
            }
        });
    }

    /**
     * A positive w fixes the width and derives the height from the region's aspect ratio.
     * Otherwise h fixes the height and the width is derived. A 400 by 200 region with w 350 gives
     * 350 by 175. With w at or below 0 and h 0, the image is 0 by 0.
     */
    public Image getImageWithSize(String name, float w, float h) {
        Image image;
        if (w > 0) {
            TextureRegion region = uiAssets.findRegion(name);
            float proportionateHeight = (region.getRegionHeight() * w) / region.getRegionWidth();
            image = new Image(region);
            image.setSize(w, proportionateHeight);
        } else {
            TextureRegion region = uiAssets.findRegion(name);
            float proportionateWidth = (region.getRegionWidth() * h) / region.getRegionHeight();
            image = new Image(region);
            image.setSize(proportionateWidth, h);

        }
        return image;
    }
}
