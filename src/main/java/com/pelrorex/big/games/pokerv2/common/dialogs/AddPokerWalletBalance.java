/*
 * Builds a poker dialog where the player picks an amount between a minimum and a maximum with a
 * slider and confirms it with an add button. buildUI lays out the background, the title, the
 * slider with its min and max captions, a countdown row, the add button and a close cross, and it
 * runs again on every orientation change. The slider and its change listener are created once and
 * reused, so the chosen value survives a rebuild. Moving the slider updates both an amount bubble
 * drawn below the knob and the button's amount. show starts a 15-second counter that refreshes the
 * timer label, and hide cancels it.
 */
package com.pelrorex.big.games.pokerv2.common.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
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
import com.pelrorex.big.ui.dialogs.UIDialog;
import com.pelrorex.big.ui.drawables.BoxDrawable;
import com.pelrorex.big.ui.widgets.buttons.UITextButton;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.TimeCounter;
import com.pelrorex.big.utils.TimeCounterListener;
import com.pelrorex.big.utils.UIAssets;

import java.util.concurrent.TimeUnit;

public abstract class AddPokerWalletBalance extends PokerDialog {

    public Label addLabel;
    public Label minLabel;
    public Label maxLabel;
    public Label blindLabel;
    public Label bigCashWalletLabel;
    /**
     * Created only on the first buildUI call and kept across rebuilds; its draw override and the
     * change listener hold the AmountTable created in that first build.
     */
    private RefillSlider refillSlider;
    private ChangeListener changeListener;
    private AddButton addButton;
    private Slider slider;
    private float minAddAmount;
    private float maxAddAmount;
    private float betValue;

    private boolean isAnteContest;
    private TimeCounter timeCounter;
    private UILabel timerLabel;

    public Label currentSelectedAmountLabel;


    public AddPokerWalletBalance(PokerSensorScreen pokerSensorScreen, float maxAddAmount, float minAddAmount, float betValue, boolean isAnteContest) {
        super(pokerSensorScreen);
        this.maxAddAmount = maxAddAmount;
        this.minAddAmount = minAddAmount;
        this.betValue = betValue;
        this.isAnteContest = isAnteContest;
        setDismissOnBack(true);
        initDialog();
    }

    public abstract void close();

