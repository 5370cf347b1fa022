/*
 * Shows a one-off hint that the table can be rotated, shown over the whole screen. It dims the
 * screen with a tinted patch and shows a checked orientation button over the real rotation
 * button's bounds. An arrow ends at that button, and a table holds a mobile icon and two localised
 * lines. `show` adds the group to the stage and removes it again after 4 seconds, and any click on
 * it hides it sooner. The orientation callbacks resize the dim layer to the world and re-place
 * everything. The icon swings forever between 0 and 90 degrees.
 */
package com.pelrorex.big.games.pokerv2.common.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.pokerv2.common.listeners.ScreenOrientationListener;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.TextDataPool;

public class PokerOrientationTutorial extends Group implements ScreenOrientationListener {
    private PokerWorld pokerWorld;

    private Image backgroundImage;
    private Image arrowImage;
    private Button orientationButton;
    private Table tutorialTable;
    private Image mobileImage;

    public PokerOrientationTutorial(PokerWorld pokerWorld) {
        this.pokerWorld = pokerWorld;
        // A 1-pixel-border nine-patch stretched to the world size by the orientation callbacks,
        // tinted to a translucent black.
        backgroundImage = new Image(new NinePatchDrawable(new NinePatch(pokerWorld.screen.findRegion("img_dot"), 1,1,1,1)).tint(Color.valueOf("#00000088")));
        addActor(backgroundImage);

        tutorialTable = new Table();
        final TextureRegion mobileRegion = pokerWorld.screen.findRegion("ic_mobile");
        UILabel.UILabelStyle titleStyle = FontAssets.labelStyle(FontType.MEDIUM, 7, Color.valueOf("FFFF00"));
        UILabel.UILabelStyle descStyle = FontAssets.labelStyle(FontType.MEDIUM, 6, Color.valueOf("#FFFFFF"));
        // The icon is three title lines tall, and its width keeps the region's aspect ratio.
        float height = titleStyle.fontStyle.getLineHeight() * 3;
        float width = height * mobileRegion.getRegionWidth() / mobileRegion.getRegionHeight();
        mobileImage = new Image(mobileRegion);
        mobileImage.setOrigin(width / 2, height / 2);
        tutorialTable.add(mobileImage).width(width).height(height).padBottom(width * 0.25F);
        tutorialTable.row();
        tutorialTable.add(new UILabel(TextDataPool.getInstance().getLocalizedString("newFeature_GSPN",
                "New Feature"),
                titleStyle));
        tutorialTable.row();
        tutorialTable.add(new UILabel(TextDataPool.getInstance().getLocalizedString("youCanRotate_GSPN",
                "You can rotate your table"),
                descStyle));

        final TextureRegion arrowRegion = pokerWorld.screen.findRegion("img_arrow");
        // The arrow is 1.75 times the icon's width, with its height set to keep the arrow region's
        // aspect ratio.
        width = width * 1.75F;
        height = width * arrowRegion.getRegionHeight() / arrowRegion.getRegionWidth();
        arrowImage = new Image(arrowRegion);
        arrowImage.setSize(width, height);

        orientationButton = new OrientationButton(pokerWorld.uiStyle);
        orientationButton.setChecked(true);
        // Children are drawn in the order they are added: background, button, arrow, then text
        // table on top.
        addActor(orientationButton);

        addActor(arrowImage);
        // Packing here gives the table its preferred size, which `updatePosition` needs through
        // `getWidth` and `getHeight`.
        tutorialTable.pack();
        addActor(tutorialTable);
        setTouchable(Touchable.enabled);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
    }

    /**
     * Clearing actions first cancels a removal still pending from an earlier `show`, so the new
     * 4-second timer is the only one.
     */
    public void show() {
        updatePosition();
        clearActions();
        // Adding to the stage re-parents the group if it was already shown.
        pokerWorld.screen.getStage().addActor(this);
        addAction(Actions.delay(4, Actions.removeActor()));
    }

    public void hide() {
        clearActions();
        remove();
    }

    private void updatePosition() {
        // The bounds are read again on each call, so the hint follows the rotation button after a
        // layout change.
        final Rectangle orientationBounds = pokerWorld.uiLayer.getRotationBounds();
        orientationButton.setSize(orientationBounds.width, orientationBounds.height);
        orientationButton.setPosition(orientationBounds.x, orientationBounds.y);

        // This is the rectangle's position plus its width: the right end of its lower edge in
        // libGDX's y-up coordinates.
        Vector2 pointTopRight = orientationBounds.getPosition(new Vector2());
        pointTopRight.add(orientationBounds.width, 0);

        // The arrow's top-right corner is placed on that point, so the arrow hangs below and to
        // the left of the button.
        arrowImage.setPosition(pointTopRight.x - arrowImage.getWidth(), pointTopRight.y - arrowImage.getHeight());
        // The table goes left of the arrow by half its width plus the icon's full width, since the
        // origin is half the icon. Its top is raised above the arrow's bottom by 0.75 of the icon
        // height.
        tutorialTable.setPosition(
                arrowImage.getX() - tutorialTable.getWidth() * 0.5F - mobileImage.getOriginX() * 2,
                arrowImage.getY() - (tutorialTable.getHeight() - mobileImage.getOriginY() * 1.5F)
        );
        // Each loop runs 0.5 s turn, 0.5 s pause, turn back, 0.5 s pause, so one cycle is 2 s.
        // Clearing first stops repeated calls from stacking `forever` loops.
        if(isLandscape()) {
            mobileImage.clearActions();
            // In landscape the icon first snaps to 90 and then turns upright. In portrait it turns
            // from its current angle to 90 first.
            mobileImage.setRotation(90);
            mobileImage.addAction(Actions.forever(Actions.sequence(
                    Actions.rotateTo(0, 0.5F, Interpolation.fade),
                    Actions.delay(0.5F),
                    Actions.rotateTo(90, 0.5F, Interpolation.fade),
                    Actions.delay(0.5F)
            )));

        } else {
            mobileImage.clearActions();
            mobileImage.addAction(Actions.forever(Actions.sequence(
                    Actions.rotateTo(90, 0.5F, Interpolation.fade),
                    Actions.delay(0.5F),
                    Actions.rotateTo(0, 0.5F, Interpolation.fade),
                    Actions.delay(0.5F)
            )));
        }
    }

    @Override
    public boolean isLandscape() {
        return pokerWorld.isLandscape();
    }

    @Override
    public void onLandscape() {
        backgroundImage.setSize(pokerWorld.getWidth(), pokerWorld.getHeight());
        updatePosition();
    }

    @Override
    public void onPortrait() {
        backgroundImage.setSize(pokerWorld.getWidth(), pokerWorld.getHeight());
        updatePosition();
    }
}
