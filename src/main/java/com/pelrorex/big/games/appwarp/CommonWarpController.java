/*
 * Keeps one shared AppWarp connection for the app. getInstance creates or reuses the single
 * instance and records the key, server and port it should use. connect() compares those targets
 * with the client's current settings and disconnects first when they differ. While the reconnect
 * flag is set, disconnect callbacks loop back into connect(), so a target change becomes
 * disconnect then reconnect. Connect results are retried a limited number of times or switch to a
 * time-bounded resume check, and the outcome is reported once to a ConnectionListener, which is
 * then cleared.
 */
package com.pelrorex.big.games.appwarp;

import com.badlogic.gdx.utils.TimeUtils;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.ChatEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.ConnectEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.LiveUserInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.MatchedRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.MoveEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.s2.events.UpdateEvent;
import com.pelrorex.big.games.ludo.extra.Logger;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.utils.GdxListener;

import java.util.concurrent.TimeUnit;

public class CommonWarpController extends AppWarpController implements AppWarpClient.Listener {
    private String gameType;
    private String userId;
    /**
     * Set by connect() and cleared by forceDisconnect; while true, onDisconnectDone calls
     * connect() again instead of reporting failure.
     */
    private boolean reconnect;
    private boolean tryConnection;
    private String targetAuthData = "";
    private String currentAuthData = "";

    private ConnectionListener connectionListener;

    /**
     * Upper bound for the resume check: checkInternetForResuming keeps retrying until two minutes
     * (120000 ms) have passed since the resume started.
     */
    private long totalResumeTime = TimeUnit.MINUTES.toMillis(2);
    /**
     * Desired settings, pushed into the client only by connect(userId, authData) and compared with
     * the client's values by isSameServer.
     */
    private String targetKey;
    private String targetServer;
    private int targetPort;

    /**
     * When true, the next connect() drops an existing connection so that it is rebuilt with the
     * current targets; getInstance sets it and connect() clears it on first use.
     */
    private boolean resetConnection;

    /**
     * Retries left for retryable connect results; starts at 5 and is reset to 5 after any outcome
     * that is not retried.
     */
    private int reconnectAttempts;

    private static CommonWarpController instance;

    /**
     * The instance is built only on the first call, so uiScreen is used only then; each call
     * overwrites user id, targets and resetConnection and re-registers this as the client's
     * listener, so the latest arguments win.
     */
    public static CommonWarpController getInstance(UIScreen uiScreen, String apiKey, String server, int port) throws Exception {
        if (instance == null) {
            instance = new CommonWarpController(uiScreen, apiKey, server, port);
        }
        instance.gameType = "POKER";
        instance.userId = UserProfile.getInstance().getUserId();
        instance.resetConnection = true;
        instance.setTargetKey(apiKey);
        instance.setTargetServer(server);
        instance.setTargetPort(port);
        instance.client.addListeners();
        instance.client.setListener(instance);
        return instance;
    }

    public static CommonWarpController getInstance(UIScreen uiScreen, String apiKey, String server) throws Exception {
        return getInstance(uiScreen, apiKey, server, 12346);
    }

    private CommonWarpController(UIScreen uiScreen, String apiKey, String server, int port) throws Exception {
        super(uiScreen, apiKey, server);
        this.targetKey = apiKey;
        this.targetServer = server;
        this.targetPort = port;
        this.userId = UserProfile.getInstance().getUserId();
        this.resetConnection = true;
        client.setPort(port);
        reconnectAttempts = 5;
        setListener(this);
    }

    /**
     * Both listeners are detached before disconnecting, then the singleton is dropped so the next
     * getInstance builds a fresh one.
     */
    public static void clearInstance() {
        if (instance != null) {
            instance.setConnectionListener(null);
            instance.setListener(null);
            instance.removeListeners();
            instance.disconnect();
        }
        instance = null;
    }

    public void setTargetAuthData(String targetAuthData) {
        this.targetAuthData = targetAuthData;
    }

    public boolean isTryConnection() {
        return tryConnection;
    }

