/*
 * Shows the entry dialog for a game contest and starts a match from it. The dialog draws a
 * full-screen tutorial image under a dim overlay. Over that sit a bottom content card with winner,
 * prize and player-count rows, a play button showing the joining fee, a top bar with wallets, a
 * close button and the game icon. Pressing play compares the playing balance with the fee of the
 * first contest entry. A short balance opens purchase packs. Otherwise playLudo may get a
 * location, sends it through setLocationAndPlay, and then onPlay stores prize rules in
 * GamePreferences and connects a LudoWarpController. A successful connection switches to
 * LudoGameScreen and a failed one to HomeScreen. All steps read the shared ludoContestDTO and
 * always use its entry at index 0.
 */
package com.pelrorex.big.games.ludo.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.ludo.controllers.LudoConnectionListener;
import com.pelrorex.big.games.ludo.controllers.LudoWarpController;
import com.pelrorex.big.games.ludo.screens.LudoGameScreen;
import com.pelrorex.big.models.ContestDtoLudoIteration;
import com.pelrorex.big.models.GameButtonProperty;
import com.pelrorex.big.models.GdxLocation;
import com.pelrorex.big.models.LudoContestDTO;
import com.pelrorex.big.models.PrizeRules;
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
import com.pelrorex.big.ui.screens.HomeScreen;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.CloseButton;
import com.pelrorex.big.ui.widgets.TopBar;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.GdxListener;
import com.pelrorex.big.utils.UIAssets;

/**
 * Modal entry dialog whose layout is built once, from the constructor. Its click handlers chain
 * asynchronous API and location callbacks that all share one ProcessDialog.
 */
public class LudoEntryDialog extends UIDialog{

    /**
     * Card anchored at the bottom that holds the header, the players row and the play button. Its
     * packed size later positions the close button and the game icon.
     */
    Table contentTable;
    UIAssets uiAssets;
    String buttonText;
    /**
     * Holds the rounded button image with the label-and-coin row laid over it.
     */
    Group buttonGroup;
    GameButtonProperty property;
    /**
     * Stays null until onPlay constructs it; onPlay's early return checks this value before
     * connecting.
     */
    LudoWarpController  ludoWarpController;
    GamePreferences preferences;
    /**
     * Snapshot of the user's contest data. Every read in this class uses getContestDTOs().get(0).
     */
    LudoContestDTO ludoContestDTO;

    /**
     * Dismissal by touching outside is turned off, so only the close button or the back key closes
     * the dialog.
     */
    public LudoEntryDialog(UIScreen screen,GameButtonProperty gameButtonProperty, String buttonText) {
        super(screen);
        setName("LudoEntryDialog");
        setDismissWhenTouchedOutside(false);
        this.property = gameButtonProperty;
        uiAssets = UIAssets.getInstance();
        this.buttonText = buttonText;
        preferences  = GamePreferences.getInstance();

        // Must be assigned before buildUI, because setLudoContestUI and addPlayButtonLudo
        // dereference it straight away.
        ludoContestDTO = UserProfile.getInstance().getLudoContestDTO();
        buildUI();
    }

