/*
 * Shows a numeric keypad for entering an amount, holding the typed digits in currentValue. Digit
 * presses append while the value stays within the screen's maxAmountIn; delete removes the last
 * digit; check hides the pad. While the screen's moneyIn flag is set, digit and delete presses
 * hide the pad instead of editing. Each accepted change is passed as an int to update, an empty
 * hook for subclasses. showUI seeds the value from the bottom layer's current amount.
 */
package com.pelrorex.big.games.rocketskill.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.pelrorex.big.games.rocketskill.screens.SkyGameScreen;
import com.pelrorex.big.utils.DrawableUtils;

import java.util.ArrayList;

public class KeyBoard extends SkyDialog {

	KeyBoardStyle style;
	float buttonWidth;
	ArrayList<Table> countingButtons;
	String currentValue = "";

	public KeyBoard(SkyGameScreen gameScreen) {
		super(gameScreen);
		style = new KeyBoardStyle(skyAssets);
		buttonWidth = width * 0.22f;
		buildUI();
	}

	private void buildUI() {
		setTransform(true);
		countingButtons = new ArrayList<>();

		for (int i = 0; i < 10; i++) {
			Table table = countButton(style.keyboardCounting.get(i), i);
			countingButtons.add(table);
		}

		// The digits follow the phone layout 1-2-3, 4-5-6, 7-8-9, with comma, 0 and dot on the
		// last row and the action keys in the right column.
		add(countingButtons.get(1));
		add(countingButtons.get(2));
		add(countingButtons.get(3));
		add(button(style.minus));
		row();
		add(countingButtons.get(4));
		add(countingButtons.get(5));
		add(countingButtons.get(6));
		add(button(style.space));
		row();

		add(countingButtons.get(7));
		add(countingButtons.get(8));
		add(countingButtons.get(9));

		Table deleteButton = button(style.delete);
		deleteButton.setTouchable(Touchable.enabled);
		deleteButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Pressing delete on an empty value changes nothing, but the press animation still
				// plays.
				if (!currentValue.isEmpty()) {
					if (!gameScreen.moneyIn) {
						currentValue = currentValue.substring(0, currentValue.length() - 1);
						if (!currentValue.isEmpty()) {
							update(Integer.parseInt(currentValue));
						} else {
							// Deleting the last digit leaves "0" rather than an empty value, so
							// update always receives a number.
							currentValue = "0";
							update(Integer.parseInt(currentValue));
						}
					} else {
						hideUI();
					}
				}
				deleteButton.addAction(Actions.sequence(
						Actions.scaleTo(0.94f, 0.94f, 0.1f, Interpolation.smooth),
						Actions.scaleTo(1.0f, 1.0f, 0.1f, Interpolation.smooth)));
			}
		});
		add(deleteButton);
		row();

		add(button(style.comma));
		add(countingButtons.get(0));
		add(button(style.dot));

		Table checkButton = button(style.check);
		checkButton.setTouchable(Touchable.enabled);
		checkButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				hideUI();
				checkButton.addAction(Actions.sequence(
						Actions.scaleTo(0.94f, 0.94f, 0.1f, Interpolation.smooth),
						Actions.scaleTo(1.0f, 1.0f, 0.1f, Interpolation.smooth)));
			}
		});
		add(checkButton);
		padTop(padTop);
		padBottom(padBottom * 1.5f);
		pack();
		// Stretches the pad to full screen width and puts its origin at bottom centre, so any
		// scaling grows upward from the bottom edge.
		setSize(width, getHeight());
		setOrigin(getWidth() / 2, 0);
		setBackground(DrawableUtils.getDrawable(style.background, width, getHeight()));
	}

	public void hideUI() {
		setVisible(false);
		// Moves the pad down by its own height, so it sits just below the bottom edge.
		setY(-getHeight());
	}

	public void showUI() {
		// Starting from the current amount means new digits are appended to it.
		currentValue = gameScreen.skyBottomLayer.currentAmount + "";
		setVisible(true);
		setY(0f);
	}

	protected Table countButton(TextureRegion buttonIcon, int number) {
		// Keeps the icon's aspect ratio; e.g. a 200x100 region with buttonWidth 220 gets a height
		// of 110.
		float buttonHeight = buttonWidth * buttonIcon.getRegionHeight() / buttonIcon.getRegionWidth();
		Table buttonTable = new Table();
		buttonTable.setTouchable(Touchable.enabled);
		buttonTable.setTransform(true);
		buttonTable.add(new Image(buttonIcon))
				.width(buttonWidth)
				.height(buttonHeight)
				.padLeft(padLeft / 3f)
				.padRight(padRight / 3f)
				.padBottom(padBottom / 2f);
		buttonTable.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				if (!gameScreen.moneyIn) {
					// Example with maxAmountIn 500: "12" plus 3 gives "123" and is accepted; "123"
					// plus 9 gives "1239", so the value is set to "500" and the max-limit message
					// is shown.
					if (calculateValidAmount(number)) {
						currentValue = currentValue + number;
						if (!currentValue.isEmpty()) {
							update(Integer.parseInt(currentValue));
						}
					} else {
						currentValue = gameScreen.maxAmountIn + "";
						update(Integer.parseInt(currentValue));
						gameScreen.skyBottomLayer.messagePopUp.showMessage(gameScreen.getLocalizedString("maxLimit_GSRS", "Max limit") + " " + gameScreen.maxAmountIn);
					}
				} else {
					hideUI();
				}
				buttonTable.addAction(Actions.sequence(
						Actions.scaleTo(0.94f, 0.94f, 0.1f, Interpolation.smooth),
						Actions.scaleTo(1.0f, 1.0f, 0.1f, Interpolation.smooth)));
			}
		});
		// The origin is set from the packed size, so the press pulse scales the button about its
		// centre.
		buttonTable.pack();
		buttonTable.setSize(buttonTable.getWidth(), buttonTable.getHeight());
		buttonTable.setOrigin(buttonTable.getWidth() / 2f, buttonTable.getHeight() / 2f);
		return buttonTable;
	}

	private boolean calculateValidAmount(int amount) {
		// A 0 pressed on an empty value is rejected here, which sends the press to the caller's
		// max-limit branch.
		if (currentValue.isEmpty() && amount == 0) {
			return false;
		} else {
			String value = currentValue + amount;
			try {
				// A digit string too long for an int throws NumberFormatException, which is logged
				// and treated as over the limit.
				return !value.isEmpty() && (Integer.parseInt(value) <= gameScreen.maxAmountIn);
			} catch (NumberFormatException e) {
				Gdx.app.error("NumberFormatException", e.getMessage());
				return false;
			}
		}
	}

	protected Table button(TextureRegion buttonIcon) {
		float buttonHeight = buttonWidth * buttonIcon.getRegionHeight() / buttonIcon.getRegionWidth();
		Table buttonTable = new Table();
		buttonTable.setTransform(true);
		buttonTable.setTouchable(Touchable.enabled);
		// The table is packed before its icon is added, so its size and origin come from an empty
		// table.
		buttonTable.pack();
		buttonTable.setSize(buttonTable.getWidth(), buttonTable.getHeight());
		buttonTable.setOrigin(buttonTable.getWidth() / 2f, buttonTable.getHeight() / 2f);

		buttonTable.add(new Image(buttonIcon))
				.width(buttonWidth)
				.height(buttonHeight)
				.padLeft(padLeft / 3f)
				.padRight(padRight / 3f)
				.padBottom(padBottom / 2f);
		return buttonTable;
	}

	/**
	 * Empty hook that receives each accepted value; subclasses may override it.
	 */
	public void update(int value) {
	}
}
