/*
 * Re-sorts the draw order of the token group in the world of the scheduler's waypoint.
 */
package com.pelrorex.big.games.ludo.widgets;

class TokenSortTask implements Runnable {

	final TokenSortScheduler scheduler;

	TokenSortTask(TokenSortScheduler scheduler) {
		this.scheduler = scheduler;
	}

	@Override
	public void run() {
		scheduler.waypoint.world.tokenGroup.sortTokens();
	}
}
