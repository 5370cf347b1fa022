/*
 * Shows every game from the user's ordered game list as a tappable tile in a scrollable grid of
 * three per row, and lets the user tick up to the profile's favourite-games count before sending
 * the chosen game types to the server and moving to HomeScreen. Selection state lives in
 * myFavGames, which the tile listeners and the Next button share. On show, a coin or money bonus
 * dialog may run first, with an animation that flies toward the matching top-bar wallet. The
 * isFavouriteScreen flag picks the header: the top bar with wallets when false, a skip link when
 * true. The dialogs flip the flag and call buildUI again.
 */
package com.pelrorex.big.ui.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.MainController;
import com.pelrorex.big.animations.BonusAnimation;
import com.pelrorex.big.constants.Constants;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontStyle;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.models.GameButtonProperty;
import com.pelrorex.big.models.GamesOrdering;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.ui.dialogs.BonusDialogNew;
import com.pelrorex.big.ui.widgets.TopBar;
import com.pelrorex.big.ui.widgets.WalletTable;
import com.pelrorex.big.ui.widgets.buttons.UITextButton;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.ui.widgets.label.UnderlinedUILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.UIAssets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FavouriteSelectionScreen extends UIScreen {
    private UIAssets uiAssets;
    private WalletTable coinWallet, moneyWallet;
    private UITextButton nextButton;

    /**
     * Read once in the constructor; its order sets the tile order in the grid.
     */
    List<GamesOrdering.GameDetail> gamesList;

    /**
     * Keyed by game type, so a repeated type keeps only the last property put, and every tile of
     * that type reads that property.
     */
    private HashMap<String, GameButtonProperty> propertyMap;

    Table mainTable;
    private UiStyle uiStyle;
    /**
     * Replaced by a fresh list on every buildUI, so a rebuild drops any ticks made before it.
     */
    ArrayList<String> myFavGames;
    /**
     * Acts as both the cap on ticks and the number needed to enable Next.
     */
    private int favouriteGamesCount;
    /**
     * Only read by buildUI, so a change takes effect on the next build.
     */
    boolean isFavouriteScreen = false;

    public FavouriteSelectionScreen(MainController controller) {
        super(controller);
        setName("FavouriteSelectionScreen");

        gamesList = UserProfile.getInstance().getGamesOrdering().getOrderedDetails();
        favouriteGamesCount = UserProfile.getInstance().getFavouriteGamesCount();

        propertyMap = new HashMap<>();
        for (GamesOrdering.GameDetail gameDetail : gamesList) {
            String gameName = gameDetail.getGameType();
            String displayName = gameDetail.getDisplayName();
            String boxColor = controller.getGameColor(gameName);
            int orderGameAssetVersion = gameDetail.getGameAssetVersion();
            int tutorialAssetVersion = gameDetail.getTutorialAssetVersion();
            // One property per game type; getGameDatatable reads its texture and display name to
            // build the tile.
            GameButtonProperty gameButtonProperty = new GameButtonProperty(gameName, displayName,orderGameAssetVersion,
                    tutorialAssetVersion,0,boxColor, false);
            propertyMap.put(gameName, gameButtonProperty);
        }

    }

    private Sound clickSound, coinSound;

    @Override
    public void buildUI() {
        uiAssets = UIAssets.getInstance();
        clickSound = uiAssets.findSound("clickSound");
        coinSound = uiAssets.findSoundWav("coinSound");
        // Must come after uiAssets is set, because the UiStyle constructor reads uiAssets from the
        // enclosing screen.
        uiStyle = new FavouriteSelectionScreen.UiStyle(width);

        myFavGames = new ArrayList<>();


        mainTable = new Table();
        mainTable.top();
        mainTable.setSize(width, height);

        Table headerTable = new Table();
        headerTable.setSize(width, height * 0.28f);

        if (!isFavouriteScreen) {
            // The wallets captured here are the targets the bonus animations fly to, and they are
            // only assigned in this branch.
            TopBar topBar = new TopBar(this).addSpace().addCoinWallet(0).addMoneyWallet(0);
            coinWallet = topBar.getCoinWallet();
            moneyWallet = topBar.getMoneyWallet();
            headerTable.add(topBar).width(width).height(topBar.getHeight()).top();
            headerTable.row();
        } else {
            Table skipTable = new Table();
            skipTable.add(new UnderlinedUILabel(getLocalizedString("skip_GSC","SKIP"), uiStyle.skipStyle));
            skipTable.setTouchable(Touchable.enabled);
            headerTable.add(skipTable).width(density * 30).height(uiStyle.skipStyle.fontStyle.getCapHeight()).padTop(sidePad* 1.8f).padRight(sidePad).right().top().row();

            skipTable.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // Leaves without sending any favourites to the server.
                    controller.setScreen(new HomeScreen(controller, false));
                }


            });

        }


        Table table = new Table();
        table.setSize(width, height);

        headerTable.add(new Image(uiAssets.findRegion("logo"))).width(height * 0.05f).height(height * 0.048f).padBottom(height * 0.01f).expandY().row();
        UILabel title = new UILabel(getLocalizedString("selectGamesOfChoice_GSC","Please select any 3 games \n of your choice: "), uiStyle.titleStyle);
        title.setAlignment(Align.center);
        headerTable.add(title).width(width).padBottom(height * 0.06f).row();



        mainTable.add(headerTable).height(height * 0.28f).row();

        Table gamesTable = new Table();
        gamesTable.padLeft(sidePad).padRight(sidePad).padTop(contentPad * 1.5f);

        // Tiles fill rows left to right and a row break follows every third tile, so seven games
        // give rows of 3, 3 and 1.
        for (int i = 0; i < gamesList.size(); i++) {
            GamesOrdering.GameDetail gameDetail = gamesList.get(i);
            gamesTable.add(getGameDatatable(gameDetail.getGameType())).padLeft(contentPad).padBottom(contentPad).expandX();
            if ((i + 1) % 3 == 0) {
                gamesTable.row();
            }

        }

        ScrollPane gamesTableScrollPane = new ScrollPane(gamesTable);
        // Scrolling is vertical only.
        gamesTableScrollPane.setScrollingDisabled(true, false);
        table.add(gamesTableScrollPane).height(height * 0.492f).padTop(sidePad).padBottom(sidePad).expandX().fillX().row();

        float gamesTableButtonWidth = width * 0.8f;
        // The height follows the button image's aspect ratio at 80% of screen width.
        float gamesTableButtonHeight = DrawableUtils.getHeight(uiStyle.buttonRegion, gamesTableButtonWidth);

        UITextButton.UITextButtonStyle tableButtonStyle = new UITextButton.UITextButtonStyle();
        tableButtonStyle.up = DrawableUtils.getDrawable(uiStyle.buttonRegion, gamesTableButtonWidth, gamesTableButtonHeight);
        tableButtonStyle.fontColor = Color.valueOf("FFFFFF");
        tableButtonStyle.fontStyle = uiStyle.btnFontStyle;

        nextButton = new UITextButton(getLocalizedString("next_GSC","NEXT"), tableButtonStyle);
        nextButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Marks the event handled so it does not propagate further.
                event.handle();
                // Disabled is the guard that blocks sending before enough games are ticked.
                if (nextButton.isDisabled()) {
                    return;
                }
                // When offline the tap silently does nothing.
                if(!controller.platformController.isNetworkConnected()) {
                    return;
                }


                // On error or failure the handlers are empty, so the user stays here and can tap
                // again.
                APIController.instance(controller).updateFavouriteGames(myFavGames, new ApiListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        controller.setScreen(new HomeScreen(controller, false));
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {

                    }

                    @Override
                    public void onFail(String errorMessage) {

                    }
                });
            }
        });
        // Starts disabled and drawn at 30% alpha, the same look the tile listener gives the
        // disabled state.
        nextButton.setDisabled(true);
        nextButton.setColor(new Color(nextButton.getColor().r, nextButton.getColor().g, nextButton.getColor().b, 0.3f));
        table.add(nextButton).width(gamesTableButtonWidth).height(gamesTableButtonHeight).padBottom(height * 0.066f).bottom().expandY().row();

        mainTable.add(table).expand().fill();

        stage.addActor(mainTable);
    }

    @Override
    public void show() {
        // Runs before super.show; the dialogs are posted to run on a later frame, not shown
        // inline.
        showBonus();
        super.show();
      }

    private void showBonus() {
        stage.draw();
        UserProfile userProfile = UserProfile.getInstance();
        // A playing balance wins; a redeemable bonus is shown only when there is no playing
        // balance, and with neither the flag is just set for the next build.
        if (userProfile.getPlayingBalance() > 0) {
            showPlayingBonus();
        } else if (userProfile.getRedeemableBalance() > 0) {
            showRedeemableBonus();
        } else {
            isFavouriteScreen = true;
        }
    }

    private void showPlayingBonus() {
        // Posted to the application thread so the dialog and animation are created on a later
        // frame.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                UserProfile userProfile = UserProfile.getInstance();
                BonusDialogNew bonusDialog = new BonusDialogNew(FavouriteSelectionScreen.this, "" + (int) userProfile.getPlayingBalance(), "coins") {
                    @Override
                    public void createFavUi() {
                        // When a redeemable balance is also present the screen is not rebuilt here
                        // and keeps its top-bar header.
                        if (userProfile.getRedeemableBalance() <= 0) {
                            // The old children are cleared before buildUI adds a new header, grid
                            // and button to the same mainTable.
                            mainTable.clearChildren(true);
                            mainTable.clear();
                            isFavouriteScreen = true;
                            FavouriteSelectionScreen.this.buildUI();
                        }
                    }
                };
                bonusDialog.show();

                Vector2 end = new Vector2();
                // Converting the origin gives the wallet's lower-left corner in stage coordinates;
                // half the size is then added to aim at its centre.
                coinWallet.localToStageCoordinates(end);
                end.add(coinWallet.getWidth() / 2, coinWallet.getHeight() / 2);
                int steps = MathUtils.random(10, 16);
                // The balance is truncated to an int before division, e.g. 100 coins over 12 steps
                // gives 8 per step, and 5 coins over 10 steps gives 0, which is raised to 1.
                int perStepCoin = ((int) userProfile.getPlayingBalance()) / steps;
                perStepCoin = perStepCoin <= 0 ? 1 : perStepCoin;
                BonusAnimation bonusAnimation = new BonusAnimation(FavouriteSelectionScreen.this, UIAssets.getInstance().findRegion("img_coin"), "coinSound");
                int finalPerStepCoin = perStepCoin;
                bonusAnimation.setListener(new BonusAnimation.AnimationCompleteListener() {
                    @Override
                    public void onStepCompleted() {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // Each step adds the rounded-down share, so the running total can
                                // fall short, e.g. 12 × 8 = 96 of 100.
                                bonusDialog.coinWallet.setAmount(finalPerStepCoin + bonusDialog.coinWallet.getAmount());
                            }
                        });

                    }

                    @Override
                    public void onCompleted() {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // Sets the exact balance, covering any shortfall from the per-step
                                // rounding, then hides the dialog after a one-second delay.
                                bonusDialog.coinWallet.setAmount(userProfile.getPlayingBalance());
                                stage.addAction(Actions.delay(1, Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        bonusDialog.hide();
                                    }
                                })));
                            }
                        });
                    }
                });
                bonusAnimation.show(steps, bonusDialog.getBonusIconPosition(), end);
            }
        });

    }

    private void showRedeemableBonus() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                UserProfile userProfile = UserProfile.getInstance();
                BonusDialogNew bonusDialog = new BonusDialogNew(FavouriteSelectionScreen.this, "" + (int) userProfile.getRedeemableBalance(), "money") {
                    @Override
                    public void createFavUi() {
                        // Unlike the coin dialog, this always rebuilds with the skip header.
                        mainTable.clearChildren(true);
                        mainTable.clear();
                        isFavouriteScreen = true;
                        FavouriteSelectionScreen.this.buildUI();
                    }
                };
                bonusDialog.show();
                Vector2 end = new Vector2();
                moneyWallet.localToStageCoordinates(end);
                end.add(moneyWallet.getWidth() / 2, moneyWallet.getHeight() / 2);
                // The image name carries the currency symbol constant as a suffix.
                BonusAnimation bonusAnimation = new BonusAnimation(FavouriteSelectionScreen.this, UIAssets.getInstance().findRegion("img_money_" + Constants.CURRENCY_SYMBOL), "coinSound");
                int steps = MathUtils.random(10, 16);
                // The balance is divided before truncation, e.g. 25.5 over 10 steps gives 2.55,
                // truncated to 2, and a result of 0 is raised to 1.
                int perStepCoin = (int) (userProfile.getRedeemableBalance() / steps);
                perStepCoin = perStepCoin <= 0 ? 1 : perStepCoin;
                int finalPerStepCoin = perStepCoin;
                bonusAnimation.setListener(new BonusAnimation.AnimationCompleteListener() {
                    @Override
                    public void onStepCompleted() {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                bonusDialog.moneyWallet.setAmount(finalPerStepCoin + bonusDialog.moneyWallet.getAmount());
                            }
                        });

                    }

                    @Override
                    public void onCompleted() {

                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                bonusDialog.moneyWallet.setAmount(userProfile.getRedeemableBalance());
                                // Hides at once after setting the exact amount, with no delay as
                                // in the coin flow.
                                bonusDialog.hide();
                            }
                        });
                    }
                });
                bonusAnimation.show(steps, bonusDialog.getBonusIconPosition(), end);
            }
        });
    }


    /**
     * Builds one tile: the game icon with a hidden check mark at its top right, the display name
     * below, and a click listener that toggles selection.
     */
    private Table getGameDatatable(String gameName) {

        GameButtonProperty gameButtonProperty = propertyMap.get(gameName);

        Table iconBodyTable = new Table();
        iconBodyTable.setTransform(true);

        // Every game icon uses the width and height computed from the car_race region, whatever
        // the game's own texture size.
        iconBodyTable.add(new Image(new TextureRegion((uiAssets.findTexture(gameButtonProperty.getTexture()))))).width(uiStyle.carRaceWidth).height(uiStyle.carRaceHeight);
        Image checkIcon = new Image(uiStyle.checkRegion);
        checkIcon.setVisible(false);
        // The negative left and top padding pulls the check mark over the icon's top-right corner.
        iconBodyTable.add(checkIcon).padLeft(-uiStyle.checkWidth / 1.5f).padTop(-uiStyle.checkWidth / 3).top().width(uiStyle.checkWidth).height(uiStyle.checkHeight);
        iconBodyTable.row();


        UILabel name = new UILabel(gameButtonProperty.getDisplayName(), uiStyle.gameNameStyle);
        name.setAlignment(Align.center);
        iconBodyTable.add(name).padBottom(width * 0.04f).padTop(contentPad / 2);

        // Transform plus a centred origin make the scale pulse grow from the tile's centre.
        iconBodyTable.setOrigin(Align.center);
        iconBodyTable.setTouchable(Touchable.enabled);
        iconBodyTable.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                // A tick on a selected tile removes it, hides the check and plays a short 0.1 s
                // pulse.
                if (myFavGames.contains(gameName)) {
                    if (myFavGames.size() <= favouriteGamesCount) {
                        playSound(clickSound, 0.3f);
                    }
                    myFavGames.remove(gameName);
                    checkIcon.setVisible(false);
                    iconBodyTable.addAction(Actions.sequence(Actions.scaleTo(1.05f, 1.05f, 0.1f, Interpolation.smooth), Actions.scaleTo(1.0f, 1.0f, 0.1f, Interpolation.smooth)));
                } else {
                    // At the cap, a tap on an unticked tile adds nothing and plays no sound or
                    // pulse.
                    if (myFavGames.size() < favouriteGamesCount) {
                        playSound(clickSound, 0.3f);
                    }
                    if(myFavGames.size() < favouriteGamesCount){
                        myFavGames.add(gameName);
                        checkIcon.setVisible(true);
                        iconBodyTable.addAction(Actions.sequence(Actions.scaleTo(1.05f, 1.05f, 0.2f, Interpolation.smooth), Actions.scaleTo(1.0f, 1.0f, 0.2f, Interpolation.smooth)));
                    }
                }

                // With a count of 3, Next enables on the third tick and disables again if one is
                // removed.
                nextButton.setDisabled(myFavGames.size() >= favouriteGamesCount ? false : true);
                if (nextButton.isDisabled()) {
                    // Only the alpha changes between 0.3 and 1; the colour channels are kept.
                    nextButton.setColor(new Color(nextButton.getColor().r, nextButton.getColor().g, nextButton.getColor().b, 0.3f));
                } else {
                    nextButton.setColor(new Color(nextButton.getColor().r, nextButton.getColor().g, nextButton.getColor().b, 1f));
                }
            }
        });
        return iconBodyTable;
    }

    /**
     * Inner class so its constructor can read uiAssets and height from the screen.
     */
    private class UiStyle {
        public UILabel.UILabelStyle titleStyle = FontAssets.labelStyle(FontType.REGULAR, 20, Color.valueOf("000000"));
        public UILabel.UILabelStyle skipStyle = FontAssets.labelStyle(FontType.MEDIUM, 12, Color.valueOf("#646464"));
        public UILabel.UILabelStyle gameNameStyle = FontAssets.labelStyle(FontType.LIGHT, 13, Color.valueOf("000000"));
        public TextureRegion buttonRegion;
        public FontStyle btnFontStyle;
        public TextureRegion carRaceRegion;
        public float carRaceWidth, carRaceHeight;
        public TextureRegion checkRegion;
        public float checkWidth, checkHeight;
        public float btnFontSize;


        public UiStyle(float width) {
            buttonRegion = uiAssets.findRegion("btn_main");
            btnFontStyle = FontAssets.fontStyle(FontType.MEDIUM, 16);

            carRaceRegion = uiAssets.findRegion("car_race");
            // The icon width comes from screen height, 11.5% of it, and its height keeps the
            // car_race aspect ratio.
            carRaceWidth = height * 0.115f;
            carRaceHeight = DrawableUtils.getHeight(carRaceRegion, carRaceWidth);


            checkRegion = uiAssets.findRegion("favourite_icon_selector");
            // The check mark is 30% of the icon width, with its height kept to the image's aspect
            // ratio.
            checkWidth = carRaceWidth * 0.3f;
            checkHeight = DrawableUtils.getHeight(checkRegion, checkWidth);

        }
    }


    /**
     * The back key does nothing on this screen.
     */
    @Override
    public void onBackKeyPressed() {

    }

    /**
     * Plays only when game sound is enabled in preferences.
     */
    public void playSound(Sound sound, float volume) {
        if (GamePreferences.getInstance().isGameSoundEnabled()) {
            sound.play(volume);
        }
    }


}
