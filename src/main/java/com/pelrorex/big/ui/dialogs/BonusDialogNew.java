/*
 * Abstract full-screen bonus dialog with a top bar holding coin and money wallets plus a logo.
 * Below it sits a centered white rounded box whose prize badge, built by getPrizeWidget, is pulled
 * up over the box edge, followed by the amount and a caption. The constructor sets coins,
 * typeCoinOrMoney and the asset singleton before buildUI runs, because getPrizeWidget picks its
 * reward image from typeCoinOrMoney. Subclasses supply createFavUi, which hide runs after the
 * dialog is hidden. The wallets are public fields so callers can update them after construction.
 */
package com.pelrorex.big.ui.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.constants.Constants;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.PrizeWidget;
import com.pelrorex.big.ui.widgets.TopBar;
import com.pelrorex.big.ui.widgets.WalletTable;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.UIAssets;

public abstract class BonusDialogNew extends UIDialog {
    Table dialogTable;
    /**
     * Taken from the top bar in buildUI, where both are created with a value of zero.
     */
    public WalletTable coinWallet, moneyWallet;
    String typeCoinOrMoney;
    private WidgetGroup prizeWidget;
    private String coins;
    private UIAssets uiAssets;

    public BonusDialogNew(UIScreen screen, String coins, String typeCoinOrMoney) {
        super(screen);
        this.coins = coins;
        this.typeCoinOrMoney = typeCoinOrMoney;
        uiAssets = UIAssets.getInstance();

        setBackground(new TextureRegionDrawable(new TextureRegion(uiAssets.findRegion("bg_splash"))));

        buildUI();
    }

    @Override
    public void buildUI() {


        Table root = new Table();
        root.setSize(width, height);
        Table topTable = new Table();
        topTable.setSize(width, height * 0.28f);

        TopBar topBar = new TopBar(screen)
                .addSpace()
                .addCoinWallet(0)
                .addMoneyWallet(0);
        coinWallet = topBar.getCoinWallet();
        moneyWallet = topBar.getMoneyWallet();
        topTable.add(topBar).width(width).height(topBar.getHeight()).top();
        topTable.row();
        Image img = new Image(uiAssets.findRegion("logo"));
        topTable.add(img).width(density * 40).height(density * 40).expandY().row();
        root.add(topTable).height(height * 0.26f).expand().fill().top().row();

        addActor(root);


        dialogTable = new Table();
        // White box with a corner radius of 16 density units, sized 256 by 178 density units and
        // centered in the dialog.
        dialogTable.setBackground(new BoxDrawable().radius(screen.density * 16).fillSolid(Color.valueOf("#ffffff")));
        dialogTable.setSize(density * 256, density * 178);
        dialogTable.setPosition((width - dialogTable.getWidth()) / 2f, (height - dialogTable.getHeight()) / 2f);

        // The returned group is also kept in the field so getBonusIconPosition can locate it.
        WidgetGroup prizeWidget = getPrizeWidget();
        this.prizeWidget = prizeWidget;
        // Negative top padding of height/2.4 raises the badge so it overhangs the top of the box;
        // a 120-high badge moves up by 50.
        dialogTable.add(prizeWidget).width(prizeWidget.getWidth()).height(prizeWidget.getHeight()).padTop(-prizeWidget.getHeight() / 2.4f).center().top().row();


        UILabel.UILabelStyle coinLabelStyle = FontAssets.labelStyle(FontType.BLACK, 32f, Color.valueOf("000000"));
        UILabel coinLabel = new UILabel(new StringBuilder().append(coins).append(getLocalizedString("coins_SUP", " Coins")).toString(), coinLabelStyle);
        coinLabel.setAlignment(Align.center);
        UILabel.UILabelStyle signUpLabelStyle = FontAssets.labelStyle(FontType.LIGHT, 18f, Color.valueOf("000000"));
        UILabel signUpLabel = new UILabel(getLocalizedString("signUp_SUP", "Sign Up Bonus"), signUpLabelStyle);
        signUpLabel.setAlignment(Align.top, Align.center);

        // This inner table holds the amount and the caption. Its expanded cell with bottom padding
        // fills the box space left under the badge.
        Table dialogTable2 = new Table();
        dialogTable2.add(coinLabel).width(dialogTable.getWidth()).center().row();
        dialogTable2.add(signUpLabel).width(dialogTable.getWidth()).padTop(contentPad).center();
        dialogTable2.setSize(dialogTable.getWidth(), dialogTable.getHeight());
        dialogTable.add(dialogTable2).padBottom(sidePad).expand().row();

        addActor(dialogTable);

    }

