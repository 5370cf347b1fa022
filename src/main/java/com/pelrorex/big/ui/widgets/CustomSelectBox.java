/*
 * A dropdown field built as a Stack. Underneath sits a padded row with a label and an arrow icon;
 * on top sits a UISelectBox whose item drawing draws nothing, so the visible text always comes
 * from the label. Choosing an item copies it into the label and then calls onSelected, which
 * subclasses override. Every frame the select box's draw checks whether its list is open and swaps
 * the arrow and this table's background to match. changeItems must run before the box has anything
 * to pick, and getSelected reads the label, not the box.
 */
package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontStyle;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.ui.widgets.selectbox.UIList;
import com.pelrorex.big.ui.widgets.selectbox.UISelectBox;
import com.pelrorex.big.utils.UIAssets;

public abstract class CustomSelectBox extends Table {
    /**
     * This medium 14 font styles the list, and its metrics also set the horizontal padding, list
     * insets and row height.
     */
    private FontStyle fontStyle = FontAssets.fontStyle(FontType.MEDIUM, 14f);

    private BoxDrawable closedDrawable, openDrawable;

    private TextureRegion arrowDownward, arrowUpward;

    private float pad;

    private UILabel selectedLabel;
    private Stack stack;
    private Table selectedTable, boxTable;
    private UISelectBox<String> selectBox;

    private final ChangeListener selectListener = new ChangeListener() {
        @Override
        public void changed(ChangeEvent event, Actor actor) {
            selectedLabel.setText(selectBox.getSelected());
            onSelected();
        }
    };

    public CustomSelectBox(UIScreen uiScreen, String selectedText) {
        UIAssets uiAssets = UIAssets.getInstance();

        padBottom(8);
        padTop(8);

        float cornerRadius = 10 * uiScreen.density;

        closedDrawable = new BoxDrawable().radius(cornerRadius);
        // The open background rounds only the top corners so it joins the list below, whose
        // background rounds only the bottom corners.
        openDrawable = new BoxDrawable().radius(cornerRadius, cornerRadius, 0f, 0f);

        setBackground(closedDrawable);

        // arrows
        arrowDownward = new TextureRegion(uiAssets.findRegion("ic_downward"));
        // Both arrows come from the same downward region; flipping the copy vertically yields the
        // upward arrow.
        arrowUpward = new TextureRegion(uiAssets.findRegion("ic_downward"));
        arrowUpward.flip(false, true);

        // One line height, used both as the label row's side padding and as the list selection's
        // side insets, so item text lines up with the label.
        pad = fontStyle.getLineHeight();

        UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.REGULAR, 14f, Color.valueOf("#000000"));

        // selected
        selectedLabel = new UILabel(selectedText, labelStyle);
        selectedLabel.setAlignment(Align.left);

        stack = new Stack();

        //SelectedTable
        selectedTable = new Table();
        selectedTable.padLeft(pad).padRight(pad);

        selectedTable
                .add(selectedLabel)
                .expand().fill();

        // The arrow is half the cap height tall and keeps the region's aspect ratio: a 24 by 16
        // region with cap height 10 gives 5 high and 7.5 wide.
        float height = (labelStyle.fontStyle.getCapHeight() * 0.5f);
        float width = (arrowDownward.getRegionWidth() * height) / arrowDownward.getRegionHeight();

        Image iconImage = new Image(arrowDownward);
        iconImage.setSize(width, height);
        iconImage.setOrigin(width / 2, height / 2);
        selectedTable
                .add(iconImage)
                .width(width).height(height);

        stack.add(selectedTable);

        //BoxTable
        boxTable = new Table();

        BoxDrawable listBackground = new BoxDrawable().radius(0, 0, cornerRadius, cornerRadius);
        BoxDrawable listSelection = new BoxDrawable().fillSolid(Color.valueOf("#FCE5CF"));
        listSelection.setLeftWidth(pad);
        listSelection.setRightWidth(pad);
        // Top and bottom insets of one cap height give each list row its vertical spacing.
        listSelection.setTopHeight(fontStyle.getCapHeight());
        listSelection.setBottomHeight(fontStyle.getCapHeight());


        UISelectBox.UISelectBoxStyle selectBoxStyle = new UISelectBox.UISelectBoxStyle();
        selectBoxStyle.fontStyle = fontStyle;
        selectBoxStyle.disabledFontColor = Color.valueOf("#00000088");
        selectBoxStyle.fontColor = Color.valueOf("#000000");
        selectBoxStyle.scrollStyle = new ScrollPane.ScrollPaneStyle();

        UIList.UIListStyle uiListStyle = new UIList.UIListStyle();
        uiListStyle.fontStyle = fontStyle;
        uiListStyle.fontColorSelected = Color.valueOf("000000");
        uiListStyle.fontColorUnselected = Color.valueOf("#000000");
        uiListStyle.selection = listSelection;
        uiListStyle.background = listBackground;
        selectBoxStyle.listStyle = uiListStyle;

        selectBox = new UISelectBox<String>(selectBoxStyle) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                // The scroll pane has a parent only while the dropdown list is shown, which tells
                // open from closed; because this runs every frame, the arrow and background follow
                // the list without separate open or close events.
                if (getScrollPane().hasParent()) {
                    iconImage.setDrawable(new TextureRegionDrawable(arrowUpward));
                    CustomSelectBox.this.setBackground(openDrawable);
                } else {
                    iconImage.setDrawable(new TextureRegionDrawable(arrowDownward));
                    CustomSelectBox.this.setBackground(closedDrawable);
                }
            }

            @Override
            protected GlyphLayout drawItem(Batch batch, BitmapFont font, String item, float x, float y, float availableWidth) {
                return null;
            }
        };

        // Added after selectedTable, so the select box sits on top in the stack and takes touches
        // over the whole field; boxTable stays empty until changeItems fills it.
        stack.add(boxTable);

        // The stack height is three line heights minus the 8 top and 8 bottom padding set above,
        // so the whole row is three line heights: line height 20 gives a 44 high stack in a 60
        // high table.
        add(stack)
                .height(fontStyle.getLineHeight() * 3f - 16)
                .expandX().fillX();
    }

    public void changeItems(String[] items) {
        // Clearing first keeps repeated calls from adding the select box to more than one cell.
        boxTable.clear();

        selectBox.setItems(items);

        // addListener skips a listener already added, so it runs once per selection. Removing it
        // first would drop it for good when this runs from inside the listener (onSelected).
        selectBox.addListener(selectListener);

        boxTable
                .add(selectBox)
                .expand().fill();
    }

    public void setShowingText(String text) {
        selectedLabel.setText(text);
    }

    /**
     * Returns the constructor text until a selection or setShowingText replaces it, even when that
     * text is not one of the items.
     */
    public String getSelected() {
        return selectedLabel.getText().toString();
    }

    /**
     * Hook called after each selection, once the label already shows the new item; it is empty
     * here.
     */
    public void onSelected() {
    }
}
