/*
 * Runs one egg-toss round as a scene2d actor that owns a Box2D world, its own camera and
 * SpriteBatch, a column of pooled baskets and one egg. The stage calls act, which steps physics
 * and eases the camera upward toward the target that moveCamera sets; draw then swaps the stage
 * batch for its own world-unit batch. The state field gates play: startGame moves OFF to PLAYING,
 * pause and resume switch between PLAYING and PAUSE, and stopGame and dispose set OVER. Score and
 * counters are kept as strings encrypted with a per-round key, so every getter decrypts and parses
 * and every setter encrypts. Label updates are posted to the render thread.
 */
package com.pelrorex.big.games.eggtoss;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.TimeUtils;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.eggtoss.scenery.SceneryController;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.BodyEditorLoader;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.InitialValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawn by the stage like any actor, but it renders with its own batch and camera; dispose
 * releases the physics world, batch and debug renderer.
 */
public class EggTossWorld extends Actor implements Disposable {
    /**
     * Template shared by every basket, filled once by initDefs.
     */
    public Basket.BasketDef basketDef;
    /**
     * Bottom edge of the visible area in world units, recomputed on every act and passed to
     * scenery drawing.
     */
    public float cameraY;
    private Basket currentBasket;
    /**
     * currentY and targetY are the start and end camera heights of the current upward scroll.
     */
    private float currentY;
    public Egg.EggDef eggDef;
    private String key;
    private float nextY;
    /**
     * Kind of the last basket added (0, 1 or 2); addBaskets uses it to pick the next kind and
     * whether to move x.
     */
    private int previousState;
    private float targetY;
    /**
     * Values of state; only PLAYING lets act, touchDown and playMusic do work.
     */
    private final int OFF = 0;
    private final int PLAYING = 1;
    private final int PAUSE = 2;
    private final int OVER = 3;
    /**
     * Characters combined in getKey and setKey, plus a trailing "s", into the type string used to
     * encrypt the key itself.
     */
    private char[] enkey = new char[]{'K', 'E', 'Y', 'P', 'L', 'A', 'C'};
    /**
     * Comma-separated list of every score increment passed to addScore, in order.
     */
    private String secureHit = "";
    public EggTossScreen screen;
    private InitialValue initialValue;
    public float screenWidth, screenHeight;
    private Music gameMusic;
    /**
     * The world is always 5 units tall and its width follows the screen aspect ratio; ppm converts
     * world units to pixels.
     */
    public float worldHeight, worldWidth, ppm;
    public UILabel.UILabelStyle scoreStyle;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    /**
     * Running count of baskets created; getGemState reads it to decide which baskets carry a gem.
     */
    private int gameBasketCounts;

    public World world;
    public BodyEditorLoader bodyLoader;
    public TextureRegion logoTexture;
    public TextureRegion silverStarTexture;
    public TextureRegion goldStarTexture;

    private String usedLifeCount, basketCount, diamondCount, gemCount, totalScore;
    public ParticleEffect gemEffect;
    public ParticleEffect diamondEffect;

    /**
     * displacementHeight is how far one moveCamera scrolls, and stepY is the gap between baskets,
     * so each scroll reveals the two baskets that addBaskets adds.
     */
    private float displacementHeight;
    private float stepY;
    private Vector2 basketPosition;
    private List<Basket> baskets;
    private BasketPool basketPool;
    /**
     * Becomes true once a camera scroll finishes in act.
     */
    public boolean canHit;

    private Egg egg;
    private float totalTime;
    private float currentTime;
    private Box2DDebugRenderer debugRenderer;
    private SceneryController scenery;
    /**
     * Volatile because the leaderboard thread polls it while the render thread changes it.
     */
    private volatile int state;
    private Sound chimeSound;

    /**
     * Plays only when the screen's sound toggle is on.
     */
    public void playSound(Sound sound, float volume) {
        if (screen.soundOn) {
            sound.play(volume);
        }
    }

    /**
     * Refuses unless PLAYING, so startGame and resume must set the state before calling this.
     */
    public void playMusic() {
        if (this.state != this.PLAYING) {
            return;
        }
        if (screen.soundOn) {
            gameMusic.play();
        }
    }

    public void pauseMusic() {
        if (gameMusic.isPlaying()) {
            gameMusic.pause();
        }
    }

