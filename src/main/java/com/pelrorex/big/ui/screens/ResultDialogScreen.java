/*
 * Shows the end-of-game result over a full-screen background. The constructor only stores the game
 * button data, contest, score and end data. buildUI adds the background to the stage and opens one
 * of two result dialogs, passing the same four values to either one.
 */
package com.pelrorex.big.ui.screens;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.pelrorex.big.MainController;
import com.pelrorex.big.models.Contest;
import com.pelrorex.big.models.GameButtonProperty;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.responses.GameEndData;
import com.pelrorex.big.ui.dialogs.GameResultDialogLottery;
import com.pelrorex.big.ui.dialogs.GameResultDialogNew;
import com.pelrorex.big.utils.UIAssets;

public class ResultDialogScreen extends UIScreen {

    GameButtonProperty gameButtonProperty;
    Contest contest;
    int score;
    GameEndData gameEndData;

    public ResultDialogScreen(MainController controller, GameButtonProperty gameButtonProperty, Contest contest, int score, GameEndData gameEndData) {
        super(controller);
        setName(ResultDialogScreen.class.getSimpleName());
        this.gameButtonProperty = gameButtonProperty;
        this.contest = contest;
        this.score = score;
        this.gameEndData = gameEndData;
    }

    @Override
    public void buildUI() {
        Image bgImage = new Image(UIAssets.getInstance().findRegion("fruit_chop_game"));
        bgImage.setSize(width, height);
        getStage().addActor(bgImage);
        // The profile flag picks the dialog: GameResultDialogNew when global-target functionality
        // is enabled, otherwise GameResultDialogLottery. Both receive identical arguments.
        if (UserProfile.getInstance().isGlobalTargetFunctionalityEnabled()) {
            new GameResultDialogNew(this, gameButtonProperty, contest, score, gameEndData).show();
        }
        else{
            new GameResultDialogLottery(this, gameButtonProperty, contest, score, gameEndData).show();
        }
    }

    @Override
    public void onBackKeyPressed() {

    }
}
