/*
 * Runs one multiplayer game-server connection for the rocket game. It configures the shared
 * WarpClient, connects or recovers a session, joins a room, and turns server chat and RPC replies
 * into screen changes. The class registers itself as every request and notification listener on
 * the client. Most callbacks are passed unchanged to one optional SkyWarpInterface, set through
 * setListener or recoverGame, before any handling of its own. requestState records what was asked
 * for (a fresh connect, a session recovery or a connection recovery), so that onConnectDone and
 * its helpers can choose the success or failure path. Failures and an invalid-config server
 * message end in setHomeScreen, which tears the connection down and posts the home screen.
 */
package com.pelrorex.big.games.rocketskill.controller;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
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
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LobbyEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.MatchedRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.MoveEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.UpdateEvent;
import com.pelrorex.big.games.ludo.extra.Logger;
import com.pelrorex.big.games.ludo.extra.WarpS2Client;
import com.pelrorex.big.games.pokerv2.holdem.helper.MessageListener;
import com.pelrorex.big.games.rocketskill.contests.SkyRushContest;
import com.pelrorex.big.games.rocketskill.models.ErrorMessage;
import com.pelrorex.big.games.rocketskill.models.HistoryMultiplierParse;
import com.pelrorex.big.games.rocketskill.models.SkyChatMessage;
import com.pelrorex.big.games.rocketskill.models.SkyConstants;
import com.pelrorex.big.games.rocketskill.screens.SkyGameScreen;
import com.pelrorex.big.models.GameButtonProperty;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.ui.screens.HomeScreen;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.utils.GamePreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts both as the target of the client's callbacks and as a SkyWarpInterface itself, so it sits
 * between the WarpClient and a screen-level listener of the same interface type.
 */
public class SkyWarpController implements SkyWarpInterface {

    /**
     * The request states 0 to 4 and the response states 11, 22 and 33 are compared with == against
     * requestState and responseState, so any new value must stay distinct from the others in its
     * group.
     */
    public final int REST = 0;//From Rest
    public final int CONNECTING = 1;//State is in between connecting
    public final int RECONNECT = 2;//State is for recreate connection
    public final int RECOVER_SESSION = 3;//State will recover session
    public final int RECOVER_CONNECTION = 4;//State will recover connection

    //Event callback state
    public final int CONNECTED = 11;//State is connected for the first time
    public final int SESSION_RECOVERED = 22;//State is connected and session is recovered
    public final int CONNECTION_RECOVERED = 33;//State is connected and connection is recovered

    /**
     * requestState is written by connect, recoverGame, onRecoverConnectionError, resumeConnection
     * and onConnected, and it selects their branches. responseState is written only in
     * onConnected.
     */
    public int requestState, responseState;//Request and Response state
    /**
     * These three are filled by disconnect(source, code, message) just before the home screen is
     * shown. The values -1 and null mean no value was given.
     */
    String disconnectReason = null;
    int appWarpCode = -1;
    int disconnectSource = -1;
    /**
     * Sent as the event name to the event log API in connect.
     */
    public String gameName = "Rocket Skill";
    /**
     * onChatReceived compares each chat sender with this name. Chat from this sender goes to
     * handleServerMessage, and chat from anyone else goes to handleClientMessage.
     */
    public String SERVER = "rocket-cash-server";

    UserProfile userProfile;
    public GamePreferences preferences;
    public WarpClient client;
    /**
     * Counts the auth-error retries in onConnectDone and is reset to 0 on a successful connect.
     * While it is above 0, resumeConnection recovers with the stored session id instead of a plain
     * RecoverConnection.
     */
    int authErrorRetryCount = 0;
    int userLeaveTimeOut;
    public UIScreen uiScreen;
    private SkyWarpInterface listener;
    /**
     * Volatile because the polling thread clears it while the synchronized resumeConnection reads
     * it on other threads.
     */
    private volatile boolean resumeConnectionRunning;
    /**
     * Written by the time-API callback and read by the polling loop in resumeConnection, which may
     * run on different threads.
     */
    private volatile boolean isLimitedAccess;
    public ArrayList<String> multipliers;
    public ArrayList<Long> multipliersTime;
    /**
     * Sent as "variant" twice in the auth payload, once inside the data object and once at the top
     * level. The constructor sets it to 1.
     */
    public int contestId;
    /**
     * The user id as text. It is the user name for connect and recovery, and the only RPC
     * parameter in callRPCMethod.
     */
    public String myID;

