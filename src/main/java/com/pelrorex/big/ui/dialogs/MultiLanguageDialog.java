/*
 * Shows a dialog with one selectable row per entry in the user profile's language data, and saves
 * the chosen language locally and on the server. The constructor loads the language data,
 * preferences and UI assets, then calls buildUI, which reads the stored locale to decide which row
 * starts selected. Tapping a mapped row writes the new locale to preferences and to dataPool, then
 * rebuilds the whole dialog so every localized string is fetched again. The done button sends the
 * stored locale to the server and, on success, closes the dialog and calls the onChangesDone hook.
 */
package com.pelrorex.big.ui.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.models.LanguageDTO;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.UIAssets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class MultiLanguageDialog extends UIDialog {

    /**
     * Source of the rows: each element of its dataList becomes one LanguageButtonUI, in list
     * order.
     */
    LanguageDTO languageDTO;
    /**
     * Recreated on every buildUI; the click handler walks it to switch each row between selected
     * and unselected looks.
     */
    ArrayList<LanguageButtonUI> buttonArray;
    UIAssets uiAssets;
    GamePreferences preferences;

    /**
     * Overwritten in buildUI by the locale lookup, so this initial value only lasts until the
     * constructor calls buildUI.
     */
    String selectedButtonName = "eng";
    /**
     * Locale code of the last tapped row; updateUserLanguage sends the preference value instead.
     */
    String selectedLanguage = "en";


    /**
     * The fields must be assigned before buildUI runs, because buildUI reads uiAssets and
     * languageDTO straight away.
     */
    public MultiLanguageDialog(UIScreen screen) {
        super(screen);
        setName("MultiLanguageDialog");
        languageDTO = UserProfile.getInstance().getLanguageDTO();
        preferences = GamePreferences.getInstance();
        uiAssets = UIAssets.getInstance();
        buildUI();
    }

    /**
     * Empty here; it runs only after the server accepts the language, so an override that replaces
     * it runs at that point.
     */
    public void onChangesDone() {

    }

    @Override
    public void buildUI() {
        // Removing the old content first lets a rebuild after a tap replace the previous table
        // instead of stacking a second copy on top.
        clear();
        clearChildren();
        preferences = GamePreferences.getInstance();
        float width;
        float height;
        Table table = new Table();
        {
            TextureRegion textureRegion = uiAssets.findRegion("multi_lang_bg");
            // The background takes 85% of the dialog width, and its height is derived from the
            // region for that width.
            width = this.width * 0.85f;
            height = DrawableUtils.getHeight(textureRegion, width);
            table.setBackground(DrawableUtils.getDrawable(textureRegion, width, height));
            table.padLeft(sidePad).padRight(sidePad).padBottom(sidePad);
        }
        {
            TextureRegion textureRegion = uiAssets.findRegion("done_img");
            width = this.width * 0.366f;
            height = DrawableUtils.getHeight(textureRegion, width);
            Table innerFrame = new Table();


            Table insideTitle = new Table();

            // image
            TextureRegion logoRegion = uiAssets.findRegion("multi_lang_img_setting");
            float logoWidth = this.width * 0.551f;
            float logoHeight = DrawableUtils.getHeight(logoRegion, logoWidth);
            insideTitle.add(new Image(logoRegion)).width(logoWidth).height(logoHeight);
            insideTitle.row();

            // title
            UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.BOLD, 18f, Color.valueOf("000000"));
            insideTitle.add(new UILabel(getLocalizedString("chooseYour_CL", "Choose Your Language"), labelStyle)).padTop(sidePad * 1.5f);
            insideTitle.row();
            innerFrame.add(insideTitle).padBottom(contentPad).padTop(sidePad * 2f).padBottom(sidePad);
            innerFrame.row();
            table.add(innerFrame);
            table.row();
        }

        // Only "eng" and "por" have a mapping. A tap on a button with any other name is ignored.
        HashMap<String, String> buttonNameToLocale = new HashMap<>();
        buttonNameToLocale.put("eng", "en");
        buttonNameToLocale.put("por", "pt");

        // Reverse of the map above, used to find which row matches the locale already saved in
        // preferences.
        HashMap<String, String> localeToButtonName = new HashMap<>();
        localeToButtonName.put("en", "eng");
        localeToButtonName.put("pt", "por");

        // A stored locale other than "en" or "pt" gives null here, and then no row starts
        // selected, because equals(null) is false.
        selectedButtonName = localeToButtonName.get(preferences.getUserLang());


        Table languageOptionsMainTable;
        {
            languageOptionsMainTable = new Table();
            buttonArray = new ArrayList<>();
            for (int i = 0; i < languageDTO.dataList.size(); i++) {
                LanguageButtonUI languageButtonUI = new LanguageButtonUI(languageDTO.dataList.get(i));
                // Each listener captures its own row, so a tap always reports that row's name.
                languageButtonUI.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        if (!buttonNameToLocale.containsKey(languageButtonUI.getName())) {
                            return;
                        }
                        selectedButtonName = languageButtonUI.getName();
                        // Only rows whose name equals the tapped name get the selected look; two
                        // rows with the same name would both be selected.
                        for (int k = 0; k < buttonArray.size(); k++) {
                            if (buttonArray.get(k).getName().equals(selectedButtonName)) {
                                buttonArray.get(k).setSelected();
                            } else {
                                buttonArray.get(k).setUnselected();
                            }
                        }

                        selectedLanguage = buttonNameToLocale.get(selectedButtonName);

                        // The preference is written before the rebuild because buildUI reads it to
                        // reselect the row and getLocalizedString must see the new locale.
                        preferences.setUserLang(selectedLanguage);
                        dataPool.setNewLocale(new Locale(selectedLanguage));
                        // The rebuild replaces every row, so the looks set in the loop above are
                        // applied again to the new rows through the lookup and the check when each
                        // row is created.
                        buildUI();
                    }
                });
                if (languageButtonUI.getName().equals(selectedButtonName)) {
                    languageButtonUI.setSelected();
                }
                buttonArray.add(languageButtonUI);
                languageOptionsMainTable.add(languageButtonUI).padBottom(contentPad).padTop(contentPad).row();
            }
            // Packing sizes the column to its rows before it is added, so the outer table can
            // center it.
            languageOptionsMainTable.pack();
            table.add(languageOptionsMainTable).padBottom(sidePad * 1.5f).padTop(contentPad).center();
            table.row();
        }

        Table doneTable;
        {
            doneTable = new Table();
            // done button background
            {
                TextureRegion textureRegion = uiAssets.findRegion("done_img");
                width = this.width * 0.366f;
                height = DrawableUtils.getHeight(textureRegion, width);
                // A scene2d Table only passes touches to its children by default; enabling touch
                // lets the table itself receive the done click.
                doneTable.setTouchable(Touchable.enabled);
                doneTable.setBackground(DrawableUtils.getDrawable(textureRegion, width, height));
            }
            {
                // done text
                UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.BOLD, 14.66f, Color.valueOf("FFFFFF"));
                UILabel oops = new UILabel(getLocalizedString("doneChangeYourLanguagePopUp_SS", "DONE"), labelStyle);
                doneTable.add(oops);
            }

            // width and height still hold the done_img size computed just above, so the cell
            // matches its background.
            table.add(doneTable).width(width).height(height);
        }

        table.pack();
        table.setSize(table.getWidth(), table.getHeight());
        // Centers the table in the dialog: for a dialog 1000 wide and a table 850 wide, x = (1000
        // - 850) / 2 = 75; y works the same way.
        table.setX((this.width - table.getWidth()) / 2);
        table.setY((this.height - table.getHeight()) / 2);
        addActor(table);

        doneTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Handling the event stops it from reaching actors underneath the button.
                event.handle();
                updateUserLanguage();
            }
        });
    }


    /**
     * Sends the value already saved in preferences, so pressing done without tapping a row resends
     * the stored locale. With no network it only shows a toast and the dialog stays open. On an
     * error or failure the progress dialog closes but this dialog stays, with nothing shown to the
     * user.
     */
    private void updateUserLanguage() {
        System.out.println("preferences.getUserLang() > " + preferences.getUserLang());
        if (!platformController.isNetworkConnected()) {
            platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
            return;
        }
        final ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("gettingProfile_TM", "Please wait"));
        processDialog.show();
        APIController.instance(controller).updateUserLanguage(preferences.getUserLang(), new ApiListener<String>() {
            @Override
            public void onSuccess(String data) {
                processDialog.hide();
                hide();
                onChangesDone();
                System.out.println("updateUserLanguage > " + data);

            }

            @Override
            public void onError(int code, String message) {
                System.out.println("updateUserLanguage onError > " + message);
                processDialog.hide();
            }

            @Override
            public void onFail(String message) {
                System.out.println("updateUserLanguage onFail > " + message);
                processDialog.hide();
            }
        });
    }

    /**
     * An inner class, so it uses the dialog's width, uiAssets, screen and getLocalizedString. For
     * a dialog width of 1000 a row is 800 by 120 and the check image is 43.5 square.
     */
    public class LanguageButtonUI extends Group {

        /**
         * Field initializers run before the constructor body, so the size is already known when
         * setSize is called.
         */
        float mainButtonWidth = width * 0.8f, buttonHeight = width * 0.12f;
        float buttonWidthRadioButton = width * 0.0435f;
        Image checkImage;
        Table table = new Table();
        String name;

        public LanguageButtonUI(LanguageDTO.LangDtoData languageDTO) {
            setSize(mainButtonWidth, buttonHeight);
            table.setSize(mainButtonWidth, buttonHeight);
            // This code, such as "eng" or "por", is the name the dialog's maps and selection loops
            // compare against.
            name = languageDTO.getLang();
            System.out.println(" > " + languageDTO.getLang());

            TextureRegion buttonEmpty = uiAssets.findRegion("unselected_option_img");
            // Keeps the region's proportions: a 400 by 60 region at a row width of 800 gives a
            // height of 800 * 60 / 400 = 120.
            float empty_buttonHeight = mainButtonWidth * buttonEmpty.getRegionHeight() / buttonEmpty.getRegionWidth();
            TextureRegionDrawable buttonEmptyDrawable = DrawableUtils.getDrawable(buttonEmpty, mainButtonWidth, empty_buttonHeight);
            table.setBackground(buttonEmptyDrawable);

            checkImage = new Image(uiAssets.findRegion("unselected_circle"));
            checkImage.setSize(buttonWidthRadioButton, buttonWidthRadioButton);
            table.add(checkImage).padLeft(screen.sidePad).padRight(screen.contentPad);

            UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.REGULAR, 13f, Color.valueOf("000000"));
            UILabel label = new UILabel(languageDTO.getDisplayName(), labelStyle);
            table.add(label).left();

            UILabel.UILabelStyle labelStyle1 = new UILabel.UILabelStyle(FontAssets.labelStyle(FontType.BOLD, 20.66f, Color.valueOf("EE523A")));
            // The lookup key is "hello" joined to the language code, for example "helloeng";
            // "Hello!" is shown when no string is found.
            UILabel label2 = new UILabel(getLocalizedString("hello" + languageDTO.getLang(), "Hello!"), labelStyle1);
            // expandX lets this cell take the leftover width, so the greeting sits at the right
            // edge of the row.
            table.add(label2).padRight(sidePad * 1.5f).expandX().center().right();

            table.center().pack();
            addActor(table);
        }

        /**
         * Returns the language code instead of the Actor name; every name comparison in the dialog
         * depends on this override.
         */
        @Override
        public String getName() {
            return name;
        }

        /**
         * Changes only this row; the caller must unselect the other rows itself.
         */
        public void setSelected() {
            TextureRegion drawable = uiAssets.findRegion("selected_option_img");
            float buttonHeight = mainButtonWidth * drawable.getRegionHeight() / drawable.getRegionWidth();
            TextureRegionDrawable buttonDrawable = DrawableUtils.getDrawable(drawable, mainButtonWidth, buttonHeight);
            table.setBackground(buttonDrawable);
            // The check image keeps the size set in the constructor when its drawable is swapped.
            checkImage.setDrawable(new TextureRegionDrawable(uiAssets.findRegion("tick_selected")));
        }

        public void setUnselected() {
            TextureRegion drawable = uiAssets.findRegion("unselected_option_img");
            float buttonHeight = mainButtonWidth * drawable.getRegionHeight() / drawable.getRegionWidth();
            TextureRegionDrawable buttonDrawable = DrawableUtils.getDrawable(drawable, mainButtonWidth, buttonHeight);
            table.setBackground(buttonDrawable);
            checkImage.setDrawable(new TextureRegionDrawable(uiAssets.findRegion("unselected_circle")));
        }
    }

    @Override
    public void hide(Action action) {
        super.hide(action);
    }
}
