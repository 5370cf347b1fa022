/*
 * Defines the JSON field names that parsing code uses when reading server responses, each as a
 * public static String, so callers refer to a constant instead of retyping the literal. The class
 * holds no logic. A private constructor stops instances, so every use goes through the static
 * fields directly. Many fields are not final, and an assignment to one would change the key for
 * every later reader; fields marked final cannot be reassigned. JSON key matching is
 * case-sensitive, so each value must equal the payload's spelling and case exactly, whatever the
 * constant's own name suggests.
 */
package com.pelrorex.big.games.pokerv2.holdem.helper;

/**
 * Class which contains the key strings used when parsing server JSON.
 */
public class JsonParseKeys {

	/** The screen name. */
	public static String SCREEN_NAME = "screenName";

	/** The total point. */
	public static String TOTAL_POINT = "totalPoint";

	/** The total points. */
	public static String TOTAL_POINTS = "totalPoints";

	/** The rebuy. */
	public static String REBUY = "rebuy";

	/** The id. */
	public static String ID = "id";

	/**
	 * Like the neighbouring referral keys, this is only a field name. The parsing code that reads
	 * it decides whether the value is an object, an array or text.
	 */
	public static String REFERRAL_CONTEST_RULES = "referralContestRules";

	public static String REFERRAL_MONTHLY_CONTEST_STATUS = "referralMonthlyContestStatus";

	/** The rummy support number. */
	public static String RUMMY_SUPPORT_NUMBER = "rummySupportNumber";

	/** The best score. */
	public static String BEST_SCORE = "bestScore";

	/** The name. */
	public static String NAME = "name";

	/** The cash. */
	public static String CASH = "cash";

	/** The bonus. */
	public static String BONUS = "bonus";

	/** The referral code. */
	public static String REFERRAL_CODE = "showReferralCode";

	/** The profile pic URL. */
	public static String PROFILE_PIC_URL = "profilePicUrl";

	/** The email id. */
	public static String EMAIL_ID = "emailId";

	/** The msisdn. */
	public static String MSISDN = "msisdn";

	/** The msisdn verified. */
	public static String MSISDN_VERIFIED = "msisdnVerified";

	/** The email verified. */
	public static String EMAIL_VERIFIED = "emailVerified";

	/** The new user flag. */
	public static String IS_NEW_SIGNUP = "isNewUser";

	/** The device token active flag. */
	public static String DEVICE_TOKEN_ACTIVE = "deviceTokenActive";

	/** The total winnings. */
	public static String TOTAL_WINNINGS = "totalWinnings";

	/** The total played. */
	public static String TOTAL_PLAYED = "totalPlayed";

	/** The game played. */
	public static String GAME_PLAYED = "gamePlayed";

	/** The max prize. */
	public static String MAX_PRIZE = "maxPrize";

	/** The url. */
	public static String URL = "url";

	/** The ranking. */
	public static String RANKING = "ranking";

	/** The ranking list. */
	public static String RANKING_LIST = "rankingList";

	/** The level. */
	public static String LEVEL = "level";

	/** The max rank. */
	public static String MAX_RANK = "maxRank";

	/** The min rank. */
	public static String MIN_RANK = "minRank";

	/** The max games. */
	public static String MAX_GAMES = "maxGames";

	/**
	 * This key is separate from WINNING_AMOUNT ("winningAmount") and TOTAL_WINNINGS
	 * ("totalWinnings"). The three strings differ, so each reads its own field and they cannot be
	 * used in place of one another.
	 */
	public static String TOTAL_WINNING_AMOUNT = "totalWinningAmount";

	/** The max deal count. */
	public static String MAX_DEAL_COUNT = "maxDealCount";

	/** The total levels. */
	public static String TOTAL_LEVELS = "totalLevels";

	/** The contest status. */
	public static String CONTEST_STATUS = "contestStatus";

	/** The contest participation details. */
	public static String CONTEST_PARTICIPATION_DETAILS = "contestParticipationDetails";

	/** The contest ranking. */
	public static String CONTEST_RANKING = "contestRanking";

	/**
	 * "contestPrizes" shares the "contest" prefix with CONTEST_RANKING and CONTEST_STATUS. Lookups
	 * match whole keys, not prefixes, so each reads only its own field.
	 */
	public static String CONTEST_PRIZES = "contestPrizes";

	/** The cricket cash ranking. */
	public static String CRICKET_CASH_RANKING = "cricketCashRanking";

	/** The message. */
	public static String MESSAGE = "message";

	/** The initial params. */
	public static String INITIAL_PARAMS = "initialParameters";

	/** The bet value. */
	public static String BET_VALUE = "betValue";

	/** The max games in chips league. */
	public static String MAX_GAME_IN_CHIPS_LEAGUE = "maxGameInChipsLeague";

	/** The game played in chips league. */
	public static String GAME_PLAYED_IN_CHIPS_LEAGUE = "gamePlayedInChipsLeague";

	/** The chips league entry. */
	public static String CHIPS_LEAGUE_ENTRY = "chipsLeagueEntry";

	/** The pan card verified. */
	public static String PAN_CARD_VERIFIED = "panCardVerified";

	/**
	 * "panStatus" sits beside PAN_CARD_VERIFIED and PAN_NUMBER. Each is a separate field, so
	 * reading one gives no value for the others.
	 */
	public static String PAN_STATUS = "panStatus";

	/** The pan number. */
	public static String PAN_NUMBER = "panNumber";

	/** The soccer cons. */
	public static String SOCCER_CONS = "soccerCons";

	/** The basket ball cons. */
	public static String BASKETBALL_CONS = "basketBallCons";

	/**
	 * The per-game "...Cons" keys follow the form game name plus "Cons". They include soccer,
	 * basketball (whose key is "basketBallCons" with a capital B), car race, fruit chop, ice
	 * blaster, egg toss and knife hit here, and pool and cricket further down. Nothing builds
	 * these names from the game, so each game needs its own constant.
	 */
	public static String CAR_RACE_CONS = "carRaceCons";

	public static String FRUIT_CHOP_CONS = "fruitChopCons";

	public static String ICE_BLASTER_CONS = "iceBlasterCons";

	public static String EGG_TOSS_CONS = "eggTossCons";

	public static String KNIFE_HIT_CONS = "knifeHitCons";

	/** The is fantasy. */
	public static String IS_FANTASY = "isFantasy";

	/** The game sub type. */
	public static String GAME_SUB_TYPE = "gameSubType";

	/** The team dto. */
	public static String MY_TEAM_DTO = "myTeamDto";

	/**
	 * "kabaddiTeamDto" is separate from SOCCER_TEAM_DTO and MY_TEAM_DTO. Code reading one sport's
	 * team object must use the matching constant.
	 */
	public static String KABADDI_TEAM_DTO = "kabaddiTeamDto";

	/** The team dto. */
	public static String SOCCER_TEAM_DTO = "soccerTeamDto";

	/** The end. */
	public static String END = "end";

	/**
	 * EMOJIS and EMOJIS_V2 are two distinct keys, "emojis" and "emojisV2". Nothing here links
	 * them, so any fallback from one to the other has to be done by the caller.
	 */
	public static String EMOJIS = "emojis";

	public static String EMOJIS_V2 = "emojisV2";

	/**
	 * "scheduled" is a short generic key. SCHEDULED_DATA, SCHEDULED_TIME and the SCHEDULED_*_DTO
	 * keys are different strings and are not matched by it.
	 */
	public static String SCHEDULED = "scheduled";

	/** The team A players. */
	public static String TEAMA_PLAYERS = "teamAPlayers";

	/**
	 * "kabaddiPoints" and the next key, "soccerPoints", follow the form sport plus "Points". They
	 * do not collide with TOTAL_POINT ("totalPoint") or TOTAL_POINTS ("totalPoints").
	 */
	public static String KABADDI_POINTS = "kabaddiPoints";

	public static String SOCCER_POINTS = "soccerPoints";

	/** The Team A score. */
	public static String TEAMA_SCORE = "teamAScore";

	/** The Team B score. */
	public static String TEAMB_SCORE = "teamBScore";

	/** The league data list. */
	public static String LEAGUE_DATA_LIST = "leagueDataList";

	/** The Team A name. */
	public static String TEAMA_NAME = "teamAName";

	/** The Team B players. */
	public static String TEAMB_PLAYERS = "teamBPlayers";

	/**
	 * The team letter is upper case inside the key, as in "teamALongName" and "teamBLongName". A
	 * lowercase form such as "teamaLongName" would not match.
	 */
	public static String TEAMA_LONG_NAME = "teamALongName";

	/** The Team B long name. */
	public static String TEAMB_LONG_NAME = "teamBLongName";

