/*
 * Shows a row of three life icons for a player, marks the first few as missed on request, and
 * hides the row again on reset or after a delay. Sizes and both drawables come from player.style.
 */
package com.pelrorex.big.games.ludo.widgets;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.ArrayList;
import java.util.List;

public class LudoPlayerLives extends Table {
    private final LudoPlayer player;
    private final List<Image> lives;

    public LudoPlayerLives(LudoPlayer player) {
        setName("LudoPlayerLives");
        defaults().space(0);
        defaults().pad(0);
        this.player = player;
        lives = new ArrayList<>();
        // Icons after the first get a left gap of a fifth of the icon width; with a width of 20
        // the row is 20 + 4 + 20 + 4 + 20 = 68 wide.
        for (int i = 0; i < 3; i++) {
            Image lifeImage = new Image(player.style.normalDrawable);
            if (i == 0) {
                add(lifeImage).width(player.style.lifeWidth).height(player.style.lifeHeight);
            } else {
                add(lifeImage).width(player.style.lifeWidth).height(player.style.lifeHeight).padLeft(player.style.lifeWidth * .2f);
            }
            lives.add(lifeImage);
        }
        pack();
    }

    /**
     * Restores every icon to the normal drawable and hides the row, and clearing actions cancels
     * any pending auto-hide.
     */
    @Override
    public void reset() {
        clearActions();
        for (Image life : lives) {
            life.setDrawable(player.style.normalDrawable);
        }
        setVisible(false);
    }

    /**
     * Marks the first missedLives icons, at most three, and zero or a negative count marks none.
     * Icons already missed stay missed until reset, so a smaller count never clears them.
     */
    public void showMissedLives(int missedLives, boolean autoHide) {
        for (int i = 0; i < missedLives; i++) {
            if (i < lives.size()) {
                lives.get(i).setDrawable(player.style.missedDrawable);
            }
        }
        setVisible(true);
        // The row hides itself after three seconds unless a reset clears the action first.
        if (autoHide) {
            addAction(Actions.sequence(Actions.delay(3f), Actions.run(()->{
                setVisible(false);
            })));
        }
    }
}
