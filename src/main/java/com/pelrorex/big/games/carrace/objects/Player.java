/*
 * Models the player's car in the road race. update advances speed, the non-wrapping distance
 * toward the finish and the looping track position, and it also animates lane changes that
 * moveLeft or moveRight start. draw chooses the straight or side sprite and places a score panel
 * above the car. The score, gem and diamond counters are held as encrypted strings, and each read
 * decrypts them with a per-instance key. addScore changes them on a new thread under a lock, then
 * posts the label and difficulty changes to the render thread.
 */
package com.pelrorex.big.games.carrace.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.TimeUtils;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.carrace.GameWorld;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.InitialValue;
import com.pelrorex.big.utils.TextDataPool;
import com.pelrorex.big.utils.downloader.images.TextureDownloader;

public class Player extends SpeedObject {

    public final int STRAIGHT = 0;
    public final int MOVING = 2;
    public final Rectangle bounds = new Rectangle();
    /**
     * Duration of a lane change, measured in currentTime, which grows by dt * speed / maxSpeed. At
     * full speed a change takes 0.1 s, and at half speed it takes 0.2 s.
     */
    public final float timeToMove = 0.1f;
    private final float maxTime = 10f;
    /**
     * Grows without wrapping and is compared with the road's totalDistance to trigger slowing down
     * and the finish.
     */
    public float travelledDistance;
    public float accel, decel;
    public boolean deccelerate;
    public float maxSpeed;
    public float speed;
    /**
     * Position on the looping track, always kept in [0, trackLength) by increasePosition.
     */
    public float position;
    public float y;
    public float width;
    public float height;
    public float sideWidth;
    public float currentTime;
    /**
     * Current lateral position. While it differs from targetOffset a lane change is in progress,
     * and both the moves and draw test that equality.
     */
    public float offset;
    public float targetOffset;
    /**
     * Offset at the start of the current lane change, used as the interpolation start.
     */
    public float tempOffset;
    public String score;
    private final Object lockObject = new Object();
    private String[] enkey = new String[]{"KEY_A", "KEY_B", "KEY_C", "KEY_D"};
    /**
     * Holds the per-instance key in encrypted form. getKey decrypts it each time it is needed.
     */
    private String key = "";
    private InitialValue initialValue;
    private Sound touchSound;
    private TextureRegion straight;
    private TextureRegion left;
    private TextureRegion right;
    private float trackLength;
    private TextureRegion texture;
    private int state;
    private float minOffset;
    private float maxOffset;
    private float speedPercent;
    private String gemCount;
    private String diamondCount;
    private Table scoreTable;
    private UILabel scoreLabel;
    private float elapsedTime;

