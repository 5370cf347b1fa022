/*
 * Runs the pool game's online session through one shared WarpClient. It connects with a JSON login
 * payload, joins a turn room that matches the contest properties or creates one when none matches,
 * and sends chat, peer updates and compressed moves. Each server callback is passed on to a single
 * PoolListener. requestState records what the last request was for (plain connect, reconnect,
 * session recovery or connection recovery), and the connect, error and disconnect callbacks branch
 * on it; responseState records which kind of success came back. The same object also loads and
 * disposes the pool atlases and sounds, reading them from a versioned local folder.
 */
package com.pelrorex.big.games.poolgame.controllers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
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
import com.pelrorex.big.games.ludo.extra.WarpS2Client;
import com.pelrorex.big.games.poolgame.PoolConstants;
import com.pelrorex.big.games.poolgame.world.PoolMessage;
import com.pelrorex.big.games.poolgame.world.PoolPlayer;
import com.pelrorex.big.models.GameButtonProperty;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.compress.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * addListeners registers one instance for all seven listener kinds, so every connection, zone,
 * room, notification, update, turn and chat callback arrives here. Callbacks the game does not use
 * are left with empty bodies.
 */
public class PoolWarpController implements ConnectionRequestListener, ZoneRequestListener, RoomRequestListener, NotifyListener, UpdateRequestListener, TurnBasedRoomListener, ChatRequestListener {
    /**
     * Values kept in requestState. REST is the value before any request has been made.
     */
    public final int REST = 0;
    public final int CONNECTING = 1;
    public final int RECONNECT = 2;
    public final int RECOVER_SESSION = 3;
    public final int RECOVER_CONNECTION = 4;


    /**
     * Values kept in responseState. onConnected sets them by matching requestState:
     * RECOVER_SESSION gives SESSION_RECOVERED, RECOVER_CONNECTION gives CONNECTION_RECOVERED, and
     * any other request gives CONNECTED.
     */
    public final int CONNECTED = 11;
    public final int SESSION_RECOVERED = 22;
    public final int CONNECTION_RECOVERED = 33;

    /**
     * loadSounds creates these sounds and disposeAssets releases them; they stay null until
     * loadAssets runs.
     */
    public Sound cushionCollisionSound;
    public Sound cueCollisionSound;
    public Sound ballCollisionSound;
    public Sound pocketSound;
    public Sound yourTurnSound;
    public Sound runnerSound;
    public Sound clockSound;
    public Sound matchFoundSound;

    public UIScreen uiScreen;

    public PoolPlayer myPlayer;
    public PoolPlayer opponentPlayer;

    /**
     * The shared client instance, set in init. Connecting, sending and listener registration all
     * go through it.
     */
    public WarpClient client;

    /**
     * Set before each connect, recovery or reconnect request. The callbacks read it to decide what
     * a success or error result means.
     */
    public int requestState;
    public int responseState;
    /**
     * Connect tries left on the plain-connect path. onConnectionError decrements it and each
     * successful connect resets it to 3.
     */
    public int reconnectAttempts;
    /**
     * The user id as text. It is used as the login user name and compared against chat and update
     * senders to drop this player's own messages.
     */
    public String myID;
    private GamePreferences preferences;
    public String roomId;
    public String opponentId;
    private PoolListener listener;
    /**
     * Passed to createTurnRoom as the room's turn time.
     */
    private int turnTime;
    private boolean opponentOffline;
    /**
     * Set true when a connect succeeds and false when a connect result is an error. It is also set
     * true on the disconnect-then-reconnect path of connect and false as soon as resumeConnection
     * starts.
     */
    private boolean connected;

    public int contestId;

    public float bettingAmount;

    public TextureAtlas gameAtlas;
    public TextureAtlas ballAtlas;
    public AssetManager manager;
    public int recoverAttempts;
    private boolean assetsLoaded;
    private boolean isLimitedAccess;

    /**
     * Keyed by RPC method name. onRPCDone calls the matching entry and then removes it, so each
     * entry fires at most once.
     */
    private Map<String, MessageListener> messageListenerHashMap = Collections.synchronizedMap(new HashMap<String, MessageListener>());
    /**
     * Stops a second resumeConnection from starting while one polling thread is still running.
     */
    private boolean resumeConnectionRunning;

    boolean isJoinFromSwitch;

