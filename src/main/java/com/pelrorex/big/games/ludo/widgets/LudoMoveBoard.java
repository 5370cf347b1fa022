/*
 * A collapsible strip of move widgets, one per LudoMove, with a toggle button at its right edge.
 * When closed, it is one row high and scrolled so the widget at currentTurn sits at the left pad,
 * with earlier turns clipped off by MoveWidgetContainer. When open, it grows to a height for three
 * rows, laid out left to right with wrapping. Opening and closing animate the board, container,
 * button and each widget over 0.2 s, and the inTransition flag blocks clicks until the board's
 * resize ends. A NextTurnWidget floats above nextMoveWidget only while the board is closed;
 * opening hides the world's message widget, whose show methods in turn close this board.
 */
package com.pelrorex.big.games.ludo.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pelrorex.big.games.ludo.messages.LudoMove;

import java.util.ArrayList;
import java.util.List;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sizeTo;

public class LudoMoveBoard extends Group {
    private LudoMoveWidget nextMoveWidget;
    private final Vector2 temp = new Vector2();

    /**
     * closed is the logical state and flips at the start of an animation; inTransition stays true
     * until the board's own sizeTo completes.
     */
    private boolean closed = true;
    private boolean inTransition = false;

    private final LudoGameWorld world;
    private final LudoMoveWidget.LudoMoveWidgetStyle style;
    /**
     * Index of the active move; in the closed layout the widget at this index is scrolled to the
     * left edge.
     */
    private int currentTurn;
    private final Drawable background;
    private final MoveWidgetContainer widgetContainer;
    private final TextureRegionDrawable openDrawable;
    private final TextureRegionDrawable closeDrawable;
    private final Image button;
    private final float verticalPad;
    private final float closedHeight;
    private final float openHeight;
    private final float closedContainerHeight;
    private final float openContainerHeight;
    private final float horizontalPad;
    private NextTurnWidget nextTurnWidget;

