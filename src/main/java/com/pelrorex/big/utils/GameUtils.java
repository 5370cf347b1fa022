/*
 * Static helpers with no state of their own: float rounding and display, gzip plus Base64 string
 * packing, AES wrappers, URL query and JSON reading with defaults, actor position math, duration
 * and date text, and vibration. The packing and cipher helpers catch failures inside their try
 * blocks and return an empty string instead of throwing, so callers must treat "" as the failure
 * signal. The one-argument encrypt and decrypt rebuild their key from GamePreferences on every
 * call. They therefore depend on the OTP and game key stored at that moment.
 */
package com.pelrorex.big.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Timer;
import com.pelrorex.big.models.DefaultMap;
import com.pelrorex.big.utils.compress.Base64;
import com.pelrorex.big.utils.encryption.AES;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.io.IOUtils;

public class GameUtils {

    /**
     * Rounds half up to two decimals, e.g. 1.236 becomes 123.6, rounds to 124, and gives 1.24.
     */
    public static float roundValue(float value) {
        return Math.round(value * 100) / 100f;

    }

    /**
     * Truncates toward zero instead of rounding: 1.239 with precision 2 gives factor 100, 123.9 is
     * cast to 123, and the result is 1.23, while -1.239 gives -1.23.
     */
    public static float formatFloat(float value, int precision) {
        int factor = (int) (Math.pow(10d, precision));
        return ((int) (value * factor)) / (float) factor;
    }


    public static boolean isNullOrEmpty(String value) {
        return (value == null || value.isEmpty());
    }

    /**
     * Same two-decimal rounding as roundValue; getFloatFromJson passes every value it returns
     * through this.
     */
    public static float getValue(float value) {
        return Math.round(value * 100) / 100f;
    }

    /**
     * Returns "" for null or empty input and also when any step throws; otherwise the gzip bytes
     * of str in the platform default charset, as Base64 text.
     */
    public static String compress(String str) {
        if (isNullOrEmpty(str)) {
            return "";
        }
        String outStr = "";

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(str.getBytes());
            // the gzip stream must be finished before its bytes are read
            gzip.close();
            outStr = new String(Base64.encodeBase64(out.toByteArray()));
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outStr;
    }

    /**
     * Inverse of compress: Base64-decodes, gunzips and reads the text back in the default charset;
     * errors while gunzipping or reading give "" instead of an exception.
     */
    public static String uncompress(String compressedStr) {
        String outStr = "";
        byte[] decoded = Base64.decodeBase64(compressedStr);
        try {
            GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(decoded));
            outStr = IOUtils.toString(gis);

            IOUtils.closeQuietly(gis);

        } catch (Exception ex) {
        }

