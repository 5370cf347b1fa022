/*
 * Builds the Ludo settings dialog: a panel with music, sound and vibration toggles and a
 * leave-match button, wired to the shared game preferences and to the game screen. The constructor
 * stores the screen and the preferences singleton before calling buildUI, which creates the inner
 * SettingsWidget. The widget reads those two fields and assigns the button fields, so the getters
 * and setCanLeave depend on it having been built. Sound and vibration changes are written back to
 * preferences, and the music toggle starts or stops the screen's music. Leaving hides the dialog
 * and then asks the screen to leave the room.
 */
package com.pelrorex.big.games.ludo.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.candycash.dialog.MagicTable;
import com.pelrorex.big.games.ludo.screens.LudoGameScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.GamePreferences;

public class LudoSettingsDialog extends LudoDialog {

    private final LudoGameScreen gameScreen;

    GamePreferences preferences;
    private Table leaveButton;

    private Button soundButton;
    private Button vibrationButton;
    private Button musicButton;

    public LudoSettingsDialog(LudoGameScreen gameScreen) {
        super(gameScreen);
        this.gameScreen = gameScreen;

        // Must be set before buildUI, because the inner widget's constructor reads preferences to
        // set the toggles' starting states.
        preferences = GamePreferences.getInstance();
        buildUI();
    }

    @Override
    public void buildUI() {
        final SettingsWidget table = new SettingsWidget();
        // Packing first computes the widget's preferred height; the width is then stretched to the
        // dialog's width while that height is kept.
        table.pack();
        table.setSize(width, table.getHeight());
        addActor(table);
    }

    @Override
    public void onBackKeyPressed() {
        hide();
    }

    @Override
    public void onTouchedOutside() {
        hide();
    }

    /**
     * Reports the toggle's checked state, which starts from preferences and then follows the
     * user's taps.
     */
    public boolean isSoundOn() {
        return soundButton.isChecked();
    }

    public boolean isMusicOn() {
        return musicButton.isChecked();
    }

    public boolean isVibrationOn() {
        return vibrationButton.isChecked();
    }

    /**
     * Only hides the button; Table layout still keeps the row's space.
     */
    public void setCanLeave(boolean canLeave) {
        leaveButton.setVisible(canLeave);
    }

    public class SettingsWidget extends MagicTable {

