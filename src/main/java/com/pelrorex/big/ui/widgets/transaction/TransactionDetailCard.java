/*
 * A card for one transaction history row. It shows an icon chosen by transaction type, the
 * localized offer title, a formatted creation time and a signed amount coloured as credit or
 * debit. When the offer name is Redeem, the title is underlined and clicking anywhere on the card
 * checks the network, shows a loading dialog and requests redeem info for the entry's id. On
 * success it opens a RedeemDetailDialog, and any outcome closes the loading dialog. A
 * TransactionDetailCardStyle precomputes the fonts, icon sizes, rounded background and date format
 * that the card reads.
 */
package com.pelrorex.big.ui.widgets.transaction;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.constants.Constants;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.models.SummaryDetail;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.network.responses.RedeemInfoDTO;
import com.pelrorex.big.ui.dialogs.ProcessDialog;
import com.pelrorex.big.ui.dialogs.RedeemDetailDialog;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.ui.widgets.label.UnderlinedUILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.UIAssets;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TransactionDetailCard extends Table {

    UIScreen screen;

    public TransactionDetailCard(UIScreen screen, final SummaryDetail summaryDetail, TransactionDetailCardStyle style) {

        this.screen = screen;
        setBackground(style.boxDrawable);
        pad(style.screen.contentPad);
        String transactionType = summaryDetail.getTransactionType();
        // Only CASH, CHIPS and DIAMOND get an icon cell, and any other type starts the row
        // directly with the details. Each icon is drawn at 1.2 times its style size, with 10% of
        // its height as top, bottom and left padding.
        if (transactionType.equals("CASH"))
            add(new Image(style.moneyRegion)).width(style.moneyWidth * 1.2f).height(style.moneyHeight * 1.2f)
                    .padTop(style.moneyHeight * 0.1f).padBottom(style.moneyHeight * 0.1f).padLeft(style.moneyHeight * 0.1f);
        else if (transactionType.equals("CHIPS"))
            add(new Image(style.coinRegion)).width(style.coinWidth * 1.2f).height(style.coinHeight * 1.2f)
                    .padTop(style.coinHeight * 0.1f).padBottom(style.coinHeight * 0.1f).padLeft(style.coinHeight * 0.1f);
        else if (transactionType.equals("DIAMOND"))
            add(new Image(style.diamondRegion)).width(style.diamondWidth * 1.2f).height(style.diamondHeight * 1.2f)
                    .padTop(style.diamondHeight * 0.1f).padBottom(style.diamondHeight * 0.1f).padLeft(style.diamondHeight * 0.1f);
        Table detailsTable = new Table();

        // The redeem font's line height acts as the spacing unit for the redeem icon and for the
        // date and amount paddings, whatever the entry type.
        float cap = style.redeemStyle.fontStyle.getLineHeight();
        if (summaryDetail.getOfferName().equalsIgnoreCase("Redeem")) {
            // Redeem entries are clickable and open the redeem details
            Table redeemIDcontainer = new Table();
            redeemIDcontainer.add(new UnderlinedUILabel(screen.getLocalizedString(summaryDetail.getOffer(), summaryDetail.getOfferName()), style.redeemStyle));
            // The icon is 0.35 of that unit wide with its height taken from the image aspect. A
            // line height of 20 gives a width of 7, a left pad of about 6.7, and a bottom pad of
            // -4 that drops it slightly.
            float iconWidth = cap * 0.35f;
            float iconHeight = DrawableUtils.getHeight(style.redeemRegion, iconWidth);
            redeemIDcontainer.add(new Image(style.redeemRegion)).width(iconWidth).height(iconHeight).padLeft(cap / 3).padBottom(-cap * 0.2f);
            detailsTable.add(redeemIDcontainer).expandX().align(Align.left);
            // The listener sits on the whole card, so a tap anywhere on it starts the request, not
            // just a tap on the underlined title.
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    callRedeemInfo(summaryDetail.getId());
                }
            });
        } else
            detailsTable.add(new UILabel(screen.getLocalizedString(summaryDetail.getOffer(), summaryDetail.getOfferName()), style.titleStyle)).expandX().align(Align.left);
        detailsTable.row();

        // The created time is passed to Date as milliseconds since the epoch, then formatted in
        // the style's time zone.
        Date date = new Date(summaryDetail.getCreatedTime());
        detailsTable.add(new UILabel(style.dateFormat.format(date), style.detailStyle)).expandX().align(Align.left).padTop(cap / 5);
        add(detailsTable).expandX().align(Align.left).padLeft(style.screen.contentPad);
        // A zero amount adds no amount label. Positive amounts get an explicit plus sign, while
        // negative ones are shown as GameUtils.getValueString renders them.
        if (summaryDetail.getAmount() > 0) {
            add(new UILabel("+" + GameUtils.getValueString(summaryDetail.getAmount()), style.creditStyle)).padRight(cap / 5);
        } else if (summaryDetail.getAmount() < 0) {
            add(new UILabel(GameUtils.getValueString(summaryDetail.getAmount()), style.debitStyle)).padRight(cap / 5);
        }
    }

    private void callRedeemInfo(long historyId) {
        // The connectivity check comes before the dialog is created, so an offline tap shows only
        // a toast and leaves no dialog open.
        if (!screen.platformController.isNetworkConnected()) {
            screen.platformController.showShortToast(screen.getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
            return;
        }
        final ProcessDialog processDialog = new ProcessDialog(screen, screen.getLocalizedString("loading_TM", "Loading"));
        processDialog.show();
        // Error and fail both just close the loading dialog without further feedback, and only
        // success builds a RedeemInfoDTO from the raw response and shows details.
        APIController.instance(screen.controller).redeemInfo(new ApiListener<String>() {
            @Override
            public void onSuccess(String response) {
                processDialog.hide();
                new RedeemDetailDialog(TransactionDetailCard.this.screen, new RedeemInfoDTO(response)).show();
            }

            @Override
            public void onError(int code, String errorMessage) {
                processDialog.hide();
            }

            @Override
            public void onFail(String error) {
                processDialog.hide();
            }
        }, historyId);
    }

    public static class TransactionDetailCardStyle {

        public UIScreen screen;
        public UILabel.UILabelStyle titleStyle, redeemStyle, detailStyle, creditStyle, debitStyle;
        public NinePatchDrawable background;
        public BoxDrawable boxDrawable;

        public TextureRegion coinRegion, redeemRegion, diamondRegion, moneyRegion;
        public float coinWidth, coinHeight, diamondWidth, diamondHeight, moneyWidth, moneyHeight;
        public SimpleDateFormat dateFormat;

        public TransactionDetailCardStyle(UIScreen screen) {

            this.screen = screen;
            UIAssets assets = UIAssets.getInstance();

            // The corner radius scales with screen density, and the zeroed paddings leave the
            // card's own pad as the only inset.
            boxDrawable = new BoxDrawable().radius(screen.density * 12)
                    .fillSolid(Color.WHITE);
            boxDrawable.setMinSize(80, 80);
            boxDrawable.setLeftWidth(0);
            boxDrawable.setRightWidth(0);
            boxDrawable.setTopHeight(0);
            boxDrawable.setBottomHeight(0);

            coinRegion = assets.findRegion("txn_coin_icon");
            diamondRegion = assets.findRegion("txn_diamond_icon");
            // The money icon is looked up under a name that includes the currency symbol constant,
            // so each currency needs its own region.
            moneyRegion = assets.findRegion("txn_money_icon_" + Constants.CURRENCY_SYMBOL);
            redeemRegion = assets.findRegion("ic_arrow_redeem");
            titleStyle = FontAssets.labelStyle(FontType.REGULAR, 14, Color.valueOf("000000"));
            redeemStyle = FontAssets.labelStyle(FontType.REGULAR, 15, Color.valueOf("1B64B9"));
            detailStyle = FontAssets.labelStyle(FontType.LIGHT, 12, Color.valueOf("787878"));
            creditStyle = FontAssets.labelStyle(FontType.BOLD, 14, Color.valueOf("#069800"));
            debitStyle = FontAssets.labelStyle(FontType.BOLD, 14, Color.valueOf("#F09C67"));
            // The chained assignment sets a square size first, and the next line replaces the
            // height with the aspect-correct one. A line height of 20 gives a width of 50, with
            // the height following the region's proportions. The diamond and money sizes repeat
            // this pattern.
            coinWidth = coinHeight = titleStyle.fontStyle.getLineHeight() * 2.5f;
            coinHeight = DrawableUtils.getHeight(coinRegion, coinWidth);
            diamondWidth = diamondHeight = titleStyle.fontStyle.getLineHeight() * 2.5f;
            diamondHeight = DrawableUtils.getHeight(diamondRegion, diamondWidth);
            moneyWidth = moneyHeight = titleStyle.fontStyle.getLineHeight() * 2.5f;
            moneyHeight = DrawableUtils.getHeight(moneyRegion, moneyWidth);
            // Produces a two-digit day, an abbreviated English month, a two-digit year, a
            // separator, and 12-hour time with an AM/PM marker. The fixed English locale keeps
            // month names and markers the same on every device, and the time zone is the device
            // default.
            dateFormat = new SimpleDateFormat("dd MMM yy  |  hh:mm aa", Locale.ENGLISH);
            dateFormat.setTimeZone(TimeZone.getDefault());
        }
    }
}
