/*
 * Runs one pool table as a scene2d actor: a Box2D world simulates the balls, a perspective camera
 * and ModelBatch draw them as 3D spheres over 2D table art, and local touches and opponent network
 * messages are routed to the cue, spin and shot-power controls. The constructor builds everything
 * in a fixed order: physics properties parsed from the contest JSON, then world, camera, shared
 * body definitions, table, pot spot, pockets, balls and UI pieces. While gameState is RUNNING, act
 * steps the physics in fixed sub-steps and reports to the game controller whether the balls are at
 * rest. A finished remote move is stored by onMoveCompleted and only applied from draw, through
 * processMove, once the balls stop and no shot is running. Opponent messages mostly post their
 * work with Gdx.app.postRunnable so it runs on the render thread.
 */
package com.pelrorex.big.games.poolgame.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.games.poolgame.FractionFormatter;
import com.pelrorex.big.games.poolgame.PoolProperties;
import com.pelrorex.big.games.poolgame.controllers.PoolCollisionController;
import com.pelrorex.big.games.poolgame.controllers.PoolCueController;
import com.pelrorex.big.games.poolgame.controllers.PoolGameController;
import com.pelrorex.big.games.poolgame.controllers.PoolWarpController;
import com.pelrorex.big.games.poolgame.screens.PoolGameScreen;
import com.pelrorex.big.games.poolgame.world.objects.BallHand;
import com.pelrorex.big.games.poolgame.world.objects.CueBall;
import com.pelrorex.big.games.poolgame.world.objects.CueStick;
import com.pelrorex.big.games.poolgame.world.objects.PoolBall;
import com.pelrorex.big.games.poolgame.world.objects.PoolObject;
import com.pelrorex.big.games.poolgame.world.objects.PoolPocket;
import com.pelrorex.big.games.poolgame.world.objects.PoolTable;
import com.pelrorex.big.games.poolgame.world.objects.PotSpot;
import com.pelrorex.big.games.poolgame.world.objects.SpinBall;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.utils.BodyEditorLoader;
import com.pelrorex.big.utils.TextDataPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Being an Actor, it is stepped through act and drawn through draw by its stage; dispose releases
 * the model batch, every registered PoolObject and the Box2D world.
 */
public class PoolWorld extends Actor implements Disposable
{
    /**
     * Values for gameState: it starts at REST, becomes RUNNING in onGameStarted or when draw
     * consumes a pending move outside RUNNING, and RECOVERED is one of the two states in which
     * onMoveCompleted accepts a move.
     */
    public static final int REST = 0;
    public static final int RUNNING = 1;
    public static final int FINISHED = 2;
    public static final int RECOVERING = 3;
    public static final int RECOVERED = 4;
    public static final int PAUSED = 5;

    public PoolCollisionController collisionController;
    /**
     * Built once in initDef and reused for all six pockets; addPockets swaps its shape between the
     * corner and middle pockets.
     */
    private PoolPocket.PoolPocketDef pocketDef;
    /**
     * Shared definition for every ball (bodies, fixtures, filters and one sphere model); its
     * fixture and sensor shapes are disposed at the end of addBalls.
     */
    private PoolBall.PoolBallDef ballInfo;
    private BodyEditorLoader bodyEditorLoader;

    public PoolTable poolTable;
    public PotSpot potSpot;

    /**
     * Keyed by ball number: object balls 1 to 15 use their own number and the cue ball uses 20,
     * and setBallData and setSpawnData look balls up by these keys.
     */
    public HashMap<Integer, PoolBall> poolBalls;
    public CueBall cueBall;
    public World world;
    /**
     * Pixels per world unit, screen height divided by the 27-unit world height; with a
     * 1080-pixel-high screen it is 40.
     */
    private float ppm;

    public float ballZOffset;
    public float worldWidth, worldHeight;

    /**
     * Shared by toScreen(Vector3), which returns it and overwrites it on every call, so a caller
     * that keeps the result must copy it.
     */
    private final Vector2 screen = new Vector2();
    private final Vector3 tmp2 = new Vector3();
    /**
     * Returned by toWorld and overwritten on each call, like screen.
     */
    private final Vector2 worldPosition = new Vector2();

    private Environment environment;
    private ModelBatch modelBatch;
    public PoolCamera poolCamera;

    /**
     * Recomputed in act each frame while RUNNING; draw reads it to hold a pending move until every
     * ball has stopped.
     */
    public boolean ballsInMovement;

    public FractionFormatter floatFormatter;

    /**
     * Length of one physics sub-step in seconds, 0.0025 after passing through floatFormatter.
     */
    private float fixedTimeStep;

    public PoolProperties poolProperties;

    public PoolGameScreen gameScreen;
    public PoolWarpController warpController;
    public PoolGameController gameController;

    public NinePatchDrawable dot;
    public TextureRegionDrawable point;
    public TextureRegionDrawable circle;
    public TextureRegion shadowRegion;

    /**
     * Every entry is disposed in dispose.
     */
    public List<PoolObject> poolObjects;

