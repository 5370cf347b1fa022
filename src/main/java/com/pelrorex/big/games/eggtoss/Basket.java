/*
 * A basket in the egg-toss game, built from two Box2D bodies (back and front) that share one
 * position, plus sprites, a score label and an optional gem or diamond pickup. setProperties
 * prepares a pooled basket for each placement: how it moves, its travel limits and speed, its
 * pickup and its collision filters. update then moves both bodies back and forth between those
 * limits and keeps the sprites, label, gem bounds and any held egg on that position. It also frees
 * the basket once it drops below cameraY. When an egg lands, one of the addEggFrom methods pins
 * the egg and turns off the basket's collisions, and checkOverlap lets an egg collect the pickup.
 */
package com.pelrorex.big.games.eggtoss;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.UIAssets;

public class Basket extends EObject implements Pool.Poolable {
    private EggTossWorld eggTossWorld;
    /**
     * Motion modes passed to setProperties; they are mapped onto the private STILL and MOVING_*
     * states.
     */
    public static final int STATIC = 0;
    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 2;

    public static final int FROM_GAME = 0;
    public static final int FROM_HIT = 1;
    public static final int FROM_RESET = 2;

    /**
     * Pickup kinds: GEM draws the silver star sprite with the blue animation and scores +2;
     * DIAMOND draws the gold star with the pink animation and scores +3.
     */
    public static final int NO_GEM = 0;
    public static final int GEM = 1;
    public static final int DIAMOND = 2;
    private int gemState;

    private BasketDef basketDef;
    public Sprite frontSprite;
    public Sprite backSprite;
    public Sprite logoSprite;
    public Sprite gemSprite;
    public Sprite diamondSprite;
    public Body backBody;
    public Body frontBody;

    /**
     * Travel limits: the x limits come from BasketDef, and the y limits are set around the
     * placement position in setProperties.
     */
    private float maxX;
    private float minX;
    private float maxY;
    private float minY;

    /**
     * Current movement. update flips between LEFT and RIGHT, or UP and DOWN, when a limit is
     * passed.
     */
    private final int STILL = 0;
    private final int MOVING_LEFT = 1;
    private final int MOVING_RIGHT = 2;
    private final int MOVING_UP = 3;
    private final int MOVING_DOWN = 4;
    private int state;

    private UILabel scoreLabel;
    private Table scoreTable;

    private boolean hasEgg;
    private Egg egg;

    private boolean topBasket;
    /**
     * Guards the +1 point so repeated hits on one placement score only once; cleared in
     * setProperties.
     */
    private boolean pointAdded;

    /**
     * Box2D lets two fixtures collide only if each one's category bits share a bit with the
     * other's mask. Category and mask 0 match nothing. Front (category 6) and back (category 4)
     * both use mask 2, so each meets only fixtures whose category has bit 2 and whose mask shares
     * a bit with its own category.
     */
    private Filter nonCollidable, frontCollidable, backCollidable;

    /**
     * Shared clock for both gem animations, advanced in draw.
     */
    private float currentTime;
    private Animation<TextureRegion> blueGemAnimation;
    private Animation<TextureRegion> pinkGemAnimation;

    public Rectangle gemBounds;

    /**
     * The world's gem or diamond effect chosen in setProperties; null when the placement has no
     * pickup.
     */
    private ParticleEffect particleEffect;

    private Sound hitSound;

