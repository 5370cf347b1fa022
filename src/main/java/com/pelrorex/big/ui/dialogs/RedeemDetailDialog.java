/*
 * Builds a full-screen, read-only dialog that shows the details of one redeem transaction held in
 * a RedeemInfoDTO. The constructor stores the DTO and then calls buildUI, which reads every value
 * from it to lay out the screen: a background image at the top, a top bar whose back button hides
 * the dialog, and a content table. The content table holds an icon, a heading, and six "label :
 * value" rows with alternating backgrounds. These rows show the transaction id, the account detail
 * chosen by transaction type, the amount, the fee, the date, the time, and a status coloured by
 * its result.
 */
package com.pelrorex.big.ui.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.constants.Constants;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.network.RedeemAccountType;
import com.pelrorex.big.network.responses.RedeemInfoDTO;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.ContentTable;
import com.pelrorex.big.ui.widgets.TopBar;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.UIAssets;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class RedeemDetailDialog extends UIDialog {
    /**
     * Read only inside buildUI. It must be set before buildUI runs.
     */
    private RedeemInfoDTO redeemInfoDTO;

    public RedeemDetailDialog(UIScreen screen, RedeemInfoDTO redeemInfoDTO) {
        super(screen);
        // Assigned before buildUI is called, because buildUI reads the DTO to fill every row.
        this.redeemInfoDTO = redeemInfoDTO;

        setName("RedeemDetailDialog");

        buildUI();
    }

    @Override
    public void buildUI() {
        UIAssets uiAssets = UIAssets.getInstance();
        // screen bg.
        this.setBackground(uiAssets.pixel.tint(Color.valueOf("#F5F5F5")));

        Image image;
        TextureRegion textureRegion;
        float imageW, imageH;

        // Top bar background
        textureRegion = uiAssets.findRegion("bg_bar_top");
        // The bar image spans the full dialog width, and its height comes from the region for that
        // width.
        imageW = width;
        imageH = DrawableUtils.getHeight(textureRegion, imageW);
        image = new Image(textureRegion);
        image.setSize(imageW, imageH);
        // The y value height - imageH pins the image to the top edge. It is added before root, so
        // the top bar and content draw over it.
        image.setPosition(0, height - imageH);
        addActor(image);


        // Top Bar.
        Table root = new Table();
        // top() packs rows against the upper edge instead of centring them vertically.
        root.top();
        root.setSize(width, height);

        TopBar topBar = new TopBar(screen);
        topBar.addBackButton(new TopBar.Listener() {
            @Override
            public void onClicked() {
                hide();
            }
        }).addTitle(getLocalizedString("redeemDetail_RDS", "Redeem details")).addSpace();
        root.add(topBar).width(width).height(topBar.getHeight());
        root.row();


        // Contents.
        ContentTable contentTable = new ContentTable(screen);
        contentTable.top();
        // expand().fill() gives the content table all space left under the top bar, inset by
        // contentPad on the left, right and bottom.
        root.add(contentTable).expand().fill().padBottom(contentPad).padLeft(contentPad).padRight(contentPad);
        addActor(root);

        // Redeem icon
        Table topIconTable = new Table();
        // The icon region name ends with the currency symbol, so each currency needs its own
        // "redeem_icon_" region.
        textureRegion = uiAssets.findRegion("redeem_icon_" + Constants.CURRENCY_SYMBOL);
        // The icon is 40% of the dialog width, and its height comes from the region for that
        // width.
        imageW = 0.40f * width;
        imageH = DrawableUtils.getHeight(textureRegion, imageW);
        image = new Image(textureRegion);
        topIconTable.add(image).width(imageW).height(imageH);

        contentTable.add(topIconTable).padTop(sidePad * 1.25f).padBottom(sidePad * 1.25f);
        contentTable.row();

        UILabel.UILabelStyle labelStyle18Bold = FontAssets.labelStyle(FontType.BOLD, 18, Color.valueOf("000000"));
        UILabel uiLabel = new UILabel(getLocalizedString("redeemDetailText_RDS", "Redeem Details"), labelStyle18Bold);
        contentTable.add(uiLabel).padBottom(contentPad * 3.25f);
        contentTable.row();

        UILabel.UILabelStyle labelStyle14_Reg_Black = FontAssets.labelStyle(FontType.REGULAR, 14, Color.valueOf("000000"));

        Table summaryDetailHeaderRow = new Table();
        // Fixed width of each row's title column: half the content width, minus extra padding. For
        // example, width 480 and contentPad 10 give (480 - 20) / 2 - 20 = 210. Every row uses this
        // width, so the colons line up in one column.
        float summaryDetailHeaderCellWidth = (width - contentPad * 2) / 2 - contentPad * 2;
        // Header, second, fourth and sixth rows share this flat #EBDFBD fill, giving striped rows.
        // The odd rows have no background.
        summaryDetailHeaderRow.setBackground(new BoxDrawable().linearGradient(Color.valueOf("#EBDFBD"), Color.valueOf("#EBDFBD"), 0));
        summaryDetailHeaderRow.padTop(contentPad).padBottom(contentPad);
        summaryDetailHeaderRow.add(new UILabel(getLocalizedString("txn_RDS", "Transaction ID"), labelStyle14_Reg_Black)).padLeft(contentPad * 1.5f).width(summaryDetailHeaderCellWidth);
        summaryDetailHeaderRow.add(new UILabel(":", labelStyle14_Reg_Black));
        // The value cell is left-aligned and expands horizontally to take the rest of the row.
        summaryDetailHeaderRow.add(new UILabel(redeemInfoDTO.getTransId(), labelStyle14_Reg_Black)).align(Align.left).padLeft(contentPad * 2).expandX();
        contentTable.add(summaryDetailHeaderRow).expandX().fillX().padBottom(contentPad).row();


        String emailStatusTitle = "";
        String emailStatusValue = "";

        UILabel.UILabelStyle labelStyle14_Med_Blue = FontAssets.labelStyle(FontType.MEDIUM, 14, Color.valueOf("#1B64B9"));

        Table summaryDetailRow = new Table();
        summaryDetailRow.padTop(contentPad).padBottom(contentPad);

        // The transaction type picks which account field and caption fill the second row.
        String transType =  redeemInfoDTO.getTransType();

        // The type is compared with the string form of each RedeemAccountType constant. UPI shows
        // the UPI id, BANK the account number, and PAYTM the mobile number. Any other value falls
        // back to the email pair.
        if(transType.equals(""+ RedeemAccountType.UPI)){
            emailStatusValue = redeemInfoDTO.getUpiId();
            emailStatusTitle = redeemInfoDTO.getUpiIdText();
        }else if(transType.equals(""+ RedeemAccountType.BANK)){
            emailStatusValue = redeemInfoDTO.getAccountNo();
            emailStatusTitle = redeemInfoDTO.getAccountNoText();
        }else if(transType.equals(""+ RedeemAccountType.PAYTM)){
            emailStatusValue = redeemInfoDTO.getMobileNo();
            emailStatusTitle = redeemInfoDTO.getMobileNoText();
        }else {
            emailStatusTitle = redeemInfoDTO.getEmailText();
            emailStatusValue = redeemInfoDTO.getEmail();
        }

        summaryDetailRow.add(new UILabel(emailStatusTitle, labelStyle14_Med_Blue)).padLeft(contentPad * 1.5f).width(summaryDetailHeaderCellWidth);
        summaryDetailRow.add(new UILabel(":", labelStyle14_Reg_Black));
        UILabel emailStatusLabel = new UILabel(emailStatusValue, labelStyle14_Med_Blue);
        // Wrapping plus the fixed width of width/2 - sidePad lets a long id or email break onto
        // more lines instead of widening the row.
        emailStatusLabel.setWrap(true);
        summaryDetailRow.add(emailStatusLabel).width(width/2 - sidePad).align(Align.left).padLeft(contentPad * 2).padRight(contentPad).expandX();
        contentTable.add(summaryDetailRow).expandX().fillX().padBottom(contentPad).row();

        Table summaryDetailRow2 = new Table();
        summaryDetailRow2.setBackground(new BoxDrawable().linearGradient(Color.valueOf("#EBDFBD"), Color.valueOf("#EBDFBD"), 0));
        summaryDetailRow2.padTop(contentPad).padBottom(contentPad);
        summaryDetailRow2.add(new UILabel(getLocalizedString("redeemAmount_RDS", "Redeemed Amount"), labelStyle14_Reg_Black)).padLeft(contentPad * 1.5f).width(summaryDetailHeaderCellWidth);
        summaryDetailRow2.add(new UILabel(":", labelStyle14_Reg_Black));
        // The currency symbol is put directly before the amount with no space. The fee row is
        // built the same way.
        summaryDetailRow2.add(new UILabel(Constants.CURRENCY_SYMBOL + redeemInfoDTO.getAmount(), labelStyle14_Reg_Black)).align(Align.left).padLeft(contentPad * 2).expandX();
        contentTable.add(summaryDetailRow2).expandX().fillX().padBottom(contentPad).row();

        Table summaryDetailRow3 = new Table();
        summaryDetailRow3.padTop(contentPad).padBottom(contentPad);
        summaryDetailRow3.add(new UILabel(getLocalizedString("processingFee_RDS", "Processing Fee"), labelStyle14_Reg_Black)).padLeft(contentPad * 1.5f).width(summaryDetailHeaderCellWidth);
        summaryDetailRow3.add(new UILabel(":", labelStyle14_Reg_Black));
        summaryDetailRow3.add(new UILabel(Constants.CURRENCY_SYMBOL + redeemInfoDTO.getProcessingFee(), labelStyle14_Reg_Black)).align(Align.left).padLeft(contentPad * 2).expandX();
        contentTable.add(summaryDetailRow3).expandX().fillX().padBottom(contentPad).row();

        // Locale.ENGLISH keeps month abbreviations and the AM/PM marker in English whatever the
        // device locale is. The default time zone shows the time in the device's zone.
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yy", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getDefault());

        // One Date object feeds both the date row and the time row, so they always describe the
        // same instant.
        Date msgDate = new Date(redeemInfoDTO.getCreatedTime());
        Table summaryDetailRow4 = new Table();
        summaryDetailRow4.setBackground(new BoxDrawable().linearGradient(Color.valueOf("#EBDFBD"), Color.valueOf("#EBDFBD"), 0));
        summaryDetailRow4.padTop(contentPad).padBottom(contentPad);
        summaryDetailRow4.add(new UILabel(getLocalizedString("txnDate_RDS", "Txn. Date"), labelStyle14_Reg_Black)).padLeft(contentPad * 1.5f).width(summaryDetailHeaderCellWidth);
        summaryDetailRow4.add(new UILabel(":", labelStyle14_Reg_Black));
        summaryDetailRow4.add(new UILabel(format.format(msgDate), labelStyle14_Reg_Black)).align(Align.left).padLeft(contentPad * 2).expandX();
        contentTable.add(summaryDetailRow4).expandX().fillX().padBottom(contentPad).row();

        // The pattern "hh:mm aa" gives a 12-hour clock with an AM/PM marker.
        SimpleDateFormat format2 = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
        format2.setTimeZone(TimeZone.getDefault());

        Table summaryDetailRow5 = new Table();
        summaryDetailRow5.padTop(contentPad).padBottom(contentPad);
        summaryDetailRow5.add(new UILabel(getLocalizedString("txnTime_RDS", "Txn. Time"), labelStyle14_Reg_Black)).padLeft(contentPad * 1.5f).width(summaryDetailHeaderCellWidth);
        summaryDetailRow5.add(new UILabel(":", labelStyle14_Reg_Black));
        summaryDetailRow5.add(new UILabel(format2.format(msgDate), labelStyle14_Reg_Black)).align(Align.left).padLeft(contentPad * 2).expandX();
        contentTable.add(summaryDetailRow5).expandX().fillX().padBottom(contentPad).row();

        Table summaryDetailRow6 = new Table();
        summaryDetailRow6.setBackground(new BoxDrawable().linearGradient(Color.valueOf("#EBDFBD"), Color.valueOf("#EBDFBD"), 0));
        summaryDetailRow6.padTop(contentPad).padBottom(contentPad);
        summaryDetailRow6.add(new UILabel(getLocalizedString("status_RDS", "Status"), labelStyle14_Reg_Black)).padLeft(contentPad * 1.5f).width(summaryDetailHeaderCellWidth);
        summaryDetailRow6.add(new UILabel(":", labelStyle14_Reg_Black));
        String status = null;
        // Colour uses exact matches: "FAILED" gives red, "SUCCESS" gives green, and any other
        // status stays black.
        UILabel.UILabelStyle labelStyle14 = FontAssets.labelStyle(FontType.MEDIUM, 14, Color.valueOf("#000000"));
        if (redeemInfoDTO.getStatus().equals("FAILED")) {
            labelStyle14 = FontAssets.labelStyle(FontType.MEDIUM, 14, Color.valueOf("#e84040"));
        } else if (redeemInfoDTO.getStatus().equals("SUCCESS")) {
            labelStyle14 = FontAssets.labelStyle(FontType.MEDIUM, 14, Color.valueOf("#20AB19"));
        }

        // Text uses substring checks in this order, and the first match wins. For example,
        // "FAILED" matches none of the first three checks and reaches "FAIL", so it shows the
        // localized FAIL text in red. A status containing both "PENDING" and "REFUND" shows
        // PENDING.
        if (redeemInfoDTO.getStatus().contains("PENDING")){
            status = getLocalizedString("pendingCaps_RDS","PENDING");
        } else if (redeemInfoDTO.getStatus().contains("PROCESSING")) {
            status = getLocalizedString("processingCaps_RDS","PROCESSING");
        } else if (redeemInfoDTO.getStatus().contains("SUCCESS")) {
            status = getLocalizedString("successCaps_RDS","SUCCESS");
        }else if (redeemInfoDTO.getStatus().contains("FAIL")) {
            status = getLocalizedString("fail_RDS","FAIL");
        }else if (redeemInfoDTO.getStatus().contains("INVALID")) {
            status = getLocalizedString("invalid_RDS","INVALID");
        }else if (redeemInfoDTO.getStatus().contains("ACCEPTED")) {
            status = getLocalizedString("accepted_RDS","ACCEPTED");
        }else if (redeemInfoDTO.getStatus().contains("REFUND")) {
            status = getLocalizedString("refund_RDS","REFUND");
        }

        // The status label uses the colour chosen above, independently of which text branch
        // matched.
        summaryDetailRow6.add(new UILabel( status, labelStyle14)).align(Align.left).padLeft(contentPad * 2).expandX();
        contentTable.add(summaryDetailRow6).expandX().fillX().padBottom(contentPad).row();

    }
}
