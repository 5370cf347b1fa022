/*
 * Builds a full-screen settings page inside a scroll pane: toggle cards for notifications, game
 * sound and vibration, an optional language card, an optional rating card, privacy and terms
 * links, logout and the app version. The constructor takes a snapshot of the three preference
 * flags before the first build. Each toggle writes its new state to GamePreferences as soon as it
 * changes, and hide compares the preferences with that snapshot to decide whether to send them to
 * the server. buildUI can run several times on one instance, after a language change or a rating
 * request, and each run rebuilds everything from the current preferences. Hiding also replaces the
 * current screen with a new HomeScreen on a later frame.
 */
package com.pelrorex.big.ui.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.network.responses.SettingsDTO;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.screens.HomeScreen;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.ContentTable;
import com.pelrorex.big.ui.widgets.TopBar;
import com.pelrorex.big.ui.widgets.buttons.UIButton;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.ui.widgets.label.UnderlinedUILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.UIAssets;

/**
 * SettingsDialog — notification, sound and vibration toggles, language selection,
 * rating prompt, policy links and logout. Changed toggles are saved on hide.
 */
public class SettingsDialog extends UIDialog {

    /**
     * Shared preference store: the toggle listeners write to it immediately, and buildUI and hide
     * read from it.
     */
    private GamePreferences preferences;

    /**
     * Reassigned on every buildUI, so after a rebuild these fields point at the widgets of the
     * newest layout.
     */
    private UIButton notificationButton;
    private UIButton gameSoundButton;
    private UIButton vibrationButton;

    private UserProfile userProfile;

    /**
     * Captured once in the constructor and never updated. This lets isSettingsChanged measure
     * change over the dialog's whole lifetime, across any number of rebuilds.
     */
    private boolean notificationEnabled;
    private boolean gameSoundEnabled;
    private boolean vibrationEnabled;

    /**
     * Server-provided settings: the language-card flag and the two policy links. It must be
     * non-null, because buildUI reads it from inside the constructor.
     */
    SettingsDTO settingsDTO;
    /**
     * Assigned only inside the language-card branch of buildUI, and stays null when that card is
     * disabled.
     */
    private Table multiLanguageButtonTable;
    int zz = 0;

    /**
     * Takes the snapshot first and then builds. The snapshot is the baseline that hide compares
     * against to decide whether a server save is needed.
     */
    public SettingsDialog(UIScreen screen, SettingsDTO settingsDTO) {
        super(screen);
        setName(SettingsDialog.class.getSimpleName());
        userProfile = UserProfile.getInstance();
        preferences = GamePreferences.getInstance();
        this.settingsDTO = settingsDTO;

        notificationEnabled = preferences.isNotificationEnabled();
        gameSoundEnabled = preferences.isGameSoundEnabled();
        vibrationEnabled = preferences.isVibrationEnabled();

        buildUI();
    }

