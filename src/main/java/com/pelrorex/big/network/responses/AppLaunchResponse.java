/*
 * Decodes the compressed launch payload and spreads its fields across two shared singletons:
 * GamePreferences, which holds settings such as server endpoints, ad and lottery flags, and
 * UserProfile, which holds in-memory user data, screen texts and DTOs. parse handles the full
 * launch response and passes the nested subscription-pending object on to
 * parsePurchaseTokenResponse. Within parse, the global-target flag is stored first and read back
 * later to decide whether the daily target is built. parseUserProfileResponse refreshes a narrower
 * set of profile fields from a separately compressed profile response. All three methods are
 * static and write straight into the singletons, so later readers see whatever the last parse
 * stored.
 */
package com.pelrorex.big.network.responses;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.pelrorex.big.models.BannerDTO;
import com.pelrorex.big.models.GamesOrdering;
import com.pelrorex.big.models.LanguageDTO;
import com.pelrorex.big.models.LotteryHomeScreenDTO;
import com.pelrorex.big.models.LudoContestDTO;
import com.pelrorex.big.models.PoolContestDTO;
import com.pelrorex.big.models.PopupDTO;
import com.pelrorex.big.models.ProfileDialogConfig;
import com.pelrorex.big.models.SpinRewardDTO;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.models.UserSettingsDto;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;

import java.util.ArrayList;

public class AppLaunchResponse {

