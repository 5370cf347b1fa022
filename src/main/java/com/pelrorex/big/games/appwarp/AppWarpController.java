package com.pelrorex.big.games.appwarp;

import com.pelrorex.big.games.ludo.extra.Logger;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GdxListener;

import java.util.HashMap;

/**
 * Base for per-game controllers. All instances share the AppWarpClient singleton, so the key and
 * server from the latest constructed controller apply to every controller.
 */
public abstract class AppWarpController {
    protected boolean limitedAccess = false;
    protected volatile boolean resuming;
    public GamePreferences preferences;
    public String userId;
    public UserProfile userProfile;
    public UIScreen uiScreen;
    protected AppWarpClient client;
    protected APIController apiHandling;

    /**
     * uiScreen is assigned first because APIController.instance reads uiScreen.controller.
     */
    public AppWarpController(UIScreen uiScreen, String apiKey, String server) throws Exception {
        this.uiScreen = uiScreen;
        userProfile = UserProfile.getInstance();
        preferences = GamePreferences.getInstance();
        userId = userProfile.getUserId();
        apiHandling = APIController.instance(this.uiScreen.controller);
        Logger.error("ServerHost", server);
        // Constructing any controller re-adds the client listeners if removeListeners was called
        // earlier.
        client = AppWarpClient.instance(apiKey, server);
    }

    public abstract void setSession();

    public abstract void clearSession();

    public void removeListeners() {
        client.removeListeners();
    }

    /**
     * Replaces the listener on the shared client for every controller; null installs the no-op
     * listener.
     */
    public void setListener(AppWarpClient.Listener listener) {
        client.setListener(listener);
    }

    public void connect(String userName, String password) {
        client.connect(userName, password);
    }

    public void disconnect() {
        client.disconnect();
    }

    public void createTurnRoom(String roomName, String owner, int maxUsers, HashMap<String, Object> properties, int turnTime) {
        client.createTurnRoom(roomName, owner, maxUsers, properties, turnTime);
    }
    /**
     * Creates Room on WarpServer.
     * @param roomName this can be any name. This name can later on be used to filter room names.
     * @param owner Creator of the Room
     * @param maxUsers It defines the MaxUsers Allowed for this room
     * @param properties This defines the roomProperties needed for the room.
     */
    public void createRoom(String roomName, String owner, int maxUsers, HashMap<String, Object> properties){
        client.createRoom(roomName, owner, maxUsers, properties);
    }

    /**
     * Used to join a room by passing roomProperties
     */
    public void joinRoomWithProperties(HashMap<String,Object> properties){
        client.joinRoom(properties);
    }
    /**
     * Joins room on the basis of RoomId passed.
     */
    public void joinRoomWithId(String roomId){
        client.joinRoom(roomId);
    }

    /**
     * Allows you to leave room instance.
     */
    public void leaveRoom(String roomId){
        client.leaveRoom(roomId);
    }
    /**
     * Sends a move to the joined turn-based room.
     */
    public void sendMove(String data){
        client.sendMove(data);
    }
    /**
     * Sends chat to all connected peers
     * @param message Chat Message
     */
    public void sendChat(String message) {
        Logger.error("Send Chat", message);
        client.sendChat(message);
    }


    /**
     * Sends private chat to the given user
     * @param userName
     * @param message
     */
    public void sendPrivateChat(String userName,String message){
        client.sendPrivateChat(userName,message);
    }



    /**
     * Update sent to peers in room
     */
    public void sendUpdate(byte[] data){
        client.sendUpdate(data);
    }

    /**
     * Update sent to peers in room over UDP
     */
    public void sendUDPUpdate(byte[] data){
        client.sendUDPUpdate(data);
    }

    /**
     * Its a way using which you can recover a session ( Use in case of onDisconnect Called )
     */
    public void recoverConnection(){
        client.recoverConnection();
    }

    /**
     * Its a way using which you can recover a user session ( Use in case of onDisconnect Called )
     * @param sessionId
     * @param userName
     */
    public void recoverSession(int sessionId,String userName){
        client.recoverSession(sessionId,userName);
    }

    public int getConnectionState(){
       return client.getConnectionState();
    }

    public void getLiveUserInfo(String userName){
        client.getLiveUserInfo(userName);
    }

    public void getLiveRoomInfo(String roomId){
        client.getLiveRoomInfo(roomId);
    }

    /**
     * Null array gives false.
     */
    public boolean isInJoinedUsers(String[] joinedUsers) {
        if (joinedUsers == null)
            return false;

        for (String userId : joinedUsers) {
            if (userId.equals(this.userId)) {
                return true;
            }
        }

        return false;
    }

    public int getSessionId(){
        return client.getSessionID();
    }

    /**
     * Does nothing and never calls the listener unless overridden, so resumeConnection then always
     * ends in onConnectionResumeFailed.
     */
    protected void callCurrentTimeAPI(GdxListener<String> listener){

    }

    /**
     * The listener is captured at call time, so the result goes to it even if another is set
     * meanwhile. While a retry thread runs, further calls return at once. Timing: 5 s wait, then
     * up to attempts probes 3 s apart; attempts=3 takes at least 14 s before reporting.
     */
    public synchronized void resumeConnection(final int attempts) {
        final AppWarpClient.Listener listener = client.getListener();
        if (resuming)
            return;

        resuming = true;
        (new Thread(() -> {

            int attemptsLeft = attempts;
            try {
                Thread.sleep(5000);

                // Forced true so at least one probe runs even when the network reports connected;
                // only a successful time API reply clears it.
                limitedAccess=true;
                // With attempts of 0 or less the loop is skipped and failure is reported, since
                // limitedAccess stays true.
                while ((!uiScreen.platformController.isNetworkConnected() || limitedAccess) && attemptsLeft > 0) {
                    Thread.sleep(3000);

                    callCurrentTimeAPI(new GdxListener<String>() {
                        @Override
                        public void onSuccess(String data) {
                          limitedAccess=false;
                        }

                        @Override
                        public void onError(String reason) {

                        }

                        @Override
                        public void onFail(String data) {

                        }
                    });
                    // Counts down whether or not the probe reply has arrived.
                    attemptsLeft--;
                }
            } catch (Exception ex) {
            }

            // Reached even after an interruption, because the catch above is empty.
            resuming = false;
            // Reported on this background thread, not the libGDX render thread.
            if (uiScreen.platformController.isNetworkConnected() && !limitedAccess) {
                if (listener != null)
                    listener.onConnectionResumeSuccess();
            } else if (listener != null)
                listener.onConnectionResumeFailed();
        })).start();
    }


}
