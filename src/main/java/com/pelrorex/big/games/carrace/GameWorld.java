/*
 * Owns the car-race scene: a fixed camera, the sky backdrop, the Road, the game music and an
 * integer state that gates play. Each call to draw renders the scene, and only while the state is
 * RUNNING it also advances the road in fixed steps; the input methods reach the road only in that
 * state as well. readyGame moves REST to OFF, startGame moves OFF or PAUSE to RUNNING, pauseGame
 * sets PAUSE, onGameStopped sets PAUSE_ROAD and dispose sets OVER.
 */
package com.pelrorex.big.games.carrace;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.pelrorex.big.utils.GameAssets;

import java.util.ArrayList;
import java.util.List;

public class GameWorld {

    public final int REST = -1;
    public final int OFF = 0;
    public final int RUNNING = 1;
    public final int PAUSE = 2;
    public final int OVER = 3;
    public final int PAUSE_ROAD = 4;

    // fixed simulation step of 1/90 s
    private final float normalDelta = 1/ 90.0f;
    public SpeedScreen speedScreen;
    public float height;
    public float width;

    private GameAssets gameAssets;

    public Road road;

    public int laneCount;
    public List<Float> laneOffsetList;
    public float minOffSet;
    public float maxOffSet;

    public float roadWidth;
    public float segmentLength;
    public float rumbleLength;

    private OrthographicCamera camera;
    private SpriteBatch batch;

    private float delta;
    private float elapsed;
    private float duration;
    private float intensity;

    /**
     * Volatile so that the leaderboard thread sees state changes made by the other methods.
     */
    public volatile int state;
    private boolean isGameRunning;

    private TextureRegion sky;
    public Sound crashSound;
    private Music gameMusic;

    /**
     * World height is fixed at 100 units and width follows the screen's aspect ratio, so a
     * 1920×1080 screen gives a width of about 177.8. The world starts in REST, and startGame does
     * nothing until readyGame has run.
     */
    public GameWorld(SpeedScreen speedScreen, int screenWidth, int screenHeight) {
        this.speedScreen = speedScreen;
        height = 100;
        width = height * screenWidth / screenHeight;
        gameAssets = speedScreen.gameAssets;
        sky = gameAssets.findRegion("sky");
        crashSound = gameAssets.findSound("crash");
        gameMusic = gameAssets.findMusic("speed_music");
        gameMusic.setLooping(true);

        camera = new OrthographicCamera();
        camera.setToOrtho(false, width, height);
        camera.position.set(width/2, height/2, 0);
        camera.update();

        batch = new SpriteBatch();

        // initRoadData runs first, so the lane and segment fields already hold their values when
        // Road is given this world.
        initRoadData();
        buildWorld();
        state = REST;
    }

    public TextureRegion findRegion(String name)
    {
        return gameAssets.findRegion(name);
    }

    /**
     * Sets up four lanes at fixed offsets. Min and max are taken from the first and last entries,
     * so the list must stay sorted in ascending order. With height 100, roadWidth is 220 and
     * segmentLength is 60.
     */
    private void initRoadData() {
        laneCount = 4;
        laneOffsetList = new ArrayList<>();
        laneOffsetList.add(-0.75f);
        laneOffsetList.add(-0.25f);
        laneOffsetList.add(0.25f);
        laneOffsetList.add(0.75f);

        minOffSet = laneOffsetList.get(0);
        maxOffSet = laneOffsetList.get(laneOffsetList.size() - 1);

        roadWidth = Math.round(height * 2.2f);
        segmentLength = Math.round(height * 0.6f);
        rumbleLength = 2;
    }

    private void buildWorld() {
        road = new Road(this);
    }