    public LudoMoveBoard(LudoGameWorld world) {
        setName("LudoMoveBoard");

        this.world = world;
        this.style = world.moveWidgetStyle;

        currentTurn = 0;

        TextureRegion bgRegion = world.screen.findRegion("bg_box_rounded");
        // Only the top half of the rounded box is used, with a 1-pixel bottom split. The stretched
        // background keeps the box's top corners, while its bottom edge is the cut through the
        // middle of the region.
        TextureRegion topRegion = new TextureRegion(bgRegion, 0, 0, bgRegion.getRegionWidth(), bgRegion.getRegionHeight() / 2);
        NinePatch ninePatch = new NinePatch(topRegion, 10, 10, 10, 1);
        background = new NinePatchDrawable(ninePatch).tint(Color.valueOf("1e71c9"));

        widgetContainer = new MoveWidgetContainer();

        TextureRegion buttonClose = world.screen.findRegion("ic_close");

        // The toggle button is as tall as a move widget, and its width follows the icon's aspect
        // ratio.
        float buttonHeight = style.backgroundHeight;
        float buttonRegionWidth = buttonHeight * buttonClose.getRegionWidth() / buttonClose.getRegionHeight();

        openDrawable = new TextureRegionDrawable(world.screen.findRegion("ic_open"));
        closeDrawable = new TextureRegionDrawable(buttonClose);

        button = new Image(new TextureRegionDrawable(openDrawable));
        button.setSize(buttonRegionWidth, buttonHeight);

        verticalPad = style.backgroundHeight * 0.2f;

        float boardWidth = style.backgroundWidth * 8;

        float availableWidth = world.screen.width - button.getWidth();

        // With vertical pad vp = 0.2 of the widget height bh, closedHeight is 1.4bh and the closed
        // container is bh, exactly one row. openHeight is 3.8bh and the open container is 3.4bh,
        // which holds three rows with two vp gaps.
        closedHeight = style.backgroundHeight * 1.4f;
        openHeight = style.backgroundHeight * 3f + verticalPad * 4f;

        closedContainerHeight = closedHeight - verticalPad * 2f;
        openContainerHeight = openHeight - verticalPad * 2f;

        setSize(world.screen.width, closedHeight);

        // If eight widgets do not fit beside the button, the gap is sized for seven widgets and
        // nine gaps; otherwise for eight widgets and ten gaps. For example, with 660 available, bw
        // 90 gives 720 > 660, so the pad is (660-630)/9 ≈ 3.33. With bw 70 the board is 560, so
        // the pad is (660-560)/10 = 10.
        if (boardWidth > availableWidth) {
            horizontalPad = (availableWidth - style.backgroundWidth * 7) / 9f;
        } else {
            horizontalPad = (availableWidth - boardWidth) / 10f;
        }

        // Container, pad, button and pad fill the width exactly; the button is placed one pad
        // after the container.
        widgetContainer.setSize(getWidth() - (button.getWidth() + horizontalPad * 2), closedContainerHeight);
        widgetContainer.setPosition(0, verticalPad);
        addActor(widgetContainer);

        // The button's top sits one vertical pad below the board's top. When closed, y = 1.4bh -
        // bh - 0.2bh = 0.2bh, level with the single row at container y vp.
        button.setPosition(widgetContainer.getWidth() + horizontalPad, getHeight() - (button.getHeight() + verticalPad));
        addActor(button);
        button.setTouchable(Touchable.enabled);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicks are ignored while an open or close animation is running, so the two
                // cannot interleave.
                if (inTransition) return;
                if (closed)
                    openBoard();
                else
                    closeBoard();
            }
        });

        nextTurnWidget = new NextTurnWidget(world);
        nextTurnWidget.setVisible(false);
        addActor(nextTurnWidget);

        // The board stays hidden until setMoves supplies moves.
        setVisible(false);
    }

    public void setNextMoveWidget(LudoMoveWidget nextMoveWidget) {
        this.nextMoveWidget = nextMoveWidget;

        if (nextMoveWidget == null) {
            nextTurnWidget.setVisible(false);
        } else {
            setNextTurnWidgetPosition(nextMoveWidget);
            // The marker is shown only while the board is closed; when open, closeBoard shows it
            // once the shrink finishes.
            nextTurnWidget.setVisible(closed);
        }
    }

    private void setNextTurnWidgetPosition(LudoMoveWidget widget) {
        // Takes the top-centre of the widget in its own space and converts it to board space. The
        // marker is centred on that x, with its bottom edge at that y.
        temp.set(widget.getWidth() / 2f, widget.getHeight());
        widget.localToActorCoordinates(this, temp);
        nextTurnWidget.setPosition(temp.x - (nextTurnWidget.getWidth() / 2f), temp.y);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Re-positioned every frame because the target widget may be sliding under a moveTo
        // action.
        if (nextTurnWidget.isVisible() && nextMoveWidget != null) {
            setNextTurnWidgetPosition(nextMoveWidget);
        }
        super.draw(batch, parentAlpha);
    }

    public void setCurrentColor(Color color) {
        // style is the same object as world.moveWidgetStyle and is handed to every move widget
        // built here, so the change reaches all of them.
        style.currentColor = color;
    }

    public float getOpenHeight() {
        return openHeight;
    }

    public float getClosedHeight() {
        return closedHeight;
    }

    /**
     * Clearing actions also drops the queued run that would end a transition, so inTransition is
     * reset here directly. The button returns to its closed position and the board is hidden.
     */
    public void reset() {
        clearActions();
        currentTurn = 0;
        closed = true;
        inTransition = false;
        button.clearActions();
        button.setDrawable(openDrawable);
        setHeight(closedHeight);
        widgetContainer.reset();
        nextMoveWidget = null;
        widgetContainer.setHeight(closedContainerHeight);
        button.setPosition(widgetContainer.getWidth() + horizontalPad, getHeight() - (button.getHeight() + verticalPad));
        setVisible(false);
        nextTurnWidget.setVisible(false);
    }

    /**
     * closed is set to false before setTargetPositions, so the open multi-row layout is computed.
     */
    public void openBoard() {
        inTransition = true;
        closed = false;

        nextTurnWidget.setVisible(false);

        if (world.screen.messageWidget != null)
            world.screen.messageWidget.hide();

        button.setDrawable(closeDrawable);

        widgetContainer.setTargetPositions();
        widgetContainer.addAction(sizeTo(widgetContainer.getWidth(), openContainerHeight, 0.2f));
        widgetContainer.moveToTargetPositions(0.2f);

        // The button's y becomes 3.8bh - 1.2bh = 2.6bh, level with the top row at vp + (3.4bh -
        // bh).
        button.addAction(moveTo(button.getX(), openHeight - (button.getHeight() + verticalPad), 0.2f));

        addAction(sequence(sizeTo(getWidth(), openHeight, 0.2f), run(() -> inTransition = false)));
    }

    public void closeBoard() {
        inTransition = true;
        // closed is set before setTargetPositions, so the single scrolled row is computed.
        closed = true;

        button.setDrawable(openDrawable);

        widgetContainer.setTargetPositions();
        widgetContainer.addAction(sizeTo(widgetContainer.getWidth(), closedContainerHeight, 0.2f));
        widgetContainer.moveToTargetPositions(0.2f);

        button.addAction(moveTo(button.getX(), closedHeight - (button.getHeight() + verticalPad), 0.2f));

        // The next-turn marker reappears only after the board has shrunk, at the widget's new
        // position.
        addAction(sequence(sizeTo(getWidth(), closedHeight, 0.2f),
                run(() -> {
                    inTransition = false;

                    if (nextMoveWidget != null) {
                        setNextTurnWidgetPosition(nextMoveWidget);
                        nextTurnWidget.setVisible(true);
                    }
                })));
    }

    /**
     * The container drops the old widgets and builds new ones. currentTurn is not changed here, so
     * the new row is scrolled to the turn already stored.
     */
    public void setMoves(List<LudoMove> moves) {
        widgetContainer.clearChildren();
        widgetContainer.setMoves(moves);
        setVisible(true);
    }

    public void updateCurrentTurn(int activeTurn) {
        currentTurn = activeTurn;

        // A turn past the last widget resets and hides the whole board. When closed, the strip
        // slides over 0.5 s so the new turn reaches the left pad; when open, only currentTurn is
        // stored and the next close uses it.
        if (activeTurn > widgetContainer.getChildren().size - 1) {
            reset();
            return;
        }

        if (closed) {
            widgetContainer.setTargetPositions();
            widgetContainer.moveToTargetPositions(0.5f);
        }
    }

    public void setCurrentTurn(int currentTurn) {
        this.currentTurn = currentTurn;

        // Uses the same bounds rule as updateCurrentTurn, but the widgets jump to their targets
        // without animation, whether the board is open or closed.
        if (currentTurn > widgetContainer.getChildren().size - 1) {
            reset();
            return;
        }

        widgetContainer.setTargetPositions();
        widgetContainer.updateTargetPositions();
    }

    public int getCurrentTurn() {
        return currentTurn;
    }

    @Override
    protected void drawChildren(Batch batch, float parentAlpha) {
        // The background is drawn here so it lies under the children. When isTransform is true,
        // Group.draw has already applied the transform, so local 0,0 is used; otherwise the
        // board's position in parent space is used.
        if (isTransform()) {
            drawBackground(batch, parentAlpha, 0, 0);
        } else {
            drawBackground(batch, parentAlpha, getX(), getY());
        }
        super.drawChildren(batch, parentAlpha);
    }

    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        if (background == null) return;
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        background.draw(batch, x, y, getWidth(), getHeight());
    }

    /**
     * Holds the move widgets and clips them to its bounds, so widgets scrolled to negative x, or
     * wrapped below the open rows, are cut off.
     */
    private class MoveWidgetContainer extends Group {
        private final List<LudoMoveWidget> moveWidgets;

        private MoveWidgetContainer() {
            setName("LudoMoveBoard:MoveWidgetContainer");
            moveWidgets = new ArrayList<>();
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            // Flushing before clipBegin keeps earlier batched drawing, such as the board
            // background, outside the scissor. Flushing before clipEnd renders the children while
            // the scissor is active. clipBegin returns false for an empty area, and then nothing
            // is drawn.
            batch.flush();
            if (isTransform()) {
                applyTransform(batch, computeTransform());
                if (clipBegin(0, 0, getWidth(), getHeight())) {
                    drawChildren(batch, parentAlpha);
                    batch.flush();
                    clipEnd();
                }
                resetTransform(batch);
            } else if (clipBegin(getX(), getY(), getWidth(), getHeight())) {
                drawChildren(batch, parentAlpha);
                batch.flush();
                clipEnd();
            }
        }

        public void reset() {
            clearActions();
            moveWidgets.clear();
            clearChildren();
        }

        /**
         * Computes each widget's target origin in container space. When closed with currentTurn >
         * 0, the row starts left of the container so the widget at currentTurn lands at x =
         * horizontalPad. For example, turn 2 with bw 50 and pad 10 starts at -(100 + 10) = -110,
         * giving -110, -50 and 10.
         */
        private void setTargetPositions() {
            float moveX = horizontalPad;
            float moveY;

            if (closed && currentTurn > 0) {
                moveX = -((currentTurn * style.backgroundWidth) + (currentTurn - 1) * horizontalPad);
            }

            if (closed) {
                moveY = 0;
            } else {
                // The open layout starts at the top row, one widget height below the container's
                // top.
                moveY = openContainerHeight - style.backgroundHeight;
            }

            float containerWidth = getWidth();

            for (LudoMoveWidget widget : moveWidgets) {
                widget.setTargetPosition(moveX, moveY);

                moveX = moveX + style.backgroundWidth + horizontalPad;

                // Wraps when the next start x passes the container width, moving down one widget
                // height plus the vertical pad; the closed layout never wraps.
                if (!closed && moveX > containerWidth) {
                    moveX = horizontalPad;
                    moveY = moveY - (style.backgroundHeight + verticalPad);
                }
            }
        }

        /**
         * Animates toward targets stored by an earlier setTargetPositions call, so the targets
         * must be computed first.
         */
        private void moveToTargetPositions(float duration) {
            for (LudoMoveWidget widget : moveWidgets) {
                widget.addAction(moveTo(widget.getTargetX(), widget.getTargetY(), duration));
            }
        }

        private void updateTargetPositions() {
            for (LudoMoveWidget widget : moveWidgets) {
                widget.setPosition(widget.getTargetX(), widget.getTargetY());
            }
        }

        private void setMoves(List<LudoMove> moves) {
            clearChildren();
            moveWidgets.clear();

            for (LudoMove move : moves) {
                // Widgets are added in list order, so the child count equals the move count, which
                // the turn bound checks read through getChildren().size.
                LudoMoveWidget widget = new LudoMoveWidget(LudoMoveBoard.this, move, style);
                widget.updateState();
                addActor(widget);
                moveWidgets.add(widget);
            }

            // Targets are computed from the current turn and the closed state, then applied at
            // once without animation.
            setTargetPositions();
            updateTargetPositions();
        }
    }
}
