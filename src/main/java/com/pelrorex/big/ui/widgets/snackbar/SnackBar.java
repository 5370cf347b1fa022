/*
 * Builds a full-width bar that slides up from the bottom edge of a screen's stage to show a
 * message colored by one of three message types. Callers chain message() and optionally
 * actionLabel() or actionActor() onto a new instance, then call show(); every add goes into the
 * same table row. Adding an action with a listener keeps the bar up until that action is clicked,
 * when the listener runs and hide() slides the bar down and removes it; without one, show() hides
 * it about one second after the slide-in ends.
 */
package com.pelrorex.big.ui.widgets.snackbar;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.UIAssets;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class SnackBar extends Table {
    /**
     * Message types pick the text color in message() and actionLabel(); any other value falls back
     * to the info color.
     */
    public static final int MESSAGE_INFO = 0;
    public static final int MESSAGE_ERROR = 1;
    public static final int MESSAGE_SUCCESS = 2;
    private int messageType;
    private UIScreen screen;
    private float contentWidth;
    private float labelWidth;
    /**
     * Set only when an action with a non-null listener is added; show() reads it to decide whether
     * to hide on a timer.
     */
    private boolean clickableAction;


    public SnackBar(UIScreen screenParam) {
        this(screenParam, MESSAGE_INFO);
        clickableAction = false;
    }

    public SnackBar(UIScreen screenParam, int messageTypeParam) {
        screen = screenParam;
        messageType = messageTypeParam;
        // Width inside the side padding on both edges; the message label gets 80% of it, e.g.
        // width 360 and sidePad 16 give content 328 and label 262.4.
        contentWidth = screen.width - (2f * screen.sidePad);
        labelWidth = contentWidth * 0.8f;
        pad(screen.sidePad);
        setWidth(screen.width);
        setBackground(UIAssets.getInstance().pixel.tint(Color.valueOf("#000000")));
    }

    public SnackBar message(String message) {
        UILabel.UILabelStyle labelStyle;
        switch (messageType) {
            case MESSAGE_ERROR:
                labelStyle = FontAssets.labelStyle(FontType.MEDIUM, 14f, Color.valueOf("#FF5C36"));
                break;
            case MESSAGE_SUCCESS:
                labelStyle = FontAssets.labelStyle(FontType.MEDIUM, 14f, Color.valueOf("#07C22E"));
                break;
            default:
                labelStyle = FontAssets.labelStyle(FontType.MEDIUM, 14f, Color.valueOf("#36A8FF"));
        }
        UILabel label = new UILabel(message, labelStyle);
        label.setAlignment(Align.center);
        label.setWrap(true);
        // A fixed width with wrap on lets long messages break into several centered lines instead
        // of widening the row.
        add(label).width(labelWidth);
        return this;
    }

    public SnackBar actionLabel(String text, final ActionListener listener) {
        UILabel.UILabelStyle labelStyle;
        switch (messageType) {
            case MESSAGE_ERROR:
                labelStyle = FontAssets.labelStyle(FontType.MEDIUM, 16f, Color.valueOf("#FF5C36"));
                break;
            case MESSAGE_SUCCESS:
                labelStyle = FontAssets.labelStyle(FontType.MEDIUM, 16f, Color.valueOf("#07C22E"));
                break;
            default:
                labelStyle = FontAssets.labelStyle(FontType.MEDIUM, 16f, Color.valueOf("#36A8FF"));
        }
        final UILabel actionTextLabel = new UILabel(text, labelStyle);
        // Sits to the right of the message in the same row and stretches to the row's full height.
        add(actionTextLabel).padLeft(screen.contentPad).expandY().fillY();
        if (listener != null) {
            this.clickableAction = true;
            actionTextLabel.setTouchable(Touchable.enabled);
            actionTextLabel.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Marks the event handled, then disables touch so further taps during the
                    // slide-out cannot call the listener a second time.
                    event.handle();
                    listener.onAction();
                    actionTextLabel.setTouchable(Touchable.disabled);
                    hide();
                }
            });
        }
        return this;
    }

    public SnackBar actionActor(final Actor actor, final ActionListener listener) {
        add(actor).width(actor.getWidth()).height(actor.getHeight()).padLeft(screen.contentPad);
        if (listener != null) {
            this.clickableAction = true;
            actor.setTouchable(Touchable.enabled);
            actor.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    event.handle();
                    listener.onAction();
                    actor.setTouchable(Touchable.disabled);
                    hide();
                }
            });
        }
        return this;
    }

    public void show() {
        // pack() sizes the table to its content to get the height; width is then forced back to
        // the full screen and the bar starts just below the bottom edge, at y = -height.
        pack();
        setSize(screen.width, getHeight());
        setPosition(0, -getHeight());
        screen.stage.addActor(this);
        // Snack bars with an action stay until the action is used; others hide themselves
        if (clickableAction) {
            addAction(moveTo(0f, 0f, 0.5f, Interpolation.smoother));
        } else {
            addAction(sequence(
                    moveTo(0f, 0f, 0.5f, Interpolation.smoother),
                    delay(1f, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // hide() is posted to the next frame instead of called here, so its
                            // clearActions() runs outside the sequence that holds this action.
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    hide();
                                }
                            });
                        }
                    }))
            ));
        }
    }

    public void hide() {
        // Drops any pending slide-in or timer and snaps to fully shown, so a bar hidden
        // mid-animation still slides down by its full height before being removed from the stage.
        clearActions();
        setPosition(0, 0f);
        addAction(sequence(
                moveTo(0f, -getHeight(), 0.5f, Interpolation.smoother),
                Actions.removeActor()
        ));
    }

    interface ActionListener {
        void onAction();
    }
}
