/*
 * Keeps the signed-in user's profile, wallet balances, feature flags, display texts and
 * server-sent DTOs in one process-wide object reached through a static instance. createInstance
 * must run before getInstance returns anything but null, and each call replaces the previous
 * object with a fresh one. Most members are plain field accessors. Many text and flag accessors
 * have no field of their own and read or write GamePreferences instead. A few methods have side
 * effects: setCurrencySymbol writes a global constant, updateDailyRewardDTO starts a timer on the
 * controller, and getPokerEntryContest rebuilds its contest from a stored string. Wallet balances
 * normally arrive together through updateBalance.
 */
package com.pelrorex.big.models;

import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.MainController;
import com.pelrorex.big.constants.Constants;
import com.pelrorex.big.games.pokerv2.holdem.PokerEntryContest;
import com.pelrorex.big.games.pokerv2.holdem.helper.PokerContestAppLaunch;
import com.pelrorex.big.network.responses.DailyRewardDTO;
import com.pelrorex.big.network.responses.DailyTargetDTO;
import com.pelrorex.big.network.responses.ReferralEarnDTO;
import com.pelrorex.big.network.responses.SubscriptionPlanDTO;
import com.pelrorex.big.network.responses.TargetWiseGameDTO;
import com.pelrorex.big.network.responses.UserSubscriptionDetailsDTO;
import com.pelrorex.big.network.responses.UserWalletDTO;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.InitialValue;

import java.util.ArrayList;

public class UserProfile {
    /**
     * Shared by every caller and null until createInstance runs; neither createInstance nor
     * getInstance synchronizes.
     */
    private static UserProfile instance;

    /**
     * One of the three float balances that updateBalance overwrites together from a wallet DTO.
     */
    private float playingBalance;

    private String name;
    private String email;
    private String imageUrl;
    private String msisdn;
    private String spinWheelImgUrl;
    private String currencySymbol;
    private String emojiBaseUrl;
    private String earnCashMsgText;
    private String earnCoinsMsgText;
    /**
     * Public, so code can write it directly as well as through setSpinWheelType; both paths change
     * the same value.
     */
    public String spinWheelType;
    private float redeemableBalance;
    private float earningBalance;
    private float maxReferralAmount;
    private float maxReferralChips;
    private int dailyBonusCoins;
    private int pokerBalance;
    /**
     * The explicit 0 matches the int default, so a fresh profile reports no subscription bonus
     * until setSubscriptionBonusCoins is called.
     */
    private int subscriptionBonusCoin = 0;
    private int favouriteGamesCount;
    /**
     * Null until setFavouriteGames receives a non-empty string, so callers of getFavouriteGames
     * must expect null. favouriteGamesCount is a separate value and setFavouriteGames does not
     * change it.
     */
    private String[] favouriteGames;
    private GamesOrdering gamesOrdering;
    private DailyTargetDTO dailyTargetDTO;
    private SubscriptionPlanDTO subscriptionPlanDTO;
    private UserSubscriptionDetailsDTO userSubscriptionDetailsDTO;
    private DailyRewardDTO dailyRewardDTO;
    private ReferralEarnDTO referralEarnDTO;
    private ProfileDialogConfig profileDialogConfig;
    private LotteryHomeScreenDTO lotteryHomeScreenDTO;
    private ArrayList<SpinRewardDTO.RewardData> spinRewardDto;
    private PokerContestAppLaunch pokerContestAppLaunch;
    private PokerEntryContest pokerEntryContest;
    /**
     * These dialog and login flags live only in this object, so a new instance from createInstance
     * starts them all at false.
     */
    private boolean isDailyRewardDialogShown;
    private boolean isSpinWheelDialogShown;
    private boolean isSpinWheelEnabled;
    private boolean msisdnVerified;
    private boolean firstLoginToday;
    private boolean deviceTokenActive;
    private boolean referralCoinsEnabled;
    private boolean isDiamondDisable;
    private boolean reviewEnabled;
    private TargetWiseGameDTO targetWiseGameDTO;


