/*
 * Holds one seat's hole cards as a fan. Each card pivots on its bottom centre, starting at
 * `startRotation` and stepping by `perCardRotation`. `updateCards` places cards at once,
 * `dealCards` flies them in from the dealer after a delay, and `setResultCards` re-shows them at
 * showdown. Except for the user's own seat, showdown also moves and enlarges the whole group
 * beside the player image. Every card-setting path begins with `clear`, which also undoes that
 * showdown state. Only cards with a positive id are tracked in `cardHashMap`.
 */
package com.pelrorex.big.games.pokerv2.common.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.games.pokerv2.common.listeners.ScreenOrientationListener;
import com.pelrorex.big.games.pokerv2.common.styles.PokerPlayerCardStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PokerPlayerCards extends Group implements ScreenOrientationListener {
    protected PokerPlayerCardStyle style;

    protected PokerPlayer player;
    public HashMap<Integer, PokerCard> cardHashMap;
    private boolean userPlayerCards;
    private boolean showingResult;
    /**
     * Fan angles come from `userCardCount` in the constructor. For 2 cards, total 8 gives 4 and -4
     * degrees. For 3 cards, total 24 gives 12, 0 and -12. Any other count gives a step of zero, so
     * no fan.
     */
    private float startRotation;
    private float perCardRotation, totalCardAngle;
    private Vector2 tempPosition = new Vector2();

    public PokerPlayerCards(PokerPlayer player, boolean userPlayerCards) {
        // `player` must be assigned before the `isLandscape` call below, because that call reads
        // it.
        this.userPlayerCards = userPlayerCards;
        this.showingResult = false;
        this.style = userPlayerCards ? player.style.userPokerPlayerCardStyle : player.style.pokerPlayerCardStyle;
        this.player = player;
        this.cardHashMap = new HashMap<>();
        if(this.style.userCardCount == 2) {
            totalCardAngle = this.style.userCardCount * 4;
        } else if(this.style.userCardCount == 3) {
            totalCardAngle = this.style.userCardCount * 8;
        } else {
            totalCardAngle = 0;
        }
        startRotation = totalCardAngle / 2;
        perCardRotation = -totalCardAngle / (this.style.userCardCount - 1);

        // Sizes the group and lays out any children as soon as it is built.
        if(isLandscape()) {
            onLandscape();
        } else {
            onPortrait();
        }
    }

    public PokerPlayerCards(PokerPlayer player) {
        this(player, false);
    }

    @Override
    public boolean isLandscape() {
        return player.isLandscape();
    }

    @Override
    public void onLandscape() {
        setSize(style.width.landscape, style.height.landscape);
        layoutCards();
    }

    @Override
    public void onPortrait() {
        setSize(style.width.portrait, style.height.portrait);
        layoutCards();
    }

    public boolean isShowingResult() {
        return this.showingResult;
    }

    /**
     * Tints every current child too. Cards added later copy `getColor()` when built, so the tint
     * carries over to them.
     */
    @Override
    public void setColor(Color color) {
        super.setColor(color);
        for(Actor actor : getChildren()) {
            actor.setColor(color);
        }
    }

    /**
     * Centres the group vertically on the player image. For a left-aligned seat it starts at 75%
     * of the image width, with the origin on its left edge so the 1.75 scale grows rightwards.
     * Otherwise its right edge sits at 25% of the image width, with the origin on the right edge.
     * For example, an image at x=100 and 80 wide gives cardX=160 for a left seat.
     */
    public void updateResultCardPosition(boolean animate) {
        clearActions();
        setOriginY(getHeight() * 0.5F);
        float cardY = player.playerImageGroup.getY() + (player.playerImageGroup.getHeight() - getHeight()) * 0.5F;
        float cardX;
        float originX;
        if(player.alignment == Align.left) {
            cardX = player.playerImageGroup.getX() + player.playerImageGroup.getWidth() * 0.75F;
            originX = 0;
        } else {
            cardX = player.playerImageGroup.getX() + player.playerImageGroup.getWidth() * 0.25F - getWidth();
            originX = getWidth();
        }
        setOriginX(originX);

        if(animate) {
            player.pokerWorld.playFlipSound();
            addAction(Actions.parallel(
                    Actions.moveTo(cardX, cardY ,0.2F),
                    Actions.scaleTo(1.75F,1.75F,0.2F)
            ));
        } else {
            // Without animation only the position is set, and the scale is left unchanged.
            setPosition(cardX, cardY);
        }
    }

    /**
     * Spacing spreads cards across the group but is capped at 0.75 of a card width. For a group
     * 120 wide with cards 40 wide and 2 cards, 80 is capped to 30, the row is 70 wide, and it
     * starts at x=25. The row width counts all children, though only `PokerCard` children are
     * placed.
     */
    public void layoutCards() {
        float width, height, x, spacing;
        width = isLandscape() ? style.cardWidth.landscape : style.cardWidth.portrait;
        height = isLandscape() ? style.cardHeight.landscape : style.cardHeight.portrait;

        spacing = (getWidth() - width) / (style.userCardCount - 1);
        float maxSpacing = width * 0.75F;
        spacing = spacing > maxSpacing ? maxSpacing : spacing;

        float iconWidth = (getChildren().size - 1) * spacing + width;
        x = (getWidth() - iconWidth) * 0.5F;

        float rotation = startRotation;
        for(Actor actor : getChildren()) {
            if(!(actor instanceof PokerCard)) {
                continue;
            }
            PokerCard card = (PokerCard) actor;
            card.clearActions();
            card.setSize(width, height);
            setCardOrigin(card);
            card.setScale(1);
            card.setX(x);
            card.setY(0);
            card.setRotation(rotation);
            rotation += perCardRotation;
            x += spacing;
        }
    }

    /**
     * Clears first, so fewer ids than `userCardCount`, or null, leaves the group empty and hidden.
     */
    public void updateCards(int[] cardIds) {
        removeCards();
        if(cardIds == null || cardIds.length < style.userCardCount)
            return;

        float width, height, x, spacing;
        width = isLandscape() ? style.cardWidth.landscape : style.cardWidth.portrait;
        height = isLandscape() ? style.cardHeight.landscape : style.cardHeight.portrait;

        spacing = (getWidth() - width) / (style.userCardCount - 1);
        float maxSpacing = width * 0.75F;
        spacing = spacing > maxSpacing ? maxSpacing : spacing;

        float iconWidth = (cardIds.length - 1) * spacing + width;
        x = (getWidth() - iconWidth) * 0.5F;

        List<PokerCard> cards = new ArrayList();
        for(int cardId : cardIds) {
            PokerCard card = new PokerCard(player.pokerWorld, cardId, cardId > 0 ? 1 : -1);
            card.setColor(getColor());
            card.setSize(width, height);
            card.setOrigin(width / 2, 0);
            cards.add(card);
        }

        float rotation = startRotation;
        for(PokerCard card : cards) {
            if(card.id > 0) {
                // Face-down cards are not tracked in the hashmap
                 cardHashMap.put(card.id, card);
            }
            card.setX(x);
            card.setY(0);
            addActor(card);
            // Resets the pivot to bottom centre after the size is set, so the fan rotation turns
            // each card about its base.
            setCardOrigin(card);
            card.setRotation(rotation);
            rotation += perCardRotation;
            x += spacing;
        }
        setVisible(getChildren().size > 0);
    }

    /**
     * Every card starts on the dealer point in this group's coordinates and shares the same
     * `delay`, so all cards travel together. The sequence waits, moves for 0.3 s, scales for 0.1
     * s, and then applies the fan angle at once, since `rotateTo` is given no duration.
     */
    public void dealCards(int[] cardIds, float delay) {
        removeCards();
        if(cardIds == null || cardIds.length < style.userCardCount)
            return;

        float width, height, desX, desY, spacing;
        width = isLandscape() ? style.cardWidth.landscape : style.cardWidth.portrait;
        height = isLandscape() ? style.cardHeight.landscape : style.cardHeight.portrait;

        spacing = (getWidth() - width) / (style.userCardCount - 1);
        float maxSpacing = width * 0.75F;
        spacing = spacing > maxSpacing ? maxSpacing : spacing;

        float iconWidth = (cardIds.length - 1) * spacing + width;
        desX = (getWidth() - iconWidth) * 0.5F;
        desY = 0;

        List<PokerCard> cards = new ArrayList();
        for(int cardId : cardIds) {
            PokerCard card = new PokerCard(player.pokerWorld, cardId, cardId > 0 ? 1 : -1);
            card.setColor(getColor());
            card.setSize(width, height);
            cards.add(card);
        }

        float rotation = startRotation;
        Vector2 position = player.pokerWorld.pokerTable.getDealerPosition().cpy();
        stageToLocalCoordinates(position);
        for(PokerCard card : cards) {
            if(card.id > 0) {
                // Face-down cards are not tracked in the hashmap
                cardHashMap.put(card.id, card);
            }
            card.setX(position.x);
            card.setY(position.y);
            addActor(card);
            setCardOrigin(card);
            card.addAction(Actions.sequence(
                    Actions.delay(delay),
                    Actions.moveTo(desX, desY, 0.3F),
                    Actions.scaleTo(1.0F, 1.0F, 0.1F),
                    Actions.rotateTo(rotation)
            ));

            desX += spacing;
            rotation += perCardRotation;
        }
        setVisible(getChildren().size > 0);
    }

    /**
     * Needs at least 2 ids rather than `userCardCount`. The check runs before `removeCards`, so a
     * short array keeps the cards already shown.
     */
    public void setResultCards(int[] cardIds, float delay) {
        if(cardIds == null || cardIds.length < 2)
            return;
        // `removeCards` may reset `showingResult` through `clear` before it is set again below.
        removeCards();
        // Only other players' seats enter the showdown state, which moves and enlarges the group
        // at the end. The user's own cards stay in place.
        if(!userPlayerCards) {
            showingResult = true;
        }

        float width, height, x, spacing;
        width = isLandscape() ? style.cardWidth.landscape : style.cardWidth.portrait;
        height = isLandscape() ? style.cardHeight.landscape : style.cardHeight.portrait;

        spacing = (getWidth() - width) / (style.userCardCount - 1);
        float maxSpacing = width * 0.75F;
        spacing = spacing > maxSpacing ? maxSpacing : spacing;

        float cardsWidth = (cardIds.length - 1) * spacing + width;
        x = (getWidth() - cardsWidth) * 0.5F;

        List<PokerCard> cards = new ArrayList();
        for(int cardId : cardIds) {
            PokerCard card = new PokerCard(player.pokerWorld, cardId, cardId > 0 ? 1 : -1);
            card.setColor(getColor());
            card.setSize(width, height);
            cards.add(card);
        }

        float rotation = startRotation;
        for(PokerCard card : cards) {
            if(card.id > 0) {
                // Face-down cards are not tracked in the hashmap
                cardHashMap.put(card.id, card);
            }
            card.setX(x);
            card.setY(0);
            addActor(card);
            setCardOrigin(card);
            card.setRotation(rotation);
            rotation += perCardRotation;
            if(card.id > 0) { // Only face-up cards get the scale tween
                card.addAction(Actions.scaleTo(1,1,0.2F));
            }
            x += spacing;
        }

        setVisible(getChildren().size > 0);
        if(showingResult) {
            updateResultCardPosition(true);
        }
    }

    /**
     * Beyond removing the children, this leaves a showdown state: scale goes back to 1 and the
     * player re-places this group. The map is emptied, and the group hides because it now has no
     * children.
     */
    @Override
    public void clear() {
        super.clear();
        if(showingResult) {
            showingResult = false;
            setScale(1);
            player.updatePlayerCardsPosition();
        }
        cardHashMap.clear();
        setVisible(getChildren().size > 0);
    }

    public void removeCards() {
        clear();
    }

    /**
     * Bottom alignment puts the origin at the card's bottom centre from its current size, so this
     * must run after `setSize`.
     */
    private void setCardOrigin(PokerCard card) {
        card.setOrigin(Align.bottom);
    }
}
