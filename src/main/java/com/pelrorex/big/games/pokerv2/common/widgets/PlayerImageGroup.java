/*
 * Builds a seat's avatar stack from several layers: background, searching animation, player image,
 * winner ring and rays, a countdown table, a state label and a timer ring. onLandscape or
 * onPortrait size every child from the style for that orientation. Each then calls layoutChildren,
 * which centres every child on the group using its new size. showTimer and hideTimer add or remove
 * the Extra row of the countdown table. emptyImage switches the seat to its empty placeholder.
 */
package com.pelrorex.big.games.pokerv2.common.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.games.pokerv2.common.listeners.ScreenOrientationListener;
import com.pelrorex.big.games.pokerv2.common.styles.PokerPlayerStyle;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.TextDataPool;

public class PlayerImageGroup extends Group implements ScreenOrientationListener {
    protected PokerPlayer player;
    protected Image backgroundImage, winnerRays, winnerRing, emptyImage;
    protected PokerSearchingImage searchingImage;
    public PokerPlayerImage playerImage;
    public PokerTimer pokerTimer;
    protected PokerPlayerStyle style;

    private Table timerTable;
    private UILabel timerLabel, extraLabel;
    /**
     * Second row of the timer table; setting its actor to null removes the Extra text and keeps
     * the timer label.
     */
    public Cell<UILabel> extraLabelCell;
    public UILabel stateLabel;

    public PlayerImageGroup(PokerPlayer player, PokerPlayerStyle style) {
        this.player = player;
        this.style = style;

        backgroundImage = new Image(style.playerBackground);
        searchingImage = new PokerSearchingImage(style);
        playerImage = new PokerPlayerImage(player.seatMap, style.getUserRegion(player.index), style.maskLayer);
        emptyImage = new Image(style.emptyBackground);
        winnerRays = new Image(style.winnerRaysRegion);

        timerTable = new Table();
        timerTable.setBackground(style.timerBackground);
        timerTable.setTouchable(Touchable.disabled);

        timerLabel = new UILabel("", style.timerLabelStyle);
        timerTable.add(timerLabel).row();

        extraLabel = new UILabel(TextDataPool.getInstance().getLocalizedString("extra_GSPN", "Extra"), style.extraLabelStyle);
        extraLabelCell = timerTable.add(extraLabel);

        stateLabel = new UILabel("", style.stateStyle) {
            @Override
            public void setColor(Color color) {
                // Any label reading Fold, in any letter case, stays white whatever colour is
                // applied.
                if (stateLabel.getText().toString().equalsIgnoreCase("Fold")) {
                    super.setColor(Color.WHITE);
                } else {
                    super.setColor(color);
                }
            }

            @Override
            public void setText(CharSequence newText) {
                super.setText(newText);
                // Only the exact, case-sensitive text Fold uses the state style; any other text,
                // including an empty one, switches to the watching style.
                if (newText.toString().matches("Fold")) {
                    setStyle(PlayerImageGroup.this.style.stateStyle);
                } else {
                    setStyle(PlayerImageGroup.this.style.watchingStyle);
                }
            }
        };
        stateLabel.setAlignment(Align.center);

        pokerTimer = new PokerTimer(style.timerRegion);

        winnerRing = new Image(style.winnerRingRegion);

        // Add order is draw order: the rays sit at the back and the timer ring on top, with the
        // state label above the countdown table.
        addActor(winnerRays);
        addActor(emptyImage);
        addActor(backgroundImage);
        addActor(searchingImage);
        addActor(playerImage);
        addActor(winnerRing);
        addActor(timerTable);
        addActor(stateLabel);
        addActor(pokerTimer);

        // One full turn every 5 seconds, repeated without end; the orientation methods set the
        // origin to the centre so the rays spin in place.
        winnerRays.addAction(Actions.forever(Actions.rotateBy(-360, 5, Interpolation.linear)));
    }

    @Override
    public boolean isLandscape() {
        return player.isLandscape();
    }

