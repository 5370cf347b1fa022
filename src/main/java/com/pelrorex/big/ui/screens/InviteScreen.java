/*
 * A screen whose whole content is an InviteDialog opened from the share-and-earn data passed in,
 * with the back key ignored.
 */
package com.pelrorex.big.ui.screens;

import com.pelrorex.big.MainController;
import com.pelrorex.big.ui.dialogs.InviteDialog;
import com.pelrorex.big.ui.widgets.refer.ShareAndEarnDTO;

public class InviteScreen extends UIScreen {
    ShareAndEarnDTO shareAndEarnDTO;

    public InviteScreen(MainController controller, ShareAndEarnDTO shareAndEarnDTO) {
        super(controller);
        this.shareAndEarnDTO = shareAndEarnDTO;
    }

    @Override
    public void buildUI() {
        InviteDialog inviteDialog = new InviteDialog(this, shareAndEarnDTO);
        inviteDialog.show();
    }

    @Override
    public void onBackKeyPressed() {

    }
}
