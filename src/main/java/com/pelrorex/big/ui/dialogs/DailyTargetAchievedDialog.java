/*
 * Builds and runs the dialog shown when the daily diamond target has been reached. buildUI reads
 * the target from the shared user profile once, lays out a centred table with a rotating ray image
 * behind a stack of diamond images and a collected-diamonds box, then overlays a prize badge, a
 * ray burst behind it, a close button and full-size confetti in that drawing order. The button and
 * the close button both call hide, which hides the confetti and shrinks the dialog into the centre
 * of the immersive actor. setCollectedDiamondLabel lets callers replace the diamond count built
 * from the profile snapshot.
 */
package com.pelrorex.big.ui.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pelrorex.big.animations.confetti.ConfettiWidget;
import com.pelrorex.big.constants.Constants;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.responses.DailyTargetDTO;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.CloseButton;
import com.pelrorex.big.ui.widgets.CommonButton;
import com.pelrorex.big.ui.widgets.PrizeWidget;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.ui.widgets.rays.RayWidget;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.UIAssets;

public class DailyTargetAchievedDialog extends UIDialog {

    private UILabel collectedDiamondLabel;
    private Actor immersiveActor;
    private ConfettiWidget confettiWidget;

    /**
     * The immersive actor is stored before buildUI runs and is only read later in hide, where its
     * stage position is the point the dialog collapses into.
     */
    public DailyTargetAchievedDialog(UIScreen screen, Actor immersiveActor) {
        super(screen);
        setName("DailyTargetAchievedDialog");
        this.immersiveActor = immersiveActor;
        buildUI();
    }

    @Override
    public void buildUI() {

        // The target is read once here, so later profile changes do not reach the labels unless
        // setCollectedDiamondLabel is called.
        DailyTargetDTO.DailyTarget dailyTarget = UserProfile.getInstance().getDailyTargetDTO().getDailyTarget();

        Table dialogTable = new Table();
        UIAssets uiAssets = UIAssets.getInstance();

        float dialogWidth = width * 0.85f;

        dialogTable.setBackground(new TextureRegionDrawable(uiAssets.findRegion("bg_dialog_target")));
        dialogTable.padLeft(sidePad).padRight(sidePad).padBottom(sidePad);

        PrizeWidget.PrizeWidgetStyle prizeWidgetStyle = new PrizeWidget.PrizeWidgetStyle(width * 0.25f,
                FontType.BLACK, 28,
                Color.valueOf("FFF500"));

        if (!Constants.CURRENCY_SYMBOL.equals("$")) {
            prizeWidgetStyle.setRewardRegion(uiAssets.findRegion("img_stack_money_₹_home"));
        }

        PrizeWidget prizeWidget = new PrizeWidget(Constants.CURRENCY_SYMBOL + GameUtils.getValueString(dailyTarget.getPrizeAmount()), prizeWidgetStyle);
        prizeWidget.setSize(prizeWidgetStyle.widgetWidth, prizeWidgetStyle.widgetHeight);

        UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.BOLD, 18, Color.valueOf("000000"));

        // The extra top padding of half the prize widget's height leaves room for the badge, which
        // is later placed to overlap the table's top edge.
        dialogTable.add(new UILabel(getLocalizedString("congratulation_DTA", "Congratulations!"), labelStyle)).padBottom(contentPad)
                .padTop(sidePad + prizeWidget.getHeight() / 2f);

        dialogTable.row();

        Stack stack = new Stack();

        Table diamondTable = new Table();
        diamondTable.top();

        // two diamond image
        TextureRegion towDiamonds = uiAssets.findRegion("img_two_diamonds");

        float diamondSize = sidePad * 3;

        // This local width shadows the dialog's width field, which is why the later centring code
        // must write this.width.
        float width = DrawableUtils.getWidth(towDiamonds, diamondSize);

        Image diamondImage = new Image(towDiamonds);
        diamondTable.add(diamondImage).width(width).height(diamondSize);


        // rays
        Table rays = new Table();
        rays.top();

        Image rayImage = new Image(uiAssets.findRegion("img_rays"));
        rayImage.setColor(Color.valueOf("ffffff"));
        // Putting the origin at the centre of the diamondSize square makes the rotation and the 4x
        // scale below happen around the image centre; scale only affects drawing, so the table
        // cell stays diamondSize by diamondSize.
        rayImage.setOrigin(diamondSize / 2, diamondSize / 2);

        rays.add(rayImage).width(diamondSize).height(diamondSize);

        // A count of -1 repeats forever; 30 degrees every 2 seconds is 15 degrees per second, one
        // full turn every 24 seconds.
        RepeatAction rotation = Actions.repeat(-1, Actions.rotateBy(30f, 2.0f, Interpolation.linear));
        rayImage.addAction(rotation);

        rayImage.setScale(4f);

        // Reused as the smaller single-diamond size, for example sidePad 20 gives 60 for the pair
        // and 36 here, and the info box below is then pushed down by 36 × 0.9 = 32.4.
        diamondSize = diamondSize * 0.6f;

        // one diamond image
        Table oneDiamondTable = new Table();
        oneDiamondTable.top();

        TextureRegion oneDiamond = uiAssets.findRegion("img_one_diamond");

        width = DrawableUtils.getWidth(oneDiamond, diamondSize);

        Image oneDiamondImage = new Image(oneDiamond);
        oneDiamondTable.add(oneDiamondImage).width(width).height(diamondSize);


        // total collected diamond table
        Table collectedDiamondTable = new Table();
        collectedDiamondTable.top();
        collectedDiamondTable.padTop(diamondSize * 0.9f);

        // info table
        Table infoTable = new Table();

