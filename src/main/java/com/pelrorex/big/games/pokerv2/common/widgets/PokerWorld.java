/*
 * Abstract scene2d group that builds and owns a poker table scene for both screen orientations.
 * The constructor records the portrait and landscape sizes, and a subclass must then call init,
 * which builds the styles, table, seat map, UI layer and animation layer in that order and loads
 * the sounds. Orientation events resize this group and are passed on to its listening children.
 * Sound playback is gated by a preference. A button group holds the visible UI buttons so that at
 * most one is checked. Subclasses supply the contest id, player tag colours and player notes.
 */
package com.pelrorex.big.games.pokerv2.common.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.pokerv2.common.OrientationValue;
import com.pelrorex.big.games.pokerv2.common.listeners.ScreenOrientationListener;
import com.pelrorex.big.games.pokerv2.common.screens.PokerSensorScreen;
import com.pelrorex.big.games.pokerv2.common.styles.PokerCardStyle;
import com.pelrorex.big.games.pokerv2.common.styles.PokerCombinationInfoWidgetStyle;
import com.pelrorex.big.games.pokerv2.common.styles.PokerPlayerStyle;
import com.pelrorex.big.games.pokerv2.common.styles.PokerRankImageStyle;
import com.pelrorex.big.games.pokerv2.common.styles.PokerTableStyle;
import com.pelrorex.big.games.pokerv2.common.styles.PokerToolTipStyle;
import com.pelrorex.big.games.pokerv2.common.styles.PokerUIStyle;
import com.pelrorex.big.games.pokerv2.common.widgets.buttons.PokerButton;
import com.pelrorex.big.games.pokerv2.holdem.PokerEntryContest;
import com.pelrorex.big.games.pokerv2.holdem.widgets.PokerSliderWidget;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.utils.GamePreferences;

import java.util.Collection;

public abstract class PokerWorld extends Group implements ScreenOrientationListener {
	public PokerSensorScreen screen;
	/**
	 * Both orientations are kept so a rotation only needs to pick a side; for example, a 720x1280
	 * screen gives portrait 720 wide and landscape 1280 wide.
	 */
	public OrientationValue<Float> width;
	public OrientationValue<Float> height;
	public int maxUsers;
	public Group animationLayer;
	public Sound betSound, checkSound, flipSound, openSound, roundBetSound, foldSound, winnerSound, buttonCheckSound, buttonUnCheckSound,
			tickSound, turnSound, winningSound;
	public long tickSoundId;
	public PokerToolTipStyle toolTipStyle;
	public PokerCardStyle cardStyle;
	public PokerRankImageStyle pokerRankImageStyle;
	public PokerCombinationInfoWidgetStyle combinationInfoWidgetStyle;
	public PokerTableStyle pokerTableStyle;
	public PokerPlayerStyle pokerPlayerStyle;
	public PokerUIStyle uiStyle;
	public OrientationValue<Float> bottomSpace;
	public String gameType;
	public int userCardCount;
	public PokerUILayer uiLayer;
	public SeatMap seatMap;
	public PokerTable pokerTable;
	/**
	 * Configured so that at most one button is checked and all may be unchecked; updateButtons
	 * rebuilds its membership.
	 */
	public ButtonGroup<PokerButton> buttonGroup;
	public GamePreferences preferences;
	private boolean landscape;
	public PokerSliderWidget pokerSliderWidget;
	/**
	 * Stores the integer round code set directly or by the card-count overload; it is 0 until
	 * first set.
	 */
	private int currentRound;
	/**
	 * Read once at construction and checked by addSliderWidget.
	 */
	PokerEntryContest pokerEntryContest;

	public PokerWorld(PokerSensorScreen screen, String gameType, int maxUsers, int userCardCount) {
		this.screen = screen;
		this.gameType = gameType;
		this.maxUsers = maxUsers;
		this.userCardCount = userCardCount;
		width = new OrientationValue<Float>();
		width.portrait = Math.min(screen.width, screen.height);
		width.landscape = Math.max(screen.width, screen.height);
		height = new OrientationValue<Float>();
		height.portrait = Math.max(screen.width, screen.height);
		height.landscape = Math.min(screen.width, screen.height);
		buttonGroup = new ButtonGroup<PokerButton>();
		buttonGroup.setMinCheckCount(0);
		buttonGroup.setMaxCheckCount(1);
		preferences = GamePreferences.getInstance();

		// A square screen counts as portrait, because the test is strictly greater.
		landscape = screen.width > screen.height;

		pokerEntryContest = UserProfile.getInstance().getPokerEntryContest();
	}

