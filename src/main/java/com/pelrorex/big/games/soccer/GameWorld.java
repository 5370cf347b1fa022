/*
 * Builds and runs the soccer scene: it sets up a camera 100 units high, the ball, board, net,
 * target points, sliding tiles and a score board, then updates and draws them each frame. Objects
 * keep world coordinates in Point instances, and project turns these into screen positions with a
 * perspective divide before each draw. Target points are keyed by an encrypted value from a
 * rotating counter and coloured from the point map. A blocker is added during the first draw and
 * from then on changes how target points move and are added.
 */
package com.pelrorex.big.games.soccer;

import com.pelrorex.big.games.carrace.objects.Point;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.utils.GameAssets;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.InitialValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameWorld {

    public boolean blockerActive;
    public boolean isGlobalTargetFeatureEnable = true;
    public Blocker blocker;
    public List<Vector2> preposition = new ArrayList<>();
    public SoccerScreen soccerScreen;
    public GameAssets gameAssets;
    public float height;
    public float width;
    private OrthographicCamera camera;
    public int randomString;
    public int randomStringForGoal;
    private SpriteBatch batch;
    public List<TargetPoint> targetPointList;
    /**
     * Maps each encrypted counter value to the colour handed to its TargetPoint.
     */
    public HashMap<String, Color> point;
    String valuepoint;
    public int startCount;
    public float fieldOfView;
    public float cameraDepth;
    public float playerZ;
    public Ball ball;
    public Board board;
    public Net net;
    TextureRegion ground;
    public Sprite groundSprite;
    public Point leftPoint;
    public Point rightPoint;
    public SliderImage sliderImage;
    public SoccerScoreBoard scoreBoard;
    public SoccerScoreBoardLotteryOnly soccerScoreBoardLotteryOnly;
    private InitialValue initialValue;

    public boolean swap;

    /**
     * The world is always 100 units high and as wide as the viewport's aspect ratio allows; a 1920
     * by 1080 viewport gives a width of about 177.8.
     */
    public GameWorld(SoccerScreen soccerScreen, float viewportWidth, float viewportHeight) {
        this.soccerScreen = soccerScreen;
        this.gameAssets = soccerScreen.gameAssets;
        this.initialValue = soccerScreen.initialValue;
        this.height = 100;
        this.width = this.height * viewportWidth / viewportHeight;
        this.camera = new OrthographicCamera();
        camera.setToOrtho(false, this.width, this.height);
        camera.position.set(this.width / 2, this.height / 2, 0);
        camera.update();
        this.randomString = getRandom();
        this.randomStringForGoal = getRandomForGoal();
        this.batch = new SpriteBatch();
        targetPointList = new ArrayList<>();

        point = new HashMap<>();
        point.put(GameUtils.encrypt("" + initialValue.getOne()), Color.valueOf("5fcef1"));
        point.put(GameUtils.encrypt("" + initialValue.getTwo()), Color.valueOf("de61c2"));
        point.put(GameUtils.encrypt("" + initialValue.getThree()), Color.valueOf("f58223"));
        point.put(GameUtils.encrypt("" + initialValue.getFour()), Color.valueOf("f03738"));
        // startCount begins at getFour so that the first getRandomValue call takes that branch.
        startCount = initialValue.getFour();

        // cameraDepth is the cotangent of half the field of view: cot(75.75°) is about 0.254,
        // which makes playerZ about 25.4 for a height of 100.
        fieldOfView = 151.5f;
        cameraDepth = (float) (MathUtils.cosDeg(fieldOfView / 2) / MathUtils
                .sinDeg(fieldOfView / 2));
        playerZ = cameraDepth * height;

        ball = new Ball(this, soccerScreen);
        board = new Board(this);
        net = new Net(this);

        // Up to two target points of size 400 are created from the first two counter values; a
        // value missing from the point map adds nothing.
        String point = getRandomValue();
        if (this.point.containsKey(point)) {
            targetPointList.add(new TargetPoint(this, soccerScreen, point, this.point.get(point), 400));
        }
        String point1 = getRandomValue();
        if (this.point.containsKey(point1)) {
            targetPointList.add(new TargetPoint(this, soccerScreen, point1, this.point
                    .get(point1), 400));
        }

        ground = soccerScreen.gameAssets.findRegion("ground");
        groundSprite = new Sprite(ground);
        groundSprite.setPosition(0, 0);
        groundSprite.setSize(this.width, this.height);


        // The ball must be projected first, because its screen size places the two side points.
        project(ball.point, 0, this.height, 0);

        // leftPoint sits one and a half ball widths in from the left edge and half a ball width
        // below the ball's center; rightPoint mirrors it from the right edge. unproject then turns
        // both screen x values back into world x at the ball's depth.
        this.leftPoint = new Point();
        this.leftPoint.world.z = ball.point.world.z;
        this.leftPoint.screen.x = ball.point.screen.w / 2 + ball.point.screen.w;
        this.leftPoint.screen.y = ball.point.screen.y - ball.point.screen.w / 2;

        this.rightPoint = new Point();
        this.rightPoint.world.z = ball.point.world.z;
        this.rightPoint.screen.x = this.width - (ball.point.screen.w / 2 +
                ball.point.screen.w);
        this.rightPoint.screen.y = (this.leftPoint.screen.y);

        unproject(this.leftPoint);
        unproject(this.rightPoint);

        sliderImage = new SliderImage(this);
        // The profile flag decides which score board exists and the other stays null, so update
        // and draw branch on the same flag.
        isGlobalTargetFeatureEnable = UserProfile.getInstance().isGlobalTargetFunctionalityEnabled();
        if (isGlobalTargetFeatureEnable) {
            scoreBoard = new SoccerScoreBoard(gameAssets, width, height, this);
            scoreBoard.setCamera(camera);
        } else {
            soccerScoreBoardLotteryOnly = new SoccerScoreBoardLotteryOnly(gameAssets, width, height, this);
            soccerScoreBoardLotteryOnly.setCamera(camera);
        }
        // Net computes its scissor clip through this camera, so this must run before the first
        // draw.
        net.setCamera(camera);
    }

    /**
     * The point is moved into camera space, with playerZ added to its depth, and scaled by
     * cameraDepth over that depth. X is centered on the world width, y is scaled by 60 and offset
     * by 60, and w scales with half the world width. Example: world y 0, depth 320 and camY 100
     * give a scale of about 0.000735 and a screen y of about 55.6.
     */
    public void project(Point point, float camX, float camY, float camZ) {
        point.camera.x = point.world.x - camX;
        point.camera.y = point.world.y - camY;
        point.camera.z = point.world.z - camZ + playerZ;
        point.screen.scale = cameraDepth / point.camera.z;
        point.screen.x = (width / 2)
                + (point.screen.scale * point.camera.x * width / 2);
        point.screen.y = (point.screen.scale * point.camera.y * 60) + 60;
        point.screen.w = (point.screen.scale * point.world.w * width / 2);
    }


    /**
     * Same as project except that screen x is copied straight from world x, so only y and w get
     * perspective.
     */
    public void projectBall(Point point, float camX, float camY, float camZ) {
        point.camera.x = point.world.x - camX;
        point.camera.y = point.world.y - camY;
        point.camera.z = point.world.z - camZ + playerZ;
        point.screen.scale = cameraDepth / point.camera.z;
        point.screen.x = point.world.x;
        point.screen.y = (point.screen.scale * point.camera.y * 60) + 60;
        point.screen.w = (point.screen.scale * point.world.w * width / 2);
    }

    /**
     * Inverts project's x formula for a camera at zero, using the world.z already set on the
     * point; only world.x is written.
     */
    private void unproject(Point point) {
        point.world.x = (((point.screen.x) - (width / 2)) * (point.world.z + playerZ)) / (cameraDepth * width / 2);
    }


    public void update(float delta) {
        sliderImage.update(delta);
        if (isGlobalTargetFeatureEnable) {
            scoreBoard.update(delta);
        } else {
            soccerScoreBoardLotteryOnly.update(delta);
        }
        ball.update(delta);
        net.update(delta);
        for (TargetPoint point : targetPointList) {
            point.update(delta, point);
        }
    }

    /**
     * Sprites drawn later cover earlier ones, so swap decides the layering: when set, the ball
     * goes under the target points and blocker, otherwise it is drawn over them. After the scene,
     * a blocker is created if none exists, since isBestScoreForGoal returns true, so it shows from
     * the next frame.
     */
    public void draw(float delta) {
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        batch.enableBlending();
        groundSprite.draw(batch);
        if (isGlobalTargetFeatureEnable) {
            scoreBoard.draw(batch, 1);
        } else {
            soccerScoreBoardLotteryOnly.draw(batch, 1);
        }
        sliderImage.draw(batch, 1);
        if (swap) {

            net.draw(batch, 1);

            drawBoard(batch, 1);

            drawBall(batch, 1);

            drawPoint(batch, 1);

            if (blockerActive) {
                drawBlocker(batch, 1);
            }
        } else {
            net.draw(batch, 1);
            drawBoard(batch, 1);
            drawPoint(batch, 1);

            if (blockerActive) {
                drawBlocker(batch, 1);
            }

            drawBall(batch, 1);
        }
        if (isBestScoreForGoal() && !blockerActive) {
            addBlocker();
        }
        batch.disableBlending();
        batch.end();
    }

    public void drawBall(Batch batch, float delta) {
        project(ball.point, 0, this.height, 0);

        float x = ball.point.screen.x - ball.point.screen.w / 2;
        float y = ball.point.screen.y - ball.point.screen.w / 2;
        float width = ball.point.screen.w;
        float height = ball.point.screen.w;
        ball.draw(batch, delta, x, y, width, height);
    }

    /**
     * The blocker is one projected width wide and 1.5 widths tall, centered on its projected x;
     * height and width are passed in that order to match Blocker.draw.
     */
    public void drawBlocker(Batch batch, float delta) {
        project(blocker.point, 0, this.height, 0);

        float x = blocker.point.screen.x - blocker.point.screen.w / 2;
        float y = blocker.point.screen.y - blocker.point.screen.w / 2;
        float width = blocker.point.screen.w;
        float height = blocker.point.screen.w * 1.5f;

        blocker.draw(batch, delta, x, y, height, width);
    }

    public void drawBoard(Batch batch, float delta) {
        board.draw(batch, delta);
    }

    /**
     * Points that are rotating or updating are left alone. Otherwise, without a blocker each gets
     * a random position, and with one it is updated and moved by tween. Each point is then
     * projected and drawn as a square of its projected width centered on its screen position.
     */
    public void drawPoint(Batch batch, float delta) {

        for (TargetPoint point : targetPointList) {

            if (!blockerActive) {
                if (point.isrotate || point.isUpdate) {

                } else {
                    point.randomPosition(soccerScreen.tweenManager, point, soccerScreen);
                }

            } else {

                if (point.isrotate || point.isUpdate) {

                } else {
                    point.updatePosition();
                    point.moveBoard(soccerScreen.tweenManager, point);
                }
            }

            project(point.point, 0, this.height, 0);

            point.draw(batch, delta, point.point.screen.x - point.point.screen.w / 2,
                    point.point.screen.y - point.point.screen.w / 2,
                    point.point.screen.w,
                    point.point.screen.w);
        }
    }

    /**
     * Takes the next counter value and adds a point only if that value is in the point map. With a
     * blocker active, the first call after the blocker is created adds nothing: it clears
     * isblockerinit and moves startCount to getTwo.
     */
    public void addPoint(float pointSize) {
        String point = getRandomValue();
        this.valuepoint = point;
        if (this.point.containsKey(point)) {
            if(blockerActive) {
                if(!blocker.isblockerinit) {
                    targetPointList.add(new TargetPoint(this, soccerScreen, this.valuepoint, this.point.get(valuepoint), pointSize));
                } else {
                    blocker.isblockerinit = false;
                    startCount = initialValue.getTwo();
                }
            } else {
                targetPointList.add(new TargetPoint(this, soccerScreen, this.valuepoint, this.point.get(valuepoint), pointSize));
            }
        }
    }

    /**
     * @return true if end game score is greater then random number
     */
    public boolean isBestScore() {
        return (soccerScreen.getScore() > randomString);
    }

    public boolean isBestScoreForGoal() {
        return (true);
    }

    /**
     * Shrinks each target point by getFive while its size is above 250; the last step can take it
     * below 250, after which it stays.
     */
    public void pointSize() {
        for (TargetPoint point : targetPointList) {
            if (point.pointSize > 250f) {
                point.pointSize = (point.pointSize - initialValue.getFive());
            }
        }
    }

    /**
     * MathUtils.random with ints includes both ends, so this gives 50 to 65.
     */
    public Integer getRandom() {
        return MathUtils.random(50, 65);
    }

    /**
     * Gives 50 to 70, both ends included.
     */
    public Integer getRandomForGoal() {
        return MathUtils.random(50, 70);
    }

    public void moveBlocker() {
        blocker.moveBlocker(soccerScreen.tweenManager);
    }

    /**
     * At getFour or getThree the value is used and startCount drops by one; at getTwo it is used
     * and startCount goes back to getFour. Any other value leaves startCount as it is. Callers
     * look the encrypted result up in the point map.
     */
    public String getRandomValue() {
        String point = "";
        if (startCount == initialValue.getFour()) {
            point = "" + startCount;
            startCount--;
        } else if (startCount == initialValue.getThree()) {
            point = "" + startCount;
            startCount--;
        } else if (startCount == initialValue.getTwo()) {
            point = "" + startCount;
            startCount = initialValue.getFour();
        }
        return GameUtils.encrypt("" + point);
    }

    /**
     * postRunnable runs the reset on the render thread before the next frame instead of on the
     * calling thread.
     */
    public void updatePointNumber() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                for (TargetPoint point : targetPointList) {
                    point.currentState = 0;
                    point.isColide = true;
                }
            }
        });
    }

    /**
     * Replacing the blocker discards any earlier one; blockerActive switches drawPoint and
     * addPoint to their blocker branches.
     */
    public void addBlocker() {
        blocker = new Blocker(this);
        blockerActive = true;
    }
}
