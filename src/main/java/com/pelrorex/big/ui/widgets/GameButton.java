/*
 * Builds one game tile for a home screen and, on tap, leads the player into that game. The
 * constructor lays out masked artwork, the game name and at most one reward badge: diamonds when
 * global targets are on, a lottery count otherwise. The click listener checks the network and then
 * branches by game type. Poker fetches its contest directly. Pool and Ludo go through the
 * multiplayer asset download, and every other game goes through the single-player download with
 * tutorials. Once assets are ready, a contest is fetched and an entry dialog shown, then startGame
 * asks the server to start, switches to the game's screen and retries failed starts using the
 * shared retryCount.
 */
package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.basketball.BasketBallScreen;
import com.pelrorex.big.games.candycash.screen.CandyGameScreen;
import com.pelrorex.big.games.carrace.SpeedScreen;
import com.pelrorex.big.games.cricket.CricketGameScreen;
import com.pelrorex.big.games.eggtoss.EggTossScreen;
import com.pelrorex.big.games.fruitchop.NinjaScreen;
import com.pelrorex.big.games.iceblaster.IceBlastScreen;
import com.pelrorex.big.games.ludo.dialogs.LudoEntryDialog;
import com.pelrorex.big.games.pokerv2.holdem.PokerEntryContest;
import com.pelrorex.big.games.pokerv2.holdem.helper.PokerContestAppLaunch;
import com.pelrorex.big.games.pokerv2.holdem.PokerHoldemEntryDialog;
import com.pelrorex.big.games.poolgame.TempScreenForEightBallPool;
import com.pelrorex.big.games.rocketskill.contests.SkyRushContest;
import com.pelrorex.big.games.rocketskill.dialogs.RocketEntryDialog;
import com.pelrorex.big.games.soccer.SoccerScreen;
import com.pelrorex.big.models.Contest;
import com.pelrorex.big.models.ContestDtoLudoIteration;
import com.pelrorex.big.models.ContestDtoPoolIteration;
import com.pelrorex.big.models.GameButtonProperty;
import com.pelrorex.big.models.GamesOrdering;
import com.pelrorex.big.models.LotteryHomeScreenDTO;
import com.pelrorex.big.models.MultiPlayerContestDTO;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.network.Response;
import com.pelrorex.big.network.responses.ContestDTO;
import com.pelrorex.big.network.responses.DailyTargetDTO;
import com.pelrorex.big.network.responses.GameStartData;
import com.pelrorex.big.ui.dialogs.GameEntryDialogNew;
import com.pelrorex.big.ui.dialogs.MaintenanceDialog;
import com.pelrorex.big.ui.dialogs.ProcessDialog;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.AssetDownLoadManager;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.FileDownloader;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.MaskShader;
import com.pelrorex.big.utils.UIAssets;

/**
 * A scene2d group whose children are positioned by hand in the constructor rather than by a
 * layout, so every offset below is in stage units taken from the style and screen density.
 */
public class GameButton extends WidgetGroup {
    private UIScreen screen;
    /**
     * Supplies the game and tutorial asset versions that go into the download file names when the
     * tile is tapped.
     */
    GamesOrdering.GameDetail gameDetail;
    public String gameType;
    private GameButtonProperty property;
    private GameButtonStyle style;
    /**
     * Holds the reward number shown in whichever badge was built. It stays null when neither the
     * diamond badge nor the lottery badge is created, which is why updateProperty checks it before
     * writing.
     */
    private UILabel diamondLabel;

    UserProfile userProfile;
    /**
     * Read from the profile once, at construction. Later changes to the profile's lottery data are
     * not seen by this tile, except through the map lookup that updateProperty does on this same
     * object.
     */
    LotteryHomeScreenDTO lotteryHomeScreenDTO;
    GamePreferences preferences;

    /**
     * Read by showContest to pick the contest ID in global-target mode. It is only filled by
     * updateProperty, so until that runs showContest finds it null and sends no request.
     */
    private DailyTargetDTO.ContestReward contestReward;