    public Player(GameWorld gameWorld, PlayerData playerData,
                  float trackLength) {
        super(gameWorld);
        initialValue = gameWorld.speedScreen.initialValue;
        // Seeds the counter key with the creation time in whole seconds.
        setKey(TimeUtils.millis() / 1000);
        this.width = playerData.width;
        this.height = playerData.height;
        this.straight = playerData.straight;
        this.left = playerData.left;
        this.right = playerData.right;
        this.sideWidth = playerData.sideWidth;
        this.trackLength = trackLength;
        this.texture = straight;
        // The car starts on the offset stored at index 1 of the world's lane list.
        this.offset = gameWorld.laneOffsetList.get(1);
        this.targetOffset = this.offset;
        this.state = STRAIGHT;
        // These limits sit half a unit inside the world range, so a 0.5 step from a permitted
        // offset lands at or inside the world limits.
        this.minOffset = gameWorld.minOffSet + 0.5f;
        this.maxOffset = gameWorld.maxOffSet - 0.5f;
        this.speedPercent = 0.2f;
        // Counters are kept encrypted in memory
        score = gemCount = diamondCount = encrypt("0", getKey());
        float scoreTableWidth = this.width * 8.f, scoreTableHeight = this.height * 4.f;
        scoreTable = new Table();
        scoreTable.setTransform(true);
        TextureRegion bg = gameWorld.speedScreen.gameAssets.findRegion("bg_game_active");
        // Nine-patch insets are left, right, top and bottom, so the panel background stretches
        // without distorting its corners.
        NinePatchDrawable background = new NinePatchDrawable(new NinePatch(bg, 17, 17, 17, 28));
        background.setMinHeight(45f);
        background.setMinWidth(34f);
        scoreTable.setBackground(background);
        Image profileImage = new Image(gameWorld.speedScreen.gameAssets.findRegion("img_profile"));
        float profileImageSize = scoreTableWidth * 0.2f;
        UserProfile user = UserProfile.getInstance();
        {
            // The profile picture is fetched into the image only when a URL exists. Otherwise the
            // bundled placeholder region stays.
            if (!GameUtils.isNullOrEmpty(user.getImageUrl())) {
                TextureDownloader.getInstance().download(user.getImageUrl(), profileImage);
            }
        }
        scoreTable.add(profileImage).width(profileImageSize).height(profileImageSize);
        UILabel.UILabelStyle scoreStyle, scoreValueStyle;
        // Portuguese text gets slightly smaller fonts than other languages.
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            scoreStyle = FontAssets.gameLabelStyle(FontType.REGULAR, scoreTableHeight * 0.19f, Color.valueOf("000000"));
            scoreValueStyle = FontAssets.gameLabelStyle(FontType.BOLD, scoreTableHeight * 0.21f, Color.valueOf("000000"));
        } else {
            scoreStyle = FontAssets.gameLabelStyle(FontType.REGULAR, scoreTableHeight * 0.20f, Color.valueOf("000000"));
            scoreValueStyle = FontAssets.gameLabelStyle(FontType.BOLD, scoreTableHeight * 0.24f, Color.valueOf("000000"));
        }
        scoreTable.add(new UILabel(TextDataPool.getInstance()
                .getLocalizedString("scoreMonitorScore_GSCR", "Score") + " : ", scoreStyle)).padLeft(scoreTableWidth * 0.05f);
        scoreLabel = new UILabel("0", scoreValueStyle);
        scoreTable.add(scoreLabel)
                .expandX();
        speedPercent = 0.10F;
        scoreTable.setWidth(scoreTableWidth);
        scoreTable.setHeight(scoreTableHeight);
        // Bottom-centre origin makes the per-frame setScale in draw grow the panel upward from the
        // car.
        scoreTable.setOrigin(scoreTableWidth / 2, 0);
        // Top speed is 60 segment lengths per second.
        maxSpeed = gameWorld.segmentLength * 60f;
        elapsedTime = 0;
    }

    public void updatePlayer(PlayerData playerData) {
        this.width = playerData.width;
        this.height = playerData.height;
        this.straight = playerData.straight;
        this.left = playerData.left;
        this.right = playerData.right;
        this.sideWidth = playerData.sideWidth;
        this.texture = straight;
    }

    public void update(float dt) {
        elapsedTime += dt;
        // The speed cap ramps with play time: elapsedTime / 120, held in [0.35, 2]. At 60 s the
        // cap is 0.5 * maxSpeed, it stays 0.35 until 42 s, and it reaches 2 at 240 s.
        speedPercent = elapsedTime / 120f;
        speedPercent = MathUtils.clamp(speedPercent, 0.35f, 2f);
        // At this rate speed goes from zero to maxSpeed in 20 s.
        accel = maxSpeed / 20f;
        decel = -maxSpeed / 20f;
        // Once deccelerate is set near the finish, speed falls but never below 15% of maxSpeed.
        if (deccelerate) {
            speed += decel * dt;
            speed = MathUtils.clamp(speed, 0.15f * maxSpeed,
                    speedPercent * maxSpeed);
        } else {
            speed += accel * dt;
            speed = MathUtils.clamp(speed, 0, speedPercent * maxSpeed);
        }
        this.travelledDistance = increaseDistance(travelledDistance,
                speed * dt, gameWorld.road.totalDistance);
        position = increasePosition(position, speed * dt, trackLength);
        // Linear interpolation between tempOffset and targetOffset. For example, from 1 toward 0.5
        // with currentTime 0.05, offset becomes 0.75.
        if (targetOffset != offset) {
            currentTime += dt * speed / maxSpeed;
            if (currentTime >= timeToMove) currentTime = timeToMove;
            offset = tempOffset + (targetOffset - tempOffset) * Interpolation.linear.apply(currentTime / timeToMove);
        }
        offset = MathUtils.clamp(offset, gameWorld.minOffSet, gameWorld.maxOffSet);
    }

    public void stopMoving() {
    }

    public void draw(Batch batch, float parentAlpha, float x, float y, float viewWidth, float viewHeight, float scaleX) {
        // Stores the rectangle last drawn for the car.
        this.bounds.set(x, y, viewWidth, viewHeight);
        if (offset != targetOffset) {
            // The side sprite is scaled by the same factor as the car, viewWidth / width.
            float newSideWidth = sideWidth * viewWidth / width;
            // A move to the right draws the right sprite at the left edge, and a move to the left
            // draws the left sprite at the right edge.
            if (targetOffset > offset) {
                batch.draw(right, x, y, newSideWidth, viewHeight);
            } else {
                batch.draw(left, x + viewWidth - newSideWidth, y, newSideWidth, viewHeight);
            }
        } else {
            batch.draw(texture, x, y, viewWidth, viewHeight);
        }
        scoreTable.setScale(scaleX / 8f);
        // Centres the panel using its unscaled width and places it at 90% of the car's height.
        scoreTable.setX(x + (viewWidth - scoreTable.getWidth()) * 0.5f);
        scoreTable.setY(y + viewHeight * 0.9f);
        scoreTable.draw(batch, parentAlpha);
    }

    /**
     * The finish checks read the stored travelledDistance before this frame's increment is added.
     * The game stops once it has reached totalDistance, and slowing starts at 90% of it.
     */
    private float increaseDistance(float position, float increment,
                                   float trackLength) {
        float finalDistance = position + increment;
        if (travelledDistance >= gameWorld.road.totalDistance) {
            gameWorld.road.stopGame(true);
        }
        if (travelledDistance >= gameWorld.road.totalDistance * 0.9f) {
            deccelerate = true;
        }
        return finalDistance;
    }

    /**
     * Wraps into [0, trackLength). For example, with trackLength 100, 98 + 5 gives 3, and -2 gives
     * 98.
     */
    private float increasePosition(float position, float increment,
                                   float trackLength) {
        float result = (position + increment);
        while (result >= trackLength)
            result -= trackLength;
        while (result < 0)
            result += trackLength;
        return result;
    }

    /**
     * Ignored while a lane change is running. It records the start offset and restarts the
     * interpolation timer.
     */
    public void moveLeft() {
        if (targetOffset == offset && offset >= minOffset) {
            tempOffset = offset;
            targetOffset = offset - 0.5f;
            currentTime = 0;
        }
    }

    public void moveRight() {
        if (targetOffset == offset && offset <= maxOffset) {
            tempOffset = offset;
            targetOffset = offset + 0.5f;
            currentTime = 0;
        }
    }

    /**
     * The next update call replaces this value, because update recomputes speedPercent from
     * elapsedTime.
     */
    public void updateSpeed(float percent) {
        speedPercent = percent;
    }

    /**
     * Each call starts a thread. The lock makes each decrypt, add and encrypt sequence on the
     * counters run one at a time, and String.matches requires the whole name to equal the word.
     */
    public void addScore(final Gem gem) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lockObject) {
                    score = encrypt(String.valueOf(getScore() + gem.getScore()), getKey());
                    if (gem.name.matches("DIAMOND")) {
                        diamondCount = encrypt(String.valueOf(getDiamondCount()
                                + initialValue.getOne()), getKey());
                        // The second argument is true while the score is still below 100.
                        gameWorld.speedScreen.showGoldStarScore(gem, getScore() < 100);
                    }
                    if (gem.name.matches("GEM")) {
                        gemCount = encrypt(String.valueOf(getGemCount()
                                + initialValue.getOne()), getKey());
                        gameWorld.speedScreen.showSilverStarScore(gem, getScore() < 100);
                    }
                    gameWorld.road.updateProgressOffline(getScore());
                    // The lane shift, the label and the time are set on the render thread, which
                    // reads them each frame.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // Both checks run in order, so a score above 1500 ends with getThree
                            // and a score between 801 and 1500 ends with getTwo.
                            if (getScore() > getEightHundreds()) {
                                gameWorld.road.maxLaneShift = initialValue.getTwo();
                            }
                            if (getScore() > getOneThousandFiveHun()) {
                                gameWorld.road.maxLaneShift = initialValue.getThree();
                            }
                            scoreLabel.setText(String.valueOf(getScore()));
                            // Setting elapsedTime to 120 makes the next update use a speed cap of
                            // at least 1.0 * maxSpeed.
                            if (getScore() >= 3000) {
                                elapsedTime = 120f;
                            }
                        }
                    });
                }
            }
        });
        t.start();
    }

    /**
     * Each call decrypts and parses the stored string again.
     */
    public int getGemCount() {
        return Integer.parseInt(decrypt(gemCount, getKey()));
    }

    public int getDiamondCount() {
        return Integer.parseInt(decrypt(diamondCount, getKey()));
    }

    public int getScore() {
        return Integer.parseInt(decrypt(score, getKey()));
    }

    /**
     * Prefixes the first three characters of the stored OTP to the key. Any exception returns an
     * empty string.
     */
    public static String decrypt(String value, String key) {
        String tmp = "";
        try {
            key = GamePreferences.getInstance().getOTP().substring(0, 3) + key;
            tmp = GameUtils.decrypt(value, key);
        } catch (Exception e) {

        }
        return tmp;
    }

    public static String encrypt(String value, String key) {
        String tmp = "";
        try {
            key = GamePreferences.getInstance().getOTP().substring(0, 3) + key;
            tmp = GameUtils.encrypt(value, key);
        } catch (Exception e) {

        }
        return tmp;
    }

    /**
     * The stored key is decrypted with the enkey entries joined in the order 0, 3, 1, 2. setKey
     * encrypts with the same joined key.
     */
    public String getKey() {
        String k = enkey[0] + enkey[3] + enkey[1] + enkey[2];
        return decrypt(key, k);
    }

    public void setKey(long tm) {
        // The stored plaintext is the timestamp followed by enkey entries 3 and 2.
        String finalString = tm + enkey[3] + enkey[2];
        String k = enkey[0] + enkey[3] + enkey[1] + enkey[2];
        key = encrypt(finalString, k);
    }

    private int getEightHundreds() {
        return 800;
    }

    private int getOneThousandFiveHun() {
        return 1500;
    }

    /**
     * Derives the car sprites and their sizes from the world's atlas for a given display width.
     */
    public static class PlayerData {
        public TextureRegion straight;
        public TextureRegion left;
        public TextureRegion right;
        public float width;
        public float height;
        public float sideWidth;

        public PlayerData(GameWorld gameWorld, float viewWidth) {
            this.straight = gameWorld.findRegion("player");
            this.left = gameWorld.findRegion("player_left");
            this.right = gameWorld.findRegion("player_right");
            this.width = viewWidth;
            // Height keeps the straight sprite's aspect ratio. For example, viewWidth 100 with a
            // 200x400 region gives height 200.
            this.height = viewWidth * straight.getRegionHeight()
                    / straight.getRegionWidth();
            // Width of a side sprite drawn at that height, again from its aspect ratio.
            this.sideWidth = height * left.getRegionWidth()
                    / left.getRegionHeight();
        }
    }
}
