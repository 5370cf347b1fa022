/*
 * Forwards a Hold'em screen to the shared poker options dialog, passing a fixed game key plus the
 * minimum add amount and contest id read from the screen's warp controller.
 */
package com.pelrorex.big.games.pokerv2.holdem.dialogs;

import com.pelrorex.big.games.pokerv2.common.dialogs.PokerOptionsDialog;
import com.pelrorex.big.games.pokerv2.holdem.HoldemGameScreen;

public class HoldemOptionsDialog extends PokerOptionsDialog {

	public HoldemOptionsDialog(final HoldemGameScreen screen) {
		super(screen,
				"holdem_poker",
				screen.warpController.getMinAddAmount(),
				screen.warpController.getContestId());
	}
}
