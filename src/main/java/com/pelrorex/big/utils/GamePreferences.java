/*
 * Keeps the app's settings, server endpoints, session numbers, feature flags and localized UI
 * texts in one libGDX Preferences store, reached through a lazily created singleton. Each getter
 * maps one key string to a stored value and returns a fixed default when the key is absent. Each
 * setter puts the value and then flushes, so the change persists without waiting for another
 * write. All keys share one flat namespace, including keys built at runtime from game keys and
 * color codes. A few accessors do more than read or write a value: getOTP decrypts, the color-code
 * and poker-message accessors store JSON text, and the recovery-wait setters drop negative values.
 */
package com.pelrorex.big.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.pelrorex.big.games.pokerv2.holdem.helper.PlayerColorCodeInfo;

import java.util.concurrent.TimeUnit;

/**
 * Keeps no cached copies of any value. Every getter reads the store directly, so a value put by
 * any setter is seen by the next getter.
 */
public class GamePreferences {
	/**
	 * Key for the value returned by getAppWarpAuthMaxRetryCount, which falls back to 0 when the
	 * key is absent.
	 */
	private static final String APPWARP_AUTH_RETRY_COUNT = "authRetryCount";

	/**
	 * The one store behind every accessor. It is assigned once in the constructor and never
	 * replaced, so clear() empties it rather than swapping in a new one.
	 */
	private Preferences preferences;

	// singleton
	private static GamePreferences instance;

	/**
	 * The first call must come after the libGDX application is running, because the constructor
	 * reads Gdx.app to open the store.
	 */
	public static GamePreferences getInstance() {
		if (instance == null) {
			instance = new GamePreferences();
		}
		return instance;
	}

	// singleton: prevent instantiation from other classes
	private GamePreferences() {
		// Opens the named store, or creates it if it does not exist. libGDX chooses where it is
		// kept on each platform, and this class holds only the handle.
		preferences = Gdx.app.getPreferences("bigsports-preferences");
	}

	/**
	 * Hands out the raw store. Writes made through it are not flushed by this class, so callers
	 * must call flush themselves for those writes to persist.
	 */
	public Preferences getPreferences(){
		return  preferences;
	}
	/**
	 * Returns the same object as getPreferences(). It is used internally by the rocket, candy and
	 * purchase-token accessors.
	 */
	private Preferences getPrefs() {
		return preferences;
	}


	/**
	 * The stored key differs from the constant's name.
	 */
	private static final String SYSTEM_SESSION = "skyRushSession";
	public int getSkyRushSession(){
		// Returns -1 until a session number has been saved, so callers can tell a session that was
		// never set from session 0.
		return preferences.getInteger(SYSTEM_SESSION,-1);
	}
	public void setSkyRushSession(int skyRushSession){
		preferences.putInteger(SYSTEM_SESSION,skyRushSession);
		// Without this flush the new value would stay only in memory and could be lost if the app
		// exits before some later flush.
		preferences.flush();
	}
	public void setRocketCashServerKey(String rocketCashServerKey) {
		// The value is stored under a literal key rather than a constant, and the getter reads the
		// same literal, so both must change together.
		getPrefs().putString("rocketCashServerKey", rocketCashServerKey);
		getPrefs().flush();
	}

	public String getRocketCashServerKey() {
		// Returns an empty string when nothing is stored, so an unset key and a stored empty key
		// read the same.
		return getPrefs().getString("rocketCashServerKey", "");
	}

	public void setRocketCashServerPort(int rocketCashServerPort) {
		// The key is the shorter "rocketPort". Changing the literal here without changing it in
		// the getter would separate the getter from the saved data.
		getPrefs().putInteger("rocketPort", rocketCashServerPort);
		getPrefs().flush();
	}

	public int getRocketCashServerPort() {
		// Falls back to 12346 when nothing is stored. The pool, poker game server and ludo port
		// getters use the same fallback.
		return getPrefs().getInteger("rocketPort", 12346);
	}

	public void setCandyServerHost(String candyServerHost){
		getPrefs().putString("candyServerHost", candyServerHost);
		getPrefs().flush();
	}
	public String getCandyServerHost(){
		// The candy host reads as empty until setCandyServerHost stores a value.
		return getPrefs().getString("candyServerHost", "");
	}
	public void setRocketCashServerHost(String rocketCashServerHost) {
		getPrefs().putString("rocketCashServerHost", rocketCashServerHost);
		getPrefs().flush();
	}

	public String getRocketCashServerHost() {
		return getPrefs().getString("rocketCashServerHost", "");
	}

	private static final String ROCKET_LOTTERY_ID = "rocketLotteryId";
	public int getRocketLotteryId(){
		// Defaults to 0, not the -1 that the session getters use for an unset value.
		return preferences.getInteger(ROCKET_LOTTERY_ID,0);
	}

	public void setRocketLotteryId(int rocketLotteryId){
		preferences.putInteger(ROCKET_LOTTERY_ID,rocketLotteryId);
		preferences.flush();
	}

	/**
	 * These keys are instance fields rather than static constants, unlike most keys here, but they
	 * still hold fixed key strings.
	 */
	private	String SKY_CONFIG_DATA = "skyRushConfig";
	private String SKY_RUSH_CONTEST = "skyRushContest";
	public String getSKY_CONFIG_DATA() {
		return preferences.getString(SKY_CONFIG_DATA,"");
	}

	public void setSKY_CONFIG_DATA(String SKY_CONFIG_DATA) {
		// The parameter shadows the field, so this.SKY_CONFIG_DATA is the key and the bare name is
		// the value. Swapping them would write the data under a key named by the data itself.
		preferences.putString(this.SKY_CONFIG_DATA, SKY_CONFIG_DATA);
		preferences.flush();

	}
	public String getSkyContest() {
		return preferences.getString(SKY_RUSH_CONTEST,"");
	}

	/**
	 * Whatever the parameter is called, the value is written under the sky rush contest key.
	 */
	public void setSkyContest(String rocketContest) {
		preferences.putString(SKY_RUSH_CONTEST, rocketContest);
		preferences.flush();

	}

	/**
	 * The constant name has a double underscore, but the stored key is "rocketLotteryWinCount".
	 */
	private static final String ROCKET__LOTTERY_WIN_COUNT = "rocketLotteryWinCount";
	public int getRocketLotteryWinCount(){
		return preferences.getInteger(ROCKET__LOTTERY_WIN_COUNT,0);
	}

	/**
	 * The parameter, despite its name, is the win count written under the win-count key.
	 */
	public void setRocketLotteryWinCount(int rocketLotteryId){
		preferences.putInteger(ROCKET__LOTTERY_WIN_COUNT,rocketLotteryId);
		preferences.flush();
	}

	public boolean isRocketSkillMoneyIn() {
		// Defaults to false when nothing is stored.
		return getPrefs().getBoolean("rocketSkillMoneyIn", false);
	}

	public void setRocketSkillMoneyIn(boolean value) {
		getPrefs().putBoolean("rocketSkillMoneyIn", value);
		getPrefs().flush();
	}

	private static final String DAILY_LIMIT_REACH = "dailyLimitReach";

	/**
	 * Empty until a text is saved with setDailyLimitReachText.
	 */
	public String getDailyLimitReachText(){
		return preferences.getString(DAILY_LIMIT_REACH,"");
	}

