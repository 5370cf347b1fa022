/*
 * Builds a sign-up bonus popup: a centered splash image, a prize badge near its top, the coin
 * amount and a caption laid out in a table over the splash, and a close button. The constructor
 * stores the coin string and the asset singleton before calling buildUI, because buildUI reads
 * both. Back presses and outside touches are then turned off, so they do not dismiss the dialog.
 * getBonusIconPosition depends on buildUI having already set prizeWidget.
 */
package com.pelrorex.big.ui.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.CloseButton;
import com.pelrorex.big.ui.widgets.PrizeWidget;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.UIAssets;

public class BonusDialog extends UIDialog {

    private PrizeWidget prizeWidget;
    private String coins;
    private UIAssets uiAssets;

    public BonusDialog(UIScreen screen, String coins) {
        super(screen);
        setName("BonusDialog");

        this.coins = coins;
        uiAssets = UIAssets.getInstance();

        buildUI();

        setDismissOnBack(false);
        setDismissWhenTouchedOutside(false);
        setBackground(new TextureRegionDrawable(new TextureRegion(uiAssets.findRegion("bonusBgGradient"))).tint(Color.valueOf("F4F4F4")));
    }

    @Override
    public void buildUI() {

        TextureRegion region = new TextureRegion(uiAssets.findRegion("mask_game"));
        // The splash is 70% of the dialog width and centered. For example, width 1000 gives w 700
        // at x 150. Its height comes from the region's aspect ratio and is then cut to 80%.
        float w = width * 0.7f;
        float h = DrawableUtils.getHeight(region, w) * 0.8f;
        Image splash = new Image(region);
        splash.setSize(w, h);
        splash.setPosition((width - splash.getWidth()) / 2f, (height - splash.getHeight()) / 2f);
        addActor(splash);

        PrizeWidget.PrizeWidgetStyle prizeWidgetStyle = new PrizeWidget.PrizeWidgetStyle(width * 0.25f, FontType.BOLD, 20, Color.valueOf("FFFFFF"));
        // The prize widget shows the coins value, which also appears in
        // coinLabel.
        prizeWidget = new PrizeWidget(coins, prizeWidgetStyle);
        // Centers the badge horizontally over the splash. Its bottom edge sits width*0.25/1.5
        // below the splash top, about 167 for width 1000.
        prizeWidget.setPosition(splash.getX() + (w - prizeWidget.getWidth()) / 2f, splash.getY()+splash.getHeight() - width * 0.25f / 1.5f);
        addActor(prizeWidget);

        UILabel.UILabelStyle coinLabelStyle = FontAssets.labelStyle(FontType.BOLD, 16f, Color.valueOf("000000"));

        UILabel coinLabel = new UILabel(new StringBuilder().append(coins).append(getLocalizedString("coins_SUP"," Coins")).toString(), coinLabelStyle);
        coinLabel.setAlignment(Align.center);

        UILabel.UILabelStyle signUpLabelStyle = FontAssets.labelStyle(FontType.REGULAR, 10f, Color.valueOf("000000"));

        UILabel signUpLabel = new UILabel(getLocalizedString("signUp_SUP","Sign Up Bonus"), signUpLabelStyle);
        signUpLabel.setAlignment(Align.top, Align.center);

        Table dialogTable = new Table();
        // Top padding of width*0.25/1.3 (about 192 for width 1000) pushes the labels below the
        // badge. The table takes the splash bounds so the labels center within it.
        dialogTable.top().padTop(width * 0.25f / 1.3f);
        dialogTable.add(coinLabel).width(splash.getWidth()).center().row();
        dialogTable.add(signUpLabel).width(splash.getWidth()).center();
        dialogTable.setSize(splash.getWidth(), splash.getHeight());
        dialogTable.setPosition(splash.getX(), splash.getY());
        addActor(dialogTable);

        CloseButton closeButton = new CloseButton(screen);
        // Insets the button from the splash's top-right corner by twice the button width on both
        // axes.
        closeButton.setPosition(splash.getX() + splash.getWidth() - closeButton.getWidth() * 2f, splash.getY() + splash.getHeight() - closeButton.getWidth() * 2f);
        addActor(closeButton);
        closeButton.setTouchable(Touchable.enabled);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Marks the event handled before hiding the dialog.
                event.handle();
                hide();
            }
        });
    }

    /**
     * Returns the badge center in stage coordinates. The badge's local origin is mapped up through
     * its parents, then half the badge size is added. buildUI must have run first.
     */
    public Vector2 getBonusIconPosition(){
        Vector2 point = new Vector2();
        prizeWidget.localToStageCoordinates(point);
        point.add(prizeWidget.getWidth()/2f,prizeWidget.getHeight()/2f);
        return point;
    }
}
