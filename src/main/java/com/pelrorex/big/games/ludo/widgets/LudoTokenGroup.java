/*
 * Holds every token actor and orders their drawing by how low each token's body sits, so lower
 * tokens draw over higher ones. The tokens list mirrors the children and is what sorting walks;
 * only the tokens receive touches.
 */
package com.pelrorex.big.games.ludo.widgets;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LudoTokenGroup extends Group {

	private final List<LudoToken> tokens;
	private final PositionSorter positionSorter;

	public LudoTokenGroup() {
		setName("LudoTokenGroup");
		setTouchable(Touchable.childrenOnly);

		tokens = new ArrayList<LudoToken>();
		positionSorter = new PositionSorter();
	}

	public void reset() {
		clearChildren();
		tokens.clear();
	}

	public void addToken(LudoToken token) {
		tokens.add(token);
		addActor(token);
	}

	public void removeToken(LudoToken token) {
		tokens.remove(token);
		removeActor(token);
	}

	/**
	 * Sorted by descending body y, so the lowest token gets the highest z-index.
	 */
	public void sortTokens() {
		Collections.sort(tokens, positionSorter);

		LudoToken token;
		for(int i = 0; i < tokens.size(); i++) {
			token = tokens.get(i);
			token.setZIndex(i);
		}
	}

	public void bringToTop(LudoToken token) {
		token.setZIndex(tokens.size());
	}

	public void sendToBack(LudoToken token) {
		token.setZIndex(0);
	}

	private static class PositionSorter implements Comparator<LudoToken> {
		@Override
		public int compare(LudoToken t1, LudoToken t2) {
			// Truncating the float gap makes bodies within 1 unit compare equal, as with 10.4 and
			// 10.9.
			return (int) (t2.getChildY() - t1.getChildY());
		}
	}
}
