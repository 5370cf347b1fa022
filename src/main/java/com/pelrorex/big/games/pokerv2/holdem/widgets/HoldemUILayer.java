/*
 * Builds the hold'em action buttons on top of the common UI layer: initButtons replaces whatever
 * the base put in pokerButtons with the eight hold'em buttons, adds each one as an actor, and adds
 * the switch-table button separately. The raise table is built around the raiseButton made here.
 */
package com.pelrorex.big.games.pokerv2.holdem.widgets;

import com.pelrorex.big.games.pokerv2.common.widgets.PokerUILayer;
import com.pelrorex.big.games.pokerv2.common.widgets.buttons.PokerButton;
import com.pelrorex.big.games.pokerv2.common.widgets.raise.RaiseTable;
import com.pelrorex.big.games.pokerv2.holdem.HoldemWorld;
import com.pelrorex.big.games.pokerv2.holdem.widgets.buttons.CallAnyButton;
import com.pelrorex.big.games.pokerv2.holdem.widgets.buttons.CallButton;
import com.pelrorex.big.games.pokerv2.holdem.widgets.buttons.CheckButton;
import com.pelrorex.big.games.pokerv2.holdem.widgets.buttons.CheckedCallAnyButton;
import com.pelrorex.big.games.pokerv2.holdem.widgets.buttons.FoldButton;
import com.pelrorex.big.games.pokerv2.holdem.widgets.buttons.FoldCheckButton;
import com.pelrorex.big.games.pokerv2.holdem.widgets.buttons.FoldSwitchButton;
import com.pelrorex.big.games.pokerv2.holdem.widgets.buttons.HoldemSwitchTableButton;
import com.pelrorex.big.games.pokerv2.holdem.widgets.buttons.RaiseButton;

public class HoldemUILayer extends PokerUILayer {
    protected HoldemWorld holdemWorld;
    public HoldemSwitchTableButton switchTableButton;

    public HoldemUILayer(HoldemWorld world) {
        super(world);
        holdemWorld = world;
        init();
    }

    @Override
    public void initButtons() {
        super.initButtons();
        // Clearing after super.initButtons leaves the list holding exactly the eight buttons added
        // below.
        pokerButtons.clear();
        callAnyButton = new CallAnyButton(holdemWorld);
        callButton = new CallButton(holdemWorld);
        checkButton = new CheckButton(holdemWorld);
        checkCallAnyButton = new CheckedCallAnyButton(holdemWorld);
        foldButton = new FoldButton(holdemWorld);
        foldCheckButton = new FoldCheckButton(holdemWorld);
        foldSwitchButton = new FoldSwitchButton(holdemWorld);
        raiseButton = new RaiseButton(holdemWorld);
        switchTableButton = new HoldemSwitchTableButton(holdemWorld);

        // The order of adding sets the scene2d draw order, so a later button draws over an earlier
        // one where they overlap.
        pokerButtons.add(foldSwitchButton);
        pokerButtons.add(checkButton);
        pokerButtons.add(foldCheckButton);
        pokerButtons.add(callButton);
        pokerButtons.add(foldButton);
        pokerButtons.add(callAnyButton);
        pokerButtons.add(checkCallAnyButton);
        pokerButtons.add(raiseButton);

        for (PokerButton button : pokerButtons) {
            addActor(button);
        }
        // The switch-table button is added as an actor but kept out of pokerButtons, so the loop
        // above does not include it.
        addActor(switchTableButton);
    }

    @Override
    public void createRaiseTable() {
        // Uses the raiseButton made in initButtons, so it must run after that method.
        raiseTable = new RaiseTable(holdemWorld,raiseButton);
    }
}
