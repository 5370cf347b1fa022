/*
 * Base for the pool screens that share one PoolWarpController. The constructor loads the game
 * assets through the controller. show registers the screen as the controller's listener, so
 * network callbacks reach whichever screen was shown last. dispose releases those assets unless a
 * subclass has turned that off first. Every listener callback is an empty default, so a subclass
 * overrides only the events it handles.
 */
package com.pelrorex.big.games.poolgame.screens;

import com.badlogic.gdx.utils.JsonValue;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LiveUserInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.MoveEvent;
import com.pelrorex.big.MainController;
import com.pelrorex.big.games.poolgame.controllers.PoolListener;
import com.pelrorex.big.games.poolgame.controllers.PoolWarpController;
import com.pelrorex.big.models.GameButtonProperty;
import com.pelrorex.big.ui.screens.UIGameScreen;

public abstract class PoolAbstractScreen extends UIGameScreen implements PoolListener {

	private boolean disposeAssets;

	public PoolWarpController warpController;


	public PoolAbstractScreen (MainController controller, GameButtonProperty property, PoolWarpController warpController) {
		// The 0 passed as orientation is the value that TransitionScreen waits on as width >=
		// height.
		super(controller, 0, property, null, null);
		setName("PoolAbstractScreen");
		this.warpController = warpController;
		// Starts as true, so a screen frees the controller's assets when disposed unless
		// setDisposeAssets(false) was called before, as PoolSearchScreen does once a match is
		// found.
		this.disposeAssets = true;
		warpController.loadAssets(property);
	}

	/**
	 * Only takes effect if called before dispose; passing false leaves the assets loaded in the
	 * shared controller after this screen goes away.
	 */
	public void setDisposeAssets (boolean disposeAssets) {
		this.disposeAssets = disposeAssets;
	}

	@Override
	public void show () {
		super.show();
		// Registered on every show, so the controller sends its callbacks to this screen instead
		// of the one shown before it.
		warpController.setListener(this);
	}

	@Override
	public void dispose () {
		super.dispose();
		if (disposeAssets) {
			warpController.disposeAssets();
			// Cleared after the first release so a second dispose call does not free the
			// controller's assets again.
			disposeAssets = false;
		}
	}


	//region Warp Callbacks =================================================================================================================

	@Override public void handleServerMessage (int command, JsonValue dataObj, String errorMessage) {}

	@Override public void handleClientMessage (int command, JsonValue dataObj, String errorMessage) {}

	@Override public void onConnected () {}

	@Override public void onDisconnected () {}

	@Override public void onConnectionFailed () {}

	@Override public void onConnectionRecovered () {}

	@Override public void onRecoverConnection () {}

	@Override public void onRecoverConnectionFailed () {}

	@Override public void onRoomJoined () {}

	@Override public void onRoomLeft () {}

	@Override public void onRoomLeaveFailed () {}

	@Override public void onGameStarted (String sender, String roomId) {}

	@Override public void onGameStopped () {}

	@Override public void onSessionRecovered () {}

	@Override public void onOpponentLeftRoom () {}

	@Override public void onGetLiveUserInfo (LiveUserInfoEvent event) {}

	@Override public void onGetLiveRoomInfo (LiveRoomInfoEvent event) {}

	@Override public void onMoveCompleted (MoveEvent event) {}

	@Override public void onMoveSuccess () {}

	@Override public void onMoveFailed () {}

	//endregion Warp Callbacks ================================================================================================================

}
