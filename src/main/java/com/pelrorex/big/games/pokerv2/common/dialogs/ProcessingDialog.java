/*
 * Shows a modal busy dialog in one of two layouts: a spinner with a message, or a reconnect
 * notice. Touching outside the dialog or pressing back does not close it. The reconnecting flag
 * picks the layout. buildUI clears the content table and rebuilds it on each orientation change.
 * show and setReconnecting run initDialog first so stale label references are dropped, and
 * updateMessage then writes into whichever label the current layout created.
 */
package com.pelrorex.big.games.pokerv2.common.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.games.pokerv2.PokerDialog;
import com.pelrorex.big.games.pokerv2.common.screens.PokerSensorScreen;
import com.pelrorex.big.games.pokerv2.common.widgets.ReconnectingWidget;
import com.pelrorex.big.ui.dialogs.UIDialog;
import com.pelrorex.big.ui.widgets.ProcessView;
import com.pelrorex.big.ui.widgets.label.ProcessLabel;
import com.pelrorex.big.ui.widgets.label.UILabel;

public class ProcessingDialog extends PokerDialog{

    private ProcessLabel processingLabel;
    private UILabel messageLabel;

    private String message;
    private boolean reconnecting;

    public ProcessingDialog(PokerSensorScreen screen) {
        super(screen);
        setDismissWhenTouchedOutside(false);
        setDismissOnBack(false);
        initDialog();
    }

    @Override
    protected void initDialog() {
        // Both label references are cleared before the base setup, so updateMessage skips labels
        // from an earlier layout until a buildUI pass assigns new ones.
        messageLabel = null;
        processingLabel = null;
        super.initDialog();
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

    public void setMessage(String message){
        this.message = message;
    }

    public void setReconnecting(boolean reconnecting){
        this.reconnecting = reconnecting;
        // Re-runs setup so the label references from the other layout are dropped before the next
        // buildUI picks the new layout.
        initDialog();

    }

    public void show(boolean reconnecting){
        this.reconnecting = reconnecting;
        show();
    }

    @Override
    public UIDialog show() {
        initDialog();
        return super.show();
    }

    @Override
    public void buildUI() {
        Table table = getContentTable();

        // Clearing first keeps a rebuild from stacking a second copy of the widgets under the
        // first.
        table.clear();

        if (reconnecting){
            buildReconnecting();
        }else{
            buildProcessingTable();
        }

        table.invalidate();
    }

    private void buildReconnecting(){
        Table table = getContentTable();
        // The icon side is a fifth of the shorter screen edge, e.g. 216 for a 1080 by 1920 screen.
        float size = Math.min(width, height) * 0.2f;

        ReconnectingWidget widget = new ReconnectingWidget(pokerGameScreen);
        table.add(widget).width(size).height(size);

        table.row();

        UILabel.UILabelStyle labelStyle = new UILabel.UILabelStyle(FontAssets.labelStyle(FontType.MEDIUM,
                18, Color.valueOf("FFFFFF")));

        ProcessLabel label = new ProcessLabel(getLocalizedString("reconnecting_TM", "Reconnecting"), labelStyle);

        table.add(label).padTop(4);

        table.row();

        labelStyle = new UILabel.UILabelStyle(FontAssets.labelStyle(FontType.REGULAR,
                12, Color.valueOf("#FFFFFFBB")));

        messageLabel = new UILabel(getLocalizedString("weAreTryingTo_GSPN", "We are trying to reconnect you with our server.\nPlease check your internet connection."), labelStyle);
        messageLabel.setWrap(true);
        messageLabel.setAlignment(Align.center);
        // A fixed width lets the wrapped text break its lines at 80 percent of width, e.g. 864 for
        // a width of 1080.
        table.add(messageLabel).width(width * 0.8f).padTop(8);
    }

    private void buildProcessingTable() {
        Table table = getContentTable();
        float size = Math.min(width, height) * 0.2f;
        ProcessView processView = new ProcessView();
        table.add(processView).width(size).height(size);

        table.row();

        UILabel.UILabelStyle labelStyle = new UILabel.UILabelStyle(FontAssets.labelStyle(FontType.MEDIUM,
                12,
                Color.valueOf("FFFFFF")));

        // Uses the text from setMessage or the last updateMessage, which may be null if neither
        // ran.
        processingLabel = new ProcessLabel(message, labelStyle);

        table.add(processingLabel);
    }

    public void updateMessage(String message) {
        if (messageLabel != null){
            messageLabel.setText(message);
        }

        if (processingLabel != null){
            // The text is stored only here, so a later rebuild of the processing layout keeps it,
            // while text sent during the reconnecting layout is shown but not kept.
            this.message = message;
            processingLabel.setText(message);
        }
    }
}
