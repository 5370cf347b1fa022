/*
 * Slides a Switch Table button on or off the right edge of the screen and runs an automatic table
 * switch on a countdown. Each act call checks the controller's switch-table flag, the player count
 * against PokerApi.maxUserLeftOnTableForSwitching, privacy and the game state. It then either
 * hides the button or, with one player left between hands, starts a ten second countdown. When the
 * countdown ends it switches tables through the game screen if the user's balance covers the big
 * blind. showButton owns the position and the processing, showing and auto-switch flags, while the
 * setters let the screen pause switching, mark the app as backgrounded and hold the switch while
 * an exit dialog is open.
 */
package com.pelrorex.big.games.pokerv2.holdem.widgets.buttons;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.pelrorex.big.games.ludo.extra.Logger;
import com.pelrorex.big.games.pokerv2.holdem.HoldemWorld;
import com.pelrorex.big.games.pokerv2.holdem.helper.PokerApi;
import com.pelrorex.big.utils.TextDataPool;

public class HoldemSwitchTableButton extends HoldemButton {
	
	/**
	 * In seconds, since it is compared with the sum of act deltas; at 60 frames a second about 600
	 * frames pass before an automatic switch.
	 */
	private float AUTO_SWITCH_WAIT_TIME = 10;
	
	private boolean pauseSwitching;
	private boolean isShowing;
	private boolean isInBackground;
	/**
	 * True while a show or hide is under way, including the 0.2 second slide, which keeps act from
	 * starting another one.
	 */
	private boolean isProcessing;
	/**
	 * Set once an automatic switch has been attempted so it is not repeated; every showButton
	 * clears it.
	 */
	private boolean autoSwitchCalled;
	private boolean exitDialogOpen;
	
	/**
	 * Seconds accumulated since auto switching was enabled.
	 */
	private float autoSwitchingEnabledTimeStamp;
	private boolean autoSwitchingEnabled;
	
	public HoldemSwitchTableButton(HoldemWorld holdemWorld) {
		super(holdemWorld, holdemWorld.uiStyle.yellowButtonStyle, TextDataPool.getInstance().getLocalizedString("switchTable_GSPN", "Switch Table"));
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		
		if(isPauseSwitching()) {
			return;
		}
		
		// In the background the button is hidden at once, which also cancels any pending auto
		// switch.
		if(isInBackground) {
			if(isShowing || autoSwitchingEnabled) {
				showButton(false, false);
			}
			return;
		}
		
		// game state 0: between hands
		if(holdemWorld.warpController.isSwitchTable() && holdemWorld.playerMap.size()<=PokerApi.maxUserLeftOnTableForSwitching && !holdemWorld.warpController.isPrivate()
				&& holdemWorld.getGameState()==0) {
			if(!isShowing && !isProcessing) {
				// A lone player starts the countdown instead of showing anything. With more
				// players the button is hidden without animation, which clears auto switching;
				// with one player and the countdown already running, nothing changes.
				if(holdemWorld.playerMap.size()==1 && !autoSwitchingEnabled) {
					autoSwitchingEnabled = true;
					autoSwitchingEnabledTimeStamp = 0;
					Logger.error("SwitchTable", "auto switching enabled");
				} else {
					if(!autoSwitchingEnabled || holdemWorld.playerMap.size()>1) {
						showButton(false, false);
					}
				}
			} else if(isShowing && holdemWorld.playerMap.size()==1 && !isProcessing) {
				// If the table drops to one player while the button is shown, it slides off.
				Logger.error("SwitchTable", "show button false 1");
				showButton(false, true);
			}
		} else {
			// When any switching condition fails, a shown button slides off.
			if(isShowing && !isProcessing) {
				Logger.error("SwitchTable", "show button false 2");
				showButton(false, true);
			}
		}
		
		if(autoSwitchingEnabled) {
			// A new hand starting cancels the countdown.
			if(holdemWorld.getGameState()!=0) {
				showButton(false, false);
				return;
			}
			if(autoSwitchingEnabledTimeStamp>=AUTO_SWITCH_WAIT_TIME) {
				// Once the wait has elapsed, a second player arriving cancels the switch instead,
				// and an open exit dialog holds it until the dialog closes.
				if(!autoSwitchCalled && !exitDialogOpen) {
					if(holdemWorld.playerMap.size()>1) {
						showButton(false, false);
					} else {
						autoSwitchCalled = true;
						Logger.error("SwitchTable", "auto switch required now " + autoSwitchingEnabledTimeStamp);
						// The switch needs the user's balance to cover at least one big blind.
						// Otherwise only a log line is written, and autoSwitchCalled stays set so
						// the switch is not retried until showButton clears it.
						if(holdemWorld.playerMap.get(holdemWorld.warpController.myID).balanceAmount>=holdemWorld.warpController.getBigBlind()) {
							holdemWorld.warpController.switchTable = true;
							if(holdemWorld.warpController.switchTracker!=null) {
								holdemWorld.warpController.switchTracker.resetLog();
							}
							holdemWorld.holdemGameScreen.switchTable(true);
						} else {
							Logger.error("SwitchTable", "can't performed now, balance is low.");
						}
					}
				}
			} else {
				// Example: at a 0.016 second delta the stamp reaches 10 after 625 frames.
				autoSwitchingEnabledTimeStamp += delta;
			}
		}
		
	}
	
