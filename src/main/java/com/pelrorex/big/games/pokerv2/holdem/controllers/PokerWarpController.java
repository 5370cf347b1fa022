/*
 * Manages one player's connection to the multiplayer game server for a hold'em table. It connects
 * with auth data, recovers a session or a connection, finds, creates, joins, subscribes to and
 * switches rooms, and relays chat, peer updates and turn events. It registers itself with the
 * WarpClient for all seven listener interfaces it implements, so server replies arrive on its
 * callback methods. Those callbacks move the requestState/responseState pair and the switch and
 * low-balance flags, then report to the one PokerWarpListener set on it. Requests and replies form
 * chains: a failed property join retries with changed properties and then creates a turn room, and
 * a successful create leads to a join. A table switch fetches matched rooms, leaves the current
 * room, and then joins or creates the next one in onLeaveRoomDone. Zone RPC replies are routed
 * through a map of pending MessageListeners keyed by RPC method name.
 */
package com.pelrorex.big.games.pokerv2.holdem.controllers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.TimeUtils;
import com.shephertz.app42.gaming.multiplayer.client.s2.WarpClient;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.AllRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.AllUsersEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.ChatEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.ConnectEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LiveUserInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LobbyData;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.MatchedRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.MoveEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.UpdateEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.listener.ChatRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.s2.listener.ConnectionRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.s2.listener.NotifyListener;
import com.shephertz.app42.gaming.multiplayer.client.s2.listener.RoomRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.s2.listener.TurnBasedRoomListener;
import com.shephertz.app42.gaming.multiplayer.client.s2.listener.UpdateRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.s2.listener.ZoneRequestListener;
import com.pelrorex.big.games.appwarp.CommonWarpController;
import com.pelrorex.big.games.ludo.extra.Logger;
import com.pelrorex.big.games.ludo.extra.WarpS2Client;
import com.pelrorex.big.games.pokerv2.holdem.helper.MessageListener;
import com.pelrorex.big.games.pokerv2.holdem.helper.PokerApi;
import com.pelrorex.big.games.pokerv2.holdem.helper.PokerConstants;
import com.pelrorex.big.games.pokerv2.holdem.helper.PokerContestAppLaunch;
import com.pelrorex.big.games.pokerv2.holdem.helper.SwitchTracker;
import com.pelrorex.big.games.pokerv2.holdem.messages.PokerMessage;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.utils.GamePreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class PokerWarpController implements ConnectionRequestListener, ZoneRequestListener,
        RoomRequestListener, NotifyListener, UpdateRequestListener,
        TurnBasedRoomListener, ChatRequestListener {

    /**
     * Request states (0 to 4) record what the last connect call asked for, so onConnected,
     * onConnectionError and onDisconnectDone can pick a branch. Response states (11, 22, 33)
     * record which kind of success arrived. The two ranges do not overlap.
     */
    public final int REST = 0;
    public final int CONNECTING = 1;
    public final int RECONNECT = 2;
    public final int RECOVER_SESSION = 3;
    public final int RECOVER_CONNECTION = 4;
    public final int CONNECTED = 11;
    public final int SESSION_RECOVERED = 22;
    public final int CONNECTION_RECOVERED = 33;
    public UIScreen uiScreen;
    UserProfile userProfile;
    public WarpClient client;
    public String roomId;
    public AssetManager manager;
    public PokerContestAppLaunch contest;
    public int contestId;
    private int maxUsers;
    private float smallBlind, bigBlind;
    public boolean leaving;
    private PokerWarpListener listener;
    public SwitchTracker switchTracker;
    private boolean subscriber;
    public long subPrId;
    public String prId, game;
    private float minAddAmount, maxAddAmount;
    public float bettingAmount;
    public String latitude, longitude;
    /**
     * reconnectAttempts starts at 5, is decremented by onConnectionError and goes back to 5 on any
     * successful connect. recoverAttempts only stores the argument of sendRecoverRequest(int).
     */
    public int requestState, responseState, reconnectAttempts, recoverAttempts;
    private GamePreferences preferences;
    private int turnTime;
    public String myID;
    boolean subscriberRecover;
    /**
     * Pending zone RPC reply handlers, keyed by RPC method name. The map is wrapped as
     * synchronized because handlers can be added from a retry thread while onRPCDone reads and
     * removes them. A second registration under the same name replaces the first.
     */
    private Map<String, MessageListener> messageListenerHashMap = Collections.synchronizedMap(new HashMap<String, MessageListener>());
    public long gameStartTimeFinish;
    public String gameRoomStatus;
    private boolean isTableSwitchAllowed;
    public boolean foldNSwitch;
    public boolean switchTable;
    public boolean silentSwitch;
    public boolean createRoomAfterLeave;
    public boolean isUserSwitching, isCallingAfterRebuy;
    /**
     * Current step of the switch search in onGetMatchedRoomsDone: 0 queries FINISH plus IMMEDIATE,
     * 1 queries FINISH, 2 queries RUNNING (skipped for fold-and-switch), 3 creates a room or asks
     * the server, and 4 or more disconnects. It is reset to 0 when a switch join succeeds.
     */
    public int roomSwitchTry;
    private boolean anteContest;
    /**
     * lastJoinedRoomId is the room already left during the current switch, and it is kept out of
     * the candidates. listGetRoomWithProperty holds candidate room IDs, and its head is the next
     * join attempt.
     */
    public String lastJoinedRoomId;
    public List<String> listPreviousJoinRoom, listGetRoomWithProperty;
    public boolean isFoldNSwitchAllowedAllTime, isBonusAnimationPlayed;
    boolean isJoinFromSwitch;
    private boolean isFoldNSwitchAllowedOnTable;
    int appWarpCode;
    String disconnectReason;
    int disconnectSource;
    private boolean opponentOffline;

    long eventTime;
    private int gettingRoomWithProperty = 0;
    /**
     * Step of the fallback used when a join by properties fails on a public table. It is reset to
     * 0 by joinGame and advanced in onJoinRoomDone.
     */
    private int matchingTry = 0;
    /**
     * The map passed to joinGame is kept by reference, so the fallback steps change the caller's
     * map in place.
     */
    private HashMap<String, Object> matchProperties;
    private HashMap<String, Object> matchPropertiesForRoomArray;
    /**
     * These flags route the result of a rejoin after adding cash: the first marks the rejoin in
     * progress, and the second marks that it failed and the listener was asked to join again.
     */
    private boolean isRoomJoinAfterLowBalance;
    private boolean isJoinRoomChangedAfterLowBalance;
    /**
     * Set true after resumeConnection's first wait and cleared once the platform reports the
     * network connected.
     */
    private boolean isLimitedAccess;
    /**
     * Keeps resumeConnection from starting a second wait thread. It also stops result 5 in
     * onJoinRoomDone from being reported as a connection failure while a resume is in progress.
     */
    private boolean resumeConnectionRunning;
    /**
     * Counts resume attempts started by connect errors whose description contains RETRY. It is
     * capped by a preference and reset on success, and while it is above 0 the resume recovers by
     * session ID.
     */
    int authErrorRetryCount = 0;
    /**
     * When set, onGetLiveRoomInfoDone drops exactly one reply: the one requested while
     * re-subscribing during recovery.
     */
    boolean returnFromGetLiveInfo;

    /**
     * Starts in REST for both states with 5 reconnect attempts. The turn time passed to every
     * createTurnRoom is TURN_TIME + BUFFER_TIME. myID is the user name for connect calls and the
     * owner for room creation.
     */
    public PokerWarpController(UIScreen uiScreen) {
        this.uiScreen = uiScreen;
        userProfile = UserProfile.getInstance();
        requestState = REST;
        responseState = REST;
        reconnectAttempts = 5;
        preferences = GamePreferences.getInstance();
        turnTime = PokerConstants.TURN_TIME + PokerConstants.BUFFER_TIME;
        opponentOffline = false;
        myID = UserProfile.getInstance().getUserId();

        // Any exception from init is ignored, so client is set only if init gets as far as its
        // assignment.
        try {
            init();
        } catch (Exception e) {
        }
    }

    /**
     * setContest and setLocation run after init, so the contest values and location are in place
     * before getAuthData or getRoomProperties read them.
     */
    public PokerWarpController(UIScreen uiScreen, String latitude, String longitude, PokerContestAppLaunch contest) {
        this(uiScreen);
        setContest(contest);
        setLocation(latitude, longitude);
    }

    /**
     * A null contest leaves every field unchanged. A private contest sets game to "pholdem". That
     * makes getRoomProperties add the private-table keys and sends a failed join in onJoinRoomDone
     * to the private branch instead of the public fallback. A non-private contest leaves game as
     * it was.
     */
    public void setContest(PokerContestAppLaunch contest) {
        this.contest = contest;
        if (this.contest != null) {
            Json json = new Json(JsonWriter.OutputType.json);
            Logger.error("HOLDEM_Contest", json.toJson(contest));
            contestId = this.contest.getContestId();
            prId = this.contest.getPrId();
            subPrId = this.contest.getSubPrivateTableId();
            if (this.contest.isPrivate()) {
                game = "pholdem";
            }
            maxUsers = this.contest.getMaxUsersPerTable();
            smallBlind = this.contest.getBetValue();
            // With ante the big blind is the ante amount; without it the big blind is twice the
            // bet value. For example, bet 10 without ante gives a small blind of 10 and a big
            // blind of 20.
            if (this.contest.isAnteEnabled()) {
                bigBlind = this.contest.getAnteAmount();
                anteContest = true;
            } else {
                bigBlind = this.contest.getBetValue() * 2.0F;
                anteContest = false;
            }

            minAddAmount = this.contest.getMinJoiningFee();
            maxAddAmount = this.contest.getMaxJoiningFee();

            isFoldNSwitchAllowedAllTime = this.contest.isFoldAndSwitchAllowedAllTime();
        }
    }

    public void setLocation(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Sends the user's auth data to the server through the zone RPC sendUserData, allowing one
     * delayed retry if the first attempt fails.
     */
    public void setCustomData(final CommonWarpController.CustomDataListener listener) {
        invokeCustomDataMethod(listener, true);
    }

    /**
     * Waits 3 seconds on a new thread and then sends again with retry off. That allows at most two
     * attempts, and a second failure reaches listener.onFailed.
     */
    private void retryCustomData(final CommonWarpController.CustomDataListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (Exception e) {
                }
                invokeCustomDataMethod(listener, false);
            }
        }).start();
    }

    /**
     * The reply handler is registered under "sendUserData" before the RPC is invoked, so onRPCDone
     * can find it. Result 0 with Boolean true calls onSuccess. Result 0 with false, or any
     * non-zero result, retries once or calls onFailed. Result 0 with data that is not a Boolean
     * calls neither.
     */
    private void invokeCustomDataMethod(final CommonWarpController.CustomDataListener listener, final boolean retry) {
        messageListenerHashMap.put("sendUserData", new MessageListener() {
            @Override
            public void onDone(byte result, Object data) {
                if (result == 0) {

                    if (data instanceof Boolean) {
                        boolean res = (boolean) data;
                        if (res) {
                            listener.onSuccess();
                        } else {
                            if (retry) {
                                retryCustomData(listener);
                            } else {
                                listener.onFailed();
                            }
                        }
                    }
                } else {
                    if (retry) {
                        retryCustomData(listener);
                    } else {
                        listener.onFailed();
                    }
                }
            }
        });
        // The RPC receives myID and the same auth JSON that connect sends.
        client.invokeZoneRPC("sendUserData", myID, getAuthData());
    }


    /**
     * Stores the client's current session ID so a later recoverGame can use it.
     */
    public void setSession() {
        preferences.setPokerSession(client.getSessionID());
    }

    public boolean isSubscriber() {
        return subscriber;
    }

    public void setSubscriber(boolean subscriber) {
        this.subscriber = subscriber;
    }

    public float getMaxAddAmount() {
        return maxAddAmount;
    }

    public void setMaxAddAmount(float maxAddAmount) {
        this.maxAddAmount = maxAddAmount;
    }

    public float getMinAddAmount() {
        return minAddAmount;
    }

    public void setMinAddAmount(float minAddAmount) {
        this.minAddAmount = minAddAmount;
    }

    public int getMaxUsers() {
        return maxUsers;
    }

    public void setMaxUsers(int maxUsers) {
        this.maxUsers = maxUsers;
    }

    public void setContestId(int contestId) {
        this.contestId = contestId;
    }

    public int getContestId() {
        return contestId;
    }

    public float getSmallBlind() {
        return smallBlind;
    }

    public float getBigBlind() {
        return bigBlind;
    }

    /**
     * Builds the property map for a newly created turn room. updateFromProperties reads the same
     * keys back when joining. The private keys (game, subprId as a string, prId) are added when
     * the contest is private or game is already set. For example, contestId 7 with bet 10 and no
     * ante gives variant 7, smallBlind 10.0 and bigBlind 20.0, with status FRESH.
     */
    private HashMap<String, Object> getRoomProperties() {
        HashMap<String, Object> roomProperties = new HashMap<String, Object>();
        if ((contest != null && contest.isPrivate()) || game != null) {
            roomProperties.put("game", game);
            roomProperties.put("subprId", subPrId + "");
            roomProperties.put("prId", prId);
        }
        roomProperties.put("variant", contestId);
        roomProperties.put("roomGameStatus", "FRESH");
        roomProperties.put("smallBlind", smallBlind);
        roomProperties.put("bigBlind", bigBlind);
        roomProperties.put("minAddAmount", minAddAmount);
        roomProperties.put("maxAddAmount", maxAddAmount);
        Logger.error("roomProperties", roomProperties.toString());
        return roomProperties;
    }

    /**
     * Sets up the global S2 client with the stored server key and IP, and sets the recovery
     * allowance to 120 before taking the client instance. It then sets the port and logging and
     * registers the listeners.
     */
    public void init() throws Exception {
        Logger.error("init()", String.format(Locale.US, "Key : %s, Ip : %s, Port : %d", preferences.getGameServerKey(), preferences.getGameServerIp(), preferences.getGameServerPort()));
        WarpS2Client.initWarpS2Client(preferences.getGameServerKey(), preferences.getGameServerIp());
        WarpClient.setRecoveryAllowance(120);
        client = WarpClient.getInstance();
        client.setPort(preferences.getGameServerPort());
        client.setLogsEnabled(PokerApi.appWarpLogsEnabled);
        addListeners();
    }

    /**
     * Registers this controller for all seven listener interfaces. connect and recoverGame call it
     * again before each request, because failure and disconnect paths remove the listeners.
     */
    public void addListeners() {
        client.addConnectionRequestListener(this);
        client.addNotificationListener(this);
        client.addTurnBasedRoomListener(this);
        client.addZoneRequestListener(this);
        client.addRoomRequestListener(this);
        client.addUpdateRequestListener(this);
        client.addChatRequestListener(this);
    }

    /**
     * Undoes addListeners. It runs on connection failure, on recovery failure and on a disconnect
     * that is not part of a reconnect, after which no callbacks reach this controller until
     * addListeners runs again.
     */
    public void removeListeners() {
        client.removeNotificationListener(this);
        client.removeRoomRequestListener(this);
        client.removeConnectionRequestListener(this);
        client.removeZoneRequestListener(this);
        client.removeUpdateRequestListener(this);
        client.removeTurnBasedRoomListener(this);
        client.removeChatRequestListener(this);

    }

    public void setListener(PokerWarpListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the auth JSON: an outer object with otp, variant and a "data" field holding the
     * profile fields. The location object is added only when both latitude and longitude are
     * non-null.
     */
    private String getAuthData() {
        JsonValue jsonValue = new JsonValue(JsonValue.ValueType.object);
        JsonValue data = new JsonValue(JsonValue.ValueType.object);
        data.addChild("name", new JsonValue(userProfile.getName()));
        data.addChild("id", new JsonValue(userProfile.getUserId()));
        data.addChild("imageId", new JsonValue(userProfile.getImageUrl()));
        data.addChild("pokerBalance", new JsonValue(userProfile.getPokerBalance()));
        data.addChild("balance", new JsonValue(userProfile.getPlayingBalance()));
        data.addChild("variant", new JsonValue(contestId));
        if (latitude != null && longitude != null) {
            JsonValue loc = new JsonValue(JsonValue.ValueType.object);
            loc.addChild("lat", new JsonValue(latitude));
            loc.addChild("lng", new JsonValue(longitude));
            data.addChild("location", loc);
        }
        jsonValue.addChild("otp", new JsonValue(GamePreferences.getInstance().getOTP()));
        // The inner object is serialized to a string before it is added, so "data" carries a JSON
        // string, for example "{\"name\":...}", and not a nested object.
        jsonValue.addChild("data", new JsonValue(data.toJson(JsonWriter.OutputType.json)));
        jsonValue.addChild("variant", new JsonValue(contestId));
        return jsonValue.toJson(JsonWriter.OutputType.json);
    }

    /**
     * When the client state is neither 2 nor 3, the request state is set to RECONNECT and the
     * client disconnects. onDisconnectDone then sees RECONNECT and calls connect again. In state 2
     * or 3 it connects with myID and the auth JSON.
     */
    public void connect() {
        addListeners();
        if (client.getConnectionState() != 2 && client.getConnectionState() != 3) {
            requestState = RECONNECT;
            disconnect(24);
        } else {
            this.requestState = CONNECTING;
            client.connectWithUserName(myID, getAuthData());
            Logger.error("connect", "connect");
            // In state 3 the connect request still goes out, and an event is also logged through
            // the API controller.
            if (client.getConnectionState() == 3) {
                APIController.instance(uiScreen.controller).callEventLogApi("HoldemPokerGameScreen", "Warp Controller State", "Disconnecting");
            }
        }
    }

    public void disconnect(int source) {
        disconnect(source, -1, null);
    }

    /**
     * Records the source, code and reason before disconnecting; the short form uses -1 and null.
     * Each call site in this class passes its own source number.
     */
    public void disconnect(int source, int appWarpCode, String reason) {
        disconnectSource = source;
        disconnectReason = reason;
        this.appWarpCode = appWarpCode;
        client.disconnect();
    }

    private void eventForAppWarpRecoverConnectionFailed() {

        try {
            if (eventTime != 0) {
                long recoverTime = TimeUtils.millis();
            }
        } catch (Exception e) {
        }
    }

    /**
     * RECOVER_SESSION makes onConnected report a session recovery and makes a failure clear the
     * stored session. The session ID used is the one saved by setSession or by the last
     * onConnected. The listener given here replaces the current one.
     */
    public void recoverGame(PokerWarpListener listener) {
        this.listener = listener;
        requestState = RECOVER_SESSION;
        addListeners();
        eventTime = TimeUtils.millis();
        client.RecoverConnectionWithSessionID(preferences.getPokerSession(), myID);
    }

    /**
     * Routes a connect reply by result code. Every path either reports to the listener, schedules
     * a retry or starts a resume.
     */
    @Override
    public void onConnectDone(ConnectEvent connectEvent, String desc) {
        Json json = new Json(JsonWriter.OutputType.json);

        Logger.error("onConnectDone", (json.toJson(connectEvent)) + ", s -> " + desc);

        switch (connectEvent.getResult()) {
            case 1:
            case 4:
                // Result 1 with a description containing "RETRY" and a positive configured maximum
                // starts resumeConnection(32), up to that maximum. For example, with a maximum of
                // 3 the fourth such error falls through to failure. Result 4, or result 1 without
                // RETRY, fails at once.
                if (connectEvent.getResult() == 1) {
                    Logger.error("onConnectDone", "error : " + desc);
                    int retryCount = GamePreferences.getInstance().getAppWarpAuthMaxRetryCount();
                    if (retryCount > 0 && desc != null && desc.contains("RETRY")) {
                        if (authErrorRetryCount < retryCount) {
                            authErrorRetryCount++;
                            Logger.error("onConnectDone", "trying to resume connection again " + client.getConnectionState());
                            resumeConnection(32);
                            return;
                        } else {
                            Logger.error("onConnectDone", "retrying count reached to max " + authErrorRetryCount);
                        }
                    }
                }
                onConnectionFailed();
                eventForAppwarp(connectEvent, desc, "ERROR");
                break;
            case 0:
            case 8:
                // Results 0 and 8 both count as connected, and the retry counters are reset
                // afterwards. Only 8 is passed to the recover event.
                onConnected();
                authErrorRetryCount = 0;
                reconnectAttempts = 5;
                if (connectEvent.getResult() == 8) {
                    eventForRecover(connectEvent, desc, "SUCCESS");
                }
                break;
            case 9:
                // Result 9 goes to recovery handling, and eventTime is reset so later timing
                // starts from this point.
                onRecoverConnectionError();
                eventTime = TimeUtils.millis();
                break;
            default:
                // Any other result goes to onConnectionError's retry logic.
                onConnectionError();
                eventForAppwarp(connectEvent, desc, "ERROR");
                break;
        }
    }

    private void eventForRecover(ConnectEvent connectEvent, String desc, String status) {
        if (eventTime != 0) {
            long recoverTime = TimeUtils.millis();
        }
    }

    private void eventForJoin(RoomEvent event) {

        if (eventTime != 0) {
            long joinTime = TimeUtils.millis();
        }
    }

    /**
     * The new session ID is saved on every success, so recoverGame always uses the latest one.
     */
    private void onConnected() {
        preferences.setPokerSession(client.getSessionID());
        switch (requestState) {
            case RECOVER_SESSION:
                responseState = SESSION_RECOVERED;
                onSessionRecovered();
                // Later connection callbacks take the default branch rather than the
                // session-recovery one.
                requestState = CONNECTING;
                break;
            // requestState stays at RECOVER_CONNECTION after this success. A later connection
            // error therefore takes onConnectionError's clear-and-fail path instead of the retry
            // path.
            case RECOVER_CONNECTION:
                responseState = CONNECTION_RECOVERED;
                onConnectionRecovered();
                break;
            default:
                responseState = CONNECTED;
                onSuccessfullyConnected();
                break;
        }
    }

    /**
     * During either kind of recovery, an error clears the stored session and match data and fails.
     * Otherwise each error uses up one attempt, retrying while the count stays above 0. From 5
     * that gives four retries, and the fifth error fails.
     */
    private void onConnectionError() {
        switch (requestState) {
            case RECOVER_SESSION:
            case RECOVER_CONNECTION:
                preferences.setPokerSession(-1);
                preferences.resetMatchData(false);
                onConnectionFailed();
                break;
            default:
                reconnectAttempts--;
                if (reconnectAttempts > 0) {
                    // The retry sleeps 2 seconds on its own thread so the callback returns at
                    // once. It rebuilds the auth JSON, so it sends the current profile values.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2000);
                            } catch (Exception e) {
                            }
                            client.connectWithUserName(myID, getAuthData());
                        }
                    }).start();
                } else {
                    onConnectionFailed();
                }
                break;
        }
    }

    private void onSuccessfullyConnected() {
        if (listener != null) {
            listener.onConnected();
        }
    }

    private void onSessionRecovered() {
        if (listener != null) {
            listener.onSessionRecovered();
        }
    }

    /**
     * Only successful lookups are passed on; failed results are dropped.
     */
    @Override
    public void onGetLiveUserInfoDone(LiveUserInfoEvent liveUserInfoEvent) {
        if (listener == null) {
            return;
        }
        if (liveUserInfoEvent.getResult() == 0) {
            listener.onGetLiveUserInfo(liveUserInfoEvent);
        }
    }

    private void onConnectionRecovered() {
        if (listener != null) {
            listener.onConnectionRecovered();
        }
    }

    /**
     * Listeners are removed first, so no further callbacks arrive. A failed session recovery also
     * sets the stored session to -1 and resets match data, so recoverGame cannot reuse that
     * session.
     */
    private void onConnectionFailed() {
        removeListeners();
        if (requestState == RECOVER_SESSION) {
            preferences.setPokerSession(-1);
            preferences.resetMatchData(false);
            if (listener != null) {
                Logger.error("Disconnected ", "warcontroller1");
                listener.onConnectionFailed();
            }
        } else {
            if (listener != null) {
                Logger.error("Disconnected ", "warcontroller2");
                listener.onConnectionFailed();
            }
        }
    }

    /**
     * During session recovery this error is final. Otherwise the request state becomes
     * RECOVER_CONNECTION and the listener is asked to recover.
     */
    private void onRecoverConnectionError() {
        if (requestState == RECOVER_SESSION) {
            onConnectionFailed();
        } else {
            requestState = RECOVER_CONNECTION;
            if (listener != null) {
                listener.onRecoverConnection();
            }
        }
    }

    /**
     * Reached from resumeConnection when the network has not come back. The listeners are removed
     * before the listener is told.
     */
    public void onRecoverConnectionFailed() {
        removeListeners();
        if (listener != null) {
            Logger.error("Rexover connection ", "failed");
            listener.onRecoverConnectionFailed();
            eventForAppWarpRecoverConnectionFailed();
        }
    }

    /**
     * Every disconnect clears the stored session and match data. When connect asked for a
     * RECONNECT, this callback completes that cycle by connecting again. Otherwise the listeners
     * are removed and the listener is told; both responseState branches do the same.
     */
    @Override
    public void onDisconnectDone(ConnectEvent connectEvent) {
        eventForAppWarpDisconnect(connectEvent);
        preferences.setPokerSession(-1);
        preferences.resetMatchData(false);
        if (requestState == RECONNECT) {
            connect();
        } else {
            removeListeners();
            if (responseState == SESSION_RECOVERED) {
                if (listener != null) {
                    listener.onDisconnected();
                }
            } else {
                if (listener != null) {
                    listener.onDisconnected();
                }
            }
        }
    }

    /**
     * Stores the properties for the fallback steps, resets matchingTry to 0 and requests a join by
     * properties. A failure is handled in onJoinRoomDone's default branch.
     */
    public void joinGame(HashMap<String, Object> matchProperties) {
        this.matchProperties = matchProperties;
        matchingTry = 0;
        eventTime = TimeUtils.millis();
        Logger.error("joinGame", matchProperties.toString());
        client.joinRoomWithProperties(matchProperties);
    }

    /**
     * Returns whether a leave was requested. When no room ID is known it returns false and sends
     * nothing, so no onLeaveRoomDone follows from this call.
     */
    public boolean leaveRoom() {
        if (roomId != null) {
            client.leaveRoom(roomId);
            return true;
        }
        return false;
    }

    /**
     * During a switch, a leave is the step between two rooms. If canCreateNewRoom allowed it, a
     * new turn room is created; otherwise the first candidate is joined, and the result arrives in
     * onJoinRoomDone. Outside a switch, or when the switch has no candidates, the listener is told
     * the room was left and the client disconnects. roomEvent is never read, which is why
     * onGetMatchedRoomsDone can pass null.
     */
    @Override
    public void onLeaveRoomDone(RoomEvent roomEvent) {
        if (foldNSwitch || switchTable) {
            if (createRoomAfterLeave) {
                // The new room's ID is a random UUID held in a local variable. The field roomId
                // changes only after onCreateRoomDone joins the room and onJoinRoomDone succeeds.
                String roomId = UUID.randomUUID().toString();
                HashMap<String, Object> roomProperties = getRoomProperties();
                Logger.error("SwitchTable", "creating new room with properties " + roomProperties.toString());
                client.createTurnRoom(roomId, myID, maxUsers, roomProperties, turnTime);
                return;
            } else {
                if (listGetRoomWithProperty != null && listGetRoomWithProperty.size() > 0) {
                    Logger.error("SwitchTable", "Joining on table with matched properties found");
                    client.joinRoom(listGetRoomWithProperty.get(0));
                    return;
                }
            }
        }

        if (listener != null) {
            listener.onRoomLeft();
            disconnect(29);
            listener.leaveChannelAfterRoomLeft();
        }
    }

    @Override
    public void onJoinRoomDone(RoomEvent roomEvent, String desc) {
        Json json = new Json(JsonWriter.OutputType.json);
        Logger.error("onJoinRoomDone", json.toJson(roomEvent));
        switch (roomEvent.getResult()) {
            // On success the subscriber mode ends and the room ID is recorded. The listener
            // callback then depends on the flags in order: any switch flag reports a switch join
            // and clears the switch state; a low-balance rejoin reports a switch join; a plain
            // join reports onRoomJoined only when subPrId is 0.
            case 0:
                subscriber = false;
                roomId = roomEvent.getData().getId();
                Logger.error("RoomId", roomId);
                if (switchTable || foldNSwitch) {
                    Logger.error("SwitchTable", "room joined " + roomId);
                }
                if (listener != null) {
                    if (isUserSwitching || isJoinFromSwitch || foldNSwitch || switchTable) {
                        isJoinFromSwitch = false;
                        foldNSwitch = false;
                        switchTable = false;
                        roomSwitchTry = 0;
                        listener.onSwitchRoomJoined(true);
                    } else if (isRoomJoinAfterLowBalance || isJoinRoomChangedAfterLowBalance) {
                        isRoomJoinAfterLowBalance = false;
                        isJoinRoomChangedAfterLowBalance = false;
                        listener.onSwitchRoomJoined(true);
                    } else {
                        if (subPrId == 0)
                            listener.onRoomJoined();
                        else listener.onSwitchRoomJoined(true);
                    }
                }
                roomId = roomEvent.getData().getId();
                // isUserSwitching and its candidate list are cleared only here, after the listener
                // call.
                if (isUserSwitching) {
                    isUserSwitching = false;
                    listGetRoomWithProperty = null;
                }
                // The room is subscribed and its live info requested; the reply arrives in
                // onGetLiveRoomInfoDone.
                client.subscribeRoom(roomEvent.getData().getId());
                client.getLiveRoomInfo(roomId);
                eventForJoin(roomEvent);

                break;
            // Result 5 is reported as a connection failure only when no resume is running and the
            // client state is 2.
            case 5:
                if (listener != null && !resumeConnectionRunning && client.getConnectionState() == 2) {
                    listener.onConnectionFailed();
                }
                break;
            default:
                // During a switch a failed join drops the head candidate and tries the next one.
                // Once the list is empty it calls onGetMatchedRoomsDone with an empty successful
                // event, so the search moves to its next property set. For example, with [A, B]: A
                // fails, B is joined, B fails, and the search advances.
                if (switchTable || foldNSwitch) {
                    Logger.error("SwitchTable", "Unable to join on found room");
                    if (listGetRoomWithProperty != null && listGetRoomWithProperty.size() > 0) {
                        listGetRoomWithProperty.remove(0);
                    }
                    if (listGetRoomWithProperty != null && listGetRoomWithProperty.size() > 0) {
                        Logger.error("SwitchTable", "Trying to join on another found room");
                        client.joinRoom(listGetRoomWithProperty.get(0));
                    } else {
                        onGetMatchedRoomsDone(new MatchedRoomsEvent((byte) 0, null));
                    }
                    return;
                }
                // A user-started switch drops candidates in the same way, but an empty list tells
                // the listener no room is available. It then sets isJoinFromSwitch so the next
                // successful join is still reported as a switch.
                if (isUserSwitching) {
                    if (listGetRoomWithProperty.size() > 0) {
                        listGetRoomWithProperty.remove(0);
                    }
                    if (listGetRoomWithProperty.size() > 0) {
                        client.joinRoom(listGetRoomWithProperty.get(0));
                    } else {
                        if (listener != null) {
                            listener.onSwitchIfNoRoomAvailable();
                            isUserSwitching = false;
                            isJoinFromSwitch = true;
                            listGetRoomWithProperty = null;
                        }
                    }
                    return;
                }
                // A rejoin after adding cash gets one attempt. On failure the flags shift, so the
                // listener's next join is also reported as a switch.
                if (isRoomJoinAfterLowBalance) {
                    if (listener != null) {
                        isRoomJoinAfterLowBalance = false;
                        isJoinRoomChangedAfterLowBalance = true;
                        listener.onAgainJoinAfterLowBalance();
                    }
                    return;
                }
                // Fallback for public tables. For example, joinGame({variant:7}) fails, then
                // FINISH with IMMEDIATE is tried; that fails, so the timer key is removed and
                // matchingTry becomes 1; RUNNING is tried and matchingTry becomes 2; then a FRESH
                // room is created and matchingTry becomes 3. Failures after that match no case and
                // do nothing.
                if (game == null) {
                    switch (matchingTry) {
                        case 0:
                            if (this.matchProperties != null) {
                                // If the caller's map already had roomTimerStatus, the first
                                // failure skips the IMMEDIATE attempt and goes straight to the
                                // plain FINISH step.
                                if (!matchProperties.containsKey("roomTimerStatus")) {
                                    matchProperties.put("roomGameStatus", "FINISH");
                                    matchProperties.put("roomTimerStatus", "IMMEDIATE");
                                } else {
                                    matchProperties.remove("roomTimerStatus");
                                    matchProperties.put("roomGameStatus", "FINISH");
                                    matchingTry++;
                                }
                                Logger.error("joinGame", matchProperties.toString());
                                client.joinRoomWithProperties(this.matchProperties);
                            }
                            break;
                        case 1:
                            if (this.matchProperties != null) {
                                matchProperties.put("roomGameStatus", "RUNNING");
                                matchingTry++;
                                Logger.error("joinGame", matchProperties.toString());
                                client.joinRoomWithProperties(this.matchProperties);
                            }
                            break;
                        case 2:
                            if (this.matchProperties != null) {
                                matchProperties.put("roomGameStatus", "FRESH");
                                matchingTry++;
                                String roomId = UUID.randomUUID().toString();
                                HashMap<String, Object> roomProperties = getRoomProperties();
                                Logger.error("createTurnRoom", roomProperties.toString());
                                client.createTurnRoom(roomId, myID, maxUsers, roomProperties, turnTime);
                            }
                            break;
                    }
                } else {
                    // On private tables a non-zero subPrId creates a new turn room. With subPrId 0
                    // the first candidate room is subscribed and queried without joining, in
                    // subscriber mode, so listGetRoomWithProperty must hold at least one ID here.
                    if (subPrId != 0) {
                        String roomId = UUID.randomUUID().toString();
                        client.createTurnRoom(roomId, myID, maxUsers, getRoomProperties(), turnTime);
                    } else {
                        subscriber = true;
                        client.subscribeRoom(listGetRoomWithProperty.get(0));
                        client.getLiveRoomInfo(listGetRoomWithProperty.get(0));
                    }
                }
                break;
        }
    }

    /**
     * A created room is joined at once by its ID, and the join result then follows onJoinRoomDone.
     * A failed create disconnects with the result code and the event as JSON.
     */
    @Override
    public void onCreateRoomDone(RoomEvent roomEvent, String desc) {
        switch (roomEvent.getResult()) {
            case 0:
                client.joinRoom(roomEvent.getData().getId());
                break;
            default:
                disconnect(25, roomEvent.getResult(), (new Json()).toJson(roomEvent));
                break;
        }
    }

    /**
     * A successful subscribe records the room ID. The listener is told only on private tables,
     * where game is set; failed subscribes are ignored.
     */
    @Override
    public void onSubscribeRoomDone(RoomEvent roomEvent) {
        switch (roomEvent.getResult()) {
            case 0:
                roomId = roomEvent.getData().getId();
                if (game != null) {
                    if (listener != null) {
                        listener.onRoomSubscribed();
                    }
                }
        }
    }

    /**
     * The listener's leave-channel call runs first, whatever the result. In recovery mode, set by
     * sendRecoverRequest, the same room is subscribed again and its live info requested.
     * returnFromGetLiveInfo is set so that reply is dropped.
     */
    @Override
    public void onUnSubscribeRoomDone(RoomEvent roomEvent) {
        if (listener != null) {
            listener.leaveChannelAfterRoomLeft();
        }
        switch (roomEvent.getResult()) {
            case 0:
                if (subscriberRecover) {
                    subscriberRecover = false;
                    subscriber = true;
                    returnFromGetLiveInfo = true;
                    client.subscribeRoom(roomId);
                    client.getLiveRoomInfo(roomId);
                    return;
                }
                // A subscriber that is leaving disconnects. Otherwise the room ID, which must
                // parse as a long here, becomes subPrId and the listener switches rooms.
                if (subscriber) {
                    if (leaving) {
                        disconnect(26);
                    } else {
                        subPrId = Long.parseLong(roomId);
                        listener.onSwitchRoom();
                    }
                }
                if (subPrId == -1)
                    client.joinRoom(roomId);
                break;
            default:
                break;
        }
    }

    /**
     * The skip flag consumes exactly one reply. After that, only successful results reach the
     * listener.
     */
    @Override
    public void onGetLiveRoomInfoDone(LiveRoomInfoEvent liveRoomInfoEvent) {
        if (returnFromGetLiveInfo) {
            returnFromGetLiveInfo = false;
            return;
        }
        if (listener == null) {
            return;
        }
        if (liveRoomInfoEvent.getResult() == 0) {
            Logger.error("onGetLiveRoomInfoDone", liveRoomInfoEvent.getProperties().toString());
            listener.onGetLiveRoomInfo(liveRoomInfoEvent);
        } else {
            JsonValue json = new JsonValue(JsonValue.ValueType.object);
            json.addChild("connectionState", new JsonValue(client.getConnectionState()));
            Json j = new Json();
            String eventString = j.toJson(liveRoomInfoEvent);
            json.addChild("data", new JsonReader().parse(eventString));

        }
    }

    @Override
    public void onSetCustomRoomDataDone(LiveRoomInfoEvent liveRoomInfoEvent) {

    }

    @Override
    public void onLockPropertiesDone(byte result) {

    }

    @Override
    public void onUnlockPropertiesDone(byte result) {

    }

    @Override
    public void onUpdatePropertyDone(LiveRoomInfoEvent liveRoomInfoEvent, String desc) {

    }

    @Override
    public void onStartGameDone(byte result, String desc) {

    }

    @Override
    public void onStopGameDone(byte result, String desc) {

    }

    @Override
    public void onGetMoveHistoryDone(byte result, MoveEvent[] moveEvents) {

    }

    /**
     * Runs the handler registered under the method name and then removes it. If the name matches
     * no entry but exactly one handler is pending, that handler gets the reply. With zero or
     * several pending handlers, an unmatched reply is dropped.
     */
    @Override
    public void onRPCDone(byte resultCode, String methodName, Object response) {
        Logger.error("onRPCDone()", "result code-> " + resultCode + ", function name-> " + methodName);
        MessageListener messageListener = messageListenerHashMap.get(methodName);
        if (messageListener != null) {
            messageListener.onDone(resultCode, response);
            messageListenerHashMap.remove(methodName);
        } else {
            if (messageListenerHashMap.size() == 1) {
                try {
                    String key = messageListenerHashMap.keySet().iterator().next();
                    messageListenerHashMap.get(key).onDone(resultCode, response);
                    messageListenerHashMap.remove(key);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onGetOnlineUsersDone(AllUsersEvent allUsersEvent) {

    }

    @Override
    public void onGetAllRoomsDone(AllRoomsEvent allRoomsEvent) {

    }

    @Override
    public void onInitUDPDone(byte result) {

    }

    public boolean isNotEmpty(String input) {
        return input != null && !input.isEmpty();
    }

    @Override
    public void onUserLeftRoom(RoomData roomData, String user) {
        if (listener != null) {
            // When the leaving user is this player, the room is treated as left and the client
            // disconnects.
            if (user.equals(myID)) {
                listener.onRoomLeft();
                disconnect(30);
            } else {
                listener.onUserLeft(user);
            }
        }
    }

    /**
     * Messages whose sender matches the POKER_SERVER pattern go to the server handler, and all
     * others go to the client handler. String.matches treats the constant as a regular expression.
     * Null or empty messages are ignored, and exceptions thrown by the handlers are caught here.
     */
    @Override
    public void onChatReceived(ChatEvent chatEvent) {
        if (listener == null) {
            return;
        }
        try {
            String message = chatEvent.getMessage();
            if (isNotEmpty(message)) {
                String sender = chatEvent.getSender();
                if (sender.matches(PokerConstants.POKER_SERVER)) {
                    listener.handleServerMessage(message, sender);
                } else {
                    listener.handleClientMessage(message, sender);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onSendChatDone(byte result, String desc) {

    }

    @Override
    public void onSendPrivateChatDone(byte result, String desc) {

    }

    @Override
    public void onPrivateChatReceived(String sender, String message) {

    }

    /**
     * The update bytes are decoded with the platform default charset, the same one sendUpdate uses
     * with getBytes(). They are passed on as a client message with an empty sender.
     */
    @Override
    public void onUpdatePeersReceived(UpdateEvent updateEvent) {
        if (listener == null) {
            return;
        }
        byte[] udpBytes = updateEvent.getUpdate();
        try {
            String message = null;
            if (udpBytes != null && udpBytes.length > 0) {
                message = new String(updateEvent.getUpdate());
                listener.handleClientMessage(message, "");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onUserChangeRoomProperty(RoomData roomData, String sender, HashMap<String, Object> properties, HashMap<String, String> lockedProperties) {

    }

    @Override
    public void onSendUpdateDone(byte result) {

    }

    /**
     * Sends the PokerMessage as room chat, the same channel that onChatReceived reads.
     */
    public void sendMessage(int messageType, JsonValue data) {
        client.sendChat(new PokerMessage(messageType, data).toString());
    }

    public void sendMove(String data) {
        client.sendMove(data);
    }

    /**
     * True for every state except 0, the only state isConnected accepts.
     */
    public boolean isNotConnected() {
        return client.getConnectionState() != 0;
    }

    /**
     * The reason is only logged. A subscriber first unsubscribes; onUnSubscribeRoomDone then sees
     * subscriberRecover and subscribes again. A seated player sends the recover message straight
     * away with 0 attempts.
     */
    public void sendRecoverRequest(String reason) {
        Logger.error("sendRecoverRequest", reason);
        if (subscriber) {
            unsubscribeRoom();
            subscriberRecover = true;
        } else {
            sendRecoverRequest(0);
        }
    }

    /**
     * Stores the attempt count and sends message type 1002 with an empty JSON object.
     */
    public void sendRecoverRequest(int attempts) {
        recoverAttempts = attempts;
        sendMessage(1002, new JsonValue(JsonValue.ValueType.object));
    }

    @Override
    public void onMoveCompleted(MoveEvent moveEvent) {
        if (listener != null)
            listener.onMoveCompleted(moveEvent);
    }

    /**
     * The listener receives nextTurn before sender, and the room ID is not passed on.
     */
    @Override
    public void onGameStarted(String sender, String roomId, String nextTurn) {
        if (listener != null)
            listener.onGameStarted(nextTurn, sender);
    }

    @Override
    public void onGameStopped(String sender, String roomId) {
        if (listener != null)
            listener.onGameStopped();
    }

    @Override
    public void onUserJoinedRoom(RoomData roomData, String user) {

    }

    @Override
    public void onUserLeftLobby(LobbyData lobbyData, String user) {

    }

    @Override
    public void onUserJoinedLobby(LobbyData lobbyData, String user) {

    }

    @Override
    public void onUserPaused(String locationId, boolean isLobby, String user) {

    }

    @Override
    public void onUserResumed(String locationId, boolean isLobby, String user) {

    }

    @Override
    public void onSetCustomUserDataDone(LiveUserInfoEvent liveUserInfoEvent) {
        if (listener != null)
            listener.onSetCustomUserDataDone(liveUserInfoEvent);
    }

    @Override
    public void onDeleteRoomDone(RoomEvent roomEvent, String desc) {

    }

    /**
     * For a switch, the matched rooms become candidates, with the room last left and the current
     * room removed. The list is shuffled so the first candidate tried varies. Any other caller
     * joins the first match or creates a room. A non-zero result disconnects.
     */
    @Override
    public void onGetMatchedRoomsDone(MatchedRoomsEvent matchedRoomsEvent) {
        switch (matchedRoomsEvent.getResult()) {
            case 0:
                if (switchTable || foldNSwitch) {
                    Json json = new Json(JsonWriter.OutputType.json);
                    Logger.error("SwitchTable", json.toJson(matchedRoomsEvent));
                    if (matchedRoomsEvent.getRoomsData() != null && matchedRoomsEvent.getRoomsData().length > 0) {
                        if (listGetRoomWithProperty != null) {
                            listGetRoomWithProperty.clear();
                        }
                        addRoomId(matchedRoomsEvent.getRoomsData());
                        // Removing by value keeps the room just left and the current room from
                        // being picked again. A null ID removes nothing.
                        listGetRoomWithProperty.remove(lastJoinedRoomId);
                        listGetRoomWithProperty.remove(roomId);
                        Collections.shuffle(listGetRoomWithProperty);
                        if (listGetRoomWithProperty != null && listGetRoomWithProperty.size() > 0) {
                            // On the first pass of a switch the current room is left, and
                            // onLeaveRoomDone then joins the first candidate because
                            // createRoomAfterLeave is false. If the room was already left,
                            // onLeaveRoomDone is called directly to join.
                            if (lastJoinedRoomId == null && roomId != null) {
                                Logger.error("SwitchTable", "Leaving table to join on found rooms");
                                lastJoinedRoomId = roomId;
                                createRoomAfterLeave = false;
                                Logger.error("SwitchTable", "Leaving room " + roomId);
                                if (leaveRoom()) {
                                    if (!silentSwitch) {
                                        Gdx.app.postRunnable(new Runnable() {
                                            @Override
                                            public void run() {
                                            }
                                        });
                                    }
                                }
                            } else {
                                onLeaveRoomDone(null);
                            }
                            return;
                        }
                    }
                    // No usable candidate, so the next property set is tried. Each query's reply
                    // comes back into this method, and roomSwitchTry moves up one step each time.
                    HashMap<String, Object> matchingProperties = new HashMap<String, Object>();
                    matchingProperties.put("variant", contestId);
                    switch (roomSwitchTry) {
                        case 0:
                            matchingProperties.put("roomGameStatus", "FINISH");
                            matchingProperties.put("roomTimerStatus", "IMMEDIATE");
                            Logger.error("SwitchTable", "fetching room with properties " + matchingProperties.toString());
                            roomSwitchTry = 1;
                            getMatchedRoomInternal(matchingProperties);
                            break;
                        case 1:
                            matchingProperties.put("roomGameStatus", "FINISH");
                            Logger.error("SwitchTable", "fetching room with properties " + matchingProperties.toString());
                            roomSwitchTry = 2;
                            getMatchedRoomInternal(matchingProperties);
                            break;
                        case 2:
                            // For fold-and-switch the RUNNING query is skipped. Without a break,
                            // execution falls into case 3 in the same call.
                            if (foldNSwitch) {
                                roomSwitchTry = 3;
                            } else {
                                matchingProperties.put("roomGameStatus", "RUNNING");
                                Logger.error("SwitchTable", "fetching room with properties " + matchingProperties.toString());
                                roomSwitchTry = 3;
                                getMatchedRoomInternal(matchingProperties);
                                break;
                            }
                        case 3:
                            roomSwitchTry = 4;
                            // A non-null lastJoinedRoomId means the old room was already left, so
                            // a room can be created directly without asking the server.
                            if (lastJoinedRoomId != null) {
                                String roomId = UUID.randomUUID().toString();
                                HashMap<String, Object> roomProperties = getRoomProperties();
                                Logger.error("SwitchTable", "creating new room with properties " + roomProperties.toString());
                                client.createTurnRoom(roomId, myID, maxUsers, roomProperties, turnTime);
                            } else {
                                JsonValue jsonValue = new JsonValue(JsonValue.ValueType.object);
                                jsonValue.addChild("variant", new JsonValue(contestId));
                                String args = jsonValue.toJson(JsonWriter.OutputType.json);
                                // The server decides whether a new room may be created for this
                                // variant. True clears the candidates and leaves the current room
                                // so onLeaveRoomDone creates one. False or a non-Boolean reply
                                // reports that the switch failed.
                                messageListenerHashMap.put("canCreateNewRoom", new MessageListener() {
                                    @Override
                                    public void onDone(byte result, Object data) {
                                        Logger.error("SwitchTable", "RPC result " + data);
                                        if (data instanceof Boolean) {
                                            boolean canCreateNewRoom = (boolean) data;
                                            if (canCreateNewRoom) {
                                                createRoomAfterLeave = true;
                                                if (listGetRoomWithProperty != null) {
                                                    listGetRoomWithProperty.clear();
                                                }
                                                Logger.error("SwitchTable", "Leaving room " + roomId);
                                                lastJoinedRoomId = roomId;
                                                leaveRoom();
                                            } else {
                                                listener.onSwitchRoomJoined(false);
                                            }
                                        } else {
                                            listener.onSwitchRoomJoined(false);
                                        }
                                    }
                                });
                                Logger.error("SwitchTable", "making RPC call canCreateNewRoom with arg - " + args);
                                client.invokeZoneRPC("canCreateNewRoom", args);
                            }
                            break;
                        default:
                            Logger.error("SwitchTable", "switch try exhausted disconnecting..." + roomSwitchTry);
                            disconnect(27);
                            break;
                    }
                } else {
                    // Outside a switch, the first matched room is joined. With no matches a FRESH
                    // turn room is created, and that join then goes through onCreateRoomDone and
                    // onJoinRoomDone.
                    if (matchedRoomsEvent.getRoomsData() != null && matchedRoomsEvent.getRoomsData().length > 0) {
                        if (listGetRoomWithProperty != null) {
                            listGetRoomWithProperty.clear();
                        }
                        addRoomId(matchedRoomsEvent.getRoomsData());
                        if (listGetRoomWithProperty.size() > 0) {
                            client.joinRoom(listGetRoomWithProperty.get(0));
                        } else {
                            String roomId = UUID.randomUUID().toString();
                            client.createTurnRoom(roomId, myID, maxUsers, getRoomProperties(), turnTime);
                        }
                    } else {
                        String roomId = UUID.randomUUID().toString();
                        client.createTurnRoom(roomId, myID, maxUsers, getRoomProperties(), turnTime);
                    }
                }

                break;
            default:
                disconnect(28, matchedRoomsEvent.getResult(), (new Json()).toJson(matchedRoomsEvent));
                break;

        }
    }

    /**
     * Appends to the list without clearing it and creates the list on first use. Both the switch
     * path and the plain path clear it first.
     */
    private void addRoomId(RoomData[] rooms) {
        // A null array leaves the list as it is, including null if it was never created.
        if (rooms == null) {
            return;
        }
        for (int i = 0, limit = rooms.length; i < limit; i++) {
            if (listGetRoomWithProperty == null) {
                listGetRoomWithProperty = new ArrayList<String>();
                listGetRoomWithProperty.add(rooms[i].getId());
            } else {
                listGetRoomWithProperty.add(rooms[i].getId());
            }
        }
    }

    /**
     * Both variants send the same query and the reply arrives in onGetMatchedRoomsDone. Only this
     * public one stamps eventTime; the switch search uses the internal one.
     */
    public void getMatchedRoom(HashMap<String, Object> properties) {
        eventTime = TimeUtils.millis();
        client.getRoomWithProperties(properties);
    }

    public void getMatchedRoomInternal(HashMap<String, Object> properties) {
        client.getRoomWithProperties(properties);
    }

    public void eventForCardDistribution() {
    }

    /**
     * The synchronized flag check lets only one wait thread run; calls made while it runs return
     * at once. The thread waits the first interval and then polls the network every second
     * interval, up to counterTime times. For example, 32 polls at 1000 ms allow about 32 seconds
     * after the first wait. If the network is back it requests recovery; otherwise recovery fails.
     */
    public synchronized void resumeConnection(final int counterTime) {
        if (resumeConnectionRunning) {
            return;
        }
        resumeConnectionRunning = true;
        final long firstWaitTime = GamePreferences.getInstance().getFirstConnectionRecoveryWaitTime();
        final long secondWaitTime = GamePreferences.getInstance().getSecondConnectionRecoveryWaitTime();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int counter = counterTime;
                    Thread.sleep(firstWaitTime);
                    // Setting this flag makes the loop sleep at least once even when the network
                    // already reports connected, as long as the counter is positive.
                    isLimitedAccess = true;
                    while ((!uiScreen.platformController.isNetworkConnected() || isLimitedAccess) && counter > 0) {
                        Thread.sleep(secondWaitTime);
                        counter--;
                        if (uiScreen.platformController.isNetworkConnected()) {
                            isLimitedAccess = false;
                        }
                    }
                } catch (Exception e) {
                }
                // The flag is cleared before the recovery request goes out, so a new resume can
                // start while this recovery is pending. If the wait was interrupted, the later
                // checks decide whether to recover.
                resumeConnectionRunning = false;
                if (uiScreen.platformController.isNetworkConnected() && !isLimitedAccess) {
                    requestState = RECOVER_CONNECTION;
                    // A positive count means the resume came from the RETRY path in onConnectDone,
                    // so it recovers with the stored session ID and not the client's current
                    // connection.
                    if (authErrorRetryCount > 0) {
                        client.RecoverConnectionWithSessionID(preferences.getPokerSession(), myID);
                    } else {
                        client.RecoverConnection();
                    }
                } else {
                    onRecoverConnectionFailed();
                }
            }
        }).start();
    }

    public boolean isConnected() {
        return client.getConnectionState() == 0;
    }

    public boolean isOpponentOffline() {
        return opponentOffline;
    }

    public void setOpponentOffline(boolean opponentOffline) {
        this.opponentOffline = opponentOffline;
    }

    /**
     * Loads table settings from room properties written with getRoomProperties' keys. Each value
     * has "" appended before parsing, so numbers and strings both work. A missing key becomes
     * "null", which fails the parse and returns false, but fields already parsed keep their new
     * values. The switch and ante flags come from preferences, not from the room.
     */
    public boolean updateFromProperties(HashMap<String, Object> properties) {

        try {
            contestId = Integer.parseInt(properties.get("variant") + "");
            smallBlind = Float.parseFloat(properties.get("smallBlind") + "");
            bigBlind = Float.parseFloat(properties.get("bigBlind") + "");
            minAddAmount = Float.parseFloat(properties.get("minAddAmount") + "");
            maxAddAmount = Float.parseFloat(properties.get("maxAddAmount") + "");
            GamePreferences preferences = GamePreferences.getInstance();
            PokerApi.maxUserLeftOnTableForSwitching = preferences.getMaxUserAllowedForSwitching();
            isFoldNSwitchAllowedOnTable = (preferences.isPokerFoldNSwitchTable());
            isTableSwitchAllowed = (preferences.isPokerSwitchTable());
            isFoldNSwitchAllowedAllTime = preferences.isFoldNSwitchAllowedAllTime();
            anteContest = preferences.isPlayingAnteContest();
            isBonusAnimationPlayed = true;
            // The private-table fields are read only when the room carries a "game" key, so public
            // rooms leave them unchanged.
            if (properties.containsKey("game")) {
                game = String.valueOf(properties.get("game"));
                prId = String.valueOf(properties.get("prId"));
                subPrId = Long.parseLong(properties.get("subprId") + "");
            }
        } catch (Exception e) {
            return false;
        }
        // Read separately so a status that is not a String keeps the previous value without
        // failing the update. A missing key sets it to null.
        try {
            gameRoomStatus = (String) properties.get("roomGameStatus");
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Copies settings and room state from a HoldemWarpController. The switch and ante flags still
     * come from preferences, and contest is not copied.
     */
    public void updateFromController(HoldemWarpController controller) {
        contestId = controller.contestId;
        smallBlind = controller.getSmallBlind();
        bigBlind = controller.getBigBlind();
        minAddAmount = controller.getMinAddAmount();
        maxAddAmount = controller.getMaxAddAmount();
        GamePreferences preferences = GamePreferences.getInstance();
        PokerApi.maxUserLeftOnTableForSwitching = preferences.getMaxUserAllowedForSwitching();
        isFoldNSwitchAllowedOnTable = (preferences.isPokerFoldNSwitchTable());
        isTableSwitchAllowed = (preferences.isPokerSwitchTable());
        isFoldNSwitchAllowedAllTime = preferences.isFoldNSwitchAllowedAllTime();
        anteContest = preferences.isPlayingAnteContest();
        isBonusAnimationPlayed = true;
        game = controller.game;
        prId = controller.prId;
        subPrId = controller.subPrId;
        gameRoomStatus = controller.gameRoomStatus;
        roomId = controller.roomId;
        maxUsers = controller.getMaxUsers();
        latitude = controller.latitude;
        longitude = controller.longitude;
    }

    /**
     * Sends the message as peer-update bytes, which other clients receive in
     * onUpdatePeersReceived.
     */
    public void sendUpdate(int messageType, JsonValue data) {
        String message = new PokerMessage(messageType, data).sendUpdateString();
        client.sendUpdatePeers(message.getBytes());
    }

    /**
     * Rejoins the current room after cash is added. The low-balance flag lets onJoinRoomDone
     * handle both outcomes, and matchProperties is cleared so an old map is not reused. Without a
     * known room the listener is asked to join again at once.
     */
    public void joinGameAfterAddCash() {
        if (roomId != null) {
            matchProperties = null;
            isRoomJoinAfterLowBalance = true;
            client.joinRoom(roomId);
        } else {
            if (listener != null) {
                listener.onAgainJoinAfterLowBalance();
            }
        }

    }

    /**
     * The result arrives in onUnSubscribeRoomDone, whose behaviour depends on subscriberRecover,
     * subscriber and leaving.
     */
    public void unsubscribeRoom() {
        Logger.error("unsubscribeRoom", "call");
        client.unsubscribeRoom(roomId);
    }

    /**
     * game counts as well as the contest flag, because a game value can come from room properties
     * or another controller when no contest is set.
     */
    public boolean isPrivate() {
        return (contest != null && contest.isPrivate()) || (game != null && !game.isEmpty());
    }

    /**
     * Either the contest's own flag or the table-level preference loaded by updateFromProperties
     * or updateFromController enables it.
     */
    public boolean isFoldNSwitchTable() {
        return (contest != null && contest.isFoldAndSwitchTable()) || isFoldNSwitchAllowedOnTable;
    }

    public boolean isSwitchTable() {
        return (contest != null && contest.isSwitchTable()) || isTableSwitchAllowed;
    }

    public boolean isAnteContest() {
        return anteContest;
    }

    private void eventForAppWarpDisconnect(ConnectEvent connectEvent) {
    }

    private void eventForAppwarp(ConnectEvent connectEvent, String desc, String failure) {
    }
}
