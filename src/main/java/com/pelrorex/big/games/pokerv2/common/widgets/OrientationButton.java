/*
 * A button drawn at fixed partial transparency that stays checked once clicked and reports each
 * click to an optional listener.
 */
package com.pelrorex.big.games.pokerv2.common.widgets;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.pelrorex.big.games.pokerv2.common.styles.PokerUIStyle;

public class OrientationButton extends Button {

    private OrientationButtonListener listener;

    public OrientationButton(PokerUIStyle style) {
        super(style.orientationButtonStyle);

        // Removes the Button's own click handling, so a click no longer toggles; the listener
        // below always sets checked to true and marks the event handled.
        clearListeners();

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                setChecked(true);
                if (listener != null) {
                    listener.onOrientationChanged();
                }
            }
        });
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Always draws with 0.75 as the parent alpha, ignoring the alpha passed in, so parent
        // fades do not change it.
        super.draw(batch, 0.75f);
    }

    public void setListener(OrientationButtonListener listener) {
        this.listener = listener;
    }

    public interface OrientationButtonListener {
        void onOrientationChanged();
    }
}
