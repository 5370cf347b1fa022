/*
 * Wraps a server-assignment message and decides whether the client must move servers. It compares
 * the announced key and IP with the previous ones that the caller passes in.
 */
package com.pelrorex.big.games.pokerv2.holdem.messages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonValue;

public class ServerMessage {

    private final boolean serverChanged;
    private final String oldServerKey;
    private final String oldServerIP;
    private final String serverKey;
    private final String serverIP;
    private final int level;

    public ServerMessage(String oldServerKey, String oldServerIP, JsonValue root){
        this.oldServerKey = oldServerKey;
        this.oldServerIP = oldServerIP;
        // A missing serverKey or serverIp falls back to the empty string, which the check below
        // treats as no change. Level has no fallback.
        this.serverKey = root.getString("serverKey", "");
        this.serverIP = root.getString("serverIp", "");
        this.level = root.getInt("level");

        // These go through the error log channel, so they still appear when lower log levels are
        // filtered out.
        Gdx.app.error("Server Key", this.serverKey);
        Gdx.app.error("Server IP", this.serverIP);
        Gdx.app.error("Level", level + "");

        if(this.serverKey.isEmpty() || this.serverIP.isEmpty()) {
            serverChanged = false;
        } else {
            // The new key and IP are compared literally with the whole old value.
            this.serverChanged = !(oldServerKey.equals(this.serverKey) && oldServerIP.equals(this.serverIP));
        }
    }

    public boolean isServerChanged() {
        return serverChanged;
    }

    public String getServerKey() {
        return serverKey;
    }

    public String getServerIP() {
        return serverIP;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public String toString() {
        return "ServerMessage{" +
                "serverChanged=" + serverChanged +
                ", oldServerKey='" + oldServerKey + '\'' +
                ", oldServerIP='" + oldServerIP + '\'' +
                ", serverKey='" + serverKey + '\'' +
                ", serverIP='" + serverIP + '\'' +
                ", level=" + level +
                '}';
    }
}
