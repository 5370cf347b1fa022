/*
 * Runs one egg as a Box2D body with a sprite that follows it, moving through REST, BASKET, TOSS
 * and FALLING states. A basket puts the egg in BASKET through setCurrentBasket and setInBasket,
 * and toss then launches it upward toward the next basket fetched from the world. update turns
 * TOSS into FALLING at the top of the arc, tells the world about a new current basket once the egg
 * clears its rim, and counts a lost life when the egg drops below the camera. resetPosition hands
 * the egg back to its current basket.
 */
package com.pelrorex.big.games.eggtoss;

import com.badlogic.gdx.audio.Sound;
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
import com.badlogic.gdx.utils.Array;
import com.pelrorex.big.utils.GameUtils;

public class Egg extends EObject {
    /**
     * State codes; only BASKET allows a toss, and only FALLING runs the landing and drop checks in
     * update.
     */
    private final int REST = 0;
    private final int TOSS = 1;
    private final int FALLING = 2;
    private final int BASKET = 3;
    private Sound breakSound;
    private Sound tossSound;

    private Rectangle bounds;
    public Body body;
    private int state;
    private Basket currentBasket;
    private Basket nextBasket;
    private boolean inBasket;
    private float maxY;

    public static class EggDef {
        public float spriteWidth, spriteHeight;
        public BodyDef bodyDef;
        public FixtureDef fixtureDef;
        public TextureRegion textureRegion;
        public Filter collidable, nonCollidable;
    }

    private EggDef eggDef;
    private EggTossWorld eggTossWorld;
    private Sprite sprite;

    public Egg(EggTossWorld eggTossWorld, EggDef eggDef) {
        this.eggTossWorld = eggTossWorld;
        this.eggDef = eggDef;
        sprite = new Sprite(eggDef.textureRegion);
        sprite.setSize(eggDef.spriteWidth, eggDef.spriteHeight);
        sprite.setOrigin(sprite.getWidth() / 2f, sprite.getHeight() / 2f);
        state = REST;
        // initBody replaces the centred origin set above with the origin the body loader gives for
        // "egg", which update then uses to place the sprite.
        initBody(eggDef.bodyDef, eggDef.fixtureDef);
        breakSound = eggTossWorld.screen.gameAssets.findSound("egg_break");
        tossSound = eggTossWorld.screen.gameAssets.findSound("jump");
        bounds = new Rectangle();
    }

    public void initBody(BodyDef bodyDef, FixtureDef fixtureDef) {
        body = eggTossWorld.world.createBody(bodyDef);
        eggTossWorld.bodyLoader.attachFixture(body, "egg", fixtureDef, eggDef.spriteWidth);
        Vector2 origin = eggTossWorld.bodyLoader.getOrigin("egg", eggDef.spriteWidth);
        sprite.setOrigin(origin.x, origin.y);
        body.setUserData(this);
    }

    @Override
    public void update(float dt) {
        // The sprite is placed so its origin sits on the body position and is turned to the body
        // angle; bounds copies the sprite rectangle for gem overlap checks.
        Vector2 pos = body.getPosition();
        float angle = body.getAngle();
        sprite.setPosition(pos.x - sprite.getOriginX(), pos.y - sprite.getOriginY());
        sprite.setRotation(angle * MathUtils.radiansToDegrees);
        bounds.set(sprite.getX(), sprite.getY(), sprite.getWidth(), sprite.getHeight());

        // Upward speed reaching zero marks the top of the toss, after which the egg counts as
        // falling.
        if (state == TOSS && body.getLinearVelocity().y <= 0) {
            state = FALLING;
        }
        if (state == FALLING && nextBasket != null) {
            // Rim height is the front body's y plus the front sprite height; a body at y 3 with a
            // sprite 1 high gives maxY 4.
            maxY = nextBasket.frontBody.getPosition().y + nextBasket.frontSprite.getHeight();
            float minY = nextBasket.frontBody.getPosition().y;
            // Once the egg's lower edge is at or above the rim, the world takes this basket as
            // current and the fixtures get the collidable filter so the basket can catch the egg.
            if (sprite.getY() >= maxY) {
                eggTossWorld.setCurrentBasket(nextBasket);
                setCollidable(true);
            }
            // If the whole egg is under the front body, the world's current basket is cleared.
            if (sprite.getY() + sprite.getHeight() < minY) {
                eggTossWorld.setCurrentBasket(null);
            }
            if (nextBasket.hasGem()) {
                nextBasket.checkOverlap(bounds);
            }
        }
        // Dropping below the camera bottom, less the origin offset, counts as a broken egg.
        if (state == FALLING && pos.y < (eggTossWorld.cameraY - sprite.getOriginY())) {
            resetPosition();
        }
    }

    @Override
    public void draw(SpriteBatch batch) {
        sprite.draw(batch);
    }

    /**
     * Applies one of the two shared filters to every fixture of the body, switching whether it
     * collides.
     */
    public void setCollidable(boolean collidable) {
        Array<Fixture> fixtures = body.getFixtureList();
        for (int i = 0; i < fixtures.size; i++) {
            Fixture fixture = fixtures.get(i);
            fixture.setFilterData(collidable ? eggDef.collidable : eggDef.nonCollidable);
        }
    }

    /**
     * Launches only when the egg sits in a basket and is above that basket's back body; returns
     * true on launch and false otherwise, including when any step inside throws.
     */
    public boolean toss(int currentCount) {
        if (state == BASKET && inBasket) {
            try {
                if (currentBasket.backBody.getPosition().y < body.getPosition().y) {
                    // The basket after the current count becomes the target checked during the
                    // fall.
                    this.nextBasket = eggTossWorld.getBasket(currentCount + 1);
                    currentBasket.removeEgg();
                    body.setType(BodyDef.BodyType.DynamicBody);
                    body.setActive(true);
                    // Each toss gets a random spin between minus and plus pi radians per second
                    // and a fixed upward speed of 6.5.
                    body.setAngularVelocity(MathUtils.random(-MathUtils.PI, MathUtils.PI));
                    body.setLinearVelocity(new Vector2(0f, 6.5f));
                    eggTossWorld.playSound(tossSound, 1f);
                    state = TOSS;
                    return true;
                }
            }catch (Exception e){

            }
        }
        return false;
    }

    public void setCurrentBasket(Basket basket) {
        this.currentBasket = basket;
        state = BASKET;
    }

    /**
     * Moves the body so the sprite's origin offset and snap are added to pos.y, with no rotation;
     * pos.y 2, origin 0.3 and snap 0.1 give 2.4.
     */
    public void setTransform(Vector2 pos, float snap) {
        body.setTransform(pos.x, pos.y + sprite.getOriginY() + snap, 0f);
    }

    public void setInBasket(boolean inBasket) {
        this.inBasket = inBasket;
    }

    public void reset() {
        body.setLinearVelocity(0f, 0f);
        body.setAngularVelocity(0f);
    }

    /**
     * Costs a life and returns the egg to its current basket; clearing nextBasket stops the
     * falling checks in update.
     */
    public void resetPosition() {
        eggTossWorld.playSound(breakSound, 1f);
        GameUtils.vibrate(200, 0);
        eggTossWorld.increaseUsedLifeCount();
        currentBasket.addEggFromReset(this);
        nextBasket = null;
    }
}