	public void setDailyLimitReachText(String dailyLimitReachText){
		preferences.putString(DAILY_LIMIT_REACH,dailyLimitReachText);
		preferences.flush();
	}

	// LANGUAGE
	private static final String LANGUAGE_VERSION = "languageVersion";
	public int getLanguageVersion() {
		// Reads 0 on a store where no language version has been saved.
		return preferences.getInteger(LANGUAGE_VERSION, 0);
	}

	public void setLanguageVersion(int languageVersion) {
		preferences.putInteger(LANGUAGE_VERSION, languageVersion);
		preferences.flush();
	}

	// Download Games
	public boolean isGameDownloaded(String key) {
		// Builds the key by appending "_game" to the given key, so "ludo" reads "ludo_game". Built
		// keys share the namespace with the fixed keys here, so the given key must not form an
		// existing key name.
		return preferences.getBoolean(key+"_game", false);
	}

	public void setGameDownloaded(String key) {
		// Only ever writes true. Within this class, the flag goes back to false only when clear()
		// wipes the store.
		preferences.putBoolean(key+"_game", true);
		preferences.flush();
	}

	//DOWNLOAD TUTORIAL
	public boolean isTutorialWatched(String key) {
		// Uses the "_tutorial" suffix, so one game key can hold both flags separately, for example
		// "ludo_game" and "ludo_tutorial".
		return preferences.getBoolean(key+"_tutorial", false);
	}

	public void setTutorialWatched(String key, boolean tutorialWatched) {
		// Unlike setGameDownloaded, this setter stores whichever boolean it is given, so the
		// watched flag can be turned off again.
		preferences.putBoolean(key+"_tutorial", tutorialWatched);
		preferences.flush();
	}


	private static final String USER_LANGUAGE = "userLang";

	public String getUserLang(){
		// Falls back to "en" when no language has been stored.
		return preferences.getString(USER_LANGUAGE,"en");
	}

	public void setUserLang(String uLang){
		preferences.putString(USER_LANGUAGE,uLang);
		preferences.flush();
	}

	// USER_ID
	private static final String USER_ID = "userID";
	public String getUserID() {
		// Returns an empty string until a user ID has been saved.
		return preferences.getString(USER_ID, "");
	}

	public void setUserID(String uID) {
		preferences.putString(USER_ID, uID);
		preferences.flush();
	}

	private static final String productID = "productId";
	public String getProductId() {
		return preferences.getString(productID, "");
	}

	public void setProductId(String productId) {
		preferences.putString(productID, productId);
		preferences.flush();
	}

	public void setOTP(String otp) {
		// Stores the value exactly as passed. getOTP later runs it through GameUtils.decrypt, so
		// the stored text must be in the form that decrypt accepts.
		preferences.putString("otp", otp);
		preferences.flush();
	}

	public void setReviewShown(boolean value) {
		preferences.putBoolean("reviewShown", value);
		preferences.flush();
	}

	public boolean isReviewShown() {
		return preferences.getBoolean("reviewShown", false);
	}

	public void setUserPurchasedSubscription(boolean value) {
		preferences.putBoolean("userPurchasedSubscription", value);
		preferences.flush();
	}

	public boolean isUserPurchasedSubscription() {
		return preferences.getBoolean("userPurchasedSubscription", false);
	}

	public void setPremiumMembershipDialogShown(boolean value) {
		preferences.putBoolean("isPremiumMembershipDialogShown", value);
		preferences.flush();
	}

	public boolean isPremiumMembershipDialogShown() {
		return preferences.getBoolean("isPremiumMembershipDialogShown", false);
	}

	public void setIsPremiumMemberDialogShownAfterAds(boolean value) {
		preferences.putBoolean("isPremiumMemberDialogShownAfterAds", value);
		preferences.flush();
	}

	public boolean isPremiumMemberDialogShownAfterAds() {
		return preferences.getBoolean("isPremiumMemberDialogShownAfterAds", false);
	}

	public void setLastGameBalance(float lastGameBalance) {
		// Stored as a float, so an amount keeps only float precision. For example, 0.1f is kept as
		// the nearest float value, not exactly 0.1.
		preferences.putFloat("lastBalance", lastGameBalance);
		preferences.flush();
	}

	public float getLastGameBalance() {
		// Returns 0.0f before any balance has been saved.
		return preferences.getFloat("lastBalance", 0.0f);
	}

	public String getOTP() {
		String otp = preferences.getString("otp", "");
		// An absent OTP reads as the empty default. That value, or any value
		// GameUtils.isNullOrEmpty accepts, is returned as is, without decryption.
		if (GameUtils.isNullOrEmpty(otp)) return otp;
		// Decrypts with a fixed key on every read. The decrypted text is never written back, so
		// the store keeps only the stored form.
		return GameUtils.decrypt(otp, "bsplay@");
	}

	public void setName(String name) {
		preferences.putString("name", name);
		preferences.flush();
	}

	public String getName() {
		return preferences.getString("name", "");
	}

	public void setImageURL(String imageURL) {
		preferences.putString("imageURL", imageURL);
		preferences.flush();
	}

	public String getImageURL() {
		return preferences.getString("imageURL", "");
	}

	public void setShowReferralCode(boolean value) {
		preferences.putBoolean("showReferralCode", value);
		preferences.flush();
	}

	public boolean isShowReferralCode() {
		return preferences.getBoolean("showReferralCode", false);
	}

	public void setGenuineAndNew(boolean genuineAndNew) {
		preferences.putBoolean("genuineAndNew", genuineAndNew);
		preferences.flush();
	}

	public boolean isGenuineAndNew() {
		return preferences.getBoolean("genuineAndNew", false);
	}

	public void setNewUserFirebase(boolean newUserFirebase) {
		preferences.putBoolean("newUserFirebase", newUserFirebase);
		preferences.flush();
	}

	public boolean isNewUserFirebase() {
		return preferences.getBoolean("newUserFirebase", false);
	}

	public void setNewUser(boolean newUser) {
		preferences.putBoolean("newUser", newUser);
		preferences.flush();
	}

	public boolean isInvitedOnWatsApp() {
		// Defaults to true, unlike most flags in this class.
		return preferences.getBoolean("isInvitedOnWatsApp", true);
	}

	public boolean isNewUser() {
		return preferences.getBoolean("newUser", false);
	}

	public void setConfigUpdateTime(long configUpdateTime) {
		// Stored as a long. The getter returns 0 when the time was never saved.
		preferences.putLong("configUpdateTime", configUpdateTime);
		preferences.flush();
	}

	public long getConfigUpdateTime() {
		return preferences.getLong("configUpdateTime", 0);
	}

	public void setLastLoginDay(String lastLoginDay) {
		preferences.putString("lastLoginDay", lastLoginDay);
		preferences.flush();
	}

	public String getLastLoginDay() {
		// Kept as text, not as a date value, with an empty default.
		return preferences.getString("lastLoginDay", "");
	}

	public void setGameKey(String key) {
		preferences.putString("gameKey", key);
		preferences.flush();
	}

	public String getGameKey() {
		return preferences.getString("gameKey", "");
	}

	public void setNotificationEnabled(boolean enabled) {
		preferences.putBoolean("notificationEnabled", enabled);
		preferences.flush();
	}

