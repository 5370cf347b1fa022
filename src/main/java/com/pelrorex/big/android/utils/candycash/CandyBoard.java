/*
 * Defines the shared constants for a candy grid: sentinel cell markers, match and score
 * thresholds, and the integer codes for plain and special candies. It also carries per-game
 * settings through plain getters and setters, plus a public state/value pair that getJSON
 * serializes.
 */
package com.pelrorex.big.android.utils.candycash;

import org.json.JSONException;
import org.json.JSONObject;

public class CandyBoard {
	
	/**
	 * The three negative sentinels cannot collide with any candy code, since every code listed
	 * below is 0 or higher.
	 */
	public static final int BOARD_EMPTY_BLOCK = -1;
	public static final int PREDEFINED_BOARD_EMPTY_BLOCK = -3;
	public static final int PLAYING_BOARD_TOP_SWAPPED_POSITION = -2;
	public static final int MIN_VALID_CANDY_COUNT = 3;
	public static final int SAME_SEQ_THRESHOLD_COUNT = 5;	
	public static final int SCORE_PER_CANDY = 20;
	public static final int SCORE_FOR_CANDY_BOMB = 200;
	public static final int SCORE_FOR_WRAPPED_CANDY = 200;
	public static final int SCORE_FOR_STRIPED_CANDY = 120;
	public static final int CANDY_BOMB_CANDY_COUNT = 5;
	public static final int STRIPED_CANDY_COUNT = 4;
	
	/**
	 * Candy codes fall in fixed ranges: plain 0–9, horizontal striped 30–39, vertical striped
	 * 40–49, wrapped 50–59 and bomb 60.
	 */
	public static final int CANDY_BOMB = 60;
	
	public static final int [] supportedCandyTypes = {
		0, 1, 2, 3, 4,
		5, 6, 7, 8, 9
	};
	
	/**
	 * The entry at index i is 30 + i, so it lines up with plain type i; the vertical and wrapped
	 * tables follow the same pattern from 40 and 50.
	 */
	public static final int [] HORIZONAL_STRIPED_CANDY = {
		30, 31, 32, 33, 34, 35, 36, 37, 38, 39
	};
	
	public static final int [] VERTICAL_STRIPED_CANDY = {
		40, 41, 42, 43, 44, 45, 46, 47, 48, 49
	};
	
	public static final int [] WRAPPED_CANDY = {
		50, 51, 52, 53, 54, 55, 56, 57, 58, 59
	};
	
	/**
	 * The class has no setters for state and value, so callers assign these public fields directly
	 * before calling getJSON.
	 */
	public int state;
	public int value;
	
	private int maxUsers;
	private int playingBoardRow;
	private int playingBoardCol;	
	private int gameTimerInSecs;
	
	private int[] candyType; // supported candy types
	
	private Boolean isSameBoard = false;
	
	public int getGameTimerInSecs() {
		return gameTimerInSecs;
	}
	public void setGameTimerInSecs(int gameTimerInSecs) {
		this.gameTimerInSecs = gameTimerInSecs;
	}
	
	public int getMaxUsers() {
		return maxUsers;
	}
	public void setMaxUsers(int maxUsers) {
		this.maxUsers = maxUsers;
	}
	
	public int getPlayingBoardRow() {
		return playingBoardRow;
	}
	public void setPlayingBoardRow(int playingBoardRow) {
		this.playingBoardRow = playingBoardRow;
	}
	public int getPlayingBoardCol() {
		return playingBoardCol;
	}
	public void setPlayingBoardCol(int playingBoardCol) {
		this.playingBoardCol = playingBoardCol;
	}
	
	public Boolean getIsSameBoard() {
		return isSameBoard;
	}
	public void setIsSameBoard(Boolean isSameBoard) {
		this.isSameBoard = isSameBoard;
	}
	
	public int[] getCandyType() {
		return candyType;
	}
	/**
	 * The array is stored by reference, and getCandyType returns that same array object.
	 */
	public void setCandyType(int[] candyType) {
		this.candyType = candyType;
	}
	
	public int getState() {
		return state;
	}
	
	public int getValue() {
		return value;
	}
	
	/**
	 * Builds an object with the keys "state" and "value". A JSONException is caught and ignored,
	 * so the object is returned with whatever keys were already put.
	 */
	public JSONObject getJSON() {
	    JSONObject jsonObject = new JSONObject();
	    try {
	      jsonObject.put("state", this.state);
	      jsonObject.put("value", this.value);
	    } catch (JSONException e) {
	    	
	    }
	    return jsonObject;
	  }
}