    /**
     * Shake strength falls linearly from intensity × zoom to zero over the duration, and the
     * camera moves by a random offset within ±half that strength on each axis. For example, with
     * intensity 4, duration 1 and zoom 1, at elapsed 0.5 the offset stays within ±1. Nothing
     * happens until shake sets a positive duration.
     */
    public void update(float delta, OrthographicCamera camera) {
        if (elapsed < duration) {
            float adjustedIntensity = intensity * camera.zoom;
            float currentPower = adjustedIntensity * ((duration - elapsed) / duration);
            float x = (MathUtils.random() - 0.5f) * currentPower;
            float y = (MathUtils.random() - 0.5f) * currentPower;
            camera.translate(-x, -y);
            elapsed += delta;
        }
    }

    public void shake(float intensity, float duration) {
        elapsed = 0;
        this.duration = duration;
        this.intensity = intensity;
    }

    public void draw(float delta){
        // Re-centring the camera before update stops shake offsets from adding up across frames.
        camera.position.x = width / 2.0f;
        camera.position.y = height / 2.0f;
        update(delta, camera);
        batch.setProjectionMatrix(camera.combined);
        camera.update();
        batch.begin();
        batch.enableBlending();
        batch.draw(sky, 0, 0, width, height);
        // The road is drawn before it is advanced, so each frame shows the state left by the
        // previous frame.
        road.draw(batch, 1.0f);
        if(state == RUNNING){
            // Splits the frame time into steps of at most 1/90 s; for example, a delta of 0.025
            // runs as 0.0111, 0.0111 and then about 0.0028.
            while(delta > 0f) {
                float deltaToRun = Math.min(delta, normalDelta);
                road.update(deltaToRun);
                delta -= deltaToRun;
            }
        }
        batch.disableBlending();
        batch.end();
    }

    public void moveLeft(){
        if(state == RUNNING){
            road.moveLeft();
        }
    }

    public void moveRight(){
        if(state == RUNNING){
            road.moveRight();
        }
    }

    public void stopMoving() {
        if(state == RUNNING){
            road.stopMoving();
        }
    }

    public void readyGame() {
        this.state = OFF;
    }

    /**
     * Only the OFF case starts the leaderboard thread; resuming from PAUSE just restores the state
     * and the music.
     */
    public void startGame() {
        if(state == OFF || state == PAUSE){
            if(state == OFF){
                isGameRunning = true;
                updateLeaderBoard();
            }
            this.state = RUNNING;
            startMusic();
        }
    }

    public void stopMusic(){
        gameMusic.setVolume(0.0f);
        if(gameMusic.isPlaying())
            gameMusic.stop();
    }
    public void pauseMusic(){
        gameMusic.setVolume(0.0f);
        if(gameMusic.isPlaying())
            gameMusic.pause();
    }

    public void startMusic(){
        gameMusic.setVolume(0.5f);
        if(!gameMusic.isPlaying())
            speedScreen.playMusic(gameMusic);
    }

    private void updateLeaderBoard() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Loops until dispose sets OVER. Every 10 s, while RUNNING, it posts the current
                // score through endContest with false; in any other state it simply sleeps again.
                while (state != OVER){
                    try{
                        Thread.sleep(10000L);
                        if(state == RUNNING){
                            speedScreen.endContest(getScore(),false);
                        }
                    } catch (Exception ex){
                    }
                }
            }
        }).start();
    }

    /**
     * Leaves state unchanged; onGameStopped is the method that sets PAUSE_ROAD.
     */
    public void stopGame() {
        speedScreen.hideTimerDialog();
        isGameRunning = false;
        road.stopGame(false);
    }

    public void onGameStopped(boolean isUserWon){
        state = PAUSE_ROAD;
        stopMusic();
        speedScreen.showGameOver(isUserWon);
    }

    public void pauseGame() {
        pauseMusic();
        state = PAUSE;
    }

    /**
     * Setting OVER also ends the leaderboard thread once its current sleep finishes.
     */
    public void dispose() {
        batch.dispose();
        state = OVER;
    }

    public int getScore() {
        return road.player.getScore();
    }
    public int getDiamond(){ return road.player.getDiamondCount();}
    public int getGems(){ return road.player.getGemCount();}
}
