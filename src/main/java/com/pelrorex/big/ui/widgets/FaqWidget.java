/*
 * Builds a list of question and answer pairs inside a rounded, translucent white card. Each addFaq
 * call adds a CollapsibleWidget whose header is the question and an arrow icon and whose content
 * is the answer. A thin line separates each entry from the one before it, and the arrow turns when
 * the entry opens or closes.
 */
package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.collapsible.CollapsibleWidget;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.UIAssets;

public class FaqWidget extends Table {
    private UIScreen screen;
    private FaqWidgetStyle style;
    private int totalFaqs;

    public FaqWidget(UIScreen screen) {
        this(new FaqWidgetStyle(screen));
    }

    /**
     * Holds the look of the FAQ card: background, text styles, separator line and arrow icon.
     * Sizes are scaled by the screen density.
     */
    public static class FaqWidgetStyle {
        public UIScreen screen;
        public BoxDrawable background;
        public UILabel.UILabelStyle questionStyle, answerStyle;
        public Drawable lineDrawable;
        public float lineHeight;
        public TextureRegion iconRegion;
        public float iconSize;

        public FaqWidgetStyle(UIScreen screen) {
            this.screen = screen;
            UIAssets uiAssets = UIAssets.getInstance();

            // The corner radius is 11 density units, and the fill is white at 70% opacity.
            background = new BoxDrawable().
                    radius(screen.density * 11).
                    fillSolid(new Color(1, 1, 1, 0.7f));

            questionStyle = FontAssets.labelStyle(FontType.LIGHT, 12f, Color.valueOf("000000"));
            answerStyle = FontAssets.labelStyle(FontType.LIGHT, 12f, Color.valueOf("787878"));
            // The separator is the shared one-pixel texture tinted a faint black, one density unit
            // thick.
            lineDrawable = uiAssets.pixel.tint(Color.valueOf("#00000008"));
            lineHeight = screen.density;

            iconRegion = uiAssets.findRegion("ic_arrow_circle");
            // The arrow is sized to the question font's line height so it matches one line of
            // question text.
            iconSize = questionStyle.fontStyle.getLineHeight();
        }
    }

    public FaqWidget(FaqWidgetStyle style) {
        this.screen = style.screen;
        this.style = style;
        this.totalFaqs = 0;

        setBackground(this.style.background);

        // Pads the card by 1.2 times the screen's content padding on every side.
        padTop(screen.contentPad * 1.2f);
        padBottom(screen.contentPad * 1.2f);
        padLeft(screen.contentPad * 1.2f);
        padRight(screen.contentPad * 1.2f);
    }

    /**
     * Adds one entry. Both labels wrap and fill the width, and the arrow sits at the right of the
     * question.
     */
    public void addFaq(String question, String answer) {
        // A separator goes before every entry except the first, so no line is drawn at the top or
        // bottom of the card.
        if (totalFaqs > 0) {
            addLine();
        }

        Table questionTable = new Table();
        UILabel questionLabel = new UILabel(question, style.questionStyle);
        questionLabel.setWrap(true);
        questionLabel.setAlignment(Align.left);
        questionTable.add(questionLabel).expandX().fillX();

        Image arrowIcon = new Image(style.iconRegion);
        // Rotation turns the icon around its center, because the origin is half the icon size it
        // gets from its cell.
        arrowIcon.setOrigin(style.iconSize / 2f, style.iconSize / 2f);
        Table arrowTable = new Table();
        arrowTable.padLeft(screen.contentPad).padTop(screen.contentPad);
        arrowTable.add(arrowIcon).width(style.iconSize).height(style.iconSize);
        questionTable.add(arrowTable).padBottom(screen.contentPad);

        Table answerTable = new Table();
        UILabel answerLabel = new UILabel(answer, style.answerStyle);
        answerLabel.setWrap(true);
        answerLabel.setAlignment(Align.left);
        answerTable.add(answerLabel).expandX().fillX();

        // Both the question and the answer tables are handed to the collapsible widget, which
        // handles the toggling.
        CollapsibleWidget collapsibleWidget = new CollapsibleWidget(true);
        collapsibleWidget.setMainActor(questionTable);
        collapsibleWidget.setContentActor(answerTable);
        add(collapsibleWidget).expandX().fillX();

        // The arrow is at 0 degrees when the entry is collapsed and at 180 degrees when it is
        // open.
        collapsibleWidget.setListener(new CollapsibleWidget.Listener() {
            @Override
            public void onChanged(boolean collapsed) {
                arrowIcon.setRotation(collapsed ? 0 : 180);
            }
        });

        totalFaqs++;
    }

    /**
     * The row() calls before and after the line give each entry and each separator a row of its
     * own.
     */
    private void addLine() {
        row();
        add(new Image(style.lineDrawable)).
                expandX().fillX().
                height(style.lineHeight).
                padTop(screen.contentPad * 0.8f).
                padBottom(screen.contentPad * 0.8f);
        row();
    }
}
