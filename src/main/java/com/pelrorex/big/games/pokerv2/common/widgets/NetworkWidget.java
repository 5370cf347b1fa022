/*
 * Shows connection quality as a row of signal bars, measured by timing a current-time API request
 * at a fixed interval. act counts frame time and, each time the counter is back at zero, either
 * starts a request through callApi or sets strength 0 when the platform reports no network. The
 * request callbacks turn the round-trip time into a strength and pass it to setSignalStrength.
 * That method recolours the bars and shows a tooltip below the widget for weak or missing
 * connections. checkPing is shared between act and the callbacks so that only one request is in
 * flight at a time.
 */
package com.pelrorex.big.games.pokerv2.common.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.TimeUtils;
import com.pelrorex.big.MainController;
import com.pelrorex.big.games.pokerv2.common.styles.PokerToolTipStyle;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.utils.TextDataPool;
import com.pelrorex.big.utils.UIAssets;

import java.util.ArrayList;
import java.util.List;

public class NetworkWidget extends WidgetGroup {
    private MainController controller;
    private List<Image> bars;
    private NinePatchDrawable barDrawable;
    private Color lowColor, mediumColor, highColor, defaultColor;
    /**
     * Last applied value, always clamped to 0..1; 0 means no connection, and a successful ping
     * never goes below 0.25.
     */
    private float signalStrength;
    /**
     * currentTime accumulates frame seconds between checks and is reset to exactly 0 once it
     * reaches pingDuration, so the equality test in act fires again.
     */
    private float currentTime, pingDuration;
    /**
     * False while a request is in flight; it freezes the interval counter and blocks new requests
     * until a callback sets it back.
     */
    private boolean checkPing;
    private APIController apiController;
    /**
     * Round-trip bounds in milliseconds: at or below min reads as full strength, and at or above
     * max as the weakest successful reading.
     */
    private long minPingDuration, maxPingDuration;
    private PokerToolTip pokerToolTip;
    /**
     * When set, setSignalStrength stops after tinting the bars, so the tooltip is never shown or
     * hidden.
     */
    boolean isRocketSkillWidget;

    public NetworkWidget(PokerToolTipStyle toolTipStyle) {
        // Defaults: four bars, a check every 5 seconds of frame time, and a 500 to 3000 ms
        // round-trip range.
        this(toolTipStyle, 4, 5, 500, 3000);
    }

    public NetworkWidget(PokerToolTipStyle toolTipStyle, float pingDuration, long minPingDuration, long maxPingDuration) {
        this(toolTipStyle, 4, pingDuration, minPingDuration, maxPingDuration);
    }

    public NetworkWidget(PokerToolTipStyle toolTipStyle, int barCount, float pingDuration, long minPingDuration, long maxPingDuration) {
        controller = (MainController) Gdx.app.getApplicationListener();
        bars = new ArrayList<>();
        barDrawable = UIAssets.getInstance().pixel;

        // All bars share the one pixel drawable and are tinted per bar by the strength setters;
        // their size and position come from layout.
        for (int i = 0; i < barCount; i++) {
            Image bar = new Image(barDrawable);
            addActor(bar);
            bars.add(bar);
        }

        defaultColor = Color.valueOf("#595A5F");
        lowColor = Color.valueOf("#E5474F");
        mediumColor = Color.valueOf("#D17118");
        highColor = Color.valueOf("#27A033");

        this.pingDuration = pingDuration;
        currentTime = 0;
        checkPing = true;
        this.minPingDuration = minPingDuration;
        this.maxPingDuration = maxPingDuration;

        apiController = APIController.instance(controller);

        pokerToolTip = new PokerToolTip(toolTipStyle);
        pokerToolTip.setVisible(false);
        pokerToolTip.setToolTipColor(Color.valueOf("#ECD9C4"));
        pokerToolTip.setToolTipTextColor(Color.valueOf("#000000"));
        addActor(pokerToolTip);
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        updateToolTipPosition();
    }

    /**
     * Re-packs the tooltip to fit its text and fixes its height to the style height. It is then
     * right-aligned with the widget and placed below it by its height plus 0.8 icon heights. The
     * anchor puts the icon centred under the widget, and the origin sits at the anchor's top
     * centre. Run this again whenever the text or the widget width changes.
     */
    private void updateToolTipPosition() {
        pokerToolTip.pack();
        pokerToolTip.setSize(pokerToolTip.getWidth(), pokerToolTip.getStyle().height);
        pokerToolTip.setPosition(getWidth() - pokerToolTip.getWidth(), -(pokerToolTip.getHeight() + 0.8f * pokerToolTip.getStyle().iconHeight));
        pokerToolTip.setAnchorPosition(pokerToolTip.getWidth() - getWidth() + (getWidth() - pokerToolTip.getStyle().iconWidth) / 2, pokerToolTip.getHeight() - 0.2f * pokerToolTip.getStyle().iconHeight);
        pokerToolTip.setOriginX(pokerToolTip.getAnchorX() + (pokerToolTip.getAnchorWidth() * 0.5f));
        pokerToolTip.setOriginY(pokerToolTip.getAnchorY() + (pokerToolTip.getAnchorHeight()));
    }