    /**
     * Subscription state fields are written one at a time by their setters, and nothing in this
     * class keeps them consistent with each other or with userSubscriptionDetailsDTO.
     */
    private boolean isUserSubscribed;
    private boolean isSubscriptionRenewOptionEnabled;
    private long subscriptionExpiredTime;
    private int subsPopCode;
    private int popShownCount;




    /**
     * Public as well as exposed through getUserFirstUnclaimedTicket and
     * setUserFirstUnclaimedTicket, so writes through either path are visible to both.
     */
    public TicketDetails userFirstUnclaimedTicket;

    public LanguageDTO getLanguageDTO() {
        return languageDTO;
    }

    public void setLanguageDTO(LanguageDTO languageDTO) {
        this.languageDTO = languageDTO;
    }

    private LanguageDTO languageDTO;
    /**
     * The preferences singleton is fetched once, when this object is constructed, so every
     * delegating accessor below uses whichever GamePreferences instance existed at that moment.
     */
    GamePreferences preferences = GamePreferences.getInstance();
    /**
     * Starts as an empty list rather than null. setBannerList swaps the reference, so after a call
     * with null, getBannerList returns null.
     */
    ArrayList<BannerDTO> bannerList = new ArrayList<>();
    private PoolContestDTO poolContestDTO;
    private LudoContestDTO ludoContestDTO;
    private UserSettingsDto userSettingsDto;
    /**
     * Defaults for a new profile: both popup flags are off and the lottery count is shown.
     */
    private boolean isPremiumMembershipPopupEnabled = false;
    private boolean isHomeScreenLotteryPopUpVisible = false;
    private boolean showLotteryCount = true;


    /**
     * Each rule-data list is final and created empty, and its getter returns the list itself.
     * Callers fill or clear these lists in place, and every holder of the reference sees those
     * changes. Only createInstance starts them empty again, by building a new object.
     */
    private final ArrayList<JsonValue> cricketContestRuleData = new ArrayList<>();
    private final ArrayList<JsonValue> basketBallContestRuleData = new ArrayList<>();
    private final ArrayList<JsonValue> carRaceContestRuleDtoData = new ArrayList<>();
    private final ArrayList<JsonValue> soccerContestRuleData = new ArrayList<>();
    private final ArrayList<JsonValue> fruitChopContestRuleData = new ArrayList<>();
    private final ArrayList<JsonValue> eggTossContestRuleData = new ArrayList<>();
    private final ArrayList<JsonValue> iceBlasterContestRuleData = new ArrayList<>();
    /**
     * Holds an int code, not a boolean; the getter isSubscriptionStatus returns it unchanged.
     */
    private boolean isLotteryWin;
    private int isSubscriptionStatus;

    /**
     * Overwritten on every getInitialValue call, so it only ever holds the most recently built
     * value.
     */
    private InitialValue initialValue;
    private String userId;

    /**
     * Private, so createInstance is the only way to obtain an instance.
     */
    private UserProfile() {

    }

    /**
     * Replaces any existing instance outright. Balances, flags, DTOs and the rule-data lists
     * return to their defaults, while values kept in GamePreferences are untouched and still show
     * through the delegating accessors.
     */
    public static void createInstance() {
        instance = new UserProfile();
    }

    /**
     * Returns null before the first createInstance call. After a later createInstance, references
     * that callers obtained earlier still point at the old object.
     */
    public static UserProfile getInstance() {
        return instance;
    }

    public boolean isDiamondDisable() {
        return isDiamondDisable;
    }

    public void setIsDiamondDisable(boolean diamondDisable) {
        isDiamondDisable = diamondDisable;
    }


    public SubscriptionPlanDTO getSubscriptionPlanDTO() {
        return subscriptionPlanDTO;
    }

