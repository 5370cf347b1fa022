/*
 * Tab button for referrals whose icon and caption depend on the shared UserProfile: coin mode uses
 * coin stack images and a chips message, otherwise currency symbol images are used and, when
 * referral cash is on, a cash message is shown. Below the icon and label sits a rounded grey card
 * holding that message. bigIconSize() and smallIconSize() swap the icon image as well as animating
 * its scale, rereading the profile on each call.
 */
package com.pelrorex.big.ui.widgets.tab;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pelrorex.big.constants.Constants;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.UIAssets;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class ReferTabButton extends TabButton {
    private UILabel.UILabelStyle selectedStyle;
    private UILabel.UILabelStyle unselectedStyle;
    private UILabel label;
    private Image iconImage;

    public ReferTabButton(String textParam, float tabButtonSize, UILabel.UILabelStyle selectedStyleParam, UILabel.UILabelStyle unselectedStyleParam) {
        super("ReferTabButton");
        selectedStyle = selectedStyleParam;
        unselectedStyle = unselectedStyleParam;
        UserProfile userProfile = UserProfile.getInstance();
        TextureRegion iconRegion = UIAssets.getInstance().findRegion("img_symbol_" + Constants.CURRENCY_SYMBOL);
        // Coin mode overrides the currency symbol icon chosen just above.
        if (userProfile.isReferralCoinsEnabled()){
            iconRegion = UIAssets.getInstance().findRegion("img_stack_coin");
        }

        // Here the icon takes the full tabButtonSize as its height, not a fraction of it.
        float iconWidth = DrawableUtils.getWidth(iconRegion, tabButtonSize);
        iconImage = new Image(iconRegion);
        iconImage.setOrigin(iconWidth / 2f, 0);
        add(iconImage).width(iconWidth).height(tabButtonSize).padTop(tabButtonSize * 0.07f);
        row();
        label = new UILabel(textParam, unselectedStyleParam);
        add(label).padBottom(tabButtonSize * 0.03f);
        row();
        Table messageCard = new Table();
        // Horizontal padding equals the selected font's cap height, so it scales with the text
        // size.
        messageCard.padLeft(selectedStyleParam.fontStyle.getCapHeight()).padRight(selectedStyleParam.fontStyle.getCapHeight());
        messageCard.setBackground(new BoxDrawable().fillSolid(Color.valueOf("EDEDED")).radius(14f));
        UILabel.UILabelStyle messageStyle = FontAssets.labelStyle(FontType.MEDIUM, 8f, Color.valueOf("787878"));
        // Cash is checked first, so if both referral modes are on the cash message wins; with
        // neither on, the card is added empty.
        if (userProfile.isReferralCashEnabled()){
            // Built as the message text, one space, then the currency symbol directly followed by
            // the formatted max referral amount.
            String messageText = userProfile.getEarnCashMsgText() + " " + Constants.CURRENCY_SYMBOL + GameUtils.getValueString(userProfile.getMaxReferralAmount());
            UILabel messageLabel = new UILabel(messageText, messageStyle);
            // The card is 1.5 line heights of the small message font tall, leaving room around one
            // line of text.
            messageCard.add(messageLabel).height(messageStyle.fontStyle.getLineHeight() * 1.5f);
        } else if (userProfile.isReferralCoinsEnabled()){
            // Keep trailing empty parts so a placeholder at the end still yields two parts
            String[] messageText = userProfile.getEarnCoinsMsgText().split("#ReferralChips#", -1);
            // The max chips value replaces the placeholder: e.g. "Refer and get #ReferralChips#
            // chips" splits into "Refer and get " and " chips", and the value goes between them.
            UILabel messageLabel = new UILabel(messageText[0] + GameUtils.getValueString(userProfile.getMaxReferralChips()) + messageText[1], messageStyle);
            messageCard.add(messageLabel).height(messageStyle.fontStyle.getLineHeight() * 1.5f);
            iconRegion = UIAssets.getInstance().findRegion("img_coin");
            iconWidth = DrawableUtils.getWidth(iconRegion, messageStyle.fontStyle.getCapHeight() * 1.2f);
        }
        add(messageCard);
    }

    public void bigIconSize(){
        // The enlarged state shows a stacked money image for the currency instead of the plain
        // symbol, except in coin mode, where the coin stack is used in both states.
        TextureRegion iconRegion = UIAssets.getInstance().findRegion("img_stack_money_" + Constants.CURRENCY_SYMBOL);
        if (UserProfile.getInstance().isReferralCoinsEnabled()){
            iconRegion = UIAssets.getInstance().findRegion("img_stack_coin");
        }
        iconImage.setDrawable(new TextureRegionDrawable(iconRegion));
        iconImage.addAction(sequence(
                Actions.scaleTo(1.25f, 1.25f, 0.1f, Interpolation.smooth),
                Actions.scaleTo(1.1f, 1.1f, 0.1f, Interpolation.smooth)
        ));
    }
    /**
     * Restores the symbol icon, or the coin stack in coin mode, and scales back to 100% over 0.1
     * s.
     */
    public void smallIconSize(){
        TextureRegion iconRegion = UIAssets.getInstance().findRegion("img_symbol_" + Constants.CURRENCY_SYMBOL);
        if (UserProfile.getInstance().isReferralCoinsEnabled()){
            iconRegion = UIAssets.getInstance().findRegion("img_stack_coin");
        }
        iconImage.setDrawable(new TextureRegionDrawable(iconRegion));
        iconImage.addAction(sequence(
                Actions.scaleTo(1f, 1f, 0.1f, Interpolation.smooth)
        ));
    }


    @Override
    public void onSelectionChanged(boolean selected) {
        label.setStyle(selected ? selectedStyle : unselectedStyle);
    }
}