	public boolean isNotificationEnabled() {
		// The notification, sound and vibration toggles all default to true, so each starts
		// enabled on a fresh store.
		return preferences.getBoolean("notificationEnabled", true);
	}

	public void setGameSoundEnabled(boolean enabled) {
		preferences.putBoolean("gameSoundEnabled", enabled);
		preferences.flush();
	}

	public boolean isGameSoundEnabled() {
		return preferences.getBoolean("gameSoundEnabled", true);
	}

	public void setVibrationEnabled(boolean enabled) {
		preferences.putBoolean("vibrationEnabled", enabled);
		preferences.flush();
	}

	public boolean isVibrationEnabled() {
		return preferences.getBoolean("vibrationEnabled", true);
	}

	public void setOTPResendTime(long time) {
		preferences.putLong("otpResendTime", time);
		preferences.flush();
	}

	public long getOTPResendTime() {
		// The default is TimeUnit.SECONDS.toMillis(30), which gives 30000 when nothing has been
		// stored.
		return preferences.getLong("otpResendTime", TimeUnit.SECONDS.toMillis(30));
	}

	public void setDailyTargetShownToday(boolean shown) {
		preferences.putBoolean("dailyTargetShown", shown);
		preferences.flush();
	}

	public boolean isDailyTargetShownToday() {
		// Defaults to true, so a fresh store reads as already shown until
		// setDailyTargetShownToday(false) is stored.
		return preferences.getBoolean("dailyTargetShown", true);
	}


	/**
	 * Key for the terms URL. The privacy URL accessors below use a literal key instead.
	 */
	private static final String TC_URL = "tcURL";
	public String getPrivacyURL() {
		// Returns a built-in fallback address until a URL is stored.
		return preferences.getString("privacyURL", "https://appsite.example/privacy-policy.html");
	}

	public void setPrivacyURL(String url) {
		preferences.putString("privacyURL", url);
		preferences.flush();
	}

	public String getTCURL() {
		return preferences.getString(TC_URL, "https://appsite.example/term.html");
	}

	public void setTCURL(String url) {
		preferences.putString(TC_URL, url);
		preferences.flush();
	}

	public void setTargetRefreshHeaderText(String targetRefreshHeaderText){
		preferences.putString("targetRefreshHeaderText", targetRefreshHeaderText);
		preferences.flush();
	}

	public String getTargetRefreshHeaderText(){
		// Falls back to fixed English text until a localized text is stored.
		// getTargetRefreshButtonText works the same way.
		return preferences.getString("targetRefreshHeaderText", "Refresh to get new target!!");
	}


	public String getPokerHoldemContest() {
		// The holdem and entry contest strings use separate keys, each with an empty default.
		return preferences.getString("pokerHoldemContest","");
	}

	public void setPokerHoldemContest(String holdemContest) {
		preferences.putString("pokerHoldemContest", holdemContest);
		preferences.flush();
	}

	public String getPokerEntryContest() {
		return preferences.getString("pokerEntryContest","");
	}

	public void setPokerEntryContest(String pokerEntryContest) {
		preferences.putString("pokerEntryContest", pokerEntryContest);
		preferences.flush();
	}

	public  void setTargetRefreshButtonText(String targetRefreshButton){
		preferences.putString("targetRefreshButtonText", targetRefreshButton);
		preferences.flush();
	}

	public String getTargetRefreshButtonText(){
		return preferences.getString("targetRefreshButtonText", "Refresh Now");
	}
	
	public void clear() {
		// Removes every key in the store, including user ID, server endpoints, color codes and
		// flags, then flushes. Afterwards each getter returns its default: for example,
		// getPoolSession() gives -1, getUserLang() gives "en" and isNotificationEnabled() gives
		// true.
		preferences.clear();
		preferences.flush();
	}
	
	private static final String POOL_PORT = "poolPort";
	public int getPoolPort(){
		// Defaults to port 12346.
		return preferences.getInteger(POOL_PORT,12346);
	}
	
	public void setPoolPort(int poolPort){
		preferences.putInteger(POOL_PORT,poolPort);
		preferences.flush();
	}
	
	private static final String POOL_IP = "poolIp";
	public String getPoolIp(){
		return preferences.getString(POOL_IP,"");
	}
	
	public void setPoolIp(String poolIp){
		preferences.putString(POOL_IP,poolIp);
		preferences.flush();
	}
	
	private static final String POOL_KEY = "poolKey";
	public String getPoolKey(){
		return preferences.getString(POOL_KEY,"");
	}
	
	public void setPoolKey(String poolKey){
		preferences.putString(POOL_KEY,poolKey);
		preferences.flush();
	}
	private static final String POOL_SESSION = "poolSession";
	public int getPoolSession(){
		// Returns -1 when no pool session is stored.
		return preferences.getInteger(POOL_SESSION,-1);
	}
	
	public void setPoolSession(int poolSession){
		preferences.putInteger(POOL_SESSION,poolSession);
		preferences.flush();
	}

	// ---------------------- POKER POOL FOLD N SWITCH PREFERENCES ----------------------

	private static final String MAX_USER_LEFT_ON_TABLE_FOR_SWITCHING = "maxUserLeftOnTableForSwitching";
	/**
	 * In these keys, -1 stands for the unset user limit, and each switch flag below defaults to
	 * false.
	 */
	private static final String PLAYING_ANTE_CONTEST = "playingAnteContest";
	private static final String POKER_CONTEST_FOLD_N_SWITCH_ALLOWED = "pokerFoldNSwitch";
	private static final String POKER_CONTEST_SWITCH_TABLE_ALLOWED = "pokerSwitchTable";
	private static final String POKER_CONTEST_FOLD_N_SWITCH_ALLOWED_ALL_TIME = "pokerFoldNSwitchAllTime";

	public int getMaxUserAllowedForSwitching(){
		// The method name and the stored key name differ, but both refer to this one value, which
		// reads -1 when absent.
		return preferences.getInteger(MAX_USER_LEFT_ON_TABLE_FOR_SWITCHING,-1);
	}

	public boolean isPlayingAnteContest(){
		return preferences.getBoolean(PLAYING_ANTE_CONTEST, false);
	}

	public boolean isPokerFoldNSwitchTable(){
		return preferences.getBoolean(POKER_CONTEST_FOLD_N_SWITCH_ALLOWED, false);
	}

	public boolean isPokerSwitchTable(){
		return preferences.getBoolean(POKER_CONTEST_SWITCH_TABLE_ALLOWED, false);
	}

	public boolean isFoldNSwitchAllowedAllTime(){
		return preferences.getBoolean(POKER_CONTEST_FOLD_N_SWITCH_ALLOWED_ALL_TIME, false);
	}

	public boolean isPokerSwitchTableButtonChecked(){
		// Read through a literal key, with false when absent.
		return preferences.getBoolean("switchTableButtonChecked", false);
	}

	public boolean isPokerResultShown(){
		return preferences.getBoolean("pokerResultShown", false);
	}
	public void setPokerResultShown(boolean value){
		preferences.putBoolean("pokerResultShown", value);
		preferences.flush();
	}

	// ---------------------- POKER POOL FOLD N SWITCH PREFERENCES ----------------------

	public static final String MATCH_FOUND = "matchFound";
	public static final String GAME_STARTED = "gameStarted";