    public void setSubscriptionPlanDTO(SubscriptionPlanDTO subscriptionPlanDTO) {
        this.subscriptionPlanDTO = subscriptionPlanDTO;
    }

    public TicketDetails getUserFirstUnclaimedTicket() {
        return userFirstUnclaimedTicket;
    }

    public void setUserFirstUnclaimedTicket(TicketDetails userFirstUnclaimedTicket) {
        this.userFirstUnclaimedTicket = userFirstUnclaimedTicket;
    }

    public UserSubscriptionDetailsDTO getUserSubscriptionDetailsDTO() {
        return userSubscriptionDetailsDTO;
    }

    public void setUserSubscriptionDetailsDTO(UserSubscriptionDetailsDTO userSubscriptionDetailsDTO) {
        this.userSubscriptionDetailsDTO = userSubscriptionDetailsDTO;
    }


    // Shares the same field as the subscription details.
    public UserSubscriptionDetailsDTO getSubscriptionPendingDTO() {
        return userSubscriptionDetailsDTO;
    }

    /**
     * Overwrites whatever setUserSubscriptionDetailsDTO stored, so getUserSubscriptionDetailsDTO
     * returns this value afterwards, and the reverse also holds.
     */
    public void setSubscriptionPendingDTO(UserSubscriptionDetailsDTO subscriptionPendingDTO) {
        this.userSubscriptionDetailsDTO = subscriptionPendingDTO;
    }

    public ArrayList<SpinRewardDTO.RewardData> getSpinRewardDto() {
        return spinRewardDto;
    }

    public void setSpinRewardDto(ArrayList<SpinRewardDTO.RewardData> spinRewardDto) {
        this.spinRewardDto = spinRewardDto;
    }

    public LotteryHomeScreenDTO getLotteryHomeScreenDTO() {
        return lotteryHomeScreenDTO;
    }

    public void setLotteryHomeScreenDTO(LotteryHomeScreenDTO lotteryHomeScreenDTO) {
        this.lotteryHomeScreenDTO = lotteryHomeScreenDTO;
    }

    public PokerContestAppLaunch getPokerContestAppLaunch() {
        return pokerContestAppLaunch;
    }

    /**
     * Takes no argument and always builds a new PokerContestAppLaunch, discarding the previous
     * one. getPokerContestAppLaunch returns null until this has been called at least once.
     */
    public void setPokerContest() {
        pokerContestAppLaunch = new PokerContestAppLaunch();
    }

    // Falls back to the contest stored in preferences and caches it.
    public PokerEntryContest getPokerEntryContest() {
        // An in-memory contest wins, whether it was set directly or rebuilt on an earlier call.
        if (pokerEntryContest != null)
            return pokerEntryContest;
        String pkContest = GamePreferences.getInstance().getPokerEntryContest();
        // A null or empty stored string yields null without caching anything, so every later call
        // reads preferences again until a contest is stored or set.
        if (pkContest != null && !pkContest.isEmpty()) {
            pokerEntryContest = new PokerEntryContest(pkContest);
            // The turn time is copied into preferences only when the contest is rebuilt from the
            // stored string. A contest passed to setPokerEntryContest does not update it.
            preferences.setPokerTurnTime(pokerEntryContest.getPokerTurnTime());
            return pokerEntryContest;
        }
        return null;
    }

    /**
     * Passing null clears the cache, so the next getPokerEntryContest falls back to preferences
     * again.
     */
    public void setPokerEntryContest(PokerEntryContest pokerEntryContest) {
        this.pokerEntryContest = pokerEntryContest;
    }

    public ArrayList<BannerDTO> getBannerList() {
        return bannerList;
    }

    public void setBannerList(ArrayList<BannerDTO> bannerList) {
        this.bannerList = bannerList;
    }

    public UserSettingsDto getUserSettingsDto() {
        return userSettingsDto;
    }

    public void setUserSettingsDto(UserSettingsDto userSettingsDto) {
        this.userSettingsDto = userSettingsDto;
    }

