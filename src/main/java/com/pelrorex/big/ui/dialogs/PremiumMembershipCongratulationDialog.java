/*
 * Builds the popup shown once premium membership is active: a rotating glow, a card with an icon,
 * a congratulations title, two ticked benefit lines, the membership end date and one button, and a
 * confetti burst. buildUI builds the card from nested scene2d tables, packs it to learn its size,
 * then centers it in the dialog and starts the confetti. A button click hides the dialog and,
 * through setHomeScreen, switches to a new HomeScreen on the render thread. Sizes are derived from
 * the dialog's width, sidePad and contentPad, which come from UIDialog.
 */
package com.pelrorex.big.ui.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.animations.confetti.Confetti;
import com.pelrorex.big.animations.confetti.ConfettiWidget;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.ui.drawables.RoundedDrawable;
import com.pelrorex.big.ui.screens.HomeScreen;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.buttons.UITextButton;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.UIAssets;

public class PremiumMembershipCongratulationDialog extends UIDialog  {

    private UITextButton redeemButton;
    private Table mainTable;
    private UIAssets uiAssets;

    public PremiumMembershipCongratulationDialog(final UIScreen screen) {
        super(screen);
        setName("PremiumMembershipCongratulationDialog");
        buildUI();
    }

    @Override
    public void buildUI() {
        // Removing existing children and actions first lets buildUI run again without stacking a
        // second card, glow or confetti widget over the old ones.
        clear();
        clearChildren();

        uiAssets = UIAssets.getInstance();
        TextureRegion popUpShadow = uiAssets.findRegion("congrats_popup_bg");
        mainTable = new Table();

        TextureRegion shineRegion = uiAssets.findRegion("back_glow_rays");
        Image shineImg = new Image(shineRegion);
        // The glow is a square as wide as the dialog. Its origin is at its center, so the endless
        // rotation added below spins it in place rather than swinging it around a corner.
        shineImg.setSize(width, width);
        shineImg.setOrigin(width/2, width/2);
        addActor(shineImg);


        // The card is 83% of the dialog width, for example 398.4 for a 480-wide dialog. The
        // background height follows the texture's aspect ratio at that width.
        float tableWidth=width*0.83f;

        TextureRegionDrawable tableBg = DrawableUtils.getDrawable(popUpShadow, tableWidth, DrawableUtils.getHeight(popUpShadow, tableWidth));
        mainTable.setBackground(tableBg);

        mainTable.padLeft(sidePad).padRight(sidePad).padBottom(sidePad);

        TextureRegion shadowIcon = uiAssets.findRegion("congrats_main_icon");
        float iconBgWidth=width*0.80f;
        float iconBgHeight=DrawableUtils.getHeight(shadowIcon, iconBgWidth);
        // The negative top pad, 27% of the icon height, pulls the icon up so it overhangs the
        // card's top edge. For a 480-wide dialog the icon is 384 wide, and its height again
        // follows the texture's aspect ratio.
        mainTable.add(new Image(shadowIcon)).width(iconBgWidth).height(iconBgHeight).padTop(iconBgHeight* (-0.27f));

        mainTable.row();


        UILabel.UILabelStyle congratsMsgStyle = FontAssets.labelStyle(FontType.BOLD, 18, Color.valueOf("000000"));
        UILabel congratsMsgLabel = new UILabel(getLocalizedString("congratulations_PM", "Congratulations!"), congratsMsgStyle);
        // The negative top pad pulls the title up under the overhanging icon, and the bottom pad
        // of sidePad plus contentPad spaces it from the tray.
        mainTable.add(congratsMsgLabel).padTop(contentPad* (-0.7f)).padBottom(sidePad + contentPad).row();



        Table premiumActiveTable=new Table();
        TextureRegion trayBg = uiAssets.findRegion("itemBG");
        float widthTray=width*0.74f;
        TextureRegionDrawable trayDrawable = DrawableUtils.getDrawable(trayBg, widthTray, DrawableUtils.getHeight(trayBg, widthTray));
        premiumActiveTable.setBackground(trayDrawable);


        Table premiumMessageTable=new Table();

        TextureRegion tickOrange = uiAssets.findRegion("tick_orange");
        float iconTickSize=width*0.053f;
        // The tick and label in this first row share the same negative top pad, -sidePad/2, so
        // they stay level. The second row uses a positive pad of half sidePad to space it below.
        premiumMessageTable.add(new Image(tickOrange)).width(iconTickSize).height(DrawableUtils.getHeight(tickOrange, iconTickSize)).padTop(-sidePad/2);
        // Only the exact code "pt" gets 10.5. Every other language code gets 13.
        float messageFont = GamePreferences.getInstance().getUserLang().equals("pt") ? 10.5f : 13;
        UILabel.UILabelStyle congratsFontStyle = FontAssets.labelStyle(FontType.MEDIUM, messageFont, Color.valueOf("000000"));
        UILabel premiumActive = new UILabel(getLocalizedString("premiumMembership_PM","Premium Membership Active."), congratsFontStyle);
        premiumMessageTable.add(premiumActive).expandX().align(Align.left).padLeft(contentPad/2).padTop(-sidePad/2).row();

        premiumMessageTable.add(new Image(tickOrange)).width(iconTickSize).height(DrawableUtils.getHeight(tickOrange, iconTickSize)).padTop(sidePad*0.5f);
        UILabel enjoyAdFree = new UILabel(getLocalizedString("enjoyAd_PM","Enjoy Ad-Free Game Experience."), congratsFontStyle);
        premiumMessageTable.add(enjoyAdFree).padLeft(contentPad/2).padTop(sidePad*0.5f).row();

        premiumActiveTable.add(premiumMessageTable).padTop(contentPad).row();

        mainTable.add(premiumActiveTable).row();


        Table membershipActiveTable=new Table();

        UILabel.UILabelStyle membershipMsg = FontAssets.labelStyle(FontType.REGULAR, 12, Color.valueOf("000000"));
        UILabel.UILabelStyle membershipValidityDate=FontAssets.labelStyle(FontType.BOLD,12,Color.valueOf("000000"));


            UILabel membershipMessageLabel = new UILabel(getLocalizedString("membershipActivateTill_PM","Membership Active till"), membershipMsg);
            membershipActiveTable.add(membershipMessageLabel).expandX().align(Align.left).padBottom(sidePad);
            // The end date is the profile's subscription expiry time formatted by GameUtils. It is
            // read once while building, so it does not change while the dialog stays open.
            UILabel membershipValidity = new UILabel(GameUtils.getTimeInDateFormat1(UserProfile.getInstance().getSubscriptionExpiredTime()), membershipValidityDate);
            membershipActiveTable.add(membershipValidity).padLeft(contentPad/2).expandX().align(Align.left).padBottom(sidePad);

        mainTable.add(membershipActiveTable).padTop(sidePad).row();



        // Packing sizes the card to the rows added so far: icon, title, tray and date row.
        mainTable.pack();

        TextureRegion orangeBtnBg = uiAssets.findRegion("button_orange_premium");
        UITextButton.UITextButtonStyle btnStyle = new UITextButton.UITextButtonStyle();
        btnStyle.fontStyle = FontAssets.fontStyle(FontType.BOLD, 14);
        btnStyle.fontColor = Color.valueOf("FFFFFF");
        btnStyle.disabledFontColor = Color.valueOf("FFFFFFBB");
        // The button is three line heights of the bold size-14 font tall. Its cell width is set
        // separately, to 75% of the dialog width.
        float btnHeight = btnStyle.fontStyle.getLineHeight() * 3;
        float btnWidth = DrawableUtils.getWidth(orangeBtnBg, btnHeight);
        btnStyle.up = new RoundedDrawable(orangeBtnBg, orangeBtnBg.getRegionHeight()+2, 2);
        redeemButton = new UITextButton(getLocalizedString("wohooButton_PM","WOHOO! THANKS"), btnStyle);
        mainTable.add(redeemButton).width(width*0.75f).height(btnHeight).expandY().align(Align.bottom);


        shineImg.setX(mainTable.getX() + mainTable.getWidth()/2 - shineImg.getHeight() * 0.45f);
        shineImg.setY(mainTable.getY() + mainTable.getHeight());
        // Rotating by -45 degrees over 2 seconds, repeated forever, turns the glow clockwise at
        // 22.5 degrees per second.
        RepeatAction rotateAction = Actions.repeat(RepeatAction.FOREVER, Actions.rotateBy(-45, 2, Interpolation.linear));
        shineImg.addAction(rotateAction);


        redeemButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Marks the event handled, then hides this dialog before the screen switch is
                // queued.
                event.handle();
                hide();
                setHomeScreen();
            }
        });

        mainTable.setSize(mainTable.getWidth(), mainTable.getHeight());
        // Centering works out as (dialog size - card size) / 2 on each axis, for example (480 -
        // 398.4) / 2 = 40.8 horizontally.
        mainTable.setX((width - mainTable.getWidth()) / 2);
        mainTable.setY((height - mainTable.getHeight()) / 2);
        addActor(mainTable);
        fireConfetti();

    }
    /**
     * Configures a single short burst of ribbons and adds it as a widget above the card. The min
     * and max start points are set equal, so there is no range between them.
     */
    void fireConfetti(){
        Confetti.ConfettiConfig config = new Confetti.DefaultConfettiConfig();
        config.minStart.set(0.5f, 0.5f);
        config.maxStart.set(0.5f, 0.5f);
        config.angle=0;
        config.cone=360;
        config.gravity.set(0,-2);
        config.particleMinVelocity=2;
        config.particleMaxVelocity=5;
        config.emitDuration=0.4f;
        config.particleMinWidth=0.07f;
        config.particleMaxWidth=0.12f;
        config.particleMinHeight=0.03f;
        config.particleMaxHeight=0.17f;
        config.emitCount=3;
        config.minRibbons=10;
        config.maxRibbons=20;

        // The widget is 70% of the dialog width and placed at 25% across and 78% up, for example
        // x=120, y=624 in a 480x800 dialog. Because it is added after the card, it draws on top.
        ConfettiWidget confettiWidget=new ConfettiWidget(config, width*0.7f);
        confettiWidget.setWidth(width*0.7f);
        confettiWidget.setPosition(width*0.25f, height*0.78f);
        confettiWidget.setTransform(true);
        addActor(confettiWidget);
    }


    /**
     * Gdx.app.postRunnable runs the switch on the render thread at the start of the next frame, so
     * the new HomeScreen replaces the current screen after the current input event has finished.
     */
    public void setHomeScreen() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                hide();
                controller.setScreen(new HomeScreen(controller,true,false));
            }
        });
    }
}
