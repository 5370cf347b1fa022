/*
 * Settings dialog for the candy game with music, sound and vibration toggles and a leave-match
 * button. The constructor builds its single inner widget, whose rows pair an icon, a localized
 * text image and an on/off button. Sizes come from fractions of the dialog width, so the layout
 * scales with the screen. Toggles start from the screen's stored preferences and act or write back
 * on change, while the back key and outside taps clear the screen's dialogsOpen flag before
 * hiding.
 */
package com.pelrorex.big.games.candycash.dialog;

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
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.games.candycash.screen.CandyGameScreen;
import com.pelrorex.big.utils.GamePreferences;

public class CandySettingsDialog extends CandyDialog {

    private Button musicButton;
    private Button soundButton;
    private Button vibrationButton;
    private Table leaveButton;
    /**
     * Same object as the screen given to the base class, kept with its concrete type to reach
     * game-specific fields and methods.
     */
    CandyGameScreen gameScreen;

    public CandySettingsDialog(CandyGameScreen screen) {
        super(screen);
        gameScreen = screen;
        // Built here rather than in the base constructor, since gameScreen must be assigned before
        // the widget reads its assets.
        buildUI();
        setName("CandySettingsDialog");
    }

    @Override
    public void buildUI() {
        addActor(new SettingsWidget());
    }

    @Override
    public void onBackKeyPressed() {
        // The flag is reset on both close paths handled here; the leave button below hides without
        // touching it.
        gameScreen.dialogsOpen = false;
        hide();
    }

    @Override
    public void onTouchedOutside() {
        gameScreen.dialogsOpen = false;
        hide();
    }

