/*
 * Pre-selectable "Fold/Check" option shown off-turn when nothing is owed or before the round
 * starts. On the user's turn it folds if a bet is outstanding and checks otherwise.
 */
package com.pelrorex.big.games.pokerv2.holdem.widgets.buttons;

import com.pelrorex.big.games.pokerv2.holdem.HoldemWorld;
import com.pelrorex.big.utils.TextDataPool;

public class FoldCheckButton extends HoldemButton {

	public FoldCheckButton(HoldemWorld holdemWorld) {
		super(holdemWorld, holdemWorld.uiStyle.redButtonStyle, TextDataPool.getInstance().getLocalizedString("foldCheck_GSPN", "Fold/Check"));
	}
	
	@Override
	public void updateButton(boolean isUserTurn, boolean roundStarted, float balance, float myRoundBet, float highestBet) {
		super.updateButton(isUserTurn, roundStarted, balance, myRoundBet, highestBet);
		if(!isUserTurn) {
			if(!roundStarted) {
				setVisible(true);
			} else {
				float amountToCall = highestBet - myRoundBet;
				if(amountToCall <= 0f) {
					setVisible(true);
				} else {
					setVisible(false);
				}
			}
		} else {
			setVisible(false);
		}
	}
	
	@Override
	public boolean processButton(boolean isUserTurn, boolean roundStarted, float balance, float myRoundBet, float highestBet) {
		if(isUserTurn) {
			// Example: a highest bet of 50 with an own bet of 20 folds, while an own bet of 50, or
			// a round not yet started, checks. Both outcomes return true, so on the user's turn a
			// move is always sent.
			if(roundStarted && (highestBet > myRoundBet)) {
				holdemWorld.holdemGameScreen.sendMove("FOLD", 0);
				return true;
			} else {
				holdemWorld.holdemGameScreen.sendMove("CHECK", 0);
				return true;
			}
		}
		return false;
	}

}
