/*
 * Computes, in one constructor pass, the drawables, label styles and portrait and landscape sizes
 * used to lay out a poker seat and the user's own seat area. Regions are fetched from the
 * PokerSensorScreen by name, and each OrientationValue is derived from the table size or from a
 * value set earlier, so the order of the assignments matters: size feeds detailWidth, which feeds
 * the tag, notes, combination widget and overall widths. Many heights keep a texture's aspect
 * ratio by multiplying a width by the region's height over its width. The player card count
 * selects the scale factors for the user detail area and both card styles.
 */
package com.pelrorex.big.games.pokerv2.common.styles;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.ludo.extra.LayerMaskCShader;
import com.pelrorex.big.games.ludo.extra.MaskLayer;
import com.pelrorex.big.games.pokerv2.common.OrientationValue;
import com.pelrorex.big.games.pokerv2.common.screens.PokerSensorScreen;
import com.pelrorex.big.games.pokerv2.common.widgets.HorizontalSideDrawable;
import com.pelrorex.big.games.pokerv2.common.widgets.PokerAmountLabel;
import com.pelrorex.big.ui.widgets.label.UILabel;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds public, mutable style values with no setters or listeners; the constructor is the only
 * place that computes them, so a later edit to one field does not update the fields derived from
 * it.
 */
public class PokerPlayerStyle {

    public TextureRegionDrawable emptyBackground;
    public TextureRegionDrawable playerBackground;
    public TextureRegion vipRegion;
    public TextureRegion dealerRegion;
    public MaskLayer maskLayer;
    public TextureRegion winnerRaysRegion;
    public TextureRegion winnerRingRegion;
    public TextureRegion timerRegion;

    public TextureRegionDrawable notesDrawable;

    public TextureRegionDrawable tagDrawable;
    /**
     * Base size in both orientations; most other measures are multiples of it, so changing its
     * factor rescales nearly the whole seat.
     */
    public OrientationValue<Float> size;
    public OrientationValue<Float> winnerRaysSize;
    public OrientationValue<Float> imageSize;
    public OrientationValue<Float> winnerRingSize;
    /**
     * Width of the detail panel and also the seat width; tag, notes, name padding and combination
     * widget sizes are all derived from it.
     */
    public OrientationValue<Float> detailWidth;
    public OrientationValue<Float> detailHeight;
    /**
     * Enlarged copy of the detail panel size, with the enlargement chosen by playerCardCount.
     */
    public OrientationValue<Float> userDetailWidth;
    public OrientationValue<Float> userDetailHeight;
    public OrientationValue<Float> tagWidth;
    public OrientationValue<Float> tagHeight;
    public OrientationValue<Float> notesHeight;
    public OrientationValue<Float> notesWidth;
    public Drawable detailBackground;
    public OrientationValue<Float> detailPad;
    public OrientationValue<Float> timerLabelSize;

    public UILabel.UILabelStyle nameStyle;
    public OrientationValue<Float> namePad;
    public PokerAmountLabel.PokerAmountLabelStyle balanceStyle;

    public UILabel.UILabelStyle userNameStyle;
    public PokerAmountLabel.PokerAmountLabelStyle userBalanceStyle;

    public UILabel.UILabelStyle timerLabelStyle;
    public Drawable timerBackground;

    public UILabel.UILabelStyle extraLabelStyle;

    public PokerAmountLabel.PokerAmountLabelStyle betLabelStyle;
    public OrientationValue<Float> betLabelHeight;
    public OrientationValue<Float> betPad;

    public UILabel.UILabelStyle stateStyle;
    public UILabel.UILabelStyle watchingStyle;
    public OrientationValue<Float> stateWidth;
    public OrientationValue<Float> stateHeight;
    /**
     * pokerPlayerCardStyle is scaled from size and userPokerPlayerCardStyle from userDetailWidth;
     * both store playerCardCount in userCardCount.
     */
    public PokerPlayerCardStyle pokerPlayerCardStyle;
    public PokerPlayerCardStyle userPokerPlayerCardStyle;

    public OrientationValue<Float> addButtonHeight;
    public OrientationValue<Float> addButtonWidth;
    public TextureRegionDrawable addButtonDrawable;
    public TextureRegionDrawable addingButtonDrawable;

    public CombinationWidgetStyle combinationWidgetStyle;

