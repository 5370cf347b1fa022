/*
 * Builds a basketball net under the board out of small Box2D point bodies, joins them with
 * distance joints, and draws smooth curves through their positions. init must run once before
 * draw, and its helper calls must stay in their current order: the top points are welded to the
 * screen, side chains and inner points hang from them, two weighted bodies pull the lowest side
 * points outward, and further points are placed at vectors that the intersector controllers own.
 * Every part of the code refers to points by fixed index into pointBodies. Each draw call pauses
 * the sprite batch, refreshes the points, recomputes the intersection vectors, rebuilds each curve
 * and fills it with a ShapeRenderer. setPointBodiesCollide switches the rim-side points between
 * two collision filters.
 */
package com.pelrorex.big.games.basketball.net;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJoint;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.pelrorex.big.games.basketball.BasketBallConstants;
import com.pelrorex.big.games.basketball.BasketBallScreen;
import com.pelrorex.big.games.basketball.bodies.Board;
import com.pelrorex.big.games.basketball.bodies.GameObjects;

import java.util.ArrayList;
import java.util.List;

public class NetManager implements GameObjects {

    private ShapeRenderer shapeRenderer;
    /**
     * pointBodies is indexed by creation order: 0–12 come from initPointBodies, 13–18 are placed
     * on intersection vectors 0–5, and 19–20 are the two lowest points. collidablePointBodies
     * holds only points 0, 6, 7, 8, 3, 9, 10 and 11.
     */
    private List<PointBody> collidablePointBodies,pointBodies,allBodies;
    /**
     * There is one output vector per IntersectorController, in the same order; vector i is where
     * point body 13+i is created.
     */
    private List<Vector2> intersections;
    private Filter collidableFilterData;
    private Filter nonCollidableFilterData;
    private List<PointJoints>pointJoints;

    private World world;
    private List<NetRenderer> netRenderers;
    private Board board;
    private BasketBallScreen basketBall;
    private List<IntersectorController> intersectorControllers;
    private Vector2 center;
    private float ballRadius, areaRadius, throwRadius;
    private OrthographicCamera camera;
    /**
     * These definitions are shared by both weight bodies in initPointBodies and are changed on
     * each createInvisibleBody call.
     */
    private BodyDef weightBodyDef;
    private FixtureDef weightFixtureDef;
    private BodyDef centerbodyDef;
    /**
     * The constructor only stores references and creates no bodies, so the board's body only has
     * to exist by the time init runs.
     */
    public NetManager(final World world,Board board,final BasketBallScreen basketBall,OrthographicCamera camera){
        this.basketBall=basketBall;
        this.board=board;
        this.world=world;
        this.camera=camera;
        center=new Vector2();
    }
    public void setRadius(Vector2 center,float ballRadius,float areaRadius,float throwRadius){
        // center is copied with set, so later changes to the caller's vector do not move it.
        this.center.set(center);this.ballRadius=ballRadius;
        this.areaRadius=areaRadius;this.throwRadius=throwRadius;
    }
    @Override
    public void init() {
        weightBodyDef = new BodyDef();
        // Weight bodies are dynamic circles of radius 0.04 and density 0.5, so each weighs about
        // 0.5·π·0.04² ≈ 0.0025.
        weightBodyDef.type = BodyDef.BodyType.DynamicBody;

        CircleShape weightShape = new CircleShape();
        weightShape.setRadius(0.04f);

        weightFixtureDef = new FixtureDef();
        weightFixtureDef.density = 0.5f;
        weightFixtureDef.shape = weightShape;

        // Both weight fixtures are created inside initPointBodies, so the shape can be disposed
        // only after it returns; Box2D copies the shape into each fixture.
        initPointBodies();
        weightShape.dispose();
        // Order matters: controllers read points 4–12, initIntersectionPointBody reads the
        // intersection vectors, and the joints and renderers index points up to 18.
        initIntersections();
        initIntersectionPointBody();
        initFilterData();
        initJoints();
        initNetRenderers();

        shapeRenderer = new ShapeRenderer();
        shapeRenderer.setColor(Color.valueOf("84c0f5"));

    }
    /**
     * This writes the position into bodyDef and the filter into fixtureDef, so the shared
     * definitions keep the last values. Box2D copies definitions when it creates a body, so
     * reusing them for the second weight is fine. Category POINT_BODY_NON_COLLIDE with mask FREE
     * matches nonCollidableFilterData.
     */
    private Body createInvisibleBody(BodyDef bodyDef, FixtureDef fixtureDef, Vector2 position) {
        bodyDef.position.set(position);

        fixtureDef.filter.maskBits = BasketBallConstants.FREE;
        fixtureDef.filter.categoryBits = BasketBallConstants.POINT_BODY_NON_COLLIDE;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);