	/**
	 * Later steps read the styles, so createStyles must run first. Children are added as table,
	 * seats, UI, then animation layer, and scene2d draws them in that order, so animations appear
	 * on top. Touchable.childrenOnly stops these full-size layers from catching touches on their
	 * empty areas while their children still respond.
	 */
	protected void init() {
		createStyles(userCardCount);
		createTable();
		createSittingLayer();
		createUILayer();
		animationLayer = new Group();
		animationLayer.setTouchable(Touchable.childrenOnly);
		addActor(animationLayer);
		seatMap.setTouchable(Touchable.childrenOnly);
		uiLayer.setTouchable(Touchable.childrenOnly);
		betSound = screen.findSound("bet");
		checkSound = screen.findSound("check");
		flipSound = screen.findSound("flip");
		openSound = screen.findSound("open");
		roundBetSound = screen.findSound("round_bet");
		foldSound = screen.findSound("fold");
		winnerSound = screen.findSound("winner");
		buttonCheckSound = screen.findSound("btn_check");
		buttonUnCheckSound = screen.findSound("btn_uncheck");
		tickSound = screen.findSound("tick");
		winningSound = screen.findSound("winning");
		turnSound = screen.findSound("turn");
	}

	public void createStyles(int userCardCount) {
		pokerTableStyle = new PokerTableStyle(screen);
		toolTipStyle = new PokerToolTipStyle();
		// The nine-patch keeps a 12-pixel border on every side unstretched, so the tooltip can
		// grow to fit its text without distorting the corners.
		toolTipStyle.background = new NinePatchDrawable(new NinePatch(screen.findRegion("bg_tooltip"), 12, 12, 12, 12));

		TextureRegion arrow = screen.findRegion("ic_arrow");
		toolTipStyle.labelStyle = FontAssets.labelStyle(FontType.MEDIUM, 10f, Color.valueOf("#FFFFFF"));
		// The padding is half the font's cap height, and the tooltip height is 1.2 line heights.
		toolTipStyle.pad = toolTipStyle.labelStyle.fontStyle.getCapHeight() * 0.5f;
		toolTipStyle.height = toolTipStyle.labelStyle.fontStyle.getLineHeight() * 1.2f;
		toolTipStyle.iconHeight = toolTipStyle.height * 0.75f;
		// This keeps the arrow's aspect ratio; a 16x24 region with icon height 15 gives a width of
		// 15*16/24 = 10.
		toolTipStyle.iconWidth = toolTipStyle.iconHeight * arrow.getRegionWidth() / arrow.getRegionHeight();
		toolTipStyle.icon = new TextureRegionDrawable(arrow);

		cardStyle = new PokerCardStyle(screen);
		pokerRankImageStyle = new PokerRankImageStyle(this);
		combinationInfoWidgetStyle = new PokerCombinationInfoWidgetStyle(this);
		// This style reads the table height, so the table style must already exist.
		pokerPlayerStyle = new PokerPlayerStyle(screen, pokerTableStyle.tableHeight, userCardCount);
		uiStyle = new PokerUIStyle(this, pokerTableStyle);
	}

