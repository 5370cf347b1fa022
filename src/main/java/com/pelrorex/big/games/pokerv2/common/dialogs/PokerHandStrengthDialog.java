/*
 * Builds a reference dialog of the ten poker hand categories, each shown as five overlapping
 * sample cards above a coloured numbered badge and the category's title. buildUI computes card and
 * badge sizes from the screen width, then creates one CombinationTable per category; each reads
 * those sizes and styles from the enclosing dialog and places its cards through a CardGroup.
 * Landscape lays the categories out in two rows of five and portrait in five rows of two. Both
 * rotation callbacks rebuild the content from scratch, and the dialog closes on the back action.
 */
package com.pelrorex.big.games.pokerv2.common.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.pokerv2.PokerDialog;
import com.pelrorex.big.games.pokerv2.common.screens.PokerSensorScreen;
import com.pelrorex.big.games.pokerv2.common.styles.PokerCardStyle;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.UIAssets;

import java.util.ArrayList;
import java.util.List;

public class PokerHandStrengthDialog extends PokerDialog {

    private UILabel.UILabelStyle rankLabelStyle;
    private UILabel.UILabelStyle rankStyle;
    private TextureRegionDrawable rankBackground;
    private float rankSize;
    private PokerCardStyle cardStyle;
    private float cardWidth;
    private float cardHeight;

    public PokerHandStrengthDialog(PokerSensorScreen screen) {
        super(screen);
        setDismissOnBack(true);
        // cardStyle must be set before buildUI, since every sample card is taken from it.
        this.cardStyle = pokerGameScreen.getPokerWorld().cardStyle;
        buildUI();
    }

    @Override
    public void onPortrait() {
        super.onPortrait();
        buildUI();
    }

    @Override
    public void onLandscape() {
        super.onLandscape();
        buildUI();
    }

    @Override
    public void buildUI() {
        super.buildUI();
        // Clearing makes a rebuild after rotation replace the earlier content instead of adding to
        // it.
        getContentTable().clear();
        // The dialog spans 90% of the screen width and the grid 75% of that, e.g. 900 and 675 for
        // a width of 1000.
        float dialogWidth = (width * 0.9f);
        Table contentTable = buildDataTable();
        contentTable.add(getHeaderTable(pokerGameScreen.findRegion("hand_strength_icon"), getLocalizedString("handStrength_GSPN", "Hand Strength"))).expandX().fillX().row();
        float tableWidth = dialogWidth * 0.75f;
        // Card width is 4% of the grid in landscape, where five hands share a row, and 10% in
        // portrait, where two do; with a 675 grid that gives 27 or 67.5.
        if (isLandscape()) {
            cardWidth = tableWidth * 0.04f;
        } else {
            cardWidth = tableWidth * 0.1f;
        }
        // The factor 1.529 sets the card height from its width, so a card 67.5 wide is about 103.2
        // tall.
        cardHeight = cardWidth * 1.529f;
        // These styles and sizes are stored in fields before any create method runs, because each
        // CombinationTable reads them in its constructor.
        rankStyle = FontAssets.labelStyle(FontType.MEDIUM, 5f, Color.valueOf("#000000"));
        rankBackground = new TextureRegionDrawable(UIAssets.getInstance().circleRegion);
        rankLabelStyle = FontAssets.labelStyle(FontType.MEDIUM, 5f, Color.valueOf("#FFFFFF"));
        // The rank badge is a square one and a half text lines on a side.
        rankSize = rankStyle.fontStyle.getLineHeight() * 1.50f;
        Table combinationsTable = new Table();
        // uniformX gives every column the same width, so the hands line up as a grid in either
        // orientation.
        if (isLandscape()) {
            combinationsTable.add(createRoyalFlush()).uniformX().expandX();
            combinationsTable.add(createStraightFlush()).uniformX().expandX();
            combinationsTable.add(createFourOfAKind()).uniformX().expandX();
            combinationsTable.add(createFullHouse()).uniformX().expandX();
            combinationsTable.add(createFlush()).uniformX().expandX();
            combinationsTable.row();
            combinationsTable.add(createStraight()).uniformX().expandX();
            combinationsTable.add(createThreeOfAKind()).uniformX().expandX();
            combinationsTable.add(createTwoPair()).uniformX().expandX();
            combinationsTable.add(createOnePair()).uniformX().expandX();
            combinationsTable.add(createHighCards()).uniformX().expandX();
        } else {
            combinationsTable.add(createRoyalFlush()).uniformX().expandX();
            combinationsTable.add(createStraightFlush()).uniformX().expandX();
            combinationsTable.row();
            combinationsTable.add(createFourOfAKind()).uniformX().expandX();
            combinationsTable.add(createFullHouse()).uniformX().expandX();
            combinationsTable.row();
            combinationsTable.add(createFlush()).uniformX().expandX();
            combinationsTable.add(createStraight()).uniformX().expandX();
            combinationsTable.row();
            combinationsTable.add(createThreeOfAKind()).uniformX().expandX();
            combinationsTable.add(createTwoPair()).uniformX().expandX();
            combinationsTable.row();
            combinationsTable.add(createOnePair()).uniformX().expandX();
            combinationsTable.add(createHighCards()).uniformX().expandX();
        }
        contentTable.add(combinationsTable).width(tableWidth).padTop(16 * density).padBottom(16 * density);
        getContentTable().add(contentTable).width(dialogWidth);
    }

