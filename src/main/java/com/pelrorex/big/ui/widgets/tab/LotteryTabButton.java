/*
 * Tab button with a lottery icon, a count badge that overlaps the icon, and a text label beneath.
 * The icon and badge share an inner table as one row; the badge starts hidden and appears once
 * setLotteryCount() gives it text, until hideCount() hides it again. Selection changes swap the
 * label style, and the icon scale can be animated up or back down.
 */
package com.pelrorex.big.ui.widgets.tab;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.UIAssets;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class LotteryTabButton extends TabButton {
    private UILabel.UILabelStyle selectedStyle;
    private UILabel.UILabelStyle unselectedStyle;
    private UILabel label;
    private Image iconImage;
    private UILabel lotteryCountLabel;
    Table countTable;

    public LotteryTabButton(String textParam, float tabButtonSize, UILabel.UILabelStyle selectedStyleParam, UILabel.UILabelStyle unselectedStyleParam) {
        super("LotteryTabButton");
        selectedStyle = selectedStyleParam;
        unselectedStyle = unselectedStyleParam;
        float iconSize = 0.75f * tabButtonSize;
        TextureRegion iconRegion = UIAssets.getInstance().findRegion("ic_lottery");
        float iconWidth = DrawableUtils.getWidth(iconRegion, iconSize);
        iconImage = new Image(iconRegion);
        iconImage.setOrigin(iconWidth / 2f, 0);
        Table iconLabelTable = new Table();
        add(iconLabelTable).width(iconWidth).height(iconSize).padBottom(iconSize * 0.1f);
        row();
        iconLabelTable.add(iconImage).width(iconWidth).height(iconSize).padBottom(iconSize * 0.2f);
        UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.MEDIUM, 9f,Color.valueOf("#FFFFFF"));
        // The badge is 115% of the icon height; e.g. tabButtonSize 40 gives iconSize 30 and a 34.5
        // square badge.
        float lotterySize=(iconSize*1.15f);
        lotteryCountLabel = new UILabel("",labelStyle);
        lotteryCountLabel.setAlignment(Align.center);
        countTable = new Table();
        countTable.setVisible(false);
        countTable.setBackground(new TextureRegionDrawable(UIAssets.getInstance().findRegion("notification_dot_blue")));

        countTable.add(lotteryCountLabel).width(lotterySize).height(lotterySize).padBottom(lotterySize*0.1f);
        // A negative left pad of half the badge width pulls it back over the icon, and the bottom
        // pad of 1.1 times its size lifts it above the icon's baseline.
        iconLabelTable.add(countTable).width(lotterySize).height(lotterySize).center().padBottom(lotterySize*1.1f).padLeft(-lotterySize * 0.5f).row();
        Table textTable = new Table();
        label = new UILabel(textParam, unselectedStyleParam);
        textTable.add(label).padLeft(-iconWidth*0.4f);
        add(textTable);
        // The left pad of 0.4 times the icon width on the whole button is matched by the label's
        // negative pad of the same amount inside its own table.
        padLeft(iconWidth*0.4f);

    }

    public void bigIconSize(){
        iconImage.addAction(sequence(
                Actions.scaleTo(1.25f, 1.25f, 0.1f, Interpolation.smooth),
                Actions.scaleTo(1.1f, 1.1f, 0.1f, Interpolation.smooth)
        ));
    }
    public void smallIconSize(){
        iconImage.addAction(sequence(
                Actions.scaleTo(1f, 1f, 0.1f, Interpolation.smooth)
        ));
    }

    /**
     * Any string, including an empty one, makes the badge visible; only hideCount() hides it
     * again.
     */
    public void setLotteryCount(String count){
        countTable.setVisible(true);
        lotteryCountLabel.setText(count);
    }

    public void hideCount(){
        countTable.setVisible(false);
    }

    @Override
    public void onSelectionChanged(boolean selected) {
        label.setStyle(selected ? selectedStyle : unselectedStyle);
    }
}
