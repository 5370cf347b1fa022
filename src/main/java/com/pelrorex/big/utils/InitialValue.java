/*
 * Holds a set of integers that arrive as encrypted strings in a JSON object. The constructor reads
 * one string per fixed key and captures the current OTP from GamePreferences. Each getter decrypts
 * its string with that OTP and parses it on every call, with nothing cached. A value that fails to
 * decrypt or parse reads as 0.
 */
package com.pelrorex.big.utils;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class InitialValue {

    private String otp;
    private String zero;
    private String one;
    private String two;
    private String three;
    private String four;
    private String five;
    private String six;
    private String eight;
    private String nine;
    private String ten;
    private String twelve;
    private String twenty;
    private String thirty;
    private String sixty;
    private String twoHundred;
    private String fourHundred;
    private String tenThousand;

    /**
     * libGDX getString without a default throws when the key is missing, so the JSON must contain
     * all seventeen keys, and malformed data fails in parse.
     */
    public InitialValue(String data) {
        JsonValue initial = new JsonReader().parse(data);

        // The OTP is read once, so later changes in GamePreferences don't affect the getters' key;
        // unlike GameUtils.decrypt(String), the whole OTP is the key.
        otp = GamePreferences.getInstance().getOTP();
        zero = initial.getString("ZERO");
        one = initial.getString("ONE");
        two = initial.getString("TWO");
        three = initial.getString("THREE");
        four = initial.getString("FOUR");
        five = initial.getString("FIVE");
        six = initial.getString("SIX");
        eight = initial.getString("EIGHT");
        nine = initial.getString("NINE");
        ten = initial.getString("TEN");
        twelve = initial.getString("TWELVE");
        twenty = initial.getString("TWENTY");
        thirty = initial.getString("THIRTY");
        sixty = initial.getString("SIXTY");
        twoHundred = initial.getString("TWO_HUNDRED");
        fourHundred = initial.getString("FOUR_HUNDRED");
        tenThousand = initial.getString("TEN_THOUSAND");
    }

    public int getZero() {
        return parseValue(zero);
    }

    public int getOne() {
        return parseValue(one);
    }

    public int getTwo() {
        return parseValue(two);
    }

    public int getThree() {
        return parseValue(three);
    }

    public int getFour() {
        return parseValue(four);
    }

    public int getFive() {
        return parseValue(five);
    }

    public int getSix() {
        return parseValue(six);
    }

    public int getEight() {
        return parseValue(eight);
    }

    public int getNine() {
        return parseValue(nine);
    }

    public int getTen() {
        return parseValue(ten);
    }

    public int getTwelve() {
        return parseValue(twelve);
    }

    public int getTwenty() {
        return parseValue(twenty);
    }

    public int getThirty() {
        return parseValue(thirty);
    }

    public int getSixty() {
        return parseValue(sixty);
    }

    public int getTwoHundred() {
        return parseValue(twoHundred);
    }

    public int getFourHundred() {
        return parseValue(fourHundred);
    }

    public int getTenThousand() {
        return parseValue(tenThousand);
    }

    /**
     * GameUtils.decrypt returns "" on failure, and parseInt("") throws NumberFormatException,
     * which is caught here, so a wrong key yields 0 rather than an exception; a decrypted "42"
     * yields 42.
     */
    private  int parseValue(String value){
        try {
            return Integer.parseInt(GameUtils.decrypt(value, otp));
        } catch (Exception e) {

        }
        return 0;
    }
}
