/*
 * Computes the whole poker table layout once, for both portrait and landscape, from the screen's
 * viewport size and its reserved top and bottom spaces. The order of steps matters: the usable
 * view area gives the table size, the table size and position give the shadow, pot, dealer button
 * and community-card positions, and the card row's y gives the bet pool position. Other styles
 * read these public fields afterwards, for example the rank animation layout. Several fields share
 * one OrientationValue object instead of holding copies, so changing one changes the other.
 * Textures loaded from local files are cached in textureMap and released by dispose.
 */
package com.pelrorex.big.games.pokerv2.common.styles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.pokerv2.common.OrientationValue;
import com.pelrorex.big.games.pokerv2.common.screens.PokerSensorScreen;
import com.pelrorex.big.games.pokerv2.common.widgets.HorizontalSideDrawable;
import com.pelrorex.big.games.pokerv2.common.widgets.PokerAmountLabel;
import com.pelrorex.big.ui.widgets.label.UILabel;

import java.util.HashMap;
import java.util.Map;

public class PokerTableStyle {
    public OrientationValue<TextureRegionDrawable> background;
    public OrientationValue<TextureRegionDrawable> tableDrawable;
    public OrientationValue<TextureRegionDrawable> shadowDrawable;
    public OrientationValue<Float> tableWidth;
    public OrientationValue<Float> tableHeight;
    public OrientationValue<Float> shadowWidth;
    public OrientationValue<Float> shadowHeight;
    public OrientationValue<Float> shadowOffsetX;
    public OrientationValue<Float> shadowOffsetY;
    public OrientationValue<Float> tableX;
    public OrientationValue<Float> tableY;
    public OrientationValue<Float> dealerX;
    public OrientationValue<Float> dealerY;
    public UILabel.UILabelStyle potLabelStyle;
    public PokerAmountLabel.PokerAmountLabelStyle potAmountStyle;
    public OrientationValue<Float> potTableWidth;
    public OrientationValue<Float> potTableHeight;
    public OrientationValue<Float> potTableX;
    public OrientationValue<Float> potTableY;
    public OrientationValue<Float> viewWidth;
    public OrientationValue<Float> viewHeight;
    public PokerOpenCardStyle openCardStyle;
    public PokerBetPoolStyle betPoolStyle;
    public UILabel.UILabelStyle timerStyle;
    public OrientationValue<Float> backgroundWidth;
    public OrientationValue<Float> backgroundHeight;
    public Map<String, Texture> textureMap;

    public OrientationValue<TextureRegionDrawable> orangeTableDrawable;
    public OrientationValue<TextureRegionDrawable> blueTableDrawable;
    public OrientationValue<TextureRegionDrawable> purpleTableDrawable;
    public OrientationValue<TextureRegionDrawable> greenTableDrawable;
    public OrientationValue<TextureRegionDrawable> darkBlueTableDrawable;

    /**
     * Loads a texture from a local file path once and caches it by that path; later calls wrap the
     * cached texture in a fresh region. It needs textureMap, which the constructor creates only as
     * its last step, so it can't be called from earlier in the constructor.
     */
    private TextureRegion findTableRegion(String pathPng) {
        if (textureMap.containsKey(pathPng)) {
            return new TextureRegion(textureMap.get(pathPng));
        }
        Texture texture = new Texture(Gdx.files.local(pathPng));
        // Linear filtering smooths the texture when it is drawn scaled to the computed table size.
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        textureMap.put(pathPng, texture);
        return new TextureRegion(texture);
    }

