/*
 * Dialog that slides up from below, lists purchasable coin packs, shows the user's coin balance
 * (and diamond balance unless the DTO disables diamonds) and runs the purchase flow for each pack.
 * The constructor stores the DTO and profile, then buildUI lays out the wallets and one
 * PurchasePackWidget per pack, all sharing one PurchasePackStyle. A tap on a pack's price button
 * picks a flow by purchase type: DIAMOND calls purchasePack directly, WATCH_VIDEO goes through
 * purchaseWithAd and showAd, and WATSAPP_INVITE shares an invite and then calls
 * startWhatsAppPurchase and purchasePack. Every successful path ends in onPurchaseSuccess. The
 * dialog-wide purchasingPack flag blocks a second purchase while one is running, and a coin gain
 * plays an animation that counts the coin label up.
 */
package com.pelrorex.big.ui.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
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
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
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
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.CloseButton;
import com.pelrorex.big.ui.widgets.label.AmountLabel;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.ui.widgets.label.UILabel.UILabelStyle;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.GdxListener;
import com.pelrorex.big.utils.UIAssets;

import java.util.List;

public class PurchaseDialog extends UIDialog {

    /**
     * coinLabel is always set and is the target of the coin animation. diamondLabel is only
     * assigned when diamonds are not disabled, so every use of it is guarded by the same
     * getDisableDiamond check.
     */
    private AmountLabel coinLabel, diamondLabel;
    private UIAssets uiAssets;
    private UserProfile userProfile;
    /**
     * Becomes true after the first successful purchase response and is never reset, so callers can
     * ask isPurchaseDone after the dialog closes.
     */
    private boolean purchaseDone = false;
    /**
     * Shared by every pack widget. A click sets it to true before any network call starts, and
     * failure callbacks or the end of the reward animation set it back to false so another pack
     * can be bought.
     */
    private boolean purchasingPack;
    private PurchaseDTO purchaseDTO;
    /**
     * Starts as the DTO's pack list. onPurchaseSuccess replaces it with the list from the server
     * response, and the widgets are rebuilt from it only when the coin animation finishes.
     */
    List<PurchaseDTO.PurchasePack> packs;
    Table packTable;

    /**
     * Built once in buildUI and reused both for the first layout and when the pack table is
     * rebuilt after a purchase.
     */
    PurchasePackStyle purchasePackStyle;

    /**
     * buildUI reads purchaseDTO and userProfile, so both must be assigned before it is called
     * here.
     */
    public PurchaseDialog(UIScreen screen, PurchaseDTO purchaseDTO) {
        super(screen);
        setName("PurchaseDialog");
        purchasingPack = false;
        this.purchaseDTO = purchaseDTO;
        userProfile = UserProfile.getInstance();
        buildUI();
    }

