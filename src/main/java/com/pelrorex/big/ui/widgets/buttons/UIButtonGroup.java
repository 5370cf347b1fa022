package com.pelrorex.big.ui.widgets.buttons;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;

/**
 * ButtonGroup of UIButtons. setChecked(String) matches the buttons' names (Actor.getName()), not
 * a text, since radio buttons carry no text.
 */
public class UIButtonGroup<T extends UIButton> extends ButtonGroup<T> {

    public UIButtonGroup() {
    }

    /**
     * Checks the first button with that name; no match leaves the selection unchanged.
     */
    @Override
    public void setChecked(String name) {
        if (name == null) throw new IllegalArgumentException("name cannot be null.");
        for (T button : getButtons()) {
            if (name.equals(button.getName())) {
                button.setChecked(true);
                return;
            }
        }
    }
}
