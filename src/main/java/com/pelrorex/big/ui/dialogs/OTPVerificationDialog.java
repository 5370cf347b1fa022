/*
 * Shows a full-screen dialog that collects a four-digit one-time code sent to a phone number,
 * checks it with the server, and runs a resend countdown. The constructor stores the config and
 * number, sets this dialog as listener on the platform SMS receiver, and builds the layout. show
 * registers the receiver, starts the SMS retriever and starts the countdown; hide undoes the
 * registration and stops the countdown, so every exit goes through hide. Typing in the four
 * single-digit fields moves focus and enables submit only when all four hold a digit; submit calls
 * verifyOTP. When the countdown ends a resend link appears that requests a new code and restarts
 * the countdown.
 */
package com.pelrorex.big.ui.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.models.ProfileDialogConfig;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.ContentTable;
import com.pelrorex.big.ui.widgets.TopBar;
import com.pelrorex.big.ui.widgets.UITextField;
import com.pelrorex.big.ui.widgets.buttons.UIButton;
import com.pelrorex.big.ui.widgets.buttons.UITextButton;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.ui.widgets.label.UnderlinedUILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.SmsListener;
import com.pelrorex.big.utils.SmsReceiver;
import com.pelrorex.big.utils.TimeCounter;
import com.pelrorex.big.utils.TimeCounterListener;
import com.pelrorex.big.utils.UIAssets;

import java.util.ArrayList;
import java.util.List;

public class OTPVerificationDialog extends UIDialog implements SmsListener {

    /**
     * Taken from the platform in the constructor; it is registered in show and unregistered in
     * hide.
     */
    private SmsReceiver smsReceiver;
    private UIButton submitButton;
    /**
     * Both styles are created in buildUI and later used by startResendTimer and showResendButton,
     * so those methods must not run before buildUI.
     */
    private UILabel.UILabelStyle timerStyle;
    private UILabel.UILabelStyle resendStyle;
    /**
     * Holds either the countdown label or the "not received" text with the resend link; every
     * switch clears it first.
     */
    private Table messageTable;
    /**
     * At most one countdown is kept: each new one cancels the previous one first.
     */
    private TimeCounter resendTimer;
    /**
     * The order fields are added in is the digit order of the code sent to the server.
     */
    private List<UITextField> otpFields;

    private GamePreferences preferences;

    ProfileDialogConfig profileDialogConfig;
    private String msisdn;

    public OTPVerificationDialog(UIScreen screen, String msisdn, ProfileDialogConfig profileDialogConfig) {
        super(screen);
        setName("OTPVerificationDialog");
        this.profileDialogConfig = profileDialogConfig;
        this.msisdn = msisdn;
        this.otpFields = new ArrayList<>();
        preferences = GamePreferences.getInstance();
        smsReceiver = screen.platformController.getSmsReceiver();
        // The listener is set before buildUI so it is in place before show registers the receiver.
        smsReceiver.setListener(this);
        buildUI();
    }

