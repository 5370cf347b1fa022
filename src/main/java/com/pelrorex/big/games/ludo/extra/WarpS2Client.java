/*
 * Initializes the shared WarpClient with the key and hub address, then sets both on its instance;
 * any failure in that second step is ignored.
 */
package com.pelrorex.big.games.ludo.extra;

import com.shephertz.app42.gaming.multiplayer.client.s2.WarpClient;

public class WarpS2Client {

    public static void initWarpS2Client(String apiKey, String hubAddress) {
        WarpClient.initialize(apiKey, hubAddress);
        try {
            WarpClient warpClient = WarpClient.getInstance();
            warpClient.setAppKey(apiKey);
            warpClient.setHost(hubAddress);
        } catch (Exception e) {
            return;
        }
    }
}
