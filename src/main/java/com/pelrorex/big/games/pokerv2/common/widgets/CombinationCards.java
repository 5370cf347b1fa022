/*
 * Holds one PokerCard actor per card value and lays them out in an overlapping row inside the
 * combination area. updateCombinations rebuilds the row from scratch and then applies the current
 * orientation. The orientation handlers size the group from the style and spread the cards.
 * pokerCards mirrors the card children, and clear empties both together.
 */
package com.pelrorex.big.games.pokerv2.common.widgets;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.pelrorex.big.games.pokerv2.common.listeners.ScreenOrientationListener;
import com.pelrorex.big.games.pokerv2.common.styles.CombinationWidgetStyle;

import java.util.ArrayList;
import java.util.List;

public class CombinationCards extends Group implements ScreenOrientationListener {

    protected PokerPlayer player;
    protected CombinationCardWidget combinationCardWidget;
    protected CombinationWidgetStyle style;
    /**
     * Same cards as the group's children, in insertion order; the layout loops walk this list
     * rather than the children.
     */
    protected List<PokerCard> pokerCards;

    public CombinationCards(PokerPlayer player, CombinationCardWidget combinationCardWidget) {
        this.player = player;
        this.combinationCardWidget = combinationCardWidget;
        this.style = combinationCardWidget.style;
        pokerCards = new ArrayList<>();
    }

    @Override
    public boolean isLandscape() {
        return combinationCardWidget.isLandscape();
    }

    @Override
    public void onLandscape() {
        setSize(style.combinationWidth.landscape, style.combinationHeight.landscape);

        if (pokerCards.size() > 0) {
            // Spacing is chosen so that five cards exactly span the group, and fewer cards are
            // centred. With a 300 wide group and 100 wide cards, spacing is 50. Three cards then
            // take 200, start at x = 50, and sit at 50, 100 and 150, overlapping.
            float spacing = (getWidth() - style.cardWidth.landscape) / 4f;
            float width = style.cardWidth.landscape + spacing * (pokerCards.size() - 1);
            float startX = (getWidth() - width) * 0.5f;

            for (PokerCard pokerCard : pokerCards) {
                pokerCard.setSize(style.cardWidth.landscape, style.cardHeight.landscape);
                pokerCard.setPosition(startX, 0);

                startX += spacing;
            }
        }
    }

    @Override
    public void onPortrait() {
        setSize(style.combinationWidth.portrait, style.combinationHeight.portrait);

        if (pokerCards.size() > 0) {
            float spacing = (getWidth() - style.cardWidth.portrait) / 4f;
            float width = style.cardWidth.portrait + spacing * (pokerCards.size() - 1);
            float startX = (getWidth() - width) * 0.5f;

            for (PokerCard pokerCard : pokerCards) {
                pokerCard.setSize(style.cardWidth.portrait, style.cardHeight.portrait);
                pokerCard.setPosition(startX, 0);

                startX += spacing;
            }
        }
    }

    @Override
    public void clear() {
        // Removes the card actors and also empties the list, so the next layout does not position
        // cards that have been removed.
        super.clear();

        pokerCards.clear();
    }

    public void updateCombinations(List<Integer> cardsList) {
        clear();

        if (cardsList != null && cardsList.size() != 0) {

            for (Integer cardValue : cardsList) {
                PokerCard pokerCard = new PokerCard(player.pokerWorld, cardValue, 1f);
                // Each new card takes the group's current color.
                pokerCard.setColor(getColor());

                pokerCards.add(pokerCard);
                addActor(pokerCard);
            }

            // Layout runs only when there are cards. For null or an empty list the group is just
            // cleared and keeps its previous size.
            if (isLandscape()) {
                onLandscape();
            } else {
                onPortrait();
            }
        }
    }
}
