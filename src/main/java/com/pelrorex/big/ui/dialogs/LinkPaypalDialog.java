/*
 * Shows a full-screen form for linking a PayPal account: an email field, plus a country-code and
 * mobile-number row only when the redeem options ask for it. Key listeners copy each field's text
 * into cached strings and call validateLinkButton, the only place that enables the link button. A
 * click on the enabled button checks connectivity and the last used account, then
 * callRedeemAddDataApi sends the data while a progress dialog is on screen. Success hands the
 * server's reply to the subclass's onAdded and closes the dialog; failures write a message into
 * the error table under the fields.
 */
package com.pelrorex.big.ui.dialogs;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.constants.Constants;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.network.RedeemAccountType;
import com.pelrorex.big.network.Response;
import com.pelrorex.big.network.responses.RedeemConfigDTO;
import com.pelrorex.big.network.responses.SupportedRedeemOptionsDTO;
import com.pelrorex.big.ui.drawables.BoxDrawable;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class LinkPaypalDialog extends UIDialog {
    /**
     * Holds at most one error label, because showError clears it before adding and clearError
     * empties it on each email keystroke.
     */
    private Table errorTable;
    private UILabel.UILabelStyle errorLabelStyle;
    private UITextButton linkButton;
    private CustomTextField emailField;
    /**
     * Cached texts of the three fields, written by the key and clear listeners and read by
     * validateLinkButton; they start empty, so the button stays disabled until valid input is
     * typed.
     */
    String emailFieldText = "";
    String phoneFieldText = "";
    String codeFieldText = "";
    private RedeemConfigDTO redeemConfigDTO;
    private UserProfile userProfile;
    private SupportedRedeemOptionsDTO supportedRedeemOptionsDTO;
    /**
     * Both phone widgets are created only when isMsisdnFieldToShow is true and stay null
     * otherwise, so every read of them here is guarded by that same flag.
     */
    private CustomTextField numberField;
    private CustomTextField codeField;
    private UITextButton.UITextButtonStyle suggestionButtonStyle;

    public LinkPaypalDialog(UIScreen screen, SupportedRedeemOptionsDTO supportedRedeemOptionsDTO, RedeemConfigDTO redeemConfigDTO) {
        super(screen);
        setName("LinkPaypalDialog");
        this.redeemConfigDTO = redeemConfigDTO;
        this.userProfile = UserProfile.getInstance();
        this.supportedRedeemOptionsDTO = supportedRedeemOptionsDTO;
        // Runs last because buildUI reads the redeem options and the profile assigned above.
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
        // Scene2d measures y from the bottom, so this y puts the bar's top edge on the dialog's
        // top edge.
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
                        LinkPaypalDialog.this.hide();
                    }
                })
                .addTitle(getLocalizedString("addPayPalAccount_APS", "ADD PayPal Account"))
                .addSpace()
                .addMoneyWallet(userProfile.getRedeemableBalance());

        mainTable.add(topBar).width(width).height(topBar.getHeight());
        mainTable.row();

        Table contentTable = new ContentTable(screen);
        contentTable.top().pad(sidePad);
        // The content table fills all space below the top bar, inset on the left, right and bottom
        // but not the top, so it meets the bar.
        mainTable.add(contentTable).expand().fill().padLeft(contentPad).padBottom(contentPad).padRight(contentPad);
        addActor(mainTable);

        // Icon
        String currencyToBeShown = "redeem_currency_icon_" + Constants.CURRENCY_SYMBOL;
        // The region name is built from the currency symbol constant, so the atlas is looked up
        // per currency.
        TextureRegion moneyIcon = assets.findRegion(currencyToBeShown);
        float iconWidth = width * 0.2f;
        float iconHeight = DrawableUtils.getHeight(moneyIcon, iconWidth);


        Image icon = new Image(moneyIcon);
        contentTable.add(icon).width(iconWidth).height(iconHeight).padTop(sidePad * 1.8f).padBottom(contentPad);
        contentTable.row();
        // Email address field
        TextureRegion leadDrawable = assets.findRegion("img_paypal");
        emailField = new CustomTextField(screen, Input.OnscreenKeyboardType.Default)
                .setLead(leadDrawable)
                .setMessage(getLocalizedString("enterMail_APS", "Enter email address"));
        emailField.setMaxLength(127);
        contentTable.add(emailField).expandX().fillX().padBottom(contentPad).padTop(contentPad);
        contentTable.row();
        if (supportedRedeemOptionsDTO.isMsisdnFieldToShow()) {
            //Phone Number Field
            Table mainPhoneTable = new Table();

            codeField = new CustomTextField(this.screen, Input.OnscreenKeyboardType.NumberPad, true);
            // Both phone field lengths come from the server-supplied options.
            codeField.setMaxLength(supportedRedeemOptionsDTO.getSetCountryCodeMaxLength());
            codeField.setMessage("+91");
            codeField.setAlignCenter();
            // The field is prefilled with the options' country code, or "+1" when that is null or
            // empty; the hint set above shows only while the field is empty.
            if (!GameUtils.isNullOrEmpty(supportedRedeemOptionsDTO.getCountryCode())) {
                codeField.setText("" + supportedRedeemOptionsDTO.getCountryCode());
            } else {
                codeField.setText("+1");
            }
            // The cached text is seeded from the prefilled field so validation sees the code before
            // anything is typed. The next line sets the field text to the same value.
            codeFieldText = codeField.getText();
            codeField.setText(codeFieldText);


            mainPhoneTable.add(codeField).padBottom(contentPad).padTop(contentPad).padRight(contentPad / 4);

            numberField = new CustomTextField(screen, Input.OnscreenKeyboardType.NumberPad);
            numberField.setMaxLength(supportedRedeemOptionsDTO.getMobileNumMaxLength());
            numberField.setMessage(getLocalizedString("enterNumber_APS", "Enter mobile number"));
            mainPhoneTable.add(numberField).expandX().fillX().padBottom(contentPad).padTop(contentPad);
            contentTable.add(mainPhoneTable).expandX().fillX().padBottom(contentPad).padTop(contentPad);
            contentTable.row();

            numberField.setTextFieldListener(new UITextField.UITextFieldListener() {
                @Override
                public void keyTyped(UITextField textField, char c) {
                    // The number and code listeners only refresh their cached text and revalidate;
                    // unlike the email listener, they do not clear the error table.
                    phoneFieldText = textField.getText();
                    validateLinkButton();
                }
            });

            codeField.setTextFieldListener(new UITextField.UITextFieldListener() {
                @Override
                public void keyTyped(UITextField textField, char c) {
                    codeFieldText = textField.getText();
                    validateLinkButton();
                }
            });
        }
        // Error message
        errorTable = new Table();
        contentTable.add(errorTable).expandX().fillX();
        contentTable.row();

        // Style for suggestion buttons: regular size-14 black text on a rounded box whose padding
        // scales with screen density, for example 8 * density on each side.
        suggestionButtonStyle = new UITextButton.UITextButtonStyle();
        suggestionButtonStyle.fontStyle = FontAssets.fontStyle(FontType.REGULAR, 14);
        suggestionButtonStyle.fontColor = Color.valueOf("#000000");
        BoxDrawable btnSuggestionBG = new BoxDrawable().radius(4 * density);
        btnSuggestionBG.setLeftWidth(8 * density);
        btnSuggestionBG.setRightWidth(8 * density);
        btnSuggestionBG.setTopHeight(4 * density);
        btnSuggestionBG.setBottomHeight(4 * density);
        suggestionButtonStyle.up = btnSuggestionBG;

        // Error messages are drawn in red, size-12 regular text.
        errorLabelStyle = FontAssets.labelStyle(FontType.REGULAR, 12, Color.valueOf("#E23131"));

        // Button
        TextureRegion receivedBtnDrawable = assets.findRegion("btn_small");
        UITextButton.UITextButtonStyle style = new UITextButton.UITextButtonStyle();
        style.fontStyle = FontAssets.fontStyle(FontType.BOLD, 14);
        style.fontColor = Color.valueOf("FFFFFF");
        style.disabledFontColor = Color.valueOf("#FFFFFFBB");
        // The button is two and a half text lines tall; for example, a 20-unit line height gives a
        // 50-unit button.
        float buttonHeight = style.fontStyle.getLineHeight() * 2.5f;
        DrawableUtils.getWidth(receivedBtnDrawable, buttonHeight);
        style.up = new RoundedDrawable(receivedBtnDrawable, receivedBtnDrawable.getRegionHeight() + 2, 2);
        // The disabled look reuses the same rounded image tinted translucent white, paired with
        // the dimmer disabled font color.
        style.disabled = new RoundedDrawable(receivedBtnDrawable, receivedBtnDrawable.getRegionHeight() + 2, 2)
                .tint(Color.valueOf("#FFFFFF35"));
        linkButton = new UITextButton(getLocalizedString("addAccount_APS", "ADD ACCOUNT"), style);
        // Starts disabled; only validateLinkButton turns it on.
        linkButton.setDisabled(true);
        // Continue button
        contentTable.add(linkButton).width(this.width * 0.65f).height(buttonHeight)
                .padTop(sidePad);
        contentTable.row();
        // Important note
        String[] noteList = new String[1];
        noteList[0] = getLocalizedString("pleaseEnterValid_APS", "Please enter valid Paypal details");
        NoteWidget noteWidget = new NoteWidget(screen, getLocalizedString("importantNote_APS", "Important Note:"), noteList);
        contentTable.add(noteWidget).expandX().fillX().padTop(3 * sidePad);
        contentTable.row();

        // Listeners
        // Email field filter: allow only a single '@'
        emailField.setTextFieldFilter(new UITextField.UITextFieldFilter() {
            @Override
            public boolean acceptChar(UITextField textField, char key) {
                // Once the text contains an '@', a further '@' key is rejected, so typed input
                // keeps at most one; every other key passes.
                if (textField.getText().contains("@")) {
                    if (key == '@') return false;
                }
                return true;
            }
        });

        emailField.setUITextFieldClearListener(new CustomTextField.UITextFieldClearListener() {

            @Override
            public void onTextCleared() {
                // Clearing resets the cached email and disables the button directly, without
                // running validateLinkButton.
                emailFieldText = "";
                linkButton.setDisabled(true);

            }
        });


        emailField.setTextFieldListener(new UITextField.UITextFieldListener() {
            @Override
            public void keyTyped(UITextField textField, char c) {
                emailFieldText = textField.getText();
                // Each email keystroke removes any earlier server error, then shows or hides the
                // clear button depending on whether text remains.
                clearError();
                if (emailFieldText.length() > 0) {
                    emailField.showClearTextButton();
                } else {
                    emailField.hideClearTextButton();
                }
                validateLinkButton();
            }
        });

        linkButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The click listener also fires on a disabled button, so this guard stops the
                // request.
                if (linkButton.isDisabled()) return;
                if (!platformController.isNetworkConnected()) {
                    platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection."));
                    return;
                }

                String dtoVpa = supportedRedeemOptionsDTO.getLastUsedVpa();
                String enteredEmail = emailField.getText();
                // If the typed email equals the last used account reported by the server, only a
                // toast is shown and no request is sent.
                if (!GameUtils.isNullOrEmpty(dtoVpa) && dtoVpa.equals(enteredEmail)) {
                    controller.platformController.showShortToast(getLocalizedString("upiAlready_APS", "UPI already exist"));
                } else {
                    String email = emailField.getText();
                    String phone;
                    // With the phone row shown, code and number are joined by an underscore, so
                    // "1" and "5551234" become "1_5551234"; otherwise the phone value is empty.
                    phone = supportedRedeemOptionsDTO.isMsisdnFieldToShow() ? codeField.getText() + "_" + numberField.getText() : "";
                    callRedeemAddDataApi(email, phone);
                }
            }
        });
    }

    /**
     * Validate add button.
     * To validate email address and phone number for Addition of Paypal wallets
     */
    void validateLinkButton() {
        if (!validateEmailAddress(emailFieldText)) {
            linkButton.setDisabled(true);
        } else if (!emailFieldText.contains("@") || emailFieldText.endsWith("@")) {
            linkButton.setDisabled(true);
        } else if (!emailFieldText.contains(".")
                || emailFieldText.contains("..")
                || emailFieldText.endsWith(".")
                || emailFieldText.endsWith("-")) {
            linkButton.setDisabled(true);
        } else if (supportedRedeemOptionsDTO.isMsisdnFieldToShow() && (codeFieldText.equals("")
                || codeFieldText.contains("+") || codeFieldText.contains("-") || codeFieldText.contains(".")
                || codeFieldText.contains(",") || codeFieldText.contains(" "))) {
            linkButton.setDisabled(true);
        } else if (supportedRedeemOptionsDTO.isMsisdnFieldToShow() && (phoneFieldText.equals("")
                || phoneFieldText.contains("+") || phoneFieldText.contains("-") || phoneFieldText.contains(".")
                || phoneFieldText.contains(",") || phoneFieldText.contains(" "))) {
            linkButton.setDisabled(true);
        } else {
            linkButton.setDisabled(false);
        }
    }

    /**
     * To validate the email address
     */
    public static boolean validateEmailAddress(String emailAddress) {
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9_!#$%&'*+/=?`{|}~^.-]+@[a-zA-Z0-9-]+[.]+[a-zA-Z0-9-.]+$");
        Matcher matcher = pattern.matcher(emailAddress);
        return matcher.matches();
    }

    private void callRedeemAddDataApi(String email, String msisdn) {

        // The progress dialog is shown before the request; the success, string-error and failure
        // callbacks each hide it.
        ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("processing_TM", "Processing"));
        processDialog.show();

        APIController.instance(controller).redeemAddData(
                new ApiListener<String>() {
                    @Override
                    public void onSuccess(String data) {
                        processDialog.hide();
                        // The raw reply string goes to the subclass before this dialog closes.
                        onAdded(data);
                        hide();
                    }

                    @Override
                    public void onError(int code, String error) {
                        processDialog.hide();
                        // A 424 code puts no message in the error table; any other code shows the
                        // server's error text.
                        if (code != 424) {
                            showError(error);
                        }
                    }

                    @Override
                    public void onError(int code, Response response) {
                        // Runs the listener's default handling first, then shows text looked up by
                        // the response's key, with its status message as the fallback.
                        super.onError(code, response);
                        showError(getLocalizedString(response.getResponse(), response.getStatusMessage()));
                    }

                    @Override
                    public void onFail(String message) {
                        processDialog.hide();
                        showError(message);
                    }
                },
                msisdn,
                "", "",
                "",
                email,
                RedeemAccountType.PAYPAL
        );
    }

    private void showError(String message) {
        // Clearing first keeps only the latest message on screen.
        errorTable.clear();
        UILabel errorLabel = new UILabel(message, errorLabelStyle);
        // Wrapping, together with fillX, lets a long message break across lines within the content
        // width.
        errorLabel.setWrap(true);
        errorLabel.setAlignment(Align.left);
        errorTable.add(errorLabel).expandX().fillX();
    }

    private void clearError() {
        // Resets the email field's own error state as well as the message table.
        emailField.clearError();
        errorTable.clear();
    }

    /**
     * Called with the server's reply string after a successful link, just before the dialog hides.
     */
    public abstract void onAdded(String value);
}