    /**
     * Maps an RPC method name to the listeners waiting for its reply. onRPCDone calls each one and
     * then empties the list. The list stays in the map under its key.
     */
    private Map<String, List<MessageListener>> messageListeners =
            Collections.synchronizedMap(new HashMap<String, List<MessageListener>>());
    /**
     * A second lookup holding one listener per method name. onRPCDone uses it only when
     * messageListeners has no list for the name, and removes the entry after calling it.
     */
    private Map<String, MessageListener> messageListenerHashMap =
            Collections.synchronizedMap(new HashMap<String, MessageListener>());

    /**
     * The retry budget for onConnectionError. It starts at 5 and is reset to 5 on success. The
     * first four errors each schedule a retry (5→4, 3, 2, 1), and the fifth reaches 0 and fails
     * the connection.
     */
    public int reconnectAttempts;

    GameButtonProperty property;

    /**
     * Added to the auth data only when both are non-null.
     */
    public String latitude, longitude;
    public SkyRushContest contest;
    /**
     * Set only by the four-argument constructor. With the two-argument constructor it stays null,
     * so leaveRoom returns false, and joinRoom and invokeRoomMethod pass null to the client.
     */
    public String roomId;

    /**
     * Sets both states to REST, the retry budget to 5 and contestId to 1, then initialises the
     * client. userLeaveTimeOut must be read before init, because init passes it to
     * WarpClient.setRecoveryAllowance. If init throws, the exception is dropped and construction
     * still completes, with client left as it was at the throw.
     */
    public SkyWarpController(UIScreen uiScreen, SkyRushContest contest) {
        userProfile = UserProfile.getInstance();
        this.uiScreen = uiScreen;
        preferences = GamePreferences.getInstance();
        requestState = REST;
        responseState = REST;
        this.contest = contest;
        multipliers = new ArrayList<>();
        multipliersTime = new ArrayList<>();
        reconnectAttempts = 5;
        contestId = 1;

        userLeaveTimeOut = contest.getUserLeaveTimeOut();
        myID = userProfile.getUserId() + "";

        try {
            init();
        } catch (Exception e) {
        }
    }

    /**
     * Builds on the base constructor, then takes the room id from the contest and replaces the
     * empty multiplier lists with the history parsed from configData.
     */
    public SkyWarpController(UIScreen uiScreen, GameButtonProperty property, SkyRushContest contest, String configData) {
        this(uiScreen, contest);
        this.contest = contest;
        roomId = contest.getGameRoomId();
        this.property = property;
        multipliers = new ArrayList<>();
        multipliersTime = new ArrayList<>();
        parseMultipliers(configData);
    }

    /**
     * Replaces both lists with the lists returned by the parser, so any earlier entries are
     * dropped rather than merged.
     */
    public void parseMultipliers(String configData) {
        HistoryMultiplierParse multiplierParse = new HistoryMultiplierParse(configData);
        multipliers = multiplierParse.getMultipliers();
        multipliersTime = multiplierParse.getMultipliersTime();
    }

    /**
     * The order matters. WarpS2Client is initialised with the stored key and host, and the
     * recovery allowance is set, before WarpClient.getInstance is taken. Then the port and logging
     * are set, and this object is registered as every listener type.
     */
    public void init() throws Exception {
        WarpS2Client.initWarpS2Client(
                GamePreferences.getInstance().getRocketCashServerKey(),
                GamePreferences.getInstance().getRocketCashServerHost());
        WarpClient.setRecoveryAllowance(userLeaveTimeOut);
        client = WarpClient.getInstance();
        client.setPort(preferences.getRocketCashServerPort());
        client.setLogsEnabled(true);
        addListeners();
    }

    /**
     * Builds the connect payload as nested JSON. The inner user object is serialised to text and
     * stored as the string value of "data". The result therefore looks like
     * {"otp":…,"data":"{\"name\":…,\"id\":…,\"imageId\":\"\",\"balance\":…,\"variant\":1}","variant":1}.
     */
    private String getAuthData() {

        JsonValue metaJson = new JsonValue(JsonValue.ValueType.object);
        JsonValue jsonValue = new JsonValue(JsonValue.ValueType.object);
        jsonValue.addChild("name", new JsonValue(userProfile.getName()));
        jsonValue.addChild("id", new JsonValue(userProfile.getUserId()));
        jsonValue.addChild("imageId", new JsonValue(""));
        jsonValue.addChild("balance", new JsonValue(userProfile.getPlayingBalance()));
        jsonValue.addChild("variant", new JsonValue(contestId));

        // If either coordinate is unset, the whole "location" object is left out rather than sent
        // half-filled.
        if (latitude != null && longitude != null) {
            JsonValue location = new JsonValue(JsonValue.ValueType.object);
            location.addChild("lat", new JsonValue(latitude));
            location.addChild("lng", new JsonValue(longitude));
            jsonValue.addChild("location", location);
        }
        metaJson.addChild("otp", new JsonValue(GamePreferences.getInstance().getOTP()));
        metaJson.addChild("data", new JsonValue(jsonValue.toJson(JsonWriter.OutputType.json)));
        metaJson.addChild("variant", new JsonValue(contestId));
        return metaJson.toJson(JsonWriter.OutputType.json);
    }