    /**
     * userWidth and userHeight are built from the base size, the user detail panel, the
     * combination widget and the add button, while width and height come from the detail and tag
     * measures.
     */
    public OrientationValue<Float> userWidth;
    public OrientationValue<Float> userHeight;

    public OrientationValue<Float> width;
    public OrientationValue<Float> height;

    public UILabel.UILabelStyle moveNotificationLabelStyle;
    public OrientationValue<Float> moveNotificationWidth;
    public OrientationValue<Float> moveNotificationHeight;
    public OrientationValue<Float> moveNotificationLeftPad;
    public OrientationValue<Float> moveNotificationRightPad;
    public OrientationValue<Float> moveNotificationTopPad;
    public OrientationValue<Float> moveNotificationBottomPad;
    public OrientationValue<Float> moveNotificationXOffset;
    public OrientationValue<Float> moveNotificationYOffset;

    /**
     * Three tooltip backgrounds that share one computed notification size.
     */
    public Drawable yellowMoveBackground;
    public Drawable greenMoveBackground;
    public Drawable blueMoveBackground;

    public OrientationValue<Float> shieldWidth;
    public OrientationValue<Float> shieldHeight;

    /**
     * Five profile images in a fixed order, filled by the constructor and read by index through
     * getUserRegion.
     */
    public List<TextureRegion> userRegions;

    public TextureRegion searchBackgroundRegion;
    public TextureRegion searchAnimationRegion;
    public TextureRegion searchIconRegion;
    public TextureRegion searchProfileRegion;
    public OrientationValue<Float> dealerIconWidth;
    public OrientationValue<Float> dealerIconHeight;