    /**
     * Listeners are registered again first because forceDisconnect removes them; with no network
     * it only raises tryConnection and returns.
     */
    public void checkConnection(final int code) {
        client.addListeners();
        client.setListener(this);
        tryConnection = false;
        if (!uiScreen.platformController.isNetworkConnected()) {
            tryConnection = true;
        } else {
            connect();
        }
    }

    /**
     * Example: getInstance is called with new targets while connected, so resetConnection makes
     * this call disconnect; onDisconnectDone sees reconnect set and calls connect() again, which
     * finds the client in state 2 and connects with the new targets. In any other unconnected
     * state nothing starts here.
     */
    public void connect() {
        Logger.error("Connect", "" + client.getConnectionState());
        reconnect = true;
        if (resetConnection) {
            resetConnection = false;
            if (isConnected()) {
                disconnect();
                return;
            }
        }
        // Already on the same key, server and port, so the listener is told at once and cleared,
        // which keeps it to one notification.
        if (isConnected()) {
            if (isSameServer()) {
                Logger.error("IsSameServer", "true");
                if (connectionListener != null)
                    connectionListener.onConnected();
                connectionListener = null;
            } else {
                disconnect();
            }

        } else {
            if (isDisconnected()) {
                connect(userId, targetAuthData);
            }
        }
    }

    public void forceDisconnect() {
        reconnect = false;
        setListener(null);
        setConnectionListener(null);
        removeListeners();
    }

    @Override
    public void connect(String userId, String authData) {
        // Copying the targets into the client before connecting makes isSameServer hold for the
        // new connection unless the targets change meanwhile.
        client.setApiKey(targetKey);
        client.setServer(targetServer);
        client.setPort(targetPort);
        super.connect(userId, authData);
    }

