/*
 * Shows a full-screen form for linking a Paytm mobile number that is entered twice, under a label
 * giving the minimum redeemable amount. When a number is already on file, both fields are
 * prefilled with it. Key listeners enable the button once both fields hold text. A click checks
 * connectivity, answers the number on file or mismatched entries with toasts, and otherwise calls
 * callRedeemAddDataApi. On success the reply is parsed, its status is toasted, the returned number
 * goes to the subclass's onAdded and the dialog closes.
 */
package com.pelrorex.big.ui.dialogs;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.pelrorex.big.constants.Constants;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.network.RedeemAccountType;
import com.pelrorex.big.network.responses.RedeemAddDataResponseDTO;
import com.pelrorex.big.network.responses.SupportedRedeemOptionsDTO;
import com.pelrorex.big.ui.drawables.RoundedDrawable;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.ContentTable;
import com.pelrorex.big.ui.widgets.CustomTextField;
import com.pelrorex.big.ui.widgets.NoteWidget;
import com.pelrorex.big.ui.widgets.TopBar;
import com.pelrorex.big.ui.widgets.UITextField;
import com.pelrorex.big.ui.widgets.buttons.UITextButton;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.UIAssets;

public abstract class LinkPaytmDialog extends UIDialog {

    private UITextButton linkButton;
    private UserProfile userProfile;
    private SupportedRedeemOptionsDTO supportedRedeemOptionsDTO;

    public LinkPaytmDialog(UIScreen screen, SupportedRedeemOptionsDTO supportedRedeemOptionsDTO) {
        super(screen);
        setName("LinkPaytmDialog");
        this.userProfile = UserProfile.getInstance();
        this.supportedRedeemOptionsDTO = supportedRedeemOptionsDTO;
        // Must run last, since buildUI reads the profile and options assigned above.
        buildUI();
    }

