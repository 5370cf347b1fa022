/*
 * Abstract dialog for a low coin balance during the rocket game. It dims the whole dialog area
 * with a black nine-patch at 75% alpha and centres a card holding a close cross, a wallet icon, a
 * title, a wrapped message and one action button. The button text and action follow
 * contest.isInGamePurchaseEnabled(). With purchases enabled it hides the dialog and calls the
 * subclass's showAddCash; otherwise it hides the dialog and calls gameScreen.disconnect(false).
 * The cross, its row and the back key just hide the dialog. draw and drawBackground are overridden
 * to paint the dim layer behind the children.
 */
package com.pelrorex.big.games.rocketskill.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.rocketskill.screens.SkyGameScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.UIAssets;

public abstract class RocketLowBalanceDialog extends RocketDialog {

    /**
     * Source of skyAssets, the contest flags and the localized strings used by buildUI and the
     * button action.
     */
    SkyGameScreen gameScreen;
    /**
     * Set in buildUI; while it is null, drawBackground draws nothing.
     */
    private NinePatchDrawable stageBackground;

    public RocketLowBalanceDialog(SkyGameScreen gameScreen ) {
        super(gameScreen);
        setName("RocketLowBalanceDialog");
        this.gameScreen = gameScreen;
        buildUI();
    }

    @Override
    public void buildUI() {
        // A one-pixel-border nine-patch stretched over the dialog and tinted black at 75% alpha
        // forms the dim layer.
        stageBackground = new NinePatchDrawable(new NinePatch(UIAssets.getInstance().findRegion("img_dot"), 1, 1, 1, 1))
                .tint(new Color(0, 0, 0, 0.75f));
        // This local width shadows the field, e.g. a dialog width of 1000 gives a card 797 wide
        // and a borderRadius of 40, which also serves as the icon size and padding unit.
        float width = this.width * 0.797f;
        float borderRadius = this.width * 0.04f;
        Table mainTable = new Table();
        Table row1 = new Table();
        row1.setTouchable(Touchable.enabled);
        Image crossIcon = new Image(gameScreen.skyAssets.findRegion("cross_icon"));
        // The cross is a borderRadius square, right-aligned in a row two radii tall and the card
        // width minus two radii (717 in the example above).
        row1.add(crossIcon).width(borderRadius).padTop(borderRadius/2).padBottom(borderRadius/2).height(borderRadius).align(Align.right).fillX().expandX();
        mainTable.add(row1).width(width-borderRadius*2).height(borderRadius*2).align(Align.top).expandY();
        mainTable.row();
        crossIcon.addListener(new ClickListener(){

            @Override
            public void clicked(InputEvent event, float x, float y) {
                onBackKeyPressed();
            }

        });
        // The whole top row is tappable, which gives a larger target than the small cross; both
        // listeners go to onBackKeyPressed.
        row1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onBackKeyPressed();
            }
        });

        UILabel.UILabelStyle titleLabelStyleStm = FontAssets.labelStyle(FontType.MEDIUM, 21, Color.valueOf("#ADB0C2"));
        float walletSize = 0.14f * this.width;
        Image walletImg = new Image(DrawableUtils.getDrawable(gameScreen.skyAssets.findRegion("ic_wallet_low_balance"), walletSize, walletSize));
        mainTable.add(walletImg).width(walletSize).height(walletSize).row();
        // The bottom padding equals the title's cap height, spacing it from the message.
        mainTable.add(new UILabel(gameScreen.getLocalizedString("insufficientCoins_GSRS", "Insufficient Coins!"), titleLabelStyleStm)).padTop(borderRadius).padBottom(titleLabelStyleStm.fontStyle.getCapHeight());
        mainTable.row();

        UILabel.UILabelStyle coinLabelStyle = FontAssets.labelStyle(FontType.REGULAR, 13, Color.valueOf("#787B8C"));
        UILabel lowBalPopUp = new UILabel(gameScreen.getLocalizedString("kindlyAddCoins_GSRS", "Kindly add coins and enjoy"), coinLabelStyle);
        lowBalPopUp.setAlignment(Align.center);
        lowBalPopUp.setWrap(true);

        // expandX and fillX give the wrapped label a width to wrap against.
        mainTable.add(lowBalPopUp).expandX().fillX();
        mainTable.row();
        UILabel.UILabelStyle lowBalanceDialogButtonTextStyle = FontAssets.labelStyle(FontType.REGULAR, 17, new Color(1, 1, 1, 0.7f));
        NinePatchDrawable buttonBackground = new NinePatchDrawable(new NinePatch(gameScreen.skyAssets.findRegion("buttonBg")));
        float buttonHeight = 0.12f * this.width;
        float buttonWidth = this.width;
        Table button = new Table();
        button.setBackground(buttonBackground);
        if(gameScreen.contest.isInGamePurchaseEnabled()) {
            button.add(new UILabel(gameScreen.getLocalizedString("addCoins_GSRS", "Add Coins"), lowBalanceDialogButtonTextStyle));
        }else{
            button.add(new UILabel(gameScreen.getLocalizedString("ok_GSRS", "Ok"), lowBalanceDialogButtonTextStyle));
        }
        mainTable.add(button).expandX().fillX().padLeft(borderRadius)
                .padRight(borderRadius).height(buttonHeight).padTop(borderRadius).padBottom(borderRadius / 2);

        // Packed before the outer table reads mainTable's width and height for its cell.
        mainTable.pack();
        button.setTouchable(Touchable.enabled);
        button.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The dialog is hidden first, then the purchase flow or the disconnect runs.
                hide();
                if(gameScreen.contest.isInGamePurchaseEnabled()) {
                    showAddCash();
                }else{
                    gameScreen.disconnect(false);
                }
            }
        });

        Table table = new Table();
        // Transform is on so that the origin, set after packing to the centre, can serve for
        // scaling or rotation.
        table.setTransform(true);
        table.center();
        table.add(mainTable)
                .width(mainTable.getWidth()).height(mainTable.getHeight())
                .padBottom(borderRadius / 2)
                .padRight(borderRadius / 2)
                .padLeft(borderRadius / 2);
        table.pack();
        table.setSize(table.getWidth(), table.getHeight());
        table.setOrigin(Align.center);
        addActor(table);
        table.setBackground(new TextureRegionDrawable(gameScreen.skyAssets.findRegion("low_bal_bg")));
        // Centres the packed card within the dialog.
        table.setPosition(this.width / 2 - table.getWidth() / 2, height / 2 - table.getHeight() / 2);
    }

    @Override
    public void onBackKeyPressed() {
        hide();
    }

    @Override
    public void draw (Batch batch, float parentAlpha) {
        if (isTransform()) {
            applyTransform(batch, computeTransform());
            drawBackground(batch, parentAlpha, 0, 0);
            drawChildren(batch, parentAlpha);
            resetTransform(batch);
        } else {
            drawBackground(batch, parentAlpha, getX(), getY());
            drawChildren(batch, parentAlpha);
        }
    }

    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        if (stageBackground == null) return;

        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // In transform mode the batch already carries the dialog's position, scale and rotation,
        // so the layer is drawn at x and y; otherwise it uses the dialog's own position, size,
        // scale and rotation.
        if (isTransform()) {
            stageBackground.draw(batch, x, y, getWidth(), getHeight());
        } else {
            stageBackground.draw(batch, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        }
    }

    @Override
    public void onTouchedOutside() {
    }
    /**
     * Supplied by subclasses; called after the dialog hides when in-game purchase is enabled.
     */
    public abstract void showAddCash();
}
