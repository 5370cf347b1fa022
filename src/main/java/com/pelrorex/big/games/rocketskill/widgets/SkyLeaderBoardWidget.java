/*
 * Shows a leaderboard panel of player rows (name, multiplier, amount and coin) above an
 * online-player line, on a background of fixed width. setLeaderBoardData stores the array and
 * builds both parts. updateUserData edits one stored entry and rebuilds every row from that array,
 * and updatePlayingUserCount rewrites the count line. Each rebuild first calls clearData, which
 * empties this table and mainTable.
 */
package com.pelrorex.big.games.rocketskill.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.pelrorex.big.games.rocketskill.models.LeaderBoardDataUser;
import com.pelrorex.big.games.rocketskill.models.SkyLeaderBoardData;
import com.pelrorex.big.games.rocketskill.screens.SkyGameScreen;
import com.pelrorex.big.games.rocketskill.styles.SkyLeaderBoardWidgetStyle;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.utils.DrawableUtils;
import com.pelrorex.big.utils.UIAssets;

public class SkyLeaderBoardWidget extends SkyDialog {
    public SkyLeaderBoardWidgetStyle leaderBoardWidgetStyle = new SkyLeaderBoardWidgetStyle(gameScreen);
    private Table leaderboardDataTable = new Table();
    private Table onlineUserInnerTable = new Table();

    Table mainTable = new Table();
    /**
     * Field initialisers run after the SkyDialog constructor, so width has already been copied
     * from the screen here, and uiWidth is 35% of it.
     */
    float uiWidth = width * 0.35f;

    public Array<SkyLeaderBoardData.UsersData> leaderBoardUserDataDto;


    public SkyLeaderBoardWidget(SkyGameScreen gameScreen) {
        super(gameScreen);
    }

    /**
     * Rebuilds the whole panel from dataPoints, with one table row of four cells per entry; an
     * empty array gives only the background and the online line.
     */
    private void setUserData(Array<SkyLeaderBoardData.UsersData> dataPoints) {
        clearData();
        Table leaderBoardDataInnerTable = new Table();
        leaderBoardDataInnerTable.center();
        String nickName;

        for (int i = 0; i < dataPoints.size; i++) {
            if (dataPoints.get(i).getName() != null) {
                nickName = dataPoints.get(i).getName();
                // A name longer than 7 characters keeps its first 7 and gets "..": "abcdefghij"
                // becomes "abcdefg..".
                if (nickName.length() > 7) {
                    nickName = nickName.substring(0, 7) + "..";
                }
            } else {
                nickName = "";
            }


            UILabel labelName = new UILabel(nickName, leaderBoardWidgetStyle.nameStyle);
            // A last factor that parses to zero leaves the multiplier cell empty and gives the
            // amount the plain style instead of the winning one; a non-numeric factor makes
            // parseFloat throw.
            blastFactorLabel = new UILabel(Float.parseFloat(dataPoints.get(i).getLastFactor()) == 0 ? "" : dataPoints.get(i).getLastFactor() + "x", leaderBoardWidgetStyle.blastFactorStyle);
            amountLabel = new UILabel(dataPoints.get(i).getAmount() + "", Float.parseFloat(dataPoints.get(i).getLastFactor()) != 0 ? leaderBoardWidgetStyle.winningAmountStyle : leaderBoardWidgetStyle.amountStyle);
            labelName.setEllipsis(true);
            labelName.setAlignment(Align.right);

            float coinSize = leaderBoardWidgetStyle.winningAmountStyle.fontStyle.getCapHeight() * 1.3f;
            float coinImageWidth = DrawableUtils.getWidth(UIAssets.getInstance().findRegion("img_coin"), coinSize);

            leaderBoardDataInnerTable.add(labelName).left().expandX().padRight(padRight
                    / 2).padBottom(padBottom);
            leaderBoardDataInnerTable.add(blastFactorLabel).expandX().padRight(padRight
                    / 2).padBottom(padBottom);
            leaderBoardDataInnerTable.add(amountLabel).right().expandX().padRight(padRight
                    / 2).padBottom(padBottom);
            leaderBoardDataInnerTable.add(new Image(DrawableUtils.getDrawable(UIAssets.getInstance().findRegion("img_coin"), coinImageWidth, coinSize))).width(coinImageWidth).height(coinSize).align(Align.top).padTop(padTop*.2f).right();
            leaderBoardDataInnerTable.row();

        }
        // The rows go into the first row of mainTable, and onlineUserInnerTable, filled separately
        // by updateOnlineUserCount, goes into the second.
        leaderboardDataTable.add(leaderBoardDataInnerTable).width(uiWidth);
        mainTable.add(leaderboardDataTable).padTop(padTop
                / 2).padLeft(padLeft).padRight(padRight).row();
        mainTable.add(onlineUserInnerTable).padRight(padRight).padLeft(padLeft).padBottom(padBottom).left();
        mainTable.top();
        mainTable.pack();
        // After pack the height follows the rows, but the width is forced to uiWidth and the
        // background is scaled to that size.
        mainTable.setSize(uiWidth, mainTable.getHeight());
        mainTable.setBackground(DrawableUtils.getDrawable(skyAssets.findRegion("leader_board_bg"), uiWidth, mainTable.getHeight()));
        add(mainTable);
        pack();
        setSize(getWidth(), getHeight());
        // Moves the panel so its top edge sits at the parent's y = 0, fully below it.
        setY(-getHeight());
    }

