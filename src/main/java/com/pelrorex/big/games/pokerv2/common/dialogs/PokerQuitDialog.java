/*
 * Shows a confirmation dialog for leaving a poker game, laid out for the current orientation.
 * buildUI builds a framed column holding an icon, a heading, a question, an optional box with the
 * credit amount at stake, and an Exit/Stay button row. It then stacks a close icon on top of the
 * frame. Exit calls onLeave, while Stay and the close icon only hide the dialog. The whole content
 * table is rebuilt on every orientation change.
 */
package com.pelrorex.big.games.pokerv2.common.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.pokerv2.PokerDialog;
import com.pelrorex.big.games.pokerv2.common.screens.PokerSensorScreen;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.widgets.buttons.UITextButton;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.UIAssets;

public class PokerQuitDialog extends PokerDialog {
    /**
     * Credit amount shown in the "You will lose" box; the box is only added when it is above zero.
     */
    private float creditBalance;

    public PokerQuitDialog(PokerSensorScreen pokerGameScreen, float creditBalance,float stayTime) {
        super(pokerGameScreen);
        this.creditBalance = creditBalance;
        setDismissOnBack(true);
        initDialog();
    }

    public void buildUI() {
        getContentTable().clear();
        // For example, a width of 1000 gives a 450 wide dialog in landscape and a 900 wide one in
        // portrait; every later size is a fraction of this.
        float dialogWidth = width * (isLandscape() ? 0.45f : 0.9f);

        // The explicit pads set next replace the background's own insets as the table's padding.
        Table table = buildDataTable(dialogWidth);
        if (!isLandscape()) {
            table.padTop(height * 0.06f).padBottom(height * 0.06f).padLeft(width * 0.07f).padRight(width * 0.07f);
        } else {
            table.padTop(height * 0.12f).padBottom(height * 0.12f).padLeft(dialogWidth * 0.1f).padRight(dialogWidth * 0.1f);
        }
        // The icon is scaled to 15% of the dialog width, so 67.5 for a 450 wide dialog.
        table.add(new Image(DrawableUtils.getDrawableInRespectOfWidth(pokerGameScreen.findRegion("exit_icon"), dialogWidth * 0.15f))).padBottom(dialogWidth * 0.02f).row();

        UILabel.UILabelStyle headingStyle = FontAssets.labelStyle(FontType.BOLD, 18, Color.valueOf("#A3A3A3"));
        table.add(new UILabel(getLocalizedString("exitGame_GSPN", "Exit Game"), headingStyle)).padTop(dialogWidth * 0.0105f).row();

        UILabel.UILabelStyle textStyle = FontAssets.labelStyle(FontType.REGULAR, 14, Color.valueOf("#FFFFFF"));
        // Markup is a setting on the font's data, so it holds for every label drawing with this
        // same font object, not just this one.
        textStyle.fontStyle.getFont().getData().markupEnabled = true;
        // The colour tag renders the question in translucent white, and the top gap is 30% of the
        // font's cap height.
        table.add(new UILabel("[#FFFFFF4D]" + getLocalizedString("areYouSure_GSPN", "Are you sure you want to exit?"), textStyle)).padTop(textStyle.fontStyle.getCapHeight() * 0.3f).row();

        UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.MEDIUM, 14, Color.valueOf("#FFFFFF"));
        labelStyle.fontStyle.getFont().getData().markupEnabled = true;

        // The two colour tags split the label into a dimmed caption and a gold amount. The int
        // cast drops the fraction, so 12.9 credits shows as 12.
        UILabel contentLabel = new UILabel("[#FFFFFF80]" + getLocalizedString("youWillLose_GSPN", "You will lose") +" [#E4A80E] " +(int) creditBalance, labelStyle);
        contentLabel.setAlignment(Align.center);

