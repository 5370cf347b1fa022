/*
 * Runs one multiplayer poker table screen on top of a realtime room client. It builds the table
 * world and dialogs, registers itself as the warp controller's listener in show(), and turns
 * connection, room and message callbacks into table updates, mostly posted to the render thread
 * with Gdx.app.postRunnable. Server messages are routed by a numeric type in handleServerMessage,
 * while client messages carry balance refills and emoji exchanges. Shared flags coordinate table
 * switching, pause and resume recovery, and re-buy: on the world these are isJoining,
 * isRecovering, isShowingResult and the game state; on the controller they are switchTable,
 * foldNSwitch, silentSwitch and switchTracker. Nearly every method dereferences holdemWorld, which
 * only buildUI creates, so buildUI has to run before show() and before any callback arrives.
 */
package com.pelrorex.big.games.pokerv2.holdem;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.TimeUtils;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LiveUserInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.MoveEvent;
import com.pelrorex.big.MainController;
import com.pelrorex.big.constants.Constants;
import com.pelrorex.big.games.appwarp.CommonWarpController;
import com.pelrorex.big.games.ludo.extra.Emoji;
import com.pelrorex.big.games.ludo.extra.Logger;
import com.pelrorex.big.games.pokerv2.PokerEmojiDialog;
import com.pelrorex.big.games.pokerv2.common.dialogs.PokerQuitDialog;
import com.pelrorex.big.games.pokerv2.common.dialogs.ProcessingDialog;
import com.pelrorex.big.games.pokerv2.common.listeners.ScreenOrientationListener;
import com.pelrorex.big.games.pokerv2.common.screens.PokerSensorScreen;
import com.pelrorex.big.games.pokerv2.common.widgets.OrientationButton;
import com.pelrorex.big.games.pokerv2.common.widgets.PokerPlayer;
import com.pelrorex.big.games.pokerv2.common.widgets.PokerUILayer;
import com.pelrorex.big.games.pokerv2.common.widgets.PokerWorld;
import com.pelrorex.big.games.pokerv2.holdem.controllers.HoldemWarpController;
import com.pelrorex.big.games.pokerv2.holdem.controllers.HoldemWarpListener;
import com.pelrorex.big.games.pokerv2.holdem.dialogs.HoldemOptionsDialog;
import com.pelrorex.big.games.pokerv2.holdem.dialogs.HoldemResultDialog;
import com.pelrorex.big.games.pokerv2.holdem.helper.PokerApi;
import com.pelrorex.big.games.pokerv2.holdem.helper.PokerContestAppLaunch;
import com.pelrorex.big.games.pokerv2.holdem.helper.SwitchTracker;
import com.pelrorex.big.games.pokerv2.holdem.messages.DealerMessage;
import com.pelrorex.big.games.pokerv2.holdem.messages.HoldemResultMessage;
import com.pelrorex.big.games.pokerv2.holdem.messages.PokerMessage;
import com.pelrorex.big.games.pokerv2.holdem.messages.TimerMessage;
import com.pelrorex.big.games.pokerv2.holdem.messages.UpdateBalance;
import com.pelrorex.big.games.pokerv2.holdem.widgets.HoldemPlayer;
import com.pelrorex.big.games.pokerv2.holdem.widgets.buttons.HoldemSwitchTableButton;
import com.pelrorex.big.games.poolgame.EmojiMessage;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.ui.screens.HomeScreen;
import com.pelrorex.big.utils.GamePreferences;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Implements HoldemWarpListener so the controller can deliver network events here. UI changes made
 * inside these callbacks are wrapped in Gdx.app.postRunnable, so they run on the render thread
 * rather than on the thread that delivered the event.
 */
public class HoldemGameScreen extends PokerSensorScreen implements HoldemWarpListener {

    /**
     * Points to the same object as holdemWorld.switchTableButton and is assigned in buildUI. Its
     * pause-switching and app-in-background flags are toggled here to gate automatic switching.
     */
    public HoldemSwitchTableButton switchTableButton;
    private HoldemOptionsDialog optionDialog;
    public HoldemWorld holdemWorld;
    public HoldemWarpController warpController;
    private ProcessingDialog dialog;
    /**
     * Sent as the "variant" room property on every join, match and switch request this screen
     * makes.
     */
    private final int contestId;

    private PokerEmojiDialog emojiDialog;
    /**
     * Set in onPause only when the balance is not low, and cleared again in onResume. While it is
     * true, server messages are only scanned for timer seconds, and game-start and move callbacks
     * are ignored.
     */
    public boolean screenPaused;
    private HoldemResultDialog resultDialog;
    /**
     * Holds the last finished result. It is filled when a result dialog hides or when the history
     * API answers, and the history button shows it without a network call whenever it is present.
     */
    private HoldemResultMessage previousResultMessage;
    /**
     * Reset in show() and whenever a result dialog closes. onDisconnected passes it to the
     * FIRST_TIME tracker when the user sat alone at the table.
     */
    private long startTime;
    /**
     * Initial game state handed to HoldemWorld in buildUI: the launch constructor gives 0 and the
     * contest-id-only constructor gives 2. From then on the world, not this field, owns the state.
     */
    private int gameState;
    private boolean lowBalance;

    /**
     * Set by showResult when an auto switch is due but a refill has just been started.
     * onSetCustomUserDataDone consumes it and switches tables only after the re-buy data has been
     * written.
     */
    private boolean callAutoSwitchAfterReBuy;
    /**
     * Caches emoji actors by name. addEmoji fills it for dialog entries, and downloadEmoji fills
     * it for names that first arrive in messages.
     */
    private HashMap<String, Emoji> emojiHashMap;

    /**
     * Time in milliseconds of the last move this user sent. eventForBet resets it to 0 when the
     * server echoes a move whose sender is this user.
     */
    long eventTime;
    String moveType;

    /**
     * Set when a paused screen disconnects itself through setRemainingGameStartTimeOnPause. The
     * next onResume sees it, clears it and returns early once instead of running recovery.
     */
    boolean notResume;

    /**
     * Taken from message type 3033 when targets or lottery are enabled. It is applied to the
     * slider widget on the frame after a result dialog hides.
     */
    PokerTargetData pokerTargetData;

    /**
     * A waiting time in whole seconds is derived from these two values when the first timer
     * message arrives outside recovery. updateScreenLoadTime moves the baseline forward.
     */
    private long screenLoadTime, matchFoundTime;

    /**
     * state becomes the initial world game state, and launch is forwarded to the superclass; the
     * contestId-only overload passes null for it.
     */
    public HoldemGameScreen(MainController controller, HoldemWarpController warpController, int state, PokerContestAppLaunch launch, int contestId) {
        super(controller, launch);

        this.warpController = warpController;
        this.contestId = contestId;
        gameState = state;

        emojiHashMap = new HashMap<>();
        screenLoadTime = System.currentTimeMillis();
    }

    /**
     * Fresh entry from a contest launch: game state 0, so show() joins or matches a room, with the
     * contest id read from the launch object.
     */
    public HoldemGameScreen(MainController controller, HoldemWarpController warpController, PokerContestAppLaunch launch) {
        this(controller, warpController, 0, launch, launch.getContestId());
    }

    /**
     * Entry with game state 2, so show() takes the recovery branch instead of joining a new room.
     * No launch object is passed.
     */
    public HoldemGameScreen(MainController controller, HoldemWarpController warpController, int contestId) {
        this(controller, warpController, 2, null, contestId);
    }

    /**
     * Reuses the cached Emoji for this name or creates and caches a new one. It then starts a
     * download of the base URL plus the name plus ".png" into it on every call, so repeated calls
     * request the image again.
     */
    private void downloadEmoji(String emojiName){
        Emoji emoji = null;
        if(emojiHashMap.containsKey(emojiName)){
            emoji = emojiHashMap.get(emojiName);
        }else{
            emoji = new Emoji(emojiName);
            emojiHashMap.put(emojiName, emoji);
        }

        String url = UserProfile.getInstance().getEmojiBaseUrl()+emojiName+".png";
        System.out.println("emoji url > "+url);
        controller.downloadEmojiPoker(url, emoji);
    }

