/*
 * Shows a scrollable popup listing the ten poker hand categories, each as a row of faded sample
 * cards with its title, and can highlight one row as the player's current hand. buildUI creates
 * one CombinationButton per category, and each button registers itself in a single-choice button
 * group; setSelectedRank checks one of them, and that row swaps in the player's actual cards and a
 * rank image. show places the widget above a reference actor, saves the stage's focus holders and
 * takes focus, and hide hands that focus back. While the widget is topmost, a focus listener stops
 * focus from leaving it. Orientation changes and selections only set flags, which draw consumes on
 * a later frame to reposition the widget and scroll the checked row into view.
 */
package com.pelrorex.big.games.pokerv2.common.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.FocusListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;
import com.pelrorex.big.games.pokerv2.common.listeners.ScreenOrientationListener;
import com.pelrorex.big.games.pokerv2.common.styles.PokerCombinationInfoWidgetStyle;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.TextDataPool;

import java.util.ArrayList;
import java.util.List;

public class PokerCombinationInfoWidget extends Table implements ScreenOrientationListener {
    protected PokerCombinationInfoWidgetStyle style;
    protected ScrollPane itemScrollPane;
    protected Table itemContainer;
    protected ButtonGroup<CombinationButton> itemButtonGroup;
    protected PokerWorld pokerWorld;

    private Group parentGroup;
    private Actor referenceActor;

    /**
     * Focus holders captured in show so that hide can give focus back to them; the focus listener
     * also lets focus move to them without cancelling.
     */
    Actor previousKeyboardFocus;
    Actor previousScrollFocus;

    /**
     * Set by setSelectedRank and updatePosition and cleared by setScrollToChecked; draw checks it
     * every frame.
     */
    private boolean scrollToChecked;

    /**
     * Scratch vector reused for the scroll target, written only inside the posted runnable.
     */
    private final Vector2 tmp = new Vector2();

    /**
     * Set by the orientation callbacks so that the next draw recomputes size and position for the
     * new orientation.
     */
    private boolean updatePosition = false;

    /**
     * Attached only while the widget is on a stage; see setStage.
     */
    private final FocusListener focusListener;

    public PokerCombinationInfoWidget(PokerWorld pokerWorld, PokerCombinationInfoWidgetStyle style) {
        this.pokerWorld = pokerWorld;
        this.style = style;

        buildUI();

        focusListener = new FocusListener() {
            @Override
            public void keyboardFocusChanged(FocusEvent event, Actor actor, boolean focused) {
                // Only losses of focus are handled; gains by this widget or its children are left
                // alone.
                if (!focused) focusChanged(event);
            }

            @Override
            public void scrollFocusChanged(FocusEvent event, Actor actor, boolean focused) {
                if (!focused) focusChanged(event);
            }

            // Keeps focus inside the widget while it is the topmost actor on the stage.
            private void focusChanged(FocusEvent event) {
                Stage stage = getStage();
                // Topmost means the last child of the stage root, which is drawn last; when show
                // adds the widget to a nested group, this test fails and focus is not held.
                if (stage != null
                        && stage.getRoot().getChildren().size > 0
                        && stage.getRoot().getChildren().peek() == PokerCombinationInfoWidget.this) {
                    Actor newFocusedActor = event.getRelatedActor();
                    // A null related actor, meaning focus was simply cleared, is let through, and
                    // draw later retakes keyboard focus.
                    if (newFocusedActor != null
                            && !newFocusedActor.isDescendantOf(PokerCombinationInfoWidget.this)
                            && !newFocusedActor.equals(previousKeyboardFocus)
                            && !newFocusedActor.equals(previousScrollFocus)) event.cancel();
                }
            }
        };
    }

    @Override
    public boolean isLandscape() {
        return pokerWorld.isLandscape();
    }

