/*
 * Shows a blocking progress indicator: a ProcessView spinner above a message label, centered over
 * the whole dialog. Back presses and outside touches do not dismiss it. Callers change the message
 * with setText while it is shown and close it with hide.
 */
package com.pelrorex.big.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.ProcessView;
import com.pelrorex.big.ui.widgets.label.ProcessLabel;
import com.pelrorex.big.ui.widgets.label.UILabel;

public class ProcessDialog extends UIDialog {

    private String message;
    private ProcessLabel label;

    public ProcessDialog(UIScreen screen, String message) {
        super(screen);
        setName("ProcessDialog");
        this.message = message;
        buildUI();
        // These flags are set after buildUI, so the dialog cannot be dismissed by back or by
        // touching outside. Only an explicit hide closes it.
        setDismissOnBack(false);
        setDismissWhenTouchedOutside(false);
    }

    /** The label on screen shows the new message too. */
    public void setText(String message) {
        this.message = message;
        label.setText(message);
    }

    @Override
    public UIDialog show() {
        return super.show();
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void buildUI() {
        Table table = new Table();
        // This local width shadows the field and holds the shorter side of the dialog. The spinner
        // is 15% of that side, for example 72 in a 480x800 dialog.
        float width = Math.min(this.width, this.height);
        float width1 = width * 0.15f;
        table.add(new ProcessView())
                .width(width1).height(width1).padBottom(contentPad / 2);
        table.row();
        UILabel.UILabelStyle labelStyle = FontAssets.labelStyle(FontType.MEDIUM, 16);
        // label is assigned only here. setText needs buildUI to have run first, which the
        // constructor guarantees.
        table.add(label = new ProcessLabel( message, labelStyle));
        // The table fills the whole dialog, and a Table centers its cells by default, so the
        // spinner and message sit in the middle.
        table.setSize(this.width, this.height);
        addActor(table);
    }
}
