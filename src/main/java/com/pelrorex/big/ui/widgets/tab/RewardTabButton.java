/*
 * Tab button with a reward icon stacked over its text; selection changes swap the text between the
 * two styles passed in, and bigIconSize() and smallIconSize() animate the icon's scale.
 */
package com.pelrorex.big.ui.widgets.tab;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.UIAssets;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class RewardTabButton extends TabButton {
    private UILabel.UILabelStyle selectedStyle;
    private UILabel.UILabelStyle unselectedStyle;
    private UILabel label;
    private Image iconImage;

    public RewardTabButton(String textParam, float tabButtonSize, UILabel.UILabelStyle selectedStyleParam, UILabel.UILabelStyle unselectedStyleParam) {
        super("RewardTabButton");
        selectedStyle = selectedStyleParam;
        unselectedStyle = unselectedStyleParam;
        // Icon height is 80% of tabButtonSize, with a further 20% of that as a gap below it; e.g.
        // size 40 gives a 32-high icon and a 6.4 gap.
        float iconSize = 0.8f * tabButtonSize;
        TextureRegion iconRegion = UIAssets.getInstance().findRegion("ic_reward");
        float iconWidth = DrawableUtils.getWidth(iconRegion, iconSize);
        iconImage = new Image(iconRegion);
        // Scaling pivots on the icon's bottom center, so it grows upward off its baseline.
        iconImage.setOrigin(iconWidth / 2f, 0);
        add(iconImage).width(iconWidth).height(iconSize).padBottom(iconSize * 0.2f);
        row();
        label = new UILabel(textParam, unselectedStyleParam);
        add(label);
    }

    /**
     * Two 0.1 s steps: up to 1.25x, then back down to a resting 1.1x while the tab is emphasized.
     */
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


    @Override
    public void onSelectionChanged(boolean selected) {
        label.setStyle(selected ? selectedStyle : unselectedStyle);
    }
}