	public boolean matchFound(){
		return preferences.getBoolean(MATCH_FOUND, false);
	}

	public boolean hasGameStarted(){
		return preferences.getBoolean(GAME_STARTED, false);
	}

	/**
	 * Writes the same value to both the match-found flag and the game-started flag, flushing once
	 * for each. resetMatchData(false) leaves both reading false.
	 */
	public void resetMatchData(boolean value){
		setMatchFound(value);
		setGameStarted(value);
	}

	public void setMatchFound(boolean value){
		preferences.putBoolean(MATCH_FOUND, value);
		preferences.flush();
	}

	public void setGameStarted(boolean value){
		preferences.putBoolean(GAME_STARTED, value);
		preferences.flush();
	}

	public void setColorCodeInfo(PlayerColorCodeInfo info){
		// The color code itself is the key, in the same namespace as every fixed key, and the
		// value is info.toString(). The info argument must not be null.
		preferences.putString(info.getColorCode(), info.toString());
		preferences.flush();
	}

	public PlayerColorCodeInfo getPlayerColorCodeInfo(String colorCode){
		// Returns null when the code was never stored. Otherwise the saved text goes to the
		// PlayerColorCodeInfo constructor, so that constructor and toString must agree on the text
		// form.
		String value = preferences.getString(colorCode,"");
		if (value.isEmpty())
			return  null;
		return new PlayerColorCodeInfo(value);
	}

	public void setColorCodes(JsonValue jsonValue){
		// Writes the JSON value as standard JSON text, so getColorCodes can parse it back with
		// JsonReader.
		preferences.putString("colorCodes", jsonValue.toJson(JsonWriter.OutputType.json));
		preferences.flush();
	}
	public String[] getColorCodes(){
		String value = preferences.getString("colorCodes","");
		// Returns null, not an empty array, when no color codes are stored.
		if (value.isEmpty())
			return null;
		// Parses the stored text and converts it with asStringArray, which expects the root to be
		// a JSON array. For example, ["red","blue"] gives a two-element array.
		return (new JsonReader()).parse(value).asStringArray();
	}

	public boolean isAutoRefillButtonChecked(){
		// Auto refill defaults to checked.
		return preferences.getBoolean("autoRefillCheck", true);
	}

	public void setAutoRefillButtonChecked(boolean value){
		preferences.putBoolean("autoRefillCheck", value);
		preferences.flush();
	}
	
	public boolean isLotteryWinAfterGame(){
		return preferences.getBoolean("isLotteryWinAfterGame", false);
	}

	public void setLotteryWinAfterGame(boolean isLotteryWinAfterGame){
		preferences.putBoolean("isLotteryWinAfterGame", isLotteryWinAfterGame);
		preferences.flush();
	}

	private static final String POKER_SESSION = "pokerSession";
	public int getPokerSession(){
		// Returns -1 until a poker session is saved.
		return preferences.getInteger(POKER_SESSION,-1);
	}

	public int getPokerTurnTime(){
		// Poker turn time defaults to 20, while the ludo turn time below defaults to 0.
		return preferences.getInteger("pokerTurnTime",20);
	}

	public void setPokerTurnTime(int pokerTurnTime){
		preferences.putInteger("pokerTurnTime",pokerTurnTime);
		preferences.flush();
	}

	public void setPokerSession(int pokerSession){
		preferences.putInteger(POKER_SESSION,pokerSession);
		preferences.flush();
	}

	public void setPokerOrientationTutorialShown(boolean value) {
		preferences.putBoolean("pokerOrientationTutorialShown", value);
		preferences.flush();
	}

	public boolean isPokerOrientationTutorialShown() {
		return preferences.getBoolean("pokerOrientationTutorialShown", false);
	}

	private static final String POKER_GAME_SERVER_KEY = "pokerGameServerKey";
	public String getGameServerKey(){
		return preferences.getString(POKER_GAME_SERVER_KEY,"");
	}

	public void setGameServerKey(String gameServerKey){
		// putString returns the store itself, so flush can be chained in the same statement.
		preferences.putString(POKER_GAME_SERVER_KEY,gameServerKey).flush();
	}

	private static final String POKER_GAME_SERVER_IP = "pokerGameServerIp";
	public String getGameServerIp(){
		return preferences.getString(POKER_GAME_SERVER_IP,"");
	}

	public void setGameServerIp(String gameServerIp){
		preferences.putString(POKER_GAME_SERVER_IP,gameServerIp).flush();
	}

	private static final String POKER_GAME_SERVER_PORT = "pokerGameServerPort";

	public void setGamerServerPort(int port){
		// Writes under the poker game server port key, which getGameServerPort reads back even
		// though the method names differ.
		preferences.putInteger(POKER_GAME_SERVER_PORT,port).flush();
	}

	public int getGameServerPort(){
		return preferences.getInteger(POKER_GAME_SERVER_PORT,12346);
	}


	/**
	 * Public static and not final, so reassigning it would change which stored entry the ludo IP
	 * accessors use. The other ludo key fields below behave the same way.
	 */
	public static  String LUDO_IP= "ludoIp";
	public void setLudoIp(String value){
		preferences.putString(LUDO_IP,value);
		preferences.flush();
	}

	public String getLudoIp(){
		return preferences.getString(LUDO_IP,"");
	}

	public static  String LUDO_KEY= "ludoKey";
	public void setLudoKey(String value){
		preferences.putString(LUDO_KEY,value);
		preferences.flush();
	}

	public String getLudoKey(){
		return preferences.getString(LUDO_KEY,"");
	}

	public static  String LUDO_PORT= "ludoPort";
	public void setLudoPort(int port){
		preferences.putInteger(LUDO_PORT,port);
		preferences.flush();
	}

	public int getLudoPort(){
		// Defaults to 12346, like the other port getters.
		return preferences.getInteger(LUDO_PORT,12346);
	}

	public void setLudoSession(int session) {
		preferences.putInteger("ludoSession",session);
		preferences.flush();
	}

	public int getLudoSession(){
	// Uses a literal key, and returns -1 when no ludo session is stored.
	return preferences.getInteger("ludoSession",-1);
	}

	private static final String RECOVERY_WAIT_TIME_1 = "recoveryWaitTime1";
	private static final String RECOVERY_WAIT_TIME_2 = "recoveryWaitTime2";

	public void setConnectionRecoveryWaitTimeFirst(long value) {
		// Negative values are ignored, so the previously stored value stays. For example, -1
		// changes nothing and the getter still returns the old value, or 5000 if none was ever
		// saved.
		if(value >= 0)
			preferences.putLong(RECOVERY_WAIT_TIME_1, value).flush();
	}

	public void setConnectionRecoveryWaitTimeSecond(long value) {
		// Same guard as the first wait time: only values of 0 or more are stored and flushed.
		if(value >= 0)
			preferences.putLong(RECOVERY_WAIT_TIME_2, value).flush();
	}

	public long getFirstConnectionRecoveryWaitTime() {
		// Returns 5000 for the first wait and 3000 for the second when no valid value has been
		// stored.
		return preferences.getLong(RECOVERY_WAIT_TIME_1, 5000);
	}

	public long getSecondConnectionRecoveryWaitTime() {
		return preferences.getLong(RECOVERY_WAIT_TIME_2, 3000);
	}