    /**
     * Each create method lists five cards as suit and rank pairs and passes a rank number from 9
     * for the strongest category down to 0 for high card; that number picks both the title and the
     * badge.
     */
    private Table createRoyalFlush() {
        List<Actor> list = new ArrayList<Actor>();
        list.add(getCard(2, 10));
        list.add(getCard(2, 11));
        list.add(getCard(2, 12));
        list.add(getCard(2, 13));
        list.add(getCard(2, 1));
        return new CombinationTable(list, 9, Color.valueOf("#faa72e"));
    }

    private Table createStraightFlush() {
        List<Actor> list = new ArrayList<Actor>();
        list.add(getCard(4, 5));
        list.add(getCard(4, 6));
        list.add(getCard(4, 7));
        list.add(getCard(4, 8));
        list.add(getCard(4, 9));
        return new CombinationTable(list, 8, Color.valueOf("#28bf15"));
    }

    private Table createFourOfAKind() {
        List<Actor> list = new ArrayList<Actor>();
        list.add(getCard(4, 10));
        list.add(getCard(1, 10));
        list.add(getCard(2, 10));
        list.add(getCard(3, 10));
        list.add(getCard(4, 7));
        return new CombinationTable(list, 7, Color.valueOf("#2db3dd"));
    }

    private Table createFullHouse() {
        List<Actor> list = new ArrayList<Actor>();
        list.add(getCard(1, 10));
        list.add(getCard(4, 10));
        list.add(getCard(3, 10));
        list.add(getCard(2, 5));
        list.add(getCard(4, 5));
        return new CombinationTable(list, 6, Color.valueOf("#dfdebc"));
    }

    private Table createFlush() {
        List<Actor> list = new ArrayList<Actor>();
        list.add(getCard(3, 8));
        list.add(getCard(3, 12));
        list.add(getCard(3, 10));
        list.add(getCard(3, 7));
        list.add(getCard(3, 5));
        return new CombinationTable(list, 5, Color.valueOf("#c1dfec"));
    }

    private Table createStraight() {
        List<Actor> list = new ArrayList<Actor>();
        list.add(getCard(3, 3));
        list.add(getCard(2, 4));
        list.add(getCard(4, 5));
        list.add(getCard(3, 6));
        list.add(getCard(1, 7));
        return new CombinationTable(list, 4, Color.valueOf("#d87c6a"));
    }

