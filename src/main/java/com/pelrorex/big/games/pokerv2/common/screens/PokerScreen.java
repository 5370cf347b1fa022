/*
 * Base screen for poker contests that can resolve the player's location before a join and then
 * refills the poker balance through the server. getLocationAndBalance starts a chain of callbacks:
 * device GPS, then a geo lookup, then the user location API, then callRefillApi. callRefillApi
 * delays on a worker thread and posts the server call back to the app thread. A refill that fails
 * once is retried a single time after five seconds. Results reach subclasses through
 * onPokerBalanceRefilled or onSomethingWentWrong. Two flags mark the fetch and the later data
 * update, and while either is set the subclass pause and resume hooks are skipped.
 */
package com.pelrorex.big.games.pokerv2.common.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.TimeUtils;
import com.pelrorex.big.MainController;
import com.pelrorex.big.constants.Constants;
import com.pelrorex.big.games.pokerv2.holdem.PokerEntryContest;
import com.pelrorex.big.games.pokerv2.holdem.helper.ErrorMessage;
import com.pelrorex.big.games.pokerv2.holdem.helper.PokerContestAppLaunch;
import com.pelrorex.big.models.GdxLocation;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.utils.GdxListener;

import java.util.concurrent.TimeUnit;

public abstract class PokerScreen extends UIScreen {
    public static final String OMAHA = "PL_OMAHA";
    public static final String HOLDEM = "NL_HOLDEM";
    public static final String SUPER_HOLDEM = "SUPER_HOLDEM";
    public static final String ALL_IN_FOLD = "ALL_IN_OR_FOLD";
    public static final String TOURNAMENT = "TOURNAMENT";
    /**
     * Set at the start of getLocationAndBalance and cleared when the refill succeeds; while it is
     * true, onPause and onResume are not called.
     */
    private boolean fetchingLocationAndBalance;
    /**
     * Set when the refill succeeds; while it is true, onPause and onResume are also suppressed.
     */
    private boolean updatingCustomData;

    public PokerContestAppLaunch pokerContestAppLaunch;
    PokerEntryContest pokerEntryContest;

    public PokerScreen(MainController controller, PokerContestAppLaunch pokerContestAppLaunch, int logoutMsgResId) {
        super(controller, logoutMsgResId);
        setName("PokerScreen");
        this.pokerContestAppLaunch = pokerContestAppLaunch;

        // The entry settings are read from the shared profile once, at construction, and
        // getLocationAndBalance uses them.
        pokerEntryContest = UserProfile.getInstance().getPokerEntryContest();
    }

    public PokerScreen(MainController controller, PokerContestAppLaunch pokerContestAppLaunch) {
        this(controller, pokerContestAppLaunch, 0);
    }

    public boolean isFetchingLocationAndBalance() {
        return fetchingLocationAndBalance;
    }

    public void setFetchingLocationAndBalance(boolean fetchingLocationAndBalance) {
        this.fetchingLocationAndBalance = fetchingLocationAndBalance;
    }

    public boolean isUpdatingCustomData() {
        return updatingCustomData;
    }

    public void setUpdatingCustomData(boolean updatingCustomData) {
        this.updatingCustomData = updatingCustomData;
    }

    public void getLocationAndBalance(){
        setFetchingLocationAndBalance(true);
        // Location is gathered only when the entry settings ask for it and the contest table seats
        // exactly five players; otherwise the refill runs with null coordinates.
        if (pokerEntryContest.isUseLocation() && (pokerContestAppLaunch.getMaxUsersPerTable() == 5)) {
            if (pokerEntryContest.isFetchFromGeoLocation() &&
                    pokerEntryContest.isFetchFromGpsLocation()) { // fetch from both;
                // With both sources requested, GPS runs first and the geo lookup follows from its
                // success callback, where the contest's geo-enabled check is applied.
                getGpsLocation();
            }

            else if (pokerEntryContest.isFetchFromGeoLocation() && pokerContestAppLaunch.isGeoLocationEnabled()){ //get only geo location
                getGeoLocation(null);
            }

            else if (pokerEntryContest.isFetchFromGpsLocation()){ //get only gps location
                getGpsLocation();
            }

            else{
                // Reached when location is required but no usable source applies, e.g. only geo is
                // requested but the contest has geo disabled.
                callRefillApi(null, null, false);
            }

        } else {// don't get any location
            callRefillApi(null, null, false);
        }
    }

