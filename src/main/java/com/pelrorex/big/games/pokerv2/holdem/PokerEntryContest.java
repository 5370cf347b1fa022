/*
 * Holds contest and table settings read from a JSON pool-details string, with a default for each
 * missing key. GameEntryPokerProgressWidget reads the lottery and diamond counts and targets once,
 * while it is built. The other values cover turn time, location, orientation, tips, the tutorial
 * and connection recovery. One parsed value is also written to a static field in PokerApi, so it
 * is shared beyond this instance.
 */
package com.pelrorex.big.games.pokerv2.holdem;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.games.pokerv2.holdem.helper.PokerApi;

 public class PokerEntryContest {
         /**
          * The counts are shown on the reward markers. The targets decide which marker layout the
          * widget uses and what values its bottom row shows.
          */
         int lotteryCount,lotteryTarget ,diamondCount, diamondTarget, maxUserLeftOnTableForSwitching;
         int pokerTurnTime;
         boolean useLocation;
         boolean fetchFromGpsLocation;
         boolean fetchFromGeoLocation;
         boolean showBestPossibleTips;
         boolean orientationLockButtonEnabled;
         boolean sensorBasedOrientationEnabled;
         boolean gameTutorialWatched;
         boolean pokerOrientationLockEnabled;
         String userPreferredPokerOrientation;
         String defaultOrientation;
         long connectionRecoveryWaitTime;
         int appWarpMaxAuthRetryCount;
         /**
          * Leaves every field at Java's zero values (0, false, null). This differs from the
          * parsing constructor, for example a turn time of 0 instead of 15 and null orientations
          * instead of "".
          */
         public PokerEntryContest() {
        }
        public PokerEntryContest(String poolDetails) {
            // libGDX JsonReader throws a SerializationException on malformed JSON, so no object is
            // created from bad input.
            JsonValue value = new JsonReader().parse(poolDetails);
            lotteryCount =value.getInt("lotteryCount",0);
            lotteryTarget = value.getInt("lotteryTarget",0);
            // diamondCount is the only count or target that defaults to 1; the other three default
            // to 0, which the widget treats as "no target".
            diamondCount = value.getInt("diamondCount", 1);
            diamondTarget = value.getInt("diamondTarget", 0);
            // The chained assignment also stores the value in the static PokerApi field, so the
            // most recently parsed contest sets it for every reader. The setter below changes only
            // the instance field.
            maxUserLeftOnTableForSwitching = PokerApi.maxUserLeftOnTableForSwitching = value.getInt("maxUserLeftOnTableForSwitching",0);
            // The turn time and the auth retry count both default to 15 when missing.
            pokerTurnTime = value.getInt("pokerTurnTime",15);
            appWarpMaxAuthRetryCount = value.getInt("appWarpMaxAuthRetryCount",15);
            // The location and tips flags default to true. The sensor, tutorial and
            // orientation-lock flags default to false, but the lock button flag defaults to true.
            useLocation = value.getBoolean("useLocation",true);
            fetchFromGpsLocation = value.getBoolean("fetchFromGpsLocation",true);
            fetchFromGeoLocation = value.getBoolean("fetchFromGeoLocation",true);
            showBestPossibleTips = value.getBoolean("showBestPossibleTips",true);
            orientationLockButtonEnabled = value.getBoolean("orientationLockButtonEnabled",true);
            sensorBasedOrientationEnabled = value.getBoolean("sensorBasedOrientationEnabled",false);
            gameTutorialWatched = value.getBoolean("gameTutorialWatched",false);
            pokerOrientationLockEnabled = value.getBoolean("pokerOrientationLockEnabled",false);
            // Missing orientation strings become empty strings rather than null.
            userPreferredPokerOrientation = value.getString("userPreferredPokerOrientation","");
            defaultOrientation = value.getString("defaultOrientation","");
            // Read as a long; a missing key gives 0.
            connectionRecoveryWaitTime = value.getLong("connectionRecoveryWaitTime",0L);
        }
        public int getLotteryCount() {
            return lotteryCount;
        }
        public int getLotteryTarget() {
            return lotteryTarget;
        }
        public int getDiamondCount() {
            return diamondCount;
        }
        public int getDiamondTarget() {
            return diamondTarget;
        }
        public boolean isFetchFromGpsLocation() {
            return fetchFromGpsLocation;
        }
        public boolean isFetchFromGeoLocation() {
            return fetchFromGeoLocation;
        }
        public boolean isShowBestPossibleTips() {
            return showBestPossibleTips;
        }
        public int getMaxUserLeftOnTableForSwitching() {
            return maxUserLeftOnTableForSwitching;
        }
        public boolean isUseLocation() {
            return useLocation;
        }
        public String getUserPreferredPokerOrientation() {
            return userPreferredPokerOrientation;
        }
        public String getDefaultOrientation() {
            return defaultOrientation;
        }
        public boolean isOrientationLockButtonEnabled() {
            return orientationLockButtonEnabled;
        }
        public boolean isSensorBasedOrientationEnabled() {
            return sensorBasedOrientationEnabled;
        }
        public int getPokerTurnTime() {
            return pokerTurnTime;
        }
        public boolean isGameTutorialWatched() {
            return gameTutorialWatched;
        }
        public boolean isPokerOrientationLockEnabled() {
            return pokerOrientationLockEnabled;
        }
        public long getConnectionRecoveryWaitTime() {
            return connectionRecoveryWaitTime;
        }
        public int getAppWarpMaxAuthRetryCount() {
            return appWarpMaxAuthRetryCount;
        }
        /**
         * The setters change only this object. A progress widget that is already built keeps the
         * values it read when it was built.
         */
        public void setLotteryCount(int lotteryCount) {
            this.lotteryCount = lotteryCount;
        }
        /**
         * Changing the lottery or diamond target changes which of the four layouts a widget built
         * afterwards will pick.
         */
        public void setLotteryTarget(int lotteryTarget) {
            this.lotteryTarget = lotteryTarget;
        }
        public void setDiamondCount(int diamondCount) {
            this.diamondCount = diamondCount;
        }
        public void setDiamondTarget(int diamondTarget) {
            this.diamondTarget = diamondTarget;
        }
        public void setFetchFromGpsLocation(boolean fetchFromGpsLocation) {
            this.fetchFromGpsLocation = fetchFromGpsLocation;
        }
        public void setFetchFromGeoLocation(boolean fetchFromGeoLocation) {
            this.fetchFromGeoLocation = fetchFromGeoLocation;
        }
        public void setShowBestPossibleTips(boolean showBestPossibleTips) {
            this.showBestPossibleTips = showBestPossibleTips;
        }
        public void setMaxUserLeftOnTableForSwitching(int maxUserLeftOnTableForSwitching) {
            this.maxUserLeftOnTableForSwitching = maxUserLeftOnTableForSwitching;
        }
        public void setUseLocation(boolean useLocation) {
            this.useLocation = useLocation;
        }
        public void setUserPreferredPokerOrientation(String userPreferredPokerOrientation) {
            this.userPreferredPokerOrientation = userPreferredPokerOrientation;
        }
        public void setDefaultOrientation(String defaultOrientation) {
            this.defaultOrientation = defaultOrientation;
        }
        public void setOrientationLockButtonEnabled(boolean orientationLockButtonEnabled) {
            this.orientationLockButtonEnabled = orientationLockButtonEnabled;
        }
        public void setSensorBasedOrientationEnabled(boolean sensorBasedOrientationEnabled) {
            this.sensorBasedOrientationEnabled = sensorBasedOrientationEnabled;
        }
        public void setPokerTurnTime(int pokerTurnTime) {
            this.pokerTurnTime = pokerTurnTime;
        }
        public void setGameTutorialWatched(boolean gameTutorialWatched) {
            this.gameTutorialWatched = gameTutorialWatched;
        }
        public void setPokerOrientationLockEnabled(boolean pokerOrientationLockEnabled) {
            this.pokerOrientationLockEnabled = pokerOrientationLockEnabled;
        }
        public void setConnectionRecoveryWaitTime(long connectionRecoveryWaitTime) {
            this.connectionRecoveryWaitTime = connectionRecoveryWaitTime;
        }
        public void setAppWarpMaxAuthRetryCount(int appWarpMaxAuthRetryCount) {
            this.appWarpMaxAuthRetryCount = appWarpMaxAuthRetryCount;
        }
}
