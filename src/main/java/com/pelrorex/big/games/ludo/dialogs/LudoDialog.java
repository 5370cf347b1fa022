/*
 * Full-screen modal base for the Ludo dialogs. It paints a tinted backdrop behind its children.
 * Subclasses supply the content through buildUI and react through onBackKeyPressed and
 * onTouchedOutside. show(Action) adds the dialog to the screen's stage as the topmost actor and
 * takes keyboard and scroll focus, saving whichever outside actors held them. hide(Action) hands
 * that focus back and removes the dialog, either at once or after the given action ends. The
 * constructor never calls buildUI, so subclasses must call it themselves.
 */
package com.pelrorex.big.games.ludo.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.FocusListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.SnapshotArray;
import com.pelrorex.big.ui.screens.UIGameScreen;
import com.pelrorex.big.utils.GameAssets;
import com.pelrorex.big.utils.UIAssets;

public abstract class LudoDialog extends Group {

    private final static Color TRANSPARENT_BG = Color.valueOf("00000088");

    /**
     * Actors outside this dialog that held keyboard and scroll focus when show ran; hide gives
     * focus back to them.
     */
    private Actor previousKeyboardFocus, previousScrollFocus;
    /**
     * Added as a capture listener only while a hide animation runs, so touches during the exit
     * animation reach no child; show removes it again if it interrupts a hide.
     */
    protected InputListener ignoreTouchDown;
    public GameAssets gameAssets;
    private Color backgroundColor;
    private final Drawable background;
    public float width, height;
    private final FocusListener focusListener;
    public UIGameScreen screen;

