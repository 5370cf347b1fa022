/*
 * Tracks the tokens on one path cell, reports which of them an arriving token can capture, and
 * arranges them inside it. One token shows at full size, two side by side, three or four in four
 * slots grouped by player, and more than four as one slot per player with a count label. Each
 * token's waypoint field is set and cleared here.
 */
package com.pelrorex.big.games.ludo.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class LudoWaypoint extends Group {

	final LudoGameWorld world;

	private Image waypointImage;
	private Image motionImage;
	private final List<LudoToken> tokens;
	private final List<LudoToken> closableTokens;
	private final LinkedHashMap<String, List<LudoToken>> tokenMap;

	public boolean safe;

	public LudoWaypoint(LudoGameWorld world, TextureRegion highlight, NinePatchDrawable waypoint) {
		motionImage = new Image(highlight);
		waypointImage = new Image(waypoint);

		setName("LudoWaypoint");

		this.world = world;

		this.tokens = new ArrayList<LudoToken>();
		this.closableTokens = new ArrayList<LudoToken>();
		this.tokenMap = new LinkedHashMap<String, List<LudoToken>>();
	}

	/**
	 * Must run after the size is set, since both images take it; the motion image, added second,
	 * draws over the cell image and starts transparent.
	 */
	public void init() {
		float width = getWidth();
		float height = getHeight();

		waypointImage.setSize(width, height);
		waypointImage.setPosition(0f, 0f);
		addActor(waypointImage);

		motionImage.setSize(width, height);
		motionImage.setPosition(0f, 0f);
		addActor(motionImage);

		setOrigin(width / 2f, height / 2f);

		updateTokensPosition();

		motionImage.setColor(0f, 0f, 0f, 0f);
	}

	public void reset() {
		closableTokens.clear();
		tokenMap.clear();
		tokens.clear();

		motionImage.clearActions();
		motionImage.setColor(0f, 0f, 0f, 0f);
		waypointImage.setVisible(false);
	}

	/**
	 * Returns the other-type tokens already here, none on a safe cell. The same list is cleared
	 * and reused on every call, so callers must use it before the next addToken.
	 */
	public List<LudoToken> addToken(LudoToken token) {
		closableTokens.clear();
		if(! safe && tokens.size() > 0) {
			for(LudoToken t: tokens) {
				if(t.type != token.type) {
					closableTokens.add(t);
				}
			}
		}

		token.waypoint = this;
		tokens.add(token);

		return closableTokens;
	}

	public void removeToken(LudoToken token) {
		token.waypoint = null;
		tokens.remove(token);
	}

	public void updateTokensPosition() {
		updateTokensPosition(false);
	}

	public void updateTokensPosition(boolean animated) {
		LudoToken token;

		if(tokens.size() <= 1) {
			for(int i = 0; i < tokens.size(); i++) {
				token = tokens.get(i);
				token.resetChild(this, false);
				token.showTokenCount(false);
			}
			waypointImage.setVisible(false);
		} else {
			waypointImage.setVisible(! safe);

			if(tokens.size() == 2) {
				for(int i = 0; i < 2; i++) {
					token = tokens.get(i);
					token.updatePositionWhenTwo(this, i, false);
					token.showTokenCount(false);
				}
			} else {
				fillTokensInMap();

				if(tokens.size() <= 4) {
					int index = 0;
					for(List<LudoToken> mToken: tokenMap.values()) {
						for(int i = 0, size = mToken.size(); i < size; i++) {
							token = mToken.get(i);
							token.updatePositionWhenFour(this, index, false);
							token.showTokenCount(false);
							index++;
						}
					}
				} else {
					// Slot index advances per player entry, not per token: with three tokens of
					// player A and two of B, A's share slot 0 labeled 3 and B's share slot 1
					// labeled 2.
					int index = 0;
					for(List<LudoToken> mToken: tokenMap.values()) {
						int mapTokenCount = mToken.size();
						for(int i = 0, size = mToken.size(); i < size; i++) {
							token = mToken.get(i);
							token.updateTokenCount(mapTokenCount);
							token.showTokenCount(mapTokenCount > 1);
							token.updatePositionWhenFour(this, index, false);
						}
						index++;
					}
				}
			}
		}
	}

	/**
	 * player.id is compared literally with equals. An empty id never counts as a match.
	 */
	private boolean containsUserToken() {
		LudoPlayer player = world.getUserPlayer();
		if(player == null) {
			return false;
		}
		if(player.id.isEmpty()) {
			return false;
		}
		for(LudoToken token: tokens) {
			if(player.id.equals(token.player.id)) {
				return true;
			}
		}
		return false;
	}

	private void fillTokensInMap() {
		tokenMap.clear();

		// Inserted first so this key leads the LinkedHashMap order and takes slot 0; the user's
		// tokens land there only when their player id equals this id, and in the over-four layout
		// the entry claims slot 0 even when it stays empty.
		if(containsUserToken()) {
			tokenMap.put(world.screen.warpController.id, new ArrayList<LudoToken>());
		}

		for(LudoToken token: tokens) {
			addTokenInMap(token);
		}
	}

	private void addTokenInMap(LudoToken token) {
		if(tokenMap.containsKey(token.player.id)) {
			tokenMap.get(token.player.id).add(token);
		} else {
			List<LudoToken> list = new ArrayList<LudoToken>();
			list.add(token);
			tokenMap.put(token.player.id, list);
		}
	}

	/**
	 * Holds the tint 0.1 seconds, then fades it out over 0.5 seconds; a repeat call restarts the
	 * fade.
	 */
	public void showMotion(Color color) {
		motionImage.setColor(color);
		motionImage.clearActions();
		motionImage.addAction(Actions.delay(0.1f, Actions.fadeOut(0.5f)));
	}

	/**
	 * Includes the given token itself if it stands here.
	 */
	public int getSimilarTokenCount(LudoToken token) {
		int count = 0;

		for(LudoToken t: tokens) {
			if(t.player.id.equals(token.player.id)) {
				count++;
			}
		}

		return count;
	}
}