        return body;
    }

    /**
     * All per-frame net work happens in draw, so this is left empty.
     */
    @Override
    public void update(float deltaTime) {

    }

    @Override
    public void draw(Batch spriteBatch, float deltaTime) {
        // The sprite batch is ended because libGDX lets only one batcher draw at a time; it is
        // begun again afterwards so the caller finds it active.
        spriteBatch.end();
        // Points update first, then the intersections that read them, then the curves that read
        // both.
        updatePointBodies();
        updateIntersections();
        updateCurves();
        renderNet();
        spriteBatch.begin();
    }
    private void initPointBodies() {


        pointBodies = new ArrayList<PointBody>();
        // Offsets are relative to the board body's position. Points 0–3 form the top row at y
        // −0.55 (x ±0.65 and ±0.25); only the outer two get the POINT_BODY constant. The last two
        // arguments are the same constants that the filters below use as category and mask bits.
        pointBodies.add(new PointBody(world, new Vector2(board.pbody.getPosition().x-0.65f, board.pbody.getPosition().y - 0.55f), false, BasketBallConstants.POINT_BODY, BasketBallConstants.FREE));
        pointBodies.add(new PointBody(world, new Vector2(board.pbody.getPosition().x-0.25f, board.pbody.getPosition().y - 0.55f), false, BasketBallConstants.POINT_BODY_NON_COLLIDE, BasketBallConstants.FREE));
        pointBodies.add(new PointBody(world, new Vector2(board.pbody.getPosition().x+0.25f, board.pbody.getPosition().y - 0.55f), false, BasketBallConstants.POINT_BODY_NON_COLLIDE, BasketBallConstants.FREE));
        pointBodies.add(new PointBody(world, new Vector2(board.pbody.getPosition().x+0.65f, board.pbody.getPosition().y - 0.55f), false, BasketBallConstants.POINT_BODY, BasketBallConstants.FREE));
        // Points 4 and 5 are the inner second row at x ±0.32, y −0.65.
        pointBodies.add(new PointBody(world, new Vector2(board.pbody.getPosition().x-0.32f, board.pbody.getPosition().y - 0.65f), false, BasketBallConstants.POINT_BODY_NON_COLLIDE, BasketBallConstants.FREE));
        pointBodies.add(new PointBody(world, new Vector2(board.pbody.getPosition().x+0.32f, board.pbody.getPosition().y - 0.65f), false, BasketBallConstants.POINT_BODY_NON_COLLIDE, BasketBallConstants.FREE));
        // Points 6–8 form the left side and 9–11 mirror them on the right. They take BASKET_BALL
        // as the mask-side constant, which is the mask collidableFilterData uses.
        pointBodies.add(new PointBody(world, new Vector2(board.pbody.getPosition().x-0.63f, board.pbody.getPosition().y - 0.75f), false, BasketBallConstants.POINT_BODY, BasketBallConstants.BASKET_BALL));
        pointBodies.add(new PointBody(world, new Vector2(board.pbody.getPosition().x-0.4f, board.pbody.getPosition().y - 0.9f), false, BasketBallConstants.POINT_BODY, BasketBallConstants.BASKET_BALL));
        pointBodies.add(new PointBody(world, new Vector2(board.pbody.getPosition().x-0.5f, board.pbody.getPosition().y - 1.1f), false, BasketBallConstants.POINT_BODY, BasketBallConstants.BASKET_BALL));
        pointBodies.add(new PointBody(world, new Vector2(board.pbody.getPosition().x+0.63f, board.pbody.getPosition().y - 0.75f), false, BasketBallConstants.POINT_BODY, BasketBallConstants.BASKET_BALL));
        pointBodies.add(new PointBody(world, new Vector2(board.pbody.getPosition().x+0.4f, board.pbody.getPosition().y - 0.9f), false, BasketBallConstants.POINT_BODY, BasketBallConstants.BASKET_BALL));
        pointBodies.add(new PointBody(world, new Vector2(board.pbody.getPosition().x+0.5f, board.pbody.getPosition().y - 1.1f), false, BasketBallConstants.POINT_BODY, BasketBallConstants.BASKET_BALL));
        // Point 12 is the bottom centre, at the same depth (−1.1) as points 8 and 11.
        pointBodies.add(new PointBody(world, new Vector2(board.pbody.getPosition().x, board.pbody.getPosition().y - 1.1f), false, BasketBallConstants.POINT_BODY_NON_COLLIDE, BasketBallConstants.FREE));
        // The top row is welded before anything is jointed to it.
        boardJointBodies();

        // The weights start 0.5 outward from points 8 and 11, at the same height.
        Body bodyL=createInvisibleBody(weightBodyDef,weightFixtureDef,new Vector2(pointBodies.get(8).body.getPosition().x-0.5f,pointBodies.get(8).body.getPosition().y));
        Body bodyR=createInvisibleBody(weightBodyDef,weightFixtureDef,new Vector2(pointBodies.get(11).body.getPosition().x+0.5f,pointBodies.get(11).body.getPosition().y));

        DistanceJointDef def=new DistanceJointDef();
        def.bodyA=pointBodies.get(8).body;
        def.bodyB=bodyL;
        // With a 0.5 gap, the joint length is 0.5 / 2.1 ≈ 0.238, shorter than the start distance,
        // so the joint pulls point 8 and the weight together.
        def.length=distanceBody(pointBodies.get(8),bodyL.getPosition())/2.1f;
        def.localAnchorA.set(0,0);def.localAnchorB.set(0,0);
        DistanceJoint joint = (DistanceJoint) world.createJoint(def);

        // The same definition is reused: only the bodies and the length change, and the anchors
        // are reset to the body centres.
        def.bodyA=pointBodies.get(11).body;
        def.bodyB=bodyR;
        def.length=distanceBody(pointBodies.get(11),bodyR.getPosition())/2.1f;
        def.localAnchorA.set(0,0);def.localAnchorB.set(0,0);
        DistanceJoint joint1 = (DistanceJoint) world.createJoint(def);

       // Each weight is pinned through the screen's createWeldJoint with offsets (−0.6, −1.65) and
       // (0.6, −1.65).
       basketBall.createWeldJoint(-0.6f,-1.65f,0f,0,bodyL);
       basketBall.createWeldJoint(0.6f,-1.65f,0,0,bodyR);

        // Left side first (0, 6, 7, 8), then right (3, 9, 10, 11); only these points change filter
        // in setPointBodiesCollide(boolean).
        collidablePointBodies = new ArrayList<PointBody>();
        collidablePointBodies.add(pointBodies.get(0));
        collidablePointBodies.add(pointBodies.get(6));
        collidablePointBodies.add(pointBodies.get(7));
        collidablePointBodies.add(pointBodies.get(8));
        collidablePointBodies.add(pointBodies.get(3));
        collidablePointBodies.add(pointBodies.get(9));
        collidablePointBodies.add(pointBodies.get(10));
        collidablePointBodies.add(pointBodies.get(11));

    }

    /**
     * Pins the four top-row points through the screen's createWeldJoint, so points 0–3 must already
     * exist.
     */
    public void boardJointBodies(){
        basketBall.createWeldJoint(-0.65f,-0.55f,0,0,pointBodies.get(0).body);
        basketBall.createWeldJoint(-0.3f,-0.55f,0,0,pointBodies.get(1).body);
        basketBall.createWeldJoint(0.3f,-0.55f,0,0,pointBodies.get(2).body);
        basketBall.createWeldJoint(0.65f,-0.55f,0,0,pointBodies.get(3).body);
    }
    private void initIntersectionPointBody() {
        // Points 13–18 are created from intersection vectors 0–5 as they stand right now, before
        // any calculateIntersection call in draw.
        pointBodies.add(new PointBody(world,intersections.get(0),false,BasketBallConstants.POINT_BODY_NON_COLLIDE,BasketBallConstants.FREE));
        pointBodies.add(new PointBody(world,intersections.get(1),false,BasketBallConstants.POINT_BODY_NON_COLLIDE,BasketBallConstants.FREE));
        pointBodies.add(new PointBody(world,intersections.get(2),false,BasketBallConstants.POINT_BODY_NON_COLLIDE,BasketBallConstants.FREE));
        pointBodies.add(new PointBody(world,intersections.get(3),false,BasketBallConstants.POINT_BODY_NON_COLLIDE,BasketBallConstants.FREE));
        pointBodies.add(new PointBody(world,intersections.get(4),false,BasketBallConstants.POINT_BODY_NON_COLLIDE,BasketBallConstants.FREE));
        pointBodies.add(new PointBody(world,intersections.get(5),false,BasketBallConstants.POINT_BODY_NON_COLLIDE,BasketBallConstants.FREE));
        // Points 19 and 20 hang at x ±0.6, y −1.8.
        pointBodies.add(new PointBody(world,new Vector2(board.pbody.getPosition().x-0.6f,board.pbody.getPosition().y-1.8f),false,BasketBallConstants.POINT_BODY_NON_COLLIDE,BasketBallConstants.FREE));
        pointBodies.add(new PointBody(world,new Vector2(board.pbody.getPosition().x+0.6f,board.pbody.getPosition().y-1.8f),false,BasketBallConstants.POINT_BODY_NON_COLLIDE,BasketBallConstants.FREE));
    }

    private void initJoints() {
        // A frequency of 0 makes a Box2D distance joint rigid. Every length comes from the current
        // positions, so the net rests in the shape it was built in. Example, joint 1–4: dx 0.07,
        // dy 0.10, length √0.0149 ≈ 0.122.
        float jointFrequency = 0f;
        float jointDampingRatio = 0f;
        pointJoints = new ArrayList<PointJoints>();
        pointJoints.add(new PointJoints(world, pointBodies.get(1), pointBodies.get(4), distance(pointBodies.get(1), pointBodies.get(4)), jointFrequency, jointDampingRatio));
        pointJoints.add(new PointJoints(world, pointBodies.get(2), pointBodies.get(5), distance(pointBodies.get(2), pointBodies.get(5)), jointFrequency, jointDampingRatio));
        jointDampingRatio = 1f;
        // These are the side chains 0–6–7–8 and 3–9–10–11, with two extra arguments. Example,
        // joint 0–6: dx 0.02, dy 0.20, length ≈ 0.201.
        pointJoints.add(new PointJoints(world, pointBodies.get(0), pointBodies.get(6), distance(pointBodies.get(0), pointBodies.get(6)), jointFrequency, jointDampingRatio,true,0.1f));
        pointJoints.add(new PointJoints(world, pointBodies.get(6), pointBodies.get(7), distance(pointBodies.get(6), pointBodies.get(7)), jointFrequency, jointDampingRatio,true,0.1f));
        pointJoints.add(new PointJoints(world, pointBodies.get(7), pointBodies.get(8), distance(pointBodies.get(7), pointBodies.get(8)), jointFrequency, jointDampingRatio,true,0.1f));
        pointJoints.add(new PointJoints(world, pointBodies.get(3), pointBodies.get(9), distance(pointBodies.get(3), pointBodies.get(9)), jointFrequency, jointDampingRatio,true,0.1f));
        pointJoints.add(new PointJoints(world, pointBodies.get(9), pointBodies.get(10), distance(pointBodies.get(9), pointBodies.get(10)), jointFrequency, jointDampingRatio,true,0.1f));
        pointJoints.add(new PointJoints(world, pointBodies.get(10), pointBodies.get(11), distance(pointBodies.get(10), pointBodies.get(11)), jointFrequency, jointDampingRatio,true,0.1f));


        // Cross links tie inner points 4 and 5 to the side chains and to point 13 (intersection
        // 0).
        pointJoints.add(new PointJoints(world, pointBodies.get(4), pointBodies.get(6), distance(pointBodies.get(4), pointBodies.get(6)), jointFrequency, 0.2f));
        pointJoints.add(new PointJoints(world, pointBodies.get(5), pointBodies.get(9), distance(pointBodies.get(5), pointBodies.get(9)), jointFrequency, 0.2f));
        pointJoints.add(new PointJoints(world, pointBodies.get(4), pointBodies.get(13), distance(pointBodies.get(4), pointBodies.get(13)), jointFrequency, 0.2f));
        pointJoints.add(new PointJoints(world, pointBodies.get(5), pointBodies.get(13), distance(pointBodies.get(5), pointBodies.get(13)), jointFrequency, 0.2f));

        // Points 14 and 15 (intersections 1 and 2) both hang from point 13.
        pointJoints.add(new PointJoints(world, pointBodies.get(14), pointBodies.get(13), distance(pointBodies.get(14), pointBodies.get(13)), jointFrequency, 0.1f));
        pointJoints.add(new PointJoints(world, pointBodies.get(15), pointBodies.get(13), distance(pointBodies.get(15), pointBodies.get(13)), jointFrequency, 0.1f));


        pointJoints.add(new PointJoints(world, pointBodies.get(7), pointBodies.get(14), distance(pointBodies.get(7), pointBodies.get(14)), jointFrequency, 0.5f));
        pointJoints.add(new PointJoints(world, pointBodies.get(6), pointBodies.get(14), distance(pointBodies.get(6), pointBodies.get(14)), jointFrequency, 0.2f));


        pointJoints.add(new PointJoints(world, pointBodies.get(10), pointBodies.get(15), distance(pointBodies.get(10), pointBodies.get(15)), jointFrequency, 0.5f));
        pointJoints.add(new PointJoints(world, pointBodies.get(9), pointBodies.get(15), distance(pointBodies.get(9), pointBodies.get(15)), jointFrequency, 0.2f));

        pointJoints.add(new PointJoints(world, pointBodies.get(16), pointBodies.get(14), distance(pointBodies.get(16), pointBodies.get(14)), jointFrequency, 0.2f));
        pointJoints.add(new PointJoints(world, pointBodies.get(16), pointBodies.get(15), distance(pointBodies.get(16), pointBodies.get(15)), jointFrequency, 0.2f));


        // The remaining joints use 5 Hz springs, so the lower mesh around points 16, 17 and 18 can
        // stretch. Each add reads the variables as they are at that call.
        jointFrequency = 5.0f;
        jointDampingRatio = 0.5f;
        pointJoints.add(new PointJoints(world, pointBodies.get(16), pointBodies.get(17), distance(pointBodies.get(16), pointBodies.get(17)), jointFrequency, jointDampingRatio));
        pointJoints.add(new PointJoints(world, pointBodies.get(16), pointBodies.get(18), distance(pointBodies.get(16), pointBodies.get(18)), jointFrequency, jointDampingRatio));

        jointDampingRatio = 1f;
        pointJoints.add(new PointJoints(world, pointBodies.get(12), pointBodies.get(18), distance(pointBodies.get(12), pointBodies.get(18)), jointFrequency, jointDampingRatio));
        // Unlike its neighbours, this joint passes 0 and 0.5 directly, so it is rigid.
        pointJoints.add(new PointJoints(world, pointBodies.get(10), pointBodies.get(18), distance(pointBodies.get(10), pointBodies.get(18)), 0f, 0.5f));
        pointJoints.add(new PointJoints(world, pointBodies.get(11), pointBodies.get(18), distance(pointBodies.get(11), pointBodies.get(18)), jointFrequency, jointDampingRatio));

        jointDampingRatio = 1f;
        pointJoints.add(new PointJoints(world, pointBodies.get(12), pointBodies.get(17), distance(pointBodies.get(12), pointBodies.get(17)), jointFrequency, jointDampingRatio));
        jointDampingRatio = 0.5f;
        pointJoints.add(new PointJoints(world, pointBodies.get(7), pointBodies.get(17), distance(pointBodies.get(7), pointBodies.get(17)), jointFrequency, jointDampingRatio));
        jointDampingRatio = 1f;
        pointJoints.add(new PointJoints(world, pointBodies.get(8), pointBodies.get(17), distance(pointBodies.get(8), pointBodies.get(17)), jointFrequency, jointDampingRatio));

    }

    private void initIntersections() {
        // Six zero vectors are created. Both init and setPointBodiesCollide() call this method,
        // and each call replaces the vectors and the controllers.
        intersections = new ArrayList<Vector2>();
        intersections.add(new Vector2());
        intersections.add(new Vector2());
        intersections.add(new Vector2());
        intersections.add(new Vector2());
        intersections.add(new Vector2());
        intersections.add(new Vector2());

        intersectorControllers = new ArrayList<IntersectorController>();
        // Each controller gets two pairs of point bodies and the vector it writes; for vector 0
        // the pairs are (4, 10) and (5, 7).
        intersectorControllers.add(new IntersectorController(pointBodies.get(4), pointBodies.get(10), pointBodies.get(5), pointBodies.get(7), intersections.get(0)));
        intersectorControllers.add(new IntersectorController(pointBodies.get(5), pointBodies.get(7), pointBodies.get(6), pointBodies.get(11), intersections.get(1)));
        intersectorControllers.add(new IntersectorController(pointBodies.get(4), pointBodies.get(10), pointBodies.get(8), pointBodies.get(9), intersections.get(2)));
        intersectorControllers.add(new IntersectorController(pointBodies.get(6), pointBodies.get(11), pointBodies.get(8), pointBodies.get(9), intersections.get(3)));
        intersectorControllers.add(new IntersectorController(pointBodies.get(8), pointBodies.get(9), pointBodies.get(7), pointBodies.get(12), intersections.get(4)));
        intersectorControllers.add(new IntersectorController(pointBodies.get(10), pointBodies.get(12), pointBodies.get(6), pointBodies.get(11), intersections.get(5)));
    }

    /**
     * Each renderer keeps the PointBody.position vectors themselves, so updatePath rebuilds curves
     * from whatever those vectors hold at the time. The first two are the side rims, 0.08 wide
     * (twice the 0.04 default) and cubic through four points. Two-point renderers are straight
     * segments, and the three-point ones (11, 12) are quadratic.
     */
    private void initNetRenderers() {
        netRenderers = new ArrayList<NetRenderer>();
        netRenderers = new ArrayList<NetRenderer>();
        //1
        netRenderers.add(new NetRenderer(0.08f,
                pointBodies.get(0).position,

                pointBodies.get(6).position, pointBodies.get(7).position,
                pointBodies.get(8).position));
        //2
                netRenderers.add(new NetRenderer(0.08f,
                pointBodies.get(3).position,

                pointBodies.get(9).position, pointBodies.get(10).position,
                pointBodies.get(11).position));

                //3
        netRenderers.add(
                new NetRenderer(pointBodies.get(4).position,
                        pointBodies.get(6).position
                )
        );
        //4
        netRenderers.add(
               new NetRenderer(pointBodies.get(5).position,
                        pointBodies.get(9).position
                )
        );

        //5
        netRenderers.add(
                new NetRenderer(pointBodies.get(1).position,
                        pointBodies.get(4).position));
        //6
        netRenderers.add(
                new NetRenderer(pointBodies.get(2).position,
                        pointBodies.get(5).position)
        );
                //7
        netRenderers.add(
                new NetRenderer(pointBodies.get(4).position,
                        pointBodies.get(13).position,
                        pointBodies.get(15).position,
                        pointBodies.get(10).position)
        );

        //8
        netRenderers.add(
                new NetRenderer(pointBodies.get(5).position,
                        pointBodies.get(13).position
                        ,pointBodies.get(14).position,
                        pointBodies.get(7).position)
        );
        //9
        netRenderers.add(
                new NetRenderer(pointBodies.get(6).position
                        , pointBodies.get(14).position,
                        pointBodies.get(18).position,
                        pointBodies.get(11).position)
        );

        //10
        netRenderers.add(
                new NetRenderer(pointBodies.get(9).position
                        ,pointBodies.get(15).position,
                        pointBodies.get(17).position,
                        pointBodies.get(8).position)
        );

        //11
        netRenderers.add(
                new NetRenderer(pointBodies.get(7).position,
                        pointBodies.get(17).position,
                        pointBodies.get(12).position)
        );
               //12
        netRenderers.add(
                new NetRenderer(pointBodies.get(10).position,
                        pointBodies.get(18).position,
                        pointBodies.get(12).position)
        );
    }

    private void initFilterData() {
        // Box2D lets two fixtures touch only when each one's category bits are in the other's
        // mask, so this filter limits the points to fixtures in the BASKET_BALL category.
        collidableFilterData = new Filter();
        collidableFilterData.categoryBits = BasketBallConstants.POINT_BODY;
        collidableFilterData.maskBits = BasketBallConstants.BASKET_BALL;

        nonCollidableFilterData = new Filter();
        nonCollidableFilterData.categoryBits = BasketBallConstants.POINT_BODY_NON_COLLIDE;
        nonCollidableFilterData.maskBits = BasketBallConstants.FREE;
    }

    /**
     * Only the eight rim-side points change; points 1, 2, 4, 5 and 12–20 keep their current
     * filters.
     */
    public void setPointBodiesCollide(boolean collide) {
        if (collide) {
            for (PointBody pointBody : collidablePointBodies) {
                pointBody.setFilterData(collidableFilterData);
            }
        } else {
            for (PointBody pointBody : collidablePointBodies) {
                pointBody.setFilterData(nonCollidableFilterData);
            }
        }
    }

    /**
     * Every point body gets the non-collidable filter, then initIntersections replaces the
     * intersection vectors and controllers.
     */
    public void setPointBodiesCollide() {
        for (PointBody pointBody : pointBodies) {
            pointBody.setFilterData(nonCollidableFilterData);
        }
        initIntersections();
    }

    /**
     * This works on copies, so the stored positions are never changed; it returns the plain
     * Euclidean distance.
     */
    private float distance(final PointBody pointBody1, final PointBody pointBody2) {
        Vector2 pos1 = new Vector2(pointBody1.position);
        Vector2 pos2 = new Vector2(pointBody2.position);
        return pos1.cpy().dst(pos2.cpy());
    }

    /**
     * This is the same as distance but takes a raw vector; it sets the two weight joint lengths.
     */
    private float distanceBody(final PointBody pointBody1,  Vector2 pos2) {
        Vector2 pos1 = new Vector2(pointBody1.position);
        return pos1.cpy().dst(pos2.cpy());
    }

    private void updatePointBodies() {
        for (PointBody p : pointBodies) {
            p.update();
        }
    }

    /**
     * Each controller writes into its own vector in intersections.
     */
    private void updateIntersections() {
        for (IntersectorController i : intersectorControllers) {
            i.calculateIntersection();
        }
    }

    private void updateCurves() {
        for (NetRenderer c : netRenderers) {
            c.updatePath();
        }
    }

    private void renderNet() {
        // The camera's combined matrix makes the net draw in the same world units as the physics
        // bodies.
        shapeRenderer.setProjectionMatrix(camera.combined);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);

        for (NetRenderer c : netRenderers) {
            c.render(shapeRenderer);
        }
        shapeRenderer.end();
        Gdx.gl.glDisable(GL20.GL_BLEND);
    }

    /**
     * Valid indices are 0–20; others throw IndexOutOfBoundsException. libGDX reuses the vector
     * returned by Body.getPosition, so copy it to keep it.
     */
    public Vector2 getPosition(int index){
        return pointBodies.get(index).body.getPosition();
    }

    public Body getBody(int index){
        return pointBodies.get(index).body;
    }


}