    public void setContestId(int contestId) {
        this.contestId = contestId;
    }

    /**
     * Builds the properties for a room this client creates. For example, contest 5 with
     * bettingAmount 10.0f gives variant=5, fee="10.0" and roomGameStatus=FRESH.
     * updateFromProperties parses variant and fee back out of the same keys.
     */
    private HashMap<String, Object> getRoomProperties() {
        HashMap<String, Object> roomProperties = new HashMap<String, Object>();
        roomProperties.put("variant", contestId);
        roomProperties.put("fee", ("" + bettingAmount));
        roomProperties.put("roomGameStatus", "FRESH");
        Gdx.app.error("roomProperties", roomProperties.toString());
        return roomProperties;
    }

    /**
     * Loads only once until disposeAssets clears assetsLoaded. With asset version 3, the atlas is
     * read from EIGHTBALLPOOL_v3/atlases/pool.atlas in local storage.
     */
    public void loadAssets(GameButtonProperty property) {
        if (!assetsLoaded) {
            String basePath = "EIGHTBALLPOOL_v" + property.getGameAssetVersion();
            gameAtlas = new TextureAtlas(Gdx.files.local(basePath + "/" +
                    "atlases/pool.atlas"));
            ballAtlas = new TextureAtlas(Gdx.files.local(basePath + "/" +
                    "atlases/balls.atlas"));
            loadSounds(basePath);
            assetsLoaded = true;
        }
    }

    /**
     * Each name gets ".mp3" appended by loadSound, so the ball sound is read from
     * <basePath>/sounds/sfx_ball_collision.mp3.
     */
    private void loadSounds(String basePath) {
        String soundPath = basePath + "/sounds/";
        ballCollisionSound = loadSound(soundPath + "sfx_ball_collision");
        cueCollisionSound = loadSound(soundPath + "sfx_cue_collision");
        cushionCollisionSound = loadSound(soundPath + "sfx_cushion_collision");
        matchFoundSound = loadSound(soundPath + "sfx_matchFound");
        pocketSound = loadSound(soundPath + "sfx_pocket");
        runnerSound = loadSound(soundPath + "sfx_runner");
        yourTurnSound = loadSound(soundPath + "sfx_your_turn");
        clockSound = loadSound(soundPath + "sfx_clock");
    }

    /**
     * Disposes only what loadAssets created, then clears the flag so the next loadAssets call
     * loads everything again.
     */
    public void disposeAssets() {
        if (assetsLoaded) {
            gameAtlas.dispose();
            ballAtlas.dispose();

            ballCollisionSound.dispose();
            clockSound.dispose();
            cueCollisionSound.dispose();
            cushionCollisionSound.dispose();
            matchFoundSound.dispose();
            pocketSound.dispose();
            runnerSound.dispose();
            yourTurnSound.dispose();
            assetsLoaded = false;
        }
    }

    private Sound loadSound(String path) {
        return Gdx.audio.newSound(Gdx.files.local(path + ".mp3"));
    }

    /**
     * Starts both states at REST with three connect attempts, then sets up the client. myPlayer is
     * built from the current user profile after init, whether init succeeded or threw.
     */
    public PoolWarpController(UIScreen uiScreen, int contestId) {
        this.uiScreen = uiScreen;
        requestState = REST;
        responseState = REST;
        reconnectAttempts = 3;
        assetsLoaded = false;
        preferences = GamePreferences.getInstance();

        // A user id of 42 becomes "42".
        myID = "" + UserProfile.getInstance().getUserId();

        this.contestId = contestId;
        Gdx.app.error("contest id", "" + this.contestId);
        turnTime = 35;
        opponentOffline = false;
        // A failure in init is logged, and the player is still built. client then stays unset.
        try {
            init();
        } catch (Exception e) {
            Gdx.app.error("PoolWarpController", "init failed", e);
        }
        myPlayer = new PoolPlayer(UserProfile.getInstance().getUserId(), UserProfile.getInstance().getName(), UserProfile.getInstance().getImageUrl(), UserProfile.getInstance().getPlayingBalance());
    }


    /**
     * getInstance is called only after initWarpS2Client has set the key and host from preferences.
     * The port is set and this object is registered as a listener before any connect.
     */
    public void init() throws Exception {

        WarpS2Client.initWarpS2Client(preferences.getPoolKey(), preferences.getPoolIp());
        WarpClient.setRecoveryAllowance(120);
        client = WarpClient.getInstance();
        client.setPort(preferences.getPoolPort());
        addListeners();
    }