    @Override
    public void buildUI() {
        UIAssets assets = UIAssets.getInstance();
        setBackground(assets.pixel.tint(Color.valueOf("f5f5f5")));

        // Top Header
        TextureRegion bgBar = assets.findRegion("bg_bar_top");
        float barWidth = this.width;
        float barHeight = DrawableUtils.getHeight(bgBar, barWidth);
        Image bgTop = new Image(bgBar);
        bgTop.setSize(barWidth, barHeight);
        // Scene2d counts y from the bottom, so this places the bar flush with the dialog's top
        // edge.
        bgTop.setPosition(0, this.height - barHeight);
        addActor(bgTop);

        Table mainTable = new Table();
        mainTable.top();
        mainTable.setSize(width, height);

        // Top Bar
        TopBar topBar = new TopBar(this.screen);

        topBar
                .addBackButton(new TopBar.Listener() {
                    @Override
                    public void onClicked() {
                        LinkPaytmDialog.this.hide();
                    }
                })
                .addTitle(getLocalizedString("addPaytm_LPS","Add Paytm"))
                .addSpace()
                .addMoneyWallet(userProfile.getRedeemableBalance());

        mainTable.add(topBar).width(width).height(topBar.getHeight());
        mainTable.row();

        Table contentTable = new ContentTable(screen);
        contentTable.top().pad(sidePad);
        // The content table takes all space under the top bar, inset on every side except the top.
        mainTable.add(contentTable).expand().fill().padLeft(contentPad).padBottom(contentPad).padRight(contentPad);
        addActor(mainTable);

        // Icon
        String currencyToBeShown = "img_stack_money_" + Constants.CURRENCY_SYMBOL;
        TextureRegion moneyIcon = assets.findRegion(currencyToBeShown);
        float iconWidth = width * 0.2f;
        float iconHeight = DrawableUtils.getHeight(moneyIcon, iconWidth);
        Image icon = new Image(moneyIcon);
        contentTable.add(icon).width(iconWidth).height(iconHeight).padTop(sidePad * 2.2f).padBottom(sidePad);
        contentTable.row();

        // Minimum threshold required to redeem
        UILabel.UILabelStyle thresholdRequiredStyle = FontAssets.labelStyle(FontType.REGULAR, 14, Color.valueOf("#000000"));
        // The text is joined from parts, so a "$" symbol and a threshold of 10 read "Minimum $10
        // required to redeem"; only the two phrases are localized.
        UILabel thresholdRequiredLabel = new UILabel(getLocalizedString("minimum_LPS","Minimum ") + Constants.CURRENCY_SYMBOL+supportedRedeemOptionsDTO.getThreshold()+getLocalizedString("requiredToRedeem_LPS"," required to redeem"), thresholdRequiredStyle);
        contentTable.add(thresholdRequiredLabel).padBottom(sidePad);
        contentTable.row();

        //Number Field
        TextureRegion leadDrawable = assets.findRegion("img_paytm");
        // No maximum length is set on either number field.
        CustomTextField paytmField = new CustomTextField(screen, Input.OnscreenKeyboardType.PhonePad)
                .setLead(leadDrawable);
        paytmField.setMessage(getLocalizedString("enterNumber_LPS","Enter mobile number"));
        // Prefills with the number on file; the link button still starts disabled, because only
        // the key listeners enable it.
        if(!GameUtils.isNullOrEmpty(supportedRedeemOptionsDTO.getMsisdn())) {
            paytmField.setText(""+supportedRedeemOptionsDTO.getMsisdn());
        }
        contentTable.add(paytmField).expandX().fillX().padBottom(contentPad);
        contentTable.row();

        //Confirm Number Field
        CustomTextField confirmPaytmField = new CustomTextField(screen, Input.OnscreenKeyboardType.PhonePad)
                .setLead(assets.findRegion("img_paytm"));
        confirmPaytmField.setMessage(getLocalizedString("confirmNumber_LPS","Confirm mobile number"));
        if(!GameUtils.isNullOrEmpty(supportedRedeemOptionsDTO.getMsisdn())) {
            confirmPaytmField.setText(""+supportedRedeemOptionsDTO.getMsisdn());
        }
        contentTable.add(confirmPaytmField).expandX().fillX();
        contentTable.row();

        // Button
        TextureRegion receivedBtnDrawable = assets.findRegion("btn_small");
        UITextButton.UITextButtonStyle style = new UITextButton.UITextButtonStyle();
        style.fontStyle = FontAssets.fontStyle(FontType.MEDIUM, 16);
        style.fontColor = Color.valueOf("FFFFFF");
        style.disabledFontColor = Color.valueOf("#FFFFFFBB");
        // Two and a half text lines tall, so a 20-unit line height gives a 50-unit button.
        float buttonHeight = style.fontStyle.getLineHeight() * 2.5f;
        DrawableUtils.getWidth(receivedBtnDrawable, buttonHeight);
        style.up = new RoundedDrawable(receivedBtnDrawable, receivedBtnDrawable.getRegionHeight() + 2, 2);
        style.disabled = new RoundedDrawable(receivedBtnDrawable, receivedBtnDrawable.getRegionHeight() + 2, 2).
                tint(Color.valueOf("#FFFFFFBB"));
        linkButton = new UITextButton(getLocalizedString("addPaytmNumber_LPS","ADD PAYTM NUMBER"), style);
        // Stays disabled until a key listener sees both fields non-empty.
        linkButton.setDisabled(true);
        // Continue button
        contentTable.add(linkButton).width(this.width * 0.65f).height(buttonHeight)
                .padTop(sidePad);
        contentTable.row();
        // Important note
        String[] noteList = new String[2];
        noteList[0] = getLocalizedString("pleaseEnter_LPS","Please enter valid Paytm number details.");
        noteList[1] = getLocalizedString("paytmNumber_LPS","Paytm number should match with your PAN Card name.");
        NoteWidget noteWidget = new NoteWidget(screen,getLocalizedString("importantNote_LPS","Important Note:"), noteList);
        contentTable.add(noteWidget).expandX().fillX().padTop(2*sidePad);
        contentTable.row();

        // Listeners
        // Paytm field
        paytmField.setTextFieldListener(new UITextField.UITextFieldListener() {
            @Override
            public void keyTyped(UITextField textField, char c) {
                // The clear button is shown once there is text; these listeners never hide it.
                if(textField.getText().length() > 0){
                    paytmField.showClearTextButton();
                }
                // Enabling only requires that both fields hold text; whether they match is checked
                // at click time.
                linkButton.setDisabled(paytmField.getText().isEmpty() || confirmPaytmField.getText().isEmpty());
            }
        });
        // Confirm Paytm field
        confirmPaytmField.setTextFieldListener(new UITextField.UITextFieldListener() {
            @Override
            public void keyTyped(UITextField textField, char c) {
                if(textField.getText().length() > 0){
                    confirmPaytmField.showClearTextButton();
                }
                linkButton.setDisabled(paytmField.getText().isEmpty() || confirmPaytmField.getText().isEmpty());
            }
        });
        linkButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Click events still arrive on a disabled button, so this guard stops the request.
                if(linkButton.isDisabled()) return;
                if(!platformController.isNetworkConnected()) {
                    platformController.showShortToast(getLocalizedString("internetConnectionLost_TM","Please check your internet connection."));
                    return;
                }
                // Cases in order: both fields must be non-empty; a first number equal to the one
                // on file gets the "already exist" toast; equal entries are sent; anything else
                // gets the mismatch toast. So "12345" and "12354" give a mismatch, and an
                // unchanged prefill is caught as already existing.
                if(!paytmField.getText().equals("") && !confirmPaytmField.getText().equals("") ){
                    if (paytmField.getText().equals(supportedRedeemOptionsDTO.getMsisdn())) {
                        controller.platformController.showShortToast(getLocalizedString("alreadyExist_LPS", "Paytm number already exist."));
                    } else if (paytmField.getText().equals(confirmPaytmField.getText())) {
                        String msisdn = paytmField.getText();
                        callRedeemAddDataApi(msisdn);
                    } else {
                        controller.platformController.showShortToast(getLocalizedString("mismatch_LPS", "Mobile number mismatch."));
                    }
                }

            }
        });
    }

    /**
     * Shows a progress dialog, then sends the number with three empty strings, an empty email and
     * the Paytm account type.
     */
    private void callRedeemAddDataApi(String msisdn) {

        ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("processing_TM", "Processing"));
        processDialog.show();

        APIController.instance(controller).redeemAddData(
                new ApiListener<String>() {
                    @Override
                    public void onSuccess(String data) {
                        processDialog.hide();
                        // The reply is parsed into a DTO; its status becomes a long toast, and the
                        // number it returns, not the typed one, goes to onAdded before the dialog
                        // hides.
                        RedeemAddDataResponseDTO responseDTO = new RedeemAddDataResponseDTO(data);
                        controller.platformController.showLongToast(responseDTO.getStatus());
                        onAdded(responseDTO.getMsisdn());
                        hide();
                    }

                    // Errors and failures close the progress dialog and show a message. This
                    // dialog stays open.
                    @Override
                    public void onError(int code, String error) {
                        processDialog.hide();
                        // The server's code and error text are ignored; every error shows the same
                        // localized message.
                        controller.platformController.showShortToast(getLocalizedString("linkFailed_LPS", "Could not link Paytm number. Please try again."));
                    }

                    @Override
                    public void onFail(String message) {
                        processDialog.hide();
                        controller.platformController.showShortToast(getLocalizedString("linkFailed_LPS", "Could not link Paytm number. Please try again."));
                    }
                },
                msisdn,
                "","",
                "",
                "",
                RedeemAccountType.PAYTM
        );
    }

    /**
     * Receives the number returned by the server after a successful link.
     */
    public abstract void onAdded(String value);
}
