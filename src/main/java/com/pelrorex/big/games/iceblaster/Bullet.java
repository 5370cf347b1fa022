/*
 * Pooled projectile: BulletPool builds each bullet inert, setProp arms it at a point, update moves
 * the sprite onto the bounds, draw renders it only while armed, and reset disarms it on return to
 * the pool.
 */
package com.pelrorex.big.games.iceblaster;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Pool;

public class Bullet extends IceObject implements Pool.Poolable {

    private TextureRegion bullet;
    private Sprite bulletSprite;
    private boolean drawable;

    public IceWorld bulletWorld;

    public Bullet(IceWorld world) {
        this.bulletWorld = world;

        bullet = world.gameAssets.findRegion("bullet");
        bulletSprite = new Sprite(bullet);
        bulletSprite.setSize(0.22f, 0.6f);
        // The bounds take the sprite's 0.22 by 0.6 size so the collision box matches the drawn
        // shape.
        getBounds().setSize(bulletSprite.getWidth(), bulletSprite.getHeight());
        setDynamic(false);
    }

    /**
     * Call this after every obtain, since reset leaves the bullet non-dynamic and hidden; the
     * bullet then flies straight up at 10 units per second with gravity scale zero.
     */
    public void setProp(float x, float y) {

        setPosition(x, y);
        updateBounds();
        setVelocity(0, 10);

        setGravityScale(0.0f);
        setCollidable(true);
        setDynamic(true);
        setDrawable(true);
    }

    public boolean isDrawable() {
        return drawable;
    }

    public void setDrawable(boolean drawable) {
        this.drawable = drawable;
    }


    @Override
    public void update(float delta) {
        bulletSprite.setPosition(this.getBounds().x, this.getBounds().y);
    }

    public void draw(Batch batch, float parentAlpha) {
        if (isDrawable()) {
            bulletSprite.draw(batch);
        }
    }

    @Override
    public void reset() {
        setDynamic(false);
        setDrawable(false);
    }

    public static class BulletPool extends Pool<Bullet> {

        private IceWorld world;

        public BulletPool(IceWorld world) {
            this.world = world;
        }

        @Override
        protected Bullet newObject() {
            return new Bullet(world);
        }
    }

}