    private Table createThreeOfAKind() {
        List<Actor> list = new ArrayList<Actor>();
        list.add(getCard(4, 8));
        list.add(getCard(2, 8));
        list.add(getCard(1, 8));
        list.add(getCard(3, 11));
        list.add(getCard(1, 5));
        return new CombinationTable(list, 3, Color.valueOf("#9d9ea3"));
    }

    private Table createTwoPair() {
        List<Actor> list = new ArrayList<Actor>();
        list.add(getCard(2, 12));
        list.add(getCard(1, 12));
        list.add(getCard(4, 8));
        list.add(getCard(3, 8));
        list.add(getCard(1, 5));
        return new CombinationTable(list, 2, Color.valueOf("#a1bf20"));
    }

    private Table createOnePair() {
        List<Actor> list = new ArrayList<Actor>();
        list.add(getCard(1, 13));
        list.add(getCard(2, 13));
        list.add(getCard(2, 6));
        list.add(getCard(4, 2));
        list.add(getCard(3, 3));
        return new CombinationTable(list, 1, Color.valueOf("#d26ccc"));
    }

    private Table createHighCards() {
        List<Actor> list = new ArrayList<Actor>();
        list.add(getCard(1, 1));
        list.add(getCard(2, 9));
        list.add(getCard(2, 5));
        list.add(getCard(4, 3));
        list.add(getCard(3, 7));
        return new CombinationTable(list, 0, Color.valueOf("#c1b77e"));
    }

    /**
     * A new Image is made on each call because an actor can sit in only one group at a time, and
     * every rebuild needs fresh ones.
     */
    private Image getCard(int suit, int rank) {
        TextureRegion card = cardStyle.getCard(suit, rank);
        return new Image(card);
    }

    /**
     * Being an inner class, it uses the dialog's current cardWidth, cardHeight, rankSize and rank
     * styles, so it must be built after buildUI has set them.
     */
    public class CombinationTable extends Table {

        public CombinationTable(List<Actor> combination, int rank, Color color) {
            // The cell is four card widths wide because CardGroup shifts each card by three
            // quarters of a width: the fifth card starts at 3 widths and ends at exactly 4.
            add(new CardGroup(combination)).width(cardWidth * 4).height(cardHeight);
            row();
            Table table = new Table();
            // The shared rankStyle is copied so each badge can carry its own tinted background
            // without changing the other badges.
            UILabel.UILabelStyle style = new UILabel.UILabelStyle(rankStyle);
            style.background = rankBackground.tint(color);
            // The badge counts down from the rank number, so rank 9 shows 1 and rank 0 shows 10,
            // numbering the strongest hand first.
            UILabel label = new UILabel("" + (10 - rank), style);
            label.setAlignment(Align.center);
            // The badge is a rankSize square with a gap of a fifth of that before the title.
            table.add(label).padRight(rankSize * 0.2f).width(rankSize).height(rankSize);
            table.add(new UILabel(pokerGameScreen.getPokerWorld().pokerRankImageStyle.getTitle(rank), rankLabelStyle));
            // The small top pad separates the badge from the cards, and the larger bottom pad
            // separates this hand from the next row.
            add(table).padTop(rankSize * 0.2f).padBottom(rankSize * 0.75f);
        }
    }

    /**
     * Places cards by hand, since WidgetGroup leaves child positions to the code that adds them;
     * each card is sized to cardWidth by cardHeight, and later cards are drawn over earlier ones.
     */
    private class CardGroup extends WidgetGroup {

        public CardGroup(List<Actor> combination) {
            float tempOffset = 0;
            // With cardWidth 27 the step is 20.25, so cards start at 0, 20.25, 40.5, 60.75 and 81,
            // and each shows three quarters of its width before the next covers the rest.
            float tempStep = cardWidth * 0.75f;
            for (Actor actor : combination) {
                addActor(actor);
                actor.setSize(cardWidth, cardHeight);
                actor.setPosition(tempOffset, 0);
                tempOffset += tempStep;
            }
        }
    }
}