	/** The teamb name. */
	public static String TEAMB_NAME = "teamBName";

	/** The title. */
	public static String TITLE = "title";

	/**
	 * "raidBonus" and ECONOMY_BONUS ("economyBonus") are separate bonus keys. STRIKE_RATE_BONUS
	 * further down is another separate one.
	 */
	public static String RAID_BONUS = "raidBonus";

	public static String ECONOMY_BONUS = "economyBonus";

	/**
	 * TWO through SIX, ONE_TO_ONE, and later ZERO, ONE, EIGHT, NINE and TWELVE hold upper-case
	 * values equal to their constant names, unlike the camelCase keys around them. Any comparison
	 * against them is case-sensitive.
	 */
	public static String TWO = "TWO";

	public static String THREE = "THREE";

	public static String FOUR = "FOUR";

	public static String FIVE = "FIVE";

	public static String SIX = "SIX";

	/**
	 * The value keeps the underscores of the constant name: "ONE_TO_ONE".
	 */
	public static String ONE_TO_ONE = "ONE_TO_ONE";

	/**
	 * The raid and tackle keys from here through SUPER_TACKLE are camelCase. TACKLE_SUCCESSFUL
	 * further on is the all-lowercase "tacklesuccessful", a different field from
	 * "successfulTackle".
	 */
	public static String SUCCESSFUL_RAID_TOUCH = "successfulRaidTouch";

	public static String UNSUCCESSFUL_RAID = "unsuccessfulRaid";

	public static String SUCCESSFUL_TACKLE = "successfulTackle";

	public static String SUPER_TACKLE = "superTackle";

	/** The fantasy contest ranking. */
	public static String FANTASY_CONTEST_RANKING = "fantasyMatchContestRanking";

	/**
	 * CHIPS_LEAGUE_RANKING and CASH_LEAGUE_RANKING differ only in the word chips versus cash.
	 * Swapping the constants would read the other league's ranking without any error.
	 */
	public static String CHIPS_LEAGUE_RANKING = "chipsLeagueRanking";

	public static String CASH_LEAGUE_RANKING = "cashLeagueRanking";

	/**
	 * The value "cricketContestRanking" is also the value of CRICKET_CONTEST_RANKING further down,
	 * so both constants read the same JSON field. The word "chips" in this constant's name does
	 * not appear in the key.
	 */
	public static String CHIPS_CONTEST_RANKING = "cricketContestRanking";

	/**
	 * The count keys keep the camelCase "noOf..." form, as do NO_OF_CATCH, NO_OF_STUMP and
	 * NO_OF_RUN_OUT later.
	 */
	public static String NO_OF_RUNS = "noOfRuns";

	public static String NO_OF_FOUR = "noOfFour";

	public static String NO_OF_SIX = "noOfSix";

	/**
	 * The soccer statistic keys from here to PENALTY_MISSED are mostly lowercase with no word
	 * breaks, such as "owngoal" and "penaltysaved". "redCard" and "yellowCard" are the camelCase
	 * exceptions.
	 */
	public static String OWN_GOAL = "owngoal";

	public static String PENALTY_SAVED = "penaltysaved";

	public static String SHOTS_SAVED = "shotssaved";

	/**
	 * RED_CARD is "redCard" while REDCARD below is "redcard". Because key matching is
	 * case-sensitive, these name two different fields.
	 */
	public static String RED_CARD = "redCard";

	public static String SHOTS_ON_TARGET = "shotsontarget";

	public static String TACKLE_SUCCESSFUL = "tacklesuccessful";

	public static String GOALS_CONCEDED = "goalsconceded";

	public static String GOAL_SCORED = "goalscored";

	/**
	 * YELLOWCARD is "yellowcard" and YELLOW_CARD is "yellowCard". Use the constant whose case
	 * matches the payload being read.
	 */
	public static String YELLOWCARD = "yellowcard";

	public static String YELLOW_CARD = "yellowCard";

	public static String REDCARD = "redcard";

	/**
	 * The key is the single lowercase word "minutesplayed", not "minutesPlayed".
	 */
	public static String MINUTES_PLAYED = "minutesplayed";

	public static String CLEAN_SHEET = "cleansheet";

	public static String PENALTY_MISSED = "penaltymissed";

	public static String NO_OF_CATCH = "noOfCatch";

	public static String NO_OF_STUMP = "noOfStump";

	public static String NO_OF_RUN_OUT = "noOfRunOut";

	public static String USER_RANK = "userRank";

	/**
	 * The value begins with the plural "users", as in "usersScoreWithRankMap", although the
	 * constant name says USER. Lookups must use this exact key.
	 */
	public static String USER_SCORE_WITH_RANK_MAP = "usersScoreWithRankMap";

	/**
	 * "winningAmount" is distinct from TOTAL_WINNING_AMOUNT, WON_AMOUNT ("wonAmount") and
	 * REFERRAL_WINNING_AMOUNT. Each reads its own field.
	 */
	public static String WINNING_AMOUNT = "winningAmount";

	/** The score. */
	public static String SCORE = "score";

	/** The prize type. */
	public static String PRIZE_TYPE = "prizeType";

	/** The prize value. */
	public static String PRIZE_VALUE = "prizeValue";

	public static String BALANCE_COINS = "balanceCoins";

	/** The otp. */
	public static String OTP = "otpAllocated";

	/** The chips. */
	public static String CHIPS = "chips";

	/** The chips count. */
	public static String CHIPS_COUNT = "chipsCount";

	/** The total participated. */
	public static String TOTAL_PARTICIPATED = "totalParticipated";

	/** The resp. */
	public static String RESPONSE = "response";

	/** The OTP location. */
	public static String OTP_LOCATION = "otoLocation";

	/**
	 * IS_REJOIN, IS_REFUNDED and IS_PRIZE_GIVEN keep the "is" prefix inside their keys. IS_PRIVATE
	 * below does not.
	 */
	public static String IS_REJOIN = "isRejoin";

	public static String IS_REFUNDED = "isRefunded";

	public static String IS_PRIZE_GIVEN = "isPrizeGiven";

	/**
	 * The key is just "private". The "IS_" of the constant name is not part of it.
	 */
	public static String IS_PRIVATE = "private";

	/** The start at time. */
	public static String START_AT = "startAt";

	/** The remaining time. */
	public static String REMAINING_TIME = "remainingTime";
	/**
	 * This constant reads "pokerInsuranceInfoDto", while INSURANCE_INFO_DTO below reads
	 * "insuranceInfoDto". They are separate fields despite their similar names.
	 */
	public static String INSURANCE_DETAILS_DTO = "pokerInsuranceInfoDto";
	/** The insurance info dto. */
	public static String INSURANCE_INFO_DTO = "insuranceInfoDto";

	/**
	 * The constant name is shortened, but the key is the full "backDisabled".
	 */
	public static String BKDISABLED = "backDisabled";
	/**
	 * This field is final, so it cannot be reassigned. Its non-final neighbours can be.
	 */
	public static final String CASUAL_SHIELD_CHECK_ERROR_MSG = "casualShieldCheckErrorMsg";

	/**
	 * "gettingAllout" here and "pushingAllout" in PUSHING_ALL_OUT both write "Allout" as one word
	 * with a lowercase "o".
	 */
	public static String GETTING_ALL_OUT = "gettingAllout";
	public static String POOL_GUIDELINES_APP = "poolGuidelinesApp";
	public static String BETTING_CASH = "bettingCash";
	public static String BETTING_COINS = "bettingCoins";
	public static String PUSHING_ALL_OUT = "pushingAllout";
	public static String IS_POPULAR = "isPopular";
	/**
	 * BLUE, PURPLE, RED and YELLOW are plain lowercase words. Nothing in this class shows whether
	 * they are read as keys or compared as values.
	 */
	public static String BLUE = "blue";
	public static String PURPLE = "purple";
	public static String RED = "red";
	public static String YELLOW="yellow";

	public static String IS_WITZEAL_MOBILE_VERIFICATION = "isWitzealMobileVerification";

	/** The server IP. */
	public static String RUMMY_IP = "rummyIp";

	/** The server key. */
	public static String RUMMY_KEY = "rummyKey";

	/** The server IP. */
	public static String POKER_IP = "pokerIp";

	/** The server key. */
	public static String POKER_KEY = "pokerKey";

	/** The server IP. */
	public static String CASUAL_IP = "serverIp";

	/** The server key. */
	public static String CASUAL_KEY = "serverKey";

	/** The server IP. */
	public static String LUDO_IP = "ludoIp";

	/** The server key. */
	public static String LUDO_KEY = "ludoKey";