    /**
     * Called from init, connect and recoverGame, so a single session can run this registration
     * more than once. removeListeners undoes the same seven registrations.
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
     * Called on connection failure, on a final disconnect and when connection recovery gives up.
     * After it runs, server callbacks no longer reach this object.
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

    public void setListener(PoolListener poolListener) {
        listener = poolListener;
    }

    /**
     * Builds the login payload with three keys: otp, data and variant. data carries the user's
     * name, id, image, balance and variant.
     */
    private String getAuthData() {
        JsonValue userData = new JsonValue(JsonValue.ValueType.object);
        userData.addChild("name", new JsonValue(UserProfile.getInstance().getName()));
        userData.addChild("id", new JsonValue(UserProfile.getInstance().getUserId()));
        userData.addChild("image", new JsonValue(UserProfile.getInstance().getImageUrl()));
        userData.addChild("balance", new JsonValue(UserProfile.getInstance().getPlayingBalance()));
        userData.addChild("variant", new JsonValue(contestId));

        JsonValue authData = new JsonValue(JsonValue.ValueType.object);
        authData.addChild("otp", new JsonValue(GamePreferences.getInstance().getOTP()));
        // The user object is stored as serialised text, so data is a JSON string inside the
        // payload rather than a nested object.
        authData.addChild("data", new JsonValue(userData.toJson(JsonWriter.OutputType.json)));
        authData.addChild("variant", new JsonValue(contestId));

        return authData.toJson(JsonWriter.OutputType.json);

    }

    /**
     * Adds the listeners on every call, including the second call that onDisconnectDone makes on
     * the RECONNECT path.
     */
    public void connect() {
        addListeners();
        // An existing connection is dropped first; onDisconnectDone then connects again
        if (this.client.getConnectionState() != 2 && this.client.getConnectionState() != 3) {
            Gdx.app.error("connect state > ", "" + this.client.getConnectionState());
            requestState = RECONNECT;
            connected = true;
            client.disconnect();
        } else {
            Gdx.app.error("connect state > ", "DISCONNECT");
            // connected stays false here until onConnected sees a success result.
            requestState = CONNECTING;
            connected = false;
            client.connectWithUserName(myID, getAuthData());
        }
    }

    public void disconnect() {
        client.disconnect();
    }

    /**
     * Tries to resume the session whose id onConnected stored earlier. A success reaches
     * onConnected with RECOVER_SESSION; a failure clears the stored session in onConnectionFailed.
     */
    public void recoverGame(PoolListener poolListener) {
        listener = poolListener;
        requestState = RECOVER_SESSION;
        addListeners();
        client.RecoverConnectionWithSessionID(preferences.getPoolSession(), myID);
    }

    /**
     * Result codes 1 and 4 fail at once without a retry. Codes 0 and 8 count as success and reset
     * the retry count to 3. Code 9 goes to the recovery-error path. Any other code goes to
     * onConnectionError, which may retry.
     */
    @Override
    public void onConnectDone(ConnectEvent event, String desc) {
        Gdx.app.error("onConnectDone > ", new Json().toJson(event) + "||s->" + desc);
        switch (event.getResult()) {
            case 1:
            case 4:
                connected = false;
                onConnectionFailed();
                return;
            case 0:
            case 8:
                onConnected();
                reconnectAttempts = 3;
                return;
            case 9:
                connected = false;
                onRecoverConnectionError();
                return;
            default:
                connected = false;
                onConnectionError();
        }

    }

