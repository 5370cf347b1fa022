/*
 * Ties one Box2D body to a 3D model and a 2D shadow for a pool ball. update runs each frame: it
 * copies the body position into the model, rolls the model from spin or from linear velocity, runs
 * the two-phase shrink that ends with the ball handed to gameController as potted, decides
 * ballInMovement and places the shadow. resetTransform moves the body, the model and bounds
 * together. getBallDataString and PoolBallData carry a ball's state as text for setBallData.
 */
package com.pelrorex.big.games.poolgame.world.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pelrorex.big.games.poolgame.PoolConstants;
import com.pelrorex.big.games.poolgame.world.PoolWorld;

public class PoolBall extends PoolObject {

    /**
     * 3D mirrors of the body state with z = 0, refreshed by update and resetTransform.
     */
    public final Vector3 position = new Vector3();
    public final Quaternion rotation = new Quaternion();
    private final Quaternion tempRotation = new Quaternion();
    public final Vector3 linearVelocity = new Vector3();
    public final Vector3 angularVelocity = new Vector3();
    private final Vector2 shadowPosition = new Vector2();
    /**
     * Both thresholds are compared with squared lengths, so 1 means a speed below 1.
     */
    public float minLinearVelocity = 1f;
    public float minAngularVelocity = 1f;
    public TextureRegionDrawable ballDrawable;
    /**
     * potNumber is -1 while the ball is on the table; setBallData derives notPotted from it.
     */
    public int userValue, type, potNumber;
    public boolean potting, scaling, notPotted, renderBall, ballInMovement, hasMovement;
    public float angularDamping;
    public Circle bounds, circle;
    public int bumperHits;
    /**
     * The spawn spot that resetBall returns to; setSpawnData replaces it.
     */
    private Vector2 fixedPosition;
    private ModelInstance modelInstance;
    private PoolBallDef ballInfo;
    /**
     * total is the length in seconds of each potting phase, and current counts time within the
     * phase.
     */
    private float radius, shadowSize, total, current;
    private TextureRegion shadowRegion;
    private Matrix4 transform;
    private Fixture sensorFixture;

    public PoolBall(PoolWorld poolWorld, PoolBallDef poolBallDef, Vector2 position, int userValue, int index, int type) {
        super(poolWorld);
        ballInfo = poolBallDef;
        fixedPosition = new Vector2(position);
        shadowRegion = poolWorld.shadowRegion;

        //The cue ball (user value 20) has no drawable
        if (userValue != PoolConstants.VALUE_CUE) {
            ballDrawable = new TextureRegionDrawable(poolWorld.gameScreen.gameAtlas.findRegion("ball" + userValue));
        }
        // The body must exist before attachFixture adds fixtures to it, and the model is built
        // afterwards for updateMaterial.
        createBody();
        attachFixture();
        modelInstance = new ModelInstance(poolBallDef.model);
        transform = modelInstance.transform;
        this.userValue = userValue;
        this.type = type;
        radius = poolWorld.ballSize / 2;
        potNumber = -1;
        notPotted = true;
        renderBall = true;
        shadowSize = 1.4f * poolWorld.ballScreenSize;
        total = 0.15f;
        bounds = new Circle();
        circle = new Circle();
        circle.setRadius(radius);
        bounds.setPosition(position.x, position.y);
        bounds.setRadius(radius);
        bumperHits = 0;
        updateMaterial(index);
        poolWorld.poolObjects.add(this);
    }

    private void updateMaterial(int index) {
        Material material = modelInstance.materials.first();
        material.clear();
        // The index picks the texture, so index 3 reads region ballTexture3; clearing first drops
        // the model's own attributes.
        TextureAttribute textureAttribute = TextureAttribute.createDiffuse(poolWorld.gameScreen.ballAtlas.findRegion("ballTexture" + index));
        material.set(textureAttribute, ColorAttribute.createSpecular(0.9f, 0.9f, 0.9f, 1), FloatAttribute.createShininess(100f));
    }