    /**
     * Builds the layout once: an outer padded table with a header row, then a vertically scrolling
     * list of ten rows from the strongest hand to the weakest.
     */
    public void buildUI() {
        itemButtonGroup = new ButtonGroup<>();
        // A minimum of 0 lets clearSelectedRank leave every row unchecked; a maximum of 1 means
        // checking one row unchecks the previously checked one.
        itemButtonGroup.setMinCheckCount(0);
        itemButtonGroup.setMaxCheckCount(1);

        setBackground(style.background);
        pad(style.top, style.left, style.bottom, style.right);

        Table containerTable = new Table();
        containerTable.pad(style.containerPad);

        Table headerTable = createHeaderTable();
        containerTable.add(headerTable)
                .padBottom(style.cardHeight * 0.5f)
                .expandX().fillX();

        containerTable.row();

        // The gap between rows is a quarter of a card height, so cardHeight 80 gives 20; the last
        // row gets no gap, so none trails the list.
        float itemPadBottom = style.cardHeight * 0.25f;
        itemContainer = new Table();

        // The order of these adds is also the order in which the buttons join itemButtonGroup, and
        // setSelectedRank indexes the group by that position.
        itemContainer.add(createRoyalFlush())
                .expandX().fillX()
                .padBottom(itemPadBottom);
        itemContainer.row();

        itemContainer.add(createStraightFlush())
                .expandX().fillX()
                .padBottom(itemPadBottom);
        itemContainer.row();

        itemContainer.add(createFourOfAKind())
                .expandX().fillX()
                .padBottom(itemPadBottom);
        itemContainer.row();

        itemContainer.add(createFullHouse())
                .expandX().fillX()
                .padBottom(itemPadBottom);
        itemContainer.row();

        itemContainer.add(createFlush())
                .expandX().fillX()
                .padBottom(itemPadBottom);
        itemContainer.row();

        itemContainer.add(createStraight())
                .expandX().fillX()
                .padBottom(itemPadBottom);
        itemContainer.row();

        itemContainer.add(createThreeOfAKind())
                .expandX().fillX()
                .padBottom(itemPadBottom);
        itemContainer.row();

        itemContainer.add(createTwoPair())
                .expandX().fillX()
                .padBottom(itemPadBottom);
        itemContainer.row();

        itemContainer.add(createOnePair())
                .expandX().fillX()
                .padBottom(itemPadBottom);
        itemContainer.row();

        itemContainer.add(createHighCards())
                .expandX().fillX();
        itemContainer.row();

        itemScrollPane = new ScrollPane(itemContainer);
        // Horizontal scrolling is off and vertical is on, so rows keep the pane's width and the
        // list scrolls up and down.
        itemScrollPane.setScrollingDisabled(true, false);
        containerTable.add(itemScrollPane).expand().fill();

        add(containerTable).expand().fill();
    }

    private Table createHeaderTable() {
        Table headerTable = new Table();

        headerTable.add(new Image(style.iconDrawable))
                .width(style.iconWidth)
                .height(style.iconHeight)
                .padRight(style.iconWidth * 0.5f);
        headerTable.add(new UILabel(TextDataPool.getInstance().getLocalizedString("handStrength_GSPN", "Hand Strength"), style.titleStyle))
                .expandX()
                .align(Align.left);

        return headerTable;
    }

