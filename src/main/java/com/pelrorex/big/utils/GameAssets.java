package com.pelrorex.big.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads assets dynamically from the provided root directory
 * Also maintains a list of the assets
 *
 */
public class GameAssets implements Disposable {
	private String gameDirectory;

	private HashMap<String, Texture> textureMap;
	private HashMap<String, TextureRegion> regionMap;
	private HashMap<String, Sound> soundMap;
	private HashMap<String, Music> musicMap;
	private List<ParticleEffect> particleEffects;

	public GameAssets(String gameName, int buildVersion) {
		// For example, name "golf" with build version 3 gives the directory "GOLF_v3".
		this.gameDirectory = gameName.toUpperCase() + "_v" + buildVersion;
		
		this.textureMap = new HashMap<String, Texture>();
		this.regionMap = new HashMap<String, TextureRegion>();
		this.soundMap = new HashMap<String, Sound>();
		this.musicMap = new HashMap<String, Music>();
		this.particleEffects = new ArrayList<ParticleEffect>();
	}

	/**
	 * Finds a texture from the game assets
	 * @param texName name of the texture without path and extension
	 * @return
	 */
	public Texture findTexture(String texName) {
		// Textures are cached by name, so every call for a name returns the same instance until
		// dispose().
		if(textureMap.containsKey(texName))
			return textureMap.get(texName);
		
		Texture texture = new Texture(Gdx.files.local(gameDirectory + "/textures/" + texName + ".png"));
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		textureMap.put(texName, texture);
		return texture;
	}

	/**
	 * Finds a texture region from the game assets
	 * @param regName name of the texture without path and extension
	 * @return
	 */
	public TextureRegion findRegion(String regName) {
		if(regionMap.containsKey(regName))
			return regionMap.get(regName);
		
		// The region covers the whole texture and shares the cached texture. It becomes invalid
		// once that texture is disposed.
		TextureRegion region = new TextureRegion(findTexture(regName));
		regionMap.put(regName, region);
		return region;
	}

	/**
	 * Finds sound from the game assets
	 * @param snd name of the sound
	 * @return
	 */
	public Sound findSound(String snd) {
		if(soundMap.containsKey(snd))
			return soundMap.get(snd);

		// Sounds and music are loaded from ".mp3" files, and textures from ".png" files.
		Sound sound = Gdx.audio.newSound(Gdx.files.local(gameDirectory + "/sounds/" + snd + ".mp3"));
		soundMap.put(snd, sound);
		return sound;
	}

	/**
	 * Finds music from the game assets
	 * @param musicName name of the music
	 * @return
	 */
	public Music findMusic(String musicName) {
		if(musicMap.containsKey(musicName))
			return musicMap.get(musicName);

		Music music = Gdx.audio.newMusic(Gdx.files.local(gameDirectory + "/musics/" + musicName + ".mp3"));
		musicMap.put(musicName, music);
		return music;
	}

	/** 
	 * Finds particle effect of the given name
	 * @param particleName name of the particle file without path and extension
	 * @return
	 */
	public ParticleEffect findParticleEffect(String particleName) {
		// Particle effects are not cached. Each call loads a new effect, and every one is kept for
		// dispose().
		ParticleEffect effect = new ParticleEffect();
		effect.load(Gdx.files.local(gameDirectory + "/particles/" + particleName + ".p"), Gdx.files.local(gameDirectory + "/particles/"));
		particleEffects.add(effect);
		return effect;
	}

	@Override
	public void dispose() {
		// This releases every loaded asset. Regions are only cleared, since they own no resources.
		// After this, a find call loads its asset again.
		for(Texture texture : textureMap.values())
			texture.dispose();
		textureMap.clear();
		regionMap.clear();

		for(Sound snd : soundMap.values())
			snd.dispose();
		soundMap.clear();

		for(Music music : musicMap.values())
			music.dispose();
		musicMap.clear();

		for(ParticleEffect effect : particleEffects)
			effect.dispose();
		particleEffects.clear();
	}
}
