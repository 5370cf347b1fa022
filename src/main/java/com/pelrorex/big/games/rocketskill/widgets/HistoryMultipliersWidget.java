/*
 * Shows recent round multipliers as a horizontal scrolling row with a history button and a
 * max-multiplier label. Clicking the button swaps the row for an open panel: a five-column grid of
 * multipliers, each with a time-ago label. That panel rebuilds itself every second until its hide
 * control restores the row. After construction the widget reads the history lists held by the
 * screen's warpController. Every rebuild starts with clearData, which removes all children, so
 * both layouts are always built from scratch.
 */
package com.pelrorex.big.games.rocketskill.widgets;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.pelrorex.big.games.rocketskill.screens.SkyGameScreen;
import com.pelrorex.big.games.rocketskill.styles.ToolbarStyle;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class HistoryMultipliersWidget extends SkyDialog {

	/**
	 * Static, so timeAgo can use it; each new instance overwrites it with its localized text.
	 */
	public static String agoText;
	protected ToolbarStyle style;
	private ArrayList<String> multipliers = new ArrayList<>();
	ArrayList<Long> multipliersTime = new ArrayList<>();
	public Table scrollDataTable;
	public Table containerTable;
	float boxWidth;
	public UILabel.UILabelStyle buttonLabelStyle;
	public Table openHistoryButtonsTable;
	/**
	 * Multipliers below this value are drawn with the alert background and highlight style.
	 */
	float multiplierToBeHighlight;

	public HistoryMultipliersWidget(SkyGameScreen gameScreen) {
		super(gameScreen);
		multiplierToBeHighlight = gameScreen.contest.getMultiplierToBeHighlight();
		boxWidth = width * 0.14f;
		scrollDataTable = new Table();
		containerTable = new Table();
		openHistoryButtonsTable = new Table();
		style = new ToolbarStyle(gameScreen, skyAssets);
		agoText = gameScreen.getLocalizedString("ago_GSRS", "ago");
		buildUI();
	}

	protected void buildUI() {
		// Lay out once with a sample value, then bind to the controller's history lists
		multipliers.add("3.1");
		createHorizontalLayer();
		multipliers.clear();

		// The widget now holds the controller's own list objects until updateAllData or addNewData
		// replaces them.
		multipliers = gameScreen.warpController.multipliers;
		multipliersTime = gameScreen.warpController.multipliersTime;
	}

	public void clearTemp() {
		containerTable.clearChildren();
		containerTable.clear();
		createHorizontalLayer();
	}

	public void updateAllData(ArrayList<String> multipliers, ArrayList<Long> multipliersTime) {
		this.multipliers = multipliers;
		this.multipliersTime = multipliersTime;
		createHorizontalLayer();
	}

	public void addNewData(String data) {
		// addAtStartRemoveLast returns new lists, so after this call the fields no longer point at
		// the controller's lists.
		multipliers = addAtStartRemoveLast(multipliers, data);
		multipliersTime = addAtStartRemoveLast(multipliersTime, System.currentTimeMillis());
		createHorizontalLayer();
	}

	public void clearData() {
		scrollDataTable.clearChildren();
		scrollDataTable.clear();
		containerTable.clearChildren();
		containerTable.clear();
		openHistoryButtonsTable.clear();
		openHistoryButtonsTable.clearChildren();
		openHistoryButtonsTable.clearActions();
		this.clearChildren();
		this.clear();
	}

	private void createOpenUI() {
		// Clearing removes the horizontal row, so the open panel replaces it rather than sitting
		// beside it.
		clearData();

		if (multipliers != null && multipliers.size() > 0) {
			openHistoryButtonsTable.add(createBoomImgTable()).padTop(padTop / 3).width(style.topTableWidth.portrait);
			openHistoryButtonsTable.row();

			Table parentTable = new Table();
			// Loops over the time list and indexes multipliers with the same index, so multipliers
			// must hold at least as many entries as multipliersTime.
			for (int index = 0; index < multipliersTime.size(); index++) {
				Table table = new Table();
				Table button = createButton(multipliers.get(index));
				button.pack();
				// Starts a new row at index 0, 5, 10 and so on, which gives a grid five cells
				// wide.
				if (index % 5 == 0) {
					parentTable.row();
					parentTable.padTop(style.buttonPad * 2f);
				}
				table.add(button).width(boxWidth).row();
				UILabel label = new UILabel(timeAgo(multipliersTime.get(index)), style.multiplierTimeLabelStyle);
				label.setAlignment(Align.center);
				table.add(label).width(boxWidth).padTop(padTop / 3).padBottom(padBottom).center();
				table.pack();
				parentTable.add(table).padLeft(padLeft);
			}

			openHistoryButtonsTable.add(parentTable).padBottom(style.buttonPad * 2f).padRight(style.buttonPad * 2f);
			openHistoryButtonsTable.pack();
			// Centres the panel horizontally and puts its top edge at y = 0, so it sits just below
			// the widget's origin.
			openHistoryButtonsTable.setPosition(width / 2 - openHistoryButtonsTable.getWidth() / 2,
					0 - openHistoryButtonsTable.getHeight());
			openHistoryButtonsTable.pack();
			openHistoryButtonsTable.setSize(openHistoryButtonsTable.getWidth(), openHistoryButtonsTable.getHeight());
			openHistoryButtonsTable.setOrigin(Align.center);
			openHistoryButtonsTable.setBackground(DrawableUtils.getDrawableInRespectOfWidth(
					skyAssets.findRegion("recent_blasts_bg"), openHistoryButtonsTable.getWidth()));

			addActor(openHistoryButtonsTable);
			// After one second this rebuilds the row and then the panel, which schedules the next
			// rebuild; each pass recomputes the time-ago labels.
			openHistoryButtonsTable.addAction(
					Actions.delay(1f, Actions.run(new Runnable() {
						@Override
						public void run() {
							createHorizontalLayer();
							createOpenUI();
						}
					})));
		}
	}

	public void createHorizontalLayer() {
		clearData();

		if (multipliers != null && multipliers.size() > 0) {
			// scrollDataTable is reused between rebuilds; clearData has already emptied it, so the
			// buttons are not added twice.
			for (String multiplier : multipliers) {
				Table table = createButton(multiplier);
				table.pack();
				scrollDataTable.add(table).width(boxWidth).padLeft(style.buttonPad * 2f);
			}

			Button historyIconButton = createIconButton(style.historyRegion, style.arrowDownRegion);
			historyIconButton.setTouchable(Touchable.enabled);
			historyIconButton.setTransform(true);
			historyIconButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					// openHistoryMultiplier is an overridable hook, empty here; createOpenUI then
					// replaces this row with the open panel.
					openHistoryMultiplier();
					createOpenUI();
					historyIconButton.addAction(Actions.sequence(
							Actions.scaleTo(0.94f, 0.94f, 0.1f, Interpolation.smooth),
							Actions.scaleTo(1.0f, 1.0f, 0.1f, Interpolation.smooth)));
				}
			});

			ScrollPane scrollPane = new ScrollPane(scrollDataTable);
			scrollPane.setWidth(width * 0.7f);
			// Horizontal scrolling stays enabled and vertical scrolling is disabled.
			scrollPane.setScrollingDisabled(false, true);

			containerTable.add(scrollPane).expandX().left().align(Align.left).padLeft(padLeft).padRight(padRight);
			containerTable.add(historyIconButton).padRight(padRight).row();
			Image line = new Image(skyAssets.findRegion("line_top"));
			containerTable.add(line).width(width).colspan(2).padTop(padTop * 0.6f).height(2).center();

			containerTable.pack();
			containerTable.setSize(containerTable.getWidth(), containerTable.getHeight());
			add(containerTable);

			UILabel maxMultiplierTextLabel = new UILabel(
					gameScreen.getLocalizedString("maxMultiplier_GSRS", "Max multiplier:"),
					style.maxMultiplierLabelStyle);
			// A maximum of 0 falls back to 10; any other value is truncated, e.g. 25.7 shows as
			// "25x".
			int limit = gameScreen.contest.getMaxMultiplier() != 0.0f ? (int)gameScreen.contest.getMaxMultiplier() : 10;
			UILabel maxMultiplierLabel = new UILabel(limit + "x", style.maxFactorLabelStyle);
			Table maxMultiplierTable = new Table();
			maxMultiplierTable.right();
			maxMultiplierTable.add(maxMultiplierTextLabel).padRight(padRight * 0.4f);
			maxMultiplierTable.add(maxMultiplierLabel);
			row();

			maxMultiplierTable.pack();
			// The negative bottom padding lets the label hang below the row's bottom edge instead
			// of pushing the layout down.
			add(maxMultiplierTable).padBottom(-maxMultiplierTable.getHeight() - padTop).padRight(padRight).right().align(Align.right);
		}
	}

	private Table createBoomImgTable() {
		Table table = new Table();

		UILabel recentLabel = new UILabel(gameScreen.getLocalizedString("recent_GSRS", "Recent"), style.recentLabelStyle);
		Image boomImg = new Image(style.boomDrawable);

		Table toHideImageTable = new Table();
		toHideImageTable.setTouchable(Touchable.enabled);
		toHideImageTable.add(new Image(style.hideDrawable)).pad(pad / 2f);
		toHideImageTable.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Restores the horizontal row before calling the close hook; clearData inside it
				// also drops the panel and its pending refresh action.
				createHorizontalLayer();
				closeHistoryMultiplier();
			}
		});

		table.add(recentLabel).padLeft(pad);
		table.add(boomImg).width(style.iconSize * 3.5f).height(style.iconSize * 2.5f).padLeft(style.buttonPad * 0.5f);
		table.add(toHideImageTable).width(style.iconSize * 2f).height(style.iconSize * 2f).padRight(style.buttonPad)
				.expandX().right();
		return table;
	}

	protected Table createButton(String text) {
		Table buttonTable;
		// Float.parseFloat throws NumberFormatException on text that is not a number. With a
		// threshold of 2.0, "1.5" gets the alert look and "2.0" gets the normal one.
		if (Float.parseFloat(text) < multiplierToBeHighlight) {
			TextureRegion buttonBg = skyAssets.findRegion("alertBg");
			buttonTable = new Table();
			buttonTable.pad(style.buttonPad);
			UILabel label = new UILabel(text + "x", style.lastMultiplierHighLightLabelStyle);
			buttonTable.add(label).center();
			buttonTable.pack();
			// The background is scaled to boxWidth, so every cell is the same width whatever the
			// label length.
			buttonTable.setBackground(DrawableUtils.getDrawableInRespectOfWidth(buttonBg, boxWidth));
			return buttonTable;
		} else {
			TextureRegion buttonBg = skyAssets.findRegion("nonAlertBg");
			buttonTable = new Table();
			buttonTable.pad(style.buttonPad);

			UILabel label = new UILabel(text + "x", style.lastMultiplierLabelStyle);
			buttonTable.add(label).center();
			buttonTable.pack();
			buttonTable.setBackground(DrawableUtils.getDrawableInRespectOfWidth(buttonBg, boxWidth));
			return buttonTable;
		}
	}

	/**
	 * Builds a two-icon button of 1.25 box widths; both icons are scaled to 0.3 of the box width.
	 */
	protected Button createIconButton(TextureRegion buttonIcon, TextureRegion buttonIcon1) {
		Button button = new Button(style.buttonStyle);
		button.setWidth(boxWidth * 1.25f);
		button.pad(style.buttonPad * 1.2f);
		Drawable buttonLogoDrawable = DrawableUtils.getDrawableInRespectOfWidth(buttonIcon, boxWidth * 0.3f);
		Drawable buttonLogoDrawable1 = DrawableUtils.getDrawableInRespectOfWidth(buttonIcon1, boxWidth * 0.3f);
		Image buttonLogo = new Image(buttonLogoDrawable);
		Image buttonLogo1 = new Image(buttonLogoDrawable1);
		buttonLogo.setScaling(Scaling.fillX);
		button.add(buttonLogo).padLeft(style.buttonPad * 1.15f);
		button.add(buttonLogo1)
				.padLeft(style.buttonPad * 1.25f)
				.padRight(style.buttonPad * 1.15f)
				.padTop(style.buttonPad * 0.4f)
				.padBottom(style.buttonPad * 0.4f);
		return button;
	}

	/**
	 * Each unit is truncated by TimeUnit, and the first unit below its limit wins. Example: a gap
	 * of 125000 ms is 125 s, which is not under 60, so it becomes 2 minutes, giving "2 m ago". A
	 * timestamp ahead of the clock returns "Future time".
	 */
	public static String timeAgo(final long date) {
		final long diff = System.currentTimeMillis() - date;
		if (diff < 0) {
			return "Future time";
		} else {
			final long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
			if (seconds < 60) {
				return seconds == 1 ? "1 s " + agoText : seconds + " s " + agoText;
			}
			final long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
			if (minutes < 60) {
				return minutes == 1 ? "1 m " + agoText : minutes + " m " + agoText;
			}
			final long hours = TimeUnit.MILLISECONDS.toHours(diff);
			if (hours < 24) {
				return hours == 1 ? "1 h " + agoText : hours + " h " + agoText;
			}
			final long days = TimeUnit.MILLISECONDS.toDays(diff);
			return days == 1 ? "1 d " + agoText : days + " d " + agoText;
		}
	}

	/**
	 * Returns a new list with data at the front; the input list is left unchanged. Lists of up to
	 * 14 grow by one. From 15 entries on, the last entry is dropped, so the history settles at 15.
	 */
	public static ArrayList<String> addAtStartRemoveLast(final ArrayList<String> valuesList, final String data) {
		final ArrayList<String> length = new ArrayList<>();
		length.add(data);
		length.addAll(valuesList);
		if (valuesList.size() > 14 && length.size() > valuesList.size()) {
			length.remove(length.size() - 1);
		}
		return length;
	}

	/**
	 * Same capping as the String overload, applied to timestamps so both lists stay in step.
	 */
	public static ArrayList<Long> addAtStartRemoveLast(final ArrayList<Long> valuesList, final Long data) {
		final ArrayList<Long> length = new ArrayList<>();
		length.add(data);
		length.addAll(valuesList);
		if (valuesList.size() > 14 && length.size() > valuesList.size()) {
			length.remove(length.size() - 1);
		}
		return length;
	}

	/**
	 * Empty hook run before the open panel is built; subclasses may override it.
	 */
	public void openHistoryMultiplier() {
	}

	public void closeHistoryMultiplier() {
	}
}
