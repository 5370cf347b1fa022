/*
 * Base for game screens: it builds the shared game state from a contest and its start data, layers
 * game content in a full-screen Stack, and reports a finished game to the server. Subclasses
 * supply the rules and end-data keys, add game-specific fields through setGameEndData and react to
 * the quit dialog's buttons. Ending a game runs endContest or endContestCandyCash. Each builds a
 * JSON payload, calls APIController, and then hands the result to showGameResult or retries
 * through callRetryFunction on error or failure. The retry counter is shared by both end paths and
 * by every end call made on this screen.
 */
package com.pelrorex.big.ui.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.TimeUtils;
import com.pelrorex.big.MainController;
import com.pelrorex.big.models.AnimationSetting;
import com.pelrorex.big.models.Contest;
import com.pelrorex.big.models.GameButtonProperty;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.network.Response;
import com.pelrorex.big.network.responses.GameEndData;
import com.pelrorex.big.network.responses.GameStartData;
import com.pelrorex.big.ui.dialogs.GameQuitDialog;
import com.pelrorex.big.ui.dialogs.GameResultDialogLottery;
import com.pelrorex.big.ui.dialogs.GameResultDialogNew;
import com.pelrorex.big.ui.dialogs.MaintenanceDialog;
import com.pelrorex.big.ui.dialogs.ProcessDialog;
import com.pelrorex.big.utils.GameAssets;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.InitialValue;

public abstract class UIGameScreen extends UIScreen {

    public GameButtonProperty property;
    public Contest contest;
    public GameStartData gameStartData;
    public UserProfile userProfile;
    public InitialValue initialValue;
    public GameAssets gameAssets;
    public GameQuitDialog gameQuitDialog;
    public GamePreferences preferences;
    public JsonValue gameRules;
    protected Stack stack;
    /**
     * Counts scheduled end-game retries. It is raised before each retry's delay, and a retry is
     * only scheduled while it is below 3, so one screen makes at most three retries in total.
     */
    private int retryCount=0;

    public UIGameScreen(MainController controller, GameButtonProperty property, Contest contest, GameStartData gameStartData) {
        this(controller, UIScreen.ORIENTATION_PORTRAIT, property, contest, gameStartData);
    }

    public UIGameScreen(MainController controller, int orientation, GameButtonProperty property, Contest contest, GameStartData gameStartData) {
        super(controller, orientation);
        setName("UIGameScreen");
        this.property = property;
        this.contest = contest;
        this.gameStartData = gameStartData;
        userProfile = UserProfile.getInstance();
        this.initialValue = userProfile.getInitialValue();
        // Assets are chosen by the button property's game type and asset version, and they are
        // released in dispose.
        gameAssets = new GameAssets(property.getGameType(), property.getGameAssetVersion());
        preferences = GamePreferences.getInstance();
    }

    @Override
    protected void addBackground() {
        // Replaces the base grey backdrop with a Stack that fills the stage, so addLayer only
        // works after buildStage has run this; each added actor is drawn over the earlier ones.
        stack = new Stack();
        stack.setFillParent(true);
        stage.addActor(stack);
    }

    @Override
    public void dispose() {
        // The base releases the stage and its registered textures first, then the game assets are
        // released.
        super.dispose();
        gameAssets.dispose();
    }

    protected void addLayer(Actor actor) {
        stack.add(actor);
    }

    protected String encryptValue(String value, long time) {
        String otp = preferences.getOTP();
        // With no OTP, or one shorter than four characters, every encrypted field becomes an empty
        // string rather than failing.
        if (GameUtils.isNullOrEmpty(otp) || otp.length() < 4)
            return "";
        // key is the first three OTP characters followed by the timestamp
        String key = otp.substring(0, 3) + time;
        // For example, an OTP starting with "XYZ" and a time of 5000 give the key "XYZ5000";
        // endContest passes one time to every field and to the API call.
        String encrypted = GameUtils.encrypt(value, key);
        return encrypted;
    }

    public abstract String getGameRulesKey();

    public abstract String getGameEndDataKey();

    public abstract void onQuitPressed();

    public abstract void onCancelPressed();

    @Override
    public void onBackKeyPressed() {
        // The dialog clears gameQuitDialog when it is hidden, so the field is non-null only from
        // creation until hide; its buttons route to the subclass hooks.
        gameQuitDialog = new GameQuitDialog(this, property) {
            @Override
            public void onQuit() {
                onQuitPressed();
            }

            @Override
            public void onCancel() {
                onCancelPressed();
            }

            @Override
            public void hide(Action action) {
                super.hide(action);
                gameQuitDialog = null;
            }
        };
        gameQuitDialog.show();
    }

