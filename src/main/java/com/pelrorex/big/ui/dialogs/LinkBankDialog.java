/*
 * A full-screen form for linking a bank account: the user enters an account number twice and an
 * IFSC code, and a button submits them to the redeem API. Every keystroke or clear action in any
 * field runs updateButtonStatus, which checks the three inputs, shows or hides error marks, and
 * enables the button only when all are valid. On click, if the network is up, callRedeemAddDataApi
 * shows a progress dialog and sends the account number and IFSC. On success, the subclass gets the
 * result through onAdded and the dialog closes.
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
import com.pelrorex.big.utils.UIAssets;

public abstract class LinkBankDialog extends UIDialog {

    private CustomTextField accountField;
    private CustomTextField confirmAccountField;
    private CustomTextField ifscField;

    private UITextButton linkButton;

    /**
     * Holds the mismatch label while one is shown; showAccountError clears it before adding, so it
     * never holds more than one label.
     */
    private Table accountErrorTable;
    private Table ifscErrorTable;

    /**
     * Created in buildUI and read by showAccountError, so account errors can only be shown after
     * the UI is built.
     */
    private UILabel.UILabelStyle errorLabelStyle;
    private UserProfile userProfile;
    /**
     * Only its threshold is read, for the minimum-amount line.
     */
    private SupportedRedeemOptionsDTO supportedRedeemOptionsDTO;

    /**
     * Called once per successful API call, with the account number taken from the server response
     * rather than from the typed text, just before the dialog hides.
     */
    public abstract void onAdded(String accountNumber);

    public LinkBankDialog(UIScreen uiScreen, SupportedRedeemOptionsDTO supportedRedeemOptionsDTO) {
        super(uiScreen);
        setName("LinkBankDialog");
        userProfile = UserProfile.getInstance();
        // Must be assigned before buildUI runs, because buildUI reads the threshold from it while
        // building the minimum-amount label.
        this.supportedRedeemOptionsDTO = supportedRedeemOptionsDTO;
        this.buildUI();
    }

    @Override
    public void buildUI() {
        final UIAssets uiAssets = UIAssets.getInstance();
        // Gives the whole dialog a flat light-grey backdrop behind the top bar image and the
        // content table.
        setBackground(uiAssets.pixel.tint(Color.valueOf("f5f5f5")));

        final TextureRegion topBarBg = uiAssets.findRegion("bg_bar_top");
        // The image keeps the full dialog width, and DrawableUtils derives its height from the
        // region and that width.
        final float topBarHeight = DrawableUtils.getHeight(topBarBg, width);
        final Image topBarImage = new Image(topBarBg);
        topBarImage.setSize(width, topBarHeight);
        // Scene2d measures y from the bottom, so subtracting the bar height from the dialog height
        // pins the image to the top edge.
        topBarImage.setPosition(0, height - topBarHeight);
        addActor(topBarImage);

        final Table rootTable = new Table();
        rootTable.top();
        rootTable.setSize(width, height);

        final TopBar topBar = new TopBar(screen);
        topBar.addBackButton(new TopBar.Listener() {
                    @Override
                    public void onClicked() {
                        LinkBankDialog.this.hide();
                    }
                })
                .addTitle(getLocalizedString("addBank_LBS", "Add Bank Account"))
                .addSpace()
                .addMoneyWallet(userProfile.getRedeemableBalance());
        // The TopBar row sits over the background image placed above, and the content table below
        // expands to fill the remaining height.
        rootTable.add(topBar).width(width).height(topBar.getHeight());
        rootTable.row();

        final ContentTable contentTable = new ContentTable(screen);
        contentTable.top();
        contentTable.pad(sidePad);
        rootTable.add(contentTable).expand().fill()
                .padLeft(contentPad).padBottom(contentPad).padRight(contentPad);
        addActor(rootTable);

        //StackMoney
        final TextureRegion stackImage = uiAssets.findRegion("img_stack_money_" + Constants.CURRENCY_SYMBOL);
        final float stackWidth = width * 0.2f;
        final float stackHeight = DrawableUtils.getHeight(stackImage, stackWidth);
        final Image stackMoney = new Image(stackImage);
        contentTable.add(stackMoney).width(stackWidth).height(stackHeight).padTop(2.2f * sidePad).padBottom(sidePad);
        contentTable.row();

        //Minimum note
        final UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.REGULAR, 14f, Color.valueOf("#000000"));
        // Built from three parts, for example "Minimum " + "₹" + 100 + " required to redeem" when
        // the threshold is 100.
        final UILabel infoLabel = new UILabel(getLocalizedString("minimum_LBS", "Minimum ") +
                Constants.CURRENCY_SYMBOL + supportedRedeemOptionsDTO.getThreshold() +
                getLocalizedString("requiredToRedeem_LBS", " required to redeem"), labelStyle);
        contentTable.add(infoLabel).padBottom(sidePad);
        contentTable.row();


        this.accountField = new CustomTextField(screen, Input.OnscreenKeyboardType.NumberPad)
                .setLead(uiAssets.findRegion("img_bank"))
                .setMessage(getLocalizedString("accNumber_LBS", "Account Number"));
        this.accountField.setTextFieldFilter(new UITextField.UITextFieldFilter.DigitsOnlyFilter());

        contentTable.add(accountField).expandX().fillX().padTop(contentPad/2);
        contentTable.row();

        this.confirmAccountField = new CustomTextField(screen, Input.OnscreenKeyboardType.NumberPad)
                .setLead(uiAssets.findRegion("img_bank"))
                .setMessage(getLocalizedString("repeatAccNumber_LBS", "Repeat Account Number"));
        this.confirmAccountField.setTextFieldFilter(new UITextField.UITextFieldFilter.DigitsOnlyFilter());
        contentTable.add(confirmAccountField).expandX().fillX().padTop(contentPad/2);
        contentTable.row();

        //Account Error Label
        this.errorLabelStyle = FontAssets.labelStyle(FontType.REGULAR, 12f, Color.valueOf("#E23131"));
        this.accountErrorTable = new Table();
        contentTable.add(accountErrorTable).expandX().fillX();
        contentTable.row();

        this.ifscField = new CustomTextField(screen, Input.OnscreenKeyboardType.Default)
                .setLead(uiAssets.findRegion("img_bank"))
                .setMessage(getLocalizedString("enterCode_LBS", "Enter IFSC Code"));
        // Eleven matches the exact length that updateButtonStatus and isValidIFSC require, so the
        // field cannot grow past a checkable code.
        this.ifscField.setMaxLength(11);
        contentTable.add(ifscField).expandX().fillX().padTop(contentPad/2);
        contentTable.row();

        //IFSC Error Message
        this.ifscErrorTable = new Table();
        contentTable.add(ifscErrorTable).expandX().fillX().padBottom(contentPad);
        contentTable.row();

        //Link Button
        final TextureRegion buttonBackground = uiAssets.findRegion("btn_small");
        final UITextButton.UITextButtonStyle buttonStyle = new UITextButton.UITextButtonStyle();
        buttonStyle.fontStyle = FontAssets.fontStyle(FontType.MEDIUM, 16f);
        buttonStyle.fontColor = Color.valueOf("FFFFFF");
        buttonStyle.disabledFontColor = Color.valueOf("#FFFFFFBB");
        // This local height shadows the dialog's height field: it is the font line height times
        // 2.5, so a 20-pixel line height gives a 50-pixel button. The width below therefore uses
        // this.width explicitly.
        final float height = buttonStyle.fontStyle.getLineHeight() * 2.5f;
        final float width = DrawableUtils.getWidth(buttonBackground, height);
        buttonStyle.up = new RoundedDrawable(buttonBackground, buttonBackground.getRegionHeight() + 2, 2);
        buttonStyle.disabled = new RoundedDrawable(buttonBackground, buttonBackground.getRegionHeight() + 2, 2)
                .tint(Color.valueOf("#FFFFFFBB"));

        this.linkButton = new UITextButton(getLocalizedString("addBANK_LBS", "ADD BANK ACCOUNT"), buttonStyle);
        // The button starts disabled; only updateButtonStatus enables it, after every field passes
        // validation.
        this.linkButton.setDisabled(true);
        contentTable.add(linkButton)
                .width(this.width * 0.65f)
                .height(height)
                .padTop(sidePad);
        contentTable.row();

        //Important Note
        final String tips[] = {
                getLocalizedString("pleaseEnterValid_LBS", "Please enter valid Bank details."),
                getLocalizedString("bankAccName_LBS", "Bank account name should match with your PAN Card name.")
        };
        final NoteWidget noteWidget = new NoteWidget(screen,
                getLocalizedString("importantNote_LBS", "Important Note:"), tips);
        contentTable.add(noteWidget).expandX().fillX().padTop(2*sidePad);

        contentTable.row();

        this.accountField.setTextFieldListener(new UITextField.UITextFieldListener() {
            @Override
            public void keyTyped(UITextField textField, char key) {
                // The clear button is shown only while the field has text, and the validation is
                // run again after every key.
                if (accountField.getText().length() > 0) {
                    accountField.showClearTextButton();
                } else {
                    accountField.hideClearTextButton();
                }
                updateButtonStatus();
            }
        });

        // Clearing with the button does not pass through keyTyped, so this listener revalidates
        // separately; otherwise the button could stay enabled with an empty field.
        this.accountField.setUITextFieldClearListener(new CustomTextField.UITextFieldClearListener() {
            @Override
            public void onTextCleared() {
                updateButtonStatus();
            }
        });

        this.confirmAccountField.setTextFieldListener(new UITextField.UITextFieldListener() {

            @Override
            public void keyTyped(UITextField textField, char key) {
                if (confirmAccountField.getText().length() > 0) {
                    confirmAccountField.showClearTextButton();
                } else {
                    confirmAccountField.hideClearTextButton();
                }
                updateButtonStatus();
            }
        });

        this.confirmAccountField.setUITextFieldClearListener(new CustomTextField.UITextFieldClearListener() {

            @Override
            public void onTextCleared() {
                updateButtonStatus();
            }
        });

        this.ifscField.setTextFieldFilter(new UITextField.UITextFieldFilter() {

            @Override
            public boolean acceptChar(UITextField textField, char key) {
                // Accepts any Unicode letter or digit, not only ASCII; characters outside A–Z, a–z
                // and 0–9 still fail the regex in isValidIFSC.
                return Character.isLetterOrDigit(key);
            }
        });

        this.ifscField.setTextFieldListener(new UITextField.UITextFieldListener() {

            @Override
            public void keyTyped(UITextField textField, char key) {
                if (ifscField.getText().length() > 0) {
                    ifscField.showClearTextButton();
                } else {
                    ifscField.hideClearTextButton();
                }
                String txt = ifscField.getText();
                if (txt != null && !txt.isEmpty()) {
                    // setText replaces the content, so the cursor position is saved first and
                    // restored afterward to keep typing at the same spot after uppercasing.
                    final int cursorPos = ifscField.getCursorPosition();
                    ifscField.setText(txt.toUpperCase());
                    ifscField.setCursorPosition(cursorPos);
                }
                updateButtonStatus();
            }
        });

        this.ifscField.setUITextFieldClearListener(new CustomTextField.UITextFieldClearListener() {

            @Override
            public void onTextCleared() {
                updateButtonStatus();
            }
        });

        this.linkButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // ClickListener still fires on a disabled button, so this guard stops submission
                // while the inputs are invalid.
                if(linkButton.isDisabled()) {
                    return;
                }
                // Without a connection, the user gets a toast and no progress dialog or request is
                // started.
                if (!platformController.isNetworkConnected()) {
                    platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection."));
                    return;
                }
                final String accountNumber = accountField.getText();
                final String accountNumberConfirm = confirmAccountField.getText();
                final String ifscCode = ifscField.getText();
                // Only the first account field is sent; the confirmation field has already been
                // checked as equal by updateButtonStatus, since the button would be disabled
                // otherwise.
                callRedeemAddDataApi(accountNumber, ifscCode);
            }
        });
    }

    /**
     * Called from every key and clear listener, so it must stay cheap and keep no state between
     * calls besides the error marks and the button state it sets.
     */
    private void updateButtonStatus() {
        final String accountNumber = accountField.getText().trim();
        final String accountNumberConfirm = confirmAccountField.getText().trim();
        final String ifscCode = ifscField.getText().trim();
        boolean validAccountNumber = false;

        //Account Number Confirm
        if (accountNumber.length() >= 9 && accountNumberConfirm.length() >= 9) {
            if (accountNumber.length() == accountNumberConfirm.length()) {
                if (accountNumber.equals(accountNumberConfirm)) {
                    hideAccountError();
                    // The strings are equal and at least 9 long at this point, so this check
                    // returns true here.
                    validAccountNumber = isValidAccountNumber(accountNumber);
                } else {
                    showAccountError(getLocalizedString("accNumberMismatch_LBS", "Account Number Mismatch"));
                    validAccountNumber = false;
                }
            } else {
                hideAccountError();
                validAccountNumber = false;
            }
        } else {
            hideAccountError();
            validAccountNumber = false;
        }

        final boolean validIfsc;
        // Codes are judged only at exactly 11 characters, so a partial code never shows an error.
        // "ABCD0123456" passes: four letters, a zero, then six letters or digits.
        if (ifscCode.length() == 11) {
            validIfsc = isValidIFSC(ifscCode);
            if (validIfsc) {
                ifscField.clearError();
            } else {
                ifscField.setError();
            }
        } else {
            ifscField.clearError();
            validIfsc = false;
        }
        // Both conditions must hold; either one failing disables the button.
        this.linkButton.setDisabled(!validAccountNumber || !validIfsc);
    }

    private void showAccountError(String error) {
        final UILabel accountLabel = new UILabel(error, errorLabelStyle);
        accountLabel.setAlignment(Align.left);
        accountLabel.setWrap(true);
        // Clearing first means repeated mismatches replace the label instead of stacking copies.
        accountErrorTable.clear();
        accountErrorTable.add(accountLabel).expandX().fillX();
        accountField.setError();
        confirmAccountField.setError();
    }

    /**
     * Resets both account fields together, because showAccountError marks both of them.
     */
    private void hideAccountError() {
        accountField.clearError();
        confirmAccountField.clearError();
        accountErrorTable.clear();
    }

    private void callRedeemAddDataApi(final String accountNumber, final String ifscCode) {
        // The progress dialog is hidden in each of the three callbacks, so it closes whatever the
        // outcome.
        final ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("processing_TM", "Processing"));
        processDialog.show();
        APIController.instance(controller).redeemAddData(new ApiListener<String>() {
            @Override
            public void onSuccess(String data) {
                processDialog.hide();
                // The raw response string is parsed into the DTO, whose status text is shown to
                // the user as a toast.
                final RedeemAddDataResponseDTO redeemAddDataResponseDTO = new RedeemAddDataResponseDTO(data);
                controller.platformController.showLongToast(redeemAddDataResponseDTO.getStatus());
                LinkBankDialog.this.onAdded(redeemAddDataResponseDTO.getBankAccountNumber());
                LinkBankDialog.this.hide();
            }

            // On an error or failure, the progress dialog closes. This dialog stays open with
            // its input, and a message is shown.
            @Override
            public void onError(int statusCode, String error) {
                processDialog.hide();
                controller.platformController.showLongToast(getLocalizedString("addBankFailed_TM", "Could not add bank account. Please try again."));
            }

            // Unlike onError, this path gets no status code, but the user sees the same toast and
            // the dialog stays open.
            @Override
            public void onFail(String error) {
                processDialog.hide();
                controller.platformController.showLongToast(getLocalizedString("addBankFailed_TM", "Could not add bank account. Please try again."));
            }
        }, "", "", accountNumber, ifscCode, "", RedeemAccountType.BANK);
    }

    /**
     * Checks only for a non-null value of at least 9 characters; the characters themselves are not
     * inspected.
     */
    public static boolean isValidAccountNumber(String accountNumber) {
        return accountNumber != null && accountNumber.length() >= 9;
    }

    /**
     * Null or empty gives false; otherwise String.matches requires the whole string to be ASCII
     * digits, so "12a3" fails.
     */
    public static boolean isValidNumberString(String number) {
        if (number != null && !number.isEmpty()) {
            return number.matches("[0-9]+");
        }
        return false;
    }

    public static boolean isValidIFSC(String ifsc) {
        // The length check runs before the regex, so null and wrong-length input return false
        // without running the pattern.
        if (ifsc != null && ifsc.length() == 11) {
            // Letters match in either case, though the IFSC field uppercases its text before this
            // is called.
            String pattern = "^[a-zA-Z]{4}0[a-zA-Z0-9]{6}$";
            return ifsc.matches(pattern);
        }
        return false;
    }
}
