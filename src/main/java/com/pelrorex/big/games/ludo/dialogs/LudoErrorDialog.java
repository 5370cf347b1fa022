/*
 * Full-screen modal error message: one rounded panel, centered on the screen, holds a title banner
 * with an exit icon, a localized error heading, the wrapped message text and a green OK button.
 * The constructor stores the message and then builds the UI, after the base constructor has run,
 * because buildUI reads message and gameScreen. OK is the only way out: it hides the dialog and
 * makes gameScreen leave the room, while the back key and outside taps do nothing.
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
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.ludo.screens.LudoGameScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;

public class LudoErrorDialog extends LudoDialog {
    private final LudoGameScreen gameScreen;
    private String message;

    public LudoErrorDialog(LudoGameScreen screen, String message) {
        super(screen);
        this.gameScreen = screen;
        this.message = message;
        setBackgroundColor(Color.valueOf("000000bb"));
        this.buildUI();
    }

    @Override
    public void buildUI() {
        // Worked sizes for a 1000 px wide dialog: the panel is 850 wide, the pad is 42.5, the
        // banner is 510, the exit icon is 153 and the OK button is 850 − 170 = 680. Heights follow
        // each region's aspect ratio or the font metrics.
        float contentWidth = this.width * 0.85f;
        float pad = contentWidth * 0.05f;

        Table contentTable = new Table();
        contentTable.setBackground(new NinePatchDrawable(
                new NinePatch(gameScreen.findRegion("bg_box_rounded"), 10, 10, 10, 10)));
        contentTable.pad(pad);

        // exit title
        TextureRegion region = gameScreen.findRegion("bg_title");
        float bgWidth = contentWidth * 0.6f;
        float bgHeight = region.getRegionHeight() * bgWidth / region.getRegionWidth();

        Table exit = new Table();
        exit.setBackground(new TextureRegionDrawable(region));

        TextureRegion exitRegion = gameScreen.findRegion("ic_exit");
        float imgWidth = bgWidth * 0.3f;
        float imgHeight = exitRegion.getRegionHeight() * imgWidth / exitRegion.getRegionWidth();

        exit.add(new Image(exitRegion)).width(imgWidth).height(imgHeight);
        contentTable.add(exit).width(bgWidth).height(bgHeight);
        contentTable.row();
        // exit title

        UILabel.UILabelStyle titleTextStyle = FontAssets.labelStyle(FontType.BOLD, 15, Color.valueOf("000000"));
        UILabel.UILabelStyle messageTextStyle = FontAssets.labelStyle(FontType.MEDIUM, 12, Color.valueOf("000000"));
        UILabel.UILabelStyle buttonTextStyle = FontAssets.labelStyle(FontType.MEDIUM, 15, Color.valueOf("ffffff"));

        contentTable.add(new UILabel(screen.getLocalizedString("error_GSL", "ERROR"), titleTextStyle))
                .padBottom(titleTextStyle.fontStyle.getCapHeight());
        contentTable.row();

        UILabel descriptionLabel = new UILabel(message, messageTextStyle);
        descriptionLabel.setAlignment(Align.center);
        descriptionLabel.setWrap(true);
        contentTable.add(descriptionLabel).expandX().fillX().padBottom(messageTextStyle.fontStyle.getLineHeight());
        contentTable.row();

        Table inTable = new Table();
        float padX = pad / 4f;
        inTable.padLeft(padX).padRight(padX);

        // The button is twice the button font's line height tall, and its background is the
        // panel's rounded nine-patch, tinted.
        float btnHeight = 2 * buttonTextStyle.fontStyle.getLineHeight();
        NinePatchDrawable btnDrawable = new NinePatchDrawable(
                new NinePatch(gameScreen.findRegion("bg_box_rounded"), 10, 10, 10, 10)).tint(Color.valueOf("20ab18"));

        Table okBtn = new Table();
        okBtn.setBackground(btnDrawable);
        okBtn.add(new UILabel(this.screen.getLocalizedString("ok_GSL", "OK"), buttonTextStyle));

        contentTable.add(okBtn).width(this.width * 0.85f - 4 * pad).height(btnHeight).padTop(pad);
        // pack works out the height from the rows. The width is then set back to 85% of the
        // dialog, and the panel is centered using that final size.
        contentTable.pack();
        contentTable.setSize(this.width * 0.85f, contentTable.getHeight());
        contentTable.setPosition((this.width - contentTable.getWidth()) / 2f, (this.height - contentTable.getHeight()) / 2f);
        addActor(contentTable);

        // A Table passes touches only to its children by default, so the OK table itself must be
        // made touchable for its click listener to fire.
        okBtn.setTouchable(Touchable.enabled);
        okBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
                gameScreen.leaveRoom(true, false);
            }
        });
    }

    @Override
    public void onBackKeyPressed() {

    }

    @Override
    public void onTouchedOutside() {

    }
}
