/*
 * Builds a rounded white pill that shows a number, with an optional leading image, currency text
 * and trailing icon, laid out in that column order. All sizes and padding derive from the bold
 * size-12 font's line height, so the images match the text. Setters return the table for chaining,
 * and setAmount stores the raw value while displaying it formatted by GameUtils.
 */
package com.pelrorex.big.ui.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.GameUtils;

public class WalletTable extends Table {

	private UILabel label, currencyLabel;
	private Image lead, icon;
	private Cell<Image> leadCell, iconCell;
	private float pad, leadSize, iconSize, amount;

	private UILabel.UILabelStyle labelStyle;

	public WalletTable(boolean withCurrency) {
		setName("WalletTable");
		setBackground(new BoxDrawable().fillSolid(Color.valueOf("#ffffff"))
				.radius(24));
		labelStyle = FontAssets.labelStyle(FontType.BOLD, 12, Color.valueOf("000000"));

		leadSize = labelStyle.fontStyle.getLineHeight() * 0.9f;
		iconSize = labelStyle.fontStyle.getLineHeight();

		// With a line height of 20, leadSize is 18, iconSize is 20 and pad is 4.5; without a
		// currency column, the left padding doubles to 9.
		pad = leadSize * 0.25f;

		if (withCurrency) {
			padLeft(pad);
			padRight(pad);
		} else {
			padLeft(pad * 2);
			padRight(pad);
		}

		lead = new Image();
		lead.setScaling(Scaling.contain);
		// The lead and icon cells are kept so their size and padding can be set later; until
		// setLead or setIcon is called, they have no explicit size.
		leadCell = add(lead);

		label = new UILabel("", labelStyle);

		if (withCurrency) {
			currencyLabel = new UILabel("", labelStyle);
			add(currencyLabel).padLeft(pad).padRight(pad / 2);
		}

		add(label).padRight(pad);

		icon = new Image();
		icon.setScaling(Scaling.contain);
		iconCell = add(icon).padRight(pad);
	}

	public WalletTable setLead(TextureRegion lead) {

		this.lead.setDrawable(new TextureRegionDrawable(lead));

		leadCell.width(leadSize).height(leadSize).padRight(pad);

		return this;
	}

	public WalletTable setIcon(TextureRegion icon) {

		this.icon.setDrawable(new TextureRegionDrawable(icon));

		iconCell.width(iconSize).height(iconSize).padLeft(pad);

		return this;
	}

	/**
	 * This replaces the constructor's table padding: with iconSize 20 and pad 4.5, the right
	 * padding becomes 15.5 and the left padding 20.
	 */
	public WalletTable setIconSpace() {

		padRight(iconSize - pad); // Make it symmetry with space on other side

		padLeft(iconSize);

		return this;
	}

	/**
	 * Requires a table built with withCurrency true, because currencyLabel is created only in that
	 * case.
	 */
	public WalletTable setCurrencyLabel(String currency) {

		currencyLabel.setText(currency);

		return this;
	}

	public void setAmount(float value) {

		this.amount = value;

		setText(GameUtils.getValueString(value));
	}

	public float getAmount() {
		return amount;
	}

	private void setText(String text) {
		label.setText(text);
	}
}
