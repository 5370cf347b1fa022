/*
 * Builds a popup that asks the player to confirm leaving a game. A rounded panel holds the game's
 * name, a wrapped prompt and two buttons. The game's masked icon sits across the panel's top edge,
 * and a close button sits in the corner. YES hides the dialog and calls onQuit. NO, the close
 * button and the back key hide it and call onCancel. Both hooks are empty here, so a caller
 * overrides them to act on the choice.
 */
package com.pelrorex.big.ui.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.models.GameButtonProperty;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.drawables.RoundedDrawable;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.CloseButton;
import com.pelrorex.big.ui.widgets.MaskedImage;
import com.pelrorex.big.ui.widgets.buttons.UITextButton;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.MaskShader;
import com.pelrorex.big.utils.UIAssets;

public class GameQuitDialog extends UIDialog {

    /**
     * Read by buildUI for the icon name and the title, so it must be set before buildUI runs; that
     * is why the constructor assigns it first.
     */
    private GameButtonProperty property;

    public GameQuitDialog(UIScreen screen, GameButtonProperty property) {
        super(screen);
        setName("GameQuitDialog");
        // Outside touches are ignored, so the dialog closes only through a path that also calls a
        // hook.
        setDismissWhenTouchedOutside(false);
        this.property = property;
        buildUI();
    }

    @Override
    protected void onBackKeyPressed() {
        hide();
        onCancel();
    }

    @Override
    public void buildUI() {
        Table container = new Table();
        UIAssets assets = UIAssets.getInstance();
        container.setBackground(new BoxDrawable()
                .fillSolid(Color.valueOf("f5f5f5"))
                .radius(50)
        );
        // The texture key comes from the lowercased game type, e.g. "CRICKET" gives "ic_cricket".
        Texture iconTexture = assets.findTexture("ic_" + property.getGameType().toLowerCase());
        float width = this.width;
        float height = this.height;
        // In user landscape the two local sizes are swapped, so panel and icon sizes are taken
        // from this.height instead of this.width.
        if (screen.orientation == UIScreen.ORIENTATION_USER_LANDSCAPE) {
            width = this.height;
            height = this.width;
        }
        Texture mask = assets.findTexture("mask_game");
        // The icon is 22% of the local width, and its height is taken from the mask texture for
        // that width.
        float imageWidth = width * 0.22f;
        float imageHeight = DrawableUtils.getHeight(mask, imageWidth);
        MaskShader maskShader = new MaskShader(mask, assets.maskShaderProgram, assets.maskShaderProgram.isCompiled());
        MaskedImage gameImage = new MaskedImage(iconTexture, maskShader);
        gameImage.setSize(imageWidth, imageHeight);

        UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.BOLD, 18, Color.valueOf("000000"));
        // The padding makes room for the half of the icon that hangs inside the panel; with
        // imageHeight 100 the top pad is about 55.6 and the bottom pad about 66.7.
        container.add(new UILabel(property.getDisplayName(), labelStyle))
        .padTop(imageHeight / 1.8f)
        .padBottom(imageHeight / 1.5f);
        container.row();
        
        UILabel.UILabelStyle hintStyle = FontAssets.labelStyle(FontType.REGULAR, 16, Color.valueOf("000000"));
        UILabel t_n_c_label = new UILabel(getLocalizedString("exitConfirmation_GED", "Are you sure you want to exit?"), hintStyle);
        t_n_c_label.setAlignment(Align.center);
        t_n_c_label.setWrap(true);
        container.add(t_n_c_label)
                .expandX()
                .fillX()
                .padLeft(sidePad)
                .padRight(sidePad)
                .padBottom(sidePad);
        container.row();

        Table buttonsTable = new Table();
        UILabel.UILabelStyle buttonLabelStyle = FontAssets.labelStyle(FontType.BOLD, 18, Color.valueOf("000000"));
        float btnWidth = width * 0.4f;
        // Button height scales with the font's cap height, not with the screen width.
        float btnHeight = buttonLabelStyle.fontStyle.getCapHeight() * 4f;
        UITextButton.UITextButtonStyle mediumButtonStyle = new UITextButton.UITextButtonStyle();
        mediumButtonStyle.up = new RoundedDrawable(assets.findRegion("redeem_btn_border"), 140, 0);
        mediumButtonStyle.fontStyle = FontAssets.fontStyle(FontType.BOLD, 14);
        mediumButtonStyle.fontColor = Color.valueOf("F09C67");

        UITextButton.UITextButtonStyle smallButtonStyle = new UITextButton.UITextButtonStyle();
        smallButtonStyle.up = new RoundedDrawable(assets.findRegion("btn_small"), 90, 0);
        smallButtonStyle.fontStyle = FontAssets.fontStyle(FontType.BOLD, 14);
        smallButtonStyle.fontColor = Color.valueOf("FFFFFF");

        // YES uses the bordered style with orange text, NO uses the filled style with white text.
        UITextButton yesBtn = new UITextButton(getLocalizedString("yes_LTS", "YES"), mediumButtonStyle);
        UITextButton laterBtn = new UITextButton(getLocalizedString("no_LTS", "NO"), smallButtonStyle);

        buttonsTable.add(yesBtn).width(btnWidth).height(btnHeight).expandX();
        buttonsTable.add(laterBtn).width(btnWidth).height(btnHeight).expandX();

        container.add(buttonsTable)
                .expandX()
                .fillX()
                .padLeft(sidePad)
                .padRight(sidePad)
                .padTop(sidePad*2)
                .padBottom(sidePad);
        container.row();

        // Pack first to get the preferred height, then force the width while keeping that height,
        // and centre the panel horizontally within this.width.
        container.pack();
        container.setSize(width, container.getHeight());
        container.setX((this.width - container.getWidth()) / 2f);
        container.setY(0f);
        addActor(container);

        // The icon is centred horizontally, and its vertical midpoint sits on the panel's top
        // edge: y = top minus half the icon height.
        gameImage.setPosition(container.getX() + (container.getWidth() - imageWidth) / 2f, container.getY() + container.getHeight() - (imageHeight / 2f));
        // Added after the panel so the icon draws over it.
        addActor(gameImage);

        yesBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Marking the event handled makes the stage report the input as consumed.
                event.handle();
                hide();
                onQuit();
            }
        });
        laterBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                hide();
                onCancel();
            }
        });

        CloseButton closeButton = new CloseButton(screen);
        // Pins the close button to the panel's top-right corner.
        closeButton.setX(container.getX() + container.getWidth() - closeButton.getWidth());
        closeButton.setY(container.getY() + container.getHeight() - closeButton.getHeight());
        addActor(closeButton);
        closeButton.setTouchable(Touchable.enabled);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                hide();
                onCancel();
            }
        });
    }

    /**
     * Hook reached by NO, the close button and the back key, each time after hide().
     */
    public void onCancel() {
    }

    /**
     * Hook reached only by YES, after hide().
     */
    public void onQuit() {
    }
}
