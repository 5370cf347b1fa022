/*
 * Tab button showing a game icon above a text label; the label switches between the selected and
 * unselected styles given at construction when the tab's selection changes, and the icon can be
 * animated larger or back to normal.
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

public class AllGameTabButton extends TabButton {
    private UILabel.UILabelStyle selectedStyle;
    private UILabel.UILabelStyle unselectedStyle;
    private UILabel label;
    private Image iconImage;

    public AllGameTabButton(String textParam, float tabButtonSize, UILabel.UILabelStyle selectedStyleParam, UILabel.UILabelStyle unselectedStyleParam) {
        super("AllGameTabButton");
        selectedStyle = selectedStyleParam;
        unselectedStyle = unselectedStyleParam;
        float iconSize = 0.8f * tabButtonSize;
        TextureRegion iconRegion = UIAssets.getInstance().findRegion("ic_game");
        float iconWidth = DrawableUtils.getWidth(iconRegion, iconSize);
        iconImage = new Image(iconRegion);
        // An origin at the bottom center makes the scale animations grow the icon upward from its
        // base instead of from a corner.
        iconImage.setOrigin(iconWidth / 2f, 0);
        add(iconImage).width(iconWidth).height(iconSize).padBottom(iconSize * 0.2f);
        row();
        label = new UILabel(textParam, unselectedStyleParam);
        add(label);
    }

    /**
     * Overshoots to 125% then settles at 110%, taking 0.2 s in all; smallIconSize() returns it to
     * 100% in 0.1 s.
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
