/*
 * Builds a logout confirmation dialog: a rounded light panel holding a bold title, a wrapped
 * message and a row of YES and NO buttons, with an icon straddling the panel's top edge and a
 * close button in its top-right corner. The constructor runs buildUI, which sizes everything from
 * dlgWidth, the dialog width or, in user landscape, the height. YES hides the dialog and then
 * calls onLogout; NO and the close button hide it and then call onCancel. Both hooks are empty
 * here, so callers override them to act.
 */
package com.pelrorex.big.ui.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.drawables.RoundedDrawable;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.CloseButton;
import com.pelrorex.big.ui.widgets.buttons.UITextButton;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.UIAssets;

public class LogoutDialog extends UIDialog {

	public LogoutDialog(UIScreen screen) {
		super(screen);
		setName("LogoutDialog");
		// Each call to buildUI adds another panel, icon and close button, so it runs once here
		// after the name is set.
		buildUI();
	}

	@Override
	public void buildUI() {
		Table panelTable = new Table();
		UIAssets objUIAssets = UIAssets.getInstance();

		BoxDrawable dialogBackground = new BoxDrawable().fillSolid(Color.valueOf("f5f5f5")).radius(50);
		panelTable.setBackground(dialogBackground);

		float dlgWidth = width, dlgHeight = height;
		// orientation 0: the dialog width follows the screen height
		if (screen.orientation == UIScreen.ORIENTATION_USER_LANDSCAPE) {
			dlgWidth = height;
		}

		Texture texture = objUIAssets.findTexture("ic_launcher");
		// The icon takes a fifth of the panel width, for example 200 when dlgWidth is 1000, and
		// its height comes from DrawableUtils.getHeight for that width.
		float imgW = 0.20f * dlgWidth, imgH = DrawableUtils.getHeight(texture, imgW);
		Image icon = new Image(texture);
		icon.setSize(imgW, imgH);

		UILabel.UILabelStyle titleStyle = FontAssets.labelStyle(FontType.BOLD, 18f, Color.valueOf("000000"));
		UILabel title = new UILabel(getLocalizedString("logout_LTS", "Logout"), titleStyle);
		// The icon's lower half overlaps the panel top, so imgH 200 puts 100 of it inside; padTop
		// of about 111 places the title just below the icon.
		panelTable.add(title).padTop(imgH / 1.8f).padBottom(imgH / 1.5f);
		panelTable.row();

		UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.REGULAR, 16f, Color.valueOf("000000"));
		UILabel lblMessage = new UILabel(getLocalizedString("logoutConfirm_LTS", "Are you sure you want to exit?"), labelStyle);
		lblMessage.setAlignment(Align.center);
		lblMessage.setWrap(true);

		panelTable.add(lblMessage).expandX().fillX().padLeft(sidePad).padRight(sidePad).padBottom(sidePad);
		panelTable.row();

		Table actionTable = new Table();
		titleStyle = FontAssets.labelStyle(FontType.BOLD, 18f, Color.valueOf("000000"));
		// Each button gets 40% of the panel width, so the two take 80%, and its height is four
		// times the cap height of the 18-point bold font.
		float btnW = dlgWidth * 0.40f, btnH = titleStyle.fontStyle.getCapHeight() * 4;

		UITextButton.UITextButtonStyle greenButtonStyle = new UITextButton.UITextButtonStyle();
		greenButtonStyle.up = new RoundedDrawable(objUIAssets.findRegion("redeem_btn_border"), 35 * 4, 0);
		greenButtonStyle.fontStyle = FontAssets.fontStyle(FontType.BOLD, 14f);
		greenButtonStyle.fontColor = Color.valueOf("F09C67");

		UITextButton.UITextButtonStyle blueButtonStyle = new UITextButton.UITextButtonStyle();
		blueButtonStyle.up = new RoundedDrawable(objUIAssets.findRegion("btn_small"), 45 * 2, 2);
		blueButtonStyle.fontStyle = FontAssets.fontStyle(FontType.BOLD, 14f);
		blueButtonStyle.fontColor = Color.valueOf("FFFFFF");

		UITextButton btnYes = new UITextButton(getLocalizedString("yes_LTS", "YES"), greenButtonStyle);
		UITextButton btnNo = new UITextButton(getLocalizedString("no_LTS", "NO"), blueButtonStyle);

		actionTable.add(btnYes).width(btnW).height(btnH).expandX();
		actionTable.add(btnNo).width(btnW).height(btnH).expandX();
		panelTable.add(actionTable).expandX().fillX().padLeft(sidePad).padRight(sidePad).padTop(sidePad * 2)
				.padBottom(sidePad);
		panelTable.row();

		// pack measures the rows' preferred height; the width is then forced to dlgWidth while
		// that height is kept, and the panel sits at the bottom of the dialog.
		panelTable.pack();
		panelTable.setSize(dlgWidth, panelTable.getHeight());
		panelTable.setX((this.width - panelTable.getWidth()) / 2.0f);// main centering
		panelTable.setY(0);

		addActor(panelTable);
		// Added after the panel so it draws on top, the icon is centred horizontally with its
		// vertical middle on the panel's top edge.
		icon.setPosition(panelTable.getX() + (panelTable.getWidth() - imgW) / 2.0f,
				panelTable.getY() + panelTable.getHeight() - imgH / 2.0f);
		addActor(icon);

		btnYes.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The click is marked handled before hiding, and the hook runs only after hide.
				event.handle();
				hide();
				onLogout();
			}
		});

		btnNo.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				event.handle();
				hide();
				onCancel();
			}
		});

		CloseButton btnClose = new CloseButton(screen);
		// The close button's top-right corner matches the panel's, so it lies just inside the
		// panel, drawn above it because it is added later.
		btnClose.setX(panelTable.getX() + panelTable.getWidth() - btnClose.getWidth());
		btnClose.setY(panelTable.getY() + panelTable.getHeight() - btnClose.getHeight());
		addActor(btnClose);
		btnClose.setTouchable(Touchable.enabled);
		btnClose.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				event.handle();
				hide();
				onCancel();
			}
		});
	}

	/**
	 * Empty hook, called by YES after hide.
	 */
	public void onLogout() {
	}

	/**
	 * Empty hook, called by NO and by the close button after hide.
	 */
	public void onCancel() {
	}

}