    /**
     * Assembles a badge from the style's regions as four stacked images: the background, the
     * ribbon at y 0, the reward enlarged 1.5 times, and the text placed 56% up the ribbon. Actors
     * added later draw on top. typeCoinOrMoney must be non-null: "coins" selects the coin stack,
     * and any other value selects the money stack named with the currency symbol.
     */
    public WidgetGroup getPrizeWidget() {
        PrizeWidget.PrizeWidgetStyle prizeWidgetStyle = new PrizeWidget.PrizeWidgetStyle(width * 0.25f, FontType.BOLD, 20, Color.valueOf("FFFFFF"));

        if (typeCoinOrMoney.equals("coins")) {
            prizeWidgetStyle.setRewardRegion(uiAssets.findRegion("img_stack_coin_unclaimed"));
        } else {
            prizeWidgetStyle.setRewardRegion(uiAssets.findRegion("img_stack_money_" + Constants.CURRENCY_SYMBOL));
        }
        WidgetGroup widgetGroup = new WidgetGroup();
        widgetGroup.setSize(prizeWidgetStyle.backgroundWidth, prizeWidgetStyle.backgroundHeight);

        Image image = new Image(prizeWidgetStyle.backgroundRegion);
        image.setSize(prizeWidgetStyle.backgroundWidth, prizeWidgetStyle.backgroundHeight);
        image.setPosition((prizeWidgetStyle.widgetWidth - prizeWidgetStyle.backgroundWidth) / 2.0f, prizeWidgetStyle.bottomOffset);
        widgetGroup.addActor(image);

        Image ribbon = new Image(prizeWidgetStyle.ribbonRegion);
        ribbon.setSize(prizeWidgetStyle.ribbonWidth, prizeWidgetStyle.ribbonHeight);
        ribbon.setPosition((prizeWidgetStyle.widgetWidth - prizeWidgetStyle.ribbonWidth) / 2.0f, 0);
        widgetGroup.addActor(ribbon);

        Image reward = new Image(prizeWidgetStyle.rewardRegion);
        reward.setSize(prizeWidgetStyle.rewardWidth * 1.5f, prizeWidgetStyle.rewardHeight * 1.5f);
        // A divisor of 1.8 instead of 2 sets the reward a little above center. With widget height
        // 200 and reward height 110, y is 50 rather than 45.
        reward.setPosition((prizeWidgetStyle.widgetWidth - reward.getWidth()) / 2.0f, (prizeWidgetStyle.widgetHeight - reward.getHeight()) / 1.8f);
        widgetGroup.addActor(reward);

        Image text = new Image(prizeWidgetStyle.textRegion);
        text.setSize(prizeWidgetStyle.textWidth, prizeWidgetStyle.textHeight);
        text.setPosition((prizeWidgetStyle.widgetWidth - prizeWidgetStyle.textWidth) / 2.0f, ribbon.getY() + prizeWidgetStyle.ribbonHeight * 0.56f);
        widgetGroup.addActor(text);

        return widgetGroup;
    }


    @Override
    protected void onTouchOutside() {
        super.onTouchOutside();
    }

    /**
     * Maps the badge's local origin to stage coordinates. It then adds half the box width and the
     * full box height, not the badge's own size.
     */
    public Vector2 getBonusIconPosition() {
        Vector2 point = new Vector2();
        prizeWidget.localToStageCoordinates(point);
        point.add(dialogTable.getWidth() / 2f, dialogTable.getHeight());
        return point;
    }

    /**
     * Runs the subclass hook after the base hide, so every call to hide, from any caller, also
     * triggers createFavUi.
     */
    @Override
    public void hide() {
        super.hide();
        createFavUi();
    }

    public abstract void createFavUi();

}
