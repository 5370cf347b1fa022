/*
 * Seat widget for the local user at a hold'em table. It wraps the base player so that most balance
 * changes are also written into the shared UserProfile poker balance. It drives two cash buttons,
 * and only one of them is shown at a time. The add-cash button opens a refill dialog; confirming
 * it records consent and the chosen amount, then swaps in the adding-cash button. That button
 * reopens the dialog prefilled with the stored amount. Balance updates that allow error animation
 * decide which button appears, using the table's max and min add amounts.
 */
package com.pelrorex.big.games.pokerv2.holdem.widgets;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.pelrorex.big.games.pokerv2.common.dialogs.PokerRefillDialog;
import com.pelrorex.big.games.pokerv2.common.styles.PokerPlayerStyle;
import com.pelrorex.big.games.pokerv2.holdem.HoldemWorld;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.utils.GameUtils;

import java.util.ArrayList;

public class HoldemUserPlayer extends HoldemPlayer {

    private UserProfile userProfile;
    private PokerRefillDialog pokerRefillDialog;

    private boolean consentGiven;
    private float addAmount;
    public HoldemUserPlayer (HoldemWorld world, PokerPlayerStyle style) {
        super(world, style, 0, 1);
        this.userProfile = UserProfile.getInstance();
    }

    @Override
    protected void init () {
        super.init();

        addCashButton.setClickListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                // The refill cap is the poker balance plus the world's total user account balance,
                // passed through GameUtils.getValue when prId is set, then clamped to the max add
                // amount. Example: 300 + 500 = 800 with a max of 500 gives a dialog capped at 500.
                float refillMaxAmount = userProfile.getPokerBalance() + holdemWorld.getTotalUserAccountBalance();

                if (holdemWorld.warpController.prId != null) {
                    refillMaxAmount = GameUtils.getValue(userProfile.getPokerBalance() + holdemWorld.getTotalUserAccountBalance());
                }

                if (refillMaxAmount > holdemWorld.warpController.getMaxAddAmount()) {
                    refillMaxAmount = holdemWorld.warpController.getMaxAddAmount();
                }

                try {
                    // The dialog gets the small blind normally and the big blind in ante contests.
                    // Exceptions while building or showing it are caught and dropped, so the
                    // button state stays as it was.
                    pokerRefillDialog = new PokerRefillDialog(holdemWorld.holdemGameScreen, balanceAmount, refillMaxAmount,
                            !holdemWorld.warpController.isAnteContest() ? holdemWorld.getSmallBlind() : holdemWorld.getBigBlind(), true, holdemWorld.warpController.isAnteContest()){
                        @Override
                        public void addAmountClick(float amount) {
                            // Setting consent here stops minusBalanceAmount and setBalanceAmount
                            // from bringing the add-cash button back.
                            HoldemUserPlayer.this.consentGiven = true;
                            HoldemUserPlayer.this.addAmount = amount;
                            HoldemUserPlayer.this.showAddingCash(true);
                        }
                    };
                    pokerRefillDialog.show();
                } catch (Exception e) {

                }
            }
        });

        addingCashButton.setClickListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                // Unlike the add-cash path, this cap uses the profile's playing balance instead of
                // the world's total account balance.
                float refillMaxAmount = UserProfile.getInstance().getPokerBalance() + UserProfile.getInstance().getPlayingBalance();
                if (holdemWorld.warpController.prId != null) {
                    refillMaxAmount = GameUtils.getValue(UserProfile.getInstance().getPokerBalance() + UserProfile.getInstance().getPlayingBalance());
                }

                if (refillMaxAmount > holdemWorld.warpController.getMaxAddAmount()) {
                    refillMaxAmount = holdemWorld.warpController.getMaxAddAmount();
                }
                // Reopens the dialog with the stored addAmount and the false flag. Its
                // addAmountClick is empty, so consent and the stored amount do not change from
                // here.
                pokerRefillDialog = new PokerRefillDialog(holdemWorld.holdemGameScreen, balanceAmount, refillMaxAmount,
                        !holdemWorld.warpController.isAnteContest() ? holdemWorld.getSmallBlind() : holdemWorld.getBigBlind(), addAmount, false, holdemWorld.warpController.isAnteContest()){
                    @Override
                    public void addAmountClick(float amount) {
                    }
                };
                pokerRefillDialog.show();
            }
        });
    }

    @Override
    public boolean canInvite () {
        return false;
    }

    @Override
    public boolean isEmpty () {
        return false;
    }

    @Override
    public void emptySeat () {
        // Clears cards and hides both buttons without animation before the base seat cleanup runs.
        combinationCardWidget.clearCards();
        addCashButton.hide(false);
        addingCashButton.hide(false);
        super.emptySeat();
    }

    @Override
    public void resetAll () {
        super.resetAll();
        combinationCardWidget.clearCards();
    }

    public void updateCombinations (ArrayList<Integer> integers, int rank) {
        combinationCardWidget.updateCombinations(integers, rank);
    }

    public void minusBalanceAmount (float amount, boolean allowErrorAnimation) {
        super.minusBalanceAmount(amount, allowErrorAnimation);
        // Mirrors the reduced balance into the profile.
        UserProfile.getInstance().setPokerBalance(balanceAmount);

        // Both buttons are hidden when animation is disallowed, when the balance is at least 75%
        // of the max add amount, or when the playing balance is below the min add amount.
        // Otherwise add-cash shows only before consent. Example: with a max of 1000, a balance of
        // 700 is under 750, so add-cash appears if the playing balance is high enough.
        if (!allowErrorAnimation || balanceAmount >= holdemWorld.warpController.getMaxAddAmount() * 75/100f || UserProfile.getInstance().getPlayingBalance() < holdemWorld.warpController.getMinAddAmount()) {
            hideButtons(false);
        } else if (!consentGiven) showAddCash(true);
    }

    /**
     * Updates the seat balance only, without writing it into the profile.
     */
    public void setUserBalanceAmount (float value) {
        super.setBalanceAmount(value);
    }

    public void setBalanceAmount (float value) {
        super.setBalanceAmount(value);
        UserProfile.getInstance().setPokerBalance(balanceAmount);
    }

    public void setBalanceAmount (float value, boolean allowErrorAnimation) {
        super.setBalanceAmount(value);
        UserProfile.getInstance().setPokerBalance(balanceAmount);
        // Uses the same button rule as minusBalanceAmount.
        if (!allowErrorAnimation || balanceAmount >= holdemWorld.warpController.getMaxAddAmount() * 75/100f || UserProfile.getInstance().getPlayingBalance() < holdemWorld.warpController.getMinAddAmount()) {
            hideButtons(false);
        } else if (!consentGiven) showAddCash(true);
    }

    public void addBalanceAmount (float amount) {
        super.addBalanceAmount(amount);
        UserProfile.getInstance().setPokerBalance(balanceAmount);
    }

    public void startTimer (boolean allowVibrate) {
        super.startTimer(allowVibrate);
        // Vibrates and plays the turn sound whatever allowVibrate is; that flag only reaches the
        // base timer.
        holdemWorld.holdemGameScreen.vibrate(500);
        pokerWorld.playTurnSound();
    }

    public boolean resumeTimer (long timeout, boolean allowVibrate) {
        // Gives feedback only when the base resume succeeded.
        if (super.resumeTimer(timeout, allowVibrate)) {
            holdemWorld.holdemGameScreen.vibrate(200);
            pokerWorld.playTurnSound();
            return true;
        }

        return false;
    }

    public float getBonusAmount() {
        return bonusAmount;
    }

    @Override
    public void setBonusAmount(float bonusAmount) {
        super.setBonusAmount(bonusAmount);
        // Re-syncs the profile with the current balance after a bonus change.
        UserProfile.getInstance().setPokerBalance(balanceAmount);
    }

    public void showAddCash (boolean animate) {
        addCashButton.show(animate);
        addingCashButton.hide(animate);
    }

    public void showAddingCash (boolean animate) {
        addingCashButton.show(animate);
        addCashButton.hide(animate);
    }

    public void hideButtons (boolean animate) {
        addCashButton.hide(animate);
        addingCashButton.hide(animate);
        // Also closes the last refill dialog that was opened, so an open prompt cannot outlive its
        // buttons.
        if (pokerRefillDialog != null) {
            pokerRefillDialog.hide();
        }
    }

    public boolean isConsentGiven() {
        return consentGiven;
    }

    public void setConsentGiven(boolean consentGiven) {
        this.consentGiven = consentGiven;
    }

    public float getAddAmount() {
        return addAmount;
    }
}
