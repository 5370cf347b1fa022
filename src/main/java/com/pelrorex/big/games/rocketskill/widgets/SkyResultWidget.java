/*
 * Pops up a result card showing a cash-out multiplier and amount with a coin icon over a
 * background box. buildUI lays it out once and leaves it at scale 0, so nothing shows until show
 * animates it in. setData changes only the two label texts.
 */
package com.pelrorex.big.games.rocketskill.widgets;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.games.rocketskill.screens.SkyGameScreen;
import com.pelrorex.big.games.rocketskill.styles.SkyBottomStyle;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.UIAssets;

public class SkyResultWidget extends Table {

    SkyGameScreen gameScreen;
    SkyBottomStyle style;

    public UILabel cashOutLabel;
    UILabel multiplierLabel;

    public SkyResultWidget(SkyGameScreen gameScreen) {
        this.gameScreen = gameScreen;
        this.style = new SkyBottomStyle(gameScreen);
        buildUI();
    }

    private void buildUI() {

        center();
        // Transform is turned on because scene2d applies a group's scale only when it draws that
        // group transformed, and the show and hide scaling relies on it.
        setTransform(true);

        float w = gameScreen.width*0.85f;
        // Both sides come from the screen width: a width of 1000 gives an 850 by 350 box.
        float h = gameScreen.width*0.35f;

        Table mainTable = new Table();
        setBackground(DrawableUtils.getDrawable(gameScreen.skyAssets.findRegion("winning_box_bg"), w,  h));

        Table coinsOutHeaderTable = new Table();
        coinsOutHeaderTable.padBottom(gameScreen.width*0.015f);
        Table multipliertable = new Table();
        Table youWonHeaderTable = new Table();
        youWonHeaderTable.padBottom(gameScreen.width*0.015f);
        Table amountTable = new Table();

        coinsOutHeaderTable.add(new UILabel( gameScreen.getLocalizedString("coinsButton_GSRS","Coins Out"), style.cashOutandWonStyle));
        multipliertable.add(multiplierLabel = new UILabel("1.34x",style.multiplierinWonStyle));

        youWonHeaderTable.add(new UILabel( gameScreen.getLocalizedString("youWon_GSRS","You Won"), style.cashOutandWonStyle));
        amountTable.add(cashOutLabel = new UILabel("1",style.rupeesinWonStyle));
        float coinSize = style.rupeesinWonStyle.fontStyle.getCapHeight() * 1.2f;
        float coinImageWidth = DrawableUtils.getWidth(UIAssets.getInstance().findRegion("img_coin"), coinSize);
        amountTable.add(new Image(DrawableUtils.getDrawable(UIAssets.getInstance().findRegion("img_coin"), coinImageWidth, coinSize))).width(coinImageWidth).height(coinSize).padLeft(coinSize/4);

        // Four cells of the same fixed size in two rows: "Coins Out" over the multiplier on the
        // left and "You Won" over the amount on the right.
        mainTable.add(coinsOutHeaderTable).width(style.bottomTableWidth.portrait * 0.115f).height(style.buttonSize * 0.8f).padRight(style.buttonMargin * 7).align(Align.left);
        mainTable.add(youWonHeaderTable).width(style.bottomTableWidth.portrait * 0.115f).height(style.buttonSize * 0.8f).row();
        mainTable.add(multipliertable).width(style.bottomTableWidth.portrait * 0.115f).height(style.buttonSize * 0.8f).padRight(style.buttonMargin * 7).align(Align.left);
        mainTable.add(amountTable).width(style.bottomTableWidth.portrait * 0.115f).height(style.buttonSize * 0.8f);

        add(mainTable).padBottom(gameScreen.width*0.02f).center();
        pack();

        // After pack the size is forced back to the background's size, and the origin is centred
        // so scaling grows and shrinks from the middle.
        setSize(w,h);
        setOrigin(getWidth()/2,getHeight()/2);
        setScale(0);
    }

    public void show() {
        // Grows to 80% over 0.5 s, stays for 2.5 s, then shrinks to 0 over 0.3 s, about 3.3 s in
        // total.
        addAction(Actions.sequence(Actions.scaleTo(0.8F, 0.8F, 0.5F, Interpolation.smooth), Actions.delay(2.5F, Actions.scaleTo(0, 0, 0.3F, Interpolation.smooth))));

    }

    public void hide() {
        addAction(Actions.scaleTo(0, 0, 0.3F, Interpolation.smooth));

    }

    /**
     * Appends "x" to the multiplier, so "2.5" shows as "2.5x"; the amount is shown as passed.
     */
    public void setData(String multiplier, String rupees) {
        multiplierLabel.setText(multiplier+"x");
        cashOutLabel.setText(rupees);
    }
}
