/*
 * A rounded text input laid out as one row: optional lead content, the text field, and tail
 * content, inside horizontal padding unless skipPadding is set. showClearTextButton replaces the
 * tail content with a clear button. Clicking it empties the field, drops the error look and hides
 * the button; when the widget is on a stage it also notifies the clear listener, focuses the field
 * and opens the on-screen keyboard. setError and clearError switch together between the plain
 * background with the normal cross and a red-outlined background with the error cross. Most other
 * methods pass straight through to the inner UITextField.
 */
package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontStyle;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.UIAssets;

public class CustomTextField extends Table {
    private UITextFieldClearListener listener;

    private UITextField textField;

    private BoxDrawable background;

    protected BoxDrawable errorBackground;

    protected TextureRegion crossNormal, crossError;

    protected float iconHeight;

    protected Image clearImageButton;
    protected Cell<Table> leadIconCell;
    protected Table leadIconTable, tailIconTable;

    protected float clearIconHeight, clearIconWidth;

    public CustomTextField(UIScreen uiScreen, Input.OnscreenKeyboardType onscreenKeyboardType) {
        this(uiScreen, onscreenKeyboardType, false);
    }

    public CustomTextField(UIScreen uiScreen, Input.OnscreenKeyboardType onscreenKeyboardType, boolean skipPadding) {
        if (!skipPadding){
            padLeft(uiScreen.contentPad).padRight(uiScreen.contentPad);
        }
        background = new BoxDrawable()
                .radius(10 * uiScreen.density);
        errorBackground = new BoxDrawable()
                .radius(10 * uiScreen.density)
                .outline(2 * uiScreen.density, Color.valueOf("#E23131"));

        UIAssets uiAssets = UIAssets.getInstance();
        crossNormal = uiAssets.findRegion("ic_cross_normal");
        crossError = uiAssets.findRegion("ic_cross_error");

        setBackground(background);

        Table parentTable = new Table();

        FontStyle fontStyle = FontAssets.fontStyle(FontType.REGULAR, 14f);

        // Lead and tail icons are two line heights tall and the row is three: a line height of 20
        // gives 40 high icons in a 60 high row.
        iconHeight = fontStyle.getLineHeight() * 2;

        NinePatchDrawable cursor = uiAssets.pixel.tint(Color.valueOf("#000000"));
        // The cursor is one density unit wide and as tall as the font's capitals.
        cursor.setMinSize(uiScreen.density, fontStyle.getCapHeight());

        UITextField.UITextFieldStyle textFieldStyle = new UITextField.UITextFieldStyle();
        textFieldStyle.fontStyle = fontStyle;
        textFieldStyle.fontColor = Color.valueOf("#000000");
        textFieldStyle.messageFontColor = Color.valueOf("#A0A0A0");
        textFieldStyle.keyboardType = onscreenKeyboardType;
        textFieldStyle.cursor = cursor;

        textField = new UITextField("", textFieldStyle);
        textField.setAlignment(Align.left);

        leadIconTable = new Table();
        tailIconTable = new Table();

        leadIconCell =  parentTable.add(leadIconTable);
        // Only the text field expands, so the lead and tail tables keep their content's size and
        // the field takes the rest of the row.
        parentTable
                .add(textField)
                .expand().fill()
                .padLeft(uiScreen.contentPad / 2)
                .padRight(uiScreen.contentPad / 2);

        parentTable.add(tailIconTable);

        add(parentTable)
                .expandX().fillX()
                .height(fontStyle.getLineHeight() * 3);

        clearImageButton = new Image(crossNormal);
        // The clear button is three quarters of the icon height, 30 for a 40 high icon, with its
        // width taken from DrawableUtils.getWidth for that height.
        clearIconHeight = iconHeight * 0.75f;
        clearIconWidth = DrawableUtils.getWidth(crossNormal, clearIconHeight);
        clearImageButton.setTouchable(Touchable.enabled);
        clearImageButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                textField.setText("");
                clearError();
                hideClearTextButton();
                // Text, error state and button are reset even off stage; only the listener call
                // and focus need a stage.
                Stage stage = getStage();
                if (stage == null) {
                    return;
                }
                if (listener != null) {
                    listener.onTextCleared();
                }
                // Focus is set before the keyboard is shown, so typing goes straight back into the
                // emptied field.
                stage.setKeyboardFocus(textField);
                textField.getOnscreenKeyboard().show(true);
            }
        });
    }

    public void setMaxLength(int maxLength) {
        textField.setMaxLength(maxLength);
    }

    public void setUITextFieldClearListener(UITextFieldClearListener listener) {
        this.listener = listener;
    }

    public int getCursorPosition() {
        return textField.getCursorPosition();
    }

    public void setCursorPosition(int cursorPosition) {
        textField.setCursorPosition(cursorPosition);
    }

    /**
     * Appends an image at the icon height, with its width from DrawableUtils.getWidth; each call
     * adds a further cell, and the widget is returned for chaining.
     */
    public CustomTextField setLead(TextureRegion leadRegion) {
        float width = DrawableUtils.getWidth(leadRegion, iconHeight);

        leadIconTable
                .add(new Image(leadRegion))
                .width(width)
                .height(iconHeight);

        return this;
    }

    public CustomTextField setLead(UILabel leadLabel) {
        leadIconTable
                .add(leadLabel);
        return this;
    }

    public CustomTextField setTail(TextureRegion tailRegion) {
        float width = DrawableUtils.getWidth(tailRegion, iconHeight);

        tailIconTable
                .add(new Image(tailRegion))
                .width(width)
                .height(iconHeight);

        return this;
    }

    public CustomTextField setTail(UILabel tailLabel) {
        tailIconTable
                .add(tailLabel);
        return this;
    }

    public void showClearTextButton() {
        // Clearing first drops any tail added with setTail and any earlier clear button, so
        // repeated calls never stack buttons.
        tailIconTable.clear();

        tailIconTable.add(clearImageButton)
                .width(clearIconWidth)
                .height(clearIconHeight);

    }

    public void hideClearTextButton() {
        // This also removes any tail content added with setTail.
        tailIconTable.clear();
    }

    public void setError() {
        setBackground(errorBackground);
        // The button takes the error cross even while it is hidden, so it shows the matching icon
        // when shown again.
        clearImageButton.setDrawable(new TextureRegionDrawable(crossError));
    }

    public void clearError() {
        setBackground(background);
        clearImageButton.setDrawable(new TextureRegionDrawable(crossNormal));
    }

    public CustomTextField setMessage(String message) {
        textField.setMessageText(message);
        return this;
    }

    public CustomTextField setAlignCenter() {
        textField.setAlignment(Align.center);
        return this;
    }

    public String getText() {
        return textField.getText();
    }

    public void setText(String text) {
        textField.setText(text);
    }

    public void setTextFieldFilter(UITextField.UITextFieldFilter filter) {
        textField.setTextFieldFilter(filter);
    }

    public void setTextFieldListener(UITextField.UITextFieldListener listener) {
        textField.setTextFieldListener(listener);
    }

    /**
     * Called only after the clear button empties the field, and only while the widget is on a
     * stage.
     */
    public interface UITextFieldClearListener {
        void onTextCleared();
    }


}
