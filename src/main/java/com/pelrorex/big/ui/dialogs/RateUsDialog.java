/*
 * Asks the user to rate the game. It shows a full-screen dark overlay with a white rounded card at
 * the bottom holding a title, a prompt, a star image and a RATE US button, plus a close button.
 * When the network is connected, the button records that the review prompt was shown, calls
 * callRateUsApi, hides the dialog and opens the store review page in the browser. Without a
 * connection it shows a toast and the dialog stays open.
 */
package com.pelrorex.big.ui.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.drawables.RoundedDrawable;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.CloseButton;
import com.pelrorex.big.ui.widgets.buttons.UITextButton;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.UIAssets;

public class RateUsDialog extends UIDialog {


    public RateUsDialog(UIScreen screen) {
        super(screen);
        buildUI();
    }

    @Override
    public void buildUI() {
        // A single pixel tinted 85% opaque black, stretched to the dialog size, dims everything
        // behind the card.
        setBackground(UIAssets.getInstance().pixel.tint(new Color(0, 0, 0, 0.85f)));
        setSize(width, height);


        Table mainTable = new Table();
        float radius = 24;
        mainTable.setBackground(new BoxDrawable().fillSolid(Color.valueOf("ffffff")).radius(radius));

        mainTable.setWidth(width);

        Table title = new Table();
        UILabel.UILabelStyle titleStyle = FontAssets.labelStyle(FontType.MEDIUM, 20, Color.valueOf("000000"));
        title.add(new UILabel(getLocalizedString("doLikeBigSports_SS","Do you like Big Sports?"), titleStyle)).pad(contentPad);
        title.pack();
        title.setSize(title.getWidth(), title.getHeight());
        Table contentTable = new Table();
        UILabel.UILabelStyle style = FontAssets.labelStyle(FontType.LIGHT, 16, Color.valueOf("000000"));
        UILabel label = new UILabel(getLocalizedString("rateYour_SS","Rate your experience"), style);
        label.setAlignment(Align.center);
        label.setWrap(true);
        // The prompt wraps inside a cell 75% of the dialog width and each wrapped line is
        // centered.
        contentTable.add(label).center().width(width * 0.75f);


        TextureRegion
                starImg = new TextureRegion(UIAssets.getInstance().findRegion("rateUsStars"));
        float wd = width * 0.6f;
        // The star height keeps the region's aspect ratio. For example, a 500x100 region at wd =
        // 288 gives ht = 57.6.
        float ht = (wd * starImg.getRegionHeight()) / starImg.getRegionWidth();
        Table starRating = new Table();
        starRating.add(new Image(starImg)).width(wd).height(ht);
        starRating.setWidth(width);
        starRating.pack();


        mainTable.add(title).padTop(sidePad * 2);
        mainTable.row();
        mainTable.add(contentTable).padTop(contentPad * 0.8f);
        mainTable.row();
        mainTable.add(starRating).padTop(sidePad * 1.2f);
        mainTable.row();

        TextureRegion buttonDrawable =
                UIAssets.getInstance().findRegion("btn_main");

        UITextButton.UITextButtonStyle buttonStyle = new UITextButton.UITextButtonStyle();
        buttonStyle.fontStyle = FontAssets.fontStyle(FontType.BOLD, 14);
        buttonStyle.fontColor = Color.valueOf("FFFFFF");
        buttonStyle.disabledFontColor = Color.valueOf("FFFFFFBB");
        float btnWidth = width * 0.84f;
        float btnHeight = DrawableUtils.getHeight(buttonDrawable, btnWidth);
        buttonStyle.up = new RoundedDrawable(buttonDrawable, buttonDrawable.getRegionHeight()+2, 2);
        // The disabled state reuses the button texture with a translucent white tint, and the text
        // color drops to FFFFFFBB.
        buttonStyle.disabled = new RoundedDrawable(buttonDrawable, buttonDrawable.getRegionHeight()+2, 2).tint(Color.valueOf("#FFFFFF35"));
        UITextButton rateUsBtn = new UITextButton(getLocalizedString("rateUs_SS","RATE US"), buttonStyle);
        mainTable.add(rateUsBtn).width(btnWidth).height(btnHeight).padTop(sidePad * 2.6f).padBottom(sidePad * 1.4f);
        mainTable.row();
        mainTable.pack();
        // After packing, the width is widened to the full dialog width while the packed height is
        // kept.
        mainTable.setSize(width, mainTable.getHeight());


        rateUsBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The connectivity check comes first, so a tap with no connection only shows the
                // toast and changes no preference.
                if (screen.platformController.isNetworkConnected()) {
                    // The preference is saved before leaving for the browser, so it is already
                    // stored when the app loses focus.
                    GamePreferences.getInstance().setReviewShown(true);
                    callRateUsApi();
                    hide();
                    screen.platformController.openUrlInBrowser("https://play.google.com/store/apps/details?id=com.sport.big&reviewId=0");

                } else {
                    screen.platformController.showShortToast(getLocalizedString("internetConnectionLost_TM","Please check your internet connection."));

                }

            }
        });

        Table mainGroup = new Table();
        // bottom() aligns the card to the bottom edge of this full-size table, so it rests at the
        // bottom of the screen.
        mainGroup.bottom();
        mainGroup.setSize(width, height);
        mainGroup.add(mainTable).width(width);
        addActor(mainGroup);


        // Added after the card's group, so the close button draws above the card and is hit first
        // by touches.
        CloseButton closeButton = new CloseButton(screen, Color.valueOf("#C8C8C8"));
        closeButton.setX(mainTable.getX() + mainTable.getWidth() - closeButton.getWidth() * 1.2f);
        closeButton.setY(mainTable.getY() + mainTable.getHeight() - closeButton.getHeight() * 1.2f);
        addActor(closeButton);
        closeButton.setTouchable(Touchable.enabled);

        closeButton.addListener(new ClickListener() {
                                    public void clicked(InputEvent event, float x, float y) {
                                        event.handle();
                                        hide();
                                    }
                                }
        );
    }

    public void callRateUsApi() {
    }


}