    /**
     * Sample cards are drawn at a fixed alpha of 0.65 whatever the parent alpha, so they look
     * faded next to the player's real cards.
     */
    private Image getCard(int cardSuit, int cardRank) {
        TextureRegion textureRegion = style.cardStyle.getCard(cardSuit, cardRank);
        return new Image(textureRegion) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, 0.65f);
            }
        };
    }

    private Button createRoyalFlush() {
        List<Actor> imageList = new ArrayList<>();
        imageList.add(getCard(2, 10));
        imageList.add(getCard(2, 11));
        imageList.add(getCard(2, 12));
        imageList.add(getCard(2, 13));
        imageList.add(getCard(2, 1));
        // The boolean alternates true and false down the list to pick odd or even row styles; the
        // last argument is the rank used for the row's title and rank image lookups.
        return createButton(true, imageList, 9);
    }

    private Button createStraightFlush() {
        List<Actor> imageList = new ArrayList<>();
        imageList.add(getCard(4, 5));
        imageList.add(getCard(4, 6));
        imageList.add(getCard(4, 7));
        imageList.add(getCard(4, 8));
        imageList.add(getCard(4, 9));
        return createButton(false, imageList, 8);
    }

    private Button createFourOfAKind() {
        List<Actor> imageList = new ArrayList<>();
        imageList.add(getCard(4, 10));
        imageList.add(getCard(1, 10));
        imageList.add(getCard(2, 10));
        imageList.add(getCard(3, 10));
        imageList.add(getCard(4, 7));
        return createButton(true, imageList, 7);
    }

    private Button createFullHouse() {
        List<Actor> imageList = new ArrayList<>();
        imageList.add(getCard(1, 10));
        imageList.add(getCard(4, 10));
        imageList.add(getCard(3, 10));
        imageList.add(getCard(2, 5));
        imageList.add(getCard(4, 5));
        return createButton(false, imageList, 6);
    }

    private Button createFlush() {
        List<Actor> imageList = new ArrayList<>();
        imageList.add(getCard(3, 8));
        imageList.add(getCard(3, 12));
        imageList.add(getCard(3, 10));
        imageList.add(getCard(3, 7));
        imageList.add(getCard(3, 5));
        return createButton(true, imageList, 5);
    }

    private Button createStraight() {
        List<Actor> imageList = new ArrayList<>();
        imageList.add(getCard(3, 3));
        imageList.add(getCard(2, 4));
        imageList.add(getCard(4, 5));
        imageList.add(getCard(3, 6));
        imageList.add(getCard(1, 7));
        return createButton(false, imageList, 4);
    }

    private Button createThreeOfAKind() {
        List<Actor> imageList = new ArrayList<>();
        imageList.add(getCard(4, 8));
        imageList.add(getCard(2, 8));
        imageList.add(getCard(1, 8));
        imageList.add(getCard(3, 11));
        imageList.add(getCard(1, 5));
        return createButton(true, imageList, 3);
    }

    private Button createTwoPair() {
        List<Actor> imageList = new ArrayList<>();
        imageList.add(getCard(2, 12));
        imageList.add(getCard(1, 12));
        imageList.add(getCard(4, 8));
        imageList.add(getCard(3, 8));
        imageList.add(getCard(1, 5));
        return createButton(false, imageList, 2);
    }

    private Button createOnePair() {
        List<Actor> imageList1 = new ArrayList<>();
        imageList1.add(getCard(1, 13));
        imageList1.add(getCard(2, 13));
        imageList1.add(getCard(2, 6));
        imageList1.add(getCard(4, 2));
        imageList1.add(getCard(3, 3));
        return createButton(true, imageList1, 1);
    }

    private Button createHighCards() {
        List<Actor> imageList = new ArrayList<>();
        imageList.add(getCard(1, 1));
        imageList.add(getCard(2, 9));
        imageList.add(getCard(2, 5));
        imageList.add(getCard(4, 3));
        imageList.add(getCard(3, 7));
        return createButton(false, imageList, 0);
    }

    private Button createButton(boolean odd, List<Actor> uncheckedImages, int rank) {
        return new CombinationButton(odd, uncheckedImages, rank);
    }

    /**
     * Picks the button by its position in the group, which is the order in which buildUI added
     * rows, so rank must be 0 to 9 or the lookup throws. The cards are set before setChecked
     * because checking fires the row's ChangeListener, which lays out checkedImages at that
     * moment.
     */
    public void setSelectedRank(int rank, List<Integer> combinationCardList) {
        CombinationButton button = itemButtonGroup.getButtons().get(rank);
        button.setCombinationCards(combinationCardList);
        button.setChecked(true);

        // The flag is raised on the next frame rather than now; draw then starts the delayed
        // scroll.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                scrollToChecked = true;
            }
        });
    }

    public void clearSelectedRank() {
        // This works because the group's minimum check count is 0; each unchecked row gets its
        // sample cards and title back through its ChangeListener.
        itemButtonGroup.uncheckAll();
    }

    @Override
    public void onLandscape() {
        updatePosition = true;
    }

    @Override
    public void onPortrait() {
        updatePosition = true;
    }

    /**
     * Returns false and leaves the updatePosition flag set when show has not supplied both actors,
     * so draw keeps retrying each frame until it has them.
     */
    public boolean updatePosition() {
        if (parentGroup == null || referenceActor == null) return false;

        updatePosition = false;

        // Top-centre of the reference actor, converted into parentGroup's coordinates so that it
        // can be used directly with setX and setY.
        Vector2 referencePosition = new Vector2(referenceActor.getWidth() / 2f, referenceActor.getHeight());

        referenceActor.localToActorCoordinates(parentGroup, referencePosition);

        invalidate();
        // pack lays the widget out at its preferred size first; setSize then replaces that with
        // the fixed style size for the current orientation.
        pack();

        if(isLandscape()) {
            setSize(style.width, style.landscapeHeight);
        } else {
            setSize(style.width, style.portraitHeight);
        }

        // Both offsets scale with the widget's width: with width 400 and a reference point at
        // (500, 300), y becomes 300 - 28 = 272 and x becomes 500 - 280 = 220, so the popup's
        // bottom sits just below the point and most of the popup lies to its left.
        setY(referencePosition.y - (getWidth() * 0.07f));
        setX(referencePosition.x - (getWidth() * 0.7f));

        // Repositioning can change the visible area, so the checked row is scrolled into view
        // again.
        scrollToChecked = true;

        return true;
    }

    /**
     * Ties the focus listener to stage membership: remove() drops it, and it is added back
     * whenever the widget is put on a stage.
     */
    @Override
    protected void setStage(Stage stage) {
        if (stage == null) removeListener(focusListener);
        else addListener(focusListener);
        super.setStage(stage);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        Stage stage = getStage();

        // Takes keyboard focus back whenever nothing holds it, for example after the focus
        // listener let focus be cleared.
        if (stage != null && stage.getKeyboardFocus() == null) stage.setKeyboardFocus(this);

        // Pending work runs after the widget has drawn, so its effects appear on the following
        // frame.
        if(updatePosition) updatePosition();
        if(scrollToChecked) setScrollToChecked();
    }

    /**
     * Clears the flag before scheduling, so one request produces one scroll even though draw runs
     * every frame.
     */
    private void setScrollToChecked() {
        scrollToChecked = false;
        // After a 0.2 second delay, the work is posted to the render thread, where it reads the
        // checked button and the finished layout.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Button button = itemButtonGroup.getChecked();
                        if (button != null) {
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                            Cell cell = itemContainer.getCell(button);
                            if (cell != null) {
                                // The instanceof test skips scrolling if the item container is not
                                // directly inside a scroll pane.
                                Group container = itemContainer.getParent();
                                if(container instanceof ScrollPane) {
                                    ScrollPane scrollPane = (ScrollPane) container;
                                    tmp.set(Vector2.Zero);
                                    // Converting the origin (0, 0) gives the button's bottom-left
                                    // corner in itemContainer coordinates, the space scrollTo
                                    // works in; the cell's actor size gives the area to bring into
                                    // view.
                                    button.localToParentCoordinates(tmp);
                                    scrollPane.scrollTo(tmp.x, tmp.y, cell.getActorWidth(), cell.getActorHeight());
                                }
                            }
                        }
                    }
                });
            }
        }, 0.2f);
    }

    /**
     * Does nothing if parentGroup is not on a stage, or if updatePosition fails because
     * referenceActor is null. Otherwise it records the focus holders that lie outside this widget,
     * adds itself to parentGroup, cancels touch focus so that touches already in progress stop,
     * and takes keyboard and scroll focus.
     */
    public void show(Group parentGroup, Actor referenceActor) {
        Stage stage = parentGroup.getStage();

        if (stage == null) {
            return;
        }

        this.parentGroup = parentGroup;
        this.referenceActor = referenceActor;

        if(updatePosition()) {
            previousKeyboardFocus = null;
            Actor actor = stage.getKeyboardFocus();

            if (actor != null && !actor.isDescendantOf(this)) previousKeyboardFocus = actor;

            previousScrollFocus = null;
            actor = stage.getScrollFocus();

            if (actor != null && !actor.isDescendantOf(this)) previousScrollFocus = actor;

            // Adding the widget to a group on a stage runs setStage, which attaches the focus
            // listener.
            parentGroup.addActor(this);

            stage.cancelTouchFocus();
            stage.setKeyboardFocus(this);
            stage.setScrollFocus(this);
        }
    }

    /**
     * Removes the focus listener first so that it does not cancel the hand-back. Saved actors that
     * have left the stage are dropped, and focus is restored only when it is empty or inside this
     * widget, so focus that moved elsewhere in the meantime is kept.
     */
    public void hide() {
        Stage stage = getStage();

        if (stage != null) {
            removeListener(focusListener);

            if (previousKeyboardFocus != null && previousKeyboardFocus.getStage() == null) previousKeyboardFocus = null;

            Actor actor = stage.getKeyboardFocus();
            if (actor == null || actor.isDescendantOf(this)) stage.setKeyboardFocus(previousKeyboardFocus);

            if (previousScrollFocus != null && previousScrollFocus.getStage() == null) previousScrollFocus = null;

            actor = stage.getScrollFocus();
            if (actor == null || actor.isDescendantOf(this)) stage.setScrollFocus(previousScrollFocus);
        }

        remove();
    }

    /**
     * Rows are Touchable.disabled, so points on them find nothing in the first pass and resolve
     * only in the second, which ignores touchability. Only a point that even that pass misses
     * closes the widget, and returning this still consumes the touch so that actors beneath it
     * don't receive it.
     */
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        Actor hit = super.hit(x, y, touchable);

        // A touch outside the widget closes it.
        if (hit == null) {
            hit = super.hit(x, y, false);
            if(hit == null) {
                hide();
                return this;
            }
        }

        return hit;
    }

    /**
     * One row of the list. It is not touchable, so only setSelectedRank and clearSelectedRank
     * change its checked state; its ChangeListener rebuilds the card strip and the rank area on
     * the right whenever that state changes.
     */
    public class CombinationButton extends Button {
        private List<Actor> uncheckedImages;
        private List<Actor> checkedImages;

        private Table cardTable;

        public CombinationButton(boolean odd, List<Actor> uncheckedImages, int rank) {
            setTouchable(Touchable.disabled);
            setStyle(odd ? style.oddItemStyle : style.evenItemStyle);

            // Card spacing is 5% of a card width, so cardWidth 60 gives 3; the check marker gets
            // twice that, 6, as both its width and its right padding.
            float cardPad = style.cardWidth * 0.05f;

            // Hidden placeholder at the left of the row, shown only while the row is checked.
            Image checkImage = new Image();
            checkImage.setVisible(false);
            add(checkImage)
                    .width(cardPad * 2)
                    .height(style.cardHeight)
                    .padRight(cardPad * 2);

            this.uncheckedImages = uncheckedImages;
            this.checkedImages = new ArrayList<>();

            cardTable = new Table();

            for (Actor actor : this.uncheckedImages) {
                cardTable.add(actor)
                        .width(style.cardWidth)
                        .height(style.cardHeight)
                        .padRight(cardPad)
                ;
            }

            add(cardTable);

            Table rankTable = new Table();
            rankTable.left();

            UILabel rankLabel = new UILabel(style.pokerRankImageStyle.getTitle(rank), style.rankLabelStyle);
            rankTable.add(rankLabel).expandX().align(Align.left);

            add(rankTable).expandX().align(Align.left).padLeft(style.cardWidth * 0.2f);

            addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor changedActor) {
                    checkImage.setVisible(isChecked());

                    if (isChecked()) {
                        // Clearing detaches the current card actors before the chosen set is
                        // added, so the same actors can be added again without being duplicated.
                        cardTable.clear();

                        // Player cards from setCombinationCards are shown when there are any; with
                        // an empty list, the sample cards stay.
                        if (checkedImages.size() > 0) {
                            for (Actor actor : checkedImages) {
                                cardTable.add(actor)
                                        .width(style.cardWidth)
                                        .height(style.cardHeight)
                                        .padRight(cardPad)
                                ;
                            }
                        } else {
                            for (Actor actor : uncheckedImages) {
                                cardTable.add(actor)
                                        .width(style.cardWidth)
                                        .height(style.cardHeight)
                                        .padRight(cardPad)
                                ;
                            }
                        }

                        rankTable.clear();

                        // A checked row replaces its title with the rank image, scaled to fit a
                        // fixed height, above a localized "Your Rank" label.
                        TextureRegion rankImage = style.pokerRankImageStyle.rankImageMap.get(rank);
                        Image image = new Image(rankImage);
                        image.setScaling(Scaling.fit);

                        rankTable.add(image).height(style.rankImageHeight)
                                .expandX()
                                .fillX()
                                .align(Align.left);
                        rankTable.row();

                        rankTable.add(new UILabel(TextDataPool.getInstance().getLocalizedString("yourRank_GSPN", "Your Rank"), style.messageLabelStyle))
                                .expandX()
                                .align(Align.left);

                        // The sizes of the strip and the rank area change, so the parent tables up
                        // to the scroll pane must lay out again.
                        invalidateHierarchy();
                    } else {
                        // Unchecking restores the sample cards and the plain title, whatever cards
                        // were set before.
                        cardTable.clear();

                        for (Actor actor : uncheckedImages) {
                            cardTable.add(actor)
                                    .width(style.cardWidth)
                                    .height(style.cardHeight)
                                    .padRight(cardPad)
                            ;
                        }

                        rankTable.clear();

                        rankTable.add(new UILabel(style.pokerRankImageStyle.getTitle(rank), style.rankLabelStyle))
                                .expandX()
                                .align(Align.left);

                        invalidateHierarchy();
                    }
                }

            });

            // Joining the group here fixes each button's position in it to construction order.
            itemButtonGroup.add(this);
        }

        /**
         * Replaces the player cards with new PokerCard actors built from the given values at scale
         * 1. Nothing is laid out again until the row's checked state next changes.
         */
        public void setCombinationCards(List<Integer> combinationCardList) {
            checkedImages.clear();
            for (int cardValue : combinationCardList) {
                Actor actor = new PokerCard(pokerWorld, cardValue, 1);
                checkedImages.add(actor);
            }
        }
    }
}
