/*
 * Builds a full-screen pre-game dialog for one contest. The layers, bottom to top, are a tutorial
 * picture, a dimming overlay, a bottom panel, a top bar, a close button and the game icon. The
 * panel holds target or lottery details and a play button that shows the entry fee. Tapping play
 * compares the user's playing balance with the entry fee: if the balance is short, purchase packs
 * are fetched and shown; otherwise onPlay(contest) is called. The constructor must set the fields,
 * including target, before buildUI reads them. buildUI fills the panel's rows and packs it, then
 * places the close button and game icon from the packed size.
 */
package com.pelrorex.big.ui.dialogs;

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
import com.pelrorex.big.models.Contest;
import com.pelrorex.big.models.GameButtonProperty;
import com.pelrorex.big.models.GamesOrdering;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.network.Response;
import com.pelrorex.big.network.responses.PurchaseDTO;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.drawables.RoundedDrawable;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.CloseButton;
import com.pelrorex.big.ui.widgets.GameButton;
import com.pelrorex.big.ui.widgets.GameEntryExitProgressWidget;
import com.pelrorex.big.ui.widgets.TopBar;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.AssetDownLoadManager;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.FileDownloader;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.UIAssets;

/**
 * Pre-game entry dialog for one contest; callers override onPlay to start the game and may
 * override onCancel.
 */
public class GameEntryDialogNew extends UIDialog {

    Group buttonGroup;
    Table contentTable;
    /**
     * Caption drawn before the entry fee on the play button.
     */
    String buttonText;
    UIAssets uiAssets;
    /**
     * Source of the game type and display name, which drive asset lookups such as
     * "tutorial_<TYPE>" and "ic_<type>".
     */
    GameButtonProperty property;
    Contest contest;
    /**
     * First entry of the contest's target list, or null when the list is null or empty; null sends
     * buildUI to the non-target layouts.
     */
    Contest.Target target;
    UserProfile userProfile;

    /**
     * Assigns every field before calling buildUI, since buildUI and its helpers read property,
     * contest, target and userProfile.
     */
    public GameEntryDialogNew(UIScreen screen, GameButtonProperty property, Contest contest, String buttonText) {
        super(screen);
        setName("GameEntryDialogNew");
        // Turns off the base dialog's outside-touch dismissal, so the close button and callbacks
        // are the ways this dialog is closed.
        setDismissWhenTouchedOutside(false);
        this.buttonText = buttonText;
        uiAssets = UIAssets.getInstance();
        this.property = property;
        this.contest = contest;
        // Guards both a null and an empty target list; when either holds, target keeps its default
        // null.
        if (contest.getTargets() != null && !contest.getTargets().isEmpty()) {
            this.target = contest.getTargets().get(0);
        }
        // Cached here because buildUI checks the global-target flag and the play button reads
        // balances.
        this.userProfile = UserProfile.getInstance();
        buildUI();
    }