	public String getEmojiString(){
		return preferences.getString("emojiString","");
	}

	public void setEmojiString(String emojiString){
		preferences.putString("emojiString", emojiString);
		preferences.flush();
	}

	public int getAppWarpAuthMaxRetryCount(){
		// Returns 0 when no retry count has been stored.
		return preferences.getInteger(APPWARP_AUTH_RETRY_COUNT, 0);
	}

	public void setAppWarpAuthMaxRetryCount(int count){
		preferences.putInteger(APPWARP_AUTH_RETRY_COUNT, count).flush();
	}

	public void setLudoTurnTime(int turnTime){
		preferences.putInteger("ludoTurnTime",turnTime);
		preferences.flush();
	}

	public int getLudoTurnTime(){
		return preferences.getInteger("ludoTurnTime",0);
	}

	public static  String PotValue_Ludo = "potvalue";
	/**
	 * Stored under "potvalue". The 2-player and 3-player pots have their own keys below, so the
	 * three values are independent.
	 */
	public int getPotValue_Ludo(){
		return preferences.getInteger(PotValue_Ludo,0);
		}
	public void setPotValue_Ludo(int potValue){
		preferences.putInteger(PotValue_Ludo,potValue);
		preferences.flush();

	}

	public static String PrizeRules_Ludo_2_Player = "PrizeRules_Ludo_2_Player";
	/**
	 * Each player count has its own prize-rules key, with an empty default.
	 */
	public String getPrizeRules_Ludo_2_Player(){
		return preferences.getString(PrizeRules_Ludo_2_Player,"");
	}
	public void setPrizeRules_Ludo_2_Player(String header){
		preferences.putString(PrizeRules_Ludo_2_Player,header);
		preferences.flush();

	}
	public static String PrizeRules_Ludo_3_Player = "PrizeRules_Ludo_3_Player";
	public String getPrizeRules_Ludo_3_Player(){
		return preferences.getString(PrizeRules_Ludo_3_Player,"");
	}
	public void setPrizeRules_Ludo_3_Player(String header){
		preferences.putString(PrizeRules_Ludo_3_Player,header);
		preferences.flush();

	}

	public static String PrizeRules_Ludo_4_Player = "PrizeRules_Ludo_4_Player";
	public String getPrizeRules_Ludo_4_Player(){
		return preferences.getString(PrizeRules_Ludo_4_Player,"");
	}
	public void setPrizeRules_Ludo_4_Player(String header){
		preferences.putString(PrizeRules_Ludo_4_Player,header);
		preferences.flush();

	}
	public static  String TWO_PLAYER_GAME_ENABLED_LUDO = "TWO_PLAYER_GAME_ENABLED_LUDO";
	public boolean isTWO_PLAYER_GAME_ENABLED(){
		// Both player-count flags default to false.
		return preferences.getBoolean(TWO_PLAYER_GAME_ENABLED_LUDO, false);
		}
	public void setTWO_PLAYER_GAME_ENABLED(boolean enabled){
		preferences.putBoolean(TWO_PLAYER_GAME_ENABLED_LUDO,enabled);
		preferences.flush();

	}
	public static  String THREE_PLAYER_GAME_ENABLED_LUDO = "THREE_PLAYER_GAME_ENABLED_LUDO";
	public boolean isTHREE_PLAYER_GAME_ENABLED(){
	return preferences.getBoolean(THREE_PLAYER_GAME_ENABLED_LUDO, false);
		}
	public void setTHREE_PLAYER_GAME_ENABLED(boolean enabled){
		preferences.putBoolean(THREE_PLAYER_GAME_ENABLED_LUDO,enabled);
		preferences.flush();

	}

	public static  String PotValue_Ludo_3_Player = "potvalue_3_player";
	public int getPotValue_Ludo_3_Player(){
		return preferences.getInteger(PotValue_Ludo_3_Player,0);
	}
	public void setPotValue_Ludo_3_Player(int potValue){
		preferences.putInteger(PotValue_Ludo_3_Player,potValue);
		preferences.flush();
	}

	public static  String PotValue_Ludo_2_Player = "potvalue_2_player";
	public int getPotValue_Ludo_2_Player(){
		return preferences.getInteger(PotValue_Ludo_2_Player,0);
	}
	public void setPotValue_Ludo_2_Player(int potValue){
		preferences.putInteger(PotValue_Ludo_2_Player,potValue);
		preferences.flush();
	}
	String LUDO_TUTORIAL_SHOWN_COUNT= "LudoTutorialShownCount";
	/**
	 * The key is a package-private instance field, not a static constant, but it still holds a
	 * fixed string.
	 */
	public int getLUDO_TUTORIAL_SHOWN_COUNT(){
			return preferences.getInteger(LUDO_TUTORIAL_SHOWN_COUNT,0);
		}
	public void setLUDO_TUTORIAL_SHOWN_COUNT(int count){
		preferences.putInteger(LUDO_TUTORIAL_SHOWN_COUNT,count);
		preferences.flush();
	}

	String ludoLastMove= "ludoLastMove";
	public int getLudoLastMove(){
		// Defaults to 1, not 0, when no last move has been stored.
		return preferences.getInteger(ludoLastMove,1);
	}
	public void setLudoLastMove(int move){
		preferences.putInteger(ludoLastMove,move);
		preferences.flush();
	}

	private static final String versionCode = "versionCode";
	public int getAppVersion(){
		// Reads 0 on a fresh store.
		return preferences.getInteger(versionCode,0);
	}

	public void setAppVersion(int versionCodeValue){
		preferences.putInteger(versionCode,versionCodeValue);
		preferences.flush();
	}

	private static final String myLotteryCount = "myLotteryCount";
	public int getMyLotteryCount(){
		return preferences.getInteger(myLotteryCount,0);
	}

	public void setMyLotteryCount(int lotteryCount){
		preferences.putInteger(myLotteryCount,lotteryCount);
		preferences.flush();
	}

	public boolean isReferralCashEnabled(){
		// Referral cash defaults to enabled.
		return preferences.getBoolean("referralCashEnabled",true);
	}

	public void setReferralCashEnabled(boolean value){
		preferences.putBoolean("referralCashEnabled",value);
		preferences.flush();
	}


	public boolean isShowLotteryPopUpAtHome(){
		return preferences.getBoolean("showLotteryPopUpAtHome",false);
	}
	public void setShowLotteryPopUpAtHome(boolean value){
		preferences.putBoolean("showLotteryPopUpAtHome",value);
		preferences.flush();
	}

	public Boolean getInterstitialAdsEnabled(){
		// Boxes the primitive from getBoolean, so the result is never null.
		return preferences.getBoolean("isInterstitialAdsEnabled",false);
	}

	public void setInterstitialAdsEnabled(Boolean value){
		// The boxed value is unboxed for putBoolean, so passing null throws NullPointerException.
		// The banner setters below behave the same way.
		preferences.putBoolean("isInterstitialAdsEnabled",value);
		preferences.flush();
	}

	public Boolean getBannerAdsEnabled(){
		return preferences.getBoolean("isBannerAdsEnabled",false);
	}

	public void setBannerAdsEnabled(Boolean value){
		preferences.putBoolean("isBannerAdsEnabled",value);
		preferences.flush();
	}

