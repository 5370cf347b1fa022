/*
 * Models one pooled ball in the ice blaster game: it holds a position and velocity from IceObject,
 * a sprite drawn centered on that position, and either a number label or a gem image. setProp
 * readies a cube at rest with gravity off. update moves it to RUNNING once its bounds lie fully
 * inside the screen, turns gravity on after it crosses into the play area, and bounces it off the
 * side walls and floor. validateCollision handles hits by counting the number down, splitting the
 * cube, or breaking a gem, and deleteBody hands the cube back to the world. IcePool builds cubes
 * that all share one label style.
 */
package com.pelrorex.big.games.iceblaster;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.Pool;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.ui.widgets.SpriteActor;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.InitialValue;

public class IceCube extends IceObject implements Pool.Poolable {
    /**
     * Number written on the label when addPoint set it; validateCollision compares the live score
     * against half of this to decide a split.
     */
    private int value;
    private boolean drawable;
    private IceWorld iceWorld;
    private InitialValue initialValue;
    public int countOfHit;
    /**
     * Set here only to REST, RUNNING or FINISHED; NUMBER, DIAMOND and GEMS are cube types given to
     * addPoint.
     */
    public int state;
    public static final int REST = 0;
    public static final int RUNNING = 1;
    public static final int FINISHED = 4;
    public static final int BLAST = 5;
    public static final int NON_BLAST = 6;
    public static final int NUMBER = 7;
    public static final int IMAGE = 8;
    public static final int DIAMOND = 9;
    public static final int GEMS = 10;
    public int typeBall;
    private float minScale;
    private float maxScale;
    /**
     * True with 70% probability for each numbered cube; only a blast cube may split in
     * validateCollision.
     */
    private boolean blast;
    public float size;
    private int cubeType;
    public TextureRegion ballRegion;
    public TextureRegion breakballregion;
    public Image pointImage;
    public UILabel pointsLabel;
    public SpriteActor sprite;
    /**
     * Snapshot of the position taken each update and used to place the sprite, label and image.
     */
    private Vector2 cubePosition;

    /**
     * Font scale 0.01 shrinks the label to world units, matching the 1 by 1 sprite set in
     * setSpriteSize.
     */
    public IceCube(IceWorld iceWorld, UILabel.UILabelStyle labelStyle) {
        this.iceWorld = iceWorld;
        this.initialValue = iceWorld.screen.initialValue;
        pointsLabel = new UILabel("", labelStyle);
        pointsLabel.setAlignment(Align.center);
        pointsLabel.setFontScale(0.01f);
        ballRegion = iceWorld.gameAssets.findRegion("ball_bg");
        sprite = new SpriteActor(ballRegion);
        breakballregion = iceWorld.gameAssets.findRegion("ball_break_bg");

        minScale = 0.6f;
        maxScale = 1f;
        cubePosition = new Vector2();
    }

    public boolean isDrawable() {
        return drawable;
    }

    public void setDrawable(boolean drawable) {
        this.drawable = drawable;
    }

    /**
     * Box2D body definition for a dynamic body that cannot rotate.
     */
    public static BodyDef getBodyDef() {
        BodyDef bd = new BodyDef();
        bd.type = BodyDef.BodyType.DynamicBody;
        bd.fixedRotation = true;
        return bd;
    }


    /**
     * The type follows the world's cube count: a multiple of getFive() gives a blue gem (GEMS),
     * else a multiple of getEight() gives a pink gem (DIAMOND), else a numbered cube from getTwo()
     * to getTen(). A count divisible by both always gets GEMS because that test comes first. The
     * cube starts at REST with gravity off and becomes collidable only in update.
     */
    public void setProp(float x, float y) {
        setPosition(x, y);
        setGravityScale(0);
        if (iceWorld.getTotalCubes() % initialValue.getFive() == initialValue.getZero()) {
            addPoint("", 10);
        } else if (iceWorld.getTotalCubes() % initialValue.getEight() == initialValue.getZero()) {
            addPoint("", 9);
        } else {
            addPoint(MathUtils.random(initialValue.getTwo(), getTen()) + "", 7);
        }
        setDrawable(true);
        sprite.setRegion(ballRegion);
        setSpriteSize();
        updateBounds();
        state = REST;
        setDynamic(true);
    }

