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

	/**
	 * Builds one move result from a JSON string; the whole payload is logged first at error level.
	 */
	public CandyData(String data) {
		Gdx.app.error("res > ", data);
		JsonValue s = new JsonReader().parse(data);
		column = new ArrayList<String>();
		JsonValue t = s.get("column");
		// Each element is re-parsed from its text and its strings appended, so nested arrays
		// flatten into one list, e.g. [["1","2"],["3"]] becomes 1, 2, 3.
		if (t != null)
			for (int a = 0; a < t.size; a++) {
				JsonValue q = new JsonReader().parse(t.get(a).toString());
				column.addAll(Arrays.asList(q.asStringArray()));
			}
		row = new ArrayList<String>();
		t = s.get("row");
		if (t != null)
			for (int a = 0; a < t.size; a++) {
				JsonValue q = new JsonReader().parse(t.get(a).toString());
				row.addAll(Arrays.asList(q.asStringArray()));
			}

		// Unlike column and row, these lists keep one JsonValue per element instead of flattening.
		completeRow = new ArrayList<JsonValue>();
		t = s.get("completeRow");

		if (t != null)
			for (int a = 0; a < t.size; a++) {
				JsonValue q = new JsonReader().parse(t.get(a).toString());
				completeRow.add(q);
			}

		wrappedIndexes = new ArrayList<JsonValue>();
		t = s.get("wrappedIndexes");
		if (t != null)
			for (int a = 0; a < t.size; a++) {
				JsonValue q = new JsonReader().parse(t.get(a).toString());
				wrappedIndexes.add(q);
			}

		completeColumn = new ArrayList<JsonValue>();
		t = s.get("completeColumn");
		if (t != null)
			for (int a = 0; a < t.size; a++) {
				JsonValue q = new JsonReader().parse(t.get(a).toString());
				completeColumn.add(q);
			}

		// The array fields below stay null when their key is absent, while the list fields are
		// always non-null, possibly empty.
		if (s.get("swappedPosition") != null) {
			swappedPosition = getStringArray(s, "swappedPosition");
		}if (s.get("swappedPositionIndexesInAuto") != null) {
			swappedPositionIndexesInAuto = getStringArray(s, "swappedPositionIndexesInAuto");
		}
		// score, the four flags and wrappedComboIndexes are required: a missing key makes get
		// return null and the call throws.
		score = s.get("score").asString();

		tShape = new ArrayList<String>();
		if (s.get("tShape") != null)
			for (int a = 0; a < s.get("tShape").size; a++) {
				JsonValue q = new JsonReader().parse(s.get("tShape").get(a).toString());
				tShape.addAll(Arrays.asList(q.asStringArray()));
			}

		lShape = new ArrayList<String>();
		if (s.get("lShape") != null)
			for (int a = 0; a < s.get("lShape").size; a++) {
				JsonValue q = new JsonReader().parse(s.get("lShape").get(a).toString());
				lShape.addAll(Arrays.asList(q.asStringArray()));
			}
		if (s.get("verticalStriped") != null) verticalStriped = getStringArray(s, "verticalStriped");
		if (s.get("horizontalStriped") != null) horizontalStriped = getStringArray(s, "horizontalStriped");
		if (s.get("wrapped") != null) wrapped = getStringArray(s, "wrapped");
		if (s.get("candyBomb") != null) candyBomb = getStringArray(s, "candyBomb");

		reevaluateFlag = s.get("reevaluateFlag").asBoolean();
		candyBombWithStrippedWrapped = s.get("candyBombWithStrippedWrapped").asBoolean();
		candyBombActionFlag = s.get("candyBombActionFlag").asBoolean();
		anyValidSeqLeftFlag = s.get("anyValidSeqLeftFlag").asBoolean();
		wrappedIndexesByWrappedWrapped = new ArrayList<JsonValue>();
		// Only the first combo entry is read, and its wrappedIndexes arrives as a JSON string that
		// is parsed again. An empty combo array leaves the swapped positions null.
		if (s.get("wrappedComboIndexes").get(0) != null) {
			JsonValue q = new JsonReader().parse(s.get("wrappedComboIndexes").get(0).getString("wrappedIndexes"));
			wrappedIndexesByWrappedWrapped.add((q));
			swappedPositionByWrappedWrapped = (s.get("wrappedComboIndexes").get(0).get("swappedPosition").asStringArray());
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
	 * Accepts the value either as a JSON array or as a string holding one, such as the text
	 * ["1","2"].
	 */
	public String[] getStringArray(JsonValue s, String keyName) {
		if (s.get(keyName).isArray()) {

			return (s.get(keyName).asStringArray());
		} else {
			return (new JsonReader().parse(s.getString(keyName)).asStringArray());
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
