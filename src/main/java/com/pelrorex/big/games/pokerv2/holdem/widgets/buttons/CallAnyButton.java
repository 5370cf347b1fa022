/*
 * Pre-selectable call that shows off-turn whenever a bet is outstanding and the user has chips.
 * When processed on the user's turn it matches the outstanding bet or goes all in with whatever
 * balance remains.
 */
package com.pelrorex.big.games.pokerv2.holdem.widgets.buttons;

import com.pelrorex.big.games.pokerv2.holdem.HoldemWorld;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.TextDataPool;

public class CallAnyButton extends HoldemButton {

	public CallAnyButton(HoldemWorld holdemWorld) {
		super(holdemWorld, holdemWorld.uiStyle.orangeButtonStyle, TextDataPool.getInstance().getLocalizedString("callAny_GSPN", "Call Any"));
	}
	
	@Override
	public void updateButton(boolean isUserTurn, boolean roundStarted, float balance, float myRoundBet, float highestBet) {
		super.updateButton(isUserTurn, roundStarted, balance, myRoundBet, highestBet);
		if(isUserTurn || !roundStarted) {
			setVisible(false);
		} else {
			float amountToCall = highestBet - myRoundBet;
			// Shown only when something is owed and the user still has chips; the amount is the
			// gap between the table's highest bet and the user's own round bet.
			if(amountToCall > 0 && balance > 0) {
				setAmount(GameUtils.getValue(amountToCall));
				setVisible(true);
			} else {
				setVisible(false);
			}
		}
	}
	
	@Override
	public boolean processButton(boolean isUserTurn, boolean roundStarted, float balance, float myRoundBet, float highestBet) {
		if(isUserTurn && roundStarted) {
			float amountToCall = highestBet - myRoundBet;
			if(amountToCall > 0) {
				// Example: highest bet 50, own bet 20, owed 30. A balance of 40 sends CALL 30,
				// while a balance of 30 or 25 fails the strict test and sends ALL_IN with the
				// whole balance.
				if(balance > amountToCall) {
					holdemWorld.holdemGameScreen.sendMove("CALL", amountToCall);
					return true;
				} else if(balance > 0) {
					holdemWorld.holdemGameScreen.sendMove("ALL_IN", balance);
					return true;
				}
			}
		}
		// Returns false when it is not the user's turn, the round hasn't started, nothing is owed
		// or the balance is zero, so no move is sent.
		return false;
	}

}
