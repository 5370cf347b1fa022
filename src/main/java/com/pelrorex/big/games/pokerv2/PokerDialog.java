/*
 * Gives poker dialogs a shared frame. The constructor creates a content table plus cancel and
 * submit button styles. initDialog picks onLandscape or onPortrait, and each one sets width and
 * height from the screen's viewport, resizes the dialog and calls updateOrientation.
 * updateOrientation removes the children, re-adds contentTable and runs buildUI, and setUIPosition
 * centers contentTable within those dimensions. Helpers build a header bar with a centered title
 * and a close control that hides the dialog, a padded background table, and cancel and submit
 * buttons.
 */
package com.pelrorex.big.games.pokerv2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontStyle;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.pokerv2.common.listeners.ScreenOrientationListener;
import com.pelrorex.big.games.pokerv2.common.screens.PokerSensorScreen;
import com.pelrorex.big.ui.dialogs.UIDialog;
import com.pelrorex.big.ui.widgets.buttons.UITextButton;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.UIAssets;

/**
 Base class for poker dialogs, giving them a common dialog structure.
 */
public abstract class PokerDialog extends UIDialog implements ScreenOrientationListener {
    protected PokerSensorScreen pokerGameScreen;
    protected UITextButton.UITextButtonStyle cancelButtonStyle;
    protected UITextButton.UITextButtonStyle submitButtonStyle;
    /**
     * This same table survives every rebuild, because updateOrientation adds it back after
     * clearing the dialog's children.
     */
    Table contentTable;

    public PokerDialog(PokerSensorScreen screen) {
        super(screen);
        pokerGameScreen = screen;

        contentTable = new Table();
        addActor(contentTable);
        contentTable.defaults().space(0);

        // Cancel Button drawable and styles
        FontStyle cancelLabelFont = FontAssets.labelStyle(FontType.BOLD, 14, Color.valueOf("000000")).fontStyle;
        // The cap height of the 14-point bold font sets the button padding: 2.5 cap heights on the
        // sides and one on top and bottom. For example, a cap height of 10 gives 25 and 10.
        float fontSize = cancelLabelFont.getCapHeight();
        NinePatchDrawable cancelDrawable = new NinePatchDrawable(new NinePatch(
                pokerGameScreen.findRegion("btn_cancel"),
                16, 16, 16, 16
        ));
        // A zero minimum size means the button's size comes only from this padding and its label,
        // not from the patch's own dimensions.
        cancelDrawable.setMinSize(0f, 0f);
        cancelDrawable.setLeftWidth(fontSize * 2.5f);
        cancelDrawable.setRightWidth(fontSize * 2.5f);
        cancelDrawable.setTopHeight(fontSize);
        cancelDrawable.setBottomHeight(fontSize);

        // Submit Button drawable and styles
        NinePatchDrawable submitDrawable = new NinePatchDrawable(new NinePatch(
                pokerGameScreen.findRegion("btn_submit"),
                16, 16, 16, 16
        ));
        submitDrawable.setMinSize(0f, 0f);
        submitDrawable.setLeftWidth(fontSize * 2.5f);
        submitDrawable.setRightWidth(fontSize * 2.5f);
        submitDrawable.setTopHeight(fontSize);
        submitDrawable.setBottomHeight(fontSize);

        cancelButtonStyle = new UITextButton.UITextButtonStyle();
        cancelButtonStyle.up = cancelDrawable;
        // The pressed state is the same patch tinted with partial alpha, with a matching pressed
        // text color.
        cancelButtonStyle.down = cancelDrawable.tint(Color.valueOf("#FFFFFFBB"));
        cancelButtonStyle.checked = cancelDrawable;
        cancelButtonStyle.fontStyle = cancelLabelFont;
        cancelButtonStyle.fontColor = Color.valueOf("#FFFFFF");
        cancelButtonStyle.downFontColor = Color.valueOf("#FFFFFFBB");
        cancelButtonStyle.checkedFontColor = Color.valueOf("#FFFFFF");

        submitButtonStyle = new UITextButton.UITextButtonStyle();
        submitButtonStyle.up = submitDrawable;
        submitButtonStyle.down = submitDrawable.tint(Color.valueOf("#FFFFFFBB"));
        submitButtonStyle.checked = submitDrawable;
        // Both styles use the cancel font, so the two kinds of button have the same text size and
        // padding.
        submitButtonStyle.fontStyle = cancelLabelFont;
        submitButtonStyle.fontColor = Color.valueOf("#FFFFFF");
        submitButtonStyle.downFontColor = Color.valueOf("#FFFFFFBB");
        submitButtonStyle.checkedFontColor = Color.valueOf("#FFFFFF");
    }

    protected void initDialog() {
        if(isLandscape()) {
            onLandscape();
        } else {
            onPortrait();
        }
    }

    @Override
    public boolean isLandscape() {
        boolean isLandscape = pokerGameScreen.isLandscape();

        if(isLandscape) {
            width = pokerGameScreen.viewportWidth.landscape.floatValue();
            height = pokerGameScreen.viewportHeight.landscape.floatValue();
        } else {
            width = pokerGameScreen.viewportWidth.portrait.floatValue();
            height = pokerGameScreen.viewportHeight.portrait.floatValue();
        }

        return isLandscape;
    }

