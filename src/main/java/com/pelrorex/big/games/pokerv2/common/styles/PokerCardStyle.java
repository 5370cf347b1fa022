/*
 * Turns suit and rank codes into atlas region names of the form suit_rank, caches each lookup, and
 * keeps the card back both normal and mirrored.
 */
package com.pelrorex.big.games.pokerv2.common.styles;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.pelrorex.big.games.pokerv2.common.screens.PokerSensorScreen;

import java.util.HashMap;

public class PokerCardStyle {
    public TextureRegion cardBorderRegion;

    public TextureRegion backRegion, flippedBackRegion;

    private PokerSensorScreen gameScreen;
    private HashMap<Integer, String> suitMap;
    private HashMap<String, TextureRegion> cardHashMap;
    /**
     * Card height divided by width; callers get a card height as width times this ratio.
     */
    public static final float CARD_ASPECT_RATIO = 1.529f;

    public PokerCardStyle(PokerSensorScreen gameScreen) {
        this.gameScreen = gameScreen;

        suitMap = new HashMap<Integer, String>();
        // Suit codes 1 to 4 map to letters, so getCard(1, 12) looks up "s_12"; an unmapped code
        // concatenates as "null", giving a name such as "null_12".
        suitMap.put(1, "s");
        suitMap.put(2, "h");
        suitMap.put(3, "c");
        suitMap.put(4, "d");

        cardHashMap = new HashMap<>();

        backRegion         = gameScreen.findRegion("card_back");
        // The flipped back is a separate region, so mirroring it leaves backRegion unchanged.
        flippedBackRegion  = new TextureRegion(gameScreen.findRegion("card_back"));

        flippedBackRegion.flip(true, false);
    }

    public TextureRegion getCard(int suitCode, int rankCode) {
        String suitCodeString = suitMap.get(suitCode);
        String cardCode = suitCodeString + "_" + rankCode;
        return findCard(cardCode);
    }

    public TextureRegion getCard(String suitCodeString, int rankValue) {
        String cardCode = suitCodeString + "_" + rankValue;
        return findCard(cardCode);
    }

    /**
     * A null result is cached as well, and containsKey is then true, so a missing name is looked
     * up in the atlas only once.
     */
    private TextureRegion findCard(String code) {
        if (cardHashMap.containsKey(code)) {
            return cardHashMap.get(code);
        } else {
            TextureRegion region = this.gameScreen.findRegion(code);
            cardHashMap.put(code, region);

            return region;
        }
    }

}
