// Stand-in for the game's REST server: the endpoints network/APIController calls, with the state they
// need (users made at sign-in, OTP, balances, settings, contests and targets, lottery tickets, daily bonus,
// spins, share cards, payout accounts, transactions; a subscription's token is verified a few seconds after it
// arrives, then the plan runs its days).
package com.pelrorex.big.server;

import static com.pelrorex.big.server.Json.arr;
import static com.pelrorex.big.server.Json.obj;

import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.server.RestServer.Reply;
import com.pelrorex.big.server.RestServer.Req;
import com.pelrorex.big.utils.compress.Base64;
import com.pelrorex.big.utils.encryption.AES;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

/**
 * Replies use the envelope {"status","statusMsg","data"} with data a JSON string, either raw JSON
 * text or Base64(gzip(JSON)). Values the client decrypts are encrypted with the project's AES.
 */
public final class RestApi {
    /** Key the client uses to read back otpAllocated. */
    static final String OTP_STORE_KEY = "bsplay@";
    static final String[] SINGLE_GAMES = {"CRICKET", "FRUITCHOP", "EGGTOSS", "CARRACE", "SOCCER", "BASKETBALL", "ICEBLASTER", "CANDYCASH"};
    static final String[] ALL_GAMES = {"CRICKET", "LUDO", "FRUITCHOP", "EIGHTBALLPOOL", "ROCKETSKILL", "NL_HOLDEM", "EGGTOSS", "CARRACE", "SOCCER", "BASKETBALL", "ICEBLASTER", "CANDYCASH"};
    static final String[] GAME_NAMES = {"Cricket", "Ludo", "Fruit Chop", "8 Ball Pool", "Rocket Skill", "Poker", "Egg Toss", "Car Race", "Soccer", "Basketball", "Ice Blaster", "Candy Cash"};
    /** Daily diamond target; reaching it pays TARGET_CASH. */
    static final float TARGET_DIAMONDS = 50, TARGET_CASH = 1;
    static final float ENTRY_FEE = 10, REDEEM_THRESHOLD = 10;
    /** A single-player score that wins LOTTERY_REWARD tickets; the prize pool the lottery shows. */
    static final int LOTTERY_SCORE = 50, LOTTERY_REWARD = 1;
    static final float LOTTERY_POOL = 100;
    static final int[] DAILY_BONUS = {50, 100, 150, 200, 250, 300, 500};
    /** The poker contest's seats per table, and whether joining one asks for the location (the app asks at 5-seat tables only). */
    public static volatile int pokerSeats = 6;
    public static volatile boolean pokerLocation;
    /** The poker contest's allTimeFoldAndSwitchTable: Fold & Switch leaves the table at once, off the user's turn too. */
    public static volatile boolean pokerFoldSwitchAnyTime = option("pokerFoldSwitchAnyTime", false);
    /** The poker mission: POKER_TARGET coins won over hands earn POKER_DIAMONDS (lottery mode: POKER_TICKETS while the
     *  pool is open to the user); the app switches tables after a hand that leaves POKER_SWITCH_AT players or fewer. */
    static final int POKER_TARGET = 100, POKER_DIAMONDS = 5, POKER_TICKETS = 1, POKER_SWITCH_AT = 2;
    /** The Rocket mission (-Drest.rocketTarget): coins won in Rocket (cash-outs' profit less the bets lost to the crash) that
     *  earn ROCKET_TICKETS lottery tickets, then the next mission starts (0: no mission; in lottery mode none while the pool is closed to the user). */
    public static volatile int rocketTarget = Integer.getInteger("rest.rocketTarget", 200);
    static final int ROCKET_TICKETS = 1;
    /** Whether the Ludo contest list asks the entry for the phone's location. */
    public static volatile boolean ludoLocation = option("ludoLocation", false);
    /** The daily diamond target (true) or lottery mode (false: games play for lottery tickets), for every user. */
    public static volatile boolean globalTarget = option("globalTarget", true);
    /** Lottery mode: tickets a user may hold undrawn in one pool (-Drest.poolTickets); at that many the pool is closed
     *  to them until those are drawn (0: closed from the start). */
    public static volatile int poolTickets = Integer.getInteger("rest.poolTickets", 10);
    /** Seconds from a ticket's win to its draw (-Drest.drawAfter); -1: the next UTC midnight. */
    static final long DRAW_AFTER = Long.getLong("rest.drawAfter", -1);
    static final long DAY = 86_400_000L;
    /** Lottery tickets a Ludo or Pool win gives in lottery mode (the app shows ludoLotteryCount / poolLotteryCount). */
    static final int MULTI_TICKETS = 1;
    /** How long the store takes to verify a subscription's purchase token (ms); the status call answers 429 meanwhile. */
    static final long VERIFYING = 5_000L;

    private final SecureRandom random = new SecureRandom();
    private final AES aes = new AES();
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, User> usersByAccount = new ConcurrentHashMap<>();
    private long nextUserId = 100001, nextId = 1;
    private volatile String lastSmsCode;
    /** "Title@Message" while the server is "under maintenance" (every API call answers 407), else null. */
    private volatile String maintenance = System.getProperty("rest.maintenance");

    /** One player's server-side state. */
    public static final class User {
        public final String id, otp, account;
        public String name, imageUrl = "", email = "", msisdn = "", lang = "en", favourites = "CRICKET|LUDO|FRUITCHOP";
        public boolean msisdnVerified, gameSound = true, vibration = true, notificationSound = true, rated;
        /** The cross-sell banner on home (isPromoHomeScreenEnabled) and on game results (isPromoEndScreenEnabled). */
        public boolean promoHome = option("promoHome", false), promoEnd = option("promoEnd", false);
        /** Taps on the cross-sell banners the app reported (the vendor's count). */
        public int promoClicks;
        /** Per-user feature switches of the app-launch answer (a server may roll features out to some users only). */
        public boolean spinWheelEnabled = option("spinWheelEnabled", true), lotteryHomePopup = option("lotteryHomePopup", false),
                liveLotteryTutorial = option("liveLotteryTutorial", false);
        /** The lottery's switches of the app-launch answer (isLotteryEnabled, ...ForLudo, ...ForPool); off: the lottery-less home, menu and results. */
        public boolean lotteryEnabled = option("lotteryEnabled", true);
        public float coins = 500, diamonds = 0, money = 0;
        /** The popup the next app launch carries (popupDto: title, text, buttonName, clickActionType, actionUrl, cancel), or null. */
        public Map<String, Object> popup = popupOption();
        /** The install campaign the account registered with: the UTM fields and download link its first sign-in sent. */
        public final Map<String, String> campaign = new LinkedHashMap<>();
        /** Diamonds collected toward today's target. */
        public float targetDiamonds;
        float pokerWon; // coins won toward the poker mission since its last reward
        float rocketWon, rocketUnshown; // the Rocket mission's progress; what bets lost to the crash took from it, not yet shown to the app
        int rocketMission = 1; // the Rocket mission's number (its lotteryId)
        float lastPrevDiamonds;
        boolean langChosen, askLang; // askLang: this launch asks for a language (see inMultiLanguageCountry)
        long targetDay, bonusLastClaim, spinDay;
        int bonusDays, spinsToday;
        String smsCode = "", smsMsisdn = "", fcmToken = "", purchaseToken = "";
        long purchaseTime; // when the plan's token arrived (0: none); the plan runs purchaseDays from then
        int purchaseDays;
        final Map<Long, Object[]> played = new HashMap<>(); // playedEntryId -> {gameType, contestId}
        final List<Map<String, Object>> tickets = new ArrayList<>();
        final List<Map<String, Object>> transactions = new ArrayList<>();
        final Map<String, Map<String, Object>> payouts = new LinkedHashMap<>();
        final Map<String, Long> shareClaims = new HashMap<>();

        User(String id, String otp, String account) {
            this.id = id;
            this.otp = otp;
            this.account = account;
            this.name = "G" + id;
        }
    }

    /** A new user's starting value of a setting: -Drest.<name>=true|false, else the default. */
    static boolean option(String name, boolean otherwise) {
        String v = System.getProperty("rest." + name);
        return v == null ? otherwise : Boolean.parseBoolean(v);
    }

    /** A new user's update popup from -Drest.popup=title@text@buttonName@clickActionType[@actionUrl[@cancel]], else null. */
    static Map<String, Object> popupOption() {
        String v = System.getProperty("rest.popup");
        if (v == null) return null;
        String[] keys = {"title", "text", "buttonName", "clickActionType", "actionUrl", "cancel"}, parts = v.split("@", keys.length);
        Map<String, Object> popup = new LinkedHashMap<>();
        for (int i = 0; i < parts.length; i++) popup.put(keys[i], i == 5 ? (Object) Boolean.parseBoolean(parts[i]) : parts[i]);
        return popup;
    }

    /** The user with this id, or null. */
    public User user(String id) {
        return users.get(id);
    }

    /** Ends this user's session, as when it expires: its next call answers 402 until it signs in again. */
    public void endSession(String id) {
        users.remove(id);
    }

    /** Puts the server under maintenance ("Title@Message"), or back in service with null. */
    public void setMaintenance(String titleAtMessage) {
        maintenance = titleAtMessage;
    }

    /** The code last "sent by SMS" for phone verification (printed to the log as well). */
    public String lastSmsCode() {
        return lastSmsCode;
    }

    // ---------------------------------------------------------------- envelope helpers

    static Reply envelope(int status, String msg, String data) {
        return Reply.text(200, "application/json", Json.write(obj("status", status, "statusMsg", msg, "data", data)));
    }

    static Reply raw(Object data) {
        return envelope(200, "", data instanceof String ? (String) data : Json.write(data));
    }

    static Reply gz(Object data) {
        return envelope(200, "", compress(data instanceof String ? (String) data : Json.write(data)));
    }

    static Reply fail(int status, String msg) {
        return envelope(status, msg, "");
    }