    @Override
    public void buildUI() {
        Table table = new Table();
        uiAssets = UIAssets.getInstance();

        // Only the top two corners are rounded, because the panel sits flush with the bottom edge
        // of the dialog.
        table.setBackground(new BoxDrawable()
                .fillSolid(Color.valueOf("f5f5f5"))
                .radius(12 * density, 12 * density, 0, 0));

        UILabelStyle titleStyle = FontAssets.labelStyle(FontType.BOLD, 18, Color.valueOf("000000"));

        table.add(new UILabel((getLocalizedString("purchaseCoins_PCS", "Purchase Coins")), titleStyle)).padTop(sidePad * 2)
                .padBottom(contentPad * 2);

        table.row();

        Table balances = new Table();
        BalanceWallet balanceWallet;
        // The diamond wallet is added first, so when it is present it sits to the left of the coin
        // wallet. uniform() gives both wallets the same cell size.
        if (!purchaseDTO.getDisableDiamond()) {
            balanceWallet = new BalanceWallet("img_diamond", userProfile.getEarningBalance(), (getLocalizedString("diamonds_PCS", "Diamonds")));
            balances.add(balanceWallet).uniform().fill().padRight(contentPad);
            diamondLabel = balanceWallet.label;
        }

        // The balanceWallet variable is reused for the coin wallet. That is why coinLabel is read
        // after this assignment: it picks up the coin label, not the diamond one.
        balanceWallet = new BalanceWallet("img_coin", userProfile.getPlayingBalance(), (getLocalizedString("coins_PCS", "Coins")));

        balances.add(balanceWallet).uniform().fill().padLeft(contentPad);
        table.add(balances).padTop(sidePad).padBottom(sidePad);
        table.row();

        coinLabel = balanceWallet.label;
        purchasePackStyle = new PurchasePackStyle();
        packTable = new Table();
        packs = purchaseDTO.getPacks();
        // Each pack becomes one row that is 90% of the dialog width. The same row layout is
        // repeated when the table is rebuilt after the reward animation.
        for (PurchaseDTO.PurchasePack pack : packs) {
            packTable.add(new PurchasePackWidget(purchasePackStyle, pack)).width(width * 0.9f).padTop(contentPad).padLeft(contentPad * 3).padRight(contentPad * 3);
            packTable.row();
        }
        table.add(packTable).padBottom(sidePad).expand().expandX();
        // pack() sizes the table to its content to get the height, and the width is then forced to
        // the full dialog width. The centring below therefore works out to x = (width - width) / 2
        // = 0.
        table.pack();
        table.setSize(width, table.getHeight());
        table.setX((width - table.getWidth()) / 2);
        // The panel is anchored at y = 0. show() moves the whole dialog from -height up to 0, so
        // the panel rises from below the screen.
        table.setY(0);
        addActor(table);

        CloseButton closeButton = new CloseButton(screen);

        // Puts the close button in the top-right corner of the panel by subtracting the button's
        // own size from the panel's right and top edges.
        closeButton.setX(table.getX() + table.getWidth() - closeButton.getWidth());
        closeButton.setY(table.getY() + table.getHeight() - closeButton.getHeight());
        addActor(closeButton);

        closeButton.setTouchable(Touchable.enabled);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Marks the tap as handled, then closes through the same path the back key uses.
                event.handle();
                onBackKeyPressed();
            }
        });
    }

    @Override
    public UIDialog show(Action action) {
        // The action passed in is ignored. The dialog starts one full height below the screen and
        // slides to (0, 0) over 0.5 seconds.
        setPosition(0, -height);
        return super.show(Actions.moveTo(0, 0, 0.5f, Interpolation.smooth));
    }

    @Override
    public void hide(Action action) {
        // The action passed in is ignored. The dialog slides back down by its own height over 0.5
        // seconds, mirroring show().
        super.hide(Actions.moveTo(0, -height, 0.5f, Interpolation.smooth));
    }

    public boolean isPurchaseDone() {
        return purchaseDone;
    }

    /**
     * Handles a successful purchase response: it logs a SUCCESS event, updates the diamond label
     * and profile from the returned wallet, and stores the new pack list. Example: a profile coin
     * balance of 1000 and a wallet coin balance of 1500 give a gain of 500, which starts the coin
     * animation. A gain of 0 or less, such as a purchase that changes only diamonds, resets the
     * purchase flag and closes the dialog at once.
     */
    private void onPurchaseSuccess(final PurchaseDTO.PurchasePack pack, Actor claimableWidget, PurchaseResponse response) {
        eventController.pushPurchaseEvent(pack.getPurchaseType(), screen.getName(), pack.getPurchaseId(), pack.getPurchaseAmount(), pack.getRewards(), "SUCCESS");

        UserWalletDTO userWalletDTO = response.getUserWalletDTO();
        purchaseDone = true;
        packs = response.getPacks();
        // The gain must be computed before userProfile.updateBalance runs. After that call the
        // profile already holds the new balance, and the difference would always be 0.
        final float balanceGain = userWalletDTO.getPlayingBalance() - userProfile.getPlayingBalance();
        if (!purchaseDTO.getDisableDiamond()) {
            diamondLabel.setAmount(userWalletDTO.getEarningBalance());
        }
        // coinLabel is not touched here, so it still shows the old balance. The animation then
        // counts it up from that value.
        userProfile.updateBalance(userWalletDTO);

        // Back-key and outside-touch dismissal are switched off while coins animate, so the dialog
        // cannot close mid-animation. The animation's onCompleted switches them back on.
        if (balanceGain > 0) {
            setDismissOnBack(false);
            setDismissWhenTouchedOutside(false);
            showPlayingBonus(balanceGain, claimableWidget);
        } else {
            purchasingPack = false;
            updateBalance();
            hide();
        }
    }

    /**
     * Runs on the render thread through postRunnable. Coins fly from a point one eighth across and
     * halfway up the tapped pack widget to the centre of the coin label, with both points
     * converted to stage coordinates.
     */
    private void showPlayingBonus(final float rewardAmount, final Actor claimableWidget) {

        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {

                Vector2 source = new Vector2(claimableWidget.getWidth() / 8, claimableWidget.getHeight() / 2);
                // localToStageCoordinates changes the vector in place, so source now holds stage
                // coordinates.
                claimableWidget.localToStageCoordinates(source);

                final UserProfile userProfile = UserProfile.getInstance();
                Vector2 target = new Vector2();
                // target starts at (0, 0), the label's bottom-left corner. Half the label's size
                // is added after the conversion to reach its centre.
                coinLabel.localToStageCoordinates(target);
                target = target.add(coinLabel.getWidth() / 2, coinLabel.getHeight() / 2);

                // steps are 10 to 16. Text will progress per step.
                int steps = MathUtils.random(10, 16);
                // The cast binds to rewardAmount before the division, so this is integer division.
                // Example: a reward of 500 over 12 steps gives 41 per step, and 41 × 12 = 492.
                // onCompleted makes up the remaining 8 by setting the exact balance. A reward of 7
                // with 10 steps gives 0, which switches to 1 coin per step over 7 steps.
                int coinPerStep = (int) rewardAmount / steps;
                if (coinPerStep <= 0) {
                    coinPerStep = 1;
                    steps = (int) rewardAmount;
                }

                controller.platformController.showShortToast((getLocalizedString("purchaseSuccess_PCS", "Purchase Success")));

                // The anonymous listener below can only capture a final local variable, so
                // coinPerStep is copied here.
                final int finalPerStepCoin = coinPerStep;
                BonusAnimation animation = new BonusAnimation(screen, UIAssets.getInstance().findRegion("img_coin"), "coinSound");
                animation.setListener(new BonusAnimation.AnimationCompleteListener() {
                    @Override
                    public void onStepCompleted() {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                coinLabel.setAmount(finalPerStepCoin + coinLabel.getAmount());
                            }
                        });
                    }

                    @Override
                    public void onCompleted() {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                coinLabel.setAmount(userProfile.getPlayingBalance());
                                updateBalance();
                                purchasingPack = false;
                                setDismissOnBack(true);
                                setDismissWhenTouchedOutside(true);
                                // Clearing first stops the new rows from being added after the old
                                // ones. The rows use the same width and padding as in buildUI.
                                packTable.clear();
                                for (PurchaseDTO.PurchasePack pack : packs) {
                                    packTable.add(new PurchasePackWidget(purchasePackStyle, pack)).width(width * 0.9f).padTop(contentPad).padLeft(contentPad * 3).padRight(contentPad * 3);
                                    packTable.row();
                                }
                            }
                        });
                    }
                });
                // The step count given here matches the number of times onStepCompleted is
                // expected to add finalPerStepCoin.
                animation.show(steps, source, target);
            }
        });

    }

    public void updateBalance() {

    }

    /**
     * Holds the drawables, fonts and sizes that every pack row uses. Sizes are derived from the
     * dialog's height and from the button font's cap height, so rows scale with the screen.
     */
    private class PurchasePackStyle {
        public NinePatchDrawable background, disabledBackground;

        public UILabelStyle labelStyle, coinStyle, buttonLabelStyle;
        public TextureRegion iconRegion;
        public float iconHeight, iconWidth, buttonWidth, buttonHeight;
        public TextureRegionDrawable buttonBackground, buttonBackgroundWhatsapp;
        public TextureRegion diamondRegion;
        public float diamondWidth, diamondHeight;
        public TextureRegion videoIconRegion;
        public float videoIconWidth, videoIconHeight;
        public float buttonWidthWhatsApp, buttonHeightWhatsApp;
        public float whatsappIconHeight, whatsappIconWidth;
        public TextureRegion whatsappIconRegion;

        public PurchasePackStyle() {

            UIAssets assets = UIAssets.getInstance();

            // The nine-patch has 24-pixel borders on every side. Its padding widths are then set
            // to 0, so the space inside a row comes from the row's own pad() rather than from the
            // background.
            background = new NinePatchDrawable(
                    new NinePatch(assets.findRegion("bg_amount"), 24, 24, 24, 24));

            background.setMinSize(48, 48);
            background.setLeftWidth(0);
            background.setRightWidth(0);
            background.setTopHeight(0);
            background.setBottomHeight(0);
            disabledBackground = background.tint(Color.valueOf("#FFFFFFBB"));

            labelStyle = FontAssets.labelStyle(FontType.REGULAR, 12, Color.valueOf("969696"));
            coinStyle = FontAssets.labelStyle(FontType.BOLD, 14, Color.valueOf("000000"));

            iconRegion = assets.findRegion("img_stack_coin");
            // The coin-stack icon is 5.5% of the dialog height wide. Its height is then taken from
            // DrawableUtils for that width.
            iconWidth = height * 0.055f;
            iconHeight = DrawableUtils.getHeight(iconRegion, iconWidth);
            TextureRegion buttonRegion = assets.findRegion("btn_small");
            TextureRegion buttonRegionWhatsApp = assets.findRegion("btn_small_Whatsapp");
            // Both button kinds are 1.7 times the icon width. The WATSAPP_INVITE width is assigned
            // inside the argument of getHeight, so it is already set when the drawable is built
            // two lines below.
            buttonWidth = iconWidth * 1.7f;
            buttonHeightWhatsApp = DrawableUtils.getHeight(buttonRegionWhatsApp, buttonWidthWhatsApp = iconWidth * 1.7f);
            buttonHeight = DrawableUtils.getHeight(buttonRegion, buttonWidth);
            buttonBackground = DrawableUtils.getDrawable(buttonRegion, buttonWidth, buttonHeight);
            buttonBackgroundWhatsapp = DrawableUtils.getDrawable(buttonRegionWhatsApp, buttonWidthWhatsApp, buttonHeightWhatsApp);
            buttonLabelStyle = FontAssets.labelStyle(FontType.BOLD, 14, Color.valueOf("FFFFFF"));
            diamondRegion = assets.findRegion("img_diamond");
            // The diamond, video and invite icons are 1.3, 1.4 and 1.5 times the button font's cap
            // height, so each icon is scaled to the text on the button. Their widths come from
            // DrawableUtils for those heights.
            diamondHeight = buttonLabelStyle.fontStyle.getCapHeight() * 1.3f;
            diamondWidth = DrawableUtils.getWidth(diamondRegion, diamondHeight);
            videoIconRegion = assets.findRegion("ic_video");
            videoIconHeight = buttonLabelStyle.fontStyle.getCapHeight() * 1.4f;
            whatsappIconHeight = buttonLabelStyle.fontStyle.getCapHeight() * 1.5f;
            whatsappIconRegion = assets.findRegion("ic_whatsapp");
            whatsappIconWidth = DrawableUtils.getWidth(whatsappIconRegion, whatsappIconHeight);
            videoIconWidth = DrawableUtils.getWidth(videoIconRegion, videoIconHeight);

        }
    }

    /**
     * A single balance tile with an icon on the left and the amount above a caption on the right.
     * The AmountLabel is kept in a field so the outer dialog can change the amount later.
     */
    private class BalanceWallet extends Table {
        private AmountLabel label;

        public BalanceWallet(String imageName, float amount, String caption) {
            pad(contentPad);

            UIAssets assets = UIAssets.getInstance();

            NinePatchDrawable backgroundNP = new NinePatchDrawable(
                    new NinePatch(assets.findRegion("bg_amount"), 24, 24, 24, 24));

            backgroundNP.setMinSize(48, 48);
            backgroundNP.setLeftWidth(0);
            backgroundNP.setRightWidth(0);
            backgroundNP.setTopHeight(0);
            backgroundNP.setBottomHeight(0);
            setBackground(backgroundNP);

            TextureRegion balanceIcon = assets.findRegion(imageName);

            UILabelStyle amountFontStyle = FontAssets.labelStyle(FontType.BOLD, 14, Color.valueOf("000000"));
            UILabelStyle captionFontStyle = FontAssets.labelStyle(FontType.REGULAR, 9, Color.valueOf("969696"));

            float height = imageName.equals("img_coin") ? amountFontStyle.fontStyle.getCapHeight() : amountFontStyle.fontStyle.getCapHeight();
            // The icon height is 1.7 times the amount font's cap height, and its width is derived
            // from the region at that height.
            height = height * 1.7f;

            float width = DrawableUtils.getWidth(balanceIcon, height);

            add(new Image(balanceIcon)).width(width).height(height).padRight(contentPad);

            Table balanceTable = new Table();
            label = new AmountLabel(amount, amountFontStyle);
            // The amount row is one line height tall and the caption row is one cap height tall.
            // Both are right-aligned inside the tile.
            balanceTable.add(label).height(amountFontStyle.fontStyle.getLineHeight()).expandX().align(Align.right);
            balanceTable.row();
            balanceTable.add(new UILabel(caption, captionFontStyle)).height(captionFontStyle.fontStyle.getCapHeight()).expandX().align(Align.right);

            add(balanceTable).expandX().align(Align.right);
        }
    }

    /**
     * One pack row, built as a Stack so that later actions such as the fade apply to the whole row
     * at once.
     */
    private class PurchasePackWidget extends Stack {

        private boolean enabled;

        public PurchasePackWidget(PurchasePackStyle style, PurchaseDTO.PurchasePack pack) {
            build(style, pack);
        }

        private void build(PurchasePackStyle style, final PurchaseDTO.PurchasePack pack) {
            // clear() removes any earlier content, so build() always starts from an empty stack.
            clear();
            Table item = new Table();
            item.pad(contentPad);

            // Content is added only when the pack's isShowEnabled is true. Otherwise the stack
            // stays empty and takes up no visible space.
            enabled = pack.isShowEnabled();
            if (enabled) {
                add(item.align(Align.left));
                item.setBackground(style.background);

                Image coinImage = new Image(style.iconRegion);
                item.add(coinImage).width(style.iconWidth).height(style.iconHeight).padTop(contentPad).padBottom(contentPad).padLeft(contentPad / 10);
                Table amount = new Table();
                amount.left();

                // The label key is the pack's starting text with "_PCS" appended, and "GET" is the
                // fallback when no localized string is found.
                UILabel getText = new UILabel(getLocalizedString(pack.getLocalStartingText() + "_PCS", "GET"), style.labelStyle);
                amount.add(getText).height(style.labelStyle.fontStyle.getCapHeight()).padBottom(style.labelStyle.fontStyle.getCapHeight() / 2).left();
                amount.row();
                UILabel coinText = new UILabel(GameUtils.getValueString(pack.getRewards()) + " " + getLocalizedString("coins_PPC", "Coins"), style.coinStyle);
                amount.add(coinText).height(style.coinStyle.fontStyle.getLineHeight()).left();

                // The text column is a fixed 34% of the dialog width, so price buttons line up
                // across rows whatever the reward text is.
                item.add(amount).width(width * 0.34f).padLeft(contentPad * 1.5f).left();

                Table price = new Table();
                price.setTouchable(Touchable.enabled);
                price.setBackground(style.buttonBackground);
                // WATSAPP_INVITE packs get a different button background. The button content
                // depends on the type: DIAMOND shows the price followed by a diamond icon,
                // WATCH_VIDEO shows a video icon, WATSAPP_INVITE shows an invite icon, and any
                // other type gets an empty button.
                if (pack.getPurchaseType().equals("WATSAPP_INVITE")) {
                    price.setBackground(style.buttonBackgroundWhatsapp);
                }
                if (pack.getPurchaseType().equals("DIAMOND")) {
                    price.add(new UILabel(GameUtils.getValueString(pack.getPurchaseAmount()) + " ", style.buttonLabelStyle));
                    Image image = new Image(style.diamondRegion);
                    price.add(image).width(style.diamondWidth).height(style.diamondHeight).padTop(contentPad).padBottom(contentPad).fill();
                } else if (pack.getPurchaseType().equals("WATCH_VIDEO")) {
                    Image image = new Image(style.videoIconRegion);
                    price.add(image).width(style.videoIconWidth).height(style.videoIconHeight);
                } else if (pack.getPurchaseType().equals("WATSAPP_INVITE")) {
                    Image image = new Image(style.whatsappIconRegion);
                    price.add(image).width(style.whatsappIconWidth).height(style.whatsappIconHeight);
                }
                item.add(price).right().height(style.buttonHeight).padBottom(contentPad * 0.2f).padRight(contentPad).expandX();

                price.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {

                        event.handle();

                        // The checks run in this order: first the row's own flag, then the shared
                        // purchasingPack flag, which is set to true before any asynchronous work
                        // so a quick second tap on any row is ignored.
                        if (!enabled) {
                            return;
                        }
                        if (purchasingPack) {
                            return;
                        }

                        purchasingPack = true;
                        // Diamond purchase: a progress dialog covers the single purchasePack call.
                        // On an error or failure the flag is cleared, a FAIL event is logged and
                        // the whole dialog closes.
                        if (pack.getPurchaseType().equals("DIAMOND")) {
                            final ProcessDialog processDialog;
                            processDialog = new ProcessDialog(screen, getLocalizedString("purchasing_PCS", "Purchasing"));
                            processDialog.show();
                            APIController.instance(controller).purchasePack(pack.getPurchaseId(), new ApiListener<PurchaseResponse>() {
                                @Override
                                public void onSuccess(PurchaseResponse response) {
                                    processDialog.hide();
                                    onPurchaseSuccess(pack, PurchasePackWidget.this, response);
                                }

                                @Override
                                public void onError(int statusCode, String message) {
                                    purchasingPack = false;
                                    processDialog.hide();
                                    controller.platformController.showShortToast(message);
                                    eventController.pushPurchaseEvent(pack.getPurchaseType(), screen.getName(), pack.getPurchaseId(), pack.getPurchaseAmount(), pack.getRewards(), "FAIL");
                                    hide();
                                }

                                @Override
                                public void onFail(String message) {
                                    purchasingPack = false;
                                    processDialog.hide();
                                    controller.platformController.showShortToast(message);
                                    eventController.pushPurchaseEvent(pack.getPurchaseType(), screen.getName(), pack.getPurchaseId(), pack.getPurchaseAmount(), pack.getRewards(), "FAIL");
                                    hide();
                                }
                            });
                        } else if (pack.getPurchaseType().equals("WATCH_VIDEO")) {
                            // Ad-based purchases continue in purchaseWithAd, which also owns
                            // resetting the flag.
                            purchaseWithAd(PurchasePackWidget.this, pack);
                        } else if (pack.getPurchaseType().equals("WATSAPP_INVITE")) {
                            // The invite is shared first. Only when sharing reports success does
                            // the server-side sequence startWhatsAppPurchase and then purchasePack
                            // run, each under the same progress dialog.
                            screen.platformController.showInviteWhatsAPP(purchaseDTO.getInviteText(), new GdxListener<String>() {
                                @Override
                                public void onSuccess(String message) {
                                    final ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("purchasing_PCS", "Purchasing"));
                                    processDialog.show();
                                    APIController.instance(controller).startWhatsAppPurchase(pack.getPurchaseId(), new ApiListener<String>() {
                                        @Override
                                        public void onSuccess(String response) {
                                            processDialog.hide();

                                            APIController.instance(controller).purchasePack(pack.getPurchaseId(), new ApiListener<PurchaseResponse>() {
                                                @Override
                                                public void onSuccess(PurchaseResponse response) {
                                                    processDialog.hide();
                                                    onPurchaseSuccess(pack, PurchasePackWidget.this, response);
                                                }

                                                @Override
                                                public void onError(int statusCode, String message) {
                                                    processDialog.hide();
                                                    eventController.pushPurchaseEvent(pack.getPurchaseType(), screen.getName(), pack.getPurchaseId(), pack.getPurchaseAmount(), pack.getRewards(), "FAIL");
                                                    screen.platformController.showShortToast(message);
                                                    // A 409 status closes the dialog. Other errors only
                                                    // show the message and leave the dialog open.
                                                    if (statusCode == 409) {
                                                        hide();
                                                    }
                                                }

                                                @Override
                                                public void onFail(String message) {
                                                    processDialog.hide();
                                                    eventController.pushPurchaseEvent(pack.getPurchaseType(), screen.getName(), pack.getPurchaseId(), pack.getPurchaseAmount(), pack.getRewards(), "FAIL");
                                                    screen.platformController.showShortToast(message);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError(int statusCode, String message) {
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
                                public void onFail(String message) {
                                    // If sharing the invite fails or errors, no server call has
                                    // been made yet, so the flag is cleared and a FAIL event is
                                    // logged.
                                    purchasingPack = false;
                                    controller.platformController.showShortToast(message);
                                    eventController.pushPurchaseEvent(pack.getPurchaseType(), screen.getName(), pack.getPurchaseId(), pack.getPurchaseAmount(), pack.getRewards(), "FAIL");
                                }

                                @Override
                                public void onError(String message) {
                                    purchasingPack = false;
                                    controller.platformController.showShortToast(message);
                                    eventController.pushPurchaseEvent(pack.getPurchaseType(), screen.getName(), pack.getPurchaseId(), pack.getPurchaseAmount(), pack.getRewards(), "FAIL");
                                }
                            });
                        }
                    }
                });

                Table table = new Table();
                table.setTransform(true);
                // Sizes the row to its content before any fade is applied.
                item.pack();

                if (!enabled) {
                    AlphaAction toEnable = new AlphaAction();
                    toEnable.setAlpha(0.5f);
                    toEnable.setDuration(2.0f);
                    addAction(toEnable);
                    price.setTouchable(Touchable.disabled);
                } else if (!pack.isEnabled() && pack.getPurchaseType().equals("WATSAPP_INVITE")) {
                    AlphaAction toEnable = new AlphaAction();
                    toEnable.setAlpha(0.5f);
                    toEnable.setDuration(1.0f);
                    addAction(toEnable);
                    price.setTouchable(Touchable.disabled);
                } else if (!pack.isEnabled() && pack.getPurchaseType().equals("WATCH_VIDEO")) {
                    AlphaAction toEnable = new AlphaAction();
                    toEnable.setAlpha(0.5f);
                    toEnable.setDuration(2.0f);
                    addAction(toEnable);
                    price.setTouchable(Touchable.disabled);
                }
            }
        }
    }

    /**
     * Ad purchase, step one: startPurchase is called while a "Loading Video" dialog is shown. If
     * that succeeds, an ad that is already loaded is shown at once. Otherwise a load is requested
     * and the ad is shown once it loads. Load failures clear the flag and show a toast on the
     * render thread.
     */
    private void purchaseWithAd(final PurchasePackWidget widget, final PurchaseDTO.PurchasePack pack) {
        final ProcessDialog processDialog;
        processDialog = new ProcessDialog(screen, getLocalizedString("loadingVedio_PCS", "Loading Video"));

        processDialog.show();

        APIController.instance(controller).startPurchase(pack.getPurchaseId(), new ApiListener<String>() {
            @Override
            public void onSuccess(String token) {
                if (controller.adsController.isAdLoaded()) {
                    processDialog.hide();
                    showAd(processDialog, widget, pack);
                } else {
                    controller.adsController.loadVideoAd(new AdsController.LoadListener() {
                        @Override
                        public void onSuccess() {
                            processDialog.hide();
                            showAd(processDialog, widget, pack);
                        }

                        @Override
                        public void onFailed() {
                            purchasingPack = false;
                            // The hide and the toast are posted so they run on the render thread.
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    processDialog.hide();
                                    screen.platformController.showShortToast((getLocalizedString("unableLoadVideo_PCS", "Unable to load video")));
                                }
                            });
                        }
                    });
                }
            }

            // If startPurchase errors or fails, the purchase stops before any ad is shown, and the
            // flag is cleared so the user can try again.
            @Override
            public void onError(int statusCode, String message) {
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
     * Ad purchase, step two: the ad is shown and purchasePack is called only after the ad reports
     * completion. A successful response goes through onPurchaseSuccess like every other purchase
     * type.
     */
    private void showAd(final ProcessDialog processDialog, final PurchasePackWidget actor, final PurchaseDTO.PurchasePack pack) {
        controller.adsController.showVideoAd(new AdsController.ShowListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onCompleted() {
                // loading the next video
                controller.adsController.loadVideoAd(null);

                // The reward request is sent only after the ad finishes. A skipped or failed ad
                // goes to onFailed instead and never reaches purchasePack.
                APIController.instance(controller).purchasePack(pack.getPurchaseId(), new ApiListener<PurchaseResponse>() {
                    @Override
                    public void onSuccess(PurchaseResponse response) {
                        processDialog.hide();
                        onPurchaseSuccess(pack, actor, response);
                    }

                    @Override
                    public void onError(int statusCode, String message) {
                        processDialog.hide();
                        eventController.pushPurchaseEvent(pack.getPurchaseType(), screen.getName(), pack.getPurchaseId(), pack.getPurchaseAmount(), pack.getRewards(), "FAIL");
                        screen.platformController.showShortToast(message);
                        // As in the invite flow, a 409 status closes the dialog, and other errors
                        // leave it open after the toast.
                        if (statusCode == 409) {
                            hide();
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        processDialog.hide();
                        eventController.pushPurchaseEvent(pack.getPurchaseType(), screen.getName(), pack.getPurchaseId(), pack.getPurchaseAmount(), pack.getRewards(), "FAIL");
                        screen.platformController.showShortToast(message);
                    }
                });
            }

            @Override
            public void onFailed() {
                // A failed ad clears the flag right away. The dialog hide and the toast are posted
                // to the render thread.
                purchasingPack = false;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        processDialog.hide();

                        screen.platformController.showShortToast((getLocalizedString("somethingWrong_PCS", "Something went wrong!")));

                    }
                });
            }

            @Override
            public void onClicked() {

            }
        });
    }

}
