package com.pelrorex.big.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Disposable;

import java.util.HashMap;

/**
 * Holds the bundled (internal) UI assets: the main UI atlas, single textures, sounds, music and
 * the shaders shared by the UI. Created lazily on first use, so it needs a live GL context.
 * Mirrors {@link GameAssets} (same find* names, cached per name), but reads from the app's assets.
 */
public class UIAssets implements Disposable {
	private static UIAssets instance;

	private final TextureAtlas atlas;
	private final HashMap<String, Texture> textureMap = new HashMap<String, Texture>();
	private final HashMap<String, TextureRegion> regionMap = new HashMap<String, TextureRegion>();
	private final HashMap<String, Sound> soundMap = new HashMap<String, Sound>();
	private final HashMap<String, Music> musicMap = new HashMap<String, Music>();

	/** White 1x1 drawable, tinted by callers. */
	public NinePatchDrawable pixel;
	/** Masks the drawn texture with the texture bound to unit 1 (uniform u_mask). */
	public ShaderProgram maskShaderProgram;
	public ShaderProgram grayScaleShader;
	public Texture pixelTexture;
	public Texture circleTexture;
	public TextureRegion circleRegion;
	public TextureRegion drawerRegion;
	public TextureRegion circle;
	public TextureRegion vip_badge;
	public TextureAtlas blueGemAtlas, pinkGemAtlas;

	public static UIAssets getInstance() {
		if (instance == null)
			instance = new UIAssets();
		return instance;
	}

	private UIAssets() {
		atlas = new TextureAtlas(Gdx.files.internal("atlases/ui.atlas"));

		pixelTexture = findTexture("pixel");
		circleTexture = findTexture("circle");
		circleRegion = new TextureRegion(circleTexture);
		drawerRegion = findRegion("pixel");
		circle = findRegion("circle");
		vip_badge = findRegion("vip_badge");
		pixel = new NinePatchDrawable(new NinePatch(drawerRegion, 0, 0, 0, 0));

		blueGemAtlas = new TextureAtlas(Gdx.files.internal("atlases/blue_gem.atlas"));
		pinkGemAtlas = new TextureAtlas(Gdx.files.internal("atlases/pink_gem.atlas"));

		ShaderProgram.pedantic = false;
		String vertex = Gdx.files.internal("shaders/common.vert").readString();
		maskShaderProgram = new ShaderProgram(vertex, Gdx.files.internal("shaders/mask.frag").readString());
		if (!maskShaderProgram.isCompiled())
			Gdx.app.error("UIAssets", "mask shader: " + maskShaderProgram.getLog());
		grayScaleShader = new ShaderProgram(vertex, Gdx.files.internal("shaders/grayscale.frag").readString());
		if (!grayScaleShader.isCompiled())
			Gdx.app.error("UIAssets", "grey-scale shader: " + grayScaleShader.getLog());
	}

	/**
	 * Finds a region of the UI atlas. A name the atlas lacks falls back to textures/<name>.png.
	 */
	public TextureRegion findRegion(String regName) {
		TextureRegion region = regionMap.get(regName);
		if (region != null)
			return region;

		region = atlas.findRegion(regName);
		if (region == null)
			region = new TextureRegion(findTexture(regName));
		regionMap.put(regName, region);
		return region;
	}

	/**
	 * Finds a single texture, textures/<name>.png.
	 */
	public Texture findTexture(String texName) {
		Texture texture = textureMap.get(texName);
		if (texture != null)
			return texture;

		texture = new Texture(Gdx.files.internal("textures/" + texName + ".png"));
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		textureMap.put(texName, texture);
		return texture;
	}

	/** sounds/<name>.mp3 */
	public Sound findSound(String snd) {
		return loadSound(snd, ".mp3");
	}

	/** sounds/<name>.wav */
	public Sound findSoundWav(String snd) {
		return loadSound(snd, ".wav");
	}

	private Sound loadSound(String snd, String ext) {
		String key = snd + ext;
		Sound sound = soundMap.get(key);
		if (sound != null)
			return sound;

		sound = Gdx.audio.newSound(Gdx.files.internal("sounds/" + key));
		soundMap.put(key, sound);
		return sound;
	}

	/** musics/<name>.mp3 */
	public Music findMusic(String musicName) {
		Music music = musicMap.get(musicName);
		if (music != null)
			return music;

		music = Gdx.audio.newMusic(Gdx.files.internal("musics/" + musicName + ".mp3"));
		musicMap.put(musicName, music);
		return music;
	}

	/** Plays the sound once if the user has game sound on. */
	public void playSound(String name) {
		if (GamePreferences.getInstance().isGameSoundEnabled())
			findSound(name).play();
	}

	/** Plays the music from its start if the user has game sound on. */
	public void playMusic(String name) {
		if (GamePreferences.getInstance().isGameSoundEnabled()) {
			Music music = findMusic(name);
			music.stop();
			music.play();
		}
	}

	@Override
	public void dispose() {
		atlas.dispose();
		blueGemAtlas.dispose();
		pinkGemAtlas.dispose();
		for (Texture texture : textureMap.values())
			texture.dispose();
		textureMap.clear();
		regionMap.clear();
		for (Sound snd : soundMap.values())
			snd.dispose();
		soundMap.clear();
		for (Music music : musicMap.values())
			music.dispose();
		musicMap.clear();
		maskShaderProgram.dispose();
		grayScaleShader.dispose();
		instance = null;
	}
}