        // Only the first two corners get a radius of 10 density-scaled units; the other two stay
        // square.
        infoTable.setBackground(new BoxDrawable()
                .radius(10 * density, 10 * density, 0f, 0f)
                .fillSolid(Color.valueOf("FFEAB4")));

        labelStyle = FontAssets.labelStyle(FontType.BOLD, 24, Color.valueOf("#000000"));
        collectedDiamondLabel = new UILabel(GameUtils.getValueString(dailyTarget.getAchievedDiamonds()), labelStyle);
        infoTable.add(collectedDiamondLabel)
                .row();

        labelStyle = FontAssets.labelStyle(FontType.LIGHT, 12, Color.valueOf("#000000"));
        infoTable.add(new UILabel(getLocalizedString("diamondsCollected_DTA", "Diamonds Collected"), labelStyle));

        infoTable.pad(contentPad, sidePad * 2, contentPad, sidePad * 2);
        collectedDiamondTable.add(infoTable);

        // Stack children are drawn in insertion order, so the rays sit at the back and the single
        // diamond is drawn over the collected-diamonds box; each table is top-aligned so they
        // share the same top edge.
        stack.add(rays);
        stack.add(diamondTable);
        stack.add(collectedDiamondTable);
        stack.add(oneDiamondTable);

        dialogTable.add(stack).padTop(sidePad * 2);
        dialogTable.row();


        CommonButton wohooButton = new CommonButton();

        wohooButton.add(new UILabel(getLocalizedString("wohooButton_DTA", "WOHOO! THANKS"), wohooButton.labelStyle));

        dialogTable.add(wohooButton)
                .expandX().fillX().
                height(wohooButton.buttonHeight)
                .padLeft(sidePad).padRight(sidePad)
                .padBottom(contentPad);


        wohooButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Marks the click handled before hiding so the event is not treated as unhandled
                // further up.
                event.handle();
                hide();
            }
        });

        // Packing first gives the natural height; the width is then forced to 85% of the dialog
        // and the table is centred using the field width and height.
        dialogTable.pack();
        dialogTable.setSize(dialogWidth, dialogTable.getHeight());
        dialogTable.setX((this.width - dialogTable.getWidth()) / 2f);
        dialogTable.setY((height - dialogTable.getHeight()) / 2f);

        prizeWidget.setX(dialogTable.getX() + (dialogTable.getWidth() - prizeWidget.getWidth()) / 2f);
        // The badge's bottom sits 1/1.6 of its height below the table top: with height 80 it spans
        // from 50 below the top edge to 30 above it.
        prizeWidget.setY(dialogTable.getY() + (dialogTable.getHeight() - prizeWidget.getHeight() / 1.6f));

        RayWidget background = new RayWidget(dialogWidth * 0.1f, dialogWidth * 0.5f)
                .angle(0, 180)
                .coneAngle(12)
                .totalRays(10)
                .rayColor(Color.valueOf("#FFCD5D"))
                .duration(0.5f)
                .build();

        // The ray burst is centred horizontally on the badge and placed vertically from the
        // badge's middle minus the widget's own height offset.
        background.setPosition(prizeWidget.getX() + (prizeWidget.getWidth() - background.getWidth()) / 2f,
                prizeWidget.getY() + prizeWidget.getHeight() / 2f - background.getHeightOffset());

        // Added before the table and badge so the rays are drawn behind both.
        addActor(background);

        addActor(dialogTable);
        addActor(prizeWidget);

        CloseButton closeButton = new CloseButton(screen, Color.valueOf("00000030"));

        // The close button is inset from the top-right corner by a fifth of its own size on each
        // axis.
        closeButton.setX(dialogTable.getX() + dialogTable.getWidth() - closeButton.getWidth() * 1.2f);
        closeButton.setY(dialogTable.getY() + dialogTable.getHeight() - closeButton.getHeight() * 1.2f);

        addActor(closeButton);

        closeButton.setTouchable(Touchable.enabled);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                hide();
            }
        });

        // Confetti covers the whole dialog area and is added last so it draws over everything
        // else.
        confettiWidget = new ConfettiWidget();
        confettiWidget.setSize(this.width, height);

        addActor(confettiWidget);

    }

    @Override
    public void hide(Action action) {

        // Confetti is hidden immediately so it does not shrink and slide with the closing
        // animation.
        confettiWidget.setVisible(false);

        Vector2 startPosition = new Vector2(immersiveActor.getWidth() / 2f, immersiveActor.getHeight() / 2f);
        immersiveActor.localToStageCoordinates(startPosition);

        // The actor's centre is converted to stage coordinates, then half the dialog size is
        // subtracted so that moving the dialog's position there puts the dialog's centre on it; an
        // actor centre of (100, 200) with a 720 by 1280 dialog gives moveTo(-260, -440).
        startPosition.add(-this.width / 2f, -this.height / 2f);

        // Set the transformation origin to the center of the dialog

        setOrigin(this.width / 2f, this.height / 2f);

// Create parallel actions for position and scale
        ParallelAction animation = Actions.parallel(
                Actions.moveTo(startPosition.x, startPosition.y, 0.5f, Interpolation.swingOut),
                Actions.scaleTo(0, 0, 0.5f, Interpolation.linear)
        );

        // The hook runs before super.hide starts the close animation.
        onClosedDialog();
        super.hide(animation);
    }

    /**
     * Only valid after buildUI has run, which the constructor guarantees.
     */
    public void setCollectedDiamondLabel(String text) {
        this.collectedDiamondLabel.setText(text);
    }

    /**
     * Empty hook for callers that subclass or override it to react when the dialog starts closing.
     */
    public void onClosedDialog() {
    }
}
