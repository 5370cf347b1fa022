/*
 * Builds a settings side panel that covers the left part of the screen, with a transparent strip
 * to its right that dismisses it when tapped. buildUI clears the content table and rebuilds
 * everything from the current width, height and orientation, so the orientation callbacks call it
 * again. show calls initDialog before the parent show. The sound and auto-refill switches take
 * their starting state from GamePreferences and write it back on each click. The hand strength row
 * closes this panel and opens a PokerHandStrengthDialog. hide slides the panel off to the left
 * before the parent hide runs, unless the dialog has no stage.
 */
package com.pelrorex.big.games.pokerv2.common.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.candycash.dialog.MagicTable;
import com.pelrorex.big.games.pokerv2.PokerDialog;
import com.pelrorex.big.games.pokerv2.common.screens.PokerSensorScreen;
import com.pelrorex.big.games.pokerv2.holdem.helper.PixmapDrawable;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.ui.dialogs.UIDialog;
import com.pelrorex.big.ui.widgets.MaskedImage;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.MaskShader;
import com.pelrorex.big.utils.UIAssets;
import com.pelrorex.big.utils.downloader.images.TextureDownloader;

public class PokerOptionsDialog extends PokerDialog {

    /**
     * Left-hand panel holding the divider, title, profile and settings; hide animates this table,
     * so buildUI must have created it before hide runs on a dialog that is on a stage.
     */
    private MagicTable container;
    private String gameType;
    private float minAddAmount;
    private int contestId;

    public PokerOptionsDialog(PokerSensorScreen gameScreen, String gameType, float minAddAmount, int contestId) {
        super(gameScreen);
        this.gameType = gameType;
        this.minAddAmount = minAddAmount;
        this.contestId = contestId;
        // Alpha is 0, so the full-screen content table is invisible and only the panel and the
        // area behind the tap strip show.
        getContentTable().setBackground(PixmapDrawable.getColorDrawable(new Color(0, 0, 0, 0f)));
        // The back key dismisses the dialog.
        setDismissOnBack(true);
    }

