/*
 * Shows a modal editor for a note about one poker player, with a header holding the player's
 * picture, name and joined-since line, a text area capped at 250 characters, and Cancel and Save
 * buttons. The area is filled from parentField on the first build. Save copies its text back into
 * parentField, hides the dialog, then calls the onSaveNotes hook. buildUI runs again on each
 * rotation and replaces the whole content, carrying over the text being typed. show gives the area
 * keyboard focus and opens the onscreen keyboard, and hide(Action) closes that keyboard.
 */
package com.pelrorex.big.games.pokerv2.common.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.pokerv2.PokerDialog;
import com.pelrorex.big.games.pokerv2.common.screens.PokerSensorScreen;
import com.pelrorex.big.games.pokerv2.common.widgets.PokerPlayer;
import com.pelrorex.big.games.pokerv2.common.widgets.ProfilePic;
import com.pelrorex.big.games.pokerv2.holdem.helper.PlayerInfoDto;
import com.pelrorex.big.ui.dialogs.UIDialog;
import com.pelrorex.big.ui.widgets.UITextArea;
import com.pelrorex.big.ui.widgets.UITextField;
import com.pelrorex.big.ui.widgets.buttons.UITextButton;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.UIAssets;

public class PlayerNotesDialog extends PokerDialog {

    private UITextArea textField;

    private PlayerInfoDto dto;

    private PokerPlayer player;

    private UITextArea parentField;

    /**
     * parentField is both the source of the first text and the target of Save, and buildUI reads
     * it directly while no text area exists yet, so it must not be null.
     */
    public PlayerNotesDialog(PokerSensorScreen screen, PokerPlayer player, PlayerInfoDto dto, UITextArea parentField) {
        super(screen);
        this.dto = dto;
        this.player = player;
        this.parentField = parentField;
        initDialog();
    }

