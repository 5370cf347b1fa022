/*
 * A landscape purchase dialog for in-game coins: it shows the player's coin and optional diamond
 * balances above a two-column grid of packs, and each pack buys coins by spending diamonds,
 * watching a video ad or sending a WhatsApp invite. buildUI lays out the wallets and the pack grid
 * from the PurchaseDTO, and each PurchasePackWidget routes its click into the matching server
 * flow. Every successful flow ends in onPurchaseSuccess, which applies the returned wallet and
 * then either closes the dialog or runs a coin animation that refreshes the grid. The
 * purchasingPack flag is shared by all packs and allows one purchase at a time.
 */
package com.pelrorex.big.games.poolgame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.animations.BonusAnimation;
import com.pelrorex.big.controllers.AdsController;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.network.responses.PurchaseDTO;
import com.pelrorex.big.network.responses.PurchaseResponse;
import com.pelrorex.big.network.responses.UserWalletDTO;
import com.pelrorex.big.ui.dialogs.ProcessDialog;
import com.pelrorex.big.ui.dialogs.UIDialog;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.CloseButton;
import com.pelrorex.big.ui.widgets.label.AmountLabel;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.GdxListener;
import com.pelrorex.big.utils.UIAssets;

import java.util.List;

public class PurchaseDialogLandScape extends UIDialog {

    /**
     * Root table holding the background, the title, the wallets and the pack grid; it is created
     * in buildUI, so changePokerBg only works after that.
     */
    Table contentTable;
    /**
     * Grid of pack widgets. It is cleared and refilled after a coin animation finishes, so it must
     * stay the same instance for the whole life of the dialog.
     */
    Table packTable;
    /**
     * Packs currently shown. They come from the DTO in buildUI and are replaced by the server's
     * list on each successful purchase, and the grid is rebuilt from this list.
     */
    List<PurchaseDTO.PurchasePack> packs;
    /**
     * One style shared by every pack widget, both in buildUI and when the grid is rebuilt after a
     * purchase.
     */
    PurchasePackStyle purchasePackStyle;
    private Sound coinSound;
    /**
     * Coin amount label taken from the coin wallet; showPlayingBonus counts it up step by step and
     * then sets it to the exact balance.
     */
    private AmountLabel coinLabel;
    /**
     * Stays null when the DTO disables diamonds, so every use is guarded by the same
     * getDisableDiamond check.
     */
    private AmountLabel diamondLabel;
    private PurchaseDTO purchaseDTO;
    /**
     * Becomes true after the first successful purchase and never goes back to false; callers read
     * it through isPurchaseDone.
     */
    private boolean purchaseDone = false;
    /**
     * Shared guard that blocks a second purchase while one is running. A click sets it to true,
     * failure paths set it back to false, and so does the end of the success flow.
     */
    private boolean purchasingPack;
    private UserProfile userProfile;
    private UIAssets uiAssets;

    /**
     * Stores the DTO and the profile singleton before buildUI, because buildUI reads both to
     * choose the wallets and the packs.
     */
    public PurchaseDialogLandScape(UIScreen screen, PurchaseDTO dto) {
        super(screen);
        this.setName("PurchaseDialog");
        this.purchasingPack = false;
        this.purchaseDTO = dto;
        this.userProfile = UserProfile.getInstance();
        buildUI();
    }

    /**
     * Replaces the root background with the poker artwork. It needs uiAssets and contentTable,
     * which the constructor already set through buildUI.
     */
    public void changePokerBg(){
        contentTable.setBackground(new TextureRegionDrawable(uiAssets.findRegion("purchase_poker_landscape")));

    }


    @Override
    public void buildUI() {
        // Both clears run first so that calling buildUI again rebuilds the dialog instead of
        // stacking a second copy of every actor.
        clear();
        clearChildren();
        //Add background image
        contentTable = new Table();
        // uiAssets is assigned here before its first use; the inner classes assign the same
        // singleton again.
        uiAssets = UIAssets.getInstance();
        coinSound = uiAssets.findSound("coinSound");
        contentTable.setBackground(new TextureRegionDrawable(uiAssets.findRegion("eight_ball_pool_bg")));

        UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.BOLD, 18, Color.valueOf("#FFFFFF"));
        contentTable.add(new UILabel(getLocalizedString("purchaseCoins_PCS", "Purchase Coins"), labelStyle)).padTop(sidePad * 1.5f);
        contentTable.row();

