/*
 * Screen that, when built, opens the eight-ball pool entry dialog with a localized "PLAY WITH"
 * title, and returns to the home screen on back.
 */
package com.pelrorex.big.games.poolgame;

import com.badlogic.gdx.Gdx;
import com.pelrorex.big.MainController;
import com.pelrorex.big.models.GameButtonProperty;
import com.pelrorex.big.ui.screens.HomeScreen;
import com.pelrorex.big.ui.screens.UIScreen;

public class TempScreenForEightBallPool extends UIScreen {
    GameButtonProperty gameButtonProperty;
    boolean showAdOnLeft;

    public TempScreenForEightBallPool(MainController controller, int width, GameButtonProperty gameButtonProperty, boolean showAdOnLeft) {
        super(controller, width);
        setName("TempScreenForEightBallPool");
        this.showAdOnLeft = showAdOnLeft;
        this.gameButtonProperty = gameButtonProperty;
    }

    @Override
    public void buildUI() {
        new EightBallPoolEntryDialog(gameButtonProperty, this, getLocalizedString("playWith_GES", "PLAY WITH"), showAdOnLeft).show();
    }

    @Override
    public void onBackKeyPressed() {
        // The screen switch is posted to run on the render thread at the next frame, not inside
        // the key handling call.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                controller.setScreen(new HomeScreen(controller, true));
            }
        });
    }
}
