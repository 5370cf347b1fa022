/*
 * Shows a full-screen dialog that lists the user's lottery tickets in a horizontal pager with one
 * claim button, then swaps to a result view once the claim is done. buildUI runs from the
 * constructor and again from the claim's success callback, and the apiCall flag picks which
 * content it builds. On success the server response fills the claimed-amount fields, updates the
 * wallet balances in UserProfile and rebuilds the dialog. The result view shows the rewards with
 * spinning rays and confetti, or a "better luck" view if nothing was won. Each ticket's countdown
 * timer is collected in a list and cancelled on claim and on hide.
 */
package com.pelrorex.big.ui.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.animations.confetti.Confetti;
import com.pelrorex.big.animations.confetti.ConfettiWidget;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.models.TicketDetails;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.network.responses.MyTicketsDTO;
import com.pelrorex.big.network.responses.UserWalletDTO;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.CloseButton;
import com.pelrorex.big.ui.widgets.HorizontalScrollPane;
import com.pelrorex.big.ui.widgets.PageItem;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.ui.widgets.tickets.NewLotteryTicket;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.TimeCounter;
import com.pelrorex.big.utils.UIAssets;

import java.util.ArrayList;

/**
 * width, height, sidePad, contentPad, screen, controller and getLocalizedString are not declared
 * here, so they come from the superclass chain.
 */
public class LotteryHomePopup extends UIDialog {
    /**
     * contentTable is created anew on each buildUI, and both content paths size and centre it. The
     * close button and treasure box are then placed against its final bounds.
     */
    Table contentTable, dataTable, resultDataTable;
    HorizontalScrollPane scrollPane;
    float dialogWidth;
    /**
     * The three claimed amounts stay 0 until a claim succeeds, and buildUI reads them on the
     * rebuild that follows. If all three are 0 (or absent from the response), the "better luck"
     * layout is shown.
     */
    int claimedEarningAmount = 0;
    float claimedRedeemableAmount = 0;
    int claimedPlayingAmount = 0;
    boolean apiCall = false;
    /**
     * Holds one TimeCounter per ticket, added by myTicketDesign and cancelled by cancelAllTimer.
     */
    ArrayList<TimeCounter> newLotteryTicketTimeCounterArray;
    MyTicketsDTO myTicketsDTO;
    UIAssets uiAssets;

