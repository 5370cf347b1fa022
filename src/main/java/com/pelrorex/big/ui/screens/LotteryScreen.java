/*
 * Screen that only hosts a LotteryDialog. buildUI creates the dialog with the DTO and the
 * wayToMyTickets flag passed to the constructor, then shows it.
 */
package com.pelrorex.big.ui.screens;

import com.pelrorex.big.MainController;
import com.pelrorex.big.network.responses.LotteryScreenDTO;
import com.pelrorex.big.ui.dialogs.LotteryDialog;

public class LotteryScreen extends UIScreen {
    LotteryScreenDTO lotteryScreenDTO;
    /**
     * Passed unchanged to LotteryDialog.
     */
    boolean wayToMyTickets;

    public LotteryScreen(MainController controller,LotteryScreenDTO lotteryScreenDTO,boolean wayToMyTickets) {
        super(controller);
        this.lotteryScreenDTO = lotteryScreenDTO;
        this.wayToMyTickets = wayToMyTickets;
    }

    @Override
    public void buildUI() {
        LotteryDialog lotteryDialog = new LotteryDialog(this,lotteryScreenDTO,wayToMyTickets);
        lotteryDialog.show();
    }

    @Override
    public void onBackKeyPressed() {

    }
}