    /**
     * Returns the cached emoji. For a name not yet cached it starts a download through
     * downloadEmoji and returns null for this call; later calls return the cached actor.
     */
    private Emoji getEmoji(String emojiName){
        Emoji emoji = emojiHashMap.get(emojiName);
        if(emoji == null){
            downloadEmoji(emojiName);
        }
        return emoji;
    }


    @Override
    public void sendEmoji(String receiverId, String emojiName) {
        JsonValue sendData = EmojiMessage.buildData(warpController.myID, receiverId, emojiName);
        warpController.sendUpdate(1099, sendData);

        HoldemPlayer receiver = holdemWorld.getPlayerById(receiverId);
        moveEmoji(holdemWorld.userPlayer, receiver, getEmoji(emojiName));

    }

    /**
     * Resolves both player widgets by id and animates from the sender to the receiver.
     */
    public void showEmojiAnimation(String fromId, String toId, String emojiId){
        HoldemPlayer holdemPlayerSender = holdemWorld.getPlayerById(fromId);
        HoldemPlayer holdemPlayerReceiver = holdemWorld.getPlayerById(toId);

        moveEmoji(holdemPlayerSender, holdemPlayerReceiver, getEmoji(emojiId));
    }

    @Override
    public boolean isLowBalance() {
        return lowBalance;
    }

    @Override
    public void setLowBalance(boolean lowBalance) {
        this.lowBalance = lowBalance;
    }

    /**
     * Scales the landscape table image to the requested height while keeping its aspect ratio. For
     * example, a 1000x500 image asked for height 250 gets a minimum size of 500x250. A new
     * drawable wraps the original so the shared drawable keeps its own size.
     */
    @Override
    public Drawable getTableDrawable(float height) {
        TextureRegionDrawable original = holdemWorld.pokerTableStyle.tableDrawable.landscape;

        float width = original.getMinWidth() * height / original.getMinHeight();
        TextureRegionDrawable tableDrawable = new TextureRegionDrawable(original);
        tableDrawable.setMinSize(width, height);
        return tableDrawable;
    }

    @Override
    public PokerWorld getPokerWorld() {
        return holdemWorld;
    }

    @Override
    public TextureRegionDrawable getTableDrawable() {
        return holdemWorld.pokerTableStyle.tableDrawable.landscape;
    }

    @Override
    public void buildUI() {
        holdemWorld = new HoldemWorld(this, warpController.getMaxUsers(), gameState);
        dialog = new ProcessingDialog(this);
        addLayer(holdemWorld);
        optionDialog = new HoldemOptionsDialog(this);

        // The wallet starts with the total account balance; show() may overwrite it for contest
        // entries.
        holdemWorld.uiLayer.walletLabel.setAmount(holdemWorld.getTotalUserAccountBalance());

        switchTableButton = holdemWorld.switchTableButton;
        holdemWorld.uiLayer.setBackButtonListener(new PokerUILayer.ButtonListener() {
            @Override
            public void onClicked() {
                onBackKeyPressed();
            }
        });
        holdemWorld.uiLayer.setSettingsButtonListener(new PokerUILayer.ButtonListener() {
            @Override
            public void onClicked() {
                optionDialog.show();
            }
        });
        holdemWorld.uiLayer.setHistoryButtonListener(new PokerUILayer.ButtonListener() {
            @Override
            public void onClicked() {
                // If a result is cached it is shown at once. Otherwise the last NL_HOLDEM result
                // is fetched behind a "please wait" dialog, stored in previousResultMessage and
                // shown.
                if(isPreviousResultAvailable()){
                    showPreviousResult();
                }else{
                    showDialog(getLocalizedString("pleaseWait_GSPN", "Please wait"));
                    APIController.instance(controller).callGetPokerPreviousResult("NL_HOLDEM", new ApiListener<JsonValue>() {

                        @Override
                        public void onSuccess(JsonValue response) {
                            hideDialog();
                            // A JSON null response means there is no history, so a toast is shown
                            // and nothing is cached.
                            if(response.isNull()){
                                platformController.showShortToast(getLocalizedString("noResultFound_GSPN", "No Result Found."));
                                return;
                            }

                            JsonValue.ValueType type = response.type();
                            // The API may answer with an array, in which case only its first
                            // element is used. An empty array is routed to onFail, which shows the
                            // "not available" toast.
                            if(type== JsonValue.ValueType.array){
                                int count = response.size;
                                if(count > 0){
                                    response = response.get(0);
                                }else{
                                    onFail("");
                                    return;
                                }
                            }
                            float minBuyIn = response.getFloat("minBuyIn");
                            float maxBuyIn = response.getFloat("maxBuyIn");
                            String gameId = response.getString("gameId");
                            long gameTime = response.getLong("gameTime");
                            String data = response.getString("resultData");
                            // resultData arrives as a JSON string nested inside the response, so
                            // it is parsed separately before the buy-in, game id and time fields
                            // are copied onto the message.
                            HoldemResultMessage resultMessage = new HoldemResultMessage(holdemWorld, new JsonReader().parse(data));
                            previousResultMessage = resultMessage;

                            resultMessage.setMinBuyIn(minBuyIn);
                            resultMessage.setMaxBuyIn(maxBuyIn);
                            resultMessage.setGameId(gameId);
                            resultMessage.setGameTime(gameTime);
                            showPreviousResult();
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            hideDialog();
                            platformController.showShortToast(errorMessage);
                        }

                        @Override
                        public void onFail(String errorMessage) {
                            hideDialog();

                            platformController.showShortToast(getLocalizedString("previousResultNot_GSPN", "Previous result not available"));
                        }
                    });
                }
            }
        });
        // The button starts checked. On each change, the orientation written is 1 if isLandscape()
        // is true at click time and 2 otherwise. It is stored as the preferred poker orientation
        // and then applied through the platform controller.
        holdemWorld.uiLayer.orientationButton.setChecked(true);
        holdemWorld.uiLayer.setOrientationButtonListener(new OrientationButton.OrientationButtonListener() {
            @Override
            public void onOrientationChanged() {
                if(isLandscape()){
                    orientation = 1;
                }else{
                    orientation = 2;
                }
                preferences.setPreferredPokerOrientation(orientation);
                controller.platformController.changeOrientation(orientation);
            }
        });

        // Applies the current orientation to the world and to every top-level stage actor that
        // listens for orientation changes.
        if(isLandscape()){
            onLandscape();
        }else {
            onPortrait();
        }

        holdemWorld.addSliderWidget();

        emojiDialog = new PokerEmojiDialog(this);

        // Constants.emojis may be null, in which case the emoji dialog starts with no entries.
        if(Constants.emojis != null)
            for(String emoji: Constants.emojis){
                addEmoji(emoji);
            }

        // Clears the lottery-win flag for this session. It is set again in the result dialog's
        // hide() when the target data reports a lottery win.
        GamePreferences.getInstance().setLotteryWinAfterGame(false);
    }

