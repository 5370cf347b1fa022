/*
 * Shows a countdown panel centered in a dialog that neither the back key nor an outside touch
 * dismisses. The panel holds a timer icon, a label with the remaining time, and Resume and Exit
 * buttons. Each button hides the dialog and then calls an empty hook, onResume or onCancel, for
 * subclasses to fill in. Callers update the countdown through setTimerText, which writes to the
 * label that buildUI stores.
 */
package com.pelrorex.big.ui.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.ui.drawables.RoundedDrawable;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.buttons.UITextButton;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.UIAssets;

public class TimerDialog extends UIDialog {

	/**
	 * Set in buildUI; setTimerText writes through it.
	 */
	private UILabel timerLabel;
	private long remainingTime;
	float referenceWidth;

	public TimerDialog(UIScreen screen, long remainingTime) {
		super(screen);
		setName("TimerDialog");
		// Both remainingTime and referenceWidth must be set before buildUI, which reads them for
		// the first label text and for the button width.
		this.remainingTime = remainingTime;
		this.setDismissOnBack(false);
		this.setDismissWhenTouchedOutside(false);
		// In portrait, buttons are sized from the dialog width; in other orientations, from its
		// height.
		referenceWidth = screen.orientation == UIScreen.ORIENTATION_PORTRAIT ? width : height;
		buildUI();
	}

	@Override
	public void setBackground(Drawable background) {
		super.setBackground(background);
	}

	@Override
	public void buildUI() {
		UIAssets uiAssets = UIAssets.getInstance();
		UILabel.UILabelStyle timerLabelStyle = FontAssets.labelStyle(FontType.BOLD, 20,
				Color.valueOf("ffffff"));
		TextureRegion atlasRegion = uiAssets.findRegion("ic_timer");
		float imgHeight = timerLabelStyle.fontStyle.getCapHeight();
		// The icon is scaled to the font's cap height with its aspect ratio kept: a 64×80 region
		// at cap height 20 becomes 16 wide, with 1.6 of padding before the label.
		float imgWidth = (atlasRegion.getRegionWidth() * imgHeight) / (atlasRegion.getRegionHeight());
		Table timerTable = new Table();
		timerTable
				.add(new Image(atlasRegion))
				.width(imgWidth)
				.height(imgHeight)
				.padRight(imgWidth * 0.1f);
		timerTable
				.add(timerLabel = new UILabel(GameUtils.formatTime(remainingTime, ":", false), timerLabelStyle));

		Table contentTable = new Table();
		contentTable.add(timerTable).row();

		UILabel.UILabelStyle fontStyle = FontAssets.labelStyle(FontType.BOLD, 18, Color.valueOf("000000"));
		// 0.65 of a 1080 reference width gives 702-wide buttons; each button is three cap heights
		// of the 18-size bold font tall.
		float buttonWidth = referenceWidth * 0.65f;
		float buttonHeight = fontStyle.fontStyle.getCapHeight() * 3;

		UITextButton.UITextButtonStyle exitButtonStyle = new UITextButton.UITextButtonStyle();
		exitButtonStyle.up = new RoundedDrawable(uiAssets.findRegion("redeem_btn_border"), 140, 0);
		exitButtonStyle.fontStyle = FontAssets.fontStyle(FontType.BOLD, 14);
		exitButtonStyle.fontColor = Color.valueOf("F09C67");

		UITextButton.UITextButtonStyle resumeButtonStyle = new UITextButton.UITextButtonStyle();
		resumeButtonStyle.up = new RoundedDrawable(uiAssets.findRegion("btn_small"), 90, 0);
		resumeButtonStyle.fontStyle = FontAssets.fontStyle(FontType.BOLD, 14);
		resumeButtonStyle.fontColor = Color.valueOf("FFFFFF");

		UITextButton resumeButton = new UITextButton(getLocalizedString("resume_GPS", "RESUME"), resumeButtonStyle);
		UITextButton exitButton = new UITextButton(getLocalizedString("exit_GPS", "EXIT"), exitButtonStyle);

		contentTable
				.add(resumeButton)
				.width(buttonWidth)
				.height(buttonHeight)
				.padTop(density * 30)
				.row();

		contentTable
				.add(exitButton)
				.width(buttonWidth)
				.height(buttonHeight)
				.padTop(density * 10)
				.row();

		resumeButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Hiding comes before the hook, so an override runs with the dialog already
				// hidden.
				TimerDialog.this.hide();
				onResume();
			}
		});

		exitButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				TimerDialog.this.hide();
				onCancel();
			}
		});

		contentTable.pack();
		contentTable.setPosition((this.getWidth() - contentTable.getWidth()) / 2, (this.getHeight() - contentTable.getHeight()) / 2);
		addActor(contentTable);

	}

	/**
	 * Only valid after buildUI has run, which the constructor ensures.
	 */
	public void setTimerText(String text) {
		timerLabel.setText(text);
	}

	/**
	 * Empty by default; called after the Resume button hides the dialog.
	 */
	public void onResume() {

	}

	public void onCancel() {

	}
}
