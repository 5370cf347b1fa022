/*
 * Shows a dialog for topping up the player's chips with a slider that runs from the current
 * balance to the maximum. buildUI draws a nine-patch frame with the slider, its min and max
 * labels, a note, and a button row. While the slider moves, a floating amount bubble is drawn
 * under the knob and the Add button shows the chosen value minus the current balance. A positive
 * Add amount hides the dialog and passes that amount to addAmountClick. When canAdd is false, a
 * translucent overlay blocks the slider and only an OK button closes the dialog. The slider and
 * its listener are created once and kept across the rebuilds that follow orientation changes.
 */
package com.pelrorex.big.games.pokerv2.common.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.candycash.dialog.MagicTable;
import com.pelrorex.big.games.pokerv2.PokerDialog;
import com.pelrorex.big.games.pokerv2.common.screens.PokerSensorScreen;
import com.pelrorex.big.games.pokerv2.common.widgets.RefillSlider;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.widgets.buttons.UITextButton;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.UIAssets;

public class PokerRefillDialog extends PokerDialog {
    private RefillSlider refillSlider;
    private ChangeListener changeListener;
    private AddButton addButton;
    private float currentBalance;
    private float maximumBalance;
    private float blindValue;
    /**
     * Amount above the current balance that the slider starts at when canAdd is false; it stays 0
     * when the first constructor is used.
     */
    private float addAmountSelected;
    /**
     * Chooses between the interactive slider with an Add button and the blocked slider with an OK
     * button.
     */
    private boolean canAdd;
    private boolean anteContest;

    public PokerRefillDialog(PokerSensorScreen pokerGameScreen, float currentBalance, float maxmimumBalance,float blindValue, boolean canAdd, boolean antecontest) {
        super(pokerGameScreen);
        this.currentBalance = currentBalance;
        this.maximumBalance = maxmimumBalance;
        this.blindValue = blindValue;
        this.canAdd = canAdd;
        this.anteContest = antecontest;
        setDismissOnBack(true);
        initDialog();
    }

    public PokerRefillDialog(PokerSensorScreen pokerGameScreen, float currentBalance, float maxmimumBalance, float blindValue, float addAmountSelected, boolean canAdd, boolean antecontest) {
        super(pokerGameScreen);
        this.pokerGameScreen = pokerGameScreen;
        this.currentBalance = currentBalance;
        this.maximumBalance = maxmimumBalance;
        this.addAmountSelected = addAmountSelected;
        this.blindValue = blindValue;
        this.canAdd = canAdd;
        this.anteContest = antecontest;
        setDismissOnBack(true);
        initDialog();
    }

