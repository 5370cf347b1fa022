/*
 * Animates a displayed money amount toward a target value, one step per drawn frame. updateBalance
 * only sets the target. Each draw moves currentBalance by at most `difference` toward the target
 * on alternate frames, then writes the value, rounded to two decimals, back as the label text.
 */
package com.pelrorex.big.games.poolgame;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.GameUtils;

public class BalanceLabel extends UILabel {
    private float currentBalance;
    private float targetBalance;
    private float difference;
    private boolean changeScore;

    public BalanceLabel(float currentBalance, UILabelStyle style, float difference) {
        super(currentBalance + "", style);
      // The label starts at the rounded value and the target is set to that same rounded value, so
      // nothing animates until updateBalance is called.
      this.currentBalance = GameUtils.formatFloat(currentBalance,2);
        targetBalance = this.currentBalance;
        this.difference = difference;
    }

    public void updateBalance(float targetBalance) {
        this.targetBalance = targetBalance;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (currentBalance != targetBalance) {
            // the balance moves towards the target only on every other frame
            if (changeScore) {
                if (currentBalance > targetBalance) {
                    float differenceFromTarget = currentBalance - targetBalance;
                    // The last step is clamped so the value lands exactly on the target instead of
                    // overshooting. With current 10, target 7.5 and difference 1, the values are
                    // 9, then 8, then 7.5.
                    if (differenceFromTarget >= difference) {
                        currentBalance = currentBalance - difference;
                    } else {
                        currentBalance = currentBalance - differenceFromTarget;
                    }
                } else if (currentBalance < targetBalance) {
                    float totalDifferenceFromTarget = targetBalance - currentBalance;
                    if (totalDifferenceFromTarget >= difference) {
                        currentBalance = currentBalance + difference;
                    } else {
                        currentBalance = currentBalance + totalDifferenceFromTarget;
                    }
                }
            }
            // The frame toggle only flips while the values differ, so it is left in whatever state
            // it had when the target was reached.
            changeScore = !changeScore;
        }
        // The text is reset on every frame, even when the balance is not moving.
        setText("" + GameUtils.formatFloat(currentBalance, 2));

    }

}
