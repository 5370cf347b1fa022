/*
 * Shows a prompt to update the app, and it can download and install the update inside the dialog.
 * It builds a header with an icon and two lines of text, then a remote image when the popup has an
 * image URL. Below that it shows an Update button, plus a remind-me-later button when the popup is
 * cancelable. Clicking Update asks the platform to check for an update. On success the buttons are
 * swapped for a progress bar and the download starts. Download callbacks then move the button
 * table to an Install button, or back to the buttons. After a failure, later Update clicks open
 * the popup's action URL instead.
 */
package com.pelrorex.big.ui.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.listeners.UpdateListener;
import com.pelrorex.big.models.PopupDTO;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.MaskedImage;
import com.pelrorex.big.ui.widgets.buttons.UITextButton;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.GdxListener;
import com.pelrorex.big.utils.MaskShader;
import com.pelrorex.big.utils.UIAssets;
import com.pelrorex.big.utils.downloader.images.TextureDownloader;

public class ForceUpdateDialog extends UIDialog {
    /**
     * Passed to startUpdate once checkUpdate succeeds. Its callbacks rebuild buttonTable, and that
     * rebuilding is posted to the render thread.
     */
    private UpdateListener updateListener;
    /**
     * Set to true by checkUpdate's onFail and onError and by the listener's fail(), and nothing
     * here sets it back. While it is true, Update opens the action URL instead of retrying the
     * in-app update.
     */
    private boolean updateCanceled;
    /**
     * Stays null unless popupDTO is cancelable, which is why showButtons checks it before
     * re-adding it.
     */
    private UITextButton btn_remindMeLater;
    /**
     * Supplies the image URL, the cancelable flag and the fallback action URL that buildUI and the
     * Update click read.
     */
    PopupDTO popupDTO;

    /**
     * popupDTO is assigned before buildUI because buildUI reads it immediately.
     */
    public ForceUpdateDialog(UIScreen screen, PopupDTO popupDTO) {
        super(screen);
        this.popupDTO = popupDTO;
        buildUI();
    }

    /**
     * Left empty, so the back key does not close this dialog.
     */
    @Override
    protected void onBackKeyPressed() {

    }

    /**
     * Left empty, so touching outside does not close the dialog either.
     */
    @Override
    protected void onTouchOutside() {

    }