    /**
     * Actors are added in drawing order: background, overlay, content card, top bar, close button,
     * game icon. Each later actor draws over the earlier ones, and the last two read the content
     * card's packed size.
     */
    @Override
    public void buildUI() {

        Image bgImage;

        // Picks the tutorial region name from the game type. LUDO with user language "pt" gives
        // "tutorial_LUDO_pt", while LUDO in any other language, or any other type, gives
        // "tutorial_" plus the upper-cased type. The equals checks are case-sensitive, so only
        // exact upper-case types reach the "_pt" variant.
        if (property.getGameType().equals("LUDO")
                || property.getGameType().equals("FRUITCHOP")
                || property.getGameType().equals("CARRACE")){

            if (GamePreferences.getInstance().getUserLang().equals("pt")){
                bgImage = new Image(uiAssets.findRegion("tutorial_" + property.getGameType().toUpperCase() + "_pt"));
            }
            else{
                bgImage = new Image(uiAssets.findRegion("tutorial_" + property.getGameType().toUpperCase()));
            }
        }
        else {
            bgImage = new Image(uiAssets.findRegion("tutorial_" + property.getGameType().toUpperCase()));
        }
        // The background fills the whole dialog area, width by height.
        bgImage.setSize(width, height);
        addActor(bgImage);

        Image overlay = new Image(uiAssets.findRegion("blackScreenOverlay"));
        // An alpha of 0.76 dims the tutorial image but leaves it faintly visible behind the card.
        overlay.getColor().a = 0.76f;
        overlay.setSize(width, height);
        addActor(overlay);


        // Two of the four corners get a radius of 12 density units and the other two stay square.
        BoxDrawable contentBg = new BoxDrawable()
                .radius(density * 12, density * 12, 0f, 0f)
                .fillSolid(Color.valueOf("#f5f5f5"));

        contentTable = new Table();
        // Children are aligned to the bottom of the table.
        contentTable.bottom();
        contentTable.setBackground(contentBg);
        addActor(contentTable);

        // Button size scales with dialog width. For example, a width of 1000 gives a button of 800
        // by 129.6.
        float buttonHeight = width * .1296f;
        float buttonWidth = width * 0.80f;


        // Header and players rows must be added before the button so that the button ends up as
        // the last row of the card.
        setLudoContestUI();

        addPlayButtonLudo(buttonWidth, buttonHeight);



        // Declared final so the wallet listener and its PurchaseDialog subclass can update the
        // wallet amount later.
        final TopBar topBar = new TopBar(screen);
        topBar.addSpace()
                .addCoinWallet(UserProfile.getInstance().getPlayingBalance(),
                        new TopBar.Listener() {
                            @Override public void onClicked() {
                                // Checks the network before any dialog or request, so the user
                                // gets a toast and no spinner when offline.
                                if(!screen.platformController.isNetworkConnected()){
                                    screen.platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
                                    return;
                                }
                                // The progress dialog stays up until one of the three callbacks
                                // below hides it.
                                final ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("gettingPacks_TM", "Getting Packs"));
                                processDialog.show();
                                // On success the packs open in a PurchaseDialog, and its
                                // updateBalance refreshes both the screen balance and this top
                                // bar's coin wallet.
                                APIController.instance(controller).getPurchasePacks(new ApiListener<PurchaseDTO>() {
                                    @Override public void onSuccess(PurchaseDTO response) {
                                        processDialog.hide();
                                        new PurchaseDialog(screen, response) {
                                            @Override public void updateBalance() {
                                                screen.updateBalance();
                                                topBar.getCoinWallet().setAmount(
                                                        UserProfile.getInstance()
                                                                .getPlayingBalance());
                                            }
                                        }.show();
                                    }

                                    @Override
                                    public void onError(Response response) {
                                        // The parent handling runs before the progress dialog is
                                        // hidden.
                                        super.onError(response);
                                        processDialog.hide();

                                        // Status 407 carries a compressed body. After
                                        // uncompressing it is parsed as JSON, and its string form
                                        // is split on "@" into the maintenance title and content.
                                        // An empty body shows nothing.
                                        if (response.getStatus() == 407) {

                                            String serverMsg = GameUtils.uncompress(response.getResponse());

                                            if (!serverMsg.isEmpty()) {
                                                JsonReader jsonReader = new JsonReader();
                                                JsonValue responseJson = jsonReader.parse(serverMsg);
                                                String[] titleAndContent = responseJson.toString().split("@");

                                                final MaintenanceDialog maintenanceDialog = new MaintenanceDialog(screen, titleAndContent[0], titleAndContent[1]) {
                                                    @Override
                                                    public void onCloseAndOkayClick() {
                                                        super.onCloseAndOkayClick();
                                                        // The exit is posted as a runnable, so it runs after
                                                        // the close handling has finished rather than inside
                                                        // it.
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

                                    // Coded errors only hide the spinner and show the server
                                    // message as a toast.
                                    @Override public void onError(int errorCode, String message) {
                                        processDialog.hide();
                                        controller.platformController.showShortToast(message);
                                    }

                                    // Transport failures are handled the same way as coded errors:
                                    // hide the spinner, then show a toast.
                                    @Override public void onFail(String message) {
                                        processDialog.hide();
                                        controller.platformController.showShortToast(message);
                                    }
                                });
                            }
                        })
                .addMoneyWalletDailyReward(UserProfile.getInstance().getRedeemableBalance());

        // Pins the top bar to the top edge of the dialog.
        topBar.setY(height - topBar.getHeight());
        addActor(topBar);


        // pack computes the preferred height from all rows added so far, and then the width is
        // widened to the full dialog width. This has to run after every row is added and before
        // the close button and icon read the card's size.
        contentTable.pack();
        contentTable.setSize(width, contentTable.getHeight());

        CloseButton close = new CloseButton(screen);
        // Puts the close button in the top-right corner of the content card.
        close.setX(contentTable.getX() + contentTable.getWidth() - close.getWidth());
        close.setY(contentTable.getY() + contentTable.getHeight() - close.getHeight());
        addActor(close);

        close.setTouchable(Touchable.enabled);
        close.addListener(new ClickListener() {
            @Override public void clicked(InputEvent event, float x, float y) {
                // Marks the event handled so the click does not spread to other listeners.
                event.handle();
                onCancel();
            }
        });

        // Runs last because it positions the icon from the card's final packed width and height.
        setGameImage();
    }

    /**
     * The hardware back key behaves exactly like the close button.
     */
    @Override protected void onBackKeyPressed() {
        onCancel();
    }

    /**
     * Builds the white header card and then the players row. When global-target mode is off, the
     * card shows the winner count plus the lottery count if lottery is enabled for Ludo. Otherwise
     * it adds only a blank spacer row, so the winner count is not shown. When global-target mode
     * is on, it shows total winnings, a diamond and the lottery count, or per-rank prizes, or
     * total winnings alone.
     */
    private void setLudoContestUI(){

        // Padding 1.2 times contentPad, used only for the card's top padding.
        final float contentDoublePad = contentPad * 1.2f;

        Table headerTable =new Table();
        headerTable.padTop(contentDoublePad);

        BoxDrawable headerDrawable = new BoxDrawable()
                .radius(density * 12)
                .fillSolid(Color.valueOf("#ffffff"));

        headerTable.setBackground(headerDrawable);


        UILabel.UILabelStyle captionStyle = FontAssets.labelStyle(FontType.LIGHT, 13, Color.valueOf("#646464"));
        TextureRegion winnerIc = uiAssets.findRegion("ludo_entry_crown");
        // The crown height is 1.3 times the caption's cap height. Its width comes from
        // DrawableUtils.getWidth for that height.
        float winnerIcHeight = captionStyle.fontStyle.getCapHeight() * 1.3f;
        float winnerIcWidth = DrawableUtils.getWidth(winnerIc, winnerIcHeight);

        Table gmTitleGroup = new Table();
        Image winnerImage = new Image(winnerIc);

        gmTitleGroup.add(winnerImage).width(winnerIcWidth).height(winnerIcHeight)
                .padBottom(contentPad * .12f);

        // The count picks the form: exactly one winner uses winner_LES, and for example 3 winners
        // switches to winners_LES.
        String winnerText = getLocalizedString("winner_LES"," Winner");
        if (ludoContestDTO.getContestDTOs().get(0).getTotalWinners() > 1)
            winnerText = getLocalizedString("winners_LES"," Winners");

        gmTitleGroup.add(new UILabel(" " +
                        GameUtils.getValueString(ludoContestDTO.getContestDTOs().get(0).getTotalWinners())
                        + " " + winnerText, captionStyle));

        headerTable.add(gmTitleGroup);
        headerTable.row();

        // The first two branches have no per-rank layout. In non-global mode, when lottery is off,
        // no header card is added at all.
        if(!UserProfile.getInstance().isGlobalTargetFunctionalityEnabled()) {
            if (preferences.isLotteryEnabled() && preferences.isLotteryEnabledForLudo()) {

                UILabel.UILabelStyle rankStyle = FontAssets.labelStyle(FontType.BOLD, 20, Color.valueOf("#1E1E1E"));
                TextureRegion diamondImg = uiAssets.findRegion("img_diamond");
                // Diamond height equals the bold cap height. It is reused as the lottery icon
                // height so both icons line up with the number.
                float diamondHeight = rankStyle.fontStyle.getCapHeight() * 1.0f;
                float diamondWidth = DrawableUtils.getWidth(diamondImg, diamondHeight);

                TextureRegion lotteryImg = uiAssets.findRegion("ic_lottery");
                // Lottery icon width is computed at the diamond's height, not the lottery image's
                // own height.
                float lotteryWidth = DrawableUtils.getWidth(lotteryImg, diamondHeight);

                Table gmTitleGroupRule = new Table();
                gmTitleGroupRule.center();

                // The lottery count is turned into text by concatenating it with an empty string.
                gmTitleGroupRule.add(new UILabel(preferences.getLudoLotteryCount() + "", rankStyle));
                Image lotteryImage = new Image(lotteryImg);

                gmTitleGroupRule.add(lotteryImage).width(lotteryWidth).height(diamondHeight).padLeft(diamondWidth / 4);

                // expandX and fillX let this row stretch across the whole card width.
                headerTable.add(gmTitleGroupRule).padTop(contentPad / 2f).center().align(Align.center).expandX().fillX();
                headerTable.padBottom(contentPad);
                // The card takes 80% of the dialog width, with top padding of 3.5 times sidePad
                // above it.
                contentTable.add(headerTable).width(this.width *.8f).padTop(sidePad * 3.5f);
                contentTable.row();


            } else {
                // An empty cell acts only as vertical spacing where the card would have gone.
                contentTable.add().padTop(sidePad * 2.5f);
                contentTable.row();
            }
        }else{
            if (preferences.isLotteryEnabled() && preferences.isLotteryEnabledForLudo()) {

                UILabel.UILabelStyle rankStyle = FontAssets.labelStyle(FontType.BOLD, 20, Color.valueOf("#1E1E1E"));
                TextureRegion diamondImg = uiAssets.findRegion("img_diamond");
                float diamondHeight = rankStyle.fontStyle.getCapHeight() * 1.0f;
                float diamondWidth = DrawableUtils.getWidth(diamondImg, diamondHeight);

                TextureRegion lotteryImg = uiAssets.findRegion("ic_lottery");
                float lotteryWidth = DrawableUtils.getWidth(lotteryImg, diamondHeight);

                Table gmTitleGroupRule = new Table();
                gmTitleGroupRule.center();

                // Shows total winnings of the first contest entry, then the diamond, then the
                // lottery count with its icon.
                gmTitleGroupRule.add(new UILabel(GameUtils.getValueString(ludoContestDTO.getContestDTOs().get(0).getTotalWinnings()), rankStyle));
                //Diamond Code
                gmTitleGroupRule.add(new Image(diamondImg)).width(diamondWidth).height(diamondHeight)
                        .padRight(sidePad).padLeft(diamondWidth / 4);

                gmTitleGroupRule.add(new UILabel(preferences.getLudoLotteryCount() + "", rankStyle));
                Image lotteryImage = new Image(lotteryImg);

                gmTitleGroupRule.add(lotteryImage).width(lotteryWidth).height(diamondHeight).padLeft(diamondWidth / 4);

                headerTable.add(gmTitleGroupRule).padTop(contentPad / 2f).center().align(Align.center).expandX().fillX();
                headerTable.padBottom(contentPad);
                contentTable.add(headerTable).width(this.width *.8f).padTop(sidePad * 3.5f);
                contentTable.row();


            } else {
                // Without lottery, prizes use a larger font of 23 and an icon at 1.2 times the cap
                // height.
                UILabel.UILabelStyle rankStyle = FontAssets.labelStyle(FontType.BOLD, 23, Color.valueOf("#1E1E1E"));
                TextureRegion diamondImg = uiAssets.findRegion("img_diamond");
                float diamondHeight = rankStyle.fontStyle.getCapHeight() * 1.2f;
                float diamondWidth = DrawableUtils.getWidth(diamondImg, diamondHeight);


                Table gmTitleGroupRule = new Table();
                gmTitleGroupRule.center();


                // More than one winner gives one column per prize rule: prize and diamond on top,
                // rank caption below. A single winner shows only the total winnings.
                if (ludoContestDTO.getContestDTOs().get(0).getTotalWinners() > 1) {
                    // Rank captions are indexed by the loop counter, so rule m gets rankTexts[m].
                    String[] rankTexts = new String[3];
                    rankTexts[0] = getLocalizedString("rank1_LES","1st Rank");
                    rankTexts[1] = getLocalizedString("rank2_LES","2nd Rank");
                    rankTexts[2] = getLocalizedString("rank3_LES","3rd Rank");

                    UILabel.UILabelStyle rankTextStyle = FontAssets.labelStyle(FontType.LIGHT, 13, Color.valueOf("#646464"));

                    // Cleared after the first column so that at most one divider is inserted.
                    boolean first = true;
                    for (int m = 0; m < ludoContestDTO.getContestDTOs().get(0).getArrPrizeRules().size; m++) {
                        Table tempTable = new Table();

                        Table rankGroup = new Table();

                        // Each column's amount is the prize of that rule, formatted with
                        // GameUtils.getValueString.
                        rankGroup.add(new UILabel(GameUtils.getValueString(ludoContestDTO.getContestDTOs().get(0).getArrPrizeRules().get(m).getPrize()), rankStyle));
                        //Diamond Code
                        rankGroup.add(new Image(diamondImg)).width(diamondWidth).height(diamondHeight)
                                .padLeft(diamondWidth / 4f);

                        tempTable.add(rankGroup).padBottom(diamondWidth / 4f);
                        tempTable.row();
                        tempTable.add(new UILabel(rankTexts[m], rankTextStyle));
                        // The column is packed here so its height is known for sizing the divider.
                        tempTable.pack();
                        // Each rank column gets side padding of 1.5 times sidePad and contentPad
                        // above and below.
                        gmTitleGroupRule.add(tempTable).padLeft(sidePad * 1.5f).padRight(sidePad * 1.5f).padTop(contentPad).padBottom(contentPad);

                        // A single divider follows the first rank
                        if (ludoContestDTO.getContestDTOs().get(0).getArrPrizeRules().size > 1 && first) {


                            // The divider is a nine-patch with one-pixel borders tinted black. It
                            // is sized to one density unit wide and exactly as tall as the first
                            // rank column.
                            TextureRegion divider_vertical = uiAssets.findRegion("divider_vertical");
                            NinePatchDrawable npdButtonBgPortrait = new NinePatchDrawable(new NinePatch(divider_vertical, 1, 1, 1, 1))
                                    .tint(Color.valueOf("000000"));
                            gmTitleGroupRule.add(new Image(npdButtonBgPortrait)).width(screen.density).height(tempTable.getHeight()).center().align(Align.center);
                            first = false;
                        }
                    }

                    // The rank row is centred in the card without expanding, unlike the lottery
                    // rows.
                    headerTable.add(gmTitleGroupRule).padTop(contentPad / 2f).center().align(Align.center);
                    headerTable.padBottom(contentPad);
                    contentTable.add(headerTable).width(this.width *.8f).padTop(sidePad * 3.5f);
                    contentTable.row();
                } else {
                    // Single-winner layout: the total winnings followed by a diamond.
                    gmTitleGroupRule.add(new UILabel(GameUtils.getValueString(ludoContestDTO.getContestDTOs().get(0).getTotalWinnings()), rankStyle));
                    //Diamond Code
                    gmTitleGroupRule.add(new Image(diamondImg)).width(diamondWidth).height(diamondHeight).padLeft(diamondWidth / 4);

                    // The row spans two columns while centred, and is otherwise laid out like the
                    // other header variants.
                    headerTable.add(gmTitleGroupRule).colspan(2).padTop(contentPad / 2f).center().align(Align.center);
                    headerTable.padBottom(contentPad);
                    contentTable.add(headerTable).width(this.width *.8f).padTop(sidePad * 3.5f);
                    contentTable.row();
                }
            }
        }


        // The players row is always added after whichever header variant was chosen.
        Table playersTable =new Table();
        UILabel.UILabelStyle captionStyle1 = FontAssets.labelStyle(FontType.LIGHT, 13, Color.valueOf("#646464"));
        TextureRegion maxPlayerImg = uiAssets.findRegion("people");
        // The people icon is 1.2 times the caption's cap height tall.
        float playerImgHeight = captionStyle1.fontStyle.getCapHeight() * 1.2f;
        float playerImgWidth = DrawableUtils.getWidth(maxPlayerImg, playerImgHeight);

        Image maxPlayer = new Image(maxPlayerImg);
        playersTable.add(maxPlayer).width(playerImgWidth).height(playerImgHeight).padRight(playerImgWidth/3f);
        // With a maximum of 4 users per table, the default strings read "Max. 4 Players".
        playersTable.add(new UILabel(getLocalizedString("maxPlayers_GES","Max.") + " "+GameUtils.getValueString(ludoContestDTO.getContestDTOs().get(0).getMaxUsersPerTable())
                + " "+getLocalizedString("players_GES","Players"), captionStyle1));

        playersTable.pack();
        // Equal padding of 1.5 times sidePad above and below separates this row from the header
        // and the button.
        contentTable.add(playersTable).padTop(sidePad * 1.5f).padBottom(sidePad * 1.5f);
        contentTable.row();

    }

    /**
     * Builds the play button. The label row is a separate actor drawn over the button image, so a
     * click on its labels would not reach the image. For that reason both actors carry the same
     * balance check.
     */
    private void addPlayButtonLudo(float buttonWidth, float buttonHeight){

        buttonGroup = new Group();
        buttonGroup.setSize(buttonWidth, buttonHeight);

        // The btn_small region becomes the button face through a RoundedDrawable that is stretched
        // to the button size.
        TextureRegion btnNormalRegion = uiAssets.findRegion("btn_small");

        Image btnNormal = new Image(
                new RoundedDrawable(btnNormalRegion, btnNormalRegion.getRegionHeight() + 2, 2));

        btnNormal.setSize(buttonWidth, buttonHeight);
        btnNormal.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();

                // A strict comparison: with balance 40 and fee 50 the purchase flow opens, while a
                // balance of exactly 50 starts the game.
                if (UserProfile.getInstance().getPlayingBalance() < ludoContestDTO.getContestDTOs().get(0).getJoiningFee()) {
                    showPurchaseDialog();
                } else {
                    playLudo();
                }
            }
        });

        buttonGroup.addActor(btnNormal);

        Table table = new Table();
        // Regular 14 is used for the caption and bold 20 for the fee, both white on the button
        // face.
        UILabel.UILabelStyle regularLabelStyle = FontAssets.labelStyle(FontType.REGULAR, 14, Color.valueOf("#FFFFFF"));
        UILabel.UILabelStyle boldLabelStyle = FontAssets.labelStyle(FontType.BOLD, 20, Color.valueOf("#FFFFFF"));
        UILabel playWithLabel = new UILabel(getLocalizedString("playWith_GES","PLAY WITH"), regularLabelStyle);
        UILabel amountLabel = new UILabel(GameUtils.getValueString(ludoContestDTO.getContestDTOs().get(0).getJoiningFee()), boldLabelStyle);
        table.add(playWithLabel).padRight(density * 4);
        table.add(amountLabel).padRight(density * 3);

        // Passing a width and a height of 0 makes getImageWithSize derive the coin's height from
        // the region's aspect ratio.
        Image coin = getImageWithSize("coin_img_shadow",boldLabelStyle.fontStyle.getCapHeight() * 1.5f, 0f);
        table.add(coin).width(coin.getWidth())
                .height(coin.getHeight()).padBottom(-boldLabelStyle.fontStyle.getCapHeight() * 0.2f);

        buttonGroup.addActor(table);
        // The label table is sized to the sum of the three widths and the coin height, without
        // counting the cell padding.
        table.setSize(playWithLabel.getWidth() + amountLabel.getWidth() + coin.getWidth(),
                coin.getHeight());
        // Centres the label row inside the button. For example, a button of 800 by 130 and a row
        // of 300 by 40 places it at x 250, y 45.
        table.setPosition(
                (buttonGroup.getWidth() / 2f) - (table.getWidth() / 2f),
                (buttonGroup.getHeight() - table.getHeight()) / 2f
        );

        // The button becomes the card's last row, with bottom padding of 6.5% of the dialog width.
        contentTable.add(buttonGroup).padBottom(width * 0.065f).row();
        table.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();

                if (UserProfile.getInstance().getPlayingBalance() < ludoContestDTO.getContestDTOs().get(0).getJoiningFee()) {
                    showPurchaseDialog();
                } else {
                    playLudo();
                }
            }
        });
    }

    /**
     * Fetches purchase packs and shows them. After a purchase, updateBalance checks the balance
     * against the joining fee again. If the fee is now covered the game starts directly through
     * playLudo; otherwise the purchase dialog is hidden.
     */
    public void showPurchaseDialog(){
       final ProcessDialog processDialog = new ProcessDialog(screen,
                getLocalizedString("gettingPacks_TM", "Getting Packs"));
        processDialog.show();
        // Handles results like the top bar's wallet listener, including the 407 maintenance path.
        APIController.instance(controller).getPurchasePacks(new ApiListener<PurchaseDTO>() {
            @Override
            public void onSuccess(PurchaseDTO purchaseDTO) {
                processDialog.hide();
                new PurchaseDialog(screen, purchaseDTO) {
                    @Override public void updateBalance() {
                        screen.updateBalance();
                        // Reads the balance from UserProfile again after screen.updateBalance, so
                        // the check sees the post-purchase amount.
                        if (UserProfile.getInstance().getPlayingBalance() < ludoContestDTO
                                .getContestDTOs().get(0).getJoiningFee()) {
                            hide();
                            hide();
                        } else {
                            playLudo();
                        }
                    }
                }.show();
            }

            @Override
            public void onError(int errorCode, String message) {
                processDialog.hide();
                // Coded errors hide the spinner and show the message as a toast.
                platformController.showShortToast(message);
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                processDialog.hide();
                // For a 407 status, the uncompressed body is split on "@" into title and content
                // for a MaintenanceDialog that exits the app on close.
                if(response.getStatus() == 407){

                    String serverMsg = GameUtils.uncompress(response.getResponse());

                    if(!serverMsg.isEmpty()){
                        JsonReader jsonReader = new JsonReader();
                        JsonValue responseJson = jsonReader.parse(serverMsg);
                        String[] titleAndContent = responseJson.toString().split("@");

                        final MaintenanceDialog maintenanceDialog = new MaintenanceDialog(screen,titleAndContent[0],titleAndContent[1]) {
                            @Override public void onCloseAndOkayClick() {
                                super.onCloseAndOkayClick();
                                Gdx.app.postRunnable(new Runnable() {
                                    @Override public void run() {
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
                // A failure ends with the same toast as a coded error.
                platformController.showShortToast(message);
            }
        });
    }

    /**
     * Places a square icon 19% of the dialog width wide. It is centred horizontally on the card,
     * and its y of card height minus half the icon height leaves the top half above the card's
     * upper edge.
     */
    public void setGameImage() {
        // Unlike the tutorial background, this texture name uses the lower-cased game type, for
        // example "ic_ludo".
        Image gameImage = new Image(uiAssets.findTexture("ic_" + property.getGameType().toLowerCase()));
        gameImage.setSize(width * 0.19f, width * 0.19f);
        gameImage.setPosition(contentTable.getWidth() / 2f - gameImage.getWidth() / 2f,
                contentTable.getHeight() - gameImage.getHeight()*.5f);
        addActor(gameImage);
    }

    /**
     * Scales a region to one given side and keeps its aspect ratio for the other.
     */
    public Image getImageWithSize(String name, float width, float height) {
        Image image;
        // With a positive width, height is regionHeight times width divided by regionWidth. For
        // example, a 60 by 40 region at width 30 becomes 30 by 20.
        if (width > 0) {
            TextureRegion textureMaxPlayers = uiAssets.findRegion(name);
            float backImageHeight = textureMaxPlayers.getRegionHeight() * width/ textureMaxPlayers.getRegionWidth();
            image = new Image(textureMaxPlayers);
            image.setSize(width, backImageHeight);
        } else {
            TextureRegion textureMaxPlayers = uiAssets.findRegion(name);
            // Here width is regionWidth times height divided by regionHeight. For example, a 60 by
            // 40 region at height 24 becomes 36 by 24. A width of 0 with a height of 0 yields a
            // zero-sized image.
            float backImageWidth = textureMaxPlayers.getRegionWidth() * height / textureMaxPlayers.getRegionHeight()  ;
            image = new Image(textureMaxPlayers);
            image.setSize(backImageWidth, height);
        }
        return image;
    }

    /**
     * Starts the join flow. This progress dialog is passed through every later step, and each
     * failing branch hides it.
     */
    public void playLudo(){
        final ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("pleaseWait_SP", "Please wait"));
        processDialog.show();

        final ContestDtoLudoIteration contest = ludoContestDTO.getContestDTOs().get(0);

        // When the contest uses location, a geo-enabled entry also asks the geolocation API and
        // any other entry uses device coordinates only. Otherwise onPlay runs at once with null
        // coordinates.
        if (ludoContestDTO.isUseLocation()) {

            if(contest.isGeoLocationEnabled()) {
                getGEOLocation(contest, processDialog);
            }
            else{
                getGPSLocation(contest, processDialog);
            }
        } else {
            onPlay(contest, null, null, processDialog);
        }
    }

    /**
     * Gets the device location first. If that fails or errors, it only hides the spinner, and no
     * game starts.
     */
    private void getGEOLocation(final ContestDtoLudoIteration contest, final ProcessDialog processDialog){

        screen.platformController.getLocation(true, new GdxListener<GdxLocation>() {
            @Override
            public void onSuccess(GdxLocation response) {
                getGEOLocationFromAPI(contest,response, processDialog);
            }

            @Override
            public void onFail(String message) {
                processDialog.hide();
            }

            @Override
            public void onError(String message) {
                processDialog.hide();
            }
        });
    }

    /**
     * Asks the geolocation API and then always continues to setLocationAndPlay with the device
     * location. API coordinates are used when they parse and default to "0.0", "0.0" and "0"
     * otherwise.
     */
    private void getGEOLocationFromAPI(final ContestDtoLudoIteration contest,
                                       final GdxLocation location, final ProcessDialog processDialog){

        APIController.instance(controller).getGEOLocation(new ApiListener<String>() {

                    @Override
                    public void onSuccess(String response) {

                        try {

                            JsonReader jsonReader = new JsonReader();
                            JsonValue jsonResponse = jsonReader.parse(response);
                            // Expects a "location" object holding lat and lng, with accuracy at
                            // the top level. A missing key makes the catch use the fallback
                            // values.
                            JsonValue geoLocValue = jsonResponse.get("location");

                            String latitude = geoLocValue.getString("lat");
                            String longitude = geoLocValue.getString("lng");
                            String accuracy = jsonResponse.getString("accuracy");

                            setLocationAndPlay(contest, location, latitude, longitude, accuracy, processDialog);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            setLocationAndPlay(contest, location, "0.0", "0.0", "0", processDialog);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        // API errors and failures use the same zero fallback, so the game can
                        // still proceed on device location alone.
                        setLocationAndPlay(contest, location, "0.0", "0.0", "0", processDialog);
                    }

                    @Override
                    public void onFail(String message) {
                        setLocationAndPlay(contest, location, "0.0", "0.0", "0", processDialog);
                    }
                }
        );
    }


     /**
      * Device-only path: setLocationAndPlay receives the device location, with "0.0", "0.0" and
      * "0" in place of API coordinates and accuracy.
      */
     private void getGPSLocation(final ContestDtoLudoIteration contest, final ProcessDialog processDialog){


         screen.platformController.getLocation(true, new GdxListener<GdxLocation>() {
             @Override
             public void onSuccess(GdxLocation response) {
                 setLocationAndPlay(contest, response, "0.0", "0.0", "0", processDialog);
             }

             @Override
             public void onFail(String message) {
                 processDialog.hide();
             }

             @Override
             public void onError(String message) {
                 processDialog.hide();
             }
         });
    }

    /**
     * Registers the location for this contest id and then calls onPlay with the latitude and
     * longitude echoed by the server, each defaulting to "0.0". A non-null contestDto in the
     * response is parsed into a new ContestDtoLudoIteration that replaces the passed-in contest.
     */
    private void setLocationAndPlay(final ContestDtoLudoIteration contest, GdxLocation location, String latitude,
                                    String longitude, String accuracy, final ProcessDialog processDialog){

        APIController.instance(controller).setLudoLocation(location,
                latitude, longitude, accuracy, "" + contest.getContestId(), new ApiListener<String>() {
            @Override
            public void onSuccess(String response) {

                JsonReader jsonReader = new JsonReader();
                JsonValue jsonResponse = jsonReader.parse(response);

                String setLatitude = jsonResponse.getString("latitude", "0.0");
                String setLongitude = jsonResponse.getString("longitude", "0.0");

                if (jsonResponse.has("contestDto")) {
                    // has() covers a missing key and isNull() covers an explicit JSON null. Both
                    // fall back to the original contest.
                    if (jsonResponse.get("contestDto") != null && !jsonResponse.get("contestDto").isNull()) {
                        JsonValue jsonValue = jsonResponse.get("contestDto");
                        ContestDtoLudoIteration contestDtoLudo = new ContestDtoLudoIteration(jsonValue);
                        onPlay(contestDtoLudo, setLatitude, setLongitude, processDialog);
                    } else {
                        onPlay(contest, setLatitude, setLongitude, processDialog);
                    }
                } else {
                    onPlay(contest, setLatitude, setLongitude, processDialog);
                }
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                // An error response hides the spinner and does not start the game.
                processDialog.hide();

                // The 407 case shows the same exit-on-close maintenance dialog as the purchase
                // flows.
                if (response.getStatus() == 407) {

                    String serverMsg = GameUtils.uncompress(response.getResponse());

                    if (!serverMsg.isEmpty()) {
                        JsonReader jsonReader = new JsonReader();
                        JsonValue responseJson = jsonReader.parse(serverMsg);
                        String[] titleAndContent = responseJson.toString().split("@");

                        final MaintenanceDialog maintenanceDialog = new MaintenanceDialog(screen, titleAndContent[0], titleAndContent[1]) {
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
            public void onError(int errorCode, String message) {
                // Coded errors and failures here only hide the spinner, with no toast.
                processDialog.hide();
            }

            @Override
            public void onFail(String message) {
                processDialog.hide();
            }
        });
    }

    /**
     * Stores the contest's prize setup in GamePreferences, then connects. ludoContestDTO is read
     * from UserProfile again first, and the entry and analytics events below use its first entry,
     * not the contest argument.
     */
    public void onPlay(ContestDtoLudoIteration contest, String latitude, String longitude, final ProcessDialog processDialog) {
        ludoContestDTO = UserProfile.getInstance().getLudoContestDTO();
        try {
            removeWarpListeners();

            // Latitude and longitude may be null when the contest does not use location.
            ludoWarpController = new LudoWarpController(screen, latitude, longitude);

            // The 2-player and 3-player flags are stored before the prize lists that depend on
            // them.
            preferences.setTWO_PLAYER_GAME_ENABLED(contest.is2PlayerGameEnabled());
            preferences.setTHREE_PLAYER_GAME_ENABLED(contest.is3PlayerGameEnabled());

            StringBuilder prizeRule = new StringBuilder();
            int potValue = 0;
            // Sums the prizes into a pot and joins them with commas. For example, prizes 100, 50
            // and 25 give pot 175 and the text "100,50,25," with a trailing comma.
            for (int i = 0; i < contest.getArrPrizeRules().size; i++) {
                PrizeRules prizeRules = contest.getArrPrizeRules().get(i);
                potValue = potValue + prizeRules.getPrize();
                prizeRule.append(prizeRules.getPrize()).append(",");
            }

            preferences.setPotValue_Ludo(potValue);
            // The 4-player rules come from getArrPrizeRules; the 2- and 3-player lists have their
            // own arrays below.
            preferences.setPrizeRules_Ludo_4_Player(prizeRule + "");


            StringBuilder prizeRule2Player = new StringBuilder();
            // The 2-player rules are built the same way. When the mode is disabled the rule text
            // is cleared, but the stored 2-player pot is left unchanged.
            if (contest.is2PlayerGameEnabled()) {
                int potValue2Player = 0;
                for (int i = 0; i < contest.getArrPrizeRules2Player().size; i++) {
                    PrizeRules prizeRules = contest.getArrPrizeRules2Player().get(i);
                    potValue2Player = potValue2Player + prizeRules.getPrize();
                    prizeRule2Player.append(prizeRules.getPrize()).append(",");
                }

                preferences.setPotValue_Ludo_2_Player(potValue2Player);
                preferences.setPrizeRules_Ludo_2_Player(prizeRule2Player + "");
            } else {
                preferences.setPrizeRules_Ludo_2_Player("");
            }

            StringBuilder prizeRule3Player = new StringBuilder();
            // The 3-player rules follow the same pattern. When disabled, only the rule text is
            // reset to empty.
            if (contest.is3PlayerGameEnabled()) {
                int potValue3Player = 0;
                for (int i = 0; i < contest.getArrPrizeRules3Player().size; i++) {
                    PrizeRules prizeRules = contest.getArrPrizeRules3Player().get(i);
                    potValue3Player = potValue3Player + prizeRules.getPrize();
                    prizeRule3Player.append(prizeRules.getPrize()).append(",");
                }

                preferences.setPotValue_Ludo_3_Player(potValue3Player);
                preferences.setPrizeRules_Ludo_3_Player(prizeRule3Player + "");
            } else {
                preferences.setPrizeRules_Ludo_3_Player("");
            }


        } catch (Exception e) {
            // Any exception hides the spinner. Execution still reaches the null check, so
            // connection is attempted whenever ludoWarpController was assigned.
            e.printStackTrace();
            processDialog.hide();
        }

        // Returns without connecting when ludoWarpController is still null.
        if (ludoWarpController == null) {
            return;
        }

        // The anonymous LudoConnectionListener is bound to the new controller, and connect()
        // starts the attempt. Both outcomes are posted to the render thread before touching
        // screens.
        new LudoConnectionListener(ludoWarpController) {
            @Override
            public void onConnected() {
                /**
                 * FOR GAME ANALYSIS
                 */
                Gdx.app.postRunnable(() -> {
                    // Records a SUCCESS entry event with the display name, contest id and joining
                    // fee of the first contest entry before changing screens.
                    screen.eventController.pushGameEntryEvent(property.getDisplayName(),
                            "" + ludoContestDTO.getContestDTOs().get(0).getContestId(),
                            ludoContestDTO.getContestDTOs().get(0).getJoiningFee(),
                            "SUCCESS"
                    );
                    // Replaces the current screen with the game screen, passing the same property
                    // and connected controller.
                    screen.controller.setScreen(new LudoGameScreen(
                            screen.controller, property, ludoWarpController, 3
                    ));
                });

            }

            @Override
            public void onConnectionFailed() {
                // On failure it hides the spinner, returns to a new HomeScreen and then records a
                // FAIL entry event with the same contest details.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        processDialog.hide();
                        controller.setScreen(new HomeScreen(controller, true));

                        /**
                         * FOR GAME ANALYSIS
                         */
                        screen.eventController.pushGameEntryEvent(property.getDisplayName(),
                                "" + ludoContestDTO.getContestDTOs().get(0).getContestId(),
                                ludoContestDTO.getContestDTOs().get(0).getJoiningFee(),
                                "FAIL"
                        );
                    }
                });
            }
        }.connect();
    }


    /**
     * Closing only hides the dialog. Any progress dialog or request already started is left alone.
     */
    public void onCancel() {
        hide();
    }

    /**
     * Called at the start of onPlay, before a new LudoWarpController is created.
     */
    public void removeWarpListeners() {
    }


}
