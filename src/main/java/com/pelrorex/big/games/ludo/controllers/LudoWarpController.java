/*
 * Wraps the shared WarpClient multiplayer client for one Ludo screen. It registers itself as every
 * listener type the client offers and passes a subset of the callbacks (connection, room, turn,
 * chat and peer-update events) to a single LudoWarpListener; the rest end here. Contest settings
 * are read from the first contest entry of the user profile and can be overwritten later from room
 * properties. Events that arrive before setListener is called, or after dispose, reach no screen.
 * resumeConnection runs a background polling thread that reports recovery success or failure back
 * to the same listener.
 */
package com.pelrorex.big.games.ludo.controllers;

import com.badlogic.gdx.utils.Json;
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
import com.shephertz.app42.gaming.multiplayer.client.s2.listener.ChatRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.s2.listener.ConnectionRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.s2.listener.LobbyRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.s2.listener.NotifyListener;
import com.shephertz.app42.gaming.multiplayer.client.s2.listener.RoomRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.s2.listener.TurnBasedRoomListener;
import com.shephertz.app42.gaming.multiplayer.client.s2.listener.UpdateRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.s2.listener.ZoneRequestListener;
import com.pelrorex.big.games.ludo.LudoConstants;
import com.pelrorex.big.games.ludo.extra.Logger;
import com.pelrorex.big.games.ludo.extra.WarpS2Client;
import com.pelrorex.big.games.ludo.messages.LudoEmojiMessage;
import com.pelrorex.big.games.ludo.messages.LudoMessage;
import com.pelrorex.big.games.ludo.messages.LudoPlayerDetail;
import com.pelrorex.big.models.ContestDtoLudoIteration;
import com.pelrorex.big.models.GdxLocation;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.utils.GamePreferences;

import java.util.HashMap;

/**
 This is a wrapper class over WarpClient which returns warp listener events to
 the ludo screen object registered to it.
 This class holds information of the contest and user details which the screen
 can make use of.
 */