	/**
	 * Expects a compressed string, which GameUtils.uncompress turns into JSON text. Keys read with
	 * getString, getFloat, getLong or getBoolean without a default are required, because libGDX
	 * throws when a named child is absent. A throw stops the parse part way, and every setter that
	 * already ran keeps its new value. Optional blocks are guarded by has(), and getters with a
	 * default fall back when their key is missing.
	 */
	public static void parse(String compressedStr) {
		GamePreferences preferences = GamePreferences.getInstance();
		UserProfile userProfile = UserProfile.getInstance();
		String tempStr = GameUtils.uncompress(compressedStr);
		// The payload carries game server keys, so it is not written to the log
		Gdx.app.error("App Launch", "response received");

		JsonReader jr = new JsonReader();
		JsonValue root = jr.parse(tempStr);

		// The configDto key must be present. If its value is JSON null, the whole config block is
		// skipped, so none of the config setters run in this call.
		JsonValue configDto = root.get("configDto");
		if(!configDto.isNull()) {

			preferences.setConfigUpdateTime(configDto.getLong("configUpdatedTime"));

			if (configDto.has("initialParameters")) {
				// The nested object is re-serialized to compact JSON text and stored in that form.
				preferences.setInitialParameters(configDto.get("initialParameters").toJson(JsonWriter.OutputType.json));
			}

			// Each game server block is gated on its ip key alone. Inside the block the port falls
			// back to a fixed default when missing, but the ip and key are read without defaults
			// and must be present.
			if(configDto.has("ludoIp")) {
				preferences.setLudoPort(configDto.getInt("ludoPort", 12346));
				preferences.setLudoIp(configDto.getString("ludoIp"));
				preferences.setLudoKey(configDto.getString("ludoKey"));
			}

			if(configDto.has("poolIp")) {
				preferences.setPoolPort(configDto.getInt("poolPort", 12346));
				preferences.setPoolIp(configDto.getString("poolIp"));
				preferences.setPoolKey(configDto.getString("poolKey"));
			}

			if(configDto.has("pokerIp")) {
				// The poker endpoint is stored through the general game server setters, not
				// poker-named ones.
				preferences.setGamerServerPort(configDto.getInt("pokerPort", 12346));
				preferences.setGameServerIp(configDto.getString("pokerIp"));
				preferences.setGameServerKey(configDto.getString("pokerKey"));
			}

			if (configDto.has("pokerContestRuleDto")) {
				preferences.setPokerHoldemContest(configDto.get("pokerContestRuleDto").toJson(JsonWriter.OutputType.json));
				// setPokerContest takes no argument and is called only after the new rule JSON has
				// been stored in preferences.
				UserProfile.getInstance().setPokerContest();
			}

			// This run of menu, timer, tab and target texts has no defaults, so every one of these
			// keys must be present in configDto.
			userProfile.setPlayNowButtonText(configDto.getString("playNowButtonText"));
			userProfile.setMoreGamesMsgText(configDto.getString("moreGamesMsgText"));
			userProfile.setGamesTabText(configDto.getString("gamesTabText"));
			userProfile.setEmojiBaseUrl(configDto.getString("emojiBaseUrl", "https://emoji-cdn.example/img/emoji/"));

			userProfile.setMenuUserIdText(configDto.getString("menuUserIdText"));
			userProfile.setMenuEarnedText(configDto.getString("menuEarnedText"));
			userProfile.setMenuEarnedCollectedText(configDto.getString("menuEarnedCollectedText"));
			userProfile.setTimerHourText(configDto.getString("timerHourText"));
			userProfile.setTimerMinText(configDto.getString("timerMinText"));
			userProfile.setTimerSecText(configDto.getString("timerSecText"));
			userProfile.setHelloUserText(configDto.getString("helloUserText"));
			userProfile.setNewTargetTimerHeaderText(configDto.getString("newTargetTimerHeaderText"));
			userProfile.setNewTargetRefreshHeaderText(configDto.getString("newTargetRefreshHeaderText"));
			userProfile.setNewTargetRefreshButtonText(configDto.getString("newTargetRefreshButtonText"));
			userProfile.setCollectDiamondText(configDto.getString("collectDiamondText"));
			userProfile.setTargetHeaderBeforeText(configDto.getString("targetHeaderBeforeText"));
			userProfile.setTargetHeaderAfterText(configDto.getString("targetHeaderAfterText"));
			userProfile.setMenuProfileText(configDto.getString("menuProfileText"));
			userProfile.setMenuRedeemText(configDto.getString("menuRedeemText"));
			userProfile.setMenuReferAndEarnText(configDto.getString("menuReferAndEarnText"));
			userProfile.setMenuTransactionsText(configDto.getString("menuTransactionsText"));
			userProfile.setMenuHelpSupportText(configDto.getString("menuHelpSupportText"));
			userProfile.setMenuSettingsText(configDto.getString("menuSettingsText"));
			userProfile.setMenuAppVersionText(configDto.getString("menuAppVersionText"));

			userProfile.setReferEarnTabText(configDto.getString("referEarnTabText"));
			userProfile.setRewardTabText(configDto.getString("rewardTabText"));
			userProfile.setReferralCashEnabled(configDto.getBoolean("isReferralCashEnabled", false));
			// These are the same two refresh-text keys already given to the profile above; here
			// they are also kept in preferences, with fallback strings.
			preferences.setTargetRefreshHeaderText(configDto.getString("newTargetRefreshHeaderText", "Refresh to get new target!!"));
			preferences.setTargetRefreshButtonText(configDto.getString("newTargetRefreshButtonText", "Refresh Now"));
			// assertValue has no default, so the key is required.
			preferences.setAssertValue(configDto.getString("assertValue"));

			// Unlike the game blocks above, where one ip key gates port, ip and key together, each
			// rocket server field here is checked on its own.
			if (configDto.has("rocketPort")) {
				preferences.setRocketCashServerPort(configDto.getInt("rocketPort", 12346));
			}

			if (configDto.has("rocketIp")) {
				preferences.setRocketCashServerHost(configDto.getString("rocketIp", ""));
			}

			if (configDto.has("rocketKey")) {
				preferences.setRocketCashServerKey(configDto.getString("rocketKey", ""));
			}

			// Each ad flag defaults to false, so a missing key turns that ad type off.
			preferences.setBannerAdsEnabled(configDto.getBoolean("isBannerAdsEnabled", false));
			preferences.setLudoBannerAdsEnabled(configDto.getBoolean("isLudoBannerAdsEnabled", false));
			preferences.setInterstitialAdsEnabled(configDto.getBoolean("isInterstitialAdsEnabled", false));
		}

		if(root.has("banners")) {
			// A fresh list is built on each call and replaces the profile's banner list. An empty
			// array yields an empty list.
			ArrayList<BannerDTO> list = new ArrayList<>();
			JsonValue jsonValue = root.get("banners");
			for (JsonValue j : jsonValue) {
				list.add(new BannerDTO(j));
			}
			userProfile.setBannerList(list);
		}

		if(root.has("spinWheelRewardDto")){
			SpinRewardDTO spinRewardDTO = new SpinRewardDTO(root.get("spinWheelRewardDto"));
			// Only the extracted rewards data is kept on the profile; the wrapper DTO is dropped.
			userProfile.setSpinRewardDto(spinRewardDTO.getRewardsData());
		}

		if(root.has("spinWheelImgUrl")){
			userProfile.setSpinWheelImgUrl(root.getString("spinWheelImgUrl",""));
		}

		if(root.has("isSpinWheelDialogShown")){
			userProfile.setSpinWheelDialogShown(root.getBoolean("isSpinWheelDialogShown", false));
			userProfile.setSpinWheelEnabled(root.getBoolean("isSpinWheelDialogShown", false));
		}

		if(root.has("spinWheelType")){
			userProfile.setSpinWheelType(root.getString("spinWheelType",""));
		}

		preferences.setLotteryTutorialVersion(root.getInt("lotteryTutorialVersion", 5));

		if(root.has("countryWiseLangSupportData")) {
			// The language DTO must be set first, because the selected language is read back from
			// the profile on the next line and saved to preferences.
			userProfile.setLanguageDTO(new LanguageDTO(root.get("countryWiseLangSupportData")));
			preferences.setUserLang(userProfile.getLanguageDTO().getSelectedLang());
		}

		// userSettingsDto is read without a has() check. The three lines after it copy the sound,
		// vibration and notification choices from the newly built DTO into preferences.
		userProfile.setUserSettingsDto(new UserSettingsDto(root.get("userSettingsDto")));
		preferences.setGameSoundEnabled(userProfile.getUserSettingsDto().isGameSound());
		preferences.setVibrationEnabled(userProfile.getUserSettingsDto().isGameVibration());
		preferences.setNotificationEnabled(userProfile.getUserSettingsDto().isNotificationSound());

		// This flag defaults to true. It must be stored before the target block further down,
		// which reads it back through preferences.
		preferences.setIsGlobalTargetFunctionalityEnabled(root.getBoolean("isGlobalTargetFunctionalityEnabled",true));
		if(root.has("isNewUserAddEnabledAfterLotteryWin")) {
			preferences.setIsNewUserAddEnabledAfterLotteryWin(root.getBoolean("isNewUserAddEnabledAfterLotteryWin", false));
		}
		if(root.has("isSubscriptionEnable")){
			preferences.setIsSubscriptionEnable(root.getBoolean("isSubscriptionEnable",false));
		}

		// The lottery flags default to off, and the lottery counts are kept as strings that
		// default to "1".
		preferences.setLotteryEnabled(root.getBoolean("isLotteryEnabled", false));
		preferences.setLotteryEnabledForLudo(root.getBoolean("isLotteryEnabledForLudo", false));
		preferences.setLotteryEnabledForPool(root.getBoolean("isLotteryEnabledForPool", false));
		preferences.setLudoLotteryCount(root.getString("ludoLotteryCount","1"));
		preferences.setPoolLotteryCount(root.getString("poolLotteryCount","1"));
		preferences.setLiveLotteryTutorialEnabled(root.getBoolean("liveLotteryTutorialEnabled", false));
		preferences.setScratchHereInPrLanguage(root.getBoolean("isScratchHereInPrLanguage", false));
		userProfile.setHomeScreenLotteryPopUpVisible(root.getBoolean("isLotteryHomeScreenEnabled", false));
		// The promotion fields have no defaults, so each key is required. The second amount's key
		// starts with a capital R and must match it exactly.
		preferences.setPromotionBannerUrl(root.getString("promotionBannerUrl"));
		preferences.setBannerVendor(root.getString("bannerVendor"));
		preferences.setBigCashPromoAmount(root.getFloat("bigCashPromoAmount"));
		preferences.setRummyKhelPromoAmount(root.getFloat("RummyKhelPromoAmount"));
		preferences.setPromotionBannerUrlV2(root.getString("promotionBannerUrlV2"));;
		preferences.setPromotionRedUrl(root.getString("promotionRedUrl"));

		preferences.setPromoEndScreenEnabled(root.getBoolean("isPromoEndScreenEnabled", false));
		preferences.setPromoHomeScreenEnabled(root.getBoolean("isPromoHomeScreenEnabled", false));


		// The user id comes from preferences, not from the payload.
		userProfile.setUserId(preferences.getUserID());
		if(root.has("isUserSubscribed")) {
			System.out.println("isUserSubscribed"+root.getBoolean("isUserSubscribed"));
			userProfile.setUserSubscribed(root.getBoolean("isUserSubscribed", false));
			preferences.setIsUserSubscribed(root.getBoolean("isUserSubscribed", false));
		}

		if(root.has("isSubscriptionPending")){
			System.out.println("isSubscriptionPending-----1233"+root.get("isSubscriptionPending").toJson(JsonWriter.OutputType.json));
			// The pending object is turned back into JSON text and handed to
			// parsePurchaseTokenResponse. That method parses it again and sets subscription
			// status, expiry and code on the profile.
			parsePurchaseTokenResponse(root.get("isSubscriptionPending").toJson(JsonWriter.OutputType.json));
		}

		// Name and image fall back to the values saved in preferences, so a response without them
		// keeps the locally stored ones.
		userProfile.setName(root.getString("name", preferences.getName()));
		userProfile.setDailyRewardDialogShown(root.getBoolean("isDailyRewardDialogShown", false));

		userProfile.setImageUrl(root.getString("imageUrl", preferences.getImageURL()));
		userProfile.setEmail(root.getString("emailId", ""));
		userProfile.setMsisdn(root.getString("msisdn", ""));
		// Each balance defaults to 0 when its key is missing.
		userProfile.setPlayingBalance(root.getFloat("playingBalance", 0));
		userProfile.setEarningBalance(root.getFloat("earningBalance", 0));
		userProfile.setRedeemableBalance(root.getFloat("redeemableBalance", 0));
		userProfile.setCurrencySymbol(root.getString("currencySymbol", "$"));
		userProfile.setFavouriteGamesCount(root.getInt("favoriteGamesCount", 3));
		userProfile.setFavouriteGames(root.getString("favoriteGames", ""));
		// gamesOrdering is read without a has() check.
		userProfile.setGamesOrdering(new GamesOrdering(root.get("gamesOrdering")));

		// The daily target is built only when the flag stored above is on and the response carries
		// the target DTO. Otherwise the profile's current target is not touched here.
		if (preferences.isGlobalTargetFunctionalityEnabled()) {
			if(root.has("globalTargetResDto")) {
				userProfile.setDailyTargetDTO(new DailyTargetDTO(root.get("globalTargetResDto")));
			}
		}

		userProfile.setDeviceTokenActive(root.getBoolean("deviceTokenActive", false));

		if(root.has("ludoContestData"))
			userProfile.setLudoContestDTO(new LudoContestDTO(root.get("ludoContestData")));

		if(root.has("poolContestData"))
			userProfile.setPoolContestDTO(new PoolContestDTO(root.get("poolContestData")));

		userProfile.setReferralCoinsEnabled(root.getBoolean("isReferralCoinsEnabled", false));
		userProfile.setEarnCashMsgText(root.getString("earnCashMsgText", ""));
		userProfile.setEarnCoinsMsgText(root.getString("earnCoinsMsgText", ""));
		
		userProfile.setMaxReferralAmount(root.getFloat("maxReferralAmount", 0));
		userProfile.setMaxReferralChips(root.getFloat("maxReferralChips", 0));

		userProfile.setReviewEnabled(root.getBoolean("isRated", false));

		// For these blocks has() alone is not enough: a key that is present but holds JSON null
		// also skips parsing.
		if (root.has("popupDto") && !root.get("popupDto").isNull()) {
			PopupDTO.parse(root.get("popupDto"));
		}

		if (root.has("lotteryHomeScreenData") && !root.get("lotteryHomeScreenData").isNull()) {
			// Handle lottery home screen data
			if (!userProfile.isGlobalTargetFunctionalityEnabled()) {
				userProfile.setLotteryHomeScreenDTO(new LotteryHomeScreenDTO(root.get("lotteryHomeScreenData")));
			}
		}

		if (root.has("subscriptionPlans") && !root.get("subscriptionPlans").isNull()) {
			userProfile.setSubscriptionPlanDTO(new SubscriptionPlanDTO(root.get("subscriptionPlans")));
		}
		if(root.has("isSubscriptionRenewOptionEnabled")){
			userProfile.setIsSubscriptionRenewOptionEnabled(root.getBoolean("isSubscriptionRenewOptionEnabled",false));
		}

		if(root.has("showUserSubscriptionDetails") && !root.get("showUserSubscriptionDetails").isNull()) {
			userProfile.setUserSubscriptionDetailsDTO(new UserSubscriptionDetailsDTO(root.get("showUserSubscriptionDetails")));
		}

		if(root.has("dailyBonusCoins")) {
			// getInt has no default here, but the has() check guarantees the key exists.
			userProfile.setDailyBonusCoins(root.getInt("dailyBonusCoins"));
		}

		// This runs after the balances were set above, so the saved last balance is this
		// response's redeemable balance. For example, if redeemableBalance is missing, 0 is
		// stored.
		preferences.setLastGameBalance(userProfile.getRedeemableBalance());

		if(root.has("referralResponseDto")) {
			userProfile.setReferralEarnDTO(new ReferralEarnDTO(root.get("referralResponseDto")));
		}

		if(root.has("dailyBonusDto")) {
			userProfile.setDailyRewardDTO(new DailyRewardDTO(root.get("dailyBonusDto")));
		}

		if(root.has("targetGameWiseResDto")) {
			userProfile.setTargetWiseGameDTO(new TargetWiseGameDTO(root.get("targetGameWiseResDto")));
		}

		if (root.has("targetResponseData")) {
			// Once targetResponseData exists, each of the seven rule arrays inside it is iterated
			// without a check. Every element is appended as a raw JsonValue to the matching
			// profile list.
			JsonValue contestValue = root.get("targetResponseData");
			JsonValue cricket = contestValue.get("cricketContestRuleData");
			for (JsonValue j : cricket) {
				UserProfile.getInstance().getCricketContestRuleData().add(j);
			}

			JsonValue basketBall = contestValue.get("basketBallContestRuleData");
			for (JsonValue j : basketBall) {
				UserProfile.getInstance().getBasketBallContestRuleData().add(j);
			}

			JsonValue carRace = contestValue.get("carRaceContestRuleDtoData");
			for (JsonValue j : carRace) {
				UserProfile.getInstance().getCarRaceContestRuleDtoData().add(j);
			}

			JsonValue soccer = contestValue.get("soccerContestRuleData");
			for (JsonValue j : soccer) {
				UserProfile.getInstance().getSoccerContestRuleData().add(j);
			}

			JsonValue fruitChop = contestValue.get("fruitChopContestRuleData");
			for (JsonValue j : fruitChop) {
				UserProfile.getInstance().getFruitChopContestRuleData().add(j);
			}

			JsonValue eggToss = contestValue.get("eggTossContestRuleData");
			for (JsonValue j : eggToss) {
				UserProfile.getInstance().getEggTossContestRuleData().add(j);
			}

			JsonValue iceBlaster = contestValue.get("iceBlasterContestRuleData");
			for (JsonValue j : iceBlaster) {
				UserProfile.getInstance().getIceBlasterContestRuleData().add(j);
			}
		}
	}

