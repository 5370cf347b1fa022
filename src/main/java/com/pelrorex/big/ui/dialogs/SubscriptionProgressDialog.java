/*
 * Shows a passive "payment in progress" panel centered in the dialog. It holds a spinner animation
 * on dialogs taller than 1700 or a still image otherwise, then a title and a wait message. The
 * constructor loads the asset singleton before buildUI, which reads it. No button or listener is
 * built here, so the panel has no control of its own.
 */
package com.pelrorex.big.ui.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.SpriteSheetAnimationBuilder;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.UIAssets;

public class SubscriptionProgressDialog extends UIDialog {
	GamePreferences preferences;
	UIAssets uiAssets;

	public SubscriptionProgressDialog(UIScreen screen) {
		super(screen);
		setName("SubscriptionProgressDialog");
		preferences = GamePreferences.getInstance();
		uiAssets = UIAssets.getInstance();
		buildUI();
	}

	@Override
	public void buildUI() {
		// Clearing first lets buildUI be called again without stacking panels.
		clear();
		clearChildren();
		preferences = GamePreferences.getInstance();

		Table progressTable = new Table();

		TextureRegion bg = uiAssets.findRegion("subscrition_pop_bg");
		float width = this.width * 0.83f;
		float height = DrawableUtils.getHeight(bg, width);
		progressTable.setBackground(DrawableUtils.getDrawable(bg, width, height));
		progressTable.padLeft(sidePad).padRight(sidePad).padBottom(sidePad);

		Table progressTable2 = new Table();
		// The box size comes from the payment_pending_img region in both branches, so the
		// animation and the still image take the same space; for a 1080-wide dialog, w is 413.64.
		float w = this.width * 0.383f;
		float h = DrawableUtils.getHeight(uiAssets.findRegion("payment_pending_img"),w);
		if(this.height > 1700f) {
			SpriteSheetAnimationBuilder runningAnimation = new SpriteSheetAnimationBuilder(screen);
			// The animation is sized as an h-by-h square with its origin at the center, inside a
			// w-by-h cell.
			runningAnimation.setSize(h, h);
			runningAnimation.setOrigin(h / 2f, h / 2f);
			progressTable2.add(runningAnimation)
					.width(w)
					.height(h)
					.padRight(contentPad)
					.row();
		}
		else {
			// The still image is the background of the otherwise empty inner table rather than a
			// cell in it.
			TextureRegion logo = uiAssets.findRegion("inprogres_img");
			progressTable2.setBackground(DrawableUtils.getDrawable(logo,w,h));
		}

		progressTable
				.add(progressTable2)
		.padTop(sidePad)
		.row();

		UILabel.UILabelStyle gemSq = FontAssets.labelStyle(FontType.MEDIUM,
				18f, Color.valueOf("#000000"));
		Table paymentProgressTable = new Table();
		paymentProgressTable.add(new UILabel(getLocalizedString("paymentProgress_PM", "Payment In Progress"),
				gemSq));
		progressTable.add(paymentProgressTable).padTop(sidePad)
				.row();


		Table messageTable = new Table();
		UILabel.UILabelStyle msgTextSt = FontAssets.labelStyle(
				FontType.REGULAR, 12f, Color.valueOf("000000"));
		UILabel loaderText = new UILabel(getLocalizedString("initiatedPaymentRequest_PM", "Please wait for few minutes, \n"
				+ "We have initiated the payment request."),
				msgTextSt);
		loaderText.setAlignment(Align.center);

		messageTable
		.add(loaderText)
		.expandX()
		.align(Align.center)
		.padBottom(contentPad);
		progressTable.add(messageTable).padTop(sidePad)
				.row();

		TextureRegion sectionButtonBg = uiAssets
				.findRegion("button_orange_premium");
		float btWidth = this.width * 0.78f;
		float btHeight = DrawableUtils.getHeight(sectionButtonBg, btWidth);


		// pack gives the panel its preferred size before centering: a 900-wide panel in a
		// 1080-wide dialog gets x = 90.
		progressTable.pack();
		progressTable.setSize(progressTable.getWidth(), progressTable.getHeight());
		progressTable.setX((this.width - progressTable.getWidth()) / 2f);
		progressTable.setY((this.height - progressTable.getHeight()) / 2f);
		this.addActor(progressTable);

	}


}