        return outStr;
    }

    /**
     * Uses a new AES instance per call; any exception is swallowed and "" returned.
     */
    public static String encrypt(String value, String key) {
        String result = "";
        try {
            result = new AES().encrypt(value, key);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Mirror of encrypt: a wrong key, bad input or any other exception from AES gives "".
     */
    public static String decrypt(String encrypted, String key) {
        String result = "";

        try {
            result = new AES().decrypt(encrypted, key);
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * Key is the first three characters of the stored OTP followed by the stored game key; an OTP
     * shorter than three characters makes substring throw, which is caught and gives "".
     */
    public static String encrypt(String value) {
        try {
            return encrypt(value, GamePreferences.getInstance().getOTP().substring(0, 3) + GamePreferences.getInstance().getGameKey());
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * Uses the same derived key as the one-argument encrypt, so it reverses only text produced
     * while the same OTP prefix and game key were stored.
     */
    public static String decrypt(String value) {
        try {
            return decrypt(value, GamePreferences.getInstance().getOTP().substring(0, 3) + GamePreferences.getInstance().getGameKey());
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * Splits on "&", then each pair at its first "=", URL-decoding name and value as UTF-8:
     * "a=1&b=x%20y" gives a to "1" and b to "x y", and "k=a=b" gives k to "a=b". Every pair must
     * contain "=", since indexOf returns -1 otherwise and substring throws.
     */
    public static DefaultMap<String, String> splitQuery(String query) throws UnsupportedEncodingException {
        String[] pairs = query.split("&");
        DefaultMap<String, String> map = new DefaultMap<>();
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            map.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
        }
        return map;
    }

    /**
     * Joins with "|" and no trailing separator: ["a","b","c"] gives "a|b|c", and an empty list
     * gives "".
     */
    public static String listToString(List<String> list) {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            str.append(list.get(i));
            if (i < list.size() - 1)
                str.append("|");
        }
        return str.toString();
    }

    /**
     * Rounds to two decimals, then drops the fraction when it is zero: 3.0 gives "3", 2.999 rounds
     * to 3.0 and gives "3", and 2.5 gives "2.5".
     */
    public static String getValueString(float value) {
        float amt = roundValue(value);
        int floorAmt = (int) amt;
        if (floorAmt == amt) {
            return "" + floorAmt;
        } else {
            return "" + amt;
        }
    }

    /**
     * Logs at error level, with the text serving as both the tag (plus "> ") and the message.
     */
    public static void printLog(String text) {
        Gdx.app.error(text + "> ", text);
    }

    public static void printLog(String title, String text) {
        Gdx.app.error(title + "> ", text);
    }

    /**
     * The has check returns defaultValue when the key is absent; the boolean, long and int readers
     * below follow the same pattern.
     */
    public static String getStringFromJson(JsonValue jsonValue, String key, String defaultValue) {
        if (jsonValue.has(key))
            return jsonValue.getString(key, defaultValue);
        else
            return defaultValue;
    }

    public static boolean getBooleanFromJson(JsonValue jsonValue, String key, boolean defaultValue) {
        if (jsonValue.has(key))
            return jsonValue.getBoolean(key, defaultValue);
        else
            return defaultValue;
    }

    public static long getLongFromJson(JsonValue jsonValue, String key, long defaultValue) {
        if (jsonValue.has(key))
            return jsonValue.getLong(key, defaultValue);
        else
            return defaultValue;
    }

    public static int getIntFromJson(JsonValue jsonValue, String key, int defaultValue) {
        if (jsonValue.has(key))
            return jsonValue.getInt(key, defaultValue);
        else
            return defaultValue;
    }


    /**
     * Unlike the other readers, rounds both the parsed value and the default to two decimals, e.g.
     * 0.125 becomes 0.13.
     */
    public static float getFloatFromJson(JsonValue jsonValue, String key, float defaultValue) {
        if (jsonValue.has(key))
            return getValue(jsonValue.getFloat(key, defaultValue));
        else
            return getValue(defaultValue);
    }

    /**
     * Actor position plus its origin; this matches getBodyPosition only when the origin sits at
     * half width and half height.
     */
    public static Vector2 getCenterPosition(Actor entity) {
        return new Vector2(entity.getX() + entity.getOriginX(), entity.getY() + entity.getOriginY());
    }

    public static Vector2 getBodyPosition(Actor entity) {
        return new Vector2(entity.getX() + entity.getWidth() / 2, entity.getY() + entity.getHeight() / 2);
    }

    /**
     * Inverse of getBodyPosition: places the actor so its middle lands on pos, just as
     * setCenterPosition below inverts getCenterPosition.
     */
    public static void setBodyPosition(Actor entity, Vector2 pos) {
        entity.setPosition(pos.x - entity.getWidth() / 2, pos.y - entity.getHeight() / 2);
    }

    public static void setCenterPosition(Actor entity, Vector2 pos) {
        entity.setPosition(pos.x - entity.getOriginX(), pos.y - entity.getOriginY());
    }

    /**
     * Splits positive milliseconds into days, hours, minutes and whole seconds, each taken from
     * what the larger unit leaves, and pads each part to two digits. 3,725,000 ms is 1 h, 2 m and
     * 5 s, giving "01h 02m 05s" with showHours and separator " ", or "02m 05s" without. Days, when
     * present, always show with all four parts; leftover milliseconds are dropped. Zero or
     * negative time returns the fixed default regardless of splitString.
     */
    public static String formatTime(long time, String splitString, boolean showHours) {
        String str = "00h 00m 00s";
        if (time > 0) {

            long days = TimeUnit.MILLISECONDS.toDays(time);
            time = time - TimeUnit.DAYS.toMillis(days);
            long hours = TimeUnit.MILLISECONDS.toHours(time);
            time = time - TimeUnit.HOURS.toMillis(hours);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(time);
            time = time - TimeUnit.MINUTES.toMillis(minutes);
            long seconds = TimeUnit.MILLISECONDS.toSeconds(time);

            if (days > 0)
                str = getAppendedString(days) + "d" + splitString + getAppendedString(hours) + "h" + splitString + getAppendedString(minutes) + "m" + splitString
                        + getAppendedString(seconds) + "s";
            else {
                if (showHours)
                    str = getAppendedString(hours) + "h" + splitString + getAppendedString(minutes) + "m" + splitString + getAppendedString(seconds) + "s";
                else
                    str = getAppendedString(minutes) + "m" + splitString + getAppendedString(seconds) + "s";
            }
        }
        return str;
    }

    /**
     * Same split and rules as formatTime, with uppercase unit letters.
     */
    public static String formatTimeGame(long time, String splitString, boolean showHours) {
        String str = "00H 00M 00S";
        if (time > 0) {

            long days = TimeUnit.MILLISECONDS.toDays(time);
            time = time - TimeUnit.DAYS.toMillis(days);
            long hours = TimeUnit.MILLISECONDS.toHours(time);
            time = time - TimeUnit.HOURS.toMillis(hours);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(time);
            time = time - TimeUnit.MINUTES.toMillis(minutes);
            long seconds = TimeUnit.MILLISECONDS.toSeconds(time);

            if (days > 0)
                str = getAppendedString(days) + "D" + splitString + getAppendedString(hours) + "H" + splitString + getAppendedString(minutes) + "M" + splitString
                        + getAppendedString(seconds) + "S";
            else {
                if (showHours)
                    str = getAppendedString(hours) + "H" + splitString + getAppendedString(minutes) + "M" + splitString + getAppendedString(seconds) + "S";
                else
                    str = getAppendedString(minutes) + "M" + splitString + getAppendedString(seconds) + "S";
            }
        }
        return str;
    }

    /**
     * Same split as formatTime with no unit letters, so 3,725,000 ms with ":" and showHours gives
     * "01:02:05".
     */
    public static String formatTimeWithoutHMSLabel(long time, String splitString, boolean showHours) {
        String str = "00 00 00";
        if (time > 0) {

            long days = TimeUnit.MILLISECONDS.toDays(time);
            time = time - TimeUnit.DAYS.toMillis(days);
            long hours = TimeUnit.MILLISECONDS.toHours(time);
            time = time - TimeUnit.HOURS.toMillis(hours);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(time);
            time = time - TimeUnit.MINUTES.toMillis(minutes);
            long seconds = TimeUnit.MILLISECONDS.toSeconds(time);

            if (days > 0)
                str = getAppendedString(days) + splitString + getAppendedString(hours) + splitString + getAppendedString(minutes) + splitString
                        + getAppendedString(seconds);
            else {
                if (showHours)
                    str = getAppendedString(hours) + splitString + getAppendedString(minutes) + splitString + getAppendedString(seconds);
                else
                    str = getAppendedString(minutes) + splitString + getAppendedString(seconds);
            }
        }
        return str;
    }

    /**
     * Pads only single digits: 5 becomes "05", 42 stays "42", 120 stays "120".
     */
    private static String getAppendedString(long value) {
        return value < 10 ? "0" + value : value + "";
    }

    /**
     * Unit vector from (x1, y1) toward (x2, y2): from (0, 0) to (3, 4) gives (0.6, 0.8). libGDX
     * nor leaves a zero vector unchanged, so equal points give (0, 0).
     */
    public static Vector2 direction(float x1, float y1, float x2, float y2) {
        return new Vector2(x2 - x1, y2 - y1).nor();
    }

    public static Vector2 screenToWorld(float screenX, float screenY, float screenWidth, float screenHeight, float worldHeight, float worldWidth) {
        // Flips y, because screen y grows downward and world y grows upward. For example, on a
        // 1080x1920 screen with a 540x960 world (passed as 960, 540), screen (0, 0) maps to (0, 960).
        return new Vector2(screenX * worldWidth / screenWidth, (screenHeight - screenY) * worldHeight / screenHeight);
    }

    /**
     * Same result as the four-float overload; the extra nor leaves a unit vector as it is.
     */
    public static Vector2 direction(Vector2 centre, Vector2 other) {
        return direction(centre.x, centre.y, other.x, other.y).nor();
    }

    /**
     * Does nothing when vibration is off in GamePreferences; delay is in milliseconds and is
     * converted to seconds for Timer.schedule, so 250 becomes 0.25. Exceptions from the platform
     * vibrate call are swallowed on both paths.
     */
    public static void vibrate(final int duration, long delay) {
        if (!GamePreferences.getInstance().isVibrationEnabled()) {
            return;
        }

        if (delay > 0) {
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    try {
                        Gdx.input.vibrate(duration);
                    } catch (Exception e) {
                    }
                }
            }, delay / 1000f);
        } else {
            try {
                Gdx.input.vibrate(duration);
            } catch (Exception e) {
            }

        }

    }

    /**
     * Formats in the default locale with an unpadded day and a two-digit year;
     * getTimeInDateFormat1 pads the day and adds a comma and a four-digit year.
     */
    public static String getTimeInDateFormat(long time) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("d MMM yy");
        return sdf1.format(new Date(time));
    }

    public static String getTimeInDateFormat1(long time) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM, yyyy");
        return sdf1.format(new Date(time));
    }


    /**
     * The cast truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
     */
    public static int roundIntValue(float value) {
        return ((int) value);
    }


}
