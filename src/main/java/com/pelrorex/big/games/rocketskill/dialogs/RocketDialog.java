package com.pelrorex.big.games.rocketskill.dialogs;

import com.pelrorex.big.games.rocketskill.screens.SkyGameScreen;
import com.pelrorex.big.ui.dialogs.UIDialog;

/**
 * Base of the rocket game's own dialogs. A touch outside the content goes to onTouchedOutside,
 * which by default does what UIDialog does.
 */
public abstract class RocketDialog extends UIDialog {

    public RocketDialog(SkyGameScreen screen) {
        super(screen);
    }

    @Override
    protected void onTouchOutside() {
        onTouchedOutside();
    }

    public void onTouchedOutside() {
        super.onTouchOutside();
    }
}