    public void buildUI() {
        super.buildUI();
        float dialogWidth = width * (isLandscape() ? 0.5f : 0.95f);
        // Splits of 78 left, 96 right, 76 top and 95 bottom keep the frame's corners from
        // stretching as the dialog resizes.
        NinePatchDrawable backgroundDrawable = new NinePatchDrawable(new NinePatch(pokerGameScreen.findRegion("dialog_bg2"), 78, 96, 76, 95));
        backgroundDrawable.setMinWidth(200);
        backgroundDrawable.setMinHeight(200);
        Table table = new Table();
        table.setBackground(backgroundDrawable);
        table.add(new Image(DrawableUtils.getDrawableInRespectOfWidth(pokerGameScreen.findRegion("addcash_icon"), dialogWidth * (isLandscape() ? .15f : .2f)))).padTop(height * (isLandscape() ? 0.01f : 0.06f)).row();

        UILabel.UILabelStyle valueStyle = FontAssets.labelStyle(FontType.MEDIUM, 18, Color.valueOf("#A3A3A3"));
        float padding = valueStyle.fontStyle.getLineHeight();
        table.add(new UILabel(getLocalizedString("addCoins_GSPN", "Add Coins"), valueStyle)).padTop(padding * (isLandscape() ? .3f : .8f)).padBottom(padding).row();

        Table sliderTable = new Table();
        NinePatchDrawable sliderDrawable = new NinePatchDrawable(new NinePatch(pokerGameScreen.findRegion("refill_slider_bg"), 30, 52, 30, 52));
        sliderDrawable.setMinWidth(100);
        sliderDrawable.setMinHeight(100);
        sliderTable.setBackground(sliderDrawable);

        TextureRegion knobRegion = pokerGameScreen.findRegion("slider_knob");

        float knobHeight = valueStyle.fontStyle.getLineHeight();
        // Keeps the knob image's aspect ratio. With a line height of 24 and a 40x50 region, the
        // knob is 24 high and 19.2 wide.
        float knobWidth = knobHeight * knobRegion.getRegionWidth() / knobRegion.getRegionHeight();

        TextureRegionDrawable knobDrawable = DrawableUtils.getDrawable(knobRegion, knobWidth, knobHeight);

        // The track and its fill are pill shapes 30% as tall as the knob.
        Drawable fillDrawable = getDrawable("ebebeb", knobWidth, knobHeight * 0.3f);
        Drawable upperDrawable = getDrawable("#FF9300", knobWidth, knobHeight * 0.3f);
        RefillSlider.RefillSliderStyle progressBarStyle = new RefillSlider.RefillSliderStyle();
        progressBarStyle.background = fillDrawable;
        progressBarStyle.fill = upperDrawable;
        progressBarStyle.knob = knobDrawable;


        boolean isNew = false;
        // A fresh bubble is built on each rebuild; its packed height sets the gap left below the
        // slider.
        AmountTable amountTable = new AmountTable(currentBalance);
        float amountTableHeight = amountTable.height;
        // The slider is created only on the first build. Later builds reuse it, so the chosen
        // value survives an orientation change.
        if (refillSlider == null) {
            refillSlider = new RefillSlider(currentBalance, currentBalance, maximumBalance, 0.01f, false, progressBarStyle) {
                @Override
                public void draw(Batch batch, float parentAlpha) {
                    super.draw(batch, parentAlpha);
                    // Keep the amount bubble centred under the knob
                    amountTable.setLabelPosition(getX() + getKnobPosition() + knobWidth / 2, getY() - getHeight() * 1.2f, getX(), getX() + getWidth());
                    amountTable.draw(batch, parentAlpha);
                }
            };
            AmountTable finalAmountTable = amountTable;
            changeListener = new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    finalAmountTable.setAmount(refillSlider.getValue());
                    // addButton is null until a build with canAdd true has run, so it is checked
                    // here.
                    if (addButton != null)
                        addButton.setAddAmount(refillSlider.getValue() - currentBalance);
                }
            };
            isNew = true;
        }

        // The starting value is set only when the slider is new. With canAdd it starts at the
        // maximum; otherwise it starts at the current balance plus addAmountSelected, so 500 plus
        // 200 gives 700.
        if (isNew) {
            if (canAdd) {
                Gdx.app.error("refillSlider.setValue", "" + maximumBalance);
                refillSlider.setValue(maximumBalance);
            } else {

                refillSlider.setValue(currentBalance + addAmountSelected);
            }
        }

        amountTable.setAmount(refillSlider.getValue());
        // Removing the listener before adding it again stops repeated builds from attaching it
        // more than once.
        refillSlider.removeListener(changeListener);
        refillSlider.addListener(changeListener);

        UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.REGULAR, isLandscape() ? 10 : 12, Color.valueOf("#FFFFFF75"));
        UILabel.UILabelStyle labelStyle1 = FontAssets.labelStyle(FontType.MEDIUM, isLandscape() ? 10 : 12, Color.valueOf("#FFFFFF"));
        Table minTable = new Table();
        // The min and max captions show the balances rounded to whole chips.
        minTable.add(new UILabel("" + Math.round(currentBalance), labelStyle1)).expandX().align(Align.left);
        minTable.row();
        minTable.add(new UILabel(getLocalizedString("minimum_GSPN", "Min"), labelStyle)).expandX().align(Align.left);
        sliderTable.add(minTable).expandX().align(Align.left);

        Table maxTable = new Table();
        maxTable.add(new UILabel("" + Math.round(maximumBalance), labelStyle1)).expandX().align(Align.right);
        maxTable.row();
        maxTable.add(new UILabel(getLocalizedString("maximum_GSPN", "Max"), labelStyle)).expandX().align(Align.right);
        sliderTable.add(maxTable).expandX().align(Align.right).row();

        // The bottom pad leaves room for the bubble drawn under the slider. colspan(2) lets the
        // slider span both the min and max columns.
        sliderTable.add(refillSlider).padBottom(amountTableHeight * (isLandscape() ? .6f : 1f)).expandX().fillX().colspan(2).row();

        if (canAdd) {
            // The negative right pad cancels the difference between the slider frame's right and
            // left insets. With the 52 and 30 splits this pad is -22.
            table.add(sliderTable).padRight(-(sliderDrawable.getRightWidth()-sliderDrawable.getLeftWidth())).expandX().fillX().row();
        } else {
            Stack stack = new Stack();


            // Translucent overlay that swallows touches so the slider can't be changed
            Table unTouchTable = new Table();
            Drawable WalletDrawable = UIAssets.getInstance().pixel.tint(new Color(1, 1, 1, 0.5f));


            unTouchTable.setBackground(WalletDrawable);
            // An enabled touchable overlay placed above the slider in the Stack takes the touches,
            // so the slider underneath cannot be dragged.
            unTouchTable.setTouchable(Touchable.enabled);

            stack.add(sliderTable);
            stack.add(unTouchTable);

            table.add(stack).width(dialogWidth * 0.9f).row();
        }

        Table buttonTable = new Table();
        float padVertical;
        if (canAdd) {
            // A new button is built on each rebuild and is set at once to the slider's current
            // surplus over the balance.
            addButton = new AddButton(0, submitButtonStyle);
            addButton.setAddAmount(refillSlider.getValue() - currentBalance);
            addButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // getAmount truncates the stored amount to an int. Only a result above zero
                    // hides the dialog and reaches addAmountClick; anything else shows a toast
                    // instead.
                    if (addButton.getAmount() > 0) {
                        hide();
                        addAmountClick(addButton.getAmount());
                    } else {
                        controller.platformController.showLongToast(getLocalizedString("addAmount_GSPN","Added coin should be greater than 0."));
                    }
                }
            });
            // padVertical is set in both branches because the note below reuses it.
            padVertical = submitButtonStyle.fontStyle.getCapHeight() * (isLandscape() ? 0.6f : 1f);
            buttonTable.add(addButton).width(dialogWidth * 0.5f).padTop(padVertical).padBottom(padVertical * (isLandscape() ? 0.8f : 1.2f));

        } else {

            UITextButton okayButton = createSubmitButton(getLocalizedString("okay_GSPN", "OKAY"));
            padVertical = okayButton.getStyle().fontStyle.getLineHeight() / 2.0f;

            buttonTable.add(okayButton).width(dialogWidth * 0.7f).padTop(padVertical).padBottom(padVertical);
            okayButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    hide();
                }
            });
        }

        UILabel.UILabelStyle fontStyle = FontAssets.labelStyle(FontType.REGULAR, 10, Color.valueOf("#FFFFFF59"));
        UILabel messageLabel = new UILabel(getLocalizedString("amountWillBeAdded_GSPN","Coin will be added after this game!!\nThese coin can't be added if you win this game."), fontStyle);
        messageLabel.setAlignment(Align.center);
        messageLabel.setWrap(true);

        table.add(messageLabel).expandX().fillX().padTop(padVertical).padBottom(padVertical).row();

        // The negative bottom pad pulls the button row into the frame's bottom inset by 20% of
        // that inset.
        table.add(buttonTable).padBottom(-backgroundDrawable.getBottomHeight()*0.2f).expandX().fillX();


        Table crossTable = new Table();
        crossTable.top().right();
        crossTable.padTop(backgroundDrawable.getTopHeight()*0.6f).padRight(backgroundDrawable.getRightWidth() );
        ImageButton exitButton = new ImageButton(DrawableUtils.getDrawableInRespectOfWidth(UIAssets.getInstance().findRegion("cross-icon"), height * (isLandscape() ? 0.03f : 0.012f), (int) (10 * density)));
        exitButton.setColor(Color.valueOf("#A8A8A8"));
        // Padding by half the button's width enlarges the touch area, and the matching negative
        // right pad in the cell keeps the icon in its corner.
        exitButton.pad(exitButton.getWidth()*0.5f);
        crossTable.add(exitButton).expandX().uniformX().padRight(-exitButton.getWidth()*0.5f).right().row();


        Stack stack = new Stack();
        stack.add(table);
        stack.add(crossTable);
        getContentTable().clear();
        getContentTable().add(stack).width(dialogWidth);

        exitButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The click is marked handled before the dialog hides.
                event.handle();
                hide();
            }
        });
    }


    /**
     * Builds a rounded bar whose minimum size is fixed to the given width and height. Its radius
     * is half the height, so the ends are fully round: a height of 7.2 gives a radius of 3.6.
     */
    public Drawable getDrawable(String drawableColor, float width, float height) {
        final float minWidth = width;
        final float minHeight = height;
        BoxDrawable boxDrawable = new BoxDrawable() {
            @Override
            public float getMinWidth() {
                return minWidth;
            }

            @Override
            public float getMinHeight() {
                return minHeight;
            }
        };
        boxDrawable.radius(height / 2);
        boxDrawable.fillSolid(Color.valueOf(drawableColor));
        return boxDrawable;
    }

    @Override
    public void onPortrait() {
        super.onPortrait();
        buildUI();
    }

    @Override
    public void onLandscape() {
        super.onLandscape();
        buildUI();
    }

    /**
     * Receives the whole-chip amount from a valid Add click after the dialog is hidden. It is
     * empty here.
     */
    public void addAmountClick(float value) {

    }

    /**
     * Not an actor: it holds the bubble table and draws it by hand from the slider's draw method,
     * outside the stage's layout.
     */
    private class AmountTable {
        private final UILabel amountLabel;
        private Table magicTable = new MagicTable(new NinePatchDrawable(new NinePatch(pokerGameScreen.findRegion("bg_slider_amount"), 10, 10, 10, 10)));
        private float height;

        public AmountTable(float currentBalance) {
            UILabel.UILabelStyle fontStyle = FontAssets.labelStyle(FontType.REGULAR, 9, Color.valueOf("#FFFFFF"));
            float padHorizontal = fontStyle.fontStyle.getCapHeight() * 2;
            magicTable.padLeft(padHorizontal);
            magicTable.padRight(padHorizontal);
            // The box is 2.2 line heights tall, with a quarter of that added as top padding,
            // before pack measures the final height.
            float boxHeight = fontStyle.fontStyle.getLineHeight() * 2.2f;
            amountLabel = new UILabel("" + Math.round(currentBalance), fontStyle);
            amountLabel.setAlignment(Align.center);
            magicTable.add(amountLabel).height(boxHeight);
            magicTable.padTop(boxHeight * 0.25f);
            magicTable.pack();

            height = magicTable.getHeight();
        }

        public void draw(Batch batch, float alpha) {
            magicTable.draw(batch, alpha);
        }

        public void setAmount(float sliderValue) {
            int amount = Math.round(sliderValue);
            amountLabel.setText("" + amount);
        }

        /**
         * Repacks first so the width follows the current text, then centres on x. At x = 300 with
         * a width of 60, the bubble's left edge is at 270.
         */
        public void setLabelPosition(float x, float y, float min, float max) {
            magicTable.pack();
            float labelX = (x - magicTable.getWidth() / 2);
            magicTable.setPosition(labelX, y);
        }
    }

    /**
     * Button whose label reads the localized "ADD" followed by the rounded amount, while getAmount
     * returns the amount truncated to an int.
     */
    private class AddButton extends UITextButton {
        private float amount;

        public AddButton(float amount, UITextButtonStyle fontStyle) {
            super("", fontStyle);
            this.amount = amount;
            setText(getLocalizedString("add_GSPN","ADD") + " " + Math.round(amount));
        }

        public int getAmount() {
            return (int) amount;
        }

        public void setAmount(float amount) {
            this.amount = amount;
        }

        public void setAddAmount(float value) {
            // GameUtils.getValue adjusts the value before it is stored and shown.
            value = GameUtils.getValue(value);
            setAmount(value);
            setText(getLocalizedString("add_GSPN","ADD") + " " + Math.round(value));
        }
    }
}
