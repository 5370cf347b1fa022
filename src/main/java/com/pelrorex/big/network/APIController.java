/*
 * Builds, signs and sends the client's calls to the game backend, and turns the replies into
 * listener callbacks and updates of the shared user profile and preferences. Most public methods
 * take a fresh millisecond transaction id, put the stored user id and an OTP-keyed encrypted OTP
 * in the body, and start the request with buildRequest through a buildPostRequest or
 * buildGetRequest overload. setHeaders then adds X-ID, X-TRAN and a SHA-256 X-AUTH header, and
 * RestController.sendRequest sends the request with a RestListener. Most error callbacks first
 * pass the status to isUnauthorized, which on 402 or 426 wipes preferences and returns to the
 * login screen instead of reporting to the listener. A successful appLaunch fills the rotating
 * X-ORG pool that later requests draw from; until then every request carries the fixed X-ORG
 * value.
 */
package com.pelrorex.big.network;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.TimeUtils;
import com.pelrorex.big.MainController;
import com.pelrorex.big.constants.Constants;
import com.pelrorex.big.controllers.PlatformController;
import com.pelrorex.big.games.ludo.extra.Logger;
import com.pelrorex.big.games.pokerv2.CallRefillApiDTO;
import com.pelrorex.big.models.CampaignHelper;
import com.pelrorex.big.models.GdxLocation;
import com.pelrorex.big.models.LotteryHomeScreenDTO;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.responses.AppLaunchResponse;
import com.pelrorex.big.network.responses.DailyRewardDTO;
import com.pelrorex.big.network.responses.DailyTargetDTO;
import com.pelrorex.big.network.responses.GameEndData;
import com.pelrorex.big.network.responses.GameStartData;
import com.pelrorex.big.network.responses.LoginResponse;
import com.pelrorex.big.network.responses.PurchaseDTO;
import com.pelrorex.big.network.responses.PurchaseResponse;
import com.pelrorex.big.network.responses.RedeemConfigDTO;
import com.pelrorex.big.network.responses.SubscriptionPlanDTO;
import com.pelrorex.big.network.responses.SummaryDTO;
import com.pelrorex.big.network.responses.UserSubscriptionDetailsDTO;
import com.pelrorex.big.network.responses.UserWalletDTO;
import com.pelrorex.big.ui.screens.LoginScreen;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * A single shared client obtained through instance(). The private constructor picks the backend
 * host once, and every call reuses the preferences and platform controller captured at that
 * moment.
 */
public class APIController {

    /**
     * Host plus service prefix. It is empty until the constructor runs and overwrites it. Because
     * the field is static, every builder that requestBuilder creates afterwards uses the host
     * chosen by the first instance() call.
     */
    public static String BASE_URL = "";
    /**
     * These path constants are public and non-final, so other classes can read them and, unlike
     * the protected finals below, reassign them. Each one is placed after a version prefix when
     * buildRequest forms the url.
     */
    public static String SEND_PURCHASE_TOKEN = "/save/user/subscription";
    public static String POKER_USER_LOCATION_API = "/poker/set/userLocation";
    public static String ROCKET_MULTIPLIERS = "/rocketcash/multipliers";
    public static String ROCKET_CONTEST = "/rocketcash/contests";
    public static String ROCKET_TARGET_DATA = "/rocketcash/rocketTargetDataAfterBlast";
    public static String SUBSCRIPTION_STATUS = "/user/subscription/status";
    public static String POKER_BALANCE_SETTLEMENT = "/poker/account/settlement";
    /**
     * The only final entry in this group; callSwitchInfoLogApi posts to it.
     */
    public static final String SWITCH_INFO_LOG_API = "/user/switchinfo";
    public static String POKER_REFILL_POKER_BALANCE = "/poker/refill/pokerBalance";
    public static String POKER_PREVIOUS_RESULT = "/poker/resultInfo/previous";
    public static String CURRENT_TIME_API = "/user/currentTime";
    public static String LUDO_USER_LOCATION = "/ludo/set/userLocation";
    /**
     * A complete address used as it stands by getGEOLocation. That request does not go through
     * BASE_URL, setHeaders, buildRequest or the SSL validator.
     */
    public static String LOCATION_URL = "https://location.gamehub.example";


    /**
     * Version prefixes placed before each endpoint. For example, VERSION_2 with APP_LAUNCH gives
     * "/v2/user/appLaunch", which buildRequest passes to url() on a builder created with BASE_URL.
     */
    protected final String VERSION_1 = "/v1";
    protected final String VERSION_2 = "/v2";

    /**
     * Protected final endpoint paths. Each is combined with VERSION_1 or VERSION_2 by the method
     * that uses it, and a few have suffixes appended at call time.
     */
    protected final String FILE_CHECK = "/user/app/fileCheck";
    protected final String GAME_WISE_TARGET_REQUEST = "/update/target/status/game/wise";

    protected final String USER_LOGIN = "/user/login";
    protected final String UPDATE_LANGUAGE = "/user/select/Lang";
    protected final String APP_LAUNCH = "/user/appLaunch";
    protected final String SUMMARY = "/user/account/summary";
    protected final String GET_OTP = "/user/profile/otp";
    protected final String VERIFY_OTP = "/user/profile/verifyMsisdn";
    protected final String PROFILE = "/get/userProfile";
    protected final String SHARE_EARN = "/share/earn";
    protected final String LOTTERY_TAB = "/lottery/screen/tab";
    protected final String LOTTERY_WINNERS = "/lottery/top/winner";
    protected final String LOTTERY_CLAIM_ALL_HOME_SCREEN = "/lottery/claim/all/ticket";
    protected final String LOTTERY_CLAIM = "/claim/ticket";
    protected final String LOTTERY_CLAIMED_TICKET_COUNT = "/lottery/ticket/count";

    protected final String LOTTERY_SCREEN_INFO = "/lottery/screen/information";
    protected final String LOTTERY_TICKETS = "/lottery/myTicket";
    protected final String LOTTERY_CLAIMED_TICKETS = "/lottery/claimed";
    protected final String LOTTERY_BALANCE = "/winnings";
    protected final String SETTINGS = "/update/userSettings";
    /**
     * The trailing slash is kept, so getSettingsDetail requests "/v1/get/userSettings/".
     */
    protected final String SETTINGS_DETAILS = "/get/userSettings/";
    protected final String UPDATE_FAVOURITE_GAMES = "/update/favoritegames";
    protected final String ADD_CLICK = "/promotion/click/addWatch";
    protected final String DAILY_REWARDS = "/dailyBonusRewardData";
    protected final String CLAIM_DAILY_REWARD = "/claimeRewards";
    protected final String GAME_TARGET = "/game/target";
    protected final String GAME_TARGET_MULTIPLAYER = "/game/target/multiplayer";
    protected final String GAME_TARGET_POKER = "/game/target/poker";
    protected final String PURCHASE_DATA = "/get/purchaseData";
    protected final String PURCHASE_PROCESS = "/process/purchase";
    protected final String RATE_US = "/user/rateUs";
    protected final String PURCHASE_START = "/purchase/start";
    protected final String PURCHASE_START_WHATSAPP = "/purchase/watsapp/start";
    protected final String CLAIM_SPIN_REWARDS = "/spinReward/claimSpinRewards";
    protected final String GLOBAL_DATA = "/getGlobalData";
    protected final String GAME_START = "/game/start";
    protected final String GAME_END = "/game/end";
    protected final String GAME_END_CANDY_CASH = "/game/end/candycash";
    /**
     * The trailing slash is kept, so referralEarnApi requests "/v1/referral/earn/".
     */
    protected final String REFERRAL_EARN = "/referral/earn/";
    protected final String REDEEM_CONFIG = "/redeem/config";
    /**
     * REDEEM_ADD_DATA and REDEEM_ACCOUNT end with a slash because redeemAddData and redeemAmount
     * append a type. A redeemType of "upi" gives "/v1/redeem/upi", and the account type's string
     * form follows "/v1/payout/account/".
     */
    protected final String REDEEM_ADD_DATA = "/payout/account/";
    protected final String REDEEM_ACCOUNT = "/redeem/";
    protected final String REDEEM_INFO = "/user/account/summary/redeeminfo";
    protected final String SPIN_TYPE = "/spinReward/user/spinType";

    /**
     * Created lazily by instance(). After that, every call returns the same object.
     */
    private static APIController instance;
    /**
     * The controller supplies the login controller, screens and event controller used inside
     * callbacks. platformController supplies device facts and the SSL validator. preferences holds
     * the user id, OTP and values cached from the server.
     */
    protected MainController controller;
    protected PlatformController platformController;
    protected GamePreferences preferences;

    /**
     * Only the first call's controller is kept; later calls ignore their argument and return the
     * existing instance. The first controller must already have platformController set, or the
     * constructor fails when it calls getBuildType().
     */
    public static APIController instance(MainController controller) {
        if (instance == null) {
            instance = new APIController(controller);
        }

        return instance;
    }

    /**
     * The pool of X-ORG values. It stays empty until an appLaunch success splits the stored
     * comma-separated value into it, and buildRequest shuffles it in place on every request that
     * draws from it.
     */
    protected List<String> assertValues = new ArrayList<>();

    /**
     * Captures the controller, its platform controller and the preferences singleton, then decides
     * once which host BASE_URL points to for the life of the process.
     */
    private APIController(MainController controller) {
        this.controller = controller;
        platformController = this.controller.platformController;
        preferences = GamePreferences.getInstance();
        // Any build type that contains "release" selects the production host; every other build
        // type selects the test host. So "release" and "prerelease" go to production and "debug"
        // goes to test. The match is case-sensitive, so "Release" goes to test. A null build type
        // throws here.
        if (!platformController.getBuildType().equals("release") && !platformController.getBuildType().contains("release")) {
            BASE_URL = "https://test-api.gamehub.example" + "/api-service";
        } else {
            BASE_URL = "https://prod-api.gamehub.example" + "/api-service";
        }
    }

    /**
     * Encrypts value with a key made of the first three characters of the stored OTP followed by
     * the decimal transaction id; OTP "123456" and transaction id 42 give the key "12342". If the
     * stored OTP is null, empty or shorter than four characters, it returns "" without encrypting,
     * and every "otp", "smsOtpEn" and "contestIdEn" field then goes out empty. Callers pass the
     * same transactionId that they put in X-TRAN and in the body.
     */
    protected String encryptValue(String value, long transactionId) {
        String otp = preferences.getOTP();
        if (!GameUtils.isNullOrEmpty(otp) && otp.length() >= 4) {
            String stringOTP = otp.substring(0, 3) + transactionId;
            return GameUtils.encrypt(value, stringOTP);
        }

        return "";
    }

    /**
     * Signs a request for a logged-in user. X-AUTH is the SHA-256 hex of userId, userId,
     * transactionId, transactionId, userId, transactionId and the raw stored OTP, joined in that
     * order. With userId "u", transaction id 5 and OTP "9", the hashed text is "uu55u59". By Java
     * string rules, a null userId or OTP is joined as the text "null".
     */
    protected RequestBuilder setHeaders(RequestBuilder request, long transactionId) {
        String userId = preferences.getUserID();
        String otp = preferences.getOTP();

        request.header("X-ID", userId);
        request.header("X-TRAN", "" + transactionId);
        String headerDateValueString = userId
                + userId
                + transactionId
                + transactionId
                + userId
                + transactionId
                + otp;
        request.header("X-AUTH", getSHA256HashValue(headerDateValueString));
        return request;
    }

    /**
     * Variant called only by userLogin, which passes the auth type in the user-id slot and the app
     * version code as the transaction id. No OTP is hashed. Auth type "G" and version "10" hash
     * the text "GG1010G10", and X-ID carries "G".
     */
    protected RequestBuilder setHeaders(RequestBuilder request, String userId, String transactionId) {
        request.header("X-ID", userId);
        request.header("X-TRAN", "" + transactionId);
        String headerDateValueString = userId
                + userId
                + transactionId
                + transactionId
                + userId
                + transactionId;
        request.header("X-AUTH", getSHA256HashValue(headerDateValueString));
        return request;
    }

    /**
     * Creates a new builder rooted at BASE_URL on every call, so each request starts from a fresh
     * builder.
     */
    protected RequestBuilder requestBuilder() {
        return new RequestBuilder(BASE_URL);
    }

    /**
     * The common start of every backend request. It sets the method, the version-plus-endpoint
     * url, the fixed "asv" and "bgcw" headers and a timeout of 30000, then chooses X-ORG. Callers
     * attach the body afterwards, and setHeaders adds the identity headers last.
     */
    protected RequestBuilder buildRequest(String method, String version, String endPoint, boolean isPostResponseRequired) {
        RequestBuilder builder = requestBuilder().newRequest().method(method).url(version + endPoint).header("asv", "true").header("bgcw", "CLIENT_SECRET").timeout(30000);
        // When isPostResponseRequired is true and assertValues holds entries, the list is shuffled
        // and its first entry is sent as X-ORG. appLaunch and userLogin pass false and never touch
        // the list. Every other request sends the fixed X-ORG value.
        if (isPostResponseRequired && !assertValues.isEmpty()) {
            // Collections.shuffle reorders the shared list itself, so each request takes a random
            // pool entry instead of stepping through the entries in order.
            Collections.shuffle(assertValues);
            builder.header("X-ORG", assertValues.get(0));
        } else {
            builder.header("X-ORG", "ORG_KEY");
        }

        return builder;
    }