    @Override
    public void buildUI() {
        // The dialog width is half the screen width in landscape and 95% in portrait; for example,
        // a width of 1000 gives 500 or 950.
        float maxWidth = width * (isLandscape() ? 0.5f : 0.95f);

        // The nine-patch insets (left 78, right 96, top 76, bottom 95) keep the corners unscaled
        // while the centre stretches to fit the content.
        NinePatchDrawable npDrawable = new NinePatchDrawable(new NinePatch(pokerGameScreen.findRegion("dialog_bg2"), 78, 96, 76, 95));
        npDrawable.setMinWidth(200);
        npDrawable.setMinHeight(200);

        Table mainTable = new Table();
        mainTable.setBackground(npDrawable);

        // The coin icon is scaled to 15% of the dialog width in landscape and 20% in portrait,
        // keeping its aspect ratio.
        TextureRegionDrawable coinIconDrawable = DrawableUtils
                .getDrawableInRespectOfWidth(pokerGameScreen.findRegion("addcash_icon"), maxWidth * (isLandscape() ? 0.15f : 0.2f));

        mainTable.add(new Image(coinIconDrawable)).padTop(height * (isLandscape() ? 0.01f : .06f)).row();

        UILabel.UILabelStyle uiLabelStyle = FontAssets.labelStyle(FontType.MEDIUM, 18f, Color.valueOf("#A3A3A3"));
        float lineHeight = uiLabelStyle.fontStyle.getLineHeight();
        mainTable.add(new UILabel(getLocalizedString("addCoins_GSPN", "Add Coins"), uiLabelStyle)).padTop(lineHeight * 0.3f).padBottom(lineHeight).row();

        Table sliderTable = new Table();
        NinePatchDrawable sliderTableBgDrawable = new NinePatchDrawable(new NinePatch(pokerGameScreen.findRegion("refill_slider_bg"), 30, 52, 30, 52));
        sliderTableBgDrawable.setMinWidth(100);
        sliderTableBgDrawable.setMinHeight(100);
        sliderTable.setBackground(sliderTableBgDrawable);

        TextureRegion sliderKnobRegion = pokerGameScreen.findRegion("slider_knob");
        // The knob is as tall as the title's line height; for example, a 40x60 region at a line
        // height of 30 gives a knob 20 wide.
        final float knobHeight = lineHeight;
        // Knob width keeps the region's aspect ratio at the label line height
        final float knobWidth = sliderKnobRegion.getRegionWidth() * knobHeight / sliderKnobRegion.getRegionHeight();
        TextureRegionDrawable knobDrawable = DrawableUtils.getDrawable(sliderKnobRegion, knobWidth, knobHeight);

        // The track is 30% of the knob height, so the knob stands out above and below it.
        float barHeight = knobHeight * 0.3f;
        Drawable barBgDrawable = getDrawable("ebebeb", knobWidth, barHeight);
        Drawable barDrawable = getDrawable("#FF9300", knobWidth, barHeight);

        RefillSlider.RefillSliderStyle refillSliderStyle = new RefillSlider.RefillSliderStyle();
        refillSliderStyle.background = barBgDrawable;
        refillSliderStyle.fill = barDrawable;
        refillSliderStyle.knob = knobDrawable;

        // A new bubble is built on every layout pass and starts out showing the minimum amount.
        final AmountTable amountTable = new AmountTable(minAddAmount);

        boolean initialize = false;

        // The bubble's height is later reserved as bottom padding under the slider, so the bubble
        // drawn below the track does not cover the next row.
        final float yPad = amountTable.height;

        if (refillSlider == null) {
            initialize = true;
            refillSlider = new RefillSlider(minAddAmount, minAddAmount, maxAddAmount, 1, false, refillSliderStyle) {
                @Override
                public void draw(Batch batch, float parentAlpha) {
                    super.draw(batch, parentAlpha);
                    amountTable.setLabelPosition(getX() + getKnobPosition() + knobWidth / 2f, getY() - getHeight() * 1.2f, getX(),
                            getX() + getWidth());
                    amountTable.draw(batch, parentAlpha);
                }
            };

            changeListener = new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // addButton is only assigned later in buildUI, hence the null check before
                    // passing the value to it.
                    amountTable.setAmount(refillSlider.getValue());
                    if (addButton != null) {
                        addButton.setAddAmount(refillSlider.getValue());
                    }
                }
            };
        }

        // Only the first build starts the slider at the maximum; later builds keep whatever value
        // the player chose.
        if (initialize) {
            Gdx.app.error("refillSlider.setValue", "" + maxAddAmount);
            refillSlider.setValue(maxAddAmount);
        }

        amountTable.setAmount(refillSlider.getValue());
        // Removing the listener before adding it keeps a single registration across repeated
        // rebuilds, so one slider change is not handled twice.
        refillSlider.removeListener(changeListener);
        refillSlider.addListener(changeListener);

        // Caption text is 10 in landscape and 12 in portrait, with the words dimmer than the
        // numbers.
        UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.REGULAR, isLandscape() ? 10f : 12f, Color.valueOf("#FFFFFF75"));
        UILabel.UILabelStyle amountStyle = FontAssets.labelStyle(FontType.MEDIUM, isLandscape() ? 10f : 12f, Color.valueOf("#FFFFFF"));

        Table table = new Table();
        // Limits are shown rounded to whole numbers; for example, 49.6 shows as 50.
        table.add(new UILabel("" + Math.round(minAddAmount), amountStyle)).expandX().align(Align.left);
        table.row();
        table.add(new UILabel(getLocalizedString("minimum_GSPN", "Min"), labelStyle)).expandX().align(Align.left);
        sliderTable.add(table).expandX().align(Align.left);

        table = new Table();
        table.add(new UILabel("" + Math.round(maxAddAmount), amountStyle)).expandX().align(Align.right);
        table.row();
        table.add(new UILabel(getLocalizedString("maximum_GSPN", "Max"), labelStyle)).expandX().align(Align.right);
        sliderTable.add(table).expandX().align(Align.right).row();

        // colspan 2 lets the slider span both caption columns; the space left below it is 60% of
        // the bubble height in landscape and the full height in portrait.
        sliderTable.add(refillSlider).padBottom((isLandscape() ? 0.6f : 1f) * yPad).expandX().fillX().colspan(2).row();


        // The negative right pad offsets the uneven left and right insets of the slider
        // background; with insets of 30 and 52 it is -22.
        mainTable.add(sliderTable).padRight(-(sliderTableBgDrawable.getRightWidth() - sliderTableBgDrawable.getLeftWidth())).expandX().fillX().row();

        Table buttonTable = new Table();

        UITextButton.UITextButtonStyle uiTextButtonStyle = new UITextButton.UITextButtonStyle();
        uiTextButtonStyle.fontStyle = FontAssets.fontStyle(FontType.BOLD, 15f);
        uiTextButtonStyle.fontColor = Color.valueOf("#FFFFFF");
        NinePatchDrawable bgdrawable = new NinePatchDrawable(new NinePatch(pokerGameScreen.findRegion("green_btn_bg"), 18, 28, 28, 32));
        bgdrawable.setMinWidth(100);
        bgdrawable.setMinHeight(80);
        uiTextButtonStyle.up = bgdrawable;
        // The same drawable is used for the up, down and checked states, so the button looks the
        // same in every state.
        uiTextButtonStyle.down = bgdrawable;
        uiTextButtonStyle.checked = bgdrawable;

        // The button starts at 0 and is set to the slider's current value straight away.
        addButton = new AddButton(0, uiTextButtonStyle);
        addButton.setAddAmount(refillSlider.getValue());

        addButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A non-positive amount leaves the dialog open and only shows a toast; a positive
                // one is reported first and then the dialog hides.
                if (addButton.getAmount() > 0) {
                    addAmountClick(addButton.getAmount());
                    hide();
                } else {
                    platformController.showShortToast(getLocalizedString("addAmount_GSPN", "Added coin should be greater than 0."));
                }
            }
        });


        // Vertical spacing around the button is derived from the button font's cap height: 1.2
        // times in landscape and 2 times in portrait.
        float buttonPadding = uiTextButtonStyle.fontStyle.getCapHeight() * (isLandscape() ? 1.2f : 2f);

        // The button is half the dialog width and 13% of the screen height in landscape, or 7% in
        // portrait.
        buttonTable.add(addButton).width(maxWidth * 0.5f).height(height * (isLandscape() ? 0.13f : 0.07f)).padTop(buttonPadding).padBottom(buttonPadding * (isLandscape() ? 0.8f : 1.2f));


        Table timeTable = new Table();
        UILabel.UILabelStyle timerLabelStyle = FontAssets.labelStyle(FontType.REGULAR, 14, Color.valueOf("#F04950"));

        // The label shows 00:00 until the first tick replaces it.
        timerLabel = new UILabel("00:00", timerLabelStyle);

        Image timerIcon = new Image(DrawableUtils.getDrawableInRespectOfHeight(UIAssets.getInstance().findRegion("timer_icon2"), timerLabelStyle.fontStyle.getLineHeight() * .85f));
        timerIcon.setColor(timerLabelStyle.fontColor);
        timeTable.add(timerIcon);
        timeTable.add(new UILabel(getLocalizedString("timeLeft_GSPN", "Time Left") + ":", timerLabelStyle)).padLeft(timerLabelStyle.fontStyle.getCapHeight() * 0.5f);
        timeTable.add(timerLabel).padLeft(timerLabelStyle.fontStyle.getCapHeight() * 0.5f);

        mainTable.add(timeTable).expandX().fillX().padTop(buttonPadding).padBottom(buttonPadding).row();

        // The negative bottom pad pulls the button 20% of the way into the background's bottom
        // inset.
        mainTable.add(buttonTable).padBottom(-npDrawable.getBottomHeight() * 0.2f).expandX().fillX();

        Table crossBtnTable = new Table();
        crossBtnTable.top().right();
        // The cross is pinned to the top right, inset by the background's top and right borders so
        // it sits inside the frame.
        crossBtnTable.padTop(npDrawable.getTopHeight() * 0.6f).padRight(npDrawable.getRightWidth());

        Drawable crossDrawable = DrawableUtils.getDrawableInRespectOfWidth(UIAssets.getInstance().findRegion("cross-icon")
                , height * (isLandscape() ? 0.03f : 0.012f), (int) (density * 10));

        ImageButton closeBtn = new ImageButton(crossDrawable);
        closeBtn.setColor(Color.valueOf("#A8A8A8"));
        closeBtn.pad(closeBtn.getWidth() * 0.2f);

        crossBtnTable.add(closeBtn).expandX().uniformX().padRight(-closeBtn.getWidth() * 0.5f).right().row();

        // A Stack overlays the cross table on the main table, so the cross sits over the corner
        // without taking up a layout row.
        Stack stackTable = new Stack();
        stackTable.setWidth(maxWidth);
        stackTable.add(mainTable);
        stackTable.add(crossBtnTable);

        // Clearing the content table first lets buildUI run again on rotation without adding a
        // second copy of the layout.
        getContentTable().clear();
        getContentTable().add(stackTable).width(maxWidth);

        closeBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Marking the event handled stops the click from reaching listeners further up.
                event.handle();
                hide();
            }
        });

    }

    public abstract void addAmountClick(float addedAmount);

    /**
     * Setting the reference to null makes a repeated call do nothing.
     */
    private void cancelTimer() {
        if (timeCounter != null) {
            timeCounter.cancel();
        }
        timeCounter = null;
    }

    @Override
    public UIDialog show() {
        // The count is 15 seconds, that is 15000 milliseconds, ticking every 1000 milliseconds.
        long count = TimeUnit.SECONDS.toMillis(15L);

        timeCounter = platformController.getTimeCounter(count, 1000L, new TimeCounterListener() {
            @Override
            public void onTick(final long millisUntilFinished) {
                // Each tick posts its label update to the render thread instead of changing the
                // widget directly.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        timerLabel.setText(GameUtils.formatTime(millisUntilFinished, ":", true));
                    }
                });
            }

            @Override
            public void onFinish() {

            }
        });

        return super.show();
    }

    @Override
    public void hide() {
        // The counter is cancelled before the dialog hides, so no later tick updates the label.
        cancelTimer();
        super.hide();
    }

    @Override
    public void onLandscape() {
        super.onLandscape();
        // The layout depends on isLandscape, so each orientation change rebuilds it.
        buildUI();
    }

    @Override
    public void onPortrait() {
        super.onPortrait();
        buildUI();
    }

    /**
     * The amount bubble is not added to any table or stage; the slider's draw override places and
     * draws it every frame.
     */
    private class AmountTable {
        private final UILabel amountLabel;
        private Table magicTable;
        private float height;

        public AmountTable(float defaultAmount) {

            magicTable = new MagicTable(new NinePatchDrawable(new NinePatch(pokerGameScreen.findRegion("bg_slider_amount"), 10, 10, 10, 10)));

            UILabel.UILabelStyle cenValueLabelStyle = FontAssets.labelStyle(FontType.REGULAR, 8f, Color.valueOf("#FFFFFF"));
            // The horizontal padding on each side is twice the cap height of the 8-point font.
            float xpad = cenValueLabelStyle.fontStyle.getCapHeight() * 2f;

            magicTable.padLeft(xpad);
            magicTable.padRight(xpad);

            // The label row is 2.2 line heights tall, with a quarter of that added as top padding.
            float lineHeight = cenValueLabelStyle.fontStyle.getLineHeight() * 2.2f;

            amountLabel = new UILabel("" + Math.round(defaultAmount), cenValueLabelStyle);
            amountLabel.setAlignment(Align.center);
            magicTable.add(amountLabel).height(lineHeight);

            magicTable.padTop(lineHeight * 0.25f);

            // Packing here fixes the bubble's height, which buildUI then reserves under the
            // slider.
            magicTable.pack();

            height = magicTable.getHeight();
        }

        public void draw(Batch batch, float parentAlpha) {
            magicTable.draw(batch, parentAlpha);
        }

        public void setAmount(float amount) {
            int round = Math.round(amount);
            amountLabel.setText("" + round);
        }

        public void setLabelPosition(float x, float y, float minX, float maxX) {
            // The bubble is packed again each frame so its width follows the current number of
            // digits; for example, a width of 40 at x = 100 puts its left edge at 80.
            magicTable.pack();
            float width = magicTable.getWidth();


            x = x - width / 2f;

            magicTable.setPosition(x, y);
        }
    }

    /**
     * An add button that stores the amount it will submit and shows that amount, rounded, in its
     * text.
     */
    private class AddButton extends UITextButton {

        private float amount;

        public AddButton(float amount, UITextButtonStyle uiTextButtonStyle) {
            super("", uiTextButtonStyle);
            this.amount = amount;
            setText(getLocalizedString("add_GSPN", "ADD") + " " + Math.round(amount));
        }

        public float getAmount() {
            return amount;
        }

        public void setAmount(float amount) {
            this.amount = amount;
        }

        public void setAddAmount(float value) {
            // The slider value is passed through GameUtils.getValue before it is stored, and the
            // text shows the result rounded; for example, 120.4 shows as ADD 120.
            float add = GameUtils.getValue(value);
            setAmount(add);
            setText(getLocalizedString("add_GSPN", "ADD") + " " + Math.round(add));

        }
    }


    /**
     * Builds a filled bar whose minimum size is fixed to the given width and height, with a radius
     * of half the height; for example, a radius of 6 for a bar 12 high.
     */
    public Drawable getDrawable(String colorCode, final float maxWidth, final float maxHeight) {
        BoxDrawable backgroundDrawable = new BoxDrawable() {
            @Override
            public float getMinWidth() {
                return maxWidth;
            }

            @Override
            public float getMinHeight() {
                return maxHeight;
            }
        };

        backgroundDrawable.radius(maxHeight / 2f).fillSolid(Color.valueOf(colorCode));
        return backgroundDrawable;
    }
}