    private void getGeoLocation(final GdxLocation gdxLocation) {
       callGeoApi(gdxLocation);
    }

    private void getGpsLocation() {
        // Both failure callbacks end the flow with the same localized message.
        platformController.getLocation(true, new GdxListener<GdxLocation>() {
            @Override
            public void onSuccess(GdxLocation response) {
                if (pokerEntryContest.isFetchFromGeoLocation() && pokerContestAppLaunch.isGeoLocationEnabled()){
                    getGeoLocation(response);
                }else{
                    // Geo values are zeroed when the geo lookup is not used, so the server
                    // receives only the GPS fix.
                    callUserLocationApi(response, "0.0", "0.0", "0");
                }
            }

            @Override
            public void onFail(String message) {
                onSomethingWentWrong(getLocalizedString("unableToGet_GSPN", "Unable to get location"));
            }

            @Override
            public void onError(String error) {
                onSomethingWentWrong(getLocalizedString("unableToGet_GSPN", "Unable to get location"));
            }
        });
    }

    private void callGeoApi(final GdxLocation gdxLocation) {
        APIController.instance(controller).getGEOLocation(new ApiListener<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Reads location.lat, location.lng and accuracy; a missing key or bad JSON
                    // throws into the catch, which zeroes all three values.
                    JsonValue responseValue = new JsonReader().parse(response);
                    JsonValue location = responseValue.get("location");
                    String lat = location.getString("lat");
                    String lng = location.getString("lng");
                    String accuracy = responseValue.getString("accuracy");
                    callUserLocationApi(gdxLocation, lat, lng, accuracy);
                }catch (Exception e) {
                    callUserLocationApi(gdxLocation, "0.0", "0.0", "0");
                }
            }

            @Override
            public void onError(int code, String message) {
                // Geo lookup errors do not stop the flow: the user location call still runs with
                // zeroed geo values and whatever GPS fix was passed, which may be null.
                callUserLocationApi(gdxLocation, "0.0", "0.0", "0");
            }