    /**
     * Lays out a root table with the top bar above a vertically scrolling content table, then adds
     * cards top to bottom in a fixed order; the language and rating cards are conditional. Every
     * call re-reads the preferences and the localized strings, which is how the language picker
     * and the rating flow refresh the page by calling it again.
     */
    @Override
    public void buildUI() {
        UIAssets uiAssets = UIAssets.getInstance();
        // buildUI runs again after a rating or a language change: the old layout goes first.
        clearChildren();

        // Full-screen background
        setBackground(uiAssets.pixel.tint(Color.valueOf("f5f5f5")));

        // Top bar background image
        TextureRegion topRegion = uiAssets.findRegion("bg_bar_top");
        // Full-width top artwork pinned to the top edge (y = height - imgH). It is added before
        // root, so the root's widgets draw over it.
        float imgW = width;
        float imgH = DrawableUtils.getHeight(topRegion, imgW);
        Image topBarBg = new Image(topRegion);
        topBarBg.setSize(imgW, imgH);
        topBarBg.setPosition(0, height - imgH);
        addActor(topBarBg);

        // ── Root ─────────────────────────────────────────────────────────────
        Table root = new Table();
        root.top();
        root.setSize(width, height);

        // The back button goes through hide, so it also runs the save check and the switch to
        // HomeScreen.
        TopBar topBar = new TopBar(screen);
        topBar.addBackButton(new TopBar.Listener() {
            @Override
            public void onClicked() {
                hide();
            }
        }).addTitle(getLocalizedString("settingsButton_SS", "Settings")).addSpace();
        root.add(topBar).width(width).height(topBar.getHeight());
        root.row();

        // ── Content ──────────────────────────────────────────────────────────
        Table contentTable = new ContentTable(screen);
        contentTable.top();
        contentTable.pad(sidePad / 1.2f);
        // Only horizontal scrolling is disabled, so the content keeps the pane's width and scrolls
        // vertically only.
        ScrollPane scrollPane = new ScrollPane(contentTable);
        scrollPane.setScrollingDisabled(true, false);
        root.add(scrollPane).expand().fill().padLeft(contentPad).padBottom(contentPad).padRight(contentPad);

        // ── Shared drawables ─────────────────────────────────────────────────
        BoxDrawable boxDrawable = new BoxDrawable().radius(density * 11f);
        BoxDrawable boxDrawable1 = new BoxDrawable().radius(density * 11f);

        // ── Shared label style & metrics ─────────────────────────────────────
        UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.REGULAR, 14f, Color.valueOf("000000"));
        // Row metrics derive from the 14pt line height. For example, a line height of 20 gives
        // rowHeight 35, icon width 35 and toggle width 52.5.
        float labelHeight = labelStyle.fontStyle.getLineHeight();
        float rowHeight = labelHeight * 1.75f;
        float rowPadH = contentPad * 1.5f;
        float rowPadV = contentPad;
        float cardPadB = contentPad * 1.4f;
        float iconWidth = rowHeight;

        // ── Toggle style ─────────────────────────────────────────────────────
        TextureRegion offRegion = uiAssets.findRegion("toggle_off");
        TextureRegion onRegion = uiAssets.findRegion("toggle_on");
        float toggleW = iconWidth * 1.5f;
        float toggleH = DrawableUtils.getHeight(offRegion, toggleW);
        TextureRegionDrawable offDraw = DrawableUtils.getDrawable(offRegion, toggleW, toggleH);
        TextureRegionDrawable onDraw = DrawableUtils.getDrawable(onRegion, toggleW, toggleH);

        // One style serves all three toggles: up shows the off art and checked shows the on art,
        // so a button's checked state is exactly what the user sees.
        UIButton.UIButtonStyle style = new UIButton.UIButtonStyle();
        style.up = offDraw;
        style.checked = onDraw;

        // — Notifications row —
        Table notificationTable = new Table();
        notificationTable.setBackground(boxDrawable);
        notificationTable.padLeft(rowPadH).padRight(rowPadH);
        notificationTable.padTop(rowPadV).padBottom(rowPadV);

        TextureRegion notifIconR = uiAssets.findRegion("ic_notification");
        float notifIconH = DrawableUtils.getHeight(notifIconR, rowHeight);
        notificationTable.add(new Image(notifIconR)).width(iconWidth).height(notifIconH).padRight(contentPad);

        UILabel notificationTextKeyLabel = new UILabel(
                getLocalizedString("notificationTextKey_SS", "Notifications"), labelStyle);
        notificationTable.add(notificationTextKeyLabel).expandX().align(Align.left);
        notificationButton = new UIButton(style);
        // The initial state comes from preferences, not from the snapshot, so a rebuild keeps
        // whatever the user has already toggled. The change listeners are attached only near the
        // end of buildUI, after these setChecked calls.
        notificationButton.setChecked(preferences.isNotificationEnabled());
        notificationTable.add(notificationButton).width(toggleW).height(toggleH);

        // — Game Sound row —
        Table gameSoundTable = new Table();
        gameSoundTable.setBackground(boxDrawable);
        gameSoundTable.padLeft(rowPadH).padRight(rowPadH);
        gameSoundTable.padTop(rowPadV).padBottom(rowPadV);