	/**
	 * Seat positions are fractions of the table bounds, given per orientation. Seats 4 and 5
	 * mirror seats 3 and 2 across the background width. For example, with a width of 720 and seat
	 * 2 at x = 100, seat 5 is at x = 620.
	 */
	public void createSittingLayer() {
		seatMap = new SeatMap(screen);
		addActor(seatMap);
		OrientationValue<Vector2> userPlace1 = new OrientationValue<Vector2>();
		userPlace1.portrait = new Vector2();
		userPlace1.portrait.x = pokerTableStyle.tableX.portrait + pokerTableStyle.tableWidth.portrait * 0.5f;
		userPlace1.portrait.y = pokerTableStyle.tableY.portrait + pokerTableStyle.tableHeight.portrait * 0.05f;
		userPlace1.landscape = new Vector2();
		userPlace1.landscape.x = pokerTableStyle.tableX.landscape + pokerTableStyle.tableWidth.landscape * 0.5f;
		userPlace1.landscape.y = pokerTableStyle.tableY.landscape + pokerTableStyle.tableHeight.landscape * 0.075f;
		OrientationValue<Vector2> userPlace2 = new OrientationValue<Vector2>();
		userPlace2.portrait = new Vector2();
		userPlace2.portrait.x = pokerTableStyle.tableX.portrait + pokerTableStyle.tableWidth.portrait * 0.09f;
		userPlace2.portrait.y = pokerTableStyle.tableY.portrait + pokerTableStyle.tableHeight.portrait * 0.32f;
		userPlace2.landscape = new Vector2();
		userPlace2.landscape.x = pokerTableStyle.tableX.landscape + pokerTableStyle.tableWidth.landscape * 0.05f;
		userPlace2.landscape.y = pokerTableStyle.tableY.landscape + pokerTableStyle.tableHeight.landscape * 0.2f;

		OrientationValue<Vector2> userPlace3 = new OrientationValue<Vector2>();
		userPlace3.portrait = new Vector2();
		userPlace3.portrait.x = pokerTableStyle.tableX.portrait + pokerTableStyle.tableWidth.portrait * 0.12f;
		userPlace3.portrait.y = pokerTableStyle.tableY.portrait + pokerTableStyle.tableHeight.portrait * 0.7f;
		userPlace3.landscape = new Vector2();
		// In landscape, the upper-left seat shares its x position with the lower-left seat.
		userPlace3.landscape.x = userPlace2.landscape.x;
		userPlace3.landscape.y = pokerTableStyle.tableY.landscape + pokerTableStyle.tableHeight.landscape * 0.6f;

		OrientationValue<Vector2> userPlace4 = new OrientationValue<Vector2>();
		userPlace4.portrait = new Vector2();
		userPlace4.portrait.x = pokerTableStyle.backgroundWidth.portrait - userPlace3.portrait.x;
		userPlace4.portrait.y = userPlace3.portrait.y;
		userPlace4.landscape = new Vector2();
		userPlace4.landscape.x = pokerTableStyle.backgroundWidth.landscape - userPlace3.landscape.x;
		userPlace4.landscape.y = userPlace3.landscape.y;

		OrientationValue<Vector2> userPlace5 = new OrientationValue<Vector2>();
		userPlace5.portrait = new Vector2();
		userPlace5.portrait.x = pokerTableStyle.backgroundWidth.portrait - userPlace2.portrait.x;
		userPlace5.portrait.y = userPlace2.portrait.y;
		userPlace5.landscape = new Vector2();
		userPlace5.landscape.x = pokerTableStyle.backgroundWidth.landscape - userPlace2.landscape.x;
		userPlace5.landscape.y = userPlace2.landscape.y;
		bottomSpace = new OrientationValue<Float>();
		// This is the space below the bottom player's avatar. With seat 1 at y = 200, an image
		// size of 80 and a screen bottom space of 30, it is 200 - (40 + 30) = 130.
		bottomSpace.portrait = userPlace1.portrait.y - (pokerPlayerStyle.imageSize.portrait * 0.5f + screen.bottomSpace);
		bottomSpace.landscape = userPlace1.landscape.y - (pokerPlayerStyle.imageSize.landscape * 0.5f + screen.bottomSpace);
		// Heads-up tables seat the second player at the upper-left place. Any other maxUsers value
		// registers all five places.
		if (maxUsers == 2) {
			seatMap.addPosition(0, userPlace1);
			seatMap.addPosition(1, userPlace3);
		} else {
			seatMap.addPosition(0, userPlace1);
			seatMap.addPosition(1, userPlace2);
			seatMap.addPosition(2, userPlace3);
			seatMap.addPosition(3, userPlace4);
			seatMap.addPosition(4, userPlace5);
		}
		seatMap.getPosition(0);
	}

	/**
	 * Any existing slider is removed first, so at most one exists. A new slider is added only when
	 * global targets are enabled or the contest has a positive lottery count. It is appended last,
	 * so it draws above the layers added by init.
	 */
	public void addSliderWidget() {
		removePokerSliderWidget();

		System.out.println("getLotteryCount  > " + (pokerEntryContest.getLotteryCount() > 0));
		System.out.println("isGlobalTargetFunctionalityEnabled  > " + UserProfile.getInstance().isGlobalTargetFunctionalityEnabled());

		if (UserProfile.getInstance().isGlobalTargetFunctionalityEnabled() || pokerEntryContest.getLotteryCount() > 0) {
			pokerSliderWidget = new PokerSliderWidget(this);
			addActor(pokerSliderWidget);
		}
	}

	/**
	 * The field is always cleared, so a later call with no slider present just leaves it null.
	 */
	public void removePokerSliderWidget() {
		if (pokerSliderWidget != null) {
			pokerSliderWidget.remove();
		}
		pokerSliderWidget = null;
	}