	/** The server IP. */
	public static String KNIFE_HIT_IP = "knifeHitIp";

	/** The server key. */
	public static String KNIFE_HIT_KEY = "knifeHitKey";

	/** The server IP. */
	public static String BULB_SMASH_IP = "bulbSmashIp";

	/** The server key. */
	public static String BULB_SMASH_KEY = "bulbSmashKey";

	/** The server IP. */
	public static String POOL_IP = "poolIp";

	/** The server key. */
	public static String POOL_KEY = "poolKey";

	/** The server IP. */
	public static String CALL_BREAK_IP = "callbreakIp";

	/** The server key. */
	public static String CALL_BREAK_KEY = "callbreakKey";

	/** The server IP. */
	public static String TOURNERY_RUMMY_IP = "tourneyRummyIp";

	/** The server key. */
	public static String TOURNERY_RUMMY_KEY = "tourneyRummyKey";

	/** The user ID. */
	public static String USER_ID = "userId";

	/** The vip. */
	public static String VIP = "vip";

	/** The user wallet dto. */
	public static final String USER_WALLET_DTO = "userWalletDto";

	public static String PAYTM_BALANCE = "payTmBalance";

	public static final String FRIEND_STATUS = "friendStatus";

	public static final String LAST_SEEN = "lastSeen";

	/** The cash back type. */
	public static String CASH_BACK_TYPE = "cashBackType";

	/**
	 * "maximumCashBack" capitalises the B of CashBack, while CASH_BACK_MAP reads "cashbackMap"
	 * with a lowercase b. Each key must be matched in its own case.
	 */
	public static String MAXIMUM_CASH_BACK = "maximumCashBack";

	/** The cash back id. */
	public static String CASH_BACK_ID = "cashBackId";

	/** The cash back map. */
	public static String CASH_BACK_MAP = "cashbackMap";

	/** The cash back minimum amount. */
	public static String CASH_BACK_MINIMUM_AMOUNT = "minimumAmount";

	/**
	 * OFFER_DESCRIPTION below reads "offerTextDescription", not "offerDescription". It is distinct
	 * from this "offerText" key.
	 */
	public static String OFFER_TEXT = "offerText";

	public static String OFFER_DESCRIPTION = "offerTextDescription";

	public static String DISCOUNT_TEXT = "discountText";

	/**
	 * INVITE_TEXT and FB_INVITE_TEXT are separate keys. The second starts with a lowercase "fb"
	 * prefix.
	 */
	public static String INVITE_TEXT = "inviteText";

	public static String FB_INVITE_TEXT = "fbInviteText";

	public static String INVITE_PAYTM_CASH = "invitePayTmCash";

	public static String TOTAL_FRIEND_IN_FB = "totalFriendInFb";

	public static String OFFER_IN_PERCENTAGE = "offerInPercentage";

	/**
	 * "inviteDisplayText" is distinct from INVITE_DISPLAY_TEXT_LIST further down, which reads
	 * "inviteDisplayTextList".
	 */
	public static String INVITE_DISPLAY_TEXT = "inviteDisplayText";

	/**
	 * The wallet balance keys in this group do not share a suffix. Only "bonusBalance" ends in
	 * "Balance"; DEPOSITED_BALANCE and WITHDRAWABLE_BALANCE drop it from their keys.
	 */
	public static final String BONUS_BALANCE = "bonusBalance";

	public static String ECONOMY_RATE = "economyRate";

	/**
	 * The key is just "deposited", without the "Balance" that the constant name adds.
	 */
	public static String DEPOSITED_BALANCE = "deposited";

	public static String COMMISSION_IN_PERCENTAGE = "commissionInPercentage";

	/**
	 * The key is just "withdrawable", without the "Balance" that the constant name adds.
	 */
	public static String WITHDRAWABLE_BALANCE = "withdrawable";

	/**
	 * PENDING_BONUS_BALANCE is "pendingBonus", and PENDING_BONUS_POLICY is "pendingBonusPolicy".
	 * The balance key is a prefix of the policy key, but whole-key matching keeps them apart.
	 */
	public static String PENDING_BONUS_BALANCE = "pendingBonus";

	public static String PENDING_BONUS_POLICY = "pendingBonusPolicy";

	public static String CASH_GAME_LOCKED = "cashGameLocked";

	public static String PAYTM_WALLET_BALNCE = "paytmWalletBalance";

	public static String PAYTM_WALLET_BALNCE_TEXT = "paytmWalletBalanceText";

	public static String PAYTM_POST_PAID_BALANCE = "paytmPostPaidBalance";

	public static String MY_PRIZE = "myPrize";

	public static String DISPLAY_TEXT = "displayText";

	/**
	 * The three scheduled keys follow the form "scheduled...Dto". The last one uses the plural
	 * "Matches".
	 */
	public static String SCHEDULED_KABADDI_DTO = "scheduledKabaddiDto";

	public static String SCHEDULED_SOCCER_DTO = "scheduledSoccerDto";

	public static String SCHEDULED_MATCHES_DTO = "scheduledMatchesDto";

	/**
	 * The three tournament list keys differ only in their first word. FINISH_TOURNAMENT_LIST reads
	 * "finishedTournamentList", using "finished" rather than "finish".
	 */
	public static String RUNNING_TOURNAMENT_LIST = "runningTournamentList";

	public static String UPCOMING_TOURNAMENT_LIST = "upcomingTournamentList";

	public static String FINISH_TOURNAMENT_LIST = "finishedTournamentList";

	public static String USER_TOURNAMENT_STATS = "userTournamentStats";

	public static final String CUSTOM_TOURNAMENT_LIST = "customTournamentList";

	/**
	 * "scoreDetail" is singular, while INNING_SCORE_DETAIL further down reads the plural
	 * "inningScoreDetails".
	 */
	public static String SCORE_DETAIL = "scoreDetail";

	public static String LEVEL_DURATION = "levelDuration";

	/** The level number. */
	public static String LEVEL_NUMBER = "levelNum";

	/**
	 * "bannerConfigDataOrderList" extends BANNER_CONFIG_DTO's "bannerConfigData", yet it is a
	 * separate key. This one is final; BANNER_CONFIG_DTO is not.
	 */
	public static final String BANNER_CONFIG_DATA_ORDER_LIST = "bannerConfigDataOrderList";

	public static String PRICE = "price";

	/** The price unit. */
	public static String PRICE_UNIT = "priceUnit";

	/**
	 * "threshold" is a generic key. HIT_THRESHOLD, REDEEM_MINIMUM_THRESHOLD and
	 * POKER_REBUY_THRESHOLD are separate strings and are not matched by it.
	 */
	public static String THRESHOLD = "threshold";

	/**
	 * AMOUNT, MAX_AMOUNT and MAXIMUM_AMOUNT are three different keys: "amount", "maxAmount" and
	 * "maximumAmount". The "max" and "maximum" forms do not match each other.
	 */
	public static String AMOUNT = "amount";

	public static final String MAX_AMOUNT = "maxAmount";

	public static final String MAXIMUM_AMOUNT = "maximumAmount";

	/**
	 * The key says "Logo" where the constant says IMAGE, as in "awayTeamLogoUrl". The home, team A
	 * and team B image constants below follow the same pattern.
	 */
	public static String AWAY_TEAM_IMAGE_URL = "awayTeamLogoUrl";

	public static String HOME_TEAM_IMAGE_URL = "homeTeamLogoUrl";

	public static String TEAMA_IMAGE_URL = "teamALogoUrl";

	public static String TEAMB_IMAGE_URL = "teamBLogoUrl";

	public static String MATCH_ID = "matchId";

	/**
	 * The away/home and team A/team B identifier keys are four distinct strings. Reading with one
	 * naming pair never returns the values stored under the other.
	 */
	public static String AWAY_TEAM_ID = "awayTeamId";

	public static String HOME_TEAM_ID = "homeTeamId";

	public static String TEAMB_ID = "teamBId";

	public static String TEAMA_ID = "teamAId";

	public static String USE_LOCATION = "useLocation";

	/**
	 * "startTime" is distinct from START_AT ("startAt"), START_IN ("startsIn") and SCHEDULED_TIME
	 * ("scheduledTime").
	 */
	public static String START_TIME = "startTime";

	public static String AWAY_TEAM_NAME = "awayTeamName";

	public static String HOME_TEAM_NAME = "homeTeamName";

	public static String AWAY_TEAM_SCORE = "awayTeamScore";

	public static String POKER_WIN_SUMMARY_AFTER_TDS = "pokerWinSummaryAfterTds";

	public static String HOME_TEAM_SCORE = "homeTeamScore";