    public void setConnectionListener(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    public void setTargetKey(String targetKey) {
        this.targetKey = targetKey;
    }

    public void setTargetServer(String targetServer) {
        this.targetServer = targetServer;
    }

    public void setTargetPort(int targetPort) {
        this.targetPort = targetPort;
    }

    public boolean isSameServer() {
        return targetKey.equalsIgnoreCase(client.getAPIKey()) &&
                targetServer.equalsIgnoreCase(client.getServer()) &&
                targetPort == client.getPort();
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    public boolean isDisconnected() {
        return client.getConnectionState() == 2;
    }

    public boolean isConnecting() {
        return client.getConnectionState() == 1 || client.getConnectionState() == 4;
    }

    @Override
    public void onConnectDone(ConnectEvent connectEvent, String authData) {
        // 1 and 5 are retried, 9 starts resuming, 0 and 8 count as connected
        switch (connectEvent.getResult()) {
            case 1:
            case 5:
                // The pre-decrement allows five attempts: 5→4, 4→3, 3→2 and 2→1 retry, and at 0
                // the failure is reported and the counter reset.
                if (--reconnectAttempts > 0) {
                    // The two-second wait runs on a new thread so the callback thread is not
                    // blocked; an interrupted sleep still goes on to retry.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2000);
                            } catch (Exception e) {
                            }

                            checkConnection(21);
                        }
                    }).start();

                } else {
                    reconnectAttempts = 5;
                    if (connectionListener != null) {
                        connectionListener.onConnectionFailed();
                        connectionListener = null;
                    }
                }
                break;
            case 9:
                startResumeConnection(TimeUtils.millis());
                break;
            case 0:
            case 8:
                reconnectAttempts = 5;
                // Connected, but the targets may have changed during the attempt; disconnecting
                // lets onDisconnectDone reconnect to the new ones.
                if (isSameServer()) {
                    if (connectionListener != null) {
                        connectionListener.onConnected();
                        connectionListener = null;
                    }
                } else {
                    disconnect();
                }
                break;
            default:
                reconnectAttempts = 5;
                if (connectionListener != null) {
                    connectionListener.onConnectionFailed();
                    connectionListener = null;
                }
                break;
        }

    }

    public void startResumeConnection(final long startTime) {
        // Prevents a second check loop from starting while one runs; each way the loop ends clears
        // resuming.
        if (resuming) return;
        resuming = true;
        checkInternetForResuming(startTime);
    }

    private void checkInternetForResuming(final long startTime) {
        // Each failed or erroring request issues another at once while under totalResumeTime; a
        // failure 130000 ms after startTime exceeds 120000 and ends the loop with
        // onConnectionResumeFailed.
        callCurrentTimeAPI(new GdxListener<String>() {
            @Override
            public void onSuccess(String success) {
                resuming = false;
                onConnectionResumeSuccess();
            }
            @Override
            public void onFail(String failure) {
                if (TimeUtils.millis() - startTime < totalResumeTime) {
                    checkInternetForResuming(startTime);
                } else {
                    resuming = false;
                    onConnectionResumeFailed();
                }
            }
            @Override
            public void onError(String error) {
                if (TimeUtils.millis() - startTime < totalResumeTime) {
                    checkInternetForResuming(startTime);
                } else {
                    resuming = false;
                    onConnectionResumeFailed();
                }
            }
        });
    }

    @Override
    public void onDisconnectDone(ConnectEvent connectEvent) {
        // A disconnect made while reconnect is set leads straight into connect(); otherwise the
        // pending listener hears of failure.
        if (reconnect) {
            connect();
        } else {
            if (connectionListener != null) {
                connectionListener.onConnectionFailed();
                connectionListener = null;
            }
        }
    }

    @Override
    public void onConnectionResumeSuccess() {
        // Recovery is tried only in state 2, the state isDisconnected checks; in any other state a
        // successful check does nothing more.
        int connectionState = client.getConnectionState();
        if (connectionState == 2) {
            client.recoverConnection();
        }
    }

    @Override
    public void onConnectionResumeFailed() {
        // Once the resume window has run out, a full connection check starts.
        checkConnection(351);
    }

    public interface CustomDataListener {
        public void onSuccess();

        public void onFailed();
    }

    /**
     * One-shot callback: every notification in this class clears the field, so it must be set
     * again before each connect the caller wants to hear about.
     */
    public interface ConnectionListener {
        void onConnected();

        void onConnectionFailed();
    }

    public boolean isSameAuthData() {
        return true;
    }

    /**
     * The room, chat, move, RPC and session callbacks are empty; this controller acts only on
     * connection events.
     */
    @Override
    public void onCreateRoomDone(RoomEvent roomEvent, String desc) {

    }

    @Override
    public void onGetLiveRoomInfoDone(LiveRoomInfoEvent liveRoomInfoEvent) {

    }

    @Override
    public void onGetMatchedRoomsDone(MatchedRoomsEvent matchedRoomsEvent) {

    }

    @Override
    public void onJoinRoomDone(RoomEvent roomEvent, String desc) {

    }

    @Override
    public void onLeaveRoomDone(RoomEvent roomEvent) {

    }

    @Override
    public void onUpdatePeersReceived(UpdateEvent updateEvent) {

    }

    @Override
    public void onUserJoinedRoom(RoomData roomData, String user) {

    }

    @Override
    public void onUserLeftRoom(RoomData roomData, String user) {

    }

    @Override
    public void onChatReceived(ChatEvent chatEvent) {

    }

    @Override
    public void onGameStarted(String sender, String roomId, String nextTurn) {

    }

    @Override
    public void onGameStopped(String sender, String roomId) {

    }

    @Override
    public void onGetLiveUserInfoDone(LiveUserInfoEvent liveUserInfoEvent) {

    }

    @Override
    public void onMoveCompleted(MoveEvent moveEvent) {

    }

    @Override
    public void onRPCDone(byte result, String methodName, Object returnValue) {

    }

    @Override
    public void onSendChatDone(byte result, String desc) {

    }

    @Override
    public void onSendMoveDone(byte result, String desc) {

    }

    @Override
    public void setSession() {

    }

    @Override
    public void clearSession() {

    }
}