	public void createTable() {
		pokerTable = new PokerTable(this);
		addActor(pokerTable);
	}

	public void createUILayer() {
		uiLayer = new PokerUILayer(this);
		addActor(uiLayer);
	}

	public PokerPlayer createPlayer(int id, int seatIndex) {
		return new PokerPlayer(this, pokerPlayerStyle, id, seatIndex);
	}

	public void addPlayer(PokerPlayer player) {
		seatMap.addPlayer(player);
	}

	public PokerPlayer getPlayerInSeat(int seatIdx) {
		return seatMap.get(seatIdx);
	}

	public Collection<PokerPlayer> getAllPlayersInSeat() {
		return seatMap.values();
	}

	public abstract void setPlayerTagColor(String id, Color color);

	public abstract void setPlayerNotes(String id, String notes);

	/**
	 * Resizes this group to the landscape size and stretches the animation layer over it. The
	 * event is then forwarded only to direct children that implement the listener; grandchildren
	 * depend on their parent to pass it on.
	 */
	@Override
	public void onLandscape() {
		landscape = true;
		setSize(width.landscape, height.landscape);
		animationLayer.setSize(getWidth(), getHeight());
		animationLayer.setPosition(0, 0);
		setPosition(0, 0);
		for (Actor actor : getChildren()) {
			if (actor instanceof ScreenOrientationListener) {
				((ScreenOrientationListener) actor).onLandscape();
			}
		}
	}

	/**
	 * Mirrors onLandscape using the portrait dimensions.
	 */
	@Override
	public void onPortrait() {
		landscape = false;
		setSize(width.portrait, height.portrait);
		animationLayer.setSize(getWidth(), getHeight());
		animationLayer.setPosition(0, 0);
		setPosition(0, 0);
		for (Actor actor : getChildren()) {
			if (actor instanceof ScreenOrientationListener) {
				((ScreenOrientationListener) actor).onPortrait();
			}
		}
	}

	@Override
	public boolean isLandscape() {
		return landscape;
	}

	/**
	 * pack sizes the label to its text, and the width then gains the pad on both sides while the
	 * height is fixed. For example, text 50 wide with a pad of 8 gives 66.
	 */
	public PokerAmountLabel createAmountLabel(float betAmount) {
		PokerAmountLabel player = new PokerAmountLabel(betAmount, pokerTableStyle.betPoolStyle.winningLabelStyle);
		player.pack();
		player.setSize(player.getWidth() + pokerTableStyle.betPoolStyle.betLabelPad * 2f, pokerTableStyle.betPoolStyle.betLabelHeight);
		return player;
	}