    private UILabel blastFactorLabel;
    private UILabel amountLabel;

    //    UserOnline Count logic
    private UILabel playingUserCountLabel;

    public void updateOnlineUserCount(int onLineUserCount) {
        onlineUserInnerTable.clear();
        onlineUserInnerTable.clearChildren();
        Image userCountImage = new Image(leaderBoardWidgetStyle.onlinePlayerIcon);
        float iconHeight = leaderBoardWidgetStyle.amountStyle.fontStyle.getCapHeight() * 1.2f;
        // The icon width keeps the region's aspect ratio at the new height: a 40x20 icon with a
        // cap height of 10 gives a height of 12 and a width of 24.
        float iconWidth = leaderBoardWidgetStyle.onlinePlayerIcon.getRegionWidth() * iconHeight / leaderBoardWidgetStyle.onlinePlayerIcon.getRegionHeight();
        playingUserCountLabel = new UILabel(onLineUserCount + " " + gameScreen.getLocalizedString("playing_GSRS","playing"), leaderBoardWidgetStyle.playingUserLabelStyle);
        onlineUserInnerTable.add(userCountImage).width(iconWidth).height(iconHeight).padRight(padRight / 2);
        onlineUserInnerTable.add(playingUserCountLabel).left();
    }

    /**
     * The total number of players saved by setLeaderBoardData; it stays 0 until that method is
     * first called.
     */
    private int inGameUserCount;

    public void setLeaderBoardData(Array<SkyLeaderBoardData.UsersData> leaderBoardUserDataDto, int onLineUserCount) {
        this.leaderBoardUserDataDto = leaderBoardUserDataDto;
        updateOnlineUserCount(onLineUserCount);
        setUserData(leaderBoardUserDataDto);
        inGameUserCount = onLineUserCount;
    }

    public void updateUserData(LeaderBoardDataUser data) {
        SkyLeaderBoardData.UsersData oldData = getUserDataByUserId(data.getUserId());
        // the user may not be on the current leaderboard
        if (oldData == null)
            return;
        // The new values are written into the stored entry itself, then the whole panel is redrawn
        // from the array.
        oldData.setLastFactor(data.getLastFactor());
        oldData.setAmount(data.getWinningAmount());
        oldData.setColorChanged(true);
        setUserData(leaderBoardUserDataDto);
    }

    /**
     * Linear search comparing userId with equals; the first match wins, and a null array or id
     * returns null.
     */
    public SkyLeaderBoardData.UsersData getUserDataByUserId(String userId) {
        if (leaderBoardUserDataDto == null || userId == null)
            return null;

        for (SkyLeaderBoardData.UsersData data : leaderBoardUserDataDto) {
            if (userId.equals(data.getUserId()))
                return data;
        }
        return null;
    }

    /**
     * The call does nothing until updateOnlineUserCount creates the label; otherwise the text
     * reads like "3/12 Coins Out", where 12 is inGameUserCount.
     */
    public void updatePlayingUserCount(String cashOutUserCount) {
        if (playingUserCountLabel != null)
            playingUserCountLabel.setText(cashOutUserCount + "/" + inGameUserCount + " " + gameScreen.getLocalizedString("coinsButton_GSRS","Coins Out") );
    }

    /**
     * Empties this table and mainTable and drops the background so setUserData can add them again
     * without duplicate cells; onlineUserInnerTable keeps its children.
     */
    public void clearData() {
        clear();
        clearChildren();
        invalidate();
        leaderboardDataTable.clear();
        leaderboardDataTable.clearActions();
        mainTable.clear();
        mainTable.clearActions();
        mainTable.invalidate();
        mainTable.setBackground((Drawable) null);
    }
}
