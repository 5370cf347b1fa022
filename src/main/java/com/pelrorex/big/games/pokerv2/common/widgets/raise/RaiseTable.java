/*
 * Pops up a raise panel as a child of the parent poker button. The panel holds an amount text
 * field, five preset amount buttons and a slider. updateBets sets the integer min/max range, the
 * preset amounts and which presets are enabled. The slider, the typed text and the preset clicks
 * all end in setBetAmount, which writes the chosen amount and label onto the parent button. show
 * saves the stage's keyboard and scroll focus, attaches the panel and takes focus; hide restores
 * that focus and detaches it. A touch listener on the world-sized group closes the panel when a
 * touch hits none of its children.
 */
package com.pelrorex.big.games.pokerv2.common.widgets.raise;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.FocusListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.SnapshotArray;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.pokerv2.common.listeners.ScreenOrientationListener;
import com.pelrorex.big.games.pokerv2.common.styles.PokerToolTipStyle;
import com.pelrorex.big.games.pokerv2.common.styles.RaiseTableStyle;
import com.pelrorex.big.games.pokerv2.common.widgets.PokerAmountLabel;
import com.pelrorex.big.games.pokerv2.common.widgets.PokerToolTip;
import com.pelrorex.big.games.pokerv2.common.widgets.PokerWorld;
import com.pelrorex.big.games.pokerv2.common.widgets.buttons.PokerButton;
import com.pelrorex.big.ui.widgets.UITextField;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.TextDataPool;

public class RaiseTable extends Group implements ScreenOrientationListener {

    /**
     * Preset amount button. It shows its rounded amount above its title. A click on an enabled
     * button moves the slider to that amount, triggers the parent button's turn action and closes
     * the panel.
     */
    public class RaiseKeyButton extends Button {

        protected Cell<RaiseKeyButton> cell;

        protected UILabel titleLabel;
        protected float amount;
        protected PokerAmountLabel amountLabel;

