/*
 * Runs the ice-shooting game as a scene2d Actor. act advances the game only while PLAYING: it
 * spawns cubes, steps physics through WorldController, fires bullets while a touch is held and
 * updates the pools. draw switches to a private SpriteBatch with a camera in world units. The
 * cube, gem, diamond and score counters are kept as GameUtils.encrypt strings under a key set at
 * construction, so every getter decrypts and parses and every setter encrypts. State goes OFF to
 * PLAYING in startGame, between PLAYING and PAUSE in pause and resume, and to OVER in stopGame or
 * dispose; list removals are posted with Gdx.app.postRunnable so they run outside the act and draw
 * loops.
 */
package com.pelrorex.big.games.iceblaster;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.TimeUtils;
import com.pelrorex.big.ui.dialogs.TimerDialog;
import com.pelrorex.big.utils.GameAssets;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.InitialValue;

import java.util.ArrayList;
import java.util.List;

public class IceWorld extends Actor {
    /**
     * Set only by startFire; from then on act updates the fire effect and draw draws it,
     * restarting it whenever it completes.
     */
    private boolean burning;

    /**
     * Values for the volatile state field; OFF is only left through startGame.
     */
    private final int OFF = 0;
    private final int PLAYING = 1;
    private final int PAUSE = 2;
    private final int OVER = 3;
    public TimerDialog timerDialog;
    public Vector2 initialLeftPosition = new Vector2();
    public Vector2 initialRightPosition = new Vector2();
    private float currentX, currentY;
    private boolean touchDown;
    private String key;
    /**
     * Characters that getKey and setKey assemble into the password protecting the stored key.
     */
    private char[] enkey = {'P', 'L', 'A', 'C', 'E', 'H', 'O'};
    /**
     * Comma-separated record of every increment passed to addScore.
     */
    private String secureHit = "";
    public IceBlastScreen screen;
    public GameAssets gameAssets;
    public InitialValue initialValue;
    /**
     * The world is 10 units tall and its width keeps the screen's aspect ratio; ppm converts
     * pixels to world units.
     */
    public float screenWidth, screenHeight, worldHeight, worldWidth, ppm;
    /**
     * Volatile because the leaderboard thread started in startGame reads it.
     */
    private volatile int state;
    private Bullet.BulletPool bulletPool;
    /**
     * A bullet fires on a frame where currentTime is exactly 0, and the timer drops back to 0 once
     * it reaches intervalTime, so a held touch fires about every 0.1 s plus one frame.
     */
    private float currentTime, intervalTime;
    public List<Bullet> bullets;
    /**
     * Works like the bullet timer: a cube may spawn only on frames where this is 0, about every
     * 0.5 s.
     */
    private float currentTimeforBall, intervalforBall;
    /**
     * Encrypted counter strings; volatile because the leaderboard thread reads totalScore through
     * getTotalScore.
     */
    public volatile String totalCubes, totalDiamonds, totalGems, totalScore;
    private OrthographicCamera camera;
    /**
     * Pixel-space rectangle reaching one pixel past the left edge and two past the top.
     */
    public Rectangle screenBounds;
    private SpriteBatch batch;
    public List<IceCube> activeCubes;
    public IceCube.IcePool icePool;
    public MachineGun machineGun;
    private Box2DDebugRenderer debugRenderer;
    private SnowFall particle;
    public Sound bulletSound, hitSound, breakSound, chimeSound, explodeSound;
    private WorldController worldController;
    public IceAnimations.AnimationPool animationPool;
    public Stone.StonePool stonePool;
    public ParticleEffectAnimations.ParticleEffectRenderer particleEffectRenderer;
    private ParticleEffect fireEffect;

