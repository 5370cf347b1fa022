/*
 * Models one fruit in the world, from launch through its flight to being cut or falling off the
 * bottom. A fruit starts at REST, and update(position, velocity, rotate) launches it as MOVING.
 * After that, update(delta, gravity) moves it along a gravity arc each frame. setCut swaps the
 * whole sprite for two slices that fall at twice gravity, adds a juice burst for pulpy fruit, and
 * plays a chop sound. When the fruit leaves the bottom of the screen, it reports a miss if it was
 * not cut and posts its removal from the world's lists.
 */
package com.pelrorex.big.games.fruitchop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class Fruit implements NinjaObject {
    public final static int REST = 0;
    public final static int MOVING = 1;
    public final static int CUT = 2;
    public final static int MISSED = 3;

    public int state;
    public Sprite sprite;
    public int id;
    private FruitProperty fruitProperty;
    public boolean outOfBounds;

    private float maxY;
    private float minY;
    private float speedX, speedY;
    private float x, y;
    private float rotate;
    private float dRotate;
    private Slice leftSlice, rightSlice;
    private Color color;
    private CutAnimation cutAnimation;
    private NinjaWorld ninjaWorld;

    public Fruit(NinjaWorld ninjaWorld, FruitProperty fruitProperty, int id) {
        this.ninjaWorld = ninjaWorld;
        // Upper bound on height, e.g. worldHeight 800 gives 720; reaching it zeroes the upward
        // speed.
        this.maxY = ninjaWorld.worldHeight * 0.9f;
        this.fruitProperty = fruitProperty;
        this.id = id;

        TextureRegion region = ninjaWorld.gameAssets.findRegion(fruitProperty.name);
        float width = region.getRegionWidth();
        float height = region.getRegionHeight();
        sprite = new Sprite(region);
        sprite.setSize(width * fruitProperty.scale, height * fruitProperty.scale);
        float halfSize = height > width ? height / 2 : width / 2;
        // The centre must sink half the longer scaled side below zero before the fruit counts as
        // gone, e.g. a 100×80 region gives minY −62.5.
        minY = -halfSize * fruitProperty.scale;
        sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);

        leftSlice = new Slice(ninjaWorld.gameAssets.findRegion(fruitProperty.leftSlice));
        rightSlice = new Slice(ninjaWorld.gameAssets.findRegion(fruitProperty.rightSlice));
        if (fruitProperty.pulpy) {
            color = Color.valueOf(fruitProperty.color);
        }

        state = REST;
    }

    public void update(Vector2 position, Vector2 velocity, float rotate) {
        this.x = position.x;
        this.y = position.y;
        this.speedX = velocity.x;
        this.speedY = velocity.y;
        this.rotate = rotate;
        this.dRotate = 1f;
        // Offsetting by the origin makes (x, y) the sprite's centre.
        sprite.setPosition(x - sprite.getOriginX(), y - sprite.getOriginY());
        sprite.setRotation(rotate);

        state = MOVING;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setCut(Vector2 A, Vector2 B) {
        // Repeated cuts are ignored, so slices and sound are set up once.
        if (state == CUT) return;
        Vector2 vec = new Vector2(B).sub(A);
        vec.nor();

        // Angle of the swipe in radians; the slices get it with opposite signs so they spin in
        // opposite directions.
        float rot = (float) Math.atan2(vec.y, vec.x);

        MathUtils.random(300);

        // A coin flip picks which slice gets an extra 100 to 200 upward speed, so the halves
        // separate.
        boolean ok = MathUtils.randomBoolean();
        if (ok) {
            leftSlice.update(sprite.getRotation(), x, y, new Vector2(speedX, speedY), rot);
            rightSlice.update(sprite.getRotation(), x, y, new Vector2(speedX, speedY).add(0f, MathUtils.random(100, 200)), -rot);
        } else {
            rightSlice.update(sprite.getRotation(), x, y, new Vector2(speedX, speedY), -rot);
            leftSlice.update(sprite.getRotation(), x, y, new Vector2(speedX, speedY).add(0f, MathUtils.random(100, 200)), rot);
        }
        // Only fruit whose property has a colour gets the juice burst and chop sound.
        if (color != null) {
            cutAnimation = new CutAnimation(
                    ninjaWorld.gameAssets.findRegion("particle"),
                    color, x, y);
            ninjaWorld.playSound(MathUtils.randomBoolean() ?
                    ninjaWorld.chop1 : ninjaWorld.chop2);
        }
        state = CUT;
    }

    @Override
    public void update(float delta, float gravity) {

        switch (state) {
            case CUT:
                // Slices fall at double gravity so they clear the screen faster than a whole
                // fruit.
                leftSlice.update(delta, gravity * 2);
                rightSlice.update(delta, gravity * 2);
                if (leftSlice.outOfBounds && rightSlice.outOfBounds) {
                    // The flag makes sure the removal is posted only once, however many frames the
                    // fruit stays out.
                    if (!outOfBounds) {
                        outOfBounds = true;
                        // Removal runs through postRunnable on the application thread, outside
                        // this update call.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                ninjaWorld.fruits.remove(Fruit.this);
                                ninjaWorld.objects.remove(Fruit.this);
                            }
                        });
                    }
                }
                break;
            default:
                // A resting fruit does not move, though the miss check below still runs.
                if (state != REST) {
                    if (y >= maxY) {
                        speedY = 0;
                    }
                    x += speedX * delta;
                    y += speedY * delta + 0.5f * delta * delta * gravity;
                    speedY += gravity * delta;
                    sprite.setPosition(x - sprite.getOriginX(), y - sprite.getOriginY());
                    sprite.setRotation(sprite.getRotation() + dRotate * delta * rotate);
                }
                // Only a falling fruit below minY counts, so a fruit launched from below the edge
                // is not lost on the way up.
                if (speedY < 0 && y <= minY) {
                    // A missed fruit is reported once, with its x position.
                    if (state != MISSED) {
                        ninjaWorld.increaseMissed(x);
                        state = MISSED;
                    }
                    if (!outOfBounds) {
                        outOfBounds = true;
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                ninjaWorld.fruits.remove(Fruit.this);
                                ninjaWorld.objects.remove(Fruit.this);
                            }
                        });
                    }
                }
        }
        if (cutAnimation != null)
            cutAnimation.update(delta);
    }

    @Override
    public void draw(SpriteBatch batch) {
        // The first draw of a resting fruit only marks it MOVING and draws nothing.
        if (state == REST) {
            state = MOVING;
        } else if (state == CUT) {
            leftSlice.draw(batch);
            rightSlice.draw(batch);
        } else {
            sprite.draw(batch);
        }
        // The juice burst is drawn over the fruit or slices and keeps animating after the cut.
        if (cutAnimation != null)
            cutAnimation.draw(batch);
    }

    @Override
    public boolean isOut() {
        return outOfBounds;
    }

    /**
     * Describes one fruit kind: its atlas region names, optional juice colour and draw scale.
     */
    public static class FruitProperty {

        public String name;
        public String leftSlice;
        public String rightSlice;
        public String color;
        private float scale;
        private boolean pulpy;

        public FruitProperty(String name, String color) {
            this.name = name;
            // Slice regions come from the name, e.g. "apple" gives "l_apple" and "r_apple".
            leftSlice = "l_" + name;
            rightSlice = "r_" + name;
            this.color = color;
            // A non-null colour makes the fruit pulpy; Fruit parses it with Color.valueOf.
            this.pulpy = color != null;
            scale = 1.25f;
        }
    }

    /**
     * One half of a cut fruit. It shares the outer fruit's scale and minY, so it leaves the screen
     * at the same threshold.
     */
    private class Slice {
        private Sprite sprite;
        private float x, y;
        private float speedX, speedY;
        private float rotate, dRotate;
        private boolean outOfBounds;

        public Slice(TextureRegion texture) {
            float width = texture.getRegionWidth();
            float height = texture.getRegionHeight();

            sprite = new Sprite(texture);
            sprite.setSize(width * fruitProperty.scale, height
                    * fruitProperty.scale);
            sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
            outOfBounds = false;
        }

        /**
         * Places the slice at the fruit's centre and rotation and sets the velocity and spin it
         * keeps until it leaves the screen.
         */
        public void update(float rot, float x, float y, Vector2 speed, float rotate) {
            this.x = x;
            this.y = y;
            this.speedX = speed.x;
            this.speedY = speed.y;
            sprite.setPosition(x - sprite.getOriginX(), y
                    - sprite.getOriginY());
            sprite.setRotation(rot);
            this.rotate = rotate;
            this.dRotate = 1f;
        }

        public void update(float delta, float gravity) {
            x += speedX * delta;
            y += speedY * delta + 0.5f * delta * delta * gravity;
            speedY += gravity * delta;
            sprite.setPosition(x - sprite.getOriginX(), y
                    - sprite.getOriginY());
            // The spin is rotate degrees a frame at 60 frames a second, scaled by delta.
            sprite.setRotation(sprite.getRotation() + dRotate * delta * 60f * rotate);
            // The flag stays set; Fruit waits for both slices before removing itself.
            if (speedY < 0 && y <= minY) {
                outOfBounds = true;
            }
        }


        public void draw(SpriteBatch batch) {
            sprite.draw(batch);
        }
    }


}