        Table table = new Table();
        // The diamond wallet is added only when diamonds are enabled, and only then is
        // diamondLabel set. With diamonds disabled, the coin wallet is alone in the row.
        if (!purchaseDTO.getDisableDiamond()) {
            BalanceWallet wallet = new BalanceWallet("img_diamond",
                    userProfile.getEarningBalance(),
                    getLocalizedString("diamonds_PCS", "Diamonds"));
            // uniform() gives both wallets the same cell size, so the two boxes match even when
            // their amounts differ in length.
            table.add(wallet).uniform().fill().padRight(contentPad);
            diamondLabel = wallet.label;
        }
        BalanceWallet wallet = new BalanceWallet("img_coin",
                userProfile.getPlayingBalance(),
                getLocalizedString("coins_PCS", "Coins"));
        table.add(wallet).uniform().fill().padLeft(contentPad);
        contentTable.add(table).expandY();
        contentTable.row();
        coinLabel = wallet.label;

        purchasePackStyle = new PurchasePackStyle();
        packTable = new Table();
        // Counter that starts at 1 so that a row break comes after every second pack. With five
        // packs, the breaks come after packs 2 and 4, and pack 5 sits alone on the last row.
        int i=1;
        // The pack list is saved into the packs field in the loop header, so the field holds the
        // DTO's list from this point on.
        for (PurchaseDTO.PurchasePack p : packs = purchaseDTO.getPacks()) {
            packTable.add(new PurchasePackWidget(purchasePackStyle, p))
                    .padTop(contentPad)
                    .padLeft(contentPad*3)
                    .padRight(contentPad*3);
            if ((i % 2) == 0) packTable.row();
            i++;
        }
        contentTable.add(packTable).padBottom(sidePad).expand();
        // The size must be set before the close button is placed, because its position is computed
        // from this table's width and height.
        contentTable.setSize(width, height);
        addActor(contentTable);

