/*
 * Full-screen language picker. buildUI lays out the background, logo, headings, a two-column grid
 * of LanguageButtonUI tiles built from the profile's language list, a hint and a Done button.
 * Tapping a tile whose code is in the code map saves the matching locale in GamePreferences,
 * switches dataPool to it and rebuilds the whole layout, so every localized string is fetched
 * again. selectedButtonName and selectedLanguage hold the selection and survive each rebuild. When
 * the device is online, Done sends the saved preference through updateUserLanguage, and every
 * outcome of that call ends in changeToFavScreen.
 */
package com.pelrorex.big.ui.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.models.LanguageDTO;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.ui.dialogs.UIDialog;
import com.pelrorex.big.ui.widgets.buttons.UITextButton;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.ui.widgets.tab.TabButton;
import com.pelrorex.big.ui.widgets.tab.TabButtonGroup;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.UIAssets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class LanguageSelectionDialog extends UIDialog {

    UIAssets uiAssets;
    /**
     * Tiles of the current build. buildUI replaces the list each time, and the click handler walks
     * it to mark one tile selected.
     */
    ArrayList<LanguageButtonUI> buttonArray;

    /**
     * Locale code ("en"). It must stay in step with selectedButtonName through the code map built in
     * buildUI.
     */
    String selectedLanguage = "en";
    /**
     * Button code, compared with each button's name. It starts as "eng"; buildUI replaces it with
     * the code of the stored preference when that preference is mapped.
     */
    String selectedButtonName = "eng";

    TabButtonGroup<TabButton> buttonGroup;
    UITextButton doneButton;
    /**
     * After Done, true opens HomeScreen and false opens FavouriteSelectionScreen.
     */
    boolean directHomeScreen;

    GamePreferences preferences;
    /**
     * Read once in the constructor, so every rebuild lays out tiles from the same dataList.
     */
    LanguageDTO languageDTO;

    /**
     * buildUI runs at the end of the constructor, so preferences, uiAssets and languageDTO must be
     * assigned before that call.
     */
    public LanguageSelectionDialog(UIScreen screen, boolean directHomeScreen) {
        super(screen);
        setName(LanguageSelectionDialog.class.getSimpleName());
        this.directHomeScreen = directHomeScreen;
        this.preferences = GamePreferences.getInstance();
        uiAssets = UIAssets.getInstance();
        languageDTO = UserProfile.getInstance().getLanguageDTO();
        buildUI();
    }


    /**
     * Builds the layout from scratch. A tile tap calls this again, and the selection is restored
     * from the fields and the stored preference.
     */
    @Override
    public void buildUI() {

        // Removes the actors of any earlier build so a rebuild does not stack a second layout on
        // the first.
        clear();
        clearChildren();
        buttonGroup = new TabButtonGroup<>();
        buttonGroup.clear();

        Image bg = new Image(uiAssets.findRegion("bg_splash"));
        bg.setSize(width, height);
        bg.setScaling(Scaling.fill);
        this.addActor(bg);

        Table mainTable = new Table();
        mainTable.setSize(width, height);


        Table uiTable = new Table();
        uiTable.setSize(width, height);

        TextureRegion logoRegion = uiAssets.findRegion("logo");
        float logoWidth = width * 0.108f;
        // Keeps the region's aspect ratio. For example, width 1080 gives logoWidth 116.64, and a
        // 200×100 region gives logoHeight 58.32.
        float logoHeight = (logoWidth * logoRegion.getRegionHeight()) / logoRegion.getRegionWidth();

        uiTable.add(new Image(logoRegion)).width(logoWidth).height(logoHeight).padTop(sidePad * 3);
        uiTable.row();

        Table languageSelection = new Table();

        UILabel.UILabelStyle welcomeText_labelStyle = FontAssets.labelStyle(FontType.LIGHT, 20, Color.valueOf("#464646"));
        UILabel welcomeText_label = new UILabel(getLocalizedString("welcomeTo_CL", "Welcome to Big Sports"), welcomeText_labelStyle);

        languageSelection.add(welcomeText_label).padBottom(contentPad / 2);
        languageSelection.row();

        UILabel.UILabelStyle chooseLanguage_labelStyle = FontAssets.labelStyle(FontType.MEDIUM, 20, Color.valueOf("#464646"));
        UILabel chooseLanguage_label = new UILabel(getLocalizedString("chooseYour_CL", "Choose Your Language:"), chooseLanguage_labelStyle);

        languageSelection.add(chooseLanguage_label);
        languageSelection.row();

        uiTable.add(languageSelection).padTop(sidePad * 2);
        uiTable.row();

        TextureRegion mainlanguageRegion = uiAssets.findRegion("multi_lang_img");
        float main_logoWidth = width * 0.842f;
        // Same aspect-ratio rule at 84.2% of the width.
        float main_logoHeight = (main_logoWidth * mainlanguageRegion.getRegionHeight()) / mainlanguageRegion.getRegionWidth();

        // expandY gives this image the spare vertical space, which pushes the tiles, hint and Done
        // button toward the bottom.
        uiTable.add(new Image(mainlanguageRegion)).width(main_logoWidth).height(main_logoHeight).expandY();
        uiTable.row();

        uiTable.add(new Table()).row();


        // maps the language codes of the buttons to locale codes
        HashMap<String, String> map = new HashMap<>();
        // Every code in languageDTO.dataList needs an entry here. A tap on any other code is
        // ignored.
        map.put("eng", "en");
        map.put("por", "pt");
        // Finds the button code whose locale equals the stored preference. For example, a stored
        // "pt" sets selectedButtonName to "por" and selectedLanguage to "pt". A preference with no
        // entry leaves both fields as they were, so the last tapped choice or the "eng" default
        // stands. The locale values are distinct, so at most one entry matches.
        for (String code : map.keySet()) {
            if (map.get(code).equals(preferences.getUserLang())) {
                selectedButtonName = code;
                selectedLanguage = map.get(code);
            }
        }

        Table buttonsTable = new Table();
        buttonArray = new ArrayList<>();
        // Two tiles per row. An even index gets right padding and stays open, and an odd index
        // closes the row. With three languages, tiles 0 and 1 share the first row and tile 2 sits
        // alone on the second.
        for (int i = 0; i < languageDTO.dataList.size(); i++) {
            LanguageButtonUI buttonRadio = new LanguageButtonUI(languageDTO.dataList.get(i));
            buttonRadio.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    if (!map.containsKey(buttonRadio.getName())) {
                        return;
                    }
                    selectedButtonName = buttonRadio.getName();

                    // Marks the tapped tile selected and all others unselected, comparing by the
                    // language code returned from getName.
                    for (int i = 0; i < buttonArray.size(); i++) {

                        if (buttonArray.get(i).getName().equals(selectedButtonName)) {
                            buttonArray.get(i).setSelected();
                        } else {
                            buttonArray.get(i).setUnselected();
                        }

                    }
                    // The locale is saved to preferences before the locale switch and the rebuild.
                    // That order lets buildUI's preference loop and its getLocalizedString calls
                    // see the new language.
                    selectedLanguage = map.get(selectedButtonName);
                    preferences.setUserLang(selectedLanguage);
                    dataPool.setNewLocale(new Locale(selectedLanguage));
                    // The rebuild throws away these buttons, and the new ones take their highlight
                    // from selectedButtonName.
                    buildUI();
                }
            });

            // Only the tile matching selectedButtonName is highlighted. The others keep the
            // unselected look set in their constructor.
            if (buttonRadio.getName().equals(selectedButtonName)) {
                buttonRadio.setSelected();
            }
            buttonArray.add(buttonRadio);
            if ((i + 1) % 2 == 0) {
                buttonsTable.add(buttonRadio).expandX();
                buttonsTable.row();
            } else {
                buttonsTable.add(buttonRadio).padRight(contentPad * 1.5f).expandX();
            }
        }
        uiTable.add(buttonsTable).center().row();

        Table lowerText = new Table();

        UILabel.UILabelStyle yourlanguage_labelStyle = FontAssets.labelStyle(FontType.LIGHT, 16, Color.valueOf("595959"));
        UILabel yourlanguage_label = new UILabel(getLocalizedString("yourLanguage_CL", "Your language preference can be changed at any time in Settings."), yourlanguage_labelStyle);
        yourlanguage_label.setAlignment(Align.center);

        lowerText.add(yourlanguage_label).width(width * 0.7f).height(sidePad * 3.5f);
        yourlanguage_label.setWrap(true);
        lowerText.row();

        uiTable.add(lowerText).padTop(sidePad * 2.5f);

        TextureRegion btnTextureRegion = uiAssets.findRegion("btn_main");
        float buttonWidth = width * 0.8f;
        float buttonHeight = DrawableUtils.getHeight(btnTextureRegion, buttonWidth);

        UITextButton.UITextButtonStyle btnStyle = new UITextButton.UITextButtonStyle();
        btnStyle.up = DrawableUtils.getDrawable(btnTextureRegion, buttonWidth, buttonHeight);
        btnStyle.fontColor = Color.valueOf("FFFFFF");
        btnStyle.fontStyle = FontAssets.fontStyle(FontType.MEDIUM, 16);

        doneButton = new UITextButton(getLocalizedString("doneChangeYourLanguagePopUp_SS", "DONE"), btnStyle);
        doneButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Marks the click as handled before any other check.
                event.handle();

                // When offline, only a toast is shown. Nothing is sent and the dialog stays open.
                if (!platformController.isNetworkConnected()) {
                    platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
                    return;
                }

                updateUserLanguage();

            }
        });
        uiTable.row();

        uiTable.add(doneButton).padTop(sidePad * 1.5f).padBottom(sidePad * 2).width(buttonWidth).height(buttonHeight).row();

        mainTable.add(uiTable).bottom().expand().fill();

        addActor(mainTable);


    }

    /**
     * Sends the language already saved in preferences by the last tile tap, or whatever was stored
     * before. Success, error and failure all call changeToFavScreen, so the user moves on whatever
     * the server answers, and the local preference is kept in every case.
     */
    private void updateUserLanguage() {
        System.out.println("preferences.getUserLang() > " + preferences.getUserLang());
        APIController.instance(controller).updateUserLanguage(preferences.getUserLang(), new ApiListener<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("updateUserLanguage > " + result);
                changeToFavScreen();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                System.out.println("updateUserLanguage onError > " + errorMessage);
                changeToFavScreen();
            }

            @Override
            public void onFail(String error) {
                System.out.println("updateUserLanguage onFail > " + error);
                changeToFavScreen();
            }
        });
    }

    @Override
    public void hide() {

    }

    @Override
    public void onBackKeyPressed() {

    }

    /**
     * postRunnable runs the screen switch on the render thread at the next frame, whichever thread
     * delivers the API result.
     */
    void changeToFavScreen() {
        if (directHomeScreen) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    controller.setScreen(new HomeScreen(controller));
                }
            });
        } else {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    controller.setScreen(new FavouriteSelectionScreen(controller));
                }
            });
        }
    }

    /**
     * Square tile for one language. Its name is the DTO language code that the dialog matches
     * against selectedButtonName.
     */
    public class LanguageButtonUI extends Group {
        // button to select the Language of the app.
        Table table;
        Image checkImage;
        /**
         * Square tile size. Two tiles take 74% of the width, plus contentPad * 1.5 of padding
         * between them.
         */
        float mainButtonWidth = width * 0.37f;
        /**
         * Side of the check or tick icon in the tile's top-left corner.
         */
        float buttonWidthRadioButton = width * 0.0435f;
        String name;

        public LanguageButtonUI(LanguageDTO.LangDtoData data) {
            table = new Table();
            table.setSize(mainButtonWidth, mainButtonWidth);
            setSize(mainButtonWidth, mainButtonWidth);
            name = data.getLang();

            TextureRegion image = uiAssets.findRegion("unselected_language_home_screen_btn");
            float buttonHeight = (mainButtonWidth * image.getRegionHeight()) / image.getRegionWidth();
            TextureRegionDrawable drawable = DrawableUtils.getDrawable(image, mainButtonWidth, buttonHeight);
            table.setBackground(drawable);


            checkImage = new Image(uiAssets.findRegion("unselected_circle"));
            checkImage.setSize(buttonWidthRadioButton, buttonWidthRadioButton);
            // expand with top-left alignment pins the icon to the corner, padded by contentPad on
            // the top, left and right.
            table.add(checkImage).padLeft(screen.contentPad).padRight(screen.contentPad).expand().align(Align.topLeft).padTop(screen.contentPad).row();


            UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.REGULAR, 13, Color.valueOf("000000"));
            UILabel label = new UILabel(data.getDisplayName(), labelStyle);


            UILabel.UILabelStyle hello_labelStyle = new UILabel.UILabelStyle(FontAssets.labelStyle(FontType.BOLD, 20.66F, Color.valueOf("EE523A")));
            // The greeting is localized under "hello" plus the language code, for example
            // "helloeng" for code "eng", and falls back to "Hello!".
            UILabel hello_label = new UILabel(getLocalizedString("hello" + data.getLang(), "Hello!"), hello_labelStyle);

            System.out.println("hii > " + "hello" + data.getLang());
            table.add(hello_label).expand().center().row();

            table.add(label).expand().bottom().padBottom(screen.sidePad).row();
            table.pack();
            addActor(table);
        }

        /**
         * Overrides Actor's getName to return the language code. Calling setName on a tile would
         * not change what the dialog compares.
         */
        public String getName() {
            return name;
        }

        /**
         * Swaps in the selected background and the tick. Both drawables are rebuilt from the atlas
         * on every call.
         */
        public void setSelected() {
            TextureRegion image = uiAssets.findRegion("selected_language_home_screen_btn");
            float buttonHeight = (mainButtonWidth * image.getRegionHeight()) / image.getRegionWidth();
            TextureRegionDrawable drawable = DrawableUtils.getDrawable(image, mainButtonWidth, buttonHeight);
            table.setBackground(drawable);
            checkImage.setDrawable(new TextureRegionDrawable(uiAssets.findRegion("tick_selected")));
        }

        /**
         * Restores the look the constructor gives: the unselected background and the empty circle.
         */
        public void setUnselected() {
            TextureRegion image = uiAssets.findRegion("unselected_language_home_screen_btn");
            float buttonHeight = (mainButtonWidth * image.getRegionHeight()) / image.getRegionWidth();
            TextureRegionDrawable drawable = DrawableUtils.getDrawable(image, mainButtonWidth, buttonHeight);
            table.setBackground(drawable);
            checkImage.setDrawable(new TextureRegionDrawable(uiAssets.findRegion("unselected_circle")));
        }


    }


}
