/*
 * Common base for the Hold'em action buttons, keeping a HoldemWorld reference through which
 * subclasses reach the game screen, the warp controller and the UI layer.
 */
package com.pelrorex.big.games.pokerv2.holdem.widgets.buttons;

import com.pelrorex.big.games.pokerv2.common.styles.PokerButtonStyle;
import com.pelrorex.big.games.pokerv2.common.widgets.buttons.PokerButton;
import com.pelrorex.big.games.pokerv2.holdem.HoldemWorld;

public class HoldemButton extends PokerButton {

	protected HoldemWorld holdemWorld;
	
	public HoldemButton(HoldemWorld holdemWorld, PokerButtonStyle pokerButtonStyle, String label) {
		super(holdemWorld, pokerButtonStyle, label);
		this.holdemWorld = holdemWorld;
	}
	
	@Override
	public void updateButton(boolean isUserTurn, boolean roundStarted, float balance, float myRoundBet, float highestBet) {
		super.updateButton(isUserTurn, roundStarted, balance, myRoundBet, highestBet);
		// Hides the button after the parent update, so every subclass starts each update hidden
		// and shows itself only when its own conditions hold.
		setVisible(false);
	}

}
