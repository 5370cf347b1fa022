/*
 * Check button that is visible whenever the user owes nothing in a started round, or at any time
 * before the round starts, and sends CHECK with a zero amount.
 */
package com.pelrorex.big.games.pokerv2.holdem.widgets.buttons;

import com.pelrorex.big.games.pokerv2.holdem.HoldemWorld;
import com.pelrorex.big.utils.TextDataPool;

public class CheckButton extends HoldemButton {

	public CheckButton(HoldemWorld holdemWorld) {
		super(holdemWorld, holdemWorld.uiStyle.blueButtonStyle, TextDataPool.getInstance().getLocalizedString("check_GSPN", "Check"));
	}
	
	@Override
	public void onButtonClickedOnTurn() {
		holdemWorld.holdemGameScreen.sendMove("CHECK", 0);
	}
	
	@Override
	public void updateButton(boolean isUserTurn, boolean roundStarted, float balance, float myRoundBet, float highestBet) {
		super.updateButton(isUserTurn, roundStarted, balance, myRoundBet, highestBet);
		// In a started round, visibility depends only on the user's bet having reached the highest
		// bet, whoever's turn it is.
		if(roundStarted) {
			if(isUserTurn && (myRoundBet >= highestBet)) {
				setVisible(true);
			} else if((myRoundBet >= highestBet)) {
				setVisible(true);
			} else {
				setVisible(false);
			}
		} else {
			setVisible(true);
		}
	}
	
	@Override
	public boolean processButton(boolean isUserTurn, boolean roundStarted, float balance, float myRoundBet, float highestBet) {
		// Acts only on the user's turn. Before the round starts it checks unconditionally;
		// afterwards it checks only if the user's round bet is at least the highest bet, e.g. 40
		// against 40.
		if(isUserTurn) {
			if(!roundStarted) {
				holdemWorld.holdemGameScreen.sendMove("CHECK", 0);
				return true;
			} else if(myRoundBet >= highestBet) {
				holdemWorld.holdemGameScreen.sendMove("CHECK", 0);
				return true;
			}
		}
		return false;
	}

}