        TextureRegion soundIconR = uiAssets.findRegion("ic_sound");
        float soundIconH = DrawableUtils.getHeight(soundIconR, rowHeight);
        gameSoundTable.add(new Image(soundIconR)).width(iconWidth).height(soundIconH).padRight(contentPad);

        UILabel gameTextKeyLabel = new UILabel(
                getLocalizedString("gameSound_SS", "Game Sound"), labelStyle);
        gameSoundTable.add(gameTextKeyLabel).expandX().align(Align.left);
        gameSoundButton = new UIButton(style);
        gameSoundButton.setChecked(preferences.isGameSoundEnabled());
        gameSoundTable.add(gameSoundButton).width(toggleW).height(toggleH);

        // — Vibration row —
        Table vibrationTable = new Table();
        vibrationTable.setBackground(boxDrawable);
        vibrationTable.padLeft(rowPadH).padRight(rowPadH);
        vibrationTable.padTop(rowPadV).padBottom(rowPadV);

        TextureRegion vibIconR = uiAssets.findRegion("ic_vibration");
        float vibIconH = DrawableUtils.getHeight(vibIconR, rowHeight);
        vibrationTable.add(new Image(vibIconR)).width(iconWidth).height(vibIconH).padRight(contentPad);

        UILabel vibrationTextKeyLabel = new UILabel(
                getLocalizedString("gameVibration_SS", "Game Vibration"), labelStyle);
        vibrationTable.add(vibrationTextKeyLabel).expandX().align(Align.left);
        vibrationButton = new UIButton(style);
        vibrationButton.setChecked(preferences.isVibrationEnabled());
        vibrationTable.add(vibrationButton).width(toggleW).height(toggleH);

        // uniformY with fillY gives every card that uses it one shared row height, so the toggle,
        // language, link and logout cards line up. The rating card is added without uniformY and
        // can be taller.
        contentTable.add(notificationTable).expandX().fillX().uniformY().fillY().padBottom(cardPadB).padTop(sidePad);
        contentTable.row();
        contentTable.add(gameSoundTable).expandX().fillX().uniformY().fillY().padBottom(cardPadB);
        contentTable.row();
        contentTable.add(vibrationTable).expandX().fillX().uniformY().fillY().padBottom(cardPadB);
        contentTable.row();

