/*
 * Asks the player to confirm quitting, showing a caller-supplied message above YES and NO buttons.
 * buildUI runs once from the constructor and lays out a fixed-width box centred in the dialog
 * area. YES hides the dialog and then calls leaveRoom, which forwards to
 * gameScreen.leaveRoom(true, true); NO, a touch outside and the back key only hide it. leaveRoom
 * is public and overridable, and LudoSearchDialog overrides it to cancel its search countdown
 * before the room is left.
 */
package com.pelrorex.big.games.ludo.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.ludo.screens.LudoGameScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;

public class LudoQuitDialog extends LudoDialog {
    private final LudoGameScreen gameScreen;
    /**
     * Read once by buildUI, so changing it after construction does not update the shown label.
     */
    private String message;

    public LudoQuitDialog(final LudoGameScreen gameScreen, String message) {
        super(gameScreen);
        this.gameScreen = gameScreen;
        this.message = message;
        setBackgroundColor(Color.valueOf("000000bb"));
        buildUI();
    }

    @Override
    public void buildUI() {
        // Box is 85% of the dialog width with 5% of that as padding, e.g. 850 and 42.5 for a width
        // of 1000.
        float dialogWidth = width * 0.85f;
        float dialogPadding = dialogWidth * 0.05f;
        Table dialogContainer = new Table();
        dialogContainer.setBackground(new NinePatchDrawable(new NinePatch(gameScreen.findRegion("bg_box_rounded"),
                10, 10, 10, 10)));
        dialogContainer.pad(dialogPadding);
        TextureRegion bgRegion = gameScreen.findRegion("bg_title");
        float bgWidth = dialogWidth * 0.6f;
        float bgHeight = (bgRegion.getRegionHeight() * bgWidth) / bgRegion.getRegionWidth();
        Table titleWrapperContainer = new Table();
        titleWrapperContainer.setBackground(new TextureRegionDrawable(bgRegion));
        TextureRegion iconRegion = gameScreen.findRegion("ic_exit");
        float iconWidth = bgWidth * 0.3f;
        float iconHeight = (iconRegion.getRegionHeight() * iconWidth) / iconRegion.getRegionWidth();
        titleWrapperContainer.add(new Image(iconRegion)).width(iconWidth).height(iconHeight);
        dialogContainer.add(titleWrapperContainer).width(bgWidth).height(bgHeight);
        dialogContainer.row();
        UILabel.UILabelStyle titleLabelStyle = FontAssets.labelStyle(FontType.BOLD, 15f, Color.valueOf("000000"));
        UILabel.UILabelStyle messageLabelStyle = FontAssets.labelStyle(FontType.MEDIUM, 12f, Color.valueOf("000000"));
        UILabel.UILabelStyle buttonLabelStyle = FontAssets.labelStyle(FontType.MEDIUM, 15f, Color.valueOf("ffffff"));
        UILabel titleLabel = new UILabel(screen.getLocalizedString("quit_GSL", "QUIT"), titleLabelStyle);
        dialogContainer.add(titleLabel).padBottom(titleLabelStyle.fontStyle.getCapHeight());
        dialogContainer.row();
        UILabel messageLabel = new UILabel(message, messageLabelStyle);
        messageLabel.setAlignment(Align.center);
        messageLabel.setWrap(true);
        dialogContainer.add(messageLabel).expandX().fillX()
                .padBottom(messageLabelStyle.fontStyle.getLineHeight());
        dialogContainer.row();
        Table buttonsContainer = new Table();
        // The button row's side padding is a quarter of the dialog padding, e.g. 10.625 for a
        // padding of 42.5.
        float buttonPadding = dialogPadding / 4;
        buttonsContainer.padLeft(buttonPadding).padRight(buttonPadding);
        float buttonHeight = buttonLabelStyle.fontStyle.getLineHeight() * 2;
        // Each button takes 40% of the dialog width: at 850 wide, two 340 buttons use 680 of the
        // 765 inner width.
        float buttonWidth = dialogWidth * 0.4f;
        Drawable okbg = new NinePatchDrawable(new NinePatch(gameScreen.findRegion("bg_box_rounded"),
                    10, 10, 10, 10)).tint(Color.valueOf("ff5522"));
        Drawable cancelbg = new NinePatchDrawable(new NinePatch(gameScreen.findRegion("bg_box_rounded"), 10,
                    10, 10, 10)).tint(Color.valueOf("20ab18"));
        Table okButtonContainer = new Table();
        okButtonContainer.setBackground(okbg);
        okButtonContainer.add(new UILabel(screen.getLocalizedString("yes_GSL", "YES"), buttonLabelStyle));
        Table cancelButtonContainer = new Table();
        cancelButtonContainer.setBackground(cancelbg);
        cancelButtonContainer.add(new UILabel(screen.getLocalizedString("no_GSL", "NO"), buttonLabelStyle));
            // Both cells expand and split the spare width evenly, and left and right alignment
            // push YES and NO to opposite edges with the gap between them.
            buttonsContainer.add(okButtonContainer)
                    .width(buttonWidth)
                    .height(buttonHeight)
                    .expandX()
                    .align(Align.left);
            buttonsContainer.add(cancelButtonContainer)
                    .width(buttonWidth)
                    .height(buttonHeight)
                    .expandX()
                    .align(Align.right);
        // fillX lets the button row span the full inner width, which gives the alignment above
        // room to act.
        dialogContainer.add(buttonsContainer).padTop(dialogPadding).expandX().fillX();
        // pack sets the height from the rows; the width is then forced to dialogWidth before the
        // box is centred.
        dialogContainer.pack();
        dialogContainer.setSize(dialogWidth, dialogContainer.getHeight());
        dialogContainer.setPosition((width - dialogContainer.getWidth()) / 2, (height - dialogContainer.getHeight()) / 2);
        addActor(dialogContainer);

        // Table defaults to childrenOnly touch handling, so each button container must be made
        // touchable for its listener to fire.
        okButtonContainer.setTouchable(Touchable.enabled);
        okButtonContainer.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Hides before calling leaveRoom, so an override of leaveRoom runs after hide has
                // been called.
                hide();
                leaveRoom();
            }
        });
        cancelButtonContainer.setTouchable(Touchable.enabled);
        cancelButtonContainer.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
    }


    /**
     * A tap outside counts as NO.
     */
    @Override
    public void onTouchedOutside() {
        hide();
    }

    /**
     * Overrides that call super, as LudoSearchDialog does, keep the room exit and can add work
     * before it.
     */
    public void leaveRoom() {
        gameScreen.leaveRoom(true,true);
    }

    /**
     * The back key counts as NO here, unlike the missed-turns notice, where it leaves the room.
     */
    @Override
    public void onBackKeyPressed() {
        hide();
    }
}