    public void stopMusic() {
        if (gameMusic.isPlaying()) {
            gameMusic.stop();
        }
    }

    /**
     * Order matters: ppm must exist before the label style and effect scaling, the key before any
     * counter is encrypted, stepY before initDefs, and the baskets before the egg is placed in the
     * first one.
     */
    public EggTossWorld(EggTossScreen screen) {
        this.screen = screen;
        this.initialValue = screen.initialValue;
        this.screenWidth = screen.width;
        this.screenHeight = screen.height;

        this.gameMusic = this.screen.gameAssets.findMusic("bg_music");
        gameMusic.setVolume(0.3f);
        gameMusic.setLooping(true);

        worldHeight = 5f;
        // For a 1080x1920 screen, worldWidth is 5*1080/1920 = 2.8125 and ppm is 1920/5 = 384.
        worldWidth = (worldHeight * screenWidth) / screenHeight;
        ppm = screenHeight / worldHeight;

        setKey(TimeUtils.millis());
        scoreStyle = FontAssets.gameLabelStyle(FontType.BOLD, 0.08f * ppm, Color.valueOf("FFFFFF"));
        this.batch = new SpriteBatch();
        camera = new OrthographicCamera();
        camera.setToOrtho(false, worldWidth, worldHeight);
        camera.position.set(worldWidth / 2f, worldHeight / 2f, 0f);
        camera.update();

        gameBasketCounts = 0;
        world = new World(new Vector2(0f, -9.8f), false);
        bodyLoader = new BodyEditorLoader(Gdx.files.internal("games/eggtoss/eggs.json"));
        world.setContactListener(new EasterContactListener(this));

        logoTexture = this.screen.gameAssets.findRegion("token");
        silverStarTexture = this.screen.gameAssets.findRegion("silverstar");
        goldStarTexture = this.screen.gameAssets.findRegion("goldstar");

        // All five counters start from the same encrypted value, written under the key set just
        // above.
        usedLifeCount = basketCount = diamondCount = gemCount = totalScore = encrypt(initialValue.getZero() + "", getKey());
        gemEffect = this.screen.gameAssets.findParticleEffect("silverstar_effect");
        // Particle sizes are authored in pixels; with ppm 384, scaling by 3/384 brings them to
        // world-unit size.
        gemEffect.scaleEffect(3f / ppm);
        diamondEffect = this.screen.gameAssets.findParticleEffect("goldstar_effect");
        diamondEffect.scaleEffect(3f / ppm);

        // With a 5-unit world this gives a 3-unit scroll, a 1.5-unit basket gap and a first basket
        // at y = 1.
        displacementHeight = 0.6f * worldHeight;
        stepY = displacementHeight * 0.5f;
        basketPosition = new Vector2(worldWidth * 0.5f, worldHeight * 0.2f);
        initDefs();

        baskets = new ArrayList<Basket>();
        basketPool = new BasketPool(this);
        // The first layout places three baskets, at y = 1, 2.5 and 4.
        addBaskets(true);

        canHit = false;

        egg = new Egg(this, eggDef);
        // The egg always starts in the lowest basket.
        baskets.get(0).addEggFromWorld(egg);

        // Starting with currentTime equal to totalTime means no scroll is in progress until
        // moveCamera resets it.
        totalTime = 2f;
        currentTime = 2f;
        debugRenderer = new Box2DDebugRenderer();
        scenery = new SceneryController(this);
        this.state = OFF;
        chimeSound = this.screen.gameAssets.findSound("chime");
    }