    public PokerTableStyle(PokerSensorScreen sensorScreen) {

        //SETUP SCREEN DIMENSIONS
        backgroundWidth = sensorScreen.viewportWidth;
        // Both background sizes are the screen's own viewport objects, not copies, so any later
        // change the screen makes to them is seen through these fields too.
        backgroundHeight = sensorScreen.viewportHeight;

        // In landscape the width loses topSpace, and in portrait the height loses both spaces; for
        // example a 1280 by 720 landscape viewport with topSpace 60 and bottomSpace 40 gives a
        // 1220 by 680 view.
        viewWidth = new OrientationValue<>();
        viewWidth.portrait = backgroundWidth.portrait;
        viewWidth.landscape = backgroundWidth.landscape - sensorScreen.topSpace;

        viewHeight = new OrientationValue<>();
        viewHeight.portrait = backgroundHeight.portrait - (sensorScreen.topSpace + sensorScreen.bottomSpace);
        viewHeight.landscape = backgroundHeight.landscape - sensorScreen.bottomSpace;

        //SET BACKGROUND DRAWABLE
        background = new OrientationValue<>();
        background.portrait = new TextureRegionDrawable(sensorScreen.findRegion("bg_portrait"));
        background.landscape = new TextureRegionDrawable(sensorScreen.findRegion("bg_landscape"));

        // These dark blue regions are used only for their aspect ratio in the sizing below, and
        // they match the dark blue drawable that becomes the table.
        TextureRegion portraitRegion = sensorScreen.findRegion("table_portrait_dark_blue");
        TextureRegion landscapeRegion = sensorScreen.findRegion("table_landscape_dark_blue");

        orangeTableDrawable = new OrientationValue<>();
        orangeTableDrawable.portrait = new TextureRegionDrawable(sensorScreen.findRegion("table_portrait_orange"));
        orangeTableDrawable.landscape = new TextureRegionDrawable(sensorScreen.findRegion("table_landscape_orange"));

        // Dark blue is the default table: tableDrawable is later set to this same object.
        darkBlueTableDrawable = new OrientationValue<>();
        darkBlueTableDrawable.portrait = new TextureRegionDrawable(sensorScreen.findRegion("table_portrait_dark_blue"));
        darkBlueTableDrawable.landscape = new TextureRegionDrawable(sensorScreen.findRegion("table_landscape_dark_blue"));

        TextureRegion shadowRegionPortrait = sensorScreen.findRegion("table_shadow_portrait");
        TextureRegion shadowRegionLandscape = sensorScreen.findRegion("table_shadow_landscape");


        //SET TABLE DRAWABLE AND DIMENSIONS
        tableDrawable = darkBlueTableDrawable;
        shadowDrawable = new OrientationValue<>();
        shadowDrawable.portrait = new TextureRegionDrawable(shadowRegionPortrait);
        shadowDrawable.landscape = new TextureRegionDrawable(shadowRegionLandscape);

        float t_w = 0, t_h = 0, m = 0;
        // The portrait table takes 75% of the view height and keeps the region's aspect ratio,
        // then shrinks to 98% of the view width if it is wider; for example a 480 by 1000 view and
        // a 600 by 900 region give 750 high and 500 wide, which exceeds 470.4, so the table
        // becomes 470.4 by 705.6.
        t_h = viewHeight.portrait * 0.75f;
        m = t_h / portraitRegion.getRegionHeight();
        t_w = portraitRegion.getRegionWidth() * m;

        if (t_w > viewWidth.portrait * 0.98f) {
            t_w = viewWidth.portrait * 0.98f;
            m = t_w / portraitRegion.getRegionWidth();
            t_h = portraitRegion.getRegionHeight() * m;

        }

        float t_lw = 0, t_lh = 0, ml = 0;
        // Landscape works the other way round: the table first takes 75% of the view width, then
        // is capped at 80% of the view height, again keeping the region's aspect ratio.
        t_lw = viewWidth.landscape * 0.75f;
        ml = t_lw / landscapeRegion.getRegionWidth();
        t_lh = landscapeRegion.getRegionHeight() * ml;

        if (t_lh > viewHeight.landscape * 0.8f) {
            t_lh = viewHeight.landscape * 0.8f;
            ml = t_lh / landscapeRegion.getRegionHeight();
            t_lw = landscapeRegion.getRegionWidth() * ml;
        }

        tableWidth = new OrientationValue<>();
        tableWidth.landscape = t_lw;
        tableWidth.portrait = t_w;

        tableHeight = new OrientationValue<>();
        tableHeight.landscape = t_lh;
        tableHeight.portrait = t_h;

        //SET TABLE SHADOW DIMENSIONS
        shadowWidth = new OrientationValue<>();
        shadowHeight = new OrientationValue<>();
        // The shadow is 6.8% wider than the table in portrait and 12.8% wider in landscape, and
        // its height follows the shadow region's own aspect ratio.
        shadowWidth.portrait = tableWidth.portrait * 1.068f;
        shadowHeight.portrait = shadowWidth.portrait * shadowRegionPortrait.getRegionHeight() / shadowRegionPortrait.getRegionWidth();

        shadowWidth.landscape = tableWidth.landscape * 1.128f;
        shadowHeight.landscape = shadowWidth.landscape * shadowRegionLandscape.getRegionHeight() / shadowRegionLandscape.getRegionWidth();

        //SET TABLE SHADOW OFFSET
        shadowOffsetX = new OrientationValue<>();
        shadowOffsetY = new OrientationValue<>();
        // The offsets are negative fractions of the shadow's own size: 4% of its width, and 15%
        // (landscape) or 9% (portrait) of its height.
        shadowOffsetX.landscape = -shadowWidth.landscape * 0.04f;
        shadowOffsetY.landscape = -shadowHeight.landscape * 0.15f;
        shadowOffsetX.portrait = -shadowWidth.portrait * 0.04f;
        shadowOffsetY.portrait = -shadowHeight.portrait * 0.09f;

        //SET TABLE POSITION
        tableX = new OrientationValue<>();
        // Portrait centres the table in the full width; landscape also centres it but shifts it
        // right by topSpace, the strip removed from the landscape view width.
        tableX.portrait = (backgroundWidth.portrait - tableWidth.portrait) / 2;
        tableX.landscape = sensorScreen.topSpace + (backgroundWidth.landscape - tableWidth.landscape) / 2;

        tableY = new OrientationValue<>();
        // Portrait puts the table's top edge at 90% of the view height above bottomSpace;
        // landscape lets the top 5% of the table rise above the view's top edge.
        tableY.portrait = sensorScreen.bottomSpace + viewHeight.portrait * 0.90f - tableHeight.portrait;
        tableY.landscape = sensorScreen.bottomSpace + viewHeight.landscape - tableHeight.landscape * 0.95f;

        //SET POT STYLE
        potLabelStyle = FontAssets.labelStyle(FontType.REGULAR, 10.f, Color.valueOf("#FFFFFF"));
        // The pot amount uses a bold 11 font, and that font's line height becomes the pot area
        // height in both orientations.
        potAmountStyle = new PokerAmountLabel.PokerAmountLabelStyle();
        potAmountStyle.fontStyle = FontAssets.fontStyle(FontType.BOLD, 11.f);
        potAmountStyle.fontColor = Color.valueOf("#FFFFFF");

        //SET POT DIMENSIONS
        potTableWidth = new OrientationValue<>();
        potTableWidth.portrait = tableWidth.portrait * 0.5f;
        potTableWidth.landscape = tableWidth.landscape * 0.5f;

        potTableHeight = new OrientationValue<>();
        potTableHeight.portrait = potAmountStyle.fontStyle.getLineHeight();
        potTableHeight.landscape = potAmountStyle.fontStyle.getLineHeight();

        //SET POT POSITION
        potTableX = new OrientationValue<>();
        potTableY = new OrientationValue<>();

        // The pot area is half the table width and centred on the table; its y is 84% (portrait)
        // or 70% (landscape) of the table height above the table's bottom.
        potTableX.portrait = tableX.portrait + tableWidth.portrait * 0.5f - potTableWidth.portrait * 0.5f;
        potTableX.landscape = tableX.landscape + tableWidth.landscape * 0.5f - potTableWidth.landscape * 0.5f;

        potTableY.portrait = tableY.portrait + tableHeight.portrait * 0.84f;
        potTableY.landscape = tableY.landscape + tableHeight.landscape * 0.7f;

        //POKER DEALER BUTTON POSITIONING
        dealerX = new OrientationValue<>();
        // The dealer button is centred on the background width, which equals the table's centre in
        // portrait; in landscape the table's centre lies topSpace further right.
        dealerX.portrait = backgroundWidth.portrait * 0.5f;
        dealerX.landscape = backgroundWidth.landscape * 0.5f;


        dealerY = new OrientationValue<>();
        // The dealer y lies near the table's top, at 89.9% (portrait) or 86.4% (landscape) of the
        // table height.
        dealerY.portrait = tableY.portrait + tableHeight.portrait * 0.899f;
        dealerY.landscape = tableY.landscape + tableHeight.landscape * 0.864f;

        //POKER OPEN CARDS DIMENSIONS
        openCardStyle = new PokerOpenCardStyle();
        openCardStyle.cardHeight = new OrientationValue<>();
        // Community cards are 12% (portrait) or 20% (landscape) of the table height, with width
        // from a 1.529 height-to-width ratio; for example a 705.6 high portrait table gives cards
        // about 84.7 high and 55.4 wide.
        openCardStyle.cardHeight.portrait = tableHeight.portrait * 0.12f;
        openCardStyle.cardHeight.landscape = tableHeight.landscape * 0.2f;

        openCardStyle.cardWidth = new OrientationValue<>();
        openCardStyle.cardWidth.portrait = openCardStyle.cardHeight.portrait / 1.529f;
        openCardStyle.cardWidth.landscape = openCardStyle.cardHeight.landscape / 1.529f;

        // The card row spans the full background and its height is the card height; both are
        // shared objects, so x below always works out to 0.
        openCardStyle.width = backgroundWidth;
        openCardStyle.height = openCardStyle.cardHeight;

        openCardStyle.y = new OrientationValue<>();
        // The card row's y is the table's vertical middle in portrait and 45% up in landscape; the
        // bet pool and the rank animation are both placed relative to it.
        openCardStyle.y.portrait = tableY.portrait + tableHeight.portrait * 0.5f;
        openCardStyle.y.landscape = tableY.landscape + tableHeight.landscape * 0.45f;

        openCardStyle.cardPad = new OrientationValue<>();
        openCardStyle.cardPad.portrait = openCardStyle.cardWidth.portrait * 0.1f;
        openCardStyle.cardPad.landscape = openCardStyle.cardWidth.landscape * 0.1f;

        openCardStyle.x = new OrientationValue<>();
        openCardStyle.x.portrait = (backgroundWidth.portrait - openCardStyle.width.portrait) / 2;
        openCardStyle.x.landscape = (backgroundWidth.landscape - openCardStyle.width.landscape) / 2;


        //SET BETPOOL DIMENSION
        betPoolStyle = new PokerBetPoolStyle();
        betPoolStyle.poolLabelStyle = new PokerAmountLabel.PokerAmountLabelStyle();
        betPoolStyle.poolLabelStyle.fontStyle = FontAssets.fontStyle(FontType.MEDIUM, 12.f);
        betPoolStyle.poolLabelStyle.fontColor = Color.valueOf("#FFFFFF");
        betPoolStyle.poolLabelStyle.background = new HorizontalSideDrawable(sensorScreen.findRegion("bg_bet"), 20, 4);

        // The pool label is 1.25 line heights of its medium 12 font, padded by that font's cap
        // height.
        betPoolStyle.poolLabelHeight = betPoolStyle.poolLabelStyle.fontStyle.getLineHeight() * 1.25f;
        betPoolStyle.poolLabelPad = betPoolStyle.poolLabelStyle.fontStyle.getCapHeight();

        betPoolStyle.betLabelStyle = new PokerAmountLabel.PokerAmountLabelStyle();
        betPoolStyle.betLabelStyle.fontStyle = FontAssets.fontStyle(FontType.REGULAR, 12.f);
        betPoolStyle.betLabelStyle.fontColor = Color.valueOf("#FFFFFF");
        betPoolStyle.betLabelStyle.background = new HorizontalSideDrawable(sensorScreen.findRegion("bg_bet"), 20, 4);

        betPoolStyle.betLabelHeight = betPoolStyle.poolLabelStyle.fontStyle.getLineHeight() * 1.25f;
        betPoolStyle.betLabelPad = betPoolStyle.poolLabelStyle.fontStyle.getCapHeight();

        betPoolStyle.winningLabelStyle = new PokerAmountLabel.PokerAmountLabelStyle();
        betPoolStyle.winningLabelStyle.fontStyle = FontAssets.fontStyle(FontType.MEDIUM, 12.f);
        betPoolStyle.winningLabelStyle.fontColor = Color.valueOf("#FFFFFF");
        betPoolStyle.winningLabelStyle.background = new HorizontalSideDrawable(sensorScreen.findRegion("bg_bet"), 20, 4);

        //SET BETPOOL POSITION
        betPoolStyle.poolY = new OrientationValue<>();
        // The pool sits 1.5 bet label heights below the card row's y and is centred on the
        // background width.
        betPoolStyle.poolY.portrait = openCardStyle.y.portrait - betPoolStyle.betLabelHeight * 1.5f;
        betPoolStyle.poolY.landscape = openCardStyle.y.landscape - betPoolStyle.betLabelHeight * 1.5f;

        betPoolStyle.poolX = new OrientationValue<>();
        betPoolStyle.poolX.portrait = backgroundWidth.portrait * 0.5f;
        betPoolStyle.poolX.landscape = backgroundWidth.landscape * 0.5f;

        //SET TIMER STYLE
        timerStyle = FontAssets.labelStyle(FontType.MEDIUM, 12.f, Color.valueOf("#FFFFFF"));

        // Created last, after all layout work; findTableRegion and dispose both depend on it.
        textureMap = new HashMap<>();

    }

    /**
     * Releases only the textures cached by findTableRegion; regions found through the screen are
     * not disposed here.
     */
    public void dispose() {
        for (Texture texture : textureMap.values()) {
            texture.dispose();
        }
    }
}