        CloseButton closeButton = new CloseButton(screen);
        // Puts the close button in the top-right corner, inset by one and a half button widths
        // from the right edge and 1.2 button heights from the top.
        closeButton.setX(
                contentTable.getX() + contentTable.getWidth() - (closeButton.getWidth() * 1.5f));
        closeButton.setY(
                contentTable.getY() + contentTable.getHeight() - (closeButton.getHeight() * 1.2f));
        addActor(closeButton);
        closeButton.setTouchable(Touchable.enabled);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The click is marked handled before the back-key path runs, so the close tap does
                // not reach the actors behind the dialog.
                event.handle();
                onBackKeyPressed();
            }
        });
    }


    public boolean isPurchaseDone() {
        return purchaseDone;
    }

    /**
     * Ignores the action passed in. The dialog is first moved one full height below the screen and
     * then slides up to the origin over half a second.
     */
    @Override
    public UIDialog show(Action action) {
        setPosition(0, -height);
        return super.show(Actions.moveTo(0, 0, 0.5f, Interpolation.smooth));
    }

    /**
     * Ignores the action passed in and slides the dialog back down one full height, the reverse of
     * show.
     */
    @Override
    public void hide(Action action) {
        super.hide(Actions.moveTo(0, -height, 0.5f, Interpolation.smooth));
    }

    /**
     * Hook that runs after a purchase has been applied, either right away when no coins were
     * gained or when the coin animation ends. The base version does nothing.
     */
    public void updateBalance(){
        // Override this method
    }
    /**
     * Applies a successful purchase. It logs a SUCCESS event, takes the server's new pack list and
     * wallet, and updates the diamond label and the profile. If coins went up, it plays the coin
     * animation. Otherwise it settles the state and closes at once.
     */
    private void onPurchaseSuccess(PurchaseDTO.PurchasePack p, Actor purchaseBtn, PurchaseResponse response) {
        eventController.pushPurchaseEvent(p.getPurchaseType(),
                screen.getName(),
                p.getPurchaseId(),
                p.getPurchaseAmount(),
                p.getRewards(),
                "SUCCESS");
        UserWalletDTO userWalletDTO = response.getUserWalletDTO();
        packs = response.getPacks();
        purchaseDone = true;

        // The coin gain must be computed before updateBalance overwrites the profile. For example,
        // an old balance of 500 and a returned balance of 1500 give a gain of 1000. Computing it
        // after the update would always give 0.
        float coin = userWalletDTO.getPlayingBalance() - userProfile.getPlayingBalance();

        if (!purchaseDTO.getDisableDiamond())
            diamondLabel.setAmount(userWalletDTO.getEarningBalance());
        userProfile.updateBalance(userWalletDTO);

        // While the animation runs, dismissing by back key or outside touch is turned off; the
        // animation's completion turns both back on.
        if (coin > 0) {
            setDismissOnBack(false);
            setDismissWhenTouchedOutside(false);
            showPlayingBonus(coin, purchaseBtn);
        } else {
            purchasingPack = false;
            updateBalance();
            hide();
        }
    }

    /**
     * Plays a flying-coin animation from the tapped pack to the coin label. The label goes up in
     * steps while it plays, and at the end the dialog state is restored and the grid is rebuilt.
     * The work is posted to the render thread so the actor positions read here come from the
     * current layout.
     */
    private void showPlayingBonus(float amount, Actor claimableWidget) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // The start point is one eighth across and halfway up the tapped widget, turned
                // into stage coordinates.
                Vector2 claimPosition = new Vector2(claimableWidget.getWidth()/8, claimableWidget.getHeight()/2);
                claimableWidget.localToStageCoordinates(claimPosition);

                // This is the same singleton as the field; the completion step reads the balance
                // that onPurchaseSuccess already stored in it.
                UserProfile userProfile = UserProfile.getInstance();
                Vector2 coinPosition = new Vector2();
                // The label's origin is turned into stage coordinates first, and then half the
                // label's size is added to aim at its centre.
                coinLabel.localToStageCoordinates(coinPosition);
                coinPosition.add(coinLabel.getWidth()/2, coinLabel.getHeight()/2);

                // n is a random coin count from 10 to 16, inclusive. For example, a gain of 100
                // with n equal to 12 gives 8 per step, so the steps add 96 and the last 4 come
                // from the final snap to the real balance.
                int n = MathUtils.random(10, 16);
                // The cast applies to amount before the integer division, so any fraction of the
                // gain is dropped first.
                int perStepCoin = (int) amount/n;
                // For gains smaller than n, the per-step value would be 0. In that case each coin
                // adds 1 and the count equals the gain, so a gain of 5 gives 5 coins of 1.
                if (perStepCoin <= 0) {
                    perStepCoin = 1;
                    n = (int) amount;
                }

                controller.platformController.showShortToast(getLocalizedString("purchaseSuccess_PPC", "Purchase Success"));

                // A final copy of the per-step value is needed so the anonymous listener below can
                // capture it.
                int finalPerStepCoin = perStepCoin;
                BonusAnimation animation = new BonusAnimation(screen, UIAssets.getInstance().findRegion("img_coin"), "coinSound");
                // Coin and particle sizes are fractions of the dialog width, so the effect scales
                // with the screen.
                animation.setMinCoinSize(width*0.02f);
                animation.setMaxCoinSize(width*0.03f);
                animation.setMinParticleSize(width*0.015f);
                animation.setMaxParticleSize(width*0.03f);
                animation.setListener(new BonusAnimation.AnimationCompleteListener() {
                    @Override
                    public void onStepCompleted() {
                        // Each step's label update is posted to the render thread rather than run
                        // inside the animation callback.
                        Gdx.app.postRunnable(new Runnable(){

                            @Override
                            public void run() {
                                coinLabel.setAmount(finalPerStepCoin + coinLabel.getAmount());
                            }
                        });
                    }

                    @Override
                    public void onCompleted() {
                        Gdx.app.postRunnable(new Runnable(){

                            @Override
                            public void run() {
                                // At the end, the label is set to the stored balance, which makes
                                // up for any remainder lost by the integer division in the steps.
                                coinLabel.setAmount(userProfile.getPlayingBalance());
                                updateBalance();
                                purchasingPack = false;
                                setDismissOnBack(true);
                                setDismissWhenTouchedOutside(true);
                                // The grid is rebuilt from the pack list the server returned,
                                // using the same two-per-row layout as buildUI, so packs that
                                // changed after the purchase are shown in their new state.
                                packTable.clear();
                                int i=1;
                                for (PurchaseDTO.PurchasePack p : packs) {
                                    packTable.add(new PurchasePackWidget(purchasePackStyle, p))
                                            .padTop(contentPad)
                                            .padLeft(contentPad*3)
                                            .padRight(contentPad*3);
                                    if ((i % 2) == 0) packTable.row();
                                    i++;
                                }
                            }
                        });
                    }
                });
                animation.show(n, claimPosition, coinPosition);
            }
        });
    }

    /**
     * Video pack flow: it shows a loading dialog, tells the server a purchase is starting, and
     * then shows a video ad, loading one first if none is ready. Every failure here clears
     * purchasingPack, hides the loader and shows a toast.
     */
    private void purchaseWithAd(PurchasePackWidget widget, PurchaseDTO.PurchasePack p) {
        final ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("loadingVideo_PPC", "Loading Video"));
        processDialog.show();

        APIController.instance(controller).startPurchase(p.getPurchaseId(), new ApiListener<String>() {
            @Override
            public void onSuccess(String response) {
                if (controller.adsController.isAdLoaded()) {
                    processDialog.hide();
                    showAd(processDialog, widget, p);
                } else {
                    // When no ad is cached, the ad is loaded on demand and shown only when loading
                    // succeeds.
                    controller.adsController.loadVideoAd(new AdsController.LoadListener() {
                        @Override
                        public void onSuccess() {
                            processDialog.hide();
                            showAd(processDialog, widget, p);
                        }

                        @Override
                        public void onFailed() {
                            purchasingPack = false;
                            // The failure toast and the loader hide are posted to the render
                            // thread.
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    processDialog.hide();
                                    screen.platformController.showShortToast(getLocalizedString("unableLoadVedio_PPC", "Unable to load video."));
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String message) {
                purchasingPack = false;
                processDialog.hide();
                screen.platformController.showShortToast(message);
            }

            @Override
            public void onFail(String message) {
                purchasingPack = false;
                processDialog.hide();
                screen.platformController.showShortToast(message);
            }
        });
    }

    /**
     * Shows the video ad. Only a completed view leads to the server purchase, and a successful
     * purchase goes through onPurchaseSuccess like the other flows.
     */
    private void showAd(ProcessDialog processDialog, PurchasePackWidget widget, PurchaseDTO.PurchasePack p) {
        controller.adsController.showVideoAd(new AdsController.ShowListener() {
            @Override
            public void onStarted() {}

            @Override
            public void onCompleted() {
                // Starts loading the next ad, with no listener, before the reward is claimed, so a
                // later video pack can find an ad ready.
                controller.adsController.loadVideoAd(null);
                APIController.instance(controller).purchasePack(p.getPurchaseId(), new ApiListener<PurchaseResponse>() {
                    @Override
                    public void onSuccess(PurchaseResponse response) {
                        processDialog.hide();
                        onPurchaseSuccess(p, widget, response);
                    }

                    @Override
                    public void onError(int code, String message) {
                        processDialog.hide();
                        eventController.pushPurchaseEvent(p.getPurchaseType(),
                                screen.getName(),
                                p.getPurchaseId(),
                                p.getPurchaseAmount(),
                                p.getRewards(),
                                "FAIL");
                        screen.platformController.showShortToast(message);
                        // Status 409 closes the whole dialog; other errors only show the message
                        // and leave the dialog open.
                        if (code == 409) hide();
                    }

                    @Override
                    public void onFail(String message) {
                        processDialog.hide();
                        eventController.pushPurchaseEvent(p.getPurchaseType(),
                                screen.getName(),
                                p.getPurchaseId(),
                                p.getPurchaseAmount(),
                                p.getRewards(),
                                "FAIL");
                        screen.platformController.showShortToast(message);
                    }
                });
            }

            @Override
            public void onClicked() {

            }

            @Override
            public void onFailed() {
                purchasingPack = false;
                // The ad failure is handled on the render thread, where the loader is hidden and a
                // generic message is shown.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        processDialog.hide();
                        screen.platformController.showShortToast(getLocalizedString("somethingWrong_PPC", "Something went wrong!"));
                    }
                });
            }
        });
    }

    /**
     * A rounded, half-transparent black box that shows an icon next to a right-aligned amount,
     * with a small grey name beneath it. Its label is read by the dialog so the amount can change
     * later.
     */
    private class BalanceWallet extends Table {

        private AmountLabel label;

        public BalanceWallet(String regionName, float balance, String name) {
            this.pad(contentPad);
            uiAssets = UIAssets.getInstance();
            this.setBackground(new BoxDrawable()
                    .radius(density * 12)
                    .fillSolid(new Color(0, 0, 0, 0.5f)));

            TextureRegion regionIcon = uiAssets.findRegion(regionName);
            UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.BOLD, 14, Color.valueOf("#FFFFFF"));
            UILabel.UILabelStyle nameStyle = FontAssets.labelStyle(FontType.REGULAR, 9, Color.valueOf("#969696"));
            // The icon is 1.6 times the cap height of the amount font, and its width comes from
            // DrawableUtils for that height.
            float iconHeight = labelStyle.fontStyle.getCapHeight()*1.6f;
            float iconWidth = DrawableUtils.getWidth(regionIcon, iconHeight);
            this.add(new Image(regionIcon))
                    .width(iconWidth)
                    .height(iconHeight)
                    .padRight(contentPad);
            Table t = new Table();
            label = new AmountLabel(balance, labelStyle);
            // Amount and name are right-aligned in their own column so their right edges line up.
            t.add(label).height(labelStyle.fontStyle.getLineHeight()).expandX().align(Align.right);
            t.row();
            t.add(new UILabel(name, nameStyle))
                    .height(nameStyle.fontStyle.getCapHeight()).expandX().align(Align.right);
            this.add(t).expandX().align(Align.right);
        }
    }

    /**
     * One pack tile, built as a Stack. Only packs marked for display get content. It shows a coin
     * stack icon, a start word with the reward amount, and a button whose look and click flow
     * depend on the purchase type.
     */
    private class PurchasePackWidget extends Stack {

        /**
         * Copied from isShowEnabled. The click listener checks it again before starting a
         * purchase.
         */
        private boolean enabled;

        public PurchasePackWidget(PurchasePackStyle style, PurchaseDTO.PurchasePack p) {
            build(style, p);
        }

        private void build(PurchasePackStyle style, PurchaseDTO.PurchasePack p) {
            clear();
            Table content = new Table();
            content.pad(contentPad);
            // Packs not marked for display are left as an empty stack that still takes a grid
            // cell.
            enabled = p.isShowEnabled();
            if (enabled) {
                add(content.align(Align.left));
                content.setBackground(style.background);

                Image iconImage = new Image(style.iconRegion);
                // The coin-stack icon is drawn at 70 percent opacity.
                iconImage.getColor().a = 0.7f;
                content
                        .add(iconImage)
                        .width(style.iconWidth)
                        .height(style.iconHeight)
                        .padTop(contentPad)
                        .padBottom(contentPad)
                        .padLeft(contentPad/10);

                Table textTable = new Table();
                textTable.left();
                // The localization key is the pack's start text with "_PCS" added, and "GET" is
                // used when no translation exists.
                textTable.add(new UILabel(
                        getLocalizedString(p.getLocalStartingText()+"_PCS", "GET"),
                         style.labelStyle)
                )
                        .height(style.labelStyle.fontStyle.getCapHeight())
                        .padBottom(style.labelStyle.fontStyle.getCapHeight()/2)
                        .left();
                textTable.row();
                textTable
                        .add(new UILabel(GameUtils.getValueString(p.getRewards()) + " "+getLocalizedString("coins_PPC", "Coins"), style.coinStyle))
                        .height(style.coinStyle.fontStyle.getLineHeight())
                        .left();

                // The text column is sized from the dialog height, which keeps the buttons in
                // different tiles lined up.
                content
                        .add(textTable)
                        .width(height*0.34f)
                        .padLeft(contentPad*1.5f)
                        .left();
                Table buttonTable = new Table();
                buttonTable.setTouchable(Touchable.enabled);
                buttonTable.setBackground(style.buttonBackground);
                // Sets the button face by purchase type. DIAMOND shows the price and a diamond,
                // WATCH_VIDEO shows a video icon, and WATSAPP_INVITE changes the background and
                // shows the WhatsApp icon. Any other type keeps the plain button background with
                // nothing on it.
                switch (p.getPurchaseType()) {
                    case "DIAMOND": {
                        buttonTable.add(new UILabel(GameUtils.getValueString(p.getPurchaseAmount()) + " ", style.buttonLabelStyle));
                        buttonTable.add(new Image(style.diamondRegion))
                                .width(style.diamondWidth)
                                .height(style.diamondHeight)
                                .padTop(contentPad)
                                .padBottom(contentPad)
                                .fill();
                        break;
                    }
                    case "WATCH_VIDEO": {
                        buttonTable.add(new Image(style.videoIconRegion)).width(style.videoIconWidth).height(style.videoIconHeight);
                        break;
                    }
                    case "WATSAPP_INVITE": {
                        buttonTable.setBackground(style.buttonBackgroundWhatsapp);
                        buttonTable.add(new Image(style.whatsappIconRegion)).width(style.whatsappIconWidth).height(style.whatsappIconHeight);
                        break;
                    }
                }

                content
                        .add(buttonTable)
                        .right()
                        .height(style.buttonHeight)
                        .width(style.buttonWidth);
                buttonTable.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Marks the click as handled, then ignores it if the pack is hidden or
                        // another purchase is running. The flag is set before any network call, so
                        // a quick second tap cannot start a second purchase.
                        event.handle();
                        if (!enabled) return;
                        if (purchasingPack) return;
                        purchasingPack = true;

                        // Diamond purchases go straight to the server. Success goes through
                        // onPurchaseSuccess, and any error or failure logs a FAIL event and closes
                        // the dialog.
                        if (p.getPurchaseType().equals("DIAMOND")) {
                            ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("purchasing_PPC", "Purchasing"));
                            processDialog.show();

                            APIController.instance(controller).purchasePack(p.getPurchaseId(), new ApiListener<PurchaseResponse>() {
                                @Override
                                public void onSuccess(PurchaseResponse response) {
                                    processDialog.hide();
                                    onPurchaseSuccess(p, PurchasePackWidget.this, response);
                                }

                                @Override
                                public void onError(int code, String message) {
                                    purchasingPack = false;
                                    processDialog.hide();
                                    controller.platformController.showShortToast(message);
                                    eventController.pushPurchaseEvent(p.getPurchaseType(),
                                            screen.getName(),
                                            p.getPurchaseId(),
                                            p.getPurchaseAmount(),
                                            p.getRewards(),
                                            "FAIL");
                                    hide();
                                }

                                @Override
                                public void onFail(String message) {
                                    purchasingPack = false;
                                    processDialog.hide();
                                    controller.platformController.showShortToast(message);
                                    eventController.pushPurchaseEvent(p.getPurchaseType(),
                                            screen.getName(),
                                            p.getPurchaseId(),
                                            p.getPurchaseAmount(),
                                            p.getRewards(),
                                            "FAIL");
                                    hide();
                                }
                            });
                        } else if (p.getPurchaseType().equals("WATCH_VIDEO")) {
                            purchaseWithAd(PurchasePackWidget.this, p);
                        } else if (p.getPurchaseType().equals("WATSAPP_INVITE")) {
                            screen.platformController.showInviteWhatsAPP(purchaseDTO.getInviteText(),
                                    new GdxListener<String>() {
                                        @Override
                                        public void onSuccess(String value) {
                                            ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("purchasing_PPC", "Purchasing"));
                                            processDialog.show();
                                            APIController.instance(controller).startWhatsAppPurchase(p.getPurchaseId(),
                                                    new ApiListener<String>() {
                                                        @Override
                                                        public void onSuccess(String response) {
                                                            processDialog.hide();
                                                            APIController.instance(controller).purchasePack(p.getPurchaseId(), new ApiListener<PurchaseResponse>() {
                                                                @Override
                                                                public void onSuccess(PurchaseResponse response) {
                                                                    processDialog.hide();
                                                                    onPurchaseSuccess(p, PurchasePackWidget.this, response);
                                                                }

                                                                @Override
                                                                public void onError(int code, String message) {
                                                                    processDialog.hide();
                                                                    eventController.pushPurchaseEvent(p.getPurchaseType(),
                                                                            screen.getName(),
                                                                            p.getPurchaseId(),
                                                                            p.getPurchaseAmount(),
                                                                            p.getRewards(),
                                                                            "FAIL");
                                                                    screen.platformController.showShortToast(message);
                                                                    // As in the ad flow, status 409 on the final
                                                                    // purchase closes the dialog, while other errors
                                                                    // only show the message.
                                                                    if (code == 409) hide();
                                                                }

                                                                @Override
                                                                public void onFail(String message) {
                                                                    processDialog.hide();
                                                                    eventController.pushPurchaseEvent(p.getPurchaseType(),
                                                                            screen.getName(),
                                                                            p.getPurchaseId(),
                                                                            p.getPurchaseAmount(),
                                                                            p.getRewards(),
                                                                            "FAIL");
                                                                    screen.platformController.showShortToast(message);
                                                                }
                                                            });
                                                        }

                                                        @Override
                                                        public void onError(int code, String message) {
                                                            processDialog.hide();
                                                            screen.platformController.showShortToast(message);
                                                            hide();
                                                        }

                                                        @Override
                                                        public void onFail(String message) {
                                                            processDialog.hide();
                                                            screen.platformController.showShortToast(message);
                                                            hide();
                                                        }
                                                    });
                                        }

                                        @Override
                                        public void onFail(String value) {
                                            // If the share itself fails, the flag is cleared and a
                                            // FAIL event is logged, but the dialog stays open.
                                            purchasingPack = false;
                                            controller.platformController.showShortToast(value);
                                            eventController.pushPurchaseEvent(p.getPurchaseType(),
                                                    screen.getName(),
                                                    p.getPurchaseId(),
                                                    p.getPurchaseAmount(),
                                                    p.getRewards(),
                                                    "FAIL");
                                        }

                                        @Override
                                        public void onError(String message) {
                                            purchasingPack = false;
                                            controller.platformController.showShortToast(message);
                                            eventController.pushPurchaseEvent(p.getPurchaseType(),
                                                    screen.getName(),
                                                    p.getPurchaseId(),
                                                    p.getPurchaseAmount(),
                                                    p.getRewards(),
                                                    "FAIL");
                                        }
                                    });
                        }
                    }
                });
                add(content.align(Align.left));

                if (!enabled) {
                    AlphaAction alphaAction = new AlphaAction();
                    alphaAction.setAlpha(0.5f);
                    alphaAction.setDuration(2f);
                    addAction(alphaAction);
                    buttonTable.setTouchable(Touchable.disabled);
                }else if (!p.isEnabled() && p.getPurchaseType().equals("WATSAPP_INVITE")){
                    AlphaAction alphaAction = new AlphaAction();
                    alphaAction.setAlpha(0.5f);
                    alphaAction.setDuration(1f);
                    addAction(alphaAction);
                    buttonTable.setTouchable(Touchable.disabled);
                }
                else if (!p.isEnabled() && p.getPurchaseType().equals("WATCH_VIDEO")){
                    AlphaAction alphaAction = new AlphaAction();
                    alphaAction.setAlpha(0.5f);
                    alphaAction.setDuration(2f);
                    addAction(alphaAction);
                    buttonTable.setTouchable(Touchable.disabled);
                }
            }
        }
    }

    /**
     * Drawables, fonts and sizes shared by all pack tiles. Sizes are fractions of the dialog
     * height, and icon widths follow their regions' aspect ratio through DrawableUtils.
     */
    private class PurchasePackStyle {
        public BoxDrawable background;
        public BoxDrawable disabledBackground;
        public UILabel.UILabelStyle labelStyle;
        public UILabel.UILabelStyle coinStyle;
        public TextureRegion iconRegion;
        public float iconWidth;
        public float iconHeight;
        public float buttonWidth;
        public float buttonHeight;
        public TextureRegionDrawable buttonBackground;
        public TextureRegionDrawable buttonBackgroundWhatsapp;
        public UILabel.UILabelStyle buttonLabelStyle;
        public TextureRegion diamondRegion;
        public float diamondHeight;
        public float diamondWidth;
        public TextureRegion videoIconRegion;
        public float videoIconHeight;
        public float videoIconWidth;
        public TextureRegion whatsappIconRegion;
        public float whatsappIconHeight;
        public float whatsappIconWidth;

        public PurchasePackStyle() {
            uiAssets = UIAssets.getInstance();
            background = new BoxDrawable()
                    .radius(density * 12)
                    .fillSolid(new Color(1, 1, 1, 0))
                    .outline(2, Color.valueOf("#FFFFFF8D"));
            disabledBackground = new BoxDrawable()
                    .radius(density * 12)
                    .fillSolid(new Color(1, 1, 1, 0))
                    .outline(2, Color.valueOf("#FFFFFFBB"));
            labelStyle = FontAssets.labelStyle(FontType.REGULAR, 12, Color.valueOf("#B5B5B5"));
            coinStyle = FontAssets.labelStyle(FontType.BOLD, 14, Color.valueOf("#FFFFFF"));
            iconRegion = uiAssets.findRegion("img_stack_coin");
            // The coin-stack icon is one tenth of the dialog height wide, and its height follows
            // from the region's proportions.
            iconWidth = height*0.1f;
            iconHeight = DrawableUtils.getHeight(iconRegion, iconWidth);


            TextureRegion buttonRegion = uiAssets.findRegion("btn_small");
            TextureRegion buttonWhatsappRegion = uiAssets.findRegion("btn_small_Whatsapp");

            // Buttons are 24 percent of the dialog height wide and 9 percent tall. Both button
            // drawables are built at this size so the invite and normal buttons match.
            buttonWidth = height*0.24f;
            buttonHeight = height*0.09f;
            buttonBackground = DrawableUtils.getDrawable(buttonRegion, buttonWidth, buttonHeight);
            buttonBackgroundWhatsapp = DrawableUtils.getDrawable(buttonWhatsappRegion, buttonWidth, buttonHeight);
            buttonLabelStyle = FontAssets.labelStyle(FontType.BOLD, 14, Color.valueOf("FFFFFF"));
            diamondRegion = uiAssets.findRegion("img_diamond");
            // Button icon heights are multiples of the button font's cap height: 1.3 for the
            // diamond, 1.4 for the video icon and 1.5 for WhatsApp. This keeps each icon in scale
            // with the price text.
            diamondHeight = buttonLabelStyle.fontStyle.getCapHeight()*1.3f;
            diamondWidth = DrawableUtils.getWidth(diamondRegion, diamondHeight);
            videoIconRegion = uiAssets.findRegion("ic_video");
            videoIconHeight = buttonLabelStyle.fontStyle.getCapHeight()*1.4f;
            whatsappIconHeight = buttonLabelStyle.fontStyle.getCapHeight()*1.5f;
            whatsappIconRegion = uiAssets.findRegion("ic_whatsapp");
            whatsappIconWidth = DrawableUtils.getWidth(whatsappIconRegion, whatsappIconHeight);
            videoIconWidth = DrawableUtils.getWidth(videoIconRegion, videoIconHeight);
        }
    }
}