    /**
     * tableSize supplies the scale, and playerCardCount selects enlargement factors, with any
     * value other than 3 or 4 falling to the default branch. pokerScreen must resolve every region
     * name used here, because widths and heights are read straight from the returned regions.
     */
    public PokerPlayerStyle(PokerSensorScreen pokerScreen, OrientationValue<Float> tableSize, int playerCardCount) {
        // The region name comes from getLocalizedString, so the empty-seat art can differ per
        // string table; the add and adding buttons are looked up the same way.
        emptyBackground = new TextureRegionDrawable(pokerScreen.findRegion(pokerScreen.getLocalizedString("bg_empty", "bg_empty")));
        playerBackground = new TextureRegionDrawable(pokerScreen.findRegion("bg_player"));
        vipRegion = pokerScreen.findRegion("img_vip");
        dealerRegion = pokerScreen.findRegion("ic_dealer");
        // The circular mask pairs a LayerMaskCShader with the img_circle region, which
        // timerBackground reuses further down.
        maskLayer = new MaskLayer(new LayerMaskCShader(), pokerScreen.findRegion("img_circle"));
        winnerRaysRegion = pokerScreen.findRegion("img_winner_rays");
        winnerRingRegion = pokerScreen.findRegion("img_winner_ring");
        timerRegion = pokerScreen.findRegion("img_timer");
        TextureRegion tagRegion = pokerScreen.findRegion("img_tag");
        TextureRegion notesRegion = pokerScreen.findRegion("ic_notes");

        notesDrawable = new TextureRegionDrawable(notesRegion);
        tagDrawable = new TextureRegionDrawable(tagRegion);


        // With tableSize.portrait 1000, size is 100 in both orientations, winnerRaysSize is 150,
        // imageSize is 85 and winnerRingSize is 100.
        size = new OrientationValue<>();
        size.portrait = tableSize.portrait * 0.1f;
        size.landscape = tableSize.portrait * 0.1f;

        winnerRaysSize = new OrientationValue<>();
        winnerRaysSize.portrait = size.portrait * 1.5f;
        winnerRaysSize.landscape = size.landscape * 1.5f;

        imageSize = new OrientationValue<>();
        imageSize.portrait = size.portrait * 0.85f;
        imageSize.landscape = size.landscape * 0.85f;

        winnerRingSize = new OrientationValue<>();
        winnerRingSize.portrait = size.portrait;
        winnerRingSize.landscape = size.landscape;

        TextureRegion detailRegion = pokerScreen.findRegion("bg_detail");
        // Local card height shared by both card styles; unlike size, it uses a different fraction
        // per orientation: 0.12 of the portrait and 0.2 of the landscape table size.
        OrientationValue<Float> cardHeight = new OrientationValue<>();
        cardHeight.portrait = tableSize.portrait * 0.12f;
        cardHeight.landscape = tableSize.landscape * 0.2f;

        detailWidth = new OrientationValue<>();
        // For size 100 the detail panel is 112.5 wide.
        detailWidth.portrait = size.portrait * 1.125f;
        detailWidth.landscape = size.landscape * 1.125f;

        detailHeight = new OrientationValue<>();
        // Keeps bg_detail's aspect ratio, so a 200×100 region gives 56.25 for width 112.5. The
        // math runs in float, so a zero-width region yields Infinity or NaN rather than an
        // exception.
        detailHeight.portrait = detailWidth.portrait * detailRegion.getRegionHeight() / detailRegion.getRegionWidth();
        detailHeight.landscape = detailWidth.landscape * detailRegion.getRegionHeight() / detailRegion.getRegionWidth();

        userDetailWidth = new OrientationValue<>();
        userDetailHeight = new OrientationValue<>();
        // Four cards widen the user's detail area by 1.5, three by 1.35, and every other count,
        // including 2 or 5, by 1.2; with four cards, a width of 112.5 becomes 168.75.
        if(playerCardCount == 4){
            userDetailWidth.portrait = this.detailWidth.portrait * 1.5f;
            userDetailWidth.landscape = this.detailWidth.landscape * 1.5f;
            userDetailHeight.portrait= this.detailHeight.portrait * 1.5f;
            userDetailHeight.landscape= this.detailHeight.landscape * 1.5f;
        }else if(playerCardCount == 3){
            userDetailWidth.portrait = this.detailWidth.portrait * 1.35f;
            userDetailWidth.landscape = this.detailWidth.landscape * 1.35f;
            userDetailHeight.portrait= this.detailHeight.portrait * 1.35f;
            userDetailHeight.landscape= this.detailHeight.landscape * 1.35f;
        }else {
            userDetailWidth.portrait = this.detailWidth.portrait * 1.2f;
            userDetailWidth.landscape = this.detailWidth.landscape * 1.2f;
            userDetailHeight.portrait= this.detailHeight.portrait * 1.2f;
            userDetailHeight.landscape= this.detailHeight.landscape * 1.2f;
        }

        tagWidth = new OrientationValue<>();
        // The tag is 65% of the detail width, and its height then follows the img_tag aspect
        // ratio.
        tagWidth.portrait=detailWidth.portrait*0.65f;
        tagWidth.landscape=detailWidth.landscape*0.65f;

        tagHeight = new OrientationValue<>();
        tagHeight.portrait=tagWidth.portrait*tagRegion.getRegionHeight()/tagRegion.getRegionWidth();
        tagHeight.landscape=tagWidth.landscape*tagRegion.getRegionHeight()/tagRegion.getRegionWidth();

        notesHeight = new OrientationValue<>();
        // The notes icon is 80% of the tag height, and its width follows ic_notes' ratio, inverted
        // here because the height is known first.
        notesHeight.portrait=tagHeight.portrait*0.8f;
        notesHeight.landscape=tagHeight.landscape*0.8f;

        notesWidth = new OrientationValue<>();
        notesWidth.portrait=notesHeight.portrait*notesRegion.getRegionWidth()/notesRegion.getRegionHeight();
        notesWidth.landscape=notesHeight.landscape*notesRegion.getRegionWidth()/notesRegion.getRegionHeight();

        detailBackground = new TextureRegionDrawable(detailRegion);
        detailPad = new OrientationValue<>();
        // Padding is 5% of imageSize, which is 4.25 for imageSize 85; the seat height subtracts it
        // once.
        detailPad.landscape = imageSize.landscape * 0.05f;
        detailPad.portrait = imageSize.portrait * 0.05f;

        timerLabelSize = new OrientationValue<>();
        // The timer text area is half the image size, 42.5 when imageSize is 85.
        timerLabelSize.portrait= this.imageSize.portrait * 0.5f ;
        timerLabelSize.landscape= this.imageSize.landscape * 0.5f ;
        // Font sizes are fixed values from FontAssets and are not scaled by tableSize, unlike the
        // OrientationValue measures.
        nameStyle = FontAssets.labelStyle(FontType.MEDIUM, 9.0f, Color.valueOf("#A4A4AB"));

        namePad = new OrientationValue<>();
        this.namePad.portrait = detailWidth.portrait * 0.1f;
        this.namePad.landscape = detailWidth.landscape * 0.1f;

        balanceStyle = new PokerAmountLabel.PokerAmountLabelStyle();
        balanceStyle.fontStyle = FontAssets.fontStyle(FontType.BOLD, 11.0f);
        balanceStyle.fontColor = Color.valueOf("#C8C8C8");

        userNameStyle = FontAssets.labelStyle(FontType.MEDIUM, 9.0f, Color.valueOf("#A4A4AB"));

        userBalanceStyle = new PokerAmountLabel.PokerAmountLabelStyle();
        userBalanceStyle.fontStyle = FontAssets.fontStyle(FontType.MEDIUM, 11.0f);
        userBalanceStyle.fontColor = Color.valueOf("#C8C8C8");

        timerLabelStyle = FontAssets.labelStyle(FontType.MEDIUM, 17.0f, Color.valueOf("#FFFFFF"));
        // tint returns a new drawable, here the circle in semi-transparent black, and the untinted
        // TextureRegionDrawable is not kept.
        timerBackground = new TextureRegionDrawable(pokerScreen.findRegion("img_circle")).tint(Color.valueOf("#00000088"));
        extraLabelStyle=FontAssets.labelStyle(FontType.MEDIUM, 6.0f, Color.valueOf("#FFFFFF"));

        betLabelStyle = new PokerAmountLabel.PokerAmountLabelStyle();
        betLabelStyle.fontStyle = FontAssets.fontStyle(FontType.MEDIUM, 11.0f);
        betLabelStyle.fontColor = Color.valueOf("#FFFFFF");
        betLabelStyle.background = new HorizontalSideDrawable(pokerScreen.findRegion("bg_bet"),20,4);

        betLabelHeight = new OrientationValue<>();
        // Bet label height follows the font's line height rather than the table size, and
        // landscape copies the portrait value, so both orientations match.
        betLabelHeight.portrait = betLabelStyle.fontStyle.getLineHeight() * 1.25f;
        betLabelHeight.landscape = betLabelHeight.portrait;

        betPad = new OrientationValue<>();
        // Bet padding equals the font's cap height in both orientations.
        betPad.portrait = betLabelStyle.fontStyle.getCapHeight();
        betPad.landscape = betLabelStyle.fontStyle.getCapHeight();

        stateStyle = FontAssets.labelStyle(FontType.BOLD, 9.0f, Color.valueOf("#FFFFFF"));
        watchingStyle = FontAssets.labelStyle(FontType.BOLD, 8.0f, Color.valueOf("#FFFFFF"));
        TextureRegion playerStateRegion = pokerScreen.findRegion("bg_player_state");
        stateWidth = new OrientationValue<>();
        // The state badge spans the base size, and its height keeps bg_player_state's ratio.
        stateWidth.portrait = size.portrait;
        stateWidth.landscape = size.landscape;

        stateHeight = new OrientationValue<>();
        stateHeight.portrait = stateWidth.portrait * playerStateRegion.getRegionHeight() / playerStateRegion.getRegionWidth();
        stateHeight.landscape = stateWidth.landscape * playerStateRegion.getRegionHeight() / playerStateRegion.getRegionWidth();

        stateStyle.background = new TextureRegionDrawable(playerStateRegion);
        // watchingStyle reuses the very same drawable instance as stateStyle, so both labels draw
        // the same badge.
        watchingStyle.background = stateStyle.background;

        pokerPlayerCardStyle = new PokerPlayerCardStyle();
        pokerPlayerCardStyle.userCardCount=playerCardCount;
        pokerPlayerCardStyle.width = new OrientationValue<>();
        // Seat card row width is 0.75 of size for three cards, 1.1 for four and 0.6 otherwise, so
        // size 100 gives 75, 110 or 60.
        if(playerCardCount==3){
            pokerPlayerCardStyle.width.portrait = size.portrait * 0.75f;
            pokerPlayerCardStyle.width.landscape = size.landscape * 0.75f;
        }else if(playerCardCount==4){
            pokerPlayerCardStyle.width.portrait = size.portrait * 1.1f ;
            pokerPlayerCardStyle.width.landscape = size.landscape * 1.1f ;
        }else {
            pokerPlayerCardStyle.width.portrait = size.portrait * 0.6f ;
            pokerPlayerCardStyle.width.landscape = size.landscape * 0.6f ;
        }
        pokerPlayerCardStyle.cardHeight = new OrientationValue<>();
        // Each seat card is half the local card height; with tableSize.portrait 1000 that is 60
        // tall and 60 / 1.529 ≈ 39.24 wide in portrait.
        pokerPlayerCardStyle.cardHeight.portrait = cardHeight.portrait * 0.5f;
        pokerPlayerCardStyle.cardHeight.landscape = cardHeight.landscape * 0.5f;

        // 1.529 is the card's height-to-width ratio
        pokerPlayerCardStyle.cardWidth = new OrientationValue<>();
        pokerPlayerCardStyle.cardWidth.portrait = pokerPlayerCardStyle.cardHeight.portrait / 1.529f;
        pokerPlayerCardStyle.cardWidth.landscape = pokerPlayerCardStyle.cardHeight.landscape / 1.529f;

        pokerPlayerCardStyle.height = new OrientationValue<>();
        // Row height equals a single card height.
        pokerPlayerCardStyle.height.portrait = pokerPlayerCardStyle.cardHeight.portrait;
        pokerPlayerCardStyle.height.landscape = pokerPlayerCardStyle.cardHeight.landscape;

        userPokerPlayerCardStyle = new PokerPlayerCardStyle();
        userPokerPlayerCardStyle.width = new OrientationValue<>();
        // User card row width is the full userDetailWidth with four cards, 85% of it with three
        // and 80% otherwise; with four cards and a detail width of 168.75 it stays 168.75.
        if(playerCardCount==4){
            userPokerPlayerCardStyle.width.portrait = userDetailWidth.portrait;
            userPokerPlayerCardStyle.width.landscape = userDetailWidth.landscape;
        }else if(playerCardCount==3){
            userPokerPlayerCardStyle.width.portrait = userDetailWidth.portrait * 0.85f;
            userPokerPlayerCardStyle.width.landscape = userDetailWidth.landscape * 0.85f;

        }else {
            userPokerPlayerCardStyle.width.portrait = userDetailWidth.portrait * 0.8f;
            userPokerPlayerCardStyle.width.landscape = userDetailWidth.landscape * 0.8f;
        }
        userPokerPlayerCardStyle.cardHeight = new OrientationValue<>();
        // User cards get taller as the count drops, at 0.75, 0.8 or 0.9 of the local card height,
        // which is 90, 96 or 108 in portrait for tableSize.portrait 1000.
        if(playerCardCount==4){
            userPokerPlayerCardStyle.cardHeight.portrait = cardHeight.portrait * 0.75f;
            userPokerPlayerCardStyle.cardHeight.landscape = cardHeight.landscape * 0.75f;
        }else if(playerCardCount==3){
            userPokerPlayerCardStyle.cardHeight.portrait = cardHeight.portrait * 0.8f;
            userPokerPlayerCardStyle.cardHeight.landscape = cardHeight.landscape * 0.8f;
        }else {
            userPokerPlayerCardStyle.cardHeight.portrait = cardHeight.portrait * 0.9f;
            userPokerPlayerCardStyle.cardHeight.landscape = cardHeight.landscape * 0.9f;
        }

        userPokerPlayerCardStyle.cardWidth = new OrientationValue<>();
        // Width follows from height by the same card ratio the seat cards use.
        userPokerPlayerCardStyle.cardWidth.portrait = userPokerPlayerCardStyle.cardHeight.portrait / 1.529f;
        userPokerPlayerCardStyle.cardWidth.landscape = userPokerPlayerCardStyle.cardHeight.landscape / 1.529f;

        userPokerPlayerCardStyle.height = new OrientationValue<>();
        userPokerPlayerCardStyle.height.portrait = userPokerPlayerCardStyle.cardHeight.portrait;
        userPokerPlayerCardStyle.height.landscape = userPokerPlayerCardStyle.cardHeight.landscape;

        userPokerPlayerCardStyle.userCardCount=playerCardCount;

        TextureRegion addButton = pokerScreen.findRegion(pokerScreen.getLocalizedString("btn_add", "btn_add"));

        addButtonHeight = new OrientationValue<>();
        // The add button is as tall as the user detail panel, and its width keeps btn_add's aspect
        // ratio.
        addButtonHeight.portrait=userDetailHeight.portrait;
        addButtonHeight.landscape=userDetailHeight.landscape;

        addButtonWidth = new OrientationValue<>();
        addButtonWidth.portrait = (addButtonHeight.portrait * addButton.getRegionWidth()) / addButton.getRegionHeight();
        addButtonWidth.landscape = (addButtonHeight.landscape * addButton.getRegionWidth()) / addButton.getRegionHeight();
        addButtonDrawable = new TextureRegionDrawable(addButton);
        addingButtonDrawable = new TextureRegionDrawable(pokerScreen.findRegion(pokerScreen.getLocalizedString("btn_adding", "btn_adding")));

        TextureRegion tableRegion = pokerScreen.findRegion("bg_combination");
        combinationWidgetStyle = new CombinationWidgetStyle();
        combinationWidgetStyle.width = new OrientationValue<>();
        // The combination widget is 1.5 detail widths, and the bg_combination table strip spans
        // that whole width, keeping the region's ratio for its height.
        combinationWidgetStyle.width.landscape = detailWidth.landscape * 1.5f;
        combinationWidgetStyle.width.portrait = detailWidth.portrait * 1.5f;

        combinationWidgetStyle.tableWidth=new OrientationValue<>();
        combinationWidgetStyle.tableWidth.landscape=combinationWidgetStyle.width.landscape;
        combinationWidgetStyle.tableWidth.portrait=combinationWidgetStyle.width.portrait;

        combinationWidgetStyle.tableHeight = new OrientationValue<>();
        combinationWidgetStyle.tableHeight.portrait = combinationWidgetStyle.tableWidth.portrait * tableRegion.getRegionHeight() / tableRegion.getRegionWidth();
        combinationWidgetStyle.tableHeight.landscape = combinationWidgetStyle.tableWidth.landscape * tableRegion.getRegionHeight() / tableRegion.getRegionWidth();

        combinationWidgetStyle.combinationWidth = new OrientationValue<>();
        // The inner combination area is 95% of the widget; a width of 168.75 gives about 160.31,
        // split into four card widths of about 40.08, each about 61.28 tall by the 1.529 ratio.
        combinationWidgetStyle.combinationWidth.portrait = combinationWidgetStyle.width.portrait * 0.95f;
        combinationWidgetStyle.combinationWidth.landscape = combinationWidgetStyle.width.landscape * 0.95f;

        combinationWidgetStyle.cardWidth = new OrientationValue<>();
        combinationWidgetStyle.cardWidth.portrait = (combinationWidgetStyle.combinationWidth.portrait) / 4f;
        combinationWidgetStyle.cardWidth.landscape = (combinationWidgetStyle.combinationWidth.landscape) / 4f;

        combinationWidgetStyle.cardHeight = new OrientationValue<>();
        combinationWidgetStyle.cardHeight.portrait = combinationWidgetStyle.cardWidth.portrait * 1.529f;
        combinationWidgetStyle.cardHeight.landscape = combinationWidgetStyle.cardWidth.landscape * 1.529f;

        combinationWidgetStyle.height = new OrientationValue<>();
        // Overall widget height adds 80% of one card height to the table strip height.
        combinationWidgetStyle.height.portrait = combinationWidgetStyle.cardHeight.portrait * 0.8f  + combinationWidgetStyle.tableHeight.landscape;
        combinationWidgetStyle.height.landscape = combinationWidgetStyle.cardHeight.landscape * 0.8f  + combinationWidgetStyle.tableHeight.landscape;

        combinationWidgetStyle.combinationHeight=new OrientationValue<>();
        // combinationHeight is a full card height, unlike the 80% used for height above.
        combinationWidgetStyle.combinationHeight.portrait=combinationWidgetStyle.cardHeight.portrait;
        combinationWidgetStyle.combinationHeight.landscape=combinationWidgetStyle.cardHeight.landscape;

        combinationWidgetStyle.tableBackground = new TextureRegionDrawable(tableRegion);

        combinationWidgetStyle.combinationImageBackground = new TextureRegionDrawable(pokerScreen.findRegion("combination_strip"));
        // Overrides the minimum size that TextureRegionDrawable takes from its region, so layouts
        // can shrink the strip down to 20.
        combinationWidgetStyle.combinationImageBackground.setMinWidth(20);
        combinationWidgetStyle.combinationImageBackground.setMinHeight(20);



        combinationWidgetStyle.stepHeight = new OrientationValue<>();
        // Step marks, table padding, icon and combination image are fixed fractions of the table
        // strip height: 25%, 10%, 40% and 40%.
        combinationWidgetStyle.stepHeight.portrait = combinationWidgetStyle.tableHeight.portrait*0.25f;
        combinationWidgetStyle.stepHeight.landscape = combinationWidgetStyle.tableHeight.landscape*0.25f;

        combinationWidgetStyle.tablePad = new OrientationValue<>();
        combinationWidgetStyle.tablePad.portrait = combinationWidgetStyle.tableHeight.portrait * 0.1f;
        combinationWidgetStyle.tablePad.landscape = combinationWidgetStyle.tableHeight.landscape * 0.1f;

        combinationWidgetStyle.iconDrawable = new TextureRegionDrawable(pokerScreen.findRegion("ic_combination"));

        combinationWidgetStyle.iconSize=new OrientationValue<>();
        combinationWidgetStyle.iconSize.portrait=combinationWidgetStyle.tableHeight.portrait*0.4f;
        combinationWidgetStyle.iconSize.landscape=combinationWidgetStyle.tableHeight.landscape*0.4f;

        combinationWidgetStyle.combinationImageHeight = new OrientationValue<>();
        combinationWidgetStyle.combinationImageHeight.portrait=combinationWidgetStyle.tableHeight.portrait*0.4f;
        combinationWidgetStyle.combinationImageHeight.landscape=combinationWidgetStyle.tableHeight.landscape*0.4f;

        // A one-pixel nine-patch border on each side keeps the img_dot edges fixed while only its
        // center stretches.
        combinationWidgetStyle.stepDrawable = new NinePatchDrawable(new NinePatch(pokerScreen.findRegion("img_dot"),1,1,1,1));

        width = new OrientationValue<>();
        // Seat width is the detail panel width.
        width.portrait = this.detailWidth.portrait;
        width.landscape = detailWidth.landscape;
        height = new OrientationValue<>();
        // Seat height stacks the base size, the detail panel and the tag, minus one detailPad; for
        // 100, 56.25 and a pad of 4.25 this gives 152 plus the tag height.
        height.portrait = size.portrait+detailHeight.portrait-detailPad.portrait+tagHeight.portrait;
        height.landscape = size.landscape+detailHeight.landscape-detailPad.landscape+tagHeight.landscape;

        userWidth = new OrientationValue<>();
        // User row width adds the base size, nearly the full user detail width, the combination
        // widget, two detail pads and the add button.
        userWidth.portrait = size.portrait+userDetailWidth.portrait*0.98f +combinationWidgetStyle.width.portrait+detailPad.portrait*2+addButtonWidth.portrait;
        userWidth.landscape = size.landscape + userDetailWidth.landscape*0.99f + combinationWidgetStyle.width.landscape+detailPad.landscape*2+addButtonWidth.landscape;

        userHeight = new OrientationValue<>();
        // The user row is only as tall as the base size.
        userHeight.portrait = size.portrait;
        userHeight.landscape = size.landscape;

        TextureRegion yellowMoveNotificationRegion = pokerScreen.findRegion("tooltip_yellow");
        TextureRegion blueMoveNotificationRegion = pokerScreen.findRegion("tooltip_blue");
        TextureRegion greenMoveNotificationRegion = pokerScreen.findRegion("tooltip_green");

        moveNotificationLabelStyle = FontAssets.labelStyle(FontType.MEDIUM, 9.0f, Color.valueOf("#FFFFFF"));

        moveNotificationWidth = new OrientationValue<>();
        // Notification width equals imageSize, and its height follows tooltip_yellow's ratio and
        // serves the green and blue backgrounds as well.
        moveNotificationWidth.portrait = imageSize.portrait * 1.0f;
        moveNotificationWidth.landscape = imageSize.landscape * 1.0f;

        moveNotificationHeight = new OrientationValue<>();
        moveNotificationHeight.portrait = moveNotificationWidth.portrait * yellowMoveNotificationRegion.getRegionHeight() / yellowMoveNotificationRegion.getRegionWidth();
        moveNotificationHeight.landscape = moveNotificationWidth.landscape * yellowMoveNotificationRegion.getRegionHeight() / yellowMoveNotificationRegion.getRegionWidth();

        moveNotificationLeftPad = new OrientationValue<>();
        // Pads and offsets are fractions of the notification box: left 5% and right 8% of width,
        // top 10% and bottom 35% of height, and the offsets 47% of width and 16% of height; a
        // width of 85 gives 4.25, 6.8 and 39.95.
        moveNotificationLeftPad.portrait = moveNotificationWidth.portrait * 0.05f;
        moveNotificationLeftPad.landscape = moveNotificationWidth.landscape * 0.05f;

        moveNotificationRightPad = new OrientationValue<>();
        moveNotificationRightPad.portrait = moveNotificationWidth.portrait * 0.08f;
        moveNotificationRightPad.landscape = moveNotificationWidth.landscape * 0.08f;

        moveNotificationTopPad = new OrientationValue<>();
        moveNotificationTopPad.portrait = moveNotificationHeight.portrait * 0.1f;
        moveNotificationTopPad.landscape = moveNotificationHeight.landscape * 0.1f;

        moveNotificationBottomPad = new OrientationValue<>();
        moveNotificationBottomPad.portrait = moveNotificationHeight.portrait * 0.35f;
        moveNotificationBottomPad.landscape = moveNotificationHeight.landscape * 0.35f;

        moveNotificationXOffset = new OrientationValue<>();
        moveNotificationXOffset.portrait = moveNotificationWidth.portrait * 0.47f;
        moveNotificationXOffset.landscape = moveNotificationWidth.landscape * 0.47f;

        moveNotificationYOffset = new OrientationValue<>();
        moveNotificationYOffset.portrait = moveNotificationHeight.portrait * 0.16f;
        moveNotificationYOffset.landscape = moveNotificationHeight.landscape * 0.16f;

        yellowMoveBackground = new TextureRegionDrawable(yellowMoveNotificationRegion);
        greenMoveBackground = new TextureRegionDrawable(greenMoveNotificationRegion);
        blueMoveBackground = new TextureRegionDrawable(blueMoveNotificationRegion);

        shieldWidth = new OrientationValue<>();
        // The shield is 1.25 image sizes wide and 1.1 times that tall, so imageSize 85 gives about
        // 106.25 by 116.88.
        shieldWidth.portrait = this.imageSize.portrait * 1.25f;
        shieldWidth.landscape = this.imageSize.landscape * 1.25f;
        shieldHeight = new OrientationValue<>();
        shieldHeight.portrait = this.shieldWidth.portrait * 1.1f;
        shieldHeight.landscape = this.shieldWidth.landscape * 1.1f;
        userRegions = new ArrayList<>();
        // Order matters, because getUserRegion maps index 0 to img_profile_1 through index 4 to
        // img_profile_5.
        userRegions.add(pokerScreen.findRegion("img_profile_1"));
        userRegions.add(pokerScreen.findRegion("img_profile_2"));
        userRegions.add(pokerScreen.findRegion("img_profile_3"));
        userRegions.add(pokerScreen.findRegion("img_profile_4"));
        userRegions.add(pokerScreen.findRegion("img_profile_5"));

        searchBackgroundRegion = pokerScreen.findRegion("bg_searching");
        searchAnimationRegion = pokerScreen.findRegion("img_searching");
        searchIconRegion = pokerScreen.findRegion("ic_searching");
        searchProfileRegion = pokerScreen.findRegion("ic_profile");

        dealerIconWidth = new OrientationValue<>();
        // The dealer icon is a quarter of the base size wide, 25 for size 100, and its height
        // comes from ic_dealer's ratio.
        dealerIconWidth.portrait = size.portrait*0.25f;
        dealerIconWidth.landscape = size.landscape*0.25f;

        dealerIconHeight = new OrientationValue<>();
        dealerIconHeight.portrait = dealerIconWidth.portrait*dealerRegion.getRegionHeight()/dealerRegion.getRegionWidth();
        dealerIconHeight.landscape = dealerIconWidth.landscape*dealerRegion.getRegionHeight()/dealerRegion.getRegionWidth();
    }

    /**
     * Returns the profile image at that index straight from userRegions; any index outside 0 to 4
     * makes ArrayList.get throw IndexOutOfBoundsException.
     */
    public TextureRegion getUserRegion(int selectedUserIndex) {
        return userRegions.get(selectedUserIndex);
    }
}
