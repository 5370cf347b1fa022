/*
 * Builds one day tile of a daily-reward strip from a RewardWidgetStyle: a spinning ray burst
 * behind a background panel, a coin stack on a ribbon, day and coin-amount labels, and a hidden
 * check mark. setClaimable maps a status string to visibility, a pulse animation and shaderType.
 * draw reads shaderType each frame and, unless it is 2, renders all children through the style's
 * grayscale shader with that value as u_type. The check mark switches the shader off for itself so
 * it keeps its colours.
 */
package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.network.responses.DailyRewardDTO;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.UIAssets;

public class RewardWidget extends WidgetGroup implements Disableable {
    RewardWidgetStyle style;
    private UIScreen screen;
    private boolean disabled;
    private Image rayImage;
    private ShaderProgram grayscaleShader;
    private UILabel dayLabel,prizeLabel;
    private Image claimedIconImage;
    private int shaderType=0;// passed to the shader as u_type; 2 draws without the grayscale shader

    public RewardWidget(UIScreen screen, DailyRewardDTO.DailyReward dailyData, RewardWidgetStyle style) {
        this.setName("RewardWidget");
        this.style = style;
        this.screen = screen;
        this.setSize(style.widgetWidth, style.widgetHeight);
        // Children are added in drawing order, which puts the rays behind the panel and the labels
        // and check mark on top. The ray image is a square of raysHeight with its origin at the
        // centre, so the rotation spins it in place.
        rayImage = new Image(style.rayRegion);
        rayImage.setSize(style.raysHeight, style.raysHeight);
        rayImage.setOrigin(style.raysHeight/2f, style.raysHeight/2f);
        this.addActor(rayImage);

        Image background = new Image(style.backgroundRegion);
        background.setSize(style.backgroundWidth, style.backgroundHeight);
        background.setPosition((style.widgetWidth-style.backgroundWidth)/2f, style.bottomOffset);
        this.addActor(background);

        // Centres the rays on the background; with a 180-wide panel and 405-wide rays, they start
        // 112.5 left of the panel.
        rayImage.setX(background.getX()+(background.getWidth()-rayImage.getWidth())/2f);
        rayImage.setY(background.getY()+(background.getHeight()-rayImage.getHeight())/2f);

        Image prizeImage = new Image(style.rewardRegion);
        prizeImage.setSize(style.rewardWidth, style.rewardHeight);

        Image ribbon = new Image(style.ribbonRegion);
        ribbon.setSize(style.ribbonWidth, style.ribbonHeight);
        ribbon.setPosition((style.widgetWidth-style.ribbonWidth)/2f, 0);
        this.addActor(ribbon);

        this.addActor(prizeImage);
        // Starting at 85% of the ribbon height makes the coin stack overlap the ribbon's top edge.
        prizeImage.setPosition((style.widgetWidth-style.rewardWidth)/2f, ribbon.getY()+style.ribbonHeight*0.85f);

        String dayText = screen.getLocalizedString("day_DS","Day ")+dailyData.getDays();
        String rewardText = GameUtils.getValueString(dailyData.getReward())+" "+screen.getLocalizedString("coins_DS","Coins");
        dayLabel = new UILabel(dayText, style.dayStyle);
        dayLabel.setWidth(style.widgetWidth);
        dayLabel.setHeight(style.dayStyle.fontStyle.getLineHeight());
        dayLabel.setAlignment(Align.center);
        dayLabel.setPosition(0, style.widgetHeight-style.dayStyle.fontStyle.getLineHeight()*2.5f);
        this.addActor(dayLabel);

        prizeLabel = new UILabel(rewardText, style.labelStyle);
        prizeLabel.setAlignment(Align.center);
        prizeLabel.setWidth(style.widgetWidth);
        prizeLabel.setHeight(style.labelStyle.fontStyle.getLineHeight());
        prizeLabel.setPosition(0, style.ribbonHeight*0.56f);
        this.addActor(prizeLabel);

        grayscaleShader = style.grayscaleShader;
        // repeat(-1, ...) loops forever: 45 degrees clockwise every 2 seconds, or 22.5 degrees per
        // second.
        rayImage.addAction(Actions.repeat(-1,
                Actions.rotateBy(-45f,2f,Interpolation.linear)));

        claimedIconImage = new Image(style.claimedIcon){
            @Override
            public void draw(Batch batch, float parentAlpha) {
                // Flushing commits the sprites already queued under the tile's shader; the default
                // shader then draws the check mark without greyscale.
                batch.flush();
                batch.setShader(null);
                super.draw(batch, parentAlpha);
            }
        };
        claimedIconImage.setSize(style.claimedIconWidth, style.claimedIconHeight);
        claimedIconImage.setPosition(0,getHeight()*0.85f-style.claimedIconHeight);
        this.addActor(claimedIconImage);
        claimedIconImage.setVisible(false);
    }

