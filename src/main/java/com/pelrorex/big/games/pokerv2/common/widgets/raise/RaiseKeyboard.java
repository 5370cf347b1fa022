/*
 * Builds an on-screen numeric keypad for the raise table's text field and floats it on the stage
 * beside the table's container. Each key forwards its character to the field's own key handler, so
 * typing goes through the field's normal editing. show adds or removes the keypad and clears the
 * field only when it goes from hidden to shown. Both orientation callbacks re-pack the keypad and
 * place it again. A row under the keys holds an "Always On" check whose state isAlwaysOn reports.
 */
package com.pelrorex.big.games.pokerv2.common.widgets.raise;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.pelrorex.big.games.pokerv2.common.listeners.ScreenOrientationListener;
import com.pelrorex.big.games.pokerv2.common.styles.RaiseTableStyle;
import com.pelrorex.big.games.pokerv2.common.widgets.PokerWorld;
import com.pelrorex.big.ui.widgets.UITextField;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.TextDataPool;

public class RaiseKeyboard extends Table implements UITextField.OnscreenKeyboard, ScreenOrientationListener {

	protected PokerWorld pokerWorld;

	protected RaiseTableStyle raiseTableStyle;
	protected RaiseTable raiseTable;
	protected UITextField textField;
	private Table messageTable;

	private boolean shown;
	private Button alwaysOnButton;
	private UILabel messageLabel;

	public RaiseKeyboard(RaiseTable raiseTable, UITextField textField) {
		this.raiseTable = raiseTable;
		// The world and style are read from the raise table, so the table must have them set
		// before this keypad is built.
		this.pokerWorld = this.raiseTable.pokerWorld;

		this.raiseTableStyle = this.raiseTable.style;

		this.textField = textField;

		setBackground(raiseTableStyle.keyboardBackground);

		// Keys sit in five columns, with expanding empty cells between them that spread each row's
		// three keys apart.
		addKeyButton("1", '1', this.raiseTableStyle.keyboardButtonStyle);
		add().expand();
		addKeyButton("2", '2', this.raiseTableStyle.keyboardButtonStyle);
		add().expand();
		addKeyButton("3", '3', this.raiseTableStyle.keyboardButtonStyle);

		row();

		addKeyButton("4", '4', this.raiseTableStyle.keyboardButtonStyle);
		add().expand();
		addKeyButton("5", '5', this.raiseTableStyle.keyboardButtonStyle);
		add().expand();
		addKeyButton("6", '6', this.raiseTableStyle.keyboardButtonStyle);

		row();

		addKeyButton("7", '7', this.raiseTableStyle.keyboardButtonStyle);
		add().expand();
		addKeyButton("8", '8', this.raiseTableStyle.keyboardButtonStyle);
		add().expand();
		addKeyButton("9", '9', this.raiseTableStyle.keyboardButtonStyle);

		row();

		addKeyButton("0", '0', this.raiseTableStyle.keyboardButtonStyle);
		add().expand();
		// The delete key has no label, uses the delete style and sends character 8 through the
		// same path as the digits.
		addKeyButton("", (char) 8, this.raiseTableStyle.keyboardDeleteButtonStyle);

		row();

		messageTable = new Table();
		messageTable.padBottom(this.raiseTableStyle.keyboardPad);
		// Spans all five columns of the key rows above.
		add(messageTable).expand().fillX().colspan(5);

		alwaysOnButton = new Button(this.raiseTableStyle.keyboardCheckButtonStyle);
		messageLabel = new UILabel(TextDataPool.getInstance().getLocalizedString("alwaysOn_GSPN", "Always On"), this.raiseTableStyle.keyboardMessageLabelStyle);
		messageTable.add(alwaysOnButton).width(this.raiseTableStyle.checkButtonWidth).height(this.raiseTableStyle.checkButtonHeight).padRight(this.raiseTableStyle.keyboardPad * 0.5f);
		messageTable.add(messageLabel);
		// The check ignores touches, so a tap anywhere in the message row toggles it exactly once,
		// through the row's listener.
		alwaysOnButton.setTouchable(Touchable.disabled);

		messageTable.setTouchable(Touchable.enabled);
		messageTable.addListener(new ClickListener() {
	            @Override
	            public void clicked(InputEvent event, float x, float y) {
	                event.handle();
	                alwaysOnButton.setChecked(!alwaysOnButton.isChecked());
	            }
		});
	}

	public boolean isAlwaysOn() {
		return alwaysOnButton.isChecked();
	}

	private void addKeyButton(String text, char key, Button.ButtonStyle buttonStyle) {
		add(new RaiseKeyboardButton(text, key, buttonStyle)).width(raiseTableStyle.keyboardButtonWidth).height(raiseTableStyle.keyboardButtonHeight).pad(raiseTableStyle.keyboardPad);
	}

	public class RaiseKeyboardButton extends Button {

		public char character;
		public UILabel buttonLabel;

		public RaiseKeyboardButton(String text, char character, ButtonStyle buttonStyle) {
			super(buttonStyle);
			this.character = character;
			add(buttonLabel = new UILabel(text, raiseTableStyle.keyboardButtonLabelStyle));

			addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Passed to the field's default listener as if typed, so that listener's
					// handling of the character applies.
					textField.getDefaultInputListener().keyTyped(event, character);
				}
			});
		}
	}

	private final Vector2 tempPosition = new Vector2();

	public void updatePosition() {
		if (raiseTable.getStage() == null) {
			return;
		}

		// Top-left corner of the container in its own coordinates, converted to stage coordinates
		// below.
		tempPosition.set(0, raiseTable.container.getHeight());
		float pad = raiseTableStyle.raiseTablePad / 2.0f;
		raiseTable.container.localToStageCoordinates(tempPosition);
		// Places the keypad left of the container with a gap of half raiseTablePad, its top level
		// with the container's top. For example, a corner at (300, 500), a 200x250 keypad and
		// raiseTablePad 20 give position (90, 250).
		setPosition(tempPosition.x - (getWidth() + pad), tempPosition.y - getHeight());
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		Actor hit = super.hit(x, y, touchable);
		if (hit == null) {
			// A miss in the normal pass is retried ignoring touchability, so a point inside the
			// visible keypad hits it or a child and is not passed to actors below.
			hit = super.hit(x, y, false); /* retry ignoring touchability */
		}
		return hit;
	}

	@Override
	public void show(boolean visible) {
		if (visible) {
			// A repeated show while already shown keeps what was typed.
			if (!shown) {
				textField.setText(""); /* clear the field on first show */
			}
			shown = true;

			if (isLandscape()) {
				onLandscape();
			} else {
				onPortrait();
			}

			Stage stage = raiseTable.getStage();
			if (stage != null) {
				updatePosition();
				// Adding to the stage after positioning puts the keypad last among the root's
				// children, so it draws above them.
				stage.addActor(this);
			}
		} else {
			shown = false;
			remove();
		}
	}

	@Override
	public boolean isLandscape() {
		return raiseTable.isLandscape();
	}

	@Override
	public void onLandscape() {
		// pack must come first because updatePosition uses the packed width and height.
		pack();
		updatePosition();
	}

	@Override
	public void onPortrait() {
		pack();
		updatePosition();
	}
}