    @Override
    public void onLandscape() {
        // Every size must be set before layoutChildren, because centring reads each actor's
        // current size.
        setSize(style.size.landscape.floatValue(), style.size.landscape.floatValue());

        backgroundImage.setSize(getWidth(), getHeight());

        winnerRays.setSize(style.winnerRaysSize.landscape.floatValue(), style.winnerRaysSize.landscape.floatValue());
        winnerRays.setOrigin(winnerRays.getWidth() / 2, winnerRays.getHeight() / 2);

        // The empty placeholder is 80% of the avatar image size.
        emptyImage.setSize(style.imageSize.landscape.floatValue() * 0.8f, style.imageSize.landscape.floatValue() * 0.8f);

        playerImage.setSize(style.imageSize.landscape.floatValue(), style.imageSize.landscape.floatValue());

        searchingImage.setSize(style.size.landscape.floatValue(), style.size.landscape.floatValue());

        winnerRing.setSize(style.winnerRingSize.landscape.floatValue(), style.winnerRingSize.landscape.floatValue());

        timerTable.setSize(style.imageSize.landscape.floatValue(), style.imageSize.landscape.floatValue());

        // The timer ring covers the whole group and pivots on its centre.
        pokerTimer.setSize(getWidth(), getHeight());
        pokerTimer.setOrigin(getWidth() * 0.5f, getHeight() * 0.5f);
        stateLabel.setSize(style.stateWidth.landscape.floatValue(), style.stateHeight.landscape.floatValue());

        layoutChildren();
    }

    @Override
    public void onPortrait() {
        setSize(style.size.portrait.floatValue(), style.size.portrait.floatValue());

        backgroundImage.setSize(getWidth(), getHeight());

        winnerRays.setSize(style.winnerRaysSize.portrait.floatValue(), style.winnerRaysSize.portrait.floatValue());
        winnerRays.setOrigin(winnerRays.getWidth() / 2, winnerRays.getHeight() / 2);

        emptyImage.setSize(style.imageSize.portrait.floatValue() * 0.8f, style.imageSize.portrait.floatValue() * 0.8f);

        playerImage.setSize(style.imageSize.portrait.floatValue(), style.imageSize.portrait.floatValue());

        searchingImage.setSize(style.size.portrait.floatValue(), style.size.portrait.floatValue());

        winnerRing.setSize(style.winnerRingSize.portrait.floatValue(), style.winnerRingSize.portrait.floatValue());

        timerTable.setSize(style.imageSize.portrait.floatValue(), style.imageSize.portrait.floatValue());

        pokerTimer.setSize(getWidth(), getHeight());
        pokerTimer.setOrigin(getWidth() * 0.5f, getHeight() * 0.5f);
        stateLabel.setSize(style.stateWidth.portrait.floatValue(), style.stateHeight.portrait.floatValue());

        layoutChildren();
    }

    /**
     * Call after any size change; pokerTimer is invalidated so it lays itself out again at its new
     * size.
     */
    protected void layoutChildren() {
        setActorPosition(backgroundImage);
        setActorPosition(winnerRays);
        setActorPosition(emptyImage);
        setActorPosition(playerImage);
        setActorPosition(searchingImage);
        setActorPosition(winnerRing);
        setActorPosition(timerTable);
        setActorPosition(pokerTimer);
        pokerTimer.invalidate();
        setActorPosition(stateLabel);
    }

    protected void setActorPosition(Actor actor) {
        // Centres the actor on the group, so a 100-wide group and an 80-wide actor give x = 10.
        // Actors larger than the group, such as the rays, get negative positions and extend past
        // its edges.
        actor.setPosition((getWidth() - actor.getWidth()) * 0.5f, (getHeight() - actor.getHeight()) * 0.5f);
    }

    public void showTimer(boolean extraTime) {
        timerTable.setVisible(true);
        if (extraTime) {
            // Changing what the cell holds changes the table's rows, so the table is invalidated
            // afterwards to lay out again.
            extraLabelCell.setActor(extraLabel);
        } else {
            extraLabelCell.setActor(null);
        }

        timerTable.invalidate();
    }

    public void setTimerText(String time) {
        timerLabel.setText(time);
    }

    public void hideTimer() {
        timerTable.setVisible(false);
        extraLabelCell.setActor(null);
        timerTable.invalidate();
    }

    /**
     * Leaves only the empty placeholder visible among the seat images, and resets and hides both
     * the timer and the player image. The winner rays are left as they are.
     */
    public void emptyImage() {
        backgroundImage.setVisible(false);
        searchingImage.setVisible(false);
        stateLabel.setVisible(false);
        hideTimer();
        pokerTimer.reset();
        pokerTimer.setVisible(false);
        playerImage.reset();
        playerImage.setVisible(false);
        emptyImage.setVisible(true);
        winnerRing.setVisible(false);
    }
}
