/*
 * Lazily created single instance of the API helper that remembers the screen passed on its first
 * getInstance call.
 */
package com.pelrorex.big.games.pokerv2.common.network;

import com.pelrorex.big.games.pokerv2.holdem.helper.ApiUtils;
import com.pelrorex.big.ui.screens.UIScreen;

public class PokerConnectedAPI extends ApiUtils {

    private UIScreen uiScreen;
    private static PokerConnectedAPI  pokerConnectedAPI;
    private boolean fetchingAllContests;

    public static PokerConnectedAPI getInstance(UIScreen pokerGameScreen) {
        // Only the first call's screen is stored, and the argument of any later call is ignored.
        if (pokerConnectedAPI == null)
            pokerConnectedAPI = new PokerConnectedAPI(pokerGameScreen);
        return pokerConnectedAPI;
    }

    private PokerConnectedAPI(UIScreen pokerGameScreen) {
        this.uiScreen = pokerGameScreen;
        fetchingAllContests = false;
    }
}