    @Override
    public void buildUI() {

        // Clearing first keeps repeated builds on orientation change from stacking a second panel
        // and tap strip.
        getContentTable().clear();

        container = new MagicTable(PixmapDrawable.getColorDrawable(Color.valueOf("#161929")));
        container.top();
        // The panel takes 45% of the screen width in landscape and 70% in portrait; with width
        // 1000 in landscape it is 450 wide and full height.
        container.setSize(width * (isLandscape() ? 0.45f : 0.7f), height);
        container.setPosition(0, 0);
        // The divider goes into the first cell of the panel's row, so it sits to the left of the
        // content cell added below and stretches the full height.
        container.add(new Image(PixmapDrawable.getColorDrawable(Color.valueOf("#5C62828A")))).expandY().fillY().width(1f * density);

        // The tap strip covers the rest of the screen to the right of the panel; with width 1000
        // and a 450 panel it spans 550, starting at x = 450.
        Table outsideTapTable = new Table();
        outsideTapTable.setSize(width - container.getWidth(), height);
        outsideTapTable.setPosition(container.getWidth(), 0);
        getContentTable().addActor(outsideTapTable);
        outsideTapTable.setTouchable(Touchable.enabled);
        outsideTapTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Handling the event keeps the tap from also reaching actors underneath.
                event.handle();
                hide();
            }
        });

        getContentTable().addActor(container);

        Table table = new Table();
        table.top();
        container.add(table).expand().fill();

        UILabel.UILabelStyle pokerTitleLabelStyle;
        Table titleTable = new Table();
        titleTable.setBackground(PixmapDrawable.getColorDrawable(Color.valueOf("#111422")));
        // Portuguese titles use 17 in both orientations, while other languages use 20 in portrait.
        if (GamePreferences.getInstance().getUserLang().equals("pt"))
            pokerTitleLabelStyle = FontAssets.labelStyle(FontType.MEDIUM, 17f, Color.valueOf("#ffffff"));
        else
            pokerTitleLabelStyle = FontAssets.labelStyle(FontType.MEDIUM, (isLandscape()) ? 17f : 20f, Color.valueOf("#ffffff"));
        // Top and bottom padding equal the title font's cap height; left and right padding are
        // 2.5% of screen width in landscape and 5% in portrait.
        titleTable.pad(pokerTitleLabelStyle.fontStyle.getCapHeight(), width * (isLandscape() ? 0.025f : 0.05f), pokerTitleLabelStyle.fontStyle.getCapHeight(), width * (isLandscape() ? 0.025f : 0.05f));
        UILabel titleLabel = new UILabel(getLocalizedString("gameSettings_GSPN", "Game Settings"), pokerTitleLabelStyle);
        titleTable.add(titleLabel).expandX().fillX();
        // The close cross is scaled to 85% of the title's cap height, so it tracks the font size
        // chosen above.
        ImageButton imageButton = new ImageButton(DrawableUtils
                .getDrawableInRespectOfHeight(UIAssets.getInstance().findRegion("cross-icon"), titleLabel.getStyle().fontStyle.getCapHeight() * 0.85f)
        );
        imageButton.pad(imageButton.getWidth() * 0.2f);
        titleTable.add(imageButton);
        table.add(titleTable).expandX().fillX().row();
        imageButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                hide();
            }
        });

        Table bodyTable = new Table();
        bodyTable.top();
        table.add(bodyTable).expand().fill();

        Table profileTable = new Table();
        profileTable.left();
        UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.MEDIUM, (isLandscape()) ? 13f : 14f, Color.valueOf("#D9D9D9"));
        UIAssets assets = UIAssets.getInstance();
        // The circle texture masks the avatar into a round shape.
        MaskShader maskShader = new MaskShader(assets.circleTexture, assets.maskShaderProgram, assets.maskShaderProgram.isCompiled());
        MaskedImage maskedImage = new MaskedImage(assets.findTexture("img_user"), maskShader);
        // The avatar is a square whose side is 5% of screen width in landscape and 14% in
        // portrait.
        profileTable.add(maskedImage).size(width * (isLandscape() ? 0.05f : 0.14f), width * (isLandscape() ? 0.05f : 0.14f));

        Table nameIdTable = new Table();
        Table nameTable = new Table();
        nameTable.left();
        String guestString = getLocalizedString("guest_GSPN", "Guest");
        String userId = UserProfile.getInstance().getUserId();
        // An empty profile name is shown as the localized guest string.
        String userName = !UserProfile.getInstance().getName().isEmpty() ? UserProfile.getInstance().getName() : guestString;
        UILabel userNameLabel = new UILabel(userName, labelStyle);
        nameTable.add(userNameLabel).left();
        nameIdTable.add(nameTable).expandX().fillX().row();
        UILabel.UILabelStyle userIDLabelStyle = FontAssets.labelStyle(FontType.REGULAR, (isLandscape()) ? 10f : 12f, Color.valueOf("#CCCCCC"));
        UILabel userIDLabel = new UILabel(getLocalizedString("id_GSPN", "ID")+": "+userId, userIDLabelStyle);
        nameIdTable.add(userIDLabel).left().row();
        profileTable.add(nameIdTable).padLeft(width * (isLandscape() ? 0.015f : 0.03f)).row();
        bodyTable.add(profileTable).padTop(height * (isLandscape() ? 0.03f : 0.015f)).padLeft(width * (isLandscape() ? 0.025f : 0.05f)).padRight(width * (isLandscape() ? 0.025f : 0.05f)).padBottom(height * (isLandscape() ? 0.03f : 0.0f)).expandX().fillX().row();
        bodyTable.add(new Image(PixmapDrawable.getColorDrawable(Color.valueOf("#30344D")))).expandX().fillX().height(1f * density).padTop(height * 0.01f).padBottom(height * 0.01f).padLeft(container.getWidth() * 0.1f).padRight(container.getWidth() * 0.1f).row();
        // The image is downloaded into the masked image only when the URL is present and
        // non-empty; otherwise the bundled img_user texture stays.
        if(UserProfile.getInstance().getImageUrl() != null && !UserProfile.getInstance().getImageUrl().isEmpty())
            TextureDownloader.getInstance().download(UserProfile.getInstance().getImageUrl(), maskedImage);

        Table settingsTable = new Table();
        settingsTable.top();
        UILabel.UILabelStyle settingLabelStyle = FontAssets.labelStyle(FontType.REGULAR, (isLandscape()) ? 12.0f : 14.5f, Color.valueOf("#B0B0B0"));
        Table soundRow = new Table();
        // Vertical padding is a fraction of height, left padding matches the title's 2.5% or 5%,
        // and right padding is slightly smaller at 2% or 4%.
        soundRow.pad(height * (isLandscape() ? 0.02f : 0.015f), width * ((isLandscape() ? 0.025f : 0.05f)), height * (isLandscape() ? 0.02f : 0.015f), width * ((isLandscape() ? 0.02f : 0.04f)));
        soundRow.add(new Image(
                DrawableUtils.getDrawableInRespectOfWidth(pokerGameScreen.findRegion("sound_icon"), settingLabelStyle.fontStyle.getLineHeight() * 1.1f)
        )).padRight(width * 0.02f);
        soundRow.add(new UILabel(getLocalizedString("sound_GSPN", "Sound"), settingLabelStyle)).left().expandX();
        TextureRegionDrawable offDrawable = DrawableUtils.getDrawableInRespectOfHeight(pokerGameScreen.findRegion("off_switch"), settingLabelStyle.fontStyle.getLineHeight() * 1.4f);
        TextureRegionDrawable onDrawable = DrawableUtils.getDrawableInRespectOfHeight(pokerGameScreen.findRegion("on_switch_icon"), settingLabelStyle.fontStyle.getLineHeight() * 1.4f);
        // The off drawable is used for both up and down, and the on drawable for the checked
        // state, so the switch shows "on" only while checked.
        Button soundButton = new Button(offDrawable, offDrawable, onDrawable);
        soundRow.add(soundButton).center();
        GamePreferences preferences = GamePreferences.getInstance();
        // The initial state is set before the listener is attached, so loading the preference does
        // not write it back.
        soundButton.setChecked(preferences.isGameSoundEnabled());
        settingsTable.add(soundRow).padTop(height * 0.02f).expandX().fillX().row();
        soundButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                // Button's own click handling toggles the checked state before this listener runs,
                // so isChecked here is the new value being saved.
                preferences.setGameSoundEnabled(soundButton.isChecked());
            }
        });

        Table handStrengthRow = new Table();
        handStrengthRow.pad(height * (isLandscape() ? 0.02f : 0.015f), width * ((isLandscape() ? 0.025f : 0.05f)), height * (isLandscape() ? 0.02f : 0.015f), width * ((isLandscape() ? 0.02f : 0.04f)));
        handStrengthRow.add(new Image(
                DrawableUtils.getDrawableInRespectOfWidth(pokerGameScreen.findRegion("hand_strength_icon"), settingLabelStyle.fontStyle.getLineHeight())
        )).padRight(width * 0.02f);
        handStrengthRow.add(new UILabel(getLocalizedString("handStrength_GSPN", "Hand Strength"), settingLabelStyle)).left().expandX();
        settingsTable.add(handStrengthRow).padTop(height * 0.01f).expandX().fillX().row();
        // Touchability is enabled so a tap anywhere in the row, including its padding, opens the
        // dialog.
        handStrengthRow.setTouchable(Touchable.enabled);
        handStrengthRow.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                // This panel is hidden before the hand strength dialog is shown.
                hide();
                PokerHandStrengthDialog pokerHandStrengthDialog = new PokerHandStrengthDialog(pokerGameScreen);
                pokerHandStrengthDialog.show();
            }
        });

        Table autoRefillRow = new Table();
        autoRefillRow.pad(height * (isLandscape() ? 0.02f : 0.015f), width * ((isLandscape() ? 0.025f : 0.05f)), height * (isLandscape() ? 0.02f : 0.015f), width * ((isLandscape() ? 0.02f : 0.04f)));
        autoRefillRow.add(new Image(
                DrawableUtils.getDrawableInRespectOfWidth(pokerGameScreen.findRegion("auto_refill_icon"), settingLabelStyle.fontStyle.getLineHeight())
        )).padRight(width * 0.02f);
        autoRefillRow.add(new UILabel(getLocalizedString("autoRefill_GSPN", "Auto Refill"), settingLabelStyle)).left().expandX();
        TextureRegionDrawable refillOffDrawable = DrawableUtils.getDrawableInRespectOfHeight(pokerGameScreen.findRegion("off_switch"), settingLabelStyle.fontStyle.getLineHeight() * 1.4f);
        TextureRegionDrawable refillOnDrawable = DrawableUtils.getDrawableInRespectOfHeight(pokerGameScreen.findRegion("on_switch_icon"), settingLabelStyle.fontStyle.getLineHeight() * 1.4f);
        Button autoRefillButton = new Button(refillOffDrawable, refillOffDrawable, refillOnDrawable);
        autoRefillRow.add(autoRefillButton).center();
        // Same pattern as the sound switch: the saved preference sets the starting state, and each
        // click stores the toggled value.
        autoRefillButton.setChecked(preferences.isAutoRefillButtonChecked());
        settingsTable.add(autoRefillRow).padTop(height * 0.01f).expandX().fillX().row();
        autoRefillButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                preferences.setAutoRefillButtonChecked(autoRefillButton.isChecked());
            }
        });

        ScrollPane scrollPane = new ScrollPane(settingsTable);
        // Horizontal scrolling is disabled, so the settings list only scrolls vertically when it
        // is taller than the body.
        scrollPane.setScrollingDisabled(true, false);
        bodyTable.add(scrollPane).expand().fill();
    }

    @Override
    public void setUIPosition() {
        // The content table fills the screen at the origin, so the panel and tap strip can be
        // placed in plain screen coordinates.
        getContentTable().setSize(width, height);
        getContentTable().setPosition(0, 0);
    }

    @Override
    public UIDialog show(Action action) {
        // initDialog runs on every show, before the parent show.
        initDialog();
        super.show(action);
        return this;
    }

    @Override
    public void hide(final Action action) {
        // Without a stage the slide action would never run, so the parent hide is called directly.
        if(getStage() == null)
            super.hide(action);
        else
            // slide the panel out to the left before dismissing
            container.addAction(Actions.sequence(
                    Actions.moveTo(-container.getWidth(), 0, 0.2f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // The qualified super is needed because inside the anonymous Runnable
                            // a plain super call would refer to the Runnable, not the dialog.
                            PokerOptionsDialog.super.hide(action);
                        }
                    })
            ));
    }

    @Override
    public void onLandscape() {
        super.onLandscape();
        // Rebuilding applies the new orientation's size fractions and font sizes.
        buildUI();
    }

    @Override
    public void onPortrait() {
        super.onPortrait();
        buildUI();
    }
}
