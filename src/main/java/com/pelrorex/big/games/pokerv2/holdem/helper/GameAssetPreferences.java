/*
 * Gives one lazily created access point to the "game-assets" preferences store. It keeps per-name
 * flags for watched tutorials and downloaded games, plus one stored location string. Each setter
 * writes its value and then flushes at once, so the value persists without a separate save call.
 */
package com.pelrorex.big.games.pokerv2.holdem.helper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.pelrorex.big.games.pokerv2.common.screens.PokerSensorScreen;

public class GameAssetPreferences {

    private static GameAssetPreferences instance;

    private Preferences preferences;

    public static GameAssetPreferences getInstance() {
        if (instance == null) {
            instance = new GameAssetPreferences();
        }
        return instance;
    }

    private GameAssetPreferences() {
        // Gdx.app must already exist when getInstance is first called, since the store is opened
        // here.
        preferences = Gdx.app.getPreferences("game-assets");
    }

    public boolean isTutorialWatched(String poker) {
        // The key is the argument plus "_tutorial"; for example "HOLDEM" reads "HOLDEM_tutorial",
        // and the result is false when that key is unset.
        return preferences.getBoolean(poker + "_tutorial", false);
    }

    public void setTutorialWatched(String poker) {
        preferences.putBoolean(poker + "_tutorial", true);
        preferences.flush();
    }

    public boolean isGameDownloaded(String game) {
        return preferences.getBoolean(game + "_game", false);
    }

    public void setGameDownloaded(String game) {
        preferences.putBoolean(game + "_game", true);
        preferences.flush();
    }

    public void setNewPokerLocation(String newPokerLocation) {
        preferences.putString("newPokerLocation", newPokerLocation);
        preferences.flush();
    }

    public String getNewPokerLocation() {
        // The fallback is looked up from PokerSensorScreen on every call, even when a stored value
        // exists.
        return preferences.getString("newPokerLocation", PokerSensorScreen.getNewGameResources().location);
    }
}