public class LudoWarpController implements ConnectionRequestListener,
        ZoneRequestListener, LobbyRequestListener, RoomRequestListener,
        TurnBasedRoomListener, ChatRequestListener, NotifyListener,
        UpdateRequestListener {

    //Screen Listener
    private LudoWarpListener listener;

    //RoomID
    public String room;

    /**
     * Guards against starting a second recovery thread while one runs; volatile because the
     * background thread clears it while the caller's thread reads it.
     */
    private volatile boolean resuming = false;
    /**
     * Written by the recovery thread and by the time-API success callback, and read by the polling
     * loop, so every thread must see the latest value.
     */
    private volatile boolean isLimitedAccess = false;

    /**
     * resumeConnection uses this screen's platformController to check the network and its
     * controller to reach APIController.
     */
    public UIScreen uiScreen;
    public GamePreferences preferences;

    //User details
    UserProfile userProfile;

    //Contest details
    public ContestDtoLudoIteration contest;
    /**
     * Latitude and longitude are kept as strings; the GdxLocation constructor converts them by
     * string concatenation.
     */
    public String latitude;
    public String longitude;
    /**
     * These contest fields keep Java defaults (0, 0.0f, false) when the first contest entry is
     * null, until updateFromProperties or setMaxUsers changes them.
     */
    private int contestId;
    private float joiningFee;
    public int maxUsers;
    public int maxTokensPerPlayer;

    private boolean is2PlayerGameEnabled;
    private boolean is3PlayerGameEnabled;

    //WarpClient
    public WarpClient client;

    /**
     * The user id that isInJoinedUsers looks for in a room's user list.
     */
    public String id;
    /**
     * A snapshot of the profile taken at construction, so later profile changes are not reflected
     * here.
     */
    public LudoPlayerDetail userDetails;




    /** Constructs a warp controller for Ludo Screen

     @param uiScreen is the UI Screen of game
     @param location is location of user
     */
    public LudoWarpController(UIScreen uiScreen, GdxLocation location) throws Exception {
        // Concatenating with an empty string turns each coordinate into its string form before
        // delegating to the string constructor.
        this(uiScreen, location.getLatitude() + "", location.getLongitude() + "");
    }

    public LudoWarpController(UIScreen uiScreen, String latitude, String longitude) throws Exception {

        this.uiScreen = uiScreen;
        this.preferences = GamePreferences.getInstance();
        this.userProfile= UserProfile.getInstance();
        // Only the first contest entry is read; its values seed the fields below.
        this.contest= userProfile.getLudoContestDTO().getContestDTOs().get(0);
        this.latitude = latitude;
        this.longitude = longitude;

        //Update contest details from the contest DTO
        if (contest != null) {
            contestId = contest.getContestId();
            joiningFee = contest.getJoiningFee();
            maxUsers = contest.getMaxUsersPerTable();
            maxTokensPerPlayer = contest.getMaxTokensPerPlayer();
            is2PlayerGameEnabled = contest.is2PlayerGameEnabled();
            is3PlayerGameEnabled = contest.is3PlayerGameEnabled();
        }

        //Initialize warp
        WarpS2Client.initWarpS2Client(preferences.getLudoKey(), preferences.getLudoIp());
        // Lets the client try to recover a dropped session for up to 120 seconds instead of
        // treating the drop as final.
        WarpClient.setRecoveryAllowance(120);

        this.client = WarpClient.getInstance();

        //Initialize the client
        client.setPort(preferences.getLudoPort());

        //Add listeners
        client.addConnectionRequestListener(this);
        client.addZoneRequestListener(this);
        client.addLobbyRequestListener(this);
        client.addRoomRequestListener(this);
        client.addTurnBasedRoomListener(this);
        client.addChatRequestListener(this);
        client.addNotificationListener(this);
        client.addUpdateRequestListener(this);

        //Get user details
        this.id = userProfile.getUserId();

        userDetails = new LudoPlayerDetail();
        userDetails.id = userProfile.getUserId();
        userDetails.name = userProfile.getName();

        userDetails.setImageUrl(userProfile.getImageUrl());
        userDetails.balance = userProfile.getPlayingBalance();
        // Every local player detail is created with token type 2.
        userDetails.tokenType =  2;
    }

    public boolean is2PlayerGameEnabled() {
        return is2PlayerGameEnabled;
    }

    public boolean is3PlayerGameEnabled() {
        return is3PlayerGameEnabled;
    }

    public int getContestId() { return contestId; }
    public float getJoiningFee() { return joiningFee; }

    //-----------------------
    //-------- Props --------
    //-----------------------
    public boolean updateFromProperties(HashMap<String, Object> props) {

        //Ignore if props are not valid
        if (!props.containsKey("variant")) return false;
        if (!props.containsKey("fee")) return false;
        if (!props.containsKey("maxTokensPerPlayer")) return false;

        //Update the props
        contestId = Integer.parseInt(props.get("variant") + "");
        joiningFee = Float.parseFloat(props.get("fee") + "");
        maxTokensPerPlayer = Integer.parseInt(props.get("maxTokensPerPlayer") + "");

        return true;
    }

    public void setMaxUsers(int maxUsers) {
        this.maxUsers = maxUsers;
    }

    public int getMaxUsers() {
        return maxUsers;
    }

    public int getMaxTokensPerPlayer() {
        return maxTokensPerPlayer;
    }

    //-----------------------
    //-------- Session ------
    //-----------------------
    public void setSessionId() {
        // The session id is logged and then stored so a later start can find it. clearSessionId
        // writes -1 in its place.
        Logger.error("sessionId", client.getSessionID() + "");
        preferences.setLudoSession(client.getSessionID());
    }

    public void clearSessionId() {
        preferences.setLudoSession(-1);
    }

    //---------
    //-------- Setters
    //---------
    public void setListener(LudoWarpListener screen) {
        // There is no queue: callbacks that arrive while this is null are dropped.
        this.listener = screen;
    }

    //---------
    //-------- WarpClient APIs
    //---------
    public void sendMove(String moveData) {
        Logger.error("Sent Move", moveData);
        // The result comes back through onSendMoveDone, and other players see the move through
        // onMoveCompleted.
        client.sendMove(moveData);
    }

    public void sendChat(String msg) {
        Logger.error("Sent Chat", msg);
        // The send result comes back through onSendChatDone.
        client.sendChat(msg);
    }

    public  void sendEmoji(LudoEmojiMessage emojiMessage){
        // The emoji is wrapped in a LudoMessage tagged MESSAGE_EMOJI and sent as a peer update,
        // not as chat, so receivers get it in onUpdatePeersReceived and must check the message
        // type.
        LudoMessage ludoMessage= new LudoMessage(LudoConstants.MESSAGE_EMOJI,emojiMessage.toString());
        String emojiMsg= ludoMessage.toString();
        Logger.error("Sent Emoji", emojiMsg);
        // getBytes uses the platform default charset.
        client.sendUpdatePeers(emojiMsg.getBytes());
    }

    //-----------
    //---------------------------- Callbacks ----------------------------
    //-----------

    /**
     @param event ConnectEvent data
     @param desc Description sent with the result
     */
    @Override
    public void onConnectDone(ConnectEvent event, String desc) {
        // Each forwarded event is serialized with libGDX Json only to log it; the screen gets the
        // original event object.
        Logger.error("onConnectDone", new Json().toJson(event));
        if (listener != null) { listener.onConnectDone(event, desc); }
    }

    /**
     * Left empty, so this and the other empty callbacks stop here and never reach the screen
     * listener.
     */
    @Override
    public void onInitUDPDone(byte resultCode) {

    }

    @Override
    public void onDisconnectDone(ConnectEvent event) {
        if (listener != null) { listener.onDisconnectDone(event); }
    }

    /**
     @param event LobbyEvent  data
     */

    @Override
    public void onJoinLobbyDone(LobbyEvent event) {

    }

    @Override
    public void onLeaveLobbyDone(LobbyEvent event) {

    }

    @Override
    public void onSubscribeLobbyDone(LobbyEvent event) {

    }

    @Override
    public void onUnSubscribeLobbyDone(LobbyEvent event) {

    }

    @Override
    public void onGetOnlineUsersDone(AllUsersEvent event) {

    }

    @Override
    public void onGetLiveLobbyInfoDone(LiveRoomInfoEvent event) {

    }

    @Override
    public void onCreateRoomDone(RoomEvent event, String desc) {
        Logger.error("onCreateRoomDone", new Json().toJson(event));
        if (listener != null) { listener.onCreateRoomDone(event, desc); }
    }

    @Override
    public void onDeleteRoomDone(RoomEvent event, String desc) {
    }

    @Override
    public void onGetLiveUserInfoDone(LiveUserInfoEvent event) {
        // prettyPrint is used only for the log output; forwarding works the same as for the other
        // events.
        Logger.error("onGetLiveUserInfoDone", new Json().prettyPrint(event));
        if (listener != null) { listener.onGetLiveUserInfoDone(event); }
    }

    @Override
    public void onSetCustomUserDataDone(LiveUserInfoEvent event) {

    }


    @Override
    public void onGetMatchedRoomsDone(MatchedRoomsEvent event) {

    }

    @Override
    public void onGetAllRoomsDone(AllRoomsEvent event) {

    }


    /**
     @param event RoomEvent data
     @param desc Description sent with the result
     */
    @Override
    public void onJoinRoomDone(RoomEvent event, String desc) {
        Logger.error("onJoinRoomDone", new Json().toJson(event));
        if (listener != null) { listener.onJoinRoomDone(event, desc); }
    }

    @Override
    public void onSubscribeRoomDone(RoomEvent event) {

    }

    @Override
    public void onLeaveRoomDone(RoomEvent event) {
        // Leaving a room is forwarded without logging, unlike joining.
        if (listener != null) { listener.onLeaveRoomDone(event); }
    }

    @Override
    public void onUnSubscribeRoomDone(RoomEvent event) {

    }

    @Override
    public void onLockPropertiesDone(byte result) {

    }

    @Override
    public void onUnlockPropertiesDone(byte result) {

    }

    @Override
    public void onSetCustomRoomDataDone(LiveRoomInfoEvent event) {

    }

    @Override
    public void onUpdatePropertyDone(LiveRoomInfoEvent event, String desc) {

    }

    @Override
    public void onGetLiveRoomInfoDone(LiveRoomInfoEvent event) {
        Logger.error("onGetLiveRoomInfoDone", new Json().prettyPrint(event));
        if (listener != null) { listener.onGetLiveRoomInfoDone(event); }
    }

    /**
     @param resultCode Result code
     */
    @Override
    public void onStartGameDone(byte resultCode, String message) {
        if (listener != null) { listener.onStartGameDone(resultCode, message); }
    }

    /**
     @param resultCode Result code
     */
    @Override
    public void onStopGameDone(byte resultCode, String message) {
        if (listener != null) { listener.onStopGameDone(resultCode, message); }
    }

    @Override
    public void onGetMoveHistoryDone(byte result, MoveEvent[] moves) {

    }

    /**
     @param resultCode Result code
     */
    @Override
    public void onSendMoveDone(byte resultCode, String message) {
        Logger.error("onSendMoveDone", "Result=>" + resultCode + " Message=>" + message);
        if (listener != null) { listener.onSendMoveDone(resultCode, message); }
    }

    @Override
    public void onSendUpdateDone(byte result) {

    }

    /**
     @param resultCode Result code
     */
    @Override
    public void onSendChatDone(byte resultCode, String message) {
        Logger.error("onSendChatDone", "Result=>" + resultCode);
        if (listener != null) { listener.onSendChatDone(resultCode, message); }
    }

    @Override
    public void onSendPrivateChatDone(byte result, String recieverName) {
        // Both a private chat send result and a received private chat are passed on unchanged.
        if (listener != null) { listener.onSendPrivateChatDone(result, recieverName); }
    }

    @Override
    public void onUserPaused(String locid, boolean isLobby, String username) {

    }

    @Override
    public void onUserResumed(String locid, boolean isLobby, String username) {

    }

    /**
     @param roomData Room data
     */
    @Override
    public void onRoomCreated(RoomData roomData) {
        // Room creation notices come from the notification listener, separate from the
        // onCreateRoomDone request result.
        if (listener != null) { listener.onRoomCreated(roomData); }
    }

    @Override
    public void onRoomDestroyed(RoomData roomData) {

    }

    /**
     @param roomData Room data
     @param userName Name of user
     */
    @Override
    public void onUserLeftRoom(RoomData roomData, String userName) {
        if (listener != null) { listener.onUserLeftRoom(roomData, userName); }
    }

    /**
     @param roomData Room data
     @param userName Name of user
     */
    @Override
    public void onUserJoinedRoom(RoomData roomData, String userName) {
        if (listener != null) { listener.onUserJoinedRoom(roomData, userName); }
    }

    @Override
    public void onUserLeftLobby(LobbyData lobbyData, String userName) {

    }

    @Override
    public void onUserJoinedLobby(LobbyData lobbyData, String userName) {

    }

    @Override
    public void onUserChangeRoomProperty(RoomData roomData, String sender,
                                         HashMap<String, Object> properties, HashMap<String, String> lockedPropertiesTable) {

    }

    /**
     @param chatEvent Data received with event
     */
    @Override
    public void onChatReceived(ChatEvent chatEvent) {
        Logger.error("onChatReceived", new Json().toJson(chatEvent));
        if (listener != null) { listener.onChatReceived(chatEvent); }
    }

    @Override
    public void onPrivateChatReceived(String sender, String message) {
        if (listener != null) { listener.onPrivateChatReceived(sender, message); }
    }

    /**
     @param updateEvent UpdateEvent data
     */
    @Override
    public void onUpdatePeersReceived(UpdateEvent updateEvent) {
        Logger.error("onUpdatePeersReceived", new Json().toJson(updateEvent));
        // Emoji messages sent by sendEmoji arrive here from other players.
        if (listener != null) { listener.onUpdatePeersReceived(updateEvent); }
    }

    /**
     @param moveEvent MoveEvent data
     */
    @Override
    public void onMoveCompleted(MoveEvent moveEvent) {
        Logger.error("onMoveCompleted", new Json().toJson(moveEvent));
        if (listener != null) { listener.onMoveCompleted(moveEvent); }
    }

    //Only the first and third values are passed on to the listener
    @Override
    public void onGameStarted(String sender, String roomId, String nextTurn) {
        // The room id is logged but not forwarded.
        Logger.error("onGameStarted", "s=>" + sender + ",s1=>" + roomId+",=>s2"+nextTurn);
        if (listener != null) { listener.onGameStarted(sender, nextTurn); }
    }

    @Override
    public void onGameStopped(String sender, String roomId) {
        // Unlike onGameStarted, this passes the room id through to the listener.
        if (listener != null) { listener.onGameStopped(sender, roomId); }
    }

    @Override
    public void onRPCDone(byte result, String methodName, Object returnValue) {

    }


    //---------------------------------------------------------------------------------------------
    //---------------------------------------------------------------------------------------------
    //---------------------------------------------------------------------------------------------

    public void removeListeners() {
        // Mirrors the eight registrations in the constructor one for one. Any listener type left
        // out here would keep calling this controller.
        client.removeConnectionRequestListener(this);
        client.removeZoneRequestListener(this);
        client.removeLobbyRequestListener(this);
        client.removeRoomRequestListener(this);
        client.removeTurnBasedRoomListener(this);
        client.removeChatRequestListener(this);
        client.removeNotificationListener(this);
        client.removeUpdateRequestListener(this);
    }

    /**
     * Only detaches this controller from the client; the connection itself is not closed here.
     */
    public void dispose() {
        this.removeListeners();
    }

    //------------------------
    //--------- Utils --------
    //------------------------

    public boolean isInJoinedUsers(String[]  users) {

        // Returns false for a null list and for a room with fewer than two users, even if this
        // user is that one member. For example, ["me"] gives false, and ["a","me"] with id "me"
        // gives true.
        if (users == null) {
            return false;
        }

        //Ignore room if 0-1 players
        if (users.length < 2) {
            return false;
        }

        //Check if user is in players list
        for (String user : users) {
            // The entry must equal this.id exactly, so a partial id never counts. A null entry in
            // the array throws.
            if (user.equals(this.id)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns without doing anything when no screen listens or a recovery is already running.
     * Otherwise a background thread waits, then polls until the network is up and a server call
     * has succeeded, or until attempts run out. It then reports onConnectionResumed or
     * onConnectionResumeFailed.
     */
    public void resumeConnection(int attempts) {

        if (listener == null) {
            return;
        }

        if (resuming) {
            return;
        }

        resuming = true;

        // Both wait times are read once, before the thread starts, so changes made during a
        // recovery have no effect on it.
        GamePreferences pref = GamePreferences.getInstance();
        long firstWaitTime = pref.getFirstConnectionRecoveryWaitTime();
        long secondWaitTime = pref.getSecondConnectionRecoveryWaitTime();

        Thread thread = new Thread(() -> {

            // The lambda cannot change the captured parameter, so the countdown uses a local copy.
            int count = attempts;

            try {

                //Sleep for wait time
                Thread.sleep(firstWaitTime);

                // Access is marked limited before the loop, so at least one time-API call must
                // succeed even when the platform reports a network. If attempts is zero or less
                // the loop is skipped, this stays true, and failure is reported.
                isLimitedAccess = true;

                // Each pass makes one asynchronous time-API call. With attempts 3, at most three
                // calls are made, each followed by a wait of secondWaitTime.
                while ((!uiScreen.platformController.isNetworkConnected() || isLimitedAccess) && count > 0) {

                    //A successful server call means access is no longer limited
                    APIController
                            .instance(uiScreen.controller)
                            .callCurrentTimeApi(new ApiListener<String>() {

                                @Override
                                public void onSuccess(String response) {
                                    // This runs asynchronously. It affects the loop only if it
                                    // lands before the next condition check, which comes after the
                                    // secondWaitTime sleep.
                                    isLimitedAccess = false;
                                }

                                @Override
                                public void onError(int code, String response) {

                                }

                                @Override
                                public void onFail(String msg) {

                                }
                            });


                    //Sleep for the retry wait time
                    Thread.sleep(secondWaitTime);

                    // Counting down after the sleep means the last call still gets a full wait for
                    // its reply before the final check.
                    count--;
                }

            } catch (Exception ignored) {
            }


            // Cleared before the listener is told, so the listener can start a new recovery from
            // inside onConnectionResumeFailed.
            resuming = false;

            // Re-checks both conditions after the loop. Network up and a successful server call
            // means resumed; anything else means failed.
            if (!uiScreen.platformController.isNetworkConnected() || isLimitedAccess) {

                //After tried for all attempts return error
                if (listener != null) { listener.onConnectionResumeFailed(); }

            } else {

                //After successful attempt return success
                if (listener != null) { listener.onConnectionResumed(); }
            }
        });
        thread.start();


    }



}
