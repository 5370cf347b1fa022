/*
 * Shows a maintenance notice over a near-opaque black backdrop: a white rounded card on the bottom
 * edge with a maintenance picture, a title, a wrapped notice and an OKAY button, plus a close
 * button near the card's top-right corner. The heading is picked from the title argument, while
 * the notice is always the same localized string. The OKAY button, the close button and the back
 * key all call onCloseAndOkayClick, which is empty here, so they do nothing unless a subclass
 * overrides it.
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
import com.pelrorex.big.utils.UIAssets;

public class MaintenanceDialog extends UIDialog {
    /**
     * title is only tested for the word Redeem to pick one of two localized headings.
     */
    String title,content;

    public MaintenanceDialog(UIScreen screen, String title, String content) {
        super(screen);
        this.title=title;
        this.content=content;
        buildUI();
    }

    @Override
    public void buildUI() {
     // The pixel texture, tinted black at 85% alpha, dims the whole screen behind the card.
     setBackground(UIAssets.getInstance().pixel.tint(new Color(0,0,0,0.85f)));
      setSize(width,height);
        Table mainTable=new Table();
        mainTable.setBackground(new BoxDrawable().fillSolid(Color.valueOf("ffffff")).radius(24f));
           mainTable.setWidth(width);

             Table titleTable=new Table();
        UILabel.UILabelStyle labelStyle=FontAssets.labelStyle(FontType.BOLD, 16, Color.valueOf("000000"));
        UILabel titleLabel;
        // The check is case-sensitive: "Redeem down" gets the redeem heading, while "redeem down"
        // gets the server heading.
        if(title.contains("Redeem")){
            titleLabel=new UILabel(getLocalizedString("redeemUnderMaintenance_RUM","Redeem Under Maintenance!"),labelStyle);
        }else{
            titleLabel=new UILabel(getLocalizedString("serverMaintenanceText_SM","Server Under Maintenance!"),labelStyle);
        }


        titleTable.add(titleLabel).pad(contentPad);
        titleTable.pack();
        titleTable.setSize(titleTable.getWidth(),titleTable.getHeight());

        Table messageTable=new Table();

        UILabel.UILabelStyle contentStyle=FontAssets.labelStyle(FontType.REGULAR, 14, Color.valueOf("000000"));
        UILabel contentLabel=new UILabel(getLocalizedString("notifyText_SM","We'll notify you once it will be up!"),contentStyle);
        contentLabel.setAlignment(Align.center);
        contentLabel.setWrap(true);


        messageTable.add(contentLabel).center().width(width*0.75f);





        TextureRegion imgRegion=new TextureRegion(UIAssets.getInstance().findRegion("maintenance"));
        float buttonWidth= width /2;
        // Keeps the picture's aspect ratio at half the screen width; for example, a 400x300 region
        // on a 1080-wide screen gives 540 by 405.
        float buttonHeight= (buttonWidth * imgRegion.getRegionHeight())/ imgRegion.getRegionWidth();
        Table imgTable=new Table();
        imgTable.add(new Image(imgRegion)).width(buttonWidth).height(buttonHeight).padTop(sidePad*2);
        imgTable.setWidth(width);
        imgTable.pack();
        mainTable.add(imgTable).padTop(sidePad);


        mainTable.row();
        mainTable.add(titleTable).padTop(sidePad*2.5f);
        mainTable.row();


        mainTable.add(messageTable).padBottom(sidePad).padTop(contentPad);
        mainTable.row();

        TextureRegion bgRegion = UIAssets.getInstance().findRegion("btn_small");
        UITextButton.UITextButtonStyle textButtonStyle;
        UITextButton okayButton;
        textButtonStyle = new UITextButton.UITextButtonStyle();
        textButtonStyle.fontStyle = FontAssets.fontStyle(FontType.BOLD, 14);
        textButtonStyle.fontColor = Color.valueOf("FFFFFF");
        textButtonStyle.disabledFontColor = Color.valueOf("FFFFFFBB");
        // The button height is 2.5 font line heights and its width is what the region gives for
        // that height; the width is then widened by 25% when the button is added.
        float btn_height = textButtonStyle.fontStyle.getLineHeight() * 2.5f;
        float btn_width = DrawableUtils.getWidth(bgRegion,btn_height);
        textButtonStyle.up = new RoundedDrawable(bgRegion,bgRegion.getRegionHeight()+2,2);
        textButtonStyle.disabled = new RoundedDrawable(bgRegion,bgRegion.getRegionHeight()+2,2).tint(Color.valueOf("#FFFFFF35"));

        okayButton = new UITextButton(getLocalizedString("okay_SM","OKAY"), textButtonStyle);
        mainTable.add(okayButton).width(btn_width * 1.25f).height(btn_height).padTop(sidePad * 1.2f).padBottom(sidePad * 1.2f);
        mainTable.row();


        mainTable.pack();
              mainTable.setSize(width,mainTable.getHeight());
        okayButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
              super.clicked(event,x,y);
              onCloseAndOkayClick();
            }
        });

        // A full-screen table anchored to the bottom holds the card, so the card rests on the
        // lower edge of the screen.
        Table dummyTable=new Table();
           dummyTable.bottom();
         dummyTable.setSize(width,height);
           dummyTable.add(mainTable).width(width);

        addActor(dummyTable);
        CloseButton closeButton = new CloseButton(screen, Color.valueOf("000000"));
        // Insets the close button from mainTable's top-right corner by a fifth of its own size,
        // using mainTable's position and size as they stand at this point.
        closeButton.setX(mainTable.getX()+ mainTable.getWidth()-(closeButton.getWidth()*1.2f));
        closeButton.setY(mainTable.getY()+mainTable.getHeight()-(closeButton.getHeight()*1.2f));

        addActor(closeButton);
        closeButton.setTouchable(Touchable.enabled);
        closeButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
             // handle() makes the stage report the touch as consumed, so it is not passed on to
             // input handlers below the stage.
             event.handle();
                onCloseAndOkayClick();
            }
        });


    }

    /**
     * Empty, so touches outside the card do nothing.
     */
    @Override
    protected void onTouchOutside() {

    }

    @Override
    protected void onBackKeyPressed() {
        onCloseAndOkayClick();
    }

    public void onCloseAndOkayClick(){

    }
}
