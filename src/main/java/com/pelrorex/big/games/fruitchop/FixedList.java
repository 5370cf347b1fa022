package com.pelrorex.big.games.fruitchop;

import com.badlogic.gdx.utils.Array;

/**
 * Ordered array holding at most capacity items: inserting into a full list drops the oldest
 * item (index 0), and the newest item is always last.
 */
public class FixedList<T> extends Array<T> {
    private final int capacity;

    public FixedList(int capacity, Class<T> type) {
        super(true, capacity, type);
        this.capacity = capacity;
    }

    public void insert(T item) {
        if (size >= capacity)
            removeIndex(0);
        add(item);
    }
}
