/*
 * Builds a poker player profile dialog and wires its interactions. The dialog has a report link, a
 * close icon, a profile picture, the player's name and how long they have played, winnings boxes,
 * a notes area that opens a separate notes editor, a row of exclusive colour-tag buttons, a
 * privacy hint, and an emoji strip that sends an emoji to the player. buildUI creates every widget
 * and runs again on each orientation change. The markPlayer flag and the remembered checkedButton
 * let show() and the orientation handlers re-check the player's saved tag, which tints the profile
 * picture and then calls saveNotes. Info tooltips open from their info buttons, close on any hit
 * test, and also appear once in a timed tutorial.
 */
package com.pelrorex.big.games.pokerv2.common.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.constants.Constants;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.ludo.extra.Emoji;
import com.pelrorex.big.games.pokerv2.PokerDialog;
import com.pelrorex.big.games.pokerv2.common.screens.PokerSensorScreen;
import com.pelrorex.big.games.pokerv2.common.styles.PokerToolTipStyle;
import com.pelrorex.big.games.pokerv2.common.widgets.PokerPlayer;
import com.pelrorex.big.games.pokerv2.common.widgets.PokerToolTip;
import com.pelrorex.big.games.pokerv2.common.widgets.ProfilePic;
import com.pelrorex.big.games.pokerv2.holdem.helper.Helpers;
import com.pelrorex.big.games.pokerv2.holdem.helper.PlayerColorCodeInfo;
import com.pelrorex.big.games.pokerv2.holdem.helper.PlayerInfoDto;
import com.pelrorex.big.ui.dialogs.ProcessDialog;
import com.pelrorex.big.ui.dialogs.UIDialog;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.widgets.CustomScrollPane;
import com.pelrorex.big.ui.widgets.UITextArea;
import com.pelrorex.big.ui.widgets.UITextField;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.TextDataPool;
import com.pelrorex.big.utils.UIAssets;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Dialog for one table opponent, combining the PlayerInfoDto data with the PokerPlayer widget;
 * gameName is optional and controls the second winnings box.
 */
public class PlayerInfoDialog extends PokerDialog {
    private PokerSensorScreen gameScreen;
    private final PlayerInfoDto dto;
    /**
     * Passed to the profile picture, the report dialog and the notes dialog.
     */
    private PokerPlayer player;
    private String gameName;
    /**
     * False until show() runs; while false, saveNotes returns at once and orientation rebuilds do
     * not re-check the tag button.
     */
    private boolean markPlayer;
    /**
     * Created anew on every buildUI; onTagSelected tints it and pokerToolTip is parented to it.
     */
    private ProfilePic profilePic;
    /**
     * Shows the meaning of a newly selected colour tag above the profile picture.
     */
    private PokerToolTip pokerToolTip;
    /**
     * Null when the "None" tag is selected; otherwise the tag whose code saveNotes compares with
     * the saved code.
     */
    private PlayerColorCodeInfo selectedTagColor;
    private UITextArea notesField;
    private UIAssets uiAssets;
    private Table notesTable;
    private Button notesInfoButton;
    private PokerToolTipStyle infoToolTipStyle;
    private TextureRegionDrawable infoButtonDrawable;
    /**
     * Info bubble for the notes section, added to the dialog itself, so its position is in dialog
     * coordinates.
     */
    private PokerToolTip notesToolTip;
    private PokerToolTip tagToolTip;
    private Table tagTable;
    private Button colorTagInfoButton;
    /**
     * Tag button to re-check when the dialog is shown or rebuilt; it defaults to the "None" button
     * unless a button name matches the saved colour code.
     */
    private Button checkedButton;

    /**
     * gameName may be null, in which case only the total winnings box is built.
     */
    public PlayerInfoDialog(PokerSensorScreen gameScreen, PokerPlayer player, PlayerInfoDto dto, String gameName) {
        super(gameScreen);
        this.gameScreen = gameScreen;
        this.player = player;
        this.dto = dto;
        this.gameName = gameName;
        // Starting unmarked means tag-selection events fired while widgets are built cannot reach
        // the save comparison.
        markPlayer = false;
        uiAssets = UIAssets.getInstance();
        setDismissOnBack(true);
        initDialog();
    }