        if (creditBalance > 0) {
            BoxDrawable contentDrawable = new BoxDrawable().radius(10).fillSolid(Color.valueOf("#252A42"));
            Table contentTable = new Table();
            contentTable.setBackground(contentDrawable);
            // Vertical padding is one cap height and horizontal padding is one line height, so the
            // box scales with the font.
            contentTable.pad(labelStyle.fontStyle.getCapHeight(), labelStyle.fontStyle.getLineHeight(), labelStyle.fontStyle.getCapHeight(), labelStyle.fontStyle.getLineHeight());
            contentTable.add(contentLabel);
            table.add(contentTable).expandX().fillX().padTop(dialogWidth * 0.05f).row();
        }

        Table buttonTable = new Table();

        UITextButton exitButton = createCancelButton(getLocalizedString("exit_GSPN", "Exit"));
        exitButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onLeave();
            }
        });
        // uniform() puts both buttons in one size group, so Stay also takes the 35% width set
        // here.
        buttonTable.add(exitButton).width(dialogWidth * 0.35f).uniform().fill();
        // Empty cell used as the gap between the two buttons.
        buttonTable.add().width(width * (isLandscape() ? 0.02f : 0.04f));
        UITextButton stayButton = createSubmitButton(getLocalizedString("stay_GSPN", "Stay"));
        stayButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
        buttonTable.add(stayButton).uniform().fill();

        table.add(buttonTable).padTop(dialogWidth * 0.1f).row();


        // The close icon takes 7% of the height in landscape and 3.5% in portrait.
        float crossSize = height * (isLandscape() ? 0.07f : 0.035f);
        Table crossTable = new Table();
        // These pads come from the frame insets set in buildDataTable, which keeps the icon inside
        // the frame's top-right corner rather than over its border.
        crossTable.top().right().pad(table.getBackground().getTopHeight() * 1.5f, table.getBackground().getLeftWidth(), table.getBackground().getBottomHeight(), table.getBackground().getRightWidth() * 1.8f);
        TextureRegionDrawable exitDrawable = DrawableUtils.getDrawable(UIAssets.getInstance().findRegion("cross-icon"), crossSize, crossSize);
        // The minimum size is half of crossSize, so the icon is drawn smaller than the crossSize
        // cell it sits in.
        exitDrawable.setMinSize(0.5f * crossSize, 0.5f * crossSize);
        ImageButton exitButtonIcon = new ImageButton(exitDrawable, exitDrawable, exitDrawable);
        exitButtonIcon.pad(0.5f * crossSize);
        // A 0.4 alpha dims the close icon next to the main buttons.
        exitButtonIcon.getColor().a = 0.4f;

        crossTable.add(exitButtonIcon).width(crossSize).height(crossSize);
        exitButtonIcon.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                hide();

            }
        });


        // The Stack draws crossTable over the framed table, so the icon overlays the content
        // without taking a layout cell.
        Stack stack = new Stack();
        stack.add(table);
        stack.add(crossTable);
        getContentTable().clear();
        getContentTable().add(stack).width(dialogWidth);
    }


    /**
     * Scales the frame image to a width of 400 and sets its insets as fixed fractions of its size.
     * With a minimum width of 400, the left inset is about 30.3 and the right about 37.3. buildUI
     * reads these insets to place the close icon.
     */
    public Table buildDataTable(float dialogWidth) {
        TextureRegionDrawable tableDrawable = DrawableUtils.getDrawableInRespectOfWidth(pokerGameScreen.findRegion("dialog_bg2"), 400);
        // Insets of the dialog background frame, relative to its size
        tableDrawable.setLeftWidth(tableDrawable.getMinWidth() * 0.07580175f);
        tableDrawable.setRightWidth(tableDrawable.getMinWidth() * 0.093294464f);
        tableDrawable.setTopHeight(tableDrawable.getMinHeight() * 0.07502468f);
        tableDrawable.setBottomHeight(tableDrawable.getMinHeight() * 0.093780845f);
        Table dataTable = new Table();
        dataTable.setBackground(tableDrawable);
        return dataTable;
    }

    /**
     * Each orientation change rebuilds the whole layout, because every size is derived from the
     * current width and height.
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
     * Empty here, so the Exit button has no effect beyond what a subclass puts in this method.
     */
    public void onLeave() {

    }
}
