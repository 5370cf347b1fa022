/*
 * Holds one dice move's state and value read from JSON, and pushes changes to the widgets
 * registered for that move.
 */
package com.pelrorex.big.games.ludo.messages;

import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.games.ludo.widgets.LudoMoveWidget;

import java.util.ArrayList;
import java.util.List;

public class LudoMove {
    /**
     * State codes stored in state; a missing state parses as UNUSED.
     */
    public static final int UNUSED = 0, USED = 1, MISSED = 2;
    public int state, value;

    private List<LudoMoveWidget> moveWidgets;

    public LudoMove(JsonValue data) {
        state = data.getInt("state", UNUSED);
        value = data.getInt("value", -1);
        moveWidgets = new ArrayList<LudoMoveWidget>();
    }

    public void setState(int state) {
        this.state = state;

        for(LudoMoveWidget moveWidget: moveWidgets) {
            moveWidget.updateState();
        }
    }

    /**
     * Only notifies the widgets; state is left unchanged.
     */
    public void setNext() {
        for(LudoMoveWidget moveWidget: moveWidgets) {
            moveWidget.setNext();
        }
    }

    public void addMoveWidget(LudoMoveWidget widget) {
        moveWidgets.add(widget);
    }
}
