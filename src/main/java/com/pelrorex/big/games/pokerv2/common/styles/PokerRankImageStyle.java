/*
 * Builds the hand-rank lookup for the poker combination display: for ranks 0 to 9 it keeps a title
 * string and a texture region, plus fold and all-folded images and the size and position of the
 * rank animation in each orientation. Image names are derived from the titles, so the titles must
 * be filled before the region loop runs. The layout values read world.pokerTableStyle, which must
 * already be built when this constructor runs.
 */
package com.pelrorex.big.games.pokerv2.common.styles;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.pelrorex.big.games.pokerv2.common.OrientationValue;
import com.pelrorex.big.games.pokerv2.common.screens.PokerSensorScreen;
import com.pelrorex.big.games.pokerv2.common.widgets.PokerWorld;
import com.pelrorex.big.utils.GamePreferences;

import java.util.HashMap;

public class PokerRankImageStyle {
    public TextureRegion backgroundAnimationRegion;
    public HashMap<Integer, String> cardRankingMap;
    public TextureRegion allFoldedRegion;
    public TextureRegion foldRegion;
    public OrientationValue<Float> animationHeight;
    public OrientationValue<Float> animationX;
    public OrientationValue<Float> animationY;
    public HashMap<Integer, TextureRegion> rankImageMap;

    public PokerRankImageStyle(PokerWorld world) {
        PokerSensorScreen sensorScreen = world.screen;
        // Keys run from 0 (high cards) to 9 (royal flush); six titles come from localized strings
        // with English fallbacks, and the other four are fixed English text.
        cardRankingMap = new HashMap<>();
        cardRankingMap.put(0, sensorScreen.getLocalizedString("highCards_GSPN", "High Cards"));
        cardRankingMap.put(1, sensorScreen.getLocalizedString("onePair_GSPN", "1 Pair"));
        cardRankingMap.put(2, sensorScreen.getLocalizedString("twoPairs_GSPN", "2 Pairs"));
        cardRankingMap.put(3, sensorScreen.getLocalizedString("threeOfAKind_GSPN", "3 Of A Kind"));
        cardRankingMap.put(4, sensorScreen.getLocalizedString("straight_GSPN", "Straight"));
        cardRankingMap.put(5, "Flush");
        cardRankingMap.put(6, "Full House");
        cardRankingMap.put(7, sensorScreen.getLocalizedString("FourOfAKind_GSPN", "4 Of A Kind"));
        cardRankingMap.put(8, "Straight Flush");
        cardRankingMap.put(9, "Royal Flush");

        // Fold images are looked up under a localized region name, so each language can supply its
        // own artwork through the string's value.
        foldRegion = sensorScreen.findRegion(sensorScreen.getLocalizedString("img_fold", "img_fold"));
        allFoldedRegion = sensorScreen.findRegion(sensorScreen.getLocalizedString("img_allfolded", "img_allfolded"));


        rankImageMap = new HashMap<>();
        for (int key : cardRankingMap.keySet()) {
            // The region name is the title with spaces removed, lower-cased and prefixed with
            // img_; for example "3 Of A Kind" becomes "img_3ofakind" and "Full House" becomes
            // "img_fullhouse".
            String name = "img_" + cardRankingMap.get(key).replace(" ", "").toLowerCase();
            // For the pt language the localized titles give names that the atlas does not use, so
            // the listed ones are redirected to regions with a _pt suffix; any other name,
            // including the fixed English titles, falls through to the derived name.
            if (GamePreferences.getInstance().getUserLang().equals("pt")) {
                if (name.equalsIgnoreCase("img_cartaalta")) {
                    rankImageMap.put(key, sensorScreen.findRegion("img_highcards_pt"));
                } else if (name.equalsIgnoreCase("img_par")) {
                    rankImageMap.put(key, sensorScreen.findRegion("img_1pair_pt"));
                } else if (name.equalsIgnoreCase("img_doispares")) {
                    rankImageMap.put(key, sensorScreen.findRegion("img_2pairs_pt"));
                } else if (name.equalsIgnoreCase("img_trinca")) {
                    rankImageMap.put(key, sensorScreen.findRegion("img_3ofakind_pt"));
                } else if (name.equalsIgnoreCase("img_quadra")) {
                    rankImageMap.put(key, sensorScreen.findRegion("img_4ofakind_pt"));
                } else if (name.equalsIgnoreCase("img_sequ") || name.contains("img_sequ")) {
                    rankImageMap.put(key, sensorScreen.findRegion("img_straight_pt"));
                } else {
                    rankImageMap.put(key, sensorScreen.findRegion(name));
                }
            } else {
                rankImageMap.put(key, sensorScreen.findRegion(name));
            }

        }

        backgroundAnimationRegion = sensorScreen.findRegion("bg_combination_animation");

        // The animation band is 6% of the table height in portrait and 10% in landscape, and it is
        // centred horizontally on the background.
        animationHeight = new OrientationValue<>();
        animationHeight.portrait = world.pokerTableStyle.tableHeight.portrait * 0.06f;
        animationHeight.landscape = world.pokerTableStyle.tableHeight.landscape * 0.1f;

        animationX = new OrientationValue<>();
        animationX.portrait = world.pokerTableStyle.backgroundWidth.portrait * 0.5f;
        animationX.landscape = world.pokerTableStyle.backgroundWidth.landscape * 0.5f;

        // Y is the community-card row's y minus the band height, so in libGDX's y-up coordinates
        // the band sits directly beneath the open cards.
        animationY = new OrientationValue<>();
        animationY.portrait = world.pokerTableStyle.openCardStyle.y.portrait - animationHeight.portrait;
        animationY.landscape = world.pokerTableStyle.openCardStyle.y.landscape - animationHeight.landscape;

    }

    /**
     * Returns null for any rank outside 0 to 9, since the map holds only those keys; getTitle
     * below behaves the same way.
     */
    public TextureRegion getRegion(int rank) {
        return rankImageMap.get(rank);
    }

    public String getTitle(int rank) {
        return cardRankingMap.get(rank);
    }
}