	public static String AWAY_TEAM_SHORT_NAME = "awayTeamShortName";
	/**
	 * POOL_CONS follows the per-game "...Cons" pattern even though it is placed among the team
	 * keys.
	 */
	public static String POOL_CONS = "poolCons";

	public static String HOME_TEAM_SHORT_NAME = "homeTeamShortName";

	public static String TEAMA_SHORT_NAME = "teamAShortName";

	public static String TEAMB_SHORT_NAME = "teamBShortName";

	/**
	 * The key is "lineUpFlag". The "Flag" suffix is part of it, though the constant name leaves it
	 * out.
	 */
	public static String LINE_UP = "lineUpFlag";

	public static String COMPETITION_NAME = "competitionName";

	/**
	 * The key ends in the plural "Dtos": "matchesDtos".
	 */
	public static String MATCHES_DTO = "matchesDtos";

	public static String RULES = "rules";

	public static String CONFIG_DTO = "configDto";

	/**
	 * The key is "bannerConfigData", ending in "Data", not "Dto".
	 */
	public static String BANNER_CONFIG_DTO = "bannerConfigData";

	public static String SHOW_VIDEO_ADS = "showVideoAds";

	/**
	 * Both words are plural in the key: "bannersDtos".
	 */
	public static String BANNERS_DTOS = "bannersDtos";

	public static String WIDE_BALL = "wideBall";

	public static String ROUNDS = "rounds";

	public static String REMAINING_GAME = "remainingGame";

	public static String CONTEST_DTOS = "contestDtos";

	public static String OFFER = "offer";

	/**
	 * NINE, TEN_THOUSAND, EIGHT_THOUSAND, EIGHT, TWO_HUNDRED and FOUR_HUNDRED are upper case with
	 * underscores. THREE_HUNDRED is the exception among them.
	 */
	public static String NINE = "NINE";

	public static String TEN_THOUSAND = "TEN_THOUSAND";

	public static String EIGHT_THOUSAND = "EIGHT_THOUSAND";

	public static String EIGHT = "EIGHT";

	/**
	 * The value is the camelCase "threeHundred", unlike its upper-case neighbours. An upper-case
	 * comparison such as "THREE_HUNDRED" would not match it.
	 */
	public static String THREE_HUNDRED = "threeHundred";

	public static String TWO_HUNDRED = "TWO_HUNDRED";

	public static String FOUR_HUNDRED = "FOUR_HUNDRED";

	/**
	 * CONTESTS is the upper-case "CONTESTS", while CONTEST_DTOS is "contestDtos". They are not
	 * interchangeable.
	 */
	public static String CONTESTS = "CONTESTS";

	/**
	 * The key ends in a digit with no separator: "starting7".
	 */
	public static String STARTING7 = "starting7";

	public static String PRIZE_RULES = "prizeRules";

	public static String ENTRY_FEE = "entryFee";

	/**
	 * The player count sits inside the key, as in "prizeRules2Player" and "prizeRules3Player".
	 * Both are distinct from the plain "prizeRules".
	 */
	public static String PRIZE_RULES_2_Player = "prizeRules2Player";

	public static String PRIZE_RULES_3_Player = "prizeRules3Player";

	public static String TABLE_CREATED_AND_INVITES_DTOS = "tableCreatedAndInvitesDtos";

	public static String LUCKY_WHEEL_DTOS = "luckyWheelDtos";

	public static String USER_NAME = "userName";

	public static String USER_IMAGE_URL = "userImageUrl";

	public static String FRIENDS_DTOS = "friendsDtos";

	/**
	 * THIRTY, FIFTY and CENTURY are lowercase words. SIXTY is upper case, and DOUBLE_CENTURY later
	 * reads "twoHundred", so the case differs within this group.
	 */
	public static String THIRTY = "thirty";

	public static String FIFTY = "fifty";

	/**
	 * This value is upper case ("SIXTY"), unlike the lowercase "thirty", "fifty" and "century"
	 * around it.
	 */
	public static String SIXTY = "SIXTY";

	public static String CENTURY = "century";

	/**
	 * "cons" is a bare key. Per-game keys such as "soccerCons" are separate strings and are not
	 * matched by it.
	 */
	public static String CONS = "cons";

	public static String MAX_PARTICIPANTS = "maxParticipants";

	public static String STRIKE_RATE = "strikeRate";

	/** The strike rate bonus. */
	public static String STRIKE_RATE_BONUS = "strikeRateBonus";

	public static String PLAYER_CREDIT_POINT = "playerCreditPoint";

	public static String DUCK = "duck";

	public static String HIT_THRESHOLD = "hitThreshold";

	/**
	 * These two constants hold only the JSON field names "awsApiKey" and "awsSecretKey", not any
	 * credential values.
	 */
	public static String AWS_API_KEY = "awsApiKey";

	public static String AWS_SECRET_KEY = "awsSecretKey";

	public static String SCHEDULED_DATA = "scheduledData";

	/**
	 * The key is "latestApkVersionCode". The constant name leaves out "Version".
	 */
	public static String LATEST_APK_CODE = "latestApkVersionCode";

	/** The background apk download url. */
	public static String BACKGROUND_APK_DOWNLOAD_URL = "backgroundApkDownloadUrl";

	/** The background apk download version code. */
	public static String BACKGROUND_APK_DOWNLOAD_VERSION_CODE = "backgroundApkDownloadVersionCode";

	public static String TTDENABLED = "ttdEnabled";

	public static String TTD = "ttd";

	/**
	 * The key's wording, "contestIdAndOnCountPlayer", does not follow the constant name. Refer to
	 * the constant rather than retyping the literal.
	 */
	public static String CONTEST_PLAYER_COUNT = "contestIdAndOnCountPlayer";

	/**
	 * RUMMY_TORNEY, POKER_TORNEY, FANTASY_CRICKET and TRENDING hold upper-case values with
	 * underscores, each equal to its constant name.
	 */
	public static String RUMMY_TORNEY = "RUMMY_TORNEY";

	public static String POKER_TORNEY = "POKER_TORNEY";

	public static String FANTASY_CRICKET = "FANTASY_CRICKET";

	public static String TRENDING = "TRENDING";

	public static String IS_LOCKED = "isLocked";

	/**
	 * The keys are "videoEnabled" and "audioEnabled", with a trailing "d" that the constant names
	 * lack.
	 */
	public static String VIDEO_ENABLE = "videoEnabled";

	public static String AUDIO_ENABLE = "audioEnabled";

	/**
	 * The hourly, daily and weekly league id keys share the form "...LeagueId".
	 * WEEKLY_REMAINING_TIME below still keeps "League" inside its key.
	 */
	public static String HOURLY_LEAGUE_ID = "hourlyLeagueId";

	public static String DAILY_LEAGUE_ID = "dailyLeagueId";

	public static String WEEKLY_LEAGUE_ID = "weeklyLeagueId";

	public static String REFERRAL_WINNING_AMOUNT = "referralWinningAmount";

	public static String REFERRAL_LEADERBOARD_REMAINING_TIME = "referralLeaderboardRemainingTime";

	public static String REFERRAL_TOTAL_PARTICIPANT = "referralTotalParticipant";

	public static String HOURLY_LEAGUE_REMAINING_TIME = "hourlyLeagueRemainingTime";

	public static String DAILY_LEAGUE_REMAINING_TIME = "dailyLeagueRemainingTime";

	public static String WEEKLY_REMAINING_TIME = "weeklyLeagueRemainingTime";

	public static String HOURLY_LEAGUE_PRIZE = "hourlyLeaguePrize";

	/** The hourly league leader board prizes. */
	public static String HOURLY_LEAGUE_LEADER_BOARD_PRIZES = "leaderBoardPrizes";

	/** The hourly league ranking. */
	public static String HOURLY_LEAGUE_RANKING = "hourlyLeagueRanking";

	/**
	 * The key is "hourlyLifeMaxParticipants", with "Life" rather than "League". The hourly keys
	 * mix these two words, so match each constant to its literal, not to its name.
	 */
	public static String HOURLY_LEAGUE_MAX_PARTICIPATED = "hourlyLifeMaxParticipants";

	/** The hourly league total participated. */
	public static String HOURLY_LEAGUE_PARTICIPATED = "hourlyLeagueTotalParticipated";

	/**
	 * "hourlyLifeTotalParticipated" differs from HOURLY_LEAGUE_PARTICIPATED
	 * ("hourlyLeagueTotalParticipated") by a single word.
	 */
	public static String HOURLY_LIFE_PARTICIPATED = "hourlyLifeTotalParticipated";

