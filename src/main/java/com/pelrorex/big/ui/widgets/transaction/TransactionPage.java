/*
 * Loads transaction history for one type into a scrolling tab page, one batch each time the pane
 * reports that its end was reached. Each successful response advances the minId cursor, refreshes
 * the wallet balance and appends one card per entry. The first empty or error response sets
 * contentUnavailable, which stops further requests until updatePage clears the table and resets
 * both fields. showError replaces everything in the table with a single centered message.
 */
package com.pelrorex.big.ui.widgets.transaction;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.fonts.FontAssets;
import com.pelrorex.big.fonts.FontType;
import com.pelrorex.big.models.SummaryDetail;
import com.pelrorex.big.models.UserProfile;
import com.pelrorex.big.network.APIController;
import com.pelrorex.big.network.ApiListener;
import com.pelrorex.big.network.Response;
import com.pelrorex.big.network.responses.SummaryDTO;
import com.pelrorex.big.ui.dialogs.MaintenanceDialog;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.ui.widgets.PagingScrollPane;
import com.pelrorex.big.ui.widgets.label.UILabel;
import com.pelrorex.big.ui.widgets.tab.TabPage;
import com.pelrorex.big.utils.GameUtils;

import java.util.List;

public class TransactionPage extends PagingScrollPane implements TabPage {

    private TransactionDetailCard.TransactionDetailCardStyle detailCardStyle;
    /**
     * Once true, onEndReached only clears the loading state and makes no request; only updatePage
     * sets it back to false.
     */
    private boolean                                          contentUnavailable;
    /**
     * Cursor sent with each request and replaced by the response's minId; zero means no response
     * has set it yet, which is the only case where the empty-list message appears.
     */
    private long                                             minId;
    private String                                           type;
    private UIScreen                                         screen;

    private UILabel.UILabelStyle errorStyle;

    public TransactionPage(final UIScreen screen, final String type, TransactionDetailCard.TransactionDetailCardStyle detailCardStyle) {
        super(true, screen);
        this.setName("" + type);
        this.screen = screen;
        this.type = type;
        this.detailCardStyle = detailCardStyle;
        dataTable.defaults().space(this.screen.contentPad);
        dataTable.top();

        errorStyle = FontAssets.labelStyle(FontType.REGULAR, 16, Color.valueOf("000000"));
    }

    @Override
    public void onEndReached() {
        if (contentUnavailable) {
            hideProcess();
            return;
        }

        // Without a connection no request is made and contentUnavailable stays false, so a later
        // end-reached event tries again.
        if (!screen.platformController.isNetworkConnected()) {
            showConnectionError();
            return;
        }

        APIController.instance(screen.controller).getSummary(type, minId, new ApiListener<SummaryDTO>() {
            @Override
            public void onSuccess(SummaryDTO response) {
                if (response == null) {
                    contentUnavailable = true;
                    hideProcess();
                    // Checking minId keeps cards already loaded from earlier batches from being
                    // wiped by the message.
                    if (minId == 0) {
                        showError(screen.getLocalizedString("noTransaction_TS", "No transaction yet."));
                    }
                    return;
                }

                // The cursor is stored before the details are checked. If a first response carries
                // minId 57 but no details, the check below sees 57 rather than 0 and shows no
                // message.
                minId = response.getMinId();

                //  Update user wallet.
                UserProfile.getInstance().updateBalance(response.getUserWalletDTO());

                screen.updateBalance();
                updateTransactionDialogBalance();

                List<SummaryDetail> details = response.getDetails();
                if (details != null && details.size() != 0) {
                    for (SummaryDetail detail : details) {
                        TransactionDetailCard card = new TransactionDetailCard(screen, detail, detailCardStyle);
                        // Each card spans the pane width, and uniformY gives all rows the same
                        // height.
                        dataTable.add(card).width(getWidth()).uniformY().fillY();
                        dataTable.row();
                    }
                    hideProcess();
                    return;
                }
                contentUnavailable = true;
                hideProcess();
                if (minId == 0) {
                    showError(screen.getLocalizedString("noTransaction_TS", "No transaction yet."));
                }
            }

            @Override
            public void onError(int code, String message) {
                hideProcess();
                contentUnavailable = true;
                if (minId == 0) {
                    showError(screen.getLocalizedString("noTransaction_TS", "No transaction yet."));
                }
            }

            @Override
            public void onError(final Response response) {
                // Unlike the code-based onError, this path always shows the message regardless of
                // minId, clearing any cards already loaded.
                super.onError(response);

                hideProcess();
                contentUnavailable = true;
                showError(screen.getLocalizedString("noTransaction_TS", "No transaction yet."));

                // For status 407 the compressed body is parsed as JSON, and its string form is
                // split on "@". The first two parts fill the maintenance dialog, and closing that
                // dialog exits the application.
                if (response.getStatus() == 407) {
                    //  Get Response Body.
                    String text = GameUtils.uncompress(response.getResponse());
                    if (text.isEmpty()) {
                        return;
                    }

                    JsonValue json = new JsonReader().parse(text);
                    text = json.toString();
                    final String [] result = text.split("@");
                    MaintenanceDialog dialog = new MaintenanceDialog(screen, result[0], result[1]) {
                        @Override
                        public void onCloseAndOkayClick() {
                            super.onCloseAndOkayClick();
                            // Posting the exit defers it to the application's next frame rather
                            // than running it inside the click handler.
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    Gdx.app.exit();
                                }
                            });
                        }
                    };
                    dialog.show();
                }
            }

            @Override
            public void onFail(String reason) {
                hideProcess();
            }
        });
    }

    /**
     * Does nothing in this class and is called after every successful batch.
     */
    public void updateTransactionDialogBalance() {
    }

    public void updatePage() {
        // An empty table returns early, so the flag and cursor are left as they were in that case.
        if (!dataTable.hasChildren()) {
            return;
        }
        dataTable.clear();
        contentUnavailable = false;
        minId = 0;
    }

    @Override
    public void refresh() {
    }

    private void showError(String message) {
        // Clearing first makes the message the table's only row, sized to the pane width.
        dataTable.clear();
        UILabel error = new UILabel(message, errorStyle);
        error.setWrap(true);
        error.setAlignment(Align.center);
        dataTable.add(error).width(getWidth());
    }
}
