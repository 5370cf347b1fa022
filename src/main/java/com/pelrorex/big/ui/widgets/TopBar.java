/*
 * Builds a horizontal header bar through chained calls: each add method appends one cell to this
 * Table's row in call order and returns this. Sizes come from the parent screen width in the
 * constructor and are shared by every later add call. The back button and the coin, money and
 * diamond wallets are kept in fields so screens can fetch and update them later. Click handlers
 * use the nested Listener and are attached only when a listener is passed.
 */
package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pelrorex.big.constants.Constants;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.UIAssets;

public class TopBar extends Table {

    /**
     * Fixed at construction; contentPad is half of sidePad, 2.5% of the screen width, and is the
     * gap used between cells.
     */
    private float height, menuSize, labelHeight, sidePad, contentPad;

    private MenuButton menuButton;
    private NameWidget nameWidget;
    private WalletTable coinWalletTable, moneyWalletTable, diamondWalletTable;

    /**
     * Stays null until addBackButton runs, so getBackButton returns null before then.
     */
    Button backButton;

    /**
     * Only parent.width is read: a width of 720 gives a bar 144 high, menu cells of 79.2 and label
     * rows of 47.52.
     */
    public TopBar(UIScreen parent) {
        setName("TopBar");

        height = parent.width * 0.2f;
        menuSize = height * 0.55f;
        labelHeight = menuSize * 0.60f;

        sidePad = parent.width * 0.05f;
        contentPad = sidePad / 2f;

        setSize(parent.width, height);
    }

