/*
 * Serves localized strings from a libGDX I18NBundle for the user's language. A lazily created
 * shared instance loads the bundle in its constructor. It prefers a downloaded copy in local
 * storage for the current Constants.languageVersion and falls back to the internal files. Lookups
 * return the caller's default when the bundle failed to load or was disposed, when the key is
 * missing, or when its value is empty. setNewLocale reloads with another locale.
 */
package com.pelrorex.big.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.I18NBundle;
import com.pelrorex.big.constants.Constants;

import java.util.Locale;
import java.util.MissingResourceException;

public class TextDataPool {

    private static TextDataPool instance;

    public static TextDataPool getInstance() {
        if (instance == null)
            instance = new TextDataPool();
        return instance;
    }

    private I18NBundle currentBundle;

    public TextDataPool() {

        loadBundle(new Locale(GamePreferences.getInstance().getUserLang()));
    }

    private void loadBundle(Locale newLocale) {
        try {
            FileHandle fileHandle = null;
            // The downloaded copy is used only when isDownloaded finds both the version's zip and
            // its folder; "language" is a base name to which I18NBundle adds locale suffixes.
            if (isDownloaded())
                fileHandle = Gdx.files.local("language_v" + Constants.languageVersion + "/language");
            else
                fileHandle = Gdx.files.internal("language/language");
            currentBundle = I18NBundle.createBundle(fileHandle, newLocale, "UTF-8");
        } catch (Exception e) {
            Gdx.app.error("loadBundle Exception ", "" + e.getMessage());
            // A null bundle makes both lookup methods return their default.
            currentBundle = null;
        }
    }

    public void setNewLocale(Locale newLocale) {
        loadBundle(newLocale);
    }

    /**
     * Same lookup as getLocalizedString, but prints to standard output which of the three fallback
     * paths was taken.
     */
    public String getLocalizedStringWithLogs(String key, String defaultString) {

        if (currentBundle != null) {
            String value = defaultString;
            try {
                value = currentBundle.get(key);
                if (value.equals("")) {

                    value = defaultString;
                    System.out.println("1 value not found for the key > " + key);

                }
            } catch (MissingResourceException e) {
                System.out.println(" exception > " + e.getMessage());
                System.out.println("2 Returning default value for the key > " + key + " returing dafault value " + defaultString);
                value = defaultString;
            }
            return value;
        }
        System.out.println("3 Returning default value for the key > " + key + " returing dafault value " + defaultString);
        return defaultString;
    }

    /**
     * I18NBundle.get throws MissingResourceException for an unknown key; that and an empty value
     * both return defaultString.
     */
    public String getLocalizedString(String key, String defaultString) {

        if (currentBundle != null) {
            String value = defaultString;
            try {
                value = currentBundle.get(key);
                if (value.equals("")) {

                    value = defaultString;

                }
            } catch (MissingResourceException e) {
                value = defaultString;
            }

            return value;
        }
        return defaultString;
    }

    /**
     * After this, lookups return defaults until setNewLocale loads a bundle again.
     */
    public void dispose() {
        if (currentBundle != null) {
            currentBundle = null;
        }
    }

    /**
     * True only when both "language_v" plus version plus ".zip" and the matching directory exist
     * in local storage; errors are logged and count as not downloaded.
     */
    public boolean isDownloaded() {
        try {
            String folder = "language_v" + Constants.languageVersion;

            FileHandle folderFile = Gdx.files.local(folder);
            FileHandle zipFile = Gdx.files.local(folder + ".zip");

            if (zipFile.exists() && folderFile.exists() && folderFile.isDirectory())
                return true;

        } catch (Exception e) {
            Gdx.app.error("Resource State", e.getMessage());
        }
        return false;
    }

    /**
     * Substitutes "{lang}" only for "pt" and "en"; any other language gets the url back with the
     * placeholder still in it.
     */
    public String getModifiedUrl(String url){
        String lang = GamePreferences.getInstance().getUserLang();
        if ("pt".equals(lang) || "en".equals(lang))
            return url.replace("{lang}", lang);
        else
            return url;
    }
}