	/**
	 * The work is posted with postRunnable, so the widget is created on the render thread on a
	 * later frame. It grows from zero scale to full size over 0.5 s with a swing-out overshoot,
	 * waits 1.5 s, then removes itself, about 2 s in all.
	 */
	public void showPlayerCombination(final int groupType) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				CombinationAnimationWidget combinationAnimationWidget = new CombinationAnimationWidget(PokerWorld.this, groupType);
				animationLayer.addActor(combinationAnimationWidget);
				combinationAnimationWidget.setScale(0f, 0f);
				combinationAnimationWidget.addAction(Actions.sequence(Actions.scaleTo(1f, 1f, 0.5f, Interpolation.swingOut),
						Actions.delay(1.5f, Actions.removeActor())));
			}
		});
	}

	/**
	 * A checked button that is hidden counts as no selection, and null is returned.
	 */
	public PokerButton getCheckedButton() {
		PokerButton button = buttonGroup.getChecked();
		if (null != button && button.isVisible()) {
			return button;
		}
		return null;
	}

	public int getCurrentRound() {
		return currentRound;
	}

	public void setCurrentRound(int currentRound) {
		this.currentRound = currentRound;
	}

	// Derives the round from the number of community cards on the table
	public void setCurrentRound(int[] cards) {
		// A card array of length 1, 2 or more than 5 matches no branch and leaves the current
		// round unchanged.
		if (cards == null || cards.length == 0) {
			setCurrentRound(113);
		} else if (cards.length == 3) {
			setCurrentRound(114);
		} else if (cards.length == 4) {
			setCurrentRound(115);
		} else if (cards.length == 5) {
			setCurrentRound(116);
		}
	}

	public void playBetSound() {
		playSound(betSound, 0.25f);
	}

	public void playFoldSound() {
		playSound(foldSound, 0.8f);
	}

	public void playButtonCheckSound() {
		playSound(buttonCheckSound, 0.5f);
	}

	public void playButtonUncheckSound() {
		playSound(buttonUnCheckSound, 0.5f);
	}

	public void playCheckSound() {
		playSound(checkSound, 0.5f);
	}

	public void playFlipSound() {
		playSound(flipSound, 0.5f);
	}

	public void playOpenSound() {
		playSound(openSound, 0.4f);
	}

	public void playRoundBetSound() {
		playSound(roundBetSound, 0.25f);
	}

	public void playWinnerSound() {
		playSound(winnerSound, 0.25f);
	}

	/**
	 * The instance id is kept so stopTickSound can stop this particular playback.
	 */
	public void playTickSound() {
		tickSoundId = playSound(tickSound, 0.5f);
	}

	public void playWinningSound(boolean isMainWinner) {
		playSound(winningSound, isMainWinner ? 0.25f : 0.1f);
	}

	public void playTurnSound() {
		playSound(turnSound, 0.25f);
	}

	/**
	 * The value -1 is what playSound returns when sound is disabled, and in that case there is
	 * nothing to stop.
	 */
	public void stopTickSound() {
		if (tickSoundId != -1) {
			tickSound.stop(tickSoundId);
		}
	}

	/**
	 * Returns the id from Sound.play, or -1 without playing anything when the game-sound
	 * preference is off.
	 */
	public long playSound(Sound sound, float volume) {
		if (preferences.isGameSoundEnabled()) {
			return sound.play(volume);
		} else {
			return -1;
		}
	}

	/**
	 * String.matches must match the whole string, and these patterns contain no regex
	 * metacharacters, so each test is an exact comparison. A move name not listed plays nothing.
	 */
	public void playMoveSounds(String lastMove) {
		if (lastMove.matches("CHECK")) {
			playCheckSound();
		} else if (lastMove.matches("RAISE") || lastMove.matches("CALL") || lastMove.matches("ALL_IN")) {
			playBetSound();
		} else if (lastMove.matches("FOLD")) {
			playFoldSound();
		}
	}

	/**
	 * Every seated player is dimmed first, and then the given player is restored, so exactly that
	 * one stays focused.
	 */
	public void unFocusPlayerDetailsExcept(PokerPlayer pokerPlayer) {
		for (PokerPlayer player : seatMap.values()) {
			player.setUnfocusedDetails(true);
		}
		pokerPlayer.setUnfocusedDetails(false);
	}

	public void focusAllPlayersDetails() {
		for (PokerPlayer player : seatMap.values()) {
			player.setUnfocusedDetails(false);
		}
	}

	/**
	 * Clearing the group first means that with disableAll it stays empty, and nothing can be
	 * checked through it. Otherwise only visible UI buttons rejoin. The second uncheckAll removes
	 * any check state the rejoined buttons brought with them, so that at most buttonToCheck ends
	 * up checked, and only if it is visible.
	 */
	public void updateButtons(boolean disableAll, PokerButton buttonToCheck) {
		buttonGroup.uncheckAll();
		buttonGroup.clear();

		if (!disableAll) {
			for (PokerButton button : uiLayer.getPokerButtons()) {
				if (button.isVisible()) {
					buttonGroup.add(button);
				}
			}

			buttonGroup.uncheckAll();
			if (buttonToCheck != null && buttonToCheck.isVisible()) {
				buttonToCheck.setChecked(true);
			}
		}
	}

	public String getGameType() {
		return gameType;
	}

	public abstract int getContestId();

	/**
	 * The flag is saved before the tutorial is shown, so it appears at most once per preference
	 * store. It appears only while the orientation button is visible.
	 */
	public void showOrientationTutorial() {
		if (uiLayer.orientationButton.isVisible() && !preferences.isPokerOrientationTutorialShown()) {
			preferences.setPokerOrientationTutorialShown(true);
			PokerOrientationTutorial tutorial = new PokerOrientationTutorial(this);
			tutorial.show();
		}
	}

	/**
	 * Releases every sound that init loaded and the table style, so init must have run before this
	 * is called.
	 */
	public void dispose() {
		betSound.dispose();
		checkSound.dispose();
		flipSound.dispose();
		openSound.dispose();
		roundBetSound.dispose();
		foldSound.dispose();
		winnerSound.dispose();
		buttonCheckSound.dispose();
		buttonUnCheckSound.dispose();
		tickSound.dispose();
		winningSound.dispose();
		turnSound.dispose();
		pokerTableStyle.dispose();
	}
}
