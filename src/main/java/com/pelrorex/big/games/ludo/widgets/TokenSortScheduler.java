/*
 * When run, queues a TokenSortTask on the libGDX application thread through Gdx.app.postRunnable.
 */
package com.pelrorex.big.games.ludo.widgets;

import com.badlogic.gdx.Gdx;

class TokenSortScheduler implements Runnable {

	final LudoWaypoint waypoint;

	TokenSortScheduler(LudoWaypoint waypoint) {
		this.waypoint = waypoint;
	}

	@Override
	public void run() {
		Gdx.app.postRunnable(new TokenSortTask(this));
	}
}
