/*
 * Declares the board operations: building random or predefined candy grids, making sure a valid
 * sequence exists, checking a swap, and turning a move request string into a JSON result.
 */
package com.pelrorex.big.android.utils.candycash;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public interface CandyCashUtil {

	public String createMinimumOneValidSequence( int [][] playingBoard );

	public int[][] generateCandyBoard( int [][] playingBoard, int [] supportedCandyTypes, int rowCount, int colCount );

	public int[][] generateCandyPreDefinedBoard( int [][] playingBoard, int [] supportedCandyTypes, int startingValue );

	/**
	 * The count and sequence maps are passed in by the caller and not created here.
	 */
	public JSONObject handleCandyMoveRequest( int [][] playingBoard, HashMap<Integer, Integer> candyCountMap, String moveRequest,
			int [][] preDefinedBoard, HashMap<ArrayList<String>, Integer> sequenceMap );

	public Boolean isSwappingValid( int [][] playingBoard, String fromPosition, String toPosition );
}
