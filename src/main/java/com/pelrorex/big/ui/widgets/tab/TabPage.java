/*
 * Implemented by tab pages; TabContainer calls refresh each time it shows one.
 */
package com.pelrorex.big.ui.widgets.tab;

public interface TabPage {
	void refresh();
}
