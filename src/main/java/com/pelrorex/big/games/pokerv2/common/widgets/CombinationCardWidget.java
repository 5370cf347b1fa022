/*
 * Shows a player's best hand as a row of cards along the top edge, above a table holding the rank
 * image, an info icon and a strength bar. updateCombinations feeds the cards, the image, the info
 * widget and the strength bar from one list and rank, and clearCards resets all of them. A tap
 * anywhere on the widget toggles the icon's checked state and shows or hides a
 * PokerCombinationInfoWidget on the world's animation layer. That widget's hide unchecks the icon,
 * so the two stay in step however the panel is closed. The orientation handlers size everything
 * from the style and rebuild the table.
 */
package com.pelrorex.big.games.pokerv2.common.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.pelrorex.big.games.pokerv2.common.listeners.ScreenOrientationListener;
import com.pelrorex.big.games.pokerv2.common.styles.CombinationWidgetStyle;

import java.util.ArrayList;
import java.util.List;

public class CombinationCardWidget extends Group implements ScreenOrientationListener {

    protected PokerPlayer player;
    protected CombinationWidgetStyle style;
    protected CombinationCards combinationCards;
    private Image combinationImage;
    private Button infoButton;
    private Table strengthTable;
    private CombinationStrengthWidget strengthWidget;
    protected PokerCombinationInfoWidget combinationInfoWidget;
    /**
     * -1 means no hand is shown. getHandStrength then returns an empty string instead of looking
     * up a title.
     */
    private int currentRank = -1;