    /**
     * Saves the new session id so that recoverGame can resume it later, then reports the success
     * that matches the pending request.
     */
    private void onConnected() {
        Gdx.app.error("onConnectDone > ", "" + requestState);
        connected = true;
        preferences.setPoolSession(client.getSessionID());

        switch (requestState) {
            case RECOVER_SESSION:
                responseState = SESSION_RECOVERED;
                onSessionRecovered();
                // Set after the listener call, so a later error is treated as a plain connect: it
                // is retried instead of clearing the session.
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
     * A failed recovery drops the stored session and gives up. A plain connect error retries
     * instead: starting from 3, the first error leaves 2 and retries, the second leaves 1 and
     * retries, and the third leaves 0 and reports failure. That makes two retries in all.
     */
    private void onConnectionError() {
        Gdx.app.error("onConnectionError > ", "" + requestState);
        if (requestState == RECOVER_SESSION || requestState == RECOVER_CONNECTION) {
            preferences.setPoolSession(-1);
            onConnectionFailed();
        } else {
            reconnectAttempts--;
            if (reconnectAttempts > 0) {
                // The one-second wait runs on a new thread, so the callback thread is not blocked.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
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
        Gdx.app.error("onGetLiveUserInfoDone > ", new Json().toJson(event));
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
     * Unregisters first so no further callbacks arrive. The stored session is cleared only when a
     * session recovery was pending; the listener is told in either case.
     */
    private void onConnectionFailed() {
        removeListeners();
        if (requestState == RECOVER_SESSION) {
            preferences.setPoolSession(-1);
            if (listener != null) {
                listener.onConnectionFailed();
            }
        } else {
            if (listener != null) {
                listener.onConnectionFailed();
            }
        }
    }

    /**
     * During a session recovery this error is an ordinary failure. Otherwise the state switches to
     * RECOVER_CONNECTION, and the listener is asked to handle connection recovery.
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
     * Called from the resumeConnection thread when the network or the server check does not come
     * back before the attempts run out.
     */
    public void onRecoverConnectionFailed() {
        removeListeners();
        if (listener != null) {
            listener.onRecoverConnectionFailed();
        }
    }

    /**
     * Every disconnect clears the stored session. Only the RECONNECT path keeps the listeners
     * registered and connects again; every other path unregisters and reports the disconnect.
     */
    @Override
    public void onDisconnectDone(ConnectEvent event) {
        Gdx.app.error("onDisconnectDone > ", new Json().toJson(event));
        preferences.setPoolSession(-1);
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
     * When no room matches the properties, onJoinRoomDone creates one instead.
     */
    public void joinGame(HashMap<String, Object> roomProperties) {
        Gdx.app.error("joinGame", roomProperties.toString());
        client.joinRoomWithProperties(roomProperties);
    }

    /**
     * Does nothing until a join or subscribe has stored a room id.
     */
    public void leaveRoom() {
        if (roomId != null) {
            Gdx.app.error("LEAVE SWITCH > ", roomId);
            client.leaveRoom(roomId);
        }
    }

    @Override
    public void onLeaveRoomDone(RoomEvent event) {
        Gdx.app.error("OnLeaveRoomDone > ", new Json(JsonWriter.OutputType.json).prettyPrint(event));
        if (listener != null) {
            if (event.getResult() == 0) {
                listener.onRoomLeft();
            } else {
                listener.onRoomLeaveFailed();
            }
        }
    }

    /**
     * On success it stores the room id and subscribes to the room. On failure it creates a
     * two-player turn room named with a random UUID and owned by myID, using getRoomProperties and
     * turnTime. The Success or Fail event only records whether createTurnRoom threw; the server's
     * answer arrives in onCreateRoomDone.
     */
    @Override
    public void onJoinRoomDone(RoomEvent event, String desc) {
        Gdx.app.error("onJoinRoomDone > ", new Json(JsonWriter.OutputType.json).toJson(event));
        if (event.getResult() == 0) {
            roomId = event.getData().getId();
            client.subscribeRoom(event.getData().getId());
            if (listener != null) {
                listener.onRoomJoined();
            }
        } else {
            String roomName = UUID.randomUUID().toString();
            try {
                client.createTurnRoom(roomName, myID, 2, getRoomProperties(), turnTime);
                uiScreen.eventController.pushCreateRoomEvent("Pool", "" + contestId, "Success");
            } catch (Exception e) {
                uiScreen.eventController.pushCreateRoomEvent("Pool", "" + contestId, "Fail");
            }

        }
    }

    /**
     * A created room is joined by its id, and the result comes back through onJoinRoomDone. A
     * failed create disconnects, and onDisconnectDone then reports the disconnect unless a
     * reconnect is pending.
     */
    @Override
    public void onCreateRoomDone(RoomEvent event, String desc) {
        Gdx.app.error("onCreateRoomDone > ", new Json().toJson(event));
        if (event.getResult() == 0) {
            client.joinRoom(event.getData().getId());
        } else {
            disconnect();
        }
    }

    @Override
    public void onRoomCreated(RoomData roomData) {
        Gdx.app.error("onRoomCreated > ", new Json().toJson(roomData));
    }

    /**
     * Stores the room id again from the subscribe result, so leaveRoom uses the id confirmed by
     * the server.
     */
    @Override
    public void onSubscribeRoomDone(RoomEvent event) {
        Gdx.app.error("onSubscribeRoomDone > ", new Json().toJson(event));
        if (event.getResult() == 0) {
            roomId = event.getData().getId();
        }
    }

    @Override
    public void onGetLiveRoomInfoDone(LiveRoomInfoEvent event) {
        if (listener == null) {
            return;
        }
        if (event.getResult() == 0) {
            listener.onGetLiveRoomInfo(event);
        }
        Gdx.app.error("onGetLiveRoomInfoDone > ", new Json().toJson(event));
    }

    /**
     * Result 0 counts as success; any other byte is reported as a failed move.
     */
    @Override
    public void onSendMoveDone(byte result, String desc) {
        if (listener != null) {
            if (result == 0) {
                listener.onMoveSuccess();
            } else {
                listener.onMoveFailed();
            }
        }
    }

    /**
     * Hands the result and return value to the one-shot listener registered for this method name,
     * then removes it. Calls with no matching entry are only logged.
     */
    @Override
    public void onRPCDone(byte result, String methodName, Object returnValue) {
        MessageListener messageListener = messageListenerHashMap.get(methodName);
        if (messageListener != null) {
            messageListener.onDone(result, returnValue);
            messageListenerHashMap.remove(methodName);
        }
        Gdx.app.error("onRPCDone > ", "Result->" + result + "||Method->" + methodName + "||Return->" + returnValue.toString());
    }

    /**
     * Returns false for both null and "".
     */
    public boolean isNotEmpty(String string) {
        return string != null && !string.isEmpty();
    }

    /**
     * Uses one callback for both cases: this player's own leave is reported as onRoomLeft, and
     * anyone else's as onOpponentLeftRoom.
     */
    @Override
    public void onUserLeftRoom(RoomData roomData, String user) {
        if (listener != null) {
            // The whole sender string must equal myID.
            if (user.equals(myID)) {
                listener.onRoomLeft();
            } else {
                listener.onOpponentLeftRoom();
            }
        }
    }

    /**
     * The message is parsed on the callback thread, and the listener is then called on the render
     * thread through postRunnable. Null or empty messages are ignored.
     */
    @Override
    public void onChatReceived(ChatEvent event) {
        if (listener == null) {
            return;
        }
        final String sender = event.getSender();
        final String message = event.getMessage();

        Gdx.app.error("Chat Received > ", new Json(JsonWriter.OutputType.json).toJson(event));

        if (message != null && !message.isEmpty()) {
            final PoolMessage poolMessage = PoolMessage.parseMessage(message);
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        // With this pattern matches is an exact comparison, because '-' is literal
                        // outside a character class. Messages from the game server go to
                        // handleServerMessage; other players' messages go to handleClientMessage.
                        if (sender.matches("bg-game-server")) {
                            listener.handleServerMessage(poolMessage.getType(), poolMessage.getData(), sender);
                        } else {
                            if (!sender.equals(myID)) {
                                listener.handleClientMessage(poolMessage.getType(), poolMessage.getData(), sender);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Unlike chat, the sender is read from the message body instead of the event, and the listener
     * is called directly on the callback thread.
     */
    @Override
    public void onUpdatePeersReceived(UpdateEvent event) {
        if (listener == null) {
            return;
        }
        byte[] updateBuf = event.getUpdate();
        if (updateBuf != null && updateBuf.length > 0) {
            // Decoded with the platform's default charset, the same charset that getBytes uses in
            // sendUpdate.
            final PoolMessage poolMessage = PoolMessage.parseMessage(new String(updateBuf));
            Gdx.app.error("Update > ", new String(updateBuf));
            if (!poolMessage.getSender().equals(myID)) {
                listener.handleClientMessage(poolMessage.getType(), poolMessage.getData(), poolMessage.getSender());
            }
        }
    }

    /**
     * The message carries myID as its sender. If the server echoes it back, onChatReceived drops
     * it.
     */
    public void sendMessage(int type, JsonValue data) {
        PoolMessage message = new PoolMessage(type, data, myID);
        client.sendChat(message.getMessage());
    }

    /**
     * Sent as the default-charset bytes of the message text. Receivers skip updates whose embedded
     * sender is their own id.
     */
    public void sendUpdate(int type, JsonValue data) {
        PoolMessage message = new PoolMessage(type, data, myID);
        client.sendUpdatePeers(message.getMessage().getBytes());
    }

    /**
     * The move is gzipped and Base64-encoded by compress before sending. Any exception is
     * swallowed, so a move that fails to compress is not sent at all.
     */
    public void sendMove(String move) {
        try {
            String compressedMove = compress(move);
            client.sendMove(compressedMove);
        } catch (Exception e) {

        }
    }

    /**
     * Any connection state other than 0 counts as not connected.
     */
    public boolean isNotConnected() {
        return client.getConnectionState() != 0;
    }

    /**
     * Starts the recover request with an attempt count of 0.
     */
    public void sendRecoverRequest() {
        sendRecoverRequest(0);
    }

    /**
     * Stores the attempt count in recoverAttempts for callers to read, then sends the recover
     * request as chat with an empty JSON object as its data.
     */
    public void sendRecoverRequest(int attempts) {
        recoverAttempts = attempts;
        sendMessage(PoolConstants.MESSAGE_RECOVER_REQUEST, new JsonValue(JsonValue.ValueType.object));
    }

    @Override
    public void onMoveCompleted(MoveEvent event) {
        Gdx.app.error("onMoveCompleted > ", new Json(JsonWriter.OutputType.json).toJson(event));
        if (listener != null) {
            listener.onMoveCompleted(event);
        }
    }

    /**
     * The listener receives nextTurn first and sender second, which is the reverse of this
     * callback's order. roomId is not passed on.
     */
    @Override
    public void onGameStarted(String sender, String roomId, String nextTurn) {
        if (listener != null) {
            listener.onGameStarted(nextTurn, sender);
        }
    }

    @Override
    public void onGameStopped(String sender, String roomId) {
        if (listener != null) {
            listener.onGameStopped();
        }
    }

    /**
     * Only logs the move history; nothing is passed to the listener.
     */
    @Override
    public void onGetMoveHistoryDone(byte result, MoveEvent[] moveEvents) {
        Gdx.app.error("onGetMoveHistoryDone > ", new Json(JsonWriter.OutputType.json).toJson(moveEvents));
    }


    /**
     * These callbacks are registered with the client but have no effect on the game.
     */
    @Override
    public void onSetCustomUserDataDone(LiveUserInfoEvent liveUserInfoEvent) {

    }

    @Override
    public void onUserChangeRoomProperty(RoomData roomData, String sender, HashMap<String, Object> properties, HashMap<String, String> lockedProperties) {

    }

    @Override
    public void onSetCustomRoomDataDone(LiveRoomInfoEvent liveRoomInfoEvent) {

    }

    @Override
    public void onUserResumed(String locationId, boolean isLobby, String user) {

    }

    @Override
    public void onUserPaused(String locationId, boolean isLobby, String user) {

    }

    @Override
    public void onInitUDPDone(byte result) {

    }

    @Override
    public void onStartGameDone(byte result, String desc) {

    }

    @Override
    public void onStopGameDone(byte result, String desc) {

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

    @Override
    public void onSendUpdateDone(byte result) {

    }

    @Override
    public void onUpdatePropertyDone(LiveRoomInfoEvent liveRoomInfoEvent, String desc) {

    }

    @Override
    public void onLockPropertiesDone(byte result) {

    }

    @Override
    public void onUnlockPropertiesDone(byte result) {

    }

    @Override
    public void onUserLeftLobby(LobbyData lobbyData, String user) {

    }

    @Override
    public void onUserJoinedLobby(LobbyData lobbyData, String user) {

    }

    @Override
    public void onGetOnlineUsersDone(AllUsersEvent allUsersEvent) {

    }

    @Override
    public void onGetAllRoomsDone(AllRoomsEvent allRoomsEvent) {

    }

    @Override
    public void onGetMatchedRoomsDone(MatchedRoomsEvent matchedRoomsEvent) {

    }

    @Override
    public void onDeleteRoomDone(RoomEvent roomEvent, String desc) {

    }

    @Override
    public void onRoomDestroyed(RoomData roomData) {

    }

    @Override
    public void onUserJoinedRoom(RoomData roomData, String user) {

    }

    public void updateContestId(HashMap<String, Object> hashMap) {
    }

    @Override
    public void onUnSubscribeRoomDone(RoomEvent roomEvent) {

    }

    /**
     * Runs one polling thread at a time. The thread waits 5 s, then every 3 s calls the
     * current-time API, until the network is connected and a call has succeeded or counterTime
     * polls are used up. With counterTime 10 it sleeps at most 5 + 10*3 = 35 s before deciding. It
     * then either asks the client to recover the connection or reports that recovery failed.
     */
    public void resumeConnection(final int counterTime) {
        if (resumeConnectionRunning)
            return;
        resumeConnectionRunning = true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int waitTime = counterTime;
                    Thread.sleep(5000);
                    // Setting this true makes the loop wait for at least one successful API call,
                    // even when the platform already reports a network connection.
                    isLimitedAccess = true;
                    // Poll until the network is back and a server call succeeds, or the attempts run out
                    while (!uiScreen.platformController.isNetworkConnected() || isLimitedAccess) {
                        if (waitTime <= 0)
                            break;
                        Thread.sleep(3000);
                        // The onSuccess callback clears the flag, and the loop condition checks it
                        // on its next test.
                        APIController.instance(uiScreen.controller).callCurrentTimeApi(new ApiListener<String>() {
                            @Override
                            public void onSuccess(String response) {
                                isLimitedAccess = false;
                            }

                            @Override
                            public void onError(int errorCode, String msg) {
                            }

                            @Override
                            public void onFail(String message) {

                            }
                        });
                        waitTime--;
                    }
                } catch (Exception e) {

                }
                // The guard is cleared before the outcome calls, so a new resumeConnection can
                // start after this run ends.
                resumeConnectionRunning = false;
                if (uiScreen.platformController.isNetworkConnected() && !isLimitedAccess) {
                    // Marks the pending request so that a success reaches onConnectionRecovered
                    // and code 9 reaches onRecoverConnectionError.
                    requestState = RECOVER_CONNECTION;
                    client.RecoverConnection();
                } else {
                    onRecoverConnectionFailed();
                }
            }
        }).start();

        // Set on the caller's thread right away, before the polling thread has a result.
        connected = false;

    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isOpponentOffline() {
        return opponentOffline;
    }

    public void setOpponentOffline(boolean opponentOffline) {
        this.opponentOffline = opponentOffline;
    }


    /**
     * Callback type stored in messageListenerHashMap and called once by onRPCDone.
     */
    public static interface MessageListener {
        public void onDone(byte result, Object data);
    }

    /**
     * Returns null and "" unchanged. Otherwise it gzips the default-charset bytes and returns them
     * as Base64 text, or returns "" if an IOException is caught inside the try.
     */
    public static String compress(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(str.getBytes());

            // Closing finishes the deflate stream and writes the gzip trailer. Reading out before
            // this point would give an incomplete gzip stream.
            gzip.close();

            return new String(Base64.encodeBase64((out.toByteArray())));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (gzip != null) {
                gzip.close();
            }
            out.close();
        }
        return "";
    }


    /**
     * Reverses compress by decoding the Base64, then gunzipping in 256-byte chunks until read
     * returns -1. So decompress(compress(s)) gives back s when both sides use the same default
     * charset. null and "" are returned unchanged, and "" is returned if an IOException is caught
     * inside the try.
     */
    public static String decompress(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return str;
        }
        GZIPInputStream gis = null;
        ByteArrayOutputStream bos = null;
        try {
            gis = new GZIPInputStream(new ByteArrayInputStream(Base64.decodeBase64(str)));
            bos = new ByteArrayOutputStream();
            byte[] data = new byte[256];
            int bytesRead = 0;
            while ((bytesRead = gis.read(data)) >= 0) {
                bos.write(data, 0, bytesRead);
            }
            return new String(bos.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (gis != null) {
                gis.close();
            }
            if (bos != null) {
                bos.close();
            }
        }

        return "";
    }

    /**
     * Reads back the keys written by getRoomProperties: variant 5 gives 5, and fee "10.0" gives
     * 10.0f. A missing key becomes the text "null", and parsing that throws NumberFormatException.
     */
    public void updateFromProperties(HashMap<String, Object> hashMap) {
        contestId = Integer.parseInt("" + hashMap.get("variant"));
        bettingAmount = Float.parseFloat("" + hashMap.get("fee"));
    }

}