	public Boolean getLudoBannerAdsEnabled(){
		return preferences.getBoolean("isLudoBannerAdsEnabled",false);
	}

	public void setLudoBannerAdsEnabled(Boolean value){
		preferences.putBoolean("isLudoBannerAdsEnabled",value);
		preferences.flush();
	}

	public boolean isShowLotteryTutorial(){
		// The lottery tutorial defaults to shown.
		return preferences.getBoolean("showLotteryTutorial",true);
	}

	public void setShowLotteryTutorial(boolean value){
		preferences.putBoolean("showLotteryTutorial",value);
		preferences.flush();
	}


	public boolean isScratchHereInPrLanguage(){
		return preferences.getBoolean("isScratchHereInPrLanguage",false);
	}

	public void setScratchHereInPrLanguage(boolean value){
		preferences.putBoolean("isScratchHereInPrLanguage",value);
		preferences.flush();
	}

	private static final String INITIAL_PARAMETERS = "initialParameters";
	public String getInitialParameters(){
		// Returns whatever parameter text was stored, or empty until set.
		return preferences.getString(INITIAL_PARAMETERS,"");
	}

	public void setInitialParameters(String parameters){
		preferences.putString(INITIAL_PARAMETERS,parameters);
		preferences.flush();
	}

	private static final String PLAY_NOW_BUTTON = "playNowButtonText";
	public String getPlayNowButtonText(){
		// Every localized UI text from here to the reward tab has its own key and an empty
		// default, so each getter returns "" until its text is saved.
		return preferences.getString(PLAY_NOW_BUTTON,"");
	}

	public void setPlayNowButtonText(String text){
		preferences.putString(PLAY_NOW_BUTTON,text);
		preferences.flush();
	}

	private static final String MORE_GAMES_MSG = "moreGamesMsgText";
	public String getMoreGamesMsgText(){
		return preferences.getString(MORE_GAMES_MSG,"");
	}

	public void setMoreGamesMsgText(String text){
		preferences.putString(MORE_GAMES_MSG,text);
		preferences.flush();
	}

	private static final String GAME_TAB = "gamesTabText";
	public String getGamesTabText(){
		return preferences.getString(GAME_TAB,"");
	}

	public void setGamesTabText(String text){
		preferences.putString(GAME_TAB,text);
		preferences.flush();
	}

	private static final String MENU_USER_ID = "menuUserIdText";
	public String getMenuUserIdText(){
		return preferences.getString(MENU_USER_ID,"");
	}

	public void setMenuUserIdText(String text){
		preferences.putString(MENU_USER_ID,text);
		preferences.flush();
	}

	private static final String MENU_EARNED = "menuEarnedText";
	public String getMenuEarnedText(){
		return preferences.getString(MENU_EARNED,"");
	}

	public void setMenuEarnedText(String text){
		preferences.putString(MENU_EARNED,text);
		preferences.flush();
	}

	private static final String MENU_EARNED_COLLECTED = "menuEarnedCollectedText";
	public String getMenuEarnedCollectedText(){
		return preferences.getString(MENU_EARNED_COLLECTED,"");
	}

	public void setMenuEarnedCollectedText(String text){
		preferences.putString(MENU_EARNED_COLLECTED,text);
		preferences.flush();
	}

	private static final String TIMER_HOUR = "timerHourText";
	public String getTimerHourText(){
		return preferences.getString(TIMER_HOUR,"");
	}

	public void setTimerHourText(String text){
		preferences.putString(TIMER_HOUR,text);
		preferences.flush();
	}

	private static final String TIMER_MIN= "timerMinText";
	public String getTimerMinText(){
		return preferences.getString(TIMER_MIN,"");
	}

	public void setTimerMinText(String text){
		preferences.putString(TIMER_MIN,text);
		preferences.flush();
	}

	private static final String TIMER_SEC= "timerSecText";
	public String getTimerSecText(){
		return preferences.getString(TIMER_SEC,"");
	}

	public void setTimerSecText(String text){
		preferences.putString(TIMER_SEC,text);
		preferences.flush();
	}

	private static final String HELLO_USER = "helloUserText";
	public String getHelloUserText(){
		return preferences.getString(HELLO_USER,"");
	}

	public void setHelloUserText(String text){
		preferences.putString(HELLO_USER,text);
		preferences.flush();
	}

	private static final String NEW_TARGET_TIMER_HEADER = "newTargetTimerHeaderText";
	public String getNewTargetTimerHeaderText(){
		return preferences.getString(NEW_TARGET_TIMER_HEADER,"");
	}

	public void setNewTargetTimerHeaderText(String text){
		preferences.putString(NEW_TARGET_TIMER_HEADER,text);
		preferences.flush();
	}

	private static final String NEW_TARGET_REFRESH_HEADER = "newTargetRefreshHeaderText";
	public String getNewTargetRefreshHeaderText(){
		return preferences.getString(NEW_TARGET_REFRESH_HEADER,"");
	}

	public void setNewTargetRefreshHeaderText(String text){
		preferences.putString(NEW_TARGET_REFRESH_HEADER,text);
		preferences.flush();
	}


	private static final String NEW_TARGET_REFRESH_BTN = "newTargetRefreshButtonText";
	public String getNewTargetRefreshButtonText(){
		return preferences.getString(NEW_TARGET_REFRESH_BTN,"");
	}

	public void setNewTargetRefreshButtonText(String text){
		preferences.putString(NEW_TARGET_REFRESH_BTN,text);
		preferences.flush();
	}

	private static final String COLLECT_DIAMOND = "collectDiamondText";
	public String getCollectDiamondText(){
		return preferences.getString(COLLECT_DIAMOND,"");
	}

	public void setCollectDiamondText(String text){
		preferences.putString(COLLECT_DIAMOND,text);
		preferences.flush();
	}

	private static final String TARGET_HEADER_BEFORE = "targetHeaderBeforeText";
	public String getTargetHeaderBeforeText(){
		return preferences.getString(TARGET_HEADER_BEFORE,"");
	}

	public void setTargetHeaderBeforeText(String text){
		preferences.putString(TARGET_HEADER_BEFORE,text);
		preferences.flush();
	}

	private static final String TARGET_HEADER_AFTER = "targetHeaderAfterText";
	public String getTargetHeaderAfterText(){
		return preferences.getString(TARGET_HEADER_AFTER,"");
	}

	public void setTargetHeaderAfterText(String text){
		preferences.putString(TARGET_HEADER_AFTER,text);
		preferences.flush();
	}

	private static final String MENU_PROFILE = "menuProfileText";
	public String getMenuProfileText(){
		return preferences.getString(MENU_PROFILE,"");
	}

	public void setMenuProfileText(String text){
		preferences.putString(MENU_PROFILE,text);
		preferences.flush();
	}

	private static final String MENU_REDEEM = "menuRedeemText";
	public String getMenuRedeemText(){
		return preferences.getString(MENU_REDEEM,"");
	}

	public void setMenuRedeemText(String text){
		preferences.putString(MENU_REDEEM,text);
		preferences.flush();
	}

	private static final String MENU_REFER_EARN = "menuReferAndEarnText";
	public String getMenuReferAndEarnText(){
		return preferences.getString(MENU_REFER_EARN,"");
	}

	public void setMenuReferAndEarnText(String text){
		preferences.putString(MENU_REFER_EARN,text);
		preferences.flush();
	}

