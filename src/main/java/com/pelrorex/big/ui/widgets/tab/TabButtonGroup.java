/*
 * Keeps a set of tab buttons and enforces how many may be selected at once, one by default. Each
 * button holds a back reference to the group and asks canSelect() before changing state;
 * canSelect() both decides and updates the selected list, and when the maximum is reached it
 * deselects the most recently selected button to make room.
 */
package com.pelrorex.big.ui.widgets.tab;

import com.badlogic.gdx.utils.Array;

public class TabButtonGroup<T extends TabButton> {
    private final Array<T> buttons = new Array<T>();
    private Array<T> selectedButtons = new Array<T>(1);

    private int minSelectCount;
    private int maxSelectCount = 1;
    private boolean unselectLast = true;
    private T lastSelected;

    public TabButtonGroup() {
        minSelectCount = 1;
    }

    /**
     * The minimum is zero while the initial buttons are added, so none is auto-selected, then set
     * to one for later changes.
     */
    public TabButtonGroup(T... buttons) {
        minSelectCount = 0;
        add(buttons);
        minSelectCount = 1;
    }

    public void add(T button) {
        if (button == null) throw new IllegalArgumentException("button cannot be null.");
        // Detached first so setSelected(false) clears the flag without going through canSelect();
        // then it is reselected under the group's rules if it was selected before or the group has
        // fewer buttons than the minimum, so with minimum 1 the first button added gets selected.
        button.buttonGroup = null;
        boolean selected = button.isSelected() || buttons.size < minSelectCount;
        button.setSelected(false);
        button.buttonGroup = this;
        buttons.add(button);
        button.setSelected(selected);
    }

    public void add(T... buttons) {
        if (buttons == null) throw new IllegalArgumentException("buttons cannot be null.");
        for (T item : buttons)
            add(item);
    }

    public void remove(T button) {
        if (button == null) throw new IllegalArgumentException("button cannot be null.");
        // The button keeps its own selected flag; only the group's lists drop it.
        button.buttonGroup = null;
        buttons.removeValue(button, true);
        selectedButtons.removeValue(button, true);
    }

    public void remove(T... buttons) {
        if (buttons == null) throw new IllegalArgumentException("buttons cannot be null.");
        for (T button : buttons)
            remove(button);
    }

    public void clear() {
        buttons.clear();
        selectedButtons.clear();
    }

    public void setSelected(String buttonName) {
        if (buttonName == null) throw new IllegalArgumentException("text cannot be null.");
        for (int i = 0, n = buttons.size; i < n; i++) {
            T button = buttons.get(i);
            // Matches the actor name each TabButton subclass sets and selects only the first
            // match; no match does nothing.
            if (buttonName.contentEquals(button.getName())) {
                button.setSelected(true);
                return;
            }
        }
    }

    protected boolean canSelect(T button, boolean value) {
        if (button.isSelected() == value)
            return false;
        if (!value) {
            // Want to uncheck.
            if (selectedButtons.size <= minSelectCount)
                return false;
            selectedButtons.removeValue(button, true);
        } else {
            // Want to check.
            if (maxSelectCount != -1 && selectedButtons.size >= maxSelectCount) {
                if (!unselectLast)
                    return false;
                // Exceeded max selected, so uncheck another.
                int i = 0;
                while (true) {
                    int oldMinCheckCount = minSelectCount;
                    minSelectCount = 0;
                    lastSelected.setSelected(false);
                    minSelectCount = oldMinCheckCount;
                    if (button.isSelected() == value)
                        return false;
                    if (selectedButtons.size < maxSelectCount)
                        break;
                    if (i++ > 10)
                        return false;
                }
            }
            selectedButtons.add(button);
            lastSelected = button;
        }
        return true;
    }

    public void unselectAll() {
        int oldMinCheckCount = minSelectCount;
        minSelectCount = 0;
        for (int i = 0, n = buttons.size; i < n; i++)
            buttons.get(i).setSelected(false);
        minSelectCount = oldMinCheckCount;
    }


    public int getSelectedIndex() {
        if (selectedButtons.size > 0)
            return buttons.indexOf(selectedButtons.get(0), true);
        return -1;
    }

    public T getSelected() {
        if (selectedButtons.size > 0) return selectedButtons.get(0);
        return null;
    }

    public Array<T> getAllSelected() {
        return selectedButtons;
    }
    public Array<T> getButtons() {
        return buttons;
    }

    public void setMinSelectCount(int minCheckCount) {
        this.minSelectCount = minCheckCount;
    }

    public void setMaxSelectCount(int maxCheckCount) {
        // Zero is stored as -1, which canSelect() treats as no upper limit.
        this.maxSelectCount = maxCheckCount == 0 ? -1 : maxCheckCount;
    }

    public void setUnselectLast(boolean uncheckLast) {
        this.unselectLast = uncheckLast;
    }
}