    /**
     * The menu cell is a menuSize square padded left by contentPad. Without a listener the
     * button's touchable state is left as MenuButton sets it. The handler marks the event handled
     * before running the listener.
     */
    public TopBar addMenuButton(boolean showProgressBar, Listener listener) {
        menuButton = new MenuButton();
        menuButton.setShowProgressBar(showProgressBar);
        add(menuButton).width(menuSize).height(menuSize).padLeft(contentPad);
        if (listener != null) {
            menuButton.setTouchable(Touchable.enabled);
            menuButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    event.handle();
                    listener.onClicked();
                }
            });
        }
        return this;
    }

    /**
     * The overloads default the progress bar to off and the listener to null.
     */
    public TopBar addMenuButton() {
        return addMenuButton(false, null);
    }

    public TopBar addMenuButton(boolean showProgressBar) {
        return addMenuButton(showProgressBar, null);
    }

    public TopBar addMenuButton(Listener listener) {
        return addMenuButton(false, listener);
    }

    public TopBar addBackButton() {
        return addBackButton(null);
    }

    /**
     * The icon is 1.2 times labelHeight tall, and its width follows the region's aspect ratio
     * through DrawableUtils.getWidth. The pressed state is a copy tinted semi-transparent white,
     * while the up and checked states share the plain drawable.
     */
    public TopBar addBackButton(Listener listener) {
        TextureRegion icon = UIAssets.getInstance().findRegion("btn_back");

        float h = labelHeight * 1.2f;
        float w = DrawableUtils.getWidth(icon, h);
        TextureRegionDrawable drawable = DrawableUtils.getDrawable(icon, w, h);
        Drawable pressedDrawable = DrawableUtils.getDrawable(icon, w, h).tint(Color.valueOf("FFFFFFBB"));

        backButton = new Button(drawable, pressedDrawable, drawable);
        add(backButton).width(w).height(h);
        // Disabled first so a back button with no listener ignores touches; it is enabled again
        // below when a listener exists.
        backButton.setTouchable(Touchable.disabled);

        if (listener != null) {
            backButton.setTouchable(Touchable.enabled);
            backButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    event.handle();
                    listener.onClicked();
                }
            });
        }
        return this;
    }

    public Button getBackButton() {
        return backButton;
    }

    /**
     * Uses a fixed white medium font at size 18, with a left pad of a quarter of sidePad.
     */
    public TopBar addTitle(String title) {
        UILabel.UILabelStyle baseUILabelStyle = FontAssets.labelStyle(FontType.MEDIUM, 18f, Color.valueOf("FFFFFF"));
        add(new UILabel(title, baseUILabelStyle)).padLeft(contentPad / 2f);
        return this;
    }

    /**
     * The widget is as tall as the menu button, so the two line up when both are added.
     */
    public TopBar addNameWidget(String playerName, boolean isPrimary, Color color) {
        nameWidget = new NameWidget(menuSize, isPrimary, color);
        nameWidget.setText(playerName);
        add(nameWidget).height(menuSize).padLeft(contentPad);
        return this;
    }

    /**
     * Defaults to the primary style with a light grey colour.
     */
    public TopBar addNameWidget(String playerName) {
        return addNameWidget(playerName, true, Color.valueOf("dcdcdc"));
    }

    /**
     * An empty cell with expandX takes up the leftover width, which pushes later cells toward the
     * right edge.
     */
    public TopBar addSpace() {
        add().expandX();
        return this;
    }

    /**
     * The wrapping table is touchable even when no listener is given. Unlike the other handlers,
     * this one calls super.clicked instead of event.handle(), so the event is not marked handled
     * here.
     */
    public TopBar addTutorialIcon(TextureRegion icon, Listener listener) {
        Table table = new Table();
        table.setTouchable(Touchable.enabled);
        float h = labelHeight;
        float w = DrawableUtils.getWidth(icon, h);
        table.add(new Image(icon)).width(w).height(h).padRight(contentPad);
        add(table);

        if (listener != null) {
            table.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    listener.onClicked();
                }
            });
        }
        return this;
    }

    /**
     * The add icon and touch handling are set only when a listener exists. Calling this again
     * replaces coinWalletTable, but the earlier wallet stays in the table.
     */
    public TopBar addCoinWallet(float amount, Listener listener) {
        coinWalletTable = new WalletTable(false);
        coinWalletTable.setLead(UIAssets.getInstance().findRegion("img_coin"));
        add(coinWalletTable).height(labelHeight).padRight(contentPad);
        coinWalletTable.setAmount(amount);
        if (listener != null) {
            coinWalletTable.setIcon(UIAssets.getInstance().findRegion("ic_add"));
            coinWalletTable.setTouchable(Touchable.enabled);
            coinWalletTable.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    event.handle();
                    listener.onClicked();
                }
            });
        }
        return this;
    }

    /**
     * A half-height version padded on the left rather than the right. It also writes
     * coinWalletTable, so it replaces any coin wallet added before.
     */
    public TopBar addCoinWalletHorizontal(float amount, Listener listener) {
        coinWalletTable = new WalletTable(false);
        coinWalletTable.setLead(UIAssets.getInstance().findRegion("img_coin"));
        add(coinWalletTable).height(labelHeight / 2f).padLeft(contentPad);
        coinWalletTable.setAmount(amount);
        if (listener != null) {
            coinWalletTable.setIcon(UIAssets.getInstance().findRegion("ic_add"));
            coinWalletTable.setTouchable(Touchable.enabled);
            coinWalletTable.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    event.handle();
                    listener.onClicked();
                }
            });
        }
        return this;
    }

    /**
     * Has no listener. setIconSpace is used where the listener variants set an icon.
     */
    public TopBar addCoinWalletDailyReward(float amount) {
        coinWalletTable = new WalletTable(false);
        coinWalletTable.setLead(UIAssets.getInstance().findRegion("img_coin"));
        add(coinWalletTable).height(labelHeight).padRight(contentPad);
        coinWalletTable.setAmount(amount);

        coinWalletTable.setIconSpace();
        return this;
    }

    /**
     * A diamond wallet with no click handling and no icon.
     */
    public TopBar addDiamondWallet(float amount) {
        diamondWalletTable = new WalletTable(false);
        diamondWalletTable.setLead(UIAssets.getInstance().findRegion("img_diamond"));
        add(diamondWalletTable).height(labelHeight).padRight(contentPad);
        diamondWalletTable.setAmount(amount);

        diamondWalletTable.setIconSpace();
        return this;
    }

    /**
     * A half-height diamond wallet; it still pads right, unlike the horizontal coin wallet.
     */
    public TopBar addDiamondWalletHorizontal(float amount) {
        diamondWalletTable = new WalletTable(false);
        diamondWalletTable.setLead(UIAssets.getInstance().findRegion("img_diamond"));
        add(diamondWalletTable).height(labelHeight / 2f).padRight(contentPad);
        diamondWalletTable.setAmount(amount);

        diamondWalletTable.setIconSpace();
        return this;
    }

    public WalletTable getDiamondWalletTable() {
        return diamondWalletTable;
    }

    public TopBar addCoinWallet(float amount) {
        return addCoinWallet(amount, null);
    }

    /**
     * WalletTable(true) takes a currency label instead of a lead image. The amount is set before
     * the cell is added, while the coin variants add the cell first.
     */
    public TopBar addMoneyWallet(float amount, Listener listener) {
        moneyWalletTable = new WalletTable(true);
        moneyWalletTable.setCurrencyLabel(Constants.CURRENCY_SYMBOL);
        moneyWalletTable.setAmount(amount);
        add(moneyWalletTable).height(labelHeight).padRight(contentPad);
        if (listener != null) {
            moneyWalletTable.setIcon(UIAssets.getInstance().findRegion("ic_wallet_redeem"));
            moneyWalletTable.setTouchable(Touchable.enabled);
            moneyWalletTable.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    event.handle();
                    listener.onClicked();
                }
            });
        }
        return this;
    }

    /**
     * Has no listener. setIconSpace stands in for the redeem icon.
     */
    public TopBar addMoneyWalletDailyReward(float amount) {
        moneyWalletTable = new WalletTable(true);
        moneyWalletTable.setCurrencyLabel(Constants.CURRENCY_SYMBOL);
        moneyWalletTable.setAmount(amount);
        add(moneyWalletTable).height(labelHeight).padRight(contentPad);
        moneyWalletTable.setIconSpace();
        return this;
    }

    public TopBar addMoneyWallet(float amount) {
        return addMoneyWallet(amount, null);
    }

    /**
     * Returns the wallet from the most recent coin add call, or null if none ran. getMoneyWallet
     * and getDiamondWalletTable work the same way.
     */
    public WalletTable getCoinWallet() {
        return coinWalletTable;
    }

    public WalletTable getMoneyWallet() {
        return moneyWalletTable;
    }

    /**
     * Single callback shared by every clickable element in the bar.
     */
    public interface Listener {
        void onClicked();
    }
}
