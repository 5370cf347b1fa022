// Stand-in for the Guava ImmutableList that the Firebase Crashlytics build tools carry relocated
// under com.google.firebase.crashlytics.buildtools.reloc: an unmodifiable list.
package com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect;

import java.util.AbstractList;

public final class ImmutableList<E> extends AbstractList<E> {
    private final Object[] elements;

    private ImmutableList(Object... elements) {
        for (Object e : elements) if (e == null) throw new NullPointerException("null element");
        this.elements = elements.clone();
    }

    public static <E> ImmutableList<E> of(E element) {
        return new ImmutableList<>(element);
    }

    @SuppressWarnings("unchecked")
    @Override
    public E get(int index) {
        return (E) elements[index];
    }

    @Override
    public int size() {
        return elements.length;
    }
}