	private static final String MENU_TRANSACTIONS = "menuTransactionsText";
	public String getMenuTransactionsText(){
		return preferences.getString(MENU_TRANSACTIONS,"");
	}

	public void setMenuTransactionsText(String text){
		preferences.putString(MENU_TRANSACTIONS,text);
		preferences.flush();
	}

	private static final String MENU_HELP_SUPPORT = "menuHelpSupportText";
	public String getMenuHelpSupportText(){
		return preferences.getString(MENU_HELP_SUPPORT,"");
	}

	public void setMenuHelpSupportText(String text){
		preferences.putString(MENU_HELP_SUPPORT,text);
		preferences.flush();
	}

	private static final String MENU_SETTINGS = "menuSettingsText";
	public String getMenuSettingsText(){
		return preferences.getString(MENU_SETTINGS,"");
	}

	public void setMenuSettingsText(String text){
		preferences.putString(MENU_SETTINGS,text);
		preferences.flush();
	}

	private static final String MENU_APPVERSION = "menuAppVersionText";
	public String getMenuAppVersionText(){
		return preferences.getString(MENU_APPVERSION,"");
	}

	public void setMenuAppVersionText(String text){
		preferences.putString(MENU_APPVERSION,text);
		preferences.flush();
	}

	private static final String REFER_EARN_TAB = "referEarnTabText";
	public String getReferEarnTabText(){
		return preferences.getString(REFER_EARN_TAB,"");
	}

	public void setReferEarnTabText(String text){
		preferences.putString(REFER_EARN_TAB,text);
		preferences.flush();
	}

	private static final String REWARD_TAB = "rewardTabText";
	public String getRewardTabText(){
		return preferences.getString(REWARD_TAB,"");
	}

	public void setRewardTabText(String text){
		preferences.putString(REWARD_TAB,text);
		preferences.flush();
	}

	private static final String ASSERT_VALUE = "assertValue";
	/**
	 * Empty until a value is stored.
	 */
	public String getAssertValue(){
		return preferences.getString(ASSERT_VALUE,"");
	}

	public void setAssertValue(String assertValue){
		preferences.putString(ASSERT_VALUE,assertValue);
		preferences.flush();
	}


	private static final String PROMOTION_BANNER_URL = "promotionBannerUrl";
	/**
	 * The banner URL and its V2 variant use separate keys, so setting one leaves the other
	 * unchanged.
	 */
	public String getPromotionBannerUrl(){
		return preferences.getString(PROMOTION_BANNER_URL,"");
	}

	private static final String PROMOTION_BANNER_URL_V2 = "promotionBannerUrlV2";
	public String getPromotionBannerUrlV2(){
		return preferences.getString(PROMOTION_BANNER_URL_V2,"");
	}
	public void setPromotionBannerUrlV2(String promotionBannerUrlV2){
		preferences.putString(PROMOTION_BANNER_URL_V2,promotionBannerUrlV2);
		preferences.flush();
	}

	public void setPromotionBannerUrl(String promotionBannerUrl){
		preferences.putString(PROMOTION_BANNER_URL,promotionBannerUrl);
		preferences.flush();
	}

	private static final String PROMOTION_RED_URL = "promotionRedUrl";
	public String getPromotionRedUrl(){
		return preferences.getString(PROMOTION_RED_URL,"");
	}

	public void setPromotionRedUrl(String promotionRedUrl){
		preferences.putString(PROMOTION_RED_URL,promotionRedUrl);
		preferences.flush();
	}

	private static final String IS_PROMO_LUDO_END_ENABLED = "isPromoEndScreenEnabled";
	public boolean isPromoEndScreenEnabled(){
		// The end-screen and home-screen promo flags are independent and both default to false.
		return preferences.getBoolean(IS_PROMO_LUDO_END_ENABLED,false);
	}

	public void setPromoEndScreenEnabled(boolean isEnabled){
		preferences.putBoolean(IS_PROMO_LUDO_END_ENABLED,isEnabled);
		preferences.flush();
	}

	private static final String IS_PROMO_LUDO_HOME_ENABLED = "isPromoHomeScreenEnabled";
	public boolean isPromoHomeScreenEnabled(){
		return preferences.getBoolean(IS_PROMO_LUDO_HOME_ENABLED,false);
	}

	public void setPromoHomeScreenEnabled(boolean isEnabled){
		preferences.putBoolean(IS_PROMO_LUDO_HOME_ENABLED,isEnabled);
		preferences.flush();
	}


	private static final String BANNER_VENDOR = "bannerVendor";
	public String getBannerVendor(){
		// Falls back to a fixed vendor name until setBannerVendor stores another.
		return preferences.getString(BANNER_VENDOR,"BIGCASH");
	}

	private static final String BIG_CASH_PROMO_AMOUNT = "bigCashPromoAmount";
	public float getBigCashPromoAmount(){
		// Both promo amounts are floats that default to 0.0f.
		return preferences.getFloat(BIG_CASH_PROMO_AMOUNT,0.0f);
	}

	public void setBigCashPromoAmount(float value){
		preferences.putFloat(BIG_CASH_PROMO_AMOUNT,value);
		preferences.flush();
	}
	private static final String RUMMY_KHEL_PROMO_AMOUNT = "RummyKhelPromoAmount";
	public float getRummyKhelPromoAmount(){
		return preferences.getFloat(RUMMY_KHEL_PROMO_AMOUNT,0.0f);
	}

	public void setRummyKhelPromoAmount(float value){
		preferences.putFloat(RUMMY_KHEL_PROMO_AMOUNT,value);
		preferences.flush();
	}

	public void setBannerVendor(String value){
		preferences.putString(BANNER_VENDOR,value);
		preferences.flush();
	}

	private static final String IS_LOTTERY_ENABLED = "isLotteryEnabled";
	public boolean isLotteryEnabled(){
		// Defaults to true, as do the ludo and pool variants below.
		return preferences.getBoolean(IS_LOTTERY_ENABLED,true);
	}

	public void setLotteryEnabled(boolean isEnabled){
		preferences.putBoolean(IS_LOTTERY_ENABLED,isEnabled);
		preferences.flush();
	}

	private static final String POOL_LOTTERY_COUNT = "poolLotteryCount";
	public String getPoolLotteryCount(){
		// The count is kept as text, not a number, and defaults to "1".
		return preferences.getString(POOL_LOTTERY_COUNT,"1");
	}

	public void setPoolLotteryCount(String count){
		preferences.putString(POOL_LOTTERY_COUNT,count);
		preferences.flush();
	}

	private static final String LUDO_LOTTERY_COUNT = "ludoLotteryCount";
	public String getLudoLotteryCount(){
		return preferences.getString(LUDO_LOTTERY_COUNT,"1");
	}

	public void setLudoLotteryCount(String count){
		preferences.putString(LUDO_LOTTERY_COUNT,count);
		preferences.flush();
	}


	private static final String IS_LOTTERY_ENABLED_FOR_LUDO = "isLotteryEnabledForLudo";

	public boolean isLotteryEnabledForLudo(){
		return preferences.getBoolean(IS_LOTTERY_ENABLED_FOR_LUDO,true);
	}

