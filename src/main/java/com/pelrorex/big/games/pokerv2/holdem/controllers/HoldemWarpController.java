/*
 * Manages a hold'em table's connection to the Warp multiplayer server and relays its events to one
 * HoldemWarpListener. It connects with a JSON auth payload, recovers dropped sessions, and finds,
 * joins, creates or switches turn-based rooms. Work runs as request/callback pairs: a public
 * method sends a client request, and the matching on...Done callback picks the next step from
 * requestState, responseState and the switching flags, so those must be set before the request
 * whose reply reads them. Table stakes come from a contest, from room properties or from another
 * controller, and are reused for matching and for new rooms. Pending zone RPC replies are matched
 * to callbacks by function name.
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
import com.pelrorex.big.games.pokerv2.holdem.HoldemGameScreen;
import com.pelrorex.big.games.pokerv2.holdem.helper.MessageListener;
import com.pelrorex.big.games.pokerv2.holdem.helper.PokerApi;
import com.pelrorex.big.games.pokerv2.holdem.helper.PokerConstants;
import com.pelrorex.big.games.pokerv2.holdem.helper.PokerContestAppLaunch;
import com.pelrorex.big.games.pokerv2.holdem.helper.SwitchTracker;
import com.pelrorex.big.games.pokerv2.holdem.messages.PokerMessage;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.utils.GamePreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class HoldemWarpController implements ConnectionRequestListener, ZoneRequestListener, RoomRequestListener,
        NotifyListener, UpdateRequestListener, TurnBasedRoomListener, ChatRequestListener {

    /**
     * Shared client from WarpClient.getInstance(), assigned in init(); every request and listener
     * registration in this class goes through it.
     */
    public WarpClient client;
    private GamePreferences preferences;
    public AssetManager manager;
    public UIScreen uiScreen;
    private HoldemWarpListener listener;
    /**
     * Stakes for the table, filled by setContest, updateFromProperties or updateFromController and
     * written into each new room by getRoomProperties.
     */
    private float smallBlind, bigBlind, maxAddAmount, minAddAmount;
    /**
     * turnTime is the turn time plus the buffer time, passed to createTurnRoom; maxUsers is the
     * room capacity given to the same call.
     */
    private int maxUsers, turnTime, gettingRoomWithProperty;
    public float bettingAmount;
    /**
     * roomId is rewritten by the join and subscribe callbacks; lastJoinedRoomId holds the room
     * left during a table switch so it is removed from later candidates; a non-null game sends
     * failed joins away from the public matching retries.
     */
    public String roomId, prId, myID, opponentId, gameRoomStatus, lastJoinedRoomId, latitude, longitude, game;
    /**
     * Filter for joinRoomWithProperties; onJoinRoomDone changes it in place between retries, so a
     * caller's map is altered after joinGame.
     */
    private HashMap<String, Object> matchProperties;
    private PokerContestAppLaunch contest;
    private HashMap<String, Object> matchPropertiesForRoomArray;
    /**
     * Pending zone RPC callbacks keyed by function name, wrapped as synchronized because
     * retryCustomData re-registers from a background thread; a second put under the same name
     * replaces the first callback.
     */
    private Map<String, MessageListener> messageListenerHashMap = Collections.synchronizedMap(new HashMap<String, MessageListener>());
    /**
     * Switch flags read by onLeaveRoomDone, onJoinRoomDone and onGetMatchedRoomsDone; a successful
     * join clears switchTable and foldNSwitch, so they mark only the switch in progress.
     */
    public boolean silentSwitch, foldNSwitch, isFoldNSwitchAllowedAllTime, isBonusAnimationPlayed, leaving, switchTable, createRoomAfterLeave, isUserSwitching, isCallingAfterRebuy;
    private boolean isRoomJoinAfterLowBalance, subscriber, anteContest, isLimitedAccess, isTableSwitchAllowed, isFoldNSwitchAllowedOnTable, opponentOffline;
    boolean isJoinRoomChangedAfterLowBalance;
    public long subPrId, gameStartTimeFinish;
    public List<String> listPreviousJoinRoom, listGetRoomWithProperty;
    boolean subscriberRecover;
    private int matchingTry;
    int authErrorRetryCount;
    boolean isJoinFromSwitch;
    boolean returnFromGetLiveInfo;
    /**
     * reconnectAttempts goes back to 5 after each successful connect and is counted down by
     * onConnectionError; roomSwitchTry is the stage of the room search ladder in
     * onGetMatchedRoomsDone.
     */
    public int reconnectAttempts, roomSwitchTry;
    /**
     * requestState holds which kind of connection request is in flight (REST to
     * RECOVER_CONNECTION) so the callbacks react correctly; responseState holds the last outcome
     * (CONNECTED, SESSION_RECOVERED, CONNECTION_RECOVERED).
     */
    public int requestState, recoverAttempts;
    public int responseState;
    private boolean resumeConnectionRunning;
    /**
     * Request states use 0 to 4 and response states use 11, 22 and 33, so the two sets never share
     * a value.
     */
    public final int REST = 0;
    public final int CONNECTING = 1;
    public final int RECONNECT = 2;
    public final int RECOVER_SESSION = 3;
    public final int RECOVER_CONNECTION = 4;
    public final int CONNECTED = 11;
    public final int SESSION_RECOVERED = 22;
    public final int CONNECTION_RECOVERED = 33;
    public int contestId;
    UserProfile userProfile;
    /**
     * Set only by disconnect(int, int, String): the caller's code, the server result code (-1 when
     * none) and a JSON dump of the failing event.
     */
    String disconnectReason;
    int disconnectSource;
    int appWarpCode;
    /**
     * Millisecond timestamp set when recovery, joining or an external match request starts, and
     * again after a recover error.
     */
    long eventTime;
    public SwitchTracker switchTracker;

    /**
     * Both states start at REST and five connection attempts are allowed; preferences must be set
     * before init(), which reads the server key, address and port from it. Any exception from
     * init() is caught here.
     */
    public HoldemWarpController(UIScreen uiScreen) {
        this.uiScreen = uiScreen;
        userProfile = UserProfile.getInstance();
        requestState = REST;
        responseState = REST;

        reconnectAttempts = 5;

        preferences = GamePreferences.getInstance();

        turnTime = PokerConstants.TURN_TIME + PokerConstants.BUFFER_TIME;
        opponentOffline = false;
        myID = UserProfile.getInstance().getUserId();
        try {
            init();

        } catch (Exception ignored) {

        }

    }

    /**
     * Runs the base constructor first, so the client exists before the contest and location are
     * applied.
     */
    public HoldemWarpController(UIScreen uiScreen, String latitude, String longitude, PokerContestAppLaunch contest) {
        this(uiScreen);
        setContest(contest);
        setLocation(latitude, longitude);
    }

    /**
     * A null contest leaves every field unchanged. With ante enabled the big blind is the ante
     * amount; otherwise it is twice the bet, so a bet of 10 gives small blind 10 and big blind 20.
     * A private contest sets game to "pholdem", which changes how onJoinRoomDone handles failed
     * joins.
     */
    public void setContest(PokerContestAppLaunch contest) {
        this.contest = contest;
        if (this.contest != null) {
            Logger.error("HOLDEM_Contest", new Json(JsonWriter.OutputType.json).toJson(contest));
            contestId = this.contest.getContestId();
            prId = this.contest.getPrId();
            subPrId = this.contest.getSubPrivateTableId();
            if (this.contest.isPrivate()) {
                game = "pholdem";
            }
            maxUsers = this.contest.getMaxUsersPerTable();
            smallBlind = this.contest.getBetValue();
            if (this.contest.isAnteEnabled()) {
                bigBlind = this.contest.getAnteAmount();
                anteContest = true;
            } else {
                bigBlind = this.contest.getBetValue() * 2.0f;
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
     * Sends the auth payload through the "sendUserData" zone RPC; this first call allows one
     * delayed retry.
     */
    public void setCustomData(final CommonWarpController.CustomDataListener listener) {
        invokeCustomDataMethod(listener, true);
    }

    /**
     * Waits three seconds on a new thread and tries once more with retry off, so a second failure
     * reaches onFailed; there are at most two attempts.
     */
    private void retryCustomData(final CommonWarpController.CustomDataListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (Exception ignored) {

                }
                invokeCustomDataMethod(listener, false);
            }
        }).start();
    }

    private void invokeCustomDataMethod(final CommonWarpController.CustomDataListener listener, final boolean retry) {

        // Registered before the RPC goes out so onRPCDone can find it by name. A zero result that
        // is not a Boolean calls neither onSuccess nor onFailed.
        messageListenerHashMap.put("sendUserData", new MessageListener() {
            @Override
            public void onDone(byte resultCode, Object data) {

                if (resultCode == 0) {
                    if (data instanceof Boolean) {
                        if ((boolean) data) {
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
        client.invokeZoneRPC("sendUserData", myID, getAuthData());
    }

    /**
     * Stores the client's current session ID so recoverGame and resumeConnection can reuse it
     * later.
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
     * Every new room starts as "FRESH" and carries the contest ID as "variant", the key the search
     * requests match on; the stake keys are the ones updateFromProperties reads back when another
     * player joins.
     */
    private HashMap<String, Object> getRoomProperties() {
        HashMap<String, Object> properties = new HashMap<>();

        properties.put("variant", contestId);

        properties.put("roomGameStatus", "FRESH");

        properties.put("smallBlind", smallBlind);
        properties.put("bigBlind", bigBlind);
        properties.put("minAddAmount", minAddAmount);
        properties.put("maxAddAmount", maxAddAmount);
        Logger.error("roomProperties", properties.toString());
        return properties;
    }

    /**
     * The S2 client is set up with the stored key and address before getInstance(), then the port,
     * logging and listeners are applied; the recovery allowance is 120, written as 2 * 60.
     */
    public void init() throws Exception {
        Logger.error("init()",
                String.format(Locale.US, "Key : %s, Ip : %s, Port : %d", preferences.getGameServerKey(),
                        preferences.getGameServerIp(), preferences.getGameServerPort()));
        WarpS2Client.initWarpS2Client(preferences.getGameServerKey(), preferences.getGameServerIp());
        WarpClient.setRecoveryAllowance(2 * 60);
        client = WarpClient.getInstance();
        client.setPort(preferences.getGameServerPort());
        client.setLogsEnabled(PokerApi.appWarpLogsEnabled);
        addListeners();
    }

    /**
     * Registers this object for all seven listener kinds; connect, connectWithoutAuthData and
     * recoverGame call it again because failures and disconnects remove them.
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
     * Called on connection failure, recovery failure and final disconnect, so no later client
     * callbacks reach this controller until addListeners runs again.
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

    public void setListener(HoldemWarpListener listener) {
        this.listener = listener;
    }

    /**
     * Produces {"otp": ..., "data": "..."} where "data" is the profile object serialized to a JSON
     * string, not a nested object. The "location" entry is added only when both latitude and
     * longitude are set; with only one, the location is left out.
     */
    private String getAuthData() {
        JsonValue authDataParent = new JsonValue(JsonValue.ValueType.object);

        JsonValue authData = new JsonValue(JsonValue.ValueType.object);
        authData.addChild("name", new JsonValue(userProfile.getName()));
        authData.addChild("id", new JsonValue(userProfile.getUserId()));
        authData.addChild("imageId", new JsonValue(userProfile.getImageUrl()));
        authData.addChild("pokerBalance", new JsonValue(userProfile.getPokerBalance()));
        authData.addChild("balance", new JsonValue(userProfile.getPlayingBalance()));
        authData.addChild("variant", new JsonValue(contestId));
        if (latitude != null && longitude != null) {
            JsonValue location = new JsonValue(JsonValue.ValueType.object);
            location.addChild("lat", new JsonValue(latitude));
            location.addChild("lng", new JsonValue(longitude));
            authData.addChild("location", location);
        }

        authDataParent.addChild("otp", new JsonValue(GamePreferences.getInstance().getOTP()));
        authDataParent.addChild("data", new JsonValue(authData.toJson(JsonWriter.OutputType.json)));
        return authDataParent.toJson(JsonWriter.OutputType.json);
    }

    /**
     * In the redirect branch the RECONNECT state makes onDisconnectDone call connect() again.
     * CONNECTING is set before the request so a success takes the default branch of onConnected
     * and reaches listener.onConnected.
     */
    public void connect() {
        addListeners();
        // Unless the client is in state 2 or 3, disconnect first and connect again afterwards
        if (client.getConnectionState() != 2 && client.getConnectionState() != 3) {
            requestState = RECONNECT;
            disconnect(24);
            return;
        }
        requestState = CONNECTING;
        client.connectWithUserName(myID, getAuthData());
        Logger.error("connect", "connect");
        // Reads the state again after the request; state 3 at this point is logged as a
        // disconnecting event.
        if (client.getConnectionState() == 3) {
            APIController.instance(uiScreen.controller).callEventLogApi("HoldemPokerGameScreen",
                    "Warp Controller State", "Disconnecting");
        }

    }

    /**
     * Same flow as connect() with an empty auth string, but its redirect goes through
     * onDisconnectDone to connect(), so the retried connection sends the full auth data.
     */
    public void connectWithoutAuthData() {
        addListeners();
        if (client.getConnectionState() != 2 && client.getConnectionState() != 3) {
            requestState = RECONNECT;
            disconnect(24);
            return;
        }
        requestState = CONNECTING;
        client.connectWithUserName(myID, "");
        Logger.error("connect", "connect");
        if (client.getConnectionState() == 3) {
            APIController.instance(uiScreen.controller).callEventLogApi("HoldemPokerGameScreen",
                    "Warp Controller State", "Disconnecting");
        }

    }

    /**
     * Marks the disconnect with no server result (-1) and no reason text.
     */
    public void disconnect(int code) {
        Logger.error("Disconnect", "" + code);
        disconnect(code, -1, null);
    }

    /**
     * Stores the diagnostic values before asking the client to disconnect; the outcome arrives
     * later in onDisconnectDone.
     */
    public void disconnect(int code, int appWarpCode, String disconnectReason) {
        disconnectSource = code;
        this.disconnectReason = disconnectReason;
        this.appWarpCode = appWarpCode;
        client.disconnect();

    }

    private void eventForAppWarpRecoverConnectionFailed() {
        try {
            if (eventTime != 0) {
                TimeUtils.millis();
            }
        } catch (Exception ignored) {
        }
    }

    private void eventForAppWarpDisconnect(ConnectEvent event) {
    }

    /**
     * RECOVER_SESSION makes a success report onSessionRecovered and makes a failure wipe the
     * stored session and match data. The saved session ID from preferences is used together with
     * the user ID.
     */
    public void recoverGame(HoldemWarpListener listener) {
        this.listener = listener;
        requestState = RECOVER_SESSION;
        addListeners();
        eventTime = TimeUtils.millis();
        client.RecoverConnectionWithSessionID(preferences.getPokerSession(), myID);
    }

    @Override
    public void onConnectDone(final ConnectEvent event, String desc) {
        Logger.error("onConnectDone 99 > ", new Json(JsonWriter.OutputType.json).toJson(event) + ", s -> " + desc);
        // Dispatches on the connect result code; 0 and 8 count as success, 9 as a recover error, 1
        // and 4 as failure, anything else as a retryable error.
        switch (event.getResult()) {
            case 1:
                if (event.getResult() == 1) {
                    Logger.error("onConnectDone", "error : " + desc);
                    // A stored maximum of zero or less turns auth retries off. With a maximum of
                    // 3, the first three failures whose description contains "RETRY" call
                    // resumeConnection(32); the fourth skips the return and continues into the
                    // case 4 handling.
                    int maxRetryCount = GamePreferences.getInstance().getAppWarpAuthMaxRetryCount();
                    if (maxRetryCount > 0 && desc != null && desc.contains("RETRY")) {
                        if (authErrorRetryCount < maxRetryCount) {
                            ++authErrorRetryCount;
                            Logger.error("onConnectDone", "trying to resume connection again " + client.getConnectionState());
                            resumeConnection(32);
                            return;
                        }
                        Logger.error("onConnectDone", "retrying count reached to max " + authErrorRetryCount);
                    }
                }
            // Case 1 without a retry reaches here too: listeners are removed and the listener is
            // told the connection failed.
            case 4:
                onConnectionFailed(1);
                eventForAppwarp(event, desc, "ERROR");
                return;
            // Success resets both retry budgets, so each new drop starts with the full number of
            // attempts.
            case 0:
                onConnected();
                authErrorRetryCount = 0;
                reconnectAttempts = 5;
                if (event.getResult() == 8) {

                    eventForRecover(event, desc, "SUCCESS");

                }
                return;
            // Recover errors go to onRecoverConnectionError, which fails during session recovery
            // and otherwise hands control to the listener.
            case 9:
                onRecoverConnectionError();
                eventTime = TimeUtils.millis();
                return;
            case 8:

                onConnected();
                authErrorRetryCount = 0;
                reconnectAttempts = 5;
                if (event.getResult() == 8) {

                    eventForRecover(event, desc, "SUCCESS");

                }
                return;
            // Any other code goes through onConnectionError, which may retry quietly before
            // reporting failure.
            default:
                onConnectionError();
                eventForAppwarp(event, desc, "ERROR");

        }
    }

    private void eventForRecover(ConnectEvent event, String desc, String eventResult) {

        if (eventTime != 0) {
            TimeUtils.millis();
        }

    }

    private void eventForJoin(RoomEvent event) {

        if (eventTime != 0) {
            TimeUtils.millis();
        }

    }

    /**
     * Clears the game start timestamp once cards are dealt.
     */
    public void eventForCardDistribution() {

        gameStartTimeFinish = 0;
    }

    private void eventForAppwarp(ConnectEvent event, String desc, String eventResult) {

    }

    /**
     * The session ID is stored first so any later recovery uses the new session. After a session
     * recovery requestState becomes CONNECTING, so a later error is handled as an ordinary
     * connection and not as a failed recovery; RECOVER_CONNECTION stays set.
     */
    private void onConnected() {
        preferences.setPokerSession(client.getSessionID());
        switch (requestState) {
            case RECOVER_SESSION:
                responseState = SESSION_RECOVERED;
                onSessionRecovered();

                requestState = CONNECTING;

                break;
            case RECOVER_CONNECTION:
                responseState = CONNECTION_RECOVERED;
                onConnectionRecovered();
                break;
            default:
                responseState = CONNECTED;
                onSuccessfullyConnected();
        }
    }

    /**
     * A failed recovery clears the stored session, match data and entry contest and ends.
     * Otherwise, starting from 5, the errors count down to 4, 3, 2 and 1, each retrying after two
     * seconds, and the fifth error reaches 0 and reports failure. The retries keep the current
     * requestState.
     */
    private void onConnectionError() {
        if (requestState == RECOVER_SESSION || requestState == RECOVER_CONNECTION) {

            preferences.setPokerSession(-1);
            preferences.resetMatchData(false);
            preferences.setPokerEntryContest(null);
            onConnectionFailed(2);
        } else if (--reconnectAttempts > 0) {

            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        Thread.sleep(2000);
                    } catch (Exception ignored) {
                    }
                    client.connectWithUserName(myID, getAuthData());
                }
            }).start();

        } else {

            onConnectionFailed(3);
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

    @Override
    public void onGetLiveUserInfoDone(LiveUserInfoEvent event) {
        if (listener == null) {
            return;
        }
        if (event.getResult() == 0) {
            listener.onGetLiveUserInfo(event);
        }

    }

    private void onConnectionRecovered() {
        if (listener != null) {
            listener.onConnectionRecovered();
        }
    }

    /**
     * Listeners are removed before the listener is told, so no further client events arrive. A
     * failed session recovery also clears the saved session and match data.
     */
    private void onConnectionFailed(int failedResult) {
        removeListeners();
        if (requestState == RECOVER_SESSION) {
            preferences.setPokerSession(-1);
            preferences.resetMatchData(false);
            if (listener != null) {
                Logger.error("Disconnected ", "warcontroller 1");
                listener.onConnectionFailed();
            }
        } else {
            if (listener != null) {
                Logger.error("Disconnected ", "warcontroller 2");
                listener.onConnectionFailed();
            }
        }
    }

    /**
     * During session recovery this is a final failure. In other cases the state becomes
     * RECOVER_CONNECTION and the listener decides what follows, such as starting resumeConnection.
     */
    private void onRecoverConnectionError() {
        if (requestState == RECOVER_SESSION) {
            onConnectionFailed(4);
        } else {
            requestState = RECOVER_CONNECTION;
            if (listener != null) {
                listener.onRecoverConnection();
            }
        }
    }

    /**
     * Reached from resumeConnection when the network or server check still fails; listeners are
     * removed even when no listener is set.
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
     * The stored session and match data are cleared on every disconnect. With RECONNECT pending it
     * reconnects at once and keeps the listeners. Otherwise it drops the entry contest, removes
     * the listeners and reports onDisconnected.
     */
    @Override
    public void onDisconnectDone(ConnectEvent event) {
        Logger.error("onDisconnectDone", event.getResult() + "");
        eventForAppWarpDisconnect(event);
        preferences.setPokerSession(-1);
        preferences.resetMatchData(false);
        if (requestState == RECONNECT) {
            connect();
        } else {
            preferences.setPokerEntryContest(null);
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
     * Stores the filter for the retry ladder in onJoinRoomDone and restarts that ladder at step 0.
     */
    public void joinGame(HashMap<String, Object> matchProperties) {
        this.matchProperties = matchProperties;
        matchingTry = 0;
        eventTime = TimeUtils.millis();
        Logger.error("joinGame", "" + matchProperties.toString());
        client.joinRoomWithProperties(matchProperties);

    }

    /**
     * Returns false when no room is known, meaning no leave request was sent.
     */
    public boolean leaveRoom() {
        if (roomId != null) {
            client.leaveRoom(roomId);
            return true;
        }

        return false;
    }

    /**
     * The success event only means the request was sent; the real result comes in
     * onCreateRoomDone. If the call throws, the current room is left.
     */
    public void createTurnRoom(String roomName, HashMap<String, Object> roomProperties) {

        try {
            client.createTurnRoom(roomName, myID, maxUsers, roomProperties, turnTime);
            uiScreen.eventController.pushCreateRoomEvent("Poker", "" + contestId, "Success");

        } catch (Exception e) {
            uiScreen.eventController.pushCreateRoomEvent("Poker", "" + contestId, "Fail");
            this.leaveRoom();
        }
    }

    /**
     * The event is never read, so onGetMatchedRoomsDone can call this with null to move to the
     * join step. During a switch it either creates a room named by a random UUID or joins the
     * first queued candidate. Otherwise the room is reported as left and the connection is closed
     * with code 29.
     */
    @Override
    public void onLeaveRoomDone(RoomEvent event) {
        // The low balance check runs before the null check on the listener, so a listener must be
        // set before any leave completes.
        if (listener.isLowBalance()) {
            return;
        }
        if (foldNSwitch || switchTable) {

            if (createRoomAfterLeave) {
                String roomId = UUID.randomUUID().toString();
                HashMap<String, Object> roomProperties = getRoomProperties();
                Logger.error("SwitchTable", "creating new room with properties " + roomProperties.toString());
                createTurnRoom(roomId, roomProperties);
                return;
            } else if (listGetRoomWithProperty != null && listGetRoomWithProperty.size() > 0) {
                Logger.error("SwitchTable", "Joining on table with matched properties found");
                client.joinRoom(listGetRoomWithProperty.get(0));
                return;
            }
        }
        if (null != listener) {
            listener.onRoomLeft();
            disconnect(29);
            listener.leaveChannelAfterRoomLeft();
        }

    }

    @Override
    public void onJoinRoomDone(RoomEvent event, String desc) {
        Logger.error("onJoinRoomDone", new Json(JsonWriter.OutputType.json).toJson(event));
        // On success the join is reported as a switch join when any switch or low balance flag is
        // set, and those flags are cleared. Without a flag, a zero subPrId reports a plain
        // onRoomJoined and any other value reports a switch join.
        if (event.getResult() == 0) {
            subscriber = false;
            roomId = event.getData().getId();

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
                } else if (subPrId == 0) {
                    listener.onRoomJoined();
                } else {
                    listener.onSwitchRoomJoined(true);
                }
            }
            roomId = event.getData().getId();
            // A completed user switch drops its candidate queue so a later switch searches again.
            if (isUserSwitching) {
                isUserSwitching = false;
                listGetRoomWithProperty = null;
            }

            // Subscribing comes after the join so room events begin, and the live info request
            // lets the listener read the room state.
            client.subscribeRoom(event.getData().getId());
            client.getLiveRoomInfo(roomId);
            eventForJoin(event);
        } else if (switchTable || foldNSwitch) {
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
        } else if (isUserSwitching) {
            if (listGetRoomWithProperty.size() > 0) {
                listGetRoomWithProperty.remove(0);
            }

            if (listGetRoomWithProperty.size() > 0) {
                client.joinRoom(listGetRoomWithProperty.get(0));
                return;
            } else {
                if (listener != null) {
                    listener.onSwitchIfNoRoomAvailable();
                    isUserSwitching = false;
                    isJoinFromSwitch = true;
                    listGetRoomWithProperty = null;
                }
            }

        } else if (isRoomJoinAfterLowBalance) {
            if (listener != null) {
                isRoomJoinAfterLowBalance = false;
                isJoinRoomChangedAfterLowBalance = true;
                listener.onAgainJoinAfterLowBalance();
            }

        } else if (game == null) {

            switch (matchingTry) {
                case 0:
                    if (matchProperties != null) {
                        if (!matchProperties.containsKey("roomTimerStatus")) {
                            matchProperties.put("roomGameStatus", "FINISH");
                            matchProperties.put("roomTimerStatus", "IMMEDIATE");
                        } else {
                            matchProperties.remove("roomTimerStatus");
                            matchProperties.put("roomGameStatus", "FINISH");
                            matchingTry++;
                        }
                        Logger.error("joinGame", matchProperties.toString());
                        client.joinRoomWithProperties(matchProperties);
                    }

                    break;
                case 1:

                    if (matchProperties != null) {
                        matchProperties.put("roomGameStatus", "RUNNING");
                        matchingTry++;
                        Logger.error("joinGame", matchProperties.toString());
                        client.joinRoomWithProperties(matchProperties);
                    }

                    break;
                case 2:
                    if (matchProperties != null) {
                        matchProperties.put("roomGameStatus", "FRESH");
                        matchingTry++;
                        String roomId = UUID.randomUUID().toString();
                        HashMap<String, Object> roomProperties = getRoomProperties();
                        Logger.error("createTurnRoom", roomProperties.toString());
                        createTurnRoom(roomId, getRoomProperties());
                    }

                    break;
            }
        } else if (subPrId != 0) {

            String roomId = UUID.randomUUID().toString();
            HashMap<String, Object> roomProperties = getRoomProperties();

            createTurnRoom(roomId, roomProperties);
        } else {
            subscriber = true;
            client.subscribeRoom(listGetRoomWithProperty.get(0));
            client.getLiveRoomInfo(listGetRoomWithProperty.get(0));
        }

    }

    /**
     * The creator still joins its new room, so the normal onJoinRoomDone handling follows. A
     * failed creation disconnects with code 25 and the result and event JSON.
     */
    @Override
    public void onCreateRoomDone(RoomEvent event, String desc) {
        if (event.getResult() == 0) {
            client.joinRoom(event.getData().getId());
        } else {
            disconnect(25,
                    event.getResult(), new Json().toJson(event));
        }
    }

    /**
     * Records the subscribed room; the listener hears of it only when game is set.
     */
    @Override
    public void onSubscribeRoomDone(RoomEvent event) {
        if (event.getResult() == 0) {
            roomId = event.getData().getId();
            if (game != null && listener != null) {
                listener.onRoomSubscribed();
            }
        }

    }

    /**
     * leaveChannelAfterRoomLeft runs whatever the result. After sendRecoverRequest, the room is
     * subscribed again and the next live info reply is skipped. A subscriber that is leaving
     * disconnects with code 26; one that stays parses roomId as a number into subPrId and asks the
     * listener to switch, so a non-numeric room ID throws here.
     */
    @Override
    public void onUnSubscribeRoomDone(RoomEvent event) {
        if (listener != null) {
            listener.leaveChannelAfterRoomLeft();
        }
        if (event.getResult() == 0) {
            if (subscriberRecover) {
                subscriberRecover = false;
                subscriber = true;
                returnFromGetLiveInfo = true;
                client.subscribeRoom(roomId);
                client.getLiveRoomInfo(roomId);

                return;
            } else if (subscriber) {
                if (leaving) {
                    disconnect(26);
                } else {
                    subPrId = Long.parseLong(roomId);
                    listener.onSwitchRoom();

                }

            }
            // A subPrId of -1 makes the client join the room it just unsubscribed from.
            if (subPrId == -1) {
                client.joinRoom(roomId);
            }
        }

    }

    @Override
    public void onGetLiveRoomInfoDone(LiveRoomInfoEvent event) {

        // A one-shot flag set by the subscriber recovery path; only the first reply after it is
        // skipped.
        if (returnFromGetLiveInfo) {
            returnFromGetLiveInfo = false;
            return;
        }
        if (listener == null) {
            return;
        }
        if (event.getResult() == 0) {
            Logger.error("onGetLiveRoomInfoDone", event.getProperties().toString());
            listener.onGetLiveRoomInfo(event);
        } else {
            JsonValue jsonObject = new JsonValue(JsonValue.ValueType.object);
            jsonObject.addChild("connectionState", new JsonValue(client.getConnectionState()));
            String eventToJson = new Json().toJson(event);
            jsonObject.addChild("data", new JsonReader().parse(eventToJson));
        }

    }

    @Override
    public void onSendMoveDone(byte result, String desc) {

        Logger.error("onSendMoveDone", "Result" + result + "---" + desc);
    }

    /**
     * The callback is found by function name and removed after it runs. When no name matches and
     * exactly one callback is waiting, that one gets the reply. With two or more waiting and no
     * match, the reply is dropped. Exceptions from this fallback are caught.
     */
    @Override
    public void onRPCDone(final byte resultCode, String functionName, Object data) {

        Logger.error("onRPCDone()", "result code-> " + resultCode + ", function name-> " + functionName);
        MessageListener messageListener = messageListenerHashMap.get(functionName);
        if (messageListener != null) {
            messageListener.onDone(resultCode, data);
            messageListenerHashMap.remove(functionName);
        } else if (messageListenerHashMap.size() == 1) {
            try {
                String pendingFunctionName = messageListenerHashMap.keySet().iterator().next();

                messageListenerHashMap.get(pendingFunctionName).onDone(resultCode, data);
                messageListenerHashMap.remove(pendingFunctionName);
            } catch (Exception ignored) {

            }
        }
    }

    public boolean isNotEmpty(String input) {

        return input != null && !input.isEmpty();
    }

    /**
     * A leave by this user ends the table with disconnect code 30; a leave by anyone else is
     * passed on by name.
     */
    @Override
    public void onUserLeftRoom(RoomData roomData, String userName) {
        if (listener != null) {
            // An exact comparison with the own id. The server name below is matched as a regular
            // expression, which is exact for "poker-server".
            if (userName.equals(myID)) {
                listener.onRoomLeft();
                disconnect(30);

            } else {
                listener.onUserLeft(userName);
            }
        }
    }

    /**
     * Null or empty messages are dropped, and messages from the server sender go to a separate
     * handler from player messages. Any exception, including one from a null sender, is caught
     * here.
     */
    @Override
    public void onChatReceived(ChatEvent chatEvent) {

        if (listener == null) {
            return;
        }
        try {
            String message = chatEvent.getMessage();
            if (message == null || message.isEmpty())
                return;
            String sender = chatEvent.getSender();
            if (sender.matches(PokerConstants.POKER_SERVER)) {
                listener.handleServerMessage(message, sender);
            } else {
                listener.handleClientMessage(message, sender);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * The bytes are decoded with the platform default charset, as sendUpdate encodes them, and the
     * sender is passed as an empty string.
     */
    @Override
    public void onUpdatePeersReceived(UpdateEvent event) {
        if (listener == null) {
            return;
        }
        byte[] update = event.getUpdate();
        if (update == null || update.length <= 0) {
            return;
        }
        try {
            String message = new String(event.getUpdate());
            listener.handleClientMessage(message, "");
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onSendChatDone(byte result, String desc) {

    }

    /**
     * Wraps the type and data in a PokerMessage and sends its text as room chat.
     */
    public void sendMessage(int messageType, JsonValue messageData) {
        PokerMessage message = new PokerMessage(messageType, messageData);
        client.sendChat(message.toString());

    }

    public void sendMove(String data) {
        client.sendMove(data);
    }

    @Override
    public void onStartGameDone(byte result, String desc) {

    }

    @Override
    public void onStopGameDone(byte result, String desc) {

    }

    @Override
    public void onGetOnlineUsersDone(AllUsersEvent event) {

    }

    @Override
    public void onGetAllRoomsDone(AllRoomsEvent event) {

    }

    @Override
    public void onLockPropertiesDone(byte result) {

    }

    @Override
    public void onUnlockPropertiesDone(byte result) {

    }

    @Override
    public void onInitUDPDone(byte result) {

    }

    @Override
    public void onPrivateChatReceived(String sender, String message) {

    }

    @Override
    public void onSendPrivateChatDone(byte result, String desc) {

    }

    @Override
    public void onSendUpdateDone(byte result) {

    }

    @Override
    public void onUpdatePropertyDone(LiveRoomInfoEvent event, String desc) {

    }

    /**
     * True for any state except 0, so it also returns true while a connection is still being made.
     */
    public boolean isNotConnected() {
        return client.getConnectionState() != 0;
    }

    /**
     * A subscriber first unsubscribes; onUnSubscribeRoomDone sees subscriberRecover and subscribes
     * again. Non-subscribers send the recover message at once with zero attempts.
     */
    public void sendRecoverRequest(String tag) {
        Logger.error("sendRecoverRequest", tag);
        if (subscriber) {
            unsubscribeRoom();
            subscriberRecover = true;
        } else {
            sendRecoverRequest(0);
        }

    }

    /**
     * Stores the attempt count for later reads, then sends message type 1002 with an empty object.
     */
    public void sendRecoverRequest(int attempts) {
        this.recoverAttempts = attempts;
        sendMessage(1002, new JsonValue(JsonValue.ValueType.object));
    }

    @Override
    public void onMoveCompleted(MoveEvent moveEvent) {

        if (null != listener) {
            listener.onMoveCompleted(moveEvent);
        }

    }

    @Override
    public void onGameStarted(String sender, String roomId, String nextTurn) {
        if (null != listener) {
            listener.onGameStarted(nextTurn, sender);
        }

    }

    @Override
    public void onGameStopped(String sender, String roomId) {

        if (null != listener) {
            listener.onGameStopped();
        }

    }

    @Override
    public void onSetCustomUserDataDone(LiveUserInfoEvent event) {

        if (null != listener) {
            listener.onSetCustomUserDataDone(event);
        }
    }

    @Override
    public void onSetCustomRoomDataDone(LiveRoomInfoEvent event) {

    }

    @Override
    public void onUserChangeRoomProperty(RoomData roomData, String userName, HashMap<String, Object> properties, HashMap<String, String> lockedProperties) {

    }

    @Override
    public void onUserPaused(String locId, boolean isLobby, String userName) {

    }

    @Override
    public void onUserResumed(String locId, boolean isLobby, String userName) {

    }

    @Override
    public void onUserJoinedRoom(RoomData roomData, String userName) {

    }

    @Override
    public void onUserJoinedLobby(LobbyData lobbyData, String userName) {

    }

    @Override
    public void onUserLeftLobby(LobbyData lobbyData, String userName) {

    }

    @Override
    public void onRoomCreated(RoomData roomData) {

    }

    @Override
    public void onRoomDestroyed(RoomData roomData) {

    }

    @Override
    public void onGetMoveHistoryDone(byte result, MoveEvent[] moveEvents) {

    }

    @Override
    public void onGetMatchedRoomsDone(MatchedRoomsEvent event) {

        // A failed search disconnects with code 28 and the result and event JSON.
        if (event.getResult() == 0) {
            // Switch mode rebuilds the queue from the results, removes the room left earlier and
            // the current room, and shuffles what remains. The first time with candidates, the
            // current room is recorded and left, and onLeaveRoomDone then joins the first
            // candidate. If a room was already left, onLeaveRoomDone is called directly.
            if (switchTable || foldNSwitch) {
                Logger.error("SwitchTable", new Json(JsonWriter.OutputType.json).toJson(event));

                if (event.getRoomsData() != null && event.getRoomsData().length > 0) {

                    if (listGetRoomWithProperty != null) {
                        listGetRoomWithProperty.clear();
                    }

                    addRoomId(event.getRoomsData());

                    listGetRoomWithProperty.remove(lastJoinedRoomId);
                    listGetRoomWithProperty.remove(roomId);

                    Collections.shuffle(listGetRoomWithProperty);

                    if (listGetRoomWithProperty.size() > 0) {
                        if (lastJoinedRoomId == null && roomId != null) {
                            Logger.error("SwitchTable", "Leaving table to join on found rooms");
                            lastJoinedRoomId = roomId;
                            createRoomAfterLeave = false;
                            Logger.error("SwitchTable", "Leaving room " + roomId);
                            if (leaveRoom() && !silentSwitch) {
                                // The dialog is posted to the render thread because this callback
                                // runs off it; it is skipped for silent switches and under the new
                                // connection logic.
                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        HoldemGameScreen gameScreen = (HoldemGameScreen) uiScreen;
                                        if (!gameScreen.isNewConnectionLogic()) {
                                            gameScreen.showDialog("Leaving Table...");
                                        }
                                    }
                                });
                            }
                        } else {
                            onLeaveRoomDone(null);
                        }
                        return;
                    }
                }

                // Search ladder when no candidate is usable: step 0 asks for FINISH rooms with
                // IMMEDIATE timers, step 1 for FINISH, step 2 for RUNNING. In fold-and-switch mode
                // step 2 runs on into step 3, so RUNNING rooms are never offered. Three empty
                // searches in a row lead to the create step.
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("variant", contestId);
                switch (roomSwitchTry) {
                    case 0:
                        properties.put("roomGameStatus", "FINISH");
                        properties.put("roomTimerStatus", "IMMEDIATE");
                        Logger.error("SwitchTable", "fetching room with properties " + properties.toString());
                        roomSwitchTry = 1;
                        getMatchedRoomInternal(properties);
                        return;
                    case 1:
                        properties.put("roomGameStatus", "FINISH");
                        Logger.error("SwitchTable", "fetching room with properties " + properties.toString());
                        roomSwitchTry = 2;
                        getMatchedRoomInternal(properties);
                        return;
                    case 2:
                        if (!foldNSwitch) {
                            properties.put("roomGameStatus", "RUNNING");
                            Logger.error("SwitchTable", "fetching room with properties " + properties.toString());
                            roomSwitchTry = 3;
                            getMatchedRoomInternal(properties);
                            return;
                        }
                    // roomSwitchTry becomes 4 first, so an empty result after this step
                    // disconnects. If a room was already left, a new room is created at once;
                    // otherwise the server is asked first.
                    case 3:
                        roomSwitchTry = 4;
                        if (lastJoinedRoomId != null) {
                            String roomId = UUID.randomUUID().toString();
                            HashMap<String, Object> roomProperties = getRoomProperties();
                            Logger.error("SwitchTable", "creating new room with properties " + roomProperties.toString());
                            createTurnRoom(roomId, getRoomProperties());
                            return;
                        } else {
                            JsonValue parent = new JsonValue(JsonValue.ValueType.object);
                            parent.addChild("variant", new JsonValue(contestId));

                            String arg = parent.toJson(JsonWriter.OutputType.json);
                            // A true reply leaves the current room with createRoomAfterLeave set,
                            // so onLeaveRoomDone creates the new room. A false or non-Boolean
                            // reply reports a failed switch and keeps the player at the table.
                            messageListenerHashMap.put("canCreateNewRoom", new MessageListener() {
                                @Override
                                public void onDone(byte resultCode, Object data) {
                                    Logger.error("SwitchTable", "RPC result " + data);
                                    if (data instanceof Boolean) {
                                        if ((boolean) data) {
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
                            Logger.error("SwitchTable", "making RPC call canCreateNewRoom with arg - " + arg);
                            client.invokeZoneRPC("canCreateNewRoom", arg);
                        }
                        return;
                    // Reached when every search and the create step have run out; the connection
                    // is closed with code 27.
                    case 4:
                    default:
                        Logger.error("SwitchTable", "switch try exhausted disconnecting..." + roomSwitchTry);
                        disconnect(27);
                        return;
                }
            } else {
                // Outside a switch the first result is joined in server order, and with no results
                // a FRESH room named by a random UUID is created.
                if (event.getRoomsData() != null && event.getRoomsData().length > 0) {
                    if (listGetRoomWithProperty != null) {
                        listGetRoomWithProperty.clear();
                    }
                    addRoomId(event.getRoomsData());
                    if (listGetRoomWithProperty.size() > 0) {
                        client.joinRoom(listGetRoomWithProperty.get(0));
                        return;
                    }
                }
                String roomId = UUID.randomUUID().toString();
                HashMap<String, Object> roomProperties = getRoomProperties();

                createTurnRoom(roomId, roomProperties);
            }
        } else {
            disconnect(28,
                    event.getResult(), new Json().toJson(event));
        }
    }

    /**
     * Appends to the existing list and keeps duplicates. Both the switch path and the plain
     * matching path clear the list first.
     */
    private void addRoomId(RoomData[] roomData) {

        // A null array leaves the queue unchanged, and the queue may still be null if it was never
        // created.
        if (roomData == null) {
            return;
        }
        for (RoomData data : roomData) {
            if (listGetRoomWithProperty == null) {
                listGetRoomWithProperty = new ArrayList<String>();
                listGetRoomWithProperty.add(data.getId());
            } else {
                listGetRoomWithProperty.add(data.getId());
            }
        }

    }

    /**
     * Stamps eventTime before searching; getMatchedRoomInternal skips the stamp for the ladder's
     * follow-up searches.
     */
    public void getMatchedRoom(HashMap<String, Object> properties) {
        eventTime = TimeUtils.millis();
        client.getRoomWithProperties(properties);
    }

    public void getMatchedRoomInternal(HashMap<String, Object> properties) {
        client.getRoomWithProperties(properties);
    }

    /**
     * The synchronized check and flag let only one resume run at a time; later calls return at
     * once. After the first wait, access is treated as limited until a current-time API call
     * succeeds. Each round checks the count, sleeps for the second wait and fires another time
     * request. With counterTime 32 there are at most 32 rounds, and an interrupted sleep ends the
     * loop early.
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
                    int count = counterTime;
                    Thread.sleep(firstWaitTime);
                    isLimitedAccess = true;
                    while (!uiScreen.platformController.isNetworkConnected() || isLimitedAccess) {

                        if (count <= 0) {
                            break;
                        }
                        count--;
                        Thread.sleep(secondWaitTime);

                        APIController.instance(uiScreen.controller).callCurrentTimeApi(new ApiListener<String>() {
                            @Override
                            public void onError(int code, String description) {
                            }

                            @Override
                            public void onFail(String failMessage) {
                            }

                            @Override
                            public void onSuccess(String success) {
                                // Cleared from the API callback, so the loop sees it only at its
                                // next check.
                                isLimitedAccess = false;
                            }
                        });
                    }
                } catch (Exception ignored) {
                }
                resumeConnectionRunning = false;

                // If the network or the time check still fails, recovery is reported as failed.
                // Otherwise an auth retry recovers with the saved session ID, and a plain network
                // drop uses RecoverConnection.
                if (!uiScreen.platformController.isNetworkConnected() || isLimitedAccess) {
                    onRecoverConnectionFailed();
                } else {
                    requestState = RECOVER_CONNECTION;
                    if (authErrorRetryCount>0)
                    client.RecoverConnectionWithSessionID(preferences.getPokerSession(), myID);
                    else
                    client.RecoverConnection();
                }

            }
        }).start();
    }

    /**
     * State 0 is the only state counted as connected.
     */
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
     * Each value is parsed from its text form, so numbers stored as strings or as numbers both
     * work. A missing key parses "null", throws, and returns false, but any fields set before the
     * failure keep their new values. The switch and ante flags come from preferences, not from the
     * room.
     */
    public boolean updateFromProperties(HashMap<String, Object> prop) {
        try {
            this.contestId = Integer.parseInt("" + prop.get("variant"));
            this.smallBlind = Float.parseFloat("" + prop.get("smallBlind"));
            this.bigBlind = Float.parseFloat("" + prop.get("bigBlind"));

            this.minAddAmount = Float.parseFloat("" + prop.get("minAddAmount"));
            this.maxAddAmount = Float.parseFloat("" + prop.get("maxAddAmount"));


            {
                GamePreferences preferences = GamePreferences.getInstance();
                PokerApi.maxUserLeftOnTableForSwitching = preferences.getMaxUserAllowedForSwitching();
                isFoldNSwitchAllowedOnTable = preferences.isPokerFoldNSwitchTable();
                isTableSwitchAllowed = preferences.isPokerSwitchTable();
                isFoldNSwitchAllowedAllTime = preferences.isFoldNSwitchAllowedAllTime();
                anteContest = preferences.isPlayingAnteContest();
                isBonusAnimationPlayed = true;
            }

            // Private room fields are read only when "game" is present, and then "prId" and
            // "subprId" must be present as well.
            if (prop.containsKey("game")) {
                game = String.valueOf(prop.get("game"));
                prId = String.valueOf(prop.get("prId"));
                this.subPrId = Long.parseLong("" + prop.get("subprId"));
            }
        } catch (Exception e) {
            return false;
        }

        // A non-String status is caught and the previous gameRoomStatus is kept; the method still
        // returns true.
        try {
            gameRoomStatus = (String) prop.get("roomGameStatus");
        } catch (Exception ignored) {

        }
        return true;

    }

    /**
     * Copies stakes, identity, room and location from another controller. The client, listener and
     * switching flags are not copied, and the policy flags come from preferences.
     */
    public void updateFromController(PokerWarpController controller) {

        this.contestId = controller.contestId;
        this.smallBlind = controller.getSmallBlind();
        this.bigBlind = controller.getBigBlind();
        this.minAddAmount = controller.getMinAddAmount();
        this.maxAddAmount = controller.getMaxAddAmount();
        {
            GamePreferences preferences = GamePreferences.getInstance();
            PokerApi.maxUserLeftOnTableForSwitching = preferences.getMaxUserAllowedForSwitching();
            isFoldNSwitchAllowedOnTable = preferences.isPokerFoldNSwitchTable();
            isTableSwitchAllowed = preferences.isPokerSwitchTable();
            isFoldNSwitchAllowedAllTime = preferences.isFoldNSwitchAllowedAllTime();
            anteContest = preferences.isPlayingAnteContest();
            isBonusAnimationPlayed = true;
        }

        this.game = controller.game;
        this.prId = controller.prId;
        this.subPrId = controller.subPrId;
        this.gameRoomStatus = controller.gameRoomStatus;
        this.roomId = controller.roomId;
        this.maxUsers = controller.getMaxUsers();
        this.latitude = controller.latitude;
        this.longitude = controller.longitude;

    }

    /**
     * The update text is encoded with the platform default charset and sent to peers;
     * onUpdatePeersReceived decodes it the same way.
     */
    public void sendUpdate(int messageType, JsonValue messageData) {

        PokerMessage message = new PokerMessage(messageType, messageData);
        Gdx.app.error("handleClientMessage ", "send > " + message.sendUpdateString());
        String messageString = message.sendUpdateString();
        client.sendUpdatePeers(messageString.getBytes());
    }

    /**
     * matchProperties is cleared so a failed rejoin cannot start the matching ladder. The low
     * balance flag makes a successful join report as a switch join and a failed one go to
     * onAgainJoinAfterLowBalance. With no room known, the listener is asked to handle the rejoin
     * directly.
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
     * Unsubscribes from the current roomId; onUnSubscribeRoomDone acts on the result.
     */
    public void unsubscribeRoom() {
        Logger.error("unsubscribeRoom", "call");
        client.unsubscribeRoom(roomId);
    }

    /**
     * Private when the contest says so, or when any non-empty game value came from room properties
     * or another controller.
     */
    public boolean isPrivate() {

        if ((contest != null && contest.isPrivate()) || (game != null && !game.isEmpty())) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * True when the contest allows fold-and-switch or the flag loaded from preferences does.
     */
    public boolean isFoldNSwitchTable() {

        if ((contest != null && contest.isFoldAndSwitchTable()) || isFoldNSwitchAllowedOnTable) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when the contest allows table switching or the flag loaded from preferences does.
     */
    public boolean isSwitchTable() {

        if ((contest != null && contest.isSwitchTable()) || isTableSwitchAllowed) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Set from the contest in setContest, or from preferences when settings come from room
     * properties or another controller.
     */
    public boolean isAnteContest() {
        return anteContest;
    }

}
