/*
 * Base class for tab buttons: a table that toggles a selected flag when clicked and reports each
 * change through a scene2d ChangeEvent. That event's listener passes the new state to the optional
 * external listener first, then to the subclass hook. An attached TabButtonGroup can veto a change
 * through canSelect().
 */
package com.pelrorex.big.ui.widgets.tab;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Pools;

public abstract class TabButton extends Table {

    private boolean selected;
    protected TabButtonGroup buttonGroup;
    private TabButtonListener listener;


    public TabButton(String name) {
        setName(name);
        setTouchable(Touchable.enabled);

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Toggles, but a group's minimum count can refuse the deselect, so clicking the
                // only selected tab of a group with minimum 1 leaves it selected.
                setSelected(!selected, true);
            }
        });

        addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (listener != null)
                    listener.onSelectionChanged(selected);
                onSelectionChanged(selected);
            }
        });
    }



    public void setListener(TabButtonListener listener) {
        this.listener = listener;
    }

    protected void setSelected(boolean isSelected, boolean fireEvent) {
        if (this.selected == isSelected)
            return;
        if (buttonGroup != null && !buttonGroup.canSelect(this, isSelected))
            return;

        this.selected = isSelected;
        if (fireEvent) {
            ChangeListener.ChangeEvent changeEvent = Pools.obtain(ChangeListener.ChangeEvent.class);
            // fire() returns true when a listener cancelled the event, and then the flag is
            // reverted; the pooled event is freed either way.
            if (fire(changeEvent))
                this.selected = !isSelected;
            Pools.free(changeEvent);
        }
    }

    public void setSelected(boolean isSelected) {
        setSelected(isSelected, true);
    }

    public boolean isSelected() {
        return selected;
    }

    public void onSelectionChanged(boolean selected){

    }


    public interface TabButtonListener {
        void onSelectionChanged(boolean selected);
    }
}