    public CombinationCardWidget(PokerPlayer player, CombinationWidgetStyle style) {
        this.player = player;
        this.style = style;

        // Hides this whole widget whenever the card row ends up with no card actors, for example
        // after clearCards passes null.
        combinationCards = new CombinationCards(player, this) {
            @Override
            public void updateCombinations(List<Integer> combinations) {
                super.updateCombinations(combinations);

                CombinationCardWidget.this.setVisible(getChildren().size > 0);
            }
        };

        // Draws the style's background behind the rank image, tinted by the image's color and the
        // parent alpha, before the normal Image draw.
        combinationImage = new Image() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                validate();

                Color c = getColor();
                batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
                style.combinationImageBackground.draw(batch, getX(), getY(), getWidth(), getHeight());

                super.draw(batch, parentAlpha);
            }
        };
        combinationImage.setScaling(Scaling.fit);
        infoButton = new Button(style.iconDrawable);
        // Not touchable, so taps on the icon fall through to the group's listener, which flips the
        // icon's checked state itself.
        infoButton.setTouchable(Touchable.disabled);
        strengthTable = new Table();
        strengthTable.setBackground(style.tableBackground);
        // Ten steps, one for each tint in CombinationStrengthWidget's colour list.
        strengthWidget = new CombinationStrengthWidget(10, style);

        addActor(combinationCards);
        addActor(strengthTable);

        // Fills the table once at construction; the orientation handlers rebuild it with sizes for
        // the current orientation.
        updateStrengthTable();

        combinationInfoWidget = new PokerCombinationInfoWidget(player.pokerWorld, player.pokerWorld.combinationInfoWidgetStyle) {
            @Override
            public void hide() {
                super.hide();

                CombinationCardWidget.this.infoButton.setChecked(false);
            }
        };

        setTouchable(Touchable.enabled);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Marks the tap as handled so ancestors' listeners do not act on it too.
                event.handle();

                // The checked state is the single record of whether the info panel should be open;
                // the branch below follows it.
                infoButton.setChecked(!infoButton.isChecked());

                if (infoButton.isChecked()) {
                    combinationInfoWidget.show(player.pokerWorld.animationLayer, infoButton);
                } else {
                    combinationInfoWidget.hide();
                }
            }
        });
    }

    protected void updateStrengthTable() {
        // Cells are cleared first so the add calls below build a fresh layout instead of appending
        // to the old rows. Running actions on the table are dropped as well.
        strengthTable.clearChildren();
        strengthTable.clearActions();

        if (isLandscape()) {
            strengthTable.pad(style.tablePad.landscape);

            // First row: the rank image fills the spare width beside a square icon. Second row:
            // the strength bar at the style's step height.
            strengthTable.add(combinationImage).height(style.combinationImageHeight.landscape).expand().fillX();
            strengthTable.add(infoButton).width(style.iconSize.landscape).height(style.iconSize.landscape).expandY();
            strengthTable.row();
            strengthTable.add(strengthWidget).expand().fillX().height(style.stepHeight.landscape);
        } else {
            strengthTable.pad(style.tablePad.portrait);

            strengthTable.add(combinationImage).height(style.combinationImageHeight.portrait).expand().fillX();
            strengthTable.add(infoButton).width(style.iconSize.portrait).height(style.iconSize.portrait).expandY();
            strengthTable.row();
            strengthTable.add(strengthWidget).expand().fillX().height(style.stepHeight.portrait);
        }

        combinationImage.invalidate();
        strengthWidget.invalidate();
        strengthTable.invalidate();
    }

    @Override
    public boolean isLandscape() {
        return player.isLandscape();
    }

    @Override
    public void onLandscape() {
        setSize(style.width.landscape, style.height.landscape);

        strengthTable.setSize(style.tableWidth.landscape, style.tableHeight.landscape);
        // The table is pinned to the bottom-left corner. The card row is placed after its own
        // orientation call, so its width is known before it is centred horizontally against the
        // top edge.
        strengthTable.setPosition(0, 0);

        updateStrengthTable();

        combinationCards.onLandscape();

        combinationCards.setX((getWidth() - combinationCards.getWidth()) / 2f);
        combinationCards.setY(getHeight() - combinationCards.getHeight());

        combinationInfoWidget.onLandscape();
    }

    @Override
    public void onPortrait() {
        setSize(style.width.portrait, style.height.portrait);

        strengthTable.setSize(style.tableWidth.portrait, style.tableHeight.portrait);
        strengthTable.setPosition(0, 0);

        updateStrengthTable();

        combinationCards.onPortrait();

        combinationCards.setX((getWidth() - combinationCards.getWidth()) / 2f);
        combinationCards.setY(getHeight() - combinationCards.getHeight());

        combinationInfoWidget.onPortrait();
    }

    public void updateCombinations(List<Integer> cardsList, int currentRank) {

        this.currentRank = currentRank;

        TextureRegionDrawable drawable = new TextureRegionDrawable(player.pokerWorld.pokerRankImageStyle.getRegion(currentRank));
        combinationImage.setDrawable(drawable);

        combinationCards.updateCombinations(cardsList);

        // The info widget receives the rank mirrored around 9, e.g. rank 9 becomes 0 and rank 2
        // becomes 7.
        combinationInfoWidget.setSelectedRank(9 - currentRank, cardsList);

        strengthWidget.updateStrength(currentRank);
    }

    public void updateCombinations(final int[] combinations, int currentRank) {
        // An empty array leaves touchability as it was; only a non-empty one turns touch on.
        if (combinations.length > 0) {
            setTouchable(Touchable.enabled);
        }

        List<Integer> cardsList = new ArrayList<>();

        for (int card : combinations) {
            cardsList.add(card);
        }

        updateCombinations(cardsList, currentRank);
    }

    public void clearCards() {
        // Resetting the rank to -1 makes getHandStrength return "". Passing null to the card row
        // clears it, which triggers the override above and hides this widget.
        currentRank = -1;

        combinationInfoWidget.clearSelectedRank();
        combinationInfoWidget.hide();
        strengthWidget.updateStrength(-1);
        combinationImage.setDrawable(null);
        combinationCards.updateCombinations(null);
    }

    public String getHandStrength() {
        return currentRank == -1 ? "" : player.pokerWorld.pokerRankImageStyle.getTitle(currentRank);
    }

}
