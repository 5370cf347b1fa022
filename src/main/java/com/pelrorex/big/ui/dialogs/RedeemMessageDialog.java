/*
 * Shows a centred confirmation box after a redeem request is submitted. The box holds an icon, a
 * title, a message, a processing-fee note and an OKAY button, with a close button in its top-right
 * corner. The constructor stores the response string and calls buildUI, which lays out the box and
 * then sizes and centres it. The close button and the OKAY button both hide the dialog and then
 * call onCloseButtonClicked. That method is empty here, and the class is abstract, so callers
 * subclass it to react when the dialog closes.
 */
package com.pelrorex.big.ui.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.constants.Constants;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.ui.drawables.RoundedDrawable;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.CloseButton;
import com.pelrorex.big.ui.widgets.ContentTable;
import com.pelrorex.big.ui.widgets.buttons.UITextButton;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.UIAssets;

import java.util.regex.Pattern;

public abstract class RedeemMessageDialog extends UIDialog {
    String response;
    public RedeemMessageDialog(UIScreen screen,String response) {
        super(screen);
        setName("RedeemMessageDialog");
        this.response = response;
        buildUI();
    }

    @Override
    public void buildUI() {

        UIAssets uiAssets = UIAssets.getInstance();

        // The message box is a ContentTable with sidePad padding on all sides. Its width is later
        // forced to 90% of the dialog.
        Table messageTable = new ContentTable(screen);
        messageTable.pad(sidePad);

        float messageTableWidth = width * 0.9f;

        TextureRegion textureRegion;
        Stack stack;
        float imageW;
        float imageH;
        Table table;
        // Redeem icon
        stack = new Stack();
        table = new Table();
        textureRegion = uiAssets.findRegion("redeem_icon_" + Constants.CURRENCY_SYMBOL);
        imageW = width * 0.42f;
        imageH = DrawableUtils.getHeight(textureRegion, imageW);
        table.add(new Image(textureRegion)).width(imageW).height(imageH).padBottom(sidePad);
        stack.add(table);
        // The icon is 42% of the dialog width and is placed in a Stack.
        messageTable.add(stack).width(imageW).height(imageH).padTop(sidePad * 2.2f).padBottom(sidePad);
        messageTable.row();

        UILabel uiLabel;

        // Title
        UILabel.UILabelStyle labelStyle18Black = FontAssets.labelStyle(FontType.BOLD, 18, Color.valueOf("#000000"));

        uiLabel = new UILabel(getLocalizedString("redeemRequestSubmitted_RRS","Request Submitted"), labelStyle18Black);
        // When padBottom is set twice on one cell, the later value replaces the earlier, so the
        // bottom padding here is sidePad / 2.
        messageTable.add(uiLabel).padBottom(sidePad * 2.5f).padTop(sidePad / 2).padBottom(sidePad / 2);
        messageTable.row();


        // Congrats.
        UILabel.UILabelStyle labelStyle14Black = FontAssets.labelStyle(FontType.REGULAR, 14, Color.valueOf("#000000"));
        // Turns on libGDX colour markup for this font's data, so colour tags in the localized
        // message render as colours instead of literal text.
        labelStyle14Black.fontStyle.getFont().getData().markupEnabled = true;
        UILabel.UILabelStyle labelStyle14Gray = FontAssets.labelStyle(FontType.REGULAR, 14, Color.valueOf("#646464"));

        String[] split = response.split(Pattern.quote("#"));

        uiLabel = new UILabel(getLocalizedString("congrats_RRS","Congratulations, money will be credited to\n your PayPal account very soon."), labelStyle14Black);
        uiLabel.setWrap(true);
        uiLabel.setAlignment(Align.center);
        messageTable.add(uiLabel).width(0.85f * messageTableWidth).padBottom(sidePad / 2.5f).row();

        // Processing Fee Apply
        uiLabel = new UILabel(getLocalizedString("processingFeeText_RRS","*Processing Fee Apply"), labelStyle14Gray);
        uiLabel.setWrap(true);
        uiLabel.setAlignment(Align.center);
        // The negative top pad pulls the fee note up under the congratulations text.
        messageTable.add(uiLabel).width(0.85f * messageTableWidth).padBottom(sidePad/2).padTop(-sidePad/1.8f).row();

        messageTable.row();

        // Buttons.
        textureRegion = uiAssets.findRegion("btn_small");
        UITextButton.UITextButtonStyle buttonStyle = new UITextButton.UITextButtonStyle();
        buttonStyle.fontStyle = FontAssets.fontStyle(FontType.MEDIUM, 16);
        buttonStyle.fontColor = Color.valueOf("FFFFFF");
        buttonStyle.disabledFontColor = Color.valueOf("#FFFFFFBB");
        // Button height is 2.5 times the font's line height, so it scales with the font.
        float buttonH = buttonStyle.fontStyle.getLineHeight() * 2.5f;
        float buttonW = DrawableUtils.getWidth(textureRegion, buttonH);
        buttonStyle.up = new RoundedDrawable(textureRegion, textureRegion.getRegionHeight()+2, 2 );
        // The disabled look tints the same region with semi-transparent white.
        buttonStyle.disabled = new RoundedDrawable(textureRegion, textureRegion.getRegionHeight()+2, 2).tint(Color.valueOf("#FFFFFFBB"));

        UITextButton btCancel = new UITextButton(getLocalizedString("okayText_RRS","OKAY"), buttonStyle);
        messageTable.add(btCancel).width(0.45f * messageTableWidth).height(buttonH).padTop(sidePad).padBottom(sidePad / 2);
        messageTable.row();


        // pack must run before getHeight is read, so the box has its preferred height when it is
        // centred. For example, width 480 gives a 432-wide box at x = (480 - 432) / 2 = 24.
        messageTable.pack();
        messageTable.setPosition((width - messageTableWidth) / 2, (height - messageTable.getHeight()) / 2);
        messageTable.setSize(messageTableWidth, messageTable.getHeight());


        addActor(messageTable);

        // Add close button.
        final CloseButton closeButton = new CloseButton(screen, Color.valueOf("#00000055"));

        // Placed after the box is positioned, so the button sits flush with the box's top-right
        // corner.
        closeButton.setX(messageTable.getX() + messageTable.getWidth() - closeButton.getWidth());
        closeButton.setY(messageTable.getY() + messageTable.getHeight() - closeButton.getHeight());
        addActor(closeButton);
        closeButton.setTouchable(Touchable.enabled);

        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Marks the click handled, then hides the dialog before the subclass hook runs.
                // The OKAY listener below follows the same order.
                event.handle();

                hide();

                onCloseButtonClicked();
            }
        });

        btCancel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                event.handle();

                hide();

                onCloseButtonClicked();
            }
        });
    }

    @Override
    protected void onTouchOutside() {

    }

    /**
     * Hook that subclasses override. It is called after hide() from both the close button and the
     * OKAY button.
     */
    public void onCloseButtonClicked() {

    }
}
