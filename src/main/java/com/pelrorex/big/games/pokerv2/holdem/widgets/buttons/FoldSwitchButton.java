/*
 * Fold-and-switch button for public fold-and-switch tables. It records a SwitchTracker on the warp
 * controller and sets the controller's foldNSwitch flag, then either sends FOLD or asks the game
 * screen to switch tables. Its visibility depends only on the table type, never on turn or bets.
 */
package com.pelrorex.big.games.pokerv2.holdem.widgets.buttons;

import com.pelrorex.big.games.pokerv2.holdem.HoldemWorld;
import com.pelrorex.big.games.pokerv2.holdem.helper.SwitchTracker;
import com.pelrorex.big.utils.TextDataPool;

public class FoldSwitchButton extends HoldemButton {

	public FoldSwitchButton(HoldemWorld holdemWorld) {
		super(holdemWorld, holdemWorld.uiStyle.redButtonStyle, TextDataPool.getInstance().getLocalizedString("foldAndSwitch_GSPN", "Fold & Switch"));
	}
	
	@Override
	public void onButtonClickedOnTurn() {
		// On the user's turn it folds. Off-turn it switches tables directly, but only when the
		// controller allows fold-and-switch at any time; otherwise the click does nothing.
		if(holdemWorld.isUserTurn()) {
			// The tracker and the flag are set before the move goes out; a direct click tags the
			// tracker FOLD_N_SWITCH.
			holdemWorld.warpController.switchTracker =  new SwitchTracker(""+holdemWorld.warpController.getContestId(), "holdem_poker", "FOLD_N_SWITCH");
			holdemWorld.warpController.foldNSwitch  = true;
			holdemWorld.holdemGameScreen.sendMove("FOLD", 0);
		} else {
			if(holdemWorld.warpController.isFoldNSwitchAllowedAllTime) {
				holdemWorld.warpController.switchTracker =  new SwitchTracker(""+holdemWorld.warpController.getContestId(), "holdem_poker", "FOLD_N_SWITCH");
				holdemWorld.warpController.foldNSwitch  = true;
				holdemWorld.holdemGameScreen.switchTable(false);
			}
		}
	}
	
	@Override
	public void updateButton(boolean isUserTurn, boolean roundStarted, float balance, float myRoundBet, float highestBet) {
		super.updateButton(isUserTurn, roundStarted, balance, myRoundBet, highestBet);
		// Ignores all the passed game state; only a public table of the fold-and-switch kind shows
		// the button.
		if(!holdemWorld.warpController.isPrivate() && holdemWorld.warpController.isFoldNSwitchTable()) {
			setVisible(true);
		} else {
			setVisible(false);
		}
	}
	
	@Override
	public boolean processButton(boolean isUserTurn, boolean roundStarted, float balance, float myRoundBet, float highestBet) {
		if(isUserTurn && !holdemWorld.warpController.isPrivate()) {
			// Tagged FOLD_N_SWITCH_CHECKED to tell a processed pre-selection from a direct click.
			holdemWorld.warpController.switchTracker =  new SwitchTracker(""+holdemWorld.warpController.getContestId(), "holdem_poker", "FOLD_N_SWITCH_CHECKED");
			holdemWorld.warpController.foldNSwitch  = true;
			holdemWorld.holdemGameScreen.sendMove("FOLD", 0);
			// Clears the checked state once the fold is sent, so the pre-selection does not fire
			// again on a later turn.
			setChecked(false);
			return true;
		}
		return false;
	}

}
