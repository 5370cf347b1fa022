/*
 * Shows a "Call N" button whose amount is the gap between the highest bet and the user's own round
 * bet. It sends a CALL for that amount either on a click or when processed on the user's turn.
 */
package com.pelrorex.big.games.pokerv2.holdem.widgets.buttons;

import com.pelrorex.big.games.pokerv2.holdem.HoldemWorld;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.TextDataPool;

public class CallButton extends HoldemButton {

	public CallButton(HoldemWorld holdemWorld) {
		super(holdemWorld, holdemWorld.uiStyle.yellowButtonStyle, TextDataPool.getInstance().getLocalizedString("call_GSPN", "Call"));
	}
	
	@Override
	public void onButtonClickedOnTurn() {
		// Sends the amount stored by the last updateButton rather than recomputing it.
		holdemWorld.holdemGameScreen.sendMove("CALL", getAmount());
	}
	
	@Override
	public void updateButton(boolean isUserTurn, boolean roundStarted, float balance, float myRoundBet, float highestBet) {
		super.updateButton(isUserTurn, roundStarted, balance, myRoundBet, highestBet);
		if(roundStarted) {
			float amountToCall = highestBet - myRoundBet;
			// The balance must strictly exceed the amount owed. When they are equal or the balance
			// is short the button stays hidden, and RaiseButton then offers All In, since its
			// minimum raise is above the balance.
			if(amountToCall > 0 && GameUtils.getValue(balance) > GameUtils.getValue(amountToCall)) {
				setAmount(GameUtils.getValue(amountToCall));
				setLabelText(TextDataPool.getInstance().getLocalizedString("call_GSPN", "Call") + " " + getAmount());
				setVisible(true);
			} else {
				setVisible(false);
			}
		} else {
			setVisible(false);
		}
	}
	
	@Override
	public boolean processButton(boolean isUserTurn, boolean roundStarted, float balance, float myRoundBet, float highestBet) {
		if(roundStarted && isUserTurn) {
			float amountToCall = highestBet - myRoundBet;
			// Sends only if the owed amount still equals the amount shown on the button, so a call
			// set up at one price is not sent after the bet has changed.
			if(amountToCall > 0 && amountToCall == getAmount() && GameUtils.getValue(balance) > GameUtils.getValue(amountToCall)) {
				holdemWorld.holdemGameScreen.sendMove("CALL", amountToCall);
				return true;
			}
		}
		return false;
	}

}