    @Override
    public void buildUI() {
        // Only LUDO, FRUITCHOP and CARRACE have a Portuguese variant. For example, LUDO with
        // language "pt" loads "tutorial_LUDO_pt", and with any other language it loads
        // "tutorial_LUDO". All other types always use the plain name.
        Image tutorialImage;
        if (property.getGameType().equals("LUDO") || property.getGameType().equals("FRUITCHOP") || property.getGameType().equals("CARRACE")) {
            if (GamePreferences.getInstance().getUserLang().equals("pt")) {
                tutorialImage = new Image(uiAssets.findRegion("tutorial_" + property.getGameType().toUpperCase() + "_pt"));
            } else {
                tutorialImage = new Image(uiAssets.findRegion("tutorial_" + property.getGameType().toUpperCase()));
            }
        } else {
            tutorialImage = new Image(uiAssets.findRegion("tutorial_" + property.getGameType().toUpperCase()));
        }

        // Stretched to the dialog's full width and height as the backdrop.
        tutorialImage.setSize(width, height);
        addActor(tutorialImage);

        Image overlay = new Image(uiAssets.findRegion("blackScreenOverlay"));
        // Alpha 0.75 dims the tutorial picture while leaving it faintly visible behind the panel.
        overlay.getColor().a = 0.75f;
        overlay.setSize(width, height);
        addActor(overlay);

        // Two of the four corner radii are 12*density and the other two are zero, so only one edge
        // of the panel is rounded.
        BoxDrawable drawable = new BoxDrawable().radius(12 * density, 12 * density, 0, 0).fillSolid(Color.valueOf("#f5f5f5"));
        contentTable = new Table();
        // The table's position is never set, so it stays at the origin and sits at the dialog's
        // bottom edge. bottom() aligns its rows downward within it.
        contentTable.bottom();
        contentTable.setBackground(drawable);
        addActor(contentTable);

        // Both sizes scale with dialog width. For example, a width of 1080 gives a button of 864
        // by about 140.
        float buttonHeight = width * 0.1296f;
        float buttonWidth = (width) * 0.8f;
        // With global targets on and a target present, either a progress widget (lottery) or the
        // diamond reward panel is shown. Otherwise, the lottery score panel appears only when the
        // contest has a positive lottery score; otherwise a spacer is added.
        if (userProfile.isGlobalTargetFunctionalityEnabled() && target != null) {
            if (GamePreferences.getInstance().isLotteryEnabled())
                setSingleContestUILottery();
            else
                setSingleContestUI();
        } else {
            if (GamePreferences.getInstance().isLotteryEnabled() && contest.getLotteryScore() > 0) {
                lotteryUIWhenGlobalTargetDisabled();
            } else {
                // An empty row 0.2*width tall keeps room in the panel for the game icon that
                // overlaps its top edge.
                contentTable.add().height(width * 0.2f).row();
            }
        }
        // Added after the info rows, so the play button is always the panel's last row.
        addPlayButton(buttonWidth, buttonHeight);

        TopBar topBar = new TopBar(screen);
        // The tutorial icon re-downloads or replays the tutorial for this game type through
        // downloadAsset.
        topBar.addSpace()
                .addTutorialIcon(uiAssets.findRegion("tutorial_icon"), new TopBar.Listener() {
                    @Override
                    public void onClicked() {
                        downloadAsset(property.getGameType());
                    }
                })
                .addCoinWallet(UserProfile.getInstance().getPlayingBalance(), new TopBar.Listener() {
                    @Override
                    public void onClicked() {
                        // Checks the network first, so no process dialog or request is started
                        // while offline.
                        if (!screen.platformController.isNetworkConnected()) {
                            screen.platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
                            return;
                        }
                        ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("gettingPacks_TM", "Getting Packs"));
                        processDialog.show();

                        // Same purchase request as showPurchaseDialog, except that after a
                        // purchase this one only refreshes the screen and the top bar's coin
                        // amount and does not try to start the game.
                        APIController.instance(controller).getPurchasePacks(new ApiListener<PurchaseDTO>() {
                            @Override
                            public void onSuccess(PurchaseDTO response) {
                                processDialog.hide();
                                new PurchaseDialog(screen, response) {
                                    @Override
                                    public void updateBalance() {
                                        screen.updateBalance();
                                        topBar.getCoinWallet().setAmount(UserProfile.getInstance().getPlayingBalance());
                                    }
                                }.show();
                            }

                            @Override
                            public void onError(int responseCode, String message) {
                                processDialog.hide();
                                controller.platformController
                                        .showShortToast(message);
                            }

                            @Override
                            public void onError(Response response) {
                                // Runs the listener's default error handling before hiding the
                                // spinner and checking for status 407.
                                super.onError(response);
                                processDialog.hide();
                                // On status 407 the body is uncompressed and parsed as JSON. Its
                                // string form is split on "@", and the first two parts go to a
                                // MaintenanceDialog whose close or okay action exits the app. An
                                // empty uncompressed body shows nothing.
                                if (response.getStatus() == 407) {
                                    String body = response.getResponse();
                                    String data = GameUtils.uncompress(body);
                                    if(!data.isEmpty()) {
                                        JsonValue jsonValue = new JsonReader().parse(data);
                                        String str[] = jsonValue.toString().split("@");
                                        new MaintenanceDialog(screen, str[0], str[1]) {
                                            @Override
                                            public void onCloseAndOkayClick() {
                                                super.onCloseAndOkayClick();
                                                // The exit is posted as a runnable, so it runs on a
                                                // later frame after the dialog's own close handling
                                                // has finished.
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
                                processDialog.hide();
                                controller.platformController
                                        .showShortToast(message);
                            }
                        });
                    }
                })
                .addMoneyWalletDailyReward(UserProfile.getInstance().getRedeemableBalance());
        // Pins the top bar to the top edge; the dialog's origin is bottom-left.
        topBar.setY(height - topBar.getHeight());
        addActor(topBar);

        // pack computes the preferred height from the rows added so far. The width is then forced
        // to the full dialog width while that height is kept.
        contentTable.pack();
        contentTable.setSize(width, contentTable.getHeight());


        //close button
        CloseButton closeButton = new CloseButton(screen);
        // Both coordinates come from the packed panel, so the close button sits in the panel's
        // top-right corner, inside its bounds.
        closeButton.setX(contentTable.getX() + contentTable.getWidth() - closeButton.getWidth());
        closeButton.setY(contentTable.getY() + contentTable.getHeight() - closeButton.getHeight());
        addActor(closeButton);
        closeButton.setTouchable(Touchable.enabled);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Marks the event handled before delegating to onCancel, which subclasses may
                // override.
                event.handle();
                onCancel();
            }
        });

        //game image
        setGameImage();

    }

