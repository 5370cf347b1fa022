/*
 * Shows a score that counts up or down one unit at a time toward a target, taking about 0.5 s for
 * the whole change. setScore and reset jump straight to a value, setTargetScore starts a count,
 * and act steps score toward targetScore.
 */
package com.pelrorex.big.games.ludo.widgets;

import com.pelrorex.big.ui.widgets.label.UILabel;

public class LudoScoreLabel extends UILabel {
    private int score,targetScore;
    private final float totalDuration;
    private float stepDuration,currentDuration;

    public LudoScoreLabel(int score, UILabelStyle style) {
        super(score + "", style);
        setName("LudoScoreLabel");
        this.score = score;
        targetScore = score;
        totalDuration = 0.5f;
        stepDuration = 0.1f;
        currentDuration = 0f;
    }

    public void reset() {
        score = 0;
        targetScore = 0;
        setText(0);
    }

    public void setScore(int score) {
        this.score = score;
        targetScore = score;
        setText(score + "");
    }

    public void setTargetScore(int targetScore) {
        this.targetScore = targetScore;

        if (targetScore > score) {
            // A step lasts 0.5 s divided by the gap; for example, going from 10 to 15 gives 0.1 s
            // per step. An equal target keeps the old step and divides by nothing.
            stepDuration = totalDuration / (targetScore - score);
        }

        if (targetScore < score) {
            stepDuration = totalDuration / (score - targetScore);
        }

        currentDuration = 0f;

    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (targetScore != score) {
            if (currentDuration >= stepDuration)
                currentDuration = 0f;

            // One step happens on the first act after setTargetScore and after each reset, so 10
            // to 15 shows 11 at once; any excess time is dropped, so large gaps move at most one
            // unit per frame.
            if (currentDuration == 0f) {
                if (targetScore < score)
                    score--;
                else
                    score++;

                setText(score);
            }

            currentDuration += delta;
        }
    }
}