    public void setSignalStrength(float strength) {
        setSignalStrengthRocketCash(strength);
        if(isRocketSkillWidget) return;
        signalStrength = MathUtils.clamp(strength, 0f, 1f);
        // Filled bar count, truncated: with four bars, 0.5 gives 2, 0.25 gives 1 and 0 gives none.
        int activeBars = (int) (signalStrength * bars.size());
        Color value = null;
        // Up to 0.25 is low and shows the tooltip, which reads No Internet only for exactly 0. Up
        // to 0.75 is medium and anything higher is high; both of those bands hide the tooltip.
        if (signalStrength <= 0.25f) {
            value = lowColor;
            pokerToolTip.setText(signalStrength == 0f ? TextDataPool.getInstance().getLocalizedString("noInternet_GSPN", "No Internet") : TextDataPool.getInstance().getLocalizedString("lowInternet_GSPN", "Low Internet"));
            updateToolTipPosition();// to update width of the tooltip
            if (!pokerToolTip.isVisible()) {
                pokerToolTip.show();
            }
        } else if (signalStrength <= 0.75f) {
            pokerToolTip.hide();
            value = mediumColor;
            if (pokerToolTip.isVisible()) {
                pokerToolTip.hide();
            }
        } else {
            if (pokerToolTip.isVisible()) {
                pokerToolTip.hide();
            }
            value = highColor;
        }
        // Update bar colors
        for (int i = 0; i < bars.size(); i++) {
            Image bar = bars.get(i);
            if (i < activeBars) {
                bar.setDrawable(barDrawable.tint(value));
                bar.setColor(value);
            } else {
                bar.setDrawable(barDrawable.tint(defaultColor));
                bar.setColor(Color.WHITE);
            }
        }
    }

    public void setRocketSkillWidget(boolean rocketSkillWidget) {
        isRocketSkillWidget = rocketSkillWidget;
    }

    /**
     * Uses the same bands and bar count as setSignalStrength but changes only the drawable tint,
     * leaving actor colours and the tooltip untouched.
     */
    public void setSignalStrengthRocketCash(float strength) {
        signalStrength = MathUtils.clamp(strength, 0f, 1f);
        int activeBars = (int) (signalStrength * bars.size());
        Color value = (signalStrength <= 0.25f) ? lowColor : (signalStrength <= 0.75f) ? mediumColor : highColor;
        for (int i = 0; i < bars.size(); i++) {
            Image bar = bars.get(i);
            if (i < activeBars) {
                bar.setDrawable(barDrawable.tint(value));
            } else {
                bar.setDrawable(barDrawable.tint(defaultColor));
            }
        }
    }

    @Override
    public void layout() {
        super.layout();
        float width = getWidth();
        float height = getHeight();
        // The width is split into bar count plus two equal units: each bar is one unit wide and
        // the two spare units are shared among the gaps. For example, 4 bars in a width of 60 are
        // 10 wide with gaps of 20/3, ending exactly at 60.
        float totalBarWidth = width / (bars.size() + 2);
        float spaceBetweenBars = 2 * totalBarWidth / (bars.size() - 1);
        float minHeightFraction = 0.3f; // 30% of max height
        float heightDiff = height * (1f - minHeightFraction);
        float x = 0;
        for (int i = 0; i < bars.size(); i++) {
            Image bar = bars.get(i);
            // Heights rise linearly from 30% of the widget height, adding 70% times i over the bar
            // count; with 4 bars and a height of 40 they are 12, 19, 26 and 33.
            float barHeight = height * minHeightFraction + heightDiff * ((float) i / bars.size());
            bar.setSize(totalBarWidth, barHeight);
            bar.setPosition(x, 0);
            x += totalBarWidth + spaceBetweenBars;
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (checkPing) {
            // Runs once per interval. callApi clears checkPing, yet this frame's delta is still
            // added below, so the counter then stays frozen until a callback re-enables checking.
            if (currentTime == 0) {
                if (controller.platformController.isNetworkConnected()) {
                    callApi();
                } else {
                    setSignalStrength(0);
                }
            }
            currentTime += delta;
            if (currentTime >= pingDuration) {
                currentTime = 0;
            }
        }
    }

    private void callApi() {
        checkPing = false;
        final long startTime = TimeUtils.millis();
        apiController.callCurrentTimeApi(new ApiListener<String>() {
            @Override
            public void onSuccess(String object) {
                // The time above the minimum is clamped into 0..(max-min) and inverted into 1..0.
                // With the defaults, a 1750 ms trip gives 1 - 1250/2500 = 0.5, a 300 ms trip gives
                // 1, and 3000 ms or more gives 0.
                long duration = TimeUtils.millis() - startTime - minPingDuration;
                long clampWithin = MathUtils.clamp(duration, 0, maxPingDuration - minPingDuration);
                float value = 1f - ((float) clampWithin / (maxPingDuration - minPingDuration));
                // A response always reads at least 0.25, so a slow success shows Low Internet with
                // one bar; 0 is left for errors and lost connectivity.
                float finalValue = MathUtils.clamp(value, 0.25f, 1f);
                setSignalStrength(finalValue);
                checkPing = true;
            }

            @Override
            public void onError(int code, String msg) {
                // Errors and failures both read as no connection and re-enable checking for the
                // next interval.
                setSignalStrength(0);
                checkPing = true;
            }

            @Override
            public void onFail(String msg) {
                setSignalStrength(0);
                checkPing = true;
            }
        });
    }
}
