/*
 * Fold button that sends FOLD with a zero amount, shown on the user's turn and also off-turn while
 * a bet is outstanding against the user.
 */
package com.pelrorex.big.games.pokerv2.holdem.widgets.buttons;

import com.pelrorex.big.games.pokerv2.holdem.HoldemWorld;
import com.pelrorex.big.utils.TextDataPool;

public class FoldButton extends HoldemButton {

	public FoldButton(HoldemWorld holdemWorld) {
		super(holdemWorld, holdemWorld.uiStyle.redButtonStyle, TextDataPool.getInstance().getLocalizedString("fold_GSPN", "Fold"));
	}
	
	@Override
	public void onButtonClickedOnTurn() {
		holdemWorld.holdemGameScreen.sendMove("FOLD", 0);
	}
	
	@Override
	public void updateButton(boolean isUserTurn, boolean roundStarted, float balance, float myRoundBet, float highestBet) {
		super.updateButton(isUserTurn, roundStarted, balance, myRoundBet, highestBet);
		if(isUserTurn) {
			setVisible(true);
		} else if(roundStarted && (highestBet-myRoundBet>0)) {
			setVisible(true);
		} else {
			setVisible(false);
		}
	}
	
	@Override
	public boolean processButton(boolean isUserTurn, boolean roundStarted, float balance, float myRoundBet, float highestBet) {
		// Folds whenever it is processed on the user's turn, with no check on the bet state.
		if(isUserTurn) {
			holdemWorld.holdemGameScreen.sendMove("FOLD", 0);
			return true;
		}
		return false;
	}

}