    public boolean isHomeScreenLotteryPopUpVisible() {
        return isHomeScreenLotteryPopUpVisible;
    }

    public void setHomeScreenLotteryPopUpVisible(boolean homeScreenLotteryPopUpVisible) {
        isHomeScreenLotteryPopUpVisible = homeScreenLotteryPopUpVisible;
    }

    public boolean isPremiumMembershipPopupEnabled() {
        return isPremiumMembershipPopupEnabled;
    }

    public void setIsPremiumMembershipPopupEnabled(boolean premiumMembershipPopupEnabled) {
        isPremiumMembershipPopupEnabled = premiumMembershipPopupEnabled;
    }

    public boolean isShowLotteryCount() {
        return showLotteryCount;
    }

    public void setShowLotteryCount(boolean showLotteryCount) {
        this.showLotteryCount = showLotteryCount;
    }

    /**
     * Returns the live final list rather than a copy; the other rule-data getters below behave the
     * same way.
     */
    public ArrayList<JsonValue> getCricketContestRuleData() {
        return cricketContestRuleData;
    }
    public ArrayList<JsonValue> getBasketBallContestRuleData() {
        return basketBallContestRuleData;
    }
    public ArrayList<JsonValue> getCarRaceContestRuleDtoData() {
        return carRaceContestRuleDtoData;
    }
    public ArrayList<JsonValue> getSoccerContestRuleData() {
        return soccerContestRuleData;
    }
    public ArrayList<JsonValue> getFruitChopContestRuleData() {
        return fruitChopContestRuleData;
    }
    public ArrayList<JsonValue> getEggTossContestRuleData() {
        return eggTossContestRuleData;
    }
    public ArrayList<JsonValue> getIceBlasterContestRuleData() {
        return iceBlasterContestRuleData;
    }

    public boolean isReviewEnabled() {
        return reviewEnabled;
    }

    public void setReviewEnabled(boolean reviewEnabled) {
        this.reviewEnabled = reviewEnabled;
    }

    /**
     * From here on, the text getters and setters hold no state in this object. Each one forwards
     * to the matching GamePreferences method, so values set here are still read back after
     * createInstance replaces the profile.
     */
    public String getCollectDiamondText() {
        return preferences.getCollectDiamondText();
    }

    public void setCollectDiamondText(String collectDiamondText) {
        preferences.setCollectDiamondText(collectDiamondText);
    }

    public String getTargetHeaderBeforeText() {
        return preferences.getTargetHeaderBeforeText();
    }

    public void setTargetHeaderBeforeText(String targetHeaderBeforeText) {
        preferences.setTargetHeaderBeforeText(targetHeaderBeforeText);
    }

    public String getTargetHeaderAfterText() {
        return preferences.getTargetHeaderAfterText();
    }

    public void setTargetHeaderAfterText(String targetHeaderAfterText) {
        preferences.setTargetHeaderAfterText(targetHeaderAfterText);
    }

    public String getTimerHourText() {
        return preferences.getTimerHourText();
    }

    public void setTimerHourText(String timerHourText) {
        preferences.setTimerHourText(timerHourText);
    }

    public String getTimerMinText() {
        return preferences.getTimerMinText();
    }

    public void setTimerMinText(String timerMinText) {
        preferences.setTimerMinText(timerMinText);
    }

    public String getTimerSecText() {
        return preferences.getTimerSecText();
    }

    public void setTimerSecText(String timerSecText) {
        preferences.setTimerSecText(timerSecText);
    }

    public String getHelloUserText() {
        return preferences.getHelloUserText();
    }

    public void setHelloUserText(String helloUserText) {
        preferences.setHelloUserText(helloUserText);
    }

    public String getNewTargetTimerHeaderText() {
        return preferences.getNewTargetTimerHeaderText();
    }

    public void setNewTargetTimerHeaderText(String newTargetTimerHeaderText) {
        preferences.setNewTargetTimerHeaderText(newTargetTimerHeaderText);
    }

