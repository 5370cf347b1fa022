/*
 * Shows the premium offer: a centered card with a title, a benefits tray, a short subscription
 * line and a table that acts as the "YES GO FOR IT!" button, plus a close button near the card's
 * top-right corner. buildUI nests the content tables inside mainTable, packs it and centers it in
 * the dialog. Tapping the button hides this dialog and, when SubscriptionPlanDTO returns plan
 * details, opens ChooseYourPlanDialog with them. Tapping close only hides. Font sizes and the
 * layout of the subscription line change when the user language is "pt".
 */
package com.pelrorex.big.ui.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.network.responses.SubscriptionPlanDTO;
import com.pelrorex.big.network.responses.SubscriptionPlanDetails;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.CloseButton;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.UIAssets;

import java.util.ArrayList;
import java.util.List;

public class PremiumMembershipDialog extends UIDialog  {

    private List<SubscriptionPlanDetails> subscriptionPlanDetailsList;
    GamePreferences preferences;
    UIAssets uiAssets;

    public PremiumMembershipDialog(UIScreen screen) {
        super(screen);
        setName("PremiumMembershipDialog");
        // Both singletons must be assigned before buildUI runs, because buildUI reads uiAssets
        // without fetching it.
        preferences=GamePreferences.getInstance();
        uiAssets=UIAssets.getInstance();
        buildUI();
    }

