/*
 * Runs a timed basketball shooting game. A swinging arrow sets the throw angle, and a tap on the
 * ball launches it as a Box2D body; each frame the physics result becomes points, misses and a
 * harder board. Control goes from touchDown through applyForce; then render steps the world,
 * checkpost notices the ball rising over the rim, downBody awards points as it falls through, and
 * resetall counts misses, raises difficulty and returns the ball to rest. Score, ball count,
 * misses and bonus count are held only as strings encrypted under the key built by setKey; they
 * are decrypted on each read and re-encrypted on each write. Play is frozen while a centre badge
 * shows, and the game-over and timer-expired badges end the contest through centerAction.
 */
package com.pelrorex.big.games.basketball;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.MainController;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.basketball.actor.BasketBallScoreBoard;
import com.pelrorex.big.games.basketball.actor.BasketBallScoreBoardLotteryOnly;
import com.pelrorex.big.games.basketball.actor.CircularPath;
import com.pelrorex.big.games.basketball.actor.DirectionArrow;
import com.pelrorex.big.games.basketball.actor.PowerBall2;
import com.pelrorex.big.games.basketball.bodies.Blocker;
import com.pelrorex.big.games.basketball.bodies.Board;
import com.pelrorex.big.games.basketball.bodies.GameObjects;
import com.pelrorex.big.games.basketball.bodies.Ground;
import com.pelrorex.big.games.basketball.bodies.NetDots;
import com.pelrorex.big.games.basketball.bodies.NetLine;
import com.pelrorex.big.games.basketball.net.NetManager;
import com.pelrorex.big.models.AssetDimension;
import com.pelrorex.big.models.Contest;
import com.pelrorex.big.models.GameButtonProperty;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.responses.GameStartData;
import com.pelrorex.big.ui.screens.UIGameScreen;
import com.pelrorex.big.ui.widgets.SpriteActor;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.GameAssets;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.TimeCounter;
import com.pelrorex.big.utils.TimeCounterListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class BasketBallScreen extends UIGameScreen {


    /**
     * Seconds spent in the DRAGGING state; render calls reset once this reaches 0.85.
     */
    private float dragTime;
    /**
     * World-space point of the last accepted touch-down; touchUp measures swipe length from here.
     */
    private final Vector2 previousPosition = new Vector2();
    private int sameDragPositions;

    public Image draggingImage;
    private Table dragging;

    /**
     * Rest position of the ball in world units. x starts at the horizontal centre and is
     * re-randomised each settled shot once isPerfect is set; y stays 1.4.
     */
    private Vector2 initialPosition;

    private OrthographicCamera camera;
    private World world;

    private BasketBallScoreBoard scoreBoard;
    private BasketBallScoreBoardLotteryOnly scoreBoardLotteryOnly;


    private Sprite shadowSprite;
    private NinePatchDrawable myBackground;
    private Table hintTable;
    private UILabel hitLabel;
    private UILabel scoreLabel;

    private TimeCounter hourlyLeagueTimeCounter;

    /**
     * Running totals kept as encrypted decimal strings, read with Integer.parseInt(decrypt(...))
     * and stored back with encrypt, never held as plain ints between frames.
     */
    private String score;
    private String missed;
    private String totalBalls;
    /**
     * Maps a points value to the atlas region that showRunAnimation floats up the screen; buildUI
     * fills it for 20, 30, 40 and 60.
     */
    private HashMap<Integer, String> runHashmap;

    /**
     * Milliseconds left in the round. It defaults to five minutes, is overridden by the contest
     * rule data in initialize, and is updated on every timer tick.
     */
    private long remainingTime;

    /**
     * Holds the session key in encrypted form once setKey has run; getKey decrypts it again on
     * every call, so the plain key is never stored.
     */
    private static String key = "";

    /**
     * Four parts joined in the fixed order 0, 3, 1, 2 to form the passphrase that both getKey and
     * setKey use.
     */
    private static String[] enkey = new String[]{"<KEY_PART_1>", "<KEY_PART_2>", "<KEY_PART_3>", "<KEY_PART_4>"};

    private int retryCount;

    /**
     * Round phase, GAME_START or GAME_OVER; this is separate from state, which tracks only the
     * ball.
     */
    public int gameState;
    public boolean isGlobalTargetFeatureEnable = true;
    /**
     * When true, resetall sends interim results every getThree() balls instead of every getSix().
     */
    public boolean isChangeRefreshLogic;
    public String matchId;

    /**
     * Decrypts the stored key with the passphrase built from enkey. Every encrypt and decrypt of a
     * score field calls this, so all of them depend on key having been set by setKey.
     */
    public static String getKey() {
        return GameUtils.decrypt(key, enkey[0] + enkey[3] + enkey[1] + enkey[2]);

    }

    /**
     * Builds the plain key from the given number followed by enkey parts 3 and 2, then stores it
     * encrypted under the same passphrase getKey uses.
     */
    public static void setKey(long t) {
        key = GameUtils.encrypt((t) + enkey[3] + enkey[2], enkey[0] + enkey[3] + enkey[1] + enkey[2]);

    }

    /**
     * Swallows any exception from GameUtils.decrypt and returns the empty string instead.
     */
    public static String decrypt(String original) {
        String out = "";
        try {
            out = GameUtils.decrypt(original, getKey());
        } catch (Exception e) {

        }
        return out;
    }


    /**
     * Counterpart of decrypt: yields the empty string if encryption throws.
     */
    private static String encrypt(String original) {
        String out = "";
        try {
            out = GameUtils.encrypt(original, getKey());
        } catch (Exception e) {

        }
        return out;
    }


    /**
     * Compares the asset sizes sent with the game start data against the sizes measured from the
     * loaded atlas regions, using BasketBallAssets.equals. Any exception during that comparison is
     * treated as a mismatch.
     */
    public boolean isValid() {
        BasketBallAssets ballAssets = new BasketBallAssets(gameStartData.getConstants());
        BasketBallAssets basketBallAssets = new BasketBallAssets();
        basketBallAssets.setBall(new AssetDimension(gameAssets.findRegion("ball")));
        basketBallAssets.setGoldenBall(new AssetDimension(gameAssets.findRegion("ball_1")));
        basketBallAssets.setBoard(new AssetDimension(gameAssets.findRegion("Board")));
        basketBallAssets.setTwenty(new AssetDimension(gameAssets.findRegion("twenty")));
        basketBallAssets.setThirty(new AssetDimension(gameAssets.findRegion("thirty")));
        basketBallAssets.setForty(new AssetDimension(gameAssets.findRegion("fourty")));
        basketBallAssets.setSixty(new AssetDimension(gameAssets.findRegion("sixty")));
        basketBallAssets.setBlocker(new AssetDimension(gameAssets.findRegion("blocker")));
        basketBallAssets.setArrow(new AssetDimension(gameAssets.findRegion("arrow")));
        basketBallAssets.setRing(new AssetDimension(gameAssets.findRegion("ring_one")));
        try {
            return ballAssets.equals(basketBallAssets);
        } catch (Exception e) {
            return false;
        }
    }

    private SpriteBatch batch;
    /**
     * Box2D world size set by update: height is fixed at 10 units and width follows the screen
     * aspect ratio.
     */
    public float worldHeight, worldWidth;


    private Table centerTable;

    /**
     * Ball phase, one of REST to MOVING_DOWN. touchDown accepts a throw only at REST; render moves
     * it from MOVING_UP to MOVING_DOWN; downBody scores only in MOVING_DOWN; resetall and reset
     * put it back to REST.
     */
    public int state;

    /** Tween engine manager. */
    public TweenManager tweenManager;

    /**
     * Kept as a field after createPlayer; resetall writes its density again when settling a shot.
     */
    private FixtureDef fixtureDef;
    private CircleShape shape;

    /**
     * normalSprite is the plain ball and powerSprite the two-frame animated ball; ballSprite
     * points at whichever one render draws, and resetall swaps them as the 2x bonus comes and
     * goes.
     */
    private SpriteActor normalSprite, powerSprite;
    public Body body;

    public Ground ground;

    /**
     * All three circles are centred on initialPosition. ballBounds (radius spriteSize/2) decides
     * whether touchDown throws, and throwBounds (radius spriteSize) limits where a release counts
     * as a swipe in touchUp.
     */
    private Circle ballBounds, areaBounds, throwBounds; // Circle used to determine if the body was hit.
    private UILabel big, small;
    public Blocker blocker;
    public NetLine netLine;
    public NetDots dummyDots;
    public UILabel.UILabelStyle scorestyle;
    private UILabel.UILabelStyle scoreStyle;

    /**
     * Encrypted count of pending bonus. A clean shot without a bonus raises it by one, the next
     * scoring shot spends it, and a miss clears it.
     */
    public String bonusCount;
    public String lifeUsed;
    public float spriteSize;
    /**
     * jump turns on the in-flight shrink in scale; is2x means a bonus is pending, and resetall
     * then shows powerSprite.
     */
    public boolean jump = false, is2x;
    /**
     * ischeckpostcalled stops render from calling checkpost again once the ball is falling; reset
     * and resetall clear it for the next throw.
     */
    public boolean ischeckpostcalled = false, inRect = false, AnimCalled = false;

    /**
     * Per-throw flags. stepOne marks the ball as out of play so resetall may settle the shot; swap
     * draws the ball behind the net after it rises over the rim; iscollision records rim contact;
     * resultUpdate stops a throw from scoring twice. stopTimer freezes ball movement and input
     * while a centre badge is showing.
     */
    public boolean run = true, stepOne = false, swap = false, iscollision = false, resultUpdate = false, scaling = true, BonusAwarded = false, stopTimer = false,
            isHack = false, isPerfect = false, isFivehundreds;

    /**
     * Comma-separated record of the points each scoring shot added, in order; setGameEndData sends
     * it encrypted.
     */
    public String secureBall = "";

    /**
     * count rises on every settled throw; pos rises on each board reposition in the middle score
     * band.
     */
    public int count = 0, pos = 0;
    int checkedBall;
    /**
     * One-time difficulty flags set by resetall at score thresholds; scoreThousends also starts
     * the board's circular motion in render. correctShot is set by a clean shot and passed to the
     * scoreboard.
     */
    public boolean scoreThousends, scoreEightHundreds = false, correctShot = false;

    /**
     * Seconds per lap of circularPath: render advances time by delta/scaleDelta, so the 2.0 set in
     * buildUI gives a two-second lap.
     */
    public float scaleDelta;

    /**
     * Set in initialize to the horizontal centre plus and minus one world unit.
     */
    public float maxX, minX;
    public Board board;

    /**
     * Text form of the points value last awarded, set next to each showRunAnimation call.
     */
    public String runLable;
    public boolean isSevenHundreds;

    public UILabel.UILabelStyle labelStyle, bonusStyle, alertStyle, countStyle;

    private Sprite uppersprite;
    private TextureRegion shadow, uprimg;

    /**
     * Built once in initialize. Members are initialised in this order and updated in the same
     * order every frame from render, before any drawing.
     */
    public List<GameObjects> gameObjectList;

    public NetManager netManager;


    /**
     * Copies of the body position taken by checkpost (highest) and resetall (downWorld).
     */
    private Vector2 downWorld, highest;


    private CircularPath circularPath;

    private SpriteActor ballSprite;


    /**
     * Shared codes: state uses REST through MOVING_DOWN, and gameState uses GAME_START and
     * GAME_OVER; centerAction checks gameState against GAME_OVER.
     */
    private final int
            REST = 0,
            TOUCHED = 1,
            DRAGGING = 2,
            MOVING_UP = 3,
            MOVING_DOWN = 4, GAME_OVER = 5, GAME_START = 6, TRY_AGAIN = 7;

    /**
     * Argument handed to circularPath.valueAt when render moves the board along its circle.
     */
    Vector2 bounds = new Vector2();
    /**
     * time is the 0 to 1 phase on circularPath. soundpercent is the volume of the next rim sound:
     * it is 0.8 after each accepted tap and is multiplied by 0.4 after each sound.
     */
    float time = 0f, soundpercent;
    /**
     * Rim sounds played during the current throw; the contact listener stops at three, and
     * resetall sets it back to zero.
     */
    int soundCount = 0;

    /**
     * True while the tap hint runs, so touchUp cannot start a second copy.
     */
    private boolean animStart;


    private UILabel.UILabelStyle scoreLabelStyle;
    private DirectionArrow directionArrow;

    /**
     * Sets the default round length to 5×60×1000 = 300000 ms and loads both sounds. The world,
     * camera, bodies and actors are created later, when buildUI calls initialize.
     */
    public BasketBallScreen(MainController controller, GameButtonProperty button,
                            Contest leagueMatchC, GameStartData startData) {
        super(controller, button, leagueMatchC, startData);
        this.setName("BasketBallScreen");
        soundpercent = 1.0f;
        remainingTime = 5 * 60 * 1000;
        swipeSound = gameAssets.findSound("swipe");
        collideSound = gameAssets.findSound("collide");
    }

    /**
     * Creates the camera, physics world, ball, board and net objects in dependency order and sets
     * the round length. update must run before any use of worldWidth, and the board before the
     * objects that take it.
     */
    private void initialize() {
        runHashmap = new HashMap<>();
        // Starts as an encrypted zero, like the other running totals.
        lifeUsed = encrypt("" + initialValue.getZero());
        spriteSize = 1.62f;
        // A rule entry whose contestId equals this contest's overrides remainingTime, falling back
        // to 300000 ms when gameRunningTime is absent. If several entries match, the last one
        // wins.
        if (UserProfile.getInstance().getBasketBallContestRuleData().size() > 0)
            for (JsonValue object : UserProfile.getInstance().getBasketBallContestRuleData())
                if (contest.getContestId().equals(object.getString("contestId")))
                    remainingTime = Long.parseLong(object.getString("gameRunningTime", "" + 5 * 60 * 1000));
        bonusCount = encrypt("" + initialValue.getZero());
        batch = new SpriteBatch();
        camera = new OrthographicCamera();
        tweenManager = new TweenManager();
        // Gravity is -30.5 units/s². The ball stays kinematic until applyForce, so gravity acts on
        // it only after a throw.
        world = new World(new Vector2(0, -30.5f), true);
        // Sets worldWidth and worldHeight, which maxX, minX, initialPosition and createPlayer read
        // just below.
        update(); // update the orthographic camera position.
        Table start = new Table();
        start.top();
        labelStyle = FontAssets.labelStyle(FontType.REGULAR, 22f, Color.valueOf("87ceeb"));
        countStyle = FontAssets.labelStyle(FontType.BOLD, 20f, Color.valueOf("ffffff"));
        scorestyle = FontAssets.labelStyle(FontType.BOLD, 56f, Color.valueOf("ffffff"));
        alertStyle = FontAssets.labelStyle(FontType.BOLD, 40f, Color.valueOf("ff0000"));
        scoreLabelStyle = FontAssets.labelStyle(FontType.BOLD, 16, Color.valueOf("FFFFFF"));
        scoreLabelStyle.background = new TextureRegionDrawable(gameAssets.findRegion("bg_lblack"));
        scoreLabelStyle.background.setLeftWidth(density * 10);
        scoreLabelStyle.background.setRightWidth(density * 10);
        scoreLabelStyle.background.setTopHeight(density * 2);
        scoreLabelStyle.background.setBottomHeight(density * 2);
        scoreLabel = new UILabel("", labelStyle);
        start.add(scoreLabel).padLeft(10);
        start.row();

        start.padTop(5);
        maxX = (worldWidth / 2) + 1.0f;
        minX = (worldWidth / 2) - 1.0f;
        // With the default world height of 10, the ball rests 1.4 units above the bottom, centred
        // horizontally.
        initialPosition = new Vector2(worldWidth / 2, 1.4f);


        // Needs both world and worldWidth, so it comes after both are set.
        body = createPlayer();

        Vector2 vector = new Vector2(getWidth() / 2, 6f);


        // Circle of radius 1.4 around (worldWidth/2, 6); once scoreThousends is set, render moves
        // the board body along it.
        circularPath = new CircularPath(vector, 1.4f);
        shadow = gameAssets.findRegion("basket_shadow");
        shadowSprite = new Sprite(shadow);
        // Places the shadow just under the ball, offset 0.2 below the sprite's lower edge.
        shadowSprite.setPosition(body.getPosition().x - (spriteSize / 2) + 0.08f, body.getPosition().y - (spriteSize / 2) - 0.2f);
        shadowSprite.setSize(1.5f, 0.5f);
        // Board is built and CreateBoard runs first, because Blocker, NetManager, NetDots and
        // NetLine all take the board.
        board = new Board(world, this, gameAssets);
        ground = new Ground(world, this, gameAssets);
        board.CreateBoard();
        blocker = new Blocker(world, gameAssets, board, this);
        netManager = new NetManager(world, board, this, camera);
        dummyDots = new NetDots(board, world, netManager);
        netLine = new NetLine(world, board, gameAssets);
        directionArrow = new DirectionArrow(this, gameAssets);

        /****************************  add Objects to Array ***************************/
        gameObjectList = new ArrayList<>();
        gameObjectList.add(ground);
        gameObjectList.add(dummyDots);
        gameObjectList.add(board);
        gameObjectList.add(blocker);
        gameObjectList.add(netManager);
        gameObjectList.add(netLine);
        /****************************  initialize Objects ***************************/
        for (GameObjects objects : gameObjectList) {
            objects.init();
        }


        // Net point bodies start out not colliding with the ball; checkpost turns them on once the
        // ball climbs above the rim.
        dummyDots.resetfilter();
        netManager.setPointBodiesCollide(false);
        scoreStyle = FontAssets.labelStyle(FontType.BOLD, 20f, Color.valueOf("FFFFFF"));


        setBounds();
        // Sizes the net from the ball's rest position and spriteSize.
        netManager.setRadius(initialPosition, spriteSize / 2, 0.5f * spriteSize, spriteSize);


        myBackground = new NinePatchDrawable(new NinePatch(gameAssets.findRegion("button_green"), 13, 13, 13, 17));


    }

    /**
     * Rebuilds all three hit circles at the current initialPosition. It runs at start and whenever
     * a perfect run moves the rest position, so tap tests follow the ball.
     */
    public void setBounds() {
        ballBounds = new Circle();
        ballBounds.set(initialPosition, spriteSize / 2); // Set the position and radius of the circle.

        areaBounds = new Circle();
        areaBounds.set(initialPosition, spriteSize * 0.5f); // Set the position and radius of the circle.

        throwBounds = new Circle();
        throwBounds.set(initialPosition, spriteSize); // Set the position and radius of the circle.

    }

    /**
     * Sizes the region to 10% of screen height and keeps its aspect ratio. For example, a 200×100
     * region on a 1920-pixel-high screen becomes 384×192. The origin is centred so any scaling is
     * about the middle.
     */
    private Image getRunImage(GameAssets gameAssets, String key) {
        TextureRegion region = gameAssets.findRegion(key);
        float hi = this.height * .1f;
        float wi = hi * region.getRegionWidth() / region.getRegionHeight();
        Image image = new Image(region);
        image.setSize(wi, hi);
        image.setOrigin(wi / 2, hi / 2);
        return image;

    }

    /**
     * Zeroes the encrypted totals before initialize, then creates only one of the two scoreboards,
     * chosen by the global target setting. render and resetall check isGlobalTargetFeatureEnable
     * to use the one that exists.
     */
    @Override
    public void buildUI() {
        score = encrypt("" + initialValue.getZero());
        totalBalls = encrypt("" + initialValue.getZero());
        missed = encrypt("" + initialValue.getZero());
        stopTimer = false;
        initialize();
        runHashmap.put(20, "twenty");
        runHashmap.put(40, "fourty");
        runHashmap.put(30, "thirty");
        runHashmap.put(60, "sixty");
        // normalSprite exists only after initialize has run createPlayer, so this assignment must
        // follow it.
        ballSprite = normalSprite;
        is2x = false;
        scaleDelta = 2.00f;
        checkedBall = initialValue.getSix();

        isGlobalTargetFeatureEnable = UserProfile.getInstance().isGlobalTargetFunctionalityEnabled();
        if (isGlobalTargetFeatureEnable) {
            scoreBoard = new BasketBallScoreBoard(this, gameAssets, worldWidth, worldHeight);//scoreBoard with target ball count

            scoreBoard.setCamera(camera);
        } else {
            scoreBoardLotteryOnly = new BasketBallScoreBoardLotteryOnly(this, gameAssets, worldWidth, worldHeight); //scoreBoard with no  target ball count

            scoreBoardLotteryOnly.setCamera(camera);

        }

        TextureRegion region = gameAssets.findRegion("hit_bg");
        // Starts in the same "balls/60" format that updateScore writes.
        hitLabel = new UILabel("0/60", scoreStyle);
        Table top = new Table();
        top.bottom().left();
        top.padLeft(5).padBottom(10);
        Table hitTable = new Table();

        myBackground = new NinePatchDrawable(new NinePatch(region, 20, 20, 20, 20));
        myBackground.setMinHeight(2);
        myBackground.setMinWidth(5);
        hitTable.setBackground(myBackground);
        UILabel view = new UILabel(getLocalizedString("hitSingle_GSB", "Hit") + ": ", scoreStyle);
        hitTable.add(view);
        hitTable.add(hitLabel);
        top.add(hitTable);
        addLayer(top);

        // Hand hint for the tap gesture, hidden until Anim shows it.
        dragging = new Table();
        dragging.bottom();
        dragging.padBottom(worldHeight * .02f);
        draggingImage = new Image(gameAssets.findRegion("hand"));
        draggingImage.setSize(100 * density, 100 * density);
        draggingImage.setPosition(width / 2f - (draggingImage.getWidth() * 0.4f * density), height * .09f * density);
        draggingImage.setOrigin(draggingImage.getWidth() / 2, draggingImage.getHeight() / 2);
        dragging.add(draggingImage).expandX();

        hintTable = new Table();
        hintTable.center();
        hintTable.padTop(draggingImage.getHeight() * 1.5f);
        UILabel word = new UILabel(" " + getLocalizedString("tapOnBall_GSB", "Tap on ball when arrow points towards basket") + " ", scoreLabelStyle);
        word.setWrap(true);
        word.setAlignment(Align.center);
        // The hint wraps at 80% of the screen width in pixels.
        hintTable.add(word).width(Gdx.graphics.getWidth() * .8f);
        // Stack overlays the hint text and the hand in one layer.
        Stack stack = new Stack();
        stack.add(hintTable);
        stack.add(dragging);
        addLayer(stack);

        draggingImage.setVisible(false);
        hintTable.setVisible(false);

        bonusStyle = FontAssets.labelStyle(FontType.BOLD, 50f, Color.valueOf("FFFFFF"));
        Table start = new Table();
        // Round badge that setLabels fills; the fadeOut(0) below hides it until the first
        // setLabels call.
        centerTable = new Table();

        TextureRegion background = gameAssets.findRegion("circle");
        TextureRegionDrawable centerBackground = new TextureRegionDrawable(background);
        centerBackground.setMinWidth(20);
        centerBackground.setMinHeight(20);
        centerTable.setBackground(centerBackground);
        centerTable.setTransform(true);

        UILabel.UILabelStyle bigStyle = FontAssets.labelStyle(FontType.BOLD, 48f);
        UILabel.UILabelStyle smallStyle = FontAssets.labelStyle(FontType.BOLD, 28f);

        big = new UILabel("", bigStyle);
        small = new UILabel("", smallStyle);
        start.add(centerTable);
        addLayer(start);
        centerTable.addAction(Actions.fadeOut(0));

    }

    /**
     * Sizes the badge as a square 1.4 times the wider label, never starting from less than 40% of
     * screen width. On a 1080-pixel screen, labels narrower than 432 give a 604.8 square. Old
     * content is cleared first, then centerAction plays.
     */
    private void setLabels(String bigText, String smallText) {
        centerTable.clear();
        big.setText(bigText);
        small.setText(smallText);
        big.pack();
        small.pack();
        float width = big.getWidth();
        float smallWidth = small.getWidth();
        if (width > smallWidth) {

        } else
            width = smallWidth;
        if (width < this.width * .4f) {

            width = this.width * .4f;

        }
        centerTable.getBackground().setMinWidth(width * 1.4f);
        centerTable.getBackground().setMinHeight(width * 1.4f);
        centerTable.setWidth(width * 1.4f);
        centerTable.setHeight(width * 1.4f);
        centerTable.add(big).row();
        centerTable.add(small);
        centerTable.pack();
        centerTable.setOrigin(centerTable.getWidth() / 2, centerTable.getHeight() / 2);
        centerTable.addAction(centerAction());


    }

    /**
     * Pops the badge in to 0.6 scale, holds it 1.5 s, shrinks it away, then clears stopTimer so
     * play resumes. If gameState is GAME_OVER by then, stopGame ends the contest, which is how the
     * GAME OVER and timer-expired badges finish the round.
     */
    private Action centerAction() {
        return Actions.sequence(Actions.fadeIn(0.01f), Actions.scaleTo(0.6f, 0.6f, 0.2f, Interpolation.swingOut),

                Actions.delay(1.5f),
                Actions.scaleTo(0, 0, 0.2f, Interpolation.swingIn),
                Actions.fadeOut(0.01f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        stopTimer = false;
                        if (gameState == GAME_OVER) {

                            stopGame();
                        }
                    }
                }));
    }

    /**
     * Pulses the hand three times, about 0.92 s each (0.01 + 0.2 + 0.5 + 0.2 + 0.01), then hides
     * the hand and hint and clears animStart. The hand is removed for good once the score reaches
     * getTwoHundred.
     */
    private void Anim() {

        AnimCalled = true;

        draggingImage.setVisible(true);
        hintTable.setVisible(true);
        // Adding the hand to the stage takes it out of the dragging table, since a scene2d actor
        // has one parent.
        stage.addActor(draggingImage);
        draggingImage.addAction(sequence(

                repeat(3, sequence(fadeIn(0.01f), scaleTo(1f, 1f, 0.2f, Interpolation.fade),
                        delay(0.5f),
                        scaleTo(0.5f, 0.5f, 0.2f, Interpolation.fade),
                        fadeOut(0.01f))), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        animStart = false;
                        draggingImage.setVisible(false);
                        hintTable.setVisible(false);
                        if (getScore() >= getTwoHundred())
                            draggingImage.remove();
                    }
                })));
    }

    /**
     * Does nothing for values without an entry in runHashmap. Otherwise it centres the image,
     * raises it to height - 5 over 1.5 s while fading it out after a 0.5 s delay, and removes it
     * when the tween completes. Both creation and removal are posted to the render thread.
     */
    private void showRunAnimation(final int run) {
        if (runHashmap.containsKey(run)) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    final Image message = getRunImage(gameAssets, runHashmap.get(run));
                    message.setX((width - message.getWidth()) * .5f);
                    message.setY((height - message.getHeight()) * 0.5f);
                    stage.addActor(message);
                    // Tween types: 9 = alpha, 2 = y position.
                    Timeline.createSequence().push(Tween.set(message, 9).target(1))
                            .pushPause(.2f).beginParallel()
                            .push(Tween.to(message, 2, 1.5f).target(height - 5))
                            .push(Tween.to(message, 9, 1.5f).target(0).delay(.5f))
                            .end().setCallback(new TweenCallback() {
                        @Override
                        public void onEvent(int i, BaseTween<?> baseTween) {
                            if (i == TweenCallback.COMPLETE) {
                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        message.remove();
                                    }
                                });
                            }
                        }
                    }).start(tweenManager);
                }
            });
        }
    }


    /**
     * Places both ball sprites at (worldWidth/2, 1.4) with scale spriteSize/1.65, about 0.98, and
     * creates the ball body there. The body is kinematic and state is REST until a throw.
     */
    private Body createPlayer() {

        uprimg = gameAssets.findRegion("ball");

        normalSprite = new SpriteActor(uprimg);
        normalSprite.setPosition(worldWidth / 2, 1.4f);
        normalSprite.setSize(spriteSize, spriteSize);
        normalSprite.setOrigin(spriteSize / 2, spriteSize / 2);
        normalSprite.setScale(spriteSize / 1.65f);


        Array<TextureRegion> list = new Array<>();
        list.add(gameAssets.findRegion("ball_1"));
        list.add(gameAssets.findRegion("ball_2"));

        powerSprite = new PowerBall2(list);
        powerSprite.setPosition(worldWidth / 2, 1.4f);
        powerSprite.setSize(spriteSize, spriteSize);
        powerSprite.setOrigin(spriteSize / 2, spriteSize / 2);
        powerSprite.setScale(spriteSize / 1.65f);

        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.KinematicBody;
        def.position.set(normalSprite.getX(), normalSprite.getY());
        def.fixedRotation = false;
        // Create our body in the world using our body definition
        Body body = world.createBody(def);

        body.setUserData("BALL");
        // Create a circle shape
        shape = new CircleShape();
        // Physics radius 0.575, a little smaller than the sprite's half-size of 0.81.
        shape.setRadius(0.575f);
        // Create a fixture definition to apply our shape to
        fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = 0.25f;
        fixtureDef.friction = 0.20f;
        fixtureDef.restitution = 0.4f; // Make it bounce a little bit
        // Two fixtures collide only if each one's category shares a bit with the other's mask, so
        // these bits decide which bodies the ball can hit.
        fixtureDef.filter.maskBits = 6;
        fixtureDef.filter.categoryBits = 7;
        // Create our fixture and attach it to the body
        body.createFixture(fixtureDef);
        state = REST;
        // createFixture copies the shape, so it can be disposed once the fixture exists.
        shape.dispose();

        return body;
    }

    /**
     * Each frame the sprite is synced to the body, the scene is drawn, rim and phase changes are
     * detected, physics steps and the shot is settled. Tweens then advance, and super.render draws
     * the stage on top.
     */
    @Override
    public void render(float delta) {
        batch.setProjectionMatrix(camera.combined);
        if (!stopTimer) {
            if (gameState == GAME_START || gameState == GAME_OVER) {
                ballSprite.setPosition(body.getPosition().x - (ballSprite.getWidth() / 2), body.getPosition().y - (ballSprite.getHeight() / 2));
                ballSprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
                // Recentres the sprite on the body around its origin, after the position and
                // rotation copy above.
                ballSprite.setBounds(body.getPosition().x - ballSprite.getOriginX(), body.getPosition().y - ballSprite.getOriginY(), ballSprite.getWidth(), ballSprite.getHeight());
                scale(delta);
            }
        }

        batch.begin();
        batch.enableBlending();

        /****************************  update Objects ***************************/
        for (GameObjects objects : gameObjectList)
            objects.update(delta);

        ground.draw(batch, 1f);

        if (isGlobalTargetFeatureEnable) {
            scoreBoard.update(delta);
            directionArrow.update(delta);
            scoreBoard.draw(batch, 1f);

        } else {
            scoreBoardLotteryOnly.update(delta);
            directionArrow.update(delta);
            scoreBoardLotteryOnly.draw(batch, 1f);

        }

        board.draw(batch, 1f);

        dummyDots.draw(batch, 1f);
        // With swap set, the ball is drawn before the net so it appears to drop behind the rim.
        // Otherwise the net comes first, and the ball, shadow and arrow are drawn over it, but
        // only while no badge is up.
        if (swap) {
            ballSprite.draw(batch, 1f);
            netManager.draw(batch, 1f);
            netLine.draw(batch, 1);
            blocker.draw(batch, 1);
        } else {
            netManager.draw(batch, 1f);
            netLine.draw(batch, 1);
            blocker.draw(batch, 1);
            if (!stopTimer) {
                // The shadow stays only until the ball leaves play.
                if (!stepOne)
                    shadowSprite.draw(batch);
                ballSprite.draw(batch, 1f);
                directionArrow.draw(batch);
            }
        }

        batch.disableBlending();

        batch.end();

        if (!ischeckpostcalled) {
            checkpost();
        }
        // At the top of the flight (vertical speed no longer positive) the net point bodies start
        // colliding and gravity scale rises to 1.8, so the ball falls faster than it climbed.
        if (state == MOVING_UP) {
            if (body.getLinearVelocity().y <= 0) {

                netManager.setPointBodiesCollide(true);

                body.setGravityScale(1.8f);

                state = MOVING_DOWN;
            }
            if (body.getPosition().x > worldWidth)
                stepOne = true;

            if (body.getPosition().x < 0)
                stepOne = true;
        }
        // This check runs in every state: dropping below miny or leaving either side marks the
        // ball out of play.
        if (body.getPosition().y < BasketBallConstants.miny || body.getPosition().x < 0 || body.getPosition().x > worldWidth) {

            stepOne = true;

        }


        // While in DRAGGING, the ball is put back at rest after 0.85 s, without counting a throw.
        if (state == DRAGGING) {
            dragTime += delta;
            if (dragTime >= 0.85f) {

                reset();
            }
        }

        // Past the top score threshold, the board body follows circularPath. time rises by
        // delta/scaleDelta and wraps at 1, so with scaleDelta 2 each lap takes two seconds.
        if (scoreThousends && !stopTimer && board.killdone) {

            time += delta / scaleDelta;
            if (time >= 1f) {
                time = 0;
            }
            board.pbody.setTransform(circularPath.valueAt(bounds, time), 0);
        }
        // Physics and scoring pause while board.isComplete; each step uses 12 velocity and 20
        // position iterations.
        if (!board.isComplete) {
            world.step(delta, 12, 20);
            downBody();
            resetall();
        }
        tweenManager.update(delta);
        super.render(delta);
    }


    /**
     * Fixes the world at 10 units high and scales the width by aspect ratio. For example, a
     * 1080×1920 screen gives worldWidth = 10×1080/1920 = 5.625. The camera is then centred on the
     * world.
     */
    public void update() {
        worldHeight = 10f;
        worldWidth = worldHeight * Gdx.graphics.getWidth() / Gdx.graphics.getHeight();


        camera.setToOrtho(false, worldWidth, worldHeight);
        camera.position.set(getWidth() / 2, getHeight() / 2, 0);
        camera.update();

    }

    /**
     * Returns world units; the inherited width and height fields are in screen pixels.
     */
    public float getWidth() {
        return worldWidth;
    }

    public float getHeight() {

        return worldHeight;
    }

    @Override
    public void dispose() {
        super.dispose();
        batch.dispose();
        world.dispose();
        directionArrow.dispose();

    }

    /**
     * A throw starts on touch-down, not release, and only when the ball is at REST, the round is
     * not over, no badge is showing and the touch falls inside ballBounds. Returns false so other
     * handlers still see the event.
     */
    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        if (!stopTimer && gameState != GAME_OVER) {
            Vector2 vector = GameUtils.screenToWorld(x, y, width, height, worldHeight, worldWidth);

            if (state == REST) {
                if (ballBounds.contains(vector)) {
                    soundpercent = 0.8f;
                    previousPosition.set(vector);
                    sameDragPositions = 0;
                    dragTime = 0;
                    directionArrow.isPause = true;
                    applyForce();
                    state = MOVING_UP;
                }
            }
        }
        return false;
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        GameUtils.screenToWorld(x, y, width, height, worldHeight, worldWidth);
        return false;
    }

    /**
     * A release inside throwBounds more than 0.4 units from the touch-down point counts as a
     * swipe. A swipe starts the tap hint if it is not already running and the score is at most
     * getTwoHundred. Only such a swipe returns true.
     */
    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        Vector2 vector = GameUtils.screenToWorld(x, y, width, height, worldHeight, worldWidth);
        if (throwBounds.contains(vector)) {
            float dist = vector.dst(previousPosition);
            Gdx.app.error("distance", "" + dist);
            if (dist > 0.4f) {
                if (!animStart)

                    if (getScore() <= getTwoHundred()) {
                        animStart = true;
                        Anim();
                    }
                return true;
            }
        }

        return false;
    }

    /**
     * Counts the throw, then turns the arrow angle into an impulse of fixed length 5.35, halving x
     * and mapping y to (sin+1)/2 before normalising. At 90° the impulse is (0, 5.35). At 45° it is
     * (0.354, 0.854), about (2.05, 4.94). At 0° it is (0.5, 0.5), about (3.78, 3.78), so a flat
     * arrow still throws at 45°.
     */
    private void applyForce() {
        totalBalls = encrypt("" + (Integer.parseInt(decrypt(totalBalls)) + initialValue.getOne()));

        final float angle = directionArrow.getAngle();


        Vector2 point = new Vector2(MathUtils.cosDeg(angle), MathUtils.sinDeg(angle));
        point.x = point.x / 2;
        point.y = (point.y + 1) / 2;
        point.nor();
        point.scl(5.35f);

        // The body must be dynamic before the impulse; kinematic bodies ignore forces and
        // impulses.
        body.setType(BodyDef.BodyType.DynamicBody);

        body.applyLinearImpulse(point, body.getWorldCenter(), true);

        playSwipeSound();
        // A new contact listener is installed on every throw, replacing the previous one.
        createCollisionListener();
        jump = true;
        state = MOVING_UP; // Set the game logic state.
    }

    private Sound collideSound, swipeSound;

    public void playSwipeSound() {
        if (preferences.isGameSoundEnabled()) {
            swipeSound.play(0.80f);
        }
    }

    public void playCollideSound(float volume) {
        if (preferences.isGameSoundEnabled()) {
            collideSound.play(volume);
        }
    }

    /**
     * Once the ball centre is 1.1 units above the first net point, swap turns on, the net points
     * start colliding and the dot filter changes, so the ball can land on the rim from above. The
     * position is recorded on every call, and calls stop once the ball is falling.
     */
    private void checkpost() {
        if (body.getPosition().y >= netManager.getPosition(0).y + 1.1f) {

            swap = true;

            netManager.setPointBodiesCollide(true);
            dummyDots.changefilter();
        }

        highest = new Vector2(body.getPosition());
        if (state == MOVING_DOWN)
            ischeckpostcalled = true;
    }

    /**
     * Posted so the label text changes on the render thread.
     */
    public void updateScore(final int ball) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                hitLabel.setText(ball + "/60");
            }
        });
    }

    /**
     * render calls this every frame after the physics step, and downBody calls it right after a
     * score. Until the ball is out of play and below miny + 2 or off either side, it only posts
     * the gravity reset. Then it raises difficulty by score band, counts a miss if nothing scored,
     * updates the bonus and scoreboards, returns the ball to rest and clears the per-throw flags.
     */
    private void resetall() {
        downWorld = new Vector2(body.getPosition());

        // Rising more than 2 units above maxY also ends the throw.
        if (downWorld.y > BasketBallConstants.maxY + 2) {
            stepOne = true;
        }
        if (stepOne) {
            // downWorld.y - 1 < miny + 1 is the same as y < miny + 2; with a score the ball has
            // usually already dropped, so settling waits for this.
            if (downWorld.y - 1 < BasketBallConstants.miny + 1 || downWorld.x > worldWidth || downWorld.x < 0) {
                int s = Integer.parseInt(decrypt(score));
                int m = Integer.parseInt(decrypt(missed));
                count++;
                netManager.setPointBodiesCollide(false);
                // In the middle band the board jumps with changePosition and the ball gets
                // restitution 0.43. From getFourHundred on, or when isHack is set, the board moves
                // with moveBoard and restitution rises to 0.47.
                if (s >= getTwoHundred() && s < getFourHundred() && !isHack) {
                    board.changePosition(tweenManager);
                    body.getFixtureList().first().setRestitution(0.43f);

                    pos++;
                } else if (s >= getFourHundred() || isHack) {
                    if (iscollision)
                        board.changeY = true;
                    board.moveBoard(tweenManager);
                    body.getFixtureList().first().setRestitution(0.47f);
                    iscollision = false;
                    // isPerfect needs either no misses, or at least getFive()×getHundred() points
                    // with at most getTwo() misses. Once set it stays set and moves the rest
                    // position every throw.
                    if (m == initialValue.getZero() || (s >= initialValue.getFive() * getHundred() && m <= initialValue.getTwo()))
                        isPerfect = true;
                }
                if (s >= getFourHundred() + getHundred() && !this.isFivehundreds) {

                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
                // Runs once, at getFourHundred×getTwo - getHundred points, and speeds the arrow by
                // getTwo×getFive on the render thread.
                if (s >= getFourHundred() * initialValue.getTwo() - getHundred() && !isSevenHundreds) {

                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            directionArrow.movingSpeed += initialValue.getTwo() * initialValue.getFive();
                            isSevenHundreds = true;
                        }
                    });


                }
                // Runs once, at getFourHundred×getTwo points: the rim dots almost stop bouncing
                // (0.04) and the ball's restitution becomes 0.5.
                if (s >= getFourHundred() * initialValue.getTwo() && !this.scoreEightHundreds) {
                    dummyDots.leftandright.getFixtureList().first().setRestitution(0.04f);
                    dummyDots.rightandleft.getFixtureList().first().setRestitution(0.04f);
                    body.getFixtureList().first().setRestitution(0.5f);
                    scoreEightHundreds = true;
                }
                // Runs once, at getFourHundred×getTwo + getTwoHundred points: board movement
                // stops, circular motion starts in render, and the arrow speeds up by getFive.
                if (s >= getFourHundred() * initialValue.getTwo() + getTwoHundred() && !this.scoreThousends) {
                    scoreThousends = true;
                    board.stopBoard = true;
                    directionArrow.movingSpeed += initialValue.getFive();
                }
                // While the score is still zero, a failed throw is not a miss. The ball count goes
                // back to zero and TRY AGAIN shows, freezing play until centerAction clears
                // stopTimer.
                if (s == initialValue.getZero()) {
                    GameUtils.vibrate(100, 0l);
                    stopTimer = true;
                    totalBalls = encrypt("" + initialValue.getZero());

                    setLabels(getLocalizedString("try_GSB", "TRY"), getLocalizedString("again_GSB", "AGAIN"));

                } else {
                    // A scoring throw has already set resultUpdate, so only an unscored throw adds
                    // a miss, drops the pending bonus and returns to the normal ball.
                    if (!resultUpdate) {
                        m += initialValue.getOne();
                        ballSprite = normalSprite;
                        is2x = false;
                        missed = encrypt("" + m);
                        bonusCount = encrypt("" + initialValue.getZero());
                        board.setBonus("");
                        GameUtils.vibrate(100, 0l);
                        board.missed((m));
                    }
                }


                // A spent bonus returns to the normal ball; an unspent one (is2x) switches to
                // powerSprite for the next throw.
                if (BonusAwarded) {

                    bonusCount = encrypt("" + initialValue.getZero());
                    BonusAwarded = false;

                    ballSprite = normalSprite;
                    is2x = false;
                    board.setBonus("");

                } else if (is2x) {


                    ballSprite = powerSprite;
                    ballSprite.setScale(spriteSize / 1.65f);
                }
                // Values are read again after the changes above; the local missed hides the field,
                // hence the qualified BasketBallScreen.this.missed.
                int scor = Integer.parseInt(decrypt(score));
                int ball = Integer.parseInt(decrypt(totalBalls));
                int missed = Integer.parseInt(decrypt(BasketBallScreen.this.missed));
                updateScore(ball);
                if (isGlobalTargetFeatureEnable) {
                    scoreBoard.updateScore(correctShot, scor, ball);

                } else {
                    scoreBoardLotteryOnly.updateScore(correctShot, scor, ball);

                }
                if (isPerfect) {
                    // Keeps the new rest position at least 0.9 units from either side of the
                    // world.
                    initialPosition.x = MathUtils.random(0 + 0.90f, getWidth() - 0.90f);
                    setBounds();
                }
                // The body changes are deferred to the start of the next frame through
                // postRunnable.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {

                        body.setTransform(initialPosition.x, initialPosition.y, 0);
                        body.setLinearVelocity(0, 0);
                        body.setAngularVelocity(0);
                        fixtureDef.density = 0.25f;
                        ballSprite.setPosition(initialPosition.x, initialPosition.y);
                        shadowSprite.setPosition(body.getPosition().x - (spriteSize / 2) + 0.15f, body.getPosition().y - (spriteSize / 2) - 0.2f);
                        body.setType(BodyDef.BodyType.KinematicBody);
                        ballSprite.setScale(spriteSize / 1.65f);
                        netManager.setPointBodiesCollide(false);
                        dummyDots.resetfilter();
                    }
                });


                // Clearing these flags returns the ball to REST so touchDown accepts the next
                // throw.
                jump = false;
                ischeckpostcalled = false;
                stepOne = false;
                iscollision = false;
                resultUpdate = false;
                scaling = true;
                swap = false;
                state = REST;
                soundCount = 0;
                inRect = false;
                directionArrow.isPause = false;


                int ref = initialValue.getSix(); // Default refresh interval.
                if (isChangeRefreshLogic)
                    ref = initialValue.getThree(); // Shorter refresh interval when the changed refresh logic is enabled.
                // Every ref balls, while the count is below getFive()×getTwelve(), endContest is
                // called with the current score and false, and play continues.
                if (ball > initialValue.getZero() && ball % ref == initialValue.getZero() && ball < initialValue.getFive() * initialValue.getTwelve()) {
                    endContest(getScore(), false);
                }

                // The game ends after getFive() misses or getSixty() balls. The GAME OVER badge
                // then calls stopGame from centerAction.
                if (missed >= initialValue.getFive() || ball >= initialValue.getSixty()) {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {

                            board.stopBoard = true;
                            gameState = GAME_OVER;
                            setLabels(getLocalizedString("game_GSB", "GAME"), getLocalizedString("over_GSB", "OVER"));
                        }
                    });

                }
            }
        }
        // Posted on every call, including frames where nothing above ran.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {


                body.setGravityScale(1.0f);
                ballBounds.setPosition(initialPosition);
            }
        });
    }

    public int getScore() {
        return Integer.parseInt(decrypt(score));
    }

    /**
     * Score thresholds are built from initialValue getters; resetall, touchUp and Anim compare the
     * decrypted score against them.
     */
    public int getTwoHundred() {
        return initialValue.getFive() * initialValue.getFive() * initialValue.getEight();
    }

    public int getHundred() {
        return initialValue.getFive() * initialValue.getFive() * initialValue.getFour();
    }

    public int getFourHundred() {
        return initialValue.getFive() * initialValue.getFive() * initialValue.getFour() * initialValue.getFour();
    }

    /**
     * Returns the ball to rest without touching the counts, bonus or sound state, unlike resetall.
     * The body changes are posted, while the flags are cleared at once.
     */
    private void reset() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                body.setTransform(initialPosition.x, initialPosition.y, 0);
                body.setLinearVelocity(0, 0);
                body.setAngularVelocity(0);
                ballSprite.setPosition(initialPosition.x, initialPosition.y);
                body.setType(BodyDef.BodyType.KinematicBody);
                ballSprite.setScale(spriteSize / 1.65f);
                netManager.setPointBodiesCollide(false);


                netManager.draw(batch, 1);
            }
        });
        body.setGravityScale(1.0f);
        ballBounds.setPosition(initialPosition);
        jump = false;
        ischeckpostcalled = false;
        stepOne = false;
        iscollision = false;
        resultUpdate = false;
        scaling = true;
        swap = false;
        state = REST;
        inRect = false;
    }

    /**
     * During a throw the sprite shrinks by 0.5 scale units per second down to 0.6. From the rest
     * scale of about 0.98, that takes about 0.76 s. Both branches compute the same value.
     */
    public void scale(float delta) {
        if (jump) {
            if (is2x) {

                float x = ballSprite.getScaleX() - delta * 0.5f;
                Gdx.app.error("is2x", "" + x);
                if (x < 0.6f) {
                    x = 0.6f; // for small ball.

                }
                ballSprite.setScale(x);
            } else {

                float x = ballSprite.getScaleX() - delta * 0.5f;
                if (x < 0.6f) {
                    x = 0.6f; // for small ball.

                }
                ballSprite.setScale(x);
            }

        }
    }

    // Marks rim contacts and plays the collision sound for them.
    private void createCollisionListener() {
        // Only fixture B is checked. Its body's user data is compared by reference with the
        // literals, so it matches only the same interned String. Either rim tag sets iscollision,
        // which tells downBody to use the rim-shot rules.
        world.setContactListener(new ContactListener() {

            @Override
            public void beginContact(Contact contact) {
                contact.getFixtureA();
                Fixture fixtureB = contact.getFixtureB();
                if (fixtureB.getBody().getUserData() == "LEFTDOTS") {
                    iscollision = true;
                    // At most three sounds per throw, each 0.4 times the last: 0.8, then 0.32,
                    // then 0.128 after a tap.
                    if (soundCount < 3) {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                playCollideSound(soundpercent);
                                soundpercent = soundpercent * 0.4f;

                            }
                        });

                        soundCount++;

                    }

                }
                if (fixtureB.getBody().getUserData() == "RIGHTDOTS") {
                    iscollision = true;
                    if (soundCount < 3) {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                playCollideSound(soundpercent);
                                soundpercent = soundpercent * 0.4f;

                            }
                        });

                        soundCount++;

                    }
                }
            }

            @Override
            public void endContact(Contact contact) {
            }

            @Override
            public void preSolve(Contact contact, Manifold oldManifold) {

            }

            @Override
            public void postSolve(Contact contact, ContactImpulse impulse) {

            }


        });
    }


    /**
     * Scores a falling ball once per throw, after it has passed over the rim (swap) and dropped
     * below the right dot. With rim contact it must lie between net points 0 and 3. Without
     * contact it must be within 0.65 of the board body's x and still above maxY. The rim-shot
     * value is shown as 20, or 40 when a bonus is spent; the clean-shot value is shown as 30 and
     * sets up a bonus, or 60 when one is spent.
     */
    private void downBody() {
        if (swap && !resultUpdate && state == MOVING_DOWN) {
            if (body.getPosition().y < dummyDots.getRightDotPosition().y) {
                if (iscollision) {
                    if (body.getPosition().x > netManager.getPosition(0).x && body.getPosition().x < netManager.getPosition(3).x) {
                        int firstvalue = Integer.parseInt(decrypt(score));
                        int bvalue = Integer.parseInt(decrypt(bonusCount));
                        // Rim shot with a pending bonus: adds the doubled rim value and marks the
                        // bonus spent; resetall then returns to the normal ball.
                        if (bvalue > 0) {
                            if (secureBall.matches("")) {
                                secureBall = "" + (initialValue.getFive() * initialValue.getFour() * initialValue.getTwo());
                                firstvalue = firstvalue + (initialValue.getFive() * initialValue.getFour() * initialValue.getTwo());
                            } else {
                                secureBall = secureBall + "," + (initialValue.getFive() * initialValue.getFour() * initialValue.getTwo());
                                firstvalue = firstvalue + (initialValue.getFive() * initialValue.getFour() * initialValue.getTwo());
                            }
                            BonusAwarded = true;

                            board.setBonus("");
                            bvalue = initialValue.getZero();
                            runLable = "40";
                            showRunAnimation(40);
                        } else {
                            if (secureBall.matches("")) {
                                secureBall = "" + (initialValue.getFive() * initialValue.getFour());
                                firstvalue = firstvalue + (initialValue.getFive() * initialValue.getFour());

                            } else {
                                secureBall += "," + (initialValue.getFive() * initialValue.getFour());
                                firstvalue = firstvalue + (initialValue.getFive() * initialValue.getFour());
                            }

                            runLable = "20";
                            showRunAnimation(20);
                            board.setBonus("");
                            bvalue = initialValue.getZero();
                        }

                        score = encrypt("" + (firstvalue));
                        bonusCount = encrypt("" + (bvalue));

                        resultUpdate = true;
                        resetall();

                    }
                } else {
                    // The clean-shot window is split at the board x. With the board at 2.8, for
                    // example, it runs from 2.15 to 3.45.
                    if (body.getPosition().x <= board.pbody.getPosition().x) {
                        if (body.getPosition().x >= (board.pbody.getPosition().x) - 0.65) {
                            if (body.getPosition().y > BasketBallConstants.maxY) {
                                int firstvalue = Integer.parseInt(decrypt(score));
                                int bvalue = Integer.parseInt(decrypt(bonusCount));
                                if (bvalue > 0) {
                                    if (secureBall.matches("")) {
                                        secureBall = "" + (initialValue.getFive() * initialValue.getTwelve());

                                        firstvalue = firstvalue + (initialValue.getFive() * initialValue.getTwelve());
                                    } else {
                                        firstvalue = firstvalue + (initialValue.getFive() * initialValue.getTwelve());
                                        secureBall += "," + (initialValue.getFive() * initialValue.getTwelve());
                                    }
                                    runLable = "60";
                                    showRunAnimation(60);
                                    is2x = false;
                                    board.setBonus("");
                                    bvalue = initialValue.getZero();
                                    BonusAwarded = true;
                                } else {
                                    if (secureBall.matches("")) {
                                        secureBall = "" + (initialValue.getFive() * initialValue.getSix());

                                        firstvalue = firstvalue + (initialValue.getFive() * initialValue.getSix());
                                    } else {
                                        firstvalue = firstvalue + (initialValue.getFive() * initialValue.getSix());
                                        secureBall += "," + (initialValue.getFive() * initialValue.getSix());
                                    }
                                    // A clean shot without a bonus earns one, which the next
                                    // scoring shot spends.
                                    bvalue = initialValue.getOne() + bvalue;
                                    runLable = "30";
                                    showRunAnimation(30);
                                    board.setBonus("2x");
                                    is2x = true;
                                    correctShot = true;
                                }
                                resultUpdate = true;
                                score = encrypt("" + (firstvalue));
                                bonusCount = encrypt("" + (bvalue));
                                resetall();

                            }
                        }
                    } else if (body.getPosition().x <= board.pbody.getPosition().x + 0.65) {
                        if (body.getPosition().y > BasketBallConstants.maxY) {
                            int firstvalue = Integer.parseInt(decrypt(score));
                            int bvalue = Integer.parseInt(decrypt(bonusCount));
                            if (bvalue > 0) {
                                if (secureBall.matches("")) {
                                    secureBall = "" + (initialValue.getFive() * initialValue.getTwelve());
                                    firstvalue = firstvalue + (initialValue.getFive() * initialValue.getTwelve());
                                } else {
                                    firstvalue = firstvalue + (initialValue.getFive() * initialValue.getTwelve());
                                    secureBall += "," + (initialValue.getFive() * initialValue.getTwelve());
                                }
                                runLable = "60";
                                showRunAnimation(60);
                                board.setBonus("");
                                is2x = false;
                                bvalue = initialValue.getZero();

                                BonusAwarded = true;
                            } else {
                                if (secureBall.matches("")) {
                                    secureBall = "" + (initialValue.getFive() * initialValue.getSix());
                                    firstvalue = firstvalue + (initialValue.getFive() * initialValue.getSix());
                                } else {
                                    firstvalue = firstvalue + (initialValue.getFive() * initialValue.getSix());
                                    secureBall += "," + (initialValue.getFive() * initialValue.getSix());
                                }
                                bvalue = initialValue.getOne() + bvalue;
                                runLable = "30";
                                showRunAnimation(30);
                                board.setBonus("2x");
                                is2x = true;
                                correctShot = true;
                            }
                            resultUpdate = true;
                            score = encrypt("" + (firstvalue));
                            bonusCount = encrypt("" + (bvalue));
                            // The logged bonusCount is the encrypted string.
                            Gdx.app.error("30 &" + " 60", "" + firstvalue + "---" + bonusCount);
                            resetall();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void pause() {
        super.pause();

    }

    /**
     * Starts the countdown, then freezes play behind the START GAME badge until centerAction
     * clears stopTimer. The timer therefore runs while the badge shows.
     */
    @Override
    public void show() {
        super.show();
        platformController.startKeepingScreenOn();
        startTimer();
        stopTimer = true;
        setLabels(getLocalizedString("start_GSB", "START"), getLocalizedString("games_GSB", "GAME"));
        platformController.setFilterOnObscured(22);
        controller.detectFraudulentApp();
        platformController.systemAnimationSettings(true);
    }

    /**
     * Creates joint between two bodies.
     *
     * @param anchorAx - Anchor x position of body1 in world.
     * @param anchorAy - Anchor y position of body1 in world.
     * @param anchorBx - Anchor x position of body2 in world.
     * @param anchorBy - Anchor y position of body2 in world.
     * @param bodyB    - body2
     */
    public void createWeldJoint(float anchorAx, float anchorAy, float anchorBx, float anchorBy, Body bodyB) {
        // Anchors are in each body's local frame, and bodyA is always board.pbody.
        WeldJointDef weldJointDef = new WeldJointDef();
        weldJointDef.localAnchorA.set(anchorAx, anchorAy); // Body1 coordinates
        weldJointDef.localAnchorB.set(anchorBx, anchorBy); // Body2 coordinates

        weldJointDef.bodyA = board.pbody;
        weldJointDef.bodyB = bodyB;

        world.createJoint(weldJointDef);
    }

    /**
     * Freezes play, cancels the countdown if one exists and submits the final score on the render
     * thread. Both centerAction and onQuitPressed reach this method.
     */
    private void stopGame() {
        stopTimer = true;
        gameState = GAME_OVER;
        if (hourlyLeagueTimeCounter != null)
            hourlyLeagueTimeCounter.cancel();
        board.stopBoard = true;
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                endContest(getScore(), true);
            }
        });
    }

    @Override
    public void resume() {
        super.resume();
        platformController.systemAnimationSettings(false);

    }

    /**
     * Counts down from remainingTime in 1000 ms ticks; each tick stores the time left and shows it
     * on the board. onFinish sets GAME_OVER at once, then posts the badge whose centerAction calls
     * stopGame.
     */
    private void startTimer() {
        gameState = GAME_START;
        TimeCounterListener timeCounterListener = new TimeCounterListener() {

            @Override
            public void onTick(final long milliSeconds) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        remainingTime = milliSeconds;
                        String text = GameUtils.formatTime(milliSeconds, ":", false);
                        board.updateTimer(text);
                    }
                });
            }

            @Override
            public void onFinish() {

                gameState = GAME_OVER;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        board.stopBoard = true;
                        setLabels(getLocalizedString("timer_GSB", "Timer"), getLocalizedString("expired_GSB", "Expired"));
                    }
                });
            }

        };
        hourlyLeagueTimeCounter = platformController.getTimeCounter(remainingTime, 1000, timeCounterListener);
    }

    /**
     * Decrypts each total and encrypts it again with the given key through encryptValue. The ball
     * count is sent under two names, and the miss count under wicketEn.
     */
    @Override
    public void setGameEndData(long key, JsonValue value) {
        value.addChild("scoreEn", new JsonValue(encryptValue("" + Integer.parseInt(decrypt(score)), key)));
        value.addChild("ballFacedEn", new JsonValue(encryptValue("" + Integer.parseInt(decrypt(totalBalls)), key)));
        value.addChild("noOfTryToHitEn", new JsonValue(encryptValue("" + Integer.parseInt(decrypt(totalBalls)), key)));
        value.addChild("wicketEn", new JsonValue(encryptValue("" + Integer.parseInt(decrypt(missed)), key)));
        value.addChild("secureBallEn", new JsonValue(encryptValue(secureBall, key)));
    }

    @Override
    public void gameResultDialogLoading() {

    }

    @Override
    public void onQuitPressed() {
        // Quitting ends the contest at once, without a badge.
        stopGame();
    }

    @Override
    public String getGameEndDataKey() {
        return "basketballGameEndReqDto";
    }

    @Override
    public String getGameRulesKey() {
        return "basketBallContestRuleData";
    }

    @Override
    public void onCancelPressed() {
    }
}
