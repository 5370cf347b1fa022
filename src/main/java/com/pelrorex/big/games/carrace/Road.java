/*
 * Builds a looping pseudo-3D road, moves the player and traffic along it each frame, and draws it
 * with perspective projection. The constructor sets up the camera, a 200-segment straight track,
 * the player, cars, roadside boards, the first milestone and the first gems. Each segment holds
 * its own lists of cars, gems, sceneries and milestones, and the track wraps modulo its segment
 * count. update() spawns new milestones and gems a draw distance ahead, handles gem pickups, moves
 * cars between segment lists and checks crashes. draw() projects the visible segments near to far,
 * then paints sprites far to near; score updates drive the billboard and a server target request.
 */
package com.pelrorex.big.games.carrace;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.pelrorex.big.games.carrace.objects.BillBoard;
import com.pelrorex.big.games.carrace.objects.Car;
import com.pelrorex.big.games.carrace.objects.CarRaceScoreBoardLottery;
import com.pelrorex.big.games.carrace.objects.Fog;
import com.pelrorex.big.games.carrace.objects.Gem;
import com.pelrorex.big.games.carrace.objects.MileStone;
import com.pelrorex.big.games.carrace.objects.Player;
import com.pelrorex.big.games.carrace.objects.Point;
import com.pelrorex.big.games.carrace.objects.RoadSegment;
import com.pelrorex.big.games.carrace.objects.Scenery;
import com.pelrorex.big.games.carrace.objects.SpeedObject;
import com.pelrorex.big.models.Contest;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.network.responses.GameTargetDTO;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.InitialValue;
import com.pelrorex.big.utils.TextDataPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class Road extends SpeedObject {
    /**
     * Distance along z from the camera to the player's segment, equal to cameraDepth times
     * cameraHeight; the player's segment is looked up at player.position + playerZ.
     */
    public float playerZ;
    /**
     * Number of segments projected and drawn each frame; it is also how far ahead, in segments,
     * new milestones and gems are spawned.
     */
    public int drawDistance;
    /**
     * Race distance between two milestones, set to totalDistance / 20, so a full race shows
     * milestones counting down from 20.
     */
    public float milesStoneStep;
    public float viewHeight;
    public float cameraHeight, angleOfView, roadWidth;
    /**
     * Perspective factor, the cotangent of half the field of view; with 30 degrees it is about
     * 3.73.
     */
    public float cameraDepth;
    private final Vector3 worldCoord = new Vector3();
    public boolean isGlobalTargetFeatureEnable = true;
    private BillBoard.BillBoardData billBoardData;
    private CarRaceScoreBoardLottery.ScoreBoardData scoreBoardData;
    /**
     * Each flag is cleared once its score threshold has been crossed, so every target announcement
     * fires at most once per race.
     */
    boolean shot1 = true, shot2 = true, shot3 = true;
    /**
     * totalDistance is the race length used for milestones and gems; trackLength is the length of
     * the segment loop, which findSegment wraps around, so a race can span more than one lap of
     * segments.
     */
    public float totalDistance, trackLength;
    private List<RoadSegment> roadSegments;
    public float maxCarWidth;
    public float maxCarSpeed;
    public Player player;
    /**
     * Race position of the next milestone to spawn; it advances by milesStoneStep each time one is
     * placed.
     */
    public float nextMileStonePosition;
    private Scenery.SceneryData mileStoneData;
    private List<Car> cars;
    private List<Gem> gems;
    public int ranking;
    private Contest contest;
    private Fog fog;
    private TextureRegion building;
    private TextureRegion crackedScreen;
    private Color tintColor;
    private float buildingWidth, buildingHeight;
    private float buildingY;
    private float buildingX;
    private float minBuildingX, maxBuildingX;
    private Color fogColor;
    public int maxLaneShift;
    private Gem.GemData golsStarData;
    private Gem.GemData silverStarData;
    /**
     * End of the last race stretch that has been filled with gems; update() fills the next stretch
     * once the lookahead reaches it.
     */
    private float lastGemPosition;
    /**
     * Length of each gem stretch, a fiftieth of the race distance left after the start offset.
     */
    private float gemStep;
    private float remainingTrack;
    public float speedPercent;
    /**
     * Same list object as gameWorld.laneOffsetList, so every shuffle here also reorders the
     * world's list.
     */
    private List<Float> offsetList;
    /**
     * Set on a crash that ends the game; draw() then overlays the cracked-screen texture.
     */
    private boolean carHit;
    /**
     * Highest player-segment height seen so far; the camera height is based on it, so the camera
     * never drops.
     */
    private float maxPY;
    /**
     * Highest screen y the player sprite has reached; the sprite is always drawn there, so it
     * never moves down the screen.
     */
    private float maxPlayerY;

    /**
     * The order of steps matters: camera data must exist before playerZ is used, the road before
     * trackLength, and the player before addCars and the gem data, which read player.position and
     * player.getKey().
     */
    public Road(GameWorld gameWorld) {
        super(gameWorld);
        isGlobalTargetFeatureEnable = UserProfile.getInstance().isGlobalTargetFunctionalityEnabled();
        this.gameWorld = gameWorld;
        this.contest = gameWorld.speedScreen.contest;
        initCameraData();
        RoadBuilder.Hills hills = new RoadBuilder.Hills();
        hills._none = 0;
        hills._high = 20;
        hills._medium = 10;
        hills._low = 5;
        RoadBuilder.Length length = new RoadBuilder.Length();
        length._none = 0;
        length._long = 60;
        length._medium = 30;
        length._short = 10;
        RoadBuilder.Curve curve = new RoadBuilder.Curve();
        curve._none = 0;
        curve._tight = 6;
        curve._medium = 4;
        curve._light = 2;

        RoadBuilder roadBuilder = new RoadBuilder(gameWorld);
        // Race length in world units; with 20 milestones it gives a step of 16380 between
        // milestones.
        totalDistance = 327600;
        // The track is 200 straight segments of one unit each, so no hills or curves are built
        // here.
        for (int i = 0; i < 200; i++) {
            roadBuilder.addStraight(1);
        }
        roadSegments = roadBuilder.build();
        // Length of the segment loop, 200 times the segment length.
        trackLength = roadSegments.size() * gameWorld.segmentLength;
        Gdx.app.error("Track Length", trackLength + "");
        maxCarWidth = roadWidth * 0.1f;
        // Car speeds are set as fractions of this, which equals ten segment lengths.
        maxCarSpeed = gameWorld.segmentLength * 10.0f;
        player = new Player(gameWorld, new Player.PlayerData(gameWorld, maxCarWidth * 0.9f), trackLength);

        offsetList = gameWorld.laneOffsetList;
        nextMileStonePosition = 0f;

        // Adds 8 cars; with six car types, n % 6 gives the first two shuffled types twice.
        addCars(8);
        addSceneries(4);
        fog = new Fog(gameWorld, gameWorld.findRegion("fog"), 0.1f);
        TextureRegion region = gameWorld.findRegion("building");
        building = new TextureRegion(region);
        crackedScreen = gameWorld.findRegion("crack");
        buildingWidth = gameWorld.width;
        buildingHeight = buildingWidth * region.getRegionHeight() / region.getRegionWidth();
        buildingY = gameWorld.height * 0.68f;
        minBuildingX = gameWorld.width - buildingWidth;
        maxBuildingX = 0.0f;
        fogColor = Color.valueOf("f26522");
        speedPercent = 0f;
        carHit = false;

        maxLaneShift = 1;

        golsStarData = new Gem.GemData(gameWorld.findRegion("goldstar"), "DIAMOND",
                getThirty(), maxCarWidth / 1.4f);
        silverStarData = new Gem.GemData(gameWorld.findRegion("silverstar"), "GEM",
                getTwenty(), maxCarWidth / 1.4f);
        // Gems start two playerZ lengths ahead of the start, and the race distance left is split
        // into 50 stretches.
        lastGemPosition = playerZ * 2;
        remainingTrack = totalDistance - lastGemPosition;
        gemStep = remainingTrack / 50f;
        // Fills stretches until the whole segment loop is covered once; later stretches are added
        // as the player drives.
        while (lastGemPosition < trackLength) {
            addGems();
        }
    }

    /**
     * Camera values: the view spans 30 degrees, the camera sits one screen height above the road,
     * and the horizon line is at 80% of the screen height.
     */
    private void initCameraData() {
        angleOfView = 30f;
        cameraHeight = gameWorld.height;
        viewHeight = gameWorld.height * 0.8f;
        roadWidth = gameWorld.roadWidth;
        drawDistance = 80;
        cameraDepth = MathUtils.cosDeg(angleOfView / 2) / MathUtils.sinDeg(angleOfView / 2);
        playerZ = cameraDepth * cameraHeight;
    }

    private CarRaceGameAssets getCarRaceGameAssets() {
        return new CarRaceGameAssets();
    }

    /**
     * Replaces the car list and places each car on a random segment away from the player's start,
     * with a random lane offset.
     */
    public void addCars(int howMany) {
        cars = new ArrayList<Car>();
        // Segment two segment lengths beyond the player's segment; cars must not start within 4
        // segments of it.
        RoadSegment sectionPlayerOn = findSegment(player.position + playerZ + gameWorld.segmentLength * 2);

        List<Car.CarData> carDataList = new ArrayList<>();
        Car.CarData sedanBlue = new Car.CarData(gameWorld, "car_blue_big", maxCarWidth * 0.9f,
                0.24f, 0.05f, 0.23f, maxCarSpeed * 0.5f, maxCarSpeed * 0.8f);
        Car.CarData sedanGreen = new Car.CarData(gameWorld, "car_green_small", maxCarWidth * 0.9f,
                0.30f, 0.08f, 0.22f, maxCarSpeed * 0.3f, maxCarSpeed * 0.5f);
        Car.CarData sedanRed = new Car.CarData(gameWorld, "car_green_big", maxCarWidth * 0.9f,
                0.26f, 0.05f, 0.39f, maxCarSpeed * 0.5f, maxCarSpeed * 0.8f);
        Car.CarData sedanWhite = new Car.CarData(gameWorld, "car_white", maxCarWidth * 0.9f,
                0.23f, 0.05f, 0.32f, maxCarSpeed * 0.4f, maxCarSpeed * 0.7f);
        Car.CarData auto = new Car.CarData(gameWorld, "auto", maxCarWidth * 0.8f,
                0.23f, 0.15f, 0.19f, maxCarSpeed * 0.1f, maxCarSpeed * 0.2f);
        Car.CarData truck = new Car.CarData(gameWorld, "truck", maxCarWidth, 0.11f,
                0.023f, 0.15f, maxCarSpeed * 0.3f, maxCarSpeed * 0.6f);

        carDataList.add(sedanBlue);
        carDataList.add(sedanGreen);
        carDataList.add(sedanRed);
        carDataList.add(sedanWhite);
        carDataList.add(auto);
        carDataList.add(truck);

        // Shuffling the types means the models that appear twice differ from race to race.
        Collections.shuffle(carDataList);

        for (int n = 0; n < howMany; n++) {
            // Start positions avoid the first and last five segments of the loop.
            float randomStart = MathUtils.random(gameWorld.segmentLength * 5f, trackLength - gameWorld.segmentLength * 5f);
            RoadSegment sectionCarOn = findSegment(randomStart);
            // Draws again until the car's segment index is more than 4 from the player's; the
            // index gap is taken without wrapping.
            while (Math.abs(sectionCarOn.index - sectionPlayerOn.index) <= 4) {
                randomStart = MathUtils.random(gameWorld.segmentLength * 5f, trackLength - gameWorld.segmentLength * 5f);
                sectionCarOn = findSegment(randomStart);
            }
            // This shuffle reorders the shared lane list, so the car gets a random lane from it.
            Collections.shuffle(offsetList);
            // The car type cycles through the shuffled list by n % 6 and the lane by n modulo the
            // lane count.
            Car car = new Car(gameWorld, carDataList.get(n % carDataList.size()),
                    randomStart, offsetList.get(n % offsetList.size()));
            // The car is added both to its segment's list, used for drawing and collision, and to
            // the full list, used for updates.
            sectionCarOn.addCar(car);
            cars.add(car);
        }
    }

    /**
     * Places howMany ad boards evenly around the loop, billboards every 70 segments, and the first
     * milestone.
     */
    public void addSceneries(int howMany) {
        float screenOffset = 0.5f * gameWorld.height;
        List<Scenery.SceneryData> sceneryDataList = new ArrayList<>();
        sceneryDataList.add(new Scenery.SceneryData(gameWorld.findRegion("board_ad"), 1.5f * screenOffset));
        sceneryDataList.add(new Scenery.SceneryData(gameWorld.findRegion("board_ad_green"), 1.6f * screenOffset));
        for (int i = 0; i < howMany; i++) {
            // With 4 boards they sit at 0, 1/4, 1/2 and 3/4 of trackLength, each on a random side
            // at offset -1.2 or 1.2.
            float n = (i * trackLength / howMany);
            Collections.shuffle(sceneryDataList);
            findSegment(n).addScenery(new Scenery(gameWorld, sceneryDataList.get(0), MathUtils.randomBoolean(0.5f) ? -1.2f : 1.2f, n));
        }
        if (isGlobalTargetFeatureEnable){
            billBoardData = new BillBoard.BillBoardData(gameWorld, gameWorld.findRegion("billboard"),
                    gameWorld.speedScreen.contest, 4 * screenOffset);
        // Billboards start at 70 segments and repeat every 70 while below trackLength minus 70
        // segments; with 200 segments, 140 is not below 130, so only one is placed, at 70.
        for (float i = gameWorld.segmentLength * 70; i < (trackLength - gameWorld.segmentLength * 70); i = i + gameWorld.segmentLength * 70){
            findSegment(i).addScenery(new BillBoard(gameWorld, billBoardData, 0, i));
        }}else{
            scoreBoardData =
                    new CarRaceScoreBoardLottery.ScoreBoardData(gameWorld, gameWorld.findRegion("billboard"),
                            gameWorld.speedScreen.contest, 4 * screenOffset);
            for (float i = gameWorld.segmentLength * 70; i < (trackLength - gameWorld.segmentLength * 70); i = i + gameWorld.segmentLength * 70){
                findSegment(i).addScenery(new CarRaceScoreBoardLottery(gameWorld, scoreBoardData, 0, i));
            }
        }
        mileStoneData = new Scenery.SceneryData(gameWorld.findRegion("board_milestone"), 1.5f * screenOffset);
        // 327600 / 20 gives 16380 between milestones.
        milesStoneStep = totalDistance / 20f;
        // The first milestone stands at race position 0, drawn playerZ ahead in the player's
        // starting view.
        addMileStone(findSegment(nextMileStonePosition + playerZ), nextMileStonePosition);
    }

    /**
     * Keeps one milestone per segment by clearing the segment first, puts the new one on a random
     * side, and moves nextMileStonePosition one step on.
     */
    private void addMileStone(RoadSegment roadSegment, float n) {
        roadSegment.clearMileStones();
        MileStone mileStone = new MileStone(gameWorld, mileStoneData, MathUtils.randomBoolean(0.5f) ? -1.2f : 1.2f,
                n + playerZ, getDistance(n));
        roadSegment.addMileStone(mileStone);
        nextMileStonePosition = n + milesStoneStep;
    }

    /**
     * Milestones left until the finish: position 0 gives 20, 16380 gives 19, and 327600 gives 0;
     * positions past the finish give negative values.
     */
    private int getDistance(float n) {
        return (int) ((totalDistance - n) * 20 / totalDistance);
    }

    /**
     * Encrypts the product of initialValue.getFive() and getSix(), keyed with the player's key, as
     * the gold star gem's value.
     */
    private String getThirty() {
        InitialValue initialValue = gameWorld.speedScreen.initialValue;
        return encrypt("" + initialValue.getFive() * initialValue.getSix(), player.getKey());
    }

    /**
     * Same as getThirty but with getFour(); used for the silver star gems.
     */
    private String getTwenty() {
        InitialValue initialValue = gameWorld.speedScreen.initialValue;
        return encrypt("" + initialValue.getFive() * initialValue.getFour(), player.getKey());
    }

    /**
     * The key is the first three characters of the stored OTP followed by the given key; any
     * exception, including an OTP shorter than three characters, leaves the result empty.
     */
    private String encrypt(String msg, String key) {
        String encryptedText = "";
        try {
            encryptedText = GameUtils.encrypt(msg, GamePreferences.getInstance().getOTP().substring(0, 3) + key);
        } catch (Exception e) {
        }
        return encryptedText;
    }

    /**
     * Fills the next gem stretch with four gems and moves lastGemPosition one gemStep on. Half the
     * time they form a row across one segment; a quarter of the time a line in one lane; otherwise
     * a diagonal over four lanes. Each layout uses one of four gold/silver orders, chosen with
     * odds 1/2, 1/4, 1/8 and 1/8.
     */
    public void addGems() {
        float startPoint = lastGemPosition;
        float endPoint = lastGemPosition + gemStep;
        lastGemPosition += gemStep;
        if (MathUtils.randomBoolean(0.5f)) {
            if (MathUtils.randomBoolean(0.5f)) {
                float mid = (startPoint + endPoint) / 2f;
                RoadSegment roadSegment = findSegment(mid);
                // The row replaces any gems already in that segment, so rows never stack.
                roadSegment.gems.clear();
                if (MathUtils.randomBoolean(0.5f)) {
                    roadSegment.addGem(new Gem(gameWorld, silverStarData, mid, -0.75f));
                    roadSegment.addGem(new Gem(gameWorld, golsStarData, mid, -0.25f));
                    roadSegment.addGem(new Gem(gameWorld, golsStarData, mid, 0.25f));
                    roadSegment.addGem(new Gem(gameWorld, silverStarData, mid, 0.75f));
                } else {
                    if (MathUtils.randomBoolean(0.5f)) {
                        roadSegment.addGem(new Gem(gameWorld, golsStarData, mid, -0.75f));
                        roadSegment.addGem(new Gem(gameWorld, silverStarData, mid, -0.25f));
                        roadSegment.addGem(new Gem(gameWorld, silverStarData, mid, 0.25f));
                        roadSegment.addGem(new Gem(gameWorld, golsStarData, mid, 0.75f));
                    } else {
                        if (MathUtils.randomBoolean(0.5f)) {
                            roadSegment.addGem(new Gem(gameWorld, golsStarData, mid, -0.75f));
                            roadSegment.addGem(new Gem(gameWorld, silverStarData, mid, -0.25f));
                            roadSegment.addGem(new Gem(gameWorld, golsStarData, mid, 0.25f));
                            roadSegment.addGem(new Gem(gameWorld, silverStarData, mid, 0.75f));
                        } else {
                            roadSegment.addGem(new Gem(gameWorld, silverStarData, mid, -0.75f));
                            roadSegment.addGem(new Gem(gameWorld, golsStarData, mid, -0.25f));
                            roadSegment.addGem(new Gem(gameWorld, silverStarData, mid, 0.25f));
                            roadSegment.addGem(new Gem(gameWorld, golsStarData, mid, 0.75f));
                        }
                    }
                }
            } else {
                float mid = (startPoint + endPoint) / 2f;
                // local is half the stretch; for a stretch from 1000 to 7000, mid is 4000 and
                // local is 3000, so the gems sit at 1750, 3250, 4750 and 6250.
                float local = (endPoint - startPoint) / 2f;
                Collections.shuffle(offsetList);
                // All four gems of this layout share the first lane of the shuffled list.
                float offset = offsetList.get(0);
                if (MathUtils.randomBoolean(0.5f)) {
                    findSegment(mid - 0.75f * local).addGem(new Gem(gameWorld, silverStarData, mid - 0.75f * local, offset));
                    findSegment(mid - 0.25f * local).addGem(new Gem(gameWorld, golsStarData, mid - 0.25f * local, offset));
                    findSegment(mid + 0.25f * local).addGem(new Gem(gameWorld, golsStarData, mid + 0.25f * local, offset));
                    findSegment(mid + 0.75f * local).addGem(new Gem(gameWorld, silverStarData, mid + 0.75f * local, offset));
                } else {
                    if (MathUtils.randomBoolean(0.5f)) {
                        findSegment(mid - 0.75f * local).addGem(new Gem(gameWorld, golsStarData, mid - 0.75f * local, offset));
                        findSegment(mid - 0.25f * local).addGem(new Gem(gameWorld, silverStarData, mid - 0.25f * local, offset));
                        findSegment(mid + 0.25f * local).addGem(new Gem(gameWorld, silverStarData, mid + 0.25f * local, offset));
                        findSegment(mid + 0.75f * local).addGem(new Gem(gameWorld, golsStarData, mid + 0.75f * local, offset));
                    } else {
                        if (MathUtils.randomBoolean(0.5f)) {
                            findSegment(mid - 0.75f * local).addGem(new Gem(gameWorld, golsStarData, mid - 0.75f * local, offset));
                            findSegment(mid - 0.25f * local).addGem(new Gem(gameWorld, silverStarData, mid - 0.25f * local, offset));
                            findSegment(mid + 0.25f * local).addGem(new Gem(gameWorld, golsStarData, mid + 0.25f * local, offset));
                            findSegment(mid + 0.75f * local).addGem(new Gem(gameWorld, silverStarData, mid + 0.75f * local, offset));
                        } else {
                            findSegment(mid - 0.75f * local).addGem(new Gem(gameWorld, silverStarData, mid - 0.75f * local, offset));
                            findSegment(mid - 0.25f * local).addGem(new Gem(gameWorld, golsStarData, mid - 0.25f * local, offset));
                            findSegment(mid + 0.25f * local).addGem(new Gem(gameWorld, silverStarData, mid + 0.25f * local, offset));
                            findSegment(mid + 0.75f * local).addGem(new Gem(gameWorld, golsStarData, mid + 0.75f * local, offset));
                        }
                    }
                }
            }
        } else {
            float mid = (startPoint + endPoint) / 2f;
            float local = (endPoint - startPoint) / 2f;
            // Here each gem takes a different lane from the first four entries, so the lane list
            // must hold at least four offsets.
            Collections.shuffle(offsetList);
            if (MathUtils.randomBoolean(0.5f)) {
                findSegment(mid - 0.75f * local).addGem(new Gem(gameWorld, silverStarData, mid - 0.75f * local, offsetList.get(0)));
                findSegment(mid - 0.25f * local).addGem(new Gem(gameWorld, golsStarData, mid - 0.25f * local, offsetList.get(1)));
                findSegment(mid + 0.25f * local).addGem(new Gem(gameWorld, golsStarData, mid + 0.25f * local, offsetList.get(2)));
                findSegment(mid + 0.75f * local).addGem(new Gem(gameWorld, silverStarData, mid + 0.75f * local, offsetList.get(3)));
            } else {
                if (MathUtils.randomBoolean(0.5f)) {
                    findSegment(mid - 0.75f * local).addGem(new Gem(gameWorld, golsStarData, mid - 0.75f * local, offsetList.get(0)));
                    findSegment(mid - 0.25f * local).addGem(new Gem(gameWorld, silverStarData, mid - 0.25f * local, offsetList.get(1)));
                    findSegment(mid + 0.25f * local).addGem(new Gem(gameWorld, silverStarData, mid + 0.25f * local, offsetList.get(2)));
                    findSegment(mid + 0.75f * local).addGem(new Gem(gameWorld, golsStarData, mid + 0.75f * local, offsetList.get(3)));
                } else {
                    if (MathUtils.randomBoolean(0.5f)) {
                        findSegment(mid - 0.75f * local).addGem(new Gem(gameWorld, golsStarData, mid - 0.75f * local, offsetList.get(0)));
                        findSegment(mid - 0.25f * local).addGem(new Gem(gameWorld, silverStarData, mid - 0.25f * local, offsetList.get(1)));
                        findSegment(mid + 0.25f * local).addGem(new Gem(gameWorld, golsStarData, mid + 0.25f * local, offsetList.get(2)));
                        findSegment(mid + 0.75f * local).addGem(new Gem(gameWorld, silverStarData, mid + 0.75f * local, offsetList.get(3)));
                    } else {
                        findSegment(mid - 0.75f * local).addGem(new Gem(gameWorld, silverStarData, mid - 0.75f * local, offsetList.get(0)));
                        findSegment(mid - 0.25f * local).addGem(new Gem(gameWorld, golsStarData, mid - 0.25f * local, offsetList.get(1)));
                        findSegment(mid + 0.25f * local).addGem(new Gem(gameWorld, silverStarData, mid + 0.25f * local, offsetList.get(2)));
                        findSegment(mid + 0.75f * local).addGem(new Gem(gameWorld, golsStarData, mid + 0.75f * local, offsetList.get(3)));
                    }
                }
            }
        }
    }

    /**
     * One frame of game logic. It spawns milestones and gems ahead, checks gem pickups, moves the
     * cars, then tests the player for crashes with cars in the player's segment.
     */
    public void update(float delta) {
        // A zero or negative frame time skips the whole frame, including the billboard update.
        if (delta <= 0) return;
        if (isGlobalTargetFeatureEnable)
            billBoardData.update(delta);
        else scoreBoardData.update(delta);

        player.update(delta);
        // Spawn point, drawDistance segments ahead of the player, so new items appear at the far
        // edge of the view.
        float distanceTraveled = player.travelledDistance + drawDistance * gameWorld.segmentLength;
        if (distanceTraveled >= nextMileStonePosition) {
            int distance = getDistance(nextMileStonePosition);
            // Positive counts place a normal milestone. Count 0, reached at totalDistance, places
            // the finish board instead. Negative counts place nothing, so nothing spawns past the
            // finish.
            if (distance > 0) {
                addMileStone(findSegment(nextMileStonePosition + playerZ), nextMileStonePosition);
            } else if (distance == 0) {
                float screenOffset = 0.5f * gameWorld.height;
                Scenery.SceneryData board_finished =
                        new Scenery.SceneryData(gameWorld.findRegion(TextDataPool.getInstance().
                                getLocalizedString("billboard_finish", "billboard_finish")), 3.5f * screenOffset);
                // The finish board's z is half a segment before the loop's end, while it is added
                // to the segment found from the milestone position.
                float n = (trackLength - gameWorld.segmentLength / 2);
                findSegment(nextMileStonePosition + playerZ).addScenery(new Scenery(gameWorld, board_finished, 0,
                        n));
                nextMileStonePosition += milesStoneStep;
            }
        }
        // Only one stretch is filled per frame, even if the lookahead has passed more than one.
        if (distanceTraveled >= lastGemPosition) {
            addGems();
        }

        // Collisions and pickups are checked only against objects in this one segment.
        RoadSegment sectionPlayerOn = findSegment(player.position + playerZ);
        updateGems(delta, sectionPlayerOn);

        updateCars(delta, sectionPlayerOn);
        // A hit needs the player to be faster than the car and their bounds to overlap; it stops
        // the player and plays crash sound, shake and vibration.
        for (int i = 0; i < sectionPlayerOn.cars.size(); i++) {
            Car car = sectionPlayerOn.cars.get(i);
            if (player.speed > car.speed) {
                if (player.bounds.overlaps(car.bounds)) {
                    player.speed = 0f;
                    gameWorld.speedScreen.playSound(gameWorld.crashSound, 0.8f);
                    gameWorld.shake(0.5f, 0.5f);
                    GameUtils.vibrate(500, 0);
                    // With a positive score the race ends and the cracked screen is shown; with no
                    // score the game pauses and offers a retry instead.
                    if (player.getScore() > 0) {
                        carHit = true;
                        stopGame(false);
                    } else {
                        // paused until the player retries
                        gameWorld.state = 4;
                        gameWorld.speedScreen.showTryAgain();
                    }
                }
            }
        }
    }
    /**
     * Returns a task that resumes play only if the game is still paused in state 4; any other
     * state is left unchanged.
     */
    public Runnable getResumeRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                // paused -> running
                if (gameWorld.state == 4) {
                    gameWorld.state = 1;
                }
            }
        };
    }

    /**
     * Returns a task that marks the game as finished and reports the given status to the screen.
     */
    public Runnable getFinishRunnable(boolean status){
        return new Runnable() {
            @Override
            public void run() {
                // finished
                gameWorld.state = 3;
                gameWorld.speedScreen.onGameStopped(status);
            }
        };
    }

    /**
     * Any uncollected gem whose bounds overlap the player adds its score, then is marked
     * collected.
     */
    private void updateGems(float delta, RoadSegment sectionPlayerOn) {
        for (Gem gem: sectionPlayerOn.gems){
            // 0: not collected yet
            if (gem.state == 0){
                if (player.bounds.overlaps(gem.bounds)){
                    player.addScore(gem);
                    // Passes setCollected a lane offset that differs from the gem's own: the first
                    // shuffled offset, or the second if the first matches.
                    Collections.shuffle(offsetList);
                    if (offsetList.get(0).floatValue() == gem.offset){
                        gem.setCollected(offsetList.get(1));
                    } else {
                        gem.setCollected(offsetList.get(0));
                    }
                }
            }
        }
    }

    /**
     * After each car moves, it is moved into the segment list that holds its new position; drawing
     * and collision checks depend on this.
     */
    private void updateCars(float delta, RoadSegment sectionPlayerOn) {
        for (int n = 0; n < cars.size(); n++) {
            Car car = cars.get(n);
            RoadSegment oldSection = findSegment(car.position);
            updateCarOffset(car, oldSection, sectionPlayerOn);
            car.update(delta, trackLength);
            RoadSegment newSection = findSegment(car.position);
            if (oldSection != newSection) {
                oldSection.cars.remove(car);
                newSection.cars.add(car);
            }
        }
    }

    /**
     * For a car within drawDistance segments of the player, checks the next 19 segments ahead of
     * it. It pushes the car sideways when it is about to hit the player from behind, and trades
     * speeds with slower cars it overlaps.
     */
    private void updateCarOffset(Car car, RoadSegment carSection, RoadSegment sectionPlayerOn) {
        final int lookahead = 20;
        int i, j;
        // The gap is the raw index difference, without wrapping around the loop.
        if ((Math.abs((float) (carSection.index - sectionPlayerOn.index))) > drawDistance)
            return;
        for (i = 1; i < lookahead; i++) {
            // Index wraps, so cars near the loop's end look ahead into its start.
            RoadSegment segment = roadSegments.get((carSection.index + i) % roadSegments.size());

            // Only a car faster than the player and overlapping it is pushed, by up to
            // maxLaneShift.
            if ((segment == sectionPlayerOn) && (car.speed > player.speed) && player.bounds.overlaps(car.bounds)) {
                car.forceMove(maxLaneShift);
            }

            for (j = 0; j < segment.cars.size(); j++) {
                Car otherCar = segment.cars.get(j);
                // Swapping speeds makes the faster car slow down behind the slower one, which then
                // takes the faster speed.
                if ((car.speed > otherCar.speed) && car.bounds.overlaps(otherCar.bounds)) {
                    float tempSpeed = car.speed;
                    car.speed = otherCar.speed;
                    otherCar.speed = tempSpeed;
                }
            }
        }
    }

    /**
     * Renders one frame. Pass one projects drawDistance segments from the player's segment onward
     * and draws the road. Then the building and fog are drawn at the height of the last drawn
     * segment. Pass two draws gems, cars, scenery and the player from far to near, so nearer
     * sprites cover farther ones.
     */
    public void draw(Batch batch, float delta) {
        float baseSegmentIndex = player.position;
        float maxy = gameWorld.height;
        RoadSegment baseSegment = findSegment(baseSegmentIndex);
        // How far the player is through the base segment, from 0 to 1; it scales the first curve
        // offset.
        float basePercent = (baseSegmentIndex % gameWorld.segmentLength) / gameWorld.segmentLength;
        RoadSegment playerSegment = findSegment(baseSegmentIndex + playerZ);
        float playerPercent = percentRemaining(baseSegmentIndex + playerZ, gameWorld.segmentLength);
        float playerY = interpolate(playerSegment.point1.world.y, playerSegment.point2.world.y, playerPercent);
        // The curve offset builds up segment by segment: x holds the total shift so far and dx the
        // per-segment change, which grows by each segment's curve.
        float dx = -(baseSegment.curve * basePercent);
        float x = 0f;

        boolean looped = false;
        // The camera follows only the highest road height reached so far.
        if (playerY > maxPY) {
            maxPY = playerY;
        }
        for (int n = 0; n < drawDistance; n++) {
            RoadSegment segment = roadSegments.get((baseSegment.index + n) % roadSegments.size());
            // Clip line for this segment's sprites, taken from the last drawn segment's top before
            // this one is drawn.
            segment.clip = maxy;

            // A segment with a lower index than the base has wrapped past the loop's end, so a
            // full trackLength is taken off the camera z to keep it ahead.
            looped = segment.index < baseSegment.index;
            // The camera sits two segment lengths behind the player's position and maxPY +
            // cameraHeight above the road.
            project(segment.point1, (player.offset * roadWidth) - x, maxPY + cameraHeight, baseSegmentIndex - (looped ? trackLength : 0) - (gameWorld.segmentLength * 2));
            project(segment.point2, (player.offset * roadWidth) - x - dx, maxPY + cameraHeight, baseSegmentIndex - (looped ? trackLength : 0) - (gameWorld.segmentLength * 2));

            x = x + dx;
            dx = dx + segment.curve;
            // Items in a segment projected at or below the screen bottom are removed, so those
            // milestones and gems are gone for good.
            if (segment.point2.screen.y <= 0) {
                segment.clearMileStones();
                segment.gems.clear();
            }
            if ((segment.point1.camera.z <= cameraDepth || // behind us
                    segment.point1.screen.y >= segment.point2.screen.y || // back face cull
                    segment.point2.screen.y > 0 && // clip by (already rendered) hill
                            segment.point2.screen.y < maxy)) continue;
            segment.draw(batch);
            // The next segment is culled against the top of this one.
            maxy = segment.point2.screen.y;
        }
        buildingX = (gameWorld.width - (1 - player.offset * 0.05f) * buildingWidth) * 0.5f;
        buildingX = MathUtils.clamp(buildingX, minBuildingX, maxBuildingX);
        // The building backdrop and the fog band are drawn at the top of the last drawn segment,
        // with the fog overlapping it by a fraction given by fog.joint.
        batch.draw(building, 0, maxy, buildingWidth, buildingHeight);
        fog.draw(batch, 0, maxy - gameWorld.height * fog.joint * 0.4f, gameWorld.width, gameWorld.height * 0.4f);

        // Index 0, the base segment, is skipped in this pass.
        for (int n = (drawDistance - 1); n > 0; n--) {
            RoadSegment segment = roadSegments.get((baseSegment.index + n) % roadSegments.size());
            for (int i = 0; i < segment.gems.size(); i++)
                drawGem(batch, delta, segment.gems.get(i), segment);
            for (int i = 0; i < segment.cars.size(); i++) {
                // Cars 71 to 79 segments ahead decide whether to change lane, with a 70% chance to
                // get ready. Cars 41 to 59 segments ahead carry out the move.
                if (n > 70 && n < 80) {
                    if (MathUtils.randomBoolean(0.7f))
                        segment.cars.get(i).readyToMove(maxLaneShift);
                    else {
                        segment.cars.get(i).dontMove();
                    }
                }
                if (n > 40 && n < 60) {
                    segment.cars.get(i).move();
                }
                drawCar(batch, delta, segment.cars.get(i), segment);
            }
            for (int i = 0; i < segment.sceneries.size(); i++)
                drawScenery(batch, delta, segment.sceneries.get(i), segment);
            // The player is drawn in painter's order with the sprites of its own segment.
            if (segment == playerSegment)
                drawPlayer(batch, delta, player, playerSegment);
        }
        // Drawn last, over the whole screen.
        if (carHit)
            batch.draw(crackedScreen, 0, 0, gameWorld.width, gameWorld.height);
    }

    /**
     * Scenery is placed at the segment's near edge and sized by that edge's scale. It is drawn
     * only when its top rises above the segment's clip line, and clipY passes the fraction of its
     * height above that line.
     */
    public void drawScenery(Batch batch, float delta, Scenery scenery, RoadSegment roadSegment){
        Point.Screen screen = roadSegment.point1.screen;
        float scale = screen.scale * roadWidth / 2;
        float gobjWidth = scenery.width * scale;
        float gobjHeight = scenery.height * scale;
        // Offset is measured in road half-widths, and the extra offset * width / 2 pushes boards
        // at ±1.2 further outward by a share of their own width.
        float destX = screen.x + (scenery.offset) * screen.w - (gobjWidth * 0.5f) + (scenery.offset * gobjWidth / 2);
        float destY = screen.y;
        float clipH = Math.max(0, (destY + gobjHeight - roadSegment.clip));
        float clipY = MathUtils.clamp(clipH / gobjHeight, 0f, 1f);
        if (clipH > 0)
            scenery.draw(batch, delta, destX, destY, gobjWidth, gobjHeight, clipY, scale);
    }

    /**
     * Places the gem between the segment's two projected edges by its fraction along the segment,
     * then sizes it by the interpolated scale.
     */
    public void drawGem(Batch batch, float delta, Gem gem, RoadSegment roadSegment) {
        Point.Screen p1 = roadSegment.point1.screen;
        Point.Screen p2 = roadSegment.point2.screen;
        // For example, with a segment length of 200, a gem at z 450 is 50/200 = 0.25 of the way
        // through its segment.
        float percent = percentRemaining(gem.z, gameWorld.segmentLength);
        float scale = interpolate(p1.scale, p2.scale, percent) * roadWidth / 2;
        float gobjWidth = gem.width * scale;
        float gobjHeight = gem.height * scale;
        float destX = interpolate(p1.x, p2.x, percent) + (gem.offset) * interpolate(p1.w, p2.w, percent) - (gobjWidth / 2);
        float destY = interpolate(p1.y, p2.y, percent);
        float clipH = Math.max(0, (destY + gobjHeight - roadSegment.clip));
        float clipY = MathUtils.clamp(clipH / gobjHeight, 0f, 1f);
        if (clipH > 0) {
            gem.draw(batch, delta, destX, destY, gobjWidth, gobjHeight);
        }
    }

    /**
     * Same placement as drawGem, using the car's position. The fraction of the sprite above the
     * clip line is passed on for partial drawing.
     */
    public void drawCar(Batch batch, float delta, Car car, RoadSegment roadSegment) {
        Point.Screen p1 = roadSegment.point1.screen;
        Point.Screen p2 = roadSegment.point2.screen;
        float percent = percentRemaining(car.position, gameWorld.segmentLength);
        float scale = interpolate(p1.scale, p2.scale, percent) * roadWidth / 2;
        float gobjWidth = car.width * scale;
        float gobjHeight = car.height * scale;
        float destX = interpolate(p1.x, p2.x, percent) + (car.offset) * interpolate(p1.w, p2.w, percent) - (gobjWidth / 2);
        float destY = interpolate(p1.y, p2.y, percent);
        float clipH = Math.max(0, (destY + gobjHeight - roadSegment.clip));
        float clipY = MathUtils.clamp(clipH / gobjHeight, 0f, 1f);
        if (clipH > 0) {
            car.draw(batch, delta, destX, destY, gobjWidth, gobjHeight, clipY);
        }
    }

    /**
     * Draws the player between its segment's edges at position + playerZ. The screen y used is the
     * highest reached so far.
     */
    private void drawPlayer(Batch batch, float delta, Player player, RoadSegment roadSegment) {
        Point.Screen p1 = roadSegment.point1.screen;
        Point.Screen p2 = roadSegment.point2.screen;
        float percent = percentRemaining(player.position + playerZ, gameWorld.segmentLength);
        float scale = interpolate(p1.scale, p2.scale, percent) * roadWidth / 2;
        float gobjWidth = player.width * scale;
        float gobjHeight = player.height * scale;
        float destX = interpolate(p1.x, p2.x, percent) + (player.offset) * interpolate(p1.w, p2.w, percent) - (gobjWidth / 2);
        float destY = interpolate(p1.y, p2.y, percent);
        if (destY > maxPlayerY) {
            maxPlayerY = destY;
        }
        player.draw(batch, delta, destX, maxPlayerY, gobjWidth, gobjHeight, scale);
    }

    /**
     * Turns a world point into camera space by subtracting the camera position, then into screen
     * space. Screen y grows upward from the horizon at viewHeight, and w is half the road width in
     * pixels.
     */
    private void project(Point p, float cameraX, float cameraY, float cameraZ) {
        p.camera.x = (p.world.x - cameraX);
        p.camera.y = (p.world.y - cameraY);
        p.camera.z = (p.world.z - cameraZ);
        // Scale falls off as cameraDepth divided by depth, so doubling camera.z halves the
        // projected size and width.
        p.screen.scale = cameraDepth / p.camera.z;
        p.screen.x = gameWorld.width / 2 + (p.screen.scale * p.camera.x * gameWorld.width / 2);
        p.screen.y = viewHeight + (p.screen.scale * p.camera.y * viewHeight);
        p.screen.w = (p.screen.scale * roadWidth * gameWorld.width / 2);
    }

    /**
     * Adds increment and wraps the result into the range 0 to max; for example, 190 + 20 with max
     * 200 gives 10, and 5 - 20 gives 185.
     */
    private float increase(float start, float increment, int max) {
        float result = start + increment;
        while (result >= max)
            result -= max;
        while (result < 0)
            result += max;
        return result;
    }

    /**
     * Explicit Euler step: the new speed is the old speed plus acceleration times dt.
     */
    private float accelerate(float v, float accel, float dt) {
        return v + accel * dt;
    }

    private float interpolate(float a, float b, float percent) {
        return a + (b - a) * percent;
    }

    /**
     * Fraction of the way through the current block of length total; 450 with total 200 gives
     * 0.25.
     */
    private float percentRemaining(float n, float total) {
        return ((n % total) / total);
    }

    /**
     * Converts a z distance to a segment by whole segment lengths, wrapping around the loop. With
     * 200 segments of length 200, z 40150 maps to index 200 % 200 = 0. z is expected to be
     * non-negative.
     */
    public RoadSegment findSegment(float z) {
        return roadSegments.get((int) (z / gameWorld.segmentLength) % roadSegments.size());
    }

    public void moveLeft() {
        player.moveLeft();
    }

    public void moveRight() {
        player.moveRight();
    }

    public void stopMoving() {
        player.stopMoving();
    }

    /**
     * Passes the status on to the game world, which handles the end of the game.
     */
    public void stopGame(boolean status){
        gameWorld.onGameStopped(status);
    }

    /**
     * Updates the score board and, in target mode, moves to the next contest target. Each call
     * checks targets 0, 1 and 2 in order and acts on at most one, announcing the next target's
     * score and reward. For example, with targets 100, 250 and 500, a score of 120 announces 250,
     * and a later 260 announces 500. The contest must list at least three targets.
     */
    public void updateProgressOffline(int offlineScore) {
        boolean isTargetSet = false;
        int milestone = 0;
        int reward = 0;
        if(isGlobalTargetFeatureEnable) {
            if (shot1 && offlineScore >= contest.getTargets().get(0).getScore()) {
                shot1 = false;
                milestone = (int) contest.getTargets().get(1).getScore();
                reward = (int) contest.getTargets().get(1).getReward();
                isTargetSet = true;
            } else if (shot2 && offlineScore >= contest.getTargets().get(1).getScore()) {
                shot2 = false;
                milestone = (int) contest.getTargets().get(2).getScore();
                reward = (int) contest.getTargets().get(2).getReward();
                isTargetSet = true;
            } else if (shot3 && offlineScore >= contest.getTargets().get(2).getScore()) {
                shot3 = false;
                milestone = (int) contest.getTargets().get(2).getScore();
                reward = (int) contest.getTargets().get(2).getReward();
                isTargetSet = true;
            }
            // The billboard gets the current score every call, whether or not a threshold was
            // crossed; a crossing also requests a fresh target from the server.
            billBoardData.updateScore(isTargetSet, offlineScore, milestone, reward);
            if (isTargetSet) {
                getTargetRequest(offlineScore);
            }
        }else{
            // Lottery mode has one threshold; a lottery score of zero or less never fires.
            if (shot1 && offlineScore >= contest.getLotteryScore()) {
                if (contest.getLotteryScore() > 0) {
                    shot1 = false;
                    milestone = contest.getLotteryScore();
                    reward = contest.getLotteryReward();
                    isTargetSet = true;
                }
            }
            scoreBoardData.updateScore(isTargetSet, offlineScore, milestone, reward);
        }
    }

    /**
     * Plays only when game sound is on in the preferences.
     */
    public void playSound(Sound sound, float vol) {
        if (GamePreferences.getInstance().isGameSoundEnabled())
            sound.play(vol);
    }

    /**
     * Asks the server for this game's target at the given score. On success, when the response
     * marks a global reward, the billboard is given the new target 2.5 seconds later through the
     * stage's action queue.
     */
    private void getTargetRequest(final int score) {
        APIController.instance(gameWorld.speedScreen.controller).getGameWiseTarget(score,
                gameWorld.speedScreen.property.getGameType(), contest.getContestId(),
                new ApiListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        final GameTargetDTO gameTargetDTO = new GameTargetDTO(response);
                        if (gameTargetDTO.isGlobalReward()) {
                            gameWorld.speedScreen.stage.addAction(Actions.sequence(Actions.delay(2.5f), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    billBoardData.updateNewTarget(gameTargetDTO);
                                }
                            })));
                        }
                    }

                    // Errors and failures do nothing, so the billboard keeps its current target.
                    @Override
                    public void onError(int errorCode, String errorMessage) {
                    }

                    @Override
                    public void onFail(String errorMessage) {

                    }
                });
    }
}
