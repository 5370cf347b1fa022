/*
 * Restores an interrupted Sky Rush game from the contest JSON saved in GamePreferences. The
 * constructor builds the contest and a SkyWarpController. recoverGame() then shows a "Recovering
 * Game" dialog and asks that controller to recover the session. A connect result of 8 leads to a
 * request for live room info on the controller's room. Every failure path, whether a bad connect
 * result, a failed connection, a failed recovery or a disconnect, returns to the home screen
 * through setHomeScreen on the application thread.
 */
package com.pelrorex.big.games.rocketskill.controller;

import com.badlogic.gdx.Gdx;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.ConnectEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LiveRoomInfoEvent;
import com.pelrorex.big.games.rocketskill.contests.SkyRushContest;
import com.pelrorex.big.models.GameButtonProperty;
import com.pelrorex.big.ui.dialogs.ProcessDialog;
import com.pelrorex.big.ui.screens.HomeScreen;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.utils.GamePreferences;

public class SkyRecoverListener implements SkyWarpInterface {
    SkyWarpController warpController;
    private ProcessDialog dialog;
    private UIScreen screen;

    public SkyRecoverListener(UIScreen screen) {
        this.screen = screen;
        String data = GamePreferences.getInstance().getSkyContest();
        // Without stored contest data there is nothing to recover: the controller, dialog and
        // property are never created, the stored session is dropped and the home screen shown,
        // and recoverGame() does nothing.
        if (data.isEmpty()) {
            GamePreferences.getInstance().setSkyRushSession(-1);
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    screen.controller.setScreen(new HomeScreen(screen.controller, false));
                }
            });
            return;
        }
        SkyRushContest skyRushContest = new SkyRushContest(data);
        // The controller is built here and not in recoverGame(), so the null check in
        // recoverGame() is the only sign that the empty-data branch was taken.
        warpController = new SkyWarpController(screen, skyRushContest);
        dialog = new ProcessDialog(screen, screen.getLocalizedString("recoveringGame_GSRS", "Recovering Game"));
        // The game property is attached before any recovery starts, with the colour looked up from
        // the screen controller for "ROCKETSKILL".
        warpController.setProperty(new GameButtonProperty("ROCKETSKILL", "Rocket Skill", 1, 1, 0, screen.controller.getGameColor("ROCKETSKILL"), false));
    }

    public void recoverGame() {
        if (warpController == null) return;
        dialog.show();
        // This object is registered as the listener before recovery begins, so the connect and
        // session callbacks come back here.
        warpController.setListener(this);
        warpController.recoverGame(this);
    }

    @Override
    public void onConnectDone(ConnectEvent event, String desc) {
        SkyWarpInterface.super.onConnectDone(event, desc);
        // result code 8: session recovered
        if (event.getResult() == 8) {
            warpController.client.getLiveRoomInfo(warpController.roomId);
        } else {
            // Before falling back home, the stored session id is dropped and this listener is
            // detached from the controller.
            warpController.clearSessionId();
            warpController.removeListeners();
            warpController.setListener(null);
            onConnectionFailed();
        }
    }

    @Override
    public void onConnectionFailed() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                warpController.setHomeScreen(false ,false);
            }
        });
    }

    @Override
    public void onRecoverConnectionFailed() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                warpController.setHomeScreen(false ,false);
            }
        });
    }

    @Override
    public void onDisconnectDone(ConnectEvent connectEvent) {
        // The inherited default does nothing, so every disconnect seen here, whatever caused it,
        // sends the player home.
        SkyWarpInterface.super.onDisconnectDone(connectEvent);
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                warpController.setHomeScreen(false ,false);
            }
        });
    }

    @Override
    public void onSessionRecovered(String message) {
        // Reapplies the config data saved in preferences once the session is back.
        warpController.configData(GamePreferences.getInstance().getSKY_CONFIG_DATA(),true);
    }

    /**
     * These handlers are empty. The first, third and fourth are abstract in SkyWarpInterface and
     * must be written out, while onGetLiveRoomInfoDone replaces a default that is also empty.
     */
    @Override
    public void onConnected() {
    }

    @Override
    public void onConnectionRecovered() {
    }

    @Override
    public void onGetLiveRoomInfoDone(LiveRoomInfoEvent liveRoomInfoEvent) {
    }

    @Override
    public void onRecoverConnection() {
    }
}