    /** Base64 of gzip of the UTF-8 text (what GameUtils.uncompress reads). */
    static String compress(String text) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
                gz.write(text.getBytes(StandardCharsets.UTF_8));
            }
            return new String(Base64.encodeBase64(out.toByteArray()), StandardCharsets.US_ASCII);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String encrypt(String value, String key) {
        try {
            return aes.encrypt(value, key);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decrypts a request field encrypted with OTP[0..3] + transactionId; "" when it fails. */
    String decryptField(User u, String value, String tx) {
        try {
            return aes.decrypt(value, u.otp.substring(0, 3) + tx);
        } catch (Exception e) {
            return "";
        }
    }

    static String sha256(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    synchronized long nextId() {
        return nextId++;
    }

    static Map<String, Object> wallet(User u) {
        return obj("playingBalance", u.coins, "earningBalance", u.diamonds, "redeemableBalance", u.money,
                "playingBalanceType", "CHIPS", "earningBalanceType", "DIAMOND", "redeemableBalanceType", "CASH");
    }

    void addTransaction(User u, String type, float amount, String offerName, String offer) {
        Map<String, Object> t = obj("id", nextId(), "offerName", offerName, "createdTime", System.currentTimeMillis(),
                "amount", amount, "transactionType", type, "offer", offer);
        synchronized (u) {
            u.transactions.add(0, t);
        }
    }

    // ---------------------------------------------------------------- routing

    Reply handle(Req r, String path) throws Exception {
        String down = maintenance;
        // The client reads the reason as a gzip+Base64 JSON string "title@message".
        if (down != null) return envelope(407, "Server Under Maintenance", compress(Json.write(down)));
        if (path.equals("/v1/user/login")) return login(r);
        String uid = r.header("X-ID");
        if (uid.isEmpty()) uid = r.p("userId");
        User u = users.get(uid);
        if (u == null) return fail(402, "Session expired. Please login again.");
        // fileCheck and the device-token upload carry the user id in the body and no signature.
        if (path.equals("/v1/user/device/token")) {
            u.fcmToken = r.p("fcmToken");
            return raw("");
        }
        if (!path.equals("/v1/user/app/fileCheck")) {
            String expected = sha256(uid + uid + r.header("X-TRAN") + r.header("X-TRAN") + uid + r.header("X-TRAN") + u.otp);
            if (!expected.equals(r.header("X-AUTH"))) {
                RestServer.log("X-AUTH mismatch for user " + uid + " on " + path);
                return fail(426, "Session expired. Please login again.");
            }
        }
        String tx = r.p("transactionId");
        if (tx.isEmpty()) tx = r.header("X-TRAN");
        synchronized (u) {
            return endpoint(r, path, u, tx);
        }
    }

    private Reply endpoint(Req r, String path, User u, String tx) throws Exception {
        switch (path) {
            case "/v2/user/appLaunch": u.askLang = !u.langChosen && inMultiLanguageCountry(r); return gz(appLaunch(u));
            case "/v1/user/app/fileCheck": return raw("");
            case "/v2/user/select/Lang": u.langChosen = true; u.lang = r.p("selectedLang").isEmpty() ? u.lang : r.p("selectedLang"); return raw("");
            case "/v1/get/userProfile": return r.params.containsKey("eventType") ? raw("") : gz(profile(u));
            case "/v1/user/profile/otp": return sendSms(u, r.p("msisdn"));
            case "/v1/user/profile/verifyMsisdn": return verifyMsisdn(r, u, tx);
            case "/v1/get/userSettings/": return gz(settings(u));
            case "/v1/update/userSettings":
                u.notificationSound = Boolean.parseBoolean(r.p("notificationSound"));
                u.gameSound = Boolean.parseBoolean(r.p("gameSound"));
                u.vibration = Boolean.parseBoolean(r.p("vibration"));
                return raw("");
            case "/v1/update/favoritegames": u.favourites = r.p("favoriteGames"); return raw("");
            case "/v1/user/rateUs": u.rated = true; return raw("");
            case "/v1/user/currentTime": return gz(obj("currentTime", System.currentTimeMillis()));
            case "/v1/getGlobalData": return gz(globalData(u));
            case "/v1/promotion/click/addWatch": u.promoClicks++; return raw("");
            case "/v1/purchase/start":
            case "/v1/purchase/watsapp/start":
            case "/v1/user/switchinfo":
                return raw("");
            case "/v1/get/purchaseData": return gz(purchaseData(u));
            case "/v1/process/purchase": return purchase(r, u);
            case "/v1/save/user/subscription": return saveSubscription(r, u);
            case "/v1/user/subscription/status": {
                // 429: the store is still verifying this token; 428: paid; 0: not this user's token.
                boolean sent = !u.purchaseToken.isEmpty() && u.purchaseToken.equals(r.p("token")), paid = sent && subscribed(u);
                int code = paid ? 428 : sent && System.currentTimeMillis() < u.purchaseTime + VERIFYING ? 429 : 0;
                return raw(obj("isUserSubscribed", paid, "expiryTime", paid ? u.purchaseTime + u.purchaseDays * DAY : 0L, "code", code));
            }
            case "/v1/claimeRewards": return claimDailyBonus(u);
            case "/v1/dailyBonusRewardData": return gz(dailyBonus(u));
            case "/v1/spinReward/user/spinType": return raw(obj("type", spinType(u)));
            case "/v1/spinReward/claimSpinRewards": return claimSpin(u);
            case "/v1/game/target": return gz(obj("returnResponse", contestsFor(u, r.p("gameType"))));
            case "/v1/update/target/status/game/wise": return gz(gameTarget(u, r));
            case "/v1/game/start": return startGame(r, u, tx);
            case "/v1/game/end": return endGame(r, u, tx, false);
            case "/v1/game/end/candycash": return endGame(r, u, tx, true);
            case "/v1/rocketcash/contests": return raw(rocketContests(u));
            case "/v1/rocketcash/multipliers": return raw(obj("multipliers", new ArrayList<Object>(com.pelrorex.big.server.warp.RocketGame.recent())));
            case "/v1/rocketcash/rocketTargetDataAfterBlast": return raw(rocketTargetData(u));
            case "/v1/game/target/poker": {
                Map<String, Object> d = pokerMission(u);
                d.putAll(obj("pokerTurnTime", 20, "useLocation", pokerLocation, "appWarpMaxAuthRetryCount", 3, "connectionRecoveryWaitTime", 10,
                        "gameTutorialWatched", true, "maxUserLeftOnTableForSwitching", POKER_SWITCH_AT));
                return raw(d);
            }
            // Lottery mode: the tickets a Ludo or Pool win gives, none while the pool is closed to the user (0 turns the app's ticket display off).
            case "/v1/game/target/multiplayer": return raw(obj("score", 0, "lotteryCount", globalTarget || !poolOpen(u) ? 0 : MULTI_TICKETS));
            case "/v1/poker/set/userLocation": return raw(obj("latitude", r.p("gpsLatitude"), "longitude", r.p("gpsLongitude")));
            case "/v1/poker/refill/pokerBalance": return refillPoker(r, u);
            case "/v1/poker/account/settlement": // the chips the user left the table with go back to the account
                u.coins += com.pelrorex.big.server.warp.PokerGame.takeChips(u.id);
                return raw(wallet(u));
            case "/v1/poker/resultInfo/previous": { // the user's last hand at any table, JSON null before the first
                com.badlogic.gdx.utils.JsonValue last = com.pelrorex.big.server.warp.PokerGame.previousResult(u.id);
                return raw(last == null ? "null" : last.toJson(com.badlogic.gdx.utils.JsonWriter.OutputType.json));
            }
            case "/v1/ludo/set/userLocation":
                // Read by the client as a bare body, not as an envelope.
                return Reply.text(200, "application/json", Json.write(obj("latitude", r.p("gpsLatitude"), "longitude", r.p("gpsLongitude"))));
            case "/v1/lottery/screen/information": return raw(lotteryScreen(u));
            case "/v1/lottery/top/winner": return gz(topWinners());
            case "/v1/lottery/myTicket": return raw(tickets(u, false, r.p("minId")));
            case "/v1/lottery/claimed": return raw(tickets(u, true, r.p("minId")));
            case "/v1/claim/ticket": return claimTickets(r, u);
            case "/v1/lottery/ticket/count": return gz(obj("TotalTicketCount", unclaimed(u).size()));
            case "/v1/lottery/claim/all/ticket": return claimAll(u);
            case "/v1/lottery/screen/tab": return gz(obj("MY_TICKET", "My Tickets", "CLAIMED", "Claimed", "TOP_WINNER", "Top Winners"));
            case "/v1/winnings": return raw(wallet(u));
            case "/v1/redeem/config": return gz(redeemConfig(u));
            case "/v1/user/account/summary": return summary(r, u);
            case "/v1/user/account/summary/redeeminfo": return gz(redeemInfo(u, r.p("id")));
            case "/v1/share/earn": return raw(shareAndEarn(u));
            case "/v1/referral/earn/": return gz(referral());
            default:
        }
        if (path.matches("/v1/user/[^/]+/logout")) return raw("");
        if (path.startsWith("/v1/redeem/")) return redeem(r, u, path.substring("/v1/redeem/".length()));
        if (path.startsWith("/v1/payout/account/")) return addPayout(r, u, path.substring("/v1/payout/account/".length()));
        if (path.matches("/v1/share/earn/[^/]+/claim")) return claimShare(u, path.split("/")[4]);
        return Reply.text(404, "text/plain", "No such endpoint: " + path);
    }

    // ---------------------------------------------------------------- session

    private Reply login(Req r) {
        String authType = r.p("authType");
        String token = "";
        if (r.json != null && r.json.has("commonLoginData")) token = r.json.get("commonLoginData").getString("accessToken", "");
        // One account per signed-in identity: the ID token's subject (a JWT payload), else the token,
        // else the device; a new OTP on every sign-in.
        String subject = "", email = "";
        try {
            String[] parts = token.split("\\.");
            JsonValue claims = new com.badlogic.gdx.utils.JsonReader().parse(new String(Base64.decodeBase64(parts[1]), StandardCharsets.UTF_8));
            subject = claims.getString("sub", claims.getString("user_id", ""));
            email = claims.getString("email", "");
        } catch (Exception notJwt) {
            subject = token;
        }
        String account = subject.isEmpty() ? authType + ":" + r.p("deviceId") : subject;
        boolean isNew;
        User u;
        synchronized (this) {
            User old = usersByAccount.get(account);
            isNew = old == null;
            String id = isNew ? String.valueOf(nextUserId++) : old.id;
            u = new User(id, String.valueOf(100000 + random.nextInt(900000)), account);
            if (old != null) copyState(old, u);
            else {
                u.email = email;
                for (String k : new String[]{"utmSource", "utmMedium", "utmContent", "utmTerm", "utmCampaign", "downloadLink"}) u.campaign.put(k, r.p(k));
            }
            users.put(id, u);
            usersByAccount.put(account, u);
        }
        RestServer.log("login " + account + " -> user " + u.id + (isNew ? " (new, campaign " + u.campaign + ")" : ""));
        return raw(obj("userId", u.id, "otpAllocated", encrypt(u.otp, OTP_STORE_KEY), "name", u.name, "imageUrl", u.imageUrl,
                "showReferralCode", false, "isGenuineAndNew", isNew, "newUserFirebase", isNew, "isNewUser", isNew));
    }

    private static void copyState(User from, User to) {
        to.name = from.name; to.imageUrl = from.imageUrl; to.email = from.email; to.msisdn = from.msisdn; to.lang = from.lang;
        to.favourites = from.favourites; to.langChosen = from.langChosen; to.msisdnVerified = from.msisdnVerified; to.gameSound = from.gameSound;
        to.vibration = from.vibration; to.notificationSound = from.notificationSound; to.rated = from.rated;
        to.coins = from.coins; to.diamonds = from.diamonds; to.money = from.money; to.targetDiamonds = from.targetDiamonds;
        to.targetDay = from.targetDay; to.bonusLastClaim = from.bonusLastClaim; to.bonusDays = from.bonusDays;
        to.spinDay = from.spinDay; to.spinsToday = from.spinsToday; to.spinWheelEnabled = from.spinWheelEnabled; to.lotteryHomePopup = from.lotteryHomePopup;
        to.liveLotteryTutorial = from.liveLotteryTutorial; to.lotteryEnabled = from.lotteryEnabled;
        to.tickets.addAll(from.tickets); to.transactions.addAll(from.transactions); to.payouts.putAll(from.payouts);
        to.shareClaims.putAll(from.shareClaims);
        to.fcmToken = from.fcmToken;
        to.popup = from.popup;
        to.promoHome = from.promoHome; to.promoEnd = from.promoEnd; to.promoClicks = from.promoClicks;
        to.campaign.putAll(from.campaign);
        to.rocketWon = from.rocketWon; to.rocketUnshown = from.rocketUnshown; to.rocketMission = from.rocketMission;
        to.pokerWon = from.pokerWon;
    }

    /** Brazil (a rough box), where the app offers Portuguese besides English; elsewhere English alone. */
    private static boolean inMultiLanguageCountry(Req r) {
        try {
            double lat = Double.parseDouble(r.p("latitude")), lon = Double.parseDouble(r.p("longitude"));
            return lat > -34 && lat < 5.3 && lon > -74 && lon < -34.8;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private Map<String, Object> appLaunch(User u) {
        Map<String, Object> params = new LinkedHashMap<>();
        String[] names = {"ZERO", "ONE", "TWO", "THREE", "FOUR", "FIVE", "SIX", "EIGHT", "NINE", "TEN", "TWELVE", "TWENTY", "THIRTY", "SIXTY", "TWO_HUNDRED", "FOUR_HUNDRED", "TEN_THOUSAND"};
        int[] values = {0, 1, 2, 3, 4, 5, 6, 8, 9, 10, 12, 20, 30, 60, 200, 400, 10000};
        for (int i = 0; i < names.length; i++) params.put(names[i], encrypt(String.valueOf(values[i]), u.otp));
        Map<String, Object> config = obj("configUpdatedTime", 1L, "initialParameters", params,
                "ludoIp", RestServer.ADDRESS, "ludoPort", 12346, "ludoKey", "local-ludo",
                "poolIp", RestServer.ADDRESS, "poolPort", 12346, "poolKey", "local-pool",
                "pokerIp", RestServer.ADDRESS, "pokerPort", 12346, "pokerKey", "local-poker",
                "rocketIp", RestServer.ADDRESS, "rocketPort", 12346, "rocketKey", "local-rocket",
                "pokerContestRuleDto", obj("id", 1, "contestName", "Texas Hold'em", "minJoiningFee", 100, "maxJoiningFee", 1000,
                        "totalWinnings", 0, "betValue", 10f, "maxUsersPerTable", pokerSeats, "private", false, "isPortrait", true, "showTotalWinnings", 1,
                        "anteEnabled", false, "anteAmount", 0, "switchTable", true, "foldAndSwitchTable", true,
                        "allTimeFoldAndSwitchTable", pokerFoldSwitchAnyTime, "vipLevel", 0,
                        "promotionText", "", "emojis", "1,2,3,4,5,6", "geoLocationEnabled", false),
                "playNowButtonText", "PLAY NOW", "moreGamesMsgText", "More games coming soon", "gamesTabText", "GAMES",
                "emojiBaseUrl", "https://emoji-cdn.example/img/emoji/",
                "menuUserIdText", "User ID", "menuEarnedText", "Earned", "menuEarnedCollectedText", "Collected",
                "timerHourText", "h", "timerMinText", "m", "timerSecText", "s", "helloUserText", "Hello",
                "newTargetTimerHeaderText", "New target in", "newTargetRefreshHeaderText", "Refresh to get new target!!",
                "newTargetRefreshButtonText", "Refresh Now", "collectDiamondText", "Collect diamonds",
                "targetHeaderBeforeText", "Collect", "targetHeaderAfterText", "diamonds to win",
                "menuProfileText", "Profile", "menuRedeemText", "Redeem", "menuReferAndEarnText", "Refer & Earn",
                "menuTransactionsText", "Transactions", "menuHelpSupportText", "Help & Support", "menuSettingsText", "Settings",
                "menuAppVersionText", "App Version", "referEarnTabText", "Refer & Earn", "rewardTabText", "Rewards",
                "isReferralCashEnabled", false, "assertValue", "ORG_KEY",
                "isBannerAdsEnabled", false, "isLudoBannerAdsEnabled", false, "isInterstitialAdsEnabled", false);
        Map<String, Object> d = obj("configDto", config,
                "banners", arr(obj("imgUrl", "https://assets.example/img/banner_1.png", "clickAction", "REFER"),
                        obj("imgUrl", "https://assets.example/img/banner_2.png", "clickAction", "LUDO")),
                "spinWheelRewardDto", spinRewards(), "spinWheelImgUrl", "https://assets.example/img/spin_wheel.png",
                "isSpinWheelDialogShown", u.spinWheelEnabled, "spinWheelType", spinType(u), "lotteryTutorialVersion", 5,
                "countryWiseLangSupportData", obj("isSelectLangPopupEnabled", u.askLang, "selectedLang", u.lang,
                        "langDtoData", arr(obj("lang", "eng", "displayName", "English"), obj("lang", "por", "displayName", "Português"))),
                "userSettingsDto", obj("gameSound", u.gameSound, "gameVibration", u.vibration, "notificationSound", u.notificationSound),
                "isGlobalTargetFunctionalityEnabled", globalTarget, "isNewUserAddEnabledAfterLotteryWin", false, "isSubscriptionEnable", true,
                "isLotteryEnabled", u.lotteryEnabled, "isLotteryEnabledForLudo", u.lotteryEnabled, "isLotteryEnabledForPool", u.lotteryEnabled,
                "ludoLotteryCount", String.valueOf(MULTI_TICKETS), "poolLotteryCount", String.valueOf(MULTI_TICKETS), "liveLotteryTutorialEnabled", u.liveLotteryTutorial,
                "isScratchHereInPrLanguage", false, "isLotteryHomeScreenEnabled", u.lotteryHomePopup,
                "promotionBannerUrl", "https://assets.example/img/promo.png", "bannerVendor", "NONE",
                "bigCashPromoAmount", 0f, "RummyKhelPromoAmount", 0f,
                "promotionBannerUrlV2", "https://assets.example/img/promo_v2.png", "promotionRedUrl", "https://assets.example/img/promo_red.png",
                "isPromoEndScreenEnabled", u.promoEnd, "isPromoHomeScreenEnabled", u.promoHome,
                "isUserSubscribed", subscribed(u), "showUserSubscriptionDetails", subscription(u),
                "name", u.name, "isDailyRewardDialogShown", bonusClaimable(u), "imageUrl", u.imageUrl, "emailId", u.email,
                "msisdn", u.msisdn, "playingBalance", u.coins, "earningBalance", u.diamonds, "redeemableBalance", u.money,
                "currencySymbol", "$", "favoriteGamesCount", 3, "favoriteGames", u.favourites,
                "gamesOrdering", gamesOrdering(), "globalTargetResDto", dailyTarget(u), "deviceTokenActive", !u.fcmToken.isEmpty(),
                "ludoContestData", ludoContests(u), "poolContestData", poolContests(u),
                "isReferralCoinsEnabled", false, "earnCashMsgText", "", "earnCoinsMsgText", "", "maxReferralAmount", 0f,
                "maxReferralChips", 0f, "isRated", !u.rated, "popupDto", u.popup,
                "subscriptionPlans", plans(),
                "isSubscriptionRenewOptionEnabled", false, "dailyBonusCoins", DAILY_BONUS[u.bonusDays % DAILY_BONUS.length],
                "referralResponseDto", referral(), "dailyBonusDto", dailyBonus(u),
                "targetGameWiseResDto", targetGameWise(u), "targetResponseData", gameRules());
        if (!globalTarget) d.put("lotteryHomeScreenData", lotteryHome(u));
        return d;
    }

    private Map<String, Object> profile(User u) {
        Map<String, Object> d = obj("name", u.name, "imageUrl", u.imageUrl, "msisdn", u.msisdn, "isMsisdnVerified", u.msisdnVerified,
                "emailId", u.email, "globalTargetResDto", dailyTarget(u), "disableDiamond", false, "userWallet", wallet(u),
                "currencySymbol", "$", "rewardsHeaderText", "Rewards", "earnedHeaderText", "Earned",
                "earningBalanceText", "Diamonds", "playingBalanceText", "Coins", "redeemableBalanceText", "Cash",
                "redeemButtonText", "REDEEM", "enterMobileText", "Enter mobile number", "getOTPText", "GET OTP",
                "keepPlayText", "Keep playing to earn more", "endsInText", "Ends in", "otpHeaderText", "Verify mobile",
                "enterOtpText", "Enter OTP", "otpSentText", "OTP sent to", "submitBtnText", "SUBMIT", "otpNRText", "Didn't receive OTP?",
                "resendText", "RESEND", "verifyingOtpText", "Verifying OTP", "mobileVerifiedText", "Mobile verified",
                "verifyText", "VERIFY", "targetBeforeText", "Collect", "targetAfterText", "diamonds",
                "isMsisdnFieldToShow", true, "countryCode", "+1", "msisdnMinLength", 8, "msisdnMaxLength", 12);
        if (!globalTarget) d.put("lotteryHomeScreenData", lotteryHome(u));
        return d;
    }

    private Reply sendSms(User u, String msisdn) {
        if (msisdn.isEmpty()) return fail(400, "Please enter a valid mobile number");
        u.smsCode = String.valueOf(1000 + random.nextInt(9000));
        u.smsMsisdn = msisdn;
        lastSmsCode = u.smsCode;
        RestServer.log("SMS to " + msisdn + ": verification code " + u.smsCode);
        return raw("");
    }

    private Reply verifyMsisdn(Req r, User u, String tx) {
        String code = decryptField(u, r.p("smsOtpEn"), tx);
        if (u.smsCode.isEmpty() || !u.smsCode.equals(code) || !u.smsMsisdn.equals(r.p("msisdn"))) return fail(400, "Invalid OTP");
        u.msisdn = u.smsMsisdn;
        u.msisdnVerified = true;
        u.smsCode = "";
        return gz(profile(u));
    }

    private Map<String, Object> settings(User u) {
        return obj("notificationText", "Notifications", "gameSoundText", "Game Sound", "gameVibrationText", "Vibration",
                "rateUsTitleText", "Rate Us", "rateUsDescriptionText", "Tell us what you think", "rateUsButtonText", "RATE",
                "privacyPolicyText", "Privacy Policy", "logoutText", "Logout", "termsAndConditionsText", "Terms & Conditions",
                "termsAndConditionsTextLink", "https://appsite.example/term.html", "privacyPolicyTextLink", "https://appsite.example/privacy-policy.html",
                "rateUsTextLink", "", "isSelectLangPopupEnabled", true, "notificationSound", u.notificationSound,
                "gameSound", u.gameSound, "gameVibration", u.vibration);
    }

    static List<Object> plans() {
        return arr(obj("id", 1, "subscriptionPlanName", "Weekly Pass", "subscriptionIdName", "weekly_pass",
                "subscriptionAmount", 2f, "numberOfDaysForSubscription", 7, "maxCoins", 7000, "NumberOfWeeklyCoins", 1000,
                "productId", "weekly_pass", "numberOfCoins", 1000));
    }

    /** A plan's purchase token: kept with the time it arrived and the plan's days (an unknown plan is refused). */
    private Reply saveSubscription(Req r, User u) {
        if (r.p("subscriptionId").isEmpty()) return raw(""); // a restore after sign-in names no plan: what was kept stays
        for (Object o : plans()) {
            Map<?, ?> plan = (Map<?, ?>) o;
            if (!plan.get("subscriptionIdName").equals(r.p("subscriptionId"))) continue;
            u.purchaseToken = r.p("token");
            u.purchaseTime = System.currentTimeMillis();
            u.purchaseDays = ((Number) plan.get("numberOfDaysForSubscription")).intValue();
            return raw("");
        }
        return fail(400, "Unknown subscription plan");
    }

    /** Whether the user's plan is verified by the store and not yet over. */
    static boolean subscribed(User u) {
        long now = System.currentTimeMillis();
        return u.purchaseTime > 0 && now >= u.purchaseTime + VERIFYING && now < u.purchaseTime + u.purchaseDays * DAY;
    }

    /** The profile's membership row of a subscriber: since when, and what is left (ms, though the app calls it days); else null. */
    static Map<String, Object> subscription(User u) {
        return subscribed(u) ? obj("createdTime", u.purchaseTime, "daysRemaining", u.purchaseTime + u.purchaseDays * DAY - System.currentTimeMillis()) : null;
    }

    private Map<String, Object> globalData(User u) {
        Map<String, Object> d = dailyTarget(u);
        d.put("isGlobalTargetFunctionalityEnabled", globalTarget);
        if (!globalTarget) d.put("lotteryHomeScreenData", lotteryHome(u));
        d.put("subscriptionPlans", plans());
        d.put("isUserSubscribed", subscribed(u));
        d.put("showUserSubscriptionDetails", subscription(u));
        return d;
    }

    // ---------------------------------------------------------------- games, contests, targets

    static List<Object> gamesOrdering() {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < ALL_GAMES.length; i++) {
            list.add(obj("gameType", ALL_GAMES[i], "gameDisplayName", GAME_NAMES[i], "displayOrder", i + 1,
                    // Ludo and Pool at version 2: their recovery (LudoRecoverListener, PoolRecoverListener) opens the v2 files
                    "gameAssetVersion", ALL_GAMES[i].equals("LUDO") || ALL_GAMES[i].equals("EIGHTBALLPOOL") ? 2 : 1, "tutorialAssetVersion", 1));
        }
        return list;
    }

    static long contestId(String game) {
        for (int i = 0; i < SINGLE_GAMES.length; i++) if (SINGLE_GAMES[i].equals(game)) return 101 + i;
        return 0;
    }

    /** Score thresholds and diamond rewards of a single-player contest. */
    static final float[][] TARGETS = {{10, 1}, {30, 3}, {60, 5}};

    List<Object> contestsFor(User u, String game) {
        long id = contestId(game);
        if (id == 0) return arr();
        List<Object> targets = new ArrayList<>();
        for (int i = 0; i < TARGETS.length; i++) {
            targets.add(obj("score", TARGETS[i][0], "reward", TARGETS[i][1], "reward_type", "DIAMOND", "isAchieved", false, "sequence", i + 1));
        }
        // Lottery mode: no lottery score while the pool is closed to the user (the entry sheet and result offer no ticket).
        return arr(obj("contestId", String.valueOf(id), "lotteryScore", globalTarget || poolOpen(u) ? LOTTERY_SCORE : 0, "lotteryReward", LOTTERY_REWARD, "lotteryId", 900 + id,
                "entryFee", ENTRY_FEE, "targetInfo", targets));
    }

    private Map<String, Object> targetGameWise(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String g : SINGLE_GAMES) m.put(g, contestsFor(u, g));
        return m;
    }

    static Map<String, Object> gameRules() {
        Map<String, Object> m = new LinkedHashMap<>();
        String[][] keys = {{"cricketContestRuleData", "CRICKET"}, {"basketBallContestRuleData", "BASKETBALL"},
                {"carRaceContestRuleDtoData", "CARRACE"}, {"soccerContestRuleData", "SOCCER"}, {"fruitChopContestRuleData", "FRUITCHOP"},
                {"eggTossContestRuleData", "EGGTOSS"}, {"iceBlasterContestRuleData", "ICEBLASTER"}};
        for (String[] k : keys) m.put(k[0], arr(obj("contestId", String.valueOf(contestId(k[1])), "gameRunningTime", "90000")));
        return m;
    }

    private void rollTargetDay(User u) {
        long day = System.currentTimeMillis() / DAY;
        if (u.targetDay != day) {
            u.targetDay = day;
            u.targetDiamonds = 0;
        }
    }

    /** Diamonds a game won go to the account and the day's target (rolled to today by the caller); reaching the target
     *  pays TARGET_CASH. Returns whether these diamonds reached it. */
    private boolean addDiamonds(User u, float won, String reason, String game) {
        float prev = u.targetDiamonds;
        u.diamonds += won;
        u.targetDiamonds += won;
        if (won > 0) addTransaction(u, "DIAMOND", won, reason, game);
        boolean achieved = prev < TARGET_DIAMONDS && u.targetDiamonds >= TARGET_DIAMONDS;
        if (achieved) {
            u.money += TARGET_CASH;
            addTransaction(u, "CASH", TARGET_CASH, "Daily target", game);
        }
        return achieved;
    }

    private Map<String, Object> userTarget(User u) {
        rollTargetDay(u);
        long remaining = (u.targetDay + 1) * DAY - System.currentTimeMillis();
        return obj("id", u.targetDay, "diamond", TARGET_DIAMONDS, "isAchived", u.targetDiamonds >= TARGET_DIAMONDS,
                "targetAmount", TARGET_CASH, "achivedDiamonds", Math.min(u.targetDiamonds, TARGET_DIAMONDS), "remainingTime", remaining);
    }

    private Map<String, Object> dailyTarget(User u) {
        Map<String, Object> max = new LinkedHashMap<>();
        for (String g : SINGLE_GAMES) max.put(g, arr(obj("contestId", contestId(g), "reward", TARGETS[TARGETS.length - 1][1], "rewardType", "DIAMOND")));
        // The multiplayer games are listed too; the home tiles take their diamonds from their contest data.
        for (String g : new String[]{"LUDO", "EIGHTBALLPOOL", "NL_HOLDEM"}) max.put(g, arr());
        long remaining = (System.currentTimeMillis() / DAY + 1) * DAY - System.currentTimeMillis();
        return obj("userWiseGlobalTargetsData", userTarget(u), "gameWiseMaxDiamonds", max,
                "lotteryGlobalDataDto", lotteryGlobal(remaining));
    }

    /** The lottery's prize pool card (lotteryGlobalDataDto), counting down this long to its draw. */
    static Map<String, Object> lotteryGlobal(long timer) {
        return obj("lotteryTimer", timer, "amount", LOTTERY_POOL, "lotteryGlobalprizePoolStr", "Prize Pool",
                "lotteryGlobalVisiteText", "Play and Win Lottery Ticket");
    }

    /** The diamonds a score wins: the reward of the highest step it reaches. */
    static float reward(float score) {
        float won = 0;
        for (float[] t : TARGETS) if (score >= t[0]) won = t[1];
        return won;
    }

    /** The day's target as the running game's score would leave it; globalReward when that score reaches it. */
    private Map<String, Object> gameTarget(User u, Req r) {
        float score;
        try {
            score = Float.parseFloat(r.p("score"));
        } catch (NumberFormatException e) {
            score = 0;
        }
        float won = reward(score);
        Map<String, Object> target = userTarget(u);
        target.put("achivedDiamonds", Math.min(u.targetDiamonds + won, TARGET_DIAMONDS));
        target.put("isAchived", u.targetDiamonds + won >= TARGET_DIAMONDS);
        return obj("userWiseGlobalTargetsData", target, "globalReward", u.targetDiamonds < TARGET_DIAMONDS && u.targetDiamonds + won >= TARGET_DIAMONDS,
                "prevStateDiamond", u.targetDiamonds, "diamond", won);
    }

    /** Sprite sizes the games check against their textures (every placeholder texture has the same size). */
    static String cons(String game) {
        String[] names;
        switch (game) {
            case "CRICKET": names = new String[]{"bm_green", "bm_red", "bm_brown", "off_Fielder", "on_Fielder", "fielder_catch", "baller_ready", "baller_standing", "shadow", "bat", "ball", "ground", "pitch", "wickets"}; break;
            case "ICEBLASTER": names = new String[]{"cube", "brokeCube", "shield", "bullet", "gem", "diamond", "gun"}; break;
            case "EGGTOSS": names = new String[]{"frontBasket", "backBasket", "gem", "diamond", "egg"}; break;
            case "FRUITCHOP": names = new String[]{"apple", "pineApple", "orange", "banana", "mango", "melon", "lemon", "bomb"}; break;
            case "SOCCER": names = new String[]{"ball_white", "ball_red", "ball_blue", "ball_fade", "simple_ball", "outline", "net", "ground", "board", "point", "blocker", "red_round", "lp", "rp"}; break;
            case "BASKETBALL": names = new String[]{"ball", "board", "goldenBall", "twenty", "thirty", "forty", "sixty", "blocker", "arrow", "ring"}; break;
            default: names = new String[0];
        }
        Map<String, Object> m = new LinkedHashMap<>();
        for (String n : names) m.put(n, obj("width", AssetFiles.TEXTURE_SIZE, "height", AssetFiles.TEXTURE_SIZE));
        return Json.write(m);
    }

    private Reply startGame(Req r, User u, String tx) {
        String game = r.p("gameType");
        String contest = decryptField(u, r.p("contestIdEn"), tx);
        if (contestId(game) == 0 || !String.valueOf(contestId(game)).equals(contest)) return fail(400, "Contest not found");
        if (u.coins < ENTRY_FEE) return fail(400, "Not enough coins");
        u.coins -= ENTRY_FEE;
        addTransaction(u, "CHIPS", -ENTRY_FEE, "Entry fee", game);
        long entry = nextId();
        u.played.put(entry, new Object[]{game, contest});
        Map<String, Object> d = obj("userWallet", wallet(u), "isDeduct", true, "msg", "", "playedEntryId", entry, "gameType", game, "cons", cons(game));
        if (game.equals("CANDYCASH")) d.put("candyCashRespDto", candyBoard());
        return gz(d);
    }

    private Object candyBoard() {
        List<Object> rows = new ArrayList<>();
        for (int y = 0; y < 8; y++) {
            List<Object> row = new ArrayList<>();
            for (int x = 0; x < 8; x++) {
                int c;
                do {
                    c = 1 + random.nextInt(5);
                } while ((x >= 2 && c == (int) row.get(x - 1) && c == (int) row.get(x - 2))
                        || (y >= 2 && c == (int) ((List<?>) rows.get(y - 1)).get(x) && c == (int) ((List<?>) rows.get(y - 2)).get(x)));
                row.add(c);
            }
            rows.add(row);
        }
        Map<String, Object> fill = new LinkedHashMap<>();
        for (int i = 1; i <= 5; i++) fill.put(String.valueOf(i), i);
        return obj("playingBoardRow", 8, "playingBoardCol", 8, "candyPlayingBoard", rows, "candyTypeToFillPlayingBoard", fill,
                "dismissCandyText", arr("3|3|0", "4|4|1", "5|6|2", "7|9|3", "10|100|4"), "candyCashCons", "",
                "msgTimer", 2000, "alertTimer", 10000, "gameTimer", 20000);
    }

    private Reply endGame(Req r, User u, String tx, boolean candy) {
        long entry;
        try {
            entry = Long.parseLong(r.p("playedEntryId"));
        } catch (NumberFormatException e) {
            entry = -1;
        }
        // A game reports its score on the way (gameFinalEnd false); only the final report settles it.
        boolean last = !"false".equals(r.p("gameFinalEnd"));
        Object[] played = last ? u.played.remove(entry) : u.played.get(entry);
        if (played == null) return fail(400, "Game not found");
        if (!last) return gz(obj("Status", true, "userWallet", wallet(u), "msg", "", "archivedDiamond", 0f, "prevStateDiamond", u.targetDiamonds,
                "selectedState", 1, "isAchieveInSameGame", false, "showGlobalTarget", false, "isLotteryWin", false, "userWiseGlobalTargetsData", userTarget(u)));
        String game = (String) played[0];
        float score = 0;
        try {
            if (candy) {
                score = Float.parseFloat(decryptField(u, r.p("score"), tx));
            } else {
                JsonValue data = null;
                for (JsonValue c = r.json == null ? null : r.json.child; c != null; c = c.next) if (c.isObject()) data = c;
                if (data != null) score = Float.parseFloat(decryptField(u, data.getString("scoreEn", ""), tx));
            }
        } catch (Exception e) {
            score = 0;
        }
        rollTargetDay(u);
        // Lottery mode: no diamonds; a score at the lottery score wins a ticket while the pool is open to the user.
        float won = globalTarget ? reward(score) : 0;
        u.lastPrevDiamonds = u.targetDiamonds;
        boolean achieved = addDiamonds(u, won, "Game reward", game);
        boolean lottery = score >= LOTTERY_SCORE && (globalTarget || poolOpen(u));
        if (lottery) addTicket(u);
        RestServer.log("game end " + game + " user " + u.id + " score " + score + " diamonds +" + won);
        return gz(obj("Status", true, "userWallet", wallet(u), "msg", "", "archivedDiamond", won,
                // lottery mode: the result's bar toward the lottery score shows the score's progress
                "prevStateDiamond", globalTarget ? u.lastPrevDiamonds : Math.min(score, LOTTERY_SCORE),
                "selectedState", 1, "isAchieveInSameGame", achieved, "showGlobalTarget", won > 0, "isLotteryWin", lottery,
                "userWiseGlobalTargetsData", userTarget(u)));
    }

    private Map<String, Object> rocketContests(User u) {
        boolean mission = rocketMission(u);
        return obj("isLotteryEnabled", mission, "isInGamePurchaseEnabled", true, "LotteryTarget", mission ? rocketTarget : 0,
                "LotteryCount", mission ? ROCKET_TICKETS : 0, "lotteryId", mission ? u.rocketMission : 0,
                "contests", arr(obj("id", 1, "onlinePlayers", 25, "maxMultiplier", 100f, "maxBet", 1000f, "minBet", 10f,
                        "multiplierToBeHighlight", 2f, "crashPercent1x", 5, "hopInterval", 100, "defaultBet", 100,
                        "gameRoomId", "rocket-room-1", "crashInfo", "The rocket may crash at any time. Cash out before it does!",
                        "userLeaveTimeOut", 120, "defaultBetAmounts", "10,50,100,500")));
    }

    /** Whether the user plays Rocket for a mission (see rocketTarget). */
    private boolean rocketMission(User u) {
        return rocketTarget > 0 && (globalTarget || poolOpen(u));
    }

    /** The mission's target, reward and number, and the progress before the change the answer reports. */
    private Map<String, Object> rocketProgress(User u, float prev, boolean achieved) {
        return obj("isLotteryAchieved", achieved, "prevWinningAmount", (int) prev, "targetScore", rocketTarget,
                "lotteryCount", ROCKET_TICKETS, "lotteryId", u.rocketMission);
    }

    /** The game server's word that the user's Rocket bet ended: cashed out for won coins, or lost to the crash (won 0). Its
     *  profit (won - bet) moves the mission's progress, never below 0; reaching the target adds the tickets to the account and
     *  starts the next mission. Returns the mission fields of the round's result (message 1006), or null for an unknown user. */
    public Map<String, Object> rocketRound(String userId, int bet, int won) {
        User u = users.get(userId);
        if (u == null) return null;
        synchronized (u) {
            if (!rocketMission(u)) return obj("lotteryId", 0);
            float prev = u.rocketWon, now = Math.max(0, prev + won - bet);
            boolean reached = now >= rocketTarget;
            if (reached) {
                for (int i = 0; i < ROCKET_TICKETS; i++) addTicket(u);
                u.rocketMission++;
                u.rocketUnshown = now = 0;
            } else if (won == 0) u.rocketUnshown += now - prev; // the app asks rocketTargetDataAfterBlast for a lost bet
            u.rocketWon = now;
            RestServer.log("rocket round user " + u.id + " bet " + bet + " won " + won + " mission " + prev + " -> " + now + "/" + rocketTarget + (reached ? " reached" : ""));
            Map<String, Object> d = rocketProgress(u, prev, reached);
            d.put("winningAmountOfLottery", (int) (reached ? won - bet : now - prev));
            return d;
        }
    }

    /** rocketTargetDataAfterBlast (after a round lost to the crash, and on recovery): the progress, with what lost bets took
     *  from it since the app last heard. */
    private Map<String, Object> rocketTargetData(User u) {
        if (!rocketMission(u)) return obj("lotteryId", 0);
        float change = u.rocketUnshown;
        u.rocketUnshown = 0;
        Map<String, Object> d = rocketProgress(u, u.rocketWon - change, false);
        d.put("winningAmount", (int) change);
        return d;
    }

    private Map<String, Object> ludoContests(User u) {
        List<Object> prize = arr(obj("minRank", 0, "maxRank", 0, "prize", 18));
        List<Object> prize3 = arr(obj("minRank", 0, "maxRank", 0, "prize", 20), obj("minRank", 1, "maxRank", 1, "prize", 7));
        List<Object> contests = arr(
                obj("contestId", 201, "joiningFee", 10f, "totalWinnings", 18f, "totalWinners", 1, "maxUsersPerTable", 2, "rake", 10,
                        "collectingDiamondLudo", 1, "contestType", "CLASSIC", "imageUrl", "", "maxTokensPerPlayer", 4, "maxLivesPerPlayer", 3,
                        "ludoType", "CLASSIC", "geoLocationEnabled", false, "isTwoPlayerGameEnabled", true, "isThreePlayerGameEnabled", false,
                        "prizeRules", prize, "prizeRules2Player", prize),
                obj("contestId", 202, "joiningFee", 10f, "totalWinnings", 27f, "totalWinners", 2, "maxUsersPerTable", 3, "rake", 10,
                        "collectingDiamondLudo", 1, "contestType", "CLASSIC", "imageUrl", "", "maxTokensPerPlayer", 4, "maxLivesPerPlayer", 3,
                        "ludoType", "CLASSIC", "geoLocationEnabled", false, "isTwoPlayerGameEnabled", false, "isThreePlayerGameEnabled", true,
                        "prizeRules", prize3, "prizeRules3Player", prize3));
        return obj("contestDtos", contests, "useLocation", ludoLocation, "turnTime", 15, "emojis", "1,2,3,4,5,6",
                "connectionRecoveryWaitTime", 10, "secondConnectionRecoveryWaitTime", 10, "appWarpMaxAuthRetryCount", 3,
                "fetchFromGeoLocation", false, "fetchFromGpsLocation", false, "userWallet", wallet(u), "totalMoveCount", 100);
    }

    private Map<String, Object> poolContests(User u) {
        String cons = Json.write(obj("ballSize", 1.0f, "ballDensity", 1.0f, "ballRestitution", 0.9f, "ballFriction", 0.2f,
                "ballLinearDamping", 0.8f, "ballAngularDamping", 0.8f, "tableFriction", 0.2f, "tableRestitution", 0.7f,
                "minImpulse", 0.5f, "maxImpulse", 30f));
        return obj("contestDtos", arr(obj("contestId", 301, "joiningFee", 10f, "totalWinnings", 18f, "totalWinners", 1, "rake", 10,
                        "collectingDiamondPool", 1, "commissionInPercentage", 10f, "contestType", "CLASSIC", "imageUrl", "", "geoLocationEnabled", false)),
                "emojis", "1,2,3,4,5,6", "poolCons", encrypt(cons, u.otp), "fetchFromGeoLocation", false, "fetchFromGpsLocation", false,
                "fusionLocationMethodEnable", false, "useLocation", false, "userWallet", wallet(u));
    }

    private Reply refillPoker(Req r, User u) {
        int amount;
        try {
            amount = (int) Float.parseFloat(r.p("amount"));
        } catch (NumberFormatException e) {
            return fail(400, "Invalid amount");
        }
        if (amount <= 0 || amount > u.coins) return fail(400, "Not enough coins");
        u.coins -= amount;
        addTransaction(u, "CHIPS", -amount, "Poker refill", "NL_HOLDEM");
        // The poker balance is the user's chips at the table after the refill (the amount alone when not seated yet).
        return raw(obj("balance", (int) u.coins, "pokerBalance", com.pelrorex.big.server.warp.PokerGame.seatChips(u.id) + amount, "refillStatus", true));
    }

    /** The user's poker mission (PokerEntryContest): diamonds for POKER_TARGET coins won, or in lottery mode a ticket while
     *  the pool is open to the user; no target, no mission. */
    private Map<String, Object> pokerMission(User u) {
        boolean tickets = !globalTarget && poolOpen(u);
        return obj("diamondTarget", globalTarget ? POKER_TARGET : 0, "diamondCount", globalTarget ? POKER_DIAMONDS : 0,
                "lotteryTarget", tickets ? POKER_TARGET : 0, "lotteryCount", tickets ? POKER_TICKETS : 0);
    }

    /** The game server's word that the user played a poker hand that won it this many coins (0: none): the mission's
     *  progress, whose reward goes to the account when it reaches the target; the answer is the hand's target data
     *  (message 3033, PokerTargetData), or null for an unknown user. */
    public String pokerHand(String userId, float won) {
        User u = users.get(userId);
        if (u == null) return null;
        synchronized (u) {
            Map<String, Object> mission = pokerMission(u);
            int target = Math.max((Integer) mission.get("diamondTarget"), (Integer) mission.get("lotteryTarget"));
            float progress = target > 0 ? u.pokerWon + won : 0;
            boolean reached = target > 0 && progress >= target, diamonds = reached && globalTarget, ticket = reached && !globalTarget;
            rollTargetDay(u);
            float prev = u.targetDiamonds;
            boolean achieved = diamonds && addDiamonds(u, POKER_DIAMONDS, "Poker mission", "NL_HOLDEM");
            if (ticket) for (int i = 0; i < POKER_TICKETS; i++) addTicket(u);
            u.pokerWon = reached ? 0 : progress;
            // The next hand's mission, the coins this one brought it to (0 after a loss: no banner) and what it paid.
            Map<String, Object> d = pokerMission(u);
            d.putAll(obj("winningCoins", won > 0 ? (int) progress : 0, "currentProgressWinningCoins", (int) u.pokerWon,
                    "isDiamondWin", diamonds, "diamondWinCount", diamonds ? POKER_DIAMONDS : 0, "isLotteryWin", ticket,
                    "targetGlobalDiamond", (int) TARGET_DIAMONDS, "achievedPrevDiamonds", (int) Math.min(prev, TARGET_DIAMONDS),
                    "achievedDiamonds", (int) Math.min(u.targetDiamonds, TARGET_DIAMONDS), "isGlobalTargetAchieved", achieved, "targetAmount", TARGET_CASH));
            RestServer.log("poker hand user " + u.id + " won " + won + " mission " + u.pokerWon + "/" + target + (reached ? " reached" : ""));
            return Json.write(d);
        }
    }

    // ---------------------------------------------------------------- purchases, daily bonus, spin

    /** id, coins, diamonds, type: WATCH_VIDEO is paid by a finished video, WATSAPP_INVITE by an invite. */
    private static final Object[][] PACKS = {{"P1", 100f, 10f, "DIAMOND"}, {"P2", 550f, 50f, "DIAMOND"}, {"P3", 1200f, 100f, "DIAMOND"},
            {"P4", 50f, 0f, "WATCH_VIDEO"}, {"P5", 200f, 0f, "WATSAPP_INVITE"}};

    private Map<String, Object> purchaseData(User u) {
        List<Object> packs = new ArrayList<>();
        for (Object[] p : PACKS) {
            packs.add(obj("purchaseId", p[0], "purchaseType", p[3], "rewards", p[1], "purchaseAmount", p[2],
                    "LocalStartingText", "Get", "text", (int) (float) (Float) p[1] + " coins", "isEnabled", u.diamonds >= (Float) p[2],
                    "showEnabled", true, "showWhatsApp", p[3].equals("WATSAPP_INVITE")));
        }
        return obj("userWallet", wallet(u), "inviteText", "Invite friends", "purchaseDialogHeaderText", "Get Coins",
                "playingBalanceText", "Coins", "earningBalanceText", "Diamonds", "disableDiamond", false, "rewardsText", "Rewards",
                "purchaseData", packs);
    }

    private Reply purchase(Req r, User u) {
        for (Object[] p : PACKS) {
            if (p[0].equals(r.p("purchaseId"))) {
                float cost = (Float) p[2], coins = (Float) p[1];
                if (u.diamonds < cost) return fail(400, "Not enough diamonds");
                u.diamonds -= cost;
                u.coins += coins;
                addTransaction(u, "DIAMOND", -cost, "Coin pack", (String) p[0]);
                addTransaction(u, "CHIPS", coins, "Coin pack", (String) p[0]);
                return gz(obj("userWallet", wallet(u), "purchaseData", purchaseData(u).get("purchaseData")));
            }
        }
        return fail(400, "Pack not available");
    }

    private boolean bonusClaimable(User u) {
        return u.bonusLastClaim / DAY < System.currentTimeMillis() / DAY;
    }

    private Map<String, Object> dailyBonus(User u) {
        List<Object> days = new ArrayList<>();
        boolean claimable = bonusClaimable(u);
        int claimed = claimable ? u.bonusDays % DAILY_BONUS.length : (u.bonusDays - 1) % DAILY_BONUS.length + 1;
        for (int i = 0; i < DAILY_BONUS.length; i++) {
            String status = i < claimed ? "CLAIMED" : i == claimed && claimable ? "CLAIMABLE" : "LOCKED";
            days.add(obj("reward", DAILY_BONUS[i], "rewardType", "CHIPS", "days", i + 1, "dailyBonusStatus", status));
        }
        long remaining = (System.currentTimeMillis() / DAY + 1) * DAY - System.currentTimeMillis();
        return obj("claimingText", "CLAIM", "dailyBonusTopText", "Daily Bonus", "coins", DAILY_BONUS[u.bonusDays % DAILY_BONUS.length],
                "dailyBonusMiddleTitle", "Come back every day", "rewardDescription", "Claim your daily coins",
                "buttonClaimedText", "CLAIMED", "dailyBonusBottomText", "You got #COINS# coins",
                "dailyRewardRemainingTime", remaining, "dailyBonusApiDto", days);
    }

    private Reply claimDailyBonus(User u) {
        if (!bonusClaimable(u)) return fail(400, "Already claimed today");
        int coins = DAILY_BONUS[u.bonusDays % DAILY_BONUS.length];
        u.bonusDays++;
        u.bonusLastClaim = System.currentTimeMillis();
        u.coins += coins;
        addTransaction(u, "CHIPS", coins, "Daily bonus", "DAILY_BONUS");
        return gz(obj("userWallet", wallet(u)));
    }

    static List<Object> spinRewards() {
        // Only the prizes DailySpinnerDialog completes: coins and lottery tickets.
        return arr(obj("reward", 50, "rewardType", "COIN"), obj("reward", 1, "rewardType", "LOTTERY"), obj("reward", 100, "rewardType", "COIN"),
                obj("reward", 2, "rewardType", "LOTTERY"), obj("reward", 200, "rewardType", "COIN"), obj("reward", 5, "rewardType", "LOTTERY"));
    }

    private String spinType(User u) {
        long day = System.currentTimeMillis() / DAY;
        if (u.spinDay != day) {
            u.spinDay = day;
            u.spinsToday = 0;
        }
        return u.spinsToday == 0 ? "freeSpin" : "adSpin";
    }

    private Reply claimSpin(User u) {
        spinType(u);
        List<Object> rewards = spinRewards();
        @SuppressWarnings("unchecked")
        Map<String, Object> prize = (Map<String, Object>) rewards.get(random.nextInt(rewards.size()));
        int value = (Integer) prize.get("reward");
        String type = (String) prize.get("rewardType");
        if (type.equals("COIN")) u.coins += value;
        else for (int i = 0; i < value; i++) addTicket(u);
        addTransaction(u, type.equals("COIN") ? "CHIPS" : type, value, "Spin wheel", "SPIN");
        u.spinsToday++;
        return raw(obj("prizeType", type, "nextWheelType", spinType(u), "prizeValue", value, "userWallet", wallet(u)));
    }

    // ---------------------------------------------------------------- lottery

    /** When a ticket won at this time is drawn. */
    static long drawTime(long now) {
        return DRAW_AFTER < 0 ? (now / DAY + 1) * DAY : now + DRAW_AFTER * 1000;
    }

    /** The user's tickets not yet drawn: their pool. */
    private List<Map<String, Object>> undrawn(User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Map<String, Object> t : u.tickets) if ((Long) t.get("liveLotteryEndTime") > now) list.add(t);
        return list;
    }

    /** Lottery mode: the pool is open to the user while they hold fewer than poolTickets undrawn tickets. */
    private boolean poolOpen(User u) {
        return undrawn(u).size() < poolTickets;
    }

    /** Lottery mode's home data (lotteryHomeScreenData): whether the pool is open to the user, the time to its draw
     *  (the user's next ticket draw, else the draw a ticket won now would get; a closed pool opens again then), the
     *  tickets the user holds in it and each home tile's tickets and single-player contest. */
    Map<String, Object> lotteryHome(User u) {
        long now = System.currentTimeMillis(), draw = drawTime(now);
        List<Map<String, Object>> pool = undrawn(u);
        for (Map<String, Object> t : pool) draw = Math.min(draw, (Long) t.get("liveLotteryEndTime"));
        long timer = Math.max(draw - now, 1000);
        Map<String, Object> counts = new LinkedHashMap<>(), contests = new LinkedHashMap<>();
        for (String g : ALL_GAMES) {
            boolean single = contestId(g) != 0;
            counts.put(g, single ? LOTTERY_REWARD : g.equals("NL_HOLDEM") ? POKER_TICKETS
                    : g.equals("ROCKETSKILL") ? (rocketTarget > 0 ? ROCKET_TICKETS : 0) : MULTI_TICKETS);
            if (single) contests.put(g, contestId(g));
        }
        return obj("isLotteryAvailableForPlay", poolOpen(u), "currentLotteryOverTime", timer,
                "userTotalAchievedTicket", pool.size(), "gameLotteryCount", counts, "gameContestId", contests,
                "lotteryGlobalDataDto", lotteryGlobal(timer));
    }

    /** The game server's word that this user's Ludo or Pool game (LUDO, EIGHTBALLPOOL) has started: the entry fee leaves the coins. */
    public void multiplayerFee(String userId, String game, float fee) {
        User u = users.get(userId);
        if (u == null) return;
        synchronized (u) {
            u.coins -= fee;
            addTransaction(u, "CHIPS", -fee, "Entry fee", game);
        }
        RestServer.log("multiplayer fee " + game + " user " + userId + " coins -" + fee);
    }

    /** The game server's word that this user's Ludo or Pool game has ended with this prize (0: not won). A win's prize goes to
     *  the diamonds and the day's target (reaching it pays TARGET_CASH), as a single-player reward does; in lottery mode a
     *  win books the tickets instead (none while the pool is closed to the user) and pays nothing else. Returns the user's
     *  fields of the result (balances, the diamonds won, the day's target), or null for an unknown user. */
    public Map<String, Object> multiplayerEnd(String userId, String game, float prize) {
        User u = users.get(userId);
        if (u == null) return null;
        synchronized (u) {
            rollTargetDay(u);
            float won = globalTarget ? prize : 0, prev = u.targetDiamonds;
            boolean achieved = addDiamonds(u, won, "Game reward", game);
            int tickets = !globalTarget && prize > 0 && poolOpen(u) ? MULTI_TICKETS : 0;
            for (int i = 0; i < tickets; i++) addTicket(u);
            RestServer.log("multiplayer end " + game + " user " + userId + " diamonds +" + won + " tickets +" + tickets);
            Map<String, Object> d = wallet(u);
            d.putAll(userTarget(u));
            d.remove("id");
            d.putAll(obj("archivedDiamond", won, "prevStateDiamond", prev, "isAchieveInSameGame", achieved, "showGlobalTarget", won > 0));
            return d;
        }
    }

    private void addTicket(User u) {
        boolean cash = random.nextBoolean();
        long now = System.currentTimeMillis();
        u.tickets.add(obj("id", nextId(), "lotteryPrizeId", 1, "prizeValue", cash ? 0.1f * (1 + random.nextInt(5)) : (float) (1 + random.nextInt(5)),
                "liveLotteryId", now / DAY, "liveLotteryEndTime", drawTime(now), "userId", u.id, "expiryTime", now + 7 * DAY,
                "createTime", now, "claimed", false, "prizeAssigned", true, "prizeType", cash ? "0" : "1", "lotteryTime", now, "claimTime", 0L));
    }

    private List<Map<String, Object>> unclaimed(User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> t : u.tickets) if (!(Boolean) t.get("claimed")) list.add(t);
        return list;
    }

    private List<Object> tickets(User u, boolean claimed, String minId) {
        long min = Long.MAX_VALUE;
        try {
            if (!minId.isEmpty() && Long.parseLong(minId) > 0) min = Long.parseLong(minId);
        } catch (NumberFormatException ignored) {
        }
        List<Object> list = new ArrayList<>();
        for (int i = u.tickets.size() - 1; i >= 0 && list.size() < 20; i--) {
            Map<String, Object> t = u.tickets.get(i);
            if ((Boolean) t.get("claimed") == claimed && (Long) t.get("id") < min) list.add(t);
        }
        return list;
    }

    private void claim(User u, Map<String, Object> t) {
        float value = (Float) t.get("prizeValue");
        if ("0".equals(t.get("prizeType"))) u.money += value;
        else u.diamonds += value;
        t.put("claimed", true);
        t.put("claimTime", System.currentTimeMillis());
        addTransaction(u, "0".equals(t.get("prizeType")) ? "CASH" : "DIAMOND", value, "Lottery prize", "LOTTERY");
    }

    /** One detail a prize type: the summed prize of the tickets claimed, with the wallet after the claim. */
    private Reply claimTickets(Req r, User u) {
        Map<Object, Float> sums = new LinkedHashMap<>();
        JsonValue ids = r.json == null ? null : r.json.get("tickets");
        if (ids == null) return fail(400, "No tickets");
        for (JsonValue id : ids) {
            for (Map<String, Object> t : unclaimed(u)) {
                if (String.valueOf(t.get("id")).equals(id.asString())) {
                    claim(u, t);
                    sums.merge(t.get("prizeType"), (Float) t.get("prizeValue"), Float::sum);
                }
            }
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<Object, Float> e : sums.entrySet())
            out.add(obj("userId", u.id, "amount", e.getValue(), "prizeType", e.getKey(), "userWallet", wallet(u)));
        return raw(out);
    }

    private Reply claimAll(User u) {
        float cash = 0, diamonds = 0;
        for (Map<String, Object> t : unclaimed(u)) {
            if ("0".equals(t.get("prizeType"))) cash += (Float) t.get("prizeValue");
            else diamonds += (Float) t.get("prizeValue");
            claim(u, t);
        }
        return raw(obj("claimedRedeemableAmount", cash, "claimedEarningAmount", (int) diamonds, "claimedPlayingAmount", 0, "userWallet", wallet(u)));
    }

    private Map<String, Object> lotteryScreen(User u) {
        int claimed = u.tickets.size() - unclaimed(u).size();
        return obj("TotalTicketCount", unclaimed(u).size(), "lottery_screen_title", "Lottery", "CLAIMED", "Claimed", "MY_TICKET", "My Tickets",
                "TOP_WINNER", "Top Winners", "default_banner_title", "Score 50 in any game to win a ticket", "default_banner_button", "PLAY NOW",
                "balance_banner_title", "Your winnings", "balance_banner_button", "REDEEM", "dollar_balance", u.money,
                "diamond_balance", u.diamonds, "redeemableBalance", u.money, "playingBalance", (int) u.coins, "expiredTicketCount", 0,
                "claimedTicketCount", claimed);
    }

    private Map<String, Object> topWinners() {
        List<Object> list = new ArrayList<>();
        // A ticket's prize is fixed when it is won and drawn at liveLotteryEndTime: the holders of
        // drawn tickets are the winners (claimed or not), each with the best prize drawn.
        long now = System.currentTimeMillis();
        for (User w : users.values()) {
            Map<String, Object> best = null;
            for (Map<String, Object> t : w.tickets)
                if ((Long) t.get("liveLotteryEndTime") <= now && (best == null || (Float) t.get("prizeValue") > (Float) best.get("prizeValue"))) best = t;
            if (best != null) list.add(obj("userId", w.id, "userName", w.name, "prizeValue", best.get("prizeValue"), "prizeType", best.get("prizeType"), "userImageUrl", w.imageUrl));
        }
        return obj("topWinnersRespData", list);
    }

    // ---------------------------------------------------------------- redeem, transactions, share

    static final String[] REDEEM_OPTIONS = {"PAYPAL", "BANK", "UPI", "PAYTM"};

    private Map<String, Object> redeemConfig(User u) {
        List<Object> options = new ArrayList<>();
        for (String name : REDEEM_OPTIONS) {
            Map<String, Object> acc = u.payouts.getOrDefault(name, obj());
            options.add(obj("name", name, "lastUsedVpa", acc.getOrDefault("vpa", ""), "lastUsedEmail", acc.getOrDefault("email", ""),
                    "lastUsedIfsc", acc.getOrDefault("ifscCode", ""), "lastUsedBankAccount", acc.getOrDefault("bankAccountNumber", ""),
                    "accountHolderName", acc.getOrDefault("accountHolderName", ""), "channel", name, "lowSuccessWarning", "",
                    "msisdn", "".equals(acc.getOrDefault("msisdn", "")) ? null : acc.get("msisdn"), "threshold", REDEEM_THRESHOLD, "titleText", name, "textFieldMsg", "Enter details",
                    "mobileFieldMsg", "Mobile number", "countryCode", "+1", "addBtnText", "ADD", "impNoteMsg", "",
                    "paymentMediumId", acc.getOrDefault("paymentMediumId", 0L), "mobileNumMaxLength", 12, "setCountryCodeMaxLength", 4,
                    "isMsisdnFieldToShow", name.equals("PAYTM")));
        }
        return obj("playingBalance", u.coins, "withdrawable", u.money, "redeemValues", "10,20,50", "threshold", REDEEM_THRESHOLD,
                "redeemInviteText", "", "termsAndConditionsTextLink", "https://appsite.example/term.html",
                "termsAndConditionsText", "Terms & Conditions", "faqTitleText", "FAQ", "redeemBtnText", "REDEEM",
                "chooseOptionText", "Choose an option", "selectAmountText", "Select amount", "redeemHeaderText", "Redeem",
                "impNoteText", "", "userWallet", wallet(u),
                "redeemFaqAnsDto", arr(obj("question", "When do I get my money?", "answer", "Within 7 days.")),
                "supportedRedeemOptions", options);
    }

    private Reply addPayout(Req r, User u, String type) {
        String t = type.toUpperCase();
        Map<String, Object> acc = obj("paymentMediumId", nextId(), "vpa", r.p("vpa"), "email", r.p("email"),
                "bankAccountNumber", r.p("bankAccount"), "ifscCode", r.p("ifscCode"), "msisdn", r.p("msisdn"),
                "accountHolderName", u.name, "status", "ACTIVE", "statusTitle", "Account added", "statusText", "You can redeem to this account now.");
        for (String k : new String[]{"vpa", "email", "bankAccountNumber", "ifscCode", "msisdn"}) if ("null".equals(acc.get(k))) acc.put(k, "");
        u.payouts.put(t, acc);
        return gz(acc);
    }

    private Reply redeem(Req r, User u, String type) {
        float amount;
        try {
            amount = Float.parseFloat(r.p("amount"));
        } catch (NumberFormatException e) {
            return fail(400, "Invalid amount");
        }
        if (amount < REDEEM_THRESHOLD) return fail(400, "Minimum redeem amount is " + REDEEM_THRESHOLD);
        if (amount > u.money) return fail(400, "Insufficient balance");
        u.money -= amount;
        Map<String, Object> acc = u.payouts.getOrDefault(type.toUpperCase(), obj());
        long id = nextId();
        Map<String, Object> t = obj("id", id, "offerName", "Redeem", "createdTime", System.currentTimeMillis(), "amount", -amount,
                "transactionType", "CASH", "offer", "REDEEM", "redeemType", type, "account", acc);
        u.transactions.add(0, t);
        return gz(obj("resp", "Your redeem request is being processed.",
                "account", obj("redeemableBalance", u.money, "playingBalance", u.coins, "earningBalance", u.diamonds)));
    }

    private Reply summary(Req r, User u) {
        String type = r.p("transactionType");
        long min = Long.MAX_VALUE;
        try {
            if (!r.p("minId").isEmpty()) min = Long.parseLong(r.p("minId"));
        } catch (NumberFormatException ignored) {
        }
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> t : u.transactions) {
            if ((type.isEmpty() || type.equals(t.get("transactionType"))) && (Long) t.get("id") < min && rows.size() < 20) {
                rows.add(obj("id", t.get("id"), "offerName", t.get("offerName"), "createdTime", t.get("createdTime"), "amount", t.get("amount"),
                        "transactionType", t.get("transactionType"), "offer", t.get("offer")));
            }
        }
        if (rows.isEmpty()) return envelope(200, "No transactions yet", "");
        return gz(obj("transactionResponseDto", rows, "userWallet", wallet(u)));
    }

    private Map<String, Object> redeemInfo(User u, String id) {
        for (Map<String, Object> t : u.transactions) {
            if (String.valueOf(t.get("id")).equals(id) && t.containsKey("redeemType")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> acc = (Map<String, Object>) t.get("account");
                return obj("transId", id, "transType", t.get("redeemType"), "email", acc.getOrDefault("email", ""),
                        "mobileNo", acc.getOrDefault("msisdn", ""), "upiId", acc.getOrDefault("vpa", ""),
                        "accountNo", acc.getOrDefault("bankAccountNumber", ""), "amount", -(Float) t.get("amount"), "processingFee", 0f,
                        "status", "PENDING", "createdTime", t.get("createdTime"), "redeemDetailText", "Redeem details",
                        "transactionIdText", "Transaction ID", "upiIdText", "UPI ID", "mobileNoText", "Mobile", "accountNoText", "Account",
                        "redeemAmountText", "Amount", "processingFeeText", "Fee", "transTimeText", "Time", "transDateText", "Date",
                        "statusText", "Status", "emailText", "Email");
            }
        }
        return obj();
    }

    static final String[][] SHARE_CARDS = {{"S1", "WHATSAPP", "CHIPS", "50"}, {"S2", "FACEBOOK", "LOTTERY", "1"}, {"S3", "TELEGRAM", "DIAMOND", "2"}};
    static final String[][] FOLLOW_CARDS = {{"F1", "INSTAGRAM", "CHIPS", "20"}, {"F2", "YOUTUBE", "DIAMOND", "1"}, {"F3", "TWITTER", "CHIPS", "20"}};

    private Map<String, Object> shareAndEarn(User u) {
        long now = System.currentTimeMillis();
        int chips = 0, diamonds = 0, lottery = 0;
        List<Object> share = new ArrayList<>(), follow = new ArrayList<>();
        for (String[] c : SHARE_CARDS) {
            long next = u.shareClaims.getOrDefault(c[0], 0L) + DAY;
            boolean available = next <= now;
            share.add(obj("id", c[0], "channelName", c[1], "rewardType", c[2], "value", Float.parseFloat(c[3]), "isAvailable", available,
                    "availableTime", available ? 0L : next, "logoUrl", "https://assets.example/img/logo_" + c[1].toLowerCase() + ".png",
                    "imageUrl", "https://assets.example/img/share_" + c[0] + ".png", "bannerUrl", "https://assets.example/invite"));
        }
        for (String[] c : FOLLOW_CARDS) {
            follow.add(obj("id", c[0], "channelName", c[1], "rewardType", c[2], "value", Float.parseFloat(c[3]),
                    "isAvailable", !u.shareClaims.containsKey(c[0]), "logoUrl", "https://assets.example/img/logo_" + c[1].toLowerCase() + ".png",
                    "redirection", "https://assets.example/follow/" + c[1].toLowerCase()));
        }
        for (Map.Entry<String, Long> e : u.shareClaims.entrySet()) {
            for (String[][] cards : new String[][][]{SHARE_CARDS, FOLLOW_CARDS}) {
                for (String[] c : cards) {
                    if (!c[0].equals(e.getKey())) continue;
                    if (c[2].equals("CHIPS")) chips += Integer.parseInt(c[3]);
                    else if (c[2].equals("DIAMOND")) diamonds += Integer.parseInt(c[3]);
                    else lottery += Integer.parseInt(c[3]);
                }
            }
        }
        return obj("shareAndEarnBalanceDto", obj("chipsWon", chips, "diamondWon", diamonds, "lotteryWon", lottery, "userWallet", wallet(u)),
                "followEarnDto", follow, "shareEarnDto", share);
    }

    private Reply claimShare(User u, String id) {
        for (String[][] cards : new String[][][]{SHARE_CARDS, FOLLOW_CARDS}) {
            for (String[] c : cards) {
                if (!c[0].equals(id)) continue;
                Long last = u.shareClaims.get(id);
                boolean follow = cards == FOLLOW_CARDS;
                if (last != null && (follow || last + DAY > System.currentTimeMillis())) return fail(400, "Already claimed");
                u.shareClaims.put(id, System.currentTimeMillis());
                int value = Integer.parseInt(c[3]);
                if (c[2].equals("CHIPS")) u.coins += value;
                else if (c[2].equals("DIAMOND")) u.diamonds += value;
                else for (int i = 0; i < value; i++) addTicket(u);
                if (!c[2].equals("LOTTERY")) addTransaction(u, c[2], value, "Share & earn", c[1]);
                return raw("");
            }
        }
        return fail(400, "Offer not found");
    }

    static Map<String, Object> referral() {
        return obj("referralTopText", "Invite friends and earn", "referralCash", 0f, "referralChips", 0f, "referralAmountEarned", 0f,
                "referralMiddleText", "Share your invite link", "inviteButtonText", "INVITE", "faqTitleText", "FAQ",
                "termsAndConditionsText", "Terms & Conditions", "inviteText", "Join me and play!",
                "termsAndConditionsTextLink", "https://appsite.example/term.html",
                "referAndEarnFaqAnsDto", arr(obj("question", "How does it work?", "answer", "Share the app with friends.")),
                "isReferralCashEnabled", false, "isReferralChipsEnabled", false, "shareEarnEnabled", true);
    }

    /** The location host: Google-geolocation style answer for the loopback "network". */
    Reply geoLocation(Req r) {
        return Reply.text(200, "application/json", Json.write(obj("location", obj("lat", 0.0, "lng", 0.0), "accuracy", 5000.0)));
    }
}
