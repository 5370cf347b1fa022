/*
 * Runs the client side of a multiplayer rocket-crash round. The screen sends bets, cash-outs and
 * state requests to the server as chat strings through the warp controller, and it reacts to
 * server chat messages by switching a numeric state and updating its widgets. Incoming chats pass
 * from onChatReceived to handleServerMessage, which sets state at once and posts the widget work
 * to the render thread. While a round runs, a platform counter steps through the configured factor
 * and frame-time lists together, so the shown multiplier and the live payout both come from those
 * lists by index. Pausing, resuming, losing the connection and opening the low-balance dialog each
 * stop the round's sounds and animations and then ask the server for its current state again, and
 * the next message rebuilds the screen.
 */
package com.pelrorex.big.games.rocketskill.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Timer;
import com.shephertz.app42.gaming.multiplayer.client.s2.WarpClient;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.ChatEvent;
import com.pelrorex.big.MainController;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.rocketskill.contests.SkyRushContest;
import com.pelrorex.big.games.rocketskill.controller.SkyWarpController;
import com.pelrorex.big.games.rocketskill.controller.SkyWarpInterface;
import com.pelrorex.big.games.rocketskill.dialogs.ErrorDialog;
import com.pelrorex.big.games.rocketskill.dialogs.RocketLowBalanceDialog;
import com.pelrorex.big.games.rocketskill.models.AlreadyBlastData;
import com.pelrorex.big.games.rocketskill.models.ConfigData;
import com.pelrorex.big.games.rocketskill.models.DailyLimitReach;
import com.pelrorex.big.games.rocketskill.models.DeductSuccess;
import com.pelrorex.big.games.rocketskill.models.ErrorMessage;
import com.pelrorex.big.games.rocketskill.models.LeaderBoardDataUser;
import com.pelrorex.big.games.rocketskill.models.RecoverRocketData;
import com.pelrorex.big.games.rocketskill.models.ResultData;
import com.pelrorex.big.games.rocketskill.models.SkyAssets;
import com.pelrorex.big.games.rocketskill.models.SkyBlastMessage;
import com.pelrorex.big.games.rocketskill.models.SkyChatMessage;
import com.pelrorex.big.games.rocketskill.models.SkyConstants;
import com.pelrorex.big.games.rocketskill.models.SkyLeaderBoardData;
import com.pelrorex.big.games.rocketskill.models.SomethingWentWrong;
import com.pelrorex.big.games.rocketskill.models.WaitTimeMessage;
import com.pelrorex.big.games.rocketskill.widgets.BackgroundLayer;
import com.pelrorex.big.games.rocketskill.widgets.KeyBoard;
import com.pelrorex.big.games.rocketskill.widgets.RocketAnimation;
import com.pelrorex.big.games.rocketskill.widgets.RocketSliderWidget;
import com.pelrorex.big.games.rocketskill.widgets.SkyBottomLayer;
import com.pelrorex.big.games.rocketskill.widgets.SkyLeaderBoardWidget;
import com.pelrorex.big.games.rocketskill.widgets.SkyResultWidget;
import com.pelrorex.big.games.rocketskill.widgets.SkyTopLayer;
import com.pelrorex.big.games.rocketskill.widgets.WaitTimerWidget;
import com.pelrorex.big.models.GameButtonProperty;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.network.Response;
import com.pelrorex.big.network.responses.PurchaseDTO;
import com.pelrorex.big.ui.dialogs.MaintenanceDialog;
import com.pelrorex.big.ui.dialogs.ProcessDialog;
import com.pelrorex.big.ui.dialogs.PurchaseDialog;
import com.pelrorex.big.ui.screens.UIGameScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.TimeCounterListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class SkyGameScreen extends UIGameScreen implements SkyWarpInterface {
    /**
     * Multiplier string captured by the first cash-out; cashOutNew resends this value rather than
     * currentFactorValue, so every retry reports the same click point even though ticks keep
     * changing currentFactorValue.
     */
    private String alreadySentFactor;
    BackgroundLayer backgroundLayer;
    KeyBoard keyBoard;
    UILabel multiplierLabel;
    public SkyAssets skyAssets;
    public SkyBottomLayer skyBottomLayer;
    SkyTopLayer skyTopLayer;
    SkyResultWidget skyResultWidget;
    WaitTimerWidget waitTimerWidget;
    RocketSliderWidget rocketSliderWidget;
    RocketAnimation rocketAnimation;
    private ProcessDialog processDialog;
    public SkyWarpController warpController;
    /**
     * Round phases held in state. handleServerMessage sets them from server message types, and the
     * tick listener, playMusic and sendRecoverRequestFromNetwork read them to decide what to do.
     */
    public static int GAME_WAIT = 2;
    public static int GAME_DEDUCT = 1;
    public static int GAME_RUNNING = 3;
    public static int GAME_REST = 0;
    public static int GAME_STOP = 4;
    public static int GAME_RESULT = 5;
    /**
     * Connection phases written by resume, onRecoverConnection and sendRecoverRequestFromNetwork;
     * sendRecoverRequestFromNetwork returns early while state equals CONNECTION_RECOVERING, so a
     * second request is not sent during a recovery.
     */
    public static int CONNECTION_RESUMING = 5;
    public static int CONNECTION_RECOVERING = 6;
    public int state;
    /**
     * Parallel lists loaded from the config: at counter tick i, factorList entry i is the
     * multiplier shown and frameTimeList entry i is added to totalTime, so both lists must have
     * the same length.
     */
    ArrayList<Double> factorList;
    ArrayList<Long> frameTimeList;
    public SkyRushContest contest;
    public WarpClient client;
    public String myID;
    public String roomId;
    /**
     * Pattern "#.00" with US symbols always gives two decimals and a '.' separator, e.g. 1.5
     * becomes "1.50"; the tick listener relies on the '.' when it parses the text back with
     * Float.parseFloat.
     */
    DecimalFormat df;
    long totalTime = 0;
    /**
     * Last formatted multiplier from the tick listener; cashOut sends it as clickAt.
     */
    String currentFactorValue = "";
    /**
     * Set only at the end of buildUI; handleServerMessage drops chats until then so they never
     * reach widgets that do not exist yet.
     */
    boolean isGameScreenLoaded = false;
    /**
     * One-shot guard: the stored money-in flag is cleared only the first time a connection-failure
     * callback finds it set.
     */
    boolean isNetworkRecoverFailedEventSentAllowed=true;
    /**
     * moneyIn is true once the player has a bet in the current round and is mirrored to
     * preferences; moneyOut is set on cash-out and cleared at round start, and CRASH uses both to
     * decide whether the lottery target needs refreshing.
     */
    public boolean moneyIn = false;
    public boolean moneyOut = false;
    /**
     * winAmount holds the balance after a result and lastUpdatedBalance the balance before it;
     * fireWinningAnimation moves the shown balance from the second to the first.
     */
    float winAmount = 0, lastUpdatedBalance;
    /**
     * While true, server messages are dropped, music and sounds are suppressed and network
     * recovery requests are skipped; the low-balance dialog and the purchase dialog clear it when
     * they close.
     */
    boolean lowBalancePopIsOpen = false;
    public SkyLeaderBoardWidget skyLeaderBoardWidget;
    public Music gameMusic, gameDeductSound, gameDeductSound2;
    public Sound gameWinSound, gameReadySound, crashSound;
    public int maxAmountIn, minAmountIn;
    /**
     * When true, the next server message fetches the multiplier history and the lottery target;
     * callMultiplierDataAPI clears it again, so that happens once per recovery.
     */
    boolean callApiForRecovery;
    /**
     * cashOutSent stays true from cashOut until onSendChatDone reports result 0, and
     * scheduleCashOut keeps resending while it is true.
     */
    private boolean appPaused,cashOutSent;
    public boolean isDailyLimitReach;
    float cashInAmount;

    /**
     * Flies four coin images from the cash-out label to the wallet button, each over 2 seconds and
     * each starting 0.08 s after the one before. When a coin lands it adds a quarter of the gain
     * to the shown balance and removes itself. For example, with lastUpdatedBalance 100 and
     * winAmount 180 each coin adds 20, so the label reads 120, 140, 160 and finally 180.
     */
    public void fireWinningAnimation() {
        Vector2 source = skyTopLayer.skyToolbarLayer.walletButton.localToStageCoordinates(new Vector2(skyTopLayer.skyToolbarLayer.walletButton.getWidth() / 2f, skyTopLayer.skyToolbarLayer.walletButton.getHeight() / 2f));
        Vector2 target = skyResultWidget.cashOutLabel.localToStageCoordinates(new Vector2(skyResultWidget.cashOutLabel.getWidth() / 2f, skyResultWidget.cashOutLabel.getHeight() / 2f));
        // Computed once before the loop, so each lambda adds the same step even though
        // lastUpdatedBalance grows as coins land.
        float amountPerRupeeToAdd = ((winAmount - lastUpdatedBalance) / 4);
        for (int i = 0; i < 4; i++) {
            Image image = new Image(DrawableUtils.getDrawableInRespectOfWidth(skyAssets.findRegion("rupeeCoin"), ((sidePad) * 1.2f)));
            image.pack();
            image.setOrigin(Align.center);
            image.setPosition(target.x, target.y);
            stage.addActor(image);
            image.addAction(Actions.delay(i * 0.08f, Actions.sequence(Actions.parallel(Actions.moveTo(source.x, source.y, 2, Interpolation.smooth), Actions.sizeTo((sidePad) * 0.6f, (sidePad) * 0.6f, 2, Interpolation.smooth)), Actions.run(() -> {
                lastUpdatedBalance = lastUpdatedBalance + amountPerRupeeToAdd;
                skyTopLayer.updateBalance(lastUpdatedBalance);
            }), Actions.removeActor())));
        }

    }

    /**
     * Called for each wait-timer tick; the paused check here repeats the one playSound also makes.
     */
    public void onTickSound() {
        if (appPaused == false)
            playSound(gameReadySound);
    }

    /**
     * Saves the raw config to preferences and replaces both lists with the parsed ones; the empty
     * lists made first are overwritten straight away.
     */
    public void loadData(String configData) {
        preferences.setSKY_CONFIG_DATA(configData);
        factorList = new ArrayList<>();
        frameTimeList = new ArrayList<>();
        ConfigData parsedConfig = new ConfigData(configData);
        factorList = parsedConfig.getFactorList();
        frameTimeList = parsedConfig.getFrameTimeList();

    }

    /**
     * Copies the contest, client and room id from the warp controller and casts the bet limits to
     * int, which truncates any fraction. loadData must run here, before any round starts, because
     * the tick listener indexes factorList and frameTimeList.
     */
    public SkyGameScreen(MainController controller, GameButtonProperty property, SkyWarpController warpController, String config, boolean callApiForRecovery) {
        super(controller, 1, property, null, null);
        this.callApiForRecovery = callApiForRecovery;
        this.warpController = warpController;
        this.contest = warpController.contest;
        skyAssets = new SkyAssets(property.getGameType(), property.getGameAssetVersion());
        this.client = warpController.client;
        myID = userProfile.getUserId() + "";
        this.roomId = warpController.roomId;
        df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        maxAmountIn = (int) warpController.contest.getMaxBet();
        minAmountIn = (int) warpController.contest.getMinBet();
        // GAME_REST means no round phase has been received yet; the first server reply sets the
        // real phase.
        state = GAME_REST;
        loadData(config);
    }

    @Override
    public void buildUI() {
        // Created before anything else because resume and handleServerMessage show and hide this
        // dialog.
        processDialog = new ProcessDialog(this, getLocalizedString("recoveringGame_GSRS", "Recovering Game"));
        gameMusic = skyAssets.findMusic("gamesound");
        // Both the round music and the deduct loops repeat until stopMusic stops them.
        gameMusic.setLooping(true);
        gameDeductSound = skyAssets.findMusic("loader");
        gameDeductSound.setLooping(true);
        gameDeductSound2 = skyAssets.findMusic("loader2");
        gameDeductSound2.setLooping(true);
        gameReadySound = skyAssets.findSound("gameReadySound");
        gameWinSound = skyAssets.findSound("winning");
        crashSound = skyAssets.findSound("crash");
        backgroundLayer = new BackgroundLayer(this);
        backgroundLayer.setSize(width, height);
        backgroundLayer.setTouchable(Touchable.enabled);
        // Tapping any empty part of the screen closes the bet keyboard and the history panel.
        backgroundLayer.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                hideKeyBoard();
                hideOpenHistoryUI();

            }
        });

        // The rocket area is square at 90% of the screen width and tilted 8 degrees; startGame and
        // startGameInMid put it back at this same X and Y for each round.
        float rocketWidth = width * 0.9f;
        rocketAnimation = new RocketAnimation(this, rocketWidth, rocketWidth);
        rocketAnimation.setSize(rocketWidth, rocketWidth);
        rocketAnimation.setX(sidePad * 2);
        rocketAnimation.setY(width * 0.25f);
        rocketAnimation.setTransform(true);
        rocketAnimation.setRotation(8);
        skyLeaderBoardWidget = new SkyLeaderBoardWidget(this);
        // The leaderboard is hidden while the multiplier history panel is open so the two do not
        // overlap.
        skyTopLayer = new SkyTopLayer(this) {
            @Override
            public void openHistoryMultiplier() {
                skyLeaderBoardWidget.setVisible(false);
            }

            @Override
            public void closeHistoryMultiplier() {
                skyLeaderBoardWidget.setVisible(true);
            }
        };

        skyTopLayer.setPosition(0, height - skyTopLayer.getHeight());
        skyTopLayer.updateBalance(userProfile.getPlayingBalance());
        UILabel.UILabelStyle mFontStyle;
        // Screens taller than 1600 pixels get a 28-point multiplier font, others 26.
        if (height > 1600) {
            mFontStyle = FontAssets.labelStyle(FontType.BOLD, 28, Color.valueOf("#FFFFFF"));
        }else {
            mFontStyle = FontAssets.labelStyle(FontType.BOLD, 26, Color.valueOf("#FFFFFF"));
        }
        multiplierLabel = new UILabel("1.00x", mFontStyle);
        multiplierLabel.setVisible(false);

        // The wait timer is a width-by-width square centred vertically; the keyboard overrides
        // below move it when the keyboard opens and move it back when it closes.
        waitTimerWidget = new WaitTimerWidget(this);
        waitTimerWidget.setVisible(false);
        waitTimerWidget.setSize(width, width);
        waitTimerWidget.setPosition(0, ((height - width) / 2f));
        skyBottomLayer = new SkyBottomLayer(this) {
            @Override
            public void showKeyboard() {
                keyBoard.showUI();
            }
        };

        keyBoard = new KeyBoard(this) {
            @Override
            public void update(int currentAmount) {
                // Pushes the keyed amount into the bottom layer and rebuilds its Play button with
                // that amount.
                skyBottomLayer.currentAmount = currentAmount;
                skyBottomLayer.incrementAmountLabel.setText(currentAmount);
                if (currentAmount == 0) {
                    skyBottomLayer.createPayButton(getLocalizedString("play_GSRS", "Play") + " ", currentAmount);
                } else {
                    skyBottomLayer.createPayButton(getLocalizedString("play_GSRS", "Play") + " ", currentAmount);
                }
            }

            @Override
            public void showUI() {
                super.showUI();
                // Raises the bottom layer so it sits directly on top of the keyboard, whose height
                // is getHeight().
                skyBottomLayer.setY(getHeight());
                // centre the wait timer in the gap between the keyboard block and the top layer
                float gapBetweenKeyboardAndTopUI = height - skyTopLayer.getHeight() - (getHeight() + skyBottomLayer.uiHeight);
                // Offset that centres the square timer in the gap. Example: height 2000, top layer
                // 200, keyboard 600, bottom uiHeight 300 gives a gap of 900; with width 1080 the
                // offset is 450 - 540 = -90, so the timer sits at Y = 900 + sidePad - 90.
                float waitTimerHeight = (gapBetweenKeyboardAndTopUI / 2) - (width / 2);
                waitTimerWidget.setPosition(0, (getHeight() + skyBottomLayer.uiHeight) + sidePad + waitTimerHeight);
            }

            @Override
            public void hideUI() {
                super.hideUI();
                // Restores the bottom layer and the timer to where they sit when no keyboard is
                // shown.
                skyBottomLayer.setY(0);
                waitTimerWidget.setPosition(0, (height - width) / 2f);
            }
        };
        hideKeyBoard();

        // The slider exists only for lottery contests; otherwise rocketSliderWidget stays null,
        // which is why other code checks the lottery flag or null before using it.
        if (contest.isLotteryEnabled()) {
            rocketSliderWidget = new RocketSliderWidget(this, contest.getLotteryTarget(), contest.getLotteryCount());
            rocketSliderWidget.setPosition(sidePad, skyBottomLayer.uiHeight + sidePad);
        }
        // Add order sets draw order: background, rocket, wait timer, top layer, slider, bottom
        // layer and keyboard, then the multiplier table and the result widget drawn above them
        // all.
        stage.addActor(backgroundLayer);
        stage.addActor(rocketAnimation);
        stage.addActor(waitTimerWidget);
        stage.addActor(skyTopLayer);
        // The leaderboard is a child of the top layer, so it moves and hides with that layer.
        skyTopLayer.addActor(skyLeaderBoardWidget);
        if (contest.isLotteryEnabled())
            stage.addActor(rocketSliderWidget);
        stage.addActor(skyBottomLayer);
        stage.addActor(keyBoard);
        skyResultWidget = new SkyResultWidget(this);
        skyResultWidget.setTransform(true);
        skyResultWidget.setOrigin(Align.center);
        // The result widget sits above the lottery slider when there is one, otherwise just above
        // the bottom layer.
        if (contest.isLotteryEnabled()) {
            skyResultWidget.setPosition(width / 2 - skyResultWidget.getWidth() / 2, rocketSliderWidget.getY() + rocketSliderWidget.circularWidgetSize * 0.8f);
        } else {
            skyResultWidget.setPosition(width / 2 - skyResultWidget.getWidth() / 2, skyBottomLayer.uiHeight + sidePad);
        }

        // A full-screen table keeps the multiplier label centred, raised by three sidePad units.
        Table multiplierTable = new Table();
        multiplierTable.setSize(width, height);
        multiplierTable.center();
        multiplierTable.add(multiplierLabel).padBottom(sidePad * 3).center();
        multiplierTable.setPosition(0, 0);
        stage.addActor(multiplierTable);
        stage.addActor(skyResultWidget);
        // Requests the server's current state and shows a wait dialog; handleServerMessage hides
        // the dialog on the first reply, which then sets up the right phase.
        sendRecoverRequest();
        processDialog.setText(getLocalizedString("pleaseWait_GSPN", "Please Wait"));
        processDialog.show();
        aspects();
        // Set last, so chats that arrive while the UI is still being built are ignored rather than
        // touching missing widgets.
        isGameScreenLoaded = true;

    }

    /**
     * Sends a CRASH_OUT chat with the current multiplier, OTP and lottery id. String.valueOf on a
     * HashMap gives its "{key=value, ...}" text form, with the key order set by the map. Half a
     * second later scheduleCashOut starts resending if no result of 0 has come back yet. The
     * factor is stored straight after scheduling, well before the first retry can read it.
     */
    public void cashOut() {
        moneyOut = true;
        cashOutSent=true;
        HashMap map = new HashMap();
        map.put("type", SkyConstants.CRASH_OUT);
        map.put("clickAt", currentFactorValue);
        map.put("otp", preferences.getOTP());
        map.put("lotteryId", preferences.getRocketLotteryId());
        String chat = String.valueOf(map);
        sendChat(chat);
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                scheduleCashOut();
            }
        }, 0.5f);
        setAlreadySentFactor(currentFactorValue);
    }
    /**
     * Resends the cash-out with the stored factor; unlike cashOut it leaves cashOutSent as it is,
     * so only onSendChatDone or the retry limit ends the resends.
     */
    public void cashOutNew() {
        moneyOut = true;
        HashMap map = new HashMap();
        map.put("type", SkyConstants.CRASH_OUT);
        map.put("clickAt", getAlreadySentFactor());
        map.put("otp", preferences.getOTP());
        map.put("lotteryId", preferences.getRocketLotteryId());
        String chat = String.valueOf(map);
        sendChat(chat);

    }
    @Override
    public void onSendChatDone(byte result, String nickName) {
        // A result of 0 clears cashOutSent, which makes the next scheduled retry cancel itself.
        SkyWarpInterface.super.onSendChatDone(result, nickName);
        if(result==0)
        cashOutSent = false;
    }

    // resends the cash-out up to three times until the chat is confirmed
    public void scheduleCashOut() {
        // Runs at once and then every 0.5 s, with its own counter. If the flag stays true it sends
        // at 0, 0.5 and 1.0 s and cancels after the third, so together with the send from cashOut
        // at most four CRASH_OUT chats go out.
        Timer.schedule(new Timer.Task() {
            private int executionCount = 0;

            @Override
            public void run() {
                if (cashOutSent) {
                        cashOutNew();
                    executionCount++;
                    if (executionCount >= 3) {
                        cancel();
                    }
                } else {
                    cancel();
                }
            }
        }, 0, 0.5f);
    }

    public void setAlreadySentFactor(String alreadySentFactor) {
        this.alreadySentFactor = alreadySentFactor;
    }

    public String getAlreadySentFactor() {
        return alreadySentFactor;
    }

    /**
     * Marks the player as in and saves that before the server confirms; LOW_BALANCE and
     * USER_DAILY_LIMIT_REACH replies clear it again. isNewUser is always sent as true.
     */
    public void cashIn(int amount) {
        cashInAmount = amount;
        moneyIn = true;
        preferences.setRocketSkillMoneyIn(moneyIn);
        HashMap map = new HashMap();
        map.put("type", SkyConstants.CRASH_IN);
        map.put("amount", amount);
        map.put("isNewUser", true);
        map.put("userID", myID);
        map.put("otp", preferences.getOTP());
        String chat = String.valueOf(map);
        sendChat(chat);
    }

    /**
     * Asks the server for the round's current state; the reply arrives as one of the recovery or
     * phase messages handled in handleServerMessage.
     */
    public void sendRecoverRequest() {
        HashMap map = new HashMap();
        map.put("type", SkyConstants.CURRENT_STATE_REQUEST);
        map.put("userID", myID);
        String chat = String.valueOf(map);
        sendChat(chat);
    }

    /**
     * Resets the per-round flags and the rocket position, starts the animations and starts the
     * counter at the first factor.
     */
    public void startGame() {
        moneyOut = false;
        totalTime = 0;
        rocketAnimation.setX(sidePad * 2);
        rocketAnimation.setY(width * 0.25f);
        rocketAnimation.startAnimation();
        backgroundLayer.startAnimation();
        waitTimerWidget.setVisible(false);
        multiplierLabel.setVisible(true);
        updateLabelData(0);
    }

    public void startGameInMid(double multiplier) {
        // indexOf compares with Double.equals, so the server multiplier must equal a config entry
        // exactly; when none does it returns -1, and that value goes to the counter unchanged.
        int index = factorList.indexOf(multiplier);
        // Plays the round music only because RECOVER_IN_RUNNING_GAME has already set state to
        // GAME_RUNNING.
        playMusic("startGameInMid");
        moneyOut = false;
        totalTime = 0;
        rocketAnimation.setX(sidePad * 2);
        rocketAnimation.setY(width * 0.25f);
        rocketAnimation.startAnimation();
        backgroundLayer.startAnimation();
        waitTimerWidget.setVisible(false);
        multiplierLabel.setVisible(true);
        updateLabelData(index);
    }

    /**
     * Ends the round locally: the bet is cleared, the counter stops and the rocket switches to its
     * blast animation.
     */
    public void stopGame() {
        moneyIn = false;
        skyBottomLayer.showWaitButton();
        platformController.stopCounter();
        backgroundLayer.stopAnimation();
        rocketAnimation.startBlastAnimation();
    }

    private void updateLabelData(int index) {
        // The platform counter calls onTick with each frame index and onFinish when the frames run
        // out.
        platformController.updateCustomCounter(frameTimeList, index, new TimeCounterListener() {
            @Override
            public void onTick(long index) {
                // Ticks outside the running and result phases are ignored, so a crash that sets
                // GAME_STOP freezes the label even if a tick is still in flight.
                if (state == GAME_RUNNING || state == GAME_RESULT) {
                    currentFactorValue = "" + df.format(factorList.get((int) index));
                    totalTime += frameTimeList.get((int) index);
                    multiplierLabel.setText(currentFactorValue + "x");
                    if (moneyIn && state == GAME_RUNNING && skyBottomLayer != null) {
                        // Live payout is the bet times the multiplier, cut to an int: a bet of 50
                        // at "2.35" gives 117.5, shown as 117.
                        skyBottomLayer.updateLiveBalance(((int) (skyBottomLayer.currentAmount * Float.parseFloat(currentFactorValue))) + "");
                    }
                }
            }

            @Override
            public void onFinish() {
                // Reached only when every configured frame has played; the screen stops the round
                // and hands control back through setHomeScreen(true, false).
                stopGame();
                warpController.setHomeScreen(true, false);
            }
        });
    }

    @Override
    public void gameResultDialogLoading() {

    }

    public void callProfileApi() {

    }

    @Override
    public void setGameEndData(long currentTime, JsonValue jsonValue) {

    }

    @Override
    public String getGameRulesKey() {
        return null;
    }

    @Override
    public String getGameEndDataKey() {
        return null;
    }

    public void handleServerMessage(String chat) {
        // Each of these guards drops the message for good rather than queueing it; resume and the
        // dialog close handlers later request the state again to catch up.
        if (isGameScreenLoaded == false) return;
        if (appPaused) return;
        if (lowBalancePopIsOpen) return;
        SkyChatMessage message = new SkyChatMessage(chat);
        // Any server reply counts as a response to the pending request, so the progress dialog is
        // closed here.
        if (processDialog != null) {
            processDialog.hide();
        }
        // After a recovery the history and lottery target are refreshed once;
        // callMultiplierDataAPI clears the flag.
        if (callApiForRecovery) {
            callMultiplierDataAPI();
            callUpdateTargetDataAPI(true);
        }
        // State is assigned on the calling thread before the widget work is posted, so the tick
        // listener sees the new phase at once while the widgets change on the next frame.
        switch (message.getType()) {
            case SkyConstants.CRASH: // rocket blasted
                // The lottery target only changes for players who bet and rode the rocket into the
                // crash.
                if (contest.isLotteryEnabled() && moneyIn && !moneyOut) {
                    callUpdateTargetDataAPI(false);
                }
                state = GAME_STOP;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        stopMusic("CRASH");
                        if (appPaused == false)
                            playSound(crashSound);
                        // The crash ends the round, so the saved money-in flag no longer applies.
                        preferences.setRocketSkillMoneyIn(false);
                        stopGame();
                        SkyBlastMessage blastMessage = new SkyBlastMessage(message.getData().asString());
                        skyTopLayer.addNewData(blastMessage.getBlastFactor());
                        multiplierLabel.setText(blastMessage.getBlastFactor() + "x");
                    }
                });
                break;
            case SkyConstants.ROCKET_ALREADY_CRASHED: // rocket already blasted
                // Handled like CRASH, but the multiplier comes from the already-crashed payload
                // and the server's message is shown in a localized popup.
                state = GAME_STOP;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        stopMusic("StopMusic_ROCKET_ALREADY_CRASHED");
                        if (appPaused == false)
                            playSound(crashSound);

                        preferences.setRocketSkillMoneyIn(false);
                        stopGame();
                        AlreadyBlastData blastMessage = new AlreadyBlastData(message.getData().asString());
                        skyTopLayer.addNewData(blastMessage.getCurrentRunningMultiplayer());
                        multiplierLabel.setText(blastMessage.getCurrentRunningMultiplayer() + "x");
                        skyBottomLayer.messagePopUp.showMessage(getLocalizedString(blastMessage.getKeyName(), blastMessage.getMsg()));
                    }
                });


                break;
            case SkyConstants.GAME_START: // running
                state = GAME_RUNNING;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        rocketAnimation.setVisible(true);
                        hideOpenHistoryUI();
                        playMusic("GAME_START");
                        // A player with a bet gets the orange button, others get the wait button.
                        if (moneyIn ) {
                            skyBottomLayer.showOrangeButton();
                        } else {
                            skyBottomLayer.showWaitButton();
                        }
                        startGame();
                    }
                });

                break;
            case SkyConstants.DEDUCT_WAIT_STATUS: // deduct
                // Betting window: old leaderboard rows are cleared and the Play button is offered
                // while the countdown runs.
                state = GAME_DEDUCT;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {

                        skyLeaderBoardWidget.clearData();
                        playMusic("DEDUCT_WAIT_STATUS");
                        if (multiplierLabel != null) {
                            multiplierLabel.setVisible(false);
                        }
                        skyBottomLayer.showPayButton();
                        if (waitTimerWidget != null) {

                            WaitTimeMessage waitTimeMessage = new WaitTimeMessage(message.getData().asString());
                            // A negative wait time is treated as invalid: the screen disconnects,
                            // returning without going to the home screen, and the timer is not
                            // built.
                            if (waitTimeMessage.getWaitTime() < 0) {
                                disconnect(false);
                                return;
                            }
                            waitTimerWidget.buildWaitTimerUI(waitTimeMessage.getWaitTime());
                            waitTimerWidget.setVisible(true);
                        }
                    }

                });


                break;
            case SkyConstants.DEDUCT_WAIT_DURATION_RECOVERY: // deduct wait duration on recovery
                // Same betting window after a recovery; if the server says the bet was already
                // paid, moneyIn and the bet amount are restored so the player stays in the round.
                state = GAME_DEDUCT;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        playMusic("DEDUCT_WAIT_DURATION_RECOVERY");
                        if (multiplierLabel != null) {
                            multiplierLabel.setVisible(false);
                        }
                        if (waitTimerWidget != null) {
                            WaitTimeMessage waitTimeMessage = new WaitTimeMessage(message.getData().asString());
                            if (waitTimeMessage.getWaitTime() < 0) {
                                disconnect(false);
                                return;
                            }
                            waitTimerWidget.buildWaitTimerUI(waitTimeMessage.getWaitTime());
                            waitTimerWidget.setVisible(true);
                            if (waitTimeMessage.isAlreadyPaid()) {
                                moneyIn = true;
                                preferences.setRocketSkillMoneyIn(moneyIn);
                                skyBottomLayer.currentAmount = waitTimeMessage.getBetAmount();
                                skyBottomLayer.showPayAcceptedButton();
                            } else {
                                skyBottomLayer.showPayButton();
                            }
                        }
                    }
                });


                break;
            case SkyConstants.WAIT_DURATION: // wait
                // Pre-launch countdown: the keyboard is closed and the bottom layer dropped back
                // to Y 0, because an open keyboard had raised it.
                state = GAME_WAIT;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        hideKeyBoard();
                        hideOpenHistoryUI();
                        skyBottomLayer.setY(0);
                        stopMusic("WAIT_DURATION");
                        if (multiplierLabel != null) {
                            multiplierLabel.setVisible(false);
                        }

                        if (moneyIn ) {
                            skyBottomLayer.showPayAcceptedButton();
                        } else {
                            skyBottomLayer.showWaitButton();
                        }
                        if (waitTimerWidget != null) {
                            WaitTimeMessage waitTimeMessage = new WaitTimeMessage(message.getData().asString());
                            if (waitTimeMessage.getWaitTime() < 0) {
                                disconnect(false);
                                return;
                            }
                            waitTimerWidget.buildReadyUI(waitTimeMessage.getWaitTime());
                            waitTimerWidget.setVisible(true);
                        }
                    }


                });

                break;
            case SkyConstants.WAIT_DURATION_RECOVERY: // wait duration on recovery
                // Recovery form of the countdown; a bet the server says was already paid restores
                // moneyIn and the amount, otherwise the wait button is shown.
                state = GAME_WAIT;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        hideKeyBoard();
                        hideOpenHistoryUI();
                        skyBottomLayer.setY(0);
                        stopMusic("WAIT_DURATION_RECOVERY");
                        if (multiplierLabel != null) {
                            multiplierLabel.setVisible(false);
                        }
                        if (waitTimerWidget != null) {
                            WaitTimeMessage waitTimeMessage = new WaitTimeMessage(message.getData().asString());
                            if (waitTimeMessage.getWaitTime() < 0) {
                                disconnect(false);
                                return;
                            }
                            waitTimerWidget.buildReadyUI(waitTimeMessage.getWaitTime());
                            waitTimerWidget.setVisible(true);

                            if (waitTimeMessage.isAlreadyPaid()) {
                                moneyIn = true;
                                preferences.setRocketSkillMoneyIn(moneyIn);
                                skyBottomLayer.currentAmount = waitTimeMessage.getBetAmount();
                                skyBottomLayer.showPayAcceptedButton();
                            } else {
                                skyBottomLayer.showWaitButton();
                            }
                        }
                    }

                });

                break;
            case SkyConstants.DEDUCT_SUCCESS: // deduct success
                // The bet was accepted: the balance from the server replaces the profile balance
                // and refreshes the toolbar.
                state = GAME_WAIT;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        hideKeyBoard();
                        hideOpenHistoryUI();
                        skyBottomLayer.showPayAcceptedButton();
                        DeductSuccess deductSuccess = new DeductSuccess(message.getData().asString());
                        userProfile.setPlayingBalance(deductSuccess.getBalance());
                        updateBalance();


                    }


                });

                break;
            case SkyConstants.LOW_BALANCE: // deduct failure
                // moneyIn is cleared here, before the dialog opens; showLowBalanceDialog then
                // blocks further messages until the dialog closes.
                state = GAME_WAIT;
                moneyIn = false;
                preferences.setRocketSkillMoneyIn(moneyIn);
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {

                        skyBottomLayer.showWaitButton();
                        showLowBalanceDialog();

                    }


                });

                break;

            case SkyConstants.USER_DAILY_LIMIT_REACH: // daily limit reached
                state = GAME_WAIT;
                moneyIn = false;
                preferences.setRocketSkillMoneyIn(moneyIn);
                // Once the daily limit is hit the bottom button shows the saved limit text instead
                // of Play.
                isDailyLimitReach = true;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        DailyLimitReach dailyLimitReach = new DailyLimitReach(message.getData().asString());
                        skyBottomLayer.messagePopUp.showMessage(getLocalizedString(dailyLimitReach.getKeyName(),dailyLimitReach.getMessage()));
                        skyBottomLayer.setGreyButtonText(preferences.getDailyLimitReachText());
                        skyBottomLayer.showWaitButton();
                    }


                });

                break;

            case SkyConstants.DEDUCTION_FAILED: // deduct errors
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Error payloads are parsed from the whole chat string, not from the
                        // message's data field.
                        ErrorMessage errorMessage = new ErrorMessage(chat);
                        new ErrorDialog(SkyGameScreen.this, getLocalizedString("deductFailed_GSRS", "Deduct Failed!"), errorMessage).show();
                    }
                });
                break;

            case SkyConstants.SOMETHING_WENT_WRONG: // general error
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        SomethingWentWrong somethingWentWrong = new SomethingWentWrong(chat);
                        new ErrorDialog(SkyGameScreen.this, getLocalizedString("somethingWrong_GSPN", "Something Went Wrong!"), somethingWentWrong).show();
                    }
                });
                break;
            case SkyConstants.MAINTENANCE: // platform maintenance
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        ErrorMessage errorMessage = new ErrorMessage(chat);
                        new ErrorDialog(SkyGameScreen.this, getLocalizedString("maintenance_GSRS", "Maintenance!"), errorMessage).show();
                    }
                });
                break;
            case SkyConstants.INVALID_CONFIG: // error message
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        ErrorMessage errorMessage = new ErrorMessage(chat);
                        new ErrorDialog(SkyGameScreen.this, getLocalizedString("somethingWrong_GSPN", "Something Went Wrong!"), errorMessage).show();
                    }
                });
                break;
            case SkyConstants.LEADER_BOARD_DATA: // leader board data
                // Uses the data field as JSON directly, while the recovery variant below parses it
                // from its string form; empty or missing lists leave the board as it is.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        SkyLeaderBoardData leaderBoardData = new SkyLeaderBoardData(message.getData());
                        if (leaderBoardData.getArrLeaderBoardDto() != null && leaderBoardData.getArrLeaderBoardDto().size > 0) {
                            skyLeaderBoardWidget.setLeaderBoardData(leaderBoardData.getArrLeaderBoardDto(), leaderBoardData.getInGameUserCount());
                        }
                    }
                });


                break;
            case SkyConstants.LEADER_BOARD_DATA_USER_WISE: // leader board user data
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        LeaderBoardDataUser leaderBoardData = new LeaderBoardDataUser(message.getData());
                        skyLeaderBoardWidget.updateUserData(leaderBoardData);
                    }
                });


                break;
            case SkyConstants.LEADER_BOARD_DATA_BLAST_COUNT: // playing user count
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the blastCount value from the data field as the playing-user
                        // count.
                        skyLeaderBoardWidget.updatePlayingUserCount(message.getData().getString("blastCount"));
                    }
                });


                break;

            case SkyConstants.LEADER_BOARD_DATA_AT_THE_RECOVERY: // leader board data after recovery
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        SkyLeaderBoardData leaderBoardData = new SkyLeaderBoardData(message.getData().asString());
                        if (leaderBoardData.getArrLeaderBoardDto() != null && leaderBoardData.getArrLeaderBoardDto().size > 0) {
                            skyLeaderBoardWidget.setLeaderBoardData(leaderBoardData.getArrLeaderBoardDto(), leaderBoardData.getInGameUserCount());
                        }
                    }
                });


                break;

            case SkyConstants.RECOVER_IN_RUNNING_GAME: // running on recovery
                // Joins a round already in flight: if the server says payout is enabled the player
                // counts as in, and the bet is restored rounded, e.g. 49.6 becomes 50.
                state = GAME_RUNNING;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        rocketAnimation.setVisible(true);
                        RecoverRocketData recoverRocketData = new RecoverRocketData(message.getData().asString());
                        if (recoverRocketData.isPayOutEnabled()) {
                            moneyIn = true;
                            preferences.setRocketSkillMoneyIn(moneyIn);
                            skyBottomLayer.showOrangeButton();

                        } else {
                            skyBottomLayer.showWaitButton();
                        }
                        if (recoverRocketData.getBetAmount() > 0) {
                            skyBottomLayer.incrementAmountLabel.setText((int) Math.round(recoverRocketData.getBetAmount()));
                            skyBottomLayer.currentAmount = (int) Math.round(recoverRocketData.getBetAmount());
                        }
                        startGameInMid(recoverRocketData.getCurrentRunningMultiplayer());
                    }
                });


                break;
            case SkyConstants.RESULT: // result
                state = GAME_RESULT;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        skyResultWidget.setVisible(true);
                        if (appPaused == false)
                            playSound(gameWinSound);
                        hideOpenHistoryUI();
                        ResultData resultData = new ResultData(message.getData().asString());
                        if (contest.isLotteryEnabled()) {
                            // A lottery id of 0 turns the lottery off for the rest of this contest
                            // and hides the slider; the slider is still updated after that.
                            if (resultData.getLotteryId() == 0) {
                                rocketSliderWidget.setVisible(false);
                                contest.setLotteryEnabled(false);

                            }
                            rocketSliderWidget.updateSliderData(resultData.getPrevWinningAmount(), resultData.getWinningAmountOfLottery(), resultData.getTargetScore(), resultData.isLotteryAchieved(), resultData.getLotteryCount());
                            if (resultData.isLotteryAchieved()) {
                                // The stored lottery id is sent as lotteryId with the next
                                // cash-out.
                                preferences.setRocketLotteryId(resultData.getLotteryId());
                            }
                        }

                        skyResultWidget.setData(resultData.getMultiplier(), resultData.getWinningAmount());
                        skyResultWidget.show();
                        // The new balance goes to winAmount and the old profile balance to
                        // lastUpdatedBalance so the coin animation counts the difference. The
                        // animation is posted again and starts on a later frame, after the profile
                        // already holds the final balance.
                        winAmount = resultData.getBalance();
                        lastUpdatedBalance = userProfile.getPlayingBalance();
                        Gdx.app.postRunnable(() -> {
                            fireWinningAnimation();
                        });
                        userProfile.setPlayingBalance(resultData.getBalance());
                        // The payout is shown cut to an int.
                        skyBottomLayer.updateLiveBalance(((int) Float.parseFloat(resultData.getWinningAmount()) + ""));
                    }
                });

                break;


        }
    }

    /**
     * Fetches the lottery progress. Any missing JSON key falls back to 0 or false, and the lottery
     * id is saved even when it is 0. Errors and failures are ignored.
     */
    private void callUpdateTargetDataAPI(boolean isFromRecovery) {
        APIController.instance(controller)
                .getRocketTargetData(isFromRecovery, client.getSessionID() + "", preferences.getRocketLotteryId() + "", contest.getGameRoomId(), new ApiListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        JsonReader jsonReader = new JsonReader();
                        JsonValue jsonValue = jsonReader.parse(response);
                        boolean islotteryAchieved = GameUtils.getBooleanFromJson(jsonValue, "isLotteryAchieved", false);
                        int winningAmount = GameUtils.getIntFromJson(jsonValue, "winningAmount", 0);
                        int prevWinningAmountOfLottery = GameUtils.getIntFromJson(jsonValue, "prevWinningAmount", 0);
                        int targetScore = GameUtils.getIntFromJson(jsonValue, "targetScore", 0);
                        int lotteryCount = GameUtils.getIntFromJson(jsonValue, "lotteryCount", 0);
                        int lotteryId = GameUtils.getIntFromJson(jsonValue, "lotteryId", 0);
                        preferences.setRocketLotteryId(lotteryId);
                        // the slider only exists when the contest has a lottery
                        if (rocketSliderWidget != null) {
                            rocketSliderWidget.updateSliderData(prevWinningAmountOfLottery, winningAmount, targetScore, islotteryAchieved, lotteryCount);
                        }

                    }

                    @Override
                    public void onError(int errorCode, String message) {

                    }

                    @Override
                    public void onFail(String message) {

                    }
                });

    }

    /**
     * Null checks let these run before buildUI has created the widgets.
     */
    public void hideKeyBoard() {
        if (keyBoard != null) {
            keyBoard.hideUI();
        }
    }

    public void hideOpenHistoryUI() {
        if (skyTopLayer != null) {
            skyTopLayer.hideOpenUi();
        }
    }

    /**
     * Sets the flag first, so the server messages that follow are dropped while the dialog is
     * open. Back closes it, clears the flag, restarts music for the current state and requests a
     * fresh state.
     */
    public void showLowBalanceDialog() {
        lowBalancePopIsOpen = true;
        stopGameEvents();
        hideKeyBoard();
        hideOpenHistoryUI();
        new RocketLowBalanceDialog(this) {
            @Override
            public void showAddCash() {
                showPurchaseDialog();
            }

            @Override
            public void onBackKeyPressed() {
                super.onBackKeyPressed();
                lowBalancePopIsOpen = false;
                playMusic("openAddCashDialog");
                sendRecoverRequestFromNetwork();
            }
        }.show();
    }

    public void showPurchaseDialog() {
        // A local dialog for this request only; the screen's recovery dialog field is left alone.
        final ProcessDialog processDialog = new ProcessDialog(this, getLocalizedString("gettingPacks_TM", "Getting Packs"));
        processDialog.show();
        APIController.instance(controller).getPurchasePacks(new ApiListener<PurchaseDTO>() {
            @Override
            public void onSuccess(PurchaseDTO response) {
                processDialog.hide();
                new PurchaseDialog(SkyGameScreen.this, response) {
                    @Override
                    public void updateBalance() {
                        screen.updateBalance();
                        skyTopLayer.updateBalance(userProfile.getPlayingBalance());
                    }

                    @Override
                    public void hide() {
                        // Closing the purchase dialog re-enables messages and resyncs with the
                        // server.
                        super.hide();
                        lowBalancePopIsOpen = false;
                        sendRecoverRequestFromNetwork();
                    }
                }.show();
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                processDialog.hide();
                platformController.showShortToast(errorMsg);
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                processDialog.hide();
                // A 407 status carries a compressed maintenance message. It is split on "@" into
                // title and body, and closing the dialog exits the app.
                if (response.getStatus() == 407) {
                    String serverMsg = GameUtils.uncompress(response.getResponse());
                    if (!serverMsg.isEmpty()) {
                        String titleAndContent[] = new JsonReader().parse(serverMsg).toString().split("@");
                        new MaintenanceDialog(SkyGameScreen.this, titleAndContent[0], titleAndContent[1]) {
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
                        }.show();
                    }

                }

            }

            @Override
            public void onFail(String errorMsg) {
                processDialog.hide();
                platformController.showShortToast(errorMsg);
            }
        });
    }

    @Override
    public void onQuitPressed() {
        // Quitting disconnects and goes to the home screen.
        disconnect(true);

    }

    @Override
    public void onCancelPressed() {
        if (gameQuitDialog != null) {
            gameQuitDialog.hide();
        }
    }

    /**
     * Posted to the render thread; the counter is stopped before control passes to the warp
     * controller, with navigateToHome chosen by the caller.
     */
    public void disconnect(boolean navigateToHome) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                platformController.stopCounter();
                warpController.setHomeScreen(true, navigateToHome);
            }
        });

    }

    @Override
    public void pause() {
        super.pause();
        appPaused = true;
        // The paused flag stops sounds and message handling, and the round's effects are torn down
        // until resume.
        stopGameEvents();
    }

    @Override
    public void resume() {
        super.resume();
        // Round state is reset. If the low-balance dialog is open, resume stops here and leaves
        // recovery to that dialog.
        state = GAME_REST;
        stopMusic("resume");
        platformController.startKeepingScreenOn();
        appPaused = false;
        if (lowBalancePopIsOpen) return;
        state = CONNECTION_RECOVERING;
        updateBalance();
        // A connection state of 0 is treated as still connected, so the state is requested
        // straight away; any other value first resumes the connection, and onConnectionRecovered
        // then sends the request.
        if (warpController.client.getConnectionState() == 0) {
            processDialog.setText(getLocalizedString("recoveringGame_GSRS", "Recovering Game"));
            processDialog.show();
            onConnectionRecovered();
        } else {
            state = CONNECTION_RESUMING;
            processDialog.setText(getLocalizedString("recoveringConnection_GSRS", "Recovering Connection"));
            processDialog.show();
            warpController.resumeConnection(32);
        }
    }

    /**
     * Stops music, the counter, timers and animations, and hides the rocket and result. moneyIn is
     * cleared here, but the saved preference is left as it is.
     */
    public void stopGameEvents() {
        stopMusic("StopMusicRecover");
        moneyIn = false;
        platformController.stopCounter();
        if (skyResultWidget != null) skyResultWidget.setVisible(false);
        if (rocketAnimation != null) rocketAnimation.setVisible(false);
        if (waitTimerWidget != null) waitTimerWidget.cancelTimer();
        if (backgroundLayer != null) backgroundLayer.stopAnimation();

    }

    @Override
    public void onRecoverConnection() {
        Gdx.app.error("", " 5656 onRecoverConnection");
        stopGameEvents();
        if (appPaused) return;
        callApiForRecovery = true;
        state = CONNECTION_RECOVERING;
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                processDialog.setText(getLocalizedString("reconnecting_GSRS", "Reconnecting"));
                processDialog.show();
                warpController.resumeConnection(32);
            }
        });

    }

    /**
     * Skipped while the low-balance dialog is open or a recovery is already under way, and does
     * nothing without a network connection.
     */
    public void sendRecoverRequestFromNetwork() {
        if (lowBalancePopIsOpen) return;
        if (state == CONNECTION_RECOVERING) return;
        if (platformController.isNetworkConnected()) {
            processDialog.setText(getLocalizedString("reconnecting_GSRS", "Reconnecting"));
            processDialog.show();
            stopGameEvents();
            callApiForRecovery = true;
            state = CONNECTION_RECOVERING;
            sendRecoverRequest();
        }
    }

    @Override
    public void onUserResumed(String locationId, boolean isLobby, String user) {
        SkyWarpInterface.super.onUserResumed(locationId, isLobby, user);
        Gdx.app.error("5656 onUserResumed > ", "s=>" + locationId + "," + "s1=>" + user + "," + "b=>" + isLobby);

    }

    @Override
    public void onUserPaused(String locationId, boolean isLobby, String user) {
        Gdx.app.error("5656 onUserPaused", "s=>" + locationId + "," + "s1=>" + user + "," + "b=>" + isLobby);

    }

    @Override
    public void onConnected() {
        Gdx.app.error("", " 5656 onConnected");
    }

    @Override
    public void onConnectionFailed() {
        // Clears the saved money-in flag at most once per screen, then hands control back through
        // setHomeScreen(true, false).
        if (preferences.isRocketSkillMoneyIn() && isNetworkRecoverFailedEventSentAllowed) {
            isNetworkRecoverFailedEventSentAllowed = false;
            preferences.setRocketSkillMoneyIn(false);
        }
        warpController.setHomeScreen(true, false);
        Gdx.app.error("", " 5656 onConnectionFailed");
    }

    @Override
    public void onRecoverConnectionFailed() {
        // Same handling as onConnectionFailed.
        if (preferences.isRocketSkillMoneyIn() && isNetworkRecoverFailedEventSentAllowed) {
            isNetworkRecoverFailedEventSentAllowed = false;
            preferences.setRocketSkillMoneyIn(false);
        }
        warpController.setHomeScreen(true, false);
        Gdx.app.error("", " 5656 onRecoverConnectionFailed");
    }

    @Override
    public void onConnectionRecovered() {
        Gdx.app.error("", " 5656 onConnectionRecovered");
        // Once the connection is back, the state request rebuilds the round from the server's
        // reply.
        sendRecoverRequest();
    }

    @Override
    public void onSessionRecovered(String message) {
        Gdx.app.error("recoverData", " 5656 onSessionRecovered > " + message);

    }

    /**
     * Always stops every track first, then plays at most one: the deduct loop in GAME_DEDUCT or
     * the round music in GAME_RUNNING, at volume 0.2. Other states stay silent, and so does any
     * state while paused, muted or behind the low-balance dialog.
     */
    public void playMusic(String label) {
        stopMusic("playMusic");
        if (lowBalancePopIsOpen) {

            return;
        }
        if (appPaused == false) {
            if (skyTopLayer.skyToolbarLayer.isSoundOn()) {
                if (state == GAME_DEDUCT) {
                    if (gameDeductSound != null && !gameDeductSound.isPlaying()) {
                        gameDeductSound.play();
                        gameDeductSound.setVolume(0.2f);

                    }
                } else if (state == GAME_RUNNING) {
                    if (gameMusic != null && !gameMusic.isPlaying()) {
                        gameMusic.play();
                        gameMusic.setVolume(0.2f);
                    }
                }

            }
        }
    }

    /**
     * Stops each of the three music tracks that is playing.
     */
    public void stopMusic(String label) {
        if (gameDeductSound != null && gameDeductSound.isPlaying()) {
            gameDeductSound.stop();

        }
        if (gameDeductSound2 != null && gameDeductSound2.isPlaying()) {
            gameDeductSound2.stop();

        }
        if (gameMusic != null && gameMusic.isPlaying()) {
            gameMusic.stop();
        }
    }


    /**
     * Plays at volume 0.3; returns the sound id, or -1 when the dialog is open, the app is paused
     * or sound is off.
     */
    public long playSound(Sound sound) {
        return playSound(sound, 0.3f);
    }

    public long playSound(Sound sound, float volume) {
        if (lowBalancePopIsOpen) return -1;
        if (appPaused == false)
            if (skyTopLayer.skyToolbarLayer.isSoundOn())
                return sound.play(volume);
        return -1;
    }

    @Override
    public void show() {
        super.show();
        // Registers this screen with the warp controller so its connection and chat callbacks
        // arrive here.
        warpController.setListener(this);
        platformController.startKeepingScreenOn();
    }

    public void sendChat(String chat) {
        warpController.sendChat(chat);
    }

    @Override
    public void dispose() {
        super.dispose();
        // Also releases this game's own assets.
        skyAssets.dispose();
    }

    @Override
    public void onChatReceived(ChatEvent event) {
        // Chats from the controller's server sender go to the round logic; any other sender goes
        // to handleClientMessage.
        if (event.getSender().equals(warpController.SERVER)) {
            handleServerMessage(event.getMessage());
        } else {
            handleClientMessage(event.getSender(), event.getMessage());
        }

    }

    public void handleClientMessage(String sender, String chat) {

    }

    private void callMultiplierDataAPI() {
        // Cleared before the request, so a failed fetch is not retried on the next message.
        callApiForRecovery = false;
        APIController.instance(controller).getMultipliersData(contest.getGameRoomId(), new ApiListener<String>() {
            @Override
            public void onSuccess(String response) {
                // The controller parses the response into its multiplier lists, and the history
                // widget is refilled from them.
                warpController.parseMultipliers(response);
                skyTopLayer.historyMultipliersWidget.updateAllData(warpController.multipliers, warpController.multipliersTime);
            }
            @Override
            public void onError(int errorCode, String message) {
            }

            @Override
            public void onFail(String message) {
            }
        });
    }

    @Override
    public void updateBalance() {
        super.updateBalance();
        // The top layer is null until buildUI has run.
        if (skyTopLayer != null) {
            skyTopLayer.updateBalance(userProfile.getPlayingBalance());
        }
    }

    private void aspects() {
    }

}