    public IceWorld(IceBlastScreen screen) {
        this.screen = screen;
        gameAssets = screen.gameAssets;
        initialValue = screen.initialValue;
        screenWidth = screen.width;
        screenHeight = screen.height;
        worldHeight = 10f;
        // For example, a 1920x1080 screen gives worldWidth = 1920*10/1080 ≈ 17.78 and ppm = 108.
        worldWidth = screenWidth * worldHeight / screenHeight;
        ppm = screenHeight / worldHeight;
        state = OFF;
        // Seeds the key with the current time, so the encrypted counter strings differ from one
        // instance to the next.
        setKey(TimeUtils.millis());
        bulletPool = new Bullet.BulletPool(this);
        currentTime = 0;
        intervalTime = 0.1f;
        bullets = new ArrayList<>();
        currentTimeforBall = 0;
        intervalforBall = 0.5f;
        // All four counters start as the same encrypted zero.
        String temp = GameUtils.encrypt("" + initialValue.getZero(), getKey());
        totalCubes = totalDiamonds = totalGems = totalScore = temp;
        camera = new OrthographicCamera();
        camera.setToOrtho(false, worldWidth, worldHeight);
        camera.position.set(worldWidth / 2f, worldHeight / 2f, 0);
        camera.update();
        screenBounds = new Rectangle();
        screenBounds.set(-1, 0, screenWidth + 1, screenHeight + 2);
        batch = new SpriteBatch();
        activeCubes = new ArrayList<>();
        icePool = new IceCube.IcePool(this);
        machineGun = new MachineGun(this);
        // Points one unit beyond each side edge at 81% of the world height.
        initialLeftPosition.set(-1 , worldHeight*0.81f);
        initialRightPosition.set(worldWidth + 1, worldHeight*0.81f);
        debugRenderer = new Box2DDebugRenderer();
        particle = new SnowFall(gameAssets.findRegion("ice_particle"), this);
        bulletSound = gameAssets.findSound("bullet");
        hitSound = gameAssets.findSound("hit");
        breakSound = gameAssets.findSound("break");
        chimeSound = gameAssets.findSound("chime");
        explodeSound = gameAssets.findSound("blast_sound");
        // Physics gravity of -6 units per second squared along y.
        worldController = new WorldController(this, new Vector2(0, -6f));
        animationPool = new IceAnimations.AnimationPool(this);
        stonePool = new Stone.StonePool(this);
        particleEffectRenderer = new ParticleEffectAnimations.ParticleEffectRenderer(this);
        fireEffect = gameAssets.findParticleEffect("fire");
        // Scales the fire effect from pixel size into world units.
        fireEffect.scaleEffect(3f / ppm);
    }

    public boolean isBurning() {
        return burning;
    }

    public void startFire(float x, float y) {
        fireEffect.setPosition(x, y);
        burning = true;
        playSound(explodeSound, 0.8f);
        fireEffect.start();
    }

    /**
     * Takes a cube from the pool, counts it and refreshes the score display. A coin flip then
     * picks its side: it enters from x -1.2 moving right at 1 to 1.5 units/s, or from worldWidth +
     * 0.2 moving left, at a height of 8.1 to 9. The caller adds it to activeCubes.
     */
    public IceCube addCubes() {
        IceCube iceCube = icePool.obtain();
        setTotalCubes(getTotalCubes() + initialValue.getOne());
        updateAllScore();
        if (MathUtils.randomBoolean(0.5f)) {
            iceCube.setProp(-1.2f, MathUtils.random(8.1f, 9f));
            iceCube.setVelocity(MathUtils.random(1f, 1.5f), 0);
        } else {
            iceCube.setProp(worldWidth + 0.2f, MathUtils.random(8.1f, 9f));
            iceCube.setVelocity(MathUtils.random(-1.5f, -1f), 0);
        }
        return iceCube;
    }

    /**
     * Places a pooled cube at pos and gives setProp a third argument split from h. Direction 0
     * gets h/2 and moves up-left; any other value gets h/2 + h%2 and moves up-right. For h = 5 the
     * two calls give 2 and 3, adding back up to 5. The cube is made collidable, subject to gravity
     * and drawable. The score display is not refreshed and the cube is not added to activeCubes.
     */
    public IceCube addCubes(Vector2 pos, int direction, int h) {
        IceCube iceCube = icePool.obtain();
        setTotalCubes(getTotalCubes() + initialValue.getOne());
        if (direction == 0) {
            iceCube.setProp(pos.x, pos.y, h / 2);
            iceCube.setVelocity(-2, 2f);
        }
        else {
            iceCube.setProp(pos.x, pos.y, (h / 2) + h % 2);
            iceCube.setVelocity(2f, 2f);
        }
        iceCube.state = 1;
        iceCube.setCollidable(true);
        iceCube.setGravityScale(1);
        iceCube.setDrawable(true);
        return iceCube;
    }

