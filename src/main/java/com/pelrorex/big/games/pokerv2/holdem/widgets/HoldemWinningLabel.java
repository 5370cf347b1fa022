/*
 * A bet-style label that shows one pot winning's amount and keeps that winning's list of winners.
 * It can report its own position in stage coordinates.
 */
package com.pelrorex.big.games.pokerv2.holdem.widgets;

import com.badlogic.gdx.math.Vector2;
import com.pelrorex.big.games.pokerv2.common.widgets.PokerAmountLabel;
import com.pelrorex.big.games.pokerv2.common.widgets.PokerBetLabel;
import com.pelrorex.big.games.pokerv2.holdem.messages.HoldemResultMessage;

import java.util.List;

public class HoldemWinningLabel extends PokerBetLabel {

    private List<HoldemResultMessage.PokerPoolPlayer> winners;
    public HoldemWinningLabel (HoldemResultMessage.PokerWinning winning, PokerAmountLabel.PokerAmountLabelStyle style) {
        super(winning.amount, style);
        this.winners = winning.winners;
    }

    public List<HoldemResultMessage.PokerPoolPlayer> getWinners () {
        return winners;
    }

    public Vector2 getStageCoordinates () {
        // Converts the label's local origin to stage space, using a fresh vector on each call.
        return localToStageCoordinates(new Vector2());
    }
}