    public LudoDialog(UIGameScreen screen) {
        ignoreTouchDown = new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                event.cancel();
                return false;
            }
        };

        setTouchable(Touchable.enabled);
        gameAssets = screen.gameAssets;
        TextureRegion region = UIAssets.getInstance().findRegion("img_dot");
        backgroundColor = TRANSPARENT_BG;
        background = new NinePatchDrawable(new NinePatch(region, 1, 1, 1, 1));
        this.screen = screen;
        // The dialog takes the window size read once here, so the backdrop and the outside-tap
        // area cover the whole screen.
        width = Gdx.graphics.getWidth();
        height = Gdx.graphics.getHeight();
        gameAssets = screen.gameAssets;
        setSize(width, height);

        // Acts only when focus is lost while this dialog is the root's last child, that is, on
        // top. A move of focus to an actor outside the dialog is cancelled unless that actor is
        // one of the saved previous focus holders.
        focusListener = new FocusListener() {
            public void keyboardFocusChanged(FocusEvent event, Actor actor, boolean focused) {
                if (!focused) focusChanged(event);
            }

            public void scrollFocusChanged(FocusEvent event, Actor actor, boolean focused) {
                if (!focused) focusChanged(event);
            }

            private void focusChanged(FocusEvent event) {
                Stage stage = getStage();
                if (stage != null && stage.getRoot().getChildren().size > 0) {
                    if (stage.getRoot().getChildren().peek() == LudoDialog.this) {
                        Actor newFocusedActor = event.getRelatedActor();
                        if (newFocusedActor != null
                                && !newFocusedActor.isDescendantOf(LudoDialog.this)
                                && !newFocusedActor.equals(previousKeyboardFocus)
                                && !newFocusedActor.equals(previousScrollFocus)) {
                            event.cancel();
                        }
                    }
                }
            }
        };

        addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // Back key events arrive only while this dialog has keyboard focus, which show
                // gives it; the callback is posted to run later on the render thread instead of
                // inside the event dispatch.
                if (keycode == Input.Keys.BACK) {
                    Gdx.app.postRunnable(() -> onBackKeyPressed());
                    return true;
                }
                return false;
            }
        });
        // The click point is converted into each child's local space, testing from the last added
        // child down, and the first hit stops the search. If no child is hit, the tap landed on
        // the bare backdrop and onTouchedOutside runs.
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Vector2 temp = new Vector2();
                Actor hitActor = null;
                SnapshotArray<Actor> actors = getChildren();

                for (int i = actors.size - 1; i >= 0; i--) {
                    Actor child = actors.get(i);
                    child.parentToLocalCoordinates(temp.set(x, y));
                    hitActor = child.hit(temp.x, temp.y, false);
                    if (hitActor != null)
                        break;
                }
                if (hitActor == null)
                    onTouchedOutside();
                event.handle();
            }
        });
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        return super.hit(x, y, touchable);
    }

    @Override
    protected void setStage(Stage stage) {
        if (stage == null)
            addListener(focusListener);
        else
            removeListener(focusListener);
        super.setStage(stage);
    }

    public LudoDialog show() {
        return show(null);
    }

    /**
     * clearActions and removing the touch blocker cancel a hide still in progress, which would
     * otherwise remove the dialog right after it is shown again. Focus holders already inside this
     * dialog are not saved.
     */
    public LudoDialog show(Action action) {
        Stage stage = screen.getStage();
        clearActions();
        removeCaptureListener(ignoreTouchDown);
        previousKeyboardFocus = null;
        Actor actor = stage.getKeyboardFocus();
        if (actor != null && !actor.isDescendantOf(this)) previousKeyboardFocus = actor;
        previousScrollFocus = null;
        actor = stage.getScrollFocus();
        if (actor != null && !actor.isDescendantOf(this)) previousScrollFocus = actor;

        // addActor appends to the root, so the dialog is drawn last and hit first.
        // cancelTouchFocus ends touches that other actors were tracking.
        stage.addActor(this);
        stage.cancelTouchFocus();
        stage.setKeyboardFocus(this);
        stage.setScrollFocus(this);

        if (action != null) addAction(action);
        return this;
    }

    public void hide() {
        hide(null);
    }


    /**
     * Saved holders that have left the stage are dropped. Focus is restored only if it is now null
     * or inside this dialog, so focus already moved elsewhere stays there.
     */
    public void hide(Action action) {
        Stage stage = getStage();
        if (stage != null) {
            removeListener(focusListener);

            if (previousKeyboardFocus != null && previousKeyboardFocus.getStage() == null)
                previousKeyboardFocus = null;
            Actor actor = stage.getKeyboardFocus();
            if (actor == null || actor.isDescendantOf(this))
                stage.setKeyboardFocus(previousKeyboardFocus);

            if (previousScrollFocus != null && previousScrollFocus.getStage() == null)
                previousScrollFocus = null;
            actor = stage.getScrollFocus();
            if (actor == null || actor.isDescendantOf(this))
                stage.setScrollFocus(previousScrollFocus);
        }

        // With an action, the dialog stays on stage ignoring touches until the action finishes,
        // then the blocker and the dialog are removed.
        if (action != null) {
            addCaptureListener(ignoreTouchDown);
            addAction(Actions.sequence(action, Actions.removeListener(ignoreTouchDown, true),
                    Actions.removeActor()));
        } else
            remove();
    }

    /**
     * With transform on, the batch is already in local space, so the backdrop starts at 0,0;
     * otherwise it is drawn at the dialog's own position.
     */
    public void draw(Batch batch, float parentAlpha) {
        if (isTransform()) {
            applyTransform(batch, computeTransform());
            drawBackground(batch, parentAlpha, 0, 0);
            drawChildren(batch, parentAlpha);
            resetTransform(batch);
        } else {
            drawBackground(batch, parentAlpha, getX(), getY());
            drawChildren(batch, parentAlpha);
        }
    }

    /**
     * Alpha is scaled by parentAlpha, so fading an ancestor also fades the dimming; the img_dot
     * nine-patch is stretched over the dialog's full size.
     */
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        if (background == null) return;
        batch.setColor(backgroundColor.r, backgroundColor.g, backgroundColor.b,
                backgroundColor.a * parentAlpha);
        background.draw(batch, x, y, getWidth(), getHeight());
    }

    public abstract void onBackKeyPressed();

    public abstract void onTouchedOutside();

    public abstract void buildUI();
}