    /**
     * Scans the user's ordered game list for entries of this type. When several match, the last
     * one is used; when none match, nothing happens. The tutorial's location is flagged as not
     * watched before the download manager opens, so the tutorial is shown again. The asset and
     * tutorial versions come from the matched entry.
     */
    void downloadAsset(String gameType) {
        GamesOrdering.GameDetail gameDetails = null;
        for (GamesOrdering.GameDetail gameDetail : userProfile.getGamesOrdering().getOrderedDetails()) {
            if (gameType.equals(gameDetail.getGameType())) {
                gameDetails = gameDetail;
            }
        }
        if (gameDetails != null) {
            FileDownloader.FileDetail tutorialDetails = GameButton.getTutorialDetails(gameType, gameDetails.getGameAssetVersion(), gameDetails.getTutorialAssetVersion());
            GamePreferences.getInstance().setTutorialWatched(tutorialDetails.location, false);
            TextureRegion icon = UIAssets.getInstance().findRegion("ic_" + property.getGameType().toLowerCase());
            new AssetDownLoadManager(property.getGameType(), screen, icon, property.getDisplayName(), tutorialDetails, GameButton.getGameResourceDetails(gameType, gameDetails.getGameAssetVersion(), gameDetails.getTutorialAssetVersion())) {
                // This onPlay override on the download manager calls hide() once the game can be
                // played.
                @Override
                public void onPlay(boolean isSmall) {
                    hide();
                }
            }.show();
        }
    }