    /**
     * Builds the basket and egg templates. Box2D collides two fixtures only when each one's
     * category overlaps the other's mask: the egg (category 2, mask 6) meets the back (4, mask 2)
     * because 2&2 and 4&6 are nonzero, and the front (6, mask 2) likewise; the nonCollidable
     * filter's mask 0 lets the egg pass through everything.
     */
    private void initDefs() {
        basketDef = new Basket.BasketDef();

        basketDef.backTexture = new TextureRegion(screen.gameAssets.findRegion("basket_back"));
        basketDef.frontTexture = new TextureRegion(screen.gameAssets.findRegion("basket_front"));
        basketDef.bodyDef = new BodyDef();
        basketDef.bodyDef.type = BodyDef.BodyType.StaticBody;

        basketDef.backFixDef = new FixtureDef();
        basketDef.backFixDef.density = 0.1f;
        basketDef.backFixDef.restitution = 0.2f;
        basketDef.backFixDef.friction = 0f;
        basketDef.backFixDef.filter.categoryBits = 4;
        basketDef.backFixDef.filter.maskBits = 2;

        basketDef.frontFixDef = new FixtureDef();
        basketDef.frontFixDef.density = 0.1f;
        basketDef.frontFixDef.restitution = 0.2f;
        basketDef.frontFixDef.friction = 0f;
        basketDef.frontFixDef.filter.categoryBits = 6;
        basketDef.frontFixDef.filter.maskBits = 2;

        basketDef.minSpeed = new Vector2(0.25f, 0.25f);
        basketDef.maxSpeed = new Vector2(1f, 1f);

        basketDef.spriteWidth = 0.5f;
        // Height follows the texture's aspect ratio so the 0.5-unit-wide sprite is not stretched.
        basketDef.spriteHeight = basketDef.spriteWidth * basketDef.backTexture.getRegionHeight() / basketDef.backTexture.getRegionWidth();

        // Keeps basket centres away from the edges; at a width of 2.8125 the range is about 0.58
        // to 2.23.
        basketDef.minX = worldWidth * 0.1f + 0.3f;
        basketDef.maxX = worldWidth * 0.9f - 0.3f;

        // With stepY 1.5 this is 0.3 units.
        basketDef.yDistance = stepY * 0.2f;

        eggDef = new Egg.EggDef();
        eggDef.textureRegion = new TextureRegion(screen.gameAssets.findRegion("egg_fill"));

        eggDef.bodyDef = new BodyDef();
        eggDef.bodyDef.type = BodyDef.BodyType.DynamicBody;

        eggDef.fixtureDef = new FixtureDef();
        eggDef.fixtureDef.density = 0.1f;
        eggDef.fixtureDef.restitution = 0.2f;
        eggDef.fixtureDef.friction = 0f;
        eggDef.fixtureDef.filter.categoryBits = 2;
        eggDef.fixtureDef.filter.maskBits = 6;

        eggDef.spriteWidth = 0.2f;
        eggDef.spriteHeight = eggDef.spriteWidth * eggDef.textureRegion.getRegionHeight() / eggDef.textureRegion.getRegionWidth();

        Filter collidableFilter = new Filter();
        collidableFilter.categoryBits = 2;
        collidableFilter.maskBits = 6;
        Filter nonCollidableFilter = new Filter();
        nonCollidableFilter.categoryBits = 2;
        nonCollidableFilter.maskBits = 0;
        eggDef.collidable = collidableFilter;
        eggDef.nonCollidable = nonCollidableFilter;
    }

    /**
     * Only works from OFF, so the music and the leaderboard thread start once per round.
     */
    public void startGame() {
        if (this.state == OFF) {
            this.state = PLAYING;
            playMusic();
            updateLeaderBoard();
        }
    }

    /**
     * Returns whether a transition happened; calls in any other state change nothing.
     */
    public boolean pause() {
        if (this.state == PLAYING) {
            this.state = PAUSE;
            pauseMusic();
            return true;
        }
        return false;
    }

    public boolean resume() {
        if (this.state == PAUSE) {
            this.state = PLAYING;
            playMusic();
            return true;
        }
        return false;
    }

    /**
     * Sets OVER from any state, which also ends the leaderboard loop after its current sleep.
     */
    public void stopGame(String message) {
        state = OVER;
        stopMusic();
        screen.showGameOver(message);
        this.screen.onGameStopped();
    }