    /**
     * The style must match property.isFavourite(). The favourite branch reads the play-button
     * fields, which only createFavouriteGameButtonStyle fills in. The final size differs by
     * branch: the normal layout adds one name line under the artwork.
     */
    public GameButton(UIScreen screen, GamesOrdering.GameDetail gameDetail, String btnText, GameButtonProperty property, GameButtonStyle style) {
        setName("GameButton");
        this.screen = screen;
        this.property = property;
        this.gameDetail=gameDetail;
        this.gameType=property.getGameType();
        userProfile = UserProfile.getInstance();
        // Left null when the profile has no lottery data, which later disables both the lottery
        // badge and the lottery contest lookup.
        if (userProfile.getLotteryHomeScreenDTO() != null) {
            lotteryHomeScreenDTO = userProfile.getLotteryHomeScreenDTO();
        }
        this.style = style;

        preferences = GamePreferences.getInstance();
        userProfile = UserProfile.getInstance();
        this.contestReward=contestReward;

        UIAssets assets = UIAssets.getInstance();
        // Favourite layout: the artwork fills the whole tile, the name sits in a pill at the
        // bottom left, the badge is at the top right, and a play pill is near the bottom right.
        if (property.isFavourite()) {
            MaskedImage image = new MaskedImage(assets.findTexture(property.getTexture()), style.gameMaskShader);
            image.setSize(style.buttonWidth, style.buttonHeight);
            image.setPosition(0, 0);
            addActor(image);

            Table table = new Table();
            Color pillColor = new Color(Color.BLACK);
            pillColor.a = 0.5f;
            // A translucent black fill (alpha 0.5) with a corner radius of 7 density units, so the
            // name stays readable over any artwork.
            table.setBackground(new BoxDrawable().radius(screen.density * 7).fillSolid(pillColor));
            UILabel nameLabel = new UILabel(property.getDisplayName(), style.nameStyle);
            nameLabel.pack();
            // The pill wraps the packed label with 15 units of horizontal and 4 of vertical
            // padding, scaled by density. For example, a 60×12 label at density 2 gives a 90×20
            // pill.
            table.setSize(nameLabel.getWidth() + screen.density * 15, nameLabel.getHeight() + screen.density * 4);
            table.setPosition(screen.density * 5, screen.density * 4);
            table.add(nameLabel).align(Align.center).center();

            addActor(table);

            // Global targets take priority over the lottery, so at most one badge is ever built.
            // The badge's tint comes from the property's colour string, parsed by Color.valueOf.
            if (preferences.isGlobalTargetFunctionalityEnabled()) {
                Table collectTable = new Table();
                collectTable.setBackground(new TextureRegionDrawable(style.collectTableRegion).tint(Color.valueOf(property.getColor())));
                collectTable.setSize(style.collectTableWidth, style.collectTableHeight);
                // Anchors the badge to the top-right corner: its origin is the tile size minus the
                // badge size.
                collectTable.setPosition(style.buttonWidth - style.collectTableWidth, style.buttonHeight - style.collectTableHeight);
                collectTable.add(new UILabel(screen.getLocalizedString("collect_GT", "Collect") + " ", style.collectLabelStyle));
                diamondLabel = new UILabel(property.getDiamonds() + "", style.diamondLabelStyle);
                collectTable.add(diamondLabel);
                collectTable.add(new Image(style.diamondRegion)).width(style.diamondWidth).height(style.diamondHeight);
                addActor(collectTable);
            } else if (lotteryHomeScreenDTO != null && lotteryHomeScreenDTO.isLotteryAvailableForPlay) {
                Table lotteryTable = new Table();
                lotteryTable.setBackground(new TextureRegionDrawable(style.collectTableRegion).tint(Color.valueOf(property.getColor())));
                lotteryTable.setSize(style.collectTableWidth, style.collectTableHeight);
                lotteryTable.setPosition(style.buttonWidth - style.collectTableWidth, style.buttonHeight - style.collectTableHeight);
                addActor(lotteryTable);
                lotteryTable.add(new UILabel(screen.getLocalizedString("get_HS", "Get") + " ", style.collectLabelStyle));
                diamondLabel = new UILabel(property.getLotteryCount() + "", style.diamondLabelStyle);
                lotteryTable.add(diamondLabel);
                lotteryTable.add(new Image(style.lotteryRegion)).width(style.diamondWidth * 1.2f).height(style.diamondHeight);
                addActor(lotteryTable);
            }
            Table playTable = new Table();
            playTable.setBackground(style.playButtonDrawable);
            playTable.add(new UILabel(btnText, style.playButtonStyle));
            playTable.setSize(style.playButtonWidth, style.playButtonHeight);
            // The play pill's right edge sits one name line-height in from the tile's right edge,
            // and its bottom sits one line-height up. With a 300-wide tile, an 80-wide pill and a
            // line height of 14, the pill is placed at (206, 14).
            playTable.setPosition(style.buttonWidth - (style.playButtonWidth + style.nameStyle.fontStyle.getLineHeight()), style.nameStyle.fontStyle.getLineHeight());
            addActor(playTable);
            setSize(style.buttonWidth, style.buttonHeight);
        } else {
            MaskedImage image = new MaskedImage(assets.findTexture(property.getTexture()), style.gameMaskShader);
            image.setSize(style.buttonWidth, style.buttonHeight);
            // With a line height of 16 the artwork starts at y = 20, leaving the band from 0 to 20
            // for the name.
            image.setPosition(0, style.nameStyle.fontStyle.getLineHeight() * 1.25f);
            addActor(image);
            if (preferences.isGlobalTargetFunctionalityEnabled()) {
                // The glow region is looked up by the lower-cased game type plus "_glow", so
                // SOCCER looks up soccer_glow. It is stacked over the artwork at the same size and
                // offset.
                Image glowImage = new Image(assets.findRegion(property.getGameType().toLowerCase() + "_glow"));
                glowImage.setSize(style.buttonWidth, style.buttonHeight);
                glowImage.setPosition(0, style.nameStyle.fontStyle.getLineHeight() * 1.25f);
                addActor(glowImage);

                Table collectTable = new Table();
                collectTable.setBackground(new TextureRegionDrawable(style.collectTableRegion).tint(Color.valueOf(property.getColor())));
                collectTable.setSize(style.collectTableWidth, style.collectTableHeight);
                // In the normal style the badge is as wide as the tile, so it covers the bottom
                // strip of the artwork, aligned with the artwork's lifted origin.
                collectTable.setPosition(0, style.nameStyle.fontStyle.getLineHeight() * 1.25f);
                collectTable.add(new UILabel(screen.getLocalizedString("collect_GT", "Collect") + " ", style.collectLabelStyle));
                diamondLabel = new UILabel(property.getDiamonds() + "", style.diamondLabelStyle);
               diamondLabel.setAlignment(Align.center);
                collectTable.add(diamondLabel);
                collectTable.add(new Image(style.diamondRegion)).width(style.diamondWidth).height(style.diamondHeight);
                addActor(collectTable);
            } else if (lotteryHomeScreenDTO != null && lotteryHomeScreenDTO.isLotteryAvailableForPlay) {
                Image glowImage = new Image(assets.findRegion(property.getGameType().toLowerCase() + "_glow"));
                glowImage.setSize(style.buttonWidth, style.buttonHeight);
                glowImage.setPosition(0, style.nameStyle.fontStyle.getLineHeight() * 1.25f);
                addActor(glowImage);

                Table lotteryTable = new Table();
                lotteryTable.setSize(style.collectTableWidth, style.collectTableHeight);
                lotteryTable.setPosition(0, style.nameStyle.fontStyle.getLineHeight() * 1.25f);
                lotteryTable.setBackground(new TextureRegionDrawable(style.collectTableRegion).tint(Color.valueOf(property.getColor())));
                lotteryTable.add(new UILabel(screen.getLocalizedString("get_HS", "Get") + " ", style.collectLabelStyle));
                diamondLabel = new UILabel(property.getLotteryCount() + "", style.diamondLabelStyle);
                diamondLabel.setAlignment(Align.center);
                lotteryTable.add(diamondLabel);
                lotteryTable.add(new Image(style.lotteryRegion)).width(style.diamondWidth * 1.2f).height(style.diamondHeight);
                addActor(lotteryTable);
            }
            UILabel name = new UILabel(property.getDisplayName(), style.nameStyle);
            name.setSize(style.buttonWidth, style.nameStyle.fontStyle.getLineHeight());
            name.setAlignment(Align.center);
            name.setPosition(0, 0);
            addActor(name);
            // The group's height is the artwork height plus one name line, and input hit-testing
            // on the group uses this size.
            setSize(style.buttonWidth, style.buttonHeight + style.nameStyle.fontStyle.getLineHeight());
        }

        setTouchable(Touchable.enabled);
        // Touch is enabled on the group itself so the whole tile, not just one child, receives the
        // click.
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Marks the event handled so enclosing actors such as a scroll pane do not also
                // act on the tap.
                event.handle();
                // Without a connection, nothing is downloaded or requested; the player only sees a
                // toast.
                if (!screen.platformController.isNetworkConnected()) {
                    screen.platformController.showShortToast(screen.getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
                    return;
                }

                // Poker skips the asset download and goes straight to its contest request.
                if (property.getGameType().matches("NL_HOLDEM")) {
                    showContestPoker(property);
                } else if (property.getGameType().matches("EIGHTBALLPOOL")) {
                    downloadAssetMultiPlayer(property.getGameType());
                } else {
                    // checkTutorialSeen has a side effect: the first tap on a non-Ludo game flips
                    // its stored flag. Both outcomes for non-Ludo games end in downloadAsset. Ludo
                    // always gets false there and so always takes the multiplayer download.
                    boolean tutorialSeen = checkTutorialSeen(property.getGameType());
                    if(tutorialSeen){
                        downloadAsset(property.getGameType());
                    }else{
                        if(property.getGameType().matches("LUDO")){
                            downloadAssetMultiPlayer(property.getGameType());
                        }else{
                            downloadAsset(property.getGameType());
                        }
                    }
                }
            }
        });
    }
    /**
     * Number of start retries for the current contest. startGame keeps retrying while it is below
     * 3, callRetryFunction increments it, and confirming in the entry dialog resets it to 0.
     */
    private int retryCount = 0;

    /**
     * Builds a download manager with both a tutorial file and a game resource file for this game.
     * When the download finishes or is already present, onPlay runs: Rocket Skill opens its own
     * contest dialog, and every other game goes through showContest.
     */
    void downloadAsset(String gameType) {
        // The icon region name is "ic_" plus the lower-cased type, so CRICKET looks up ic_cricket.
        TextureRegion gameIcon = UIAssets.getInstance().findRegion("ic_"+property.getGameType().toLowerCase());
        AssetDownLoadManager assetDownLoadManager = new AssetDownLoadManager(property.getGameType(), screen, gameIcon,  property.getDisplayName(),getTutorialDetails(gameType,
                gameDetail.getGameAssetVersion(), gameDetail.getTutorialAssetVersion()), getGameResourceDetails(gameType, gameDetail.getGameAssetVersion(),
                gameDetail.getTutorialAssetVersion())) {
            @Override
            public void onPlay(boolean downloaded) {
                if(property.getGameType().matches("ROCKETSKILL")){
                    rocketDialog();
                }else{
                    showContest(property);
                }
            }
        };
        assetDownLoadManager.show();
    }

    /**
     * Same as downloadAsset but passes no tutorial file, so only the game resources are fetched.
     */
    void downloadAssetMultiPlayer(String gameType) {
        TextureRegion gameIcon = UIAssets.getInstance().findRegion("ic_"+property.getGameType().toLowerCase());
        AssetDownLoadManager assetDownLoadManager = new AssetDownLoadManager(property.getGameType(), screen, gameIcon, property.getDisplayName(),null, getGameResourceDetailsMultiPlayer(gameType, gameDetail.getGameAssetVersion(),
                gameDetail.getTutorialAssetVersion())) {
            @Override
            public void onPlay(boolean downloaded) {
                // This reads the flag from UserProfile, whereas the constructor's badge choice
                // reads it from GamePreferences.
                boolean globalTargetFunctionalityEnabled = userProfile.isGlobalTargetFunctionalityEnabled();
                if (globalTargetFunctionalityEnabled) {
                    // In global-target mode, pool goes through the contest request only when the
                    // lottery is enabled both overall and for pool. Otherwise the balance is saved
                    // and the pool screen opens directly with contest value 0.
                    if(property.getGameType().matches("EIGHTBALLPOOL")){
                        if(preferences.isLotteryEnabled() && preferences.isLotteryEnabledForPool()){
                            showContestMultiPlayer(property);
                        }else{
                            preferences.setLastGameBalance(UserProfile.getInstance().getRedeemableBalance());
                            screen.controller.setScreen(new TempScreenForEightBallPool(screen.controller, 0, property, false));
                        }
                    }else if(property.getGameType().matches("LUDO")){
                        // Ludo follows the same rule with its own flag, falling back to the Ludo
                        // entry dialog without a contest request.
                        if(preferences.isLotteryEnabled() && preferences.isLotteryEnabledForLudo()){
                            showContestMultiPlayer(property);
                        }else{
                            ludoDialog();
                        }
                    }

                } else {
                    // Outside global-target mode, both multiplayer games always fetch their
                    // contest first.
                    showContestMultiPlayer(property);
                }
            }
        };
        assetDownLoadManager.show();
    }

    /**
     * Builds the tutorial download entry. The name is the raw type, the folder is the type plus
     * "_t" and the tutorial version, and the file name is lower-cased. For SOCCER at tutorial
     * version 3 the folder is SOCCER_t3, the file is soccer_t3.zip, and the tutorial ids are 0 to
     * 3.
     */
    public static FileDownloader.FileDetail getTutorialDetails(String game,int gameVersion, int tutorialVersion){
        FileDownloader.FileDetail fileDetail=new FileDownloader.FileDetail();
        fileDetail.name=game;
        fileDetail.location=game+"_t"+tutorialVersion;
        fileDetail.url="https://assets.example/downloads/"+game.toLowerCase()+"_t"+tutorialVersion+".zip";

        // Each case lists the tutorial page ids for a game. A type not listed here leaves
        // tutorials unset on the returned detail.
        switch (game){
            case "SOCCER" : fileDetail.tutorials=new String[]{"0","1","2","3"};
                    break;
            case "EGGTOSS" : fileDetail.tutorials=new String[]{"0","1","2"};
                    break;
            case "ICEBLASTER" : fileDetail.tutorials=new String[]{"0","1","2","3"};
                    break;
            case "CRICKET" : fileDetail.tutorials=new String[]{"0","1","2"};
                    break;
            case "FRUITCHOP" : fileDetail.tutorials=new String[]{"0","1","2","3", "4"};
                    break;
            case "CANDYCASH" : fileDetail.tutorials=new String[]{"0","1","2"};
                    break;
            case "ROCKETSKILL" : fileDetail.tutorials=new String[]{"0","1","2","3"};
                    break;
            case "BASKETBALL" : fileDetail.tutorials=new String[]{"0","1","2","3"};
                    break;
            case "CARRACE" : fileDetail.tutorials=new String[]{"0","1","2","3"};
        }
        return fileDetail;
    }
    /**
     * Builds the game-resource download entry. The folder keeps the type's case, for example
     * CRICKET_v2. The file name is lower-cased (cricket_v2.zip), except for ROCKETSKILL, whose
     * file keeps upper case (ROCKETSKILL_v5.zip at version 5).
     */
    public static FileDownloader.FileDetail getGameResourceDetails(String gameType,int gameVersion, int tutorialVersion) {
        FileDownloader.FileDetail fileDetail=new FileDownloader.FileDetail();
        fileDetail.name=gameType;
        fileDetail.location=gameType+"_v"+gameVersion;
        if(gameType.matches("ROCKETSKILL")){
            fileDetail.url="https://assets.example/downloads/"+gameType+"_v"+gameVersion+".zip";
        }else{
            fileDetail.url="https://assets.example/downloads/"+gameType.toLowerCase()+"_v"+gameVersion+".zip";
        }

        return fileDetail;
    }
    /**
     * Multiplayer variant: always uses the lower-cased file name, with no special case for any
     * type.
     */
    public static FileDownloader.FileDetail getGameResourceDetailsMultiPlayer(String gameType,int gameVersion, int tutorialVersion) {
        FileDownloader.FileDetail fileDetail=new FileDownloader.FileDetail();
        fileDetail.name=gameType;
        fileDetail.location=gameType+"_v"+gameVersion;
        fileDetail.url="https://assets.example/downloads/"+gameType.toLowerCase()+"_v"+gameVersion+".zip";
        return fileDetail;
    }
    private void ludoDialog() {
        LudoEntryDialog ludoEntryDialog=new LudoEntryDialog(screen, property,
                screen.getLocalizedString("playWith_GES", "PLAY WITH")) {
            @Override
            public void onCancel() {
                super.onCancel();
            }
        };
        ludoEntryDialog.show();
    }
    /**
     * Holds the most recent maintenance dialog built by the 407 handlers of the contest requests.
     */
    MaintenanceDialog maintenanceDialog;

    /**
     * Shows a spinner, fetches the Rocket Skill contest, and on success stores the raw response,
     * resets the stored lottery win count to 0, and saves the lottery id parsed from it. Only then
     * does it build the entry dialog, so that dialog can rely on those stored values.
     */
    private void rocketDialog() {
        ProcessDialog contestDialog = new ProcessDialog(screen, screen.getLocalizedString("fetchingContest_TM", "Fetching Contest"));
        contestDialog.show();
        APIController.instance(screen.controller).getRocketContestDTO(new ApiListener<String>() {
            @Override
            public void onSuccess(String result) {

                contestDialog.hide();
                preferences.setSkyContest(result);
                preferences.setRocketLotteryWinCount(0);
                SkyRushContest skyContest = new SkyRushContest(result);
                preferences.setRocketLotteryId(skyContest.getLotteryId());
                // The dialog is built inside a posted runnable, so it is created on the render
                // thread rather than on whatever thread delivers the response.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        RocketEntryDialog dialog = new RocketEntryDialog(screen, property, skyContest) {
                            @Override
                            public void onCancel() {
                                super.onCancel();
                                // Hides the entry dialog after the base cancel handling runs.
                                hide();
                                return;
                            }
                        };
                        dialog.show();
                    }
                });

            }

            @Override
            public void onError(int errorCode, String message) {
                contestDialog.hide();
                screen.controller.platformController.showShortToast(message);
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                contestDialog.hide();
                if(response.getStatus()==407){
                    String responses=response.getResponse();

                    String uncompressed = GameUtils.uncompress(responses);
                    if(!uncompressed.isEmpty()) {
                        JsonReader jsonReader = new JsonReader();
                        JsonValue jsonValue = jsonReader.parse(uncompressed);

                        String streamContent=jsonValue.toString();
                        String[] split = streamContent.split("@");

                        maintenanceDialog=new MaintenanceDialog(screen,split[0],split[1]){
                            @Override
                            public void onCloseAndOkayClick() {
                                super.onCloseAndOkayClick();
                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Exit is posted so it runs on the render thread after the
                                        // dialog's own close handling finishes.
                                        Gdx.app.exit();
                                    }
                                });
                            }
                        };
                        maintenanceDialog.show();
                    }

                }else{
                    screen.platformController.showShortToast(screen.getLocalizedString("serverMaintenanceText_SM", "Server Under Maintenance!"));

                }
            }

            @Override
            public void onFail(String message) {
                contestDialog.hide();
                screen.controller.platformController.showShortToast(message);
            }
        });
    }

    /**
     * Uses the entry contest cached on the profile. When none is cached, the call returns without
     * any dialog or message.
     */
    private void pokerHoldemDialog() {
        PokerEntryContest pokerEntryContest = UserProfile.getInstance().getPokerEntryContest();
        if(pokerEntryContest==null){
            return;
        }
        PokerHoldemEntryDialog dialog = new PokerHoldemEntryDialog(screen, property, pokerEntryContest,
                screen.getLocalizedString("playWith_GES", "PLAY WITH")) {
            @Override
            public void onCancel() {
                super.onCancel();
            }
        };
        dialog.show();
    }

    // Returns true only the first time a game is opened, marking it as seen.
    private boolean checkTutorialSeen(String gameType) {
        // Ludo never counts as having a first-time tutorial view, and its preference flag is never
        // touched.
        if(gameType.equals("LUDO")){
            return false;
        }
        // Key example: CRICKET reads isCRICKET. A missing key defaults to true, which is what
        // makes the first call return true.
        boolean isGameTutorialSeen = preferences.getPreferences().getBoolean("is" + gameType, true);
        if (isGameTutorialSeen) {
            preferences.getPreferences().putBoolean("is" + gameType, false);
            // Flushed right away so the flag persists even if the app closes before the next
            // write.
            preferences.getPreferences().flush();
            return true;
        }
        return false;
    }

    /**
     * Decides which contest to request, then fetches its targets and shows the entry dialog. The
     * contest ID string "0" means there is no contest; in that case the spinner is hidden and
     * nothing else happens.
     */
    private void showContest(GameButtonProperty property) {
        ProcessDialog contestDialog = new ProcessDialog(screen, screen.getLocalizedString("fetchingContest_TM", "Fetching Contest"));
        contestDialog.show();
        // Saves the balance before the game so it can be compared with the balance after the game.
        preferences.setLastGameBalance(UserProfile.getInstance().getRedeemableBalance());

        String contestID = "0";
        boolean globalTargetFunctionalityEnabled = UserProfile.getInstance().isGlobalTargetFunctionalityEnabled();
        // In global-target mode the ID comes from the stored contestReward. Otherwise it comes
        // from the lottery map keyed by game type; for example, a map entry CRICKET mapped to 42
        // gives "42". If the lottery data is absent, the ID stays "0".
        if (globalTargetFunctionalityEnabled) {
            if (contestReward != null) {
                contestID = contestReward.getContestId() + "";
            }
        } else {
            if (lotteryHomeScreenDTO != null) {
                String gameType = property.getGameType();
                // With lottery data present but no contest map, the request is abandoned before
                // any network call.
                if(lotteryHomeScreenDTO.gameContestId==null){
                    contestDialog.hide();
                    return;
                }
                contestID = lotteryHomeScreenDTO.gameContestId.get(gameType) + "";
            }
        }

        if (contestID.equals("0")) {
            contestDialog.hide();
            return;
        }
        // Copied into an effectively final local so the anonymous listener can capture it.
        String finalContestID = contestID;
        APIController.instance(screen.controller).getGameTarget(property.getGameType(), contestID, new ApiListener<String>() {
            @Override
            public void onSuccess(String result) {
                contestDialog.hide();

                Contest contest = new Contest();
                // In global-target mode, the first contest's first target reward is cast to an int
                // and becomes the tile's diamond count. updateProperty is then called so the badge
                // shows it. Only the first contest in the response is used in either mode.
                if (UserProfile.getInstance().isGlobalTargetFunctionalityEnabled()) {
                    ContestDTO contestDTO = new ContestDTO(true, result);
                    Contest c = contestDTO.getContests().get(0);
                    property.setDiamonds((int) c.getTargets().get(0).getReward());
                    updateProperty(property);
                    contest = contestDTO.getContests().get(0);
                } else {
                    ContestDTO contestDTO = new ContestDTO(false, result);
                    contest = contestDTO.getContests().get(0);
                    // In lottery mode the parsed contest gets the ID that was requested, so
                    // startGame sends that same ID.
                    contest.setContestId(finalContestID);
                }

                GameEntryDialogNew entryDialog = new GameEntryDialogNew(screen, property, contest, screen.getLocalizedString("playWith_GES", "PLAY WITH")) {
                    @Override
                    public void onPlay(Contest c) {
                        super.onPlay(c);
                        // Resetting here gives each confirmed play a fresh set of three retries.
                        retryCount = 0;
                        startGame(c);
                    }
                };
                entryDialog.show();
            }

            @Override
            public void onError(int errorCode, String message) {
                contestDialog.hide();
                screen.controller.platformController.showShortToast(message);
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                contestDialog.hide();
                if(response.getStatus()==407){
                    String responses=response.getResponse();

                    String uncompressed = GameUtils.uncompress(responses);
                    if(!uncompressed.isEmpty()) {
                        JsonReader jsonReader = new JsonReader();
                        JsonValue jsonValue = jsonReader.parse(uncompressed);

                        String streamContent=jsonValue.toString();
                        String[] split = streamContent.split("@");

                        maintenanceDialog=new MaintenanceDialog(screen,split[0],split[1]){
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

                }else{
                    screen.platformController.showShortToast(screen.getLocalizedString("serverMaintenanceText_SM", "Server Under Maintenance!"));

                }
            }

            @Override
            public void onFail(String message) {
                contestDialog.hide();
                screen.controller.platformController.showShortToast(message);
            }
        });
    }

    /**
     * Takes the contest ID from the first iteration cached on the profile for Ludo or pool. Any
     * other type keeps an empty ID. The response then updates the per-game lottery flags before
     * the game continues.
     */
    private void showContestMultiPlayer(GameButtonProperty property) {
        ProcessDialog contestDialog = new ProcessDialog(screen, screen.getLocalizedString("fetchingContest_TM", "Fetching Contest"));
        contestDialog.show();
        preferences.setLastGameBalance(UserProfile.getInstance().getRedeemableBalance());

        String contestID = "";
        if (property.getGameType().matches("LUDO")) {
            ContestDtoLudoIteration contestDtoLudoIteration = UserProfile.getInstance().getLudoContestDTO().getContestDTOs().get(0);
            contestID = contestDtoLudoIteration.getContestId() + "";
        } else if (property.getGameType().matches("EIGHTBALLPOOL")) {
            ContestDtoPoolIteration contestDtoPoolIteration = UserProfile.getInstance().getPoolContestDTO().getContestDTOPoolIterations().get(0);
            contestID = contestDtoPoolIteration.getContestId() + "";
        }

        APIController.instance(screen.controller).getGameTargetMultiplayer(property.getGameType(), contestID, new ApiListener<String>() {
            @Override
            public void onSuccess(String result) {
                contestDialog.hide();

                MultiPlayerContestDTO multiPlayerContestDTO = new MultiPlayerContestDTO(result);
                if (property.getGameType().matches("LUDO")) {
                    // In global-target mode a score of 0 turns the Ludo lottery flag off, and a
                    // non-zero score leaves it as it was. In lottery mode the flag follows the
                    // lottery count: 0 turns it off, anything else turns it on.
                    if (userProfile.isGlobalTargetFunctionalityEnabled()) {
                        int score = multiPlayerContestDTO.getScore();
                        if(score==0){
                            preferences.setLotteryEnabledForLudo(false);
                        }
                    }else {
                        int lotteryCount = multiPlayerContestDTO.getLotteryCount();
                        if(lotteryCount==0){
                            preferences.setLotteryEnabledForLudo(false);
                        }else {
                            preferences.setLotteryEnabledForLudo(true);
                        }
                    }

                    // The Ludo dialog is shown after the flag update, so it sees the new value.
                    ludoDialog();
                } else if (property.getGameType().matches("EIGHTBALLPOOL")) {
                    // Pool uses the same flag rules, then saves the balance and opens the pool
                    // screen directly with no entry dialog.
                    if (userProfile.isGlobalTargetFunctionalityEnabled()) {
                        int score = multiPlayerContestDTO.getScore();
                        if(score==0){
                            preferences.setLotteryEnabledForPool(false);
                        }
                    }else {
                        int lotteryCount = multiPlayerContestDTO.getLotteryCount();
                        if(lotteryCount==0){
                            preferences.setLotteryEnabledForPool(false);
                        }else {
                            preferences.setLotteryEnabledForPool(true);
                        }
                    }
                    preferences.setLastGameBalance(UserProfile.getInstance().getRedeemableBalance());
                    screen.controller.setScreen(new TempScreenForEightBallPool(screen.controller, 0, property, false));
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                contestDialog.hide();
                screen.controller.platformController.showShortToast(message);
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                contestDialog.hide();
                if(response.getStatus()==407){
                    String responses=response.getResponse();

                    String uncompressed = GameUtils.uncompress(responses);
                    if(!uncompressed.isEmpty()) {
                        JsonReader jsonReader = new JsonReader();
                        JsonValue jsonValue = jsonReader.parse(uncompressed);

                        String streamContent=jsonValue.toString();
                        String[] split = streamContent.split("@");

                        maintenanceDialog=new MaintenanceDialog(screen,split[0],split[1]){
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

                }else{
                    screen.platformController.showShortToast(screen.getLocalizedString("serverMaintenanceText_SM", "Server Under Maintenance!"));

                }
            }

            @Override
            public void onFail(String message) {
                contestDialog.hide();
                screen.controller.platformController.showShortToast(message);
            }
        });
    }
    /**
     * The poker contest ID comes from the launch data cached on the profile. The request's result
     * replaces the stored entry contest before the entry dialog is opened.
     */
    private void showContestPoker(GameButtonProperty property) {
        ProcessDialog contestDialog = new ProcessDialog(screen, screen.getLocalizedString("fetchingContest_TM", "Fetching Contest"));

        contestDialog.show();
        preferences.setLastGameBalance(UserProfile.getInstance().getRedeemableBalance());

        PokerContestAppLaunch pokerContestAppLaunch = UserProfile.getInstance().getPokerContestAppLaunch();
        String contestID = pokerContestAppLaunch.getContestId() + "";

        APIController.instance(screen.controller).getGameTargetPoker(property.getGameType(), contestID, new ApiListener<String>() {
            @Override
            public void onSuccess(String result) {
                contestDialog.hide();
                // The cached entry contest is cleared before the new response is stored and
                // setPokerContest is called. pokerHoldemDialog then reads it, and shows nothing if
                // it is still null.
                UserProfile.getInstance().setPokerEntryContest(null);
                preferences.setPokerEntryContest(result);
                UserProfile.getInstance().setPokerContest();
                pokerHoldemDialog();
            }

            @Override
            public void onError(int errorCode, String message) {
                contestDialog.hide();
                screen.controller.platformController.showShortToast(message);
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                contestDialog.hide();
                if(response.getStatus()==407){
                    String responses=response.getResponse();

                    String uncompressed = GameUtils.uncompress(responses);
                    if(!uncompressed.isEmpty()) {
                        JsonReader jsonReader = new JsonReader();
                        JsonValue jsonValue = jsonReader.parse(uncompressed);

                        String streamContent=jsonValue.toString();
                        String[] split = streamContent.split("@");

                        maintenanceDialog=new MaintenanceDialog(screen,split[0],split[1]){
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

                }else{
                    screen.platformController.showShortToast(screen.getLocalizedString("serverMaintenanceText_SM", "Server Under Maintenance!"));

                }
            }

            @Override
            public void onFail(String message) {
                contestDialog.hide();
                screen.controller.platformController.showShortToast(message);
            }
        });
    }

    /**
     * Refreshes the badge after new reward data arrives. In global-target mode it shows the
     * property's diamond count followed by a space, and also stores the property's contest reward
     * for the next showContest. In lottery mode it ignores the property's own count and reads this
     * game's entry from the cached lottery map instead.
     */
    public void updateProperty(GameButtonProperty property) {
        if (preferences.isGlobalTargetFunctionalityEnabled()) {
            if (diamondLabel != null) {
                diamondLabel.setText(property.getDiamonds() + " ");
            }
            contestReward=property.getContestReward();
        } else {
            if (lotteryHomeScreenDTO != null && lotteryHomeScreenDTO.isLotteryAvailableForPlay) {
                if(diamondLabel!=null){
                    String gameType=property.getGameType();
                    String lotteryCount = String.valueOf(lotteryHomeScreenDTO.gameLotteryCount.get(gameType));
                    diamondLabel.setText(lotteryCount + " ");
                }

            }
        }
    }

    /**
     * Asks the server to start a paid game for the contest. On success it records a SUCCESS entry
     * event, updates the wallet and header balance, then switches to the screen matching the game
     * type. A type with no match leaves the current screen in place.
     */
    private void startGame(Contest contest) {
        if (contest == null)
            return;
        // Checked again on every retry, so a retry made after the connection drops ends with a
        // toast and no retry counting.
        if (!screen.platformController.isNetworkConnected()) {
            screen.platformController.showShortToast(screen.getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
            return;
        }
        ProcessDialog startGameProgress = new ProcessDialog(screen, screen.getLocalizedString("startingAgain_GES", "Starting Game"));
        startGameProgress.show();
        APIController.instance(screen.controller).startGame(property.getGameType(), contest.getContestId(), new ApiListener<GameStartData>() {
            @Override
            public void onSuccess(GameStartData result) {
                screen.eventController.pushGameEntryEvent(property.getDisplayName(), contest.getContestId(), contest.getEntryFee(), "SUCCESS");
                UserProfile.getInstance().updateBalance(result.getUserWalletDTO());
                screen.updateBalance();

                if(property.getGameType().matches("CRICKET")){
                    screen.controller.setScreen(new CricketGameScreen(screen.controller,property, contest, result));
                }else if(property.getGameType().matches("FRUITCHOP")) {
                    screen.controller.setScreen(new NinjaScreen(screen.controller, property, contest, result));
                }else if(property.getGameType().matches("EGGTOSS")) {
                    screen.controller.setScreen(new EggTossScreen(screen.controller, property, contest, result));
                }else if(property.getGameType().matches("CARRACE")) {
                    screen.controller.setScreen(new SpeedScreen(screen.controller, property, contest, result));
                }else if(property.getGameType().matches("SOCCER")) {
                    screen.controller.setScreen(new SoccerScreen(screen.controller, property, contest, result));
                }else if(property.getGameType().matches("BASKETBALL")){
                    screen.controller.setScreen(new BasketBallScreen(screen.controller,property, contest, result));
                }else if(property.getGameType().matches("ICEBLASTER")){
                    screen.controller.setScreen(new IceBlastScreen(screen.controller, property, contest, result));
                }else if(property.getGameType().matches("CANDYCASH")){
                    screen.controller.setScreen(new CandyGameScreen(screen.controller, property, contest, result));
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // Error and failure callbacks share one retry rule. Starting from 0: failures at
                // 0, 1 and 2 each schedule a retry, and the failure seen at 3 shows the message
                // and records a FAIL event. That makes four attempts in total.
                if (retryCount < 3) {
                    startGameProgress.hide();
                    callRetryFunction(contest);
                } else {
                    startGameProgress.hide();
                    screen.platformController.showShortToast(message);
                    screen.eventController.pushGameEntryEvent(property.getDisplayName(), contest.getContestId() + "", contest.getEntryFee(), "FAIL");
                }
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                startGameProgress.hide();
                // Only status 407 shows anything here. Other statuses just hide the spinner, with
                // no toast and no retry.
                if(response.getStatus()==407){
                    String responses=response.getResponse();

                    String uncompressed = GameUtils.uncompress(responses);
                    if(!uncompressed.isEmpty()) {
                        JsonReader jsonReader = new JsonReader();
                        JsonValue jsonValue = jsonReader.parse(uncompressed);

                        String streamContent = jsonValue.toString();
                        String[] split = streamContent.split("@");

                        // A local dialog is used here instead of the shared field, so this handler
                        // does not replace the dialog that field holds.
                        MaintenanceDialog maintenanceDialog = new MaintenanceDialog(screen, split[0], split[1]) {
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
                if (retryCount < 3) {
                    startGameProgress.hide();
                    callRetryFunction(contest);
                } else {
                    startGameProgress.hide();
                    screen.platformController.showShortToast(message);
                    screen.eventController.pushGameEntryEvent(property.getDisplayName(), contest.getContestId() + "", contest.getEntryFee(), "FAIL");
                }
            }
        });
    }

    // Retries starting the game after a short delay.
    void callRetryFunction(Contest contest){
        // The count is raised before scheduling, so the retryCount check in the retried call's
        // error handlers already sees it.
        retryCount++;
        // The 2000 ms wait runs on a separate thread so the render thread keeps drawing. startGame
        // is then posted back to the render thread because it builds UI. If the sleep is
        // interrupted, the retry still goes ahead right away.
        new Thread(()->{
            try {
                Thread.sleep(2000);
            }catch (Exception e){}
            Gdx.app.postRunnable(() -> startGame(contest));
        }).start();

    }

    /**
     * Style for normal tiles. The tile width is the given width and the height comes from the mask
     * texture at that width. The name uses grey light-italic text at size 10. The badge spans the
     * full width, with its height taken from its region at that width. The play-button fields are
     * left unset.
     */
    public static GameButtonStyle createGameButtonStyle(float appWidth) {
        UIAssets assets = UIAssets.getInstance();
        Texture texture = assets.findTexture("mask_game");
        float height = DrawableUtils.getHeight(texture, appWidth);
        GameButtonStyle style = new GameButtonStyle();
        style.buttonWidth = appWidth;
        style.buttonHeight = height;
        // The mask shader takes the shared shader program along with its compile status.
        style.gameMaskShader = new MaskShader(texture, assets.maskShaderProgram, assets.maskShaderProgram.isCompiled());
        style.nameStyle = FontAssets.labelStyle(FontType.LIGHT_ITALIC, 10.0f,Color.valueOf("646464"));
        style.collectLabelStyle = FontAssets.labelStyle(FontType.LIGHT, 12.0f);
        style.diamondLabelStyle = FontAssets.labelStyle(FontType.BOLD, 12.0f);
        style.diamondRegion = assets.findRegion("img_diamond");
        style.lotteryRegion = assets.findRegion("ic_lottery1");
        // The diamond icon is 1.6 times the bold label's cap height, so it lines up with the
        // number beside it. A cap height of 10 gives a 16-high icon, and the width follows from
        // the region at that height.
        style.diamondHeight = style.diamondLabelStyle.fontStyle.getCapHeight() * 1.6f;
        style.diamondWidth = DrawableUtils.getWidth(style.diamondRegion, style.diamondHeight);
        style.collectTableRegion = assets.findRegion("bg_game_collect");
        style.collectTableWidth = appWidth;
        style.collectTableHeight = DrawableUtils.getHeight(style.collectTableRegion, style.collectTableWidth);
        return style;
    }

    /**
     * Style for favourite tiles. The name is in translucent white, the badge is sized from the
     * tile height, and a rounded play button is added, sized by the user's language.
     */
    public static GameButtonStyle createFavouriteGameButtonStyle(float appWidth) {
        UIAssets assets = UIAssets.getInstance();
        Texture texture = assets.findTexture("mask_favourite_game");
        float height = DrawableUtils.getHeight(texture, appWidth);
        GameButtonStyle style = new GameButtonStyle();
        style.buttonWidth = appWidth;
        style.buttonHeight = height;
        style.gameMaskShader = new MaskShader(texture, assets.maskShaderProgram, assets.maskShaderProgram.isCompiled());
        style.nameStyle = FontAssets.labelStyle(FontType.LIGHT_ITALIC, 10.0f, Color.valueOf("FFFFFFBB"));
        style.collectLabelStyle = FontAssets.labelStyle(FontType.LIGHT, 12.0f);
        style.diamondLabelStyle = FontAssets.labelStyle(FontType.BOLD, 12.0f);
        style.diamondRegion = assets.findRegion("img_diamond");
        style.lotteryRegion = assets.findRegion("ic_lottery1");
        style.diamondHeight = style.diamondLabelStyle.fontStyle.getCapHeight() * 1.6f;
        style.diamondWidth = DrawableUtils.getWidth(style.diamondRegion, style.diamondHeight);
        style.collectTableRegion = assets.findRegion("bg_favourite_game_collect");
        // The badge is 23% of the tile height, so a 200-high tile gets a 46-high badge, and its
        // width is derived from the region at that height.
        style.collectTableHeight = height * 0.23f;
        style.collectTableWidth = DrawableUtils.getWidth(style.collectTableRegion, style.collectTableHeight);
        TextureRegion region=assets.findRegion("btn_rounded_home");
        // For Portuguese the play text is one size smaller (9 instead of 10) and the button is 2.5
        // line heights tall instead of 2.0. With a line height of 12, that gives a 30-high button.
        // The width always follows from the rounded region at that height.
        if(GamePreferences.getInstance().getUserLang().equals("pt")) {
            style.playButtonStyle = FontAssets.labelStyle(FontType.MEDIUM, 9.0f, Color.valueOf("000000"));
            style.playButtonHeight = style.playButtonStyle.fontStyle.getLineHeight() * 2.5f;
            style.playButtonWidth = DrawableUtils.getWidth(region, style.playButtonHeight);
        } else {
            style.playButtonStyle = FontAssets.labelStyle(FontType.MEDIUM, 10.0f, Color.valueOf("000000"));
            style.playButtonHeight = style.playButtonStyle.fontStyle.getLineHeight() * 2.0f;
            style.playButtonWidth = DrawableUtils.getWidth(region, style.playButtonHeight);
        }
        // The drawable is built at the computed size, so the play table's background matches the
        // size the constructor gives the table.
        style.playButtonDrawable = DrawableUtils.getDrawable(region, style.playButtonWidth, style.playButtonHeight);
        return style;
    }

    /**
     * Mutable bag of sizes, regions and label styles shared by every tile made from it. The four
     * play-button fields are only filled by the favourite factory and are only read in the
     * favourite layout.
     */
    public static class GameButtonStyle {
        public MaskShader gameMaskShader;
        public float buttonWidth;
        public float buttonHeight;
        public UILabel.UILabelStyle nameStyle;
        public UILabel.UILabelStyle collectLabelStyle;
        public UILabel.UILabelStyle diamondLabelStyle;
        public float diamondHeight;
        public float diamondWidth;
        public TextureRegion diamondRegion;
        public TextureRegion collectTableRegion;
        public float collectTableWidth;
        public float collectTableHeight;
        public TextureRegion lotteryRegion;

        public float playButtonWidth;
        public float playButtonHeight;
        public UILabel.UILabelStyle playButtonStyle;
        public TextureRegionDrawable playButtonDrawable;
    }
}