            @Override
            public void onFail(String message) {
                callUserLocationApi(gdxLocation, "0.0", "0.0", "0");
            }
        });
    }

    private void callUserLocationApi(GdxLocation gdxLocation, String geoLat, String geoLng, String accuracy) {
        APIController.instance(controller).callUserLocationApi(gdxLocation, geoLat, geoLng, accuracy, new ApiListener<String>() {
            @Override
            public void onSuccess(String response) {
                JsonValue jsonObject = new JsonReader().parse(response);
                // Absent keys give null, which onLocationFetched passes on to the refill
                // unchanged.
                String latitude = jsonObject.getString("latitude", null);
                String longitude = jsonObject.getString("longitude", null);

                onLocationFetched(latitude, longitude);
            }

            @Override
            public void onFail(String message) {
                platformController.showShortToast(message);
                onSomethingWentWrong("");
            }

            @Override
            public void onError(int code, String message) {
                platformController.showShortToast(ErrorMessage.SERVER_BUSY);
                // Besides the toast, the error code and message are logged as a server event
                // before the flow ends.
                APIController.instance(controller).callEventLogApi("UserLocationApiError", "" + code, message);
                onSomethingWentWrong("");
            }
        });
    }

    /**
     * Subclasses can override this to change what happens once coordinates arrive; by default it
     * starts the refill as a first attempt.
     */
    public void onLocationFetched(String latitude, String longitude) {
        callRefillApi(latitude, longitude, false);
    }

    //get balance that need to be refilled
    public float getRequiredPokerBalance() {
        // Without a contest, the whole poker balance is requested.
        if (pokerContestAppLaunch == null) {
            return UserProfile.getInstance().getPokerBalance();
        }

        // The request starts at the maximum fee, and the playing balance replaces it only inside
        // [min, max): with fees 100 and 500, a balance of 300 requests 300, while 50 or 600
        // requests 500.
        float balance = pokerContestAppLaunch.getMaxJoiningFee();

        // send the required amount for refillApi according to playing balance
        if (UserProfile.getInstance().getPlayingBalance() >= pokerContestAppLaunch.getMinJoiningFee()
                && UserProfile.getInstance().getPlayingBalance() < pokerContestAppLaunch.getMaxJoiningFee()) {
            balance = UserProfile.getInstance().getPlayingBalance();
        }
        return balance;
    }

    public void callRefillApi(final String latitude, final String longitude, final boolean retry) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // If Constants.backFromPokerTime is 2000 ms old, the thread still sleeps a
                    // fixed 3000 ms rather than the remainder. Sleeping on this worker thread
                    // keeps the app thread free, and an interrupt just skips the wait.
                    if ((TimeUtils.millis() - Constants.backFromPokerTime) <= 3000) { // wait before refilling if came back from poker game within 3 seconds
                        Thread.sleep(3000);
                    }
                }catch (Exception e) {}
                // The server call is posted back to the libGDX application thread.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        callRefillServerApi(latitude, longitude, retry);
                    }
                });
            }
        }).start();
    }

    //call refill API here
    private void callRefillServerApi(final String latitude, final String longitude, final boolean retrying) {

        // Contest id and required balance are sent as strings, e.g. a float balance of 300 becomes
        // "300.0".
        APIController.instance(controller).callRefillApi(pokerContestAppLaunch.getContestId() + "",
                getRequiredPokerBalance() + "", pokerContestAppLaunch.isPrivate(), "CONTEST", new ApiListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        Gdx.app.error("callRefillServerApi balance > ", " " + UserProfile.getInstance().getPlayingBalance());
                        // Success clears the fetch flag but sets the custom-data flag, so the
                        // pause and resume hooks stay skipped until setUpdatingCustomData(false)
                        // is called.
                        setFetchingLocationAndBalance(false);
                        setUpdatingCustomData(true);

                        onPokerBalanceRefilled(pokerContestAppLaunch, latitude, longitude);
                    }

                    @Override
                    public void onError(int code, String message) {
                        // The retrying flag caps the refill at two server calls: a first failure
                        // schedules one retry, and a failure on that retry ends the flow.
                        if (retrying) {
                            // matches tests the whole message against the pattern, so only a
                            // message of exactly 406 shows the low-balance toast.
                            if (message.matches("406")) {
                                platformController.showShortToast("LOW_BALANCE");
                            } else {
                                platformController.showShortToast(ErrorMessage.SERVER_BUSY);
                            }
                            onSomethingWentWrong("");
                        } else {
                            retryRefill(latitude, longitude);
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        if (retrying) {
                            onSomethingWentWrong(message);
                        } else {
                            retryRefill(latitude, longitude);
                        }
                    }
                });
    }

    private void retryRefill(final String latitude, final String longitude) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The retry goes through callRefillApi, so a recent return from a game can add
                    // its 3 second wait on top of these 5 seconds.
                    Thread.sleep(TimeUnit.SECONDS.toMillis(5));
                } catch (Exception e) {
                }
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        callRefillApi(latitude, longitude, true);
                    }
                });
            }
        }).start();
    }

    public boolean hasContestAndNewConnectionLogic() {
        // Because isNewConnectionLogic returns true here, this is only a null check on the contest
        // unless a subclass overrides it.
        return pokerContestAppLaunch != null && isNewConnectionLogic();
    }

    public float getMaxPotValue() {
        // This needs a non-null contest, because unlike getRequiredPokerBalance it has no
        // fallback.
        return pokerContestAppLaunch.getMaxJoiningFee();
    }

    @Override
    public void pause() {
        super.pause();
        if (!isFetchingLocationAndBalance() && !isUpdatingCustomData()) // skipped while fetching location/balance or updating custom data
            onPause();
    }

    @Override
    public void resume() {
        super.resume();
        if (!isFetchingLocationAndBalance() && !isUpdatingCustomData()) // skipped while fetching location/balance or updating custom data
            onResume();
    }

    public boolean isNewConnectionLogic() {
        return true;
    }

    //-------------------------------methods need to be override----------------------------//
    public abstract void onSomethingWentWrong(String message);

    /**
     * Called after a successful refill with the coordinates from the user location API, or nulls
     * when no location was fetched.
     */
    public abstract void onPokerBalanceRefilled(PokerContestAppLaunch pokerContestAppLaunch, String latitude, String longitude);

    public abstract void onPause();

    public abstract void onResume();


}
