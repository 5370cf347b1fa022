/*
 * Priority levels for queued connections; a lower number runs sooner.
 */
package com.pelrorex.big.network;

public interface ConnectionPriority {

    public static final int LOW=10;
    public static final int MEDIUM=5;
    public static final int HIGH=1;

}
