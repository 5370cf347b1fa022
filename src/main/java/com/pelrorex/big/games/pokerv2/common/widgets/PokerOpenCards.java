/*
 * Shows the shared open cards as one row centred across a group whose size and position come from
 * the style for the current orientation. `updateCards` rebuilds the row at once, with no
 * animation. `openCards` keeps the cards already shown and adds only unseen ids. Each new card
 * starts mirrored at the dealer's point, and then every card tweens to its slot. The orientation
 * callbacks resize and reposition the group, then snap the cards into place. `cardHashMap` is a
 * `LinkedHashMap`, so cards are laid out left to right in the order they were added.
 */
package com.pelrorex.big.games.pokerv2.common.widgets;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.games.cricket.helpers.Line;
import com.pelrorex.big.games.pokerv2.common.listeners.ScreenOrientationListener;
import com.pelrorex.big.games.pokerv2.common.styles.PokerOpenCardStyle;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class PokerOpenCards extends Group implements ScreenOrientationListener {
    private PokerWorld pokerWorld;
    private final Line horizontalLine;
    private PokerOpenCardStyle style;
    /**
     * Keyed by card id. It is cleared together with the children in `removeCards`, so the map and
     * the actors stay in step.
     */
    private HashMap<Integer, PokerCard> cardHashMap;
    private final Vector2 referencePoint;

    public PokerOpenCards(PokerWorld pokerWorld) {
        this.pokerWorld = pokerWorld;
        cardHashMap = new LinkedHashMap<>();
        this.horizontalLine = new Line();
        this.referencePoint = new Vector2();
        this.style = pokerWorld.pokerTableStyle.openCardStyle;
    }

    @Override
    public boolean isLandscape() {
        return pokerWorld.isLandscape();
    }

    @Override
    public void onLandscape() {
        setSize(style.width.landscape, style.height.landscape);
        setPosition(style.x.landscape, style.y.landscape);
        updateReferencePoint();
        layoutCards(false);
    }

    @Override
    public void onPortrait() {
        setSize(style.width.portrait, style.height.portrait);
        setPosition(style.x.portrait, style.y.portrait);
        updateReferencePoint();
        layoutCards(false);
    }

    /**
     * Rebuilt from the style for the current orientation. `updateCards` and `addNewCards` call it
     * before placing cards, and both orientation callbacks call it after resizing.
     */
    private void updateReferencePoint() {
        if (isLandscape()) {
            horizontalLine.start.set(0, style.height.landscape);
            horizontalLine.end.set(style.width.landscape, style.height.landscape);
            referencePoint.set(style.width.landscape * 0.5F, style.height.landscape * 10);
        } else {
            horizontalLine.start.set(0, style.height.portrait);
            horizontalLine.end.set(style.width.portrait, style.height.portrait);
            referencePoint.set(style.width.portrait * 0.5F, style.height.portrait * 10);
        }
    }

    /**
     * Centres the row. For example, a group 300 wide holding 3 cards of width 50 with pad 10 gives
     * a row 3*50+2*10=170 wide, starting at x=(300-170)/2=65. The cards then sit at 65, 125 and
     * 185.
     */
    private void layoutCards(boolean animate) {
        float cardWidth, cardHeight, cardPad, x;
        cardWidth = isLandscape() ? style.cardWidth.landscape : style.cardWidth.portrait;
        cardHeight = isLandscape() ? style.cardHeight.landscape : style.cardHeight.portrait;
        cardPad = isLandscape() ? style.cardPad.landscape : style.cardPad.portrait;

        int cardCount = cardHashMap.size();
        // With zero cards this gives -cardPad, which is harmless because the loop below then does
        // nothing.
        x = (getWidth() - (cardCount * cardWidth + (cardCount - 1) * cardPad)) / 2;

        for (PokerCard card : cardHashMap.values()) {
            card.setSize(cardWidth, cardHeight);
            card.setOrigin(cardWidth * 0.5F, cardHeight * 0.5F);
            // Drops any tween still running from an earlier open, so two moves never compete on
            // one card.
            card.clearActions();
            if(animate) {
                // The card moves first and only then scales back to 1,1. This unflips a card added
                // mirrored by `addNewCards`.
                card.addAction(Actions.sequence(
                        Actions.moveTo(x, 0, 0.2F),
                        Actions.scaleTo(1,1,0.2F)
                ));
            } else {
                card.setScale(1,1);
                card.setPosition(x,0);
            }
            x = x + cardWidth + cardPad;
        }
    }

    /**
     * A null or empty array empties the row. Otherwise every existing card is discarded, and one
     * card is built per id at its final slot with scale 1.
     */
    public void updateCards(int[] cardIds) {
        if(cardIds == null || cardIds.length == 0) {
            removeCards();
            return;
        }

        float cardWidth, cardHeight, cardPad;
        cardWidth = isLandscape() ? style.cardWidth.landscape : style.cardWidth.portrait;
        cardHeight = isLandscape() ? style.cardHeight.landscape : style.cardHeight.portrait;
        cardPad = isLandscape() ? style.cardPad.landscape : style.cardPad.portrait;
        // The width is computed before `removeCards`, from the new id count rather than the
        // current map size.
        float totalCardWidth = cardIds.length * cardWidth + (cardIds.length - 1) * cardPad;
        float x = (getWidth() - totalCardWidth) / 2;
        removeCards();
        updateReferencePoint();

        for (int cardIndex = 0; cardIndex < cardIds.length; cardIndex++) {
            PokerCard card = new PokerCard(pokerWorld, cardIds[cardIndex], 1);
            card.setSize(cardWidth, cardHeight);
            card.setScale(1,1);
            card.setPosition(x, 0);
            card.setOrigin(cardWidth * 0.5F, cardHeight * 0.5F);
            addActor(card);
            cardHashMap.put(cardIds[cardIndex], card);
            x = x + cardWidth + cardPad;
        }
    }

    /**
     * Unlike `updateCards`, existing cards are kept, so ids already on the table are not recreated
     * and their sound is not replayed.
     */
    public void openCards(int[] cardIds) {
        if(cardIds == null || cardIds.length == 0) {
            removeCards();
            return;
        }
        addNewCards(cardIds);
        layoutCards(true);
    }

    private void addNewCards(int[] cardIds) {
        // The dealer point is copied before it is converted into this group's local coordinates,
        // so the table's own vector is not changed.
        Vector2 dealerPosition = pokerWorld.pokerTable.getDealerPosition().cpy();
        stageToLocalCoordinates(dealerPosition);
        float cardWidth, cardHeight;
        if (isLandscape()) {
            cardWidth = style.cardWidth.landscape;
            cardHeight = style.cardHeight.landscape;
        } else {
            cardWidth = style.cardWidth.portrait;
            cardHeight = style.cardHeight.portrait;
        }
        updateReferencePoint();
        for (int i = 0; i < cardIds.length; i++) {
            // Only ids not yet in the map get a new card, so each repeated id is skipped.
            if(!cardHashMap.containsKey(cardIds[i])) {
                pokerWorld.playOpenSound();
                PokerCard card = new PokerCard(pokerWorld, cardIds[i], -1);
                card.setSize(cardWidth, cardHeight);
                // The card starts mirrored horizontally, and `layoutCards(true)` later scales it
                // back to 1,1.
                card.setScale(-1, 1);
                // `Align.center` puts the card's centre, not its corner, on the dealer point.
                card.setPosition(dealerPosition.x, dealerPosition.y, Align.center);
                card.setOrigin(cardWidth * 0.5F, cardHeight * 0.5F);
                addActor(card);
                cardHashMap.put(card.id, card);
            }
        }
    }

    /**
     * Returns the live map itself, so any change a caller makes alters what this group tracks.
     */
    public HashMap<Integer, ? extends PokerCard> getTableCards() {
        return cardHashMap;
    }

    public void removeCards() {
        clear();
        cardHashMap.clear();
    }
}
