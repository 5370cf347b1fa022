/*
 * Shows a modal notice that the local player has been removed from the game after missed turns,
 * with a single EXIT button. The constructor sets the backdrop colour and then builds the layout
 * once through buildUI. The EXIT button and the back key both hide the dialog and then call
 * gameScreen.leaveRoom(true, true), while a touch outside does nothing, so every way out leads to
 * leaving the room. draw and drawBackground paint stageBackground, a tinted nine-patch stretched
 * over the dialog's bounds, beneath the children.
 */
package com.pelrorex.big.games.ludo.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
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

public class LudoMissedLivesDialog extends LudoDialog {
    private final LudoGameScreen gameScreen;
    /**
     * Backdrop painted by drawBackground over the whole dialog; it stays null until buildUI
     * assigns it.
     */
    private NinePatchDrawable stageBackground;

    public LudoMissedLivesDialog(final LudoGameScreen gameScreen) {
        super(gameScreen);
        this.gameScreen = gameScreen;
        setBackgroundColor(Color.valueOf("000000bb"));
        buildUI();
    }

    @Override
    public void buildUI() {
        // The 1-pixel splits on every edge let the img_dot region stretch to any size, and tint
        // returns the tinted drawable that stageBackground keeps.
        NinePatchDrawable background = new NinePatchDrawable(new NinePatch(gameAssets.findRegion("img_dot"), 1, 1, 1, 1));
        stageBackground = background.tint(Color.valueOf("00000088"));
        // Sizes follow the dialog width: for a width of 1000 the box is 850 wide with 42.5 padding
        // on each side.
        float dialogWidth = width * 0.85f;
        float dialogPadding = dialogWidth * 0.05f;
        Table dialogContainer = new Table();
        dialogContainer.setBackground(new NinePatchDrawable(new NinePatch(gameScreen.findRegion("bg_box_rounded"),
                10, 10, 10, 10)));
        dialogContainer.pad(dialogPadding);
        TextureRegion bgRegion = gameScreen.findRegion("bg_title");
        float bgWidth = dialogWidth * 0.6f;
        // Keeps the title background's aspect ratio: a 300x100 region at bgWidth 510 gives a
        // height of 170.
        float bgHeight = (bgRegion.getRegionHeight() * bgWidth) / bgRegion.getRegionWidth();
        Table titleWrapperContainer = new Table();
        titleWrapperContainer.setBackground(new TextureRegionDrawable(bgRegion));
        // The icon's region name is itself looked up through localization, with ic_missed_exit as
        // the fallback, so a locale can map it to another region; the icon is 30% of the title
        // width at its own aspect ratio.
        TextureRegion iconRegion = gameScreen.findRegion(screen.getLocalizedString("ic_missed_exit", "ic_missed_exit"));
        float iconWidth = bgWidth * 0.3f;
        float iconHeight = (iconRegion.getRegionHeight() * iconWidth) / iconRegion.getRegionWidth();
        titleWrapperContainer.add(new Image(iconRegion)).width(iconWidth).height(iconHeight);
        dialogContainer.add(titleWrapperContainer).width(bgWidth).height(bgHeight);
        dialogContainer.row();
        UILabel.UILabelStyle titleLabelStyle = FontAssets.labelStyle(FontType.BOLD, 15f, Color.valueOf("000000"));
        UILabel.UILabelStyle messageLabelStyle = FontAssets.labelStyle(FontType.MEDIUM, 12f, Color.valueOf("000000"));
        UILabel.UILabelStyle buttonLabelStyle = FontAssets.labelStyle(FontType.MEDIUM, 15f, Color.valueOf("ffffff"));
        UILabel titleLabel = new UILabel(screen.getLocalizedString("youMissedTurnExit_GSL",
                "You've missed 3 turns!"), titleLabelStyle);
        // The gap below the title is the title font's cap height, and the gap below the message is
        // one message line height, so spacing scales with the fonts.
        dialogContainer.add(titleLabel).padBottom(titleLabelStyle.fontStyle.getCapHeight());
        dialogContainer.row();
        UILabel messageLabel = new UILabel(screen.getLocalizedString("youAreExited_GSL",
                "You are exited from game because you have missed your 3 turns!"), messageLabelStyle);
        messageLabel.setAlignment(Align.center);
        messageLabel.setWrap(true);
        // expandX and fillX stretch the wrapping message across the inner width, so it wraps at
        // the box edge.
        dialogContainer.add(messageLabel).expandX().fillX()
                .padBottom(messageLabelStyle.fontStyle.getLineHeight());
        dialogContainer.row();

        float buttonHeight = buttonLabelStyle.fontStyle.getLineHeight() * 2;
        Drawable cancelbg = new NinePatchDrawable(new NinePatch(gameScreen.findRegion("bg_box_rounded"), 10,
                    10, 10, 10)).tint(Color.valueOf("20ab18"));
        Table okButtonContainer = new Table();
        okButtonContainer.setBackground(cancelbg);
        okButtonContainer.add(new UILabel(screen.getLocalizedString("exitButton_GSL", "EXIT"),
                buttonLabelStyle));

            // At dialogWidth 850 and padding 42.5 the button is 680 wide, two paddings in from
            // each edge.
            dialogContainer.add(okButtonContainer)
                    .width(dialogWidth - 4 * dialogPadding)
                    .height(buttonHeight)
                    .padTop(dialogPadding);
        // pack computes the height from the rows; the width is then forced to dialogWidth and the
        // box centred, e.g. a 600-high box on a 1000x1800 area lands at (75, 600).
        dialogContainer.pack();
        dialogContainer.setSize(dialogWidth, dialogContainer.getHeight());
        dialogContainer.setPosition((width - dialogContainer.getWidth()) / 2, (height - dialogContainer.getHeight()) / 2);
        addActor(dialogContainer);

        // Table defaults to childrenOnly touch handling, so the container must be made touchable
        // for taps on its background to reach the listener.
        okButtonContainer.setTouchable(Touchable.enabled);
        okButtonContainer.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Hides first and then leaves the room, the same two steps in the same order as
                // the back key path.
                hide();
                    gameScreen.leaveRoom(true, true);
            }
        });
    }

    /**
     * Left empty so a tap outside cannot dismiss this notice.
     */
    @Override
    public void onTouchedOutside() {
    }

    @Override
    public void onBackKeyPressed() {
        hide();
        gameScreen.leaveRoom(true, true);
    }

    /**
     * With a transform the backdrop is drawn at local 0,0 between applyTransform and
     * resetTransform; otherwise it is drawn at the actor's position, and in both cases the
     * children go on top.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (this.isTransform()) {
            this.applyTransform(batch, this.computeTransform());
            this.drawBackground(batch, parentAlpha, 0.0F, 0.0F);
            this.drawChildren(batch, parentAlpha);
            this.resetTransform(batch);
        } else {
            this.drawBackground(batch, parentAlpha, this.getX(), this.getY());
            this.drawChildren(batch, parentAlpha);
        }

    }

    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        if (this.stageBackground == null) return;

        Color color = this.getColor();
        // Multiplying alpha by parentAlpha makes fading the dialog fade the backdrop too.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // With a transform the batch already carries position, scale and rotation, so only the
        // local x, y and size are used. Otherwise the actor's own position, origin, size, scale
        // and rotation are used.
        if (this.isTransform()) {
            this.stageBackground.draw(batch, x, y, this.getWidth(), this.getHeight());
        } else {
            this.stageBackground.draw(batch, this.getX(), this.getY(), getOriginX(), getOriginY(), this.getWidth(), this.getHeight(), this.getScaleX(), this.getScaleY(), this.getRotation());
        }
    }
}