    @Override
    public void buildUI() {
        UIAssets uiAssets = UIAssets.getInstance();
        setBackground(uiAssets.pixel.tint(Color.valueOf("f5f5f5")));
        // top bar
        {
            TextureRegion textureRegion = uiAssets.findRegion("bg_bar_top");
            float width = this.width;
            float height = DrawableUtils.getHeight(textureRegion, width);
            Image img = new Image(textureRegion);
            img.setSize(width, height);
            // Places the bar image at the top edge: y is the dialog height minus the image height.
            img.setPosition(0, this.height - height);
            addActor(img);
        }
        {
            Table frame = new Table();
            frame.top();
            frame.setSize(this.width, this.height);

            // top bar
            {
                TopBar topBar = new TopBar(screen);
                topBar.addBackButton(new TopBar.Listener() {
                    @Override
                    public void onClicked() {
                        // hide runs before onEdit, so the receiver is unregistered and the
                        // countdown stopped before the hook runs.
                        hide();
                        onEdit();
                    }
                }).addTitle(profileDialogConfig.getOtpHeaderText()).addSpace();
                frame.add(topBar).width(this.width).height(topBar.getHeight());
                frame.row();
            }
            // content frame
            Table contentFrame;
            {
                contentFrame = new ContentTable(screen);
                contentFrame.top();
                contentFrame.pad(sidePad);
                frame.add(contentFrame).expand().fill().padLeft(contentPad).padRight(contentPad);
            }
            // Layout
            {
                // otp icon
                {
                    TextureRegion textureRegion = uiAssets.findRegion("ic_otp");
                    float width = this.width * 0.15f;
                    float height = DrawableUtils.getHeight(textureRegion, width);
                    Image icon = new Image(textureRegion);
                    contentFrame.add(icon).width(width).height(height).padTop(sidePad * 2).padBottom(sidePad * 2);
                    contentFrame.row();
                }
                // title
                {
                    UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.BOLD, 20f, Color.valueOf("000000"));
                    contentFrame.add(new UILabel(profileDialogConfig.getEnterOtpText(), labelStyle)).padBottom(contentPad * 1.3f);
                    contentFrame.row();
                }

                // otp sent
                {
                    Table sentFrame = new Table();
                    {
                        UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.REGULAR, 14f, Color.valueOf("000000"));
                        UILabel label = new UILabel(profileDialogConfig.getOtpSentText() + " ", labelStyle);
                        sentFrame.add(label);
                    }
                    {
                        UILabel.UILabelStyle numberStyle = FontAssets.labelStyle(FontType.REGULAR, 14f, Color.valueOf("#1B64B9"));
                        UnderlinedUILabel label2 = new UnderlinedUILabel(msisdn, numberStyle);

                        Table editFrame = new Table();
                        editFrame.setTouchable(Touchable.enabled);
                        editFrame.add(label2).padBottom(contentPad / 2).padTop(contentPad / 2);
                        {
                            // ic_edit
                            TextureRegion texture = uiAssets.findRegion("ic_edit");
                            // The edit icon is as tall as the capital letters of the number's
                            // font, and its width is derived from the region for that height.
                            float btnHeight = numberStyle.fontStyle.getCapHeight();
                            float btnWidth = DrawableUtils.getWidth(texture, btnHeight);
                            UIButton editBtn = new UIButton(DrawableUtils.getDrawable(texture, btnWidth, btnHeight));
                            editFrame.add(editBtn).width(btnWidth).height(btnHeight).padLeft(btnWidth / 2);
                        }
                        // The listener sits on the frame rather than the icon, so tapping the
                        // number or the icon both start editing.
                        editFrame.addListener(new ClickListener() {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                super.clicked(event, x, y);
                                hide();
                                onEdit();
                            }
                        });
                        sentFrame.add(editFrame);
                    }
                    contentFrame.add(sentFrame);
                    contentFrame.row();
                }

                // otp fields
                {
                    TextureRegion fieldBg = uiAssets.findRegion("bg_otp_textfield");
                    final UITextField.UITextFieldStyle fieldStyle = new UITextField.UITextFieldStyle();
                    fieldStyle.fontStyle = FontAssets.fontStyle(FontType.BOLD, 16f);
                    fieldStyle.fontColor = Color.valueOf("000000");
                    fieldStyle.keyboardType = Input.OnscreenKeyboardType.NumberPad;

                    // Each field is two font line heights tall; its width is derived from the
                    // background region for that height.
                    float height = fieldStyle.fontStyle.getLineHeight() * 2;
                    float width = DrawableUtils.getWidth(fieldBg, height);
                    fieldStyle.background = DrawableUtils.getDrawable(fieldBg, width, height);
                    NinePatchDrawable cursor = uiAssets.pixel.tint(Color.valueOf("000000"));
                    // The cursor is a 2-pixel-wide black bar as tall as the font's capital
                    // letters.
                    cursor.setMinWidth(2f);
                    cursor.setMinHeight(fieldStyle.fontStyle.getCapHeight());
                    fieldStyle.cursor = cursor;

                    Table otpFieldsTable = new Table();
                    otpFieldsTable.defaults().space(contentPad * 1.5f);
                    // Four fields; updateButtonStatus compares against otpFields.size(), so
                    // changing this count also changes how many digits submit needs.
                    for (int i = 1; i <= 4; i++) {
                        final UITextField otpField = new UITextField("", fieldStyle);
                        otpField.setTextFieldFilter(new UITextField.UITextFieldFilter.DigitsOnlyFilter());
                        // Together with the digit filter, each field can hold at most one digit.
                        otpField.setMaxLength(1);
                        otpField.setAlignment(Align.center);
                        otpField.setFocusTraversal(true);
                        otpFields.add(otpField);
                        otpFieldsTable.add(otpField).width(width).height(height);

                        otpField.setTextFieldListener(new UITextField.UITextFieldListener() {
                            @Override
                            public void keyTyped(UITextField textField, char key) {
                                // A field that holds a digit after a key passes focus on with
                                // next(false); an empty field after backspace (8) or delete (127)
                                // calls next(true), the other direction. Every key rechecks the
                                // submit button.
                                if (!GameUtils.isNullOrEmpty(textField.getText()))
                                    otpField.next(false);
                                else if (key == '\b' || key == 127)
                                    otpField.next(true);
                                updateButtonStatus();
                            }
                        });
                    }
                    contentFrame.add(otpFieldsTable).padTop(sidePad * 1.5f);
                    contentFrame.row();
                }