	/**
	 * Takes plain, uncompressed JSON text. Each field is applied only if it is present, so a
	 * partial response updates just those fields. The code value is stored as the subscription
	 * status.
	 */
	public static void parsePurchaseTokenResponse(String value) {
		Gdx.app.error("Purchase token Response", value);

		JsonReader jr = new JsonReader();
		JsonValue root = jr.parse(value);
		System.out.println("SUBSCRIPTION_STATUS"+"---onSuccess--1212---"+root);
		UserProfile userProfile = UserProfile.getInstance();

		if (root.has("isUserSubscribed")) {
			userProfile.setUserSubscribed(root.getBoolean("isUserSubscribed"));
		}
		if(root.has("expiryTime")){
			userProfile.setSubscriptionExpiredTime(root.getLong("expiryTime"));
		}
		if (root.has("code")) {
			userProfile.setSubscriptionStatus(root.getInt("code"));
		}
	}

	/**
	 * Takes a compressed profile response, like parse. name and currencySymbol have no defaults,
	 * and userWallet is read without a check, so all three must be present.
	 */
	public static void parseUserProfileResponse(String value) {

		String tempStr = GameUtils.uncompress(value);
		Gdx.app.error("User Profile", tempStr);

		JsonReader jr = new JsonReader();
		JsonValue root = jr.parse(tempStr);

		UserProfile userProfile = UserProfile.getInstance();

		userProfile.setName(root.getString("name"));
		userProfile.setImageUrl(root.getString("imageUrl", ""));
		userProfile.setMsisdn(root.getString("msisdn", ""));
		userProfile.setMsisdnVerified(root.getBoolean("isMsisdnVerified", false));
		userProfile.setEmail(root.getString("emailId", ""));
		
		if(root.has("globalTargetResDto") && !root.get("globalTargetResDto").isNull()) {
			userProfile.setDailyTargetDTO(new DailyTargetDTO(root.get("globalTargetResDto")));
		}

		// disableDiamond defaults to false, which leaves diamonds enabled.
		userProfile.setIsDiamondDisable(root.getBoolean("disableDiamond", false));
		
		// The flag comes from preferences, as stored by the launch parse. When it is off, lottery
		// home screen data is used instead of the target DTO.
		if (GamePreferences.getInstance().isGlobalTargetFunctionalityEnabled()) {
			if(root.has("globalTargetResDto")) {
				userProfile.setDailyTargetDTO(new DailyTargetDTO(root.get("globalTargetResDto")));
			}
		} else {
			if (root.has("lotteryHomeScreenData") && !root.get("lotteryHomeScreenData").isNull()) {
				userProfile.setLotteryHomeScreenDTO(new LotteryHomeScreenDTO(root.get("lotteryHomeScreenData")));
			System.out.println("lotteryHomeScreenData  > "+root.get("lotteryHomeScreenData").toJson(JsonWriter.OutputType.json));
			}

			
		}

		// User wallet object
		userProfile.updateBalance(new UserWalletDTO(root.get("userWallet")));
		// currencySymbol has no default here, unlike in parse.
		userProfile.setCurrencySymbol(root.getString("currencySymbol"));

		// The whole root is passed on, so ProfileDialogConfig reads its own keys from it.
		userProfile.setProfileDialogConfig(new ProfileDialogConfig(root));
	}

}