	/**
	 * Always resets Y to 72% of screen height and marks processing. Showing puts the right edge 1%
	 * of screen width in from the edge, e.g. width 1280 and button width 200 give x = 1280 - 200 -
	 * 12.8 = 1067.2, and hiding puts x at the screen width, just off the right edge. Every path
	 * ends by clearing autoSwitchingEnabled and autoSwitchCalled, so any show or hide cancels a
	 * pending auto switch.
	 */
	public void showButton(boolean show, boolean animate) {
		setY(holdemWorld.holdemGameScreen.height*0.72f);
		isProcessing = true;
		if(show) {
			if(animate) {
				// The flag changes run only after the slide finishes, so isProcessing stays true
				// for the whole 0.2 seconds.
				addAction(Actions.sequence(Actions.moveTo(holdemWorld.holdemGameScreen.width-getWidth()-holdemWorld.holdemGameScreen.width*0.01f, getY(), 0.2f, Interpolation.linear),
						Actions.run(new Runnable() {
					
					@Override
					public void run() {
						isProcessing = false;
						isShowing = true;
						if(autoSwitchingEnabled) {
							Logger.error("SwitchTable", "auto switch stopped 1");
						}
						autoSwitchingEnabled = false;
						autoSwitchCalled = false;
					}
				})));
			} else {
				setPosition(holdemWorld.holdemGameScreen.width-getWidth()-holdemWorld.holdemGameScreen.width*0.01f, getY());
				isProcessing = false;
				isShowing = true;
				if(autoSwitchingEnabled) {
					Logger.error("SwitchTable", "auto switch stopped 2");
				}
				autoSwitchingEnabled = false;
				autoSwitchCalled = false;
			}
		} else {
			if(animate) {
				addAction(Actions.sequence(Actions.moveTo(holdemWorld.holdemGameScreen.width, getY(), 0.2f, Interpolation.linear),
						Actions.run(new Runnable() {
					@Override
					public void run() {
						isProcessing = false;
						isShowing = false;
						if(autoSwitchingEnabled) {
							Logger.error("SwitchTable", "auto switch stopped 3");
						}
						autoSwitchingEnabled = false;
						autoSwitchCalled = false;
					}
				})));
			} else {
				setPosition(holdemWorld.holdemGameScreen.width, getY());
				isProcessing = false;
				isShowing = false;
				if(autoSwitchingEnabled) {
					Logger.error("SwitchTable", "auto switch stopped 4");
				}
				autoSwitchingEnabled = false;
				autoSwitchCalled = false;
			}
		}
	}
	
	@Override
	public void resetButton() {
		super.resetButton();
		// Runs the inherited updateButton, which ends with setVisible(false); the argument values
		// only reach the parent updates.
		updateButton(true, false, 0, 0, 0);
	}
	
	public void exitDialogClosed() {
		exitDialogOpen = false;
	}
	
	public void exitDialogOpened() {
		exitDialogOpen = true;
	}
	
	/**
	 * Read on every act call; while true, the button is hidden and all switching logic is skipped.
	 */
	public void setAppInBackground(boolean isInBackground) {
		this.isInBackground = isInBackground;
	}
	
	public boolean isAutoSwitchCalled() {
		return autoSwitchCalled;
	}

	public boolean isPauseSwitching() {
		return pauseSwitching;
	}

	/**
	 * While paused, act does nothing beyond the parent's act, so neither show or hide nor the
	 * countdown advances.
	 */
	public void setPauseSwitching(boolean pauseSwitching) {
		this.pauseSwitching = pauseSwitching;
	}

}