        public SettingsWidget() {
            final TextureRegion bgRegion = gameScreen.findRegion("bg_details");
            // Uses only the top half of the bg_details region as a nine-patch, with 20-pixel left,
            // right and top borders and a 1-pixel bottom border, tinted blue.
            setBackgroundDrawable(new NinePatchDrawable(new NinePatch(new TextureRegion(bgRegion, 0, 0, bgRegion.getRegionWidth(), bgRegion.getRegionHeight() / 2), 20, 20, 20, 1)).tint(Color.valueOf("1564a0")));
            final TextureRegion whiteRegion = gameAssets.findRegion("img_dot");
            // A one-pixel-border patch of a dot image, stretched into the thin divider lines
            // between rows.
            final NinePatchDrawable dotDrawable = new NinePatchDrawable(new NinePatch(whiteRegion, 1, 1, 1, 1)).tint(Color.valueOf("a1c1d9"));

            UILabel.UILabelStyle LABEL_STYLE = FontAssets.labelStyle(FontType.MEDIUM, 17, Color.valueOf("ffffff"));
            UILabel.UILabelStyle LABEL_STYLE_1 = FontAssets.labelStyle(FontType.MEDIUM, 13, Color.valueOf("ffffff"));

            // Half the title font's cap height, used as the basic vertical gap unit.
            float pad1 = LABEL_STYLE.fontStyle.getCapHeight() / 2;
            add(new UILabel(screen.getLocalizedString("setting_GSL", "Setting"), LABEL_STYLE)).padTop(pad1).padBottom(pad1 * 3).colspan(3);
            row();

            // Twice the 13-size font's line height becomes the width of icons and toggles, and 40%
            // of it becomes the side margin; for example, line height 20 gives 40 and 16.
            float pad2 = LABEL_STYLE_1.fontStyle.getLineHeight() * 2;
            float pad3 = pad2 * 0.4f;

            final TextureRegion btnOff = gameScreen.findRegion("btn_off");
            final TextureRegion btnOn = gameScreen.findRegion("btn_on");

            // Keeps the toggle image's aspect ratio at width pad2; for example, an 80x40 region
            // with pad2 of 40 gives a height of 20.
            float modelHeight = btnOff.getRegionHeight() * pad2 / btnOff.getRegionWidth();

            final Drawable offDrawable = new TextureRegionDrawable(btnOff);
            final Drawable onDrawable = new TextureRegionDrawable(btnOn);

            final TextureRegion musicRegion = gameScreen.findRegion("ic_music");
            // Icon height scaled to keep the icon's aspect ratio at width pad2.
            float pad4 = musicRegion.getRegionHeight() * pad2 / musicRegion.getRegionWidth();
            add(new Image(musicRegion)).width(pad2).height(pad4).padLeft(pad3).padRight(pad3).uniform();
            add(new UILabel(screen.getLocalizedString("music_GSL", "Music"), LABEL_STYLE_1)).expandX().align(Align.left).uniformY();
            // The up and down states both show the off image, and the checked state shows the on
            // image, so the checked flag alone decides on or off.
            musicButton = new Button(offDrawable, offDrawable, onDrawable);
            add(musicButton).width(pad2).height(modelHeight).padRight(pad3).uniformY();
            row();
            // Empty cell under the icon column so the divider spans only the label and toggle
            // columns; uniformX keeps its width equal to the icon cells.
            add().uniformX();
            add(new Image(dotDrawable)).colspan(2).expandX().fillX().padTop(pad1).padBottom(pad1).height(1);
            row();

            final TextureRegion soundRegion = gameScreen.findRegion("ic_sound");
            pad4 = soundRegion.getRegionHeight() * pad2 / soundRegion.getRegionWidth();
            add(new Image(soundRegion)).width(pad2).height(pad4).padLeft(pad3).padRight(pad3).uniform();
            add(new UILabel(screen.getLocalizedString("sound_GSL", "Sound"), LABEL_STYLE_1)).expandX().align(Align.left).uniformY();
            soundButton = new Button(offDrawable, offDrawable, onDrawable);
            add(soundButton).width(pad2).height(modelHeight).padRight(pad3).uniformY();
            row();
            add().uniformX();
            add(new Image(dotDrawable)).colspan(2).expandX().fillX().padTop(pad1).padBottom(pad1).height(1);
            row();

            final TextureRegion vibrationRegion = gameScreen.findRegion("ic_vibration");
            pad4 = vibrationRegion.getRegionHeight() * pad2 / vibrationRegion.getRegionWidth();
            add(new Image(vibrationRegion)).width(pad2).height(pad4).padLeft(pad3).padRight(pad3).uniform();
            add(new UILabel(screen.getLocalizedString("vibration_GSL", "Vibration"), LABEL_STYLE_1)).expandX().align(Align.left).uniformY();
            vibrationButton = new Button(offDrawable, offDrawable, onDrawable);
            add(vibrationButton).width(pad2).height(modelHeight).padRight(pad3).uniformY();
            row();

            UILabel.UILabelStyle LABEL_STYLE_2 = FontAssets.labelStyle(FontType.MEDIUM, 13, Color.valueOf("ffffff"));
            NinePatchDrawable buyDrawable = new NinePatchDrawable(new NinePatch(bgRegion, 10, 10, 10, 10)).tint(Color.valueOf("e13131"));

            leaveButton = new Table();
            leaveButton.setBackground(buyDrawable);
            leaveButton.add(new UILabel(screen.getLocalizedString("leaveMatch_GSL", "LEAVE MATCH"), LABEL_STYLE_1));

            float pad5 = LABEL_STYLE_2.fontStyle.getCapHeight() * 4;

            // Spans all three columns; the bottom padding adds the screen's header space, scaled
            // by four along with the gap.
            add(leaveButton).expandX().fillX().height(pad5).padLeft(pad3).padRight(pad3).padTop(pad1 * 3).padBottom((pad1 + gameScreen.headerSpace) * 4).colspan(3);

            // Initial states are set before any listener is attached, so these calls don't write
            // preferences or start music while the dialog is built.
            soundButton.setChecked(preferences.isGameSoundEnabled());
            musicButton.setChecked(preferences.isGameSoundEnabled());
            vibrationButton.setChecked(preferences.isVibrationEnabled());

            soundButton.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    preferences.setGameSoundEnabled(soundButton.isChecked());
                }
            });
            vibrationButton.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    preferences.setVibrationEnabled(vibrationButton.isChecked());
                }
            });
            // A Table only passes touches to its children by default; enabling it lets a tap
            // anywhere on the red background reach the click listener.
            leaveButton.setTouchable(Touchable.enabled);
            leaveButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The dialog closes first, then the screen is told to leave the room with both
                    // flags set.
                    hide();
                    gameScreen.leaveRoom(true, true);
                }
            });
            musicButton.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // Only starts or stops the screen's music; this listener writes nothing to
                    // preferences.
                    if (musicButton.isChecked()) {
                        gameScreen.playMusic();
                    } else {
                        gameScreen.stopMusic();
                    }
                }
            });
        }
    }
}