	/**
	 * HOURLY_LEAGUE_WINNING reads "hourlyLeagueTotalLifeWinning" and HOURLY_LIFE_WINNING reads
	 * "hourlyLifeMaxWinning". Neither key follows its constant name closely.
	 */
	public static String HOURLY_LEAGUE_WINNING = "hourlyLeagueTotalLifeWinning";

	public static String HOURLY_LIFE_WINNING = "hourlyLifeMaxWinning";

	/**
	 * USER_CHIPS_CONTEST_STATUS further down holds the same string, so both constants read one
	 * field.
	 */
	public static String USER_CONTEST_STATUS = "userCricketCashContestStatus";

	public static String LIVE_FANTASY_CRICKET_MATCH_FLAG = "liveFantasyCricketMatchFlag";

	public static final String GEO_LOCATION_ENABLED = "geoLocationEnabled";

	/**
	 * This key ends in "Enable", while GEO_LOCATION_ENABLED ends in "Enabled".
	 */
	public static String FUSION_LOCATION_ENABLED = "fusionLocationMethodEnable";

	/**
	 * CHIPS_CONTEST_RANKING holds the same string, "cricketContestRanking", so both constants read
	 * the same field.
	 */
	public static String CRICKET_CONTEST_RANKING = "cricketContestRanking";

	public static String CRICKET_CONS = "cricketCons";

	public static String MEGA_CONTEST_DTO = "megaContestDto";

	/** The mega contest available flag. */
	public static String MEGA_CONTEST_AVAILABLE = "megaContestAvailable";

	public static String CHIPS_LEAGUE_MAX_PRIZE = "chipsLeagueMaxPrize";

	public static String CASH_BACK_DTOS = "cashBackDtos";

	/**
	 * The key is only the two letters "fl". Search for FRAUD_LEVEL rather than the literal when
	 * looking for its uses.
	 */
	public static String FRAUD_LEVEL = "fl";

	public static String FC_ENABLED = "fcEnabled";

	public static String MAX_BALLS = "maxBalls";

	public static String OVERS = "overs";

	public static String TARGET_SCORE = "targetScore";

	public static String HOW_OUT = "howOut";

	public static String SUBSTITUTE = "substitute";

	public static String PASSES = "passes";

	public static String NEXT_PAGE = "nextPage";

	public static String PARTICIPANTS_JOINED = "participantsJoined";

	/** The participation id. */
	public static String PARTICIPATION_ID = "participationId";

	/** The participation time. */
	public static String PARTICIPATION_TIME = "participationTime";

	/** The created time. */
	public static String CREATED_TIME = "createdTime";

	/**
	 * FORMAT, VARIANT and COUNT are generic single-word keys. What each holds depends on the
	 * object it is read from.
	 */
	public static String FORMAT = "format";

	public static String VARIANT = "variant";

	public static String COUNT = "count";

	public static String PLAYER_NAME = "playerName";

	/** The player id. */
	public static String PLAYER_ID = "playerId";

	/**
	 * "wickets" and "wicket" below are separate keys that differ only by a trailing "s".
	 */
	public static String ASSIST = "assist";

	public static String WICKETS = "wickets";

	/** The wicket. */
	public static String WICKET = "wicket";

	public static String MAIDEN_OVER = "maidenOver";

	public static String ECL_APK_URL = "eclApkUrl";

	public static String ECL_VERSION_CODE = "eclVersionCode";

	public static String BALLS = "balls";

	/**
	 * The six redeem config keys run from SIXTH down to FIRST and follow the form ordinal plus
	 * "RedeemConfig". Nothing builds these names from a number, so a seventh entry would need its
	 * own constant.
	 */
	public static String SIXTH_REDEEM_CONFIG = "sixthRedeemConfig";

	public static String FIFTH_REDEEM_CONFIG = "fifthRedeemConfig";

	public static String FOURTH_REDEEM_CONFIG = "fourthRedeemConfig";

	public static String THIRD_REDEEM_CONFIG = "thirdRedeemConfig";

	public static String SECOND_REDEEM_CONFIG = "secondRedeemConfig";

	public static String FIRST_REDEEM_CONFIG = "firstRedeemConfig";

	/**
	 * The key shortens "Minimum" to "Min": "redeemMinThreshold".
	 */
	public static String REDEEM_MINIMUM_THRESHOLD = "redeemMinThreshold";

	public static String REDEEM_VALUES = "redeemValues";

	public static String GOOGLE_LOCATION_KEY = "googleLocationKey";

	public static String SCHEDULED_TIME = "scheduledTime";

	/**
	 * The key is "reconnectingDisabled", with no "is" prefix.
	 */
	public static String IS_RECONNECTING_DISABLED = "reconnectingDisabled";

	public static String PAYTM_RULES = "payTmRules";

	/**
	 * CANDY_IP and CANDY_KEY read "candyCashIp" and "candyCashKey". They follow the same Ip/Key
	 * pairing as the game connection keys above.
	 */
	public static String CANDY_IP = "candyCashIp";

	public static String CANDY_KEY = "candyCashKey";

	public static String NEW_USER_FIRE_BASE = "newUserFirebase";

	public static String SHOW_DAILY_SPIN = "showDailySpin";

	public static String POOL_CONTESTS = "poolContests";

	public static String CONTEST_TYPE = "contestType";

	public static String FANTASY_SOCCER_DISABLE = "fantasySoccerDisable";

	/**
	 * MIN_JOINING_FEE, MAX_JOINING_FEE and ACTUAL_JOINING_FEE are separate keys. JOINING_FEE
	 * ("joiningFee") below is yet another.
	 */
	public static String MIN_JOINING_FEE = "minJoiningFee";

	/** The max joining fee. */
	public static String MAX_JOINING_FEE = "maxJoiningFee";

	/** The actual joining fee. */
	public static String ACTUAL_JOINING_FEE = "actualJoiningFee";

	/**
	 * The key is "efdPopupDto", spelling out "Popup" where the constant name has POP.
	 */
	public static String EFD_POP_DTO = "efdPopupDto";

	public static String USER_ELIGIBLE_FOR_JOINING_BONUS = "userEligibleForJoiningBonus";

	public static String JOINING_BONUS_AMOUNT = "joiningBonusAmount";

	public static String SWING_ON_TOP = "swingOnTop";

	/**
	 * OVER is the singular "over", distinct from OVERS ("overs").
	 */
	public static String OVER = "over";

	/**
	 * The key uses the plural "Users": "maxUsersPerTable".
	 */
	public static String MAX_USER_PER_TABLE = "maxUsersPerTable";

	public static String JOINING_FEE = "joiningFee";

	public static String STATE = "state";

	public static String JOINING_BONUS_DTO = "joiningBonusDto";

	/** The Constant GREEN_CARD. */
	public static String GREEN_CARD = "greenCard";

	/** The Constant DROP_AND_SWITCH_ENABLED. */
	public static String DROP_AND_SWITCH_ENABLED = "dropAndSwitchEnabled";

	/** The Constant DROP_AND_LEAVE_ENABLED. */
	public static String DROP_AND_LEAVE_ENABLED = "dropAndLeave";

	/** The Constant Subscription_MaxBenefits_Amount. */
	public static final String Subscription_MaxBenefits_Amount = "subscriptionMaxBenefitsAmount";

	/** The Constant SWITCH_TABLE. */
	public static final String SWITCH_TABLE = "switchTable";

	/** The Constant IS_SKIP_TURN_ENABLED. */
	public static final String IS_SKIP_TURN_ENABLED = "skipTurnEnabled";

	/** The Constant ALL_TIME_FOLD_AND_SWITCH_TABLE. */
	public static final String ALL_TIME_FOLD_AND_SWITCH_TABLE = "allTimeFoldAndSwitchTable";

	/** The Constant FOLD_AND_SWITCH_TABLE. */
	public static final String FOLD_AND_SWITCH_TABLE = "foldAndSwitchTable";

	/** The Constant TABLE_THEME. */
	public static final String TABLE_THEME = "tableTheme";

	/** The Constant DISCOUNT_VALUE. */
	public static final String DISCOUNT_VALUE = "discountValue";

	/** The Constant IN_PROGRESS_SUBSCRIPTION_USER_DTO. */
	public static final String IN_PROGRESS_SUBSCRIPTION_USER_DTO = "inprogressSubscriptionUserDto";

	/** The Constant THEMEURL. */
	public static final String THEMEURL = "themeUrl";

	/** The Constant HORIZONTAL_NAVIGATION_BAR. */
	public static final String HORIZONTAL_NAVIGATION_BAR = "horizontalBar";

	/** The Constant SUBSCRIPTION_DISCOUNT. */
	public static final String SUBSCRIPTION_DISCOUNT = "subscriptionDiscount";