    /**
     * Waits two seconds on a new thread, then reruns the matching end method on the render thread
     * through postRunnable. It always passes playNextButtonClicked as true, so the progress dialog
     * shows again and a further failure can retry.
     */
    void callRetryFunction(int score, boolean isCandyCash) {
        retryCount++;
        new Thread(() -> {
            // An interrupted sleep is ignored and the retry still runs.
            try {
                Thread.sleep(2000);
            }
            catch(Exception e){}

            Gdx.app.postRunnable(() -> {
                if(isCandyCash){
                    endContestCandyCash(score,true);
                }else {
                    endContest(score, true);
                }
            });
        }).start();
    }

    /**
     * Sends the end-of-game report for a normal contest after gameResultDialogLoading lets the
     * subclass prepare. The progress dialog shows only when playNextButtonClicked is set, and only
     * then does a success show the result or an error retry; without that flag, errors and
     * failures go straight to a toast and the home screen.
     */
    public void endContest(final int score, final boolean playNextButtonClicked) {
        gameResultDialogLoading();
        final ProcessDialog processDialog = new ProcessDialog(this, getLocalizedString("gettingResult_TM", "Getting Result"));
        if (playNextButtonClicked)
            processDialog.show();

        ApiListener<GameEndData> apiListener = new ApiListener<GameEndData>() {
            @Override
            public void onSuccess(GameEndData response) {
                processDialog.hide();
                if(playNextButtonClicked) {
                    processDialog.hide();
                    showGameResult(score, response);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                processDialog.hide();
                if (playNextButtonClicked) {
                    processDialog.hide();
                    // Retries while fewer than three have been made; once they are used up, the
                    // toast and the move home below run instead.
                    if (retryCount < 3) {
                        callRetryFunction(score, false);
                        return;
                    }
                }
                platformController.showLongToast(message);
                controller.setScreen(new HomeScreen(controller, true));
            }

            // Status 407 carries a compressed JSON message. Its text form is split on "@" and the
            // first two parts become the maintenance dialog's arguments; closing that dialog exits
            // the app on the render thread. Other statuses get only the base handling and the
            // hidden progress dialog.
            @Override
            public void onError(Response response) {
                super.onError(response);
                processDialog.hide();

                if(response.getStatus()==407) {
                    String message= GameUtils.uncompress(response.getResponse());
                    if (!message.isEmpty()) {
                        JsonReader jsonReader = new JsonReader();
                        JsonValue jsonValue = jsonReader.parse(message);
                        String[] strings = jsonValue.toString().split("@");
                        MaintenanceDialog maintenanceDialog = new MaintenanceDialog(UIGameScreen.this, strings[0], strings[1]) {
                            @Override
                            public void onCloseAndOkayClick() {
                                super.onCloseAndOkayClick();
                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        Gdx.app.exit();
                                    }
                                });

                            }
                        };
                        maintenanceDialog.show();
                    }
                }
            }

