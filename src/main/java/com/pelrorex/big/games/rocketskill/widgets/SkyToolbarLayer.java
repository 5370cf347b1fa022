/*
 * Builds the top toolbar row: a back button, a sound toggle and, pushed to the right edge, a
 * wallet button that shows the playing balance. buildUI runs once in the constructor after the
 * style is created, wires the listeners and packs the row. After that, updateBalance changes only
 * the wallet label.
 */
package com.pelrorex.big.games.rocketskill.widgets;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.pelrorex.big.games.pokerv2.common.widgets.PokerAmountLabel;
import com.pelrorex.big.games.rocketskill.models.SkyAssets;
import com.pelrorex.big.games.rocketskill.screens.SkyGameScreen;
import com.pelrorex.big.games.rocketskill.styles.ToolbarStyle;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.utils.GamePreferences;

public class SkyToolbarLayer extends SkyDialog {

    public Button backButton;
    protected Button soundButton;
    public Button walletButton;

    public PokerAmountLabel walletLabel;

    GamePreferences preferences;

    protected ToolbarStyle style;

    public SkyToolbarLayer(SkyGameScreen gameScreen, SkyAssets skyAssets) {
        super(gameScreen);
        preferences = gameScreen.preferences;
        style = new ToolbarStyle(gameScreen,skyAssets);
        buildUI();
    }

    protected void buildUI() {
        backButton = createButton(style.backRegion);
        backButton.setTransform(true);
        TextureRegionDrawable drawable = new TextureRegionDrawable(style.volumeOffRegion);
        TextureRegionDrawable drawable2 = new TextureRegionDrawable(style.volumeOnRegion);
        // The up and down states show the volume-off image and the checked state shows volume-on,
        // so checked means sound on.
        soundButton = new Button(drawable, drawable, drawable2);
        soundButton.setTransform(true);
        // This runs before the listener is attached, so any change event it fires reaches no
        // listener, and music is neither started nor stopped during building.
        soundButton.setChecked(preferences.isGameSoundEnabled());
        soundButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {

                // Music follows the new checked state, and the preference is saved so the next
                // build restores it.
                if (soundButton.isChecked()) gameScreen.playMusic("soundButton.isChecked() true");
                else gameScreen.stopMusic("soundButton.isChecked() false");

                preferences.setGameSoundEnabled(soundButton.isChecked());
                // A short press pulse: scale to 94% over 0.1 s and back over 0.1 s;
                // setTransform(true) above lets the scale show.
                soundButton.addAction(Actions.sequence(Actions.scaleTo(0.94f, 0.94f, 0.1f, Interpolation.smooth), Actions.scaleTo(1f, 1f, 0.1f, Interpolation.smooth)));
            }
        });
        walletButton = createWalletButton(style.walletRegion);
        walletLabel = new PokerAmountLabel(0, style.walletLabelStylePoker);
        walletLabel.setAmount(UserProfile.getInstance().getPlayingBalance());
        // The label ignores touches, so taps on it reach the wallet button.
        walletLabel.setTouchable(Touchable.disabled);
        walletButton.add(walletLabel).width(width * 0.16f).padLeft(style.buttonPad);

        // The back and sound buttons are square at twice the icon size; the wallet button gets
        // only that height.
        float buttonSide = style.iconSize*2;


        Table toolbarTable = new Table();
        toolbarTable.add(backButton).width(buttonSide).height(buttonSide).padLeft(padLeft).padRight(padRight);
        toolbarTable.add(soundButton).width(buttonSide).height(buttonSide);
        // The empty expanding cell takes the spare width and pushes the wallet button to the right
        // edge.
        toolbarTable.add().expandX().fillX();
        toolbarTable.add(walletButton).height(buttonSide).padRight(padRight);
        toolbarTable.pack();

        add(toolbarTable).expandX().fillX();

        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The back action runs first, followed by the same press pulse as the sound
                // button.
                gameScreen.onBackKeyPressed();
                backButton.addAction(Actions.sequence(Actions.scaleTo(0.94f, 0.94f, 0.1f, Interpolation.smooth), Actions.scaleTo(1f, 1f, 0.1f, Interpolation.smooth)));
            }
        });
        pack();

    }

    public boolean isSoundOn() {
        return soundButton.isChecked();
    }

    public void updateBalance(float balance) {
        walletLabel.setAmount(balance);
    }

    /**
     * Builds a padded button with a square icon at 95% of the icon size and packs it to that
     * content.
     */
    protected Button createButton(TextureRegion region) {

        float itemIconSize = style.iconSize * 0.95f;
        Button btn = new Button(style.buttonStyle);
        btn.pad(style.buttonPad);
        Image icon = new Image(region);
        icon.setSize(itemIconSize, itemIconSize);
        icon.setScaling(Scaling.fillX);
        btn.add(icon).width(itemIconSize).height(itemIconSize);
        btn.pack();
        return btn;
    }
    /**
     * Works like createButton but with an icon at half the icon size.
     */
    protected Button createInfo(TextureRegion region) {

        float itemIconSize = style.iconSize * 0.5f;
        Button btn = new Button(style.buttonStyle);
        btn.pad(style.buttonPad);
        Image icon = new Image(region);
        icon.setSize(itemIconSize, itemIconSize);
        icon.setScaling(Scaling.fillX);
        btn.add(icon).width(itemIconSize).height(itemIconSize);
        btn.pack();
        return btn;
    }

    /**
     * Uses a full-size icon and the wallet style and is not packed here; buildUI adds the balance
     * label after the icon.
     */
    protected Button createWalletButton(TextureRegion region) {

        float itemIconSize = style.iconSize;
        Button btn = new Button(style.walletButtonStyle);
        btn.pad(style.buttonPad);
        Image icon = new Image(region);
        icon.setSize(itemIconSize, itemIconSize);
        icon.setScaling(Scaling.fillX);
        btn.add(icon).width(itemIconSize).height(itemIconSize);

        return btn;
    }
}