    /**
     * These report each button's checked state, which is the on state because the checked drawable
     * is the turn-on image.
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

    public class SettingsWidget extends MagicTable {
        public SettingsWidget() {
            TextureRegion sweepBackground = new TextureRegion(gameScreen.gameAssets.findRegion("settings_bg"));
            // Height keeps the background's aspect ratio at the dialog's width; a 600x400 region
            // on a 900-wide dialog gives 600.
            float height = width * sweepBackground.getRegionHeight() / sweepBackground.getRegionWidth();
            // Stretchable borders of 20 on the left, right and top and 1 at the bottom.
            setBackgroundDrawable(new NinePatchDrawable(new NinePatch(sweepBackground, 20,20,20,1)));
            setSize(width, height);

            TextureRegion divider = gameScreen.gameAssets.findRegion("divider");
            NinePatchDrawable line = new NinePatchDrawable(new NinePatch(divider, 1, 1, 1, 1)).tint(Color.valueOf("ffffff"));
            // Base unit for icon width and all padding; a 1000-wide dialog gives 73.1.
            float cells = width * 0.0731f;

            // The atlas region name comes from the screen's localized string lookup, so each
            // language can have its own text image; every text image below is found the same way.
            TextureRegion settingsText = gameScreen.gameAssets.findRegion(screen.getLocalizedString("settings_text","settings_text"));
            float widthText;
            // Portuguese text images get a wider slot; every other language uses the smaller
            // width.
            if (GamePreferences.getInstance().getUserLang().equals("pt")) {
                widthText = width * 0.31f;
            } else {
                widthText = width * 0.21f;
            }

            // Height follows from the chosen width and the image's aspect ratio, as for every
            // image in the widget.
            float heightText = widthText * settingsText.getRegionHeight() / settingsText.getRegionWidth();
            this.add(new Image(settingsText)).width(widthText).height(heightText).padTop(cells * 1.2f).padBottom(cells).colspan(3);
            this.row();

            float sizeButton = width * 0.1305f;
            float heightButton;

            TextureRegion turnOff = gameScreen.gameAssets.findRegion("turn_off");
            TextureRegion turnOn = gameScreen.gameAssets.findRegion("turn_on");
            // All three toggles take their height from the off image's aspect ratio.
            heightButton = sizeButton * turnOff.getRegionHeight() / turnOff.getRegionWidth();
            TextureRegionDrawable turnOffDrawable = new TextureRegionDrawable(turnOff);
            TextureRegionDrawable turnOnDrawable = new TextureRegionDrawable(turnOn);

            TextureRegion music = gameScreen.gameAssets.findRegion("music");
            float heightMusic = cells * music.getRegionHeight() / music.getRegionWidth();
            // uniform() gives the icon cells of all rows the same size, so icons line up even when
            // their images differ in proportion.
            this.add(new Image(music)).width(cells).height(heightMusic).padLeft(cells).padRight(cells).uniform();

            TextureRegion musicText = gameScreen.gameAssets.findRegion(screen.getLocalizedString("music_text","music_text"));
            float widthMusicText;
            if (GamePreferences.getInstance().getUserLang().equals("pt")) {
                widthMusicText = width * 0.18f;
            } else {
                widthMusicText = width * 0.125f;
            }
            float heightMusicText = widthMusicText * musicText.getRegionHeight() / musicText.getRegionWidth();
            this.add(new Image(musicText)).width(widthMusicText).height(heightMusicText).expandX().align(Align.left).uniformY();
            // Up and down both show the off image and the checked state shows the on image, so the
            // picture tracks isChecked.
            musicButton = new Button(turnOffDrawable, turnOffDrawable, turnOnDrawable);
            this.add(musicButton).width(sizeButton).height(heightButton).padRight(cells).uniformY();
            // expandY on each setting row shares spare vertical space between the rows.
            this.row().expandY();

            // A 3-pixel-high white divider filled across the table, with one padding unit above
            // and below.
            this.add(new Image(line)).colspan(4).expandX().fillX().padTop(cells).padBottom(cells).height(3);
            this.row();

            TextureRegion sound = gameScreen.gameAssets.findRegion("sound");
            float heightSound = cells * sound.getRegionHeight() / sound.getRegionWidth();
            this.add(new Image(sound)).width(cells).height(heightSound).padLeft(cells).padRight(cells).uniform();

            TextureRegion soundText = gameScreen.gameAssets.findRegion(screen.getLocalizedString("sound_text","sound_text"));
            float widthSoundText;
            if (GamePreferences.getInstance().getUserLang().equals("pt")) {
                widthSoundText = width * 0.1214f;
            } else {
                widthSoundText = width * 0.1314f;
            }
            float heightSoundText = widthSoundText * soundText.getRegionHeight() / soundText.getRegionWidth();
            this.add(new Image(soundText)).width(widthSoundText).height(heightSoundText).expandX().align(Align.left).uniformY();
            soundButton = new Button(turnOffDrawable, turnOffDrawable, turnOnDrawable);
            this.add(soundButton).width(sizeButton).height(heightButton).padRight(cells).uniformY();
            this.row().expandY();

            this.add(new Image(line)).colspan(4).expandX().fillX().padTop(cells).padBottom(cells).height(3);
            this.row();

            TextureRegion vibration = gameScreen.gameAssets.findRegion("vibration");
            float heightVibration = cells * vibration.getRegionHeight() / vibration.getRegionWidth();
            this.add(new Image(vibration)).width(cells).height(heightVibration).padLeft(cells).padRight(cells).uniform();

            TextureRegion vibrationText = gameScreen.gameAssets.findRegion(screen.getLocalizedString("vibration_text","vibration_text"));
            float widthVibrationText;
            if (GamePreferences.getInstance().getUserLang().equals("pt")) {
                widthVibrationText = width * 0.2051f;
            } else {
                widthVibrationText = width * 0.1851f;
            }
            float heightVibrationText = widthVibrationText * vibrationText.getRegionHeight() / vibrationText.getRegionWidth();
            this.add(new Image(vibrationText)).width(widthVibrationText).height(heightVibrationText).expandX().align(Align.left).uniformY();
            vibrationButton = new Button(turnOffDrawable, turnOffDrawable, turnOnDrawable);
            this.add(vibrationButton).width(sizeButton).height(heightButton).padRight(cells).uniformY();
            this.row().expandY();

            TextureRegion leaveText = gameScreen.gameAssets.findRegion(screen.getLocalizedString("leave_match", "leave_match"));
            float widthleaveButton = width * 0.9f;
            float heightLeaveButton = widthleaveButton * leaveText.getRegionHeight() / leaveText.getRegionWidth();
            NinePatchDrawable leaveNiine = new NinePatchDrawable(new NinePatch(leaveText, 10, 10, 10, 10));
            leaveButton = new Table();
            leaveButton.setBackground(leaveNiine);

            // The leave button comes last, at 90% of the dialog width with its height taken from
            // the image ratio.
            this.add(leaveButton).width(widthleaveButton).height(heightLeaveButton).padTop(cells * 1.2f).padBottom(cells).colspan(3).expandY();

            // States are set before any listener is attached, so these initial values do not fire
            // the change handlers below.
            soundButton.setChecked(((CandyGameScreen)gameScreen).preferences.isGameSoundEnabled());
            musicButton.setChecked(((CandyGameScreen)gameScreen).preferences.isGameSoundEnabled());
            vibrationButton.setChecked(((CandyGameScreen)gameScreen).preferences.isVibrationEnabled());

            soundButton.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    if (soundButton.isChecked()) {
                        // Turning sound on plays the alert sound only once the remaining time has
                        // reached the alert threshold; with a threshold of 10, 8 seconds left
                        // plays it and 15 does not.
                        if (gameScreen.timerWidget.gameRemainingSeconds <= gameScreen.timerWidget.alertTimer) {
                            gameScreen.playAlertSound();
                        }
                        ((CandyGameScreen)gameScreen).preferences.setGameSoundEnabled(true);
                    } else {
                        // Turning sound off also stops the alert sound before saving the setting.
                        gameScreen.stopAlertSound();
                        ((CandyGameScreen)gameScreen).preferences.setGameSoundEnabled(false);
                    }
                }
            });

            vibrationButton.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent changeEvent, Actor actor) {
                    ((CandyGameScreen)gameScreen).preferences.setVibrationEnabled(vibrationButton.isChecked());
                }
            });

            // A Table defaults to children-only touch and this one has no children, so it must be
            // enabled to receive clicks on its background.
            leaveButton.setTouchable(Touchable.enabled);
            leaveButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Hides the dialog first, then hands off to the screen's own back-key
                    // handling.
                    hide();
                    gameScreen.onBackKeyPressed();
                }
            });

            musicButton.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // Music starts or stops at once on each toggle.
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
