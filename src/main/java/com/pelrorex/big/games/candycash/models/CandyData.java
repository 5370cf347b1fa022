/*
 * Parses a JSON string into lists and arrays that are read later through getters: rows, columns,
 * complete rows and columns, wrapped indexes, T and L shapes, special-candy positions, a score and
 * four flags. Most keys are optional and leave an empty list or a null array when absent. The
 * score, the four flags and wrappedComboIndexes are required. Many values may come either as real
 * JSON arrays or as strings holding JSON, so elements are turned back into text and parsed again.
 */
package com.pelrorex.big.games.candycash.models;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.Arrays;

public class CandyData {
	ArrayList<String> column;
	ArrayList<String> row;
	ArrayList<JsonValue> completeRow;
	ArrayList<JsonValue> wrappedIndexes;
	ArrayList<JsonValue> completeColumn;
	String[] swappedPosition;
	String[] swappedPositionIndexesInAuto;
	String score;
	ArrayList<String> tShape;
	ArrayList<String> lShape;
	String[] verticalStriped;
	String[] horizontalStriped;
	String[] wrapped;
	String[] candyBomb;
	Boolean reevaluateFlag;
	Boolean candyBombWithStrippedWrapped;
	Boolean candyBombActionFlag;
	Boolean anyValidSeqLeftFlag;
	ArrayList<JsonValue> wrappedIndexesByWrappedWrapped;
	String[] swappedPositionByWrappedWrapped;

	public CandyData(String data) {
		// Every incoming string is logged at error level before parsing.
		Gdx.app.error("res > ", data);
		JsonValue json = new JsonReader().parse(data);
		column = new ArrayList<String>();
		JsonValue values = json.get("column");
		if (values != null)
			for (int a = 0; a < values.size; a++) {
				// Each element is parsed from its text, whether it was an array or a string
				// holding one, and then flattened. For example, column [["a","b"],["c"]] becomes
				// the list a, b, c.
				JsonValue entry = new JsonReader().parse(values.get(a).toString());
				column.addAll(Arrays.asList(entry.asStringArray()));
			}
		row = new ArrayList<String>();
		values = json.get("row");
		if (values != null)
			for (int a = 0; a < values.size; a++) {
				JsonValue entry = new JsonReader().parse(values.get(a).toString());
				row.addAll(Arrays.asList(entry.asStringArray()));
			}

		// Unlike row and column, each complete row stays one parsed JsonValue and is not
		// flattened.
		completeRow = new ArrayList<JsonValue>();
		values = json.get("completeRow");

		if (values != null)
			for (int a = 0; a < values.size; a++) {
				JsonValue entry = new JsonReader().parse(values.get(a).toString());
				completeRow.add(entry);
			}

		wrappedIndexes = new ArrayList<JsonValue>();
		values = json.get("wrappedIndexes");
		if (values != null)
			for (int a = 0; a < values.size; a++) {
				JsonValue entry = new JsonReader().parse(values.get(a).toString());
				wrappedIndexes.add(entry);
			}

		completeColumn = new ArrayList<JsonValue>();
		values = json.get("completeColumn");
		if (values != null)
			for (int a = 0; a < values.size; a++) {
				JsonValue entry = new JsonReader().parse(values.get(a).toString());
				completeColumn.add(entry);
			}

		// These arrays are set only when their key exists and otherwise stay null, unlike the
		// lists above, which are always created.
		if (json.get("swappedPosition") != null) {
			swappedPosition = getStringArray(json, "swappedPosition");
		}if (json.get("swappedPositionIndexesInAuto") != null) {
			swappedPositionIndexesInAuto = getStringArray(json, "swappedPositionIndexesInAuto");
		}
		// Score has no fallback: a missing key makes get return null and this call fails.
		score = json.get("score").asString();

		tShape = new ArrayList<String>();
		if (json.get("tShape") != null)
			for (int a = 0; a < json.get("tShape").size; a++) {
				JsonValue entry = new JsonReader().parse(json.get("tShape").get(a).toString());
				tShape.addAll(Arrays.asList(entry.asStringArray()));
			}

		lShape = new ArrayList<String>();
		if (json.get("lShape") != null)
			for (int a = 0; a < json.get("lShape").size; a++) {
				JsonValue entry = new JsonReader().parse(json.get("lShape").get(a).toString());
				lShape.addAll(Arrays.asList(entry.asStringArray()));
			}
		if (json.get("verticalStriped") != null) verticalStriped = getStringArray(json, "verticalStriped");
		if (json.get("horizontalStriped") != null) horizontalStriped = getStringArray(json, "horizontalStriped");
		if (json.get("wrapped") != null) wrapped = getStringArray(json, "wrapped");
		if (json.get("candyBomb") != null) candyBomb = getStringArray(json, "candyBomb");

		// Each flag key must be present, or the call on its missing value fails.
		reevaluateFlag = json.get("reevaluateFlag").asBoolean();
		candyBombWithStrippedWrapped = json.get("candyBombWithStrippedWrapped").asBoolean();
		candyBombActionFlag = json.get("candyBombActionFlag").asBoolean();
		anyValidSeqLeftFlag = json.get("anyValidSeqLeftFlag").asBoolean();
		wrappedIndexesByWrappedWrapped = new ArrayList<JsonValue>();
		// wrappedComboIndexes must exist, and only its first element is read. An empty array
		// leaves swappedPositionByWrappedWrapped null. Its wrappedIndexes must be a string holding
		// JSON, parsed into one entry, while its swappedPosition must be a real array.
		if (json.get("wrappedComboIndexes").get(0) != null) {
			JsonValue entry = new JsonReader().parse(json.get("wrappedComboIndexes").get(0).getString("wrappedIndexes"));
			wrappedIndexesByWrappedWrapped.add((entry));
			swappedPositionByWrappedWrapped = (json.get("wrappedComboIndexes").get(0).get("swappedPosition").asStringArray());
		} else {
			swappedPositionByWrappedWrapped = null;
		}
	}