    @Override
    public void buildUI() {
        //Build screen / Remove init widgets
        // Unsaved typing and keyboard focus carry over to the rebuilt field. A rotation clears the
        // old field (and its focus) before this runs, so a dialog on stage refocuses, as show() does.
        String previousText = textField != null ? textField.getText().toString() : parentField.getText().toString();
        boolean hadFocus = textField != null && getStage() != null;
        Table dialogTable = new Table();
        dialogTable.top();
        // The dialog takes 70% of the screen width in landscape and 95% in portrait, e.g. 700 or
        // 950 for a width of 1000.
        float dialogWidth = width * (isLandscape() ? 0.7f : 0.95f);
        // The four numbers are the left, right, top and bottom insets of the nine-patch, so those
        // borders stay unscaled while the middle stretches to fit the table.
        NinePatchDrawable drawable = new NinePatchDrawable(new NinePatch(pokerGameScreen.findRegion("dialog_bg2"), 78, 96, 76, 95));
        drawable.setMinWidth(200);
        drawable.setMinHeight(200);
        dialogTable.setBackground(drawable);
        // Clearing first makes a rebuild replace the old layout instead of adding a second copy
        // below it.
        getContentTable().clear();
        getContentTable().add(dialogTable).width(dialogWidth);

        //Build Pic Table
        Table picTable = new Table();
        // The picture's side is 10% of the dialog width in landscape and 25% in portrait; at a
        // dialog width of 950 in portrait that is 237.5.
        ProfilePic pic = new ProfilePic((isLandscape() ? 0.1f : 0.25f) * dialogWidth, player, dto);
        picTable.add(pic).width(pic.getWidth()).height(pic.getHeight());

        //Build Info Table
        Table infoTable = new Table();
        infoTable.add(new UILabel(dto.getName(), FontAssets.labelStyle(FontType.MEDIUM, 8f, Color.valueOf("#FFFFFFCC")))).align(Align.center).row();
        infoTable.add(new UILabel(PlayerInfoDialog.getPlayerSinceMessage(dto.getPlayerSince()), FontAssets.labelStyle(FontType.LIGHT_ITALIC, 5.5f, Color.valueOf("#787B8C")))).align(Align.center).uniformX().row();

        //Build Header Table
        Table headerTable = new Table();
        headerTable.add(picTable).row();
        headerTable.add(infoTable);

        //Build Text Field
        UITextField.UITextFieldStyle style = new UITextField.UITextFieldStyle();
        style.fontStyle = FontAssets.fontStyle(FontType.REGULAR, 12f);
        style.fontColor = Color.valueOf("#CEE3F2");
        style.messageFontColor = Color.valueOf("#CEE3F2BB");
        style.background = new NinePatchDrawable(new NinePatch(pokerGameScreen.findRegion("enter_text_bg"), 15, 15, 15, 15));
        // The cursor is a one-pixel texture tinted to the text colour, as tall as a capital letter
        // and one density unit wide, so it scales with the screen.
        NinePatchDrawable cursorDrawable = UIAssets.getInstance().pixel.tint(style.fontColor);
        cursorDrawable.setMinHeight(style.fontStyle.getCapHeight());
        cursorDrawable.setMinWidth(screen.density);
        style.cursor = cursorDrawable;
        textField = new UITextArea("", style);
        // The first build seeds the field from parentField; a rebuild after rotation keeps the
        // text that was being typed.
        textField.setText(previousText);
        textField.setMessageText(getLocalizedString("typeNotesFor_GSPN", "Type Notes for User"));
        textField.setAlignment(Align.topLeft);
        // The cap of 250 matches the figure stated in the hint label added below the area.
        textField.setMaxLength(250);
        textField.setOnscreenKeyboard(new UITextField.UIOnScreenKeyboard(Input.OnscreenKeyboardType.Default));
        if (hadFocus) {
            screen.stage.setKeyboardFocus(textField);
            textField.setCursorPosition(textField.getText().length());
        }


        //Build Notes Table
        Table notesTable = new Table();
        // The area gets a fixed height of four text lines and stretches across the notes column.
        notesTable.add(textField).expandX().fillX().height(4 * style.fontStyle.getLineHeight()).row();
        UILabel maxLabel = new UILabel(getLocalizedString("maximumCharacters_GSPN", "Maximum character allowed for notes is 250 characters."), FontAssets.labelStyle(FontType.LIGHT, 5.5f, Color.valueOf("#787B8C")));
        maxLabel.setAlignment(Align.left);
        notesTable.add(maxLabel).expandX().fillX().row();
        Table buttonTable = new Table();
        UITextButton cancelButton = createCancelButton(getLocalizedString("cancel_GSPN", "Cancel"));
        buttonTable.add(cancelButton).align(Align.left).uniform().fill();
        cancelButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                hide();
            }
        });
        // An empty cell spaces the two buttons by 2% of the screen width in landscape or 4% in
        // portrait.
        buttonTable.add().width(width * (isLandscape() ? 0.02f : 0.04f));
        UITextButton saveButton = createSubmitButton(getLocalizedString("save_GSPN", "Save"));
        buttonTable.add(saveButton).align(Align.right).uniform().fill();
        saveButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                // The text reaches parentField before hide, and onSaveNotes runs last, so an
                // override already finds the saved text in parentField.
                parentField.setText(textField.getText());
                hide();
                onSaveNotes();
            }
        });
        // In landscape the buttons sit right-aligned with almost no gap above them; in portrait
        // they get a gap of 10% of the dialog width.
        if (isLandscape()) {
            notesTable.add(buttonTable).padTop(0.005f * dialogWidth).align(Align.right).row();
        } else {
            notesTable.add(buttonTable).padTop(0.1f * dialogWidth).row();
        }

        //Place tables in dialog
        if (isLandscape()) {
            // Landscape puts the header and the notes side by side in one row; portrait stacks
            // them.
            dialogTable.add(headerTable).expand().fillX().align(Align.top);
            dialogTable.add(notesTable).expand().fillX().align(Align.top).row();
        } else {
            dialogTable.add(headerTable).expandX().fillX().row();
            // Within this branch isLandscape() is false, so the gap above the notes is 1.5% of the
            // screen height.
            dialogTable.add(notesTable).expandX().fillX().padTop(height * (isLandscape() ? 0.05f : 0.015f)).row();
        }
    }

    /**
     * Each rotation rebuilds the whole content for the new orientation.
     */
    @Override
    public void onLandscape() {
        super.onLandscape();
        buildUI();
    }

    @Override
    public void onPortrait() {
        super.onPortrait();
        buildUI();
    }

    /**
     * Focus and the cursor after the last character let typing start at once and append to any
     * existing note.
     */
    @Override
    public UIDialog show(Action action) {
        UIDialog result = super.show(action);
        screen.stage.setKeyboardFocus(textField);
        textField.setCursorPosition(textField.getText().length());
        textField.getOnscreenKeyboard().show(true);
        return result;
    }

    /**
     * Closing the onscreen keyboard here keeps it from staying open after the dialog is gone.
     */
    @Override
    public void hide(Action action) {
        super.hide(action);
        Gdx.input.setOnscreenKeyboardVisible(false);
    }

    /**
     * Hook called after a save, once the text is in parentField and the dialog is hiding; it does
     * nothing here, so a subclass overrides it to act on the saved note.
     */
    public void onSaveNotes() {

    }

}
