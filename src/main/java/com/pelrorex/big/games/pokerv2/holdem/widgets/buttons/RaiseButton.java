/*
 * Raise / All In button. On the user's turn it offers a raise starting at the amount owed plus one
 * big blind, or all in when the balance can't exceed that. It uses the UI layer's raise table to
 * choose the amount before sending the move.
 */
package com.pelrorex.big.games.pokerv2.holdem.widgets.buttons;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.pelrorex.big.games.pokerv2.holdem.HoldemWorld;
import com.pelrorex.big.utils.TextDataPool;

public class RaiseButton extends HoldemButton {

	/**
	 * True when the button is in raise mode and uses the raise table; false when it stands for
	 * going all in.
	 */
	private boolean raise;
	private Button button;
	
	public RaiseButton(HoldemWorld holdemWorld) {
		super(holdemWorld, holdemWorld.uiStyle.greenButtonStyle, TextDataPool.getInstance().getLocalizedString("raise_GSPN", "Raise"));
	}
	
	@Override
	protected void initialize() {
		super.initialize();
		
		// Removes the listeners that the parent initialize set on this actor; input is instead
		// taken by a child button covering the whole area.
		clearListeners();
		
		// Built on an empty ButtonStyle, so the child draws nothing over the label.
		button = new Button(new Button.ButtonStyle());
		
		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				event.handle();
				onButtonClickedOnTurn();
			}
		});
		
		button.setFillParent(true);
		addActor(button);
		// childrenOnly makes the transparent child the only touch target on this actor.
		setTouchable(Touchable.childrenOnly);
		resetButton();
	}
	
	@Override
	public void onButtonClickedOnTurn() {
		// In raise mode the first click opens the raise table, and a second click closes it and
		// sends once the table reports a valid choice; an invalid choice leaves the table open and
		// sends nothing.
		if(raise) {
			if(!holdemWorld.uiLayer.raiseTable.isShowing()) {
				holdemWorld.uiLayer.raiseTable.show();
			} else if(holdemWorld.uiLayer.raiseTable.isValid()) {
				holdemWorld.uiLayer.raiseTable.hide();
				// An amount at or above the whole balance is sent as ALL_IN instead of RAISE.
				if(getAmount()>=holdemWorld.userPlayer.balanceAmount) {
					holdemWorld.holdemGameScreen.sendMove("ALL_IN", getAmount());
				} else {
					holdemWorld.holdemGameScreen.sendMove("RAISE", getAmount());
				}
			}
		} else {
			holdemWorld.holdemGameScreen.sendMove("ALL_IN", getAmount());
		}
	}
	
	@Override
	public void updateButton(boolean isUserTurn, boolean roundStarted, float balance, float myRoundBet, float highestBet) {
		super.updateButton(isUserTurn, roundStarted, balance, myRoundBet, highestBet);
		if(isUserTurn) {
			// ante is the big blind in ante contests and the small blind otherwise; it is passed
			// to the raise table with the game screen's total bet amount.
			float small = holdemWorld.warpController.getSmallBlind(), big = holdemWorld.warpController.getBigBlind(), totalBet = holdemWorld.holdemGameScreen.getTotalBetAmount();
			float ante = holdemWorld.warpController.isAnteContest() ? big : small;
			if(roundStarted) {
				// Example: highest bet 100, own bet 40 and big blind 20 give minBet 80. A balance
				// of 200 shows "Raise 80", while a balance of 80 or 50 shows "All In" with the
				// balance.
				float minBet = highestBet-myRoundBet+holdemWorld.getBigBlind();
				if((balance>minBet) && (minBet>0)) {
					raise = true;
					holdemWorld.uiLayer.raiseTable.updateBets(minBet, balance, big, holdemWorld.getCurrentRound(), totalBet, ante);
					// Math.round turns the float into a whole amount, e.g. 80.4 becomes 80.
					setAmount(Math.round(minBet));
					setLabelText(TextDataPool.getInstance().getLocalizedString("raise_GSPN", "Raise")+" " + getAmount());
					setVisible(true);
					return;
				} else if(balance>0) {
					raise = false;
					setAmount(Math.round(balance));
					setLabelText(TextDataPool.getInstance().getLocalizedString("allIn_GSPN", "All In")+" " + getAmount());
					setVisible(true);
					return;
				}
			} else {
				// Before the round starts the minimum raise is a single big blind.
				float minBet = holdemWorld.getBigBlind();
				if(balance > minBet) {
					raise = true;
					holdemWorld.uiLayer.raiseTable.updateBets(minBet, balance, big, holdemWorld.getCurrentRound(), totalBet, ante);
					setAmount(Math.round(minBet));
					setLabelText(TextDataPool.getInstance().getLocalizedString("raise_GSPN", "Raise")+" " + getAmount());
					setVisible(true);
					return;
				} else if(balance>0) {
					raise = false;
					setAmount(Math.round(balance));
					setLabelText(TextDataPool.getInstance().getLocalizedString("allIn_GSPN", "All In")+" " + getAmount());
					setVisible(true);
					return;
				}
			}
		}
		// Reached when it is not the user's turn or the balance is zero.
		setVisible(false);
	}
	
	@Override
	public void setVisible(boolean visible) {
		// Hiding the button also hides the raise table. Since the parent update hides first, every
		// updateButton closes the raise table before deciding. Exceptions from hiding are ignored.
		super.setVisible(visible);
		if(!visible) {
			try {
				holdemWorld.uiLayer.raiseTable.hide();
			} catch(Exception e) {
			}
		}
	}
	
	@Override
	public boolean processButton(boolean isUserTurn, boolean roundStarted, float balance, float myRoundBet, float highestBet) {
		// Never sends a move when processed; raises happen only through clicks.
		return false;
	}

}
