/*
 * Runs one round of a fruit-slicing game: it spawns batches of fruit and bombs, moves and draws
 * them in a 450-unit-high world through its own camera and sprite batch, and turns combos, misses
 * and game over into scores, sounds, splashes and screen calls. The owning screen calls update and
 * then draw each frame, and changes the round's state through startGame, pauseGame, resumeGame,
 * stopGame and setGameOver. The state field is volatile because a background thread started by
 * startGame reads it to report the score every ten seconds. Score, miss, combo and batch counters
 * are kept only as strings passed through encrypt with a per-instance key, and they are parsed
 * back on every read. Splashes, crosses and combo labels are added and removed through
 * Gdx.app.postRunnable, so those lists never change inside their own iteration loops.
 */
package com.pelrorex.big.games.fruitchop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.GameAssets;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.InitialValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NinjaWorld {
    /**
     * OFF to OVER are values of state. A round plays only while state equals PLAYING, but update
     * keeps moving objects for every value at or above it, including STOPPED and OVER.
     */
    public static final int OFF = -1;
    public static final int PAUSE = 1;
    public static final int PLAYING = 2;
    public static final int STOPPED = 3;
    public static final int OVER = 4;
    /**
     * These are reason codes passed to setGameOver, not states. TIME_UP has the same value 3 as
     * STOPPED, so the TIME_UP test in increaseMissed also matches a stopped round.
     */
    public static final int LIFE_USED = 0;
    public static final int BOMB_EXPLODED = 1;
    public static final int TIME_UP = 3;
    public static final int GAME_QUIT = 4;
    public NinjaScreen screen;
    public InitialValue initialValue;
    public float width, height;
    public GameAssets gameAssets;
    /**
     * Incremented once per addFruits call, so every fruit of one batch gets the same id.
     */
    private int fruitId;
    /**
     * Counters held as encrypted decimal strings under getKey(). Read and write them only through
     * their getters and setters, which decrypt, parse and re-encrypt. addCallCount counts
     * addFruits calls and drives getFruitCounts.
     */
    private String choppedFruits,combo5Counts,combo4Counts,combo3Counts,combo2Counts,totalMissed,totalScore,addCallCount;

    /**
     * Comma-separated log of every score passed to addScore, built by setSecureHit.
     */
    private String secureHit="";
    private int speedHigh;
    private String key;
    /**
     * getKey and setKey add these characters as int values, because Java promotes char + char to
     * int. Their fixed key is therefore the decimal sum followed by "s".
     */
    private char[] enkey={'x','x','x','x','x','x','x'};
    /**
     * delayTime is the number of seconds between fruit batches, set by addFruits. currentTime
     * counts up to it in update and is reset by addFruits.
     */
    private float delayTime;
    private float currentTime;
    /**
     * These toggles make the twelve-based and seven-based batch sizes in getFruitCounts alternate
     * between two values.
     */
    private boolean isSixComboGiven=false;
    private boolean isFourComboGiven=false;

    public Sound chop1, chop2, knife, bomb, explode,
            combo1, combo2, over, hit, missed;

    public Music gameMusic;

    private List<TextureRegion> splashRegions;
    private TextureRegion background;
    private SwipeTriStrip tris;

    public List<Image> splashes, crosses;

    public SwipeHandler swipe;

    private Texture tex;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    /**
     * worldHeight is fixed at 450 and worldWidth follows the screen aspect. ppm is screen pixels
     * per world unit, used by getWorldX and getWorldY.
     */
    public float worldHeight, worldWidth, ppm;

    public List<Fruit.FruitProperty> properties;

    public volatile int state;

    /**
     * nBTime is the threshold that update compares bTime against before adding bombs.
     */
    private float nFTime, nBTime;

    public List<Fruit> fruits;
    public List<NinjaBomb> bombs;
    /**
     * objects holds every fruit and bomb for update and draw; fruits and bombs hold the same
     * instances split by kind.
     */
    public List<NinjaObject> objects;

    private List<Combo> combos;
    private UILabel.UILabelStyle plusScoreStyle;


    public NinjaWorld(NinjaScreen screen) {
        this.screen = screen;
        this.initialValue = screen.initialValue;
        this.width = screen.width;
        this.height = screen.height;
        this.gameAssets = screen.gameAssets;
        this.fruitId = 0;
        // The key comes from the current time. The zero value is encrypted once under it and
        // shared by all eight counters, so each counter starts at 0.
        setKey(TimeUtils.millis());
        String zeroKey=encrypt("0",getKey());
        this.choppedFruits = zeroKey;
        this.combo5Counts = zeroKey;
        this.combo4Counts = zeroKey;
        this.combo3Counts = zeroKey;
        this.combo2Counts = zeroKey;
        this.totalMissed = zeroKey;
        this.totalScore = zeroKey;
        addCallCount = zeroKey;


        this.chop1 = screen.chop1;
        this.chop2 = screen.chop2;
        this.knife = screen.knife;
        this.bomb = screen.bomb;
        this.explode = screen.explode;
        this.combo1 = screen.combo1;
        this.combo2 = screen.combo2;
        this.over = screen.over;
        this.hit = screen.hit;
        this.missed = screen.missed;
        this.gameMusic = screen.getRandomMusic();
        this.splashRegions = new ArrayList<>();
        this.splashRegions.add(gameAssets.findRegion("splash_1"));
        this.splashRegions.add(gameAssets.findRegion("splash_2"));
        this.splashRegions.add(gameAssets.findRegion("splash_3"));
        this.splashRegions.add(gameAssets.findRegion("splash_4"));

        this.background = gameAssets.findRegion("bg");
        this.tris = new SwipeTriStrip();
        this.splashes = new ArrayList<>();
        this.crosses = new ArrayList<>();

        // Tracks swipe input; draw renders the recorded path through tris.
        swipe = new SwipeHandler(20, this);
        swipe.minDistance = 1f;
        swipe.initialDistance = 1f;
        this.tex = screen.gradient;
        tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        batch = new SpriteBatch();

        camera = new OrthographicCamera();
        worldHeight = 450f;
        // Example: on a 1600x900 screen, worldWidth = 450 * 1600 / 900 = 800 and ppm = 900 / 450 =
        // 2, so one world unit is two pixels.
        worldWidth = worldHeight * width / height;
        ppm = height / worldHeight;

        camera.setToOrtho(false, worldWidth, worldHeight);
        camera.position.set(worldWidth / 2, worldHeight / 2, 0);
        camera.update();

        // Fruit kinds, each with a hex colour except banana, which has null. addFruits shuffles
        // this list and takes entries in order.
        this.properties = new ArrayList<>();
        this.properties.add(new Fruit.FruitProperty("apple", "fff1be"));
        this.properties.add(new Fruit.FruitProperty("banana", null));
        this.properties.add(new Fruit.FruitProperty("pineapple", "ffffa2"));
        this.properties.add(new Fruit.FruitProperty("pear", "fffdf3"));
        this.properties.add(new Fruit.FruitProperty("orange", "f78f22"));
        this.properties.add(new Fruit.FruitProperty("lemon", "c0d958"));
        this.properties.add(new Fruit.FruitProperty("melon", "ff003c"));
        this.properties.add(new Fruit.FruitProperty("mango", "ffbb16"));

        this.state = OFF;

        this.nFTime = MathUtils.random(3f, 5f);
        this.nBTime = MathUtils.random(8, 10);
        this.fruits = new ArrayList<>();
        this.bombs = new ArrayList<>();
        this.objects = new ArrayList<>();
        this.combos = new ArrayList<>();

        // Style of the +score text inside each Combo label.
        this.plusScoreStyle = FontAssets.labelStyle(FontType.REGULAR, 10, Color.valueOf("b6e0ff"));
        this.plusScoreStyle.fontStyle.setOutlineDistance(0.5f);
        this.plusScoreStyle.fontStyle.setOutlineColor(Color.valueOf("4fb3ff"));
        this.plusScoreStyle.fontStyle.setShadow(0.5f, 0.5f);
        this.plusScoreStyle.fontStyle.setShadowColor(Color.valueOf("b6e0ff"));


    }


    public String getKey()
    {
        // Decrypts the stored per-instance key with the fixed key built from enkey. Every counter
        // getter and setter calls this first, so each counter read runs two decrypts.
        return decrypt(key,enkey[4]+enkey[0]+enkey[3]+enkey[1]+enkey[2]+"s");
    }

    public void setKey(long key)
    {
        // Stores the time-based key encrypted under the same fixed key that getKey decrypts with.
        this.key=encrypt(""+key,enkey[4]+enkey[0]+enkey[3]+enkey[1]+enkey[2]+"s");
    }


    /**
     * Spawns n fruits as one batch, counts the call and restarts the batch timer. The middle 60%
     * of the world width is cut into n bands, and fruit i takes fWidth from band i plus 0.2 *
     * worldWidth; fWidth also bounds posX. Example: worldWidth 800 and n = 4 give bands of 120, so
     * fruit 2 draws from 240..360 and lands at 400..520 after the 160 offset. Kinds come from the
     * shuffled properties list and repeat after eight when n is larger.
     */
    public void addFruits(final int n) {

        setAddAllCount(getAddAllCount()+1);

        currentTime = 0F;

        Collections.shuffle(this.properties);

        float maxFruitWidth = worldWidth * 0.6f;
        float minFruitWidth = maxFruitWidth / n;

        for (int i = 0; i < n; i++) {
            final Fruit fruit = new Fruit(this, properties.get(i % properties.size()), fruitId);
            final float fWidth = MathUtils.random(i * minFruitWidth, (i + 1) * minFruitWidth) + (worldWidth * 0.2f);
            // Each fruit gets a negative fHeight between 10% and 20% of worldHeight and a start y
            // between 1.5 and 1.65 world heights. A coin flip then gives it an angle of 90..120 or
            // -120..-90.
            final float fHeight = MathUtils.random(-worldHeight * 0.1f, -worldHeight * 0.2f);
            final float posX = MathUtils.random(-fWidth / 2f, (worldWidth - fWidth) / 2f);
            final float posY = MathUtils.random(worldHeight * 1.5f, worldHeight * 1.65f);
            final Vector2 size = new Vector2(fWidth, fHeight);
            final Vector2 location = new Vector2(posX, posY);
            float min, max;
            if (MathUtils.randomBoolean()) {
                min = 90;
                max = 120;
            } else {
                min = -120;
                max = -90;
            }
            fruit.update(size, location, MathUtils.random(min, max));

            this.objects.add(fruit);
            this.fruits.add(fruit);

        }
        // Larger batches wait longer before update spawns the next one: 1 s for up to three
        // fruits, 2 s otherwise.
        if (n <= 3) {
            delayTime = 1F;
        } else {
            delayTime = 2F;
        }

        fruitId++;
    }

    /**
     * Spawns n bombs spread over the full world width in n bands. Each bomb gets a random value
     * from 0.4 to 0.5 passed to its constructor and a start y of 1.25 to 1.8 world heights. Unlike
     * addFruits, this does not touch the batch counter or timer.
     */
    public void addBombs(final int n) {

        float minFruitWidth = worldWidth / (float) n;

        for (int i = 0; i < n; i++) {
            final NinjaBomb bomb = new NinjaBomb(this, gameAssets.findRegion("bomb"), MathUtils.random(0.4F, 0.5F));
            final float fWidth = MathUtils.random(i * minFruitWidth, (i + 1) * minFruitWidth);
            final float fHeight = MathUtils.random(-worldHeight * 0.1f, -worldHeight * 0.2f);
            final float posX = MathUtils.random(0f, worldWidth / 2f - fWidth);
            final float posY = MathUtils.random(worldHeight * 1.25f, worldHeight * 1.8f);
            final Vector2 size = new Vector2(fWidth, fHeight);
            final Vector2 location = new Vector2(posX, posY);
            float min, max;
            if (MathUtils.randomBoolean()) {
                min = 90;
                max = 120;
            } else {
                min = -120;
                max = -90;
            }
            bomb.update(size, location, MathUtils.random(min, max));

            this.bombs.add(bomb);
            this.objects.add(bomb);

        }

    }

    /**
     * Adds to the encrypted total, pushes the new total to the screen and sets speedHigh once the
     * total reaches 2300. It then appends this score to the secureHit log.
     */
    public void addScore(int score) {


        setTotalScore(getTotalScore()+score);
        screen.setScore(getTotalScore());
        if (getTotalScore() >= 2300) {
            speedHigh = 1121;
        }
        setSecureHit(""+score);

    }

    public void increaseMissed(float x) {
        // Returns for OVER and for state value 3, so a finished or stopped round records no
        // further misses.
        if (state == OVER || state==TIME_UP)
            return;
        showCross(x);
        // After the increment, reaching initialValue.getThree() misses ends the round with
        // LIFE_USED. The screen still receives the final count afterwards.
        setTotalMissed(getTotalMissed()+initialValue.getOne());
        GameUtils.vibrate(200, 0);
        playSound(missed);
        if (getTotalMissed() >= initialValue.getThree())
            setGameOver(LIFE_USED);
        screen.setMissed(getTotalMissed());
    }

    /**
     * Advances one frame. While PLAYING, a new fruit batch sized by getFruitCounts spawns once
     * currentTime reaches delayTime, and addFruits then resets currentTime. Objects and combos
     * keep moving in every state from PLAYING upward, so falling pieces finish their paths after a
     * stop or game over. Splashes and crosses animate in every state.
     */
    public void update(float delta) {
        if (state == NinjaWorld.PLAYING){
            currentTime += delta;
            if(currentTime >= delayTime){
                addFruits(getFruitCounts());
            }
        }



        if (state >= NinjaWorld.PLAYING) {
            fTime += delta;
            bTime += delta;
            // Each object is moved by delta, with -600 passed as the second argument.
            for (final NinjaObject fruit : this.objects) {
                fruit.update(delta, -600f);
            }

            for (final Combo combo : this.combos) {
                combo.act(delta);
            }

            if (state == NinjaWorld.PLAYING) {

                if (bTime >= nBTime) {
                    bTime = 0f;
                    // The bomb wave is posted, so objects is not changed during this frame's draw
                    // loop. The wave size is random between initialValue.getOne() and getTwo().
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            addBombs(MathUtils.random(initialValue.getOne(), initialValue.getTwo()));
                        }
                    });
                }
                // This line runs on every PLAYING frame, so the bomb threshold is drawn again from
                // 3..6 s each frame rather than once per wave.
                nBTime = MathUtils.random(3f, 6f);
            }
        }

        for (Image splash : this.splashes)
            splash.act(delta);

        for (Image cross : this.crosses)
            cross.act(delta);
    }


    public void playSound(final Sound sound, float volume) {
        // Plays only when the screen's sound toggle is checked; volume goes to Sound.play
        // unchanged.
        if (!screen.soundButton.isChecked())
            return;

        sound.play(volume);

    }

    public void playSound(final Sound sound) {
        // Full-volume overload that stays silent while paused.
        if (state == PAUSE)
            return;
        playSound(sound, 1.0f);
    }

    public void playMusic(final Music music) {
        if (!screen.soundButton.isChecked())
            return;

        // Sets the volume on gameMusic, not on the music argument, before playing the argument.
        // Every call shown here passes gameMusic.
        this.gameMusic.setVolume(0.5f);
        music.play();

    }

    public void setMusic() {
        // Syncs the music with the sound toggle: it plays when checked and pauses otherwise.
        if (screen.soundButton.isChecked())
            playMusic(gameMusic);
        else
            pauseMusic();
    }

    public void stopMusic() {
        // Both stopMusic and pauseMusic mute first; playMusic restores the volume to 0.5 on the
        // next start.
        gameMusic.setVolume(0f);
        if (gameMusic.isPlaying())
            gameMusic.stop();
    }

    public void pauseMusic() {
        gameMusic.setVolume(0f);
        if (gameMusic.isPlaying())
            gameMusic.pause();
    }


    private float elapsed; /**time elapsed*/
    private float duration; /**in seconds*/
    private float intensity; /**max jitter of camera*/
    private boolean shakeX, shakeY;

    /**
     * Applies one frame of camera shake. While elapsed is below duration, the camera moves by a
     * random offset of up to half of intensity * zoom * alpha on each axis, where alpha falls
     * linearly from 1 to 0. Example: intensity 10, duration 1, elapsed 0.5 and zoom 1 give alpha
     * 0.5 and offsets within ±2.5 units. draw recentres the camera before calling this, so offsets
     * do not build up across frames.
     */
    public void update (float delta, OrthographicCamera camera) {

        if (elapsed < duration) {
            float shakeIntensityControl = intensity * camera.zoom;
            float alpha = (duration - elapsed) / duration; //shake strength fades as elapsed approaches duration
            float shakeIntensity = shakeIntensityControl * alpha;
            final float xCamShake = shakeX ? (MathUtils.random() - .5f) * shakeIntensity:0;
            final float yCamShake = shakeY ? (MathUtils.random() - .5f) * shakeIntensity:0;

            camera.translate( -xCamShake, -yCamShake );

            elapsed+=delta;
        }
    }

    /**
     * Starts or restarts a shake on both axes; update(float, OrthographicCamera) then fades it out
     * over duration seconds.
     */
    public void shake (float intensity, float duration) {
        this.elapsed = 0f;
        this.duration = duration;
        this.intensity = intensity;
        shakeX = true; shakeY = true;
    }


    /**
     * Renders one frame in world units. Splashes are drawn first from the centred camera, so they
     * sit behind everything and do not shake. The shaken camera then draws fruit, bombs, combos
     * and crosses. The swipe trail is drawn after batch.end with its own GL blending, and only
     * while PLAYING.
     */
    public void draw(final float delta) {


        camera.update();
        batch.setProjectionMatrix(camera.combined);

        batch.begin();

        batch.enableBlending();


        camera.position.x = worldWidth / 2f;
        camera.position.y = worldHeight / 2f;
        camera.update();
        batch.setProjectionMatrix(camera.combined);


        for (Image splash : this.splashes)
            splash.draw(batch, 1f);

        batch.setColor(Color.WHITE);

        camera.position.x = worldWidth / 2f;
        camera.position.y = worldHeight / 2f;
        // Shake is applied after recentring, so everything drawn below uses this frame's random
        // offset.
        update(delta, camera);

        camera.update();
        batch.setProjectionMatrix(camera.combined);

        for (final NinjaObject fruit : this.objects) {
            fruit.draw(batch);
        }

        for (final Combo combo : this.combos)
            combo.draw(batch, 1f);


        for (Image cross : this.crosses)
            cross.draw(batch, 1f);


        batch.setColor(Color.WHITE);

        batch.disableBlending();

        batch.end();

        if (state == NinjaWorld.PLAYING) {
            // tris needs standard alpha blending and the gradient texture bound. The batch has
            // already ended, so these GL settings do not conflict with it.
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            tex.bind();
            tris.thickness = 15f;
            tris.update(swipe.path());
            tris.color = Color.WHITE;
            tris.draw(camera, swipe);
        }




    }

    /**
     * bTime counts seconds since the last bomb wave; update advances both timers in every state
     * from PLAYING upward.
     */
    private float fTime, bTime;


    /**
     * Handles a slice of several fruit at (x, y). Counts below initialValue.getTwo() are ignored.
     * Otherwise a random combo sound plays, the counter for that size is bumped, and
     * showCombo(int, int, float, float) adds the score and label; a splash at x follows.
     * screen.newComboPointEnabled picks one of two score tables. Every size that is not 2, 3 or 4
     * counts as a 5-combo, and its label is placed at y = 7 instead of y.
     */
    public void showCombo(final int combo, final float x, final float y) {

        if (combo < initialValue.getTwo())
            return;

        playSound((MathUtils.randomBoolean() ? combo1 : combo2));


        if (!screen.newComboPointEnabled){

            switch (combo){
                case 2:
                    setCombo2Counts(getCombo2Counts()+initialValue.getOne());
                    showCombo(2, getTwelve(), x, y);
                    break;
                case 3:
                    setCombo3Counts(getCombo3Counts()+initialValue.getOne());
                    showCombo(3, getSeventeen(), x, y);
                    break;
                case 4:
                    setCombo4Counts(getCombo4Counts()+initialValue.getOne());
                    showCombo(4, getTwentyTwo(), x, y);
                    break;
                default:
                    setCombo5Counts(getCombo5Counts()+initialValue.getOne());
                    showCombo(5, getTwentySeven(), x, 7f);
                    break;
            }


        }else {

            // Alternate score table: size 2 gives getEight(), 3 gives getThirteen(), 4 gives
            // getSeventeen(), and any other size gives getTwentySeven().
            switch (combo){
                case 2:
                    setCombo2Counts(getCombo2Counts()+initialValue.getOne());
                    showCombo(2, initialValue.getEight(), x, y);
                    break;

                case 3:
                    setCombo3Counts(getCombo3Counts()+initialValue.getOne());
                    showCombo(3, getThirteen(), x, y);
                    break;

                case 4:
                    setCombo4Counts(getCombo4Counts()+initialValue.getOne());
                    showCombo(4, getSeventeen(), x, y);
                    break;

                default:
                    setCombo5Counts(getCombo5Counts()+initialValue.getOne());
                    showCombo(5, getTwentySeven(), x, 7f);
                    break;
            }


        }



        addSplash(x, y);

    }

    /**
     * Combo scores are composed from initialValue getters at call time rather than stored as
     * literals. Each helper adds getTwelve() to a multiple of getFive() or to getOne().
     */
    private int getTwelve() {
        return initialValue.getTwelve();
    }

    private int getTwentyTwo() {
        return initialValue.getTwelve()+initialValue.getFive()*initialValue.getTwo();
    }

    private int getThirteen() {
        return initialValue.getTwelve()+initialValue.getOne();
    }

    private int getSeventeen() {
        return initialValue.getTwelve()+initialValue.getFive();
    }

    private int getTwentySeven() {
        return initialValue.getTwelve()+initialValue.getFive()*initialValue.getThree();
    }



    /**
     * The opening batch has initialValue.getOne() fruit and raises the batch counter before play
     * begins. The reporter thread starts before state becomes PLAYING; this is harmless because it
     * reports only after a sleep and only while PLAYING.
     */
    public void startGame() {
        this.nFTime = MathUtils.random(1f, 2f);
        this.nBTime = MathUtils.random(5f, 6f);
        playMusic(this.gameMusic);
        addFruits(initialValue.getOne());
        sendScoreToServer();
        this.state = PLAYING;
    }

    public void pauseGame() {
        // Ignored once the round is stopped or over. Music is paused, not stopped, so resumeGame
        // can continue it.
        if (state==STOPPED || state==OVER)
            return;
        this.state = PAUSE;
        pauseMusic();
    }

    public void resumeGame() {
        if (state==STOPPED || state==OVER)
            return;

        // Only OFF and PAUSE switch to PLAYING. Music restarts in any other non-final state too,
        // subject to the sound toggle.
        if (state == OFF || state == PAUSE)
            state = PLAYING;

        playMusic(gameMusic);
    }

    public void stopGame() {
        // A stopped or finished round cannot be stopped again. Objects still move, because update
        // keeps them going from PLAYING upward.
        if (state==STOPPED || state==OVER)
            return;

        stopMusic();
        this.state = STOPPED;
    }


    /**
     * Ends the round once; later calls return at the OVER check. It cancels the screen's time
     * counter, hides the timer dialog, stops music, plays the over sound and posts the end
     * message. 1.5 s later it posts the gate animation, whose finish calls screen.onGameStopped.
     * Setting OVER first also ends the reporter loop and stops increaseMissed from counting.
     */
    public void setGameOver(final int reason) {
        if (state==OVER)
            return;

        this.state = OVER;

        if (screen.timeCounter != null)
            screen.timeCounter.cancel();

        screen.hideTimerDialog();

        stopMusic();
        playSound(over);

        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                String message="";
                // BOMB_EXPLODED shows an empty message and TIME_UP shows the localized time-up
                // text. LIFE_USED, GAME_QUIT and any other code show the game-over text.
                switch (reason){
                    case BOMB_EXPLODED:
                        break;
                    case TIME_UP:
                        message= screen.getLocalizedString("timeIsUp_GSF", "Time's Up");
                        break;
                    default:
                        message= screen.getLocalizedString("gameover_GSF", "Game Over");
                        break;
                }
                screen.showEndMessage(message);
            }
        });



        // Timer runs its task on its own thread, so the UI work is posted back to the render
        // thread.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        screen.hideTimerDialog();
                        screen.showGameEndAnimation(new GateAnimation(screen,false) {
                            @Override
                            public void onAnimationFinished() {
                                screen.onGameStopped();
                            }
                        });
                    }
                });
            }
        }, 1.5f);

    }

    /**
     * Converts screen pixels to world units.
     */
    public float getWorldX(float x) {
        return x / ppm;
    }

    /**
     * The y axis is flipped because screen input counts down from the top. Example: height 900 and
     * ppm 2 map screen y 100 to (900 - 100) / 2 = 400.
     */
    public float getWorldY(float y) {
        return (height - y) / ppm;
    }

    /**
     * Adds a juice splash centred horizontally on x and vertically on the world. It is 40 to 50%
     * of worldHeight tall, keeps the region's aspect ratio and has a random rotation. The Image is
     * built on the render thread; it fades in, holds 1 to 3 s and fades out over 3 to 5 s.
     */
    private void addSplash(float x, float y) {
        Collections.shuffle(splashRegions);
        final TextureRegion region = splashRegions.get(0);
        final float splashHeight = MathUtils.random(worldHeight * 0.4f, worldHeight * 0.5f);
        final float splashWidth = splashHeight * region.getRegionWidth() / region.getRegionHeight();
        final float splashX = x - (splashWidth / 2f);
        final float splashY = (worldHeight - splashHeight) / 2f;
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                final Image splash = new Image(region);
                splash.setSize(splashWidth, splashHeight);
                splash.setPosition(splashX, splashY);
                splash.setOrigin(splashWidth / 2f, splashHeight / 2f);
                splash.setRotation(MathUtils.random(0f, 360f));
                splashes.add(splash);
                splash.addAction(Actions.sequence(Actions.fadeIn(0.1f), Actions.delay(MathUtils.random(1f, 3f)), Actions.fadeOut(MathUtils.random(3f, 5f)), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // This final action runs inside splash.act, which update calls while
                        // iterating splashes, so the removal is posted to avoid changing the list
                        // mid-loop.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                splashes.remove(splash);
                            }
                        });

                    }
                })));
            }
        });

    }

    /**
     * Adds the score right away. It then builds a Combo label on the render thread, using the
     * localized region name combo<n>, clamped so it stays at least its own width and height inside
     * the world. Example: worldWidth 800, label width 80 and x = 20 give 20 - 40 = -20, which is
     * clamped up to 80.
     */
    public void showCombo(final int combo, final int score, float x, float y) {

        addScore(score);

        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                final Combo comboPlus = new Combo(gameAssets.findRegion(screen.getLocalizedString("combo"+combo, "combo"+combo)), "+" + score);
                comboPlus.pack();
                comboPlus.setPosition(MathUtils.clamp(x - comboPlus.getWidth() / 2f, comboPlus.getWidth(), worldWidth - comboPlus.getWidth()),
                        MathUtils.clamp(y - comboPlus.getHeight() / 2f, comboPlus.getHeight(), worldHeight - comboPlus.getHeight()));

                combos.add(comboPlus);
                // The label grows to 1.2x over 0.2 s, holds 0.5 s and fades over 0.1 s. A posted
                // runnable then removes it, because update calls combo.act while looping over
                // combos.
                comboPlus.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.2f), Actions.delay(0.5f), Actions.fadeOut(0.1f), Actions.run(new Runnable() {

                    @Override
                    public void run() {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                combos.remove(comboPlus);
                            }
                        });
                    }
                })));

            }
        });

    }



    /**
     * Marks a miss with a 30-unit cross at the bottom edge near x, which fades out after 1 s. The
     * cross is added on the render thread.
     */
    public void showCross(final float x) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                final TextureRegion region = gameAssets.findRegion("cross");
                final Image cross = new Image(region);
                cross.setSize(30f, 30f);
                cross.setPosition(x - 5f, 0f);
                cross.addAction(Actions.sequence(Actions.delay(1f), Actions.fadeOut(0.5f)));
                crosses.add(cross);
            }
        });

    }


    /**
     * A Table with transform enabled, so the scaleTo action in showCombo actually scales it. The
     * image is 10% of worldWidth wide with the region's aspect ratio, and the score text sits
     * below it.
     */
    private class Combo extends Table {
        public Combo(TextureRegion region, String text) {
            super();
            setTransform(true);

            float width = worldWidth*0.1F;
            float height = width*region.getRegionHeight()/region.getRegionWidth();

            add(new Image(region)).width(width).height(height).row();
            add(new UILabel(text, plusScoreStyle));
            pack();
        }
    }


    /**
     * Each counter getter decrypts with the current key and parses the result as an int. If
     * decrypt fails, it returns an empty string and Integer.parseInt throws NumberFormatException.
     */
    public int getTotalScore()
    {
        return Integer.parseInt(decrypt(totalScore,getKey()));
    }

    /**
     * Setters store the decimal string encrypted under getKey(). Callers update a counter as a
     * read-modify-write through the pair, for example setTotalScore(getTotalScore() + score).
     */
    public void setTotalScore(int score)
    {
        totalScore=encrypt(""+score,getKey());
    }

    public int getAddAllCount()
    {
       return Integer.parseInt(decrypt(addCallCount,getKey()));
    }

    public void setAddAllCount(int count)
    {
        addCallCount=encrypt(""+count,getKey());
    }

    public int getTotalMissed()
    {
        return Integer.parseInt(decrypt(totalMissed,getKey()));
    }

    public void setTotalMissed(int missed)
    {
        totalMissed=encrypt(""+missed,getKey());
    }

    public int getCombo2Counts()
    {
        return Integer.parseInt(decrypt(combo2Counts,getKey()));
    }


    public void setCombo2Counts(int counts)
    {
        combo2Counts=encrypt(""+counts,getKey());
    }

    public int getCombo3Counts()
    {
        return Integer.parseInt(decrypt(combo3Counts,getKey()));
    }


    public void setCombo3Counts(int counts)
    {
        combo3Counts=encrypt(""+counts,getKey());
    }

    public int getCombo4Counts()
    {
        return Integer.parseInt(decrypt(combo4Counts,getKey()));
    }
    public void setCombo4Counts(int counts)
    {
        combo4Counts=encrypt(""+counts,getKey());
    }
    public int getCombo5Counts()
    {
        return Integer.parseInt(decrypt(combo5Counts,getKey()));
    }
    public void setCombo5Counts(int counts)
    {
        combo5Counts=encrypt(""+counts,getKey());
    }

    /**
     * Sum of the four combo counters, each decrypted separately.
     */
    public int getTotalComboCounts(){
        return getCombo2Counts()+getCombo3Counts()+getCombo4Counts()+getCombo5Counts();
    }

    /**
     * Starts a thread that wakes every 10 s and, while state is PLAYING, reports the current total
     * to screen.endContest with false. It loops until state becomes OVER, which setGameOver and
     * dispose set. Exceptions, including an interrupt during sleep, are swallowed and the loop
     * continues.
     */
    private void sendScoreToServer() {




        new Thread(new Runnable() {

            @Override
            public void run() {
                while(state!=OVER){
                    try {
                        Thread.sleep(10000);
                        if(state==PLAYING)
                            screen.endContest(getTotalScore(), false);
                    }catch (Exception e){}
                }
            }
        }).start();

    }

    /**
     * getFive() plus getTwo(), used as a batch-size period in getFruitCounts.
     */
    private int getSeven() {
        return initialValue.getFive()+initialValue.getTwo();
    }

    /**
     * Chooses the next batch size from the number of addFruits calls so far, in priority order. A
     * count of zero gives getOne(). A multiple of getTwelve() alternates getFive() and getSix(),
     * starting with getFive(). Otherwise a multiple of getSeven() alternates getThree() and
     * getFour(), starting with getThree(). Otherwise a multiple of getFive() gives getTwo(), and
     * anything else gives getOne(). A count divisible by more than one period uses the earliest
     * rule.
     */
    private int getFruitCounts() {

        if(getAddAllCount() == 0){
            return initialValue.getOne();
        }

        if(getAddAllCount() % initialValue.getTwelve() == initialValue.getZero()){
            if(isSixComboGiven){
                isSixComboGiven =false;
                return initialValue.getSix();
            }else{
                isSixComboGiven =true;
                return initialValue.getFive();
            }
        }else if(getAddAllCount() % getSeven() == initialValue.getZero()){
            if(isFourComboGiven){
                isFourComboGiven =false;
                return initialValue.getFour();
            }else{
                isFourComboGiven =true;
                return initialValue.getThree();
            }
        }else if(getAddAllCount() % initialValue.getFive() == initialValue.getZero()){
            return initialValue.getTwo();
        }

       return initialValue.getOne();
    }


    /**
     * Prefixes the key with the first three characters of the OTP stored in GamePreferences, read
     * on every call, and hands off to GameUtils.decrypt. Any exception, such as an OTP shorter
     * than three characters, yields an empty string.
     */
    public static String decrypt(String data,String key)
    {
        String decryptedData="";
        try {
            String dataKey = GamePreferences.getInstance().getOTP();
            key=dataKey.substring(0,3)+key;
            decryptedData= GameUtils.decrypt(data,key);
        }catch (Exception e)
        {
            decryptedData="";
        }
        return decryptedData;
    }

    /**
     * Mirror of decrypt, with the same OTP prefix and the same empty-string result on any
     * exception.
     */
    public static String encrypt(String data,String key)
    {
        String encryptedData="";
        try {
            String dataKey = GamePreferences.getInstance().getOTP();
            key=dataKey.substring(0,3)+key;
            encryptedData= GameUtils.encrypt(data,key);
        }catch (Exception e)
        {
            encryptedData="";
        }
        return encryptedData;
    }

    public String getSecureHit() {
        return secureHit;
    }

    /**
     * The first entry replaces the empty string and later entries are appended after a comma.
     * Scores 12 then 17 give "12,17".
     */
    public void setSecureHit(String hits) {
        if(this.secureHit!=null && this.secureHit.isEmpty())
            this.secureHit=hits;
        else
        this.secureHit+=","+hits;
    }

    /**
     * Clears the list of objects (fruits and bombs) in the world.
     */
    public void clearFruitObjects() {
        if(objects != null) {
            objects.clear();
        }
    }

    /**
     * Marks the game as over, which also ends the score reporting thread.
     */
    public void dispose() {
        // The reporter thread leaves its loop only after its current ten-second sleep ends. Only
        // the batch and swipe strip created by this class are disposed; textures, sounds and music
        // taken from the screen are not.
        this.state = OVER;
        batch.dispose();
        tris.dispose();
    }
}