    /**
     * Overloads without the flag pass true, so only callers that pass false explicitly (appLaunch
     * and userLogin) always get the fixed X-ORG.
     */
    protected RequestBuilder buildPostRequest(String version, String endPoint, boolean isPostResponseRequired) {
        return buildRequest("POST", version, endPoint, isPostResponseRequired);
    }

    protected RequestBuilder buildPostRequest(String version, String endPoint) {
        return buildRequest("POST", version, endPoint, true);
    }

    /**
     * A map body is form-encoded only when it has at least one entry. A null or empty map sends
     * the request with no body at all.
     */
    protected RequestBuilder buildPostRequest(String version, String endPoint, HashMap<String, String> postData, boolean isPostResponseRequired) {
        RequestBuilder request = buildPostRequest(version, endPoint, isPostResponseRequired);
        if (postData != null && postData.size() > 0) {
            request.formEncodedContent(postData);
        }

        return request;
    }

    /**
     * Same as the previous overload with the flag fixed at true; most form-posting methods here
     * come through this one.
     */
    protected RequestBuilder buildPostRequest(String version, String endPoint, HashMap<String, String> postData) {
        RequestBuilder request = buildPostRequest(version, endPoint, true);
        if (postData != null && postData.size() > 0) {
            request.formEncodedContent(postData);
        }

        return request;
    }

    /**
     * A JSON body is attached whenever it is non-null, even if it is an object with no children.
     */
    protected RequestBuilder buildPostRequest(String version, String endPoint, JsonValue postData, boolean isPostResponseRequired) {
        RequestBuilder request = buildPostRequest(version, endPoint, isPostResponseRequired);
        if (postData != null) {
            request.jsonContent(postData);
        }

        return request;
    }

    /**
     * The JSON form with the flag fixed at true; most JSON-posting methods use it.
     */
    protected RequestBuilder buildPostRequest(String version, String endPoint, JsonValue postData) {
        RequestBuilder request = buildPostRequest(version, endPoint, true);
        if (postData != null) {
            request.jsonContent(postData);
        }

        return request;
    }

    /**
     * The GET variants mirror the POST ones. The map goes to formEncodedContent exactly as for
     * POST, and the builder decides how the fields appear on a GET.
     */
    protected RequestBuilder buildGetRequest(String version, String endPoint, boolean isPostResponseRequired) {
        return buildRequest("GET", version, endPoint, isPostResponseRequired);
    }

    protected RequestBuilder buildGetRequest(String version, String endPoint) {
        return buildRequest("GET", version, endPoint, true);
    }

    protected RequestBuilder buildGetRequest(String version, String endPoint, HashMap<String, String> postData, boolean isPostResponseRequired) {
        RequestBuilder request = buildGetRequest(version, endPoint, isPostResponseRequired);
        if (postData != null && postData.size() > 0) {
            request.formEncodedContent(postData);
        }

        return request;
    }

    /**
     * The GET form used by almost every fetch method here. Like the POST form, it skips the body
     * for an empty or null map.
     */
    protected RequestBuilder buildGetRequest(String version, String endPoint, HashMap<String, String> postData) {
        RequestBuilder request = buildGetRequest(version, endPoint, true);
        if (postData != null && postData.size() > 0) {
            request.formEncodedContent(postData);
        }

        return request;
    }

