/*
 * Holds one refer-and-earn FAQ entry, reading question and answer from a standalone tree rebuilt
 * from the element's text; missing keys become empty strings.
 */
package com.pelrorex.big.network.responses;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class ReferEarnQuestionsDTO {
    String question,answer;

    public ReferEarnQuestionsDTO(JsonValue value) {
        JsonValue faq = new JsonReader().parse(String.valueOf(value));
        question = faq.getString("question","");
        answer = faq.getString("answer","");
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