        public RaiseKeyButton(String title, float amount) {
            super(style.raiseButtonStyle);
            titleLabel = new UILabel(title, style.raiseLabelStyle);
            this.amount = amount;
            // Only this first label value is rounded here; later setAmount calls pass the float
            // straight to the label.
            add(amountLabel = new PokerAmountLabel(Math.round(amount), style.raiseAmountLabelStyle)).row();
            add(titleLabel);

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    event.handle();
                    if (isDisabled())
                        return;

                    // Goes through the slider's change listener, which writes the text field and
                    // calls setBetAmount, so the clicked amount reaches the parent button before
                    // it acts.
                    raiseSlider.setValue(getAmount());
                    parentButton.onButtonClickedOnTurn();
                    hide();
                }
            });
        }

        public void setTitleText(String title) {
            titleLabel.setText(title);
        }

        @Override
        public void setDisabled(boolean disabled) {
            super.setDisabled(disabled);

            // The title and amount styles are swapped together so both labels always match the
            // enabled state.
            if (disabled) {
                titleLabel.setStyle(style.raiseDisabledLabelStyle);
                amountLabel.setStyle(style.raiseAmountDisabledLabelStyle);
            } else {
                titleLabel.setStyle(style.raiseLabelStyle);
                amountLabel.setStyle(style.raiseAmountLabelStyle);
            }
        }

        public void setAmount(float amount) {
            this.amount = amount;
            amountLabel.setAmount(amount);
        }

        public float getAmount() {
            return amount;
        }
    }

    protected PokerWorld pokerWorld;

    protected RaiseTableStyle style;
    /**
     * Scratch vector reused by updatePosition for coordinate conversions.
     */
    protected final Vector2 tempPosition = new Vector2();

    protected PokerButton parentButton;
    protected Table container;
    protected RaiseTextField textField;
    protected Table buttonTable;
    protected RaiseKeyButton maxButton, potButton, pot3By4Button, pot1By2Button, minButton;
    protected RaiseSlider raiseSlider;

    /**
     * minBet and maxBet are the rounded integer bounds set by updateBets; isValid, the typed-text
     * check and setBetAmount all compare against them.
     */
    protected int minBet;
    protected int maxBet;
    /**
     * Last amount passed through setBetAmount, rounded. It can lie outside [minBet, maxBet] when
     * typed by hand, which is what isValid catches.
     */
    protected int betAmount;

    /**
     * Actors that held keyboard and scroll focus before show, kept only if outside this panel.
     * hide restores them, and the focus listener still allows focus to move to them.
     */
    Actor previousKeyboardFocus;

    Actor previousScrollFocus;

    protected final FocusListener focusListener;

    public RaiseTable(PokerWorld pokerWorld, PokerButton parentButton) {
        this.pokerWorld = pokerWorld;

        // This local tooltip style shadows the style field, so the table style is reached through
        // this.style in the constructor. The sizes scale from the font: with line height 12, the
        // height is 18 and the icon 13.5 tall, and a 20×10 arrow region gives an icon width of 27.
        PokerToolTipStyle style = new PokerToolTipStyle();
        style.background = new NinePatchDrawable(new NinePatch(pokerWorld.screen.findRegion("bg_tooltip"), 12, 12, 12, 12));
        TextureRegion arrow = pokerWorld.screen.findRegion("ic_arrow");
        style.labelStyle = FontAssets.labelStyle(FontType.MEDIUM_ITALIC, 9.0f, Color.valueOf("#FFFFFF"));
        style.pad = style.labelStyle.fontStyle.getCapHeight() * 0.5f;
        style.height = style.labelStyle.fontStyle.getLineHeight() * 1.5f;
        style.iconHeight = style.height * 0.75f;
        style.iconWidth = style.iconHeight * arrow.getRegionWidth() / arrow.getRegionHeight();
        style.icon = new TextureRegionDrawable(arrow);

        this.style = pokerWorld.uiStyle.raiseTableStyle;

        // Built after pokerWorld and this.style are set, because RaiseTextField's constructor
        // reads both from this table.
        textField = new RaiseTextField(this);

        this.parentButton = parentButton;

        container = new Table();
        container.setBackground(this.style.raiseTableBackground);
        container.pad(this.style.raiseTablePad);

        // The text field spans both columns, the preset buttons and the slider, in the first row.
        container.add(textField).expandX().fillX().height(this.style.textFieldHeight).colspan(2).padBottom(this.style.raiseTablePad).row();

        buttonTable = new Table();
        container.add(buttonTable).padRight(this.style.raiseTablePad).padTop(this.style.raiseTablePad).padBottom(this.style.raiseTablePad).expand().uniformY().fill();
        // The buttons read the outer table's style field, so they too need it assigned above.
        // Their amounts stay 0 until updateBets.
        maxButton = new RaiseKeyButton(TextDataPool.getInstance().getLocalizedString("maximum_GSPN", "Max"), 0);
        potButton = new RaiseKeyButton(TextDataPool.getInstance().getLocalizedString("pot_GSPN", "Pot"), 0);
        pot3By4Button = new RaiseKeyButton("3/4 " + TextDataPool.getInstance().getLocalizedString("pot_GSPN", "Pot"), 0);
        pot1By2Button = new RaiseKeyButton("1/2 " + TextDataPool.getInstance().getLocalizedString("pot_GSPN", "Pot"), 0);
        minButton = new RaiseKeyButton(TextDataPool.getInstance().getLocalizedString("minimum_GSPN", "Min"), 0);

        buttonTable.add(maxButton).width(this.style.raiseButtonWidth).height(this.style.raiseButtonHeight).row();
        // Empty spacer rows, twice the pad tall, separate the preset buttons.
        buttonTable.add().height(this.style.raiseTablePad * 2.0f).row();
        buttonTable.add(potButton).width(this.style.raiseButtonWidth).height(this.style.raiseButtonHeight).row();
        buttonTable.add().height(this.style.raiseTablePad * 2.0f).row();
        buttonTable.add(pot3By4Button).width(this.style.raiseButtonWidth).height(this.style.raiseButtonHeight).row();
        buttonTable.add().height(this.style.raiseTablePad * 2.0f).row();
        buttonTable.add(pot1By2Button).width(this.style.raiseButtonWidth).height(this.style.raiseButtonHeight).row();
        buttonTable.add().height(this.style.raiseTablePad * 2.0f).row();
        buttonTable.add(minButton).width(this.style.raiseButtonWidth).height(this.style.raiseButtonHeight).row();

        // Range 0..1 with step 0.1 holds only until updateBets replaces the range and step.
        // Rounding is left to the change listener.
        raiseSlider = new RaiseSlider(this, 0, 1.0f, 0.1f, this.style.sliderStyle);
        raiseSlider.setRound(false);
        // uniformY gives the slider the same height as the button column.
        container.add(raiseSlider).width(this.style.sliderKnobWidth).uniformY().fillY();

        // The tooltip is a child of the text field, so the coordinates in showMessage are relative
        // to the field.
        messageToolTip = new PokerToolTip(style);
        messageToolTip.hide();
        textField.addActor(messageToolTip);
        messageToolTip.setToolTipColor(Color.valueOf("#ECD9C4"));

        // Acts only when keyboard or scroll focus is being lost, and only while this panel is the
        // topmost child of the stage root. There it cancels a move of focus to any actor outside
        // the panel, unless that actor is one of the focuses saved by show.
        focusListener = new FocusListener() {

            @Override
            public void keyboardFocusChanged(FocusEvent event, Actor actor, boolean focused) {
                if (!focused)
                    focusChanged(event);
            }

            @Override
            public void scrollFocusChanged(FocusEvent event, Actor actor, boolean focused) {
                if (!focused)
                    focusChanged(event);
            }

            private void focusChanged(FocusEvent event) {
                Stage stage = RaiseTable.this.getStage();
                if (stage != null && stage.getRoot().getChildren().size > 0
                        && stage.getRoot().getChildren().peek() == RaiseTable.this) {
                    Actor newFocusedActor = event.getRelatedActor();
                    if (newFocusedActor != null && !newFocusedActor.isDescendantOf(RaiseTable.this)
                            && !newFocusedActor.equals(previousKeyboardFocus)
                            && !newFocusedActor.equals(previousScrollFocus))
                        event.cancel();
                }
            }
        };

        // Validates on each typed key. Unparsable text falls back to minBet and so takes the valid
        // branch; for example "abc" clears the error and sets the bet to minBet. "1250.6" rounds
        // to 1251. An out-of-range number is still applied to the bet and slider, but the field
        // shows the error background.
        textField.setTextFieldListener(new UITextField.UITextFieldListener() {
            @Override
            public void keyTyped(UITextField textField, char key) {
                float amount = minBet;
                try {
                    amount = Math.round(Float.parseFloat(textField.getText().trim()));
                } catch (Exception e) {
                }
                if (amount >= minBet && amount <= maxBet) {
                    RaiseTable.this.textField.clearError();
                    RaiseTable.this.hideMessage();
                    setBetAmount(amount);
                    // Programmatic change events are off so the slider's listener does not rewrite
                    // the text while the user is typing it.
                    raiseSlider.setProgrammaticChangeEvents(false);
                    raiseSlider.setValue(amount);
                    raiseSlider.setProgrammaticChangeEvents(true);
                } else {
                    setBetAmount(amount);
                    raiseSlider.setProgrammaticChangeEvents(false);
                    raiseSlider.setValue(amount);
                    raiseSlider.setProgrammaticChangeEvents(true);
                    RaiseTable.this.textField.showError();
                }
            }
        });

        // A slider move writes the rounded value into the text field and the bet.
        raiseSlider.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                int val = Math.round(raiseSlider.getValue());
                RaiseTable.this.textField.setText(val + "");
                setBetAmount(val);
            }
        });
        addActor(container);

        setTouchable(Touchable.enabled);
        // Touchable with world size, so touches anywhere in the world reach this group.
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Actor child = null;
                Vector2 tmp = new Vector2();
                SnapshotArray<Actor> children = getChildren();
                // Children are tested from last to first, so the topmost child wins.
                for (int i = children.size - 1; i >= 0; i--) {
                    child = children.get(i);
                    // tmp is reset to the event point for each child before converting into that
                    // child's coordinates.
                    child.parentToLocalCoordinates(tmp.set(x, y));
                    if ((child = child.hit(tmp.x, tmp.y, false)) != null) {
                        // A touch on anything other than a text field hides the on-screen keyboard
                        // and pulls keyboard focus back to the panel.
                        if(!(child instanceof TextField))
                        {
                            textField.hideKeyboard();
                            final Actor keyboardFocus = getStage().getKeyboardFocus();
                            if (keyboardFocus != null) {
                                if(keyboardFocus != RaiseTable.this)
                                    getStage().setKeyboardFocus(RaiseTable.this);
                            }
                        }

                        break;
                    }
                }

                // child is null when no child was hit or there are no children.
                if (child == null)  //null is outer click
                {
                    hide();
                }
                // Returning true claims every touch down, so touches on the panel's area do not
                // fall through.
                return true;
            }
        });
    }

    /**
     * The panel counts as shown while it is attached to a stage, since hide removes it.
     */
    public boolean isShowing() {
        return getStage() != null;
    }

    /**
     * Sizes the group to the world. It then places the group so its origin sits at stage point (0,
     * 3×pad), and puts the container's bottom-right corner at the button's top-right stage point.
     * With no scale or rotation, a button top-right of (400, 60), a container 150 wide and pad 4
     * put the container at stage (250, 72), 3×pad above the button.
     */
    public void updatePosition() {
        setSize(pokerWorld.getWidth(), pokerWorld.getHeight());
        tempPosition.set(0, this.style.raiseTablePad * 3);
        parentButton.stageToLocalCoordinates(tempPosition);
        setPosition(tempPosition.x, tempPosition.y);

        tempPosition.set(parentButton.getWidth(), parentButton.getHeight());
        parentButton.localToStageCoordinates(tempPosition);
        container.setPosition(tempPosition.x - container.getWidth(), tempPosition.y);

        textField.updateKeyboardPosition();
    }

    @Override
    protected void setStage(Stage stage) {
        if (stage == null)
            addListener(focusListener);
        else
            removeListener(focusListener);
        super.setStage(stage);
    }

    /**
     * Does nothing while the parent button has no stage. The orientation handler packs and
     * positions the panel first.
     */
    public void show() {
        Stage stage = parentButton.getStage();
        if (stage == null) return;

        if(isLandscape())
            onLandscape();
        else
            onPortrait();

        previousKeyboardFocus = null;
        Actor actor = stage.getKeyboardFocus();
        if (actor != null && !actor.isDescendantOf(this))
            previousKeyboardFocus = actor;

        previousScrollFocus = null;
        actor = stage.getScrollFocus();
        if (actor != null && !actor.isDescendantOf(this))
            previousScrollFocus = actor;

        parentButton.addActor(this);
        // toBack places the panel first among the button's children, so it draws before the
        // button's other children.
        toBack();

        // Clears touch focus, then takes keyboard and scroll focus. In always-on keyboard mode it
        // instead focuses the inner field and opens the keyboard.
        stage.cancelTouchFocus();
        stage.setKeyboardFocus(this);
        stage.setScrollFocus(this);

        if(textField.isKeyboardAlwaysOn())
        {
            stage.setKeyboardFocus(textField.textField);
            textField.keyboard.show(true);
        }
    }

    public void hide() {
        // The keyboard is hidden even when the panel is not on a stage.
        textField.hideKeyboard();
        Stage stage = getStage();
        if (stage != null) {
            // The focus listener is removed first so it cannot cancel the focus restore below.
            removeListener(focusListener);
            // Saved actors that have left the stage are dropped, so focus is not handed to a
            // detached actor.
            if (previousKeyboardFocus != null && previousKeyboardFocus.getStage() == null)
                previousKeyboardFocus = null;
            Actor actor = stage.getKeyboardFocus();
            // Focus is restored only if none is held or it is still inside the panel; focus
            // already moved elsewhere is left alone.
            if (actor == null || actor.isDescendantOf(this))
                stage.setKeyboardFocus(previousKeyboardFocus);

            if (previousScrollFocus != null && previousScrollFocus.getStage() == null)
                previousScrollFocus = null;
            actor = stage.getScrollFocus();
            if (actor == null || actor.isDescendantOf(this))
                stage.setScrollFocus(previousScrollFocus);
        }
        remove();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        final Stage stage = getStage();

        // Reclaims keyboard focus on every frame in which nothing holds it, for example after the
        // keyboard toggle clears focus.
        if (stage != null && stage.getKeyboardFocus() == null) stage.setKeyboardFocus(this);
    }

    /**
     * Example: pot 0 and big blind 50 give a pot of 100, so the presets are 100, 75 and 50. With a
     * range of 100..1000, the 1/2 pot preset (50) is disabled. The Max and Min buttons are never
     * disabled here.
     */
    public void updateBets(float minBet, float maxBet, float bigBlind, int variant, float pot, float minBetStep) {
        float roundedMinBet = Math.round(minBet);
        float roundedMaxBet = Math.round(maxBet);

        this.minBet = (int)roundedMinBet;
        this.maxBet = (int)roundedMaxBet;

        raiseSlider.setRange(roundedMinBet, roundedMaxBet);
        raiseSlider.setStepSize(minBetStep);
        maxButton.setAmount(roundedMaxBet);
        if (pot == 0)
            pot = 2 * bigBlind;

        // Variant 113 uses fixed multiples of the big blind instead of pot fractions.
        if (variant == 113)
        {
            potButton.setTitleText("10 BB");//TODO: fixed data
            potButton.setAmount(Math.round(10 * bigBlind));

            pot3By4Button.setTitleText("5 BB");//TODO: fixed data
            pot3By4Button.setAmount(Math.round(5 * bigBlind));

            pot1By2Button.setTitleText("3 BB");//TODO: fixed data
            pot1By2Button.setAmount(Math.round(3 * bigBlind));
        }
        else
        {
            potButton.setTitleText(TextDataPool.getInstance().getLocalizedString("pot_GSPN", "Pot"));
            potButton.setAmount(Math.round(pot));

            pot3By4Button.setTitleText("3/4 " + TextDataPool.getInstance().getLocalizedString("pot_GSPN", "Pot"));
            pot3By4Button.setAmount(Math.round(pot * 0.75f));

            pot1By2Button.setTitleText("1/2 " + TextDataPool.getInstance().getLocalizedString("pot_GSPN", "Pot"));
            pot1By2Button.setAmount(Math.round(pot * 0.5f));
        }

        // A preset is disabled when its rounded amount lies outside the rounded range.
        potButton.setDisabled(potButton.getAmount() > roundedMaxBet || potButton.getAmount() < roundedMinBet);
        pot3By4Button.setDisabled(pot3By4Button.getAmount() > roundedMaxBet || pot3By4Button.getAmount() < roundedMinBet);
        pot1By2Button.setDisabled(pot1By2Button.getAmount() > roundedMaxBet || pot1By2Button.getAmount() < roundedMinBet);
        minButton.setAmount(roundedMinBet);

        // Resets the bet, slider, error background and message to the minimum for the new range.
        setBetAmount(roundedMinBet);

        raiseSlider.setValue(roundedMinBet);

        textField.clearError();
        hideMessage();
    }

    private PokerToolTip messageToolTip;

    /**
     * The tooltip is hidden first so every call restarts it. It is packed to fit the text, then
     * forced to the style height.
     */
    public void showMessage(String message) {
        messageToolTip.hide();
        messageToolTip.setText(message);
        messageToolTip.pack();
        messageToolTip.setSize(messageToolTip.getWidth(), messageToolTip.getStyle().height);
        // Right-aligned with the field and raised by 0.8 icon heights so the arrow fits below it.
        messageToolTip.setPosition(textField.getWidth() - messageToolTip.getWidth(), textField.getHeight() + messageToolTip.getStyle().iconHeight * 0.8f);
        // Anchor x in field coordinates works out to half the field width plus half the icon
        // width. For a field 200 wide, a tooltip 120 wide and an icon 10 wide, the tooltip sits at
        // x 80 and the anchor at 25, which is field x 105.
        messageToolTip.setAnchorPosition(messageToolTip.getWidth() - (textField.getWidth() - messageToolTip.getStyle().iconWidth) * 0.5f, -messageToolTip.getStyle().iconHeight * 0.8f);
        messageToolTip.setAnchorRotation(180);
        // The origin is set at the anchor so any scale or rotation pivots on the arrow.
        messageToolTip.setOrigin(messageToolTip.getAnchorX(), messageToolTip.getAnchorY());
        messageToolTip.show();
    }

    public void hideMessage() {
        messageToolTip.hide();
    }

    /**
     * Example: with maxBet 1000, an amount of 1000.4 rounds to 1000 and shows "All In 1000". The
     * parent button's amount is capped at maxBet, but betAmount keeps the uncapped value. Amounts
     * below minBet pass through unchanged.
     */
    public void setBetAmount(float amount) {

        this.betAmount = Math.round(amount);
        if (this.betAmount >= maxBet) {
            parentButton.setAmount(maxBet);
            parentButton.setLabelText("All In " + maxBet);
        } else {
            parentButton.setAmount(this.betAmount);
            parentButton.setLabelText(TextDataPool.getInstance().getLocalizedString("raise_GSPN", "Raise") + " " + this.betAmount);
        }
    }

    /**
     * Checks the stored bet against the range. On failure it shows the limit in the tooltip and
     * returns false.
     */
    public boolean isValid()
    {
        if (betAmount < minBet) {
            showMessage(TextDataPool.getInstance().getLocalizedString("amountCantBeLess_GSPN", "Amount can't be less than") + " " + minBet);
            return false;
        } else if (betAmount > maxBet) {
            showMessage(TextDataPool.getInstance().getLocalizedString("amountCantBeGreater_GSPN", "Amount can't be greater than") + " " + maxBet);
            return false;
        }

        return true;
    }

    @Override
    public boolean isLandscape() {
        return pokerWorld.isLandscape();
    }

    /**
     * Both orientations repack the container and reposition, since the position depends on its
     * packed width.
     */
    @Override
    public void onLandscape() {
        container.pack();
        updatePosition();
    }

    @Override
    public void onPortrait() {
        container.pack();
        updatePosition();
    }
}