    @Override
    public void buildUI() {
        final Table contentTable = new Table();

        UIAssets uiAssets = UIAssets.getInstance();

        // Only the top two corners are rounded, scaled by screen density. Zeroing the four
        // paddings afterwards stops the background from adding any inset to the content table.
        final BoxDrawable bodyBackground = new BoxDrawable()
                .radius(screen.density * 18, screen.density * 18, 0, 0)
                .fillSolid(Color.valueOf("#f5f5f5"));
        bodyBackground.setMinSize(48, 48);
        bodyBackground.setLeftWidth(0);
        bodyBackground.setRightWidth(0);
        bodyBackground.setTopHeight(0);
        bodyBackground.setBottomHeight(0);
        contentTable.setBackground(bodyBackground);

        // Dialog text area
        contentTable.padTop(sidePad / 5);

        final Table body = new Table();

        // The icon is a square sized to 16.7% of the screen width, for example 180 px on a 1080 px
        // screen.
        final TextureRegion iconRegion = uiAssets.findRegion("app_update_icon");
        final Image icon = new Image(iconRegion);
        body.add(icon)
                .width(screen.width * 0.167f)
                .height(screen.width * 0.167f)
                .padTop(sidePad / 2)
                .padBottom(sidePad / 2)
                .padLeft(contentPad)
                .padRight(contentPad / 2);

        final Table textTable = new Table();
        final UILabel.UILabelStyle style1 = FontAssets.labelStyle(FontType.BOLD, 18, Color.valueOf("000000"));
        textTable.add(new UILabel(getLocalizedString("updateAppText_FD", "Update the App"),
                style1)).left();
        textTable.row();
        final UILabel.UILabelStyle style2 = FontAssets.labelStyle(FontType.LIGHT, 12, Color.valueOf("000000"));
        textTable.add(new UILabel(getLocalizedString("checkOutText_FD", "Check out what's new in this update"),
                style2))
                .padTop(sidePad / 4)
                .expandX()
                .fillX();
        textTable.row();

        // The text column expands to fill the width the icon leaves over.
        body.add(textTable)
                .center()
                .padLeft(contentPad)
                .expandX()
                .fillX();
        contentTable.add(body)
                .padTop(sidePad)
                .padBottom(sidePad / 3)
                .padLeft(contentPad)
                .padRight(contentPad)
                .expandX()
                .fillX();

        contentTable.row();

        // Popup image
        final BoxDrawable imageDrawable = new BoxDrawable()
                .radius(screen.density * 10)
                .fillSolid(Color.valueOf("#FFFFFF"));
        final Table imageTable = new Table();
        imageTable.setBackground(imageDrawable);
        // A remote image is added only for a non-null, non-empty URL. The white rounded table is
        // still added below in every case.
        if (popupDTO.getImageUrl() != null && !popupDTO.getImageUrl().isEmpty()) {
            // The plain pixel texture serves as the mask, and the compiled state of the shared
            // shader program is passed through.
            MaskShader maskShader = new MaskShader(
                    uiAssets.pixelTexture, uiAssets.maskShaderProgram, uiAssets.maskShaderProgram.isCompiled()
            );

            // The image starts out as the pixel texture, and the downloader is given maskedImage
            // as its target.
            MaskedImage maskedImage = new MaskedImage(uiAssets.pixelTexture, maskShader);
            TextureDownloader.getInstance().download(popupDTO.getImageUrl(), maskedImage);
            // The width leaves sidePad free on both sides, and the height is 0.675 of the dialog
            // width. For width 1000 and sidePad 40 the image is 920 by 675.
            imageTable.add(maskedImage).width(width - (2 * sidePad)).height(width * 0.675f);
            imageTable.padBottom(contentPad).padTop(contentPad);

        }
        contentTable.add(imageTable)
                .pad(sidePad)
                .expandX()
                .fillX();

        contentTable.row();

        // Update Now / Remind me Later Part
        final float maxButtonWidth = width * 0.8f;
        final TextureRegion buttonFrame = uiAssets.findRegion("btn_main");
        float closeButtonHeight = DrawableUtils.getHeight(buttonFrame, maxButtonWidth);
        final UITextButton.UITextButtonStyle buttonStyle = new UITextButton.UITextButtonStyle();
        TextureRegionDrawable up = DrawableUtils.getDrawable(buttonFrame, maxButtonWidth, closeButtonHeight);
        // The grey-tinted copy is used only as the disabled look, since no down drawable is set.
        Drawable down = up.tint(Color.valueOf("BBBBBB"));
        buttonStyle.up = up;
        buttonStyle.disabled = down;
        buttonStyle.fontColor = Color.valueOf("FFFFFF");
        buttonStyle.disabledFontColor = Color.valueOf("BBBBBB");
        buttonStyle.fontStyle = FontAssets.fontStyle(FontType.BOLD, 14);

        final UITextButton btn_Update = new UITextButton(getLocalizedString("update_FD", "UPDATE"), buttonStyle);
        btn_Update.setTouchable(Touchable.enabled);

        // Built now but placed in buttonTable only by the completed() callback.
        final UITextButton btn_Install = new UITextButton(getLocalizedString("install_FD", "INSTALL"), buttonStyle);
        btn_Install.setTouchable(Touchable.enabled);

        final Table buttonTable = new Table();
        buttonTable.add(btn_Update)
                .width(maxButtonWidth)
                .height(closeButtonHeight)
                .padBottom(sidePad + contentPad / 2)
                .row();
        contentTable.add(buttonTable).row();

        if (popupDTO.isCancelable()) {
            final UITextButton.UITextButtonStyle remindMeLaterButtonStyle = new UITextButton.UITextButtonStyle();
            remindMeLaterButtonStyle.fontColor = Color.valueOf("#FD8855");
            remindMeLaterButtonStyle.fontStyle = FontAssets.fontStyle(FontType.BOLD, 14);
            remindMeLaterButtonStyle.up = new BoxDrawable()
                    .radius(screen.density * 22)
                    .fillSolid(Color.valueOf("f5f5f5"))
                    .outline(3, Color.valueOf("#FD8855"));
            btn_remindMeLater = new UITextButton(getLocalizedString("remindMe_FD", "REMIND ME LATER"), remindMeLaterButtonStyle);
            btn_remindMeLater.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // Only hides the dialog; no update state changes.
                    hide();
                }
            });
            // The negative top pad pulls this button up into the Update button's bottom padding.
            buttonTable.add(btn_remindMeLater)
                    .width(maxButtonWidth)
                    .height(closeButtonHeight)
                    .padTop(-contentPad)
                    .padBottom(sidePad + contentPad / 2)
                    .row();
        }

        // End Update Now / Remind me Later Part

        contentTable.pack();
        // After pack() the width is forced to the dialog width, while the packed height is kept.
        contentTable.setSize(width, contentTable.getHeight());
        addActor(contentTable);

        BoxDrawable loadingTrackDrawable = new BoxDrawable().fillSolid(Color.valueOf("C7C7C7"));
        BoxDrawable loadingDrawable = new BoxDrawable().fillSolid(Color.valueOf("#078B4E"));
        UILabel.UILabelStyle progressStyle = FontAssets.labelStyle(FontType.LIGHT, 12, Color.valueOf("000000"));
        // Not placed yet; it replaces the buttons only after checkUpdate succeeds.
        ProgressBar progressBar = new ProgressBar(loadingTrackDrawable, loadingDrawable, progressStyle);
        // The bar is two text lines tall so that the centered percentage label fits.
        float progressBarHeight = progressStyle.fontStyle.getLineHeight() * 2;

        // After an update error or failure: Update again, and remind-me-later where it was built.
        final Runnable showButtons = new Runnable() {
            @Override
            public void run() {
                // Clearing first is needed because buttonTable may hold the progress bar at this
                // point.
                buttonTable.clear();
                buttonTable.add(btn_Update).width(maxButtonWidth).height(closeButtonHeight)
                        .padBottom(sidePad + contentPad / 2).row();
                if (btn_remindMeLater != null) {
                    buttonTable.add(btn_remindMeLater).width(maxButtonWidth).height(closeButtonHeight)
                            .padTop(-contentPad).padBottom(sidePad + contentPad / 2).row();
                }
            }
        };

        updateListener = new UpdateListener() {
            @Override
            public void update(final long currentSize, final long totalSize) {
                // currentSize over totalSize gives a fraction, and totalSize must be positive for
                // it to fall in 0..1. For example, 3,000,000 of 12,000,000 bytes gives 0.25, which
                // the label shows as the rounded value of 25 followed by the localized text.
                final float percent = currentSize / (float) totalSize;
                // Only stores the fraction; the fill width changes the next time
                // ProgressBar.layout() runs.
                progressBar.update(percent);
                // The label text is set on the render thread through postRunnable, not on the
                // thread that reports progress.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        String downloadText = getLocalizedString("download_FD", "% downloaded.");
                        progressBar.label.setText(GameUtils.roundValue(percent * 100) + downloadText);
                    }
                });
            }

            @Override
            public void completed() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Replaces the progress bar with the Install button, which calls
                        // installUpdate.
                        buttonTable.clear();
                        buttonTable.add(btn_Install).width(maxButtonWidth).height(closeButtonHeight);
                    }
                });
            }

            @Override
            public void error(String message) {
                // A retryable error: it toasts the message and restores the buttons.
                // updateCanceled is left alone, so the next click tries the in-app update again.
                screen.platformController.showShortToast(message);
                Gdx.app.postRunnable(showButtons);
            }

            @Override
            public void fail(String message) {
                // Unlike error(), this also sets updateCanceled, so the restored Update button
                // opens the action URL on the next click.
                screen.platformController.showShortToast(message);
                updateCanceled = true;
                Gdx.app.postRunnable(showButtons);
            }
        };

        btn_Update.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                // After a failed in-app update, fall back to opening the store page
                if (updateCanceled) {
                    // Once an attempt has failed, the click skips the whole checkUpdate flow.
                    screen.platformController.openUrlInBrowser(popupDTO.getActionUrl());
                    return;
                }
                // The blocking dialog covers the checkUpdate call, and each of its three callbacks
                // hides it.
                final ProcessDialog processDialog = new ProcessDialog(screen, getLocalizedString("installing_FD", "Installing"));
                processDialog.show();
                screen.platformController.checkUpdate(new GdxListener<Integer>() {
                    @Override
                    public void onSuccess(Integer response) {
                        processDialog.hide();

                        // The buttons are swapped for the progress bar before startUpdate, so the
                        // first progress callback has a bar to fill.
                        buttonTable.clear();
                        buttonTable.add(progressBar).expandX().fillX().height(progressBarHeight);
                        screen.platformController.startUpdate(updateListener);
                    }

                    @Override
                    public void onFail(String error) {
                        // Buttons are not rebuilt here because buttonTable still holds them. Only
                        // the flag changes, which sends the next click to the store URL.
                        processDialog.hide();
                        screen.platformController.showShortToast(error);
                        updateCanceled = true;
                    }

                    @Override
                    public void onError(String error) {
                        // Handled the same way as onFail: hide, toast, and switch Update to the
                        // browser fallback.
                        processDialog.hide();
                        screen.platformController.showShortToast(error);
                        updateCanceled = true;
                    }
                });
            }
        });

        btn_Install.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                screen.platformController.installUpdate();
            }
        });
    }

    /**
     * A bar made of three layers: a background that fills the widget, a fill image inset by 5% of
     * the height on every side, and a centered label on top.
     */
    private class ProgressBar extends WidgetGroup {
        private Image backgroundImage;
        private Image fillImage;
        private float outline;
        private float fillWidth;
        private float percent;
        private UILabel label;

        public ProgressBar(Drawable background, Drawable fill, UILabel.UILabelStyle labelStyle) {
            backgroundImage = new Image(background);
            backgroundImage.setFillParent(true);
            addActor(backgroundImage);

            fillImage = new Image(fill);
            addActor(fillImage);

            label = new UILabel("", labelStyle);
            label.setFillParent(true);
            label.setAlignment(Align.center);
            addActor(label);

        }

        /**
         * Records the fraction only; updateFillWidth is called only from layout().
         */
        public void update(float percent) {
            this.percent = percent;
        }

        /**
         * Worked example for a bar 300 wide and 40 high: outline is 2, fillWidth is 296, and the
         * fill is 36 high at position (2, 2). At percent 0.5 it is 148 wide.
         */
        @Override
        public void layout() {
            super.layout();
            outline = getHeight() * 0.05f;
            fillWidth = getWidth() - (outline * 2);
            fillImage.setHeight(getHeight() - (outline * 2));
            fillImage.setPosition((getWidth() - fillWidth) / 2, (getHeight() - fillImage.getHeight()) / 2);
            updateFillWidth();
        }

        /**
         * Scales the inset width by the stored fraction, so 0 hides the fill and 1 spans the whole
         * inset.
         */
        private void updateFillWidth() {
            fillImage.setWidth(fillWidth * percent);
        }
    }
}
