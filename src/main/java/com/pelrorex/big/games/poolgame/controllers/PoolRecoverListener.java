/*
 * Reconnects the local user to a pool match that is still running. recoverGame registers this
 * listener with its own PoolWarpController, and the callbacks then form a chain:
 * onSessionRecovered asks for live user info, onGetLiveUserInfo asks for the info of the room the
 * user is in, and onGetLiveRoomInfo fills in the room, opponent and properties before opening the
 * game screen. Any failed or unsuitable step disconnects the client, and connection failure or
 * disconnection returns to the home screen. Callbacks that play no part in recovery are left
 * empty.
 */
package com.pelrorex.big.games.poolgame.controllers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonValue;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LiveUserInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.MoveEvent;
import com.pelrorex.big.games.poolgame.screens.PoolGameScreen;
import com.pelrorex.big.games.poolgame.screens.TransitionScreen;
import com.pelrorex.big.games.poolgame.world.PoolPlayer;
import com.pelrorex.big.models.GameButtonProperty;
import com.pelrorex.big.ui.screens.HomeScreen;
import com.pelrorex.big.ui.screens.UIScreen;

public class PoolRecoverListener implements PoolListener {

	private UIScreen screen;

	public PoolWarpController warpController;

	public PoolRecoverListener(UIScreen screen) {
		this.screen = screen;
		// The recovered game screen is later built on this same PoolWarpController instance.
		this.warpController = new PoolWarpController(screen, -1);
	}

	public void recoverGame() {
		warpController.recoverGame(this);
	}

	@Override
	public void onConnectionFailed() {
		// Screen changes are posted to the render thread, where libGDX screens are switched.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				screen.controller.setScreen(new HomeScreen(screen.controller));
			}
		});
	}

	@Override
	public void onRecoverConnectionFailed() {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				screen.controller.setScreen(new HomeScreen(screen.controller));
			}
		});
	}

	@Override
	public void onDisconnected() {
		// Detaching first means this object is no longer the warp controller's listener when the
		// home screen appears.
		warpController.setListener(null);
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				screen.controller.setScreen(new HomeScreen(screen.controller));
			}
		});
	}

	@Override
	public void onConnectionRecovered() {
	}

	@Override
	public void onConnected() {
	}

	@Override
	public void onOpponentLeftRoom() {
	}

	@Override
	public void onGameStarted(String sender, String roomId) {
	}

	@Override
	public void onGameStopped() {
	}

	@Override
	public void handleClientMessage(int code, JsonValue json, String sender) {
	}

	@Override
	public void handleServerMessage(int code, JsonValue json, String sender) {
	}

	@Override
	public void onRoomJoined() {
	}

	@Override
	public void onRoomLeaveFailed() {
	}

	@Override
	public void onRoomLeft() {
		// Leaving the room ends recovery by disconnecting the client.
		warpController.client.disconnect();
	}

	@Override
	public void onSessionRecovered() {
		// Asks where this user currently is; the answer arrives in onGetLiveUserInfo.
		warpController.client.getLiveUserInfo(warpController.myID);
	}

	@Override
	public void onMoveSuccess() {
	}

	@Override
	public void onGetLiveRoomInfo(LiveRoomInfoEvent event) {
		// Resumes only when the call succeeded with result 0, the room holds exactly two users and
		// its roomGameStatus property is RUNNING; every other case disconnects. matches with a
		// plain word acts as an exact comparison.
		if (event.getResult() == 0) {
			if (event.getJoinedUsers().length == 2) {
				if (event.getProperties().containsKey("roomGameStatus")) {
					String status = (String) event.getProperties().get("roomGameStatus");
					if (status != null && status.matches("RUNNING")) {
						warpController.roomId = event.getData().getId();
						// The opponent is whichever joined user is not this player: with users [A,
						// B] and myID B, opponentId becomes A.
						if (event.getJoinedUsers()[0].equals(warpController.myID))
							warpController.opponentId = event.getJoinedUsers()[1];
						else
							warpController.opponentId = event.getJoinedUsers()[0];
						warpController.opponentPlayer = new PoolPlayer(warpController.opponentId);
						warpController.updateFromProperties(event.getProperties());
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								// Goes through a TransitionScreen, whose runnable builds the
								// PoolGameScreen on the recovered warpController.
								screen.controller.setScreen(new TransitionScreen(screen.controller, 0, new Runnable() {
									@Override
									public void run() {
										GameButtonProperty gameItem = new GameButtonProperty("EIGHTBALLPOOL", "8 BALL POOL", 2, 1, 0, screen.controller.getGameColor("EIGHTBALLPOOL"), false);
										PoolGameScreen gameScreen = new PoolGameScreen(screen.controller, gameItem, warpController, 3);
										screen.controller.setScreen(gameScreen);
									}
								}));
							}
						});
					} else {
						warpController.client.disconnect();
					}
				} else {
					warpController.client.disconnect();
				}
			} else {
				warpController.client.disconnect();
			}
		} else {
			warpController.client.disconnect();
		}
	}

	@Override
	public void onGetLiveUserInfo(LiveUserInfoEvent event) {
		if (event.getResult() == 0) {
			// A user located in the lobby has no match to resume, so the session is dropped;
			// otherwise the location id names the room to inspect.
			if (event.isLocationLobby()) {
				warpController.client.disconnect();
			} else {
				String roomId = event.getLocationId();
				warpController.client.getLiveRoomInfo(roomId);
			}
		} else {
			warpController.client.disconnect();
		}
	}

	@Override
	public void onMoveCompleted(MoveEvent event) {
	}

	@Override
	public void onMoveFailed() {
	}

	@Override
	public void onRecoverConnection() {

	}

}