    /**
     * Lottery layout used when the global-target path is not taken. The score row reads "Score
     * <lotteryScore> points", or "runs" for CRICKET. Below it, a white rounded box shows "Mission
     * Reward" and the lottery reward with the ic_lottery icon.
     */
    private void lotteryUIWhenGlobalTargetDisabled() {
        UILabel.UILabelStyle missionRewardStyle = FontAssets.labelStyle(FontType.LIGHT, 12f, Color.valueOf("#646464"));
        UILabel.UILabelStyle topLabelStyle = FontAssets.labelStyle(FontType.MEDIUM, 21f, Color.valueOf("#1E1E1E"));
        UILabel.UILabelStyle topValueStyle = FontAssets.labelStyle(FontType.BOLD, 21f, Color.valueOf("#F09C67"));
        UILabel.UILabelStyle bottomValueStyle = FontAssets.labelStyle(FontType.BOLD, 21f, Color.valueOf("#1E1E1E"));

        TextureRegion rewardRegion = uiAssets.findRegion("ic_lottery");
        // The icon height is 1.2 times the cap height of the bold 21 font, so it lines up with the
        // reward number. DrawableUtils then derives the matching width from the region.
        float rewardHeight = bottomValueStyle.fontStyle.getCapHeight() * 1.2f;
        float rewardWidth = DrawableUtils.getWidth(rewardRegion, rewardHeight);

        Table scoreLabel = new Table();
        scoreLabel.add(new UILabel(getLocalizedString("score_GES", "Score") + " ", topLabelStyle));
        String points = getLocalizedString("points_GES", "points");
        // CRICKET is the only game type whose score unit changes, from points to runs.
        if (property.getGameType().equals("CRICKET")) {
            points = getLocalizedString("runs_GES", "runs");
        }
        // Printed raw, unlike setSingleContestUI, which formats its numbers with
        // GameUtils.getValueString.
        scoreLabel.add(new UILabel(contest.getLotteryScore() + " " + points, topValueStyle));
        scoreLabel.pack();

        contentTable.add(scoreLabel)
                .padTop(sidePad * 3.5f);
        contentTable.row();

        Table missionReward = new Table();
        // The top and bottom padding inside the box are both contentPad*1.8, so the label and
        // value sit centered in the white box.
        missionReward.padTop(contentPad * 1.8f);
        missionReward.setBackground(new BoxDrawable().radius(12 * density).fillSolid(Color.valueOf("#ffffff")));
        missionReward.add(new UILabel(getLocalizedString("missionReward_GES", "Mission Reward"), missionRewardStyle));
        missionReward.row();

        Table rewardValueTable = new Table();
        rewardValueTable.add(new UILabel(contest.getLotteryReward() + " ", bottomValueStyle));
        Image rewardImage = new Image(rewardRegion);
        rewardValueTable.add(rewardImage).width(rewardWidth).height(rewardHeight);

        missionReward.add(rewardValueTable).padTop(contentPad / 2);
        missionReward.padBottom(contentPad * 1.8f);

        // Each box is 80% of the dialog width, matching the play button width set in buildUI.
        contentTable.add(missionReward)
                .width(width * 0.8f)
                .padTop(sidePad * 1.8f)
                .padBottom(sidePad * 1.2f);

        contentTable.row();

    }

    /**
     * Target layout without lottery. It has the same structure as
     * lotteryUIWhenGlobalTargetDisabled, but the score and reward come from the first contest
     * target, formatted through GameUtils.getValueString, and the icon is img_diamond. Requires
     * target to be non-null, which buildUI checks before calling.
     */
    private void setSingleContestUI() {
        UILabel.UILabelStyle missionRewardStyle = FontAssets.labelStyle(FontType.LIGHT, 12f, Color.valueOf("#646464"));
        UILabel.UILabelStyle topLabelStyle = FontAssets.labelStyle(FontType.MEDIUM, 21f, Color.valueOf("#1E1E1E"));
        UILabel.UILabelStyle topValueStyle = FontAssets.labelStyle(FontType.BOLD, 21f, Color.valueOf("#F09C67"));
        UILabel.UILabelStyle bottomValueStyle = FontAssets.labelStyle(FontType.BOLD, 21f, Color.valueOf("#1E1E1E"));

        TextureRegion rewardRegion = uiAssets.findRegion("img_diamond");
        float rewardHeight = bottomValueStyle.fontStyle.getCapHeight() * 1.2f;
        float rewardWidth = DrawableUtils.getWidth(rewardRegion, rewardHeight);

        Table scoreLabel = new Table();
        scoreLabel.add(new UILabel(getLocalizedString("score_GES", "Score") + " ", topLabelStyle));
        String points = getLocalizedString("points_GES", "points");
        // As in the lottery layout, only CRICKET swaps "points" for "runs".
        if (property.getGameType().equals("CRICKET")) {
            points = getLocalizedString("runs_GES", "runs");
        }
        scoreLabel.add(new UILabel(GameUtils.getValueString(target.getScore()) + " " + points, topValueStyle));
        scoreLabel.pack();

        contentTable.add(scoreLabel)
                .padTop(sidePad * 3.5f);
        contentTable.row();

        Table missionReward = new Table();
        missionReward.padTop(contentPad * 1.8f);
        missionReward.setBackground(new BoxDrawable().radius(12 * density).fillSolid(Color.valueOf("#ffffff")));
        missionReward.add(new UILabel(getLocalizedString("missionReward_GES", "Mission Reward"), missionRewardStyle));
        missionReward.row();

        Table rewardValueTable = new Table();
        rewardValueTable.add(new UILabel(GameUtils.getValueString(target.getReward()) + " ", bottomValueStyle));
        Image rewardImage = new Image(rewardRegion);
        rewardValueTable.add(rewardImage).width(rewardWidth).height(rewardHeight);

        missionReward.add(rewardValueTable).padTop(contentPad / 2);
        missionReward.padBottom(contentPad * 1.8f);

        contentTable.add(missionReward)
                .width(width * 0.8f)
                .padTop(sidePad * 1.8f)
                .padBottom(sidePad * 1.2f);

        contentTable.row();

    }