	/** The Constant SUBSCRIPTION_PLAN_PRICE_DISCOUNT_DTO. */
	public static final String SUBSCRIPTION_PLAN_PRICE_DISCOUNT_DTO = "subscriptionPlanPriceDiscountDto";

	/** The Constant SUBSCRIPTION_USER_DTO. */
	public static final String SUBSCRIPTION_USER_DTO = "subscriptionUserDto";

	/** The Constant ENTRY_TYPE. */
	public static String ENTRY_TYPE = "entryType";

	/** The Constant MIN_VIP_LEVEL. */
	public static String MIN_VIP_LEVEL = "minVipLevel";

	/** The zero. */
	public static String ZERO = "ZERO";

	/** The one. */
	public static String ONE = "ONE";

	/** The two hundred. */
	public static String DOUBLE_CENTURY = "twoHundred";

	/** The twelve. */
	public static String TWELVE = "TWELVE";

	/** The home team players. */
	public static String HOME_TEAM_PLAYERS = "homeTeamPlayers";

	/** The away team players. */
	public static String AWAY_TEAM_PLAYERS = "awayTeamPlayers";

	/** The my chips. */
	public static String MY_CHIPS = "myChips";

	/** The my rank. */
	public static String MY_RANK = "myRank";

	/** The my level. */
	public static String MY_LEVEL = "myLevel";

	/** The casual game winning details. */
	public static String CASUAL_WINNING_DETAILS = "casualGameWinningDetails";

	/** The user bucket. */
	public static String USER_BUCKET = "userBucket";

	/** The rebuy price. */
	public static String REBUY_PRICE = "rebuyPrice";

	/**
	 * The key is "ballFaced". The TOTAL of the constant name is not part of it.
	 */
	public static String TOTAL_BALL_FACED = "ballFaced";

	/** The life. */
	public static String LIFE = "life";

	/**
	 * "teamId" is distinct from TEAMA_ID ("teamAId") and TEAMB_ID ("teamBId").
	 */
	public static String TEAM_ID = "teamId";

	/** The candy cash util version. */
	public static String CandyCashUtil_Version = "candyCashUtilVersion";

	/** The candy cash util download required flag. */
	public static String CANDY_CASH_UTIL_DOWNLOAD = "isCandyCashUtilDownloadRequired";

	/** The life prize. */
	public static String LIFE_PRIZE = "lifePrize";

	public static String LATE_ENTRY_ALLOWED = "lateEntryAllowed";

	/**
	 * "totalRuns" is separate from NO_OF_RUNS ("noOfRuns").
	 */
	public static String TOTAL_RUNS = "totalRuns";

	/**
	 * "prize" is a generic key. WINNING_PRIZE, MY_PRIZE, LIFE_PRIZE and HOURLY_LEAGUE_PRIZE are
	 * separate strings.
	 */
	public static String PRIZE = "prize";

	/** The poker turn time. */
	public static String POKER_TURN_TIME = "pokerTurnTime";

	/** The small blind. */
	public static String SMALL_BLIND = "smallBlind";

	/** The big blind. */
	public static String BIG_BLIND = "bigBlind";

	/** The breakTime after level. */
	public static String BREAK_TIME_AFTER_LEVEL = "breakTimeAfterLevel";    

	public static String INSURED_CONTEST = "insuredContest";

	/** The opponent users. */
	public static String OPPONENT_USERS = "opponentUsers";

	/** The registration start at. */
	public static final String REGISTRATION_START_AT = "registrationStartAt";

	/** The chips on rebuy. */
	public static String CHIPS_ON_REBUY = "chipsOnRebuy";

	/** The turn time. */
	public static String TURN_TIME = "turnTime";

	/** The tournament level info dto. */
	public static String TOURNAMENT_LEVEL_INFO_DTO = "tournamentLevelInfoDTO";

	public static String RUMMY_GAME_TABS = "rummyGameTabs";

	/** The connection recovery wait time. */
	public static final String CONNECTION_RECOVERY_WAIT_TIME = "connectionRecoveryWaitTime";

	/** The second connection recovery wait time. */
	public static final String SECOND_CONNECTION_RECOVERY_WAIT_TIME = "secondConnectionRecoveryWaitTime";

	/** The max AppWarp auth retry count. */
	public static final String APPWARP_MAX_AUTH_RETRY_COUNT = "appWarpMaxAuthRetryCount";

	/** The game end buffer time in milliseconds. */
	public static String GameEnd_BufferTime_In_MSecs = "gameEndBufferTimeInMSecs";

	/**
	 * INNING_1 and INNING_2 use an underscore and a digit, as in "inning_1", unlike the camelCase
	 * keys elsewhere.
	 */
	public static String INNING_1 = "inning_1";

	public static String INNING_2 = "inning_2";

	/**
	 * The key is plural, "inningScoreDetails", while SCORE_DETAIL is the singular "scoreDetail".
	 */
	public static String INNING_SCORE_DETAIL = "inningScoreDetails";

	public static String TOTAL_WINNERS = "totalWinners";

	public static String TDS_DEDUCTED = "tdsDeducted";

	/**
	 * GIFTING ("gifting") and GIFTING_DTO ("giftingDto") are separate keys. Reading one gives
	 * nothing for the other.
	 */
	public static final String GIFTING="gifting";

	public static final String GIFTING_DTO="giftingDto";

	public static final String LOSING_BONUS_DTO="losingBonusDto";

	public static final String UTM_SOURCE_OFFER_INFO="utmSourceOfferInfo";



	/**
	 * Instantiates a new json parse keys.
	 */
	private JsonParseKeys() {

	}

	/**
	 * This field is declared after the private constructor. Placement among members does not
	 * change its value; all static fields are set in textual order when the class is first
	 * initialised.
	 */
	public static String SHOW_BEST_POSSIBLE_TIPS = "showBestPossibleTips";

	public static final String KYC_ON_ADD_CASH_ENABLED = "kycOnAddCashEnabled";

	public static final String GAME_TUTORIAL_WATCHED = "gameTutorialWatched";

	/**
	 * The key is "playerColorCodeInfoDtoList", a list key, although the constant name ends in the
	 * singular DTO.
	 */
	public static final String PLAYER_COLOR_CODE_INFO_DTO = "playerColorCodeInfoDtoList";

	public static final String TOKENS = "tokens";

	/** The new home dto. */
	public static final String NEW_HOME_DTO = "newHomeDto";

	public static final String MESSAGE_ON_POKER_TABLE = "messageOnPokerTable";

	public static final String REMAINING_FREE_GAMES = "remainingFreeGames";

	public static String CONTEST_NAME = "contestName";

	public static String CONTEST_ID = "contestId";

	/**
	 * The key is "startsIn", with an "s" the constant name lacks. ENDS_IN below reads "endsIn".
	 */
	public static String START_IN = "startsIn";

	public static String CANCEL = "cancel";

	public static String IMAGE_URL = "imageUrl";

	/** ------------------------- PayTm link----------------------------------- */
	public static String PAYTM_LINK_DTO = "paytmLinkDto";

	/** The paytm link description. */
	public static String PAYTM_LINK_DESCRIPTION = "paytmLinkDescription";

	/** The show paytm link. */
	public static String SHOW_PAYTM_LINK = "showPaytmLink";

	public static String ENDS_IN = "endsIn";

	/** The Constant ENABLE_NEW_COMBO_POINT. */
	public static String ENABLE_NEW_COMBO_POINT = "enableNewComboPoint";

	/** The enable OOE/AEE flag. */
	public static String ENABLE_OOE_AEE = "enableOoeAee";

	/**
	 * This constant holds "userCricketCashContestStatus", the same string as USER_CONTEST_STATUS,
	 * so both read the same field.
	 */
	public static String USER_CHIPS_CONTEST_STATUS = "userCricketCashContestStatus";

	public static String CENTURY_AND_FIFTY = "centuryAndFifty";

	public static String FIVE_WICKET_HAUL = "fiveWicketHaul";

	public static String THREE_WICKET_HAUL = "threeWicketHaul";

	public static String SIX_WICKET_HAUL = "sixWicketHaul";

	public static String USER_CONTEST_TOTAL_PARTICIPATION = "userContestTotalParticipation";

	public static String USER_CONTEST_MAX_PARTICIPATION = "userContestMaxParticipation";
	public static String LEAGUE_TYPE = "leagueType";

	public static String PRIZE_TIMER = "prizeTimer";

	public static String POPUP_DTO = "popupDto";

	public static String LAST_USED_BANK_ACCOUNT = "lastUsedBankAccount";

	public static String LAST_USED_IFSC = "lastUsedIfsc";

