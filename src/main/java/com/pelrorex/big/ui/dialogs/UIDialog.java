package com.pelrorex.big.ui.dialogs;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.pelrorex.big.MainController;
import com.pelrorex.big.controllers.EventController;
import com.pelrorex.big.controllers.PlatformController;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.utils.TextDataPool;

/**
 * Full-screen modal layer over its screen's stage. It copies the screen's sizes and controllers,
 * blocks touches to what lies beneath, and by default hides on the back key and on a tap outside
 * its content (outside the bounds of every child it holds).
 */
public class UIDialog extends Table {
    protected UIScreen screen;
    protected MainController controller;
    protected PlatformController platformController;
    protected EventController eventController;
    protected TextDataPool dataPool;
    protected float width, height, density, contentPad, sidePad;
    protected boolean dismissOnBack = true, dismissWhenTouchedOutside = true;
    private Actor previousFocus;
    private boolean hiding;
    private final Vector2 tmp = new Vector2();
    private final InputListener dialogInput;

    public UIDialog(UIScreen screen) {
        this.screen = screen;
        controller = screen.controller;
        platformController = screen.platformController;
        eventController = screen.eventController;
        dataPool = screen.dataPool;
        width = screen.width;
        height = screen.height;
        density = screen.density;
        contentPad = screen.contentPad;
        sidePad = screen.sidePad;
        setTouchable(Touchable.enabled);
        setSize(width, height);
        dialogInput = new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (keycode != Input.Keys.BACK || hiding) return false;
                onBackKeyPressed();
                return true;
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return !hiding && event.getTarget() == UIDialog.this && !onContent(x, y);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Only a tap that starts and ends outside the content counts.
                if (!hiding && hit(x, y, true) == UIDialog.this && !onContent(x, y)) onTouchOutside();
            }
        };
        addListener(dialogInput);
    }

    /**
     * clear() lands here too, and subclasses call it as buildUI starts: the back-key and
     * outside-tap listener is put back, so the dialog keeps answering them. The keyboard focus
     * stays on the dialog (clearing unfocuses its children only).
     */
    @Override
    public void clearListeners() {
        super.clearListeners();
        addListener(dialogInput);
    }

    /**
     * Whether the point (in dialog coordinates) lies within the bounds of a visible child that
     * takes touches: the content panels, which may have blank areas of their own. Untouchable
     * decorations (confetti, overlays) do not count.
     */
    private boolean onContent(float x, float y) {
        for (int i = 0, n = getChildren().size; i < n; i++) {
            Actor child = getChildren().get(i);
            if (!child.isVisible() || child.getTouchable() == Touchable.disabled) continue;
            child.parentToLocalCoordinates(tmp.set(x, y));
            if (tmp.x >= 0 && tmp.x < child.getWidth() && tmp.y >= 0 && tmp.y < child.getHeight()) return true;
        }
        return false;
    }

    public void buildUI() {
    }

    public UIDialog show() {
        return show(Actions.sequence(Actions.alpha(0), Actions.fadeIn(0.2f)));
    }

    /**
     * Adds the dialog to the screen's stage at width x height, lets setUIPosition place the
     * content, takes the keyboard focus (for the back key) and runs the action.
     */
    public UIDialog show(Action action) {
        Stage stage = screen.stage;
        hiding = false;
        clearActions();
        setSize(width, height);
        setUIPosition();
        stage.addActor(this);
        Actor focus = stage.getKeyboardFocus();
        if (focus == null || !focus.isDescendantOf(this)) {
            previousFocus = focus;
            stage.setKeyboardFocus(this);
        }
        if (action != null) addAction(action);
        return this;
    }

    public void hide() {
        hide(Actions.fadeOut(0.2f));
    }

    /**
     * Gives the keyboard focus back, then runs the action and removes the dialog; while the action
     * runs, back and outside taps are ignored. Off stage it is removed at once.
     */
    public void hide(Action action) {
        Stage stage = getStage();
        if (stage == null) {
            remove();
            return;
        }
        Actor focus = stage.getKeyboardFocus();
        if (focus == null || focus.isDescendantOf(this)) {
            stage.setKeyboardFocus(previousFocus != null && previousFocus.getStage() == stage ? previousFocus : null);
        }
        previousFocus = null;
        hiding = true;
        clearActions();
        if (action == null) remove();
        else addAction(Actions.sequence(action, Actions.removeActor()));
    }

    public void setDismissWhenTouchedOutside(boolean dismissWhenTouchedOutside) {
        this.dismissWhenTouchedOutside = dismissWhenTouchedOutside;
    }

    public void setDismissOnBack(boolean dismissOnBack) {
        this.dismissOnBack = dismissOnBack;
    }

    protected void onBackKeyPressed() {
        if (dismissOnBack) hide();
    }

    protected void onTouchOutside() {
        if (dismissWhenTouchedOutside) hide();
    }

    /**
     * Called on every show, after the dialog is sized, and after each layout (a resize or a
     * rotation); subclasses place their content here.
     */
    protected void setUIPosition() {
    }

    @Override
    public void layout() {
        super.layout();
        setUIPosition();
    }

    protected String getLocalizedString(String key, String defaultText) {
        return dataPool.getLocalizedString(key, defaultText);
    }
}