    @Override
    public void onLandscape() {
        width = pokerGameScreen.viewportWidth.landscape.floatValue();
        height = pokerGameScreen.viewportHeight.landscape.floatValue();
        setSize(width, height);
        updateOrientation();
    }

    @Override
    public void onPortrait() {
        width = pokerGameScreen.viewportWidth.portrait.floatValue();
        height = pokerGameScreen.viewportHeight.portrait.floatValue();
        setSize(width, height);
        updateOrientation();
    }

    @Override
    public void setUIPosition() {
        // pack runs first so the table's size is known before centering. For example, width 800
        // and a 300-wide table give x = 250.
        contentTable.pack();
        contentTable.setPosition(
                (width - contentTable.getWidth()) * 0.5f,
                (height - contentTable.getHeight()) * 0.5f
        );
    }

    /**
     * Call this method to re-create the dialog content.
     */
    public void updateOrientation() {
        // Anything added outside contentTable is gone after this unless buildUI adds it back.
        clearChildren();
        addActor(contentTable);
        buildUI();
    }

    public Table getContentTable() {
        return contentTable;
    }

    public Table getHeaderTable(TextureRegion region, String text) {
        Table headerTable = new Table();

        UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.BOLD, 17, Color.valueOf("#B6BEC3"));
        float fontSize = labelStyle.fontStyle.getLineHeight();
        // The icon is scaled to the label's line height with its aspect ratio kept. A 40x20 region
        // at line height 20 becomes 40 wide.
        float imgWidth = (fontSize * region.getRegionWidth()) / region.getRegionHeight();

        headerTable.add(new Image(region))
                .width(imgWidth)
                .height(fontSize)
                .padRight(4 * density);

        headerTable.add(new UILabel(text, labelStyle));

        // The icon and label go into the middle cell of the generic header, between the empty left
        // cell and the close cell.
        return getHeaderTable(null, headerTable);
    }

    public Table getHeaderTable(Actor headerCenterActor, Actor labelActor) {
        Table headerTable = new Table();
        // Both side cells are uniformX and expandX, so they take equal widths and keep the middle
        // label centered. When no actor is given, an empty cell keeps that symmetry.
        if (headerCenterActor == null) headerTable.add().uniformX().expandX();
        else headerTable.add(headerCenterActor).uniformX().expandX();

        if (labelActor != null) headerTable.add(labelActor);

        Table closeTable = new Table();

        float baseSize = 15 * density;

        TextureRegion closeRegion = UIAssets.getInstance().findRegion("cross-icon");
        TextureRegionDrawable closeDrawable = new TextureRegionDrawable(closeRegion);
        closeDrawable.setMinSize(baseSize, baseSize);
        ImageButton closeImageButton = new ImageButton(closeDrawable, closeDrawable, closeDrawable);
        closeImageButton.pad(baseSize * 0.5f);
        closeImageButton.getColor().a = 0.5f;
        closeTable.add(closeImageButton);
        // The listener sits on the enabled wrapper table, so a tap anywhere on it, padding
        // included, hides the dialog.
        closeTable.setTouchable(Touchable.enabled);
        closeTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });

        headerTable.add(closeTable).uniformX().expandX().right();

        NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(new NinePatch(pokerGameScreen.findRegion(
                "white_rect"), 46, 46, 46, 1
        ));
        ninePatchDrawable.setMinWidth(baseSize * 3f);
        ninePatchDrawable.setMinHeight(baseSize * 3f);
        // The patch's padding is zeroed so only the table's own left and right pad sets the
        // spacing. The minimum of three base sizes keeps the bar tall even with a short title.
        ninePatchDrawable.setLeftWidth(0f);
        ninePatchDrawable.setRightWidth(0f);
        ninePatchDrawable.setBottomHeight(0f);
        ninePatchDrawable.setTopHeight(0f);
        headerTable.setBackground(ninePatchDrawable.tint(Color.valueOf("#101321")));
        headerTable.padLeft(baseSize * 0.5f).padRight(baseSize * 0.5f);

        return headerTable;
    }

    /**
     * Common data table Ui with nine patch background, padding and min width-height
     * @return: Table
     */
    public Table buildDataTable() {
        NinePatchDrawable drawable = new NinePatchDrawable(new NinePatch(
                pokerGameScreen.findRegion("dialog_bg2"), 78, 96, 82, 95
        ));
        drawable.setMinWidth(200f);
        drawable.setMinHeight(200f);
        // The patch's built-in padding is cleared and replaced by the explicit pad below, given in
        // top, left, bottom, right order.
        drawable.setLeftWidth(0f);
        drawable.setRightWidth(0f);
        drawable.setTopHeight(0f);
        drawable.setBottomHeight(0f);

        Table dataTable = new Table();
        dataTable.setBackground(drawable);
        dataTable.pad(42, 40, 55, 56);
        return dataTable;
    }

    /**
     * Each call makes a new button that shares the single style built in the constructor.
     */
    public UITextButton createCancelButton(String text) {
        return new UITextButton(text, cancelButtonStyle);
    }

    public UITextButton createSubmitButton(String text) {
        return new UITextButton(text, submitButtonStyle);
    }

}
