/*
 * Wraps one Button in a group and slides it horizontally into and out of the group's own bounds,
 * clipping drawing to those bounds so the part moved past the left edge is not drawn. show and
 * hide record the requested state in showing and either jump straight to the end position or run a
 * 0.2 second linear move. setSize reapplies the recorded state so the hidden offset follows the
 * new width. The first setSize call hides the button, so the widget starts out hidden.
 */
package com.pelrorex.big.games.pokerv2.common.widgets;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class AddButtonWidget extends WidgetGroup {

    /**
     * Last state requested through show or hide; setSize reads it to put the button back at the
     * right offset after a resize.
     */
    private boolean showing;
    private Button button;
    private ClickListener listener;
    /**
     * False until the first setSize call, which is the point where the starting hidden state is
     * applied.
     */
    private boolean initialized;

    public AddButtonWidget(Drawable upDrawable, Drawable downDrawable, Drawable disabledDrawable) {
        this(new Button.ButtonStyle(upDrawable, downDrawable, disabledDrawable));
    }

    public AddButtonWidget(Button.ButtonStyle style) {

        button = new Button(style);

        addActor(button);
    }

    public void setClickListener(ClickListener listener) {
        // Detaches the listener set previously so at most one listener from this method stays on
        // the button.
        if (this.listener != null)
            button.removeListener(this.listener);

        this.listener = listener;

        button.addListener(listener);
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);

        button.setSize(width, height);

        if (!initialized) {
            initialized = true;

            // Starts hidden, with no animation: x = -width and the group invisible.
            hide(false);
        } else {
            if (showing) {
                show(false);
            } else {
                hide(false);
            }
        }
    }

    @Override
    public void setWidth(float width) {
        super.setWidth(width);

        button.setWidth(width);
    }

    @Override
    public void setHeight(float height) {
        super.setHeight(height);

        button.setHeight(height);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Clipping keeps the button from being drawn outside the group while it is partly slid
        // off. The transform branch clips in local coordinates at 0,0; the other branch uses
        // getX/getY because children are then drawn in parent coordinates. The batch is flushed
        // before clipBegin so sprites queued earlier are not cut by the scissor, and again before
        // clipEnd so the children are.
        validate();

        if (isTransform()) {
            applyTransform(batch, computeTransform());
            batch.flush();
            if (clipBegin(0, 0, getWidth(), getHeight())) {
                drawChildren(batch, parentAlpha);
                batch.flush();
                clipEnd();
            }
            resetTransform(batch);
        } else {
            batch.flush();
            if (clipBegin(getX(), getY(), getWidth(), getHeight())) {
                drawChildren(batch, parentAlpha);
                batch.flush();
                clipEnd();
            }
        }
    }

    public void show(boolean animated) {
        // Cancels any slide still running, including a pending hide whose final step would set the
        // group invisible after this show.
        button.clearActions();
        showing = true;
        setVisible(true);

        if (animated) {
            button.addAction(Actions.moveTo(0, 0, 0.2f, Interpolation.linear));
        } else {
            button.setPosition(0, 0);
        }
    }

    public void hide(boolean animated) {
        button.clearActions();
        showing = false;

        if (animated) {
            // The group stays visible while the button slides out, and only becomes invisible once
            // the move ends. With width 80, the button moves from its current x to -80 over 0.2 s.
            button.addAction(Actions.sequence(Actions.moveTo(-getWidth(), 0, 0.2f, Interpolation.linear), Actions.run(new Runnable() {
                @Override
                public void run() {
                    setVisible(false);
                }
            })));
        } else {
            setVisible(false);
            button.setPosition(-getWidth(), 0);
        }
    }
}
