/*
 * Builds an exit confirmation for a SkyGameScreen: a framed table with an icon, a title, a
 * question and a row with Exit and Stay buttons. Everything is sized from the dialog's inherited
 * width and height. The constructor stores the screen before calling buildUI, because every image
 * is loaded through that screen's skyAssets. Stay hides the dialog and Exit calls onLeave.
 */
package com.pelrorex.big.games.rocketskill.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.rocketskill.screens.SkyGameScreen;
import com.pelrorex.big.ui.dialogs.UIDialog;
import com.pelrorex.big.ui.widgets.buttons.UITextButton;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;

public class SkyQuitDialog extends UIDialog {

    SkyGameScreen skyGameScreen;

    public SkyQuitDialog(SkyGameScreen skyGameScreen) {
        super(skyGameScreen);
        this.skyGameScreen = skyGameScreen;
        buildUI();
    }


    @Override
    public void buildUI() {
        // All horizontal sizes derive from windowWidth, which is 90% of the dialog width, while
        // vertical padding is 5% of the dialog height; a 1080-wide dialog gives a windowWidth of
        // 972 and side padding of 97.2.
        float windowWidth = width * 0.9f;
        Table table = buildDataTable(windowWidth);
        table.padTop(height * 0.05f);
        table.padBottom(height * 0.05f);
        table.padLeft(windowWidth * 0.1f);
        table.padRight(windowWidth * 0.1f);

        Image logo = null;
        // Dialogs taller than 1600 get a wider icon, 15% rather than 14% of windowWidth; the same
        // threshold picks each font size below.
        if (height>1600) {
            logo = new Image(DrawableUtils.getDrawableInRespectOfWidth(
                    skyGameScreen.skyAssets.findRegion("exit_icon"),
                    0.15f * windowWidth
            ));
        } else {
            logo = new Image(DrawableUtils.getDrawableInRespectOfWidth(
                    skyGameScreen.skyAssets.findRegion("exit_icon"),
                    0.14f * windowWidth
            ));
        }
        table.add(logo).padBottom(windowWidth * 0.02f).row();

        UILabel.UILabelStyle innerText;
        if (height>1600)
         innerText = FontAssets.labelStyle(FontType.BOLD, 26, Color.valueOf("#A3A3A3"));
        else
         innerText = FontAssets.labelStyle(FontType.BOLD, 20, Color.valueOf("#A3A3A3"));

        table.add(new UILabel("Exit Game", innerText)).padTop(windowWidth * 0.0105f).row();

        UILabel.UILabelStyle bottomText;
        if (height>1600)
        bottomText = FontAssets.labelStyle(FontType.BOLD, 21, Color.WHITE);
        else
            bottomText = FontAssets.labelStyle(FontType.BOLD, 26, Color.WHITE);

        // The top padding scales with the chosen font's cap height, so the gap follows the font
        // size picked above.
        table.add(new UILabel("[#FFFFFF4D]Are you sure you want to exit?", bottomText)).padTop(bottomText.fontStyle.getCapHeight() * 0.3f).row();

        Table hTable = new Table();
        // This local hides the dialog's height field for the rest of the method, so later uses of
        // height mean 10% of the width; the font check below writes this.height to reach the
        // field.
        float height = width * 0.1f;

        // The exit background is scaled to that button height, and its insets are fractions of its
        // resulting min width, top and bottom included, so the text inset grows with the image.
        TextureRegionDrawable d = DrawableUtils.getDrawableInRespectOfHeight(skyGameScreen.skyAssets.findRegion("exit_btn_bg"), height);
        d.setLeftWidth(d.getMinWidth() * 0.05185185f);
        d.setRightWidth(d.getMinWidth() * 0.05185185f);
        d.setTopHeight(d.getMinWidth() * 0.12068965f);
        d.setBottomHeight(d.getMinWidth() * 0.12068965f);

        // btnWidth comes from the scaled drawable and btnHeight is asked of DrawableUtils for that
        // width, so both button backgrounds are built at one size.
        float btnWidth = d.getMinWidth();
        float btnHeight = DrawableUtils.getHeight(skyGameScreen.skyAssets.findRegion("exit_btn_bg"), btnWidth);


        UITextButton.UITextButtonStyle uiTextButtonStyle = new UITextButton.UITextButtonStyle();
        uiTextButtonStyle.up = DrawableUtils.getDrawable(skyGameScreen.skyAssets.findRegion("exit_btn_bg"), btnWidth, btnHeight);
        uiTextButtonStyle.fontColor = Color.valueOf("FFFFFF");
        if (this.height>1600)
        uiTextButtonStyle.fontStyle = FontAssets.fontStyle(FontType.MEDIUM, 24);
        else
            uiTextButtonStyle.fontStyle = FontAssets.fontStyle(FontType.MEDIUM, 18);
        UITextButton exitBtn = new UITextButton("Exit", uiTextButtonStyle);
        // The Exit cell is widened to 1.3 times the image width and aligned left.
        hTable.add(exitBtn).width(btnWidth * 1.3f).align(Align.left);
        exitBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onLeave();
            }
        });

        // An empty cell serves as a fixed gap, 4% of the dialog width, between the two buttons.
        hTable.add().width(width * 0.04f);

        // The same style object gets the stay background before the Stay button is created from
        // it.
        uiTextButtonStyle.up = DrawableUtils.getDrawable(skyGameScreen.skyAssets.findRegion("stay_btn_bg"), btnWidth, btnHeight);
        UITextButton stayBtn = new UITextButton("Stay", uiTextButtonStyle);
        // The Stay cell is 1.138 times the local height, that is 11.38% of the dialog width.
        hTable.add(stayBtn).align(Align.right).height(height * 1.138f);
        stayBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });

        table.add(hTable).padTop(windowWidth * 0.1f).row();

        // The content table is wrapped in a Stack, then in an outer table that fixes its width to
        // windowWidth before it is added to the dialog.
        Stack window = new Stack();
        window.add(table);

        Table addTable = new Table();
        addTable.clear();
        addTable.add(window).width(windowWidth);

        addActor(addTable);
    }

    /**
     * Returns an empty table whose background is the dialog_bg2-min image scaled to 400 wide. Its
     * insets are fractions of that image's min width (left, right) and min height (top, bottom),
     * so the content sits inside the frame.
     */
    public Table buildDataTable(float width) {
        TextureRegionDrawable d = DrawableUtils.getDrawableInRespectOfWidth(
                skyGameScreen.skyAssets.findRegion("dialog_bg2-min"), 400);
        d.setLeftWidth(d.getMinWidth() * 0.07580175f);
        d.setRightWidth(d.getMinWidth() * 0.093294464f);
        d.setTopHeight(d.getMinHeight() * 0.07502468f);
        d.setBottomHeight(d.getMinHeight() * 0.093780845f);

        Table table = new Table();
        table.setBackground(d);
        return table;
    }

    /**
     * The Exit button calls this, and its body is empty, so Exit has an effect only where this
     * method is overridden.
     */
    public void onLeave() {

    }
}
