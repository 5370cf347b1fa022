/*
 * A button with an icon and a label that works in two modes chosen by userTurn. Outside the user's
 * turn, a click flips the checked state and the icon shows the style's checked or unchecked
 * drawable. During the turn, updateButton shrinks the icon cell to zero and clicks go to
 * onButtonClickedOnTurn, a hook that does nothing here. Sizes come from the style's landscape or
 * portrait values. resetButton returns the button to a hidden, unchecked, off-turn state.
 */
package com.pelrorex.big.games.pokerv2.common.widgets.buttons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.pelrorex.big.games.pokerv2.common.listeners.ScreenOrientationListener;
import com.pelrorex.big.games.pokerv2.common.styles.PokerButtonStyle;
import com.pelrorex.big.games.pokerv2.common.widgets.PokerWorld;
import com.pelrorex.big.ui.widgets.label.UILabel;

public class PokerButton extends Button implements ScreenOrientationListener {

	protected PokerWorld pokerWorld;
	protected PokerButtonStyle style;

	protected String labelText;
	protected int amount;
	protected boolean userTurn;

	protected ClickListener clickListener;
	protected ButtonStyle buttonStyle;
	protected UILabel buttonLabel;
	protected Image iconImage;
	protected Cell<Image> iconCell;

	@Override
	public boolean isPressed() {
		return clickListener.isVisualPressed();
	}

	public PokerButton(PokerWorld pokerWorld, PokerButtonStyle style, String text) {
		this.setName(text);
		this.pokerWorld = pokerWorld;
		this.style = style;
		this.labelText = text;

		// These calls change the style's up drawable object itself, so every widget sharing that
		// style gets zero padding and the 20x20 minimum.
		style.up.setMinSize(20.0f, 20.0f);
		style.up.setLeftWidth(0.0f);
		style.up.setRightWidth(0.0f);
		style.up.setTopHeight(0.0f);
		style.up.setBottomHeight(0.0f);

		// Up and checked use the plain drawable. The pressed look is a gray-tinted copy, so the
		// shared drawable keeps its own color.
		this.buttonStyle = new ButtonStyle(style.up, style.up.tint(Color.valueOf("#B0B0B0")), style.up);

		initialize();
	}

	protected void initialize() {
		// Removes the listeners Button adds itself, so the checked state changes only through the
		// click listener below.
		clearListeners();
		setTouchable(Touchable.enabled);

		clickListener = new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				event.handle();
				if (!isVisible()) {
					return;
				}
				if (userTurn) {
					onButtonClickedOnTurn();
				} else {
					setChecked(!isChecked());
				}
			}
		};
		addListener(clickListener);

		setStyle(buttonStyle);

		// The icon and label must exist before resetButton runs, because it resizes iconCell and
		// sets the label text.
		iconCell = add(iconImage = new Image(style.uncheckedIcon)).width(style.iconWidth).height(style.iconHeight).padRight(style.iconPad);
		add(buttonLabel = new UILabel(labelText, style.labelStyle));

		resetButton();
	}

	@Override
	public void setChecked(boolean isChecked) {
		super.setChecked(isChecked);

		// During the turn the icon cell has zero size, so the icon drawable is left unchanged.
		if (!this.userTurn) {
			if (isChecked()) {
				iconImage.setDrawable(style.checkedIcon);
			} else {
				iconImage.setDrawable(style.uncheckedIcon);
			}
		}
	}

	public void resetButton() {
		userTurn = false;
		buttonLabel.setText(labelText);
		iconCell.size(style.iconWidth, style.iconHeight).padRight(style.iconPad);
		iconImage.setVisible(true);
		invalidate();

		if (isLandscape()) {
			onLandscape();
		} else {
			onPortrait();
		}
		// Every reset ends hidden and unchecked. Because userTurn is already false, setChecked
		// also puts back the unchecked icon.
		setVisible(false);
		setChecked(false);
	}

	@Override
	public boolean isLandscape() {
		return pokerWorld.isLandscape();
	}

	@Override
	public void onLandscape() {
		clearActions();
		setSize(style.width.landscape.floatValue(), style.height.landscape.floatValue());
	}

	@Override
	public void onPortrait() {
		clearActions();
		setSize(style.width.portrait.floatValue(), style.height.portrait.floatValue());
	}

	public int getAmount() {
		return Math.round(amount);
	}

	public void setAmount(float amount) {
		// Truncates toward zero: 12.9 becomes 12 and -3.7 becomes -3.
		this.amount = (int) amount;
	}

	/*
	 * ************************************* LABEL
	 * **************************************************
	 */

	public void setLabelText(String text) {
		buttonLabel.setText(text);
	}

	/*
	 * ************************************* BUTTONS
	 * **************************************************
	 */

	public void updateButton(boolean turn, boolean turnAvailable, float minRaise, float maxRaise, float callAmount) {
		this.userTurn = turn;

		if (userTurn) {
			// On the user's turn the icon takes no space, so only the label shows.
			iconCell.size(0.0f, 0.0f).padRight(0.0f);
		} else {
			iconCell.size(style.iconWidth, style.iconHeight).padRight(style.iconPad);
		}
		invalidate();
	}

	public void onButtonClickedOnTurn() {

	}

	public boolean processButton(boolean canRaise, boolean canCall, float minRaise, float maxRaise, float callAmount) {
		return false;
	}
}
