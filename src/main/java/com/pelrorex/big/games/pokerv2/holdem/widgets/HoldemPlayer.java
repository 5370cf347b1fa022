/*
 * Drives one seat at the hold'em table: it fills the seat from a PokerPlayerData, tracks the
 * balance, bet and move state, and runs the per-turn countdown. The money setters only change
 * fields, and the matching update methods push those values into the labels, so callers pair them.
 * init makes one TimeCounterListener that every timer reuses. startTimer or resumeTimer creates
 * the counter, whose ticks refresh the seconds text and ring the alarm once, and onTimerFinished
 * or resetTimer takes it down. The numeric playerState and the lastMoveStatus string together
 * decide which state label and move display are shown.
 */
package com.pelrorex.big.games.pokerv2.holdem.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.pelrorex.big.games.pokerv2.common.styles.PokerPlayerStyle;
import com.pelrorex.big.games.pokerv2.common.widgets.PokerCard;
import com.pelrorex.big.games.pokerv2.common.widgets.PokerPlayer;
import com.pelrorex.big.games.pokerv2.holdem.HoldemWorld;
import com.pelrorex.big.games.pokerv2.holdem.PokerPlayerData;
import com.pelrorex.big.games.pokerv2.holdem.helper.PokerConstants;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.utils.GameUtils;
import com.pelrorex.big.utils.TextDataPool;
import com.pelrorex.big.utils.TimeCounter;
import com.pelrorex.big.utils.TimeCounterListener;
import com.pelrorex.big.utils.downloader.images.TextureDownloader;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class HoldemPlayer extends PokerPlayer {
    public String playerId;
    public int balanceAmount;
    public int betAmount;
    /**
     * The last whole-second value shown on the timer, so the text only changes when that second
     * changes.
     */
    public int prevTime;
    public String lastMoveStatus;
    public TimeCounter timeCounter;
    public TimeCounterListener timeCountUpdater;
    /**
     * Read by setPlayerState, removeMoveState and setUnfocusedDetails; states 2 and 4 keep the
     * details unfocused.
     */
    public int playerState;
    public PokerPlayerData playerData;
    /**
     * The full turn length in milliseconds, also passed with every tick to pokerTimer.updateTime,
     * even for a resumed timer.
     */
    public long totalTime;
    boolean isRunning;
    /**
     * Armed by startTimer and resumeTimer and cleared once the alarm rings, so it fires at most
     * once per timer.
     */
    public boolean playAlarm;
    public Image addFriendImage;
    public float cardXOffset;
    public float bonusAmount;
    public HoldemWorld holdemWorld;

    public HoldemPlayer(HoldemWorld holdemWorld, PokerPlayerStyle style,int x,int y) {
        super(holdemWorld,style, x, y);
        this.holdemWorld = holdemWorld;
        // TURN_TIME is in seconds and is converted here because the counter and its ticks use
        // milliseconds.
        totalTime = TimeUnit.SECONDS.toMillis(PokerConstants.TURN_TIME);
        init();
    }

    @Override
    protected void init() {
        super.init();
        timeCountUpdater = new TimeCounterListener() {
            @Override
            public void onTick(long millis) {
                // Several ticks can fall in the same second, so the text and the alarm only react
                // when the whole-second value changes; for example 4999 and 4001 both give 5.
                final int time = getTime(millis);
                if (time != prevTime) {
                    prevTime = time;
                    // The alarm rings at the first change to 3 or below and is then disarmed; a
                    // timer resumed at 2500 ms starts at 3 and rings when it changes to 2.
                    if (playAlarm && prevTime <= 3) {
                        ringAlarm();
                        playAlarm = false;
                    }

                    // The label change is posted to the libGDX rendering thread, and the runnable
                    // reads prevTime when it runs, so it can show a newer value than the one that
                    // triggered it.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            playerImageGroup.setTimerText("" + prevTime);
                        }
                    });
                }

                // The ring is updated on every tick, not only at second changes.
                playerImageGroup.pokerTimer.updateTime(millis,totalTime);
            }

            @Override
            public void onFinish() {
                onTimerFinished();
            }
        };
        showSearching();
    }

    public void setAddFriendImagePosition(boolean x) {
    }

    @Override
    public void onProfileImageClicked() {
        // Taps on an empty seat or on the local user's own seat are ignored; otherwise the emoji
        // dialog opens with the name from playerData, which setPlayerData stores together with
        // playerId.
        if(playerId == null || playerId.isEmpty()) return;
        if(UserProfile.getInstance().getUserId().equals(getPlayerId())) return;
        holdemWorld.holdemGameScreen.showEmojiDialog(getPlayerId(),getPlayerData().name);
        System.out.println("getPlayerId() > "+getPlayerId());
    }

    public void setFriends() {
    }

    public void setCanAddFriend(boolean canAddFriend) {
    }

    public boolean canInvite() {
        if(holdemWorld.warpController.prId == null) return false;
        return true;
    }

    public void addFriend() {
    }

    public void showBetAnimation(float betValue) {
        // The bet field grows at once, while the label is refreshed only when the animation ends;
        // amounts that getValue turns into 0 or less do nothing.
        final float amount = GameUtils.getValue(betValue);
        if (amount > 0) {
            setBetAmount(betAmount + amount);
            playBetAnimation(amount, new Runnable() {
                @Override
                public void run() {
                    updateBetAmount();
                }
            });
        }
    }

    public void addBetToPool() {
        // The bet is copied and the field zeroed before the animation starts, so a second call
        // while it plays finds 0 and cannot add the same bet twice; the pool gets the copied
        // amount when the animation ends.
        if (betAmount > 0) {
            final float betValue = betAmount;
            setBetAmount(0);
            playRoundBetAnimation(GameUtils.getValue(betValue), new Runnable() {
                @Override
                public void run() {
                    pokerWorld.pokerTable.pokerBetPool.addToMainPool(betValue);
                    updateBetAmount();
                }
            });
        }
    }

    // Whole seconds left, rounded up and capped at the turn time
    public int getTime(long millis) {
        // Examples: 2500 ms gives 3, 2000 ms also gives 3, and 0 gives 1; anything above the turn
        // length gives TURN_TIME.
        int time = ((int) (millis / 1000) + 1);
        return time > PokerConstants.TURN_TIME ? PokerConstants.TURN_TIME : time;
    }
    public void resetAll() {
        // lastMoveStatus is cleared first so that setPlayerState(1) below takes the hiding path
        // instead of replaying the last move, and setUnfocusedDetails(false) comes after it so the
        // state is already 1 and no longer forces the unfocus.
        lastMoveStatus = "";
        playerInfoDto = null;
        resetTimer();
        removeCards();
        removeMoveState(false);
        hideWinner();
        setBetAmount(0);
        updateBetAmount();
        removeDealer();
        setPlayerState(1, false);
        setUnfocused(false);
        setUnfocusedDetails(false);
    }

    public void startTimer(boolean userTimer) {
        // The text starts at TURN_TIME, and the first tick also yields at most TURN_TIME because
        // getTime caps it, so that tick changes nothing.
        playAlarm = true;
        playerImageGroup.setTimerText("" + PokerConstants.TURN_TIME);
        prevTime = PokerConstants.TURN_TIME;

        playerImageGroup.showTimer(userTimer);
        playerImageGroup.pokerTimer.setTimerColor(userTimer);
        scaleUP();
        timeCounter = pokerWorld.screen.platformController.getTimeCounter(totalTime,
                50, timeCountUpdater);
    }

    public boolean resumeTimer(long leftTime, boolean userTimer) {
        // When no time is left this shows nothing and returns false; otherwise the text starts
        // from getTime(leftTime), so 7200 ms shows 8.
        if (leftTime > 0) {
            playAlarm = true;
            prevTime = getTime(leftTime);
            playerImageGroup.setTimerText("" + prevTime);
            playerImageGroup.pokerTimer.setTimerColor(userTimer);
            playerImageGroup.showTimer(userTimer);
            scaleUP();
            timeCounter = pokerWorld.screen.platformController.getTimeCounter(leftTime, 50,
                    timeCountUpdater);

            return true;
        }
        return false;
    }

    public void onTimerFinished() {
        // This runs from onFinish after the counter has run out, so the reference is only dropped,
        // not cancelled.
        timeCounter = null;
        playerImageGroup.pokerTimer.reset();
        playerImageGroup.hideTimer();
        scaleToRest();
    }

    public void cancelTimer() {
        // With no counter running, this only clears the field.
        if (timeCounter != null)
            timeCounter.cancel();
        timeCounter = null;
    }

    public void resetTimer() {
        // Unlike onTimerFinished, this also cancels a counter that is still running, which lets
        // resetAll stop a turn midway.
        playerImageGroup.hideTimer();
        cancelTimer();
        playerImageGroup.pokerTimer.reset();
        scaleToRest();
    }

    @Override
    public boolean isEmpty() {
        // emptySeat sets playerId to "", so the seat reads as empty afterwards.
        return (playerId == null || playerId.isEmpty());
    }

    @Override
    public void emptySeat() {
        super.emptySeat();
        // The amounts are zeroed and then pushed to the labels, and the ids and data are cleared,
        // so onProfileImageClicked ignores the seat.
        setBetAmount(0);
        setBalanceAmount(0);
        updateBetAmount();
        updateBalanceAmount();
        playerState = 1;
        playerId = "";
        lastMoveStatus = "";
        playerData = null;
    }

    public String getPlayerId() {
        return playerId;
    }

    public PokerPlayerData getPlayerData() {
        return playerData;
    }

    public void ringAlarm() {
    }

    public void setPlayerData(PokerPlayerData playerData) {
        hideSearching();

        nameTable.clear();
        String playerName = playerData.name;
        // Names longer than 8 characters are cut, so "Alexandria" shows as "Alexandr".
        if(playerName.length() > 8)
            playerName = playerName.substring(0, 8);

        nameLabel.setText(playerName);
        nameTable.add(nameLabel);
        nameTable.setTouchable(Touchable.enabled);
        // The name is a second tap target that leads to the same onProfileImageClicked as the
        // profile image.
        nameTable.addListener(new ClickListener() {
            @Override public void clicked(InputEvent event, float x, float y) {
                onProfileImageClicked();
            }
        });

        this.playerData = playerData;
        playerId = playerData.id;
        // The image is downloaded only when a non-empty URL is given.
        if(playerData.imageUrl != null && !playerData.imageUrl.isEmpty()) {
            playerImageGroup.playerImage.imageUrl = playerData.imageUrl;
            TextureDownloader.getInstance().download(
                    playerData.imageUrl,playerImageGroup.playerImage);
        }
        nameTable.invalidate();
        // Each value is stored and then pushed to its label, and the state is applied without
        // sound.
        setBalanceAmount(playerData.pokerBalance);
        setBonusAmount(playerData.pokerDiscountBalance);
        setBetAmount(playerData.betAmount);
        updateBalanceAmount();
        updateBetAmount();
        setPlayerState(playerData.state, false);
        filledSeat();

        updateTagColor(playerId);
    }

    public void updateCards(int[] cards) {
        pokerPlayerCards.updateCards(cards);
    }

    public float dealCards(int[] cards, float delay) {
        pokerPlayerCards.dealCards(cards, delay);
        return 0;
    }

    public void setResultCards(int[] cards, float delay) {
        pokerPlayerCards.setResultCards(cards, delay);
    }

    public void setBetAmount(float betAmount) {
        // Rounds to a whole amount (12.5 becomes 13) and changes only the field; updateBetAmount
        // shows it.
        this.betAmount = Math.round(betAmount);
    }

    public void updateBetAmount() {
        betLabel.setAmount(betAmount);
        updateBetPosition();
    }

    public void setBalanceAmount(float balanceAmount) {
        // Rounds like setBetAmount and changes only the field; updateBalanceAmount shows it.
        this.balanceAmount = Math.round(balanceAmount);
    }
    public void setBalanceAmount(float balanceAmount, boolean animate) {
        this.balanceAmount = Math.round(balanceAmount);
    }
    public void setBonusAmount(float bonusAmount) {
        this.bonusAmount = bonusAmount;
    }

    public void updateBalanceAmount() {
        balanceLabel.setAmount(Math.round(balanceAmount));
    }
    public void minusBalanceAmount(float minusBalance,boolean animate) {
            // Subtracts the rounded amount without refreshing the label, so 100 minus 10.6 gives
            // 89.
            balanceAmount = Math.round(balanceAmount) - Math.round(minusBalance);
    }

    public void addBalanceAmount(float addBalance) {
        // Adds the rounded amount without refreshing the label, so 100 plus 10.4 gives 110.
        balanceAmount = Math.round(balanceAmount) + Math.round(addBalance);
    }

    public int getPlayerState() {
        return playerState;
    }

    public void setPlayerState(int playerState, boolean sound) {
        this.playerState = playerState;
        // Any state other than 2, 3 or 4 goes to default, where lastMoveStatus picks the display:
        // null, empty or PLAYING hides it, a known move is shown, and an unknown string is cleared
        // with nothing shown.
        switch (playerState) {
            default:
                if (lastMoveStatus == null || lastMoveStatus.isEmpty() || lastMoveStatus.matches("PLAYING")) {
                    hideMove(0);
                    playerImageGroup.stateLabel.setText("");
                    playerImageGroup.stateLabel.setVisible(false);
                } else {
                    if (lastMoveStatus.matches("CALL")) {
                        showCall(sound);
                    } else if (lastMoveStatus.matches("ALL_IN")) {
                        showAllIn(sound);
                    } else if (lastMoveStatus.matches("RAISE")) {
                        showRaise(sound);
                    } else if (lastMoveStatus.matches("CHECK")) {
                        showCheck(sound);
                    } else if (lastMoveStatus.matches("FOLD")) {
                        playerImageGroup.stateLabel.setText(TextDataPool.getInstance().getLocalizedString("fold_GSPN", "Fold"));
                        playerImageGroup.stateLabel.setVisible(true);
                        hideMove(0);
                        setUnfocused(true);
                    }
                    // Clearing it here means a move is shown only once; the next call in this
                    // branch takes the hiding path.
                    lastMoveStatus = "";
                }
                break;
            case 4:
                // State 4 shows the localized Watching label and unfocuses the seat, like the fold
                // state but with different text.
                playerImageGroup.stateLabel.setText(TextDataPool.getInstance().getLocalizedString("watching_GSPN", "Watching"));
                playerImageGroup.stateLabel.setVisible(true);
                hideMove(0);
                setUnfocused(true);
                break;

            case 2:
                playerImageGroup.stateLabel.setText(TextDataPool.getInstance().getLocalizedString("fold_GSPN", "Fold"));
                playerImageGroup.stateLabel.setVisible(true);
                hideMove(0);
                setUnfocused(true);
                break;
            case 3:
                showAllIn(sound);
                break;
        }
    }

    public void updateMoveState(String moveStatus, boolean sound) {
        // matches with these literal patterns compares the whole string. Fold sets state 2, all in
        // sets 3, and check, call and raise set 1; any other string leaves the state and the
        // display unchanged, and a null moveStatus throws a NullPointerException.
        if (moveStatus.matches("FOLD")) {
            playerState = 2;
            playerImageGroup.stateLabel.setText(TextDataPool.getInstance().getLocalizedString("fold_GSPN", "Fold"));
            playerImageGroup.stateLabel.setVisible(true);
            hideMove(0);
            setUnfocused(true);
        } else if (moveStatus.matches("ALL_IN")) {
            playerState = 3;
            showAllIn(sound);
        } else if (moveStatus.matches("CHECK")) {
            playerState = 1;
            showCheck(sound);
        } else if (moveStatus.matches("CALL")) {
            playerState = 1;
            showCall(sound);
        } else if (moveStatus.matches("RAISE")) {
            playerState = 1;
            showRaise(sound);
        }
    }

    public void removeMoveState(boolean sound) {
        lastMoveStatus = "";
        Gdx.app.error( playerId, "" + playerState);
        // With sound true, the label is cleared for states 1, 2 and 3; otherwise only for state 1,
        // so the fold and all-in labels stay. The state 4 label is never cleared here.
        if (sound) {
            if (playerState == 1 || playerState == 3 || playerState == 2) {
                playerImageGroup.stateLabel.setText("");
                playerImageGroup.stateLabel.setVisible(false);
            }
        } else {
            if (playerState == 1) {
                playerImageGroup.stateLabel.setText("");
                playerImageGroup.stateLabel.setVisible(false);
            }
        }
        hideMove(0);
    }

    public void removeCards() {
        pokerPlayerCards.removeCards();
    }

    public HashMap<Integer, PokerCard> getHandCards() {
        // Returns the map held by pokerPlayerCards itself.
        return pokerPlayerCards.cardHashMap;
    }

    public String getLastMoveStatus() {
        return lastMoveStatus;
    }

    public void setLastMoveStatus(String lastMoveStatus) {
        this.lastMoveStatus = lastMoveStatus;
    }

    @Override
    public void setUnfocusedDetails(boolean unfocused) {
        // States 2 and 4 force the details unfocused whatever value is passed.
        super.setUnfocusedDetails((playerState == 2 || playerState == 4) ? true : unfocused);
    }

}