    /**
     * Returns the 64-character lowercase hex SHA-256 of the UTF-8 bytes of message. If hashing
     * throws, the exception is swallowed and "" is returned, so X-AUTH is then sent empty. Every
     * hash is also written to the error log under the tag "SHA256".
     */
    private String getSHA256HashValue(String message) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(message.getBytes(StandardCharsets.UTF_8));
            String hexValue = bytesToHex(hash);
            Gdx.app.error("SHA256", hexValue);
            return hexValue;
        } catch (Exception ex) {
        }

        return "";
    }

    /**
     * Masks each byte with 0xff so that negative bytes become 128 to 255 instead of sign-extended
     * ints, and left-pads single hex digits. Byte -1 becomes "ff" and byte 10 becomes "0a", so the
     * output is always two characters per byte.
     */
    private String bytesToHex(byte[] hash) {
        StringBuilder hexString = new StringBuilder(2 * hash.length);
        for (int i = 0; i < hash.length; i++) {
            String hex = Integer.toHexString(0xff & hash[i]);
            if (hex.length() == 1) {
                hexString.append('0');
            }
            hexString.append(hex);
        }
        return hexString.toString();
    }

    /**
     * Treats 402 and 426 as a lost session: it returns true so the caller skips its listener. It
     * also schedules on the render thread a wipe of all preferences, a logout and a switch to a
     * new LoginScreen. postRunnable defers that work until after the current callback returns.
     * Every other status, including 401, returns false and leaves handling to the caller.
     */
    protected boolean isUnauthorized(int status) {
        if (status == 402 || status == 426) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    preferences.clear();
                    controller.loginController.logout();
                    controller.setScreen(new LoginScreen(controller));
                }
            });
            return true;
        }

        return false;
    }

    /**
     * Each campaign getter returns "" when CampaignHelper holds no value, and otherwise the
     * matching field of that value. The value is fetched twice per call, once for the null check
     * and once for the read.
     */
    protected String getUTMSource() {
        if (CampaignHelper.getValue() == null) {
            return "";
        }
        return CampaignHelper.getValue().getUtmSource();
    }

    protected String getUTMMedium() {
        if (CampaignHelper.getValue() == null) {
            return "";
        }
        return CampaignHelper.getValue().getUtmMedium();
    }

    protected String getUTMContent() {
        if (CampaignHelper.getValue() == null) {
            return "";
        }
        return CampaignHelper.getValue().getUtmContent();
    }

    protected String getUTMTerm() {
        if (CampaignHelper.getValue() == null) {
            return "";
        }
        return CampaignHelper.getValue().getUtmTerm();
    }

    protected String getUTMCampaign() {
        if (CampaignHelper.getValue() == null) {
            return "";
        }
        return CampaignHelper.getValue().getUtmCampaign();
    }

    /**
     * Same null guard as the UTM getters, returning the referring link that userLogin sends as
     * downloadLink.
     */
    protected String getDownloadLink() {
        if (CampaignHelper.getValue() == null) {
            return "";
        }
        return CampaignHelper.getValue().getReferringLink();
    }

    /**
     * Posts the given file names with the user, device and SIM ids as form data. Unlike most
     * methods, the body has no otp or transactionId field, although setHeaders still signs the
     * request with a fresh transaction id. Success gives the listener "" rather than the body.
     */
    public void checkFiles(String fileNames, final ApiListener<String> listener) {
        long transactionId = TimeUtils.millis();
        HashMap<String, String> postData = new HashMap<>();
        postData.put("userId", preferences.getUserID());
        postData.put("deviceId", platformController.getDeviceID());
        postData.put("simId", platformController.getIMEI());
        postData.put("fileNames", fileNames);

        RequestBuilder request = setHeaders(buildPostRequest(VERSION_1, FILE_CHECK, postData), transactionId);
        RestController.sendRequest(request.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(Response response) {
                listener.setSuccess("");
            }

            @Override
            public void onError(int status, final String result) {

                // isUnauthorized handles 402 and 426. A 401 only triggers a logout on the render
                // thread, and the listener hears nothing. Any other status goes to
                // listener.setError.
                if (!isUnauthorized(status)) {
                    if (status == 401) {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                controller.loginController.logout();
                            }
                        });
                    } else
                        listener.setError(status, result);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    /**
     * Logs in with the access token nested under commonLoginData. The body also carries device
     * facts, install and campaign fields, and the GPS location. location must not be null because
     * its getters are called unconditionally. The request uses the fixed X-ORG and the header
     * overload that takes the auth type and version code instead of the stored user id and OTP.
     */
    public void userLogin(final String authType, String accessToken, GdxLocation location, String referralCode, final ApiListener<String> listener) {
        JsonValue postData = new JsonValue(JsonValue.ValueType.object);
        postData.addChild("deviceType", new JsonValue(platformController.getDeviceType()));
        postData.addChild("authType", new JsonValue(authType));
        postData.addChild("appVersion", new JsonValue(platformController.getVersionCode()));
        postData.addChild("deviceId", new JsonValue(platformController.getDeviceID()));
        postData.addChild("languageLocale", new JsonValue(platformController.getCurrentLanguage()));
        postData.addChild("shieldEnabled", new JsonValue(platformController.isShieldEnabled()));
        postData.addChild("networkOperator", new JsonValue(platformController.getNetworkOperator()));
        postData.addChild("isRooted", new JsonValue(platformController.isDeviceRooted()));
        postData.addChild("referralCode", new JsonValue(referralCode));
        postData.addChild("aName", new JsonValue(platformController.getAppName()));
        postData.addChild("pName", new JsonValue(platformController.getPackageName()));
        postData.addChild("kH", new JsonValue(platformController.getKeyHash()));
        postData.addChild("p", new JsonValue(platformController.getPath()));
        postData.addChild("cp", new JsonValue(platformController.getCanonicalPath()));
        postData.addChild("packageName", new JsonValue(platformController.getInstallerPackage()));

        JsonValue commonLoginData = new JsonValue(JsonValue.ValueType.object);
        commonLoginData.addChild("accessToken", new JsonValue(accessToken));
        postData.addChild("commonLoginData", commonLoginData);

        postData.addChild("utmSource", new JsonValue(getUTMSource()));
        postData.addChild("utmMedium", new JsonValue(getUTMMedium()));
        postData.addChild("utmContent", new JsonValue(getUTMContent()));
        postData.addChild("utmTerm", new JsonValue(getUTMTerm()));
        postData.addChild("utmCampaign", new JsonValue(getUTMCampaign()));
        postData.addChild("downloadLink", new JsonValue(getDownloadLink()));
        postData.addChild("rbs", new JsonValue(platformController.isAppRunningOnBlueStack()));
        postData.addChild("isMockLocation", new JsonValue(location.isFromMock()));
        postData.addChild("bd", new JsonValue(platformController.getBuildDisplay() + ""));
        postData.addChild("bf", new JsonValue(platformController.getBuildFingerprint() + ""));
        // Latitude and longitude are sent as strings here, whereas appLaunch sends them as JSON
        // numbers.
        postData.addChild("latitude", new JsonValue(location.getLatitude() + ""));
        postData.addChild("longitude", new JsonValue(location.getLongitude() + ""));
        postData.addChild("asv", new JsonValue(true));


        // A device name that is exactly empty (matches("") is true only for "") is replaced by the
        // version code. The version code and the device name are then each encrypted with a fixed
        // key. If the first encrypt throws, neither sId nor dn is added. If only the second
        // throws, sId goes out without dn.
        String SID = "";
        String deviceName = platformController.getDeviceName();
        String versionCode = platformController.getVersionCode();
        if (deviceName != null && deviceName.matches("")) {
            deviceName = "" + platformController.getVersionCode();
        }
        Gdx.app.error("SID", versionCode);
        try {
            SID = GameUtils.encrypt(versionCode, "ENCRYPTION_KEY");
            postData.addChild("sId", new JsonValue(SID));
            deviceName = GameUtils.encrypt(deviceName, "ENCRYPTION_KEY");
            postData.addChild("dn", new JsonValue(deviceName));
        } catch (Exception e) {
        }

        RequestBuilder request = setHeaders(buildPostRequest(VERSION_1, USER_LOGIN, postData, false), authType, platformController.getVersionCode());
        RestController.sendRequest(request.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(Response response) {
                // LoginResponse.parse runs before the listener is told and before isNewUser is
                // read, so both see whatever the parse stored. The sign-up or login event is
                // pushed after the listener returns.
                LoginResponse.parse(response.getResponse());

                listener.setSuccess("");

                if (preferences.isNewUser()) {
                    controller.eventController.pushSignUpEvent(authType);
                } else {
                    controller.eventController.pushLoginEvent(authType);
                }
            }

            @Override
            public void onError(int status, final String result) {
                // 402 and 426 end in a logout without notifying the listener; every other status,
                // 407 included, reaches setError here.
                if (!isUnauthorized(status)) {
                    listener.setError(status, result);
                }
            }

            @Override
            public void onError(Response response) {
                // This overload forwards the whole response only for status 407 and ignores every
                // other status.
                if (response.getStatus() == 407) {
                    listener.setError(response);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    /**
     * Posts the chosen language as JSON. transactionId goes in as a JSON number here, while logout
     * and appLaunch send it as a string. Success passes the raw response body to the listener.
     */
    public void updateUserLanguage(String selectedLang, final ApiListener<String> listener) {
        long transactionId = TimeUtils.millis();
        JsonValue postData = new JsonValue(JsonValue.ValueType.object);
        postData.addChild("userId", new JsonValue(preferences.getUserID()));
        postData.addChild("otp", new JsonValue(encryptValue(preferences.getOTP(), transactionId)));
        postData.addChild("transactionId", new JsonValue(transactionId));
        postData.addChild("selectedLang", new JsonValue(selectedLang));

        RequestBuilder request = setHeaders(buildPostRequest(VERSION_2, UPDATE_LANGUAGE, postData), transactionId);
        RestController.sendRequest(request.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(Response response) {
                listener.setSuccess(response.getResponse());
            }

            @Override
            public void onError(int status, final String result) {
                if (!isUnauthorized(status)) {
                    listener.setError(status, result);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    /**
     * A fire-and-forget logout. The user id goes into the path as well as the body, so user id
     * "abc" requests "/v1/user/abc/logout". All three callbacks are empty, so the caller never
     * learns the outcome and a 402 or 426 does not trigger isUnauthorized.
     */
    public void logout() {
        long transactionId = TimeUtils.millis();
        JsonValue postData = new JsonValue(JsonValue.ValueType.object);
        postData.addChild("userId", new JsonValue(preferences.getUserID()));
        postData.addChild("otp", new JsonValue(encryptValue(preferences.getOTP(), transactionId)));
        postData.addChild("transactionId", new JsonValue("" + transactionId));

        RequestBuilder request = setHeaders(buildPostRequest(VERSION_1, "/user/" + preferences.getUserID() + "/logout", postData), transactionId);
        RestController.sendRequest(request.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(Response response) {
            }

            @Override
            public void onError(int status, final String result) {

            }

            @Override
            public void onFail(String message) {

            }
        });
    }

    /**
     * Fetches the multipliers for one room as a GET with form fields. The transaction id is sent
     * as a string in the body and in X-TRAN. Success hands over the raw body.
     */
    public void getMultipliersData(String roomId, final ApiListener<String> listener) {
        long transactionId = TimeUtils.millis();
        HashMap<String, String> postData = new HashMap<>();
        postData.put("userId", preferences.getUserID());
        postData.put("otp", encryptValue(preferences.getOTP(), transactionId));
        postData.put("roomId", roomId);
        postData.put("transactionId", "" + transactionId);

        RequestBuilder request = setHeaders(buildGetRequest(VERSION_1, ROCKET_MULTIPLIERS, postData), transactionId);
        RestController.sendRequest(request.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(Response response) {
                listener.setSuccess(response.getResponse());
            }

            @Override
            public void onError(int status, final String result) {
                if (!isUnauthorized(status)) {
                    listener.setError(status, result);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    /**
     * Same request shape as getMultipliersData but without roomId. Its error handling splits
     * status 407 from the other statuses.
     */
    public void getRocketContestDTO(final ApiListener<String> listener) {
        long transactionId = TimeUtils.millis();
        HashMap<String, String> postData = new HashMap<>();
        postData.put("userId", preferences.getUserID());
        postData.put("otp", encryptValue(preferences.getOTP(), transactionId));
        postData.put("transactionId", "" + transactionId);

        RequestBuilder request = setHeaders(buildGetRequest(VERSION_1, ROCKET_CONTEST, postData), transactionId);
        RestController.sendRequest(request.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(Response response) {
                listener.setSuccess(response.getResponse());
            }

            @Override
            public void onError(int status, final String result) {
                // The error is logged before it is classified, so 402 and 426 still appear in the
                // log.
                Gdx.app.error("Rocket Error", result + " responseCode > " + status);
                if (!isUnauthorized(status)) {

                    // 407 is kept out of setError(status, result) here and handled by the
                    // onError(Response) overload below, which gives the listener the whole
                    // response. Statuses 402 and 426 reach neither overload's listener call.
                    if (status != 407)
                        listener.setError(status, result);


                }
            }

            @Override
            public void onError(Response response) {
                if (response.getStatus() == 407) {
                    listener.setError(response);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    /**
     * Asks for the target data after a round ends. isRecovery goes as "true" or "false", and
     * sessionId, lotteryId and roomId are put in the map exactly as given. Errors follow the same
     * 407 split as getRocketContestDTO.
     */
    public void getRocketTargetData(boolean isRecovery, String sessionId, String lotteryId, String roomId, final ApiListener<String> listener) {
        long transactionId = TimeUtils.millis();
        HashMap<String, String> postData = new HashMap<>();
        postData.put("userId", preferences.getUserID());
        postData.put("sessionId", sessionId);
        postData.put("lotteryId", lotteryId);
        postData.put("isRecovery", isRecovery + "");
        postData.put("roomId", roomId);
        postData.put("otp", encryptValue(preferences.getOTP(), transactionId));
        postData.put("transactionId", "" + transactionId);

        RequestBuilder request = setHeaders(buildGetRequest(VERSION_1, ROCKET_TARGET_DATA, postData), transactionId);
        RestController.sendRequest(request.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(Response response) {
                listener.setSuccess(response.getResponse());
            }

            @Override
            public void onError(int status, final String result) {
                if (!isUnauthorized(status)) {
                    if (status != 407)
                        listener.setError(status, result);
                }
            }

            @Override
            public void onError(Response response) {
                if (response.getStatus() == 407) {
                    listener.setError(response);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    /**
     * Sends the usual fields plus an empty purchaseId. The reply is run through
     * GameUtils.uncompress before it reaches the listener.
     */
    public void callCurrentTimeApi(final ApiListener<String> listener) {
        long transactionId = TimeUtils.millis();
        HashMap<String, String> request = new HashMap<>();
        request.put("userId", preferences.getUserID());
        request.put("otp", encryptValue(preferences.getOTP(), transactionId));
        request.put("purchaseId", "");
        request.put("transactionId", "" + transactionId);

        RequestBuilder r = setHeaders(buildGetRequest(VERSION_1, CURRENT_TIME_API, request), transactionId);
        RestController.sendRequest(r.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(final Response response) {
                listener.setSuccess(GameUtils.uncompress(response.getResponse()));
            }

            @Override
            public void onError(int status, final String result) {
                // The raw error text is logged before the 402/426 check, so a logout still leaves
                // a log line.
                Gdx.app.error("callCurrentTimeApi Error", result);
                if (!isUnauthorized(status)) {
                    listener.setError(status, result);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    /**
     * Reports an app start with device, location and integrity flags, and resets the config
     * timestamp after an upgrade. On success it parses the response, refreshes the X-ORG pool,
     * starts the daily reward timer and may send the device token. location must be non-null.
     */
    public void appLaunch(boolean isOpen, GdxLocation location, final ApiListener<String> listener) {
        long transactionId = TimeUtils.millis();
        JsonValue postData = new JsonValue(JsonValue.ValueType.object);
        postData.addChild("userId", new JsonValue(preferences.getUserID()));
        postData.addChild("otp", new JsonValue(encryptValue(preferences.getOTP(), transactionId)));
        postData.addChild("transactionId", new JsonValue("" + transactionId));
        postData.addChild("appVersion", new JsonValue(platformController.getVersionCode()));
        postData.addChild("deviceType", new JsonValue(platformController.getDeviceType()));
        postData.addChild("isOpen", new JsonValue(isOpen));
        // parseInt throws NumberFormatException if the version code is not plain digits, before
        // any request goes out. When no version is stored (0) or the stored version is lower, the
        // new version is saved and configUpdateTime is reset to 0. So with 41 stored and 42
        // current, the body carries configUpdatedTime 0; with 42 stored, it carries the saved
        // time.
        int currentVer = Integer.parseInt(platformController.getVersionCode());
        if (preferences.getAppVersion() == 0 || preferences.getAppVersion() < currentVer) {
            preferences.setAppVersion(currentVer);
            preferences.setConfigUpdateTime(0L);
        }
        long updatedTime = preferences.getConfigUpdateTime();
        postData.addChild("configUpdatedTime", new JsonValue(updatedTime));
        postData.addChild("networkType", new JsonValue(platformController.getNetworkOperator()));
        postData.addChild("deviceId", new JsonValue(platformController.getDeviceID()));
        postData.addChild("languageLocale", new JsonValue(platformController.getCurrentLanguage()));
        String versionCode = platformController.getVersionCode();
        if (versionCode.matches("")) {
            versionCode = "" + platformController.getVersionCode();
        }
        Gdx.app.error("SID", versionCode);
        // A failed encryption only drops the sId field; the request is still sent.
        try {
            versionCode = GameUtils.encrypt(versionCode, "ENCRYPTION_KEY");
            postData.addChild("sId", new JsonValue(versionCode));
        } catch (Exception e) {
        }
        postData.addChild("isRooted", new JsonValue(platformController.isDeviceRooted()));
        postData.addChild("isHavingCloakingApps", new JsonValue(platformController.isHavingCloakingApps()));
        postData.addChild("latitude", new JsonValue(location.getLatitude()));
        postData.addChild("longitude", new JsonValue(location.getLongitude()));
        postData.addChild("p", new JsonValue(platformController.getPath()));
        postData.addChild("cp", new JsonValue(platformController.getCanonicalPath()));
        postData.addChild("parentActivity", new JsonValue(platformController.getParentActivity()));

        postData.addChild("rbs", new JsonValue(platformController.isAppRunningOnBlueStack()));
        postData.addChild("asv", new JsonValue(true));
        postData.addChild("appVersionName", new JsonValue(platformController.getVersionName()));
        postData.addChild("isMockLocation", new JsonValue(location.isFromMock()));
        // Both availability flags come from isPackageExisted on two fixed package names and are
        // sent as the strings "true" or "false".
        postData.addChild("isBigCashAvailable", new JsonValue(platformController.isPackageExisted("best.bulbsmash.cash") + ""));
        postData.addChild("isRummyKhelAvailable", new JsonValue(platformController.isPackageExisted("live.khel.rummy") + ""));
        postData.addChild("isMockLocation", new JsonValue(location.isFromMock()));
        postData.addChild("timeZone", new JsonValue(TimeZone.getDefault().getID()));

        // The user id is also appended to the path as a query parameter. false forces the fixed
        // X-ORG, and the pool that other requests draw from is only refilled in this call's own
        // success handler below.
        RequestBuilder r = setHeaders(buildPostRequest(VERSION_2, APP_LAUNCH + "?userId=" + preferences.getUserID(), postData, false), transactionId);
        RestController.sendRequest(r.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(final Response response) {
                // AppLaunchResponse.parse runs first, and the pool, reward timer and device-token
                // check that follow read values it may have stored in preferences and the profile.
                AppLaunchResponse.parse(response.getResponse());
                // The stored comma-separated value replaces the pool, so "a,b,c" becomes three
                // entries. String.split keeps empty middle entries, so "a,,b" gives three entries,
                // one of them "". If the stored value is empty, the old pool is kept. clear()
                // stops entries from piling up across repeated launches.
                if (!preferences.getAssertValue().isEmpty()) {
                    assertValues.clear();
                    String[] data = preferences.getAssertValue().split(",");
                    assertValues.addAll(Arrays.asList(data));
                }
                // The reward timer starts only when the profile now holds a daily reward DTO,
                // using its remaining time.
                if (UserProfile.getInstance().getDailyRewardDTO() != null) {
                    controller.startDailyRewardTimer(UserProfile.getInstance().getDailyRewardDTO().getDailyRewardRemainingTime());
                }
                // The device token is sent only when the profile reports it as inactive.
                if (!UserProfile.getInstance().isDeviceTokenActive())
                    platformController.sendDeviceToken();
                listener.setSuccess("");
            }

            @Override
            public void onError(int status, final String result) {
                if (!isUnauthorized(status)) {
                    if (status != 407)
                        listener.setError(status, result);
                }
            }

            // As in getRocketContestDTO, 407 reaches the listener only as a whole response through
            // this overload.
            @Override
            public void onError(Response response) {
                if (response.getStatus() == 407) {
                    listener.setError(response);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    /**
     * The list is flattened by GameUtils.listToString for the body and, once the server accepts
     * it, again for the local profile. So the profile changes only on success and keeps its old
     * value on any error or failure.
     */
    public void updateFavouriteGames(final List<String> favouriteGames, final ApiListener<String> listener) {
        long transactionId = TimeUtils.millis();
        JsonValue postData = new JsonValue(JsonValue.ValueType.object);
        postData.addChild("userId", new JsonValue(preferences.getUserID()));
        postData.addChild("otp", new JsonValue(encryptValue(preferences.getOTP(), transactionId)));
        postData.addChild("favoriteGames", new JsonValue(GameUtils.listToString(favouriteGames)));
        postData.addChild("transactionId", new JsonValue("" + transactionId));

        RequestBuilder request = setHeaders(buildPostRequest(VERSION_1, UPDATE_FAVOURITE_GAMES, postData), transactionId);
        RestController.sendRequest(request.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(Response response) {
                UserProfile.getInstance().setFavouriteGames(GameUtils.listToString(favouriteGames));
                listener.setSuccess("");
            }

            @Override
            public void onError(int status, String result) {
                if (!isUnauthorized(status)) {
                    listener.setError(status, result);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    /**
     * Adds userId, otp and transactionId to the caller's JsonValue itself, so passing the same
     * object to a second call appends a second set of those children. The body is logged, the
     * request is sent, and every outcome is ignored, including 402 and 426.
     */
    public void callSwitchInfoLogApi(JsonValue postData) {
        Gdx.app.error(" poker api >>> ", "callSwitchInfoLogApi");
        long transactionId = TimeUtils.millis();
        postData.addChild("userId", new JsonValue(preferences.getUserID()));
        postData.addChild("otp", new JsonValue(encryptValue(preferences.getOTP(), transactionId)));
        postData.addChild("transactionId", new JsonValue("" + transactionId));

        Logger.error("callSwitchInfoLogApi", postData.toJson(JsonWriter.OutputType.json));
        RequestBuilder request = setHeaders(buildPostRequest(VERSION_1, SWITCH_INFO_LOG_API, postData), transactionId);
        RestController.sendRequest(request.build(), platformController.getSSLValidator(), new RestListener() {

            @Override
            public void onSuccess(Response response) {
            }

            @Override
            public void onError(int status, String result) {
            }

            @Override
            public void onFail(String message) {
            }
        });
    }

    /**
     * Sends the GPS coordinates and mock flag from location, or "0.0", "0.0" and "false" when
     * location is null. It also sends the caller's geo coordinates and accuracy as given and
     * whether a mock-location app is running. Errors follow the usual 407 split.
     */
    public void callUserLocationApi(GdxLocation location, String geoLatitude,
                                    String geoLongitude, String accuracy, final ApiListener<String> listener) {
        Gdx.app.error(" poker api >>> ", "callUserLocationApi");
        long transactionId = TimeUtils.millis();
        HashMap<String, String> postData = new HashMap<>();
        postData.put("userId", preferences.getUserID());
        postData.put("otp", encryptValue(preferences.getOTP(), transactionId));
        postData.put("transactionId", transactionId + "");
        if (location != null) {
            postData.put("gpsLatitude", location.getLatitude() + "");
            postData.put("gpsLongitude", location.getLongitude() + "");
            postData.put("isFromMock", location.isFromMock() + "");
        } else {
            postData.put("gpsLatitude", "0.0");
            postData.put("gpsLongitude", "0.0");
            postData.put("isFromMock", false + "");
        }
        postData.put("geoLatitude", geoLatitude);
        postData.put("geoLongitude", geoLongitude);
        postData.put("accuracy", accuracy);
        postData.put("isMockAppRunning", platformController.isMockLocationAppRunning() + "");


        RequestBuilder request = setHeaders(buildPostRequest(VERSION_1, POKER_USER_LOCATION_API, postData), transactionId);
        RestController.sendRequest(request.build(), platformController.getSSLValidator(), new RestListener() {

            @Override
            public void onSuccess(Response response) {
                listener.setSuccess(response.getResponse());
            }

            @Override
            public void onError(int status, String result) {
                if (!isUnauthorized(status)) {
                    if (status != 407)
                        listener.setError(status, result);
                }
            }

            @Override
            public void onError(Response response) {
                if (response.getStatus() == 407) {
                    listener.setError(response);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    /**
     * The public entry allows two retries, so at most three requests are made in total.
     */
    public void callBalanceSettlement(final ApiListener<String> listener) {
        int retryCount = 2;
        callBalanceSettlement(listener, retryCount);
    }

    /**
     * Each attempt builds a fresh transaction id, encrypted OTP and body. The recursive calls pass
     * retryCount minus one, so the count stored in each new listener keeps shrinking until it
     * reaches zero.
     */
    private void callBalanceSettlement(final ApiListener<String> listener, final int retryCount) {

        long transactionId = TimeUtils.millis();
        HashMap<String, String> request = new HashMap<>();
        request.put("userId", preferences.getUserID());
        request.put("otp", encryptValue(preferences.getOTP(), transactionId));
        request.put("transactionId", transactionId + "");

        RequestBuilder r = setHeaders(buildGetRequest(VERSION_1, POKER_BALANCE_SETTLEMENT, request), transactionId);
        RestController.sendRequest(r.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(final Response response) {
                Gdx.app.error("callBalanceSettlement > ", response.getResponse());
                // On the render thread, the body is parsed into a UserWalletDTO, the profile
                // balance and the current screen are updated, and then the listener is told. Any
                // exception in these steps is swallowed, and in that case the listener never hears
                // back.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            UserWalletDTO userWallet = new UserWalletDTO(new JsonReader().parse(response.getResponse()));
                            UserProfile.getInstance().updateBalance(userWallet);
                            controller.getScreen().updateBalance();
                            listener.setSuccess(response.getResponse());
                        } catch (Exception e) {
                        }
                    }
                });

            }

            @Override
            public void onError(int status, String result) {

                // Any status that isUnauthorized rejects is reported to setError straight away.
                // For 402 or 426, the logout is still scheduled, but another attempt is made while
                // retryCount is above zero. Once the retries are spent, nothing reaches the
                // listener.
                if (!isUnauthorized(status)) {
                    listener.setError(status, result);
                } else if (retryCount > 0) {
                    callBalanceSettlement(listener, retryCount - 1);
                }
            }

            @Override
            public void onFail(String message) {
                // Transport failures retry while the count is above zero. Counts 2, 1 and 0 give
                // three tries, and only the third failure reaches setFail.
                if (retryCount > 0) {
                    callBalanceSettlement(listener, retryCount - 1);
                } else {
                    listener.setFail(message);
                }
            }
        });


    }

    /**
     * Posts a balance refill for one contest. isPrivate is sent as "true" or "false" under the key
     * "private", and calledFrom is sent under "calledfrom".
     */
    public void callRefillApi(String contestId, String amount, boolean isPrivate, String calledFrom, final ApiListener<String> listener) {

        Gdx.app.error(" poker api >>> ", "callRefillApi");
        long transactionId = TimeUtils.millis();
        HashMap<String, String> request = new HashMap<>();
        request.put("userId", preferences.getUserID());
        request.put("otp", encryptValue(preferences.getOTP(), transactionId));
        request.put("transactionId", transactionId + "");
        request.put("contestId", contestId);
        request.put("amount", amount);
        request.put("private", isPrivate + "");
        request.put("calledfrom", calledFrom);


        RequestBuilder r = setHeaders(buildPostRequest(VERSION_1, POKER_REFILL_POKER_BALANCE, request), transactionId);
        RestController.sendRequest(r.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(final Response response) {
                Gdx.app.error("callRefill Res >", response.getResponse());
                // The raw, not uncompressed, body is parsed into CallRefillApiDTO. The playing and
                // poker balances are then copied into the profile on the callback thread, before
                // the screen refresh queued below.
                CallRefillApiDTO callRefillApiDTO = new CallRefillApiDTO(response.getResponse());
                UserProfile.getInstance().setPlayingBalance(callRefillApiDTO.getBalance());
                UserProfile.getInstance().setPokerBalance(callRefillApiDTO.getPokerBalance());
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            controller.getScreen().updateBalance();
                        } catch (Exception e) {
                        }
                    }
                });

                // The listener is called at once, so it runs before the queued screen refresh. An
                // exception thrown by that refresh is swallowed.
                listener.setSuccess(response.getResponse());
            }

            @Override
            public void onError(int status, String result) {
                Gdx.app.error("callRefill onError>", result);
                if (!isUnauthorized(status)) {
                    if (status != 407)
                        listener.setError(status, result);
                }
            }

            @Override
            public void onError(Response response) {
                if (response.getStatus() == 407) {
                    listener.setError(response);
                }
            }

            @Override
            public void onFail(String message) {
                Gdx.app.error("callRefillApi  onFail >", message);
                listener.setFail(message);
            }
        });
    }

    /**
     * Asks for previous results of one poker type. The raw body is parsed with JsonReader inside
     * the callback; a body that JsonReader cannot parse throws there, before the listener is
     * reached.
     */
    public void callGetPokerPreviousResult(String pokerType, final ApiListener<JsonValue> listener) {

        Gdx.app.error(" poker api >>> ", "callGetPokerPreviousResult");
        long transactionId = TimeUtils.millis();
        HashMap<String, String> request = new HashMap<>();
        request.put("userId", preferences.getUserID());
        request.put("otp", encryptValue(preferences.getOTP(), transactionId));
        request.put("transactionId", transactionId + "");

        request.put("pokerType", pokerType);
        Logger.error("callGetPokerPreviousResult", request.toString());


        RequestBuilder r = setHeaders(buildGetRequest(VERSION_1, POKER_PREVIOUS_RESULT, request), transactionId);
        RestController.sendRequest(r.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(final Response response) {

                JsonValue jsonValue = new JsonReader().parse(response.getResponse());
                listener.setSuccess(jsonValue);

            }

            @Override
            public void onError(int status, String result) {

                if (!isUnauthorized(status)) {
                    listener.setError(status, result);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    /**
     * A fire-and-forget event log. The event type, the description and the IMEI-based device id
     * travel with the usual fields on a GET to the same PROFILE path that getUserProfile uses. All
     * callbacks are empty.
     */
    public void callEventLogApi(String eventSource, String eventType, String eventDescription) {

        Gdx.app.error(" poker api >>> ", "callEventLogApi");
        long transactionId = TimeUtils.millis();
        HashMap<String, String> request = new HashMap<>();
        request.put("userId", preferences.getUserID());
        request.put("otp", encryptValue(preferences.getOTP(), transactionId));
        request.put("transactionId", transactionId + "");

        request.put("eventType", eventType);
        request.put("eventDescription", eventDescription);
        request.put("deviceId", platformController.getIMEI());


        RequestBuilder r = setHeaders(buildGetRequest(VERSION_1, PROFILE, request), transactionId);
        RestController.sendRequest(r.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(final Response response) {

            }

            @Override
            public void onError(int status, String result) {

            }

            @Override
            public void onFail(String message) {

            }
        });
    }

    /**
     * Posts the stored banner vendor with the usual fields. Success gives the listener "" rather
     * than the body.
     */
    public void callAdsClickApi(final ApiListener<String> listener) {
        long transactionId = TimeUtils.millis();
        JsonValue postData = new JsonValue(JsonValue.ValueType.object);
        postData.addChild("userId", new JsonValue(preferences.getUserID()));
        postData.addChild("otp", new JsonValue(encryptValue(preferences.getOTP(), transactionId)));
        postData.addChild("transactionId", new JsonValue("" + transactionId));
        postData.addChild("bannerVendor", new JsonValue(preferences.getBannerVendor()));

        RequestBuilder request = setHeaders(buildPostRequest(VERSION_1, ADD_CLICK, postData), transactionId);
        RestController.sendRequest(request.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(Response response) {
                listener.setSuccess("");
            }

            @Override
            public void onError(int status, final String result) {
                if (!isUnauthorized(status)) {
                    listener.setError(status, result);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    /**
     * The caller's tickets JsonValue is attached as the "tickets" child, so that tree becomes part
     * of this request's body. Success hands over the raw body after logging it.
     */
    public void claimNow(JsonValue tickets, final ApiListener<String> listener) {
        long transactionId = TimeUtils.millis();
        JsonValue postData = new JsonValue(JsonValue.ValueType.object);
        postData.addChild("userId", new JsonValue(preferences.getUserID()));
        postData.addChild("otp", new JsonValue(encryptValue(preferences.getOTP(), transactionId)));
        postData.addChild("transactionId", new JsonValue("" + transactionId));
        postData.addChild("tickets", tickets);

        RequestBuilder request = setHeaders(buildPostRequest(VERSION_1, LOTTERY_CLAIM, postData), transactionId);
        RestController.sendRequest(request.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(Response response) {
                Gdx.app.error("claimNow onSuccess > ", response.getResponse());

                listener.setSuccess(response.getResponse());
            }

            @Override
            public void onError(int status, String result) {
                Gdx.app.error("claimNow Error > ", "Status=>" + status + ", Result=>" + result);
                if (!isUnauthorized(status)) {
                    listener.setError(status, result);
                }
            }

            @Override
            public void onFail(String message) {
                Gdx.app.error("claimNow onFail > ", message);
                listener.setFail(message);
            }
        });
    }

    /**
     * Fetches the share-and-earn data as a GET and passes the raw body through.
     */
    public void getShareAndEarnData(final ApiListener<String> listener) {
        long transactionId = TimeUtils.millis();
        HashMap<String, String> postData = new HashMap<>();
        postData.put("userId", preferences.getUserID());
        postData.put("otp", encryptValue(preferences.getOTP(), transactionId));
        postData.put("transactionId", "" + transactionId);

        RequestBuilder request = setHeaders(buildGetRequest(VERSION_1, SHARE_EARN, postData), transactionId);
        RestController.sendRequest(request.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(Response response) {
                listener.setSuccess(response.getResponse());
            }

            @Override
            public void onError(int status, final String result) {
                if (!isUnauthorized(status)) {
                    listener.setError(status, result);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    public void claimShared(String promotionId, final ApiListener<String> listener) {
        long transactionId = TimeUtils.millis();
        HashMap<String, String> postData = new HashMap<>();
        postData.put("userId", preferences.getUserID());
        postData.put("otp", encryptValue(preferences.getOTP(), transactionId));
        postData.put("transactionId", "" + transactionId);

        // The promotion id goes into the path: promotionId "7" gives "/v1/share/earn/7/claim". The
        // body holds only the usual identity fields.
        RequestBuilder request = setHeaders(buildPostRequest(VERSION_1, SHARE_EARN + "/" + promotionId + "/claim", postData), transactionId);
        RestController.sendRequest(request.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(Response response) {
                listener.setSuccess(response.getResponse());
            }

            @Override
            public void onError(int status, final String result) {
                if (!isUnauthorized(status)) {
                    listener.setError(status, result);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    /**
     * The reply is parsed into the shared profile by AppLaunchResponse.parseUserProfileResponse,
     * and the listener gets "", so callers read the profile afterwards.
     */
    public void getUserProfile(final ApiListener<String> listener) {
        long transactionId = TimeUtils.millis();
        HashMap<String, String> postData = new HashMap<>();
        postData.put("userId", preferences.getUserID());
        postData.put("otp", encryptValue(preferences.getOTP(), transactionId));
        postData.put("transactionId", "" + transactionId);

        RequestBuilder request = setHeaders(buildGetRequest(VERSION_1, PROFILE, postData), transactionId);
        RestController.sendRequest(request.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(Response response) {
                AppLaunchResponse.parseUserProfileResponse(response.getResponse());

                listener.setSuccess("");
            }

            @Override
            public void onError(int status, final String result) {
                if (!isUnauthorized(status)) {
                    listener.setError(status, result);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    /**
     * The reply is uncompressed, logged and then passed on. Errors are logged with their status
     * before the 402/426 check.
     */
    public void getLotteryTabText(final ApiListener<String> listener) {
        long transactionId = TimeUtils.millis();
        HashMap<String, String> postData = new HashMap<>();
        postData.put("userId", preferences.getUserID());
        postData.put("otp", encryptValue(preferences.getOTP(), transactionId));
        postData.put("transactionId", "" + transactionId);

        RequestBuilder request = setHeaders(buildGetRequest(VERSION_1, LOTTERY_TAB, postData), transactionId);
        RestController.sendRequest(request.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(Response response) {
                String uncompress = GameUtils.uncompress(response.getResponse());
                Gdx.app.error("getLotteryTabText onSuccess >", uncompress);
                listener.setSuccess(uncompress);
            }

            @Override
            public void onError(int status, final String result) {
                Gdx.app.error("getLotteryTabText Error > ", "Status=>" + status + ", Result=>" + result);
                if (!isUnauthorized(status)) {
                    listener.setError(status, result);
                }
            }

            @Override
            public void onError(Response response) {
                if (response.getStatus() == 407) {
                    listener.setError(response);
                }
            }

            @Override
            public void onFail(String message) {
                Gdx.app.error("getLotteryTabText onFail > ", message);
                listener.setFail(message);
            }
        });
    }

    /**
     * Passes the raw body through. 407 is delivered only as a whole response through the second
     * onError overload, while the int overload forwards every status except 402 and 426.
     */
    public void getLotteryScreenInfo(final ApiListener<String> listener) {
        long transactionId = TimeUtils.millis();
        HashMap<String, String> postData = new HashMap<>();
        postData.put("userId", preferences.getUserID());
        postData.put("otp", encryptValue(preferences.getOTP(), transactionId));
        postData.put("transactionId", "" + transactionId);

        RequestBuilder request = setHeaders(buildGetRequest(VERSION_1, LOTTERY_SCREEN_INFO, postData), transactionId);
        RestController.sendRequest(request.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(Response response) {
                Gdx.app.error("getLotteryScreenInfo onSuccess >", response.getResponse());
                listener.setSuccess(response.getResponse());
            }

            @Override
            public void onError(int status, final String result) {
                if (!isUnauthorized(status)) {
                    listener.setError(status, result);
                }
            }

            @Override
            public void onError(Response response) {
                if (response.getStatus() == 407) {
                    listener.setError(response);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    /**
     * Same shape as getLotteryTabText: the reply is uncompressed before the listener sees it.
     */
    public void getLotteryClaimedTicketCount(final ApiListener<String> listener) {
        long transactionId = TimeUtils.millis();
        HashMap<String, String> postData = new HashMap<>();
        postData.put("userId", preferences.getUserID());
        postData.put("otp", encryptValue(preferences.getOTP(), transactionId));
        postData.put("transactionId", "" + transactionId);

        RequestBuilder request = setHeaders(buildGetRequest(VERSION_1, LOTTERY_CLAIMED_TICKET_COUNT, postData), transactionId);
        RestController.sendRequest(request.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(Response response) {
                String uncompress = GameUtils.uncompress(response.getResponse());
                Gdx.app.error("ClaimedTicketCount onSuccess >", uncompress);
                listener.setSuccess(uncompress);
            }

            @Override
            public void onError(int status, final String result) {
                if (!isUnauthorized(status)) {
                    listener.setError(status, result);
                }
            }

            @Override
            public void onError(Response response) {
                if (response.getStatus() == 407) {
                    listener.setError(response);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    /**
     * msisdn is joined to "", so a null number is sent as the text "null". The OTP reply is only
     * logged, and the listener gets "".
     */
    public void getOTP(String msisdn, final ApiListener<String> listener) {
        long transactionId = TimeUtils.millis();
        HashMap<String, String> postData = new HashMap<>();
        postData.put("userId", preferences.getUserID());
        postData.put("otp", encryptValue(preferences.getOTP(), transactionId));
        postData.put("transactionId", "" + transactionId);
        postData.put("msisdn", "" + msisdn);

        RequestBuilder request = setHeaders(buildGetRequest(VERSION_1, GET_OTP, postData), transactionId);
        RestController.sendRequest(request.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(Response response) {
                Gdx.app.error("OTP Response", response.getResponse());

                listener.setSuccess("");
            }

            @Override
            public void onError(int status, final String result) {
                if (!isUnauthorized(status)) {
                    listener.setError(status, result);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    /**
     * The otp argument is encrypted with the same stored-OTP key as the session OTP. If the stored
     * OTP is shorter than four characters, both "otp" and "smsOtpEn" go out as "". On success, the
     * reply is parsed into the user profile and the listener gets "".
     */
    public void verifyOTP(String msisdn, String otp, final ApiListener<String> listener) {
        long transactionId = TimeUtils.millis();

        JsonValue postData = new JsonValue(JsonValue.ValueType.object);
        postData.addChild("userId", new JsonValue(preferences.getUserID()));
        postData.addChild("otp", new JsonValue(encryptValue(preferences.getOTP(), transactionId)));
        postData.addChild("transactionId", new JsonValue(transactionId));
        postData.addChild("msisdn", new JsonValue(msisdn));
        postData.addChild("smsOtpEn", new JsonValue(encryptValue(otp, transactionId)));

        RequestBuilder request = setHeaders(buildPostRequest(VERSION_1, VERIFY_OTP, postData), transactionId);
        RestController.sendRequest(request.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(Response response) {
                AppLaunchResponse.parseUserProfileResponse(response.getResponse());

                listener.setSuccess("");
            }

            @Override
            public void onError(int status, final String result) {
                if (!isUnauthorized(status)) {
                    listener.setError(status, result);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    /**
     * Posts the purchase token and subscription id as form data. Success gives the listener "" and
     * stores nothing locally.
     */
    public void sendPurchaseToken(String token, String subscriptionId, final ApiListener<String> listener) {
        long transactionId = TimeUtils.millis();
        HashMap<String, String> postData = new HashMap<>();
        postData.put("userId", preferences.getUserID());
        postData.put("otp", encryptValue(preferences.getOTP(), transactionId));
        postData.put("transactionId", "" + transactionId);
        postData.put("token", token);
        postData.put("subscriptionId", subscriptionId);

        RequestBuilder request = setHeaders(buildPostRequest(VERSION_1, SEND_PURCHASE_TOKEN, postData), transactionId);

        RestController.sendRequest(request.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(Response response) {
                listener.setSuccess("");
            }

            @Override
            public void onError(int status, final String result) {
                if (!isUnauthorized(status)) {
                    listener.setError(status, result);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    /**
     * The reply is stored by AppLaunchResponse.parsePurchaseTokenResponse, and the listener gets
     * "".
     */
    public void checkSubscriptionStatus(String token, final ApiListener<String> listener) {
        long transactionId = TimeUtils.millis();
        HashMap<String, String> postData = new HashMap<>();
        postData.put("userId", preferences.getUserID());
        postData.put("otp", encryptValue(preferences.getOTP(), transactionId));
        postData.put("transactionId", "" + transactionId);
        postData.put("token", token);

        RequestBuilder request = setHeaders(buildGetRequest(VERSION_1, SUBSCRIPTION_STATUS, postData), transactionId);
        RestController.sendRequest(request.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(Response response) {
                AppLaunchResponse.parsePurchaseTokenResponse(response.getResponse());

                listener.setSuccess("");
            }

            @Override
            public void onError(int status, final String result) {
                if (!isUnauthorized(status)) {
                    listener.setError(status, result);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    /**
     * Sends an empty purchaseId. The reply is uncompressed for the listener, and errors are logged
     * before the 402/426 check.
     */
    public void getSettingsDetail(final ApiListener<String> listener) {
        long transactionId = TimeUtils.millis();
        HashMap<String, String> request = new HashMap<>();
        request.put("userId", preferences.getUserID());
        request.put("otp", encryptValue(preferences.getOTP(), transactionId));
        request.put("purchaseId", "");
        request.put("transactionId", "" + transactionId);

        RequestBuilder r = setHeaders(buildGetRequest(VERSION_1, SETTINGS_DETAILS, request), transactionId);
        RestController.sendRequest(r.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(final Response response) {
                listener.setSuccess(GameUtils.uncompress(response.getResponse()));
            }

            @Override
            public void onError(int status, String result) {
                Gdx.app.error("Setting Error", result);
                if (!isUnauthorized(status)) {
                    listener.setError(status, result);
                }
            }

            @Override
            public void onError(Response response) {
                if (response.getStatus() == 407) {
                    listener.setError(response);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    /**
     * Has no listener: success and failure are only logged. On error, isUnauthorized is called
     * just for its 402/426 logout, and its result is ignored.
     */
    public void saveSettings(final boolean notification, final boolean sound, final boolean vibration) {
        long transactionId = TimeUtils.millis();
        JsonValue postData = new JsonValue(JsonValue.ValueType.object);
        postData.addChild("userId", new JsonValue(preferences.getUserID()));
        postData.addChild("otp", new JsonValue(encryptValue(preferences.getOTP(), transactionId)));
        postData.addChild("transactionId", new JsonValue(transactionId));
        postData.addChild("notificationSound", new JsonValue(notification));
        postData.addChild("gameSound", new JsonValue(sound));
        postData.addChild("vibration", new JsonValue(vibration));

        RequestBuilder request = setHeaders(buildPostRequest(VERSION_1, SETTINGS, postData), transactionId);
        RestController.sendRequest(request.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(Response response) {
                Gdx.app.error("Setting Response", response.getResponse());
            }

            @Override
            public void onError(int status, String result) {
                Gdx.app.error("Setting Error", result);

                isUnauthorized(status);
            }

            @Override
            public void onFail(String message) {
                Gdx.app.error("Setting Failed", message);
            }
        });
    }

    /**
     * A minId of 0 means the field is left out; any other value is sent, so minId 120 sends "120".
     * A non-empty uncompressed reply becomes a SummaryDTO carrying minId and summaryType. A null
     * or empty reply gives the listener null.
     */
    public void getSummary(final String summaryType, final long minId, final ApiListener<SummaryDTO> listener) {
        long transactionId = TimeUtils.millis();
        HashMap<String, String> request = new HashMap<>();
        request.put("userId", preferences.getUserID());
        request.put("otp", encryptValue(preferences.getOTP(), transactionId));
        request.put("purchaseId", "");
        request.put("transactionId", "" + transactionId);
        request.put("transactionType", summaryType);
        if (minId != 0) {
            request.put("minId", "" + minId);
        }

        RequestBuilder r = setHeaders(buildGetRequest(VERSION_1, SUMMARY, request), transactionId);
        RestController.sendRequest(r.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(final Response response) {
                String uncompress = GameUtils.uncompress(response.getResponse());
                Gdx.app.error("Summary Response", uncompress);
                if (uncompress != null && !uncompress.isEmpty()) {
                    listener.setSuccess(new SummaryDTO(minId, uncompress, summaryType));
                } else {
                    listener.setSuccess(null);
                    // This is set after the listener runs, so a listener that reads
                    // NO_TRANSACTION_STATUS during this call sees the earlier value.
                    Constants.NO_TRANSACTION_STATUS = response.getStatusMessage();
                }
            }

            @Override
            public void onError(int status, String result) {

                if (!isUnauthorized(status)) {
                    listener.setError(status, result);
                }
            }

            @Override
            public void onError(Response response) {
                if (response.getStatus() == 407) {
                    listener.setError(response);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    // Daily Bonus Rewards
    public void getDailyBonusReward(final ApiListener<DailyRewardDTO> listener) {
        // Posts the usual identity fields as JSON. The uncompressed reply is wrapped in a
        // DailyRewardDTO.
        long transactionId = TimeUtils.millis();
        JsonValue postData = new JsonValue(JsonValue.ValueType.object);
        postData.addChild("userId", new JsonValue(preferences.getUserID()));
        postData.addChild("otp", new JsonValue(encryptValue(preferences.getOTP(), transactionId)));
        postData.addChild("transactionId", new JsonValue(transactionId));

        RequestBuilder request = setHeaders(buildPostRequest(VERSION_1, DAILY_REWARDS, postData), transactionId);
        RestController.sendRequest(request.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(Response response) {
                String uncompress = GameUtils.uncompress(response.getResponse());
                Gdx.app.error("Daily Bonus Reward", uncompress);
                listener.setSuccess(new DailyRewardDTO(uncompress));
            }

            @Override
            public void onError(int status, String result) {
                if (!isUnauthorized(status)) {
                    listener.setError(status, result);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    /**
     * Posts the claim and hands the listener only the wallet part of the uncompressed reply.
     */
    public void claimDailyBonusReward(final ApiListener<UserWalletDTO> listener) {
        long transactionId = TimeUtils.millis();
        JsonValue postData = new JsonValue(JsonValue.ValueType.object);
        postData.addChild("userId", new JsonValue(preferences.getUserID()));
        postData.addChild("otp", new JsonValue(encryptValue(preferences.getOTP(), transactionId)));
        postData.addChild("transactionId", new JsonValue(transactionId));

        RequestBuilder request = setHeaders(buildPostRequest(VERSION_1, CLAIM_DAILY_REWARD, postData), transactionId);
        RestController.sendRequest(request.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(Response response) {
                String uncompress = GameUtils.uncompress(response.getResponse());
                Gdx.app.error("Claimed Response", uncompress);

                // Only the "userWallet" child is used. If it is absent, JsonValue.get returns null
                // and UserWalletDTO receives null.
                JsonValue jsonValue = new JsonReader().parse(uncompress);
                UserWalletDTO userWalletDTO = new UserWalletDTO(jsonValue.get("userWallet"));
                listener.setSuccess(userWalletDTO);
            }

            @Override
            public void onError(int status, String result) {
                if (!isUnauthorized(status)) {
                    listener.setError(status, result);
                }
            }

            @Override
            public void onError(Response response) {
                if (response.getStatus() == 407) {
                    listener.setError(response);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    // Game Target
    public void getGameTarget(String gameType, String contestId, final ApiListener<String> listener) {
        // Requests the target for one game and contest. The reply is uncompressed for the
        // listener, and errors follow the 407 split.
        long transactionId = TimeUtils.millis();
        JsonValue postData = new JsonValue(JsonValue.ValueType.object);
        postData.addChild("userId", new JsonValue(preferences.getUserID()));
        postData.addChild("otp", new JsonValue(encryptValue(preferences.getOTP(), transactionId)));
        postData.addChild("gameType", new JsonValue(gameType));
        postData.addChild("contestId", new JsonValue(contestId));
        postData.addChild("transactionId", new JsonValue(transactionId));
        RequestBuilder request = setHeaders(buildPostRequest(VERSION_1, GAME_TARGET, postData), transactionId);
        RestController.sendRequest(request.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(final Response response) {
                String target = GameUtils.uncompress(response.getResponse());
                listener.setSuccess(target);
            }

            @Override
            public void onError(int status, String result) {
                Gdx.app.error("Status", "" + status);
                if (!isUnauthorized(status)) {
                    if (status != 407)
                        listener.setError(status, result);
                }
            }

            @Override
            public void onError(Response response) {
                if (response.getStatus() == 407) {
                    listener.setError(response);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    /**
     * Unlike getGameTarget, this passes the raw body without uncompressing it and logs each
     * outcome.
     */
    public void getGameTargetPoker(String gameType, final String contestId, final ApiListener<String> listener) {
        long transactionId = TimeUtils.millis();
        JsonValue postData = new JsonValue(JsonValue.ValueType.object);
        postData.addChild("userId", new JsonValue(preferences.getUserID()));
        postData.addChild("otp", new JsonValue(encryptValue(preferences.getOTP(), transactionId)));
        postData.addChild("transactionId", new JsonValue(transactionId));
        postData.addChild("gameType", new JsonValue(gameType));
        postData.addChild("contestId", new JsonValue(contestId));
        RequestBuilder request = setHeaders(buildPostRequest(VERSION_1, GAME_TARGET_POKER, postData), transactionId);
        RestController.sendRequest(request.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(final Response response) {

                Gdx.app.error("getGameTargetPoker > ", response.getResponse());
                listener.setSuccess(response.getResponse());

            }

            @Override
            public void onError(int status, String result) {
                Gdx.app.error("Status getGameTargetPoker onError > ", "" + status);
                if (!isUnauthorized(status)) {
                    if (status != 407)
                        listener.setError(status, result);
                }
            }

            @Override
            public void onError(Response response) {
                Gdx.app.error("getGameTargetPoker  onError > ", response.getResponse());
                if (response.getStatus() == 407) {
                    listener.setError(response);
                }
            }

            @Override
            public void onFail(String message) {
                Gdx.app.error("getGameTargetPoker  onFail > ", message);

                listener.setFail(message);
            }
        });
    }

    // Game Target for multiplayer
    public void getGameTargetMultiplayer(String gameType, String contestId, final ApiListener<String> listener) {
        // Also passes the raw body, without uncompressing it. The field order differs from
        // getGameTarget, but the set of fields is the same.
        long transactionId = TimeUtils.millis();
        JsonValue postData = new JsonValue(JsonValue.ValueType.object);
        postData.addChild("userId", new JsonValue(preferences.getUserID()));
        postData.addChild("otp", new JsonValue(encryptValue(preferences.getOTP(), transactionId)));
        postData.addChild("transactionId", new JsonValue(transactionId));
        postData.addChild("gameType", new JsonValue(gameType));
        postData.addChild("contestId", new JsonValue(contestId));
        RequestBuilder request = setHeaders(buildPostRequest(VERSION_1, GAME_TARGET_MULTIPLAYER, postData), transactionId);
        RestController.sendRequest(request.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(final Response response) {
                Gdx.app.error("New Game Target Multiplayer", response.getResponse());
                listener.setSuccess(response.getResponse());
            }

            @Override
            public void onError(int status, String result) {
                Gdx.app.error("Status", "" + status);
                if (!isUnauthorized(status)) {
                    if (status != 407)
                        listener.setError(status, result);
                }
            }

            @Override
            public void onError(Response response) {
                if (response.getStatus() == 407) {
                    listener.setError(response);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    // in Game Target
    public void getGameWiseTarget(float gameScore, String gameType, String contestId, final ApiListener<String> listener) {
        // Sends the current score as a JSON float. The reply is logged raw, uncompressed, logged
        // again and passed on.
        long transactionId = TimeUtils.millis();
        JsonValue postData = new JsonValue(JsonValue.ValueType.object);
        postData.addChild("userId", new JsonValue(preferences.getUserID()));
        postData.addChild("otp", new JsonValue(encryptValue(preferences.getOTP(), transactionId)));
        postData.addChild("gameType", new JsonValue(gameType));
        postData.addChild("contestId", new JsonValue(contestId));
        postData.addChild("transactionId", new JsonValue(transactionId));
        postData.addChild("score", new JsonValue(gameScore));

        RequestBuilder request = setHeaders(buildPostRequest(VERSION_1, GAME_WISE_TARGET_REQUEST, postData), transactionId);
        RestController.sendRequest(request.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(final Response response) {
                Gdx.app.error("In Game Target Result", response.getResponse());
                String target = GameUtils.uncompress(response.getResponse());
                Gdx.app.error("In Game Target", target);
                listener.setSuccess(target);
            }

            @Override
            public void onError(int status, String result) {
                Gdx.app.error("In Game Target Status onError onError", "" + status);
                if (!isUnauthorized(status)) {
                    if (status != 407)
                        listener.setError(status, result);
                }
            }

            @Override
            public void onError(Response response) {
                Gdx.app.error("In Game Target Status onError", "" + response.getResponse());
                if (response.getStatus() == 407) {
                    listener.setError(response);
                }
            }

            @Override
            public void onFail(String message) {
                Gdx.app.error("In Game Target Status onFail", "" + message);
                listener.setFail(message);
            }
        });
    }

    // Purchase
    public void getPurchasePacks(final ApiListener<PurchaseDTO> listener) {
        // The availability flag is sent as "true" or "false" together with an empty purchaseId.
        // The uncompressed reply is wrapped in a PurchaseDTO.
        long transactionId = TimeUtils.millis();
        HashMap<String, String> request = new HashMap<>();
        request.put("userId", preferences.getUserID());
        request.put("otp", encryptValue(preferences.getOTP(), transactionId));
        request.put("purchaseId", "");
        request.put("transactionId", "" + transactionId);
        request.put("showWatsApp", "" + platformController.isWhatsAppAvailable());

        RequestBuilder r = setHeaders(buildGetRequest(VERSION_1, PURCHASE_DATA, request), transactionId);
        RestController.sendRequest(r.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(final Response response) {
                String result = GameUtils.uncompress(response.getResponse());
                listener.setSuccess(new PurchaseDTO(result));
            }

            @Override
            public void onError(int status, String result) {
                if (!isUnauthorized(status)) {
                    listener.setError(status, result);
                }
            }


            @Override
            public void onError(Response response) {
                if (response.getStatus() == 407) {
                    listener.setError(response);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    /**
     * Posts the purchase id. The reply is logged, and the listener gets "".
     */
    public void startPurchase(String purchaseId, final ApiListener<String> listener) {
        long transactionId = TimeUtils.millis();
        JsonValue postData = new JsonValue(JsonValue.ValueType.object);
        postData.addChild("userId", new JsonValue(preferences.getUserID()));
        postData.addChild("otp", new JsonValue(encryptValue(preferences.getOTP(), transactionId)));
        postData.addChild("purchaseId", new JsonValue(purchaseId));
        postData.addChild("transactionId", new JsonValue(transactionId));

        RequestBuilder request = setHeaders(buildPostRequest(VERSION_1, PURCHASE_START, postData), transactionId);
        RestController.sendRequest(request.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(Response response) {
                Gdx.app.error("Purchase Start", response.getResponse());

                listener.setSuccess("");
            }

            @Override
            public void onError(int status, String result) {
                if (!isUnauthorized(status)) {
                    listener.setError(status, result);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    /**
     * Same as startPurchase, but posted to a separate path with a fixed invite flag of the string
     * "true".
     */
    public void startWhatsAppPurchase(String purchaseId, final ApiListener<String> listener) {
        long transactionId = TimeUtils.millis();
        JsonValue postData = new JsonValue(JsonValue.ValueType.object);
        postData.addChild("userId", new JsonValue(preferences.getUserID()));
        postData.addChild("otp", new JsonValue(encryptValue(preferences.getOTP(), transactionId)));
        postData.addChild("purchaseId", new JsonValue(purchaseId));
        postData.addChild("transactionId", new JsonValue(transactionId));
        postData.addChild("isInvitedOnWatsApp", new JsonValue("true"));

        RequestBuilder request = setHeaders(buildPostRequest(VERSION_1, PURCHASE_START_WHATSAPP, postData), transactionId);
        RestController.sendRequest(request.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(Response response) {
                Gdx.app.error("Purchase Start", response.getResponse());

                listener.setSuccess("");
            }

            @Override
            public void onError(int status, String result) {
                if (!isUnauthorized(status)) {
                    listener.setError(status, result);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    /**
     * Posts the usual identity fields and passes the raw body through, with the 407 split on
     * errors.
     */
    public void claimSpinRewards(final ApiListener<String> listener) {
        long transactionId = TimeUtils.millis();
        JsonValue postData = new JsonValue(JsonValue.ValueType.object);
        postData.addChild("userId", new JsonValue(preferences.getUserID()));
        postData.addChild("otp", new JsonValue(encryptValue(preferences.getOTP(), transactionId)));
        postData.addChild("transactionId", new JsonValue(transactionId));

        RequestBuilder request = setHeaders(buildPostRequest(VERSION_1, CLAIM_SPIN_REWARDS, postData), transactionId);
        RestController.sendRequest(request.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(Response response) {
                listener.setSuccess(response.getResponse());
            }

            @Override
            public void onError(int status, String result) {
                if (!isUnauthorized(status)) {
                    listener.setError(status, result);
                }
            }

            @Override
            public void onError(Response response) {
                if (response.getStatus() == 407) {
                    listener.setError(response);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    /**
     * Adds both the availability flag and the fixed invite flag as strings. The uncompressed reply
     * is wrapped in a PurchaseResponse.
     */
    public void purchasePack(String purchaseId, final ApiListener<PurchaseResponse> listener) {
        long transactionId = TimeUtils.millis();
        JsonValue postData = new JsonValue(JsonValue.ValueType.object);
        postData.addChild("userId", new JsonValue(preferences.getUserID()));
        postData.addChild("otp", new JsonValue(encryptValue(preferences.getOTP(), transactionId)));
        postData.addChild("purchaseId", new JsonValue(purchaseId));
        postData.addChild("transactionId", new JsonValue(transactionId));
        postData.addChild("showWhatsApp", new JsonValue("" + platformController.isWhatsAppAvailable()));
        postData.addChild("isInvitedOnWatsApp", new JsonValue("true"));

        RequestBuilder request = setHeaders(buildPostRequest(VERSION_1, PURCHASE_PROCESS, postData), transactionId);
        RestController.sendRequest(request.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(Response response) {
                listener.setSuccess(new PurchaseResponse(GameUtils.uncompress(response.getResponse())));
            }

            @Override
            public void onError(int status, String result) {
                if (!isUnauthorized(status)) {
                    listener.setError(status, result);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    // Rate us
    public void rateUsApi(final ApiListener<String> listener) {
        // Posts the usual identity fields and passes the raw body through.
        long transactionId = TimeUtils.millis();
        JsonValue postData = new JsonValue(JsonValue.ValueType.object);
        postData.addChild("userId", new JsonValue(preferences.getUserID()));
        postData.addChild("otp", new JsonValue(encryptValue(preferences.getOTP(), transactionId)));
        postData.addChild("transactionId", new JsonValue(transactionId));

        RequestBuilder request = setHeaders(buildPostRequest(VERSION_1, RATE_US, postData), transactionId);
        RestController.sendRequest(request.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(Response response) {
                listener.setSuccess(response.getResponse());
            }

            @Override
            public void onError(int status, String result) {
                if (!isUnauthorized(status)) {
                    listener.setError(status, result);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    /**
     * The reply is uncompressed twice, once for the log and once for parsing. Parsing happens on
     * the callback thread before the listener is told.
     */
    public void getGlobalData(final ApiListener<String> listener) {
        long transactionId = TimeUtils.millis();
        HashMap<String, String> request = new HashMap<>();
        request.put("userId", preferences.getUserID());
        request.put("otp", encryptValue(preferences.getOTP(), transactionId));
        request.put("transactionId", "" + transactionId);

        RequestBuilder r = setHeaders(buildGetRequest(VERSION_1, GLOBAL_DATA, request), transactionId);
        RestController.sendRequest(r.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(final Response response) {
                Gdx.app.error("Global Data", GameUtils.uncompress(response.getResponse()));

                JsonValue jsonValue = new JsonReader().parse(GameUtils.uncompress(response.getResponse()));
                // A missing flag counts as true. The flag is saved and read back from preferences,
                // and it decides which DTO is filled. true builds DailyTargetDTO from the whole
                // object; false builds LotteryHomeScreenDTO from "lotteryHomeScreenData", whose
                // child is null if absent.
                boolean isGlobalFunctional = jsonValue.getBoolean("isGlobalTargetFunctionalityEnabled", true);
                preferences.setIsGlobalTargetFunctionalityEnabled(isGlobalFunctional);
                if (preferences.isGlobalTargetFunctionalityEnabled())
                    UserProfile.getInstance().setDailyTargetDTO(new DailyTargetDTO(jsonValue));
                else
                    UserProfile.getInstance().setLotteryHomeScreenDTO(new LotteryHomeScreenDTO(jsonValue.get("lotteryHomeScreenData")));
                // for adding subscription Plans details
                if (jsonValue.has("subscriptionPlans") && !jsonValue.get("subscriptionPlans").isNull()) {
                    UserProfile.getInstance().setSubscriptionPlanDTO(new SubscriptionPlanDTO(jsonValue.get("subscriptionPlans")));
                    System.out.println("subscriptionPlans--API" + jsonValue.get("subscriptionPlans").toJson(JsonWriter.OutputType.json));
                }
                // isUserSubscribed is read only when present, so an absent key leaves the
                // profile's earlier value.
                if (jsonValue.has("isUserSubscribed"))
                    UserProfile.getInstance().setUserSubscribed(jsonValue.getBoolean("isUserSubscribed"));

                // The details DTO is replaced only when the key is present and not JSON null;
                // otherwise the previous DTO stays.
                if (jsonValue.has("showUserSubscriptionDetails") && !jsonValue.get("showUserSubscriptionDetails").isNull()) {
                    System.out.println("showUserSubscriptionDetails--API" + jsonValue.get("showUserSubscriptionDetails").toJson(JsonWriter.OutputType.json));
                    UserProfile.getInstance().setUserSubscriptionDetailsDTO(new UserSubscriptionDetailsDTO(jsonValue.get("showUserSubscriptionDetails")));
                }

                listener.setSuccess("");
            }

            @Override
            public void onError(int status, String result) {
                if (!isUnauthorized(status)) {
                    listener.setError(status, result);
                }
            }

            @Override
            public void onError(Response response) {
                if (response.getStatus() == 407) {
                    listener.setError(response);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    /**
     * The contest id is encrypted with the same transaction-based key as the OTP and sent as
     * contestIdEn. On success, the playing, earning and redeemable balances from the reply's
     * wallet are copied into the profile before the listener receives GameStartData.
     */
    public void startGame(String gameType, String contestId, final ApiListener<GameStartData> listener) {
        long transactionId = TimeUtils.millis();
        JsonValue postData = new JsonValue(JsonValue.ValueType.object);
        postData.addChild("userId", new JsonValue(preferences.getUserID()));
        postData.addChild("otp", new JsonValue(encryptValue(preferences.getOTP(), transactionId)));
        postData.addChild("transactionId", new JsonValue(transactionId));
        postData.addChild("gameType", new JsonValue(gameType));
        postData.addChild("contestIdEn", new JsonValue(encryptValue(contestId, transactionId)));

        RequestBuilder request = setHeaders(buildPostRequest(VERSION_1, GAME_START, postData), transactionId);
        RestController.sendRequest(request.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(Response response) {
                Gdx.app.error("Game Start Response", "Status=>" + response.getStatus() + ", Result=>" + response.getResponse());

                String result = GameUtils.uncompress(response.getResponse());
                Gdx.app.error("Game Start Response", result);
                GameStartData gameStartData = new GameStartData(result);
                UserProfile profile = UserProfile.getInstance();
                profile.setPlayingBalance(gameStartData.getUserWalletDTO().getPlayingBalance());
                profile.setEarningBalance(gameStartData.getUserWalletDTO().getEarningBalance());
                profile.setRedeemableBalance(gameStartData.getUserWalletDTO().getRedeemableBalance());
                listener.setSuccess(gameStartData);
            }

            @Override
            public void onError(int status, String result) {
                Gdx.app.error("Game Start Error", "Status=>" + status + ", Result=>" + result);
                if (!isUnauthorized(status)) {
                    listener.setError(status, result);
                }
            }

            @Override
            public void onError(Response response) {
                if (response.getStatus() == 407) {
                    listener.setError(response);
                }
            }

            @Override
            public void onFail(String message) {
                Gdx.app.error("Game Start Failed", "Reason=>" + message);
                listener.setFail(message);
            }
        });
    }

    /**
     * Uses the transactionId passed in by the caller, not a fresh one, for the OTP key, the body
     * and the headers. The contest id is sent as lotteryId. optionKey and optionValue become one
     * extra child under whatever name the caller gives.
     */
    public void endGame(String gameType, long contestId, long transactionId, long playedEntryId, boolean isFinal, String optionKey, JsonValue optionValue, final ApiListener<GameEndData> listener) {
        JsonValue postData = new JsonValue(JsonValue.ValueType.object);
        postData.addChild("userId", new JsonValue(preferences.getUserID()));
        postData.addChild("otp", new JsonValue(encryptValue(preferences.getOTP(), transactionId)));
        postData.addChild("transactionId", new JsonValue(transactionId));
        postData.addChild("gameType", new JsonValue(gameType));
        postData.addChild("gameFinalEnd", new JsonValue(isFinal));
        postData.addChild("playedEntryId", new JsonValue(playedEntryId));
        postData.addChild("lotteryId", new JsonValue(contestId));
        postData.addChild(optionKey, optionValue);

        RequestBuilder request = setHeaders(buildPostRequest(VERSION_1, GAME_END, postData), transactionId);
        RestController.sendRequest(request.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(Response response) {
                listener.setSuccess(new GameEndData(GameUtils.uncompress(response.getResponse())));
            }

            @Override
            public void onError(int status, String result) {
                Gdx.app.error("Game End Error", "Status=>" + status + ", Result=>" + result);
                if (!isUnauthorized(status)) {
                    listener.setError(status, result);
                }
            }

            @Override
            public void onError(Response response) {
                if (response.getStatus() == 407) {
                    listener.setError(response);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    /**
     * Copies the named fields out of optionValue using getters without defaults, so a missing
     * field throws IllegalArgumentException before any request is built. The contest id parameter
     * is sent as lotteryId, while the "contestId" field comes from optionValue. Like endGame, it
     * uses the caller's transactionId.
     */
    public void endGameCandyCash(String gameType, long contestId, long transactionId, long playedEntryId, boolean isFinalEnd, JsonValue optionValue, final ApiListener<GameEndData> listener) {
        JsonValue postData = new JsonValue(JsonValue.ValueType.object);
        postData.addChild("userId", new JsonValue(preferences.getUserID()));
        postData.addChild("otp", new JsonValue(encryptValue(preferences.getOTP(), transactionId)));
        postData.addChild("transactionId", new JsonValue(transactionId));
        postData.addChild("gameType", new JsonValue(gameType));
        postData.addChild("gameFinalEnd", new JsonValue(isFinalEnd));
        postData.addChild("playedEntryId", new JsonValue(playedEntryId));
        postData.addChild("lotteryId", new JsonValue(contestId));
        postData.addChild("score", new JsonValue(optionValue.getString("score")));
        postData.addChild("fromToArr", new JsonValue(optionValue.getString("fromToArr")));
        postData.addChild("playingBoard", new JsonValue(optionValue.getString("playingBoard")));
        postData.addChild("contestId", new JsonValue(optionValue.getString("contestId")));
        postData.addChild("transitionDuration", new JsonValue(optionValue.getFloat("transitionDuration")));
        postData.addChild("windowAnimationScale", new JsonValue(optionValue.getFloat("windowAnimationScale")));
        postData.addChild("transitionAnimationScale", new JsonValue(optionValue.getFloat("transitionAnimationScale")));
        postData.addChild("multiWindowEnabled", new JsonValue(optionValue.getBoolean("multiWindowEnabled")));
        postData.addChild("asv", new JsonValue(optionValue.getBoolean("asv")));
        postData.addChild("bgcw", new JsonValue(optionValue.getString("bgcw")));

        RequestBuilder request = setHeaders(buildPostRequest(VERSION_1, GAME_END_CANDY_CASH, postData), transactionId);
        RestController.sendRequest(request.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(Response response) {

                // The raw body is logged before it is uncompressed into GameEndData.
                Gdx.app.error("Game End Data", response.getResponse());
                listener.setSuccess(new GameEndData(GameUtils.uncompress(response.getResponse())));
            }

            @Override
            public void onError(int status, String result) {
                Gdx.app.error("Game End Error", "Status=>" + status + ", Result=>" + result);
                if (!isUnauthorized(status)) {
                    listener.setError(status, result);
                }
            }

            @Override
            public void onError(Response response) {
                if (response.getStatus() == 407) {
                    listener.setError(response);
                }
            }

            @Override
            public void onFail(String message) {
                Gdx.app.error("Game End Failed", "Reason=>" + message);
                listener.setFail(message);
            }
        });
    }

    /**
     * msisdn goes through Long.parseLong, so "09876" is sent as "9876" and non-digits throw
     * NumberFormatException before sending. A null msisdn leaves the field out. A float amount of
     * 10.5 is sent as "10.5". redeemType appears in both the body and the path.
     */
    public void redeemAmount(final ApiListener<String> listener, String msisdn, float amount, long paymentMediumId, String redeemType) {
        long transactionId = TimeUtils.millis();
        HashMap<String, String> request = new HashMap<>();
        request.put("redeemType", redeemType);
        request.put("userId", preferences.getUserID());
        request.put("otp", encryptValue(preferences.getOTP(), transactionId));
        request.put("transactionId", "" + transactionId);
        if (msisdn != null) {
            request.put("msisdn", "" + Long.parseLong(msisdn));
        }
        request.put("amount", "" + amount);
        request.put("paymentMediumId", "" + paymentMediumId);

        RequestBuilder r = setHeaders(buildPostRequest(VERSION_1, REDEEM_ACCOUNT + redeemType, request), transactionId);
        RestController.sendRequest(r.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(final Response response) {
                listener.setSuccess(GameUtils.uncompress(response.getResponse()));
            }

            @Override
            public void onError(int status, String result) {
                if (!isUnauthorized(status)) {
                    if (status != 407)
                        listener.setError(status, result);
                }
            }

            @Override
            public void onError(Response response) {
                if (response.getStatus() == 407) {
                    listener.setError(response);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    /**
     * Each string is joined to "", so a null vpa, email, account, IFSC or msisdn is sent as the
     * text "null". The string form of type is appended to the payout path.
     */
    public void redeemAddData(final ApiListener<String> listener, String msisdn, String vpa, String bankAccount, String ifsc, String email, RedeemAccountType type) {
        long transactionId = TimeUtils.millis();

        JsonValue postData = new JsonValue(JsonValue.ValueType.object);
        postData.addChild("userId", new JsonValue(preferences.getUserID()));
        postData.addChild("otp", new JsonValue(encryptValue(preferences.getOTP(), transactionId)));
        postData.addChild("transactionId", new JsonValue("" + transactionId));
        postData.addChild("msisdn", new JsonValue(msisdn + ""));
        postData.addChild("vpa", new JsonValue(vpa + ""));
        postData.addChild("email", new JsonValue(email + ""));
        postData.addChild("bankAccount", new JsonValue(bankAccount + ""));
        postData.addChild("ifscCode", new JsonValue(ifsc + ""));

        RequestBuilder request = setHeaders(buildPostRequest(VERSION_1, REDEEM_ADD_DATA + type, postData), transactionId);
        RestController.sendRequest(request.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(Response response) {
                Gdx.app.error("redeemAddData > ", response.getResponse());
                String result = GameUtils.uncompress(response.getResponse());
                Gdx.app.error("redeemAddData unC > ", result);
                listener.setSuccess(result);
            }

            @Override
            public void onError(int status, String result) {

                if (!isUnauthorized(status)) {
                    listener.setError(status, result);
                }
            }

            // This overload runs the parent's handling first and then forwards to the listener
            // only when the status is 200.
            @Override
            public void onError(int status, Response response) {
                super.onError(status, response);
                if (status == 200) {
                    listener.setError(status, response);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    /**
     * Sends the redeem id as "id" and passes the uncompressed reply through after logging it.
     */
    public void redeemInfo(final ApiListener<String> listener, long redeemId) {
        long transactionId = TimeUtils.millis();
        HashMap<String, String> request = new HashMap<>();
        request.put("userId", preferences.getUserID());
        request.put("otp", encryptValue(preferences.getOTP(), transactionId));
        request.put("transactionId", "" + transactionId);
        request.put("id", "" + redeemId);

        RequestBuilder r = setHeaders(buildGetRequest(VERSION_1, REDEEM_INFO, request), transactionId);
        RestController.sendRequest(r.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(final Response response) {
                String result = GameUtils.uncompress(response.getResponse());
                Gdx.app.error("redeemInfo Data > ", result);
                listener.setSuccess(result);
            }

            @Override
            public void onError(int status, String result) {

                if (!isUnauthorized(status)) {
                    listener.setError(status, result);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    /**
     * Passes the raw body through, with 407 delivered only as a whole response.
     */
    public void getSpinType(final ApiListener<String> listener) {
        long transactionId = TimeUtils.millis();
        HashMap<String, String> request = new HashMap<>();
        request.put("userId", preferences.getUserID());
        request.put("otp", encryptValue(preferences.getOTP(), transactionId));
        request.put("transactionId", "" + transactionId);

        RequestBuilder r = setHeaders(buildGetRequest(VERSION_1, SPIN_TYPE, request), transactionId);
        RestController.sendRequest(r.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(final Response response) {
                listener.setSuccess(response.getResponse());
            }

            @Override
            public void onError(int status, String result) {
                if (!isUnauthorized(status)) {
                    listener.setError(status, result);
                }
            }

            @Override
            public void onError(Response response) {
                if (response.getStatus() == 407) {
                    listener.setError(response);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    /**
     * A GET on the path with the trailing slash. The uncompressed reply is logged and passed on.
     */
    public void referralEarnApi(final ApiListener<String> listener) {
        long transactionId = TimeUtils.millis();
        HashMap<String, String> request = new HashMap<>();
        request.put("userId", preferences.getUserID());
        request.put("otp", encryptValue(preferences.getOTP(), transactionId));
        request.put("transactionId", "" + transactionId);

        RequestBuilder r = setHeaders(buildGetRequest(VERSION_1, REFERRAL_EARN, request), transactionId);
        RestController.sendRequest(r.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(final Response response) {
                String result = GameUtils.uncompress(response.getResponse());
                Gdx.app.error("referralEarnApi Data > ", result);
                listener.setSuccess(result);
            }

            @Override
            public void onError(int status, String result) {

                if (!isUnauthorized(status)) {
                    listener.setError(status, result);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    /**
     * The uncompressed reply is wrapped in a RedeemConfigDTO.
     */
    public void redeemConfigApi(final ApiListener<RedeemConfigDTO> listener) {
        long transactionId = TimeUtils.millis();
        HashMap<String, String> request = new HashMap<>();
        request.put("userId", preferences.getUserID());
        request.put("otp", encryptValue(preferences.getOTP(), transactionId));
        request.put("transactionId", "" + transactionId);

        RequestBuilder r = setHeaders(buildGetRequest(VERSION_1, REDEEM_CONFIG, request), transactionId);
        RestController.sendRequest(r.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(final Response response) {
                String result = GameUtils.uncompress(response.getResponse());
                listener.setSuccess(new RedeemConfigDTO(result));
            }

            @Override
            public void onError(int status, String result) {

                if (!isUnauthorized(status)) {
                    listener.setError(status, result);
                }
            }

            @Override
            public void onError(Response response) {
                if (response.getStatus() == 407) {
                    listener.setError(response);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    /**
     * Posts the usual identity fields and passes the raw body through.
     */
    public void claimAllHomeScreen(final ApiListener<String> listener) {
        long transactionId = TimeUtils.millis();
        JsonValue postData = new JsonValue(JsonValue.ValueType.object);
        postData.addChild("userId", new JsonValue(preferences.getUserID()));
        postData.addChild("otp", new JsonValue(encryptValue(preferences.getOTP(), transactionId)));
        postData.addChild("transactionId", new JsonValue(transactionId));

        RequestBuilder request = setHeaders(buildPostRequest(VERSION_1, LOTTERY_CLAIM_ALL_HOME_SCREEN, postData), transactionId);
        RestController.sendRequest(request.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(Response response) {
                listener.setSuccess(response.getResponse());
            }

            @Override
            public void onError(int status, String result) {
                if (!isUnauthorized(status)) {
                    listener.setError(status, result);
                }
            }

            @Override
            public void onError(Response response) {
                if (response.getStatus() == 407) {
                    listener.setError(response);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    /**
     * The provider field is sent only when location and its provider are both non-null. accuracy
     * is joined to "", so null becomes "null"; callUserLocationApi puts it in as given. The
     * platform controller is read through controller here rather than through the field.
     */
    public void setLudoLocation(GdxLocation location, String geoLatitude,
                                String geoLongitude,
                                String accuracy, String contestId, final ApiListener<String> listener) {

        long transactionId = TimeUtils.millis();
        HashMap<String, String> postData = new HashMap<>();
        postData.put("userId", preferences.getUserID());
        postData.put("otp", encryptValue(preferences.getOTP(), transactionId));
        postData.put("contestId", contestId);
        if (location != null) {
            postData.put("gpsLatitude", location.getLatitude() + "");
            postData.put("gpsLongitude", location.getLongitude() + "");
            postData.put("isFromMock", location.isFromMock() + "");
            if (location.getProvider() != null)
                postData.put("provider", location.getProvider() + "");
        } else {
            postData.put("gpsLatitude", "0.0");
            postData.put("gpsLongitude", "0.0");
            postData.put("isFromMock", false + "");
        }
        postData.put("geoLatitude", geoLatitude);
        postData.put("geoLongitude", geoLongitude);
        postData.put("accuracy", "" + accuracy);
        postData.put("transactionId", "" + transactionId);
        postData.put("isMockAppRunning", controller.platformController.isMockLocationAppRunning() + "");


        RequestBuilder request = setHeaders(buildPostRequest(VERSION_1, LUDO_USER_LOCATION, postData), transactionId);
        RestController.sendRequest(request.build(), controller.platformController.getSSLValidator(), new RestListener() {
            // A 200 status hands the listener the result string directly. Any other status goes
            // through this listener's own onError, so the 402/426 logout and the 407 filtering
            // still apply.
            @Override
            public void handleResponse(int status, String result) {
                if (status == 200)
                    listener.setSuccess(result);
                else
                    onError(status, result);
            }


            @Override
            public void onSuccess(Response response) {
                Gdx.app.error("Location Data > ", response.getResponse());
                listener.setSuccess(response.getResponse());
            }

            @Override
            public void onError(int status, final String result) {
                Gdx.app.error("Status", status + result);
                if (!isUnauthorized(status)) {
                    if (status != 407)
                        listener.setError(status, result);
                }
            }

            @Override
            public void onError(Response response) {
                if (response.getStatus() == 407) {
                    listener.setError(response);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    /**
     * Sends one form field, userAccessData, holding the platform-built request serialized as JSON.
     * The request goes to LOCATION_URL through a builder with an empty base, a timeout of 60000,
     * no identity or X-ORG headers and no SSL validator argument.
     */
    public void getGEOLocation(final ApiListener<String> listener) {

        HashMap<String, String> postData = new HashMap<>();
        postData.put("userAccessData", controller.platformController.buildGEOLocationRequest().toJson(JsonWriter.OutputType.json));


        RestController.sendRequest(new RequestBuilder("").newRequest().url(LOCATION_URL).method("GET").formEncodedContent(postData).timeout(60000).build(), new RestListener() {
            @Override
            public void handleResponse(int status, String result) {
                // A 200 status hands over the raw result. Any other status goes to onError, which
                // forwards it unchanged without the isUnauthorized check.
                if (status == 200)
                    listener.setSuccess(result);
                else
                    onError(status, result);
            }

            // Left empty, so a result reaches the listener only through handleResponse.
            @Override
            public void onSuccess(Response response) {
            }

            @Override
            public void onError(int status, final String result) {
                listener.setError(status, result);
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    /**
     * The reply is uncompressed, logged and passed on. Errors and failures are logged before the
     * usual handling.
     */
    public void getLotteryWinners(final ApiListener<String> listener) {
        long transactionId = TimeUtils.millis();
        HashMap<String, String> postData = new HashMap<>();
        postData.put("userId", preferences.getUserID());
        postData.put("otp", encryptValue(preferences.getOTP(), transactionId));
        postData.put("transactionId", "" + transactionId);

        RequestBuilder request = setHeaders(buildGetRequest(VERSION_1, LOTTERY_WINNERS, postData), transactionId);
        RestController.sendRequest(request.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(Response response) {
                String result = GameUtils.uncompress(response.getResponse());
                Gdx.app.error("top winners API Response >", result);
                listener.setSuccess(result);
            }

            @Override
            public void onError(int status, final String result) {
                Gdx.app.error("getLotteryWinners onError > ", status + result);
                if (!isUnauthorized(status)) {
                    listener.setError(status, result);
                }
            }

            @Override
            public void onFail(String message) {
                Gdx.app.error("getLotteryWinners onFail > ", message);
                listener.setFail(message);
            }
        });
    }

    /**
     * isOnlyClaimTicket and minId are always sent. Unlike getSummary, a minId of 0 is sent as "0"
     * rather than left out. The raw body is logged and passed on.
     */
    public void myLotteryTickets(boolean isOnlyClaimTicket, long minId, final ApiListener<String> listener) {
        long transactionId = TimeUtils.millis();
        HashMap<String, String> postData = new HashMap<>();
        postData.put("userId", preferences.getUserID());
        postData.put("otp", encryptValue(preferences.getOTP(), transactionId));
        postData.put("transactionId", "" + transactionId);
        postData.put("isOnlyClaimTicket", isOnlyClaimTicket + "");
        postData.put("minId", minId + "");

        RequestBuilder request = setHeaders(buildGetRequest(VERSION_1, LOTTERY_TICKETS, postData), transactionId);
        RestController.sendRequest(request.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(Response response) {
                Gdx.app.error("myTicketsAPI Response >", response.getResponse());

                listener.setSuccess(response.getResponse());
            }

            @Override
            public void onError(int status, final String result) {
                Gdx.app.error("onError > ", status + result);
                if (!isUnauthorized(status)) {
                    listener.setError(status, result);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    /**
     * Always sends minId, including "0", and passes the raw body through.
     */
    public void getLotteryClaimedTickets(long minId, final ApiListener<String> listener) {
        long transactionId = TimeUtils.millis();
        HashMap<String, String> postData = new HashMap<>();
        postData.put("userId", preferences.getUserID());
        postData.put("otp", encryptValue(preferences.getOTP(), transactionId));
        postData.put("transactionId", transactionId + "");
        postData.put("minId", minId + "");

        RequestBuilder request = setHeaders(buildGetRequest(VERSION_1, LOTTERY_CLAIMED_TICKETS, postData), transactionId);
        RestController.sendRequest(request.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(Response response) {
                Gdx.app.error("claimedApi Response >", response.getResponse());

                listener.setSuccess(response.getResponse());
            }

            @Override
            public void onError(int status, final String result) {
                if (!isUnauthorized(status)) {
                    listener.setError(status, result);
                }
            }

            @Override
            public void onFail(String message) {
                listener.setFail(message);
            }
        });
    }

    /**
     * Passes the raw winnings body through, logging success, error and failure.
     */
    public void getLotteryBalance(final ApiListener<String> listener) {
        long transactionId = TimeUtils.millis();
        HashMap<String, String> postData = new HashMap<>();
        postData.put("userId", preferences.getUserID());
        postData.put("otp", encryptValue(preferences.getOTP(), transactionId));
        postData.put("transactionId", "" + transactionId);

        RequestBuilder request = setHeaders(buildGetRequest(VERSION_1, LOTTERY_BALANCE, postData), transactionId);
        RestController.sendRequest(request.build(), platformController.getSSLValidator(), new RestListener() {
            @Override
            public void onSuccess(Response response) {
                Gdx.app.error("getLotteryBalance onSuccess >", response.getResponse());
                listener.setSuccess(response.getResponse());
            }

            @Override
            public void onError(int status, final String result) {
                Gdx.app.error("getLotteryBalance Error > ", "Status=>" + status + ", Result=>" + result);
                if (!isUnauthorized(status)) {
                    listener.setError(status, result);
                }
            }

            @Override
            public void onFail(String message) {
                Gdx.app.error("getLotteryBalance onFail > ", message);
                listener.setFail(message);
            }
        });
    }
}