    public String getNewTargetRefreshHeaderText() {
        return preferences.getNewTargetRefreshHeaderText();
    }

    public void setNewTargetRefreshHeaderText(String newTargetRefreshHeaderText) {
        preferences.setNewTargetRefreshHeaderText(newTargetRefreshHeaderText);
    }

    public String getNewTargetRefreshButtonText() {
        return preferences.getNewTargetRefreshButtonText();
    }

    public void setNewTargetRefreshButtonText(String newTargetRefreshButtonText) {
        preferences.setNewTargetRefreshButtonText(newTargetRefreshButtonText);
    }

    public String getMenuUserIdText() {
        return preferences.getMenuUserIdText();
    }

    public void setMenuUserIdText(String menuUserIdText) {
        preferences.setMenuUserIdText(menuUserIdText);
    }

    public String getMenuEarnedText() {
        return preferences.getMenuEarnedText();
    }

    public void setMenuEarnedText(String menuEarnedText) {
        preferences.setMenuEarnedText(menuEarnedText);
    }

    public String getMenuEarnedCollectedText() {
        return preferences.getMenuEarnedCollectedText();
    }

    public void setMenuEarnedCollectedText(String menuEarnedCollectedText) {
        preferences.setMenuEarnedCollectedText(menuEarnedCollectedText);
    }

    public String getMenuProfileText() {
        return preferences.getMenuProfileText();
    }

    public void setMenuProfileText(String menuProfileText) {
        preferences.setMenuProfileText(menuProfileText);
    }

    public String getMenuRedeemText() {
        return preferences.getMenuRedeemText();
    }

    public void setMenuRedeemText(String menuRedeemText) {
        preferences.setMenuRedeemText(menuRedeemText);
    }

    public String getMenuReferAndEarnText() {
        return preferences.getMenuReferAndEarnText();
    }

    public void setMenuReferAndEarnText(String menuReferAndEarnText) {
        preferences.setMenuReferAndEarnText(menuReferAndEarnText);
    }

    public String getMenuTransactionsText() {
        return preferences.getMenuTransactionsText();
    }

    public void setMenuTransactionsText(String menuTransactionsText) {
        preferences.setMenuTransactionsText(menuTransactionsText);
    }

    public String getMenuHelpSupportText() {
        return preferences.getMenuHelpSupportText();
    }

    public void setMenuHelpSupportText(String menuHelpSupportText) {
        preferences.setMenuHelpSupportText(menuHelpSupportText);
    }

    public String getMenuSettingsText() {
        return preferences.getMenuSettingsText();
    }

    public void setMenuSettingsText(String menuSettingsText) {
        preferences.setMenuSettingsText(menuSettingsText);
    }

    public String getMenuAppVersionText() {
        return preferences.getMenuAppVersionText();
    }

    public void setMenuAppVersionText(String menuAppVersionText) {
        preferences.setMenuAppVersionText(menuAppVersionText);
    }

