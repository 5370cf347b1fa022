/*
 * Holds twelve game code strings as constants; as interface fields they are implicitly public
 * static final, so any code can read them without an instance.
 */
package com.pelrorex.big.games;

public interface Games {
    String BASKET_BALL = "BASKETBALL";
    String CANDYCASH = "CANDYCASH";
    String CAR_RACE = "CARRACE";
    String CRICKET = "CRICKET";
    String ICE_BLASTER = "ICEBLASTER";
    String NL_HOLDEM = "NL_HOLDEM";
    String ROCKET_SKILL = "ROCKETSKILL";
    String SOCCER = "SOCCER";
    String EGG_TOSS = "EGGTOSS";
    String EIGHT_BALL_POOL = "EIGHTBALLPOOL";
    String LUDO = "LUDO";
    String FRUIT_CHOP = "FRUITCHOP";
}