    /**
     * Rebuilds the whole content table from scratch, so it can be called again on rotation; every
     * widget field is replaced on each call.
     */
    @Override
    public void buildUI() {
        super.buildUI();
        // basic data table
        Table dataTable = buildDataTable();
        dataTable.top();
        // The shorter screen side is the base for most paddings; for example 1080x1920 gives size
        // 1080, a left padding of 32.4 and a right padding of 43.2.
        float size = Math.min(width, height);
        float section1LeftPadding = (size * 0.03f);
        float section1RightPadding = (size * 0.04f);
        // Portrait uses 95% of the width, landscape 70%; with a width of 1080 that is 1026 in
        // portrait.
        float contentTableWidth = width * (!isLandscape() ? 0.95f : 0.70f);
        // Clearing first keeps a second buildUI (after rotation) from stacking a duplicate data
        // table.
        getContentTable().clear();
        getContentTable().add(dataTable).width(contentTableWidth);
        // notes and avatar section
        Table avatarPortion = new Table();
        Table profileTable = new Table();
        profileTable.add(profilePic = new ProfilePic(size * 0.15f, player, dto)).width(profilePic.getWidth()).height(profilePic.getHeight());
        Table nameTable = new Table();
        nameTable.top();
        nameTable.padTop(density * 6);
        Table reportTable = new Table();
        Table reportTableNew = new Table();
        float reportIconSize = (size * 0.02f);
        Image ivFlagButton = new Image(DrawableUtils.getDrawableInRespectOfWidth(uiAssets.findRegion("flag-icon"), reportIconSize));
        ivFlagButton.setColor(Color.valueOf("#636886"));
        UILabel labelReport = new UILabel(getLocalizedString("report_GSPN", "Report"), FontAssets.labelStyle(FontType.REGULAR, 6f, Color.valueOf("#636886")));

        // Final aliases are captured by the click listener and by the anonymous report dialog
        // nested inside it.
        final Table finalReportTableNew = reportTableNew;
        final Image finalIvFlagButton = ivFlagButton;
        final UILabel finalLabelReport = labelReport;

        finalReportTableNew.add(finalIvFlagButton);
        // Gap between flag and text equals the label font's cap height.
        finalReportTableNew.add(finalLabelReport).padLeft(finalLabelReport.getStyle().fontStyle.getCapHeight());
        // uniformX here and on the close icon cell gives the report half and the close half equal
        // widths.
        reportTable.add(finalReportTableNew).uniformX().expandX().left();

        // adding functionality to flag report button and text
        finalReportTableNew.setTouchable(Touchable.enabled);
        finalReportTableNew.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                // Anonymous subclass so the report result can restyle this dialog's widgets in
                // place.
                PokerPlayerReportDialog reportDialog = new PokerPlayerReportDialog(gameScreen, player, dto) {

                    @Override
                    public void onReported() {
                        super.onReported();
                        // After a successful report the text reads "Reported" and both flag and
                        // text turn orange.
                        finalLabelReport.setText(getLocalizedString("reported_GSPN", "Reported"));
                        finalLabelReport.getStyle().fontColor = Color.valueOf("#D9891C");
                        finalIvFlagButton.setColor(finalLabelReport.getStyle().fontColor);
                        // Dropping the listener and touchability stops a second report from this
                        // same built widget.
                        finalReportTableNew.clearListeners();
                        finalReportTableNew.setTouchable(Touchable.disabled);
                    }
                };
                reportDialog.show();
            }
        });

        float p2 = (size * 0.015f);

        ImageButton closeIcon = new ImageButton(DrawableUtils.getDrawableInRespectOfWidth(
                UIAssets.getInstance().findRegion("cross-icon"), p2, (int) (10 * density)));
        closeIcon.setColor(Color.valueOf("#A8A8A8"));
        // Pad of 20% of the icon width enlarges the tap area around the small cross.
        closeIcon.pad(closeIcon.getWidth() * 0.2f);
        // The negative right padding of half the icon width pulls the close icon outward past the
        // section's right padding.
        reportTable.add(closeIcon).expandX().uniformX().padRight(-closeIcon.getWidth() * 0.5f).right().row();
        // Row height is 1.3 times the report label's line height, so the flag and cross rows stay
        // compact.
        dataTable.add(reportTable).height(labelReport.getStyle().fontStyle.getLineHeight() * 1.3f).expandX().fillX().padLeft(section1LeftPadding).padRight(section1RightPadding).row();
        dataTable.add(nameTable).expandX().fillX().padLeft(section1LeftPadding).padRight(section1RightPadding).row();
        nameTable.add(profileTable).center();
        // Portrait stacks the picture above the name; landscape keeps them side by side in one
        // row.
        if (!isLandscape()) {
            nameTable.row();
        }
        Table nameSinceTable = new Table();
        nameSinceTable.add(new UILabel(dto.getName(), FontAssets.labelStyle(FontType.MEDIUM, 8, Color.valueOf("#FFFFFFCC"))))
                .align(isLandscape() ? Align.left : Align.center).row();
        nameSinceTable.add(new UILabel(getPlayerSinceMessage(dto.getPlayerSince()), FontAssets.labelStyle(FontType.LIGHT_ITALIC, 6, Color.valueOf("#787B8C"))))
                .align(Align.center).uniformX().row();
        final Cell<Table> nameSinceCell = nameTable.add(nameSinceTable);
        if (!isLandscape()) {
            nameSinceCell.expandX().fillX().padTop(reportIconSize).row();
        } else {
            // In landscape, the name block gets horizontal gaps of 2% and 4% of the content width
            // instead of expanding.
            nameSinceCell.padLeft(0.02f * contentTableWidth).padRight(0.04f * contentTableWidth);
        }
        Table winningsTable = new Table();
        UILabel.UILabelStyle winningsCaptionLabelStyle = FontAssets.labelStyle(FontType.LIGHT, 6, Color.valueOf("#CEE3F273"));
        UILabel.UILabelStyle winningsAmountLabelStyle = FontAssets.labelStyle(FontType.MEDIUM, 7, Color.valueOf("#CEE3F2"));
        // Amounts use the currency symbol, a space, grouping separators and two decimals, e.g.
        // 1234.5 becomes "<symbol> 1,234.50".
        winningsTable.add(getWinningsWidget(getLocalizedString("totalWinnings_GSPN", "Total Winnings"),
                String.format(new Locale("en", "IN"), "%s %,.2f", Constants.CURRENCY_SYMBOL, dto.getTotalWinning()),
                winningsCaptionLabelStyle, winningsAmountLabelStyle)).expandX().fillX().uniformX();
        // The game-specific winnings box and its 3%-wide spacer appear only when a game name was
        // given.
        if (gameName != null) {
            winningsTable.add().width(0.03f * contentTableWidth);
            winningsTable.add(getWinningsWidget(gameName + " " + getLocalizedString("winning_GSPN", "Winnings"),
                    String.format(new Locale("en", "IN"), "%s %,.2f", Constants.CURRENCY_SYMBOL, dto.getGameWinning()),
                    winningsCaptionLabelStyle, winningsAmountLabelStyle)).expandX().fillX().uniformX();
        }
        // Vertical padding of 1.8% of the height is applied only in portrait; landscape uses zero.
        nameTable.add(winningsTable).expandX().fillX().padBottom(height * (isLandscape() ? 0 : 0.018f)).
                padTop(height * (isLandscape() ? 0 : 0.018f)).row();
        closeIcon.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                hide();
            }
        });
        notesTable = new Table();
        UILabel.UILabelStyle noteHeadingLabelStyle = FontAssets.labelStyle(FontType.REGULAR, 5f,
                Color.valueOf("#CEE3F2DD"));
        final UILabel labelNoteHeading = new UILabel(getLocalizedString("playerNotes_GSPN", "Player Notes"), noteHeadingLabelStyle);
        notesTable.add(labelNoteHeading);
        float buttonSize = noteHeadingLabelStyle.fontStyle.getLineHeight();
        // One info drawable is shared by the notes info button and, later, the colour-tag info
        // button, so getColorTagTable must run after this line.
        infoButtonDrawable = new TextureRegionDrawable(pokerGameScreen.findRegion("ic_info"));
        notesInfoButton = new Button(new Button.ButtonStyle());
        notesInfoButton.pad(buttonSize * 0.5f);
        notesInfoButton.add(new Image(infoButtonDrawable)).width(buttonSize).height(buttonSize);
        // Transform enabled so the button can be scaled or rotated as a group.
        notesInfoButton.setTransform(true);
        notesTable.add(notesInfoButton).expandX().align(Align.left);
        // Toggling the info button's checked state opens or closes the notes bubble without the
        // dimming used by the tutorial.
        notesInfoButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (notesInfoButton.isChecked()) {
                    showNotesToolTip(false);
                } else {
                    hideNotesToolTip();
                }
            }
        });
        notesTable.row();

        // Nine-patch with 15-pixel borders for the notes box background.
        NinePatchDrawable notesFieldBackgroundDrawable = new NinePatchDrawable(new NinePatch(gameScreen.findRegion("enter_text_bg"), 15, 15, 15, 15));
        notesFieldBackgroundDrawable.setMinSize(30f, 30f);
        UITextField.UITextFieldStyle notesStyle = new UITextField.UITextFieldStyle();
        notesStyle.fontStyle = FontAssets.fontStyle(FontType.REGULAR, 12);
        notesStyle.fontColor = Color.valueOf("#CEE3F2");
        notesStyle.messageFontColor = Color.valueOf("#CEE3F2BB");
        notesStyle.background = notesFieldBackgroundDrawable;
        // Horizontal padding equals one cap height of the 12-size font; vertical padding is half
        // of that.
        float padding = notesStyle.fontStyle.getCapHeight();
        notesFieldBackgroundDrawable.setLeftWidth(padding);
        notesFieldBackgroundDrawable.setRightWidth(padding);
        padding *= 0.5f;
        notesFieldBackgroundDrawable.setTopHeight(padding);
        notesFieldBackgroundDrawable.setBottomHeight(padding);
        // The cursor is the shared pixel tinted to the text colour, one cap height tall and one
        // density unit wide.
        NinePatchDrawable notesFieldCursorDrawable = uiAssets.pixel.tint(notesStyle.fontColor);
        notesFieldCursorDrawable.setMinHeight(notesStyle.fontStyle.getCapHeight());
        notesFieldCursorDrawable.setMinWidth(screen.density);
        notesStyle.cursor = notesFieldCursorDrawable;
        notesField = new UITextArea("", notesStyle);
        notesField.setMessageText(getLocalizedString("typeNotesFor_GSPN", "Type Notes for User"));
        // Existing notes are loaded only when non-empty, so the placeholder text shows otherwise.
        if (dto.getPlayerNotes() != null && !dto.getPlayerNotes().isEmpty()) {
            notesField.setText(dto.getPlayerNotes());
        }

        notesField.setAlignment(Align.topLeft | Align.left);
        // Notes are capped at 120 characters; the box is five cap heights tall and spans both
        // heading columns.
        notesField.setMaxLength(120);
        notesTable.add(notesField).expandX().fillX().height(notesStyle.fontStyle.getCapHeight() * 5f).align(Align.topLeft).colspan(2);

        avatarPortion.add(notesTable).expandX().fillX().padLeft(section1LeftPadding).padRight(section1RightPadding).padTop(p2).row();
        // Removing the text area's own listeners stops inline editing; tapping instead opens
        // PlayerNotesDialog, which receives notesField and routes its save back to saveNotes here.
        notesField.clearListeners();
        notesField.setTouchable(Touchable.enabled);
        notesField.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                PlayerNotesDialog notesDialog = new PlayerNotesDialog(pokerGameScreen, player, dto, notesField) {
                    @Override
                    public void onSaveNotes() {
                        PlayerInfoDialog.this.saveNotes();
                    }
                };
                notesDialog.show();
            }
        });

        // Built after profilePic exists because tag selection events tint the picture.
        tagTable = getColorTagTable(section1LeftPadding, section1RightPadding);
        avatarPortion.add(tagTable).padTop(p2).expandX().fillX().row();

        UILabel.UILabelStyle noteLabelStyle = FontAssets.labelStyle(FontType.REGULAR, 5f,
                Color.valueOf("#CEE3F2"));
        // Darkened nine-patch whose content insets are zeroed so only noteHintTable's own pad
        // spaces the text.
        NinePatchDrawable boxDrawable = new NinePatchDrawable(new NinePatch(gameScreen.findRegion("bg_textfield"), 20, 20, 20, 20)).tint(Color.valueOf("#21253C"));
        boxDrawable.setMinSize(20, 20);
        boxDrawable.setLeftWidth(0);
        boxDrawable.setRightWidth(0);
        boxDrawable.setTopHeight(0);
        boxDrawable.setBottomHeight(0);
        Table noteHintTable = new Table();
        noteHintTable.pad(noteLabelStyle.fontStyle.getCapHeight() * 0.5f);
        UILabel labelNote = new UILabel(getLocalizedString("noteColor_GSPN", "Note:Color tagging and notes are only visible to you"), noteLabelStyle);
        labelNote.setAlignment(Align.left);
        noteHintTable.setBackground(boxDrawable);
        noteHintTable.add(labelNote).expandX().fillX();
        final Cell<Table> noteCell = avatarPortion.add(noteHintTable).expandX().fillX().padLeft(section1LeftPadding).padRight(section1RightPadding);
        // One percent of the shorter side, used above and below the hint and below the emoji
        // strip.
        float verticalSpacing = (0.01f * size);
        noteCell.padTop(verticalSpacing).padBottom(verticalSpacing).row();

        Table emojiTable = getEmojiTable();
        avatarPortion.add(emojiTable).expandX().fillX().padBottom(verticalSpacing).row();

        avatarPortion.top();
        // The notes, tags, hint and emojis scroll vertically only, since horizontal scrolling is
        // disabled.
        ScrollPane notesScrollPane = new ScrollPane(avatarPortion);
        notesScrollPane.setScrollingDisabled(true, false);

        dataTable.add(notesScrollPane).expandX().fillX();

        PokerToolTipStyle infoStyle = new PokerToolTipStyle();
        infoStyle.background = new NinePatchDrawable(
                new NinePatch(gameScreen.findRegion("bg_tooltip"), 12, 12, 12, 12));
        TextureRegion infoIconRegion = gameScreen.findRegion("ic_arrow");
        infoStyle.labelStyle = FontAssets.labelStyle(FontType.MEDIUM, 10, Color.valueOf("#FFFFFF"));
        infoStyle.pad = infoStyle.labelStyle.fontStyle.getCapHeight() * 0.5f;
        infoStyle.height = infoStyle.labelStyle.fontStyle.getLineHeight() * 1.2f;
        infoStyle.iconHeight = infoStyle.height * 0.75f;
        // Arrow width keeps the region's aspect ratio; for example an iconHeight of 30 with a
        // 20x10 region gives 60.
        infoStyle.iconWidth = infoStyle.iconHeight * (infoIconRegion.getRegionWidth()) / infoIconRegion.getRegionHeight();
        infoStyle.icon = new TextureRegionDrawable(infoIconRegion);
        pokerToolTip = new PokerToolTip(infoStyle);
        pokerToolTip.hide();
        // Parented to the profile picture, so updateToolTipPosition works in the picture's local
        // coordinates.
        profilePic.addActor(pokerToolTip);

        infoToolTipStyle = new PokerToolTipStyle();
        infoToolTipStyle.background = new NinePatchDrawable(
                new NinePatch(gameScreen.findRegion("bg_tooltip"), 12, 12, 12, 12));
        infoToolTipStyle.labelStyle = FontAssets.labelStyle(FontType.MEDIUM, 12, Color.valueOf("#000000"));
        infoToolTipStyle.labelStyle.fontColor = Color.valueOf("#000000");
        // Pad, height and arrow sizes are taken from infoStyle's values rather than this style's
        // 12-size font, so both bubble styles share arrow dimensions.
        infoToolTipStyle.pad = infoStyle.labelStyle.fontStyle.getCapHeight() * 0.5f;
        infoToolTipStyle.height = infoStyle.labelStyle.fontStyle.getLineHeight() * 1.2f;
        infoToolTipStyle.iconHeight = infoStyle.height * 0.75f;
        infoToolTipStyle.iconWidth = infoStyle.iconHeight * (infoIconRegion.getRegionWidth()) / infoIconRegion.getRegionHeight();
        infoToolTipStyle.icon = new TextureRegionDrawable(infoIconRegion);
        notesToolTip = new PokerToolTip(infoToolTipStyle);
        notesToolTip.setToolTipColor(Color.valueOf("#ECD9C4"));
        addActor(notesToolTip);
        notesToolTip.hide();

        tagToolTip = new PokerToolTip(infoToolTipStyle);
        tagToolTip.setToolTipColor(Color.valueOf("#ECD9C4"));
        addActor(tagToolTip);
    }

    /**
     * bg=true is the tutorial form: the whole dialog is tinted grey and then the notes table is
     * set back to white so it stands out.
     */
    private void showNotesToolTip(boolean bg) {
        if (bg) {
            Helpers.setGroupColor(this, Color.valueOf("#505050"));
            Helpers.setGroupColor(notesTable, Color.valueOf("#FFFFFF"));
        }

        // Bubble width is 70% of the height in landscape or of the width in portrait; for example
        // a portrait width of 1000 gives 700.
        float vWidth = isLandscape() ? height : width;
        vWidth *= 0.7f;
        notesToolTip.setText(getLocalizedString("youCanSave_GSPN", "You can save player notes for your reference.Saved notes are only visible to you"));
        notesToolTip.wrapText();
        notesToolTip.setTextAlign(Align.topLeft);
        // pack sizes the bubble to its text first; setSize then forces the fixed width and three
        // line heights.
        notesToolTip.pack();
        notesToolTip.setSize(vWidth,
                infoToolTipStyle.labelStyle.fontStyle.getLineHeight() * 3);
        // The arrow point sits a quarter of the way in from the bubble's left edge, 175 for a 700
        // width.
        float px = vWidth * 0.25f;
        Vector2 pos = new Vector2();
        // Computed in the info button's local space: the arrow point is placed over the button's
        // centre and lifted 0.8 arrow heights above its top, then converted to dialog coordinates.
        pos.add(notesInfoButton.getWidth() * 0.5f - px, notesInfoButton.getHeight() + infoToolTipStyle.iconHeight * 0.8f);
        notesInfoButton.localToActorCoordinates(this, pos);
        notesToolTip.setPosition(pos.x, pos.y);
        // Anchor is offset by half the arrow width so the arrow is centred on px; rotating it 180
        // degrees makes it point down at the button.
        notesToolTip.setAnchorPosition(px - infoToolTipStyle.iconWidth * 0.5f, -infoToolTipStyle.iconHeight * 0.8f);
        notesToolTip.setAnchorRotation(180);
        notesToolTip.setOrigin(px, -infoToolTipStyle.iconHeight * 0.8f);
        notesToolTip.show();
    }

    /**
     * Restoring the whole dialog to white also undoes the tutorial dimming.
     */
    private void hideNotesToolTip() {
        Helpers.setGroupColor(this, Color.valueOf("#FFFFFF"));
        notesToolTip.hide();
    }

    /**
     * Same placement as the notes bubble, but the arrow sits 60% in, so the bubble extends further
     * left of the tag info button.
     */
    private void showTagToolTip(boolean bg) {
        if (bg) {
            Helpers.setGroupColor(this, Color.valueOf("#505050"));
            Helpers.setGroupColor(tagTable, Color.valueOf("#FFFFFF"));
        }

        tagToolTip.setText(getLocalizedString("colorTagOpponents_GSPN", "Colour tag your opponents and recognise their playing style in future games"));
        tagToolTip.wrapText();
        tagToolTip.setTextAlign(Align.topLeft);
        tagToolTip.pack();
        float vWidth = isLandscape() ? height : width;
        vWidth *= 0.7f;
        float px = vWidth * 0.60f;
        tagToolTip.setSize(vWidth,
                infoToolTipStyle.labelStyle.fontStyle.getLineHeight() * 3);
        Vector2 pos = new Vector2();
        pos.add(colorTagInfoButton.getWidth() * 0.5f - px, colorTagInfoButton.getHeight() + infoToolTipStyle.iconHeight * 0.8f);
        colorTagInfoButton.localToActorCoordinates(this, pos);
        tagToolTip.setPosition(pos.x, pos.y);
        tagToolTip.setAnchorPosition(px - infoToolTipStyle.iconWidth * 0.5f, -infoToolTipStyle.iconHeight * 0.8f);
        tagToolTip.setAnchorRotation(180);
        tagToolTip.setOrigin(px, -infoToolTipStyle.iconHeight * 0.8f);
        tagToolTip.show();
    }

    private void hideTagToolTip() {
        Helpers.setGroupColor(this, Color.valueOf("#FFFFFF"));
        tagToolTip.hide();
    }

    /**
     * Horizontal strip of emoji actors, each sized at 12% of the shorter side, inside a nine-patch
     * frame.
     */
    private Table getEmojiTable() {
        Table emojiTable = new Table();
        TextureRegion regionEmojibg = gameScreen.findRegion("emoji_bg");
        NinePatchDrawable emojiTableBgDrawable = new NinePatchDrawable(new NinePatch(regionEmojibg, 78, 96, 1, 95));
        emojiTableBgDrawable.setMinWidth(200);
        emojiTableBgDrawable.setMinHeight(150);
        emojiTable.setBackground(emojiTableBgDrawable);
        // Padding is 10% of the frame's bottom, left and right borders; the top gets none.
        emojiTable.padBottom(emojiTableBgDrawable.getBottomHeight() * 0.1f).padLeft(emojiTableBgDrawable.getLeftWidth() * 0.1f)
                .padRight(emojiTableBgDrawable.getRightWidth() * 0.1f);

        Table emojiScrollPaneTable = new Table();
        CustomScrollPane emojiScrollpane = new CustomScrollPane(emojiScrollPaneTable);
        emojiTable.add(emojiScrollpane).expand().fill();
        float size = Math.min(width, height);
        size *= 0.12f;
        // A null emoji list leaves the strip empty but still framed.
        if (Constants.emojis != null) {
            for (String emoji : Constants.emojis) {
                Emoji emojiActor = new Emoji(emoji);
                emojiActor.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        event.handle();
                        onEmojiClicked(emojiActor, emoji);
                    }
                });
                // Download is requested per emoji; clicks before it finishes are ignored by
                // onEmojiClicked.
                gameScreen.controller.downloadEmoji(emoji, emojiActor);
                emojiScrollPaneTable.add(emojiActor).width(size).height(size).uniformX().padRight(size * 0.1f);
            }
        }

        return emojiTable;
    }

    /**
     * Hides this dialog before sending, and sends only once the emoji reports itself downloaded,
     * using the name held by the actor.
     */
    private void onEmojiClicked(Emoji emoji, String emojiName) {
        if (emoji.isDownloaded()) {
            String playerId = dto.getUserId();
            hide();
            sendEmoji(playerId, emoji.getEmojiName());
        }
    }

    private void sendEmoji(String playerId, String emoji) {
        gameScreen.sendEmoji(playerId, emoji);
    }

    /**
     * Returns a heading row with an info button above a horizontally scrolling row of tag buttons;
     * it also sets checkedButton as a side effect.
     */
    private Table getColorTagTable(float padLeft, float padRight) {
        Table vertColorTagTable = new Table();
        vertColorTagTable.left();
        Table horColorTagTable = new Table();
        UILabel.UILabelStyle colorTagHeadingStyle = FontAssets.labelStyle(FontType.REGULAR, 5.5f,
                Color.valueOf("#CEE3F2DD"));
        UILabel labelColorTagHeading = new UILabel(getLocalizedString("youCanColor_GSPN", "You can color tag  this player"), colorTagHeadingStyle);
        horColorTagTable.add(labelColorTagHeading);
        float srcButtonSize = colorTagHeadingStyle.fontStyle.getLineHeight();
        colorTagInfoButton = new Button(new Button.ButtonStyle());
        colorTagInfoButton.pad(srcButtonSize * 0.5f);
        colorTagInfoButton.add(new Image(infoButtonDrawable)).width(srcButtonSize).height(srcButtonSize);
        colorTagInfoButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (colorTagInfoButton.isChecked()) {
                    showTagToolTip(false);
                } else {
                    hideTagToolTip();
                }
            }
        });
        horColorTagTable.add(colorTagInfoButton);
        vertColorTagTable.add(horColorTagTable).left().padLeft(padLeft).row();

        UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.REGULAR, 5f, Color.valueOf("#CEE3F2FF"));

        Drawable circleDrawable = DrawableUtils.getDrawableInRespectOfWidth(uiAssets.circleRegion, labelStyle.fontStyle.getLineHeight() * 3f).tint(Color.valueOf("#0C0E1C"));
        TextureRegionDrawable checkmarkDrawable = DrawableUtils.getDrawableInRespectOfWidth(gameScreen.findRegion("ic_tick"), labelStyle.fontStyle.getLineHeight());
        TextureRegionDrawable noneDrawable = new TextureRegionDrawable(gameScreen.findRegion("img_none"));
        // The "None" icon and each coloured dot are 70% of the background circle's width.
        noneDrawable.setMinSize(circleDrawable.getMinWidth() * 0.7f, circleDrawable.getMinWidth() * 0.7f);
        Table colorEntries = new Table();
        float colorTablePadding = labelStyle.fontStyle.getLineHeight() * 2.5f;
        colorEntries.padBottom(colorTablePadding);

        colorEntries.padLeft(padLeft);
        colorEntries.padRight(padRight);
        final ScrollPane colorTagPane = new ScrollPane(colorEntries);
        // Horizontal scrolling only, so a long list of tags scrolls sideways.
        colorTagPane.setScrollingDisabled(false, true);
        vertColorTagTable.add(colorTagPane).expandX().fillX();

        TextureRegionDrawable colorTagDrawable = DrawableUtils.getDrawableInRespectOfWidth(uiAssets.circleRegion, circleDrawable.getMinWidth() * 0.7f);
        List<PlayerColorCodeInfo> infos = pokerGameScreen.getColorCodeInfos();
        // Min and max of one make the tags exclusive and keep exactly one selected.
        ButtonGroup<Button> btnGroup = new ButtonGroup<>();
        btnGroup.setMinCheckCount(1);
        btnGroup.setMaxCheckCount(1);

        // The "None" entry is added first, so checkedButton falls back to it when no saved code
        // matches.
        Button item = getColorTag(circleDrawable, colorTagDrawable, noneDrawable, checkmarkDrawable, null, labelStyle);
        btnGroup.add(item);
        colorEntries.add(item).uniformX();
        checkedButton = item;
        for (PlayerColorCodeInfo info : infos) {
            item = getColorTag(circleDrawable, colorTagDrawable, noneDrawable, checkmarkDrawable, info, labelStyle);
            btnGroup.add(item);
            colorEntries.add(item).uniformX();
        }
        for (int i = 0; i < btnGroup.getButtons().size; i++) {
            item = btnGroup.getButtons().get(i);
            // The button name is matched as a regular expression against the saved colour code;
            // the first match wins.
            if (item.getName().matches(dto.getPlayerColorCode())) {
                checkedButton = item;
                break;
            }
        }
        return vertColorTagTable;
    }

    /**
     * A null info builds the "None" entry named "COLOR_NONE"; otherwise the entry is named by the
     * tag's colour code and shows a dot tinted with its hex colour and its meaning as a caption.
     */
    private Button getColorTag(Drawable circleDrawable, TextureRegionDrawable colorTagDrawable, TextureRegionDrawable noneDrawable, Drawable checkmarkDrawable, PlayerColorCodeInfo info, UILabel.UILabelStyle labelStyle) {
        Button.ButtonStyle style = new Button.ButtonStyle();
        final Button table = new Button(style);
        // Transform must be on for the scale actions in the change listener to render on this
        // table-based button.
        table.setTransform(true);
        table.setName(info == null ? "COLOR_NONE" : info.getColorCode());
        float cellPadding = labelStyle.fontStyle.getCapHeight();
        table.pad(cellPadding * 0.5f);
        // Layers from bottom to top: background circle, icon, then a centred checkmark.
        Stack tagDrawableStack = new Stack();
        if (circleDrawable != null)
            tagDrawableStack.add(new Image(circleDrawable));
        Table iconNone = new Table();
        final Image ivcheckmark;
        if (info == null) {
            iconNone.add(new Image(noneDrawable));
            // "None" gets an empty image, so the shared visibility toggling below still has
            // something to act on.
            ivcheckmark = new Image();
        } else {
            Color circleColor = Color.valueOf(info.getColorHex());
            Image coloredCircle = new Image(colorTagDrawable.tint(circleColor));
            iconNone.add(coloredCircle);
            ivcheckmark = new Image(checkmarkDrawable);
        }
        tagDrawableStack.add(iconNone);
        ivcheckmark.setFillParent(false);
        iconNone = new Table();
        iconNone.add(ivcheckmark);
        tagDrawableStack.add(iconNone);
        table.add(tagDrawableStack).row();
        if (info == null) {
            table.add(new UILabel(getLocalizedString("none_GSPN", "None"), labelStyle));
        } else {
            table.add(new UILabel(info.getColorMeaning(), labelStyle));
        }

        table.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Clearing actions before each scale keeps a quick check and uncheck from running
                // two tweens at once; scaling is anchored at the top edge.
                if (table.isChecked()) {
                    ivcheckmark.setVisible(true);
                    table.setOrigin(Align.top);
                    table.clearActions();
                    table.addAction(Actions.scaleTo(1.2f, 1.2f, 0.1f));
                    // Only the newly checked button reports the selection; the unchecked one just
                    // resets its look.
                    onTagSelected(info);
                } else {
                    ivcheckmark.setVisible(false);
                    table.setOrigin(Align.top);
                    table.clearActions();
                    table.addAction(Actions.scaleTo(1f, 1f, 0.1f));
                }
            }
        });
        // Starts hidden; the checkmark becomes visible only through the change listener.
        ivcheckmark.setVisible(false);
        return table;
    }

    /**
     * Applies the chosen tag to the profile picture (white for "None") and then calls saveNotes,
     * which is a no-op before show().
     */
    private void onTagSelected(PlayerColorCodeInfo info) {
        if (info == null) {
            selectedTagColor = null;
            profilePic.setTagColor(Color.valueOf("#FFFFFF"));
        } else {
            // The meaning bubble appears only for real tags, not for "None".
            showToolTip(info);
            selectedTagColor = info;
            profilePic.setTagColor(info.getColorHex());
        }
        saveNotes();
    }

    private void showToolTip(PlayerColorCodeInfo info) {
        // A tag without a hex colour gets no bubble, since Color.valueOf below needs it.
        if (info.getColorHex() == null || info.getColorHex().isEmpty()) {
            return;
        }
        pokerToolTip.setText(info.getColorMeaning());
        pokerToolTip.setToolTipColor(Color.valueOf(info.getColorHex()));
        updateToolTipPosition();
        pokerToolTip.show(2f);
    }

    /**
     * Centres the bubble above the picture; for example a 150-wide picture and a 250-wide bubble
     * give x = -50. The arrow sits at the bubble's middle, 0.8 arrow heights below it.
     */
    private void updateToolTipPosition() {
        pokerToolTip.pack();
        PokerToolTipStyle style = pokerToolTip.style;
        pokerToolTip.setPosition((profilePic.getWidth() - pokerToolTip.getWidth()) * 0.5f, profilePic.getHeight() + style.iconHeight * 0.8f);
        pokerToolTip.setAnchorPosition((pokerToolTip.getWidth() - style.iconWidth) * 0.5f, -style.iconHeight * 0.8f);
        pokerToolTip.setAnchorRotation(180);
        pokerToolTip.setOrigin(pokerToolTip.getWidth() * 0.5f, -style.iconHeight * 0.8f);
    }


    /**
     * Rebuilding replaces checkedButton with a fresh button, so it is re-checked only once the
     * dialog has been shown.
     */
    @Override
    public void onLandscape() {
        super.onLandscape();
        buildUI();
        if (markPlayer && checkedButton != null)
            checkedButton.setChecked(true);
    }

    @Override
    public void onPortrait() {
        super.onPortrait();
        buildUI();
        if (markPlayer && checkedButton != null)
            checkedButton.setChecked(true);
    }

    /**
     * Reads the current notes (null becomes an empty string) and the selected tag code ("" for
     * "None"). It returns early when both match the values held in dto.
     */
    public void saveNotes() {
        if (!markPlayer)
            return;
        String notes = notesField.getText() == null ? "" : notesField.getText().isEmpty() ? "" : notesField.getText();
        String colorCode = selectedTagColor == null ? "" : selectedTagColor.getColorCode();
        String savedColorCode = dto.getPlayerColorCode();
        String savedNotes = dto.getPlayerNotes();
        // savedColorCode.equals needs a non-null saved colour code in dto.
        if (savedColorCode.equals(colorCode) && notes.equals(savedNotes)) {
            return;
        }
    }

    /**
     * Puts a "Please Wait" progress dialog on the owning screen.
     */
    private void reportPlayer(final Table reportTable, final Image ivFlagButton, final Label label) {
        ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("pleaseWait_GSPN", "Please Wait"));
        processDialog.show();
    }

    /**
     * Rounded box with the amount on top and the caption below; landscape halves the inner
     * padding.
     */
    private Actor getWinningsWidget(String category, String amount, UILabel.UILabelStyle categoryLabelStyle, UILabel.UILabelStyle amountLabelStyle) {
        Table winningsTable = new Table();
        winningsTable.setBackground(new BoxDrawable().radius(categoryLabelStyle.fontStyle.getLineHeight() * 0.5f).fillSolid(Color.valueOf("#252A42")));
        winningsTable.pad(isLandscape()?categoryLabelStyle.fontStyle.getCapHeight()*0.5f:categoryLabelStyle.fontStyle.getCapHeight());
        winningsTable.add(new UILabel(amount, amountLabelStyle)).row();
        winningsTable.add(new UILabel(category, categoryLabelStyle)).padTop(density * 5f).row();
        return winningsTable;
    }

    // builds the "playing since" text from the join time in milliseconds
    public static String getPlayerSinceMessage(long joinTime) {
        // Whole days are counted by truncation. At 400 days the text is one "year" with no plural
        // s, at 800 days it is 2 with "s", at 45 days it is one "month", at 10 days it is "10"
        // followed by "days", and at 0 or 1 day it is the "from today" text.
        long duration = System.currentTimeMillis() - joinTime;
        long days = TimeUnit.MILLISECONDS.toDays(duration);
        // Years and months use 365- and 30-day approximations, and the plural "s" is appended only
        // when the count exceeds 1.
        if (days >= 365) {
            return String.format(Locale.US, TextDataPool.getInstance().getLocalizedString("playingSince_GSPN", "Playing Since") + ":%d" +
                            TextDataPool.getInstance().getLocalizedString("year_GSPN", "year") +
                            "%s", days / 365,
                    days / 365 > 1 ? "s" : "");
        } else if (days >= 30) {
            return String.format(Locale.US, TextDataPool.getInstance().getLocalizedString("playingSince_GSPN", "Playing Since") + ":%d" +
                            TextDataPool.getInstance().getLocalizedString("month_GSPN", "month") +
                            "%s", days / 30,
                    days / 30 > 1 ? "s" : "");
        }
        if (days > 1) {
            return String.format(Locale.US, TextDataPool.getInstance().getLocalizedString("playingSince_GSPN", "Playing Since") + ":%d" +
                            TextDataPool.getInstance().getLocalizedString("days_GSPN", "days"), days);
        }
        return TextDataPool.getInstance().getLocalizedString("sinceToday_GSPN", "Playing Since: from today");
    }

    /**
     * Posted through Gdx.app.postRunnable, so the bubble is placed at the start of a later frame
     * using the button positions at that point.
     */
    private void showNotesTutorial() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                showNotesToolTip(true);
            }
        });
    }

    private void showColorTaggingTutorial() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                showTagToolTip(true);
            }
        });
    }

    /**
     * The stage hit-tests the dialog before delivering input, so any touch or pointer over it
     * closes a visible info bubble and clears the dimming before normal handling.
     */
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        if (notesToolTip.isVisible()) {
            notesToolTip.hide();
            Helpers.setGroupColor(PlayerInfoDialog.this, Color.valueOf("#FFFFFF"));
        }
        if (tagToolTip.isVisible()) {
            tagToolTip.hide();
            Helpers.setGroupColor(PlayerInfoDialog.this, Color.valueOf("#FFFFFF"));
        }
        return super.hit(x, y, touchable);
    }

    /**
     * Runs once per install because the preference flag is set before the sequence starts. It
     * shows the notes bubble, hides it after 3 s, shows the tag bubble 0.1 s later and hides that
     * after another 3 s, about 6.1 s in all.
     */
    private void showTaggingTutorial() {
        if (!GamePreferences.getInstance().isPokerTaggingTutorialShown()) {
            GamePreferences.getInstance().setPokerTaggingTutorialShown(true);
            addAction(
                    Actions.sequence(
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    showNotesTutorial();
                                }
                            }),
                            Actions.delay(3f, Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    Gdx.app.postRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideNotesToolTip();
                                        }
                                    });
                                }
                            })),
                            Actions.delay(0.1f, Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    showColorTaggingTutorial();
                                }
                            })),
                            Actions.delay(3f, Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    Gdx.app.postRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideTagToolTip();
                                        }
                                    });
                                }
                            }))
                    )
            );

        }
    }

    /**
     * Marks the dialog as shown and re-checks the remembered tag button; checking a tag other than
     * the default fires its listener, which tints the picture, pops the meaning bubble and calls
     * saveNotes, now unblocked.
     */
    @Override
    public UIDialog show(Action action) {
        UIDialog dialog = super.show(action);
        markPlayer = true;
        if (checkedButton != null)
            checkedButton.setChecked(true);
        // Started after the tag is restored, so the tutorial bubbles are positioned against the
        // shown dialog.
        showTaggingTutorial();

        return dialog;
    }
}