	public static final String ACCOUNT_HOLDER_NAME = "accountHolderName";

	public static String LAST_USED_VPA = "lastUsedVpa";

	public static String UPI_TYPE = "upiType";

	public static String PLAYER_TYPE_CONFIG_DTO = "playerTypeConfigDto";

	/**
	 * The key is "lotteryTargetResponseDto". LOTTERY_TARGET_INFO below is "lotteryTargetInfo", a
	 * different field.
	 */
	public static String LOTTERY_TARGET = "lotteryTargetResponseDto";

	public static final String LOTTERY_TARGET_INFO = "lotteryTargetInfo";
	public static final String KYC_NAME = "kycName";
	/**
	 * "targetInfo" is shorter than "lotteryTargetInfo" and does not match it.
	 */
	public static final String TARGET_INFO = "targetInfo";
	/**
	 * The Constant REDEEM_INFO.
	 */
	public static final String REDEEM_INFO = "redeemInfo";

	/**
	 * The Constant STATUS.
	 */
	public static final String STATUS = "status";

	/**
	 * The Constant NEW_ADD_CASH_ENABLED.
	 */
	public static final String NEW_ADD_CASH_ENABLED = "newAddCashBoxesEnabled";

	/**
	 * The Constant REQUEST_ID.
	 */
	public static final String REQUEST_ID = "requestId";

	/**
	 * The Constant REQUEST_TIME.
	 */
	public static final String REQUEST_TIME = "requestTime";

	/**
	 * The Constant CONNECTION_INFO.
	 */
	public static final String CONNECTION_INFO = "connectionInfo";

	/**
	 * The Constant LOOKUP_URL.
	 */
	public static String LOOKUP_URL = "imgLookUpURL";

	/**
	 * The Constant LOOKUP_SOURCE.
	 */
	public static String LOOKUP_SOURCE = "imgLookUpSource";

	/**
	 * The new super hold'em, all-in-or-fold and new poker keys come in Ip, Key and Port triples.
	 * SUPER_HOLDEM_POKER_IP and SUPER_HOLDEM_POKER_KEY form a pair.
	 */
	public static final String NEW_SUPER_HOLDEM_IP = "newSuperHoldemIp";

	public static final String NEW_SUPER_HOLDEM_KEY = "newSuperHoldemKey";

	public static final String NEW_SUPER_HOLDEM_PORT = "newSuperHoldemPort";

	/**
	 * The all-in-or-fold keys put "Or" inside the string, as in "allInOrFoldIp", although the
	 * constant names do not.
	 */
	public static final String ALLIN_FOLD_HOLDEM_IP = "allInOrFoldIp";

	public static final String ALLIN_FOLD_HOLDEM_KEY = "allInOrFoldKey";

	public static final String ALLIN_FOLD_HOLDEM_PORT = "allInOrFoldPort";

	public static final String SUPER_HOLDEM_POKER_IP = "superHoldemIp";

	public static final String SUPER_HOLDEM_POKER_KEY = "superHoldemKey";

	public static final String NEW_POKER_IP = "newPokerIp";

	public static final String NEW_POKER_KEY = "newPokerKey";

	public static final String NEW_POKER_PORT = "newPokerPort";

	public static final String DOB = "dob";

	/** The Constant ONLINE_PLAYERS. */
	public static String ONLINE_PLAYERS = "onlinePlayers";


	/**
	 * "newPokerConnectionInfo" is separate from CONNECTION_INFO ("connectionInfo").
	 */
	public static final String NEW_POKER_CONNECTION_INFO = "newPokerConnectionInfo";

	/** The Constant USER_ADD_CASH_LIMIT_DTO. */
	public static final String USER_ADD_CASH_LIMIT_DTO = "userAddCashLimitDto";

	/** The Constant COOL_DOWN_REQUIRED. */
	public static final String COOL_DOWN_REQUIRED = "coolDownRequired";

	/** The Constant COOL_DOWN_LIMIT_EXCEEDED. */
	public static final String COOL_DOWN_LIMIT_EXCEEDED = "coolDownLimitExceeded";

	/** The error text. */
	public static final String ERROR_TEXT = "errorText";

	/** The Constant PAN_URL. */
	public static final String PAN_URL = "panUrl";

	/** The Constant KYC_STATUS. */
	public static final String KYC_STATUS = "kycStatus";

	/** The Constant KYC_REQUIRED. */
	public static final String KYC_REQUIRED = "kycRequired";

	/** The Constant INSURANCE_TUTORIAL_WATCHED. */
	public static final String INSURANCE_TUTORIAL_WATCHED = "insuranceTutorialWatched";

	/** The Constant IS_FREE_CONTEST. */
	public static final String IS_FREE_CONTEST = "freeContest";

	/** The free contest available flag. */
	public static String FREE_CONTEST_AVAILABLE = "freeContestAvailable";

	/** The Constant POKER_INSURANCE_RECENT_CREDIT_DTO_LIST. */
	public static final String POKER_INSURANCE_RECENT_CREDIT_DTO_LIST = "pokerInsuranceRecentCreditDtoList";

	/** The Constant IS_SUBSCRIPTION_ENABLED. */
	public static final String IS_SUBSCRIPTION_ENABLED = "showSubscriptionFeatureToUser";


	/** The Constant NAME_MATCH_STATUS. */
	public static final String NAME_MATCH_STATUS = "nameMatchStatus";

	/** The Constant DISCOUNT_DTO. */
	public static final String DISCOUNT_DTO = "discountDto";

	/** The Constant INVITE_DISPLAY_TEXT_LIST. */
	public static final String INVITE_DISPLAY_TEXT_LIST = "inviteDisplayTextList";

	/** The Constant PROMOTION_TEXT. */
	public static final String PROMOTION_TEXT = "promotionText";

	/** The Constant INVITEE_USER_ID_LIST. */
	public static final String INVITEE_USER_ID_LIST = "inviteeUserIdList";

	/** The Constant INVITES_RECEIVED. */
	public static final String INVITES_RECEIVED = "invitesReceived";

	/** The Constant IS_PURCHASE_ON_HOLD. */
	public static final String IS_PURCHASE_ON_HOLD = "isPurchaseOnHold";

	/** The Constant ONLINE. */
	public static final String ONLINE = "online";

	/** The Constant FETCH_EXPIRED. */
	public static final String FETCH_EXPIRED = "fetchExpired";

	/**
	 * FETCH_FROM_GPS_LOCATION and FETCH_FROM_GEO_LOCATION differ only in "Gps" versus "Geo", so
	 * the two are easy to swap by mistake.
	 */
	public static String FETCH_FROM_GPS_LOCATION = "fetchFromGpsLocation";

	public static String FETCH_FROM_GEO_LOCATION = "fetchFromGeoLocation";

	public static final String TRANSACTION_ALLOWED = "transactionAllowed";

	public static String ACTION_URL = "actionUrl";

	public static String CLICK_URL = "clickUrl";

	public static String CLICK_ACTION_TYPE = "clickActionType";

	/**
	 * The key is "addCashBoxesDetails", with the plural "Boxes" and "Details" rather than
	 * "Config".
	 */
	public static final String ADD_CASH_BOX_CONFIG = "addCashBoxesDetails";

	public static String ADD_MONEY_ALLOWED = "addMoneyAllowed";

	public static String TOTAL_CASH_ADDED = "totalCashAdded";

	public static String DEFICIT_AMOUNT = "deficitAmount";

	public static String FUNDS_SUFFICIENT = "fundsSufficient";

	public static String ALERT_TEXT = "alertText";

	public static String NOT_PLAYING_ALERT = "notPlayingAlert";

	/**
	 * IS_VICE_CAPTAIN and IS_CAPTAIN keep the "is" prefix inside their keys.
	 */
	public static String IS_VICE_CAPTAIN = "isViceCaptain";

	public static String IS_CAPTAIN = "isCaptain";

	public static String PLAYING_STATUS = "playingStatus";


	public static String IS_PARTICIPATED = "isParticipated";

	public static String IS_RETARGETED_USER = "isRetargetedUser";

	public static String GAME_RANKING_DETAILS = "gameRankingDetails";

	public static String USER_RANKING_DETAILS = "userRankingDetails";

	/**
	 * STATUS_TEXT and STATUS_TITLE are final and are separate from the plain STATUS key
	 * ("status").
	 */
	public static final String STATUS_TEXT = "statusText";

	public static final String STATUS_TITLE = "statusTitle";

	public static String USE_JENKINS_TIME_ENABLE = "useJenkinsTimeEnable";

	public static String IS_FIRST_TURN_IN_LAST_GAME = "isFirstTurnInLastGame";

