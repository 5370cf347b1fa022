/*
 * Builds a full-screen form where the user enters a UPI ID and links it as a redemption account
 * through the redeem-add-data API, then reports the returned VPA to the subclass through onAdded.
 * The constructor stores the profile and redeem options, and buildUI lays out the widgets and
 * wires three listeners: a filter that allows one typed '@', a key listener that updates the
 * error, the clear button, the link-button state and the suggestion chips, and the link button's
 * click handler. Suggestion chips rewrite the domain part of the field through updateUpiFieldText.
 * Server errors are shown in errorTable by showError, and each keystroke removes them through
 * clearError.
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
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.drawables.RoundedDrawable;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.ContentTable;
import com.pelrorex.big.ui.widgets.CustomTextField;
import com.pelrorex.big.ui.widgets.FloatingWidgetGroup;
import com.pelrorex.big.ui.widgets.NoteWidget;
import com.pelrorex.big.ui.widgets.TopBar;
import com.pelrorex.big.ui.widgets.UITextField;
import com.pelrorex.big.ui.widgets.buttons.UITextButton;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.UIAssets;

public abstract class LinkUpiDialog extends UIDialog {

    /**
     * Holds at most one error label; showError replaces its contents and clearError empties it.
     */
    private Table errorTable;
    private CustomTextField upiField;
    private UITextButton linkButton;
    /**
     * Holds the domain chips only while the field is non-empty; the key listener adds and removes
     * them.
     */
    private FloatingWidgetGroup suggestionTable;
    /**
     * This style and the chip style are built once in buildUI and reused for every error label and
     * suggestion chip.
     */
    private UILabel.UILabelStyle errorLabelStyle;
    private UITextButton.UITextButtonStyle suggestionButtonStyle;
    private UserProfile userProfile;
    /**
     * Supplies the redeem threshold shown in the header line and the last used VPA, which prefills
     * the field and blocks relinking the same ID.
     */
    private SupportedRedeemOptionsDTO supportedRedeemOptionsDTO;

    /**
     * Domain endings offered as chips; each begins with '@' so updateUpiFieldText can append them
     * or swap them in after the user's name part.
     */
    private String[] suggestions = {"@paytm", "@okicici", "@okaxis", "@yesbank", "@sbi", "@ybl", "@axisbank"};

    /**
     * Both fields are assigned before buildUI because building reads the profile balance and the
     * redeem options.
     */
    public LinkUpiDialog(UIScreen screen, SupportedRedeemOptionsDTO supportedRedeemOptionsDTO) {
        super(screen);
        setName("LinkUpiDialog");
        this.userProfile = UserProfile.getInstance();
        this.supportedRedeemOptionsDTO = supportedRedeemOptionsDTO;
        buildUI();
    }

    @Override
    public void buildUI() {

        UIAssets uiAssets = UIAssets.getInstance();
        setBackground(uiAssets.pixel.tint(Color.valueOf("f5f5f5")));

        TextureRegion bg_bar_top = uiAssets.findRegion("bg_bar_top");
        // Height is derived from the region for the dialog's full width, and the image is pinned
        // to the top edge because scene2d y grows upward.
        float bg_bar_top_height = DrawableUtils.getHeight(bg_bar_top, this.width);

        Image topBG = new Image(bg_bar_top);
        topBG.setSize(this.width, bg_bar_top_height);
        topBG.setPosition(0, this.height - bg_bar_top_height);
        addActor(topBG);

        /**  Root Table */

        Table rootTable = new Table();
        rootTable.top();
        rootTable.setSize(this.width, this.height);


        TopBar topBar = new TopBar(this.screen);
        // The back button only hides this dialog; the title and the profile's redeemable balance
        // fill the rest of the bar.
        topBar.addBackButton(new TopBar.Listener() {
            @Override
            public void onClicked() {
                LinkUpiDialog.this.hide();
            }
        }).addTitle(getLocalizedString("addAccount_UPI", "Add UPI Account ")).addSpace().addMoneyWallet(this.userProfile.getRedeemableBalance());

        rootTable.add(topBar).width(this.width).height(topBar.getHeight());

        rootTable.row();

        /** Content Table*/

        Table contentTable = new ContentTable(this.screen);
        contentTable.top();
        contentTable.pad(sidePad);

        // The content cell takes all the space left under the top bar, inset by contentPad on both
        // sides.
        rootTable.add(contentTable).expand().fill().padLeft(contentPad).padRight(contentPad);

        addActor(rootTable);

        /** Add Content here */
        {
            // The asset name is built from the currency symbol, so a region must exist for each
            // symbol used; the width is a fifth of the dialog and the height follows from it.
            TextureRegion currencyStack = uiAssets.findRegion("img_stack_money_" + Constants.CURRENCY_SYMBOL);
            float currencyStackWidth = this.width * 0.2f;
            float currencyStackHeight = DrawableUtils.getHeight(currencyStack, currencyStackWidth);
            contentTable.add(new Image(currencyStack))
                    .width(currencyStackWidth)
                    .height(currencyStackHeight)
                    .padTop(sidePad * 2.2f)
                    .padBottom(sidePad);
            contentTable.row();

        }

        {
            UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.REGULAR, 14, Color.valueOf("#000000"));
            // Joins the localized prefix, the currency symbol, the threshold from the options and
            // the localized suffix, for example prefix + symbol + 100 + ' to redeem'.
            contentTable.add(new UILabel(getLocalizedString("redeem_UPI", "Redeem") + Constants.CURRENCY_SYMBOL + this.supportedRedeemOptionsDTO.getThreshold() + getLocalizedString("toRedeem_UPI", " to redeem"), labelStyle))
                    .padBottom(sidePad);
            contentTable.row();
        }

        {

            this.upiField = new CustomTextField(this.screen, Input.OnscreenKeyboardType.Default)
                    .setLead(uiAssets.findRegion("img_upi"))
                    .setMessage(getLocalizedString("enterId_UPI", "Enter UPI ID"));

            // Prefills the last used VPA when present. This runs before the listeners are attached
            // at the end of buildUI, so the link button stays disabled until the user types or
            // taps a chip.
            if (!GameUtils.isNullOrEmpty(this.supportedRedeemOptionsDTO.getLastUsedVpa())){
                upiField.setText(""+this.supportedRedeemOptionsDTO.getLastUsedVpa());
            }

            contentTable.add(this.upiField)
                    .expandX()
                    .fillX()
                    .padBottom(contentPad / 2f);
            contentTable.row();

        }

        {
            contentTable.add(this.errorTable = new Table())
                    .expandX()
                    .fillX()
                    .padBottom(contentPad);

            contentTable.row();
        }

        {
            contentTable.add(this.suggestionTable = new FloatingWidgetGroup(8 * density))
                    .expandX()
                    .fillX()
                    .padBottom(contentPad);
            contentTable.row();
        }

        /** Style for the suggestion button */
        {
            // One chip style is shared by all suggestion buttons: a rounded box with 8 units of
            // horizontal and 4 of vertical padding, scaled by density.
            this.suggestionButtonStyle = new UITextButton.UITextButtonStyle();
            this.suggestionButtonStyle.fontStyle = FontAssets.fontStyle(FontType.REGULAR, 14);
            this.suggestionButtonStyle.fontColor = Color.valueOf("#000000");
            BoxDrawable drawable = new BoxDrawable();
            drawable.radius(4 * density);
            drawable.setLeftWidth(8 * density);
            drawable.setRightWidth(8 * density);
            drawable.setTopHeight(4 * density);
            drawable.setBottomHeight(4 * density);
            this.suggestionButtonStyle.up = drawable;
        }

        {
            // Red error text style used by showError.
            this.errorLabelStyle = FontAssets.labelStyle(FontType.REGULAR, 12, Color.valueOf("#E23131"));
        }

        {
            TextureRegion btn_mid = uiAssets.findRegion("btn_small");
            UITextButton.UITextButtonStyle linkButtonStyle = new UITextButton.UITextButtonStyle();
            linkButtonStyle.fontStyle = FontAssets.fontStyle(FontType.MEDIUM, 16);
            linkButtonStyle.fontColor = Color.valueOf("FFFFFF");
            linkButtonStyle.disabledFontColor =Color.valueOf("#FFFFFFBB");

            // The button height is 2.5 times the font line height, so it scales with the font
            // rather than with the screen.
            float buttonHeight = linkButtonStyle.fontStyle.getLineHeight() * 2.5f;
            DrawableUtils.getWidth(btn_mid, buttonHeight);
            linkButtonStyle.up = new RoundedDrawable(btn_mid, btn_mid.getRegionHeight() + 2, 2);
            linkButtonStyle.disabled = new RoundedDrawable(btn_mid, btn_mid.getRegionHeight() + 2, 2).tint(Color.valueOf("#FFFFFFBB"));

            this.linkButton = new UITextButton(getLocalizedString("addAccount_UPI", "Add UPI Account"), linkButtonStyle);
            // Starts disabled; only the key listener and the chip handler enable it, and only for
            // text with characters on both sides of '@'.
            this.linkButton.setDisabled(true);

            contentTable.add(this.linkButton)
                    .width(this.width * 0.65f)
                    .height(buttonHeight)
                    .padTop(sidePad);
            contentTable.row();
        }

        {
            //Note - Table
            String[] notes = {getLocalizedString("enterValidId_UPI", "Please enter valid UPI ID"),
                    getLocalizedString("idShouldMatch_UPI", "UPI ID account name should match with your PAN Card name")};
            contentTable.add(new NoteWidget(this.screen, getLocalizedString("importantNote_APS", "Important Note:"), notes))
                    .expandX()
                    .fillX()
                    .padTop(sidePad * 2);
            contentTable.row();
        }

        // Rejects '@' once the text already holds one, so typing cannot produce a second
        // separator; every other character passes.
        this.upiField.setTextFieldFilter(new UITextField.UITextFieldFilter() {
            @Override
            public boolean acceptChar(UITextField textField, char c) {
                if (textField.getText().contains("@")) {
                    if (c == '@') {
                        return false;
                    }
                }

                return true;
            }
        });

        this.upiField.setTextFieldListener(new UITextField.UITextFieldListener() {
            @Override
            public void keyTyped(UITextField textField, char c) {

                String text = textField.getText();

                // Any earlier server error is cleared as soon as the user edits the ID.
                LinkUpiDialog.this.clearError();

                if (text.length() > 0) {
                    LinkUpiDialog.this.upiField.showClearTextButton();
                } else {
                    LinkUpiDialog.this.upiField.hideClearTextButton();
                }

                /** Enable the link button only when "@" has text on both sides */
                if (text.contains("@")){

                    // indexOf finds the first '@'. For 'name@ybl' the index is 4, which is above 0
                    // and below 7, so the button is enabled; '@ybl' (index 0) and 'name@' (index
                    // 4, equal to length minus 1) keep it disabled.
                    int atTheRateIndex = text.indexOf("@");

                    if (atTheRateIndex > 0 && atTheRateIndex < text.length() - 1){
                        LinkUpiDialog.this.linkButton.setDisabled(false);
                    }else {
                        LinkUpiDialog.this.linkButton.setDisabled(true);
                    }
                }else {
                    LinkUpiDialog.this.linkButton.setDisabled(true);
                }

                // Chips appear when the text becomes non-empty and are removed when it is emptied;
                // the size checks avoid rebuilding them on every keystroke.
                if (text.isEmpty() == false) {
                    if (LinkUpiDialog.this.suggestionTable.getChildren().size == 0) {
                        LinkUpiDialog.this.addSuggestions(LinkUpiDialog.this.suggestionTable);
                    }
                } else {
                    if (LinkUpiDialog.this.suggestionTable.getChildren().size > 0) {
                        LinkUpiDialog.this.suggestionTable.clearChildren();
                        // Invalidating the hierarchy makes the enclosing tables lay out again so
                        // the emptied chip row collapses.
                        LinkUpiDialog.this.suggestionTable.invalidateHierarchy();
                    }
                }


            }
        });

        this.linkButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                super.clicked(event, x, y);

                // This return keeps a disabled button from submitting.
                if (LinkUpiDialog.this.linkButton.isDisabled()) return;

                if (!platformController.isNetworkConnected()) {
                    platformController.showShortToast(getLocalizedString("internetConnectionLost_TM","Please check your internet connection."));
                    return;
                }

                /** If the entered UPI ID is the one already linked, show that it already exists */
                String bankDetails = supportedRedeemOptionsDTO.getLastUsedVpa();
                String enterBank =upiField.getText();
                // Entering the same ID as the last used VPA only shows a toast and makes no API
                // call; the comparison is exact, so any character difference counts as a new ID.
                if (!GameUtils.isNullOrEmpty(bankDetails)&&bankDetails.equals(enterBank)){
                    controller.platformController.showShortToast(getLocalizedString("upiAlready_UPI","UPI already exist"));
                }else {
                    String upi = LinkUpiDialog.this.upiField.getText();

                    callRedeemAddDataApi(upi);

                }
            }
        });
    }

    /**
     * Marks the field as errored and swaps any previous message for a new wrapping, left-aligned
     * label, so only one error shows at a time.
     */
    private void showError(String message) {

        this.upiField.setError();

        this.errorTable.clear();
        UILabel label = new UILabel(message, this.errorLabelStyle);
        label.setWrap(true);
        label.setAlignment(Align.left);

        this.errorTable.add(label)
                .expandX()
                .fillX();
    }

    private void clearError() {
        this.upiField.clearError();
        this.errorTable.clear();
    }

    /**
     * Clears the group first so a repeated call does not duplicate chips; each chip's listener
     * captures its own suggestion string.
     */
    private void addSuggestions(FloatingWidgetGroup floatingWidgetGroup) {
        floatingWidgetGroup.clear();

        for (String suggestion : this.suggestions) {
            UITextButton suggestionButton = new UITextButton(suggestion, this.suggestionButtonStyle);
            floatingWidgetGroup.addActor(suggestionButton);
            suggestionButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Marks the event handled, rewrites the field, then repeats the key listener's
                    // '@' check so the button follows the new text.
                    event.handle();

                    LinkUpiDialog.this.updateUpiFieldText(suggestion);

                    String text = LinkUpiDialog.this.upiField.getText();

                    /** Enable or disable the link button for the new text */

                    if (text.contains("@")){

                        int atTheRateIndex = text.indexOf("@");

                        if (atTheRateIndex > 0 && atTheRateIndex < text.length() - 1){
                            LinkUpiDialog.this.linkButton.setDisabled(false);
                        }else {
                            LinkUpiDialog.this.linkButton.setDisabled(true);
                        }
                    }else {
                        LinkUpiDialog.this.linkButton.setDisabled(true);
                    }

                }
            });
        }
    }

    private void updateUpiFieldText(String suggestion) {

        String text = this.upiField.getText();

        if (text == null || text.isEmpty()) {
            this.upiField.setText(suggestion);
            // The cursor goes to the start so the user can type the name in front of the domain.
            this.upiField.setCursorPosition(0);
        } else {

            if (text.contains("@")) {
                /** Keep the part before "@" and replace the rest; if text starts with "@", replace it all */
                if (text.indexOf("@") > 0) {
                    // A limit of 2 splits only at the first '@', and part 0 keeps the name.
                    String[] newTextSplit = text.split("@", 2);
                    this.upiField.setText(newTextSplit[0] + suggestion);
                    this.upiField.setCursorPosition(this.upiField.getText().length());
                } else {
                    this.upiField.setText(suggestion);
                    this.upiField.setCursorPosition(0);
                }

            } else {
                this.upiField.setText(text + suggestion);
                this.upiField.setCursorPosition(this.upiField.getText().length());
            }
        }
    }

    /**
     * A processing dialog covers the request and each callback hides it. Success toasts the server
     * status, passes the returned VPA to onAdded and closes this dialog; on error or failure the
     * dialog stays open and shows the message under the field.
     */
    private void callRedeemAddDataApi(String vpa){
        ProcessDialog processDialog = new ProcessDialog(screen,
                getLocalizedString("processing_TM", "Processing"));

        processDialog.show();

        APIController.instance(controller).redeemAddData(new ApiListener<String>() {
            @Override
            public void onSuccess(String response) {

                processDialog.hide();
                RedeemAddDataResponseDTO redeemResponseDTO = new RedeemAddDataResponseDTO(response);

                controller.platformController.showLongToast(redeemResponseDTO.getStatus());
                onAdded(redeemResponseDTO.getVpa());
                hide();

            }

            @Override
            public void onError(int statusCode, String message) {
                processDialog.hide();
                showError(message);
            }

            @Override
            public void onFail(String message) {
                processDialog.hide();
                showError(message);
            }
        },"",vpa,"","","", RedeemAccountType.UPI);
    }

    /**
     * Called with the VPA from the server response after a successful link, just before this
     * dialog hides.
     */
    public abstract void onAdded(String vpa);
}