    public Basket(EggTossWorld eggTossWorld, BasketDef basketDef) {
        super();
        this.eggTossWorld = eggTossWorld;
        this.basketDef = basketDef;

        blueGemAnimation = new Animation<TextureRegion>(0.05f, UIAssets.getInstance().blueGemAtlas.findRegions("gem"),
                Animation.PlayMode.LOOP);
        pinkGemAnimation = new Animation<TextureRegion>(0.05f, UIAssets.getInstance().pinkGemAtlas.findRegions("gem"),
                Animation.PlayMode.LOOP);

        frontSprite = new Sprite(basketDef.frontTexture);
        frontSprite.setSize(basketDef.spriteWidth, basketDef.spriteHeight);
        frontSprite.setOrigin(frontSprite.getWidth()/2, 0);

        // Height of the back sprite, keeping the back region's aspect ratio at spriteWidth; a
        // 200x100 region and width 3 give 1.5.
        float scaleFactor = basketDef.backTexture.getRegionHeight() * basketDef.spriteWidth/
                basketDef.backTexture.getRegionWidth();
        backSprite = new Sprite(basketDef.backTexture);
        backSprite.setSize(basketDef.spriteWidth, scaleFactor);
        backSprite.setOrigin(basketDef.spriteWidth/2, 0);

        logoSprite = new Sprite(eggTossWorld.logoTexture);
        logoSprite.setSize(basketDef.spriteHeight *0.6f, basketDef.spriteHeight *0.6f);
        logoSprite.setOrigin(logoSprite.getWidth()/2, 0);

        nonCollidable = new Filter();
        nonCollidable.categoryBits = 0;
        nonCollidable.maskBits = 0;
        frontCollidable = new Filter();
        frontCollidable.categoryBits = 6;
        frontCollidable.maskBits = 2;
        backCollidable = new Filter();
        backCollidable.categoryBits = 4;
        backCollidable.maskBits = 2;

        gemState = NO_GEM;

        // The bodies are created once here and reused across placements; setProperties only moves
        // them and swaps their filters.
        initBody(basketDef, basketDef.spriteWidth);

        scoreLabel = new UILabel("123", eggTossWorld.scoreStyle);
        scoreTable = new Table();
        // Transform must be on for the table's scale to apply when drawn. The 1/ppm scale turns
        // the label's pixel size into world units.
        scoreTable.setTransform(true);
        scoreTable.add(scoreLabel);
        scoreTable.setScale(1.0f/eggTossWorld.ppm);

        gemBounds = new Rectangle();
        gemSprite = new Sprite(eggTossWorld.silverStarTexture);
        // The gem and diamond sprites are half the basket width, with heights taken from their own
        // regions' aspect ratios.
        float gemWidth = basketDef.spriteWidth * 0.5f;

        float gemScaleFactor = eggTossWorld.silverStarTexture.getRegionHeight() * gemWidth/
                eggTossWorld.silverStarTexture.getRegionWidth();
        gemSprite.setSize(gemWidth, gemScaleFactor);
        gemSprite.setOrigin(gemWidth/2, 0);

        float diamondScaleFactor = eggTossWorld.goldStarTexture.getRegionHeight() * gemWidth/
                eggTossWorld.goldStarTexture.getRegionWidth();
        diamondSprite = new Sprite(eggTossWorld.goldStarTexture);
        diamondSprite.setSize(gemWidth, diamondScaleFactor);
        diamondSprite.setOrigin(gemWidth/2, 0);

        hitSound = eggTossWorld.screen.gameAssets.findSound("hit");
    }

    /**
     * Both bodies use the same BodyDef. The back is tagged with the string BASKET, while the front
     * carries this basket as user data.
     */
    private void initBody(BasketDef basketDef, float width) {
        backBody = eggTossWorld.world.createBody(basketDef.bodyDef);
        frontBody = eggTossWorld.world.createBody(basketDef.bodyDef);
        eggTossWorld.bodyLoader.attachFixture(backBody, "basket_back", basketDef.backFixDef, width);
        eggTossWorld.bodyLoader.attachFixture(frontBody, "basket_front", basketDef.frontFixDef, width);
        backBody.setUserData("BASKET");
        frontBody.setUserData(this);
    }

    /**
     * Picks each axis independently and uniformly between the matching min and max components.
     */
    private Vector2 getSpeed(Vector2 minSpeed, Vector2 maxSpeed) {
        return new Vector2(MathUtils.random(minSpeed.x, maxSpeed.x), MathUtils.random(minSpeed.y, maxSpeed.y));
    }

    /**
     * Only drops the held egg; position, pickup and filters are set again by setProperties.
     */
    @Override
    public void reset() {
        hasEgg = false;
        egg = null;
    }

