/*
 * Insertion-ordered map whose get(key, default) returns the stored value, even null, whenever the
 * key exists.
 */
package com.pelrorex.big.models;

import java.util.LinkedHashMap;

public class DefaultMap<K, V> extends LinkedHashMap<K, V> {

    public V get(Object key, V defaultValue) {
        if (containsKey(key))
            return get(key);
        return defaultValue;
    }
}
