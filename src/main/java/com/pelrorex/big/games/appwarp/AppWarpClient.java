/*
 * Wraps the WarpClient multiplayer library in one shared object. Callers get it through the static
 * instance method and then make connection, room, chat, move and update requests, each passed
 * straight to the WarpClient. Replies and notifications come back through the library's listener
 * interfaces, which this class implements itself. Each callback logs what it received, and some of
 * them pass it on to the single Listener currently set. The callbacks are registered with the
 * WarpClient inside instance, so the app gets results only after that call and only while the
 * listeners stay added.
 */
package com.pelrorex.big.games.appwarp;

import com.badlogic.gdx.utils.Json;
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
import com.pelrorex.big.games.ludo.extra.Logger;

import java.util.HashMap;

/**
 * The class registers itself for all seven listener kinds, so one object receives every WarpClient
 * callback; the listener field then decides where the forwarded ones go.
 */
public class AppWarpClient implements ConnectionRequestListener, ZoneRequestListener, RoomRequestListener,
        TurnBasedRoomListener, ChatRequestListener, UpdateRequestListener, NotifyListener {
    /**
     * Created on the first instance call and reused by every later call; nothing else assigns it.
     */
    private static AppWarpClient instance;
    /**
     * These fields hold the values given at construction or through the setters. update does not
     * change them, so getAPIKey and getServer can differ from the values last passed to instance.
     */
    private String apiKey;
    private String server;
    /**
     * Starts at 12346 but reaches the WarpClient only through setPort; the constructor does not
     * send it.
     */
    private int port;
    private WarpClient client;
    /**
     * Tracks whether this object is registered, so addListeners and removeListeners each act only
     * when the state actually changes.
     */
    private boolean listenersAdded;
    /**
     * Fallback used whenever setListener gets null, which keeps listener non-null so every
     * forwarding callback can call it without a check.
     */
    private Listener emptyListener;
    private Listener listener;

    /**
     * On the first call the constructor initializes the WarpClient. Every call, the first
     * included, then resets the app key and host and adds the listeners if they are not already
     * added. For example, after removeListeners, the next instance call registers the callbacks
     * again.
     */
    public static AppWarpClient instance(String apiKey, String server) throws Exception {
        if (instance == null) {
            instance = new AppWarpClient(apiKey, server);
        }
        instance.update(apiKey, server);
        return instance;
    }

    private AppWarpClient(String apiKey, String server) throws Exception {
        this.apiKey = apiKey;
        this.server = server;
        this.port = 12346;
        // initialize runs only here, so it happens once for the shared instance; later key or
        // server changes go through setAppKey and setHost instead.
        WarpClient.initialize(apiKey, server);
        WarpClient.setRecoveryAllowance(120);
        this.client = WarpClient.getInstance();

        // emptyListener must exist before setListener(null), which copies it into listener;
        // swapping these two lines would leave listener null.
        emptyListener = new EmptyListener();
        setListener(null);
    }

    /**
     * Re-applies the key and host to the shared WarpClient without touching the stored fields,
     * then makes sure the callbacks are registered.
     */
    private void update(String apiKey, String server) {
        client.setAppKey(apiKey);
        client.setHost(server);
        addListeners();
    }

    public String getAPIKey() {
        return apiKey;
    }

    public String getServer() {
        return server;
    }

    public int getPort() {
        return port;
    }


    /**
     * The setters update both the stored field and the WarpClient, unlike update, which only
     * changes the WarpClient.
     */
    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
        client.setAppKey(apiKey);
    }

    public void setServer(String server) {
        this.server = server;
        client.setHost(server);
    }

    public void setPort(int port) {
        this.port = port;
        client.setPort(port);
    }

    /**
     * Registers this object for all seven WarpClient listener kinds. A second call while already
     * added returns early, so this method never adds the same object twice.
     */
    public void addListeners() {
        if (listenersAdded)
            return;

        client.addConnectionRequestListener(this);
        client.addZoneRequestListener(this);
        client.addRoomRequestListener(this);
        client.addTurnBasedRoomListener(this);
        client.addChatRequestListener(this);
        client.addUpdateRequestListener(this);
        client.addNotificationListener(this);

        listenersAdded = true;
    }

    /**
     * Unregisters the same seven listener kinds. After this, no WarpClient callback reaches this
     * class or its Listener until addListeners runs again.
     */
    public void removeListeners() {
        if (!listenersAdded)
            return;

        client.removeConnectionRequestListener(this);
        client.removeZoneRequestListener(this);
        client.removeRoomRequestListener(this);
        client.removeTurnBasedRoomListener(this);
        client.removeChatRequestListener(this);
        client.removeUpdateRequestListener(this);
        client.removeNotificationListener(this);

        listenersAdded = false;
    }

    /**
     * Null installs emptyListener, so getListener and the callbacks never see null.
     */
    public void setListener(Listener listener) {
        if (listener == null)
            this.listener = emptyListener;
        else
            this.listener = listener;
    }

    public Listener getListener() {
        return listener;
    }

    /**
     * The second argument is passed unchanged as the second parameter of connectWithUserName; the
     * outcome arrives later through onConnectDone.
     */
    public void connect(String userId, String sessionId) {
        client.connectWithUserName(userId, sessionId);
    }

    /**
     * This session id is the value recoverSession can later pass back, together with the user id.
     */
    public int getSessionID() {
        return client.getSessionID();
    }

    public void recoverSession(int sessionId, String userId) {
        client.RecoverConnectionWithSessionID(sessionId, userId);
    }

    public void recoverConnection() {
        client.RecoverConnection();
    }

    // connection state 0: connected
    public boolean isConnected() {
        return client.getConnectionState() == 0;
    }

    // connection state 2: disconnected
    public boolean isDisconnected() {
        return client.getConnectionState() == 2;
    }

    /**
     * Returns the raw state code. isConnected and isDisconnected compare it with 0 and 2, so any
     * other value, such as 1, makes both of them false.
     */
    public int getConnectionState() {
        return client.getConnectionState();
    }

    public void disconnect() {
        client.disconnect();
    }

    /**
     * Only sends the request; the created room is reported later to onCreateRoomDone, which
     * forwards it to the listener. createTurnRoom below adds a turn timeout and reports the same
     * way.
     */
    public void createRoom(String roomName, String owner, int maxUsers, HashMap<String, Object> properties) {
        client.createRoom(roomName, owner, maxUsers, properties);
    }

    public void createTurnRoom(String roomName, String owner, int maxUsers, HashMap<String, Object> properties, int turnTimeout) {
        client.createTurnRoom(roomName, owner, maxUsers, properties, turnTimeout);
    }

    /**
     * There are two joinRoom overloads: one matches on room properties, the other names a room id.
     * Both report through onJoinRoomDone.
     */
    public void joinRoom(HashMap<String, Object> properties) {
        client.joinRoomWithProperties(properties);
    }

    public void joinRoom(String roomId) {
        client.joinRoom(roomId);
    }

    public void getRoom(HashMap<String, Object> properties) {
        client.getRoomWithProperties(properties);
    }

    public void leaveRoom(String roomId) {
        client.leaveRoom(roomId);
    }

    /**
     * The varargs params go to invokeRoomRPC as one array. The return value comes back through
     * onRPCDone, which passes the result code, method name and value to the listener.
     */
    public void callRoomMethod(String method, String roomAray, Object... params) {
        client.invokeRoomRPC(method, roomAray, params);
    }

    /**
     * Works like callRoomMethod but without a room argument, and is also answered through
     * onRPCDone.
     */
    public void callZoneMethod(String method, Object... params) {
        client.invokeZoneRPC(method, params);
    }

    public void getLiveUserInfo(String userId) {
        client.getLiveUserInfo(userId);
    }

    public void getLiveRoomInfo(String roomId) {
        client.getLiveRoomInfo(roomId);
    }

    public void sendChat(String message) {
        client.sendChat(message);
    }

    public void sendPrivateChat(String userId, String message) {
        client.sendPrivateChat(userId, message);
    }

    /**
     * Sends the raw bytes to the peers; updates coming in from peers surface in
     * onUpdatePeersReceived.
     */
    public void sendUpdate(byte[] update) {
        client.sendUpdatePeers(update);
    }

    /**
     * Works like sendUpdate but uses the library's UDP send. onInitUDPDone only logs, so no
     * Listener learns the UDP setup result.
     */
    public void sendUDPUpdate(byte[] update) {
        client.sendUDPUpdatePeers(update);
    }

    /**
     * Sends a move string for a turn-based room. The send result goes to onSendMoveDone and
     * completed moves to onMoveCompleted, and both forward to the listener.
     */
    public void sendMove(String move) {
        client.sendMove(move);
    }

    /**
     * Every callback below first logs its arguments through Logger.error, serializing event
     * objects with a new libGDX Json instance each time; only some of them then forward to
     * listener.
     */
    @Override
    public void onConnectDone(ConnectEvent event, String desc) {
        Logger.error("onConnectDone", new Json().toJson(event));
        listener.onConnectDone(event, desc);
    }

    @Override
    public void onDisconnectDone(ConnectEvent event) {
        Logger.error("onDisconnectDone", new Json().toJson(event));
        listener.onDisconnectDone(event);
    }

    /**
     * Log-only callbacks like this one have no matching method in Listener, so the app never sees
     * these events.
     */
    @Override
    public void onInitUDPDone(byte result) {
        Logger.error("onInitUDPDone", result + "");
    }

    @Override
    public void onDeleteRoomDone(RoomEvent roomEvent, String desc) {
        Logger.error("onDeleteRoomDone", new Json().toJson(roomEvent) + "--s:" + desc);
    }

    @Override
    public void onGetAllRoomsDone(AllRoomsEvent allRoomsEvent) {
        Logger.error("onGetAllRoomsDone", new Json().toJson(allRoomsEvent));
    }

    @Override
    public void onCreateRoomDone(RoomEvent event, String desc) {
        Logger.error("onCreateRoomDone", new Json().toJson(event) + "---s:" + desc);
        listener.onCreateRoomDone(event, desc);
    }

    @Override
    public void onGetOnlineUsersDone(AllUsersEvent allUsersEvent) {
        Logger.error("onGetOnlineUsersDone", new Json().toJson(allUsersEvent));
    }

    @Override
    public void onGetLiveUserInfoDone(LiveUserInfoEvent event) {
        Logger.error("onGetLiveUserInfoDone", new Json().toJson(event));
        listener.onGetLiveUserInfoDone(event);
    }

    @Override
    public void onSetCustomUserDataDone(LiveUserInfoEvent liveUserInfoEvent) {
        Logger.error("onSetCustomUserDataDone", new Json().toJson(liveUserInfoEvent));
    }

    @Override
    public void onGetMatchedRoomsDone(MatchedRoomsEvent event) {
        Logger.error("onGetMatchedRoomsDone", new Json().toJson(event));
        listener.onGetMatchedRoomsDone(event);
    }

    @Override
    public void onRPCDone(byte result, String methodName, Object returnValue) {
        // returnValue is joined by string concatenation, so the log shows its toString form, or
        // "null".
        Logger.error("onRPCDone", "b=>" + result + ",s=>" + methodName + ",o" + returnValue);
        listener.onRPCDone(result, methodName, returnValue);
    }

    @Override
    public void onSubscribeRoomDone(RoomEvent roomEvent) {
        Logger.error("onSubscribeRoomDone", new Json().toJson(roomEvent));
    }

    @Override
    public void onUnSubscribeRoomDone(RoomEvent roomEvent) {
        Logger.error("onUnSubscribeRoomDone", new Json().toJson(roomEvent));
    }

    @Override
    public void onJoinRoomDone(RoomEvent event, String desc) {
        Logger.error("onJoinRoomDone", new Json().toJson(event) + ",s=>" + desc);
        listener.onJoinRoomDone(event, desc);
    }

    @Override
    public void onLeaveRoomDone(RoomEvent event) {
        Logger.error("onLeaveRoomDone", new Json().toJson(event));
        listener.onLeaveRoomDone(event);
    }

    @Override
    public void onGetLiveRoomInfoDone(LiveRoomInfoEvent event) {
        Logger.error("onGetLiveRoomInfoDone", new Json().toJson(event));
        listener.onGetLiveRoomInfoDone(event);
    }

    @Override
    public void onSetCustomRoomDataDone(LiveRoomInfoEvent liveRoomInfoEvent) {
        Logger.error("onSetCustomRoomDataDone", new Json().toJson(liveRoomInfoEvent));
    }

    @Override
    public void onUpdatePropertyDone(LiveRoomInfoEvent liveRoomInfoEvent, String desc) {
        Logger.error("onUpdatePropertyDone", new Json().toJson(liveRoomInfoEvent) + ",s=>" + desc);
    }

    @Override
    public void onLockPropertiesDone(byte result) {
        Logger.error("onLockPropertiesDone", "b=>" + result);
    }

    @Override
    public void onUnlockPropertiesDone(byte result) {
        Logger.error("onUnlockPropertiesDone", "b=>" + result);
    }

    @Override
    public void onSendMoveDone(byte result, String desc) {
        Logger.error("onSendMoveDone", "b=>" + result + ",s=>" + desc);
        listener.onSendMoveDone(result, desc);
    }

    @Override
    public void onStartGameDone(byte result, String desc) {
        Logger.error("onStartGameDone", "b=>" + result + ",s=>" + desc);
    }

    @Override
    public void onStopGameDone(byte result, String desc) {
        Logger.error("onStopGameDone", "b=>" + result + ",s=>" + desc);
    }

    @Override
    public void onGetMoveHistoryDone(byte result, MoveEvent[] moveEvents) {
        // The whole move-history array is serialized into the log, but the history itself is not
        // forwarded.
        Logger.error("onGetMoveHistoryDone", "b=>" + result + ",moveEvents=>" + new Json().toJson(moveEvents));
    }

    @Override
    public void onSendChatDone(byte result, String desc) {
        Logger.error("onSendChatDone", "b=>" + result + ",s=>" + desc);
        listener.onSendChatDone(result, desc);
    }

    @Override
    public void onSendPrivateChatDone(byte result, String desc) {
        Logger.error("onSendPrivateChatDone", "b=>" + result + ",s=>" + desc);
    }

    @Override
    public void onSendUpdateDone(byte result) {
        Logger.error("onSendUpdateDone", "b=>" + result);
    }

    /**
     * Room creation and destruction notices are logged but not forwarded.
     */
    @Override
    public void onRoomCreated(RoomData roomData) {
        Logger.error("onRoomCreated", new Json().toJson(roomData));
    }

    @Override
    public void onRoomDestroyed(RoomData roomData) {
        Logger.error("onRoomDestroyed", new Json().toJson(roomData));
    }

    //	Indicates user has left a particular room
    @Override
    public void onUserLeftRoom(RoomData roomData, String user) {
        Logger.error("onUserLeftRoom", new Json().toJson(roomData) + ",s=>" + user);
        listener.onUserLeftRoom(roomData, user);
    }

    //    Indicates user has joined a particular room
    @Override
    public void onUserJoinedRoom(RoomData roomData, String user) {
        Logger.error("onUserJoinedRoom", new Json().toJson(roomData) + ",s=>" + user);
        listener.onUserJoinedRoom(roomData, user);
    }

    @Override
    public void onUserLeftLobby(LobbyData lobbyData, String user) {
        Logger.error("onUserLeftLobby", new Json().toJson(lobbyData) + ",s=>" + user);
    }

    @Override
    public void onUserJoinedLobby(LobbyData lobbyData, String user) {
        Logger.error("onUserJoinedLobby", new Json().toJson(lobbyData) + ",s=>" + user);
    }

    @Override
    public void onChatReceived(ChatEvent event) {
        Logger.error("onChatReceived", new Json().toJson(event));
        listener.onChatReceived(event);
    }

    @Override
    public void onPrivateChatReceived(String sender, String message) {
        Logger.error("onChatReceived", "s=>" + sender + ",s1=>" + message);
    }

    @Override
    public void onUpdatePeersReceived(UpdateEvent updateEvent) {
        // The full update is serialized into the log before it is forwarded, so a large payload
        // gives an equally large log line.
        Logger.error("onUpdatePeersReceived", new Json().toJson(updateEvent));
        listener.onUpdatePeersReceived(updateEvent);
    }

    @Override
    public void onUserChangeRoomProperty(RoomData roomData, String sender, HashMap<String, Object> properties, HashMap<String, String> lockedProperties) {
        // Property changes, including the locked-property map, are only logged; Listener has no
        // method for them.
        Logger.error("onUserChangeRoomProperty", new Json().toJson(roomData) + ",s=>" + sender + ",hashmap=>" + new Json().toJson(properties) + ",hashMap1=>" + new Json().toJson(lockedProperties));
    }

    @Override
    public void onMoveCompleted(MoveEvent event) {
        Logger.error("onMoveCompleted", new Json().toJson(event));
        listener.onMoveCompleted(event);
    }

    @Override
    public void onGameStarted(String sender, String roomId, String nextTurn) {
        Logger.error("onGameStarted", "s=>" + sender + ",s1=>" + roomId + ",s2=>" + nextTurn);
        listener.onGameStarted(sender, roomId, nextTurn);
    }

    @Override
    public void onGameStopped(String sender, String roomId) {
        Logger.error("onGameStopped", "s=>" + sender + ",s1=>" + roomId);
        listener.onGameStopped(sender, roomId);
    }

    @Override
    public void onUserPaused(String locationId, boolean isLobby, String user) {
        // Pause and resume notices are only logged. Listener's onConnectionResumeSuccess and
        // onConnectionResumeFailed are never called from this class.
        Logger.error("onUserPaused", "s=>" + locationId + ",s1=>" + user + ",b=>" + isLobby);
    }

    @Override
    public void onUserResumed(String locationId, boolean isLobby, String user) {
        Logger.error("onUserResumed", "s=>" + locationId + ",s1=>" + user + ",b=>" + isLobby);
    }

    /**
     * Receives the subset of WarpClient callbacks that the class forwards, through whichever
     * implementation setListener last installed. The two connection-resume methods are not raised
     * by AppWarpClient, so whoever holds the listener must call them.
     */
    public interface Listener {
        void onConnectDone(ConnectEvent event, String desc);

        void onConnectionResumeSuccess();

        void onConnectionResumeFailed();

        void onDisconnectDone(ConnectEvent event);

        void onCreateRoomDone(RoomEvent event, String desc);

        void onGetLiveUserInfoDone(LiveUserInfoEvent event);

        void onGetMatchedRoomsDone(MatchedRoomsEvent event);

        void onRPCDone(byte result, String methodName, Object returnValue);

        void onJoinRoomDone(RoomEvent event, String desc);

        void onLeaveRoomDone(RoomEvent event);

        void onGetLiveRoomInfoDone(LiveRoomInfoEvent event);

        void onSendMoveDone(byte result, String desc);

        void onSendChatDone(byte result, String desc);

        //	Indicates user has left a particular room
        void onUserLeftRoom(RoomData roomData, String user);

        //    Indicates user has joined a particular room
        void onUserJoinedRoom(RoomData roomData, String user);

        void onChatReceived(ChatEvent event);

        void onUpdatePeersReceived(UpdateEvent updateEvent);

        void onMoveCompleted(MoveEvent event);

        void onGameStarted(String sender, String roomId, String nextTurn);

        void onGameStopped(String sender, String roomId);
    }
}
