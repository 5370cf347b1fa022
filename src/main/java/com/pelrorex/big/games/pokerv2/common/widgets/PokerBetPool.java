/*
 * Shows a poker pot as a centered row of amount labels: zero or more side pools followed by the
 * main pool, which is always the last label. Rebuilding methods reset poolLabels and the group's
 * children together so the two stay in step. layoutPools then pads each label and centers the row.
 * The orientation callbacks move the group to style coordinates and lay out again. Amount updates
 * change only mainBetPool.
 */
package com.pelrorex.big.games.pokerv2.common.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.pelrorex.big.games.pokerv2.common.listeners.ScreenOrientationListener;
import com.pelrorex.big.games.pokerv2.common.styles.PokerBetPoolStyle;
import com.pelrorex.big.games.pokerv2.holdem.PokerUtils;

import java.util.ArrayList;
import java.util.List;

public class PokerBetPool extends Group implements ScreenOrientationListener {

    private PokerBetLabel mainBetPool;
    /**
     * Kept in display order, with the main pool as the last element, so a size of 1 means there
     * are no side pools.
     */
    private List<PokerBetLabel> poolLabels;
    private PokerBetPoolStyle style;
    private PokerWorld pokerWorld;

    public PokerBetPool(PokerWorld pokerWorld) {
        this.pokerWorld = pokerWorld;
        style = pokerWorld.pokerTableStyle.betPoolStyle;
        poolLabels = new ArrayList<>();
        clear();
        layoutPools();
    }


    @Override
    public boolean isLandscape() {
        return pokerWorld.isLandscape();
    }

    @Override
    public void onLandscape() {
        setPosition(style.poolX.landscape.floatValue(), style.poolY.landscape.floatValue());
        layoutPools();
    }

    @Override
    public void onPortrait() {
        setPosition(style.poolX.portrait.floatValue(), style.poolY.portrait.floatValue());
        layoutPools();
    }

    @Override
    public void clear() {
        // Removes the group's existing children, so the fresh zero-amount main label is the only
        // one left.
        super.clear();
        poolLabels.clear();
        mainBetPool = new PokerBetLabel(0, style.poolLabelStyle);
        poolLabels.add(mainBetPool);
        addActor(mainBetPool);
    }

    private void layoutPools() {
        float width = 0f;

        for (PokerAmountLabel poolLabel : poolLabels) {
            poolLabel.pack();
            // For example, a label packed to 40 wide with poolLabelPad 5 becomes 50 wide, with the
            // fixed style height.
            poolLabel.setSize(poolLabel.getWidth() + style.poolLabelPad * 2, style.poolLabelHeight);
            width += poolLabel.getWidth();
        }

        // Adds one pad per gap: three 50-wide labels with pad 5 give 150 + 10 = 160, and xPos
        // starts at (groupWidth - 160) / 2.
        if (poolLabels.size() > 1) width += (poolLabels.size() - 1) * style.poolLabelPad;

        float xPos = (getWidth() - width) / 2;

        for (PokerAmountLabel poolLabel : poolLabels) {
            poolLabel.setPosition(xPos, 0);
            xPos += poolLabel.getWidth() + style.poolLabelPad;
        }
    }

    /**
     * Side pools come first in amounts and the main pool is the last entry; an empty array throws
     * when the last element is read.
     */
    public void splitPools(float[] amounts) {
        clearChildren();
        poolLabels.clear();

        //Add only the side pools if any
        if (amounts.length > 1) {
            for (int i = 0; i < amounts.length - 1; i++) {
                float amount = PokerUtils.getValue(amounts[i]);
                PokerBetLabel betLabel = new PokerBetLabel(amount, style.poolLabelStyle);
                poolLabels.add(betLabel);
                addActor(betLabel);
            }
        }

        mainBetPool = new PokerBetLabel(amounts[amounts.length - 1], style.poolLabelStyle);
        poolLabels.add(mainBetPool);
        addActor(mainBetPool);
        layoutPools();
    }

    /**
     * Reuses the caller's label instances rather than creating new ones; the list must not be
     * empty, because its last element becomes the main pool.
     */
    public void startSplitAnimation(List<? extends PokerBetLabel> labels) {
        clearChildren();
        poolLabels.clear();

        //Add only the side pools if any
        if (labels.size() > 1) {
            for (int i = 0; i < labels.size() - 1; i++) {
                PokerBetLabel betLabel = labels.get(i);
                poolLabels.add(betLabel);
                addActor(betLabel);
            }
        }

        mainBetPool = labels.get(labels.size() - 1);
        poolLabels.add(mainBetPool);
        addActor(mainBetPool);
        layoutPools();
    }

    public void startResultSplitAnimation(final List<? extends PokerBetLabel> labels) {
        if (labels == null || labels.size() == 0) return;
        //This should take place on rendering thread!!!
        //Queue to render thread
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                startSplitAnimation(labels);
            }
        });
    }

    public void updateMainPoolAmountOnMultiplePools(float amount) {
        // With only one pool the call does nothing, so the main amount is left as it was.
        if (poolLabels.size() > 1) {
            this.mainBetPool.setAmount(amount);
            layoutPools();
        }
    }

    public boolean isSinglePool() {
        return poolLabels.size() == 1;
    }

    public float totalPoolAmount() {
        float totalAmount = 0f;

        for (PokerAmountLabel poolLabel : poolLabels) {
            totalAmount += poolLabel.getAmount();
        }

        // The raw sum of all labels is passed through PokerUtils.getValue before it is returned.
        return PokerUtils.getValue(totalAmount);
    }

    public void updateMainPoolAmount(float amount) {
        this.mainBetPool.setAmount(amount);
        layoutPools();
    }

    public void addToMainPool(float amount) {
        mainBetPool.setAmount(mainBetPool.getAmount() + amount);
        layoutPools();
    }

    public float getMainPoolAmount() {
        return mainBetPool.getAmount();
    }

    public Vector2 getMainPoolPosition() {
        // Takes the main label's center in its own coordinates and converts it to stage space.
        Vector2 point = new Vector2(mainBetPool.getWidth() / 2, mainBetPool.getHeight() / 2);
        return mainBetPool.localToStageCoordinates(point);
    }
}
