package com.pelrorex.big.games.ludo.extra;

/**
 * The Ludo contest's name for a prize band; same shape as {@link com.pelrorex.big.models.PrizeRules}.
 */
public class PrizeRules extends com.pelrorex.big.models.PrizeRules {

    public PrizeRules() {
    }
}
