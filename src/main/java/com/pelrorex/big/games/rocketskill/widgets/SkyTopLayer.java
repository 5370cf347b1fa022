/*
 * Stacks the toolbar, a thin divider line and the multiplier history widget in one column over a
 * background fitted to their packed height. Open and close requests from the history widget are
 * forwarded to this layer's openHistoryMultiplier and closeHistoryMultiplier, which do nothing in
 * this class.
 */
package com.pelrorex.big.games.rocketskill.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.pelrorex.big.games.rocketskill.screens.SkyGameScreen;
import com.pelrorex.big.utils.DrawableUtils;

public class SkyTopLayer extends SkyDialog {

    public SkyToolbarLayer skyToolbarLayer;

    public HistoryMultipliersWidget historyMultipliersWidget;

    public SkyTopLayer(SkyGameScreen skyGameScreen) {
        super(skyGameScreen);
        skyToolbarLayer = new SkyToolbarLayer(skyGameScreen,skyAssets);
        historyMultipliersWidget =new HistoryMultipliersWidget(skyGameScreen){
            @Override
            public void openHistoryMultiplier() {
                SkyTopLayer.this.openHistoryMultiplier();
            }

            @Override
            public void closeHistoryMultiplier() {
                SkyTopLayer.this.closeHistoryMultiplier();
            }
        };
        buildUI();
    }

    public void closeHistoryMultiplier() {
    }

    public void openHistoryMultiplier() {
    }

    public void addNewData(String data) {
        historyMultipliersWidget.addNewData(data);
    }

    public void hideOpenUi() {

        // Rebuilds the history widget through createHorizontalLayer, then calls the close hook.
        historyMultipliersWidget.createHorizontalLayer();
        closeHistoryMultiplier();
    }

    public void updateBalance(float balance) {
        // The balance is cast to int first, which drops the fraction: 12.75 shows as 12.
        skyToolbarLayer.updateBalance((int)balance);
    }

    public void buildUI() {
        Table mainTable = new Table();
        mainTable.setTransform(true);
        mainTable.top();
        mainTable.add(skyToolbarLayer).padTop(pad).width(width).row();
        Image lineImage = new Image(skyAssets.findRegion("line_top"));
        mainTable.add(lineImage).width(width).padTop(padTop*0.9f).height(2).row();
        mainTable.add(historyMultipliersWidget).padTop(padTop*0.6f).width(width).row();
        mainTable.pack();

        mainTable.setSize(mainTable.getWidth(), mainTable.getHeight());

        mainTable.setBackground(DrawableUtils.getDrawable(skyAssets.findRegion("blue_top_layer_bg"), width, mainTable.getHeight()));
        // mainTable is added as a plain child rather than a table cell, so table layout does not
        // size it, and this layer's size is set by hand just below.
        addActor(mainTable);

        setSize(mainTable.getWidth(), mainTable.getHeight());
        historyMultipliersWidget.clearTemp();
    }
}