    @Override
    public void act(float dt) {
        if (state != PLAYING) {
            return;
        }
        world.step(dt, 6, 2);
        // Eases the camera from currentY to targetY over totalTime. For example, a scroll from 2.5
        // to 5.5 is at 3.25 after 0.5 s, since alpha is 0.25. At the end alpha is 1, the camera
        // lands exactly on targetY, canHit is set and this branch stops running.
        if (camera.position.y < targetY) {
            if (currentTime < totalTime) {
                currentTime += dt;
            }
            if (currentTime >= totalTime) {
                currentTime = totalTime;
                canHit = true;
            }
            float alpha = Interpolation.linear.apply(currentTime / totalTime);
            scenery.updateScene(alpha);
            camera.position.y = currentY + (targetY - currentY) * alpha;
            camera.update();
        }
        this.cameraY = camera.position.y - worldHeight / 2f;

        // The gem and diamond effects are shared by the baskets, so they advance once a frame here.
        gemEffect.update(dt);
        diamondEffect.update(dt);
        for (Basket basket : baskets) {
            basket.update(dt);
        }
        egg.update(dt);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The stage batch is ended while this actor draws with its own world-unit projection, then
        // begun again, because the stage expects it open on return.
        batch.end();
        this.batch.setProjectionMatrix(camera.combined);
        this.batch.begin();
        this.batch.enableBlending();

        scenery.draw(this.batch, cameraY);
        for (Basket basket : baskets) {
            basket.draw(this.batch);
        }
        egg.draw(this.batch);

        // The current basket's front is drawn after the egg so the egg looks like it sits inside
        // it.
        if (currentBasket != null) {
            currentBasket.drawFront(this.batch);
        }

        this.batch.disableBlending();
        this.batch.end();

        batch.begin();
    }

    /**
     * Passes the current basket's position in the list; List.indexOf gives -1 if there is no
     * current basket or it is no longer listed.
     */
    public boolean touchDown() {
        if (this.state == PLAYING) {
            return egg.toss(baskets.indexOf(currentBasket));
        }
        return false;
    }

    /**
     * Indexes are positions in the live list, so they shift whenever free removes a lower basket.
     */
    public Basket getBasket(int gemGeneratedBasketId) {
        return baskets.get(gemGeneratedBasketId);
    }