    /**
     * userId is held only in this object and is null on a new instance until setUserId runs.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isUserSubscribed() {
        return isUserSubscribed;
    }

    public void setUserSubscribed(boolean userSubscribed) {
        isUserSubscribed = userSubscribed;
    }

    public void setIsSubscriptionRenewOptionEnabled(boolean subscriptionRenewOptionEnabled) {
        isSubscriptionRenewOptionEnabled = subscriptionRenewOptionEnabled;
    }

    public boolean isSubscriptionRenewOptionEnabled() {
        return isSubscriptionRenewOptionEnabled;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDailyRewardDialogShown() {
        return isDailyRewardDialogShown;
    }

    public void setDailyRewardDialogShown(boolean dailyRewardDialogShown) {
        isDailyRewardDialogShown = dailyRewardDialogShown;
    }

    /**
     * Read-only here: the flag comes from preferences, and this class offers no setter for it.
     */
    public boolean isGlobalTargetFunctionalityEnabled() {
        return preferences.isGlobalTargetFunctionalityEnabled();
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImageUrl() {
        return this.imageUrl;

    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getEmojiBaseUrl() {
        return this.emojiBaseUrl;

    }

    public void setEmojiBaseUrl(String emojiBaseUrl) {
        this.emojiBaseUrl = emojiBaseUrl;
    }

    public String getMsisdn() {
        return this.msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getSpinWheelImgUrl() {
        return spinWheelImgUrl;
    }

    public void setSpinWheelImgUrl(String spinWheelImgUrl) {
        this.spinWheelImgUrl = spinWheelImgUrl;
    }

    public String getSpinWheelType() {
        return spinWheelType;
    }

    public void setSpinWheelType(String spinWheelType) {
        this.spinWheelType = spinWheelType;
    }

    public boolean isSpinWheelDialogShown() {
        return this.isSpinWheelDialogShown;
    }

    public void setSpinWheelDialogShown(boolean spinWheelDialogShown) {
        isSpinWheelDialogShown = spinWheelDialogShown;
    }

    public boolean isSpinWheelEnabled() {
        return this.isSpinWheelEnabled;
    }

    public void setSpinWheelEnabled(boolean spinWheelEnabled) {
        this.isSpinWheelEnabled = spinWheelEnabled;
    }

    public boolean isMsisdnVerified() {
        return msisdnVerified;
    }

    public void setMsisdnVerified(boolean msisdnVerified) {
        this.msisdnVerified = msisdnVerified;
    }

    /**
     * Backed by the pokerBalance field. Unlike the other balances it is an int and is not touched
     * by updateBalance.
     */
    public int getPokerBalance() {
        return pokerBalance;
    }

    public void setPokerBalance(int balance) {
        pokerBalance = balance;
    }

    public float getPlayingBalance() {
        return playingBalance;
    }

    public void setPlayingBalance(float playingBalance) {
        this.playingBalance = playingBalance;
    }

    public float getEarningBalance() {
        return earningBalance;
    }

    public void setEarningBalance(float earningBalance) {
        this.earningBalance = earningBalance;
    }

    public float getRedeemableBalance() {
        return redeemableBalance;
    }

    public void setRedeemableBalance(float redeemableBalance) {
        this.redeemableBalance = redeemableBalance;
    }

    public void setDailyBonusCoins(int bonusCoins) {
        dailyBonusCoins = bonusCoins;
    }

    public int getDailyBonusCoins() {
        return dailyBonusCoins;
    }

    /**
     * Writes the subscriptionBonusCoin field, which getSubscriptionBonusCoins reads back
     * unchanged.
     */
    public void setSubscriptionBonusCoins(int bonusCoins) {
        subscriptionBonusCoin = bonusCoins;
    }

    public int getSubscriptionBonusCoins() {
        return subscriptionBonusCoin;
    }


    /**
     * The wallet DTO must not be null, since its getters are called right away. The three setters
     * are independent, so their order does not matter. For example, a wallet reporting redeemable
     * 10.5, playing 20 and earning 3 leaves exactly those floats in the matching fields. Any other
     * balance field keeps its current value.
     */
    public void updateBalance(UserWalletDTO userWalletDTO) {
        setRedeemableBalance(userWalletDTO.getRedeemableBalance());
        setPlayingBalance(userWalletDTO.getPlayingBalance());
        setEarningBalance(userWalletDTO.getEarningBalance());
    }

    public int getFavouriteGamesCount() {
        return favouriteGamesCount;
    }

    public void setFavouriteGamesCount(int favouriteGamesCount) {
        this.favouriteGamesCount = favouriteGamesCount;
    }

    public void setFavouriteGames(String favouriteGamesStr) {
        // An empty string leaves the previous array in place rather than clearing it, and a null
        // argument throws NullPointerException on isEmpty.
        if (!favouriteGamesStr.isEmpty()) {
            // The pipe is escaped because split takes a regular expression, where a bare | means
            // alternation. For example, "ludo|pool|poker" gives three entries, while "ludo|pool|"
            // gives two because String.split drops trailing empty strings.
            this.favouriteGames = favouriteGamesStr.split("\\|");
        }
    }

    public String[] getFavouriteGames() {
        return favouriteGames;

    }

    public GamesOrdering getGamesOrdering() {
        return gamesOrdering;
    }

    public void setGamesOrdering(GamesOrdering gamesOrdering) {
        this.gamesOrdering = gamesOrdering;
    }

    public DailyTargetDTO getDailyTargetDTO() {
        return dailyTargetDTO;
    }

    public void setDailyTargetDTO(DailyTargetDTO targetDTO) {
        dailyTargetDTO = targetDTO;
    }

    public DailyRewardDTO getDailyRewardDTO() {
        return dailyRewardDTO;
    }

    /**
     * Stores the DTO first. The timer starts, with the remaining time the DTO reports, only when
     * the DTO is non-null. Passing null clears the stored value but leaves any running timer
     * alone. setDailyRewardDTO further down stores the DTO without starting a timer.
     */
    public void updateDailyRewardDTO(MainController mainController, DailyRewardDTO dailyRewardDTO) {
        this.dailyRewardDTO = dailyRewardDTO;
        if (dailyRewardDTO != null)
            mainController.startDailyRewardTimer(dailyRewardDTO.getDailyRewardRemainingTime());
    }

    /**
     * Also writes the global Constants.CURRENCY_SYMBOL, so code reading that constant sees the new
     * symbol at once. A new instance from createInstance does not reset the constant.
     */
    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
        Constants.CURRENCY_SYMBOL = currencySymbol;
    }

    public boolean isFirstLoginToday() {
        return firstLoginToday;
    }

    public void setFirstLoginToday(boolean firstLoginToday) {
        this.firstLoginToday = firstLoginToday;
    }

    /**
     * Builds a new InitialValue from the stored parameters on every call. The result therefore
     * reflects preferences at the time of the call, and two calls return different objects.
     */
    public InitialValue getInitialValue() {
        initialValue = new InitialValue(preferences.getInitialParameters());
        return initialValue;
    }

    public boolean isDeviceTokenActive() {
        return deviceTokenActive;
    }

    public void setDeviceTokenActive(boolean deviceTokenActive) {
        this.deviceTokenActive = deviceTokenActive;
    }

    public String getPlayNowButtonText() {
        return preferences.getPlayNowButtonText();
    }

    public void setPlayNowButtonText(String playNowButtonText) {
        preferences.setPlayNowButtonText(playNowButtonText);
    }

    public String getMoreGamesMsgText() {
        return preferences.getMoreGamesMsgText();
    }

    public void setMoreGamesMsgText(String moreGamesMsgText) {
        preferences.setMoreGamesMsgText(moreGamesMsgText);
    }

    public String getGamesTabText() {
        return preferences.getGamesTabText();
    }

    public void setGamesTabText(String gamesTabText) {
        preferences.setGamesTabText(gamesTabText);
    }

    public String getReferEarnTabText() {
        return preferences.getReferEarnTabText();

    }

    public void setReferEarnTabText(String referEarnTabText) {
        preferences.setReferEarnTabText(referEarnTabText);
    }

    public String getRewardTabText() {
        return preferences.getRewardTabText();
    }

    public void setRewardTabText(String rewardTabText) {
        preferences.setRewardTabText(rewardTabText);
    }

    public String getEarnCashMsgText() {
        return earnCashMsgText;
    }

    public void setEarnCashMsgText(String earnCashMsgText) {
        this.earnCashMsgText = earnCashMsgText;
    }

    public String getEarnCoinsMsgText() {
        return earnCoinsMsgText;
    }

    public void setEarnCoinsMsgText(String earnCoinsMsgText) {
        this.earnCoinsMsgText = earnCoinsMsgText;
    }

    /**
     * The cash referral flag is kept in preferences, while the coins referral flag below is a
     * plain field. After createInstance, the cash flag still reads its stored value but the coins
     * flag goes back to false.
     */
    public boolean isReferralCashEnabled() {
        return preferences.isReferralCashEnabled();

    }

    public void setReferralCashEnabled(boolean referralCashEnabled) {

        // Writes through to preferences and keeps no copy in this object.
        preferences.setReferralCashEnabled(referralCashEnabled);
    }

    public boolean isReferralCoinsEnabled() {
        return referralCoinsEnabled;
    }

    public void setReferralCoinsEnabled(boolean referralCoinsEnabled) {
        this.referralCoinsEnabled = referralCoinsEnabled;
    }

    public float getMaxReferralAmount() {
        return maxReferralAmount;
    }

    public void setMaxReferralAmount(float maxReferralAmount) {
        this.maxReferralAmount = maxReferralAmount;
    }

    public float getMaxReferralChips() {
        return maxReferralChips;
    }

    public void setMaxReferralChips(float maxReferralChips) {
        this.maxReferralChips = maxReferralChips;
    }

    public ProfileDialogConfig getProfileDialogConfig() {
        return profileDialogConfig;
    }

    public void setProfileDialogConfig(ProfileDialogConfig profileDialogConfig) {
        this.profileDialogConfig = profileDialogConfig;
    }

    public LudoContestDTO getLudoContestDTO() {
        return ludoContestDTO;
    }

    public void setLudoContestDTO(LudoContestDTO ludoContestDTO) {
        this.ludoContestDTO = ludoContestDTO;
    }

    public PoolContestDTO getPoolContestDTO() {
        return poolContestDTO;
    }

    public void setPoolContestDTO(PoolContestDTO poolContestDTO) {
        this.poolContestDTO = poolContestDTO;
    }

    public ReferralEarnDTO getReferralEarnDTO() {
        return referralEarnDTO;
    }

    public void setReferralEarnDTO(ReferralEarnDTO referralEarnDTO) {
        this.referralEarnDTO = referralEarnDTO;
    }

    /**
     * Unlike updateDailyRewardDTO, this only stores the DTO and does not start the daily reward
     * timer.
     */
    public void setDailyRewardDTO(DailyRewardDTO dailyRewardDTO) {
        this.dailyRewardDTO = dailyRewardDTO;
    }


    public TargetWiseGameDTO getTargetWiseGameDTO() {
        return targetWiseGameDTO;
    }

    public void setTargetWiseGameDTO(TargetWiseGameDTO targetWiseGameDTO) {
        this.targetWiseGameDTO = targetWiseGameDTO;
    }

    /**
     * Stored and returned as given, with no conversion or check against the current time in this
     * class.
     */
    public long getSubscriptionExpiredTime() {
        return subscriptionExpiredTime;
    }

    public void setSubscriptionExpiredTime(long subscriptionExpiredTime) {
        this.subscriptionExpiredTime = subscriptionExpiredTime;
    }

    public int getSubsPopCode() {
        return subsPopCode;
    }

    public void setSubsPopCode(int subsPopCode) {
        this.subsPopCode = subsPopCode;
    }

    public int getPopShownCount() {
        return popShownCount;
    }

    public void setPopShownCount(int popShownCount) {
        this.popShownCount = popShownCount;
    }

    public boolean isLotteryWin() {
        return isLotteryWin;
    }

    public void setIsLotteryWin(boolean isLotteryWin) {
        this.isLotteryWin = isLotteryWin;
    }

    /**
     * Despite the boolean-style name, this returns the int code set by setSubscriptionStatus, and
     * 0 on a new instance.
     */
    public int isSubscriptionStatus() {
        return isSubscriptionStatus;
    }

    public void setSubscriptionStatus(int isSubscriptionStatus) {
        this.isSubscriptionStatus = isSubscriptionStatus;
    }
}
