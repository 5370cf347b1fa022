/*
 * Builds the poker table's overlay: a top row of back, settings and wallet buttons, a history
 * button with a tooltip, an orientation button, a network widget, and a bottom row of action
 * buttons with a raise table. The constructors only store the world, the style and a layout flag;
 * init() must run before any orientation callback or layout call, because those use the widgets it
 * creates. Subclasses fill pokerButtons from initButtons(), which init() calls before the buttons
 * are added as children and the raise table is bound to raiseButton. onLandscape and onPortrait
 * size and place the layer, pass the change on to child listeners, then lay out the visible action
 * buttons.
 */
package com.pelrorex.big.games.pokerv2.common.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.pelrorex.big.games.pokerv2.common.listeners.ScreenOrientationListener;
import com.pelrorex.big.games.pokerv2.common.styles.PokerUIStyle;
import com.pelrorex.big.games.pokerv2.common.widgets.buttons.PokerButton;
import com.pelrorex.big.games.pokerv2.common.widgets.raise.RaiseTable;
import com.pelrorex.big.utils.TextDataPool;

import java.util.ArrayList;
import java.util.List;

public class PokerUILayer extends Group implements ScreenOrientationListener {
    protected PokerWorld pokerWorld;
    protected PokerUIStyle style;

    // top row
    protected Table topTable;
    public Button backButton;

    protected Button walletButton;
    public PokerAmountLabel walletLabel;

    protected Button settingsButton;

    protected Button historyButton;
    private PokerToolTip historyToolTip;

    protected Table potTable;

    // bottom row
    public PokerButton raiseButton;
    public PokerButton checkButton;
    public PokerButton callButton;
    public PokerButton callAnyButton;
    public PokerButton foldButton;
    public PokerButton foldCheckButton;
    public PokerButton checkCallAnyButton;
    public PokerButton foldSwitchButton;

    public RaiseTable raiseTable;

    protected NetworkWidget networkWidget;
    protected List<PokerButton> pokerButtons;

    private TextureRegion dotRegion;

    private ButtonListener backButtonListener;
    private ButtonListener settingsButtonListener;
    private ButtonListener walletButtonListener;
    private ButtonListener historyButtonListener;
    public OrientationButton orientationButton;

    /**
     * In portrait, when true and the fold switch button is visible, that button gets its own
     * centred row below the other action buttons.
     */
    private boolean foldSwitchButtonOnBottom;

    /**
     * Called from the top-row click handlers, and only when the clicked button is not disabled.
     */
    public interface ButtonListener{
        void onClicked();

    }

    /**
     * Keeps the fold switch button on its own bottom row in portrait.
     */
    public PokerUILayer(PokerWorld pokerWorld) {
        this(pokerWorld, true);
    }

    /**
     * No widgets exist yet; init() builds them and must be called before the layer is laid out.
     */
    public PokerUILayer(PokerWorld pokerWorld, boolean foldSwitchButtonOnBottom) {
        this.pokerWorld = pokerWorld;
        this.style = pokerWorld.uiStyle;
        this.foldSwitchButtonOnBottom = foldSwitchButtonOnBottom;
    }

