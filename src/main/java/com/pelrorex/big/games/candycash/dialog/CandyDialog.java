/*
 * Full-screen modal base for the game's dialogs: it covers the screen with a tinted background,
 * takes keyboard and scroll focus while shown, and routes the back key and taps that miss every
 * child to abstract callbacks. show remembers which actors held focus, puts the dialog on top of
 * the stage and takes focus. hide hands focus back and removes the dialog, optionally after an
 * action during which touches are swallowed. A focus listener, attached only while on a stage,
 * stops focus from leaving the dialog while it is topmost.
 */
package com.pelrorex.big.games.candycash.dialog;

import com.badlogic.gdx.Gdx;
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
import com.pelrorex.big.utils.UIAssets;

public abstract class CandyDialog extends Group {

    public float width;
    public float height;
    public UIGameScreen screen;
    private final FocusListener focusListener;
    private final Drawable background;
    private Color backgroundColor;
    /**
     * Focus holders recorded in show so hide can return focus; null when nothing held focus or the
     * holder was inside this dialog.
     */
    private Actor previousKeyboardFocus;
    private Actor previousScrollFocus;
    /**
     * Added as a capture listener during an animated hide so touch-downs are cancelled before they
     * reach children while the closing action runs.
     */
    protected InputListener ignoreTouchDown = new InputListener() {
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            event.cancel();
            return false;
        }
    };

    public CandyDialog(UIGameScreen screen) {
        this.setTouchable(Touchable.enabled);
        TextureRegion textureRegion = UIAssets.getInstance().findRegion("img_dot");
        // Translucent black by default; its alpha is further multiplied by parentAlpha when drawn.
        this.backgroundColor = Color.valueOf("00000088");
        NinePatch ninePatch = new NinePatch(textureRegion, 1, 1, 1, 1);
        this.background = new NinePatchDrawable(ninePatch);
        this.screen = screen;
        // Taking the screen's full size lets the click listener catch taps anywhere, so taps that
        // miss every child count as outside touches.
        width = screen.width;
        height = screen.height;
        this.setSize(width, height);
        this.focusListener = new FocusListener() {
            public void keyboardFocusChanged(FocusEvent event, Actor actor, boolean focused) {
                if (!focused) {
                    this.focusChanged(event);
                }

            }

            public void scrollFocusChanged(FocusEvent event, Actor actor, boolean focused) {
                if (!focused) {
                    this.focusChanged(event);
                }

            }

            private void focusChanged(FocusEvent event) {
                Stage stage = CandyDialog.this.getStage();
                // Acts only when this dialog is the last, and so topmost, child of the stage root;
                // a dialog covered by another one does not block focus changes.
                if (stage != null && stage.getRoot().getChildren().size > 0 && stage.getRoot().getChildren().peek() == CandyDialog.this) {
                    Actor newFocusedActor = event.getRelatedActor();
                    // Focus may still move to the dialog's own descendants or back to the actors
                    // that held it before show; any other target is refused by cancelling the
                    // event.
                    if (newFocusedActor != null && !newFocusedActor.isDescendantOf(CandyDialog.this) && !newFocusedActor.equals(CandyDialog.this.previousKeyboardFocus) && !newFocusedActor.equals(CandyDialog.this.previousScrollFocus)) {
                        event.cancel();
                    }

                }
            }
        };
        this.addListener(new InputListener() {
            public boolean keyDown(InputEvent event, int keycode) {
                // 4 is the Android BACK key
                if (keycode == 4) {
                    // Deferred via postRunnable, so the subclass handler runs outside the current
                    // event dispatch.
                    Gdx.app.postRunnable(() -> onBackKeyPressed());
                    return true;
                } else {
                    return false;
                }
            }
        });
        this.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                Vector2 stageCoords = new Vector2();
                SnapshotArray<Actor> children = CandyDialog.this.getChildren();
                Actor hitChild = null;

                // Walks the children from last to first, the topmost first, converting the click
                // point from dialog space into each child's local space before hit testing; the
                // first hit stops the search.
                for (int i = children.size - 1; i >= 0; --i) {
                    Actor child = children.get(i);
                    child.parentToLocalCoordinates(stageCoords.set(x, y));
                    hitChild = child.hit(stageCoords.x, stageCoords.y, false);
                    if (hitChild != null) {
                        break;
                    }
                }

                if (hitChild == null) {
                    CandyDialog.this.onTouchedOutside();
                }

                // Handled in both cases so the click does not propagate further up.
                event.handle();
            }
        });
        setName("CandyDialog");
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public abstract void buildUI();

    public abstract void onBackKeyPressed();

    public abstract void onTouchedOutside();

    public Actor hit(float x, float y, boolean touchable) {
        return super.hit(x, y, touchable);
    }

    protected void setStage(Stage stage) {
        // The focus listener is attached when added to a stage and detached while off stage.
        if (stage != null) {
            this.addListener(this.focusListener);
        } else {
            this.removeListener(this.focusListener);
        }

        super.setStage(stage);
    }

    public CandyDialog show() {
        return this.show((Action) null);
    }

    public CandyDialog show(Action action) {
        Stage stage = screen.getStage();
        // Clears any hide animation still running and drops its touch blocker, so reopening
        // mid-hide does not let the old sequence remove the dialog.
        this.clearActions();
        this.removeCaptureListener(this.ignoreTouchDown);
        this.previousKeyboardFocus = null;
        Actor actor = stage.getKeyboardFocus();
        if (actor != null && !actor.isDescendantOf(this)) {
            this.previousKeyboardFocus = actor;
        }

        this.previousScrollFocus = null;
        actor = stage.getScrollFocus();
        if (actor != null && !actor.isDescendantOf(this)) {
            this.previousScrollFocus = actor;
        }

        // Adding to the stage puts the dialog on top of the root and calls setStage, which
        // attaches the focus listener before focus moves to the dialog below.
        stage.addActor(this);
        // Stops any drag or press in progress under the dialog from receiving further events.
        stage.cancelTouchFocus();
        stage.setKeyboardFocus(this);
        stage.setScrollFocus(this);
        if (action != null) {
            this.addAction(action);
        }

        return this;
    }

    public void hide() {
        this.hide((Action) null);
    }

    public void hide(Action action) {
        Stage stage = this.getStage();
        if (stage != null) {
            // Detached first so the listener cannot cancel the hand-back to the previous actors.
            this.removeListener(this.focusListener);
            // A remembered actor that has since left the stage is forgotten, so focus falls to
            // null instead.
            if (this.previousKeyboardFocus != null && this.previousKeyboardFocus.getStage() == null) {
                this.previousKeyboardFocus = null;
            }

            Actor actor = stage.getKeyboardFocus();
            // Focus is restored only if it still sits in the dialog or nowhere; if an outside
            // actor already took it, that choice is kept.
            if (actor == null || actor.isDescendantOf(this)) {
                stage.setKeyboardFocus(this.previousKeyboardFocus);
            }

            if (this.previousScrollFocus != null && this.previousScrollFocus.getStage() == null) {
                this.previousScrollFocus = null;
            }

            actor = stage.getScrollFocus();
            if (actor == null || actor.isDescendantOf(this)) {
                stage.setScrollFocus(this.previousScrollFocus);
            }
        }

        if (action != null) {
            this.addCaptureListener(this.ignoreTouchDown);
            this.addAction(Actions.sequence(action, Actions.removeListener(this.ignoreTouchDown, true), Actions.removeActor()));
        } else {
            // Removing runs setStage(null), which also detaches the focus listener.
            this.remove();
        }

    }

    /**
     * With transform on, the batch is already in local space so the background starts at 0,0;
     * otherwise the batch is in parent space and the dialog's own position is used.
     */
    public void draw(Batch batch, float parentAlpha) {
        if (this.isTransform()) {
            this.applyTransform(batch, this.computeTransform());
            drawBackground(batch, parentAlpha, 0.0F, 0.0F);
            this.drawChildren(batch, parentAlpha);
            this.resetTransform(batch);
        } else {
            drawBackground(batch, parentAlpha, this.getX(), this.getY());
            this.drawChildren(batch, parentAlpha);
        }
    }

    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        if (this.background != null) {
            batch.setColor(this.backgroundColor.r, this.backgroundColor.g, this.backgroundColor.b, this.backgroundColor.a * parentAlpha);
            this.background.draw(batch, x, y, this.getWidth(), this.getHeight());
        }
    }
}