    /**
     * Adds a dialog entry for the id, caches it and starts its download. Its click handler sends
     * the emoji to the dialog's current receiver and closes the dialog, but only once the image
     * has downloaded; clicks before that do nothing.
     */
    public void addEmoji(String emojiId){
        Emoji emoji = emojiDialog.addEmoji(emojiId);
        emoji.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(emoji.isDownloaded()){
                    String receiverId = emojiDialog.getReceiver();
                    HoldemGameScreen.this.sendEmoji(receiverId, emoji.getEmojiName());
                    emojiDialog.hide();
                }
            }
        });

        emojiHashMap.put(emojiId, emoji);
        String url = UserProfile.getInstance().getEmojiBaseUrl()+emojiId+".png";
        System.out.println("emoji url > "+url);
        controller.downloadEmojiPoker(url, emoji);
    }

    @Override
    public boolean keyUp(int keycode) {
        return super.keyUp(keycode);
    }

    @Override
    public boolean touchUp (int screenX, int screenY, int pointer, int button) {
        return super.touchUp(screenX, screenY, pointer, button);
    }

    /**
     * Vibrates only when vibration is enabled in the game preferences.
     */
    public void vibrate(int timeInMillis) {
        if(GamePreferences.getInstance().isVibrationEnabled())
            Gdx.input.vibrate(timeInMillis);
    }

    @Override
    public void updateBalance() {
        // Refreshes the wallet label from the world's total account balance.
        holdemWorld.uiLayer.walletLabel.setAmount(holdemWorld.getTotalUserAccountBalance());
    }

    /**
     * Flags the controller so that the next onGetLiveUserInfo is routed to setLiveUserInfoOnRebuy,
     * then requests this user's live info. The reply writes the new poker balance into the user's
     * custom data, and the pending switch is picked up again in onSetCustomUserDataDone.
     */
    private void updatePokerBalanceAfterRebuy(){
        warpController.isCallingAfterRebuy = true;
        warpController.client.getLiveUserInfo(warpController.myID);
    }

    /**
     * Refreshes this user's seat balance from the profile and records a FOLD_N_SWITCH or
     * AUTO_SWITCH tracker. It then marks the world as joining, resets the switch counters and, on
     * the render thread, clears the table before asking for a fresh room with the same variant.
     */
    private void startSwitchingProcessAfterAddCash(){
        HoldemPlayer player = holdemWorld.playerMap.get(warpController.myID);
        if (player != null) {
            player.setBalanceAmount(UserProfile.getInstance().getPokerBalance());
            player.updateBalanceAmount();
        }

        // Unlike switchTable, which only creates a tracker when none exists, this replaces any
        // existing tracker.
        warpController.switchTracker = new SwitchTracker(""+warpController.getContestId(), "holdem_poker", warpController.foldNSwitch? "FOLD_N_SWITCH": "AUTO_SWITCH");

        holdemWorld.isJoining = true;
        warpController.roomSwitchTry = 0;
        warpController.createRoomAfterLeave = false;
        Logger.error("SwitchTable", "Switching after updating balance");
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                final HashMap<String, Object> roomProperties = new HashMap<>();
                roomProperties.put("variant", contestId);
                roomProperties.put("roomGameStatus", "FRESH");
                Logger.error("SwitchTable", roomProperties.toString());

                // Timers, cards, the pot and seats are reset, and the pending timer message is
                // dropped, before matching. This keeps state from the old table from showing on
                // the new one.
                holdemWorld.resetTimers(true);
                resetScreen();
                holdemWorld.rebuildSeats();
                holdemWorld.timerMessage = null;

                warpController.getMatchedRoom(roomProperties);
                showDialog(getLocalizedString("switchingTable_GSPN", "Switching Table"));
            }
        });
    }

    /**
     * Clears the community cards when a table exists and zeroes the pot label; it is used before
     * every rejoin or recovery.
     */
    public void resetScreen(){
        if(holdemWorld.pokerTable != null)
            holdemWorld.pokerTable.pokerOpenCards.removeCards();
        setTotalBetAmount(0);
    }

    public void showPreviousResult(){
        // Opens a new dialog each time from the cached result, and does nothing if no result is
        // stored.
        if(previousResultMessage != null)
            new HoldemResultDialog(this, previousResultMessage).show();
    }

    public void hideResult(){
        // Hides the open result dialog, if there is one, and forgets it. Because the subclass
        // created in showResult overrides hide(), its post-result handling runs here too.
        if(resultDialog != null)
            resultDialog.hide();
        resultDialog = null;
    }

    /**
     * Decides whether the result dialog is displayed, may start a refill, resets the game state to
     * 0 and may start an automatic table switch. Any previous result dialog and the options dialog
     * are closed first.
     */
    public void showResult(final HoldemResultMessage resultMessage){
        if(resultDialog != null)
            resultDialog.hide();
        if(optionDialog != null && optionDialog.getStage() != null)
            optionDialog.hide();

        // Display rule: with the switch-table preference on and enough balance, the dialog is
        // suppressed. Otherwise, a message not flagged for display is shown anyway the first time
        // ever (tracked in preferences), and after that only a result notification appears.
        if(preferences.isPokerSwitchTableButtonChecked() && holdemWorld.hasEnoughBalance()){
            resultMessage.setShowResult(false);
        }else if(!resultMessage.isShowResult()){
            if(!preferences.isPokerResultShown()){
                preferences.setPokerResultShown(true);
                resultMessage.setShowResult(true);
            }else {
                holdemWorld.uiLayer.showResultNotification(0);
            }
        }

        // All post-result work lives in this hide() override. It runs whether the user closes the
        // dialog or the code hides it at the end of this method.
        resultDialog = new HoldemResultDialog(this, resultMessage){
            @Override
            public void hide() {
                super.hide();

                // The notification is shown only when no earlier result was stored, and this
                // result then becomes the cached one for the history button.
                if(previousResultMessage == null)
                    holdemWorld.uiLayer.showResultNotification(0.5f);
                previousResultMessage = resultMessage;

                startTime = System.currentTimeMillis();
                // Every empty seat switches to its searching state while the next hand is awaited.
                for(PokerPlayer pokerPlayer: holdemWorld.seatMap.values()){
                    if(pokerPlayer instanceof HoldemPlayer){
                        HoldemPlayer player = (HoldemPlayer) pokerPlayer;
                        if(player.isEmpty()) pokerPlayer.showSearching();
                    }

                }


                // Autofill with code 1 is requested only when the dialog was actually displayed.
                if(resultMessage.isShowResult())
                    holdemWorld.requestAutoFill(1, "RESULT");

                resultDialog = null;

                // The waiting state is shown when no timer message is pending and the player map
                // is null or holds only one entry.
                if(holdemWorld.timerMessage == null && (holdemWorld.playerMap == null || holdemWorld.playerMap.size() == 1))
                    holdemWorld.pokerTable.showWaiting();

                // Target data is applied on the next frame. The slider is hidden when neither
                // target is set, and shown with a winning-coins banner only when coins are above
                // 0.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if(pokerTargetData != null){
                            getPokerWorld().pokerSliderWidget.setPokerTargetData(pokerTargetData);

                            if(pokerTargetData.isLotteryWin()){
                                GamePreferences.getInstance().setLotteryWinAfterGame(true);
                                UserProfile.getInstance().setIsLotteryWin(true);
                            }

                            if(pokerTargetData.lotteryTarget > 0 || pokerTargetData.diamondTarget > 0){
                                if(pokerTargetData.winningCoins > 0){
                                    getPokerWorld().pokerSliderWidget.setVisible(true);
                                    getPokerWorld().pokerSliderWidget.showBanner(true, false, false, pokerTargetData.winningCoins, false);
                                    // With global targets enabled, the lottery icon is chosen only
                                    // when the lottery target is nonzero and strictly below the
                                    // diamond target. For example, lottery 50 with diamond 100
                                    // gives the lottery icon, while lottery 100 with diamond 100,
                                    // or lottery 0, gives the diamond icon.
                                    if(UserProfile.getInstance().isGlobalTargetFunctionalityEnabled()){
                                        if(pokerTargetData.lotteryTarget != 0
                                                && pokerTargetData.lotteryTarget <= pokerTargetData.diamondTarget
                                                && pokerTargetData.lotteryTarget != pokerTargetData.diamondTarget){
                                            getPokerWorld().pokerSliderWidget.addIcon("ic_lottery", true);
                                        }else{
                                            getPokerWorld().pokerSliderWidget.addIcon("img_diamond", true);
                                        }
                                    }else {
                                        getPokerWorld().pokerSliderWidget.addIcon("ic_lottery", true);
                                    }
                                }
                            }else{
                                getPokerWorld().pokerSliderWidget.setVisible(false);
                            }


                        }
                    }
                });
            }
        };
        if(resultMessage.isShowResult())
            resultDialog.show();

        // True once a refill has been started. It defers the automatic switch to
        // callAutoSwitchAfterReBuy and blocks the autofill request at the end of this method.
        boolean isCallRefill = false;

        // Refill logic runs only for non-subscribers.
        if(!warpController.isSubscriber()) {
            // When consent was given, the consent is consumed. A refill of the user's add amount
            // is then requested, unless this user appears with winState 1 among the winners of any
            // pot.
            if (holdemWorld.userPlayer.isConsentGiven()) {
                holdemWorld.userPlayer.setConsentGiven(false);
                isCallRefill = true;

                for (HoldemResultMessage.PokerWinning winning : resultMessage.winnings) {
                    for (HoldemResultMessage.PokerPoolPlayer player : winning.winners) {
                        if (player.winState == 1 && player.id.equals(warpController.myID))
                            isCallRefill = false;
                    }
                }

                if (isCallRefill) {
                    holdemWorld.callAutoRefillApi(false, holdemWorld.userPlayer.getAddAmount(), "RESULT", false, 1);
                }
            } else {
                // Without consent, the background refill decides for itself and reports whether it
                // started.
                isCallRefill = holdemWorld.callAutoRefillApiInBackGround();
            }
        }

        // State 0 is set before the switch check, so the next hand's timer and start messages are
        // handled as a fresh round.
        holdemWorld.setGameState(0);

        // An automatic switch needs a balance of at least the big blind, the switch option turned
        // on, and a player count no greater than maxUserLeftOnTableForSwitching, which itself must
        // be at least 2. For example, with a limit of 3, three seated players switch and four do
        // not.
        if(holdemWorld.playerMap.get(warpController.myID).balanceAmount >= warpController.getBigBlind()){

            if (  warpController.isSwitchTable()
                    && (holdemWorld.playerMap.size() <= PokerApi.maxUserLeftOnTableForSwitching)
                    && PokerApi.maxUserLeftOnTableForSwitching >= 2) {
                // If a refill is in flight, the switch waits for the re-buy to complete and is
                // then triggered from onSetCustomUserDataDone.
                if(!isCallRefill){
                    warpController.switchTable = true;
                    if(warpController.switchTracker != null)
                        warpController.switchTracker.resetLog();
                    warpController.silentSwitch = true;
                    holdemWorld.holdemGameScreen.switchTable(true);
                }else{
                    callAutoSwitchAfterReBuy = true;
                }
            }
        }else{
            Logger.error("SwitchTable", "Auto switch on result skipped due to low balance");
        }


        // When the dialog is not displayed, it is hidden immediately so that its hide() handling
        // still runs. Autofill with code 112 is requested unless a refill is in flight.
        if(!resultMessage.isShowResult()) {
            resultDialog.hide();
            if(!isCallRefill)
                holdemWorld.requestAutoFill(112, "RESULT");
        }
    }

    /**
     * Ignores a remaining time of zero or less. Otherwise it starts the table countdown and
     * mirrors it on an open result dialog; type is only logged.
     */
    public void showTimer(TimerMessage timerMessage, int type) {
        Logger.error("showTimer", ""+type);
        long timerMillis = timerMessage.remainingTime();
        if(timerMillis > 0) {
            startTimer(timerMillis);
            if(resultDialog != null) this.resultDialog.showTimer(timerMillis);
        }

    }

    public void startTimer(long millis){
        holdemWorld.pokerTable.startTimer(millis);
    }

    /**
     * Returns the sound id from play, or -1 when game sound is disabled.
     */
    public long playSound(Sound sound, float pitch){
        if(preferences.isGameSoundEnabled())
            return sound.play(pitch);
        return -1;
    }

    public float getTotalBetAmount() {
        // The pot label is the single store of the pot total, and both the getter and the setter
        // go through it.
        return this.holdemWorld.pokerTable.totalPotLabel.getAmount();
    }

    public void setTotalBetAmount(float totalBetAmount) {
        holdemWorld.pokerTable.totalPotLabel.setAmount(totalBetAmount);
    }

    public Vector2 getTotalBetLabelPosition(){
        // Converts the pot label's local origin to stage coordinates, giving a target point for
        // chip animations.
        return holdemWorld.pokerTable.totalPotLabel.localToStageCoordinates(new Vector2());
    }

    public void showDialog(String message){
        showDialog(message, false);
    }

    /**
     * The flag is passed unchanged to ProcessingDialog.show; the one-argument overload passes
     * false.
     */
    public void showDialog(String message, boolean show){
        dialog.setMessage(message);
        dialog.show(show);
    }

    public void hideDialog(){
        dialog.hide();
    }

    /**
     * Acts only on the user's turn. It stops the turn timer and tick sound, sends a JSON object
     * holding moveType and betAmount, then clears the turn flag and removes the action buttons.
     * eventTime and moveType record the pending move for eventForBet.
     */
    public void sendMove(String moveType, float betValue){
        if(holdemWorld.isUserTurn()) {
            moveType.matches("CHECK");
            holdemWorld.userPlayer.cancelTimer();
            holdemWorld.stopTickSound();
            JsonValue move = new JsonValue(JsonValue.ValueType.object);
            move.addChild("moveType", new JsonValue(moveType));
            move.addChild("betAmount", new JsonValue(betValue));
            String data = move.toJson(JsonWriter.OutputType.json);
            Logger.error("Move Sent", data);
            warpController.client.sendMove(data);

            holdemWorld.setUserTurn(false);
            eventTime = TimeUtils.millis();
            this.moveType = moveType;

            holdemWorld.uiLayer.removeButtons();
        }
    }

    @Override
    public void show() {
        super.show();
        Constants.callProfileApi = true;
        warpController.setListener(this);

        startTime = System.currentTimeMillis();

        // Orientation 3 is requested only when sensor orientation is enabled and no preferred
        // orientation is stored, which the code marks as -1.
        if(preferences.isSensorBasedOrientationEnabled() && preferences.getPreferredPokerOrientation() == -1)
            controller.changeOrientation(3);

        if(holdemWorld.getGameState() == 0){
            // A contest with the new connection logic blocks auto switching and the back button
            // until balance and location arrive. The wallet shows the total minus the required
            // buy-in, and the seat shows the required amount: a total of 500 with 200 required
            // shows a wallet of 300 and a seat of 200.
            if(hasContestAndNewConnectionLogic()){
                switchTableButton.setPauseSwitching(true); //block auto switching

                holdemWorld.uiLayer.backButton.setVisible(false); //disable back button

                float walletAmount = getRequiredPokerBalance();
                float balanceAmount = holdemWorld.getTotalUserAccountBalance() - walletAmount;

                holdemWorld.uiLayer.walletLabel.setAmount(PokerUtils.getValue(balanceAmount));
                holdemWorld.userPlayer.setBalanceAmount(walletAmount);
                holdemWorld.userPlayer.updateBalanceAmount();

                holdemWorld.pokerTable.showWaiting();
                // The fetch continues in onPokerBalanceRefilled, which pushes custom data and then
                // joins.
                getLocationAndBalance();
            }else{
                switchTableButton.setPauseSwitching(false);
                holdemWorld.isJoining = true;
                final HashMap<String, Object> roomProperties = new HashMap<>();
                roomProperties.put("variant", contestId);
                // Without a game object, a FRESH room with this variant is joined. Otherwise the
                // match request carries the game, subprId as a string, and prId.
                if(warpController.game == null){
                    roomProperties.put("roomGameStatus", "FRESH");
                    warpController.joinGame(roomProperties);
                }else{
                    roomProperties.put("game", warpController.game);
                    roomProperties.put("subprId", ""+warpController.subPrId);
                    roomProperties.put("prId", warpController.prId);
                    warpController.getMatchedRoom(roomProperties);
                }
                holdemWorld.pokerTable.showWaiting();
            }

            // The ENTRY_IN_GAME tracker is created only when none exists, so a tracker already
            // started by a switch is kept.
            if(warpController.switchTracker == null) {
                warpController.switchTracker = new SwitchTracker("" + warpController.getContestId(), "holdem_poker", "ENTRY_IN_GAME");
            }
        }else{
            // Recovery path. With connection state 0 it sends recover request "1" directly;
            // otherwise it resumes the connection first. The dialog appears only for state 2, and
            // other states show the table's waiting view.
            holdemWorld.isRecovering = true;
            if(warpController.client.getConnectionState() == 0){
                if(holdemWorld.getGameState() == 2)
                    showDialog(getLocalizedString("resumingGame_GSPN", "Resuming Game"));
                else
                    holdemWorld.pokerTable.showWaiting();
                warpController.sendRecoverRequest("1");
            }else{
                if(holdemWorld.getGameState() == 2)
                    showDialog(getLocalizedString("reconnecting_TM", "Reconnecting"), true);
                else
                    holdemWorld.pokerTable.showWaiting();
                resumeConnection();
            }
        }

        // Tells the switch button the app is in the foreground, then shows the orientation
        // tutorial and keeps the screen awake while playing.
        switchTableButton.setAppInBackground(false);
        holdemWorld.showOrientationTutorial();
        platformController.startKeepingScreenOn();
    }

    @Override
    public boolean isLandscape() {
        return holdemWorld.isLandscape();
    }

    /**
     * Only direct children of the stage are visited, so nested listeners must be reached through
     * their parents or the world.
     */
    @Override
    public void onLandscape() {
        holdemWorld.onLandscape();

        for(Actor actor: getStage().getActors()){
            if(actor instanceof ScreenOrientationListener)
                ((ScreenOrientationListener) actor).onLandscape();
        }
    }

    @Override
    public void onPortrait() {
        holdemWorld.onPortrait();

        for(Actor actor: getStage().getActors()){
            if(actor instanceof ScreenOrientationListener)
                ((ScreenOrientationListener) actor).onPortrait();
        }
    }

    @Override
    public void onPokerBalanceRefilled(PokerContestAppLaunch launch, String latitude, String longitude) {
        warpController.setContest(launch);
        warpController.setLocation(latitude, longitude);
        setCustomData();
    }

    /**
     * On success it re-enables the back button and switching and clears the updating flag. Then,
     * on the render thread, it sets both the seat balance and the bonus to the profile's poker
     * balance, starts the session and joins or matches exactly as show() does.
     */
    protected void setCustomData(){
        warpController.setCustomData(new CommonWarpController.CustomDataListener() {
            @Override
            public void onSuccess() {
                holdemWorld.uiLayer.backButton.setVisible(true);
                switchTableButton.setPauseSwitching(false);
                setUpdatingCustomData(false);

                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        holdemWorld.userPlayer.setBalanceAmount(UserProfile.getInstance().getPokerBalance());
                        holdemWorld.userPlayer.setBonusAmount(UserProfile.getInstance().getPokerBalance());
                        holdemWorld.userPlayer.updateBalanceAmount();
                        updateBalance();

                        HoldemGameScreen.this.warpController.setSession();

                        holdemWorld.isJoining = true;

                        final HashMap<String, Object> roomProperties = new HashMap<>();
                        roomProperties.put("variant", contestId);
                        if(warpController.game == null){
                            roomProperties.put("roomGameStatus", "FRESH");
                            warpController.joinGame(roomProperties);
                        }else{
                            roomProperties.put("game", warpController.game);
                            roomProperties.put("subprId", ""+warpController.subPrId);
                            roomProperties.put("prId", warpController.prId);
                            warpController.getMatchedRoom(roomProperties);
                        }
                    }
                });
            }

            @Override
            public void onFailed() {
                // A failure is handled like a disconnect: a toast is shown and the screen returns
                // home.
                onSomethingWentWrong(getLocalizedString("somethingWrong_GSPN", "Something went wrong!"));
            }
        });
    }

    @Override
    public void onPause() {
        resetScreen();
        if(!isLowBalance()){
            screenPaused = true;
            if(holdemWorld.getPlayingPlayersCount() == 1 && warpController.prId == null){
                setRemainingGameStartTimeOnPause(20000);
            }

            holdemWorld.isJoining = false;
            holdemWorld.isShowingResult = false;
            holdemWorld.timerMessage = null;

            holdemWorld.isRecovering = true;
            holdemWorld.resetTimers(false);

        }
        // Runs whatever the balance: hides the result and the user's buttons, rebuilds the seats,
        // marks the switch button as backgrounded and resets it.
        hideResult();
        holdemWorld.userPlayer.hideButtons(false);
        holdemWorld.rebuildSeats();
        switchTableButton.setAppInBackground(true);
        switchTableButton.resetButton();
    }

    @Override
    public void resume() {
        platformController.startKeepingScreenOn();
        super.resume();
    }

    @Override
    public void onResume() {
        if(notResume) {
            notResume = false;
            return;
        }
        resetScreen();
        holdemWorld.rebuildSeats();
        hideResult();
        switchTableButton.setAppInBackground(false);
        if(!isLowBalance()) {
            holdemWorld.isRecovering = true;
            holdemWorld.setGameState(2);
            if (warpController.client.getConnectionState() == 0) {
                showDialog(getLocalizedString("recovering_GSPN", "Recovering"));
                onConnectionRecovered();
            } else {
                showDialog(getLocalizedString("reconnecting_TM", "Reconnecting"), true);
                resumeConnection();
            }
            // screenPaused is cleared only on the normal-balance path, matching onPause, which
            // only sets it for a normal balance.
            screenPaused = false;
        }
    }

    @Override
    public void hide() {
        super.hide();
        // Stops the turn tick sound so it does not keep playing after the screen is hidden.
        holdemWorld.stopTickSound();
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public void onBackKeyPressed() {
        if(!holdemWorld.uiLayer.backButton.isVisible()) return;

        if(switchTableButton != null)
            switchTableButton.exitDialogOpened();
        new PokerQuitDialog(this,
                warpController.isSubscriber()?0:holdemWorld.userPlayer.betAmount,
                ((!warpController.isSubscriber()))? holdemWorld.userPlayer.getBonusAmount():0){
            // Subscribers set the leaving flag and unsubscribe from the room; everyone else
            // disconnects with code 1. The leave time is stored in Constants.backFromPokerTime.
            @Override
            public void onLeave() {
                this.hide();
                holdemWorld.uiLayer.backButton.setVisible(false);
                holdemWorld.resetTimers(true);
                if(warpController.isSubscriber()) {
                    warpController.leaving = true;
                    warpController.unsubscribeRoom();
                }else{
                    warpController.disconnect(1);
                }
                Constants.backFromPokerTime = TimeUtils.millis();
            }

            // Reports the dialog as closed to the switch button on every close, pairing the
            // exitDialogOpened call made before the dialog opened.
            @Override
            public void hide() {
                super.hide();
                if(switchTableButton != null)
                    switchTableButton.exitDialogClosed();
            }
        }.show();
    }

    @Override
    public void onConnectionFailed() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                warpController.removeListeners();
                warpController.setListener(null);
                setHomeScreen();
            }
        });
    }

    /**
     * Passes 32 to the controller's resumeConnection; every reconnect path in this screen goes
     * through here.
     */
    public void resumeConnection() {
        warpController.resumeConnection(32);
    }

    @Override
    public void onConnectionRecovered() {
        if(warpController.isSubscriber()){
            warpController.sendRecoverRequest("7");
            return;
        }

        if(isNewConnectionLogic()) {
            if (isFetchingLocationAndBalance()) {
                getLocationAndBalance();
            } else if (isUpdatingCustomData()) {
                setCustomData();
            } else {
                warpController.client.getLiveUserInfo(warpController.myID);
            }
        }else{
            warpController.client.getLiveUserInfo(warpController.myID);
        }
    }

    @Override
    public void onRecoverConnection() {
        holdemWorld.isJoining = false;
        holdemWorld.isShowingResult = false;
        holdemWorld.timerMessage = null;

        if(!screenPaused){
            holdemWorld.isRecovering = true;
            holdemWorld.resetTimers(true);
            holdemWorld.setGameState(2);
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    resetScreen();
                    hideResult();
                    holdemWorld.rebuildSeats();
                    showDialog(getLocalizedString("reconnecting_TM", "Reconnecting"), true);
                    resumeConnection();
                }
            });
        }
    }

    @Override
    public void onRecoverConnectionFailed() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                warpController.removeListeners();
                warpController.setListener(null);
                setHomeScreen();
            }
        });
    }

    @Override
    public void onDisconnected() {
        if(!isLowBalance()){
            Constants.callProfileApi = true;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    warpController.removeListeners();
                    warpController.setListener(null);
                    holdemWorld.resetTimers(true);
                    setHomeScreen();
                }
            });
        }

        if(warpController.switchTracker != null){
            warpController.switchTracker.log(this);
            warpController.switchTracker = null;
        }else if(holdemWorld.playerMap != null && holdemWorld.playerMap.size() == 1){
            SwitchTracker tracker = new SwitchTracker(""+warpController.getContestId(), "holdem_poker", "FIRST_TIME", startTime);
            tracker.log(this);
            Logger.error("PokerGameScreen", "match not found");
        }
    }

    /**
     * Settles the balance first and moves to HomeScreen whatever the API outcome, so every exit
     * path lands on the home screen.
     */
    public void setHomeScreen(){
        APIController.instance(controller).callBalanceSettlement(new ApiListener<String>() {
            @Override
            public void onSuccess(String response) {
                controller.setScreen(new HomeScreen(controller, true, true));
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                controller.setScreen(new HomeScreen(controller, true, true));
            }

            @Override
            public void onFail(String errorMessage) {
                controller.setScreen(new HomeScreen(controller, true, true));
            }
        });
    }

    @Override
    public void onRoomJoined() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                hideDialog();
                switchTableButton.resetButton();

                SwitchTracker tracker = warpController.switchTracker;
                if(tracker != null && "ENTRY_IN_GAME".equalsIgnoreCase(tracker.getEventName()) && !tracker.tableFound){
                    tracker.resetLog();
                    tracker.tableFound = true;
                    tracker.tableFoundTime = TimeUtils.millis();
                    tracker.gameRoomStatus = warpController.gameRoomStatus;
                }
            }
        });
    }

    @Override
    public void onRoomSubscribed() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                hideDialog();
            }
        });
    }

    @Override
    public void onGetLiveRoomInfo(LiveRoomInfoEvent event) {
        if(holdemWorld.getGameState() == 2){
            if(event.getResult() == 0){
                if(event.getJoinedUsers() != null && event.getJoinedUsers().length > 0){
                    warpController.sendRecoverRequest("3");
                }else{
                    warpController.disconnect(2);
                }
            }else{
                JsonValue params = new JsonValue(JsonValue.ValueType.object);
                params.addChild("connectionState", new JsonValue(warpController.client.getConnectionState()));
                String data = new Json().toJson(event);
                params.addChild("data", new JsonReader().parse(data));
                warpController.disconnect(3, event.getResult(), params.toJson(JsonWriter.OutputType.json));
            }
        }
    }

    @Override
    public void onSetCustomUserDataDone(LiveUserInfoEvent event) {
        Logger.error("onSetCustomUserDataDone", new Json(JsonWriter.OutputType.json).toJson(event));
        if(isUpdatingCustomData()){
            if(event.getResult() == 0){
                holdemWorld.isJoining = true;
                final HashMap<String, Object> roomProperties = new HashMap<>();
                roomProperties.put("variant", contestId);
                if(warpController.game == null){
                    roomProperties.put("roomGameStatus", "FRESH");
                    warpController.joinGame(roomProperties);
                }else{
                    roomProperties.put("game", warpController.game);
                    roomProperties.put("subprId", ""+warpController.subPrId);
                    roomProperties.put("prId", warpController.prId);
                    warpController.getMatchedRoom(roomProperties);
                }

                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        holdemWorld.userPlayer.setBalanceAmount(UserProfile.getInstance().getPokerBalance());
                        holdemWorld.userPlayer.setBonusAmount(UserProfile.getInstance().getPokerBalance());
                        holdemWorld.userPlayer.updateBalanceAmount();
                        updateBalance();
                    }
                });
                // This runs immediately on the calling thread; the posted block repeats it after
                // copying the profile balances.
                holdemWorld.userPlayer.updateBalanceAmount();
            }
            // Cleared even when the result is nonzero, so the custom data step is not retried on
            // the next recovery.
            setUpdatingCustomData(false);
        }else if(!holdemWorld.isJoining && callAutoSwitchAfterReBuy){
            Logger.error("SwitchTable", "calling auto switch after re-buy completed");
            callAutoSwitchAfterReBuy = false;
            warpController.switchTable = true;
            warpController.silentSwitch = true;
            holdemWorld.holdemGameScreen.switchTable(true);
        }else if(!holdemWorld.isJoining &&(holdemWorld.warpController.foldNSwitch || holdemWorld.warpController.switchTable)){
            startSwitchingProcessAfterAddCash();
        }else if(holdemWorld.isJoining){
            Logger.error("SwitchTable", "Switching skipped, already in process");
        }
    }

    @Override
    public void onGetLiveUserInfo(LiveUserInfoEvent event) {
        if(warpController.isCallingAfterRebuy){
            warpController.isCallingAfterRebuy = false;
            setLiveUserInfoOnRebuy(event);
            return;
        }

        if(holdemWorld.getGameState() == 2){
            if(event.getResult() == 0){
                if(event.getName().equals(warpController.myID)){
                    if(event.isLocationLobby()){
                        warpController.disconnect(4);
                    }else{
                        warpController.client.getLiveRoomInfo(event.getLocationId());
                    }
                }else{
                    warpController.disconnect(5);
                }
            }else{
                warpController.disconnect(6, event.getResult(), new Json().toJson(event));
            }
        } else{
            warpController.disconnect(7);
        }
    }

    /**
     * Replaces pokerBalance in the user's existing custom data with the profile balance and keeps
     * every other key. The old entry is removed first because JsonValue.addChild appends a child
     * rather than replacing one with the same name.
     */
    private void setLiveUserInfoOnRebuy(LiveUserInfoEvent event){
        Logger.error("setLiveUserInfoOnRebuy", "=================");

        if(event.getResult() == 0 && event.getName().equals(warpController.myID)){
            String userData = event.getCustomData();
            Logger.error("setLiveUserInfoOnRebuy", userData);
            JsonValue customData = new JsonReader().parse(userData);
            customData.remove("pokerBalance");
            customData.addChild("pokerBalance", new JsonValue(UserProfile.getInstance().getPokerBalance()));
            Logger.error("setLiveUserInfoOnRebuy", "updating with new balance "+customData.toJson(JsonWriter.OutputType.json));
            warpController.client.setCustomUserData(warpController.myID, customData.toJson(JsonWriter.OutputType.json));
        }
    }

    public void updateBalancePostRecover(){

    }

    @Override
    public void onUserJoined(String userId) {

    }

    @Override
    public void onUserLeft(final String userId) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                holdemWorld.pokerTable.stopTimer();
                holdemWorld.removePlayer(userId);
                if(holdemWorld.playerMap.size() == 1 && holdemWorld.getGameState() == 0){
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            holdemWorld.pokerTable.showWaiting();
                            if(warpController.switchTracker != null && warpController.switchTracker.matchFound){
                                warpController.switchTracker.matchFound = false;
                                warpController.switchTracker.matchFoundTime = 0;
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onGameStarted(String nextTurn, String sender) {
        if(screenPaused) return;

        if(holdemWorld.getGameState() != 2){
            holdemWorld.onGameStarted(nextTurn);

            if(warpController.switchTracker != null && !warpController.switchTracker.gameStart){
                warpController.switchTracker.gameStart = true;
                warpController.switchTracker.gameStartTime = System.currentTimeMillis();
                warpController.switchTracker.log(this);
                warpController.switchTracker = null;
            }
        }
    }

    @Override
    public void onGameStopped() {}

    @Override
    public void onMoveCompleted(final MoveEvent moveEvent) {
        Logger.error("onMoveCompleted", new Json().prettyPrint(moveEvent));
        if(holdemWorld.getGameState() == 1 && !screenPaused){
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    holdemWorld.onMoveCompleted(moveEvent);

                    if(moveEvent.getSender().equals(warpController.myID)){
                        eventForBet();
                    }
                }
            });
        }
    }

    /**
     * Only resets the pending move time, and does nothing when no move is pending.
     */
    private void eventForBet(){
        if(eventTime == 0) return;

        eventTime = 0;
    }

    @Override
    public void joinChannelAfterRoomJoined(String tableId, String gameId) {}

    @Override
    public void leaveChannelAfterRoomLeft() {}

    @Override
    public void onConnected() {}

    @Override
    public void onSessionRecovered() {}

    @Override
    public void handleClientMessage(String data, String sender) {
        Logger.error("handleClientMessage rec>", data);
        PokerMessage pokerMessage = new PokerMessage(new JsonReader().parse(data));
        final int type = pokerMessage.getType();
        final JsonValue message = pokerMessage.getData();

        if(type == 2008){
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    UpdateBalance updateBalanceMessage = new UpdateBalance(message);
                    holdemWorld.updateBalanceOnRefill(updateBalanceMessage.getId(), updateBalanceMessage.getPokerBalance());
                }
            });
        }

        if(screenPaused || holdemWorld.getGameState() == 2) return;

        if(type == 1099){
            final EmojiMessage emojiMessage = new EmojiMessage(message);

            if(!emojiMessage.getFromUserId().equals(warpController.myID)){
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        showEmojiAnimation(emojiMessage.getFromUserId(), emojiMessage.getToUserId(), emojiMessage.getEmojiId());
                    }
                });
            }

        }

    }

    public boolean isResultShowing() {
        return false;
    }

    @Override
    public void handleServerMessage(final String data, String sender) {
        Logger.error("handleServer 567 >> ", new JsonReader().parse(data).toJson(JsonWriter.OutputType.json));
        if(screenPaused) {
            parseTimerMessage(data);
            return;
        }
        JsonValue jsonData = new JsonReader().parse(data);
        PokerMessage pokerMessage = new PokerMessage(jsonData);
        final int type = pokerMessage.getType();
        Gdx.app.error(" type > ", ""+type);
        final JsonValue message = pokerMessage.getData();

        if(type == 2006){
            // waitTimeInSec is in seconds, so 5 becomes 5000 ms. A separate thread sleeps for that
            // time and then sends recover request "4", without blocking the caller.
            final long waitTime = message.getInt("waitTimeInSec")*1000; //send in seconds from server

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(waitTime);
                    } catch (Exception e){}

                    warpController.sendRecoverRequest("4");
                }
            }).start();
        }
        // Recovery response: closes the emoji dialog, applies the state with maxBetAmount
        // defaulting to 0, re-enables switching, hides the dialog, and marks the match as found
        // when more than one player is seated.
        if(type == 2002){
            if(emojiDialog != null) emojiDialog.hide();
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    holdemWorld.handleRecoverResponse(message, jsonData.getFloat("maxBetAmount", 0));
                    switchTableButton.setPauseSwitching(false);
                    hideDialog();
                    if(warpController.switchTracker != null && !warpController.switchTracker.matchFound && holdemWorld.playerMap.size() > 1){
                        warpController.switchTracker.matchFound = true;
                        warpController.switchTracker.matchFoundTime = System.currentTimeMillis();
                    }
                }
            });
        }

        if(holdemWorld.getGameState() == 2 && !warpController.isSubscriber()) return;

        switch (type){
            case 2001:
                // The card ids are read before posting, so the runnable only uses the extracted
                // array.
                final int [] cards = message.get("cards").asIntArray();
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        holdemWorld.playFlipSound();
                        holdemWorld.setPlayerCards(cards);

                        // The card-distribution event fires only when gameStartTimeFinish is above
                        // 0.
                        if(warpController.gameStartTimeFinish > 0)
                            warpController.eventForCardDistribution();
                    }
                });
                break;
            case 2007:
                if(emojiDialog != null) emojiDialog.hide();
                // Set right away rather than in the runnable, so a timer message that arrives
                // before the result is drawn is stored instead of started.
                holdemWorld.isShowingResult = true;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        holdemWorld.handleResult(message);
                    }
                });
                break;
            case 2005:
                if(emojiDialog != null) emojiDialog.hide();
                // State 1 is set right away, so move events are accepted as soon as the dealer
                // message has been read.
                holdemWorld.setGameState(1);

                final DealerMessage dealerMessage = new DealerMessage(message);
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        holdemWorld.uiLayer.backButton.setVisible(true); //enable back button
                        holdemWorld.setDealer(dealerMessage);
                    }
                });

                break;
            case 2009:
                Gdx.app.error(" holdemWorld.isShowingResult > ", ""+holdemWorld.isRecovering);
                Gdx.app.error(" holdemWorld.isShowingResult > ", ""+holdemWorld.isShowingResult);
                Gdx.app.error(" holdemWorld.isShowingResult > ", ""+holdemWorld.isShowingResult);
                // While recovering, showing a result or joining, the timer is stored in
                // holdemWorld.timerMessage instead of being displayed. The same check is repeated
                // on the render thread because these flags can change before the runnable runs.
                if((holdemWorld.isRecovering || holdemWorld.isShowingResult || holdemWorld.isJoining)) {

                    Gdx.app.error(" 34343499 > ", data);

                    holdemWorld.timerMessage = new TimerMessage(message);
                }else{

                    matchFoundTime = System.currentTimeMillis();
                    // Whole seconds between screen load and this message, using integer division:
                    // 12500 ms gives 12.
                    long waitingTime = (matchFoundTime - screenLoadTime)/1000;

                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if((holdemWorld.isRecovering || holdemWorld.isShowingResult || holdemWorld.isJoining)) {
                                Gdx.app.error(" 343434 > ", data);
                                holdemWorld.timerMessage = new TimerMessage(message);
                            } else {

                                Gdx.app.error(" 34343499 > ", data);
                                showTimer(new TimerMessage(message), 1);
                            }
                        }
                    });
                    parseTimerMessage(message);
                }
                break;
            case 2010:
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Join confirmation, applied with maxBetAmount defaulting to 0.
                        holdemWorld.onJoinDone(message, jsonData.getFloat("maxBetAmount", 0));
                    }
                });
                break;
            case 2011:
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        holdemWorld.onUserJoined(message);

                        if(warpController.switchTracker != null && !warpController.switchTracker.matchFound && holdemWorld.playerMap.size() > 1){
                            warpController.switchTracker.matchFound = true;
                            warpController.switchTracker.matchFoundTime = System.currentTimeMillis();
                        }
                    }
                });
                break;
            case 2012:
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Logger.error("Server Message", "MESSAGE_LEAVE");
                        // If the leaving id is this user, the room is treated as left and the
                        // controller disconnects with code 11. Any other id removes that player's
                        // seat through onUserLeft.
                        String leftUserId = message.getString("leftUserId");
                        Logger.error("Server Message", leftUserId);
                        if (leftUserId.equals(warpController.myID)) {
                            Logger.error("MESSAGE_LEAVE1", leftUserId);
                            onRoomLeft();
                            warpController.disconnect(11);
                        } else {
                            Logger.error("MESSAGE_LEAVE2", leftUserId);
                            onUserLeft(leftUserId);
                        }
                    }
                });
                break;
            case 2015:
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Leaves subscriber mode: subPrId becomes -1, the room is unsubscribed and
                        // the joining dialog is shown.
                        warpController.subPrId = -1;
                        warpController.setSubscriber(false);
                        warpController.unsubscribeRoom();
                        showDialog(getLocalizedString("joining_GSPN", "Joining"));
                    }
                });
                break;
            case 3033:
                // Target data is kept only when global targets or the lottery are enabled. It is
                // applied after the next result dialog hides.
                if(UserProfile.getInstance().isGlobalTargetFunctionalityEnabled() || preferences.isLotteryEnabled())
                    pokerTargetData = new PokerTargetData(message);
                break;
            case 2003:
                // status defaults to LOW_BALANCE when it is missing. Fail or maintenance
                // disconnects with code 9. Low balance hides an open result dialog, running its
                // post-result handling, or otherwise requests autofill with code 2. Any other
                // status disconnects with code 10.
                String status = message.getString("status", "LOW_BALANCE");
                message.getString("errorText", "");
                if(status.matches(Constants.STATUS_FAIL) || status.matches(Constants.STATUS_MAINTENANCE)){
                    warpController.disconnect(9);
                }else if(status.matches(Constants.STATUS_LOW_BALANCE)){
                    if(resultDialog != null)  {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                resultDialog.hide();
                            }
                        });
                    }else{
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                holdemWorld.requestAutoFill(2, "PLAYING");
                            }
                        });
                    }
                }else{
                    warpController.disconnect(10);
                }
                break;
        }
    }

    /**
     * Converts secondsLeft to milliseconds: 15 becomes 15000, which meets the 3000 ms threshold in
     * setRemainingGameStartTimeOnPause.
     */
    private void parseTimerMessage(JsonValue jsonMessage){
        setRemainingGameStartTimeOnPause(TimeUnit.SECONDS.toMillis(jsonMessage.getInt("secondsLeft")));
    }

    // Used while paused: only timer messages are considered, anything unparsable is ignored.
    private void parseTimerMessage(String data){
        try {
            PokerMessage pokerMessage = new PokerMessage(new JsonReader().parse(data));
            int type = pokerMessage.getType();
            JsonValue message = pokerMessage.getData();
            if(type == 2009)
                setRemainingGameStartTimeOnPause(TimeUnit.SECONDS.toMillis(message.getInt("secondsLeft")));
        } catch (Exception e){}
    }

    @Override
    public void onSwitchIfNoRoomAvailable() {}

    @Override
    public void setPlayerTagColor(String userId, Color color) {
        holdemWorld.setPlayerTagColor(userId, color);
    }

    @Override
    public void setPlayerNotes(String userId, String notes) {
        holdemWorld.setPlayerNotes(userId, notes);
    }

    @Override
    public void onSomethingWentWrong(String message) {
        if(message != null && !message.isEmpty())
            platformController.showShortToast(message);
        onDisconnected();
    }

    /**
     * The receiver set here is the one that emoji clicks in addEmoji send to.
     */
    public void showEmojiDialog(String receiverId, String receiverName) {
        emojiDialog.setReceiver(receiverId, receiverName);
        emojiDialog.show();
    }

    @Override
    public void setSwitchRoomListener() {
    }

    @Override
    public void resetOnSwitch() {

    }

    /**
     * Does nothing while a join is in progress, and creates a tracker only if none exists. On the
     * render thread it aborts if disconnected. At or below the big blind it drops the tracker and
     * refills; otherwise it marks the world as joining and requests a fresh room with the switch
     * counters and last room id cleared.
     */
    public void switchTable(boolean isAuto){
        if(!holdemWorld.isJoining){
            if(warpController.switchTracker == null){
                warpController.switchTracker = new SwitchTracker(""+warpController.getContestId(), "holdem_poker", isAuto?"AUTO_SWITCH": "SWITCH_TABLE");
            }
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if(!warpController.isConnected()){
                        Logger.error("SwitchTable", "Can't perform switch controller already disconnected.");
                        return;
                    }

                    // A balance exactly equal to the big blind passes the check in showResult but
                    // takes this refill path. Auto refill caps the amount at the total balance: a
                    // maximum add of 1000 with a total of 600 adds 600. Without auto refill, or
                    // when the total is below the minimum add amount, autofill with code 3 is
                    // requested.
                    if(holdemWorld.playerMap.get(warpController.myID).balanceAmount <= warpController.getBigBlind()){
                        hideDialog();
                        warpController.switchTracker = null; //skip auto switch tracking

                        if(preferences.isAutoRefillButtonChecked()
                                && holdemWorld.getTotalUserAccountBalance() >= warpController.getMinAddAmount()) {
                            float addAmount = warpController.getMaxAddAmount();
                            addAmount = holdemWorld.getTotalUserAccountBalance()<addAmount?holdemWorld.getTotalUserAccountBalance():addAmount;

                            Logger.error("callAutoRefillApiInBackGround", addAmount+"-"+warpController.getBigBlind());
                            holdemWorld.callAutoRefillApi(false, addAmount, "PLAYING", true, 2);
                        }else{
                            holdemWorld.requestAutoFill(3, "PLAYING");
                        }

                    }else {
                        final HashMap<String, Object> roomProperties = new HashMap<>();
                        roomProperties.put("variant", contestId);
                        roomProperties.put("roomGameStatus", "FRESH");
                        Logger.error("SwitchTable", roomProperties.toString());

                        holdemWorld.isJoining = true;
                        warpController.roomSwitchTry = 0;
                        warpController.lastJoinedRoomId = null;
                        warpController.createRoomAfterLeave = false;

                        warpController.getMatchedRoom(roomProperties);
                    }
                }
            });
        }
    }

    @Override
    public void onSwitchRoom() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                holdemWorld.resetTimers(true);
                resetScreen();

                final HashMap<String, Object> roomProperties = new HashMap<>();
                roomProperties.put("variant", contestId);
                roomProperties.put("game", warpController.game);
                roomProperties.put("subprId", ""+warpController.subPrId);
                roomProperties.put("prId", warpController.prId);
                warpController.joinGame(roomProperties);

                if(!isNewConnectionLogic())
                    showDialog(getLocalizedString("joiningTable_GSPN", "Joining Table"));
            }
        });
    }

    @Override
    public void onSwitchRoomJoined(final boolean success) {
        SwitchTracker tracker = warpController.switchTracker;
        if(tracker != null && !warpController.switchTracker.tableFound){
            warpController.switchTracker.tableFound = true;
            warpController.switchTracker.tableFoundTime = System.currentTimeMillis();
        }

        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (!success) {
                    hideDialog();
                    holdemWorld.isJoining = false;
                    warpController.foldNSwitch = false;
                    warpController.switchTable = false;
                    switchTableButton.resetButton();
                    warpController.silentSwitch = false;
                    if(warpController.switchTracker != null && !warpController.switchTracker.matchFound && holdemWorld.playerMap.size() > 1){
                        warpController.switchTracker.matchFound = true;
                        warpController.switchTracker.matchFoundTime = System.currentTimeMillis();
                    }
                } else {
                    holdemWorld.isRecovering = true;
                    holdemWorld.isShowingResult = false;
                    holdemWorld.resetTimers(true);
                    if (warpController.client.getConnectionState() == 0)
                        warpController.sendRecoverRequest("5");
                    else
                        resumeConnection();

                    switchTableButton.resetButton();
                    warpController.silentSwitch = false;
                }
            }
        });
    }

    /**
     * If add cash interrupted a switch in progress, it clears isJoining so that
     * onSetCustomUserDataDone's not-joining check passes, then pushes the new balance into the
     * user's data. Otherwise the controller rejoins after add cash.
     */
    public void onJoinAfterAddCash() {
        showDialog(getLocalizedString("joiningTable_GSPN", "Joining Table"));
        if(holdemWorld.isJoining && (holdemWorld.warpController.foldNSwitch || holdemWorld.warpController.switchTable)){
            holdemWorld.isJoining = false;
            updatePokerBalanceAfterRebuy();
        } else {
            warpController.joinGameAfterAddCash();
        }
    }

    @Override
    public void onAgainJoinAfterLowBalance() {
        holdemWorld.isJoining = true;

        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                final HashMap<String, Object> roomProperties = new HashMap<>();
                roomProperties.put("variant", contestId);
                if(warpController.game == null) {
                    roomProperties.put("roomGameStatus", "FRESH");
                    warpController.joinGame(roomProperties);
                    showDialog(getLocalizedString("joiningTable_GSPN", "Joining Table"));
                }else{
                    roomProperties.put("game", warpController.game);
                    roomProperties.put("subprId", ""+warpController.subPrId);
                    roomProperties.put("prId", warpController.prId);
                    warpController.getMatchedRoom(roomProperties);
                    showDialog(getLocalizedString("joiningTable_GSPN", "Joining Table"));
                }
            }
        });
    }

    @Override
    public void onRoomLeft() {
        Logger.error("onRoomLeft", "room left");
    }


    /**
     * Leaves the room while backgrounded when the next hand is at least 3 s away, the game state
     * is 0 and the user is not a subscriber. For example, 2000 ms keeps the connection, while 5000
     * ms disconnects with code 12 and sets notResume so that the following onResume skips
     * recovery.
     */
    public void setRemainingGameStartTimeOnPause(long timeLeftForStart){
        if(!warpController.isSubscriber() && screenPaused && holdemWorld.getGameState() == 0 && timeLeftForStart >= 3000){
            notResume = true;
            warpController.disconnect(12);
        }
    }

    public boolean isPreviousResultAvailable(){
        return previousResultMessage != null;
    }

    /**
     * Restarts the baseline used for the waiting time computed when the first timer message
     * arrives.
     */
    public void updateScreenLoadTime(){
        Logger.error("CleverTapWaitTime", "Holdem Poker Screen Load Time Updated");
        screenLoadTime = System.currentTimeMillis();
    }
}