    /**
     * Target layout with lottery. There is no score row; the white box holds the "Mission Reward"
     * label and a GameEntryExitProgressWidget built from the contest and the target's reward. The
     * box takes the score row's top padding of sidePad*3.5, so the panel starts at a similar
     * height as in the other layouts.
     */
    private void setSingleContestUILottery() {
        UILabel.UILabelStyle missionRewardStyle = FontAssets.labelStyle(FontType.LIGHT, 12f, Color.valueOf("#646464"));

        Table missionReward = new Table();
        missionReward.padLeft(sidePad).padRight(sidePad);
        missionReward.padTop(contentPad * 1.8f);
        missionReward.setBackground(new BoxDrawable().radius(12 * density).fillSolid(Color.valueOf("#ffffff")));
        missionReward.add(new UILabel(getLocalizedString("missionReward_GES", "Mission Reward"), missionRewardStyle));
        missionReward.row();
        missionReward.add(new GameEntryExitProgressWidget(screen, contest, null, 0, 1, true, target.getReward()));
        missionReward.row();


        contentTable.add(missionReward)
                .width(width * 0.8f)
                .padTop(sidePad * 3.5f)
                .padBottom(sidePad * 1.2f);

        contentTable.row();

    }

    /**
     * Called when the playing balance is below the entry fee. It shows a spinner, fetches purchase
     * packs and opens a PurchaseDialog. Every callback hides the spinner first, so it never stays
     * on screen after the request ends.
     */
    public void showPurchaseDialog() {
        final ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("gettingPacks_TM", "Getting Packs"));
        processDialog.show();
        APIController.instance(controller).getPurchasePacks(new ApiListener<PurchaseDTO>() {

            @Override
            public void onSuccess(PurchaseDTO response) {
                processDialog.hide();
                new PurchaseDialog(screen, response) {
                    @Override
                    public void updateBalance() {
                        screen.updateBalance();

                        // Re-checks the balance after a purchase and qualifies with
                        // GameEntryDialogNew.this so the outer dialog's contest and onPlay are
                        // used. If the user can now afford the fee, the game starts directly;
                        // otherwise the hide branch runs.
                        if (UserProfile.getInstance().getPlayingBalance() < GameEntryDialogNew.this.contest.getEntryFee()) {
                            hide();
                            hide();
                        } else {
                            GameEntryDialogNew.this.onPlay(GameEntryDialogNew.this.contest);
                        }

                    }
                }.show();
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                processDialog.hide();
                // Same 407 handling as the top-bar wallet flow: the uncompressed JSON string is
                // split on "@" into the two texts for a MaintenanceDialog, and closing that dialog
                // exits the app on a later frame.
                if (response.getStatus() == 407) {
                    String body = response.getResponse();
                    String data = GameUtils.uncompress(body);
                    if(!data.isEmpty()) {
                        JsonValue jsonValue = new JsonReader().parse(data);
                        String str[] = jsonValue.toString().split("@");
                        new MaintenanceDialog(screen, str[0], str[1]) {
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
            public void onError(int errCode, String msg) {
                processDialog.hide();
                platformController.showShortToast(msg);
            }

            @Override
            public void onFail(String msg) {
                processDialog.hide();
                platformController.showShortToast(msg);
            }
        });
    }


    /**
     * Builds the play button as a Group. The rounded btn_small background fills the whole group,
     * and a centered row holds the caption, the formatted entry fee and a coin icon. The group is
     * then added as the panel's row with bottom padding of 0.065*width.
     */
    private void addPlayButton(float buttonWidth, float buttonHeight) {
        buttonGroup = new Group();
        buttonGroup.setSize(buttonWidth, buttonHeight);

        TextureRegion region = uiAssets.findRegion("btn_small");
        Image bg = new Image(new RoundedDrawable(region, region.getRegionHeight() + 2, 2));
        bg.setSize(buttonWidth, buttonHeight);
        // The background tap compares the current playing balance with the entry fee on every
        // click, so the balance is read at tap time, not at build time.
        bg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                if (UserProfile.getInstance().getPlayingBalance() < contest.getEntryFee()) {
                    showPurchaseDialog();
                } else {
                    onPlay(contest);
                }
            }
        });
        buttonGroup.addActor(bg);

        Table container = new Table();
        UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.REGULAR, 14f, Color.valueOf("#FFFFFF"));
        UILabel.UILabelStyle labelStyleBold = FontAssets.labelStyle(FontType.BOLD, 20f, Color.valueOf("#FFFFFF"));