	public static final String LOW_SUCCESS_WARNING = "lowSuccessWarning";

	/**
	 * deltaEnable and cashGamePendingBonusRule are named in camelCase equal to their values,
	 * unlike the upper-case constant names elsewhere. Reference them by these exact names.
	 */
	public static String deltaEnable="deltaEnable";

	public static String cashGamePendingBonusRule = "cashGamePendingBonusRule";
	public static final String PAYMENT_MEDIUM_ID = "paymentMediumId";


	/** The Constant SUBSCRIPTION_HOW_IT_WORKS_VIDEO_LINK. */
	public static final String SUBSCRIPTION_HOW_IT_WORKS_VIDEO_LINK = "subscriptionHowItWorksVideo";

	/** The Constant KYC_VIDEO_ID. */
	public static final String KYC_VIDEO_ID = "kycVideoId";

	/** The Constant ALLIN_FOLD_VIDEO_ID. */
	public static final String ALLIN_FOLD_VIDEO_ID = "pokerAllInFoldVideoId";

	/** The Constant ALLIN_FOLD_BANNER_URL. */
	public static final String ALLIN_FOLD_BANNER_URL = "pokerAllInFoldBannerUrl";

	/** The Constant POKER_ALLIN_FOLD_ENABLED. */
	public static final String POKER_ALLIN_FOLD_ENABLED = "pokerAllInFoldEnabled";

	/** The Constant POKER_WALLET_DTO. */
	public static final String POKER_WALLET_DTO = "pokerWalletDto";

	/** The theme name. */
	public static final String THEME_NAME = "themeName";

	/** The Constant POKER_NEW_CONTEST_UI_ENABLED. */
	public static final String POKER_NEW_CONTEST_UI_ENABLED = "pokerNewContestUIEnabled";

	/**
	 * The key is "pokerPrivateTableEnable", with "Table" rather than "Game". PRIVATE_TABLE_ENABLED
	 * reads "privateTableEnable", without a trailing "d".
	 */
	public static final  String POKER_PRIVATE_GAME_ENABLE = "pokerPrivateTableEnable";

	/** The Constant PRIVATE_TABLE_ENABLED. */
	public static String PRIVATE_TABLE_ENABLED = "privateTableEnable";

	/**
	 * "privateTableId" is distinct from SUB_PRIVATE_ID ("subPrivateTableId").
	 */
	public static String PRIVATE_TABLE_ID = "privateTableId";

	public static final String SUB_PRIVATE_ID = "subPrivateTableId";
	
	/**
	 * The key is "showSubscriptionOldApiFlow". Like IS_SUBSCRIPTION_ENABLED's
	 * "showSubscriptionFeatureToUser", it starts with "show", not "is".
	 */
	public static final String IS_SUBSCRIPTION_ENABLE_WITH_OLD_API = "showSubscriptionOldApiFlow";
	
	/**
	 * The key includes a "Threshold" suffix: "tokenGamesMinTokenThreshold".
	 */
	public static final String TOKEN_GAMES_MINTOKEN = "tokenGamesMinTokenThreshold";

	/**
	 * The two renewal wallet keys share the prefix "subscriptionRenewalPaymentWallet" and differ
	 * only in their endings, "Visible" and "AmountCheckEnabled".
	 */
	public static final String IS_SUBSCRIPTION_RENEWAL_PAYMENT_WALLET_VISIBLE = "subscriptionRenewalPaymentWalletVisible";
	
	public static final String IS_SUBSCRIPTION_RENEWAL_PAYMENT_WALLET_AMOUNT_CHECK_ENABLED = "subscriptionRenewalPaymentWalletAmountCheckEnabled";

	/** The Constant POKER_TV_ENABLED. */
	public static String POKER_TV_ENABLED = "enablePokerTv";

	/** The Constant MIN_ADD_CASH_THRESHOLD. */
	public static String MIN_ADD_CASH_THRESHOLD = "minAddCashThreshold";

	public static String FIRST_ADD_CASH_POPUP_TEXT = "firstAddCashPopupText";

	public static String FIRST_ADD_CASH_REFERRAL_CODE = "firstAddCashReferralCode";

	public static String PRODUCT_ID = "productId";

	public static String PRODUCT_NAME = "productName";

	public static String POKER_REBUY_THRESHOLD = "pokerRebuyThreshold";

	/**
	 * T_ID and SID hold "tId" and "sId", where only the second character is upper case.
	 */
	public static String T_ID = "tId";

	public static String SID = "sId";

	public static String GAME_TIME = "gameTime";

	public static String PRIZE_TEXT = "prizeText";

	public static String DN = "dn";

	public static String IS_PLAYING = "isPlaying";

	public static String PLAYER_ROLE = "playerRole";

	public static String WINNING_PRIZE = "winningPrize";

	public static String DISCOUNT_AVAILABLE = "discountAvailable";

	public static String TEXT = "text";

	/**
	 * REDEEM_RESPONSE is "resp", while RESPONSE is "response". These are separate keys.
	 */
	public static String REDEEM_RESPONSE = "resp";

	public static String DESCRIPTION = "description";

	/**
	 * The key is the generic "winners". Nothing in the string says "hourly".
	 */
	public static String HOURLY_WINNERS = "winners";

	public static String WON_AMOUNT = "wonAmount";

	public static String IS_INSTALL_WITH_PROVIDER = "isInstallWithProvider";

	public static String TOURNAMENT_LEADER_BOARD_USER_DATA_LIST = "tournamentLeaderBoardUserDataList";

	public static String TOURNAMENT_DTO = "tournamentDTO";

	/**
	 * "deal2PlayerDropEnabled" is distinct from DEAL_RUMMY_DROP_ENABLED, whose key is the plain
	 * "dropEnabled".
	 */
	public static final String DEAL2_PLAYER_DROP_ENABLED = "deal2PlayerDropEnabled";

	public static String DEAL_RUMMY_DROP_ENABLED = "dropEnabled";

	public static String IS_GENUINE_AND_NEW = "isGenuineAndNew";

	public static String TOTAL_HIT = "totalHit";

	public static String FB_USER_ID = "fbUserId";

	public static String POKER_TYPE = "pokerType";

	public static String INITIAL_CHIPS = "initialChips";

	public static String PER_POINT_VALUE = "perPointValue";

	public static String BUTTON_NAME = "buttonName";
	public static String OFFER_NAME = "offerName";
	/**
	 * The key is "isExpireOnClick". Its "is" prefix is not in the constant name.
	 */
	public static String EXPIRE_ON_CLICK = "isExpireOnClick";
	/**
	 * EXPIRY_DATE, EXPIRY_IN_MILLIS and EXPIRY_TIME are three separate keys. Only EXPIRY_DATE is
	 * final.
	 */
	public static final String EXPIRY_DATE = "expiryDate";
	public static String EXPIRY_IN_MILLIS = "expiryInMillis";
	public static String EXPIRY_TIME = "expiryTime";
	public static final String ADD_CASH_FLOATING_ICON_ENABLED = "addCashFloatingIconEnabled";

	public static String PRODUCT_TYPE = "productType";

	/**
	 * The key carries an "is" prefix: "isPlayableByBonus".
	 */
	public static final String PLAYABLE_BY_BONUS = "isPlayableByBonus";

	/**
	 * The two interstitial keys are spelled differently after "showInters", so no shared prefix
	 * covers both. Each must be read with its own constant.
	 */
	public static String SHOW_INTERSITIALS_ON_EXIT = "showIntersitialsOnExit";

	public static String SHOW_INTERSITIALS_IN_GAME = "showIntersiltailsInGame";

	public static String SHOW_HEAD_TO_HEAD_CASH = "showHeadToHeadCash";

	public static final String ADD_CASH_DENOMINATION = "addCashDenomination";

	public static final String MAX_USER_LEFT_ON_TABLE_FOR_SWITCHING = "maxUserLeftOnTableForSwitching";

	/**
	 * The key is "pokerTypeAndContestListDto". It includes "List", which the constant name does
	 * not.
	 */
	public static String POKERTYPE_AND_CONTESDTO = "pokerTypeAndContestListDto";

	/**
	 * "gameType" is separate from GAME_SUB_TYPE ("gameSubType") and CONTEST_TYPE ("contestType").
	 */
	public static String GAME_TYPE = "gameType";

	public static String GAME_ORDERING = "gameOrdering";

	/**
	 * The key is "displayOnFirstPosition", longer than the constant name.
	 */
	public static String FIRST_POSITION = "displayOnFirstPosition";

	/**
	 * "enabled" is a bare generic key. The many "...Enabled" keys above are separate strings and
	 * are not matched by it.
	 */
	public static String ENABLED = "enabled";

}
