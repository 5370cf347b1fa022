/*
 * Builds a quit-confirmation dialog for the pool screen. buildUI, run from the constructor, lays
 * out a framed title image over a details panel. The panel holds an optional warning and balance,
 * a localized question, and exit and resume buttons, and a close cross is stacked over its
 * top-right corner. Resume, the cross and the back key dismiss the dialog; exit calls onLeave.
 * Sizes derive from the dialog's width, height and density.
 */
package com.pelrorex.big.games.poolgame;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.poolgame.screens.PoolGameScreen;
import com.pelrorex.big.ui.dialogs.UIDialog;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;

public class PoolQuitDialog extends UIDialog {
    private PoolGameScreen gameScreen;
    private TextureAtlas gameAtlas;
    /**
     * Read by buildUI when it decides whether to show the warning and balance rows.
     */
    private float creditBalance;

    public PoolQuitDialog(PoolGameScreen gameScreen) {
        super(gameScreen);
        this.gameScreen = gameScreen;
        gameAtlas = gameScreen.gameAtlas;

        // The back key dismisses the dialog the same way resume does.
        setDismissOnBack(true);

        buildUI();
    }

    @Override
    public void buildUI() {
        //Get The Dialog Width
        float dialogWidth = 0.95f * this.width;

        //Create The Exit Title Table
        TextureRegion exitTextRegion = gameAtlas.findRegion(getLocalizedString("txt_exit", "txt_exit"));
        // The title region is picked by a localized name, and its height keeps the region's aspect
        // ratio: with dialogWidth 1000 the title is 270 wide, and a 200x50 region becomes 67.5
        // high.
        float exitTextWidth = 0.27f * dialogWidth;
        float exitTextHeight = exitTextRegion.getRegionHeight() * exitTextWidth / exitTextRegion.getRegionWidth();

        Table dialogTable = new Table();
        dialogTable.setBackground(new TextureRegionDrawable(gameAtlas.findRegion("bg_dialog")));
        dialogTable.add(new Image(exitTextRegion)).width(exitTextWidth).padBottom(10 * this.density).padTop(10 * this.density).height(exitTextHeight).row();

        //Create The Labels Style
        UILabel.UILabelStyle balanceStyle = FontAssets.gameLabelStyle(FontType.REGULAR, 42, Color.valueOf("#ff8604"));
        UILabel.UILabelStyle textStyle = FontAssets.gameLabelStyle(FontType.REGULAR, 21, Color.valueOf("#ffffff"));
        float questionFontSize;
        // Portuguese on screens under 2000 units tall uses a size 35 question font; every other
        // case uses 45.
        if (GamePreferences.getInstance().getUserLang().equals("pt") && gameScreen.height < 2000) {
            questionFontSize = 35;
        } else {
            questionFontSize = 45;
        }
        UILabel.UILabelStyle questionStyle = FontAssets.gameLabelStyle(FontType.BOLD, questionFontSize, Color.valueOf("#ffffff"));

        //Create The Details Tables Background
        NinePatchDrawable bgDrawable = new NinePatchDrawable(new NinePatch(gameAtlas.findRegion("details_bg"), 7, 7, 7, 7));

        //create the details table
        Table detailsTable = new Table();
        detailsTable.setBackground(bgDrawable);

        //Create The Details Label
        UILabel detailsLabel = new UILabel(getLocalizedString("youWillBe_GSEP", "YOU WILL BE LOOSE"), textStyle);
        detailsLabel.setWrap(true);
        detailsLabel.setAlignment(Align.center);
        // The warning and balance rows are skipped when creditBalance is zero or negative,
        // although both labels are still built.
        if (creditBalance > 0) {
            detailsTable.add(detailsLabel).padTop(15 * this.density).width(0.55f * dialogWidth).row();
        }

        //Create The Total Balance Label
        UILabel balanceLabel = new UILabel("\u20b9 " + GameUtils.formatFloat(creditBalance, 2), balanceStyle);
        // The balance text is the rupee sign followed by creditBalance formatted to two decimals.
        balanceLabel.setWrap(true);
        balanceLabel.setAlignment(Align.center);
        if (creditBalance > 0) {
            detailsTable.add(balanceLabel).padTop(15 * this.density).row();
        }

        //Create The Quit Confirmation Label
        UILabel quitLabel = new UILabel(getLocalizedString("exitConfirmation_GSEP", "ARE YOU SURE YOU WANT TO EXIT ?"), questionStyle);
        quitLabel.setAlignment(Align.center);
        detailsTable.add(quitLabel).padTop(15 * this.density).row();

        //Create The Details Table's Buttons Table
        Table buttonsTable = new Table();
        //Get The Button Sizes
        float buttonsHeight = 0.14f * this.height;

        //Create The Exit Button
        TextureRegion exitTexture = gameAtlas.findRegion(getLocalizedString("btn_exit", "btn_exit"));
        // Button images scale to buttonsHeight and keep their aspect ratio, but each cell gets 70%
        // of that width. Exit aligns left and resume right, and expandX pushes them apart inside a
        // row 0.35 of dialogWidth wide.
        float exitButtonWidth = (exitTexture.getRegionWidth() * buttonsHeight) / exitTexture.getRegionHeight();
        TextureRegionDrawable exitDrawable = DrawableUtils.getDrawable(exitTexture, exitButtonWidth, buttonsHeight);
        ImageButton exitButton = new ImageButton(exitDrawable, exitDrawable, exitDrawable);
        buttonsTable.add(exitButton).width(exitButtonWidth * 0.7f).height(buttonsHeight).align(Align.left);
        exitButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onLeave();
            }
        });

        //Create Resume Button
        TextureRegion resumeTexture = gameAtlas.findRegion(getLocalizedString("btn_resume", "btn_resume"));
        float resumeButtonWidth = (resumeTexture.getRegionWidth() * buttonsHeight) / resumeTexture.getRegionHeight();
        TextureRegionDrawable resumeDrawable = DrawableUtils.getDrawable(resumeTexture, resumeButtonWidth, buttonsHeight);
        ImageButton resumeButton = new ImageButton(resumeDrawable, resumeDrawable, resumeDrawable);
        buttonsTable.add(resumeButton).width(resumeButtonWidth * 0.7f).height(buttonsHeight).align(Align.right).expandX();
        resumeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });

        //Add The Buttons Table
        detailsTable.add(buttonsTable).width(0.35f * dialogWidth).padTop(0.08f * this.height).padBottom(7 * this.density).row();

        //Add The Details Table To The Dialog Table
        dialogTable.add(detailsTable).width(0.57f * dialogWidth).padBottom(15 * this.density);

        //Create The Main Root Table
        Table mainTable = new Table();

        //Get The Close Button Width
        float closeButtonWidth = 0.12f * this.height;
        // closePadValue is 40% of the cross size: a height of 1000 gives a 120 cross and 48 of
        // side padding. The same amount of negative top padding lifts the cross so it overhangs
        // the panel's corner.
        float closePadValue = closeButtonWidth * 0.4f;
        mainTable.add(dialogTable).width(dialogWidth * 0.67f).pad(0, closePadValue, 0, closePadValue);

        //Create The Close Button
        Table cancelTable = new Table();
        cancelTable.top().right();

        TextureRegionDrawable closeDrawable = DrawableUtils.getDrawable(gameAtlas.findRegion("btn_cross"), closeButtonWidth, closeButtonWidth);
        ImageButton closeButton = new ImageButton(closeDrawable, closeDrawable, closeDrawable);
        cancelTable.add(closeButton).width(closeButtonWidth).height(closeButtonWidth).padTop(-closePadValue);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });

        // The Stack layers the cross table over the main table at the same size, and cancelTable's
        // top-right alignment puts the cross on that corner.
        Stack dialogStack = new Stack();
        dialogStack.add(mainTable);
        dialogStack.add(cancelTable);

        Table rootTable = new Table();
        // rootTable spans the whole dialog, and expand centres the stack inside it.
        rootTable.setSize(width, height);
        rootTable.add(dialogStack).expand();

        addActor(rootTable);

        rootTable.setPosition(0, 0);
    }

    /**
     * Called by the exit button; its body is empty here, so leaving does nothing unless a subclass
     * overrides it.
     */
    public void onLeave() {

    }
}