    /**
     * Upper bound for random cube numbers: the product of getFive() and getTwo().
     */
    private int getTen() {
        return initialValue.getFive() * initialValue.getTwo();
    }

    /**
     * Same as setProp(x, y), but always makes a numbered cube carrying the given number.
     */
    public void setProp(float x, float y, int point) {
        setPosition(x, y);
        setGravityScale(0);
        addPoint(point + "", 7);
        setDrawable(true);
        sprite.setRegion(ballRegion);
        setSpriteSize();
        updateBounds();
        state = REST;
        setDynamic(true);
    }

    /**
     * scale(0) sizes the bounds and sprite at once from the current score, so addPoint must run
     * before this.
     */
    public void setSpriteSize() {
        sprite.setSize(1, 1);
        sprite.setOrigin(0.5f, 0.5f);
        scale(0);
    }

    /**
     * For NUMBER the text is set before value, so getScore can parse it back. For gems value stays
     * 0 and a new Image is made on each call. Any other type code only records cubeType.
     */
    public void addPoint(String point, int cubeType) {
        this.cubeType = cubeType;

        if (cubeType == NUMBER) {
            pointsLabel.setText(point);
            countOfHit = 0;
            blast = MathUtils.randomBoolean(0.7f);
            value = getScore();

        } else if (cubeType == DIAMOND) {
            value = 0;
            typeBall = cubeType;
            countOfHit = 0;
            pointImage = new Image(iceWorld.gameAssets.findRegion("pink_gem"));
        } else if (cubeType == GEMS) {
            value = 0;
            typeBall = cubeType;
            countOfHit = 0;
            pointImage = new Image(iceWorld.gameAssets.findRegion("blue_gem"));
        }
    }


    /**
     * Zero friction and restitution 1 make contacts fully elastic.
     */
    public static FixtureDef getFixtureDef() {
        FixtureDef fd = new FixtureDef();
        fd.density = 0.01f;
        fd.friction = 0.0f;
        fd.restitution = 1.0f;

        return fd;
    }

    /**
     * Position is the cube's center, so the bounds are offset by half their size, unlike
     * IceObject, where the position is the corner.
     */
    @Override
    public void updateBounds() {
        getBounds().setPosition(getPosition().x - getBounds().width / 2f, getPosition().y - getBounds().height / 2f);
    }

    /**
     * Gravity starts once a running cube has moved 10% of the world width in from its entry side.
     * For a width of 10, a cube moving left gets gravity below x 9, and one moving right gets it
     * at x 1 or more.
     */
    @Override
    public void update(float delta) {
        cubePosition.set(getPosition());
        if (state == REST && iceWorld.screenBounds.contains(getBounds()) && isDrawable()) {
            setCollidable(true);
            state = RUNNING;
        }
        if (getGravityScale() == 0 && state == RUNNING) {
            if (getVelocity().x < 0 && getPosition().x < iceWorld.worldWidth * 0.90f) {
                setGravityScale(1f);
            }
            if (getVelocity().x > 0 && getPosition().x >= iceWorld.worldWidth * 0.10f) {
                setGravityScale(1f);
            }
        }

        checkWallCollisions();
        sprite.setPosition(cubePosition.x - sprite.getOriginX(), cubePosition.y - sprite.getOriginY());
        sprite.act(delta);


    }