                // timer text
                {
                    messageTable = new Table();
                    // Stored in fields because the message table is rebuilt later by the countdown
                    // and resend methods.
                    timerStyle = FontAssets.labelStyle(FontType.REGULAR, 12, Color.valueOf("000000"));
                    resendStyle = FontAssets.labelStyle(FontType.MEDIUM, 14, Color.valueOf("#1B64B9"));

                    contentFrame.add(messageTable).padTop(contentPad * 1.5f).padBottom(contentPad * 1.5f);
                    contentFrame.row();
                }

                // submit button
                {
                    TextureRegion textureRegion = uiAssets.findRegion("btn_small");
                    UITextButton.UITextButtonStyle submitButtonStyle = new UITextButton.UITextButtonStyle();
                    submitButtonStyle.fontStyle = FontAssets.fontStyle(FontType.MEDIUM, 16f);
                    submitButtonStyle.fontColor = Color.valueOf("FFFFFF");
                    // In the disabled state the button uses a tinted copy of its background and
                    // semi-transparent text.
                    submitButtonStyle.disabledFontColor = Color.valueOf("FFFFFFBB");
                    float height = submitButtonStyle.fontStyle.getLineHeight() * 2;
                    float width = DrawableUtils.getWidth(textureRegion, height);
                    TextureRegionDrawable drawable = DrawableUtils.getDrawable(textureRegion, width, height);
                    submitButtonStyle.up = drawable;
                    submitButtonStyle.disabled = drawable.tint(Color.valueOf("BBBBBBBB"));
                    submitButton = new UITextButton(profileDialogConfig.getSubmitBtnText(), submitButtonStyle);
                    // Starts disabled and stays so until updateButtonStatus finds all four digits.
                    submitButton.setDisabled(true);
                    contentFrame.add(submitButton).width(width).height(height);
                }
            }
            addActor(frame);

            // The disabled state is checked again in the handler, so an empty or partial code is
            // never sent.
            submitButton.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    event.handle();
                    if (submitButton.isDisabled())
                        return;
                    final ProcessDialog processDialog = new ProcessDialog(screen, profileDialogConfig.getVerifyingOtpText());
                    processDialog.show();
                    // On success a toast is shown, the dialog hides and onVerified runs. On an
                    // error the server message is shown, and code 412 also closes the dialog
                    // without calling either hook. On a failure only the message is shown and the
                    // dialog stays open.
                    APIController.instance(controller).verifyOTP(msisdn, getOTPText(), new ApiListener<String>() {
                        @Override
                        public void onSuccess(String data) {
                            processDialog.hide();
                            screen.platformController.showShortToast(profileDialogConfig.getMobileVerifiedText());
                            hide();
                            onVerified();
                        }

                        @Override
                        public void onError(int code, String message) {
                            processDialog.hide();
                            screen.platformController.showShortToast(message);
                            if (code == 412) {
                                hide();
                            }
                        }

                        @Override
                        public void onFail(String message) {
                            processDialog.hide();
                            screen.platformController.showShortToast(message);
                        }
                    });
                }
            });
        }
    }


    /**
     * Joins the fields in order; empty fields add nothing, so "1", "", "3", "4" gives "134".
     */
    private String getOTPText() {
        StringBuilder otp = new StringBuilder();
        for (UITextField textField : otpFields) {
            otp.append(textField.getText());
        }
        return otp.toString();
    }

    /**
     * Submit is enabled only when the joined length reaches the field count: with one digit per
     * field, three filled fields give length 3 < 4 and the button stays disabled.
     */
    private void updateButtonStatus() {
        String otpText = getOTPText();
        submitButton.setDisabled(otpText.length() < otpFields.size());
    }

    /**
     * Shows the starting time at once, then ticks every 1000 ms. The label update and the switch
     * to the resend link are posted with postRunnable, so they run on the rendering thread.
     */
    private void startResendTimer(long millis) {
        messageTable.clear();
        final UILabel timerLabel = new UILabel(GameUtils.formatTimeWithoutHMSLabel(millis, ":", false), timerStyle);
        messageTable.add(timerLabel);
        // Cancelling before creating a new counter keeps an old one from overwriting the message
        // table later.
        cancelTimer();
        resendTimer = controller.platformController.getTimeCounter(millis, 1000, new TimeCounterListener() {
            @Override
            public void onTick(final long millisUntilFinished) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        timerLabel.setText(GameUtils.formatTimeWithoutHMSLabel(millisUntilFinished, ":", false));
                    }
                });
            }

            @Override
            public void onFinish() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        showResendButton();
                    }
                });
            }
        });
    }

    /**
     * Replaces the countdown with the "not received" text and a tappable resend label in the same
     * table.
     */
    private void showResendButton() {
        messageTable.clear();
        UILabel label1 = new UILabel(profileDialogConfig.getOtpNRText(), timerStyle);
        messageTable.add(label1);
        UILabel resendButton =new UILabel(profileDialogConfig.getResendText(), resendStyle);
        resendButton.setTouchable(Touchable.enabled);
        resendButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Handling the event stops the tap from reaching actors underneath the label.
                event.handle();
                getOTP();
            }
        });
        messageTable.add(resendButton).padLeft(contentPad).padRight(contentPad);
    }

    /**
     * Null-safe because there is no timer before the first show.
     */
    private void cancelTimer() {
        if (resendTimer != null)
            resendTimer.cancel();
    }

    /**
     * Empty here; called after the back button or the number's edit frame is tapped, once the
     * dialog has started hiding.
     */
    public void onEdit() {

    }

    /**
     * Empty here; called only after the server accepts the code and the dialog has started hiding.
     */
    public void onVerified() {

    }

    @Override
    public void onSmsReceived(String message) {

    }

    @Override
    public void onTimeOut() {

    }

    /**
     * The receiver is registered and the retriever started before the countdown begins, and the
     * countdown length comes from the value stored in preferences.
     */
    @Override
    public UIDialog show(Action action) {
        controller.platformController.registerSmsReceiver(smsReceiver);
        controller.platformController.startSmsRetriever();
        startResendTimer(preferences.getOTPResendTime());
        return super.show(action);
    }

    @Override
    public void hide(Action action) {
        controller.platformController.unregisterSmsReceiver(smsReceiver);
        cancelTimer();
        super.hide(action);
    }

    /**
     * The countdown restarts before the request is sent. On an error or failure the message is
     * shown and the resend link returns.
     */
    private void getOTP() {
        startResendTimer(preferences.getOTPResendTime());
        // The request uses the same number shown in the dialog and passed to verifyOTP.
        APIController.instance(controller).getOTP(msisdn, new ApiListener<String>() {
            @Override
            public void onSuccess(String data) {
                preferences.setOTPResendTime(preferences.getOTPResendTime());
            }

            @Override
            public void onError(int code, String message) {
                screen.platformController.showShortToast(message);
                cancelTimer();
                showResendButton();
            }

            @Override
            public void onFail(String message) {
                screen.platformController.showShortToast(message);
                cancelTimer();
                showResendButton();
            }
        });
    }
}