	public void setLotteryEnabledForLudo(boolean isEnabled){
		preferences.putBoolean(IS_LOTTERY_ENABLED_FOR_LUDO,isEnabled);
		preferences.flush();
	}

	private static final String IS_LOTTERY_ENABLED_FOR_POOL = "isLotteryEnabledForPool";
	public boolean isLotteryEnabledForPool(){
		return preferences.getBoolean(IS_LOTTERY_ENABLED_FOR_POOL,true);
	}

	public void setLotteryEnabledForPool(boolean isEnabled){
		preferences.putBoolean(IS_LOTTERY_ENABLED_FOR_POOL,isEnabled);
		preferences.flush();
	}

	private static final String _TOP_WINNER = "TOP_WINNER";
	public String getTOP_WINNER(){
		// Empty until a value is stored.
		return preferences.getString(_TOP_WINNER,"");
	}

	public void setTOP_WINNER(String value){
		preferences.putString(_TOP_WINNER,value);
		preferences.flush();
	}

	private static final String MY_TICKET = "MY_TICKET";
	public String getMY_TICKET(){
		return preferences.getString(MY_TICKET,"");
	}

	public void setMY_TICKET(String value){
		preferences.putString(MY_TICKET,value);
		preferences.flush();
	}

	private static final String CLAIMED = "CLAIMED";
	public String getCLAIMED(){
		return preferences.getString(CLAIMED,"");
	}

	public void setCLAIMED(String value){
		preferences.putString(CLAIMED,value);
		preferences.flush();
	}

	public void setPokerTaggingTutorialShown(boolean value){
		preferences.putBoolean("pokerTaggingTutorialShown", value);
		preferences.flush();
	}

	public boolean isPokerTaggingTutorialShown(){
		return preferences.getBoolean("pokerTaggingTutorialShown", false);
	}

	public void setPokerOrientationLockEnabled(boolean enabled){
		preferences.putBoolean("pokerOrientationLockEnabled", enabled);
		preferences.flush();
	}

	public boolean isPokerOrientationLockEnabled(){
		return preferences.getBoolean("pokerOrientationLockEnabled", false);
	}

	public void setMessageOnPokerTable(JsonValue messages){
		// Serialized in the same way as setColorCodes, and getMessageOnPokerTable reads it back.
		preferences.putString("messageOnPokerTable", messages.toJson(JsonWriter.OutputType.json));
		preferences.flush();
	}

	public String[] getMessageOnPokerTable(){
		String value = preferences.getString("messageOnPokerTable", "");
		// When nothing is stored, returns two localized fallback lines from TextDataPool, unlike
		// getColorCodes, which returns null.
		if (value.isEmpty())
			return  new String[]{TextDataPool.getInstance().getLocalizedString("bestPlayer_GSPN", "Finding Best Players"),
					TextDataPool.getInstance().getLocalizedString("safeAndSecure_GSPN", "100% Safe and Secure")};
		// Otherwise parses the saved JSON array into a string array.
		return (new JsonReader()).parse(value).asStringArray();
	}

	public void setPokerOrientationButtonChecked(boolean value){
		preferences.putBoolean("pokerOrientationButtonChecked", value);
		preferences.flush();
	}

	public boolean isPokerOrientationButtonChecked(){
		return preferences.getBoolean("pokerOrientationButtonChecked", false);
	}

	public void setDefaultPokerOrientation(int orientation){
		preferences.putInteger("defaultPokerOrientation", orientation);
		preferences.flush();
	}

	public int getDefaultPokerOrientation(){
		// Defaults to 2 when nothing is stored, while the preferred orientation below defaults to
		// -1.
		return preferences.getInteger("defaultPokerOrientation", 2);
	}
	public int getLotteryTutorialVersion(){
		// Defaults to 5 when no tutorial version has been saved.
		return preferences.getInteger("lotteryTutorialVersion", 5);
	}
	public void setLotteryTutorialVersion(int version){
		preferences.putInteger("lotteryTutorialVersion",version);
		preferences.flush();
	}
	
	public void setPreferredPokerOrientation(int preferredPokerOrientation){
		preferences.putInteger("preferredPokerOrientation", preferredPokerOrientation);
		preferences.flush();
	}

	public int getPreferredPokerOrientation(){
		return preferences.getInteger("preferredPokerOrientation", -1);
	}

	public void setSensorBasedOrientationEnabled(boolean enabled){
		preferences.putBoolean("sensorBasedOrientationEnabled", enabled);
		preferences.flush();
	}

	public boolean isSensorBasedOrientationEnabled(){
		return preferences.getBoolean("sensorBasedOrientationEnabled", false);
	}

	public void setNewConnectionLogic(boolean enabled){
		preferences.putBoolean("newConnectionLogic", enabled);
		preferences.flush();
	}

	public boolean isNewConnectionLogic(){
		// Defaults to false until a value is stored.
		return preferences.getBoolean("newConnectionLogic", false);
	}

	public void setHasShownLotteryTutorial(boolean value) {
		preferences.putBoolean("hasShownLotteryTutorial",value);
		preferences.flush();
	}
	public boolean isHasShownLotteryTutorial() {
		return preferences.getBoolean("hasShownLotteryTutorial",false);
	}

	public void setLiveLotteryTutorialEnabled(boolean value){
		preferences.putBoolean("liveLotteryTutorialEnabled", value);
		preferences.flush();

	}
	public boolean isLiveLotteryTutorialEnabled(){
		return preferences.getBoolean("liveLotteryTutorialEnabled", false);

	}

	public boolean isGlobalTargetFunctionalityEnabled(){
		// Global target functionality defaults to enabled.
		return preferences.getBoolean("isGlobalTargetFunctionalityEnabled", true);

	}

	public void setIsGlobalTargetFunctionalityEnabled(boolean value){
		preferences.putBoolean("isGlobalTargetFunctionalityEnabled",value);
		preferences.flush();

	}

	public boolean isSubscriptionEnable(){
		return preferences.getBoolean("isSubscriptionEnable", false);
	}
	public void setIsSubscriptionEnable(boolean value){
		preferences.putBoolean("isSubscriptionEnable",value);
		preferences.flush();
	}

	public void setIsNewUserAddEnabledAfterLotteryWin(boolean value){
		preferences.putBoolean("isNewUserAddEnabledAfterLotteryWin",value);
		preferences.flush();
	}
	public boolean isNewUserAddEnabledAfterLotteryWin(){
	return preferences.getBoolean("isNewUserAddEnabledAfterLotteryWin", false);
	}

	public void setSubscriptionStatus(int value){
		// Stored under the plain key "code", which lives in the same flat namespace as every other
		// key.
		preferences.putInteger("code",value);
		preferences.flush();
	}
	public void setIsUserSubscribed(boolean issubscribed){
		preferences.putBoolean("isUserSubscribed",issubscribed);
		preferences.flush();
	}
	public boolean getIsUserSubscribed(){
		// Returns false until setIsUserSubscribed(true) is stored.
		return preferences.getBoolean("isUserSubscribed", false);
	}

	public void setPurchaseToken(String purchaseToken){
		// Goes through getPrefs(), which is the same store as preferences, and flushes like the
		// other setters.
		getPrefs().putString("purchaseToken", purchaseToken);
		getPrefs().flush();
	}
	public String getPurchaseToken(){
		return getPrefs().getString("purchaseToken","");
	}
}