            @Override
            public void onFail(String message) {
                processDialog.hide();
                if (playNextButtonClicked) {
                    processDialog.hide();
                    if (retryCount < 3) {
                        callRetryFunction(score, false);
                        return;
                    }
                }
                platformController.showLongToast(message);
                controller.setScreen(new HomeScreen(controller, true));
            }
        };



        // One timestamp feeds both the encryption keys and the endGame call, so all fields of a
        // payload share it.
        long currentTime = TimeUtils.millis();

        JsonValue gameEndData = new JsonValue(JsonValue.ValueType.object);
        // Subclass fields are added first, and the common fields below are added after them.
        setGameEndData(currentTime, gameEndData);
        gameEndData.addChild("idEn", new JsonValue(encryptValue("", currentTime)));
        gameEndData.addChild("contestIdEn", new JsonValue(encryptValue(contest.getContestId(), currentTime)));
        AnimationSetting animationSetting = AnimationSetting.getInstance();
        // Device animation settings and the multi-window state are reported with every result.
        gameEndData.addChild("transitionDuration", new JsonValue(animationSetting.getTransitionDuration()));
        gameEndData.addChild("windowAnimationScale", new JsonValue(animationSetting.getWindowAnimationScale()));
        gameEndData.addChild("transitionAnimationScale", new JsonValue(animationSetting.getTransitionAnimationScale()));
        gameEndData.addChild("multiWindowEnabled", new JsonValue(platformController.isMultiWindowEnabled()));
        gameEndData.addChild("asv", new JsonValue(false));
        gameEndData.addChild("bgcw", new JsonValue("pm123stf"));

        APIController apiController = APIController.instance(controller);
        // getGameEndDataKey picks the subclass-specific key; the candy cash variant calls
        // endGameCandyCash, which takes no such key.
        apiController.endGame(property.getGameType(), contest.getLotteryId(), currentTime, gameStartData.getPlayedEntryId(), playNextButtonClicked, getGameEndDataKey(), gameEndData, apiListener);
    }

    /**
     * Follows the same flow as endContest, with retries routed back to this method. It skips
     * gameResultDialogLoading, sends the encrypted contest id under "contestId" instead of
     * "contestIdEn", and calls endGameCandyCash without a data key.
     */
    public void endContestCandyCash(final int score, final boolean playNextButtonClicked) {

        final ProcessDialog processDialog = new ProcessDialog(this, getLocalizedString("gettingResult_TM", "Getting Result"));
        if (playNextButtonClicked)
            processDialog.show();

        ApiListener<GameEndData> apiListener = new ApiListener<GameEndData>() {
            @Override
            public void onSuccess(GameEndData response) {
                processDialog.hide();
                if(playNextButtonClicked) {
                    processDialog.hide();
                    showGameResult(score, response);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                processDialog.hide();
                if (playNextButtonClicked) {
                    processDialog.hide();
                    if (retryCount < 3) {
                        callRetryFunction(score, true);
                        return;
                    }
                }
                platformController.showLongToast(message);
                controller.setScreen(new HomeScreen(controller, true));
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                processDialog.hide();

                if(response.getStatus()==407) {
                    String message= GameUtils.uncompress(response.getResponse());
                    if (!message.isEmpty()) {
                        JsonReader jsonReader = new JsonReader();
                        JsonValue jsonValue = jsonReader.parse(message);
                        String[] strings = jsonValue.toString().split("@");
                        MaintenanceDialog maintenanceDialog = new MaintenanceDialog(UIGameScreen.this, strings[0], strings[1]) {
                            @Override
                            public void onCloseAndOkayClick() {
                                super.onCloseAndOkayClick();
                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        Gdx.app.exit();
                                    }
                                });

                            }
                        };
                        maintenanceDialog.show();
                    }
                }
            }

            @Override
            public void onFail(String message) {
                processDialog.hide();
                if (playNextButtonClicked) {
                    processDialog.hide();
                    if (retryCount < 3) {
                        callRetryFunction(score, true);
                        return;
                    }
                }
                platformController.showLongToast(message);
                controller.setScreen(new HomeScreen(controller, true));
            }
        };

        long currentTime = TimeUtils.millis();

        JsonValue gameEndData = new JsonValue(JsonValue.ValueType.object);

        setGameEndData(currentTime, gameEndData);

        gameEndData.addChild("idEn", new JsonValue(encryptValue("", currentTime)));
        gameEndData.addChild("contestId", new JsonValue(encryptValue(contest.getContestId(), currentTime)));
        AnimationSetting animationSetting = AnimationSetting.getInstance();
        gameEndData.addChild("transitionDuration", new JsonValue(animationSetting.getTransitionDuration()));
        gameEndData.addChild("windowAnimationScale", new JsonValue(animationSetting.getWindowAnimationScale()));
        gameEndData.addChild("transitionAnimationScale", new JsonValue(animationSetting.getTransitionAnimationScale()));
        gameEndData.addChild("multiWindowEnabled", new JsonValue(platformController.isMultiWindowEnabled()));
        gameEndData.addChild("asv", new JsonValue(false));
        gameEndData.addChild("bgcw", new JsonValue("pm123stf"));

        APIController apiController = APIController.instance(controller);
        apiController.endGameCandyCash(property.getGameType(), contest.getLotteryId(), currentTime, gameStartData.getPlayedEntryId(), playNextButtonClicked, gameEndData, apiListener);
    }

    /**
     * Called before the common fields are added, with the same timestamp used for encryption, so
     * subclasses can pass it to encryptValue.
     */
    public abstract void setGameEndData(long currentTime, JsonValue gameEndData);

    /**
     * Called at the start of endContest only, before its request is sent.
     */
    public abstract void gameResultDialogLoading();

    protected void showGameResult(final int score, final GameEndData response) {
        // matches treats its argument as a regex that must match the whole game type, so this
        // plain literal accepts exactly "FRUITCHOP". That game leaves for a full
        // ResultDialogScreen, which is posted to the render thread.
        if(property.getGameType().matches("FRUITCHOP")){
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    controller.setScreen(new ResultDialogScreen(controller,property,contest,score, response));
                }
            });

        }else {
            // Other games show a dialog over this screen: the global-target version when the
            // profile enables it, otherwise the lottery result dialog.
            if (userProfile.isGlobalTargetFunctionalityEnabled()) {
                GameResultDialogNew gameResultDialog = new GameResultDialogNew(this, property, contest, score, response);
                gameResultDialog.show();
                return;
            }
            GameResultDialogLottery gameResultDialogLottery = new GameResultDialogLottery(this, property, contest, score, response);
            gameResultDialogLottery.show();
        }
    }

}