    /**
     * myTicketsDTO and uiAssets must be assigned before buildUI, because createUI walks the ticket
     * list and every layout step looks up regions in uiAssets.
     */
    public LotteryHomePopup(UIScreen screen, MyTicketsDTO myTicketsDTO) {
        super(screen);
        this.setName("LotteryHomePopup");
        this.myTicketsDTO = myTicketsDTO;
        uiAssets = UIAssets.getInstance();
        buildUI();
    }
    @Override
    public void buildUI() {
        // Removes the previous build's actors, so the rebuild after a claim does not stack the
        // result view on top of the ticket list.
        clearChildren();
        System.out.println(" ui created ");
        contentTable = new Table();
        // A new list on each build; before a rebuild, claimAll has already cancelled and cleared
        // the old one.
        newLotteryTicketTimeCounterArray = new ArrayList<>();
        setBackground(uiAssets.pixel.tint(new Color(0, 0, 0, .88f)));
        TextureRegion rays = uiAssets.findRegion("img_rays");
        Image rotateImg = new Image(rays);
        // The rays image is a square as wide as the dialog, with its origin at its centre so that
        // the rotation spins it in place.
        rotateImg.setSize(width, width);
        rotateImg.setOrigin(width / 2, width / 2);

        // The rays are added before the close button and treasure box, so they are drawn beneath
        // both, and only when something was actually won.
        if (apiCall) {
            if (claimedRedeemableAmount > 0 || claimedEarningAmount > 0 || claimedPlayingAmount > 0) {
                addActor(rotateImg);
            }

            UIAfterClaim(claimedRedeemableAmount, claimedEarningAmount, claimedPlayingAmount);
        } else {
            createUI();
        }

        CloseButton closeBtn = new CloseButton(screen, Color.valueOf("00000030"));
        // Anchors the button inside the top-right corner of contentTable, inset by 1.2 times its
        // own size. This only works because contentTable was already positioned above. Example: x
        // 108, width 864 and a 60-wide button give 108 + 864 − 72 = 900.
        closeBtn.setX((contentTable.getX() + contentTable.getWidth()) - closeBtn.getWidth() * 1.2f);
        closeBtn.setY((contentTable.getY() + contentTable.getHeight()) - closeBtn.getHeight() * 1.2f);
        addActor(closeBtn);
        closeBtn.setTouchable(Touchable.enabled);
        closeBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Marks the event handled so the tap does not reach actors behind the button.
                event.handle();
                hide();
            }
        });

        TextureRegion treasureBoxImg = uiAssets.findRegion("treasure_box");
        // The box width is 23% of the dialog height, and DrawableUtils derives the matching height
        // from the region for that width.
        float treasureBoxWidth = height * 0.23f;
        float treasureBoxHeight = DrawableUtils.getHeight(treasureBoxImg, treasureBoxWidth);
        TextureRegionDrawable treasureBoxDrawable = DrawableUtils.getDrawable(treasureBoxImg, treasureBoxWidth, treasureBoxHeight);
        Image img = new Image(treasureBoxDrawable);
        img.setSize(treasureBoxWidth, treasureBoxHeight);
        // Centres the box horizontally on contentTable with half its height sticking out above the
        // top edge. Example: top edge 800 and box height 200 give y = 700.
        img.setY((contentTable.getY() + contentTable.getHeight()) - img.getHeight() * 0.5f);
        img.setX(contentTable.getX() + (contentTable.getWidth() - img.getWidth()) * 0.5f);
        addActor(img);

        // The rays are centred on the same top-edge point as the box. The horizontal offset uses
        // the image height, which equals its width because the image is square.
        if (apiCall) {
            rotateImg.setY((contentTable.getY() + contentTable.getHeight()) - rotateImg.getHeight() * 0.5f);
            rotateImg.setX(contentTable.getX() + contentTable.getWidth() / 2 - rotateImg.getHeight() * 0.5f);
            // repeat(-1) loops forever; turning −45 degrees every 2 seconds makes one full
            // clockwise turn each 16 seconds.
            rotateImg.addAction(Actions.repeat(-1, Actions.rotateBy(-45, 2, Interpolation.linear)));
        }
    }

    private void createUI() {
        dataTable = new Table();
        dataTable.bottom();

        TextureRegion bgImg = uiAssets.findRegion("lottery_popup_bg");
        // The dialog spans 80% of the screen width, and the background height is derived from the
        // region for that width.
        dialogWidth = width * 0.8f;
        float contentTableHeight = DrawableUtils.getHeight(bgImg, dialogWidth);
        TextureRegionDrawable drawable = DrawableUtils.getDrawable(bgImg, dialogWidth, contentTableHeight);
        contentTable.setBackground(drawable);
        contentTable.padBottom(sidePad);

        // Cards are 42% of the width, square, inside a pane 76% wide. The side padding centres one
        // card. Example: width 1000 gives a 760 pane and 420 card, so (760 − 420) / 2 = 170 passes
        // through GameUtils.getValue.
        float scrollPaneWidth = GameUtils.getValue(this.width * 0.76f);
        float imageCardWidth = this.width * 0.42f;
        float imageCardHeight = this.width * 0.42f;
        float padding = GameUtils.getValue((scrollPaneWidth - imageCardWidth) / 2.0f);
        scrollPane = new HorizontalScrollPane(imageCardWidth, imageCardHeight, padding);

        // Adds one pager page per ticket, with its list index. An empty list adds no pages, but
        // the claim button is still built.
        for (int i = 0; i < myTicketsDTO.getTicketList().size(); i++) {
            myTicketDesign(myTicketsDTO.getTicketList().get(i), i);
        }

        dataTable.add(scrollPane).width(scrollPaneWidth).height(imageCardHeight).padTop(contentPad).padBottom(sidePad);
        dataTable.row();

        TextureRegion btnClaimImg = uiAssets.findRegion("btn_main_target");
        float claimBtnW = dialogWidth - sidePad * 3;
        float claimBtnH = DrawableUtils.getHeight(btnClaimImg, claimBtnW) * 0.95f;
        Table claimButton = new Table();
        claimButton.setTouchable(Touchable.enabled);
        claimButton.setBackground(DrawableUtils.getDrawable(btnClaimImg, claimBtnW, claimBtnH));

        UILabel.UILabelStyle labelClaimStyle = FontAssets.labelStyle(FontType.BOLD, 12.0f, Color.valueOf("FFFFFF"));
        String claimAll = getLocalizedString("claimAll_LPP", "CLAIM ALL YOUR TICKETS");
        // The singular title is used only for exactly one ticket; zero or several get the "claim
        // all" text.
        String claimButtonTitle = (myTicketsDTO.getTicketList().size()==1)? getLocalizedString("claimTicket_LPP", "CLAIM YOUR TICKET") : claimAll;
        claimButton.add(new UILabel(claimButtonTitle, labelClaimStyle));
        dataTable.add(claimButton).width(claimBtnW).height(claimBtnH);

        claimButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                claimAll();
            }
        });

        // pack sizes contentTable from its background and cells, and the next lines then centre it
        // on the dialog.
        contentTable.add(dataTable).expand().fill().bottom();
        contentTable.pack();
        contentTable.setSize(contentTable.getWidth(), contentTable.getHeight());
        contentTable.setX((width - contentTable.getWidth()) / 2f);
        contentTable.setY((height - contentTable.getHeight()) / 2f);
        addActor(contentTable);
    }

    void claimAll() {
        // When offline, only a toast is shown. No request is made, the ticket countdowns keep
        // running and the claimed amounts stay unchanged.
        if (!screen.platformController.isNetworkConnected()) {
            screen.platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
            return;
        }
        // The flag must be set before the request, because buildUI() in the success callback
        // reads it to choose the result view over the ticket list.
        apiCall = true;
        // Stops every ticket countdown before the request, so no ticket callback fires while the
        // claim is in flight.
        cancelAllTimer();
        newLotteryTicketTimeCounterArray.clear();

        // All three callbacks arrive after the request; only onSuccess rebuilds the dialog, while
        // the other two close it.
        APIController.instance(controller).claimAllHomeScreen(new ApiListener<String>() {
            @Override
            public void onSuccess(String response) {
                JsonReader reader = new JsonReader();
                JsonValue data = reader.parse(response);

                // Missing keys default to 0, so a response without them leads to the "better luck"
                // view.
                claimedRedeemableAmount = data.getFloat("claimedRedeemableAmount", 0f);
                claimedEarningAmount = data.getInt("claimedEarningAmount", 0);
                claimedPlayingAmount = data.getInt("claimedPlayingAmount", 0);

                // Only redeemable and earning balances are copied into UserProfile here;
                // screen.updateBalance then refreshes the screen's balance display.
                UserWalletDTO userWallet = new UserWalletDTO(data.get("userWallet"));

                UserProfile.getInstance().setRedeemableBalance(userWallet.getRedeemableBalance());
                UserProfile.getInstance().setEarningBalance(userWallet.getEarningBalance());

                screen.updateBalance();
                // Rebuilds with apiCall true, which routes buildUI to UIAfterClaim using the
                // amounts just stored.
                buildUI();
                claimSuccess();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // On an error code or failure the dialog simply closes; apiCall stays true and the
                // amounts keep their earlier values.
                hide();
            }

            @Override
            public void onFail(String errorMessage) {
                hide();
            }
        });
    }

    public void claimSuccess() {

    }

    /**
     * Emits confetti from one point, since the min and max start are equal. A 360-degree cone
     * spreads ribbons in every direction, and the negative y gravity pulls them down. Three
     * emissions over 0.4 seconds each release 10 to 20 ribbons.
     */
    void fireConfetti() {
        Confetti.ConfettiConfig confettiConfig = new Confetti.DefaultConfettiConfig();
        confettiConfig.minStart.set(.5f, .5f);
        confettiConfig.maxStart.set(.5f, .5f);
        confettiConfig.angle = 0.0f;
        confettiConfig.cone = 360.0f;
        confettiConfig.gravity.set(0.0f, -2.0f);
        confettiConfig.particleMinVelocity = 2.0f;
        confettiConfig.particleMaxVelocity = 5.0f;
        confettiConfig.emitDuration = 0.4f;
        confettiConfig.particleMinWidth = 0.07f;
        confettiConfig.particleMaxWidth = 0.12f;
        confettiConfig.particleMinHeight = 0.03f;
        confettiConfig.particleMaxHeight = 0.17f;
        confettiConfig.emitCount = 3;
        confettiConfig.minRibbons = 10;
        confettiConfig.maxRibbons = 20;

        // The widget is 70% of the dialog width, placed from 25% of the width and 78% of the
        // height.
        float size = width * .7f;

        ConfettiWidget confettiWidget = new ConfettiWidget(confettiConfig, size);
        confettiWidget.setWidth(size);
        confettiWidget.setPosition(width * .25f, height * .78f);
        confettiWidget.setTransform(true);
        addActor(confettiWidget);
    }

    /**
     * The parameters shadow the fields of the same name; buildUI passes the field values, so both
     * hold the same numbers.
     */
    private void UIAfterClaim(float claimedRedeemableAmount, int claimedEarningAmount, int claimedPlayingAmount) {
        // Empties contentTable before the result layout is built into it.
        contentTable.clear();
        contentTable.clearChildren();
        dataTable = new Table();
        dataTable.bottom();

        TextureRegion bgImg = uiAssets.findRegion("lottery_popup_bg");
        dialogWidth = width * 0.8f;
        float contentTableHeight = DrawableUtils.getHeight(bgImg, dialogWidth);
        TextureRegionDrawable drawable = DrawableUtils.getDrawable(bgImg, dialogWidth, contentTableHeight);
        contentTable.setBackground(drawable);
        contentTable.padBottom(sidePad);

        // "Something won" means any of the three amounts is above zero; the same test picks the
        // label, the button text and the confetti below.
        if (claimedRedeemableAmount > 0 || claimedEarningAmount > 0 || claimedPlayingAmount > 0) {
            UILabel.UILabelStyle congratulationStyle = FontAssets.labelStyle(FontType.BOLD, 18.0f, Color.valueOf("000000"));
            UILabel congratulationLabel = new UILabel(getLocalizedString("congratulation_LPP", "Congratulations!"), congratulationStyle);
            dataTable.add(congratulationLabel).padBottom(sidePad * 1.2f);
            dataTable.row();

            resultDataTable = new Table();
            TextureRegion resultDataImg = uiAssets.findRegion("resultDataBg");
            // The results panel is 54% of the dialog width; addDataToTable fills it, so it must
            // exist before that call.
            float resultDataTableWidth = width * 0.54f;
            float resultDataTableHeight = DrawableUtils.getHeight(resultDataImg, resultDataTableWidth);
            TextureRegionDrawable resultDataDrawable = DrawableUtils.getDrawable(resultDataImg, resultDataTableWidth, resultDataTableHeight);
            resultDataTable.setBackground(resultDataDrawable);

            addDataToTable(claimedRedeemableAmount, claimedEarningAmount, claimedPlayingAmount);

            dataTable.add(resultDataTable);
        } else {
            // Reached when every amount is zero or less; it shows an empty-lottery image sized to
            // 40% of the width instead of the results panel.
            UILabel.UILabelStyle somethingWrong = FontAssets.labelStyle(FontType.BOLD, 18.0f, Color.valueOf("000000"));
            UILabel somethingWrongLabel = new UILabel(getLocalizedString("betterLuckNext_LS", "Better Luck Next Time!"), somethingWrong);
            dataTable.add(somethingWrongLabel).padBottom(sidePad * 1.2f);
            dataTable.row();

            TextureRegion emptyLottery = uiAssets.findRegion("emptyLottery");
            float emptyLotteryWidth = width * 0.4f;
            float emptyLotteryHeight = DrawableUtils.getHeight(emptyLottery, emptyLotteryWidth);
            dataTable.add(new Image(emptyLottery)).width(emptyLotteryWidth).height(emptyLotteryHeight).padBottom(sidePad * 1.2f);
        }

        dataTable.row();
        TextureRegion btnClaimImg = uiAssets.findRegion("btn_main_target");
        float claimBtnW = dialogWidth - sidePad * 3;
        float claimBtnH = DrawableUtils.getHeight(btnClaimImg, claimBtnW) * 0.95f;
        Table claimButton = new Table();
        claimButton.setTouchable(Touchable.enabled);
        claimButton.setBackground(DrawableUtils.getDrawable(btnClaimImg, claimBtnW, claimBtnH));

        UILabel.UILabelStyle labelClaimStyle = FontAssets.labelStyle(FontType.BOLD, 12.0f, Color.valueOf("FFFFFF"));
        // Both button labels lead to the same handler below, which closes the dialog.
        if (claimedRedeemableAmount > 0 || claimedEarningAmount > 0 || claimedPlayingAmount > 0) {
            claimButton.add(new UILabel(getLocalizedString("wohooButton_LPP", "WOHOO! THANKS"), labelClaimStyle));
        } else {
            claimButton.add(new UILabel("OKAY", labelClaimStyle));
        }
        dataTable.add(claimButton).width(claimBtnW).height(claimBtnH);

        claimButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                hide();
            }
        });

        // The result view adds contentPad of bottom padding that the ticket view does not use.
        contentTable.add(dataTable).padBottom(contentPad).expand().fill().bottom();
        contentTable.pack();
        contentTable.setSize(contentTable.getWidth(), contentTable.getHeight());
        contentTable.setX((width - contentTable.getWidth()) / 2f);
        contentTable.setY((height - contentTable.getHeight()) / 2f);
        addActor(contentTable);
        // Confetti is added after contentTable, so it is drawn over it. The close button and
        // treasure box are added later in buildUI, so they stay above the confetti.
        if (claimedRedeemableAmount > 0 || claimedEarningAmount > 0 || claimedPlayingAmount > 0) {
            fireConfetti();
        }
    }

    /**
     * Branches are checked from the widest combination down. All three amounts come first, then
     * redeemable with one other, then coins with diamonds, then single amounts, so each claim
     * matches exactly one layout.
     */
    private void addDataToTable(float claimedRedeemableAmount, int claimedEarningAmount, int claimedPlayingAmount) {
        // Collects the reward cells and their caption, and is then placed inside resultDataTable.
        Table dataBundleTable = new Table();
        dataBundleTable.bottom();

        // All three rewards use five columns, with spacer cells between the items, so the caption
        // spans all five.
        if (claimedRedeemableAmount > 0 && claimedEarningAmount > 0 && claimedPlayingAmount > 0) {
            Table redeemTable = addRewardAndValue(GameUtils.getValueString(claimedRedeemableAmount), "dollar_big_img");
            Table earningTable = addRewardAndValue("" + claimedEarningAmount, "img_diamond");
            Table playingTable = addRewardAndValue("" + claimedPlayingAmount, "img_coin");
            dataBundleTable.add(redeemTable).expandX().align(Align.left).padLeft(sidePad * 1.5f);
            // The empty cells keep a gap of about three quarters of sidePad between the items, and
            // still share extra width through expandX.
            dataBundleTable.add().width(sidePad * 0.75f).expandX();
            dataBundleTable.add(earningTable).expandX().align(Align.right);
            dataBundleTable.add().width(sidePad * 0.72f).expandX();
            dataBundleTable.add(playingTable).expandX().align(Align.right).padRight(sidePad * 1.5f);

            UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.LIGHT, 9.0f, Color.valueOf("000000"));
            UILabel itemNameLabel = new UILabel(getLocalizedString("dollar_diamond_coins_collected", "Dollar, Coins and Diamonds Collected"), labelStyle);
            dataBundleTable.row();
            dataBundleTable.add(itemNameLabel).colspan(5).padTop(contentPad * 0.4f).padBottom(sidePad).center().align(Align.center);

        } else if (claimedRedeemableAmount > 0 && claimedPlayingAmount > 0) {
            Table redeemTable = addRewardAndValue(GameUtils.getValueString(claimedRedeemableAmount), "dollar_big_img");
            Table playingTable = addRewardAndValue("" + claimedPlayingAmount, "img_coin");
            dataBundleTable.add(redeemTable);
            dataBundleTable.add(playingTable);

            UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.LIGHT, 9.0f, Color.valueOf("000000"));
            UILabel itemNameLabel = new UILabel(getLocalizedString("dollar_coins_collected", "Dollar and Coins Collected"), labelStyle);
            dataBundleTable.row();
            dataBundleTable.add(itemNameLabel).colspan(3).padTop(contentPad * 0.4f).padBottom(sidePad).center().align(Align.center);

        } else if (claimedRedeemableAmount > 0 && claimedEarningAmount > 0) {
            Table redeemTable = addRewardAndValue(GameUtils.getValueString(claimedRedeemableAmount), "dollar_big_img");
            Table earningTable = addRewardAndValue("" + claimedEarningAmount, "img_diamond");
            dataBundleTable.add(redeemTable);
            dataBundleTable.add(earningTable);

            UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.LIGHT, 9.0f, Color.valueOf("000000"));
            UILabel itemNameLabel = new UILabel(getLocalizedString("dollarsandDiamonds_LPP", "Dollar and Diamonds Collected"), labelStyle);
            dataBundleTable.row();
            dataBundleTable.add(itemNameLabel).colspan(3).padTop(contentPad * 0.4f).padBottom(sidePad).center().align(Align.center);

        } else if (claimedEarningAmount > 0 && claimedPlayingAmount > 0) {
            Table earningTable = addRewardAndValue("" + claimedEarningAmount, "img_diamond");
            Table playingTable = addRewardAndValue("" + claimedPlayingAmount, "img_coin");
            dataBundleTable.add(earningTable);
            dataBundleTable.add(playingTable);

            UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.LIGHT, 9.0f, Color.valueOf("000000"));
            UILabel itemNameLabel = new UILabel(getLocalizedString("diamond_coins_collected", "Coins and Diamonds Collected"), labelStyle);
            dataBundleTable.row();
            dataBundleTable.add(itemNameLabel).colspan(3).padTop(contentPad * 0.4f).padBottom(sidePad).center().align(Align.center);

        } else if (claimedRedeemableAmount > 0) {
            dataBundleTable.add(addRewardAndValue(GameUtils.getValueString(claimedRedeemableAmount), "dollar_big_img")).center();
            UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.LIGHT, 9.0f, Color.valueOf("000000"));
            UILabel itemNameLabel = new UILabel(getLocalizedString("dollarCollected_LPP", "Dollar Collected"), labelStyle);
            dataBundleTable.row();
            dataBundleTable.add(itemNameLabel).padTop(contentPad * 0.4f).padBottom(sidePad).center().align(Align.center);

        } else if (claimedPlayingAmount > 0) {
            dataBundleTable.add(addRewardAndValue("" + claimedPlayingAmount, "img_coin")).center();
            UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.LIGHT, 9.0f, Color.valueOf("000000"));
            UILabel itemNameLabel = new UILabel(getLocalizedString("coins_collected", "Coins Collected"), labelStyle);
            dataBundleTable.row();
            dataBundleTable.add(itemNameLabel).padTop(contentPad * 0.4f).padBottom(sidePad).center().align(Align.center);

        } else if (claimedEarningAmount > 0) {
            dataBundleTable.add(addRewardAndValue("" + claimedEarningAmount, "img_diamond")).center();
            UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.LIGHT, 9.0f, Color.valueOf("000000"));
            String diamondTitle;
            // The singular caption is used only when exactly one diamond was claimed.
            if (claimedEarningAmount == 1) {
                diamondTitle = getLocalizedString("diamondCollected_LPP", "Diamond Collected");
            } else {
                diamondTitle = getLocalizedString("diamondsCollected_LPP", "Diamonds Collected");
            }
            UILabel itemNameLabel = new UILabel(diamondTitle, labelStyle);
            dataBundleTable.row();
            dataBundleTable.add(itemNameLabel).padTop(contentPad * 0.4f).padBottom(sidePad).center().align(Align.center);

        } else {
            hide();
        }
        // Requires resultDataTable to be already created, which UIAfterClaim does just before
        // calling this method.
        resultDataTable.add(dataBundleTable).bottom().expand().fill().center();
    }

    /**
     * Builds an icon followed by its amount. The font is 22 on screens at least 1080 wide, and 20
     * otherwise.
     */
    private Table addRewardAndValue(String itemName, String regionName) {
        Table itemTable = new Table();
        UILabel.UILabelStyle labelStyle = null;
        if (this.width >= 1080){
            labelStyle = FontAssets.labelStyle(FontType.BOLD, 22.0f, Color.valueOf("000000"));
        } else {
            labelStyle = FontAssets.labelStyle(FontType.BOLD, 20.0f, Color.valueOf("000000"));
        }
        UILabel itemNameLabel = new UILabel(itemName, labelStyle);

        TextureRegion itemImg = uiAssets.findRegion(regionName);
        // The icon is 1.2 times the font's cap height, so it lines up with the digits; its width
        // is derived from the region for that height.
        float itemImgHeight = labelStyle.fontStyle.getCapHeight() * 1.2f;
        float itemImgWidth = DrawableUtils.getWidth(itemImg, itemImgHeight);

        itemTable.add(new Image(itemImg)).width(itemImgWidth).height(itemImgHeight);
        itemTable.add(itemNameLabel).padLeft(contentPad / 5f);
        return itemTable;
    }

    /**
     * Wraps a ticket in a padded container on its own pager page. The anonymous subclass makes any
     * refreshPage call, after the ticket's own handling, close this popup.
     */
    private void myTicketDesign(TicketDetails ticket, int index) {
        PageItem page = new PageItem(index);
        NewLotteryTicket ticketWithCountdown = new NewLotteryTicket(screen, ticket, true) {
            @Override
            public void refreshPage() {
                super.refreshPage();
                LotteryHomePopup.this.hide();
            }
        };
        // The ticket takes no touch input inside this popup; it is shown for display and its
        // countdown.
        ticketWithCountdown.setTouchable(Touchable.disabled);
        // Registering the ticket's timer here lets claimAll and hide cancel it later.
        newLotteryTicketTimeCounterArray.add(ticketWithCountdown.getTimeCounter());

        Table ticketCont = new Table();
        ticketCont.add(ticketWithCountdown).expand().pad(contentPad);
        ticketCont.pack();
        page.add(ticketCont);

        scrollPane.addPage(page);
    }

    /**
     * Tolerates a null list and null entries; each non-null counter is cancelled once per call.
     */
    private void cancelAllTimer() {
        if (newLotteryTicketTimeCounterArray != null && newLotteryTicketTimeCounterArray.size() > 0) {
            for (int i = 0; i < newLotteryTicketTimeCounterArray.size(); i++) {
                if (newLotteryTicketTimeCounterArray.get(i) != null) {
                    newLotteryTicketTimeCounterArray.get(i).cancel();
                }
            }
        }
    }

    @Override
    protected void onTouchOutside() {

    }

    @Override
    public void hide() {
        // After the dialog's own hide, every countdown is stopped and the list emptied. The list
        // exists because buildUI runs in the constructor.
        super.hide();
        cancelAllTimer();
        newLotteryTicketTimeCounterArray.clear();
    }
}
