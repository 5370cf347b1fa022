/*
 * Keeps the whole text in fullText and, as act advances time, shows a growing prefix of it through
 * UILabel's setText.
 */
package com.pelrorex.big.ui.widgets.label.typing;

import com.pelrorex.big.ui.widgets.label.UILabel;

/**
 * Label that reveals each new text one character at a time, typewriter style.
 */
public class UITypingLabel extends UILabel {
    private static final float CHAR_TIME = 0.035f;
    private String fullText = "";
    private float time;
    private int shown;

    public UITypingLabel(CharSequence text, UILabelStyle style) {
        super(text, style);
        // Starts the reveal for the constructor's text, since setText resets the timer and empties
        // the label.
        setText(text);
    }

    @Override
    public void setText(CharSequence newText) {
        fullText = newText == null ? "" : newText.toString();
        time = 0;
        shown = 0;
        super.setText("");
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (shown >= fullText.length()) return;
        time += delta;
        // After 0.1 s, 0.1 / 0.035 gives 2 characters. A long frame can reveal several characters
        // at once.
        int count = Math.min(fullText.length(), (int) (time / CHAR_TIME));
        if (count != shown) {
            shown = count;
            super.setText(fullText.substring(0, shown));
        }
    }
}
