/*
 * Holds one contest's settings, read once from a JSON object: board size, messages, timers and the
 * raw JSON for the board and its fill candy types. Nothing changes them after construction, and
 * they are only read through getters.
 */
package com.pelrorex.big.games.candycash.models;

import com.badlogic.gdx.utils.JsonValue;

public class CandyContest {
	int playingBoardRow;
	int playingBoardCol;
	String[] dismissCandyText;
	String candyCashCons;
	int msgTimer;
	int alertTimer;
	int gameTimer;
	JsonValue candyTypeToFillPlayingBoard;
	JsonValue candyPlayingBoard;

	public CandyContest(JsonValue data) {
		// Board size falls back to 0 and candyCashCons to an empty string. The timers and
		// dismissCandyText have no default, so construction fails if the JSON lacks them.
		this.playingBoardRow = data.getInt("playingBoardRow", 0);
		this.playingBoardCol = data.getInt("playingBoardCol", 0);
		this.dismissCandyText = data.get("dismissCandyText").asStringArray();
		this.candyCashCons = data.getString("candyCashCons", "");
		this.msgTimer = data.getInt("msgTimer");
		this.alertTimer = data.getInt("alertTimer");
		this.gameTimer = data.getInt("gameTimer");
		// These two are kept as unconverted JsonValue nodes of the given data.
		this.candyTypeToFillPlayingBoard = data.get("candyTypeToFillPlayingBoard");
		this.candyPlayingBoard = data.get("candyPlayingBoard");
	}

	public int getPlayingBoardRow() {
		return playingBoardRow;
	}

	public int getPlayingBoardCol() {
		return playingBoardCol;
	}

	public JsonValue getCandyTypeToFillPlayingBoard() {
		return candyTypeToFillPlayingBoard;
	}

	public String[] getDismissCandyText() {
		return dismissCandyText;
	}

	public String getCandyCashCons() {
		return candyCashCons;
	}

	public JsonValue getCandyPlayingBoard() {
		return candyPlayingBoard;
	}

	public int getMsgTimer() {
		return msgTimer;
	}

	public int getAlertTimer() {
		return alertTimer;
	}

	public int getGameTimer() {
		return gameTimer;
	}
}
