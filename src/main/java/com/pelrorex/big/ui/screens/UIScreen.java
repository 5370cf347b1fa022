/*
 * Base for every screen: it holds the controllers taken from MainController, builds a Stage sized
 * to given virtual dimensions and routes input through a multiplexer. buildStage must run before
 * show, render or dispose, since those use the stage and multiplexer it creates. After that, show
 * calls the subclass's buildUI and takes input, and hide releases it. Raw touches are converted to
 * stage coordinates before they reach the overridable onTouch hooks, and the BACK key goes to
 * onBackKeyPressed.
 */
package com.pelrorex.big.ui.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.pelrorex.big.MainController;
import com.pelrorex.big.controllers.AdsController;
import com.pelrorex.big.controllers.EventController;
import com.pelrorex.big.controllers.LoginController;
import com.pelrorex.big.controllers.PermissionController;
import com.pelrorex.big.controllers.PlatformController;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.utils.FileDownloader;
import com.pelrorex.big.utils.TextDataPool;
import com.pelrorex.big.utils.UIAssets;

import java.util.ArrayList;
import java.util.List;

public abstract class UIScreen implements Screen, InputProcessor {

    public static final int ORIENTATION_USER_LANDSCAPE = 0;
    public static final int ORIENTATION_PORTRAIT = 1;
    public static final int ORIENTATION_SENSOR_LANDSCAPE = 2;
    public static final int ORIENTATION_SENSOR = 3;
    public MainController controller;
    public int orientation;
    public PlatformController platformController;
    public PermissionController permissionController;
    public LoginController loginController;
    public AdsController adsController;
    public EventController eventController;
    /**
     * All of these are set by buildStage except the two offsets, which come from the platform in
     * the constructor.
     */
    public float width, height, density, topOffset, bottomOffset, contentPad, sidePad;
    public Stage stage;
    public FileDownloader fileDownloader;
    public TextDataPool dataPool;
    /**
     * Reused for every touch conversion, so converting a touch does not allocate.
     */
    private final Vector2 tmp = new Vector2();
    private boolean paused = false;
    /**
     * Holds textures registered through addDisposableItems; dispose releases them together with
     * the stage.
     */
    private List<Texture> disposableItems = new ArrayList<Texture>();
    private String name;
    protected InputMultiplexer inputMultiplexer;

    public UIScreen(MainController controller, int orientation) {
        this.controller = controller;
        this.orientation = orientation;
        this.platformController = controller.platformController;
        this.permissionController = controller.permissionController;
        this.loginController = controller.loginController;
        this.adsController = controller.adsController;
        this.eventController = controller.eventController;
        this.topOffset = controller.platformController.getTopOffset();
        this.bottomOffset = controller.platformController.getBottomOffset();
        fileDownloader = new FileDownloader(this);
        dataPool = TextDataPool.getInstance();
    }

    public UIScreen(MainController controller) {
        this(controller, ORIENTATION_PORTRAIT);
    }

    public String getLocalizedString(String key, String defaultText) {
        return dataPool.getLocalizedString(key, defaultText);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void buildStage(float width, float height) {
        this.width = width;
        this.height = height;
        // Density scales from a short side of 360 units: 720x1280 gives a density of 2.0, a
        // sidePad of 36 and a contentPad of 18.
        density = Math.min(width, height) / 360f;
        FontAssets.density(density);
        stage = new Stage(new FitViewport(this.width, this.height));
        sidePad = Math.min(this.width, this.height) * 0.05f;
        contentPad = sidePad / 2;
        // The stage comes first, so its actors handle events before this screen; keyDown and the
        // touch methods see only what the stage left unhandled.
        inputMultiplexer = new InputMultiplexer(stage, this);
        // Runs after the stage exists so that overrides can add actors to it.
        addBackground();
    }

    protected void addInputProcessor(InputProcessor inputProcessor) {
        inputMultiplexer.addProcessor(inputProcessor);
    }

    protected void addBackground() {
        Image bg = new Image(UIAssets.getInstance().pixel);
        bg.setColor(Color.valueOf("#f5f5f5"));
        bg.setSize(width, height);
        stage.addActor(bg);
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public void show() {
        buildUI();
        // buildUI runs on every show, before input is attached.
        Gdx.input.setInputProcessor(inputMultiplexer);
    }

    @Override
    public void resize(final int width, final int height) {
    }

    @Override
    public void render(float delta) {
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public void hide() {
        // Clears global input so that a hidden screen receives no events.
        Gdx.input.setInputProcessor(null);

    }

    @Override
    public void dispose() {
        stage.dispose();
        for (Texture texture : disposableItems)
            texture.dispose();
        disposableItems.clear();
    }

    public void addDisposableItems(Texture texture) {
        // Null textures are skipped, so dispose never meets a null entry.
        if (texture != null) {
            disposableItems.add(texture);
        }
    }

    @Override
    public boolean keyDown(final int keycode) {
        // Returning true marks BACK as handled; every other key is reported as unhandled.
        if (keycode == Input.Keys.BACK) {
            onBackKeyPressed();
            return true;
        }
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        tmp.set(screenX, screenY);
        stage.screenToStageCoordinates(tmp);
        return onTouchDown(tmp.x, tmp.y);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        tmp.set(screenX, screenY);
        stage.screenToStageCoordinates(tmp);
        return onTouchUp(tmp.x, tmp.y);
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        tmp.set(screenX, screenY);
        stage.screenToStageCoordinates(tmp);
        return onTouchDragged(tmp.x, tmp.y);
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    @Override
    public boolean touchCancelled(final int screenX, final int screenY, final int pointer, final int button) {
        return false;
    }

    public abstract void buildUI();

    public abstract void onBackKeyPressed();

    @Override
    public String toString() {
        return "UIScreen{" +
                "name='" + name + '\'' +
                '}';
    }

    /**
     * These hooks receive stage coordinates from the touch methods above; returning false leaves
     * the event unhandled.
     */
    public boolean onTouchDown(float x, float y) {
        return false;
    }

    public boolean onTouchDragged(float x, float y) {
        return false;
    }

    public boolean onTouchUp(float x, float y) {
        return false;
    }

    public Stage getStage() {
        return stage;
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    public void updateBalance() {
    }
}
