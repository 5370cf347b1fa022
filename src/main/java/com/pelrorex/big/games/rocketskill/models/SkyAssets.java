/*
 * Loads one game's images, sounds and music from local storage on first request and caches them by
 * name, so repeated lookups return the same object. Files sit under a directory built from the
 * game code and version. dispose releases the textures, sounds and music loaded so far.
 */
package com.pelrorex.big.games.rocketskill.models;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.HashMap;
import java.util.Map;

public class SkyAssets {

    private String gameDirectory;
    private Map<String, Texture> textureMap;
    private Map<String, TextureRegion> regionMap;
    private Map<String, Sound> soundMap;
    private Map<String, Music> musicMap;

    /**
     * The game code is upper-cased: code "sky" with version 3 gives "SKY_v3", so
     * findTexture("exit_icon") opens SKY_v3/images/exit_icon.png.
     */
    public SkyAssets(String gameCode, int version) {
        gameDirectory = gameCode.toUpperCase() + "_v" + version;
        textureMap = new HashMap<>();
        regionMap = new HashMap<>();
        soundMap = new HashMap<>();
        musicMap = new HashMap<>();
    }

    public TextureRegion findRegion(String name) {
        if (!regionMap.containsKey(name)) {
            // A region covers its whole texture and is obtained through findTexture, so a name's
            // region and texture share one texture.
            TextureRegion tempR = new TextureRegion(findTexture(name));
            regionMap.put(name, tempR);
        }
        return regionMap.get(name);
    }

    public Texture findTexture(String name) {
        if (!textureMap.containsKey(name)) {
            Texture tex = new Texture(Gdx.files.local(gameDirectory + "/images/" + name + ".png"));
            // Linear filtering for both shrinking and enlarging smooths images drawn at scaled
            // sizes.
            tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            textureMap.put(name, tex);
        }
        return textureMap.get(name);
    }

    /**
     * Regions are not disposed because they only reference the textures; the maps keep their
     * entries, so lookups after dispose return released objects.
     */
    public void dispose() {
        for (Texture t : textureMap.values()) {
            t.dispose();
        }
        for (Sound s : soundMap.values()) {
            s.dispose();
        }
        for (Music m : musicMap.values()) {
            m.dispose();
        }
    }

    public Sound findSound(String name) {
        if (!soundMap.containsKey(name)) {
            Sound sound = Gdx.audio.newSound(Gdx.files.local(gameDirectory + "/sounds/" + name + ".mp3"));
            soundMap.put(name, sound);
        }
        return soundMap.get(name);
    }

    public Music findMusic(String name) {
        if (!musicMap.containsKey(name)) {
            // Music and sounds come from the same sounds folder as .mp3 files but are cached in
            // separate maps, so one name can be loaded both ways.
            Music music = Gdx.audio.newMusic(Gdx.files.local(gameDirectory + "/sounds/" + name + ".mp3"));
            musicMap.put(name, music);
        }
        return musicMap.get(name);
    }

}