    @Override
    public void update(float dt) {
        // Changing this vector does not move the body; the setTransform calls below apply the new
        // position.
        Vector2 pos = backBody.getPosition();

        if (state != STILL) {
            if (state == MOVING_UP || state == MOVING_DOWN) {
                pos.y += state == MOVING_UP ? getSpeed().y * dt : -getSpeed().y * dt;
                // The direction flips only after a step passes a limit, so the basket can
                // overshoot by one step. With maxY 12 and pos.y 11.98, a step of 0.05 lands at
                // 12.03 and then turns down.
                state = pos.y >= maxY ? MOVING_DOWN :
                        pos.y <= minY ? MOVING_UP : state;
            }
            else {
                pos.x += state == MOVING_RIGHT ? getSpeed().x * dt : -getSpeed().x * dt;
                state = pos.x >= maxX ? MOVING_LEFT :
                        pos.x <= minX ? MOVING_RIGHT : state;
            }

            backBody.setTransform(pos, 0);
            frontBody.setTransform(pos, 0);
        }

        // A held egg is placed on the basket again every frame, so it rides along with the motion.
        if (hasEgg && egg != null) {
            egg.setTransform(pos, backSprite.getHeight() * 0.35f);
        }
        backSprite.setPosition(pos.x - backSprite.getOriginX(), pos.y - backSprite.getOriginY());
        frontSprite.setPosition(pos.x - frontSprite.getOriginX(), pos.y - frontSprite.getOriginY());
        logoSprite.setPosition(pos.x - logoSprite.getOriginX(), pos.y - logoSprite.getOriginY());

        // pack sizes the table to the current label text before the table is centered horizontally
        // on the basket.
        scoreTable.pack();
        scoreTable.setOrigin(scoreTable.getWidth()/2, 0);
        scoreTable.setPosition(pos.x - scoreTable.getWidth()/2, pos.y);

        // gemBounds follows only the active pickup; after collection it keeps its last rectangle.
        if (gemState == GEM) {
            gemSprite.setPosition(pos.x - gemSprite.getOriginX(), pos.y + backSprite.getHeight() * 1.2f);
            gemBounds.set(gemSprite.getX(), gemSprite.getY(), gemSprite.getWidth(), gemSprite.getHeight());
        }
        else if (gemState == DIAMOND) {
            diamondSprite.setPosition(pos.x - diamondSprite.getOriginX(), pos.y + backSprite.getHeight() * 1.2f);
            gemBounds.set(diamondSprite.getX(), diamondSprite.getY(), diamondSprite.getWidth(), diamondSprite.getHeight());
        }

        // Once the top of the back sprite is below cameraY, the basket is freed on a later frame
        // through postRunnable rather than inside update.
        if ((pos.y + backSprite.getHeight()) < eggTossWorld.cameraY) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    eggTossWorld.free(Basket.this);
                }
            });
        }
    }

    /**
     * Drawn in a separate pass from draw. With an egg held, the front shows the score label in
     * place of the logo.
     */
    public void drawFront(SpriteBatch batch) {
        frontSprite.draw(batch);
        if (hasEgg) {
            batch.setColor(Color.WHITE);
            scoreTable.draw(batch, 1.0f);
            batch.setColor(Color.WHITE);
        }
        else {
            logoSprite.draw(batch);
        }
    }

    @Override
    public void draw(SpriteBatch batch) {
        backSprite.draw(batch);
        logoSprite.draw(batch);

        // The blue animation's length decides when the shared clock restarts, which also restarts
        // the pink animation.
        currentTime += Gdx.graphics.getDeltaTime();
        if (gemState == GEM) {
            gemSprite.setRegion(blueGemAnimation.getKeyFrame(currentTime));
            gemSprite.draw(batch);
        }
        else if (gemState == DIAMOND) {
            diamondSprite.setRegion(pinkGemAnimation.getKeyFrame(currentTime));
            diamondSprite.draw(batch);
        }

        if (blueGemAnimation.isAnimationFinished(currentTime)) {
            currentTime = 0;
        }

        // The pickup effect is drawn every frame while one is set, including after collection, so
        // its burst can play out.
        if (particleEffect != null) {
            particleEffect.draw(batch);
        }

        // Marks the held egg as in the basket on each draw.
        if (hasEgg && egg != null) {
            egg.setInBasket(true);
        }
    }

    /**
     * Called when a thrown egg lands; the +1 point, sound and vibration happen once per placement.
     * The points text position is in pixels relative to cameraY: a top edge at 12, cameraY 10 and
     * ppm 32 give y 64.
     */
    public void addEggFromHit(Egg egg) {
        if (!pointAdded) {
            eggTossWorld.playSound(hitSound, 0.3f);
            GameUtils.vibrate(100, 0L);
            eggTossWorld.increaseBasketCount();
            eggTossWorld.screen.showPointsAnimation("+1", "9c2c00", backBody.getPosition().x * eggTossWorld.ppm,
                    (backSprite.getY() + backSprite.getHeight() - eggTossWorld.cameraY) * eggTossWorld.ppm);
            pointAdded = true;
        }

        // Landing in the top basket adds more baskets and moves the camera only once. This runs
        // later through postRunnable rather than during the hit.
        if (topBasket) {
            topBasket = false;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    eggTossWorld.addBaskets(false);
                    eggTossWorld.moveCamera();
                }
            });
        }

        // The egg is frozen as a static body with collisions off. The basket's own fixtures stop
        // colliding until setProperties restores them.
        this.egg = egg;
        hasEgg = true;
        egg.reset();
        egg.setCollidable(false);
        egg.body.setType(BodyDef.BodyType.StaticBody);
        setNonCollidable();
        eggTossWorld.setCurrentBasket(this);
        egg.setCurrentBasket(this);
    }

    /**
     * Same holding steps as addEggFromHit, but with no point, sound or camera change.
     */
    public void addEggFromWorld(Egg egg) {
        this.egg = egg;
        hasEgg = true;
        egg.reset();
        egg.setCollidable(false);
        egg.body.setType(BodyDef.BodyType.StaticBody);
        eggTossWorld.setCurrentBasket(this);
        setNonCollidable();
        egg.setCurrentBasket(this);
    }

    /**
     * Same holding steps as addEggFromWorld.
     */
    public void addEggFromReset(Egg egg) {
        this.egg = egg;
        hasEgg = true;
        egg.reset();
        egg.setCollidable(false);
        egg.body.setType(BodyDef.BodyType.StaticBody);
        eggTossWorld.setCurrentBasket(this);
        setNonCollidable();
        egg.setCurrentBasket(this);
    }

    public void updateScore(int score) {
        scoreLabel.setText("" + score);
    }

    /**
     * Prepares a pooled basket for a new placement. A state outside STATIC, HORIZONTAL and
     * VERTICAL keeps the previous movement. The vertical limits are centered on the new position;
     * y 10 and yDistance 2 give 8 to 12.
     */
    public void setProperties(int state, Vector2 position, boolean isTopBasket, int score, int gemState) {
        switch (state) {
            case HORIZONTAL: {
                this.state = MathUtils.randomBoolean() ? MOVING_LEFT : MOVING_RIGHT;
                break;
            }
            case VERTICAL: {
                this.state = MathUtils.randomBoolean() ? MOVING_UP : MOVING_DOWN;
                break;
            }
            case STATIC: {
                this.state = STILL;
                break;
            }
        }

        pointAdded = false;
        setPosition(position);
        minX = basketDef.minX;
        maxX = basketDef.maxX;
        minY = getPosition().y - basketDef.yDistance;
        maxY = getPosition().y + basketDef.yDistance;
        topBasket = isTopBasket;
        scoreLabel.setText(score + "");

        this.gemState = gemState;
        if (this.gemState == GEM) {
            particleEffect = eggTossWorld.gemEffect;
        }
        else if (this.gemState == DIAMOND) {
            particleEffect = eggTossWorld.diamondEffect;
        }
        else {
            particleEffect = null;
        }

        // Static baskets get zero speed; moving ones draw a random speed between the BasketDef
        // limits.
        if (this.state == STILL) {
            setSpeed(Vector2.Zero);
        }
        else {
            setSpeed(getSpeed(basketDef.minSpeed, basketDef.maxSpeed));
        }

        // Both bodies move to the new position and get their collision filters back, undoing
        // setNonCollidable from a previous egg.
        frontBody.setTransform(getPosition(), 0);
        backBody.setTransform(getPosition(), 0);
        setCollidable();
    }

    /**
     * Requires a held egg; egg must not be null here.
     */
    public void removeEgg() {
        hasEgg = false;
        egg.setInBasket(false);
        egg = null;
    }

    public void setCollidable() {
        Array<Fixture> backFixtures = backBody.getFixtureList();
        Array<Fixture> frontFixtures = frontBody.getFixtureList();

        for (int loop = 0; loop < backFixtures.size; loop++) {
            Fixture fixture = backFixtures.get(loop);
            fixture.setFilterData(backCollidable);
        }
        for (int loop = 0; loop < frontFixtures.size; loop++) {
            Fixture fixture = frontFixtures.get(loop);
            fixture.setFilterData(frontCollidable);
        }
    }

    public void setNonCollidable() {
        Array<Fixture> backFixtures = backBody.getFixtureList();
        Array<Fixture> frontFixtures = frontBody.getFixtureList();

        for (int loop = 0; loop < backFixtures.size; loop++) {
            Fixture fixture = backFixtures.get(loop);
            fixture.setFilterData(nonCollidable);
        }
        for (int loop = 0; loop < frontFixtures.size; loop++) {
            Fixture fixture = frontFixtures.get(loop);
            fixture.setFilterData(nonCollidable);
        }
    }

    public boolean hasGem() {
        return gemState == GEM || gemState == DIAMOND;
    }

    /**
     * When the egg's rectangle overlaps gemBounds, counts the pickup, plays the chime and restarts
     * the effect at the sprite's base. It then clears gemState, so the pickup is no longer drawn
     * and hasGem returns false. Any state other than GEM is handled as a diamond, and the score
     * label is refreshed on a later frame.
     */
    public void checkOverlap(Rectangle eggBounds) {
        if (eggBounds.overlaps(gemBounds)) {
            if (gemState == GEM) {
                eggTossWorld.increaseGemCount();
                particleEffect.setPosition(gemSprite.getX() + gemSprite.getOriginX(), gemSprite.getY());
                eggTossWorld.screen.showPointsAnimation("+2", "af8aff", backBody.getPosition().x * eggTossWorld.ppm,
                        (gemSprite.getY() + gemSprite.getHeight() - eggTossWorld.cameraY) * eggTossWorld.ppm);
            }
            else {
                eggTossWorld.increaseDiamondCount();
                particleEffect.setPosition(diamondSprite.getX() + diamondSprite.getOriginX(), diamondSprite.getY());
                eggTossWorld.screen.showPointsAnimation("+3", "ff69ca", backBody.getPosition().x * eggTossWorld.ppm,
                        (diamondSprite.getY() + diamondSprite.getHeight() - eggTossWorld.cameraY) * eggTossWorld.ppm);
            }
            eggTossWorld.playChimeSound();
            // reset(false) restarts the effect without resetting its scaling.
            particleEffect.reset(false);
            particleEffect.start();
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    scoreLabel.setText(eggTossWorld.getScore());
                }
            });
            gemState = NO_GEM;
        }
    }

    /**
     * Shared settings for one kind of basket: sprite size and regions, horizontal limits, half of
     * the vertical travel range, per-axis speed ranges, and the Box2D definitions for both bodies.
     */
    public static class BasketDef {
        public float spriteWidth;
        public float spriteHeight;
        public TextureRegion frontTexture;
        public TextureRegion backTexture;
        public float minX, maxX;
        public float yDistance;
        public Vector2 minSpeed, maxSpeed;

        public BodyDef bodyDef;
        public FixtureDef backFixDef;
        public FixtureDef frontFixDef;
    }
}