    @Override
    public void act(float delta) {
        // Runs before the state check, so the fire keeps animating while paused or over.
        if(burning)
            fireEffect.update(delta);
        if (state != PLAYING)
            return;
        // At most four cubes are active, and because spawning waits for the timer to be at zero,
        // at most one spawns per interval.
        if (activeCubes.size() < 4 && currentTimeforBall == 0) {
            activeCubes.add(addCubes());
        }
        currentTimeforBall += delta;
        if (currentTimeforBall >= intervalforBall) {
            currentTimeforBall = 0;
        }
        // Physics steps before input and object updates in each frame.
        worldController.step(delta, 1);
        if (touchDown) {
            // The gun moves only while the touch lies more than 0.5 units inside either edge,
            // which keeps its 1-unit-wide bounds on screen.
            if (currentX > 0.5f && currentX < worldWidth - 0.5f)
                machineGun.bounds.setPosition(currentX - machineGun.bounds.width / 2, 0.6f);
            if (currentTime == 0) {
                playSound(bulletSound, 0.1f);
                Bullet bullet = bulletPool.obtain();
                bullets.add(bullet);
                // Places the bullet at the gun's left edge plus 0.51, at height 1.5.
                bullet.setProp(machineGun.bounds.x + .51f, 1.5f);
            }
            currentTime += delta;
            if (currentTime >= intervalTime) {
                currentTime = 0;
            }
        }
        particle.update(delta);
        // These lists are changed only through the posted runnables in free and reset, so updating
        // them here does not remove items mid-loop.
        for (Bullet bullet : bullets)
            bullet.update(delta);
        for (IceCube iceCube : activeCubes)
            iceCube.update(delta);
        machineGun.update(delta);
        stonePool.update(delta);
        animationPool.update(delta);
        particleEffectRenderer.update(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Ends the stage's batch, draws with this actor's batch and world camera, then begins the
        // stage's batch again, so it must be open on entry. The order sets the layers: snow at the
        // back, then bullets, gun, animations, cubes, stones, particle effects and fire in front.
        batch.end();
        this.batch.setProjectionMatrix(camera.combined);
        this.batch.begin();
        this.batch.enableBlending();
        particle.draw(this.batch);
        for (Bullet bullet : bullets)
            bullet.draw(this.batch, 1);
        machineGun.draw(this.batch, 1);
        animationPool.draw(this.batch, 1f);
        for (IceCube iceCube : activeCubes)
            iceCube.draw(this.batch, 1);
        stonePool.draw(this.batch, 1f);
        particleEffectRenderer.draw(this.batch, parentAlpha);
        if(burning) {
            fireEffect.draw(this.batch);
            // Resetting a completed fire effect makes it loop for as long as burning stays set.
            if(fireEffect.isComplete())
                fireEffect.reset(false);
        }
        this.batch.disableBlending();
        this.batch.end();
        batch.begin();
    }

    /**
     * Converts the touch x from pixels to world units; y is ignored. Firing continues until
     * touchUp clears the flag.
     */
    public void touchDown(float x, float y) {
        currentX = x / ppm;
        touchDown = true;
    }

    /**
     * Deferred to the next frame so the bullet is not removed while act or draw iterates the list.
     */
    public void free(final Bullet bullet) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                bulletPool.free(bullet);
                bullets.remove(bullet);
            }
        });
    }

    public void free(final IceCube activeIceCube) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                icePool.free(activeIceCube);
                activeCubes.remove(activeIceCube);
            }
        });
    }

    /**
     * Only acts from OFF, so the leaderboard thread is started once.
     */
    public void startGame() {
        if (state == OFF) {
            state = PLAYING;
            playMusic();
            updateLeaderBoard();
        }
    }

    /**
     * Returns whether the game actually moved from PLAYING to PAUSE.
     */
    public boolean pause() {
        if (state == PLAYING) {
            state = PAUSE;
            pauseMusic();
            return true;
        }
        else
            return false;
    }

    /**
     * Posted to the render thread. It returns every bullet and cube to its pool and zeroes the
     * cube counter, then spawns one cube, which leaves the count at 1. Score, gems and diamonds
     * are kept. resume takes effect only if the game was paused.
     */
    public void reset() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                for (Bullet bullet : bullets)
                    bulletPool.free(bullet);
                bullets.clear();
                for (IceCube iceCube : activeCubes)
                    icePool.free(iceCube);
                activeCubes.clear();
                setTotalCubes(initialValue.getZero());
                activeCubes.add(addCubes());
                resume();
            }
        });
    }

    public boolean resume() {
        if (state == PAUSE) {
            state = PLAYING;
            playMusic();
            return true;
        }
        else
            return false;
    }

    /**
     * A second call does nothing once the state is OVER.
     */
    public void stopGame(boolean isTimerDone) {
        if (state == OVER)
            return;
        hideTimerDialog();
        screen.cancelTimer();
        state = OVER;
        stopMusic();
        screen.showGameOver();
    }

    public void playMusic() {
        if (state != PLAYING)
            return;
    }

    public void stopMusic() {
    }

    public void pauseMusic() {
    }

    /**
     * Every sound goes through this check of the screen's sound setting.
     */
    public void playSound(Sound sound, float volume) {
        if(screen.soundOn)
            sound.play(volume);
    }

    public void touchUp() {
        touchDown = false;
    }

    /**
     * A gem is worth initialValue.getFive() times getFour() points.
     */
    public void increaseGems() {
        setTotalGems(getTotalGems() + initialValue.getOne());
        addScore(initialValue.getFive()*initialValue.getFour());
    }

    /**
     * Adds to the score, records the increment in secureHit, updates the gun shield from the new
     * total and pushes all four counters to the screen.
     */
    public void addScore(int score) {
        setTotalScore(getTotalScore() + score);
        setSecureHit("" + score);
        machineGun.setColor(getTotalScore());
        screen.updateScore(getTotalGems(), getTotalScore(), getTotalCubes(), getTotalDiamonds());
    }

    public String getSecureHit() {
        return secureHit;
    }

    /**
     * Appends after a comma once something is stored, so increments 1 then 20 give "1,20".
     */
    public void setSecureHit(String secure) {
        if (secureHit != null && !secureHit.isEmpty())
            secureHit += "," + secure;
        else
            secureHit = secure;
    }

    /**
     * Each destroyed cube counts toward the cube total and scores one point.
     */
    public void increaseCubes() {
        setTotalCubes(getTotalCubes() + initialValue.getOne());
        addScore(initialValue.getOne());
    }

    public void increaseDiamonds() {
        setTotalDiamonds(getTotalDiamonds() + initialValue.getOne());
        addScore(initialValue.getFive()*initialValue.getSix());
    }

    public void updateAllScore() {
        screen.updateScore(getTotalGems(), getTotalScore(), getTotalCubes(), getTotalDiamonds());
    }

    /**
     * Setting OVER also ends the leaderboard thread's loop after its current sleep.
     */
    public void dispose() {
        batch.dispose();
        debugRenderer.dispose();
        state = OVER;
    }

    /**
     * Integer.parseInt throws NumberFormatException if decryption does not yield an integer
     * string; the other counter getters work the same way.
     */
    public int getTotalScore() {
        return Integer.parseInt(GameUtils.decrypt(totalScore, getKey()));
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = GameUtils.encrypt("" + totalScore, getKey());
    }

    public int getTotalCubes() {
        return Integer.parseInt(GameUtils.decrypt(totalCubes, getKey()));
    }

    public void setTotalCubes(int totalCubes) {
        this.totalCubes = GameUtils.encrypt("" + totalCubes, getKey());
    }

    public int getTotalGems() {
        return Integer.parseInt(GameUtils.decrypt(totalGems, getKey()));
    }

    public void setTotalGems(int totalGems) {
        this.totalGems = GameUtils.encrypt("" + totalGems, getKey());
    }

    public int getTotalDiamonds() {
        return Integer.parseInt(GameUtils.decrypt(totalDiamonds, getKey()));
    }

    public void setTotalDiamonds(int totalDiamonds) {
        this.totalDiamonds = GameUtils.encrypt("" + totalDiamonds, getKey());
    }

    // Reports the current score every ten seconds while the game is running.
    private void updateLeaderBoard() {
        // The loop checks state only after each 10 s sleep, so the thread ends within about 10 s
        // of OVER. Scores are reported only while PLAYING, from this background thread. Any
        // exception, including an interrupt, is caught and the loop continues.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (state != OVER) {
                    try {
                        Thread.sleep(10000);
                        if (state == PLAYING)
                            screen.endContest(getTotalScore(), false);
                    } catch (Exception ex) {
                    }
                }
            }
        }).start();
    }

    /**
     * Decrypts the key with the same assembled password that setKey encrypts it with, so the two
     * must stay identical.
     */
    public String getKey() {
        return GameUtils.decrypt(key, enkey[4] + enkey[0] + enkey[3] + enkey[1] + enkey[2] +"s");
    }

    public void setKey(long key) {
        this.key = GameUtils.encrypt(""+key, enkey[4] + enkey[0] + enkey[3] + enkey[1] + enkey[2] +"s");
    }

    /**
     * Hides the timer table while the dialog is shown. Resuming restores the table and asks the
     * screen to resume; cancelling ends the game through stopGame.
     */
    public void showTimerDialog() {
        if (state == OVER)
            return;
        screen.timerTable.setVisible(false);
        timerDialog = new TimerDialog(screen, screen.remainingTime) {
            @Override
            public void onResume() {
                IceWorld.this.screen.timerTable.setVisible(true);
                hideTimerDialog();
                IceWorld.this.screen.changePauseStateToResume();
            }

            @Override
            public void onCancel() {
                hideTimerDialog();
                stopGame(true);
            }
        };
        timerDialog.show();
    }

    /**
     * Clearing the reference makes a second call do nothing.
     */
    public void hideTimerDialog() {
        if (timerDialog != null) {
            timerDialog.hide();
        }
        timerDialog = null;
    }

}