	public String[] getSwappedPositionByWrappedWrapped() {
		return swappedPositionByWrappedWrapped;
	}

	public ArrayList<String> getRow() {
		return row;
	}

	public ArrayList<JsonValue> getCompleteRow() {
		return completeRow;
	}

	public ArrayList<JsonValue> getWrappedIndexes() {
		return wrappedIndexes;
	}

	public ArrayList<JsonValue> getWrappedIndexesByWrappedWrapped() {
		return wrappedIndexesByWrappedWrapped;
	}


	public ArrayList<JsonValue> getCompleteColumn() {
		return completeColumn;
	}

	public String[] getSwappedPosition() {
		return swappedPosition;
	}

	public String[] getSwappedPositionIndexesInAuto() {
		return swappedPositionIndexesInAuto;
	}

	/**
	 * Accepts either a real array or a string such as "[\"1\",\"2\"]", which is parsed first; both
	 * give {"1","2"}. The caller must check that the key exists.
	 */
	public String[] getStringArray(JsonValue json, String keyName) {
		if (json.get(keyName).isArray()) {

			return (json.get(keyName).asStringArray());
		} else {
			return (new JsonReader().parse(json.getString(keyName)).asStringArray());
		}
	}

	public String getScore() {
		return score;
	}

	public String[] getVerticalStriped() {
		return verticalStriped;
	}

	public String[] getHorizontalStriped() {
		return horizontalStriped;
	}

	public String[] getWrapped() {
		return wrapped;
	}

	public String[] getCandyBomb() {
		return candyBomb;
	}

	public Boolean getReevaluateFlag() {
		return reevaluateFlag;
	}

	public ArrayList<String> getColumn() {
		return column;
	}

	public ArrayList<String> getTShape() {
		return tShape;
	}

	public ArrayList<String> getLShape() {
		return lShape;
	}

	public Boolean getCandyBombActionFlag() {
		return candyBombActionFlag;
	}

	public Boolean getAnyValidSeqLeftFlag() {
		return anyValidSeqLeftFlag;
	}

	public Boolean getCandyBombWithStrippedWrapped() {
		return candyBombWithStrippedWrapped;
	}

}
