package com.pelrorex.big.network.responses;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class ReferEarnQuestionsDTO {
    String question,answer;

    /**
     * One FAQ entry. A missing question or answer becomes an empty string instead of throwing.
     */
    public ReferEarnQuestionsDTO(JsonValue value) {
        JsonValue parse1 = new JsonReader().parse(String.valueOf(value));
        question = parse1.getString("question","");
        answer = parse1.getString("answer","");
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