        UILabel label = new UILabel(buttonText, labelStyle);
        UILabel entryFee = new UILabel(GameUtils.getValueString(contest.getEntryFee()), labelStyleBold);
        container.add(label).padRight(density * 4);
        container.add(entryFee).padRight(density * 3);

        // A height of 0 selects the width branch of getImageWithSize: the coin is 1.5 cap heights
        // wide, and its height follows the region's proportions.
        Image coinImage = getImageWithSize("coin_img_shadow", labelStyleBold.fontStyle.getCapHeight() * 1.5f, 0);
        // The negative bottom pad shifts the coin down by 0.2 cap heights against the fee text.
        container.add(coinImage).width(coinImage.getWidth()).height(coinImage.getHeight()).padBottom(-labelStyleBold.fontStyle.getCapHeight() * 0.2f);
        buttonGroup.addActor(container);

        // Sized from the child widths, without their right pads, and the coin height. It is then
        // centered in the group. For example, a 864x140 group with a 300x50 container places it at
        // (282, 45).
        container.setSize(label.getWidth() + entryFee.getWidth() + coinImage.getWidth(), coinImage.getHeight());
        container.setPosition(buttonGroup.getWidth() / 2 - container.getWidth() / 2, (buttonGroup.getHeight() - container.getHeight()) / 2);

        contentTable.add(buttonGroup).padBottom(width * 0.065f).row();

        // Repeats the background's balance check, so a tap landing on the text row also buys or
        // plays.
        container.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();

                if (UserProfile.getInstance().getPlayingBalance() < contest.getEntryFee()) {
                    showPurchaseDialog();
                } else {
                    onPlay(contest);
                }

            }
        });
    }

    /**
     * Places a square icon, 19% of the dialog width, centered horizontally. Because the panel sits
     * at y=0, the icon's vertical center falls on the panel's top edge, half above and half
     * inside. It reads the packed panel size, so it must run after pack in buildUI.
     */
    public void setGameImage() {

        // Looked up with findTexture, unlike the other images here, which use findRegion.
        Image image = new Image(uiAssets.findTexture("ic_" + property.getGameType().toLowerCase()));
        image.setSize(width * 0.19f, width * 0.19f);
        image.setPosition(contentTable.getWidth() / 2 - image.getWidth() / 2, contentTable.getHeight() - image.getHeight() / 2);
        addActor(image);

    }

    /**
     * Scales a region to one given dimension and keeps its proportions. When imageWidth is
     * positive, height = regionHeight*imageWidth/regionWidth; for example, a 60x40 region at width
     * 30 gives height 20. Otherwise the width is derived from imageHeight the same way, so passing
     * both as zero yields a zero-size image.
     */
    public Image getImageWithSize(String imageName, float imageWidth, float imageHeight) {
        Image image;
        if (imageWidth > 0) {
            TextureRegion textureRegion = uiAssets.findRegion(imageName);
            float height = (textureRegion.getRegionHeight()) * imageWidth / textureRegion.getRegionWidth();
            image = new Image(textureRegion);
            image.setSize(imageWidth, height);
        } else {
            TextureRegion textureRegion = uiAssets.findRegion(imageName);
            float width = (textureRegion.getRegionWidth()) * imageHeight / textureRegion.getRegionHeight();
            image = new Image(textureRegion);
            image.setSize(width, imageHeight);
        }
        return image;
    }

    //override this method
    public void onPlay(Contest contest) {

    }

    /**
     * Default close action; the close button calls it, so subclasses can override it to react
     * before or instead of hiding.
     */
    public void onCancel() {
        hide();
    }

}