    protected void init() {
        topTable = new Table();

        backButton = createButton(style.backRegion);
        settingsButton = createButton(style.settingsRegion);
        walletButton = createButton(style.walletRegion);
        walletLabel = new PokerAmountLabel(0, style.walletLabelStyle);
        walletButton.add(walletLabel).padLeft(style.buttonPad);

        dotRegion = pokerWorld.screen.findRegion("img_circle");

        historyButton = createButton(style.historyRegion);
        historyToolTip = new PokerToolTip(pokerWorld.toolTipStyle);
        historyButton.addActor(historyToolTip);
        historyToolTip.setToolTipTextColor(Color.valueOf("#000000"));
        historyToolTip.setToolTipColor(Color.valueOf("#ECD9C4"));
        historyToolTip.setText(TextDataPool.getInstance().getLocalizedString("previousResult_GSPN","Previous Result"));
        historyToolTip.hide();

        // Runs after historyButton and historyToolTip exist, because it clears actions on the one
        // and hides the other.
        hideResultNotification();

        orientationButton = new OrientationButton(style);
        orientationButton.setVisible(true);
        networkWidget = new NetworkWidget(pokerWorld.toolTipStyle);
        networkWidget.setSize(style.networkWidgetWidth, style.networkWidgetHeight);
        networkWidget.invalidate();
        topTable.add(backButton);
        // The expanding settings cell takes the spare width, so the back button stays at the left,
        // settings sits just after it, and the wallet button is pushed to the right edge.
        topTable.add(settingsButton).padLeft(style.buttonMargin).expandX().align(Align.left);
        topTable.add(walletButton);
        addActor(topTable);

        historyButton.pack();
        addActor(historyButton);

        orientationButton.pack();
        addActor(orientationButton);
        addActor(networkWidget);

        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The event is marked handled before the disabled check, so a click on a disabled
                // button still counts as handled.
                event.handle();

                if (backButton.isDisabled()) return;

                if(backButtonListener != null){
                    backButtonListener.onClicked();
                }
            }
        });
        settingsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();

                if (settingsButton.isDisabled()) return;

                if(settingsButtonListener != null){
                    settingsButtonListener.onClicked();
                }
            }
        });
        walletButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();

                if (walletButton.isDisabled()) return;

                if(walletButtonListener != null){
                    walletButtonListener.onClicked();
                }
            }
        });
        historyButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();

                if (historyButton.isDisabled()) return;

                if(historyButtonListener != null){
                    historyButtonListener.onClicked();
                }
            }
        });

        // The list must exist before initButtons() so subclasses can add to it; addButtons() and
        // layoutButtons() iterate it.
        pokerButtons = new ArrayList<PokerButton>();

        initButtons();

        addButtons();

        createRaiseTable();

        // Leaves every button in the shared button group unchecked when the layer starts.
        pokerWorld.buttonGroup.uncheckAll();
    }

    /**
     * Adds each action button as a child, so it is drawn and also gets the orientation calls
     * forwarded in onLandscape and onPortrait.
     */
    public void addButtons() {
        for (PokerButton button : pokerButtons) {
            addActor(button);
        }
    }

    public void createRaiseTable() {
        // Binds the raise table to raiseButton, so initButtons() has to assign raiseButton first.
        raiseTable = new RaiseTable(pokerWorld, raiseButton);
    }

    /**
     * Resets each button's state; the buttons stay children of this layer.
     */
    public void removeButtons() {
        for (PokerButton button : pokerButtons) {
            button.resetButton();
        }
    }

    public void hideButtons() {
        for (PokerButton button : pokerButtons) {
            button.setVisible(false);
        }
    }

    public List<PokerButton> getPokerButtons() {
        return pokerButtons;
    }

    public void setBackButtonListener(ButtonListener backButtonListener) {
        this.backButtonListener = backButtonListener;
    }

    public void setSettingsButtonListener(ButtonListener settingsButtonListener) {
        this.settingsButtonListener = settingsButtonListener;
    }

    public void setWalletButtonListener(ButtonListener walletButtonListener) {
        this.walletButtonListener = walletButtonListener;
    }

    public void setHistoryButtonListener(ButtonListener historyButtonListener) {
        this.historyButtonListener = historyButtonListener;
    }

    public void setOrientationButtonListener(OrientationButton.OrientationButtonListener orientationButtonListener) {
        orientationButton.setListener(orientationButtonListener);
    }

    /**
     * Hook for subclasses to create the action buttons and add them to pokerButtons; by default no
     * buttons are added.
     */
    public void initButtons(){}

    protected Button createButton(TextureRegion region) {
        Button button = new Button(style.buttonStyle) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                // Ignores parentAlpha and always draws at 0.75, so fading a parent does not fade
                // these buttons.
                super.draw(batch, 0.75f);
            }
        };
        button.pad(style.buttonPad);

        Image image = new Image(region);
        image.setScaling(Scaling.fillX);
        // The icon cell is a fixed iconSize square, whatever the region's own size.
        button.add(image).width(style.iconSize).height(style.iconSize);

        return button;
    }

    @Override
    public boolean isLandscape() {
        return pokerWorld.isLandscape();
    }

    @Override
    public void onLandscape() {
        setSize(style.width.landscape, style.height.landscape);
        setPosition(pokerWorld.screen.topSpace, pokerWorld.screen.bottomSpace);
        topTable.setSize(style.topTableWidth.landscape, style.topTableHeight);
        topTable.setPosition(style.topTableX.landscape, style.topTableY.landscape);
        topTable.invalidate();

        historyButton.setPosition(style.buttonMargin, style.historyButtonY.landscape);
        orientationButton.pack();
        // pack() runs first so getWidth() is current; the button is right-aligned with
        // buttonMargin from the layer's right edge.
        orientationButton.setX(style.width.landscape - orientationButton.getWidth() - style.buttonMargin);
        orientationButton.setY(style.historyButtonY.landscape);
        historyButton.invalidate();
        historyButton.validate();

        if (orientationButton.isVisible()) {
            // Puts the network widget left of the orientation button with a buttonMargin gap,
            // vertically centred on it. For example, a button at x 900, margin 10 and widget width
            // 60 give x 830; a 50-high button with a 30-high widget lifts it by 10.
            networkWidget.setPosition(orientationButton.getX() - (style.buttonMargin + style.networkWidgetWidth), orientationButton.getY() + (orientationButton.getHeight() - style.networkWidgetHeight) * 0.5f);
        } else {
            networkWidget.setPosition(style.networkWidgetX.landscape, style.netWorkWidgetY.landscape);
        }

        // Forwarded before layoutButtons(), which reads each button's getWidth(), so size changes
        // the children make for the new orientation are in place first.
        for (Actor actor : getChildren()) {
            if (actor instanceof ScreenOrientationListener) {
                ((ScreenOrientationListener) actor).onLandscape();
            }
        }

        layoutButtons();
    }

    @Override
    public void onPortrait() {
        setSize(style.width.portrait, style.height.portrait);
        // In portrait the layer starts at the left edge; only the bottom space offsets it.
        setPosition(0, pokerWorld.screen.bottomSpace);
        topTable.setSize(style.topTableWidth.portrait, style.topTableHeight);
        topTable.setPosition(style.topTableX.portrait, style.topTableY.portrait);
        topTable.invalidate();
        // History and orientation buttons share the same y, one at each side of the layer.
        historyButton.setPosition(style.buttonMargin, style.historyButtonY.portrait);
        historyButton.invalidate();
        historyButton.validate();

        orientationButton.pack();
        orientationButton.setX(style.width.portrait - orientationButton.getWidth() - style.buttonMargin);
        orientationButton.setY(style.historyButtonY.portrait);

        if (orientationButton.isVisible()) {
            networkWidget.setPosition(orientationButton.getX() - (style.buttonMargin + style.networkWidgetWidth), orientationButton.getY() + (orientationButton.getHeight() - style.networkWidgetHeight) * 0.5f);
        } else {
            networkWidget.setPosition(style.networkWidgetX.portrait, style.netWorkWidgetY.portrait);
        }

        for (Actor actor : getChildren()) {
            if (actor instanceof ScreenOrientationListener) {
                ((ScreenOrientationListener) actor).onPortrait();
            }
        }

        layoutButtons();
    }

    /**
     * Positions only the visible action buttons, left to right in pokerButtons order.
     */
    public void layoutButtons() {
        List<PokerButton> buttons = new ArrayList<PokerButton>();
        for (PokerButton button : pokerButtons) {
            if (button.isVisible()) {
                buttons.add(button);
            }
        }

        if (isLandscape()) {
            float buttonWidth = style.yellowButtonStyle.width.landscape;
            float buttonHeight = style.yellowButtonStyle.height.landscape;

            float bottomHeight = pokerWorld.bottomSpace.landscape;
            // Landscape uses a fixed gap: 3 buttons 100 wide with gap 20 span 340, so on a
            // 1000-wide layer the first starts at x 330. The row sits at 10% of the bottom space
            // left over above the button height.
            float buttonsWidth = buttons.size() * buttonWidth + (buttons.size() - 1) * style.buttonGap.landscape;

            float buttonY = (bottomHeight - buttonHeight) * .1f;
            float buttonX = (getWidth() - buttonsWidth) / 2f;

            for (PokerButton button : buttons) {
                button.setX(buttonX);
                button.setY(buttonY);

                buttonX += button.getWidth() + style.buttonGap.landscape;
            }
        } else {
            float buttonWidth = style.yellowButtonStyle.width.portrait;
            float buttonHeight = style.yellowButtonStyle.height.portrait;

            float bottomHeight = pokerWorld.bottomSpace.portrait;

            float foldSwitchButtonHeight;
            float buttonY;
            if(foldSwitchButtonOnBottom && foldSwitchButton.isVisible()){
                // Splits the bottom space into three equal gaps around two rows. With bottomHeight
                // 300 and buttonHeight 80 the gap is 46.67, so the fold switch sits at y 46.67 and
                // the main row at 2 × 46.67 + 80 = 173.33.
                foldSwitchButtonHeight = (bottomHeight - buttonHeight * 2f) / 3f;
                // The fold switch is dropped from the row list so it is not placed a second time
                // in the main row.
                buttons.remove(foldSwitchButton);

                foldSwitchButton.setX((getWidth() - foldSwitchButton.getWidth()) / 2f);
                foldSwitchButton.setY(foldSwitchButtonHeight);

                buttonY = foldSwitchButtonHeight * 2f + buttonHeight;
            }else {
                // Without a separate fold switch row, the single row is centred vertically in the
                // bottom space.
                buttonY = (bottomHeight - buttonHeight) * .5f;
            }

            float buttonsWidth = buttons.size() * buttonWidth;
            // Portrait spreads the spare width into equal gaps, including both edges. With width
            // 720 and 3 buttons 200 wide, the gap is 120 / 4 = 30, the total span is 660 and the
            // first button starts at 30.
            float buttonGap = (getWidth() - buttonsWidth) / (buttons.size() + 1);
            buttonsWidth = (buttons.size() - 1) * buttonGap + buttons.size() * buttonWidth;
            float buttonX = (getWidth() - buttonsWidth) / 2f;

            for (PokerButton button : buttons) {
                button.setX(buttonX);
                button.setY(buttonY);

                // Advances by each button's actual width, which can differ from the style width
                // used to compute the gap.
                buttonX += button.getWidth() + buttonGap;
            }
        }

        // Runs after the action buttons have their final positions.
        raiseTable.updatePosition();
    }

    public void hideResultNotification() {
        // Cancels any pending pulse and tooltip show or hide timers from showResultNotification.
        historyButton.clearActions();
        historyToolTip.hide();
    }

    public void showResultNotification(float delay) {
        // preparing the animation
        historyButton.setTransform(true);
        historyButton.clearActions();

        // hiding the tooltip in case its alive
        historyToolTip.hide();

        historyButton.setOrigin(Align.center);
        // After the delay the button grows to 1.2 over 0.25 s with an elastic ease, then returns
        // to 1.0 over 0.1 s, 0.35 s in all.
        historyButton.addAction(
                Actions.delay(delay, Actions.sequence(
                        Actions.scaleTo(1.2f, 1.2f, .25f, Interpolation.elasticOut),
                        Actions.scaleTo(1.0f, 1.0f, .10f, Interpolation.linear))));

        historyToolTip.setText(TextDataPool.getInstance().getLocalizedString("previousResult_GSPN","Previous Result"));
        historyToolTip.pack();
        // Keeps the packed width but forces the style's fixed height.
        historyToolTip.setSize(historyToolTip.getWidth(), historyToolTip.getStyle().height);
        // Local coordinates of the history button: a negative y puts the tooltip below it, with
        // 0.8 of an icon height left for the pointer.
        historyToolTip.setPosition(0, -(historyToolTip.getHeight() + historyToolTip.getStyle().iconHeight * .8f));
        historyToolTip.setAnchorPosition((historyButton.getWidth() - historyToolTip.getStyle().iconWidth) * .5f, historyToolTip.getHeight() - historyToolTip.getStyle().iconHeight * .2f);
        historyToolTip.setOrigin(historyButton.getWidth() * .5f, historyButton.getHeight() + historyToolTip.getStyle().iconHeight * .8f);
        historyToolTip.clearActions();

        // The tooltip appears at delay + 0.35, as the pulse ends; the sequence then waits 5 s
        // more, so it hides at delay + 5.35. Another call clears these actions first and restarts
        // the timing.
        historyButton.addAction(Actions.sequence(
                Actions.delay(delay + .35f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        historyToolTip.show();
                    }
                })),
                Actions.delay(5, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        historyToolTip.hide();
                    }
                }))));
    }

    /**
     * Converts the button's local origin, its bottom-left corner, to stage coordinates; the size
     * is the unscaled width and height, so a pulse in progress is not reflected.
     */
    public Rectangle getHistoryButtonBounds() {
        Rectangle rect = new Rectangle();
        Vector2 coordinates = new Vector2(0,0);

        historyButton.localToStageCoordinates(coordinates);

        rect.setPosition(coordinates);
        rect.setSize(historyButton.getWidth(), historyButton.getHeight());
        return rect;
    }

    /**
     * Same as getHistoryButtonBounds, but for the orientation button.
     */
    public Rectangle getRotationBounds(){
        Rectangle rect = new Rectangle();
        Vector2 coordinates = new Vector2(0,0);

        orientationButton.localToStageCoordinates(coordinates);

        rect.setPosition(coordinates);
        rect.setSize(orientationButton.getWidth(), orientationButton.getHeight());
        return rect;
    }
}
