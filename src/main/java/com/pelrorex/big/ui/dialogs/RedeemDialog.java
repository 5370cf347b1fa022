/*
 * Builds and runs a full-screen redeem page: a top bar with a back button and wallet, a header, an
 * amount picker, one option button per supported payment medium, a redeem button, an FAQ list and
 * a terms link, all inside a vertical scroll pane. The constructor first copies the config's
 * wallet into the shared UserProfile, so the wallet and the amount filter both start from the
 * fresh redeemable balance. Amount picks and option picks both call isButtonEnabled, which
 * rebuilds the amount list and decides whether the redeem button is usable. A redeem click goes
 * through callRedeemBalanceApi, whose listener shows the result, updates the balances or reports
 * the error.
 */
package com.pelrorex.big.ui.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.constants.Constants;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.network.Response;
import com.pelrorex.big.network.responses.RedeemAddDataResponseDTO;
import com.pelrorex.big.network.responses.RedeemConfigDTO;
import com.pelrorex.big.network.responses.SupportedRedeemOptionsDTO;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.drawables.RoundedDrawable;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.ContentTable;
import com.pelrorex.big.ui.widgets.CustomSelectBox;
import com.pelrorex.big.ui.widgets.FaqWidget;
import com.pelrorex.big.ui.widgets.RedeemOptionButton;
import com.pelrorex.big.ui.widgets.TopBar;
import com.pelrorex.big.ui.widgets.WalletTable;
import com.pelrorex.big.ui.widgets.buttons.UIButton;
import com.pelrorex.big.ui.widgets.buttons.UIButtonGroup;
import com.pelrorex.big.ui.widgets.buttons.UITextButton;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.ui.widgets.label.UnderlinedUILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.UIAssets;

import java.util.ArrayList;
import java.util.Iterator;

public class RedeemDialog extends UIDialog {

    /**
     * Assigned only when a redeem call fails with status 407; the dialog built there exits the app
     * when it is closed.
     */
    MaintenanceDialog maintenanceDialog;

    /**
     * Amount picker. Its placeholder text is compared with getSelected() in several places to
     * detect that no amount has been chosen yet.
     */
    CustomSelectBox customSelectBox;
    /**
     * Header label. It starts with getRedeemHeaderText(0f) and is overwritten with the threshold
     * text once buildUI has run changeSelectedItems.
     */
    UILabel redeemThreshold;
    /**
     * Set from the config's threshold string in changeSelectedItems. Amounts are offered only when
     * the redeemable balance reaches it, and the header shows it.
     */
    float minimumThresholdValue;
    private UITextButton redeemButton;
    /**
     * Holds the payment option buttons. The checked button's name is matched against the config
     * DTO names when the redeem button is clicked.
     */
    private UIButtonGroup<UIButton> buttonGroup;

    /**
     * Taken from the top bar. A successful redeem sets it directly from the response's
     * redeemableBalance.
     */
    public WalletTable moneyWallet;
    private RedeemConfigDTO redeemConfigDTO;
    private UserProfile userProfile;

    /**
     * The balance update and screen.updateBalance run before buildUI, because buildUI reads
     * getRedeemableBalance for both the top-bar wallet and the amount filter.
     */
    public RedeemDialog(UIScreen screen, RedeemConfigDTO redeemConfigDTO) {
        super(screen);
        setName("RedeemDialog");
        this.redeemConfigDTO = redeemConfigDTO;
        userProfile = UserProfile.getInstance();
        userProfile.updateBalance(redeemConfigDTO.getUserWalletDTO());
        screen.updateBalance();
        buildUI();

    }

