/*
 * Builds analytics events as string maps and hands each one to the platform-specific pushEvent.
 * Every push method fills a new HashMap with fixed upper-case keys, turns floats into text by
 * string concatenation, and calls pushEvent with a fixed event name. Login and sign-up events also
 * stamp the current time, formatted in UTC by one formatter shared across all calls on the
 * instance.
 */
package com.pelrorex.big.controllers;

import com.badlogic.gdx.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public abstract class EventController {

    /**
     * The pattern gives day, abbreviated month, two-digit year, then 12-hour time with an AM/PM
     * marker. Locale.ENGLISH keeps the month names and marker in English whatever the device
     * language is.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yy | hh:mm aa", Locale.ENGLISH);

    public EventController(){
        // Fixing UTC here makes the stamps independent of the device's time zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public void pushLoginEvent(String method){
        HashMap<String, String> map = new HashMap<>();
        map.put("METHOD", method);
        // TimeUtils.millis() is epoch milliseconds, so this records the current moment.
        map.put("DATE", dateFormat.format(new Date(TimeUtils.millis())));

        pushEvent("LOGIN", map);
    }

    public void pushSignUpEvent(String method){
        HashMap<String, String> map = new HashMap<>();
        map.put("METHOD", method);
        map.put("DATE", dateFormat.format(new Date(TimeUtils.millis())));

        pushEvent("SIGNUP", map);
    }


    public void pushPurchaseEvent(String type, String screen, String id, float amount, float rewards, String status) {
        HashMap<String, String> map = new HashMap<>();
        map.put("TYPE", type);
        map.put("SCREEN", screen);
        map.put("ID", id);
        // Concatenation uses Float.toString, so 10 becomes "10.0" and 10000000 becomes "1.0E7".
        map.put("AMOUNT", amount+"");
        map.put("REWARDS", rewards+"");
        map.put("STATUS", status);

        pushEvent("PURCHASE", map);
    }

    public void pushGameEntryEvent(String game, String contestId, float entryAmount, String status){
        HashMap<String, String> map = new HashMap<>();
        map.put("GAME", game);
        map.put("CONTEST_ID", contestId);
        map.put("ENTRY_AMOUNT", entryAmount+"");
        map.put("STATUS", status);

        pushEvent("GAME_ENTRY", map);
    }

    public void pushCreateRoomEvent(String game, String contestId, String status){
        HashMap<String, String> map = new HashMap<>();
        map.put("GAME", game);
        map.put("CONTEST_ID", contestId);
        map.put("STATUS", status);

        pushEvent("CREATE_ROOM", map);
    }

    public void pushGameResultEvent(String game, String contestId, float entryAmount, float score, float diamondCollected, String win){
        HashMap<String, String> map = new HashMap<>();
        map.put("GAME", game);
        map.put("CONTEST_ID", contestId);
        map.put("ENTRY_AMOUNT", entryAmount+"");
        map.put("SCORE", score+"");
        // win is passed through as given, while the numeric fields are converted to text.
        map.put("WIN", win);
        map.put("DIAMOND_COLLECTED", diamondCollected+"");

        pushEvent("GAME_RESULT", map);
    }

    /**
     * The parameter order is screen, from, win, which differs from the order of the keys put into
     * the map.
     */
    public void pushLogEvent(String screen, String from, String win){
        HashMap<String, String> map = new HashMap<>();
        map.put("FROM", from);
        map.put("SCREEN", screen);
        map.put("WIN", win);

        pushEvent("APP_LOGS", map);
    }

    public void pushMenuClickEvent(String item) {
        HashMap<String, String> map = new HashMap<>();
        map.put("ITEM", item);

        pushEvent("MENU_ITEM_CLICKED", map);
    }

    public void pushRedeemAccountLinkEvent(String linkType, String status) {
        HashMap<String, String> map = new HashMap<>();
        map.put("LINK_TYPE", linkType);
        map.put("STATUS", status);

        pushEvent("LINK_REDEEM_ACCOUNT", map);
    }

    public void pushRedeemRequestEvent(String type, float amount, String status) {
        HashMap<String, String> map = new HashMap<>();
        map.put("TYPE", type);
        map.put("AMOUNT", amount+"");
        map.put("STATUS", status);

        pushEvent("REDEEM_REQUEST", map);
    }

    /**
     * Subclasses deliver each named event with its map. A new map is built for every call.
     */
    public abstract void pushEvent(String event, HashMap<String, String> map);
}