    /**
     * Stores the client's current session id so that recoverGame can later resume it.
     */
    public void setSession() {
        preferences.setSkyRushSession(client.getSessionID());
    }

    public void setLocation(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Connects only when the client reports state 2 or 3. In any other state it marks RECONNECT
     * and calls disconnect(24), which leaves the game for the home screen. The connect result
     * arrives asynchronously in onConnectDone.
     */
    public void connect() {
        if (!(client.getConnectionState() == 2 || client.getConnectionState() == 3)) {
            requestState = RECONNECT;
            disconnect(24);
        } else {
            requestState = CONNECTING;
            client.connectWithUserName(myID, getAuthData());
            Logger.error("connect","connect");
            // The state is read again after connectWithUserName, and the event is logged only when
            // it is then 3.
            if (client.getConnectionState() == 3) {
                APIController.instance(uiScreen.controller).callEventLogApi(gameName, "Warp Controller State", "Disconnecting");
            }
        }
    }

    public void disconnect(int source) {
        this.disconnect(source, -1, null);
    }

    /**
     * Always returns to the home screen without a balance update, after recording the source, code
     * and message.
     */
    public void disconnect(int source, int code, String message) {
        disconnectSource = source;
        disconnectReason = message;
        appWarpCode = code;
        setHomeScreen(false, false);
    }

    public void sendChat(String message) {
        client.sendChat(message);
    }

    /**
     * Re-adds the listeners because the failure paths and setHomeScreen remove them. With
     * requestState at RECOVER_SESSION, a successful onConnectDone reaches onSessionRecovered. A
     * result of 9 reaches onRecoverConnectionError, which fails the connection in this state.
     */
    public void recoverGame(SkyWarpInterface listener) {
        this.listener = listener;
        requestState = RECOVER_SESSION;
        addListeners();
        eventTime = TimeUtils.millis();
        client.RecoverConnectionWithSessionID(preferences.getSkyRushSession(), myID);
    }

    /**
     * Asks the server for a room whose properties match a fresh state, variant "1" and the literal
     * gameType "gameType". The outcome arrives in onJoinRoomDone.
     */
    public void joinGame() {
        eventTime = TimeUtils.millis();
        HashMap<String, Object> rProperties = new HashMap<>();
        rProperties.put("state", SkyConstants.STATE_FRESH);
        rProperties.put("variant", "1");
        rProperties.put("gameType", "gameType");
        client.joinRoomWithProperties(rProperties);
    }

    public void joinRoom() {
        eventTime = TimeUtils.millis();
        client.joinRoom(roomId);
    }

    /**
     * Returns whether a leave request was sent. The outcome of the request arrives in
     * onLeaveRoomDone.
     */
    public boolean leaveRoom() {
        if (roomId != null) {
            client.leaveRoom(roomId);
            return true;
        }
        return false;
    }

    /**
     * Left empty. Successful connects are handled by the private onConnected(String), which
     * notifies the listener through onSuccessfullyConnected.
     */
    @Override
    public void onConnected() {
    }

    /**
     * Reached from onConnected(String) when requestState is RECOVER_CONNECTION.
     */
    @Override
    public void onConnectionRecovered() {
        if (listener != null) {
            listener.onConnectionRecovered();
        }
    }

    @Override
    public void onRecoverConnection() {
    }

    @Override
    public void onRecoverConnectionFailed() {
        if (listener != null) {
            listener.onRecoverConnectionFailed();
        }
    }

    @Override
    public void onSendChatDone(byte byteCode, String message) {
        if (listener != null) {
            listener.onSendChatDone(byteCode, message);
        }
    }

    @Override
    public void onSendPrivateChatDone(byte result, String desc) {
        if (listener != null) {
            listener.onSendPrivateChatDone(result, desc);
        }
    }

    /**
     * Set when joining, recovering and on connect result 9. eventForRecover only checks it against
     * 0.
     */
    long eventTime;

    /**
     * Forwards the event first, then branches on the result code. Results 0 and 8 count as success
     * and reset both retry counters. Result 1 may retry through resumeConnection. Results 1 and 4
     * otherwise fail the connection. Result 9 is a recovery error. Any other result goes through
     * onConnectionError and its retry budget.
     */
    @Override
    public void onConnectDone(ConnectEvent event, String desc) {
        Logger.error("onConnectDone > > > >", new Json(JsonWriter.OutputType.json).toJson(event) + "||s->" + desc);

        if (listener != null) {
            listener.onConnectDone(event, desc);
        }
        switch (event.getResult()) {
            case 0:
            case 8:
                onConnected(desc);
                authErrorRetryCount = 0;
                reconnectAttempts = 5;
                // Only result 8 is passed to eventForRecover. Result 0 takes the same success path
                // without it.
                if (event.getResult() == 8) {
                    eventForRecover(event, desc, "SUCCESS");
                }
                break;
            case 1:
            case 4:
                if (event.getResult() == 1) {
                    Logger.error("onConnectDone AUTH_ERROR"," : "+desc);
                    // A maximum of 0 or less turns retries off. With a maximum of 3, the first
                    // three auth errors whose description contains "RETRY" raise the count to 1, 2
                    // and 3 and each start resumeConnection. The fourth falls through to
                    // onConnectionFailed. The return skips that failure handling.
                    int retry = preferences.getAppWarpAuthMaxRetryCount();
                    if (retry > 0) {
                        if (desc != null && desc.contains("RETRY")) {
                            if (authErrorRetryCount < retry) {
                                Logger.error("onConnectDone","RETRY : "+authErrorRetryCount);
                                authErrorRetryCount++;
                                // 32 is the number of polling rounds resumeConnection may spend
                                // waiting for the network.
                                resumeConnection(32);
                                return;
                            }
                        }
                    }
                }
                onConnectionFailed();
                eventForAppwarp(event, desc, "ERROR");
                break;
            case 9:
                onRecoverConnectionError();
                eventTime = TimeUtils.millis();
                break;
            default:
                onConnectionError();
                eventForAppwarp(event, desc, "ERROR");
                break;
        }
    }

    /**
     * During a session or connection recovery, the stored session and match data are cleared and
     * the connection fails at once. Otherwise the error spends one unit of reconnectAttempts.
     */
    private void onConnectionError() {
        if (requestState == RECOVER_SESSION || requestState == RECOVER_CONNECTION) {
            preferences.setSkyRushSession(-1);
            preferences.resetMatchData(false);
            onConnectionFailed();
        } else {
            reconnectAttempts--;
            if (reconnectAttempts > 0) {
                // The retry waits 2 s on its own thread so the network callback is not blocked. It
                // calls connect(), which only connects when the state is 2 or 3. In any other
                // state connect() goes to the home screen instead.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                        } catch (Exception e) {
                        }
                        connect();
                    }
                }).start();
            } else {
                onConnectionFailed();
            }
        }
    }

    public void eventForRecover(ConnectEvent event, String response, String recoverEventType) {

        if (eventTime != 0) {
            long l = TimeUtils.millis();
        }
    }

    private void eventForAppWarpDisconnect(ConnectEvent event) {
    }

    private void eventForAppWarpRecoverConnectionFailed() {
    }

    private void eventForJoin(RoomEvent event) {
    }

    private void eventForAppwarp(ConnectEvent event, String response, String eventType) {
    }

    /**
     * In RECOVER_SESSION the connection fails outright. In any other state it switches to
     * RECOVER_CONNECTION and tells the listener through onRecoverConnection, leaving the next step
     * to it.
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
     * The synchronized check and set let only one polling thread run at a time. A call made while
     * one is running returns without doing anything. Both wait times are read on the calling
     * thread before the thread starts.
     */
    public synchronized void resumeConnection(final int counterTime) {
        if (resumeConnectionRunning) {
            return;
        }
        // Set before the thread starts, so a second call arriving during the first wait is already
        // turned away.
        resumeConnectionRunning = true;
        final long firstWaitTime = GamePreferences.getInstance().getFirstConnectionRecoveryWaitTime();
        final long secondWaitTime = GamePreferences.getInstance().getSecondConnectionRecoveryWaitTime();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int counter = counterTime;
                    // The first wait happens once, and then network access is assumed limited
                    // until the time API answers. Each loop round fires one async time request and
                    // then sleeps secondWaitTime. Its success clears isLimitedAccess, which is seen
                    // on the next check. For example, counterTime 32 with a 1000 ms second wait polls
                    // for up to about 32 s after the first wait.
                    Thread.sleep(firstWaitTime);
                    isLimitedAccess = true;
                    while ((!uiScreen.platformController.isNetworkConnected() || isLimitedAccess) && counter > 0) {
                        APIController.instance(uiScreen.controller).callCurrentTimeApi(new ApiListener<String>() {

                            @Override
                            public void onSuccess(String data) {
                                isLimitedAccess = false;
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {

                            }

                            @Override
                            public void onFail(String error) {
                            }
                        });
                        Thread.sleep(secondWaitTime);
                        counter--;
                    }
                } catch (Exception e) {
                    Logger.error("Exception", e.getMessage());
                }
                // Cleared before the recovery call, so a later failure can start a new polling
                // round.
                resumeConnectionRunning = false;
                if (uiScreen.platformController.isNetworkConnected() && !isLimitedAccess) {
                    requestState = RECOVER_CONNECTION;

                    // After an auth retry, the stored session id and myID are passed explicitly.
                    // Otherwise the client's own RecoverConnection is used. Either result returns
                    // through onConnectDone with requestState at RECOVER_CONNECTION.
                    if (authErrorRetryCount > 0) {
                        client.RecoverConnectionWithSessionID(preferences.getSkyRushSession(), myID);
                    } else {
                        client.RecoverConnection();
                    }
                } else {
                    // Reaches only the forwarding callback, which calls the listener if one is
                    // set.
                    onRecoverConnectionFailed();
                }
            }
        }).start();
    }

    /**
     * Stores the new session id before anything else, so a later recoverGame resumes the latest
     * session. requestState then decides which listener callback reports the success.
     */
    private void onConnected(String message) {
        preferences.setSkyRushSession(client.getSessionID());
        switch (requestState) {
            case RECOVER_SESSION:
                responseState = SESSION_RECOVERED;
                onSessionRecovered(message);
                // After a session recovery, requestState becomes CONNECTING, so later errors go
                // through the reconnect budget instead of clearing the session.
                requestState = CONNECTING;
                break;
            case RECOVER_CONNECTION:
                // requestState stays RECOVER_CONNECTION after this success, so a later
                // onConnectionError still takes its recovery branch.
                responseState = CONNECTION_RECOVERED;
                onConnectionRecovered();
                break;
            // Covers REST, CONNECTING and RECONNECT.
            default:
                responseState = CONNECTED;
                onSuccessfullyConnected();
                break;
        }
    }

    private void onSuccessfullyConnected() {
        if (listener != null) {
            listener.onConnected();
        }
    }

    /**
     * Removes this object from the client first, so no further client callbacks arrive until
     * addListeners runs again, as recoverGame does. Only a failed session recovery also clears the
     * stored session and match data. Both branches notify the listener.
     */
    @Override
    public void onConnectionFailed() {
        removeListeners();
        if (requestState == RECOVER_SESSION) {
            preferences.setSkyRushSession(-1);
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

    @Override
    public void onSessionRecovered(String message) {
        if (listener != null) {
            listener.onSessionRecovered(message);
        }
    }

    @Override
    public void onDisconnectDone(ConnectEvent connectEvent) {
        if (listener != null) {
            listener.onDisconnectDone(connectEvent);
        }
    }

    /**
     * The order is: disconnect the client, stop client callbacks, drop the forwarding listener,
     * then clear the stored session, config, contest and lottery count. Gdx.app.postRunnable runs
     * the screen switch on the libGDX render thread, so this can be called from network or worker
     * threads.
     */
    public void setHomeScreen(final boolean updateBalance, boolean isJackpotBroadCast) {
        if (client != null) {
            client.disconnect();
        }
        removeListeners();
        setListener(null);
        preferences.setSkyRushSession(-1);
        preferences.setSKY_CONFIG_DATA("");
        preferences.setSkyContest("");
        preferences.setRocketLotteryWinCount(0);
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Only the balance-update path passes isJackpotBroadCast to HomeScreen. The other
                // path ignores it.
                if (updateBalance)
                    uiScreen.controller.setScreen(new HomeScreen(uiScreen.controller, true, isJackpotBroadCast));
                else
                    uiScreen.controller.setScreen(new HomeScreen(uiScreen.controller, false));
            }
        });
    }

    @Override
    public void onInitUDPDone(byte result) {
        if (listener != null) {
            listener.onInitUDPDone(result);
        }
    }

    @Override
    public void onJoinLobbyDone(LobbyEvent lobbyEvent) {
        if (listener != null) {
            listener.onJoinLobbyDone(lobbyEvent);
        }
    }

    @Override
    public void onLeaveLobbyDone(LobbyEvent lobbyEvent) {
        if (listener != null) {
            listener.onLeaveLobbyDone(lobbyEvent);
        }
    }

    @Override
    public void onSubscribeLobbyDone(LobbyEvent lobbyEvent) {
        if (listener != null) {
            listener.onSubscribeLobbyDone(lobbyEvent);
        }

        Logger.error("onSubscribeLobbyDone > > >", new Json().toJson(lobbyEvent));
    }

    @Override
    public void onUnSubscribeLobbyDone(LobbyEvent lobbyEvent) {
        if (listener != null) {
            listener.onUnSubscribeLobbyDone(lobbyEvent);
        }
    }

    @Override
    public void onGetLiveLobbyInfoDone(LiveRoomInfoEvent liveRoomInfoEvent) {
        if (listener != null) {
            listener.onGetLiveLobbyInfoDone(liveRoomInfoEvent);
        }
    }

    @Override
    public void onRoomCreated(RoomData roomData) {
        if (listener != null) {
            listener.onRoomCreated(roomData);
        }
    }


    @Override
    public void onRoomDestroyed(RoomData roomData) {
        if (listener != null) {
            listener.onRoomDestroyed(roomData);
        }
    }

    @Override
    public void onUserLeftRoom(RoomData roomData, String user) {
        if (listener != null) {
            listener.onUserLeftRoom(roomData, user);
        }
    }


    @Override
    public void onUserJoinedRoom(RoomData roomData, String user) {
        if (listener != null) {
            listener.onUserJoinedRoom(roomData, user);
        }
    }


    @Override
    public void onUserLeftLobby(LobbyData lobbyData, String user) {
        if (listener != null) {
            listener.onUserLeftLobby(lobbyData, user);
        }
    }


    @Override
    public void onUserJoinedLobby(LobbyData lobbyData, String user) {
        if (listener != null) {
            listener.onUserJoinedLobby(lobbyData, user);
        }
    }


    /**
     * Forwards the chat first, then routes it by sender. A message whose sender equals SERVER is
     * parsed as a server command, and any other sender goes to handleClientMessage.
     */
    @Override
    public void onChatReceived(ChatEvent chatEvent) {
        Logger.error("controller > " , new Json().toJson(chatEvent));
        if (listener != null) {
            listener.onChatReceived(chatEvent);
        }
        if (chatEvent.getSender().equals(SERVER)) {
            handleServerMessage(chatEvent.getMessage());
        } else {
            handleClientMessage(chatEvent.getSender(), chatEvent.getMessage());
        }
    }

    /**
     * Only the INVALID_CONFIG type is acted on. It shows a toast built from the error's key name
     * and message, then leaves for the home screen with a balance update. Other types are parsed
     * and ignored.
     */
    public void handleServerMessage(final String message) {
        SkyChatMessage skyChatMessage = new SkyChatMessage(message);
        // 1029: error message from the server
        if (skyChatMessage.getType() == SkyConstants.INVALID_CONFIG) {
            ErrorMessage errorMessage = new ErrorMessage(message);
            uiScreen.platformController.showShortToast(uiScreen.getLocalizedString(errorMessage.getKeyName(), errorMessage.getMessage()));
            setHomeScreen(true, false);
        }
    }

    /**
     * Chat from senders other than SERVER ends here and is not acted on.
     */
    public void handleClientMessage(String user, String message) {

    }

    @Override
    public void onPrivateChatReceived(String sender, String message) {
        if (listener != null) {
            listener.onPrivateChatReceived(sender, message);
        }
    }


    @Override
    public void onUpdatePeersReceived(UpdateEvent updateEvent) {
        if (listener != null) {
            listener.onUpdatePeersReceived(updateEvent);
        }
    }


    @Override
    public void onUserChangeRoomProperty(RoomData roomData, String sender, HashMap<String, Object> properties, HashMap<String, String> lockedProperties) {
        if (listener != null) {
            listener.onUserChangeRoomProperty(roomData, sender, properties, lockedProperties);
        }
    }


    @Override
    public void onMoveCompleted(MoveEvent moveEvent) {
        if (listener != null) {
            listener.onMoveCompleted(moveEvent);
        }
    }


    @Override
    public void onGameStarted(String sender, String roomId, String nextTurn) {
        if (listener != null) {
            listener.onGameStarted(sender, roomId, nextTurn);
        }
    }


    @Override
    public void onGameStopped(String sender, String roomId) {
        if (listener != null) {
            listener.onGameStopped(sender, roomId);
        }
    }


    @Override
    public void onUserPaused(String locationId, boolean isLobby, String user) {
        if (listener != null) {
            listener.onUserPaused(locationId, isLobby, user);
        }
    }


    @Override
    public void onUserResumed(String locationId, boolean isLobby, String user) {
        if (listener != null) {
            listener.onUserResumed(locationId, isLobby, user);
        }
    }


    @Override
    public void onSubscribeRoomDone(RoomEvent roomEvent) {
        if (listener != null) {
            listener.onSubscribeRoomDone(roomEvent);
        }
    }


    @Override
    public void onUnSubscribeRoomDone(RoomEvent roomEvent) {
        if (listener != null) {
            listener.onUnSubscribeRoomDone(roomEvent);
        }
    }


    /**
     * Forwards first, so the listener sees the event even on failure. Any result other than 0
     * tears the connection down through setHomeScreen and shows a toast.
     */
    @Override
    public void onJoinRoomDone(RoomEvent roomEvent, String desc) {
        Logger.error("onJoinRoomDone", new Json().toJson(roomEvent) +",s=>"+desc);
        if (listener != null) {
            listener.onJoinRoomDone(roomEvent, desc);
        }
        if (roomEvent.getResult() == 0) {
            eventForJoin(roomEvent);
        } else {
            setHomeScreen(false, false);
            uiScreen.platformController.showShortToast("Can not join the game, limit reach.");
        }
    }

    @Override
    public void onLeaveRoomDone(RoomEvent roomEvent) {
        if (listener != null) {
            listener.onLeaveRoomDone(roomEvent);
        }
    }


    @Override
    public void onGetLiveRoomInfoDone(LiveRoomInfoEvent liveRoomInfoEvent) {
        if (listener != null) {
            listener.onGetLiveRoomInfoDone(liveRoomInfoEvent);
        }
    }


    @Override
    public void onSetCustomRoomDataDone(LiveRoomInfoEvent liveRoomInfoEvent) {
        if (listener != null) {
            listener.onSetCustomRoomDataDone(liveRoomInfoEvent);
        }
    }


    @Override
    public void onUpdatePropertyDone(LiveRoomInfoEvent liveRoomInfoEvent, String desc) {
        if (listener != null) {
            listener.onUpdatePropertyDone(liveRoomInfoEvent, desc);
        }
    }


    @Override
    public void onLockPropertiesDone(byte result) {
        if (listener != null) {
            listener.onLockPropertiesDone(result);
        }
    }


    @Override
    public void onUnlockPropertiesDone(byte result) {
        if (listener != null) {
            listener.onUnlockPropertiesDone(result);
        }
    }


    @Override
    public void onSendUpdateDone(byte result) {
        if (listener != null) {
            listener.onSendUpdateDone(result);
        }
    }


    @Override
    public void onDeleteRoomDone(RoomEvent roomEvent, String desc) {
        if (listener != null) {
            listener.onDeleteRoomDone(roomEvent, desc);
        }
    }


    @Override
    public void onGetAllRoomsDone(AllRoomsEvent allRoomsEvent) {
        if (listener != null) {
            listener.onGetAllRoomsDone(allRoomsEvent);
        }
    }


    @Override
    public void onCreateRoomDone(RoomEvent roomEvent, String desc) {
        Logger.error("onCreateRoomDone > ",new Json().toJson(roomEvent)+"---s:"+desc);
        if (listener != null) {
            listener.onCreateRoomDone(roomEvent, desc);
        }
    }

    @Override
    public void onGetOnlineUsersDone(AllUsersEvent allUsersEvent) {
        if (listener != null) {
            listener.onGetOnlineUsersDone(allUsersEvent);
        }
    }


    /**
     * Only a result of 0 reaches the listener. Other results are dropped.
     */
    @Override
    public void onGetLiveUserInfoDone(LiveUserInfoEvent liveUserInfoEvent) {
        if (listener != null) {
            if (liveUserInfoEvent.getResult() == 0) {
                listener.onGetLiveUserInfoDone(liveUserInfoEvent);
            }
            return;
        }
    }


    @Override
    public void onSetCustomUserDataDone(LiveUserInfoEvent liveUserInfoEvent) {
        if (listener != null) {
            listener.onSetCustomUserDataDone(liveUserInfoEvent);
        }
    }


    @Override
    public void onGetMatchedRoomsDone(MatchedRoomsEvent matchedRoomsEvent) {
        if (listener != null) {
            listener.onGetMatchedRoomsDone(matchedRoomsEvent);
        }
    }


    /**
     * The listener is registered under the method name before the RPC is sent, so the reply in
     * onRPCDone can find it. The call always targets roomId.
     */
    public void invokeRoomMethod(String methodName, MessageListener messageListener, Object... parameters) {
        addListener(methodName, messageListener);
        client.invokeRoomRPC(roomId, methodName, parameters);
    }

    /**
     * Several listeners may wait on the same name. All of them are called on that name's next
     * reply.
     */
    public void addListener(String moveID, MessageListener moveEvent) {
        if (messageListeners.containsKey(moveID)) {
            messageListeners.get(moveID).add(moveEvent);
        } else {
            List<MessageListener> messageListeners1 = Collections.synchronizedList(new ArrayList<MessageListener>());
            messageListeners1.add(moveEvent);
            messageListeners.put(moveID, messageListeners1);
        }
    }

    /**
     * Returns null when nothing was ever added under the name. After a reply it returns an empty
     * list, because onRPCDone clears the list without removing its key.
     */
    public List<MessageListener> getListeners(String moveID) {
        return messageListeners.get(moveID);
    }

    public void clearMessageListeners() {
        messageListeners.clear();
    }

    /**
     * Resolves a reply to waiting listeners in this order: the list in messageListeners for that
     * name, then the single entry in messageListenerHashMap. When the name is null, the reply goes
     * to the only pending entry, if exactly one exists. A reply named "" matches neither branch
     * and reaches only the forwarded listener.
     */
    @Override
    public void onRPCDone(byte result, String methodName, Object returnValue) {
        if (listener != null) {
            listener.onRPCDone(result, methodName, returnValue);
        }
        Logger.error("onRPCDone",""+"Result->"+result+"||Method->"+methodName+"||Return->"+returnValue);
        if (isNotEmpty(methodName)) {
            List<MessageListener> listeners = getListeners(methodName);
            if (listeners != null) {
                for (MessageListener listener : listeners) {
                    listener.onDone(result, returnValue);
                }
                // The key is kept with an empty list. A later reply with the same name therefore
                // finds the list and never checks messageListenerHashMap.
                listeners.clear();
            } else {
                MessageListener messageListener = messageListenerHashMap.get(methodName);
                if (messageListener != null) {
                    messageListener.onDone(result, returnValue);
                    messageListenerHashMap.remove(methodName);
                }
            }
        } else {
            if (methodName == null) {
                // messageListenerHashMap is tried first. messageListeners is used only when it
                // holds exactly one key, even if that key's list is already empty. Exceptions from
                // a listener are dropped.
                if (messageListenerHashMap.size() == 1) {
                    try {
                        String key = messageListenerHashMap.keySet().iterator().next();

                        MessageListener messageListener = messageListenerHashMap.get(key);
                        messageListener.onDone(result, returnValue);
                        messageListenerHashMap.remove(key);
                    } catch (Exception e) {

                    }
                } else if (messageListeners.size() == 1) {
                    try {
                        String key = messageListeners.keySet().iterator().next();
                        List<MessageListener> messageListeners1 = messageListeners.get(key);
                        for (MessageListener messageListener1 : messageListeners1) {
                            messageListener1.onDone(result, returnValue);
                        }
                        messageListeners1.clear();
                    } catch (Exception e) {

                    }
                }
            }

        }
    }

    public boolean isNotEmpty(String value) {
        return !(value == null || value.isEmpty());
    }

    /**
     * Requests "getMultiplayerData" for myID. On result 0, the return value's text becomes the
     * game's config data and opens SkyGameScreen with callApiRecovery false. Other results are
     * ignored.
     */
    public void callRPCMethod() {
        invokeRoomMethod("getMultiplayerData", new MessageListener() {
            @Override
            public void onDone(byte result, Object returnValue) {
                if (result == 0) {
                    configData(returnValue.toString(), false);
                }
            }
        }, myID);
    }

    public void setProperty(GameButtonProperty property) {
        this.property = property;
    }

    /**
     * Creates the game screen on the render thread and hands it this controller, so the screen
     * works through the same connection and state.
     */
    public void configData(final String data, final boolean callApiRecovery) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {

                SkyWarpController.this.uiScreen.controller.setScreen(new SkyGameScreen(SkyWarpController.this.uiScreen.controller, property, SkyWarpController.this, data, callApiRecovery));
            }
        });
    }

    /**
     * Passing null stops all forwarding. setHomeScreen does this.
     */
    public void setListener(SkyWarpInterface skyWarpInterface) {
        listener = skyWarpInterface;
    }

    /**
     * Registers this object for seven listener kinds. removeListeners removes the same seven.
     */
    public void addListeners() {
        client.addConnectionRequestListener(this);
        client.addNotificationListener(this);
        client.addLobbyRequestListener(this);
        client.addZoneRequestListener(this);
        client.addRoomRequestListener(this);
        client.addUpdateRequestListener(this);
        client.addChatRequestListener(this);
    }

    public void removeListeners() {
        client.removeNotificationListener(this);
        client.removeRoomRequestListener(this);
        client.removeLobbyRequestListener(this);
        client.removeConnectionRequestListener(this);
        client.removeZoneRequestListener(this);
        client.removeUpdateRequestListener(this);
        client.removeChatRequestListener(this);
    }


    /**
     * -1 is the value the other paths in this class also store to mean there is no session to
     * recover.
     */
    public void clearSessionId() {
        preferences.setSkyRushSession(-1);
    }

}
