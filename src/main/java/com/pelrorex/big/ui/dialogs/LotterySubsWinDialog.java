/*
 * Shows the result popup of a lottery draw, built from the constructor's amounts. buildUI passes
 * only the stored coin count to UIAfterClaim, with dollar and diamond as zero. UIAfterClaim
 * rebuilds contentTable from a background image plus either a win layout or a better-luck layout.
 * The win layout adds a membership banner, two checked info lines and a reward box, which
 * addDataToTable fills with one icon-and-amount cell per positive amount through
 * addRewardAndValue. Both layouts end with a button that hides the dialog, and a confetti burst is
 * added on top when the passed amounts show a win.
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
import com.pelrorex.big.animations.confetti.Confetti;
import com.pelrorex.big.animations.confetti.ConfettiWidget;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.UIAssets;

public class LotterySubsWinDialog extends UIDialog {

    /**
     * dataTable stacks the rows inside contentTable; resultDataTable is the reward box that
     * addDataToTable adds into, so it has to exist before that call.
     */
    Table contentTable,resultDataTable,dataTable;

    UIAssets uiAssets;
    float dialogWidth;
    /**
     * Receives the constructor's diamon value; the reward box shows it next to the img_diamond
     * icon.
     */
    int claimedEarningAmount;
    /**
     * Receives the dollar value, which is formatted through GameUtils.getValueString when shown.
     */
    float claimedRedeemableAmount;
    /**
     * Receives the coins value, the only amount that buildUI forwards to UIAfterClaim.
     */
    int  claimedPlayingAmount;

    /**
     * The fields are assigned before buildUI runs, so UIAfterClaim and the button-label check can
     * read them.
     */
    public LotterySubsWinDialog(UIScreen screen,int diamon ,float dollar ,int coins) {
        super(screen);
        setName("LotterySubsWinDialog");
        uiAssets = UIAssets.getInstance();
        claimedEarningAmount = diamon;
        claimedRedeemableAmount = dollar;
        claimedPlayingAmount = coins;
        contentTable = new Table();
        buildUI();
    }

    @Override
    public void buildUI() {
        super.buildUI();
            // Dollar and diamond are passed as zero, so with this call the win layout appears only
            // when coins is above zero, and the reward box can only take its coins-only branch.
            UIAfterClaim(0f, 0, claimedPlayingAmount);
    }

    private void UIAfterClaim(float claimedRedeemableAmount, int claimedEarningAmount, int claimedPlayingAmount) {
        // Both clears empty contentTable, so a rebuild does not stack a second layout under the
        // first.
        contentTable.clear();
        contentTable.clearChildren();
        dataTable = new Table();
        dataTable.bottom();
          TextureRegion bgRegion = uiAssets.findRegion("lottery_popup_bg");
           // The popup is 80% of the dialog width, and the background height comes from the region
           // at that width; for example, width 1000 gives an 800-wide background.
           dialogWidth = width * 0.8f;
        float bgHeight = DrawableUtils.getHeight(bgRegion,dialogWidth);
        TextureRegionDrawable bgDrawable = DrawableUtils.getDrawable(bgRegion,dialogWidth,bgHeight);
        contentTable.setBackground(bgDrawable);
        contentTable.padBottom(sidePad);

      
        // The parameters shadow the fields here, so this choice uses the values passed in, not the
        // ones stored by the constructor.
        if (claimedRedeemableAmount > 0 || claimedEarningAmount > 0 || claimedPlayingAmount > 0) {

            float winWidth = dialogWidth;
            float winHeight = DrawableUtils.getHeight(uiAssets.findRegion("lottery_sub_win"),winWidth);
            // A negative top pad of 30% lets the win banner rise above its cell; for example, a
            // 200-tall banner is lifted by 60.
            dataTable.add(new Image(DrawableUtils.getDrawable(uiAssets.findRegion("lottery_sub_win"),winWidth,winHeight ))).padTop(-winHeight * 0.3f);
            dataTable.row();


            UILabel.UILabelStyle congratsText = FontAssets.labelStyle(FontType.BOLD, 18, Color.valueOf("000000"));
            UILabel congratsLbl = new UILabel(getLocalizedString("congratulation_LPP","Congratulations!"),congratsText);

            dataTable.add(congratsLbl).padBottom(contentPad);
            dataTable.row();

            UILabel.UILabelStyle winSubscriptionStyle = FontAssets.labelStyle(FontType.MEDIUM, 16, Color.valueOf("#CD2222"));
            UILabel winSubLbl = new UILabel("WON 1 DAY FREE MEMBERSHIP",winSubscriptionStyle);
            Table winSubTable = new Table();
            winSubTable.add(winSubLbl).pad(contentPad/2);
            // Packing first gives the table a real height, which the background radius needs: half
            // that height makes both ends fully round.
            winSubTable.pack();
            winSubTable.setBackground(new BoxDrawable().radius(winSubTable.getHeight()/2f).fillSolid(Color.valueOf("#FF5E5617")).outline(1f,Color.valueOf("#DFC690")) );

            dataTable.add(winSubTable).padBottom(contentPad);  dataTable.row();

            UILabel.UILabelStyle infoTextStyle = FontAssets.labelStyle(FontType.MEDIUM, 13, Color.valueOf("000000"));
            UILabel infoText1 = new UILabel("Premium Membership Activated.", infoTextStyle);
            UILabel infoText2 = new UILabel("Enjoy Ad-Free Game Experience.", infoTextStyle);

            // The check icons are square and 1.5 times the cap height of the info font, so they
            // scale with the text beside them.
            float imageSize = infoTextStyle.fontStyle.getCapHeight() * 1.5f;
            Table checkAndInfo = new Table();
            checkAndInfo.add(new Image(DrawableUtils.getDrawable(uiAssets.findRegion("check"),imageSize,imageSize)) );
            checkAndInfo.add(infoText1).padLeft(contentPad /3); checkAndInfo.row();
            checkAndInfo.add(new Image(DrawableUtils.getDrawable(uiAssets.findRegion("check"),imageSize,imageSize))) ;
            checkAndInfo.add(infoText2).padLeft(contentPad /3); checkAndInfo.row();

            dataTable.add(checkAndInfo).padBottom(sidePad*1.2f);dataTable.row();

            resultDataTable = new Table();
            TextureRegion rsltDataBgRegion = uiAssets.findRegion("resultDataBg");
            // The reward box is 54% of the dialog width, with a height taken from its region at
            // that width; it is built before addDataToTable, which adds into it.
            float rsltDataBgWidth = width * 0.54f;
            float rsltDataBgHeight = DrawableUtils.getHeight(rsltDataBgRegion, rsltDataBgWidth);
            TextureRegionDrawable rsltDataBgDrawable = DrawableUtils.getDrawable(rsltDataBgRegion, rsltDataBgWidth, rsltDataBgHeight);
            resultDataTable.setBackground(rsltDataBgDrawable);

            addDataToTable(claimedRedeemableAmount, claimedEarningAmount, claimedPlayingAmount);

            dataTable.add(resultDataTable);
        } else {
            // Nothing was won, so a title and the empty-lottery picture at 40% of the width take
            // the place of the banner and reward rows.
            UILabel.UILabelStyle style1 = FontAssets.labelStyle(FontType.BOLD, 18, Color.valueOf("000000"));
            UILabel title = new UILabel(getLocalizedString("betterLuckNext_LS","Better Luck Next Time!"), style1);
            dataTable.add(title).padBottom(sidePad *1.2f);
            dataTable.row();

            TextureRegion emptyLottery = uiAssets.findRegion("emptyLottery");
            float width1 = width *0.4f ;
            float height2 = DrawableUtils.getHeight(emptyLottery, width1);
            dataTable.add(new Image(emptyLottery)).width(width1).height(height2).padBottom(sidePad * 1.2f);
        }

        dataTable.row();
        TextureRegion btmBgRegion = uiAssets.findRegion("btn_main_target");
        // The button is three side pads narrower than the popup and 95% of the height its region
        // gives for that width.
        float btmBgWidth = dialogWidth - (sidePad * 3);
        float btmBgHeight = DrawableUtils.getHeight(btmBgRegion,btmBgWidth) * 0.95f;
        Table okayButton = new Table();
        okayButton.setTouchable(Touchable.enabled);
        okayButton.setBackground(DrawableUtils.getDrawable(btmBgRegion,btmBgWidth,btmBgHeight));
        UILabel.UILabelStyle btnTextStyle = FontAssets.labelStyle(FontType.BOLD, 12, Color.valueOf("FFFFFF"));

        // Button text follows the amounts stored on the dialog, not the ones shown above
        if (this.claimedRedeemableAmount > 0 || this.claimedEarningAmount > 0 || this.claimedPlayingAmount > 0) {
            UILabel okayBtnLabel = new UILabel(getLocalizedString("wohooButton_LPP","WOHOO! THANKS"),btnTextStyle);
            okayButton.add(okayBtnLabel);
        } else {
            UILabel okayBtnLabel = new UILabel("OKAY",btnTextStyle);
            okayButton.add(okayBtnLabel);
        }

        dataTable.add(okayButton).width(btmBgWidth).height(btmBgHeight);
        okayButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // hide() closes the dialog from here; touches outside are ignored by the empty
                // onTouchOutside.
                hide();
            }
        });
        
        // dataTable fills contentTable and sits at its bottom, above a contentPad gap.
        contentTable.add(dataTable).padBottom(contentPad).expand().fill().bottom();
        contentTable.pack();
        contentTable.setSize(contentTable.getWidth(), contentTable.getHeight());
        // Centers the packed popup; for example, width 1000 and a popup 800 wide give x = 100, and
        // y is worked out the same way from height.
        contentTable.setX((width - contentTable.getWidth()) / 2f);
        contentTable.setY((height - contentTable.getHeight()) / 2f);
        addActor(contentTable);
        // Confetti tests the same passed amounts as the layout choice, so it appears exactly when
        // the win layout was built.
        if (claimedRedeemableAmount > 0 || claimedEarningAmount > 0 || claimedPlayingAmount > 0) {
            fireConfetti();
        }
    }

    /**
     * Overridden with no body, so a touch outside the popup does nothing in this class.
     */
    @Override
    protected void onTouchOutside() {

    }
    /**
     * Emits ribbons in a full 360-degree cone from start point (0.5, 0.5) for 0.4 seconds, with
     * gravity pulling them down. The widget is 70% of the dialog width and placed 25% across and
     * 78% up.
     */
    void fireConfetti() {
        Confetti.ConfettiConfig config = new Confetti.DefaultConfettiConfig();
        config.minStart.set(.5f, .5f);
        config.maxStart.set(.5f, .5f);
        config.angle = 0;
        config.cone = 360;
        config.gravity.set(0, -2f);
        config.particleMinVelocity = 2f;
        config.particleMaxVelocity = 5f;
        config.emitDuration = 0.4f;
        config.particleMinWidth = 0.07f;
        config.particleMaxWidth = 0.12f;
        config.particleMinHeight = 0.03f;
        config.particleMaxHeight = 0.17f;
        config.emitCount = 3;
        config.minRibbons = 10;
        config.maxRibbons = 20;
        ConfettiWidget confettiWidget = new ConfettiWidget(config, width *0.7f);
        confettiWidget.setWidth(width *0.7f);
        confettiWidget.setPosition(width * 0.25f, height * 0.78f);
        confettiWidget.setTransform(true);
        addActor(confettiWidget);
    }

    /**
     * Chooses one layout by which amounts are positive. It tests the three-way case first and then
     * the dollar pairs, so dollar with coins wins over dollar with diamonds, and diamonds with
     * coins but no dollars shows coins only. Each branch adds a row of reward cells and a caption
     * row to ifClaimed, which then goes into resultDataTable.
     */
    private void addDataToTable(float claimedRedeemableAmount, int claimedEarningAmount, int claimedPlayingAmount) {

        Table ifClaimed = new Table();
        ifClaimed.bottom();
        if (claimedRedeemableAmount > 0 && claimedEarningAmount > 0 && claimedPlayingAmount > 0) {
            Table tbNewAmount1 = addRewardAndValue(GameUtils.getValueString(claimedRedeemableAmount),"dollar_big_img");
            Table tbNewAmount2 = addRewardAndValue(claimedEarningAmount+"","img_diamond");
            Table tbNewAmount3 = addRewardAndValue(claimedPlayingAmount+"","img_coin");

            // Uses five columns: three reward cells separated by two fixed-width spacers, with
            // extra side padding on the outer cells; the caption below spans all five.
            ifClaimed.add(tbNewAmount1).expandX().align(Align.left).padLeft(sidePad * 1.5f);
            ifClaimed.add().width(sidePad *0.75f).expandX();
            ifClaimed.add(tbNewAmount2).expandX().align(Align.right);
            ifClaimed.add().width(sidePad  * 0.72f).expandX();
            ifClaimed.add(tbNewAmount3).expandX().align(Align.right).padRight(sidePad * 1.5f);

            // The three-way caption uses a 9-point font, smaller than the 11 used by the other
            // captions, since it sits under three cells.
            UILabel.UILabelStyle claimedText = FontAssets.labelStyle(FontType.LIGHT, 9, Color.valueOf("000000"));
            UILabel claimedTextLbl = new UILabel(getLocalizedString("dollar_diamond_coins_collected","Dollar, Coins and Diamonds Collected"),claimedText);

            ifClaimed.row();
            ifClaimed.add(claimedTextLbl).colspan(5).padTop(contentPad * 0.4f).padBottom(contentPad).center().align(Align.center);
        } else if (claimedRedeemableAmount > 0 && claimedPlayingAmount > 0) {
            Table tbNewAmount1 = addRewardAndValue(GameUtils.getValueString(claimedRedeemableAmount),"dollar_big_img");
            Table tbNewAmount3 = addRewardAndValue(claimedPlayingAmount+"","img_coin");

            ifClaimed.add(tbNewAmount1);
            ifClaimed.add(tbNewAmount3);

            UILabel.UILabelStyle claimedText = FontAssets.labelStyle(FontType.LIGHT, 11, Color.valueOf("000000"));
            UILabel claimedTextLbl = new UILabel(getLocalizedString("dollar_coins_collected","Dollar and Coins Collected"),claimedText);

            ifClaimed.row();
            ifClaimed.add(claimedTextLbl).colspan(3).padTop(contentPad * 0.4f).padBottom(contentPad).center().align(Align.center);
        } else if (claimedRedeemableAmount > 0 && claimedEarningAmount > 0) {
            Table tbNewAmount1 = addRewardAndValue(GameUtils.getValueString(claimedRedeemableAmount),"dollar_big_img");
            Table tbNewAmount2 = addRewardAndValue(claimedEarningAmount+"","img_diamond");

            ifClaimed.add(tbNewAmount1);
            ifClaimed.add(tbNewAmount2);

            UILabel.UILabelStyle claimedText = FontAssets.labelStyle(FontType.LIGHT, 11, Color.valueOf("000000"));
            UILabel claimedTextLbl = new UILabel(getLocalizedString("dollarsandDiamonds_LPP","Dollar and Diamonds Collected"),claimedText);

            ifClaimed.row();
            ifClaimed.add(claimedTextLbl).colspan(3).padTop(contentPad * 0.4f).padBottom(contentPad).center().align(Align.center);
        } else if (claimedRedeemableAmount > 0) {
            Table tbNewAmount = addRewardAndValue(GameUtils.getValueString(claimedRedeemableAmount),"dollar_big_img");
            ifClaimed.add(tbNewAmount).center();

            UILabel.UILabelStyle claimedText = FontAssets.labelStyle(FontType.LIGHT, 11, Color.valueOf("000000"));
            UILabel claimedTextLbl = new UILabel(getLocalizedString("dollarCollected_LPP","Dollar Collected"),claimedText);

            ifClaimed.row();
            ifClaimed.add(claimedTextLbl).padTop(contentPad * 0.4f).padBottom(contentPad).center().align(Align.center);
        } else if (claimedPlayingAmount > 0) {
            Table tbNewAmount = addRewardAndValue(claimedPlayingAmount+"","img_coin");
            ifClaimed.add(tbNewAmount).center();

            UILabel.UILabelStyle claimedText = FontAssets.labelStyle(FontType.LIGHT, 11, Color.valueOf("000000"));
            UILabel claimedTextLbl = new UILabel(getLocalizedString("coins_collected","Coins Collected"),claimedText);

            ifClaimed.row();
            ifClaimed.add(claimedTextLbl).padTop(contentPad * 0.4f).padBottom(contentPad).center().align(Align.center);
        } else if (claimedEarningAmount > 0) {
            Table tbNewAmount = addRewardAndValue(claimedEarningAmount+"","img_diamond");
            ifClaimed.add(tbNewAmount).center();

            UILabel.UILabelStyle claimedText = FontAssets.labelStyle(FontType.LIGHT, 11, Color.valueOf("000000"));
            String claimedStr;
            // Exactly one diamond takes the singular caption; any other positive count takes the
            // plural.
            if (claimedEarningAmount == 1) {
                claimedStr = getLocalizedString("diamondCollected_LPP","Diamond Collected");
            } else {
                claimedStr = getLocalizedString("diamondsCollected_LPP","Diamonds Collected");
            }
            UILabel claimedTextLbl = new UILabel(claimedStr,claimedText);

            ifClaimed.row();
            ifClaimed.add(claimedTextLbl).padTop(contentPad * 0.4f).padBottom(contentPad).center().align(Align.center);
        } else {
            hide();
        }

        resultDataTable.add(ifClaimed).bottom().expand().fill().center();
    }

    /**
     * Builds one icon-plus-amount cell. The amount is bold, at 24 on widths of 1080 or more and 20
     * below. The icon height is 1.2 times that font's cap height, with the width
     * DrawableUtils.getWidth gives for that height.
     */
    private Table addRewardAndValue(String reward, String regionName) {
        Table rewardLayout = new Table();
        UILabel.UILabelStyle rewardValue =null;
        if (width >= 1080) {
            rewardValue = FontAssets.labelStyle(FontType.BOLD, 24, Color.valueOf("000000"));
        } else {
            rewardValue = FontAssets.labelStyle(FontType.BOLD, 20, Color.valueOf("000000"));
        }
        UILabel rewardAmountLbl = new UILabel(reward,rewardValue);
        TextureRegion img = uiAssets.findRegion(regionName);

        float rewardImgHeight = rewardValue.fontStyle.getCapHeight() * 1.2f;
        float rewardImgWidth = DrawableUtils.getWidth(img,rewardImgHeight);
        rewardLayout.add(new Image(img)).width(rewardImgWidth).height(rewardImgHeight);
        rewardLayout.add(rewardAmountLbl).padLeft(contentPad/3);

        return rewardLayout;
    }
}
