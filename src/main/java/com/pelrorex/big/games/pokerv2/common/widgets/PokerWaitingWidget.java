/*
 * Shows one of two displays in a fixed-size box: table messages from the preferences, alternating
 * with a localized "Waiting for players" line, or a "Game begins in" countdown over a progress
 * bar. The state field selects which display runs: REST when hidden, WAITING for the message
 * cycle, TIMER for the countdown. Text changes are queued through Gdx.app.postRunnable so they run
 * on the render thread. Each queued step in the message cycle checks state first, so calling hide
 * or resume ends the cycle on its next step.
 */
package com.pelrorex.big.games.pokerv2.common.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.pokerv2.common.screens.PokerSensorScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.TextDataPool;

/**
 * Displays waiting messages
 * States:
 * 1. Waiting - table messages alternate with "Waiting for players"
 * 2. Timer to start the game
 *
 * Animation of messages - fade in, stay for a moment, fade out
 *
 */

public class PokerWaitingWidget extends WidgetGroup {
    /**
     * Flips after every label, so table messages and the waiting text take turns.
     */
    private boolean showWaiting; // when true displays "Waiting for players"
    private int currentMessageIndex; // message index in messages array
    private String [] messages;
    private UILabel.UILabelStyle messageLabelStyle;
    private NinePatchDrawable messageBackground;
    private Table timerTable;
    private UILabel timerLabel, timerValueLabel;
    public Drawable yellowFillDrawable;
    public ProgressWidget progressWidget;
    private Group labelGroup;
    private float currentTime, totalTime;
    private int state;
    /**
     * Used only for equality checks against state, so the gap in the values has no effect.
     */
    private final int REST=0, WAITING=1, TIMER=3;
    private PokerSensorScreen screen;

    public PokerWaitingWidget(PokerSensorScreen screen) {
        super();
        this.screen=screen;
        // Read once here and cycled through by currentMessageIndex, which wraps back to 0 at the
        // end.
        messages=GamePreferences.getInstance().getMessageOnPokerTable();
        messageLabelStyle= FontAssets.labelStyle(FontType.REGULAR, 13, Color.valueOf("#FFFFFF"));
        messageBackground=new NinePatchDrawable(new NinePatch(screen.findRegion("bg_message"), 1, 1, 1, 1));
        messageBackground.setMinHeight(4);
        messageBackground.setMinWidth(4);

        UILabel.UILabelStyle timerLabelStyle=FontAssets.labelStyle(FontType.REGULAR, 14, Color.valueOf("#FFFFFFCC"));
        UILabel.UILabelStyle timerValueLabelStyle=FontAssets.labelStyle(FontType.REGULAR, 14, Color.valueOf("#FFFFFFCC"));
        timerTable= new Table();
        timerLabel=new UILabel("", timerLabelStyle);
        timerValueLabel=new UILabel("", timerValueLabelStyle);

        //creates progress bar widget
        float width=screen.viewportWidth.portrait*.4f;
        // The widget is 40% of the portrait viewport width, and its height is 1.2 times the
        // message font's cap height.
        float height=messageLabelStyle.fontStyle.getCapHeight()*1.2f;
        setSize(width, height);
        HorizontalSideDrawable backDrawable=new HorizontalSideDrawable( screen.findRegion("bg_progress_back"), 30, 2);
        yellowFillDrawable=new HorizontalSideDrawable(screen.findRegion("bg_progress_fill_yellow"), 30, 2);
        // The bar's thickness is 15% of the widget height.
        progressWidget=new ProgressWidget(backDrawable, yellowFillDrawable, height*.15f);
        progressWidget.setSize(width, height);
        progressWidget.setVisible(false);

        setSize(width, height);
        labelGroup =new Group();
        labelGroup.setSize(width, height);
        addActor(labelGroup);
        addActor(progressWidget);
        currentTime=0;
        totalTime=15;
        // The widget starts hidden in REST until showWaiting or resume is called.
        state=REST;
        hide();
    }



