/*
 * Pre-selectable "Check/Call Any" option, shown only while it is not the user's turn and nothing
 * is owed. On the user's turn it checks when possible and otherwise calls or goes all in.
 */
package com.pelrorex.big.games.pokerv2.holdem.widgets.buttons;

import com.pelrorex.big.games.pokerv2.holdem.HoldemWorld;
import com.pelrorex.big.utils.TextDataPool;

public class CheckedCallAnyButton extends HoldemButton {

	public CheckedCallAnyButton(HoldemWorld holdemWorld) {
		super(holdemWorld, holdemWorld.uiStyle.orangeButtonStyle, TextDataPool.getInstance().getLocalizedString("checkCallAny_GSPN", "Check/Call Any"));
	}
	
	@Override
	public void updateButton(boolean isUserTurn, boolean roundStarted, float balance, float myRoundBet, float highestBet) {
		super.updateButton(isUserTurn, roundStarted, balance, myRoundBet, highestBet);
		if(!isUserTurn) {
			if(!roundStarted) {
				setVisible(true);
			} else {
				float amountToCall = highestBet - myRoundBet;
				// A bet raised after the option was shown makes amountToCall positive and hides
				// the button again.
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
			if(!roundStarted) {
				holdemWorld.holdemGameScreen.sendMove("CHECK", 0);
				return true;
			} else {
				float amountToCall = highestBet - myRoundBet;
				// Example with a highest bet of 60: an own bet of 60 checks. An own bet of 20 owes
				// 40, so a balance of 100 sends CALL 40, and a balance of 40 or 15 sends ALL_IN
				// with the balance.
				if(amountToCall <= 0) {
					holdemWorld.holdemGameScreen.sendMove("CHECK", 0);
					return true;
				} else if(balance > amountToCall) {
					holdemWorld.holdemGameScreen.sendMove("CALL", amountToCall);
					return true;
				} else if(balance > 0) {
					holdemWorld.holdemGameScreen.sendMove("ALL_IN", balance);
					return true;
				}
			}
		}
		// False when it is not the user's turn, or when something is owed and the balance is zero.
		return false;
	}

}