    /**
     * The checks run in order and later ones override earlier ones. "CLAIMABLE" shows the rays,
     * sets shaderType 2 and starts the pulse. Any other status hides the rays, sets 0 and fades
     * the day label to 20% alpha. "CLAIMED" then sets 1 and shows the check mark, and on the last
     * tile "CREATED" also sets 1. For "CLAIMED" the value goes 0, then 1.
     */
    public void setClaimable(String status){

        if (status.equals("CLAIMABLE")) {
            rayImage.setVisible(true);
            shaderType =2;
           // The centred origin makes the pulse scale around the middle, cycling 1.0 to 1.08 and
           // back every 1.2 seconds.
           this.setOrigin(getWidth()/2f,getHeight()/2f);
            this.addAction(Actions.repeat(-1,
                    Actions.sequence(
                            Actions.scaleTo(1.08f,1.08f,.6f, Interpolation.smooth),
                            Actions.scaleTo(1f,1f,.6f, Interpolation.smooth)
                    )));
        } else {
            shaderType =0;
           rayImage.setVisible(false);
            dayLabel.setColor(dayLabel.getColor().r,dayLabel.getColor().g,dayLabel.getColor().b,.2f);
        }

        claimedIconImage.setVisible(status.equals("CLAIMED"));
        if(status.equals("CLAIMED")){
            shaderType =1;
          dayLabel.setColor(dayLabel.getColor().r,dayLabel.getColor().g,dayLabel.getColor().b,.2f);
        }
        if(style.lastWidget && status.equals("CREATED")){
            shaderType =1;
            dayLabel.setColor(dayLabel.getColor().r,dayLabel.getColor().g,dayLabel.getColor().b,.2f);
        }
    }

    /**
     * The flag is only stored and reported; nothing in this class reads it.
     */
    @Override
    public void setDisabled(boolean isDisabled) {
        disabled = isDisabled;
    }

    @Override
    public boolean isDisabled() {
        return disabled;
    }



    @Override
    public void draw(Batch batch, float parentAlpha) {
        // For shaderType 0 or 1 the grayscale shader is swapped in. The uniform is set after
        // setShader so it reaches the program now in use, and the previous shader is restored so
        // later siblings draw normally.
        if(shaderType !=2) {
            ShaderProgram previousShader = batch.getShader();
            batch.setShader(grayscaleShader);
            grayscaleShader.setUniformi("u_type", shaderType);
            super.draw(batch, parentAlpha);
            batch.setShader(previousShader);
        }else{
            super.draw(batch, parentAlpha);
        }
    }


    /**
     * Holds the art regions, derived sizes, label styles and shader for a RewardWidget; lastWidget
     * also decides in setClaimable whether "CREATED" is greyed.
     */
    public static class RewardWidgetStyle {
        public TextureRegion rayRegion;
        public boolean lastWidget;

        public TextureRegion rewardRegion;
        public TextureRegion ribbonRegion;
        public TextureRegion backgroundRegion;
        public float ribbonWidth;
        public float ribbonHeight;
        public float backgroundWidth;
        public float backgroundHeight;
        public float raysWidth;
        public float raysHeight;
        public float rewardWidth;
        public float rewardHeight;
        public float bottomOffset;
        public float widgetWidth;
        public float widgetHeight;
        public UILabel.UILabelStyle dayStyle;
        public UILabel.UILabelStyle labelStyle;
        public ShaderProgram grayscaleShader;

        public TextureRegion claimedIcon;
        public float claimedIconHeight;
        public float claimedIconWidth;


        public RewardWidgetStyle(float ribbonWidth, FontType fontType, float fontSize, Color fontColor, boolean lastWidget){
            UIAssets assets = UIAssets.getInstance();
            rayRegion = assets.findRegion("img_rays");
            this.lastWidget = lastWidget;
            if(lastWidget){
                rewardRegion = assets.findRegion("img_stack_coin_last_day");
                ribbonRegion = assets.findRegion("ribbon_red");
                backgroundRegion = assets.findRegion("bg_prize_blue");
            }else {
                rewardRegion = assets.findRegion("img_stack_coin_unclaimed");
                ribbonRegion = assets.findRegion("ribbon_blue");
                backgroundRegion = assets.findRegion("bg_prize");
            }
            this.ribbonWidth = ribbonWidth;
            this.ribbonHeight = DrawableUtils.getHeight(ribbonRegion,ribbonWidth);
            // All sizes follow from ribbonWidth: with 200, the background is 180 wide, the rays
            // 270 by 405, the coin stack 108 wide and the widget 200 wide. Heights come from
            // DrawableUtils.getHeight for each region.
            this.backgroundWidth = this.ribbonWidth*0.9f;
            this.backgroundHeight = DrawableUtils.getHeight(backgroundRegion,this.backgroundWidth);
            this.raysWidth = this.backgroundWidth*1.5f;
            this.raysHeight = this.raysWidth*1.5f;
            this.rewardWidth = this.backgroundWidth*0.6f;
            this.rewardHeight = DrawableUtils.getHeight(rewardRegion,this.rewardWidth);
            this.bottomOffset = this.ribbonHeight*.2f;
            this.widgetWidth = this.ribbonWidth;
            // The widget height is the background height plus the one-fifth-ribbon-height margin
            // that the constructor leaves under the background.
            this.widgetHeight = this.bottomOffset+this.backgroundHeight;

            // The day label style is fixed and ignores the font parameters, which only shape the
            // amount label.
            this.dayStyle = FontAssets.labelStyle(FontType.MEDIUM, 10, Color.valueOf("000000BB"));

            this.labelStyle = FontAssets.labelStyle(fontType,fontSize,fontColor);
            this.labelStyle.fontStyle.setShadowColor(Color.valueOf("000000"));

            this.grayscaleShader = UIAssets.getInstance().grayScaleShader;

            this.claimedIcon = assets.findRegion("number_verified_sign_with_border");
            // The check mark width follows the day font's cap height, not the tile size.
            this.claimedIconWidth = this.dayStyle.fontStyle.getCapHeight()*2.8f;
            this.claimedIconHeight = DrawableUtils.getHeight(this.claimedIcon,this.claimedIconWidth);

        }
    }
}
