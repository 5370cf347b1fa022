/*
 * Models a collectible stone whose centre position drives a sprite drawn around it, together with
 * StonePool, which recycles stones and holds the list of live ones. addStone obtains a stone,
 * launches it upward toward the middle of the world and adds it to stones. removeStone only queues
 * a stone, and the pool's draw is the one place where queued stones leave the list and are freed.
 * Because of this deferral, loops over stones can call removeStone without changing the list they
 * are iterating.
 */
package com.pelrorex.big.games.iceblaster;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;
import com.pelrorex.big.ui.widgets.SpriteActor;

import java.util.ArrayList;
import java.util.List;

public class Stone extends IceObject implements Pool.Poolable {

    public TextureRegion region;
    public SpriteActor sprite;
    public int type;
    private StonePool pool;

    public Stone(StonePool pool) {
        this.pool = pool;
        sprite = new SpriteActor();
    }

    private int bounceCounts;

    /**
     * The stone is square: width sets both sides of the sprite and of the bounds. The origin at
     * the centre matches updateBounds, which centres the bounds on the position.
     */
    public void setProp(TextureRegion region, float x, float y, float width, int type) {
        this.region = region;
        this.type = type;
        sprite.setRegion(region);
        sprite.setSize(width, width);
        sprite.setOrigin(width/2, width/2);
        getBounds().setSize(width, width);
        setPosition(x, y);
        setDynamic(true);
        setCollidable(true);
        bounceCounts = 0;
    }

    @Override
    public void reset() {
        // A freed stone is left non-dynamic, with zero position and velocity and type -1, until
        // setProp prepares it again.
        setDynamic(false);
        bounceCounts = 0;
        setPosition(Vector2.Zero);
        setVelocity(Vector2.Zero);
        type = -1;
    }

    @Override
    public void updateBounds() {
        // The position is the centre: a stone of width 1 at (3, 5) gets bounds starting at (2.5,
        // 4.5).
        getBounds().setPosition(getPosition().x-getBounds().width/2, getPosition().y-getBounds().height/2);
    }

    @Override
    public void update(float delta) {
        // The sprite's corner is the position minus half the width, so the sprite is drawn centred
        // on the stone.
        sprite.setPosition(getPosition().x-sprite.getOriginX(), getPosition().y-sprite.getOriginY());
        checkBottomCollision();
    }

    private void checkBottomCollision() {
        // Once the bottom edge reaches 0.6 world units, the stone is queued for removal. It stays
        // in the stones list until the pool's draw. A picked-up stone is no longer collidable and
        // is queued by its pickup, so it is not queued a second time here.
        if(isCollidable() && getBounds().y <= 0.6f) {
            pool.removeStone(this);
        }
    }

    public void draw(SpriteBatch batch, float parentAlpha) {
        sprite.draw(batch, parentAlpha);
    }

    public static class StonePool extends Pool<Stone> {

        private IceWorld iceWorld;

        public List<Stone> stones;
        private List<Stone> temps;

        public StonePool(IceWorld world) {
            iceWorld = world;
            stones = new ArrayList<>();
            temps = new ArrayList<>();
        }

        public void addStone(TextureRegion region, float x, float y, float width, int type) {
            Stone stone = obtain();
            // A stone spawned left of centre gets an x velocity of 0 to 2, and one right of centre
            // gets -2 to 0; both get an upward y velocity of 1 to 2. For a world width of 10, x =
            // 3 drifts right.
            if(x < iceWorld.worldWidth/2)
                stone.setVelocity(MathUtils.random(0f, 2f), MathUtils.random(1f, 2f));
            else
                stone.setVelocity(MathUtils.random(-2f, 0f), MathUtils.random(1f, 2f));
            // The velocity is set before setProp, which does not touch it.
            stone.setProp(region, x, y, width, type);
            stones.add(stone);
        }

        public void removeStone(Stone stone) {
            temps.add(stone);
        }

        public void update(float delta) {
            for(Stone stone : stones) stone.update(delta);
        }

        public void draw(SpriteBatch batch, float parentAlpha) {
            // Queued stones are still drawn this frame, and are taken out and freed only
            // afterwards.
            for (Stone stone : stones) {
                stone.draw(batch, parentAlpha);
            }
            stones.removeAll(temps);
            for(Stone stone : temps)
                free(stone);
            temps.clear();
        }

        @Override
        protected Stone newObject() {
            return new Stone(this);
        }
    }
}