    private void checkWallCollisions() {
        if (state != RUNNING) return;
        // Each reflection also requires motion toward the wall, so a cube still overlapping after
        // a flip is not flipped back on the next frame.
        if (getBounds().x < 0 && getVelocity().x < 0) {
            setVelocity(-getVelocity().x, getVelocity().y);
            setVelocity(getVelocity().scl(1));
        }

        if (getBounds().x + getBounds().width > iceWorld.worldWidth && getVelocity().x > 0) {
            setVelocity(-getVelocity().x, getVelocity().y);
            setVelocity(getVelocity().scl(1));
        }

        // The floor bounce ignores the incoming speed and launches the cube upward at a random 7
        // to 9 units per second.
        if (getBounds().y < 0.6f && getVelocity().y < 0) {
            setVelocity(getVelocity().x, MathUtils.random(7f, 9f));
            setVelocity(getVelocity().scl(1));
        }

    }


    /**
     * Returns early for a finished cube, so repeat calls from draw and validateCollision do
     * nothing. Parking at (-5, -2) keeps the cube off screen until setProp reuses it.
     */
    public void deleteBody(final boolean animate) {
        if (state == FINISHED) return;

        if (cubeType == NUMBER)
            pointsLabel.setText("");

        if (animate) {
            GameUtils.vibrate(50, 0);
            iceWorld.playSound(iceWorld.breakSound, 0.2f);
            iceWorld.animationPool.addBeak(this.getPosition().x, this.getPosition().y, sprite.getScaleX() / 5);
        }


        iceWorld.free(this);
        setDynamic(false);
        setPosition(-5, -2);
        setDrawable(false);
        setCollidable(false);
        state = FINISHED;
    }


    /**
     * Parses the label text; returns 0 for non-number cubes or for text that is not an integer.
     */
    public int getScore() {
        int activeSum = 0;
        try {
            if (cubeType == NUMBER)
                activeSum = Integer.parseInt(String.valueOf(pointsLabel.getText()));
        } catch (Exception ignored) {
        }
        return activeSum;
    }

    /**
     * Numbered cubes grow linearly with their score: 5 gives 0.6 + 0.4 * 5 / 10 = 0.8, and 10
     * gives 1.0. Gems stay at 1. The bounds change at once, while the sprite animates over time
     * seconds.
     */
    public void scale(float time) {

        float size = 1f;
        if (cubeType >= IMAGE) {
            size = 1f;
        } else {
            size = minScale + (maxScale - minScale) * getScore() / 10f;
        }

        getBounds().setSize(size, size);
        sprite.addAction(Actions.scaleTo(size, size, time));

    }

    /**
     * The label and gem image are re-centered and scaled to the sprite each frame, so they follow
     * shrink animations. A running cube whose bounds leave the screen is removed without effects.
     */
    public void draw(SpriteBatch batch, float parentAlpha) {
        if (isDrawable()) {
            if (cubeType == NUMBER) {
                pointsLabel.pack();
                pointsLabel.setOrigin(pointsLabel.getWidth() / 2, pointsLabel.getHeight() / 2);
                pointsLabel.setX(cubePosition.x - pointsLabel.getWidth() / 2f);
                pointsLabel.setY(cubePosition.y - pointsLabel.getHeight() / 2f);
                pointsLabel.setScale(sprite.getScaleX());
                pointsLabel.draw(batch, parentAlpha);
            } else if (cubeType >= IMAGE) {
                pointImage.setSize(.7f, .7f);
                pointImage.setOrigin(pointImage.getWidth() / 2, pointImage.getHeight() / 2);
                pointImage.setPosition(cubePosition.x - pointImage.getImageWidth() / 2f, cubePosition.y - pointImage.getImageHeight() / 2f);
                pointImage.setScale(sprite.getScaleX());
                pointImage.draw(batch, parentAlpha);
            }
            sprite.draw(batch, parentAlpha);
        }
        if (!iceWorld.screenBounds.contains(getBounds()) && state == RUNNING) {
            deleteBody(false);
        }
    }

