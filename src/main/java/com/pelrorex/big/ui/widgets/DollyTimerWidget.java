/*
 * Shows a countdown as HH : MM : SS, in large digit labels above small localized "Hours",
 * "Minutes" and "Seconds" captions. The layout is built once in the constructor, and updateTime
 * rewrites the three digit labels from a remaining time in milliseconds.
 */
package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;

import java.util.concurrent.TimeUnit;

public class DollyTimerWidget extends Table {

    private UIScreen screen;
    private UILabel hourLabel, minuteLabel, secondsLabel;
    private UILabel hourTitleLabel, minuteTitleLabel, secondsTitleLabel;

    public DollyTimerWidget(long millis, UIScreen screen) {
        this(millis, 32f, 10f, screen);
    }

    /**
     * The digits use the DOLLY font and the captions the LIGHT font, both in black; the
     * two-argument constructor uses sizes 32 and 10.
     */
    public DollyTimerWidget(long millis, float textSize, float titleSize, UIScreen screen) {
        this.screen = screen;

        UILabel.UILabelStyle digitStyle = FontAssets.labelStyle(FontType.DOLLY, textSize, Color.valueOf("000000"));
        UILabel.UILabelStyle titleStyle = FontAssets.labelStyle(FontType.LIGHT, titleSize, Color.valueOf("000000"));

        hourLabel = new UILabel("", digitStyle);
        minuteLabel = new UILabel("", digitStyle);
        secondsLabel = new UILabel("", digitStyle);

        hourTitleLabel = new UILabel(screen.getLocalizedString("hours_GTR", "Hours"), titleStyle);
        minuteTitleLabel = new UILabel(screen.getLocalizedString("minutes_GTR", "Minutes"), titleStyle);
        secondsTitleLabel = new UILabel(screen.getLocalizedString("seconds_GTR", "Seconds"), titleStyle);

        add(hourLabel).uniformX();
        // Lifts the colon by a negative top pad of 40% of the font's cap height so it sits level
        // with the middle of the digits.
        add(new UILabel(" : ", digitStyle)).padTop(-digitStyle.fontStyle.getCapHeight() / 2.5f);

        add(minuteLabel).uniformX();
        add(new UILabel(" : ", digitStyle)).padTop(-digitStyle.fontStyle.getCapHeight() / 2.5f);

        add(secondsLabel).uniformX();
        row();

        // The second row puts each caption under its digit column, with empty cells under the two
        // colon columns.
        add(hourTitleLabel).uniformX();
        add();

        add(minuteTitleLabel).uniformX();
        add();

        add(secondsTitleLabel).uniformX();

        updateTime(millis);
    }

    /**
     * Splits the time into whole days, hours, minutes and seconds, dropping leftover milliseconds.
     * Zero or negative input shows 00 : 00 : 00.
     */
    public void updateTime(long millis) {
        String hours = "00", minutes = "00", seconds = "00";

        if (millis > 0) {
            long days = TimeUnit.MILLISECONDS.toDays(millis);
            // Whole days are removed first, so the hours field stays within 0 to 23; 90,061,000 ms
            // (1 day, 1 h, 1 min, 1 s) shows 01 : 01 : 01.
            millis -= TimeUnit.DAYS.toMillis(days);
            long hour = TimeUnit.MILLISECONDS.toHours(millis);
            millis -= TimeUnit.HOURS.toMillis(hour);
            long minute = TimeUnit.MILLISECONDS.toMinutes(millis);
            millis -= TimeUnit.MINUTES.toMillis(minute);
            long second = TimeUnit.MILLISECONDS.toSeconds(millis);
            getAppendedString(days);
            hours = getAppendedString(hour);
            minutes = getAppendedString(minute);
            seconds = getAppendedString(second);
        }

        hourLabel.setText(hours);
        minuteLabel.setText(minutes);
        secondsLabel.setText(seconds);

    }

    private String getAppendedString(long value) {
        // Pads single digits with a zero, so 7 becomes "07"; values of 10 or more are left as they
        // are.
        return value < 10 ? "0" + value : value + "";
    }
}