        // ── Language card ─────────────────────────────────────────────────────
        if (settingsDTO.getIsSelectLangPopupEnabled()) {
            multiLanguageButtonTable = new Table();
            multiLanguageButtonTable.setTouchable(Touchable.enabled);
            multiLanguageButtonTable.setBackground(boxDrawable);
            multiLanguageButtonTable.padLeft(rowPadH).padRight(rowPadH);
            multiLanguageButtonTable.padTop(rowPadV).padBottom(rowPadV);

            TextureRegion langIconR = uiAssets.findRegion("ic_multilanguage");
            float langIconH = DrawableUtils.getHeight(langIconR, rowHeight);
            multiLanguageButtonTable.add(new Image(langIconR)).width(rowHeight).height(langIconH).padRight(contentPad);

            UILabel languageTextActor = new UILabel(
                    getLocalizedString("changeLanguage_SS", "Language: English"), labelStyle);
            multiLanguageButtonTable.add(languageTextActor).expandX().align(Align.left);

            // Edit pen + "EDIT"
            Table languageRow = new Table();
            TextureRegion penR = uiAssets.findRegion("edit_pen_img");
            UILabel.UILabelStyle editStyle = FontAssets.labelStyle(FontType.REGULAR, 9.33f, Color.valueOf("0020FF"));
            // The pen scales with the dialog width; for example, a width of 1080 gives about 18.4.
            float penW = width * 0.017f;
            float penH = DrawableUtils.getHeight(penR, penW);
            UnderlinedUILabel editLabel = new UnderlinedUILabel(
                    getLocalizedString("editLanguage_SS", "EDIT"), editStyle);
            languageRow.add(new Image(penR)).width(penW).height(penH).padRight(contentPad / 4);
            languageRow.add(editLabel);
            multiLanguageButtonTable.add(languageRow).expandX().align(Align.right);

            contentTable.add(multiLanguageButtonTable).expandX().fillX().uniformY().fillY().padBottom(cardPadB);
            contentTable.row();

            // Once the picker reports its changes, this dialog rebuilds itself so every localized
            // string is looked up again.
            multiLanguageButtonTable.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    event.handle();
                    MultiLanguageDialog dialog = new MultiLanguageDialog(screen) {
                        @Override
                        public void onChangesDone() {
                            super.onChangesDone();
                            SettingsDialog.this.buildUI();
                        }
                    };
                    dialog.show();
                }
            });
        }

        // ── Rate row ──────────────────────────────────────────────────────────
        if (userProfile.isReviewEnabled() && !preferences.isReviewShown()) {
            Table rateUsTable = new Table();
            rateUsTable.setBackground(boxDrawable);
            rateUsTable.padLeft(sidePad * 0.75f).padRight(sidePad * 0.75f).padTop(contentPad).padBottom(contentPad);

            UILabel.UILabelStyle bigBoldStyle = FontAssets.labelStyle(FontType.MEDIUM, 13f, Color.valueOf("000000"));
            TextureRegion starR = uiAssets.findRegion("img_rate_star");
            float boldHeight = bigBoldStyle.fontStyle.getLineHeight();
            // The star is exactly as tall as the bold line, and its width comes from
            // DrawableUtils.getWidth for that height.
            float starW = DrawableUtils.getWidth(starR, boldHeight);

            Table rateUsTextTable = new Table();
            rateUsTextTable.add(new Image(starR)).width(starW).height(boldHeight).padRight(contentPad);
            rateUsTextTable.add(new UILabel(
                    getLocalizedString("doLikeBigSports_SS", "Do you like Big Sports?"),
                    bigBoldStyle)).expandX().align(Align.left);
            rateUsTextTable.row();

            UILabel.UILabelStyle lightStyle = FontAssets.labelStyle(FontType.LIGHT, 12f, Color.valueOf("#787878"));
            UILabel partGameLabel = new UILabel(
                    getLocalizedString("bePart_SS", "Be part of the gaming revolution & rate us on the play store!"),
                    lightStyle);
            partGameLabel.setWrap(true);
            partGameLabel.setAlignment(Align.left);
            // The description spans both columns under the star and title and wraps to the card's
            // width.
            rateUsTextTable.add(partGameLabel).expandX().fillX().colspan(2).padTop(sidePad * 0.8f).padBottom(contentPad);

            // The region name itself comes from the localized strings, falling back to img_rate,
            // so a language can point at different artwork. Its height is a quarter of the dialog
            // width, e.g. 270 for a width of 1080.
            TextureRegion rateImg = uiAssets.findRegion(getLocalizedString("img_rate", "img_rate"));
            float rateImgH = width * 0.25f;
            float rateImgW = DrawableUtils.getWidth(rateImg, rateImgH);

            rateUsTable.add(rateUsTextTable).expandX().fillX().padRight(contentPad);
            Image rateUsImg = new Image(rateImg);
            rateUsTable.add(rateUsImg).width(rateImgW).height(rateImgH);

            // Only the image is tappable, not the whole card. When offline, a tap shows a toast
            // and goes no further.
            rateUsImg.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    event.handle();
                    if (!screen.platformController.isNetworkConnected()) {
                        screen.platformController.showShortToast(
                                getLocalizedString("internetConnectionLost_TM",
                                        "Please check your internet connection!"));
                        return;
                    }
                    showRateUs();
                }
            });

            contentTable.add(rateUsTable).expandX().fillX().padBottom(cardPadB).padTop(cardPadB);
            contentTable.row();
        }

        // ── Link rows ─────────────────────────────────────────────────────────
        UILabel.UILabelStyle linkStyle = FontAssets.labelStyle(FontType.REGULAR, 12f, Color.valueOf("#464646"));
        TextureRegion arrowR = uiAssets.findRegion("ic_arrow_circle");
        // The arrow is 1.25 line heights of the 12pt link style on each side.
        float sideImgSize = linkStyle.fontStyle.getLineHeight() * 1.25f;

        // — Privacy Policy row —
        Table termPrivacyTable1 = new Table();
        termPrivacyTable1.setBackground(boxDrawable1);
        termPrivacyTable1.padLeft(rowPadH).padRight(rowPadH);
        termPrivacyTable1.padTop(rowPadV).padBottom(rowPadV);
        termPrivacyTable1.add(new UnderlinedUILabel(
                getLocalizedString("privacyPolicy_SS", "Privacy Policy"), linkStyle))
                .expandX().align(Align.left);
        Image arrowImg1 = new Image(arrowR);
        // The origin is the centre of the arrow's cell size, so the 90-degree turn spins the arrow
        // in place.
        arrowImg1.setOrigin(sideImgSize / 2f, sideImgSize / 2f);
        arrowImg1.setRotation(90);
        termPrivacyTable1.add(arrowImg1).width(sideImgSize).height(sideImgSize);

        contentTable.add(termPrivacyTable1).expandX().fillX().uniformY().fillY().padBottom(cardPadB).padTop(cardPadB);
        contentTable.row();

        // — Terms & Conditions row —
        Table termPrivacyTable2 = new Table();
        termPrivacyTable2.setBackground(boxDrawable1);
        termPrivacyTable2.padLeft(rowPadH).padRight(rowPadH);
        termPrivacyTable2.padTop(rowPadV).padBottom(rowPadV);
        termPrivacyTable2.add(new UnderlinedUILabel(
                getLocalizedString("termsnConditions_SS", "Terms & Conditions"), linkStyle))
                .expandX().align(Align.left);
        Image arrowImg2 = new Image(arrowR);
        // Rotation is applied about the origin at draw time, so setting it before the origin gives
        // the same result as in the privacy row.
        arrowImg2.setRotation(90);
        arrowImg2.setOrigin(sideImgSize / 2f, sideImgSize / 2f);
        termPrivacyTable2.add(arrowImg2).width(sideImgSize).height(sideImgSize);

        contentTable.add(termPrivacyTable2).expandX().fillX().uniformY().fillY().padBottom(cardPadB);
        contentTable.row();

        // — Logout row —
        Table logoutTable = new Table();
        logoutTable.setBackground(boxDrawable1);
        logoutTable.padLeft(rowPadH).padRight(rowPadH);
        logoutTable.padTop(rowPadV).padBottom(rowPadV);

        TextureRegion logoutR = uiAssets.findRegion("ic_logout");
        float logoutH = linkStyle.fontStyle.getLineHeight();
        // The logout icon is one link line tall, with its width taken from DrawableUtils.getWidth
        // for that height.
        float logoutW = DrawableUtils.getWidth(logoutR, logoutH);
        logoutTable.add(new Image(logoutR)).width(logoutW).height(logoutH).padRight(contentPad);
        logoutTable.add(new UILabel(
                getLocalizedString("logout_SS", "Logout"), linkStyle))
                .expandX().align(Align.left);
        contentTable.add(logoutTable).expandX().fillX().uniformY().fillY().padBottom(cardPadB);
        contentTable.row();

        // ── App version label ─────────────────────────────────────────────────
        UILabel.UILabelStyle versionStyle = FontAssets.labelStyle(FontType.LIGHT, 10f, Color.valueOf("#787878"));

        UILabel vLabel = new UILabel(
                getLocalizedString("appVersion_SS", "App Version") + " " + screen.platformController.getVersionName(),
                versionStyle);
        // expandY with bottom pushes the version label to the foot of the content when the cards
        // are shorter than the pane.
        contentTable.add(vLabel).expandY().bottom();

        // ── Listeners ─────────────────────────────────────────────────────────
        notificationButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                event.handle();
                preferences.setNotificationEnabled(notificationButton.isChecked());
            }
        });

        gameSoundButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                event.handle();
                preferences.setGameSoundEnabled(gameSoundButton.isChecked());
            }
        });

        vibrationButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                event.handle();
                preferences.setVibrationEnabled(vibrationButton.isChecked());
            }
        });

        logoutTable.setTouchable(Touchable.enabled);
        // Logging out needs confirmation: only LogoutDialog's onLogout callback calls
        // controller.logout(true).
        logoutTable.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                LogoutDialog logoutDialog = new LogoutDialog(screen) {
                    @Override
                    public void onLogout() {
                        super.onLogout();
                        controller.logout(true);
                    }
                };
                logoutDialog.show();
            }
        });

        termPrivacyTable1.setTouchable(Touchable.enabled);
        // Both policy rows check connectivity first and show a toast instead of opening the
        // browser when offline. The links come from the server settings.
        termPrivacyTable1.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                if (!screen.platformController.isNetworkConnected()) {
                    screen.platformController.showShortToast(
                            getLocalizedString("internetConnectionLost_TM",
                                    "Please check your internet connection!"));
                    return;
                }
                screen.platformController.openUrlInBrowser(settingsDTO.getPrivacyPolicyTextLink());
            }
        });

        termPrivacyTable2.setTouchable(Touchable.enabled);
        termPrivacyTable2.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                if (!screen.platformController.isNetworkConnected()) {
                    screen.platformController.showShortToast(
                            getLocalizedString("internetConnectionLost_TM",
                                    "Please check your internet connection!"));
                    return;
                }
                screen.platformController.openUrlInBrowser(settingsDTO.getTermsAndConditionsTextLink());
            }
        });

        addActor(root);
    }

    // ── Settings persistence helpers ──────────────────────────────────────────

    public boolean isSettingsChanged() {
        // Compares the live preferences with the constructor snapshot. Turning a toggle off and
        // back on counts as unchanged: for example, notifications true → false → true returns
        // false.
        return preferences.isNotificationEnabled() != notificationEnabled
                || preferences.isGameSoundEnabled() != gameSoundEnabled
                || preferences.isVibrationEnabled() != vibrationEnabled;
    }

    /**
     * Sends the three current flags to the server only when at least one differs from the
     * snapshot. It then posts the switch to a fresh HomeScreen so that it runs on a later frame
     * rather than inside the current call.
     */
    @Override
    public void hide(final Action action) {
        if (isSettingsChanged()) {
            APIController.instance(controller).saveSettings(
                    preferences.isNotificationEnabled(),
                    preferences.isGameSoundEnabled(),
                    preferences.isVibrationEnabled());
        }
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                controller.setScreen(new HomeScreen(controller));
            }
        });
    }

    // ── Rate-us helpers ───────────────────────────────────────────────────────

    void showRateUs() {
        // When offline, shows a toast and returns. Otherwise it rechecks the conditions the rating
        // card was shown under before opening the rate dialog.
        if (!platformController.isNetworkConnected()) {
            screen.platformController.showShortToast(
                    getLocalizedString("internetConnectionLost_TM",
                            "Please check your internet connection!"));
            return;
        }

        if (userProfile.isReviewEnabled() && !preferences.isReviewShown()) {
            // Hooks callRateUsApi so that, after RateUsDialog's own handling, this dialog sends
            // the rating request and rebuilds.
            RateUsDialog rateUsDialog = new RateUsDialog(screen) {
                @Override
                public void callRateUsApi() {
                    super.callRateUsApi();
                    callingRateUsApi();
                }
            };
            rateUsDialog.show();
        }
    }

    void callingRateUsApi() {
        // Fires the rate-us request with three empty callbacks and rebuilds right away without
        // waiting for a response. The rebuild re-evaluates whether the rating card still appears.
        APIController.instance(controller).rateUsApi(new ApiListener<String>() {
            @Override
            public void onSuccess(String result) {}

            @Override
            public void onError(int status, String res) {}

            @Override
            public void onFail(String res) {}
        });
        buildUI();
    }
}