    @Override
    public void buildUI() {
        UIAssets uiAssets = UIAssets.getInstance();
        // The whole dialog gets a flat light-grey background made by tinting a one-pixel region.
        setBackground(uiAssets.pixel.tint(Color.valueOf("f5f5f5")));

        TextureRegion bgTopTexture = uiAssets.findRegion("bg_bar_top");
        // The bar image gets a height derived from the region for the full dialog width. It is
        // then placed so its top edge meets the dialog's top edge.
        float height1 = DrawableUtils.getHeight(bgTopTexture, width);
        Image bgTopImage = new Image(bgTopTexture);
        bgTopImage.setSize(width, height1);
        bgTopImage.setPosition(0, height - height1);

        addActor(bgTopImage);

        // The outer layout has two rows: the top bar here, and the scroll pane added at the very
        // end of buildUI.
        Table pageTable = new Table();
        pageTable.top();
        pageTable.setSize(width, height);
        TopBar topBar = new TopBar(screen);
        // The back button only hides this dialog. The same chain adds the title, a spacer and a
        // wallet seeded with the redeemable balance.
        topBar.addBackButton(new TopBar.Listener() {
            @Override
            public void onClicked() {
                hide();
            }
        }).addTitle(getLocalizedString("redeem_RS", "Redeem")).addSpace().addMoneyWallet(userProfile.getRedeemableBalance());
        moneyWallet = topBar.getMoneyWallet();
        pageTable.add(topBar).width(width).height(topBar.getHeight());

        pageTable.row();

        ContentTable contentTable = new ContentTable(screen);
        contentTable.top();
        contentTable.pad(sidePad);

        addActor(pageTable);

        // The region name is built from the currency symbol, so each symbol in use needs a
        // matching "redeem_currency_icon_" region in the atlas.
        TextureRegion dollarInkTexture = uiAssets.findRegion("redeem_currency_icon_" + Constants.CURRENCY_SYMBOL);

        // The icon width is 20% of the dialog width, and its height is derived from the region for
        // that width.
        float dollarInkImageWidth = width * 0.2f;
        Image dollarIcon = new Image(dollarInkTexture);
        float dollarInkImageHeight = DrawableUtils.getHeight(dollarInkTexture, dollarInkImageWidth);
        contentTable.add(dollarIcon).width(dollarInkImageWidth).height(dollarInkImageHeight).padTop(sidePad * 1.8f).padBottom(contentPad);
        contentTable.row();
        UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.REGULAR, 14, Color.valueOf("#000000"));
        // This text is a placeholder; the threshold sentence replaces it near the end of buildUI.
        redeemThreshold = new UILabel(redeemConfigDTO.getRedeemHeaderText(0f), labelStyle);
        contentTable.add(redeemThreshold).padBottom(sidePad).padTop(contentPad);
        contentTable.row();
        //-----------------------------select box-----------------------------------//
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            customSelectBox = new CustomSelectBox(screen, getLocalizedString("selectAmount_RS", "Selecione a quantia para resgatar")) {
                @Override
                public void onSelected() {
                    super.onSelected();
                    isButtonEnabled();
                }
            };
        } else {
            customSelectBox = new CustomSelectBox(screen, getLocalizedString("selectAmount_RS", "Select amount to redeem")) {
                @Override
                public void onSelected() {
                    super.onSelected();
                    isButtonEnabled();
                }
            };
        }
        // Fills the picker and sets minimumThresholdValue. The header text built later depends on
        // that value, so this call must come first.
        changeSelectedItems();
        contentTable.add(customSelectBox).expandX().fillX().padBottom(sidePad).padTop(contentPad);
        contentTable.row();
        UILabel whatToDoLabel = new UILabel(getLocalizedString("optionToRedeem_RS", "Choose an option to redeem"), labelStyle);
        contentTable.add(whatToDoLabel).expandX().align(Align.left).padBottom(contentPad * 1.5f).padTop(sidePad);
        contentTable.row();
        buttonGroup = new UIButtonGroup<UIButton>();
        // A minimum of zero lets the dialog open with no option checked and lets uncheckAll clear
        // the group later; a maximum of one makes the choice exclusive.
        buttonGroup.setMinCheckCount(0);
        buttonGroup.setMaxCheckCount(1);
        RedeemOptionButton.RedeemOptionButtonStyle redeemOptionButtonStyle = new RedeemOptionButton.RedeemOptionButtonStyle(screen);
        // Builds one RedeemOptionButton for each DTO named PAYTM, UPI, BANK or PAYPAL, and skips
        // other names. In each button, getInfo returns the field shown for that medium, and onAdd
        // or onEdit opens the matching link dialog. That dialog's onAdded writes the new value
        // back into the DTO and calls updateOption, and onSelect re-evaluates the redeem button.
        for (SupportedRedeemOptionsDTO supportedRedeemOptionsDTO : redeemConfigDTO.getSupportedRedeemOptionsArrayList()) {
            if (supportedRedeemOptionsDTO.getName().equals("PAYTM")) {
                // When the server sent no Paytm number, the profile's msisdn is used instead, if
                // it has one.
                if (GameUtils.isNullOrEmpty(supportedRedeemOptionsDTO.getMsisdn())) {
                    if (!GameUtils.isNullOrEmpty(userProfile.getMsisdn()))
                        supportedRedeemOptionsDTO.setMsisdn(userProfile.getMsisdn());
                }

                // Each option button is as wide as the dialog minus three side pads.
                contentTable.add(new RedeemOptionButton(width - sidePad * 3, uiAssets.findRegion("img_paytm"), "Paytm", buttonGroup, supportedRedeemOptionsDTO, redeemOptionButtonStyle, screen) {
                    @Override
                    protected String getInfo() {
                        return supportedRedeemOptionsDTO.getMsisdn();
                    }

                    @Override
                    public void onEdit(final SupportedRedeemOptionsDTO dto) {
                        // The number entered in this dialog is stored on the dto passed to onEdit,
                        // and that object is then handed to updateOption.
                        LinkPaytmDialog paytmDialog = new LinkPaytmDialog(screen, supportedRedeemOptionsDTO) {
                            @Override
                            public void onAdded(String mobileNumber) {
                                dto.setMsisdn(mobileNumber);
                                updateOption(dto);
                            }
                        };
                        paytmDialog.show();
                    }

                    @Override
                    public void onSelect() {
                        super.onSelect();
                        isButtonEnabled();
                    }

                    @Override
                    public void onAdd() {
                        LinkPaytmDialog paytmDialog = new LinkPaytmDialog(screen, supportedRedeemOptionsDTO) {
                            @Override
                            public void onAdded(String mobileNumber) {
                                supportedRedeemOptionsDTO.setMsisdn(mobileNumber);
                                updateOption(supportedRedeemOptionsDTO);
                            }
                        };
                        paytmDialog.show();
                    }
                }).expandX().fillX().padBottom(contentPad);
                contentTable.row();
            }

            if (supportedRedeemOptionsDTO.getName().equals("UPI")) {
                contentTable.add(new RedeemOptionButton(width - sidePad * 3, uiAssets.findRegion("img_upi"), "UPI", buttonGroup, supportedRedeemOptionsDTO, redeemOptionButtonStyle, screen) {
                    @Override
                    protected String getInfo() {
                        return supportedRedeemOptionsDTO.getLastUsedVpa();
                    }

                    @Override
                    public void onEdit(SupportedRedeemOptionsDTO option) {

                        // For UPI, the entered address becomes the DTO's last used VPA, which
                        // getInfo shows on the button.
                        LinkUpiDialog upiDialog = new LinkUpiDialog(screen, supportedRedeemOptionsDTO) {
                            @Override
                            public void onAdded(String upiAddress) {
                                supportedRedeemOptionsDTO.setLastUsedVpa(upiAddress);
                                updateOption(supportedRedeemOptionsDTO);
                            }
                        };

                        upiDialog.show();
                    }

                    @Override
                    public void onSelect() {
                        super.onSelect();
                        isButtonEnabled();
                    }

                    @Override
                    public void onAdd() {
                        LinkUpiDialog upiDialog = new LinkUpiDialog(screen, supportedRedeemOptionsDTO) {
                            @Override
                            public void onAdded(String upiAddress) {
                                supportedRedeemOptionsDTO.setLastUsedVpa(upiAddress);
                                updateOption(supportedRedeemOptionsDTO);
                            }
                        };

                        upiDialog.show();
                    }
                }).expandX().fillX().padBottom(contentPad);
                contentTable.row();

            }

            if (supportedRedeemOptionsDTO.getName().equals("BANK")) {
                contentTable.add(new RedeemOptionButton(width - sidePad * 3, uiAssets.findRegion("img_bank"), "Bank", buttonGroup, supportedRedeemOptionsDTO, redeemOptionButtonStyle, screen) {
                    @Override
                    protected String getInfo() {
                        return supportedRedeemOptionsDTO.getLastUsedBankAccount();
                    }

                    @Override
                    public void onEdit(SupportedRedeemOptionsDTO option) {

                        // For a bank account, the string from the link dialog is stored as the
                        // last used bank account and displayed through getInfo.
                        LinkBankDialog linkBankDialog = new LinkBankDialog(screen, supportedRedeemOptionsDTO) {
                            @Override
                            public void onAdded(String dto) {
                                supportedRedeemOptionsDTO.setLastUsedBankAccount(dto);
                                updateOption(supportedRedeemOptionsDTO);
                            }
                        };
                        linkBankDialog.show();
                    }

                    @Override
                    public void onSelect() {
                        super.onSelect();
                        isButtonEnabled();
                    }

                    @Override
                    public void onAdd() {
                        LinkBankDialog linkBankDialog = new LinkBankDialog(screen, supportedRedeemOptionsDTO) {
                            @Override
                            public void onAdded(String dto) {
                                supportedRedeemOptionsDTO.setLastUsedBankAccount(dto);
                                updateOption(supportedRedeemOptionsDTO);
                            }
                        };
                        linkBankDialog.show();
                    }
                }).expandX().fillX().padBottom(contentPad);
                contentTable.row();

            }

            if (supportedRedeemOptionsDTO.getName().equals("PAYPAL")) {

                contentTable.add(new RedeemOptionButton(width - sidePad * 3, uiAssets.findRegion("img_paypal"), "PayPal", buttonGroup, supportedRedeemOptionsDTO, redeemOptionButtonStyle, screen) {

                    @Override
                    protected String getInfo() {
                        return supportedRedeemOptionsDTO.getLastUsedEmail();
                    }

                    @Override
                    public void onEdit(SupportedRedeemOptionsDTO option) {

                        // The PayPal dialog also receives the whole redeem config, unlike the
                        // other three link dialogs.
                        LinkPaypalDialog linkPaypalDialog = new LinkPaypalDialog(screen, supportedRedeemOptionsDTO, redeemConfigDTO) {
                            @Override
                            public void onAdded(String dto) {

                                // The string passed to onAdded is parsed into a
                                // RedeemAddDataResponseDTO. Its status is shown as a long toast,
                                // and its email and payment medium id are stored on the DTO. The
                                // msisdn field is then hidden and the redeem button re-checked.
                                RedeemAddDataResponseDTO redeemAddDataResponseDTO = new RedeemAddDataResponseDTO(dto);
                                controller.platformController.showLongToast(redeemAddDataResponseDTO.getStatus());
                                supportedRedeemOptionsDTO.setLastUsedEmail(redeemAddDataResponseDTO.getEmail());
                                supportedRedeemOptionsDTO.setPaymentMediumId(redeemAddDataResponseDTO.getPaymentMediumId());
                                supportedRedeemOptionsDTO.setMsisdnFieldToShow(false);
                                updateOption(supportedRedeemOptionsDTO);
                                isButtonEnabled();
                            }
                        };
                        linkPaypalDialog.show();
                    }

                    @Override
                    public void onSelect() {
                        super.onSelect();
                        isButtonEnabled();
                    }

                    @Override
                    public void onAdd() {
                        LinkPaypalDialog linkPaypalDialog = new LinkPaypalDialog(screen, supportedRedeemOptionsDTO, redeemConfigDTO) {
                            @Override
                            public void onAdded(String dto) {
                                // This does the same as the edit path: it stores the PayPal email
                                // and payment medium id returned after adding an account.
                                RedeemAddDataResponseDTO redeemAddDataResponseDTO = new RedeemAddDataResponseDTO(dto);
                                controller.platformController.showLongToast(redeemAddDataResponseDTO.getStatus());
                                supportedRedeemOptionsDTO.setLastUsedEmail(redeemAddDataResponseDTO.getEmail());
                                supportedRedeemOptionsDTO.setPaymentMediumId(redeemAddDataResponseDTO.getPaymentMediumId());
                                supportedRedeemOptionsDTO.setMsisdnFieldToShow(false);
                                updateOption(supportedRedeemOptionsDTO);
                                isButtonEnabled();
                            }
                        };
                        linkPaypalDialog.show();
                    }
                }).expandX().fillX().padBottom(contentPad);
                contentTable.row();
            }
        }
        // Puts the symbol and the formatted threshold in place of #threshold#. For example, a
        // threshold of 10 gives "Minimum " + CURRENCY_SYMBOL + getValueString(10) + " required to
        // redeem".
        String currencyValue = getLocalizedString("minimum_dollar_requiredtoRedeemText_RS", "Minimum #threshold# required to redeem");
        currencyValue = currencyValue.replace("#threshold#", Constants.CURRENCY_SYMBOL + GameUtils.getValueString(minimumThresholdValue));
        redeemThreshold.setText(currencyValue);


        TextureRegion buttonRegion = uiAssets.findRegion("btn_small");
        UITextButton.UITextButtonStyle buttonTextButton = new UITextButton.UITextButtonStyle();
        buttonTextButton.fontStyle = FontAssets.fontStyle(FontType.BOLD, 14);
        buttonTextButton.fontColor = Color.valueOf("FFFFFF");
        buttonTextButton.disabledFontColor = Color.valueOf("FFFFFFBB");
        // The button height is two and a half times the bold font's line height.
        float bwBtnHeight = buttonTextButton.fontStyle.getLineHeight() * 2.5f;
        DrawableUtils.getWidth(buttonRegion, bwBtnHeight);
        // The disabled look reuses the same rounded region tinted translucent white, and its font
        // colour is partly transparent white.
        buttonTextButton.up = new RoundedDrawable(buttonRegion, buttonRegion.getRegionHeight() + 2, 2);
        buttonTextButton.disabled = new RoundedDrawable(buttonRegion, buttonRegion.getRegionHeight() + 2, 2).tint(Color.valueOf("#FFFFFF35"));

        redeemButton = new UITextButton(getLocalizedString("redeemNow_RS", "Redeem Now"), buttonTextButton);
        // The button starts disabled; only isButtonEnabled turns it on.
        redeemButton.setDisabled(true);
        contentTable.add(redeemButton).width(width * 0.65f).height(bwBtnHeight).padTop(sidePad).padBottom(sidePad * 2);
        contentTable.row();
        redeemButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The click repeats the checks from isButtonEnabled: it does nothing while the
                // placeholder is shown or no option is checked. It then shows a toast and stops if
                // there is no network.
                if (GamePreferences.getInstance().getUserLang().equals("pt")) {
                    if (customSelectBox.getSelected().equals(getLocalizedString("selectAmount_RS", "Selecione a quantia para resgatar")))
                        return;
                } else {
                    if (customSelectBox.getSelected().equals(getLocalizedString("selectAmount_RS", "Select amount to redeem")))
                        return;
                }

                if (buttonGroup.getCheckedIndex() < 0) {
                    return;
                }
                if (!screen.platformController.isNetworkConnected()) {
                    screen.platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
                    return;
                }
                // Finds the config DTO whose name equals the checked button's name; if several
                // match, the last one wins. With no match the blank DTO is kept, and its msisdn
                // and id are what get sent.
                SupportedRedeemOptionsDTO supportedRedeemOptionsDTO = new SupportedRedeemOptionsDTO();
                for (int i = 0; i < redeemConfigDTO.getSupportedRedeemOptionsArrayList().size(); i++) {
                    if (buttonGroup.getChecked().getName().equals(redeemConfigDTO.getSupportedRedeemOptionsArrayList().get(i).getName())) {
                        supportedRedeemOptionsDTO = redeemConfigDTO.getSupportedRedeemOptionsArrayList().get(i);
                    }
                }
                // The selected text is parsed directly as the amount. This works because the items
                // come from the comma-separated redeem values, so "50" becomes 50.0f.
                float redeemValue = Float.parseFloat(customSelectBox.getSelected());
                callRedeemBalanceApi(redeemValue, buttonGroup.getChecked().getName(), supportedRedeemOptionsDTO.getMsisdn(), supportedRedeemOptionsDTO.getPaymentMediumId());
            }
        });

        Table termsAndConditionTable = new Table();
        termsAndConditionTable.top();

        UILabel.UILabelStyle labelsmallStyle = FontAssets.labelStyle(FontType.LIGHT, 14, Color.valueOf("000000"));
        termsAndConditionTable.add(new UILabel(getLocalizedString("faqs_RS", "FAQs"), labelsmallStyle)).expandX().align(Align.left).padTop(sidePad).padBottom(contentPad);
        termsAndConditionTable.row();
        FaqWidget faqWidget = new FaqWidget(screen);

        ArrayList<RedeemConfigDTO.RedeemFaqAnsDto> redeemFaqAnsDtoArrayList = new ArrayList<RedeemConfigDTO.RedeemFaqAnsDto>();
        // This is the fallback FAQ JSON used when the "redeemArrayFaq" key has no translation. It
        // is an array of objects with question and answer fields.
        String faqLocalizedJsonString = "[{\"question\": \"How many times redeem is allowed in a day?\", \"answer\": \"You can redeem once in a day.\"}]";

        JsonReader jsonReader = new JsonReader();
        // Each element of the parsed array becomes a RedeemFaqAnsDto, and these are added to the
        // FAQ widget in array order.
        JsonValue jsonValue = jsonReader.parse(getLocalizedString("redeemArrayFaq", faqLocalizedJsonString));
        Iterator<JsonValue> iterator = jsonValue.iterator();

        while (iterator.hasNext()) {
            JsonValue value = iterator.next();
            redeemFaqAnsDtoArrayList.add(new RedeemConfigDTO.RedeemFaqAnsDto(value));
        }

        for (int i = 0; i < redeemFaqAnsDtoArrayList.size(); i++) {
            faqWidget.addFaq(redeemFaqAnsDtoArrayList.get(i).getQuestion(), redeemFaqAnsDtoArrayList.get(i).getAnswer());
        }
        termsAndConditionTable.add(faqWidget).expandX().fillX();
        termsAndConditionTable.row();
        UILabel.UILabelStyle labelsmallStyle1 = FontAssets.labelStyle(FontType.LIGHT, 12, Color.valueOf("#000000"));


        Table termsAndConditionLinkedTable = new Table();
        // The terms box has a solid white background whose corner radius scales with screen
        // density (11 × density).
        termsAndConditionLinkedTable.setBackground(new BoxDrawable().fillSolid(Color.valueOf("#FFFFFF")).radius(screen.density * 11));
        termsAndConditionLinkedTable.padLeft(contentPad).padRight(contentPad);
        termsAndConditionLinkedTable.add(new UnderlinedUILabel(getLocalizedString("termsnConditions_RS", "Terms & Conditions"), labelsmallStyle1)).padTop(sidePad * 0.8f).padBottom(sidePad).expandX().align(Align.left);
        termsAndConditionTable.add(termsAndConditionLinkedTable).expandX().fillX().padTop(sidePad);
        // The listener sits on the whole white box, so a tap anywhere on it opens the config's
        // terms link in the browser, once the network check passes.
        termsAndConditionLinkedTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (!screen.platformController.isNetworkConnected()) {
                    screen.platformController.showShortToast(getLocalizedString("internetConnectionLost_TM", "Please check your internet connection!"));
                    return;
                }
                screen.platformController.openUrlInBrowser(redeemConfigDTO.getTermsAndConditionsTextLink());
            }
        });
        contentTable.add(termsAndConditionTable).expandX().fillX();
        contentTable.row();


        ScrollPane scrollPane = new ScrollPane(contentTable);
        // Horizontal scrolling is turned off, so the content only scrolls vertically within the
        // width of the page.
        scrollPane.setScrollingDisabled(true, false);
        pageTable.add(scrollPane).expand().fill().padLeft(contentPad).padRight(contentPad);
    }

    /**
     * Splits the comma-separated redeem values and keeps each value not above the redeemable
     * balance, but only if the balance reaches the threshold. The order is kept and duplicates
     * stay. For example, values "10,50,100", a threshold of 10 and a balance of 60 give
     * ["10","50"], while a balance of 5 gives an empty list. A value or threshold that is not
     * numeric makes Float.parseFloat throw NumberFormatException.
     */
    public void changeSelectedItems() {
        // With a limit of 0, split drops trailing empty strings, so "10,50," yields two values.
        String redeemValues[] = redeemConfigDTO.getRedeemValues().split(",", 0);
        minimumThresholdValue = Float.parseFloat(redeemConfigDTO.getThreshold());
        ArrayList<String> mediatorString = new ArrayList<String>();
        if (userProfile.getRedeemableBalance() >= minimumThresholdValue) {
            for (String redeemValue : redeemValues) {
                if (Float.parseFloat(redeemValue) <= userProfile.getRedeemableBalance()) {
                    mediatorString.add(redeemValue);
                }
            }
        }

        // changeItems takes an array, so the filtered list is copied into one of the same length.
        String[] redeemItems = new String[mediatorString.size()];
        for (int i = 0; i < mediatorString.size(); i++) {
            redeemItems[i] = mediatorString.get(i);
        }
        customSelectBox.changeItems(redeemItems);
    }

    /**
     * Rebuilds the amount list from the current balance, then forces the button disabled. It
     * returns early while no amount or no option is chosen; otherwise it enables the button.
     */
    final void isButtonEnabled() {
        changeSelectedItems();
        redeemButton.setDisabled(true);
        if (GamePreferences.getInstance().getUserLang().equals("pt")) {
            if (customSelectBox.getSelected().equals(getLocalizedString("selectAmount_RS", "Selecione a quantia para resgatar")))
                return;
        } else {
            if (customSelectBox.getSelected().equals(getLocalizedString("selectAmount_RS", "Select amount to redeem")))
                return;
        }
        if (buttonGroup.getCheckedIndex() < 0) {
            return;
        }
        // The button was just set disabled at the top of this method, so this toggle always
        // enables it.
        redeemButton.setDisabled(!redeemButton.isDisabled());
    }

    /**
     * Shows a processing dialog and sends the redeem request. Each listener path hides that
     * dialog, except onError(int, Response), which only calls super.
     */
    private void callRedeemBalanceApi(float redeemableBalance, String paymentName, String paymentMediumMsisdn, long paymentMediumId) {
        ProcessDialog progressDialog = new ProcessDialog(screen, getLocalizedString("processing_TM", "Processing"));
        progressDialog.show();
        ApiListener<String> response = new ApiListener<String>() {
            @Override
            public void onSuccess(String dto) {
                progressDialog.hide();
                JsonReader reader = new JsonReader();
                // The success body is JSON: "resp" holds the message text and "account" holds the
                // three balances.
                JsonValue value = reader.parse(dto);
                RedeemMessageDialog messageDialog = new RedeemMessageDialog(screen, value.getString("resp")) {
                    @Override
                    public void onCloseButtonClicked() {
                        // Closing the message resets the form: the amount list is rebuilt, the
                        // placeholder is restored, the group is cleared and the redeem button is
                        // disabled again.
                        super.onCloseButtonClicked();
                        changeSelectedItems();
                        customSelectBox.setShowingText(getLocalizedString("selectAmount_RS", "Select amount to redeem"));
                        buttonGroup.remove();
                        buttonGroup.uncheckAll();
                        redeemButton.setDisabled(true);
                    }
                };
                messageDialog.show();
                JsonValue userProfileValues = value.get("account");
                // The wallet shows the raw float. The profile balances pass through
                // GameUtils.getValueString and Float.parseFloat, so the profile keeps the
                // formatted value.
                moneyWallet.setAmount(userProfileValues.getFloat("redeemableBalance"));
                userProfile.setRedeemableBalance(Float.parseFloat(GameUtils.getValueString(userProfileValues.getFloat("redeemableBalance"))));
                userProfile.setPlayingBalance(Float.parseFloat(GameUtils.getValueString(userProfileValues.getFloat("playingBalance"))));
                userProfile.setEarningBalance(Float.parseFloat(GameUtils.getValueString(userProfileValues.getFloat("earningBalance"))));
                screen.updateBalance();
                System.out.println("callRedeemBalanceApi" + value);
            }

            @Override
            public void onError(int errorCode, String dto) {
                System.out.println("callRedeemBalanceApi" + dto);
                screen.platformController.showShortToast(dto);
                progressDialog.hide();
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                progressDialog.hide();
                // For status 407, the body is uncompressed and parsed as JSON, and its text form
                // is split on "@". The first two parts become the maintenance title and message.
                // If the uncompressed text is empty, no dialog is shown; any other status only
                // shows a maintenance toast.
                if (response.getStatus() == 407) {
                    String decodedResponse = GameUtils.uncompress(response.getResponse());
                    if (!decodedResponse.isEmpty()) {
                        String messageString[] = new JsonReader().parse(decodedResponse).toString().split("@");
                        maintenanceDialog = new MaintenanceDialog(screen, messageString[0], messageString[1]) {
                            @Override
                            public void onCloseAndOkayClick() {
                                super.onCloseAndOkayClick();
                                // Gdx.app.postRunnable runs the exit on the render thread after
                                // the dialog's own close handling has finished.
                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        Gdx.app.exit();
                                    }
                                });
                            }
                        };
                        maintenanceDialog.show();
                    }
                } else {
                    screen.platformController.showShortToast(getLocalizedString("redeemUnderMaintenance_RUM", "Redeem Under Maintenance!"));
                }
            }

            @Override
            public void onError(int errorCode, Response response) {
                super.onError(errorCode, response);
            }

            @Override
            public void onFail(String dto) {
                System.out.println("callRedeemBalanceApi" + dto);
                screen.platformController.showShortToast(dto);
                progressDialog.hide();
            }
        };
        // The request is sent only after the listener exists. The arguments go in this order:
        // msisdn, amount, payment medium id, then option name.
        APIController.instance(controller).redeemAmount(response, paymentMediumMsisdn, redeemableBalance, paymentMediumId, paymentName);
    }


}