    @Override
    protected void createBody() {
        // The def's position is set on every call, so a def reused for several balls still spawns
        // each at its own fixedPosition.
        ballInfo.bodyDef.position.set(fixedPosition.x, fixedPosition.y);
        body = world.createBody(ballInfo.bodyDef);
        body.setUserData(this);
        body.setGravityScale(0);
        angularDamping = poolWorld.poolProperties.getBallAngularDamping();
    }

    @Override
    protected void attachFixture() {
        bodyFixture = body.createFixture(ballInfo.fixtureDef);
        // Must follow the createFixture above, since it sets the filter on bodyFixture.
        enableTableCollision();
        // The tags let code reading a fixture's user data tell the solid fixture from the sensor.
        bodyFixture.setUserData(PoolConstants.BALL_BODY);
        //Create sensor fixture
        sensorFixture = body.createFixture(ballInfo.sensorDef);
        sensorFixture.setUserData(PoolConstants.BALL_SENSOR);
    }

    @Override
    public void update(float deltaTime) {
        //Set position
        position.set(body.getPosition(), 0);
        //Set rotation
        rotation.setFromMatrix(transform);
        linearVelocity.set(body.getLinearVelocity(), 0f);
        float angleInDegrees;
        Vector3 axis;
        if (angularVelocity.len2() >= minAngularVelocity) {
            // Spin branch: the turn is twice the spin speed in radians per second, and the spin
            // decays by (1 - angularDamping) per second at any frame rate; damping 0.5 at 60 fps
            // scales it by about 0.9885 each frame and halves it in one second.
            angleInDegrees = angularVelocity.len() * deltaTime * MathUtils.radiansToDegrees * 2f;
            axis = new Vector3(angularVelocity).nor();
            //Decrease angular velocity with angular damping
            angularVelocity.scl((float) Math.pow((1 - angularDamping), deltaTime));

            if (angularVelocity.len2() < minAngularVelocity) {
                angularVelocity.set(Vector3.Zero);
            }
        } else {
            // Rolling branch: the angle is the distance travelled over the radius; velocity (1, 0)
            // crossed with (0, 0, -1) gives axis (0, 1, 0), square to the motion in the table
            // plane, and a still ball gets angle 0.
            angleInDegrees = linearVelocity.len() * deltaTime * MathUtils.radiansToDegrees / radius;
            axis = new Vector3(linearVelocity).nor().crs(0, 0, -1);
        }
        tempRotation.set(axis, angleInDegrees);
        // mulLeft applies the new turn in world space on top of the old rotation, and normalising
        // first stops rounding from drifting the quaternion off unit length.
        rotation.nor().mulLeft(tempRotation);
        transform.set(position, rotation);
        //Update scaling if ball is potted
        if (potting) {
            if (scaling) {
                current += deltaTime;
                if (current >= total) {
                    current = total;
                    renderBall = false;
                    // stopPotting clears potting, so this branch runs only once per pot.
                    stopPotting();
                    potBall();
                }
                float scaleFactor = 1f - ((current / total) * 0.2f);
                transform.scale(scaleFactor, scaleFactor, scaleFactor);
            } else if (current >= total) {
                // The frame that switches phases restarts the clock and adds no time.
                current = 0;
                scaling = true;
            }
            if (potting && !scaling) {
                current += deltaTime;
            }
        }
        //Get ball move status
        if (hasMovement) {
            ballInMovement = true;
        } else {
            // A ball on the table that drops under both thresholds is zeroed, so the exact check
            // below keeps it still; a potted ball keeps its velocity and stays in movement while
            // any remains.
            if (body.getLinearVelocity().len2() < minLinearVelocity && angularVelocity.len2() < minAngularVelocity) {
                if (notPotted) {
                    this.body.setLinearVelocity(Vector2.Zero);
                    this.body.setAngularVelocity(0f);
                    angularVelocity.set(Vector3.Zero);
                }
                ballInMovement = false;
            }
            // An epsilon of 0 makes this an exact test, so any nonzero velocity counts as moving.
            if (!body.getLinearVelocity().epsilonEquals(Vector2.Zero, 0) || !angularVelocity.epsilonEquals(Vector3.Zero, 0)) {
                ballInMovement = true;
            }
        }
        //Get shadow position for ball
        if (notPotted) {
            // The shadow is pushed 0.12 world units away from the origin: a ball at (3, 4) casts
            // it at (3.072, 4.096), and a ball at the origin keeps it underneath, since
            // normalising a zero vector leaves it zero.
            Vector3 lightPosition = new Vector3(position);
            Vector3 ballPosition = new Vector3(position);
            lightPosition.sub(0, 0, 0);
            lightPosition.nor().scl(0.12f);
            lightPosition.add(ballPosition).z = 0;
            shadowPosition.set(poolWorld.toScreen(lightPosition));
            // Centres the square shadow, since batch.draw takes the lower-left corner.
            shadowPosition.x -= shadowSize / 2;
            shadowPosition.y -= shadowSize / 2;
        }
    }

