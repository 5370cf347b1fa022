package com.pelrorex.big;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.pelrorex.big.animations.ActorTweenAccessor;
import com.pelrorex.big.controllers.AdsController;
import com.pelrorex.big.controllers.EventController;
import com.pelrorex.big.controllers.GameController;
import com.pelrorex.big.controllers.InAppPurchaseController;
import com.pelrorex.big.controllers.LoginController;
import com.pelrorex.big.controllers.PermissionController;
import com.pelrorex.big.controllers.PlatformController;
import com.pelrorex.big.games.ludo.extra.Emoji;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.ui.screens.LoginScreen;
import com.pelrorex.big.ui.screens.SplashScreen;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.TextDataPool;
import com.pelrorex.big.utils.TimeCounter;
import com.pelrorex.big.utils.TimeCounterListener;
import com.pelrorex.big.utils.UIAssets;
import com.pelrorex.big.utils.downloader.images.TextureDownloader;

import aurelienribon.tweenengine.Tween;

/**
 * The libGDX application listener: holds the platform controllers, starts with the splash screen
 * and owns the app-wide jobs (daily reward timer, logout, file check, fraud check).
 */
public class MainController extends GameController {

    public PlatformController platformController;
    public LoginController loginController;
    public PermissionController permissionController;
    public AdsController adsController;
    public EventController eventController;
    public InAppPurchaseController inAppPurchaseController;

    private TimeCounter dailyRewardTimer;

    /** Box colours per game type; a type not listed takes one from the palette by its name. */
    private static final String[] PALETTE = {"#3f51b5", "#e91e63", "#009688", "#ff9800", "#9c27b0", "#4caf50", "#f44336", "#03a9f4"};

    public MainController(PlatformController platformController, LoginController loginController,
                          PermissionController permissionController, AdsController adsController,
                          EventController eventController, InAppPurchaseController inAppPurchaseController) {
        this.platformController = platformController;
        this.loginController = loginController;
        this.permissionController = permissionController;
        this.adsController = adsController;
        this.eventController = eventController;
        this.inAppPurchaseController = inAppPurchaseController;
    }

    @Override
    public void create() {
        Tween.registerAccessor(Actor.class, new ActorTweenAccessor());
        UserProfile.createInstance();
        UIAssets.getInstance();
        setScreen(new SplashScreen(this));
    }

    @Override
    public void changeOrientation(int orientation) {
        platformController.changeOrientation(orientation);
    }

    public String getGameColor(String gameType) {
        return PALETTE[Math.abs(gameType.hashCode()) % PALETTE.length];
    }

    /** The favourite (large) button's colour: the game colour, darker. */
    public String getGameColorFav(String gameType) {
        com.badlogic.gdx.graphics.Color darker = com.badlogic.gdx.graphics.Color.valueOf(getGameColor(gameType)).mul(0.75f, 0.75f, 0.75f, 1f);
        return "#" + darker.toString().substring(0, 6);
    }

    /** A rooted, cloaked, emulated or location-mocking device may not play: tell the user and exit. */
    public void detectFraudulentApp() {
        if (platformController.isDeviceRooted() || platformController.isHavingCloakingApps()
                || platformController.isAppRunningOnBlueStack() || platformController.isMockLocationAppRunning()) {
            platformController.showLongToast(TextDataPool.getInstance().getLocalizedString("fraudDetected_TM",
                    "This device is not supported."));
            Gdx.app.exit();
        }
    }

    /** When the remaining time has run out, the daily reward dialog is due on the home screen. */
    public void startDailyRewardTimer(long remaining) {
        cancelDailyRewardTimer();
        dailyRewardTimer = platformController.getTimeCounter(remaining, 1000, new TimeCounterListener() {
            @Override
            public void onTick(long millis) {
            }

            @Override
            public void onFinish() {
                UserProfile.getInstance().setDailyRewardDialogShown(true);
            }
        });
    }

    public void cancelDailyRewardTimer() {
        if (dailyRewardTimer != null)
            dailyRewardTimer.cancel();
        dailyRewardTimer = null;
    }

    /** @param notifyServer also ends the session on the server */
    public void logout(boolean notifyServer) {
        if (notifyServer)
            APIController.instance(this).logout();
        cancelDailyRewardTimer();
        GamePreferences.getInstance().clear();
        UserProfile.createInstance();
        loginController.logout();
        setScreen(new LoginScreen(this));
    }

    /** Reports the names of the downloaded files (local storage) to the server. */
    public void checkFiles(ApiListener<String> listener) {
        StringBuilder names = new StringBuilder();
        for (FileHandle f : Gdx.files.local("").list()) {
            if (names.length() > 0) names.append(',');
            names.append(f.name());
        }
        APIController.instance(this).checkFiles(names.toString(), listener);
    }

    /** Loads an emoji image by name from the server's emoji base url into the given actor. */
    public void downloadEmoji(String emojiName, Emoji emoji) {
        downloadEmojiPoker(UserProfile.getInstance().getEmojiBaseUrl() + emojiName + ".png", emoji);
    }

    public void downloadEmojiPoker(String url, Emoji emoji) {
        TextureDownloader.getInstance().download(url, emoji);
    }
}