    /**
     * Only RUNNING cubes react to hits.
     */
    public void validateCollision() {
        if (state == RUNNING) {
            countOfHit++;
            if (cubeType == NUMBER) {
                // Copied because deleteBody moves this cube's own position vector to (-5, -2)
                // before the deferred runnable reads it.
                final Vector2 position = new Vector2(getPosition());
                // Splits when the blast flag is set, fewer than 4 cubes are active, the cube is
                // high enough, and its score is at most half its start value by integer division:
                // a start of 7 splits at 3 or less.
                if (blast && iceWorld.activeCubes.size() < 4 && position.y >= 3.5f &&
                        getScore() <= value / 2) {
                    deleteBody(true);
                    // Adding the two replacement cubes is deferred until the render thread runs
                    // its posted tasks.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < 2; i++) {
                                iceWorld.activeCubes.add(iceWorld.addCubes(position, i, value));
                            }
                        }
                    });
                } else {

                    iceWorld.increaseCubes();

                    int score = getScore();
                    // One hit takes one point: 3 becomes 2 and the cube shrinks to 0.68 over 0.02
                    // s. Reaching 1 swaps in the cracked texture, and reaching 0 deletes the cube.
                    score = score - 1;

                    if (score == 1) {
                        sprite.setRegion(breakballregion);
                    }

                    pointsLabel.setText(score);
                    scale(0.02f);

                    if (getScore() <= 0) {
                        deleteBody(true);
                    } else {
                        GameUtils.vibrate(10, 0);
                        iceWorld.playSound(iceWorld.hitSound, 0.05f);
                    }
                }
            } else {
                // Gems take two hits: the first cracks them, and the second drops a stone sized
                // from the gem image's last drawn position and scaled width.
                if (countOfHit == 1) {
                    sprite.setRegion(breakballregion);
                    GameUtils.vibrate(10, 0);
                    iceWorld.playSound(iceWorld.hitSound, 0.05f);

                } else if (countOfHit >= 2) {
                    float x = pointImage.getX();
                    float y = pointImage.getY();
                    float width = pointImage.getWidth() * pointImage.getScaleX();

                    if (cubeType == DIAMOND) {
                        iceWorld.stonePool.addStone(iceWorld.gameAssets.findRegion("pink_gem"), x, y, width, cubeType);
                    } else
                        iceWorld.stonePool.addStone(iceWorld.gameAssets.findRegion("blue_gem"), x, y, width, cubeType);

                    deleteBody(true);
                }
            }
        }
    }

    /**
     * state is left as it is; setProp sets it back to REST when the cube is reused.
     */
    @Override
    public void reset() {
        setDynamic(false);
        setCollidable(false);
        setDrawable(false);
        setVelocity(0, 0);
        setPosition(Vector2.Zero);
        updateBounds();
        cubePosition.set(Vector2.Zero);

    }

    @Override
    public String toString() {
        return "IceCube{cubeType=" + cubeType + ", state=" + state + ", value=" + value
                + ", countOfHit=" + countOfHit + ", position=" + cubePosition + "}";
    }

    /**
     * Starts with capacity 1. Every cube gets the same style object, so the shadow and outline set
     * here apply to all labels.
     */
    public static class IcePool extends Pool<IceCube> {
        private IceWorld world;
        private UILabel.UILabelStyle scoreStyle = FontAssets.gameLabelStyle(FontType.BOLD, 72f);

        public IcePool(IceWorld world) {
            super(1);
            this.scoreStyle.fontStyle.setShadow(0.5f, 0.5f);
            this.scoreStyle.fontStyle.setShadowColor(Color.valueOf("000000"));
            this.scoreStyle.fontStyle.setOutlineDistance(0.2f);
            this.scoreStyle.fontStyle.setOutlineColor(Color.valueOf("000000"));
            this.world = world;

        }

        @Override
        protected IceCube newObject() {
            return new IceCube(world, scoreStyle);
        }
    }
}