    public void render(ModelBatch modelBatch, Environment environment) {
        modelBatch.render(modelInstance, environment);
    }

    public void drawShadow(Batch batch, float parentAlpha) {
        if (notPotted) {
            batch.draw(shadowRegion, shadowPosition.x, shadowPosition.y, shadowSize, shadowSize);
        }
    }

    public void startPottingBall() {
        // Swaps in the non-collidable filter, which stopPotting swaps back.
        disableTableCollision();
        current = 0;
        body.setGravityScale(0);
        potting = true;
    }

    public void stopPotting() {
        enableTableCollision();
        potting = false;
        scaling = false;
        transform.scale(1f, 1f, 1f);
    }

    public void resetHits() {
        bumperHits = 0;
    }

    private void potBall() {
        // Deferred to a later frame so the game controller is not called in the middle of this
        // update.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                poolWorld.gameController.addPottedBall(PoolBall.this, true);
            }
        });
    }

    /**
     * Returns the ball to fixedPosition with identity rotation, no velocity, the configured
     * restitution and potNumber -1.
     */
    public void resetBall() {
        angularVelocity.set(Vector3.Zero);
        linearVelocity.set(Vector3.Zero);
        renderBall = true;
        resetHits();
        enableTableCollision();
        stopPotting();
        this.body.setLinearVelocity(Vector2.Zero);
        this.body.setAngularVelocity(0f);
        resetTransform(fixedPosition, new Quaternion(), 0f);
        this.body.setGravityScale(0);
        current = 0;
        bodyFixture.setRestitution(poolWorld.poolProperties.getBallRestitution());
        potNumber = -1;
        notPotted = true;
    }

    /**
     * Keeps the 3D mirrors, bounds, the body and the model transform in step; moving only the body
     * would leave the model drawn at the old spot until the next update.
     */
    public void resetTransform(Vector2 ballPosition, Quaternion ballRotation, float angle) {
        position.set(ballPosition, 0);
        rotation.set(ballRotation);
        bounds.setPosition(ballPosition.x, ballPosition.y);
        this.body.setTransform(ballPosition, angle);//Change body's position and rotation
        transform.set(position, rotation);//Change models's position and rotation
    }

    @Override
    public void dispose() {
        // The fixtures are destroyed before the body that owns them.
        this.body.destroyFixture(bodyFixture);
        this.body.destroyFixture(sensorFixture);
        this.world.destroyBody(this.body);
    }

    public boolean overlaps(float x, float y) {
        // Reuses this ball's circle as the probe, so circle is moved; the overlap test is strict,
        // so with radius 0.1 a point exactly 0.2 away does not overlap.
        circle.setPosition(x, y);
        return bounds.overlaps(circle);
    }

    public String getBallDataString() {
        // Seven comma-separated fields: value, potNumber, x, y, then yaw, pitch and roll in
        // degrees, for example 3,-1,1.5,-0.25,0.0,0.0,0.0; the body angle is not included.
        return userValue + "," + potNumber + "," + position.x + "," + position.y + "," + rotation.getYaw() + "," + rotation.getPitch() + "," + rotation.getRoll();
    }

    public void setSpawnData(PoolBallData poolBallData) {
        resetTransform(new Vector2(poolBallData.x, poolBallData.y), new Quaternion(), 0f);
        // fixedPosition is updated too, so later resetBall calls return here.
        fixedPosition.set(poolBallData.x, poolBallData.y);
    }

    /**
     * With potNumber -1, the ball is restored on the table at the given spot and rotation.
     * Otherwise, with showPotEffect set, the cue ball is only marked off the table and keeps
     * potNumber -1, while any other ball goes to addPottedBall with false. Without showPotEffect,
     * only notPotted and potNumber change.
     */
    public void setBallData(PoolBallData poolBallData, boolean showPotEffect) {
        resetHits();
        angularVelocity.set(Vector3.Zero);
        linearVelocity.set(Vector3.Zero);
        potNumber = poolBallData.potNumber;
        notPotted = poolBallData.potNumber == -1;
        current = 0f;
        hasMovement = false;
        stopPotting();

        if (notPotted) {
            stopPotting();
            ballInMovement = false;
            renderBall = true;
            notPotted = true;
            enableTableCollision();
            this.body.setLinearVelocity(Vector2.Zero);
            this.body.setAngularVelocity(0f);
            this.body.setGravityScale(0);
            bodyFixture.setRestitution(poolWorld.poolProperties.getBallRestitution());
            // The Euler angles are read in the yaw, pitch, roll order that getBallDataString
            // writes.
            resetTransform(new Vector2(poolBallData.x, poolBallData.y), new Quaternion().setEulerAngles(poolBallData.ry, poolBallData.rp, poolBallData.rr), poolBallData.angle);
        } else if (showPotEffect) {
            if (userValue == PoolConstants.VALUE_CUE) {
                notPotted = false;
                potNumber = -1;
                ballInMovement = false;
            } else
                poolWorld.gameController.addPottedBall(this, false);
        }
    }

    public void disableTableCollision() {
        bodyFixture.setFilterData(ballInfo.nonCollidableFilter);
    }

    public void enableTableCollision() {
        bodyFixture.setFilterData(ballInfo.collidableFilter);
    }

    /**
     * Empty here; CueBall overrides both this and applyAfterCollision.
     */
    public void applyImpulse(Vector2 impulseVector, Vector3 angularVelocity, Vector2 spinImpulse) {

    }

    public void applyAfterCollision(Vector2 ballPosition) {

    }

    /**
     * A template read by createBody, attachFixture and the model setup, plus the two filters
     * swapped by enableTableCollision and disableTableCollision.
     */
    public static class PoolBallDef {

        public BodyDef bodyDef;
        public FixtureDef fixtureDef;
        public FixtureDef sensorDef;
        public Filter nonCollidableFilter, collidableFilter;
        public Model model;
    }

    public static class PoolBallData {

        public int value, potNumber;
        public float y, x, ry, rp, rr, angle;

        /**
         * Spawn data for an unpotted ball with zero rotation and body angle.
         */
        public PoolBallData(int value, float x, float y) {
            this.value = value;
            this.x = x;
            this.y = y;
            this.ry = 0;
            this.rp = 0;
            this.rr = 0;
            this.potNumber = -1;
        }

        //Parses the format written by getBallDataString
        public PoolBallData(String data) {
            // The pattern tolerates spaces around commas; fewer than seven fields throws an index
            // error, and a bad number throws NumberFormatException. angle stays 0 because the text
            // has no such field.
            String[] input = data.split("\\s*,\\s*");
            value = Integer.parseInt(input[0]);
            potNumber = Integer.parseInt(input[1]);
            x = Float.parseFloat(input[2]);
            y = Float.parseFloat(input[3]);
            ry = Float.parseFloat(input[4]);
            rp = Float.parseFloat(input[5]);
            rr = Float.parseFloat(input[6]);
        }
    }
}