    /**
     * ballSize is the ball diameter in world units, taken from poolProperties; ballScreenSize is
     * the same diameter in pixels through ppm.
     */
    public float ballSize, ballScreenSize;

    public BallHand ballHand;
    public CueStick cueStick;
    public PoolCueController poolCueController;

    /**
     * rightLeftSpace is the screen width to the right of the pot spot; rightBounds stops five ball
     * widths short of that space.
     */
    public float rightLeftSpace, rightBounds;

    public SpinBall spinBall;
    public ShotPowerImage shotPowerImage;

    public int gameState;

    public PoolPlayer myPlayer, opponentPlayer;

    private Image boundsImage;

    /**
     * Latest move received from onMoveCompleted and not yet applied; null when nothing is pending.
     */
    public PoolMoveData moveData;

    public Image fakeCueBall;

    public PoolWorld(PoolGameScreen screen)
    {
        floatFormatter = screen.floatFormatter;
        // With this step, a 60 fps frame of about 0.0167 s gives six physics sub-steps in act.
        fixedTimeStep = floatFormatter.formatFloat(0.0025f);

        Gdx.app.error("Previous Pool Cons > ", UserProfile.getInstance().getPoolContestDTO().getPoolCons());

        // Every physics tunable used by initDef (ball size, damping, density, restitution,
        // friction) comes from this parsed object, so it must exist before initDef runs.
        poolProperties = new Json().fromJson(PoolProperties.class,UserProfile.getInstance().getPoolContestDTO().getPoolCons());

        gameScreen = screen;
        warpController = gameScreen.warpController;
        gameController = new PoolGameController(this,warpController.myPlayer,warpController.opponentPlayer);

        // Nine-patch with one-pixel borders on all four sides, so only the centre stretches when
        // resized.
        dot = new NinePatchDrawable(new NinePatch(gameScreen.gameAtlas.findRegion("img_dot"), 1, 1, 1, 1));
        point = new TextureRegionDrawable(gameScreen.gameAtlas.findRegion("img_point"));
        circle = new TextureRegionDrawable(gameScreen.gameAtlas.findRegion("img_circle"));

        shadowRegion = gameScreen.gameAtlas.findRegion("shadow");

        setSize(screen.width, screen.height);
        setPosition(0, 0);

        poolObjects = new ArrayList<>();

        // initWorld must come first: initCamera needs worldWidth and worldHeight, and every
        // toScreen call needs ppm and the camera.
        initWorld();
        initCamera();

        // ballSize is assigned and converted in one step; for example a diameter of 0.8 units at
        // ppm 40 gives 32 pixels.
        ballScreenSize = toScreen(ballSize =  poolProperties.getBallSize());

        // initDef must run before addPockets and addBalls, which use pocketDef and ballInfo, and
        // addTable before addPotSpot, which takes poolTable and the loader addTable stores.
        initDef();
        addTable();
        addPotSpot();
        addPockets();
        addBalls();

        TextureRegion ballHandRegion = gameScreen.gameAtlas.findRegion("ball_hand");
        // The ball hand is two ball diameters wide and keeps the region's aspect ratio; a 100x150
        // region with a 32-pixel ball gives 64x96 pixels.
        float width = ballScreenSize * 2;
        float height = (width * ballHandRegion.getRegionHeight()) / ballHandRegion.getRegionWidth();
        ballHand = new BallHand(ballHandRegion);
        ballHand.setSize(width,height);
        ballHand.setOrigin(width / 2f, height / 2f);

        TextureRegion cueRegion = new TextureRegion(gameScreen.gameAtlas.findRegion("cue"));
        // The atlas region is copied into a new TextureRegion before flipping, so the flip leaves
        // the atlas's own region unchanged.
        cueRegion.flip(true,false);

        // The cue is 90 percent of the table height long, with its height taken from the region's
        // aspect ratio.
        width = poolTable.height * 0.9f;
        height = (width * cueRegion.getRegionHeight()) / cueRegion.getRegionWidth();
        cueStick = new CueStick(this,cueRegion);
        cueStick.setSize(width,height);
        cueStick.setSize(width,height);
        // The rotation pivot sits half a ball width past the end of the sprite, so turning the cue
        // swings it around a point outside the stick.
        cueStick.setOrigin(width + ballScreenSize/2,height / 2f);
        cueStick.setVisible(false);

        poolCueController = cueStick.cueController;

        // Depends on potSpot, which addPotSpot created above.
        rightLeftSpace = gameScreen.width - potSpot.x - potSpot.width;

        rightBounds = gameScreen.width - rightLeftSpace - ballScreenSize * 5;

        spinBall = new SpinBall(this);
        // The spin control is half the screen height in size and centred on the screen.
        spinBall.setSize(gameScreen.height * 0.5f);
        spinBall.setPosition((gameScreen.width - spinBall.getWidth()) / 2f,(gameScreen.height - spinBall.getHeight()) / 2f);
        spinBall.setVisible(false);

        TextureRegion shotPowerRegion = gameScreen.gameAtlas.findRegion("shot_controller1");
        // The shot-power bar is 70 percent of the screen height, sized by the region's aspect
        // ratio, and raised 10 percent from the bottom; updateBounds runs only after size and
        // position are final.
        float shotPowerHeight = (gameScreen.height * 0.7f);
        shotPowerImage = new ShotPowerImage(this);
        shotPowerImage.setSize((shotPowerHeight * shotPowerRegion.getRegionWidth()) / shotPowerRegion.getRegionHeight(), shotPowerHeight);
        shotPowerImage.setPosition(0,(gameScreen.height * 0.1f));
        shotPowerImage.updateBounds();
        shotPowerImage.setVisible(false);

        myPlayer = gameController.myPlayer;
        opponentPlayer = gameController.opponentPlayer;

        // Image.draw leaves the batch tinted with the actor's colour and alpha, which the fade
        // actions change, so resetting to white keeps that tint off whatever is drawn next.
        boundsImage = new  Image(new NinePatchDrawable(new NinePatch(gameScreen.gameAtlas.findRegion("bounds"),4,4,4,4))) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                batch.setColor(Color.WHITE);
            }
        };

        // Fills cueBall.dragBounds, which the next lines read.
        cueBall.updateBounds();

        // dragBounds is in world units and bounds the ball centre; shifting by half a ball and
        // growing by a whole ball makes the outline cover the ball's edges. The shared vector from
        // toScreen is read at once, before any other projection.
        Vector2 position = toScreen(new Vector3(cueBall.dragBounds.x - ballSize / 2f, cueBall.dragBounds.y - ballSize / 2f, 0));
        boundsImage.setPosition(position.x,position.y);
        boundsImage.setSize(toScreen(cueBall.dragBounds.width + ballSize),toScreen(cueBall.dragBounds.height + ballSize));
        // The outline starts fully transparent; onGameStarted flashes it when the local player
        // begins.
        boundsImage.addAction(Actions.fadeOut(0));

        fakeCueBall = cueBall.fakeCueBall;

        gameState = REST;
    }

    /**
     * Fixes the world at 27 units high and derives width from the screen aspect; on 1920x1080 that
     * gives 48 by 27 units and ppm 40.
     */
    private void initWorld()
    {
        worldHeight = 27;
        worldWidth = worldHeight * gameScreen.width / gameScreen.height;
        ppm =  gameScreen.height / worldHeight;

        Box2D.init();
        // Gravity (0, -10) with sleeping bodies allowed.
        world = new World(new Vector2(0, -10), true);
        // Forces are kept across the several world.step calls made inside one act; act clears them
        // once after its sub-step loop.
        world.setAutoClearForces(false);
        // Continuous collision detection keeps fast-moving balls from passing through thin
        // cushions or each other between steps.
        world.setContinuousPhysics(true);
        world.setContactListener(new PoolCollisionController(this));
    }

    private void initCamera()
    {
        // Field of view 67 with a viewport matching the world size, set 5 units above the origin
        // and looking straight down the z axis at it.
        poolCamera = new PoolCamera(67,worldWidth,worldHeight);
        poolCamera.position.set(0.0f, 0.0f, 5.0f);
        poolCamera.lookAt(0,0,0);
        poolCamera.near = 1f;
        poolCamera.far = 300f;
        poolCamera.update();

        modelBatch = new ModelBatch();

        environment = new Environment();
        // Grey ambient light plus a near-white directional light pointing along negative z,
        // towards the table plane.
        environment.set(new ColorAttribute(ColorAttribute.AmbientLight, 0.4f, 0.4f, 0.4f, 1f));
        environment.add(new DirectionalLight().set(0.95f, 0.95f, 0.95f, 0f, 0f, -1f));
    }

    private void addTable()
    {
        // The loader is kept in a field because addPotSpot builds the pot spot from the same
        // loaded file.
        bodyEditorLoader = new BodyEditorLoader(Gdx.files.internal("games/eightballpool/table.json"));
        poolTable = new PoolTable(this,bodyEditorLoader);
    }

    private void addPockets()
    {
        // Corner pockets sit at (plus or minus 18.5, plus or minus 9.35), numbered 1, 3, 4 and 6;
        // middle pockets sit at (0, plus or minus 10), numbered 2 and 5. Both shapes are disposed
        // at the end, so nothing later may use pocketDef.fixtureDef.shape.
        CircleShape shape = new CircleShape();
        shape.setRadius(0.85f);

        CircleShape middleShape = new CircleShape();
        middleShape.setRadius(0.85f);

        pocketDef.fixtureDef.shape = shape;

        new PoolPocket(this,pocketDef,new Vector2(-18.5f, 9.35f),1);
        new PoolPocket(this,pocketDef,new Vector2(18.5f, 9.35f),3);

        new PoolPocket(this,pocketDef,new Vector2(-18.5f, -9.35f),4);
        new PoolPocket(this,pocketDef,new Vector2(18.5f, -9.35f),6);

        pocketDef.fixtureDef.shape = middleShape;

        new PoolPocket(this,pocketDef,new Vector2(0, 10f),2);

        new PoolPocket(this,pocketDef,new Vector2(0, -10f),5);

        middleShape.dispose();
        shape.dispose();
    }

    private void addPotSpot()
    {
        potSpot = new PotSpot(this,poolTable,bodyEditorLoader);
    }

    private void initDef()
    {
        BodyDef bdef = new BodyDef();
        bdef.type = BodyDef.BodyType.DynamicBody;
        // Body rotation is locked in Box2D; fixedRotation and the heavy angular damping both keep
        // the bodies from spinning.
        bdef.angularDamping = 100;
        bdef.linearDamping = poolProperties.getBallLinearDamping();
        bdef.fixedRotation = true;

        CircleShape ballShape = new CircleShape();
        ballShape.setRadius(ballSize / 2f);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = ballShape;
        fixtureDef.density = poolProperties.getBallDensity();
        fixtureDef.restitution = poolProperties.getBallRestitution();
        fixtureDef.friction = poolProperties.getBallFriction();

        CircleShape circleShape = new CircleShape();
        // The sensor radius is a full diameter less 0.004, about twice the collision radius. Its
        // mask of 0 makes it overlap nothing until its filter is changed.
        circleShape.setRadius(ballSize - 0.004f);

        FixtureDef sensorDef = new FixtureDef();
        sensorDef.shape = circleShape;
        sensorDef.density = 0;
        sensorDef.restitution = 0;
        sensorDef.friction = 0;
        sensorDef.isSensor = true;
        sensorDef.filter.categoryBits = 2;
        sensorDef.filter.maskBits = 0;

        ballInfo = new PoolBall.PoolBallDef();
        // Category 2 marks balls; the mask lets them contact other balls (2), pockets (8) and
        // categories 4 and 16.
        ballInfo.collidableFilter = new Filter();
        ballInfo.collidableFilter.categoryBits = 2;
        ballInfo.collidableFilter.maskBits = 2 | 4 | 8 | 16;

        // Same as the collidable filter but without the pocket category (8)
        ballInfo.nonCollidableFilter = new Filter();
        ballInfo.nonCollidableFilter.categoryBits = 2;
        ballInfo.nonCollidableFilter.maskBits = 2 | 4 | 16;

        ballInfo.bodyDef = bdef;
        ballInfo.fixtureDef = fixtureDef;
        ballInfo.sensorDef = sensorDef;

        ModelBuilder modelBuilder = new ModelBuilder();

        // One 32x32-segment sphere textured with region "ballTexture0" is created here and shared
        // by every ball through ballInfo.
        ballInfo.model = modelBuilder.createSphere(ballSize, ballSize, ballSize, 32, 32, new Material(TextureAttribute.createDiffuse(gameScreen.ballAtlas.findRegion("ballTexture" + 0))), VertexAttributes.Usage.Position | VertexAttributes.Usage.Normal | VertexAttributes.Usage.TextureCoordinates);


        pocketDef = new PoolPocket.PoolPocketDef();
        pocketDef.bodyDef = new BodyDef();
        pocketDef.bodyDef.type = BodyDef.BodyType.StaticBody;
        pocketDef.fixtureDef = new FixtureDef();
        pocketDef.fixtureDef.restitution = 0;
        pocketDef.fixtureDef.friction = 0;
        pocketDef.fixtureDef.isSensor = true;
        // 2 << 2 is 8, the pocket category named in the ball filters; mask 2 means pockets sense
        // only balls.
        pocketDef.fixtureDef.filter.categoryBits = 2 << 2;
        pocketDef.fixtureDef.filter.maskBits = 2;
    }

    private void addBalls()
    {
        // Racks the fifteen balls in a triangle pointing at negative x. Each column is
        // ballSize·cos30 further along x and rows are ballSize apart in y. With ballSize 1: 9 at
        // (9, 0); 15 and 10 at (9.866, plus or minus 0.5); 8, 4 and 5 at x 10.732, y 0 and plus or
        // minus 1; 6, 7, 12 and 13 at x 11.598; 11, 14, 2, 3 and 1 at x 12.464, y -2 to 2. Every
        // intermediate value passes through floatFormatter.
        poolBalls = new HashMap<Integer, PoolBall>();

        // The cue ball starts at (-9, 0), opposite the rack, under key 20.
        cueBall = new CueBall(this,ballInfo,new Vector2(-9, 0));
        poolBalls.put(20,cueBall);

        addBall(9, 0,9,22);

        float x = floatFormatter.formatFloat(9 + ballSize * MathUtils.cosDeg(30));
        float y = floatFormatter.formatFloat(0 + ballSize * MathUtils.sinDeg(30));

        // Third argument is the ball number and fourth its group: 1 to 7 get 11, 9 to 15 get 22
        // and the 8 gets 33.
        addBall(x,-y,15,22);
        addBall(x,y,10,22);

        x = floatFormatter.formatFloat(x + ballSize * MathUtils.cosDeg(30));
        y = floatFormatter.formatFloat(-y + ballSize * MathUtils.sinDeg(30));

        addBall(x,-y,8,33);

        x = floatFormatter.formatFloat(x + ballSize * MathUtils.cosDeg(30));
        y = floatFormatter.formatFloat(0 + ballSize * MathUtils.sinDeg(30));

        addBall(x, -y,6,11);
        addBall(x,y,7,11);

        x = floatFormatter.formatFloat(9 + ballSize * 2 * MathUtils.cosDeg(30));
        y = floatFormatter.formatFloat(0 + ballSize * 2 * MathUtils.sinDeg(30));

        addBall(x, -y,4,11);
        addBall(x,y,5,11);

        x = floatFormatter.formatFloat(9 + ballSize * 3 * MathUtils.cosDeg(30));
        y = floatFormatter.formatFloat(0 + ballSize * 3 * MathUtils.sinDeg(30));

        addBall(x, -y,12,22);
        addBall(x,y,13,22);

        x = floatFormatter.formatFloat(9 + ballSize * 4 * MathUtils.cosDeg(30));
        y = floatFormatter.formatFloat(0 + ballSize * 4 * MathUtils.sinDeg(30));

        addBall(x, -y,11,22);
        addBall(x,y,1,11);
        addBall(x,floatFormatter.formatFloat(y - ballSize),3,11);
        addBall(x,floatFormatter.formatFloat(floatFormatter.formatFloat(y - ballSize) - ballSize),2,11);
        addBall(x,floatFormatter.formatFloat(floatFormatter.formatFloat(floatFormatter.formatFloat(y - ballSize) - ballSize) - ballSize),14,22);

        // ballInfo is shared by every ball, so its shapes may be disposed only after the last
        // addBall.
        ballInfo.fixtureDef.shape.dispose();
        ballInfo.sensorDef.shape.dispose();
    }

    private void addBall(float x,float y,int number,int ballType)
    {
        poolBalls.put(number, new PoolBall(this,ballInfo,new Vector2(x, y),number,number,ballType));
    }

    /**
     * Returns null when no ball has that key.
     */
    public PoolBall getBall(int id)
    {
        return poolBalls.get(id);
    }

    public void resetTimers()
    {
        gameScreen.scaleMyTimer(false);
        gameScreen.scaleOpponentTimer(false);
        gameScreen.myTimer.resetTimer();
        gameScreen.opponentTimer.resetTimer();
    }

    /**
     * Applies a remote move: sets ball state from ballData, then handles the turn action.
     * NO_CHANGE hides the ball hand; CUE_BALL_RESET re-centres the cue ball and never changes
     * turn; GAME_RESET re-racks every ball and keeps the turn only when the other player is next.
     * The "matches" calls use patterns without special characters, so they act as whole-string
     * equality.
     */
    private void processMove(PoolMoveData moveData)
    {
        this.gameController.firstMove = false;
        setBallData(moveData.ballData,true);

        boolean changeTurn = true;

        if(moveData.turnAction.matches("NO_CHANGE"))
        {
            cueBall.canReset = false;
            ballHand.setVisible(false);
        }

        else if(moveData.turnAction.matches("CUE_BALL_RESET"))
        {
            changeTurn = false;
            cueBall.resetInCenter();

            // The player who is next gets ball in hand: the hand is put on the cue ball and
            // resetting is allowed.
            if(moveData.nextTurn.equals(myPlayer.getId()))
            {
                ballHand.setPosition(toScreen(cueBall.position));
                cueBall.canReset = true;
                ballHand.setVisible(true);
                gameScreen.showMessage(true,1, TextDataPool.getInstance().getLocalizedString("opponentMadeInvalidMove_GSEP","Opponent has made invalid move"),2);
                gameScreen.showMessage(false,1,TextDataPool.getInstance().getLocalizedString("youHaveBallInHand_GSEP","You have ball in hand"),2);
            }

            else
            {
                gameScreen.showMessage(true,1,TextDataPool.getInstance().getLocalizedString("youMadeInvalidMove_GSEP","You have made invalid move"),2);
                gameScreen.showMessage(false,1,TextDataPool.getInstance().getLocalizedString("opponentHasBallInHand_GSEP","Opponent has ball in hand"),2);
            }
        }

        else if(moveData.turnAction.matches("GAME_RESET"))
        {
            for(PoolBall ball : poolBalls.values())
                ball.resetBall();

            this.gameController.firstMove = true;

            if(moveData.nextTurn.equals(myPlayer.getId()))
            {
                ballHand.setPosition(toScreen(cueBall.position));
                cueBall.canReset = true;
                ballHand.setVisible(true);
                gameScreen.showMessage(true,1, TextDataPool.getInstance().getLocalizedString("opponentMadeInvalidMove_GSEP","Opponent has made invalid move"),2);
                gameScreen.showMessage(false,1,TextDataPool.getInstance().getLocalizedString("youHaveBallInHand_GSEP","You have ball in hand"),2);
            }

            else
            {
                gameScreen.showMessage(true,1,TextDataPool.getInstance().getLocalizedString("youMadeInvalidMove_GSEP","You have made invalid move"),2);
                gameScreen.showMessage(false,1,TextDataPool.getInstance().getLocalizedString("opponentHasBallInHand_GSEP","Opponent has ball in hand"),2);
                changeTurn = false;
            }


        }

        // A player who moves and is also next keeps the turn whatever the action; for example
        // sender A with nextTurn B and NO_CHANGE ends in setTurn(B, true).
        if(moveData.sender.equals(moveData.nextTurn))
            changeTurn = false;

        gameScreen.myTimer.resetTimer();
        gameScreen.opponentTimer.resetTimer();
        gameScreen.updatePottedBalls();
        this.gameController.setTurn(moveData.nextTurn, changeTurn);
    }

    @Override
    public void act(float delta) {

        // The camera and the outline's fade actions update in every state; only the physics below
        // waits for RUNNING.
        poolCamera.update();
        boundsImage.act(delta);

        if(gameState != RUNNING)
            return;

        // Uses the graphics delta rather than the delta parameter.
        float frameTime = Gdx.graphics.getDeltaTime();

        // Inside the loop frameTime is at least fixedTimeStep, so every step is exactly
        // fixedTimeStep; whatever is left below one step is not carried to the next frame. For
        // example 0.0167 s gives six steps and 0.0017 s is left over. Each step uses one velocity
        // and one position iteration, and every ball updates after each step.
        while (frameTime >= fixedTimeStep)
        {
            float step = Math.min(fixedTimeStep, frameTime);
            world.step(step,1,1);
            for(PoolBall ball : poolBalls.values())
                ball.update(step);

            frameTime -= step;
        }

        // Needed because auto-clearing was turned off in initWorld.
        world.clearForces();

        ballsInMovement = false;

        for(PoolBall ball : poolBalls.values())
        {
            if(ball.ballInMovement)
            {
                ballsInMovement = true;
                break;
            }
        }

        // Passes true when every ball has stopped.
        gameController.update(!ballsInMovement,delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        // The pot spot and table are drawn in every state; balls, shadows and overlays only while
        // RUNNING.
        potSpot.draw(batch,parentAlpha);
        poolTable.draw(batch,parentAlpha);

        if(gameState == RUNNING)
        {
            boundsImage.draw(batch,parentAlpha);
            batch.setColor(Color.WHITE);

            // Shadows are drawn first so the 3D balls appear on top of them.
            for(PoolBall ball : poolBalls.values())
                ball.drawShadow(batch,parentAlpha);

            // The 2D batch is ended before the ModelBatch starts and begun again after it, because
            // the two batches must not be active together and the caller expects the 2D batch
            // open.
            batch.end();

            modelBatch.begin(poolCamera);

            for(PoolBall ball : poolBalls.values())
                ball.render(modelBatch, environment);

            modelBatch.end();

            batch.begin();

            ballHand.draw(batch,parentAlpha);

            if (fakeCueBall.isVisible())
                fakeCueBall.draw(batch, parentAlpha);
        }

        // Pending moves are applied from here. While RUNNING a move waits until the balls rest and
        // no shot is executing; in any other state it is applied at once and the world switches to
        // RUNNING. processMove is posted to run after this frame, and moveData is cleared so the
        // same move is posted only once.
        if(moveData != null)
        {
            if(gameState == RUNNING)
            {
                if(!ballsInMovement && !poolCueController.executingShot)
                {
                    final PoolMoveData pMoveData = moveData;
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            processMove(pMoveData);
                        }
                    });

                    moveData = null;
                }
            }

            else
            {
                final PoolMoveData pMoveData = moveData;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        processMove(pMoveData);
                    }
                });

                moveData = null;

                // In the RECOVERED state the process dialog is closed once the pending move is
                // queued.
                if(gameState == RECOVERED)
                    gameScreen.hideProcessDialog();

                gameState = RUNNING;
            }
        }
    }

    /**
     * Projects a world point with the camera and returns the shared screen vector.
     */
    public Vector2 toScreen(Vector3 position)
    {
        tmp2.set(position);
        poolCamera.project(tmp2);
        screen.x = tmp2.x;
        screen.y = tmp2.y;

        return screen;
    }

    public Vector2 toScreen(Vector2 position)
    {
        return toScreen(position.x,position.y,0);
    }

    /**
     * Unlike the Vector3 overload, this returns a new vector, so the result can be kept.
     */
    public Vector2 toScreen(float x,float y,float z)
    {
        tmp2.set(x,y,z);
        poolCamera.project(tmp2);
        return new Vector2(tmp2.x,tmp2.y);
    }

    public Vector2 toScreen(float x,float y)
    {
        return toScreen(x,y,0f);
    }

    /**
     * Undoes the scaling by ppm and adds the camera's x and y; for example screen (400, 200) at
     * ppm 40 becomes (10, 5) plus that offset. It returns the shared worldPosition.
     */
    public Vector2 toWorld(float screenX, float screenY) {
        worldPosition.set((( screenX / ppm) + poolCamera.x), ((screenY / ppm) + poolCamera.y));
        return worldPosition;
    }

    /**
     * Converts a length by ppm alone, with no perspective.
     */
    public float toScreen(float size)
    {
        return size * ppm;
    }

    /**
     * Input is accepted only during the local player's turn while their timer runs, and is offered
     * in order to the spin control, shot-power bar, cue ball and cue controller; the first that
     * claims it ends the chain. Outside the local turn, a touch while the opponent's timer runs
     * shows a short message and returns false.
     */
    public boolean touchDown(float x, float y)
    {
        if(gameState != RUNNING)
            return false;

        if(gameController.isMyTurn() && gameScreen.myTimer.isTimerRunning())
        {
            if(spinBall.touchDown(x,y))
                return true;

            if(shotPowerImage.touchDown(x,y))
                return true;

            if(cueBall.touchDown(x,y))
                return true;

            if(poolCueController.touchDown(toWorld(x,y) ))
                return true;
        }

        if(!gameController.isMyTurn() && gameScreen.opponentTimer.isTimerRunning())
            gameScreen.showMessage(true,1,TextDataPool.getInstance().getLocalizedString("opponentTurn_GSEP","Opponent's Turn"),1);

        return false;
    }

    /**
     * Uses the same turn, timer and priority rules as touchDown; the cue controller receives the
     * drag in world coordinates if no control claimed it.
     */
    public void touchDragged(float x, float y)
    {
        if(gameState != RUNNING)
            return;

        if(gameController.isMyTurn() && gameScreen.myTimer.isTimerRunning())
        {
            if(spinBall.touchDragged(x,y))
                return;

            if(shotPowerImage.touchDragged(x,y))
                return;

            if(cueBall.touchDragged(x,y))
                return;

            poolCueController.touchDragged(toWorld(x,y));
        }
    }

    /**
     * Follows the same chain as touchDragged.
     */
    public void touchUp(float x, float y)
    {
        if(gameState != RUNNING)
            return;

        if(gameController.isMyTurn() && gameScreen.myTimer.isTimerRunning())
        {
            if(spinBall.touchUp(x,y))
                return;

            if(shotPowerImage.touchUp(x,y))
                return;

            if(cueBall.touchUp(x,y))
                return;

            poolCueController.touchUp(toWorld(x,y));
        }
    }

    /**
     * Opens the spin control only while RUNNING, during the local turn, and when it is not already
     * shown.
     */
    public void showTrickShot()
    {
        if(gameState != RUNNING)
            return;

        if(!gameController.isMyTurn())
            return;

        if(spinBall.isVisible())
            return;

        spinBall.setVisible(true);
    }

    @Override
    public void dispose() {

        modelBatch.dispose();

        for(PoolObject object : poolObjects)
            object.dispose();

        world.dispose();
    }

    /**
     * Ignored while the screen is paused. If the local player starts, the drag-bounds outline
     * flashes three times (0.1 s in, 0.4 s held, 0.2 s out, 2.1 s in all) and that player gets
     * ball in hand; the turn is set and the state becomes RUNNING on the render thread.
     */
    public void onGameStarted(final String nextTurn)
    {
        if(gameScreen.isPaused())
            return;

        gameScreen.hideProcessDialog();

        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if(nextTurn.equals(myPlayer.getId()))
                {
                    boundsImage.addAction(Actions.repeat(3,Actions.sequence(Actions.fadeIn(0.1f),Actions.delay(0.4f),Actions.fadeOut(0.2f))));
                    ballHand.setPosition(toScreen(cueBall.position));
                    cueBall.canReset = true;
                    ballHand.setVisible(true);
                }

                gameController.setTurn(nextTurn,true);
                gameState =  RUNNING;
            }
        });
    }

    /**
     * The opponent gets the other group: 11 maps to 22 and any other value, such as 22, maps to
     * 11.
     */
    public void setBallType(final int ballType)
    {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                gameScreen.showBallType(ballType);

                myPlayer.setOwnBallType(ballType);
                opponentPlayer.setOwnBallType(ballType == 11 ? 22 : 11);
                gameScreen.updatePottedBalls();
            }
        });
    }

    /**
     * Moves arriving outside RECOVERED or RUNNING are dropped and clear any pending one. Only the
     * latest move is kept, so a second call before draw consumes the first replaces it.
     */
    public void onMoveCompleted(String sender,String nextTurn,String turnAction,String ballData)
    {
        gameScreen.clearMessage();

        if(!(gameState == RECOVERED || gameState == RUNNING))
        {
            moveData = null;
            return;
        }

        PoolMoveData data = new PoolMoveData();
        data.sender = sender;
        data.nextTurn = nextTurn;
        data.ballData = ballData;
        data.turnAction = turnAction;

        moveData = data;
    }

    /**
     * ballData is a list of "|"-separated entries, each parsed by PoolBallData; every entry's
     * value must be a key of poolBalls (1 to 15 or 20).
     */
    public void setBallData(String ballData,boolean applyData)
    {
        String[] balls = ballData.split("\\|");

        for(int i=0;i < balls.length ;i++)
        {
            PoolBall.PoolBallData data1 = new PoolBall.PoolBallData(balls[i]);
            getBall(data1.value).setBallData(data1,applyData);
        }
    }

    /**
     * Uses the same entry format as setBallData, but passes each entry to the ball's spawn data.
     */
    public void setSpawnData(String ballData)
    {
        String[] balls = ballData.split("\\|");

        for(int i=0;i < balls.length ;i++)
        {
            PoolBall.PoolBallData data = new PoolBall.PoolBallData(balls[i]);
            getBall(data.value).setSpawnData(data);
        }
    }

    /**
     * Mirrors the opponent's aiming: the ball hand is hidden, and unless the cue is already in
     * state 3 the cue is put in state 2, the cue ball takes the sent position and yaw, pitch and
     * roll, and the cue and aiming lines turn to "rot". The keys "x" and "y" have no default, so
     * they must be present in the message.
     */
    public void showOpponentDrag(final JsonValue message)
    {
        if(gameState != RUNNING)
            return;

        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                ballHand.setVisible(false);

                // 3: the shot is already being taken
                if(poolCueController.cueState == 3)
                    return;

                poolCueController.cueState = 2;

                float rotation = message.getFloat("rot",0);

                cueBall.resetTransform(new Vector2(message.getFloat("x"),message.getFloat("y")),new Quaternion().setEulerAngles(message.getFloat("ry"),message.getFloat("rp"),message.getFloat("rr")),cueBall.body.getAngle());
                cueStick.setRotation(rotation);
                poolCueController.drawLines(rotation);
            }
        });
    }

    /**
     * The sent power defaults to 0 when "pow" is missing.
     */
    public void showOpponentPower(final JsonValue message)
    {
        if(gameState != RUNNING)
            return;

        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                float power = message.getFloat("pow",0);
                shotPowerImage.setShotPower(power);
            }
        });
    }

    public void takeOpponentShot(final JsonValue message)
    {
        if(gameState != RUNNING)
            return;

        // Set right away on the calling thread, before the posted work runs, so draw cannot apply
        // a pending move in between.
        poolCueController.executingShot = true;
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {

                // Cue state 3 makes showOpponentDrag ignore any drag updates that arrive after
                // this point.
                poolCueController.cueState = 3;
                gameScreen.opponentTimer.cancelTimer();

                float rotation = message.getFloat("rot",0);
                float power = message.getFloat("pow",0);
                Vector3 target = new Vector3(message.getFloat("tx",0),message.getFloat("ty",0),message.getFloat("tz",0));
                // Rotation, power, target (tx, ty, tz) and spin point (px, py) all default to 0
                // when missing.
                Vector2 spinPoint = new Vector2(message.getFloat("px",0),message.getFloat("py",0));

                shotPowerImage.takeShot(rotation,power,target,spinPoint);
            }
        });
    }

    /**
     * Shows the spin control only while RUNNING; the hiding in hideOpponentSpin runs in any state.
     */
    public void showOpponentSpin()
    {
        if(gameState != RUNNING)
            return;

        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                spinBall.setVisible(true);
            }
        });
    }

    public void showOpponentSpinDrag(final JsonValue message)
    {
        if(gameState != RUNNING)
            return;

        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                spinBall.showSpinTouchDragged(message);
            }
        });
    }

    public void hideOpponentSpin()
    {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                spinBall.setVisible(false);
            }
        });
    }

    /**
     * The three cue-ball messages carry screen coordinates in "x" and "y", which have no defaults,
     * and forward them to the cue ball on the render thread.
     */
    public void onOpponentTouchedCue(final JsonValue message)
    {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Vector2 screenPosition = new Vector2(message.getFloat("x"),message.getFloat("y"));
                cueBall.onOpponentTouchDown(screenPosition);
            }
        });
    }

    public void onOpponentDraggedCue(final JsonValue message)
    {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Vector2 screenPosition = new Vector2(message.getFloat("x"),message.getFloat("y"));
                cueBall.onOpponentTouchDragged(screenPosition);
            }
        });
    }

    public void onOpponentTouchedUpCue(final JsonValue message)
    {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Vector2 screenPosition = new Vector2(message.getFloat("x"),message.getFloat("y"));
                cueBall.onOpponentTouchUp(screenPosition);
            }
        });
    }

    /**
     * Inner class of one remote move with a private constructor; onMoveCompleted fills it and
     * processMove reads its four strings.
     */
    public class PoolMoveData
    {
        String sender,nextTurn,turnAction,ballData;

        private PoolMoveData() {}
    }
}
