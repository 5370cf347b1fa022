/*
 * Reacts to the table's pre-game countdown: each tick saves the time left on the game screen for
 * pause handling. Near or at zero, the back button is shown only when exactly one player is
 * playing. When the countdown ends, the finish time is recorded only if more than one player is
 * playing, and a table with a single entry in playerMap shows the waiting state.
 */
package com.pelrorex.big.games.pokerv2.holdem.widgets;

import com.badlogic.gdx.utils.TimeUtils;
import com.pelrorex.big.games.pokerv2.common.widgets.PokerTable;
import com.pelrorex.big.games.pokerv2.holdem.HoldemWorld;

import java.util.concurrent.TimeUnit;

public class HoldemTable extends PokerTable {

    private HoldemWorld holdemWorld;

    public HoldemTable(HoldemWorld holdemWorld) {
        super(holdemWorld);
        this.holdemWorld = holdemWorld;
    }

    @Override
    public void onTimeLeft(long millis) {
        holdemWorld.holdemGameScreen.setRemainingGameStartTimeOnPause(millis);
        // toSeconds truncates, so 999 ms already counts as 0 and takes the else branch.
        int timeLeftSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(millis);
        if(timeLeftSeconds > 0) {
            if (timeLeftSeconds <= 3) {
                holdemWorld.uiLayer.backButton.setVisible(
                        holdemWorld.getPlayingPlayersCount() == 1);
            }
        }
        else {
            if(holdemWorld.playerMap.size() == 1) {
                showWaiting();
            }
            holdemWorld.uiLayer.backButton.setVisible(holdemWorld.getPlayingPlayersCount() == 1);
        }
    }

    @Override
    public void onTimerFinished() {
        if(holdemWorld.getPlayingPlayersCount() > 1)
            holdemWorld.warpController.gameStartTimeFinish = TimeUtils.millis();
        holdemWorld.uiLayer.backButton.setVisible(
                holdemWorld.getPlayingPlayersCount() == 1);
        if(holdemWorld.playerMap.size() == 1) {
            showWaiting();
        }
    }
}