    public void showWaiting() {
        setVisible(true);
        // A second call while WAITING returns here, so the message cycle already running is not
        // started again or doubled.
        if(state==WAITING) {return;}
        state=WAITING;
        progressWidget.setVisible(false);

        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Stops if hide or resume changed the state before this ran. The cycle always
                // opens with messages[0], because showWaiting starts false.
                if(state!=WAITING) {return;}
                currentMessageIndex=0;
                showWaiting =false;
                createMessageLabel();
            }
        });
        setVisible(true);
    }


    public void hide() {
        state=REST;
        progressWidget.setVisible(false);
        setVisible(false);
    }


    /**
     * remainingTime becomes the span the bar fills over in act. The text drops the fraction, so
     * 14.7 shows "14 sec".
     */
    public void resume(final float remainingTime) {
        state=TIMER;
        totalTime=remainingTime;
        currentTime=0;
        progressWidget.setVisible(true);
        setVisible(true);
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Clearing the group removes any message label that is still fading. Its queued
                // callback then returns because the state is no longer WAITING.
                labelGroup.clear();
                timerTable.clear();
                timerLabel.setText(TextDataPool.getInstance().getLocalizedString("gameBeginsIn_GSPN", "Game begins in")+" ");
                timerTable.add(timerLabel);
                timerValueLabel.setText((int)remainingTime+" "+TextDataPool.getInstance().getLocalizedString("sec_GSPN", "sec"));
                timerTable.add(timerValueLabel);
                timerTable.pack();
                // Centers the timer text horizontally at the bottom of the widget.
                timerTable.setPosition((getWidth()-timerTable.getWidth())*.5f, 0);
                labelGroup.addActor(timerTable);
            }
        });
    }


    @Override
    public void act(float delta) {
        super.act(delta);
        if(state==TIMER) {
            // The ratio is taken before delta is added and capped at 1. With totalTime 15 and
            // currentTime 7.5 the bar is half full.
            float p=currentTime/totalTime;
            if(p>1) {p=1;}
            currentTime+=delta;
            progressWidget.setProgress(p);
        }
    }

    /**
     * Changes only the text; it leaves the state and the bar's timing as they are. A count of zero
     * or less shows "Game begins shortly" without a seconds value.
     */
    public void setRemainingTime(final int seconds) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                labelGroup.clear();
                timerTable.clear();
                if(seconds<=0) {
                    timerLabel.setText(TextDataPool.getInstance().getLocalizedString("gameBegins_GSPN", "Game begins shortly"));
                    timerTable.add(timerLabel);
                }
                else {
                    timerLabel.setText(TextDataPool.getInstance().getLocalizedString("gameBeginsIn_GSPN", "Game begins in") + " ");
                    timerTable.add(timerLabel);
                    timerValueLabel.setText(seconds + " " + TextDataPool.getInstance().getLocalizedString("sec_GSPN", "sec"));
                    timerTable.add(timerValueLabel);
                }
                timerTable.pack();
                timerTable.setPosition((getWidth() - timerTable.getWidth()) * .5f, 0);
                labelGroup.addActor(timerTable);
            }
        });

    }

    private void createMessageLabel() {
        labelGroup.clear();
        String text= showWaiting ?TextDataPool.getInstance().getLocalizedString("waitingFor_GSPN", "Waiting for players"):messages[currentMessageIndex];
        PokerWaitingLabel label=new PokerWaitingLabel(text, messageLabelStyle);
        label.pack();
        labelGroup.addActor(label);
        // The label is 1.75 times the widget width and centered on it, so it overhangs both sides.
        // For a width of 200, w is 350 and x is -75. It sits 1.5 heights above the widget's
        // origin.
        float w=getWidth()*1.75f;
        float h=label.getHeight()*1.5f;
        label.setPosition((getWidth()-w)*.5f, getHeight()*1.5f);
        label.setSize(w, h);
        // Alpha starts at 0 so the fade-in begins from invisible.
        label.getColor().a=0;
        // Each label fades in over 1s, holds for 1s and fades out over 1s, then queues the next
        // label and removes itself.
        label.addAction(Actions.sequence(Actions.fadeIn(1.0f),
                Actions.delay(1.0f,Actions.fadeOut(1.0f)),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Builds the next label on a later frame, so labelGroup is not cleared
                        // while this label's own action sequence is still running.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if(state!=WAITING) {return;}
                                // With two messages the order is m0, waiting, m1, waiting, m0, and
                                // so on; the index moves on only after the waiting text.
                                if(showWaiting) {
                                    showWaiting=false;
                                    currentMessageIndex++;
                                    if(currentMessageIndex>=messages.length) {
                                        currentMessageIndex=0;
                                    }
                                }
                                else {
                                    showWaiting=true;
                                }
                                createMessageLabel();
                            }
                        });
                    }
                }), Actions.removeActor()));
    }





    /**
     * Place to displays messages with animations
     */
    public class PokerWaitingLabel extends Table {

        /**
         * Every label draws the shared messageBackground. Clipping keeps the centered text inside
         * the table's bounds.
         */
        public PokerWaitingLabel(String text, UILabel.UILabelStyle style) {
            super();
            setBackground(messageBackground);
            UILabel label=new UILabel(text, style);
            label.setAlignment(Align.center);
            add(label).expand().fill();
            setTransform(true);
            setClip(true);
        }
    }
}
