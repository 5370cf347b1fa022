/*
 * Shows a "payment pending" panel centered in the dialog, with an image, a title, a refund note
 * and a back-to-home button, plus a close button at the panel's top-right corner. The constructor
 * loads the asset singleton before calling buildUI, which reads every region from it. Both buttons
 * hide the dialog and then call setHomeScreen, which replaces the controller's screen with a new
 * HomeScreen on the next frame.
 */
package com.pelrorex.big.ui.dialogs;

import com.badlogic.gdx.Gdx;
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
import com.pelrorex.big.ui.screens.HomeScreen;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.CloseButton;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.UIAssets;

public class SubscriptionPendingDialog extends UIDialog {
	GamePreferences preferences;
	UIAssets uiAssets;

	public SubscriptionPendingDialog(UIScreen screen) {
		super(screen);
		setName("SubscriptionPendingDialog");
		preferences = GamePreferences.getInstance();
		uiAssets = UIAssets.getInstance();
		buildUI();
	}

	@Override
	public void buildUI() {
		// Clearing first lets buildUI run again without stacking a second panel over the first.
		clear();
		clearChildren();
		preferences = GamePreferences.getInstance();

		Table pendingTable = new Table();

		TextureRegion bg = uiAssets.findRegion("subscrition_pop_bg");
		// For a 1080-wide dialog the background is 896.4 wide, and its height is derived from the
		// region at that width.
		float width = this.width * 0.83f;
		float height = DrawableUtils.getHeight(bg, width);
		pendingTable.setBackground(DrawableUtils.getDrawable(bg, width, height));
		pendingTable.padLeft(sidePad).padRight(sidePad).padBottom(sidePad);

		Table pendingTable2 = new Table();
		TextureRegion logo = uiAssets.findRegion("payment_pending_img");
		float w = this.width * 0.383f;
		float h = DrawableUtils.getHeight(logo, w);
		Image logoImage = new Image(logo);
		pendingTable2
				.add(logoImage)
				.width(w)
				.height(h)
				.padRight(contentPad)
				.row();
		pendingTable
		.add(pendingTable2)
		.padTop(sidePad)
		.row();

		UILabel.UILabelStyle gemSq = FontAssets.labelStyle(FontType.MEDIUM,
				18f, Color.valueOf("#000000"));
		Table paymentPendingTable = new Table();
		paymentPendingTable.add(new UILabel(getLocalizedString("paymentPending_PM", "Payment Pending"),
				gemSq));
		pendingTable.add(paymentPendingTable).padTop(sidePad)
				.row();


		Table messageTable = new Table();
		UILabel.UILabelStyle msgTextSt = FontAssets.labelStyle(
				FontType.REGULAR, 12f, Color.valueOf("000000"));
		UILabel loaderText = new UILabel(getLocalizedString("debitMoney_PM", "In case your payment fails, the debited\n "
				+ "money will be refunded to you."),
				msgTextSt);
		loaderText.setAlignment(Align.center);

		messageTable
		.add(loaderText)
		.expandX()
		.align(Align.center)
		.padBottom(contentPad);
		pendingTable.add(messageTable).padTop(sidePad)
		.row();

		TextureRegion sectionButtonBg = uiAssets
				.findRegion("button_orange_premium");
		// At 0.78 of the dialog width, the button (842.4 on 1080) is a little narrower than the
		// 0.83-wide background.
		float btWidth = this.width * 0.78f;
		float btHeight = DrawableUtils.getHeight(sectionButtonBg, btWidth);
		Table purchaseButton = new Table();
		purchaseButton.setTouchable(Touchable.enabled);
		purchaseButton.setBackground(DrawableUtils.getDrawable(sectionButtonBg,
				btWidth, btHeight));

		UILabel.UILabelStyle purchaseText = FontAssets.labelStyle(
				FontType.BOLD, 14.66f, Color.valueOf("FFFFFF"));
		purchaseButton
				.add(new UILabel(getLocalizedString("backButton_PM", "BACK TO HOME"),
						purchaseText));
		// expandY with bottom alignment gives the button's cell any spare table height and pins
		// the button to the lower edge.
		pendingTable
				.add(purchaseButton)
				.width(btWidth)
				.height(btHeight)
				.expandY()
				.align(Align.bottom)
				.padBottom(contentPad / 2f);

		// Marking the event handled makes the stage report the touch as consumed.
		purchaseButton.addListener(new ClickListener(){
			public void clicked(InputEvent inputEvent, float x, float y){
				inputEvent.handle();
				hide();
				setHomeScreen();
			}
		});


		// pack sizes the table to its preferred size so the centering below reads real dimensions;
		// a 900-wide table in a 1080-wide dialog lands at x = 90.
		pendingTable.pack();
		pendingTable.setSize(pendingTable.getWidth(), pendingTable.getHeight());
		pendingTable.setX((this.width - pendingTable.getWidth()) / 2f);
		pendingTable.setY((this.height - pendingTable.getHeight()) / 2f);
		this.addActor(pendingTable);
		// It is added after the panel, so it draws on top of it.
		CloseButton closeButton = new CloseButton(screen,
				Color.valueOf("00000030"));
		// It is inset from the panel's top-right corner by 1.2 times its own size: with panel x
		// 90, panel width 900 and button width 60, x = 918.
		closeButton.setX(pendingTable.getX() + pendingTable.getWidth() - closeButton.getWidth() * 1.2f);
		closeButton.setY(pendingTable.getY() + pendingTable.getHeight() - closeButton.getHeight() * 1.2f);
		addActor(closeButton);
		closeButton.setTouchable(Touchable.enabled);
		closeButton.addListener(new ClickListener(){
			public void clicked(InputEvent inputEvent, float x, float y){
				inputEvent.handle();
				hide();
				setHomeScreen();
			}
		});
	}

	/**
	 * postRunnable defers the screen switch to the next frame on the render thread, so it happens
	 * after the current input event finishes. It hides this dialog itself, so it also works when
	 * called on its own.
	 */
	public void setHomeScreen(){
		Gdx.app.postRunnable(new Runnable(){
			@Override
			public void run() {
				SubscriptionPendingDialog.this.hide();
				controller.setScreen(new HomeScreen(controller, false, false));
			}
		});
	}
}