    @Override
    public void buildUI() {
        // Clearing first lets a repeated buildUI replace the card and close button instead of
        // adding a second set.
        clear();
        clearChildren();

        preferences=GamePreferences.getInstance();
        Table mainTable=new Table();
        TextureRegion popUpShadow = uiAssets.findRegion("offer_popup");

        // The card is 88% of the dialog width, and its background height keeps the texture's
        // aspect ratio, for example 422.4 wide for a 480-wide dialog.
        float tableWidth = width * 0.88f;
        TextureRegionDrawable tableBg = DrawableUtils.getDrawable(popUpShadow, tableWidth, DrawableUtils.getHeight(popUpShadow, tableWidth));
        mainTable.setBackground(tableBg);
        mainTable.padLeft(sidePad).padRight(sidePad).padBottom(sidePad);

        Table contentTable=new Table();

        UILabel.UILabelStyle premiumMembership = FontAssets.labelStyle(FontType.REGULAR, 20, Color.valueOf("000000"));
        UILabel premiumMembershipLabel = new UILabel(getLocalizedString("premium_PM","Join Premium Membership!"), premiumMembership);
        // The large top pad of eleven side pads pushes the title well down inside the card
        // background.
        contentTable.add(premiumMembershipLabel).padTop(sidePad * 11).padBottom(sidePad).row();

        Table premiumFeaturesTable=new Table();
        TextureRegion trayBg = uiAssets.findRegion("background_new_prem");
        float widthTray=width*0.74f;
        TextureRegionDrawable trayDrawable = DrawableUtils.getDrawable(trayBg, widthTray, DrawableUtils.getHeight(trayBg, widthTray));
        premiumFeaturesTable.setBackground(trayDrawable);
        Table premiumActiveTable=new Table();
        // "pt" uses size 11 and every other language uses 12. Both label styles share this size,
        // so the black lead-in and the red highlighted part of the line match.
        int labelFontSize = preferences.getUserLang().equals("pt") ? 11 : 12;
        UILabel.UILabelStyle premiumFonts = FontAssets.labelStyle(FontType.MEDIUM, labelFontSize, Color.valueOf("000000"));
        UILabel.UILabelStyle adFreeFontColor=FontAssets.labelStyle(FontType.BOLD, labelFontSize, Color.valueOf("#E65040"));
        TextureRegion greenTick = uiAssets.findRegion("tick_orange_img");
        float iconCheckSize=width*0.053f;
        premiumActiveTable.add(new Image(greenTick)).width(iconCheckSize).height(DrawableUtils.getHeight(greenTick, iconCheckSize)).padLeft(contentPad).padRight(contentPad/2);
        UILabel playGamesLabel = new UILabel(getLocalizedString("playAllGame_PM","Play All Games Without"), premiumFonts);
        premiumActiveTable.add(playGamesLabel).expandX().align(Align.left).padLeft(contentPad*0.30f);
        UILabel premiumLabel = new UILabel(getLocalizedString("popUp_PM","Pop-up Ads."), adFreeFontColor);

        premiumActiveTable.add(premiumLabel).padLeft(contentPad/2).expandX().align(Align.left);
        premiumFeaturesTable.add(premiumActiveTable).expand().align(Align.center).padRight(contentPad).row();

        contentTable.add(premiumFeaturesTable).row();

        Table seekAdVideoTable=new Table();
        UILabel.UILabelStyle videoMsg1 = FontAssets.labelStyle(FontType.REGULAR, 12, Color.valueOf("000000"));
        UILabel.UILabelStyle videoMsg2=FontAssets.labelStyle(FontType.BOLD,12,Color.valueOf("000000"));
        // For "pt" the two parts are stacked, with a centered first row and the bold part on its
        // own row below. Otherwise both parts sit side by side on one row.
        if(preferences.getUserLang().equals("pt")){
            UILabel seekAdVideoLabel = new UILabel(getLocalizedString("goPremium_PM","Go premium with our"), videoMsg1);
            seekAdVideoTable.add(seekAdVideoLabel).expandX().align(Align.center).padBottom(contentPad/2).row();
            UILabel rewardsMsg = new UILabel(getLocalizedString("adBlock_PM","Ad-Block Subscription."), videoMsg2);
            seekAdVideoTable.add(rewardsMsg).padLeft(contentPad/2).expandX().align(Align.left).padBottom(sidePad);
        }else {
            UILabel seekAdVideoLabel = new UILabel(getLocalizedString("goPremium_PM","Go premium with our"), videoMsg1);
            seekAdVideoTable.add(seekAdVideoLabel).expandX().align(Align.left).padBottom(sidePad);
            UILabel rewardsMsg = new UILabel(getLocalizedString("adBlock_PM","Ad-Block Subscription."), videoMsg2);
            seekAdVideoTable.add(rewardsMsg).padLeft(contentPad/2).expandX().align(Align.left).padBottom(sidePad);
        }
        contentTable.add(seekAdVideoTable).padTop(sidePad).row();
        TextureRegion btnBg = uiAssets.findRegion("button_orange_premium");
        float btnWidth=width*0.78f;
        // The button height follows the background texture's aspect ratio at 78% of the dialog
        // width.
        float btnHeight = DrawableUtils.getHeight(btnBg, btnWidth);

        Table yesGoForItTable = new Table();
        // A scene2d Table passes touches only to its children by default. Enabling touch lets taps
        // anywhere on the button background reach the click listener.
        yesGoForItTable.setTouchable(Touchable.enabled);
        yesGoForItTable.setBackground(DrawableUtils.getDrawable(btnBg, btnWidth, btnHeight));

        UILabel.UILabelStyle btnStyle = FontAssets.labelStyle(FontType.BOLD, 14.66f, Color.valueOf("FFFFFF"));
        yesGoForItTable.add(new UILabel(getLocalizedString("yesButton_PM","YES GO FOR IT!"), btnStyle));

        // expandY with bottom alignment pins the button to the bottom of the content table's extra
        // space.
        contentTable.add(yesGoForItTable).width(btnWidth).expandY().align(Align.bottom).height(btnHeight);

        yesGoForItTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                hide();
                // The offer dialog is already hidden at this point. If no plan details are
                // returned, nothing replaces it.
                ArrayList<SubscriptionPlanDetails> subscriptionPlanDetails=SubscriptionPlanDTO.getSubscriptionPlanDetails();
                if(subscriptionPlanDetails!=null){
                    UIDialog purchaseYourPlan=new ChooseYourPlanDialog(screen,subscriptionPlanDetails);
                    purchaseYourPlan.show();
                }

            }
        });
        mainTable.add(contentTable);
        mainTable.pack();
        // The card is centered as (dialog size - card size) / 2 on each axis.
        mainTable.setSize(mainTable.getWidth(), mainTable.getHeight());
        mainTable.setX((width - mainTable.getWidth()) / 2);
        mainTable.setY((height - mainTable.getHeight()) / 2);
        addActor(mainTable);

        CloseButton closeButton = new CloseButton(screen, Color.valueOf("00000030"));
        // The close button is inset by 20% of its own size from the card's top-right corner. For a
        // card at x=30 that is 420 wide, with a 40-wide button, x = 30 + 420 - 48 = 402.
        closeButton.setX(mainTable.getX() + mainTable.getWidth() - closeButton.getWidth() * 1.2f);
        closeButton.setY(mainTable.getY() + mainTable.getHeight() - closeButton.getHeight() * 1.2f);
        // Added after mainTable, so it draws above the card and is hit first by touches.
        addActor(closeButton);
        closeButton.setTouchable(Touchable.enabled);

        closeButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                hide();
            }
        });




    }
}