    /**
     * Decided by the running basket count: every eighth basket gets 2, the other multiples of four
     * get 1, and the rest get 0. For example, 8 gives 2, 12 gives 1 and 10 gives 0.
     */
    private int getGemState(int prevState, int state, int basketCounts) {
        if (basketCounts % 8 == 0) {
            return 2;
        }
        if (basketCounts % 4 == 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Lays out the opening three baskets stepY apart, all sharing basketPosition. The second kind
     * differs from the first, and x is re-randomised unless the second kind is 2. The third is 0
     * or 1 after a 2 with x unchanged; otherwise it is 1 at a new x. Only the third is flagged
     * true and gets a gem state of 1 or 2, and the count ends at 3.
     */
    private void addFirstThree() {
        int _prevState, _state;

        _prevState = !MathUtils.randomBoolean() ? 1 : 0;

        Basket basket = basketPool.obtain();
        gameBasketCounts++;
        basket.setProperties(_prevState, basketPosition, false, getScore(), 0);
        baskets.add(basket);
        basketPosition.y += stepY;
        if (_prevState == 0) {
            _state = MathUtils.randomBoolean() ? 1 : 2;
            if (_state == 1) {
                basketPosition.x = MathUtils.random(basketDef.minX, basketDef.maxX);
            }
        } else {
            _state = MathUtils.randomBoolean() ? 0 : 2;
            if (_state == 0) {
                basketPosition.x = MathUtils.random(basketDef.minX, basketDef.maxX);
            }
        }
        basket = basketPool.obtain();
        gameBasketCounts++;
        basket.setProperties(_state, basketPosition, false, getScore(), 0);
        baskets.add(basket);
        basketPosition.y += stepY;
        if (_state == 2) {
            _prevState = !MathUtils.randomBoolean() ? 1 : 0;
        } else {
            basketPosition.x = MathUtils.random(basketDef.minX, basketDef.maxX);
            _prevState = 1;
        }
        basket = basketPool.obtain();
        gameBasketCounts++;
        basket.setProperties(_prevState, basketPosition, true, getScore(), MathUtils.randomBoolean() ? 1 : 2);
        baskets.add(basket);
        basketPosition.y += stepY;

        previousState = _prevState;
    }

    /**
     * Adds two baskets stepY apart. _pos is the same vector as basketPosition, so the x changes
     * and the y steps apply to one position. The first kind follows the last: after 0 it is 1 or
     * 2, otherwise any of 0 to 2. x stays put when the previous kind was 2 or the new one is 0.
     */
    public void addBaskets() {

        int _prevState, _state;
        Vector2 _pos = basketPosition;

        if (previousState == 0) {
            _state = MathUtils.randomBoolean() ? 1 : 2;
            if (_state == 1) {
                _pos.x = MathUtils.random(basketDef.minX, basketDef.maxX);
            }
        } else {
            _state = MathUtils.random(0, 2);
            if (previousState == 2 || _state == 0) {
            } else {
                _pos.x = MathUtils.random(basketDef.minX, basketDef.maxX);
            }
        }
        Basket basket = basketPool.obtain();
        gameBasketCounts++;
        basket.setProperties(_state, _pos, false, getScore(), getGemState(previousState, _state, gameBasketCounts));
        baskets.add(basket);
        basketPosition.y += stepY;
        previousState = _state;
        // After a first basket of kind 0 the second is always 1; otherwise it is 0 or 1 at random.
        _prevState = _state == 0 ? 1 : (!MathUtils.randomBoolean() ? 1 : 0);
        // previousState already holds the first basket's kind here, so this applies the same
        // keep-x rule between the two new baskets.
        if (previousState == 2 || _prevState == 0) {
        } else {
            _pos.x = MathUtils.random(basketDef.minX, basketDef.maxX);
        }

        basket = basketPool.obtain();
        gameBasketCounts++;
        // After the opening three, the counts here run 4, 5 then 6, 7, so the first pair yields
        // gem states 1 and 0.
        basket.setProperties(_prevState, _pos, true, getScore(), getGemState(previousState, _prevState, gameBasketCounts));
        baskets.add(basket);
        basketPosition.y += stepY;
        previousState = _prevState;
    }

    /**
     * True only for the first layout; later calls add two baskets each.
     */
    public void addBaskets(boolean zero) {
        if (zero) {
            addFirstThree();
        } else {
            addBaskets();
        }
    }

    public void setCurrentBasket(Basket basket) {
        this.currentBasket = basket;
    }

    /**
     * Returns the basket to the pool after unlisting it, so later indexes in the list shift down.
     */
    public void free(Basket basket) {
        baskets.remove(basket);
        basketPool.free(basket);
    }

    /**
     * Starts a scroll of displacementHeight from the current camera height. The scenery gets a
     * range reaching half a world above targetY, which is the top edge of the view after the
     * scroll. Resetting currentTime makes act restart the easing.
     */
    public void moveCamera() {
        currentY = camera.position.y;
        targetY = camera.position.y + displacementHeight;
        scenery.addScene(displacementHeight, cameraY, targetY + 0.5f * worldHeight);
        currentTime = 0;
    }

    /**
     * The posted runnable reads the score when it runs on the render thread, not when it is
     * posted, so several quick hits push only the latest total to the baskets.
     */
    public void addScore(int score) {
        setScore(getScore() + score);
        setSecureHit("" + score);
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                int current = getScore();
                for (Basket basket : baskets) {
                    basket.updateScore(current);
                }
            }
        });
    }

    public String getSecureHit() {
        return secureHit;
    }

    /**
     * The first entry is stored bare and later ones are comma-joined; hits of 1 then 2 give "1,2".
     */
    public void setSecureHit(String hit) {
        if (secureHit == null || secureHit.isEmpty()) {
            secureHit = hit;
        } else {
            secureHit = secureHit + "," + hit;
        }
    }

    public void setScore(int score) {
        totalScore = encrypt(score + "", getKey());
    }

    /**
     * Decrypts and parses on every read; the value reads back only under the key and OTP prefix it
     * was written with, and Integer.parseInt throws if the text is not a number.
     */
    public int getScore() {
        return Integer.parseInt(decrypt(totalScore, getKey()));
    }

    /**
     * Adds to both the gem count and the score, then on the render thread updates the label and
     * pulses the icon to 1.2x over 0.2 s and back over 0.1 s.
     */
    public void increaseGemCount() {
        setGemCount(getGemCount() + initialValue.getOne());
        addScore(initialValue.getTwo());
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                screen.gemCountLabel.setText(getGemCount() + "");

                screen.gemIconTable.addAction(Actions.sequence(
                        Actions.scaleTo(1.2f, 1.2f, 0.2f, Interpolation.circleOut),
                        Actions.scaleTo(1f, 1f, 0.1f, Interpolation.circleIn)
                ));
            }
        });
    }

    public void setGemCount(int count) {
        gemCount = encrypt(count + "", getKey());
    }

    public int getGemCount() {
        return Integer.parseInt(decrypt(gemCount, getKey()));
    }

    public void increaseDiamondCount() {
        setDiamondCount(getDiamondCount() + initialValue.getOne());
        addScore(initialValue.getThree());
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                screen.diamondCountLabel.setText(getDiamondCount() + "");

                screen.diamondIconTable.addAction(Actions.sequence(
                        Actions.scaleTo(1.2f, 1.2f, 0.2f, Interpolation.circleOut),
                        Actions.scaleTo(1f, 1f, 0.1f, Interpolation.circleIn)
                ));
            }
        });
    }

    public void setDiamondCount(int count) {
        diamondCount = encrypt(count + "", getKey());
    }

    public int getDiamondCount() {
        return Integer.parseInt(decrypt(diamondCount, getKey()));
    }

    public void increaseBasketCount() {
        setBasketCount(getBasketCount() + initialValue.getOne());
        addScore(initialValue.getOne());
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                screen.basketCountLabel.setText(getBasketCount() + "");
                // The score board that shows the total depends on the profile's global-target
                // flag, then on whether the contest has a lottery score.
                if (UserProfile.getInstance().isGlobalTargetFunctionalityEnabled())
                    screen.eggTossScoreBoard.setScoreLabel(getScore());
                else if (EggTossWorld.this.screen.contest.getLotteryScore() > 0)
                    screen.eggTossScoreBoardLotteryOnly.setScoreLabel(getScore());
                screen.basketIconTable.addAction(Actions.sequence(
                        Actions.scaleTo(1.2f, 1.2f, 0.2f, Interpolation.circleOut),
                        Actions.scaleTo(1f, 1f, 0.1f, Interpolation.circleIn)
                ));
            }
        });
    }

    public void setBasketCount(int count) {
        basketCount = encrypt(count + "", getKey());
    }

    public int getBasketCount() {
        return Integer.parseInt(decrypt(basketCount, getKey()));
    }

    /**
     * A life is counted only when some score exists; at zero the screen shows its try-again prompt
     * and the counter is left unchanged.
     */
    public void increaseUsedLifeCount() {
        if (getScore() > 0) {
            usedLifeCount = encrypt((getUsedLifeCount() + initialValue.getOne()) + "", getKey());
            screen.updateUsedLives(getUsedLifeCount());
        } else {
            screen.showTryAgain();
        }
    }

    public int getUsedLifeCount() {
        return Integer.parseInt(decrypt(usedLifeCount, getKey()));
    }

    public void playChimeSound() {
        playSound(chimeSound, 0.4f);
    }

    @Override
    public void dispose() {
        // Destroys each body before disposing the world, then sets OVER so the leaderboard thread
        // stops.
        Array<Body> bodyArray = new Array<Body>();
        world.getBodies(bodyArray);
        for (Body body : bodyArray) {
            world.destroyBody(body);
        }
        world.dispose();
        batch.dispose();
        debugRenderer.dispose();
        this.state = OVER;
    }

    /**
     * Polls from a background thread every 10 s and reports the score with endContest only while
     * PLAYING. State is checked after each sleep, so after OVER the thread can take up to 10 s to
     * exit.
     */
    private void updateLeaderBoard() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (state != OVER) {
                    try {
                        Thread.sleep(10000);
                        if (state == PLAYING)
                            screen.endContest(getScore(), false);
                    } catch (Exception ex) {
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * The round key is itself held encrypted and is decrypted on every call.
     */
    public String getKey() {
        return decrypt(key, enkey[4] + enkey[0] + enkey[3] + enkey[1] + enkey[2] + "s");
    }

    /**
     * Uses the current time in milliseconds as the round key, so each world encrypts its counters
     * differently.
     */
    public void setKey(long time) {
        key = encrypt(time + "", enkey[4] + enkey[0] + enkey[3] + enkey[1] + enkey[2] + "s");
    }

    public static String decrypt(String str, String type) {
        // Prefixes the type with the first three characters of the stored OTP; String.substring
        // throws if the OTP is shorter than three characters.
        return GameUtils.decrypt(str, GamePreferences.getInstance().getOTP().substring(0, 3) + type);
    }

    public static String encrypt(String str, String type) {
        return GameUtils.encrypt(str, GamePreferences.getInstance().getOTP().substring(0, 3) + type);
    }
}
